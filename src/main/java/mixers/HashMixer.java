/*
 * Computes deterministic scrambles of ints, byte arrays, strings, int arrays and string maps, and
 * returns new ints, arrays, lists or maps. Each public method stands alone: it builds local state
 * from the public seed (and, for some, a key or requested length), walks any input in a fixed
 * order, and carries that state from one element to the next. No method assigns seed, so a result
 * depends only on the arguments and on seed at call time. Null arrays and strings count as empty,
 * arrays are cut to 32 elements, strings to 64 characters and generated sequences to 64 entries.
 */
package mixers;

import app.hash110.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, bytes, strings and collections, keyed by {@code seed}.
 */
public final class HashMixer {

    /**
     * Every method reads this value as its starting state or as an operand. It is public and
     * non-final, so assigning it between calls changes all later results; the methods only read
     * it.
     */
    public int seed;
    public final long salt;

    /**
     * Sets seed to one fixed constant, so separately constructed instances give identical outputs
     * until seed is reassigned.
     */
    public HashMixer() {
        this.seed = 835357;
        this.salt = 885416773L;
    }

    /**
     * Folds x into the seed with XOR and derives every later value from that one word, v. The
     * branch test h - v > h wraps on overflow, so it is not a plain sign test on v. For v = 0 it
     * is false and the else branch runs; there the two constants are the same number, so y becomes
     * 0.
     */
    public int mixSingle(int x) {
        int v = x ^ seed;
        int bitCount = Integer.bitCount(v);
        int y = 885417349;
        int h = bitCount ^ 0x34c66585;

        if (h - v > h) {
            h -= h * 885417349;
        } else {
            y = 885417349 - (0x34c66585 ^ v);
        }

        // Masking with 0x1f keeps the shift in 0..31, the range Java uses for int shifts and
        // rotates.
        int shift = v & 0x1f;
        int t = h - (v - v - (y << shift));
        int u = v - ((t >>> (seed & 0x1f)) + (y >>> shift));
        int w = y + Integer.rotateLeft(y, t & 0x1f);
        // Subtraction binds tighter than XOR, so u is XORed with the rotated value minus t, not
        // with the rotation alone.
        return u ^ Integer.rotateLeft(w - ((w >> (w & 0x1f)) - (seed ^ u)), 9) - t;
    }

    /**
     * first and second are XORed together with the seed, which makes mixed the same when they are
     * swapped. The order of the arguments only matters at d, where first alone is XORed with r.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int h = Integer.reverseBytes(mixed) ^ 0x34c66459;
        Integer.rotateRight(mixed, mixed & 0x1f);

        for (int i = 0; i < 3; i++) {
        }

        int t = (h ^ seed) - h * seed;

        int r;
        // The multiply wraps on overflow, so a large t can turn the left side negative and send
        // control to the else branch even though t itself is positive.
        if ((t + 885417049) * 407 > h) {
            r = t + h;
            h += seed ^ r ^ ((0x34c66459 | r) ^ 0x50);
        } else {
            r = t + (Integer.highestOneBit(t) ^ t);
        }

        int d = h - (first ^ r);
        int sq = d * d;

        // Rotating a literal gives a constant, so the result is that constant XOR r XOR d squared.
        // The square wraps modulo 2 to the 32nd.
        return Integer.rotateLeft(885417049, 6) ^ r ^ sq;
    }

    public int mixInt(int x) {
        int mixed = seed ^ x;
        int c = 0x34c663e8 ^ Integer.reverseBytes(mixed);
        // c is shifted by its own low five bits, so the shift amount changes with the value being
        // mixed.
        int rotated = c << (c & 0x1f);
        int base = rotated - 2085996552;

        int p = c + (Integer.lowestOneBit(base) ^ c);
        // Addition binds tighter than &, so the mask applies to the doubled base, not to the
        // second base alone.
        int branch = base + base & 3;

        if (branch == 0) {
            p += (x | mixed) ^ mixed & 0xdb;
        } else if (branch == 1) {
            p ^= mixed - base;
        } else {
            base += (base ^ mixed) + (p << (seed & 0x1f));
        }

        int diff = p - (base + mixed);

        if ((Integer.bitCount(base) ^ mixed) > base) {
            int shifted = mixed << (diff & 0x1f);
            // Precedence groups this as (diff | shifted) XOR (diff & 0x2eb) XOR (shifted - diff),
            // and then adds shifted.
            mixed = ((diff | shifted) ^ diff & 0x2eb ^ shifted - diff) + shifted;
        } else {
            Integer.bitCount(base);
        }

        int tail = (seed + mixed) * 991;
        // Parsed as mixed XOR (rotated base + tail), because + binds tighter than ^.
        return mixed ^ Integer.rotateLeft(base, 13) + tail;
    }

    /**
     * The result has min(input.length, 32) bytes, and a null input gives an empty array. The key
     * enters only through the count of set bits in key ^ seed, a number from 0 to 32, so keys with
     * equal counts give the same bytes. base and mix carry across iterations, so each output byte
     * depends on every earlier input byte.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int bitCount = Integer.bitCount(key ^ seed);
        int base = 885417516;
        int mix = bitCount ^ 0x34c6662c;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];

            mix += base ^ base;

            int doubled = base + base;
            // The & and ^ parse as (mix | doubled) XOR (mix & 0x37) XOR ((doubled + base) * 601);
            // the products wrap silently.
            int temp = doubled - ((mix | doubled) ^ mix & 0x37 ^ (doubled + base) * 601);
            for (int j = 4; j > 0; j--) {
                int sq = mix ^ mix * mix;
                mix = sq - ((Integer.lowestOneBit(sq) ^ temp) - (temp + j));
            }

            // b is a signed byte, so input bytes 0x80..0xFF enter as -128..-1 before being
            // multiplied by base.
            int val = temp + b * base;
            for (int j = 2; j >= 0; j--) {
                base += (Integer.bitCount(base) ^ val) + mix * base;
                val ^= seed * base + mix * j;
            }

            // The cast keeps only the low eight bits of (rotated base + mix) XOR val.
            out[i] = (byte) (Integer.rotateLeft(base, 13) + mix ^ val);
        }

        return out;
    }

    /**
     * The key enters in full here as m = key ^ seed, which then evolves with every byte. y carries
     * from byte to byte and takes in each input byte, so later output depends on earlier input.
     */
    public byte[] scrambleBytesAlt(byte[] input, int key) {
        int m = key ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int y = 885417266;
        int h = reverseBytes ^ 0x34c66532;

        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte d = input[i];

            for (int j = 0; j < 4; j++) {
                y -= m - m;
                h = Integer.rotateLeft(y, j & 0x1f) ^ m * y;
            }

            m = ((m ^ h - h) << (h & 0x1f)) + (seed + y) * 199;

            for (int j = 0; j < 2; j++) {
                if ((m ^ h) < h) {
                    h -= seed + m + Integer.rotateLeft(m, y & 0x1f);
                } else {
                    h ^= (m + m) * 115 + (seed ^ m);
                }
            }

            // Parsed as y - ((d + y) XOR (y >>> (d & 0x1f))): the input byte both adds into y and
            // chooses the unsigned shift amount.
            int t = y - (d + y ^ y >>> (d & 0x1f));
            y = t - (h ^ t ^ t - t);

            // The cast keeps the low eight bits of (rotated y - h) XOR m.
            out[i] = (byte) (Integer.rotateLeft(y, 25) - h ^ m);
        }

