/*
 * Turns ints, int and long arrays, doubles, strings, string arrays, string maps and small int
 * matrices into scrambled ints and longs, byte and int arrays, chunk lists, bucket maps,
 * histograms, counts and running totals, using add, xor, multiply, shift and rotate rounds in
 * Java's wrapping int arithmetic. No method writes a field: each copies its starting state into
 * locals, runs a loop over a length-capped prefix of its input and returns a fresh result, so
 * calls are independent and may come in any order. Methods declared before chunkString start from
 * the mutable key field; chunkString and every later method start from the final seed field and
 * never read key. Inputs are cut to at most 64 chars, 32 elements, 16 by 16 cells or a count of
 * 64, and a null input gives the same result as an empty one. mixViaHelper and mixWithHelper also
 * pass their argument through a helper class first.
 */
package app.hash140;

import app.hash74.HashMixer;
import app.hash31.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, bytes and strings, keyed by {@link #key}.
 * Inputs are truncated to a fixed maximum length before processing.
 */
public final class Mixer {

    /**
     * Starting state for chunkString and every method after it. Its low five bits are zero, so
     * every seed & 0x1f shift or rotate below moves by 0 places, and those methods return the same
     * output for the same input.
     */
    public final int seed = 333_601_408;
    /**
     * Starting state for the methods declared before chunkString. Several of them read it again
     * inside their loops, so their results depend on its value at call time. With the initial
     * 59_264 the low five bits are zero, so key & 31 is 0 and shifts or rotates by that amount
     * leave the value as it is.
     */
    public int key = 59_264;
  public final long baseKey;

  /**
   * Only baseKey is set here; seed and key take their values from their initializers.
   */
  public Mixer() {
    baseKey = 910904292L;
  }

    /**
     * Reads the first 64 chars from the last one back to the first and cuts them into pieces, so
     * each piece holds chars in reverse order, and joining the pieces gives the reversed prefix.
     * For "abc" the pieces join to "cba". Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int k = key;
        int a = 333_601_519;
        int b = Integer.reverseBytes(k) ^ 0x13E25AEF;

        if (text == null) text = "";

        int maxLen = Math.min(text.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            // Index maxLen - 1 - i walks the kept prefix backwards, from position 63 (or the last
            // char) down to 0.
            char c = text.charAt(maxLen - 1 - i);

            // k and b carry over from one char to the next, so a piece boundary depends on every
            // char read before it, not only on the current one.
            for (int r = 0; r < 3; r++) {
                int current = key;
                // The product wraps on overflow, so this test compares a wrapped int with 24 and
                // not the true product.
                if ((k + current) * 111 > 24) b += current ^ k;
                else k = k + b + a * k;
            }

            int t = a - ((b & 0x180) ^ (b | a));
            // The shift distance comes from the char's low five bits, so chars that differ only
            // above bit 4 shift t by the same amount.
            int shifted = t << (c & 31);
            b = shifted ^ (k * t + (shifted + k) * 731);
            k ^= k - b - (b - t);
            a = (k | b) ^ (k & 0x1E6) ^ (b >>> (key & 31));

            cur.append(c);

            // A piece closes right after a char has been appended, whenever bit 1 of the mixed
            // value is zero, so no piece in the result is empty.
            if ((((Integer.rotateLeft(a, 14) + b) ^ k) & 2) == 0) {
                result.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing chars that did not reach a boundary; the length check stops an empty
        // string being added when the last char already closed a piece.
        if (cur.length() > 0) result.add(cur.toString());
        return result;
    }

    /**
     * Mixes up to 32 bytes into as many output bytes, starting from addKey xored with key. Null or
     * empty input gives an empty array, and bytes past index 31 are dropped.
     */
    public byte[] transformBytes(byte[] in, int addKey) {
        int k = addKey ^ key;
        int a = 333_602_171;
        int b = Integer.reverseBytes(k) ^ 0x13E25D7B;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // v is a signed byte from -128 to 127, and that signed value enters the comparison and
            // the arithmetic below.
            byte v = in[i];

            Integer.rotateLeft(a, a & 31);
            int t = Integer.reverseBytes(key) ^ b;
            int current = key;
            int u = t - (k << (current & 31));
            k = b + u - (current + u);
            a = u + (b + v - (k ^ u));

            // The signed comparison with v picks whether b is xor-mixed and a gains v * k, or b
            // only gains v ^ k.
            if ((Integer.highestOneBit(a) ^ b) <= v) {
                b ^= (key | k) ^ (k & 0x7C);
                a += v * k;
            } else {
                b += v ^ k;
            }

            // k is left with its value in both branches, so the same branch runs in all four
            // rounds; when (k ^ key) is not 22, a ends up as b rotated right by key & 31.
            for (int r = 0; r < 4; r++) {
                int cur = key;
                if ((k ^ cur) == 22) k += k ^ k;
                else a = Integer.rotateRight(b, cur & 31);
            }

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) ((Integer.rotateLeft(a, 29) - b) ^ k);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many mixed ints; k, a and b carry from element to element, so each
     * output depends on all earlier inputs. Null input gives an empty array.
     */
    public int[] transformInts(int[] in) {
        int k = key;
        int a = 333_601_875;
        int b = Integer.reverseBytes(k) ^ 0x13E25C53;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            // flag is two bits of key * a and picks one of three updates; flags 2 and 3 share the
            // last branch.
            int flag = (key * a) & 3;

            if (flag == 0) {
                k = (k + b) ^ (b >>> (v & 31));
            } else if (flag == 1) {
                b = (b | k) ^ (k & 0x85) ^ ((a | a) ^ (a & 0xD3));
            } else {
                // b ^ b is 0, so flags 2 and 3 reset a to zero before the common rounds.
                a = b ^ b;
            }

            int t = k - (b + b);
            // The rotate amount comes from a & 31 and the next line uses v & 31, so both the state
            // and the input steer how far bits move.
            b ^= t + v + Integer.rotateLeft(b, a & 31);
            k = t * b + Integer.rotateLeft(t, v & 31);
            a ^= (a * a) ^ (k - key);

            out[i] = (Integer.rotateLeft(a, 13) + b) ^ k;
        }
        return out;
    }

    /**
     * Mixes one int with key in a fixed number of steps with no loop over input. With the initial
     * key, key & 31 is 0, so rot equals b and e equals d.
     */
    public int mixInt(int x) {
        int k = key ^ x;
        int b = 0x13E25B3A ^ Integer.reverseBytes(k);
        int c = (b + x) * 569;
        int rot = Integer.rotateLeft(b, key & 31);
        int d = k - ((x + rot) ^ ((c & 0x2E7) ^ (c | rot)));
        int e = d >>> (key & 31);

        // e does not change inside the loop, so d drops by the same amount, e ^ (e & 0x1B6),
        // twice.
        for (int i = 0; i < 2; i++) {
            d -= (e | e) ^ (e & 0x1B6);
        }

        return (Integer.rotateLeft(e, 18) + rot) ^ d;
    }

    /**
     * Puts up to 32 ids into buckets 0 to 3 of a TreeMap, so the buckets come back in ascending
     * order and each list keeps input order. The stored value is the id xored with salt as updated
     * for that id, not the id itself; only buckets that receive an id appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] ids) {
        int k = key;
        int acc = 333_601_883;
        int salt = Integer.reverseBytes(k) ^ 0x13E25C5B;

        int len = (ids == null) ? 0 : Math.min(ids.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            int v = ids[i];
            int current = key;

            int t = k + ((k >> (current & 31)) + acc * v);
            int shift = v & 31;
            acc = ((acc ^ (salt ^ current)) >>> shift) ^ (t << (t & 31));
            // In wrapping arithmetic acc + salt equals salt only when acc is 0, so this branch
            // runs for any nonzero acc.
            if (acc + salt != salt) {
                t = acc >>> (acc & 31);
                salt -= (acc >>> (t & 31)) + (salt + t) * 259;
            } else {
                acc = Integer.rotateRight(salt, current & 31);
            }
            k = t - (acc * v + Integer.rotateLeft(salt, shift));

            // Masking the sign bit keeps the value nonnegative, so % 4 gives 0 to 3 and never a
            // negative bucket.
            int bucket = ((Integer.rotateLeft(acc, 24) ^ k ^ salt) & 0x7fffffff) % 4;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }

            list.add(Integer.valueOf(v ^ salt));
        }
        return map;
    }

    /**
     * First turns up to 32 inputs into mixed ints, then orders those mixed values, so the output
     * holds mixed values and not the inputs. Null input gives an empty array.
     */
    public int[] sortInts(int[] in, boolean asc) {
        int k = key;
        int mix = 333_601_822;
        // Integer.reverse flips the bit order, unlike reverseBytes used elsewhere, which swaps
        // whole bytes.
        int salt = Integer.reverse(k) ^ 0x13E25C1E;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            for (int t = 1; t >= 0; t--) {
                // t runs 1 then 0, so the first round needs the rotated k to be at least 1 and the
                // second at least 0 to replace k from v and mix.
                if (Integer.rotateLeft(k, k & 31) >= t) {
                    k = Integer.reverseBytes(v) ^ mix;
                } else {
                    mix += (mix ^ salt) + (mix << (key & 31));
                }
            }

            k ^= (mix & 0x2C4) ^ (mix | mix);
            salt ^= k * k;
            mix = k - key + ((k | k) ^ (k & 0x16C));

            // The whole mixing pass ends before sorting starts; the sort only reorders out and
            // never feeds back into the mixed values.
            out[i] = (Integer.rotateLeft(mix, 7) + salt) ^ k;
        }

        // selection sort: largest first when asc is true, smallest first otherwise
        for (int i = 0; i < len; i++) {
            // With at most 32 values this O(n squared) selection pass is bounded; a swap of out[i]
            // with itself, when best stays i, leaves the array as it was.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (asc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Hashes the first 64 chars front to back. k is rebuilt from a and the char at the top of
     * every step, so addKey reaches the result only through the starting b and, for empty or null
     * text, through the final xor with k.
     */
    public int hashString(String text, int addKey) {
        int k = addKey ^ key;
        int a = 333_601_473;
        int b = Integer.reverse(k) ^ 0x13E25AC1;

        if (text == null) text = "";

        int maxLen = Math.min(text.length(), 64);

        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(i);
            int current = key;

            k = ((a | ch) ^ (a & 0x2C9)) + ((a | a) ^ (a & 0xB));
            b += k + k;
            a ^= b - current;

            // t takes the values 0 to 3; values 2 and 3 both run the last branch.
            int t = (k + ch) & 3;
            if (t == 0) {
                a -= k * k - ((b | b) ^ (b & 0x154));
            } else if (t == 1) {
                a = b - ch - (ch ^ a);
            } else {
                b -= Integer.rotateRight(b, current & 31) - (b - a);
            }
        }

        return (Integer.rotateLeft(a, 12) + b) ^ k;
    }

    /**
     * Folds the first 64 chars read back to front. b0 starts from the popcount of addKey ^ key, so
     * two keys with the same number of set bits give the same starting b0, while k itself feeds
     * the first p.
     */
    public int foldString(String text, int addKey) {
        int k = addKey ^ key;
        int a0 = 333_602_202;
        int b0 = Integer.bitCount(k) ^ 0x13E25D9A;

        if (text == null) text = "";

        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            int p = k ^ (a0 - ch);
            int q = b0 ^ (a0 * b0);
            // The doubled, scaled q wraps on overflow, so this branch depends on the wrapped int
            // and not on the size of q.
            if ((q + q) * 83 <= 30) {
                int s = q & 31;
                a0 ^= (a0 >> s) - Integer.rotateRight(p, s);
            } else {
                // Rotating right by 0 returns p as it is, so p becomes ((p + a0) * 121) ^ p.
                p = ((p + a0) * 121) ^ Integer.rotateRight(p, 0);
            }

            a0 -= Integer.rotateRight(a0, key & 31) ^ (q << (ch & 31));
            k = p + ((ch | a0) ^ (a0 & 0x258) ^ ((q | p) ^ (q & 0x389)));
            b0 = q + (a0 + a0 + (Integer.reverseBytes(q) ^ k));

            // In the r = 1 round a rotate by one equals k only when k is 0 or -1; in the r = 0
            // round the rotate by zero always equals k, so the last round always subtracts key.
            for (int r = 1; r >= 0; r--) {
                if (Integer.rotateLeft(k, r & 31) == k) k -= key;
                else k += a0 + b0;
            }
        }

        return Integer.rotateLeft(a0, 9) ^ k ^ b0;
    }

    /**
     * Digests up to 16 rows and 16 columns, reading each row from its last kept column back to the
     * first. Null rows are skipped, and a null or empty matrix returns the packed starting state.
     */
    public long foldMatrix(int[][] m) {
        int k = key;
        int a = 333_602_146;
        int b = Integer.reverse(k) ^ 0x13E25D62;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // m[i][cols - 1 - j] is row[cols - 1 - j]; columns past index 15 are never read.
                int v = m[i][(cols - 1 - j)];

                Integer.rotateRight(b, a & 31);
                int current = key;
                b = a + k;
                k ^= ((current | b) ^ (b & 0x35C)) - b * v;

                for (int t = 0; t < 2; t++) {
                    b -= (b + v) * 797 - k * k;
                    a += (key + a) * 745;
                }
            }
        }

        // The high 32 bits hold the mixed int; the low 32 bits hold a, since a & 0xFFFFFFFFL is
        // zero-extended and the shifted part has zero low bits, so the xor only fills the low
        // half.
        return ((long) (Integer.rotateLeft(a, 17) ^ k ^ b) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int with key in straight-line steps; r, its low five bits s and k all derive from
     * key ^ x.
     */
    public int scramble(int x) {
        int k = key ^ x;
        int r = Integer.reverseBytes(k) ^ 0x13E25AB9;
        int s = r & 31;
        int a = 333_601_465 - (Integer.rotateRight(333_601_465, s) - (r >>> (key & 31)));
        int b;

        // k - x < k compares wrapped ints, so overflow in k - x can choose either branch, not only
        // the sign of x.
        if (k - x < k) {
            b = k ^ (a * k + (k - r));
            a += b + b;
        } else {
            // k - k is 0, so b is just k here.
            b = k - (k - k);
        }

        int c = a ^ Integer.rotateLeft(b, a & 31);
        int d = c - r * c;
        int e = (b >> (d & 31)) - (d - x);

        return (Integer.rotateLeft(d - (Integer.rotateRight(e, s) - (r - key)), 9) + r) ^ e;
    }

    /**
     * Builds min(64, max(0, n)) longs; zero or negative n gives an empty list. j counts down from
     * len - 1 to 0 and joins the shifts, so the same i yields different values for different n.
     */
    public List<Long> generateLongs(int n) {
        int k = key ^ n;
        int a = 333_601_672;
        int b = Integer.reverse(k) ^ 0x13E25B88;

        List<Long> out = new ArrayList<Long>();
        // The clamp bounds the list at 64 entries however large n is.
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;

            int c = b - k * a;

            for (int t = 0; t < 3; t++) {
                if (Integer.rotateRight(c, k & 31) >= k) c -= Integer.lowestOneBit(a) ^ a;
                else a = (a + key) * 297;
            }

            int d = c - (((c | a) ^ (c & 0xE2)) + ((a | k) ^ (k & 0x2F5)));
            int e = (d >> (d & 31)) + (d + d);
            b = d ^ ((d >>> (j & 31)) ^ (k << (e & 31)));
            a = e + (k - j + (e << (b & 31)));

            // High half is the mixed int, low half is a, as in the other packed results.
            long packed = ((long) ((Integer.rotateLeft(a, 21) - b) ^ k) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(Long.valueOf(packed));
        }

        return out;
    }

    /**
     * Returns running totals: out[i] holds minus the sum of the first i + 1 packed values,
     * computed in long arithmetic that wraps on overflow. Null input gives an empty array.
     */
    public long[] accumulateNegatives(int[] src) {
        int k = key;
        Integer.bitCount(k);

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        int a = 333_601_428;

        long total = 0;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int current = key;
            int b = (current * a) ^ ((k + current) * 963);

            for (int r = 3; r >= 0; r--) {
                // Shift binds tighter than ==, so this tests (a >> (a & 31)) == b.
                if (a >> (a & 31) == b) {
                    k = a * b;
                } else {
                    a ^= (b << (b & 31)) - Integer.rotateRight(k, r & 31);
                }
            }

            // k += v ^ k folds the input into k once per element; v enters nowhere else before the
            // packing.
            k += v ^ k;
            a -= (k << (k & 31)) + (Integer.bitCount(b) ^ a);

            total -= ((long) ((Integer.rotateLeft(a, 28) + b) ^ k) << 32) ^ (a & 0xFFFFFFFFL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns running xors: out[i] is the xor of the first i + 1 packed values, so out[i] ^ out[i
     * - 1] recovers the packed value of element i.
     */
    public long[] accumulateXor(int[] src) {
        int k = key;
        int a = 333_601_837;
        int b = Integer.reverse(k) ^ 0x13E25C2D;

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long total = 0;

        for (int i = 0; i < len; i++) {
            // A fresh bits array per element holds two shift sources computed from c, v and a
            // before c is squared and rotated.
            int[] bits = new int[2];
            int v = src[i];

            k ^= (a | a) ^ (a & 0x2F4) ^ (Integer.lowestOneBit(b) ^ k);
            a = key * a - (a - b);
            // b - (b - v) equals v in wrapping arithmetic, so c starts as the input itself.
            int c = b - (b - v);
            bits[0] = c >>> (v & 31);
            bits[1] = (a + c) * 213;
            for (int r = 0; r < 2; r++) {
                c = c * c + Integer.rotateLeft(c, bits[r] & 31);
            }

            if ((k ^ a) >= v) {
                int d = ((c + c) * 505) ^ a;
                a = d - ((Integer.lowestOneBit(v) ^ d) + ((d | d) ^ (d & 0x38E)));
            } else {
                k = k ^ Integer.reverse(v) ^ Integer.rotateRight(c, c & 31);
            }

            int e = a - c + ((k | a) ^ (k & 0xEC));
            b = ((e & 0x20D) ^ (v | e)) + ((k | v) ^ (k & 0xE2));

            // Xor keeps the high and low halves independent: the high 32 bits collect the mixed
            // ints, the low 32 bits collect each a.
            total ^= ((long) (Integer.rotateLeft(a, 14) ^ k ^ b) << 32) ^ (a & 0xFFFFFFFFL);

            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes one int with key; a starts from the popcount of key ^ v, and b is that same value
     * shifted left by the low five bits of key ^ v.
     */
    public int scrambleBits(int v) {
        int k = key ^ v;
        int count = Integer.bitCount(k);
        int a = count ^ 0x13E25B2C;
        int s = k & 31;
        int b = (count ^ 0x13E25B2C) << s;
        int c;

        // The test is on a signed value, so any result with the sign bit set takes the first
        // branch as well as zero.
        if (((b | a) ^ (b & 0x244)) < 1) {
            c = b + (Integer.highestOneBit(b) ^ b ^ ((key | b) ^ (b & 0x14F)));
            k ^= (k + a) * 311;
        } else {
            c = Integer.rotateLeft(k, s) + (key ^ k);
        }

        for (int r = 2; r > 0; r--) {
            // k - k is 0, so this tests c == 0; c is fixed inside the loop, so both rounds take
            // the same branch.
            if ((k - k) == c) {
                k -= c ^ v;
            } else {
                a = (a + r) * 791;
            }
        }

        int d = v + k - a * key;
        return k ^ (Integer.rotateLeft(c, 16) + d);
    }

    /**
     * Hashes the first 64 chars front to back from addKey ^ key; every step rebuilds k, b and a
     * from the char and the previous state.
     */
    public int hashWithSeed(String text, int addKey) {
        int k = addKey ^ key;
        int a = 333_601_540;
        int b = Integer.reverseBytes(k) ^ 0x13E25B04;

        if (text == null) text = "";
        int max = Math.min(text.length(), 64);

        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);

            int c;
            // Checks whether or-ing k's bits into a, then xoring the masked k, lands back on a;
            // only then is a shifted and c mixed from k.
            if (((k | a) ^ (k & 0x142)) == a) {
                a ^= a << (b & 31);
                c = k ^ ((b ^ b) + (k ^ a));
            } else {
                c = a >>> (a & 31);
            }

            k = c + (b * a - (c + ch) * 835);
            int d = b ^ ((a ^ ch) - (Integer.highestOneBit(k) ^ k));
            int e = k >> (key & 31);
            int s = ch & 31;
            int f = e + Integer.rotateLeft(a, s) + (d >>> (d & 31));
            b = d ^ (((f | d) ^ (f & 0x374)) + Integer.rotateLeft(k, s));
            int current = key;
            a = ((b * b) ^ f) + ((b + current) * 65 + (current + k));
        }

        return Integer.rotateLeft(a, 29) ^ k ^ b;
    }

    /**
     * Returns running sums: out[i] is the long sum of the first i + 1 packed values, wrapping on
     * overflow. Null input gives an empty array.
     */
    public long[] accumulateSums(int[] src) {
        int k = key;
        int a = 333_602_106;
        int b = Integer.reverse(k) ^ 0x13E25D3A;

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];

        long total = 0;

        for (int i = 0; i < len; i++) {
            int v = src[i];

            int c = a + (key + a) * 107;
            Integer.lowestOneBit(v);

            for (int t = 0; t < 4; t++) {
                c ^= (b ^ k) - (key + b) * 135;
            }

            // k - (k - key - T) equals key + T, so k becomes key plus ((v | k) ^ (k & 0x183)) and
            // its old value survives only inside T.
            k -= k - key - ((v | k) ^ (k & 0x183));
            int s = b & 31;
            int d = b - (Integer.rotateLeft(c, s) + Integer.rotateRight(b, s));
            // k ^ k cancels and c ^ (c ^ d) leaves d, so a ends equal to d.
            a = c ^ (k ^ k ^ (c ^ d));
            b = d ^ ((k + k) * 81);

            total += ((long) ((Integer.rotateLeft(a, 13) - b) ^ k) << 32) ^ (a & 0xFFFFFFFFL);

            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes two ints with key, then takes the greatest common divisor of the two magnitudes after
     * adding offsets from w and q, and xors that divisor with one more mixed int.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ key;
        int y = Integer.reverse(x) ^ 0x13E25B86;
        int rot = Integer.rotateRight(333_601_670, x & 31);
        int k = key;
        int p = x + (rot - y * k);
        int q = 0x13E25B86 ^ ((333_601_670 + p) * 241 + p * y);
        int r = p ^ (((q + a) * 437) ^ (p ^ p));
        int s = y + (((y | k) ^ (y & 0x98)) - (y >>> (r & 31)));
        int t;

        // k + q wraps, so this signed comparison with a can go either way for large values.
        if (k + q < a) {
            int u = r ^ Integer.rotateRight(s, a & 31);
            t = u ^ ((u | q) ^ (u & 0x368));
        } else {
            t = r - ((q - s) ^ (s + a));
        }

        int w = t - (q ^ s);

        // GCD of the two adjusted magnitudes using %
        long aa = Math.abs((long) a) + (w & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (q & 0xFF) + 1L;
        // Euclid's loop: bb strictly shrinks toward 0, so it ends; for aa = 12 and bb = 18 it goes
        // (18, 12), (12, 6), (6, 0) and leaves aa = 6.
        while (bb != 0) {
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }
        // The int on the right is sign-extended when xored with the long, so a negative mixed int
        // flips all 32 high bits of the divisor.
        return aa ^ (w ^ (Integer.rotateLeft(q, 16) + s));
    }

    /**
     * Builds min(64, max(0, m)) packed longs; j counts down to 0. Zero or negative m gives an
     * empty list.
     */
    public List<Long> expandLongs(int m) {
        int k = key ^ m;
        int a = 333_601_549;
        int b = Integer.reverseBytes(k) ^ 0x13E25B0D;

        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, m));

        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;

            int c = a - (k - a);
            for (int t = 0; t < 2; t++) {
                c ^= b ^ c ^ (k ^ k);
                b = Integer.bitCount(key) ^ k;
            }

            b = c ^ j;
            // k becomes b - b, which is 0, so the k terms below drop out, highestOneBit(0) ^ 0
            // adds nothing, and the next element starts with c equal to 2 * a.
            k = b - b;
            a = (c ^ ((b ^ k) + k * b)) + ((b >>> (j & 31)) + (Integer.highestOneBit(k) ^ k));

            // With k at 0 the high half is rotateLeft(a, 13) ^ b and the low half is a.
            long packed = ((long) (Integer.rotateLeft(a, 13) ^ k ^ b) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(Long.valueOf(packed));
        }

        return out;
    }

    /**
     * Splits the first 64 chars, read back to front, into an array of pieces, so each piece holds
     * reversed text and joining them gives the reversed prefix. A piece closes when bit 2 of the
     * mixed value is zero; null text gives an empty array.
     */
    public String[] splitWords(String text) {
        int k = key;
        int a = 333_601_933;
        int b = Integer.reverseBytes(k) ^ 0x13E25C8D;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder w = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            int c = k ^ ((a + b) * 617);
            b += Integer.rotateLeft(b, a & 31);
            k = c ^ (a ^ a);
            int current = key;
            a += (b << (current & 31)) - (a << (current & 31));

            // (k << (k & 31)) & 3 takes values 0 to 3, so one of the first four branches runs for
            // each char.
            int flag = (k << (k & 31)) & 3;
            if (flag == 0) {
                int d = b + a;
                // d - d is 0, so this branch leaves a unchanged.
                a -= d - d;
            } else if (flag == 1) {
                k ^= current * b + Integer.rotateRight(k, b & 31);
            } else if (flag == 2) {
                k ^= current * b;
            } else if (flag == 3) {
                k += a + ch;
            } else {
                b = k + k - (a - a);
            }

            w.append(ch);

            if ((((Integer.rotateLeft(a, 10) - b) ^ k) & 4) == 0) {
                out.add(w.toString());
                w = new StringBuilder();
            }
        }

        // Adds the trailing chars that never hit a boundary; each closed piece already holds at
        // least one char.
        if (w.length() > 0) out.add(w.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 32 bytes with addKey ^ key into as many output bytes, each the low eight bits of
     * the final mix. Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int addKey) {
        int k = addKey ^ key;
        int a = 333_601_831;
        int b = Integer.reverseBytes(k) ^ 0x13E25C27;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = in[i];

            int s = a & 31;
            // b shifts and rotates by a & 31, so the previous a decides how far b's bits move
            // before joining k.
            int c = k + ((b >> s) - (Integer.lowestOneBit(key) ^ b)) + Integer.rotateRight(b, s);
            k = c ^ ((a ^ v) - (c + a) * 67);
            Integer.reverse(k);
            Integer.lowestOneBit(v);

            for (int t = 0; t < 4; t++) {
                // Four squarings raise a to the 16th power modulo 2 to the 32, so an even a loses
                // low bits fast and soon reaches 0.
                a *= a;
            }

            out[i] = (byte) ((Integer.rotateLeft(a, 31) + b) ^ k);
        }

        return out;
    }

    /**
     * Mixes up to 32 inputs into ints, then orders those mixed values with an insertion sort; the
     * output holds mixed values, not inputs. Null input gives an empty array.
     */
    public int[] sortWithOrder(int[] in, boolean asc) {
        int k = key;
        int a = 333_602_273;
        int b = Integer.reverseBytes(k) ^ 0x13E25DE1;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            a += ((k + b) * 319) ^ ((k + v) * 817);

            for (int t = 3; t >= 0; t--) Integer.reverse(t);

            // b += a - b leaves b equal to a.
            b += a - b;

            int rot = Integer.rotateRight(a, v & 31);
            // Since b equals a, a + b == b holds only when a is 0, the only case that takes this
            // branch.
            if (a + b == b) {
                a ^= b << (a & 31);
            } else {
                rot = (Integer.highestOneBit(key) ^ a) - (rot ^ (rot & 0x2E2));
            }

            k = rot + (Integer.rotateRight(rot, b & 31) ^ ((a + b) * 773));

            out[i] = (Integer.rotateLeft(a, 30) + b) ^ k;
        }

        // insertion sort
        for (int i = 1; i < len; i++) {
            // This local key hides the field inside the sort loop: it is the value being inserted,
            // not the mixing key.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // When asc is true, smaller values shift right past key, so larger values end up
                // first and the array is in descending order; when false it is ascending.
                boolean swap = asc ? (out[j] < key) : (out[j] > key);
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Counts up to 32 tokens in a LinkedHashMap keyed by the trimmed token plus a hex suffix from
     * 0 to 1f, kept in order of first appearance. The suffix depends on state carried from earlier
     * tokens, so equal tokens can land under different keys, and keys only merge when both text
     * and suffix match.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int k = key;
        int a = 333_602_370;
        int b = Integer.bitCount(k) ^ 0x13E25E42;

        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            // The hash is of the untrimmed token, so " a" and "a" steer the mixing differently
            // even though both trim to "a"; a null token hashes as 0.
            int h = (t == null) ? 0 : t.hashCode();

            // k + a wraps, so the signed comparison with the token hash can go either way for
            // large values.
            if (k + a >= h) {
                k >>= a & 31;
                a = a - h - (b ^ b);
            } else {
                b ^= Integer.rotateLeft(b, h & 31);
            }

            a = ((b + a) * 581) ^ a;
            int current = key;
            int c = ((k | current) ^ (k & 0x1DB)) + current * a;

            // flag is 0 to 3, so one of the four branches runs for each token.
            int flag = (a * a) & 3;
            if (flag == 0) {
                c += Integer.rotateRight(a, a & 31) + (c ^ c);
            } else if (flag == 1) {
                a = c * c;
            } else if (flag == 2) {
                c ^= (a | a) ^ (a & 0x2D0);
            } else {
                a = k + h;
            }

            b = (Integer.highestOneBit(c) ^ c) + ((h | k) ^ (k & 0x34A));

            // A null token counts under "" plus its suffix, for example "7" when the suffix is 7.
            String base = (tokens[i] == null) ? "" : tokens[i].trim();
            // Masking with 31 keeps the suffix between 0 and 31, so toHexString yields one or two
            // hex digits, from "0" to "1f".
            int salt = (Integer.rotateLeft(a, 28) ^ k ^ b) & 31;
            String wrapped = base + Integer.toHexString(salt);
            Integer prev = map.get(wrapped);
            map.put(wrapped, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }

        return map;
    }

    /**
     * Mixes up to 32 ints into as many outputs; k, a and b carry across elements, so each output
     * depends on the inputs before it. Null input gives an empty array.
     */
    public int[] mixInts(int[] in) {
        int k = key;
        int a = 333_602_324;
        int b = Integer.reverse(k) ^ 0x13E25E14;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            k ^= k - b;
            a = Integer.rotateRight(a + (b + k) * 681, b & 31);

            int c = k | v;
            // flag is 0 to 3; flags 2 and 3 both add k * k to a.
            int flag = ((k & 0x14D) ^ c) & 3;
            if (flag == 0) {
                b += (k & 0xB4) ^ c;
            } else if (flag == 1) {
                a = (a << (v & 31)) ^ (key ^ k);
            } else {
                a += k * k;
            }

            // b ^= reverse(b) xors b with its bit-reversed self, so the result reads the same
            // after another bit reversal.
            b ^= Integer.reverse(b);

            out[i] = (Integer.rotateLeft(a, 10) + b) ^ k;
        }

        return out;
    }

    /**
     * Splits the first 64 chars, read back to front, into pieces, so each piece holds reversed
     * text and joining them gives the reversed prefix. A piece closes when bit 1 of the mixed
     * value is zero; null text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int k = key;
        int a = 333_602_215;
        int b = Integer.bitCount(k) ^ 0x13E25DA7;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder w = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            int c = a - (((a + ch) * 135) ^ Integer.rotateRight(b, a & 31));
            int d = key * k + Integer.rotateRight(c, k & 31);
            a = c ^ ((b | c) ^ (b & 0x332) ^ ((c | d) ^ (c & 0x38F)));

            // d - 1 serves both as the rotate source, through its low five bits, and as the final
            // xor on k.
            int dec = d - 1;
            k = ((a + ch) * 701 - Integer.rotateRight(a, dec & 31)) ^ dec;

            w.append(ch);

            if ((((Integer.rotateLeft(a, 23) - b) ^ k) & 2) == 0) {
                out.add(w.toString());
                w = new StringBuilder();
            }
        }

        if (w.length() > 0) out.add(w.toString());
        return out;
    }

    /**
     * Passes n through a new HashMixer, then mixes that result h with key; h also sets the rotate
     * amount of k in every round and in the return.
     */
    public int mixViaHelper(int n) {
        HashMixer mixer = new HashMixer();
        int h = mixer.mixSingle(n);

        int k = key ^ h;
        int a = ((Integer.reverseBytes(k) ^ 0x13E25C1D) + h) * 785;

        // Each round builds b from the current a and the fixed rotation of k, then replaces a, so
        // the four rounds chain.
        for (int i = 0; i < 4; i++) {
            int b = a ^ Integer.rotateRight(k, h & 31);
            a = b - ((0x13E25C1D | b) ^ 5);
        }

        return (Integer.rotateLeft(Integer.rotateLeft(k, h & 31) ^ Integer.rotateLeft(a, k & 31), 23) - a) ^ k;
    }

    /**
     * Splits the first 64 chars front to back, so joining the pieces gives back the prefix
     * unchanged. A piece closes when bit 1 of the mixed value is zero; null text gives an empty
     * array.
     */
    public String[] splitSegments(String text) {
        int k = key;
        int a = 333_602_010;
        int mask = Integer.bitCount(k) ^ 0x13E25CDA;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder w = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // A fresh two-slot array per char holds multipliers from mask and a; each slot
            // multiplies k into itself in turn.
            int[] bits = new int[2];
            char ch = text.charAt(i);

            bits[0] = (mask + ch) * 379;
            bits[1] = a << (ch & 31);
            for (int j = 0; j < 2; j++) {
                k ^= bits[j] * k;
            }

            int c = mask ^ ((key | mask) ^ (mask & 0x1B8));
            int d = k + (k + k);
            int e = d ^ ((c >>> (d & 31)) ^ (d ^ ch));
            k = e + (e + a);
            // Adding highestOneBit(ch) ^ c to c makes mask depend on the top set bit of the char,
            // and not only on key and the previous mask.
            mask = c + (Integer.highestOneBit(ch) ^ c);

            w.append(ch);

            if ((((Integer.rotateLeft(a, 11) - mask) ^ k) & 2) == 0) {
                out.add(w.toString());
                w = new StringBuilder();
            }
        }

        if (w.length() > 0) out.add(w.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 chars, read back to front, into pieces that hold reversed text. The
     * boundary test needs the low three bits of the mixed value to be zero, so pieces tend to be
     * longer than in the bit-only splitters; null text gives an empty list.
     */
    public List<String> splitParts(String text) {
        int k = key;
        int a = 0x13E25C31 ^ Integer.bitCount(k);

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder w = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            Integer.rotateLeft(a, key & 31);
            for (int z = 0; z < 3; z++) {
                Integer.rotateLeft(a, a & 31);
            }

            // a falls by key + k for each char, so key keeps entering as the text is read.
            a -= key + k;
            int c = k ^ ch;
            k = c + (Integer.rotateRight(a, ch & 31) - (Integer.highestOneBit(ch) ^ c));

            w.append(ch);

            // & 7 closes a piece only when bits 0, 1 and 2 are all zero.
            if (((Integer.rotateLeft(a + a - (a + ch) * 297, 5) ^ k ^ a) & 7) == 0) {
                out.add(w.toString());
                w = new StringBuilder();
            }
        }

        if (w.length() > 0) out.add(w.toString());
        return out;
    }

    /**
     * Mixes two ints with key in straight-line steps; k is a ^ b ^ key, so swapping a and b
     * changes only the shift on the first test.
     */
    public int combineInts(int a, int b) {
        int k = b ^ a ^ key;
        int c = Integer.bitCount(k) ^ 0x13E25B75;

        // The left shift by a & 31 is compared with a fixed constant, so the first branch runs
        // only for that exact shifted value.
        if (k << (a & 31) == 333_601_653) {
            k -= (c >> 21) + Integer.rotateRight(k, c & 31);
        } else {
            c += Integer.lowestOneBit(key) ^ k;
        }

        int d = (k - c) ^ Integer.rotateLeft(k, c & 31);
        int e = c + c;

        // e is 2c, so e - e * 131 is -130 * e, that is -260 * c, before the rotate by 26.
        return d ^ (Integer.rotateLeft(e - e * 131, 26) + c);
    }

    /**
     * Reads up to 32 values from the last one back and sorts them into buckets 0 to 7 of a
     * LinkedHashMap, so bucket keys appear in the order they are first hit. Each list holds v ^ b
     * with b as it stands after that value, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] arr) {
        int k = key;
        int a = 333_602_348;
        int b = Integer.reverseBytes(k) ^ 0x13E25E2C;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            // arr[len - 1 - i] starts at the last kept element, index 31 for long arrays, and
            // moves toward index 0.
            int v = arr[len - 1 - i];

            int c = a + ((k | k) ^ (k & 0x39E));
            int d = c ^ ((c + v) * 75 + ((c | k) ^ (c & 0x83)));

            for (int r = 0; r < 3; r++) {
                k += b + b - (Integer.reverseBytes(key) ^ k);
                b = (key + k) * 279 + (d ^ k);
            }

            a = d - (k - k);
            int e = b + ((k + k) * 947 + (b << (key & 31)));
            k -= k + e;
            int f = e - (e ^ a);
            b = f - (Integer.rotateRight(k, k & 31) ^ Integer.rotateLeft(f, a & 31));

            // The mask clears the sign bit so % 8 yields 0 to 7.
            int bucket = (((Integer.rotateLeft(a, 3) + b) ^ k) & 0x7fffffff) % 8;

            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(bucket, list);
            }

            list.add(Integer.valueOf(v ^ b));
        }

        return m;
    }

    /**
     * Turns the first 64 chars, read back to front, into an equal-length string of printable
     * chars; each output char is six mixed bits plus 32, so it lies between ' ' (32) and '_' (95).
     * Null text gives "".
     */
    public String scrambleText(String text) {
        int k = key;
        int a = 333_601_936;
        int b = Integer.reverseBytes(k) ^ 0x13E25C90;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            int c = b + k + ((k | ch) ^ (k & 0x9E));
            a += a * a;
            int d = Integer.rotateRight(a, k & 31) - (k + ch) * 167;
            int current = key;
            b = c + ((d + current) * 93 + ((c | d) ^ (c & 0x296)));
            k = d - (((b + b) * 63) ^ (d - d));

            // k - b != k holds exactly when b is not 0, so the else branch runs only for b equal
            // to 0.
            if (k - b != k) {
                b = Integer.lowestOneBit(b) ^ a ^ b;
                k -= a + a + (k - k);
            } else {
                a = ((b >>> (current & 31)) - (a + b)) ^ a;
            }

            char outCh = (char) (((Integer.rotateLeft(a, 19) ^ k ^ b) & 0x3F) + 32);
            out.append(outCh);
        }

        return out.toString();
    }

    /**
     * Returns running sums of packed longs: out[i] is the sum of the first i + 1 packed values,
     * wrapping in long arithmetic. Null input gives an empty array.
     */
    public long[] accumulateMixed(int[] arr) {
        int k = key;
        int a = 333_601_672;
        int b = Integer.bitCount(k) ^ 0x13E25B88;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];

        long total = 0;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int c = k ^ (b * k - (k - b));
            k = c + ((c | a) ^ (c & 0x2A4));

            // op is two bits of b * v and picks one of four updates, so the same input can take a
            // different path depending on the state left by earlier elements.
            int op = (b * v) & 3;
            if (op == 0) {
                int t = a + k;
                a += t;
            } else if (op == 1) {
                k ^= a >> (b & 31);
            } else if (op == 2) {
                b = a - v - (key + a) * 609;
            } else if (op == 3) {
                a = (b + k) * 465;
            } else {
                int t = k * a;
                a += t;
            }

            // key and the new k are subtracted from a after every branch, so both reach the packed
            // value.
            a -= key + k;

            total += ((long) ((Integer.rotateLeft(a, 15) - b) ^ k) << 32) ^ (a & 0xFFFFFFFFL);
            out[i] = total;
        }

        return out;
    }

    /**
     * Builds min(64, max(0, m)) packed longs, with j counting down to 0. Zero or negative m gives
     * an empty list.
     */
    public List<Long> expandMixed(int m) {
        int k = key ^ m;
        int a = 333_602_074;
        int b = Integer.bitCount(k) ^ 0x13E25D1A;

        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, m));

        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;

            // b ^ b is 0, so c is a ^ a, which is 0, and the terms of d that hold c drop out.
            int c = a ^ ((b ^ b) + a);
            int d = b * c - (k - (a ^ j) + (key + c) * 711 + c) * 67;

            for (int z = 0; z < 3; z++) {
                b = d << (d & 31);
            }

            // d - (j + d) is -j, so k becomes -j; with c at 0 the next line sets a to 810 * j, so
            // the low half of the last packed value, where j is 0, is 0.
            k = d - (j + d);
            a = c - (k + k) * 405;

            long packed = ((long) ((Integer.rotateLeft(a, 10) + b) ^ k) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(Long.valueOf(packed));
        }

        return out;
    }

    /**
     * Returns running differences: out[i] is minus the sum of the first i + 1 packed values, in
     * wrapping long arithmetic. Unlike its neighbours it starts from reverse(key) only, with no
     * separate k.
     */
    public long[] accumulateDiffs(int[] arr) {
        int a = 333_601_606;
        int b = Integer.reverse(key) ^ 0x13E25B46;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];

        long total = 0;
        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int c = b ^ (((a | b) ^ (a & 0x31A)) + b * b);
            int d = (c + v) * 157;

            // The signed test sends inputs whose xor with a is at most 3, including every negative
            // result, to the else branch.
            if ((a ^ v) > 3) {
                a ^= Integer.reverseBytes(a) ^ d ^ (Integer.reverse(v) ^ d);
                b = (Integer.lowestOneBit(v) ^ d) - (key ^ d);
            } else {
                b = c ^ (Integer.rotateLeft(c, key & 31) + (Integer.highestOneBit(v) ^ a));
            }

            for (int r = 4; r > 0; r--) {
                int e = a - ((Integer.reverse(d) ^ b) + (b << (b & 31)));
                a = e - (((key + e) * 529) ^ (d >> (r & 31)));
            }

            int f = d - (((v + b) * 603) ^ (d + a));

            // Multiplication binds tighter than xor, so f * a is formed first and then the xors
            // run left to right into the high half.
            long part = ((long) (Integer.bitCount(b) ^ b ^ f * a ^ f ^ (Integer.rotateLeft(a, 20) - b)) << 32)
                        ^ (a & 0xFFFFFFFFL);
            total -= part;

            out[i] = total;
        }

        return out;
    }

  /* Splits a string into chunks at mixed breakpoints */
  public List<String> chunkString(String s) {
    // Splits the first 64 chars front to back, so joining the pieces gives back the prefix. A
    // piece closes when bits 0 and 2 of the mixed value are both zero; null text gives an empty
    // list.
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 910904730;
    int tweak = reversed ^ 0x364b4d9a;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      // & binds tighter than ^, so the last term is (state | c) ^ (state & 0xa6).
      int step = tweak - ((state >>> (tweak & 0x1f)) + ((state | c) ^ state & 0xa6));

      for (int round = 0; round < 2; round++) {
        state += (state + acc) * 49 - ((step | step) ^ step & 6);
      }

      for (int round = 0; round < 2; round++) {
        // (acc + step) * 609 wraps, so this equality is checked on wrapped ints; when it fails,
        // the other branch adds to acc.
        if ((acc + step) * 609 == step) {
          state ^= Integer.rotateLeft(state, step & 0x1f);
        } else {
          // seed & 0x1f is 0, so acc << 0 is acc itself.
          acc += (state + state) * 581 - (acc << (seed & 0x1f));
        }
      }

      tweak = seed * acc;
      state += (state + tweak) * 827;

      sb.append(c);

      // Addition binds tighter than xor: the test is on (rotateLeft(acc, 18) + tweak) ^ state.
      if (((Integer.rotateLeft(acc, 18) + tweak ^ state) & 5) == 0) {
        out.add(sb.toString());
        // Clearing the builder is enough because toString has already copied its chars into the
        // list.
        sb.setLength(0);
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /* Mix two ints */
  public int mixPair(int a, int b) {
    // Mixes two ints with seed in straight-line steps; a enters again in case 2 and in the final
    // branch, while b enters only through x.
    int x = b ^ a ^ seed;
    int bits = Integer.bitCount(x) ^ 0x364b4ed6;
    int y = x - (seed + bits) * 353;
    // Addition binds tighter than xor, and bits ^ bits is 0, so z is bits ^ (reverse(910905046) ^
    // 0x364b4ed6).
    int z = bits ^ (bits ^ bits) + (Integer.reverse(910905046) ^ 0x364b4ed6);
    // This parses as 0x364b4ed6 ^ ((910905046 + y) * 79 + (y ^ z)).
    int w = 0x364b4ed6 ^ (910905046 + y) * 79 + (y ^ z);
    int rotated = Integer.rotateLeft(w, w & 0x1f);
    int sum = w + (rotated + (w + seed));
    int m = sum + (y >>> (sum & 0x1f) ^ (y + seed) * 701);

    // sel is 0 to 3, picking one of the first four cases.
    int sel = ((m | seed) ^ m & 0x2d8) & 3;
    switch (sel) {
      case 0:
        z -= y * m + ((seed | y) ^ y & 0x1f2);
        break;
      case 1:
        z -= (z + m) * 457 - (z + z);
        break;
      case 2:
        m ^= y * a;
        break;
      case 3:
        // This parses as y += (m * m) ^ (y << (z & 0x1f)).
        y += m * m ^ y << (z & 0x1f);
        break;
      default:
        y = z + seed;
        break;
    }

    int result;
    // The rotate by a & 0x1f means a also decides which result formula is used.
    if (Integer.rotateRight(y, a & 0x1f) < m) {
      z ^= m + z;
      result = m - m * y;
    } else {
      result = m * z ^ (a + z) * 545;
    }
    return Integer.rotateLeft(result, 23) ^ y ^ z;
  }

  /* Element-wise int array transform */
  public int[] transformArray(int[] in) {
    // Maps up to 32 ints to as many outputs; state and t carry across elements. Null input gives
    // an empty array.
    int state = seed;
    int t = Integer.reverseBytes(state) ^ 0x364b4c31;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];

      // This parses as t + ((910904369 + state) ^ (910904369 * t)).
      int w = t + (910904369 + state ^ 910904369 * t);
      // This parses as state += 0x364b4c31 ^ state ^ (state + v).
      state += 0x364b4c31 ^ state ^ state + v;
      int u = w + (seed ^ w);
      t = u + (u - state);

      for (int j = 0; j < 2; j++) {
        state = state ^ (0x364b4c31 ^ t) + (910904369 + v) ^ t * t;
      }

      // This parses as (rotateLeft(910904369, 25) - t) ^ state.
      out[i] = Integer.rotateLeft(910904369, 25) - t ^ state;
    }
    return out;
  }

  /* Last index whose mixed value equals target, or -1 */
  public int findLastIndex(int[] arr, int target) {
    // This local key hides the field and starts as seed ^ target, so the target steers the mixing
    // as well as the final comparison.
    int key = seed ^ target;
    int t = 0x364b4e03 ^ Integer.reverse(key);

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // Stays -1 unless a mixed value matches target; each later match overwrites it, so the last
    // matching index among the first 32 wins.
    int idx = -1;

    for (int i = 0; i < n; i++) {
      // arr[i] is byte-swapped before mixing, so element byte order matters.
      int v = (Integer.reverseBytes(arr[i]) ^ t) + Integer.rotateLeft(key, key & 0x1f);
      int w = v - ((key | seed) ^ key & 0x1b5);
      // Multiplication binds tighter than &, so sel is ((t + w) * 273) & 3.
      int sel = (t + w) * 273 & 3;
      if (sel == 0) {
        int high = Integer.highestOneBit(seed) ^ t;
        key ^= t ^ Integer.reverse(t) ^ high;
      } else if (sel == 1) {
        key = seed + w;
      } else {
        key ^= Integer.reverseBytes(seed);
      }
      int shifted = (key >>> (key & 0x1f)) - Integer.rotateRight(w, w & 0x1f);
      t = Integer.bitCount(key) ^ key;

      if ((Integer.rotateLeft(shifted, 18) ^ key ^ t) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /* Bucketize chars into an 8-slot histogram */
  public int[] bucketChars(String s) {
    // Builds an 8-slot histogram over the first 64 chars read front to back; each char adds 1 to 4
    // to one slot, so the slot totals sum to between n and 4n. Null text gives all zeros.
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 910904555;
    int tweak = reversed ^ 0x364b4ceb;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] arr = new int[8];

    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int shift = tweak & 0x1f;
      acc += (acc >> shift) + (state << shift);
      int v = state + (Integer.reverse(c) ^ tweak);
      // tweak ^= tweak ^ v leaves tweak equal to v.
      tweak ^= tweak ^ v;
      int accShift = acc & 0x1f;
      // Shift binds tighter than xor: this adds (acc >> accShift) ^ (tweak >> accShift).
      state = v + (acc >> accShift ^ tweak >> accShift);

      // The switch value is masked to 0 to 3, so one of the four numbered cases runs.
      switch ((seed ^ state) & 3) {
        case 0:
          tweak ^= (acc + state) * 651;
          break;
        case 1:
          // This parses as reverseBytes(tweak) ^ tweak ^ (acc + tweak).
          state -= Integer.reverseBytes(tweak) ^ tweak ^ acc + tweak;
          break;
        case 2:
          state = (state + c) * 741;
          break;
        case 3:
          tweak += state >>> accShift;
          break;
        default:
          acc = (state | state) ^ state & 0x273;
          break;
      }

      // Slot index is the nonnegative mixed value % 8; the amount added, (tweak & 3) + 1, is
      // between 1 and 4.
      arr[((Integer.rotateLeft(acc, 24) - tweak ^ state) & 0x7fffffff) % 8] += (tweak & 3) + 1;
    }
    return arr;
  }

  /* Sequence of up to 64 longs derived from count */
  public List<Long> longSequence(int count) {
    // Builds min(64, max(0, count)) packed longs; count also enters the starting tweak through
    // seed ^ count. Zero or negative count gives an empty list.
    int reversed = Integer.reverseBytes(seed ^ count);
    int acc = 910905098;
    int tweak = reversed ^ 0x364b4f0a;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int back = n - 1 - i;
      int diff = acc - seed;
      int doubled = acc + acc;
      // Multiplication binds tighter than xor: mixed is diff ^ (doubled * 921).
      int mixed = diff ^ doubled * 921;
      int m = mixed + ((acc | mixed) ^ acc & 0x75);
      tweak = ((tweak | acc) ^ tweak & 0x39f) + (acc - tweak);
      int sel = ((tweak | acc) ^ tweak & 0x1ab) & 3;
      if (sel == 0) {
        tweak += m - tweak;
      } else if (sel == 1) {
        // m - m is 0, so sel 1 leaves tweak as it was.
        tweak = m - m ^ tweak;
      } else if (sel == 2) {
        tweak += Integer.rotateRight(acc, m & 0x1f) ^ (Integer.reverse(seed) ^ m);
      } else {
        m += doubled * 57 + (acc + back) * 337;
      }
      int tail;
      // The signed comparison of highestOneBit(m) ^ tweak with acc decides whether acc is reduced
      // by back, tweak and tail.
      if ((Integer.highestOneBit(m) ^ tweak) <= acc) {
        tail = m - (tweak >> (m & 0x1f));
        acc -= back + tweak + ((tweak | tail) ^ tweak & 0xb1);
      } else {
        tail = (acc + tweak) * 665 + (tweak - back);
      }
      // Shift, & and ^ bind in that order: the high half is (rotateLeft(acc, 12) + tweak) ^ tail
      // and the low half is acc.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) + tweak ^ tail) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /* Fold a long[] into one long */
  public long foldLongs(long[] values) {
    // Folds up to 32 longs into one packed long; each long becomes an int by xoring its high half
    // into its low half.
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 910905017;
    int tweak = bits ^ 0x364b4eb9;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int folded = (int) (v ^ v >>> 32);
      state -= (seed + acc) * 841;
      // Two rotated bits of tweak pick among cases 0 to 3.
      switch (Integer.rotateLeft(tweak, state & 0x1f) & 3) {
        case 0: {
          int zero = state - state;
          state ^= zero ^ zero;
          break;
        }
        case 1:
          tweak += tweak >> (folded & 0x1f);
          break;
        case 2:
          acc = (tweak | tweak) ^ tweak & 0x3ad;
          break;
        case 3:
          state -= (state ^ folded) - (tweak + acc);
          break;
        default:
          tweak ^= Integer.rotateLeft(acc, seed & 0x1f) ^ acc - seed;
          break;
      }
      int w = acc + (Integer.reverseBytes(seed) ^ state);
      for (int round = 0; round < 2; round++) {
        // tweak - w >= tweak compares wrapped ints, so it is not the same as w <= 0 when the
        // subtraction overflows.
        if (tweak - w >= tweak) {
          tweak = tweak + w - (state - folded);
        } else {
          state -= (w | state) ^ w & 0x3d4;
        }
      }
      // This parses as (w * tweak) ^ (state - tweak).
      acc = w * tweak ^ state - tweak;
      tweak = (tweak | acc) ^ acc & 0x38a;
    }
    return (long) (Integer.rotateLeft(acc, 4) + tweak ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /* Copies a map, prefixing each key and appending a mixed hex suffix */
  public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
    // Returns a new LinkedHashMap in the iteration order of the input; a null map gives an empty
    // map and a null prefix counts as "". Keys and values pass through String.valueOf, so nulls
    // become "null". state, acc and tweak carry from entry to entry, so a key's hex suffix depends
    // on every entry before it, and two new keys that come out equal keep only the later value.
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 910904444;
    int tweak = reversed ^ 0x364b4c7c;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      // Each round overwrites state from the key hash and the current tweak while tweak keeps
      // growing, so only the last round's state survives.
      for (int round = 0; round < 3; round++) {
        state = Integer.highestOneBit(hash) ^ tweak;
        tweak += Integer.reverse(round) ^ acc;
      }
      int w = acc - tweak * acc;
      acc = w + (tweak * state + (w + seed));
      // seed & 0x1f is 0, so tweak >>> 0 is tweak; this parses as state ^ (tweak ^ (seed + acc)).
      int u = state ^ (tweak >>> (seed & 0x1f) ^ seed + acc);
      state = u - (tweak - acc + Integer.rotateRight(u, hash & 0x1f));
      for (int remaining = 1; remaining >= 0; remaining--) {
        if ((Integer.highestOneBit(tweak) ^ acc) > acc) {
          acc += Integer.bitCount(hash) ^ acc ^ acc + acc;
        } else {
          tweak -= ((tweak | remaining) ^ tweak & 0xa6) - (tweak - state);
        }
      }
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) ^ state ^ tweak), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /* Digest of a long[], read back to front */
  public long digestLongs(long[] arr) {
    // Digests up to 32 longs read from the last one back; each is folded to an int by xoring its
    // halves. This local key hides the field.
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 910904803;
    int key = reversed ^ 0x364b4de3;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      int vi = (int) (v ^ (v >>> 32));

      for (int j = 0; j < 4; j++) {
        // & binds tighter than ^: the test is ((acc | state) ^ (acc & 0x1dd)) <= key.
        if (((acc | state) ^ acc & 0x1dd) <= key) {
          acc = state * key + (acc + acc) * 17;
        } else {
          acc ^= (seed + acc) * 121 ^ ((key | key) ^ key & 0x2d6);
        }
      }

      int high = (Integer.highestOneBit(acc) ^ state) + (acc ^ acc);
      // high ^ high is 0, so w is acc ^ -(high + vi).
      int w = acc ^ (high ^ high) - (high + vi);
      key = Integer.highestOneBit(state) ^ w;
      acc = (key + vi) * 5 + (w ^ key) - vi * state;
    }
    return (long) (Integer.rotateLeft(acc, 26) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /* Groups mixed ints into 14 sorted buckets */
  public Map<Integer, List<Integer>> bucketInts(int[] ints) {
    // The mask keeps the index nonnegative, so it ranges over 0 to 13.
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 910904493;
    int tweak = reversed ^ 0x364b4cad;

    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = ints[i];

      int[] parts = {state + state, (acc | state) ^ state & 0x359, state ^ state};
      for (int k = 0; k < 3; k++) {
        int part = parts[k];
      }
      int w = state + ((state | tweak) ^ state & 0x2a3);
      Integer.rotateRight(w, w & 0x1f);
      // tweak is never reassigned in this loop and seed & 0x1f is 0, so state is tweak ^ seed and
      // acc equals tweak; the index then reduces to (rotateLeft(tweak, 13) ^ seed) masked % 14,
      // the same for every element, and each value stored is v ^ tweak in input order.
      state = tweak ^ seed;
      acc = Integer.rotateLeft(tweak, seed & 0x1f);

      int b = ((Integer.rotateLeft(acc, 13) ^ state ^ tweak) & 0x7fffffff) % 14;
      buckets.computeIfAbsent(b, key -> new ArrayList<Integer>()).add(v ^ tweak);
    }
    return buckets;
  }

  /* Bucketize chars, read back to front, into an 8-slot histogram */
  public int[] bucketCharsReversed(String s) {
    // Builds an 8-slot histogram over the first 64 chars read from the last one back; each char
    // adds 1 to 4 to one slot. Null text gives all zeros.
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x364b4bfc;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] arr = new int[8];

    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int x = (state + state) * 395;
      int y = acc ^ (x + c) * 931;
      // & binds tighter than ^; sel 2 and 3 leave x as computed.
      int sel = ((x | x) ^ x & 0x33e) & 3;
      if (sel == 0) {
        x -= Integer.rotateLeft(x, 28);
      } else if (sel == 1) {
        x = Integer.rotateRight(y, y & 0x1f);
      }
      int[] parts = new int[4];
      acc = y + (x >>> (y & 0x1f) ^ (0x364b4bfc ^ x));
      state = x + (((x | seed) ^ x & 0x1ce) - c * acc);
      parts[0] = (acc + 910904316) * 905;
      // seed & 0x1f is 0, so parts[1] equals state.
      parts[1] = state << (seed & 0x1f);
      parts[2] = state + seed;
      parts[3] = state - seed;
      // Each of the four parts is byte-swapped and xored into acc, so acc ends up depending on all
      // of them.
      for (int k = 0; k < 4; k++) {
        acc ^= Integer.reverseBytes(parts[k]);
      }
      arr[((Integer.rotateLeft(910904316, 5) + acc ^ state) & 0x7fffffff) % 8] += (acc & 3) + 1;
    }
    return arr;
  }

  /* Hash of a string, read back to front, and an int */
  public int hashStringReversed(String s, int k) {
    // The int argument enters only through x = k ^ seed and the popcount of x that starts tweak.
    int x = k ^ seed;
    int bits = Integer.bitCount(x);
    int acc = 910904596;
    int tweak = bits ^ 0x364b4d14;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      Integer.highestOneBit(c);
      for (int round = 0; round < 4; round++) {
        // Each round sets tweak to tweak ^ (acc + tweak), with acc fixed during the loop.
        tweak ^= acc + tweak;
      }
      // x - x is 0, so this branch runs when tweak is zero or negative.
      if (x - x >= tweak) {
        x = Integer.rotateRight(tweak, seed & 0x1f) + (Integer.reverseBytes(seed) ^ tweak);
        tweak ^= x;
      } else {
        tweak += (Integer.reverseBytes(acc) ^ x) - (x << (x & 0x1f));
      }
      // x loses acc-dependent terms every step, so it mixes char history in through acc.
      x -= (Integer.reverse(seed) ^ acc) + (x << (acc & 0x1f));
      acc = (acc ^ x << (seed & 0x1f)) + ((Integer.reverse(x) ^ x) - ((c | tweak) ^ tweak & 0x2dd));
    }
    return Integer.rotateLeft(acc, 9) + tweak ^ x;
  }

  /* Second single-int mixer */
  public int scrambleInt(int v) {
    // Mixes one int with seed in straight-line steps plus a four-round loop; the final line adds v
    // again, scaled by 843.
    int x = seed ^ v;
    int key = Integer.reverse(x) ^ 0x364b4c42;
    // x - (x - key) equals key in wrapping arithmetic, so y starts as key.
    int y = x - (x - key);
    int z = y ^ (Integer.bitCount(seed) ^ 0x364b4c42) + y * key;
    int w = key - (z >>> (z & 0x1f) ^ Integer.rotateLeft(z, 2));
    int u = w - z ^ 0x364b4c42;
    // u - u is 0, so acc starts at zero.
    int acc = u - u;
    for (int round = 0; round < 4; round++) {
      // (acc + round) * 513 wraps, and both acc and u can change each round, so the branch can
      // differ from round to round.
      if ((acc + round) * 513 >= u) {
        acc += u - acc - (w + u);
      } else {
        u ^= acc + acc;
      }
    }
    int tail = acc - u * seed;
    return Integer.rotateLeft(seed + tail + (v + w) * 843, 12) + w ^ tail;
  }

  /* Copies a map, prefixing each key and appending a differently mixed hex suffix */
  public Map<String, String> rekeyMapAlt(Map<String, String> map, String prefix) {
    // Works like rekeyMap, returning a new LinkedHashMap in input iteration order with
    // String.valueOf applied to keys and values, but with a different chain of steps; the suffix
    // again depends on every entry processed earlier.
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 910905272;
    int tweak = reversed ^ 0x364b4fb8;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      Integer.bitCount(acc);
      Integer.rotateRight(acc, state & 0x1f);
      for (int round = 0; round < 2; round++) {
        // & binds tighter than ^: tweak gains (tweak | state) ^ (tweak & 0x115) twice.
        tweak += (tweak | state) ^ tweak & 0x115;
      }
      int product = seed * acc;
      int shift = tweak & 0x1f;
      int w = acc + (product + Integer.rotateLeft(tweak, shift));
      int u = w + (tweak * hash - (w + hash) * 25);
      int z = state + (Integer.rotateRight(u, seed & 0x1f) ^ state + hash);
      acc = u ^ tweak >>> shift;
      state = z - (hash + tweak ^ (acc ^ hash));
      // Multiplying tweak by acc carries this entry's mix into the next one.
      tweak *= acc;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) + tweak ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /* Bucketize chars, read back to front, into a 6-slot histogram */
  public int[] bucketCharsEleven(String s) {
    // Builds a 6-slot histogram over the first 64 chars read from the last one back; each char
    // adds 1 to 4 to one slot. Null text gives all zeros.
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 910904959;
    int tweak = reversed ^ 0x364b4e7f;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    int[] arr = new int[6];

    int i = 0;
    while (i < n) {

      char c = t.charAt(n - 1 - i);
      int x = acc + (seed + acc) * 85;
      int y = x - (x >> (tweak & 0x1f));

      for (int j = 0; j < 3; j++) {
        // Shift binds tighter than xor: y loses (tweak << (state & 0x1f)) ^ (reverseBytes(y) ^
        // state) in each of three rounds.
        y -= tweak << (state & 0x1f) ^ (Integer.reverseBytes(y) ^ state);
      }

      int z = y ^ state >> (y & 0x1f);
      int remaining = 3;
      int shifted;
      // The do-while runs three times, with remaining 3, 2, 1; shifted keeps its value from the
      // last round for the tweak update below.
      do {
        shifted = tweak << (c & 0x1f);
        z -= (tweak + z) * 735 + shifted;
        state += Integer.bitCount(remaining) ^ state;
      } while (--remaining > 0);

      acc = z - (state - c - state * tweak);
      tweak ^= shifted;
      // The index is the nonnegative mixed value % 6, giving 0 to 5.
      arr[((Integer.rotateLeft(acc, 7) + tweak ^ state) & 0x7fffffff) % 6] += (tweak & 3) + 1;

      ++i;
    }

    return arr;
  }

  /* 2D int digest over at most 16x16 cells */
  public long digestMatrix(int[][] mat) {

    // Digests up to 16 rows and 16 columns front to back, skipping null rows; a null or empty
    // matrix returns the packed starting state.
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 910904905;
    int tweak = reversed ^ 0x364b4e49;

    int rOuter = (mat == null) ? 0 : Math.min(mat.length, 16);

    for (int i = 0; i < rOuter; ++i) {
      int[] row = mat[i];
      if (row == null) continue;

      int cInner = Math.min(row.length, 16);
      for (int j = 0; j < cInner; ++j) {
        int v = mat[i][j];
        int w = tweak + Integer.rotateLeft(state, state & 0x1f);
        state += acc - v;
        tweak = w + w * w;
        // The loop starts at 0 and stops below 0, so its body runs exactly once per cell.
        for (int remaining = 0; remaining >= 0; remaining--) {
          if (state >> (state & 0x1f) >= acc) {
            tweak += state ^ v;
          } else {
            // Shift binds tighter than xor: this adds (acc << (acc & 0x1f)) ^ (acc >> 0).
            state += acc << (acc & 0x1f) ^ acc >> (remaining & 0x1f);
          }
        }
        acc ^= state >> (acc & 0x1f) ^ (state + state) * 195;
      }
    }

    return (long) (Integer.rotateLeft(acc, 6) ^ state ^ tweak) << 32 ^ acc & 0xffffffffL;
  }

  /* Mixes the value hashed by MixHasher5 with this seed */
  public int mixWithHelper(int seed) {

    // The parameter named seed hides the field, so this.seed is used below for the field's value;
    // the parameter first passes through a new MixHasher5.
    int a = new MixHasher5().mixInt(seed);
    int x = this.seed ^ a;
    int y = Integer.reverse(x) ^ 0x364b4e20;
    // Shift binds tighter than xor, so 910904864 is shifted by a & 0x1f before the xors.
    int z = y
        - ((0x364b4e20 ^ 910904864 << (a & 0x1f) ^ ((this.seed | x) ^ x & 0x3b9)) - (Integer.reverseBytes(y) ^ x))
        ^ ((x | x) ^ x & 0x9e);
    // sel is 0 to 3; sel 2 and 3 share the last formula.
    int sel = (Integer.reverseBytes(this.seed) ^ y) & 3;
    int w;
    if (sel == 0) {
      w = x + (this.seed + z) * 513;
    } else if (sel == 1) {
      w = x + (a ^ x);
    } else {
      w = x - (z + z);
    }
    return Integer.rotateLeft(z, 28) - y ^ w;
  }

  /* Scale doubles by factors derived from their low bits */
  public double[] scaleDoubles(double[] in) {
    // Scales up to 32 doubles; each factor is (mixed & 0x7f) + 1, from 1 to 128, divided by |uq| +
    // 1, which is at least 1. A zero input stays zero, NaN stays NaN and infinities keep their
    // sign, since the factor is positive and finite.
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 910905178;
    int uq = reversed ^ 0x364b4f5a;

    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[lim];

    for (int i = 0; i < lim; i++) {
      // The cast keeps the low 32 bits of the IEEE bit pattern, so values that differ only in the
      // high mantissa, exponent or sign bits give the same b.
      int b = (int) Double.doubleToLongBits(in[i]);

      int x = uq + b;
      Integer.rotateRight(acc, seed & 0x1f);
      Integer.rotateLeft(x, acc & 0x1f);
      for (int j = 0; j < 4; j++) {
        x ^= Integer.reverseBytes(x) ^ x;
      }
      for (int j = 0; j < 4; j++) {
        acc = acc + (acc ^ x) - (x + x);
      }
      // state is x shifted right by the old state's low five bits.
      state = x >> (state & 0x1f);
      int y = acc + (state >> (acc & 0x1f));
      acc = y - (((seed | state) ^ state & 0x275) + (y >>> (y & 0x1f)));
      uq = x - (acc - b ^ x - acc);

      // Example: if the masked mix is 3 and uq is -1, the input is multiplied by 4 and divided by
      // 2, giving twice the input.
      out[i] = in[i] * (((Integer.rotateLeft(acc, 17) + uq ^ state) & 0x7f) + 1.0) / (Math.abs((double) uq) + 1.0);
    }
    return out;
  }

  /* Digest of a long[], read front to back */
  public long digestLongArray(long[] arr) {
    // Digests up to 32 longs front to back; each is folded to an int by xoring its halves.
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int b = 910904957;
    int m = reversed ^ 0x364b4e7d;

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int t = 0; t < limit; t++) {
      long z = arr[t];
      int nb = (int) (z ^ (z >>> 32));

      // This parses as ((m - seed) ^ (m * b)) + a.
      int x = (m - seed ^ m * b) + a;
      for (int count = 0; count < 3; count++) {
        if (Integer.rotateRight(x, seed & 0x1f) > x) {
          m += (seed | x) ^ x & 0x1b3;
        } else {
          b += ((x | m) ^ x & 0x300) + (x + x) * 485;
        }
      }

      a = x ^ (m + seed) * 727;
      m -= m * seed;
      // Shift binds tighter than &, so sel is (b >> (a & 0x1f)) & 3.
      int sel = 3 & b >> (a & 0x1f);
      if (sel == 0) {
        b += Integer.rotateRight(b, nb & 0x1f) + (seed + m);
      } else if (sel == 1) {
        b ^= a - seed;
      } else {
        m ^= nb + m;
      }
      b -= b * a;
    }

    return (long) (Integer.rotateLeft(b, 29) - m ^ a) << 32 ^ b & 0xffffffffL;
  }

  /* Last index whose mixed value equals target, or -1 */
  public int locateMatch(int[] arr, int target) {
    // k starts from the bit-reversed seed ^ target, so the target steers the mixing as well as the
    // comparison.
    int k = Integer.reverse(seed ^ target) ^ 0x364b4f88;

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    // Stays -1 unless some mixed value matches target; later matches overwrite earlier ones.
    int ret = -1;

    for (int h = 0; h < limit; h++) {

      int v = arr[h];

      // seed & 0x1f is 0, so circle equals k.
      int circle = k >> (seed & 0x1f);
      Integer.highestOneBit(v);
      int length = 4;
      int res;
      // circle, seed and k do not change inside the loop, so res gets the same value in each of
      // its four passes.
      do {
        res = ((seed + circle) * 365 ^ (circle ^ seed)) + circle * k;
      } while (--length > 0);
      k += (res + res) * 439;

      // Subtraction binds tighter than xor: this compares rotateLeft(res, 20) ^ (circle - (v * k -
      // (k >> (circle & 0x1f)))) ^ k with target.
      if ((Integer.rotateLeft(res, 20) ^ circle - (v * k - (k >> (circle & 0x1f))) ^ k) == target) {
        ret = h;
      }
    }
    return ret;
  }

  /* Second sequence of up to 64 longs derived from count */
  public List<Long> longSequenceAlt(int count) {
    // Builds min(64, max(0, count)) packed longs; count also enters through x and its popcount.
    // Zero or negative count gives an empty list.
    int x = seed ^ count;
    int bits = Integer.bitCount(x);
    int acc = 910905207;
    int tweak = bits ^ 0x364b4f77;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int y = acc ^ x << (x & 0x1f);
      // x - x is 0, so z is tweak - (tweak + i), which is -i.
      int z = tweak - (tweak + i ^ x - x);
      int w = z + (((z | y) ^ z & 0x70) - Integer.rotateLeft(z, z & 0x1f));
      acc = y - ((y + w) * 861 ^ (w ^ x));
      for (int round = 0; round < 4; round++) {
        acc += acc * w - (seed ^ acc);
      }
      x -= Integer.reverse(x) ^ acc ^ Integer.rotateRight(x, acc & 0x1f);
      for (int round = 0; round < 2; round++) {
        // The rotate amount is i & 0x1f, so the position in the list also steers tweak.
        tweak = (x + i) * 237 - Integer.rotateLeft(acc, i & 0x1f);
        x -= (Integer.reverse(seed) ^ acc) - Integer.rotateRight(tweak, tweak & 0x1f);
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) ^ x ^ tweak) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /* Last index whose mixed value equals target, or -1 */
  public int findMatchIndex(int[] arr, int target) {
    // Returns the last index among the first 32 whose mixed value equals target, or -1; x starts
    // from seed ^ target.
    int x = seed ^ target;
    int reversed = Integer.reverseBytes(x);
    int acc = 910904555;
    int tweak = reversed ^ 0x364b4ceb;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // sel depends only on x and the fixed lowest set bit of seed.
      int sel = (Integer.lowestOneBit(seed) ^ x) & 3;
      if (sel == 0) {
        tweak ^= tweak * acc;
      } else if (sel == 1) {
        x -= tweak * x + (x - seed);
      } else if (sel == 2) {
        acc = Integer.bitCount(tweak) ^ x;
      } else {
        tweak ^= (acc | v) ^ acc & 0x209;
      }
      acc += (seed | tweak) ^ tweak & 0x21b;
      int shift = acc & 0x1f;
      tweak -= Integer.rotateLeft(tweak, shift) + (x - x);
      Integer.rotateRight(tweak, shift);
      // acc ^ acc is 0, so x becomes v - acc.
      x = (acc ^ acc) - (acc - v);
      if ((Integer.rotateLeft(acc, 29) ^ x ^ tweak) == target) {
        res = i;
      }
    }
    return res;
  }

  /* Encodes a string into printable chars in the range 32..95 */
  public String encodeString(String s) {
    // Maps the first 64 chars front to back to an equal-length string; each output char is six
    // mixed bits plus 32. Null text gives "".
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 910904340;
    int tweak = reversed ^ 0x364b4c14;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      // The loop starts at 0 and stops below 0, so its body runs once per char.
      for (int remaining = 0; remaining >= 0; remaining--) {
        acc = acc - (seed + state) ^ (tweak + state) * 489 - Integer.rotateLeft(state, remaining & 0x1f);
      }
      // Addition binds tighter than xor: x is tweak ^ (c + acc + (tweak + acc) * 843).
      int x = tweak ^ c + acc + (tweak + acc) * 843;
      int y = x + (Integer.rotateLeft(x, x & 0x1f) + (Integer.highestOneBit(acc) ^ state));
      int z = y ^ ((y | y) ^ y & 0x1c8);
      state -= acc + z - state * z;
      tweak = z - (z * z ^ (Integer.highestOneBit(acc) ^ state));
      sb.append((char) (((Integer.rotateLeft(acc, 9) + tweak ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /* Small digest over a string and an int */
  public int mixString(String s, int k) {
    // The int argument enters only through x = k ^ seed; this local key hides the field.
    int x = k ^ seed;
    int key = Integer.reverse(x) ^ 0x364b4dc4;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t;
      // & binds tighter than ^: the test is ((x | c) ^ (x & 0x1bc)) == c.
      if (((x | c) ^ x & 0x1bc) == c) {
        x -= (key | x) ^ key & 0x30b;
        t = key ^ 910904772 * c;
      } else {
        t = key - (key >> (x & 0x1f) ^ Integer.rotateRight(key, key & 0x1f));
      }
      key = t + (Integer.rotateRight(x, seed & 0x1f) + x * c);
      // x ^ (x ^ key) equals key, so y is the new key.
      int y = x ^ (x ^ key);
      x = y + (((y | 0x364b4dc4) ^ y & 0x19d) - ((y | c) ^ y & 0x17e)) + (c ^ key);
    }
    return Integer.rotateLeft(910904772, 3) + key ^ x;
  }

  /* String tokens -> frequency map, keys get a mixed hex suffix */
  public Map<String, Integer> countStrings(String[] arr) {
    // Counts up to 32 strings in a LinkedHashMap keyed by the trimmed string plus a hex suffix
    // from 0 to 1f, in order of first appearance. A null entry hashes as 0 and counts under ""
    // plus its suffix, and state carries across entries, so equal strings can get different
    // suffixes.
    int x = seed;
    int k = Integer.bitCount(x);
    int acc = 910904316;

    int m = k ^ 0x364b4bfc;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int hash = (s == null ? 0 : s.hashCode());

      // Subtraction binds tighter than xor: y is acc ^ (x ^ seed ^ (m - hash)).
      int y = acc ^ (x ^ seed ^ m - hash);
      int w = x + (x << (seed & 0x1f));
      int z;
      if ((seed ^ w) == hash) {
        z = y ^ m;
        w ^= Integer.rotateLeft(z, w & 0x1f) - (m << (hash & 0x1f));
      } else {
        z = y ^ ((hash | w) ^ w & 0x208);
      }
      // Shift binds tighter than xor, and seed & 0x1f is 0, so x becomes w ^ z.
      x = w ^ z << (seed & 0x1f);
      acc = Integer.rotateLeft(z, x & 0x1f);
      for (int round = 0; round < 4; round++) {
        m -= Integer.rotateLeft(acc, acc & 0x1f);
        x += acc ^ m;
      }

      String raw = arr[i];
      String base = (raw == null) ? "" : raw.trim();
      // The & 0x1f mask keeps the suffix between 0 and 31, one or two hex digits.
      String key = base + Integer.toHexString((Integer.rotateLeft(acc, 23) ^ x ^ m) & 0x1f);

      Integer prev = map.get(key);
      map.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return map;
  }

  /* Digest of a 2D int array over at most 16x16 cells */
  public long digestNested(int[][] matrix) {
    // Digests up to 16 rows and 16 columns front to back, skipping null rows; a null or empty
    // matrix returns the packed starting state.
    int x = seed;
    int reversed = Integer.reverse(x);
    int acc = 910904691;
    int y = reversed ^ 0x364b4d73;

    int rOuter = (matrix == null) ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < rOuter; i++) {
      int[] row = matrix[i];
      if (row == null) continue;

      int tr = Math.min(row.length, 16);
      int j = 0;
      for (; j < tr; j++) {
        int[] parts = new int[3];
        int v = matrix[i][j];

        Integer.bitCount((acc + y) * 969 + (x - x));
        Integer.highestOneBit(seed);
        // acc is rebuilt from y and the cell value at each cell; its old value reaches the result
        // only through y.
        acc = (y << (v & 0x1f)) + y * v;
        y -= v + x;
        parts[0] = (x + acc) * 309;
        parts[1] = (y + acc) * 13;
        parts[2] = acc ^ x;
        // Each part is bit-reversed and combined with the rotated acc before xoring into y.
        for (int k = 0; k < 3; k++) {
          y ^= Integer.rotateRight(acc, acc & 0x1f) + (Integer.reverse(parts[k]) ^ acc);
        }
      }
    }

    // combine
    return (long) (Integer.rotateLeft(acc, 16) + y ^ x) << 32 ^ acc & 0xffffffffL;
  }

  /* Combine a pair of ints into a long, xoring in the gcd of two derived values */
  public long combinePair(int first, int second) {
    // Mixes the pair with seed, then takes the greatest common divisor of |first| + (t & 0xff) + 1
    // and |second| + 100, and xors the divisor with a mixed int. Example: first 0 with t & 0xff
    // equal to 5 gives 6, second 2 gives 102, and the loop returns 6.
    int x = first ^ second ^ seed;
    int key = Integer.reverse(x) ^ 0x364b4f63;
    int y = key - ((0x364b4f63 ^ x) + (910905187 >> (seed & 0x1f)));
    // Addition binds tighter than xor: z is x ^ (y + first), and the next line is y ^ (z + y).
    int z = x ^ y + first;
    int w = y ^ z + y;
    int t;
    if ((0x364b4f63 ^ seed) >= w) {
      w += z ^ w;
      t = Integer.rotateLeft(z, seed & 0x1f) - (z ^ Integer.bitCount(910905187));
    } else {
      t = (Integer.bitCount(first) ^ z) + z;
    }

    // Widening to long keeps Integer.MIN_VALUE positive; a is at least 1 and b at least 100, so
    // the loop runs and ends.
    long a = Math.abs((long) first) + (t & 0xff) + 1L;
    long b = Math.abs((long) second) + 99 + 1L;
    while (b != 0) {
      long r = a % b;
      a = b;
      b = r;
    }
    // The int term is sign-extended, so a negative mix flips all high 32 bits of the divisor.
    return a ^ (Integer.rotateLeft(910905187, 29) - w ^ t);
  }

  /* Scale doubles by factors derived from their low bits */
  public double[] scaleDoublesAlt(double[] in) {
    // Scales up to 32 doubles by (mixed & 0x7f) + 1 over |x| + 1, so zero stays zero and NaN stays
    // NaN. a and x carry from element to element.
    int a = seed;
    int x = 0x364b4e21 ^ Integer.reverseBytes(a);

    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[lim];

    for (int i = 0; i < lim; i++) {
      int b = (int) Double.doubleToLongBits(in[i]);

      for (int j = 0; j < 2; j++) {
        if ((seed ^ x) <= a) {
          a ^= (x | x) ^ x & 0x1a1;
        }
      }

      // a ^= a ^ j sets a to j, so when x - seed is not 1 in any round, a ends at 0 after the j =
      // 0 round.
      for (int j = 2; j >= 0; j--) {
        if (x - seed == 1) {
          x ^= (a >>> (a & 0x1f)) - ((x | a) ^ x & 0x78);
        } else {
          a ^= a ^ j;
        }
      }

      int c = ((seed | a) ^ a & 0x6f) + (a ^ Integer.highestOneBit(a));
      // a becomes c shifted right arithmetically by the low five bits of x.
      a = c >> (x & 0x1f);

      out[i] = in[i] * (((Integer.rotateLeft(c - ((b | c) ^ c & 0x2c9), 12) + x ^ a) & 0x7f) + 1.0)
          / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /* Bucketize chars, read back to front, into an 11-slot histogram */
  public int[] bucketCharsEleven2(String s) {
    // Builds an 11-slot histogram over the first 64 chars read from the last one back; each char
    // adds 1 to 4 to one slot. Null text gives all zeros.
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int q = 910904316;
    int b = reversed ^ 0x364b4bfc;

    String sub = (s == null) ? "" : s;
    int n = Math.min(sub.length(), 64);
    int[] arr = new int[11];

    for (int i = 0; i < n; i++) {
      char x = sub.charAt(n - 1 - i);
      for (int k = 0; k < 4; k++) {
        int y = q ^ a;
        if (y > b) {
          b = Integer.rotateRight(q, x & 0x1f);
        } else {
          a ^= (q + a) * 569 - y;
        }
      }
      int[] parts = new int[4];
      // b -= b + b leaves b equal to -b.
      b -= b + b;
      int y = a ^ q >> (a & 0x1f);
      q += q - b;
      a = y ^ (x ^ y ^ Integer.rotateRight(y, y & 0x1f));
      parts[0] = b + b;
      parts[1] = a >>> (a & 0x1f);
      parts[2] = a + q;
      parts[3] = q >> (b & 0x1f);
      for (int k = 0; k < 4; k++) {
        b += (parts[k] | a) ^ a & 0x33 ^ (seed + a) * 93;
      }
      // The nonnegative mixed value % 11 gives a slot from 0 to 10.
      arr[((Integer.rotateLeft(q, 29) ^ a ^ b) & 0x7fffffff) % 11] += (b & 3) + 1;
    }
    return arr;
  }

  /* Groups mixed ints into 16 buckets in insertion order */
  public Map<Integer, List<Integer>> bucketIntsLinked(int[] ints) {
    // Sorts up to 32 values into buckets 0 to 15 of a LinkedHashMap, with keys in order of first
    // use. Each stored value is v ^ y with y as updated for that element; null input gives an
    // empty map.
    int x = seed;
    int reversed = Integer.reverse(x);
    int acc = 910904944;
    int y = reversed ^ 0x364b4e70;

    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = ints[i];

      // y - y is 0, so x is xored with (seed | x) ^ (x & 0xc1).
      x ^= ((seed | x) ^ x & 0xc1) - (y - y);
      for (int j = 0; j < 3; j++) {
        if (y << (x & 0x1f) <= x) {
          acc = x - seed;
        } else {
          acc ^= (Integer.highestOneBit(y) ^ x) - Integer.rotateRight(acc, seed & 0x1f);
        }
      }
      // acc is replaced by y shifted by its own low five bits, so the loop above reaches the
      // result only through x.
      acc = y >> (y & 0x1f);
      if ((x ^ y) >= x) {
        x ^= y >> (y & 0x1f) ^ acc - acc;
      }
      y = (x + acc) * 785;

      int w = ((Integer.rotateLeft(acc, 28) ^ x ^ y) & 0x7fffffff) % 16;
      m.computeIfAbsent(w, k -> new ArrayList<Integer>()).add(v ^ y);
    }
    return m;
  }

  /* Last index whose mixed value equals target, or -1 */
  public int locateIndex(int[] arr, int target) {

    // Returns the last index among the first 32 whose mixed value equals target, or -1; x starts
    // from seed ^ target.
    int x = seed ^ target;

    int y = Integer.bitCount(x);
    int acc = 910904962;
    int mm = y ^ 0x364b4e82;
    int scope = (arr == null) ? 0 : Math.min(arr.length, 32);
    int i = 0;
    int res = -1;

    while (i < scope) {
      int num = arr[i];
      // The input's low five bits set the shift on mm in both w and acc.
      int sp = num & 0x1f;
      int w = acc ^ Integer.reverse(seed) ^ mm >> sp;
      x += Integer.rotateLeft(mm, mm & 0x1f) + (mm + mm) * 227;

      // Addition binds tighter than &, so sel is (x + seed) & 3.
      int sel = x + seed & 3;
      if (sel == 0) {
        mm ^= (w | seed) ^ w & 0x91;
      } else if (sel == 1) {
        mm += (x + x) * 189 - (mm + x);
      } else if (sel == 2) {
        x += num + x - seed * x;
      } else {
        w += w << (w & 0x1f);
      }
      acc = w + (mm >>> sp);

      if ((Integer.rotateLeft(acc, 22) ^ x ^ mm) == target) {
        res = i;
      }

      ++i;
    }

    return res;
  }

  /* Scale doubles by factors derived from their low bits */
  public double[] scaleDoublesWeighted(double[] in) {
    // Scales up to 32 doubles by (mixed & 0x7f) + 1 over |x| + 1, so each factor is at most 128;
    // zero stays zero and NaN stays NaN.
    int a = seed;
    int x = Integer.reverseBytes(a) ^ 0x364b4d12;

    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[lim];

    for (int i = 0; i < lim; i++) {
      int b = (int) Double.doubleToLongBits(in[i]);

      // seed & 0x1f is 0, so this is ((x + a) * 105) ^ 910904594.
      int y = (x + a) * 105 ^ 910904594 >>> (seed & 0x1f);
      int z = Integer.rotateRight(y, a & 0x1f) + Integer.rotateRight(910904594, 18);
      int w;
      // The first branch runs only when z is exactly 13 more than the low 32 bits of the input.
      if (z - b == 13) {
        y += 910904594 << (seed & 0x1f);
        w = 910904594 + z;
      } else {
        // y | y is y, so z becomes y.
        z = y | y;
        w = y & 0x1e2;
      }
      a = z ^ w;
      x = y + ((Integer.lowestOneBit(b) ^ 0x364b4d12) + (a - y));

      for (int j = 0; j < 4; j++) {
        int u = a ^ ((seed | 0x364b4d12) ^ 0x102) - (Integer.highestOneBit(910904594) ^ a);
        a = u + (u + 910904594) * 221;
      }

      double scale = ((Integer.rotateLeft(910904594, 6) ^ a ^ x) & 0x7f) + 1.0;
      out[i] = in[i] * scale / (Math.abs((double) x) + 1.0);
    }

    return out;
  }

  /* Running sums of longs mixed from ints */
  public long[] transformToLongs(int[] in) {
    // Returns running sums of packed longs: out[i] is the sum of the first i + 1 values, wrapping
    // in long arithmetic. Null input gives an empty array.
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int b = 910904544;
    int x = reversed ^ 0x364b4ce0;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = in[i];
      // & binds tighter than ^: y is b ^ ((seed | b) ^ (b & 0x316)).
      int y = b ^ ((seed | b) ^ b & 0x316);
      x ^= y + y ^ Integer.rotateRight(a, y & 0x1f);

      int u = 2;
      int product;
      // The do-while runs twice, and product keeps its value from the second pass for the update
      // of b.
      do {
        a = (a + v) * 139 + (Integer.reverse(x) ^ y);
        product = x * a;
        y += product;
      } while (--u > 0);

      b = y + ((y << (a & 0x1f)) + (y ^ x)) - product;

      // The high half is (rotateLeft(b, 11) - x) ^ a and the low half is b.
      acc += (long) (Integer.rotateLeft(b, 11) - x ^ a) << 32 ^ b & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }
}
