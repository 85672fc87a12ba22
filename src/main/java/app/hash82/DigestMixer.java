/*
 * Deterministic 32-bit mixing over strings, int, long, byte and double arrays, matrices and string
 * maps, all driven by the public seed field, which every method reads and none writes. Each method
 * copies seed into local state (usually s, h and m), walks its input up to the caps in the class
 * comment, and folds each element into that running state. Each output element, bucket, split
 * point, match test or tag is taken from the state at that moment, so earlier elements change
 * later results. Methods keep nothing between calls and may be called in any order; only a change
 * to seed changes their outputs. Null inputs are treated as empty, and string outputs are built
 * only from characters between space and underscore.
 */
package app.hash82;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash35.MixHasher2;

/**
 * Deterministic integer-mixing routines. Inputs are bounded: arrays to 32 entries,
 * strings to 64 characters and matrices to 16 x 16 cells.
 */
public final class DigestMixer {
    /**
     * Starting state for every method. It is public and mutable, so assigning it between calls
     * changes all later results, while no method here assigns it.
     */
    public int seed = 694602;
    /**
     * Final, so it is assigned exactly once, in the constructor.
     */
    public final long salt;

    /**
     * Leaves seed at its initializer, so two freshly built mixers give equal outputs for equal
     * inputs.
     */
    public DigestMixer() {
        salt = 519282632L;
    }

