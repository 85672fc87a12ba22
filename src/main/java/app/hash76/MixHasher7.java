/*
 * Deterministic mixing routines that turn ints, longs, doubles, bytes, strings, int arrays and
 * string maps into scrambled values derived from the public `seed` field, and in some methods from
 * a caller's key or salt. Each method copies `seed` into local variables, walks its input once in
 * order (several text and array methods walk backwards), and carries its mixing state from one
 * element to the next, so each output depends on everything read before it. Calls share nothing
 * but `seed`, so changing that field between calls is the only way one call affects another.
 * Counting, grouping and splitting methods build lists, `LinkedHashMap` or `TreeMap` results keyed
 * by tags taken from the mixed state, and `mixWithHelper` first passes its value through
 * `MixHasher5`.
 */
package app.hash76;

import app.hash63.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Array and string
 * inputs are capped (32 elements, 64 characters) and null inputs are treated as empty.
 */
public final class MixHasher7 {

    /**
     * Read by every mixing method at call time and never written by them, so assigning a new value
     * changes the results of all later calls on this instance.
     */
    public int seed = 849871;
    /**
     * Fixed at construction and the same for every instance, because the constructor assigns a
     * literal.
     */
    public final long stamp;

    public MixHasher7() {
        stamp = 487866897L;
    }

