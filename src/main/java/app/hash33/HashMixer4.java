/*
 * Deterministic integer mixing over ints, longs, doubles, strings, byte arrays and int matrices,
 * keyed by the mutable seed field. Every method reads seed, no method writes it, and all other
 * working state lives in locals, so calls do not affect one another. Array and string parameters
 * may be null and then count as empty; arrays are capped at 32 elements, strings at 64 characters,
 * matrices at 16 by 16 cells and generated lists at 64 entries. Most methods step a few int words
 * (state, acc, mix or mask) per element and finish by packing two words into a long, or by
 * reducing them to a bucket, character, byte or scale factor. The sorting, grouping, splitting and
 * prefix methods apply an ordinary algorithm to those derived values.
 */
package app.hash33;

import app.hash70.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over numbers, arrays, strings and matrices,
 * all keyed by {@link #seed}.
 */
public final class HashMixer4 {
    /**
     * Read by every method as the key of its mixing; being public and non-final, a caller can
     * change it, and any change alters every later result for the same inputs.
     */
    public int seed = 752089;
    public final long key;

    /**
     * Assigns only key; seed keeps its declared initial value, so two new instances give identical
     * results until a caller changes seed.
     */
    public HashMixer4() {
        key = 993028186L;
    }

    /**
     * Produces one packed long per step, with count clamped to 0..64: count -3 gives an empty list
     * and count 100 gives 64 entries. count also enters acc through seed ^ count, and back depends
     * on n, so the entries for count 5 need not match the first 5 entries for count 10.
     */
    public List<Long> generateLongs(int count) {
        int reversed = Integer.reverse(seed ^ count);
        int state = 993028336;
        int acc = reversed ^ 0x3b3068f0;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0, so the final iteration sees back 0.
            int back = n - 1 - i;
            int shift = state & 0x1f;
            if (Integer.rotateLeft(state, shift) > acc) {
                state -= acc >> shift;
            }
            int mixed = (state + state) * 49 + (state ^ back);
            Integer.reverse(back);
            // Four rounds, each reading the previous mixed together with seed, state and acc.
            for (int round = 0; round < 4; round++) {
                mixed = mixed & 0x354 ^ (seed | mixed) ^ ((state | acc) ^ state & 0xcf);
            }
            int t = mixed + (Integer.bitCount(acc) ^ state);
            int w = t + Integer.rotateLeft(state, t & 0x1f);
            // state carries over to the next step, so each entry depends on all earlier steps.
            state ^= Integer.rotateLeft(state, w & 0x1f) ^ acc << (acc & 0x1f);
            // The packing used throughout: by Java precedence this is ((long) X << 32) ^ (state &
            // 0xffffffffL), with X = (rotateLeft(state, 27) - acc) ^ w in the high word and the
            // unsigned bits of state in the low word; the cast sign-extends X, but the shift
            // discards those extra bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 27) - acc ^ w) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds at most the first 32 elements into one packed long, visiting values[n - 1] down to
     * values[0]. A null or empty array skips the loop and returns the packing of the starting
     * state, acc and mix.
     */
    public long digestLongs(long[] values) {
        int mix = seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 993028944;
        int acc = reversedBytes ^ 0x3b306b50;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Folds the high half into the low half: value 0x0000000100000002L gives 1 ^ 2 = 3, so
            // all 64 bits reach the mixing.
            int folded = (int) (value ^ value >>> 32);
            // steps is rebuilt for each element from the state held before the rounds below
            // overwrite it.
            int[] steps = new int[2];
            int base = seed;
            steps[0] = state * base;
            steps[1] = base ^ state;
            for (int j = 0; j < 2; j++) {
                state = Integer.rotateLeft(mix, steps[j] & 0x1f) - (acc ^ mix);
            }
            int t = mix + (state + state ^ state * state);
            int u;
            // The else branch runs only when seed ^ acc is exactly 13, and in that case acc is not
            // adjusted here.
            if ((seed ^ acc) != 13) {
                u = (Integer.bitCount(acc) ^ t) + (t + folded) * 979;
                acc -= state - folded;
            } else {
                u = acc + acc ^ (Integer.reverseBytes(folded) ^ t) ^ t;
            }
            int w = acc + (state ^ folded);
            state -= (seed | u) ^ u & 0x2b7;
            mix = u - (w - w - (Integer.highestOneBit(w) ^ state));
            acc = w - (seed ^ state);
        }
        return (long) (Integer.rotateLeft(state, 13) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) derived values sorted ascending, or descending when the flag is set;
     * the input is only read, and the returned numbers are hash outputs, not the input elements.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 993029123;
        int acc = bitCount ^ 0x3b306c03;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // sel is the low two bits of bitCount(state) ^ acc: 0 rewrites state, 1 xors the
            // byte-reversed state into acc, and 2 or 3 adds to acc.
            int sel = (Integer.bitCount(state) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += state * state - ((acc | state) ^ acc & 0x39c);
                } else {
                    acc ^= Integer.reverseBytes(state);
                }
            } else {
                state = seed * acc - mix * acc;
            }
            int base = seed;
            mix += mix ^ base;
            int t = acc ^ ((base | state) ^ state & 0x288 ^ (state + v) * 939);
            acc = t - (Integer.rotateRight(state, v & 0x1f) ^ ((t | t) ^ t & 0x387)) - (mix ^ mix);
            // Through state, acc and mix, each output also depends on every element before it.
            out[i] = Integer.rotateLeft(state, 15) ^ mix ^ acc;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // The strict comparisons stop at equal values, so equal entries keep their relative
            // order. Example ascending [5, 1, 3]: inserting 1 shifts 5 right giving [1, 5, 3];
            // inserting 3 shifts 5 right and stops at 1, giving [1, 3, 5].
            int cur = out[i];
            int p;
            for (p = i - 1; p >= 0 && (descending ? out[p] < cur : out[p] > cur); p--) {
                out[p + 1] = out[p];
            }
            // p ends one before the free slot, and is -1 when cur belongs at the front.
            out[p + 1] = cur;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on operands derived from a and b, then xors the resulting divisor
     * with a mixing word.
     */
    public long gcd(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x3b306909;
        int p = mixed ^ (reversed - (mixed ^ a ^ (reversed ^ mixed))) * a;
        int q = (993028361 + p) * 381 ^ (Integer.reverse(a) ^ 0x3b306909);
        int r = 993028361 + (p ^ q);
        int w = r + ((r << (a & 0x1f)) - (q - r));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and (p &
        // 0xff) + 1 lies in 1..256, so both x and y start at least 1.
        long x = Math.abs((long) a) + (p & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression, p ^ (rotateLeft(w, 25) + q) by precedence, is sign-extended
                // to long before the xor, so a negative value flips all upper 32 bits of the gcd.
                return prev ^ (p ^ Integer.rotateLeft(w, 25) + q);
            }
            y = prev % x;
        }
    }

    /**
     * Scales each of the first 32 values by a hashed factor whose numerator (x & 0x7f) + 1 lies in
     * 1..128 and whose denominator |acc| + 1 is at least 1, so each output keeps its sign, zero
     * stays zero, and NaN and infinities stay NaN and infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 993029010;
        int acc = reversed ^ 0x3b306b92;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 encoding; for 1.0
            // (0x3FF0000000000000) that is 0, so doubles that differ only in their upper bits feed
            // the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            state = Integer.rotateRight(mix, state & 0x1f) ^ (state + state) * 23 ^ state;
            int shifted = acc << (bits & 0x1f);
            int base = seed;
            int u;
            // The first branch runs only when state * seed wraps to exactly 26.
            if (state * base == 26) {
                int t = Integer.bitCount(bits) ^ shifted;
                int current = seed;
                state ^= t - (acc + current) * 481;
                u = Integer.reverse(state) ^ state ^ (current + acc) * 583;
            } else {
                u = (base + state) * 575;
            }
            int w = acc - u;
            mix = shifted ^ Integer.rotateLeft(shifted, shifted & 0x1f);
            acc = w & 0x76 ^ (bits | w);
            // Math.abs is taken after widening acc to double, so acc = Integer.MIN_VALUE gives
            // 2147483648.0, not a negative divisor.
            out[i] = values[i] * (((Integer.rotateLeft(state, 25) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into a string of the same length
     * made of characters 32..95 (space through underscore). Null and empty input both give an
     * empty string.
     */
    public String mixString(String text) {
        int mix = seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 993028200;
        int acc = reversedBytes ^ 0x3b306868;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Runs exactly once.
            for (int round = 1; round > 0; round--) {
                if ((Integer.bitCount(seed) ^ acc) >= state) {
                    state = (acc + mix) * 659;
                } else {
                    state ^= state - acc - (Integer.reverse(state) ^ acc);
                }
            }
            int prod = state * acc;
            mix -= (prod + prod) * 419;
            int base = seed;
            int t = acc + (mix * base - ((acc | base) ^ acc & 0x186));
            state = prod + (base * mix ^ t - prod);
            acc = t ^ ((ch | mix) ^ mix & 0x3a1);
            // (x & 0x3f) is 0..63, so adding 32 gives code points 32..95; the i-th output
            // character comes from text.charAt(n - 1 - i).
            builder.append((char) (((Integer.rotateLeft(state, 23) - acc ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * The result depends on HashMixer2.scrambleValue(a), computed on a fresh instance on each
     * call, and on seed.
     */
    public int mixInt(int a) {
        int scrambled = new HashMixer2().scrambleValue(a);
        int acc = seed ^ scrambled;
        int mask = Integer.bitCount(acc) ^ 0x3b306b99;
        int rounds = 2;
        // The body runs twice; the second pass uses mask after its first xor with the constant.
        do {
            acc -= Integer.rotateRight(mask, scrambled & 0x1f);
            mask ^= 0x3b306b99;
        } while (--rounds > 0);
        int p = acc ^ ((0x3b306b99 | mask) ^ 0x210) - (acc + 993029017);
        int q = mask ^ 993029017 + p;
        int r = p - (Integer.highestOneBit(p) ^ 0x3b306b99);
        // r * scrambled may overflow, and the comparison uses the wrapped int product.
        if (r * scrambled < 29) {
            int t = q ^ q * 993029017;
            q = t + (r ^ t);
        } else {
            int base = seed;
            r -= (q >>> (base & 0x1f)) + (q - base);
        }
        int w = r - ((Integer.reverse(scrambled) ^ q) - (scrambled ^ 0x3b306b99));
        return Integer.rotateLeft(993029017, 7) ^ w ^ q;
    }

    /**
     * Combines a and b with seed in straight-line code with no branches; b enters only through
     * mixed, while a also enters directly into scaled and spread.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int scaled = (Integer.bitCount(mixed) ^ 0x3b306a68) * a;
        int base = seed;
        int folded = (scaled ^ base) - ((scaled | 0x3b306a68) ^ 0x268);
        int spread = ((0x3b306a68 | folded) ^ 0x200) + (a + mixed) * 459;
        int diff = mixed - (spread ^ folded);
        // By precedence the result is (rotateLeft(...) - (folded - ...)) ^ diff, and every
        // multiplication wraps in 32 bits.
        return Integer.rotateLeft((diff + folded) * 203 - (spread + folded) * 817 + (diff >>> (base & 0x1f)), 23)
                - (folded - ((diff + base) * 521 - (diff - base))) ^ diff;
    }

    /**
     * The seed parameter shadows the field, so the field is reached as this.seed, and the two are
     * xored to start acc. Returns one byte for each of the first 32 input bytes, in input order.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int acc = seed ^ this.seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 993028734;
        int mask = reversedBytes ^ 0x3b306a7e;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int t = mask + (acc + acc);
            // One pass only.
            for (int round = 1; round > 0; round--) {
                t ^= t * state;
                state -= t * acc;
            }
            int base = this.seed;
            // b is a signed byte, so 0x80..0xFF enter b ^ state sign-extended, as -128..-1.
            acc = (acc ^ base) + (b ^ state);
            mask = t + (t + state - (base ^ acc));
            // The byte cast keeps the low 8 bits of (rotateLeft(state, 14) - mask) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(state, 14) - mask ^ acc);
        }
        return out;
    }

    /**
     * Returns the index of the last element among the first 32 at which the running hash equals
     * targetSeed, or -1 if none matches or the array is null or empty. The scan never stops early,
     * so a later match overwrites an earlier one; targetSeed is both the compared value and part
     * of the starting acc.
     */
    public int findLastIndex(int[] a, int targetSeed) {
        int acc = seed ^ targetSeed;
        int bitCount = Integer.bitCount(acc);
        int state = 993028887;
        int mask = bitCount ^ 0x3b306b17;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int sum = mask + state;
            // (sum * 345) & 3 picks one of the four cases.
            switch (sum * 345 & 3) {
                case 0:
                    mask = (state + state) * 67 + state * state;
                    break;
                case 1:
                    state = sum * 865;
                    break;
                case 2:
                    acc -= (mask << (seed & 0x1f)) + (acc >>> (acc & 0x1f));
                    break;
                case 3:
                    // The two mask terms cancel, so mask becomes acc ^ (state + v).
                    mask ^= acc ^ mask ^ state + v;
                    break;
                default:
                    acc += Integer.rotateRight(acc, acc & 0x1f) - (Integer.lowestOneBit(state) ^ mask);
                    break;
            }
            mask -= (acc + state) * 709 ^ Integer.rotateLeft(state, acc & 0x1f);
            int diff = acc - state * v;
            int base = seed;
            // Only when diff + base equals state exactly does the mixing arm run; otherwise next
            // is state rotated by the low five bits of v.
            int next = diff + base == state ? state + (diff * base ^ (state + mask) * 393) : Integer.rotateLeft(state, v & 0x1f);
            acc = (mask >>> (mask & 0x1f)) - Integer.rotateLeft(mask, seed & 0x1f);
            state = next + Integer.rotateRight(acc, v & 0x1f);
            // By precedence the test is ((rotateLeft(state, 9) + mask) ^ acc) == targetSeed.
            if ((Integer.rotateLeft(state, 9) + mask ^ acc) == targetSeed) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to the first 32 longs, in input order, into one packed long, folding each to 32
     * bits before mixing.
     */
    public long hashLongs(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 993029182;
        int acc = bitCount ^ 0x3b306c3e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            // One pass; the branch compares acc rotated by the low five bits of state against 24
            // as a signed int.
            for (int round = 1; round > 0; round--) {
                int shift = state & 0x1f;
                if (Integer.rotateLeft(acc, shift) < 24) {
                    mix += (acc ^ mix) + (state ^ state);
                } else {
                    mix -= mix << shift ^ (Integer.bitCount(seed) ^ state);
                }
            }
            int t = state ^ (acc + folded) * 41;
            int prod = folded * acc;
            int w = mix ^ prod;
            // Two rounds, each subtracting the same rotation of t.
            for (int j = 0; j < 2; j++) {
                w = (w ^ prod) - Integer.rotateLeft(t, seed & 0x1f);
            }
            mix = w ^ w * w + ((acc | t) ^ acc & 0xe3);
            state = t + (mix * t ^ (t + acc) * 413);
        }
        return (long) (Integer.rotateLeft(state, 14) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values into buckets 0..14 chosen by the hash. The TreeMap iterates from the
     * lowest bucket up, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 993028584;
        int acc = bitCount ^ 0x3b3069e8;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are read from the end, so each list holds its entries in reverse input
            // order.
            int v = values[n - 1 - i];
            for (int round = 0; round < 2; round++) {
                state = state + (mix + state) * 481 + (Integer.reverse(acc) ^ acc);
            }
            int t = mix ^ (mix + acc) * 663;
            // Three rounds with left 2, 1 and 0; the rotated state is compared with left as a
            // signed int.
            for (int left = 2; left >= 0; left--) {
                acc += Integer.rotateRight(state, state & 0x1f) < left ? acc + acc : acc - acc + (state + acc);
            }
            state ^= (Integer.bitCount(v) ^ acc) + state * state;
            mix = t + (state - v);
            acc ^= Integer.rotateRight(mix, state & 0x1f);
            // Masking with 0x7fffffff clears the sign bit so % 15 yields 0..14; a masked value of
            // 32, for example, goes to bucket 2.
            int bucket = ((Integer.rotateLeft(state, 27) - acc ^ mix) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The list stores v ^ acc, not v, so getting v back needs the acc of that step.
            list.add(Integer.valueOf(v ^ acc));
        }
        return map;
    }

    /**
     * Counts labels built from each of the first 32 strings: the trimmed string (empty for null)
     * followed by a lowercase hex suffix of five hash bits. The LinkedHashMap keeps labels in
     * first-seen order, and a repeated label increments its count.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int mix = seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 993028553;
        int acc = reversedBytes ^ 0x3b3069c9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null string hashes as 0 and gives an empty text part in its label.
            int hash = s == null ? 0 : s.hashCode();
            state += acc + acc;
            // acc + mix may wrap, and the comparison uses the wrapped sum.
            if (acc + mix >= 29) {
                acc = Integer.rotateRight(acc, acc & 0x1f);
                mix -= hash ^ state ^ (Integer.reverseBytes(mix) ^ state);
            } else {
                state *= seed;
            }
            int t = mix + ((Integer.bitCount(mix) ^ state) + Integer.rotateRight(mix, mix & 0x1f));
            mix = t * state ^ (acc ^ t);
            String raw = values[i];
            // The suffix is x & 0x1f in hex, "0" to "1f"; 26 gives "1a". It depends on running
            // state, so equal strings at different positions may be counted apart, and different
            // strings can share a label, such as "a1" with suffix "f" and "a" with suffix "1f".
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 11) ^ mix ^ acc) & 0x1f);
            Integer count = out.get(label);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(label, next);
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, in input order; mixSeed ^ seed starts
     * acc.
     */
    public byte[] mixBytesWithKey(byte[] a, int mixSeed) {
        int acc = mixSeed ^ seed;
        int bitCount = Integer.bitCount(acc);
        int state = 993028556;
        int mask = bitCount ^ 0x3b3069cc;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            int t = state - (seed + state ^ (state ^ state));
            state = t ^ t + t - (acc + mask);
            int shift = state & 0x1f;
            // b is signed, so bytes 0x80..0xFF enter acc * b as -128..-1.
            int w = mask - (acc * b ^ state >> shift);
            int rotated = Integer.rotateRight(w, w & 0x1f);
            mask = w - (rotated * state ^ Integer.rotateLeft(w, rotated & 0x1f));
            int rounds = 2;
            // The body runs twice.
            do {
                acc = Integer.rotateRight(mask, shift);
            } while (--rounds > 0);
            // The byte cast keeps the low 8 bits of rotateLeft(state, 10) ^ acc ^ mask.
            out[i] = (byte) (Integer.rotateLeft(state, 10) ^ acc ^ mask);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of a, in order, together with salt ^ seed into an int; null
     * hashes the same as the empty string.
     */
    public int hashString(String a, int salt) {
        int acc = salt ^ seed;
        int bitCount = Integer.bitCount(acc);
        int state = 993029109;
        int mask = bitCount ^ 0x3b306bf5;
        if (a == null) {
            a = "";
        }
        int n = Math.min(a.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = a.charAt(i);
            int t = acc ^ ((mask | ch) ^ mask & 0x396);
            // By precedence sel is (t >>> (t & 0x1f)) & 3: 1 subtracts from state, 0 subtracts
            // from mask, and 2 or 3 changes neither.
            int sel = t >>> (t & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    state -= (seed | mask) ^ mask & 0x356;
                }
            } else {
                mask -= Integer.rotateLeft(t, seed & 0x1f);
            }
            int w = state - mask - (seed ^ state);
            mask = mask - (Integer.bitCount(w) ^ mask) + seed;
            acc = w - ch * w;
        }
        // By precedence this is (rotateLeft(state, 9) + mask) ^ acc.
        return Integer.rotateLeft(state, 9) + mask ^ acc;
    }

    /**
     * Walks at most 16 rows and at most 16 cells per row, skipping null rows and capping each
     * row's length on its own, then packs state, mix and acc into a long.
     */
    public long hashMatrix(int[][] values) {
        int mix = seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 993029073;
        int acc = reversedBytes ^ 0x3b306bd1;
        int n = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = values[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int cell = values[i][j];
                    acc += (acc | state) ^ acc & 0x9a;
                    int zero = acc ^ acc;
                    // Two passes, with left 1 then 0.
                    for (int left = 1; left >= 0; left--) {
                        if ((seed + state) * 187 < left) {
                            state += state << (acc & 0x1f) ^ Integer.rotateRight(zero, state & 0x1f);
                        } else {
                            acc ^= Integer.lowestOneBit(left) ^ state;
                        }
                    }
                    mix = state ^ acc ^ seed * state;
                }
            }
        }
        // Packs (rotateLeft(state, 13) ^ mix ^ acc) into the high word and state into the low
        // word.
        return (long) (Integer.rotateLeft(state, 13) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed in straight-line code, then runs four rounds that update state from a
     * and seed only.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x3b306a8b;
        int p = Integer.rotateRight(mixed, reversed & 0x1f) + (Integer.reverse(reversed) ^ mixed);
        int q = p + (((mixed | p) ^ mixed & 0x30d) + (993028747 + mixed));
        int base = seed;
        int state = 993028747 - ((q | base) ^ q & 0x1d8);
        int w = q + ((q ^ a) + (base + mixed) * 303);
        // tail is fixed before the loop, so the rounds change only state.
        int tail = (state >> (w & 0x1f)) + (state + a) ^ w;
        for (int round = 0; round < 4; round++) {
            int t = state - (state + a);
            int current = seed;
            state = t - ((t ^ current) - current * t);
        }
        // By precedence this is (rotateLeft(state, 30) + tail) ^ mixed.
        return Integer.rotateLeft(state, 30) + tail ^ mixed;
    }

    /**
     * Returns one long for each of the first 32 elements, where out[i] is the wrapping 64-bit sum
     * of the packed words for elements 0..i: for words w0, w1, w2 the output is [w0, w0 + w1, w0 +
     * w1 + w2].
     */
    public long[] prefixHashes(int[] a) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 993028854;
        int acc = reversed ^ 0x3b306af6;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = acc + acc * state;
            int u = state - (mix - t);
            acc = (t + v * u) * mix ^ Integer.rotateLeft(u, mix & 0x1f);
            state = (acc + mix) * 209 + (u + acc) * 993;
            // (mix + state) & 3 picks the case, with 3 going to default.
            switch (mix + state & 3) {
                case 0:
                    state = acc ^ acc ^ state;
                    break;
                case 1:
                    state -= seed * acc;
                    break;
                case 2:
                    mix += seed + state - ((mix | acc) ^ mix & 0x230);
                    break;
                default:
                    acc ^= state * state;
                    break;
            }
            // The long addition wraps on overflow, so out[i] - out[i - 1] still recovers the i-th
            // word modulo 2^64.
            total += (long) (Integer.rotateLeft(state, 9) - acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Walks up to 16 rows of up to 16 cells, reading each row from its last capped cell back to
     * the first and skipping null rows, then returns the packed final words.
     */
    public long digestMatrix(int[][] values) {
        int mix = seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 993028753;
        int acc = reversedBytes ^ 0x3b306a91;
        int n = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = values[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int cell = values[i][m - 1 - j];
                    // steps is rebuilt per cell from the acc and state held before the rounds
                    // below.
                    int[] steps = new int[2];
                    int diff = acc - seed;
                    steps[0] = (acc | diff) ^ acc & 0x7d;
                    steps[1] = (diff + state) * 673;
                    for (int p = 0; p < 2; p++) {
                        acc += (Integer.reverse(steps[p]) ^ diff) + ((seed | acc) ^ acc & 0x351);
                    }
                    mix = diff ^ (acc * diff ^ Integer.rotateRight(diff, diff & 0x1f));
                    acc ^= mix << (mix & 0x1f);
                    // Four rounds, with p mixed in as the round index.
                    for (int p = 0; p < 4; p++) {
                        int t = state ^ ((acc | state) ^ acc & 0x2b1);
                        state = t - ((t ^ p) + mix * mix);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 23) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * One switch on (state + seed) & 3 over a start in which state depends only on acc = seed ^ a.
     */
    public int mixOne(int a) {
        int acc = seed ^ a;
        int mask = Integer.bitCount(acc) ^ 0x3b30695e;
        int state = 993028446 - ((Integer.reverseBytes(993028446) ^ 0x3b30695e) - (acc + 993028446));
        int base = seed;
        switch (state + base & 3) {
            case 0:
                // Arithmetic shift by the low five bits of a, so a negative acc stays negative.
                mask = acc >> (a & 0x1f);
                break;
            case 1:
                acc += acc ^ base ^ acc - mask;
                break;
            case 2:
                state ^= acc ^ base ^ state * acc;
                break;
            case 3:
                state += (a + mask) * 863;
                break;
            default:
                state = state - a + (acc + mask) * 485;
                break;
        }
        // mask ^ mask cancels, so low is the lowest set bit of state, or 0 when state is 0.
        int low = Integer.lowestOneBit(state) ^ mask ^ mask;
        // Operators bind as acc ^ ((acc ^ state) + (acc + state)) ^ (rotateLeft(state, 4) - low).
        return acc ^ (acc ^ state) + (acc + state) ^ Integer.rotateLeft(state, 4) - low;
    }

    /**
     * Derives up to 32 values, then orders them with selection sort, ascending unless descending
     * is set; for plain ints this gives the same order as the insertion sorts.
     */
    public int[] selectionSortInts(int[] a, boolean descending) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 993028325;
        int acc = bitCount ^ 0x3b3068e5;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = acc + (state + acc + (mix >>> (state & 0x1f)));
            acc = (t & 0x1ab ^ (t | v)) - (mix ^ state);
            for (int j = 0; j < 2; j++) {
                state += (Integer.lowestOneBit(acc) ^ mix) - (mix - seed);
            }
            mix = mix + ((state + mix) * 895 - mix * acc) - ((v ^ acc) + (acc - acc));
            out[i] = Integer.rotateLeft(state, 2) ^ mix ^ acc;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Finds the smallest (or, for descending, largest) entry in out[i..n-1]; the strict
            // comparison keeps the first one among ties.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Uses the same Euclid scheme as gcd with different adjustments: low and tail each add their
     * low byte plus one, so x and y start at least 1.
     */
    public long gcdLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int mask = Integer.bitCount(mixed) ^ 0x3b306980;
        int state = 993028480 + Integer.rotateRight(993028480, seed & 0x1f);
        int round = 0;
        // Two passes; whenever mixed - seed differs from state, mixed becomes state * state, and
        // the next pass compares that square.
        for (int j = 0; j < 2; j++) {
            int base = seed;
            if (mixed - base == state) {
                mask = (mixed + mixed) * 447 ^ base + state;
            } else {
                mixed = state * state;
            }
        }
        Integer.highestOneBit(mixed);
        for (; round < 4; round++) {
            Integer.rotateRight(state, seed & 0x1f);
        }
        int base = seed;
        int low = (state | base) ^ state & 0x200;
        int high = state ^ low >> (low & 0x1f) ^ mask + low + ((mask | mask) ^ mask & 0x371);
        int tail = mask - base ^ (low ^ high) ^ high;
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // (rotateLeft(tail, 13) - mask) ^ low is sign-extended to long before the xor with
                // the gcd.
                return prev ^ (Integer.rotateLeft(tail, 13) - mask ^ low);
            }
            y = prev % x;
        }
    }

    /**
     * Combines a, b and seed through one three-way branch on the low two bits of reversed ^ seed.
     */
    public int combinePair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x3b306972;
        int p = (mixed & 0x2c9 ^ (mixed | reversed)) - (Integer.rotateRight(993028466, a & 0x1f) ^ reversed - 993028466);
        int q = (993028466 + reversed) * 629;
        int base = seed;
        int w = p + (Integer.rotateLeft(p, base & 0x1f) ^ (p ^ base));
        int current = seed;
        // sel 0 replaces q, 1 leaves q at its value, and 2 or 3 rewrites reversed.
        int sel = (reversed ^ current) & 3;
        if (sel != 0) {
            if (sel != 1) {
                reversed -= (Integer.reverseBytes(reversed) ^ q) - (Integer.lowestOneBit(a) ^ w);
            } else {
                q += reversed ^ reversed;
            }
        } else {
            q = reversed ^ current;
        }
        int tail = w + (w - a + (seed + q));
        // By precedence this is (rotateLeft(q, 27) - reversed) ^ tail.
        return Integer.rotateLeft(q, 27) - reversed ^ tail;
    }

    /**
     * Folds the first 32 longs, from last to first, into one packed long.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 993028864;
        int acc = bitCount ^ 0x3b306b00;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int t = state - (acc + mix) * 711;
            int u = acc - (mix ^ folded);
            // Per case: sel 0 sets mix to t, since mix ^ (mix ^ t) is t; sel 1 leaves mix
            // unchanged; sel 2 or 3 sets t to seed, since t ^ (seed ^ t) is seed.
            int sel = ((mix | folded) ^ mix & 0x189) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    t ^= seed ^ t;
                } else {
                    delta = u - u;
                    mix ^= delta;
                }
            } else {
                delta = mix ^ t;
                mix ^= delta;
            }
            acc = u ^ (t + folded ^ t - mix);
            // Signed comparison of wrapped ints; the first branch also pulls the new state into
            // acc.
            if (mix - folded > t) {
                state = t + (Integer.lowestOneBit(mix) ^ mix);
                acc -= state + acc + (folded ^ mix);
            } else {
                state = t + (t + mix);
            }
        }
        return (long) (Integer.rotateLeft(state, 2) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, read from last to first, together with salt ^ seed into an
     * int; null hashes as the empty string.
     */
    public int hashStringWithSeed(String a, int salt) {
        int acc = salt ^ seed;
        int reversed = Integer.reverse(acc);
        int state = 993028208;
        int mask = reversed ^ 0x3b306870;
        if (a == null) {
            a = "";
        }
        int n = Math.min(a.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = a.charAt(n - 1 - i);
            int base = seed;
            int t = mask ^ state - base;
            mask = t + ((t >>> (state & 0x1f)) - (acc - base));
            state ^= Integer.rotateRight(acc, base & 0x1f);
            // Each character enters acc multiplied by the current state.
            acc ^= state * ch;
            switch (((acc | acc) ^ acc & 0x1fb) & 3) {
                case 0:
                    state -= ch ^ mask;
                    break;
                case 1:
                    state = state ^ acc ^ ((ch | acc) ^ acc & 0xf);
                    break;
                case 2:
                    state = Integer.rotateLeft(state, ch & 0x1f);
                    break;
                case 3:
                    state += acc - ch + (ch + mask);
                    break;
                default:
                    acc = ch * mask;
                    break;
            }
        }
        // By precedence this is (rotateLeft(state, 18) - mask) ^ acc.
        return Integer.rotateLeft(state, 18) - mask ^ acc;
    }

    /**
     * Splits the first 64 characters of a, in order, into consecutive pieces with boundaries
     * chosen by the hash; joining the pieces gives back a.substring(0, n). No piece is empty, and
     * null or empty input returns an empty array.
     */
    public String[] splitHashed(String a) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x3b306b89;
        if (a == null) {
            a = "";
        }
        int n = Math.min(a.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = a.charAt(i);
            int t = state - (mix >>> (seed & 0x1f)) ^ 993029001 << (mix & 0x1f);
            int shift = ch & 0x1f;
            int u = t + (mix >> shift);
            state = u + (Integer.rotateRight(u, u & 0x1f) ^ (993029001 + ch) * 821);
            mix ^= (mix | mix) ^ mix & 0x80;
            // Three passes; the first branch runs only when state - j is exactly 30.
            for (int j = 0; j < 3; j++) {
                if (state - j == 30) {
                    mix += (mix + 993029001) * 813 ^ 0x63c1fdea;
                } else {
                    state ^= (993029001 >>> (state & 0x1f)) + (seed ^ mix);
                }
            }
            Integer.rotateLeft(mix, shift);
            for (int j = 0; j < 4; j++) {
                mix += mix - mix;
            }
            builder.append(ch);
            // close the current piece when the hash says so
            if (((Integer.rotateLeft(993029001, 13) - state ^ mix) & 3) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the characters no test closed; skipped when the last character already closed a
        // piece, so no empty string is emitted.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds the first 32 longs, from last to first, into one packed long.
     */
    public long mixLongs(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 993028754;
        int acc = bitCount ^ 0x3b306a92;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int shift = acc & 0x1f;
            state = state - ((state | state) ^ state & 0x1f4) ^ Integer.rotateRight(mix, shift);
            int t;
            // The folded value is xored with state and compared with acc as signed ints.
            if (((int) (value ^ value >>> 32) ^ state) >= acc) {
                state = state & 0x1d1 ^ (seed | state);
                t = (Integer.bitCount(acc) ^ mix) + Integer.rotateLeft(acc, shift);
            } else {
                t = (acc + state) * 367 + (state >>> (state & 0x1f)) + acc;
            }
            acc = Integer.rotateLeft(t, t & 0x1f) ^ t;
        }
        return (long) (Integer.rotateLeft(state, 16) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by the same kind of factor as scaleDoubles: a numerator
     * in 1..128 and a divisor of at least 1.
     */
    public double[] mixDoubles(double[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 993028537;
        int acc = bitCount ^ 0x3b3069b9;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Two rounds.
            for (int round = 0; round < 2; round++) {
                if (seed + acc <= state) {
                    state += (mix | acc) ^ mix & 0x3c;
                } else {
                    acc -= (Integer.bitCount(acc) ^ mix) - (state + mix);
                }
            }
            // Four rounds; acc + seed differs from acc whenever seed is nonzero, so with a nonzero
            // seed the first branch is taken.
            for (int round = 0; round < 4; round++) {
                int base = seed;
                if (acc + base != acc) {
                    acc += base + acc ^ (Integer.highestOneBit(mix) ^ acc);
                } else {
                    mix ^= Integer.bitCount(mix) ^ mix ^ acc + mix;
                }
            }
            acc += (state + state) * 561;
            state = (state ^ (Integer.reverseBytes(bits) ^ acc) - (acc - acc)) + seed;
            out[i] = values[i] * (((Integer.rotateLeft(state, 22) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, a)) packed longs, and a also seeds acc through seed ^ a, so a = 0
     * or any negative a yields an empty list.
     */
    public List<Long> generateMixedLongs(int a) {
        int acc = seed ^ a;
        int bitCount = Integer.bitCount(acc);
        int state = 993028252;
        int mask = bitCount ^ 0x3b30689c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, a));
        for (int i = 0; i < n; i++) {
            int t = state + Integer.rotateLeft(state, mask & 0x1f);
            int u = acc - ((seed + t) * 511 ^ (mask ^ i));
            for (int j = 0; j < 4; j++) {
                // Four rounds, each setting t to 2t + mask with wrapping.
                t += mask + t;
            }
            acc = Integer.rotateLeft(u, t & 0x1f) ^ ((t | mask) ^ t & 0x9f);
            // t * i brings in the index; for i = 0, w is just t.
            int w = t + t * i;
            state = w + Integer.rotateRight(w, seed & 0x1f);
            if (mask >= acc) {
                int reversed = Integer.reverse(mask) ^ acc;
                acc = acc - seed ^ reversed;
            } else {
                mask ^= (acc ^ state) - (mask + state) * 879;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 23) ^ acc ^ mask) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 11 counters; each character adds 1 to 4 to one counter,
     * so the counters sum to between n and 4n. Null or empty input returns 11 zeros.
     */
    public int[] bucketCharCodes(String a) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 993028631;
        int acc = bitCount ^ 0x3b306a17;
        if (a == null) {
            a = "";
        }
        int n = Math.min(a.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = a.charAt(i);
            int t = acc ^ (mix * state ^ (acc ^ acc));
            int u = t - (t ^ t);
            // Four rounds, in which each character multiplies into state.
            for (int j = 0; j < 4; j++) {
                state -= seed * state - state * ch;
                u += ((u | state) ^ u & 0x1ec) - (Integer.bitCount(mix) ^ mix);
            }
            int w = u ^ Integer.rotateLeft(u, seed & 0x1f);
            acc = w - (w ^ state);
            int sum = state + mix;
            switch (sum & 3) {
                case 0:
                    state += acc >>> (state & 0x1f);
                    break;
                case 1:
                    state ^= acc - acc + Integer.rotateLeft(state, state & 0x1f);
                    break;
                case 2:
                    acc -= (ch + mix) * 715;
                    break;
                case 3:
                    acc ^= acc * mix ^ state >>> (state & 0x1f);
                    break;
                default:
                    acc -= (state | mix) ^ state & 0x166 ^ sum * 347;
                    break;
            }
            // (x & 0x7fffffff) % 11 gives 0..10, and (acc & 3) + 1 gives 1..4; acc ending in
            // binary 10, for example, adds 3.
            out[((Integer.rotateLeft(state, 3) ^ mix ^ acc) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..4; the LinkedHashMap lists buckets in the order they
     * first received a value, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] a) {
        int mix = seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 993029112;
        int acc = reversedBytes ^ 0x3b306bf8;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int shift = v & 0x1f;
            int t = mix - ((acc >>> shift) + (Integer.bitCount(acc) ^ acc));
            int u = acc - (state ^ acc);
            int w;
            // t + state may wrap before the signed test against 24.
            if (t + state <= 24) {
                w = t + (t >> shift);
                state += w + v;
            } else {
                w = t & 0x2cc ^ (t | t);
            }
            acc = u - (u - u) ^ (w + v) * 973;
            mix = w ^ state - acc;
            // Clearing the sign bit keeps % 5 non-negative.
            int bucket = ((Integer.rotateLeft(state, 7) - acc ^ mix) & 0x7fffffff) % 5;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores v ^ acc, not v.
            list.add(Integer.valueOf(v ^ acc));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor with a numerator in 1..128 and a divisor of
     * at least 1, so signs, zeros, NaN and infinities carry through.
     */
    public double[] mixDoubleArray(double[] a) {
        int mix = seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 993029099;
        int acc = reversedBytes ^ 0x3b306beb;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            for (int round = 1; round > 0; round--) {
                if (((state | mix) ^ state & 0x96) > 23) {
                    mix -= Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    state -= Integer.rotateRight(acc, state & 0x1f);
                }
            }
            acc = mix + state - ((acc | mix) ^ mix & 0x82) - (state + bits);
            // The shift uses the low five bits of the double's low-word bits.
            state ^= (mix ^ mix) + (state << (bits & 0x1f));
            out[i] = a[i] * (((Integer.rotateLeft(state, 11) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, from last to first, into one packed long, with shift amounts taken
     * from seed, folded and state.
     */
    public long foldLongArray(long[] values) {
        int mix = seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 993028773;
        int acc = reversedBytes ^ 0x3b306aa5;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int t = (Integer.lowestOneBit(acc) ^ acc) - (acc ^ Integer.reverseBytes(folded));
            int base = seed;
            acc = t + (t << (base & 0x1f) ^ mix >>> (folded & 0x1f));
            mix ^= ((folded | mix) ^ mix & 0x319) - (acc << (state & 0x1f));
            // Signed comparison of the wrapped sum seed + state against mix.
            if (base + state <= mix) {
                state = ((mix | acc) ^ mix & 0x142) - (acc - acc);
                mix = (acc ^ mix) + Integer.rotateRight(state, mix & 0x1f);
            } else {
                state = (Integer.reverse(acc) ^ state) + (state ^ state);
            }
        }
        return (long) (Integer.rotateLeft(state, 1) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose running hash equals a, or -1; a also seeds
     * acc.
     */
    public int indexOfMixed(int[] values, int a) {
        int acc = seed ^ a;
        int mask = Integer.reverse(acc) ^ 0x3b3068cf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int t = mask ^ ((values[i] | 0x3b3068cf) ^ 0xcd);
            int u = t ^ ((t | 0x3b3068cf) ^ t & 0x1f8) + ((t | acc) ^ t & 0x330);
            int base = seed;
            int w = u ^ (993028303 + base) * 553 + Integer.rotateRight(u, base & 0x1f);
            mask = w ^ acc * acc + (w ^ acc);
            // acc stays fixed for the whole scan, so only mask varies between tests.
            if ((Integer.rotateLeft(993028303, 26) ^ acc ^ mask) == a) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Derives up to 32 values and selection-sorts them; the first branch below runs only when seed
     * is 0, since seed + acc equals acc exactly then.
     */
    public int[] sortIntsCopy(int[] a, boolean descending) {
        int mix = seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 993028329;
        int acc = reversedBytes ^ 0x3b3068e9;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t;
            if (seed + acc == acc) {
                mix += (acc + mix) * 411 + Integer.rotateRight(state, acc & 0x1f);
                t = v * mix;
            } else {
                t = (Integer.bitCount(mix) ^ mix) + acc;
            }
            acc = mix + t ^ t >>> (state & 0x1f) ^ t;
            int u = mix ^ acc + state;
            state += (u + acc) * 415;
            mix = u + (((state | u) ^ state & 0x14f) - seed * state);
            int round = 2;
            // Runs twice, with round 2 then 1, so state is shifted left by 2 and then by 1.
            do {
                acc ^= state;
                mix -= state << (round & 0x1f);
            } while (--round > 0);
            out[i] = Integer.rotateLeft(state, 15) + acc ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // The strict comparison keeps the first of equal candidates, and the swap with best
            // equal to i is a no-op.
            int best = i;
            for (int j = i + 1; j < n; j++) {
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
     * Derives up to 32 values and insertion-sorts them the same way sortInts does.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int mix = seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 993028349;
        int acc = reversedBytes ^ 0x3b3068fd;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Four rounds comparing acc shifted right (unsigned) by the low bits of seed against
            // state as signed ints.
            for (int j = 0; j < 4; j++) {
                int base = seed;
                int rotated;
                if (acc >>> (base & 0x1f) >= state) {
                    acc = state * state;
                    rotated = Integer.rotateRight(state, base & 0x1f);
                } else {
                    rotated = acc ^ j;
                }
                acc += rotated;
            }
            state = Integer.reverseBytes(acc) ^ mix;
            int t = mix + ((acc + v) * 479 ^ (Integer.reverse(mix) ^ acc));
            mix = t - (acc - t);
            // Four passes, with left 3 down to 0.
            for (int left = 3; left >= 0; left--) {
                acc = Integer.rotateLeft(mix, seed & 0x1f);
                mix -= (state << (mix & 0x1f)) + (acc ^ left);
            }
            // In wrapping arithmetic acc - (acc - state - (mix - v)) simplifies to state + mix -
            // v.
            acc -= acc - state - (mix - v);
            out[i] = Integer.rotateLeft(state, 26) ^ mix ^ acc;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int p;
            for (p = i - 1; p >= 0 && (descending ? out[p] < cur : out[p] > cur); p--) {
                out[p + 1] = out[p];
            }
            out[p + 1] = cur;
        }
        return out;
    }

    /**
     * out[i] is the xor of the packed words for elements 0..i, so out[i] ^ out[i - 1] recovers
     * word i; words w0 and w1 give [w0, w0 ^ w1].
     */
    public long[] prefixXorHashes(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 993028949;
        int acc = reversed ^ 0x3b306b55;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int doubled = mix + mix;
            switch (doubled & 3) {
                case 0:
                    state ^= acc - acc - (acc ^ mix);
                    break;
                case 1:
                    state += (Integer.highestOneBit(seed) ^ mix) - (acc ^ v);
                    break;
                case 2:
                    state = (state + mix) * 433 ^ doubled ^ state;
                    break;
                default:
                    state -= (seed + state) * 317;
                    break;
            }
            // acc is recomputed from v and state alone each step, so earlier acc values reach it
            // only through state.
            acc = (v + state) * 263;
            total ^= (long) (Integer.rotateLeft(state, 7) + acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..5 of a TreeMap, iterated in ascending bucket order,
     * storing v ^ acc in input order.
     */
    public Map<Integer, List<Integer>> groupIntsBySixBuckets(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 993028373;
        int acc = bitCount ^ 0x3b306915;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            int t = state ^ (acc << (base & 0x1f)) - (mix >>> (acc & 0x1f));
            // By precedence the selector is (t >>> (t & 0x1f)) & 3.
            switch (t >>> (t & 0x1f) & 3) {
                case 0:
                    acc += t >> (mix & 0x1f);
                    break;
                case 1:
                    t -= Integer.bitCount(base) ^ t ^ mix - base;
                    break;
                case 2:
                    mix = Integer.bitCount(acc) ^ t;
                    break;
                default:
                    mix += mix << (mix & 0x1f);
                    break;
            }
            acc -= Integer.rotateRight(acc, t & 0x1f) + (t ^ acc);
            // t - acc may wrap before the signed test against 22.
            if (t - acc >= 22) {
                acc ^= ((acc | acc) ^ acc & 0x166) - (Integer.reverse(seed) ^ acc);
            } else {
                t -= acc ^ t;
            }
            int w = mix + (t << (v & 0x1f));
            state = t - (acc - seed ^ t - w);
            mix = w + (state + v) * 71;
            // The sign bit is cleared so % 6 yields 0..5.
            int bucket = ((Integer.rotateLeft(state, 16) ^ mix ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return map;
    }

    /**
     * Generates min(64, max(0, count)) packed longs; count also seeds acc, and back runs from n -
     * 1 down to 0.
     */
    public List<Long> generateLongSequence(int count) {
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int state = 993028801;
        int mask = bitCount ^ 0x3b306ac1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] steps = new int[2];
            int back = n - 1 - i;
            int t = mask - Integer.rotateRight(mask, seed & 0x1f);
            steps[0] = t ^ state;
            steps[1] = state - back;
            for (int j = 0; j < 2; j++) {
                // Two rounds, one per entry of steps.
                t ^= (steps[j] + acc) * 963 - ((acc | state) ^ acc & 0x245);
            }
            // On the final step back is 0, so u is just -state.
            int u = t * back - (state + back);
            state = state + acc * state - (seed ^ acc);
            int w = u - Integer.rotateLeft(acc, back & 0x1f);
            int x = w - ((acc >> (acc & 0x1f)) - (w << (w & 0x1f)));
            mask = x ^ (x + acc) * 773;
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 17) ^ acc ^ mask) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Works like splitHashed but reads the first 64 characters from last to first, so each piece
     * holds characters in reverse order and joining the pieces gives the reversed prefix: for
     * "abc", any split joins to "cba".
     */
    public String[] splitHashedReversed(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 993029047;
        int acc = reversed ^ 0x3b306bb7;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] steps = new int[4];
            char ch = text.charAt(n - 1 - i);
            int prod = mix * acc;
            int t = state - (Integer.bitCount(ch) ^ acc);
            int base = seed;
            int u = prod + (prod * prod ^ prod + base);
            steps[0] = acc ^ base;
            steps[1] = base + acc;
            steps[2] = u * u;
            steps[3] = acc ^ t;
            // Four rounds over steps, whose entries were all taken from the acc held before this
            // loop.
            for (int j = 0; j < 4; j++) {
                acc -= Integer.reverse(steps[j]) ^ acc;
            }
            int rounds = 3;
            // Three rounds.
            do {
                acc += seed ^ u;
                u ^= t ^ acc;
            } while (--rounds > 0);
            mix = u + t;
            state = t - ((mix + ch) * 447 ^ t << (t & 0x1f));
            builder.append(ch);
            // close the current piece when the hash says so
            if (((Integer.rotateLeft(state, 1) ^ mix ^ acc) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Encodes the first 64 characters, in order, into as many characters in 32..95, adding each
     * input character into acc before mixing.
     */
    public String encodeString(String text) {
        int mix = seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 993028991;
        int acc = reversedBytes ^ 0x3b306b7f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            acc += text.charAt(i) + state;
            int t = mix - (acc + mix);
            // The test compares bitCount(t) ^ t against 27 as a signed int.
            if ((Integer.bitCount(t) ^ t) > 27) {
                state += t * acc;
            } else {
                acc = (state >>> (seed & 0x1f)) - (state ^ state) ^ acc;
            }
            int u = ((acc | state) ^ acc & 0x121) - (Integer.lowestOneBit(acc) ^ acc);
            int w = Integer.reverse(acc) ^ u;
            mix = Integer.rotateRight(acc, u & 0x1f) + w;
            // (x & 0x3f) + 32 gives code points 32..95.
            builder.append((char) (((Integer.rotateLeft(state, 20) ^ mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Works like findLastIndex: returns the last index among the first 32 whose running hash
     * equals target, or -1; target also seeds acc.
     */
    public int findLastMatch(int[] values, int target) {
        int acc = seed ^ target;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 993028538;
        int mask = reversedBytes ^ 0x3b3069ba;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            state -= (acc + base) * 237;
            Integer.highestOneBit(base);
            // Four multiply rounds.
            for (int j = 0; j < 4; j++) {
                state = (state + acc) * 557;
            }
            mask ^= state + state - (v + state) * 389;
            acc ^= ((mask | mask) ^ mask & 0x4f) + ((mask | acc) ^ mask & 0x11);
            // By precedence the test is ((rotateLeft(state, 8) + mask) ^ acc) == target.
            if ((Integer.rotateLeft(state, 8) + mask ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Keeps a running xor of packed words like prefixXorHashes, but state is reset to 0 at the
     * start of each element, so only mix and acc carry across steps.
     */
    public long[] prefixXorDigests(int[] values) {
        int mix = seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 993028911;
        int acc = reversedBytes ^ 0x3b306b2f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state ^= state;
            int t = acc ^ (Integer.reverseBytes(seed) ^ mix) - (mix - mix);
            int base = seed;
            int u = mix - (Integer.highestOneBit(base) ^ t ^ (t + base) * 363);
            // With state 0 here the rotation is by 0, and by precedence w = t ^ (t + v - u).
            int w = t ^ t + v - Integer.rotateLeft(u, state & 0x1f);
            // Two rounds.
            for (int round = 0; round < 2; round++) {
                int x = (state + u) * 983 + (Integer.reverseBytes(w) ^ u);
                state = x ^ ((x | w) ^ x & 0x301);
            }
            int y = (u | w) ^ w & 0x3c4;
            mix = y ^ (y >>> (state & 0x1f)) + v * state;
            acc = w - (((state | state) ^ state & 0x27e) + (mix - w));
            // The xor keeps out[i] ^ out[i - 1] equal to the i-th packed word.
            total ^= (long) (Integer.rotateLeft(state, 2) - acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }
}
