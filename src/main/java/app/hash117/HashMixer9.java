/*
 * Turns ints, longs, doubles, bytes, arrays, strings, string arrays, maps and int matrices into
 * hash values, scaled copies, printable encodings, bucket counts, string pieces and key counts.
 * Each method copies the public seed into local registers, folds each input element through fixed
 * add, xor, shift, rotate and multiply steps, and builds its output from those registers. Nothing
 * is kept between calls, so apart from the HashMixer14 call in hashIntNested the same seed and
 * input give the same result. Arrays are read up to 32 elements, strings up to 64 chars, counts
 * are clamped to 0..64 and matrices to 16 by 16; null inputs act as empty.
 */
package app.hash117;

import app.hash146.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic integer mixing routines over scalars, arrays and strings; inputs are capped at fixed lengths.
public final class HashMixer9 {
    /**
     * Every method reads this as its starting register value and no method here writes it, so
     * assigning it from outside changes later results.
     */
    public int seed = 528664;
    public final long salt;

    /**
     * Only sets salt; seed keeps its field initializer, so each new instance starts from the same
     * seed.
     */
    public HashMixer9() {
        salt = 670396405L;
    }

    /**
     * Builds a new map whose keys are prefix + String.valueOf(original key) + a hex suffix from
     * the register mix, and whose values are String.valueOf(original value), so a null key or
     * value becomes "null". Registers chain across entries in iteration order, so a key's suffix
     * depends on the entries before it. If two built keys coincide, the later value overwrites the
     * earlier one but keeps the first insertion position in the LinkedHashMap. The entry count is
     * not capped here.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 670396960;
        int y = reversed ^ 0x27f57220;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map rather than an exception; a null prefix is used as the
        // empty string.
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hashCode feeds the case 2 shift and the x update, so equal keys at
            // different positions can still get different suffixes.
            int h = k.hashCode();
            switch (((state | state) ^ state & 0x275) & 3) {
                case 0: y = Integer.rotateLeft(y, y & 0x1f) - (x + x) * 901; break;
                case 1: y += x * y - (x ^ state); break;
                case 2: x ^= seed + x - (y >>> (h & 0x1f)); break;
                case 3: state = seed ^ y; break;
                default: x = Integer.highestOneBit(y) ^ y; break;
            }
            int shifted = y >> (state & 0x1f);
            int base = seed;
            int t = y ^ shifted + (state + base) * 129;
            x -= h ^ x ^ (base + state) * 293;
            y = t + (x >>> (t & 0x1f));
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is 1 to 8 lowercase hex chars; a mix of 0xff gives "ff". The mix parses as
            // ((rotateLeft(x, 29) - y) ^ state).
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 29) - y ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes first, second and seed into registers m, n and u, then returns the gcd of two positive
     * longs built from the inputs, XORed with a register mix. The gcd operands are |first| + (m &
     * 0xff) + 1 and |second| + (u & 0xff) + 1, so each is at least 1 and the Euclid loop always
     * ends.
     */
    public long mixLongPairEuclid(int first, int second) {
        int m = first ^ second ^ seed;
        int n = Integer.reverseBytes(m) ^ 0x27f571e0;
        int r = 0x27f571e0 ^ Integer.rotateLeft(m, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            m ^= Integer.reverseBytes(seed) ^ m ^ ((m | n) ^ m & 0x2d9);
            n ^= n + i;
        }
        int t = r + (n - m ^ ((m | n) ^ m & 0x3c4));
        int u = t ^ seed * t;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: it becomes
        // 2147483648, and adding at most 256 still fits easily in a long.
        long x = Math.abs((long) first) + (m & 0xff) + 1L, y = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm: for x = 13 and y = 5 the pairs go (5,3), (3,2), (2,1), (1,0),
        // leaving x = 1. Both operands start positive, so x ends as their gcd, between 1 and the
        // smaller operand.
        while (y != 0) { long rem = x % y; x = y; y = rem; }
        // The int on the right is sign-extended to long before the XOR, so when it is negative the
        // upper 32 bits of the gcd are flipped too.
        return x ^ (m ^ Integer.rotateLeft(u, 9) + n);
    }

