/*
 * Provides a set of deterministic scramblers: each public method runs a fixed integer mixing
 * recurrence over its arguments and the seed field, then shapes the result as a scalar, a packed
 * 64-bit value, a byte or double array, a sorted array, a bucket map, a list of string chunks or a
 * count table. No method writes a field, so calls share no state beyond reading seed and can run
 * in any order, and the same input with the same seed gives the same output. Array inputs are
 * capped at 32 elements, strings at 64 characters and generated lists at 64 entries, and a null
 * input is handled as an empty one. Only mixIntWithHelper depends on another project class,
 * ChecksumMixer.
 */
package hashing20;

import hashing18.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixingHasher {
    public final long salt;
    /**
     * Public and writable, so a caller can reseed an instance; every method reads it afresh on
     * each call, so a change affects all later results, and two instances with equal seeds give
     * equal outputs.
     */
    public int seed;

    public MixingHasher() {
        this.seed = 746771;
        this.salt = 880262831L;
    }

    /**
     * Returns min(64, max(0, n)) values: n of 0 or less gives an empty list and n = 100 gives 64.
     * n also enters the starting state through seed ^ n, so requests for different lengths start
     * from different state.
     */
    public List<Long> expandLongs(int n) {
        int h = this.seed ^ n;
        int bits = Integer.bitCount(h);
        int k = 880263522;
        int m = bits ^ 0x3477c162;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = h + (m << (m & 31));
            // k * k wraps on overflow, so the test compares the wrapped product rather than the
            // true square; the first branch changes only k and t, the second only m.
            if (k * k > m) {
                // Additive operators bind tighter than ^, so the last operand is (t - i); the next
                // line then replaces t with a value derived from the new k.
                k -= t ^ Integer.reverseBytes(this.seed) ^ t - i;
                t = (k + k) * 337;
            } else {
                m -= (this.seed + m) * 949 + (Integer.bitCount(i) ^ k);
            }
            h = t ^ k - i + (k - m);
            m ^= (m + m) * 499;
            // Packs two 32-bit halves: the mixed value shifted into the high word, and k masked to
            // its unsigned low word. & binds tighter than ^, and the mask stops a negative k from
            // sign-extending over the high half; for k = -1 the low operand is 0xffffffffL, not
            // -1L.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 20) ^ h ^ m) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same length rule and packing as expandLongs, but the start uses Integer.reverse of seed ^ n
     * and each step runs nested rounds over h, k and m.
     */
    public List<Long> expandLongsAlt(int n) {
        int h = this.seed ^ n;
        int reversed = Integer.reverse(h);
        int k = 880263600;
        int m = reversed ^ 0x3477c1b0;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = Integer.rotateLeft(m, m & 31) + Integer.rotateLeft(k, k & 31);
            h += (Integer.reverse(h) ^ h) + (t & 31 ^ (t | m));
            k = Integer.reverse(h) ^ m;
            // Three rounds in which m and k feed each other through multiplication, so each one's
            // bits spread into the other before the terms below are built.
            for (int pass = 0; pass < 3; pass++) {
                m ^= k * m;
                k ^= m * k ^ ((k | k) ^ k & 0x22a);
            }
            int[] terms = new int[4];
            m ^= h + h ^ k - m;
            // terms[0] is m - m, which is zero, so the first fold below adds no term; the other
            // three bring in m, the index i and h.
            terms[0] = m - m;
            terms[1] = m * i;
            terms[2] = k * k;
            terms[3] = (h | i) ^ h & 0x47;
            for (int j = 0; j < 4; j++) {
                k += k - terms[j] + (this.seed + k);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 25) - m ^ h) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives r, t, u, v and w once from a ^ seed, then runs three rounds that update only h; the
     * result folds h with w and u.
     */
    public int mixInt(int a) {
        int h = a ^ this.seed;
        int r = Integer.reverse(h) ^ 0x3477bf7c;
        int t = h + 880263036;
        int u = r + (-28379896 - t);
        int v = 880263036 + ((0x3477bf7c ^ h) - t);
        int w = v - (Integer.reverse(v) ^ v);
        for (int i = 3; i > 0; i--) {
            // Rotation counts come from w & 31 and shift counts from x & 31, so every count stays
            // within 0 to 31 whatever the sign of the operand.
            int x = h + Integer.rotateRight(w, w & 31);
            h = x - (u >>> (x & 31));
        }
        return h ^ Integer.rotateLeft(w, 15) - u;
    }

    /**
     * Reads the first min(length, 32) elements last to first and stores each as x ^ h, not x. Keys
     * are 0 to 7 and the TreeMap returns them in ascending order; only keys that receive a value
     * appear, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] v) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int k = 880263132;
        int h = reversed ^ 0x3477bfdc;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        Map<Integer,List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int[] terms = new int[4];
            // Index len - 1 - i walks backwards: for len = 3 it visits v[2], v[1], v[0].
            int x = v[len - 1 - i];
            int mix = h ^ (Integer.reverseBytes(x) ^ state);
            k += (state + k) * 485;
            terms[0] = k + x;
            int shift = state & 31;
            terms[1] = state >> shift;
            terms[2] = Integer.rotateLeft(state, shift);
            terms[3] = state ^ mix;
            // Each pass rotates state by the low five bits of one term and adds state * mix, with
            // all arithmetic wrapping at 32 bits.
            for (int pass = 0; pass < 4; pass++) {
                state = Integer.rotateRight(state, terms[pass] & 31) + state * mix;
            }
            for (int pass = 0; pass < 4; pass++) {
                int current = this.seed;
                // state, seed and k do not change inside this loop, so the same branch runs all
                // four times. With a positive seed the test holds unless state + seed wraps past
                // Integer.MAX_VALUE; with a negative seed it holds only when the sum wraps; with
                // seed 0 it never holds.
                if (state + current > state) {
                    mix += k ^ mix;
                } else {
                    mix -= Integer.rotateRight(k, current & 31) + ((k | k) ^ k & 0x2ec);
                }
            }
            h = Integer.reverse(mix) ^ k;
            // Masking with 0x7fffffff clears the sign bit before %, so the key is 0 to 7; a
            // negative dividend would otherwise give a remainder from -7 to 0.
            int key = ((Integer.rotateLeft(k, 4) - h ^ state) & 0x7fffffff) % 8;
            List<Integer> list = out.get(Integer.valueOf(key));
            if (list == null) {
                list = new ArrayList<>();
                out.put(Integer.valueOf(key), list);
            }
            int outValue = (x ^ h);
            list.add(Integer.valueOf(outValue));
        }
        return out;
    }

    /**
     * Passes the argument through ChecksumMixer.scrambleInt on a new instance each call, then
     * mixes that result with seed; m is reused as an operand in the later steps.
     */
    public int mixIntWithHelper(int a) {
        ChecksumMixer helper = new ChecksumMixer();
        int m = helper.scrambleInt(a);
        int h = (this.seed ^ m);
        int r = Integer.reverseBytes(h) ^ 0x3477bfd6;
        int t1 = 880263126 - (880263126 + h ^ 0x538aea0c);
        int t2 = h + (((h | m) ^ h & 0x223) - (h - r));
        int t3 = r ^ (r ^ m) - Integer.rotateRight(t1, this.seed & 31);
        // Masking with 3 leaves t4 in 0 to 3, so one of the four numbered branches runs and picks
        // which of t1, t2 or t3 is adjusted.
        int t4 = ((Integer.highestOneBit(t1) ^ t3) & 3);
        if (t4 == 0) {
            t1 += m * t3 ^ ((this.seed | t2) ^ t2 & 0x2f7);
        } else if (t4 == 1) {
            t3 = t3 + (t3 + t3) * 723;
        } else if (t4 == 2) {
            t1 ^= m * t2;
        } else if (t4 == 3) {
            t2 = (t1 >> (t3 & 31)) + (t1 + t3);
        } else {
            t3 = t3 - (t3 >>> (m & 31));
        }
        for (int i = 1; i > 0; i--) {
            t2 = t2 + (t2 - t2);
            t3 = (t3 ^ ((t1 << (t2 & 31)) + ((Integer.bitCount(t3) ^ t3))));
        }
        // Equals 2 * t1 - t2 with wraparound.
        int out32 = t1 - (t2 - t1);
        // + and - bind tighter than ^, so this is (seed + out32) ^ t2 ^ (rotateLeft(out32, 11) -
        // t3).
        return this.seed + out32 ^ t2 ^ Integer.rotateLeft(out32, 11) - t3;
    }

    /**
     * Maps each of the first min(length, 32) inputs to a mixed int, then sorts those mixed values,
     * not the inputs, ascending or descending; the result has that same length and null gives an
     * empty array.
     */
    public int[] sortInts(int[] v, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int k = 880263645;
        int h = reversed ^ 0x3477c1dd;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = v[i];
            int t = h - (Integer.lowestOneBit(x) ^ k);
            h = t - (t + t) * 701 + ((state + state) * 95 + (Integer.lowestOneBit(k) ^ state));
            int current = this.seed;
            int step;
            // h << (seed & 31) wraps and may turn negative, so the branch depends on the shifted
            // bit pattern compared as signed; both branches set step, which k then loses.
            if (h << (current & 31) < k) {
                h ^= Integer.rotateLeft(k, current & 31);
                step = this.seed + k - Integer.rotateLeft(k, k & 31);
            } else {
                step = state + h;
            }
            k -= step;
            Integer.lowestOneBit(x);
            for (int pass = 0; pass < 2; pass++) {
                state = k - k;
            }
            // Additive operators bind tighter than ^, so the stored value is (rotateLeft(k, 20) -
            // h) ^ state.
            out[i] = Integer.rotateLeft(k, 20) - h ^ state;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger (descending: smaller) elements right until the key fits; the strict
            // comparisons stop at equal values, so ties keep their order. Ascending [3, 1, 2]: key
            // 1 shifts 3 to give [1, 3, 2], then key 2 shifts only 3 to give [1, 2, 3].
            while (j >= 0) {
                if (descending) {
                    if (out[j] < key) {
                        out[j + 1] = out[j];
                        j--;
                    } else break;
                } else if (out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                } else break;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for the first min(length, 32) bytes; each is the low
     * eight bits of an int mixed from the running h, k and m, with s joining seed in the starting
     * h.
     */
    public byte[] scrambleBytes(byte[] b, int s) {
        int h = s ^ this.seed;
        int bits = Integer.bitCount(h);
        int k = 880263131;
        int m = bits ^ 0x3477bfdb;
        int len = (b == null ? 0 : Math.min(b.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = b[i];
            // Four rounds that advance h from k, m and seed; the current byte x enters only after
            // this loop.
            for (int pass = 0; pass < 4; pass++) {
                int current = this.seed;
                int t = h - (k + current ^ m - current);
                h = t - (t << (current & 31));
            }
            int current = this.seed;
            k = h ^ current;
            // x is a signed byte, but x & 31 is always 0 to 31; for x = -1 it is 31, so k is
            // shifted right unsigned by 31.
            m = (Integer.reverse(current) ^ k) + (k >>> (x & 31));
            // The test is m != 5; when m is exactly 5 only k is updated and x is not added into m.
            if (m - 1 != 4) {
                m += (x + k) * 839;
            } else {
                k += (k + m) * 185 + this.seed * m;
            }
            // The cast keeps the low eight bits; an int 0x1234 gives byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(k, 28) - m ^ h);
        }
        return out;
    }

    /**
     * Reads up to 32 elements last to first and groups x ^ h under keys 0 to 13; the LinkedHashMap
     * keeps keys in the order they first receive a value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] v) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int k = 880263367;
        int h = bits ^ 0x3477c0c7;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        Map<Integer,List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = v[len - 1 - i];
            int t = k ^ (state ^ k ^ k * k);
            int shift = x & 31;
            int u;
            // shift is x & 31, so the element's low five bits decide both this rotation and the
            // rotation in the sel == 1 branch.
            if (Integer.rotateLeft(h, shift) <= t) {
                h = t - h;
                u = t * x;
            } else {
                u = ((this.seed | state) ^ state & 0x237) + (h ^ t);
            }
            int w = state + u;
            int z = w ^ h;
            k = t ^ (h * h ^ z);
            // + binds tighter than &, so sel is (seed + k) & 3; values 2 and 3 both take the last
            // branch.
            int sel = this.seed + k & 3;
            if (sel == 0) {
                k = Integer.reverse(h) ^ w;
            } else if (sel == 1) {
                h = Integer.rotateRight(k, shift) + (w + k) * 81;
            } else {
                h = z;
            }
            state = w + ((w | k) ^ w & 0x269 ^ k + x);
            // XORing h with itself cancels, so this sets h to Integer.reverse(k).
            h ^= Integer.reverse(k) ^ h;
            // The sign bit is cleared before % 14, so key2 is 0 to 13.
            int key2 = ((Integer.rotateLeft(k, 18) ^ state ^ h) & 0x7fffffff) % 14;
            List<Integer> list = out.get(Integer.valueOf(key2));
            if (list == null) {
                list = new ArrayList<>();
                out.put(Integer.valueOf(key2), list);
            }
            list.add(Integer.valueOf(x ^ h));
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |h| + 1,
     * which is at least 1, so the divisor is never zero; NaN stays NaN and infinities follow IEEE
     * rules.
     */
    public double[] scaleDoubles(double[] v) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int k = 880263183;
        int h = swapped ^ 0x3477c00f;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 encoding, all of them fraction bits;
            // for 1.0 they are zero.
            int x = (int) Double.doubleToLongBits(v[i]);
            int t = state - (state >> (x & 31));
            int u = k ^ t * h;
            state = Integer.rotateLeft(t, u & 31);
            if (h * h < state) {
                state ^= u ^ Integer.lowestOneBit(x);
                u = state - this.seed;
            } else {
                h -= h - state ^ state - state;
            }
            k = u ^ ((x | u) ^ u & 0x93) + ((state | u) ^ state & 0x149);
            // & 0x7f keeps 0 to 127, so the multiplier is 1 to 128; casting h to double before
            // Math.abs gives 2147483648.0 for Integer.MIN_VALUE instead of a negative int.
            out[i] = v[i] * (((Integer.rotateLeft(k, 12) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Runs the mix over the first 32 elements and returns the index of the last one whose mixed
     * value equals target, or -1 when none does or the input is null or empty; target also seeds
     * h, so the mixed values depend on it.
     */
    public int findIndexOf(int[] v, int target) {
        int h = this.seed ^ target;
        int reversed = Integer.reverse(h);
        int k = 880263824;
        int m = reversed ^ 0x3477c290;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int x = v[i];
            int current = this.seed;
            m -= (k + current) * 917;
            k ^= m * x ^ k >> (x & 31);
            int sel = h + h & 3;
            if (sel == 0) {
                h -= (h | m) ^ h & 0x18d;
            } else if (sel == 1) {
                m ^= Integer.bitCount(current) ^ k;
            } else if (sel == 2) {
                m += current ^ k ^ (m ^ k);
            } else {
                h ^= (k + h) * 451;
            }
            for (int j = 0; j < 4; j++) {
                // The rotation count is h & 31 and the comparison with j is signed, so a negative
                // rotated h takes the else branch.
                if (Integer.rotateRight(h, h & 31) > j) {
                    h -= h * x ^ h * k;
                } else {
                    m -= h ^ k;
                }
            }
            h = (h + k) * 569;
            // idx is overwritten on every match and the loop never stops early, so a later match
            // replaces an earlier one.
            if ((Integer.rotateLeft(k, 30) ^ h ^ m) == target) idx = i;
        }
        return idx;
    }

    /**
     * Starts from seed ^ a, runs two rounds coupling h, t2 and t3, then three rotate-and-add
     * rounds on t4; the result folds t2, h and t4.
     */
    public int finalizeHash(int a) {
        int h = this.seed ^ a;
        int t1 = Integer.bitCount(h) ^ 0x3477c1d0;
        int t2 = ((0x3477c1d0 | h) ^ 0x180 ^ 880263632 * h) - Integer.rotateLeft(h, a & 31);
        int t3 = t1 + h;
        for (int pass = 0; pass < 2; pass++) {
            h += t3 ^ h;
            t2 ^= h + h - (this.seed ^ t3);
        }
        int shift = h & 31;
        int t4 = t3 - (t3 - h ^ Integer.rotateRight(t2, shift));
        Integer.rotateLeft(t2, shift);
        Integer.reverse(t4);
        // Each round rotates t4 by its own low five bits, so the rotation changes as t4 does,
        // while h - t2 stays fixed across the rounds.
        for (int pass = 0; pass < 3; pass++) {
            t4 = Integer.rotateRight(t4, t4 & 31) + (h - t2);
        }
        return Integer.rotateLeft(t2, 4) ^ h ^ t4;
    }

    /**
     * Mixes each of the first 32 inputs into an int, then selection-sorts the mixed values; each
     * pass finds the smallest (descending: largest) remaining value and swaps it into place, so
     * equal values may change order.
     */
    public int[] selectionSortInts(int[] v, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int k = 880263058;
        int h = reversed ^ 0x3477bf92;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = v[i];
            int t = k + (k ^ h);
            k = t + (Integer.bitCount(t) ^ t ^ (this.seed ^ t));
            h ^= Integer.rotateLeft(state, x & 31);
            for (int pass = 0; pass < 2; pass++) {
                k -= h * h + (k - k);
                h += Integer.lowestOneBit(k) ^ h;
            }
            out[i] = Integer.rotateLeft(k, 19) ^ state ^ h;
        }
        for (int i = 0; i < len; i++) {
            int swap = i;
            for (int j = i + 1; j < len; j++)
                if (descending ? (out[j] > out[swap]) : (out[j] < out[swap])) swap = j;
            int bak = out[i];
            out[i] = out[swap];
            out[swap] = bak;
        }
        return out;
    }

    public int rotateMix(int a) {
        int h = this.seed ^ a;
        int r = Integer.reverse(h) ^ 0x3477bf3a;
        int t = h + (Integer.highestOneBit(a) ^ h);
        int u = r + (r * a - (Integer.lowestOneBit(this.seed) ^ r));
        int current = this.seed;
        // Precedence gives (u ^ (u + u + (0x3477bf3a ^ seed))), from which seed is then subtracted
        // twice, once directly and once inside the constant term.
        int v = (u ^ u + u + (0x3477bf3a ^ current)) - current + (880262970 - current);
        int pass = 3;
        int w;
        // The do-while body runs three times, for pass 3, 2 and 1.
        do {
            int y = t * a + (t ^ v);
            w = y ^ (v + y) * 829 - ((v | t) ^ v & 0x2b5);
        } while (--pass > 0);
        return Integer.rotateLeft(v, 19) + w ^ t;
    }

    /**
     * Splits the first min(length, 64) characters into chunks, visiting them last to first, so
     * chunks hold reversed text: for "abc" the characters seen are c, b, a. Trailing characters
     * form a last chunk, so the chunks joined give the reversed prefix; null or empty input gives
     * an empty array.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int k = 880263676;
        int h = swapped ^ 0x3477c1fc;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = k - this.seed * state;
            k = t - (t - h + (h & 0x228 ^ (h | state)));
            int u = k << (ch & 31);
            for (int pass = 0; pass < 3; pass++) {
                u = ((this.seed | k) ^ k & 0x87) - (k - ch);
                state ^= state * k;
            }
            h = u - ((u >>> (k & 31)) - ((k | k) ^ k & 0x68));
            cur.append(ch);
            // Mask 5 tests bits 0 and 2, so a chunk closes when both are zero; the character is
            // appended first, so no chunk is empty.
            if (((Integer.rotateLeft(k, 11) + h ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same shape as sortInts with a different mixing step: mixes each of the first 32 inputs, then
     * insertion-sorts the mixed values with ties kept in order.
     */
    public int[] insertionSortInts(int[] v, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int k = 880263473;
        int h = reversed ^ 0x3477c131;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = v[i];
            int t = h - state * h;
            h = (t & 0x100 ^ (t | k)) + (Integer.lowestOneBit(state) ^ state);
            // The product wraps at 32 bits; the else branch runs only when (k + x) * 97 equals x
            // exactly.
            if ((k + x) * 97 != x) {
                // + binds tighter than >>, so this is (state + k) >> (k & 31), an arithmetic shift
                // that keeps the sign.
                state = state + k >> (k & 31);
            } else {
                h = Integer.rotateRight(h, state & 31);
            }
            state ^= (this.seed | state) ^ state & 0x379;
            int u = k + k * h;
            for (int pass = 0; pass < 3; pass++) {
                h = (h ^ this.seed + u) - ((state + pass) * 345 + (u - pass));
            }
            k = u - ((this.seed + h) * 133 - (u - state));
            out[i] = Integer.rotateLeft(k, 25) + h ^ state;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                if (descending) {
                    if (out[j] < key) {
                        out[j + 1] = out[j];
                        j--;
                    } else break;
                } else if (out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                } else break;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * a ^ b ^ seed starts the mix, and a alone enters again in some branches and always in z, so
     * swapping a and b can change the result.
     */
    public int combineIntPair(int a, int b) {
        int h = b ^ a ^ this.seed;
        int y = Integer.reverse(h) ^ 0x3477c276;
        int k = h + y;
        for (int pass = 0; pass < 4; pass++) {
            int step = k + ((this.seed ^ k) + (y + k) * 891);
            k = step ^ (y >> (step & 31)) + Integer.rotateLeft(step, 22);
        }
        int m = Integer.bitCount(y) ^ 0x3477c276;
        int t = 880263798 + (y ^ m);
        // The shift comes before &, so sel is (t << (t & 31)) & 3, which is 0 to 3, and one
        // numbered branch runs.
        int sel = t << (t & 31) & 3;
        if (sel == 0) {
            t -= m - this.seed + (t + a) * 53;
        } else if (sel == 1) {
            m += m * t;
        } else if (sel == 2) {
            m = (t << (y & 31)) - Integer.rotateLeft(y, a & 31);
        } else if (sel == 3) {
            t += this.seed + y;
        } else {
            t ^= m << (m & 31);
        }
        int z = y + (Integer.bitCount(a) ^ m);
        return Integer.rotateLeft(t, 23) + z ^ m;
    }

    /**
     * Mixes x ^ y ^ seed, derives X and Y from |x| and |y| plus low bytes of the mix, takes their
     * greatest common divisor and XORs it with the mixed words.
     */
    public long pairHash(int x, int y) {
        int h = x ^ y ^ this.seed;
        int reversed = Integer.reverse(h);
        int k = 880263358;
        int m = reversed ^ 0x3477c0be;
        int t = h + this.seed ^ m * x;
        int shift = m & 31;
        int u = m - ((t >>> shift) + Integer.rotateLeft(880263358, shift));
        int ml = Integer.rotateRight(t, x & 31) & 3;
        if (ml == 0) {
            u = (u | t) ^ t & 0xa;
        } else if (ml == 1) {
            u *= u;
        } else if (ml == 2) {
            k = 880263358 - this.seed * t;
        } else {
            t ^= (Integer.highestOneBit(880263358) ^ t) - u * u;
        }
        // t cancels, so mix equals u.
        int mix = (t ^ (u ^ t));
        // Casting to long before Math.abs makes |Integer.MIN_VALUE| 2147483648 rather than a
        // negative int; adding 1 to 256 keeps X and Y at least 1, so the modulo loop never divides
        // by zero.
        long X = Math.abs((long) x) + (mix & 0xff) + 1L;
        long Y = Math.abs((long) y) + (k & 0xff) + 1L;
        // Euclid's algorithm
        while (Y != 0L) {
            long tmp = X % Y;
            X = Y;
            Y = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value sets all
        // of the high 32 bits.
        return X ^ (mix ^ Integer.rotateLeft(k, 20) ^ u);
    }

    /**
     * Like bucketByHash: reads up to 32 elements last to first, groups x ^ h under keys 0 to 8 and
     * keeps first-seen key order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] v) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int k = 880262869;
        int h = swapped ^ 0x3477bed5;
        int n = v == null ? 0 : Math.min(v.length, 32);
        Map<Integer,List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = v[n - 1 - i];
            int t = h - Integer.rotateLeft(h, k & 31);
            for (int pass = 0; pass < 4; pass++) {
                k ^= (this.seed | state) ^ state & 0xf9;
                t = Integer.rotateLeft(state, state & 31);
            }
            int[] terms = {t * t, state ^ x, (t + state) * 293};
            for (int pass = 0; pass < 3; pass++) {
                t ^= (terms[pass] + k) * 381;
            }
            int current = this.seed;
            h = t - (current * state ^ t + current);
            // & binds tighter than ^ and state | state is state, so this clears the bits of 0x330
            // in state: 0x3ff becomes 0x0cf.
            state = state & 0x330 ^ (state | state);
            int bucket = ((Integer.rotateLeft(k, 31) ^ state ^ h) & 0x7fffffff) % 9;
            List<Integer> list = out.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<>();
                out.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(x ^ h));
        }
        return out;
    }

    /**
     * Folds each of the first 32 longs into the running ints, then packs rotateLeft(k, 25) ^ state
     * ^ h into the high word and k into the low word; null or empty input returns the packing of
     * the starting values.
     */
    public long longArrayHash(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int k = 880263600;
        int h = reversed ^ 0x3477c1b0;
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // v ^ v >>> 32 lays the high half over the low half, so the int cast sees bits from
            // both; for v = 0x100000001L the result is 0.
            int t = k + ((int) (v ^ v >>> 32) + k) * 659;
            int current = this.seed;
            // Only the else branch changes h; with a positive seed it runs when t + seed does not
            // wrap below t.
            if (t + current < t) {
                Integer.reverse(current);
            } else {
                h -= current * h;
            }
            k = this.seed + state ^ state * state;
            Integer.reverse(state);
            for (int pass = 0; pass < 2; pass++) {
                h ^= (state << (h & 31)) - Integer.rotateRight(state, state & 31);
            }
            h += Integer.reverse(state) ^ state;
        }
        return (long) (Integer.rotateLeft(k, 25) ^ state ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Same contract as findIndexOf: returns the last of the first 32 indices whose mixed value
     * equals seedVal, or -1; seedVal both seeds the mix and is the value sought.
     */
    public int findMatchIndex(int[] v, int seedVal) {
        int h = this.seed ^ seedVal;
        int reversed = Integer.reverse(h);
        int k = 880263754;
        int m = reversed ^ 0x3477c24a;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int x = v[i];
            for (int pass = 0; pass < 1; pass++) {
                int current = this.seed;
                m = (h + current) * 273;
                k += m >> (current & 31);
            }
            for (int pass = 0; pass < 2; pass++) {
                int t = m - (h - m - (Integer.reverse(k) ^ m));
                m = t + (t + k);
            }
            k = m - this.seed ^ m + x;
            h ^= (Integer.bitCount(x) ^ k) - (h - x);
            m ^= m * m;
            // A match does not stop the loop, so later matches overwrite idx.
            if ((Integer.rotateLeft(k, 23) + m ^ h) == seedVal) idx = i;
        }
        return idx;
    }

    /**
     * Same gcd construction as pairHash, with X drawn from |a| and u and Y from |b| and k.
     */
    public long mixLongPair(int a, int b) {
        int h = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(h);
        int k = 880263297;
        int m = swapped ^ 0x3477c081;
        int t = m ^ 880263297 * m;
        int u = h + (Integer.rotateRight(880263297, t & 31) ^ Integer.rotateLeft(h, 1));
        for (int pass = 0; pass < 4; pass++) {
            k = this.seed * t ^ (Integer.bitCount(t) ^ t);
        }
        int w = t - (k + k) ^ (k ^ k);
        int current = this.seed;
        int sel = u - current & 3;
        if (sel != 0) {
            // For sel 2 or 3 this subtracts u - k, since u - u is zero; for sel 1 it subtracts
            // bitCount(seed) ^ w ^ (u - w).
            w -= sel != 1 ? u - u + (u - k) : Integer.bitCount(current) ^ w ^ u - w;
        } else {
            k += (w | u) ^ w & 0x141;
        }
        // Both operands are at least 1, so the gcd loop below terminates.
        long X = Math.abs((long) a) + (u & 0xff) + 1L;
        long Y = Math.abs((long) b) + (k & 0xff) + 1L;
        // Euclid's algorithm
        while (Y != 0L) {
            long tmp = X % Y;
            X = Y;
            Y = tmp;
        }
        return X ^ (u ^ Integer.rotateLeft(k, 9) ^ w);
    }

    /**
     * Derives t, u, w and z from seed ^ s and returns u ^ (rotateLeft(w, 20) + z), as + binds
     * tighter than ^.
     */
    public int scrambleInt(int s) {
        int[] terms = new int[4];
        int h = this.seed ^ s;
        int t = 880263303 - (Integer.reverse(h) ^ 0x3477c087) ^ (h ^ s);
        int u = h - (Integer.highestOneBit(t) ^ h ^ ((t | s) ^ t & 0xc)) + s * 880263303;
        int w = 880263303 - (Integer.rotateRight(t, t & 31) - (t + u) * 483);
        int z = (Integer.reverse(u) ^ w) - ((w | w) ^ w & 0x2a1);
        terms[0] = Integer.rotateLeft(w, w & 31);
        terms[1] = Integer.bitCount(w) ^ z;
        terms[2] = Integer.bitCount(z) ^ z;
        terms[3] = this.seed ^ w;
        for (int pass = 0; pass < 4; pass++) {
            z = Integer.rotateRight(u, terms[pass] & 31);
        }
        return u ^ Integer.rotateLeft(w, 20) + z;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |k| + 1; k
     * is set to seed + 1482503897 before use, so the divisor is fixed for a given seed.
     */
    public double[] normalizeDoubles(double[] v) {
        int state = this.seed;
        int k = Integer.bitCount(state) ^ 0x3477c00b;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(v[i]);
            state ^= (0x3477c00b | state) ^ 2;
            for (int pass = 0; pass < 1; pass++) {
                if (state >> (pass & 31) == 880263179) {
                    state += state * 880263179 + k * k;
                } else {
                    state = 880263179 - this.seed ^ k + k;
                }
            }
            k = this.seed + 1482503897;
            double res = v[i] * (((Integer.rotateLeft(880263179, 28) + k ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
            out[i] = res;
        }
        return out;
    }

    /**
     * Returns ten counters; each of the first min(length, 64) positions adds 1 to 4, that is (h &
     * 3) + 1, to one bucket, so the total lies between len and 4 * len and null gives all zeros.
     */
    public int[] histogramOfString(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int k = 880263062;
        int h = reversed ^ 0x3477bf96;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < len; i++) {
            str.charAt(len - 1 - i);
            int t = state + Integer.rotateRight(h, state & 31) - (Integer.reverseBytes(this.seed) ^ k);
            for (int pass = 0; pass < 2; pass++) {
                if (Integer.rotateLeft(k, k & 31) > 5) {
                    h += t ^ k;
                } else {
                    h = k - pass;
                }
            }
            state = t ^ (Integer.reverse(t) ^ t) - ((t | k) ^ t & 0x2bb);
            k += h - k ^ (this.seed ^ k);
            // The sign bit is cleared before % 10, so bucket is 0 to 9 and the index is in range.
            int bucket = ((Integer.rotateLeft(k, 31) - h ^ state) & 0x7fffffff) % 10;
            counts[bucket] = (counts[bucket] + ((h & 3) + 1));
        }
        return counts;
    }

    /**
     * Folds each long's halves into lo, runs three rounds on h and one on k, then a signed
     * comparison picks whether k and h or state change; the final packing matches longArrayHash.
     */
    public long longArrayMix(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int k = 880263304;
        int h = reversed ^ 0x3477c088;
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < len; i++) {
            int[] terms = new int[3];
            int lo = (int)(arr[i] ^ arr[i] >>> 32);
            state = state >> (state & 31) ^ state - state;
            terms[0] = (k | lo) ^ k & 0x45;
            int current = this.seed;
            terms[1] = k >> (current & 31);
            terms[2] = (current | k) ^ k & 0x281;
            for (int pass = 0; pass < 3; pass++) {
                h = (h & 0x3da ^ (h | state)) + (state >> (terms[pass] & 31));
            }
            int t = k + (k >>> (lo & 31) ^ (k + state) * 159);
            k = t - t * lo;
            // The product wraps at 32 bits and the comparison is signed.
            if ((lo + h) * 141 > k) {
                k += (k + k) * 295 ^ k >> (k & 31);
                h ^= h - this.seed - (Integer.lowestOneBit(k) ^ h);
            } else {
                state -= Integer.rotateRight(state, k & 31);
            }
        }
        return (long) (Integer.rotateLeft(k, 1) + h ^ state) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Encodes each of the first 32 bytes into one output byte; b[i] is sign-extended before
     * multiplying, so 0xff counts as -1, and h and k carry forward, so each output depends on all
     * earlier bytes.
     */
    public byte[] encodeBytes(byte[] b, int s) {
        int h = s ^ this.seed;
        int k = Integer.reverse(h) ^ 0x3477bec2;
        int len = (b == null ? 0 : Math.min(b.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            k += (h + b[i] * k) * k ^ (this.seed + k) * 177;
            // Two passes add seed twice, the same as k += 2 * seed with wraparound.
            for (int pass = 0; pass < 2; pass++) {
                k += this.seed;
            }
            h = (880262850 + k) * 641;
            out[i] = (byte) (Integer.rotateLeft(880262850, 25) ^ h ^ k);
        }
        return out;
    }

    public byte[] mixBytes(byte[] b, int s) {
        int h = s ^ this.seed;
        int reversed = Integer.reverse(h);
        int k = 880263722;
        int m = reversed ^ 0x3477c22a;
        int len = (b == null ? 0 : Math.min(b.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = b[i];
            for (int pass = 4; pass > 0; pass--) {
                int current = this.seed;
                // The first branch runs only when h ^ seed equals the pass number 4, 3, 2 or 1;
                // otherwise m is rebuilt from k and seed alone.
                if ((h ^ current) == pass) {
                    m ^= k - x - (m - current);
                } else {
                    m = Integer.rotateRight(k, current & 31) ^ this.seed * k;
                }
            }
            for (int j = 3; j > 0; j--) {
                int t = h ^ ((k | x) ^ k & 0x328);
                h = t ^ (Integer.rotateRight(t, m & 31) ^ ((m | m) ^ m & 0xfd));
            }
            // x is sign-extended, so highestOneBit of a negative byte is Integer.MIN_VALUE.
            int u = Integer.highestOneBit(x) ^ m;
            int current = this.seed;
            m += u ^ (h + current) * 561;
            h = h - (k + m) * 131 + current;
            k -= Integer.rotateRight(m, x & 31);
            out[i] = (byte) (Integer.rotateLeft(k, 11) ^ h ^ m);
        }
        return out;
    }

    /**
     * Counts the first 32 entries under derived keys: each string is trimmed, null becomes "", and
     * a hex suffix from 0 to 1f is appended. Equal keys add up, and the LinkedHashMap keeps
     * first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int k = 880263662;
        int h = reversed ^ 0x3477c1ee;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s0 = arr[i];
            int hs = (s0 == null ? 0 : s0.hashCode());
            int pass = 2;
            int current;
            do {
                current = this.seed;
                h ^= k << (current & 31);
                state = state & 0xec ^ (state | k) ^ ((h | h) ^ h & 0x24b);
            } while (--pass > 0);
            int t = k ^ (state - hs ^ current * state);
            k = state - h - (t + (Integer.reverse(hs) ^ t) + hs);
            h += this.seed * h + (k + k) * 993;
            state = Integer.rotateLeft(k, k & 31);
            // The suffix has one or two hex digits, so different strings can share a key: "a" with
            // suffix 1a and "a1" with suffix a both give "a1a".
            String key = ((arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 19) + h ^ state) & 31));
            Integer prev = out.get(key);
            // A first occurrence stores 1; repeats increment the stored count.
            out.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Mixes a ^ b ^ seed; a enters again in v and in the single pass below, so swapping a and b
     * can change the result.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ this.seed;
        int r = Integer.reverse(h) ^ 0x3477c216;
        int t;
        // The product wraps, so this is a signed comparison on the wrapped value.
        if ((880263702 + h) * 869 > 8) {
            t = 880263702 - this.seed;
        } else {
            t = h - ((r | h) ^ r & 0x229);
        }
        int u = 880263702 + (t + t + (Integer.reverse(t) ^ r)) + (t + r ^ (Integer.lowestOneBit(r) ^ t));
        int v = u + (r * u - r * a);
        for (int pass = 0; pass < 1; pass++) {
            int w = t + ((this.seed | r) ^ r & 0x1c9 ^ t * a);
            t = w ^ (w ^ v) - w * r;
        }
        return Integer.rotateLeft(v, 4) - r ^ t;
    }

    /**
     * k depends only on bitCount(a ^ b ^ seed), which is 0 to 32, so it takes at most 33 values
     * before a reenters the mix.
     */
    public int combineIntPairAlt(int a, int b) {
        int h = b ^ a ^ this.seed;
        int bits = Integer.bitCount(h);
        int k = bits ^ 0x3477c188;
        int t = h - (((0x3477c188 | a) ^ 0x108) - Integer.rotateRight(k, h & 31));
        int u;
        // seed * 880263560 wraps; the first branch runs only when that product equals k.
        if (this.seed * 880263560 == k) {
            int shift = k & 31;
            t ^= t >> shift ^ k << shift;
            u = ((0x3477c188 | k) ^ k & 0x3de) + bits;
        } else {
            u = 0x3477c188 ^ Integer.rotateLeft(k, a & 31);
        }
        int w = t - (t + u) * 113;
        int z = k ^ w - u - a * k;
        // z >> (z & 31) is arithmetic, so a negative z keeps its sign before the rotation.
        return w ^ Integer.rotateLeft(z >> (z & 31), 15) - z;
    }

    /**
     * Same gcd construction as pairHash, with X from |a| and t and Y from |b| and k.
     */
    public long mixLongPairAlt(int a, int b) {
        int h = a ^ b ^ this.seed;
        int bits = Integer.bitCount(h);
        int k = 880263570;
        int s = bits ^ 0x3477c192 ^ -669419708 - (880263570 << ((h ^ bits - 1427012908) & 31));
        int shift = s & 31;
        int t = (s << shift) - ((s | 0x3477c192) ^ s & 0x31f);
        Integer.highestOneBit(a);
        for (int pass = 0; pass < 3; pass++) {
            // Three rounds of k = k * k + rotateRight(t, shift), wrapping at 32 bits.
            k = k * k + Integer.rotateRight(t, shift);
        }
        long X = Math.abs((long) a) + (t & 0xff) + 1L;
        long Y = Math.abs((long) b) + (k & 0xff) + 1L;
        // Euclid's algorithm
        while (Y != 0L) {
            long tmp = X % Y;
            X = Y;
            Y = tmp;
        }
        // - binds tighter than ^, so this is X ^ (t ^ (rotateLeft(k, 13) - s)), the int part
        // sign-extended first.
        return X ^ (t ^ Integer.rotateLeft(k, 13) - s);
    }

    /**
     * Splits the first 64 characters in their original order, closing a chunk when the low two
     * bits of the mixed value are zero; leftover characters form a final chunk, so joining the
     * list gives back the prefix.
     */
    public List<String> splitWords(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int k = 880262903;
        int h = swapped ^ 0x3477bef7;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = state + (h + k + Integer.rotateLeft(k, k & 31));
            h ^= Integer.highestOneBit(this.seed) ^ k;
            state = t + (h + h ^ (Integer.reverseBytes(h) ^ h));
            // Integer.reverseBytes(1) is 0x01000000, so the test XORs h with that pattern and
            // compares the result as signed.
            if ((Integer.reverseBytes(1) ^ h) >= 12) {
                k += Integer.rotateRight(h, h & 31);
            } else {
                state += (this.seed | state) ^ state & 0x1dc ^ Integer.rotateRight(state, k & 31);
            }
            // * binds tighter than &, so sel is (state * h) & 3; values 2 and 3 share the last
            // branch.
            int sel = state * h & 3;
            if (sel == 0) {
                k += h << (state & 31);
            } else if (sel == 1) {
                k = k * state - (state - state);
            } else {
                state -= this.seed + k;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(k, 25) + h ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Runs one mixing step per position of the first 64 characters, starting from seedVal ^ seed;
     * (highestOneBit(m) ^ h) & 3 is 0 to 3, so one numbered branch runs each step.
     */
    public int hashString(String s, int seedVal) {
        int h = seedVal ^ this.seed;
        int bits = Integer.bitCount(h);
        int k = 880263692;
        int m = bits ^ 0x3477c20c;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            str.charAt(i);
            int t = k ^ Integer.bitCount(m);
            int mod = (Integer.highestOneBit(m) ^ h) & 3;
            if (mod == 0) {
                int current = this.seed;
                m = ((t | current) ^ t & 0x26f) + (current + t) * 117;
            } else if (mod == 1) {
                t ^= (t + h) * 923;
            } else if (mod == 2) {
                t += (h + t) * 613;
            } else if (mod == 3) {
                h += this.seed * t ^ t - m;
            } else {
                t ^= Integer.rotateRight(h, m & 31) + (h + h);
            }
            for (int pass = 0; pass < 2; pass++) {
                h ^= m + m;
                t ^= (t | m) ^ t & 0x2c4;
            }
            h += Integer.rotateRight(m, t & 31);
            int u = t - (Integer.lowestOneBit(m) ^ m);
            k = u ^ (Integer.reverseBytes(this.seed) ^ u);
        }
        return Integer.rotateLeft(k, 27) - m ^ h;
    }

    public double[] scaleDoublesAlt(double[] v) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int k = 880263669;
        int h = bits ^ 0x3477c1f5;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int x = (int) Double.doubleToLongBits(v[i]);
            k += Integer.rotateRight(state, this.seed & 31) + (Integer.bitCount(state) ^ h);
            int t = state & 0x2e3 ^ (state | x);
            int u;
            if (Integer.rotateRight(t, k & 31) >= t) {
                int w = h - (Integer.rotateRight(t, h & 31) ^ (t ^ h));
                u = w - w;
            } else {
                u = h - (Integer.reverse(x) ^ t);
            }
            h = u + ((u << (x & 31)) + (Integer.bitCount(u) ^ u));
            state = t << (t & 31);
            Integer.lowestOneBit(h);
            Integer.rotateLeft(state, state & 31);
            for (int pass = 0; pass < 4; pass++) {
                state ^= Integer.lowestOneBit(h);
            }
            double res = v[i] * (((Integer.rotateLeft(k, 27) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
            out[i] = res;
        }
        return out;
    }

    /**
     * Mixes the first 64 characters, each entering as its UTF-16 code value, with seedVal ^ seed
     * as the starting h.
     */
    public int hashStringSeeded(String s, int seedVal) {
        int h = seedVal ^ this.seed;
        int swapped = Integer.reverseBytes(h);
        int k = 880263740;
        int m = swapped ^ 0x3477c23c;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t;
            // ch is never negative, so a negative left side always takes the first branch.
            if ((Integer.reverse(m) ^ k) <= ch) {
                // The repeated XORs cancel, leaving m = m * ch.
                m ^= m ^ m ^ m * ch;
                t = m << (h & 31);
            } else {
                t = m - h;
            }
            int current = this.seed;
            // & binds tighter than ^, so msel is ((k | seed) ^ (k & 0x248)) & 3, which is 0 to 3.
            int msel = ((k | current) ^ k & 0x248) & 3;
            if (msel == 0) {
                m += t - k + ((k | t) ^ k & 0x255);
            } else if (msel == 1) {
                t ^= ((m | ch) ^ m & 0x270) + (t + ch) * 465;
            } else if (msel == 2) {
                m ^= k;
            } else if (msel == 3) {
                t ^= (k + k) * 407 - t * m;
            } else {
                k -= m >>> (current & 31);
            }
            int u = Integer.reverse(k) ^ t ^ ((this.seed | t) ^ t & 0x27b);
            int j = u + u;
            h = t ^ j * 673 + (ch ^ u);
            k = u ^ j * 987 - ((u | m) ^ u & 0x345);
        }
        return Integer.rotateLeft(k, 16) + m ^ h;
    }

    /**
     * Maps each of the first 32 bytes to one byte; m and k carry from byte to byte, so each output
     * depends on earlier bytes.
     */
    public byte[] scrambleBytesAlt(byte[] b, int s) {
        int h = s ^ this.seed;
        int swapped = Integer.reverseBytes(h);
        int k = 880263504;
        int m = swapped ^ 0x3477c150;
        int len = (b == null ? 0 : Math.min(b.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = b[i];
            int t = m + (h * x ^ (Integer.bitCount(x) ^ k));
            int u = k + (k * k + k * h) - (t - t + Integer.rotateLeft(t, 1));
            // ^ binds looser than >>>, so m = t ^ (u >>> (x & 31)).
            m = t ^ u >>> (x & 31);
            k = u - (m + m);
            Integer.reverse(this.seed);
            for (int pass = 0; pass < 2; pass++) {
                k += (h | m) ^ h & 0x367;
            }
            out[i] = (byte) (Integer.rotateLeft(k, 29) ^ h ^ m);
        }
        return out;
    }

    /**
     * Like splitWords, in forward order, but closes a chunk when the low three bits are zero and
     * returns an array.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int k = 880263759;
        int h = swapped ^ 0x3477c24f;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            k -= (h << (h & 31)) - state * state;
            int t = state ^ (k + state) * 997;
            int current = this.seed;
            int u = t + (h + current - ((t | h) ^ t & 0x304));
            // >> binds tighter than &, so msel is (k >> (u & 31)) & 3.
            int msel = k >> (u & 31) & 3;
            if (msel == 0) {
                k -= (u | u) ^ u & 0x34c ^ h * ch;
            } else if (msel == 1) {
                k += (h >> (current & 31)) - (Integer.highestOneBit(current) ^ h);
            } else if (msel == 2) {
                h -= (k + k) * 629 ^ (Integer.highestOneBit(h) ^ k);
            } else if (msel == 3) {
                h ^= ((current | u) ^ u & 0x3a3) - (h - k);
            } else {
                h += u - current;
            }
            state = u ^ h - ch + Integer.rotateRight(h, k & 31);
            cur.append(ch);
            if (((Integer.rotateLeft(k, 3) + h ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running sums: out[i] is the sum of the packed values for elements 0 to i, wrapping
     * on long overflow; for packed values 5 and 7 the output is [5, 12].
     */
    public long[] cumulativeLongs(int[] v) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int k = 880263246;
        int h = bits ^ 0x3477c04e;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int[] terms = new int[2];
            int x = v[i];
            h -= state * k;
            int t = (k + state) * 183;
            int u = (t + t) * 839;
            k = u ^ (u - x ^ ((state | x) ^ state & 0x353));
            state ^= x + h ^ state - h;
            terms[0] = state * k;
            terms[1] = state + k;
            for (int pass = 0; pass < 2; pass++) {
                int term = terms[pass];
                h += k + term + (Integer.reverseBytes(term) ^ state);
            }
            // The packed value has the mixed int in the high word and k's unsigned low word.
            acc += (long) (Integer.rotateLeft(k, 31) ^ state ^ h) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one int per position of the first 32 elements, with h and k carried from step to
     * step.
     */
    public int[] mixIntArray(int[] v) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int k = 880263198;
        int h = swapped ^ 0x3477c01e;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = v[i];
            Integer.rotateLeft(state, (state & 31));
            for (int pass = 0; pass < 2; pass++) {
                h ^= k >>> (k & 31) ^ (Integer.highestOneBit(h) ^ h);
            }
            int current = this.seed;
            int t = k ^ state ^ state + current;
            h = t - (current + t) * 859;
            k = Integer.highestOneBit(state) ^ state;
            out[i] = Integer.rotateLeft(k, 1) - h ^ state;
        }
        return out;
    }

    /**
     * When sel is 0, k is rebuilt from h and a; otherwise it keeps its starting value.
     */
    public int finalMix(int a) {
        int h = this.seed ^ a;
        int reversed = Integer.reverse(h);
        int k = 880263184;
        int m = reversed ^ 0x3477c010;
        int sel = (0x3477c010 | m) & 3;
        if (sel != 0) {
            if (sel == 1) {
                Integer.rotateRight(h, this.seed & 31);
            }
        } else {
            k = 0x3477c010 ^ ((h + 880263184) * 591 ^ 880263184 * a);
        }
        int t = k + (((Integer.reverse(m) ^ m | m) ^ m & 0x3f) + (m << (a & 31)));
        return t - a - (m >> (t & 31)) ^ (this.seed ^ t ^ Integer.rotateLeft(t, 24));
    }

    /**
     * Same length rule as expandLongs; here u supplies the low word and rotateLeft(u, 1) + k ^ h
     * the high word.
     */
    public List<Long> expandLongsSeeded(int n) {
        int h = this.seed ^ n;
        int k = 0x3477bf44 ^ Integer.reverse(h);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            Integer.lowestOneBit(k);
            int current = this.seed;
            int t = h - current;
            h ^= t << (k & 31);
            int u = t + (k - t);
            if (h * h <= u) {
                u += h - u + (current + k);
                h -= (u + i) * 411;
            } else {
                k -= (u + i) * 185;
            }
            for (int j = 0; j < 2; j++) {
                // (u + j) * 371 wraps, so the < 1 test is on the wrapped signed product.
                if ((u + j) * 371 < 1) {
                    h ^= (k << (h & 31)) - (u + i) * 423;
                } else {
                    h -= k * k ^ this.seed + u;
                }
            }
            // << binds tighter than &, which binds tighter than ^, so this is (u & 0xffffffffL) ^
            // ((long) (...) << 32).
            out.add(Long.valueOf(u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 1) + k ^ h) << 32));
        }
        return out;
    }

    /**
     * s enters only through bitCount(s ^ seed), 0 to 32, so two values of s with the same bit
     * count after XOR with seed give the same output.
     */
    public byte[] transformBytes(byte[] b, int s) {
        int bits = Integer.bitCount(s ^ this.seed);
        int h = 880263525;
        int k = bits ^ 0x3477c165;
        int len = (b == null ? 0 : Math.min(b.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = b[i];
            // x is sign-extended first: for x = 1 reverseBytes gives 0x01000000, for x = -1 it
            // stays -1.
            h += Integer.reverseBytes(x) ^ k;
            // k - k and k ^ k are zero, so this reduces to (-(seed + k)) ^ h.
            int t = k - k - (this.seed + k ^ (k ^ k)) ^ h;
            for (int j = 0; j < 2; j++) {
                int u = h - (h + h);
                h = u + ((t >>> (k & 31)) + (u + u));
            }
            k = (x + h) * 781;
            out[i] = (byte) (Integer.rotateLeft(h, 11) ^ t ^ k);
        }
        return out;
    }
}
