/*
 * Provides seeded mixing routines that turn strings, int, long, byte and double arrays, int pairs,
 * int matrices and string maps into hash values, weighted histograms, chunk lists, groupings,
 * sorted or rescaled copies and generated sequences. Each method builds its working state in
 * locals from the public seed field and its own constants, so calls share only seed and can run in
 * any order. None of the methods assigns seed, so changing it between calls changes later results.
 * Inputs are capped before mixing: strings at 64 characters, arrays at 32 elements, matrices at 16
 * by 16 and generated lists at 64 entries. A null string, array or map is handled as empty.
 */
package app.hash53;

import app.hash36.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, strings, arrays and maps, keyed by {@link #seed}.
 */
public final class Hasher2 {
    /**
     * Every method reads this field when it is called, as a starting state or as a mixing term. It
     * is public and non-final, so callers may assign it, and the same arguments can then give
     * different results.
     */
    public int seed = 946672;
    public final long salt;

    public Hasher2() {
        salt = 621190864L;
    }

    /**
     * Reads at most the first 64 characters of s from the last one back to the first and updates
     * state, key and mix for each one. It then adds a weight of 1 to 4 (the low two bits of key
     * plus one) to one of ten buckets chosen from the mixed words. A null or empty string returns
     * ten zeros. The bucket totals sum to between limit and 4 × limit, for example 10 to 40 for a
     * ten-character string.
     */
    public int[] histogramTenBuckets(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 621191826;
        int key = bitCount ^ 0x2506a292;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int pos = 0; pos < limit; pos++) {
            // Reads the capped prefix backwards. For a 100-character string limit is 64, so pos 0
            // reads index 63 and pos 63 reads index 0, and characters past index 63 never reach
            // the mix.
            char ch = s.charAt(limit - 1 - pos);
            // The product is int arithmetic and can wrap to a negative value, so the branch
            // depends on the wrapped result rather than on the sign of state + ch alone.
            if ((state + ch) * 111 > 9) {
                int t = (state >> (state & 0x1f)) - (Integer.bitCount(key) ^ mix);
                // In this class & binds tighter than ^, and ^ tighter than |, so (state | t) ^
                // state & 0x1ee groups as (state | t) ^ (state & 0x1ee).
                key = t + ((state | t) ^ state & 0x1ee ^ ((t | t) ^ t & 0x161));
            } else {
                // Subtraction and >>> bind before ^, so the amount subtracted is (state - seed) ^
                // (key >>> (key & 0x1f)).
                state -= state - this.seed ^ key >>> (key & 0x1f);
            }
            int rounds = 4;
            // The do-while tests --rounds after each pass, so the body runs exactly four times,
            // with rounds at 4, 3, 2 and 1.
            do {
                if ((key ^ state) >= 24) {
                    state ^= mix - key - ((key | ch) ^ key & 0x3bd);
                } else {
                    state -= (key ^ key) - (state + key);
                }
            } while (--rounds > 0);
            Integer.reverse(mix);
            state = key - key;
            int shift = mix & 0x1f;
            mix ^= Integer.rotateLeft(state, shift) + (state << shift);
            // Masking with 0x7fffffff clears the sign bit before % 10, so the index lies in 0..9.
            // For example a mixed value of -7 (0xFFFFFFF9) masks to 2147483641, which selects
            // bucket 1. A key whose low bits are binary 10 adds 3.
            buckets[((Integer.rotateLeft(mix, 20) ^ state ^ key) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters of s, read from last to first, into pieces. Each character is
     * appended to a buffer, and after it the mixed state decides whether the buffer is closed off
     * as a piece. Because characters are taken in reverse, joining the returned pieces gives the
     * capped prefix reversed: "abc" with one cut after its second character read comes back as
     * ["cb", "a"]. Null or empty input gives an empty array, and no returned piece is empty.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 621191475;
        int key = reverse ^ 0x2506a133;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            int chShift = ch & 0x1f;
            // Subtraction binds before ^, so t is mix ^ (rotateRight(state, chShift) - key * key),
            // and the square wraps on overflow.
            int t = mix ^ Integer.rotateRight(state, chShift) - key * key;
            int u = key - (state - t + ((state | t) ^ state & 0x3be));
            state -= u - u;
            int uShift = u & 0x1f;
            mix = t + (Integer.rotateLeft(state, uShift) - Integer.rotateLeft(state, uShift)) - (state - u - (state + u));
            key = u - (Integer.rotateLeft(state, chShift) + ((u | mix) ^ u & 0x37b));
            buf.append(ch);
            // Mask 5 tests bits 0 and 2 of (rotateLeft(mix, 19) + key) ^ state, so a cut follows
            // this character only when both of those bits are zero.
            if (((Integer.rotateLeft(mix, 19) + key ^ state) & 5) == 0) {
                parts.add(buf.toString());
                // A fresh builder starts the next piece; the closed piece was already copied out
                // by toString.
                buf = new StringBuilder();
            }
        }
        // Flushes the characters read after the last cut. The length check keeps out an empty
        // piece when the final character itself caused a cut.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes a, b and seed into acc, mix and tail, then builds two positive longs from |a| and |b|
     * plus a low byte of the mixed state plus one. It takes their greatest common divisor and XORs
     * it with a folded int. Working in long keeps the absolute value correct for
     * Integer.MIN_VALUE, since (long) MIN_VALUE has absolute value 2147483648.
     */
    public long mixPair(int a, int b) {
        int base = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 621191507;
        int key = reverseBytes ^ 0x2506a153;
        int mix = (base - (base * a + seed * key)) * key;
        // Three passes, with key rotated right by 0, 1 and then 2 bits.
        for (int round = 0; round < 3; round++) {
            acc -= acc ^ key;
            mix ^= ((key | mix) ^ key & 0x2b6) - Integer.rotateRight(key, round & 0x1f);
        }
        int tail = key - mix + (seed + acc) * 989;
        // x and y lie between 1 and 2147483648 + 255 + 1, so the loop below never divides by zero
        // before its exit test and the long arithmetic cannot overflow.
        long x = Math.abs((long) a) + (mix & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the derived pair, folded with the mixed state
        while (true) {
            // Trace for x = 12, y = 18: the pair becomes (18, 12), then (12, 6), then (6, 0); the
            // next pass sees x == 0 and returns prev = 6, the gcd, XORed with the folded value.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative fold
                // sets all 32 high bits of the result. Inside the parentheses the subtraction
                // binds first, giving mix ^ (rotateLeft(acc, 19) - tail).
                return prev ^ (mix ^ Integer.rotateLeft(acc, 19) - tail);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes up to 64 characters of s, read from last to first, under the caller's key XORed with
     * seed. For each character x is updated from x and y, then y is rebuilt. A character enters
     * only through Integer.lowestOneBit(ch), so 'a' (0x61) and 'c' (0x63), which both have lowest
     * set bit 1, contribute identically at the same position.
     */
    public int hashWithSeed(String s, int key) {
        int x = key ^ seed;
        int y = Integer.reverse(x) ^ 0x2506a1ce;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            int t = x - (y + x) * 391;
            x = t - ((y ^ t) + (y ^ 0x2506a1ce));
            int rounds = 2;
            // Runs twice, with rounds 2 and then 1. Each pass assigns y outright from seed and
            // rounds, so y leaves the loop with the value for rounds = 1, whatever y held before.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                y = (Integer.reverseBytes(seed) ^ 0x2506a1ce) - (rounds + 621191629);
                rounds = next;
            }
            y ^= (621191630 + y) * 815 - (Integer.lowestOneBit(ch) ^ y);
        }
        // Subtraction binds before ^, so the result is (rotateLeft(constant, 13) - y) ^ x.
        return Integer.rotateLeft(621191630, 13) - y ^ x;
    }

    /**
     * Folds up to 32 longs into one long. Each value is reduced to an int by XORing its high and
     * low halves and is then mixed into state, key and acc. The result packs one mixed int into
     * the high 32 bits and acc into the low 32 bits. A null or empty array skips the loop and
     * returns a value that depends on seed alone.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 621191220;
        int key = reverse ^ 0x2506a034;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // value >>> 32 brings the high half down, so 0x0000000500000003L folds to 5 ^ 3 = 6;
            // the cast keeps the low 32 bits of the XOR.
            int folded = (int) (value ^ value >>> 32);
            // branch takes 0..3 from the low bits of the wrapped product (key + acc) * 427. Branch
            // 0 rebuilds state from key shifted by folded, branch 1 adds seed + key, and branches
            // 2 and 3 leave state as it is.
            int branch = (key + acc) * 427 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    delta = this.seed + key;
                    state += delta;
                }
            } else {
                state = key << (folded & 0x1f);
                delta = acc + this.seed;
                state += delta;
            }
            int t = (state + state) * 525;
            for (int round = 0; round < 3; round++) {
                if (this.seed + t != state) {
                    state -= t ^ folded ^ state + folded;
                } else {
                    key ^= Integer.rotateRight(state, t & 0x1f) - (key + state) * 245;
                }
            }
            acc = t ^ ((key | state) ^ key & 0x3c2) + (t + state);
        }
        // The mixed int is widened and shifted into the high half. & binds before ^, so acc &
        // 0xffffffffL supplies the low half unsigned: acc = -1 contributes 0x00000000FFFFFFFFL
        // rather than all 64 bits set.
        return (long) (Integer.rotateLeft(acc, 9) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one long per input element, up to 32, where each entry is a running total of
     * per-element packed longs, so out[i] equals out[i - 1] plus element i's contribution, with
     * wrap-around on overflow. The branch for each step comes from state minus a constant, and
     * only branch 2 reads the input value directly. A null array gives an empty result.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int key = Integer.reverseBytes(state) ^ 0x2506a0b5;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            // Subtraction binds before &, so branch is (state - constant) & 3, a value in 0..3.
            int branch = state - 621191349 & 3;
            int t;
            if (branch != 0) {
                int u;
                if (branch != 1) {
                    if (branch == 2) {
                        t = key + (((0x2506a0b5 | state) ^ 0xb1) - (value + 621191349));
                    } else {
                        u = (0x2506a0b5 | state) ^ 0x91;
                        t = key - u;
                    }
                } else {
                    u = ((key | state) ^ key & 0x2eb) - (key ^ state);
                    t = key - u;
                }
            } else {
                t = key + (state + key);
            }
            int step = t - Integer.rotateLeft(state, state & 0x1f);
            state += step + step;
            int folded = step ^ step - step;
            key = folded + (folded ^ 0x2506a0b5);
            // The high half comes from the mixed int and the low half from the constant masked
            // unsigned. The sum stays in total, so the next element's entry builds on it.
            total += (long) (Integer.rotateLeft(621191349, 24) + key ^ state) << 32 ^ 621191349 & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Mixes the caller's key with seed into x, then runs one block of acc and mix updates for each
     * position in the first 64 characters. Each block makes two passes before acc is refolded. A
     * null string is handled as empty, so the loop is skipped and the result comes from key and
     * seed alone.
     */
    public int mixString(String s, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int acc = 621191730;
        int mix = bitCount ^ 0x2506a232;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            s.charAt(limit - 1 - pos);
            int rounds = 2;
            do {
                // seed * x can wrap, so the test compares the wrapped product. x does not change
                // inside this loop, so every pass at every position takes the same branch.
                if (seed * x < x) {
                    acc ^= mix * x - acc * x;
                } else {
                    mix -= (Integer.bitCount(x) ^ x) - (x - acc);
                }
            } while (--rounds > 0);
            int t = (acc & 0xb6 ^ (acc | acc)) + (mix >> (mix & 0x1f));
            // The unsigned shift distance is the low five bits of seed, 0..31.
            acc = t + (t >>> (seed & 0x1f));
        }
        return Integer.rotateLeft(acc, 5) + mix ^ x;
    }

    /**
     * Counts up to 32 strings under derived names. Each element is trimmed, with null becoming the
     * empty string, and a hex suffix from the low five bits of a mixed int is appended. The map
     * records how many elements produced each name, in first-seen order. Because the suffix
     * depends on the running state, equal strings at different positions can get different names.
     * Different strings can also meet: "a" with suffix "1f" and "a1" with suffix "f" both give
     * "a1f".
     */
    public Map<String, Integer> countStringArray(String[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 621191825;
        int key = bitCount ^ 0x2506a291;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = arr[idx];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                // A null element hashes as 0 here, while its name below uses the empty string.
                hash = s.hashCode();
            }
            int t = acc ^ this.seed;
            int rounds = 4;
            // Four passes. The test compares (t | rounds) ^ (t & 0x306) with key, so the pass
            // number itself enters the decision.
            do {
                if (((t | rounds) ^ t & 0x306) >= key) {
                    key -= t << (t & 0x1f);
                } else {
                    t += key ^ state;
                }
            } while (--rounds > 0);
            int base = this.seed;
            state = (t | base) ^ t & 0x3c3;
            // Addition binds before &, so branch is (seed + key) & 3. Branch 0 updates t, branches
            // 1 and 2 update state from different bits of hash, and branch 3 updates key.
            int branch = base + key & 3;
            int total = 1;
            if (branch != 0) {
                int u;
                if (branch != 1) {
                    if (branch != 2) {
                        key -= ((t | hash) ^ t & 9) - Integer.rotateLeft(state, t & 0x1f);
                    } else {
                        u = key * t ^ (Integer.highestOneBit(hash) ^ key);
                        state = u ^ state;
                    }
                } else {
                    u = (Integer.lowestOneBit(hash) ^ state) - (state ^ hash);
                    state = u ^ state;
                }
            } else {
                t += (t | state) ^ t & 0x1fb ^ key >>> (hash & 0x1f);
            }
            acc = t - (hash + key) * 915;
            String raw = arr[idx];
            // The suffix is a value 0..31 printed without padding, so it has one hex digit for
            // 0..15 (10 gives "a") and two for 16..31 (26 gives "1a").
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - key ^ state) & 0x1f);
            Integer prev = counts.get(name);
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            // put on an existing name replaces its count but keeps its first insertion position in
            // the LinkedHashMap.
            counts.put(name, total);
        }
        return counts;
    }

    /**
     * Follows the same plan as mixPair with different steps. a, b and seed are mixed into k, m and
     * acc, then the gcd of |a| + (m & 0xff) + 1 and |b| + (k & 0xff) + 1 is XORed with a folded
     * int. The first test compares a constant XOR a with base rotated right by its own low five
     * bits and chooses how x and y start.
     */
    public long pairHash(int a, int b) {
        int base = a ^ b ^ this.seed;
        Integer.reverse(base);
        // The rotation distance is base's low five bits: a base ending in binary 00101 rotates
        // right by 5.
        int rotated = Integer.rotateRight(base, base & 0x1f);
        int x = base + (base >> 14);
        int y;
        if ((0x2506a02e ^ a) >= rotated) {
            x = rotated << 14;
            y = Integer.lowestOneBit(rotated) ^ 0x2506a02e;
        } else {
            y = x * 621191214 ^ 621191214 + x;
        }
        int k = 621191214 - y;
        int m = x + (k + a) * 35;
        int n = rotated + (Integer.reverse(m) ^ m);
        int acc = n ^ (Integer.rotateLeft(k, n & 0x1f) ^ (Integer.bitCount(a) ^ k));
        int rounds = 2;
        // Two passes; the test compares the wrapped product m * seed with acc.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int state = this.seed;
            if (m * state != acc) {
                acc += k - k + ((acc | acc) ^ acc & 0x389);
            } else {
                acc ^= Integer.rotateLeft(k, state & 0x1f);
            }
            rounds = next;
        }
        long p = Math.abs((long) a) + (m & 0xff) + 1L;
        long q = Math.abs((long) b) + (k & 0xff) + 1L;
        // Euclid's algorithm on the derived pair, folded with the mixed state
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Addition binds before ^, so the fold is m ^ (rotateLeft(k, 13) + acc),
                // sign-extended before the XOR with the gcd.
                return prev ^ (m ^ Integer.rotateLeft(k, 13) + acc);
            }
            q = prev % p;
        }
    }

    /**
     * Maps up to 32 bytes to as many output bytes. Each output is the low 8 bits of a mixed int,
     * and x, mix and acc carry from one byte to the next, so changing one input byte can change
     * every output byte after it. The caller's key enters only through x = key ^ seed. A null
     * array yields an empty array.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int reverse = Integer.reverse(x);
        int acc = 621191167;
        int mix = reverse ^ 0x25069fff;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            // Bytes are signed, so value runs from -128 to 127 and is sign-extended in value &
            // 0x1f and t * value; byte 0xF0 acts as -16.
            byte value = data[idx];
            // >>> binds before &, so branch is (mix >>> (x & 0x1f)) & 3.
            int branch = mix >>> (x & 0x1f) & 3;
            int t;
            if (branch != 0) {
                int u;
                if (branch != 1) {
                    if (branch == 2) {
                        t = mix + Integer.rotateLeft(mix, value & 0x1f);
                    } else {
                        u = branch != 3 ? Integer.reverse(this.seed) ^ mix
                                : Integer.rotateLeft(acc, this.seed & 0x1f) - (this.seed ^ acc);
                        t = mix ^ u;
                    }
                } else {
                    mix -= this.seed;
                    u = Integer.rotateRight(acc, acc & 0x1f);
                    t = mix ^ u;
                }
            } else {
                t = Integer.reverse(this.seed) ^ x;
            }
            if ((Integer.bitCount(acc) ^ acc) == t) {
                acc -= t * value;
                x -= (t | x) ^ t & 0x273;
            } else {
                t += acc - this.seed + (acc + t);
            }
            int state = this.seed;
            int v = t * value ^ x - state;
            mix = v + ((acc + state) * 985 - (x + v));
            acc = mix * state - ((x >> (x & 0x1f)) - ((state | x) ^ x & 0xfd));
            // The cast keeps only the low 8 bits, so an int of 0x1FF becomes (byte) -1.
            out[idx] = (byte) (Integer.rotateLeft(acc, 5) - mix ^ x);
        }
        return out;
    }

    /**
     * Computes one mixed int per input element, up to 32, and returns them sorted ascending, or
     * descending when the flag is set. The output holds the mixed values rather than the inputs,
     * and its length is the capped count. Each value depends on the state left by earlier
     * elements, so reordering the input can change which values come out, not only their order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 621191073;
        int key = bitCount ^ 0x25069fa1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            state -= acc + value;
            int t = acc + (key - acc + (state + acc));
            key ^= (key + key) * 101 + (t + key);
            // Compares the rotated key with 6; the rotation distance is value's low five bits.
            if (Integer.rotateLeft(key, value & 0x1f) == 6) {
                key = key - state + ((value | t) ^ t & 0x7f);
            } else {
                int base = this.seed;
                state ^= (state ^ base) + ((base | state) ^ state & 0x1ce);
            }
            // Four passes, each mixing round and its bit-reversed form into t.
            for (int round = 0; round < 4; round++) {
                key -= state - this.seed + (t - state);
                t ^= t - round - (Integer.reverse(round) ^ t);
            }
            acc = t ^ state + key - t * state;
            out[idx] = Integer.rotateLeft(acc, 6) ^ state ^ key;
        }

        // selection sort
        for (int i = 0; i < count; i++) {
            // Each pass finds the smallest element of out[i..count-1], or the largest when
            // descending, and swaps it into position i. With at most 32 elements this takes at
            // most 32 × 31 / 2 = 496 comparisons.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison keeps the first of equal candidates; when best stays at i
                // the swap exchanges out[i] with itself.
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
     * Scans up to 64 characters from last to first and adds weights of 1 to 4 into six buckets
     * chosen from the mixed state. A null string gives six zeros.
     */
    public int[] histogramSix(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 621191249;
        int key = reverseBytes ^ 0x2506a051;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            // Rotating key right by its own low five bits and comparing with acc chooses whether
            // state or key absorbs the character.
            if (Integer.rotateRight(key, key & 0x1f) >= acc) {
                int t = acc - (Integer.lowestOneBit(ch) ^ state);
                state += Integer.rotateLeft(state, t & 0x1f) + (t & 0x61 ^ (t | key));
            } else {
                key = ((acc | ch) ^ acc & 0x2de) + (state + ch) * 847;
            }
            int t = key * key ^ (key ^ ch);
            key ^= key - state;
            acc = t * ch + Integer.rotateLeft(state, ch & 0x1f);
            state -= (state | state) ^ state & 0xe1;
            // + binds before ^, so the bucket value is (rotateLeft(acc, 23) + key) ^ state; a
            // value that masks to 20 lands in bucket 20 % 6 = 2.
            buckets[((Integer.rotateLeft(acc, 23) + key ^ state) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines x, y and seed into one int through a key from the bit-reversed base, a three-pass
     * loop on acc and a final shift-and-rotate fold. Swapping x and y keeps base the same but can
     * change the result, because x is also used alone: in u, through its lowest set bit in acc,
     * and as the final right-shift distance.
     */
    public int mixInts(int x, int y) {
        int base = y ^ x ^ seed;
        int key = Integer.reverse(base) ^ 0x2506a27c;
        int t = key ^ key - seed + base * key;
        int u = t - ((t | x) ^ t & 0x2de ^ (0x2506a27c | t));
        int acc = 621191804 + (Integer.lowestOneBit(x) ^ 0x2506a27c);
        int rounds = 3;
        // Three passes with next at 2, 1 and 0, so base is shifted by those amounts in the test.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (base >>> (next & 0x1f) == 17) {
                acc += u * u;
            } else {
                acc = (acc + u) * 273 + base * acc;
            }
            rounds = next;
        }
        int v = Integer.rotateLeft(base, seed & 0x1f) ^ u;
        // Shifts bind before +, and + before ^, so the result is ((v >> (x & 0x1f)) + (acc << (v &
        // 0x1f))) ^ (rotateLeft(acc, 21) + v).
        return (v >> (x & 0x1f)) + (acc << (v & 0x1f)) ^ Integer.rotateLeft(acc, 21) + v;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, row by row and left to right, into a packed long
     * with a mixed int in the high half and acc in the low half. Null rows are skipped, and
     * entries past the first 16 of a row are ignored, so a 3 × 20 matrix reads 48 values. A null
     * or empty matrix returns a value from seed alone.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 621191232;
        int key = reverse ^ 0x2506a040;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    // rows[r][c] reads the same element as row[c]; c stays below colCount, so it
                    // is within bounds.
                    int value = rows[r][c];
                    int shift = value & 0x1f;
                    int t = (acc ^ acc >> shift) - (key - value);
                    int base = this.seed;
                    // branch comes from the low two bits of state ^ seed. Branch 0 folds value
                    // into t, 1 adds a key multiple to t, 2 rebuilds state, and 3 rebuilds t from
                    // state and key.
                    int branch = (state ^ base) & 3;
                    if (branch != 0) {
                        int u;
                        if (branch != 1) {
                            if (branch == 2) {
                                state = Integer.rotateRight(state, shift) ^ ((key | t) ^ key & 0x371);
                            } else {
                                t = state + key;
                                u = base * key;
                                t += u;
                            }
                        } else {
                            u = (key + key) * 217;
                            t += u;
                        }
                    } else {
                        t ^= (t + value) * 951 - ((key | t) ^ key & 0x1fb);
                    }
                    acc = t - this.seed * key;
                    key += (value | key) ^ key & 0x34e;
                    int rounds = 4;
                    // Four passes over key, choosing the update each time by comparing key with
                    // state - state.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (state - state != key) {
                            key ^= ((this.seed | key) ^ key & 0x25) - Integer.rotateRight(key, shift);
                        } else {
                            key -= (this.seed | key) ^ key & 0x264;
                        }
                        rounds = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads up to the first 64 characters in forward order, unlike the reverse-scanning
     * histograms, and adds weights of 1 to 4 into eight buckets. A null string gives eight zeros.
     */
    public int[] histogramEight(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 621191503;
        int key = reverseBytes ^ 0x2506a14f;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            int t = key + (acc >>> (key & 0x1f) ^ this.seed * acc);
            int u = state ^ (t + ch ^ acc * ch);
            // The bit-reversed acc XOR u is compared with u to choose how state absorbs u.
            if ((Integer.reverse(acc) ^ u) <= u) {
                t = (acc ^ u) - (acc + acc) * 405;
                state = u ^ (Integer.highestOneBit(this.seed) ^ t);
            } else {
                // ch is widened to int, so reverseBytes moves its byte to the top: 'A' (0x41)
                // becomes 0x41000000.
                state = u + (Integer.reverseBytes(ch) ^ acc);
            }
            acc -= Integer.rotateLeft(state, t & 0x1f) + ((t | t) ^ t & 0x26f);
            key = t + (state + acc - (state + t));
            // With % 8 the bucket is the low three bits of the masked value, so 13 goes to bucket
            // 5.
            buckets[((Integer.rotateLeft(acc, 9) - key ^ state) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a new map whose keys are prefix, then the original key, then a hex tag from the
     * running state, and whose values are String.valueOf of the original values; the input map is
     * only read. Entries are visited in the input map's iteration order, and the result keeps that
     * order. A null map returns an empty map, a null prefix counts as empty, and null keys or
     * values become the text "null". If two entries produce the same new key, the later value
     * replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 621191746;
        int key = reverseBytes ^ 0x2506a242;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int t = key + ((Integer.lowestOneBit(key) ^ acc) + (acc ^ hashCode));
            int u = acc + ((state + acc) * 135 ^ (Integer.reverseBytes(acc) ^ t));
            int base = this.seed;
            key = t ^ u - base;
            if (((key | hashCode) ^ key & 0x39) > state) {
                u = state - base ^ state * hashCode;
            } else {
                key ^= Integer.reverseBytes(state);
            }
            acc = u + (Integer.bitCount(hashCode) ^ key);
            state -= (state + state) * 827;
            int branch = (acc ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key = this.seed * key - Integer.rotateRight(key, state & 0x1f);
                } else {
                    state ^= hashCode * acc;
                }
            } else {
                key += acc - state ^ this.seed * acc;
            }
            // Integer.toHexString prints the unsigned bits without padding, so a negative tag
            // gives eight digits (-1 gives "ffffffff") and a small one fewer (10 gives "a").
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Assigns each of up to 32 values to one of 14 groups, 0 to 13, chosen from the mixed state.
     * It stores value ^ key, using key as updated for that element, in that group's list. Groups
     * appear in the LinkedHashMap in the order they were first reached, and each list keeps input
     * order. Groups that are never reached are absent, not mapped to empty lists.
     */
    public Map<Integer, List<Integer>> groupHashed(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 621191420;
        int key = reverseBytes ^ 0x2506a0fc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rotateRight = Integer.rotateRight(key, value & 0x1f);
            int base = this.seed;
            int t = rotateRight - acc * base;
            int u = t - (Integer.reverseBytes(base) ^ t ^ (key + value) * 705);
            key ^= (key | value) ^ key & 0x14c;
            state -= this.seed * key + ((u | state) ^ u & 0x2d6);
            for (int round = 0; round < 4; round++) {
                if ((this.seed ^ u) == 26) {
                    u -= u - key;
                } else {
                    u = (state | state) ^ state & 0xd9;
                }
            }
            acc = ((state | u) ^ state & 0x3c0) + ((key | value) ^ key & 0x2c8) + u;
            // The mask clears the sign bit, so % 14 gives 0..13; a masked value of 30 goes to
            // group 2.
            int group = ((Integer.rotateLeft(acc, 5) + key ^ state) & 0x7fffffff) % 14;
            List<Integer> bucket = groups.get(group);
            // A group's list is created on its first use, so each group key holds at least one
            // value.
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(group, bucket);
            }
            // The stored number is the input XOR key, not the input itself.
            bucket.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Splits the capped prefix, read from last to first, like the other chunkers: characters are
     * appended, and a piece is closed when the low three bits of the mixed word are all zero.
     * Joined pieces give the prefix reversed, and null or empty input gives an empty array.
     */
    public String[] splitSequences(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 621191063;
        int key = reverseBytes ^ 0x25069f97;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            int rounds = 4;
            // Four passes with next at 3, 2, 1 and 0. The test key - seed <= key uses wrapped
            // subtraction, so it is not equivalent to seed >= 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (key - this.seed <= key) {
                    state ^= Integer.highestOneBit(ch) ^ acc;
                } else {
                    acc ^= acc - next;
                }
                rounds = next;
            }
            int base = this.seed;
            int t = acc ^ (acc ^ base) + (key + ch) * 329;
            acc = t ^ state + t;
            state = acc - key ^ acc * acc;
            int u = key - (((state | state) ^ state & 0x115) + (base + acc) * 551);
            key = u ^ u;
            buf.append(ch);
            // + binds before ^, and & 7 requires bits 0, 1 and 2 of (rotateLeft(acc, 28) + key) ^
            // state to be zero for a cut.
            if (((Integer.rotateLeft(acc, 28) + key ^ state) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a copy of up to 32 doubles. Each is multiplied by a factor from 1 to 128 and divided
     * by |acc| + 1, where acc is mixed from the low 32 bits of the value's bit pattern and from
     * earlier elements. Factor and divisor are both positive, so each output keeps its input's
     * sign: NaN stays NaN, infinities stay infinite and zeros stay zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x2506a1a3;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // doubleToLongBits gives the IEEE 754 bit pattern, and the int cast keeps its low 32
            // bits, which are all zero for 1.0 (0x3FF0000000000000).
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int rounds = 1;
            // Runs once with next = 0, so the test asks whether the wrapped square of state is
            // negative.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state * state < next) {
                    acc = acc + 621191587 ^ (acc ^ state);
                }
                rounds = next;
            }
            state ^= acc >>> 3;
            int t = acc - (Integer.bitCount(bits) ^ acc ^ state * bits);
            int u = t ^ (t ^ state);
            acc = u ^ (u ^ u);
            // The mask gives 0..127, so the factor is 1.0 to 128.0. acc is cast to double before
            // Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather than a negative int, and
            // the divisor is always at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(621191587, 14) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Folds a, b and seed into one int without loops: base feeds t and u, u chooses one of two
     * formulas for v, and z comes from a constant shifted by a's low five bits. z depends only on
     * a and seed, so a's low bits enter both through base and through the shift distance.
     */
    public int mixTwo(int a, int b) {
        int base = b ^ a ^ this.seed;
        int key = Integer.reverse(base) ^ 0x2506a1d4;
        int state = this.seed;
        int t = base ^ 621191636 + state + (key ^ state);
        int u = t ^ (t ^ state) - (t ^ a);
        // state + u can wrap, so the choice follows the wrapped sum.
        int v = state + u <= 7 ? u + (Integer.rotateLeft(u, key & 0x1f) ^ Integer.rotateRight(u, u & 0x1f))
                : u ^ (Integer.bitCount(u) ^ u ^ u * 881);
        int shift = a & 0x1f;
        int w = 621191636 >> shift;
        int z = w + (Integer.rotateRight(621191636, shift) - (Integer.bitCount(this.seed) ^ w));
        // ^ is associative, so the constant, v and z combine in any grouping.
        return Integer.rotateLeft(621191636, 10) ^ v ^ z;
    }

    /**
     * Like hashMatrix, folds up to 16 capped rows into a packed long, but reads each row from its
     * last capped column back to its first. Null rows are skipped.
     */
    public long hashRows(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 621191404;
        int key = reverseBytes ^ 0x2506a0ec;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    // For a row of 20 ints colCount is 16, so c = 0 reads index 15 and c = 15
                    // reads index 0.
                    int value = rows[r][colCount - 1 - c];
                    // branch comes from the highest set bit of key XOR state. Branches 1 and 3
                    // update acc, branch 2 adds value's bit count into key, and branch 0 subtracts
                    // a rotated state from key.
                    int branch = (Integer.highestOneBit(key) ^ state) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                acc += state - acc - (value ^ key);
                            } else {
                                key += Integer.bitCount(value) ^ acc;
                            }
                        } else {
                            acc ^= acc * acc;
                        }
                    } else {
                        key -= Integer.rotateLeft(state, key & 0x1f) + (this.seed ^ acc);
                    }
                    state -= Integer.lowestOneBit(key) ^ acc;
                    int t = acc - Integer.rotateLeft(state, acc & 0x1f);
                    acc = t + (t << (t & 0x1f));
                    // Three passes; + binds before ^, so key ^ (rotateRight(acc, seed & 0x1f) +
                    // ((key | acc) ^ (key & 0x21a))) comes first and the seed-and-acc multiple is
                    // added to that.
                    for (int round = 0; round < 3; round++) {
                        key = (key ^ Integer.rotateRight(acc, this.seed & 0x1f) + ((key | acc) ^ key & 0x21a)) + (this.seed + acc) * 59;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Follows the same contract as sortInts with a different mixing chain: up to 32 mixed values,
     * sorted ascending or descending by selection sort, returned in a new array of the capped
     * length.
     */
    public int[] sortIntsOrder(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 621191010;
        int key = bitCount ^ 0x25069f62;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            state ^= state + state - (acc >>> (key & 0x1f));
            int t = this.seed * acc;
            for (int round = 0; round < 4; round++) {
                if ((acc + state) * 163 > acc) {
                    state = t >>> (t & 0x1f);
                } else {
                    state += state * t;
                }
            }
            // >>= is an arithmetic shift that keeps the sign: acc = -8 with a shift of 1 becomes
            // -4.
            acc >>= value & 0x1f;
            int rounds = 2;
            // Two passes with next at 1 and then 0; the test compares the wrapped product t * next
            // with t.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (t * next < t) {
                    acc -= (this.seed + state) * 137;
                } else {
                    state = Integer.rotateLeft(acc, t & 0x1f) - (acc - acc);
                }
                rounds = next;
            }
            key = t ^ value + state - ((this.seed | t) ^ t & 0x267);
            out[idx] = Integer.rotateLeft(acc, 12) + key ^ state;
        }

        // selection sort
        for (int i = 0; i < count; i++) {
            // Selection sort as in sortInts: the smallest or largest remaining value moves to
            // position i on each pass.
            int best = i;
            for (int j = i + 1; j < count; j++) {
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
     * Maps up to 32 input bytes to output bytes through x, mix and acc, which carry from one byte
     * to the next. The caller's key enters through x = key ^ seed. A null array gives an empty
     * result.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int acc = 621191438;
        int mix = bitCount ^ 0x2506a10e;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte value = data[idx];
            // Grouping gives ((x | mix) ^ (x & 0x110)) & 3. Branch 0 updates acc, 1 resets mix
            // from a rotated x, 2 subtracts a value-dependent term from x, and 3 adds an acc
            // multiple to mix.
            int branch = ((x | mix) ^ x & 0x110) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += (acc + acc) * 931;
                    } else {
                        x -= (acc | value) ^ acc & 0x163;
                    }
                } else {
                    mix = Integer.rotateLeft(x, acc & 0x1f);
                }
            } else {
                acc += Integer.rotateLeft(acc, seed & 0x1f) + (Integer.highestOneBit(seed) ^ mix);
            }
            int t = acc ^ mix - mix;
            mix = mix + ((x << (x & 0x1f)) + (mix >>> (value & 0x1f))) ^ (x ^ t) - (t - value);
            x -= mix >> (t & 0x1f);
            acc = t - (mix + t - (mix >>> (mix & 0x1f)));
            // x + x can wrap, so a large positive x can fail this test.
            if (x + x >= 23) {
                mix = mix - (mix - acc) ^ (value ^ x);
            } else {
                x -= value + acc;
            }
            // The cast keeps the low 8 bits of (rotateLeft(acc, 24) - mix) ^ x.
            out[idx] = (byte) (Integer.rotateLeft(acc, 24) - mix ^ x);
        }
        return out;
    }

    /**
     * Returns one mixed int per input element, up to 32, in input order and unsorted. Each output
     * depends on its element and on the state left by all earlier ones. A null array gives an
     * empty result.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 621191722;
        int key = reverseBytes ^ 0x2506a22a;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int t = key - ((key | value) ^ key & 0x14b);
            state = (state ^ (acc + acc) * 781) * acc;
            int base = this.seed;
            key = t + ((state >> (t & 0x1f)) + (acc + base));
            // acc * seed is a wrapped product, so the test is not the same as seed >= 1.
            if (acc * base >= acc) {
                acc = ((key + state) * 507 + state * value) * base - (Integer.reverseBytes(value) ^ state);
            } else {
                state = key ^ key;
            }
            // Subtraction binds before ^: (rotateLeft(acc, 3) - key) ^ state.
            out[idx] = Integer.rotateLeft(acc, 3) - key ^ state;
        }
        return out;
    }

    /**
     * Passes value through a new HashMixer10's scramble, then mixes the scrambled int with seed.
     * The scrambled value feeds both the key word and a multiplier in t.
     */
    public int hashInt(int value) {
        int scrambled = new HashMixer10().scramble(value);
        int x = seed ^ scrambled;
        int y = Integer.reverse(x) ^ 0x2506a014;
        int rounds = 3;
        // The do-while runs with rounds at 3, 2 and 1, each of which meets rounds >= 0, so x is
        // reduced three times by the constant shifted right by seed's low five bits.
        do {
            if (rounds >= 0) {
                x -= 621191188 >>> (seed & 0x1f);
            } else {
                y ^= seed;
            }
        } while (--rounds > 0);
        int t = 621191188 - y - (x ^ ((y | scrambled) ^ y & 0x2cb ^ (Integer.reverseBytes(621191188) ^ 0x2506a014))) * scrambled;
        int u = t - (seed + t);
        return Integer.rotateLeft(621191188, 21) + (y + (t << (y & 0x1f))) ^ u;
    }

    /**
     * Mixes base with seed into x, then updates x, mix and acc once for each position in the first
     * 64 characters. A null input is handled as empty, so the result then comes from base and seed
     * alone.
     */
    public int hashTextMix(String input, int base) {
        int x = base ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 621191482;
        int mix = reverseBytes ^ 0x2506a13a;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            input.charAt(pos);
            int t = x - ((mix ^ acc) + (mix + mix));
            mix -= acc ^ acc;
            // Comparing mix - acc with t chooses between a rotate-based update of both x and mix
            // and a simpler update of x alone.
            if (mix - acc == t) {
                x = t ^ (t - acc ^ mix >>> (t & 0x1f));
                mix = (mix + acc) * 65 ^ Integer.rotateRight(acc, x & 0x1f);
            } else {
                x = t - ((Integer.highestOneBit(acc) ^ mix) + seed * acc);
            }
            // seed * acc wraps; XORing it into acc links each position's state to the next.
            acc ^= seed * acc;
        }
        return Integer.rotateLeft(acc, 9) + mix ^ x;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list and 100
     * gives 64. count also enters the starting key through seed ^ count, so the first entries for
     * count 3 and for count 4 can differ.
     */
    public List<Long> generateLongs(int count) {
        int reverseBytes = Integer.reverseBytes(seed ^ count);
        int acc = 621191339;
        int key = reverseBytes ^ 0x2506a0ab;
        List<Long> out = new ArrayList<>();
        // Clamping to 0..64 bounds the list length whatever int the caller passes.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int t = key ^ idx;
            acc = acc + seed + t ^ ((t | idx) ^ t & 0x156);
            for (int round = 0; round < 4; round++) {
                int u = seed + acc;
                key = u - (acc + u);
            }
            // Subtraction binds before ^, so the high half is t ^ (rotateLeft(acc, 6) - key), and
            // acc fills the low half unsigned.
            out.add(Long.valueOf((long) (t ^ Integer.rotateLeft(acc, 6) - key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the capped prefix, read last to first, into pieces like the other chunkers. Joining
     * the pieces gives the prefix reversed, and null or empty input gives an empty array.
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 621191545;
        int key = reverseBytes ^ 0x2506a179;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            int t = state + (key - acc);
            for (int round = 0; round < 4; round++) {
                Integer.highestOneBit(t);
            }
            int u = (this.seed | key) ^ key & 0x11d;
            state = t + ((key + u) * 469 - (key ^ key));
            acc = u + (u ^ ch);
            buf.append(ch);
            // Only bit 1 is tested (mask 2), so a cut needs just that one bit of (rotateLeft(acc,
            // 23) ^ state ^ key) to be zero.
            if (((Integer.rotateLeft(acc, 23) ^ state ^ key) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads up to the first 64 characters in forward order and adds weights of 1 to 4 into eight
     * buckets chosen from acc, key and state. A null string gives eight zeros.
     */
    public int[] histogramEightChars(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 621190892;
        int key = bitCount ^ 0x25069eec;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            int base = this.seed;
            int t = key ^ acc - base;
            // Branch 0 subtracts state ^ t from acc, branch 1 subtracts t shifted left by acc's
            // low bits, and branches 2 and 3 both adjust t instead.
            int branch = (Integer.lowestOneBit(base) ^ t) & 3;
            int u;
            if (branch != 0) {
                if (branch != 1) {
                    t -= (Integer.reverse(acc) ^ acc) + (Integer.reverseBytes(t) ^ acc);
                } else {
                    u = t << (acc & 0x1f);
                    acc -= u;
                }
            } else {
                u = state ^ t;
                acc -= u;
            }
            // ch * t is an int product that may wrap, and reverseBytes(ch) moves the character's
            // byte to the top of the word.
            state = (state ^ (ch * t ^ (Integer.reverseBytes(ch) ^ acc))) + (acc - t);
            key = Integer.rotateRight(t, state & 0x1f) ^ t - t;
            // With % 8 the bucket is the low three bits of the masked value.
            buckets[((Integer.rotateLeft(acc, 3) + key ^ state) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * A third gcd-based pair hash. An initial test picks one of two formulas for x, then acc and
     * key are mixed over two passes. The gcd of |a| + (mix & 0xff) + 1 and |b| + (key & 0xff) + 1
     * is XORed with a folded int.
     */
    public long gcdCombine(int a, int b) {
        int base = a ^ b ^ this.seed;
        int x;
        // The bit-reversed base, XORed and offset by constants, is compared with a itself, so the
        // same base can take either path depending on a.
        if ((Integer.reverse(base) ^ 0x2506a0d7) - 621191383 >= a) {
            x = base + ((this.seed | 0x2506a0d7) ^ 0x44) ^ (Integer.bitCount(621191383) ^ 0x2506a0d7);
        } else {
            x = base + (base * a + (base + a));
        }
        // >> is arithmetic, so a negative x stays negative; the distance is a's low five bits.
        int shifted = x >> (a & 0x1f);
        int state = this.seed;
        int t = shifted ^ 621191383 + state + (state ^ x);
        int acc = (t + t) * 655;
        int key = 621191383 - ((acc ^ 0x2506a0d7) + (Integer.bitCount(acc) ^ 0x2506a0d7));
        int rounds = 2;
        // Two passes. key does not change inside this loop, so both passes take the same branch.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (key >> (this.seed & 0x1f) > key) {
                acc += Integer.reverse(acc) ^ key;
            } else {
                acc ^= x - key;
            }
            rounds = next;
        }
        int mix = x + (x * acc ^ x * key);
        long p = Math.abs((long) a) + (mix & 0xff) + 1L;
        long q = Math.abs((long) b) + (key & 0xff) + 1L;
        // Euclid's algorithm on the derived pair, folded with the mixed state
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Addition binds before ^: mix ^ (rotateLeft(key, 14) + acc), sign-extended before
                // the XOR with the gcd.
                return prev ^ (mix ^ Integer.rotateLeft(key, 14) + acc);
            }
            q = prev % p;
        }
    }

    /**
     * Generates up to 64 longs, with count clamped to 0..64, from x and y, which are rebuilt at
     * each step from the previous x and the index. The low 32 bits of every entry are the same
     * constant masked unsigned, so entries differ only in their high halves.
     */
    public List<Long> generateLongSequence(int count) {
        int x = seed ^ count;
        int y = Integer.bitCount(x) ^ 0x2506a0dd;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list; count above 64 gives 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int t = y - (((y | idx) ^ y & 0x296) - (x - 621191389));
            int u;
            // (constant + idx) * 133 wraps, so the comparison with t follows the wrapped product.
            if ((621191389 + idx) * 133 >= t) {
                t ^= Integer.highestOneBit(621191389);
                u = t * x;
            } else {
                u = 621191389 - t;
            }
            int v = x - u;
            x = ((621191389 << (v & 0x1f) ^ 621191389 * v ^ t) + 621191389) * 271;
            y = x ^ idx;
            // Three passes; x * y == y holds when the wrapped product equals y, for example when x
            // is 1 or y is 0.
            for (int round = 0; round < 3; round++) {
                if (x * y == y) {
                    x += Integer.rotateRight(y, seed & 0x1f);
                } else {
                    y ^= 621191389 + x;
                }
            }
            // + binds before ^ and ^ before the cast: the high half is (rotateLeft(constant, 10) -
            // y) ^ x.
            out.add(Long.valueOf((long) (Integer.rotateLeft(621191389, 10) - y ^ x) << 32 ^ 621191389 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Follows the same contract as scaleDoubles, but the divisor is |key| + 1 and the branch comes
     * from the bit-reversed state XOR t. Signs, zeros, NaN and infinities carry through unchanged
     * in kind.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 621191583;
        int key = reverseBytes ^ 0x2506a19f;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = key ^ (state ^ key) + (this.seed ^ state);
            // Branch 0 and branch 1 each rebuild acc, branch 2 resets t from seed and state, and
            // branch 3 subtracts a seed-based term from t.
            int branch = (Integer.reverse(state) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t -= (Integer.reverse(this.seed) ^ state) - (state >>> (this.seed & 0x1f));
                    } else {
                        t = (this.seed + state) * 563;
                    }
                } else {
                    acc = acc - this.seed ^ (t + acc) * 799;
                }
            } else {
                acc = acc + state ^ (Integer.bitCount(this.seed) ^ state);
            }
            acc -= (state + state) * 599;
            key = t + ((bits + acc) * 913 ^ ((state | state) ^ state & 0x5e)) - (Integer.highestOneBit(this.seed) ^ acc);
            int base = this.seed;
            state -= acc + base - (base + acc) * 241;
            // The factor is 1.0 to 128.0; key is cast to double before Math.abs, so the divisor is
            // at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 27) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Folds a, b and seed through a two-element parts array, then runs three passes that update w
     * and v before returning a rotated fold of z, w and v.
     */
    public int combineInts(int a, int b) {
        int[] parts = new int[2];
        int base = b ^ a ^ this.seed;
        int bitCount = Integer.bitCount(base);
        int acc = 621191148;
        int key = bitCount ^ 0x25069fec;
        int t = base + (base - a + (base + a));
        parts[0] = (this.seed | t) ^ t & 0x2f3;
        parts[1] = 621191148 >> (key & 0x1f);
        // acc is assigned afresh on each pass, so it leaves the loop computed from parts[1].
        for (int idx = 0; idx < 2; idx++) {
            acc = (Integer.highestOneBit(t) ^ t) - (key - parts[idx]);
        }
        int u = Integer.highestOneBit(this.seed) ^ key;
        int state = this.seed;
        int v = t - (u - ((key | state) ^ key & 0x1c6));
        int w = key - (acc + key);
        int z = acc + ((Integer.bitCount(state) ^ acc) - Integer.rotateRight(acc, w & 0x1f));
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Returns after three passes. The grouping is (rotateLeft((z + w) ^ z, 20) + w) ^
                // v.
                return Integer.rotateLeft(z + w ^ z, 20) + w ^ v;
            }
            w ^= z * a ^ (w ^ a);
            v += z >>> (this.seed & 0x1f);
            rounds = next;
        }
    }

    /**
     * Maps up to 32 bytes to output bytes, running two inner passes on mix and acc before each
     * output byte. x, mix and acc carry between bytes, so an input byte affects every output byte
     * after it. A null array gives an empty result.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 621191246;
        int mix = reverseBytes ^ 0x2506a04e;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte value = data[idx];
            int t = x - (x - acc);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= acc ^ mix ^ (Integer.lowestOneBit(value) ^ t);
                // reverseBytes(next) is 0x01000000 on the first pass (next = 1) and 0 on the
                // second.
                acc += acc * acc + (Integer.reverseBytes(next) ^ acc);
                rounds = next;
            }
            // With an arithmetic shift this holds only when t is -2 or less and the shift is
            // nonzero: t = -8 with a shift of 1 gives -4 > -8, while shifting a non-negative t
            // never increases it.
            if (t >> (value & 0x1f) > t) {
                int u = t ^ acc - acc;
                x = u + (acc - mix - (u + mix) * 801);
            } else {
                x = t + acc ^ (Integer.reverse(acc) ^ mix);
            }
            acc = acc + (acc >>> (x & 0x1f)) - value * mix;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 9) + mix) ^ x.
            out[idx] = (byte) (Integer.rotateLeft(acc, 9) + mix ^ x);
        }
        return out;
    }

    /**
     * Follows the same contract as countStringArray with a different mixing chain: up to 32
     * trimmed names with a 0..31 hex suffix, counted in a LinkedHashMap in first-seen order, with
     * null elements named from the empty string.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 621191161;
        int key = reverseBytes ^ 0x25069ff9;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = arr[idx];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int t = acc - (acc + hash);
            state -= key + hash;
            key = ((t | hash) ^ t & 0x29 ^ Integer.rotateLeft(state, this.seed & 0x1f)) + (state - this.seed + (state - t));
            Integer.reverse(hash);
            int shift = hash & 0x1f;
            // state is fixed inside this loop, so t grows by three times seed ^ state, with
            // wrap-around.
            for (int round = 0; round < 3; round++) {
                t += this.seed ^ state;
            }
            acc = t ^ Integer.rotateLeft(state, shift);
            String raw = arr[idx];
            // The suffix is at most "1f" and is added without padding, so different trimmed
            // strings can end up with the same name.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) + key ^ state) & 0x1f);
            Integer prev = counts.get(name);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            counts.put(name, total);
        }
        return counts;
    }

    /**
     * Combines a, b and seed in straight-line steps into w and z, then two passes shift acc right
     * and reset z from w ^ acc before the final fold.
     */
    public int mixShifted(int a, int b) {
        int base = b ^ a ^ this.seed;
        int reverse = Integer.reverse(base);
        int acc = 621191597;
        int state = this.seed;
        int t = reverse ^ 0x2506a1ad ^ base << (state & 0x1f);
        int u = t ^ t + base - (Integer.reverseBytes(state) ^ base);
        int current = this.seed;
        int v = base ^ ((u | current) ^ u & 0x16c);
        int w = v - (v + 621191597) * 575;
        int z = (u + (w * current - Integer.rotateRight(621191597, current & 0x1f)) + w) * 725;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Groupings: rotateLeft(acc, 12) ^ w ^ (z + ((a + w) ^ (z - acc))), with the
                // additions and subtractions binding before each ^.
                return Integer.rotateLeft(acc, 12) ^ w ^ z + (a + w ^ z - acc);
            }
            // Arithmetic shift by a's low five bits: with a = 33 the shift is 1, so acc is halved
            // twice, rounding toward negative infinity.
            acc >>= a & 0x1f;
            z = w ^ acc;
            rounds = next;
        }
    }

    /**
     * Follows the same contract as scaleDoubles with |key| + 1 as the divisor and a branch on t &
     * 3. Each output keeps its input's sign, and a null array gives an empty result.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 621191612;
        int key = reverseBytes ^ 0x2506a1bc;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            key -= key ^ key;
            int t = state ^ key;
            // Branch 1 updates acc. Branches 0, 2 and 3 subtract from key a t that branch 0
            // rebuilds from seed and state and branch 3 resets to acc + acc; branch 2 first resets
            // key to seed + acc and keeps t.
            int branch = t & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch == 1) {
                    acc ^= (key + acc) * 565 + (key + key) * 265;
                } else {
                    if (branch != 2) {
                        t = acc + acc;
                    } else {
                        key = this.seed + acc;
                    }
                    key -= t;
                }
            } else {
                t = ((this.seed | key) ^ key & 0x45) - key * state;
                key -= t;
            }
            acc -= key - key + (acc - acc);
            int shift = key & 0x1f;
            // The low 32 bits of the value's bit pattern enter here, as a multiplier and as a
            // rotation distance.
            state = key * bits + Integer.rotateLeft(state - ((key >>> shift) + (acc ^ bits)), bits & 0x1f)
                    - ((acc << (acc & 0x1f)) - Integer.rotateLeft(acc, shift));
            // Runs once, with next = 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = (acc + acc) * 593;
                acc += (key | next) ^ key & 0x15c;
                rounds = next;
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 16) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Splits the capped prefix, read last to first, into pieces closed when bits 1 and 2 of the
     * mixed word are zero. Joining the pieces gives the prefix reversed, and null or empty input
     * gives an empty array.
     */
    public String[] splitSegments(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 621190983;
        int key = reverseBytes ^ 0x25069f47;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            int t = acc - ((acc >>> (this.seed & 0x1f)) + (key + acc) * 499);
            acc = t - (t + key ^ (Integer.bitCount(t) ^ state));
            key -= acc * key;
            // With wrapping addition key + acc != key holds exactly when acc is not zero.
            if (key + acc != key) {
                int u = acc ^ state;
                acc = u + u;
                state = (state >>> (acc & 0x1f)) + ((key | ch) ^ key & 0x18a);
            } else {
                key ^= Integer.rotateRight(key, state & 0x1f) - (Integer.highestOneBit(key) ^ state);
            }
            buf.append(ch);
            // Mask 6 tests bits 1 and 2 of (rotateLeft(acc, 2) - key) ^ state.
            if (((Integer.rotateLeft(acc, 2) - key ^ state) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups up to 32 values, visited from the last capped element back to the first, into five
     * groups (0 to 4) held in a TreeMap, so the groups iterate in ascending order. Within a list
     * values appear in visiting order, that is reversed input order, each stored as value ^ key.
     */
    public Map<Integer, List<Integer>> groupTreeByFive(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 621191476;
        int key = reverseBytes ^ 0x2506a134;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            // For a 40-element array count is 32, so the visit order is index 31 down to 0 and
            // indexes 32 to 39 are ignored.
            int value = values[count - 1 - idx];
            int t;
            if ((Integer.reverse(this.seed) ^ acc) >= 21) {
                state += state - state;
                t = acc - (key - state);
            } else {
                t = acc ^ (acc * state ^ ((this.seed | key) ^ key & 0x3bf));
            }
            int u = state + (state >>> (value & 0x1f));
            int shift = u & 0x1f;
            int v = t ^ u << shift;
            for (int round = 0; round < 2; round++) {
                v ^= v - v - (this.seed + u) * 481;
            }
            acc = v - ((key | u) ^ key & 0x16b);
            state = u ^ u >>> shift;
            // The mask clears the sign bit, so % 5 gives 0..4; a masked value of 12 goes to group
            // 2.
            int group = ((Integer.rotateLeft(acc, 4) - key ^ state) & 0x7fffffff) % 5;
            List<Integer> bucket = groups.get(group);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(group, bucket);
            }
            // Stores value XOR the key as updated for this element, not the raw value.
            bucket.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Mixes a, b and seed in straight-line steps. One test on u and v chooses whether v and base
     * or only u are remixed before the final fold.
     */
    public int mixWithRotate(int a, int b) {
        int base = a ^ b ^ this.seed;
        int key = Integer.reverse(base) ^ 0x2506a167;
        int t = 621191527 - (Integer.highestOneBit(base) ^ key);
        int u = t + (Integer.reverseBytes(t) ^ t);
        int rotateLeft = Integer.rotateLeft(base, key & 0x1f);
        int state = this.seed;
        int v = key ^ rotateLeft - u * state;
        // & binds before ^, so the test is ((u | v) ^ (u & 0xda)) > 18.
        if (((u | v) ^ u & 0xda) > 18) {
            v = v * u - state * u;
            base ^= v * v - (u ^ u);
        } else {
            u = u + u + (u >> (v & 0x1f));
        }
        int w = v - ((base ^ u) - (u >> (u & 0x1f)));
        // Groupings: (base - (bitCount(u) ^ w ^ ((u + w) * 501))) ^ (rotateLeft(u, 18) - w).
        return base - (Integer.bitCount(u) ^ w ^ (u + w) * 501) ^ Integer.rotateLeft(u, 18) - w;
    }

    /**
     * A fourth gcd-based pair hash. x, y and z are mixed from a, b and seed, and a four-way branch
     * and a test adjust them. The gcd of |a| + (y & 0xff) + 1 and |b| + (w & 0xff) + 1 is XORed
     * with a fold of w, mix and y.
     */
    public long gcdPair(int a, int b) {
        int base = a ^ b ^ this.seed;
        int x = Integer.bitCount(base) ^ 0x2506a02b;
        int y = (Integer.lowestOneBit(a) ^ 0x2506a02b) + (base ^ Integer.bitCount(a));
        int z = 621191211 + ((x << (x & 0x1f)) + (x + y) * 981);
        // branch comes from y rotated right by seed's low five bits. Branches 0, 1 and 2 adjust x
        // in different ways, and branch 3 adjusts z.
        int branch = Integer.rotateRight(y, this.seed & 0x1f) & 3;
        int left;
        int right;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    z ^= z - this.seed;
                } else {
                    x ^= x - y + (Integer.reverse(z) ^ y);
                }
            } else {
                left = Integer.rotateRight(y, a & 0x1f);
                right = z * z;
                x -= left ^ right;
            }
        } else {
            left = z | y;
            right = z & 0x336;
            x -= left ^ right;
        }
        int w = z - (x >> (x & 0x1f));
        int state = this.seed;
        int mix;
        if (((w | state) ^ w & 0xcb) != y) {
            y = (x + x) * 883;
            mix = x - (w << (state & 0x1f));
        } else {
            mix = x + (((y | a) ^ y & 0x3ab) + Integer.rotateRight(x, y & 0x1f));
        }
        // Both operands are at least 1, as in mixPair, so the loop below never divides by zero.
        long p = Math.abs((long) a) + (y & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the derived pair, folded with the mixed state
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // (rotateLeft(w, 12) - mix) ^ y is sign-extended to long before the XOR with the
                // gcd.
                return prev ^ (Integer.rotateLeft(w, 12) - mix ^ y);
            }
            q = prev % p;
        }
    }

    /**
     * Mixes value with seed in straight-line steps into t and u, then folds t, y and u, using u's
     * low five bits as a shift distance.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x2506a1c2;
        int t = 621191618 - ((x + y) * 657 + (621191618 - seed));
        int rounds = 2;
        int u;
        // t and value do not change inside this loop, so both passes compute the same u.
        do {
            u = (t + value) * 713 ^ (Integer.reverse(t) ^ t);
        } while (--rounds > 0);
        int shift = u & 0x1f;
        // The grouping is (rotateLeft((t >>> shift) ^ t, 29) - (y >>> shift)) ^ u.
        return Integer.rotateLeft(t >>> shift ^ t, 29) - (y >>> shift) ^ u;
    }

    /**
     * Scans up to 64 characters from last to first and adds weights of 1 to 4 into twelve buckets
     * chosen from acc, state and key. A null string gives twelve zeros.
     */
    public int[] histogramTwelve(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 621191401;
        int key = bitCount ^ 0x2506a0e9;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            Integer.rotateLeft(key, key & 0x1f);
            for (int round = 0; round < 2; round++) {
                state ^= state ^ key;
            }
            // key is rebuilt from the character: (acc | ch) ^ (acc & 0x200).
            key = (acc | ch) ^ acc & 0x200;
            acc = state - (acc + (Integer.rotateRight(key, this.seed & 0x1f) + Integer.rotateLeft(state, this.seed & 0x1f)));
            int branch = state * key & 3;
            if (branch != 0) {
                int t;
                if (branch != 1) {
                    if (branch != 2) {
                        key += (ch | key) ^ key & 0xa7;
                    } else {
                        t = key >>> (acc & 0x1f);
                        acc -= t;
                    }
                } else {
                    t = (key | key) ^ key & 0x356;
                    acc -= t;
                }
            } else {
                acc += Integer.rotateLeft(key, acc & 0x1f);
            }
            // The mask clears the sign bit, so % 12 gives 0..11; a masked value of 29 goes to
            // bucket 5.
            buckets[((Integer.rotateLeft(acc, 13) ^ state ^ key) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 values, visited from the last capped element to the first, into ten groups
     * (0 to 9) in a TreeMap ordered by group number. Each stored entry is value ^ key.
     */
    public Map<Integer, List<Integer>> groupTreeByTen(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 621191399;
        int key = bitCount ^ 0x2506a0e7;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (; idx < count; idx++) {
            // Indexes count - 1 down to 0, so only the first 32 input elements are visited, in
            // reverse.
            int value = values[count - 1 - idx];
            int t = key * acc - (state + value) * 49;
            state = t - (Integer.rotateLeft(acc, acc & 0x1f) - (Integer.lowestOneBit(t) ^ acc));
            acc = Integer.reverse(value) ^ acc;
            // Branch 0 and branch 3 subtract different terms from acc, branch 1 changes state, and
            // branch 2 sets acc to key.
            int branch = (acc ^ value) & 3;
            int u;
            if (branch != 0) {
                if (branch == 1) {
                    state -= this.seed ^ acc;
                } else if (branch == 2) {
                    acc += key - acc;
                } else {
                    u = (state | value) ^ state & 0x98;
                    acc -= u;
                }
            } else {
                u = (key ^ acc) + (this.seed ^ key);
                acc -= u;
            }
            // (rotateLeft(acc, 20) - key) ^ state with the sign bit cleared, then % 10.
            int group = ((Integer.rotateLeft(acc, 20) - key ^ state) & 0x7fffffff) % 10;
            List<Integer> bucket = groups.get(group);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(group, bucket);
            }
            bucket.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Reads up to the first 64 characters forward and adds weights of 1 to 4 into twelve buckets.
     * A null string gives twelve zeros.
     */
    public int[] histogramTwelveChars(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 621191434;
        int key = reverse ^ 0x2506a10a;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int pos = 0; pos < limit; pos++) {
            // The character enters as (ch | state) ^ (state & 0x4d), added to a fold of key, acc
            // and state.
            int t = (key ^ (acc ^ key) + (state + key)) + ((s.charAt(pos) | state) ^ state & 0x4d);
            for (int round = 0; round < 2; round++) {
                // Two passes; each pass either remixes t or, when t shifted by acc's low bits
                // equals state, updates acc.
                if (t >>> (acc & 0x1f) != state) {
                    t ^= Integer.rotateLeft(acc, state & 0x1f) + (Integer.bitCount(t) ^ state);
                } else {
                    acc += acc << (t & 0x1f) ^ Integer.rotateLeft(t, this.seed & 0x1f);
                }
            }
            key = t ^ (t + t) * 389;
            acc ^= (acc | acc) ^ acc & 0x246;
            // (rotateLeft(acc, 3) - key) ^ state with the sign bit cleared, then % 12.
            buckets[((Integer.rotateLeft(acc, 3) - key ^ state) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Follows the same contract as scaleDoubles with |key| + 1 as the divisor, where key is
     * rebuilt from the value's low 32 bits on each step. Signs carry through, and a null array
     * gives an empty result.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 621191763;
        int key = reverseBytes ^ 0x2506a253;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            acc -= Integer.rotateLeft(state, state & 0x1f) + Integer.rotateRight(acc, this.seed & 0x1f);
            int shift = acc & 0x1f;
            int t = state + (bits * key ^ Integer.rotateRight(key, shift));
            key += t - key + (Integer.highestOneBit(t) ^ key);
            state = t ^ ((key | t) ^ key & 0xfa);
            int base = this.seed;
            // >>> binds before &, so branch is (acc >>> (seed & 0x1f)) & 3. Branch 0 subtracts a
            // state square from acc, branches 2 and 3 add state to acc, and branch 1 updates
            // state.
            int branch = acc >>> (base & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += state;
                } else {
                    state ^= Integer.rotateRight(key, shift) - Integer.rotateRight(key, shift);
                }
            } else {
                acc -= state * state + (acc - base);
            }
            // The factor is 1.0 to 128.0, and the divisor is at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 26) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters in forward order under the caller's key XORed with
     * seed. Each character sets a rotation distance for mix and can become acc directly through
     * mix ^ ch. A null string is handled as empty.
     */
    public int hashStringWithSeed(String s, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int acc = 621191434;
        int mix = bitCount ^ 0x2506a10a;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            // Forward order means appending characters past the 64th never changes the result.
            char ch = s.charAt(pos);
            int t = x + (mix + x);
            mix ^= (t | acc) ^ t & 0x37a;
            acc ^= Integer.rotateRight(mix, ch & 0x1f) + (t + mix);
            x = t * mix;
            // & binds before ^: ((seed | mix) ^ (mix & 0x33e)) < acc.
            if (((seed | mix) ^ mix & 0x33e) < acc) {
                acc = mix ^ ch;
                mix ^= acc >> (x & 0x1f);
            } else {
                x ^= Integer.rotateRight(mix, acc & 0x1f);
            }
        }
        // Groupings: (rotateLeft(acc, 12) + mix) ^ x.
        return Integer.rotateLeft(acc, 12) + mix ^ x;
    }

    /**
     * Follows the same contract as prefixKeys with a different tag: new keys are prefix, then
     * String.valueOf(key), then an unpadded hex tag, and values go through String.valueOf, in
     * input iteration order. A null map gives an empty map, and a later colliding key overwrites
     * an earlier one.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 621190960;
        int key = reverse ^ 0x25069f30;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int base = this.seed;
            int t = acc - ((acc + base) * 323 ^ (acc ^ state)) + (base + state) * 879;
            int shift = t & 0x1f;
            Integer.rotateLeft(key, shift);
            for (int round = 0; round < 2; round++) {
                state ^= t - t + (state - this.seed);
            }
            // Branch is (t << shift) & 3, the low two bits after shifting t left by its own low
            // five bits, so any shift of 2 or more gives 0: shift 5 selects branch 0.
            int branch = t << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int rotated;
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= Integer.rotateLeft(state, hashCode & 0x1f);
                        } else {
                            rotated = Integer.rotateLeft(key, hashCode & 0x1f);
                            key ^= rotated;
                        }
                    } else {
                        rotated = Integer.lowestOneBit(key) ^ key;
                        key ^= rotated;
                    }
                } else {
                    state -= Integer.rotateRight(t, shift);
                }
            } else {
                state ^= ((key | state) ^ key & 0x3d1) + (hashCode + state);
            }
            acc = t - (t - key);
            int u = key - ((acc << (this.seed & 0x1f)) - (key ^ key));
            key = u ^ ((acc | acc) ^ acc & 0x371) + (Integer.reverseBytes(u) ^ state);
            // The tag is (rotateLeft(acc, 3) - key) ^ state in hex, eight digits when negative.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 3) - key ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Groups up to 32 values, visited in reverse from the last capped element, into fifteen groups
     * (0 to 14) in a TreeMap, storing value ^ key in each group's list.
     */
    public Map<Integer, List<Integer>> groupTreeByFifteen(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 621191115;
        int key = reverse ^ 0x25069fcb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Reads the capped input backwards, as the other TreeMap groupers do.
            int value = values[count - 1 - idx];
            acc ^= this.seed + acc;
            for (int round = 0; round < 4; round++) {
                acc = (this.seed + state) * 825;
            }
            key ^= this.seed * state;
            // acc + value can wrap, so the comparison with key follows the wrapped sum.
            if (acc + value > key) {
                acc = Integer.rotateRight(key, value & 0x1f) + (state + key) * 889;
            } else {
                state ^= (acc + acc) * 713;
            }
            state = state + acc ^ (this.seed + acc) * 199;
            // Rotating left by 31 equals rotating right by 1; the masked sum with key, XORed with
            // state, is taken % 15.
            int group = ((Integer.rotateLeft(acc, 31) + key ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = groups.get(group);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(group, bucket);
            }
            bucket.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Mixes value with seed into x and y, runs three passes that update t and y, then folds u, t
     * and a term from y.
     */
    public int mixLeft(int value) {
        int x = seed ^ value;
        int y = 0x2506a05d ^ Integer.reverse(x);
        Integer.rotateRight(y, y & 0x1f);
        int t = y >> (seed & 0x1f) ^ ((x | y) ^ x & 0xb1);
        int u = x - (t >> (x & 0x1f));
        int rounds = 3;
        // The do-while runs exactly three times, with rounds at 3, 2 and 1.
        do {
            // Grouping: t += ((u | t) ^ (u & 0x62)) ^ (u + value).
            t += (u | t) ^ u & 0x62 ^ u + value;
            y -= Integer.rotateRight(u, y & 0x1f);
        } while (--rounds > 0);
        int v = (y | u) ^ y & 0x37b;
        int w = v - seed * v;
        // + binds before ^, so the result is u ^ (rotateLeft(t, 15) + w).
        return u ^ Integer.rotateLeft(t, 15) + w;
    }
}