    /**
     * Visits the first n characters (n at most 64) from last to first, so "abc" is read as c, b,
     * a, and returns a string of the same length n. A null text gives "".
     */
    public String scrambleStringReversed(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 519283355;
        int m = reversed ^ 0x1EF3A29B;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = src.charAt(n - 1 - idx);
            int q = Integer.rotateRight(m, seed & 0x1f) ^ h - seed;
            // Precedence makes this ((s | ch) ^ (s & 0x2d9)) & 3, giving a four-way choice per
            // character.
            int sel = ((s | ch) ^ s & 0x2d9) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        q = h + h;
                    } else {
                        q ^= ch + q;
                    }
                } else {
                    h ^= ch * h;
                }
            } else {
                s ^= s * h;
            }
            int t = q + (seed + h) * 243;
            int u = (s << (t & 0x1f)) + (s + h);
            m = t ^ (Integer.reverse(u) ^ h) + (h >>> (u & 0x1f));
            // m - m is zero, so s is reset before the next character. From the second character
            // on, sel reduces to ch & 3. For example, 'a' is 97 and 97 & 3 is 1, so the h ^= ch *
            // h branch runs.
            s = m - m;
            // Masking to six bits gives 0..63, and adding 32 maps that onto code points 32 (space)
            // through 95 (underscore), so every output character is printable ASCII.
            sb.append((char) (((Integer.rotateLeft(h, 3) + m ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Output length is min(length, 32), and null gives an empty array. Because s, h and m carry
     * forward, out[i] depends on input[0..i] and not on later entries.
     */
    public int[] mixIntArray(int[] input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 519283494;
        int m = bits ^ 0x1EF3A326;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = input[idx];
            int t = h + m * s;
            int u = t + (t - m - (seed ^ s));
            // Integer.highestOneBit(v) is 0 for v == 0 and the sign bit for any negative v, so
            // zero and negative inputs feed quite different values into s.
            s += s - v - (Integer.highestOneBit(v) ^ u);
            if ((seed ^ u) != s) {
                u = (s >>> (v & 0x1f)) - ((u | m) ^ m & 0x65);
                m = m - s + (m + s) * 155;
            } else {
                m ^= Integer.reverse(v) ^ s;
            }
            int w = u - (m + u + (m << (u & 0x1f)));
            h = w - (v * m ^ m + w);
            // Precedence gives (rotateLeft(h, 29) - m) ^ s.
            out[idx] = Integer.rotateLeft(h, 29) - m ^ s;
        }
        return out;
    }

    /**
     * Sorts the mixed values built in the first loop, not the caller's inputs, and the result has
     * min(length, 32) entries.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x1EF3A1CC;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = input[idx];
            for (int k = 0; k < 2; k++) {
                h ^= seed + h - (s ^ s);
            }
            for (int rounds = 1; rounds > 0; rounds--) {
                // h is rebuilt from the current element and s here, so each output is tied to its
                // own input value.
                h = Integer.reverse(v) ^ s;
                s ^= 126778 - seed * 519283148;
            }
            int shift = h & 0x1f;
            int t = s - ((s >> shift) + (s + h) * 783);
            h += (h << shift) + (Integer.highestOneBit(seed) ^ t);
            int either = t | t;
            s = (t & 0x71 ^ either) + (t & 0x248 ^ either);
            // The constant rotation is fixed, so the variation in each output comes from h and s.
            out[idx] = Integer.rotateLeft(519283148, 16) - h ^ s;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int pos = 0; pos < n; pos++) {
            // Selection sort is quadratic, which is acceptable because n is at most 32. For
            // example, ascending on [5, -2, 9]: pos 0 picks -2 and swaps, giving [-2, 5, 9], then
            // pos 1 and pos 2 keep their own cell. A swap with best == pos is a harmless
            // self-swap.
            int best = pos;
            for (int t = pos + 1; t < n; t++) {
                if (descending ? out[t] > out[best] : out[t] < out[best]) {
                    best = t;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * The value first goes through a fresh MixHasher2 instance on every call, then its result is
     * XORed with seed to seed the local mixing.
     */
    public int hashInt(int value) {
        int mixed = new MixHasher2().mixInt(value);
        int x = seed ^ mixed;
        int h = Integer.bitCount(x) ^ 0x1EF3A229;
        int t = 519283241 - ((x | x) ^ x & 0x370) - Integer.rotateRight(x, x & 0x1f);
        int m = t >>> (mixed & 0x1f) ^ seed + t ^ t;
        for (int rounds = 2; rounds > 0; rounds--) {
            // The product wraps in 32 bits, so the comparison is on the signed wrapped value and
            // either branch can run for large or small x.
            if ((x + m) * 891 > h) {
                h ^= (x >> (m & 0x1f)) - (m - m);
            } else {
                m -= (m + m) * 533 - (Integer.lowestOneBit(seed) ^ h);
            }
        }
        int s = seed;
        int w = h - ((m | s) ^ m & 0x9c);
        // Precedence gives (rotateLeft(...) - (w - (...))) ^ x.
        return Integer.rotateLeft(m - ((w ^ s) - (x + s) * 223), 1) - (w - (w * 15 - (s + x))) ^ x;
    }

    /**
     * a and b enter x symmetrically through b ^ a ^ seed, but the rotation amount comes from a
     * alone. combinePair(a, b) and combinePair(b, a) can therefore differ.
     */
    public int combinePair(int a, int b) {
        int x = Integer.reverse(b ^ a ^ seed) ^ 0x1EF3A108;
        int y = 519282952 + x ^ (seed + x) * 745;
        Integer.reverse(y);
        int shift = a & 0x1f;
        // Four rounds of folding y, shifted by the low five bits of seed, into x.
        for (int k = 0; k < 4; k++) {
            x ^= (y | x) ^ y & 0x162 ^ y >>> (seed & 0x1f);
        }
        // x ^ x is always 0, so this branch runs only when x is exactly zero after the four
        // rounds.
        if ((x ^ x) == x) {
            int t = Integer.rotateRight(y, shift) ^ (y + 519282952) * 595 ^ y;
            y = ((seed | t) ^ t & 0x17e) + (t >> (t & 0x1f));
        } else {
            int t = 519282952 - seed;
            x ^= Integer.rotateRight(y, shift) ^ t;
        }
        // The right-hand terms use only constants; the parts that vary come from y and x.
        return (y ^ 0x1EF3A108 ^ x) + (Integer.lowestOneBit(519282952) ^ 0x1EF3A108)
                ^ (Integer.rotateLeft(519282952, 2) ^ y);
    }

    /**
     * Places each value in bucket 0..14, where the key order follows first use (LinkedHashMap).
     * Each list keeps input order and stores v ^ m, the value masked by the state after that
     * element, not the raw input.
     */
    public Map<Integer, List<Integer>> bucketByHash15(int[] input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 519282828;
        int m = reversed ^ 0x1EF3A08C;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = input[idx];
            // The do-while runs the body exactly three times, with rounds set to 3, 2 and 1.
            int rounds = 3;
            do {
                if ((m ^ h) >= 22) {
                    s -= (seed + s) * 851;
                } else {
                    m += m - rounds - (s << (s & 0x1f));
                }
            } while (--rounds > 0);
            Integer.reverse(h);
            for (int k = 0; k < 4; k++) {
                m = m * h - (s - s);
            }
            h = h - (Integer.rotateLeft(h, v & 0x1f) + (Integer.highestOneBit(v) ^ s)) - s * v;
            int t = s - m;
            m = t - (t >> (t & 0x1f));
            // Clearing the sign bit before % keeps the bucket non-negative. For a mixed value of
            // -1, the mask gives 2147483647, and 2147483647 % 15 is 7.
            int bucket = ((Integer.rotateLeft(h, 8) + m ^ s) & 0x7fffffff) % 15;
            // Get-or-create, so a bucket appears in the map only once it receives a value and
            // never holds an empty list.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ m));
        }
        return map;
    }

    /**
     * Hashes at most 16 rows of at most 16 cells each. Null rows are skipped and ragged rows use
     * their own length, so a null matrix and an all-empty matrix return the same value.
     */
    public long hashMatrix(int[][] matrix) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int h = 519283148;
        int m = swapped ^ 0x1EF3A1CC;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][c];
                    // Two shift sources, built from the state after this cell, feed the inner
                    // rotation loop in turn.
                    int[] steps = new int[2];
                    int t = h - ((s | m) ^ s & 0x74);
                    int u = t + (t + seed) ^ cell;
                    s += (seed ^ m) - (u + u) * 539;
                    steps[0] = m - s;
                    steps[1] = (m + u) * 567;
                    for (int k = 0; k < 2; k++) {
                        m = m + u - Integer.rotateRight(u, steps[k] & 0x1f);
                    }
                    // u - u is zero, so h becomes u and carries this cell into the next.
                    h = u + (u - u);
                }
            }
        }
        // The high word is (rotateLeft(h, 8) - m) ^ s shifted up by 32, and the low word is h.
        // Masking h with 0xffffffffL stops sign extension from overwriting the high word when h is
        // negative.
        return (long) (Integer.rotateLeft(h, 8) - m ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Walks the input backwards and places each value in bucket 0..3. Because of the TreeMap, keys
     * come out ascending, and each list holds v ^ h in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByHash4(int[] input) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0x1EF39FE3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = input[n - 1 - idx];
            int t = h + 519282659;
            for (int k = 0; k < 4; k++) {
                // Four rounds, each stirring s with the fixed term t * 659 and a rotation of s by
                // its own low bits.
                s += t * 659 ^ Integer.rotateRight(s, s & 0x1f);
            }
            int u = h ^ (s * 519282659 ^ (s + 519282659) * 701);
            int w = s - (u ^ s ^ Integer.rotateRight(s, seed & 0x1f));
            s = (519282659 >>> (u & 0x1f)) - (w & 0x312 ^ (w | seed));
            // v reaches h only through the shift amount v & 0x1f, so inputs that agree in their
            // low five bits shift u the same way.
            h = (seed + 519282659) * 317 - (u >> (v & 0x1f));
            int bucket = ((Integer.rotateLeft(519282659, 22) ^ s ^ h) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ h));
        }
        return map;
    }

    /**
     * Walks the input backwards into buckets 0..7, with keys in order of first use. Each list
     * holds v ^ m, with the latest input element first.
     */
    public Map<Integer, List<Integer>> bucketByHash8(int[] input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 519282937;
        int m = bits ^ 0x1EF3A0F9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = input[n - 1 - idx];
            int t = h ^ seed;
            h = t ^ (m - t ^ Integer.rotateRight(t, s & 0x1f));
            m += Integer.reverse(seed) ^ m;
            // Two low bits of m, rotated by itself, choose one of four updates to s, h or m.
            int sel = Integer.rotateLeft(m, m & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        m ^= h;
                    } else {
                        s += h * s;
                    }
                } else {
                    s ^= (m | h) ^ m & 0x3e3;
                }
            } else {
                h += m - seed - (seed ^ m);
            }
            // All three steps are computed from s and m as they stand now, before the loop below
            // changes m.
            int[] steps = {s * s, m - v, m << (s & 0x1f)};
            for (int k = 0; k < 3; k++) {
                m ^= h + m - (steps[k] ^ s);
            }
            // Sign bit cleared before % 8, so the bucket is always 0..7.
            int bucket = ((Integer.rotateLeft(h, 2) + m ^ s) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ m));
        }
        return map;
    }

    /**
     * At most 32 longs are hashed, each folded to 32 bits by XORing its halves. For
     * 0x0000000100000001L the halves cancel and folded is 0.
     */
    public long hashLongs(long[] data) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int h = 519282715;
        int m = swapped ^ 0x1EF3A01B;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = data[idx];
            int folded = (int) (v ^ v >>> 32);
            int rounds = 2;
            do {
                // Runs twice per element. The branch and both updates use only h, s, m and seed,
                // not the element.
                if (h - s != s) {
                    h += seed + h ^ (Integer.reverseBytes(h) ^ h);
                } else {
                    m ^= Integer.bitCount(m);
                }
            } while (--rounds > 0);
            m -= m * h ^ (m + m) * 759;
            s = Integer.lowestOneBit(m) ^ h;
            // The element enters only through bitCount(folded). For example, 1L and 2L both fold
            // to a one-bit value and so contribute the same amount.
            h -= (Integer.bitCount(folded) ^ s) - Integer.rotateRight(h, s & 0x1f);
        }
        // Packs the result as high word (rotateLeft(h, 26) - m) ^ s and low word h; the mask on h
        // keeps the high word intact.
        return (long) (Integer.rotateLeft(h, 26) - m ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads the first n characters (n at most 64) front to back and emits one printable character
     * per input character.
     */
    public String scrambleStringForward(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 519282962;
        int m = bits ^ 0x1EF3A112;
        String str = text == null ? "" : text;
        int max = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < max; idx++) {
            char ch = str.charAt(idx);
            int either = m | h;
            // Precedence gives m ^ (either ^ (m & 0x39e) ^ ((m & 0x180) ^ either)), so the two
            // either terms cancel.
            int t = m ^ (either ^ m & 0x39e ^ (m & 0x180 ^ either));
            int u = s + (t + t);
            s = u ^ (u + ch) * 689;
            for (int k = 0; k < 2; k++) {
                t -= s + h;
            }
            m = t + h * seed;
            // sel 2 and 3 both take the first inner branch, so this is a three-way choice.
            int sel = (ch ^ m) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    s -= Integer.rotateLeft(s, h & 0x1f) ^ (Integer.reverseBytes(seed) ^ m);
                } else {
                    h += h - seed - (Integer.reverseBytes(s) ^ h);
                }
            } else {
                h += seed + h;
            }
            sb.append((char) (((Integer.rotateLeft(h, 6) - m ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index whose derived value equals pattern, or -1 when there is none or arr
     * is null or empty. It compares a value mixed from the state, not arr[idx] itself, and it
     * keeps scanning after a hit, so later hits replace earlier ones.
     */
    public int indexOfMatch(int[] arr, int pattern) {
        int x = seed ^ pattern;
        int bits = Integer.bitCount(x);
        int h = 519283158;
        int m = bits ^ 0x1EF3A1D6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int lastIndex = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = m ^ v;
            int u = x ^ t;
            // The wrapped product can be negative, so this branch is not limited to small m and v.
            if ((m + v) * 111 <= 5) {
                h ^= m;
                m ^= t - (h - seed);
            } else {
                u ^= (Integer.reverse(v) ^ u) - (Integer.reverse(h) ^ m);
            }
            int w = h + m - (m << (v & 0x1f));
            x = u + (u - h + v * u);
            m = (x + w) * 597 ^ w;
            h ^= (x + h) * 991 - (m - x);
            for (int k = 0; k < 2; k++) {
                x += Integer.rotateRight(m, seed & 0x1f) - (seed + h) * 71;
            }
            // Precedence gives ((rotateLeft(h, 10) + m) ^ x) == pattern.
            if ((Integer.rotateLeft(h, 10) + m ^ x) == pattern) {
                lastIndex = idx;
            }
        }
        return lastIndex;
    }

    public Map<Integer, List<Integer>> bucketByHash16(int[] input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 519283256;
        int m = bits ^ 0x1EF3A238;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = input[n - 1 - idx];
            int t = m ^ ((m | v) ^ m & 0x1ea ^ (Integer.lowestOneBit(h) ^ m));
            if (t * h >= h) {
                h -= s + v - (Integer.bitCount(h) ^ s);
                t += seed ^ s;
            } else {
                s ^= h ^ v ^ s << (seed & 0x1f);
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((t | s) ^ t & 0x178) < next) {
                    t += Integer.highestOneBit(seed) ^ h;
                } else {
                    h = (h << (h & 0x1f)) - (h - seed);
                }
                rounds = next;
            }
            m = t - (h * seed - (t ^ s));
            h = m - v;
            s += Integer.bitCount(h) ^ s;
            int bucket = ((Integer.rotateLeft(h, 20) - m ^ s) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ m));
        }
        return map;
    }

    /**
     * Output has min(length, 32) bytes, each the low eight bits of the mixed word. salt2 is folded
     * into the starting x, so different salts give different streams.
     */
    public byte[] mixBytes(byte[] input, int salt2) {
        int x = salt2 ^ seed;
        int reversed = Integer.reverse(x);
        int h = 519283212;
        int m = reversed ^ 0x1EF3A20C;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte v = input[idx];
            int rounds = 2;
            // Runs twice per byte and updates h from itself, x, m and seed only.
            do {
                int step = h + (h - x + (h - seed));
                h = step ^ Integer.rotateRight(m, m & 0x1f) - (step >>> (step & 0x1f));
            } while (--rounds > 0);
            // v is sign-extended when widened, so (byte) 0x80 enters as 0xFFFFFF80 and sets every
            // high bit of (m | v).
            x ^= m & 0x190 ^ (m | v);
            int t = x * seed + Integer.rotateRight(x, seed & 0x1f) + (Integer.rotateRight(h, x & 0x1f) ^ x - seed);
            m = t - (Integer.rotateLeft(t, v & 0x1f) + (t ^ t));
            // The cast keeps only the low eight bits of (rotateLeft(h, 26) - m) ^ x.
            out[idx] = (byte) (Integer.rotateLeft(h, 26) - m ^ x);
        }
        return out;
    }

    /**
     * Same last-match rule as indexOfMatch: -1 when no position's derived value equals target, and
     * later hits replace earlier ones.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int h = 519283077;
        int m = bits ^ 0x1EF3A185;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int lastIndex = -1;
        for (int idx = 0; idx < n; idx++) {
            // The element is multiplied by x, which starts as seed ^ target, so the target changes
            // how every element is mixed.
            int t = m ^ (values[idx] * x ^ Integer.rotateLeft(m, x & 0x1f));
            Integer.bitCount(h);
            for (int k = 0; k < 3; k++) {
                h += x + x + (h ^ x);
            }
            int u = t - ((x | x) ^ x & 0x301 ^ x + seed);
            // Precedence gives x ^ x ^ (u - u) ^ u, which reduces to u.
            int w = x ^ x ^ u - u ^ u;
            x = w + 1 + (w << (h & 0x1f));
            m = (w ^ x) + (h - seed);
            if ((Integer.rotateLeft(h, 5) ^ x ^ m) == target) {
                lastIndex = idx;
            }
        }
        return lastIndex;
    }

    /**
     * Returns four bins. Each of the first n characters (n at most 64) adds 1..4 to one bin, so
     * the bins sum to between n and 4n. Null or empty text gives all zeros.
     */
    public int[] histogramChars(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 519283336;
        int m = reversed ^ 0x1EF3A288;
        String str = text == null ? "" : text;
        int maxLen = Math.min(str.length(), 64);
        int[] bins = new int[4];
        for (int idx = 0; idx < maxLen; idx++) {
            char ch = str.charAt(idx);
            int t = h + ((h >> (m & 0x1f)) - s * s);
            m = m - m + (Integer.highestOneBit(seed) ^ t);
            int u;
            if (m * m == 26) {
                u = t - t + (m - ch + s * m);
            } else {
                u = t ^ t - m;
            }
            h = u - (Integer.rotateRight(u, s & 0x1f) ^ m * s);
            // The index comes from the sign-cleared mix % 4, and the increment is (m & 3) + 1, so
            // both the bin and the amount follow the state.
            bins[((Integer.rotateLeft(h, 16) ^ s ^ m) & 0x7fffffff) % 4] += (m & 3) + 1;
        }
        return bins;
    }

    /**
     * Processes the first n characters (n at most 64) front to back and emits one printable
     * character for each.
     */
    public String scrambleStringMixed(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 519283149;
        int m = bits ^ 0x1EF3A1CD;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // A fresh array each character holds three shift sources built from s and h after this
            // character's updates.
            int[] steps = new int[3];
            char ch = str.charAt(idx);
            int t = h + (h - seed);
            int u = (Integer.lowestOneBit(m) ^ t) - (m >>> (s & 0x1f));
            s = Integer.rotateRight(t, u & 0x1f) ^ t + 1 ^ u;
            m += m * s;
            // The character enters only here, multiplied by m, and then passes on through h.
            h = t ^ ch * m;
            steps[0] = s * m;
            steps[1] = (h + h) * 979;
            steps[2] = s >>> (h & 0x1f);
            for (int k = 0; k < 3; k++) {
                int step = steps[k];
                m -= (m >> (step & 0x1f)) + Integer.rotateRight(s, step & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(h, 1) ^ s ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles by a factor whose numerator is 1..128 and whose divisor is
     * |m| + 1, always at least 1. The factor is positive, so the sign is kept: zero stays zero,
     * NaN stays NaN, and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] d) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 519283189;
        int m = bits ^ 0x1EF3A1F5;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern, so the mantissa's
            // low half shapes the state.
            int low = (int) Double.doubleToLongBits(d[idx]);
            int t = h - m * s;
            int shift = low & 0x1f;
            int u = s + (s >> (s & 0x1f) ^ Integer.rotateLeft(m, shift));
            m ^= u + m;
            s = u ^ Integer.rotateLeft(u, shift) - (t - t);
            if (m - seed != t) {
                // Reduces to s = s ^ (low + m), since s ^ s cancels.
                s ^= s ^ s ^ low + m;
            }
            h = Integer.rotateRight(m, seed & 0x1f);
            // m is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather
            // than a negative int.
            out[idx] = d[idx] * (((Integer.rotateLeft(h, 17) + m ^ s) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first n characters (n at most 64) into consecutive pieces that join back to that
     * prefix. No piece is empty, and empty or null text gives an empty list.
     */
    public List<String> splitStringByHash(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 519282916;
        int m = bits ^ 0x1EF3A0E4;
        String str = text == null ? "" : text;
        int max = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < max; idx++) {
            char ch = str.charAt(idx);
            int t = m + ((h + h) * 187 - (m + seed));
            s -= Integer.bitCount(seed) ^ h ^ t + s;
            Integer.reverse(s);
            for (int k = 0; k < 4; k++) {
                h += t * h ^ ((t | s) ^ t & 0x2c2);
            }
            h += t & 0x35d ^ (t | h) ^ seed * s;
            m = (s + h) * 597;
            cur.append(ch);
            // The current piece is closed after this character when the mix's two low bits are
            // both zero.
            if (((Integer.rotateLeft(h, 6) ^ s ^ m) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no cut closed.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * count clamps seedIn to 0..64, so a negative seedIn gives an empty list. seedIn also enters
     * the mixing through x, so the list length and its values both depend on it.
     */
    public List<Long> generateLongs(int seedIn) {
        int x = seed ^ seedIn;
        Integer.reverseBytes(x);
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedIn));
        int h = 519282976;
        for (int idx = 0; idx < count; idx++) {
            int t = x >>> (seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // True only when h has no bits outside those of t and ... h ^ t == t holds exactly
                // when h is zero.
                if ((h ^ t) == t) {
                    x -= h - idx + (h - h);
                } else {
                    h += h * h - seed * h;
                }
            }
            int u = t ^ Integer.rotateRight(t, idx & 0x1f);
            int w;
            if (((x | x) ^ x & 0x4f) < x) {
                w = x ^ (h + u) * 799;
                u += u - u;
            } else {
                w = Integer.reverse(seed) ^ u;
            }
            int s = seed;
            x = w + (u * s + ((w | w) ^ w & 0x41));
            int shifted = u >>> (h & 0x1f);
            // Packs (x ^ (rotateLeft(h, 12) + ...)) into the high word and h into the low word;
            // the low-word mask stops sign extension.
            list.add(Long.valueOf((long) (x ^ Integer.rotateLeft(h, 12) + (shifted + (((s | shifted) ^ shifted & 0x114) + shifted * idx)))
                    << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /**
     * Counts keys after trimming and tagging: a null key counts as "", and the tag is the hex of a
     * 0..31 value, so one or two hex digits. The tag follows the running state, so equal keys at
     * different positions can land under different tags. Result order is first appearance.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 519282679;
        int m = reversed ^ 0x1EF39FF7;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String key = keys[idx];
            // Null keys use hash 0, so they still move the state.
            int hc = key == null ? 0 : key.hashCode();
            if (((h | hc) ^ h & 0x139) < 5) {
                m += Integer.rotateLeft(s, h & 0x1f) ^ h + h;
                h ^= m;
            } else {
                s -= m + s ^ Integer.rotateLeft(s, s & 0x1f);
            }
            int t = (s << (s & 0x1f)) - (Integer.bitCount(hc) ^ m);
            int rotated = Integer.rotateLeft(m, hc & 0x1f);
            m = (rotated ^ (t + seed) * 883) + ((t | 1) ^ t & 0x3d9);
            s = t + ((t ^ seed) - h * m);
            int zero = s - s;
            // With zero equal to 0, this reduces to h = seed, so every key starts the next step
            // from the same h.
            h = zero ^ ((seed | zero) ^ zero & 0x94);
            String raw = keys[idx];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 11) + m ^ s) & 0x1f);
            int count = 1;
            Integer got = result.get(tagged);
            if (got != null) count = got + 1;
            result.put(tagged, count);
        }
        return result;
    }

    /**
     * Adds 1..256 to each magnitude so both are at least 1, then runs Euclid's loop. Widening to
     * long before Math.abs means Integer.MIN_VALUE becomes 2147483648 instead of staying negative.
     */
    public long mixPairToLong(int x, int y) {
        int z = x ^ y ^ seed;
        int t = Integer.bitCount(z) ^ 0x1EF3A370;
        int u = t - ((t | 0x1EF3A370) ^ t & 0xb6);
        int h = u ^ ((u | x) ^ u & 0x282);
        Integer.rotateLeft(h, seed & 0x1f);
        for (int k = 0; k < 3; k++) {
            h = Integer.rotateRight(z, h & 0x1f) - (h + h) * 275;
        }
        int p = 0x1EF3A370 ^ z * 519283568;
        int q = (z + h) * 955 + (h + x);
        long first = Math.abs((long) x) + (q & 0xff) + 1L;
        long second = Math.abs((long) y) + (p & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long prev = first;
            first = second;
            // When the divisor reaches zero, prev holds the gcd. For first 12 and second 18 the
            // pairs go (18, 12), (12, 6), (6, 0), and 6 is XORed with the mix.
            if (first == 0L) {
                return prev ^ (q ^ Integer.rotateLeft(p, 18) ^ h);
            }
            second = prev % first;
        }
    }

    /**
     * Mixes one value with seed through fixed steps and no input loop, so it costs the same for
     * any value.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int t = Integer.reverse(x) ^ 0x1EF3A0EB;
        int u = t - ((Integer.bitCount(seed) ^ t) + (t - x));
        int h = 0x1EF3A0EB ^ u * u;
        Integer.lowestOneBit(seed);
        for (int k = 0; k < 2; k++) {
            // Subtracts the same shifted x twice, because neither x nor seed changes inside the
            // loop.
            h -= x << (seed & 0x1f);
        }
        int w = u ^ (Integer.bitCount(x) ^ u);
        int r = w + (value + w ^ (Integer.reverse(seed) ^ h));
        return Integer.rotateLeft(h, 21) - r ^ x;
    }

    /**
     * Copies input in its iteration order, turning each key into prefix + key + a hex suffix taken
     * from state that carries over between entries. String.valueOf turns a null key or value into
     * "null". If two entries produce the same output key, the later put replaces the earlier
     * value. A null map gives an empty result.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s = seed;
        Integer.reverseBytes(s);
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int h = (s ^ 0x1EF3A174) + (s + 519283060) * 661;
            // Both rounds set h to s ^ hc, so h keeps the value of s from the start of the second
            // round.
            for (int t = 0; t < 2; t++) {
                h = s ^ hc;
                s = (s | 0x1EF3A174) ^ 0x34 ^ (seed ^ 0x1EF3A174);
            }
            int j = h + 519283060;
            s += Integer.reverseBytes(j) ^ j ^ (0x1EF3A174 ^ s);
            result.put(pfx + k + Integer.toHexString(Integer.rotateLeft(519283060, 2) ^ s ^ j),
                    String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Returns running totals: out[i] is the accumulator after element i, built by subtracting each
     * packed long, with wraparound on overflow. Null gives an empty array.
     */
    public long[] accumulateLongs(int[] ints) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 519282742;
        int m = reversed ^ 0x1EF3A036;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = ints[idx];
            h = (h ^ (m + m) * 77) + s;
            if (Integer.rotateRight(m, seed & 0x1f) != s) {
                m = (Integer.bitCount(h) ^ s) - (m ^ Integer.reverseBytes(m));
            } else {
                s <<= s & 0x1f;
            }
            s += v ^ s;
            // The low word is masked so that a negative h does not sign-extend into the high word.
            acc -= (long) (Integer.rotateLeft(h, 15) ^ s ^ m) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Mixes one value. The rotation amount taken from value & 0x1f makes the low five bits of
     * value steer the rotation.
     */
    public int rotateMix(int value) {
        int x = seed ^ value;
        int swapped = 0x1EF3A01A ^ Integer.reverseBytes(x);
        int t = Integer.rotateRight(x, value & 0x1f);
        int k = 2;
        do {
            // Each of the two rounds picks between adding 2x and adding a rotation of x by t's own
            // low bits.
            t += ((t | swapped) ^ t & 0xa2) <= k ? x + x - (x - x)
                    : Integer.rotateRight(x, t & 0x1f);
        } while (--k > 0);
        int r = swapped - (Integer.rotateLeft(x, t & 0x1f) - (x + t)) - (x ^ Integer.reverseBytes(seed));
        int mask = seed ^ t;
        return Integer.rotateLeft(t, 8) - (t >>> (r & 0x1f)) ^ mask;
    }

    /**
     * Like accumulateLongs, but adds each packed long, so out[i] is the wrapped sum up to element
     * i.
     */
    public long[] accumulateMixedLongs(int[] input) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int h = 519283031;
        int m = swapped ^ 0x1EF3A157;
        int lim = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[lim];
        long acc = 0L;
        for (int idx = 0; idx < lim; idx++) {
            int v = input[idx];
            // Takes the first branch only when v equals the derived value exactly; other inputs
            // take the cheaper update.
            if ((Integer.lowestOneBit(h) ^ m) == v) {
                m = (m << (seed & 0x1f)) - (m + h) * 209;
                h = m + s;
            } else {
                s -= h - m + (m + m);
            }
            int d = s << (seed & 0x1f);
            for (int t = 0; t < 2; t++) {
                d -= d * d - (h - d);
                h ^= Integer.reverse(seed);
            }
            s = d - (h ^ h);
            m = m ^ m + seed - (s + s) * 449 ^ (s - seed ^ h >>> (h & 0x1f));
            acc += (long) (Integer.rotateLeft(h, 4) - m ^ s) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Output has min(length, 32) bytes, each the low eight bits of the mix; keySeed seeds x
     * alongside seed.
     */
    public byte[] mixBytesKeyed(byte[] input, int keySeed) {
        int x = keySeed ^ seed;
        int bits = Integer.bitCount(x);
        int h = 519283263;
        int m = bits ^ 0x1EF3A23F;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte v = input[idx];
            for (int k = 0; k < 2; k++) {
                // The byte is sign-extended, so negative bytes set every high bit of (h | v).
                m -= (h | v) ^ h & 0x20b;
                x ^= m - seed;
            }
            int t = m + (m + m);
            int u = t ^ ((x | x) ^ x & 0x132) + (t ^ t);
            int w;
            // h - v wraps, and the second branch runs only when it is exactly 20.
            if (h - v != 20) {
                w = h ^ (x ^ h);
                x += ((v | x) ^ x & 0xb9) - ((x | u) ^ x & 0x26b);
            } else {
                w = h - (u * seed + seed * x);
            }
            int rotated = Integer.rotateRight(u, x & 0x1f);
            m = u - (rotated - (w << (seed & 0x1f)));
            h = w * seed;
            out[idx] = (byte) (Integer.rotateLeft(h, 13) - m ^ x);
        }
        return out;
    }

    /**
     * Same bounds as hashMatrix, up to 16 by 16 with null rows skipped, but packs (rotateLeft(h,
     * 24) - m) ^ s above h.
     */
    public long hashMatrixMixed(int[][] grid) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 519282809;
        int m = reversed ^ 0x1EF3A079;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    int t = (Integer.highestOneBit(seed) ^ h) + (h & 0x3a2 ^ (h | m)) ^ s;
                    h = Integer.bitCount(m) ^ t ^ Integer.rotateLeft(t, seed & 0x1f);
                    int rounds = 2;
                    // Two rounds; the cell enters only in the first branch, through h - cell.
                    do {
                        if (Integer.rotateLeft(h, m & 0x1f) != m) {
                            h -= (m >> (h & 0x1f)) - (h - cell);
                        } else {
                            m += ((h | h) ^ h & 0x17d) + (Integer.reverse(m) ^ t);
                        }
                    } while (--rounds > 0);
                    s = t - (((h | h) ^ h & 0x3cf) + Integer.rotateRight(m, seed & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 24) - m ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Like splitStringByHash, but a piece is closed when bits 0 and 2 of the mix are both zero
     * (mask 5).
     */
    public List<String> splitByMask(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 519283145;
        int m = bits ^ 0x1EF3A1C9;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = str.charAt(idx);
            // Shifting s left by m's low five bits can push bits off the top, so s can lose
            // information here.
            s <<= m & 0x1f;
            h = (Integer.reverse(ch) ^ h) - (h + m);
            int rounds = 2;
            do {
                int shift = s & 0x1f;
                if (Integer.rotateRight(h, shift) > h) {
                    m ^= (seed + s) * 325 ^ (Integer.bitCount(s) ^ s);
                } else {
                    m -= m << shift ^ (h + h) * 617;
                }
            } while (--rounds > 0);
            m += (s + h) * 511;
            cur.append(ch);
            if (((Integer.rotateLeft(h, 3) ^ s ^ m) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Same trim, tag and count scheme as countHashedKeys. Here h, s and t use only seed and the
     * loop counters, so the tag at each position depends only on seed and position.
     */
    public Map<String, Integer> countHashedKeysAlt(String[] keys) {
        int s = seed;
        int h = 0x1EF3A218 ^ Integer.reverseBytes(s);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String key = keys[idx];
            if (key != null) {
                key.hashCode();
            }
            for (int k = 0; k < 2; k++) {
                // Precedence gives h -= (s * s) - ((s + k) * 201).
                h -= s * s - (s + k) * 201;
            }
            int t = s * seed;
            s = t + t + Integer.rotateLeft(h, t & 0x1f);
            h = Integer.rotateLeft(t, h & 0x1f);
            String raw = keys[idx];
            String fin = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t, 24) ^ s ^ h) & 0x1f);
            int count = 1;
            Integer prev = result.get(fin);
            if (prev != null) count = prev + 1;
            result.put(fin, count);
        }
        return result;
    }

    /**
     * n clamps count to 0..64, and count also seeds x, so list length and contents both follow it.
     */
    public List<Long> generateLongsAlt(int count) {
        int x = seed ^ count;
        Integer.reverse(x);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int d = 519283567;
        for (int i = 0; i < n; i++) {
            int t = d * x;
            x = (x + d) * 745;
            int s = seed;
            int b = t & 0x287 ^ (t | s);
            // Precedence gives (x * d) & 3; values 2 and 3 both take the bitCount branch.
            int sel = x * d & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x = Integer.bitCount(s) ^ b;
                } else {
                    d += d * b ^ d << (x & 0x1f);
                }
            } else {
                x ^= d ^ d;
            }
            // Packs (x ^ (rotateLeft(d, 17) + b)) above d, with d masked to the low word.
            list.add(Long.valueOf((long) (x ^ Integer.rotateLeft(d, 17) + b) << 32 ^ d & 0xffffffffL));
        }
        return list;
    }

    /**
     * Reads the first n characters (n at most 64) from last to first, so each piece holds its
     * characters in reversed order. The pieces come back as an array.
     */
    public String[] splitStringByMask(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 519282843;
        int m = reversed ^ 0x1EF3A09B;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt((n - 1) - i);
            m += (m + m) * 295 ^ (Integer.highestOneBit(ch) ^ m);
            int t = s - h * m;
            // Precedence gives (t + t) & 3.
            int sel = t + t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t -= (m | h) ^ m & 0x16;
                        } else {
                            h ^= h + h - (h + t) * 545;
                        }
                    } else {
                        m -= h - t + (m >> (h & 0x1f));
                    }
                } else {
                    int delta = Integer.reverse(t) ^ t;
                    h -= delta;
                }
            } else {
                int delta = (seed + h) * 337;
                h -= delta;
            }
            Integer.bitCount(t);
            for (int k = 0; k < 3; k++) {
                int sq = m * m;
                h = sq + sq;
            }
            s = t + (t - t);
            cur.append(ch);
            // A piece is closed after this character when the mix's lowest bit is zero.
            if (((Integer.rotateLeft(h, 21) + m ^ s) & 1) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Output has min(length, 32) entries and null gives an empty array. t is always twice s, and
     * sel uses its low two bits together with seed.
     */
    public int[] mixIntsRotated(int[] input) {
        int s = seed;
        int h = 0x1EF39FD2 ^ Integer.bitCount(s);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            h ^= h - v;
            int t = s + s;
            int u = s ^ ((t | h) ^ t & 0x329);
            s = u ^ Integer.rotateLeft(t, t & 0x1f) + (u ^ v);
            // sel 2 and 3 both take the else branch at the delta computation.
            int sel = (seed ^ t) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    t += (s | t) ^ s & 0x308;
                } else {
                    int delta = t - v + ((t | t) ^ t & 0x323);
                    s -= delta;
                }
            } else {
                // Subtracting s - v leaves s equal to v exactly, so the element replaces the
                // running s on this path.
                int delta = s - v;
                s -= delta;
            }
            out[i] = Integer.rotateLeft(t, 2) - h ^ s;
        }
        return out;
    }

    /**
     * y and x enter z symmetrically, but k comes from x alone, so swapping the arguments can
     * change the result.
     */
    public int mixPairInt(int x, int y) {
        int z = y ^ x ^ seed;
        Integer.bitCount(z);
        int low = Integer.lowestOneBit(x) ^ 0x1EF3A1A9;
        int k = x & 0x1f;
        int h = z ^ (low ^ Integer.rotateLeft(z, k));
        int j = seed ^ h;
        int loops = 3;
        // Assigned inside the do-while, which always runs at least once, so s is definitely
        // assigned before mod uses it.
        int s;
        do {
            s = seed;
            h -= j + s;
            j -= 519283113 * j ^ j - j;
        } while (--loops > 0);
        // Precedence gives 3 & (j * s); 2 and 3 share the first inner branch.
        int mod = 3 & j * s;
        int t;
        if (mod != 0) {
            if (mod != 1) {
                t = 0x1EF3A1A9 ^ h - s + Integer.rotateRight(519283113, j & 0x1f);
            } else {
                t = 519283113 - (Integer.rotateRight(j, h & 0x1f) - (0x1EF3A1A9 ^ h));
            }
        } else {
            t = 1038566226 + h;
        }
        return Integer.rotateLeft(Integer.rotateLeft(t, k) ^ (t ^ j), 28) - j ^ h;
    }

    /**
     * Processes the first n characters (n at most 64) front to back into one printable character
     * each.
     */
    public String scrambleStringShifted(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 519283124;
        int m = reversed ^ 0x1EF3A1B4;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // The product wraps, so this compares a signed wrapped value against m.
            if ((s + h) * 857 <= m) {
                h -= (Integer.bitCount(m) ^ m) + (h + m);
                m -= Integer.reverse(m) ^ m;
            } else {
                s -= h - s;
            }
            int t = (s ^ m) - (h >>> (m & 0x1f));
            for (int k = 0; k < 3; k++) {
                s ^= Integer.reverse(s) ^ m;
            }
            int u = s + (seed ^ s ^ Integer.rotateRight(m, s & 0x1f));
            int w = m + u;
            h = w * 989 + w ^ t;
            m = w * 13;
            // The character enters only through bitCount(ch), so characters with the same number
            // of set bits, such as 'a' and 'b', affect s the same way at this step.
            s = Integer.rotateLeft(u, m & 0x1f) - (u ^ Integer.bitCount(ch));
            sb.append((char) (((Integer.rotateLeft(h, 21) ^ s ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first n characters (n at most 64) from last to first, emitting one printable
     * character per character read.
     */
    public String scrambleStringXor(String text) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int h = 519283312;
        int m = swapped ^ 0x1EF3A270;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt((n - 1) - i);
            // Precedence gives (h - seed) & 3. sel 1 leaves the state unchanged, sel 2 sets s to m
            // * m, and sel 3 sets m to h - s.
            int sel = h - seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            m ^= Integer.reverseBytes(ch);
                        } else {
                            m = h - s;
                        }
                    } else {
                        s = m * m;
                    }
                }
            } else {
                s = Integer.rotateRight(s, h & 0x1f) ^ s * m;
            }
            int t = (m + s) * 947 ^ Integer.rotateLeft(s, ch & 0x1f);
            m = t - (seed ^ t);
            h = Integer.lowestOneBit(ch) ^ m;
            sb.append((char) (((Integer.rotateLeft(h, 1) - m ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same scaling rule as scaleDoubles: positive factor, numerator 1..128, divisor |m| + 1. The
     * factors come from state driven by seed and position, so equal-length arrays are scaled
     * position by position by the same factors.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 519282889;
        int m = reversed ^ 0x1EF3A0C9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int t = h + (Integer.reverse(s) ^ s);
            int u = t ^ Integer.rotateLeft(m, t & 0x1f) - (m - s);
            s += u - seed ^ (m + m) * 335;
            m ^= s - seed;
            h = u - ((s ^ 1) + Integer.rotateLeft(m, 1));
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds picks its update from m - k, so the branch can change
                // from round to round as m moves.
                if (m - k >= 22) {
                    m += Integer.rotateRight(s, s & 0x1f);
                } else {
                    h ^= m * h;
                }
            }
            out[i] = input[i] * (((Integer.rotateLeft(h, 2) ^ s ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Same trim, tag and count scheme as countHashedKeys, with hc and the running h, s, m choosing
     * the tag.
     */
    public Map<String, Integer> countHashedKeysSalted(String[] keys) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 519283061;
        int m = bits ^ 0x1EF3A175;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String str = keys[idx];
            int hc = str == null ? 0 : str.hashCode();
            h -= Integer.rotateLeft(s, h & 0x1f);
            int t = (m & 0x53 ^ (m | hc)) + (s - seed);
            s = (s & 0x20e ^ (s | h)) + (t ^ seed);
            int u = t ^ ((h | hc) ^ h & 0x283);
            // Shifting h left by seed's low bits and comparing to 21 decides between resetting s
            // from u and stepping h.
            if (h << (seed & 0x1f) != 21) {
                Integer.highestOneBit(h);
                s = u - hc;
            } else {
                h -= (seed + h) * 779;
            }
            int p;
            int q;
            // Chooses how p and q are built; w then combines them with u before m is updated.
            if (u - s != h) {
                p = (h + h) * 119;
                q = s >>> (u & 0x1f);
            } else {
                p = (h | h) ^ h & 0x16a;
                q = u + 1;
            }
            int w = u - (p - q);
            m = w - (h - seed - (s >> (seed & 0x1f)));
            String raw = keys[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 30) ^ s ^ m) & 0x1f);
            int cnt = 1;
            Integer prev = map.get(key);
            if (prev != null) cnt = prev + 1;
            map.put(key, cnt);
        }
        return map;
    }

    /**
     * Reads the first n characters (n at most 64) from last to first, closing a piece when bits 0
     * and 2 of the mix are zero; pieces hold reversed text.
     */
    public List<String> splitByChecksum(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 519283404;
        int m = reversed ^ 0x1EF3A2CC;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt((n - 1) - i);
            m ^= s >>> (seed & 0x1f);
            // Both rounds fold the character in, multiplied by 581, through t.
            for (int loop = 0; loop < 2; loop++) {
                int t = (h ^ s) - (m + ch) * 581;
                m = t - (h - seed - seed * t);
            }
            s = (m + h) * 489;
            h = (h ^ m) + (s >>> (ch & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft(h, 24) + m ^ s) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same scaling rule and bounds as scaleDoubles, with the factor built from this method's own
     * state updates.
     */
    public double[] scaleDoublesMixed(double[] data) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 519282686;
        int m = reversed ^ 0x1EF39FFE;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(data[idx]);
            int t = s - ((m + m) * 293 ^ (Integer.reverse(seed) ^ m));
            int loop = 4;
            do {
                if (h * h <= loop) {
                    t += (t + m) * 793;
                } else {
                    m += Integer.rotateLeft(t, m & 0x1f);
                }
            } while (--loop > 0);
            int u = t + ((Integer.reverse(t) ^ t) + (m + m) * 879);
            h -= (Integer.reverse(seed) ^ u) + Integer.rotateLeft(h, seed & 0x1f);
            m ^= Integer.lowestOneBit(u) ^ h;
            int w = u + m;
            // Signed comparison: it holds when m is non-negative and u + m does not overflow, or
            // when m is negative and the sum wraps past the minimum.
            if (w >= u) {
                h = h ^ u ^ ((m | u) ^ m & 0xe);
                s = u ^ (m >>> (m & 0x1f) ^ (seed ^ m));
            } else {
                s = u + (Integer.rotateLeft(h, h & 0x1f) + w * 83);
            }
            out[idx] = data[idx] * (((Integer.rotateLeft(h, 7) - m ^ s) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Places forward-order values into buckets 0..10, with keys ascending (TreeMap). Each list
     * holds v ^ m, where m stays at its starting value for the whole call.
     */
    public Map<Integer, List<Integer>> bucketByHash11(int[] input) {
        int reversed = Integer.reverse(seed);
        int h = 519283181;
        int m = reversed ^ 0x1EF3A1ED;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = input[idx];
            int t = (h + h) * 409;
            int u = t ^ ((t | v) ^ t & 0xa3);
            int w = u + (m - m + u * m);
            h = h - ((u ^ h) - (h ^ h)) ^ (Integer.lowestOneBit(v) ^ w);
            for (int loops = 0; loops < 4; loops++) {
                w = w - (Integer.rotateRight(w, seed & 0x1f) - (Integer.reverse(seed) ^ h)) ^ ((seed | m) ^ m & 0x1a3);
            }
            // Precedence gives (w ^ (rotateLeft(h, 15) - m)) & 0x7fffffff, so % 11 yields 0..10.
            int bucket = ((w ^ Integer.rotateLeft(h, 15) - m) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ m));
        }
        return map;
    }

    /**
     * Processes the first n characters (n at most 64) front to back into printable characters. The
     * character enters the state only on the (h ^ m) < s branch, through (h | ch).
     */
    public String scrambleStringAdd(String str) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 519283181;
        int m = bits ^ 0x1EF3A1ED;
        String text = str == null ? "" : str;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int k = 0; k < 3; k++) {
                int t = m ^ h - h;
                m = t - ((s | k) ^ s & 0xa7 ^ (Integer.lowestOneBit(k) ^ t));
            }
            m = (m >>> (m & 0x1f)) - (h >> (h & 0x1f)) + (h + s);
            // Signed comparison; on the else branch s is stepped from h and its own high bit,
            // without the character.
            if ((h ^ m) < s) {
                s = (h | ch) ^ h & 0xa0;
                m -= Integer.reverseBytes(seed) ^ h;
            } else {
                s += (h >> (seed & 0x1f)) + (Integer.highestOneBit(s) ^ s);
            }
            h -= s - seed;
            sb.append((char) (((Integer.rotateLeft(h, 24) + m ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
