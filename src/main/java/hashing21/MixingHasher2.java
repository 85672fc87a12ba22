/*
 * Deterministic scramblers turn ints, longs, strings, byte arrays and int matrices into mixed
 * ints, packed longs, byte arrays, text pieces, bucket counts and tally maps, all driven by the
 * public seed field. Each method builds its own local mixing state from seed and fixed constants.
 * It walks its capped input once, advancing that state per element, and derives the output from
 * it. No state carries from one call to the next, so calls may come in any order. The only shared
 * input is seed, which no method writes. Null references are treated as empty input.
 */
package hashing21;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 * Inputs are capped before mixing: 32 array elements, 16x16 matrices, 64 characters.
 */
public final class MixingHasher2 {
    /**
     * Read at the start of every call and mixed into the state; it is public and not final, so a
     * caller may reassign it between calls and get a different but still repeatable family of
     * results.
     */
    public int seed = 577192;
    public final long baseValue;

    public MixingHasher2() {
        baseValue = 174558907L;
    }

    /**
     * Mixes x, y and seed into u, v and w, then returns the gcd of two positive longs built from x
     * and y, XORed with a mix of those words.
     */
    public long hashPair(int x, int y) {
        int q = x ^ y ^ this.seed;
        int r = Integer.reverseBytes(q);
        int u = 174559878;
        int s = (r ^ 0xA679286) + Integer.rotateRight(q, this.seed & 31);
        int t = q + (Integer.bitCount(this.seed) ^ 0xA679286);
        // Only one of s and u is rewritten, chosen by whether t rotated by its own low five bits
        // equals s; the other keeps its earlier value for the steps below.
        if (Integer.rotateRight(t, t & 31) == s) {
            s ^= 174559878 - s + ((0xA679286 | x) ^ 6);
        } else {
            // Because + binds tighter than ^, this is the constant XOR ((s shifted left) + (s -
            // seed)).
            u = 0xA679286 ^ (s << (this.seed & 31)) + (s - this.seed);
        }
        int v = s - (u + this.seed) + (this.seed + t ^ u >> (u & 31));
        int w = t + (Integer.reverse(u) ^ t);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a byte of w plus 1 makes a at least 1; for x = 10 and w & 0xFF = 5, a = 16.
        long a = Math.abs((long) x) + (w & 0xFF) + 1L;
        long b = Math.abs((long) y) + (u & 0xFF) + 1L;
        // Euclid's algorithm; the gcd is mixed into the result
        while (true) {
            // Each pass turns (a, b) into (b, a % b); from a = 12, b = 18 the pairs go (18, 12),
            // (12, 6), (6, 0), and once the new a is 0 the previous a, 6, is the gcd.
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // 32 high bits of the result.
                return prev ^ (w ^ Integer.rotateLeft(u, 5) ^ v);
            }
            b = prev % a;
        }
    }

    /**
     * Splits the first 64 characters, read from last to first, into consecutive pieces, cutting
     * after a character whenever bits 0 and 2 of the mixed state are both clear. Joining the
     * pieces gives the capped text reversed, so "abc" is always cut from "cba". Null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int mix = this.seed;
        int r = Integer.reverseBytes(mix);
        int d = 174559899;
        int u = r ^ 0xA67929B;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reading index n - 1 down to 0 is what reverses the text in the output.
            char color = s.charAt(n - 1 - i);

            int o = mix + ((u >> (mix & 31)) - (Integer.highestOneBit(u) ^ d));
            int step = (o + d) * 425 ^ (d ^ o);
            for (int round = 0; round < 2; round++) {
                int w = o - ((o | step) ^ o & 0x2E9);
                o = w - (w + d);
            }
            // The character enters the state here and again as a rotate distance below, so each
            // cut point depends on every character read so far.
            mix = o - (step + color) * 633 ^ step - step;

            int loops = 4;
            do {
                u = Integer.rotateRight(d, color & 31);
                d += Integer.reverse(mix) ^ u ^ (u ^ d);
            } while (--loops > 0);

            sb.append(color);
            // Masking with 5 tests bits 0 and 2 together; a character is appended before the test,
            // so no emitted piece is ever empty.
            if (((Integer.rotateLeft(d, 23) ^ mix ^ u) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing characters that never reached a cut point.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Copies m into a new insertion-ordered map whose keys are prefix + original key + a hex tag.
     * The tag comes from state that evolves with each entry's key hash. Values are copied as
     * strings. Entries are visited in m's own iteration order, which sets the tag sequence. Null m
     * gives an empty map, and m is only read.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String s) {
        int r = Integer.reverse(this.seed);
        int d = 174559433;
        int z = r ^ 0xA6790C9;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;

        String prefix = (s == null ? "" : s);

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is tagged like the text
            // null instead of failing on hashCode.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int i = z << (z & 31) ^ Integer.rotateRight(z, h & 31);
            int loops = 2;
            while (loops-- > 0) {
                if ((Integer.bitCount(this.seed) ^ d) == i) {
                    z ^= i * h + (d + d);
                } else {
                    d -= Integer.bitCount(d) ^ i;
                }
            }

            // The low two bits of the combined word pick whether z or d changes before the tag is
            // built.
            switch (((d | i) ^ d & 0x78) & 3) {
                case 0: z -= i ^ i; break;
                case 1: d -= (i + h) * 411; break;
                case 2: z += ((z | d) ^ z & 0x3C0) - Integer.rotateLeft(d, i & 31); break;
                case 3: d ^= z - this.seed + (d - i); break;
                default: d += i * i + (i >> (z & 31));
            }

            int mix = ((Integer.reverseBytes(h) ^ i) - ((i | i) ^ i & 0xED) ^ i) + (z >> (z & 31));
            String val = String.valueOf(e.getValue());
            // The tag has no fixed width, so different source keys can produce the same outKey
            // (key "a" with tag "1f" and key "a1" with tag "f" both give "a1f"). In that case put
            // keeps the later value in the earlier position.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(d, 1) - z ^ mix + (mix + mix));
            out.put(outKey, val);
        }

        return out;
    }

    /**
     * Replaces each of up to 32 elements with a value mixed from it and from state carried over
     * from earlier elements. It then insertion-sorts those mixed values, so the input values
     * themselves are not returned. Null input gives an empty array.
     */
    public int[] sortInts(int[] xs, boolean desc) {
        int mix = this.seed;
        int r = Integer.reverseBytes(mix);
        int d = 174559888;
        int a = r ^ 0xA679290;

        // Elements past index 31 are ignored, so a 40-element array yields 32 outputs.
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int q = xs[i];
            int t = mix ^ (Integer.lowestOneBit(q) ^ d) + ((a | a) ^ a & 0xFC);
            int s = a + (this.seed ^ t);
            // The low two bits of the combined word choose which of t or s is perturbed before
            // both feed mix and a.
            switch (((t | q) ^ t & 0x70) & 3) {
                case 0: t = Integer.rotateLeft(d, s & 31); break;
                case 1: t ^= (t + d) * 169; break;
                case 2: s -= d + d - d * q; break;
                default: t ^= (d | t) ^ d & 0x37B;
            }
            mix = t ^ Integer.rotateLeft(t, q & 31);
            a = s + (mix - s + (mix >>> (this.seed & 31)));
            for (int round = 0; round < 4; round++) {
                d ^= mix - d;
                mix = (this.seed | a) ^ a & 0x388;
            }
            out[i] = Integer.rotateLeft(d, 19) + a ^ mix;
        }

        // insertion sort, ascending or descending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons keep equal values in order and stop at the first element that is
            // not out of place. Tracing [3, 1, 2] ascending: key 1 shifts 3 right, giving [1, 3,
            // 2]; key 2 shifts 3 right and stops at 1, giving [1, 2, 3].
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the last element that stays put, or 0 when the key is
            // the smallest seen so far.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, each packing two state words, from a state seeded
     * with seed ^ count. The raw count feeds the state, so count 64 and count 100 both give 64
     * values but different ones. Zero or negative counts give an empty list.
     */
    public List<Long> generateLongs(int count) {
        int x = this.seed ^ count;
        int r = Integer.reverseBytes(x);
        int d = 174559067;
        int a = r ^ 0xA678F5B;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // idx runs from n - 1 down to 0 and is folded into v and e, so each value mixes in its
            // distance from the end.
            int idx = n - 1 - i;
            a ^= (d ^ x) - d * x;

            int q;
            // Signed comparison selecting one of two formulas for q from d, a and x.
            if ((d ^ a) <= a) {
                int p = x * x + Integer.rotateLeft(a, d & 31);
                q = p ^ (Integer.lowestOneBit(a) ^ p) - (a + p) * 489;
            } else {
                q = d * a - (x & 0xBB ^ (x | d));
            }

            int v = d ^ (Integer.lowestOneBit(d) ^ a) - (q - idx);
            int e = q + (idx ^ v);
            x = e - (a + a ^ Integer.rotateRight(e, a & 31));
            d = v + v + (a - x);

            // Three rotate-and-subtract rounds on x, each rotating by d's low five bits.
            for (int t = 0; t < 3; t++) x -= Integer.rotateRight(x, d & 31);

            // Precedence makes this ((long) high << 32) ^ (d & 0xFFFFFFFFL). The shifted word
            // fills the upper 32 bits, and d, masked so it is not sign-extended, fills the lower
            // 32. For high = 1 and d = -1 the value is 0x1FFFFFFFF.
            out.add((long) (Integer.rotateLeft(d, 9) ^ x ^ a) << 32 ^ d & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag from 0 to 1f; a
     * null element counts under the tag alone. The tag comes from state that advances on every
     * element, so equal strings at different positions can land under different keys. The map
     * keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int mix = this.seed;
        int r = Integer.reverse(mix);
        int t = 174559069;
        int u = r ^ 0xA678F5D;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // The untrimmed hash feeds the state, so " a" and "a" share a trimmed prefix yet move
            // the state differently.
            int h = (str == null) ? 0 : str.hashCode();
            int p = mix + (this.seed * t - (Integer.highestOneBit(u) ^ u));
            int b = (t | u) ^ u & 0x178;
            u -= u >>> (b & 31);
            Integer.lowestOneBit(b);
            for (int j = 0; j < 3; j++) {
                u -= p + p - ((b | p) ^ b & 0x194);
            }
            t = p * u;
            for (int j = 0; j < 3; j++) {
                u ^= u + this.seed;
                t += (this.seed | u) ^ u & 0x257;
            }
            mix = p ^ (p << (p & 31)) + (Integer.highestOneBit(h) ^ t);
            // Tags have one or two hex digits, so different strings can collide: "a" with tag 10
            // and "a1" with tag 0 both give "a10".
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 11) + u ^ mix) & 31);
            // A missing key starts at 1; an existing key is bumped by one.
            Integer prev = m.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            m.put(key, count);
        }
        return m;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, row by row and left to right, into t, u and s, and
     * returns them packed into one long with t in the low 32 bits. A null matrix, or one whose
     * rows are all null or empty, returns the packing of the starting state.
     */
    public long hashMatrix(int[][] m) {
        int s = this.seed;
        int t = 174559861;
        int u = Integer.reverse(s) ^ 0xA679275;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // Null rows are skipped without touching the state, so a null row and an empty row
            // hash alike; ragged rows work because each row uses its own length.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int x = m[r][c];
                u += u * t;
                int p = t + Integer.rotateRight(s, s & 31);
                int q = p - (s * s ^ p + u);
                s ^= q * q + ((s | s) ^ s & 0x187);
                int w = q + (s ^ u);
                // The cell value enters only here; precedence reads w ^ ((x + w) * 975 + (u + u) *
                // 375).
                t = w ^ (x + w) * 975 + (u + u) * 375;
                int rounds = 3;
                while (rounds-- > 0) {
                    u ^= Integer.rotateLeft(t, s & 31);
                    t ^= (u ^ t) - (Integer.highestOneBit(u) ^ u);
                }
            }
        }
        // Same packing as elsewhere: the rotated mix fills the upper 32 bits and t, masked
        // unsigned, the lower 32.
        return (long) (Integer.rotateLeft(t, 27) + u ^ s) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Spreads up to 64 characters, read last to first, over 11 buckets. Each character adds a
     * weight of 1 to 4, taken from u's low two bits, to one bucket, so the grand total lies
     * between n and 4n. Null or empty input gives eleven zeros.
     */
    public int[] charBuckets(String s) {
        int k = this.seed;
        int t = 174559704;
        int u = Integer.reverseBytes(k) ^ 0xA6791D8;
        String n = (s == null ? "" : s);
        int m = Math.min(n.length(), 64);
        int[] outd = new int[11];

        for (int i = 0; i < m; i++) {
            char x = n.charAt(m - 1 - i);
            int a = t - ((Integer.bitCount(x) ^ t) + (u ^ u));
            int loops = 2;
            while (loops-- > 0) {
                k = (u | this.seed) ^ u & 0x28F;
                a += (Integer.reverse(this.seed) ^ a) + (this.seed + k) * 315;
            }
            t = a ^ x + u - (this.seed + k);
            k ^= t - t;

            // Clearing the sign bit before % 11 keeps the index in 0 to 10; a negative int modulo
            // 11 would be negative and index outside the array.
            outd[((Integer.rotateLeft(t, 7) + u ^ k) & 0x7FFFFFFF) % 11] += (u & 3) + 1;
        }
        return outd;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from state seeded with seed ^ count and its bit
     * count; as in generateLongs, the raw count changes the values even when the length is capped.
     */
    public List<Long> expandLongs(int count) {
        int x = this.seed ^ count;
        int xbc = Integer.bitCount(x);
        int t = 174559394;
        int w = xbc ^ 0xA6790A2;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int q;
            // The index's reversed bytes select between two formulas for q, so the output position
            // influences each value.
            if ((Integer.reverseBytes(idx) ^ x) != w) {
                int p = w + (x << (idx & 31));
                q = p ^ p + x;
            } else {
                q = w - (((t | t) ^ t & 0x29E) - (this.seed + x) * 81);
            }

            // Two passes, k = 2 then 1; the wrapping product t * q is compared signed with k to
            // decide whether x or q moves.
            for (int k = 2; k > 0; k--) {
                if (t * q > k) {
                    x += (this.seed ^ x) - (Integer.reverse(t) ^ t);
                } else {
                    q -= (this.seed ^ t) + (x + x) * 371;
                }
            }

            int qq = q ^ Integer.rotateRight(x, this.seed & 31);
            t = Integer.rotateLeft(x, t & 31) + (qq + x) * 105;
            w = (this.seed + x) * 311;

            // Upper 32 bits from rotated t, w and x; lower 32 bits are t, masked unsigned.
            out.add((long) (Integer.rotateLeft(t, 13) - w ^ x) << 32 ^ t & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns a new array as long as the capped input (up to 32), one byte per input byte. Each
     * byte mixes the input byte, key ^ seed, and a step value that persists across positions. Null
     * input gives an empty array.
     */
    public byte[] mixBytes(byte[] arr, int key) {
        int k = key ^ this.seed;
        int step = Integer.bitCount(k) ^ 0xA67929A;
        int box = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[box];

        for (int i = 0; i < box; i++) {
            byte mmm = arr[i];
            int u = k ^ (Integer.lowestOneBit(this.seed) ^ 0xA67929A);
            // The byte is widened to int before lowestOneBit, and with u it selects one of three
            // updates, deciding whether u or the persistent step changes.
            int sel = (Integer.lowestOneBit(mmm) ^ u) & 3;
            if (sel == 0) {
                u ^= -380872004 - u * mmm;
            } else if (sel == 1) {
                step ^= (174559898 + u) * 37;
            } else {
                u = Integer.highestOneBit(174559898) ^ 0xA67929A;
            }

            int v = u + step * 174559898;
            Integer.reverse(this.seed);
            Integer.rotateRight(174559898, mmm & 31);

            for (int j = 0; j < 4; j++) {
                v = (this.seed + step) * 177 + (0xA67929A ^ this.seed);
            }
            // k seeds u at the next position, so each output byte depends on all earlier ones.
            k = v - (mmm + v ^ step >> (step & 31));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(174559898, 14) + step ^ k);
        }
        return out;
    }

    /**
     * Tallies like countStrings but along its own state path. Each element's hash drives d and
     * mix, a two-bit selector chooses one further update, and the trimmed string plus a 0 to 1f
     * hex tag becomes the key whose count is bumped.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int mix = this.seed;
        int r = Integer.reverseBytes(mix);
        int d = 174559523;
        int t = r ^ 0xA679123;
        int base = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> outm = new LinkedHashMap<>();

        for (int i = 0; i < base; i++) {
            String key = arr[i];
            int h = (key == null) ? 0 : key.hashCode();
            int u = d - (Integer.bitCount(d) ^ t);
            mix -= Integer.bitCount(t) ^ mix;
            int px = u - (u - h);
            int shift = mix & 31;
            int mi = t - Integer.rotateLeft(t, shift);
            d = px + (mix * h ^ px + px);

            // Shifting d left by shift and masking with 3 keeps its bits 0 and 1; any shift of 2
            // or more clears both and selects case 0, and a shift of 1 allows only cases 0 and 2.
            switch (d << shift & 3) {
                case 0: mix += mix >> (this.seed & 31); break;
                case 1: d = (h + d) * 815 - (d + d) * 839; break;
                case 2: d -= (h | d) ^ d & 0x3E3; break;
                case 3: d -= (mix + d) ^ (mi * mi); break;
                default: mix = mix - mix - ((mix | mi) ^ mi & 0xC4);
            }

            t = mi + ((Integer.lowestOneBit(d) ^ mi) + (mix + mix));

            // The tag is five bits written in hex, one or two digits; null strings contribute an
            // empty prefix.
            String keyKey = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(d, 21) ^ mix ^ t) & 31);
            Integer pre = outm.get(keyKey);
            int count = 1;
            if (pre != null) {
                count = 1 + pre;
            }
            outm.put(keyKey, count);
        }
        return outm;
    }

    /**
     * Splits up to 32 values into groups 0, 1 and 2 chosen from the evolving state. Each value is
     * stored XORed with the current c, not as given. Groups appear in the order they are first
     * used, and a group that receives nothing has no entry.
     */
    public Map<Integer, List<Integer>> groupMod3(int[] xs) {
        int mix = this.seed;
        int r = Integer.reverse(mix);
        int b = 174559528;
        int c = r ^ 0xA679128;
        int total = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> outMap = new LinkedHashMap<>();

        for (int i = 0; i < total; i++) {
            int q = xs[i];
            b ^= c - b;
            int p = c ^ (b + this.seed) * 995 - (b + mix) * 563;
            int z;
            // The two branches differ in how z is built from p; z then sets c, which masks the
            // stored value and carries into the next element.
            if (((b | b) ^ b & 0x3B3) != mix) {
                int w = p ^ (b << (mix & 31) ^ mix + p);
                int rot = Integer.rotateLeft(w, this.seed & 31);
                z = w ^ Integer.highestOneBit(w) ^ rot;
            } else {
                z = p - (p - this.seed);
            }

            c = (z ^ ((z | mix) ^ z & 0x305)) - this.seed * mix;
            Integer.rotateRight(mix, b & 31);

            for (int j = 0; j < 3; j++) {
                c ^= c ^ mix;
            }

            // Clearing the sign bit before % 3 keeps the group in 0 to 2.
            int group = ((Integer.rotateLeft(b, 1) ^ mix ^ c) & 0x7FFFFFFF) % 3;
            List<Integer> g = outMap.get(group);
            if (g == null) {
                g = new ArrayList<>();
                outMap.put(group, g);
            }
            // Because c changes per element, equal inputs at different positions can be stored as
            // different numbers.
            g.add(q ^ c);
        }
        return outMap;
    }

    /**
     * Buckets up to 32 values into 0 to 4 like groupMod3, but a TreeMap returns bucket keys in
     * ascending order. Each stored entry is the input XORed with y after y has been updated for
     * that element.
     */
    public Map<Integer, List<Integer>> groupMod5(int[] xs) {
        int k = Integer.bitCount(this.seed);
        int x = 174559776;
        int y = k ^ 0xA679220;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> outm = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int q = xs[i];
            x ^= ((x | y) ^ x & 0xC) - (y >>> (q & 31));
            int r = x - q;
            // Signed test: r ^ seed above 15 takes the long path through w, while anything else,
            // including every negative value, folds r into x.
            if ((r ^ this.seed) > 15) {
                int w = r ^ (Integer.rotateLeft(x, this.seed & 31) ^ r * q);
                r = w - ((w | y) ^ w & 0x2F0 ^ x + y);
            } else {
                x += Integer.reverse(r) ^ x ^ x << (r & 31);
            }
            // Precedence reads y += (y >> (seed & 31)) ^ (x - r).
            y += y >> (this.seed & 31) ^ x - r;

            int bucket = ((r ^ Integer.rotateLeft(x, 10) ^ y) & 0x7FFFFFFF) % 5;
            List<Integer> g = outm.get(bucket);
            if (g == null) {
                g = new ArrayList<>();
                outm.put(bucket, g);
            }
            g.add(q ^ y);
        }
        return outm;
    }

    /**
     * Maps each of up to 64 characters, taken last to first, to one output character with code
     * point 32 to 95. Output position i therefore corresponds to input position len - 1 - i. Null
     * gives an empty string.
     */
    public String scrambleText(String txt) {
        int k = this.seed;
        int r = Integer.reverse(k);
        int t = 174559344;
        int u = r ^ 0xA679070;
        String s2 = (txt == null) ? "" : txt;
        int len = Math.min(s2.length(), 64);
        StringBuilder outSb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char w = s2.charAt(len - 1 - i);

            // The four words are rebuilt from k and t for every character and XORed into u in
            // order.
            int[] parts = {k - t, Integer.rotateLeft(t, this.seed & 31), this.seed + k, k << (t & 31)};
            for (int j = 0; j < 4; j++) {
                u ^= parts[j];
            }
            t -= this.seed ^ t;
            for (int j = 2; j >= 0; j--) {
                // Wrapping product compared signed; each of the three passes either mixes the
                // character into u or grows t.
                if (t * this.seed > k) {
                    u ^= this.seed * u - ((k | w) ^ k & 0x29D);
                } else {
                    t += (t + j) * 171;
                }
            }

            int q = u - (Integer.rotateRight(u, t & 31) ^ Integer.rotateLeft(u, u & 31));
            k ^= (Integer.bitCount(k) ^ t) + (Integer.lowestOneBit(t) ^ t);
            u = q - (t - t ^ q * t);

            // Masking to six bits gives 0 to 63, and adding 32 lifts it to 32 to 95, the span from
            // space to underscore.
            outSb.append((char) (((Integer.rotateLeft(t, 15) + u ^ k) & 0x3F) + 32));
        }
        return outSb.toString();
    }

    /**
     * Cuts the first 64 characters, in reading order, into consecutive pieces, ending a piece when
     * the low three bits of the mixed state are zero. Concatenating the pieces returns the capped
     * text unchanged. Null or empty input gives an empty list.
     */
    public List<String> splitOnHash(String s) {
        int q = this.seed;
        Integer.bitCount(q);
        String z = (s == null ? "" : s);
        int len = Math.min(z.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int w = 174559618;

        for (int i = 0; i < len; i++) {
            char ch = z.charAt(i);
            int t = (w | w) ^ w & 0x1AA;
            int p = w - (q << (q & 31));
            int v = this.seed + p - (p & 0x386 ^ (p | q));

            for (int i2 = 0; i2 < 2; i2++) {
                // Two passes that each move either v, mixing in ch as a shift, or q, depending on
                // whether v equals q's bit count XOR q.
                if ((Integer.bitCount(q) ^ q) == v) {
                    v ^= (q << (ch & 31)) - (this.seed + v);
                } else {
                    q ^= (Integer.lowestOneBit(q) ^ t) - (v ^ t);
                }
            }

            // The character is folded into w here, so later cut decisions depend on it.
            w = v - (t + ch) * 947;
            sb.append(ch);

            // Three clear low bits are needed to end a piece.
            if (((Integer.rotateLeft(w, 5) + (t + (t + q)) ^ q) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns a byte array as long as the capped input, up to 32, filled from g, n and t. These
     * start from key ^ seed and advance once per position. Null input gives an empty array.
     */
    public byte[] mixBytesSeeded(byte[] inBytes, int key) {
        int g = key ^ this.seed;
        int r = Integer.reverse(g);
        int n = 174559007;
        int t = r ^ 0xA678F1F;
        int len = (inBytes == null) ? 0 : Math.min(inBytes.length, 32);
        byte[] out = new byte[len];

        for (int idx = 0; idx < len; idx++) {
            byte value = inBytes[idx];

            // The three words are rebuilt from the current t, n and g at each position before
            // being folded into g.
            int[] parts = {t ^ t, Integer.reverse(t) ^ n, g >> (t & 31)};
            for (int z = 0; z < 3; z++) {
                g ^= (Integer.bitCount(parts[z]) ^ n) - n * n;
            }
            g += (this.seed | n) ^ n & 0x16D ^ n - t;
            int p = n - (n + g) * 641 - (t >>> (g & 31));
            n = (Integer.reverseBytes(t) ^ t) - (p + p);

            // Four rounds; each shifts n into g unless n + t equals g, in which case n drops by
            // 2t.
            int loops = 4;
            do {
                if (n + t != g) {
                    g ^= n >> (g & 31);
                } else {
                    n -= t + t;
                }
            } while (--loops > 0);

            // The cast keeps the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(n, 28) + t ^ g);
        }
        return out;
    }

    /**
     * Runs one round of updates to r and s for each cell among the first 16 cells of each of up to
     * 16 rows. It then packs r, s and q into a long with r in the low 32 bits. Null rows are
     * skipped, and a null matrix returns the starting packing.
     */
    public long hashMatrixAlt(int[][] mat) {
        int q = this.seed;
        int how = Integer.reverseBytes(q);
        int r = 174559525;
        int s = how ^ 0xA679125;

        int h = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < h; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int lim = Math.min(row.length, 16);

            for (int j = 0; j < lim; j++) {
                int cell = mat[i][lim - 1 - j];
                int p = r ^ (Integer.rotateRight(s, r & 31) ^ Integer.rotateLeft(q, this.seed & 31));
                int v = s + (this.seed + p);
                int w = v + ((v | q) ^ v & 0x22B);
                r = p - (w >>> (p & 31));
                // The wrapping product is compared signed to pick one of two ways to rebuild s;
                // only the first also XORs q into r.
                if ((w + w) * 423 > r) {
                    s = w ^ w - q - r * q;
                    r ^= q;
                } else {
                    s = w ^ r + w;
                }
            }
        }
        return (long) (Integer.rotateLeft(r, 16) - s ^ q) << 32 ^ r & 0xFFFFFFFFL;
    }

    /**
     * Mixes z with seed into one int. A two-bit selector from a rotated seed ^ z changes c, a or
     * u. Two rounds then rotate a by u and fold a into u, and the return combines z, a, c and v.
     */
    public int mixSeedInt(int z) {
        int a = this.seed ^ z;
        int p = Integer.reverseBytes(a) ^ 0xA679265;
        int c = 174559845;
        int u = p ^ (Integer.bitCount(p) ^ 0xA679265);

        switch (Integer.rotateRight(a, z & 31) & 3) {
            case 0:
                c = 174559845 - (this.seed ^ u);
                break;
            case 1:
                a = Integer.rotateLeft(174559845, 5);
                break;
            default:
                u ^= this.seed + 174559845 ^ (Integer.highestOneBit(z) ^ a);
                break;
        }

        // n takes 1 then 0, and highestOneBit gives 1 then 0, so only the first round adds that
        // extra low bit term.
        for (int n = 1; n >= 0; n--) {
            a += Integer.rotateLeft(a, u & 31);
            u += Integer.highestOneBit(n) ^ a ^ this.seed + a;
        }

        int v = u + (Integer.rotateLeft(u, this.seed & 31) - ((c | u) ^ c & 0x1C2));
        // Parses as ((z ^ a) + ((v << (v & 31)) + (c - seed))) ^ (rotateLeft(c, 3) + v).
        return (z ^ a) + ((v << (v & 31)) + (c - this.seed)) ^ Integer.rotateLeft(c, 3) + v;
    }

    /**
     * Derives a packed long per position for up to 32 elements and stores the running sum. out[i]
     * is the wrapped total of terms 0 to i, so out[i] - out[i - 1] recovers term i. Long overflow
     * wraps silently.
     */
    public long[] cumulativeLongs(int[] xs) {
        int k = this.seed;
        int g = 174558926;
        int q = Integer.bitCount(k) ^ 0xA678ECE;
        int total = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[total];
        long acc = 0L;

        for (int i = 0; i < total; i++) {
            int value = xs[i];
            for (int j = 2; j >= 0; j--) {
                // g << j for j = 2, 1, 0 is compared signed, so a shift that reaches the sign bit
                // sends that round to the else branch.
                if (g << (j & 31) > 30) {
                    k -= Integer.rotateLeft(q, q & 31) + (this.seed + k);
                } else {
                    k = k + q + (this.seed + k);
                }
            }
            int t = k ^ g << (this.seed & 31);
            g += Integer.rotateRight(q, g & 31);
            int p = t - ((g >> (t & 31)) + (g + q) * 795);
            k = p ^ (Integer.highestOneBit(q) ^ p);
            // The packed term has the rotated mix in the upper 32 bits and g, masked unsigned, in
            // the lower 32.
            acc += (long) (Integer.rotateLeft(g, 20) ^ k ^ q) << 32 ^ g & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like cumulativeLongs but combining with XOR: out[i] is the XOR of terms 0 to i, so out[i] ^
     * out[i - 1] recovers term i, and out[0] is the first term itself.
     */
    public long[] xorLongs(int[] xs) {
        int mix = this.seed;
        int r = Integer.reverseBytes(mix);
        int ee = 174559619;
        int t = r ^ 0xA679183;
        int total = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[total];
        long acc = 0L;

        for (int i = 0; i < total; i++) {
            int z = xs[i];
            int it = 4;
            do {
                // Four rounds; while t - ee, with wrap, stays at or below 21, mix is reset from
                // ee, otherwise t absorbs mix.
                if (t - ee <= 21) {
                    mix = (ee + ee) * 789;
                } else {
                    t += (mix + t) * 721 - (Integer.bitCount(ee) ^ ee);
                }
            } while (--it > 0);
            ee ^= ee + this.seed;
            // The element z enters here as a shift distance and on the next line through (z | t).
            int p = Integer.rotateLeft(ee, this.seed & 31) - (t >> (z & 31));
            int w = p ^ (ee + this.seed) * 841 + ((z | t) ^ t & 0x319);
            mix = (w - (w + w) * 767) * ee - (ee - this.seed);
            acc ^= (long) (Integer.rotateLeft(ee, 10) - t ^ mix) << 32 ^ ee & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Runs s through scrambleInt on a freshly created app.hash137.HashMixer6. It then mixes that
     * result with seed through a two-bit switch and four closing rounds. The result is as
     * repeatable as that helper call.
     */
    public int mixViaHelper(int s) {
        int z = new app.hash137.HashMixer6().scrambleInt(s);
        int kv = this.seed ^ z;
        int c = 174559217;
        int bc = Integer.bitCount(kv) ^ 0xA678FF1;

        // 529 leaves remainder 1 modulo 4, so the low two bits of the product equal those of bc +
        // kv, and the case is (bc + kv) & 3.
        switch ((bc + kv) * 529 & 3) {
            case 0:
                kv -= (kv + 174559217) * 131;
                break;
            case 1:
                kv -= 174559217 + bc;
                break;
            case 2:
                c = 174559217 - (174559217 + z);
                break;
            case 3:
                c = 174559217 + (174559217 + z) * 499;
                break;
            default:
                bc += Integer.lowestOneBit(174559217) ^ bc;
                break;
        }

        // Precedence reads kv ^ ((c ^ bc) + c * kv).
        int ff = kv ^ (c ^ bc) + c * kv;
        int gg = ff + (ff - z);
        int hh = bc - (gg ^ bc);
        int ii = (hh + c) * 191 + gg * hh ^ c;
        int jj = hh ^ Integer.rotateLeft(gg, gg & 31) + (this.seed + hh);

        int rounds = 4;
        do {
            int kk = jj - (ii >>> (ii & 31));
            jj = kk - (Integer.lowestOneBit(gg) ^ ii ^ ((this.seed | kk) ^ kk & 0x3C7));
        } while (--rounds > 0);
        return Integer.rotateLeft(ii, 8) ^ gg ^ jj;
    }

    /**
     * Keeps a running long from which each packed term is subtracted, storing it after each
     * element. out[0] is the negated first term, and each later entry is the previous one minus
     * the next term.
     */
    public long[] subtractLongs(int[] xs) {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0xA678FF1;
        int z = 174559217;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int sh = v & 31;
            // v's low five bits set a shift, and v itself scales z with wraparound.
            z += (y >>> sh) - v * z;
            int ys = y & 31;
            int e = x - (x ^ z ^ y >> sh) - Integer.rotateRight(y, ys);
            // The branch depends on z shifted right by y's low five bits being exactly 8.
            if (z >> ys != 8) {
                z -= Integer.highestOneBit(y) ^ y ^ ((y | y) ^ y & 0x3D7);
                x = e + (z ^ e);
            } else {
                x = Integer.rotateLeft(z, e & 31);
            }
            acc -= (long) (Integer.rotateLeft(z, 2) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Tallies up to 32 trimmed strings, null counting as the empty string. Each key is the string
     * plus a 0 to 1f hex tag drawn from x, y and mix, which advance once per element.
     */
    public Map<String, Integer> tallyTrimmedStrings(String[] arr) {
        int mix = this.seed;
        int x = Integer.reverse(mix) ^ 0xA6790FA;
        int y = 174559482;
        int z = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> outm = new LinkedHashMap<>();

        for (int t = 0; t < z; t++) {
            String s = arr[t];
            int h = (s == null) ? 0 : s.hashCode();

            // mix ^ mix is zero, so the selector is always 0 and every element takes the first
            // case.
            switch ((mix ^ mix) & 3) {
                case 0:
                    x += y - this.seed + (y >> (x & 31));
                    break;
                case 1:
                    y ^= (x + x) * 11 ^ mix + x;
                    break;
                case 2:
                    y -= this.seed * y;
                    break;
                case 3:
                    y ^= x << (h & 31);
                    break;
                default:
                    x ^= x + y;
            }

            int k = mix ^ (x ^ mix);
            int loops = 4;
            do {
                // Precedence reads ((y | x) ^ (y & 9)) <= 29, a signed test repeated four times
                // per element.
                if (((y | x) ^ y & 9) <= 29) {
                    x += k * x ^ k - k;
                } else {
                    y += (this.seed + k) * 843 + (y + x);
                }
            } while (--loops > 0);

            mix = k * y + (k ^ x) - ((Integer.highestOneBit(this.seed) ^ x) + (y ^ y));
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 27) ^ mix ^ x) & 31);
            Integer prev = outm.get(key);
            int nv = 1;
            if (prev != null) {
                nv = 1 + prev;
            }
            outm.put(key, nv);
        }
        return outm;
    }

    /**
     * Returns one mixed int per input element, up to 32, in the same order. Each output depends on
     * its element and on state carried from all earlier elements. Null gives an empty array.
     */
    public int[] mixIntArray(int[] xs) {
        int mix = this.seed;
        int z = 174559635;
        int t = Integer.reverseBytes(mix) ^ 0xA679193;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] outArr = new int[n];

        for (int i = 0; i < n; i++) {
            int q = xs[i];
            int y = z - z * mix;
            for (int j = 0; j < 2; j++) {
                y += y ^ this.seed;
                mix -= Integer.highestOneBit(this.seed) ^ mix;
            }
            z = y - (Integer.rotateLeft(mix, t & 31) + y * t);
            t -= (t + this.seed) * 339;

            // Signed test of whether XORing t into z leaves it no smaller; both branches fold q
            // in, one through z and the other through t.
            if ((z ^ t) >= z) {
                z = z - ((this.seed | mix) ^ mix & 0x2D9) - ((q | mix) ^ mix & 0x254);
            } else {
                t += (q | z) ^ z & 0x26;
            }
            outArr[i] = Integer.rotateLeft(z, 4) ^ mix ^ t;
        }
        return outArr;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |bc| + 1, which
     * is at least 1. Each result keeps the input's sign, zeros stay zero, NaN stays NaN and
     * infinities stay infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int mix = this.seed;
        Integer.reverseBytes(mix);
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] y = new double[m];
        int g = 174559007;

        for (int i = 0; i < m; i++) {
            // Only the low 32 bits of the double's bit pattern are kept; they serve as a rotate
            // distance in case 2.
            int x = (int) Double.doubleToLongBits(arr[i]);
            int t = mix & 31;
            int bc = (mix ^ this.seed) + (g ^ g);

            switch (bc - g & 3) {
                case 0:
                    mix -= this.seed * mix - (bc >>> t);
                    break;
                case 1:
                    bc = Integer.rotateLeft(bc, bc & 31);
                    break;
                case 2:
                    g = Integer.rotateLeft(bc, x & 31);
                    break;
                default:
                    g ^= mix + g;
            }

            int n = 4;
            do {
                bc -= bc * bc + Integer.rotateRight(g, this.seed & 31);
                g += bc << (n & 31);
            } while (--n > 0);

            mix ^= mix - g;
            g += bc - mix + (Integer.reverseBytes(this.seed) ^ bc);
            // Casting bc to double before Math.abs avoids the int overflow of Integer.MIN_VALUE.
            // With arr[i] = 2.0, a masked value of 2 (factor 3.0) and bc = -5 (divisor 6.0), the
            // result is 1.0.
            y[i] = arr[i] * (((Integer.rotateLeft(g, 30) ^ mix ^ bc) & 0x7F) + 1.0) / (Math.abs((double) bc) + 1.0);
        }
        return y;
    }

    /**
     * Cuts the first 64 characters, in reading order, into pieces, ending a piece whenever bit 0
     * of the mixed state is clear. Joining the pieces returns the capped text. Null or empty input
     * gives an empty list.
     */
    public List<String> splitByParity(String s) {
        int k = this.seed;
        int t = Integer.bitCount(k) ^ 0xA678F57;
        int bcVal = 174559063;
        String ss = (s == null ? "" : s);
        int total = Math.min(ss.length(), 64);
        List<String> outList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < total; i++) {
            char ch = ss.charAt(i);

            // The character's low five bits set how far bcVal is shifted, and on the next lines
            // the character also multiplies into bcVal.
            int a = t + (bcVal << (ch & 31));
            k -= k - k;
            bcVal ^= (a | this.seed) ^ a & 0x3A ^ k * ch;
            t = (k >> (this.seed & 31)) - a * a;

            int r = 4;
            do {
                t += this.seed ^ bcVal;
                k -= k << (k & 31);
            } while (--r > 0);

            sb.append(ch);
            // Only the lowest bit of the combined word decides a cut.
            if (((Integer.rotateLeft(bcVal, 8) ^ k ^ t) & 1) == 0) {
                outList.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) outList.add(sb.toString());
        return outList;
    }

    /**
     * Counts up to 64 characters, in reading order, into seven buckets, each character adding 1 to
     * 4 taken from w's low two bits.
     */
    public int[] charHistogram7(String s) {
        int t = this.seed;
        int u = Integer.reverse(t);
        int v = 174559609;
        int w = u ^ 0xA679179;

        String s2 = (s == null ? "" : s);
        int n = Math.min(s2.length(), 64);
        int[] outArr = new int[7];

        for (int i = 0; i < n; i++) {
            char ch = s2.charAt(i);

            int p = w + (t * t ^ (this.seed + w) * 783);
            int q = t - (Integer.reverseBytes(t) ^ p);
            // The character enters only through this update to v, which then drives z, y, t and w.
            v -= (ch | q) ^ q & 0x4E;
            int z = p ^ v * v + (Integer.lowestOneBit(p) ^ v);
            int y = z - (Integer.rotateLeft(z, q & 31) - (v - q));
            t = q ^ q * v;
            w = y ^ v - t;

            // Clearing the sign bit before % 7 keeps the index in 0 to 6.
            outArr[((Integer.rotateLeft(v, 23) - w ^ t) & 0x7FFFFFFF) % 7] += (w & 3) + 1;
        }
        return outArr;
    }

    /**
     * Emits min(64, max(0, count)) packed longs from state seeded with count ^ seed; zero or
     * negative counts give an empty list.
     */
    public List<Long> deriveLongList(int count) {
        int z = count ^ this.seed;
        int r = Integer.reverseBytes(z);
        int m = 174559550;
        int u = r ^ 0xA67913E;

        List<Long> outList = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));

        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            // The three words are rebuilt from z, m and u each round and folded into u in order.
            int[] parts = {Integer.rotateRight(z, m & 31), z + u, (m + u) * 269};
            for (int j = 0; j < 3; j++) {
                u += ((parts[j] | m) ^ m & 8) - Integer.rotateLeft(u, this.seed & 31);
            }
            int cc = m + idx;
            m ^= u;
            int p = (cc + m) * 553 - Integer.rotateLeft(cc, idx & 31);

            // p + p is even, so its low bit is 0 and only cases 0 and 2 can be selected.
            switch (p + p & 3) {
                case 0:
                    break;
                case 1:
                    Integer.rotateRight(p, this.seed & 31);
                    Integer.rotateRight(u, u & 31);
                    break;
                case 2:
                    u = p + this.seed;
                    break;
                case 3:
                    m = Integer.highestOneBit(idx) ^ p ^ m;
                    break;
                default:
                    u -= p * u + ((m | u) ^ m & 0x22B);
            }
            z = u - u;
            // The rotated mix fills the upper 32 bits and m, masked unsigned, the lower 32.
            outList.add((long) (Integer.rotateLeft(m, 26) ^ z ^ u) << 32 ^ m & 0xFFFFFFFFL);
        }
        return outList;
    }

    /**
     * Another gcd-based pair hash. x, y and seed build v, u, s, h, k and w. The result is the gcd
     * of |x| + (h & 0xFF) + 1 and |y| + (k & 0xFF) + 1, XORed with a mix of h, k and w.
     */
    public long pairHash(int x, int y) {
        int v = x ^ y ^ this.seed;
        int u = Integer.reverse(v) ^ 0xA678ECE;

        int n = 2;
        do {
            // Two rounds, n = 2 then 1; v + n equals n only when v is 0, so a zero v sends the
            // round to the u update.
            if (v + n != n) {
                v += this.seed ^ 0xA678ECE;
            } else {
                u ^= (this.seed + u) * 593 - 174558926 * u;
            }
        } while (--n > 0);

        int s = 174558926 + (Integer.lowestOneBit(v) ^ 0xA678ECE);
        int z = s ^ x;

        // z & 3 picks one of four updates; s starts from a constant and v's lowest set bit, and z
        // brings in x.
        switch (z & 3) {
            case 0: s += u * u ^ z; break;
            case 1: v = v * this.seed - Integer.rotateLeft(s, x & 31); break;
            case 2: s -= v + x; break;
            case 3: v ^= Integer.rotateLeft(s, u & 31); break;
            default: u = s * v;
        }

        int p = v + (u ^ x);
        int h = p ^ p * x - (Integer.reverseBytes(x) ^ s);
        int k = s - h * u;
        int w = u - (this.seed ^ k);

        long a = Math.abs((long) x) + (h & 0xFF) + 1L;
        long b = Math.abs((long) y) + (k & 0xFF) + 1L;
        // Euclid's algorithm; the gcd is mixed into the result
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int term is sign-extended to long before the XOR; - binds tighter than ^, so
                // it reads h ^ (rotateLeft(k, 17) - w).
                return prev ^ (h ^ Integer.rotateLeft(k, 17) - w);
            }
            b = prev % a;
        }
    }

    /**
     * Advances z, y and k once per element for up to 32 elements and packs them with z in the low
     * 32 bits.
     */
    public long foldLongs(long[] xs) {
        int k = this.seed;
        int z = 174559254;
        int y = Integer.bitCount(k) ^ 0xA679016;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = xs[i];
            if ((y ^ Integer.reverseBytes(1)) <= z) {
                Integer.rotateLeft(z, z & 31);
            }
            int p = k ^ k - z;
            int q = p | p;
            y = (p & 0x28F ^ q) + z * z;
            // The signed, wrapping product y * z is compared with z to choose between changing z
            // and p or adding 2p to y.
            if (y * z != z) {
                z ^= ((y | z) ^ y & 0x1C1) + (q ^ p & 0x2AE);
                p -= (y + y) * 519 ^ (this.seed ^ p);
            } else {
                y += p + p;
            }
            k = p + (this.seed ^ z);
        }
        return (long) (Integer.rotateLeft(z, 12) - y ^ k) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Short single-word mix of a with seed: one round either sets t or rotates t into w, and the
     * result combines w, t and m.
     */
    public int mixSingle(int a) {
        int k = this.seed ^ a;
        int t = 0xA6790EC ^ Integer.reverseBytes(k);
        int w = a + k;
        int rounds = 1;

        while (rounds-- > 0) {
            // An arithmetic shift keeps the sign, so any negative w fails the >= 27 test and takes
            // the rotate branch.
            if (w >> (k & 31) >= 27) {
                t = w + k;
            } else {
                w = Integer.rotateLeft(t, w & 31);
            }
        }
        int m = k - (this.seed + w ^ k * k);
        // m ^ m is 0 and - binds tighter than ^, so this returns (rotateLeft(w, 15) - t) ^ m.
        return Integer.rotateLeft(w, 15) - t ^ m - (m ^ m);
    }

    /**
     * Tallies up to 32 trimmed strings under keys with a 0 to 1f hex tag. The untrimmed hash q
     * feeds the selected state update, and s, k and y carry into the next element.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int s = this.seed;
        int k = 174559788;
        int y = Integer.reverseBytes(s) ^ 0xA67922C;
        int z = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> outm = new LinkedHashMap<>();

        for (int i = 0; i < z; i++) {
            String str = arr[i];
            int q = (str == null) ? 0 : str.hashCode();
            int l = s + Integer.rotateLeft(y, s & 31);
            // >>> binds tighter than &, so the case is the low two bits of l shifted right by its
            // own low five bits.
            switch (l >>> (l & 31) & 3) {
                case 0: y += (q ^ y) + (l & 0x2FB ^ (l | k)); break;
                case 1: Integer.reverse(q); break;
                case 2: y = Integer.rotateLeft(l, q & 31) - (l + k) * 783; break;
                default: k -= Integer.rotateRight(y, q & 31);
            }
            for (int j = 0; j < 3; j++) {
                // rot and the freshly rotated y are the same value, so each pass sets y to twice
                // that rotation.
                int rot = Integer.rotateRight(y, this.seed & 31);
                y = Integer.rotateRight(y, this.seed & 31) + rot;
            }
            y -= this.seed * y - (Integer.reverse(y) ^ y);
            s = Integer.reverseBytes(k) ^ y;

            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 5) + y ^ s) & 31);
            Integer prev = outm.get(key);
            // A key's first occurrence stores 1; each repeat stores one more.
            int cnt = (prev == null) ? 1 : 1 + prev;
            outm.put(key, cnt);
        }
        return outm;
    }

    /**
     * Emits one character, code point 32 to 95, for each of the first 64 input positions, so the
     * output length equals the capped input length; null gives an empty string.
     */
    public String encodeChars(String x) {
        Integer.bitCount(this.seed);
        String y = (x == null) ? "" : x;
        int n = Math.min(y.length(), 64);
        StringBuilder out = new StringBuilder();
        int t = 174559338;

        for (int i = 0; i < n; i++) {
            y.charAt(i);
            int u = (t | t) ^ t & 0x199;
            int a = u * u;

            for (int k = 2; k >= 0; k--) {
                // Precedence reads ((a | u) ^ (a & 0x70)) != u; three passes, k = 2 to 0, either
                // grow t or shift a into u.
                if (((a | u) ^ a & 0x70) != u) {
                    t ^= u + t;
                } else {
                    u -= a >> (k & 31);
                }
            }
            int hq = a ^ Integer.reverseBytes(a) ^ (Integer.lowestOneBit(this.seed) ^ u);
            out.append((char) (((u ^ Integer.rotateLeft(t, 14) ^ hq) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the last position i, at most 31, at which the mixed state word equals target.
     * Returns -1 when none does or the array is null or empty.
     */
    public int indexOfMatch(int[] xs, int target) {
        int x = this.seed ^ target;
        int y = 174559254;
        int z = Integer.bitCount(x) ^ 0xA679016;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int p = xs[i];
            x += x - this.seed;
            y = y + (x >> (z & 31)) ^ this.seed + z;

            int rounds = 3;
            do {
                y = y - (x - z) ^ (z + x) * 147;
            } while (--rounds > 0);

            if ((Integer.rotateLeft(y, 2) ^ x ^ z) == target) {
                // Assigning without breaking lets a later match overwrite an earlier one, so the
                // highest matching index wins.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Tallies up to 32 trimmed strings. Each hash is multiplied by y and salted with seed, three
     * passes adjust s, and y carries to the next element. The key is the trimmed string plus a 0
     * to 1f hex tag.
     */
    public Map<String, Integer> countSalted(String[] arr) {
        int y = Integer.reverse(this.seed) ^ 0xA679114;
        int z = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> outm = new LinkedHashMap<>();

        for (int i = 0; i < z; i++) {
            String str = arr[i];
            // Precedence reads (hash * y) ^ ((seed + constant) * 523); a null string contributes
            // hash 0.
            int s = (str == null ? 0 : str.hashCode()) * y ^ (this.seed + 174559508) * 523;
            int t = y ^ 174559508 - s + Integer.rotateLeft(174559508, 20);
            for (int j = 2; j >= 0; j--) {
                // The wrapping product is compared with j = 2, 1, 0 in turn; only an exact match
                // subtracts, otherwise s grows.
                if (174559508 * s == j) {
                    s -= 0xA679114 ^ t ^ t - t;
                } else {
                    s += t + 174559508 ^ (Integer.highestOneBit(174559508) ^ t);
                }
            }
            y = t - (-1452714008 + (174559508 >>> (s & 31)));

            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((s ^ Integer.rotateLeft(174559508, 28) + y) & 31);
            Integer pv = outm.get(key);
            int nv = 1;
            if (pv != null) {
                nv = 1 + pv;
            }
            outm.put(key, nv);
        }
        return outm;
    }

    /**
     * Folds up to 16 rows, each read right to left over its first 16 cells, into y, z and s,
     * packing them with y in the low 32 bits. Null rows are skipped.
     */
    public long hashNested(int[][] mat) {
        int s = this.seed;
        int y = 174559081;
        int z = Integer.reverse(s) ^ 0xA678F69;
        int outer = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < outer; i++) {
            int[] ai = mat[i];
            if (ai == null) continue;
            int inner = Math.min(ai.length, 16);

            for (int j = 0; j < inner; j++) {
                int bl = mat[i][inner - 1 - j];
                int rounds = 2;
                do {
                    y -= z << (y & 31);
                    z += (Integer.bitCount(s) ^ y) - ((y | z) ^ y & 0x19B);
                } while (--rounds > 0);
                // The cell enters only here; y is then rebuilt from m and z from s, so earlier y
                // survives only through m.
                int m = bl + s - (y - s);
                int n = s & 31;
                z = Integer.rotateRight(s, n);
                y = (m >> n) + (m << (this.seed & 31));
            }
        }
        return (long) (Integer.rotateLeft(y, 6) ^ s ^ z) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Returns up to 32 bytes, one per input byte; each byte cc feeds e, the switch selector and p.
     * v, w and b carry across positions, so later bytes depend on earlier ones. Null gives an
     * empty array.
     */
    public byte[] mixBytesAlt(byte[] inBytes, int key) {
        int v = key ^ this.seed;
        int r = Integer.reverse(v);
        int w = 174559308;
        int b = r ^ 0xA67904C;

        int o = (inBytes == null) ? 0 : Math.min(inBytes.length, 32);
        byte[] outb = new byte[o];

        for (int idx = 0; idx < o; idx++) {
            byte cc = inBytes[idx];

            int e = v + (v + cc);
            // 673 leaves remainder 1 modulo 4, so the case equals (e + b) & 3.
            switch ((e + b) * 673 & 3) {
                case 0:
                    w += (b | w) ^ b & 0x318 ^ b * w;
                    break;
                case 1:
                    w += (Integer.bitCount(b) ^ b) + Integer.rotateRight(e, e & 31);
                    break;
                case 2:
                    b += w ^ cc ^ e * e;
                    break;
                case 3:
                    e += w - this.seed;
                    break;
                default:
                    b -= (w + b) * 327;
            }

            w ^= ((e | w) ^ e & 0x5D) + (b ^ e);
            b ^= w + this.seed - (this.seed + e);
            // cc is sign-extended, so a byte such as -1 gives a shift of 31.
            int p = e << (cc & 31) ^ (w ^ cc);

            int k = 4;
            while (k-- > 0) {
                int q = w ^ (b + p) * 885;
                w = q ^ ((q | p) ^ q & 0x274) + Integer.rotateLeft(b, this.seed & 31);
            }

            v = b - w;
            // The cast keeps the low 8 bits of the mix.
            outb[idx] = (byte) (Integer.rotateLeft(w, 19) ^ v ^ b);
        }
        return outb;
    }

    /**
     * Combines x and y with seed into one int: four derived words are stored in arr and folded
     * into w in order, and the result mixes z, p and w. x also enters on its own through p and w,
     * so swapping the arguments can change the result.
     */
    public int combineInts(int x, int y) {
        int[] arr = new int[4];
        int q = y ^ x ^ this.seed;
        int r = Integer.bitCount(q) ^ 0xA678ED1;
        int p = 174558929 - (((0xA678ED1 | r) ^ 0x201) + (Integer.reverse(q) ^ r) + x);
        int rot = Integer.rotateRight(r, p & 31);
        int z = rot - (rot >> (rot & 31) ^ Integer.rotateRight(p, this.seed & 31));
        int w = (x + p) * 777 ^ r;
        arr[0] = p + w;
        arr[1] = Integer.reverse(z) ^ p;
        arr[2] = w ^ this.seed;
        arr[3] = Integer.rotateRight(w, this.seed & 31);
        for (int i = 0; i < 4; i++) {
            int e = arr[i];
            // Each word e both XORs into w and sets, through its low five bits, how far p is
            // arithmetically shifted.
            w ^= (p ^ e) + (p >> (e & 31));
        }
        // Reads z ^ (rotateLeft(p, 17) + w).
        return z ^ Integer.rotateLeft(p, 17) + w;
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces; the pieces joined give the
     * capped text reversed, and null or empty input gives an empty list.
     */
    public List<String> splitWords(String inp) {
        int yv = Integer.bitCount(this.seed) ^ 0xA678F83;
        String xin = (inp == null) ? "" : inp;
        int ln = Math.min(xin.length(), 64);
        List<String> outs = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < ln; i++) {
            char c = xin.charAt(ln - 1 - i);
            int rot = Integer.rotateRight(174559107, 3);
            int a;
            // yv = 196378995 - yv is its own inverse, so yv alternates between two values and this
            // test repeats with period two.
            if ((yv + 174559107) * 963 >= 174559107) {
                a = rot ^ (this.seed + rot) * 707 - (0xA678F83 ^ rot) ^ 0xA678F83;
            } else {
                a = rot ^ (174559107 + c) * 707;
            }
            yv = 196378995 - yv;
            // The character enters b through the shift of yv by c & 31, and in the else branch it
            // also enters a.
            int b = a ^ ((this.seed | a) ^ a & 0x3E2) - (yv << (c & 31));
            acc.append(c);
            // Masking with 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(174559107, 20) ^ b ^ yv) & 5) == 0) {
                outs.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) outs.add(acc.toString());
        return outs;
    }

    /**
     * Counts up to 64 characters, read last to first, into nine buckets, each adding 1 to 4 from
     * m's low two bits; s, m and wv carry across characters.
     */
    public int[] histogram9(String inpStr) {
        int s = this.seed;
        int r = Integer.reverse(s);
        int wv = 174559053;
        int m = r ^ 0xA678F4D;
        String text = (inpStr == null) ? "" : inpStr;
        int n = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                // Four signed tests, j = 0 to 3, each choosing between rotating m into itself and
                // folding s and wv into m.
                if ((wv + j) * 127 <= s) {
                    m ^= Integer.rotateLeft(m, m & 31);
                } else {
                    m += ((s | wv) ^ s & 0x36C) - (s - j);
                }
            }
            // The character acts only as a shift distance, through its low five bits.
            s ^= s << (ch & 31);
            int v = this.seed * s;
            int rounds = 2;
            do {
                int p = v ^ v;
                v ^= p ^ s - this.seed;
                m -= v - m + (this.seed ^ s);
            } while (--rounds > 0);
            m -= v ^ m ^ (Integer.reverseBytes(s) ^ s);
            wv = s + s ^ m + m;
            // Clearing the sign bit before % 9 keeps the index in 0 to 8.
            counts[((Integer.rotateLeft(wv, 12) ^ s ^ m) & 0x7FFFFFFF) % 9] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Single-pass mix of x, y and seed; x's low five bits set every rotate distance, so x acts
     * both through yy and through sh.
     */
    public int combineIntsAlt(int x, int y) {
        int yy = y ^ x ^ this.seed;
        int a = Integer.bitCount(yy) ^ 0xA67920F;
        int sh = x & 31;
        int b = a - (yy ^ x ^ Integer.rotateLeft(a, sh));
        int s = yy + Integer.rotateRight(174559759, sh);
        int t = Integer.rotateLeft(b, sh) ^ b;
        int w;
        // Signed, wrapping comparison of the constant minus t against t picks how w is built.
        if (174559759 - t > t) {
            w = 174559759 + ((t >> 15) - Integer.rotateRight(174559759, t & 31));
        } else {
            w = 174559759 - t;
        }
        return (w ^ s) - (s - t) ^ Integer.rotateLeft(w, 17) - t;
    }

    /**
     * Mixes a with seed through three rounds on w and a final rotate-by-24 combination with z and
     * yv.
     */
    public int mixIntAlt(int a) {
        int tt = this.seed ^ a;
        int qq = 0xA6791F3 ^ Integer.reverse(tt);
        int z = -1885863936 + tt;
        int w = tt - 1536744474;

        for (int l = 0; l < 3; l++) {
            // z stays fixed across the three rounds; only w changes, each round subtracting the
            // previous w.
            w = ((this.seed | z) ^ z & 0xAD) + (z - a - (w + z));
        }

        int yv = (qq >> (this.seed & 31)) + (Integer.reverse(w) ^ w);
        int kk = yv | yv;
        return Integer.rotateLeft(w ^ (yv & 0x268 ^ kk) - (Integer.lowestOneBit(this.seed) ^ z), 24) ^ z
                ^ (kk ^ yv & 0x3A) - (z >>> (yv & 31));
    }

    /**
     * Pair hash in the same shape as hashPair, with w derived from x alone and v from w, so the
     * gcd operands are |x| + (w & 0xFF) + 1 and |y| + (v & 0xFF) + 1.
     */
    public long pairHashAlt(int x, int y) {
        int tt2 = x ^ y ^ this.seed;
        int v = 174559164;
        int ww = Integer.reverseBytes(tt2) ^ 0xA678FBC;
        int z = ww + (tt2 * tt2 + (ww + this.seed) * 795);
        int p = 0xA678FBC ^ x;
        int w = p ^ p * x;
        int u = z ^ (z + x) * 663 - ((w | w) ^ w & 0xE2) ^ (this.seed + w) * 115;
        for (int l = 0; l < 2; l++) {
            // Two rounds, each doubling v and adding w rotated by its own low five bits.
            v = v + v + Integer.rotateRight(w, w & 31);
        }

        long a = Math.abs((long) x) + (w & 0xFF) + 1L;
        long b = Math.abs((long) y) + (v & 0xFF) + 1L;
        // Euclid's algorithm; the gcd is mixed into the result
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int term w ^ rotateLeft(v, 25) ^ u is sign-extended to long before it meets
                // the gcd.
                return prev ^ (w ^ Integer.rotateLeft(v, 25) ^ u);
            }
            b = prev % a;
        }
    }

    /**
     * Pair hash on the same gcd scheme. Four rounds adjust c or d, then e, f, g and h are derived,
     * and the gcd operands use c and h.
     */
    public long pairHashB(int x, int y) {
        int c = x ^ y ^ this.seed;
        int d = 174559205;
        int k = Integer.bitCount(c) ^ 0xA678FE5;

        int l = 4;
        do {
            if ((c + d) * 983 > d) {
                d -= (k | k) ^ k & 0x249;
            } else {
                c += Integer.rotateRight(k, d & 31) + Integer.rotateRight(c, k & 31);
            }
        } while (--l > 0);

        int e = d + (k ^ Integer.lowestOneBit(k) ^ Integer.rotateLeft(d, c & 31));
        int sh = x & 31;
        int f = Integer.rotateRight(e, sh) ^ ((this.seed | c) ^ c & 0x149);
        // The body does not depend on j, so c ends as e >>> (seed & 31) after the first pass.
        for (int j = 0; j < 3; j++) {
            c = e >>> (this.seed & 31);
        }
        int g = Integer.lowestOneBit(x) ^ f;
        int h = g + ((f >>> (g & 31)) - (g >>> sh));

        long a = Math.abs((long) x) + (c & 0xFF) + 1L;
        long b = Math.abs((long) y) + (h & 0xFF) + 1L;
        // Euclid's algorithm; the gcd is mixed into the result
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // + binds tighter than ^, so the term is c ^ (rotateLeft(h, 14) + f),
                // sign-extended to long.
                return prev ^ (c ^ Integer.rotateLeft(h, 14) + f);
            }
            b = prev % a;
        }
    }

    /**
     * Groups up to 32 values, read from the last toward the first, into buckets 0 to 3 of a
     * TreeMap. Keys come out ascending, and each list holds values in reversed reading order. Each
     * stored number is the value XORed with m.
     */
    public Map<Integer, List<Integer>> groupMod4(int[] inArr) {
        int wk = this.seed;
        int r = Integer.reverseBytes(wk);
        int op = 174559699;
        int m = r ^ 0xA6791D3;
        int h = (inArr == null) ? 0 : Math.min(inArr.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int i = 0; i < h; i++) {
            int v3 = inArr[h - 1 - i];
            wk = wk + Integer.rotateRight(wk, v3 & 31) - (this.seed * m - (op + m) * 55);
            m += (wk + wk) * 479;
            // The case comes from reversed m XORed with wk; cases fold v3 in or reshape op and wk.
            switch ((Integer.reverse(m) ^ wk) & 3) {
                case 0: wk -= (op ^ v3) + op * op; break;
                case 1: op -= this.seed * m - (m ^ v3); break;
                case 2: wk -= (wk | op) ^ wk & 0x60; break;
                case 3: op += this.seed + m - (m + v3) * 909; break;
                default: op ^= ((op | wk) ^ op & 0x3F) + ((this.seed | m) ^ m & 0x67);
            }
            // Clearing the sign bit before % 4 keeps the group in 0 to 3.
            int grp = ((Integer.rotateLeft(op, 20) - m ^ wk) & 0x7FFFFFFF) % 4;
            List<Integer> bucket = res.get(grp);
            if (bucket == null) {
                bucket = new ArrayList<>();
                res.put(grp, bucket);
            }
            bucket.add(v3 ^ m);
        }
        return res;
    }

    /**
     * Folds up to 32 longs into qq, zz and yy and packs them with qq in the low 32 bits.
     */
    public long foldLongArray(long[] arr) {
        int zz = this.seed;
        int yy = Integer.reverse(zz) ^ 0xA6790CD;
        int qq = 174559437;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long vv = arr[i];
            // >>> binds tighter than ^, so this XORs the high half into the low half:
            // 0x0000000500000003 gives 3 ^ 5 = 6.
            int hh = (int) (vv ^ vv >>> 32);
            yy = yy + (zz + qq) + Integer.rotateLeft(qq, hh & 31);
            // Signed comparison of zz ^ yy with the folded value chooses whether qq or yy is
            // updated.
            if ((zz ^ yy) < hh) {
                int p = qq + (zz + yy);
                qq = p ^ (this.seed ^ p);
            } else {
                yy -= qq - hh;
            }
            zz = qq >>> (zz & 31) ^ (hh ^ yy);
            // The loop runs exactly once with kk already 0 inside, so the else branch sets zz to
            // qq unrotated.
            for (int kk = 1; kk-- > 0;) {
                if (yy * yy >= 22) {
                    zz += zz - yy;
                } else {
                    zz = Integer.rotateLeft(qq, kk & 31);
                }
            }
            qq = yy - zz;
        }
        return (long) (Integer.rotateLeft(qq, 10) ^ zz ^ yy) << 32 ^ qq & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 16 rows, each read right to left over its first 16 cells, into u2, z2 and k2. A
     * cell value affects the state only in case 2, as a shift distance.
     */
    public long hashNestedAlt(int[][] m) {
        int k2 = this.seed;
        int u2 = 174559039;
        int z2 = Integer.bitCount(k2) ^ 0xA678F3F;
        int o2 = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < o2; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int pp = Math.min(row.length, 16);
            for (int jj = 0; jj < pp; jj++) {
                int val = m[i][pp - 1 - jj];
                int a = z2 - (Integer.bitCount(u2) ^ u2);
                z2 = a - (u2 + a);
                switch (z2 - this.seed & 3) {
                    case 0: z2 ^= Integer.reverseBytes(this.seed); break;
                    case 1: z2 -= z2 ^ this.seed; break;
                    case 2: k2 ^= z2 >> (val & 31); break;
                    default: k2 -= Integer.reverseBytes(this.seed) ^ k2 ^ k2 >>> (this.seed & 31);
                }
                // Signed, wrapping square of u2 compared with z2 chooses between rebuilding u2 and
                // adjusting z2.
                if (u2 * u2 <= z2) {
                    u2 = this.seed * k2 - ((z2 + u2) * 847 + (u2 & 0x132 ^ (u2 | k2)) + k2) * 173;
                } else {
                    z2 += (u2 | z2) ^ u2 & 0x136;
                }
                k2 ^= u2 - z2;
            }
        }
        return (long) (Integer.rotateLeft(u2, 4) - z2 ^ k2) << 32 ^ u2 & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 64 characters, read last to first, into eight buckets, each adding 1 to 4 from
     * t00's low two bits.
     */
    public int[] charHistogram8(String s2) {
        int k00 = this.seed;
        int m00 = 174559406;
        int t00 = Integer.bitCount(k00) ^ 0xA6790AE;
        String ss = (s2 == null) ? "" : s2;
        int z = Math.min(ss.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < z; i++) {
            char ch = ss.charAt(z - 1 - i);
            // ch enters u by multiplication, and later acts as a shift distance and inside v.
            int u = k00 * ch + (k00 & 0x19F ^ (k00 | k00));
            int p = 4;
            do {
                t00 += (Integer.reverseBytes(u) ^ t00) - (t00 >>> (ch & 31));
                m00 = Integer.rotateRight(m00, u & 31);
            } while (--p > 0);
            int v = u + ((m00 | ch) ^ m00 & 0x182 ^ u - this.seed);
            k00 = v - (Integer.rotateLeft(v, t00 & 31) ^ v - v);
            m00 = this.seed + k00;
            // Clearing the sign bit before % 8 keeps the index in 0 to 7.
            buckets[((Integer.rotateLeft(m00, 31) - t00 ^ k00) & 0x7FFFFFFF) % 8] += (t00 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines x and y with seed. Three rounds update c and p, with x entering c only through its
     * lowest set bit, and the result is built from c and e.
     */
    public int combineIntsLooped(int x, int y) {
        int q = y ^ x ^ this.seed;
        int r = Integer.reverse(q);
        int c = 174559003;
        int k = r ^ 0xA678F1B;
        int p = 174559003 * k + (k ^ Integer.reverse(k));
        for (int i = 0; i < 3; i++) {
            c = (Integer.lowestOneBit(x) ^ p) - (c ^ Integer.bitCount(c));
            p ^= q - this.seed + (p + p);
        }
        int d = q - x;
        int e = q - (d - this.seed - Integer.rotateLeft(d, this.seed & 31));
        int f = d ^ d;
        // f is d ^ d, which is 0; the whole right side is added to rotateLeft(c, 31) before the
        // XOR with e.
        return e ^ Integer.rotateLeft(c, 31) + (f - (e + c + (f >> (c & 31))) + (e ^ e));
    }

    /**
     * Counts up to 64 characters, read last to first, into eleven buckets, each adding 1 to 4 from
     * t's low two bits; null s becomes the empty string.
     */
    public int[] charHistogram11(String s) {
        int mix = this.seed;
        int r = Integer.reverse(mix);
        int k = 174558943;
        int t = r ^ 0xA678EDF;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int u = t ^ ((k | k) ^ k & 0x17B);
            // k shifted by the character's low five bits is compared with the character itself,
            // and the outcome picks whether mix or u changes.
            if (k << (ch & 31) == ch) {
                mix ^= Integer.rotateRight(k, mix & 31);
            } else {
                u += u >>> (u & 31);
            }
            int v = (u + mix) * 45;
            k = Integer.reverseBytes(v) ^ v;
            t = v * ch ^ k - mix;
            mix ^= this.seed + t;
            // Clearing the sign bit before % 11 keeps the index in 0 to 10.
            counts[((Integer.rotateLeft(k, 24) ^ mix ^ t) & 0x7FFFFFFF) % 11] += (t & 3) + 1;
        }
        return counts;
    }
}