    /**
     * Produces one int per input element (at most 32). `acc` and `state` carry over between
     * elements, so `out[i]` depends on `values[0..i]`: changing `values[0]` also changes `out[1]`
     * onward. A null array gives an empty result.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1d1445b6;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Two rounds lower `acc`. The comparison is signed, so which amount is subtracted
            // depends on the sign of the rotated value as well as its size.
            for (int round = 0; round < 2; round++) {
                acc -= Integer.rotateLeft(acc, seed & 0x1f) < state ? 487867830 - seed : state + round + (487867830 + state) * 705;
            }
            // `v & 0x1f` limits the rotation to 0..31, so every input value gives a valid rotation
            // distance.
            acc = acc ^ (state ^ v ^ (Integer.bitCount(v) ^ acc)) ^ Integer.rotateRight(487867830, v & 0x1f) + (487867830 - v);
            int t = state ^ acc * acc ^ 0x336b9d64;
            state = t ^ ((t | acc) ^ t & 0x366) - (t ^ t);
            // The output is built from the already updated `state` and `acc`, so the current
            // element counts toward its own output.
            out[i] = Integer.rotateLeft(487867830, 2) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Counts ids made from each trimmed key plus a hex tag from the running state. The tag depends
     * on position, so equal keys at different positions can be counted under different ids.
     * Distinct inputs can also share an id: "a" with tag 0x11 and "a1" with tag 0x1 both give
     * "a11". The `LinkedHashMap` keeps ids in first-seen order.
     */
    public Map<String, Integer> countSaltedKeys(String[] keys) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 487867015;
        int y = reversed ^ 0x1d144287;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            // A null key contributes hash code 0 to the mix and the empty string to its id.
            int code = key == null ? 0 : key.hashCode();
            int t = x - ((x >>> (seed & 0x1f)) - (y + x) * 745);
            // Arithmetic shift by `y & 0x1f`, so the amount taken off `state` keeps the sign of
            // `state`.
            state -= state >> (y & 0x1f);
            for (int round = 0; round < 3; round++) {
                t += (state >>> (y & 0x1f)) + seed * state;
                y = (y >> (round & 0x1f)) + (state - state);
            }
            x = t - (y << (y & 0x1f)) - ((code | state) ^ state & 0x1bd);
            y += (state + y) * 861;
            String raw = keys[i];
            // The tag is masked to 0..31, so the suffix is one or two lowercase hex digits, from
            // "0" to "1f". Trimming takes place before the suffix is appended, so " ab " with tag
            // 0x1a becomes "ab1a".
            String id = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 16) ^ state ^ y) & 0x1f);
            // A missing id starts at 1 and an existing one goes up by 1, so each id's count equals
            // the number of positions that produced it.
            Integer prev = map.get(id);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(id, count);
        }
        return map;
    }

    /**
     * Builds two positive operands from |a| and |b| plus low bytes of mixed values, takes their
     * greatest common divisor, and XORs that divisor with further mix values.
     */
    public long gcdMix(int a, int b) {
        // Four shift amounts. Each is masked with `& 0x1f` where it is used, so any int stored
        // here is a valid shift.
        int[] shifts = new int[4];
        int base = a ^ b ^ seed;
        int acc = Integer.reverseBytes(base) ^ 0x1d1442c6;
        shifts[0] = acc * a;
        shifts[1] = Integer.rotateLeft(acc, seed & 0x1f);
        int low = base & 0x1f;
        shifts[2] = Integer.rotateRight(487867078, low);
        shifts[3] = base - seed;
        for (int i = 0; i < 4; i++) {
            acc += base >> (shifts[i] & 0x1f);
        }
        int x = 487867078 + base;
        int y = acc + (x >>> low);
        int z = base + (base - a);
        // `+` binds tighter than `&`, so this is `(y + z) & 3`, a value from 0 to 3. Case 0
        // multiplies into `x`, case 1 scrambles `z`, and cases 2 and 3 both take the
        // `highestOneBit` path.
        int branch = y + z & 3;
        if (branch != 0) {
            if (branch != 1) {
                x += seed ^ x ^ (Integer.highestOneBit(x) ^ x);
            } else {
                int s = seed;
                z ^= (z >>> (s & 0x1f)) - ((s | z) ^ z & 0x57);
            }
        } else {
            x ^= y * x;
        }
        int u = y - (y * z - ((seed | x) ^ x & 0x132));
        int w = x - (Integer.rotateRight(x, u & 0x1f) + ((u | x) ^ u & 0x114));
        // Widening to long before `Math.abs` keeps `Integer.MIN_VALUE` positive (2147483648).
        // Adding the masked byte and 1 makes both operands at least 1 and at most 2^31 + 256, so
        // the loop below ends.
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            // The loop keeps `prev` as the previous divisor. For p = 12 and q = 8 the pairs go (8,
            // 4) and then (4, 0), so `p` becomes 0 with `prev` = 4, and 4 is the divisor that gets
            // mixed into the result.
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(w, 1) + u);
            }
            q = prev % p;
        }
    }

    /**
     * Scrambles one int in two phases: three fixed additions driven by `seed`, then three
     * compare-and-adjust rounds. The result is mixed with the original value again.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int bits = Integer.bitCount(x);
        int y = 487866903;
        int z = bits ^ 0x1d144217;
        int rounds = 3;
        int left = 3;
        // `next` is computed before the exit test, so the body runs for `left` = 3, 2 and 1 and
        // sees `next` = 2, 1 and 0.
        while (true) {
            int next = left - 1;
            if (left <= 0) {
                break;
            }
            x += Integer.reverseBytes(seed) ^ 0x1d144217;
            z -= x ^ next;
            left = next;
        }
        int t = z - (x - 487866903);
        // Runs with `rounds` = 3, 2 and 1, and the current count is also used as the shift
        // distance. `y * y` can overflow, so the branch follows the wrapped signed product.
        do {
            if (y * y <= x) {
                y -= x + y ^ (x ^ x);
            } else {
                x -= (t + rounds) * 413 + (x >> (rounds & 0x1f));
            }
        } while (--rounds > 0);
        int u = (value + t) * 245 ^ (x ^ value) ^ t;
        return x ^ Integer.rotateLeft(y, 5) + (u - x * u);
    }

    /**
     * Folds up to 32 longs into one long. The high half of the result comes from the mixed state
     * and the low half is `x`.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 487866980;
        int y = reversed ^ 0x1d144264;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XOR of the high and low 32-bit halves, cut to int. For example, 0x0000000100000002L
            // folds to 3.
            int folded = (int) (v ^ v >>> 32);
            y ^= Integer.bitCount(seed) ^ state;
            for (int round = 0; round < 2; round++) {
                // Signed comparison of a wrapped product, so the branch can change as the product
                // overflows.
                if (x * state >= y) {
                    y += Integer.rotateRight(x, folded & 0x1f) + (state - x);
                } else {
                    state ^= x >>> (state & 0x1f) ^ (seed + state) * 763;
                }
            }
            state ^= Integer.lowestOneBit(x);
            x = Integer.rotateLeft(x, x & 0x1f) + x;
            int left = 4;
            // Four passes. `state` changes only when `lowestOneBit(seed) ^ y` equals it, and
            // otherwise `y` takes in `seed + x`.
            do {
                if ((Integer.lowestOneBit(seed) ^ y) == state) {
                    state ^= Integer.rotateRight(x, y & 0x1f) - (y + folded) * 955;
                } else {
                    y ^= seed + x;
                }
            } while (--left > 0);
        }
        // Shift binds before `^` and `&` binds before `^`, so this is `(high << 32) ^ (x &
        // 0xffffffffL)`. The mask keeps the sign extension of `x` out of the upper word.
        return (long) (Integer.rotateLeft(x, 9) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Emits `count` packed longs, clamped to 0..64: a negative count gives an empty list and 100
     * gives 64 entries. Each entry is built from the state carried over from the previous step.
     */
    public List<Long> sequenceLongs(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverse(x);
        int y = 487867533;
        int z = reversed ^ 0x1d14448d;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            z -= (x + i) * 621 + Integer.rotateRight(y, x & 0x1f);
            int t = Integer.highestOneBit(x) ^ z;
            int left = 2;
            int shift;
            // `z` doesn't change inside this loop, so both passes use the same `shift`. That value
            // is still in effect when `u` is built below.
            do {
                shift = z & 0x1f;
                x = (x ^ Integer.rotateLeft(x, shift) + (x + t) * 745) + (z >> shift);
            } while (--left > 0);
            y = t - z * t;
            int u = x + ((y | i) ^ y & 0x171 ^ x << shift);
            // The product can wrap, so this is a signed test on the overflowed value, compared
            // with the loop index.
            if (u * z < i) {
                Integer.rotateRight(z, seed & 0x1f);
                u = Integer.lowestOneBit(seed) ^ y;
            } else {
                y = z + u;
            }
            x = u + (y + u);
            // The high word is `rotateLeft(y, 11) + z ^ x` (addition first, then XOR) and the low
            // word is `y` taken as unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 11) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Multiplies each value (up to 32) by a whole factor from 1 to 128 and divides by |y| + 1. For
     * input 2.0, a masked value of 5 and `y` = -3, this gives 2.0 * 6.0 / 4.0 = 3.0. The divisor
     * is at least 1.0, so it is never zero, and NaN inputs stay NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 487867315;
        int y = reversed ^ 0x1d1443b3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int left = 2;
            // `next` is computed before the exit check, so the state update runs twice, with
            // `next` = 1 and then 0.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                if ((Integer.bitCount(seed) ^ x) != state) {
                    state += seed + state + (x - state);
                } else {
                    state -= x ^ next ^ Integer.rotateRight(y, state & 0x1f);
                }
                left = next;
            }
            // `state >> (state & 0x1f)` is an arithmetic shift, so negative states fill in ones
            // from the top.
            int t = state ^ state >> (state & 0x1f);
            x -= (t + x) * 463;
            Integer.reverse(bits);
            Integer.reverse(seed);
            for (int round = 0; round < 3; round++) {
                y += Integer.lowestOneBit(t) ^ t;
            }
            state = t + (seed * t + (x + y));
            // `y` is cast to double before `Math.abs`, so `Integer.MIN_VALUE` gives the divisor
            // 2147483649.0 instead of staying negative as an int would.
            out[i] = values[i] * (((Integer.rotateLeft(x, 10) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Running sums of up to 32 packed 64-bit words. `out[i]` is the total of words 0..i, and the
     * long `sum` wraps silently when it overflows.
     */
    public long[] cumulativeSums(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 487867719;
        int y = bits ^ 0x1d144547;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (; i < n; i++) {
            int v = values[i];
            // `t` mixes the bit reversal and the byte reversal of the carried `x` and `state`.
            int t = y + (Integer.reverse(x) ^ y ^ (Integer.reverseBytes(state) ^ x));
            int u = state - (t + x);
            // The shift binds before the comparison, so this tests `(x >> (v & 0x1f)) <= v`. Only
            // the low five bits of `v` choose the shift.
            if (x >> (v & 0x1f) <= v) {
                x = t * t;
            } else {
                t ^= (v ^ u) - (t << (x & 0x1f));
            }
            state = (u ^ x) + (t + t) * 163;
            y = t ^ state + state;
            // The high word is the rotated mix and the low word is `x` as unsigned, because the
            // mask stops sign extension into the high 32 bits.
            sum += (long) (Integer.rotateLeft(x, 2) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * `min(text.length(), 64)`. Each character updates `state`, `x` and `y`, so later output
     * characters depend on earlier input characters. A null text gives "".
     */
    public String scrambleText(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 487867882;
        int y = reversed ^ 0x1d1445ea;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int left = 3;
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                // Three passes. `next` takes the values 2, 1 and 0 and serves as the signed
                // threshold that picks the branch.
                if ((Integer.lowestOneBit(y) ^ x) > next) {
                    y += (state ^ c) - (x >> (seed & 0x1f));
                } else {
                    y -= (y + state) * 137;
                }
                left = next;
            }
            int t = state - (state + x);
            // The rotation distance is `c & 0x1f`, so characters that agree in their low five bits
            // rotate `t` by the same amount.
            y = Integer.rotateLeft(t, c & 0x1f) - (Integer.lowestOneBit(c) ^ t);
            state = t + (x + y ^ t - c);
            // The same shift serves as the logical shift into `u` and the arithmetic shift into
            // the new `x`.
            int shift = y & 0x1f;
            int u = y ^ c ^ state >>> shift;
            x = u - (u >> shift);
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(x, 20) + y ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Walks the first 64 characters from last to first and cuts a part whenever bits 1 and 2 of
     * the tag are both zero. Joining the parts gives the reversed prefix: for "abc", reading c, b,
     * a with a cut after b gives ["cb", "a"]. A text longer than 64 characters has its first 64
     * reversed, not its last. A null or empty text gives an empty array.
     */
    public String[] splitReversed(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 487867492;
        int y = reversed ^ 0x1d144464;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int rotated = Integer.rotateLeft(state, x & 0x1f);
            int current = seed;
            // Signed comparison of a product that can wrap.
            if (y * current >= x) {
                y = x - c ^ current + rotated;
                state = rotated ^ ((x | y) ^ x & 0x3ab);
            } else {
                state = x * rotated + (rotated >> (c & 0x1f));
            }
            x = x - (y - c) + (y * c - (state ^ c));
            builder = builder.append(c);
            // `& 6` isolates bits 1 and 2, so a cut happens when the tag's low three bits are 0 or
            // 1.
            if (((Integer.rotateLeft(x, 9) ^ state ^ y) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the last unfinished part, so no character is lost and no empty part is added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one byte per input byte (at most 32), starting from `key ^ seed`. Each output keeps
     * only the low eight bits of the mixed int.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 487866986;
        int z = reversed ^ 0x1d14426a;
        int i = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte v = data[i];
            int current = seed;
            int t = z ^ (y + z) * 175 + (x - current);
            int u = (current + y) * 313;
            int left = 3;
            // Three passes with `next` = 2, 1, 0. The else-branch feeds `bitCount(next)` (1, 1, 0)
            // into `y`.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                if ((seed ^ u) > u) {
                    t ^= (y | y) ^ y & 0xfd;
                } else {
                    y = u ^ Integer.bitCount(next);
                }
                left = next;
            }
            z = (seed + y) * 737 - (t + u) * 849 + t;
            // `v` widens with sign extension, so byte 0xFF takes part as -1.
            int w = u - (u + v + ((u | u) ^ u & 5));
            x = w - (z + z - v * w);
            out[i] = (byte) (Integer.rotateLeft(y, 22) + z ^ x);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in order, starting from `salt ^ seed`. A null or empty text
     * returns a value built only from the initial `x`, `y` and `z`.
     */
    public int hashWithSeed(String text, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 487867752;
        int z = reversed ^ 0x1d144568;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            y ^= Integer.rotateLeft(x, y & 0x1f);
            int t = z - (Integer.lowestOneBit(y) ^ y);
            x -= Integer.highestOneBit(x) ^ y;
            // When `round` is 0, `t * round` is 0, so only the second pass feeds `t` into `x`. `y
            // ^ y` is always 0.
            for (int round = 0; round < 2; round++) {
                t ^= (t + c) * 489 - (Integer.highestOneBit(t) ^ x);
                x ^= t * round ^ (y ^ y);
            }
            z = t + (Integer.rotateRight(x, seed & 0x1f) ^ (Integer.bitCount(y) ^ x));
        }
        return Integer.rotateLeft(y, 16) - z ^ x;
    }

    /**
     * Spreads the last 64 characters... the first 64 characters, read from last to first, over 10
     * buckets. Each character adds 1 to 4 (`(y & 3) + 1`) to one bucket, so the totals lie between
     * n and 4n.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 487867452;
        int y = bits ^ 0x1d14443c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int left = 3;
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                // Three passes. The shift distance `c & 0x1f` comes from the character, so
                // characters with the same low five bits shift the same way.
                state += (state << (c & 0x1f)) + ((seed | x) ^ x & 0x2a9);
                y ^= Integer.highestOneBit(x) ^ state ^ (Integer.lowestOneBit(state) ^ y);
                left = next;
            }
            int t;
            // `^` binds after `&`, so this compares `(x | state) ^ (x & 0x262)` with the character
            // code using a signed test.
            if (((x | state) ^ x & 0x262) < c) {
                state = state - c + ((seed | x) ^ x & 0x366);
                t = y - ((x | x) ^ x & 0x23c);
            } else {
                t = Integer.rotateLeft(x, state & 0x1f);
            }
            int u = x ^ ((x | c) ^ x & 0x135);
            int shift = c & 0x1f;
            state += state - t + Integer.rotateRight(state, shift);
            y = (t << shift) - (u - t);
            x = u + (state - state - (seed + y) * 141);
            // Clearing the sign bit keeps the `% 10` result in 0..9 and inside the array.
            counts[((Integer.rotateLeft(x, 15) ^ state ^ y) & 0x7fffffff) % 10] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Copies entries in the source map's iteration order. Each new key is prefix + key + the full
     * tag in unsigned hex (1 to 8 digits). Null keys and values become "null" through
     * `String.valueOf`, a null map gives an empty map, and a null prefix counts as "". Two entries
     * that end up with the same new key collapse, and the later one wins.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 487867168;
        int y = reversed ^ 0x1d144320;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            for (int round = 0; round < 2; round++) {
                // Two passes. The first branch runs unless `x - y` is exactly 23 at that moment.
                if (x - y != 23) {
                    x -= (seed ^ state) + Integer.rotateLeft(y, state & 0x1f);
                } else {
                    y += state - seed + Integer.rotateLeft(x, x & 0x1f);
                }
            }
            y = (x + state) * 693 - seed * x;
            int t = Integer.lowestOneBit(x) ^ state;
            int current = seed;
            x ^= t - (x ^ current);
            state ^= (y | current) ^ y & 0x52;
            // The tag depends on how many entries came before, so the same key gets a different
            // suffix at a different position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 15) + y ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints in one pass with no loop over input. `base` is symmetric in `a` and `b`, but
     * `y` multiplies `a` alone, so swapping the arguments changes the input to the later steps.
     */
    public int combineInts(int a, int b) {
        int[] shifts = new int[2];
        int base = b ^ a ^ seed;
        int x = Integer.bitCount(base) ^ 0x1d1443f2;
        int y = 487867378 * a - ((x | x) ^ x & 0x2dc) - base;
        int z = base + (seed + base - (y ^ base));
        int t = z | x;
        // `&` binds before `^`, so this is `(z & 0x71) ^ t`. Only its low five bits are used, as a
        // rotation distance.
        shifts[0] = z & 0x71 ^ t;
        shifts[1] = x >>> (x & 0x1f);
        for (int i = 0; i < 2; i++) {
            y -= Integer.rotateRight(y, shifts[i] & 0x1f) - (Integer.highestOneBit(x) ^ z);
        }
        int u = (Integer.reverse(x) ^ x) - (t ^ z & 0x3c7);
        int w = (Integer.bitCount(seed) ^ x) - (y + u);
        // `rotateLeft(...) - w` is evaluated before the outer XOR with `u`.
        return u ^ Integer.rotateLeft(Integer.bitCount(u) ^ w ^ y, 14) - w;
    }

    /**
     * Reads the first 64 characters from last to first, like `splitReversed`, but cuts whenever
     * bit 0 of the tag is zero. The parts come back as a `List` instead of an array.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x1d144323;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // `(state | state) ^ state & 0x15` is `state ^ (state & 0x15)`, which clears bits 0, 2
            // and 4 of `state` before adding it.
            int t = x + ((state | state) ^ state & 0x15);
            x = t - (t + t - (t >> (state & 0x1f)));
            int u = state - (Integer.rotateRight(state, seed & 0x1f) + (Integer.highestOneBit(c) ^ state));
            Integer.reverse(seed);
            // Two passes, which together take `4 * x` off `u`, wrapping in int.
            for (int round = 0; round < 2; round++) {
                u -= x + x;
            }
            state = u ^ Integer.rotateRight(x, c & 0x1f);
            builder = builder.append(c);
            if (((Integer.rotateLeft(487867171, 28) ^ state ^ x) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // A null or empty text gives an empty list.
        return parts;
    }

    /**
     * Emits `count` packed longs, clamped to 0..64. `x` changes only through `x += x * i`, so at i
     * = 0 it stays as it is and after that it is multiplied by (i + 1) each step.
     */
    public List<Long> sequenceLongsShifted(int count) {
        int x = seed ^ count;
        int y = 0x1d1445f4 ^ Integer.reverse(x);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int doubled = x + x;
            // `Integer.lowestOneBit(0)` is 0, so the first element sees no bit from the index
            // there.
            int t = doubled ^ (Integer.lowestOneBit(i) ^ doubled ^ x + i);
            for (int round = 0; round < 2; round++) {
                // The shift distance is taken from `t` itself and masked to 0..31 by Java's shift
                // rules.
                t ^= (t << (t & 0x1f)) - (Integer.reverse(t) ^ t);
            }
            x += x * i;
            list.add(Long.valueOf((long) (Integer.rotateLeft(t, 1) + y ^ x) << 32 ^ t & 0xffffffffL));
        }
        return list;
    }

    /**
     * Counts the first 64 characters, in order, into 9 buckets. Each character adds `(x & 3) + 1`,
     * from 1 to 4, to one bucket.
     */
    public int[] bucketCountsNine(String text) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x1d144458;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Three passes take `3 * (state << 24)` off `x`, wrapping in int, so only the low byte
            // of `state` matters here.
            for (int round = 0; round < 3; round++) {
                x -= state << 24;
            }
            x -= (Integer.reverseBytes(seed) ^ state) + ((0x1d144458 | c) ^ 0x50);
            state = (state + (487867480 - c + Integer.rotateRight(x, seed & 0x1f)) + 487867480) * 917 ^ 0x33f57e30;
            // Clearing the sign bit keeps the `% 9` result in 0..8.
            counts[((Integer.rotateLeft(487867480, 20) - x ^ state) & 0x7fffffff) % 9] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters from last to first. `x` is rebuilt from `z` and the character
     * on each step, so with a non-empty text the salt reaches the result only through the starting
     * value of `z`.
     */
    public int hashWithSeedReversed(String text, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int y = 487867422;
        int z = reversed ^ 0x1d14441e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Precedence makes this `z ^ (z & 0x126) ^ c`, which clears bits of `z` selected by
            // 0x126 and then mixes in the character.
            x = (z | z) ^ z & 0x126 ^ c;
            z = Integer.rotateRight(x, z & 0x1f) ^ x >>> (y & 0x1f);
            y += (z + y) * 803;
            int left = 4;
            // Four passes of rotate-and-subtract on `x`, together with an arithmetic right shift
            // of `z` by `seed & 0x1f`.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                x = Integer.rotateRight(x, y & 0x1f) - (x - z);
                z ^= z >> (seed & 0x1f);
                left = next;
            }
        }
        return Integer.rotateLeft(y, 31) + z ^ x;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..2 of a `LinkedHashMap`.
     * Keys appear in order of first use and each list keeps the order of processing. The stored
     * value is `v ^ y`, not `v`.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 487867388;
        int y = bits ^ 0x1d1443fc;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = x - ((state | x) ^ state & 0x3d);
            int shifted = y >>> (state - (state - y) & 0x1f);
            // XOR of a value with itself, so `zero` is always 0.
            int zero = shifted ^ shifted;
            Integer.rotateRight(t, seed & 0x1f);
            // Three passes that each add the rotation of `t` by `seed & 0x1f`.
            for (int round = 0; round < 3; round++) {
                t += Integer.rotateRight(t, seed & 0x1f);
            }
            x = t ^ (zero + y) * 299;
            for (int round = 0; round < 2; round++) {
                int u = y ^ (Integer.highestOneBit(zero) ^ x) - (y + y) * 537;
                y = u + ((u + round) * 313 ^ Integer.rotateRight(u, seed & 0x1f));
            }
            state = zero ^ (x >>> (seed & 0x1f)) - (zero + x);
            // Clearing the sign bit makes the remainder non-negative, from 0 to 2.
            int bucket = ((Integer.rotateLeft(x, 3) + y ^ state) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Running sums of up to 32 packed words. `x` is reset to 0 at the start of every element, so
     * the branch depends only on `state & 3`.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int x = 0x1d1443cc ^ Integer.reverseBytes(state);
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (; i < n; i++) {
            int v = values[i];
            int t = seed + state;
            // After this line `x` is 0, so `highestOneBit(x)` is 0 and case 2 below leaves `x` at
            // 0.
            x -= x;
            int branch = (Integer.highestOneBit(x) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // With `x` equal to 0 this works out to `seed ^ 0`, which resets `state`
                        // to `seed`.
                        state = (seed | x) ^ x & 0x1bc;
                    } else {
                        x -= x << (seed & 0x1f) ^ state - state;
                    }
                } else {
                    x += (t + x) * 893 + (seed ^ t);
                }
            } else {
                // Only this case reads `v`, through `state`.
                state = t ^ v;
            }
            int u = t + Integer.rotateLeft(x, t & 0x1f);
            // The low word is `u` as unsigned, and the high word is `rotateLeft(u, 3) - x ^ state`
            // shifted up by 32.
            sum += u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 3) - x ^ state) << 32;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Same reverse-and-cut scheme as `splitReversed`, using a different state update, with cuts
     * when bits 1 and 2 of the tag are both zero.
     */
    public String[] splitReversedMixed(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 487867349;
        int y = reversed ^ 0x1d1443d5;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int current = seed;
            x += ((state | current) ^ state & 0x165) - ((current | x) ^ x & 0x375);
            int t = state ^ y >>> (c & 0x1f);
            int left = 4;
            // Four passes. `x` feeds into `t` by squaring and XOR.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                t ^= x * x - (t ^ x);
                x ^= t - t;
                left = next;
            }
            y ^= (x | y) ^ x & 0x18f;
            state = (y << (t + (x ^ t) & 0x1f)) + ((y | x) ^ y & 0x1ab);
            builder = builder.append(c);
            if (((Integer.rotateLeft(x, 9) ^ state ^ y) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts trimmed keys with a five-bit hex suffix, as `countSaltedKeys` does. The key's hash
     * code enters the mix only as the shift distance `code & 0x1f`.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x1d1442ef;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int code = key == null ? 0 : key.hashCode();
            // `t` uses only `state`, so it is the same for every key at a given position.
            int t = state + 487867119 * state;
            int u = t - (t * t - (t ^ 0x1d1442ef));
            for (int round = 0; round < 2; round++) {
                x -= seed ^ 0x1d1442ef;
            }
            // This works out to `x = -x - (487867119 << (code & 0x1f))`, wrapping in int.
            x -= x + x + (487867119 << (code & 0x1f));
            state = u ^ ((u | x) ^ u & 0x1a0 ^ (Integer.reverseBytes(seed) ^ u));
            String raw = keys[i];
            String id = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(487867119, 18) ^ state ^ x) & 0x1f);
            Integer prev = map.get(id);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(id, count);
        }
        return map;
    }

    /**
     * Runs `value` through a new `MixHasher5` on every call, then mixes the result with this
     * instance's `seed`. The helper gets only `value`, not this `seed`.
     */
    public int mixWithHelper(int value) {
        int mixed = new MixHasher5().mixInt(value);
        int x = seed ^ mixed;
        int reversed = Integer.reverseBytes(x);
        int y = 487867820;
        int z = reversed ^ 0x1d1445ac;
        int t = z + ((x ^ z) + (487867820 + x)) - Integer.rotateLeft(487867820, mixed & 0x1f);
        int u;
        // Signed test, so zero and every negative `t` take the first branch, which also resets `y`
        // from `t`.
        if (t <= 0) {
            u = x ^ x * t;
            y = 487867820 + (0x1d1445ac ^ t);
        } else {
            u = x ^ ((x | 0x1d1445ac) ^ x & 0x26f);
        }
        int w = u ^ t * u - (Integer.lowestOneBit(mixed) ^ u);
        return w + (t + w) ^ Integer.rotateLeft(y, 26) ^ t;
    }

    /**
     * Maps each of the first 64 characters to one output character, in order. A null text gives
     * "".
     */
    public String obscureText(String text) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x1d1444ba;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // The left side of the test is `bitCount` of a literal, so only `x` and `state` decide
            // the branch.
            int t = state - ((Integer.bitCount(487867578) ^ x) != state
                    ? (Integer.bitCount(c) ^ x) + ((seed | x) ^ x & 0x18e) : (seed | state) ^ state & 0x171);
            // `reverseBytes` of a 16-bit char moves its two bytes into the top two bytes of the
            // int and leaves the low 16 bits zero.
            int u = x + (Integer.reverseBytes(c) ^ 0x1d1444ba);
            x = u ^ seed + t - (t - u);
            state = t + (x - 487867578);
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(487867578, 30) + x ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one byte per input byte (at most 32), starting from `key ^ seed`. Each input byte
     * picks the shift and then the branch.
     */
    public byte[] scrambleBytesShifted(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 487867193;
        int z = reversed ^ 0x1d144339;
        int i = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte v = data[i];
            z += Integer.highestOneBit(x) ^ x ^ x * x;
            int t = x << (seed & 0x1f);
            x = t + ((z ^ t) + (Integer.bitCount(y) ^ t));
            // `v` is signed, so byte -1 gives shift 31 and byte 0x20 gives shift 0.
            int shift = v & 0x1f;
            y -= y >> shift;
            // `>>>` binds before `&`, so the branch is `(y >>> shift) & 3`.
            int branch = y >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x += Integer.bitCount(v) ^ z ^ z * z;
                } else {
                    z ^= Integer.rotateLeft(z, seed & 0x1f);
                }
            } else {
                x = z + y;
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 5) + z ^ x);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in order. `z` is overwritten with `charAt(i) ^ x` before it is
     * read, so the starting value of `z` affects the result only when the text is null or empty.
     */
    public int hashCharsWithSeed(String text, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 487867445;
        int z = reversed ^ 0x1d144435;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            z = text.charAt(i) ^ x;
            int t = y ^ (x + z) * 353 + (z - y);
            x += t ^ x;
            int round = 0;
            int left;
            // Runs exactly two rounds. `left` is set to 2 on every pass, so it holds 2 when the
            // loop exits.
            while (true) {
                left = 2;
                if (round >= 2) {
                    break;
                }
                z = (t | t) ^ t & 0x248;
                x += (x + z) * 139 - (Integer.bitCount(seed) ^ z);
                round++;
            }
            y = (seed + z) * 147 ^ (Integer.lowestOneBit(x) ^ t) ^ t;
            // With `left` at 2 from the loop above, this body runs twice.
            do {
                int u = Integer.reverseBytes(x) ^ x;
                int current = seed;
                z += u ^ z * current;
                x += current + x - (Integer.highestOneBit(z) ^ z);
            } while (--left > 0);
        }
        return Integer.rotateLeft(y, 15) + z ^ x;
    }

    /**
     * Mixes one int with no loop. If `rotateLeft(w, seed & 0x1f)` equals 30, `w` becomes 0 and `y`
     * is set back to its starting literal, so `acc` skips its adjustment. Otherwise `acc` takes in
     * `w`.
     */
    public int mixIntAlt(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverse(x);
        int y = 487867780;
        int z = reversed ^ 0x1d144584;
        int t = x ^ (Integer.lowestOneBit(seed) ^ x) - Integer.rotateRight(z, value & 0x1f);
        // `^` binds last, so the final `^ 0x1d144584` applies to the whole difference `z - (...)`.
        int u = z - (t + t ^ (Integer.highestOneBit(value) ^ 0x1d144584)) ^ 0x1d144584;
        int w = (t + value) * 367 - u;
        int acc = u ^ 487867780 * w;
        if (Integer.rotateLeft(w, seed & 0x1f) == 30) {
            w ^= w;
            y = 487867780 - Integer.rotateLeft(w, seed & 0x1f);
        } else {
            acc += (487867780 + w) * 209 - (seed ^ 0x1d144584);
        }
        int result = acc - ((Integer.reverse(seed) ^ acc) + ((w | acc) ^ w & 0x38));
        return w ^ Integer.rotateLeft(y, 16) + result;
    }

    /**
     * Renames keys like `prefixMapKeys`, but each key's hash code drives the mix. A null key
     * becomes "null" and is hashed as that string.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 487867754;
        int y = bits ^ 0x1d14456a;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            y = (y & 0xad ^ (y | code)) + x * x;
            int current = seed;
            x = x * y ^ state + current ^ ((current | y) ^ y & 0x2c5);
            int left = 3;
            // Three passes that square and scale `state` without any input from the current key.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                int t = state + state * state;
                state = t - (t + y) * 925;
                left = next;
            }
            // The key's hash code picks the rotation distance of `y`.
            state = Integer.rotateRight(y, code & 0x1f) - state * seed;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 8) - y ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..13 of a `TreeMap`, so the keys come back in ascending
     * order. `x` doubles for each element, so element i sees `x0 << (i + 1)`. At the 32nd element
     * `x` is 0, and the stored `v ^ x` equals `v`.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int x = 0x1d1442b6 ^ Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x += x;
            int doubled = x + x;
            int t = doubled * 195 - (state + x);
            // Four passes. The signed comparison of `x + round` with `state` picks the branch on
            // each pass.
            for (int round = 0; round < 4; round++) {
                if (x + round < state) {
                    state = state >> (v & 0x1f) ^ doubled * 801;
                } else {
                    state += (t ^ state) + (Integer.highestOneBit(seed) ^ x);
                }
            }
            state ^= (t + state) * 357;
            // Clearing the sign bit keeps the `% 14` result in 0..13.
            int bucket = ((Integer.rotateLeft(t, 5) + x ^ state) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ x));
        }
        return map;
    }

    /**
     * Renames keys like `prefixMapKeys` using a rotate-based update. The new key ends with the
     * full tag in hex, and later entries with the same new key replace earlier ones.
     */
    public Map<String, String> prefixMapKeysRotated(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 487867722;
        int y = reversed ^ 0x1d14454a;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = y + (x + y);
            int u = t + Integer.rotateLeft(t, state & 0x1f);
            // `state - state` is 0, so this is `state ^= u + state`.
            state ^= u + state - (state - state);
            x += u ^ state;
            // By precedence this is `u ^ ((state - state) + (x + u))`, which is `u ^ (x + u)`.
            y = u ^ state - state + (x + u);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 29) ^ state ^ y), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with no loop over input. `z` is fixed by the bit reversal of `seed ^ value`,
     * and four passes fold it into `y`.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverse(x);
        int y = 487867248;
        int z = reversed ^ 0x1d144370;
        Integer.bitCount(x);
        for (int i = 0; i < 4; i++) {
            // `z` doesn't change inside the loop, so each pass applies the same `z`-derived term
            // to the changing `y`.
            y ^= ((z | z) ^ z & 0x32f) - (z ^ y);
        }
        int t = z + ((x + value) * 459 - Integer.rotateRight(x, y & 0x1f));
        int u = t + (seed + t + (y & 0x33e ^ (y | t)));
        // `^` binds last, so the result is `rotateLeft(...) ^ (x - (value + u) * 465) ^ u`.
        return Integer.rotateLeft((x | x) ^ x & 0x379, 29) ^ x - (value + u) * 465 ^ u;
    }

    /**
     * Builds Euclid operands from |a| and |b| as `gcdMix` does, with a different mix. The divisor
     * is XORed with `z`, a rotation of `t` and `x`.
     */
    public long gcdMixBits(int a, int b) {
        int base = a ^ b ^ seed;
        int x = Integer.bitCount(base) ^ 0x1d1442d0;
        // `x ^ x` is 0, so `y` starts from the literal and the bit reversal of `a`.
        int y = 0x1d1442d0 ^ Integer.reverse(a) ^ (x ^ x);
        int z = base + ((seed | x) ^ x & 0x121 ^ (base ^ a)) ^ (x ^ y);
        int left = 3;
        do {
            // Three passes with `left` = 3, 2, 1. `z` is fixed, so the branch changes only as
            // `left` flips low bits of `z`.
            if ((z ^ left) > 19) {
                y = y + z - (y - a);
            } else {
                y += ((x | y) ^ x & 0x335) + (z - seed);
            }
        } while (--left > 0);
        int t = y ^ (y >>> (seed & 0x1f)) + (z + x) * 405;
        // Both operands are at least 1, so the loop below ends. The result is their greatest
        // common divisor XORed with mix values.
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        long q = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(t, 11) ^ x);
            }
            q = prev % p;
        }
    }

    /**
     * Returns one int per input element (at most 32). `state` and `x` carry over, so each output
     * depends on all earlier inputs.
     */
    public int[] mixArrayInts(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        int x = 487866943;
        for (; i < n; i++) {
            int v = values[i];
            int t = Integer.highestOneBit(v) ^ state ^ x - state;
            // With `left` starting at 1 the body runs once, with `next` = 0, so the shift below is
            // by 0 and leaves `x` as it is.
            int left = 1;
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                t -= x + state;
                x >>>= next & 0x1f;
                left = next;
            }
            int u = t ^ (t + x) * 65 - v * t;
            // `state - state` is 0, so this is `state ^= (state | u) ^ (state & 0x20f)`.
            state ^= ((state | u) ^ state & 0x20f) - (state - state);
            x = Integer.lowestOneBit(x) ^ state;
            out[i] = u ^ (Integer.rotateLeft(x, 17) ^ state);
        }
        return out;
    }

    /**
     * Running sums of up to 32 packed words. `out[i]` totals words 0..i, and the long sum wraps
     * silently on overflow.
     */
    public long[] runningTotals(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 487867799;
        int y = reversed ^ 0x1d144597;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (; i < n; i++) {
            int v = values[i];
            x -= (Integer.lowestOneBit(state) ^ x) - (y + state);
            int t = y ^ (Integer.rotateRight(x, x & 0x1f) ^ state << (state & 0x1f));
            state += t - t;
            // `&` binds last, so the branch is `((state + state) * 775) & 3`.
            int branch = (state + state) * 775 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y = t + ((Integer.bitCount(v) ^ t) + t * x);
                } else {
                    y = t - (t + x);
                }
            } else {
                y = t ^ t >> (seed & 0x1f);
            }
            // The high word is `rotateLeft(x, 27) - y ^ state` and the low word is `x` as
            // unsigned.
            sum += (long) (Integer.rotateLeft(x, 27) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }
}
