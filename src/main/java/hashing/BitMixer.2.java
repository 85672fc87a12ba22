package hashing;

import app.hash118.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Apart from mixViaHelper, which also depends on Scrambler, each method is a function of its
 * arguments and seed alone. No method writes seed, and every call starts from fresh local state.
 * Inputs are bounded first: strings to their first 64 chars, arrays to 32 items, counts to 64,
 * matrices to 16 rows of 16 cells. A null input is read as empty, and maps are iterated in full.
 */
public final class BitMixer {
    /**
     * seed is public, writable and read on every use, so changing it changes every later result.
     * Hashes or keys stored under one seed will not match those computed under another. Its low
     * five bits (21 for this default) serve as a shift or rotate distance in many methods.
     */
    public int seed = 810901;
    public final long salt;

    public BitMixer() {
        salt = 939494525L;
    }

    /**
     * Returns min(64, max(0, n)) values, so n <= 0 gives an empty list. n is also xored into the
     * starting key, so the list for n is not a prefix of the list for n + 1.
     */
    public List<Long> digestLongs(int n) {
        int key = seed ^ n;
        int reversed = Integer.reverseBytes(key);
        int low = 939494796;
        int high = reversed ^ 0x37ff8d8c;
        List<Long> out = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, n));
        for (int step = 0; step < cap; step++) {
            for (int round = 0; round < 4; round++) {
                low = Integer.rotateRight(key, key & 0x1f) - (key - seed);
            }
            int mixed;
            if (Integer.rotateRight(high, high & 0x1f) != key) {
                high ^= high * key + Integer.rotateLeft(key, seed & 0x1f);
                // + binds tighter than ^, so this is key ^ (high + step + (lowestOneBit(low) ^
                // key)). Regrouping any a ^ b + c expression in this class changes every later
                // value.
                mixed = key ^ high + step + (Integer.lowestOneBit(low) ^ key);
            } else {
                mixed = key - (high + key);
            }
            int folded = mixed + (Integer.reverseBytes(low) ^ mixed);
            low = low - low - (high >> (low & 0x1f));
            key = folded ^ (folded + high) * 229;
            // Packs two ints into one long. The left int fills the high 32 bits and low &
            // 0xffffffffL the low 32 bits, because << and & bind tighter than ^. The mask stops
            // sign extension: for low = -1 the unmasked value is all ones and would flip every
            // high bit, while the masked one is 0x00000000FFFFFFFF. The other long-returning
            // methods end with the same packing.
            out.add(Long.valueOf((long) (Integer.rotateLeft(low, 4) ^ key ^ high) << 32 ^ low & 0xffffffffL));
        }
        return out;
    }

    /**
     * Turns x, y and seed into two positive magnitudes and returns their greatest common divisor
     * xored with the mixing state.
     */
    public long mixPair(int x, int y) {
        int key = x ^ y ^ seed;
        int state = Integer.reverseBytes(key) ^ 0x37ff8e7b;
        int base;
        // key - 939495035 >= key holds only when the subtraction wraps below Integer.MIN_VALUE,
        // that is for key < -1207988613; for every larger key the else branch runs.
        if (key - 939495035 >= key) {
            base = 939495035 + (key * seed - (seed + key) * 883);
        } else {
            base = 0x37ff8e7b ^ seed + state;
        }
        int left = key ^ (base + key) * 979 - (state ^ key);
        int rotated = Integer.rotateRight(state, base & 0x1f);
        int right = rotated + ((seed ^ state) + (rotated - x));
        int tail = state - (right + left) * 937;
        // Math.abs on the long avoids the int overflow of Math.abs(Integer.MIN_VALUE). Adding a
        // byte plus 1 keeps p and q at least 1, so the loop never divides by zero, and p is at
        // most 2^31 + 256.
        long p = Math.abs((long) x) + (left & 0xff) + 1L;
        long q = Math.abs((long) y) + (right & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Reached when the remainder is 0, so prev is gcd(p, q). Example: p = 12, q = 18
                // step through (18, 12), (12, 6) and (6, 0), giving 6. The int on the right is
                // sign-extended before the xor, so a negative value flips the upper 32 bits and
                // the result can be negative.
                return prev ^ (left ^ Integer.rotateLeft(right, 4) - tail);
            }
            q = prev % p;
        }
    }

    /**
     * Scrambles the first 64 chars, read from last to first, into a string of the same length
     * whose chars lie between ' ' (32) and '_' (95). Null and "" both give "".
     */
    public String scrambleString(String s) {
        int state = 0x37ff8d76 ^ Integer.reverseBytes(seed);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int spin = 4;
            while (true) {
                int next = spin - 1;
                if (spin <= 0) {
                    break;
                }
                spin = next;
            }
            int shifted = state >> (seed & 0x1f);
            int next = state + (Integer.rotateRight(seed, c & 0x1f) - (Integer.highestOneBit(c) ^ shifted));
            int rev = Integer.reverse(next) ^ shifted;
            int crossed = seed ^ next;
            int offset = shifted + (rev ^ crossed);
            state = next + ((seed + next) * 483 ^ crossed);
            // This is (c + offset) ^ offset; & 0x3f keeps 0..63 before the shift up by 32.
            b.append((char) (((Integer.rotateLeft(c + offset ^ offset, 3) ^ seed ^ state) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Hashes at most the first 32 longs. For null or empty input the result depends only on seed.
     */
    public long hashLongs(long[] values) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 939494908;
        int state = reversed ^ 0x37ff8dfc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // Folds each long to an int by xoring its halves: 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int shift = folded & 0x1f;
            acc += Integer.rotateRight(mixed, shift) + (state ^ folded);
            // The loop body runs exactly once per element; a larger start value would repeat the
            // doubling step.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (acc + acc) * 469 is acc * 938 modulo 2^32.
                acc = (acc + acc) * 469;
                mixed ^= seed + acc;
                rounds = next;
            }
            int tmp = state - ((state >> (state & 0x1f)) - (mixed ^ Integer.bitCount(folded)));
            mixed = (acc >>> shift) + (acc >> (seed & 0x1f)) + (tmp + folded + (tmp >>> (acc & 0x1f)));
            if ((tmp + seed) * 913 < acc) {
                tmp ^= seed ^ mixed ^ acc >> (mixed & 0x1f);
            } else {
                mixed += seed + acc;
            }
            state = tmp - (folded ^ tmp ^ mixed * acc);
        }
        return (long) (Integer.rotateLeft(acc, 9) - state ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, in order, into non-empty pieces whose concatenation gives those
     * chars back. A null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 939494880;
        int state = bits ^ 0x37ff8de0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int mix = mixed + (Integer.rotateRight(acc, ch & 0x1f) + (mixed - acc)) + (Integer.bitCount(ch) ^ acc);
            int rounds = 4;
            do {
                if (state - acc != acc) {
                    mix = (Integer.highestOneBit(acc) ^ state) + (acc + acc);
                } else {
                    acc -= mix - seed ^ (Integer.reverseBytes(state) ^ mix);
                }
            } while (--rounds > 0);
            mixed = mix - (mix + mix - state * state);
            b.append(ch);
            // A piece ends after the current char when this low bit is 0; whatever follows the
            // last cut is added after the loop.
            if (((Integer.rotateLeft(acc, 4) - state ^ mixed) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Groups the first 32 values, read last to first, into at most nine lists keyed 0..8, in
     * ascending key order (TreeMap). Lists hold state ^ x rather than x, and only keys that
     * received a value appear.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = Integer.reverse(seed) ^ 0x37ff8e96;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            int x = values[n - 1 - idx];
            int doubled = (state + state) * 531;
            if (state >>> 22 > 939495062) {
                state = state * doubled + (doubled + doubled) * 117;
            } else {
                Integer.reverseBytes(939495062);
            }
            int mixed = state ^ x;
            // Clearing the sign bit keeps the remainder non-negative. Without it a negative sum
            // such as -7 gives -7 % 9 = -7, a key outside 0..8.
            int bucket = (((state << (x & 0x1f)) + mixed ^ Integer.rotateLeft(939495062, 26) - state) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(mixed));
        }
        return buckets;
    }

    /**
     * out[i] is the wrapping sum of the per-element 64-bit values for elements 0..i, with at most
     * 32 entries. out[i] - out[i - 1] recovers element i's value modulo 2^64.
     */
    public long[] cumulativeHashes(int[] values) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 939494992;
        int state = reversed ^ 0x37ff8e50;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            int mix = (acc | state) ^ state & 0x7d ^ Integer.rotateRight(state, seed & 0x1f);
            int rounds = 4;
            do {
                mixed -= seed + mix;
                mix = (mix + state) * 705;
            } while (--rounds > 0);
            int[] parts = new int[3];
            state = ((mixed | mixed) ^ mixed & 0x27a) - (mix ^ Integer.highestOneBit(x));
            acc = (seed | mixed) ^ mixed & 0x139;
            parts[0] = (state | acc) ^ state & 0xcf;
            parts[1] = Integer.bitCount(x) ^ state;
            parts[2] = x ^ acc;
            for (int k = 0; k < 3; k++) {
                mixed ^= ((seed | mixed) ^ mixed & 0x377) + (parts[k] ^ mixed);
            }
            mixed += mixed - state;
            total += (long) (Integer.rotateLeft(acc, 6) + state ^ mixed) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * k is xored with seed, and the first 64 chars are read last to first. Null and "" hash alike.
     */
    public int hashString(String s, int k) {
        int key = k ^ seed;
        int reversed = Integer.reverse(key);
        int low = 939494662;
        int high = reversed ^ 0x37ff8d06;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            high ^= (Integer.reverse(seed) ^ low) + (Integer.reverseBytes(high) ^ low);
            int shift = c & 0x1f;
            int mix = low + (Integer.rotateRight(low, shift) ^ (high + key) * 373);
            int keyShift = key & 0x1f;
            low = mix ^ Integer.rotateLeft(high, keyShift) - (high + mix);
            // Only the low two bits of low * key choose the update: 0 and 1 have their own
            // branches, and 2 and 3 share the last.
            int sel = low * key & 3;
            if (sel != 0) {
                if (sel != 1) {
                    key = Integer.rotateRight(low, keyShift) - (high >>> (high & 0x1f));
                } else {
                    key += Integer.rotateLeft(low, shift) ^ (high ^ low);
                }
            } else {
                low += Integer.reverseBytes(key) ^ key;
            }
        }
        return Integer.rotateLeft(low, 30) - high ^ key;
    }

    /**
     * Returns one byte per input byte read, at most 32; null gives an empty array. Each byte is
     * sign-extended, so 0x80 enters the arithmetic as -128, while value & 0x1f still lies in
     * 0..31.
     */
    public byte[] scrambleBytes(byte[] data, int k) {
        int key = k ^ seed;
        int reversed = Integer.reverseBytes(key);
        int low = 939494797;
        int high = reversed ^ 0x37ff8d8d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = data[idx];
            int mix = high ^ (low ^ high ^ (high + key) * 439);
            high = mix + ((Integer.bitCount(seed) ^ key) - (seed + mix));
            int rotated = Integer.rotateRight(low, low & 0x1f);
            int next;
            if (((key | high) ^ key & 0x140) != rotated) {
                next = key + (high >>> (value & 0x1f));
                high -= ((high | rotated) ^ high & 0x1f) + (high >>> (seed & 0x1f));
            } else {
                next = key + ((key >> (value & 0x1f)) + seed * rotated);
            }
            key = next + (Integer.lowestOneBit(value) ^ rotated ^ next + value);
            low = rotated - (seed * high ^ rotated - value);
            Integer.lowestOneBit(low);
            Integer.rotateRight(low, value & 0x1f);
            for (int round = 0; round < 4; round++) {
                key ^= Integer.bitCount(low) ^ high ^ key * high;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(low, 5) + high ^ key);
        }
        return out;
    }

    /**
     * Returns one byte per input byte read, at most 32; null gives an empty array. Bytes are
     * sign-extended when mixed.
     */
    public byte[] mixBytes(byte[] data, int k) {
        int key = k ^ seed;
        int bits = Integer.bitCount(key);
        int low = 939495122;
        int high = bits ^ 0x37ff8ed2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = data[idx];
            int tmp = low ^ high * key + low * low;
            int shift = value & 0x1f;
            Integer.reverseBytes(tmp);
            Integer.reverseBytes(value);
            for (int round = 0; round < 3; round++) {
                // tmp - tmp is 0 and binds before ^, so each round subtracts 0 ^ (seed + tmp),
                // which is seed + tmp. The three rounds take 3 * (seed + tmp) off high, modulo
                // 2^32.
                high -= tmp - tmp ^ seed + tmp;
            }
            int sum = high + tmp;
            int mix = key ^ tmp + seed + sum;
            key = mix ^ (sum * 5 ^ ((mix | tmp) ^ mix & 0x35f));
            // >> binds before &, so sel is the two bits of tmp at position seed & 0x1f, in 0..3.
            int sel = tmp >> (seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            key ^= tmp >>> shift;
                        } else {
                            key += (tmp << shift) + (key ^ value);
                        }
                    } else {
                        tmp = high * key;
                    }
                } else {
                    tmp ^= key * value + (high - value);
                }
            } else {
                tmp += high + seed;
            }
            low = tmp + ((Integer.bitCount(seed) ^ high) + value * key);
            out[idx] = (byte) (Integer.rotateLeft(low, 10) ^ key ^ high);
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map and leaves m unchanged. A null m gives an empty map, and
     * a null prefix counts as "". Each new key is prefix + key + hex suffix, with a null key or
     * value written as "null". Each suffix depends on every entry before it in m's iteration
     * order, so the same entries in another order get different keys. If two entries produce the
     * same new key, only the later value is kept.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939494931;
        int state = reversed ^ 0x37ff8e13;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (m == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hv = k.hashCode();
            int mix = mixed ^ acc + mixed - (state - acc);
            // acc ^ (state - state) is acc ^ 0, so fold equals acc here.
            int fold = acc ^ state - state;
            mixed = mix ^ mix + fold - (fold ^ state);
            state = state + (mixed + mixed) * 931 + (fold - fold - (hv + mixed) * 259);
            acc = fold - (fold + mixed ^ seed * state);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state ^ mixed) >= next) {
                    state = mixed - state;
                } else {
                    mixed += Integer.highestOneBit(acc) ^ mixed;
                }
                rounds = next;
            }
            // toHexString prints the int unsigned with no leading zeros. The suffix is therefore 1
            // to 8 chars long, and its length cannot be used to split a key back into its parts.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 8) + state ^ mixed);
            res.put(nk, String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * Counts the first 32 items under a key made of the trimmed item (null as "") plus a suffix of
     * 0..1f, one or two hex chars. The hash uses the untrimmed item, so " a" and "a" mix
     * differently. Counts sum to the number of items read, in order of first appearance. Different
     * items can meet in one key, for example "a" with suffix "1f" and "a1" with suffix "f".
     */
    public Map<String, Integer> countStrings(String[] items) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939495088;
        int state = reversed ^ 0x37ff8eb0;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            int code = item == null ? 0 : item.hashCode();
            int[] parts = {Integer.rotateLeft(state, mixed & 0x1f), acc - mixed};
            for (int k = 0; k < 2; k++) {
                acc ^= (parts[k] | acc) ^ acc & 0x26;
            }
            mixed += state ^ code;
            state = state - (mixed - mixed - acc * mixed) - ((mixed | code) ^ mixed & 0x3cf ^ (mixed + code) * 403);
            acc ^= code + state ^ (Integer.highestOneBit(seed) ^ mixed);
            String raw = items[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) + state ^ mixed) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Same rules as prefixKeys: order kept, null map gives an empty map, each suffix depends on
     * all earlier entries, and a repeated new key keeps the later value.
     */
    public Map<String, String> hashKeys(Map<String, String> m, String pre) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939495415;
        int state = reversed ^ 0x37ff8ff7;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (m == null) {
            return res;
        }
        if (pre == null) {
            pre = "";
        }
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hc = k.hashCode();
            int mix = acc ^ (acc >> (mixed & 0x1f) ^ (state ^ acc));
            // state ^ state is 0, so nothing is subtracted here.
            mixed = (mixed ^ (mixed + mix) * 643 + (Integer.reverse(hc) ^ mixed)) - (state ^ state);
            acc = mix ^ mix >>> (mixed & 0x1f);
            int rounds = 2;
            do {
                if (mixed * rounds < acc) {
                    state -= mixed - state;
                } else {
                    acc ^= acc * acc;
                }
            } while (--rounds > 0);
            res.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 30) - state ^ mixed), String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * out[i] is the running total after subtracting the per-step 64-bit values for steps 0..i,
     * wrapping on overflow; at most 32 entries.
     */
    public long[] foldLongs(int[] values) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939494832;
        int state = reversed ^ 0x37ff8db0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long roll = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            acc = acc & 0x3ce ^ (acc | seed);
            mixed ^= acc >>> (seed & 0x1f);
            state += mixed >>> (acc & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(seed) ^ mixed) > 30) {
                    state -= (acc | acc) ^ acc & 0x366 ^ (Integer.lowestOneBit(acc) ^ mixed);
                } else {
                    acc ^= (Integer.bitCount(mixed) ^ acc) + (state - seed);
                }
                rounds = next;
            }
            int[] parts = {Integer.reverse(state) ^ state, (seed + acc) * 31};
            for (int k = 0; k < 2; k++) {
                mixed += acc ^ Integer.reverseBytes(acc) ^ state + parts[k];
            }
            roll -= (long) (Integer.rotateLeft(acc, 30) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = roll;
        }
        return out;
    }

    /**
     * Returns one int per value read, at most 32; null gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 939495032;
        int state = reversed ^ 0x37ff8e78;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int rounds = 3;
            do {
                if ((mixed ^ seed) <= mixed) {
                    acc ^= (seed + acc) * 393 - Integer.rotateRight(mixed, v & 0x1f);
                } else {
                    state -= ((mixed | mixed) ^ mixed & 0x3b) - ((seed | acc) ^ acc & 0x1e9);
                }
            } while (--rounds > 0);
            for (int t = 0; t < 2; t++) {
                state ^= (acc + v) * 561 + Integer.rotateRight(mixed, state & 0x1f);
                acc -= (acc | t) ^ acc & 0x2de;
            }
            Integer.rotateLeft(mixed, mixed & 0x1f);
            Integer.rotateRight(state, v & 0x1f);
            mixed = (state + state) * 669;
            state ^= (acc + acc) * 839;
            res[idx] = Integer.rotateLeft(acc, 12) - state ^ mixed;
        }
        return res;
    }

    /**
     * out[i] is the running total after subtracting each step's packed value, wrapping on
     * overflow; at most 32 entries.
     */
    public long[] foldIntsToLongs(int[] values) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939494533;
        int state = reversed ^ 0x37ff8c85;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long roll = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int mix = state ^ Integer.rotateLeft(mixed, state & 0x1f);
            state = (seed ^ mixed) + (mix & 0xf0 ^ (mix | mixed));
            int hidden = mixed ^ (state ^ state ^ (v + mixed) * 785);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state - hidden == state) {
                    state -= hidden * state + (hidden + state);
                } else {
                    acc -= hidden - next;
                }
                rounds = next;
            }
            mixed = Integer.highestOneBit(acc) ^ acc;
            // Same high/low packing as elsewhere, written mask first; ^ binds after both << and &.
            roll -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 14) ^ mixed ^ state) << 32;
            out[idx] = roll;
        }
        return out;
    }

    /**
     * Same key and counting rules as countStrings: trimmed item plus a one- or two-char hex
     * suffix, at most 32 items.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 939494928;
        int state = reversed ^ 0x37ff8e10;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String item = tokens[idx];
            int code = item == null ? 0 : item.hashCode();
            int mix = state - Integer.rotateRight(state, state & 0x1f);
            int next;
            if ((Integer.reverse(mixed) ^ mix) < 29) {
                acc -= (Integer.reverse(mix) ^ mix) + (acc ^ acc);
                next = (Integer.lowestOneBit(code) ^ mixed) - (mix + acc) * 895;
            } else {
                next = mixed >>> (mixed & 0x1f) ^ mix;
            }
            mixed += (acc + acc) * 259;
            state = next - (acc * acc ^ next - mixed);
            if (state * mixed > state) {
                state = (state | code) ^ state & 0x153 ^ state;
            } else {
                mixed -= Integer.rotateRight(acc, seed & 0x1f);
            }
            String raw = tokens[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) + state ^ mixed) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Same key and counting rules as countStrings: trimmed item plus a one- or two-char hex
     * suffix, at most 32 items.
     */
    public Map<String, Integer> countDigests(String[] tokens) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939495520;
        int state = reversed ^ 0x37ff9060;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String item = tokens[idx];
            int code = item == null ? 0 : item.hashCode();
            int mix = state + (state ^ code);
            state = mix ^ mixed - mix;
            int pivot = mixed - (mixed - acc + (mixed + state) * 147);
            int outer = 3;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(next) ^ acc) != pivot) {
                    acc -= state >> (seed & 0x1f);
                } else {
                    acc += (acc >> (seed & 0x1f)) - Integer.rotateRight(pivot, pivot & 0x1f);
                }
                rounds = next;
            }
            mixed = pivot ^ ((code | pivot) ^ pivot & 0x198) + (Integer.highestOneBit(state) ^ pivot);
            do {
                if ((state + acc) * 135 >= mixed) {
                    state ^= mixed * state;
                } else {
                    mixed = mixed * mixed ^ state << (state & 0x1f);
                }
            } while (--outer > 0);
            String raw = tokens[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) - state ^ mixed) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Reads at most 16 rows and 16 cells per row. Null rows are skipped and short rows just add
     * fewer cells, so jagged arrays are accepted. Null or empty m gives a value fixed by seed.
     */
    public long hashMatrix(int[][] m) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939495115;
        int state = reversed ^ 0x37ff8ecb;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // state is rebuilt from mixed for every cell, so only acc and mixed carry
                // information between cells.
                state = mixed >>> (mixed & 0x1f);
                mixed = state * v;
                if ((acc + state) * 549 > v) {
                    acc -= (mixed | acc) ^ mixed & 0x132;
                    state += Integer.highestOneBit(mixed) ^ mixed;
                } else {
                    mixed <<= mixed & 0x1f;
                }
                int rounds = 4;
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    mixed += acc * acc + (state - mixed);
                    state -= (seed | state) ^ state & 0x2c6;
                    rounds = next;
                }
                acc -= seed ^ state;
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) + state ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same key and counting rules as countStrings: trimmed item plus a one- or two-char hex
     * suffix, at most 32 items.
     */
    public Map<String, Integer> countDigestsAlt(String[] tokens) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939495200;
        int state = reversed ^ 0x37ff8f20;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String item = tokens[idx];
            int code = item == null ? 0 : item.hashCode();
            int[] parts = new int[4];
            int mix = state + (mixed * seed - (mixed - acc));
            int spread = mix - (seed + mix + Integer.rotateLeft(acc, code & 0x1f));
            parts[0] = (acc + mixed) * 581;
            parts[1] = spread - code;
            parts[2] = (mixed | mixed) ^ mixed & 0x158;
            parts[3] = Integer.rotateLeft(mixed, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                mixed += parts[k] * mixed + (spread + spread) * 539;
            }
            state = spread + ((Integer.reverseBytes(spread) ^ mixed) - ((acc | mixed) ^ acc & 0x259));
            acc ^= state - seed;
            String raw = tokens[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 31) + state ^ mixed) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, n)) values, and n seeds the key, so a longer request is not an
     * extension of a shorter one.
     */
    public List<Long> longSequence(int n) {
        int key = seed ^ n;
        int reversed = Integer.reverse(key);
        int low = 939495094;
        int high = reversed ^ 0x37ff8eb6;
        List<Long> res = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, n));
        for (int k = 0; k < cap; k++) {
            int mix = high + ((high | k) ^ high & 0x103);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // key - key is 0. Since k runs up to 63, k & 0x1f repeats the shift distances
                // 0..31 for k from 32 on.
                mix = (mix << (k & 0x1f)) + (key - key);
                key = (seed + mix) * 67 ^ mix << (seed & 0x1f);
                rounds = next;
            }
            int rotated = Integer.rotateLeft(key, seed & 0x1f);
            low -= key + k;
            high = mix + (rotated ^ (key + seed) * 569) ^ ((key | seed) ^ key & 0x3db);
            res.add(Long.valueOf((long) (Integer.rotateLeft(low, 24) - high ^ key) << 32 ^ low & 0xffffffffL));
        }
        return res;
    }

    /**
     * Same rules as prefixKeys: order kept, null map gives an empty map, each suffix depends on
     * all earlier entries, and a repeated new key keeps the later value.
     */
    public Map<String, String> mixMapEntries(Map<String, String> m, String prefix) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 939495122;
        int state = bits ^ 0x37ff8ed2;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (m == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hx = k.hashCode();
            Integer.highestOneBit(state);
            int tw1 = hx & 0x1f;
            int rot = Integer.rotateRight(mixed, tw1);
            int mix = mixed - ((mixed ^ hx) + (Integer.bitCount(hx) ^ mixed));
            acc ^= (rot << tw1) + (Integer.lowestOneBit(seed) ^ mix);
            int x = mix + rot & 3;
            int delta;
            if (x != 0) {
                if (x == 1) {
                    state = rot + (mix >>> (rot & 0x1f));
                } else {
                    delta = x != 2 ? (mix + mix) * 33 : mix >>> (mix & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f);
                    state = rot - delta;
                }
            } else {
                delta = (mix >>> (mix & 0x1f)) + (rot << (seed & 0x1f));
                state = rot - delta;
            }
            mixed = mix + ((mix >> (mix & 0x1f)) + ((mix | mix) ^ mix & 0x6c));
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ mixed ^ state);
            res.put(nk, String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * Groups the first 32 values, read last to first, under keys 0..2 in ascending order. Each
     * list holds v ^ state, using state after this element's update.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 939494565;
        int state = reversed ^ 0x37ff8ca5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int off = v & 0x1f;
            int h = acc ^ Integer.rotateRight(acc, off) + (mixed >> (acc & 0x1f));
            int sel = Integer.rotateRight(state, off) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mixed ^= Integer.highestOneBit(h) ^ mixed ^ h + h;
                        } else {
                            state = Integer.rotateRight(state, off);
                        }
                    } else {
                        h -= (mixed + state) * 551;
                    }
                } else {
                    mixed -= h - v - ((mixed | mixed) ^ mixed & 0x3a2);
                }
            } else {
                h += h + v;
            }
            int mix = h + (state - (mixed + mixed) * 229 - mixed);
            state = (mix + mixed) * 407 + (mixed << (mixed & 0x1f));
            acc = mix + (mix >>> (seed & 0x1f) ^ ((mixed | seed) ^ mixed & 0x84));
            for (int j = 0; j < 3; j++) {
                if (mixed * j != acc) {
                    mixed ^= mixed - mixed;
                } else {
                    mixed = (state >>> (seed & 0x1f)) - (Integer.bitCount(state) ^ acc);
                }
            }
            // The sign bit is cleared before % 3 so the key cannot be negative.
            int bucket = ((Integer.rotateLeft(acc, 1) + state ^ mixed) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ state));
        }
        return buckets;
    }

    /**
     * Same gcd scheme as mixPair with different offsets; both operands start at 1 or more.
     */
    public long gcdMix(int x, int y) {
        int t = x ^ y ^ seed;
        int bits = Integer.bitCount(t);
        int k = 939495316;
        int h = bits ^ 0x37ff8f94;
        // + binds before &, so sel is the low two bits of h + x. Values 2 and 3 share the first
        // branch.
        int sel = h + x & 3;
        int delta;
        if (sel != 0) {
            if (sel != 1) {
                k = 939495316 + h * t;
            } else {
                delta = (h ^ t) - (seed ^ h);
                h -= delta;
            }
        } else {
            delta = 939495316 - seed ^ (Integer.reverse(t) ^ h);
            h -= delta;
        }
        int spread = h ^ Integer.rotateRight(h, seed & 0x1f) - h * t;
        int rotated = Integer.rotateRight(k, t & 0x1f);
        int val = t - (Integer.bitCount(spread) ^ spread);
        long p = Math.abs((long) x) + (val & 0xff) + 1L;
        long q = Math.abs((long) y) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (val ^ Integer.rotateLeft(rotated, 29) + spread);
            }
            q = prev % p;
        }
    }

    /**
     * Same rules as prefixKeys: order kept, null map gives an empty map, each suffix depends on
     * all earlier entries, and a repeated new key keeps the later value.
     */
    public Map<String, String> rekeyEntries(Map<String, String> m, String prefix) {
        int mixed = seed;
        Integer.reverseBytes(mixed);
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (m == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        int u = 939494589;
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int idx = k.hashCode() & 0x1f;
            Integer.rotateLeft(u, idx);
            int o1 = (seed + u) * 753;
            u += Integer.rotateRight(o1, idx) + (mixed + u) * 905;
            int o2;
            if (u * o1 != u) {
                mixed = Integer.rotateLeft(mixed, u & 0x1f) ^ u + o1;
                o2 = (mixed << idx) + (o1 << (mixed & 0x1f));
            } else {
                o2 = o1 + u;
            }
            int mix = o1 ^ o2;
            for (int r = 0; r < 2; r++) {
                mix = ((mix | mixed) ^ mixed & 0x329) + Integer.rotateRight(mixed, u & 0x1f);
            }
            int u2 = mix + (Integer.rotateLeft(u, idx) + (u ^ mixed));
            int u3 = u2 + (mixed * u2 + (mixed >> (seed & 0x1f)));
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(u, 11) + u3 ^ mixed);
            res.put(nk, String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * Same bounds as hashMatrix, but each row is read right to left, so reversing a row changes
     * the result.
     */
    public long foldMatrix(int[][] m) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int h = 939494958;
        int d = reversed ^ 0x37ff8e2e;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int mix = mixed ^ mixed + d;
                d = (Integer.reverseBytes(seed) ^ mix) + d;
                mixed = mix + d * v;
                h = mixed << (v & 0x1f) ^ h;
                int rounds = 2;
                do {
                    if (mixed * h != d) {
                        mixed ^= Integer.reverseBytes(h);
                    } else {
                        h += (d ^ d) + h * h;
                    }
                } while (--rounds > 0);
            }
        }
        return (long) (Integer.rotateLeft(h, 4) + d ^ mixed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Emits one char in 32..95 for each of the first 64 input chars; null and "" give "".
     */
    public String scrambleText(String text) {
        int mixed = seed;
        int r = 0x37ff8e23 ^ Integer.bitCount(mixed);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            mixed ^= seed * r;
            int m2 = r ^ (Integer.reverseBytes(r) ^ mixed);
            r = m2 ^ (Integer.reverse(mixed) ^ m2);
            int j = 4;
            int m3;
            do {
                m3 = Integer.bitCount(r) ^ r;
                r = r & 0x54 ^ (r | j);
            } while (--j > 0);
            int q = 3;
            while (true) {
                int next = q - 1;
                if (q <= 0) {
                    break;
                }
                if (Integer.rotateRight(mixed, mixed & 0x1f) > 18) {
                    m3 += mixed + mixed - (m3 - r);
                } else {
                    mixed ^= ((mixed | r) ^ mixed & 0x396) - r * next;
                }
                q = next;
            }
            b.append((char) (((Integer.rotateLeft(m3, 30) - r ^ mixed) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Each output is arr[i] times (m + 1) / (|state| + 1) with m in 0..127, a positive factor of
     * at most 128. Sign is kept, 0.0 stays 0.0, NaN stays NaN and infinities stay infinite. The
     * product is formed before the division, so a value near Double.MAX_VALUE can become infinite
     * even when the factor is below 1. Output length is the number of values read, at most 32.
     */
    public double[] scaleDoubles(double[] arr) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int h = 939494959;
        int state = reversed ^ 0x37ff8e2f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern. These are 0 for values
            // such as 1.0 (0x3FF0000000000000L) or 0.5, so all such values enter with x = 0.
            int x = (int) Double.doubleToLongBits(arr[i]);
            int mix = state ^ (state + mixed) * 229;
            int f = mixed * mix;
            int j = 2;
            while (true) {
                int k = j - 1;
                if (j <= 0) {
                    break;
                }
                h = Integer.rotateRight(h - mix * mix, k & 0x1f);
                j = k;
            }
            h = mix - f;
            if ((Integer.reverseBytes(seed) ^ h) < f) {
                h ^= mix * mix + (Integer.highestOneBit(x) ^ f);
            } else {
                mix -= (mix ^ f) - h;
            }
            mixed = f + (mix << (seed & 0x1f) ^ h * seed);
            state = Integer.lowestOneBit(x) ^ mixed;
            // Casting state to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), so the divisor is at least 1 and never 0.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 11) ^ mixed ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Same rules as prefixKeys: order kept, null map gives an empty map, each suffix depends on
     * all earlier entries, and a repeated new key keeps the later value.
     */
    public Map<String, String> mixMapValues(Map<String, String> m, String prefix) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int a = 939495370;
        int b = bits ^ 0x37ff8fca;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (m == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hx = k.hashCode();
            Integer.highestOneBit(seed);
            for (int r = 0; r < 4; r++) {
                a ^= b << (seed & 0x1f);
            }
            b ^= Integer.highestOneBit(a) ^ mixed;
            int t = mixed - ((seed | a) ^ a & 0x1d6);
            a ^= Integer.rotateRight(t, b & 0x1f);
            mixed = t ^ (hx + t) * 479 + (Integer.lowestOneBit(seed) ^ a);
            int sum = b + mixed;
            int sel = sum & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        a ^= sum - (mixed - seed);
                    } else {
                        a -= a >>> (mixed & 0x1f);
                    }
                } else {
                    b = sum * 525;
                }
            } else {
                b -= (mixed ^ a) - (b ^ a);
            }
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(a, 1) + b ^ mixed), String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * The result depends only on t and x, and both see a and b only through a ^ b. So pairHash(a,
     * b) equals pairHash(b, a), and any two pairs with the same xor give the same hash.
     */
    public int pairHash(int a, int b) {
        int t = b ^ a ^ seed;
        int h = Integer.reverseBytes(t) ^ 0x37ff8dbd;
        int x = 939494845 * seed - h * t;
        int y = h - (a + t ^ Integer.rotateRight(h, seed & 0x1f));
        for (int i = 0; i < 3; i++) {
            y -= (t + seed) * 227 + Integer.rotateRight(y, seed & 0x1f);
        }
        return t >>> (t & 0x1f) ^ (t ^ Integer.rotateLeft(x, 21));
    }

    /**
     * Same scaling rule as scaleDoubles. The factor is (m + 1) / (|state| + 1) with m in 0..127,
     * so signs, zeros, NaN and infinities pass through unchanged.
     */
    public double[] transformDoubles(double[] arr) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int h = 939494904;
        int state = bits ^ 0x37ff8df8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int idx = (int) Double.doubleToLongBits(arr[i]);
            int a = (seed | h) ^ h & 0x358;
            int shift = idx & 0x1f;
            mixed -= a ^ mixed << shift;
            int r = state ^ (Integer.rotateRight(h, shift) ^ mixed + idx);
            Integer.reverse(idx);
            for (int j = 0; j < 3; j++) {
                h -= (Integer.lowestOneBit(mixed) ^ r) - (seed ^ r);
            }
            if (Integer.rotateLeft(r, h & 0x1f) > 1) {
                r = (h ^ r) - (r >> shift);
            } else {
                h ^= seed ^ h ^ Integer.rotateRight(r, r & 0x1f);
            }
            state = r - Integer.rotateRight(r, r & 0x1f);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 26) + state ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Returns one byte per input byte read, at most 32. Bytes are sign-extended, so values
     * 0x80..0xff enter as negatives.
     */
    public byte[] mixBytesWith(byte[] data, int k) {
        int s = k ^ seed;
        int bits = Integer.bitCount(s);
        int b = 939495161;
        int a = bits ^ 0x37ff8ef9;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // s - s is 0, so the last term is (s - v) ^ 0, that is s - v.
            a = a * v - (b + b) - (s - v ^ s - s);
            if (a >> (s & 0x1f) > s) {
                a ^= a + s;
            } else {
                b += ((s | 1) ^ s & 0x9e) + (a + 1) * 559;
            }
            // b ^ b is 0, so b does not enter the middle subtraction.
            s = s - (a + v - (b ^ b)) + v ^ (v + b) * 393;
            res[i] = (byte) (Integer.rotateLeft(b, 30) - a ^ s);
        }
        return res;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals target, or -1 if
     * there is none; the scan does not stop at a match. The test compares a value mixed from the
     * running state, so earlier elements affect whether a later one matches.
     */
    public int indexOfMatch(int[] arr, int target) {
        int s = seed ^ target;
        int reversed = Integer.reverse(s);
        int r = 939495227;
        int t = reversed ^ 0x37ff8f3b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            s ^= s * t ^ (Integer.reverseBytes(r) ^ s);
            int mix = r + (t - s);
            int k = 2;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if (t >> (next & 0x1f) == next) {
                    t ^= (mix | v) ^ mix & 0x28;
                } else {
                    mix = mix + s - mix * seed;
                }
                k = next;
            }
            if (s >= 4) {
                t += Integer.rotateLeft(mix, s & 0x1f);
            } else {
                t = mix << (s & 0x1f);
            }
            r = mix ^ ((s + t) * 933 ^ seed + mix);
            if ((Integer.rotateLeft(r, 8) + t ^ s) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reads the first 64 chars from last to first, so the tokens come out reversed: joining them
     * gives the reverse of that prefix. For "abc" the pieces join to "cba". Every token is
     * non-empty, and null or "" give an empty array.
     */
    public String[] tokenize(String s0) {
        int h = Integer.reverse(seed) ^ 0x37ff8f52;
        if (s0 == null) {
            s0 = "";
        }
        int n = Math.min(s0.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s0.charAt(n - 1 - i);
            int[] parts = new int[3];
            parts[0] = 3583;
            // l restarts from seed for every char, so only h carries state from one char to the
            // next.
            int l = 939495250 - seed;
            parts[1] = (h | l) ^ h & 0x95;
            parts[2] = h >>> (h & 0x1f);
            for (int j = 0; j < 3; j++) {
                l -= (h ^ 0x37ff8f52) + ((parts[j] | 0x37ff8f52) ^ 0x342);
            }
            h ^= (939495250 + l) * 403;
            int val = l + (Integer.reverseBytes(ch) ^ l ^ Integer.rotateLeft(h, l & 0x1f));
            b.append(ch);
            // & 5 tests bits 0 and 2; a token ends after this char when both are clear.
            if (((Integer.rotateLeft(939495250, 8) ^ val ^ h) & 5) == 0) {
                list.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            list.add(b.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Neither the key nor the value enters the mixing, so an entry's suffix depends only on seed
     * and its position in m's iteration order. The n-th entry of any map gets the same suffix.
     */
    public Map<String, String> prefixValues(Map<String, String> m, String prefix) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int b = 939495047;
        int a = reversed ^ 0x37ff8e87;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (m == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int base = mixed - (a + mixed) * 919;
            for (int r = 0; r < 2; r++) {
                b ^= seed * a ^ (base + base) * 885;
            }
            int code = base + ((b >> (seed & 0x1f)) + (b + base));
            Integer.rotateRight(code, seed & 0x1f);
            b = (code | code) ^ code & 0x292;
            mixed = code + (code + a ^ (a + a) * 823);
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 27) ^ mixed ^ a);
            res.put(nk, String.valueOf(en.getValue()));
        }
        return res;
    }

    public int combineInts(int x, int y) {
        int s = y ^ x ^ seed;
        int a = Integer.reverseBytes(s) ^ 0x37ff8da1;
        int b = s + (a ^ x ^ s * a);
        for (int k = 0; k < 3; k++) {
            a = a >>> (a & 0x1f) ^ 939494817 + a;
        }
        int c = 939494817 + (b + 939494817 ^ a << (x & 0x1f));
        int j = (seed | c) ^ c & 0x259;
        int mix = (x | j) ^ j & 0x1e7 ^ (a ^ Integer.highestOneBit(j) ^ j + c);
        // Only the low two bits choose the update; 2 and 3 share the first branch.
        int sel = (Integer.bitCount(j) ^ c) & 3;
        if (sel != 0) {
            if (sel != 1) {
                mix += (c + mix) * 185;
            } else {
                c += j - seed;
            }
        } else {
            c = j * j - (c + mix) * 431;
        }
        return j ^ Integer.rotateLeft(c, 19) - mix;
    }

    public int mixInt(int x) {
        int s = seed ^ x;
        int reversed = Integer.reverse(s);
        int b = 939494844;
        int a = reversed ^ 0x37ff8dbc;
        for (int i = 0; i < 2; i++) {
            a -= s - a >= a ? Integer.rotateRight(s, a & 0x1f) : 1301751016;
        }
        int c = s ^ Integer.rotateRight(939494844, seed & 0x1f);
        int sum = a + x;
        int d = sum - ((sum >>> (c & 0x1f)) + ((c | sum) ^ c & 0x2bd));
        int rounds = 4;
        do {
            c -= b - seed ^ ((c | b) ^ c & 0x3ac);
            b -= Integer.rotateRight(c, b & 0x1f);
        } while (--rounds > 0);
        return Integer.rotateLeft(c - x ^ b * x, 31) - d ^ c;
    }

    /**
     * A new Scrambler is built on each call, and its mixValue(x), not x itself, is what gets mixed
     * with seed.
     */
    public int mixViaHelper(int x) {
        int v = new Scrambler().mixValue(x);
        int t = seed ^ v;
        int y = Integer.reverseBytes(t) ^ 0x37ff8e12;
        int m = y - ((t + y) * 731 - (y - seed));
        int k = t ^ t * t + (m - v);
        if (((k | m) ^ k & 0x2a0) == 939494930) {
            m = m - v * 939494930 - (k ^ seed);
        } else {
            k ^= Integer.lowestOneBit(m) ^ 0x37ff8e12;
        }
        int mix = m + (k + 939494930) * 157;
        return Integer.rotateLeft(939494930, 3) ^ k ^ mix;
    }

    /**
     * Same gcd scheme as mixPair; r0 and r1 start at 1 or more.
     */
    public long gcdFold(int x, int y) {
        int s = x ^ y ^ seed;
        int t = (Integer.reverse(s) ^ 0x37ff8cb6) + ((s | 0x37ff8cb6) ^ s & 0x355);
        int m = -1476483550 - Integer.rotateRight(939494582, t & 0x1f);
        int q = (t | m) ^ m & 0xd ^ m >>> (seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            int k = s ^ (s + x ^ (seed + m) * 607);
            // m ^ m is 0, so only (k + m) * 187 is xored into k.
            s = k ^ ((k + m) * 187 ^ (m ^ m));
        }
        int q2 = q + (s - m);
        long r0 = Math.abs((long) x) + (s & 0xff) + 1L;
        long r1 = Math.abs((long) y) + (m & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = r0;
            r0 = r1;
            if (r0 == 0L) {
                return prev ^ (s ^ Integer.rotateLeft(m, 8) + q2);
            }
            r1 = prev % r0;
        }
    }

    public int[] mixIntArray(int[] arr) {
        int reversed = Integer.reverse(seed);
        int h = 939494589;
        int d = reversed ^ 0x37ff8cbd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m = h ^ d ^ d * seed;
            int sum = m + h;
            int mix = m + (sum ^ sum * 993);
            d += Integer.rotateRight(d, seed & 0x1f) ^ h * h;
            int sel = ((mix | mix) ^ mix & 0x37d) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h ^= (seed + mix) * 781;
                } else {
                    d ^= Integer.rotateRight(d, mix & 0x1f);
                }
            } else {
                h += ((mix | d) ^ mix & 0x125) - ((seed | d) ^ d & 0x1d);
            }
            out[i] = mix ^ Integer.rotateLeft(h, 10) + d;
        }
        return out;
    }

    /**
     * As in indexOfMatch, a later match overwrites idx, so the last matching position among the
     * first 32 is returned, or -1.
     */
    public int findIndex(int[] arr, int target) {
        int x = Integer.reverse(seed ^ target) ^ 0x37ff8e8f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int diff = x - arr[i];
            int s = ((x | seed) ^ x & 0x7c) + diff;
            int y = ((seed | s) ^ s & 0x27c) + diff;
            for (int k = 0; k < 3; k++) {
                int sum = s + y;
                if (sum * 173 == y) {
                    s += sum * 523 + (Integer.lowestOneBit(seed) ^ x);
                } else {
                    y = x + x;
                }
            }
            int mix = x ^ (y ^ seed) - ((y | seed) ^ y & 0x7e);
            int fold = s - (mix - seed - (y + mix));
            x = mix ^ fold;
            if ((Integer.rotateLeft(y, 14) - x ^ fold) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Same bounds as hashMatrix: up to 16 by 16 cells, null rows skipped.
     */
    public long hashRows(int[][] m) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 939494939;
        int g = reversed ^ 0x37ff8e1b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                int s = h - (Integer.rotateRight(h, g & 0x1f) - Integer.rotateRight(a, x & 0x1f));
                int t = s + (g * a ^ a >>> (s & 0x1f));
                int u = g + (x ^ a);
                int w = a + t;
                g = ((u + u) * 105 ^ w) - ((t + seed) * 191 ^ w * 371);
                h = a - g + a;
            }
        }
        return (long) (Integer.rotateLeft(h, 21) - g ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same bounds as hashMatrix, with each row read right to left.
     */
    public long foldMatrixRows(int[][] m) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 939495403;
        int g = bits ^ 0x37ff8feb;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int i2 = 0; i2 < cols; i2++) {
                int a = m[i][cols - 1 - i2];
                int k = (h ^ s * g - (Integer.reverse(seed) ^ h)) - s;
                int rounds = 1;
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    int mix = k ^ s - a + (g - g);
                    k = mix + ((mix + mix) * 385 - (g ^ next));
                    rounds = next;
                }
                int shift = g & 0x1f;
                h = k ^ Integer.rotateLeft(s, shift) + (g >> shift);
            }
        }
        return (long) (Integer.rotateLeft(h, 14) + g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one int per value read, at most 32.
     */
    public int[] transformInts(int[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 939494964;
        int b = reversed ^ 0x37ff8e34;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // - binds before &, so sel is the low two bits of b - seed; 2 and 3 share the first
            // branch.
            int sel = b - seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    a ^= a * h;
                } else {
                    h = (a ^ h) - (h + a) * 715;
                }
            } else {
                a -= a + b;
            }
            int t = 2;
            while (true) {
                int next = t - 1;
                if (t <= 0) {
                    break;
                }
                b -= Integer.rotateLeft(h, v & 0x1f);
                h ^= seed * b;
                t = next;
            }
            a -= a + a ^ (b ^ h);
            b = (b + seed) * 859 + (h + a) * 727;
            h -= (v + a) * 593 ^ ((a | h) ^ a & 0x9a);
            out[i] = Integer.rotateLeft(h, 8) ^ a ^ b;
        }
        return out;
    }

    /**
     * Reads the first 64 chars last to first and emits one char in 32..95 for each. Null and ""
     * give "".
     */
    public String encodeText(String s) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939495445;
        int state = reversed ^ 0x37ff9015;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int rounds = 3;
            int shift;
            do {
                // shift has the same value in every round; the value left after the loop feeds the
                // shift in the final state update.
                shift = ch & 0x1f;
                state = state - (Integer.rotateRight(state, shift) - (mixed ^ ch)) - (mixed + mixed);
            } while (--rounds > 0);
            if ((acc ^ mixed) <= mixed) {
                state = mixed * mixed;
                mixed = Integer.rotateRight(state, mixed & 0x1f);
            } else {
                acc = mixed * acc - Integer.rotateLeft(acc, state & 0x1f);
            }
            int mix = state + Integer.rotateRight(mixed, mixed & 0x1f) - (acc - seed);
            acc ^= acc * mix + Integer.rotateLeft(acc, acc & 0x1f);
            state = mix + (Integer.highestOneBit(acc) ^ mixed ^ mix << shift);
            b.append((char) (((Integer.rotateLeft(acc, 31) + state ^ mixed) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * The branch choice compares signed ints, so base - seed may wrap before the comparison.
     */
    public int foldInt(int x) {
        int key = seed ^ x;
        int reversed = Integer.reverseBytes(key);
        int low = 939495515;
        int high = reversed ^ 0x37ff905b;
        int base = high - (Integer.rotateRight(high, seed & 0x1f) - (high << (high & 0x1f)));
        if (base - seed > x) {
            int shifted = key - 939495515;
            // shifted ^ (shifted ^ c) is c, so in this branch key becomes that constant whatever x
            // is.
            key = shifted ^ (shifted ^ 0x37ff905b);
        } else {
            low = Integer.rotateLeft(base, key & 0x1f) ^ (0x37ff905b ^ base);
        }
        int mix = key + key ^ low * low;
        int rounds = 4;
        do {
            if ((Integer.reverseBytes(mix) ^ base) > mix) {
                mix ^= (seed + mix) * 479 - (key ^ mix);
            } else {
                // base - base is 0, so key loses exactly (seed + mix) * 167.
                key -= (seed + mix) * 167 ^ base - base;
            }
        } while (--rounds > 0);
        // key - key is 0, so the value rotated is mix ^ -(key << (key & 0x1f)).
        return Integer.rotateLeft(mix ^ key - key - (key << (key & 0x1f)), 22) ^ key ^ base;
    }

    public int twistInt(int x) {
        int key = seed ^ x;
        int state = Integer.reverse(key) ^ 0x37ff9011;
        // Rotating right by 17 brings bits 17 and 18 of key to the bottom, so those two bits alone
        // pick the branch; 2 and 3 share the first.
        int sel = Integer.rotateRight(key, 17) & 3;
        if (sel != 0) {
            if (sel != 1) {
                state += seed ^ key;
            } else {
                key += 0x37ff9011 ^ x;
            }
        } else {
            state = Integer.lowestOneBit(939495441) ^ 0x37ff9011;
        }
        int[] parts = new int[2];
        int mix = key * 939495441 ^ state * x;
        int square = mix * mix;
        int spread = mix + ((939495441 << (seed & 0x1f)) - mix * square);
        parts[0] = spread + spread;
        parts[1] = x ^ spread;
        for (int k = 0; k < 2; k++) {
            square -= (parts[k] | 0x37ff9011) ^ 0x10;
        }
        return Integer.rotateLeft(939495441, 5) + square ^ spread;
    }

    /**
     * k is xored with seed, and the first 64 chars are read last to first. Null and "" hash alike.
     */
    public int hashTextWithKey(String s, int k) {
        int key = k ^ seed;
        int bits = Integer.bitCount(key);
        int low = 939495133;
        int high = bits ^ 0x37ff8edd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int mix = key + Integer.rotateLeft(high, ch & 0x1f);
            int flipped = low ^ ch;
            int sel = flipped & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix = mix + high ^ mix - ch;
                        } else {
                            low = low & 0x13 ^ (low | high);
                        }
                    } else {
                        low = (low >>> (low & 0x1f)) + flipped;
                    }
                } else {
                    low ^= high - seed;
                }
            } else {
                mix ^= high + seed + (Integer.reverse(seed) ^ high);
            }
            int spread = (ch | high) ^ high & 0x289;
            high ^= spread ^ low >> (seed & 0x1f);
            int fold = mix + ((high | seed) ^ high & 0x2a7);
            int shift = fold & 0x1f;
            key = fold + (Integer.rotateRight(fold, shift) + Integer.rotateLeft(fold, shift));
        }
        return Integer.rotateLeft(low, 6) - high ^ key;
    }

    /**
     * Splits the first 64 chars, in order, into non-empty pieces whose concatenation gives those
     * chars back. Null or "" give an empty array.
     */
    public String[] splitText(String s) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 939495383;
        int state = bits ^ 0x37ff8fd7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc = (Integer.lowestOneBit(state) ^ mixed) + (acc + mixed) * 617 - (state - ch);
            if (Integer.rotateLeft(state, acc & 0x1f) == ch) {
                int t = acc - ((mixed ^ state) + (state + state));
                acc = t + (t >> (seed & 0x1f));
            } else {
                state += mixed + ch - (seed + mixed);
            }
            int u = state + (Integer.reverse(mixed) ^ state);
            int w = Integer.reverse(seed) ^ acc;
            int z = u + (w + u * seed);
            int shift = z & 0x1f;
            // << binds before &, so sel is the low two bits of mixed << shift. For any shift of 2
            // or more those bits are 0 and the first branch runs, so only shift 0 or 1 can reach
            // the other two.
            int sel = mixed << shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mixed = mixed & 0x7b ^ (mixed | ch);
                } else {
                    acc = (z >> shift) - (z & 0xfc ^ (z | mixed));
                }
            } else {
                acc += z + seed;
            }
            state = acc * mixed - (mixed << (ch & 0x1f));
            b.append(ch);
            // A piece ends after this char when the low three bits are all clear.
            if (((Integer.rotateLeft(acc, 14) ^ mixed ^ state) & 7) == 0) {
                list.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            list.add(b.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    public int scrambleInt(int x) {
        int key = seed ^ x;
        int base = 0x37ff8e65 ^ Integer.reverse(key);
        int u = base + base * 873;
        int w = key + (key - seed);
        int v = 0 - ((u ^ w) + (Integer.reverse(x) ^ w));
        // (v + v) * 847 wraps modulo 2^32, so the product's sign need not match v's.
        if ((v + v) * 847 > 18) {
            w -= u - w;
            u -= (Integer.reverseBytes(w) ^ w) - (Integer.reverse(w) ^ w);
        } else {
            v *= u;
        }
        int z = u ^ ((u + v) * 771 ^ (seed ^ u));
        return Integer.rotateLeft(v, 12) + z ^ w;
    }
}
