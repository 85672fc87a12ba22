/*
 * Provides deterministic bit-mixing routines that turn arrays, strings, maps, counts and integer
 * pairs into scrambled arrays, 32- or 64-bit digests, tallies, buckets and chunks. Each method
 * builds its mixing state in local variables from the public seed field, plus a per-call seed or
 * count argument where it takes one. Calls therefore share no state beyond that field and can run
 * in any order; no method here writes seed, and changing it changes later results. Inputs are
 * bounded before mixing: arrays to their first 32 elements, strings to their first 64 characters
 * and counts to 0..64, while the two map rekeyers walk every entry. Null inputs act as empty, and
 * the pair methods finish with Euclid's algorithm on offset magnitudes.
 */
package hashing20;

import app.hash132.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic hashing and scrambling helpers keyed by {@link #seed}. */
public final class HashMixer4 {

    /**
     * Every method reads this field at call time rather than from a copy taken at construction, so
     * assigning a new value changes all later outputs. Methods with their own seed argument XOR it
     * with this field, and the generators XOR their count in.
     */
    public int seed = 564956;
    public final long key;

    public HashMixer4() {
        key = 273798570L;
    }

    /**
     * Returns as many bytes as the first 32 input bytes, or none for null. Each output byte comes
     * from the current byte and the mix, mul and state left by earlier bytes, so changing one
     * input byte can alter that output byte and later ones but never earlier ones. The per-call
     * seed is XORed with the field; state starts from only the popcount of that XOR, while mix
     * keeps its full value.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int mix = seed ^ this.seed;
        int bits = Integer.bitCount(mix);
        int mul = 273798863;
        int state = bits ^ 0x1051d6cf;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (int index = 0; index < len; index++) {
            // Bytes are signed, so input values 0x80 to 0xFF enter the arithmetic as -128 to -1
            // with all high bits set, which affects the OR below and the signed comparison further
            // down.
            byte b = input[index];
            state = Integer.bitCount(state) ^ mul ^ ((mul | b) ^ mul & 0xe9);
            // Addition binds tighter than &, so the low two bits of mix + b pick one of four
            // updates; for example mix = 5 and b = 2 give 7 & 3 = 3, which falls through to the
            // rotate case.
            int branch = mix + b & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mul = Integer.rotateRight(mix, this.seed & 0x1f);
                    } else {
                        int folded = mul ^ state;
                        mix = folded ^ folded;
                    }
                } else {
                    state ^= mix * mix - mul * mul;
                }
            } else {
                state -= (mix + mul) * 289 + mix * b;
            }
            int temp = mul - (Integer.highestOneBit(b) ^ state);
            if ((Integer.lowestOneBit(this.seed) ^ mix) <= b) {
                int t = mix ^ Integer.rotateLeft(mix, temp & 0x1f) - (this.seed + temp);
                mix = t - (Integer.rotateRight(temp, b & 0x1f) ^ temp * t);
            } else {
                temp ^= mix - state;
            }
            mul = temp + ((temp >> (temp & 0x1f)) + (Integer.bitCount(state) ^ state));
            // The cast keeps only the low 8 bits of the int. Because - binds tighter than ^, the
            // value is (rotl(mul, 1) - state) ^ mix.
            out[index] = (byte) (Integer.rotateLeft(mul, 1) - state ^ mix);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into one 64-bit digest, mixing each element into the acc, mul
     * and state left by all earlier ones. A null or empty array skips the loop and returns a value
     * built from the seed-derived starting state alone.
     */
    public long hashLongs(long[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mul = 273798726;
        int state = bits ^ 0x1051d646;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long value = values[index];
            // fold the high and low halves of the long together
            int folded = (int) (value ^ value >>> 32);
            // Only the 32-bit fold of the element is read from here on, so two longs with equal
            // folds, such as 1L and 1L << 32, contribute identically.
            int mix = mul ^ acc * acc + (mul + folded) * 545;
            // Four rounds, each overwriting acc. t reads the acc left by the previous round, and
            // reverseBytes(round) injects a different constant per round: 0, then 1, 2 and 3 in
            // the top byte.
            for (int round = 0; round < 4; round++) {
                int t = mix - folded + (acc - this.seed);
                acc = Integer.reverseBytes(round) ^ t ^ mix + mix ^ t;
            }
            // Rotating state by the folded value's low five bits and keeping two bits picks this
            // element's update, so the case depends on both the running state and the input.
            int branch = Integer.rotateLeft(state, folded & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix += this.seed * mix;
                    } else if (branch == 3) {
                        state = (state ^ folded) + (acc >>> (state & 0x1f));
                    } else {
                        delta = mix >> (acc & 0x1f);
                        state ^= delta;
                    }
                } else {
                    delta = state * state ^ (acc + state) * 541;
                    state ^= delta;
                }
            } else {
                acc ^= mix * mix - acc * acc;
            }
            int next = state + (Integer.lowestOneBit(this.seed) ^ state ^ (Integer.reverseBytes(this.seed) ^ acc));
            acc += acc - mix + folded * mix;
            mul = mix - (acc ^ mix);
            state = next ^ ((acc | mul) ^ acc & 0x341) - (acc - mul);
        }
        // Packs two 32-bit words. The shift binds tighter than ^ and &, so the high word is
        // (rotl(mul, 23) - state) ^ acc and the low word is mul masked with 0xffffffffL. The mask
        // stops a negative mul from sign-extending over the high word; mul = -1 contributes only
        // 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(mul, 23) - state ^ acc) << 32 ^ mul & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a one- or two-digit
     * hex suffix from 0 to 1f. The suffix comes from state chained across elements, so repeats of
     * one string may land under different keys, and the counts follow key equality, not string
     * equality. Null elements count as an empty trimmed string with hash 0. The LinkedHashMap
     * keeps first-seen key order, and a put on an existing key updates its count without moving
     * it.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = this.seed;
        Integer.reverseBytes(acc);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int mul = 273798772;
        for (int index = 0; index < len; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            int mix = rotated ^ mul + this.seed;
            int spin = Integer.rotateRight(mul, this.seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                spin -= Integer.rotateLeft(spin, mul & 0x1f) - Integer.rotateLeft(mul, spin & 0x1f);
            }
            if (spin - spin >= hash) {
                mix = mix * this.seed ^ (this.seed + mul) * 101;
                acc = spin - (mix ^ mul);
            } else {
                acc = (mul + mix) * 181;
            }
            mul ^= (hash + mix) * 961 - Integer.rotateLeft(mul, mix & 0x1f);
            String raw = values[index];
            String trimmed = raw == null ? "" : raw.trim();
            int count = 1;
            // The & 0x1f keeps the suffix in 0..31, so toHexString yields "0" to "1f". Because the
            // suffix length varies, distinct inputs can share a key: "ab" with suffix 26 and "ab1"
            // with suffix 10 both give "ab1a".
            String key = trimmed + Integer.toHexString((acc ^ Integer.rotateLeft(mul, 1) + mix) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and counts
     * above 64 are capped. The full count still enters the start state through seed ^ count, so
     * different counts start from different states rather than one list extending another. Each
     * long uses the same 32/32 packing as hashLongs.
     */
    public List<Long> generateLongs(int count) {
        int mix = this.seed ^ count;
        int swapped = Integer.reverseBytes(mix);
        int mul = 273799153;
        int state = swapped ^ 0x1051d7f1;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int index = 0; index < len; index++) {
            // The two-step table is rebuilt each round from the current mix and state. The inner
            // loop writes mix from each step without reading the previous mix, so only the second
            // step's result reaches the lines below.
            int[] steps = {mix - state, (mul + mix) * 231};
            for (int k = 0; k < 2; k++) {
                int step = steps[k];
                mix = state - step + (mul << (step & 0x1f));
            }
            mul += (this.seed + mix) * 305;
            for (int k = 0; k < 4; k++) {
                state += state << (mix & 0x1f);
                mix -= mul ^ state;
            }
            state ^= mix * mul ^ mix >>> (state & 0x1f);
            mix ^= mix << (state & 0x1f) ^ (Integer.highestOneBit(this.seed) ^ mul);
            out.add(Long.valueOf((long) (Integer.rotateLeft(mul, 15) ^ mix ^ state) << 32 ^ mul & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns up to 64 packed longs, but the count enters only through the popcount of seed ^
     * count. Two counts whose XOR with the seed have equally many set bits therefore give
     * identical sequences over their common length.
     */
    public List<Long> generateLongList(int count) {
        int bits = Integer.bitCount(this.seed ^ count);
        int mul = 273799001;
        int state = bits ^ 0x1051d759;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int index = 0; index < len; index++) {
            int t = (state + state) * 811 ^ state - mul;
            int u = t - (t - state ^ t - t);
            int mix = u + ((u | u) ^ u & 0xc6 ^ this.seed * state);
            // The do-while body runs three times (rounds 3, 2, 1) before the pre-decrement reaches
            // 0.
            int rounds = 3;
            do {
                mul += Integer.rotateRight(mul, mul & 0x1f) ^ mul * mul;
                state += Integer.bitCount(mul) ^ mul;
            } while (--rounds > 0);
            state -= this.seed * mix + (mix + mix);
            out.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(mul, 29) + state) << 32 ^ mul & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to the first 32 ints to as many outputs, and a null array yields an empty result.
     * acc, mul and state pass from each element to the next, so each output is computed from the
     * state left by all earlier inputs as well as from its own value.
     */
    public int[] mixInts(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int mul = 273799142;
        int state = reversed ^ 0x1051d7e6;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int mix = mul + (mul + value) * 745;
            int t = state + ((state >> (mix & 0x1f)) - ((mix | acc) ^ mix & 0x208));
            acc -= acc + value - (mix - value);
            mul = mix - (acc - t ^ (acc + acc) * 419);
            // The low two bits of mul + t pick the update; cases 2 and 3 share the squaring
            // update.
            int branch = mul + t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t -= acc * acc;
                } else {
                    acc = mul << (mul & 0x1f);
                }
            } else {
                t ^= (Integer.bitCount(acc) ^ mul) - (this.seed ^ mul);
            }
            state = t - (Integer.rotateLeft(mul, t & 0x1f) + (value + t) * 755);
            out[index] = Integer.rotateLeft(mul, 25) + state ^ acc;
        }
        return out;
    }

    /**
     * Digests an int pair into a long. Seed-mixed values produce twist and fold, and fold's low
     * byte offsets |b| before a gcd. The gcd stays below 2^32 and is XORed with a sign-extended
     * int, so the high 32 bits of the result are either all zeros or all ones.
     */
    public long mixPair(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int state = Integer.bitCount(mix) ^ 0x1051d5c9;
        int acc = state ^ (Integer.highestOneBit(state) ^ state) + 273798601 * state;
        // remaining starts at 1, so the loop body runs exactly once with next = 0, making the
        // shift of the constant a shift by zero.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            acc = (acc ^ this.seed ^ mix * this.seed) + (Integer.rotateRight(mix, 9) + (273798601 >>> (next & 0x1f)));
            remaining = next;
        }
        int twist = acc + 273798601 ^ Integer.rotateLeft(mix, this.seed & 0x1f);
        int fold = 273798601 + (mix + 273798601) * 3;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus a byte makes both operands at least 1, so the loop never starts on zero, and the
        // zero check runs before every remainder.
        long x = Math.abs((long) a) + (mix & 0xff) + 1L;
        long y = Math.abs((long) b) + (fold & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace with x = 15 and y = 10: previous 15 leaves y = 5, previous 10 leaves y = 0,
            // then x becomes 0 and the gcd 5 is returned XORed with the mixed int.
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (mix ^ Integer.rotateLeft(fold, 23) ^ twist);
            }
            y = previous % x;
        }
    }

    /**
     * Returns min(64, max(0, count)) packed longs. The count seeds mix through seed ^ count, and
     * each round's case comes from mix rotated by an amount that falls as the index rises.
     */
    public List<Long> generateHashes(int count) {
        int mix = this.seed ^ count;
        int reversed = Integer.reverse(mix);
        int mul = 273798810;
        int state = reversed ^ 0x1051d69a;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Subtraction binds tighter than &, so the rotation is (limit - 1 - i) & 0x1f; with
            // limit 3 the rounds rotate by 2, 1 and 0.
            int phase = Integer.rotateRight(mix, limit - 1 - i & 0x1f) & 3;
            if (phase != 0) {
                if (phase != 1) {
                    mix = mix - mix ^ Integer.rotateRight(mul, this.seed & 0x1f);
                } else {
                    mul ^= state * mul + (mix + mul) * 637;
                }
            } else {
                mul = this.seed + state;
            }
            int t = mix + (mul + mix ^ ((state | state) ^ state & 0x10c));
            int u = mul - (Integer.rotateLeft(mul, this.seed & 0x1f) - Integer.rotateLeft(state, mul & 0x1f));
            mix = t - (t + state) * 133;
            int v = Integer.reverse(u) ^ state;
            mul = v + (this.seed + v + (mix + v));
            result.add(Long.valueOf((long) (Integer.rotateLeft(mul, 10) + state ^ mix) << 32 ^ mul & 0xffffffffL));
        }
        return result;
    }

    /**
     * Tallies the first 32 strings like countStrings but with its own chain of acc and wobble. The
     * suffix depends on each string's hash as well as on earlier elements, so equal strings at
     * different positions can still receive different keys.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int acc = this.seed;
        int wobble = 0x1051d6ed ^ Integer.reverse(acc);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int h;
            if (value == null) {
                h = 0;
            } else {
                h = value.hashCode();
            }
            // The shift distance is the low five bits of the string's hash, so a null element (h =
            // 0) leaves acc unshifted.
            int shifted = acc << (h & 0x1f);
            // Four passes; each feeds the previous wobble back in while acc, h and shifted stay
            // fixed.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                wobble = wobble - (acc + h - (shifted ^ wobble)) ^ ((shifted | acc) ^ shifted & 0x3bb) - (shifted + shifted) * 49;
                remaining = next;
            }
            wobble -= wobble * h ^ ((acc | wobble) ^ acc & 0x105);
            int t = (acc + shifted) * 17 ^ ((wobble | h) ^ wobble & 0xe6);
            acc = t + (h + t + (t - t));
            String raw = values[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(shifted, 10) ^ acc ^ wobble) & 0x1f);
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Produces one long per input int, up to 32. out[i] is the XOR of the packed words from steps
     * 0 through i, so out[i] ^ out[i - 1] recovers step i's word and out[0] is step 0's word
     * itself.
     */
    public long[] accumulateLongs(int[] values) {
        int reversed = Integer.reverse(this.seed);
        int mul = 273799021;
        int state = reversed ^ 0x1051d76d;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long acc8 = 0L;
        for (int i = 0; i < len; i++) {
            int m = values[i];
            Integer.reverse(mul);
            int t = state - (Integer.reverseBytes(this.seed) ^ mul);
            int mix = (mul + this.seed) * 987;
            int u = t + ((this.seed | mul) ^ mul & 0x1b7 ^ Integer.rotateRight(mix, mul & 0x1f));
            if ((mul ^ mul) <= m) {
                int sum = mix + mul;
                state = u + (mul - mix ^ sum);
                mul += sum;
            } else {
                state = (mix + mul) * 683 - (u << (u & 0x1f));
            }
            int bits = Integer.bitCount(mix) ^ mul;
            // Three passes with next = 2, 1, 0 choose between updating state and resetting mul by
            // comparing bits with a rotation of itself. At next = 0 the rotation is the identity,
            // so the comparison is false and the last pass always takes the mul branch.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateLeft(bits, next & 0x1f) > bits) {
                    state = ((state | mul) ^ mul & 0x2dd) + state * state;
                } else {
                    mul = state + bits;
                }
                remaining = next;
            }
            // Same 32/32 packing as hashLongs, XORed into the running acc8.
            acc8 ^= (long) (bits ^ Integer.rotateLeft(mul, 5) + state) << 32 ^ mul & 0xffffffffL;
            out[i] = acc8;
        }
        return out;
    }

    /**
     * Byte-to-byte mixer with the same output length rule as scrambleBytes but its own chain of s,
     * mul and wobble, started from the byte-reversed XOR of the two seeds. mul changes only when
     * the case below is 0, so runs of the other cases keep it fixed.
     */
    public byte[] transformBytes(byte[] input, int seed) {
        int s = seed ^ this.seed;
        int swapped = Integer.reverseBytes(s);
        int mul = 273799290;
        int wobble = swapped ^ 0x1051d87a;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int t = s ^ s * s - (mul ^ b);
            // The low two bits of t ^ wobble pick the update; cases 2 and 3 share the same wobble
            // update.
            int branch = (t ^ wobble) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    wobble ^= wobble + mul;
                } else {
                    wobble += Integer.reverse(this.seed) ^ t ^ ((t | t) ^ t & 0x173);
                }
            } else {
                mul += (wobble << (mul & 0x1f)) + (mul << (b & 0x1f));
            }
            s = t + ((t ^ wobble) - (this.seed + mul));
            int sum = wobble ^ mul - s;
            int mix;
            if (Integer.rotateRight(s, sum & 0x1f) < s) {
                s ^= mul * mul;
                mix = s ^ mul ^ mul + mul;
            } else {
                mix = (sum + s) * 727;
            }
            wobble = sum + mix;
            // Only the low 8 bits of rotl(mul, 23) ^ s ^ wobble survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(mul, 23) ^ s ^ wobble);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit result, each reduced to m by XORing its halves. foo, s1
     * and mul carry across elements. The high word returned is (rotl(s1, 13) + mul) ^ foo and the
     * low word is s1 read as unsigned.
     */
    public long foldLongs(long[] values) {
        int foo = this.seed;
        int swapped = Integer.reverseBytes(foo);
        int s1 = 273798838;
        int mul = swapped ^ 0x1051d6b6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long lv = values[i];
            // Only m is read from the element, so 1L and 1L << 32, which both fold to m = 1,
            // contribute identically.
            int m = (int) (lv ^ lv >>> 32);
            int mix = (this.seed + mul) * 183;
            int shift = m & 0x1f;
            int x = foo ^ mix - Integer.rotateLeft(s1, shift);
            // Three passes (remaining 3, 2, 1); each compares x shifted by mul's low five bits
            // with x itself to choose how s1 is updated.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (x >> (mul & 0x1f) <= x) {
                    s1 = (mul | m) ^ mul & 0x116;
                } else {
                    s1 += mul * x;
                }
                remaining = next;
            }
            int t = mul + x ^ s1 * mul;
            for (int r = 0; r < 2; r++) {
                s1 -= Integer.rotateRight(s1, s1 & 0x1f) + (t - s1);
            }
            mul = t - (Integer.rotateRight(s1, t & 0x1f) - Integer.rotateRight(x, shift));
            foo = x ^ (x ^ mul) + (Integer.lowestOneBit(m) ^ s1);
        }
        return (long) (Integer.rotateLeft(s1, 13) + mul ^ foo) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Digests one int. The key first goes through rotateMix on a freshly created HashMixer10, and
     * that result, combined with the seed, drives a fixed series of shifts and then one of three
     * updates chosen by temp * mix.
     */
    public int digestInt(int key) {
        int temp = new HashMixer10().rotateMix(key);
        int s1 = this.seed ^ temp;
        int s2 = Integer.bitCount(s1) ^ 0x1051d930;
        int s3 = (this.seed | s2) ^ s2 & 0x1be;
        int shift = s1 & 0x1f;
        int s4 = 273799472 + (s3 - Integer.rotateLeft(s2, shift));
        // + binds tighter than >>>, so the whole sum is shifted right unsigned by s1's low five
        // bits.
        int mix = (s4 ^ (s4 ^ s4 ^ s2 >> (this.seed & 0x1f))) + (s1 * s2 ^ (s2 ^ this.seed)) >>> shift;
        Integer.rotateRight(s2, mix & 0x1f);
        int result = ((mix | mix) ^ mix & 0x51) - (mix >> 1);
        int branch = temp * mix & 3;
        if (branch != 0) {
            if (branch != 1) {
                s2 = mix ^ this.seed;
            } else {
                result += s2 * result;
            }
        } else {
            mix += mix ^ s2 ^ s2 + mix;
        }
        return Integer.rotateLeft(result, 15) ^ mix ^ s2;
    }

    /**
     * Pair digest with the same gcd finish as mixPair. Here s3's low byte offsets |a| and acc3's
     * low byte offsets |b|, and the returned XOR term combines s3, rotl(acc3, 21) and swirl.
     */
    public long pairHash(int a, int b) {
        int sum = a ^ b ^ this.seed;
        int acc2 = Integer.bitCount(sum) ^ 0x1051d946;
        int acc3 = 273799494 - (acc2 * acc2 ^ (this.seed ^ acc2));
        int s2 = (acc2 ^ a) - Integer.rotateRight(acc2, sum & 0x1f);
        int swirl = ((this.seed | sum) ^ sum & 0x110) + (s2 + a) ^ s2;
        // Four rounds, each adding acc3's current lowest set bit XOR sum, so every round sees the
        // acc3 left by the previous one.
        for (int i = 0; i < 4; i++) {
            acc3 += Integer.lowestOneBit(acc3) ^ sum;
        }
        int s3 = sum - (swirl - swirl ^ ((acc3 | swirl) ^ acc3 & 0x16d));
        long a0 = Math.abs((long) a) + (s3 & 0xff) + 1L;
        long b0 = Math.abs((long) b) + (acc3 & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = a0;
            a0 = b0;
            if (a0 == 0L) {
                return previous ^ (s3 ^ Integer.rotateLeft(acc3, 21) ^ swirl);
            }
            b0 = previous % a0;
        }
    }

    /**
     * Distributes the first 32 values into buckets 0 to 6 of a TreeMap, so keys iterate in
     * ascending order and only non-empty buckets appear. Values are read backwards, so within a
     * bucket they sit in reverse input order. Each stored entry is v ^ s2 for that step's s2, not
     * v itself.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int mul = 273798862;
        int s2 = bits ^ 0x1051d6ce;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // With 40 values, len is 32 and the loop reads indices 31 down to 0; elements 32 to 39
            // are ignored.
            int v = values[len - 1 - i];
            // remaining starts at 1, so this loop body runs once per element.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix ^= s2 << (mix & 0x1f);
                mul -= mix - s2;
                remaining = next;
            }
            int[] tmp = new int[3];
            int s1 = s2 & 0x23a ^ (s2 | v);
            mix += this.seed;
            tmp[0] = mix + s1;
            tmp[1] = s1 ^ mix;
            tmp[2] = Integer.rotateLeft(mix, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix -= (tmp[j] | mul) ^ mul & 0x2c3;
            }
            s2 = mix - s1 ^ mul >> (s1 & 0x1f);
            // Masking with 0x7fffffff clears the sign before % 7, because Java's remainder keeps
            // the dividend's sign; without it a hash of -9 would give bucket -2.
            int bucket = ((Integer.rotateLeft(mul, 8) + s2 ^ mix) & 0x7fffffff) % 7;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ s2));
        }
        return out;
    }

    /**
     * Pair digest ending in a gcd; s3's low byte offsets |a| and mul's low byte offsets |b|, each
     * plus one.
     */
    public long gcdDigest(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int s1 = Integer.reverseBytes(mix) ^ 0x1051d7b3;
        int shifted = mix ^ mix << (s1 & 0x1f);
        int mul = (273799091 - ((s1 << 19) - s1 * 273799091) + s1) * 313;
        int s3 = (shifted + ((s1 | shifted) ^ s1 & 0x3f ^ (shifted ^ a)) ^ (s1 * 273799091 ^ s1 * s1))
                - Integer.rotateRight(mul, a & 0x1f);
        long a0 = Math.abs((long) a) + (s3 & 0xff) + 1L;
        long b0 = Math.abs((long) b) + (mul & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = a0;
            a0 = b0;
            if (a0 == 0L) {
                // - binds tighter than ^, so the returned term is s3 ^ (rotl(mul, 28) - s1), XORed
                // into the gcd after sign extension.
                return previous ^ (s3 ^ Integer.rotateLeft(mul, 28) - s1);
            }
            b0 = previous % a0;
        }
    }

    /**
     * Hashes the first 64 characters, walking them from index limit - 1 down to 0, so characters
     * past 64 are ignored and strings sharing their first 64 characters hash alike. A null value
     * skips the loop and returns a value from the two seeds alone.
     */
    public int hashString(String value, int seed) {
        int temp = seed ^ this.seed;
        int swapped = Integer.reverseBytes(temp);
        int mul = 273798888;
        int s = swapped ^ 0x1051d6e8;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(limit - 1 - i);
            mul ^= Integer.highestOneBit(c) ^ s;
            temp ^= s + mul - ((s | s) ^ s & 0x1d8);
            s -= mul - this.seed ^ mul - this.seed;
            // Only case 0 reaches the subtraction of delta below; cases 1 to 3 update one variable
            // and continue to the next character.
            int branch = temp + c & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mul = (mul + mul) * 697;
                    continue;
                }
                if (branch == 2) {
                    temp += this.seed * temp - ((mul | temp) ^ mul & 0x234);
                    continue;
                }
                if (branch == 3) {
                    s -= temp * mul;
                    continue;
                }
                delta = Integer.rotateRight(s, c & 0x1f);
            } else {
                delta = (Integer.lowestOneBit(mul) ^ s) - (temp + s) * 217;
            }
            mul -= delta;
        }
        return Integer.rotateLeft(mul, 11) + s ^ temp;
    }

    /**
     * Copies every entry of input, with no 32-entry cap, into a new LinkedHashMap in the input's
     * iteration order. Each key becomes prefix + key + a hex string from state chained over
     * earlier entries. Null keys and values become "null" through String.valueOf, and a null
     * prefix becomes empty. If two new keys coincide, the later put replaces the earlier value, so
     * the output can hold fewer entries than the input.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int result = this.seed;
        int reversed = Integer.reverse(result);
        int mul = 273798574;
        int acc = reversed ^ 0x1051d5ae;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int b = k.hashCode();
            acc ^= acc + b;
            // Four passes with next = 3, 2, 1, 0; next enters the mul update so each pass
            // multiplies a different sum.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc += acc - b ^ mul << (this.seed & 0x1f);
                mul ^= (mul + next) * 73;
                remaining = next;
            }
            result = result ^ (Integer.reverse(mul) ^ mul) ^ (this.seed + acc) * 683;
            int branch = result + b & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += result + mul;
                        } else {
                            mul ^= b;
                        }
                    } else {
                        b = mul ^ result ^ (Integer.bitCount(acc) ^ mul);
                        mul ^= b;
                    }
                } else {
                    mul += result ^ mul;
                }
            } else {
                mul = (mul & 0xdc ^ (mul | mul)) - (Integer.bitCount(b) ^ acc);
            }
            // Integer.toHexString prints the int as unsigned without leading zeros, so the suffix
            // has one to eight lowercase hex digits, and any negative int gives eight.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mul, 3) ^ result ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Digests the first 64 characters in reverse order, like hashString but with its own
     * variables. t, mul and inc carry across characters, and a null value skips the loop.
     */
    public int digestText(String value, int seed) {
        int t = seed ^ this.seed;
        int swapped = Integer.reverseBytes(t);
        int mul = 273798690;
        int inc = swapped ^ 0x1051d622;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(limit - 1 - i);
            int[] steps = new int[2];
            int rotated = Integer.rotateLeft(t, this.seed & 0x1f);
            int mux = rotated ^ rotated << (this.seed & 0x1f);
            int slot = (inc ^ t) - Integer.rotateRight(t, c & 0x1f);
            steps[0] = Integer.rotateLeft(mux, this.seed & 0x1f);
            steps[1] = Integer.rotateLeft(t, mux & 0x1f);
            // Each pass rebuilds t from slot, mux and one step without reading the old t, so only
            // steps[1] decides the t carried forward.
            for (int k = 0; k < 2; k++) {
                t = ((slot | mux) ^ slot & 0x24b) - (Integer.bitCount(steps[k]) ^ slot);
            }
            mul = mux - (mux << (t & 0x1f));
            inc = slot - ((t | t) ^ t & 0x2a6);
        }
        return Integer.rotateLeft(mul, 20) + inc ^ t;
    }

    /**
     * Renames keys with the same contract as hashMapKeys but its own mixing. The case is chosen
     * from result and inc before the key is read, so the key's hash first affects the state inside
     * the x1 loop.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int result = this.seed;
        int swapped = Integer.reverseBytes(result);
        int inc = 273799332;
        int mul = swapped ^ 0x1051d8a4;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int b = k.hashCode();
            int branch = ((result | inc) ^ result & 0x2fc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mul += result * result;
                } else {
                    inc -= Integer.lowestOneBit(this.seed) ^ mul;
                }
            } else {
                result ^= (result << (this.seed & 0x1f)) - ((mul | mul) ^ mul & 0x35d);
            }
            int acc = inc + (Integer.bitCount(this.seed) ^ result);
            int x1 = result - ((mul | result) ^ mul & 0x77 ^ Integer.rotateLeft(result, acc & 0x1f));
            // Two passes; each either folds the key hash b into x1 or XORs in the seed's popcount,
            // depending on the signed comparison with x1.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                x1 ^= acc - acc < x1 ? acc ^ b ^ (this.seed ^ acc) : Integer.bitCount(this.seed) ^ x1;
                remaining = next;
            }
            inc = acc ^ (acc >>> (this.seed & 0x1f) ^ ((acc | x1) ^ acc & 0x1c5));
            result = (x1 ^ Integer.lowestOneBit(x1)) + (Integer.lowestOneBit(mul) ^ inc);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(inc, 20) ^ result ^ mul), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes the first 64 characters in forward order; t, x and mul carry from one character to the
     * next, and a null value skips the loop.
     */
    public int mixString(String value, int seed) {
        int t = seed ^ this.seed;
        int bits = Integer.bitCount(t);
        int x = 273799097;
        int mul = bits ^ 0x1051d7b9;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            int tmp1 = t ^ (this.seed + t) * 253 - (t + c);
            // Each of the three passes recomputes mul from tmp1 alone and XORs the same popcount
            // into x, so x ends changed as by a single XOR of that popcount.
            for (int k = 0; k < 3; k++) {
                mul = tmp1 >> (tmp1 & 0x1f);
                x ^= Integer.bitCount(mul);
            }
            int[] wheel = new int[2];
            int tmp2 = tmp1 - (this.seed ^ tmp1);
            int tmp3 = mul + (tmp2 ^ c);
            // reverseBytes on a char widened to int moves its 16 bits into the top bytes; 'A'
            // (0x41) becomes 0x41000000.
            mul = tmp3 ^ (tmp2 + x) * 841 + (Integer.reverseBytes(c) ^ tmp3);
            t = tmp2 - ((tmp2 | this.seed) ^ tmp2 & 0x23e);
            wheel[0] = t >> (this.seed & 0x1f);
            wheel[1] = t * x;
            for (int k = 0; k < 2; k++) {
                x ^= ((t | x) ^ t & 0xc6) + wheel[k] * t;
            }
        }
        return Integer.rotateLeft(x, 5) - mul ^ t;
    }

    /**
     * Byte mixer with the same length rule as scrambleBytes. Each byte's case comes from s1
     * shifted right by foo's low five bits, and s1, temp and foo carry to the next byte.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int temp = seed ^ this.seed;
        int bits = Integer.bitCount(temp);
        int s1 = 273798895;
        int foo = bits ^ 0x1051d6ef;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int branch = s1 >> (foo & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    s1 -= Integer.reverse(foo) ^ foo;
                } else {
                    foo += (temp | temp) ^ temp & 0x2a9;
                }
            } else {
                temp ^= (this.seed + s1) * 47;
            }
            int shift = foo + (s1 * temp - Integer.rotateRight(temp, s1 & 0x1f));
            int fold = shift - s1 ^ (shift + b) * 809;
            if ((temp ^ s1) <= s1) {
                s1 -= s1 - s1;
                temp = (fold ^ s1) + (s1 + s1);
            } else {
                s1 = s1 >> (b & 0x1f) ^ s1;
            }
            foo = (s1 + temp) * 237 + (s1 ^ temp);
            temp ^= (s1 + s1) * 447;
            // The byte cast keeps the low 8 bits of rotl(s1, 16) ^ temp ^ foo.
            out[i] = (byte) (Integer.rotateLeft(s1, 16) ^ temp ^ foo);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over six bins, each character adding a weight of 1 to 4,
     * (sum & 3) + 1, to one bin. The bin totals add up to between len and 4 × len, and a null or
     * empty value leaves all six at zero.
     */
    public int[] histogramChars(String value) {
        int fv = this.seed;
        int reversed = Integer.reverse(fv);
        int x = 273799554;
        int sum = reversed ^ 0x1051d982;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            int twist = (sum >> ((x ^ (fv ^ this.seed)) & 0x1f)) + (sum - sum);
            sum ^= twist + sum ^ ((sum | fv) ^ sum & 0x69);
            if (twist >>> (this.seed & 0x1f) > twist) {
                sum -= fv + fv;
                twist -= sum << (twist & 0x1f) ^ twist - c;
            } else {
                fv += fv + c;
            }
            x = Integer.rotateRight(twist, this.seed & 0x1f);
            fv = fv + (Integer.highestOneBit(c) ^ sum) + (x + 1);
            // The mask clears the sign so % 6 yields an index from 0 to 5.
            bins[((Integer.rotateLeft(x, 26) + sum ^ fv) & 0x7fffffff) % 6] += (sum & 3) + 1;
        }
        return bins;
    }

    /**
     * Single-int scrambler with no loop. The argument and seed combine into mul, and the formula
     * for hash is chosen by whether tmp * tmp differs from tmp. In 32-bit arithmetic that fails
     * only for tmp = 0 or tmp = 1.
     */
    public int scramble(int seed) {
        int mul = this.seed ^ seed;
        int s2 = 0x1051d600 ^ Integer.reverseBytes(mul);
        int sq = mul * mul;
        int tmp = (s2 + mul) * 853 ^ ((mul | seed) ^ mul & 0x12a);
        int hash;
        if (tmp * tmp != tmp) {
            int s = sq + Integer.rotateLeft(tmp, this.seed & 0x1f);
            hash = s - ((tmp >> (s & 0x1f)) + (seed + s) * 955);
        } else {
            hash = sq - sq + Integer.rotateLeft(tmp, tmp & 0x1f);
        }
        int rot = mul + Integer.rotateRight(mul, hash & 0x1f);
        int gate = rot * hash ^ ((this.seed | hash) ^ hash & 0x22b);
        // Rotating left by 31 equals rotating right by one; - binds tighter than ^, so the result
        // is rot ^ (rotl(..., 31) - gate).
        return rot ^ Integer.rotateLeft(hash - (hash + rot) * 761, 31) - gate;
    }

    /**
     * Single-int transform. A three-pass loop (loop 3, 2, 1) updates either mul or temp by a
     * signed comparison, and then the low two bits of t - temp pick one of four final updates
     * before the result is combined.
     */
    public int transformInt(int seed) {
        int t = this.seed ^ seed;
        int bits = Integer.bitCount(t);
        int mul = 273798889;
        int temp = bits ^ 0x1051d6e9;
        int loop = 3;
        while (true) {
            int next = loop - 1;
            if (loop <= 0) {
                break;
            }
            if ((temp ^ t) < t) {
                mul = (this.seed + temp) * 177;
            } else {
                temp += (mul + next) * 723;
            }
            loop = next;
        }
        int branch = 3 & t - temp;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    t = temp * temp;
                } else {
                    mul -= Integer.rotateRight(t, t & 0x1f) - (mul << (this.seed & 0x1f));
                }
            } else {
                mul = mul << (temp & 0x1f) ^ temp >>> (mul & 0x1f);
            }
        } else {
            t ^= mul >> (seed & 0x1f);
        }
        int stamp = temp ^ ((temp + temp) * 681 ^ (t ^ temp));
        int x = Integer.highestOneBit(seed) ^ t;
        // The shifted term groups as ((x + stamp * seed) ^ stamp) shifted left by the seed's low
        // five bits.
        return Integer.rotateLeft(mul, 25) - (((t | this.seed) ^ t & 0x310) + ((x + stamp * this.seed ^ stamp) << (this.seed & 0x1f))) ^ t;
    }

    /**
     * Counts the first 32 ids under trimmed-id-plus-hex-suffix keys in first-seen order. mul
     * carries from one id to the next, so equal ids at different positions can get different
     * suffixes.
     */
    public Map<String, Integer> countWords(String[] ids) {
        int mul = this.seed;
        int tmp = Integer.reverse(mul) ^ 0x1051d966;
        int len = ids == null ? 0 : Math.min(ids.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String id = ids[i];
            int v = id == null ? 0 : id.hashCode();
            Integer.rotateRight(273799526, tmp & 0x1f);
            for (int k = 0; k < 4; k++) {
                tmp ^= mul;
            }
            int mix = mul ^ (tmp ^ tmp) + (v + mul) ^ (tmp + tmp) * 523;
            mul = mix ^ ((mix | tmp) ^ mix & 0x1b7);
            String raw = ids[i];
            String val = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(273799526, 17) - tmp ^ mul) & 0x1f);
            Integer prev = out.get(val);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(val, count);
        }
        return out;
    }

    /**
     * Pair digest ending in a gcd of |a| + 1 + (k & 0xff) and |b| + 1 + (y & 0xff). k and t first
     * pass through a case on (t ^ k) & 3 in which cases 2 and 3 share an update, then k changes
     * again unless rotated squared equals k.
     */
    public long gcdHash(int a, int b) {
        int mul = a ^ b ^ this.seed;
        int reversed = Integer.reverse(mul);
        int t = reversed ^ 0x1051d5b7;
        int k = mul + (mul >>> (this.seed & 0x1f));
        int switchSelector = (t ^ k) & 3;
        if (switchSelector != 0) {
            if (switchSelector != 1) {
                t -= t * 273798583;
            } else {
                t += reversed ^ k + t;
            }
        } else {
            k += Integer.rotateLeft(k, this.seed & 0x1f);
        }
        int rotated = Integer.rotateRight(t, t & 0x1f);
        int y = 273798583 >>> (a & 0x1f) ^ (Integer.reverseBytes(rotated) ^ k);
        if (rotated * rotated != k) {
            k += (this.seed + k) * 411;
        } else {
            y ^= rotated - rotated;
        }
        long aL = Math.abs((long) a) + (k & 0xff) + 1L;
        long bL = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = aL;
            aL = bL;
            if (aL == 0L) {
                // - binds tighter than ^, so the returned term is k ^ (rotl(y, 17) - rotated).
                return previous ^ (k ^ Integer.rotateLeft(y, 17) - rotated);
            }
            bL = previous % aL;
        }
    }

    /**
     * Maps up to 32 ints to as many outputs. temp is the only variable carried between elements,
     * so each output depends on its own value and on the temp left by the previous element.
     */
    public int[] mixIntArray(int[] input) {
        int temp = this.seed;
        Integer.reverse(temp);
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = input[i];
            int low = Integer.lowestOneBit(temp) ^ temp;
            int next = temp ^ (low + low) * 371 - Integer.rotateLeft(273799138, temp & 0x1f);
            int acc2 = Integer.rotateLeft(273799138, this.seed & 0x1f) - (next >>> (val & 0x1f));
            int tmp = 4;
            // Four passes (tmp 4 down to 1); acc2's rotation distance uses tmp, so each pass
            // rotates it by a different amount.
            do {
                next -= (273799138 + next) * 119;
                acc2 += (273799138 + next) * 115 + Integer.rotateRight(acc2, tmp & 0x1f);
            } while (--tmp > 0);
            int mixed = acc2 + ((this.seed ^ next) - (273799138 + val) * 537);
            temp = next + ((Integer.reverseBytes(273799138) ^ mixed) + val * next);
            out[i] = Integer.rotateLeft(273799138, 14) - mixed ^ temp;
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0 to 3 of a LinkedHashMap, so bucket keys appear in
     * the order each is first used rather than sorted. Each entry stores cur ^ tempVal instead of
     * the raw value.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int st = this.seed;
        int reversed = Integer.reverse(st);
        int counter = 273799065;
        int tempVal = reversed ^ 0x1051d799;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> str = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int cur = values[i];
            int branch = Integer.rotateLeft(tempVal, tempVal & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        tempVal -= (this.seed | tempVal) ^ tempVal & 0x7a;
                    } else if (branch != 3) {
                        tempVal ^= (st + tempVal) * 289;
                    } else {
                        delta = st * tempVal - (counter + cur);
                        st ^= delta;
                    }
                } else {
                    st = tempVal - this.seed;
                    delta = tempVal + tempVal;
                    st ^= delta;
                }
            } else {
                st += Integer.rotateRight(counter, this.seed & 0x1f);
            }
            int k = st - (counter + this.seed ^ (st + st) * 133);
            tempVal = tempVal - k + (this.seed ^ tempVal);
            counter ^= (counter | counter) ^ counter & 0x373 ^ Integer.rotateRight(k, tempVal & 0x1f);
            st = k ^ ((counter | cur) ^ counter & 0x34 ^ tempVal - tempVal);
            // Masking before % 4 keeps the bucket key in 0..3.
            int key = ((Integer.rotateLeft(counter, 4) - tempVal ^ st) & 0x7fffffff) % 4;
            List<Integer> list = str.get(key);
            if (list == null) {
                list = new ArrayList<>();
                str.put(key, list);
            }
            list.add(Integer.valueOf(cur ^ tempVal));
        }
        return str;
    }

    /**
     * Splits the first 64 characters into chunks, walking them from last to first, so every chunk
     * holds its characters in reverse order. Each character updates thing and temp, and a bit of
     * the mixed state decides where chunks end.
     */
    public String[] splitChunks(String value) {
        int thing = this.seed;
        int temp = Integer.reverse(thing) ^ 0x1051d902;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = value.charAt(len - 1 - i);
            int x = thing ^ Integer.rotateLeft(thing, this.seed & 0x1f);
            int rounds = 4;
            do {
                if ((temp ^ temp) < x) {
                    x ^= (this.seed | 0x1051d902) ^ 0x100;
                } else {
                    temp ^= temp + temp;
                }
            } while (--rounds > 0);
            temp *= c;
            thing = x - (x + c) - Integer.rotateRight(temp, temp & 0x1f);
            // The character is appended before the end test, so every chunk emitted inside the
            // loop holds at least one character.
            current.append(c);
            // a chunk ends whenever bit 2 of the mixed state is clear
            if (((Integer.rotateLeft(273799426, 27) ^ thing ^ temp) & 4) == 0) {
                list.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            list.add(current.toString());
        }
        // Joining the returned chunks gives the first 64 characters reversed; for "abc" they join
        // to "cba", split wherever the test fired. A null or empty value gives an empty array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Hashes the first 64 characters in forward order; y, mul and temp carry between characters,
     * and the result combines rotl(mul, 20), y and temp.
     */
    public int hashChars(String value, int seed) {
        int y = seed ^ this.seed;
        int bits = Integer.bitCount(y);
        int mul = 273798618;
        int temp = bits ^ 0x1051d5da;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            int sum = mul ^ temp - c;
            int w = temp - y;
            // Four passes; unless (w + sum) * 337 equals 21, each pass folds a rotation of temp
            // into sum.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((w + sum) * 337 == 21) {
                    w -= w + w;
                } else {
                    sum ^= Integer.rotateLeft(temp, next & 0x1f) - (sum + temp);
                }
                remaining = next;
            }
            int a = this.seed * sum;
            mul = sum ^ ((sum | a) ^ sum & 0x35f) - (Integer.lowestOneBit(sum) ^ sum);
            int b;
            if (a * temp < temp) {
                b = a - (Integer.rotateLeft(a, c & 0x1f) - ((a | temp) ^ a & 0x396));
                temp ^= (mul | temp) ^ mul & 0x3ae;
            } else {
                b = a - (mul - mul + Integer.rotateRight(mul, a & 0x1f));
            }
            y = b ^ (temp << (c & 0x1f) ^ (Integer.bitCount(this.seed) ^ temp));
        }
        return Integer.rotateLeft(mul, 20) ^ y ^ temp;
    }

    /**
     * Combines two ints with no loop. a enters through t, mix3, its bit reversal and the final
     * reverse, while b enters only through t = a ^ b ^ seed, so combine(a, b) and combine(b, a)
     * need not match.
     */
    public int combine(int a, int b) {
        int t = b ^ a ^ this.seed;
        int mix1 = Integer.bitCount(t) ^ 0x1051d7c0;
        int mix3 = t + mix1 ^ mix1 - a;
        int rev = Integer.reverse(a) ^ 0x1051d7c0;
        int v = 0x1051d7c0 ^ ((mix3 | 0x1051d7c0) ^ mix3 & 0x245);
        // Signed shift and signed comparison: the v update runs only when rev shifted right by a's
        // low five bits exceeds 13.
        if (rev >> (a & 0x1f) > 13) {
            v = v ^ (rev << (this.seed & 0x1f) ^ ((v | a) ^ v & 0xb3)) ^ (mix3 + a) * 909 - (mix3 - a);
        } else {
            rev ^= (rev + mix3) * 301;
        }
        int out = rev ^ Integer.lowestOneBit(this.seed);
        return Integer.reverse(a) ^ v ^ out ^ Integer.rotateLeft(v, 15) + mix3;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1
     * when none does or the array is null or empty. The test compares target with a value derived
     * from the running state, not with values[i] directly, and target also seeds size.
     */
    public int findIndex(int[] values, int target) {
        int size = this.seed ^ target;
        int reversed = Integer.reverse(size);
        int temp = 273798720;
        int counter = reversed ^ 0x1051d640;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mix = size ^ (temp ^ counter ^ (temp ^ v));
            counter = (Integer.lowestOneBit(temp) ^ temp) + (counter + mix) * 575;
            // The loop counter named mul runs 0 to 3 and enters each mix update as an offset.
            for (int mul = 0; mul < 4; mul++) {
                int step = mix + (mix - mix - ((temp | temp) ^ temp & 0x6d));
                mix = step + (counter + mul - (step + temp) * 739);
            }
            if ((temp ^ temp) > temp) {
                counter = mix - (counter * counter ^ temp >>> (v & 0x1f)) ^ Integer.reverseBytes(counter) ^ counter;
            }
            size = (this.seed | counter) ^ counter & 0x11b;
            temp += (counter | counter) ^ counter & 0x25f;
            if ((Integer.rotateLeft(temp, 28) - counter ^ size) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Counts the first 32 ids under trimmed-id-plus-hex-suffix keys, chaining inc, p and t from
     * one id to the next so that the suffix depends on all earlier ids.
     */
    public Map<String, Integer> tallyHashes(String[] ids) {
        int inc = this.seed;
        int swapped = Integer.reverseBytes(inc);
        int p = 273799019;
        int t = swapped ^ 0x1051d76b;
        int len = ids == null ? 0 : Math.min(ids.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String v = ids[i];
            int x = v == null ? 0 : v.hashCode();
            int mul = t + (inc << (t & 0x1f));
            int j = 4;
            // Four passes, j = 4 down to 1, each comparing p with its rotation by j to decide
            // whether p is rebuilt from mul or mul absorbs inc.
            do {
                if (Integer.rotateLeft(p, j & 0x1f) != p) {
                    p = (mul + mul) * 921;
                } else {
                    mul ^= inc;
                }
            } while (--j > 0);
            int z = p ^ (mul ^ this.seed);
            p = z - (z - this.seed - (mul + inc));
            t = (inc << (p & 0x1f)) + x * p;
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((inc ^ inc) < inc) {
                    inc -= Integer.rotateRight(inc, t & 0x1f);
                } else {
                    inc ^= inc * p + (this.seed + t) * 775;
                }
                remaining = next;
            }
            inc -= Integer.bitCount(inc) ^ p;
            String raw = ids[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(p, 21) - t ^ inc) & 0x1f);
            Integer prev = out.get(key);
            int nextCount = 1;
            if (prev != null) {
                nextCount = 1 + prev.intValue();
            }
            out.put(key, nextCount);
        }
        return out;
    }

    /**
     * Pair digest ending in a gcd of |a| and |b|, each offset by 1 plus a low byte from mix or k2.
     * The first case is chosen from a constant rotated by a's low five bits, so it depends only on
     * those five bits of a.
     */
    public long pairMix(int a, int b) {
        int t = a ^ b ^ this.seed;
        int reversed = Integer.reverse(t);
        int mul2 = 273798742;
        int k1 = reversed ^ 0x1051d656;
        int val = k1 + (k1 - a - ((k1 | 0x1051d656) ^ k1 & 0x7c));
        int shift = a & 0x1f;
        int variant = Integer.rotateRight(273798742, shift) & 3;
        if (variant != 0) {
            if (variant != 1) {
                if (variant != 2) {
                    if (variant != 3) {
                        t -= (val + a) * 335;
                    } else {
                        t = (t | 0x1051d656) ^ 0x14 ^ (0x1051d656 ^ val);
                    }
                } else {
                    t ^= Integer.reverse(273798742) ^ val;
                }
            } else {
                mul2 = 273798742 * this.seed;
            }
        } else {
            mul2 = 273798742 + Integer.rotateRight(t, 22);
        }
        int k2 = mul2 + (Integer.rotateLeft(mul2, t & 0x1f) ^ t * t);
        for (int i = 0; i < 4; i++) {
            t ^= (val >> shift) - (val + this.seed);
            k2 = Integer.lowestOneBit(this.seed) ^ val;
        }
        int mix = t - ((val | k2) ^ val & 0x3ac ^ (Integer.highestOneBit(a) ^ val));
        long ma = Math.abs((long) a) + (mix & 0xff) + 1L;
        long mb = Math.abs((long) b) + (k2 & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = ma;
            ma = mb;
            if (ma == 0L) {
                // + binds tighter than ^, so the returned term is mix ^ (rotl(k2, 18) + val),
                // sign-extended before the XOR with the gcd.
                return previous ^ (mix ^ Integer.rotateLeft(k2, 18) + val);
            }
            mb = previous % ma;
        }
    }
}
