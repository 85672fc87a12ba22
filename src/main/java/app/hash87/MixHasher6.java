/*
 * Deterministic 32-bit mixing routines, all keyed by the instance's seed: scalar mixers for one or
 * two ints, folds of long arrays into one packed long, running accumulations and element-wise
 * transforms of int arrays, string scramblers and hash-driven splitters, map-key rewriting,
 * bucketing, and searches for the last position whose chained hash equals a target. No method
 * writes a field, and each builds its own local state, acc and mix from seed and fixed constants.
 * Results therefore depend only on seed and the arguments, except mixInt, which also calls
 * MixHasher3. Arrays are capped at 32 elements and strings at 64 characters, null inputs act as
 * empty, and all int arithmetic wraps on overflow.
 */
package app.hash87;

import app.hash73.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances hold no per-call state, so one instance can serve any sequence of calls in any order;
 * only a change to seed changes later results.
 */
public final class MixHasher6 {

    public final long constant;
    /**
     * Public and mutable, and read at call time by every method, so assigning it between calls
     * changes every later output while leaving earlier results untouched.
     */
    public int seed = 807964;

    /**
     * Only sets constant; seed keeps its field initializer value, so two freshly built instances
     * give identical outputs.
     */
    public MixHasher6() {
        constant = 946819L;
    }

