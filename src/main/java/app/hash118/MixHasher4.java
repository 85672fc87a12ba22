/*
 * Derives deterministic hashes, scrambled strings, string splits, sorted arrays and scaled doubles
 * from its inputs. Each method copies seed into local int registers (named w or h1, along with h
 * and g) and advances them once per input element. It reads at most 16x16 matrix cells, 32 array
 * elements, or 64 characters or count steps, and folds the final registers into the return value.
 * No method writes seed, so repeated calls with equal inputs give equal results until outside code
 * changes that public field. Null arrays and strings are treated as empty. mixWithMixer is the
 * only method that calls another class, HashMixer5, before mixing.
 */
package app.hash118;

import hashing12.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 哈希生成工具
 * 通过多轮位移、旋转与混合运算生成稳定哈希与伪随机值。
 */
public final class MixHasher4 {
    /**
     * Public and non-final. Methods read it on every round, not just at entry, so any outside
     * write changes all later results.
     */
    public int seed;           // 种子参数，参与所有混合运算
    public final long salt;

    /**
     * Both fields get fixed constants, so any two instances built here return identical results
     * for identical inputs.
     */
    public MixHasher4() {
        this.seed = 834118;
        this.salt = 634437864L;
    }

    /**
     * The 64-bit result holds (rotl(h,22)+g)^w in the high half and h in the low half. A null
     * matrix or an all-null matrix leaves the registers at their start values, so it hashes like
     * an empty matrix.
     */
    public long hashIntMatrix(int[][] matrix) {
        int w = seed;
        int h = 634438859;
        int g = Integer.bitCount(w) ^ 0x25d0c4cb;
        // Caps the rows at 16. Example: a 20-row matrix only hashes rows 0..15.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without touching w, h or g. It therefore hashes the same as an
            // empty row at that position.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads the row right to left within the 16-column cap. Example: for a row of
                // length 20, cols is 16 and c=0..15 reads indices 15 down to 0, so indices 16..19
                // never count.
                int val = matrix[r][cols - 1 - c];
                // Shift distances use only the low five bits (h & 31), which matches Java's own
                // masking for int shifts.
                int s = h - (w >>> (h & 31));
                g += g << (val & 31);
                h = s + (val * s + (seed ^ w));
                // Four rounds that only change h. The branch depends on whether rotating w by g's
                // low five bits makes it smaller.
                for (int k = 0; k < 4; k++) {
                    if (Integer.rotateLeft(w, g & 31) < w) {
                        h ^= (seed + h) * 421;
                    } else {
                        h = h ^ Integer.highestOneBit(h) ^ ((h | g) ^ h & 0x2fb);
                    }
                }
                w -= (h + w) * 981 - (h - g);
            }
        }
        // Masking h with 0xffffffffL stops sign extension. Example: h = -1 gives low half
        // 0xFFFFFFFF and leaves the high 32 bits to the shifted word alone.
        return (long) (Integer.rotateLeft(h, 22) + g ^ w) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one character per input character, up to 64, in reverse input order. Each character
     * is ((rotl(h,26)-g)^w & 63) + 32, which always lies in the printable range 32..95.
     */
    public String scrambleString(String text) {
        int w = seed;
        int h = 634438213;
        int g = Integer.bitCount(w) ^ 0x25d0c245;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Walks from the end. The first output character comes from the last of the first 64
            // input characters.
            char c = src.charAt(len - 1 - i);
            for (int t = 3; t >= 0; t--) {
                // h | h is just h, so this compares h with h after clearing the bits in 0x26c.
                // Because h is fixed inside this loop, all four rounds take the same branch.
                if (((h | h) ^ h & 0x26c) >= h) {
                    g += Integer.rotateRight(h, h & 31);
                } else {
                    g ^= w - t - ((g | w) ^ g & 0x384);
                }
            }
            int x = h ^ (h + seed) * 69;
            // + binds before &, so m = (g + x) & 3. Values 2 and 3 share the last branch.
            int m = g + x & 3;
            if (m == 0) {
                g = w >> (g & 31) ^ Integer.rotateLeft(x, x & 31);
            } else if (m == 1) {
                x += x - w + (seed + w);
            } else {
                x ^= (g + w) * 325;
            }
            h = x + ((Integer.bitCount(w) ^ x) - (x - w));
            // The only place where the character c enters the state. Its effect reaches the output
            // through w and then h on the next position.
            w = (w ^ h) - (Integer.lowestOneBit(seed) ^ g) + ((c + g) * 637 ^ g + g);
            g ^= Integer.bitCount(h) ^ h;
            // Example: if the masked value is 0 the output is a space (32), and if it is 63 the
            // output is '_' (95).
            out.append((char) (((Integer.rotateLeft(h, 26) - g ^ w) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * res[i] is the wrapping 64-bit sum of the per-element words for elements 0..i, so every entry
     * depends on all earlier ones. A null array gives a zero-length array.
     */
    public long[] hashIntsToLongs(int[] arr) {
        int w = seed;
        int h = 634438734;
        int g = Integer.reverseBytes(w) ^ 0x25d0c44e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];

        long acc = 0L;
        for (int i = 0; i < len; i++) {
            // Three words derived from val and x. Each one then supplies a rotation distance for
            // w.
            int[] buf = new int[3];
            int val = arr[i];
            int x = h ^ (Integer.highestOneBit(seed) ^ h);
            g = (g ^ ((x | w) ^ x & 0x39e) + seed * w | x) ^ x & 0x3e5 ^ Integer.rotateLeft(w, x & 31);
            buf[0] = g * val;
            buf[1] = x + val;
            buf[2] = Integer.rotateRight(x, val & 31);
            for (int k = 0; k < 3; k++) {
                w += Integer.rotateRight(w, buf[k] & 31) ^ ((g | g) ^ g & 0x14);
            }
            int y = x + (w + w);
            for (int k = 0; k < 3; k++) {
                g -= w & 0x24b ^ (w | val);
                w = seed ^ g;
            }
            h = y - (w + y - (seed ^ y));
            // Each word packs (rotl(h,15)+g)^w in the high half and h in the low half. The sum
            // overflows silently.
            acc += (long) (Integer.rotateLeft(h, 15) + g ^ w) << 32 ^ h & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Splits the reversed input prefix (up to 64 characters) into pieces. Joining the pieces gives
     * that prefix reversed. No piece is empty, and empty or null input gives an empty list.
     */
    public List<String> splitByMask(String input) {
        int w = seed;
        int h = 634438148;
        int g = Integer.reverseBytes(w) ^ 0x25d0c204;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reverse order. Example: for "abc", c is 'c', then 'b', then 'a'.
            char c = s.charAt(len - 1 - i);
            int x = h ^ (Integer.reverse(c) ^ w);
            for (int t = 0; t < 2; t++) {
                int y = x ^ g - w + (w >> (w & 31));
                x = y + (((y | w) ^ y & 0x3e5) - w * g);
            }
            h = x - (w ^ c);
            int z = w + (Integer.highestOneBit(h) ^ g);
            Integer.rotateRight(h, c & 31);
            Integer.rotateLeft(z, g & 31);
            for (int t = 0; t < 4; t++) {
                g = z + h;
            }
            w = z - (h + c - ((z | z) ^ z & 0x262));
            g ^= w + w;
            cur.append(c);

            // The current piece closes after this character whenever bit value 4 of the mix is
            // zero. Example: a mix ending in binary 011 closes it.
            if (((Integer.rotateLeft(h, 27) + g ^ w) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no mask test closed. The length check stops an empty
        // final piece.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Uses the same reversed-prefix splitting as splitByMask, with its own register updates and
     * mask bit 2, and returns an array.
     */
    public String[] splitIntoParts(String input) {
        int w = seed;
        int h = 634438768;
        int g = Integer.reverse(w) ^ 0x25d0c470;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // x ^ a equals x only when a is 0, and highestOneBit(seed) is 0 only for seed 0. So
            // this branch runs on every character for any non-zero seed, including the default.
            if ((Integer.highestOneBit(seed) ^ w) != w) {
                g += w ^ Integer.highestOneBit(c);
                h -= Integer.highestOneBit(seed) ^ g;
            }
            g -= ((seed | h) ^ h & 0x4a) - h * g;
            w = h - seed - ((g + h) * 541 - (g - h));
            cur.append(c);

            // A piece closes when bit value 2 of the mix is zero.
            if (((Integer.rotateLeft(h, 11) + g ^ w) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters in forward order. The register h1 starts at seedOverride ^
     * seed, so passing seedOverride equal to seed starts h1 at 0.
     */
    public int hashStringSeeded(String s, int seedOverride) {
        int h1 = seedOverride ^ seed;
        int h = 634437896;
        int g = Integer.reverse(h1) ^ 0x25d0c108;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            // g ^ 1 equals 3 only when g is 2. Any other g takes the else branch.
            if ((g ^ 1) == 3) {
                g += (h | h1) ^ h & 0x1a ^ (Integer.lowestOneBit(g) ^ g);
            } else {
                h -= h1 >>> (h & 31);
            }
            int x = h1 + (h - h ^ h + h1);
            // + binds before &, so m = (h + g) & 3. Each of the four values has its own update.
            int m = h + g & 3;
            if (m == 0) {
                g ^= x + g;
            } else if (m == 1) {
                h += (h | c) ^ h & 0x1e5;
            } else if (m == 2) {
                g = x + g - (g + c) * 455;
            } else {
                h -= ((seed | h) ^ h & 0x39f) + Integer.rotateRight(x, x & 31);
            }

            int y = x + (x - h);
            h1 = y + (h << (y & 31));
            // x ^ x is 0, so g becomes g * c. A NUL character (c = 0) therefore zeroes g for the
            // next step.
            g = (g + (x ^ x)) * c;
        }

        // Folds the three registers into one int: (rotl(h,21)+g)^h1.
        return Integer.rotateLeft(h, 21) + g ^ h1;
    }

    /**
     * Produces one character in 32..95 for each input position, up to 64, from registers that
     * advance once per position.
     */
    public String scrambleText(String input) {
        int w = seed;
        int h = 634438285;
        int g = Integer.bitCount(w) ^ 0x25d0c28d;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            h *= g;
            int t = 2;
            // The do-while runs its body twice, for t=2 and t=1. The loop stops when --t reaches
            // 0.
            do {
                if ((w ^ g) > g) {
                    w += w ^ h;
                } else {
                    w -= (w + seed) * 373 + (seed + g) * 11;
                }
            } while (--t > 0);
            for (int k = 0; k < 2; k++) {
                h ^= w;
            }
            w = g - h;
            g = w ^ h;
            // Uses the same 6-bit window plus 32 as the other scramblers, so every character is
            // printable ASCII.
            out.append((char) (((Integer.rotateLeft(h, 15) - g ^ w) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 32 longs into one long, with the high half (rotl(h,3)^w^g) and the low half h.
     */
    public long hashLongs(long[] values) {
        int w = seed;
        int h = 634438297;
        int g = Integer.bitCount(w) ^ 0x25d0c299;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[idx];
            // Folds each long to 32 bits by xoring its halves. Example: v = 0x0000000100000002
            // gives v>>>32 = 1, the xor gives 0x0000000100000003, and the int cast keeps 3.
            int folded = (int) (v ^ v >>> 32);
            Integer.reverse(seed);
            // Three rounds of subtraction from w. Each round reads the w left by the previous one.
            for (int t = 0; t < 3; t++) {
                w -= (w | h) ^ w & 0x1c5;
            }
            int rot = Integer.rotateLeft(g, seed & 31);
            g = (g & 0x183 ^ (seed | g)) + rot;
            h ^= w + h ^ Integer.rotateRight(g, g & 31);
            // The only line where the element's value enters the state. It goes in through w via
            // (folded + w) * 255.
            w += g ^ w ^ (folded + w) * 255;
        }
        return (long) (Integer.rotateLeft(h, 3) ^ w ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Running accumulator like hashIntsToLongs, except that each packed word is subtracted.
     * Example: if every word were 1, res would be [-1, -2, -3, ...].
     */
    public long[] mixIntsToLongs(int[] arr) {
        int w = seed;
        int h = 634437909;
        int g = Integer.reverseBytes(w) ^ 0x25d0c115;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];

        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int mask = h ^ (g ^ w);
            // m is in 0..3. Values 2 and 3 share the branch that rewrites g.
            int m = ((w | mask) ^ w & 0x399) & 3;
            if (m == 0) {
                mask += Integer.reverseBytes(w) ^ g;
            } else if (m == 1) {
                mask -= mask * g + (mask - g);
            } else {
                g = g * w ^ g * mask;
            }
            int x = g + Integer.rotateLeft(g, val & 31);
            // lowestOneBit(mask) ^ mask clears mask's lowest set bit. Example: mask 12 (1100b)
            // becomes 8, and that is compared with val.
            if ((Integer.lowestOneBit(mask) ^ mask) > val) {
                mask = (mask | x) ^ x & 0xe3 ^ x - val;
                x = (x + mask) * 487 + Integer.rotateLeft(mask, w & 31);
            } else {
                w = mask - x;
            }
            g = x ^ Integer.rotateLeft(mask, x & 31) - (w + x);
            h = mask + ((seed + w) * 47 + (w + mask) * 499);
            acc -= (long) (Integer.rotateLeft(h, 3) - g ^ w) << 32 ^ h & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Reads a and b only through a ^ b. So mixPair(a,b) equals mixPair(b,a), and mixPair(a,a)
     * equals mixPair(0,0).
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int g = 0x25d0c475 ^ Integer.reverse(x);
        int d = x + x;
        int h = g + Integer.rotateRight(x, x & 31);
        int hb = Integer.highestOneBit(d) ^ x;
        int y = h ^ (x + seed) * 7;
        // Folds all the intermediates through one 29-bit left rotation and then xors in x and y.
        return x ^ Integer.rotateLeft(d + (hb + (h >>> (seed & 31))) ^ x - y + (Integer.reverseBytes(seed) ^ y), 29)
                ^ y;
    }

    /**
     * Returns the last index, within the first 32 elements, where the running mix equals target,
     * or -1 if none does or values is null. The registers carry over between elements, so whether
     * index i matches depends on every earlier value as well as values[i].
     */
    public int lastMatchIndex(int[] values, int target) {
        int h1 = seed ^ target;
        int h = 634438157;
        int g = Integer.reverseBytes(h1) ^ 0x25d0c20d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            h = h & 0x23e ^ (h | seed);
            int x = g ^ (val ^ g ^ (Integer.highestOneBit(seed) ^ h));
            h1 = x - h1 ^ ((x | seed) ^ x & 0x88);
            g = x ^ (seed + h ^ x - x);
            // Three rounds on h. The shift and rotate distances come from h1 and seed, which stay
            // fixed during this loop.
            for (int t = 0; t < 3; t++) {
                h = h - (g >> (h1 & 31)) - Integer.rotateRight(h1, seed & 31);
            }
            // No break, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(h, 5) ^ h1 ^ g) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Hashes up to 64 characters in reverse order, keyed by key ^ seed.
     */
    public int hashStringWithKey(String s, int key) {
        int h1 = key ^ seed;
        int h = 634438263;
        int g = Integer.reverseBytes(h1) ^ 0x25d0c277;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = input.charAt(len - 1 - idx);
            h ^= g * g;
            // h1 - h1 is 0, so x equals g at this point.
            int x = h1 - h1 + g;
            int t = 4;
            // Runs four times, for t = 4, 3, 2, 1. Each round compares h - t with h1 to decide
            // which register changes.
            do {
                if (h - t >= h1) {
                    h1 ^= Integer.rotateLeft(h, seed & 31) - x * c;
                } else {
                    h += seed ^ x;
                }
            } while (--t > 0);
            g = x ^ (h1 + seed) * 197;
            if (g + g == 19) {
                int y = (h >> (seed & 31)) - (seed ^ h);
                h = y ^ h1 ^ y;
            } else {
                g = (h >>> (c & 31)) + h * g ^ g;
            }
        }
        // Folds the registers into one int: rotl(h,25)^h1^g.
        return Integer.rotateLeft(h, 25) ^ h1 ^ g;
    }

    /**
     * Scrambles up to 64 characters in reverse order into characters 32..95. Each one comes from
     * (rotl(h,19)+g)^w.
     */
    public String scrambleWord(String input) {
        int w = seed;
        int h = 634438300;
        int g = Integer.reverseBytes(w) ^ 0x25d0c29c;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int x = w - (Integer.bitCount(c) ^ g);
            // Two rounds, r = 1 and then 0. r is both the branch threshold and the amount added
            // into g.
            for (int r = 1; r >= 0; r--) {
                if ((Integer.lowestOneBit(x) ^ h) <= r) {
                    h += (x + g) * 397 ^ ((x | h) ^ x & 0x25c);
                } else {
                    g ^= x + r;
                }
            }
            w = x + (g + c) * 67;
            h = w + c - (h + (g - c ^ (Integer.bitCount(c) ^ w)) + w);
            // highestOneBit(g) ^ g equals g only when g is 0. In that case w is remixed, and
            // otherwise g is reset to 0 by h ^ h.
            if ((Integer.highestOneBit(g) ^ g) == g) {
                w = w * seed + (h - g) - c;
            } else {
                g = h ^ h;
            }
            out.append((char) (((Integer.rotateLeft(h, 19) + g ^ w) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the gcd of two positive longs built from |a| and |b|, xored with a mixed int.
     * Working in long means Math.abs of Integer.MIN_VALUE gives 2147483648 instead of staying
     * negative.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int h = 634438228;
        int g = Integer.reverse(x) ^ 0x25d0c254;
        int y = x + seed * 634438228;
        for (int k = 0; k < 3; k++) {
            h = y - seed;
        }
        // m is in 0..3. Only 0, 1 and 3 have updates, so m = 2 leaves both y and g unchanged.
        int m = (y + h) * 131 & 3;
        if (m == 0) {
            y = Integer.rotateRight(y, g & 31);
        } else if (m == 1) {
            g -= h + a;
        } else if (m == 3) {
            g -= y + a - (h ^ g);
        } else if (m != 2) {
            g += Integer.rotateRight(g, g & 31);
        }
        int z = ((g | g) ^ g & 5) + ((g ^ g) + (Integer.lowestOneBit(a) ^ g));
        // Both operands are at least 1, so the loop's first division never divides by zero.
        // Example: a = 0 and y & 0xff = 5 give p = 6.
        long p = Math.abs((long) a) + (y & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;

        // 求最大公约数
        while (q != 0L) {
            // Euclid's algorithm. Example: p=12, q=18 goes to (18,12), then (12,6), then (6,0),
            // ending with p = 6.
            long r = p % q;
            p = q;
            q = r;
        }
        // The int on the right is sign-extended to long before the xor. A negative mix therefore
        // flips all of the gcd's high 32 bits.
        return p ^ (y ^ Integer.rotateLeft(z, 3) - g);
    }

    /**
     * Encodes up to 64 characters in reverse order into printable characters 32..95, with one
     * output character per input character.
     */
    public String encodeText(String input) {
        int w = seed;
        int h = 634437884;
        int g = Integer.reverse(w) ^ 0x25d0c0fc;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] buf = new int[3];
            char c = s.charAt(len - 1 - i);
            w += Integer.highestOneBit(w) ^ w ^ (h ^ c);
            // x = h ^ (h ^ w) reduces to w after this character has been mixed into w.
            int x = h ^ (h ^ w);
            buf[0] = seed * g;
            buf[1] = x << (g & 31);
            buf[2] = g + x;
            // Each of the three buffered words is multiplied into w in turn. The order matters
            // because each step reads the w left by the one before.
            for (int k = 0; k < 3; k++) {
                w ^= (w ^ w) - (buf[k] + w) * 839;
            }

            int y = x - ((Integer.highestOneBit(c) ^ g) - (w << (x & 31)));
            h = y + ((w + y) * 29 - (g + g) * 361) + (c * g ^ (w ^ c));
            out.append((char) (((Integer.rotateLeft(h, 29) ^ w ^ g) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Running 64-bit sum of the per-element words, as in hashIntsToLongs, but with different
     * register updates.
     */
    public long[] mixIntsRunning(int[] arr) {
        int w = seed;
        int h = 634438599;
        int g = Integer.reverse(w) ^ 0x25d0c3c7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];

        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int x = w + ((seed | g) ^ g & 0x34e ^ w >>> (h & 31));
            int y = g + (Integer.lowestOneBit(val) ^ x);
            // << binds tighter than ^, so h is shifted by seed & 31 before being xored with y + x.
            int z = y + (y + x ^ h << (seed & 31));
            Integer.lowestOneBit(z);
            for (int j = 0; j < 4; j++) {
                h ^= z >>> (seed & 31);
            }
            w = x - Integer.rotateLeft(x, h & 31);
            g = z - (w - seed - seed * h);
            acc += (long) (Integer.rotateLeft(h, 15) + g ^ w) << 32 ^ h & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Advances its registers once for each of the first 64 positions, starting from seedOverride ^
     * seed, and folds them into (rotl(h,19)+g)^h1.
     */
    public int hashStringLength(String s, int seedOverride) {
        int h1 = seedOverride ^ seed;
        int h = 634437900;
        int g = Integer.reverse(h1) ^ 0x25d0c10c;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            input.charAt(i);
            int v = h1 * h1 + (h1 - g);
            int shift = h & 31;
            Integer.rotateRight(v, shift);
            for (int t = 0; t < 4; t++) {
                g ^= v >>> shift;
            }
            // Three rounds. Each takes the v-update branch when h rotated by v's low five bits is
            // greater than g.
            for (int t = 0; t < 3; t++) {
                int r = v & 31;
                if (Integer.rotateRight(h, r) > g) {
                    v ^= g >> r ^ (v + h) * 823;
                } else {
                    h ^= (Integer.bitCount(h) ^ h) + (h >> (h & 31));
                }
            }
            g ^= v + v;
            h += ((h | g) ^ h & 0x18) - (h + g) * 781;
            h1 = (Integer.rotateRight(h, g & 31) ^ (Integer.reverse(v) ^ v)) + v;
        }

        return Integer.rotateLeft(h, 19) + g ^ h1;
    }

    /**
     * Folds each long to 32 bits as in hashLongs. Then three rounds of w and x updates feed the
     * next g, which the next element then reads through w = g * 634438635.
     */
    public long hashLongsFolded(long[] values) {
        int w = seed;
        int g = Integer.reverse(w) ^ 0x25d0c3eb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[idx];
            int folded = (int) (v ^ v >>> 32);
            w = g * 634438635;
            int x = g ^ (g << (seed & 31)) + (w ^ w);
            int t = 3;
            do {
                x += ((seed | w) ^ w & 0x118) + (Integer.lowestOneBit(634438635) ^ 0x25d0c3eb);
                w += Integer.lowestOneBit(w) ^ x;
            } while (--t > 0);
            // The folded value reaches g only through its highest set bit and its bit count.
            // Example: folded = 6 (110b) gives 4 and 2.
            g = (Integer.highestOneBit(folded) ^ w) + (Integer.bitCount(folded) ^ 0x25d0c3eb);
        }
        return (long) (Integer.rotateLeft(634438635, 17) + g ^ w) << 32 ^ 634438635 & 0xffffffffL;
    }

    /**
     * Returns the last index within the first 32 where the mix equals target, or -1. The registers
     * carry over between elements, so a match at i also depends on earlier elements.
     */
    public int lastIndexOfMixed(int[] data, int target) {
        int h1 = seed ^ target;
        int h = 634438403;
        int g = Integer.reverseBytes(h1) ^ 0x25d0c303;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int marker = -1;
        for (int i = 0; i < len; i++) {
            int val = data[i];
            int t = 3;
            // Runs twice (t = 3, 2). h1 ^ h1 is 0, so each round adds g ^ h to h1.
            do {
                h1 += (h1 ^ h1) + (g ^ h);
                h = h & 0x28e ^ (h | seed);
            } while (--t > 0);
            h1 += h1 * g + seed * g;
            int x = g ^ (Integer.lowestOneBit(h1) ^ h1);
            g = x - ((Integer.reverse(val) ^ h1) - ((x | h) ^ x & 0xc4));

            // This later match replaces any earlier one.
            if ((Integer.rotateLeft(h, 7) ^ h1 ^ g) == target) marker = i;
        }
        return marker;
    }

    /**
     * Emits min(64, max(0, count)) packed longs. Negative count gives an empty list, and 100 gives
     * 64 entries. Count also seeds h1, so different counts produce unrelated sequences rather than
     * prefixes of one another.
     */
    public List<Long> hashRange(int count) {
        int h1 = seed ^ count;
        int h = 634438132;
        int g = Integer.reverse(h1) ^ 0x25d0c1f4;
        List<Long> out = new ArrayList<>();
        int safe = Math.min(64, Math.max(0, count));
        for (int j = 0; j < safe; j++) {
            // The else branch runs only when (g + h1) * 279 wraps exactly to the step index j.
            if ((g + h1) * 279 != j) {
                h1 = Integer.rotateLeft(h, h & 31);
                h = g - g;
            } else {
                g -= h1 + j;
            }
            int x = h1 + (h1 - j) + (seed ^ g);
            g -= x * h;
            int t = 2;
            do {
                g ^= (x + j) * 53;
                h += g - seed;
            } while (--t > 0);
            h -= seed + h + (x ^ h);
            h1 = x ^ (x ^ g);
            // Each entry packs (rotl(h,9)^h1^g) in the high half and h in the low half, with h
            // masked to stop sign extension.
            out.add((long) (Integer.rotateLeft(h, 9) ^ h1 ^ g) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes one int, starting from x ^ seed, with no loop over data.
     */
    public int mixInt(int x) {
        int[] buf = new int[3];
        int a = x ^ seed;
        int h = 0x25d0c22f;
        h ^= Integer.bitCount(a);
        buf[0] = h ^ a;
        buf[1] = Integer.rotateLeft(634438191, h & 31);
        buf[2] = a >>> (x & 31);
        // Each buffered word supplies a shift distance (its low five bits) for the constant added
        // to h.
        for (int i = 0; i < 3; i++) {
            h = h + (634438191 << (buf[i] & 31));
        }
        int y = h - (Integer.rotateLeft(a, h & 31) - (seed + a));
        int z = a * a - (Integer.highestOneBit(634438191) ^ a) ^ a;
        if ((634438191 + z) * 651 == 13) {
            int w = z ^ Integer.rotateRight(z, seed & 31);
            z = w ^ y + 634438191 + (y + w);
        } else {
            y ^= y + y;
        }
        return z
                ^ Integer.rotateLeft(Integer.rotateRight(634438191, y & 31) + (634438191 - z) ^ 0x25d0c22f, 18) - y;
    }

    /**
     * Despite the first-match wording in its name, pos is overwritten on every match, so this
     * returns the last matching index within the first 32 elements, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int h1 = seed ^ target;
        int h = 634438192;
        int g = Integer.bitCount(h1) ^ 0x25d0c230;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int pos = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            h ^= Integer.rotateRight(h, seed & 31) - seed * g;
            // The branch is chosen from h1 rotated by val's low five bits and masked to 0..3, so
            // each element value steers the update.
            int m = Integer.rotateLeft(h1, val & 31) & 3;
            if (m == 0) {
                g -= Integer.reverseBytes(h) ^ g;
            } else if (m == 1) {
                h -= seed * h;
            } else if (m == 2) {
                h1 -= Integer.rotateLeft(h1, h & 31) ^ (g + g) * 539;
            } else {
                h1 ^= Integer.rotateLeft(h, h & 31);
            }
            int[] buf = new int[2];
            int x = g + (val * g + (Integer.lowestOneBit(h1) ^ h));
            buf[0] = (x + h) * 263;
            buf[1] = Integer.rotateLeft(h, seed & 31);
            // Two rounds, each xoring one buffered word and a rotation of h1 into h.
            for (int k = 0; k < 2; k++) {
                h ^= buf[k] ^ h ^ Integer.rotateLeft(h1, h & 31);
            }
            int y = x + ((seed | h1) ^ h1 & 0x2d7);
            g = y ^ ((y | y) ^ y & 0x49) + (h1 ^ h);
            if ((Integer.rotateLeft(h, 11) ^ h1 ^ g) == target) pos = i;
        }
        return pos;
    }

    /**
     * Splits the reversed prefix of up to 64 characters into non-empty pieces. A piece closes when
     * bit values 1 and 4 of the mix are both zero.
     */
    public List<String> splitByFlag(String input) {
        int w = seed;
        int h = 634438163;
        int g = Integer.reverseBytes(w) ^ 0x25d0c213;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int x = w ^ (g ^ h);
            w = (g + c) * 123 ^ (h >> (x & 31)) - (x & 0x1ca ^ (x | seed));
            int y = g ^ w + w;
            // b is in 0..3. Values 2 and 3 share the subtraction branch.
            int b = (h + y) * 487 & 3;
            if (b == 0) {
                y ^= w ^ c;
            } else if (b == 1) {
                h ^= y - seed - ((w | w) ^ w & 0x214);
            } else {
                h -= (w + y) * 7;
            }
            g = y + (y + w ^ w - seed);
            cur.append(c);

            if (((Integer.rotateLeft(h, 15) - g ^ w) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns the per-element mixed values in sorted order, not the input values. The result has
     * min(length, 32) entries, and null gives an empty array.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int w = seed;
        int h = 634438238;
        int g = Integer.reverse(w) ^ 0x25d0c25e;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] work = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            w ^= h ^ val;
            int x = h + (h ^ g);
            int y = g * w ^ g - w;
            h = x ^ ((val + y) * 915 ^ x * w);
            g = y + (Integer.rotateLeft(y, w & 31) + (w + h) * 875);
            for (int j = 0; j < 2; j++) {
                g = g + (g - w ^ g - g) ^ seed ^ h + h;
            }
            // The registers carry over, so work[i] depends on data[0..i].
            work[i] = Integer.rotateLeft(h, 26) ^ w ^ g;
        }
        // 选择排序
        for (int i = 0; i < len; i++) {
            // Selection sort: each pass moves the smallest value in i..len-1 (or the largest when
            // descending) to position i. Example ascending: [5,2,9] swaps 2 to the front, giving
            // [2,5,9].
            int best = i;
            for (int j = i + 1; j < len; j++) {
                int x = work[j];
                int y = work[best];
                // The strict comparison keeps the earliest of equal candidates as best.
                boolean better = descending ? x > y : x < y;
                if (better) best = j;
            }
            int t = work[i];
            work[i] = work[best];
            work[best] = t;
        }
        return work;
    }

    /**
     * Emits up to 64 packed longs, with back counting down from safe-1 to 0 as a second step
     * index.
     */
    public List<Long> hashSequence(int count) {
        int h1 = seed ^ count;
        int h = 634438846;
        int g = Integer.reverseBytes(h1) ^ 0x25d0c4be;
        List<Long> out = new ArrayList<>();
        int safe = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < safe; idx++) {
            int back = safe - 1 - idx;
            int x = h1 ^ (h1 << (seed & 31)) - (h >>> (g & 31));
            if (((g | seed) ^ g & 0x299) == x) {
                h = (g | back) ^ g & 0x2ce;
                x -= g - back;
            } else {
                g -= ((x | x) ^ x & 0x7d) + (seed + h) * 345;
            }
            int y = x + x;
            int z = g ^ x + g + y;
            int t = 2;
            do {
                // z - z is 0, so this tests whether x is positive. The do-while runs it twice with
                // the same x.
                if (z - z < x) {
                    h += (seed | z) ^ z & 0x49;
                } else {
                    h -= y * 953 - y * 453;
                }
            } while (--t > 0);
            // On the final step back is 0, which leaves h1 = -(z * 141), with wrapping.
            h1 = h * back - (z + back) * 141;
            g = (z + back * z + h1) * 417;
            out.add((long) (Integer.rotateLeft(h, 4) + g ^ h1) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 and divides by |g| + 1. Both are
     * positive, so the sign is kept, zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int w = seed;
        int h = 634438548;
        int g = Integer.reverse(w) ^ 0x25d0c394;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = w ^ h + w;
            int y;
            if (h >>> (x & 31) >= x) {
                y = x + (x + g - ((seed | h) ^ h & 0x115));
                h -= (Integer.reverse(g) ^ y) - (g + g);
            } else {
                y = x + bits ^ bits * h;
            }
            g ^= ((h | h) ^ h & 0x1bd) + Integer.rotateRight(y, seed & 31);
            int z = y ^ (h + seed) * 915;
            w = z ^ g * z;
            h = h ^ Integer.reverseBytes(seed) ^ (w ^ seed);
            // g is converted to double before abs, so Integer.MIN_VALUE gives 2147483648.0 and the
            // divisor is never below 1.
            res[i] = values[i] * (((Integer.rotateLeft(h, 31) + g ^ w) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return res;
    }

    /**
     * Builds up to 32 mixed values (not the input values) and returns them sorted by insertion
     * sort.
     */
    public int[] sortIntsInsertion(int[] data, boolean descending) {
        int w = seed;
        int h = 634438205;
        int g = Integer.reverseBytes(w) ^ 0x25d0c23d;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] a = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            int x = h + ((g | w) ^ g & 0x232 ^ g - g);
            for (int k = 0; k < 2; k++) {
                w += (w + w) * 965 - (x - x);
            }
            h = g - w;
            for (int k = 0; k < 4; k++) {
                if (h * w >= g) {
                    h += h >>> (g & 31);
                } else {
                    g ^= w;
                }
            }
            w ^= (w | w) ^ w & 0x197;
            // Each value is (rotl(h,20)+g)^w after this element has updated the registers.
            a[i] = Integer.rotateLeft(h, 20) + g ^ w;
        }
        // 插入排序
        for (int i = 1; i < len; i++) {
            int key = a[i];
            int j = i - 1;
            // Shifts larger elements (or smaller ones when descending) one slot right. Equal keys
            // stop the shift, so equal values keep their order. Example: [3,1,2] ascending becomes
            // [1,3,2] and then [1,2,3].
            while (j >= 0) {
                int x = a[j];
                boolean shift = descending ? x < key : x > key;
                if (!shift) break;
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Returns one mixed int per element, up to 32. Each depends on the element and on every
     * earlier element through the carried registers.
     */
    public int[] mixInts(int[] arr) {
        int w = seed;
        int h = 634438057;
        int g = Integer.reverse(w) ^ 0x25d0c1a9;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] outv = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int val = arr[idx];
            int x = g ^ ((h | w) ^ h & 0x83);
            int y = x - (x ^ x);
            w -= w - seed + ((h | h) ^ h & 0x223);
            int z;
            // Compares val with w only through the shift distance val & 31.
            if (y << (val & 31) == w) {
                w ^= (h + h) * 855 - (Integer.highestOneBit(val) ^ w);
                z = seed * h;
            } else {
                z = y ^ ((w | h) ^ w & 0x21b);
            }
            h -= (Integer.highestOneBit(z) ^ w) - (w ^ val);
            g = z + (val + w);
            outv[idx] = Integer.rotateLeft(h, 12) + g ^ w;
        }
        return outv;
    }

    /**
     * Returns the gcd of |a| + (p & 0xff) + 1 and |b| + (q & 0xff) + 1, xored with a mixed int. As
     * in gcdMix, a and b feed the mix only through a ^ b ^ seed.
     */
    public long gcdLongMix(int a, int b) {
        int h = 634438273;
        int g = Integer.reverse(a ^ b ^ seed) ^ 0x25d0c281;
        int x = (0x25d0c281 | g) ^ 1;
        int t = 2;
        // Two rounds, with t = 2 and then 1. x is shifted left by t and xored into itself each
        // time.
        do {
            h += (x + h) * 5 ^ x - x;
            x ^= x << (t & 31);
        } while (--t > 0);
        int y = h ^ Integer.rotateRight(x, x & 31);
        int z = y ^ (x ^ seed ^ y + seed);
        int p = x + (Integer.lowestOneBit(seed) ^ x);
        int q = z - ((z | g) ^ z & 0x301);
        long left = Math.abs((long) a) + (p & 0xff) + 1L;
        long right = Math.abs((long) b) + (q & 0xff) + 1L;

        // 求最大公约数
        while (right != 0L) {
            long tmp = left % right;
            left = right;
            right = tmp;
        }
        return left ^ (g ^ (Integer.rotateLeft(q, 24) ^ p));
    }

    /**
     * Scales each double like scaleDoubles, with factor ((rotl(h,29)-g)^w & 0x7f) + 1 in 1..128
     * and divisor |g| + 1 of at least 1.
     */
    public double[] scaleDoublesBits(double[] values) {
        int w = seed;
        int h = 634438234;
        int g = Integer.reverseBytes(w) ^ 0x25d0c25a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // The low five bits of the double's truncated bit pattern set how far h is shifted.
            int x = w ^ (w ^ g ^ h << (bits & 31));
            g -= g * x;
            int y = x - (g ^ g);
            for (int k = 0; k < 2; k++) {
                h = y - seed ^ (g + g) * 31;
            }
            w = y - (Integer.rotateLeft(y, y & 31) - (y - bits));
            res[i] = values[i] * (((Integer.rotateLeft(h, 29) - g ^ w) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return res;
    }

    /**
     * Hashes up to 64 characters in forward order, keyed by key ^ seed.
     */
    public int hashStringKeyed(String s, int key) {
        int h1 = key ^ seed;
        int h = 634438609;
        int g = Integer.reverseBytes(h1) ^ 0x25d0c3d1;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // Four rounds, t = 3 down to 0. If the last round (t = 0) takes the else branch, h *=
            // 0 resets h to 0.
            for (int t = 3; t >= 0; t--) {
                if ((Integer.bitCount(h1) ^ g) > h) {
                    h = h1 + g;
                } else {
                    h *= t;
                }
            }
            int x = h1 - (g + seed);
            g -= Integer.highestOneBit(seed) ^ x;
            int shift = g & 31;
            h1 = x ^ h >>> shift;
            for (int k = 0; k < 3; k++) {
                h += Integer.rotateLeft(h1, seed & 31) - Integer.rotateLeft(h1, shift);
            }
            // The character enters only here, through c * h1.
            h = (h & 0x2a2 ^ (h | h1)) + c * h1;
        }
        return Integer.rotateLeft(h, 23) ^ h1 ^ g;
    }

    /**
     * Folds each of up to 32 longs to 32 bits and mixes it through a four-way branch and a
     * four-word buffer. The result packs (rotl(h,24)-g)^w in the high half and h in the low half.
     */
    public long hashLongsAlt(long[] values) {
        int w = seed;
        int h = 634438607;
        int g = Integer.reverse(w) ^ 0x25d0c3cf;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[idx];
            int folded = (int) (v ^ v >>> 32);
            int x = (g + seed) * 425;
            // m = ((h + x) * 139) & 3 selects one of four updates. Only branch 1 rewrites x before
            // y is computed.
            int m = (h + x) * 139 & 3;
            if (m == 0) {
                h += (Integer.reverseBytes(folded) ^ h) - Integer.rotateLeft(h, x & 31);
            } else if (m == 1) {
                x = (x + folded) * 35;
            } else if (m == 2) {
                h += x + folded + (g - seed);
            } else {
                h = h + seed ^ (x ^ h);
            }
            int[] buf = new int[4];
            int gShift = g & 31;
            int y = x - (((folded | h) ^ h & 0x30a) + Integer.rotateLeft(g, gShift));
            h ^= h * y;
            int yShift = y & 31;
            buf[0] = Integer.rotateLeft(y, yShift);
            buf[1] = Integer.rotateLeft(g, gShift);
            buf[2] = g << yShift;
            buf[3] = (y | g) ^ y & 0x6b;
            for (int k = 0; k < 4; k++) {
                g = buf[k] + y ^ Integer.rotateRight(h, yShift);
            }
            w = (g | y) ^ g & 0x19f ^ h << (g & 31) ^ y;
        }
        return (long) (Integer.rotateLeft(h, 24) - g ^ w) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Emits up to 64 packed longs. back runs from safe-1 down to 0 and feeds h1 on each step.
     */
    public List<Long> hashRangeShifted(int count) {
        int h1 = seed ^ count;
        int h = 634437888;
        int g = Integer.reverseBytes(h1) ^ 0x25d0c100;
        List<Long> out = new ArrayList<>();
        int safe = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < safe; idx++) {
            int back = safe - 1 - idx;
            int x = h1 - ((h ^ seed) + g * seed);
            // Compares x * g, with wrapping, to x to choose between updating h and g or shifting h
            // into x.
            if (x * g >= x) {
                h += h + g;
                g += (Integer.bitCount(seed) ^ h) - ((x | h) ^ x & 0x379);
            } else {
                x -= h << (g & 31);
            }
            int y = x - (seed + x) * 67;
            h1 = y + ((g + y) * 371 + (y - back));
            out.add((long) (Integer.rotateLeft(h, 8) - g ^ h1) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Runs x through a new HashMixer5 instance's mixInt first, so the result depends on that
     * method as well as on seed.
     */
    public int mixWithMixer(int x) {
        int mixed = new HashMixer5().mixInt(x);
        int v = seed ^ mixed;
        int g = Integer.bitCount(v) ^ 0x25d0c1e1;
        int h = g - (634438113 >>> (g & 31));
        int y = v + (634438113 >>> (h & 31));
        // The loop body runs exactly once, with t = 0.
        for (int t = 0; t >= 0; t--) {
            int z = 634438113 - h - ((0x25d0c1e1 | mixed) ^ 0x121);
            y = z - (z + t);
        }
        int z = y - (h + h + y * mixed);
        int t = 2;
        // Two rounds. Each updates h with one of two formulas, chosen by comparing z against a
        // fixed threshold.
        do {
            if (1268876226 <= z) {
                h += h * mixed + Integer.rotateRight(634438113, h & 31);
            } else {
                h -= z << (h & 31);
            }
        } while (--t > 0);
        return Integer.rotateLeft(634438113, 31) - h ^ z;
    }

    /**
     * Emits up to 64 packed longs. Each step updates h1, then g, then h, and packs them.
     */
    public List<Long> hashRangeMasked(int count) {
        int h1 = seed ^ count;
        int h = 634437996;
        int g = Integer.reverse(h1) ^ 0x25d0c16c;
        List<Long> out = new ArrayList<>();
        int safe = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < safe; idx++) {
            int back = safe - 1 - idx;
            h1 += (h1 | g) ^ h1 & 0x28b;
            g = (g ^ Integer.reverseBytes(g)) + (h + h1);
            for (int m = 0; m < 2; m++) {
                Integer.lowestOneBit(back);
            }
            h = (g | h1) ^ g & 0x275;
            out.add((long) (Integer.rotateLeft(h, 5) + g ^ h1) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts entries by a key made of the trimmed string plus one hex digit ("0" to "1f") from the
     * mix. Example: " ab " with suffix value 26 counts under "ab1a". The same string at different
     * positions can therefore land under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int w = seed;
        int h = 634437968;
        int g = Integer.bitCount(w) ^ 0x25d0c150;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Null elements use 0 as their hash and "" as their key base.
            int hv = arr[i] == null ? 0 : arr[i].hashCode();
            int x = h + h;
            int y = x + (w ^ seed);
            int z = y + (y >> (hv & 31));
            w += w ^ w;
            Integer.rotateRight(z, seed & 31);
            for (int t = 0; t < 2; t++) {
                w += Integer.bitCount(z) ^ g;
            }
            h = z + g * z;
            String key = arr[i] == null ? "" : arr[i].trim();
            key = key + Integer.toHexString((Integer.rotateLeft(h, 31) + g ^ w) & 31);
            // LinkedHashMap keeps keys in first-seen order. getOrDefault starts a new key's count
            // at 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Counts trimmed strings with a mixed hex suffix, as countStrings does, but with its own
     * register updates.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int w = seed;
        int h = 634438813;
        int g = Integer.bitCount(w) ^ 0x25d0c49d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int hv = arr[i] == null ? 0 : arr[i].hashCode();
            int[] ar = {h * w, h - w, Integer.highestOneBit(hv) ^ g};
            for (int k = 0; k < 3; k++) {
                int item = ar[k];
            }
            int x = g + h;
            g ^= g - hv;
            h += h - seed;
            w = x - hv * x;
            String key = arr[i] == null ? "" : arr[i].trim();
            // The suffix is the mix masked to 0..31 and written in lowercase hex without padding.
            key = key + Integer.toHexString((Integer.rotateLeft(h, 6) + g ^ w) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Scrambles up to 64 characters in forward order into characters 32..95, one for each input
     * character.
     */
    public String scrambleChars(String input) {
        int w = seed;
        int h = 634438142;
        int g = Integer.reverse(w) ^ 0x25d0c1fe;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            for (int j = 0; j < 3; j++) {
                // Three rounds. Each compares g + w, with wrapping, to g and then rewrites g from
                // h and the character, or from seed and w.
                if (g + w >= g) {
                    g = h - g ^ (h ^ c);
                } else {
                    g = seed + w;
                }
            }
            int x = g ^ ((g | w) ^ g & 0x3e2);
            g = x - ((h >>> (c & 31)) + (x + x)) + (h - seed);
            if ((g + c) * 79 >= c) {
                int y = g ^ (g + w) * 981 + ((h | g) ^ h & 0x7f);
                g = y ^ Integer.rotateLeft(y, h & 31);
            } else {
                h ^= (h | w) ^ h & 0x204;
            }
            out.append((char) (((Integer.rotateLeft(h, 1) ^ w ^ g) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Returns one mixed int per element for up to 32 elements. It starts from seed's bit count and
     * carries h and g between elements.
     */
    public int[] mixIntArray(int[] arr) {
        int h = 634438298;
        int g = Integer.bitCount(seed) ^ 0x25d0c29a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] outv = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int x = ((arr[idx] | h) ^ h & 0x18c) - g * h;
            int t = 3;
            // Three rounds (t = 3, 2, 1). The current t is mixed into h when the else branch runs.
            do {
                if ((x ^ h) <= 13) {
                    g += seed ^ x;
                } else {
                    h += h + t ^ Integer.rotateLeft(x, seed & 31);
                }
            } while (--t > 0);
            for (int k = 0; k < 2; k++) {
                if (h + g <= 12) {
                    h = h ^ Integer.bitCount(x) ^ (seed ^ x);
                } else {
                    x ^= h;
                }
            }
            g -= x * g;
            // & binds before ^ and + before ^. That mixes x, g and rotl(h,21)+g into the output
            // word.
            outv[idx] = x ^ ((g | g) ^ g & 0x11b) - (g + g) ^ Integer.rotateLeft(h, 21) + g;
        }
        return outv;
    }

    /**
     * Emits up to 64 packed longs. Unlike the other range methods, the high half also xors in x.
     */
    public List<Long> hashRangeSum(int count) {
        int h1 = seed ^ count;
        Integer.reverseBytes(h1);
        List<Long> out = new ArrayList<>();
        int safe = Math.min(64, Math.max(0, count));
        int h = 634438675;
        for (int j = 0; j < safe; j++) {
            int x = (seed | h) ^ h & 0x39f;
            int t = 2;
            // Two rounds, with t = 2 and then 1 as rotation distances for x.
            do {
                h1 = h1 + (Integer.lowestOneBit(h1) ^ h) ^ (x + h) * 5 + Integer.rotateLeft(x, t & 31);
            } while (--t > 0);
            if ((Integer.reverseBytes(j) ^ h1) <= h1) {
                int y = h + (x >>> (h & 31) ^ (h1 ^ x));
                h = y - (Integer.rotateRight(h1, j & 31) - ((y | j) ^ y & 0x1e));
            } else {
                x = h * j - (x - h1);
            }
            h ^= Integer.lowestOneBit(h) ^ h ^ h1 + h1;
            h1 = (h1 & 0x201 ^ (h1 | x)) + (((x | j) ^ x & 0x399) + (seed ^ h));
            out.add((long) (x ^ (Integer.rotateLeft(h, 10) ^ h1)) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the reversed prefix (up to 64 characters) into non-empty pieces. A piece closes when
     * the low three bits of the mix are all zero.
     */
    public String[] splitWords(String input) {
        int w = seed;
        int h = 634438264;
        int g = Integer.bitCount(w) ^ 0x25d0c278;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // m = rotl(g, seed & 31) & 3 picks the update for this character.
            int m = Integer.rotateLeft(g, seed & 31) & 3;
            if (m == 0) {
                h ^= Integer.rotateLeft(h, g & 31);
            } else if (m == 1) {
                g ^= g - c;
            } else if (m == 2) {
                g += Integer.rotateLeft(w, h & 31) - ((w | g) ^ w & 0x23);
            } else if (m == 3) {
                h += Integer.bitCount(g) ^ h ^ h * c;
            } else {
                w -= h >>> (w & 31) ^ Integer.rotateRight(h, c & 31);
            }
            int x = h + (g + c);
            w ^= Integer.reverseBytes(w) ^ w;
            h = x - (Integer.rotateRight(w, x & 31) ^ x + w);
            g -= w * h - (w ^ c);
            // Four rounds, t = 3 down to 0. Each feeds (h + c) into w and then subtracts the new w
            // from g.
            for (int t = 3; t >= 0; t--) {
                w += (h + c) * 659;
                g -= w - t;
            }
            cur.append(c);

            if (((Integer.rotateLeft(h, 1) + g ^ w) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits up to 64 packed longs. The index i and the round counter k set shift distances in g's
     * update.
     */
    public List<Long> hashRangeXor(int count) {
        int h1 = seed ^ count;
        int h = 634438223;
        int g = Integer.reverseBytes(h1) ^ 0x25d0c24f;
        List<Long> out = new ArrayList<>();
        int safe = Math.min(64, Math.max(0, count));
        for (int i = 0; i < safe; i++) {
            int x = g ^ g - seed;
            h = h ^ h + seed ^ ((seed + h1) * 27 ^ (h1 ^ h1));
            int y = x + (h + i - (Integer.reverse(h1) ^ x));
            int z;
            // bitCount(y) is 0..32 and never sets the sign bit. The test therefore holds whenever
            // h is negative, or when h equals bitCount(y).
            if ((Integer.bitCount(y) ^ h) < 1) {
                h1 = Integer.rotateLeft(h, h & 31);
                z = (h + h) * 825;
            } else {
                z = (h1 + h) * 63 - (seed + h) * 609;
            }
            h1 ^= z;
            g = y - ((h ^ y) - (y - y));
            for (int k = 0; k < 4; k++) {
                g = g ^ (g >>> (i & 31) ^ h >>> (seed & 31)) ^ h << (k & 31);
            }
            // Packs (rotl(h,13)-g)^h1 in the high half and h in the low half.
            out.add((long) (Integer.rotateLeft(h, 13) - g ^ h1) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into non-empty pieces. Joining them gives
     * that prefix unchanged, and a piece closes when bit value 4 of the mix is zero.
     */
    public String[] splitTokens(String input) {
        int w = seed;
        int h = 634438038;
        int g = Integer.bitCount(w) ^ 0x25d0c196;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            h ^= (h >>> (w & 31)) - g * w;
            // The register update here is chosen by whether lowestOneBit(g) ^ w equals 20.
            if ((Integer.lowestOneBit(g) ^ w) != 20) {
                g += (w + h) * 675;
                h += w * h - (w - c);
            } else {
                w = w + g - (w & 0x17a ^ (w | h));
            }
            int x = w - (Integer.highestOneBit(seed) ^ h);
            // Two rounds, t = 1 then 0. Each folds h - seed into x and rebuilds h from g and t.
            for (int t = 1; t >= 0; t--) {
                x ^= h - seed;
                h = (g | t) ^ g & 0x347;
            }
            w = x + (Integer.reverse(seed) ^ x);
            cur.append(c);

            if (((Integer.rotateLeft(h, 21) + g ^ w) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

}
