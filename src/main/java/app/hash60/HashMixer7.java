/*
 * Mixes ints, strings, bytes, doubles, arrays and maps into derived values using a few int
 * registers. Each method seeds its registers from the public seed field and a fixed starting
 * constant, then walks a capped prefix of its input (32 elements, 64 chars, or a 16 by 16 grid),
 * updating the registers at every step. It then emits hashes, packed longs, scrambled or sorted
 * arrays, counted or bucketed maps, string chunks, or offset GCDs. Null inputs are treated as
 * empty, and no method writes any field, so results are deterministic for a given seed and input.
 * Reassigning seed between calls changes every later result, and no call order is required.
 */
package app.hash60;

import app.hash95.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer7：一组以种子为基础的整数、字符串、字节与集合混合函数。
 */
public final class HashMixer7 {

    /**
     * Every method reads this value on each call, so it acts as the shared key for all outputs. It
     * is public and non-final, so a caller that reassigns it changes the results of later calls
     * for the same input. With the starting value 306869, the low five bits (seed & 0x1f) used as
     * a shift or rotate distance in many methods equal 21.
     */
    public int seed = 306869;
    public final long key;

    public HashMixer7() {
        key = 820320651L;
    }

    /**
     * Hashes at most the first 64 chars of s, with null read as empty, together with salt and seed
     * into one int. The registers x, y and m are updated in character order, so the result depends
     * on order. Characters past index 63 never enter, so two strings that share their first 64
     * chars hash equal.
     */
    public int hashText(String s, int salt) {
        // Starting from salt ^ seed means salt 0 leaves the seed alone, and equal salts give equal
        // starting state.
        int m = salt ^ seed;
        int reversed = Integer.reverse(m);
        int x = 820320909;
        int y = reversed ^ 0x30e51a8d;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Five bits of the char choose how far x is rotated, and the low two bits of that
            // rotation pick one of the four updates below, so the branch depends on both the char
            // and the earlier state.
            int op = Integer.rotateLeft(x, ch & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        y ^= op != 3 ? seed : y * y;
                    } else {
                        m -= y >>> (y & 0x1f);
                    }
                } else {
                    m -= ((x | seed) ^ x & 0x38b) - ((seed | m) ^ m & 0x3b6);
                }
            } else {
                y += y - y;
            }
            // Subtraction binds tighter than XOR, so this reads as x ^ ((y >> (x & 0x1f)) - y *
            // y); the product wraps modulo 2^32 like all int arithmetic here.
            int w = x ^ (y >> (x & 0x1f)) - y * y;
            int u = y + y * m;
            y = u + ((u + u) * 571 + (w + ch) * 61);
            m += ((w | m) ^ m & 0x2af) + (ch + y) * 303;
            // highestOneBit keeps only the top set bit of y: 0 when y is 0, the sign bit when y is
            // negative. So x becomes m with at most one bit flipped.
            x = Integer.highestOneBit(y) ^ m;
        }
        // Parsed as (rotateLeft(x, 28) + y) ^ m because + binds tighter than ^. For an empty
        // string the loop never runs, so the result depends only on salt and seed.
        return Integer.rotateLeft(x, 28) + y ^ m;
    }

    /**
     * Returns min(64, max(0, count)) longs: a zero or negative count gives an empty list, and 100
     * gives 64 entries. The state t still starts from the unclamped count, so the 64 values for
     * count 100 come from a different start than those for count 64.
     */
    public List<Long> expandToLongs(int count) {
        int t = seed ^ count;
        int bits = Integer.bitCount(t);
        int x = 820321608;
        int y = bits ^ 0x30e51d48;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // j runs backwards, from n - 1 down to 0, so each step mixes in its distance from the
            // end; for n = 3 the steps see j = 2, 1, 0.
            int j = n - 1 - i;
            int k = y - j ^ (t + j) * 587;

            int op = ((x | x) ^ x & 0x281) & 3;
            int d;
            if (op != 0) {
                if (op == 1) {
                    k ^= t * x;
                } else if (op != 2) {
                    if (op != 3) {
                        k -= (x + k) * 147;
                    } else {
                        t ^= Integer.rotateRight(x, j & 0x1f) ^ (t + t) * 205;
                    }
                } else {
                    d = seed ^ t;
                    t += d;
                }
            } else {
                d = (k ^ x) - (x + t);
                t += d;
            }

            int p = x - j ^ ((seed | k) ^ k & 0x2dd);
            y = k - (k ^ p);

            // Two rounds fold the bit-reversed p and y into t while p picks up bits of y, so t
            // carries this element's mixing into the next one.
            for (int z = 0; z < 2; z++) {
                t -= Integer.reverse(p) ^ y;
                p += (y | p) ^ y & 0x1c;
            }

            int q = p ^ (Integer.reverseBytes(t) ^ p) - (Integer.reverse(y) ^ y);
            x = q - Integer.rotateLeft(t, q & 0x1f);

            // Packs two ints into one long. The high 32 bits are (rotateLeft(x, 25) - y) ^ t,
            // widened and shifted before the XOR because << binds tighter than ^. The low 32 bits
            // are x masked with 0xffffffffL, which stops sign extension; for example, high 1 and x
            // = -1 give 0x1FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 25) - y ^ t) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * The first value s is symmetric in a and b, but x, u and the loop's shift read a alone, so a
     * and b are not interchangeable in the formula.
     */
    public int mixPair(int a, int b) {
        int s = b ^ a ^ seed;
        int t = Integer.reverse(s) ^ 0x30e51b58;
        int x = 820321112 - (s + a) * 265;

        // Four rounds run without changing x, so the signed test (x - seed) >= t changes only
        // through t. Each round either folds x * s into t or rebuilds s from x's bit count and t.
        for (int k = 4; k > 0; k--) {
            if ((x - seed) >= t) {
                t ^= x * s + (t >> (a & 0x1f));
            } else {
                s = Integer.bitCount(x) ^ t;
            }
        }

        int q = t ^ Integer.reverse(s);
        int u = s - ((s + a) * 317 + ((s | s) ^ s & 0x21a));
        int y = x - (x * x + (u >> (x & 0x1f)));

        // The low two bits of y * y select one of four adjustments to u or q before the final
        // combine.
        int mod = y * y & 3;
        if (mod != 0) {
            if (mod != 1) {
                if (mod != 2) {
                    u -= (u | u) ^ u & 0xd3 ^ (u ^ q);
                } else {
                    u ^= Integer.bitCount(u) ^ q;
                }
            } else {
                q += q - a;
            }
        } else {
            q ^= seed + u ^ (y ^ seed);
        }
        // The result XORs three parts: y rotated by half a word, the adjusted u, and q.
        return Integer.rotateLeft(y, 16) ^ u ^ q;
    }

    /**
     * 返回最后一个命中 needle 的索引，没有则返回 -1。
     */
    public int indexOfMatch(int[] data, int needle) {
        int h = Integer.reverseBytes(seed ^ needle);
        int x = 820321592;
        int y = h ^ 0x30e51d38;

        // A null array is treated as empty, and only indices 0 to 31 are scanned, so a hit at
        // index 32 or later is never reported.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int pos = -1;

        // The scan never stops early; pos is overwritten on each hit, so the last matching index
        // wins, and -1 remains when nothing matches.
        for (int i = 0; i < n; i++) {
            int v = data[i];
            x ^= y ^ y;
            for (int k = 1; k > 0; k--) {
            }

            for (int t = 0; t < 4; t++) {
                // Four rounds multiply y + x by 823 and fold bits of x into y, updating y before
                // the comparison below.
                y ^= (y + x) * 823 ^ ((x | x) ^ x & 0x2a);
            }

            // The value tested against needle is (y - x) ^ (rotateLeft(x, 27) + y), which is built
            // from the running registers after this step's updates.
            if ((y - x ^ Integer.rotateLeft(x, 27) + y) == needle) pos = i;
        }
        return pos;
    }

    public long gcdOfPair(int u, int v) {
        int w = u ^ v ^ seed;
        int r = Integer.reverseBytes(w) ^ 0x30e519ed;

        // Two rounds fold r and seed into w. lowestOneBit(seed) isolates seed's lowest set bit and
        // is 0 only when seed is 0.
        for (int i = 0; i < 2; i++) {
            int t = w ^ (0x30e519ed ^ w ^ r + r);
            w = t + ((Integer.lowestOneBit(seed) ^ t) + seed * t);
        }

        Integer.rotateLeft(820320749, seed & 0x1f);
        for (int b = 0; b < 2; b++) {
            w += (w | r) ^ w & 0x2db ^ (Integer.lowestOneBit(w) ^ 0x30e519ed);
        }

        int x = 820320648 + r;
        int y = (w << 13) - (r + 1640641397);
        int z = 820320749 + (x >>> (x & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing: it becomes
        // 2147483648. The added (y & 0xff) + 1 lies in 1 to 256, so p and q are both at least 1
        // and the first division never sees a zero divisor.
        long p = Math.abs((long) u) + (y & 0xff) + 1L;
        long q = Math.abs((long) v) + (z & 0xff) + 1L;

        // 欧几里得求最大公约数
        while (q != 0) {
            // Euclid's remainder loop ends once the divisor reaches zero, leaving the gcd in p.
            // For example, p = 12 and q = 18 go through (18, 12), then (12, 6), then (6, 0),
            // returning 6.
            long rem = p % q;
            p = q;
            q = rem;
        }
        // The int expression y ^ (rotateLeft(z, 23) + x) is sign-extended to long before the XOR,
        // so a negative value flips all of the top 32 bits of the gcd.
        return p ^ (y ^ Integer.rotateLeft(z, 23) + x);
    }

    /**
     * Returns a new array of min(length, 32) bytes, or an empty one for null; the input is only
     * read. Each output byte depends on all earlier bytes through x, y and k, so changing one
     * input byte can change every byte after it.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        // The parameter key shadows the field of the same name, so k is built from the argument.
        int k = key ^ seed;
        int t = Integer.bitCount(k);
        int x = 820321399;
        int y = t ^ 0x30e51c77;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte ch = input[i];
            y += x ^ k ^ ((k | k) ^ k & 0x3bc);
            // Masking the signed byte with 0x1f gives 0 to 31 even for negative bytes, which is
            // the rotation distance used next.
            int sh = ch & 0x1f;
            x = Integer.rotateRight(y, sh);
            k ^= x << sh ^ y - seed;

            // Four rounds compare ((x | k) ^ (x & 0x32c)) with y; & binds tighter than ^. A match
            // folds the byte into y, and otherwise y grows by its bit count XOR itself.
            for (int j = 0; j < 4; j++) {
                if (((x | k) ^ x & 0x32c) == y) {
                    y ^= x * ch ^ k - ch;
                } else {
                    y += Integer.bitCount(y) ^ y;
                }
            }

            int op = x + y & 3;
            int d;
            if (op != 0) {
                if (op == 1) {
                    k -= (Integer.reverse(y) ^ k) - ((ch | x) ^ x & 0x4c);
                } else if (op == 2) {
                    // Arithmetic shift by seed's low five bits, which is 21 with the starting
                    // seed. This keeps the top 11 bits of k and copies its sign bit into the
                    // vacated positions.
                    k >>= seed & 0x1f;
                } else if (op != 3) {
                    x -= x - seed + (Integer.reverseBytes(x) ^ y);
                } else {
                    d = k - ch - Integer.rotateLeft(k, y & 0x1f);
                    k += d;
                }
            } else {
                k = y ^ y;
                d = Integer.bitCount(seed) ^ x;
                k += d;
            }

            // The cast keeps only the low 8 bits of (rotateLeft(x, 18) + y) ^ k.
            out[i] = (byte) (Integer.rotateLeft(x, 18) + y ^ k);
        }
        return out;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a state-derived hex tag. The
     * tag depends on the position and on the words before it, so the same word can be counted
     * under different keys. A null word contributes an empty prefix and hash 0, and the map keeps
     * keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int x = 820321642;
        int y = reversed ^ 0x30e51d6a;

        int n = (words == null) ? 0 : Math.min(words.length, 32);

        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h = (w == null) ? 0 : w.hashCode();

            int u = x + ((seed + st) * 963 + (Integer.highestOneBit(st) ^ y));
            int q = (st + h) * 69;

            int j = 2;
            // The do-while runs twice, with j = 2 and then j = 1. The test y + j != j holds
            // exactly when y is nonzero, wraparound included.
            do {
                if (y + j != j) {
                    u -= Integer.bitCount(y) ^ y;
                } else {
                    q = Integer.rotateLeft(u, q & 0x1f) + (q - u);
                }
            } while (--j > 0);

            int d;
            // The left shift can wrap into the sign bit, and the comparison with the word's hash
            // is signed.
            if (u << (u & 0x1f) <= h) {
                u ^= Integer.bitCount(seed) ^ u;
                d = y << (y & 0x1f);
            } else {
                d = q ^ q;
            }

            y -= d;
            st = (seed + y) * 237;
            x = (u ^ (u << (u & 0x1f)) + (st - u)) * y + (y + y);

            String key = ((w == null) ? "" : w.trim())
                       + Integer.toHexString((Integer.rotateLeft(x, 28) - y ^ st) & 0x1f);
            // merge stores 1 for a new key and adds 1 to an existing count.
            cnt.merge(key, 1, Integer::sum);
        }
        return cnt;
    }

    /**
     * out[i] is the running total after element i: the previous total minus this element's packed
     * long. Long overflow wraps silently. A null array gives an empty result, and only the first
     * 32 values are used.
     */
    public long[] cumulativeLongs(int[] values) {
        int t = Integer.bitCount(seed);
        int x = 820320813;
        int y = t ^ 0x30e51a2d;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Only the low five bits of each value enter here, as the shift applied to x.
            int k = (y + y) * 779 - (seed + x) + (x << (v & 0x1f));

            for (int j = 0; j < 4; j++) {
                y += (seed | y) ^ y & 0x4b;
                k -= (k | j) ^ k & 0x381;
            }

            int z = k ^ y;
            x = z ^ z;

            // Parsed as ((long) ((rotateLeft(x, 4) - y) ^ k) << 32) ^ (x & 0xffffffffL). The low
            // word holds x unsigned and the high word holds the mixed value.
            sum -= (long) (Integer.rotateLeft(x, 4) - y ^ k) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) chars from the last one back to the first, appending each
     * char to the current chunk and closing the chunk when bit 1 of the mixed value is 0. Joining
     * the chunks gives that prefix reversed; for example, "abc" could come back as ["cb", "a"].
     * Surrogate pairs come out reversed and can be split at a chunk edge or at the 64 cut.
     */
    public List<String> splitChunks(String s) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int x = 820321449;
        int y = bits ^ 0x30e51ca9;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();

        // One builder gathers the open chunk and is replaced after each flush, so chunks never
        // share characters.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int u = x ^ (Integer.reverse(x) ^ y);

            if (((st | seed) ^ st & 0x181) < u) {
                y = y ^ st << (seed & 0x1f) ^ ((u | u) ^ u & 0x10b) + (u ^ u);
            } else {
                Integer.lowestOneBit(u);
            }

            int v = st - (st - st);
            st = v + Integer.rotateLeft(y, v & 0x1f);
            x = (seed + y) * 549 ^ (st + seed) * 473;

            // The loop body runs once, with next = 0, so the else branch sets y to x * 0, which is
            // 0.
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                if (Integer.rotateRight(x, y & 0x1f) > x) {
                    y ^= (st << (seed & 0x1f)) + (Integer.bitCount(ch) ^ x);
                } else {
                    y = x * next;
                }
            }

            sb.append(ch);
            // A chunk closes after the current char is appended, so no chunk is empty.
            if (((Integer.rotateLeft(x, 16) - y ^ st) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any remainder becomes the last chunk. Empty input yields an empty list, never [""].
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns min(length, 32) bytes, or an empty array for null. A new four-entry table is built
     * for each byte from the current x, k and y.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverse(k);
        int x = 820320725;
        int y = reversed ^ 0x30e519d5;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            int[] tab = new int[4];
            byte ch = input[i];
            int sh = ch & 0x1f;

            tab[0] = x >>> sh;
            tab[1] = k ^ k;
            tab[2] = y * x;
            tab[3] = k - k;

            for (int j = 0; j < 4; j++) {
                x ^= tab[j] ^ x;
            }

            // The byte is sign-extended to int before the bytes are reversed. The input therefore
            // lands in the top 8 bits: 0x05 gives 0x05000000, while (byte) 0x80 gives 0x80FFFFFF.
            k ^= Integer.reverseBytes(ch);
            Integer.rotateRight(x, sh);
            x = y - y;

            // The low two bits of (x + seed) * 549 pick one of four updates to y or k.
            int op = (x + seed) * 549 & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            k ^= (Integer.highestOneBit(k) ^ y) + (k + y);
                        } else {
                            k -= ((ch | k) ^ k & 0x83) - ((x | k) ^ x & 0xc);
                        }
                    } else {
                        y ^= Integer.reverse(ch) ^ k ^ Integer.rotateLeft(y, k & 0x1f);
                    }
                } else {
                    y ^= seed + x - Integer.rotateRight(y, x & 0x1f);
                }
            } else {
                y = y + k - (k << sh);
            }

            // Casting to byte keeps the low 8 bits of (rotateLeft(x, 24) + y) ^ k.
            out[i] = (byte) (Integer.rotateLeft(x, 24) + y ^ k);
        }
        return out;
    }

    /**
     * Fills buf with min(length, 32) values derived from the running state, then sorts them in
     * place and returns them. The argument array is only read.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int reversed = Integer.reverse(seed);
        int x = 820321247;
        int y = reversed ^ 0x30e51bdf;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] buf = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int z = (y | x) ^ y & 0x181;
            int w;

            if ((x ^ y) < z) {
                w = y - (seed ^ y);
                x = x * z - (x - x);
            } else {
                w = y ^ y ^ y >>> (seed & 0x1f);
            }

            y = w - seed * w;
            x = (z + z) * 265 - (x + y) * 69;
            buf[i] = z ^ Integer.rotateLeft(x, 14) + y;
        }
        // 插入排序，方向由 descending 决定
        for (int i = 1; i < buf.length; i++) {
            int key = buf[i];
            int j = i - 1;
            // Strict comparisons leave equal values in their original order, and descending flips
            // the test. For example, ascending [3, 1, 2] becomes [1, 3, 2] at i = 1 and [1, 2, 3]
            // at i = 2. With at most 32 entries, the quadratic cost stays small.
            while (j >= 0 && (descending ? (buf[j] < key) : (buf[j] > key))) {
                buf[j + 1] = buf[j];
                j--;
            }
            buf[j + 1] = key;
        }
        return buf;
    }

    /**
     * The parameters x and y are the inputs here, not registers as in the other methods. Both
     * enter only through x ^ y ^ seed, so swapping them gives the same result.
     */
    public int combineInts(int x, int y) {
        int t = Integer.reverse(x ^ y ^ seed) ^ 0x30e51cf9;
        int b = 820321529 + (t * seed + (t >> (t & 0x1f)));
        int c = (b ^ seed) - ((seed | b) ^ b & 0x116);
        int k = Integer.rotateLeft(Integer.reverseBytes(c) ^ t ^ c, seed & 0x1f);

        // Three rounds run, with next = 2, 1, 0. Each squares into k and folds b, rotated by next,
        // into t.
        for (int i = 3; i > 0; i--) {
            int next = i - 1;
            k += k * k ^ k * seed;
            t ^= b - seed - Integer.rotateLeft(b, next & 0x1f);
        }

        // Parsed as (rotateLeft(b - (t << (k & 0x1f)), 17) - (k * t - t * t)) ^ k.
        return Integer.rotateLeft(b - (t << (k & 0x1f)), 17) - (k * t - t * t) ^ k;
    }

    /**
     * Fills out with up to 32 values derived from each input and the running st and y, then sorts
     * them in place. Selection sort is not stable, but equal ints cannot be told apart, so the
     * order is the same either way.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int st = seed;
        int y = Integer.bitCount(st) ^ 0x30e51c44;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            st ^= st + v ^ st * seed;

            // The doubled and scaled st wraps before the signed comparison with 12.
            if ((st + st) * 31 <= 12) {
                y = y ^ y ^ (seed + st) * 817;
            } else {
                st += Integer.rotateLeft(st, y & 0x1f) - (seed + st);
            }

            int u = y - (((0x30e51c44 | seed) ^ 0x40) - (v + y) * 817);
            y = u * 820321348 + (seed + u);

            out[i] = Integer.rotateLeft(820321348, 26) ^ st ^ y;
        }

        // 选择排序，方向由 descending 决定
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // Each pass finds the smallest value in i to n - 1 (or the largest, when
                // descending) and swaps it into i. When it is already at i, the swap writes the
                // same value back.
                if (descending ? (out[j] > out[m]) : (out[j] < out[m])) {
                    m = j;
                }
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * A new MixHasher is created on every call, and its mixSingle result t is the only place v
     * enters. All later steps use t and seed, so two inputs with the same mixSingle value give the
     * same result.
     */
    public int mixValue(int v) {
        int t = new MixHasher().mixSingle(v);
        int m = seed ^ t;
        int b = Integer.bitCount(m) ^ 0x30e51a54;
        int x = b - m;

        int y = 820320852 - (b - t) - (b ^ seed);
        int w = y + b;

        // The low two bits of w * 517 choose which of b, x or y is adjusted before the final
        // combine.
        int op = w * 517 & 3;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    if (op != 3) {
                        b ^= b >>> (x & 0x1f) ^ (y + x) * 411;
                    } else {
                        x -= x ^ y;
                    }
                } else {
                    x += (b | x) ^ b & 0x84 ^ (Integer.reverse(seed) ^ y);
                }
            } else {
                b += b >>> (x & 0x1f) ^ b * b;
            }
        } else {
            y -= w + ((t | x) ^ x & 0xd);
        }

        // Parsed as (rotateLeft(rotateLeft(x, y & 0x1f) + rotateLeft(b, b & 0x1f), 10) - b) ^ x.
        return Integer.rotateLeft(Integer.rotateLeft(x, y & 0x1f) + Integer.rotateLeft(b, b & 0x1f), 10) - b ^ x;
    }

    /**
     * Maps up to 32 ints to the same number of scrambled ints in order; a null array gives an
     * empty array. st and x carry from one element to the next, so each output depends on all
     * earlier inputs.
     */
    public int[] scrambleInts(int[] values) {
        int st = seed;
        Integer.bitCount(st);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int x = 820321274;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = x - (Integer.bitCount(seed) ^ st);
            int u;
            // The test compares (st | v) ^ (st & 0x31a) with 16, because & binds tighter than ^;
            // only in the else branch does v enter u directly.
            if (((st | v) ^ st & 0x31a) != 16) {
                k ^= k;
                u = st >>> (k & 0x1f) ^ (Integer.highestOneBit(k) ^ st);
            } else {
                u = k ^ v;
            }
            int w = u ^ (u + k ^ (seed + u) * 493);
            st = (k | v) ^ k & 0x1e7;
            x = k + k;

            // Two rounds mix v and w into x, and each new x is rotated by its own low five bits
            // into st.
            for (int j = 2; j > 0; j--) {
                x = (x & 0x37 ^ (x | v)) + (w ^ x);
                st += Integer.rotateRight(x, x & 0x1f);
            }

            out[i] = w ^ (Integer.rotateLeft(x, 17) ^ st);
        }
        return out;
    }

    /**
     * Mixes one int with seed in a fixed number of steps and has no loop. v enters both at the
     * start, through m = seed ^ v, and at the end, added to x before the last rotation.
     */
    public int mixInt(int v) {
        int m = seed ^ v;
        int t = 0x30e51a22 ^ Integer.reverseBytes(m);
        int x = (m >>> 2) - (t + v) * 371;
        int y = t + m;
        int z = m + (y + x + ((y | x) ^ y & 0x19e));

        // This compares z rotated right by seed's low five bits (21 with the starting seed)
        // against z itself, using signed order.
        if (Integer.rotateRight(z, seed & 0x1f) >= z) {
            int r = Integer.rotateLeft(x, x & 0x1f);
            x -= r + (z + seed);
            y -= ((z | y) ^ z & 0x289) + (seed + z);
        } else {
            z += (x | x) ^ x & 0x129;
        }
        return Integer.rotateLeft(x + v, 14) + y ^ z;
    }

    /**
     * Builds a new LinkedHashMap whose keys are prefix + original key + a hex tag and whose values
     * are the stringified originals; null in gives an empty map and null pfx an empty prefix. The
     * tag depends on the state left by earlier entries, so the input map's iteration order changes
     * the keys. If two built keys collide, the later value replaces the earlier one but keeps the
     * first key's position.
     */
    public Map<String, String> rekeyEntries(Map<String, String> in, String pfx) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int x = 820321514;
        int y = bits ^ 0x30e51cea;
        Map<String, String> m = new LinkedHashMap<>();
        if (in == null) return m;
        String prefix = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf(Object) turns a null key into the text "null" rather than failing.
            String k = String.valueOf(e.getKey());
            int[] tab = new int[4];
            int u = x ^ (y + x) * 275;
            tab[0] = u ^ st;
            tab[1] = y >> (y & 0x1f);
            tab[2] = seed + st;
            tab[3] = Integer.lowestOneBit(st) ^ u;

            for (int j = 0; j < 4; j++) {
                y -= (st >> (seed & 0x1f)) + Integer.rotateLeft(u, tab[j] & 0x1f);
            }

            y -= Integer.rotateRight(u, u & 0x1f) + Integer.rotateRight(y, y & 0x1f);
            x = u - st * st;

            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 digits: -1
            // gives "ffffffff" and 0 gives "0". The variable length lets different originals build
            // the same key, as "a" + "1b" and "a1" + "b" both give "a1b".
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 1) + y ^ st);
            m.put(key, String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Groups up to 32 ints into TreeMap buckets keyed 0 to 9, so keys iterate in ascending order.
     * Each bucket holds v ^ y, not v itself, in input order, and keys that are never produced are
     * absent.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] nums) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int x = 820320757;
        int y = reversed ^ 0x30e519f5;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];

            for (int j = 0; j < 2; j++) {
                x += (st + st) * 945;
                y -= Integer.rotateRight(y, x & 0x1f) ^ (x + st) * 457;
            }

            // The low two bits of y rotated by seed's low five bits choose how st changes; op 1
            // leaves st as it is.
            int op = Integer.rotateLeft(y, seed & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    st = (y | x) ^ y & 0x58;
                }
            } else {
                st += (st | v) ^ st & 0x6e;
            }

            int sh = v & 0x1f;
            y = x >> sh ^ Integer.rotateRight(x, sh);
            int u = st * x - (x ^ y);
            st = y ^ u ^ u;
            x = u - (u - st - (u + v) * 807);

            // Clearing the sign bit makes the remainder fall in 0 to 9; for example, -1 becomes
            // 2147483647, giving key 7.
            int k = ((Integer.rotateLeft(x, 2) + y ^ st) & 0x7fffffff) % 10;

            List<Integer> bucket = g.get(k);
            if (bucket == null) {
                bucket = new ArrayList<>();
                g.put(k, bucket);
            }
            bucket.add(Integer.valueOf(v ^ y));
        }
        return g;
    }

    /**
     * Same contract as rekeyEntries: prefix + String.valueOf(key) + hex tag, with stringified
     * values, null giving an empty map, and insertion order kept. Here the tag also mixes in the
     * key's hashCode through z.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String pfx) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int x = 820321349;
        int y = reversed ^ 0x30e51c45;
        Map<String, String> m = new LinkedHashMap<>();
        if (in == null) return m;
        String prefix = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int z = x - seed - y * h;

            for (int i = 0; i < 2; i++) {
                // The two rounds compare bitCount(z) ^ st with the loop index, 0 and then 1, to
                // decide whether x or z is adjusted.
                if ((Integer.bitCount(z) ^ st) == i) {
                    x -= Integer.rotateRight(st, z & 0x1f) - ((z | st) ^ z & 0x67);
                } else {
                    z += ((x | st) ^ x & 0xef) + (z - z);
                }
            }

            y = (z ^ z) + z * st;
            x -= ((st | x) ^ st & 0x268) + (st ^ st);

            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 2) + y ^ st);
            m.put(key, String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Same clamping as expandToLongs: 0 to 64 packed longs, computed from a state seeded with the
     * unclamped count.
     */
    public List<Long> expandToLongsAlt(int count) {
        int t = seed ^ count;
        int bits = Integer.bitCount(t);
        int x = 820321196;
        int y = bits ^ 0x30e51bac;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int k = y * t - t * x;
            int op = (k ^ k) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            t ^= Integer.rotateRight(t, k & 0x1f);
                        } else {
                            k += Integer.reverse(t) ^ k;
                        }
                    } else {
                        t = ((t | k) ^ t & 0x107) - Integer.rotateRight(k, t & 0x1f);
                    }
                } else {
                    k -= (k + k) * 305;
                }
            } else {
                k *= t;
            }
            // The three-entry table is rebuilt each step from the current x and t before it is
            // folded into k.
            int[] tab = new int[] {
                Integer.rotateLeft(x, x & 0x1f),
                Integer.lowestOneBit(x) ^ t,
                (seed | t) ^ t & 0x3a7
            };
            for (int j = 0; j < 3; j++) {
                k += t * x - ((tab[j] | x) ^ x & 0x33);
            }

            int w = x - (k - t + (x >>> (seed & 0x1f)));
            // Arithmetic shift by seed's low five bits (21 with the starting seed), keeping the
            // sign-extended top 11 bits of k.
            y = k >> (seed & 0x1f);
            int z = w ^ (w * y ^ (seed ^ y));
            x = z ^ Integer.rotateRight(y, z & 0x1f);

            // Packs (rotateLeft(x, 19) ^ t ^ y) into the high 32 bits and x unsigned into the low
            // 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 19) ^ t ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, or an empty array for null, with x, y and k carried from byte
     * to byte.
     */
    public byte[] mixBytesTwo(byte[] bytes, int salt) {
        int k = salt ^ seed;
        int bits = Integer.bitCount(k);
        int x = 820320785;
        int y = bits ^ 0x30e51a11;
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte ch = bytes[i];
            y = (y ^ (Integer.bitCount(seed) ^ y) - ((seed | x) ^ x & 0x1a4)) + ((k + k) * 547 - (x >> (k & 0x1f)))
                    + (x + x);
            // Three rounds subtract (x | k) ^ (x & 0x162) from x; & binds before ^.
            for (int j = 0; j < 3; j++) {
                x -= (x | k) ^ x & 0x162;
            }
            out[i] = (byte) (Integer.rotateLeft(x, 9) ^ k ^ y);
        }
        return out;
    }

    /**
     * Reads up to 32 ints from last to first and sorts them into TreeMap buckets keyed 0 to 14.
     * Each bucket therefore lists its v ^ y values in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByMod15(int[] arr) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int x = 820321444;
        int y = bits ^ 0x30e51ca4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> mp = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[(n - 1) - i];
            int u = st - (Integer.lowestOneBit(x) ^ y);
            st = y + v;
            int w = x - (((x | v) ^ x & 0x33b) - (u << (u & 0x1f))) - (st ^ st);

            for (int j = 0; j < 3; j++) {
                // At j = 0 the shift is zero, so the first branch always runs. For j = 1 and 2, w
                // >> j equals w only when w is 0 or -1.
                if (w >> (j & 0x1f) == w) {
                    y ^= st * y - st * v;
                } else {
                    st ^= (st ^ j) - Integer.rotateLeft(y, st & 0x1f);
                }
            }
            int z = w + (seed + st);
            x = Integer.rotateLeft(z, z & 0x1f) + (seed + y);

            // The cleared sign bit keeps the key in 0 to 14.
            int key = ((Integer.rotateLeft(x, 2) - y ^ st) & 0x7fffffff) % 15;

            List<Integer> bucket = mp.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); mp.put(key, bucket); }
            bucket.add(Integer.valueOf(v ^ y));
        }
        return mp;
    }

    /**
     * Walks the first min(length, 64) chars in reverse and closes a chunk when the low three bits
     * of the mixed value are all zero. Joining the chunks gives the reversed prefix, and empty
     * input gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int st = seed;
        Integer.reverse(st);

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int x = 820321107;

        for (int i = 0; i < len; i++) {
            char ch = s.charAt((len - 1) - i);
            int u = (seed + st) * 487 ^ st >>> (x & 0x1f);
            int v = st ^ (Integer.lowestOneBit(ch) ^ st);
            int w = u - ((v ^ seed) - ((x | seed) ^ x & 0x314));
            x -= v * w - (w + w) * 777;

            // The product x * w wraps before the signed comparison with w.
            if (x * w <= w) {
                st = v ^ (x << (x & 0x1f)) + x * seed;
                x += (seed | st) ^ st & 0xed;
            } else {
                st = Integer.rotateLeft(x, ch & 0x1f) - (x - w);
            }

            cur.append(ch);
            if (((Integer.rotateLeft(x, 24) ^ st ^ w) & 7) == 0) { list.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Spreads the first 64 chars over 12 bins, adding 1 to 4 ((x & 3) + 1) to one bin per char.
     * The bin total therefore lies between len and 4 * len; "ab", for example, totals 2 to 8. Null
     * or empty input leaves all bins zero.
     */
    public int[] histogram12(String s) {
        int st = seed;
        int x = 0x30e51d26 ^ Integer.bitCount(st);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int u = st + (x >> (seed & 0x1f));
            int v = Integer.bitCount(ch) ^ x;
            int w = x * u;
            int d = v - w;
            // x - x is 0, so this branch runs whenever x is nonzero.
            if (x - x != x) {
                Integer.reverse(u);
                u += w;
            } else {
                x += ((x | d) ^ x & 0x297) + (d << (x & 0x1f));
            }
            int r = Integer.rotateLeft(u, x & 0x1f);
            st = u - (u + x) * 763;
            // Clearing the sign bit before % 12 keeps the index within 0 to 11.
            out[((Integer.rotateLeft(r, 14) ^ st ^ x) & 0x7fffffff) % 12] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Builds up to 32 state-derived values and insertion-sorts them, stably, by the same rule as
     * sortInts. The reassignment of v changes only the local copy and never the input array.
     */
    public int[] sortIntsVariant(int[] in, boolean descending) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int x = 820321559;
        int y = reversed ^ 0x30e51d17;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int k = x * v + (st >>> (st & 0x1f));
            for (int j = 0; j < 2; j++) {
                // Both rounds test y - st against the round index; k is replaced by y + y unless
                // the difference equals that index.
                if (y - st != j) {
                    k = y + y;
                } else {
                    k ^= Integer.bitCount(st) ^ st;
                }
            }
            int op = k - y & 3;
            int d;
            if (op != 0) {
                if (op != 1) {
                    d = st - (st + k) * 353;
                } else {
                    v = v + st - (st + k);
                    d = st ^ v;
                }
            } else {
                d = st ^ v;
            }
            st = d ^ ((k | k) ^ k & 0x26e ^ (seed ^ y));
            x = k + st;
            out[i] = Integer.rotateLeft(x, 8) - y ^ st;
        }
        // 插入排序，方向由 descending 决定
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 divided by |y| + 1, where y is an
     * int register. The divisor is at least 1 and both are finite, so 0.0 stays zero, NaN stays
     * NaN and infinities stay infinite; null gives an empty array.
     */
    public double[] weighDoubles(double[] vals) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int x = 820321459;
        int y = reversed ^ 0x30e51cb3;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits. For 1.0, whose pattern is
            // 0x3FF0000000000000, that is 0.
            int v = (int) Double.doubleToLongBits(vals[i]);
            int u = Integer.rotateRight(st, x & 0x1f) + (st + y);
            st = u - (u ^ y);

            for (int s = 2; s > 0; s--) {
                if (Integer.rotateLeft(st, st & 0x1f) > 21) {
                    y = y * st ^ (Integer.bitCount(v) ^ st);
                } else {
                    y -= (y + st) * 223;
                }
            }

            if ((st ^ x) > x) {
                st = (y + v) * 513 ^ st;
            } else {
                x ^= (y | 1) ^ y & 0x320 ^ Integer.rotateLeft(x, y & 0x1f);
            }

            int w = y + (y ^ y);
            y = w ^ w - x + (st >> (seed & 0x1f));
            x += x - v + Integer.rotateLeft(st, x & 0x1f);

            // Math.abs is taken on the double, so y = Integer.MIN_VALUE gives 2147483648.0 rather
            // than a negative divisor.
            out[i] = vals[i] * (((Integer.rotateLeft(x, 25) + y ^ st) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Same shape as weighDoubles, with a different mixing path: each output is vals[i] times 1 to
     * 128, divided by |y| + 1.
     */
    public double[] modulateDoubles(double[] vals) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int x = 820321416;
        int y = reversed ^ 0x30e51c88;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(vals[i]);
            int u = x ^ ((x | st) ^ x & 0x33e) - (y - y);
            int k;
            // The product st * y wraps before it is compared with 28.
            if (st * y == 28) {
                k = u + (((u | st) ^ u & 0x260) + (u + v));
                y ^= st * st;
            } else {
                k = u + (st - seed);
            }
            int[] tab = {k - k, (v | k) ^ k & 0x3c};
            for (int j = 0; j < 2; j++) {
                k -= tab[j] * st;
            }
            int w = y ^ (Integer.bitCount(k) ^ k ^ seed * k);
            x = k + st * st;
            y = w ^ (Integer.highestOneBit(st) ^ w) + Integer.rotateRight(st, st & 0x1f);
            st -= (x + x) * 299;
            out[i] = vals[i] * (((Integer.rotateLeft(x, 6) - y ^ st) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Like mixPair, it starts from the symmetric b ^ a ^ seed, but the branches and the result
     * read a alone.
     */
    public int mixPairAlt(int a, int b) {
        int s = b ^ a ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x30e51cad;
        int y = s - seed;
        // Parsed as 820321453 - ((820321453 - t) ^ (t >>> 13)), because - binds tighter than ^.
        int g = 820321453 - (820321453 - t ^ t >>> 13);

        int op = ((g | t) ^ g & 0x346) & 3;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    y += Integer.rotateLeft(t, g & 0x1f);
                } else {
                    t -= g + a - (g + g);
                }
            } else {
                g -= Integer.rotateRight(g, a & 0x1f) + (y ^ a);
            }
        } else {
            g *= seed;
        }

        int w = t + g * t;
        int h = w - (w - a - ((w | g) ^ w & 0x5f));
        // Parsed as rotateLeft(g - ((a | y) ^ (y & 0x37c) ^ (h >> (g & 0x1f))), 29) ^ y ^ h.
        return Integer.rotateLeft(g - ((a | y) ^ y & 0x37c ^ h >> (g & 0x1f)), 29) ^ y ^ h;
    }

    /**
     * Splits the first min(length, 64) chars in their original order, closing a chunk when bit 1
     * of the mixed value is 0. Joining the result gives back that prefix unchanged.
     */
    public List<String> splitSegments(String s) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int x = 820321350;
        int y = reversed ^ 0x30e51c46;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int u = st ^ (y >>> (seed & 0x1f)) - (Integer.bitCount(ch) ^ y);
            for (int j = 0; j < 4; j++) {
                x += y << (seed & 0x1f);
                u -= (u + j) * 437 - y * u;
            }
            int w = u - (Integer.rotateRight(x, seed & 0x1f) - (Integer.reverseBytes(seed) ^ y));
            x += Integer.rotateRight(y, seed & 0x1f);
            st = w + w;
            sb.append(ch);
            if (((Integer.rotateLeft(x, 3) ^ st ^ y) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Offsets |a| and |b| by 1 to 256 each and returns their gcd XORed with a mixed int. The int
     * is sign-extended, so a negative value flips the high word.
     */
    public long gcdReversed(int a, int b) {
        int s = a ^ b ^ seed;
        int t = Integer.reverse(s) + s * s;
        int x = Integer.rotateRight(820321341, a & 0x1f) + (t - a) ^ 0x30e51c3d;
        int y = s - ((t ^ seed) - (seed ^ s));
        int z = x + (x + t);
        // highestOneBit(0) is 0, so w is t ^ y.
        int w = t ^ (Integer.highestOneBit(0) ^ y);
        int k = y - (z + a + (seed ^ w));
        long p = Math.abs((long) a) + (k & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (k ^ Integer.rotateLeft(z, 12) + w);
    }

    /**
     * Hashes at most 16 rows of at most 16 cells each. Null rows are skipped, and each row's own
     * length sets its column count, so jagged grids are accepted.
     */
    public long hashGrid(int[][] grid) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int x = 820320782;
        int y = reversed ^ 0x30e51a0e;
        int rowCount = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rowCount; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are visited from the row's last column back to its first.
                int v = grid[i][cols - 1 - j];
                y = y >> (x & 0x1f) ^ st + x;
                for (int k = 0; k < 3; k++) {
                    y += st * x - (st >> (st & 0x1f));
                }
                x += Integer.reverseBytes(seed) ^ y ^ ((seed | x) ^ x & 0x242);
            }
        }
        // Packs (rotateLeft(x, 4) - y) ^ st into the high word and x unsigned into the low word. A
        // null or empty grid returns this packing of the starting registers.
        return (long) (Integer.rotateLeft(x, 4) - y ^ st) << 32 ^ x & 0xffffffffL;
    }

    public long gcdWithConst(int aVal, int bVal) {
        int s = aVal ^ bVal ^ seed;
        int t = Integer.bitCount(s) ^ 0x30e51d55;
        int u = s + (seed * 820321621 + (Integer.reverseBytes(aVal) ^ t));
        int x = u + (u >> 21 ^ 820321621 >> (u & 0x1f));
        Integer.reverseBytes(aVal);

        for (int i = 0; i < 3; i++) {
            // Three rounds XOR t with 369585846 - (820321621 - t), feeding each result into the
            // next.
            t ^= 369585846 - (820321621 - t);
        }

        int w = t + ((820321621 >> (t & 0x1f)) - (820321621 + t));
        int z = w ^ 820321621 << (w & 0x1f);
        int mod = x + (((z | z) ^ z & 0xf1) - Integer.rotateRight(z, aVal & 0x1f));

        long p = Math.abs((long) aVal) + (mod & 0xff) + 1L;
        // The second operand's offset is fixed at 86, while the first operand's offset (mod &
        // 0xff) + 1 comes from the mixed state; both stay at least 1.
        long q = Math.abs((long) bVal) + 85 + 1L;
        while (q != 0) {
            long r = p % q;
            p = q; q = r;
        }
        return p ^ (mod ^ Integer.rotateLeft(820321621, 30) + z);
    }

    /**
     * Buckets keyed 0 to 9, kept in a LinkedHashMap, so keys appear in the order they are first
     * produced rather than sorted. Input is read from last to first, and each bucket stores v ^ x.
     */
    public Map<Integer, List<Integer>> bucketByMod10Lin(int[] nums) {
        int st = seed;
        int x = Integer.bitCount(st) ^ 0x30e51a84;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[(n - 1) - i];

            // Parsed as x ^ (x + x), because + binds tighter than ^.
            int u = x ^ x + x;
            int sh = u & 0x1f;
            int z = st - (820320900 - u) - ((u + u) * 403 + (u >>> sh));

            if (z >> sh > 23) {
                st = z + (u >>> (z & 0x1f));
                u += seed + u;
            } else {
                st = z + ((0x30e51a84 | v) ^ 0x200);
            }
            x = u + (Integer.reverse(v) ^ st ^ (u ^ u));

            int k = ((Integer.rotateLeft(820320900, 23) - x ^ st) & 0x7fffffff) % 10;

            List<Integer> bucket = g.get(k);
            if (bucket == null) {
                bucket = new ArrayList<>();
                g.put(k, bucket);
            }
            bucket.add(Integer.valueOf(v ^ x));
        }
        return g;
    }

    /**
     * Same contract as rekeyEntries: a prefixed, hex-tagged copy in iteration order, with null map
     * or prefix read as empty. The tag mixes in each key's hashCode.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> in, String pfx) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int x = 820320796;
        int y = reversed ^ 0x30e51a1c;
        Map<String, String> m = new LinkedHashMap<>();
        if (in == null) return m;
        String prefix = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int z = y ^ (Integer.reverseBytes(seed) ^ y) + (y - y);

            // Two rounds with next = 1 and then 0; each either mixes the bit-reversed hash into x
            // or shifts st into z.
            for (int j = 2; j > 0; j--) {
                int next = j - 1;
                if (z - next > next) {
                    x = (Integer.reverse(h) ^ x) - (x >> (x & 0x1f));
                } else {
                    z ^= st << (x & 0x1f);
                }
            }

            Integer.reverse(z);
            Integer.reverseBytes(x);
            Integer.rotateRight(st, x & 0x1f);
            for (int j = 0; j < 4; j++) {
                x += z + x + (st + st);
            }
            x = (x ^ (z ^ z)) - (Integer.lowestOneBit(st) ^ st);
            y = z - (h + z) * 929;

            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 30) - y ^ st);
            m.put(key, String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Either x or y is replaced depending on a signed comparison of reverseBytes(a) ^ y with a.
     * The remainder follows the other gcd methods: offsets of 1 to 256, Euclid's loop, and a
     * sign-extended XOR.
     */
    public long gcdBranched(int a, int b) {
        int s = a ^ b ^ seed;
        int bits = Integer.bitCount(s);
        int x = 820321141;
        int y = bits ^ 0x30e51b75;
        if ((Integer.reverseBytes(a) ^ y) <= a) {
            x = (seed | s) ^ s & 0xab;
        } else {
            y = (s >> (y & 0x1f)) - (y & 0x330 ^ (seed | y));
        }
        int u = y + x;
        int w = x - (u + y) * 747;
        Integer.lowestOneBit(u);
        Integer.bitCount(w);
        for (int i = 0; i < 4; i++) {
            // Four rounds add u, shifted left by y's current low five bits, to y.
            y += u << (y & 0x1f);
        }
        int z = w + Integer.rotateRight(u, a & 0x1f);
        long p = Math.abs((long) a) + (u & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (u ^ Integer.rotateLeft(z, 30) + y);
    }

    /**
     * Chunks the reversed first 64 chars, closing a chunk when the low three bits of the mixed
     * value are zero, and returns the chunks as an array in list order.
     */
    public String[] splitToArray(String s) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int x = 820321626;
        int y = reversed ^ 0x30e51d5a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int u = x - (((y | ch) ^ y & 0x304) - (x + x));
            y += u - st;
            int w = u - (st * y ^ (u + ch) * 407);
            int z = y + w;
            int d;
            // The product z * 225 wraps before it is compared with st.
            if (z * 225 == st) {
                int t = st + z * 95;
                d = t * y ^ y - t;
            } else {
                d = st - (Integer.rotateRight(y, st & 0x1f) + (st ^ ch));
            }
            st = d - (w + ch);
            x = w - ((st | st) ^ st & 0xf4);
            sb.append(ch);
            if (((Integer.rotateLeft(x, 8) - y ^ st) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Offsets |a| by (k & 0xff) + 1 and |b| by (x & 0xff) + 1, takes their gcd, and XORs in k ^
     * rotateLeft(x, 20) ^ t.
     */
    public long gcdRotated(int a, int b) {
        int s = a ^ b ^ seed;
        int t = Integer.bitCount(s) ^ 0x30e51c39;
        int u = s + seed * 820321337;
        int x = 820321337 + ((t << 25) + (Integer.bitCount(a) ^ u));
        Integer.rotateLeft(t, a & 0x1f);
        // Both rounds use the same shift sh, and x is not changed inside the loop, so u is XORed
        // twice with one value per round of inputs.
        for (int i = 0; i < 2; i++) {
            int sh = x & 0x1f;
            u ^= Integer.rotateLeft(x, sh) + Integer.rotateLeft(t, sh);
        }
        int k = u - (u - seed - (x >> (t & 0x1f)));
        long p = Math.abs((long) a) + (k & 0xff) + 1L;
        long q = Math.abs((long) b) + (x & 0xff) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (k ^ Integer.rotateLeft(x, 20) ^ t);
    }

    /**
     * Returns min(length, 32) mixed bytes, or an empty array for null, with k, x and y carried
     * between bytes.
     */
    public byte[] churnBytes(byte[] input, int salt) {
        int k = salt ^ seed;
        int bits = Integer.bitCount(k);
        int x = 820321634;
        int y = bits ^ 0x30e51d62;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte ch = input[i];
            k ^= (k + y) * 853;
            // The do-while runs four times, j = 4 down to 1. The signed test on (k + x) * 843
            // picks whether y or x is updated.
            int j = 4;
            do {
                if ((k + x) * 843 >= k) {
                    y ^= k ^ x;
                } else {
                    x += (k + y) * 235 - (k + j);
                }
            } while (--j > 0);
            x = x + Integer.rotateRight(x, x & 0x1f) - (y + y + (k - ch));
            out[i] = (byte) (Integer.rotateLeft(x, 20) - y ^ k);
        }
        return out;
    }

    /**
     * The branch on (x + k) * 679 > w decides whether x is adjusted and how z is formed. z and k
     * then supply the 1-to-256 offsets for the gcd.
     */
    public long gcdShifted(int a, int b) {
        int s = a ^ b ^ seed;
        int t = Integer.reverse(s) ^ 0x30e51aa4;
        int u = s ^ (820320932 * s ^ 820320932 - a);
        int x = t + ((seed + 820320932) * 139 - (u << (u & 0x1f)));
        int w = u * 820320932;
        int sh = x & 0x1f;
        int k = 820320932 >> sh ^ x + w;
        Integer.rotateLeft(w, k & 0x1f);
        Integer.highestOneBit(seed);
        for (int j = 0; j < 3; j++) {
            k = Integer.rotateRight(k, sh) ^ w * k;
        }
        int z;
        if ((x + k) * 679 > w) {
            x -= k ^ a;
            z = w - (Integer.lowestOneBit(a) ^ w);
        } else {
            z = w + k + (x - x);
        }
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        long q = Math.abs((long) b) + (k & 0xff) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (z ^ Integer.rotateLeft(k, 21) + x);
    }

    /**
     * Folds one int with seed and fixed constants and has no loop or branch.
     */
    public int foldInt(int v) {
        int m = seed ^ v;
        int t = Integer.bitCount(m) ^ 0x30e51b4d;
        int u = m | 0x30e51b4d;
        int w = u ^ 0x241;
        int x = t - (((w | w) ^ w & 0x187) + (t + t) * 189) + ((u ^ 0x30e5190c) - (v ^ w));
        // Subtraction binds first, so this is (x - x) ^ x, which equals x.
        int y = x - x ^ x;
        return w + ((Integer.reverse(w) ^ w) + (0x30e51b4d ^ y)) ^ Integer.rotateLeft(820321101, 18) - y;
    }

    /**
     * Same contract as rekeyEntries. Here st accumulates (y + h) * 921 across entries, so each
     * key's tag depends on the hashes of all earlier keys.
     */
    public Map<String, String> rekeyMapMixed(Map<String, String> in, String pfx) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int x = 820320767;
        int y = bits ^ 0x30e519ff;
        Map<String, String> m = new LinkedHashMap<>();
        if (in == null) return m;
        String prefix = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int z = x - (seed + st + (x ^ y));
            for (int j = 4; j > 0; j--) {
                if (st << (y & 0x1f) < y) {
                    z ^= st - z;
                } else {
                    z = (z + y) * 843 ^ (y + st) * 247;
                }
            }
            st += (y + h) * 921;
            x = z - (z << (seed & 0x1f));
            if (Integer.rotateLeft(y, y & 0x1f) <= x) {
                x = st - h;
                st -= ((st | x) ^ st & 0x2c2) + (seed + x) * 905;
            } else {
                y ^= Integer.rotateLeft(y, x & 0x1f) + seed * st;
            }

            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 7) ^ st ^ y);
            m.put(key, String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Hashes the first 64 chars of s, with null read as empty, together with salt and seed, in
     * forward order.
     */
    public int hashTextAlt(String s, int salt) {
        int m = salt ^ seed;
        int bits = Integer.bitCount(m);
        int x = 820321580;
        int y = bits ^ 0x30e51d2c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // x - x is 0, so this subtracts y + m from y.
            y -= x - x + (y + m);
            x = (m ^ ch) - (Integer.highestOneBit(m) ^ y);
            Integer.reverse(ch);
            Integer.rotateRight(x, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                y += y - seed ^ y * x;
            }
            for (int j = 4; j > 0; j--) {
                x ^= x >>> (seed & 0x1f) ^ x;
            }
            m = Integer.rotateLeft(x, x & 0x1f);
        }
        // Parsed as (rotateLeft(x, 14) - y) ^ m.
        return Integer.rotateLeft(x, 14) - y ^ m;
    }

    /**
     * Maps up to 32 ints to as many outputs, with st, x and y carried between elements; a null
     * array gives an empty array.
     */
    public int[] transformArray(int[] in) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int x = 820321481;
        int y = reversed ^ 0x30e51cc9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            for (int j = 0; j < 3; j++) {
                int t = y + x ^ x * st;
                y = t - t;
            }

            int u = st + seed + Integer.rotateLeft(x, v & 0x1f);
            st = u + (x - u - ((x | u) ^ x & 0xb1));

            // The product x * y wraps before it is compared with 25.
            if (x * y != 25) {
                int t = x + (v * y ^ y << (x & 0x1f));
                x = t + (t - t ^ Integer.rotateRight(y, st & 0x1f));
            } else {
                st ^= x >>> (st & 0x1f) ^ y - y;
            }

            x -= x * x - Integer.rotateLeft(st, y & 0x1f);
            // Parsed as rotateLeft(x, 4) ^ st ^ y.
            out[i] = Integer.rotateLeft(x, 4) ^ st ^ y;
        }
        return out;
    }

    /**
     * Three table entries built from s, t and u are each XORed with s and subtracted from t before
     * the gcd offsets are formed.
     */
    public long gcdTabled(int a, int b) {
        int[] tab = new int[3];
        int s = a ^ b ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x30e51ca4;
        int u = 820321444 + (Integer.rotateRight(t, 4) - (s >> (s & 0x1f)));
        tab[0] = u * t;
        tab[1] = (u | s) ^ u & 0x15d;
        tab[2] = Integer.rotateLeft(s, t & 0x1f);
        for (int i = 0; i < 3; i++) {
            t -= tab[i] ^ s;
        }
        int x = t + (s + t);
        int y = u + (s - seed);
        int z = s ^ y * s;
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        long q = Math.abs((long) b) + (y & 0xff) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // Parsed as p ^ (z ^ (rotateLeft(y, 10) - x)), with the int sign-extended to long.
        return p ^ (z ^ Integer.rotateLeft(y, 10) - x);
    }

    /**
     * The low two bits of m * v choose which of x or y is adjusted. Four rotate-and-XOR rounds
     * then fold seed and w into y.
     */
    public int mixIntAlt(int v) {
        int m = seed ^ v;
        int reversed = Integer.reverseBytes(m);
        int x = 820320914;
        int y = reversed ^ 0x30e51a92;
        int op = m * v & 3;
        if (op != 0) {
            if (op != 1) {
                x = 820320914 - (Integer.reverseBytes(820320914) ^ y);
            } else {
                y ^= (y | v) ^ y & 0x28b;
            }
        } else {
            y -= Integer.reverse(seed) ^ y ^ seed * y;
        }
        int u = x + (seed + y) * 35;
        int w = m - Integer.rotateLeft(y, v & 0x1f);
        for (int j = 0; j < 4; j++) {
            y = Integer.rotateRight(y, seed & 0x1f) ^ seed + w;
        }
        int z = w * y - (y + v) * 381;
        // Parsed as (rotateLeft(u + ((v ^ u) + (highestOneBit(z) ^ u)), 25) - y) ^ z.
        return Integer.rotateLeft(u + ((v ^ u) + (Integer.highestOneBit(z) ^ u)), 25) - y ^ z;
    }

    /**
     * Hashes the first 64 chars of s from the last char back to the first, so it differs from
     * hashText in both traversal order and mixing.
     */
    public int hashTextReversed(String s, int salt) {
        int m = salt ^ seed;
        int bits = Integer.bitCount(m);
        int x = 820320813;
        int y = bits ^ 0x30e51a2d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int sh = m & 0x1f;
            int u = m ^ (y >>> sh) + (m >>> sh);
            for (int j = 0; j < 4; j++) {
                int t = (x ^ ch) - (y ^ x);
                // Each of the four rounds rebuilds u from x, y and the char alone, so only the
                // last round's value is kept.
                u = t - ((t + j) * 275 ^ y >> (t & 0x1f));
            }
            m = u ^ x + y;
            x += (m + m) * 927;
            y = Integer.rotateRight(y, y & 0x1f) + ((y | m) ^ y & 0x35a);
        }
        return Integer.rotateLeft(x, 16) + y ^ m;
    }

    /**
     * 返回最后一个命中 needle 的索引，没有则返回 -1。
     */
    public int indexOfMatchAlt(int[] data, int needle) {
        // Same contract as the Javadoc: the last index among the first 32 whose derived value
        // equals needle, or -1. The registers, and so the derived value, carry across elements.
        int m = seed ^ needle;
        int reversed = Integer.reverse(m);
        int x = 820321245;
        int y = reversed ^ 0x30e51bdd;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            y = (Integer.reverseBytes(m) ^ m) - (y << (seed & 0x1f));
            for (int j = 0; j < 4; j++) {
                y = (y ^ x) + (Integer.reverseBytes(x) ^ x);
                x += (Integer.lowestOneBit(x) ^ y) + (x + m) * 149;
            }
            int t = x - ((Integer.highestOneBit(y) ^ m) - ((x | v) ^ x & 0x379));
            x = t - ((m + y) * 669 - (v ^ t));
            m += x + x + (Integer.bitCount(seed) ^ x);
            Integer.lowestOneBit(y);
            for (int j = 0; j < 2; j++) {
                m -= (seed + y) * 771 ^ ((x | x) ^ x & 0x1ea);
            }
            // Parsed as ((rotateLeft(x, 29) - y) ^ m) == needle.
            if ((Integer.rotateLeft(x, 29) - y ^ m) == needle) pos = i;
        }
        return pos;
    }

    /**
     * Mixes up to 32 ints into as many outputs, carrying st, x and y between elements.
     */
    public int[] mixArray(int[] xs) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int x = 820321570;
        int y = bits ^ 0x30e51d22;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int u = x + ((Integer.lowestOneBit(x) ^ x) + (y >>> (y & 0x1f)));
            st -= u ^ seed;
            int j = 3;
            // The low two bits of st * st select how st, y or u is adjusted.
            int op = st * st & 3;
            int d;
            if (op != 0) {
                if (op == 1) {
                    st -= y >>> (seed & 0x1f);
                } else if (op == 2) {
                    y += u + v;
                } else {
                    d = y * v - (y << (v & 0x1f));
                    u -= d;
                }
            } else {
                d = (Integer.bitCount(v) ^ u) + (y << (u & 0x1f));
                u -= d;
            }
            int sh = v & 0x1f;
            x = u - (Integer.rotateLeft(y, sh) - Integer.rotateRight(st, sh));
            // The do-while runs three times, with j = 3, 2, 1; a signed comparison of y + j with
            // st chooses between the two updates.
            do {
                if (y + j > st) {
                    y -= Integer.rotateRight(y, sh) - (st << (y & 0x1f));
                } else {
                    x -= y >> (seed & 0x1f);
                }
            } while (--j > 0);
            y ^= Integer.highestOneBit(seed);
            out[i] = Integer.rotateLeft(x, 12) ^ st ^ y;
        }
        return out;
    }

    /**
     * Chunks the reversed first 64 chars and closes a chunk whenever the low bit of the mixed
     * value is 0. Joining the returned array gives that reversed prefix.
     */
    public String[] splitToArrayAlt(String s) {
        int st = seed;
        Integer.bitCount(st);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int x = 820320804;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int u = x * st ^ (seed ^ st);
            int sh = u & 0x1f;
            // x is the previous step's u, so each char's split decision depends on all earlier
            // ones.
            st ^= Integer.rotateRight(x, sh);
            int r = Integer.rotateRight(u, sh);
            int w = r + (r - ch + (Integer.reverseBytes(ch) ^ u));
            sb.append(ch);
            if (((st ^ Integer.rotateLeft(u, 24) + w) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
            x = u;
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Same contract as countStrings: trimmed word plus a 0-to-1f hex tag, counted in first-seen
     * order. The tag comes from a different mixing path, so the keys differ from countStrings for
     * the same input.
     */
    public Map<String, Integer> countStringsAlt(String[] words) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int x = 820321583;
        int y = reversed ^ 0x30e51d2f;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h = (w == null) ? 0 : w.hashCode();
            y = (y ^ (y ^ h)) + Integer.rotateRight(x, st & 0x1f);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 4; j++) {
                x += (st | x) ^ st & 0x1e0 ^ (x ^ y);
            }
            st ^= (seed | y) ^ y & 0x2b7 ^ (Integer.bitCount(x) ^ x);
            for (int j = 4; j > 0; j--) {
                y += (y + h) * 115 + st * y;
                x += y * st ^ st + st;
            }
            x += y;
            String key = ((w == null) ? "" : w.trim())
                       + Integer.toHexString((Integer.rotateLeft(x, 25) ^ st ^ y) & 0x1f);
            cnt.merge(key, 1, Integer::sum);
        }
        return cnt;
    }

    /**
     * Returns 0 to 64 packed longs, depending on count. j counts down to 0, so the last element is
     * mixed with j = 0.
     */
    public List<Long> expandReversed(int count) {
        int m = seed ^ count;
        int reversed = Integer.reverse(m);
        int x = 820320814;
        int y = reversed ^ 0x30e51a2e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] tab = new int[3];
            int j = n - 1 - i;
            tab[0] = (y + j) * 985;
            tab[1] = x + y;
            tab[2] = m - j;
            for (int k = 0; k < 3; k++) {
                m -= y ^ y ^ Integer.rotateRight(m, tab[k] & 0x1f);
            }
            int w = x + ((seed | x) ^ x & 0x12d);
            m -= (y + (m - j ^ (m + m) * 205) ^ m) + (j + w) * 507;
            for (int k = 0; k < 4; k++) {
                // Each round sets w to m, since w - (w - m) is m when the arithmetic wraps.
                w -= w - m;
            }
            x = w + ((m ^ seed) - ((w | seed) ^ w & 0x31c));
            y = Integer.rotateLeft(m, seed & 0x1f) + (x + x) * 521;
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 9) + y ^ m) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long; an empty or null array returns
     * the packing of the starting registers.
     */
    public long foldLongs(long[] ls) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int x = 820321198;
        int y = reversed ^ 0x30e51bae;
        int n = (ls == null) ? 0 : Math.min(ls.length, 32);
        for (int i = 0; i < n; i++) {
            long l = ls[n - 1 - i];
            // XORs the high half into the low half and keeps the low 32 bits; 0x0000000100000002
            // gives 3.
            int f = (int) (l ^ l >>> 32);
            int u = y + (x >>> (f & 0x1f));
            int w = u ^ (f ^ u ^ Integer.rotateRight(st, u & 0x1f));
            // x - x is 0, so this branch runs whenever x is non-negative.
            if (x - x <= x) {
                x += (Integer.bitCount(st) ^ x) + ((w - (w + st) * 363 | st) ^ st & 0xf6);
            } else {
                st ^= Integer.bitCount(w);
            }
            y = st << (st & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 14) + y ^ st) << 32 ^ x & 0xffffffffL;
    }

    /**
     * 返回最后一个命中 needle 的索引，没有则返回 -1。
     */
    public int indexOfMatchRotated(int[] data, int needle) {
        // Same last-hit rule as indexOfMatch: it scans up to 32 entries and returns -1 when
        // nothing matches.
        int m = seed ^ needle;
        int reversed = Integer.reverseBytes(m);
        int x = 820321185;
        int y = reversed ^ 0x30e51ba1;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int sh = v & 0x1f;
            int u = Integer.rotateLeft(y, sh) * m + x * m;
            for (int j = 4; j > 0; j--) {
                // Neither seed nor m changes inside this loop, so all four rounds take the same
                // branch.
                if ((Integer.reverse(seed) ^ m) > 12) {
                    x -= u - m;
                } else {
                    x ^= Integer.rotateLeft(x, seed & 0x1f) + (m + u) * 937;
                }
            }
            y = u ^ u >>> sh;
            for (int j = 0; j < 3; j++) {
                x = (x ^ y) - (x - x);
                y ^= (y ^ j) - (y + m) * 357;
            }
            x -= (v | y) ^ y & 0x248 ^ y * v;
            // Parsed as ((rotateLeft(x, 6) + y) ^ m) == needle.
            if ((Integer.rotateLeft(x, 6) + y ^ m) == needle) pos = i;
        }
        return pos;
    }

    /**
     * Starts from the symmetric b ^ a ^ seed, then runs three rounds that multiply x by seed and
     * shift u into it.
     */
    public int combineIntsAlt(int a, int b) {
        int s = b ^ a ^ seed;
        int reversed = Integer.reverse(s);
        int x = 820321070;
        int y = reversed ^ 0x30e51b2e;
        int u = s ^ (y ^ s);
        int w = y - (y << (seed & 0x1f) ^ Integer.rotateRight(820321070, u & 0x1f));
        Integer.reverseBytes(a);
        for (int i = 0; i < 3; i++) {
            x += seed * x + (u << (x & 0x1f));
        }
        // + and - bind before ^, so the last term is rotateLeft(reverse(x) ^ x, 24) - w; the other
        // terms XOR together.
        return u - seed ^ ((x | x) ^ x & 0xba) ^ u ^ Integer.rotateLeft(Integer.reverse(x) ^ x, 24) - w;
    }

    /**
     * Mixes up to 32 ints into as many outputs, carrying st, x and y between elements.
     */
    public int[] mixArrayAlt(int[] xs) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int x = 820320672;
        int y = reversed ^ 0x30e519a0;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int r = Integer.rotateRight(x, y & 0x1f);
            st -= x * v - Integer.rotateLeft(st, r & 0x1f);
            int u = r + (Integer.bitCount(v) ^ x ^ ((st | st) ^ st & 0x183));
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds compares u ^ x with 26 using signed order; x changes
                // each round, so the branch can differ between rounds.
                if ((u ^ x) >= 26) {
                    x ^= st >> (st & 0x1f);
                } else {
                    x += st ^ j;
                }
            }
            if ((st ^ st) < u) {
                x = x + seed * x - (st - v);
            } else {
                u += st - u - (x + st);
            }
            y = u ^ u * x + (seed + st);
            out[i] = Integer.rotateLeft(x, 30) - y ^ st;
        }
        return out;
    }

    /**
     * Combines a, b and seed in a fixed number of steps, without a data-dependent loop.
     */
    public int combineIntsBits(int a, int b) {
        int s = b ^ a ^ seed;
        int t = 0x30e51d08 ^ Integer.bitCount(s);
        Integer.reverse(seed);
        Integer.reverseBytes(a);
        // (s | s) is s, and & binds first, so u is s with bits 0, 6 and 8 cleared (0x141).
        int u = (s | s) ^ s & 0x141;
        for (int k = 1; k > 0; k--) {
            if (u + s != 6) {
                u ^= (s ^ u) + (Integer.reverse(t) ^ u);
            } else {
                s += (t | u) ^ t & 0x3c0;
            }
        }
        int w = Integer.rotateLeft(t, a & 0x1f) ^ t;
        // Parsed as s ^ (rotateLeft(u, 15) + w).
        return s ^ Integer.rotateLeft(u, 15) + w;
    }
}