    /**
     * For each of the first 32 values, builds a 64-bit word with a register mix in the high half
     * and x in the low half, adds it to acc and stores acc. So out[i] is the wrapping sum of the
     * words for positions 0..i. Registers chain from element to element, so one input can affect
     * its own slot and every sum after it.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 670397386;
        int y = reversed ^ 0x27f573ca;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state + (y - x);
            int k = 4;
            int base;
            // Four rounds: the do-while runs with k = 4, 3, 2, 1 and stops when --k reaches 0.
            do {
                t -= Integer.rotateLeft(y, x & 0x1f) ^ Integer.rotateRight(y, t & 0x1f);
                base = seed;
                y ^= x + base;
            } while (--k > 0);
            int u = y - (y - v);
            int w;
            if ((t + v) * 363 < t) {
                int tt = t | t;
                w = t - ((t & 0x93 ^ tt) + (tt ^ t & 0x3cb));
            } else {
                w = (u | x) ^ u & 0x29a;
            }
            y = u + (u ^ base ^ u + base);
            x = (v + w) * 507;
            state = w + (base * x + ((x | w) ^ x & 0x232));
            // Shift binds tighter than &, and & tighter than ^, so the word is (mix << 32) ^ (x &
            // 0xffffffffL). x fills the low half unsigned because the shifted part has zero low
            // bits. The long sum wraps on overflow without error.
            acc += (long) (Integer.rotateLeft(x, 18) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to an int. Registers x and y carry over between elements, so
     * each output depends on its own input and every earlier one.
     */
    public int[] hashInts(int[] in) {
        int reversed = Integer.reverseBytes(seed);
        int x = 670397229;
        int y = reversed ^ 0x27f5732d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int k = 4;
            while (k > 0) { k--; }
            x -= y + y - (x + x) * 573;
            Integer.bitCount(v);
            y += v ^ x;
            // Parsed as ((rotateLeft(x, 29) - y) ^ (x + v)), since - and + bind tighter than ^.
            out[i] = Integer.rotateLeft(x, 29) - y ^ x + v;
        }
        return out;
    }

    /**
     * The returned array holds mixed values, not the inputs. Each of the first 32 elements goes
     * through the register chain, and the results are insertion-sorted, ascending when asc is true
     * and descending otherwise. src is only read.
     */
    public int[] sortInts(int[] src, boolean asc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 670397227;
        int y = reversed ^ 0x27f5732b;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int base = seed;
            // Int products and sums here wrap silently; each shift distance is masked to 0..31,
            // which is the range Java uses for int shifts.
            int t = x + ((x + state) * 535 ^ state * base) - (y >>> (y & 0x1f)) + (state >> (base & 0x1f));
            switch ((state ^ y) & 3) {
                case 0: y -= t + t; break;
                case 1: t ^= v * t; break;
                default: t += t - state - (y >> (t & 0x1f)); break;
            }
            state -= Integer.rotateLeft(t, base & 0x1f) + (y >> (seed & 0x1f));
            x = t + Integer.rotateRight(state, state & 0x1f);
            arr[i] = Integer.rotateLeft(x, 16) + y ^ state;
        }
        // Insertion sort over the mixed values. The strict comparison stops at equal keys, so ties
        // keep their mixed order. Ascending on {5, 2, 9}, the 2 moves in front of the 5, giving
        // {2, 5, 9}, and the 9 stays. With n at most 32 the quadratic cost is small.
        for (int i = 1; i < n; i++) { int key = arr[i], j = i - 1; while (j >= 0 && (asc ? arr[j] > key : arr[j] < key)) { arr[j + 1] = arr[j]; j--; } arr[j + 1] = key; }
        return arr;
    }

    /**
     * Returns a scaled copy of each of the first 32 doubles: out[i] = in[i] * f / (|y| + 1), where
     * f is the low 7 bits of a register mix plus 1, so 1..128. The low 32 bits of each input's bit
     * pattern feed the mix, and registers carry over, so one element's factor depends on earlier
     * elements. The divisor is at least 1 and f is positive, so signs are kept, zero stays zero
     * and NaN or infinity stay NaN or infinity.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 670397089;
        int y = bits ^ 0x27f572a1;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the 64-bit pattern; for 1.0
            // (0x3FF0000000000000) those bits are 0, so v is 0.
            int v = (int) Double.doubleToLongBits(in[i]);
            int t = y ^ state * y - (state + v);
            for (int j = 0; j < 3; j++) {
                state = (x + x) * 657 + (Integer.reverseBytes(seed) ^ t);
                x += (state << (state & 0x1f)) - (t ^ x);
            }
            x ^= x ^ x;
            y = t + t * v ^ (x ^ state);
            state = state - state + ((seed | y) ^ y & 0x38f);
            if (y - v <= y) {
                int u = y - (y - y);
                y = u - (u * u - Integer.rotateRight(x, x & 0x1f));
            } else {
                state ^= (x >>> (y & 0x1f)) - Integer.rotateRight(state, state & 0x1f);
            }
            // Example: with in[i] = 2.0, a masked mix of 5 gives f = 6, and y = 2 gives a divisor
            // of 3, so out[i] = 2.0 * 6 / 3 = 4.0.
            out[i] = in[i] * (((Integer.rotateLeft(x, 4) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs: a negative count gives an empty list and counts above
     * 64 are capped. count also enters the starting register through seed ^ count, so the first
     * elements for count 3 and count 4 need not match. Each long packs a mix in the high half and
     * x, zero-extended, in the low half.
     */
    public List<Long> generateLongs(int count) {
        int reversed = Integer.reverseBytes(seed ^ count);
        int x = 670397396;
        int y = reversed ^ 0x27f573d4;
        List<Long> list = new ArrayList<>();
        int safe = Math.min(64, Math.max(0, count));
        for (int j = 0; j < safe; j++) {
            int p = seed + x;
            int q = y - (x * x - x * j);
            x += Integer.reverse(j) ^ x ^ (q + j) * 327;
            int k = 3;
            // Three inner rounds, with k = 3, 2, 1; k also sets how far p is shifted left.
            do {
                p -= q ^ p ^ (q + q) * 209;
                q -= p << (k & 0x1f) ^ ((q | k) ^ q & 0x36f);
            } while (--k > 0);
            y = q - ((x << (seed & 0x1f)) + q * p);
            list.add(Long.valueOf((long) (p ^ Integer.rotateLeft(x, 30) + y) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * Runs two rounds over m and n, picks a branch that sets p and q, then returns the gcd of
     * |first| + (q & 0xff) + 1 and |second| + (n & 0xff) + 1, XORed with a sign-extended mix of q,
     * n and p.
     */
    public long combineHashPair(int first, int second) {
        int m = first ^ second ^ seed;
        int n = 670396865 - (Integer.reverse(m) ^ 0x27f571c1 ^ Integer.lowestOneBit(m));
        Integer.rotateRight(m, m & 0x1f);
        int k = 2;
        int base;
        do {
            m = (m + first) * 433 - (m ^ Integer.highestOneBit(first));
            base = seed;
            n ^= (m + base) * 387 ^ m * m;
        } while (--k > 0);
        int p = m * first;
        int q;
        // The branch compares signed ints against p = m * first, which wraps, so the path taken
        // depends on sign as well as size.
        if ((base ^ m) >= p) {
            int d = n + n;
            q = Integer.reverseBytes(m) ^ n ^ d;
            p = d * 159;
        } else {
            q = p ^ p;
        }
        // Both gcd operands are at least 1, so the remainder loop ends; for first = 0 and second =
        // 0 with zero low bytes, x = y = 1 and the gcd is 1.
        long x = Math.abs((long) first) + (q & 0xff) + 1L, y = Math.abs((long) second) + (n & 0xff) + 1L;
        while (y != 0) { long rem = x % y; x = y; y = rem; }
        return x ^ (q ^ Integer.rotateLeft(n, 3) ^ p);
    }

    /**
     * Maps each of the first 32 bytes to a byte, with k folded into the starting register m.
     * Registers x, y and m carry across bytes, so the same byte can map differently at different
     * positions or after different prefixes.
     */
    public byte[] transformBytes(byte[] data, int k) {
        int m = k ^ seed;
        int bits = Integer.bitCount(m);
        int x = 670397314;
        int y = bits ^ 0x27f57382;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is a signed byte, so 0x80..0xFF enter the arithmetic as -128..-1; b & 0x1f still
            // gives a shift of 0..31.
            byte b = data[i];
            x ^= y + m;
            int t = m + y * x - (x + b);
            int c = 4;
            do {
                int u = y ^ (x ^ y);
                y = u - (u + x);
            } while (--c > 0);
            if (y >>> (b & 0x1f) < t) {
                m = t - Integer.rotateRight(x, y & 0x1f) ^ (Integer.lowestOneBit(b) ^ y);
            } else {
                m = (x ^ t) - (t - b);
            }
            // The (byte) cast keeps only the low 8 bits of ((rotateLeft(x, 22) - y) ^ m).
            out[i] = (byte) (Integer.rotateLeft(x, 22) - y ^ m);
        }
        return out;
    }

    /**
     * Scales each of the first 32 weights by f / (|x| + 1), with f in 1..128. The registers here
     * advance only from seed, x and fixed constants, never from the weight, so the factor at
     * position i is the same for any array under the same seed.
     */
    public double[] weighDoubles(double[] w) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x27f57232;
        int n = w == null ? 0 : Math.min(w.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(w[i]);
            state -= (x >>> 18) - (Integer.lowestOneBit(670396978) ^ 0x27f57232);
            int t = state - seed + (x + x) * 267;
            x = (state | t) ^ state & 0x343 ^ t;
            for (int j = 0; j < 4; j++) {
                x -= (x | state) ^ x & 0x286;
            }
            // Example: w[i] = -3.0 with f = 2 and x = 1 gives -3.0 * 2 / 2 = -3.0; the sign is
            // kept because f and the divisor are positive.
            out[i] = w[i] * (((Integer.rotateLeft(670396978, 21) - x ^ state) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Derives registers g, p, q, r, s, t and u from first ^ second ^ seed and runs four rounds on
     * t. It returns the gcd of |first| + (u & 0xff) + 1 and |second| + (q & 0xff) + 1, XORed with
     * a sign-extended mix of t, u and q.
     */
    public long mixPairWide(int first, int second) {
        int m = first ^ second ^ seed;
        int h = Integer.reverseBytes(m) ^ 0x27f57376;
        int g = (h + 670397302) * 471 ^ (Integer.highestOneBit(670397302) ^ h);
        int p;
        if ((Integer.reverseBytes(670397302) ^ 0x27f57376) < 16) {
            p = m + Integer.rotateLeft(m, g & 0x1f);
            g += (g >>> 22) + (Integer.bitCount(p) ^ 0x27f57376);
        } else {
            p = m ^ (Integer.rotateRight(670397302, seed & 0x1f) ^ (0x27f57376 ^ m));
        }
        int q = 670397302 - (g - g);
        int r = Integer.highestOneBit(g) ^ q;
        int s = p ^ Integer.reverseBytes(p) ^ r;
        int t = s + (s - s ^ (seed ^ s));
        int u = t * q;
        // The loop runs with j = 3, 2, 1, 0, because the post-decrement test reads j before it
        // drops.
        for (int j = 4; j-- > 0; ) {
            t = ((Integer.highestOneBit(u) ^ q) + (seed ^ q) + q) * 35 - q * j;
        }
        long x = Math.abs((long) first) + (u & 0xff) + 1L, y = Math.abs((long) second) + (q & 0xff) + 1L;
        while (y != 0) { long rem = x % y; x = y; y = rem; }
        return x ^ (t ^ (u ^ Integer.rotateLeft(q, 28)));
    }

    /**
     * Counts items under derived keys. Each key is the item with outer whitespace trimmed (null as
     * the empty string) followed by a hex suffix from the low 5 bits of a register mix. Registers
     * chain across items, so equal strings at different positions may be counted under different
     * keys. Keys stay in the order they were first created, and only the first 32 items are
     * counted.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 670396534;
        int y = reversed ^ 0x27f57076;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            if (item != null) {
                item.hashCode();
            }
            for (int j = 2; j-- > 0; ) {
                if (state >>> (x & 0x1f) != state) {
                    x -= state >> (y & 0x1f);
                } else {
                    state -= y * j - (y ^ x);
                }
            }
            int base = seed;
            int t = x - (state * y + (state + base) * 399);
            int u = state - (t ^ y);
            x = t + ((t | y) ^ t & 0x325);
            y += (y | base) ^ y & 0x11f;
            int v = u + ((u + y) * 511 - (x + y));
            state = v - (v - y);
            String raw = items[i];
            // Masking with 0x1f limits the suffix to 0..31, printed as "0" through "1f"; raw = "
            // ab " with a masked mix of 26 gives key "ab1a". The suffix can be one or two chars,
            // so "a" with suffix 11 and "a1" with suffix 1 both give key "a11".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 7) + y ^ state) & 0x1f);
            Integer count = map.get(key);
            // A new key starts at 1 and an existing count goes up by one, so every stored count is
            // at least 1.
            int c = 1;
            if (count != null) {
                c = 1 + count.intValue();
            }
            map.put(key, c);
        }
        return map;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces. Each char is appended to the current piece,
     * and the piece is closed when bits 0 and 2 of a register mix are both zero. Joining the
     * result gives back text's first 64 chars, no piece is empty, and null or empty text gives an
     * empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 670397236;
        int y = reversed ^ 0x27f57334;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t;
            if ((Integer.lowestOneBit(y) ^ state) > state) {
                y = state ^ x;
                t = (seed | x) ^ x & 0x18e ^ Integer.rotateLeft(x, state & 0x1f);
            } else {
                t = x * y;
            }
            int u = state ^ t;
            x -= x + u;
            Integer.reverseBytes(u);
            for (int j = 0; j < 2; j++) {
                u += y * x;
            }
            y -= y ^ u;
            state = u + (Integer.reverse(x) ^ u);
            cur.append(ch);
            // Mask 5 tests bits 0 and 2. The check runs after the append, so a closed piece always
            // holds at least the current char.
            if (((Integer.rotateLeft(x, 7) ^ state ^ y) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes a trailing piece that no split closed; the length check keeps an empty string
        // out of the result.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes each of the first 32 values into an int through chained registers, then
     * insertion-sorts those mixed ints as asc directs. The output holds the mixed ints, not the
     * inputs, and values is only read.
     */
    public int[] sortIntsAfterMix(int[] values, boolean asc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 670396710;
        int y = reversed ^ 0x27f57126;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int t = 0; t < 2; t++) {
                // Two passes. The xor step runs only when state - x equals y exactly; otherwise
                // the add step runs.
                if (state - x == y) x ^= (x + v) * 191;
                else x += (seed + x) * 159;
            }
            int w = state ^ Integer.rotateRight(y, y & 0x1f);
            // Four rounds with t = 3, 2, 1, 0; bitCount(t) contributes 2, 1, 1 and 0 in turn.
            for (int t = 4; t-- > 0; ) {
                x = ((x + w) * 211 ^ w >> (x & 0x1f)) - (Integer.bitCount(t) ^ w);
            }
            y += w - y;
            state = w - (Integer.rotateLeft(w, w & 0x1f) ^ x + w);
            o[i] = Integer.rotateLeft(x, 12) - y ^ state;
        }
        // Same stable insertion sort as in sortInts; with asc false the test becomes <, so larger
        // values move to the front.
        for (int i = 1; i < n; i++) { int key = o[i], j = i - 1; while (j >= 0 && (asc ? o[j] > key : o[j] < key)) { o[j + 1] = o[j]; j--; } o[j + 1] = key; }
        return o;
    }

    /**
     * Builds registers p, q, r and t from first ^ second ^ seed, picks a branch by a signed
     * comparison against first, and scrambles q four times. It returns the gcd of |first| + (q &
     * 0xff) + 1 and |second| + (r & 0xff) + 1, XORed with a sign-extended mix of q, r and u.
     */
    public long mixPairMod(int first, int second) {
        int m = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(m);
        int p = reversed ^ 0x27f571cc;
        int q = m + ((p | 0x27f571cc) ^ p & 0x1a1);
        int r = reversed + (p - q) ^ 0x27f571cc;
        int t = p + (Integer.highestOneBit(seed) ^ p);
        int base = seed;
        // The left shift drops high bits, so the sign of the shifted t, and with it the branch,
        // can change with the shift distance. The else path instead shifts q right unsigned by
        // first's low 5 bits.
        if (t << (base & 0x1f) > first) {
            t = base * q - (t ^ Integer.reverseBytes(first)) - (q >> (r & 0x1f));
        } else {
            q >>>= first & 0x1f;
        }
        int u = t - (q - seed);
        Integer.rotateLeft(q, u & 0x1f);
        for (int j = 0; j < 4; j++) {
            q ^= (q + q) * 847 + (r + q) * 313;
        }
        long x = Math.abs((long) first) + (q & 0xff) + 1L, y = Math.abs((long) second) + (r & 0xff) + 1L;
        while (y != 0) { long rem = x % y; x = y; y = rem; }
        return x ^ (q ^ Integer.rotateLeft(r, 18) ^ u);
    }

    /**
     * Runs two rounds on q, branches on whether (r ^ first) is above 24, and returns the gcd of
     * |first| + (u & 0xff) + 1 and |second| + (r & 0xff) + 1, XORed with a sign-extended mix of u,
     * r and t.
     */
    public long mixPairSum(int first, int second) {
        int m = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(m);
        int p = reversed ^ 0x27f572b2;
        int q = 670397106 - ((m >>> (first & 0x1f)) - reversed);
        for (int j = 0; j < 2; j++) {
            int base = seed;
            q += (base | p) ^ p & 0x1a ^ ((q | base) ^ q & 0x15b);
        }
        int r = q - (q + q) * 471;
        if ((r ^ first) > 24) {
            m -= p - first + seed * p;
            r -= ((p | p) ^ p & 0x2ef) + ((m | m) ^ m & 0x2b6);
        } else {
            p -= Integer.rotateLeft(r, p & 0x1f);
        }
        // r ^ r cancels, so t equals p.
        int t = r ^ r ^ p;
        int u = m - (Integer.reverse(r) ^ t ^ (m + t) * 79);
        long x = Math.abs((long) first) + (u & 0xff) + 1L, y = Math.abs((long) second) + (r & 0xff) + 1L;
        while (y != 0) { long rem = x % y; x = y; y = rem; }
        return x ^ (u ^ Integer.rotateLeft(r, 18) ^ t);
    }

    /**
     * Maps each of the first 32 ints to an int, with state and x carried across elements. The else
     * branch runs only when (670396893 + v) * 135, with wrapping, equals the current state
     * exactly.
     */
    public int[] mapInts(int[] in) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x27f571dd;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = 670396893 + v;
            int u;
            if (t * 135 != state) {
                state = t * 971;
                u = Integer.rotateRight(x, 29) ^ state >>> (state & 0x1f);
            } else {
                u = x ^ (x - seed ^ x * v);
            }
            int w = 670396893 - state + (u ^ 0x27f571dd) ^ u;
            state = (w * 670396893 ^ Integer.rotateLeft(670396893, v & 0x1f)) + ((v | w) ^ w & 0x3d3);
            x = w * state;
            // The rotated constant is the same for every element, so outputs vary only through x
            // and state.
            out[i] = Integer.rotateLeft(670396893, 28) - x ^ state;
        }
        return out;
    }

    /**
     * Splits like splitChunks but returns a List and closes a token when the low 3 bits of the mix
     * are all zero. Tokens join back to text's first 64 chars, none is empty, and null text gives
     * an empty list.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 670396497;
        int y = reversed ^ 0x27f57051;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int base = seed;
            int t = y ^ state * base;
            x += state + state - (base + state) * 393;
            state -= Integer.bitCount(state) ^ x;
            y = t ^ seed * t;
            int k = 3;
            // Each of the three rounds sets state from x and seed alone, and x does not change
            // inside the loop, so state leaves as rotateRight(x, seed & 0x1f).
            do {
                y = x * x - (state ^ y);
                state = Integer.rotateRight(x, seed & 0x1f);
            } while (--k > 0);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 4) ^ state ^ y) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes one int with seed in a single pass. A four-way switch rewrites m, p or r, and then a
     * fixed chain of mixes gives the result. Case 0 sets m to 0, so on that path the earlier m
     * drops out of z.
     */
    public int hashInt(int value) {
        int m = seed ^ value;
        int reversed = Integer.reverseBytes(m);
        int p = 670397399;
        int q = reversed ^ 0x27f573d7;
        int r = q ^ (Integer.reverse(q) ^ 0x27f573d7) + (m + 670397399) * 181;
        // The selector is (670397399 - value) & 3, so consecutive values cycle through the cases:
        // if value v gives 1, then v + 1 gives 0, v + 2 gives 3 and v + 3 gives 2.
        switch (670397399 - value & 3) {
            case 0: m = 0; break;
            case 1: m = (Integer.reverse(670397399) ^ r) + (value + 670397399) * 625; break;
            case 2: p = 670397399 + (Integer.rotateLeft(670397399, seed & 0x1f) ^ Integer.rotateLeft(670397399, seed & 0x1f)); break;
            case 3: p = 0x27f573d7 ^ value * m + (m - m); break;
            default: r = 0x27f573d7 ^ Integer.highestOneBit(value); break;
        }
        int t = r - ((p | p) ^ p & 0x22f);
        int u = t + ((t ^ m) - ((p | t) ^ p & 0x3a7));
        int w = (u + u) * 197 + (u - p);
        int z = m - ((Integer.reverse(seed) ^ w) + ((seed | w) ^ w & 0xb9));
        return Integer.rotateLeft(w, 3) - u ^ z;
    }

    /**
     * Turns the first 64 chars into the same number of chars in 32..95 (space through underscore);
     * registers carry from earlier chars. Each position has only 64 possible outputs, so different
     * inputs can give the same string.
     */
    public String scrambleString(String text) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x27f572c8;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = (state ^ 0x27f572c8) - (x - 670397128);
            for (int k = 4; k > 0; k--) {
                state = state - ((t | 0x27f572c8) ^ t & 0xa2) + 670397128;
            }
            // ch reaches state only here, through (0x27f572c8 | ch) ^ 0x40; the loop above used
            // only t, state and constants.
            state = Integer.highestOneBit(state) ^ 0x27f572c8 ^ ((0x27f572c8 | ch) ^ 0x40);
            x = (Integer.reverseBytes(state) ^ t) - ((state | 0x27f572c8) ^ state & 0x3a9);
            // Masking with 0x3f gives 0..63, and adding 32 moves that into 32..95; a masked mix of
            // 33 gives 'A' (65).
            sb.append((char) (((Integer.rotateLeft(670397128, 30) ^ state ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 chars from last to first and adds a weight of (x & 3) + 1, so 1 to 4, to
     * one of 10 buckets chosen by a register mix. For n chars read the bucket total lies between n
     * and 4n; null or empty text gives ten zeros.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int x = 0x27f570dc ^ Integer.bitCount(state);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the first n chars backwards, not the last n chars of a longer
            // string.
            char ch = text.charAt(n - 1 - i);
            int t;
            if (((x | 1) ^ x & 0x260) <= state) {
                t = state - (state ^ ch);
            } else {
                t = state + (x - 1);
            }
            int u = ch + t - seed * x;
            state = t - (u + u) * 947;
            // Clearing the sign bit before % 10 keeps the index in 0..9, because a negative mix
            // would give a negative remainder and an out-of-bounds index. Example: 0x8000000F
            // masks to 15, which goes to bucket 5.
            hist[((Integer.rotateLeft(u, 13) + x ^ state) & 0x7fffffff) % 10] += (x & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds the first 32 longs, read from index n - 1 down to 0, into one long. Each long is cut
     * to 32 bits by xoring its halves and becomes the next x. For a null or empty array the result
     * comes from the starting registers alone.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 670397151;
        int y = reversed ^ 0x27f572df;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // The int cast keeps the xor of the high and low halves; v = 0x0000000100000002 gives
            // 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int k = 4;
            do {
                Integer.highestOneBit(y);
                state = Integer.rotateLeft(x, seed & 0x1f) - (y + y) * 515;
            } while (--k > 0);
            int base = seed;
            int t = x + (x << (base & 0x1f));
            int u = y - t - (y ^ state);
            y = u + (state - t - (u ^ t)) + base - Integer.rotateRight(t, state & 0x1f);
            x = y ^ folded;
        }
        // Packs (rotateLeft(x, 10) ^ state ^ y) into the high half and x, zero-extended, into the
        // low half.
        return (long) (Integer.rotateLeft(x, 10) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Builds min(64, max(0, count)) longs from seed ^ count, moving m forward by an
     * index-dependent amount each step. In every element the low 32 bits are the constant
     * 670396424, because the shifted mix has zero low bits; only the high half varies.
     */
    public List<Long> generateLongList(int count) {
        int m = seed ^ count;
        Integer.bitCount(m);
        List<Long> out = new ArrayList<>();
        int safe = Math.min(64, Math.max(0, count));
        for (int i = 0; i < safe; i++) {
            int[] seq = new int[3];
            int s = 670396424 >>> (m & 0x1f);
            m += (0x27f57008 | i) ^ 8;
            seq[0] = s - 670396424;
            seq[1] = s ^ m;
            seq[2] = m - 670396424;
            // Three rounds fold seq[0], seq[1] and seq[2] into s in that order, each also adding m
            // rotated by seed's low 5 bits.
            for (int t = 0; t < 3; t++) {
                s += (seq[t] + s) * 121 + Integer.rotateLeft(m, seed & 0x1f);
            }
            out.add(Long.valueOf(670396424 & 0xffffffffL ^ (long) (s ^ (Integer.rotateLeft(670396424, 9) ^ m)) << 32));
        }
        return out;
    }

    /**
     * Folds up to 16 rows, and up to 16 columns per row, into one long. Each row is read right to
     * left, and null rows are skipped. Ragged rows work because each row's own length sets cols.
     * Registers carry across all cells, so both values and positions matter.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 670397314;
        int y = reversed ^ 0x27f57382;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // cols - 1 - j walks the row's first cols entries backwards.
                    int v = matrix[i][cols - 1 - j];
                    y = state << (x & 0x1f);
                    for (int t = 4; t-- > 0; ) {
                        y ^= Integer.rotateLeft(state, seed & 0x1f);
                        x = (x + x) * 837 ^ Integer.rotateLeft(y, t & 0x1f);
                    }
                    int base = seed;
                    state += (x >>> (base & 0x1f)) + (y + base);
                    // The extra y step runs only when the masked state equals the cell value
                    // exactly.
                    if (((state | base) ^ state & 0x255) == v) {
                        y += y + state + Integer.rotateRight(y, y & 0x1f);
                    }
                    x = (y | y) ^ y & 0x3bf ^ (v + state) * 363;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 15) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Computes one char in 32..95 for each of the first 64 positions, walking text from its last
     * read char to its first; the result has the same length as the chars read.
     */
    public String scrambleChars(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 670396880;
        int y = reversed ^ 0x27f571d0;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = y - (state << (y & 0x1f));
            int u = state - ((seed | t) ^ t & 0x35c);
            switch ((u ^ x) & 3) {
                case 0: Integer.highestOneBit(ch); break;
                case 1: u = x >> (u & 0x1f) ^ ((u | t) ^ u & 0x2ba); break;
                case 2:
                case 3: break;
                default: Integer.rotateRight(x, x & 0x1f); break;
            }
            x = (u | t) ^ u & 0x2d2;
            state = u - (u + u + (x >>> (seed & 0x1f)));
            y = t ^ x >> (x & 0x1f);
            // ((rotateLeft(x, 7) + y) ^ state) is masked to 0..63 and moved up by 32.
            sb.append((char) (((Integer.rotateLeft(x, 7) + y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts items under keys made of the trimmed item (null as empty) plus a hex suffix 0..1f,
     * like countTrimmedStrings but with a different register chain. The item's hashCode feeds the
     * mix, yet equal strings can still be counted under different keys because the registers
     * change between items.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int reversed = Integer.reverseBytes(seed);
        int x = 670396781;
        int y = reversed ^ 0x27f5716d;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            int t = (y ^ y) - ((x | y) ^ x & 0x2d4);
            Integer.rotateRight(x, x & 0x1f);
            Integer.lowestOneBit(x);
            for (int j = 0; j < 3; j++) {
                x += ((y | t) ^ y & 0x217) - (seed + y) * 65;
            }
            x += y + t + Integer.rotateRight(t, y & 0x1f);
            int u = t ^ t >> (h & 0x1f);
            int v = u ^ ((u + h) * 569 ^ x * x);
            int c = 1;
            int mix;
            switch (v - v & 3) {
                case 0: v += y >> (seed & 0x1f); break;
                case 1: x -= v * y; break;
                case 2: mix = y + v; v ^= mix; break;
                case 3: y += h * y; break;
                default: mix = seed; v ^= mix; break;
            }
            String raw = items[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 6) ^ v ^ y) & 0x1f);
            Integer count = out.get(key);
            if (count != null) {
                c = 1 + count.intValue();
            }
            out.put(key, c);
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 whose mix ((rotateLeft(x, 6) ^ t) ^ y) equals
     * target; this is not a check of values[i] == target. target also enters the starting register
     * through seed ^ target. -1 means no position matched, which includes null or empty arrays.
     */
    public int indexOfValue(int[] values, int target) {
        int reversed = Integer.reverse(seed ^ target);
        int x = 670397257;
        int y = reversed ^ 0x27f57349;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y - v + (v + x);
            for (int j = 2; j-- > 0; ) {
                int u = x ^ ((x | y) ^ x & 0x62);
                x = u - (u - y - u * t);
            }
            x ^= (x | y) ^ x & 0x52;
            // idx is overwritten on every match and the loop never stops early, so a later match
            // replaces an earlier one.
            if ((Integer.rotateLeft(x, 6) ^ t ^ y) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes the first 64 chars, last to first, with key folded into m, and returns rotateLeft(x,
     * 23) ^ m ^ y. Null text is hashed as empty, so the result then depends only on key and seed.
     */
    public int hashStringSeeded(String text, int key) {
        int m = key ^ seed;
        int reversed = Integer.reverseBytes(m);
        int x = 670396974;
        int y = reversed ^ 0x27f5722e;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                m ^= Integer.rotateLeft(m, seed & 0x1f) + (m + m) * 269;
            }
            for (int j = 0; j < 3; j++) {
                if (seed * m == x) m += x >>> (ch & 0x1f);
                else x = Integer.rotateLeft(x, y & 0x1f);
            }
            m = y ^ y;
            x <<= m & 0x1f;
            // y takes in each char by (y + ch) * 855 with wrapping, so char order matters:
            // starting from y = 0, chars 1 then 2 give 855 and then 857 * 855 = 732735, while 2
            // then 1 give 1710 and then 1711 * 855 = 1462905.
            y = (y + ch) * 855;
        }
        return Integer.rotateLeft(x, 23) ^ m ^ y;
    }

    /**
     * Same bucket scheme as charHistogram, with 13 buckets and a weight of (y & 3) + 1.
     */
    public int[] histogramMod13(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 670396656;
        int y = bits ^ 0x27f570f0;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            for (int j = 2; j > 0; j--) {
                int base = seed;
                y -= ((x | base) ^ x & 0x381) - (state >> (ch & 0x1f));
                x -= state - base;
            }
            int t = x - (y + state) ^ state;
            x = t + (((t | ch) ^ t & 0x58) + (y ^ state));
            int u = state + ((Integer.lowestOneBit(ch) ^ state) - Integer.rotateRight(y, state & 0x1f));
            int shift = ch & 0x1f;
            // The char's low 5 bits set both the rotate and the shift distance, so chars 32 apart,
            // such as 'A' (65) and 'a' (97), both use distance 1.
            state = u - (Integer.rotateRight(u, shift) ^ y << shift);
            hist[((Integer.rotateLeft(x, 19) + y ^ state) & 0x7fffffff) % 13] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps each of the first 32 ints to an int. state, x and y carry from element to element, so
     * each output depends on its own input and every earlier one.
     */
    public int[] mapIntsChain(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 670396498;
        int y = reversed ^ 0x27f57052;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as state ^ (y + v), since + binds tighter than ^.
            int t = state ^ y + v;
            state = t + (x - y - ((t | x) ^ t & 0x1f9)) + Integer.rotateRight(x, y & 0x1f);
            // Four wrapping rounds of state ^= (state + y) * 559; y is fixed inside the loop.
            for (int j = 0; j < 4; j++) {
                state ^= (state + y) * 559;
            }
            x = (x ^ state) + (Integer.bitCount(state) ^ state);
            y = y * state + (x - v);
            out[i] = Integer.rotateLeft(x, 3) + y ^ state;
        }
        return out;
    }

    /**
     * Runs three rounds on m, branches to update either m or p, and returns the gcd of |first| +
     * (m & 0xff) + 1 and |second| + (u & 0xff) + 1, XORed with a sign-extended mix of m, u and w.
     */
    public long mixPairBits(int first, int second) {
        int m = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(m);
        int p = 670396773;
        int q = reversed ^ 0x27f57165;
        for (int j = 0; j < 3; j++) {
            // Each round sets m to 2m - q - 2054764530, with wrapping.
            m -= q - m + 2054764530;
        }
        int r = (Integer.lowestOneBit(first) ^ m) + 670396676;
        int t = r & 0x31e ^ (r | m);
        int base = seed;
        if (m + base <= t) {
            m -= (Integer.reverse(first) ^ m) - (t + m);
        } else {
            p = 670396773 - ((base | m) ^ m & 0x2dc);
        }
        int u = p + (p - p);
        int w = t >>> (m & 0x1f);
        long x = Math.abs((long) first) + (m & 0xff) + 1L, y = Math.abs((long) second) + (u & 0xff) + 1L;
        while (y != 0) { long rem = x % y; x = y; y = rem; }
        return x ^ (m ^ Integer.rotateLeft(u, 4) + w);
    }

    /**
     * Hashes one int with seed through fixed steps, then runs three rounds that update t or p
     * depending on whether p >>> (t & 0x1f) is smaller than p as a signed int.
     */
    public int hashIntFolded(int value) {
        int[] parts = new int[3];
        int m = seed ^ value;
        int reversed = Integer.reverse(m);
        int p = 0x27f5732e ^ reversed;
        int q = reversed - (m >>> 14);
        int r = q + ((Integer.highestOneBit(value) ^ p) + (Integer.reverseBytes(q) ^ p));
        int t = m - ((r + r) * 7 + r * value);
        parts[0] = Integer.rotateRight(p, p & 0x1f);
        parts[1] = t >> (value & 0x1f);
        parts[2] = t >> (r & 0x1f);
        for (int j = 0; j < 3; j++) {
            int part = parts[j];
        }
        // u is fixed here, before the rounds, so only p and t change after this point.
        int u = (seed + t) * 339;
        for (int j = 0; j < 3; j++) {
            if (p >>> (t & 0x1f) < p) {
                t ^= seed * t;
            } else {
                p ^= (p ^ t) - Integer.rotateLeft(t, p & 0x1f);
            }
        }
        return Integer.rotateLeft(u, 9) + p ^ t;
    }

    /**
     * Scales each of the first 32 doubles the same way as scaleDoubles, using a different register
     * chain. The switch on u & 3 has three outcomes, because values 2 and 3 both fall to the
     * default.
     */
    public double[] rescaleDoubles(double[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 670396922;
        int y = reversed ^ 0x27f571fa;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            x += state;
            int base = seed;
            state ^= (y << (state & 0x1f)) - (state >> (base & 0x1f));
            int t = y + (x + state);
            if ((Integer.lowestOneBit(base) ^ x) < state) {
                t = state - state + (seed + x + (t ^ v));
            } else {
                x -= (seed | state) ^ state & 0x17e;
            }
            int u = x + t;
            switch (u & 3) {
                case 0: t -= ((x | state) ^ x & 0x31c) + u; break;
                case 1: x ^= (t | state) ^ t & 0x306; break;
                default: x -= Integer.rotateRight(t, state & 0x1f) - (t >>> (v & 0x1f)); break;
            }
            y = t ^ (seed ^ state ^ state - state);
            out[i] = in[i] * (((Integer.rotateLeft(x, 6) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Encodes each of the first 64 chars, in order, to a char in 32..95. x carries from one char
     * to the next, and ch enters through reverseBytes and the shift distances.
     */
    public String encodeString(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = 670397044;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // reverseBytes moves the char's 16 bits into the top two bytes; ch = 'A' (0x41) gives
            // 0x41000000.
            int t = Integer.reverseBytes(ch) ^ x;
            int u = (x ^ t) - (state ^ state);
            int k = 2;
            int base;
            do {
                int d = u - ((state >> (ch & 0x1f)) + (t + t));
                base = seed;
                u = d ^ t + base + (d ^ state);
            } while (--k > 0);
            int w = t + u - ((state >> (base & 0x1f)) + (u ^ state));
            // w - w cancels, so x becomes -(u + w) with wrapping.
            x = w - w - (u + w);
            sb.append((char) (((Integer.rotateLeft(x, 20) - w ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes value through mixInt on a newly created HashMixer14 and then mixes that result with
     * seed, so the output depends on that class as well as on seed. A new HashMixer14 is built on
     * every call.
     */
    public int hashIntNested(int value) {
        int inner = new HashMixer14().mixInt(value);
        int m = seed ^ inner;
        int bits = Integer.bitCount(m);
        int x = 670396501;
        int y = bits ^ 0x27f57055;
        Integer.lowestOneBit(seed);
        Integer.rotateRight(m, inner & 0x1f);
        for (int j = 0; j < 4; j++) {
            // Four passes each add m, so x ends as its start value plus 4 * m, with wrapping.
            x += m;
        }
        int t = y * m;
        int u = m - (((inner | t) ^ t & 0x377) - (Integer.reverse(x) ^ x));
        int w = t + ((u | u) ^ u & 0x3a);
        return u ^ Integer.rotateLeft(x, 24) - (((u | w) ^ u & 0x31b) + (x ^ u) ^ w);
    }

    /**
     * Splits the first 64 chars, taken last to first, into non-empty pieces, closing a piece when
     * the low 3 bits of the mix are zero. The pieces hold reversed text: "abc" with no split gives
     * the single piece "cba", and joining all pieces gives the reversed prefix.
     */
    public String[] splitChunksReversed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 670396462;
        int y = reversed ^ 0x27f5702e;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int shift = state & 0x1f;
            // The rotation leaves state unchanged when the distance is 0 or when state is 0 or -1;
            // only then does the else branch move x.
            if (Integer.rotateRight(state, shift) != state) {
                state -= state - y + (seed ^ y);
            } else {
                x += Integer.rotateLeft(y, shift) + (Integer.reverseBytes(y) ^ y);
            }
            state += (x + state) * 129 - Integer.rotateRight(state, seed & 0x1f);
            int t = y ^ (y + x) * 349;
            x -= (Integer.reverse(state) ^ x) + Integer.rotateRight(t, ch & 0x1f);
            y = t + (state + ch);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 2) - y ^ state) & 7) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 chars, last to first, with key folded into m. A switch on m picks which
     * register each step updates, and only case 0 adds ch directly.
     */
    public int hashStringKeyed(String text, int key) {
        int m = key ^ seed;
        int reversed = Integer.reverse(m);
        int x = 670396921;
        int y = reversed ^ 0x27f571f9;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int base = seed;
            switch (((m | base) ^ m & 0x247) & 3) {
                case 0: m += ch + m - (x >>> (x & 0x1f)); break;
                case 1: y -= x ^ base ^ base * y; break;
                default: y = Integer.bitCount(y) ^ x; break;
            }
            y -= (x | y) ^ y & 0x266;
            x = (y >>> (y & 0x1f)) + (Integer.bitCount(y) ^ m);
        }
        return Integer.rotateLeft(x, 20) ^ m ^ y;
    }

    /**
     * Gives min(64, max(0, count)) longs built from seed ^ count, each packing a mix in the high
     * half and x, zero-extended, in the low half.
     */
    public List<Long> generateLongSeries(int count) {
        int m = seed ^ count;
        int reversed = Integer.reverse(m);
        int x = 670396960;
        int y = reversed ^ 0x27f57220;
        List<Long> list = new ArrayList<>();
        int safe = Math.min(64, Math.max(0, count));
        for (int i = 0; i < safe; i++) {
            int t = x + (Integer.reverseBytes(y) ^ m);
            int u = m - t;
            m = u + (seed + u);
            // - binds tighter than &, so the shift is (safe - 1 - i) & 0x1f: for count 3 the
            // shifts are 2, 1, 0, and the same index gets a different shift under a different
            // count.
            int w = t ^ y << (safe - 1 - i & 0x1f);
            x = w ^ ((w | w) ^ w & 0x241);
            for (int k = 3; k > 0; k--) {
                m = (x >> (x & 0x1f)) - (x >>> (seed & 0x1f));
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 28) - y ^ m) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * Encodes each of the first 64 chars, in order, into 32..95. ch enters through the shift of x,
     * reverse(ch) and x - ch, and x and state carry from char to char.
     */
    public String encodeChars(String text) {
        int state = seed;
        int x = 0x27f57015 ^ Integer.reverse(state);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = x >> (ch & 0x1f);
            x += Integer.reverse(ch) ^ x ^ (t ^ state);
            // Runs exactly once, with k = 1.
            for (int k = 1; k > 0; k--) {
                int base = seed;
                state ^= (base + x) * 119 ^ (t ^ base);
                x ^= (Integer.lowestOneBit(t) ^ state) - (t - state);
            }
            int shift = state & 0x1f;
            // The rotated state is compared as a signed int, so the branch depends on where the
            // rotation puts the sign bit.
            if (Integer.rotateLeft(state, shift) > state) {
                x += Integer.rotateLeft(state, seed & 0x1f) + (t << (t & 0x1f));
                t += state << shift;
            } else {
                state = state & 0x22d ^ (state | x);
            }
            state ^= x - ch;
            sb.append((char) (((Integer.rotateLeft(t, 19) ^ state ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints using chained registers. v enters only through the else
     * branch, taken when (x + x) * 459 is not above y, and then through state, so an element's
     * value affects the output only on steps that take that branch.
     */
    public int[] mixInts(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 670397392;
        int y = bits ^ 0x27f573d0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = x - ((x | y) ^ x & 0xaf);
            // The shift binds looser than + and *, so the whole sum y + (state + y) * 5 is shifted
            // left by state's low 5 bits.
            y = (y + (state + y) * 5 << (state & 0x1f)) - (state >>> (t & 0x1f));
            x = t ^ (state ^ y);
            int base = seed;
            int u = y * x + (y - base);
            int w;
            if ((x + x) * 459 > y) {
                w = u ^ (y >> (x & 0x1f)) + (u - y);
                y += Integer.reverse(base) ^ w ^ (x ^ y);
            } else {
                w = (u + v) * 393;
            }
            state = w + (Integer.lowestOneBit(x) ^ w ^ (w + y) * 173);
            out[i] = Integer.rotateLeft(x, 3) + y ^ state;
        }
        return out;
    }

    /**
     * Same bucket scheme with 15 buckets and a weight of (x & 3) + 1, reading the first 64 chars
     * from last to first.
     */
    public int[] histogramMod15(String text) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x27f57282;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = state ^ ((state | x) ^ state & 0x2c3);
            // A ternary picks the shift basis: t plus seed and the constant when x + 1 equals t,
            // otherwise t mixed with x. Either result is masked to 0..31.
            int u = (670397058
                    >> ((x + 1 == t ? t + (seed + 670397058) : t ^ ((0x27f57282 | t) ^ 2 ^ x + x)) & 0x1f))
                    - (x - x);
            // u - u cancels, so state becomes u.
            state = u - (u - u);
            int base = seed;
            int w;
            if ((state + base) * 255 <= 670397058) {
                state -= (670397058 << (x & 0x1f)) + (x - base);
                w = x + ((Integer.highestOneBit(x) ^ x) - Integer.rotateRight(x, 2));
            } else {
                w = x ^ (state - ch ^ ((x | x) ^ x & 0x2d));
            }
            x = w + Integer.rotateRight(w, state & 0x1f);
            hist[((Integer.rotateLeft(670397058, 29) ^ state ^ x) & 0x7fffffff) % 15] += (x & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes one int in three rounds. The switch selector (670396821 + base) & 3 depends only on
     * seed, so under a fixed seed every value takes the same case.
     */
    public int hashIntRounds(int value) {
        int m = seed ^ value;
        int p = Integer.reverse(m) ^ 0x27f57195;
        int base = seed;
        int k = 3;
        int t;
        switch (670396821 + base & 3) {
            case 0: t = m - (base ^ 0x27f57195); break;
            case 1: t = m >> (p & 0x1f); break;
            // -6889287 + (p >>> 21) is computed first and then xored with m, since + binds tighter
            // than ^.
            default: t = m ^ -6889287 + (p >>> 21); break;
        }
        int u = p ^ (670396821 >> (t & 0x1f) ^ 0x13f);
        int w;
        do {
            u += t * t - ((t | value) ^ t & 0x365);
            w = (u + t) * 465;
        } while (--k > 0);
        return Integer.rotateLeft(w, 30) - (u - (((w | u) ^ w & 0x1a6) - (value + t))) ^ t;
    }

    /**
     * Same bucket scheme with 4 buckets and a weight of (y & 3) + 1, reading the first 64 chars
     * from last to first.
     */
    public int[] histogramMod4(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 670397229;
        int y = bits ^ 0x27f5732d;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = x + (state + state);
            if (Integer.rotateLeft(t, y & 0x1f) <= y) {
                int inner = seed;
                int q = state - (state - t - (state ^ inner));
                state = q * inner ^ q + ch;
            } else {
                y += y - state;
            }
            int u = Integer.bitCount(t) ^ y;
            int base = seed;
            y -= u - (y - base);
            int w = (t >>> (base & 0x1f)) + (state - ch) + base * y;
            x = w - ((w + y) * 305 + (w << (w & 0x1f)));
            hist[((Integer.rotateLeft(x, 23) ^ state ^ y) & 0x7fffffff) % 4] += (y & 3) + 1;
        }
        return hist;
    }
}
