/*
 * Turns strings, int, double and byte arrays, int matrices, long arrays and string maps into
 * hashes, derived arrays, weighted bucket tallies, split pieces or re-keyed maps, all driven by
 * the public seed field. Each method starts local state from seed and fixed constants, then walks
 * a capped part of its input: 64 characters, 32 elements, 16 by 16 matrix cells or 64 generated
 * items. Per element it updates that state with wrapping int arithmetic, shifts and rotations. No
 * method writes a field, so calls are independent and may come in any order. The result depends
 * only on seed and the arguments, plus IntMixer.mix in mixInt's case, and null collections or
 * strings count as empty.
 */
package app.hash150;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/**
 * Deterministic mixing routines. Every method derives its state from {@link #seed}
 * and only looks at a bounded prefix of its input.
 */
public final class HashEngine {

    /**
     * Mutable and public. Methods read it again throughout their loops, not just once at entry, so
     * every output follows the value seed has during the call. Changing it between calls changes
     * every result.
     */
    public int seed = 18628;
    public final long salt;

    /**
     * Only assigns salt; seed keeps its declared starting value, so two fresh instances give
     * identical results for identical inputs.
     */
    public HashEngine() {
        salt = 368938160L;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces at boundaries picked by the running
     * state, and joining the pieces rebuilds that prefix exactly. For a 100-character input the
     * pieces total its first 64 characters. The boundary test runs only after a character is
     * appended, so no piece is empty, and null or empty input gives a zero-length array.
     */
    public String[] splitTokens(String s) {
        int a = seed;
        int b = 0x15fd9090;
        b ^= Integer.bitCount(seed);
        int c = 368939152;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            if ((a * b) != 9) a -= (c + ch) * 225;
            else c *= a;
            for (int k = 0; k < 2; k++) c -= (a + a) * 875;
            int mixed = a ^ a ^ (Integer.bitCount(seed) ^ a) ^ b;
            // The shift comes from the low five bits of the character, so 'A' (65) gives 1 and the
            // next step computes c >>> 1.
            int shift = ch & 31;
            a = c >>> shift;
            b = mixed - (mixed >>> shift);
            cur.append(ch);
            // Java binds + tighter than ^, so this is ((rotateLeft(c, 8) + b) ^ a) & 6. A piece
            // closes when bits 1 and 2 of that value are both zero.
            if (((Integer.rotateLeft(c, 8) + b ^ a) & 6) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Keeps the unfinished tail so that no processed character is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a new array of at most 32 values, each input multiplied by a state-derived scale and
     * divided by a state-derived denominator. The input array is not written. NaN stays NaN and
     * infinities stay infinite, because scale and denominator are always finite and positive.
     */
    public double[] scaleDoubles(double[] arr) {
        int x = seed;
        int y = 0x15fd9048;
        y = y ^ Integer.reverseBytes(x);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast from long to int keeps only the low 32 bits of the IEEE bit pattern, so
            // only those bits enter the mixing.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            for (int t = 0; t < 3; t++) {
                x ^= ((y | x) ^ y & 0x3b5) + (y + 368939080);
                y = 368939080 - x - (Integer.lowestOneBit(t) ^ 0x15fd9048);
            }
            int mix = ((x ^ (y ^ bits) + 368939080 * bits) + bits) * 273;
            x = (Integer.lowestOneBit(seed) ^ mix) - (mix - bits);
            y -= x >> 8 ^ (x + 368939080) * 519;
            // Masking with 0x7f gives 0 to 127, so scale always lies between 1 and 128.
            double scale = ((Integer.rotateLeft(368939080, 24) - y ^ x) & 0x7f) + 1.0;
            // y is cast to double before Math.abs, which avoids the negative result Math.abs(int)
            // gives for Integer.MIN_VALUE. The added 1.0 keeps the divisor at least 1; for example
            // y = -5 gives 6.
            double denom = Math.abs((double) y) + 1.0;
            out[i] = arr[i] * scale / denom;
        }
        return out;
    }

    /**
     * Splits like splitTokens, but reads characters from last to first, so the pieces hold
     * reversed text. For "abc", joining the returned pieces gives "cba". A piece closes when the
     * low two bits of the test value are zero.
     */
    public String[] splitReversedChunks(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x15fd8f2e;
        int c = 368938798;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The index is based on n, not on the full length. A 100-character string therefore
            // starts at index 63 and reverses its first 64 characters, not its last 64.
            char ch = safe.charAt(n - 1 - i);
            c -= a * c;
            b ^= c + b;
            a = (b + b) * 769;
            cur.append(ch);
            if (((Integer.rotateLeft(c, 16) - b ^ a) & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 64 characters, read in reverse, into one int. The caller's seedInput is XORed
     * with seed first, so passing seedInput equal to seed starts mixedSeed at zero. An empty or
     * null text skips the loop, and the result then depends only on seed and seedInput.
     */
    public int hashStringWithSeed(String text, int seedInput) {
        int mixedSeed = seedInput ^ seed;
        int state = 368938308;
        int mixed = Integer.reverse(mixedSeed) ^ 0x15fd8d44;
        String safe = (text == null) ? "" : text;
        int n = Math.min(safe.length(), 0x40);
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int t;
            // The comparison is signed, so any negative XOR result also takes the first branch,
            // along with non-negative values below 21.
            if ((ch ^ mixedSeed) < 21) {
                t = mixedSeed - ((mixed + state) * 891 ^ mixed << (seed & 31));
                state -= mixed - seed;
            } else {
                t = mixedSeed - ((mixed ^ state) + (mixed + state) * 981);
            }
            // Runs three rounds. The rotation distance is seed & 31; with the default seed 18628
            // that is 4.
            int rounds = 3;
            do {
                state -= mixed - state;
                t ^= Integer.rotateLeft(t, seed & 31);
            } while (--rounds > 0);
            int u = t - (Integer.reverse(t) ^ t) + (mixed ^ mixed);
            mixedSeed = u + (seed ^ mixed ^ (u ^ seed));
        }
        // Subtraction binds tighter than ^, so this is (rotateLeft(state, 3) - mixed) ^ mixedSeed.
        return Integer.rotateLeft(state, 3) - mixed ^ mixedSeed;
    }

    /**
     * Spreads the first 64 characters over 5 buckets. Each character adds a weight of 1 to 4 to
     * exactly one bucket, so the bucket total lies between limit and 4 * limit. Empty input leaves
     * all five at zero.
     */
    public int[] countBuckets5(String data) {
        int p = seed;
        int q = 0x15fd8e4f;
        q ^= Integer.reverse(p);
        int acc = 368938575;
        String safe = (data == null) ? "" : data;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int t = acc - (acc + q ^ ((p | q) ^ p & 0x33d));
            p -= Integer.rotateLeft(q, seed & 31);
            int u = t + (((t | seed) ^ t & 0x37d) + (p + seed) * 909) + (Integer.bitCount(seed) ^ p);
            int shift = c & 31;
            q ^= Integer.rotateRight(p, shift) + ((q | u) ^ q & 0x1da);
            acc = u + (Integer.lowestOneBit(q) ^ u);
            // The post-decrement test runs the body twice, with j equal to 1 and then 0.
            for (int j = 2; j-- > 0; ) {
                p >>>= shift;
                q -= Integer.highestOneBit(seed) ^ p;
            }
            int idx = Integer.rotateLeft(acc, 1) + q ^ p;
            // Clearing the sign bit keeps the modulo non-negative. For example idx = -7 becomes
            // 2147483641, and 2147483641 % 5 is 1, so bucket 1 gets (q & 3) + 1.
            buckets[(idx & 0x7fffffff) % 5] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same weighted tally as countBuckets5, over 13 buckets; the weight per character, 1 to 4,
     * comes from the low two bits of b.
     */
    public int[] countBuckets13(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x15fd8e77;
        int c = 368938615;
        String safe = (text == null) ? "" : text;
        int len = Math.min(safe.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            c ^= b >>> (seed & 31) ^ b + a;
            a = (a ^ (Integer.lowestOneBit(seed) ^ b)) + (((c | b) ^ c & 0x109) - (b + c) * 963);
            b -= (ch ^ b) + (c + c);
            for (int t = 0; t < 2; t++) {
                // The product wraps before the signed comparison with b, so the branch taken can
                // flip from one of the two passes to the next.
                if ((c + b) * 747 < b) a += c - c + ((seed | c) ^ c & 0x36f);
                else a -= (seed + c) * 841;
            }
            int idx = Integer.rotateLeft(c, 14) ^ a ^ b;
            counts[(idx & 0x7fffffff) % 13] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Tallies 11 weighted buckets. A per-character switch on two bits of s, chosen by r, decides
     * how r or p change before the bucket index is taken.
     */
    public int[] countBuckets11(String data) {
        int r = seed;
        int s = Integer.reverseBytes(r) ^ 0x15fd8cd2;
        int p = 368938194;
        String s0 = (data == null) ? "" : data;
        int lim = Math.min(s0.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < lim; i++) {
            char ch = s0.charAt(i);
            // The XOR into r repeats four times before the character is folded into p.
            for (int k = 0; k < 4; k++) r = r ^ s << (seed & 31) ^ ((p | p) ^ p & 0x25d);
            p += p - ch;
            // Shifting binds tighter than &, so this picks the two bits of s that start at bit
            // position r & 31. Values 0 to 2 have cases, and 3 falls to default.
            switch (s >>> (r & 31) & 3) {
            case 0:
                r -= Integer.bitCount(p) ^ r;
                break;
            case 1:
                p += ch + p ^ ((seed | p) ^ p & 0x354);
                break;
            case 2:
                r -= ch + p;
                break;
            default:
                p = (Integer.lowestOneBit(r) ^ r) - s * r;
                break;
            }
            int w = r - ((s | s) ^ s & 0x383 ^ r >> (r & 31));
            r = w - (w - seed);
            int idx = Integer.rotateLeft(p, 23) - s ^ r;
            buckets[(idx & 0x7fffffff) % 11] += (s & 3) + 1;
        }
        return buckets;
    }

    /**
     * Another 11-bucket tally, driven only by the character, p and acc. Each character's weight, 1
     * to 4, comes from the low two bits of local.
     */
    public int[] countBuckets11Alt(String s) {
        int p = seed;
        Integer.reverseBytes(p);
        String ss = (s == null) ? "" : s;
        int lim = Math.min(ss.length(), 0x40);
        int[] buckets = new int[11];
        int acc = 368938397;
        for (int i = 0; i < lim; i++) {
            char ch = ss.charAt(i);
            // XORing acc with its highest set bit clears that bit, so 0b1011 gives 0b0011 and zero
            // stays zero.
            int power = Integer.highestOneBit(acc) ^ acc;
            acc = acc - ((ch ^ p) - (power + power)) - (power * power ^ (power ^ p));
            int local = power - (Integer.rotateLeft(acc, acc & 31) ^ acc * power);
            int mix = p + (p * local + Integer.rotateLeft(p, 1));
            p = mix ^ (mix ^ acc);
            int idx = Integer.rotateLeft(acc, 29) ^ p ^ local;
            buckets[(idx & 0x7fffffff) % 11] += (local & 3) + 1;
        }
        return buckets;
    }

    /**
     * Fills out with min(length, 32) state-derived values, then sorts them ascending, or
     * descending when the flag is set. A null array gives an empty result.
     */
    public int[] sortIntsOrdered(int[] arr, boolean descending) {
        int p = seed;
        int x = Integer.bitCount(p) ^ 0x15fd8e00;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int m = x ^ (Integer.reverseBytes(368938496) ^ p);
            int k = m ^ (m ^ 0x15fd8e00 ^ Integer.rotateRight(368938496, p & 31));
            Integer.rotateRight(368938496, seed & 31);
            for (int t = 0; t < 3; t++) p -= k - seed;
            x = k ^ ((k | p) ^ k & 0x380);
            p = p ^ Integer.reverse(368938496) ^ 368938496 >>> (seed & 31);
            out[i++] = Integer.rotateLeft(368938496, 11) - x ^ p;
        }
        // insertion sort
        i = 1;
        while (i < n) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger elements right in ascending mode, or smaller ones in descending mode.
            // Equal values never move past each other, so [3, 1, 2] ascending becomes [1, 2, 3]
            // with ties kept in order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            i++;
        }
        return out;
    }

    /**
     * Forward split of the first 64 characters; joining the pieces rebuilds that prefix and no
     * piece is empty.
     */
    public String[] splitByMask(String data) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x15fd8eb7;
        int acc = 368938679;
        String s = (data == null) ? "" : data;
        int lim = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            q ^= Integer.rotateLeft(q, q & 31) - (acc ^ Integer.highestOneBit(p));
            int sq = p * p;
            // Counting down from 1 with a post-decrement test runs the body exactly once, with r
            // equal to 0.
            for (int r = 1; r-- > 0; ) {
                p ^= p + ch ^ q * q;
                q -= (q | r) ^ q & 0x13e ^ seed + p;
            }
            acc = sq - (q - sq);
            int base = p ^ p * q;
            p = base ^ Integer.rotateRight(base, seed & 31) + base * q;
            curr.append(ch);
            // The mask 5 tests bits 0 and 2, so a piece closes when both are zero.
            if (((Integer.rotateLeft(acc, 15) ^ p ^ q) & 5) == 0) {
                parts.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0) parts.add(curr.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps up to 32 ints to new ints. p, q and r carry over from element to element, so each
     * output depends on every earlier element as well as on its own value.
     */
    public int[] transformInts(int[] arr) {
        int p = seed;
        int q = 368938765;
        int r = 0x15fd8f0d;
        r ^= Integer.bitCount(seed);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            r -= (r << (v & 31)) + (r >>> (q & 31));
            int base = q + (q << (r & 31));
            for (int k = 0; k < 4; k++) r = base ^ p;
            p = p - base * p - (base - r);
            switch (r * r & 3) {
                case 0: r ^= p - v ^ base * base; break;
                case 1: p -= ((seed | r) ^ r & 0x343) - (r ^ base); break;
                case 2: r ^= (r + p) * 351; break;
                default: p = (p ^ base) + (base >>> (r & 31));
            }
            q = base + ((seed + base) * 369 + p * r);
            // Evaluates as (rotateLeft(q, 25) - r) ^ p, since subtraction binds tighter than ^.
            out[i] = Integer.rotateLeft(q, 25) - r ^ p;
        }
        return out;
    }

    /**
     * Builds up to 32 values; each input element reaches the state through its low five bits,
     * which set the rotation distance. It then selection-sorts them in the requested direction.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int q = seed;
        int r = Integer.bitCount(seed) ^ 0x15fd8ec7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = arr[i];
            int p = q - ((r >>> (seed & 31)) + (seed ^ r));
            int mix = p + (368938695 + p) * 441;
            int shift = t & 31;
            q = mix ^ Integer.rotateRight(mix, shift) - (mix - 368938695);
            int k = r ^ Integer.rotateLeft(368938695, shift);
            Integer.highestOneBit(368938695);
            for (int j = 0; j < 2; j++) k ^= (k | k) ^ k & 0xb0;
            r = k + ((q + k) * 393 - (Integer.reverseBytes(q) ^ q));
            out[i] = Integer.rotateLeft(368938695, 2) ^ q ^ r;
        }
        // selection sort
        int i = 0;
        while (i < n) {
            int idx = i;
            int j = i + 1;
            while (j < n) {
                // Tracks the index of the smallest value, or the largest when descending. The swap
                // below runs even when idx equals i, which leaves the array unchanged.
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Runs a through IntMixer.mix, combines the result with seed, then folds a three-slot array
     * and a fixed three-round loop into one int.
     */
    public int mixInt(int a) {
        int[] s = new int[3];
        int x = new IntMixer().mix(a);
        int mixed = seed ^ x;
        int state = 368939079;
        int mixed2 = Integer.bitCount(mixed) ^ 0x15fd9047;
        int first = s[0] = mixed2 ^ x;
        s[1] = 368939076;
        s[2] = (mixed + 368939079) * 699;
        for (int k = 0; k < 3; k++) {
            // Folds s[0], s[1] and s[2] into state in that order, so changing any slot changes
            // every later step.
            state ^= (seed + mixed2) * 841 - s[k] * state;
        }
        int t = (state & 0x3c6 ^ (state | mixed) ^ (Integer.lowestOneBit(mixed) ^ state)) * mixed - first;
        int acc = t + (t + mixed2);
        int rounds = 3;
        while (rounds-- > 0) {
            // The product wraps before the signed test, so for some seeds the else branch runs and
            // updates mixed instead of acc.
            if ((seed + mixed) * 577 > 21) acc -= mixed << (x & 31);
            else mixed ^= Integer.lowestOneBit(mixed2) ^ acc;
        }
        // Parses as (mixed2 - x) ^ (rotateLeft(mixed2 * x ^ acc, 8) - mixed2).
        return mixed2 - x ^ Integer.rotateLeft(mixed2 * x ^ acc, 8) - mixed2;
    }

    /**
     * Reverse-order split like splitReversedChunks, but returns a List. A piece closes when bit 1
     * of the test value is zero.
     */
    public List<String> splitBitChunks(String a) {
        int state = seed;
        int g = 368938512;
        int h = Integer.bitCount(state) ^ 0x15fd8e10;
        String t = (a == null) ? "" : a;
        int lim = Math.min(t.length(), 0x40);
        List<String> res = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            char ch = t.charAt(lim - 1 - idx);
            int tmp = (state ^ seed) + (g - seed);
            g = g ^ ((seed | g) ^ g & 0x30c) ^ (Integer.reverseBytes(h) ^ h) - (tmp + tmp);
            int mix;
            if ((Integer.reverse(g) ^ g) != g) {
                mix = tmp + (g - ch ^ ((tmp | h) ^ tmp & 0x1d6));
                g += (g + h) * 103;
            } else {
                mix = tmp - (h << (tmp & 31));
            }
            // Each of the four passes updates either h or g, depending on a signed test of mix
            // against 29; h, g and state then carry into the next character.
            for (int loop = 0; loop < 4; loop++) {
                if (((mix | loop) ^ mix & 0x38b) <= 29) h -= ((h | ch) ^ h & 0x3d6) + g * mix;
                else g += (h ^ g) + ((mix | h) ^ mix & 0x276);
            }
            state = mix - (Integer.reverseBytes(h) ^ h) - (h + ch);
            cur.append(ch);
            if (((Integer.rotateLeft(g, 4) - h ^ state) & 2) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 4. The TreeMap returns keys in ascending order and
     * holds only buckets that received something. Stored values are v ^ pre, not the inputs
     * themselves, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByMod5(int[] arr) {
        int state = seed;
        int val = 368939057;
        int pre = Integer.bitCount(seed) ^ 0x15fd9031;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = Integer.rotateRight(pre ^ val - seed + ((state | val) ^ state & 0x90), state & 31);
            int mixed = rot + (state + rot + (rot ^ v));
            state -= (state + val) * 353;
            pre = (mixed ^ val) - state * val;
            for (int k = 0; k < 4; k++) val += seed * val;
            // Clearing the sign bit before % 5 keeps the bucket key within 0 to 4.
            int idx = ((Integer.rotateLeft(val, 28) - pre ^ state) & 0x7fffffff) % 5;
            List<Integer> bucket = m.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                m.put(idx, bucket);
            }
            bucket.add(v ^ pre);
        }
        return m;
    }

    /**
     * Mixes two ints without loops. a enters both through a ^ b and on its own in v, so the result
     * is not a function of a ^ b alone.
     */
    public int mixIntPair(int a, int b) {
        int mixed = (a ^ b) ^ seed;
        int state = Integer.bitCount(mixed) ^ 0x15fd8ed3;
        int v = (0x15fd8ed3 ^ ((0x15fd8ed3 | mixed) ^ 0x2c2) - ((0x15fd8ed3 | a) ^ 0x91))
                + ((Integer.reverseBytes(mixed) ^ state) - (a + state)) - (mixed - mixed);
        int shifted = state + (v >> (state & 31));
        int mixed2 = shifted - shifted ^ mixed;
        int tail = mixed2 >>> (shifted & 31) ^ (seed + mixed2) * 337 ^ shifted;
        return mixed2 ^ Integer.rotateLeft(v, 16) ^ tail;
    }

    /**
     * Branch-free fixed sequence of mixing steps on x and seed.
     */
    public int mixIntSingle(int x) {
        int a = seed ^ x;
        int s = seed;
        int m = Integer.reverseBytes(a) ^ 0x15fd8f31;
        m ^= (a + s) * 507;
        int y = 368938801 + ((a | m) ^ (a & 0x27));
        int z = a ^ a - s + y * s;
        int t = x ^ z ^ (y ^ y) ^ (m ^ (a + m) * 219 - (y >>> (y & 31)));
        return t ^ (z - ((y ^ s) - t * t) ^ Integer.rotateLeft(y, 23));
    }

    /**
     * Builds up to 32 values, with prev carrying state from one element to the next, then
     * selection-sorts them ascending or descending.
     */
    public int[] selectionSortIntsAlt(int[] arr, boolean descending) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x15fd8e91;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        int prev = 368938641;
        while (i < n) {
            int mix = arr[i];
            int x = Integer.reverse(p) ^ p;
            int shift = mix & 31;
            int y = prev ^ (x ^ Integer.rotateLeft(p, shift));
            int z = p + (Integer.rotateLeft(p, shift) - Integer.rotateRight(q, p & 31));
            // This loop form runs its body once, with j equal to 0, so highestOneBit(j) in the
            // else branch is 0.
            for (int j = 1; j-- > 0; ) {
                if (((seed | q) ^ q & 0xe) == z)
                    z = Integer.rotateLeft(q, z & 31) ^ q * q;
                else
                    q += Integer.highestOneBit(j) ^ y;
            }
            prev = q - mix;
            if ((q + q) * 589 < z) {
                p = z ^ (Integer.highestOneBit(seed) ^ q) - ((q | q) ^ q & 0x164);
            } else {
                p = z ^ q;
            }
            // Evaluates as (rotateLeft(prev, 5) + q) ^ p.
            out[i++] = Integer.rotateLeft(prev, 5) + q ^ p;
        }
        // selection sort
        i = 0;
        while (i < n) {
            int min = i;
            int j = i + 1;
            while (j < n) {
                boolean better = descending ? (out[j] > out[min]) : (out[j] < out[min]);
                if (better) min = j;
                j++;
            }
            int temp = out[i];
            out[i] = out[min];
            out[min] = temp;
            i++;
        }
        return out;
    }

    /**
     * Maps up to 32 ints in order. c takes in each input value and passes it on through a and b,
     * so outputs chain across elements.
     */
    public int[] scrambleInts(int[] src) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x15fd8d42;
        int c = 368938306;
        int n = (src == null) ? 0 : Math.min(src.length, 0x20);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            c = a + v - (c - b);
            a ^= (b | b) ^ b & 0x246 ^ Integer.rotateLeft(b, a & 31);
            int d = ((c | a) ^ c & 0x5f) - (b + b);
            Integer.rotateLeft(c, (seed & 0x1f));
            for (int i2 = 0; i2 < 3; i2++) d ^= c ^ d;
            b = d ^ (v + d) * 547;
            // Parses as (rotateLeft(c, 12) + b) ^ a.
            res[i] = Integer.rotateLeft(c, 12) + b ^ a;
        }
        return res;
    }

    /**
     * Derives up to 32 output bytes from the input bytes and key, which is XORed with seed first.
     * Each step feeds z, z1 and state into the next, so one input byte affects every later output
     * byte.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int z = key ^ seed;
        int state = 368938480;
        int z1 = Integer.reverseBytes(z) ^ 0x15fd8df0;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        int j = 0;
        while (j < n) {
            byte sample = data[j];
            // sample is a signed byte from -128 to 127 and is sign-extended in int arithmetic; for
            // example -1 & 31 gives 31 as a rotation distance.
            int tmp = z1 + (Integer.rotateLeft(state, state & 31) + state * sample);
            int t;
            if ((Integer.reverseBytes(seed) ^ z) != state) {
                tmp = Integer.rotateRight(tmp, sample & 31);
                z = (seed | tmp) ^ tmp & 0x28a;
                t = tmp * sample;
            } else {
                t = (seed | state) ^ state & 0x20b;
            }
            int sum = z + t;
            state -= sum - state + (tmp ^ sum);
            z = sum + (sum - sample - ((sum | sum) ^ sum & 0x29d));
            z1 = tmp + ((sample + z) * 821 - (z - z));
            // The byte cast keeps only the low 8 bits of the mixed int.
            res[j] = (byte) (Integer.rotateLeft(state, 13) + z1 ^ z);
            j++;
        }
        return res;
    }

    /**
     * Copies every entry, with no size cap, into a LinkedHashMap in the source map's iteration
     * order. Each new key is prefix + key + a hex suffix from state that has taken in the hash
     * codes of earlier keys. If two entries yield the same new key, the later put replaces the
     * earlier value. A null map gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int v = seed;
        int w = Integer.reverseBytes(v) ^ 0x15fd8dde;
        int x = 368938462;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries still
            // produce a key.
            String k = String.valueOf(e.getKey());
            int m = k.hashCode();
            int q = w ^ w + w;
            x += Integer.rotateLeft(x, q & 31) ^ (Integer.highestOneBit(m) ^ x);
            for (int z = 2; z-- > 0; ) {
                v ^= q >> (m & 31);
                x += x + z - x * x;
            }
            w = q + (m + x);
            String mixedKey = pre + k + Integer.toHexString(Integer.rotateLeft(x, 13) + w ^ v);
            out.put(mixedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order. Null rows are skipped, and ragged
     * rows are fine because each row's own length sets its limit.
     */
    public long hashIntMatrix(int[][] mat) {
        int x = seed;
        int acc = 368938897;
        int y = Integer.bitCount(x) ^ 0x15fd8f91;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        int i = 0;
        while (i < n) {
            int[] row = mat[i];
            if (row == null) { i++; continue; }
            int m = Math.min(row.length, 16);
            int j = 0;
            while (j < m) {
                int v = mat[i][j];
                int d = acc - v;
                y = y - (d - (y >> (x & 31))) ^ (acc ^ v) - (Integer.highestOneBit(v) ^ x);
                acc = (x ^ y) + d;
                // Masking binds tighter than ^, so the left side is (x | v) ^ (x & 0x1bb); the
                // signed comparison with acc picks which state variable changes.
                if (((x | v) ^ x & 0x1bb) <= acc) {
                    y -= (acc ^ y) - (v + y);
                    acc -= x - y;
                } else {
                    x -= acc - x;
                }
                j++;
            }
            i++;
        }
        // The high 32 bits come from the rotated mix, and the low 32 come from acc masked to avoid
        // sign extension.
        long lhs = (long) (Integer.rotateLeft(acc, 26) + y ^ x) << 32;
        return lhs ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Reverse-order split returning a List; a piece closes when bit 1 of the test value is zero.
     */
    public List<String> splitAlternating(String txt) {
        int v = seed;
        int w = Integer.bitCount(seed) ^ 0x15fd8e3c;
        String s = (txt == null) ? "" : txt;
        int lim = Math.min(s.length(), 0x40);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int k = 0; k < lim; k++) {
            char ch = s.charAt(lim - 1 - k);
            int y = w + ch + ((Integer.bitCount(seed) ^ w) + v);
            v -= ch;
            // The shift happens before & 3. If w & 31 is 2 or more, the two low bits are
            // shifted-in zeros and case 0 runs; for example w & 31 = 5 gives 0.
            switch (y << (w & 31) & 3) {
                case 0: y = w ^ w; break;
                case 1: v ^= w >> (seed & 31); break;
                case 2: v += v << (seed & 31) ^ (w ^ y); break;
                case 3: y += Integer.rotateLeft(v, v & 31); break;
                default: y -= y + v ^ y - w;
            }
            buf.append(ch);
            if (((Integer.rotateLeft(y, 12) ^ v ^ w) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Maps up to 32 ints, chaining st1, st2 and st3 across elements. A three-slot pack is rebuilt
     * per element and folded into ck.
     */
    public int[] transformIntsWithState(int[] data) {
        int st1 = seed;
        int st2 = Integer.bitCount(seed) ^ 0x15fd8ce3;
        int st3 = 368938211;
        int len = (data == null ? 0 : Math.min(data.length, 32));
        int[] res = new int[len];
        int i = 0;
        while (i < len) {
            int x = data[i];
            // Masking binds tighter than ^, so this tests whether (st3 | st1) ^ (st3 & 0x3aa)
            // equals st1.
            if (((st3 | st1) ^ st3 & 0x3aa) == st1) {
                st2 += Integer.rotateRight(st1, st3 & 31) - (st2 + st1);
            } else {
                st3 ^= Integer.reverse(st3) ^ st1;
            }
            int[] pack = new int[3];
            int sq = st1 * seed;
            int t = sq ^ Integer.rotateLeft(sq, sq & 31) + st3 * st3;
            st2 -= (st3 + seed) * 17 ^ (t ^ x);
            int ck = t - (st2 * t - (st2 - t));
            pack[0] = ck ^ ck;
            pack[1] = (x | st3) ^ st3 & 0x226;
            pack[2] = seed + st2;
            for (int k = 0; k < 3; k++) ck = ck - pack[k] + (Integer.reverseBytes(st3) ^ st2);
            st1 = ck * st3;
            res[i++] = Integer.rotateLeft(st3, 21) ^ st1 ^ st2;
        }
        return res;
    }

    /**
     * Runs the state across up to 32 elements and returns the last index whose derived value
     * equals key. Because scanning goes on after a match, a later match replaces an earlier one.
     * It returns -1 when nothing matches or the array is null or empty.
     */
    public int findIndexOfHash(int[] arr, int key) {
        int st = seed ^ key;
        int acc = 368938358;
        int st2 = Integer.reverse(st) ^ 0x15fd8d76;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int matched = -1;
        int j = 0;
        while (j < n) {
            int val = arr[j];
            st ^= Integer.rotateRight(acc, st2 & 31) ^ (Integer.lowestOneBit(st2) ^ st2);
            int t = (st2 >> (seed & 31)) - (val ^ st);
            // Takes the low two bits of (st | seed) ^ (st & 0x347); values 2 and 3 both take the
            // default rotation.
            switch (((st | seed) ^ st & 0x347) & 3) {
                case 0: acc = t * acc; break;
                case 1: acc -= (t | st) ^ st & 0x285; break;
                default: st = Integer.rotateRight(t, st & 31);
            }
            st2 = acc - st;
            if ((Integer.rotateLeft(acc, 19) + st2 ^ st) == key) matched = j;
            j++;
        }
        return matched;
    }

    /**
     * Counts up to 32 strings under composite keys: the trimmed text plus a hex suffix taken from
     * state. The state takes in each raw string's hashCode before trimming, so " a" and "a" share
     * the text part but may get different suffixes. Keys appear in first-seen order, and a null
     * entry counts as empty text.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = seed;
        int i = 368938747;
        int h = Integer.reverseBytes(state) ^ 0x15fd8efb;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        int pos = 0;
        while (pos < n) {
            String cur = arr[pos];
            int key = (cur == null ? 0 : cur.hashCode());
            switch ((Integer.highestOneBit(state) ^ i) & 3) {
                case 0: state += (seed + h) * 723; break;
                case 1: i = i ^ h ^ Integer.rotateRight(state, key & 31); break;
                case 2: state = Integer.rotateRight(i, key & 31); break;
                default: h = i - key ^ Integer.rotateLeft(state, key & 31);
            }
            state ^= (i | i) ^ i & 0x23d;
            int t = 4;
            do {
                if (state * i == 1) i = Integer.bitCount(i) ^ h;
                else state -= h + h + (i >>> (t & 31));
            } while (--t > 0);
            i ^= i - state + (i >>> (h + (Integer.rotateLeft(i, key & 31) + (seed + i) * 287) & 31));
            h = i + key;
            // Masking with 31 limits r to 0 to 31, so the suffix is one or two hex digits, from
            // "0" to "1f".
            int r = (Integer.rotateLeft(i, 11) + h ^ state) & 31;
            String trimmed = (arr[pos] == null ? "" : arr[pos].trim());
            String k = trimmed + Integer.toHexString(r);
            Integer cnt = m.get(k);
            m.put(k, (cnt == null ? 0 : cnt) + 1);
            pos++;
        }
        return m;
    }

    /**
     * Encodes up to 32 bytes with key XORed into seed. t, acc, state, q and m chain from byte to
     * byte, so output byte i depends on every input byte up to i.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int m = key;
        m ^= seed;
        int state = 368938571;
        int acc = Integer.reverseBytes(m) ^ 0x15fd8e4b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int idx = 0;
        while (idx < n) {
            byte b = data[idx];
            int t = state - (acc + seed - seed * m);
            acc += (Integer.reverseBytes(b) ^ t) - t * acc;
            int q = m + ((m ^ acc) - (t ^ t));
            state = t - ((seed + q) * 157 - (acc + acc) * 831);
            // Arithmetic shift, then & 3. Values 0 and 1 have their own cases, and 2 or 3 replace
            // acc in the default.
            switch (acc >> (state & 31) & 3) {
                case 0:
                    q = acc >>> (acc & 31);
                    q += state << (b & 31);
                    break;
                case 1: q += (b + q) * 93; break;
                default: acc = acc - acc + ((b | state) ^ state & 0x67);
            }
            m = Integer.rotateRight(q, q & 31);
            // Keeps only the low 8 bits of (rotateLeft(state, 14) + acc) ^ m.
            out[idx] = (byte) (Integer.rotateLeft(state, 14) + acc ^ m);
            idx++;
        }
        return out;
    }

    /**
     * Forward split of the first 64 characters; a piece closes whenever bit 0 of the test value is
     * zero.
     */
    public String[] splitCompactRuns(String text) {
        int p = seed;
        int q = 0x15fd907f;
        q = Integer.bitCount(seed) ^ q;
        int acc = 368939135;
        String src = (text == null) ? "" : text;
        int lim = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder t = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = src.charAt(i);
            int x = q ^ (seed + q) * 449 - (q ^ q);
            int rounds = 4;
            do {
                // Compares x >>> (x & 31) with the current round counter, 4 down to 1, so only
                // small shifted values double p.
                if (x >>> (x & 31) == rounds) p = (p + p) * 79;
                else acc += (Integer.reverse(p) ^ x) + Integer.rotateLeft(p, p & 31);
            } while (--rounds > 0);
            q = x * seed + (acc - x);
            acc += Integer.rotateRight(q, seed & 31) ^ p * q;
            for (int flips = 0; flips < 2; flips++) {
                p ^= p >> (q & 31);
                acc += p + q ^ Integer.rotateLeft(q, seed & 31);
            }
            Integer.rotateLeft(p, q & 31);
            p = q << (acc & 31);
            t.append(c);
            boolean boundary = ((Integer.rotateLeft(acc, 20) + q ^ p) & 1) == 0;
            if (boundary) {
                tokens.add(t.toString());
                t = new StringBuilder();
            }
        }
        if (t.length() > 0) tokens.add(t.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Maps up to 32 ints; state, mix and acc carry over between elements, and each input enters
     * through tmp.
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x15fd8e62;
        int acc = 368938594;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int val = arr[i];
            int xh = state ^ (mix + mix) * 583;
            mix ^= seed * mix;
            int tmp = acc ^ val * acc - (Integer.reverse(xh) ^ xh);
            int scale;
            // The signed comparison picks the scale formula; only the else branch also multiplies
            // xh by tmp.
            if (((xh | xh) ^ xh & 0x107) >= tmp) {
                scale = Integer.rotateLeft(tmp, xh & 31) ^ xh - seed;
            } else {
                xh *= tmp;
                scale = tmp + mix;
            }
            state = xh + scale;
            acc = Integer.rotateLeft(state, mix & 31);
            out[i] = Integer.rotateLeft(acc, 4) - mix ^ state;
            i++;
        }
        return out;
    }

    /**
     * Loop-free mix of a with seed. The final switch adjusts low, delta or out before they are
     * combined.
     */
    public int mixCode(int a) {
        int h = seed ^ a;
        int r = Integer.rotateLeft(Integer.bitCount(h) ^ 0x15fd906d, 13) ^ h + 368939117;
        int m = h ^ r << (a & 31);
        int out = m + (((m | 0x15fd906d) ^ m & 0x322) + (r + a) * 413);
        int low = 0x15fd906d ^ a ^ (0x15fd906d ^ out) ^ 0x15fd906d;
        int delta = low + low + (out + seed) * 157;
        // Addition binds tighter than &, so this switches on (a + out) & 3, which is always 0 to
        // 3.
        switch (a + out & 3) {
            case 0: low ^= (delta + delta) * 927; break;
            case 1: delta ^= out ^ out; break;
            case 2: out += ((out | seed) ^ out & 0x1fd) - Integer.rotateRight(delta, low & 31); break;
            case 3: out ^= Integer.highestOneBit(seed) ^ out ^ (Integer.highestOneBit(out) ^ out); break;
            default: out += (out + delta) - (out ^ out);
        }
        return Integer.rotateLeft(low, 2) ^ out ^ delta;
    }

    /**
     * Builds a string with one character per processed input character, reading the first 64
     * characters in reverse order. Every output character is in the range 32 to 95, from space to
     * underscore.
     */
    public String buildKeyString(String data) {
        int p = seed;
        int q = Integer.reverse(p) ^ 0x15fd8db8;
        int r = 368938424;
        String ss = (data == null) ? "" : data;
        int n = Math.min(ss.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = ss.charAt(n - 1 - i);
            p -= p >> (ch & 31) ^ (Integer.bitCount(q) ^ q);
            r ^= Integer.highestOneBit(p) ^ r;
            int d = p - Integer.rotateRight(r, q & 31);
            int e = q ^ (seed ^ d);
            p = d - (Integer.lowestOneBit(e) ^ d);
            for (int k = 0; k < 4; k++) {
                r = (e << (e & 31)) - (p ^ e) - ((p | p) ^ p & 0x352 ^ ((e | e) ^ e & 0x99));
            }
            q = e - e + ((p | p) ^ p & 0x10e);
            // Masking with 0x3f gives 0 to 63, and adding 32 moves it to printable ASCII: 0
            // becomes ' ' and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(r, 29) + q ^ p) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Re-keys like prefixMapKeys, but the key text never enters the mixing. For a given seed, the
     * nth entry in iteration order always gets the same hex suffix, whatever its key. A later
     * entry with the same resulting key overwrites an earlier one.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
        int b = seed;
        int c = 368938968;
        int d = Integer.reverse(b) ^ 0x15fd8fd8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            c += seed + b;
            d -= d << (d & 31);
            b += b ^ d;
            switch (Integer.rotateLeft(b, c & 31) & 3) {
                case 0: d ^= d * c; break;
                case 1: b -= seed ^ b; break;
                default: c += seed * c;
            }
            int prod = c * d;
            // The product wraps before the signed comparison, so its outcome does not follow the
            // sizes of c and d.
            if (prod <= d) {
                c = (b + d) * 299 - (c ^ Integer.highestOneBit(seed));
                d -= Integer.reverse(seed) ^ c;
            } else {
                b ^= (c ^ b) - prod;
            }
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(c, 26) - d ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Weighted tally over four buckets; each character adds 1 to 4, from z's low two bits.
     */
    public int[] countBuckets4(String s) {
        int v = seed;
        int z = 0x15fd903b;
        z ^= Integer.reverse(v);
        int acc = 368939067;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        int[] res = new int[4];
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);
            int zero = v ^ v;
            for (int t = 0; t < 3; t++) acc += v - v;
            int shift = ch & 31;
            v -= Integer.rotateRight(v, shift) - zero;
            acc = (z ^ z) + (acc ^ (acc ^ v) + (z + acc)) * ch;
            if (((v | acc) ^ v & 0x2eb) > acc) {
                v = v << shift ^ ((v | v) ^ v & 0x265);
                z ^= (seed ^ acc) - (v - v);
            } else {
                acc = v - ch;
            }
            int idx = Integer.rotateLeft(acc, 24) ^ v ^ z;
            // With the sign bit cleared, % 4 equals the low two bits of idx; for example idx = -3
            // goes to bucket 1.
            res[(idx & 0x7fffffff) % 4] += (z & 3) + 1;
        }
        return res;
    }

    /**
     * Re-keys entries with a hex suffix. Each key's hashCode feeds t, so, unlike hashMapKeys, the
     * suffixes depend on key contents and on all earlier keys.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> m, String prefix) {
        int state = seed;
        int h = 0x15fd8f4b;
        h ^= Integer.bitCount(seed);
        int acc = 368938827;
        Map<String, String> m2 = new LinkedHashMap<String, String>();
        if (m == null) return m2;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hv = key.hashCode();
            int t = acc - ((acc + hv) * 309 + (h - state));
            int u;
            if (t - h >= h) {
                state ^= t - hv + (seed ^ h);
                u = h + (Integer.highestOneBit(h) ^ t);
            } else {
                u = h ^ h - seed;
            }
            int partial = t - (u + seed);
            // Takes the low two bits of (hv | state) ^ (state & 0x15f); value 3 falls to default.
            switch (((hv | state) ^ state & 0x15f) & 3) {
                case 0: state -= u * state + (state - seed); break;
                case 1: u += Integer.highestOneBit(seed) ^ u; break;
                case 2: partial *= u; break;
                default: state -= u * state;
            }
            acc = partial - (partial << (partial & 31));
            h = u - (acc + seed);
            state -= seed ^ state;
            m2.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 14) - h ^ state), String.valueOf(e.getValue()));
        }
        return m2;
    }

    /**
     * Counts up to 32 trimmed strings under keys that carry a hex suffix from 0 to 1f. The raw
     * string's hashCode feeds b after the suffix for that string is already chosen, so it shapes
     * the suffixes of later strings.
     */
    public Map<String, Integer> countTrimmedStringsAlt(String[] input) {
        int a = seed;
        int b = 0x15fd8eba ^ Integer.bitCount(a);
        int cnt = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cnt; i++) {
            String s = input[i];
            int c = (s == null) ? 0 : s.hashCode();
            int t = 4;
            while (--t > 0) {
            }
            int shift = b & 31;
            int d = b >> shift;
            a += Integer.rotateRight(a, shift) - d * d;
            b -= (d + a) * 467 + (d - c);
            String sample = (input[i] == null) ? "" : input[i].trim();
            String key = sample + Integer.toHexString((Integer.rotateLeft(d, 14) + b ^ a) & 31);
            Integer prev = result.get(key);
            // A key seen for the first time stores 1; later sightings add one each time.
            result.put(key, prev == null ? 1 : (prev + 1));
        }
        return result;
    }

    /**
     * Encodes up to 64 characters, read in reverse, into a same-length string of printable
     * characters from 32 to 95.
     */
    public String encodeString(String s) {
        int state = Integer.reverseBytes(seed) ^ 0x15fd8e68;
        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            // highestOneBit keeps only the character's top set bit, so 'a' (97) and 'z' (122) both
            // give 64 here.
            int m = Integer.highestOneBit(ch) ^ 0x15fd8e68;
            int acc = state ^ (state << (ch & 31)) + (Integer.reverseBytes(m) ^ state);
            switch ((Integer.reverseBytes(368938600) ^ acc) & 3) {
                case 0: m ^= acc - acc - (0x15fd8e68 ^ acc); break;
                case 1: m ^= Integer.reverseBytes(m) ^ m ^ 0x15fd8c40; break;
                default: acc -= Integer.rotateRight(m, 8);
            }
            int em = m - ((368938600 >> (seed & 31)) - Integer.rotateLeft(acc, acc & 31));
            state = (acc >>> (seed & 31)) + (seed ^ em);
            for (int pass = 0; pass < 3; pass++) {
                em ^= Integer.highestOneBit(368938600) ^ 0x15fd8e68 ^ em >> (state & 31);
            }
            sb.append((char) (((Integer.rotateLeft(368938600, 30) ^ em ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines a gcd of two adjusted magnitudes with an int mix of a, b and seed into one long.
     */
    public long mixLongPair(int a, int b) {
        int c = a ^ b;
        c ^= seed;
        Integer.reverse(c);
        int b2 = Integer.reverseBytes(a) ^ 0x3e0696c1;
        int acc = seed ^ c;
        int x = 368938431;
        if (acc < a) {
            x = 368938431 - (368938431 + a);
            b2 += b2 >>> (b2 & 31);
        } else {
            c ^= b2 + c;
        }
        int y = x ^ c ^ x + x ^ x;
        // Casting to long before Math.abs lets Integer.MIN_VALUE become 2147483648. Adding a low
        // byte and 1 keeps both operands at least 1, so the gcd loop ends with a value of at least
        // 1. For example, a = 4 with c & 0xff = 1 gives 6, b = 8 with y & 0xff = 3 gives 12, and
        // the gcd is 6.
        long lx = Math.abs((long) a) + (c & 0xff) + 1L;
        long ly = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm
        while (ly != 0) {
            long t = ly;
            ly = lx % ly;
            lx = t;
        }
        // The int on the right is sign-extended to long, so a negative mixed value also flips the
        // upper 32 bits of the gcd. Subtraction binds tighter than ^, so b2 is subtracted from the
        // rotated y first.
        return lx ^ (c ^ Integer.rotateLeft(y, 13) - b2);
    }

    /**
     * Hashes up to 64 characters of t in reverse together with k XORed into seed. A null t sets
     * len to 0, so charAt is never reached.
     */
    public int hashWithSeedAlt(String t, int k) {
        int a = k ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x15fd8f53;
        int x = 368938835;
        int len;
        if (t == null) len = 0;
        else len = Math.min(t.length(), 64);
        int idx = 0;
        while (idx < len) {
            char ch = t.charAt(len - 1 - idx);
            a = x - seed + ((x | b) ^ x & 0x2ea);
            for (int s = 0; s < 2; s++) b ^= (a >>> (seed & 31)) - (b - b);
            int m = b ^ a - seed;
            if ((x ^ x) == ch) {
                a += Integer.rotateLeft(a, m & 31);
                x = m ^ m ^ x;
            } else {
                m += Integer.reverseBytes(x) ^ m;
            }
            // b is rebuilt from m and the bit count of a, so every character's effect carries into
            // the next iteration through a, b and x.
            b = m - (Integer.bitCount(a) ^ m);
            idx++;
        }
        return Integer.rotateLeft(x, 14) - b ^ a;
    }

    /**
     * Produces min(64, n) longs, or none when n is zero or negative. n is also mixed into the
     * starting state, so n = 70 and n = 64 both give 64 items but with different values.
     */
    public List<Long> buildLongList(int n) {
        int k = seed ^ n;
        int acc = 368938485;
        int k2 = Integer.reverse(k) ^ 0x15fd8df5;
        List<Long> res = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, n));
        for (int j = 0; j < lim; j++) {
            int shift = j & 31;
            k2 ^= Integer.rotateRight(acc, shift) - (k + k2);
            int base = k - (Integer.bitCount(k2) ^ acc ^ ((seed | acc) ^ acc & 0xd0));
            int r = acc ^ ((k2 | j) ^ k2 & 0x16e);
            k = base - Integer.rotateLeft(base, shift);
            int p = 4;
            do {
                // Checks whether k * r wraps around to equal k, which holds when k is 0 or r is 1,
                // and chooses how k is rebuilt in each of the four rounds.
                if (k * r == k) k = k2 << (r & 31) ^ (seed ^ k2);
                else k = (k << (seed & 31)) - Integer.rotateLeft(k2, k2 & 31);
            } while (--p > 0);
            acc = r - (r - seed ^ k * k);
            // Shifting binds tighter than & and ^, so the high word is the rotated mix and the low
            // word is acc masked to 32 bits.
            res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) - k2 ^ k) << 32 ^ acc & 0xffffffffL));
        }
        return res;
    }

    /**
     * Hashes up to 16 by 16 cells, rows in order but each row read right to left; null rows are
     * skipped.
     */
    public long hashLongMatrix(int[][] mat) {
        int a = seed;
        int c = 368939125;
        int b = Integer.bitCount(seed) ^ 0x15fd9075;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        int i = 0;
        while (i < n) {
            int[] row = mat[i];
            if (row == null) { i++; continue; }
            int m = Math.min(row.length, 16);
            int j = 0;
            while (j < m) {
                int x = mat[i][m - 1 - j];
                b -= a << (c & 31) ^ (b ^ b ^ x);
                c = a * b ^ (Integer.reverse(b) ^ a);
                int z = 3;
                while (z-- > 0) {
                    if ((Integer.highestOneBit(b) ^ a) <= b) b ^= (a ^ a) - (b >> (seed & 31));
                    else b += b * c;
                }
                j++;
            }
            i++;
        }
        // Packs (rotateLeft(c, 18) + b) ^ a into the high word and c into the low word.
        return (long) (Integer.rotateLeft(c, 18) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Each out[i] is a running sum: the previous total plus a long packed from r, q and p for
     * element i. The sum wraps silently on long overflow.
     */
    public long[] accumulateLongs(int[] data) {
        int p = seed;
        int r = 368938599;
        int q = Integer.reverseBytes(p) ^ 0x15fd8e67;
        int n = (data == null) ? 0 : Math.min(data.length, 0x20);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            for (int c = 0; c < 4; c++) {
                p -= (p >>> (p & 31)) + r * r;
                r ^= q + c;
            }
            int shift = q & 31;
            int w = r ^ (q >> shift ^ ((p | q) ^ p & 0x35));
            // Takes the low two bits of reverseBytes(seed) ^ p, so one of the four explicit cases
            // runs.
            switch ((Integer.reverseBytes(seed) ^ p) & 3) {
                case 0: p += Integer.bitCount(val) ^ w; break;
                case 1: p ^= p - w; break;
                case 2: w ^= q + val + (p << shift); break;
                case 3: w ^= w << (w & 31); break;
                default: p = (p + seed) * 175;
            }
            q ^= p * val;
            p ^= w + p + (Integer.highestOneBit(seed) ^ w);
            r = w ^ p + q + (val ^ p);
            acc += (long) (Integer.rotateLeft(r, 9) - q ^ p) << 32 ^ r & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long through three chained ints.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int c = 368939104;
        int b = Integer.bitCount(seed) ^ 0x15fd9060;
        int pos = 0;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        while (pos < lim) {
            long v = arr[pos++];
            // XORs the high and low halves, so v = 0x0000000100000002 gives lo = 3. That value
            // then sets the shift applied to rot.
            int lo = (int) (v ^ (v >>> 32));
            int rot = Integer.rotateRight(a, b & 31);
            Integer.rotateRight(c, seed & 31);
            int d = (Integer.bitCount(rot) ^ c) + (rot >>> (lo & 31));
            a = rot - ((rot | c) ^ rot & 0x30);
            b = Integer.rotateLeft(c, c & 31) - (c >> (d & 31));
            for (int k = 0; k < 3; k++) {
                if ((seed + c) * 29 >= k) b -= (Integer.reverse(a) ^ c) - (c >> (a & 31));
                else b = ((b | b) ^ b & 0x66) - (b >>> (k & 31));
            }
            c ^= a - seed - (a ^ a);
        }
        return (long) (Integer.rotateLeft(c, 4) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 entries under trimmed text plus a hex suffix from 0 to 1f; null entries
     * count as empty text. Keys keep first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int a = seed;
        int q = 368938880;
        int r = Integer.bitCount(a) ^ 0x15fd8f80;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < n) {
            String txt = arr[i];
            if (txt != null) txt.hashCode();
            int d = q - a * a;
            q = (d ^ (r + d ^ r * a)) + (seed + a) * 915;
            int e = r ^ ((r | a) ^ r & 0x2f8 ^ q + r);
            int f = e - Integer.rotateRight(e, q & 31);
            r = f ^ (Integer.bitCount(seed) ^ f);
            String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(q, 11) ^ a ^ r) & 31);
            Integer cnt = freq.get(key);
            freq.put(key, (cnt == null) ? 1 : (cnt + 1));
            i++;
        }
        return freq;
    }

    /**
     * Forward split of the first 64 characters; a piece closes when bit 1 of the test value is
     * zero.
     */
    public List<String> splitByRun(String s) {
        int z = seed;
        int x = 368938494;
        int y = Integer.bitCount(seed) ^ 0x15fd8dfe;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // Addition binds tighter than &, so this switches on (x + seed) & 3; values 0 to 3
            // each have a case.
            switch (x + seed & 3) {
            case 0:
                z += x + z;
                break;
            case 1:
                y -= z * x;
                break;
            case 2:
                x -= x + x + (seed + x);
                break;
            case 3:
                z = x - y;
                break;
            default:
                x = Integer.lowestOneBit(z) ^ z;
            }
            int shift = c & 31;
            int d = y - Integer.rotateLeft(y, shift);
            int e = z + ((Integer.reverseBytes(seed) ^ d) + Integer.rotateRight(x, z & 31));
            x -= ((e | d) ^ e & 0x30) - (Integer.reverse(c) ^ d);
            y = d - Integer.rotateRight(e, e & 31);
            for (int k = 0; k < 4; k++) e -= seed * x + (x + x) * 681;
            z = e - ((y >> shift) + Integer.rotateRight(y, e & 31));
            sb.append(c);
            if (((Integer.rotateLeft(x, 21) + y ^ z) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Same gcd-plus-mix pattern as mixLongPair. Both gcd operands are at least 1, so the loop ends
     * and the gcd part is positive before the sign-extended int mix is XORed in.
     */
    public long gcdLongMix(int a, int b) {
        int mix = a ^ b ^ seed;
        int x = 368939024;
        int y = (Integer.reverseBytes(mix) ^ 0x15fd9010) * mix;
        int z = (mix ^ 0 - (mix + 368939024) * 661) - 627207648;
        // A rotation by zero returns its input, so this branch runs whenever seed & 31 is 0.
        if (Integer.rotateLeft(368939024, seed & 31) == 368939024) {
            z -= y * seed;
            y = z + seed;
        } else {
            x = 0x15fd9010 ^ Integer.highestOneBit(y);
        }
        int w = y ^ x + y;
        long lx = Math.abs((long) a) + (z & 0xff) + 1L;
        long ly = Math.abs((long) b) + (x & 0xff) + 1L;
        while (ly != 0) { long t = lx % ly; lx = ly; ly = t; }
        return lx ^ (z ^ Integer.rotateLeft(x, 8) ^ w);
    }

    /**
     * Another gcd-plus-mix. Here the operand offsets come from the low bytes of q and p, which in
     * turn depend on a, b and seed.
     */
    public long gcdLongMixAlt(int a, int b) {
        int z = a ^ b ^ seed;
        int y = Integer.reverseBytes(z) ^ 0x15fd8f6a;
        int x;
        // In wrapping int arithmetic, z + z < z holds exactly when bit 30 of z is set. For example
        // z = -5 passes, 1 fails, and 0x40000000 passes because doubling it wraps negative.
        if (z + z < z) {
            z += Integer.rotateRight(y, seed & 31);
            x = seed * y;
        } else {
            x = (z ^ 0x15fd8f6a) + (Integer.reverse(y) ^ z);
        }
        int p = 368938858 + x;
        int shift = p & 31;
        int mixed = (y - ((z >> shift) - Integer.rotateRight(p, shift))) * p + Integer.rotateLeft(z, z & 31);
        int gamma = (seed + p) * 369 ^ (p + a) * 917;
        int q = mixed - (mixed + p) * 669;
        long lx = Math.abs((long) a) + (q & 0xff) + 1L;
        long ly = Math.abs((long) b) + (p & 0xff) + 1L;
        while (ly != 0) { long t = lx % ly; lx = ly; ly = t; }
        return lx ^ (q ^ Integer.rotateLeft(p, 9) + gamma);
    }

    /**
     * Forward split of the first 64 characters; a piece closes when bit 2 of the test value is
     * zero.
     */
    public List<String> splitByPattern(String code) {
        int k = seed;
        int q = 368938367;
        int p = Integer.bitCount(k) ^ 0x15fd8d7f;
        String src = (code == null) ? "" : code;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // The product wraps, so its sign, not the sign of k + p, decides whether k is updated.
            if ((k + p) * 95 >= 0) {
                k -= q - q ^ (Integer.reverse(k) ^ k);
            }
            int mix1 = 2;
            do {
                if ((Integer.bitCount(q) ^ k) <= mix1) q ^= p + p;
                else p -= Integer.rotateRight(k, p & 31) ^ (seed ^ q);
            } while (--mix1 > 0);
            int mix2 = q ^ k + seed + p * seed;
            int rot = mix2 + k * mix2;
            k += ((k | rot) ^ k & 0x285) - (rot >> (seed & 31));
            q = (rot + k) * 345 ^ Integer.rotateLeft(k, c & 31);
            cur.append(c);
            if (((Integer.rotateLeft(q, 18) - p ^ k) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds up to 32 values from the inputs, which feed t and d, then selection-sorts them
     * ascending or descending.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int a = seed;
        int c = 368938875;
        int b = Integer.reverseBytes(a) ^ 0x15fd8f7b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = a ^ b - v;
            int shift = v & 31;
            c += t >>> shift;
            int d = t - (t + t) * 689;
            for (int r = 0; r < 4; r++) {
                d = (d + b) * 463 + ((b | v) ^ b & 0x4e);
                b -= (b + b) * 311;
            }
            for (int t2 = 0; t2 < 3; t2++) {
                c -= (b | c) ^ b & 0x36b;
                d = b - c;
            }
            int e = d - (c >>> shift);
            a = e - (b + e);
            out[i] = Integer.rotateLeft(c, 30) + b ^ a;
        }
        // selection sort
        int i = 0;
        while (i < n) {
            int min = i;
            int j = i + 1;
            while (j < n) {
                boolean better = descending ? (out[j] > out[min]) : (out[j] < out[min]);
                if (better) min = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Generates min(64, m) longs, or none when m is zero or negative. k counts down from limit - 1
     * to 0 and sets the rotation of base for each item.
     */
    public List<Long> buildLongRange(int m) {
        int base = 368938305;
        int w = Integer.reverseBytes(seed ^ m) ^ 0x15fd8d41;
        int limit = Math.min(64, Math.max(0, m));
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; i < limit; i++) {
            int k = limit - 1 - i;
            w = (w + w) * 503 ^ (seed + w) * 357;
            int smallMask = k & 31;
            int rot = Integer.rotateRight(base, smallMask);
            if ((seed ^ w) <= rot) {
                w -= (rot + base) * 729;
                rot -= (k | rot) ^ rot & 0x310;
            } else {
                base -= (base + base) * 857;
            }
            base = base * base + (w - rot);
            int d = rot - ((base + base) * 567 - Integer.rotateLeft(w, smallMask));
            // High word (rotateLeft(base, 9) ^ d ^ w), low word base masked to 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(base, 9) ^ d ^ w) << 32 ^ base & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes with a XORed into seed; q carries from byte to byte, and each output
     * keeps the low 8 bits of the mix.
     */
    public byte[] mixBytes(byte[] arr, int a) {
        int k = a ^ seed;
        Integer.bitCount(k);
        int n = (arr == null) ? 0 : Math.min(arr.length, 0x20);
        byte[] out = new byte[n];
        int pos = 0;
        int q = 368938559;
        while (pos < n) {
            byte b0 = arr[pos];
            for (int r = 0; r < 3; r++) {
                if (((seed | q) ^ q & 0x3cd) <= q) {
                    Integer.reverse(q);
                }
            }
            int p = q * seed;
            // b0 is sign-extended, so a negative byte sets the upper 24 bits of the int it is
            // combined with.
            int t = (q ^ q + q - ((k | b0) ^ k & 0x204)) + (b0 ^ k);
            q = t - (t + p) * 135;
            Integer.rotateRight(q, seed & 31);
            for (int r = 0; r < 2; r++) p -= p >>> (k & 31);
            out[pos++] = (byte) (Integer.rotateLeft(q, 28) - p ^ k);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes; x, y and k chain across bytes, and the byte value enters only in switch
     * cases 0 and 2.
     */
    public byte[] mixBytesAlt(byte[] values, int key) {
        int k = key ^ seed;
        int y = Integer.reverseBytes(k) ^ 0x15fd8cb6;
        int x = 368938166;
        int i = 0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        while (i < len) {
            byte b = values[i];
            x -= Integer.lowestOneBit(k) ^ k;
            Integer.rotateLeft(y, k & 31);
            Integer.reverseBytes(k);
            y = k - x - (k >> (x & 31));
            for (int j = 3; j-- > 0; ) {
                y += (seed | y) ^ y & 0x192;
                x ^= (Integer.highestOneBit(k) ^ y) + ((x | j) ^ x & 0x31f);
            }
            // Multiplication binds tighter than &, so this is 3 & ((y + x) * 241).
            switch (3 & (y + x) * 241) {
                case 0: k += (x ^ k) + Integer.rotateRight(x, b & 31); break;
                case 1: k += k - y; break;
                case 2: y = x - b - b * x; break;
                default: x -= (x + k) * 969;
            }
            out[i] = (byte) (Integer.rotateLeft(x, 23) + y ^ k);
            i++;
        }
        return out;
    }

    /**
     * Loop-light mix of a with seed: a three-slot array is filled and folded into s, then four
     * rounds update m and s before the final combine.
     */
    public int mixWithArray(int a) {
        int[] sub = new int[3];
        int m = seed ^ a;
        int s = Integer.bitCount(m) ^ 0x15fd8db9;
        int x = seed;
        int h = 368938425;
        h += ((m | x) ^ (m & 0x003));
        s -= m ^ x;
        sub[0] = x * s;
        sub[1] = m + s;
        sub[2] = h ^ a;
        for (int i = 0; i < 3; i++) s = sub[i] * h;
        int k = 4;
        do {
            m ^= (h << (m & 31)) - (Integer.reverseBytes(m) ^ h);
            s -= m;
        } while (--k > 0);
        int low = m - (h + m ^ ((s | seed) ^ s & 0x255));
        int high = s + ((a | h) ^ h & 0x4a);
        return Integer.rotateLeft(h + (high - seed - ((low | low) ^ low & 0x12f)), 12) - high ^ low;
    }

    /**
     * Matrix hash like hashIntMatrix, but each row is read right to left; null rows are skipped
     * and both dimensions are capped at 16.
     */
    public long hashIntMatrixAlt(int[][] mat) {
        int state = seed;
        int acc = 368938362;
        int mix = Integer.reverse(state) ^ 0x15fd8d7a;
        int n = mat == null ? 0 : Math.min(mat.length, 16);
        int i = 0;
        while (i < n) {
            int[] row = mat[i];
            if (row == null) { i++; continue; }
            int m = Math.min(row.length, 16);
            int j = 0;
            while (j < m) {
                int x = mat[i][m - 1 - j];
                int rounds = 3;
                do {
                    if ((mix ^ mix) < 19) acc ^= seed * mix - (state ^ mix);
                    else mix += (seed + mix) * 285;
                } while (--rounds > 0);
                int t = state + (acc * x - (mix - x));
                acc -= (mix | mix) ^ mix & 0x242;
                state = t + ((mix + mix) * 377 + (t - acc));
                j++;
            }
            i++;
        }
        // Packs (rotateLeft(acc, 27) + mix) ^ state into the high word and acc into the low word.
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals k, or -1 when none
     * matches or the array is null or empty.
     */
    public int findIndexOfMix(int[] nums, int k) {
        int mixed = seed ^ k;
        int check = Integer.bitCount(mixed) ^ 0x15fd8d8a;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int lastIdx = -1;
        int i = 0;
        while (i < n) {
            int v = nums[i];
            int t = 368938378 * mixed - check * check - (368938378 + v - (Integer.bitCount(368938378) ^ 0x15fd8d8a))
                    - 737876756;
            check = Integer.reverse(seed) ^ t ^ t;
            int rounds = 4;
            do {
                // Four rounds fold the current value v into mixed, which carries over to later
                // elements, so a match at index i depends on every earlier element.
                int u = mixed + (368938378 - seed ^ mixed - v);
                mixed = u ^ (368938378 * u ^ (u + u) * 3);
            } while (--rounds > 0);
            if ((Integer.rotateLeft(368938378, 8) ^ mixed ^ check) == k) lastIdx = i;
            i++;
        }
        return lastIdx;
    }
}
