/*
 * Deterministic integer, byte, string and array transforms, all keyed by the public mutable
 * `state` field, which every method reads into locals and none writes back. Each call is a pure
 * function of its arguments and the current `state`: the same inputs give the same output until a
 * caller reassigns `state`. Array-style inputs are capped at 32 elements, strings at 64
 * characters, matrices at 16 by 16, and generated lists at 64 entries. Null inputs are treated as
 * empty. The splitters cut text into chunks at positions chosen by a running mix, and the sorting
 * methods finish with a stable insertion sort. Two methods fold in a greatest common divisor.
 */
package app.hash27;

import hashing18.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing, hashing, splitting and bucketing functions keyed by {@link #state}.
 */
public final class MixHasher3 {
    /**
     * Keys every method below; because it is public and non-final, assigning it between two calls
     * changes the output for the same arguments.
     */
    public int state = 997454;
    /**
     * Several methods have a parameter or local named `seed`, which shadows this field inside
     * those methods.
     */
    public final long seed = 70438230L;

    /**
     * Returns a long whose low bits come from the gcd of two adjusted magnitudes, XORed with a
     * 32-bit mix of x, y and `state`.
     */
    public long mixPair(int x, int y) {
        int t1 = x ^ y ^ state;
        int t2 = Integer.bitCount(t1) ^ 0x432cf76;
        int t3 = 0x432cf76 ^ t2 * x + (Integer.reverse(x) ^ 0x432cf76);
        // The switch selector is the low two bits of t1 squared, with wraparound; it decides which
        // of t1 or t3 is perturbed before the results are combined.
        switch (t1 * t1 & 3) {
            case 0:
                // Parses as (t1 - state) ^ (t2 >> (t1 & 31)), because subtraction binds tighter
                // than shift and shift binds tighter than XOR.
                t3 = t1 - state ^ t2 >> (t1 & 31);
                break;
            case 1:
                break;
            case 2:
                t1 += state ^ t3;
                break;
            case 3:
                t1 = t1 * t2 - (t2 ^ x);
                break;
            default:
                Integer.rotateRight(t3, x & 31);
        }

        Integer.bitCount(t1);
        Integer.lowestOneBit(state);
        Integer.bitCount(x);
        int res0 = t1 + t3;
        // res1 subtracts res0 shifted right, unsigned, by the low five bits of `state`; a shift of
        // 0 subtracts res0 unchanged.
        int res1 = t3 - (res0 >>> (state & 31));
        // Two passes, each subtracting res0's lowest set bit XOR t1 from res0.
        for (int i = 0; i < 2; i++) {
            res0 -= Integer.lowestOneBit(res0) ^ t1;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // plus the low byte keeps both operands at least 1, so the gcd loop never divides by zero.
        // Example: x=6, y=4, t1&0xFF=0, res1&0xFF=2 gives a=7, b=7 and a gcd of 7.
        long a = Math.abs((long) x) + (t1 & 0xFF) + 1L;
        long b = Math.abs((long) y) + (res1 & 0xFF) + 1L;
        // Euclid's algorithm: a ends up as the greatest common divisor
        while (b != 0L) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int expression (t1 ^ (rotateLeft(res1,3) - res0)) is sign-extended to long before
        // the XOR, so a negative mix flips all 32 high bits of the gcd.
        return a ^ (t1 ^ Integer.rotateLeft(res1, 3) - res0);
    }


    /**
     * Counts up to 32 tokens under keys built as the trimmed token plus a hex suffix from 0 to 1f.
     * The suffix depends on the running mix from earlier tokens, so the same token at different
     * positions can land under different keys. The LinkedHashMap keeps keys in first-seen order,
     * and a null token counts as "" with hash 0.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int s = state;
        int k = 70438461;
        int m = Integer.reverse(s) ^ 0x432ce3d;
        int n = (tokens == null ? 0 : Math.min(tokens.length, 32));
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int code = (tok == null ? 0 : tok.hashCode());
            s += Integer.rotateLeft(k, code & 31);
            // k - (m + k) equals -m in two's-complement arithmetic.
            int d = k - (m + k);
            int r = 1;
            // Runs exactly once, because r goes from 1 to 0; inside the body r is already 0, so d
            // ^ r is just d.
            while (r-- > 0) {
                // highestOneBit(d) ^ d clears d's top set bit; for d = 0 it stays 0.
                s = Integer.highestOneBit(d) ^ d;
                m += (d >>> (d & 31)) + (d ^ r);
            }
            k = d * code ^ s - m;
            // & binds tighter than ^, so ((k | k) ^ k & 0x142) is k with the bits of 0x142
            // cleared.
            m ^= (m ^ k) + ((k | k) ^ k & 0x142);
            String keyWord = tokens[i] == null ? "" : tokens[i].trim();
            // Masking with 31 limits the suffix to 0..31; for example 26 becomes "1a". Since keys
            // are plain concatenation, token "a1" with suffix "f" and token "a" with suffix "1f"
            // both give key "a1f" and share one count.
            String finalKey = keyWord + Integer.toHexString((Integer.rotateLeft(k, 13) + m ^ s) & 31);
            Integer v = result.get(finalKey);
            int val = (v == null ? 1 : v + 1);
            result.put(finalKey, val);
        }
        return result;
    }

    /**
     * Takes the first 64 characters and walks them backwards, so "abc" is consumed as c, b, a and
     * the chunks together spell the reversed prefix. A chunk closes after a character whenever bit
     * 1 of the running mix is clear, and any remainder becomes the last chunk. Null or empty text
     * gives an empty array.
     */
    public String[] splitChunks(String text) {
        int s = state;
        int k = 0x432cf90 ^ Integer.reverse(s);
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();

        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int mixed = s + k;
            // The branch compares the character's lowest set bit XOR s against 10; the result
            // picks how mixed is derived from k.
            if ((Integer.lowestOneBit(ch) ^ s) != 10) {
                int t = k ^ Integer.highestOneBit(k);
                mixed = t - (t + s + (t >> (state & 31)));
            } else {
                Integer.bitCount(k);
            }
            // hash combines mixed with both the running s and the original `state`.
            int hash = mixed * s ^ (state ^ s);

            // The low two bits of (highestOneBit(ch) ^ mixed) choose one of four updates to hash
            // or s.
            switch ((Integer.highestOneBit(ch) ^ mixed) & 3) {
                case 0:
                    hash += s - ch ^ hash - ch;
                    break;
                case 1:
                    hash -= mixed ^ mixed;
                    break;
                case 2:
                    // (mixed | mixed) ^ mixed & 0x41 is mixed with bits 0x41 cleared, subtracted
                    // from mixed times 218.
                    s ^= (mixed + mixed) * 109 - ((mixed | mixed) ^ mixed & 0x41);
                    break;
                default:
                    s ^= Integer.highestOneBit(mixed) ^ mixed ^ mixed >> (mixed & 31);
                    break;
            }

            // When mixed & 31 is 0, the shift is by 0 and step is 0.
            int step = mixed - (mixed >>> (mixed & 31));
            // Doubles s and adds step, so s feeds on itself across characters.
            s += step + s;
            k = hash + (step ^ ch);

            cur.append(ch);
            // Tests only bit 1 of the combined value; when it is clear, the characters gathered so
            // far, including ch, are emitted as one chunk.
            if (((Integer.rotateLeft(step, 7) + k ^ s) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Emits the trailing partial chunk, so no consumed character is dropped.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 values to one scrambled int, in input order. Each output also
     * depends on every earlier element through the carried t, s and m.
     */
    public int[] scrambleInts(int[] values) {
        int s = state;
        int t = 70438792;
        int m = Integer.reverse(s) ^ 0x432cf88;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Holds when v is 1 or t is 0, and in other cases where t * (v - 1) wraps to 0.
            if (t * v == t) {
                t ^= (m + m) * 865 - (state ^ s);
            }
            s -= s ^ t;
            int j = 4;
            // The do-while body runs four times (j = 4, 3, 2, 1). m ends as state * s using the s
            // from before the loop, since s does not change inside it.
            do {
                t -= t ^ v;
                m = state * s;
            } while (--j > 0);
            t -= Integer.lowestOneBit(s) ^ s;
            out[i] = Integer.rotateLeft(t, 31) - m ^ s;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns each. Null rows are skipped, and each row is cut to
     * its own length, so jagged matrices work. The state carried in s, mix and acc makes element
     * order matter.
     */
    public long hashMatrix(int[][] matrix) {
        int s = state;
        int acc = 70438453;
        int mix = Integer.reverseBytes(s) ^ 0x432ce35;
        int rows = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // A shift amount of s & 31 equal to 0 makes t equal to 2 * mix.
                int t = mix + (mix << (s & 31));
                if (t - state >= s) {
                    s = t ^ v;
                    acc = s - t - (Integer.reverseBytes(v) ^ t);
                } else {
                    acc ^= s * t;
                }
                int k = 3;
                // Three passes with k = 2, 1, 0. On the last pass acc << 0 equals acc, so the else
                // branch always runs then and updates s.
                while (k-- > 0) {
                    if (acc << (k & 31) != acc) {
                        t ^= t + t;
                    } else {
                        s += (state + s) * 413 - (acc + t) * 271;
                    }
                }
                // & binds before ^, so u is t ^ ((v | acc) ^ (acc & 0x336)).
                int u = t ^ ((v | acc) ^ acc & 0x336);
                mix = u - s * u;
            }
        }
        // The high word is (rotateLeft(acc,17) + mix) ^ s and the low word is acc. Masking acc
        // with 0xFFFFFFFFL stops sign extension from overwriting the high word.
        return (long) (Integer.rotateLeft(acc, 17) + mix ^ s) << 32 ^ acc & 0xFFFFFFFFL;
    }


    /**
     * Produces one byte per input byte for the first 32 bytes. The parameter `seed` shadows the
     * field and is XORed with `state` to form the starting key. Each byte's output also depends on
     * all earlier bytes through key, w and z.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int key = seed ^ state;
        int w = 70438500;
        int z = Integer.reverse(key) ^ 0x432ce64;
        int len = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];

            // z ^ z is 0, so t equals z, and w ^ w below is 0 too.
            int t = z - (z ^ z);
            z = t ^ ((key + t) * 245 ^ (w ^ w));

            int u = w + z * w;
            // b is a signed byte, but b & 31 keeps the shift in 0..31 even for negative bytes.
            w = u + (Integer.rotateLeft(u, state & 31) + (u >> (b & 31)));

            // The low two bits of (lowestOneBit(w) ^ key) choose which of key or w is updated.
            switch ((Integer.lowestOneBit(w) ^ key) & 3) {
                case 0:
                    key = z + w;
                    break;
                case 1:
                    key ^= state ^ z;
                    break;
                case 2:
                    w += b ^ w;
                    break;
                case 3:
                    w += key * key;
                    break;
                default:
                    w ^= Integer.bitCount(w);
                    break;
            }

            key ^= (key + w) * 661;
            // The cast keeps only the low 8 bits of the int mix.
            out[i] = (byte) (Integer.rotateLeft(w, 27) + z ^ key);
        }
        return out;
    }


    /**
     * Places the first 32 values, walked from last to first, into up to seven buckets keyed 0..6.
     * The TreeMap keeps keys ascending and only creates buckets that receive a value. Each list
     * holds v ^ m, not v itself, in walk order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int s = state;
        int k = 70439205;
        int m = Integer.reverseBytes(s) ^ 0x432d125;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // Parses as (s << ((m ^ (m << (m & 31))) & 31)) + ((s | v) ^ (s & 0x310)).
            int x = (s << ((m ^ m << (m & 31)) & 31)) + ((s | v) ^ s & 0x310);
            int y = x - (x * k - (s ^ s));

            // s is never reassigned in this method, so diff is always 0 and the XOR below leaves
            // the rotation unchanged.
            int diff = s - state;
            m = Integer.rotateRight(k, y + ((y >> (k & 31)) - (k + k)) & 31) ^ diff;
            // This is an arithmetic right shift, so k keeps its sign. Once k reaches 0 or -1,
            // further shifts leave it there.
            k >>= m & 31;

            // Clearing the sign bit keeps the remainder non-negative. For example, -1 becomes
            // 2147483647, and 2147483647 % 7 = 1.
            int bucket = ((Integer.rotateLeft(k, 14) ^ s ^ m) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The stored value is the input XORed with the current m, so the original value can be
            // recovered only with that m.
            list.add(v ^ m);
        }

        return buckets;
    }


    /**
     * Scrambles one int with `state` through fixed shifts, byte reversal and a branch on (z * v) &
     * 3.
     */
    public int scrambleInt(int v) {
        // Shift binds tighter than ^, so the right operand is (70438888 >>> (v & 31)) ^ (state ^
        // 0x432cfe8).
        int x = (Integer.reverseBytes(state ^ v) ^ 0x432cfe8) - (70438888 >>> (v & 31) ^ (state ^ 0x432cfe8));
        int y = Integer.reverseBytes(x) ^ x;
        // Parses as 0x432cfe8 ^ (y << (x & 31)).
        int z = 0x432cfe8 ^ y << (x & 31);
        switch (z * v & 3) {
            case 0:
                y += z + y;
                break;
            case 1:
                x ^= (state | z) ^ z & 0x222;
                break;
            case 2:
                x += x * x;
                break;
            case 3:
                y += (Integer.lowestOneBit(v) ^ x) + (z + x);
                break;
            default:
                z = Integer.rotateRight(z, state & 31) - (y ^ x);
                break;
        }
        return Integer.rotateLeft(z, 15) ^ y ^ x;
    }


    /**
     * Scrambles each of the first 32 values, then sorts the scrambled results. The output is a
     * sorted set of derived ints and keeps no link to input positions.
     */
    public int[] scrambleAndSortInts(int[] values, boolean descending) {
        int s = state;
        int k = 70438804;
        int m = Integer.reverseBytes(s) ^ 0x432cf94;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = k ^ (s + v ^ s * s);
            // Three passes with r = 2, 1, 0. At r = 0 the test is 0 >= 0, which is true, so the x
            // += branch always runs on the final pass.
            int r = 3;
            while (r-- > 0) {
                if (s * r >= r) {
                    x += s - v;
                } else {
                    s *= state;
                }
            }
            int base = state;
            int y = x + (x + base) * 105;
            // Compares s XOR `state` against the input value to choose between adjusting y and
            // adjusting m.
            if ((s ^ base) != v) {
                y -= (m ^ base) - Integer.rotateLeft(m, base & 31);
                s -= s ^ s;
            } else {
                m += m << (m & 31);
            }
            s ^= (y + s) * 285 ^ y * s;
            k = (s << (s & 31)) - (m + m);
            out[i] = Integer.rotateLeft(k, 19) + m ^ s;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }


    /**
     * Produces one byte per input byte for the first 32 bytes, keyed by the parameter `seed` XOR
     * `state`. Bytes affect later outputs only through z and key.
     */
    public byte[] scrambleBytesRotated(byte[] data, int seed) {
        int key = seed ^ state;
        int w = 70439064;
        int z = Integer.reverse(key) ^ 0x432d098;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int r = 4;
            do {
                // w - (highestOneBit(w) ^ w) equals highestOneBit(w), so this adds w's top set bit
                // to z, or 0 when w is 0.
                z = z + w - (Integer.highestOneBit(w) ^ w);
                // w ^ (reverse(state) ^ w) cancels w, leaving w equal to Integer.reverse(state)
                // after every pass of this four-pass loop.
                w ^= Integer.reverse(state) ^ w;
            } while (--r > 0);
            z = (z + (b + z) * 169 + w) * 147 ^ Integer.rotateRight(key, state & 31);
            int s = state;
            // Mixes the input byte into w indirectly, through key and the z from the previous
            // step.
            w = w - w * s + s * key;
            out[i] = (byte) (Integer.rotateLeft(w, 6) + z ^ key);
        }
        return out;
    }


    /**
     * Folds one int into another using `state`, with a branch that depends on whether an unsigned
     * shift of w is smaller than w.
     */
    public int foldInt(int v) {
        int x = state ^ v;
        int w = 70438968;
        int z = Integer.reverse(x) ^ 0x432d038;
        int r = 3;
        // Three passes with r = 2, 1, 0. On the last pass the else branch XORs x with z * 0, which
        // changes nothing.
        while (r-- > 0) {
            if (w >> (x & 31) >= x) {
                w ^= x * x;
            } else {
                x ^= z * r;
            }
        }
        int p = x ^ Integer.rotateRight(w, state & 31);
        int s = state;
        int q = z + (((z | v) ^ z & 0x116) - (p ^ s));
        int u = p - (q - v);
        int res;
        // For negative w an unsigned shift gives a non-negative value and a shift of 0 leaves w
        // unchanged, so this branch runs only when w > 0 and state & 31 is non-zero.
        if (w >>> (s & 31) < w) {
            u = u ^ Integer.reverseBytes(q) ^ v * u;
            res = w + (Integer.bitCount(w) ^ u ^ u * u);
        } else {
            res = (q ^ s) - v * u;
        }
        int current = state;
        // Parses as ((current | res) ^ (res & 0x3b4)) ^ (res - current) ^ u.
        int f = (current | res) ^ res & 0x3b4 ^ res - current ^ u;
        return f ^ Integer.rotateLeft(res, 26) - (q >>> (f & 31) ^ q >>> (res & 31));
    }


    /**
     * Splits the first 64 characters in forward order. A chunk closes whenever bits 1 and 2 of the
     * running mix are both clear, and any remainder becomes the final chunk. Null or empty text
     * gives an empty array.
     */
    public String[] splitChunksForward(String text) {
        int k = 70438684;
        int m = Integer.reverse(state) ^ 0x432cf1c;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();

        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int r = 4;
            while (--r > 0) {
            }
            k ^= m - m;
            // (k | k) ^ k & 0x1b7 is k with bits 0x1b7 cleared; the second operand subtracts k
            // without its lowest set bit, minus m rotated right by k.
            int t = (m ^ k) + ((k | k) ^ k & 0x1b7)
                    - ((Integer.lowestOneBit(k) ^ k) - Integer.rotateRight(m, k & 31));
            // Multiplying by 817 before masking makes the selector depend on the low two bits of k
            // + ch.
            switch ((k + ch) * 817 & 3) {
                case 0:
                    t ^= t * m + (m ^ t);
                    break;
                case 1:
                    k += (m + ch) * 603 - (t + t);
                    break;
                case 2:
                    t ^= (Integer.highestOneBit(t) ^ k) - (Integer.highestOneBit(ch) ^ t);
                    break;
                case 3:
                    k -= t + t;
                    break;
                default:
                    m += ((t | k) ^ t & 0x1c8) - (Integer.lowestOneBit(k) ^ t);
                    break;
            }

            cur.append(ch);
            // Mask 6 tests bits 1 and 2 together, so a chunk is emitted only when both are zero.
            if (((Integer.rotateLeft(k, 19) + m ^ t) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }


    /**
     * Finishes a hash by mixing h with `state`, h's bit count and a fixed rotated constant.
     */
    public int finalizeHash(int h) {
        int x = state ^ h;
        int y = Integer.bitCount(x) ^ 0x432cdf4;
        // Addition binds tighter than ^, so z is y ^ ((bitCount(h) ^ 0x432cdf4) + (x ^ y)).
        int z = y ^ (Integer.bitCount(h) ^ 0x432cdf4) + (x ^ y);
        int s = state;
        int p = x ^ (z ^ s) + (z - h);
        // When z & 31 is 0, z << 0 equals z and q is 0.
        int q = z - (z << (z & 31));
        // Parses as rotateLeft(70438388, s & 31) ^ (q + p) ^ q.
        int r = Integer.rotateLeft(70438388, s & 31) ^ q + p ^ q;
        return p ^ Integer.rotateLeft(70438388, 18) + r;
    }


    /**
     * Counts up to 32 tokens like the token counter above but with a different running mix. The
     * key is the trimmed token plus a hex suffix from 0 to 1f, and a null token counts as "". Keys
     * stay in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] tokens) {
        int lo = state;
        int k = 70438623;
        int hi = Integer.reverseBytes(lo) ^ 0x432cedf;

        int n = (tokens == null ? 0 : Math.min(tokens.length, 32));

        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int h = (s == null ? 0 : s.hashCode());

            int r = Integer.rotateLeft(k, hi & 31);

            // The ternary picks between two combinations of lo and hi depending on whether the
            // rotated k exceeds 29.
            int a = lo - (r > 29
                    ? lo + lo ^ state + hi
                    : (Integer.highestOneBit(1) ^ hi) - Integer.rotateRight(k, lo & 31));

            int b = a ^ a + k - (a ^ k);

            int c = k - (Integer.lowestOneBit(k) ^ k) - ((state ^ hi) - (Integer.reverse(h) ^ hi));

            // Four passes, each feeding c into b and b back into c through hi.
            for (int j = 4; j > 0; j--) {
                int w = hi ^ b;
                c -= w - ((hi | c) ^ hi & 0x356);
                b -= ((c | c) ^ c & 0x14d) + w;
            }

            lo = b - (hi ^ h);

            k = state + lo;

            // s, which held the raw token for hashing, is reused here for the trimmed key text.
            s = tokens[i];
            s = (s == null ? "" : s.trim());

            String key = s + Integer.toHexString((Integer.rotateLeft(k, 16) - hi ^ lo) & 31);

            Integer old = result.get(key);
            result.put(key, (old == null ? 1 : old + 1));
        }

        return result;
    }


    /**
     * Spreads the first 64 characters over eight counters. Each character adds 1 to 4 to one slot,
     * so a 10-character string yields a total between 10 and 40. Null or empty text gives all
     * zeros.
     */
    public int[] histogramOfChars(String text) {
        int hash = state;
        int mix = Integer.reverse(hash) ^ 0x432cf24;

        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);

        int[] hist = new int[8];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // mix and `state` do not change inside this loop, so the same branch runs on all three
            // passes for a given character.
            for (int j = 0; j < 3; j++) {
                int base = state;
                if ((mix ^ base) >= 70438692) {
                    hash ^= (base + hash) * 267 - (70438692 + mix);
                } else {
                    hash -= (Integer.lowestOneBit(mix) ^ hash) - hash * j;
                }
            }

            mix = 70438692 - c + Integer.rotateLeft(hash, 4);
            int t = hash - hash * hash;
            hash = t + ((mix + t) * 693 - (mix + mix) * 947);

            // Clearing the sign bit keeps the index in 0..7, and (mix & 3) + 1 makes the weight 1,
            // 2, 3 or 4.
            hist[((Integer.rotateLeft(70438692, 11) - mix ^ hash) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return hist;
    }


    /**
     * Hashes the first 64 characters in order with a key formed from the parameter `seed` XOR
     * `state`.
     */
    public int hashStringWithSeed(String text, int seed) {
        int key = (seed ^ state);

        int mix = 70439134;
        int alt = Integer.reverseBytes(key) ^ 0x432d0de;

        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            Integer.rotateLeft(alt, mix & 31);
            int t = alt + c;
            mix ^= Integer.lowestOneBit(mix) ^ t;

            // & binds before ^, so the left side is alt ^ (alt & 0x75), which is alt with bits
            // 0x75 cleared, compared against t.
            if (((alt | alt) ^ alt & 0x75) != t) {
                alt -= mix - mix;
                key = (alt | alt) ^ alt & 0x275 ^ t;
            } else {
                key = (alt >> (c & 31) ^ mix >>> (state & 31)) + t;
            }

            // Each of three passes sets key to 2 * key + state and mix to 2 * mix - k, with
            // wraparound.
            for (int k = 0; k < 3; k++) {
                key += state + key;
                mix += mix - k;
            }
        }

        return Integer.rotateLeft(mix, 24) + alt ^ key;
    }



    /**
     * Walks the first 64 characters backwards, so chunks together spell the reversed prefix. A
     * chunk closes when bit 2 of the running mix is clear, and the remainder becomes the last
     * chunk. Null or empty text gives an empty list.
     */
    public List<String> splitWords(String text) {
        int seed = state;
        int mix = 70438907;
        int alt = Integer.bitCount(seed) ^ 0x432cffb;

        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            mix += (mix ^ alt) - (mix >>> (state & 31));
            int t = seed ^ (Integer.bitCount(alt) ^ alt) + Integer.rotateLeft(mix, seed & 31);
            int shift = t & 31;
            // Here `seed` is a local copy of `state`, not the field, and it is updated on every
            // character.
            seed = t - (t << shift ^ mix << shift);

            int r = 2;
            while (r-- > 0) {
                alt = (alt + alt) * 25 - (alt + seed) * 795;
                mix = (alt >>> (mix & 31)) - (alt + seed) * 65;
            }

            alt -= (alt + c) * 13;

            cur.append(c);
            // Mask 4 tests bit 2 only.
            if (((Integer.rotateLeft(mix, 20) - alt ^ seed) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }


    /**
     * Mixes two ints with `state`, gathering four shifted or rotated values and folding each one
     * into h.
     */
    public int mixPairInt(int x, int y) {
        int[] arr = new int[4];
        int h = y ^ x ^ state;

        int b = Integer.reverse(h) ^ 0x432cdd8;
        int c = b - Integer.rotateRight(b, 24);
        int d = 70438360 + ((h + x) * 665 ^ (Integer.reverse(70438360) ^ h));
        int res = d ^ d * x - d * c;

        int shift = x & 31;
        arr[0] = c >>> shift;
        int s = state;
        arr[1] = (res + s) * 831;
        arr[2] = c >>> (s & 31);
        arr[3] = Integer.rotateRight(res, shift);

        for (int i = 0; i < 4; i++) {
            // Parses as h -= (c >>> (arr[i] & 31)) ^ (c ^ h).
            h -= c >>> (arr[i] & 31) ^ (c ^ h);
        }

        return Integer.rotateLeft(res, 25) - c ^ h;
    }


    /**
     * Hashes the first 64 characters from last to first, keyed by `key` XOR `state`.
     */
    public int hashStringKeyed(String s, int key) {
        int k = (key ^ state);

        int mix = 70438717;
        int alt = Integer.bitCount(k) ^ 0x432cf3d;

        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);

        for (int j = 0; j < n; j++) {
            char c = str.charAt(n - 1 - j);

            int t = mix - ((k | alt) ^ k & 0x30e);
            mix = t + (t + k) * 313;
            int i = 3;
            // For i = 2 and 1, bitCount(i) is 1, so (1 ^ mix) != mix and mix is updated. For i =
            // 0, bitCount is 0, the test fails, and alt is reset to k - state.
            while (i-- > 0) {
                if ((Integer.bitCount(i) ^ mix) != mix) {
                    mix -= Integer.highestOneBit(state) ^ mix ^ mix + k;
                } else {
                    alt = k - state;
                }
            }

            // The character enters the hash only through the rotation of alt by c & 31.
            k = Integer.reverse(k) ^ mix ^ Integer.rotateLeft(alt, c & 31);
        }

        return Integer.rotateLeft(mix, 17) ^ k ^ alt;
    }


    /**
     * Starts from HashMixer8.mixSeed(x), called on a new HashMixer8 each time, XORed with `state`,
     * then mixes it through four passes.
     */
    public int mixWithHelper(int x) {
        int s = new HashMixer8().mixSeed(x) ^ state;

        int acc = Integer.reverseBytes(s) ^ 0x432d00a;

        int mix = 70438922 - (Integer.rotateLeft(s, acc & 31) ^ (state + acc) * 659) ^ (Integer.reverse(s) ^ acc);

        int i = 4;
        // The body runs four times. Each pass doubles s and adds mix, and folds a rotation of mix
        // into acc.
        do {
            acc += Integer.rotateRight(mix, state & 31) ^ ((s | mix) ^ s & 0x132);
            s += mix + s;
        } while (--i > 0);

        int t = acc ^ ((state | mix) ^ mix & 0x57) + (mix ^ acc);
        return s ^ Integer.rotateLeft(mix, 12) + t;
    }

    /**
     * Produces min(64, max(0, n)) longs, so n = 100 gives 64 entries and n = -5 gives an empty
     * list. Each entry packs a mixed high word over acc in the low word.
     */
    public List<Long> generateLongs(int n) {
        int x = state ^ n;
        int acc = 70438418;
        int mix = Integer.bitCount(x) ^ 0x432ce12;

        List<Long> list = new ArrayList<Long>();

        int up = Math.min(64, Math.max(0, n));

        for (int i = 0; i < up; i++) {
            // arr is rebuilt each iteration from the current mix and acc before the inner loop
            // starts changing mix.
            int[] arr = {mix ^ acc, acc >>> (state & 31), mix ^ mix, (mix + x) * 603};

            for (int j = 0; j < 4; j++) {
                mix -= acc * acc ^ (arr[j] ^ mix);
            }

            // Parses as x ^ (x + x).
            int t = x ^ x + x;
            acc += state + t + acc * acc;
            x = t - (acc ^ t ^ ((mix | acc) ^ mix & 0x2b3));

            // The mask keeps acc in the low 32 bits without sign-extending into the high word.
            list.add((long) (Integer.rotateLeft(acc, 8) + mix ^ x) << 32 ^ acc & 0xFFFFFFFFL);
        }

        return list;
    }



    /**
     * Mixes one int with `state` through reversals, a multiply by 451 and a single conditional
     * step.
     */
    public int mixRound(int v) {
        int a = state ^ v;
        int b = Integer.reverse(a) ^ 0x432ce35;
        int c = (0x432ce35 | a) ^ a & 0x1da ^ 0x432ce10;

        int d = b - ((a >> (v & 31)) - (state + a) * 451);
        int e = d ^ a + a + (d ^ a);
        int f = e - (a * v ^ (Integer.reverse(e) ^ c));

        // Runs exactly once, as i goes from 1 to 0.
        int i = 1;
        while (i-- > 0) {
            if (c - a < a) {
                f ^= (state + f) * 395;
            } else {
                // state ^ a XORed into a cancels a, leaving a equal to `state`.
                a ^= state ^ a;
            }
        }

        return a ^ Integer.rotateLeft(c, 1) + (a - v ^ f);
    }


    /**
     * Scrambles the first 32 values into derived ints, carrying unique, t and mix across elements,
     * then insertion-sorts them. out.length equals n.
     */
    public int[] insertionSortIntsMixed(int[] values, boolean descending) {
        int unique = state;
        int t = 70439185;
        int mix = Integer.reverseBytes(unique) ^ 0x432d111;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];

            int j = 4;
            // Four passes, each rotating t by mix & 31 and mixing in `unique`.
            while (j-- > 0) {
                int shift = mix & 31;
                int u = t + (Integer.rotateLeft(t, shift) ^ unique >>> (t & 31));
                t = u + (mix >>> shift ^ unique + u);
            }
            int p = mix + Integer.rotateRight(unique, mix & 31) + t + (unique + unique);
            int base = state;
            int q = unique + ((unique + base) * 541 ^ p >> (t & 31));
            mix = q >> (p & 31) ^ base * q;

            for (j = 0; j < 4; j++) {
                // Four passes that either rescale mix or shift t into q, depending on how (q + q)
                // * 733 compares with mix.
                if ((q + q) * 733 > mix) {
                    mix = (mix + state) * 963;
                } else {
                    q -= t << (q & 31);
                }
            }

            unique = q ^ (q + t) * 265;

            out[i] = Integer.rotateLeft(t, 10) + mix ^ unique;
        }


        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The explicit break ends the shift once the element belongs after out[j]; equal
            // values stop the shift, so the sort is stable.
            while (j >= 0) {
                if (descending ? out[j] < key : out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Scrambles the first 32 values with a multiplier and mask carried across elements, then
     * insertion-sorts them stably in the chosen direction.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int mul = 70439164;
        int v = Integer.reverseBytes(state) ^ 0x432d0fc;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int cur = values[i];
            int s = state;

            int mixed = v * mul - (mul ^ s);
            // Parses as (mixed | mul) ^ (mixed & 0xFC).
            v = (mixed | mul) ^ mixed & 0xFC;

            // Only selector 0 brings the input value cur into v; selector 1 changes mul and the
            // others rotate v.
            switch (mixed * v & 3) {
                case 0:
                    v = mixed ^ cur;
                    break;
                case 1:
                    mul = Integer.rotateRight(v, mul & 31) + mul * mixed;
                    break;
                default:
                    v = Integer.rotateRight(v, s & 31) ^ v;
                    break;
            }

            res[i] = (mixed ^ (v ^ mixed) + (Integer.bitCount(mixed) ^ mul)) + (mul ^ v)
                    ^ Integer.rotateLeft(mul, 19) - v;
        }

        for (int i = 1; i < res.length; i++) {
            int key = res[i];
            int j = i - 1;
            while (j >= 0) {
                if (descending ? res[j] < key : res[j] > key) {
                    res[j + 1] = res[j];
                    j--;
                } else {
                    break;
                }
            }
            res[j + 1] = key;
        }

        return res;
    }

    /**
     * Places the first 32 values, walked from last to first, into up to 13 buckets keyed 0..12.
     * Keys stay ascending, and each list holds v ^ temp in walk order.
     */
    public Map<Integer, List<Integer>> bucketByHash13(int[] values) {
        int seed = state;
        int temp = 0x432ce4b ^ Integer.reverseBytes(seed);

        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            int rotated = Integer.rotateRight(seed, temp & 31);
            temp -= Integer.rotateRight(temp, state & 31) + (seed ^ temp);

            int j = 3;
            int base;
            // Both current and base are `state`, so seed ^ (seed ^ state) ^ state is 0. Every pass
            // therefore sets seed to rotateLeft(rotated, state & 31). The do-while runs at least
            // once, so base is assigned before it is read below.
            do {
                int current = state;
                int rl = Integer.rotateLeft(rotated, current & 31);
                base = state;
                seed = (seed ^ (seed ^ current) ^ base) + rl;
            } while (--j > 0);

            int mixed = rotated ^ Integer.highestOneBit(base);
            seed ^= ((seed | mixed) ^ seed & 0xbb) + (mixed + seed) * 151;

            // Clearing the sign bit keeps the remainder in 0..12.
            int bucket = ((Integer.rotateLeft(mixed + ((Integer.reverseBytes(v) ^ seed) + (seed >> (seed & 31))), 6)
                    - temp ^ seed) & 0x7fffffff) % 13;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }

            list.add(v ^ temp);
        }
        return buckets;
    }


    /**
     * Hashes up to 32 longs in order, first folding each long to an int by XORing its high half
     * into its low half.
     */
    public long hashLongs(long[] values) {
        int s = state;
        int t = 70438714;
        int acc = Integer.bitCount(s) ^ 0x432cf3a;

        int n = (values == null ? 0 : Math.min(values.length, 32));

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Example: v = 0x0000000100000002L gives v >>> 32 = 1 and (int)(v ^ 1) = 3.
            int part = (int) (v ^ v >>> 32);

            int p = s - (Integer.rotateRight(s, state & 31) - (s >>> (acc & 31)));
            int q = state + p + Integer.rotateLeft(p, part & 31);
            s = p - Integer.rotateLeft(q, p & 31);

            int r = 4;
            // Four passes. Each sets q from acc and part, then moves s by q - acc.
            while (r-- > 0) {
                q = acc + part - (acc << (q & 31));
                s += q - s + (s - acc);
            }

            acc -= ((state | acc) ^ acc & 0x16e) + (q + s);
            t = (acc | q) ^ acc & 0x25f;
        }

        // t becomes the low word, and the high word is rotateLeft(t, 4) ^ s ^ acc.
        return (long) (Integer.rotateLeft(t, 4) ^ s ^ acc) << 32 ^ t & 0xFFFFFFFFL;
    }



    /**
     * Hashes up to 16 rows of up to 16 columns, reading each row right to left. Null rows are
     * skipped, and jagged rows are cut to their own length.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int mix = state;
        int t = 70438419;
        int acc = Integer.reverseBytes(mix) ^ 0x432ce13;

        int rows = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] arr = matrix[i];
            if (arr == null) {
                continue;
            }
            int cols = Math.min(arr.length, 16);
            for (int j = 0; j < cols; j++) {
                int o = matrix[i][cols - 1 - j];

                int m = 2;
                do {
                    // acc - mix differs from acc exactly when mix is non-zero.
                    if (acc - mix != acc) {
                        acc ^= Integer.reverseBytes(t) ^ mix ^ (state + acc) * 841;
                    } else {
                        mix ^= (state + mix) * 449 ^ (mix ^ acc);
                    }
                } while (--m > 0);
                Integer.rotateLeft(mix, state & 31);
                // The element enters only through its lowest set bit, so values that share a
                // lowest set bit, such as 4 and 12, affect acc the same way here.
                acc = Integer.rotateRight(t, t & 31) - (Integer.lowestOneBit(o) ^ t);
                t = (t + acc) * 219;

                mix = state ^ acc;
            }
        }

        return (long) (Integer.rotateLeft(t, 28) ^ mix ^ acc) << 32 ^ t & 0xFFFFFFFFL;
    }


    /**
     * Splits the first 64 characters in order. A chunk closes when bits 0 and 2 of the running mix
     * are both clear (mask 5), and the remainder becomes the last chunk. Null or empty text gives
     * an empty list.
     */
    public List<String> splitByMask5(String s) {
        int mix = state;
        int t = 70438745;
        int acc = Integer.reverse(mix) ^ 0x432cf59;

        String src = (s == null ? "" : s);
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();

        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);

            int j = 2;
            while (j-- > 0) {
                int current = state;
                t ^= (acc ^ ch) + (t ^ current);
                mix = acc * current;
            }

            int base = state;
            acc += (acc + base) * 589 ^ (acc ^ t);
            int u = t + (base ^ acc ^ (acc + mix) * 935);

            int k = 4;
            // The do-while body runs four times. The branch compares acc ^ `state` with 23 and
            // either grows u or resets mix.
            do {
                int current = state;
                if ((acc ^ current) >= 23) {
                    u += current * u - (acc ^ u);
                } else {
                    mix = (acc | u) ^ acc & 0x2c8;
                }
            } while (--k > 0);

            // u ^ u is 0, so t becomes u.
            t = u + (u ^ u);

            cur.append(ch);
            if (((Integer.rotateLeft(t, 23) + acc ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }


    /**
     * The parameter `seed` serves both as key material, XORed with `state`, and as the count. The
     * list has min(64, max(0, seed)) entries, so any seed of 0 or less gives an empty list. idx
     * counts down from up - 1 to 0.
     */
    public List<Long> generateLongSeq(int seed) {
        int k = seed ^ state;
        int alt = 70438591;
        int mix = Integer.reverse(k) ^ 0x432cebf;

        List<Long> list = new ArrayList<Long>();
        int up = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < up; i++) {
            int idx = up - 1 - i;

            int t = mix + ((mix | idx) ^ mix & 0x39);

            // Compares t rotated right by alt & 31 with alt to choose between updating alt and
            // updating k.
            if (Integer.rotateRight(t, alt & 31) == alt) {
                t = Integer.rotateLeft(t, idx & 31);
                alt ^= k + t;
            } else {
                k ^= (idx | alt) ^ alt & 0x222;
            }

            // & binds before ^, so this is (alt & 0x18e) ^ (alt | k).
            alt = alt & 0x18e ^ (alt | k);

            int u = k ^ alt + alt;
            mix = t ^ u * t - (t - u);
            k = u ^ state * mix;

            list.add((long) (Integer.rotateLeft(alt, 1) + mix ^ k) << 32 ^ alt & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Mixes two ints with `state` through reversed bytes, four rounds with a multiply by 659 and a
     * final rotation.
     */
    public int mixPairAlt(int a, int b) {
        int[] arr = new int[2];
        int h = b ^ a ^ state;

        int u = Integer.reverseBytes(h) ^ 0x432cf4c;
        // Parses as 0x432cf4c ^ (70438732 << (a & 31)), so v depends only on the low five bits of
        // a.
        int v = 0x432cf4c ^ 70438732 << (a & 31);

        int t = h - (h >>> (state & 31));
        arr[0] = v ^ u;
        arr[1] = u + v;
        for (int i = 0; i < 2; i++) {
            t += (state ^ u) + ((arr[i] | v) ^ v & 0x83);
        }

        int i = 4;
        // The body runs four times, and each pass shifts t into u by state & 31.
        do {
            int s = state;
            t += (v | s) ^ v & 0x27a;
            u = (u + u) * 659 ^ t << (s & 31);
        } while (--i > 0);

        int p = t + (a * u ^ (Integer.reverseBytes(u) ^ v));
        int q = u + (Integer.reverseBytes(state) ^ p ^ (v + p) * 735);
        int w = v - q - (state ^ v) ^ q;
        return p ^ Integer.rotateLeft(v, 13) + w;
    }

    /**
     * Mixes one int with `state`, branching on a rotation of its bit-count-derived mix.
     */
    public int mixScalar(int a) {
        int mixed = state ^ a;
        int alt = 70438908;
        int mix = Integer.bitCount(mixed) ^ 0x432cffc;

        if (Integer.rotateLeft(mix, mixed & 31) >= 13) {
            mixed ^= (mix | mixed) ^ mix & 0x312;
        } else {
            // Parses as 0x432cffc ^ (140877816 + mixed).
            alt = 0x432cffc ^ 140877816 + mixed;
        }

        int t = mixed + (alt + mix) * 547;
        int u = mix + ((t + alt) * 187 ^ Integer.rotateLeft(alt, mix & 31));
        int w = alt + (a + u - (Integer.bitCount(state) ^ alt));
        return Integer.rotateRight(w, state & 31) ^ Integer.rotateLeft(w, 12) + u;
    }


    /**
     * Splits the first 64 characters in order. A chunk closes when bits 1 and 2 of the carried mix
     * are both clear, and the remainder becomes the final chunk. Null or empty text gives an empty
     * array.
     */
    public String[] splitChunksAlt(String s) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x432cf9a;
        s = (s == null ? "" : s);
        int m = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();

        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);

            int t = b - a;
            // a is rebuilt here from `state` and constants only, so after the loop below it has
            // the same value at every character; the carried b makes chunk boundaries vary.
            a = (state + 70438810) * 791;

            int j = 3;
            // Three passes, each subtracting 70438810 + state from t.
            while (j-- > 0) {
                int current = state;
                t -= 70438810 + current;
                a = (a + 70438810) * 725 + (70438810 << (current & 31));
            }

            int w;
            if (Integer.rotateLeft(a, t & 31) >= 12) {
                t ^= (a | 0x432cf9a) ^ a & 0x3b2;
                w = t ^ ch;
            } else {
                w = (state ^ 0x432cf9a) - (a ^ 0x432cf9a);
            }

            int d = t - w;
            b = d - (Integer.rotateLeft(a, 26) - Integer.rotateRight(a, d & 31));

            buf.append(ch);

            if (((Integer.rotateLeft(70438810, 20) + b ^ a) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128, then divides by |t| + 1,
     * which is at least 1. The factor is positive, so signs are kept, zeros stay zero, infinities
     * keep their sign and NaN stays NaN. Example: 2.0 with factor 3 and t = -5 gives 2 * 3 / 6 =
     * 1.0.
     */
    public double[] scaleDoubles(double[] values) {
        int x = state;
        int v = 70438265;
        int t = Integer.reverse(x) ^ 0x432cd79;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Takes only the low 32 bits of the value's IEEE 754 bit pattern.
            int bb = (int) Double.doubleToLongBits(values[i]);

            int k = v ^ ((t | x) ^ t & 0x9b);
            int base = x + (Integer.lowestOneBit(x) ^ k);
            int delta = base - state + (k ^ bb);

            int loop = 2;
            do {
                t ^= ((base | bb) ^ base & 0x280) - t * base;
                base ^= Integer.rotateLeft(base, base & 31);
            } while (--loop > 0);

            int current = state;
            x = base + ((delta >>> (current & 31)) - (delta + delta) * 273);
            v = (x >> (current & 31)) + delta;

            out[i] = values[i] * (((Integer.rotateLeft(v, 1) ^ x ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs from last to first, folding each into an int by XORing its high half
     * into its low half.
     */
    public long hashLongArray(long[] arr) {
        int t = state;
        int v = 70439140;
        int acc = Integer.bitCount(t) ^ 0x432d0e4;

        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            long j = arr[n - 1 - i];
            int bb = (int) (j ^ j >>> 32);

            int p = (v + bb) * 133;
            int current = state;
            t += (t + current) * 603 - (p ^ bb);
            int shift = t & 31;
            int q = p ^ (p << shift ^ p * acc);

            // The low two bits of ((acc | state) ^ (acc & 0x242)) choose whether t or q is
            // adjusted.
            switch (((acc | current) ^ acc & 0x242) & 3) {
                case 0:
                    t -= current + acc;
                    break;
                case 1:
                    q -= Integer.rotateLeft(t, shift) ^ (q + q) * 989;
                    break;
                case 2:
                    q -= current + acc;
                    break;
                case 3:
                    t += bb ^ t ^ q + acc;
                    break;
                default:
                    acc -= (t >> (acc & 31)) - (acc + acc) * 495;
                    break;
            }

            v = q + ((q | acc) ^ q & 0x1e);
        }
        // v becomes the low word, and the high word is (rotateLeft(v, 5) + acc) ^ t.
        return (long) (Integer.rotateLeft(v, 5) + acc ^ t) << 32 ^ v & 0xFFFFFFFFL;
    }


    /**
     * Produces one byte per input byte for the first 32 bytes, keyed by the parameter `seed` XOR
     * `state`; key and mix carry across bytes.
     */
    public byte[] scrambleBytesKeyed(byte[] data, int seed) {
        int key = seed ^ state;
        int mix = 0x432d0a4 ^ Integer.bitCount(key);

        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];

            // A shift of key & 31 equal to 0 leaves t equal to mix.
            int t = mix << (key & 31);

            // XORs mix with twice itself.
            mix ^= mix + mix;

            key -= state * t + (Integer.reverse(mix) ^ mix);

            // The selector uses the byte's lowest set bit, which for a negative byte is taken
            // after sign extension to int.
            switch ((Integer.lowestOneBit(b) ^ t) & 3) {
                case 0:
                    mix ^= b * key;
                    break;
                case 1:
                    mix += Integer.lowestOneBit(b) ^ t ^ Integer.rotateLeft(key, b & 31);
                    break;
                case 2:
                    mix = (t | key) ^ t & 0x3cc;
                    break;
                default:
                    t += state ^ mix;
                    break;
            }

            // The cast keeps the low 8 bits of the rotated mix.
            out[i] = (byte) (Integer.rotateLeft(t - (t << (state & 31) ^ (key ^ mix)), 29) ^ key ^ mix);
        }
        return out;
    }

    /**
     * Like mixPair, returns a gcd of adjusted magnitudes of a and b XORed with a 32-bit mix of a,
     * b and `state`.
     */
    public long pairHash(int a, int b) {
        int mixed = a ^ b ^ state;

        int t1 = Integer.bitCount(mixed) ^ 0x432cd5f;

        int t2 = t1 + a;
        int t3 = 70438239 + t2;

        int t4 = (t1 + mixed) * 679 + (mixed ^ Integer.reverse(state));

        int s = state;
        if (t4 - s != a) {
            // t1 - t1 is 0, so this is ((t1 - t2) - s) ^ (t4 * s).
            t1 = t1 - (t1 - t1 + t2) - s ^ t4 * s;
        } else {
            t4 -= s + t1;
        }

        int mix = t1 + ((Integer.reverseBytes(a) ^ t1) + Integer.rotateLeft(t4, t3 & 31));

        int i = 3;
        // Three passes with i = 2, 1, 0, each shifting t4 or folding a rotation of mix into t3.
        while (i-- > 0) {
            if (((t4 | i) ^ t4 & 0x2ae) > t3) {
                t4 -= t4 << (state & 31);
            } else {
                t3 ^= Integer.rotateLeft(mix, t4 & 31);
            }
        }

        // Both operands are at least 1, and the long widening keeps Integer.MIN_VALUE positive.
        // Example: a=9, b=6, t4&0xFF=0, t3&0xFF=2 gives x=10, y=9 and a gcd of 1.
        long x = Math.abs((long) a) + (t4 & 0xFF) + 1L;
        long y = Math.abs((long) b) + (t3 & 0xFF) + 1L;
        // Euclid's algorithm: x ends up as the greatest common divisor
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The int mix (rotateLeft(t3,27) + mix) ^ t4 is sign-extended to long before being XORed
        // with the gcd.
        return x ^ (Integer.rotateLeft(t3, 27) + mix ^ t4);
    }
}
