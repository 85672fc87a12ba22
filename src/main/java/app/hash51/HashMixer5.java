/*
 * Deterministic mixers turn strings, arrays, maps, matrices and int pairs into hashed ints, packed
 * longs, bytes, printable text, sorted arrays, buckets and counts, each result keyed by the public
 * seed field and often also by a caller value. Methods that walk input stop at a fixed prefix: 64
 * characters or generated items, 32 array elements, and 16 by 16 for a matrix. A null input is
 * treated as empty. All running state lives in locals, and no method here assigns seed or any
 * other field of this class, so calls share no state and need no order. Each method except
 * hashWithHelper, whose helper is external, returns the same result for the same input and seed,
 * with Java's wrapping int and long overflow throughout.
 */
package app.hash51;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash149.HashMixer10;

/**
 * Deterministic integer mixing routines over strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class HashMixer5 {
    public final long salt = 970501683L;
    /**
     * Every method reads this as its starting key, and nothing in this class assigns it, so
     * changing it changes all later results.
     */
    public int seed = 639676;

    /**
     * Returns an int hash over min(length, 64) rounds, keyed by seedValue XOR seed; a null text
     * counts as empty, which gives zero rounds and a result built only from the starting values.
     */
    public int mixString(String text, int seedValue) {
        int base = seedValue ^ seed;
        int reversed = Integer.reverse(base);
        int prev = 970501956;
        int state = reversed ^ 0x39d8af44;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            int shift = base & 0x1f;
            Integer.rotateLeft(base, shift);
            // The three passes add base - prev three times, so state grows by 3 * (base - prev)
            // with int wrap-around.
            for (int k = 0; k < 3; k++) {
                state += base - prev;
            }
            state += Integer.rotateLeft(base, (prev >>> (prev & 0x1f) ^ (seed ^ base)) & 0x1f) ^ base >>> shift;
            // prev carries this round's state into the next round's rotation amount and into the
            // final combine.
            prev = state >>> shift;
        }
        return Integer.rotateLeft(prev, 30) ^ base ^ state;
    }

    /**
     * Builds a list of min(max(count, 0), 64) longs from a chain of int states keyed by seed ^
     * count; for example count = -5 gives an empty list and count = 100 gives 64 entries.
     */
    public List<Long> generateLongs(int count) {
        int base = seed ^ count;
        int reversedBytes = Integer.reverseBytes(base);
        int prev = 970502149;
        int v = reversedBytes ^ 0x39d8b005;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int k = 4;
            // The do-while body runs four times, with k = 4, 3, 2, 1, before the check ends it.
            do {
                if ((base + k) * 297 != v) {
                    prev -= v + base;
                } else {
                    v += Integer.highestOneBit(seed) ^ base ^ ((base | v) ^ base & 0x1cb);
                }
            } while (--k > 0);
            v += base << (seed & 0x1f) ^ prev * v;
            int shifted = prev >> (i & 0x1f);
            int w = v * v;
            // shifted ^ shifted is 0, and subtraction binds before XOR, so prev becomes shifted ^
            // (i - v).
            prev = shifted ^ (shifted ^ shifted) - (v - i);
            base = w - Integer.rotateRight(w, prev & 0x1f);
            // Packs two ints into one long: the shift and the mask both bind before XOR, so the
            // high 32 bits come from the mixed int and the low 32 bits are prev read as unsigned;
            // a high part of 1 with prev = -1 gives 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(prev, 3) ^ base ^ v) << 32 ^ prev & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs into one packed long; a null array skips the loop, so the
     * result then depends only on seed.
     */
    public long digest(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 970502523;
        int h = bits ^ 0x39d8b17b;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // Each long is folded to 32 bits by XORing its halves before use; for example
            // 0x0000000100000002 becomes 0x0000000100000003, whose low int is 3.
            int lo = (int) (v ^ v >>> 32);
            h += (Integer.lowestOneBit(state) ^ state) - (Integer.reverseBytes(lo) ^ state);
            int step;
            if ((Integer.highestOneBit(seed) ^ h) < mix) {
                step = mix - (lo ^ mix);
                // By precedence this adds h with bits 0x2a cleared: h - h is 0, and (h | h) ^ h &
                // 0x2a equals h ^ (h & 0x2a).
                state += h - h ^ ((h | h) ^ h & 0x2a);
            } else {
                step = h + state;
            }
            state ^= Integer.bitCount(state) ^ h;
            mix = step ^ (h + seed) * 385 + (state - seed);
        }
        // Same high/low packing as generateLongs: the rotated combination forms the upper word and
        // mix the unsigned lower word.
        return (long) (Integer.rotateLeft(mix, 6) - h ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Single-int mixer with no loop: the low five bits of value set a rotation, a two-bit selector
     * picks one of three adjustments, and the parts are recombined.
     */
    public int scramble(int value) {
        int y = Integer.reverse(seed ^ value) ^ 0x39d8aebd;
        int r = value & 0x1f;
        int v = 970501821 - Integer.rotateRight(970501821, r);
        int z = v * v;
        // mod lies in 0..3; values 0 and 1 each have their own branch, while 2 and 3 both take the
        // shift path.
        int mod = (Integer.bitCount(z) ^ v) & 3;
        if (mod == 0) {
            z = y - seed;
        } else if (mod == 1) {
            y += z - z;
        } else {
            y -= z >> r;
        }
        // Expands to w = 678 * v - y with wrap-around, since y - (2y - 678v) leaves -y + 678v.
        int w = y - (y + y - (v + v) * 339);
        return Integer.bitCount(w) ^ z ^ Integer.rotateLeft(v, 12) + w;
    }

    /**
     * Another single-int mixer: a two-round conditional loop, then a selector taken from the
     * shifted w picks one of three updates before the final combine.
     */
    public int fold(int value) {
        int reversed = Integer.reverse(seed ^ value);
        int y = 970502349;
        int z = reversed ^ 0x39d8b0cd;
        // z ^ z is 0, so x starts from a fixed value and only the later rounds make it depend on
        // seed and value.
        int cleared = z ^ z;
        int x = cleared + cleared - 1941004698;
        int k = 2;
        // Runs twice, with k = 2 then 1; each round either folds z into y or shifts x left by the
        // low five bits of seed.
        do {
            if (x >>> (y & 0x1f) >= z) {
                y ^= z >>> (z & 0x1f);
            } else {
                x <<= seed & 0x1f;
            }
        } while (--k > 0);
        int w = y ^ (y + seed) * 233 + (z + y) * 531;
        int shift = value & 0x1f;
        int mod = w >> shift & 3;
        if (mod == 0) {
            z ^= Integer.rotateRight(x, shift);
        } else if (mod == 1) {
            w -= (seed + z) * 795;
        } else {
            // x ^ value ^ x leaves value, so this path sets x to value.
            x ^= value ^ x;
        }
        int t = z - (Integer.rotateLeft(x, z & 0x1f) + (w + x) * 941);
        return Integer.rotateLeft(w, 16) - t ^ x;
    }

    /**
     * Scans up to the first 32 elements and returns the last index whose mixed candidate equals
     * needle, or -1; elements are compared only after mixing with the running state, never
     * directly.
     */
    public int lastIndexOf(int[] arr, int needle) {
        int value = seed ^ needle;
        int mixer = 0x39d8aebf ^ Integer.reverse(value);
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int w = (arr[i] ^ value) + (value >> (mixer & 0x1f));
            value += seed * value - (Integer.bitCount(value) ^ mixer);
            // The product is masked to its low two bits, which gives a four-way choice 0..3 that
            // covers every branch below.
            int mod = (w + mixer) * 907 & 3;
            if (mod == 0) {
                mixer += ((value | value) ^ value & 0x284) - (Integer.highestOneBit(w) ^ value);
            } else if (mod == 1) {
                value ^= mixer - w ^ seed * value;
            } else if (mod == 2) {
                value += seed;
            } else {
                w -= Integer.rotateLeft(w, w & 0x1f);
            }
            int candidate = Integer.rotateLeft(w - (mixer << (w & 0x1f) ^ (Integer.lowestOneBit(value) ^ w)), 24) + mixer ^ value;
            // There is no break, so scanning goes on and the highest matching index wins.
            if (candidate == needle) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + original key + a hex tag from
     * the running state, with values turned into strings; a null map gives an empty map and a null
     * prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int z = seed;
        int reversedBytes = Integer.reverseBytes(z);
        int mix = 970502644;
        int acc = reversedBytes ^ 0x39d8b1f4;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", and the same happens to null values
            // below.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int x = z << (mix & 0x1f);
            for (int i = 0; i < 2; i++) {
                mix ^= (mix + x) * 717;
                acc += Integer.rotateLeft(mix, i & 0x1f);
            }
            int t;
            // acc ^ acc is 0, so this tests acc <= 0.
            if ((acc ^ acc) >= acc) {
                t = x - (acc - seed);
                acc ^= mix - mix;
            } else {
                t = x + (seed + mix - (x + hash) * 217);
            }
            int u = mix + ((Integer.bitCount(acc) ^ mix) - (mix >> (hash & 0x1f)));
            int w = u ^ seed * t - (Integer.highestOneBit(acc) ^ u);
            z = t + (t << (t & 0x1f));
            mix = w - ((w + acc) * 387 + (z - z));
            // The tag depends on state carried over from earlier entries, so an equal key gets a
            // different tag at another position. toHexString writes 1 to 8 lowercase digits
            // without padding. If two output keys coincide, put keeps the later value in the
            // earlier slot.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 20) ^ z ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces a byte array of min(length, 32) entries keyed by seedValue ^ seed; a null input
     * yields an empty array.
     */
    public byte[] transformBytes(byte[] input, int seedValue) {
        int b = seedValue ^ seed;
        int bits = Integer.bitCount(b);
        int c = 970502575;
        int a = bits ^ 0x39d8b1af;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended in int arithmetic, so 0xFF enters as -1.
            byte v = input[i];
            a += (b + seed) * 263 ^ (b + v) * 353;
            c = (c ^ (seed * a ^ (a + c) * 845)) + (a >>> (b & 0x1f));
            // With k = 0 the test is 0 > b, which holds only for a negative b; with k = 1 it
            // compares a with b.
            for (int k = 0; k < 2; k++) {
                if (a * k > b) {
                    a -= b * v ^ (a + v) * 969;
                } else {
                    b ^= (c | c) ^ c & 0x30e;
                }
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 30) ^ b ^ a);
        }
        return out;
    }

    /**
     * Returns a new array of at most the first 32 values, each multiplied by a factor from 1 to
     * 128 and divided by |acc| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 970501821;
        int acc = bits ^ 0x39d8aebd;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Keeps the low 32 bits of the double's bit pattern; it feeds acc only in the mod == 3
            // branch.
            int valueBits = (int) Double.doubleToLongBits(values[i]);
            int v = state ^ (state >>> (mix & 0x1f) ^ state + mix);
            int u = mix + (Integer.lowestOneBit(mix) ^ mix);
            state = v + ((Integer.reverseBytes(v) ^ acc) + (acc ^ v));
            mix = u - (Integer.rotateRight(u, state & 0x1f) - (Integer.highestOneBit(u) ^ acc));
            // The & 3 mask keeps mod in 0..3, so one of the four numbered branches runs.
            int mod = (acc + seed) * 287 & 3;
            if (mod == 0) {
                state = state ^ Integer.lowestOneBit(seed) ^ (seed + mix) * 319;
            } else if (mod == 1) {
                mix += seed * mix - (state ^ mix);
            } else if (mod == 2) {
                state ^= seed + acc + Integer.rotateLeft(mix, acc & 0x1f);
            } else if (mod == 3) {
                acc ^= Integer.reverse(valueBits) ^ state;
            } else {
                acc ^= seed * state;
            }
            // (bits & 0x7f) + 1 lies in 1..128, and abs is taken after widening to double, so acc
            // = Integer.MIN_VALUE gives 2147483648 and the divisor stays at least 1. For example,
            // a factor of 5 with acc = 4 turns 10.0 into 10.0 * 5 / 5 = 10.0. NaN and infinities
            // pass through as NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 17) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks whose boundaries come from the running
     * state; joining the chunks in order gives back that prefix, and empty text gives an empty
     * array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 970502542;
        int acc = reversed ^ 0x39d8b18e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = acc ^ (Integer.reverse(state) ^ state);
            int x = state + ((Integer.reverse(t) ^ mix) + (Integer.bitCount(c) ^ state));
            for (int k = 0; k < 3; k++) {
                x += seed ^ t;
            }
            int w = mix ^ mix - mix + (Integer.highestOneBit(t) ^ x);
            int rotated = Integer.rotateLeft(w, w & 0x1f);
            mix = w - seed + rotated;
            int squared = t * t;
            state = x ^ squared;
            acc = t - ((state & 0x2cd ^ state) - squared);
            buf.append(c);
            // A chunk ends after the current character when bits 0 and 2 of the mixed value are
            // both clear, which is what the & 5 test checks.
            if (((Integer.rotateLeft(mix, 20) + acc ^ state) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes trailing characters that did not end on a boundary; chunks are only closed after
        // an append, so none is empty.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 64 characters read from the last one back toward the first, keyed by seedValue
     * ^ seed; a null text counts as empty.
     */
    public int hashReversed(String text, int seedValue) {
        int a = seedValue ^ seed;
        int bits = Integer.bitCount(a);
        int v = 970502337;
        int x = bits ^ 0x39d8b0c1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks backwards, so for "abc" the rounds see 'c', 'b', 'a'.
            char c = text.charAt(limit - 1 - i);
            int t = Integer.rotateRight(x, a & 0x1f);
            v += t ^ (x + seed) * 263;
            int w = x - (v - a ^ x - v);
            x = w + (a + w);
            // Subtraction binds before &, so the selector is the low two bits of v - seed.
            int mod = v - seed & 3;
            if (mod == 0) {
                v = (Integer.highestOneBit(x) ^ a) - (v - seed);
            } else if (mod == 1) {
                a = Integer.rotateRight(v, c & 0x1f);
            } else if (mod == 2) {
                x ^= a * c;
            } else {
                a ^= (v | seed) ^ v & 0x28f;
            }
            // When x - seed equals a, x is replaced by the square of a scaled sum; otherwise v
            // loses a rotated copy of itself.
            if (x - seed == a) {
                int y = (x + v) * 889;
                x = y * y;
            } else {
                v -= Integer.rotateRight(v, c & 0x1f);
            }
        }
        return Integer.rotateLeft(v, 9) ^ a ^ x;
    }

    /**
     * Same shape as prefixKeys, giving an insertion-ordered copy with hex-tagged keys and
     * stringified values, but the tag comes from another update chain driven by each key's
     * hashCode.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 970502646;
        int acc = reversed ^ 0x39d8b1f6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Runs exactly once; the test compares bitCount(acc) ^ state with acc.
            for (int i = 0; i < 1; i++) {
                if ((Integer.bitCount(acc) ^ state) != acc) {
                    state -= state + mix;
                } else {
                    mix -= mix >>> (acc & 0x1f) ^ (state + acc) * 667;
                }
            }
            acc ^= (state ^ acc) - (Integer.reverse(h) ^ mix);
            state ^= mix - h ^ ((seed | acc) ^ acc & 0x2cf);
            mix += acc * state + ((mix | acc) ^ mix & 0x1a7);
            // Addition binds before XOR, so the tag is (rotl(mix, 26) + acc) ^ state written in
            // hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 26) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to 32 values, read from last to first, into at most three lists keyed 0..2; the
     * TreeMap returns keys in ascending order and each list keeps the order in which values were
     * read.
     */
    public Map<Integer, List<Integer>> bucketize(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 970502304;
        int acc = reversed ^ 0x39d8b0a0;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            // Reverse read: for {1, 2, 3} the loop handles 3, then 2, then 1.
            int v = values[len - 1 - i];
            int m = (Integer.reverseBytes(acc) ^ state) & 3;
            if (m == 0) {
                mix = mix ^ Integer.bitCount(acc) ^ mix << (acc & 0x1f);
            } else if (m == 1) {
                mix -= state >> (mix & 0x1f) ^ (Integer.bitCount(seed) ^ acc);
            } else if (m == 2) {
                state ^= state + mix ^ (seed + mix) * 663;
            } else {
                acc ^= acc + mix + ((state | state) ^ state & 0xfb);
            }
            int r = state - (Integer.lowestOneBit(mix) ^ state);
            int t = mix - (acc - v ^ acc << (seed & 0x1f));
            // acc ^ (acc ^ seed) equals seed, so acc is reset to seed here each round, whatever
            // the branch above did.
            acc ^= acc ^ seed;
            mix = t + (((t | v) ^ t & 0x168) + (t ^ t));
            state = acc >> (r & 0x1f);
            // Masking with 0x7fffffff clears the sign bit so the remainder lies in 0..2; for
            // example -5 masks to 2147483643, which 3 divides exactly, so that value goes to key
            // 0.
            int key = (Integer.rotateLeft(mix, 3) + acc ^ state) & 0x7fffffff;
            key = key % 3;
            List<Integer> l = buckets.get(Integer.valueOf(key));
            if (l == null) {
                l = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(key), l);
            }
            // acc equals seed at this point, so each stored entry is the input value XOR seed.
            l.add(Integer.valueOf(v ^ acc));
        }
        return buckets;
    }

    /**
     * Returns running totals: each step subtracts a packed long from the running sum and records
     * the sum, so out[i] reflects steps 0..i, wrapping on long overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 970502270;
        int a1 = reversedBytes ^ 0x39d8b07e;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Four passes of the same update compound state, each one using the state left by the
            // last.
            for (int k = 0; k < 4; k++) {
                state -= (Integer.reverse(a1) ^ a1) + state * a1;
            }
            int t = Integer.rotateRight(mix, mix & 0x1f) + ((seed | state) ^ state & 0x198) ^ (Integer.bitCount(state) ^ state);
            state ^= a1 << (a1 & 0x1f);
            mix = t - ((a1 + t) * 331 + ((state | state) ^ state & 0x39d));
            // The packed value has the mixed int in the high half and mix as the unsigned low
            // half; subtracting it makes the series a running difference.
            acc -= (long) (Integer.rotateLeft(mix, 8) + a1 ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int through a chain of state, a and b, so each
     * output depends on its element and on every element before it.
     */
    public int[] mixArray(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int b = 970502294;
        int a = reversed ^ 0x39d8b096;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int k = 2;
            // Two rounds, with k = 2 then 1.
            do {
                if (state >> (a & 0x1f) <= b) {
                    a += ((a | state) ^ a & 0x2e) + (b + state) * 317;
                } else {
                    b = (state ^ state) + ((a | k) ^ a & 0x2c7);
                }
            } while (--k > 0);
            int t = b + ((state | b) ^ state & 0x8c ^ b + state);
            int u = state + (Integer.reverse(a) ^ a);
            b = t - (seed * t ^ ((t | seed) ^ t & 0xcf));
            state = u + (b + u + (b + b));
            // This is where the element enters: its bit-reversal is XORed into a together with the
            // new state.
            a ^= Integer.reverse(v) ^ state;
            out[i] = Integer.rotateLeft(b, 14) - a ^ state;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a branch on an overflowing product, then three identical
     * accumulations.
     */
    public int mixInt(int value) {
        int v = seed ^ value;
        int a2 = Integer.bitCount(v) ^ 0x39d8b04c;
        int a1;
        // 970502220 * a2 wraps on overflow, so the comparison sees the wrapped product.
        if (970502220 * a2 <= 970502220) {
            a2 ^= a2 >>> (value & 0x1f);
            a1 = Integer.reverse(970502220) ^ v;
        } else {
            a1 = a2 - seed ^ (Integer.reverseBytes(v) ^ a2);
        }
        int acc = 970502220 + a1;
        int w = a2 + (acc + a2 - ((a2 | value) ^ a2 & 0x3d5));
        int x = v + (seed + acc - acc * v);
        Integer.highestOneBit(x);
        // Each pass adds the same w ^ x, so acc grows by 3 * (w ^ x).
        for (int i = 0; i < 3; i++) {
            acc += w ^ x;
        }
        return Integer.rotateLeft(acc - (x - seed - (value ^ acc)), 4) ^ x ^ w;
    }

    /**
     * Works in two phases: each of up to 32 elements is first mixed into a value, with state
     * carried between elements, and the mixed values are then selection-sorted in place. The
     * result holds mixed values, not the inputs.
     */
    public int[] sortArray(int[] input, boolean descending) {
        int t = seed;
        int x = 0x39d8b0f4 ^ Integer.reverseBytes(t);
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i] ^ x;
            int w = x ^ Integer.lowestOneBit(x) ^ v;
            int u = w ^ (w + w) * 971;
            int z = (t + u) * 55 - (seed + u);
            int y = u ^ (Integer.reverse(u) ^ z);
            for (int i2 = 0; i2 < 3; i2++) {
                // t + y can wrap, so the comparison with 31 is made on the wrapped sum.
                if (t + y > 31) {
                    t -= y + z;
                } else {
                    y += (t ^ i2) - (Integer.highestOneBit(t) ^ t);
                }
            }
            x = y + ((Integer.reverse(t) ^ y) + y * t);
            out[i] = Integer.rotateLeft(z, 23) + x ^ t;
        }
        // Selection sort: each position receives the smallest remaining value, or the largest when
        // descending, and only a strictly better value replaces best. It costs O(n^2) comparisons
        // for n ≤ 32.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Groups up to 32 values into lists keyed 0..5 in order of first use; each stored entry is the
     * value XOR the updated t2.
     */
    public Map<Integer, List<Integer>> groupByHashMod(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int t1 = 970502574;
        int t2 = bits ^ 0x39d8b1ae;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // + binds before &, so m is the low two bits of t1 + v.
            int m = t1 + v & 3;
            if (m == 0) {
                t2 += (state | t1) ^ state & 0x2a0 ^ state + state;
            } else if (m == 1) {
                // XOR with itself zeroes t1.
                t1 ^= t1;
            } else if (m == 2) {
                t1 -= (t2 | state) ^ t2 & 0x216 ^ state + t1;
            } else if (m == 3) {
                state += (t1 ^ t2) + Integer.rotateRight(t2, t1 & 0x1f);
            } else {
                t2 += (t2 + t2) * 689;
            }
            t1 -= seed * t1 ^ ((t1 | v) ^ t1 & 0x168);
            int w = state + (t2 + t1 - t1 * state);
            t2 ^= t1 * v + (t1 - w);
            state = w + t2 * w;
            int q = (Integer.rotateLeft(t1, 11) + t2 ^ state) & 0x7fffffff;
            // After the sign mask, the remainder picks a key in 0..5.
            q = q % 6;
            List<Integer> l = out.get(Integer.valueOf(q));
            if (l == null) {
                l = new ArrayList<Integer>();
                out.put(Integer.valueOf(q), l);
            }
            l.add(Integer.valueOf(v ^ t2));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed check equals needle, or -1; the loop
     * has no early exit, so a later match replaces an earlier one.
     */
    public int findIndex(int[] arr, int needle) {
        int check = seed ^ needle;
        int reversed = Integer.reverse(check);
        int prev = 970502473;
        int check2 = reversed ^ 0x39d8b149;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            for (int k = 0; k < 3; k++) {
                check2 -= (prev ^ check) + (Integer.reverseBytes(check) ^ check2);
            }
            // Runs once: k starts at 1, the test sees 1 and leaves k at 0.
            for (int k = 1; k-- > 0; ) {
                if ((prev + check) * 779 > check) {
                    check2 ^= Integer.reverse(check2) ^ check;
                } else {
                    check = (seed + check2) * 605 - Integer.rotateLeft(prev, check2 & 0x1f);
                }
            }
            prev ^= Integer.rotateLeft(check2, check2 & 0x1f) ^ (check + check2) * 305;
            Integer.highestOneBit(check);
            Integer.highestOneBit(check);
            Integer.bitCount(value);
            // check is rebuilt from the element and check2 each round; + binds before ^, so it
            // equals (seed + check2) ^ (value ^ check2).
            check = seed + check2 ^ (value ^ check2);
            if ((Integer.rotateLeft(prev, 19) + check2 ^ check) == needle) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Spreads up to 32 values, last element first, into lists keyed 0..8 in order of first use;
     * each entry is stored XORed with the running t.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int a = seed;
        int t = 0x39d8b182 ^ Integer.reverse(a);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            int shifted = t >>> (a & 0x1f);
            Integer.lowestOneBit(t);
            // Three rounds of t ^= 2t * 145, each working on the updated t.
            for (int k = 0; k < 3; k++) {
                t = t ^ ((t + t) * 145);
            }
            a = a ^ (shifted ^ shifted);
            t += (Integer.highestOneBit(shifted) ^ a) + (shifted + shifted) * 545;
            int hv = (Integer.rotateLeft(shifted, 14) ^ a ^ t) & 0x7fffffff;
            int key = hv % 9;
            List<Integer> l = buckets.get(Integer.valueOf(key));
            if (l == null) {
                l = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(key), l);
            }
            l.add(Integer.valueOf(v ^ t));
        }
        return buckets;
    }

    /**
     * Digests a matrix of at most 16 rows and 16 columns per row into one packed long; a null
     * matrix or null row is skipped, and ragged rows work because each row's own length is used.
     */
    public long digestMatrix(int[][] matrix) {
        int p = seed;
        int bits = Integer.bitCount(p);
        int mix = 970501968;
        int q = bits ^ 0x39d8af50;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left within the capped width, so with cols = 3 the
                // order is index 2, 1, 0.
                int v = matrix[i][cols - 1 - j];
                int x = p >> (q & 0x1f);
                int y = mix ^ ((x | x) ^ x & 0xe0);
                int z = x - ((y | q) ^ y & 0x2a3);
                // y - (y - v) is v, so mix takes the current element's value.
                mix = y - (y - v);
                Integer.highestOneBit(q);
                for (int i2 = 0; i2 < 3; i2++) {
                    q ^= ((mix | q) ^ mix & 0x2d) - (mix + mix) * 843;
                }
                p = z - (Integer.highestOneBit(z) ^ q);
            }
        }
        // Packed as elsewhere: rotated mix with q and p forms the high word, and mix is the
        // unsigned low word.
        return (long) (Integer.rotateLeft(mix, 18) - q ^ p) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Running totals as in accumulateLongs: each of up to 32 values drives a state update, the
     * packed result is subtracted from acc, and acc is recorded after each step.
     */
    public long[] accumulateDeltas(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int t2 = 970501890;
        int t1 = bits ^ 0x39d8af02;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int x = state ^ t1 * t2 - t1 * seed;
            int y = t2 & 0x2c3 ^ (t2 | seed) ^ (t2 + seed) * 639;
            // t1 - (t1 + seed) is -seed, so t1 equals -seed from here on in every round.
            t1 -= t1 + seed;
            // The product can wrap, so the branch depends on the wrapped value.
            if ((y + x) * 465 <= y) {
                t2 = y - ((t1 + seed) * 997 - (t1 + t1));
                x = t2 - seed;
            } else {
                t2 = y + (seed + t1);
            }
            // Since t1 is -seed here, this equals x + v * seed with int wrap.
            state = x - v * t1;
            acc -= (long) (Integer.rotateLeft(t2, 25) - t1 ^ state) << 32 ^ t2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds running sums: each step adds a packed long from the mixed state to acc and records
     * it, so out[i] covers steps 0..i; long overflow wraps.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int t2 = 970502154;
        int t1 = reversed ^ 0x39d8b00a;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Both passes add the same rotation of t2, so t1 gains twice that rotation.
            for (int k = 0; k < 2; k++) {
                t1 += Integer.rotateRight(t2, t2 & 0x1f);
            }
            int x = state + (seed + state) * 383;
            int y = t2 + Integer.rotateRight(x, t2 & 0x1f) + (t1 >>> (t1 & 0x1f));
            int z = Integer.reverse(seed) ^ x;
            state = x * seed ^ z;
            // The element enters here: it is multiplied by y and subtracted from the rotated t1.
            t2 = Integer.rotateLeft(t1, y & 0x1f) - y * v;
            acc += (long) (Integer.rotateLeft(t2, 7) - t1 ^ state) << 32 ^ t2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one int per element for up to 32 elements, through state, t1 and t2 carried from
     * one element to the next.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int t2 = 970502504;
        int t1 = reversed ^ 0x39d8b168;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // A signed comparison of t1 ^ t2 with t2 picks between rebuilding t1 from t2 and state
            // or growing t2 by t2 - t1.
            if ((t1 ^ t2) < t2) {
                t1 = (t2 + state) * 675 - (t2 + t2) * 745 ^ state - state;
            } else {
                t2 += t2 - t1;
            }
            int x = state + (Integer.lowestOneBit(seed) ^ t2 ^ Integer.rotateLeft(state, t2 & 0x1f));
            t1 -= (t2 | seed) ^ t2 & 0x2df;
            state = x + t1;
            int y = t2 - ((state >> (seed & 0x1f)) - ((t2 | seed) ^ t2 & 0x149));
            t2 = y ^ (y + state) * 615 + (y - seed);
            out[i] = Integer.rotateLeft(t2, 1) ^ state ^ t1;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to bytes keyed by seedValue ^ seed, with t1, t2 and r carried across
     * elements.
     */
    public byte[] mixBytes(byte[] input, int seedValue) {
        int t1 = seedValue ^ seed;
        int reversed = Integer.reverse(t1);
        int r = 970502499;
        int t2 = reversed ^ 0x39d8b163;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are sign-extended, so 0x80 enters as -128, which is 0xFFFFFF80.
            int v = input[i];
            int k = 2;
            do {
                int shift = r & 0x1f;
                // An arithmetic shift leaves t2 unchanged only when shift is 0 or t2 is 0 or -1,
                // so the rotation path is taken in all other cases.
                if (t2 >> shift != t2) {
                    t2 = Integer.rotateRight(t2, shift);
                } else {
                    t1 += (t2 + t2) * 385 ^ Integer.rotateRight(t2, seed & 0x1f);
                }
            } while (--k > 0);
            t2 = (t2 ^ (t1 ^ r) - (t1 + t1) * 753) + (Integer.reverseBytes(v) ^ t1);
            // Adding t1 - r + X to r leaves r = t1 + (t1 >>> (v & 0x1f)).
            r += t1 - r + (t1 >>> (v & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(r, 12) + t2 ^ t1);
        }
        return out;
    }

    /**
     * Counts up to 64 characters into 13 bins; each character adds 1 to 4 to one bin, so the bins
     * sum to between len and 4 * len.
     */
    public int[] histogram(String str) {
        int reversedBytes = Integer.reverseBytes(seed);
        int t2 = 970502430;
        int t1 = reversedBytes ^ 0x39d8b11e;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int mix = ((t1 | t1) ^ t1 & 0x19e) - (t2 - t1);
            int u = mix + mix + (t1 ^ Integer.reverseBytes(t1));
            int k = mix - u;
            int sel = k * u & 3;
            if (sel == 0) {
                u ^= k >> (mix & 0x1f);
            } else if (sel == 1) {
                mix = seed * u - (mix >>> (mix & 0x1f));
            } else {
                u += mix - mix ^ Integer.rotateRight(k, seed & 0x1f);
            }
            // A fresh four-element scratch array per character holds values derived from k, u and
            // the character.
            int[] arr = new int[4];
            arr[0] = k ^ seed;
            arr[1] = Integer.lowestOneBit(seed) ^ u;
            arr[2] = u ^ c;
            arr[3] = u >> (c & 0x1f);
            for (int j = 0; j < arr.length; j++) {
                // mix ^ mix is 0, so each pass overwrites mix, and only arr[3] decides mix once
                // the loop ends.
                mix = (mix ^ mix) + ((arr[j] | k) ^ k & 0xb4);
            }
            t2 = u ^ (Integer.bitCount(mix) ^ mix) - (seed ^ k);
            t1 = k + (mix - c - Integer.rotateRight(mix, mix & 0x1f));
            int q = (Integer.rotateLeft(t2, 30) ^ mix ^ t1) & 0x7fffffff;
            // The sign-masked q modulo 13 gives a bin in 0..12.
            int idx = q % 13;
            // (t1 & 3) + 1 adds 1..4; for example t1 = 6 adds 3.
            hist[idx] += (t1 & 3) + 1;
        }
        return hist;
    }

    /**
     * Combines two ints with seed into one int; a and b enter symmetrically through b ^ a ^ seed,
     * and a alone also feeds the lowest-set-bit term.
     */
    public int combine(int a, int b) {
        int v = b ^ a ^ seed;
        int w = Integer.reverseBytes(v) ^ 0x39d8af7a;
        int q = 0x39d8af7a ^ (970502010 + seed) * 239;
        int p = (q ^ seed + q) + Integer.rotateLeft(w, v & 0x1f);
        // Counts down four times, with i = 3, 2, 1, 0 inside the body.
        for (int i = 4; i-- > 0; ) {
            w = ((w | p) ^ p & 0x317) + (Integer.lowestOneBit(a) ^ p);
            p += (v + v) * 651;
        }
        int x = w * p ^ v;
        int y = w - (w + w) * 157;
        int rounds = 3;
        // Three rounds with rounds = 3, 2, 1; x loses (p + rounds) * 415 in each.
        do {
            y ^= Integer.bitCount(p) ^ p;
            x -= (p + rounds) * 415;
        } while (--rounds > 0);
        return x ^ Integer.rotateLeft(p, 18) - y;
    }

    /**
     * A third key-tagging variant: an insertion-ordered copy with each key extended by a hex tag
     * and values stringified; a null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int v = seed;
        int reversedBytes = Integer.reverseBytes(v);
        int q = 970502060;
        int p = reversedBytes ^ 0x39d8afac;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Four rounds with i = 3..0 that interleave updates of p and v.
            for (int i = 4; i-- > 0; ) {
                p += q + v;
                v -= p - i;
            }
            q = ((p | seed) ^ p & 0x350) - (q + seed) - (v - p);
            // The low two bits of the scaled sum choose among four updates, and only mod 1 mixes
            // in the key's hash.
            int mod = (p + q) * 187 & 3;
            if (mod == 0) {
                q = p ^ v ^ q;
            } else if (mod == 1) {
                p ^= v ^ p ^ h + v;
            } else if (mod == 2) {
                q = Integer.rotateLeft(q, v & 0x1f) + (q + q) * 39;
            } else {
                p -= q ^ q;
            }
            v += (seed + q) * 455 + Integer.rotateLeft(p, q & 0x1f);
            int t = Integer.rotateLeft(q, 5) ^ v ^ p;
            out.put(prefix + key + Integer.toHexString(t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like scaleDoubles, returns up to 32 scaled values, each multiplied by a factor 1..128 and
     * divided by |t1| + 1, with the factors taken from state carried across elements.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int t2 = 970502328;
        int t1 = reversed ^ 0x39d8b0b8;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int x = t1 + (state * t2 ^ (seed + t1) * 683);
            int rotated = Integer.rotateLeft(x, x & 0x1f);
            state ^= rotated + (x + seed);
            t2 ^= (x | x) ^ x & 0x30e ^ x + t2;
            t1 = x - (state * state ^ ((seed | t2) ^ t2 & 0x336));
            // Three rounds with k = 2, 1, 0.
            for (int k = 3; k-- > 0; ) {
                if (t2 << (t1 & 0x1f) != state) {
                    t2 -= (t1 >> (state & 0x1f)) + (t2 + t1);
                } else {
                    t1 ^= state * t2 + (t1 - t1);
                }
            }
            // Taking abs after widening to double keeps the divisor at least 1, even for t1 =
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(t2, 10) ^ state ^ t1) & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to 32 values, read last to first, into lists keyed 0..4 in order of first use;
     * each entry is stored as the value XOR the new t1.
     */
    public Map<Integer, List<Integer>> bucketByIndex(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int t2 = 970502222;
        int t1 = reversedBytes ^ 0x39d8b04e;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            // The low five bits of the element set this round's rotation amounts.
            int r = v & 0x1f;
            int x = t1 - (((state | state) ^ state & 0x2f9) - Integer.rotateRight(state, r));
            if (seed + state > t2) {
                x = x - (((x | x) ^ x & 5) + (Integer.bitCount(state) ^ state))
                        ^ ((t2 | t2) ^ t2 & 0x2b ^ (Integer.lowestOneBit(seed) ^ t2));
            } else {
                state -= state + x - Integer.rotateLeft(x, r);
            }
            int y = t2 ^ v;
            t2 ^= y ^ (t2 + seed) * 821;
            // state | state is state, so doubled is a copy of state.
            int doubled = state | state;
            // The mask keeps the selector in 0..3, so one of the four numbered branches assigns
            // picked.
            int mod = (state & 0xbf ^ doubled) & 3;
            int picked;
            if (mod == 0) {
                picked = Integer.reverse(seed) ^ t2;
            } else if (mod == 1) {
                picked = x ^ ((state | v) ^ state & 0x2db);
            } else if (mod == 2) {
                picked = state & 0xa4 ^ doubled;
            } else if (mod == 3) {
                picked = (x + x) * 77 + ((x | x) ^ x & 0x18);
            } else {
                picked = x - (t2 - t2 ^ state + x);
            }
            t1 = picked + (doubled ^ state & 0x1ce);
            state += t1 + t1;
            int q = (Integer.rotateLeft(t2, 28) + t1 ^ state) & 0x7fffffff;
            q = q % 5;
            List<Integer> bucket = buckets.get(Integer.valueOf(q));
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(q), bucket);
            }
            bucket.add(Integer.valueOf(v ^ t1));
        }
        return buckets;
    }

    /**
     * Running totals again: each step adds a packed long to total and records it, and long
     * overflow wraps.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 970502317;
        int acc = reversed ^ 0x39d8b0ad;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            acc += (acc + seed) * 545;
            mix -= mix - acc + (state >>> (state & 0x1f));
            int product = seed * mix;
            // XORing the same value three times equals XORing it once, since two of the three
            // cancel.
            for (int k = 0; k < 3; k++) {
                acc ^= Integer.reverse(seed) ^ product;
            }
            // The element's low five bits only set how far acc is shifted into state.
            state = acc << (v & 0x1f);
            // Four rounds that either reset acc from mix and state on an exact match or shift acc
            // into state.
            for (int k = 0; k < 4; k++) {
                if (((mix | acc) ^ mix & 0x107) == state) {
                    acc = mix ^ state;
                } else {
                    state = acc >> (mix & 0x1f);
                }
            }
            total += (long) (Integer.rotateLeft(mix, 19) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag in 0..1f; null
     * entries use an empty token and hash 0, and the map keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 970502435;
        int y = bits ^ 0x39d8b123;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = x + h;
            int u = y - ((state >>> (x & 0x1f)) + t * 643);
            for (int k = 0; k < 2; k++) {
                if (((state | k) ^ state & 0x42) <= x) {
                    u += t * 937;
                } else {
                    state -= (seed | state) ^ state & 0x36f;
                }
            }
            int w = state ^ (u + u) * 679;
            y = u ^ ((u | h) ^ u & 0xd6 ^ u + h);
            state = w + ((w | w) ^ w & 0x295);
            int round = 4;
            do {
                if (state >>> (round & 0x1f) >= y) {
                    x += x ^ y ^ x >> (h & 0x1f);
                } else {
                    y = (state | state) ^ state & 0x41;
                }
            } while (--round > 0);
            String token = (s == null) ? "" : s.trim();
            // Masking with 0x1f gives a tag 0..31 written as one or two hex digits, so the same
            // trimmed text can be counted under up to 32 different keys.
            int tail = (Integer.rotateLeft(x, 14) + y ^ state) & 0x1f;
            String key = token + Integer.toHexString(tail);
            Integer cur = counts.get(key);
            // The first sighting stores 1; each later one stores the old count plus one.
            counts.put(key, Integer.valueOf((cur == null) ? 1 : (cur.intValue() + 1)));
        }
        return counts;
    }

    /**
     * Generates min(max(n, 0), 64) packed longs from a state chain keyed by seed ^ n; the nested
     * ternary clamps n, so n = 70 gives 64.
     */
    public List<Long> generateHashes(int n) {
        int t = seed ^ n;
        int reversedBytes = Integer.reverseBytes(t);
        int prev = 970502362;
        int u = reversedBytes ^ 0x39d8b0da;
        List<Long> result = new ArrayList<Long>();
        int count = (n < 0) ? 0 : (n > 64) ? 64 : n;
        for (int i = 0; i < count; i++) {
            int q = (prev ^ prev) + (u + t) * 261;
            t ^= Integer.highestOneBit(t) ^ q;
            // Four identical subtractions, so q drops by four times the rotated prev.
            for (int j = 0; j < 4; j++) {
                q -= Integer.rotateRight(prev, seed & 0x1f);
            }
            // Two rounds, with j = 1 then 0.
            for (int j = 2; j-- > 0; ) {
                q += (q + prev) * 789;
                prev -= Integer.reverse(seed) ^ t;
            }
            prev = prev + Integer.rotateRight(q, i & 0x1f) ^ Integer.rotateRight(t, t & 0x1f);
            u = t ^ q;
            long out = (long) (Integer.rotateLeft(prev, 13) ^ t ^ u) << 32 ^ prev & 0xffffffffL;
            result.add(Long.valueOf(out));
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed z equals needle, or -1; the
     * element enters through its lowest set bit and, on one branch, directly.
     */
    public int findLastMatch(int[] arr, int needle) {
        int val = seed ^ needle;
        int reversedBytes = Integer.reverseBytes(val);
        int flag = 970502584;
        int state = reversedBytes ^ 0x39d8b1b8;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < limit; i++) {
            int current = arr[i];
            // & binds before ^ and val | val is val, so this clears bits 0xdf of val, keeping only
            // the bits outside that mask.
            val = val & 0xdf ^ (val | val);
            int t = state + (val + val);
            // lowestOneBit(seed) is 0 or a single power of two, so the test compares flag against
            // flag XOR that bit.
            if ((Integer.lowestOneBit(seed) ^ flag) <= flag) {
                val -= t ^ val;
                flag -= val << (t & 0x1f) ^ ((flag | val) ^ flag & 0x3d5);
            } else {
                t += (seed ^ val) + (t + current);
            }
            int doubled = flag + flag;
            state = t ^ (Integer.lowestOneBit(current) ^ flag ^ doubled);
            int z = Integer.rotateLeft(flag, 1) ^ val ^ state;
            if (z == needle) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * A fourth key-tagging variant with the same null handling and ordering; its tag comes from
     * state, r and s, updated using each key's hashCode.
     */
    public Map<String, String> prefixKeysWithSeed(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int r = 970502099;
        int s = reversed ^ 0x39d8afd3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int x = state ^ state - s + (state ^ r);
            int y = x ^ (Integer.reverse(r) ^ x);
            int z = y ^ y >> (s & 0x1f);
            int i = 3;
            // Runs with i = 2, 1, 0 inside the body.
            while (i-- > 0) {
                if (s * r != i) {
                    s -= Integer.rotateLeft(s, h & 0x1f);
                } else {
                    r -= (s ^ r) + (s - z);
                }
            }
            int w = Integer.bitCount(seed) ^ z;
            state = z ^ (w ^ (s ^ seed));
            // - binds before &, so the selector is (s - r) & 3 and covers all four numbered
            // branches.
            int mix = s - r & 3;
            if (mix == 0) {
                r ^= h * r;
            } else if (mix == 1) {
                r = ((state | seed) ^ state & 0x2ac) + (state - r);
            } else if (mix == 2) {
                s -= (state + state) * 393;
            } else if (mix == 3) {
                int t = ((state | seed) ^ state & 0x310) + (Integer.lowestOneBit(r) ^ state);
                s ^= t;
            } else {
                s = state >>> (s & 0x1f);
                s ^= state ^ r;
            }
            int token = Integer.rotateLeft(r, 30) ^ state ^ s;
            out.put(prefix + key + Integer.toHexString(token), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks while reading them backwards, so the chunks come
     * out last-to-first and each holds its characters in reverse; "abcd" cut after two characters
     * gives "dc" then "ba".
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int a = 970501794;
        int b = bits ^ 0x39d8aea2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            state -= Integer.rotateLeft(a, state & 0x1f);
            int t = Integer.rotateLeft(state, (b ^ b - b) & 0x1f) - (state - c);
            for (int k = 3; k-- > 0; ) {
                t += t * c + Integer.rotateLeft(state, a & 0x1f);
                state -= ((state | a) ^ state & 0x29f) - (t >>> (seed & 0x1f));
            }
            // t ^ t is 0, so a becomes 0, and b = t ^ (0 ^ t) is also 0; the boundary test below
            // then reduces to state & 3 == 0.
            a = t ^ t;
            b = t ^ (a ^ t);
            buf.append(c);
            int m = (Integer.rotateLeft(a, 2) + b ^ state) & 3;
            if (m == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the characters read since the last boundary, so none are dropped and no chunk is
        // empty.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Mixes up to 32 elements into values with carried state, then insertion-sorts those values,
     * ascending or descending as asked; the output holds mixed values, not the inputs.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int t2 = 970502268;
        int t1 = reversedBytes ^ 0x39d8b07c;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // (t2 & 0x252) ^ t2 clears bits 0x252 of t2 before t2 - seed is added.
            t2 = (t2 & 0x252 ^ (t2 | t2)) + (t2 - seed);
            int x = t1 + (t1 - seed) + (v + state);
            int k = 4;
            // Four rounds, with k = 3..0 inside the body.
            while (k-- > 0) {
                state = t2 - (state - ((Integer.lowestOneBit(seed) ^ state) + Integer.rotateRight(state, seed & 0x1f)))
                        + (seed ^ x);
            }
            t1 = t2 << (state & 0x1f);
            out[i] = Integer.rotateLeft(t2, 13) - t1 ^ state;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal keys, so equal values keep their relative
            // order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under the trimmed text plus a hex tag 0..1f from running state; a
     * null entry counts under the tag alone, and keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int t1 = 970502016;
        int t2 = reversedBytes ^ 0x39d8af80;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String key = values[i];
            if (key != null) {
                key.hashCode();
            }
            int x = t1 ^ ((state | state) ^ state & 0x1af ^ ((state | t2) ^ state & 0x250));
            state -= (seed | state) ^ state & 0x1a2;
            for (int k = 0; k < 3; k++) {
                // Three rounds; the test compares t2 with its bit-reversal XOR itself.
                if ((Integer.reverse(t2) ^ t2) != t2) {
                    x -= (x | t2) ^ x & 0x174;
                } else {
                    t2 ^= x * k;
                }
            }
            for (int k = 2; k-- > 0; ) {
                // Two rounds with k = 1 then 0; for k = 1 the unsigned-shifted value is
                // non-negative, so the first path runs only when t2 is 0 or 1, and for k = 0 it
                // runs when t2 is negative.
                if (t2 >>> (k & 0x1f) < k) {
                    t2 = (Integer.lowestOneBit(t2) ^ x) - t2 * state;
                } else {
                    t2 += Integer.lowestOneBit(t2) ^ x;
                }
            }
            t1 = x ^ Integer.highestOneBit(t2);
            String token = (key == null) ? "" : key.trim();
            int t = (Integer.rotateLeft(t1, 26) - t2 ^ state) & 0x1f;
            String out = token + Integer.toHexString(t);
            Integer cur = counts.get(out);
            counts.put(out, Integer.valueOf((cur == null) ? 1 : (cur.intValue() + 1)));
        }
        return counts;
    }

    /**
     * Spreads up to 64 characters, last one first, into three bins; each character adds 1 to 4, so
     * the bins sum to between len and 4 * len.
     */
    public int[] histogramChars(String str) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x39d8af55;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        int[] hist = new int[3];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int t;
            if (((0x39d8af55 | state) ^ 0x355) > 16) {
                t = mix + (0x39d8af55 ^ mix ^ (mix ^ mix));
                state -= (state ^ t) - ((state | state) ^ state & 0x29d);
            } else {
                t = mix ^ (970501973 >> (mix & 0x1f)) - Integer.rotateRight(mix, c & 0x1f);
            }
            int[] parts = new int[2];
            mix = t - ((state - (970501973 >> (state & 0x1f)) ^ t) + (t << (t & 0x1f)));
            // state is rebuilt here from mix and seed alone, replacing whatever the branch above
            // left.
            state = (970501973 >>> (mix & 0x1f)) - (970501973 << (seed & 0x1f));
            parts[0] = (0x39d8af55 | mix) ^ 0x105;
            parts[1] = state - seed;
            for (int j = 0; j < parts.length; j++) {
                int part = parts[j];
                state ^= state - part + (part ^ state);
            }
            int q = (Integer.rotateLeft(970501973, 28) - mix ^ state) & 0x7fffffff;
            // The sign mask then % 3 gives a bin in 0..2, and (mix & 3) + 1 is the weight added.
            hist[q % 3] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Turns a and b into two positive longs by adding small mixed offsets to their absolute
     * values, runs Euclid's algorithm on them, and XORs the greatest common divisor with a mix of
     * the intermediate ints.
     */
    public long euclidMix(int a, int b) {
        int seedMix = a ^ b ^ seed;
        int bits = Integer.bitCount(seedMix);
        int base = 970501904;
        int t1 = bits ^ 0x39d8af10;
        int shift = seedMix & 0x1f;
        int t2 = seedMix ^ (Integer.rotateLeft(970501904, shift) ^ t1 << shift);
        int x = t1 ^ t1 + t2 ^ t2 + 970501904;
        // base keeps its starting value unless mod is 2.
        int mod = x * seed & 3;
        if (mod == 2) {
            base = 0x39d8af10 ^ (t2 + seed) * 685;
        } else if (mod != 0 && mod != 1 && mod != 3) {
            base = 970501904 + ((x ^ a) + (t2 + seed) * 131);
        }
        int y = base ^ x;
        // Widening before abs makes Integer.MIN_VALUE give 2147483648, and adding (y & 0xff) + 1
        // keeps p at least 1; the same holds for q, so the loop below always reaches a zero
        // remainder.
        long p = Math.abs((long) a) + (y & 0xff) + 1L;
        long q = Math.abs((long) b) + (base & 0xff) + 1L;
        // Euclid's algorithm on p and q
        while (true) {
            long tmp = p;
            p = q;
            // Reaching p == 0 means tmp holds the gcd; 12 and 18 step through (18, 12), (12, 6),
            // (6, 0) and return 6 XOR the mix.
            if (p == 0L) {
                return tmp ^ (y ^ Integer.rotateLeft(base, 16) ^ x);
            }
            q = tmp % p;
        }
    }

    /**
     * Splits the first 64 characters, in reading order, into chunks that end where bit 2 of the
     * mixed value is clear; the chunks join back to that prefix.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int v1 = 970501872;
        int v2 = reversedBytes ^ 0x39d8aef0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = v1 + (Integer.rotateRight(v1, v1 & 0x1f) ^ (Integer.bitCount(c) ^ v2));
            v1 = t - (state >>> (t & 0x1f));
            // v1 + v1 can wrap, so the comparison is made on the wrapped double.
            if (v1 + v1 < 26) {
                // state - state is 0, so this path clears v2.
                v2 = state - state;
            } else {
                state += (v1 ^ v2) + (state ^ state);
            }
            int u = v2 ^ c;
            int shift = v1 & 0x1f;
            state ^= Integer.rotateLeft(v1, shift);
            v2 = u ^ ((state | v1) ^ state & 0x3a0) + (state >>> shift);
            buf.append(c);
            int m = (Integer.rotateLeft(v1, 27) + v2 ^ state) & 4;
            if (m == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Produces one printable character for each of up to 64 input characters from a state chain
     * keyed by seed; every character code lies in 32..95.
     */
    public String scrambleText(String str) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 970501950;
        int n = reversed ^ 0x39d8af3e;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            str.charAt(i);
            // Three values derived from seed, h, state and n each add their lowest set bit XOR h
            // to n.
            int[] arr = {(seed | h) ^ h & 0x288, (state + n) * 773, (h | h) ^ h & 0x3df};
            for (int part : arr) {
                n += Integer.lowestOneBit(part) ^ h;
            }
            int t = state ^ Integer.rotateLeft(h, n & 0x1f) - (state ^ h);
            h -= h ^ n ^ n << (t & 0x1f);
            state = t - Integer.rotateRight(n, h & 0x1f);
            // The low six bits plus 32 give 32..95, from space through underscore.
            int m = ((Integer.rotateLeft(h, 13) + n ^ state) & 0x3f) + 32;
            sb.append((char) m);
        }
        return sb.toString();
    }

    /**
     * The same Euclid step as euclidMix after a different mixing prefix: both absolute values get
     * a positive offset, so the gcd loop always ends, and the gcd is XORed with a mix of t2, y and
     * x.
     */
    public long euclidDigest(int a, int b) {
        int mixed = a ^ b ^ seed;
        int t1 = Integer.reverse(mixed) ^ 0x39d8b0ab;
        int c = 970502315 + Integer.rotateRight(970502315, mixed & 0x1f);
        int shift = a & 0x1f;
        int x = t1 + (mixed + mixed ^ c * c) - (Integer.rotateLeft(c, shift) ^ ((mixed | mixed) ^ mixed & 0x389));
        int t2 = Integer.rotateRight(mixed, shift);
        int y = (c + c) * 889 ^ ((x | t2) ^ x & 0x8d);
        // Runs once.
        for (int i = 1; i-- > 0; ) {
            if (t2 - y == 12) {
                t2 += (x + a) * 467;
            } else {
                x ^= x * x ^ x - y;
            }
        }
        long p = Math.abs((long) a) + (t2 & 0xff) + 1L;
        long q = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on p and q
        while (true) {
            long tmp = p;
            p = q;
            if (p == 0L) {
                // + binds before ^, so the mix is t2 ^ (rotl(y, 11) + x).
                return tmp ^ (t2 ^ Integer.rotateLeft(y, 11) + x);
            }
            q = tmp % p;
        }
    }

    /**
     * Returns the last index among the first 32 values whose mixed c equals seedValue, or -1;
     * seedValue is both part of the starting key and the target.
     */
    public int indexOfHash(int[] values, int seedValue) {
        int x = seed ^ seedValue;
        int reversed = Integer.reverse(x);
        int y = 970501984;
        int z = reversed ^ 0x39d8af60;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int p = x + (((x | y) ^ x & 0x16) + x * y);
            int q = z + (y + v - seed * y);
            int r = q + (((y | q) ^ y & 0x150) - Integer.rotateLeft(p, p & 0x1f));
            z = r * p ^ (r ^ p);
            y ^= ((seed | y) ^ y & 0x357) - (p + v);
            x = z * y + (z - v);
            // - binds before ^, so c is (rotl(y, 24) - z) ^ x.
            int c = Integer.rotateLeft(y, 24) - z ^ x;
            if (c == seedValue) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces one character in 32..95 for each of up to 64 input characters from a state chain
     * keyed by seed, so the output length equals the capped input length.
     */
    public String encodeText(String text) {
        int f = seed;
        int reversedBytes = Integer.reverseBytes(f);
        int e = 970502426;
        int g = reversedBytes ^ 0x39d8b11a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            int t = e - (g + f ^ (g + seed) * 849);
            f = f + (t + t + (t - f)) + ((g | t) ^ g & 0x2d0 ^ seed * g);
            e = t - (f << (t & 0x1f));
            // g + g equals g only when g is 0, so the first path runs for any nonzero g.
            if (g + g != g) {
                f = ((f | g) ^ g & 0x36) - (g ^ Integer.reverse(g));
                g = f - seed;
            } else {
                e += e * f;
            }
            int m = (Integer.rotateLeft(e, 6) ^ f ^ g) & 0x3f;
            sb.append((char) (m + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 elements with carried state into values, then selection-sorts those values,
     * descending when asked; the outputs are mixed values.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int t2 = 970502030;
        int t1 = reversed ^ 0x39d8af8e;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = state - (arr[i] ^ t2) + ((t2 << (t1 & 0x1f)) - (Integer.reverseBytes(t1) ^ t2));
            t1 ^= x * t1 ^ ((t2 | x) ^ t2 & 0x15f);
            for (int k = 0; k < 2; k++) {
                if (((t1 | x) ^ t1 & 0x2c2) >= k) {
                    x ^= Integer.highestOneBit(x);
                } else {
                    x -= seed * t1 + (t2 >>> (t1 & 0x1f));
                }
            }
            // An unsigned shift of t2 by its own low five bits; once t2 reaches 0 it stays 0.
            t2 >>>= t2 & 0x1f;
            // t1 ^ t1 is 0 and the two x terms cancel, which leaves state = t1.
            state = x ^ (t1 ^ t1 ^ (t1 ^ x));
            out[i] = Integer.rotateLeft(t2, 24) + t1 ^ state;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed k equals key, or -1; each element
     * steers the branch and the next k.
     */
    public int searchIndex(int[] arr, int key) {
        int k = seed ^ key;
        int reversed = Integer.reverse(k);
        int s = 970502378;
        int f = reversed ^ 0x39d8b0ea;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int x = k ^ k * k;
            s = Integer.rotateRight(s, seed & 0x1f) - (s >> (x & 0x1f));
            // Three rounds, each folding s into x through OR and XOR.
            for (int j = 0; j < 3; j++) {
                x = x & 0x37 ^ (x | s);
            }
            // (x + f) * 35 can wrap, so the comparison with the element is made on the wrapped
            // product.
            if ((x + f) * 35 > v) {
                s = f + f ^ s;
                f -= (v + s) * 765 + (x >> (x & 0x1f));
            } else {
                x = (x ^ v) + (seed + x) * 591;
            }
            k = x + (Integer.rotateLeft(x, s & 0x1f) ^ s + f);
            if ((Integer.rotateLeft(s, 31) + f ^ k) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds one character in 32..95 for each input character, reading up to 64 characters from
     * the end; the characters steer the branch and the update of u.
     */
    public String mixText(String str) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int t = 970501949;
        int u = reversedBytes ^ 0x39d8af3d;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int x = state + (state + u);
            int y = u + (Integer.rotateRight(u, t & 0x1f) ^ t * x);
            // reverseBytes moves the char into the upper two bytes of the int before the full-int
            // comparison with y.
            if ((Integer.reverseBytes(c) ^ y) == 26) {
                t -= Integer.bitCount(t) ^ t;
            } else {
                y += Integer.rotateLeft(x, seed & 0x1f) + (t - x);
            }
            state = Integer.rotateRight(t, seed & 0x1f);
            u = y ^ (state >>> (y & 0x1f)) + ((c | t) ^ t & 0x327);
            int mix = (Integer.rotateLeft(t, 7) ^ state ^ u) & 0x3f;
            sb.append((char) (mix + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 values into lists keyed 0..8 in order of first use; each entry is stored as
     * the value XOR x2.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int x1 = 970502483;
        int x2 = reversedBytes ^ 0x39d8b153;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int[] nums = new int[3];
            int v = values[i];
            x2 ^= x2 >> (v & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
            int t = x1 - (x2 - state);
            nums[0] = x2 + x2;
            nums[1] = state - v;
            nums[2] = seed + t;
            // XORs the three derived values into state, in order.
            for (int n : nums) {
                state ^= n;
            }
            int u = x2 + v;
            // state - (state + x2) is -x2, so state becomes the negation of x2.
            state -= state + x2;
            x1 = t - u + u * 275;
            // Four rounds that either reduce x1 or grow state.
            for (int k = 0; k < 4; k++) {
                if (((x2 | state) ^ x2 & 0x3e5) <= x1) {
                    x1 -= Integer.reverse(state) ^ state ^ Integer.rotateRight(x1, seed & 0x1f);
                } else {
                    state += seed ^ state;
                }
            }
            int key = (Integer.rotateLeft(x1, 13) + x2 ^ state) & 0x7fffffff;
            key = key % 9;
            List<Integer> bucket = out.get(Integer.valueOf(key));
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(Integer.valueOf(key), bucket);
            }
            bucket.add(Integer.valueOf(v ^ x2));
        }
        return out;
    }

    /**
     * Emits min(max(n, 0), 64) packed longs from h and x0 keyed by seed ^ n; each round h has the
     * index added and is then multiplied by 769.
     */
    public List<Long> generateSeries(int n) {
        int h = seed ^ n;
        int x0 = 0x39d8ae48 ^ Integer.reverseBytes(h);
        List<Long> out = new ArrayList<Long>();
        int count = (n < 0) ? 0 : (n > 64) ? 64 : n;
        for (int i = 0; i < count; i++) {
            Integer.lowestOneBit(h);
            // Four rounds, each subtracting bitCount(i) ^ h from x0.
            for (int k = 4; k-- > 0; ) {
                x0 -= Integer.bitCount(i) ^ h;
            }
            h = (h + i) * 769;
            int mix = (x0 | h) ^ x0 & 0x341;
            // The high word comes from the rotated mix, x0 and h, and the low word is mix read as
            // unsigned.
            long val = (long) (Integer.rotateLeft(mix, 30) + x0 ^ h) << 32 ^ mix & 0xffffffffL;
            out.add(Long.valueOf(val));
        }
        return out;
    }

    /**
     * Single-int mixer: a selector taken from the low two bits of v3's byte-reversal XOR v2 picks
     * one adjustment, followed by three conditional rounds and a rotate-combine.
     */
    public int scrambleInt(int n) {
        int v1 = n ^ seed;
        int v2 = Integer.reverseBytes(v1) ^ 0x39d8afb1;
        int v3 = (0x39d8afb1 ^ (v2 ^ v1)) - (v1 + v2) * 487;
        int sw = Integer.reverseBytes(v3) ^ v2;
        sw &= 3;
        if (sw == 0) {
            v2 ^= v2 * v2;
        } else if (sw == 1) {
            // v1 - v1 is 0, so this path zeroes v3.
            v3 = v1 - v1;
        } else {
            v1 -= (v3 + v2) * 41;
        }
        // Runs with i = 2, 1, 0 inside the body.
        for (int i = 3; i-- > 0; ) {
            if (v2 << (v1 & 0x1f) < 3) {
                v1 -= v3 >>> (v2 & 0x1f);
            } else {
                v3 ^= v2 - v3 ^ (seed + v1) * 837;
            }
        }
        int res = (Integer.bitCount(seed) ^ v3) + Integer.rotateLeft(v2, v1 & 0x1f);
        return Integer.rotateLeft(v3, 16) - v2 ^ res;
    }

    /**
     * Starts from HashMixer10's mixInt of n, using a fresh instance on each call, then combines
     * that value with seed through rotations and products.
     */
    public int hashWithHelper(int n) {
        int h = new HashMixer10().mixInt(n);
        int k = seed ^ h;
        int bits = Integer.bitCount(k);
        int p = 970502597;
        int q = bits ^ 0x39d8b1c5;
        Integer.reverse(k);
        // k and q do not change inside this loop, so both passes assign the same p.
        for (int i = 0; i < 2; i++) {
            p = (k + q) * 633 + (k + k) * 725;
        }
        int rotated;
        // The branch compares seed + q with the helper's value h.
        if (seed + q != h) {
            int shift = p & 0x1f;
            q += q << (k & 0x1f) ^ k >> shift;
            rotated = Integer.rotateLeft(p, shift);
        } else {
            rotated = (k | k) ^ k & 0x2f5 ^ k - h;
        }
        int w = k ^ rotated;
        int hShift = h & 0x1f;
        int x = p + (p - h ^ Integer.rotateRight(p, hShift));
        int a = w - (x >>> hShift);
        return Integer.rotateLeft(x - ((x + seed) * 17 - (a - seed)), 27) - (q + (q ^ x)) ^ a;
    }

    /**
     * Maps up to 32 bytes to bytes keyed by seedValue ^ seed, with t and k carried between
     * elements and the low bits of k - seed picking one of four updates.
     */
    public byte[] scrambleBytes(byte[] input, int seedValue) {
        int reversed = Integer.reverse(seedValue ^ seed);
        int t = 970502477;
        int k = reversed ^ 0x39d8b14d;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int rotated = Integer.rotateRight(k, v & 0x1f);
            // k + k can wrap, so the test uses the wrapped double.
            if (k + k == t) {
                t = rotated << (seed & 0x1f);
            } else {
                k ^= seed * t;
            }
            int d = k - rotated;
            int mode = k - seed & 3;
            if (mode == 0) {
                t *= seed;
            } else if (mode == 1) {
                k -= Integer.highestOneBit(v) ^ d;
            } else if (mode == 2) {
                t = t * k + (k + k) * 547;
            } else {
                k += d * t + (Integer.highestOneBit(seed) ^ t);
            }
            // k | k is k, and k ^ (k & 0x32a) clears those bits, so after this XOR k keeps only
            // bits 0x32a.
            k ^= (k | k) ^ k & 0x32a;
            int r = Integer.rotateLeft(t, 29) + k ^ d;
            // The cast keeps the low eight bits of r.
            out[i] = (byte) r;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int; a and b enter together through b ^ a ^ seed, and a alone
     * also sets one shift amount.
     */
    public int mixPair(int a, int b) {
        int s = b ^ a ^ seed;
        int reversed = Integer.reverse(s);
        int x = 970502413;
        int y = reversed ^ 0x39d8b10d;
        int z = s ^ (s + 970502413) * 235;
        int sum = z + y;
        // The result depends on the sign of y and on whether z + y overflowed, since the sum is
        // compared after wrap-around.
        if (sum < z) {
            x = 970502413 - (sum * 915 - (970502413 - seed));
            y ^= y + x - (seed ^ y);
        } else {
            z -= z - seed + (970502413 >>> (a & 0x1f));
        }
        int w = x ^ (y >>> (x & 0x1f)) + (a + y) * 355;
        int shift = y & 0x1f;
        int mode = Integer.rotateRight(w, shift) & 3;
        if (mode == 0) {
            Integer.highestOneBit(y);
        } else if (mode != 1 && mode != 2) {
            Integer.rotateLeft(z, shift);
        }
        int t = z + w;
        int q = z + Integer.rotateRight(t, w & 0x1f);
        return Integer.rotateLeft(w, 31) ^ q ^ t;
    }

    /**
     * Hashes up to the first 64 characters in order, keyed by seedValue ^ seed; each character
     * steers the first branch, the mixing of t and r, and the selector for a second four-way
     * branch.
     */
    public int hashStringSeeded(String text, int seedValue) {
        int q = seedValue ^ seed;
        int reversedBytes = Integer.reverseBytes(q);
        int r = 970502138;
        int s = reversedBytes ^ 0x39d8affa;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int j = 0; j < len; j++) {
            char c = text.charAt(j);
            int m;
            if (((s | seed) ^ s & 0x66) >= c) {
                m = r ^ q * r;
                s += m ^ seed;
            } else {
                m = r ^ (q + q) * 151 - (r + seed);
            }
            int t = s - (((s | c) ^ s & 0x270) - (m + c) * 461);
            // m - (m - c) is c, so r takes the current character's code.
            r = m - (m - c);
            s = t + ((t | q) ^ t & 0x279);
            // & binds before ^, and & 3 then keeps two bits, each of whose four values has a
            // branch.
            int mode = ((s | c) ^ s & 0x273) & 3;
            if (mode == 0) {
                q -= (Integer.reverseBytes(q) ^ s) + (r - c);
            } else if (mode == 1) {
                s += Integer.reverseBytes(s) ^ q;
            } else if (mode == 2) {
                q += Integer.rotateRight(s, seed & 0x1f) - (q >>> (s & 0x1f));
            } else {
                r = (s ^ s) - Integer.rotateLeft(q, q & 0x1f);
            }
        }
        return Integer.rotateLeft(r, 27) ^ q ^ s;
    }

    /**
     * Maps up to 32 bytes to bytes keyed by seedValue ^ seed, with x, y and z carried between
     * elements; z is reset each round from t and the byte, and its low two bits select the update.
     */
    public byte[] mixBytesAlt(byte[] values, int seedValue) {
        int x = seedValue ^ seed;
        int reversed = Integer.reverse(x);
        int y = 970502492;
        int z = reversed ^ 0x39d8b15c;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = z - (Integer.reverse(x) ^ z);
            x -= y * t + (t + v) * 421;
            y -= Integer.rotateRight(x, t & 0x1f);
            // z is set from t minus the sign-extended byte, so the byte decides the selector
            // below.
            z = t - v;
            int mode = z & 3;
            if (mode == 0) {
                x += (Integer.bitCount(seed) ^ x) + (seed ^ y);
            } else if (mode == 1) {
                y += (Integer.reverseBytes(v) ^ t) + (t + t);
            } else {
                y = (y | v) ^ y & 0x39e ^ y;
            }
            out[i] = (byte) (Integer.rotateLeft(y, 21) + z ^ x);
        }
        return out;
    }
}
