/*
 * Derives repeatable ints, longs, byte arrays, encoded strings, string splits, bin counts and
 * re-keyed maps from inputs mixed with the public seed field, which every method reads and none
 * writes. Each method builds fresh local state from seed, and sometimes from an extra argument. It
 * then walks its input once in a fixed order, stirring that state with shifts, rotations, bit
 * reversals and wrapping multiplications, and takes each output value from it. Methods share
 * nothing but seed, so they can be called in any order. Inputs are bounded: arrays stop at 32
 * elements, strings at 64 characters, matrices at 16 rows by 16 columns and generated lists at 64
 * items. Null arrays, strings and maps act as empty, and mixWithMixer also depends on
 * HashMixer2.mixThree.
 */
package app.hash120;

import app.hash42.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic mixing routines over ints, strings, arrays and maps, all keyed by seed.
public final class MixHasher2 {

    public final long salt;
    /**
     * Public and mutable. Every method reads it at call time rather than a copy taken at
     * construction, so assigning a new value changes the output of all later calls on this
     * instance.
     */
    public int seed = 766757;// 初始种子

    /**
     * Only salt is assigned here; seed keeps its field initializer, so every new instance starts
     * from the same seed and gives the same results until seed is reassigned.
     */
    public MixHasher2() {
        salt = 890103493L;
    }

    /**
     * Starts from t = seed ^ a and builds folded from the bit reversal of t and a shift that
     * depends on t. It builds s from t, a and the top set bit of a, stirs s three times, and
     * returns t ^ folded ^ rotateLeft(s, 18).
     */
    public int hashInt(int a) {
        int t = seed ^ a;
        int r = Integer.reverse(t) ^ 0x350de6ce;
        // t & 0x1F limits the signed shift to 0..31; when the low five bits of t are 00101, t is
        // shifted right by 5.
        int folded = r ^ (t >> (t & 0x1F) ^ (seed ^ r));
        // Addition binds tighter than ^, so the constant and the two bracketed terms are summed
        // first. That sum is then XORed with t and with the top set bit of a, which is 0 when a is
        // 0.
        int s = t ^ Integer.highestOneBit(a) ^ 890103502 + ((890103502 + a) * 369 - (890103502 + t) * 353) + ((t | a) ^ t & 0x255);
        int i = 3;
        // Post-decrement makes the body run three times with i equal to 2, 1 and 0, so the
        // unsigned shift in the second branch uses those three distances in turn.
        while (i-- > 0) {
            s = (folded ^ folded) > 16 ? ((folded | seed) ^ folded & 0x321) - (s + seed) : s + (folded + t) * 465 - (folded >>> (i & 31));
        }
        return t ^ folded ^ Integer.rotateLeft(s, 18);
    }

