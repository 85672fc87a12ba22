/*
 * HashMixer scrambles ints, longs, strings, arrays and maps into hash values, histograms, split
 * pieces or renamed keys. Every method reads the seed s but none writes it, so each result depends
 * only on the argument and the current s. Each method starts its local state from s and a fixed
 * constant. It walks at most a capped prefix of the input, folds each element into that state, and
 * builds its result from the final state or from per-element outputs. Null input is read as empty.
 */
package hash;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import support.IntMixer;

/**
 * Deterministic bit-mixing routines keyed by {@link #s}.
 * Inputs are capped (arrays to 16 or 32 entries, strings and counts to 64).
 */
public final class HashMixer {

    /**
     * The seed shared by every method; because it is public and mutable, changing it changes every
     * later result.
     */
    public int s = 678440;
    public final long m;

    public HashMixer() {
        m = 587404624L;
    }

    /**
     * Returns ten bins that always hold zero or more. Each of the first 64 characters adds a
     * weight to one bin, so null or empty text yields all zeros.
     */
    public int[] histogramString(String str) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587405016;
        int k = reversed ^ 0x230316d8;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            if ((Integer.reverse(h) ^ h) < h) {
                k = (h | x) ^ h & 0x6a;
                x -= c;
            } else {
                h = Integer.highestOneBit(x) ^ k;
            }
            int t = x ^ h + h;
            h += c;
            int shift = c & 0x1f;
            int u = t - (((k | h) ^ k & 0x1ef) + Integer.rotateLeft(h, shift));
            x = u + ((k << shift) + (k - s));
            k ^= s * k + (x - k);
            // Masking with 0x7fffffff clears the sign bit so that % 10 gives an index from 0 to 9.
            // The added weight is 1 to 4; for example, k & 3 == 2 adds 3.
            bins[((Integer.rotateLeft(h, 14) ^ x ^ k) & 0x7fffffff) % 10] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes up to 16 rows of up to 16 values each and skips null rows. Because h, k and x carry
     * over between rows, the same values in another order give a different hash.
     */
    public long hashMatrix(int[][] grid) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587405068;
        int k = reversed ^ 0x2303170c;
        int limit = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] row = grid[r];
            if (row != null) {
                int rowLimit = Math.min(row.length, 16);
                for (int c = 0; c < rowLimit; c++) {
                    // Each row is read from right to left; with rowLimit 16, c == 0 reads index
                    // 15.
                    int val = grid[r][rowLimit - 1 - c];
                    h = h - Integer.rotateLeft(k, s & 0x1f) + (Integer.rotateRight(k, val & 0x1f) + (x + val));
                    k = (h + val ^ (x + x) * 13) + k;
                    int step = 3;
                    do {
                        if (x * h <= x) {
                            h = h + k + (h ^ Integer.highestOneBit(val));
                        } else {
                            x -= x ^ h;
                        }
                    } while (--step > 0);
                    int rounds = 2;
                    while (rounds-- > 0) {
                        if (((h | k) ^ h & 0x23d) < x) {
                            x = ((s | k) ^ k & 0x1e6) + (k + k) * 153;
                        } else {
                            int rotated = Integer.rotateRight(h, k & 0x1f);
                            k = Integer.bitCount(h) ^ h ^ rotated;
                        }
                    }
                }
            }
        }
        // Java precedence makes this (long)((rotl(h,21) + k) ^ x) << 32, XORed with h &
        // 0xffffffffL. The mask stops a negative h from sign-extending into the high half.
        return (long) (Integer.rotateLeft(h, 21) + k ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * A pure function of x and s: four rounds, then two rounds, then a final combine.
     */
    public int mixValue(int x) {
        int key = s ^ x;
        int h = Integer.reverseBytes(key) ^ 0x230318b3;
        int k = 587405491 - key ^ 0x46063166;
        int t = key ^ k - h;
        for (int j = 0; j < 4; j++) {
            h += h - s ^ (Integer.reverse(k) ^ k);
            k ^= k - h - k * t;
        }
        int rounds = 2;
        while (rounds-- > 0) {
            t = k * k - (t + h) * 147;
            // Here rounds is 1 on the first pass and 0 on the second, so h is shifted right by 1
            // and then by 0.
            h = (h ^ rounds) - (h >> (rounds & 0x1f));
        }
        int u = h ^ (h - t ^ s + t);
        return Integer.rotateLeft(x + k - Integer.rotateRight(t, k & 0x1f) ^ k, 23) + (u ^ u + k) ^ t;
    }

    /**
     * Folds up to 32 longs into a 64-bit value whose low half is the final h.
     */
    public long foldLongs(long[] arr) {
        int x = s;
        int reversed = Integer.reverse(x);
        int h = 587404919;
        int k = reversed ^ 0x23031677;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = arr[idx];
            // Folding XORs the two 32-bit halves; for example, 0x0000000100000002 becomes 1 ^ 2 =
            // 3.
            int folded = (int) (v ^ v >>> 32);
            int t = h << (s & 0x1f);
            int rounds = 4;
            while (rounds-- > 0) {
                int u = x - (t + h + (t + folded) * 173);
                x = u - (u - t ^ (t + rounds) * 73);
            }
            int w = h | x;
            k = h + folded - (h & 0x59 ^ w);
            h ^= (x >>> (x & 0x1f)) + (w ^ x & 0x19c);
            // Masking with & 3 keeps the selector between 0 and 3, so which of the four cases runs
            // depends on the mixed state.
            switch (Integer.rotateLeft(x, s & 0x1f) & 3) {
                case 0: k -= h + x; break;
                case 1: k += (k + folded) * 59; break;
                case 2: k = h ^ x; k += (x + h) * 465; break;
                case 3: x ^= (k | h) ^ k & 0x1af; break;
                default: k += k * x; break;
            }
            x += folded + h + (x + h);
        }
        return (long) (Integer.rotateLeft(h, 9) ^ x ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into pieces that, joined in order, give back that prefix. Null
     * or empty text gives an empty array.
     */
    public String[] splitText(String text) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587404787;
        int k = reversed ^ 0x230315f3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int shift = x & 0x1f;
            int t = k + ((x >>> shift) - Integer.rotateLeft(h, k & 0x1f));
            int u;
            if (((x | x) ^ x & 0x72) > h) {
                u = t ^ (Integer.lowestOneBit(s) ^ x);
                h += s * h;
            } else {
                u = t + h ^ x + h;
            }
            k = u + (s + x) * 699;
            int w = k - x;
            int y = h - (h + k ^ w);
            h = y + (w ^ ((y | y) ^ y & 0x21));
            // The current character enters the state only through this rotation amount, ch & 0x1f.
            x ^= k >>> shift ^ Integer.rotateLeft(h, ch & 0x1f);
            int rounds = 3;
            // Each pass assigns the same value, so k ends as s ^ x.
            while (rounds-- > 0) {
                k = s ^ x;
            }
            cur.append(ch);
            // A piece ends after the current character when the low bit of the mixed state is
            // zero.
            if (((Integer.rotateLeft(h, 4) ^ x ^ k) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters left after the last cut form one final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies entries into a LinkedHashMap in the input's iteration order. Each key becomes prefix
     * + key + a hex suffix, and h, x and k carry over between entries. The suffix for a key
     * therefore depends on the entries before it. If two derived keys collide, the later value
     * replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String,String> input, String prefix) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587404945;
        int k = reversed ^ 0x23031691;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : input.entrySet()) {
            // String.valueOf turns a null key, or a null value below, into the text "null".
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int t = k - (h - h ^ (Integer.reverseBytes(s) ^ h)) + (x >> (h & 0x1f));
            int shift = x & 0x1f;
            h ^= (t << shift) + (code + h);
            int rounds = 1;
            while (rounds-- > 0) {
                h -= h * x ^ x * t;
                t = t + h ^ t >>> shift;
            }
            int[] mix = {s + x, Integer.rotateRight(x, shift), (t + t) * 911, s * h};
            for (int idx = 0; idx < 4; idx++) {
                h ^= x >> (s & 0x1f) ^ (mix[idx] ^ x);
            }
            x += Integer.rotateLeft(h, shift) ^ t - x;
            k = (t + h) * 343 + ((h | h) ^ h & 0x107);
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(h, 23) + k ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) running totals, where sums[i] adds the first i + 1 per-element
     * values. The long sum wraps silently on overflow.
     */
    public long[] cumulativeHashes(int[] arr) {
        int x = s;
        int h = 0x230317a8 ^ Integer.reverse(x);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] sums = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = Integer.lowestOneBit(x) ^ h;
            int u = (t - (h >>> (s & 0x1f))) * v;
            int w = h ^ x + x;
            int shift = u & 0x1f;
            x += x << shift;
            if ((w ^ s) < x) {
                x = (w + w) * 933 - (u + u) + (s + u);
            } else {
                Integer.rotateRight(x, shift);
            }
            h = ((s | x) ^ x & 0x1bd) - Integer.rotateRight(x, x & 0x1f);
            // The low 32 bits come from u and the high 32 bits from the mixed value, combined
            // before adding to acc.
            acc += u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 18) - h ^ x) << 32;
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * key is symmetric in a and b, but a enters again at two later steps. The result can therefore
     * change when a and b are swapped.
     */
    public int combineInts(int a, int b) {
        int key = b ^ a ^ s;
        int k = Integer.reverseBytes(key) ^ 0x2303182e;
        int h;
        if ((Integer.lowestOneBit(k) ^ k) >= k) {
            k = Integer.bitCount(key) ^ 0x2303182e ^ (key ^ a);
            h = 587405358 * key ^ Integer.rotateRight(587405358, k & 0x1f);
        } else {
            // If the test fails, h starts at zero and k keeps its byte-reversed value.
            h = 0;
        }
        int t = h ^ ((key | k) ^ key & 0x141) - Integer.rotateLeft(h, s & 0x1f);
        int j = 2; do {
            if (k * t == t) {
                t -= Integer.rotateLeft(t, t & 0x1f) + (k + k) * 123;
            } else {
                k += key;
            }
        } while (--j > 0);
        int u = key - (k - key);
        int w = a ^ k ^ (Integer.bitCount(u) ^ t) ^ k ^ ((u | t) ^ u & 0x278);
        return u ^ Integer.rotateLeft(t, 13) + w;
    }
}