    /** Mixes {@code value} with the seed and the result of {@link MixHasher3#mixSingle(int)}. */
    public int mixInt(int value) {
        // A new MixHasher3 is created on each call, so no helper instance is shared between calls
        // or threads.
        int mixed = new MixHasher3().mixSingle(value);
        int x = seed ^ mixed;
        // Only the bit count of x reaches h here, so inputs with the same number of set bits after
        // the seed XOR start from the same h.
        int h = Integer.bitCount(x) ^ 0xe7444;
        int k = 947268 - h * h;
        // zero is always 0 (x ^ x), so adding or OR-ing it changes nothing.
        int zero = x ^ x;
        // Bits 2 and 5 of the mask lie outside the low two bits, and the constant's low two bits
        // are 0, so branch is bitCount(x) & 3. For example, x with 5 set bits gives h ending in
        // binary 01, so branch 1 is taken.
        int branch = ((h | zero) ^ h & 0x24) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h = k - h ^ k >>> (seed & 0x1f);
                } else {
                    // This reduces to h = mixed, so case 2 carries the MixHasher3 result straight
                    // into the final combine.
                    h -= h - mixed;
                }
            } else {
                int rotateRight = Integer.rotateRight(k, h & 0x1f);
                h = (h ^ Integer.reverseBytes(zero)) + rotateRight;
            }
        } else {
            k += Integer.rotateRight(k, k & 0x1f);
        }
        // Whatever branch ran, tail mixes k with mixed and seed again, so the helper's result
        // reaches the output even when branch 2 was not taken.
        int tail = zero + (k - mixed ^ seed + zero);
        return Integer.rotateLeft(k, 27) + h ^ tail;
    }

    /**
     * Mixes one int in two phases: a fixed two-pass loop picks h from value or from x, then a
     * one-pass loop updates p and q before the final rotate-and-XOR.
     */
    public int avalancheInt(int value) {
        int x = this.seed ^ value;
        int h = 0xe738c ^ Integer.reverse(x);
        int shifted = h >>> (x & 0x1f);
        // The do-while body runs exactly twice (round 2 then 1); each pass rereads seed, but seed
        // does not change during a call.
        int round = 2;
        do {
            int current = this.seed;
            if (((h | current) ^ h & 0x173) >= h) {
                h = shifted * value;
            } else {
                h = (x | round) ^ x & 0x171 ^ current * x;
            }
        } while (--round > 0);
        // shifted is computed once before the loop, so its value depends only on seed and value,
        // not on which branch the loop took.
        int k = shifted + ((shifted | h) ^ shifted & 0xf);
        Integer.rotateLeft(k, h & 0x1f);
        int m = this.seed ^ h;
        int shift = k & 0x1f;
        int p = m ^ k >>> shift;
        int q = h ^ (p + value) * 135;
        // With remaining starting at 1, the body runs once and the second check returns, so p and
        // q are updated exactly one time.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(k, 15) + q ^ p;
            }
            p = (q ^ value) - (k ^ value);
            q -= k + k - Integer.rotateRight(q, shift);
            remaining = next;
        }
    }

    /**
     * Combines two ints into one. Swapping x and y leaves h unchanged, but the result still
     * depends on the order through the rotation by x & 0x1f only if that rotation is used, so
     * callers should not assume the result is symmetric.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ this.seed;
        int k = Integer.reverseBytes(h) ^ 0xe72f5;
        Integer.rotateLeft(946933, x & 0x1f);
        // Two rounds of constant-keyed folding on k; each round rereads only k, so the result
        // depends on h through the reverseBytes step alone.
        for (int round = 0; round < 2; round++) {
            k = ((0xe72f5 | k) ^ 0x264) - (k ^ 0xe72f5);
        }
        int m = h + k - Integer.rotateLeft(k, 21) ^ k;
        int current = this.seed;
        int p = m ^ Integer.rotateLeft(h, h & 0x1f);
        // current ^ current is 0; the rotate by 25 spreads the seed-based term across the word
        // before p is added.
        return h ^ Integer.rotateLeft(current - ((m | current) ^ m & 0x237 ^ (current ^ current)), 25) + p;
    }

    /**
     * Mixes two ints through a bit-reversed seed XOR, a branch on the reversed value, and a
     * three-round accumulator.
     */
    public int mixTwo(int x, int y) {
        int h = x ^ y ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 947516;
        int k = reverse ^ 0xe753c;
        int m;
        // The test is signed, so when reverse ^ 0xe753d is 0, 1 or negative, the short path m = h
        // - 1 is taken instead of the shift-and-multiply path.
        if ((reverse ^ 0xe753d) > 1) {
            m = k + ((k >>> (h & 0x1f)) - (h + k) * 785);
        } else {
            m = h - 1;
        }
        int p = m - 947516;
        // Each of the three rounds reads acc both as a term and as the shift count for p, so every
        // round depends on the one before.
        for (int round = 0; round < 3; round++) {
            acc ^= (m + p) * 549 + (p >> (acc & 0x1f));
        }
        return p ^ Integer.rotateLeft(p >> (seed & 0x1f) ^ (acc + acc) * 965, 10) ^ m;
    }

    /** Mixes the pair and folds it with the gcd of two derived values. */
    public long mixLongPair(int x, int y) {
        // Runs a three-pass while loop and a three-pass do-while to build q, p and base, then runs
        // Euclid's algorithm on two positive values derived from x and y and XORs the gcd with the
        // mixed ints.
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0xe73ef;
        int base = 947183 + (Integer.highestOneBit(x) ^ 0xe73ef);
        // rounds drives the do-while further down and remaining drives the while loop here; each
        // gives exactly three passes.
        int rounds = 3;
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int t = k ^ h * base - (seed + base) * 425;
            k = t - ((t | h) ^ t & 0x252);
            remaining = next;
        }
        int m = h + (k + base + (k >> (seed & 0x1f)));
        int p = k ^ ((k | m) ^ k & 0xe6) ^ (m + base) * 731;
        int q = m ^ x;
        do {
            q *= p;
            p -= base - p;
        } while (--rounds > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // + 1 makes r and s at least 1, so the loop below always ends with a positive gcd.
        long r = Math.abs((long) x) + (q & 0xff) + 1L;
        long s = Math.abs((long) y) + (base & 0xff) + 1L;
        // Euclid's algorithm. With r = 15 and s = 10: prev 15, s becomes 5; prev 10, s becomes 0;
        // prev 5, r is 0, so it returns 5 XOR the mixed int.
        while (true) {
            long prev = r;
            r = s;
            if (r == 0L) {
                // The int expression is widened with sign extension before the XOR, so a negative
                // mix sets all of the upper 32 bits of the returned long.
                return prev ^ (q ^ Integer.rotateLeft(base, 25) + p);
            }
            s = prev % r;
        }
    }

    /** Mixes the pair and folds it with the gcd of two derived values. */
    public long gcdMixLong(int x, int y) {
        // Same shape as mixLongPair: mix the pair, derive two positive numbers from |x|, |y| and
        // low bytes of h and base, and XOR their gcd with a mixed int.
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0xe74d7;
        // base depends on the product h * x, which wraps on overflow; with x = 0 it is just the
        // constant.
        int base = 947415 + h * x;
        int m = k ^ ((k | k) ^ k & 0x3db) + ((k | x) ^ k & 0x12a);
        Integer.rotateLeft(base, base & 0x1f);
        // Each of the three rounds shifts base by an amount taken from the current m, so the
        // rounds are order-dependent.
        for (int round = 0; round < 3; round++) {
            m ^= (base >> (m & 0x1f)) + (h + m) * 419;
        }
        int p = m + ((seed | h) ^ h & 0x360);
        // As in the other gcd routines, the + 1 and the long widening keep both operands at least
        // 1, so the remainder loop terminates.
        long r = Math.abs((long) x) + (h & 0xff) + 1L;
        long s = Math.abs((long) y) + (base & 0xff) + 1L;
        while (true) {
            long prev = r;
            r = s;
            if (r == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(base, 14) ^ p);
            }
            s = prev % r;
        }
    }

    /** Folds up to 32 values, last to first, into one long. */
    public long foldLongs(long[] values) {
        // Walks the capped array from its last element to the first, feeding each value's folded
        // 32 bits into state, acc and mix, then packs acc and a combination of all three into one
        // long.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 947615;
        int mix = reverse ^ 0xe759f;
        // Only the first 32 elements count, so elements beyond index 31 never affect the result;
        // null or empty gives the fold of no values.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // The index n - 1 - i reads element n - 1 first and element 0 last.
            long v = values[n - 1 - i];
            // XORs the high half into the low half before truncating; for example
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int t = state - (acc ^ folded);
            mix = mix + ((acc + acc) * 329 + ((acc | t) ^ acc & 0x2de)) ^ ((t | folded) ^ t & 0x353);
            // The + binds before &, so branch is (acc + mix) & 3, giving the cases 0 to 3.
            int branch = acc + mix & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    acc += Integer.rotateRight(t, this.seed & 0x1f);
                } else {
                    // delta is always 0 here, so case 1 leaves t unchanged and only the shared
                    // updates below apply.
                    delta = t - t;
                    t -= delta;
                }
            } else {
                delta = Integer.rotateRight(mix, folded & 0x1f) - (acc ^ mix);
                t -= delta;
            }
            state = t - (t + mix) * 601;
            acc = acc + mix ^ mix >>> (folded & 0x1f);
            Integer.lowestOneBit(mix);
            Integer.bitCount(mix);
            for (int round = 0; round < 2; round++) {
                mix -= mix * state + ((acc | acc) ^ acc & 0x2cf);
            }
        }
        // The high word holds the rotated-acc/state/mix combination and the low word holds acc;
        // the 0xffffffffL mask stops a negative acc, such as -1, from sign-extending over the high
        // word.
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Computes a rolling cumulative array deterministically. */
    public long[] accumulateLongs(int[] values) {
        // Runs one state update per element and stores a running total: each output is the
        // previous output minus a packed long built from acc, mix and state.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 947573;
        int mix = reverseBytes ^ 0xe7575;
        int i = 0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // The output has the capped length, so a 40-element input yields 32 outputs and null
        // yields an empty array.
        long[] out = new long[n];
        long cur = 0L;
        for (; i < n; i++) {
            int v = values[i];
            state -= Integer.rotateLeft(acc, mix & 0x1f);
            acc = ((acc & 0x1cc ^ (acc | mix)) - (mix + mix) + mix) * 685;
            int current = this.seed;
            // The case is picked from two bits of mix selected by the seed's low five bits, so
            // different seeds read different bits.
            int branch = mix >>> (current & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = (acc ^ current) + (mix ^ acc);
                } else {
                    // Only this case reads v, so an element influences the running result only
                    // when branch 1 is chosen at its step.
                    state = state + v ^ Integer.rotateLeft(acc, current & 0x1f);
                }
            } else {
                acc = acc & 0x32c ^ (acc | state);
            }
            // out[i] is the cumulative difference up to i; subtracting consecutive outputs
            // recovers each step's packed long.
            cur -= (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /** Computes a rolling cumulative (xor) array deterministically. */
    public long[] accumulateXor(int[] values) {
        // Like accumulateLongs but combines the packed longs with XOR, so out[i] ^ out[i - 1]
        // gives the packed value of step i.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 947487;
        int mix = reverse ^ 0xe751f;
        int i = 0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long cur = 0L;
        for (; i < n; i++) {
            int v = values[i];
            // remaining starts at 2, so the mixing body runs twice per element before the exit
            // check.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix ^= acc + v;
                state = (state + mix) * 623 - Integer.rotateLeft(mix, state & 0x1f);
                remaining = next;
            }
            // The signed comparison chooses between updating mix and state from acc and v, or
            // refolding acc from state and mix.
            if (((acc | v) ^ acc & 0x3ae) >= acc) {
                mix += (this.seed | state) ^ state & 0x31e;
                state += Integer.rotateLeft(acc, v & 0x1f) - (acc ^ mix);
            } else {
                acc = acc & 0x25e ^ (acc | state) ^ (mix ^ state);
            }
            mix ^= ((state | v) ^ state & 0x3b8) + mix * v;
            acc = (acc ^ state * acc - (acc << (v & 0x1f))) - this.seed * mix + (state - v - (state + state));
            // cur starts at 0, so out[0] is exactly the first packed value.
            cur ^= (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /** Maps up to 64 characters, last to first, to printable characters. */
    public String scrambleText(String text) {
        // Reads the capped text from its end and emits one output character per input character,
        // so the result length equals min(length, 64).
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 947297;
        int mix = bitCount ^ 0xe7461;
        if (text == null) {
            text = "";
        }
        // Characters past index 63 are ignored; null was turned into the empty string above, so it
        // yields "".
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t;
            // The char widens to an int in the range 0 to 65535, so any negative rotated mix sends
            // the character down the first branch.
            if (Integer.rotateLeft(mix, state & 0x1f) < c) {
                state += (this.seed | acc) ^ acc & 0x396;
                t = acc - ((mix + acc) * 473 ^ acc << (state & 0x1f));
            } else {
                t = acc + (Integer.lowestOneBit(state) ^ acc);
            }
            mix = (t << (state & 0x1f)) - ((c | t) ^ t & 0xcb);
            state = state - t ^ (Integer.reverse(this.seed) ^ state);
            acc = t ^ (t + mix) * 825 + (this.seed + t);
            // The low six bits plus 32 give codes 32 to 95; for example a low-six-bit value of 33
            // gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Splits up to 64 characters into chunks at hash-chosen points. */
    public List<String> splitByHash(String text) {
        // Reads the capped text from its first character, appends each character to the current
        // chunk, and closes the chunk whenever a hash of the state has two low bits equal to zero.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 946849;
        int mix = reverseBytes ^ 0xe72a1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = state ^ (state + c) * 647 ^ this.seed;
            acc = acc * t + (Integer.reverse(c) ^ mix);
            state = t + ((Integer.reverse(acc) ^ mix) + (mix - c));
            // Three correction rounds run per character; next is also mixed into the delta, so
            // each round differs.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int delta;
                if ((Integer.reverse(state) ^ mix) == mix) {
                    state ^= acc;
                    delta = (mix | mix) ^ mix & 0x6d;
                } else {
                    delta = state - state + (Integer.reverse(next) ^ mix);
                }
                state -= delta;
                remaining = next;
            }
            sb.append(c);
            // The test runs after appending, so every emitted chunk has at least one character and
            // the chunks concatenate back to the first n characters.
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes any unfinished chunk; empty text produces an empty list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Splits up to 64 characters, last to first, into chunks at hash-chosen points. */
    public List<String> splitChunks(String text) {
        // Same chunking as splitByHash, but it walks from the last character backwards, so the
        // chunks concatenate to the first n characters reversed.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 947559;
        int mix = reverseBytes ^ 0xe7567;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // The do-while runs four times with round 4, 3, 2 and 1 as the rotation distance.
            int round = 4;
            do {
                if (Integer.rotateRight(mix, round & 0x1f) != 17) {
                    mix ^= mix * mix;
                } else {
                    acc ^= (mix ^ mix) + (state + state) * 157;
                }
            } while (--round > 0);
            acc ^= (state | c) ^ state & 0x3c1;
            int t = mix + Integer.rotateLeft(acc, c & 0x1f);
            int u = t - ((Integer.highestOneBit(state) ^ t) + (this.seed + t));
            mix = u + (state + c + u * c);
            state = mix + mix;
            sb.append(c);
            // Only bit 2 of the combined hash decides the split, so roughly one bit of state
            // controls each boundary.
            if (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Splits up to 64 characters, last to first, into chunks at hash-chosen points. */
    public String[] splitToArray(String text) {
        // Chunks the capped text in reverse order like splitChunks and returns an array instead of
        // a list; the concatenated chunks are the first n characters reversed.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 947535;
        int mix = bitCount ^ 0xe754f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int current = this.seed;
            int t = acc + (state - mix) ^ (state + current) * 67;
            int u = mix ^ state + t;
            acc = t + ((current | state) ^ state & 0x2dd ^ state << (u & 0x1f));
            // Four rounds per character, each rotating state by the character's low five bits, so
            // the character steers acc before the boundary test.
            for (int round = 0; round < 4; round++) {
                acc = (acc ^ Integer.rotateLeft(state, c & 0x1f) + Integer.rotateLeft(u, acc & 0x1f))
                        + ((state + state) * 683 - (state + round) * 175);
            }
            mix = u + ((state | u) ^ state & 0x2f9 ^ acc * u) + (((acc | state) ^ acc & 0x1c3) - (this.seed ^ state));
            sb.append(c);
            // Bit 1 of the combined hash decides the split; because the test follows the append,
            // no chunk is empty.
            if (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 2) == 0) {
                list.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        // Sizing the array from list.size() gives a result of exactly the chunk count.
        return list.toArray(new String[list.size()]);
    }

    /** Copies the map, each key prefixed and suffixed with a hex hash. */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        // Copies each entry into a new insertion-ordered map, rewriting the key as prefix + key +
        // hex suffix and storing the value as its string form.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 947742;
        int mix = bitCount ^ 0xe761e;
        // LinkedHashMap keeps the source map's iteration order in the output.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix is treated as "".
        if (values == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" rather than failing.
            String k = String.valueOf(e.getKey());
            // The suffix is built only from state, acc, mix and seed, never from the key or value,
            // so it depends on the entry's position in iteration order and on seed.
            int t = acc ^ (Integer.lowestOneBit(state) ^ state ^ acc - acc);
            for (int round = 0; round < 2; round++) {
                state = Integer.reverseBytes(this.seed) ^ mix;
            }
            int current = this.seed;
            acc = t - ((t | current) ^ t & 0xa3);
            mix ^= acc - current - ((state | state) ^ state & 0x1f2);
            int u = state - mix * state;
            state = u - (Integer.rotateRight(acc, u & 0x1f) - (acc + u) * 597);
            // If two rewritten keys come out equal, put keeps the later entry's value under that
            // key.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Copies the map, each key prefixed and suffixed with a hex hash of the key. */
    public Map<String, String> prefixKeysHashed(Map<String, String> values, String prefix) {
        // Same rewriting as prefixKeys, but the key's hashCode feeds u and acc, so the suffix
        // depends on the key text as well as on its position.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 946860;
        int mix = reverseBytes ^ 0xe72ac;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String k = String.valueOf(e.getKey());
            // String.hashCode is fixed by the Java platform, so equal keys contribute the same h
            // across runs.
            int h = k.hashCode();
            int t = state - ((mix << (this.seed & 0x1f)) + (acc ^ mix));
            // The four rounds XOR the same lowestOneBit(t) into mix, so each pair of rounds
            // cancels and mix comes out unchanged.
            for (int round = 0; round < 4; round++) {
                mix ^= Integer.lowestOneBit(t);
            }
            int u = mix ^ (acc >>> (mix & 0x1f) ^ acc * h);
            int current = this.seed;
            mix = u + (((u | current) ^ u & 0x67) + ((acc | acc) ^ acc & 0x105));
            acc = acc + (t - h ^ ((mix | t) ^ mix & 5)) + mix;
            Integer.rotateLeft(mix, current & 0x1f);
            state = this.seed + acc;
            // Integer.toHexString prints the int as unsigned hex without leading zeros, so the
            // suffix is 1 to 8 characters long.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 28) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with a three-round multiply-XOR on k and m, then rotates and XORs with x.
     */
    public int finalizeInt(int value) {
        int x = seed ^ value;
        int h = ((Integer.bitCount(x) ^ 0xe75e0) + 947680) * 203 ^ Integer.rotateLeft(947680, 0);
        // h cancels here: k is -947680 for every input.
        int k = h - (947680 + h);
        // With wrapping arithmetic this is exactly x, so m carries the seed-mixed input into the
        // rounds.
        int m = 947680 - (947680 - x);
        Integer.highestOneBit(value);
        // Each round multiplies k by m, so when x is 0, k stays at -947680 and the result is
        // -(-947680) ^ 0.
        for (int round = 0; round < 3; round++) {
            k ^= m * k;
        }
        return Integer.rotateLeft(m, 17) - k ^ x;
    }

    /** Maps each of up to 32 values to a mixed value. */
    public int[] transformArray(int[] values) {
        // Produces one mixed int per element in order. State, acc and mix carry over between
        // elements, so each output depends on its position as well as its value.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 947409;
        int mix = reverseBytes ^ 0xe74d1;
        int i = 0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (; i < n; i++) {
            int v = values[i];
            state -= mix * state;
            acc -= Integer.rotateRight(state, this.seed & 0x1f) - (this.seed + mix) * 137;
            // The case comes from the low two bits of acc XORed with its bit reversal.
            int branch = (Integer.reverse(acc) ^ acc) & 3;
            int t;
            if (branch != 0) {
                int u;
                if (branch != 1) {
                    // Cases 2 and 3 are chosen inline: case 2 shifts state left by the seed's low
                    // bits, and case 3 folds seed into acc with a mask.
                    u = branch != 2 ? (this.seed | acc) ^ acc & 0x248 : state << (this.seed & 0x1f);
                } else {
                    mix = state >> (mix & 0x1f);
                    u = acc + state;
                }
                t = mix + u;
            } else {
                // This is the only path that reads v, so an element affects its output only when
                // branch 0 is taken.
                t = Integer.lowestOneBit(mix) ^ state ^ (v ^ state);
            }
            mix = t + (Integer.lowestOneBit(this.seed) ^ state);
            // The output mixes a rotated acc with state and mix; none of these are written back
            // into the input array.
            out[i] = Integer.rotateLeft(acc, 19) ^ state ^ mix;
        }
        return out;
    }

    /** Computes a rolling cumulative (xor) array deterministically. */
    public long[] accumulateShifts(int[] values) {
        // Stores a running XOR of packed longs, one per element; each step first runs three
        // state/mix rounds that do not read the element.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 947187;
        int mix = reverseBytes ^ 0xe73f3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Three rounds; acc ^ acc and mix ^ mix are 0, so each round updates state from seed
            // and state and mix from a shifted state.
            for (int round = 0; round < 3; round++) {
                state ^= (acc ^ acc) - (this.seed + state);
                mix += (state >>> (mix & 0x1f)) - (mix ^ mix);
            }
            int t = mix & 0x3d0 ^ (mix | acc);
            // XORing acc out and v in leaves acc equal to v, so the element's value becomes the
            // low word of the packed long.
            acc ^= v ^ acc;
            // The t terms cancel and acc - acc is 0, so mix becomes Integer.bitCount(t), a value
            // from 0 to 32.
            mix = t ^ (Integer.bitCount(t) ^ t) - (acc - acc);
            // With acc = v, the low 32 bits of each step's packed value are just v, and the
            // running XOR keeps them.
            cur ^= (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /** Computes a rolling cumulative array deterministically. */
    public long[] accumulateNegated(int[] values) {
        // Stores a running difference of packed longs, one per element, in input order; state is
        // rebuilt from each element, so later steps see earlier values through it.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 946960;
        int mix = reverse ^ 0xe7310;
        int i = 0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long cur = 0L;
        for (; i < n; i++) {
            int v = values[i];
            int t = state ^ (this.seed ^ state) + acc * state;
            int u = mix + ((t | mix) ^ t & 0x145 ^ mix >>> (t & 0x1f));
            // The do-while runs four times; each pass either adds a v-scaled term to t or, when
            // its product equals u, shifts acc.
            int round = 4;
            do {
                if ((t + acc) * 475 != u) {
                    t += ((this.seed | t) ^ t & 0x2d5) - acc * v;
                } else {
                    acc ^= (acc << (u & 0x1f)) - ((t | acc) ^ t & 0x398);
                }
            } while (--round > 0);
            mix = u ^ (Integer.rotateRight(acc, acc & 0x1f) ^ u - u);
            // State is rebuilt from v and acc alone, discarding its earlier value; earlier
            // elements reach later steps only through acc and mix.
            state = (v + acc) * 733;
            // out[i] equals minus the sum of the packed longs for steps 0 to i, wrapping on
            // overflow.
            cur -= (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /** Maps each of up to 32 values to a mixed value. */
    public int[] transformInts(int[] values) {
        // Maps each element to one int, carrying state, acc and mix forward so equal values at
        // different positions usually map differently.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 946953;
        int mix = bitCount ^ 0xe7309;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix = this.seed * mix + (mix ^ Integer.reverseBytes(state));
            // Two correction passes per element; each compares a rotated acc with state to choose
            // between reducing state and folding it into acc.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateLeft(acc, mix & 0x1f) >= state) {
                    state -= (state | acc) ^ state & 0x267;
                } else {
                    acc ^= (state | state) ^ state & 0x1e;
                }
                remaining = next;
            }
            int t = acc - mix;
            int u = state + (mix ^ acc ^ t) ^ (t ^ acc + mix);
            state = u - ((u | mix) ^ u & 0x1f5);
            // Four rounds re-derive acc from state, mix and v, so v enters every round.
            for (int round = 0; round < 4; round++) {
                acc = state * mix ^ mix + v;
                mix ^= (acc | acc) ^ acc & 0x382;
            }
            // Returns nothing into the input; the output array is new and sized to the capped
            // length.
            out[i] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
        }
        return out;
    }

    /** Spreads up to 64 characters, last to first, over 8 weighted buckets. */
    public int[] charHistogram(String text) {
        // Reads the capped text from its end and adds a weight from 1 to 4 to one of eight buckets
        // per character, so the total of all buckets lies between n and 4n.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 946978;
        int mix = bitCount ^ 0xe7322;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        // The array always has eight entries, all zero for null or empty text.
        int[] out = new int[8];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = acc ^ c;
            state -= state * mix ^ state >> (t & 0x1f);
            // The case takes two bits of t chosen by the character's low five bits; the shift is
            // arithmetic, so negative t brings in ones.
            int branch = t >> (c & 0x1f) & 3;
            int remaining = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= t >>> (this.seed & 0x1f);
                    } else {
                        mix = t - mix;
                    }
                } else {
                    state -= t - c - (t + state) * 689;
                }
            } else {
                mix += (mix + mix) * 819;
            }
            int u = t + (t - c - (this.seed ^ t));
            // remaining was set to 2 above, so this loop updates mix and u twice per character.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix -= (u | mix) ^ u & 0xd7 ^ mix >> (u & 0x1f);
                u = u & 0x1c5 ^ (u | u);
                remaining = next;
            }
            acc = u - (mix ^ c);
            mix ^= c ^ acc;
            // Masking off the sign bit keeps the index from 0 to 7; for example -7 becomes
            // 2147483641, and 2147483641 % 8 is 1.
            out[((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return out;
    }

    /** Groups up to 32 values, last to first, into 12 buckets keyed by hash. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        // Reads the capped array from its end and files each value, XORed with mix, under a bucket
        // number from 0 to 11; only buckets that receive a value appear.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 946863;
        int mix = bitCount ^ 0xe72af;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns the buckets in ascending key order; each list keeps values in the order
        // they were processed, which is last element first.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Element n - 1 is processed first, so list order is the reverse of the input order
            // within each bucket.
            int v = values[n - 1 - i];
            state = acc - (state ^ (Integer.lowestOneBit(v) ^ state) + state * acc);
            Integer.rotateLeft(state, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                state -= state - acc + (Integer.lowestOneBit(mix) ^ mix);
            }
            acc -= (acc << (v & 0x1f)) + (state >>> (this.seed & 0x1f));
            // The sign bit is cleared before % 12, so bucket keys stay from 0 to 11; for example
            // 25 maps to 1.
            int bucket = ((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7fffffff) % 12;
            List<Integer> L = out.get(bucket);
            if (L == null) {
                L = new ArrayList<>();
                out.put(bucket, L);
            }
            // mix is not reassigned inside the loop, so every stored value is the element XORed
            // with the same int, and XORing with it again gives the element back.
            L.add(v ^ mix);
        }
        return out;
    }

    /** Returns the last index among the first 32 values whose hash equals {@code target}, or -1. */
    public int lastMatchIndex(int[] values, int target) {
        // x starts from the target and is rewritten at every step, so each element's hash depends
        // on all earlier elements as well as on target and seed.
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int acc = 947678;
        int mix = reverse ^ 0xe75de;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ acc - mix;
            // Two passes per element, each adding a v-scaled term to t and feeding t and next into
            // mix.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                t += (x + v) * 181;
                mix -= t ^ next ^ (x + t) * 921;
                remaining = next;
            }
            int shift = mix & 0x1f;
            x = Integer.rotateLeft(x, shift) - (mix + mix);
            if (x >>> (x & 0x1f) >= mix) {
                acc = t - (seed + mix + Integer.rotateLeft(mix, shift));
                x = (Integer.bitCount(x) ^ acc) + (seed + mix);
            } else {
                acc = t - ((x ^ mix) - (seed + x) * 869);
            }
            int u = mix + Integer.rotateRight(mix, seed & 0x1f);
            mix = u - (x - seed + Integer.rotateLeft(x, u & 0x1f));
            // Scanning forward and overwriting last leaves the highest matching index; with no
            // match or no elements it stays -1.
            if ((Integer.rotateLeft(acc, 16) ^ x ^ mix) == target) last = i;
        }
        return last;
    }

    /** Folds up to 32 values, last to first, into one long. */
    public long reduceLongs(long[] values) {
        // Walks the capped array from its end, folding each value's halves into one int that only
        // chooses between two ways to rebuild state.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 947797;
        int mix = reverse ^ 0xe7655;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // A fresh two-slot array holds the two terms that the inner loop feeds into u in
            // order.
            int[] parts = new int[2];
            int current = this.seed;
            int t = state ^ mix - mix - (state - state) ^ mix * current;
            mix += (t | t) ^ t & 0x2ca ^ acc >> (acc & 0x1f);
            int u = acc + mix * current;
            parts[0] = (u + current) * 471;
            parts[1] = current * t;
            for (int j = 0; j < 2; j++) {
                u = parts[j] + mix - (u >> (u & 0x1f));
            }
            acc = u * t + ((this.seed | mix) ^ mix & 0x147);
            // folded appears only in this signed comparison, so each element steers which formula
            // sets state but is not mixed in directly.
            if ((mix ^ folded) > folded) {
                state = (acc | acc) ^ acc & 0x3ab;
            } else {
                state = t * mix + (mix + acc);
            }
        }
        // Packs the combined hash into the high word and acc into the low word, with acc masked so
        // its sign does not spread.
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns the last index among the first 32 values whose hash equals {@code target}, or -1. */
    public int findLastMatch(int[] values, int target) {
        // Same chained search as lastMatchIndex with different mixing: x evolves across elements,
        // so a match at index i depends on elements 0 to i.
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 947634;
        int mix = reverseBytes ^ 0xe75b2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            // Three per-element terms, built from x, mix, acc and v, are each subtracted into x in
            // turn.
            int[] parts = new int[3];
            int v = values[i];
            int t = x * mix ^ (Integer.bitCount(x) ^ mix);
            x = t ^ Integer.rotateRight(t, seed & 0x1f) + (mix ^ mix);
            mix -= Integer.highestOneBit(acc) ^ x ^ Integer.rotateLeft(acc, v & 0x1f);
            parts[0] = (x + mix) * 109;
            parts[1] = (acc + v) * 617;
            parts[2] = v ^ x;
            for (int j = 0; j < 3; j++) {
                x -= (parts[j] + acc) * 189 ^ acc + mix;
            }
            acc -= (Integer.reverseBytes(x) ^ mix) + (mix + acc);
            // Later matches overwrite earlier ones, so the result is the greatest index in 0 to 31
            // whose hash equals target, or -1.
            if ((Integer.rotateLeft(acc, 22) + mix ^ x) == target) last = i;
        }
        return last;
    }

    /** Computes a rolling cumulative array deterministically. */
    public long[] accumulateDiffs(int[] values) {
        // Stores a running difference of packed longs, one per element, in input order.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 947171;
        int mix = reverse ^ 0xe73e3;
        int i = 0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long cur = 0L;
        for (; i < n; i++) {
            int v = values[i];
            // remaining starts at 1, so the correction body runs once per element.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (((acc | acc) ^ acc & 0x3ac) >= acc) {
                    acc += (acc | mix) ^ acc & 0x101;
                } else {
                    state -= mix - state;
                }
                remaining = next;
            }
            int t = state + mix * state;
            int u = acc + (acc ^ mix) ^ mix;
            int w = t ^ (t >> (t & 0x1f)) + (u - mix);
            // The signed product wraps, so the branch can flip for large v; the else path sets
            // state from the reversed bytes of v.
            if ((mix + v) * 687 <= mix) {
                mix -= (Integer.reverseBytes(w) ^ mix) + mix * u;
                state = w - (mix >> (mix & 0x1f));
            } else {
                // This equals Integer.reverseBytes(v), because w is XORed in twice and cancels.
                state = w ^ (Integer.reverseBytes(v) ^ w);
            }
            acc = u - (v + u) * 251;
            // out[i] is minus the wrapped sum of the packed values for steps 0 to i.
            cur -= (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /** Mixes the pair and folds it with the gcd of two derived values. */
    public long gcdFold(int x, int y) {
        // Mixes the pair through three rounds on k and m, then XORs the gcd of two positive
        // derived values with a mix of base, m and k.
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0xe746f;
        int base = h + (Integer.rotateLeft(h, k & 0x1f) + (h - 947311));
        int m = (k | k) ^ k & 0x254;
        // Each round feeds m + base into k and multiplies m by base, so k and m both depend on all
        // three rounds.
        for (int round = 0; round < 3; round++) {
            int t = m + base;
            k ^= t * 995 - t * 261;
            m ^= m * base;
        }
        // Widening and the + 1 keep both values at least 1; the low bytes of base and m make the
        // gcd depend on the mixed state and not only on x and y.
        long r = Math.abs((long) x) + (base & 0xff) + 1L;
        long s = Math.abs((long) y) + (m & 0xff) + 1L;
        while (true) {
            long prev = r;
            r = s;
            if (r == 0L) {
                // The int term is sign-extended when XORed with the long gcd, so its sign fills
                // the high 32 bits.
                return prev ^ (base ^ Integer.rotateLeft(m, 14) + k);
            }
            s = prev % r;
        }
    }

    /** Splits up to 64 characters into chunks at hash-chosen points. */
    public String[] splitForward(String text) {
        // Chunks the capped text forward. It never reads a running state variable, only acc and
        // mix seeded from the seed's reversed bytes, so the chunks concatenate back to the first n
        // characters.
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 947365;
        int mix = reverseBytes ^ 0xe74a5;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            mix ^= acc;
            acc ^= mix + acc;
            int rotateRight = Integer.rotateRight(mix, seed & 0x1f);
            // Two passes per character compare a rotated mix, OR-ed with the pass index, against
            // mix to choose which value to update.
            for (int j = 0; j < 2; j++) {
                if (((rotateRight | j) ^ rotateRight & 0x1e2) >= mix) {
                    rotateRight -= (rotateRight + rotateRight) * 179;
                } else {
                    acc -= acc ^ acc ^ (acc + rotateRight) * 211;
                }
            }
            int doubled = acc + acc;
            sb.append(c);
            // The split needs bits 0 and 2 of the combined hash both clear; doubled - (doubled +
            // mix) is -mix under wrapping arithmetic.
            if (((Integer.rotateLeft(acc, 15) + mix ^ doubled - (doubled + mix)) & 5) == 0) {
                list.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Splits up to 64 characters, last to first, into chunks at hash-chosen points. */
    public List<String> splitReversed(String text) {
        // Chunks the capped text from its last character, so the chunks concatenate to the first n
        // characters reversed.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 947690;
        int mix = reverse ^ 0xe75ea;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // mix ^= mix ^ c sets mix to c, so after the four passes mix equals the current
            // character before the later updates.
            for (int j = 0; j < 4; j++) {
                mix ^= mix ^ c;
                acc -= acc + j - (Integer.highestOneBit(this.seed) ^ mix);
            }
            mix -= mix + mix ^ acc * state;
            acc -= Integer.reverseBytes(acc) ^ acc ^ (acc ^ state);
            // Three passes per character; mix ^ mix is 0, so each pass takes the first branch and
            // subtracts a self-rotated mix from state.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((mix ^ mix) != 7) {
                    state -= Integer.rotateRight(mix, mix & 0x1f) - (acc - acc);
                } else {
                    acc = Integer.rotateRight(acc, mix & 0x1f) ^ acc + next;
                }
                remaining = next;
            }
            state -= Integer.rotateLeft(mix, this.seed & 0x1f);
            sb.append(c);
            // Bits 0 and 2 of the combined hash must both be zero to close a chunk.
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Scales each of up to 32 values by a hash-derived factor. */
    public double[] scaleDoubles(double[] values) {
        // Multiplies each of the capped values by a positive hash-derived factor; the double's low
        // 32 bits steer the hash, and state carries from one element to the next.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 947121;
        int mix = reverse ^ 0xe73b1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so doubles differing only in
            // their upper bits feed the same bits value.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state ^ Integer.rotateLeft(acc, state & 0x1f) ^ mix;
            acc = (mix | mix) ^ mix & 0x26f ^ (t + mix) * 295;
            int round = 3;
            do {
                // Three passes choose, by a signed difference, between XORing in mix's bit count
                // and subtracting a seed-and-mix term.
                if (t - acc < 31) {
                    acc ^= Integer.bitCount(mix);
                } else {
                    acc -= this.seed + mix - (mix - t);
                }
            } while (--round > 0);
            state = acc + acc;
            for (int j = 0; j < 4; j++) {
                state += mix ^ bits;
                acc += (acc + acc) * 399 ^ Integer.rotateLeft(acc, mix & 0x1f);
            }
            // The numerator is 1 to 128 and the divisor at least 1, so the sign is kept and 0.0
            // stays 0.0; for example a low-seven-bit value of 3 and mix -1 turn 10.0 into 10.0 * 4
            // / 2 = 20.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Folds up to 32 values, last to first, into one long. */
    public long compressLongs(long[] values) {
        // Walks the capped array from its end; each value's folded halves go into acc, and mix and
        // state are rebuilt from acc at every step.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 947577;
        int mix = reverseBytes ^ 0xe7579;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // The folded long enters only here, through an OR and a masked XOR with acc, before
            // acc is subtracted from itself.
            acc -= ((int) (v ^ v >>> 32) | acc) ^ acc & 0x294;
            mix = this.seed ^ acc;
            state ^= Integer.rotateLeft(state, acc & 0x1f);
            // Two passes compare a rotated state with acc to choose between shifting state down
            // and resetting it from mix.
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(state, this.seed & 0x1f) > acc) {
                    state -= state >>> (state & 0x1f);
                } else {
                    state = (mix | mix) ^ mix & 0x365;
                }
            }
        }
        // Packs the combined value into the high word and acc, masked to 32 bits, into the low
        // word; an empty input packs the starting values.
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints: a two-pass do-while then a two-pass while loop, with the result returned
     * from inside the while loop.
     */
    public int combinePair(int x, int y) {
        int h = y ^ x ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 946932;
        int k = 946932 - (bitCount ^ 0xe72f4);
        int m = h - ((Integer.reverseBytes(946932) ^ k) - (Integer.reverse(h) ^ 0xe72f4));
        int p = k ^ (Integer.lowestOneBit(seed) ^ m ^ 0xc64e3890);
        int remaining = 2;
        int round = 2;
        do {
            // The signed product wraps, so either branch can be taken for any sign of p + m.
            if ((p + m) * 523 >= 25) {
                p ^= m ^ acc;
            } else {
                acc ^= Integer.rotateLeft(p, seed & 0x1f) ^ (m + round) * 811;
            }
        } while (--round > 0);
        int q = m + (p ^ m);
        int r = p + (q ^ x);
        // remaining was set to 2, so acc and r are updated twice before the third check returns.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(acc, 1) + r ^ q;
            }
            acc += (acc + x) * 965 + r * x;
            r ^= (acc + q) * 873;
            remaining = next;
        }
    }

    /**
     * Mixes one int by running three rounds on x and k after deriving k, m and p from the
     * seed-mixed value.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int h = Integer.reverseBytes(x) ^ 0xe73bc;
        int k = 947132 - ((value | x) ^ x & 0x279 ^ (Integer.highestOneBit(h) ^ h));
        // >> is an arithmetic shift by the seed's low five bits, so a negative product keeps its
        // sign bits.
        int m = h * k >> (seed & 0x1f);
        int p = m - ((m | m) ^ m & 0x2af ^ m * m);
        // The loop body runs three times before the fourth check returns the final combination.
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                // Returns a combination of the latest x and k with p; p is set once before the
                // loop and never changed.
                return x - (((k | k) ^ k & 0x3e1) + (seed ^ k)) ^ Integer.rotateLeft(k, 30) + p;
            }
            x = x + x ^ Integer.rotateLeft(p, k & 0x1f);
            k ^= (k | x) ^ k & 0xb3 ^ p + next;
            remaining = next;
        }
    }

}