    /**
     * Digests the first 16 rows and, in each row, the first 16 columns into a long. With a null
     * matrix the loops never run, so the result then depends on seed alone.
     */
    public long hashIntMatrix(int[][] matrix) {
        int t = seed;
        t = Integer.reverseBytes(t);
        t ^= 0x350de92b;
        int s = seed;
        int w = 890104107;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without touching the state, so a matrix made only of null rows
            // digests the same as an empty one.
            if (row == null) continue;
            // The column cap uses each row's own length, so jagged rows are handled row by row.
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // Columns are read right to left within the capped width; a row of length 3 is
                // visited at index 2, then 1, then 0.
                int v = matrix[i][m - 1 - j];
                int sum = s + seed;
                w = sum ^ sum * sum;
                // sel is 0..3. Values 0 and 1 replace w, from t or from w and the element. Values
                // 2 and 3 both reach the default, which advances s instead.
                int sel = (t + s) & 3;
                switch (sel) {
                    case 0 -> w = ((t + t) * 741) ^ Integer.rotateLeft(t, seed & 31);
                    case 1 -> w = (w & 0xf6 ^ (w | w)) + ((w | v) ^ w & 0x2c9);
                    default -> s = (s + w) * 477;
                }
                // s & 31 gives a shift of 0 to 31, and the shifted w is compared with the element
                // as a signed int.
                int shifted = w << (s & 31);
                int next;
                if (shifted >= v) {
                    w = t * w ^ (Integer.reverseBytes(seed) ^ t) ^ w;
                    next = s ^ (s + t) * 585;
                } else {
                    next = s + (s >> (seed & 31) ^ w + w);
                }
                s = next + t * t;
            }
        }
        // final stage: mix w, t and s into long
        int tlow = Integer.rotateLeft(w, 8) - t;
        // Masking w to its low 32 bits prevents sign extension. With w = -1 and tlow ^ s = 1 the
        // result is 0x1FFFFFFFF; unmasked, the sign bits of w would also flip the whole high half.
        return (((long) (tlow ^ s)) << 32) ^ ((long) w & 0xFFFFFFFFL);
    }

    /**
     * Counts derived keys rather than raw strings. Each of the first 32 elements is trimmed and
     * given a suffix taken from the running state. Equal strings can therefore land under
     * different keys, and different strings under the same key.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x350de749;
        int t = 890103625;
        // Only the first 32 elements are examined; a null array yields an empty map.
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String str = arr[i];
            // A null element hashes as 0 and becomes the empty base string below, so it is still
            // counted under a key made of the suffix alone.
            int h = (str == null) ? 0 : str.hashCode();
            int[] vals = new int[]{(t - t), (mix + h) * 289, (state - h)};
            for (int v : vals) {
                mix += (mix ^ mix) - (Integer.lowestOneBit(v) ^ mix);
            }
            int w = t - Integer.rotateRight(state, state & 31);
            int product = w * state;
            mix = (mix - ((w | seed) ^ w & 0x1c3 ^ product) + seed) * 49 ^ product;
            state -= (state | seed) ^ state & 0x86;
            t = (state << (state & 31)) - Integer.rotateRight(state, h & 31);
            // The suffix is toHexString of a value in 0..31, written as one or two lowercase
            // digits ("0" to "f", then "10" to "1f"). So " a " with suffix "1a" becomes "a1a", and
            // "a" + "10" gives the same key as "a1" + "0".
            String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 15) + mix ^ state) & 31);
            Integer prev = result.get(key);
            // A key seen before has its count raised by one. A new key starts at 1 and keeps its
            // first-seen position in the LinkedHashMap.
            result.put(key, prev == null ? 1 : prev + 1);
        }
        return result;
    }

    /**
     * Breaks the first 64 characters, taken in reverse, into chunks whose boundaries depend on
     * seed. Joining the returned array gives that reversed prefix back, so "abc" yields pieces of
     * "cba".
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x350de6cb;
        int acc = 890103499;
        if (s == null) s = "";
        // The cap applies before reversal, so a 70-character string contributes its first 64
        // characters, starting from index 63.
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int k = 1;
            while (k-- > 0) state = acc >>> (k & 31);
            state -= (state + seed) * 917;
            t = Integer.rotateRight(t, seed & 31);
            acc += state - seed;
            cur.append(c);
            // A chunk closes when bits 1 and 2 of the mixed value are both zero, which is what the
            // mask 6 tests. The character is appended first, so a chunk is never empty.
            if (((Integer.rotateLeft(acc, 21) + t ^ state) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any unfinished chunk is kept, so no character is dropped; an empty or null input gives
        // an empty array.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Groups up to 32 values into buckets 0 to 8, storing a transformed value mix ^ v instead of v
     * itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x350de771;
        int t = 890103665;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // Only this first branch folds the element into mix; the other branch updates t
            // without reading v.
            if ((Integer.reverseBytes(mix) ^ state) == 2) {
                mix += Integer.rotateRight(state + (state - seed ^ state - t), t & 31) + (t ^ v);
            } else {
                t = (state | t) ^ t & 0x3d0;
            }
            // key uses mix as it stands before state is recomputed from v below.
            int key = mix ^ v;
            Integer.rotateRight(mix, t & 31);
            state = (Integer.reverse(v) ^ mix) + (t + v);
            // Clearing the sign bit keeps the remainder in 0..8. A mixed value of -5 becomes
            // 2147483643, and 2147483643 % 9 is 6.
            int bk = ((Integer.rotateLeft(t, 5) - mix ^ state) & 0x7fffffff) % 9;
            // Buckets are created on first use, so the map holds only non-empty buckets, listed in
            // the order they first received a value.
            List<Integer> bucket = map.get(bk);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(bk, bucket);
            }
            bucket.add(key);
        }
        return map;
    }

    /**
     * Digests the same 16 by 16 window as hashIntMatrix, with null rows skipped and columns read
     * right to left. Here each element drives a derived value d, a rebuild of t, and a four-way
     * switch.
     */
    public long hashMatrixMix(int[][] matrix) {
        int t = seed;
        int s = Integer.bitCount(t) ^ 0x350de80d;
        int w = 890103821;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][m - 1 - j];
                int d = w ^ (Integer.bitCount(t) ^ t) - (w + s) * 989;
                s ^= t - s - ((d | d) ^ d & 0x362);
                int shift = d & 31;
                int cmp = t - (s >> shift);
                int newW = d ^ (s >>> shift) + (d ^ d);
                // Both branches rebuild t from cmp and s: one adds s, the other subtracts seed ^
                // s.
                if ((Integer.reverse(newW) ^ newW) != newW) t = cmp + s;
                else {
                    Integer.reverse(s);
                    t = cmp - (seed ^ s);
                }
                int sum = s + t;
                w = (t >>> (seed & 31)) + sum * 633;
                // The element v enters the state only through cases 1 and 2, so matrix values
                // affect the result only on steps where (s ^ seed) & 3 selects one of those.
                switch ((s ^ seed) & 3) {
                    case 0 -> w += seed ^ w;
                    case 1 -> s ^= Integer.rotateLeft(t, t & 31) + (t - v);
                    case 2 -> w = Integer.reverse(w) ^ t ^ (v + s) * 599;
                    case 3 -> t = Integer.rotateLeft(s, s & 31) ^ sum;
                    default -> {
                        s = Integer.rotateLeft(t, w & 31);
                    }
                }
            }
        }
        int out = Integer.rotateLeft(w, 2) - s;
        // Packs out ^ t into the high 32 bits and w, masked against sign extension, into the low
        // 32 bits.
        return (((long) (out ^ t)) << 32) ^ ((long) w & 0xFFFFFFFFL);
    }

    /**
     * Copies a map under new keys of the form prefix + key + hex suffix. The suffix depends on
     * each key's hashCode and on state carried over from all earlier entries, so the iteration
     * order of m affects every later key.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int x = seed;
        int t = Integer.reverse(x) ^ 0x350de9d3;
        int y = 890104275;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result and a null prefix acts as the empty string. Null keys
        // and values are rendered by String.valueOf as the text null.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            t ^= t * y;
            x = x - seed * t ^ (y + kh) * 755;
            int it = 4;
            // Four passes with it equal to 3, 2, 1 and 0; the second branch sets x to y plus that
            // counter.
            while (it-- > 0) {
                if (Integer.rotateRight(x, t & 31) != x) {
                    t = y >> (y & 31);
                } else {
                    x = y + it;
                }
            }
            Integer.lowestOneBit(kh);
            for (int i = 0; i < 4; i++) {
                x ^= (y | x) ^ y & 0x8f;
            }
            y += (t + x) * 505;
            // toHexString prints the int as unsigned lowercase hex without padding, from 1 to 8
            // digits: -1 becomes ffffffff and 26 becomes 1a. Because the suffix length varies,
            // keys built from different originals can coincide.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(y, 1) + t ^ x);
            // When two entries produce the same new key, put stores the later value at the first
            // one's position, so the result can be smaller than m.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes x through a new HashMixer2's mixThree. It then folds that result with seed through a
     * four-way switch chosen by the low two bits of t * base, and applies a final rotation.
     */
    public int mixWithMixer(int x) {
        // A fresh HashMixer2 is built on every call; the result depends on whatever mixThree
        // returns for x.
        HashMixer2 mixer = new HashMixer2();
        int mixed = mixer.mixThree(x);
        int t = Integer.reverse(seed ^ mixed) ^ 0x350de6e4;
        int diff = t - t;
        int y = 890103524;
        int base = seed;
        // The wrapped product t * base picks the case; case 0 changes t, and the others set y.
        switch (t * base & 3) {
            case 0 -> t += Integer.reverse(diff) ^ t;
            case 1 -> y = t + mixed + (diff << (base & 31));
            case 2 -> y = 890103524 - (diff - mixed ^ 890103524 >> (diff & 31));
            default -> y = 890103524 + ((t + mixed) * 263 + (base + t));
        }
        y -= diff & 0xB5 ^ (seed | diff);
        // Operator precedence groups this as rotateLeft(...) ^ ((t ^ y) + (t + t) * 319) ^ t,
        // since + and * bind tighter than ^.
        return Integer.rotateLeft(y - (mixed + y) * 373, 12) ^ (t ^ y) + (t + t) * 319 ^ t;
    }

    /**
     * Scales each of the first 32 doubles by (scale + 1) / (|y| + 1), where scale is 0..127 and y
     * comes from the running state. The multiplier is 1 to 128 and the divisor is at least 1, so
     * every output keeps its input's sign, and NaN and infinities stay NaN and infinite.
     */
    public double[] scaleDoubles(double[] a) {
        int t = seed;
        int y = Integer.bitCount(t) ^ 0x350de778;
        int u = 890103672;
        int len = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(a[i]);
            // The cast keeps the low 32 bits of the bit pattern. Both 1.0 and 2.0 have zeros
            // there, so h is 0 for each.
            int h = (int) bits;
            for (int q = 0; q < 2; q++) t += u >>> (t & 31);
            int ctr = 1;
            while (ctr-- > 0) t = (t - t == ctr) ? ((seed | u) ^ u & 0x195) : (t - (u + ctr));
            u = y + y;
            t -= (h ^ t) + Integer.rotateLeft(t, t & 31);
            y += Integer.reverse(t) ^ t ^ u - t;
            // Masking with 0x7F gives 0..127.
            double scale = (Integer.rotateLeft(u, 29) + y ^ t) & 0x7F;
            // y is converted to double before Math.abs, so y = Integer.MIN_VALUE gives
            // 2147483648.0 instead of staying negative. With scale 127 and y = -3 the element is
            // multiplied by 128 / 4 = 32.
            out[i] = a[i] * (scale + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per input element, for up to 32 elements, from the element and the running
     * state. It then sorts those derived ints, not the inputs, in place with an insertion sort.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int t = seed;
        int y = Integer.reverse(t) ^ 0x350de7bb;
        int z = 890103739;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            // The rotated y is compared as a signed int, so any negative rotation also takes this
            // branch, which adds the wrapped product v * y to z.
            if (Integer.rotateRight(y, y & 31) < 27) z += v * y;
            else y ^= (y + y) * 527 + (t ^ y);
            int lx = z << (t & 31);
            int hx = lx + lx;
            int lv = t - hx;
            // (z - y) & 3 picks the update: 0 rebuilds lv, 1 rebuilds z from lv, and 2 or 3 XOR z
            // with seed ^ y.
            switch ((z - y) & 3) {
                case 0 -> lv = seed ^ z;
                case 1 -> z = lv - y - (z >>> (seed & 31));
                default -> z ^= seed ^ y;
            }
            t = lv ^ lv * seed + (seed + y);
            int hv = z + (z - t);
            z = hv ^ (t ^ t) + (hv ^ hv) ^ y + y;
            int built = Integer.rotateLeft(z, 24) ^ t ^ y;
            out[i] = built;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparisons in both directions leave equal values where they are, so the
            // sort is stable. With descending set, [1, 3, 2] becomes [3, 2, 1], and with at most
            // 32 items the quadratic cost stays small.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read in reverse, into one printable output character each.
     * The output length equals min(length, 64), and a null input gives "".
     */
    public String mixText(String s) {
        int t = seed;
        int a = Integer.reverse(t) ^ 0x350de81b;
        int h = 890103835;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from index limit - 1 down to 0, so the first output character
            // comes from the last character inside the cap.
            char c = s.charAt(limit - 1 - i);
            int w;
            // a * h wraps on overflow and is compared as signed, so the branch follows the wrapped
            // product.
            if ((a * h) > 24) {
                int m = (h | c) ^ h & 0x100 ^ (Integer.bitCount(c) ^ a);
                w = m - (m + c) * 101;
            } else {
                // c & 31 keeps the shift in 0..31; 'A' (65) gives a shift of 1.
                w = t + (h << (c & 31));
            }
            h = (h & 0x3C6 ^ (h | a)) + (Integer.lowestOneBit(w) ^ w);
            a += (seed ^ h) + (Integer.reverseBytes(c) ^ w);
            int u = w - (Integer.rotateLeft(a, (seed) & 31) + Integer.rotateLeft(h, (seed) & 31));
            t = (u ^ (u + c) * 839 - Integer.rotateRight(u, (seed) & 31)) + (Integer.reverse(h) ^ a ^ (seed ^ h));
            // Adds 32 to a six-bit value, giving codes 32 (space) to 95 (underscore); a value of
            // 33 yields 'A'.
            sb.append((char) (32 + ((Integer.rotateLeft(h, 16) - a ^ t) & 0x3F)));
        }
        return sb.toString();
    }

    /**
     * Assigns up to 32 values to buckets 0..9 and stores v ^ y, where y is the state after this
     * element. The stored numbers are masked values, not positions.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] a) {
        int t = seed;
        int y = Integer.bitCount(t) ^ 0x350de81b;
        int u = 890103835;
        int len = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = a[i];
            y ^= t + u;
            int w = u + ((Integer.bitCount(y) ^ u) - ((y | t) ^ y & 0x17c));
            int m;
            // Signed comparison: when t ^ y is below v, t absorbs the wrapped product y * v;
            // otherwise m is taken from w.
            if ((t ^ y) < v) {
                t -= y * v;
                m = t + t;
            } else {
                m = w - v;
            }
            int sum = w + m;
            u = sum - (sum ^ seed);
            // The wrapped (t + y) * 109 chooses one of four updates, and two of them, case 0 and
            // the default, read v.
            switch (((t + y) * 109) & 3) {
                case 0 -> y = (y & 0xA) ^ (y | v);
                case 1 -> y ^= (u >>> (t & 31)) + y * u;
                case 2 -> u -= ((seed | t) ^ t & 0x1d3) - t * y;
                default -> t = u ^ y ^ y + v;
            }
            // Masking with Integer.MAX_VALUE clears the sign bit, so % 10 yields 0..9.
            int mixIdx = (((Integer.rotateLeft(u, 29) - y ^ t) & Integer.MAX_VALUE) % 10);
            // As in bucketByHash, buckets appear on first use, in first-use order.
            List<Integer> list = map.get(mixIdx);
            if (list == null) {
                list = new ArrayList<>();
                map.put(mixIdx, list);
            }
            list.add(v ^ y);
        }
        return map;
    }

    /**
     * Mixes two ints with seed. a and b first meet in t, but a alone also sets the rotation for
     * v[0] and feeds h in the do-while, so swapping the arguments can change the result.
     */
    public int mixTwo(int a, int b) {
        int t = b ^ a ^ seed;
        Integer.reverseBytes(t);
        int h = 890104212;
        int y = seed ^ 0x350de994 ^ t + 890104212;
        int[] v = new int[2];
        v[0] = Integer.rotateLeft(y, a & 31);
        v[1] = y ^ 0x350de994;
        // Two passes that subtract y rotated by v[0] & 31, then by v[1] & 31.
        for (int p = 0; p < 2; p++) {
            h = h + t - Integer.rotateRight(y, v[p] & 31);
        }
        int w = Integer.rotateRight(y, seed & 31) - (Integer.reverseBytes(h) ^ h);
        int r = 2;
        // The body runs twice, as r goes from 2 to 1, folding a into h and seed and y into w each
        // time.
        do {
            h ^= (h + a) * 749 - (h + h) * 541;
            w += (w + seed) * 479 - (w - y);
        } while (--r > 0);
        // Groups as (rotateLeft(...) - y) ^ w, because subtraction binds tighter than ^.
        return Integer.rotateLeft(h - (y >>> (seed & 31)), 16) - y ^ w;
    }

    /**
     * Spreads the first 64 characters, in order, over 14 bins, adding a weight of 1 to 4 per
     * character. The bins therefore sum to between len and 4 * len, and an empty or null string
     * gives 14 zeros.
     */
    public int[] splitSegmentsCodes(String s) {
        int t = seed;
        int y = Integer.bitCount(t) ^ 0x350de816;
        int h = 890103830;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int ctrl = (Integer.reverse(h) ^ h) - (t ^ (t >>> (c & 31)) + (t + y) * 211) * y;
            for (int k = 0; k < 4; k++) {
                y = (seed ^ h) + (ctrl + seed);
            }
            t = h - seed - (h + y) * 585;
            // The low two bits of y ^ seed choose which of y, h or t changes for this character;
            // case 1 also folds in c.
            switch ((y ^ seed) & 3) {
                case 0 -> y = (Integer.highestOneBit(h) ^ h) + (Integer.reverseBytes(seed) ^ t);
                case 1 -> y += Integer.lowestOneBit(t) ^ t ^ c + h;
                case 2 -> h = t - seed + Integer.rotateLeft(y, y & 31);
                case 3 -> y -= ((h | t) ^ h & 0xe3) + Integer.rotateRight(y, h & 31);
                default -> t -= Integer.reverse(seed) ^ y ^ h - t;
            }
            int hval = (Integer.rotateLeft(h, 24) - y ^ t) & 0x7fffffff;
            // hval is nonnegative, so the index is 0..13. With hval = 30 and y & 3 = 2, bin 2
            // gains 3.
            bins[hval % bins.length] += (y & 3) + 1;
        }
        return bins;
    }

    /**
     * Rewrites keys, not values: each entry goes out under prefix + key + hex suffix with its
     * value as a string. Null map, prefix, key and value are handled as in prefixMapKeys.
     */
    public Map<String, String> tagMapValues(Map<String, String> m, String prefix) {
        int t = seed;
        int y = Integer.reverseBytes(t) ^ 0x350de935;
        int b = 890104117;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int r = 2;
            // Two passes that fold seed's bit reversal into t, then t and y into b.
            while (r-- > 0) {
                t -= Integer.reverse(seed) ^ t;
                b = b >>> (t & 31) ^ (t ^ y);
            }
            int masked = t & 0x252 ^ (t | seed);
            t = masked - ((kh ^ y) + (masked + b) * 217);
            y ^= Integer.rotateRight(y, seed & 31) + y * t;
            int rr = 2;
            while (rr-- > 0) b ^= (Integer.reverse(y) ^ b);
            // The suffix is unsigned hex of 1 to 8 digits, so colliding keys keep the later value,
            // as in prefixMapKeys.
            String combined = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 28) - y ^ t);
            out.put(combined, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like scaleDoubles, each output is d times a weight of 1..128 divided by |y| + 1. Here the
     * state never reads d, so the factor at position i depends only on seed and i and is the same
     * for any input array.
     */
    public double[] weightDoubles(double[] a) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x350de6e6;
        int u = 890103526;
        int len = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double d = a[i];
            Double.doubleToLongBits(d);
            int w = x - (((seed | u) ^ u & 0x6e) + y * y);
            int p = u + (y << (y & 31));
            y ^= Integer.bitCount(p);
            // Four passes; the rotation distance w & 31 changes on each pass because w is updated
            // in the loop.
            for (int j = 0; j < 4; j++) w -= p - y + Integer.rotateLeft(p, w & 31);
            u = p - (Integer.highestOneBit(w) ^ w ^ w - p);
            x = w ^ ((u | y) ^ u & 0xac);
            // Masking to 0..127 and adding 1 keeps the weight in 1..128, so the output never flips
            // sign.
            double weight = (((Integer.rotateLeft(u, 14) ^ x ^ y) & 127) + 1.0);
            out[i] = d * weight / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in forward order into printable characters 32..95, one per
     * input character. The state folds in each character, so a change early in the string can
     * alter all later output.
     */
    public String encodeText(String s) {
        int x = seed;
        int acc = Integer.reverse(x) ^ 0x350de84c;
        int u = 890103884;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int v = acc - (x >> (u & 31));
            int r = 2;
            while (r-- > 0) u = ((u ^ (u >>> (u & 31)) - x * c) + v) * 403 ^ (x + seed) * 799;
            x ^= (x ^ u) - (v ^ Integer.reverseBytes(u));
            acc = u ^ c;
            u += x ^ x;
            Integer.lowestOneBit(v);
            // Six bits plus 32, the same range as mixText: 0 maps to a space and 63 to an
            // underscore.
            int code = ((Integer.rotateLeft(u, 31) ^ x ^ acc) & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 bytes to an output byte, so the output length is min(length, 32).
     * A null array yields an empty array.
     */
    public byte[] mixBytes(byte[] b, int s) {
        // s and seed enter only through this XOR, so changing seed has the same effect on the
        // output as changing s by the same bits.
        int x = s ^ seed;
        x = Integer.reverseBytes(x);
        int y = 890103539;
        x = x ^ 0x350de6f3;
        int q = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[q];
        for (int i = 0; i < q; i++) {
            // Java sign-extends the byte when it is combined with ints, so 0x80 enters as -128.
            byte v = b[i];
            int w = y ^ v;
            y = y - ((x | x) ^ x & 0x297);
            Integer.rotateLeft(w, y & 31);
            Integer.rotateRight(y, seed & 31);
            int k = 4;
            while (k-- > 0) x += y * w;
            // v & 31 is 0..31 even for negative bytes, so the rotation is always in range.
            x = (x | w) ^ w & 0x1f ^ Integer.rotateLeft(x, v & 31);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 20) ^ w ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into chunks, closing one whenever the mixed
     * value is even. Joining the chunks gives the reversed prefix, and a null or empty input gives
     * an empty array.
     */
    public String[] chunkWords(String s) {
        int x = seed;
        int a = Integer.reverseBytes(x) ^ 0x350de793;
        int t = 890103699;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            x -= (t + x) * 153;
            t = t ^ seed * t - (a ^ c);
            int k = 2;
            while (k-- > 0) a = Integer.rotateLeft(a - (a ^ t), x & 31) ^ (t + t) * 393;
            t -= x ^ Integer.bitCount(t);
            // Wrapped signed product compared with the character code; the first branch rebuilds
            // t, the second adds to a.
            if (a * seed < c) {
                t = t + (x >> (a & 31)) ^ (a ^ a) - (x << (seed & 31));
            } else {
                a += (Integer.reverseBytes(seed) ^ t) + ((t | c) ^ t & 0x40);
            }
            sb.append(c);
            // % 2 is -1 for negative odd values, so the test holds exactly for even values of
            // either sign.
            if ((Integer.rotateLeft(t, 24) ^ x ^ a) % 2 == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints with seed. After the shared start x = a ^ b ^ seed, a is used again on its
     * own in y, u and the branch.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int h = 890104445 + x + (890104445 - (Integer.reverse(x) ^ 0x350dea7d));
        int y = x + x - (Integer.reverseBytes(a) ^ 0x350dea7d) ^ 0x350dea7d;
        int c = seed;
        int u = y >> (a & 31) ^ (x ^ ((x | c) ^ x & 0x36e ^ h * a));
        // Signed comparison. One branch rebuilds y from u and h; the other adds h rotated by its
        // own low five bits.
        if ((u ^ c) <= y) {
            int t = y + ((u | h) ^ u & 0x3d9);
            y = t + (t - h);
        } else {
            h += Integer.rotateRight(h, h & 31);
        }
        int k = 1;
        // Runs once, with k equal to 0 inside the body.
        while (k-- > 0) {
            // With k at 0, this tests whether the wrapped (y + u) * 423 is zero or negative.
            if ((y + u) * 423 <= k) h += (y ^ u) + (u >> (u & 31));
            else u = seed * y - Integer.rotateLeft(h, k & 31);
        }
        // Groups as u ^ (rotateLeft(y, 2) + h), because + binds tighter than ^.
        return u ^ Integer.rotateLeft(y, 2) + h;
    }

    /**
     * Combines two ints with seed. It starts from a ^ b ^ seed, and a is then used again on its
     * own in the loop, in z and in low.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a;
        x = seed ^ x;
        int u = 0x350de881 ^ Integer.bitCount(x);
        int y = u >> 1;
        int i = 2;
        // Two passes with i equal to 2, then 1; each compares u shifted by base & 31 against i as
        // signed ints.
        do {
            int base = seed;
            if (u << (base & 31) <= i) u -= u + a + (Integer.reverse(base) ^ y);
            else y += (base ^ u) + u * x;
        } while (--i > 0);
        // Precedence gives u ^ (x + a - u * x) ^ (y << (x & 31)), since * and +, - bind tighter
        // than <<, and << tighter than ^.
        int z = u ^ x + a - u * x ^ y << (x & 31);
        int t = x + (x >> (seed & 31));
        int low = Integer.lowestOneBit(a) ^ z ^ z;
        // Groups as t ^ (rotateLeft(y, 13) - low).
        return t ^ Integer.rotateLeft(y, 13) - low;
    }

    /**
     * Combines two ints with seed through t = b ^ a ^ x. a is then also used on its own when
     * building v and in the final rotation.
     */
    public int combineSeeded(int a, int b) {
        int x = seed;
        int t = b ^ a ^ x;
        int u = Integer.reverseBytes(t) ^ 0x350de84b;
        int y = 890103883;
        int i = 0;
        // Two passes, with i compared at 0 and then at 1.
        while (i++ < 2) {
            // Reads as (x | t) ^ (t & 0x107), compared as signed with y; the second branch only
            // doubles y.
            if (!(((x | t) ^ t & 0x107) > y)) t = t + y ^ Integer.rotateLeft(u, y & 31);
            else y += y;
        }
        int w = y - t + (y ^ u);
        int v = t - (((t | a) ^ t & 0x253) - (t >> (w & 31))) - (w + w - ((u | w) ^ u & 0xd9))
                + (Integer.lowestOneBit(a) ^ w);
        // Groups as (rotateLeft(...) + u) ^ v.
        return Integer.rotateLeft(w - (v - v - (a + w) * 843), 26) + u ^ v;
    }

    /**
     * Combines two ints with seed, choosing a starting state by whether mask * a wraps back to a.
     * It then runs three passes and folds state, mask and shifted into the result.
     */
    public int combineInts(int a, int b) {
        int x = seed;
        int mixed = b ^ a ^ x;
        int reversed = Integer.reverseBytes(mixed);
        int y = 890104034;
        int mask = reversed ^ 0x350de8e2;
        int state;
        // Holds, for example, whenever a is 0, since both sides are then 0.
        if (mask * a == a) {
            // Simplifies to y = 1780208068 - mixed, with wrapping.
            y = 890104034 - (0 - (890104034 - mixed));
            state = mixed ^ y >>> (mixed & 31);
        } else state = mixed + a + (Integer.lowestOneBit(a) ^ mask);
        int shifted = y ^ y << (seed & 31);
        int i = 0;
        while (i++ < 3) {
            // Sets mask equal to state before state absorbs the rotated shifted value.
            mask -= mask - state;
            state += Integer.rotateRight(shifted, mask & 31) ^ (mask ^ state);
        }
        int fin = state + ((Integer.reverseBytes(x) ^ state) - (mask - mask));
        int sum = a + shifted;
        // Precedence groups the rotation minus the mask term first, and XORs fin last.
        return Integer.rotateLeft(sum - sum ^ shifted, 21) - (mask ^ (mask ^ shifted)) ^ fin;
    }

    /**
     * Scales each of the first 32 doubles by a weight of 1..128 over 1 + |m|, where the state
     * folds in the low 32 bits of each value's bit pattern.
     */
    public double[] weightDoublesSimple(double[] d) {
        int state = seed;
        Integer.bitCount(state);
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        int h2 = 890103759;
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(d[i]);
            int x = (int) bits;
            int h;
            int k = 2;
            do {
                h = Integer.reverse(h2) ^ h2;
            } while (--k > 0);
            int m = state << (state & 31) ^ h;
            h2 -= (m + m) * 985 - (seed + state);
            state -= x + h2 + (h2 - m);
            // Masking to 0..127 and adding 1 keeps the weight in 1..128, and the denominator is at
            // least 1, so signs are preserved.
            double w = 1.0 + ((Integer.rotateLeft(h2, 22) + m ^ state) & 0x7F);
            double den = 1.0 + Math.abs((double) m);
            out[i] = d[i] * w / den;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks, closing one when bit 1 of the
     * mixed value is clear. Joining the chunks returns that prefix unchanged.
     */
    public String[] splitSegments(String s) {
        int t = seed;
        Integer.reverseBytes(t);
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int hh = 890103728;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int seg = t + hh;
            int mix = seg * 79;
            // The low two bits of seg * 591 choose the update; only case 1 reads the character,
            // through hh.
            switch ((seg * 591) & 3) {
                case 0 -> mix ^= (seed + t) * 259 - (mix - t);
                case 1 -> hh -= hh >>> (c & 31) ^ (Integer.reverseBytes(c) ^ t);
                default -> t ^= (seed + t) * 487;
            }
            int w = hh + (Integer.bitCount(t) ^ mix);
            int p = t ^ Integer.rotateRight(mix, mix & 31);
            hh = w ^ (mix ^ p);
            t = p ^ (mix + hh) * 365;
            sb.append(c);
            // The mask 2 tests a single bit; the trailing partial chunk is added after the loop.
            if (((Integer.rotateLeft(hh, 10) + mix ^ t) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds two ints with seed. t carries a ^ b, while a alone sets the rotation distance s and
     * enters the final expression.
     */
    public int foldPair(int a, int b) {
        int t = b ^ a;
        t = seed ^ t;
        int x = 890103524;
        int k = Integer.bitCount(t);
        k ^= 0x350de6e4;
        // s is 0..31 and serves as the rotation for d and as a shift in case 2.
        int s = (a & 31);
        int d = t - Integer.rotateLeft(k, s);
        int ks = k & 31;
        Integer.rotateLeft(d, ks);
        int i = 0;
        while (i++ < 2) x ^= (k << ks) + ((d | x) ^ d & 0x26b);
        int m = x ^ Integer.rotateRight(k, d & 31);
        int z = seed;
        int v = (m + z) * 491;
        // The wrapped d * v picks which of v, d or k is updated.
        switch ((d * v) & 3) {
            case 0 -> v += k - z ^ ((k | k) ^ k & 0xa8);
            case 1 -> d -= k * k;
            case 2 -> k -= v << s ^ (k ^ v);
            case 3 -> v ^= d * k - (d + k) * 199;
            default -> v += (Integer.bitCount(a) ^ k) - (k + v) * 515;
        }
        int w = k + (((k | v) ^ k & 0x1ba) + (seed + k) * 419);
        // Groups as d ^ ((d ^ a) + (a + d)) ^ (rotateLeft(v, 29) + w).
        return d ^ (d ^ a) + (a + d) ^ Integer.rotateLeft(v, 29) + w;
    }

    /**
     * Digests the usual 16 by 16 window, rows in order and columns right to left, into a long. The
     * high half holds rotateLeft(c, 8) + s XOR a, and the low half holds c.
     */
    public long digestRows(int[][] mat) {
        int a = seed;
        int s = Integer.bitCount(a) ^ 0x350dea43;
        int c = 890104387;
        int m = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int v = mat[i][n - 1 - j];
                a ^= c ^ c;
                s ^= Integer.rotateRight(s, s & 31) ^ a * s;
                int k = 2;
                // Two passes; the first branch runs only when s shifted by a & 31 equals a
                // exactly.
                while (k-- > 0) {
                    int sh = a & 31;
                    if (s << sh == a) a ^= s >>> sh ^ c - s;
                    else s ^= seed ^ c ^ a * s;
                }
                int[] pair = {a ^ c, Integer.highestOneBit(a) ^ c};
                // Folds each of the two pair values into c in order, a ^ c first and then the top
                // bit of a XOR c.
                for (int p = 0; p < 2; p++) c -= s & 0x27c ^ (s | s) ^ (pair[p] ^ c);
                int w = c + (s * a - (v ^ c));
                c = w + ((a << (s & 31)) + (w << (a & 31)));
            }
        }
        int out = Integer.rotateLeft(c, 8) + s;
        // Masking c keeps its sign bits out of the high half.
        return ((long) (out ^ a) << 32) ^ ((long) c & 0xFFFFFFFFL);
    }

    /**
     * Digests the first 32 longs, visiting them from the last to the first, into a long whose low
     * half is z.
     */
    public long digestLongs(long[] arr) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x350de859;
        int z = 890103897;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reverse order: [1, 2] and [2, 1] are fed to the state in opposite orders.
            long v = arr[n - 1 - i];
            int base = seed;
            // (int) (v ^ v >>> 32) folds a long to 32 bits the way Long.hashCode does; the whole
            // line groups as x ^ (z + base) ^ folded.
            int w = x ^ z + base ^ (int) (v ^ v >>> 32);
            y = base ^ w;
            // Four passes with j from 0 to 3; the signed test y + w >= j decides whether y or w
            // changes.
            for (int j = 0; j < 4; j++) {
                if (y + w >= j) y -= (w ^ w) + (y >> (y & 31));
                else w = (w ^ Integer.highestOneBit(j)) + (Integer.bitCount(y) ^ y);
            }
            x = w >>> (w & 31);
            z = y - seed;
        }
        int hi = Integer.rotateLeft(z, 13) - y ^ x;
        // High half hi, low half z masked against sign extension.
        return (((long) hi) << 32) ^ ((long) z & 0xFFFFFFFFL);
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of the per-element 64-bit values for
     * elements 0..i. A null or empty input gives an empty array.
     */
    public long[] cumulativeSums(int[] vals) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x350dea32;
        int z = 890104370;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int w = (z ^ (z + y) * 365) - ((x | v) ^ x & 0x3a9 ^ (y ^ y));
            y += Integer.reverse(y) ^ x ^ w >> (v & 31);
            if (x * w != v) {
                x = w * y - (Integer.lowestOneBit(seed) ^ w);
                z = w + ((Integer.highestOneBit(w) ^ x) - (x << (y & 31)));
            } else {
                z = w - (y ^ x ^ y - y);
            }
            // Each term packs rotateLeft(z, 16) - y ^ x into the high 32 bits and z into the low
            // 32 bits; long addition wraps silently on overflow.
            sum += (long) (Integer.rotateLeft(z, 16) - y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Digests the first 32 longs, each folded to 32 bits, into a long with h in the low half.
     */
    public long hashLongs(long[] arr) {
        int t = seed;
        int y = Integer.bitCount(t) ^ 0x350de783;
        int h = 890103683;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ v >>> 32);
            int k = 0;
            // Two passes with k compared at 0 and 1.
            while (k++ < 2) {
                h -= Integer.highestOneBit(lo) ^ t ^ (Integer.reverseBytes(h) ^ y);
                y += Integer.lowestOneBit(seed) ^ t;
            }
            y += (t + t) * 347 - (h - lo);
            y -= h ^ lo ^ (y - y);
            k = 1;
            // Runs once: k is 1 at the first test and 0 at the second.
            while (k-- >= 1) {
                h = h & 0x10c ^ (h | y) ^ (t ^ lo) ^ y - y - ((t | t) ^ t & 0x21d);
            }
            h += (seed + y) - (lo + h);
        }
        // Shift binds tighter than ^ and & tighter than ^, so this is (high << 32) ^ (h &
        // 0xffffffffL).
        return (long) (Integer.rotateLeft(h, 6) ^ t ^ y) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, n)) longs from state seeded by seed ^ n. n changes the starting
     * state, so a shorter request is not guaranteed to be a prefix of a longer one.
     */
    public List<Long> generateLongSeq(int n) {
        int x = seed ^ n, y = Integer.reverse(x) ^ 0x350de817;
        int z = 890103831;
        List<Long> out = new ArrayList<>();
        // A negative n gives an empty list, and n = 100 gives 64 items.
        int iter = Math.min(64, Math.max(0, n));
        for (int i = 0; i < iter; i++) {
            int[] t = new int[4];
            int sh = y & 31;
            z ^= (x ^ i) + Integer.rotateLeft(z, sh);
            int w = x + (z * y - y * seed) >> sh ^ y;
            x = Integer.rotateLeft(w, seed & 31);
            y = w - (Integer.reverse(w) ^ z);
            t[0] = seed ^ z;
            t[1] = z ^ z;
            t[2] = (x + x) * 401;
            t[3] = z * z;
            // Folds the four derived values into y in index order, each step also adding the
            // wrapped product z * x.
            for (int tt : t) y ^= (tt ^ y) + z * x;
            // High half rotateLeft(z, 26) - y ^ x, low half z.
            out.add((long) (Integer.rotateLeft(z, 26) - y ^ x) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces up to 32 ints, one per position, from state that advances once per position. A null
     * array gives an empty array.
     */
    public int[] mixInts(int[] arr) {
        int a = seed;
        int s = Integer.bitCount(a) ^ 0x350de949;
        int y = 890104137;
        int z = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[z];
        for (int i = 0; i < z; i++) {
            int v = arr[i];
            int p = y ^ seed * a;
            a += (p ^ s) - (s + a) * 11;
            int q = p ^ ((a | p) ^ a & 0x397);
            int r = q + q ^ (a + a) * 699;
            // Signed test on the rotated s; the first branch rebuilds s from d and r, the second
            // masks and merges s with a.
            if (Integer.rotateLeft(s, a & 31) <= 17) {
                int d = s - (a >>> (s & 31));
                s = d - (d + d ^ (Integer.reverse(r) ^ d));
            } else {
                s = s & 0x46 ^ (s | a);
            }
            y = r - (Integer.reverse(r) ^ r);
            int hh = 3;
            // Three passes that scale a + s by 293 and reset y from s each time.
            while (hh-- > 0) {
                a = (a + s) * 293;
                y = (seed | s) ^ s & 0x332;
            }
            out[i] = Integer.rotateLeft(y, 7) ^ a ^ s;
        }
        return out;
    }

    /**
     * Derives one int per input element from the element and the state, then sorts the derived
     * values, not the inputs.
     */
    public int[] sortIntsOrdered(int[] a, boolean descending) {
        int state = seed;
        int s = Integer.reverseBytes(state) ^ 0x350de72f;
        int h = 890103599;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // v & 31 is 0..31 even for negative v; it serves as the shift both here and when
            // updating s.
            int sh = v & 31;
            int w = state - ((s >>> sh) - h * v);
            int x = 1;
            while (x-- > 0) {
                w ^= Integer.lowestOneBit(seed) ^ h;
                h -= s - s;
            }
            int p = w ^ h - v;
            s = s * h + (p >>> sh);
            int q = p - (p + p ^ (Integer.highestOneBit(p) ^ s));
            state = q - h * q;
            out[i] = Integer.rotateLeft(h, 11) - s ^ state;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Same stable insertion sort as sortInts, so equal derived values keep their
            // generation order.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into chunks returned as a List. A chunk
     * closes when the low three bits of the mixed value are zero.
     */
    public List<String> bucketCounts(String s) {
        int t = seed;
        int h = 890103943;
        int y = Integer.reverse(t) ^ 0x350de887;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int base = seed;
            h = h * base + (h + c);
            int u = y ^ (Integer.bitCount(base) ^ y) - seed * h;
            int w = u - (u ^ u);
            y = w ^ Integer.rotateRight(t, w & 31);
            // Four passes, each folding y, c and a shifted t into h.
            for (int k = 0; k < 4; k++) {
                h = (h ^ (y ^ c) - (t >>> (h & 31))) - ((y | y) ^ y & 0x3d2);
            }
            sb.append(c);
            if (((Integer.rotateLeft(h, 29) - y ^ t) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The unfinished tail is kept, so joining the list gives the reversed prefix.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix and copies values as strings. The suffix depends
     * on state carried across entries and on each key's hashCode.
     */
    public Map<String, String> rekeyMapValues(Map<String, String> m, String prefix) {
        int x = seed;
        int h = Integer.reverseBytes(x) ^ 0x350de75f;
        int k = 890103647;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            k ^= Integer.reverse(h) ^ k;
            x ^= (k | kh) ^ k & 0x364;
            x += h * k;
            int i = 0;
            // Runs once; the branch compares bitCount(x) ^ h with 18 as signed ints.
            while (i++ < 1) {
                if ((Integer.bitCount(x) ^ h) >= 18) h += ((h | h) ^ h & 0x3A1) + (seed ^ h);
                else h -= h * seed + (h - k);
            }
            // Unsigned hex suffix of 1 to 8 digits; a repeated output key keeps the later value.
            String keyOut = prefix + key + Integer.toHexString(Integer.rotateLeft(k, 30) + h ^ x);
            out.put(keyOut, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters together with seed and extra into an int. A null string
     * hashes like "", which leaves the result depending only on seed and extra.
     */
    public int hashStringSeeded(String s, int extra) {
        int t = extra ^ seed;
        int y = Integer.reverse(t) ^ 0x350de7ca;
        int z = 890103754;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            t ^= Integer.highestOneBit(seed) ^ z ^ c;
            int p = 3;
            // p takes the values 3, 2 and 1, and each is XORed into t after y grows.
            do {
                y += ((z | seed) ^ z & 0x360) + (seed + z);
                t ^= p;
            } while (--p > 0);
            y += (y | t) ^ y & 0x376;
            z ^= Integer.reverse(z) ^ t;
            int r = 3;
            // Three passes; while z - y stays at least 2, t is reset from y and seed.
            while (r-- > 0) {
                if (z - y >= 2) t = y - seed;
                else t = y >>> (t & 31);
            }
        }
        // Groups as (rotateLeft(z, 28) + y) ^ t.
        return Integer.rotateLeft(z, 28) + y ^ t;
    }

    /**
     * Scrambles one int with seed through two seed-dependent paths: one reworks mix from x, the
     * other resets acc.
     */
    public int scrambleInt(int value) {
        int x = value ^ seed;
        int reverse = Integer.reverse(x);
        int acc = 890103827;
        int mix = (reverse ^ 0x350de813) + Integer.rotateLeft(890103827, 19);
        if ((Integer.highestOneBit(seed) ^ mix) < mix) {
            mix ^= mix - mix ^ mix + x;
        } else {
            acc = 890103827 - (seed + 890103827) * 449;
        }
        // Groups as (x + (reverse(x) ^ acc)) ^ ((acc + mix) * 83).
        int t = x + (Integer.reverse(x) ^ acc) ^ (acc + mix) * 83;
        int u = mix + (t - t - (seed ^ t));
        return t ^ Integer.rotateLeft(acc, 2) ^ u;
    }

    /**
     * Produces one int per position, for up to 32 elements, from a state that folds in each
     * element through case 2 and the mix update.
     */
    public int[] scrambleInts(int[] vals) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x350dea29;
        int acc = 890104361;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int base = seed;
            acc = acc * base + (acc ^ acc);
            // The wrapped acc * base picks the update; only case 2 reads the element.
            switch (acc * base & 3) {
                case 0 -> acc = Integer.rotateLeft(mix, base & 31) ^ acc;
                case 1 -> acc -= acc + acc;
                case 2 -> acc = (state ^ v) - (Integer.reverse(v) ^ mix) ^ acc;
                case 3 -> acc -= acc << (base & 31);
                default -> mix -= state + v;
            }
            int t = (mix + mix) * 907 ^ mix >>> (state & 31);
            mix = t + ((t ^ v) - (v + state) * 903);
            // The output combines acc rotated by 25 with state and the freshly updated mix.
            out[i] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs, with n also mixed into the start through x. The high
     * half of each item is rotateLeft(acc, 23) - mix ^ x and the low half is acc.
     */
    public List<Long> generateMixedLongs(int n) {
        int x = seed ^ n;
        int acc = 890103584;
        int mix = Integer.reverseBytes(x) ^ 0x350de720;
        List<Long> out = new ArrayList<>();
        int iter = Math.min(64, Math.max(0, n));
        for (int i = 0; i < iter; i++) {
            acc = acc + (mix ^ mix) + (mix + i) * 9;
            // A signed test on the top bit of x XOR mix decides whether acc and mix advance or x
            // is reset toward -i.
            if ((Integer.highestOneBit(x) ^ mix) > 18) {
                acc += acc + x + (Integer.bitCount(acc) ^ acc);
                mix = Integer.rotateRight(acc, mix & 31) + (acc - acc);
            } else {
                x -= x + i;
            }
            int base = seed;
            // ((x | base) ^ (x & 0x377)) & 3 chooses which of acc or x is adjusted.
            switch (((x | base) ^ x & 0x377) & 3) {
                case 0 -> acc += (acc | mix) ^ acc & 0x3bc;
                case 1 -> x -= ((mix | i) ^ mix & 0x1aa) - (x << (base & 31));
                case 2 -> x += acc - base;
                default -> x ^= (base + mix) * 623;
            }
            x -= (x | acc) ^ x & 0x2d3;
            mix ^= (Integer.bitCount(acc) ^ acc) + ((acc | acc) ^ acc & 0x80);
            out.add((long) (Integer.rotateLeft(acc, 23) - mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to an output byte, keyed by key ^ seed.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int acc = 890103568;
        int mix = Integer.reverse(x) ^ 0x350de710;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            x -= acc ^ v ^ (mix + x) * 921;
            // The sign-extended byte still gives a shift of 0..31.
            int sh = v & 31;
            int w = acc + (mix ^ mix ^ acc << sh);
            int k = 4;
            // Four passes that alternately fold a rotated mix into x and a byte-swapped mix and x
            // back into mix.
            do {
                x ^= Integer.rotateRight(mix, mix & 31);
                mix -= Integer.reverseBytes(mix) ^ x;
            } while (--k > 0);
            acc = w ^ (seed ^ w) + (w << sh);
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) - mix ^ x);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs while a counter runs from iter - 1 down to 0 and enters
     * the state.
     */
    public List<Long> generateReversedLongs(int n) {
        int x = seed ^ n;
        int acc = 890104469;
        int mix = Integer.bitCount(x) ^ 0x350dea95;
        List<Long> out = new ArrayList<>();
        int iter = Math.min(64, Math.max(0, n));
        for (int i = 0; i < iter; i++) {
            // For n = 3, rev takes the values 2, 1 and 0.
            int rev = iter - 1 - i;
            int base = seed;
            x ^= ((acc | base) ^ acc & 0x311) - (acc ^ x);
            int w = acc + (x * rev - mix * base);
            // Signed comparison on the wrapped (w + base) * 293; when it fails, w is rotated and
            // offset instead.
            if ((w + base) * 293 >= w) {
                mix -= base ^ mix;
            } else {
                w = Integer.rotateLeft(w, x & 31) - (mix + 1) * 905;
            }
            acc = w - (((x | x) ^ x & 0x2a5) - (rev ^ x));
            // High half rotateLeft(acc, 19) - mix ^ x, low half acc.
            out.add((long) (Integer.rotateLeft(acc, 19) - mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like cumulativeSums, but each packed 64-bit term is subtracted, so out[i] is the wrapping
     * negative total of terms 0..i.
     */
    public long[] cumulativeDifferences(int[] vals) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x350de828;
        int z = 890103848;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int base = seed;
            int w;
            // Reads as (x | base) ^ (x & 0x24a), compared as signed against 2.
            if (((x | base) ^ x & 0x24a) >= 2) {
                w = z ^ y << (y & 31);
            } else {
                w = z + (y * z - (z + z) * 145);
            }
            int p = x - ((v | x) ^ x & 0x2cb);
            int q = p ^ (p - y ^ base * p);
            y ^= w * w ^ Integer.rotateLeft(q, q & 31);
            z = y ^ seed ^ y - y;
            x = q - (seed ^ y);
            sum -= (long) (Integer.rotateLeft(z, 31) - y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Running wrapping long totals, where each element first passes through a four-step y update
     * and a four-step w update.
     */
    public long[] runningSums(int[] vals) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x350dea02;
        int z = 890104322;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int k = 4;
            while (k-- > 0) y = (y ^ x) + (x >> (k & 31));
            int sh = z & 31;
            int w = x ^ Integer.rotateRight(x, sh);
            // Four passes folding y and the byte-swapped z into w.
            for (int j = 0; j < 4; j++) w ^= y + w + (y ^ Integer.reverseBytes(z));
            int base = seed;
            int p = z + (y - base + (w >> sh));
            x = (p | base) ^ p & 0x2d6;
            z = p + (x - p);
            y -= base + x;
            sum += (long) (Integer.rotateLeft(z, 13) ^ x ^ y) << 32 ^ z & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    // Index of the last element whose running hash equals target, or -1.
    public int findLastMatch(int[] vals, int target) {
        // x starts from seed ^ target, so target both seeds the state and is the value being
        // matched.
        int x = seed ^ target;
        int acc = 890103819;
        int mix = Integer.reverseBytes(x) ^ 0x350de80b;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        // Stays -1 when the array is null or empty or no position matches.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // Two passes with j equal to 0 and 1; the signed test (x ^ acc) <= acc picks whether
            // mix or acc changes.
            for (int j = 0; j < 2; j++) {
                if ((x ^ acc) <= acc) {
                    mix += (mix | mix) ^ mix & 0x188 ^ x * acc;
                } else {
                    acc += (acc ^ j) + (mix + x);
                }
            }
            acc -= Integer.rotateLeft(x, v & 31) + (acc + acc);
            int w = Integer.highestOneBit(acc) ^ x;
            mix = w + ((acc | acc) ^ acc & 0x2ab ^ w - acc);
            // The loop never breaks, so a later match replaces an earlier one and every element up
            // to the cap feeds the state.
            if ((Integer.rotateLeft(acc, 28) + mix ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds one int with seed through two branch passes and a final branch that sets the result.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int count = Integer.bitCount(x) ^ 0x350de8ac;
        // mask depends only on seed, so it is the same for every value under one seed.
        int mask = (0x350de8ac | seed) ^ 0x80;
        int acc = count - value;
        int mix = x - ((mask | mask) ^ mask & 0x28f) ^ Integer.rotateRight(acc, acc & 31);
        // Two passes with i equal to 0 and 1; the signed test acc - seed >= mask chooses the
        // update.
        for (int i = 0; i < 2; i++) {
            if (acc - seed >= mask) {
                acc = acc & 0x96 ^ (acc | mix);
            } else {
                acc -= Integer.bitCount(i) ^ mix ^ Integer.rotateLeft(mix, 31 & seed);
            }
        }
        int result;
        // The signed comparison mix - value < acc decides the final formula; the first branch also
        // changes acc before it is XORed into the return.
        if (mix - value < acc) {
            acc ^= mask >>> (seed & 31);
            result = acc - mix ^ mix;
        } else {
            result = mix - ((mix + mask) * 523 + (mix + acc));
        }
        return result ^ Integer.rotateLeft(mask, 31) ^ acc;
    }

    /**
     * Tallies the first 64 characters, read in reverse, into 5 bins. Each character adds 1 to 4,
     * so the bins sum to between len and 4 * len.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int mix = 0x350de99b ^ Integer.reverseBytes(state);
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int w = (seed | mix) ^ mix & 0x3e2;
            int sum = mix + state;
            int p = state - (sum * 707 + sum);
            state = p ^ (Integer.rotateRight(p, p & 31) ^ (mix + w) * 239);
            int k = 3;
            // The body runs twice, as k goes from 3 to 2.
            do {
                w = w + mix + w * state;
                mix ^= (w + mix) * 487;
            } while (--k > 0);
            switch (3 & (mix + w) * 409) {
                case 0 -> mix -= c * w - (mix + mix) * 363;
                case 1 -> state = (mix | mix) ^ mix & 0x3b3 ^ (Integer.highestOneBit(mix) ^ mix);
                default -> mix += Integer.rotateRight(mix, c & 31) + Integer.rotateRight(w, state & 31);
            }
            // The sign bit is cleared before % 5, so the index is 0..4; with mix & 3 = 3, the
            // chosen bin gains 4.
            bins[((Integer.rotateLeft(w, 27) + mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Buckets up to 32 values into keys 0..4 and stores v ^ mix, the mix taken after this element.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] vals) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x350de95e;
        int acc = 890104158;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        // TreeMap keeps keys in ascending order, whatever order they first appear in; empty
        // buckets are absent.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            acc += mix ^ mix;
            int w = acc + v ^ (Integer.reverse(state) ^ state);
            // The wrapped state * acc picks the case; the default rebuilds w from v instead of
            // changing acc.
            switch (state * acc & 3) {
                case 0 -> acc = (acc + w) * 897;
                case 1 -> acc -= Integer.rotateRight(w, acc & 31);
                default -> w = (Integer.highestOneBit(v) ^ acc) - (state ^ acc);
            }
            mix = w ^ seed * state;
            int key = ((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 5;
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            bucket.add(v ^ mix);
        }
        return map;
    }

    /**
     * Maps each of the first 32 bytes to an output byte keyed by key ^ seed. The output length is
     * min(length, 32).
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int mix = Integer.reverseBytes(x) ^ 0x350de99a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int k = 2;
            // The body runs twice, as k goes from 2 to 1.
            do {
                x -= 890104218 - x + (x >>> 26);
                mix ^= Integer.rotateLeft(x, mix & 31);
            } while (--k > 0);
            int w = x + (Integer.bitCount(x) ^ mix ^ Integer.rotateLeft(mix, x & 31));
            mix -= mix << (mix & 31);
            int r = 2;
            while (r-- > 0) {
                // On the first pass (r = 1) the halved constant is smaller, so the first formula
                // runs. On the second pass (r = 0) the constant is unshifted and equal, so the
                // second formula runs.
                mix += 890104218 >> (r & 31) < 890104218 ? (seed + mix) * 573 + ((mix | v) ^ mix & 0x33c)
                        : Integer.bitCount(seed) ^ mix ^ Integer.rotateLeft(890104218, mix & 31);
            }
            x = w ^ (0x350de99a ^ mix);
            // The cast keeps the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(890104218, 1) + mix ^ x);
        }
        return out;
    }

    /**
     * Digests the usual 16 by 16 window, rows in order and columns right to left, into a long. The
     * high half is rotateLeft(c, 17) + s XOR a, and the low half is c.
     */
    public long digestMatrix(int[][] mat) {
        int a = seed;
        int s = Integer.reverseBytes(a) ^ 0x350de956;
        int c = 890104150;
        int m = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int v = mat[i][n - 1 - j];
                int d = s - ((s >> (seed & 31)) + (Integer.reverse(v) ^ a));
                // Signed test of c ^ v against 6; the first branch rebuilds c, the second rebuilds
                // a.
                if ((c ^ v) < 6) {
                    int e = (Integer.highestOneBit(c) ^ a) + Integer.rotateLeft(c, seed & 31);
                    c = Integer.rotateLeft(d, d & 31) - (a >>> (e & 31)) ^ e;
                } else {
                    a = c - a + seed * c;
                }
                c ^= Integer.reverse(seed) ^ d;
                a -= (seed + c) * 621 - (d >> (a & 31));
                s = d + (Integer.rotateRight(c, v & 31) - (Integer.bitCount(c) ^ a));
                // Two passes that XOR c ^ s into a.
                for (int k = 0; k < 2; k++) a ^= c ^ s;
            }
        }
        int out = Integer.rotateLeft(c, 17) + s;
        return ((long) (out ^ a) << 32) ^ ((long) c & 0xFFFFFFFFL);
    }

    /**
     * Digests the first 32 longs, each folded to 32 bits, into a long with h in the low half.
     */
    public long foldLongs(long[] arr) {
        int t = seed;
        int y = Integer.bitCount(t) ^ 0x350de94b;
        int h = 890104139;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ v >>> 32);
            Integer.bitCount(t);
            // Three passes; each XORs into y the value t rotated by h & 31 minus a seed-and-h
            // term.
            for (int k = 0; k < 3; k++) {
                y ^= Integer.rotateRight(t, h & 31) - (Integer.reverseBytes(seed) ^ h);
            }
            int w = t ^ Integer.bitCount(seed) ^ h;
            t = Integer.rotateRight(w, y & 31) + Integer.rotateLeft(y, lo & 31);
            h = w ^ (Integer.lowestOneBit(y) ^ y);
            y = y & 0x3d5 ^ (y | y) ^ (Integer.highestOneBit(seed) ^ h);
            int base = seed;
            // Signed test of t shifted by base & 31 against 5; the first branch folds lo into t,
            // the second resets y to -h.
            if (t >> (base & 31) <= 5) {
                int p = t - (((y | base) ^ y & 0x79) - (y >>> (y & 31)));
                t = p - (p - lo + base * p);
            } else {
                y -= h + y;
            }
        }
        return (long) (Integer.rotateLeft(h, 25) ^ t ^ y) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, read in reverse, into printable characters 32..95, one per
     * input character.
     */
    public String encodeReversed(String s) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x350dea2c;
        int acc = 890104364;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int w;
            // Signed comparison of the shifted state with mix chooses how w is formed; only the
            // second branch reads the character.
            if (state << (state & 31) > mix) {
                int sh = acc & 31;
                mix ^= Integer.rotateRight(mix, sh) - state * acc;
                w = acc >>> sh;
            } else {
                w = (state << (seed & 31)) + (Integer.bitCount(c) ^ mix);
            }
            int p = w ^ acc;
            int base = seed;
            int q = (p + base) * 113;
            // The wrapped (p + base) * 843 picks which of p, q or mix changes.
            switch ((p + base) * 843 & 3) {
                case 0 -> p += (base ^ p) - (mix + c);
                case 1 -> q = mix + c ^ ((p | c) ^ p & 0x2ff);
                case 2 -> mix ^= p - q - Integer.rotateRight(p, q & 31);
                case 3 -> q += Integer.rotateRight(q, q & 31) + (q + p) * 169;
                default -> q += (base + p) * 959 + (Integer.bitCount(p) ^ q);
            }
            int r = mix ^ p - seed;
            acc = p + (r ^ p);
            mix = r + (acc - r);
            state = seed * acc - (c + q) + q;
            // Six bits plus 32, the same range as mixText.
            sb.append((char) (((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * a and b enter only through x = a ^ b ^ seed, so blendPair(a, b) equals blendPair(b, a) and
     * blendPair(a ^ b, 0).
     */
    public int blendPair(int a, int b) {
        int x = a ^ b ^ seed;
        int acc = 890103689;
        int mix = Integer.reverse(x) ^ 0x350de789;
        int w = mix ^ ((mix | 0x350de789) ^ mix & 0x1db);
        for (int i = 0; i < 2; i++) {
            x += 890103689 - x + (x - 890103689);
        }
        int p = w - (x - x + (w + 890103689) * 853);
        int k = 2;
        // Two passes with k equal to 1, then 0; the byte-swapped p XOR acc is compared with that
        // k.
        while (k-- > 0) {
            if ((Integer.reverseBytes(p) ^ acc) == k) {
                acc -= acc - p;
            } else {
                p = (x ^ acc) - Integer.rotateLeft(acc, p & 31);
            }
        }
        // Groups as x ^ (rotateLeft(...) - (p + (x ^ p ^ (p - x)))), since + and - bind tighter
        // than ^.
        return x ^ Integer.rotateLeft(acc + (acc >> (acc & 31)), 10) - (p + (x ^ p ^ p - x));
    }

    /**
     * Rewrites keys as prefix + key + hex suffix and copies values as strings. The suffix depends
     * on each key's hashCode and on x, y and k carried from earlier entries.
     */
    public Map<String, String> tagMapKeys(Map<String, String> m, String prefix) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x350dea26;
        int k = 890104358;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            x += k - seed + (seed + k) * 371;
            int r = 2;
            // The body runs twice, each pass feeding x into k.
            do {
                x += k ^ x ^ (Integer.reverseBytes(x) ^ x);
                k = (x >>> (y & 31)) - (y + seed) * 365;
            } while (--r > 0);
            k ^= (x >> (seed & 31)) - (Integer.bitCount(k) ^ y);
            // The wrapped x * k is compared as signed with the key's hashCode, so the key chooses
            // which of x or k is updated.
            if (x * k <= kh) {
                x = (x + k) * 513 + (y + y) + (y << (k & 31));
            } else {
                k -= Integer.bitCount(y) ^ x;
            }
            y ^= (y ^ y) - (seed ^ x);
            // Unsigned hex suffix of 1 to 8 digits; output keys that coincide keep the later value
            // at the first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 25) - y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }
}