        return out;
    }

    /**
     * Turns up to the first 64 characters into the same number of output characters, one for each
     * input character; null is treated as the empty string. Each output character is a masked
     * six-bit value plus 32, so it falls between space (32) and underscore (95). For example, a
     * masked value of 33 yields 'A'.
     */
    public String encodeString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 885417374;
        int m = reverseBytes ^ 0x34c6659e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);

            if (state - h < h) {
                m = (h + state) * 815 + ((h | ch) ^ h & 0x1f);
                h ^= (m | h) ^ m & 0x1af;
            } else {
                m -= state + ch - (Integer.lowestOneBit(ch) ^ h);
            }

            // The mask covers h + state * state, not only the product. The shift is arithmetic, so
            // a negative m stays negative.
            h = m >> (h + state * state & 0x1f);
            // Evaluates as state = state - (ch ^ state), so the character feeds the state for the
            // next position.
            state -= ch ^ state;

            sb.append((char) (((Integer.rotateLeft(h, 7) + m ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the capped prefix backwards: for "abc" it visits c, b, a. For strings longer than 64
     * it starts at index 63, so characters beyond the first 64 never take part. Output characters
     * are six-bit values plus 32, in the range 32..95.
     */
    public String toPrintable(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 885417304;
        int m = bitCount ^ 0x34c66558;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int t = state + (h ^ seed);
            int n = t ^ h;

            // n & 3 takes all four values 0..3, so default handles 3. The current character enters
            // the state only in case 2.
            switch (n & 3) {
                case 0 -> m = h * t;
                case 1 -> h ^= (h ^ seed) + h * seed;
                case 2 -> h -= ch ^ m ^ t * ch;
                default -> m += n;
            }

            // Multiplication by 615 wraps; the subtraction uses an arithmetic shift of m by the
            // low five bits of h.
            m = (m + t) * 615 - (m >> (h & 0x1f));
            state = (Integer.lowestOneBit(seed) ^ t) - (t + t);
            sb.append((char) (((Integer.rotateLeft(h, 3) ^ state ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one int for each of the first 32 elements, or an empty array for null. Each result
     * depends on the state left by all earlier elements.
     */
    public int[] scrambleInts(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int n = 885417162;
        int m = reverseBytes ^ 0x34c664ca;
        int o = (input == null ? 0 : Math.min(input.length, 32));
        int[] result = new int[o];

        for (int i = 0; i < o; i++) {
            int x = input[i];

            int t = state - (Integer.lowestOneBit(m) ^ state);
            m = (t + m) * 397 - (Integer.highestOneBit(m) ^ n);

            for (int c = 0; c < 4; c++) {
                // Compares the signed XOR of m's set-bit count with t against n, so the four
                // rounds can mix the two branches depending on the evolving values.
                if ((Integer.bitCount(m) ^ t) < n) {
                    t = m << (n & 0x1f);
                } else {
                    m ^= Integer.rotateLeft(n, c & 0x1f) - (m ^ m);
                }
            }

            switch (n + n & 3) {
                case 0 -> {
                    int d = n - t ^ Integer.rotateLeft(t, x & 0x1f);
                    n ^= d;
                }
                case 1 -> t -= (seed | m) ^ m & 0x139;
                case 2 -> {
                    int d = (t ^ n) - (Integer.highestOneBit(n) ^ t);
                    n ^= d;
                }
                case 3 -> m -= n - t;
                default -> t ^= Integer.rotateRight(n, n & 0x1f);
            }

            // t - seed binds before the XORs, so p is n + (m XOR n XOR (t - seed)).
            int p = n + (m ^ n ^ t - seed);
            int q = Integer.bitCount(m) ^ p;
            n = p - (t + seed ^ q);
            state = (m ^ m) - (m >> (n & 0x1f));
            // Parsed as (n rotated left by 28, minus m) XOR state.
            result[i] = Integer.rotateLeft(n, 28) - m ^ state;
        }
        return result;
    }

    /**
     * n drops by state + seed on every element, so the same input value at two positions usually
     * maps to different outputs.
     */
    public int[] scrambleIntArray(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int n = 885417253;
        int m = reverse ^ 0x34c66525;
        int o = (input == null ? 0 : Math.min(input.length, 32));
        int[] result = new int[o];

        for (int i = 0; i < o; i++) {
            int x = input[i];
            n -= state + seed;
            int b = m - (m + n) * 713;
            int c = b | state;

            if ((b & 0x77 ^ c) <= n) {
                state = (state ^ state * n) + (b ^ seed);
            } else {
                // The unsigned shift amount comes from the input element's low five bits; the mask
                // groups as (b & 0x153) XOR c.
                state = (state >>> (x & 0x1f)) - (b & 0x153 ^ c);
            }

            // (n - seed) & 3 ranges 0..3. In the default case, branch 2 rotates b by the seed's
            // low bits and branch 3 multiplies b by state.
            int branch = n - seed & 3;
            switch (branch) {
                case 0 -> n += state + state ^ n >> (n & 0x1f);
                case 1 -> state -= Integer.highestOneBit(seed) ^ n;
                default -> b ^= branch != 2 ? state * b : Integer.rotateLeft(b, seed & 0x1f);
            }

            m = b ^ n >> (seed & 0x1f);
            result[i] = Integer.rotateLeft(n, 14) + m ^ state;
        }
        return result;
    }

    /**
     * Returns the derived values, not the input values, sorted. The first loop maps each of the
     * first 32 inputs to a mixed int, carrying state between positions; the second loop orders
     * that array in place. A null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int n = 885417449;
        int m = reverse ^ 0x34c665e9;
        int o = (input == null ? 0 : Math.min(input.length, 32));
        int[] sorted = new int[o];

        for (int i = 0; i < o; i++) {
            int key = input[i];
            int p = n << (m & 0x1f);
            int q;
            if ((state ^ m) <= p) {
                q = (Integer.highestOneBit(state) ^ m) + (m + key);
            } else {
                // Algebraically this equals (p >> 1) - p, computed with wrapping int arithmetic.
                q = state - (p + state - (p >> 1));
            }
            m -= p + q - m * m;
            n = m >> (m & 0x1f);
            int r = q - key * n;
            state = r - (n - r);
            sorted[i] = Integer.rotateLeft(n, 10) + m ^ state;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < o; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < o; j++) {
                // The comparisons are strict, so among equal values the earliest remaining index
                // stays chosen. With 32 elements the nested loops make 32 * 31 / 2 = 496
                // comparisons.
                if ((descending && sorted[j] > sorted[bestIdx]) || (!descending && sorted[j] < sorted[bestIdx])) {
                    bestIdx = j;
                }
            }
            // The swap also runs when bestIdx equals i, which leaves the array unchanged for that
            // pass.
            int tmp = sorted[i];
            sorted[i] = sorted[bestIdx];
            sorted[bestIdx] = tmp;
        }
        return sorted;
    }

    /**
     * Each out[i] is a running total: acc starts at 0 and subtracts one 64-bit value per element,
     * so out[i] - out[i - 1] is minus that step's value. Overflow wraps silently.
     */
    public long[] cumulativeLongs(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 885417735;
        int m = reverse ^ 0x34c66707;
        int c = (input == null ? 0 : Math.min(input.length, 32));
        long[] out = new long[c];

        long acc = 0L;
        for (int i = 0; i < c; i++) {
            int val = input[i];

            for (int j = 0; j < 3; j++) {
                int t = h ^ (h ^ m);
                h = t ^ (Integer.reverseBytes(j) ^ t) + (Integer.lowestOneBit(seed) ^ t);
            }

            // state ^ (state ^ val) cancels to val, so state simply takes the current input
            // element.
            state ^= state ^ val;
            int d = h - (val ^ m ^ Integer.rotateRight(m, h & 0x1f));
            h = Integer.rotateLeft(m, (d + d) * 867 & 0x1f) ^ (state ^ state) ^ ((m | m) ^ m & 0x37d) + (m + state) * 799;

            // The high 32 bits come from the int (rotated h + m) XOR state shifted up; the low 32
            // bits are h masked as unsigned. For example, 1 and h = -1 pack to 0x00000001FFFFFFFF.
            acc -= (long) (Integer.rotateLeft(h, 24) + m ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Uses the same running-subtraction layout as cumulativeLongs, but the packed word takes n for
     * its low half and the rotated n for its high half.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int n = 885417460;
        int m = reverseBytes ^ 0x34c665f4;
        int o = (values == null ? 0 : Math.min(values.length, 32));
        long[] res = new long[o];
        long acc = 0L;

        for (int idx = 0; idx < o; idx++) {
            int v = values[idx];
            int[] arr = {state - seed, n + m, Integer.lowestOneBit(m) ^ n};
            for (int j = 0; j < arr.length; j++) {
                m += arr[j] ^ n;
            }
            m ^= n * m;
            state = (state ^ (m ^ v) ^ m - n) + ((n << (seed & 0x1f)) - (m ^ n));
            n += v + m;
            // The mask applies to n only after the shift and XOR are grouped, giving (high << 32)
            // XOR (n as unsigned 32 bits).
            acc -= (long) (Integer.rotateLeft(n, 4) - m ^ state) << 32 ^ n & 0xffffffffL;
            res[idx] = acc;
        }
        return res;
    }

    /**
     * len is clamped to 0..64 as a count, so a negative len gives an empty list and 100 gives 64
     * entries. len is also XORed into h, so lengths 64 and 100 produce different sequences of the
     * same size.
     */
    public List<Long> longSequence(int len) {
        int h = seed ^ len;
        int bitCount = Integer.bitCount(h);
        int v = 885417369;
        int m = bitCount ^ 0x34c66599;
        List<Long> outList = new ArrayList<>();

        for (int i = 0, end = Math.min(64, Math.max(0, len)); i < end; i++) {
            int n = v + ((h >>> (h & 0x1f)) - (h << (m & 0x1f)));

            for (int j = 0; j < 1; j++) {
                if (n * seed <= m) {
                    n ^= Integer.reverse(m) ^ h;
                } else {
                    n += Integer.reverseBytes(seed) ^ n ^ ((m | h) ^ m & 0x3b6);
                }
            }

            int t = (n + seed) * 841 ^ ((m | i) ^ m & 0x2ad);
            m -= m - m;
            v = t ^ h * m;
            // Packs (rotated v - m) XOR h into the high half and v as unsigned into the low half
            // of each Long.
            outList.add((long) (Integer.rotateLeft(v, 28) - m ^ h) << 32 ^ v & 0xffffffffL);
        }

        return outList;
    }

    /**
     * idx runs from end - 1 down to 0 and serves both as a rotate and shift amount and as an
     * addend, so the position in the sequence shapes each entry.
     */
    public List<Long> longSequenceReversed(int len) {
        int h = seed ^ len;
        int reverse = Integer.reverse(h);
        int v = 885417193;
        int m = reverse ^ 0x34c664e9;
        List<Long> outList = new ArrayList<>();

        for (int i = 0, end = Math.min(64, Math.max(0, len)); i < end; i++) {
            int idx = end - 1 - i;
            int r = Integer.rotateLeft(h, m & 0x1f) + (m + m) * 929;
            int n = r - (h + r) * 591;
            int w = h + Integer.rotateLeft(v, h & 0x1f);
            v += (v | n) ^ v & 0x1eb;

            for (int j = 0; j < 4; j++) {
                v = Integer.rotateRight(w, idx & 0x1f) - (n + idx) * 779;
                n = (v + w) * 129 - ((v | j) ^ v & 0x3ce);
            }

            h = w << (idx & 0x1f);
            // The square wraps, so the test is not simply h != 0. For h = 65536 the product is
            // 2^32, which wraps to 0, and the else branch runs.
            if (h * h >= 1) {
                m = n + (Integer.rotateLeft(v, n & 0x1f) - Integer.rotateRight(h, v & 0x1f));
            } else {
                m = n - seed + Integer.rotateRight(v, n & 0x1f);
            }

            outList.add((long) (Integer.rotateLeft(v, 13) + m ^ h) << 32 ^ v & 0xffffffffL);
        }

        return outList;
    }

    /**
     * Generates up to 64 packed Longs; len both sets the clamped count and seeds h through seed ^
     * len.
     */
    public List<Long> longSequenceMixed(int len) {
        int h = seed ^ len;
        int reverseBytes = Integer.reverseBytes(h);
        int n = 885417694;
        int m = reverseBytes ^ 0x34c666de;
        List<Long> out = new ArrayList<>();

        for (int i = 0, end = Math.min(64, Math.max(0, len)); i < end; i++) {
            // Parsed as h XOR (h - n).
            int x = h ^ h - n;

            for (int j = 3; j > 0; j--) {
                if (m << (x & 0x1f) <= m) {
                    x ^= Integer.reverseBytes(seed) ^ x ^ ((seed | m) ^ m & 0xc9);
                } else {
                    x += n + n;
                }
            }

            h = x - Integer.rotateRight(x, n & 0x1f);
            // i reaches 63, but the mask keeps the shift at i mod 32, so entry 32 shifts m by 0
            // again.
            int t = m << (i & 0x1f) ^ h * h;
            // Algebraically n becomes h - (seed ^ t).
            n = t + (h - t - (seed ^ t));

            out.add((long) (Integer.rotateLeft(n, 29) - m ^ h) << 32 ^ n & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts composite keys: each trimmed item followed by a hex suffix from 0 to 1f taken from
     * the mixed state. The same string can get different suffixes at different positions, so its
     * occurrences may be split across keys. A null item counts as the empty string with hash 0.
     * The LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 885417109;
        int r = reverseBytes ^ 0x34c66495;
        int z = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> n = new LinkedHashMap<>();

        for (int p = 0; p < z; p++) {
            String s = items[p];
            int code = s == null ? 0 : s.hashCode();
            state = (r + r) * 213 + (state ^ r + h ^ Integer.bitCount(seed));
            r = r - Integer.rotateRight(state, h & 0x1f) + h;

            switch ((seed ^ r) & 3) {
                case 0 -> h += (state | h) ^ state & 0x255;
                case 1 -> state = (state + code) * 231;
                case 2 -> h += r ^ state;
                case 3 -> state -= (r + state) * 779 - (h - h);
                default -> r -= h * state;
            }

            String k = (s == null ? "" : s.trim());
            // The suffix is appended with no separator, so "a" with suffix "1f" and "a1" with
            // suffix "f" both give the key "a1f".
            String q = k + Integer.toHexString(
                    (Integer.rotateLeft(h, 28) - r ^ state) & 0x1f
            );

            // getOrDefault starts an unseen key at 0, so the first occurrence is stored as 1.
            n.put(q, n.getOrDefault(q, 0) + 1);
        }
        return n;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order, whose keys are prefix + key + a
     * hex tag. A null map returns an empty map, and a null prefix counts as empty. String.valueOf
     * turns a null key or value into "null". The state carries across entries, so a key's tag
     * depends on the entries before it. If two new keys coincide, the later value replaces the
     * earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 885417234;
        int t = reverse ^ 0x34c66512;
        Map<String, String> z = new LinkedHashMap<>();
        if (map == null) return z;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Groups as (t & 0x338) XOR (k.hashCode() | t), so the key's text enters through its
            // hash code.
            int w = t & 0x338 ^ (k.hashCode() | t);
            int r1 = w ^ h - seed;
            int r2 = h + ((h | r1) ^ h & 0xb);
            // Algebraically r3 equals r1 - 2 * state, with wraparound.
            int r3 = r1 - (r1 + state - (r1 - state));
            int r4 = r2 + r2 * r3;

            t = Integer.rotateRight(r3, seed & 0x1f) ^ r4 + state;
            h = r4 + (t + state);
            state -= h ^ state ^ ((t | h) ^ t & 0x298);

            // toHexString prints the unsigned value in lowercase with no leading zeros, so the tag
            // has 1 to 8 characters.
            String hex = Integer.toHexString(Integer.rotateLeft(h, 20) + t ^ state);
            z.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return z;
    }

    /**
     * Reads the first 32 values from last to first, places each in one of nine buckets, and stores
     * value ^ m rather than the raw value. Buckets appear in the LinkedHashMap in the order they
     * are first filled.
     */
    public Map<Integer, List<Integer>> groupByModulo9(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int r = 885417435;
        int m = bitCount ^ 0x34c665db;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> u = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int k = values[n - 1 - i];
            r -= Integer.rotateLeft(m, r & 0x1f);
            // Precedence gives (r - seed) XOR (r - r) XOR (r - seed - seed * r).
            m = r - seed ^ r - r ^ r - seed - seed * r;
            int q = Integer.rotateRight(r, m & 0x1f) & 3;

            switch (q) {
                case 0 -> r ^= seed - seed ^ (m ^ k);
                case 1 -> m ^= m << (seed & 0x1f) ^ (seed + r) * 755;
                default -> r -= seed + seed;
            }

            // Clearing the sign bit before % 9 keeps the bucket in 0..8, because Java's % returns
            // a negative result for a negative operand. For example, a masked value of 20 lands in
            // bucket 2.
            int b = ((Integer.rotateLeft(r, 14) ^ seed ^ m) & 0x7fffffff) % 9;

            List<Integer> l = u.get(b);
            if (l == null) {
                l = new ArrayList<>();
                u.put(b, l);
            }
            l.add(k ^ m);
        }
        return u;
    }

    /**
     * Uses the same reverse walk as groupByModulo9, but with seven buckets in a TreeMap, so keys
     * iterate in ascending order from 0 to 6. Lists hold v ^ n.
     */
    public Map<Integer, List<Integer>> groupByModulo7(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 885417052;
        int n = reverseBytes ^ 0x34c6645c;
        int t = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < t; i++) {
            int v = values[t - 1 - i];

            for (int j = 0; j < 3; j++) {
                if (((h | n) ^ h & 0x15e) >= 11) {
                    state -= state >>> (seed & 0x1f) ^ state + seed;
                } else {
                    n = Integer.bitCount(seed) ^ state;
                }
            }

            // Groups as ((state | h) XOR (state & 0x10c)) - (h << (seed & 0x1f)).
            n = ((state | h) ^ state & 0x10c) - (h << (seed & 0x1f));
            int shift = state & 0x1f;
            int x;
            if (h >>> shift < 19) {
                int valueShift = v & 0x1f;
                n ^= Integer.rotateLeft(h, valueShift);
                x = Integer.rotateLeft(n, shift) + Integer.rotateRight(h, valueShift);
            } else {
                x = h + (seed * n ^ state * seed);
            }

            int y = state + (Integer.rotateRight(state, shift) ^ x << (v & 0x1f));
            int w = seed ^ y ^ x;
            h = w & 0x322 ^ (w | y);
            state = y + (Integer.highestOneBit(h) ^ n ^ ((n | h) ^ n & 0x36c));

            // The sign bit is masked off so that % 7 yields 0..6.
            int b = ((Integer.rotateLeft(h, 11) + n ^ state) & 0x7fffffff) % 7;

            List<Integer> l = m.get(b);
            if (l == null) {
                l = new ArrayList<>();
                m.put(b, l);
            }
            l.add(v ^ n);
        }
        return m;
    }

    /**
     * Fifteen-bucket variant: it reads the first 32 values from last to first and stores k ^ m,
     * where m is x + seed from the same step.
     */
    public Map<Integer, List<Integer>> groupByModulo15(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int r = 885417449;
        int m = reverse ^ 0x34c665e9;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> u = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int k = values[n - 1 - i];
            int x = m * r ^ (Integer.reverse(r) ^ state);

            // The branch depends on whether XORing k into state lowers the signed value, so the
            // input chooses which of r and state is updated.
            if ((state ^ k) >= state) {
                state -= r >> (r & 0x1f);
                x ^= state - seed;
            } else {
                r = Integer.rotateRight(r, seed & 0x1f) - (state + k) * 881;
            }

            r = (x ^ state) - Integer.rotateRight(x, r & 0x1f);
            int y = state ^ Integer.rotateLeft(x, x & 0x1f);
            // y - (y - x) cancels to x, so state takes x.
            state = y - (y - x);
            m = x + seed;

            // Masking the sign bit keeps the bucket in 0..14.
            int b = ((Integer.rotateLeft(r, 18) + m ^ state) & 0x7fffffff) % 15;

            List<Integer> l = u.get(b);
            if (l == null) {
                l = new ArrayList<>();
                u.put(b, l);
            }
            l.add(k ^ m);
        }
        return u;
    }

    /**
     * Generates min(64, max(0, len)) packed Longs from state seeded by seed ^ len.
     */
    public List<Long> longSequenceStepped(int len) {
        int v = seed ^ len;
        int bitCount = Integer.bitCount(v);
        int n = 885417427;
        int m = bitCount ^ 0x34c665d3;
        List<Long> out = new ArrayList<>();

        for (int i = 0, end = Math.min(64, Math.max(0, len)); i < end; i++) {
            for (int j = 2; j > 0; j--) {
                if (v * v < v) {
                    n = (Integer.lowestOneBit(v) ^ m) - (m << (v & 0x1f));
                } else {
                    v ^= (m + j) * 129 + (v + m);
                }
            }

            if (v + m < 27) {
                Integer.reverseBytes(0);
            }

            int shift = i & 0x1f;
            // shift is i & 0x1f, so it repeats every 32 entries; here it applies to both a left
            // shift and an arithmetic right shift of m.
            m = m << shift ^ m >> shift;
            v = Integer.rotateRight(m, shift);
            int t = n - m * m;
            int u = t + (m * t + (seed ^ m));
            n = u - u;

            // Packs (rotated n) XOR v XOR m into the high half and n as unsigned into the low
            // half.
            out.add((long) (Integer.rotateLeft(n, 17) ^ v ^ m) << 32 ^ n & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like sortInts, it returns mixed values in sorted order rather than the inputs. The first 32
     * inputs are mapped with state carried between positions, then ordered by selection sort in
     * place.
     */
    public int[] sortIntsAlt(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int n = 885417320;
        int h = reverseBytes ^ 0x34c66568;
        int m = (input == null ? 0 : Math.min(input.length, 32));
        int[] result = new int[m];

        for (int i = 0; i < m; i++) {
            int key = input[i];
            int t = state - (Integer.rotateRight(state, n & 0x1f) + (state ^ n));

            // The addition wraps, so this is not only a sign test on n: a positive n can overflow
            // n + t and make the condition true.
            if (n + t <= t) {
                n -= h * key;
                t = n ^ key;
            } else {
                h ^= (h | t) ^ h & 0x172;
            }

            h ^= n * h ^ (h + h) * 113;
            state = t ^ n;

            // Four rounds, each adding state rotated by its own low bits XOR (n - seed).
            for (int j = 0; j < 4; j++) {
                state += Integer.rotateRight(state, state & 0x1f) ^ n - seed;
            }
            result[i] = Integer.rotateLeft(n, 17) + h ^ state;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < m; i++) {
            int bi = i;
            for (int j = i + 1; j < m; j++) {
                if ((descending && result[j] > result[bi]) || (!descending && result[j] < result[bi])) {
                    bi = j;
                }
            }
            int tmp = result[i];
            result[i] = result[bi];
            result[bi] = tmp;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, read in reverse, into consecutive chunks whose boundaries
     * come from the mixed state. Each chunk holds characters in that reversed order, so joining
     * the chunks gives the reversed prefix. For "abc" with a break after b, the result is ["cb",
     * "a"]. Empty or null input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int t = 885416884;
        int h = bitCount ^ 0x34c663b4;
        if (s == null) {
            s = "";
        }
        int p = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < p; i++) {
            char ch = s.charAt(p - 1 - i);

            // The character's low five bits set how far h is shifted before it enters z.
            int z = state + ((state ^ h) + seed * h) - (t + t - (h << (ch & 0x1f)));

            for (int j = 0; j < 2; j++) {
                t ^= seed + t;
            }

            state = z - h * z + ch + (h ^ t);

            switch (t + state & 3) {
                case 0 -> t -= t * h - (t << (h & 0x1f));
                case 1 -> h += seed + state;
                case 2 -> h += ((t | t) ^ t & 0x1cb) - (state ^ state);
                default -> state ^= Integer.rotateRight(h, t & 0x1f) ^ (h + t) * 21;
            }

            t -= seed * t - (state + state);
            cur.append(ch);

            // close the current chunk when the low mixing bits allow it
            if (((Integer.rotateLeft(t, 1) - h ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing chunk only when it has characters, so input that ends on a boundary
        // gets no empty final chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int mixValue(int x) {
        int v = x ^ seed;
        int h = Integer.bitCount(v) ^ 0x34c666d2;
        // Evaluates as the constant XOR (885417602 - (constant XOR v)).
        int z = 0x34c666d2 ^ 885417602 - (0x34c666d2 ^ v);
        // v * v wraps, so the first branch runs only for values whose wrapped square is 29.
        int u = (v * v == 29 ? seed ^ z ^ z >> (h & 0x1f) : v + (Integer.reverseBytes(h) ^ v)) + (z ^ z);
        int w = u - h;
        int p = u ^ w + z - u * z;
        int q = w + p * p;
        // Parsed as p XOR (rotated z - q).
        return p ^ Integer.rotateLeft(z, 16) - q;
    }

    /**
     * Hashes the first 64 characters from last to first. The full key ^ seed starts m, so every
     * key bit can matter.
     */
    public int hashString(String s, int key) {
        int m = key ^ seed;
        int bitCount = Integer.bitCount(m);
        int y = 885416896;
        int h = bitCount ^ 0x34c663c0;
        if (s == null) {
            s = "";
        }
        int a = Math.min(s.length(), 64);

        for (int p = 0; p < a; p++) {
            char ch = s.charAt(a - 1 - p);
            int t = y - (((y | h) ^ y & 0x1f7) + (m + y));
            int u = h + (m << (ch & 0x1f));
            int v = m - (t * seed ^ ((t | m) ^ t & 0x25d));
            // Modulo 2^32, v * v == v holds only for v = 0 or v = 1, since v and v - 1 are
            // coprime; only those two values take the else branch.
            if (v * v != v) {
                m = v + (Integer.rotateLeft(t, seed & 0x1f) ^ (Integer.lowestOneBit(u) ^ u));
                t += t >>> (u & 0x1f);
            } else {
                m = ((t | u) ^ t & 0x2dc) + Integer.rotateLeft(t, u & 0x1f);
            }
            // The multiplications wrap, and y and h carry into the next, earlier, character.
            y = t - t * u;
            h = u ^ ch * u;
        }

        return Integer.rotateLeft(y, 20) ^ m ^ h;
    }

    /**
     * Hashes up to 64 characters in reverse, using a switch on (highest seed bit XOR y) & 3 to
     * choose which of h, m or y to update for each character.
     */
    public int hashStringMix(String s, int key) {
        int h = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 885417210;
        int y = reverseBytes ^ 0x34c664fa;
        if (s == null) {
            s = "";
        }
        int a = Math.min(s.length(), 64);

        for (int p = 0; p < a; p++) {
            char ch = s.charAt(a - 1 - p);

            switch ((Integer.highestOneBit(seed) ^ y) & 3) {
                case 0 -> h ^= (seed | y) ^ y & 0x252 ^ (Integer.reverseBytes(y) ^ m);
                case 1 -> m += Integer.rotateRight(h, h & 0x1f) + seed * m;
                case 2 -> y -= ((h | h) ^ h & 0x307) + Integer.rotateRight(m, m & 0x1f);
                default -> m = (Integer.lowestOneBit(ch) ^ y) - m * y;
            }

            int[] q = new int[]{
                    h - h,
                    (m + h) * 977,
                    (m + m) * 365,
                    Integer.lowestOneBit(ch) ^ y
            };

            for (int i = 0; i < q.length; i++) {
                // Each of the four entries contributes only its lowest set bit, XORed with h and
                // with m rotated by y's low bits.
                y ^= Integer.rotateRight(m, y & 0x1f) ^ (Integer.lowestOneBit(q[i]) ^ h);
            }

            int t = y + (h - y ^ (Integer.reverseBytes(ch) ^ m));
            Integer.reverseBytes(t);
            y = t + (seed + t);
            int u = (ch ^ m) + Integer.rotateLeft(m, y & 0x1f);
            h = (m >> (ch & 0x1f) ^ m * u) + u;
        }

        return Integer.rotateLeft(m, 27) ^ h ^ y;
    }

    /**
     * The result has min(input.length, 32) bytes; a null input gives an empty array. The key is
     * folded into m once, and m, h and y then carry across bytes.
     */
    public byte[] scrambleBytesRotating(byte[] input, int key) {
        int m = key ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int y = 885417200;
        int h = reverseBytes ^ 0x34c664f0;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];

            for (int k = 3; k >= 0; k--) {
                // Precedence gives (m + (seed + y) * 889) XOR ((y - y) XOR (h >>> k)). k counts
                // from 3 down to 0.
                m = m + (seed + y) * 889 ^ (y - y ^ h >>> (k & 0x1f));
            }

            // The input byte, sign-extended, enters only here through b ^ y; the rotate amount
            // mixes doubled h, byte-reversed y and m.
            h = Integer.rotateLeft(y, ((h + h) * 181 ^ (Integer.reverseBytes(y) ^ m)) & 0x1f) + (b ^ y);
            m ^= Integer.reverseBytes(m);
            y -= m >>> (m & 0x1f) ^ m * y;

            out[i] = (byte) (Integer.rotateLeft(y, 13) - h ^ m);
        }

        return out;
    }

    /**
     * Only the number of characters, capped at 64, affects the result, together with key and seed.
     * Strings of equal length hash alike.
     */
    public int hashStringByLength(String s, int key) {
        int m = key ^ seed;
        int bitCount = Integer.bitCount(m);
        int y = 885417686;
        int h = bitCount ^ 0x34c666d6;
        if (s == null) {
            s = "";
        }
        int a = Math.min(s.length(), 64);

        for (int p = 0; p < a; p++) {
            s.charAt(a - 1 - p);

            for (int j = 0; j < 3; j++) {
                // y + j equals y only when j is 0, so of j = 0, 1, 2 the first round takes the
                // else branch and the other two the if branch.
                if (y + j != y) {
                    h = (h + y) * 821 ^ (h ^ y);
                } else {
                    y -= seed ^ h;
                }
            }

            h = m - (h - (m + h) * 741 ^ Integer.reverse(seed)) ^ y * m;
            int t = seed ^ m ^ h + m;
            y = t ^ t + t;

            for (int k = 3; k > 0; k--) {
                // Rotating h by a nonzero amount leaves it unchanged only for periodic bit
                // patterns such as 0 or -1, or when the amount is 0.
                if (Integer.rotateRight(h, seed & 0x1f) == h) {
                    m ^= m >>> (h & 0x1f);
                } else {
                    y += y * m;
                }
            }
        }

        return Integer.rotateLeft(y, 8) + h ^ m;
    }

    /**
     * Passes x through a fresh MixHasher before folding in the seed, so the result depends on that
     * class's mix method as well as on seed.
     */
    public int mixWithHasher(int x) {
        int v = new MixHasher().mix(x);
        int m = seed ^ v;
        int bitCount = Integer.bitCount(m);
        int y = 885417133;
        int h = bitCount ^ 0x34c664ad;
        int t = h - ((Integer.highestOneBit(v) ^ m) - (h + m));
        // Precedence makes the tail (m | m) XOR (m & 0x1da); highestOneBit keeps only the top set
        // bit of the wrapped expression.
        int r = Integer.highestOneBit(t - (seed * t - (m + 885417133) * 739)) ^ 0x34c664ad ^ ((m | m) ^ m & 0x1da);

        switch (r * v & 3) {
            case 0 -> y = 0x34c664ad ^ (r ^ seed ^ m * m);
            case 1 -> Integer.rotateLeft(r, r & 0x1f);
            case 2 -> {
            }
            default -> Integer.rotateRight(r, r & 0x1f);
        }

        // Both products wrap; y from the switch feeds p and q, and is also rotated into the
        // result.
        int p = (m + m) * 317 + (v + y) * 5;
        int q = p - (m * p ^ (seed ^ y));
        return Integer.rotateLeft(y, 13) ^ m ^ q;
    }

    /**
     * Chooses one of two ways to derive t by comparing a masked form of m against a constant, then
     * adjusts t or u by the sign of constant ^ seed.
     */
    public int foldInt(int x) {
        int m = seed ^ x;
        int c = Integer.reverseBytes(m) ^ 0x34c664d8;
        int t;

        if (((m | 0x34c664d8) ^ m & 0x4e) == 885417176) {
            t = (c ^ ((0x34c664d8 | seed) ^ 0x40)) - ((seed | 0x34c664d8) ^ 0x80);
        } else {
            int shift = x & 0x1f;
            // The shift comes from x's low five bits and is used for both the right rotation of c
            // and the left rotation of the constant.
            t = c + (Integer.rotateRight(c, shift) + Integer.rotateLeft(885417176, shift));
        }

        int u = Integer.highestOneBit(m) ^ t;
        if ((0x34c664d8 ^ seed) >= 1) {
            t += (t + x) * 765 - (Integer.bitCount(u) ^ 0x34c664d8);
        } else {
            u += u >> (seed & 0x1f);
        }

        int v = u ^ 0x34c664d8;
        int w = t + (v - t ^ (Integer.highestOneBit(885417176) ^ v));
        // Parsed as (rotated constant + (w - ((v + w) * 261 - (w - x)))) XOR v.
        return Integer.rotateLeft(885417176, 26) + (w - ((v + w) * 261 - (w - x))) ^ v;
    }

    /**
     * Only the number of characters, capped at 64, affects the result, not their values, along
     * with key and seed.
     */
    public int hashStringIndexed(String s, int key) {
        int m = key ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int y = 885417299;
        int h = reverseBytes ^ 0x34c66553;
        if (s == null) {
            s = "";
        }
        int a = Math.min(s.length(), 64);

        for (int p = 0; p < a; p++) {
            s.charAt(p);
            int t = y ^ Integer.rotateRight(m, seed & 0x1f);

            int r;
            int j = 4;
            // The loop runs with j = 4, 3, 2, 1 and each pass overwrites r, so r leaves it
            // computed with j = 1.
            do {
                r = t - t - ((m | j) ^ m & 0xc0);
            } while (--j > 0);

            int w = r + seed;
            y = ((t + t) * 911 + seed) * 877;
            h = (Integer.lowestOneBit(seed) ^ w) - (w + r) ^ r;
            m = w ^ (Integer.bitCount(w) ^ y);
        }

        return Integer.rotateLeft(y, 27) + h ^ m;
    }

    /**
     * When constant ^ m is below m, r is replaced by a fixed value; otherwise m is multiplied by r
     * in place.
     */
    public int mixIntReversed(int x) {
        int m = seed ^ x;
        int r = Integer.reverse(m) ^ 0x34c665b4;

        if ((0x34c665b4 ^ m) < m) {
            r = -1340212704;
        } else {
            m ^= r * m;
        }

        int t = r ^ (Integer.lowestOneBit(x) ^ m);
        int u = Integer.bitCount(t) ^ m;
        // Parsed as (rotated value - t) XOR (m XOR ((m | m) XOR (m & 0x3b8) XOR ((u + m) * 115))).
        return Integer.rotateLeft(u - ((Integer.highestOneBit(x) ^ u) + (t - x)), 25) - t
                ^ (m ^ ((m | m) ^ m & 0x3b8 ^ (u + m) * 115));
    }

    /**
     * first and second are combined symmetrically in mixed; first also enters alone at two later
     * steps, so swapping the arguments generally changes the result.
     */
    public int mixPairReversed(int first, int second) {
        int mixed = second ^ first ^ seed;
        int r = Integer.reverse(mixed) ^ 0x34c6644d;
        int t = r * r + Integer.rotateRight(mixed, seed & 0x1f);
        // Groups as ((reverseBytes(t) XOR t) - (constant << (t & 0x1f))) XOR t.
        int u = (Integer.reverseBytes(t) ^ t) - (885417037 << (t & 0x1f)) ^ t;
        int w = 885417037 + ((u >>> (u & 0x1f)) - (r + u) * 489);

        // The multiply by 815 wraps, so the comparison can flip for large w + seed.
        if ((w + seed) * 815 > u) {
            u = u + ((Integer.reverse(u) ^ w) + r * first) + w;
        } else {
            w -= u * w - (Integer.bitCount(seed) ^ u);
        }

        int z = u + (((first | u) ^ u & 0x2e8) + (Integer.reverseBytes(w) ^ w));
        return Integer.rotateLeft(w, 11) ^ z ^ r;
    }

    /**
     * The result has min(input.length, 32) bytes; a null input gives an empty array. The switch on
     * (h + seed) * 177 & 3 chooses how y takes in each byte.
     */
    public byte[] scrambleBytesBranching(byte[] input, int key) {
        int m = key ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int y = 885416983;
        int h = reverseBytes ^ 0x34c66417;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];
            y = h + y - (y ^ h) + (h + h);

            switch ((h + seed) * 177 & 3) {
                case 0 -> y += (h + b) * 395;
                case 1 -> y -= Integer.rotateRight(m, seed & 0x1f) ^ h >> (y & 0x1f);
                case 2 -> y = (m | h) ^ m & 0x6a ^ y;
                case 3 -> y += Integer.rotateRight(m, m & 0x1f) ^ (h + y) * 529;
                default -> h += h - b;
            }

            for (int j = 2; j > 0; j--) {
                // Groups as ((h | m) XOR (h & 0x166)) == y; this equality seldom holds, so most
                // rounds recompute h from y squared.
                if (((h | m) ^ h & 0x166) == y) {
                    m -= Integer.highestOneBit(y) ^ m;
                } else {
                    h = y * y + (h ^ seed);
                }
            }

            h = m + m - (b ^ y);
            // The cast keeps the low eight bits of (rotated y + h) XOR m.
            out[i] = (byte) (Integer.rotateLeft(y, 24) + h ^ m);
        }

        return out;
    }
}
