/*
 * Turns ints, longs, doubles, strings, string arrays, string maps and int matrices into
 * deterministic mixed outputs such as arrays, scalars, hex-tagged keys, chunk lists, histograms
 * and buckets. Each method copies the public seed field and some fixed constants into local
 * registers, walks its input once in order or in reverse, and updates those registers for each
 * element, so every output element depends on the elements before it. No method assigns seed or
 * salt, so equal arguments under an equal seed give equal results. Arrays are capped at 32
 * elements, strings at 64 characters and matrices at 16 by 16, and a null input is treated as
 * empty. mixForward also feeds its argument through HashMixer8 before mixing.
 */
package app.hash73;

import app.hash140.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}. Array and
 * string inputs are capped in length before they are processed.
 */
public final class HashMixer6 {
    /**
     * Assigned once by the constructor and final afterwards.
     */
    public final long salt;
    /**
     * Read by every method at call time, often several times per call, so changing it changes all
     * later results, and it must not change while a call runs if that call is to match an earlier
     * one.
     */
    public int seed = 420298;

    /**
     * Only sets salt; seed keeps its field initializer until a caller assigns it.
     */
    public HashMixer6() {
        salt = 936576620L;
    }

    /** Mixes up to 32 integers into a new array. */
    public int[] mixInts(int[] arr) {
        // state, x and y are the three registers carried across elements; x starts from a constant
        // and y mixes the popcount of seed into another constant.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 936577573;
        int y = bitCount ^ 0x37d30a25;
        // A null array gives an empty result, and longer arrays are truncated, so an input of
        // length 40 yields 32 outputs built from its first 32 elements.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Java binds * before +, & before ^ and ^ before |, so this xors three terms: (state |
            // x), (state & 0x1d6) and (state + x) * 343.
            x ^= (state | x) ^ state & 0x1d6 ^ (state + x) * 343;
            // state is rebuilt here from y and the current element v, so the input value first
            // enters the chain on this line.
            state = (Integer.highestOneBit(state - (y + v)) ^ y) - ((y | v) ^ y & 0x1dc);
            int rounds = 2;
            do {
                state ^= state * v - (x ^ x);
                x += x * state;
            } while (--rounds > 0);
            // Three more rounds fold x's popcount and the loop index into y and state;
            // lowestOneBit(j) is 0, 1 and 2 for j = 0, 1 and 2.
            for (int j = 0; j < 3; j++) {
                y -= (Integer.bitCount(x) ^ state) - ((state | v) ^ state & 0x319);
                state ^= Integer.lowestOneBit(j) ^ x;
            }
            // Because state, x and y carry over, res[i] depends on arr[0] through arr[i], and
            // changing one element changes that output and every later one.
            res[i] = Integer.rotateLeft(x, 13) ^ state ^ y;
        }
        return res;
    }

    /** Copies the map with each key extended by the prefix and a hex hash. */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        // k starts from the byte-reversed seed and is then chained from entry to entry, so each
        // suffix depends on the entries visited before it.
        int state = seed;
        int k = 0x37d30a42 ^ Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix is then treated as an empty string.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so the key text and its hashCode never
            // come from a null reference.
            String key = String.valueOf(e.getKey());
            // Only the low five bits of the key's hashCode are used, as a rotation amount of 0 to
            // 31.
            int rotated = Integer.rotateLeft(k, key.hashCode() & 0x1f);
            int rounds = 3;
            int h;
            // The body runs three times and h keeps the value from the last round; state is
            // changed in each round, so each round rotates by a different amount.
            do {
                h = Integer.rotateRight(rotated, state & 0x1f) - (seed + state);
                int sum = state + h;
                state -= sum + sum;
            } while (--rounds > 0);
            // The next entry's k comes from this entry's h and state, so the suffixes depend on
            // the map's iteration order.
            k = Integer.lowestOneBit(h) ^ state;
            // toHexString writes the unsigned value without leading zeros, so the suffix is 1 to 8
            // hex digits.
            String ek = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 11) - k ^ state);
            // If two entries build the same extended key the later value replaces the earlier one
            // while the key keeps its first insertion position; a null value is stored as "null".
            out.put(ek, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Spreads up to 64 characters of the text over five buckets. */
    public int[] histogramBuckets(String txt) {
        // Same register layout as the other mixers: state from seed, x a constant, y a constant
        // mixed with seed's popcount.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 936577042;
        int y = bitCount ^ 0x37d30812;
        if (txt == null) txt = "";
        // Only the first 64 characters are read; a null text acts as an empty one and gives five
        // zero buckets.
        int n = Math.min(txt.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(i);
            x -= (y + y) * 785;
            // Integer.bitCount(1) is 1, so that term just flips the low bit of state before the
            // product is xored in.
            int t = y ^ (Integer.bitCount(1) ^ state ^ (seed + x) * 615);
            int u = state ^ (c + t) * 437;
            // In two's complement u + (t - u) wraps back to t, so state becomes the bit-reversal
            // of t xored with t.
            state = Integer.reverse(u + (t - u)) ^ t;
            int w = state - t ^ state >> (x & 0x1f);
            y = w - ((seed ^ state) - (Integer.reverseBytes(w) ^ state));
            // Clearing the sign bit before % 5 keeps the index in 0 to 4, and each character adds
            // 1 to 4 from y's low two bits, so ten characters add between 10 and 40 in total.
            buckets[((Integer.rotateLeft(x, 15) ^ state ^ y) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return buckets;
    }

    /** Scrambles up to 32 integers into a new array. */
    public int[] scrambleInts(int[] d) {
        // No separate state register here; seed is read directly in each round.
        int bitCount = Integer.bitCount(seed);
        int x = 936576853;
        int y = bitCount ^ 0x37d30755;
        int n = d == null ? 0 : Math.min(d.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = d[i];
            int sum = x + y;
            // x becomes the sum x + y shifted right without sign by y's low five bits, so a shift
            // of 0 keeps the full sum.
            x = sum >>> (y & 0x1f);
            // Subtraction binds tighter than xor, so acc is sum ^ (sum - seed).
            int acc = sum ^ sum - seed;
            y ^= x * v - (Integer.bitCount(v) ^ y);
            for (int j = 0; j < 4; j++) {
                // Four rounds; when acc equals x + x the rotate branch runs instead of the
                // shift-xor branch.
                if (x + x != acc) {
                    acc ^= acc >>> (acc & 0x1f) ^ x >>> (x & 0x1f);
                } else {
                    acc -= Integer.rotateLeft(acc, y & 0x1f);
                }
            }
            // Each output folds a rotation of x into acc and y, and x and y carry over to the next
            // element.
            r[i] = acc ^ Integer.rotateLeft(x, 10) ^ y;
        }
        return r;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoubles(double[] v) {
        // y mixes the bit-reversed seed into a constant; state, x and y carry over from one
        // element to the next.
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 936576933;
        int y = reverse ^ 0x37d307a5;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so for 1.0, 2.0 or 0.5,
            // whose low 32 bits are zero, bits is 0 and only the registers vary.
            int bits = (int) Double.doubleToLongBits(v[i]);
            int q = x - ((x ^ x) + (Integer.lowestOneBit(x) ^ y));
            for (int j = 0; j < 3; j++) {
                y += Integer.rotateLeft(q, seed & 0x1f) ^ y + y;
                // state is multiplied and subtracted each round, so once state is zero it stays
                // zero for the rest of this loop.
                state -= y * state;
            }
            int p = state - y ^ q;
            int w = Integer.reverse(seed) ^ p;
            x = p ^ (state - bits ^ p + state);
            y = w - (w << (bits & 0x1f) ^ state + w);
            // The multiplier is 1 to 128 and the divisor is at least 1, so the sign of v[i] is
            // kept; zero stays zero, NaN stays NaN and infinities stay infinite; y is converted to
            // double before abs so Integer.MIN_VALUE gives 2147483648 rather than a negative
            // value.
            r[i] = v[i] * (((Integer.rotateLeft(x, 12) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return r;
    }

    /** Generates up to 64 numbers from the seed and the count. */
    public List<Long> expandSequence(int n) {
        // s mixes the requested count before clamping, so n = -5 and n = 0 start differently but
        // both return an empty list.
        int s = seed ^ n;
        Integer.reverseBytes(s);
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0 to 64, so n = 100 yields 64 values and any negative n yields
        // none.
        n = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n; i++) {
            Integer.rotateLeft(936577354, 10);
            int t = s + ((s | s) ^ s & 0x261);
            int u = t - (Integer.reverse(i) ^ t);
            int w = Integer.reverse(u) ^ 0x37d3094a;
            // s is chained across iterations, and the loop index enters only through
            // Integer.reverse(i) on the line above.
            s = u - ((w + 936577354) * 109 + (w ^ w));
            // & binds tighter than ^ and << tighter than &, so the low 32 bits of each value are
            // always the fixed constant and only the high 32 bits vary, taken from w xored with
            // the rotated constant and s.
            out.add(Long.valueOf(936577354 & 0xffffffffL ^ (long) (w ^ (Integer.rotateLeft(936577354, 3) ^ s)) << 32));
        }
        return out;
    }

    /** Running sums of values mixed from up to 32 integers. */
    public long[] cumulativeLongs(int[] c) {
        // y mixes the byte-reversed seed into a constant; acc holds the running total that every
        // output reports.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 936577441;
        int y = reverseBytes ^ 0x37d309a1;
        int n = c == null ? 0 : Math.min(c.length, 32);
        long[] r = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = c[i];
            // Each element first enters through y, via its bit-reversal and an or with state.
            y -= (Integer.reverse(v) ^ y) + ((state | v) ^ state & 0xe7);
            for (int j = 0; j < 2; j++) {
                x ^= y * x ^ state >> (x & 0x1f);
            }
            // The two-round loop above rewrites only x; t combines that x with y and state.
            int t = x - y * state;
            for (int j = 0; j < 2; j++) {
                // The test compares a masked mix of y and state against y; the first branch
                // changes t and the second resets state from seed and t.
                if (((y | state) ^ y & 0x227) < y) {
                    t -= t << (v & 0x1f) ^ state - state;
                } else {
                    state = (seed | t) ^ t & 0x235;
                }
            }
            x = t - t ^ state - y;
            // The mixed value puts (rotateLeft(x, 3) + y) ^ state in the high half and x
            // zero-extended in the low half, and acc adds it with silent long wraparound.
            acc += (long) (Integer.rotateLeft(x, 3) + y ^ state) << 32 ^ x & 0xffffffffL;
            // r[i] is the total of the first i + 1 mixed values, so r[0] is just the first value.
            r[i] = acc;
        }
        return r;
    }

    /** Copies the map with each key extended by the prefix and a hex hash. */
    public Map<String, String> digestMapKeys(Map<String, String> m, String prefix) {
        // k and v are carried across entries along with state, so each suffix depends on the
        // earlier entries.
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 936577616;
        int v = reverse ^ 0x37d30a50;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hashCode enters only through v, state's shift amount and lowestOneBit.
            int h = key.hashCode();
            int p = k - (state - k);
            int q = p ^ state + seed + (p - seed);
            int w = state ^ state * seed;
            // v * v can overflow, so the test is on the signed 32-bit product and a large v may
            // take either branch.
            if (v * v <= w) {
                v = v - ((q >>> (q & 0x1f)) - (Integer.reverse(seed) ^ q)) - (w >> (seed & 0x1f));
            } else {
                q += (v ^ q) - (q - w);
            }
            v -= v ^ h;
            // The arithmetic right shift of q by the hash's low five bits keeps q's sign.
            state = w + ((q >> (h & 0x1f)) - (Integer.lowestOneBit(h) ^ v));
            k = seed ^ state ^ (Integer.reverseBytes(v) ^ state);
            // The suffix is the unsigned hex of rotateLeft(k, 9) + v xored with state, 1 to 8
            // digits; duplicate extended keys overwrite earlier values.
            String ek = prefix + key + Integer.toHexString(Integer.rotateLeft(k, 9) + v ^ state);
            out.put(ek, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Folds up to 32 longs, last to first, into one value. */
    public long foldLongs(long[] v) {
        // x and y start from constants, y mixed with the byte-reversed seed; every element updates
        // x, y is only read and state is rebuilt at the end of each step.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 936576983;
        int y = reverseBytes ^ 0x37d307d7;
        // Only the first 32 elements take part, read from the end, so a 40-element array is read
        // from v[31] down to v[0].
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            int[] shifts = new int[3];
            long val = v[n - 1 - i];
            // Xoring the long with its upper half shifted down puts both 32-bit halves into one
            // int.
            int folded = (int) (val ^ val >>> 32);
            int p = state - (y - folded);
            int ys = y & 0x1f;
            // The three shift amounts are taken before the inner loop, so updating x in that loop
            // does not change them.
            shifts[0] = x >>> ys;
            shifts[1] = p ^ y;
            shifts[2] = Integer.rotateRight(x, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Only the low five bits of each entry in shifts are used as rotation amounts.
                x += Integer.rotateLeft(p, shifts[j] & 0x1f) + (p + p) * 327;
            }
            state = (p ^ (Integer.lowestOneBit(folded) ^ x ^ (ys ^ (y | p)))) - (x + x);
        }
        // With a null or empty array the result comes only from the starting registers and seed;
        // the high half is rotateLeft(x, 1) - y xored with state and the low half is x.
        return (long) (Integer.rotateLeft(x, 1) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /** Reduces up to 32 longs into one value. */
    public long reduceLongs(long[] v) {
        // Elements are read in order here, unlike foldLongs, so arrays with the same values in
        // reverse order usually give different results.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 936577125;
        int y = reverseBytes ^ 0x37d30865;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long val = v[i];
            // The long is reduced to an int by xoring its two halves.
            int folded = (int) (val ^ val >>> 32);
            // sq is y squared with 32-bit wraparound and feeds both state and y before y is
            // rewritten.
            int sq = y * y;
            state += ((x | state) ^ x & 0x37) + sq;
            y ^= y + seed - sq;
            int p = x + ((x | y) ^ x & 0x201);
            Integer.rotateRight(state, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds of y -= state - y; state is fixed during the loop.
                y -= state - y;
            }
            int q = p - ((state >> (folded & 0x1f)) + (Integer.bitCount(y) ^ state));
            // The element's folded bits enter x through their popcount and through the shift
            // amount of state on the line above.
            x = q - (Integer.bitCount(folded) ^ y ^ q - state);
        }
        // The high half is rotateLeft(x, 6) - y xored with state and the low half is x
        // zero-extended.
        return (long) (Integer.rotateLeft(x, 6) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /** Mixes a single integer with the seed. */
    public int mixInt(int value) {
        // x combines the seed and the input; q starts from the bit-reversed x mixed with a
        // constant.
        int x = seed ^ value;
        int reverse = Integer.reverse(x);
        int p = 936576630;
        int q = reverse ^ 0x37d30676;
        // The branch either rebuilds p from a rotation of x, or replaces q with a rotation of x by
        // the input's low five bits.
        if (x + value <= q) {
            int rotateRight = Integer.rotateRight(x, 22);
            p = rotateRight + (Integer.bitCount(seed) ^ rotateRight);
        } else {
            q = Integer.rotateLeft(x, value & 0x1f) ^ 0x6fa60cec;
        }
        int w = (Integer.reverseBytes(p) ^ p) + p * q;
        int z = x ^ w >>> (seed & 0x1f);
        int rounds = 1;
        // The loop body runs once, and rounds is already 0 inside it, so the xor with rounds in
        // the else branch uses 0.
        while (rounds-- > 0) {
            if (((q | w) ^ q & 0x25e) < z) {
                w = q ^ Integer.reverseBytes(z);
            } else {
                w ^= (seed + z) * 973 - (w ^ rounds);
            }
        }
        int t = w + q ^ w;
        int u = z + (value * t ^ seed * z);
        // Subtraction binds tighter than xor, so the result is (rotateLeft(t, 19) - q) ^ u.
        return Integer.rotateLeft(t, 19) - q ^ u;
    }

    /** Hashes up to 64 characters of a string together with a value. */
    public int hashString(String s, int value) {
        // x starts as value ^ seed and is updated for each character; h and k start from
        // constants, k mixed with the byte-reversed x.
        int x = value ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 936576726;
        int k = reverseBytes ^ 0x37d306d6;
        if (s == null) s = "";
        // Only the first 64 characters are hashed; a null or empty string returns a value built
        // from value and seed alone.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            x ^= (seed + x) * 967 + (Integer.bitCount(k) ^ k);
            int p;
            // The branch depends on k ^ h compared with x as signed ints; only the else branch
            // reads the character c directly.
            if ((k ^ h) >= x) {
                k ^= (k + seed) * 521 - (x + x);
                p = h ^ (x + seed) * 351 + (h - seed);
            } else {
                p = h ^ (c ^ h) + (Integer.bitCount(x) ^ x);
            }
            int q = p + x * x;
            k -= seed * x;
            Integer.rotateLeft(x, q & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three rounds fold x and q into k; k feeds the next character's branch test.
                k ^= k * x + (seed ^ q);
            }
            h = q ^ q - seed - (q - seed);
        }
        // The result is (rotateLeft(h, 17) - k) ^ x.
        return Integer.rotateLeft(h, 17) - k ^ x;
    }

    /** Mixes up to 32 integers and sorts the results, descending if asked. */
    public int[] sortHashedInts(int[] arr, boolean descending) {
        // y mixes the bit-reversed seed into a constant; state, x and y carry across elements
        // before the outputs are sorted.
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 936576659;
        int y = reverse ^ 0x37d30693;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            y -= x + state + (y >> (y & 0x1f));
            // The branch compares a scaled x with the raw element value, as signed ints with
            // overflow.
            if ((x + x) * 835 <= v) {
                state = (state ^ x) + (Integer.highestOneBit(seed) ^ y);
                x ^= y ^ state ^ state >>> (x & 0x1f);
            } else {
                y -= y - seed - (Integer.lowestOneBit(x) ^ state);
            }
            int p = x ^ (Integer.reverse(y) ^ state);
            x = state - (p ^ y << (p & 0x1f)) + Integer.rotateRight(state, state & 0x1f);
            // Each mixed value depends on the elements before it, since the registers carry over,
            // and the order is then changed by the sort that follows.
            out[i] = Integer.rotateLeft(x, 28) + y ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest remaining value, or the largest when descending, and
            // moves it to position i; 32 elements need at most 496 comparisons.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the first one found is kept;
                // with plain ints the final order is the same either way.
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            // When idx equals i the swap writes the same value back, which leaves the array
            // unchanged.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /** Hashes up to 64 characters of a string together with a value. */
    public int hashChars(String s, int value) {
        // x starts as value ^ seed; k mixes x's popcount into a constant, so value and seed also
        // reach k.
        int x = value ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 936576750;
        int k = bitCount ^ 0x37d306ee;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = h + (seed + x ^ (Integer.highestOneBit(k) ^ k));
            // q is x xored with the character; the signed test q <= c picks which register is
            // updated.
            int q = x ^ c;
            if (q <= c) {
                x += q;
                p += p * seed + (x - seed);
            } else {
                k -= p - c ^ x >>> (k & 0x1f);
            }
            int w = p ^ x * k;
            int shift = c & 0x1f;
            // The unsigned shift of k by the character's low five bits brings zero bits in from
            // the top, whatever k's sign.
            x += k >>> shift;
            Integer.rotateLeft(k, shift);
            for (int j = 0; j < 4; j++) {
                // Four rounds of w -= w + k; k is fixed during the loop.
                w -= w + k;
            }
            h = w - (Integer.bitCount(x) ^ w);
        }
        // The result is (rotateLeft(h, 5) - k) ^ x.
        return Integer.rotateLeft(h, 5) - k ^ x;
    }

    /** Maps up to 64 characters, last to first, to printable characters. */
    public String scrambleString(String s) {
        // state, x and y carry over from character to character, so each output character depends
        // on the input read so far.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 936577617;
        int y = reverseBytes ^ 0x37d30a51;
        if (s == null) s = "";
        // The output has one character per input character read, at most 64; a null or empty
        // string gives an empty string.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the first 64, so "abc" is processed as c, b, a.
            char ch = s.charAt(n - 1 - i);
            // The switch value is 0 to 3; values 2 and 3 both reach default, which sets y from
            // state and the character.
            switch ((Integer.reverse(state) ^ state) & 3) {
                case 0: x -= state - x; break;
                case 1: x -= y + x; break;
                default: y = state ^ ch;
            }
            state = y - ch - (Integer.lowestOneBit(y) ^ x);
            x -= x + state;
            for (int j = 0; j < 3; j++) {
                y ^= Integer.rotateRight(state, state & 0x1f) != y
                        ? (Integer.reverseBytes(state) ^ state) ^ (state ^ y)
                        : (state | state) ^ (state & 0x1ae);
            }
            // Six bits plus 32 give a code from 32 to 95, a printable ASCII character: 0 maps to a
            // space and 63 to an underscore.
            sb.append((char) (((Integer.rotateLeft(x, 27) ^ state ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] transformDoubles(double[] values) {
        // Only state and k are carried here; k mixes seed's popcount into a constant.
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x37d307e9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rounds = 2;
            while (rounds-- > 0) {
                // rounds is post-decremented, so the test sees 1 and then 0; the ternary compares
                // k + state with that value to pick the xor or the scaled seed term.
                state -= k + state <= rounds ? k ^ state : (seed + state) * 547;
            }
            int p = state + (state - bits);
            int q = (p << 9) + (936577001 >>> (p & 0x1f));
            state = p ^ (Integer.bitCount(q) ^ 0x37d307e9);
            // The ternary picks a rotation of state or a value taken from q, and the lowest-bit
            // term is added to it.
            k = (q - bits < q ? Integer.rotateRight(state, bits & 0x1f) : q ^ (q ^ q))
                    + (Integer.lowestOneBit(state) ^ 0x37d307e9 ^ state + state);
            // The multiplier is 1 to 128 and the divisor abs(k) + 1 is at least 1, so the sign of
            // each value is kept and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(936577001, 2) - k ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Counts up to 32 trimmed strings, each tagged with a hex digit. */
    public Map<String, Integer> countStrings(String[] arr) {
        // state, x and y carry across elements, so the tag added to a string depends on the
        // strings before it.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 936577299;
        int y = reverseBytes ^ 0x37d30913;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and later adds an empty string with a tag.
            int h = s == null ? 0 : s.hashCode();
            int p = x ^ ((y | y) ^ y & 0x29d);
            int q = state ^ y - h;
            Integer.reverseBytes(h);
            for (int j = 0; j < 3; j++) {
                // Three rounds add the same rotation of y, since y and q do not change inside the
                // loop.
                p += Integer.rotateRight(y, q & 0x1f);
            }
            x = p - ((Integer.reverse(p) ^ y) - (q << (h & 0x1f)));
            state = q - (h ^ q);
            // The tag is the low five bits as hex, 0 to 1f, so it is one or two characters; " a"
            // and "a" both trim to "a" and share a key when their tags match.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(x, 31) ^ state ^ y));
            // getOrDefault starts new keys at 0, so each key's count is the number of elements
            // that produced it; the LinkedHashMap keeps first-seen order.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /** Mixes a single integer with the seed. */
    public int mixFifth(int input) {
        // y mixes the input with the popcount of seed ^ input and a constant.
        int x = seed ^ input;
        int y = input ^ (Integer.bitCount(x) ^ 0x37d3078b);
        int z = x ^ x ^ y + 936576907;
        for (int i = 0; i < 3; i++) {
            // Three rounds of z ^= y + z; y is fixed during the loop.
            z ^= y + z;
        }
        int w = 457312 - (z - seed);
        // The result is y xored with a rotated constant and w, and w depends on z and seed.
        return y ^ (Integer.rotateLeft(936576907, 13) ^ w);
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] adjustDoubles(double[] values) {
        // y mixes the bit-reversed seed into a constant; state, x and y carry across elements.
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 936576808;
        int y = reverse ^ 0x37d30728;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int p = state ^ ((y | y) ^ y & 0x55) + x * seed;
            int q;
            // y * y wraps in 32 bits, so the comparison with x uses the overflowed signed product.
            if (y * y >= x) {
                q = x + y;
                y += q << (seed & 0x1f);
            } else {
                // In this branch the element's low 32 bits enter q; in the other branch they do
                // not affect this element's registers.
                q = x ^ ((bits | y) ^ y & 0xce ^ p - x);
            }
            state = p + (y + p - (y - q));
            x = q + (state - seed);
            // The multiplier is 1 to 128 and the divisor abs(y) + 1 is at least 1, so signs and
            // zeros are kept.
            out[i] = values[i] * (((Integer.rotateLeft(x, 8) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Combines up to 32 longs into one value. */
    public long combineLongs(long[] v) {
        // x and y start from constants, y mixed with the byte-reversed seed; state is replaced by
        // each element.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 936577549;
        int y = reverseBytes ^ 0x37d30a0d;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long val = v[i];
            int p = (y + x) * 709 + (y >> (y & 0x1f));
            y ^= (p + x) * 67 - Integer.rotateLeft(y, p & 0x1f);
            // The element enters only here, as its two halves xored together and then xored with
            // y.
            state = p ^ (Integer.lowestOneBit(p) ^ x) + ((int) (val ^ val >>> 32) ^ y);
            x = (x ^ ((state | y) ^ state & 0x35a)) + (y + 1) * 37;
        }
        // With no elements, state is still seed, so the result reflects only the starting
        // registers.
        return (long) (Integer.rotateLeft(x, 20) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /** Sorts up to 32 masked integers into eleven buckets. */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        // Only state and k carry over; k's next value depends only on its previous value.
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x37d307c5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap keeps bucket keys in ascending order, and buckets that receive no value are
        // absent.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] mixes = new int[3];
            int v = arr[i];
            mixes[0] = 936576965 + v;
            // The rotation amount for the constant comes from state's low five bits, so mixes[1]
            // changes as state changes.
            mixes[1] = Integer.rotateLeft(936576965, state & 0x1f);
            mixes[2] = seed ^ state;
            for (int j = 0; j < 3; j++) {
                state ^= k - mixes[j];
            }
            int p = state - Integer.rotateLeft(936576965, 5);
            int q = p + seed * p;
            int w = q ^ (Integer.bitCount(q) ^ 0x37d307c5 ^ (q + k) * 857);
            // The next k is a fixed constant shifted right by k's low five bits and then xored
            // with another constant, so the elements do not affect it.
            k = 936576965 >> (k & 0x1f) ^ 0x74fa5d99;
            state = w + ((w + w) * 269 - 936576965 * v);
            // Clearing the sign bit before % 11 keeps the bucket in 0 to 10.
            int bucket = ((Integer.rotateLeft(936576965, 12) - k ^ state) & 0x7fffffff) % 11;
            // The stored value is v ^ k with the k just updated, not the raw element; within a
            // bucket values keep input order.
            m.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ k);
        }
        return m;
    }

    /** Returns the last index whose mixed value equals the given value, or -1. */
    public int searchInts(int[] arr, int val) {
        // x starts from seed ^ val, so the same array gives different mixed values for different
        // targets.
        int x = seed ^ val;
        int reverse = Integer.reverse(x);
        int h = 936577527;
        int k = reverse ^ 0x37d309f7;
        // Only the first 32 elements are searched, so a match at index 40 is never reported.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            k -= (h + k) * 941;
            // p combines x, the element, k and rotations of h, and is then multiplied by 711 with
            // 32-bit wraparound.
            int p = (x - ((v + k) * 677 - Integer.rotateLeft(h, x & 0x1f)) + h) * 711
                    ^ Integer.rotateLeft(h, seed & 0x1f) ^ h;
            int rounds = 3;
            do {
                x = k << (k & 0x1f) ^ seed + p;
            } while (--rounds > 0);
            h = x - p;
            // A later match overwrites found, so the last matching index up to 31 is returned, or
            // -1 when none matches or the array is null or empty.
            if ((Integer.rotateLeft(h, 9) + k ^ x) == val) {
                found = i;
            }
        }
        return found;
    }

    /** Splits up to 64 characters, read last to first, into chunks. */
    public String[] splitReversed(String s) {
        // state, x and y carry over, and their mix decides after each character whether the chunk
        // ends.
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 936577613;
        int y = reverse ^ 0x37d30a4d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the first 64, so the chunks joined together give
            // that prefix reversed: "abc" gives pieces of "cba".
            char c = s.charAt(n - 1 - i);
            int p = y - y * y;
            int q = p - x;
            int w;
            if (((q | state) ^ q & 0x1aa) < q) {
                p ^= p >>> (q & 0x1f);
                w = (seed + p) * 877;
            } else {
                w = (p << (p & 0x1f)) - Integer.rotateLeft(p, state & 0x1f);
            }
            int z = q ^ w;
            state ^= (state + z) * 667;
            int rounds = 2;
            do {
                // The test is on seed + z as a signed int against 18, so it holds for small or
                // negative sums.
                if (seed + z <= 18) {
                    p ^= Integer.rotateLeft(p, state & 0x1f);
                } else {
                    state += p + z;
                }
            } while (--rounds > 0);
            y = p + (Integer.reverse(seed) ^ z);
            x = z + (seed + z);
            sb.append(c);
            // Masking with 5 tests bits 0 and 2; the chunk is closed when both are zero.
            if (((Integer.rotateLeft(x, 1) - y ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // A trailing partial chunk is kept, so no character is dropped and no chunk is empty.
        if (sb.length() > 0) out.add(sb.toString());
        // An empty or null input gives an empty array, not an array holding an empty string.
        return out.toArray(new String[out.size()]);
    }

    /** Returns the last index whose mixed value equals the given value, or -1. */
    public int findIndex(int[] arr, int val) {
        // x starts from seed ^ val; h and k carry over, so each mixed value depends on its
        // position rather than on the element.
        int x = seed ^ val;
        int bitCount = Integer.bitCount(x);
        int h = 936577436;
        int k = bitCount ^ 0x37d3099c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // The switch value is 0 to 3; values 2 and 3 both run the default case, which updates
            // k.
            switch ((Integer.reverse(h) ^ k) & 3) {
                case 0: x = x >>> (h & 0x1f) ^ (Integer.reverse(seed) ^ h); break;
                case 1: x *= h; break;
                default: k -= (k + k) * 623 + (Integer.reverse(h) ^ k);
            }
            h ^= (h | k) ^ h & 0x2c0;
            // shift is a signed sum; only its low five bits are used as a shift amount further
            // down.
            int shift = ((x | h) ^ x & 0x2e0) + (x >> (x & 0x1f));
            k ^= Integer.rotateLeft(h, h & 0x1f) - k * h;
            Integer.rotateLeft(k, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three rounds of h ^= h * h ^ (seed + k); xor binds looser than + and *, so the
                // mixed term is h * h xored with seed + k.
                h ^= h * h ^ seed + k;
            }
            x = (h >> (shift & 0x1f)) - ((k | h) ^ k & 0x4a);
            // The array's elements are never read, so for a given seed and target the result
            // depends only on the array's length, up to 32; the last match wins and -1 means none.
            if ((Integer.rotateLeft(h, 6) ^ x ^ k) == val) {
                found = i;
            }
        }
        return found;
    }

    /** Mixes up to 32 longs into one value. */
    public long mixLongs(long[] arr) {
        // Only state and k carry over; k mixes the bit-reversed seed into a constant.
        int state = seed;
        int k = Integer.reverse(state) ^ 0x37d30725;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // The long is folded into an int by xoring its two halves.
            int h = (int) (v ^ v >>> 32);
            // The comparison uses the wrapped product, so whether k is adjusted depends on 32-bit
            // overflow.
            if ((936576805 + k) * 973 < 936576805) {
                k -= state - seed - (state + state);
            }
            int p = state - (k - k ^ Integer.rotateRight(state, h & 0x1f));
            state = p + (936576805 * h - (k >> (p & 0x1f)));
            switch ((state ^ state) & 3) {
                case 0: state -= (state + k) * 147; break;
                case 1: k ^= Integer.rotateRight(k, seed & 0x1f) + h * k; break;
                case 2: k += 936576805 + state - (k >> (state & 0x1f)); break;
                default: state -= (0x37d30725 ^ seed) - (state - seed);
            }
        }
        // The low 32 bits of the result are always the fixed constant; only the high half depends
        // on k and state.
        return (long) (Integer.rotateLeft(936576805, 24) - k ^ state) << 32 ^ 936576805 & 0xffffffffL;
    }

    /** Running differences of values mixed from up to 32 integers. */
    public long[] chainLongs(int[] arr) {
        // acc starts at 0 and each element's mixed value is subtracted from it.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 936576940;
        int y = reverseBytes ^ 0x37d307ac;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            x ^= Integer.bitCount(x) ^ y;
            for (int j = 0; j < 4; j++) {
                state += ((seed | state) ^ state & 0x3bb) + (y ^ state);
                // shift equals j, 0 to 3, for both the rotation of y and the arithmetic shift of
                // x.
                int shift = j & 0x1f;
                y += Integer.rotateRight(y, shift) - (x >> shift);
            }
            int p = state - (((x | state) ^ x & 0x3b9) + Integer.rotateLeft(state, state & 0x1f));
            state = p - (p ^ p);
            // + binds tighter than &, so the case is the low two bits of state + y, and the
            // element reaches the registers only through cases 0 and 1.
            switch (state + y & 3) {
                case 0: x = Integer.rotateLeft(x, val & 0x1f); break;
                case 1: y -= Integer.highestOneBit(val) ^ x ^ seed + state; break;
                case 2: x -= x * x; break;
                case 3: y += ((state | state) ^ state & 0x15a) + Integer.rotateLeft(state, y & 0x1f); break;
                default: x = val + state;
            }
            // out[0] is the first mixed value negated, and each later entry subtracts one more,
            // with long wraparound.
            acc -= (long) (Integer.rotateLeft(x, 23) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Combines two integers with the seed. */
    public int combineInts(int a, int b) {
        // a and b enter x symmetrically, but a is used again alone in u, so swapping the arguments
        // usually changes the result.
        int x = b ^ a ^ seed;
        int t = Integer.reverse(x) ^ 0x37d30814;
        Integer.rotateLeft(t, seed & 0x1f);
        // Three rounds xor the same term into x, since t and seed do not change inside the loop.
        for (int i = 0; i < 3; i++) {
            x ^= seed * 936577044 - ((t | 0x37d30814) ^ t & 0x10c);
        }
        int u = t - (a + 936577044 + (936577044 + t) * 317);
        int p;
        // The else branch runs only when x - u is exactly 13.
        if (x - u != 13) {
            p = 936577044 + x * 936577044;
            x += Integer.rotateRight(p, u & 0x1f);
        } else {
            p = (x << (seed & 0x1f)) - (936577044 + u);
        }
        int q = p + (Integer.bitCount(seed) ^ p);
        int shift = x & 0x1f;
        Integer.rotateRight(q, shift);
        int w = u << (seed & 0x1f);
        // The result is rotateLeft(rotateRight(x, shift) ^ w, 8) xored with x and u.
        return Integer.rotateLeft(Integer.rotateRight(x, shift) ^ w, 8) ^ x ^ u;
    }

    /** Mixes a value pre-hashed by {@link HashMixer8} with the seed. */
    public int mixForward(int count) {
        // The count is first passed through a new HashMixer8's mixValue, and only that result is
        // used below.
        int mod = new HashMixer8().mixValue(count);
        int q = seed ^ mod;
        int t = Integer.reverse(q) ^ 0x37d30830;
        for (int i = 0; i < 2; i++) {
            // Two rounds either rotate t by q's low bits or add a rotation of q to q, depending on
            // a signed comparison.
            if ((Integer.lowestOneBit(t) ^ 0x37d30830) >= q) {
                t = Integer.rotateRight(t, q & 0x1f);
            } else {
                q += Integer.rotateRight(q, seed & 0x1f);
            }
        }
        int pow = (t + mod) * 803;
        int diff = t ^ pow + mod;
        int shifted = diff >> (mod & 0x1f);
        int r = shifted ^ t * seed + (t + t) + shifted;
        // The first branch runs only when (r + seed) * 321 wraps to exactly 1; otherwise r is
        // xored with the lowest set bit of diff.
        if ((r + seed) * 321 == 1) {
            diff += r ^ diff;
            pow += seed * r - Integer.rotateLeft(r, pow & 0x1f);
        } else {
            r ^= Integer.lowestOneBit(diff);
        }
        // Subtraction binds tighter than xor, so the result is r ^ (rotateLeft(pow, 27) - diff).
        return r ^ Integer.rotateLeft(pow, 27) - diff;
    }

    /** Counts up to 32 trimmed strings, each tagged with a hex digit. */
    public Map<String, Integer> tallyStrings(String[] arr) {
        // state, x and y carry across elements, so the tag added to each string depends on its
        // position and the strings before it.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 936577101;
        int y = reverseBytes ^ 0x37d3084d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and adds an empty string with a tag.
            int h = s == null ? 0 : s.hashCode();
            int p = y ^ state >>> (x & 0x1f);
            int q = state ^ (Integer.lowestOneBit(h) ^ p);
            y = p - (p * p - (q << (p & 0x1f)));
            for (int j = 0; j < 3; j++) {
                // Three rounds feed q into the shift amount for y and y back into q.
                q ^= (q | h) ^ q & 0x32c ^ x - y;
                y = (q << (y & 0x1f)) - (y & 0x14 ^ (y | x));
            }
            // Both parts are taken before the loop, so the updates to x do not change them.
            int[] parts = new int[2];
            x ^= Integer.rotateLeft(x, q & 0x1f) + (y >> (seed & 0x1f));
            parts[0] = (q + h) * 19;
            parts[1] = q + x;
            for (int j = 0; j < 2; j++) {
                x += (parts[j] + y) * 663;
            }
            state = ((x | y) ^ x & 0x10b) - (h + x) * 83;
            // The tag is the unsigned low five bits as hex, 0 to 1f; equal trimmed strings with
            // equal tags share a key and their count grows.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 8) ^ state ^ y) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /** Running sums of values mixed from up to 32 integers. */
    public long[] accumulateLongs(int[] arr) {
        // acc starts at 0 and every output is a running total of the mixed values.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 936577491;
        int y = reverseBytes ^ 0x37d309d3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] r = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                // The test compares x - j with j as signed ints, so a negative x always takes the
                // else branch.
                if (x - j > j) {
                    state ^= state + x;
                } else {
                    state += seed * state;
                }
            }
            int p;
            // (y ^ state) == state holds exactly when y is 0; only then does the element reach x
            // and y directly.
            if ((y ^ state) == state) {
                x ^= (x >>> (v & 0x1f)) - v * y;
                y += x;
                p = seed * state;
            } else {
                p = (seed + y) * 933 - (Integer.highestOneBit(y) ^ state);
            }
            int q = y - p;
            x += x * q;
            y = q + (q - x - (seed + x));
            state += y * y + (state - y);
            // The value added is rotateLeft(x, 14) ^ state ^ y in the high half and x
            // zero-extended in the low half, with long wraparound.
            acc += (long) (Integer.rotateLeft(x, 14) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            r[i] = acc;
        }
        return r;
    }

    /** Blends two integers with the seed. */
    public int blendInts(int a, int b) {
        // a and b enter x symmetrically, but a also sets q and the rotation amount, so swapping
        // the arguments usually changes the result.
        int x = b ^ a ^ seed;
        int t = Integer.reverseBytes(x) ^ 0x37d3073f;
        int u = t + (936576831 + seed) * 271;
        int p = u & 0x1a1 ^ (seed | u) ^ 0x37d3073f;
        int q = Integer.highestOneBit(a) ^ p;
        int w = x + (Integer.rotateRight(q, a & 0x1f) ^ q + p);
        int z = w + (((q | w) ^ q & 0x205) + Integer.rotateLeft(w, q & 0x1f));
        int rounds = 3;
        do {
            // Without wraparound p + z < z holds when p is negative; overflow can reverse that.
            if (p + z < z) {
                q -= seed + p - q * q;
            } else {
                z += (p + p) * 21 + (p - q);
            }
        } while (--rounds > 0);
        Integer.rotateLeft(p, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            z ^= p - p + (z ^ z);
        }
        // The result is (rotateLeft(p, 6) - q) ^ z.
        return Integer.rotateLeft(p, 6) - q ^ z;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] weightDoubles(double[] values) {
        // No state register here; x and y carry from element to element and y mixes the
        // bit-reversed seed.
        int reverse = Integer.reverse(seed);
        int x = 936576699;
        int y = reverse ^ 0x37d306bb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int p = (x + y) * 773;
            int q = p + (p >>> (p & 0x1f));
            // y takes the element's low 32 bits through the shift amount of q.
            y = (y ^ x) - (q << (bits & 0x1f));
            int w = q ^ (y ^ y) + (bits + q);
            int rounds = 4;
            // rounds is post-decremented, so the body sees 3, 2, 1 and 0, which are also the
            // rotation amounts in the test.
            while (rounds-- > 0) {
                if (Integer.rotateLeft(w, rounds & 0x1f) == y) {
                    y = Integer.rotateLeft(w, x & 0x1f);
                } else {
                    x -= (x + x) * 13 + w * w;
                }
            }
            x ^= x >>> (y & 0x1f);
            // The multiplier is 1 to 128 and the divisor abs(y) + 1 is at least 1, so each value's
            // sign is kept.
            out[i] = values[i] * (((w ^ Integer.rotateLeft(x, 1) ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Digests up to 32 longs, last to first, into one value. */
    public long digestLongs(long[] v) {
        // state and k carry over; elements are read from the end of the first 32.
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x37d309aa;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long val = v[n - 1 - i];
            int p = state ^ state * 936577450 - 1277601792;
            // The element enters only here, as its two halves xored together, added to k and
            // scaled.
            k = p - seed + (k + (int) (val ^ val >>> 32)) * 697;
            int q = p + (936577450 + p + (k ^ k));
            // The masked mix of k and q is compared with 31 as a signed int to choose which of q
            // or k is rebuilt.
            if (((k | q) ^ k & 0x39c) >= 31) {
                q = q - 914626 ^ (seed + 936577450) * 959;
            } else {
                k += (k + 936577450) * 391 ^ q - seed;
            }
            state = q ^ q + k;
        }
        // The low 32 bits of the result are always the fixed constant; the high half depends on k
        // and state.
        return (long) (Integer.rotateLeft(936577450, 5) + k ^ state) << 32 ^ 936577450 & 0xffffffffL;
    }

    /** Sorts up to 32 masked integers, last to first, into six buckets. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        // The LinkedHashMap lists buckets in the order they are first used, unlike bucketInts,
        // whose buckets are sorted.
        int state = seed;
        Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        // mark is rebuilt for every element and feeds the next element's v and the bucket choice.
        int mark = 936577411;
        for (int i = 0; i < n; i++) {
            // Elements are read from the end of the first 32, so a bucket's list holds values in
            // reverse input order.
            int val = arr[n - 1 - i];
            int v = Integer.lowestOneBit(state) ^ mark;
            state = Integer.bitCount(v) ^ v;
            int prod = v * state;
            int rounds = 2;
            do {
                // rounds is 2 and then 1 inside the body, and the else branch adds it to prod
                // before scaling.
                if ((prod ^ seed) < state) {
                    v -= (Integer.reverseBytes(val) ^ state) + (Integer.bitCount(v) ^ prod);
                } else {
                    v = (prod + rounds) * 591 ^ seed * prod;
                }
            } while (--rounds > 0);
            int p = prod - (v + v - (state - val));
            if (p - v < v) {
                p ^= Integer.lowestOneBit(seed);
                mark = Integer.rotateRight(v, seed & 0x1f) - Integer.rotateRight(state, v & 0x1f);
            } else {
                mark = v - (seed * state - state * state);
            }
            int q = p - (Integer.reverse(val) ^ mark ^ (p ^ mark));
            // Clearing the sign bit before % 6 keeps the index in 0 to 5.
            int idx = ((Integer.rotateLeft(mark, 15) + q ^ state) & 0x7fffffff) % 6;
            // The stored value is the element xored with q, not the element itself.
            m.computeIfAbsent(idx, key -> new ArrayList<>()).add(val ^ q);
        }
        return m;
    }

    /** Splits up to 64 characters into chunks. */
    public List<String> chunkString(String s) {
        // state, x and y carry over, and their mix decides after each character whether to close a
        // chunk.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 936577499;
        int y = reverseBytes ^ 0x37d309db;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = x & 0x1f;
            Integer.reverse(state);
            for (int j = 0; j < 3; j++) {
                y = (Integer.reverseBytes(state) ^ x) - ((y | state) ^ state & 0x2a);
            }
            // + binds tighter than &, so the case is the low two bits of x + c, and the character
            // picks which register changes.
            switch (x + c & 3) {
                case 0: x ^= (state + y) * 423; break;
                case 1: state -= x - state; break;
                case 2: state ^= x + y; break;
                default: state += (y + y) * 485 + (x << shift);
            }
            int p = y - (state - seed);
            y = p + (p >> (p & 0x1f));
            x ^= (state + c) * 295;
            state -= seed + state + (y + y);
            sb.append(c);
            // Masking with 6 tests bits 1 and 2; the chunk is closed when both are zero.
            if (((Integer.rotateLeft(x, 14) + y ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing chunk is kept, so the chunks joined together give the first 64 characters
        // in order, and an empty input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] rescaleDoubles(double[] d) {
        // y mixes the bit-reversed seed into a constant; state, x and y carry across elements.
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 936577513;
        int y = reverse ^ 0x37d309e9;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(d[i]);
            for (int j = 0; j < 2; j++) {
                // state + state == state holds only when state is 0, which is how state starts
                // when seed is 0.
                if (state + state == state) {
                    y += Integer.reverseBytes(y) ^ x;
                } else {
                    y ^= Integer.highestOneBit(y);
                }
            }
            x -= (x + y) * 497 ^ seed * y;
            int p = Integer.highestOneBit(x) ^ y;
            y -= (state ^ p - ((y | seed) ^ y & 0x3b7)) + x;
            // The arithmetic shift of x by the element's low five bits keeps x's sign.
            int q = x >> (bits & 0x1f);
            state = q + seed * q;
            // The multiplier is 1 to 128 and the divisor abs(y) + 1 is at least 1, so the signs
            // and zeros of the inputs are kept.
            out[i] = d[i] * (((Integer.rotateLeft(x, 13) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Copies the map with each key extended by the prefix and a hex hash. */
    public Map<String, String> signMapKeys(Map<String, String> m, String prefix) {
        // state, k and q carry over from entry to entry, so each suffix depends on the map's
        // iteration order.
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 936576756;
        int q = reverse ^ 0x37d306f4;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            for (int i = 0; i < 2; i++) {
                if ((state ^ state) == 1) {
                    q ^= seed + q + (q + state) * 811;
                } else {
                    q += state - seed + ((state | q) ^ state & 0xfd);
                }
            }
            // k is shifted left by its own low five bits, then xored with a rotation of state.
            state ^= k << (k & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
            k = (k + state) * 135 ^ q - seed;
            // The key text itself is never mixed in, so the suffix depends only on the entry's
            // position in the iteration; duplicate extended keys overwrite.
            String ek = prefix + key + Integer.toHexString(Integer.rotateLeft(k, 26) ^ state ^ q);
            out.put(ek, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes up to 32 integers and sorts the results, descending if asked. */
    public int[] sortIntArray(int[] arr, boolean descending) {
        // y mixes the byte-reversed seed into a constant; the registers carry over before the
        // sort.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 936576798;
        int y = reverseBytes ^ 0x37d3071e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Each element enters only as a shift amount, its low five bits, so inputs 3 and 35 at
            // the same position give the same output.
            int p = state - ((x >>> (arr[i] & 0x1f)) - (x + state) * 479);
            state = p ^ seed + p;
            y -= Integer.reverse(y) ^ x;
            for (int j = 0; j < 4; j++) {
                // Four rounds of state -= seed * x; x is fixed during the loop.
                state -= seed * x;
            }
            x = y << (x & 0x1f);
            // Outputs depend on all earlier elements because the registers carry over, and the
            // sort below then reorders them.
            out[i] = Integer.rotateLeft(x, 6) + y ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass moves the smallest remaining value, or the largest when descending, to
            // position i; ties keep the first one found.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /** Mixes two integers and folds in the gcd of two derived positive values. */
    public long gcdMix(int a, int b) {
        // x, y, z and w are derived from a, b and seed before the gcd step.
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x37d30840;
        int z = 0x37d30840 ^ (x * y ^ y << (y & 0x1f));
        int w = x ^ (x >> (a & 0x1f)) - (Integer.reverse(z) ^ z);
        int rounds = 1;
        // The body runs once with rounds already 0, so z is computed from w alone.
        while (rounds-- > 0) {
            w = (w ^ w) + ((seed | w) ^ w & 0x215);
            z = (w + rounds) * 255 ^ w * w;
        }
        int prod = y * z;
        int u = z - (w * w + ((w | prod) ^ w & 0xfc));
        for (int i = 0; i < 4; i++) {
            // Four rounds update w by a shifted prod and a scaled a, and u's highest set bit is
            // toggled in each round.
            w -= (prod >> (seed & 0x1f)) - (w + a) * 851;
            u ^= Integer.highestOneBit(u);
        }
        int t = u ^ (seed ^ u) - w * w;
        // The int is widened to long before abs, so Integer.MIN_VALUE gives 2147483648; adding the
        // masked bits plus 1 keeps g and h at least 1, so the loop below never divides by zero.
        long g = Math.abs((long) a) + (w & 0xff) + 1L;
        long h = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (h != 0L) {
            // For g = 13 and h = 19 the pairs go (19, 13), (13, 6), (6, 1), (1, 0), leaving g = 1.
            long rem = g % h;
            g = h;
            h = rem;
        }
        // The int expression is sign-extended to long before the xor, so a negative value sets all
        // upper 32 bits of the result.
        return g ^ (w ^ Integer.rotateLeft(t, 7) ^ prod);
    }

    /** Splits up to 64 characters, read last to first, into chunks. */
    public List<String> splitOnMask(String s) {
        // state, x and y carry over, and their mix decides after each character whether to close a
        // chunk.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 936576781;
        int y = bitCount ^ 0x37d3070d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the first 64, so the chunks joined together give
            // that prefix reversed.
            char c = s.charAt(n - 1 - i);
            int p = x - y;
            Integer.bitCount(x);
            Integer.reverseBytes(state);
            for (int j = 0; j < 4; j++) {
                state -= x ^ x;
            }
            y = p + (p * state - (state + x));
            x += x - y - y * y;
            state ^= (Integer.bitCount(seed) ^ state) + (x >>> (state & 0x1f));
            sb.append(c);
            // Masking with 2 tests bit 1 alone; the chunk is closed when it is zero.
            if (((Integer.rotateLeft(x, 12) - y ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing chunk is kept, so no character is lost; empty or null input gives an empty
        // list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Mixes a single integer with the seed. */
    public int mixSecond(int v) {
        // x combines seed and the input; y mixes x's popcount into a constant.
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x37d3078d;
        int p = x - ((x ^ v) - (936576909 >>> (v & 0x1f)));
        int q = y + (y * p - (Integer.highestOneBit(936576909 + (936576909 >> (p & 0x1f))) ^ y));
        int w = Integer.reverse(q) ^ p;
        int t = p + (w - q * seed);
        int u = t + seed + (t - seed);
        int rounds = 4;
        while (rounds-- > 0) {
            // rounds is post-decremented, so the test compares t with 3, 2, 1 and 0 as rounds goes
            // down.
            if (t - rounds < 26) {
                t -= Integer.rotateLeft(t, q & 0x1f) ^ t - q;
            } else {
                t += (seed ^ u) - Integer.rotateLeft(u, u & 0x1f);
            }
        }
        // * binds tighter than &, so the case is the low two bits of q * v, one of cases 0 to 3.
        switch (q * v & 3) {
            case 0: q ^= Integer.highestOneBit(seed) ^ u; break;
            case 1: q -= v + q; break;
            case 2: t -= (seed + q) * 65 ^ t << (q & 0x1f); break;
            case 3: q ^= q * t; break;
            default: u -= (u + u) * 545;
        }
        // The result is (rotateLeft(u, 18) - q) ^ t.
        return Integer.rotateLeft(u, 18) - q ^ t;
    }

    /** Mixes a single integer with the seed. */
    public int mixThird(int x) {
        // v combines seed and the input; k mixes the byte-reversed v into a constant.
        int v = seed ^ x;
        int k = Integer.reverseBytes(v) ^ 0x37d308df;
        int p = ((0x37d308df | seed) ^ 0xd0) - ((Integer.reverse(k) ^ v) + (Integer.highestOneBit(k) ^ v));
        int q = p ^ v * seed;
        int rounds = 2;
        // The case is the low two bits of k ^ q, 0 to 3, and the case chosen decides how k is
        // rebuilt before t is formed.
        switch ((k ^ q) & 3) {
            case 0:
                k = Integer.highestOneBit(x) ^ q;
                k ^= (x | v) ^ v & 0x324;
                break;
            case 1: k ^= v + q; break;
            case 2: k <<= seed & 0x1f; break;
            case 3: k += (x | v) ^ v & 0x33d ^ k - v; break;
            default: q ^= v;
        }
        int t = seed ^ q ^ k;
        // The body runs with rounds at 1 and then 0, so the last xor term of q is q * 1 and then q
        // * 0.
        while (rounds-- > 0) {
            v ^= t - v + (t ^ q);
            q ^= q * q ^ q * rounds;
        }
        // + binds tighter than ^, so the result is v xored with the sum of rotateLeft(q, 24) and
        // the t term.
        return v ^ Integer.rotateLeft(q, 24) + (t ^ (v << (v & 0x1f) ^ v >> (t & 0x1f)));
    }

    /** Digests up to 16 by 16 cells of a matrix into one value. */
    public long digestMatrix(int[][] m) {
        // Only state and k carry over, from cell to cell across rows, so cell order matters.
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x37d307f1;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            // Null rows are skipped and rows may differ in length; each row is capped separately
            // at 16 cells.
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                int p = state << (v & 0x1f);
                k ^= (k + v) * 791;
                state = p - (Integer.bitCount(v) ^ p ^ 936577009 + k);
                // The case is the low two bits of v + state, and it decides whether state or k is
                // updated after the cell is mixed in.
                switch (v + state & 3) {
                    case 0: state ^= Integer.lowestOneBit(state) ^ k; break;
                    case 1: k ^= 936577009 - state; break;
                    case 2: state -= (seed + state) * 231 + 936577009 * state; break;
                    default: k -= k - 936577009 ^ (state + 936577009) * 565;
                }
            }
        }
        // The low 32 bits of the result are always the fixed constant; the high half depends on k
        // and state.
        return (long) (Integer.rotateLeft(936577009, 1) - k ^ state) << 32 ^ 936577009 & 0xffffffffL;
    }

    /** Counts up to 32 trimmed strings, each tagged with a hex digit. */
    public Map<String, Integer> countTrimmed(String[] arr) {
        // state, x and y carry across elements, so each string's tag depends on its position and
        // the strings before it.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 936577436;
        int y = reverseBytes ^ 0x37d3099c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Only the low five bits of each string's hashCode are used, as the shift amount, and
            // a null element counts as hash 0.
            int p = y + (y >>> ((s == null ? 0 : s.hashCode()) & 0x1f));
            x = (x + p) * 25;
            y = p ^ p - x + p * state;
            // The comparison is signed, and both branches update the registers that form the tag.
            if (Integer.rotateRight(y, x & 0x1f) >= state) {
                x -= (y | y) ^ y & 0x2c;
                state ^= state - seed ^ x + seed;
            } else {
                y ^= Integer.highestOneBit(x);
            }
            state -= Integer.rotateLeft(y, seed & 0x1f);
            // The tag is the unsigned low five bits as hex, 0 to 1f, and a null element gives an
            // empty string plus that tag.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 10) ^ state ^ y) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /** Hashes up to 64 characters, last to first, together with a value. */
    public int hashReversed(String s, int value) {
        // x starts as value ^ seed; h and k carry over while characters are read from the end.
        int x = value ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 936577289;
        int k = reverseBytes ^ 0x37d30909;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The case is the low two bits of k's popcount xored with k; only case 2 reads the
            // character.
            switch ((Integer.bitCount(k) ^ k) & 3) {
                case 0: h += k + k + h * k; break;
                case 1: h ^= k >>> (seed & 0x1f); break;
                case 2: x -= Integer.highestOneBit(c) ^ x; break;
                case 3: x = Integer.rotateRight(h, k & 0x1f); break;
                default: k ^= seed ^ x;
            }
            int p = x ^ (x ^ c) + Integer.rotateRight(x, x & 0x1f);
            // The character enters x through the shift amount of k and through the xor on the line
            // above.
            x = p - ((k >>> (c & 0x1f)) + (p + h));
            k -= (Integer.highestOneBit(h) ^ k) + Integer.rotateRight(h, seed & 0x1f);
        }
        // The result is (rotateLeft(h, 4) + k) ^ x.
        return Integer.rotateLeft(h, 4) + k ^ x;
    }

    /** Mixes up to 32 integers and sorts the results, descending if asked. */
    public int[] sortRotatedInts(int[] arr, boolean descending) {
        // y mixes the byte-reversed seed into a constant; the registers carry over before the
        // sort.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 936577138;
        int y = reverseBytes ^ 0x37d30872;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // p starts from x plus a rotation of state by y's low five bits.
            int p = x + Integer.rotateRight(state, y & 0x1f);
            int shift = v & 0x1f;
            Integer.rotateLeft(p, shift);
            Integer.rotateRight(p, shift);
            for (int j = 0; j < 3; j++) {
                p -= p - p;
            }
            y -= Integer.rotateRight(y, p & 0x1f) + y * p;
            int rounds = 1;
            while (rounds-- > 0) {
                // The body runs once; the signed test p - seed >= p picks between y squared with
                // an or-mask and y shifted left by state's low five bits.
                state -= p - seed >= p ? y * y ^ ((state | v) ^ state & 0x3d4) : y << (state & 0x1f);
            }
            x = p - state ^ y - v;
            // Each value is (rotateLeft(x, 16) - y) ^ state, and the selection sort below reorders
            // the values.
            out[i] = Integer.rotateLeft(x, 16) - y ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass moves the smallest remaining value, or the largest when descending, to
            // position i; ties keep the first one found.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /** Mixes a single integer with the seed. */
    public int mixFourth(int q) {
        // v combines seed and the input; k mixes the byte-reversed v into a constant.
        int v = seed ^ q;
        int k = 0x37d30863 ^ Integer.reverseBytes(v);
        int c = k >> (v & 0x1f) ^ (k ^ k);
        for (int i = 0; i < 4; i++) {
            c ^= ((v | v) ^ v & 0x17f) + (k - seed);
        }
        int d = v << (seed & 0x1f);
        // c * q wraps in 32 bits, so the branch depends on the overflowed product compared with d.
        if (c * q >= d) {
            c -= c - d + ((q | k) ^ k & 0xe0);
            k ^= (c >>> (d & 0x1f)) - (seed ^ k);
        } else {
            d -= Integer.rotateRight(c, k & 0x1f) + (d ^ k);
        }
        // + binds tighter than ^, so three terms are xored: (c + c) * 617 + (d - k), d, and
        // rotateLeft(c, 10) + k.
        return (c + c) * 617 + (d - k) ^ d ^ Integer.rotateLeft(c, 10) + k;
    }

    /** Spreads up to 64 characters of the text over seven buckets. */
    public int[] histogramChars(String s) {
        // state, x and y carry over, and the seven buckets accumulate weights from the registers.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 936576856;
        int y = reverseBytes ^ 0x37d30758;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Both values are taken before the loop, so updating x inside it does not change them.
            int[] vals = {y - state, x + state};
            for (int j = 0; j < 2; j++) {
                x = x - y - (vals[j] + y) * 585;
            }
            int shift = c & 0x1f;
            // The rotation leaves x unchanged when shift is 0, as for a space (32) or '@' (64), or
            // when x is all zeros or all ones; state is rebuilt only then.
            if (Integer.rotateRight(x, shift) != x) {
                x += (state + seed) * 925 - (y >>> (seed & 0x1f));
                y = Integer.rotateLeft(y, x & 0x1f);
            } else {
                state = (state + y) * 671;
            }
            Integer.rotateLeft(x, shift);
            Integer.rotateLeft(x, y & 0x1f);
            // y is reset from state plus the character, which ties the bucket choice to the
            // current character.
            y = state + c;
            x = (x ^ (y >> (seed & 0x1f)) - ((x | y) ^ x & 0x306)) - (state + y) * 485;
            // Clearing the sign bit before % 7 keeps the index in 0 to 6, and each character adds
            // 1 to 4, so 64 characters add at most 256 in total.
            hist[((Integer.rotateLeft(x, 9) ^ state ^ y) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return hist;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int searchSeeded(int[] arr, int target) {
        // s starts from seed ^ target; here y starts as the constant and x from the byte-reversed
        // s.
        int s = seed ^ target;
        int reverseBytes = Integer.reverseBytes(s);
        int y = 936576999;
        int x = reverseBytes ^ 0x37d307e7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            s += (s | s) ^ s & 0x2be;
            for (int j = 0; j < 4; j++) {
                // Four rounds either shift y left by s's low five bits or subtract a shifted x
                // from y.
                if (x - seed >= y) {
                    y <<= s & 0x1f;
                } else {
                    y -= x >> (y & 0x1f);
                }
            }
            // The element enters only here, through an or with x and a masked xor.
            y += (v | x) ^ x & 0x35;
            x = (x ^ x) + (y + y);
            // A later match overwrites idx, so the last matching index up to 31 is returned, or -1
            // when none matches or the array is null or empty.
            if ((Integer.rotateLeft(y, 29) - x ^ s) == target) {
                idx = i;
            }
        }
        return idx;
    }
}
