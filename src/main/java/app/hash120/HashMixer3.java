/*
 * Deterministic mixing over ints, strings, byte, long and double arrays and string maps, keyed by
 * the mutable field state. Each method copies state into local registers (usually acc, h, k or m)
 * and walks its input once in a bounded loop: strings are capped at 64 characters and arrays at 32
 * elements. It builds its result from the final registers, so the same input and state always give
 * the same output. No shown method writes state, so calls may come in any order, but changing
 * state changes every later result. Null inputs are treated as empty and give empty or
 * initial-register results rather than throwing.
 */
package app.hash120;

import app.hash133.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** HashMixer3: deterministic mixing routines over ints, strings and arrays, keyed by {@link #state}. */
public final class HashMixer3 {
    /**
     * Key material read by the methods below, both as an arithmetic operand and, masked with 0x1f,
     * as a rotate or shift count in 0..31; it is public and non-final, so assigning it between
     * calls changes all later outputs.
     */
    public int state = 636019;
    public final long magic;

    /**
     * Only magic is assigned here; state keeps its field initializer, so every fresh instance
     * starts with the same key and gives identical results.
     */
    public HashMixer3() {
        magic = 724372405L;
    }

    /**
     * Hashes up to 64 characters of s together with seed into one int. k starts as seed XOR state
     * and m as the bit-reversed k. Each character, read last to first, drives two rounds on h and
     * then cross-feeds h, k and m. The result folds all three registers. A null or empty s skips
     * the loop and returns rotateLeft(h, 6) ^ k ^ m from the starting values.
     */
    public int mixStringInt(String s, int seed) {
        int k = seed ^ state;
        int reverse = Integer.reverse(k);
        int h = 724372711;
        int m = reverse ^ 0x2b2d0ce7;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count: for a 100-character string n is 64 and the loop
        // reads indices 63 down to 0, so nothing past index 63 affects the hash.
        int n = Math.min(s.length(), 64);
        // characters are consumed from the end towards the start
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int rounds = 2;
            while (rounds-- > 0) {
                // Subtraction binds tighter than XOR, and h - h is 0, so v is h ^ rotateRight(h, m
                // & 0x1f); when m & 0x1f is 0 the rotate returns h itself and v becomes 0.
                int v = h ^ (Integer.rotateRight(h, m & 0x1f) ^ h - h);
                h = v ^ (state * k ^ v + state);
            }
            int t = h - (Integer.bitCount(state) ^ h);
            int u = m - k * state;
            h = t ^ (u + u) * 839;
            k = ((k | h) ^ h & 0x14c) + (u - state);
            // reverseBytes moves the char's low byte into the top byte of the int, so each
            // character enters m mainly through its high bits before being added to k ^ h.
            m = (u ^ Integer.reverseBytes(c)) + (k ^ h);
        }
        return Integer.rotateLeft(h, 6) ^ k ^ m;
    }

    /**
     * Combines two ints into a long. It first mixes them with state into the int terms z and v. It
     * then runs Euclid's algorithm on offsets built from |first| and |second|. The result is the
     * gcd of those offsets XORed with a mixed int term.
     */
    public long combineIntPair(int first, int second) {
        int x = first ^ second ^ state;
        int y = Integer.reverse(x) ^ 0x2b2d0d9f;
        int rounds = 2;
        while (rounds-- > 0) {
            x -= (0x2b2d0d9f | x) ^ 0x18c;
            // y is overwritten on each pass, so only the last pass counts; by then the
            // post-decrement has left rounds at 0, and y ends equal to the constant itself.
            y = 0x2b2d0d9f ^ rounds;
        }
        int z = (x & 0x2ea ^ (x | y)) + (Integer.reverse(state) ^ y) ^ y;
        // z ^ z is always 0, so p gets an offset of exactly 1 and every term XORed with zero
        // passes through unchanged.
        int zero = z ^ z;
        int v = z - ((0x2b2d0d9f ^ zero) + Integer.rotateRight(724372895, first & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: first = -2147483648
        // gives p = 2147483649. Both offsets are at least 1, so the first modulo never divides by
        // zero.
        long p = Math.abs((long) first) + (zero & 0xff) + 1L;
        long q = Math.abs((long) second) + 159 + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long prev = p;
            p = q;
            // The loop ends when the divisor reaches zero, and prev then holds the gcd of the
            // starting offsets. For first = 3 and second = 5, p = 4 and q = 165, which reduce
            // through 165, 4, 1, 0 to a gcd of 1. The int term is sign-extended to long before the
            // XOR, so a negative term flips all upper 32 bits.
            if (p == 0L) {
                return prev ^ (zero ^ Integer.rotateLeft(724372895, 12) + v);
            }
            q = prev % p;
        }
    }

    /**
     * Folds up to 32 longs into one long. Each value is cut to 32 bits, a two-bit selector picks
     * one of four register updates, and acc is then recomputed from u. The result packs a mix of
     * h, k and acc into the high word and h into the low word.
     */
    public long hashLongs(long[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 724373386;
        int k = bitCount ^ 0x2b2d0f8a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // Unsigned shift then XOR folds the high word into the low word before the int cast:
            // 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int t = acc + (k ^ state);
            // The selector mixes h with the folded value, and & 3 confines it to 0..3, so the
            // choice of update depends on both the input and the running state.
            switch (((h | folded) ^ h & 0x10e) & 3) {
                case 0:
                    h += k * folded;
                    break;
                case 1:
                    t ^= Integer.highestOneBit(state) ^ k ^ (t + state) * 299;
                    break;
                case 2:
                    k ^= k - t;
                    break;
                case 3:
                    t = (t << (k & 0x1f)) + (h + k);
                    break;
                default:
                    k = (k + state) * 925;
                    break;
            }
            int u = t ^ (t + t ^ k * t);
            k += (u >> (folded & 0x1f)) - (h + folded);
            // The products are compared as wrapped 32-bit ints. Only on exact equality does h get
            // remixed and acc take its value from k and h; otherwise acc is rebuilt from u alone.
            if (h * folded == u) {
                h = k + h - Integer.rotateRight(k, state & 0x1f) ^ h;
                acc = Integer.highestOneBit(k) ^ k ^ h - folded;
            } else {
                acc = u - Integer.rotateLeft(u, u & 0x1f);
            }
        }
        // Shift binds tighter than &, and & tighter than ^. The mixed int is sign-extended, then
        // shifted into the high 32 bits, while h & 0xffffffffL zero-extends h. The low word of the
        // result therefore always equals the final h.
        return (long) (Integer.rotateLeft(h, 20) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one printable output character. Each character
     * updates acc, h and k through a three-round inner loop, and the emitted character is taken
     * from the updated registers, so the output length is min(length, 64).
     */
    public String scrambleString(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 724372603;
        int k = bitCount ^ 0x2b2d0c7b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = acc + ((h | acc) ^ h & 0x24 ^ k << (h & 0x1f));
            int u = t ^ ((t | t) ^ t & 3) - Integer.rotateLeft(t, state & 0x1f);
            k += u >> (k & 0x1f) ^ (u ^ c);
            h += Integer.rotateLeft(u, c & 0x1f);
            for (int round = 0; round < 3; round++) {
                u += ((k | h) ^ k & 0x277) + ((h | c) ^ h & 0x151);
                k -= (u | round) ^ u & 0x34 ^ ((u | h) ^ u & 0x1fd);
            }
            // Taken only when the rotated h is exactly 23; the usual path sets acc from u and its
            // bit count instead.
            if (Integer.rotateLeft(h, k & 0x1f) == 23) {
                acc = u - (state ^ h);
                h += k ^ h ^ ((acc | k) ^ acc & 0x2a5);
            } else {
                acc = u - (Integer.bitCount(u) ^ u);
            }
            // & 0x3f yields 0..63, and + 32 shifts this into 32..95, so every output character
            // lies between space and underscore.
            builder.append((char) (((Integer.rotateLeft(h, 28) + k ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Spreads up to 64 characters, read last to first, over 13 buckets and returns weighted
     * tallies. Every character adds 1 to 4 to exactly one bucket, so for 10 characters the counts
     * sum to between 10 and 40.
     */
    public int[] hashBucketCounts(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 724372738;
        int k = bitCount ^ 0x2b2d0d02;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            switch ((h + c) * 423 & 3) {
                case 0:
                    // h ^ h is 0, so this reduces to k ^= k * acc.
                    k ^= k * acc - (h ^ h);
                    break;
                case 1:
                    k += acc << (acc & 0x1f);
                    break;
                case 2:
                    acc ^= (acc ^ h) + Integer.rotateRight(k, k & 0x1f);
                    break;
                default:
                    k += (acc ^ k) - (k - k);
                    break;
            }
            // A fresh array is built for each character. parts[1] and parts[2] are taken from acc
            // before the loop below starts subtracting, so later subtractions do not feed back
            // into them.
            int[] parts = new int[3];
            k ^= Integer.rotateRight(acc, h & 0x1f) ^ (state + k) * 415;
            parts[0] = k >>> (acc & 0x1f);
            parts[1] = acc - c;
            parts[2] = acc + h;
            for (int part = 0; part < 3; part++) {
                acc -= h - parts[part];
            }
            acc += acc + acc - (Integer.highestOneBit(h) ^ h);
            h += state * acc;
            // & 0x7fffffff clears the sign bit, so % 13 yields 0..12 even for a negative mix. The
            // weight (k & 3) + 1 is 1..4.
            counts[((Integer.rotateLeft(h, 29) ^ acc ^ k) & 0x7fffffff) % 13] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one long, using the same packing as hashLongs: the high word comes
     * from rotateLeft(h, 28) ^ acc ^ k and the low word from h.
     */
    public long accumulateLongs(long[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 724372681;
        int k = bitCount ^ 0x2b2d0cc9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // folded is read only in the default branch of the selector below, so inputs affect
            // the result only on iterations that reach that branch.
            int folded = (int) (value ^ value >>> 32);
            int t = state * acc;
            // The selector is (state * acc - acc) & 3, so which update runs depends on the running
            // acc rather than on the current value.
            switch (t - acc & 3) {
                case 0:
                    k += t + k;
                    break;
                case 1:
                    Integer.highestOneBit(k);
                    break;
                case 2:
                    acc = t ^ t;
                    // t ^ t is 0, so this case resets acc to zero.
                    break;
                default:
                    k -= (t + folded) * 661;
                    break;
            }
            k ^= k ^ k;
            // h is rebuilt on every pass, so only the final pass's h reaches the result. If k is
            // 0, lowestOneBit returns 0 and h equals acc.
            h = Integer.lowestOneBit(k) ^ acc;
        }
        return (long) (Integer.rotateLeft(h, 28) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long, reading them last to first. Each value is cut to 32 bits
     * and mixed with acc, h and k through a three-part pass and a branch. The result uses the same
     * high-mix, low-h packing as the other long folds.
     */
    public long foldLongs(long[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 724373357;
        int k = reverseBytes ^ 0x2b2d0f6d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // values are consumed from the end towards the start
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int[] parts = new int[3];
            int t = (h + state) * 661 - (state + k) * 793;
            // k ^ k is 0, so the first inner pass reduces to k += acc >>> (state & 0x1f), because
            // * binds tighter than ^.
            parts[0] = k ^ k;
            parts[1] = (k + t) * 261;
            // last keeps t + acc from before the inner loop, for use in the branch below.
            int last = parts[2] = t + acc;
            for (int part = 0; part < 3; part++) {
                k += parts[part] * k ^ acc >>> (state & 0x1f);
            }
            // acc ^ acc is 0, so this XORs k with k + acc.
            k ^= k + acc + (acc ^ acc);
            // The first branch runs unless acc shifted right unsigned by folded & 0x1f equals
            // folded exactly.
            if (acc >>> (folded & 0x1f) != folded) {
                k ^= k << (t & 0x1f) ^ last;
                acc += (k + t) * 399 - (t - folded);
            } else {
                t -= Integer.bitCount(t) ^ acc;
            }
            int u = t - ((t >>> (state & 0x1f)) - (k ^ acc));
            // acc - (folded + acc) is -folded in wrapped arithmetic, so acc leaving each iteration
            // depends only on that value: folded = 5 leaves acc at -5.
            acc -= folded + acc;
            h = u + (acc + k) * 813;
        }
        return (long) (Integer.rotateLeft(h, 5) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Turns up to 32 ints into a running chain of longs. Each value updates acc, h and k,
     * including a four-way update chosen by (acc ^ value) & 3. The packed word is XORed into the
     * chain, and each output slot records the chain so far.
     */
    public long[] hashIntsToLongs(int[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 724372985;
        int k = bitCount ^ 0x2b2d0df9;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // The output length is min(length, 32), and a null array gives a zero-length array.
        long[] out = new long[n];
        long chain = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            // With shift 0 (value a multiple of 32), k >> 0 is k and t becomes 0, so the next line
            // leaves acc unchanged.
            int t = k ^ k >> shift;
            acc -= acc * t;
            int u = t - ((t + h) * 601 + (t - value));
            k = u + (acc + u) * 427;
            switch ((acc ^ value) & 3) {
                case 0:
                    acc -= k + value - ((value | acc) ^ acc & 0x184);
                    break;
                case 1:
                    acc = h + acc - (Integer.highestOneBit(acc) ^ k);
                    break;
                case 2:
                    acc ^= h * h;
                    break;
                default:
                    h += Integer.rotateLeft(h, shift);
                    break;
            }
            // out[i] is the XOR of every packed word up to step i, so out[0] is the first word and
            // out[i] ^ out[i - 1] recovers the word packed at step i.
            chain ^= (long) (Integer.rotateLeft(h, 16) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
            out[idx] = chain;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor. The factor comes from the low 32 bits
     * of the value's bit pattern and from registers carried over from earlier elements, so the
     * same number scales differently at different positions.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 724373377;
        int k = reverseBytes ^ 0x2b2d0f81;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The int cast keeps only the low 32 bits of the IEEE-754 pattern. For 1.0 those bits
            // are all zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            acc = h + acc - (k >> (acc & 0x1f));
            int t = h - ((Integer.reverseBytes(state) ^ k) - (k + acc));
            h = t + (Integer.rotateRight(acc, t & 0x1f) ^ ((acc | acc) ^ acc & 0x366)) + Integer.rotateLeft(acc, state & 0x1f);
            int u;
            if (k - h > bits) {
                h ^= Integer.rotateLeft(k, state & 0x1f);
                u = k + (acc - bits);
            } else {
                u = h + acc;
            }
            // u * u wraps in 32 bits and can be negative; the Math.abs on the double below keeps
            // the denominator positive.
            k = u * u;
            // The factor is ((mix & 0x7f) + 1) / (|k| + 1). The numerator is 1..128 and the
            // denominator at least 1, so the factor lies in (0, 128]: mix & 0x7f = 3 with k = -4
            // gives 0.8. Zeros keep their sign, and NaN and infinities stay NaN and infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 1) + k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Encodes each of the first 64 characters as a printable character in the range 32..95. Which
     * update k gets for each character depends on comparing a mix of h and state with k.
     */
    public String encodeString(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 724373118;
        int k = reverse ^ 0x2b2d0e7e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = acc + ((acc + acc) * 603 - (k + h) * 483);
            if ((h + state) * 719 >= k) {
                int u = k - (t + state);
                k = u * c ^ u;
            } else {
                k += Integer.rotateLeft(h, c & 0x1f);
            }
            // This is an arithmetic shift, so acc keeps the sign of k; c & 0x1f picks the shift
            // count from the character's low five bits.
            acc = k >> (c & 0x1f);
            h += c + h ^ h << (k & 0x1f);
            // As in scrambleString, & 0x3f plus 32 keeps each output character between space and
            // underscore.
            builder.append((char) (((Integer.rotateLeft(h, 17) - k ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Digests up to 32 longs into one long, using the same packing as hashLongs, with
     * rotateLeft(h, 23) - k ^ acc in the high word.
     */
    public long digestLongs(long[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 724372876;
        int k = bitCount ^ 0x2b2d0d8c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // Each long is folded to 32 bits, added to h and multiplied by 269 before being XORed
            // into acc.
            acc ^= ((int) (value ^ value >>> 32) + h) * 269;
            h ^= Integer.rotateRight(k, k & 0x1f) - (k >> (h & 0x1f));
            k -= h;
            // state and acc do not change inside this loop, so it adds 93 * (state + acc) to k in
            // wrapped arithmetic.
            for (int round = 0; round < 3; round++) {
                k += (state + acc) * 31;
            }
        }
        return (long) (Integer.rotateLeft(h, 23) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Distributes up to 64 characters, read last to first, over 6 slots. Each character adds 1 to
     * 4 to one slot, so the slot totals sum to between n and 4n.
     */
    public int[] hashSlotCounts(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 724373339;
        int k = bitCount ^ 0x2b2d0f5b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = h ^ (Integer.lowestOneBit(state) ^ acc);
            acc += (state + t) * 557 + Integer.rotateRight(acc, t & 0x1f);
            int rounds = 4;
            // rounds-- > 0 runs the body four times; each pass either replaces k with
            // highestOneBit(acc) or grows acc, depending on a signed comparison.
            while (rounds-- > 0) {
                if ((Integer.highestOneBit(state) ^ acc) <= acc) {
                    k ^= Integer.highestOneBit(acc) ^ k;
                } else {
                    acc += acc * acc ^ acc * t;
                }
            }
            int u = t - (Integer.reverseBytes(state) ^ k);
            k -= (u >>> (u & 0x1f)) + ((acc | acc) ^ acc & 0xc4);
            int passes = 4;
            // The do-while with --passes runs exactly four passes.
            do {
                int v = (k + u) * 69;
                k = v + ((v | state) ^ v & 0xb9);
            } while (--passes > 0);
            h = u - ((c + acc) * 919 - Integer.rotateRight(k, state & 0x1f));
            // Clearing the sign bit before % 6 keeps the slot index in 0..5.
            counts[((Integer.rotateLeft(h, 23) - k ^ acc) & 0x7fffffff) % 6] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. After each character a bit test on the
     * mixed registers decides whether the current piece ends there.
     */
    public String[] splitByMask(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 724373006;
        int k = bitCount ^ 0x2b2d0e0e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = (acc ^ ((state | acc) ^ acc & 0x2e0) - (h - acc)) - Integer.rotateRight(k, h & 0x1f);
            if (Integer.rotateLeft(k, state & 0x1f) > 21) {
                h = t * k + (k + k) * 747;
                t ^= (k + c) * 91 + (Integer.reverse(c) ^ k);
            } else {
                k ^= h + k + (h + c) * 245;
            }
            // k ^ k is 0, so the selector always picks case 0 and h is multiplied by t.
            switch ((k ^ k) & 3) {
                case 0:
                    h *= t;
                    break;
                case 1:
                    Integer.rotateLeft(k, k & 0x1f);
                    break;
                case 2:
                    k = k ^ c ^ k;
                    break;
                default:
                    break;
            }
            int u = Integer.rotateRight(k, h & 0x1f) + (k + k);
            acc = u ^ ((state | k) ^ k & 0x213) + (u - h);
            // Every character is appended before the split test, so the pieces joined in order
            // reproduce the first 64 characters exactly, and no piece is empty.
            builder.append(c);
            // & 5 tests bits 0 and 2, and the piece closes only when both are clear.
            if (((Integer.rotateLeft(h, 21) - k ^ acc) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing partial piece is flushed; a null or empty input returns a zero-length
        // array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales up to 32 doubles the same way as scaleDoubles, by ((mix & 0x7f) + 1) / (|k| + 1),
     * with registers carried from one element to the next.
     */
    public double[] weightDoubles(double[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 724373030;
        int k = reverseBytes ^ 0x2b2d0e26;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = h + ((acc + h) * 631 ^ h << (h & 0x1f));
            int u = t + (t - t ^ ((t | k) ^ t & 0x16e));
            // The wrapped square of k is compared with k as signed ints to choose how h is rebuilt
            // from u.
            if (k * k < k) {
                h = (Integer.highestOneBit(k) ^ k) + (u << (k & 0x1f));
            } else {
                h = ((u | k) ^ u & 0xfc) + (k ^ acc) + u;
            }
            int rounds = 2;
            do {
                // acc - acc is 0 while rounds is 2 and then 1, so both passes take the else branch
                // and k ends as h >> (state & 0x1f).
                if (acc - acc >= rounds) {
                    h = k - state;
                } else {
                    k = h >> (state & 0x1f);
                }
            } while (--rounds > 0);
            // bits, the low 32 bits of the value's pattern, enters the registers only here,
            // through v.
            int v = acc - (k - bits);
            acc = v + ((k + h) * 171 - (k + v));
            // The factor again lies in (0, 128], because the numerator is 1..128 and the
            // denominator at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 20) - k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, ending a piece after any
     * character whose mix has a clear low bit. Joined in order, the pieces reproduce the capped
     * input.
     */
    public String[] splitByParity(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 724372874;
        int k = bitCount ^ 0x2b2d0d8a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = acc & 0x5a ^ (acc | k);
            int rounds = 3;
            while (rounds-- > 0) {
                // rounds is 2, 1 and 0 inside the body, and each pass compares the masked h and t
                // mix against it to choose between rotating h and adding h to t.
                if (((h | t) ^ h & 0x101) != rounds) {
                    h ^= Integer.rotateRight(h, k & 0x1f);
                } else {
                    t += h;
                }
            }
            acc = k - state + (t ^ k);
            k -= state * k;
            int passes = 2;
            // The do-while runs exactly two passes, and each feeds the character c into acc.
            do {
                acc ^= (k + acc) * 101 + ((k | c) ^ k & 0x3b);
                k ^= (Integer.reverseBytes(state) ^ h) + (k + k);
            } while (--passes > 0);
            builder.append(c);
            // Only bit 0 of the mix is tested, so a split follows the current character whenever
            // the mix is even.
            if (((Integer.rotateLeft(h, 3) - k ^ acc) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A null or empty input reaches here with an empty builder and returns a zero-length
        // array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes two ints and state into one int. A four-way update chosen by the low two bits of sum
     * alters shifted, x or z, and the final line combines x, two rotations of z and w.
     */
    public int mixIntPair(int first, int second) {
        int x = second ^ first ^ state;
        int y = Integer.reverseBytes(x) ^ 0x2b2d0e78;
        int z = 0x2b2d0e78 ^ x;
        // y & 0x1f picks a shift of 0..31; Java masks int shift counts the same way, so the mask
        // only spells out the range.
        int shifted = y << (y & 0x1f);
        int sum = shifted + x;
        switch (sum & 3) {
            case 0:
                shifted ^= ((state | z) ^ z & 0x249) + Integer.rotateRight(z, first & 0x1f);
                break;
            case 1:
                x = Integer.rotateRight(x, z & 0x1f) - sum;
                break;
            case 2:
                x += sum * 835 ^ z >>> (x & 0x1f);
                break;
            default:
                z = shifted * x;
                break;
        }
        int w = (first + x) * 585 ^ shifted;
        // Subtraction binds tighter than XOR, so the result is x ^ rotateRight(z, state & 0x1f) ^
        // (rotateLeft(z, 4) - w).
        return x ^ Integer.rotateRight(z, state & 0x1f) ^ Integer.rotateLeft(z, 4) - w;
    }

    /**
     * Mixes seed and state over one iteration per character of s, up to 64 iterations, and folds
     * h, k and m into an int.
     */
    public int mixStringSeed(String s, int seed) {
        int k = seed ^ state;
        int reverse = Integer.reverse(k);
        int h = 724373183;
        int m = reverse ^ 0x2b2d0ebf;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            // The character is read but its value never enters the updates, so strings of equal
            // capped length give the same result for the same seed and state.
            s.charAt(n - 1 - idx);
            // k - k is 0, so m becomes 2m + 2k + state.
            m = m + (k + k + (m + state)) - (k - k);
            h = h + (h + k) * 141 - (m - state);
            k += k ^ h;
            int rounds = 4;
            while (rounds-- > 0) {
                k -= Integer.reverseBytes(state) ^ h ^ ((h | m) ^ h & 0x28d);
                m ^= Integer.rotateRight(h, m & 0x1f);
            }
        }
        return Integer.rotateLeft(h, 17) ^ k ^ m;
    }

    /**
     * Mixes a single int with state. r and t come from k = state ^ value, and base adds a
     * value-dependent term to a constant; three rounds then feed t, v and w into the result.
     */
    public int mixInt(int value) {
        int k = state ^ value;
        int r = Integer.reverse(k) ^ 0x2b2d0f6a;
        // r ^ r is 0, so t is r plus the masked OR and XOR of r and k.
        int t = r + (((r | k) ^ r & 0x1a8) - (r ^ r));
        int base = 724373354 + ((0x2b2d0f6a | value) ^ 0x14a);
        for (int round = 0; round < 3; round++) {
            int u = t ^ ((t | value) ^ t & 0xcf);
            t = u + (u + k + (base - state));
        }
        int v = t - (base ^ t ^ t * t);
        int w = k ^ (v ^ value) + (value + v);
        // w - (w + state) is -state in wrapped arithmetic, so z is always -state whatever w is.
        int z = w - (w + state);
        return z ^ Integer.rotateLeft(base + (state + base + v * z), 14) - v;
    }

    /**
     * Mixes one int by first passing it through a HashMixer12, then folding the helper's output
     * with state through a fixed loop and a four-way update.
     */
    public int mixIntWithHelper(int value) {
        // A new HashMixer12 is built on every call, and its mixOne result replaces value as the
        // input for the rest of the mix.
        int helped = new HashMixer12().mixOne(value);
        int k = state ^ helped;
        int r = Integer.reverse(k) ^ 0x2b2d0d13;
        // k += r - k sets k to r on every pass, so after the loop k equals r.
        for (int round = 0; round < 3; round++) {
            k += r - k;
        }
        int t = r ^ (state ^ 0x2b2d0d13) - (Integer.reverse(724372755) ^ 0x2b2d0d13);
        // Because k equals r here, the case is chosen by the low two bits of r times the constant.
        switch (k * 724372755 & 3) {
            case 0:
                k = k + t + ((k | helped) ^ k & 0x38e);
                break;
            case 1: {
                int u = (state | k) ^ k & 0x219;
                k -= Integer.rotateLeft(724372755, helped & 0x1f) ^ u;
                break;
            }
            case 2:
                k = -78057623 - (k & 0x19c ^ (k | helped));
                break;
            default:
                break;
        }
        int v = (helped | k) ^ k & 0x3a0;
        return Integer.rotateLeft(v - (((v | k) ^ v & 0xe2) - (state + v)), 1) - t ^ k;
    }

    /**
     * Scales up to 32 doubles by a positive factor, with the same shape and (0, 128] range as
     * scaleDoubles. The registers driving the factor evolve from state from one element to the
     * next.
     */
    public double[] transformDoubles(double[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 724373298;
        int k = bitCount ^ 0x2b2d0f32;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            int t = Integer.lowestOneBit(h) ^ acc;
            Integer.reverseBytes(acc);
            for (int round = 0; round < 4; round++) {
                // acc does not change inside this loop, so k drops by 4 * state * acc in wrapped
                // arithmetic.
                k -= state * acc;
            }
            int u = t - ((t | state) ^ t & 0x156);
            h = u ^ (Integer.highestOneBit(state) ^ acc) - (Integer.reverse(u) ^ k);
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 24) - k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Tallies up to 64 characters, read first to last, into 9 groups. Each character adds a weight
     * of 1 to 4 to the group picked by the mixed registers.
     */
    public int[] groupByModulo(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 724372805;
        int k = reverse ^ 0x2b2d0d45;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] groups = new int[9];
        for (int idx = 0; idx < n; idx++) {
            // h - h is 0, so the subtracted term is -(h >>> (state & 0x1f)), and k gains that
            // shifted h in addition to (c + k) * 887.
            k = k + (s.charAt(idx) + k) * 887 - (h - h - (h >>> (state & 0x1f)));
            for (int round = 0; round < 2; round++) {
                acc ^= (acc ^ k) + (k + acc) * 887;
                k += acc >>> (h & 0x1f);
            }
            acc ^= h + acc;
            int rounds = 3;
            do {
                // The product k * acc wraps, and the test is signed; h takes highestOneBit(acc)
                // when it is at most 30.
                if (k * acc <= 30) {
                    h ^= Integer.highestOneBit(acc) ^ h;
                } else {
                    acc ^= h << (acc & 0x1f);
                }
            } while (--rounds > 0);
            // The sign bit is cleared before % 9, so the group index is 0..8.
            groups[((Integer.rotateLeft(h, 21) - k ^ acc) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return groups;
    }

    /**
     * Scales up to 32 doubles by ((mix & 0x7f) + 1) / (|k| + 1), with registers carried from
     * element to element.
     */
    public double[] mixDoubles(double[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 724373030;
        int k = reverseBytes ^ 0x2b2d0e26;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // h - h is 0, so case 0 always runs: acc gains rotateRight(k, h & 0x1f).
            switch (h - h & 3) {
                case 0:
                    acc += Integer.rotateRight(k, h & 0x1f);
                    break;
                case 1:
                    h = Integer.rotateRight(k, state & 0x1f);
                    break;
                case 2:
                    acc ^= Integer.reverse(bits) ^ k;
                    break;
                default:
                    acc = k + h;
                    break;
            }
            h -= Integer.rotateLeft(acc, state & 0x1f) ^ state * acc;
            int t = k ^ Integer.rotateRight(acc, h & 0x1f);
            // t - (t - h) is h, so k takes the current h.
            k = t - (t - h);
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 27) - k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 ints into three lists keyed 0, 1 and 2. Each list keeps its members in input
     * order and stores each value XORed with the current h.
     */
    public Map<Integer, List<Integer>> groupByModuloMap(int[] values) {
        int acc = state;
        int h = Integer.bitCount(acc) ^ 0x2b2d0ed0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates keys in ascending order, and a key is present only if at least one
        // value was assigned to it.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            Integer.reverseBytes(acc);
            for (int round = 0; round < 2; round++) {
                h += (Integer.lowestOneBit(h) ^ acc) - ((state | h) ^ h & 0x310);
            }
            int t = h - ((acc | h) ^ acc & 0x253);
            int u = t ^ (acc ^ state ^ (t ^ acc));
            int v = u - (724373200 - acc + (acc - u));
            h = v - (Integer.bitCount(state) ^ v);
            // acc stays equal to state and h never reads value, so the sequence of groups depends
            // only on state and position, not on the inputs.
            int group = ((Integer.rotateLeft(724373200, 12) ^ acc ^ h) & 0x7fffffff) % 3;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            // The stored number is value ^ h, not the raw input; XORing again with the same h
            // would recover it.
            list.add(Integer.valueOf(value ^ h));
        }
        return map;
    }

    /**
     * Builds a running XOR chain of up to 32 longs from ints. acc and h evolve per element, and
     * value enters only through its low five bits as a rotate count.
     */
    public long[] foldIntsToLongs(int[] values) {
        int acc = state;
        int h = Integer.reverseBytes(acc) ^ 0x2b2d0cee;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long chain = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int rounds = 2;
            do {
                // h >> s equals h when s is 0, or when h is 0 or -1, since an arithmetic shift
                // leaves those unchanged.
                if (h >> (state & 0x1f) == h) {
                    h += acc >> (state & 0x1f);
                } else {
                    acc += h + acc;
                }
            } while (--rounds > 0);
            int shift = value & 0x1f;
            Integer.rotateLeft(h, shift);
            int t = (Integer.lowestOneBit(724372718) ^ h) - Integer.rotateRight(h, state & 0x1f);
            acc = t + (Integer.rotateLeft(724372718, t & 0x1f) - Integer.rotateLeft(h, shift));
            // The low half is the constant masked to 32 bits rather than h, so across the chain
            // out[i] has that constant as its low word at even i and 0 at odd i.
            chain ^= (long) (Integer.rotateLeft(724372718, 13) - h ^ acc) << 32 ^ 724372718 & 0xffffffffL;
            out[idx] = chain;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, ending a piece after any
     * character whose mix has bit 2 clear.
     */
    public String[] splitByBits(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 724373104;
        int k = bitCount ^ 0x2b2d0e70;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            k ^= (Integer.highestOneBit(h) ^ k) + (state ^ k);
            int rounds = 2;
            do {
                // The comparison uses wrapped signed arithmetic, so a large acc can overflow to a
                // negative product and select the else branch.
                if ((acc + rounds) * 309 > rounds) {
                    h = acc - h;
                } else {
                    acc -= Integer.rotateRight(k, state & 0x1f);
                }
            } while (--rounds > 0);
            int t = acc ^ ((state + h) * 85 ^ k << (state & 0x1f));
            acc = t - ((h | t) ^ h & 0x15 ^ (h + t) * 909);
            for (int round = 0; round < 4; round++) {
                int left;
                int right;
                // Each of the four rounds picks left and right from one of two sources and
                // subtracts their XOR from k.
                if ((k + round) * 707 > acc) {
                    left = k >> (state & 0x1f);
                    right = Integer.highestOneBit(c) ^ h;
                } else {
                    k = (state | acc) ^ acc & 0x35;
                    left = h | acc;
                    right = h & 0xdd;
                }
                k -= left ^ right;
            }
            builder.append(c);
            // & 4 tests only bit 2 of the mix.
            if (((Integer.rotateLeft(h, 2) + k ^ acc) & 4) == 0) {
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
     * Copies a string map into a new insertion-ordered map whose keys become seed + key + a hex
     * mix. The mix is derived from the key's hashCode, and the registers carry across entries in
     * iteration order.
     */
    public Map<String, String> rekeyMap(Map<String, String> values, String seed) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 724372519;
        int k = reverseBytes ^ 0x2b2d0c27;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map at once, and seed is defaulted only after that check.
        if (values == null) {
            return out;
        }
        if (seed == null) {
            seed = "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into the text "null", and likewise for a null value
            // below.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = Integer.reverse(state) ^ k;
            int u = h - (k + hashCode) * 23 + (t - (acc - state));
            k -= (acc << (k & 0x1f)) + state * k;
            h = u & 0x1c0 ^ (hashCode | u) ^ (acc + acc ^ (k ^ k));
            // Integer.toHexString gives lowercase unsigned hex without leading zeros. If two
            // entries produce the same new key, the later value replaces the earlier one, and the
            // key keeps its first position.
            out.put(seed + key + Integer.toHexString(Integer.rotateLeft(h, 2) ^ acc ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by ((mix & 0x7f) + 1) / (|k| + 1), with a four-way update per
     * element chosen from acc.
     */
    public double[] foldDoubles(double[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 724373278;
        int k = bitCount ^ 0x2b2d0f1e;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = k - (k << (acc & 0x1f));
            int rounds = 2;
            do {
                int v = t - (t << (h & 0x1f) ^ (Integer.reverse(t) ^ acc));
                // v - v is 0, so t is simply v after each pass.
                t = v ^ v - v;
            } while (--rounds > 0);
            int u = h + ((h | bits) ^ h & 0xdf);
            // Only the highest set bits of bits and t enter acc here.
            acc ^= (Integer.highestOneBit(bits) ^ acc) - (Integer.highestOneBit(t) ^ acc);
            k = t - (t - u ^ acc + state);
            switch ((acc + acc) * 855 & 3) {
                case 0:
                    u = acc >>> (u & 0x1f) ^ k * k;
                    break;
                case 1:
                    k ^= k - state;
                    break;
                case 2:
                    u -= k ^ bits ^ (k + acc) * 775;
                    break;
                default:
                    acc = u + state;
                    break;
            }
            h = u ^ u - state + (acc - bits);
            // Like the other scalers, the factor lies in (0, 128], so signs, zeros, NaN and
            // infinities carry through unchanged in kind.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 19) - k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Encodes each of the first 64 characters as a printable character in the range 32..95. The
     * per-character state is built from a four-round update on t and a branch that sets acc.
     */
    public String encodeChars(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 724372856;
        int k = reverse ^ 0x2b2d0d78;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = acc + ((acc + h) * 537 + (Integer.highestOneBit(acc) ^ k));
            int rounds = 4;
            while (rounds-- > 0) {
                // The loop runs four times, each time subtracting a term that depends on the
                // character's lowest set bit, k, h and state.
                t = t - (Integer.lowestOneBit(c) ^ k ^ (state + h) * 553) - (k + h) * 641;
            }
            int u = t - (Integer.reverse(k) ^ k ^ h + c);
            k ^= h - h;
            if (Integer.rotateRight(k, u & 0x1f) >= h) {
                int v = u + ((k + state) * 565 + (h + u));
                acc = v ^ Integer.rotateLeft(v, state & 0x1f) + (h - v);
            } else {
                acc = u + (h >> (c & 0x1f));
            }
            // This is an arithmetic shift; when state & 0x1f is 0 the term is h itself, so h
            // becomes 2h - c.
            h = h - c + (h >> (state & 0x1f));
            builder.append((char) (((Integer.rotateLeft(h, 10) - k ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scans up to 32 values and returns the last index whose mixed registers equal target, or -1.
     * The registers depend on every earlier value, so a match at one index depends on the whole
     * prefix.
     */
    public int lastIndexMatching(int[] values, int target) {
        int k = state ^ target;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 724372863;
        int m = reverseBytes ^ 0x2b2d0d7f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // -1 means no match. Later matches overwrite earlier ones, so the last matching index
        // wins.
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = h ^ Integer.lowestOneBit(value);
            int u = m * t ^ Integer.rotateRight(t, state & 0x1f);
            h = u + u ^ (value ^ u);
            int shift = h & 0x1f;
            int v = u + Integer.rotateRight(h, shift);
            m = v ^ v + k;
            k += k - m;
            Integer.rotateLeft(k, shift);
            for (int round = 0; round < 3; round++) {
                m = (m + h) * 887;
            }
            // Subtraction binds tighter than XOR, so the test is (rotateLeft(h, 9) - m) ^ k ==
            // target.
            if ((Integer.rotateLeft(h, 9) - m ^ k) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, each drawn from h, k and m after
     * that input byte has been mixed in.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int k = seed ^ state;
        int reverse = Integer.reverse(k);
        int h = 724373179;
        int m = reverse ^ 0x2b2d0ebb;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // The byte is signed, so 0xFF enters the arithmetic as -1.
            byte b = data[idx];
            m ^= h - b ^ k * m;
            int t = k ^ (h >> (m & 0x1f)) + Integer.rotateLeft(m, k & 0x1f);
            h -= Integer.reverseBytes(t) ^ m;
            for (int round = 0; round < 4; round++) {
                // t ^ t is 0, so each round sets t to (t + b) ^ (lowestOneBit(m) ^ h); m and h do
                // not change inside the loop.
                t = t ^ t ^ t + b ^ (Integer.lowestOneBit(m) ^ h);
            }
            k = (t + h) * 945;
            // The byte cast keeps only the low 8 bits of the mix.
            out[idx] = (byte) (Integer.rotateLeft(h, 4) ^ k ^ m);
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the last index whose mix equals target, or -1. value
     * affects the registers only in cases 2 and 3 of the selector, but the registers carry into
     * every later index.
     */
    public int lastMatchIndex(int[] values, int target) {
        int k = state ^ target;
        int reverse = Integer.reverse(k);
        int h = 724373247;
        int m = reverse ^ 0x2b2d0eff;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // A signed comparison: a rotated h below 1, meaning zero or negative, selects the
            // first update.
            if (Integer.rotateLeft(h, m & 0x1f) < 1) {
                h += k - k - Integer.rotateRight(m, h & 0x1f);
            } else {
                m ^= k * m;
            }
            int t = m - (Integer.lowestOneBit(h) ^ m);
            int u = t + (Integer.rotateRight(h, h & 0x1f) + (t ^ t));
            m = u - (((u | u) ^ u & 0x370) - ((k | k) ^ k & 0x8a));
            k = Integer.rotateRight(k, state & 0x1f) ^ m - h;
            switch (k - m & 3) {
                case 0:
                    k = h + h;
                    break;
                case 1:
                    h -= (state | m) ^ m & 0x3ca;
                    break;
                case 2:
                    m ^= (state ^ h) + value * k;
                    break;
                default:
                    k = value + h;
                    break;
            }
            // XOR binds looser than rotate, so the test is rotateLeft(h, 20) ^ k ^ m == target.
            if ((Integer.rotateLeft(h, 20) ^ k ^ m) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Copies a string map into a new insertion-ordered map whose keys become prefix + key + a hex
     * mix of the key's hashCode. A four-way update chosen from h carries register state across
     * entries.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 724373025;
        int k = bitCount ^ 0x2b2d0e21;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The arithmetic shift by hashCode & 0x1f happens before & 3, so the selector is two
            // bits of h at a key-dependent position.
            switch (h >> (hashCode & 0x1f) & 3) {
                case 0:
                    k ^= k << (k & 0x1f);
                    break;
                case 1:
                    acc -= (k ^ h) + (acc >>> (acc & 0x1f));
                    break;
                case 2:
                    h += hashCode * k + (state + acc) * 119;
                    break;
                default: {
                    int t = h + k;
                    h = t ^ t * 333;
                    break;
                }
            }
            // XORing h with its byte-reversed self mixes its high and low bytes together.
            h ^= Integer.reverseBytes(h);
            int u = Integer.bitCount(acc) ^ k;
            acc = u ^ (k >> (state & 0x1f)) - h * u;
            // Keys use unsigned lowercase hex, and null keys or values become "null". A duplicate
            // new key keeps its first position but takes the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 24) ^ acc ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints into a long. It mixes first, second and state into u, v and w, then runs
     * Euclid's algorithm on |first| and |second|, each offset by a low byte of u or v.
     */
    public long combineIntsToLong(int first, int second) {
        int x = Integer.reverseBytes(first ^ second ^ state) ^ 0x2b2d0e24;
        // The rare branch runs only when (x + first) * 19 equals x in wrapped arithmetic;
        // otherwise y is x - (x - first), which is first.
        int y = x - ((x + first) * 19 == x ? 724373028 - state : x - first);
        int t = y - (724373028 + state) * 595;
        int u = (t ^ state) + (724373028 >>> (t & 0x1f));
        int v = 1448746056 - u;
        int w = ((t | t) ^ t & 0x24d) + (t & 0x117 ^ (state | t));
        Integer.lowestOneBit(u);
        for (int round = 0; round < 4; round++) {
            // v is overwritten with the same value on every pass, so it ends as highestOneBit(u) ^
            // w.
            v = Integer.highestOneBit(u) ^ w;
        }
        // Each offset is 1 to 256, and the long widening keeps Math.abs of Integer.MIN_VALUE
        // positive, so both operands are at least 1.
        long p = Math.abs((long) first) + (u & 0xff) + 1L;
        long q = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // prev is the gcd of the two offsets: |first| + 1 = 7 and |second| + 1 = 10 would
                // give 1. It is XORed with the sign-extended int mix.
                return prev ^ (Integer.rotateLeft(v, 25) - w ^ u);
            }
            q = prev % p;
        }
    }

    /**
     * Counts up to 32 strings under derived keys, in first-seen order. Each key is the trimmed
     * string plus a hex suffix from the mix, so equal strings may fall under different keys
     * depending on position and earlier inputs.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = state;
        int h = 0x2b2d0bbd ^ Integer.bitCount(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            int hash;
            // A null element hashes as 0 and contributes an empty base to its key.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int t = h - hash + (acc + state);
            int shift = hash & 0x1f;
            Integer.rotateRight(t, t << shift & 0x1f);
            int rounds = 4;
            do {
                // acc is overwritten on each pass, so only the last pass, with rounds = 1, sets
                // it: ((t + 1) * 929) ^ (h >>> 1).
                t = (t + h) * 687 + (state + h);
                acc = (t + rounds) * 929 ^ h >>> (rounds & 0x1f);
            } while (--rounds > 0);
            h -= ((t | hash) ^ t & 0x386) - ((hash | h) ^ h & 0x56);
            for (int round = 0; round < 4; round++) {
                if (acc - h <= round) {
                    t = Integer.rotateRight(acc, shift) ^ (state ^ acc);
                } else {
                    t += Integer.rotateRight(t, round & 0x1f) + (acc + t) * 863;
                }
            }
            // & 0x1f limits the suffix to 0..31, written as one or two lowercase hex digits, "0"
            // to "1f".
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(t, 22) + h ^ acc) & 0x1f);
            Integer count = map.get(key);
            int next = 1;
            // The first sighting stores 1, and each repeat of the same key adds 1.
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Derives one int per input value, up to 32, then sorts the derived ints, not the inputs,
     * descending when direction is true and ascending otherwise.
     */
    public int[] sortInts(int[] values, boolean direction) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 724373027;
        int k = reverseBytes ^ 0x2b2d0e23;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            for (int round = 0; round < 4; round++) {
                if (h - state <= 4) {
                    acc -= h ^ k;
                } else {
                    acc ^= (h + acc) * 893 + (h ^ k);
                }
            }
            int t = h + (Integer.reverse(state) ^ k);
            int u = acc ^ (Integer.reverse(state) ^ acc);
            acc = u - (u ^ u ^ (Integer.reverseBytes(t) ^ t));
            int shift = value & 0x1f;
            k ^= t * k + Integer.rotateLeft(k, shift);
            h = t + Integer.rotateLeft(acc, shift);
            // & 3 gives 0..3, and the case is picked by acc against state's bit count.
            switch ((Integer.bitCount(state) ^ acc) & 3) {
                case 0:
                    k = Integer.rotateLeft(k, h & 0x1f);
                    k -= Integer.rotateRight(acc, acc & 0x1f);
                    break;
                case 1:
                    h ^= state * k;
                    break;
                case 2:
                    acc -= Integer.reverse(k) ^ k;
                    break;
                case 3:
                    k -= (h | k) ^ h & 0x156;
                    break;
                default:
                    h = (h & 0x45 ^ (h | acc)) - (k + k);
                    break;
            }
            // The derived value replaces the input; the input reaches it only through shift =
            // value & 0x1f.
            out[idx] = Integer.rotateLeft(h, 23) ^ acc ^ k;
        }
        // selection sort: descending when direction is set, ascending otherwise
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of tied candidates as best. For [3, 1,
                // 2] ascending, the first pass swaps 1 forward to give [1, 3, 2], and the second
                // pass gives [1, 2, 3].
                if (direction ? out[j] > out[best] : out[j] < out[best]) {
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
     * Re-encodes each of the first 64 characters as a printable character in 32..95. acc takes one
     * of two updates depending on a signed comparison of state * h with t.
     */
    public String rehashString(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 724372510;
        int k = reverse ^ 0x2b2d0c1e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = acc ^ acc * k;
            if (state * h <= t) {
                int u = t + (k - c);
                // u ^ (k ^ u) is k, so this branch sets acc to k.
                acc = u ^ (k ^ u);
            } else {
                acc = t + (k + t) * 621;
            }
            int shift = acc & 0x1f;
            k += Integer.rotateRight(k, shift) ^ (Integer.bitCount(state) ^ k);
            // acc & 0x1f supplies both the rotate for k and the unsigned shift added to h.
            h = (h ^ acc) + (acc >>> shift);
            builder.append((char) (((Integer.rotateLeft(h, 2) + k ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts up to 32 strings, in first-seen order, under keys made of the trimmed string plus a
     * hex suffix of 0..1f. The registers carry across elements, so equal strings may be counted
     * under different keys.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int reverseBytes = Integer.reverseBytes(state);
        int h = 724372794;
        int k = reverseBytes ^ 0x2b2d0d3a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // shifted is taken from k and h before either is updated for this element, and it is
            // reused in the branch test, in k and in the key suffix.
            int shifted = k << (h & 0x1f);
            int[] parts = new int[4];
            h -= state ^ k ^ ((k | hash) ^ k & 0x265);
            parts[0] = (h | hash) ^ h & 0x351;
            parts[1] = Integer.rotateLeft(h, hash & 0x1f);
            // k - k is 0, so this part adds no bits to k.
            parts[2] = k - k;
            parts[3] = (h + h) * 637;
            for (int part = 0; part < 4; part++) {
                // Each pass XORs k with a part's population count, 0..32, so only k's low six bits
                // can change.
                k ^= Integer.bitCount(parts[part]);
            }
            int t = k + state;
            for (int round = 0; round < 3; round++) {
                // ((h | h) ^ h & 0x333) reduces to h & ~0x333 (clearing those bits) and is
                // compared, signed, with shifted to pick the update.
                h ^= ((h | h) ^ h & 0x333) > shifted ? t - h + (t + h) * 173 : Integer.highestOneBit(state) ^ h;
            }
            k = t + (hash + shifted);
            // The suffix mixes h, the new k and shifted, masked to 0..31; a null element
            // contributes an empty base string.
            String key = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 28) + k ^ shifted) & 0x1f);
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }
}
