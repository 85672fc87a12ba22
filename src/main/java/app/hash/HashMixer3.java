/*
 * Holds a set of self-contained routines that scramble ints, strings, byte and double arrays, maps
 * and int grids into derived values. Most methods build a few local ints from the public seed
 * field and fixed constants, walk at most a capped prefix of their input (32 array elements, 64
 * characters or a 16 by 16 grid), and carry that state from one element to the next. They turn the
 * final or per-step state into the result. No method calls another or writes a field, so there is
 * no required call order, and only mixValue reaches outside the class, through MixHasher2. Results
 * recur in a few shapes: running long totals, chunked strings, fixed-size bucket counts, keyed
 * bucket lists, sorted derived arrays, and longs packed from two 32-bit halves.
 */
package app.hash;

import app.hash30.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {

    public final long salt;

    /**
     * Methods read this at call time and none writes it, so reassigning it affects only later
     * calls; it is public and mutable, unlike salt, which the constructor fixes once.
     */
    public int seed = 954962;

    public HashMixer3() {
        salt = 441915994L;
    }

    /**
     * Runs a mix over at most the first 32 entries of data, feeding accum and idx from each round
     * into the next. It returns the last index whose derived value equals target, or -1 when none
     * matches or data is null or empty. Because best is overwritten on every hit, matches at
     * indexes 3 and 7 return 7.
     */
    public int findIndex(int[] data, int target) {
        int idx = seed ^ target;
        int accum = Integer.reverse(idx) ^ 0x1A571D82;
        int mod = data == null ? 0 : Math.min(data.length, 32);
        int best = -1;
        for (int i = 0; i < mod; i++) {
            int x = data[i];
            int r;
            // The mask's highest set bit is bit 28, and higher bits, including the sign, are
            // unchanged by the XOR. The test is therefore true exactly when bit 28 of idx is
            // clear, and only that branch rewrites idx before the shift below.
            if ((idx ^ 0x1A571D82) > idx) {
                idx = (441916802 << (seed & 0x1f)) - (accum - seed);
                r = accum + (accum ^ x);
            } else {
                r = accum - ((accum | x) ^ accum & 0x3a2 ^ 441916802 - x);
            }
            int shifted = r + (r >> (idx & 0x1f));
            int mixed = idx ^ (Integer.bitCount(x) ^ shifted);
            int folded = shifted ^ mixed - shifted - 2042803716;
            // Clearing the lowest set bit of folded before adding (x ^ mixed) ties the next
            // round's accum to both the element and this round's idx.
            accum = (folded ^ Integer.lowestOneBit(folded)) + (x ^ mixed);
            idx = mixed + Integer.rotateLeft(accum, accum & 0x1f);
            // The element's own value is never compared with target; only the mixed state is, so a
            // hit depends on every earlier element too.
            if ((Integer.rotateLeft(441916802, 9) ^ idx ^ accum) == target) best = i;
        }
        return best;
    }

    /**
     * Maps each of the first 32 elements to a derived int through chained state, then orders those
     * derived values in place in out. The input array is only read, and a null or empty array
     * yields a zero-length array.
     */
    public int[] sortedCopy(int[] a, boolean ascending) {
        int state = seed;
        int acc = 0x1A571CF1 ^ Integer.reverseBytes(state);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int y0 = acc + ((acc >> (x & 0x1f)) - (state >> (state & 0x1f)));
            // y0 - y0 cancels, so y1 is simply state * x with wrapping overflow.
            int y1 = y0 - y0 + state * x;
            int y2 = y1 ^ (y0 + y1) * 981;
            acc = y0 - (Integer.highestOneBit(x) ^ y2);
            int tail;
            // The wrapped product decides whether state is reseeded. Only that branch changes
            // state, so later elements are mixed differently depending on which branch earlier
            // ones took.
            if ((state + y2) * 195 <= state) {
                state = (acc + x) * 193 + (x + y2);
                tail = state ^ y2 ^ Integer.rotateLeft(acc, y2 & 0x1f);
            } else {
                tail = y2 >>> (acc & 0x1f);
            }
            // + binds before ^, so this is rotateLeft(y2 + tail, 23) ^ state ^ acc.
            out[i] = Integer.rotateLeft(y2 + tail, 23) ^ state ^ acc;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Inserts k into the already ordered prefix out[0..i-1] by shifting the elements that
            // the chosen comparison moves one slot to the right. Equal values never shift, so
            // equal entries keep their order; j reaches -1 when k belongs at the front.
            int k = out[i];
            int j = i - 1;
            if (ascending) {
                while (j >= 0 && out[j] < k) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > k) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            // j + 1 is the gap left by the shifts, or i itself when nothing moved.
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int with straight-line arithmetic; the two-slot array and the
     * loops shape intermediate values and do not iterate over any input.
     */
    public int combinePair(int x, int y) {
        int[] temp = new int[2];
        int mixed = y ^ x ^ seed;
        int accum = 441916164;
        int idx = Integer.reverseBytes(mixed) ^ 0x1A571B04;
        int val = mixed ^ mixed - idx;
        temp[0] = (seed + idx) * 179;
        temp[1] = (val + val) * 95;
        // Each pass computes val - (val - temp[i]), which under wrapping arithmetic equals
        // temp[i]. After the loop, val therefore equals temp[1], that is (val + val) * 95 from
        // before the loop.
        for (int i = 0; i < temp.length; i++) {
            val -= (val - temp[i]);
        }
        int folded = val ^ 0x1A571B04;
        // Four rounds shift accum right by x's low five bits and fold the result back in; idx
        // keeps only the last round's value, accum + 3.
        for (int k = 0; k < 4; k++) {
            accum ^= (accum >> (x & 0x1f));
            idx = accum + k;
        }
        // - and + bind before ^, so this is (folded - folded) ^ folded ^ (rotateLeft(accum, 25) +
        // idx), which is 0 ^ folded ^ that sum.
        return folded - folded ^ folded ^ Integer.rotateLeft(accum, 25) + idx;
    }

    /**
     * Derives a and b from input and seed, applies one of several tweaks chosen by low bits of
     * their difference, and combines the results into one int.
     */
    public int scrambleValue(int input) {
        int q = seed ^ input;
        int a = 0x1A571D12 ^ Integer.reverseBytes(q);
        int b = a - seed + (a - a);
        // Subtraction binds before &, so mode is (a - q) & 3, always 0 to 3; for example, a - q =
        // 6 selects case 2.
        int mode = a - q & 3;
        switch (mode) {
            case 0:
                b -= Integer.rotateRight(b, input & 0x1f) - ((b | a) ^ b & 0x1a);
                break;
            case 1:
                a -= Integer.highestOneBit(seed) ^ a;
                break;
            case 2:
                a ^= ((a + a) * 775);
                break;
            case 3:
                b ^= Integer.reverse(b);
                break;
            default:
                a -= Integer.bitCount(input) ^ q ^ ((b | a) ^ b & 0xee);
        }
        // Expands to a + (bitCount(a) ^ b) under wrapping arithmetic, so q itself cancels out of
        // r.
        int r = q - (q - a - (Integer.bitCount(a) ^ b));
        // Parses as (rotateLeft(b, 5) + a) ^ r.
        return Integer.rotateLeft(b, 5) + a ^ r;
    }

    /**
     * Builds a new insertion-ordered map whose keys are pref, then the original key, then a hex
     * tag. The tag comes from state carried across entries, and values are copied in string form.
     * The input map is only read; a null map gives an empty map, and a null pref acts as no
     * prefix.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String pref) {
        int st = seed;
        int z = 441916718;
        int acc = Integer.bitCount(st) ^ 0x1A571D2E;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        final String pfx = (pref == null) ? "" : pref;
        // acc, z and st carry over from one entry to the next, so the same entries iterated in a
        // different order get different tags.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of throwing, and the
            // same holds for values below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            acc -= Integer.rotateLeft(z, seed & 0x1f) - (st ^ seed);
            z += Integer.rotateRight(acc, seed & 0x1f);
            st ^= (st | st) ^ st & 0x321 ^ (Integer.highestOneBit(acc) ^ acc);
            // + binds before &, so the case is (acc + seed) & 3; cases 0 to 2 are explicit and 3
            // falls to default.
            switch (acc + seed & 3) {
                case 0:
                    z -= acc - kh + seed * z;
                    break;
                case 1:
                    acc = ((acc | st) ^ acc & 0x28b) + (acc - z);
                    break;
                case 2:
                    st = (st + kh) * 425;
                    break;
                default:
                    z = (st >>> (kh & 0x1f)) + (acc ^ st);
            }
            // toHexString writes the unsigned value in lowercase without leading zeros, so the tag
            // is 1 to 8 hex digits long.
            String hex = Integer.toHexString(Integer.rotateLeft(z, 15) ^ st ^ acc);
            // If two entries produce the same combined key, put keeps the later value under the
            // earlier insertion position.
            out.put(pfx + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Starts from the result of mixValue on a freshly created MixHasher2, then runs three
     * conditional rounds and a final branch that combine it with seed.
     */
    public int mixValue(int in) {
        int base = new MixHasher2().mixValue(in);
        int mixed = seed ^ base;
        int a = 441916497;
        int r = Integer.reverse(mixed) ^ 0x1A571C51;
        int b = r + (r - base);
        for (int i = 0; i < 3; i++) {
            // >> keeps the sign, so a negative b stays negative after the shift; a only changes on
            // rounds where the shifted b reaches it.
            if (b >> (mixed & 0x1f) >= a) {
                a ^= seed * b;
            } else {
                b ^= seed * mixed - (mixed ^ a);
            }
        }
        int zero = a ^ a;
        // zero is a ^ a, always 0, and + binds before ^, so mix2 is mixed ^ (a ^ b).
        int mix2 = mixed ^ (a + (zero + zero) ^ b);
        int res = b * mix2;
        // The doubled, scaled mix2 wraps on overflow before it is compared with base, so either
        // branch can run for any sign of the input.
        if ((mix2 + mix2) * 821 > base) {
            res = res + ((b | b) ^ b & 0x281) + (b << (seed & 0x1f));
        } else {
            mix2 = mix2 * res + (Integer.reverseBytes(res) ^ res);
        }
        return Integer.rotateLeft(res, 19) ^ mix2 ^ b;
    }

    /**
     * Produces one long per element of the first 32 values as a running total. acc subtracts a
     * packed 64-bit value at each step, and out[i] records acc after step i, so out[i-1] - out[i]
     * is the packed value for element i.
     */
    public long[] accumulateLongs(int[] vals) {
        int base = seed;
        int m1 = 441916100;
        int a = Integer.reverse(base) ^ 0x1A571AC4;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // vals[i] enters only through its low five bits, used as a shift amount, so values
            // that differ by a multiple of 32, such as 1 and 33, drive the same step.
            m1 += (a ^ a << (vals[i] & 0x1f) | base) ^ base & 0x96;
            a = (m1 | base) ^ m1 & 0x2c8;
            // Four inner steps; the wrapped m1 * base < base test picks between resetting a from
            // base and pulling m1 down by a step-dependent amount.
            for (int step = 3; step >= 0; step--) {
                if (m1 * base < base) {
                    a = Integer.rotateLeft(base, base & 0x1f) + (seed + base) * 193;
                } else {
                    m1 -= (base >> (step & 0x1f)) + (base ^ step);
                }
            }
            // << binds before &, and & before ^, so the high 32 bits come from (rotateLeft(m1, 15)
            // + a) ^ base and the low 32 bits from m1 read as unsigned. The packed value goes
            // negative whenever bit 31 of the high part is set.
            acc -= (long) (Integer.rotateLeft(m1, 15) + a ^ base) << 32 ^ m1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes each of the first 64 characters into one of ten buckets and adds a weight there. The
     * array always has length 10 and is all zero for null or empty text.
     */
    public int[] bucketCounts(String text) {
        int b = seed;
        int a = Integer.reverse(b) ^ 0x1A571E0B;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (a + b) * 183;
            for (int ii = 4; ii > 0; ii--) {
                // Four passes per character, each folding ch and the pass number ii into b, so the
                // same character at a different position still moves b differently.
                b = b - (t - ch + (b + 441916939) * 381) + ii;
            }
            int u = t + (b - t);
            b = Integer.reverse(b) ^ 0x1A571E0B ^ (ch ^ b);
            a = u * u ^ (Integer.reverse(seed) ^ 0x1A571E0B);
            int h = Integer.rotateLeft(441916939, 31) + a ^ b;
            // Masking with MAX_VALUE clears the sign bit, so % 10 yields 0 to 9; a negative h
            // would otherwise give a negative index.
            int mod = (h & Integer.MAX_VALUE) % 10;
            // a & 3 is 0 to 3, so each character adds 1 to 4, and the bucket total lies between n
            // and 4n.
            out[mod] += ((a & 3) + 1);
        }
        return out;
    }

    /**
     * Returns min(max(n, 0), 64) longs from state advanced once per entry; for example, n = -5
     * gives an empty list and n = 100 gives 64 entries. n also enters a through seed ^ n, so two
     * lengths differ in content, not just size.
     */
    public List<Long> generateSequence(int n) {
        int a = seed ^ n;
        int x = 441916723;
        int b = Integer.reverse(a) ^ 0x1A571D33;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int t0 = a - b;
            int h0 = t0 ^ x;
            b = h0 + h0 * h0;
            a = t0 + (Integer.reverseBytes(seed) ^ t0);
            for (int step = 2; step > 0; step--) {
                // Two passes that compare b - a with the pass number 2, then 1; only an exact hit
                // updates x, otherwise b is rebuilt from a.
                if (b - a != step) {
                    b = (seed | a) ^ a & 0x1be ^ (Integer.reverseBytes(a) ^ a);
                } else {
                    x += a * a - ((seed | b) ^ b & 0x220);
                }
            }
            // Packs (rotateLeft(x, 19) - b) ^ a into the high 32 bits and x as unsigned into the
            // low 32 bits.
            long val = (long) (Integer.rotateLeft(x, 19) - b ^ a) << 32 ^ x & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Maps each of the first 32 inputs to an output int through c, d and a, which carry over
     * between elements, so out[i] depends on every earlier input as well as input[i].
     */
    public int[] mixArray(int[] input) {
        int d = seed;
        int c = 441916356;
        int a = Integer.reverseBytes(d) ^ 0x1A571BC4;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = input[i];
            int t = a - (a + seed) * 545;
            // The first branch runs unless d - val equals c exactly; only the else branch rewrites
            // d at this point.
            if (d - val != c) {
                t ^= (c + d) * 405 ^ (d ^ c);
                c -= (Integer.reverseBytes(val) ^ d) + (seed ^ t);
            } else {
                d = (t | seed) ^ t & 0xeb;
            }
            // shift is reused below both as a rotation distance and as the unsigned shift of h.
            int shift = t & 0x1f;
            int u = c - (Integer.rotateLeft(t, shift) ^ (Integer.reverse(d) ^ c));
            c = u ^ d + t - (u - d);
            // Runs exactly once per element.
            for (int j = 0; j < 1; j++) {
                int h = d - (t * c - (c - t));
                d = h + (Integer.rotateLeft(c, seed & 0x1f) ^ h >>> shift);
            }
            a = (t ^ Integer.highestOneBit(t) ^ ((c | d) ^ c & 0x239)) + ((d | d) ^ d & 0x2e0);
            // + and - bind before ^, so this is (rotateLeft(c, 24) - a) ^ d.
            out[i] = Integer.rotateLeft(c, 24) - a ^ d;
        }
        return out;
    }

    /**
     * Like findIndex, it scans at most 32 entries and returns the last index whose derived fin
     * equals target, or -1. Here the element v only enters through t in the inner loop.
     */
    public int findMatch(int[] arr, int target) {
        int m = seed ^ target;
        int t = 441916128;
        int s = Integer.bitCount(m) ^ 0x1A571AE0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateLeft(t, t & 0x1f);
            for (int li = 0; li < 4; li++) {
                // Four self-mixing rounds of s that depend on m but not on the current element.
                s -= (s | s) ^ s & 0x2c9 ^ s << (m & 0x1f);
            }
            int p = s - ((Integer.lowestOneBit(seed) ^ s) - (m ^ Integer.highestOneBit(seed)));
            int q = (seed | p) ^ p & 0x13b;
            s = p ^ q >> (p & 0x1f);
            int mix = q - ((t | s) ^ t & 0x53);
            // Three rounds; each compares a rotation of t with mix and advances one of the two, so
            // t absorbs v only on rounds where that rotation is below mix.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(t, seed & 0x1f) < mix) {
                    t += mix ^ v ^ t >>> (seed & 0x1f);
                } else {
                    mix += (mix ^ mix) + ((mix | t) ^ mix & 0x4f);
                }
            }
            // m carries into the next element's rounds, chaining the whole scan.
            m = mix ^ (mix * mix ^ ((t | t) ^ t & 0x1c5));
            int fin = Integer.rotateLeft(t, 27) - s ^ m;
            if (fin == target) best = i;
        }
        return best;
    }

    /**
     * Derives one int per element of the first 32 through chained state and then selection-sorts
     * the derived values. A null or empty array gives a zero-length result.
     */
    public int[] sortInts(int[] data, boolean asc) {
        int b = seed;
        int c = 441916136;
        int a = Integer.reverse(b) ^ 0x1A571AE8;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int ti = (seed + a) * 717 + (a >>> (c & 31));
            for (int j = 0; j < 4; j++) {
                int d = b - Integer.rotateLeft(b, b & 31);
                b = d - ((d + d) * 301 ^ ((c | d) ^ c & 0x337));
            }
            // << binds before &, so pick is (c << (b & 0x1f)) & 3; the default branch handles both
            // 2 and 3.
            int pick = c << (b & 0x1f) & 3;
            int uv;
            switch (pick) {
                case 0:
                    uv = ti - (v * b);
                    break;
                case 1:
                    uv = (ti + b) * 303;
                    break;
                default:
                    // & binds before ^, so each (x | y) ^ c & mask reads as (x | y) ^ (c & mask).
                    uv = (seed | c) ^ c & 0x2ce ^ ((c | seed) ^ c & 0x3c8) ^ ti;
            }
            c ^= ((b | b) ^ b & 0x156) ^ (b + seed) * 875;
            int h = c * b + (uv + c) * 181;
            a = (h | seed) ^ h & 0x349 ^ h;
            out[i] = Integer.rotateLeft(c, 10) - a ^ b;
        }
        // selection sort
        int index = 0;
        int len = n;
        // For each position, scans the rest of the array for the entry the flag's comparison
        // favors and swaps it into place. The swap also runs when minIdx equals index, which
        // leaves the array unchanged.
        while (index < len) {
            int minIdx = index;
            int j = index + 1;
            while (j < len) {
                // Only a strict comparison moves minIdx, so among equal values the first one found
                // is kept, though swaps can still reorder equal entries.
                if (asc ? (out[j] > out[minIdx]) : (out[j] < out[minIdx])) minIdx = j;
                j++;
            }
            int tmp = out[index];
            out[index] = out[minIdx];
            out[minIdx] = tmp;
            index++;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, closing a piece after a character
     * whenever two low bits of a state carried over from earlier characters are zero. Joining the
     * pieces gives back that prefix, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int t = seed;
        int y = 441916584;
        int x = Integer.reverseBytes(t) ^ 0x1A571CA8;
        String k = (text == null) ? "" : text;
        int n = Math.min(k.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = k.charAt(i);
            // t ^ t is 0, so p is t - y * t with wrapping overflow.
            int p = t - (y * t + (t ^ t));
            t = Integer.rotateLeft(x, p & 0x1f) ^ p * y;
            int w = x ^ (Integer.bitCount(c) ^ y);
            int s0 = c & 0x1f;
            // The character's low five bits choose the rotation, so the same state followed by
            // different characters can pick different cases.
            int no = Integer.rotateLeft(t, s0) & 3;
            switch (no) {
                case 0:
                    y = t - seed - (y << (t & 0x1f));
                    break;
                case 1:
                    t -= (y + w) * 781;
                    break;
                case 2:
                    t = Integer.highestOneBit(t) ^ w;
                    int qb = Integer.rotateRight(w, s0);
                    t -= qb;
                    break;
                default:
                    w -= ((t | t) ^ t & 0x397) - (w >> (seed & 0x1f));
            }
            int fin = w ^ (t ^ y);
            // fin ^ (fin ^ t) equals t, so x simply takes t's value.
            x = fin ^ (fin ^ t);
            b = b.append(c);
            // - binds before ^, so the test is ((rotateLeft(y, 13) - x) ^ t) & 3.
            if (((Integer.rotateLeft(y, 13) - x ^ t) & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Keeps trailing characters that never met a cut, so no input character is dropped.
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Multiplies each of the first 32 values by a factor derived from state and the value's own
     * bits. The factor is (k + 1) / (|a| + 1), with k from 0 to 127, so |out[i]| never exceeds 128
     * times |data[i]|; zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] data) {
        int u = seed;
        int v = 441916022;
        int a = Integer.reverseBytes(u) ^ 0x1A571A76;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern; for example,
            // 1.0 has an all-zero low word and contributes hb = 0.
            int hb = (int) Double.doubleToLongBits(data[i]);
            a = (Integer.reverseBytes(u) ^ a) + (a + a) * 389;
            v ^= (v << (seed & 0x1f)) + a * a;
            u -= (u >> (seed & 0x1f)) - (a + seed);
            // & 3 limits w0 to 0 to 3, so one of the four numbered cases runs.
            int w0 = (a ^ hb) & 3;
            switch (w0) {
                case 0:
                    a = v * a ^ a;
                    break;
                case 1:
                    u = u + a ^ ((seed | u) ^ u & 0x133);
                    break;
                case 2:
                    a = (seed + u ^ ((u | a) ^ u & 0x3bc)) ^ a;
                    break;
                case 3:
                    u ^= seed + a + (u + u);
                    break;
                default:
                    a += Integer.rotateRight(u, a & 0x1f) ^ Integer.rotateLeft(v, hb & 0x1f);
            }
            // Taking the absolute value as a double avoids the int overflow of negating
            // Integer.MIN_VALUE, and the + 1.0 keeps the divisor at least 1.
            out[i] = data[i] * (((Integer.rotateLeft(v, 13) ^ u ^ a) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x and seed with straight-line arithmetic and one branch; there are no loops or carried
     * state.
     */
    public int mixSingle(int x) {
        int q = seed ^ x;
        int b = Integer.reverseBytes(q);
        int a = 441916249;
        int t = q - (x * q ^ q >>> 25);
        // Under wrapping arithmetic t + (C - t - R) reduces to C - R, where R is the rotated
        // constant, so t depends only on seed after this line.
        t = t + (441916249 - t - Integer.rotateLeft(441916249, seed & 0x1f));
        // - binds before ^, so pos is (441916249 - seed) ^ (b ^ 0x1A571B59).
        int pos = 441916249 - seed ^ (b ^ 0x1A571B59);
        // lowestOneBit(0) is 0, so this is a plain signed comparison of the fixed constant with
        // pos.
        if ((Integer.lowestOneBit(0) ^ 0x1A571B59) <= pos) {
            t = Integer.rotateRight(pos, 25) ^ seed + pos;
        } else {
            a = 0x1A571B59 ^ 441916249 - pos;
        }
        return pos ^ (t ^ Integer.rotateLeft(a, 11));
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing one after a character when
     * the low bit of a mixed state is 0. Joining the pieces gives back that prefix.
     */
    public String[] splitEvery(String s) {
        int a = seed;
        int w = 441916624;
        int v = Integer.reverseBytes(a) ^ 0x1A571CD0;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int b = Integer.rotateRight(v, v & 31);
            int sh = w & 31;
            // >> binds before &, so d is (b >> sh) & 3; case 3 falls to default.
            int d = b >> sh & 3;
            switch (d) {
                case 0:
                    a ^= (w ^ b) - (seed + a);
                    break;
                case 1:
                    break;
                case 2:
                    Integer.rotateLeft(b, b & 0x1f);
                    break;
                default:
                    a = w + w - Integer.rotateRight(b, sh);
            }
            int f = a ^ a;
            v = b ^ a;
            // f is a ^ a, always 0, so w becomes seed after the first character and stays seed
            // from then on.
            w = f + (seed ^ f);
            buf.append(ch);
            // + binds before ^, so the test is ((rotateLeft(w, 3) + v) ^ a) & 1.
            if (((Integer.rotateLeft(w, 3) + v ^ a) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds up to 16 rows of up to 16 values into one long. Null rows are skipped, rows may differ
     * in length, and a null or empty grid returns the packing of the initial state.
     */
    public long digest2D(int[][] grid) {
        int x = seed;
        int y = 441916010;
        int w = Integer.bitCount(x) ^ 0x1A571A6A;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int lim = Math.min(row.length, 16);
            for (int j = 0; j < lim; j++) {
                // Reads each row from its last kept column back to column 0; for a row of 20
                // values, columns 15 down to 0 are read.
                int v = grid[i][lim - 1 - j];
                x = x - (x * w);
                if ((Integer.lowestOneBit(y) ^ y) < 4) {
                    y = y - (((w | y) ^ w & 0x1ff) - (Integer.reverseBytes(v) ^ x)) ^ x >> (w & 0x1f);
                } else {
                    w = w - (v * y ^ x * w);
                }
                // The shift count comes from y, which the previous branch may just have changed.
                w = w + (w << (y & 0x1f));
                int t = w + x;
                int pc = (t ^ Integer.bitCount(t)) + (Integer.reverseBytes(w) ^ x);
                y = pc - ((x + pc) * 863 + Integer.rotateLeft(x, w & 0x1f));
            }
        }
        // Packs rotateLeft(y, 28) ^ x ^ w into the high 32 bits and y as unsigned into the low 32
        // bits.
        return (long) (Integer.rotateLeft(y, 28) ^ x ^ w) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes. v does not change in the
     * loop, and t and w are recomputed only from v and seed, so every position is XORed with the
     * same mask. Calling it again with the same key2 and seed restores the input.
     */
    public byte[] transformBytes(byte[] data, int key2) {
        int v = key2 ^ seed;
        int w = Integer.bitCount(v) ^ 0x1A571ACD;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            Integer.rotateLeft(w, w & 31);
            int times = 4;
            while (times-- > 0) ;
            int t = (v + v) * 959;
            w = (t >>> (seed & 0x1f)) - Integer.rotateRight(t, seed & 0x1f);
            // The byte cast keeps the low 8 bits of ((rotateLeft(t, 28) - w) ^ v ^ b).
            out[i] = (byte) (Integer.rotateLeft(t, 28) - w ^ v ^ b);
        }
        return out;
    }

    /**
     * Returns min(max(n, 0), 64) packed longs like generateSequence, but mixes in a counter that
     * runs down from lim - 1 to 0.
     */
    public List<Long> generateTail(int n) {
        int q = seed ^ n;
        int y = 441916883;
        int r = Integer.reverse(q) ^ 0x1A571DD3;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int idx = lim - 1 - i;
            int t = y - (y ^ y);
            r -= (seed | t) ^ t & 0x248;
            for (int k = 0; k < 4; k++) {
                // q ^ q is 0, so t stays unchanged across the four passes, and only r is mixed
                // here.
                t -= q ^ q;
                r ^= Integer.bitCount(q) ^ q ^ ((q | t) ^ q & 0x1f1);
            }
            int cond = (Integer.reverse(q) ^ q);
            // Signed comparison with the descending counter idx; for example, with lim = 3 the
            // thresholds are 2, 1 and 0 in turn.
            if (cond <= idx) {
                q = (q + q) * 23 - (r + r);
            } else {
                r -= r - r ^ (r + r) * 415;
            }
            y = r ^ idx;
            // Packs (rotateLeft(y, 16) - r) ^ q into the high 32 bits and y as unsigned into the
            // low 32 bits.
            long valLong = (long) (Integer.rotateLeft(y, 16) - r ^ q) << 32 ^ y & 0xFFFFFFFFL;
            out.add(valLong);
        }
        return out;
    }

    /**
     * Hashes each of the first 64 characters into one of four buckets and adds a weight of 1 to 4
     * taken from b; the result always has length 4.
     */
    public int[] countBuckets4(String text) {
        String s = (text == null) ? "" : text;
        int a = seed;
        int c = 441916493;
        int b = Integer.bitCount(a) ^ 0x1A571C4D;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char d = s.charAt(i);
            int x = c - ((Integer.lowestOneBit(seed) ^ a) - (c - c));
            a += (x | b) ^ x & 0x14e ^ Integer.rotateLeft(b, a & 0x1f);
            int t0 = x + (Integer.highestOneBit(b) ^ b);
            b ^= t0 * t0 ^ t0 - a;
            c = t0 + (t0 - b);
            Integer.rotateRight(a, d & 0x1f);
            Integer.rotateLeft(b, c & 0x1f);
            Integer.bitCount(c);
            // a does not change inside this loop, and four XORs with the same value cancel in
            // pairs, so c leaves the loop as it entered.
            for (int j = 0; j < 4; j++) {
                c ^= seed * a;
            }
            // Clearing the sign bit keeps h % 4 in 0 to 3.
            int h = (Integer.rotateLeft(c, 6) ^ a ^ b) & 0x7fffffff;
            int mod = h % 4;
            buckets[mod] += ((b & 3) + 1);
        }
        return buckets;
    }

    /**
     * Same bucket scheme with eight buckets, using x, y and z, with weights of 1 to 4 taken from
     * z.
     */
    public int[] countBuckets8(String text) {
        String s = (text == null) ? "" : text;
        int x = seed;
        int y = 441916245;
        int z = Integer.reverse(x) ^ 0x1A571B55;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int k = y + ((y + z) * 165 ^ (seed + z) * 989);
            for (int j = 0; j < 4; j++) {
                z -= (x << (z & 0x1f)) - (x + k);
                x ^= x << (k & 0x1f) ^ Integer.rotateRight(x, j & 0x1f);
            }
            y = k - (x + z);
            x -= (seed + x) * 613 ^ y - x;
            for (int m = 4; m > 0; m--) {
                // A rotation of y must equal x exactly for z to change; otherwise y is advanced by
                // the pass number m.
                if (Integer.rotateRight(y, seed & 0x1f) == x) {
                    z ^= ((z | y) ^ z & 0x395) + Integer.rotateRight(y, ch & 0x1f);
                } else {
                    y = (y ^ m) + (y + m);
                }
            }
            z -= ((z | y) ^ z & 0x231) + (Integer.highestOneBit(z) ^ z);
            // + binds before ^, and the mask clears the sign bit so idx % 8 is 0 to 7.
            int idx = (Integer.rotateLeft(y, 23) + z ^ x) & Integer.MAX_VALUE;
            int mod = idx % 8;
            buckets[mod] += ((z & 3) + 1);
        }
        return buckets;
    }

    /**
     * Returns min(max(n, 0), 64) packed longs, mixing in a counter that runs down from lim - 1 to
     * 0.
     */
    public List<Long> generateList(int n) {
        int m = seed ^ n;
        int r = Integer.reverseBytes(m) ^ 0x1A571C6B;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int idx = lim - 1 - i;
            Integer.lowestOneBit(m);
            int t = r - (r + seed - m * idx);
            int u = t + m + (m + seed) * 961;
            r = t - (u - idx);
            int h;
            // & binds before ^, so the left side is (m | r) ^ (m & 0xbb), compared with r as
            // signed ints.
            if (((m | r) ^ m & 0xbb) > r) {
                h = ((r | r) ^ r & 0x2de) + (Integer.reverseBytes(idx) ^ r) ^ u;
            } else {
                h = Integer.rotateLeft(m, seed & 0x1f) + u;
            }
            for (int j = 2; j > 0; j--) {
                // m ^ m is 0 and j is 2 or 1, so this test is false on both passes and each pass
                // runs h += r * h.
                if ((m ^ m) >= j) {
                    h -= h + idx;
                } else {
                    h += r * h;
                }
            }
            int mix = Integer.highestOneBit(r) ^ r ^ h;
            // Packs rotateLeft(mix, 19) ^ m ^ r into the high 32 bits and mix as unsigned into the
            // low 32 bits.
            long val = (long) (Integer.rotateLeft(mix, 19) ^ m ^ r) << 32 ^ mix & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Folds the first 64 characters of text into one int together with seedParam and seed. Null
     * text counts as empty and returns a mix of the starting state only.
     */
    public int hashText(String text, int seedParam) {
        String s = (text == null) ? "" : text;
        int m = seedParam ^ seed;
        int c = 441916164;
        int b = Integer.bitCount(m) ^ 0x1A571B04;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // & binds before ^, and c ^ c is 0, so b grows by (m & 0xc5) ^ (m | seed).
            b += m & 0xc5 ^ (m | seed) ^ (c ^ c);
            int q = (b | ch) ^ b & 0x2f3;
            c -= (c + b) * 319;
            // The rotation distance comes from seed, and the low two bits of the rotated b pick
            // the case.
            switch (Integer.rotateLeft(b, seed & 0x1f) & 3) {
                case 0:
                    q += c << (c & 0x1f);
                    break;
                case 1:
                    q += (Integer.highestOneBit(ch) ^ q) + (b << (ch & 0x1f));
                    break;
                case 2:
                    b ^= b * c;
                    break;
                default:
                    c ^= Integer.rotateLeft(q, c & 0x1f);
            }
            // m carries into the next character, so each step depends on all earlier characters.
            m = q - (c << (c & 0x1f));
        }
        return Integer.rotateLeft(c, 15) - b ^ m;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|x| + 1), with k from 0 to 127, so |out[i]|
     * is at most 128 times |data[i]|.
     */
    public double[] scaleDoubleArray(double[] data) {
        int u = seed;
        int v = 441916807;
        int x = Integer.reverse(u) ^ 0x1A571D87;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the value's IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(data[i]);
            v ^= (Integer.reverseBytes(u) ^ x) + x * u;
            int w = Integer.rotateLeft(v, seed & 0x1f) + Integer.rotateLeft(u, v & 0x1f);
            u = (v << (w & 0x1f)) - (u & 0x3c ^ (seed | u));
            x = w - ((v | u) ^ v & 0x9b ^ (bits + w) * 729);
            // Subtraction binds before &, and x - x is 0, so mode is always 0 and case 0 is the
            // one that runs.
            int mode = x - x & 3;
            switch (mode) {
                case 0:
                    u -= (x + x) * 11;
                    break;
                case 1:
                    u = Integer.rotateRight(x, x & 0x1f) ^ u;
                    break;
                case 2:
                    u = Integer.reverseBytes(u) ^ v ^ u;
                    break;
                default:
                    x -= u + u;
            }
            out[i] = data[i] * (((Integer.rotateLeft(v, 21) + x ^ u) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Visits the first 64 characters from last to first and counts them into eight buckets; the
     * result always has length 8.
     */
    public int[] tallyChars(String text) {
        String s = (text == null) ? "" : text;
        int a = seed;
        int c = 441916562;
        int z = Integer.bitCount(a) ^ 0x1A571C92;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x = (ch + c) * 581 - (z << (z & 0x1f));
            a += Integer.rotateLeft(x, c & 0x1f) ^ x >> (seed & 0x1f);
            switch (c + a & 3) {
                case 0:
                    c = Integer.rotateLeft(c, x & 0x1f);
                    break;
                case 1:
                    x += a >> (a & 0x1f);
                    break;
                default:
                    a ^= x + c ^ (x ^ c);
                    break;
            }
            // z is always 0 from here on, so c -= z * c leaves c unchanged and each character adds
            // exactly 1, making the bucket total equal to n.
            z = x - x;
            c -= z * c;
            int h = Integer.rotateLeft(c, 12) + z ^ a;
            int idx = h & Integer.MAX_VALUE;
            int mod = idx % 8;
            buckets[mod] += ((z & 3) + 1);
        }
        return buckets;
    }

    /**
     * Returns running totals for the first 32 values: acc subtracts a packed long at each step and
     * out[i] is acc after element i.
     */
    public long[] accumulateDeltas(int[] arr) {
        int p = seed;
        int b = 441916974;
        int xor = Integer.reverse(p) ^ 0x1A571E2E;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            p ^= val * xor ^ xor >>> (val & 0x1f);
            int s = Integer.highestOneBit(xor) ^ b;
            xor = s ^ s - p - (b + b);
            // Low two bits of xor ^ b pick the case; 2 and 3 both take the default.
            switch ((xor ^ b) & 3) {
                case 0:
                    b = (p | p) ^ p & 0x254;
                    break;
                case 1:
                    p ^= (Integer.highestOneBit(seed) ^ b) - Integer.rotateLeft(b, b & 0x1f);
                    break;
                default:
                    b -= p * b;
            }
            // Packs (rotateLeft(b, 7) - xor) ^ p into the high 32 bits and b as unsigned into the
            // low 32 bits before subtracting.
            acc -= (long) (Integer.rotateLeft(b, 7) - xor ^ p) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one int per element of the first 32, then selection-sorts the derived values using
     * the flag's comparison.
     */
    public int[] selectionSortInts(int[] arr, boolean asc) {
        int q = seed;
        Integer.reverse(q);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            q -= Integer.rotateRight(441916474, 26);
            int f = (q >> (val & 0x1f)) + (441916474 >> (seed & 0x1f));
            Integer.bitCount(441916474);
            for (int k = 0; k < 2; k++) {
                // Both passes compute the same value from the same f, so q ends as (seed | f) ^ (f
                // & 0x134).
                q = (seed | f) ^ f & 0x134;
            }
            // f - (f - C - X) reduces to C + X, with X = (val | 0x1A571C3A) ^ 0x38, so out[i] is
            // (rotateLeft(C, 9) + C + X) ^ q.
            out[i] = Integer.rotateLeft(441916474, 9) + (f - (f - 441916474 - ((val | 0x1A571C3A) ^ 0x38))) ^ q;
        }
        for (int i = 0; i < n; i++) {
            int k = i;
            for (int j = i + 1; j < n; j++) {
                // A strict comparison keeps the first favored entry when values tie.
                if (asc ? (out[j] > out[k]) : (out[j] < out[k])) k = j;
            }
            int tmp = out[i];
            out[i] = out[k];
            out[k] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing a piece after a character
     * when bit 2 of a mixed state is clear. Joining the pieces gives back that prefix.
     */
    public String[] splitWords(String text) {
        String msg = (text == null) ? "" : text;
        int r = seed;
        int q = 441916972;
        int s = Integer.bitCount(r) ^ 0x1A571E2C;
        int n = Math.min(msg.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = msg.charAt(i);
            int mf = r << (seed & 0x1f);
            // Only an exact shifted value of 11 takes the first case; any other value mixes s
            // instead.
            switch (mf) {
                case 11:
                    r = r + (q ^ ch);
                    break;
                default:
                    s ^= (Integer.bitCount(s) ^ q) - (Integer.reverseBytes(s) ^ q);
            }
            q -= ((q | seed) ^ q & 0x296) - Integer.rotateRight(s, seed & 0x1f);
            int d = (r ^ (Integer.bitCount(q) ^ s) - (r + r)) + seed * q;
            // Two passes alternate s and d, so the character enters s twice per position.
            for (int j = 0; j < 2; j++) {
                s = s + (d + ch) * 553;
                d = seed + s;
            }
            r = d - Integer.rotateLeft(q, d & 0x1f);
            sb = sb.append(ch);
            int lv = Integer.rotateLeft(q, 6) ^ r ^ s;
            if ((lv & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes x into a few ints, then takes the greatest common divisor of two positive longs built
     * from x and y and XORs in the mixed state.
     */
    public long mixPairLong(int x, int y) {
        Integer.bitCount(x ^ y ^ seed);
        int base = 441916564;
        int g = 441916564 - x;
        int lim = 2;
        int rounds = 2;
        int t;
        int sh;
        // The body runs exactly twice: rounds goes from 2 to 1, then to 0, which ends the loop.
        do {
            t = base * g;
            sh = t & 0x1f;
            base += g << sh;
        } while (--rounds > 0);
        int u = base + ((g << (g & 0x1f)) + (t >> sh)) ^ t - t;
        for (int i = 0; i < lim; i++) {
            int f = u - ((t | t) ^ t & 0x61);
            u = f ^ (f + g) * 39;
        }
        int comb2 = g - (((t | g) ^ t & 0x1cb) - (g ^ x));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648, and the
        // + 1 makes both operands at least 1.
        long aj = Math.abs((long) x) + (comb2 & 0xFF) + 1L;
        long bj = Math.abs((long) y) + (u & 0xFF) + 1L;
        // Euclid's algorithm
        while (bj != 0L) {
            // Standard Euclid step; for example, aj = 12 and bj = 18 go to (18, 12), then (12, 6),
            // then (6, 0), leaving aj = 6.
            long tmp = aj % bj;
            aj = bj;
            bj = tmp;
        }
        return aj ^ (Integer.rotateLeft(u, 4) - t ^ comb2);
    }

    /**
     * Running totals over the first 32 values: out[i] is acc after subtracting the packed long for
     * element i.
     */
    public long[] accumulateChecksums(int[] data) {
        int q = seed;
        int f0 = 441916990;
        int r = Integer.bitCount(q) ^ 0x1A571E3E;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = f0 - (Integer.bitCount(q) ^ r);
            // >>> binds before &, so mf is (q >>> (seed & 0x1f)) & 3; 2 and 3 take the default.
            int mf = q >>> (seed & 0x1f) & 3;
            switch (mf) {
                case 0:
                    r += q * t;
                    break;
                case 1:
                    t -= (Integer.reverseBytes(t) ^ t) - (r + v) * 87;
                    break;
                default:
                    t ^= (Integer.highestOneBit(seed) ^ r) + (Integer.bitCount(t) ^ t);
            }
            // v enters here only as an unsigned shift distance, while case 1 uses its full value.
            int u = t - (t >>> (v & 0x1f) ^ q + r);
            r -= Integer.rotateLeft(u, r & 0x1f) + (u - u);
            f0 = Integer.rotateRight(u, r & 0x1f) ^ r * r;
            acc -= (long) (Integer.rotateLeft(f0, 22) - r ^ q) << 32 ^ f0 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int through three conditional rounds.
     */
    public int combineSalted(int x, int y) {
        int acc = y ^ x ^ seed;
        int a = Integer.reverseBytes(acc) ^ 0x1A571E3F;
        int b = 441916991 - x - (a - a) ^ acc;
        int fx = Integer.rotateRight(441916991, b & 0x1f) ^ 0x1A571E3F;
        int fy = b + seed;
        for (int i = 0; i < 3; i++) {
            // highestOneBit(i) is 0, 1 and 2 for i = 0, 1 and 2.
            int hb = Integer.highestOneBit(i) ^ a;
            if (hb < fy) {
                a = a + (Integer.lowestOneBit(fy) ^ fx);
            } else {
                fy = (fy | a) ^ a & 0xb7 ^ fx - i;
            }
        }
        // + binds before ^, so this is fy ^ (seed + fx) ^ rotateLeft(fx, 27) ^ a.
        return fy ^ seed + fx ^ Integer.rotateLeft(fx, 27) ^ a;
    }

    /**
     * Folds up to 16 rows of up to 16 values into one long, reading each row left to right and
     * skipping null rows.
     */
    public long digestMatrix(int[][] m) {
        int p = seed;
        int q = Integer.bitCount(p) ^ 0x1A571B30;
        int r = 441916208;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int lim = Math.min(row.length, 16);
            for (int j = 0; j < lim; j++) {
                int cur = m[i][j];
                p = r - q;
                int t = q + (p * seed - ((q | seed) ^ q & 0x106));
                q = t ^ ((t | p) ^ t & 0x2af) + (p + t) * 863;
                int u = r + q * cur;
                // & binds before ^, and the outer & 3 selects one of four cases.
                int no = ((q | p) ^ q & 0x23b) & 3;
                switch (no) {
                    case 0:
                        u += q ^ q;
                        break;
                    case 1:
                        p ^= (u + p) * 713 ^ u >>> (p & 0x1f);
                        break;
                    case 2:
                        p ^= Integer.rotateRight(q, seed & 0x1f);
                        break;
                    default:
                        p = (u + u) * 947;
                }
                int rl = q & 0x1f;
                int w;
                // Signed comparison of the rotated p with the current cell value picks how w is
                // formed.
                if (Integer.rotateLeft(p, rl) <= cur) {
                    u -= (seed ^ u) + (q << rl);
                    w = p ^ u;
                } else {
                    w = (u | q) ^ u & 0x344;
                }
                int d = u - w;
                r = d + ((d + p) * 353 - Integer.rotateLeft(d, seed & 0x1f));
            }
        }
        // Packs (rotateLeft(r, 8) - q) ^ p into the high 32 bits and r as unsigned into the low 32
        // bits.
        return (long) (Integer.rotateLeft(r, 8) - q ^ p) << 32 ^ r & 0xFFFFFFFFL;
    }

    /**
     * Produces one byte per input byte for the first 32. Unlike transformBytes, a, b2 and s carry
     * forward, so each output byte depends on all earlier bytes.
     */
    public byte[] mixBytes(byte[] b, int k) {
        int s = k ^ seed;
        int b2 = 441916434;
        int a = Integer.reverseBytes(s) ^ 0x1A571C12;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte val = b[i];
            int cnt = 4;
            // Four passes, with cnt seen as 3, 2, 1 and 0 inside the body.
            while (cnt-- > 0) {
                int cond = s + seed;
                if (cond == a) {
                    // s ^ (s ^ s) is s, so this branch leaves s unchanged.
                    s = s ^ (s ^ s);
                } else {
                    a -= ((s + cnt) * 247 - (a - b2));
                }
            }
            a ^= s ^ val;
            b2 = a + a;
            s ^= Integer.rotateLeft(a, seed & 0x1f) + (Integer.lowestOneBit(a) ^ a);
            out[i] = (byte) (Integer.rotateLeft(b2, 4) + a ^ s);
        }
        return out;
    }

    /**
     * Visits the first 64 characters from last to first and counts them into 14 buckets, adding 1
     * to 4 per character from c's low two bits.
     */
    public int[] tallyMod14(String input) {
        String x = (input == null) ? "" : input;
        int a = seed;
        int b = 441916702;
        int c = Integer.reverse(a) ^ 0x1A571D1E;
        int n = Math.min(x.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);
            int old = (seed ^ c) - (c >>> (b & 0x1f));
            int inner = (Integer.reverseBytes(ch) ^ old) - (Integer.reverse(old) ^ old);
            int needle = 1;
            // Runs once, with needle already 0 inside the body.
            while (needle-- > 0) {
                inner += inner - inner - (inner - ch);
                old -= (old + needle) * 49 - (a ^ a);
            }
            b = old >> (old & 0x1f) ^ (Integer.reverse(seed) ^ old) ^ old;
            int fold = inner ^ inner - seed;
            for (int m = 0; m < 4; m++) {
                int t = b + a;
                if (t * 781 < fold) {
                    fold ^= t * 173;
                } else {
                    b += (b >> (a & 0x1f)) + t;
                }
            }
            c = fold - (a - fold + (Integer.lowestOneBit(b) ^ a));
            int mk = Integer.rotateLeft(b, 3) + c ^ a;
            int idx = mk & Integer.MAX_VALUE;
            int mod = idx % 14;
            buckets[mod] += ((c & 3) + 1);
        }
        return buckets;
    }

    /**
     * Emits one character per input position, up to 64, each in the range 32 to 95, because the
     * masked value is 0 to 63 plus 32.
     */
    public String encodeChars(String text) {
        String t = (text == null) ? "" : text;
        int b = seed;
        Integer.reverse(b);
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        int a = 441916687;
        for (int i = 0; i < n; i++) {
            t.charAt(i);
            a ^= Integer.rotateRight(b, a & 0x1f);
            int m = seed * a;
            for (int k = 0; k < 2; k++) {
                a ^= (b + b) * 453;
                m += (seed ^ m) + (m + m);
            }
            sb.append((char) (((b ^ Integer.rotateLeft(a, 14) - m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 32 values from last to first and groups val ^ c under keys 0 to 13. The map
     * keeps keys in first-seen order, and each list in visit order.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIndices(int[] arr) {
        int a = seed;
        int b = 441916734;
        int c = Integer.bitCount(a) ^ 0x1A571D3E;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];
            int t = a + Integer.rotateRight(a, a & 0x1f);
            int u = seed + c;
            c = c ^ Integer.bitCount(b) ^ u;
            for (int lim = 3; lim > 0; lim--) {
                // Compares the wrapped product b * lim with c for lim = 3, 2 and 1.
                if (b * lim >= c) {
                    t -= (c ^ c) + (c - val);
                } else {
                    c += Integer.rotateRight(c, seed & 0x1f);
                }
            }
            int d = b - ((seed + t) * 875 + (t ^ c));
            a = t + (d - val);
            b = d ^ c + val + ((c | a) ^ c & 0x1fe);
            int idxHash = (Integer.rotateLeft(b, 15) - c ^ a) & Integer.MAX_VALUE;
            // The mask has already cleared the sign bit, so mod is 0 to 13.
            int mod = idxHash % 14;
            java.util.List<Integer> list = buckets.get(mod);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                buckets.put(mod, list);
            }
            list.add(val ^ c);
        }
        return buckets;
    }

    /**
     * Returns min(max(n, 0), 64) packed longs, with a counter running down from lim - 1 to 0.
     */
    public java.util.List<Long> generateSeries(int n) {
        int a = seed ^ n;
        int c = 441916785;
        int d = Integer.bitCount(a) ^ 0x1A571D71;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int idx = lim - 1 - i;
            int r = a - Integer.rotateRight(c, a & 0x1f);
            for (int j = 0; j < 2; j++) {
                // The condition binds as (d + d <= d); for example, d = 5 gives 10 > 5 and takes
                // the shift branch, while d = 0 takes c + idx.
                d ^= d + d <= d ? c + idx : d >>> (c & 0x1f);
            }
            d -= (idx + d) * 489 ^ (Integer.lowestOneBit(r) ^ d);
            c -= Integer.lowestOneBit(c) ^ d;
            a = r - r * r;
            long val = (long) (Integer.rotateLeft(c, 9) ^ a ^ d) << 32 ^ c & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and splits them into pieces, so each piece
     * and the piece order are reversed relative to the text. A cut happens when bits 0 and 2 of
     * the mixed value are both clear.
     */
    public java.util.List<String> splitList(String str) {
        String s0 = (str == null) ? "" : str;
        int a = seed;
        int c = 441916747;
        int b = Integer.reverse(a) ^ 0x1A571D4B;
        int n = Math.min(s0.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s0.charAt(n - 1 - i);
            b ^= Integer.rotateLeft(c, a & 0x1f);
            c = c + (b >>> (b & 0x1f)) + (seed + b ^ (Integer.reverseBytes(ch) ^ a));
            int passes = 1;
            while (passes-- > 0) {
                if (Integer.rotateRight(b, c & 0x1f) >= a) {
                    a ^= Integer.rotateRight(a, seed & 0x1f) + (b << (b & 0x1f));
                } else {
                    b += c * a;
                }
            }
            a -= c - ch + (c + c);
            sb = sb.append(ch);
            // & 5 tests bits 0 and 2; for example, a value ending in binary 010 gives 0 and closes
            // the piece.
            int u = (Integer.rotateLeft(c, 6) - b ^ a) & 5;
            if (u == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing one after a character when
     * bit 1 of a mixed value is clear.
     */
    public java.util.List<String> splitByBits(String text) {
        String txt = (text == null) ? "" : text;
        int a = seed;
        int c = 441916524;
        int b = Integer.bitCount(a) ^ 0x1A571C6C;
        int n = Math.min(txt.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);
            int strat = c * c & 3;
            switch (strat) {
                case 0:
                    Integer.rotateRight(c, a & 0x1f);
                    break;
                case 1:
                    c += Integer.rotateRight(c, c & 0x1f);
                    break;
                case 2:
                    a -= c + c;
                    break;
                default:
                    a ^= (b + a) * 147;
            }
            // a + c + (c - a) is 2 * c, so x0 does not depend on a.
            int x0 = a + c + (c - a);
            int x1 = c - (x0 + a);
            b = x0 ^ a * a;
            int x3 = x1 ^ (Integer.reverseBytes(seed) ^ x1);
            c = x3 ^ x3 >> (a & 0x1f);
            sb = sb.append(ch);
            int m = (Integer.rotateLeft(c, 30) + b ^ a) & 2;
            if (m == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Derives one int per element of the first 32 and then selection-sorts all of them, not just a
     * prefix, using the flag's comparison.
     */
    public int[] partialSort(int[] arr, boolean asc) {
        int a = seed;
        int c = 441916899;
        int b = Integer.bitCount(a) ^ 0x1A571DE3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int loop = 3;
            // Three passes mix a with b and c; a carries over to later elements.
            while (loop-- > 0) {
                int sh = b & 0x1f;
                a = a - ((a ^ c) + Integer.rotateRight(b, sh)) ^ (seed ^ c) + Integer.rotateRight(c, sh);
            }
            int tmp = b + (c - b + (b + b));
            b = tmp - (Integer.bitCount(v) ^ tmp) + (c ^ c ^ (seed ^ a));
            c = c + (v * c);
            out[i] = Integer.rotateLeft(c, 27) ^ a ^ b;
        }
        for (int i = 0; i < n; i++) {
            int k = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? (out[j] > out[k]) : (out[j] < out[k])) k = j;
            }
            int tmp = out[i];
            out[i] = out[k];
            out[k] = tmp;
        }
        return out;
    }

    /**
     * Groups v ^ b for the first 32 values under keys 0 to 7; the TreeMap returns keys in
     * ascending order, and each list keeps visit order.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIndicesSorted(int[] arr) {
        int a = seed;
        int c = 441916463;
        int b = Integer.reverse(a) ^ 0x1A571C2F;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = b - ((Integer.bitCount(c) ^ c) - seed * b);
            b = t + (c + t) * 855;
            for (int j = 0; j < 3; j++) {
                // & binds before ^, so the test is ((a | c) ^ (a & 0x3c7)) == a.
                if (((a | c) ^ a & 0x3c7) == a) {
                    c ^= c * v;
                } else {
                    a -= b ^ b ^ (Integer.reverse(b) ^ c);
                }
            }
            c = c * c ^ (a + b) * 105;
            a = a - (b ^ a);
            // b + c must equal v exactly for the else branch to run.
            if (b + c != v) {
                a = (a + ((c | v) ^ c & 0x2c6)) * c;
            } else {
                c ^= a;
            }
            int idx = (Integer.rotateLeft(c, 15) ^ a ^ b) & 0x7FFFFFFF;
            int mod = idx % 8;
            java.util.List<Integer> list = buckets.get(mod);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                buckets.put(mod, list);
            }
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing one when bits 1 and 2 of the
     * mixed value are both clear.
     */
    public String[] splitTokens(String s) {
        String str = (s == null) ? "" : s;
        int a = seed;
        int c = 441916373;
        int b = Integer.reverse(a) ^ 0x1A571BD5;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            b ^= (c + seed) * 901 - (c + b);
            int t = c - seed * b;
            int k = 3;
            while (k-- > 0) {
                a ^= Integer.highestOneBit(seed) ^ t;
                b = b + a - (b ^ Integer.lowestOneBit(seed));
            }
            c = t - seed * t;
            sb = sb.append(ch);
            int delim = Integer.rotateLeft(c, 6) ^ a ^ b;
            // 6 masks bits 1 and 2; for example, a value of 9 (binary 1001) passes and closes the
            // piece.
            if ((6 & delim) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds up to 16 rows of up to 16 values into one long, skipping null rows.
     */
    public long foldMatrix(int[][] mat) {
        int p = seed;
        int q = Integer.bitCount(p) ^ 0x1A571BDD;
        int r = 441916381;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int lim = Math.min(row.length, 16);
            for (int j = 0; j < lim; j++) {
                int v = mat[i][j];
                int t = p & 0x1f;
                r -= Integer.rotateRight(q, t) + (seed + p);
                for (int k = 3; k > 0; k--) {
                    // If the reversed p XOR q differs from k, r ^= r sets r to 0; the other branch
                    // subtracts from r.
                    if ((Integer.reverse(p) ^ q) != k) {
                        r ^= r;
                    } else {
                        r -= (Integer.highestOneBit(q) ^ q) + (seed ^ q);
                    }
                }
                int o = Integer.bitCount(seed) ^ r;
                int w = q ^ Integer.lowestOneBit(v) ^ o;
                if ((w ^ v) > r) {
                    r = (r ^ r + p - Integer.rotateRight(p, t)) + (seed + p);
                } else {
                    w += w >> (seed & 0x1f);
                }
                int ob = Integer.reverse(seed) ^ r;
                p = p - (Integer.reverse(v) ^ p ^ ob);
                q = w ^ r * w;
            }
        }
        // Packs (rotateLeft(r, 28) - q) ^ p into the high 32 bits and r as unsigned into the low
        // 32 bits.
        return (long) (Integer.rotateLeft(r, 28) - q ^ p) << 32 ^ r & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|s| + 1), with k from 0 to 127, so |out[i]|
     * stays within 128 times |vals[i]|.
     */
    public double[] scaleDoubleMix(double[] vals) {
        int p = seed;
        int q = 441916632;
        int s = Integer.reverse(p) ^ 0x1A571CD8;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int hb = (int) Double.doubleToLongBits(vals[i]);
            int t0 = q - (seed + s) * 413;
            int t = p & 0x1f;
            // + binds before ^, so u is ((t0 ^ rotateRight(s, t)) + s) ^ (s + hb).
            int u = (t0 ^ Integer.rotateRight(s, t)) + s ^ s + hb;
            s ^= (p | p) ^ p & 0x32f;
            q = (p + p) * 247 + (u * u + (u & 0x14a ^ (hb | u)) + (s - seed + (s >>> t)));
            out[i] = vals[i] * (((Integer.rotateLeft(q, 9) ^ p ^ s) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into v, w and z, then XORs them with the greatest common divisor of two
     * positive longs built from a and b.
     */
    public long hashPair(int a, int b) {
        int[] parts = new int[4];
        int v = a ^ b ^ seed;
        Integer.reverse(v);
        int u = Integer.rotateLeft(v, 23) + (v ^ a);
        int w = 441916631 - seed * 441916631;
        int t = u - (w * v + (Integer.bitCount(w) ^ u));
        int z = t - ((v >>> (t & 0x1f)) + (w + a));
        parts[0] = z * v;
        parts[1] = Integer.rotateLeft(z, v & 0x1f);
        parts[2] = v * a;
        parts[3] = Integer.reverseBytes(v) ^ v;
        // Folds each of the four parts into v in order; each step also shifts v by seed's low five
        // bits.
        for (int step = 0; step < parts.length; step++) {
            v = (v << (seed & 0x1f)) - (v & 0x125 ^ (parts[step] | v));
        }
        // Both operands are at least 1, and casting before Math.abs keeps Integer.MIN_VALUE
        // positive.
        long g1 = Math.abs((long) a) + (v & 0xFF) + 1L;
        long g2 = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm
        while (g2 != 0L) {
            // Euclid step; for example, g1 = 8 and g2 = 12 go to (12, 8), then (8, 4), then (4,
            // 0), leaving 4.
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        return g1 ^ (v ^ Integer.rotateLeft(w, 3) ^ z);
    }
}
