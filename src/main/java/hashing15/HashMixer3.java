/*
 * Provides deterministic mixing routines that turn strings, int, long, double and byte arrays, and
 * string maps into hash values, derived arrays, chunk lists, bucket counts or re-keyed maps. Each
 * method builds its own local registers (state, h, acc, mix) from the public seed field and fixed
 * constants. It then walks a bounded prefix of the input (64 characters or 32 elements) and
 * updates those registers per element with wrapping int arithmetic before producing its result. No
 * method writes seed or any other field, so calls share no state beyond seed and need no
 * particular order, but changing seed changes every result.
 */
package hashing15;

import app.hash26.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
    /**
     * Public and mutable, so any caller can change it; every later call then derives different
     * output for the same input, and a change made while another thread is mid-call can affect
     * that call.
     */
    public int seed = 125_435;
    public final long salt = 447_599_986L;

    /**
     * Cuts the first 64 characters of s, in order, into consecutive non-empty chunks. A chunk is
     * closed after a character whenever the low three bits of a value mixed from h and state are
     * all zero. Joining the chunks gives back that prefix exactly, and a null or empty s gives an
     * empty list.
     */
    public List<String> chunkHashed(String s) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1aadd6c8;
        // A null input is handled as an empty string, so the loop does not run and the returned
        // list is empty.
        if (s == null) s = "";
        // Characters past index 63 are ignored, so two strings that share their first 64
        // characters split identically.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rot = Integer.rotateLeft(447600328, state & 0x1f);
            // Addition binds tighter than XOR, so this is h ^ (rot + (state - seed)); on the first
            // character state still equals seed, so the added term is just rot.
            int acc = h ^ rot + (state - seed);
            int t = state - (447599816 + (Integer.reverse(seed) ^ 0x1aadd6c8));
            for (int j = 0; j < 4; j++) {
                // The product wraps on overflow, and the comparison is made on the wrapped signed
                // value.
                if ((t + 447600328) * 921 < 447600328) acc += (acc | t) ^ acc & 0xbd ^ (Integer.reverseBytes(447600328) ^ t);
                else t ^= t >>> (t & 0x1f);
            }
            h = acc + (acc - 447600328 - (acc ^ 0x1aadd6c8));
            // State is replaced outright by a rotation of a constant by the low five bits of c, so
            // from here on it depends only on the character just read.
            state = Integer.rotateRight(447600328, c & 0x1f);
            for (int j = 0; j < 3; j++) h = h * state ^ 0xa7ce9030;
            cur.append(c);
            // Clearing cur after adding it ensures the next character starts a fresh chunk.
            if (((Integer.rotateLeft(447600328, 19) + h ^ state) & 7) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        // Characters after the last split form the final chunk; the length check keeps an empty
        // string out of the list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes the first 64 characters of s to one int, reading them from index n-1 down to 0, with
     * extraSeed XORed into seed as the start value. For a null or empty s the loop is skipped and
     * the result is (rotateLeft(447600419, 25) + mix) ^ acc, where acc = extraSeed ^ seed.
     */
    public int hashWithSeed(String s, int extraSeed) {
        int acc = extraSeed ^ seed;
        int h = 447600419;
        int mix = Integer.bitCount(acc) ^ 0x1aadd723;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // For a 100-character string n is 64, so the characters read are index 63 down to 0,
            // not the last 64 of the string.
            char c = s.charAt(n - 1 - i);
            int t = h + acc * h;
            acc -= t - acc;
            Integer.rotateRight(t, mix & 0x1f);
            // h is rebuilt on each character from seed's top bit and the new acc, so the old h
            // reaches later rounds only through t and acc.
            h = Integer.highestOneBit(seed) ^ acc;
            for (int j = 0; j < 2; j++) {
                // Java binds & before ^ before |, so the test is ((mix | h) ^ (mix & 0x360)) >=
                // mix, a signed comparison.
                if (((mix | h) ^ mix & 0x360) >= mix) mix ^= h + mix;
                else h += Integer.rotateRight(acc, acc & 0x1f);
            }
            // c is widened to int before the multiply, and the product wraps on overflow.
            mix ^= mix - seed + c * h;
        }
        return Integer.rotateLeft(h, 25) + mix ^ acc;
    }

    /**
     * Combines x, y and seed into one int. The value of (acc - seed) & 3 picks which of the
     * register updates applies, and a later test on acc picks how tail is formed. For example, x =
     * y = 0 gives acc = seed, so acc - seed = 0 and mode is 0.
     */
    public int mixInts(int x, int y) {
        int acc = y ^ x ^ seed;
        int k = 447600347;
        int scaled = 447600347 * x;
        int t = (Integer.reverseBytes(acc) ^ 0x1aadd6db) + scaled;
        int h = t ^ (Integer.reverse(seed) ^ acc ^ t + t);
        // Subtraction binds tighter than &, so mode is (acc - seed) & 3, which is in 0..3.
        int mode = acc - seed & 3;
        if (mode == 0) acc = (acc | h) ^ h & 0x25d ^ (Integer.bitCount(seed) ^ h);
        else if (mode == 1) h += (h ^ seed) - ((seed | acc) ^ acc & 0xf5);
        else if (mode == 2) acc += (acc >> (x & 0x1f)) - h * x;
        else if (mode == 3) k = 0;
        else k = acc + acc ^ scaled;
        int sum = ((h | acc) ^ h & 0x281) + (h + k);
        int tail;
        // lowestOneBit(acc) ^ acc clears the lowest set bit. For acc = 24 (binary 11000) this
        // gives 16, which is at most 22, so the first branch runs. A negative acc stays negative
        // and also takes the first branch.
        if ((Integer.lowestOneBit(acc) ^ acc) <= 22) {
            tail = k + k ^ acc - k;
            acc -= tail ^ k;
        } else {
            tail = sum + ((seed ^ k) + Integer.rotateLeft(acc, x & 0x1f));
        }
        // Parsed as acc ^ (rotateLeft(k, 30) + tail).
        return acc ^ Integer.rotateLeft(k, 30) + tail;
    }

    /**
     * Hashes the first 64 characters of s in forward order to one int, with seed2 XORed into seed
     * as the start of acc. A null or empty string returns rotateLeft(447600837, 24) ^ acc ^ mix
     * from the initial values.
     */
    public int hashStringAlt(String s, int seed2) {
        int acc = seed2 ^ seed;
        int h = 447600837;
        int mix = Integer.reverseBytes(acc) ^ 0x1aadd8c5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            // h - h is zero, so this subtracts (seed + mix) * 115 from acc.
            acc += h - h - (seed + mix) * 115;
            for (int j = 0; j < 2; j++) {
                int t = acc ^ (h ^ c);
                // With j = 0 the shift is by zero, so acc becomes t - t = 0. The j = 1 pass then
                // makes t = h ^ c and acc = -(h ^ c), so after the loop acc is -(h ^ c).
                acc = t - (t << (j & 0x1f));
            }
            // The rotation amount comes from h, and & 3 keeps mode in 0..3.
            int mode = Integer.rotateRight(mix, h & 0x1f) & 3;
            if (mode == 0) Integer.reverse(c);
            else if (mode == 1) Integer.lowestOneBit(acc);
            else if (mode == 2) mix += mix - c + (acc ^ c);
            else acc = (acc + c) * 291 ^ (h & 0x44 ^ (h | mix));
            // highestOneBit(mix) ^ mix clears mix's top set bit before it is subtracted.
            h = Integer.rotateRight(mix, c & 0x1f) - (Integer.highestOneBit(mix) ^ mix);
            i++;
        }
        return Integer.rotateLeft(h, 24) ^ acc ^ mix;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string, with null as "",
     * followed by the lowercase hex form of a five-bit value, "0" through "1f". The suffix depends
     * on the running state, so equal inputs can land under different keys. Entries keep
     * first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = 447600491;
        int acc = Integer.reverse(seed) ^ 0x1aadd76b;
        // A null array gives an empty map, and elements past index 31 are ignored.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and contributes the empty string as its key base.
            int d = s == null ? 0 : s.hashCode();
            int t = (acc ^ d) + (h ^ d);
            int u;
            // The product wraps, so equality with h is tested on the wrapped value.
            if (acc * t != h) {
                u = acc - (h >>> (acc & 0x1f));
                h += u;
            } else {
                u = acc - (h * acc - ((seed | t) ^ t & 0x98));
            }
            int w = (Integer.reverse(t) ^ h) + (u + h);
            for (int j = 3; j >= 0; j--) {
                // j runs 3, 2, 1, 0; the signed shift keeps a negative w negative, so such a w
                // always takes the first branch.
                if (w >> (j & 0x1f) < 12) u += h + w;
                else h = (u ^ j) - (seed ^ w);
            }
            int z = w + ((h >>> (u & 0x1f)) + ((d | w) ^ w & 0x147));
            acc = (seed ^ h) - (z ^ h);
            // For example, " ab " with a suffix value of 26 gives the key "ab1a"; a value of 3
            // gives "ab3".
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 19) ^ z ^ acc) & 0x1f);
            Integer prev = map.get(key);
            // A repeated key increments its existing count instead of adding a new entry.
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Maps up to 32 ints to running 64-bit totals. Each step packs two 32-bit mixes into one long
     * and adds it to total, so out[i] holds the wrapping sum of the words for elements 0..i.
     */
    public long[] hashIntsToLongs(int[] arr) {
        int state = seed;
        int h = 447600157;
        int acc = Integer.bitCount(state) ^ 0x1aadd61d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // The output length equals the number of processed elements; a null array gives an empty
        // array.
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state + (acc ^ state);
            for (int j = 0; j < 2; j++) {
                h ^= Integer.rotateRight(t, acc & 0x1f);
                t -= t * t + (h - acc);
            }
            // (h + h) * 513 wraps on overflow, and the result is added to h.
            int u = h + (h + h) * 513;
            state = t - (acc + u);
            Integer.bitCount(v);
            for (int j = 0; j < 2; j++) u ^= (u >> (u & 0x1f)) + (state - u);
            h = u ^ acc - v;
            // Shift binds tighter than XOR, so the high word holds the mixed value and h &
            // 0xffffffffL supplies h zero-extended as the low word. The left shift by 32 discards
            // the sign extension from the int-to-long cast.
            total += (long) (Integer.rotateLeft(h, 20) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor. The numerator is 1..128 and the
     * denominator is |acc| + 1, so each output keeps the sign of its input. Zero stays zero,
     * infinities stay infinite, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int h = 447600556;
        int acc = Integer.reverseBytes(state) ^ 0x1aadd7ac;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so the high bits
            // holding sign and exponent do not reach v.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int t = (h - (h + acc ^ acc + v) ^ (acc ^ seed) + ((state | v) ^ state & 0x53)) + (Integer.reverseBytes(seed) ^ state);
            for (int j = 0; j < 2; j++) {
                t -= Integer.bitCount(t) ^ t;
                // The shift amount is fixed by seed's low five bits, and each pass overwrites acc,
                // so only the value from the second pass carries forward.
                acc = t >> (seed & 0x1f);
            }
            h = state ^ v;
            // Converting acc to double before Math.abs avoids the int overflow that
            // abs(Integer.MIN_VALUE) would cause, so the denominator is always at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 26) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Distributes the first 64 characters of s over 12 buckets. Each character adds a weight of 1
     * to 4 to one bucket, so the bucket total lies between n and 4n. An empty or null s returns
     * all zeros.
     */
    public int[] hashCharsSeeded(String s) {
        int state = seed;
        int h = 447600452;
        int acc = Integer.bitCount(state) ^ 0x1aadd744;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            // state ^ (h ^ h ^ (state ^ h)) reduces to h, so this line sets state equal to h.
            state ^= h ^ h ^ (state ^ h);
            acc -= acc * seed;
            // Addition binds tighter than &, so mode is (h + c) & 3.
            int mode = h + c & 3;
            if (mode == 0) h ^= acc << (c & 0x1f);
            else if (mode == 1) acc = state * h;
            else if (mode == 2) h += Integer.rotateLeft(acc, state & 0x1f);
            else if (mode == 3) acc = seed + h;
            else h -= Integer.lowestOneBit(seed) ^ state;
            // Parsed as ((h - seed) ^ (acc + state) | state) ^ (state & 0x14b).
            int t = (h - seed ^ acc + state | state) ^ state & 0x14b;
            h = t ^ t + acc + Integer.rotateRight(t, state & 0x1f);
            // Masking with 0x7fffffff makes the value non-negative, so % 12 gives an index 0..11,
            // and (acc & 3) + 1 is the weight 1..4.
            buckets[((Integer.rotateLeft(h, 29) - acc ^ state) & 0x7fffffff) % 12] += (acc & 3) + 1;
            i++;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, read from the last processed element back to the first, into one long
     * whose high word is a final mix and whose low word is h.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int h = 447600587;
        int acc = Integer.reverseBytes(state) ^ 0x1aadd7cb;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XORs the high half into the low half before narrowing; 0x0000000100000002L folds to
            // 3.
            int folded = (int) (v ^ v >>> 32);
            int t = state - ((acc + h) * 57 + (acc + folded) * 967);
            state = t ^ acc + t;
            h = h + (state - acc) ^ state + acc;
            int rot = h & 0x1f;
            int wheel = (h << rot) + (acc >>> rot);
            // wheel - wheel is zero, so this branch runs exactly when state <= 0.
            if (wheel - wheel >= state) {
                acc = wheel - ((wheel + wheel) * 339 + (h - seed));
                h -= acc << (folded & 0x1f);
            } else {
                acc = Integer.rotateRight(h, rot);
            }
        }
        // Packs as before: the mixed value in the high 32 bits and h, zero-extended, in the low 32
        // bits.
        return (long) (Integer.rotateLeft(h, 29) - acc ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints into buckets keyed 0..10. It stores v ^ acc, not v itself, and walks
     * the array from the last processed element back. The TreeMap returns keys in ascending order
     * and omits buckets that received nothing, and each list keeps insertion order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int state = seed;
        int h = 447600283;
        int acc = Integer.bitCount(state) ^ 0x1aadd69b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = acc ^ (seed + state) * 995;
            // Parsed as (t - v) & 3, so mode is in 0..3 and depends on the element.
            int mode = t - v & 3;
            if (mode == 0) t ^= t + t + (h - t);
            else if (mode == 1) state -= ((h | t) ^ h & 0xbd) + (h ^ t);
            else if (mode == 2) state += Integer.rotateRight(h, h & 0x1f);
            else if (mode == 3) h -= (Integer.highestOneBit(h) ^ h) - (h >> (seed & 0x1f));
            else state -= (h ^ t) + (t ^ state);
            h += h - v ^ state * state;
            acc = t + ((h | v) ^ h & 0x173);
            state += acc;
            // Clearing the sign bit before % 11 keeps the key in 0..10.
            int idx = ((Integer.rotateLeft(h, 31) + acc ^ state) & 0x7fffffff) % 11;
            // computeIfAbsent creates the list the first time a key is used, and later elements
            // append to it.
            map.computeIfAbsent(idx, k -> new ArrayList<>()).add(v ^ acc);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters of s, last to first, with reverseSeed XORed into seed. The
     * inner loops run a fixed four and two rounds per character, each feeding acc, h and mix into
     * one another.
     */
    public int hashStringReverse(String s, int reverseSeed) {
        int acc = reverseSeed ^ seed;
        int h = 447600222;
        int mix = Integer.reverseBytes(acc) ^ 0x1aadd65e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Subtracts acc ^ mix from acc, so bits that acc and mix share are removed first.
            acc -= acc ^ mix;
            for (int j = 0; j < 4; j++) {
                acc = acc + (h + c + (acc >> (h & 0x1f))) - (Integer.bitCount(mix) ^ mix);
            }
            for (int j = 0; j < 2; j++) {
                h -= (acc + mix) * 255 - ((acc | h) ^ acc & 5);
                mix ^= h + acc;
            }
            // acc - acc is computed before the XOR and is zero, so t = h ^ reverseBytes(h).
            int t = h ^ Integer.reverseBytes(h) ^ acc - acc;
            int u = t + (acc >> (acc & 0x1f) ^ t + mix);
            // Parsed as u ^ ((seed + u) * 429 + (lowestOneBit(mix) ^ u)).
            h = u ^ (seed + u) * 429 + (Integer.lowestOneBit(mix) ^ u);
        }
        return Integer.rotateLeft(h, 31) ^ acc ^ mix;
    }

    /**
     * Maps up to 32 ints to derived ints, one per position. state is never reassigned in the loop,
     * so it stays equal to seed, and mode has the same value for every element.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int h = 447600510;
        int acc = Integer.bitCount(state) ^ 0x1aadd77e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Java evaluates state & 0xed first, then the XOR, then & 3, giving 0..3.
            int mode = ((seed | state) ^ state & 0xed) & 3;
            if (mode != 0) {
                if (mode != 1) Integer.highestOneBit(h);
                else acc = h - h - h * state;
            }
            int mix = (seed | state) ^ state & 0xad;
            int t = acc ^ mix * mix - (mix + mix);
            // v enters only through the rotation amount v & 0x1f, so two elements that agree in
            // their low five bits get the same h when the other registers match.
            h = (mix ^ t * state - (state + mix) * 583) - Integer.rotateRight(state, v & 0x1f);
            acc = t - ((state + t) * 491 ^ (Integer.bitCount(t) ^ state));
            out[i] = Integer.rotateLeft(h, 29) - acc ^ state;
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes into output bytes, one per position, with extraSeed XORed into
     * seed. A null array is replaced by an empty one, so the result is then an empty array.
     */
    public byte[] transformBytes(byte[] data, int extraSeed) {
        int acc = extraSeed ^ seed;
        int h = 447600698;
        int mix = Integer.bitCount(acc) ^ 0x1aadd83a;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int j = 0; j < 1; j++) {
                // The single pass compares mix + h with 0; the sum wraps on overflow.
                if (mix + h == j) acc -= mix << (mix & 0x1f);
                else h += acc >> (acc & 0x1f);
            }
            int t = mix ^ acc + seed + seed * acc;
            // b is sign-extended to int, so for a negative byte highestOneBit returns
            // Integer.MIN_VALUE.
            mix = t - ((Integer.highestOneBit(b) ^ t) - Integer.rotateRight(t, seed & 0x1f));
            acc = Integer.rotateRight(h, seed & 0x1f) - acc * h;
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 7) ^ acc ^ mix);
        }
        return out;
    }

    /**
     * Derives one int per input element from seed-driven state, then sorts these derived values,
     * not the inputs, ascending or descending according to desc. An input value affects the result
     * only when mode is 1, through its bit count.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int state = seed;
        int h = 447600479;
        int acc = Integer.reverse(state) ^ 0x1aadd75f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // A fresh three-element taps array is built for each element, so nothing leaks between
            // iterations.
            int[] taps = new int[3];
            h += state * h;
            int t = acc + (state - seed);
            taps[0] = Integer.rotateLeft(t, seed & 0x1f);
            taps[1] = (state | h) ^ state & 0xaf;
            taps[2] = Integer.highestOneBit(seed) ^ h;
            // Each tap feeds one round; shift, multiply and subtract all wrap.
            for (int j = 0; j < 3; j++) t -= t >>> (t & 0x1f) ^ (taps[j] + t) * 217;
            state ^= (state + h) * 941;
            acc = t ^ t >> (t & 0x1f);
            // Multiplication binds tighter than &, so mode is (seed * acc) & 3.
            int mode = seed * acc & 3;
            if (mode == 0) h ^= Integer.highestOneBit(acc) ^ h;
            else if (mode == 1) acc = Integer.bitCount(v) ^ h;
            else if (mode == 2) acc -= state;
            else state ^= ((h | state) ^ h & 0x36b) + (acc + h);
            out[i] = Integer.rotateLeft(h, 17) + acc ^ state;
        }
        // Insertion sort
        int i = 1;
        while (i < n) {
            int cur = out[i];
            int j = i - 1;
            // Strict comparisons keep equal values in their original relative order. With desc
            // true, larger values are moved left; at most 32 elements keep the quadratic cost
            // small.
            while (j >= 0 && (desc ? out[j] < cur : out[j] > cur)) { out[j + 1] = out[j]; j--; }
            // Places cur after the last element that did not need to move.
            out[j + 1] = cur;
            i++;
        }
        return out;
    }

    /**
     * Builds a new map in the input map's iteration order. Each key becomes prefix + key + a hex
     * suffix mixed from seed and running state, and each value is copied through String.valueOf.
     * The input map is left unchanged. If two built keys coincide, the later entry overwrites the
     * earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int h = 0x1aadd72a ^ Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix is treated as "".
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key does not cause an
            // exception.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int x = seed ^ state;
            // (h | h) is h, so the first term is h ^ (h & 0x1f2); & binds tighter than ^.
            int t = h - (((h | h) ^ h & 0x1f2) + ((x | h) ^ x & 9));
            // Parsed as (state * x) & 3.
            int mode = state * x & 3;
            if (mode == 0) x -= Integer.rotateLeft(t, t & 0x1f);
            else if (mode == 1) t = x + x - Integer.rotateRight(x, t & 0x1f);
            else if (mode == 2) state ^= kh ^ state;
            else if (mode == 3) t = (t + state) * 255;
            else x -= (t | x) ^ t & 0x261;
            // Addition binds tighter than >>>, so the whole sum is shifted right, unsigned, by
            // seed's low five bits.
            h = (Integer.reverse(seed) ^ x) + Integer.rotateLeft(x, t & 0x1f) >>> (seed & 0x1f);
            // toHexString prints the int as unsigned lowercase hex of 1 to 8 digits.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 31) + h ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of s, taken in reverse order, into chunks. Joining the chunks
     * gives that prefix reversed. A chunk closes after any character whose mixed value has bit 0
     * clear.
     */
    public List<String> splitOnHashBit(String s) {
        int state = seed;
        int h = 0x1aadd714 ^ Integer.reverse(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // state - state is zero, so t = h - c.
            int t = h - c - (state - state);
            state ^= (state + state) * 465 - (Integer.bitCount(h) ^ state);
            int u = t - (h - seed);
            // bitCount(seed) ^ h differs from h exactly when bitCount(seed) is nonzero, so the
            // first branch runs whenever seed != 0, as with the default 125435.
            if ((Integer.bitCount(seed) ^ h) != h) state = u ^ h;
            else h ^= (seed | state) ^ state & 0x1a9;
            for (int j = 0; j < 4; j++) {
                state += (seed ^ h) - (h + state) * 75;
                // The signed shift by state's low five bits means a negative state yields a
                // negative h.
                h = state >> (state & 0x1f);
            }
            h = h - (((state | seed) ^ state & 0x2e2) + (state - state)) + (state + state - (seed + u));
            cur.append(c);
            // Bit 0 decides the split, so any character may end a chunk.
            if (((Integer.rotateLeft(u, 16) + h ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the reversed 64-character prefix of s into chunks, closing one when bit 2 (value 4)
     * of the mixed value is clear. Joining the chunks gives that prefix reversed.
     */
    public List<String> splitOnMask(String s) {
        int h = 447600912;
        int acc = Integer.reverse(seed) ^ 0x1aadd910;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (h - h * acc + acc) * 391 ^ acc * seed;
            // An unsigned shift by t's own low five bits.
            int step = t >>> (t & 0x1f);
            int mode = step + c & 3;
            // step ^ (step ^ t) is t, so mode 0 sets step to t.
            if (mode == 0) step ^= step ^ t;
            else if (mode == 1) step ^= step >>> (acc & 0x1f);
            else if (mode == 2) acc -= (Integer.highestOneBit(seed) ^ step) + (acc - t);
            else if (mode == 3) acc += Integer.lowestOneBit(c) ^ acc;
            else step -= (step | c) ^ step & 0x22f;
            // Sets h to three times step, with wraparound.
            h = step + (step + step);
            acc += seed ^ t;
            for (int j = 0; j < 1; j++) {
                // Parsed as ((h | seed) ^ (h & 0x2c2)) >= h, a signed comparison.
                if (((h | seed) ^ h & 0x2c2) >= h) acc += (seed + h) * 985;
                else h ^= (h | h) ^ h & 0x370;
            }
            cur.append(c);
            if (((t ^ Integer.rotateLeft(h, 6) + acc) & 4) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Runs one round per element over up to 32 longs and packs the final registers into a long:
     * the mixed value in the high word and h in the low word.
     */
    public long hashLongArray(long[] arr) {
        int state = seed;
        int h = 447600657;
        int acc = Integer.reverseBytes(state) ^ 0x1aadd811;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            h = (acc + acc) * 683 ^ h;
            // j counts 4 down to 1; it is both the threshold in the test and the rotation amount
            // in the else branch.
            for (int j = 4; j > 0; j--) {
                // The unsigned shift makes the left side non-negative, so the test holds only for
                // small shifted values 0..j.
                if (state >>> (acc & 0x1f) <= j) acc -= (seed + state) * 389;
                else acc ^= ((seed | h) ^ h & 0x122) + Integer.rotateRight(acc, j & 0x1f);
            }
            int t = acc + (h * h + (acc >> (state & 0x1f)));
            // Subtracts h - t from state twice, with wraparound.
            for (int j = 0; j < 2; j++) state -= h - t;
            acc = t - (t >>> (h & 0x1f));
        }
        return (long) (Integer.rotateLeft(h, 11) + acc ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the reversed 64-character prefix into chunks, ending one when bit 2 of the final mix
     * is clear.
     */
    public List<String> splitOnShift(String s) {
        int state = seed;
        int h = 447600733;
        int acc = Integer.reverseBytes(state) ^ 0x1aadd85d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = state + (h - c);
            acc -= h - seed - (t >> (acc & 0x1f));
            h -= h * t;
            state = (t - (h - acc - (t >> (seed & 0x1f))) + h) * 809 - (acc ^ h);
            // bitCount(acc) is 0..32, so the result exceeds 31 mostly through h's own bits.
            if ((Integer.bitCount(acc) ^ h) > 31) {
                h = h - (h + acc) * 23 ^ state - c + ((acc | c) ^ acc & 0x213);
            } else {
                acc ^= ((state | acc) ^ state & 0x137) + (state + c) * 637;
            }
            cur.append(c);
            // Parsed as (rotateLeft(h, 26) ^ state ^ acc) & 4.
            if (((Integer.rotateLeft(h, 26) ^ state ^ acc) & 4) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Copies the map, in iteration order, to keys of prefix + key + hex suffix, with
     * String.valueOf applied to keys and values. Here the suffix mixes in the key's hashCode, so
     * different keys at the same position get different state.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int h = 447600582;
        int acc = Integer.reverse(state) ^ 0x1aadd7c6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // (state + state) * 487 wraps; lowestOneBit(h) keeps only h's lowest set bit.
            int t = h ^ ((state + state) * 487 ^ (Integer.lowestOneBit(h) ^ acc));
            Integer.highestOneBit(acc);
            // Runs three times; (t | t) ^ t & 0x3c reduces to t ^ (t & 0x3c).
            for (int j = 0; j < 3; j++) state -= (Integer.reverse(acc) ^ acc) - ((t | t) ^ t & 0x3c);
            int u = state + state + (t + (acc << (seed & 0x1f)) + seed);
            int r = kh & 0x1f;
            // u ^ u is zero, so h becomes state >>> r, where r is the low five bits of the key's
            // hashCode.
            h = u ^ u ^ state >>> r;
            // The branch runs only when acc shifted left by state's low five bits equals the key's
            // hashCode exactly.
            if (acc << (state & 0x1f) == kh) {
                state -= h - seed - (acc - seed);
                h = seed * acc - acc * state;
            } else {
                acc ^= (state + acc) * 155;
            }
            // Subtracts the key hash and h rotated by r, so the key affects all later entries.
            acc = acc - kh - Integer.rotateLeft(h, r);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 10) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Starts from the value returned by HashMixer2.mixSingle(x), using a new HashMixer2 instance
     * on each call, XORed with seed, then applies fixed rounds to get one int.
     */
    public int hashInt(int x) {
        int mi = new HashMixer2().mixSingle(x) ^ seed;
        int acc = Integer.bitCount(mi) ^ 0x1aadd663;
        int h = 447600227 + (Integer.highestOneBit(447600227) ^ mi);
        for (int r = 0; r < 2; r++) {
            // Both passes XOR h with the same value mi - seed, so h is unchanged after the loop,
            // while acc is reduced twice by mi ^ (mi & 0x247).
            h ^= mi - seed;
            acc -= (mi | mi) ^ mi & 0x247;
        }
        for (int r = 0; r < 3; r++) {
            // Each of the three passes adds a term built from mi and the current h; the multiply
            // wraps.
            h += (mi | h) ^ mi & 0x39f ^ (h + mi) * 975;
        }
        int t = acc + (((acc | acc) ^ acc & 0xbc) + (h ^ acc));
        // Parsed as mi ^ (rotateLeft(h, 4) + (t ^ (t + h))).
        return mi ^ Integer.rotateLeft(h, 4) + (t ^ t + h);
    }

    /**
     * Builds one output character per processed position, up to 64, walking s from the end. Each
     * character is (mix & 0x3f) + 32, so every output character lies in the ASCII range 32 (space)
     * to 95 (underscore).
     */
    public String mapCharsToString(String s) {
        int state = seed;
        int h = 447600793;
        int acc = Integer.reverseBytes(state) ^ 0x1aadd899;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            for (int j = 0; j < 1; j++) {
                acc -= Integer.rotateLeft(state, acc & 0x1f);
                // state ^ (state ^ h) is h, so this sets state to h.
                state ^= state ^ h;
            }
            state -= (h << (acc & 0x1f)) + (acc - h);
            h -= Integer.reverseBytes(h) ^ acc ^ Integer.rotateRight(h, seed & 0x1f);
            acc = Integer.rotateLeft(acc, h & 0x1f) + acc * acc;
            for (int j = 0; j < 4; j++) {
                // Four passes; the ternary picks between two wrapping expressions by comparing
                // reverseBytes(acc) ^ h with h.
                state += (Integer.reverseBytes(acc) ^ h) != h ? h + h ^ seed + state : (h + acc) * 813 - h * h;
            }
            // & 0x3f gives 0..63, and adding 32 shifts that into 32..95.
            sb.append((char) (((Integer.rotateLeft(h, 5) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Re-keys the map: each key becomes prefix + key + hex suffix, and each value is copied
     * through String.valueOf. The registers never read the key or value, so the suffix depends
     * only on seed and the entry's position in iteration order.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int state = seed;
        int h = 447600391;
        int acc = Integer.reverseBytes(state) ^ 0x1aadd707;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String,String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int j = 3; j >= 0; j--) {
                // j runs 3 down to 0; the wrapped product (state + j) * 685 is compared, signed,
                // with acc.
                if ((state + j) * 685 > acc) h += (acc + h) * 763;
                else state = (state & 0x22e ^ (seed | state)) + ((h | h) ^ h & 0x3bf);
            }
            // Rotates acc by state's low bits and XORs it into state twice; each pass uses the
            // updated state.
            for (int r = 0; r < 2; r++) state ^= Integer.rotateLeft(acc, state & 0x1f);
            int t = Integer.rotateLeft(h, seed & 0x1f) ^ (acc + state) * 741;
            int u = Integer.rotateLeft(acc, acc & 0x1f) + Integer.rotateLeft(acc, state & 0x1f);
            state ^= ((t | u) ^ t & 0x332) + state * u;
            h = t - ((u | state) ^ u & 0x1a);
            // A left shift by h's low five bits fills the low bits of acc with zeros.
            acc = state << (h & 0x1f);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 24) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same chunking scheme as the list variants over the reversed 64-character prefix, returned as
     * an array. A chunk ends when bits 1 and 2 of the mixed value are both clear.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int h = 447600403;
        int acc = Integer.reverse(state) ^ 0x1aadd713;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = state - (Integer.rotateLeft(state, acc & 0x1f) + (acc - state)) ^ (Integer.lowestOneBit(h) ^ h ^ h * c);
            for (int j = 0; j < 3; j++) {
                acc = Integer.rotateRight(t, seed & 0x1f);
                // t and seed do not change inside this loop, so acc gets the same value on each
                // pass, while h is shifted by its own previous low bits each time.
                h = t >>> (h & 0x1f);
            }
            // Parsed as t ^ ((reverse(c) ^ t) + (h ^ (h & 0x232))).
            state = t ^ (Integer.reverse(c) ^ t) + ((h | h) ^ h & 0x232);
            acc = acc ^ acc * state - (h ^ seed) ^ (state - seed ^ h * c);
            cur.append(c);
            if (((Integer.rotateLeft(h, 4) + acc ^ state) & 6) == 0) { list.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) list.add(cur.toString());
        // Passing a correctly sized array lets toArray fill it directly.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Splits the first 64 characters of s, in forward order, into chunks, closing one when bit 2
     * of the final mix is clear. Joining the chunks gives the prefix unchanged.
     */
    public List<String> splitIntoList(String s) {
        int state = seed;
        int h = 447600127;
        int acc = Integer.bitCount(state) ^ 0x1aadd5ff;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state ^ h;
            int step = acc + t;
            int mode = (Integer.lowestOneBit(state) ^ h) & 3;
            // state ^ step ^ step is state, so mode 0 sets step to state.
            if (mode == 0) step ^= state ^ step;
            else if (mode == 1) state ^= t ^ state * step;
            else if (mode == 2) h ^= Integer.lowestOneBit(c);
            else if (mode == 3) state += step ^ c;
            else h ^= state - step;
            // state - state is zero, so acc becomes step.
            acc = step - (state - state);
            state -= acc - h + (acc >>> (c & 0x1f));
            for (int j = 0; j < 2; j++) {
                // Two passes; the first can change h or acc, which shifts the test for the second.
                if ((Integer.highestOneBit(state) ^ acc) < h) h ^= Integer.rotateLeft(state, h & 0x1f);
                else acc += Integer.lowestOneBit(h) ^ h;
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 30) - acc ^ state) & 4) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Spreads the reversed 64-character prefix over three buckets, each character adding a weight
     * of 1 to 4. A null or empty string gives {0, 0, 0}.
     */
    public int[] countBuckets3(String s) {
        int state = seed;
        int h = 447600080;
        int acc = Integer.reverseBytes(state) ^ 0x1aadd5d0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // acc - h is computed with wraparound, so the comparison with acc is made on the
            // wrapped signed value.
            if (acc - h <= acc) acc = Integer.rotateRight(state, h & 0x1f);
            else h = acc - seed;
            int rot = c & 0x1f;
            int t = acc + (Integer.rotateLeft(h, rot) - (Integer.highestOneBit(h) ^ acc));
            for (int j = 0; j < 1; j++) {
                // Compares the wrapped sum state + seed with state.
                if (state + seed <= state) h -= Integer.rotateLeft(h, rot);
                else h ^= (seed + state) * 789 + (h - j);
            }
            h ^= (c + t) * 299;
            acc = t + ((Integer.bitCount(h) ^ state) - (seed + t) * 113);
            state ^= state - acc ^ Integer.rotateRight(state, h & 0x1f);
            // Clearing the sign bit keeps the index at 0, 1 or 2.
            buckets[((Integer.rotateLeft(h, 21) ^ state ^ acc) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one int per element for up to 32 inputs. Three taps built from t, h and acc feed h,
     * and v enters through the new state that links each element to the next.
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int h = 447600465;
        int acc = Integer.reverse(state) ^ 0x1aadd751;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] taps = new int[3];
            // (state | state) is state, so the middle term is state ^ (state & 0x1b6).
            int t = state + (((state | state) ^ state & 0x1b6) + (acc + state));
            h ^= (acc + t) * 259 - (h >>> (h & 0x1f));
            taps[0] = t * seed;
            taps[1] = Integer.rotateRight(h, seed & 0x1f);
            taps[2] = (acc + acc) * 29;
            // t ^ t is zero, so each pass adds reverse(taps[j]) ^ h to h.
            for (int j = 0; j < 3; j++) h += (Integer.reverse(taps[j]) ^ h) + (t ^ t);
            // The only place the input value enters; both products wrap.
            state = (t + seed) * 631 + (v + h) * 869;
            out[i] = Integer.rotateLeft(h, 19) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s in order, with seed2 XORed into seed. Four inner rounds
     * drain h through the chosen d, and a final mode from acc and mix applies one of four
     * adjustments.
     */
    public int hashStringSeeded(String s, int seed2) {
        int acc = seed2 ^ seed;
        int h = 447600110;
        int mix = Integer.bitCount(acc) ^ 0x1aadd5ee;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc + c + mix;
            for (int j = 0; j < 4; j++) {
                int d;
                // Signed comparison; when it fails, h is reset from t before d is computed.
                if ((Integer.lowestOneBit(t) ^ acc) >= acc) {
                    d = (acc << (acc & 0x1f)) + ((h | acc) ^ h & 0x87);
                } else {
                    h = t >> (acc & 0x1f);
                    d = acc ^ t;
                }
                h -= d;
            }
            acc ^= (h + acc) * 887;
            h += Integer.lowestOneBit(c) ^ h;
            int u = t - (((acc | c) ^ acc & 0x201) - (Integer.lowestOneBit(t) ^ t));
            mix = (acc + u) * 187 + (h - seed) ^ u;
            // Unsigned shift of acc by mix's low five bits, then & 3, gives a mode 0..3.
            int mode = acc >>> (mix & 0x1f) & 3;
            if (mode == 0) h -= seed * acc;
            else if (mode == 1) h -= (mix ^ acc) + ((c | mix) ^ mix & 0x1f9);
            else if (mode == 2) acc += mix * h + (c ^ acc);
            else mix += mode != 3 ? h - acc ^ (mix ^ seed) : (mix + mix) * 387;
        }
        return Integer.rotateLeft(h, 1) ^ acc ^ mix;
    }

    /**
     * Hashes the first 64 characters of s in reverse, with seed2 XORed into seed, using a single
     * conditional update per character.
     */
    public int hashStringFold(String s, int seed2) {
        int acc = seed2 ^ seed;
        int h = 447600954;
        int mix = Integer.bitCount(acc) ^ 0x1aadd93a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            // mix - (mix - seed) equals seed under wrapping arithmetic, so t is always seed.
            int t = mix - (mix - seed);
            int u = t + (Integer.reverse(t) ^ t ^ acc * t);
            // reverseBytes moves the character's low byte to bits 24..31 and its high byte to bits
            // 16..23.
            h += Integer.reverseBytes(c) ^ u ^ ((acc | h) ^ acc & 0xfb);
            // Signed comparison; setting h's sign bit through XOR with u can flip the outcome.
            if ((h ^ u) <= h) {
                mix = u ^ ((seed | acc) ^ acc & 0x3b5);
                acc += mix >> (mix & 0x1f);
            } else mix = (acc | h) ^ acc & 0x356;
            i++;
        }
        return Integer.rotateLeft(h, 2) - mix ^ acc;
    }

    /**
     * Mixes one int with seed through four XOR-add rounds and one conditional correction.
     */
    public int mixInt(int x) {
        int h = x ^ seed;
        int acc = 0x1aadd655 ^ Integer.bitCount(h);
        Integer.rotateLeft(h, h & 0x1f);
        // Each of the four rounds XORs acc with h + acc, using the acc from the previous round.
        for (int i = 0; i < 4; i++) { acc ^= h + acc; }
        int t = h + Integer.rotateRight(acc, acc & 0x1f);
        int u = t + (acc + seed) * 941;
        int h2 = 1952030236 - (Integer.bitCount(seed) ^ u);
        // Flipping bit 0 of h2 leaves negatives negative and maps 0 and 1 to 1 and 0, so the test
        // holds exactly when h2 >= 2.
        if ((h2 ^ 1) > 1) { u -= ((h2 | u) ^ h2 & 0x1a4) - ((acc | acc) ^ acc & 0x349); }
        else { h2 -= Integer.rotateRight(acc, h2 & 0x1f); }
        return u ^ Integer.rotateLeft(h2 + (seed + u), 28) ^ acc;
    }

    /**
     * Mixes one int with seed through two small conditional loops and returns a combination of
     * low, tmp and t.
     */
    public int mixIntRounds(int x) {
        int acc = x ^ seed;
        int h = 447600404;
        int mix = Integer.bitCount(acc) ^ 0x1aadd714;
        int t = mix + (mix >> (mix & 0x1f));
        for (int j = 4; j > 0; j--) {
            // t ^ t is zero, so the first branch adds highestOneBit(h) ^ t; the product t * h
            // wraps.
            if (t * h <= j) acc += Integer.highestOneBit(h) ^ t ^ (t ^ t);
            else h += (h | j) ^ h & 0x116;
        }
        int conf = Integer.rotateRight(acc, acc & 0x1f);
        int u = h ^ t * seed + (seed + t);
        int low = conf - ((t ^ conf) + (conf + t));
        int tmp = u ^ u + u;
        for (int j = 1; j >= 0; j--) {
            // tmp * tmp can wrap to a negative value, so the test is not guaranteed to hold just
            // because tmp is nonzero.
            if (tmp * tmp > j) t -= tmp + low + (Integer.lowestOneBit(low) ^ tmp);
            else tmp += t >> (t & 0x1f) ^ low + j;
        }
        // Parsed as low ^ (rotateLeft(tmp, 9) - t).
        return low ^ Integer.rotateLeft(tmp, 9) - t;
    }

    /**
     * Folds up to 32 longs, in order, into a packed long. Each element changes h or state only
     * through mode 0 or 3, and then resets acc and h.
     */
    public long foldLongArray(long[] arr) {
        int state = seed;
        int h = 447600527;
        int acc = Integer.reverse(state) ^ 0x1aadd78f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORs the high half into the low half before narrowing to int.
            int lo = (int) (v ^ v >>> 32);

            // 173 leaves remainder 1 when divided by 4, so (x * 173) & 3 equals x & 3 and mode is
            // (acc + lo) & 3.
            int mode = (acc + lo) * 173 & 3;
            if (mode == 0) h += h << (state & 0x1f);
            else if (mode == 3) state += acc * h;
            Integer.reverseBytes(h);
            Integer.reverse(state);
            for (int r = 0; r < 2; r++) Integer.bitCount(state);
            acc = Integer.lowestOneBit(lo) ^ state;
            // h is rebuilt from seed and acc, so the mode 0 update to h affects the result only
            // through state on later elements.
            h = (seed | acc) ^ acc & 0x177;
        }

        return (long) (Integer.rotateLeft(h, 31) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed. The branch chosen by a small-value test decides whether h is
     * rebuilt from t, and the result combines w, t and u.
     */
    public int scrambleInt(int x) {
        int acc = seed ^ x;
        int h = (Integer.bitCount(acc) ^ 0x1aadd79d) - (acc + 447600541) * 759;
        // Subtraction binds tighter than XOR, so mix = 0x1aadd79d ^ (447600541 - x).
        int mix = 0x1aadd79d ^ 447600541 - x;
        int t;
        if (((acc | x) ^ acc & 0x1ce) < 9) {
            t = acc + (h * mix ^ acc << (seed & 0x1f));
            h = Integer.rotateRight(t, t & 0x1f) + (mix + t);
        } else {
            t = acc ^ (Integer.rotateRight(mix, acc & 0x1f) ^ (acc + acc) * 157);
        }
        int u = h ^ ((h + h) * 485 ^ t >> (seed & 0x1f));
        // t - t is always 0; zero is used as a neutral operand below.
        int zero = t - t;
        // With zero = 0 this reduces to w = x - (u + u).
        int w = ((x | zero) ^ zero & 0x15c) - (u + u) ^ zero;
        Integer.rotateRight(u, u & 0x1f);
        // w ^ (w & 0x2e5) clears the bits of 0x2e5 in w; that value is added back to w twice.
        for (int j = 0; j < 2; j++) w += (w | w) ^ w & 0x2e5;
        return Integer.rotateLeft(w, 23) ^ t ^ u;
    }

    /**
     * Splits the reversed 64-character prefix into chunks, ending one when bit 2 of rotateLeft(h,
     * 8) - acc ^ state is clear.
     */
    public List<String> splitOnShiftTwo(String s) {
        int state = seed;
        int h = 447600798;
        int acc = Integer.bitCount(state) ^ 0x1aadd89e;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(limit - 1 - idx);
            h = state << (h & 0x1f);
            // state ^ state is zero, so t = acc >>> (h & 0x1f).
            int t = (acc >>> (h & 0x1f)) + (state ^ state);
            int u = t - h;
            state -= u;
            acc = t + (u ^ (Integer.reverseBytes(state) ^ t));
            if ((Integer.bitCount(acc) ^ state) > state) {
                acc += seed + acc;
                // state ^ state is zero, so state becomes acc * acc with wraparound.
                state = acc * acc - (state ^ state);
            } else {
                h += (acc >> (acc & 0x1f)) + (acc - h);
            }
            buf.append(ch);
            if (((Integer.rotateLeft(h, 8) - acc ^ state) & 4) == 0) {
                chunks.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Maps up to 32 ints to 64-bit words and keeps a running XOR, so out[i] is the XOR of the
     * packed words for elements 0..i.
     */
    public long[] intsToLongs(int[] arr) {
        int h = 447600416;
        // acc is never reassigned in the loop, so the shift in the inner loop always uses the same
        // low five bits of acc.
        int acc = Integer.reverse(seed) ^ 0x1aadd720;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h + v;
            int u = t - (seed + t) * 433;
            int w = h ^ u + u;
            // Four wrapping rounds, each subtracting w * u plus u shifted right, signed.
            for (int j = 0; j < 4; j++) u -= w * u + (u >> (acc & 0x1f));
            h = w ^ (v ^ u);
            // acc ^ acc is zero, so z = u - (reverse(h) ^ h).
            int z = u + ((acc ^ acc) - (Integer.reverse(h) ^ h));
            // XOR accumulation, unlike the addition used in hashIntsToLongs, means a word that
            // appears twice cancels out.
            total ^= (long) (Integer.rotateLeft(h, 27) ^ z ^ acc) << 32 ^ h & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Scales up to 32 doubles by a positive factor, numerator 1..128 and denominator |acc| + 1
     * taken as a double, so signs, zeros, infinities and NaN are kept.
     */
    public double[] scaleDoubleArray(double[] arr) {
        int state = seed;
        int h = 447600292;
        int acc = Integer.reverse(state) ^ 0x1aadd6a4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The double enters only through the low 32 bits of its IEEE bit pattern.
            int t = ((acc | h) ^ h & 0x343) + ((int) Double.doubleToLongBits(arr[i]) + state);
            h ^= t << (seed & 0x1f);
            // Parsed as state += (seed + h) ^ (h * seed), applied twice.
            for (int r = 0; r < 2; r++) state += seed + h ^ h * seed;
            acc = t + (Integer.lowestOneBit(state) ^ state ^ t * h);
            state = (state | acc) ^ acc & 0xee;
            out[i] = arr[i] * (((Integer.rotateLeft(h, 13) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to derived ints, one per position, carrying h, acc and state from each
     * element to the next.
     */
    public int[] mixIntArrayAlt(int[] arr) {
        int state = seed;
        int h = 447600856;
        int acc = Integer.reverse(state) ^ 0x1aadd8d8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h += (seed + state) * 695;
            // acc | acc is acc.
            int self = acc | acc;
            int t = state - (acc & 0x240 ^ self);
            for (int j = 3; j > 0; j--) {
                int rot = acc & 0x1f;
                // & binds tighter than ^, so the first branch adds (acc & 0xad) ^ self; the shift
                // is signed.
                if (t >> rot < acc) t += acc & 0xad ^ self;
                else h = (seed + t) * 293 ^ acc >> rot;
            }
            // Adds 2 * acc - (seed + acc) * 565 to acc, with wraparound.
            acc += acc + acc - (seed + acc) * 565;
            state = acc >>> (h & 0x1f);
            out[i] = Integer.rotateLeft(h, 25) - acc ^ state;
        }
        return out;
    }

    /**
     * Re-keys the map like prefixMapKeys, but the key's hashCode feeds acc and picks the branch.
     * Values are copied with String.valueOf, and later duplicate keys overwrite earlier ones.
     */
    public Map<String, String> prefixMapKeysWithSeed(Map<String, String> map, String prefix) {
        int state = seed;
        int h = 447600612;
        int acc = Integer.reverseBytes(state) ^ 0x1aadd7e4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String,String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int rot = h & 0x1f;
            int t = state ^ state << rot;

            // h - h is zero, so this branch runs only for keys whose hashCode() is 0.
            if (h - h == kh) {
                // Parsed as (acc - acc) ^ (acc >> (t & 0x1f)), which is acc shifted right, signed.
                acc = acc - acc ^ acc >> (t & 0x1f);
                t ^= h + kh + (h - seed);
            } else {
                h -= acc << rot;
            }

            int u = acc + (acc - t ^ ((seed | h) ^ h & 0x1a8));
            h += u ^ u;
            // Parsed as u ^ ((reverseBytes(t) ^ t) + (bitCount(kh) ^ t)).
            acc = u ^ (Integer.reverseBytes(t) ^ t) + (Integer.bitCount(kh) ^ t);
            state = t - (Integer.lowestOneBit(acc) ^ h);

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 20) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, length)) packed longs, so a negative length gives an empty list.
     * length also feeds the initial acc, so results for different lengths start from different
     * states.
     */
    public List<Long> longSequence(int length) {
        int acc = seed ^ length;
        int h = 447600927;
        int mix = Integer.bitCount(acc) ^ 0x1aadd91f;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, length));

        for (int i = 0; i < bound; i++) {
            // Parsed as acc += (mix >>> (seed & 0x1f)) ^ (h ^ mix).
            acc += mix >>> (seed & 0x1f) ^ (h ^ mix);
            Integer.reverse(h);
            Integer.reverseBytes(mix);
            Integer.lowestOneBit(i);
            Integer.bitCount(mix);
            // Four rounds, each XORing acc with (h + acc) * 815.
            for (int j = 0; j < 4; j++) acc ^= (h + acc) * 815;
            for (int j = 0; j < 2; j++) {
                mix ^= Integer.rotateRight(h, seed & 0x1f) + (h >> (h & 0x1f));
                h -= (acc + acc) * 491;
            }
            int fold = mix + (seed ^ acc);
            h -= Integer.rotateLeft(h, acc & 0x1f) - ((acc | h) ^ acc & 0x105);
            // XORing in the index i makes mix depend on position as well as on the register chain.
            mix = fold ^ (h ^ i);
            // High word is the mix, low word is h zero-extended.
            out.add((long) (Integer.rotateLeft(h, 1) ^ acc ^ mix) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes one int with seed. cluster takes four conditional subtract steps and is then combined
     * with mix and h.
     */
    public int hashIntMix(int x) {
        int acc = seed ^ x;
        int h = Integer.reverse(acc) ^ 0x1aadd73c;
        // Parsed as acc ^ ((447600444 - seed) + rotateLeft(447600444, x & 0x1f)).
        int mix = acc ^ 447600444 - seed + Integer.rotateLeft(447600444, x & 0x1f);
        int rot = mix & 0x1f;
        int cluster = (h << (h & 0x1f)) + Integer.rotateRight(h, rot);
        for (int i = 4; i > 0; i--) {
            // The wrapped product h * mix is compared with cluster to choose which term to
            // subtract.
            cluster -= h * mix == cluster ? cluster ^ mix : h + i - Integer.rotateRight(cluster, rot);
        }
        return mix + (h * h + (mix ^ h)) ^ Integer.rotateLeft(cluster, 8) - h;
    }

    /**
     * Splits the reversed 64-character prefix into chunks, returned as an array, closing one when
     * bits 1 and 2 of the final mix are clear.
     */
    public String[] splitOnMaskTwo(String s) {
        int state = seed;
        int pivot = 447600511;
        int sig = Integer.reverseBytes(state) ^ 0x1aadd77f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tmp = new ArrayList<>();
        StringBuilder pkt = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int wave = sig + ((pivot + seed) * 625 + (sig ^ pivot));

            // The left shift by pivot's own low bits can set or clear the sign bit, and the
            // comparison with state is signed.
            if (pivot << (pivot & 0x1f) > state) {
                pivot = (Integer.rotateRight(pivot, seed & 0x1f) + wave * wave ^ wave) + Integer.rotateLeft(state, ch & 0x1f);
            } else {
                state = state ^ Integer.highestOneBit(pivot) ^ wave >>> (wave & 0x1f);
            }

            sig = wave * state;
            // pivot ^ pivot is zero, so this XORs pivot with reverseBytes(sig) ^ state.
            pivot ^= (pivot ^ pivot) + (Integer.reverseBytes(sig) ^ state);

            pkt.append(ch);
            if ((6 & (Integer.rotateLeft(pivot, 6) - sig ^ state)) == 0) {
                tmp.add(pkt.toString());
                pkt.setLength(0);
            }
        }

        if (pkt.length() > 0) tmp.add(pkt.toString());
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Folds up to 32 longs, in forward order, to one packed long, combining each folded element
     * through t, state and h.
     */
    public long digestLongs(long[] arr) {
        int state = seed;
        int h = 447600850;
        int acc = Integer.reverseBytes(state) ^ 0x1aadd8d2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORs the high 32 bits into the low 32 bits before narrowing.
            int folded = (int) (v ^ v >>> 32);
            int t = h + ((h + acc) * 955 ^ (acc + folded) * 255);
            // Signed comparison of a value made from seed and acc with the folded element.
            if ((Integer.reverse(seed) ^ acc) > folded) {
                t = t + ((state | acc) ^ state & 0x31c) ^ (state ^ folded);
            } else {
                state -= state * folded - (state >> (acc & 0x1f));
            }
            for (int j = 0; j < 3; j++) {
                // Three passes; only t changes from pass to pass in the second line, so the first
                // line XORs the same amount into state each time.
                state ^= (acc ^ seed) - (acc << (acc & 0x1f));
                t ^= (Integer.reverseBytes(seed) ^ t) - (acc + acc) * 621;
            }
            int u = state - (Integer.lowestOneBit(acc) ^ state);
            int w = u + (((t | t) ^ t & 0x19c) - (u ^ seed));
            state = w + (seed * w + (t + acc) * 267);
            h = state - folded - (t ^ Integer.lowestOneBit(state));
        }
        // High word is the final mix, low word is h zero-extended.
        return (long) (Integer.rotateLeft(h, 29) - acc ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the reversed 64-character prefix into chunks, closing one when bit 1 of the mixed
     * value is clear, and returns them as an array.
     */
    public String[] splitToArrayBits(String s) {
        int state = seed;
        int h = 447600496;
        int acc = Integer.bitCount(state) ^ 0x1aadd770;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rot = acc & 0x1f;
            h -= Integer.rotateLeft(state, rot);
            // The unsigned shift makes the left side non-negative, so a negative acc always sends
            // control to the else branch.
            if (state >>> (seed & 0x1f) <= acc) {
                int t = h ^ (h << rot) - (Integer.lowestOneBit(seed) ^ h);
                h = t ^ (Integer.lowestOneBit(acc) ^ t);
            } else {
                state ^= Integer.rotateRight(h, c & 0x1f);
            }
            int u = acc + (Integer.rotateRight(state, seed & 0x1f) + Integer.rotateLeft(h, rot));
            // u & 0x1e2 ^ (u | u) equals u ^ (u & 0x1e2).
            int w = (state ^ h) + (u & 0x1e2 ^ (u | u)) + state * state;
            state += ((seed | h) ^ h & 0x188) + (h << (w & 0x1f));
            acc = (Integer.lowestOneBit(h) ^ h) + ((seed | w) ^ w & 0x1de) ^ w;
            cur.append(c);
            if (((Integer.rotateLeft(h, 24) ^ state ^ acc) & 2) == 0) { list.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Spreads one count per processed position, up to 64, over ten buckets whose index comes from
     * the mixed state.
     */
    public int[] countBuckets10(String s) {
        int state = seed;
        int h = 447600837;
        int acc = Integer.reverseBytes(state) ^ 0x1aadd8c5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // acc ^ (acc ^ (acc & 0x338)) is acc & 0x338, so acc keeps only the bits of 0x338.
            acc ^= (acc | acc) ^ acc & 0x338;
            int t = acc - state - (h + state) * 769;
            h = t + t ^ t;
            int mode = ((acc | acc) ^ acc & 0x313) & 3;
            int next;
            if (mode == 0) {
                state |= h;
                next = state ^ (h & 0x2a6);
            } else if (mode == 1) {
                next = state - (acc + state) * 505;
            } else {
                next = state ^ (Integer.bitCount(seed) ^ acc);
            }
            state = next + (next - h + (h ^ acc));
            // acc holds only bits of 0x338, whose two low bits are clear, so each character adds
            // exactly 1 and the buckets sum to the number of characters processed.
            buckets[((Integer.rotateLeft(h, 15) - acc ^ state) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one int per input element, then selection-sorts these derived values ascending, or
     * descending when desc is true. The inputs affect the result only through the shift h >>> (v &
     * 0x1f).
     */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int state = seed;
        int h = 447600756;
        int acc = Integer.bitCount(state) ^ 0x1aadd874;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc - ((acc | state) ^ acc & 0x1ec ^ acc - acc);
            state -= h - h;
            for (int j = 0; j < 2; j++) {
                // t - (t - h) is h, so the first branch sets t to h, and h ^= h sets h to 0; the
                // wrapped product decides which.
                if (t * h > h) t -= t - h;
                else h ^= h;
            }
            // ^ binds loosest here, so acc = (t + ...) ^ (rotateRight(state, h & 0x1f) - (h >>> (v
            // & 0x1f))).
            acc = t + ((seed + h) * 905 + ((t | h) ^ t & 0x96))
                    ^ Integer.rotateRight(state, h & 0x1f) - (h >>> (v & 0x1f));
            out[i] = Integer.rotateLeft(h, 31) - acc ^ state;
        }
        // Selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Finds the smallest value (or largest with desc) in out[i..n-1]; the strict
                // comparison keeps the first such index.
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            // When best equals i, the swap leaves the array unchanged.
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes into output bytes, one per position, with extraSeed XORed into
     * seed; a null array gives an empty result.
     */
    public byte[] transformBytesAlt(byte[] data, int extraSeed) {
        int acc = extraSeed ^ seed;
        int h = 447600739;
        int mix = Integer.reverseBytes(acc) ^ 0x1aadd863;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int mode = (mix ^ mix) & 3;
            // Shifts acc by its own low five bits and XORs in a wrapped product.
            if (mode == 0) acc = acc << (acc & 0x1f) ^ (mix + h) * 571;
            else if (mode == 1) acc += acc - h;
            else if (mode == 2) mix ^= seed ^ mix;
            else mix = mix * acc + (mix - acc);
            int t = mix ^ (acc ^ mix) - (h + mix) * 671;
            h -= h >> (acc & 0x1f);
            // b is sign-extended, so a negative byte adds to u instead of subtracting.
            int u = t + (acc - b);
            mix = u - (u + acc);
            acc -= (h + h) * 613;
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 5) ^ acc ^ mix);
        }
        return out;
    }

    /**
     * Mixes one int with seed. Four conditional rounds update acc or h, and the result XORs
     * several rotated and shifted terms.
     */
    public int mixIntShift(int value) {
        int acc = seed ^ value;
        int h = 447600444;
        int mix = Integer.reverse(acc) ^ 0x1aadd73c;
        for (int j = 3; j >= 0; j--) {
            // Signed comparison of mix rotated right by j; the shift of h in the first branch uses
            // value's low five bits.
            if (Integer.rotateRight(mix, j & 0x1f) > 8) acc = h >> (value & 0x1f);
            else h += mix >> (acc & 0x1f);
        }
        int t = Integer.highestOneBit(h) ^ mix;
        // XOR binds looser than +, -, * and shifts, so this is rotateRight(acc, ...) ^ (mix -
        // seed) ^ mix ^ (acc ^ rotateLeft(..., 3)).
        return Integer.rotateRight(acc, mix & 0x1f) ^ mix - seed ^ mix
                ^ (acc ^ Integer.rotateLeft((h - (t ^ (acc + seed) * 673) + seed) * 143, 3));
    }

    /**
     * Builds one output character per position of the reversed 64-character prefix, each in ASCII
     * 32..95. Here each input character's value feeds both acc and h.
     */
    public String mapCharsToStringAlt(String s) {
        int state = seed;
        int h = 447600138;
        int acc = Integer.reverse(state) ^ 0x1aadd60a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh taps array per character holds four views of state and h for the XOR rounds
            // below.
            int[] taps = new int[4];
            char c = s.charAt(n - 1 - i);
            acc ^= h * h - (state + state);
            int t = acc * c;
            state = t - (h >> (seed & 0x1f) ^ t + seed);
            int rot = h & 0x1f;
            taps[0] = state << rot;
            taps[1] = Integer.rotateRight(state, rot);
            taps[2] = state ^ seed;
            taps[3] = Integer.rotateLeft(h, seed & 0x1f);
            // Each of the four passes uses the updated state, so tap order matters.
            for (int j = 0; j < 4; j++) state ^= Integer.rotateLeft(acc, rot) - taps[j] * state;
            int u = h ^ (state >>> (seed & 0x1f)) + (h + acc) * 677;
            int w = u ^ acc + u;
            h = w + (c + w);
            // & 0x3f then + 32 gives a character between space and underscore.
            sb.append((char) (((Integer.rotateLeft(h, 18) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed through two conditional rounds and a final combination of mix, u and
     * h.
     */
    public int mixIntFinal(int value) {
        int acc = seed ^ value;
        int h = Integer.bitCount(acc) ^ 0x1aadd86d;
        int mix = 0x1aadd86d ^ Integer.reverse(h) ^ (Integer.bitCount(seed) ^ acc);
        for (int j = 0; j < 2; j++) {
            // Signed comparison; the unsigned shift of mix uses value's low five bits.
            if ((Integer.reverseBytes(seed) ^ h) >= 9) h -= mix >>> (value & 0x1f);
            else mix = (h << (mix & 0x1f)) - (mix + j) * 149;
        }
        int t = acc + seed;
        int u = t + Integer.rotateLeft(mix, t & 0x1f) - (Integer.reverseBytes(seed) ^ mix);
        // Parsed as rotateLeft(mix, 23) ^ u ^ (h - (u - mix)).
        return Integer.rotateLeft(mix, 23) ^ u ^ h - (u - mix);
    }
}
