/*
 * Turns ints, longs, doubles, byte arrays, strings, string maps and int grids into hashes,
 * transformed arrays, bucket groupings, chunk lists and GCD-based mixes. Every method seeds its
 * local accumulators from the shared public state field and literal constants. It then walks a
 * bounded prefix of its input: at most 32 array elements, 64 characters or a 16 by 16 grid, while
 * maps are walked in full. Each output comes from running values carried from one element to the
 * next. None of the methods assigns state, so calls need no particular order, and the same state
 * and arguments give the same result; mixWithHelper also depends on HashMixer6.mixInt. Null
 * arrays, strings, maps and grids are treated as empty rather than rejected.
 */
package app.hash134;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash111.HashMixer6;

/**
 * Utility class with no Android/third-party dependencies.
 */
public final class HashMixer11 {
    public final long salt;
    /**
     * Shared seed that every method reads, either to start its mixing or as a per-step input. It
     * is public and mutable, so changing it between calls changes all later results, while the
     * methods themselves only read it.
     */
    public int state = 932165;

    public HashMixer11() {
        salt = 683653688L;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public long gcdHash(int left, int right) {
        // XOR is symmetric, so swapping left and right gives the same seed, but left is also used
        // on its own in two of the arms below.
        int seed = left ^ right ^ state;
        int reversed = Integer.reverseBytes(seed);
        int acc = 683654367;
        int lane = reversed ^ 0x28bfbcdf;
        int mixed = seed - (lane ^ lane);
        int current = state;
        // The two low bits choose the update. Value 0 takes the last arm, 1 the middle one, and 2
        // or 3 the first; for example, (mixed ^ current) = 0b1110 gives branch 2 and adjusts lane.
        int branch = (mixed ^ current) & 3;
        if (branch != 0) {
            if (branch != 1) {
                lane -= (mixed + left) * 471 + (lane + mixed) * 547;
            } else {
                mixed -= lane * lane - lane * 683654367;
            }
        } else {
            mixed += Integer.lowestOneBit(current) ^ mixed ^ (mixed + left) * 653;
        }
        int tail = mixed - (Integer.reverseBytes(683654367) ^ 0x28bfbcdf);
        int spin = (683654367 + lane) * 931 - (lane ^ Integer.bitCount(lane));
        int rounds = 4;
        // Runs exactly four times, with rounds 4, 3, 2 and 1, because the decrement comes before
        // the test. Each pass feeds spin into acc and then perturbs spin by the round number.
        do {
            acc -= state + acc + spin * spin;
            spin ^= spin + rounds;
        } while (--rounds > 0);

        // Euclid's algorithm on the offset magnitudes
        long first = Math.abs((long) left) + (tail & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte plus one makes both operands at least 1, so the first remainder never divides
        // by zero; for example, right = -7 with acc & 0xff = 3 gives second = 11.
        long second = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's loop: with first = 12 and second = 18 the pairs go (18, 12), (12, 6), (6, 0).
        // Once the new first is zero, the held previous value 6 is the GCD that gets returned.
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative mix
                // flips all upper 32 bits of the GCD. + binds tighter than ^, so spin is added to
                // the rotated acc before tail is XORed in.
                return previous ^ (tail ^ Integer.rotateLeft(acc, 2) + spin);
            }
            second = previous % first;
        }
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public double[] mixDoubles(double[] values) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 683654412;
        int lane = reversed ^ 0x28bfbd0c;
        // Work is capped at 32 elements, and a null array yields an empty result instead of an
        // exception.
        int raw = (values == null ? 0 : Math.min(values.length, 32));
        double[] output = new double[raw];

        for (int i = 0; i < raw; i++) {
            // Narrowing the 64-bit pattern to int keeps only its low 32 bits. For example, 1.0 and
            // 2.0 both have a zero low word, so both give v = 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            Integer.rotateRight(lane, acc & 0x1f);
            int rounds = 3;
            // Counts rounds down from 3 and stops at 0, so the body runs three times with next
            // equal to 2, 1 and 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = state;
                int product = acc * current;
                acc = product - (Integer.rotateLeft(product, current & 0x1f) ^ (mix ^ next));
                rounds = next;
            }
            lane = mix >>> (acc & 0x1f) ^ (acc + v) * 673;
            acc = state ^ mix;
            mix -= ((acc | mix) ^ acc & 0x24c) - (Integer.reverse(lane) ^ lane);
            // The multiplier is (masked value + 1) / (|lane| + 1). The numerator lies in 1 to 128
            // and the denominator is at least 1, so nothing divides by zero and each output keeps
            // the sign of its input. Casting lane to double before abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE).
            output[i] = values[i] * (((Integer.rotateLeft(acc, 18) - lane ^ mix) & 0x7f) + 1.0) / (Math.abs((double) lane) + 1.0);
        }
        return output;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 683654300;
        int lane = bitCount ^ 0x28bfbc9c;
        // LinkedHashMap keeps the output entries in the source map's iteration order.
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        // A null source returns the new empty map; a null prefix is treated as empty just below.
        if (source == null) {
            return result;
        }
        String safePrefix = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> pair : source.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" instead of throwing.
            String key = String.valueOf(pair.getKey());
            int code = key.hashCode();
            int rounds = 4;
            // Four passes, rounds 4 down to 1. Because >>> binds tighter than !=, the test
            // compares lane shifted right by the round number against lane itself.
            do {
                lane += lane >>> (rounds & 0x1f) != lane ? lane + code : (lane + rounds) * 393;
            } while (--rounds > 0);
            // acc, lane and mix carry over from one entry to the next, so an entry's suffix
            // depends on every earlier entry and on the source map's order.
            int spread = mix + mix * code;
            int head = acc - ((Integer.reverse(acc) ^ acc) + (lane + acc));
            int tail = lane - (Integer.rotateRight(spread, state & 0x1f) + ((state | lane) ^ lane & 0x2e));
            acc = head - (head - code);
            lane = tail + (acc ^ acc ^ (Integer.reverse(acc) ^ acc));
            mix = spread - (acc + acc);
            String value = String.valueOf(pair.getValue());
            // The output key is prefix, then key, then an unsigned lowercase hex suffix of one to
            // eight digits (-1 gives "ffffffff"). With no separator, two different entries can
            // form the same output key, and put then keeps only the later value.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ mix ^ lane), value);
        }
        return result;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public List<String> splitChunks(String text) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 683654528;
        int lane = bitCount ^ 0x28bfbd80;
        // Null text is treated as empty and only the first 64 characters are processed, so an
        // empty text gives an empty list.
        String value = (text == null ? "" : text);
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            int shift = acc & 0x1f;
            // shift is already masked to 0 to 31. >> copies the sign bit into the vacated
            // positions, while >>> fills them with zeros.
            mix -= (acc >> shift) + (acc >>> shift);
            acc = lane - c - Integer.rotateRight(mix, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                // For j = 0 the product is 0, so that pass takes the first arm exactly when acc is
                // zero or negative.
                if (acc * j >= acc) {
                    mix += lane >> (state & 0x1f);
                } else {
                    lane -= Integer.bitCount(acc) ^ mix;
                }
            }
            int spin = Integer.rotateRight(mix, mix & 0x1f) ^ mix >>> (acc & 0x1f);
            lane = spin - ((mix + spin) * 523 ^ (acc + mix) * 373);
            // Each character is appended before the split test, so it always ends the chunk it
            // closes rather than starting the next one.
            current.append(c);
            // A chunk closes when the two low bits are both zero. Since - binds tighter than ^,
            // lane is subtracted from the rotated acc first.
            if (((Integer.rotateLeft(acc, 14) - lane ^ mix) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the tail left open after the last split. Chunks close only after an append and
        // the tail is added only when non-empty, so no part is empty and joining the parts gives
        // back the processed prefix.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        // seed and state start the k, m and n sequence, which advances once per output position.
        int k = seed ^ state;
        int m = Integer.bitCount(k) ^ 0x28bfbb75;
        int n = 683654005;
        // Output length is the input length capped at 32; null data gives an empty array, and
        // positions past 32 are dropped.
        int rounds = (data == null ? 0 : Math.min(data.length, 32));
        byte[] output = new byte[rounds];
        for (int i = 0; i < rounds; i++) {
            byte value = data[i];
            int spin = n - ((k + n) * 645 + (Integer.highestOneBit(k) ^ m));
            m += (m | k) ^ m & 0x20c ^ k * k;
            for (int j = 0; j < 2; j++) {
                k += (spin | spin) ^ spin & 0x378;
            }
            n = (state | m) ^ m & 0x239;
            for (int j = 0; j < 2; j++) {
                n -= Integer.lowestOneBit(state) ^ n ^ m - n;
                k ^= n - m ^ k * n;
            }
            // The byte cast keeps only the low 8 bits of the combined int.
            output[i] = (byte) (Integer.rotateLeft(n, 22) ^ k ^ m);
        }
        return output;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public List<String> splitMasked(String text) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 683654072;
        int lane = reversed ^ 0x28bfbbb8;
        String value = (text == null ? "" : text);
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            // + binds tighter than &, so this is (lane + mix) & 3, giving 0, 1, 2 or 3.
            int branch = lane + mix & 3;
            // Branch 0 takes mix arithmetically shifted by lane's low five bits, branch 1 takes
            // lane ^ lane, and branches 2 and 3 take the acc-based sum.
            int pick = branch != 0 ? branch != 1 ? acc + ((state + mix) * 43 + (Integer.reverse(acc) ^ acc)) : lane ^ lane : mix >> (lane & 0x1f);
            int spread = lane ^ Integer.highestOneBit(state) ^ pick;
            int rounds = 4;
            // Declared outside the do-while and assigned inside it. A do-while body always runs at
            // least once, so snapshot is definitely assigned when it is read after the loop.
            int snapshot;
            do {
                int diff = mix - c;
                snapshot = state;
                lane = diff + (mix + snapshot) * 285;
            } while (--rounds > 0);
            // The shift uses the low five bits of state, so its amount stays the same for every
            // character under a given state.
            acc = mix << (snapshot & 0x1f) ^ spread;
            mix += lane + acc;
            current.append(c);
            // A chunk closes when bit 1 (value 2) is clear. As in the other splitters, the
            // character is appended first and any open tail is flushed after the loop.
            if (((Integer.rotateLeft(acc, 9) ^ mix ^ lane) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     * Uses HashMixer6.
     */
    public int mixWithHelper(int value) {
        // A new HashMixer6 is built on each call, and its mixInt result, XORed with state, seeds
        // the rest of the mix.
        HashMixer6 helper = new HashMixer6();
        int mixed = helper.mixInt(value) ^ state;
        int reversed = Integer.reverse(mixed) ^ 0x28bfbd71;
        int current = state;
        int lane = reversed - (mixed - current - Integer.rotateRight(683654513, current & 0x1f));
        // Shift binds tighter than ^, so mixed is XORed with the constant shifted right by lane's
        // low five bits.
        int edge = mixed ^ 683654513 >> (lane & 0x1f);
        int tail = lane + (Integer.reverse(lane) ^ 0x28bfbd71);
        int acc = 683654513 + (683654513 >>> (tail & 0x1f));
        int rounds = 3;
        int snapshot;
        do {
            snapshot = state;
            // << binds tighter than <, so acc shifted left by state's low five bits is compared
            // with 2. The shift can move a bit into the sign position and make the test true even
            // for a large acc.
            if (acc << (snapshot & 0x1f) < 2) {
                acc ^= edge * edge;
            } else {
                edge ^= (tail + acc) * 179;
            }
        } while (--rounds > 0);
        // snapshot still holds state from the final loop pass, which the do-while guarantees ran.
        int product = (snapshot + tail) * 163;
        int result = product - (Integer.highestOneBit(product) ^ acc);
        return Integer.rotateLeft(acc, 16) ^ result ^ tail;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int[] transformInts(int[] values) {
        int a = state;
        int reversed = Integer.reverse(a);
        int c = 683653971;
        int b = reversed ^ 0x28bfbb53;
        // Only the first 32 values are transformed; a null array gives an empty result.
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // a is never reassigned in this method, so every element sees the same rotation of
            // state by its own low five bits.
            int rotated = c ^ Integer.rotateLeft(a, a & 0x1f);
            int doubled = a | a;
            c = rotated - (b * b - (a & 0x3df ^ doubled));
            Integer.bitCount(c);
            // b does not change inside this loop, so the four passes add the same term and c grows
            // by four times it.
            for (int j = 0; j < 4; j++) {
                c += (b | b) ^ b & 0x160;
            }
            // Precedence gives b -= (v + b) ^ ((a & 0x9c) ^ doubled). The input v reaches the
            // output only through b, which also feeds the next element's c.
            b -= v + b ^ (a & 0x9c ^ doubled);
            // Because b and c carry over, out[i] depends on values[0] through values[i], not just
            // on values[i].
            result[i] = Integer.rotateLeft(c, 1) ^ a ^ b;
        }
        return result;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int[] countBuckets(String text) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int left = 683654428;
        int right = bitCount ^ 0x28bfbd1c;
        String value = (text == null ? "" : text);
        int limit = Math.min(value.length(), 64);
        // Six counters, all zero for empty or null text.
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            if ((m + right) * 391 == 16) {
                int temp = m - ((left ^ right) + (m - c));
                m = temp ^ Integer.rotateRight(temp, state & 0x1f);
            } else {
                left += m - c ^ m - left;
            }
            int base = right - (m + right) * 369;
            int snapshot = state;
            right = base + ((base + snapshot) * 627 + (m >>> (c & 0x1f)));
            left ^= Integer.rotateLeft(right, snapshot & 0x1f) ^ right >> (m & 0x1f);
            // Masking with 0x7fffffff clears the sign bit before % 6, so the index is always 0 to
            // 5; a masked value of 13 lands in bucket 1. Each character adds (right & 3) + 1,
            // between 1 and 4, so the counters sum to between limit and 4 * limit.
            buckets[((Integer.rotateLeft(left, 4) - right ^ m) & 0x7fffffff) % 6] += (right & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mu = state;
        int reversed = Integer.reverse(mu);
        int rho = 683654000;
        int theta = reversed ^ 0x28bfbb70;
        // A null array gives an empty map.
        int count = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            // Values are visited last-first among the first 32: with 40 inputs the walk goes from
            // index 31 down to 0.
            int value = values[count - 1 - i];
            int base = mu - ((mu | rho) ^ mu & 0x41);
            int omega = base + ((rho + base) * 889 ^ rho >> (state & 0x1f));
            int rounds = 2;
            do {
                if (theta + rounds <= rho) {
                    theta = (state | omega) ^ omega & 0x8d;
                } else {
                    rho -= Integer.reverseBytes(state) ^ omega ^ (Integer.reverseBytes(theta) ^ omega);
                }
            } while (--rounds > 0);
            mu = omega ^ omega + theta;
            // The masked hash modulo 5 picks buckets 0 to 4; a masked value of 12 gives bucket 2.
            int bucket = ((Integer.rotateLeft(rho, 26) ^ mu ^ theta) & 0x7fffffff) % 5;
            // Bucket lists are created on first use, so only buckets that received a value appear,
            // in the order they were first hit.
            List<Integer> bucketValues = buckets.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<Integer>();
                buckets.put(bucket, bucketValues);
            }
            // The stored number is the value XORed with the current theta, not the raw input.
            bucketValues.add(value ^ theta);
        }
        return buckets;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public long foldLongs(long[] values) {
        int y = state;
        int bitCount = Integer.bitCount(y);
        int x = 683654473;
        int z = bitCount ^ 0x28bfbd49;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Folds the long to 32 bits by XORing its high word into its low word; the int cast
            // keeps the low 32 bits of that XOR.
            int mix = (int) (value ^ value >>> 32);
            // x changes with each element, so successive elements can take different arms.
            int branch = (state ^ x) & 3;
            // With rounds set to 1, the while loop below runs its body once, with next equal to 0.
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            z = z - z - (z ^ Integer.reverse(z));
                        } else {
                            y ^= Integer.bitCount(y) ^ y;
                        }
                    } else {
                        y ^= z << (x & 0x1f);
                    }
                } else {
                    z -= (x + mix) * 939 - (Integer.lowestOneBit(y) ^ y);
                }
            } else {
                z += x - mix;
            }
            x += (y | mix) ^ y & 0x290;
            int spin = y ^ ((y | x) ^ y & 0x19b ^ ((x | x) ^ x & 0x112));
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // & binds tighter than ^, so (z | z) ^ (z & 0x142) is what gets compared with x.
                if (((z | z) ^ z & 0x142) < x) {
                    z -= Integer.lowestOneBit(x) ^ spin ^ (z ^ mix);
                } else {
                    spin = z * next + (state ^ z);
                }
                rounds = next;
            }
            y = spin - (z - mix);
        }
        // Shift binds tighter than &, and & tighter than ^, so the high 32 bits come from the
        // mixed expression and the low 32 bits are exactly x. The mask zero-extends x, so x = -1
        // contributes 0x00000000ffffffffL rather than setting every bit.
        return (long) (Integer.rotateLeft(x, 12) + z ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public String[] splitTagged(String text) {
        int epsilon = state;
        int reversed = Integer.reverseBytes(epsilon);
        int gamma = 683654593;
        int beta = reversed ^ 0x28bfbdc1;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int step;
            // beta * beta can wrap around in int, so this test depends on the overflowed product
            // rather than on the true square.
            if (beta * beta > beta) {
                int rotated = Integer.rotateRight(epsilon, gamma & 0x1f);
                int snapshot = state;
                epsilon += rotated + (epsilon << (snapshot & 0x1f));
                // snapshot & 0x1f is state's low five bits, a fixed shift for every character
                // under the same state.
                step = beta >>> (snapshot & 0x1f) ^ (Integer.bitCount(ch) ^ gamma);
            } else {
                step = gamma - beta - (epsilon ^ gamma);
            }
            gamma -= step;
            int shifted = epsilon >>> (gamma & 0x1f);
            int shift = shifted & 0x1f;
            // shift comes from shifted itself, so the rotation amount depends on the value being
            // rotated.
            epsilon = shifted + (((shifted | ch) ^ shifted & 0x5e) + Integer.rotateRight(shifted, shift)) + (gamma >>> (ch & 0x1f));
            beta = (beta ^ beta << shift) - (state + epsilon) * 277;
            current.append(ch);
            // & 5 tests bits 0 and 2 together, so a chunk closes only when both are clear.
            if (((Integer.rotateLeft(gamma, 22) ^ epsilon ^ beta) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // Converts the chunk list to an array of exactly its size; an empty or null text gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int[] histogramTen(String text) {
        int reversed = Integer.reverse(state);
        int phase = 683654160;
        int lane = reversed ^ 0x28bfbc10;
        String value = (text == null ? "" : text);
        int limit = Math.min(value.length(), 64);
        // Ten counters indexed 0 to 9, all zero for empty text.
        int[] buckets = new int[10];
        for (int i = 0; i < limit; i++) {
            value.charAt(limit - 1 - i);
            // product uses lane as it stood before this step's update on the next line.
            int product = phase * lane;
            lane += phase - state;
            int curve = product + (lane + lane) * 883;
            int rounds = 4;
            // Runs four times, with next going 3, 2, 1, 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (lane + lane != next) {
                    curve ^= curve + lane;
                } else {
                    lane += curve + phase ^ phase - state;
                }
                rounds = next;
            }
            int rest = 2;
            // Two passes with rest equal to 2, then 1, so the second arm shifts phase by 2 or 1
            // places.
            do {
                if ((lane + lane) * 593 > curve) {
                    phase = (lane ^ lane) + (state ^ curve);
                } else {
                    curve = (phase >> (rest & 0x1f)) + (phase ^ phase);
                }
            } while (--rest > 0);
            // Clearing the sign bit before % 10 keeps the index in 0 to 9. Each step adds 1 to 4,
            // so the counters total between limit and 4 * limit.
            buckets[((curve ^ Integer.rotateLeft(phase, 12) - lane) & 0x7fffffff) % 10] += (lane & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> source, String prefix) {
        int omega = state;
        int reversed = Integer.reverse(omega);
        int rho = 683654284;
        int lane = reversed ^ 0x28bfbc8c;
        // The output keeps the source map's iteration order; a null source returns it empty.
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String left = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            // omega and rho advance once per entry from their own previous values, lane and state.
            // The hex suffix is therefore set by the entry's position in the iteration.
            omega -= (omega + rho) * 203 + (rho << (omega & 0x1f));
            rho = (state + lane) * 535;
            // Four rounds fold omega and state into rho; precedence makes the inner term (omega |
            // rho) ^ (omega & 0x277).
            for (int i = 0; i < 4; i++) {
                rho = (rho ^ ((omega | rho) ^ omega & 0x277)) - (state + omega) * 693;
            }
            String v = String.valueOf(e.getValue());
            // As in prefixKeys, the unseparated hex suffix means distinct entries can collide on
            // one output key, and the later put then wins.
            out.put(left + k + Integer.toHexString(Integer.rotateLeft(rho, 28) + lane ^ omega), v);
        }
        return out;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public long hashMatrixNarrow(int[][] grid) {
        int y = state;
        int bitCount = Integer.bitCount(y);
        int x = 683654264;
        int gamma = bitCount ^ 0x28bfbc78;

        // At most 16 rows and 16 columns per row are visited. Rows may differ in length, and a
        // null grid gives zero rows.
        int height = (grid == null ? 0 : Math.min(grid.length, 16));
        for (int i = 0; i < height; i++) {
            int[] row = grid[i];
            // Null rows are skipped without advancing x, y or gamma.
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                int value = grid[i][j];
                int av = Integer.rotateRight(x, x & 0x1f) + y * state;
                for (int k = 0; k < 2; k++) {
                    av = (Integer.lowestOneBit(av) ^ av) - (av + x) * 145;
                }
                int rounds = 1;
                // rounds starts at 1, so the body runs once with l equal to 0.
                while (true) {
                    int l = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    if (x - l > av) {
                        av += Integer.rotateLeft(x, x & 0x1f);
                    } else {
                        x ^= (x | av) ^ x & 0x3d;
                    }
                    rounds = l;
                }
                y = av - (Integer.reverseBytes(gamma) ^ x);
                gamma -= (Integer.highestOneBit(state) ^ y) - (gamma << (y & 0x1f));
            }
        }
        // The high word comes from the mixed expression and the low word is exactly x,
        // zero-extended.
        return (long) (Integer.rotateLeft(x, 17) ^ y ^ gamma) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public String[] splitReversed(String text) {
        int reversed = Integer.reverse(state);
        int m = 683654178;
        int k = reversed ^ 0x28bfbc22;
        String value = (text == null ? "" : text);
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from position limit - 1 back to 0. For a 100-character text the
            // walk covers characters 63 down to 0, not the last 64, so each chunk holds reversed
            // text.
            char ch = value.charAt(limit - 1 - i);
            Integer.lowestOneBit(state);
            // k and state are fixed inside this loop, so the four passes add the same term four
            // times.
            for (int j = 0; j < 4; j++) {
                m += state ^ k;
            }
            m ^= state + k - Integer.rotateLeft(m, ch & 0x1f);
            int lane = ((m | m) ^ m & 0x14) - (m + m);
            int mark = lane + Integer.rotateRight(lane, m & 0x1f);
            current.append(ch);
            // & 4 tests only bit 2, so on its own it decides whether a chunk closes.
            if (((Integer.rotateLeft(m, 18) - k ^ mark) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        // Returns the chunks as an array in the order they were closed.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int mixIntAlt(int value) {
        // Holds two derived values whose low five bits become the rotation amounts for the two acc
        // updates below.
        int[] parts = new int[2];
        int mixed = state ^ value;
        int reversed = Integer.reverse(mixed) ^ 0x28bfbabc;
        int acc = 683653820 + ((mixed | value) ^ mixed & 0x3e);
        int spin = reversed - (Integer.highestOneBit(value) ^ reversed);
        int spread = spin - (((state | spin) ^ spin & 0xd3) + (acc >> (value & 0x1f)));
        int lane = spread + (mixed - spread);
        parts[0] = acc * lane;
        parts[1] = Integer.bitCount(mixed) ^ mixed;
        for (int i = 0; i < 2; i++) {
            // * binds tighter than ^, so each pass subtracts (state * lane) ^ (acc rotated right
            // by parts[i] & 0x1f).
            acc -= state * lane ^ Integer.rotateRight(acc, parts[i] & 0x1f);
        }
        int rounds = 3;
        do {
            // Int addition wraps modulo 2^32, so acc + lane differs from acc exactly when lane is
            // non-zero.
            if (acc + lane != acc) {
                mixed += Integer.rotateRight(acc, state & 0x1f);
            } else {
                acc = lane * mixed;
            }
        } while (--rounds > 0);
        int tail = lane - Integer.rotateRight(mixed, lane & 0x1f);
        // + binds tighter than ^, so tail is added to the rotated acc before mixed is XORed in.
        return Integer.rotateLeft(acc, 9) + tail ^ mixed;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int findLastIndex(int[] values, int target) {
        int value = state ^ target;
        Integer.reverseBytes(value);
        // Only the first 32 values are searched; a null array gives -1.
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int b = 683653917;
        int c = -1;
        for (int i = 0; i < n; i++) {
            // value carries from one element to the next, so whether position i matches target
            // depends on every element up to i, not on values[i] alone.
            value ^= (b + value) * 691 - (Integer.reverse(values[i]) ^ value);
            int a = value + value;
            b = Integer.rotateRight(a, value & 0x1f);
            Integer.rotateRight(value, a & 0x1f);
            Integer.rotateRight(b, b & 0x1f);
            for (int j = 0; j < 3; j++) {
                a = value ^ value;
            }
            // Later matches overwrite c, so the result is the last matching position, or -1 when
            // none match.
            if ((value ^ Integer.rotateLeft(b, 16) + (a + a) * 983) == target) {
                c = i;
            }
        }
        return c;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int[] transformIntsTwo(int[] values) {
        int a = state;
        int reversed = Integer.reverse(a);
        int c = 683653898;
        int b = reversed ^ 0x28bfbb0a;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // When v is 0 the product is 0, so c is left unchanged.
            c ^= c * v;
            // a is recomputed as c + c in every round, so after the loop a is even.
            for (int j = 0; j < 4; j++) {
                c ^= (a + c) * 335;
                a = c + c;
            }
            int rounds = 2;
            do {
                // Two passes. The first arm updates b, so the second pass can take a different
                // arm.
                if (b - state < c) {
                    b -= c - b ^ (b ^ v);
                } else {
                    a += (Integer.bitCount(c) ^ b) - (b - state);
                }
            } while (--rounds > 0);
            b = (b + a) * 347 ^ state * b;
            // Shifting b by v's low five bits ties the shift amount directly to the input.
            a = (a ^ ((b | a) ^ b & 0x23a)) - (c - b + (Integer.lowestOneBit(v) ^ b))
                    + ((b << (v & 0x1f)) - (b - v));
            // + before ^: the rotated c plus b is XORed with a.
            out[i] = Integer.rotateLeft(c, 14) + b ^ a;
        }

        return out;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public long[] cumulativeLongs(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int rho = 683654343;
        int omega = bitCount ^ 0x28bfbcc7;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];
        // Running XOR accumulator. out[i] holds it after i + 1 elements, so out[i] ^ out[i - 1] is
        // the contribution of element i alone.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if ((omega ^ rho) == omega) {
                omega ^= Integer.rotateRight(omega, rho & 0x1f) - ((omega | rho) ^ omega & 0x137);
            } else {
                rho -= (mix | 1) ^ mix & 0x3c9;
            }
            omega = (omega ^ (Integer.reverseBytes(omega) ^ mix)) - (mix >> (v & 0x1f)) - (mix - rho - (rho ^ state));
            int sum = omega ^ mix;
            rho = sum ^ sum;
            // Builds a long whose high word is the mixed expression and whose low word is rho
            // zero-extended, then XORs it into total.
            total ^= (long) (Integer.rotateLeft(rho, 31) + omega ^ mix) << 32 ^ rho & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int alpha = state;
        Integer.bitCount(alpha);
        // At most 32 values; a null array gives an empty, already sorted result.
        int limit = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[limit];
        int value = 683653918;
        for (int i = 0; i < limit; i++) {
            int in = values[i];
            // shift is taken from alpha before alpha is updated below, so each element's shift
            // depends on the previous element's mixing.
            int shift = alpha & 0x1f;
            int beta = value - in ^ Integer.rotateLeft(alpha, shift);
            int rounds = 3;
            // Three passes, with value rebuilt from alpha between them.
            do {
                beta ^= (value | in) ^ value & 0x2cb;
                value = alpha - value ^ alpha - alpha;
            } while (--rounds > 0);
            alpha ^= (alpha << shift) + (Integer.lowestOneBit(in) ^ alpha);
            value += (alpha + alpha) * 299 + (value ^ value);
            // out holds derived values, not the inputs, so the sort below orders the mixed
            // numbers.
            out[i] = Integer.rotateLeft(value, 21) ^ alpha ^ beta + (alpha >> (in & 0x1f));
        }
        // Insertion sort: each key moves left past larger entries, or past smaller ones when
        // descending. For ascending [3, 1, 2], key 1 shifts 3 right to give [1, 3, 2], then key 2
        // shifts 3 to give [1, 2, 3]. Strict comparisons keep equal values in their original
        // relative order, and arrays shorter than two skip the loop.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[j] is never read at index -1.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int[] transformIntsThree(int[] values) {
        int reversed = Integer.reverse(state);
        int m = 683654163;
        int k = reversed ^ 0x28bfbc13;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The low five bits of v serve as the shift amount for both the spread computation and
            // the m update.
            int shift = v & 0x1f;
            int spread = (k >> (m & 0x1f)) - (k >> shift);

            m += (spread >> shift) + (v ^ spread);

            // The first arm runs only when m rotated by k's low five bits equals spread exactly;
            // otherwise spread becomes m.
            if (Integer.rotateLeft(m, k & 0x1f) == spread) {
                k = Integer.rotateRight(m, spread & 0x1f) ^ spread - spread;
            } else {
                spread += m - spread;
            }

            // Four derived terms are folded into m in array order, one per pass.
            int[] steps = {spread + spread, spread ^ spread, k >> (state & 0x1f), (k + m) * 89};
            for (int j = 0; j < 4; j++) {
                m = (m ^ steps[j]) + (k ^ k);
            }
            out[i] = Integer.rotateLeft(m, 24) - k ^ spread;
        }
        return out;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public String scrambleText(String text) {
        int epsilon = state;
        int bitCount = Integer.bitCount(epsilon);
        int rho = 683654411;
        int beta = bitCount ^ 0x28bfbd0b;

        String value = (text == null ? "" : text);
        // Only the first 64 characters are mapped, so output length is min(length, 64).
        int limit = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int snapshot = state;
            int spread = epsilon ^ (epsilon >> (snapshot & 0x1f) ^ epsilon - beta);
            if (beta - snapshot <= beta) {
                rho -= spread - beta;
                beta -= spread & 0x2e2 ^ (spread | spread);
            } else {
                // Shifts rho by its own low five bits; a zero shift leaves rho unchanged.
                rho <<= rho & 0x1f;
            }
            int spin = (beta ^ beta) - ((beta | rho) ^ beta & 0xac);
            beta = (beta + snapshot) * 297 ^ (spin + ch) * 845;
            epsilon = spin - (Integer.bitCount(ch) ^ spin);
            // Masking to 6 bits and adding 32 yields char codes 32 to 95, the printable range from
            // space to underscore; a masked value of 33 gives 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(rho, 14) - beta ^ epsilon) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] values) {
        int x = state;
        int k = Integer.reverse(x) ^ 0x28bfbc70;

        int count = (values == null ? 0 : Math.min(values.length, 32));
        // TreeMap keeps bucket keys in ascending numeric order, unlike the insertion-ordered maps
        // elsewhere in this class.
        TreeMap<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            // Values are visited from the last of the first 32 back to the first.
            int v = values[count - 1 - i];
            int base = x + ((x + k) * 169 - k * k);
            int n = k + (Integer.lowestOneBit(state) ^ 0x28bfbc70 ^ Integer.rotateRight(683654256, k & 0x1f));
            x = base ^ ((base | v) ^ base & 0xe3) - (683654256 >> (state & 0x1f));
            k = n - ((n + v) * 611 ^ base + base) ^ x - v;
            for (int j = 0; j < 4; j++) {
                // k - k is zero, so the first arm runs whenever k is non-zero and the shift arm
                // only when k is zero.
                if (k - k != k) {
                    k -= Integer.reverse(v) ^ x;
                } else {
                    k ^= x >>> (k & 0x1f);
                }
            }
            // Clearing the sign bit and taking % 11 gives an index of 0 to 10.
            int bucket = ((Integer.rotateLeft(683654256, 22) - k ^ x) & 0x7fffffff) % 11;
            List<Integer> items = buckets.get(bucket);
            if (items == null) {
                items = new ArrayList<Integer>();
                buckets.put(bucket, items);
            }
            // Stores v ^ k, the input masked by that element's final k.
            items.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int findIndex(int[] values, int target) {
        int value = state ^ target;
        int bitCount = Integer.bitCount(value);
        int k = 683653926;
        int l = bitCount ^ 0x28bfbb26;
        // Only the first 32 values are searched; null gives -1.
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = l & 0x1f;
            // Rotating k right by l's low five bits and keeping two bits picks one of four arms, 0
            // through 3.
            int branch = Integer.rotateRight(k, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        k ^= Integer.rotateLeft(value, state & 0x1f) + k * v;
                    } else {
                        l -= ((value | l) ^ value & 0x2f2) - (value >>> (k & 0x1f));
                    }
                } else {
                    l -= Integer.reverseBytes(v) ^ value ^ k - state;
                }
            } else {
                value = (value >>> (v & 0x1f)) - Integer.rotateRight(value, shift);
            }
            // The comparison is signed, so any result with the sign bit set also takes the first
            // arm.
            if ((l ^ v) <= 21) {
                l ^= (value + l) * 565 - (Integer.bitCount(value) ^ l);
                k += k + value;
            } else {
                value += k - l;
            }
            k += k * k - (k - k);
            int snapshot = state;
            int spread = value ^ value + snapshot;
            l ^= (Integer.reverse(snapshot) ^ k) + (Integer.bitCount(v) ^ k);
            value = spread + (Integer.rotateRight(l, state & 0x1f) ^ k - spread);
            // found is overwritten on each match, so the returned index is the last matching
            // position, or -1.
            if ((Integer.rotateLeft(k, 3) ^ value ^ l) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int[] transformIntsAlt(int[] values) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int k = 683653972;
        int l = reversed ^ 0x28bfbb54;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // * binds tighter than &, so this is ((l + v) * 181) & 3; values 2 and 3 share the
            // first arm.
            int branch = (l + v) * 181 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= Integer.rotateLeft(l, l & 0x1f);
                } else {
                    l -= mix + mix + (state + k) * 453;
                }
            } else {
                l += mix - k ^ (l ^ k);
            }
            // The input reaches later elements through mix, which accumulates k + v.
            mix += k + v;
            Integer.highestOneBit(v);
            k = (mix + l) * 819 - ((state ^ l) + (l ^ l));
            l += (l | l) ^ l & 0x1ad;
            out[i] = Integer.rotateLeft(k, 15) ^ mix ^ l;
        }
        return out;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public long hashMatrixWide(int[][] grid) {
        int alpha = state;
        int reversed = Integer.reverseBytes(alpha);
        int x = 683654670;
        int y = reversed ^ 0x28bfbe0e;
        // The grid walk is capped at 16 by 16 and null rows are skipped; each cell feeds y through
        // alpha - value.
        int height = (grid == null ? 0 : Math.min(grid.length, 16));
        for (int i = 0; i < height; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                int value = grid[i][j];
                // Signed comparison after reversing y's bytes, so a negative result always takes
                // the first arm.
                if ((Integer.reverseBytes(y) ^ alpha) < 12) {
                    x = x + (state + alpha) - (y - alpha);
                } else {
                    alpha ^= y >>> (alpha & 0x1f);
                }
                // Precedence groups this as ((state + alpha) ^ reverseBytes(x) ^ (alpha - value))
                // + x.
                y = (state + alpha ^ Integer.reverseBytes(x) ^ alpha - value) + x;
            }
        }
        // High 32 bits from the rotated-x expression, low 32 bits exactly x.
        return (long) (Integer.rotateLeft(x, 30) + y ^ alpha) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public byte[] xorBytesAlt(byte[] data, int seed) {
        int mixed = seed ^ state;
        int reversed = Integer.reverse(mixed);
        int k = 683653922;
        int l = reversed ^ 0x28bfbb22;
        // At most 32 bytes; null data gives an empty array.
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int spin = k - (l - state);
            // v is a signed byte, but & 0x1f keeps only its low five bits, so a byte of -1 rotates
            // by 31.
            l ^= Integer.rotateLeft(l, v & 0x1f);
            for (int j = 0; j < 3; j++) {
                // state and mixed do not change inside this loop, so l gets the same additive term
                // on all three passes.
                spin ^= spin * spin;
                l += (state + mixed) * 451 ^ (mixed + mixed) * 199;
            }
            // Signed test: the first arm runs when the rotated mixed is zero or negative.
            if (Integer.rotateRight(mixed, state & 0x1f) < 1) {
                spin = (v + mixed) * 839 - (spin + l);
                l -= (spin | l) ^ spin & 0x239;
            } else {
                mixed -= l << (state & 0x1f);
            }
            k = spin ^ l ^ (Integer.highestOneBit(l) ^ l);
            // Only the low 8 bits of the combined value survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(k, 20) ^ mixed ^ l);
        }
        return out;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int hashPair(int value) {
        int[] arr = new int[2];
        // y depends only on x's bit count, so inputs with the same number of set bits after the
        // XOR with state share y.
        int x = state ^ value;
        int y = Integer.bitCount(x) ^ 0x28bfbc2f;
        int epsilon = x + (state * 683654191 + (y - 683654191));
        int beta = epsilon ^ (Integer.reverse(epsilon) ^ epsilon) - (epsilon + epsilon) * 981;
        arr[0] = beta >>> (value & 0x1f);
        arr[1] = 683654191 + epsilon * value + beta;

        for (int j = 0; j < 2; j++) {
            int item = arr[j];
        }

        // square depends only on y, so it is one of at most 33 values, one per possible bit count
        // of x.
        int square = y * y;
        // - binds tighter than ^, so beta is XORed in last.
        return Integer.rotateLeft(square, 10) - (square * beta + (value + square)) ^ beta;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int scrambleInt(int value) {
        int mixed = state ^ value;
        // Folds the bit-reversed and byte-rotated forms of mixed together with state and a
        // constant.
        int folded = Integer.reverse(mixed) ^ 0x28bfbe08 ^ (Integer.rotateLeft(mixed, 8) ^ (state ^ 0x28bfbe08));
        int result = folded - ((mixed + folded) * 19 ^ Integer.rotateRight(mixed, value & 0x1f));
        // base depends only on constants, so it is the same for every call and every state.
        int base = 683654664 - (Integer.reverse(683654664) ^ 0x28bfbe08);
        // - binds tighter than &, so (mixed - result) & 3 picks the arm. Branch 0 rescales mixed
        // by value, 1 shifts result into mixed, and 2 and 3 recompute result.
        int branch = mixed - result & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    result = base & 0x15 ^ (base | result);
                } else {
                    result = ((state | result) ^ result & 0x16e) - ((mixed | base) ^ mixed & 0x273);
                }
            } else {
                mixed ^= result << (base & 0x1f);
            }
        } else {
            mixed -= value * mixed;
        }
        return Integer.rotateLeft(base - (base ^ result), 25) ^ mixed ^ result;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int hashString(String text, int seed) {
        int mixed = seed ^ state;
        int reversed = Integer.reverse(mixed);
        int acc = 683654369;
        int lane = reversed ^ 0x28bfbce1;
        String value = (text == null ? "" : text);
        // Only the first 64 characters count; null or empty text returns a value built from seed
        // and state alone.
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            // reverseBytes on a char promoted to int moves its low byte to the top byte. 'A'
            // (0x41) becomes 0x41000000, and 0x1234 becomes 0x34120000.
            acc = Integer.reverseBytes(ch) ^ lane ^ (Integer.reverse(lane) ^ mixed);
            int spread = state ^ mixed;
            int spin = Integer.rotateRight(mixed, acc & 0x1f) ^ spread;
            lane += (ch | spin) ^ spin & 0x141;
            // Precedence gives ((state | acc) ^ (acc & 0x1ba)) & 3.
            int branch = ((state | acc) ^ acc & 0x1ba) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= (lane ^ spin) + (acc + spin);
                } else {
                    spin = (lane | acc) ^ lane & 0x10d;
                }
            } else {
                acc += lane * spin;
            }
            // mixed is rebuilt from spin for each character, so the seed reaches later characters
            // only through this chain.
            mixed = spin - Integer.rotateLeft(spin, lane & 0x1f);
        }
        return Integer.rotateLeft(acc, 3) + lane ^ mixed;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public long gcdFold(int left, int right) {
        // Same seeding as gcdHash: left ^ right ^ state.
        int seed = left ^ right ^ state;
        int reversed = Integer.reverse(seed) ^ 0x28bfbb9c;
        int low = Integer.lowestOneBit(reversed) ^ seed;
        int spin = (((0x28bfbb9c | reversed) ^ reversed & 0xa1) + 683654046 + state) * 729 ^ low;
        Integer.lowestOneBit(seed);
        // state is fixed here, so each of the four passes uses the same highest set bit.
        for (int i = 0; i < 4; i++) {
            spin ^= Integer.highestOneBit(state) ^ spin;
        }
        int tail = spin & 3 ^ (state | spin);
        int head = seed ^ (seed + tail) * 59 + (reversed + tail) * 23;

        // Euclid's algorithm on the offset magnitudes
        long first = Math.abs((long) left) + (head & 0xff) + 1L;
        // As in gcdHash, widening before abs and adding a low byte plus one keep both operands at
        // least 1; head offsets left and tail offsets right.
        long second = Math.abs((long) right) + (tail & 0xff) + 1L;
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Returns the GCD XORed with a sign-extended int mix of head, rotated tail and
                // reversed.
                return previous ^ (head ^ Integer.rotateLeft(tail, 13) ^ reversed);
            }
            second = previous % first;
        }
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public long hashMatrix(int[][] grid) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 683653943;
        int lane = bitCount ^ 0x28bfbb37;
        int height = (grid == null ? 0 : Math.min(grid.length, 16));
        for (int i = 0; i < height; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                // Columns are read right to left within each row, starting from the last of its
                // first 16 cells.
                int value = grid[i][width - 1 - j];
                int spin = acc + (state ^ acc);
                mix += mix ^ mix;
                int step = lane - spin;
                for (int k = 0; k < 3; k++) {
                    // & before ^: (mix | mix) ^ (mix & 0x1f4) is compared with 5.
                    if (((mix | mix) ^ mix & 0x1f4) == 5) {
                        step -= spin + mix;
                    } else {
                        mix = step - spin;
                    }
                }
                int rounds = 2;
                int snapshot;
                // Two passes; snapshot is assigned inside, so it is definitely set after the loop.
                do {
                    mix -= step ^ mix ^ mix + value;
                    snapshot = state;
                    spin = spin ^ step ^ ((mix | snapshot) ^ mix & 0x3c7);
                } while (--rounds > 0);
                // Multiplication, then addition, then XOR, giving spin ^ (2 * step * snapshot)
                // under wrapping arithmetic.
                acc = spin ^ step * snapshot + step * snapshot;
                lane = (Integer.reverse(snapshot) ^ mix) + (step + step);
            }
        }
        // The upper word comes from the mix and the lower word is exactly acc, zero-extended.
        return (long) (Integer.rotateLeft(acc, 20) ^ mix ^ lane) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int foldInt(int value) {
        int mixed = value ^ state;
        int reversed = Integer.reverse(mixed);
        int acc = 683653869;
        int lane = reversed ^ 0x28bfbaed;
        int current = state;
        int spin = lane + (lane + current);
        int tail = mixed - ((spin ^ current) - (Integer.highestOneBit(current) ^ mixed)) + state * 683653869;
        for (int i = 0; i < 4; i++) {
            // Signed comparison of an arithmetic right shift of spin with the pass number 0 to 3.
            // For i = 0, any non-negative shifted spin takes the first arm.
            if (spin >> (tail & 0x1f) >= i) {
                acc ^= Integer.highestOneBit(spin) ^ spin;
            } else {
                spin -= tail ^ i ^ (Integer.bitCount(tail) ^ acc);
            }
        }
        int squared = tail - tail * tail;
        // The subtraction on the left and the rotated acc plus spin are computed first, then XORed
        // together.
        return squared - (Integer.rotateRight(squared, acc & 0x1f) + (squared + squared) * 835) ^ Integer.rotateLeft(acc, 3) + spin;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int churnInt(int value) {
        int mixed = state ^ value;
        int reversed = Integer.reverse(mixed);
        int acc = (reversed ^ 0x28bfbd2c) + ((state + mixed) * 181 - reversed);
        int lane = Integer.highestOneBit(mixed) ^ acc ^ 0x28bfbd2c;
        int doubled = mixed + mixed;
        // * before &: the two low bits of doubled * 413 choose the arm.
        int branch = doubled * 413 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        int current = state;
                        lane -= (acc + current) * 229 - (mixed >>> (current & 0x1f));
                    } else {
                        lane = acc & 0x3a8 ^ (state | acc);
                    }
                } else {
                    acc = (mixed ^ mixed) - doubled * 315;
                }
            } else {
                acc -= lane - value ^ lane - lane;
            }
        } else {
            lane ^= (acc | acc) ^ acc & 0x3a;
        }
        // tail ties the result to state and mixed again after the branch.
        int tail = acc + (state + mixed) * 725;
        // Rotated lane plus tail, then XOR with mixed.
        return Integer.rotateLeft(lane, 19) + tail ^ mixed;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public long foldLongsForward(long[] values) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 683653759;
        int lane = reversed ^ 0x28bfba7f;
        // Takes the first 32 values in forward order, whereas foldLongs walks them backward.
        int count = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int spin = lane ^ (lane ^ lane ^ acc - lane);
            // - before &: (spin - folded) & 3. Arm 2 multiplies acc by mix, 3 folds mix into spin,
            // 1 XORs in spin's bit count, and 0 rebuilds mix.
            int branch = spin - folded & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc *= mix;
                    } else {
                        spin ^= (mix | spin) ^ mix & 0x2cd;
                    }
                } else {
                    spin ^= Integer.bitCount(spin) ^ spin;
                }
            } else {
                mix = (acc | spin) ^ acc & 0xcd;
            }
            // Three passes; with j = 0 the second arm subtracts zero, leaving mix unchanged.
            for (int j = 0; j < 3; j++) {
                if (spin + acc <= mix) {
                    spin -= mix * folded;
                } else {
                    mix -= acc * j;
                }
            }
            int rotated = Integer.rotateRight(spin - (spin << (folded & 0x1f)), mix & 0x1f);
            mix ^= folded ^ mix ^ Integer.rotateLeft(acc, acc & 0x1f);
            lane = mix >>> (rotated & 0x1f);
        }
        // High word from the mixed expression, low word exactly acc.
        return (long) (Integer.rotateLeft(acc, 21) + lane ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public Map<Integer, List<Integer>> groupByNineBuckets(int[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 683653951;
        int lane = reversed ^ 0x28bfbb3f;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            // Visits the first 32 values last-first.
            int value = values[count - 1 - i];
            lane += Integer.rotateLeft(lane, acc & 0x1f);
            int spin = (mix | acc) ^ acc & 0x17c;
            int rounds = 4;
            // Four passes with next going 3, 2, 1, 0. The > 31 test is signed, so a negative lane
            // ^ next takes the second arm.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((lane ^ next) > 31) {
                    lane = acc - spin;
                } else {
                    spin += (acc + spin) * 93;
                }
                rounds = next;
            }
            for (int j = 0; j < 3; j++) {
                spin += lane >> (lane & 0x1f) ^ lane + value;
                lane = (state | spin) ^ spin & 0xe8;
            }
            int masked = value ^ lane;
            int snapshot = state;
            acc = lane * spin - (masked - (lane + snapshot));
            mix = spin ^ spin - snapshot;
            // Clearing the sign bit and taking % 9 gives buckets 0 to 8.
            int bucket = ((Integer.rotateLeft(acc, 10) - lane ^ mix) & 0x7fffffff) % 9;
            List<Integer> bucketValues = buckets.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<Integer>();
                buckets.put(bucket, bucketValues);
            }
            // Stores value ^ lane, the masked input computed above.
            bucketValues.add(masked);
        }
        return buckets;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int combineInts(int left, int right) {
        // Swapping left and right keeps the seed the same; left is also used alone in later arms.
        int seed = right ^ left ^ state;
        int bitCount = Integer.bitCount(seed);
        int lane = bitCount ^ 0x28bfbda3;
        int spin = seed + (seed ^ seed);
        int acc = 683654563 - (bitCount ^ Integer.rotateLeft(spin, lane & 0x1f));
        for (int i = 0; i < 4; i++) {
            // lane >> (lane & 0x1f) uses lane's own low five bits as the shift count.
            if (lane >> (lane & 0x1f) != acc) {
                spin = lane - state;
            } else {
                lane -= lane * i ^ spin >> (acc & 0x1f);
            }
        }
        int current = state;
        int result = spin ^ ((acc | current) ^ acc & 0xfb) + (spin + spin) * 899;
        int branch = acc + acc & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc += result + current ^ ((current | result) ^ result & 0x313);
                } else {
                    result = result * acc ^ lane + lane;
                }
            } else {
                result -= (left | result) ^ result & 0x2c4;
            }
        } else {
            lane ^= Integer.rotateRight(lane, left & 0x1f) ^ (acc ^ left);
        }
        int tail = Integer.rotateRight(acc, state & 0x1f) ^ lane;
        // + before ^: rotated acc plus tail, XORed with result.
        return result ^ Integer.rotateLeft(acc, 15) + tail;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public long foldLongsShifted(long[] values) {
        int mix = state;
        int acc = Integer.reverseBytes(mix) ^ 0x28bfbd66;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < count; i++) {
            // Walks the first 32 values last-first.
            long value = values[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            acc -= Integer.rotateRight(mix, mix & 0x1f);
            int spin = mix - ((mix + 683654502) * 207 ^ 0xa2fef5);
            // The arm depends only on folded, not on the running mix or acc.
            int branch = (Integer.reverseBytes(folded) ^ 0x28bfbd66) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        spin -= folded;
                    } else {
                        spin ^= Integer.rotateLeft(spin, 6);
                    }
                } else {
                    int snapshot = state;
                    acc ^= spin - snapshot + (snapshot + spin) * 47;
                }
            } else {
                acc ^= (0x28bfbd66 | spin) ^ 0x104;
            }
            mix = spin ^ folded + 683654502 - (acc + 683654502) * 209;
        }
        // The upper word mixes mix and acc; the lower word is the fixed constant 683654502, so
        // only the upper 32 bits vary with input.
        return (long) (Integer.rotateLeft(683654502, 27) ^ mix ^ acc) << 32 ^ 683654502 & 0xffffffffL;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 683654657;
        int lane = reversed ^ 0x28bfbe01;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            // Keeps the low 32 bits of the double's bit pattern, as in mixDoubles.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int spread = acc & 0x157 ^ (state | acc);
            // Rotating lane by its own low five bits and keeping two bits selects the arm.
            int branch = Integer.rotateLeft(lane, lane & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    lane ^= (mix >> (spread & 0x1f)) - (spread ^ Integer.reverse(mix));
                } else if (branch != 2) {
                    if (branch != 3) {
                        lane ^= spread;
                    } else {
                        lane += spread + mix;
                    }
                } else {
                    mix -= (spread + lane) * 547 - mix * lane;
                }
            } else {
                mix -= mix - spread ^ lane - mix;
            }
            acc = lane ^ bits;
            int snapshot = state;
            mix ^= (acc | snapshot) ^ acc & 0x35b;
            lane = lane - (lane ^ snapshot) + (Integer.bitCount(snapshot) ^ acc);
            // Same output formula as mixDoubles: numerator 1 to 128, denominator at least 1, and
            // the sign of each input kept.
            output[i] = values[i] * (((Integer.rotateLeft(acc, 13) ^ mix ^ lane) & 0x7f) + 1.0) / (Math.abs((double) lane) + 1.0);
        }
        return output;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public List<String> splitReversedChunks(String text) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 683654389;
        int lane = reversed ^ 0x28bfbcf5;
        String value = (text == null ? "" : text);
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters backward, so the chunks hold reversed text.
            char ch = value.charAt(limit - 1 - i);
            lane = Integer.rotateLeft(lane, state & 0x1f);
            int snapshot = state;
            int spread = acc + lane * snapshot;
            mix -= spread - lane + (spread >>> (snapshot & 0x1f));
            // & before ^: ((snapshot | spread) ^ (spread & 0x1c)) & 3. Arm 0 spreads mix, arm 1
            // rotates spread, and arms 2 and 3 multiply mix by the character.
            int branch = ((snapshot | spread) ^ spread & 0x1c) & 3;
            int spin;
            if (branch != 0) {
                spin = spread ^ (branch != 1 ? mix * ch + (spread + spread) * 387
                        : Integer.rotateLeft(spread, lane & 0x1f) - (state + spread) * 403);
            } else {
                spin = spread + ((mix + mix) * 423 ^ Integer.rotateRight(spread, mix & 0x1f));
            }
            acc = spin ^ (Integer.bitCount(spin) ^ mix);
            current.append(ch);
            // & 5 needs bits 0 and 2 both clear to close a chunk.
            if (((Integer.rotateLeft(acc, 31) - lane ^ mix) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public long[] subtractiveLongs(int[] values) {
        int mix = state;
        int acc = 0x28bfbcde ^ Integer.reverse(mix);
        int count = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[count];
        // The running total after each element is stored, and long subtraction wraps on overflow.
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int lane = acc + ((mix | v) ^ mix & 0x222);
            int spin = (lane + v) * 555;
            int branch = Integer.rotateLeft(lane, lane & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    lane = lane & 0x3dc ^ (lane | lane);
                } else {
                    lane += (v + spin) * 857 ^ lane * lane;
                }
            } else {
                spin += v;
            }
            Integer.rotateRight(mix, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                spin ^= (state ^ spin) - (Integer.highestOneBit(mix) ^ spin);
            }
            acc = lane + (mix + mix) * 125;
            // Precedence gives total -= (spin & 0xffffffffL) ^ ((long) (...) << 32). The low word
            // is spin zero-extended and the high word the mixed expression, so out[i - 1] - out[i]
            // is element i's contribution.
            total -= spin & 0xffffffffL ^ (long) (Integer.rotateLeft(spin, 29) - acc ^ mix) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public long gcdBlend(int left, int right) {
        int seed = left ^ right ^ state;
        int lane = Integer.reverseBytes(seed) ^ 0x28bfbd94 ^ ((0x28bfbd94 | left) ^ 0x194);
        // Subtracting the negative literal adds its magnitude; all of this wraps modulo 2^32.
        int acc = 683654548 - (-484328840 + (lane - state));
        // >>> binds tighter than &, so acc is shifted by seed's low five bits and the two low bits
        // choose arms 0 to 3.
        int branch = acc >>> (seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        seed -= (seed ^ seed) + (seed + acc);
                    } else {
                        acc += acc >>> (acc & 0x1f);
                    }
                } else {
                    acc ^= seed * seed - (lane + left) * 279;
                }
            } else {
                acc -= acc ^ acc ^ (seed ^ left);
            }
        } else {
            acc -= ((lane | seed) ^ lane & 0x12d) + (acc + seed) * 755;
        }
        for (int i = 0; i < 3; i++) {
            if ((lane ^ lane) >= 28) {
                seed ^= Integer.bitCount(left) ^ lane;
            } else {
                acc -= acc + acc;
            }
        }
        int tail = lane - (Integer.lowestOneBit(lane) ^ seed);

        // Euclid's algorithm on the offset magnitudes
        long first = Math.abs((long) left) + (seed & 0xff) + 1L;
        // Here the offsets come from the low bytes of seed and acc; both operands are again at
        // least 1.
        long second = Math.abs((long) right) + (acc & 0xff) + 1L;
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The GCD XORed with a sign-extended mix of seed, rotated acc and tail.
                return previous ^ (seed ^ Integer.rotateLeft(acc, 26) ^ tail);
            }
            second = previous % first;
        }
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int[] transformIntsFour(int[] values) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 683654194;
        int lane = reversed ^ 0x28bfbc32;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int snapshot = state;
            int spin = (mix ^ (lane * snapshot ^ (lane ^ mix))) - ((acc | acc) ^ acc & 0x34d);
            // The lowest set bit of state is XORed with spin, and the two low bits pick the arm.
            int branch = (Integer.lowestOneBit(snapshot) ^ spin) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        lane -= Integer.rotateRight(acc, v & 0x1f);
                    } else {
                        spin = acc ^ acc;
                    }
                } else {
                    lane ^= lane - acc;
                }
            } else {
                lane += lane - acc;
            }
            Integer.reverse(lane);
            // Squaring four times raises spin to its 16th power modulo 2^32. Any spin divisible by
            // 4 becomes 0, since its 16th power is a multiple of 2^32, and an odd spin stays odd.
            for (int j = 0; j < 4; j++) {
                spin *= spin;
            }
            // v enters acc here and from there reaches out[i] and later elements.
            acc -= v + lane - acc * acc;
            mix = spin * lane ^ Integer.rotateLeft(spin, state & 0x1f);
            lane ^= (acc << (state & 0x1f)) - (Integer.reverse(acc) ^ acc);
            // - before ^: rotated acc minus lane, then XOR with mix.
            out[i] = Integer.rotateLeft(acc, 18) - lane ^ mix;
        }
        return out;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public long foldLongsRotated(long[] values) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 683653864;
        int lane = reversed ^ 0x28bfbae8;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int spread;
            // Signed sum compared with lane; wrapping in acc + mix can flip the outcome.
            if (acc + mix < lane) {
                mix ^= state * acc ^ mix >> (acc & 0x1f);
                spread = Integer.reverse(lane) ^ acc;
            } else {
                spread = mix ^ acc;
            }
            int sum = mix + spread;
            int spin = (lane + lane) * 181 - (acc >>> (acc & 0x1f));
            int rounds = 4;
            do {
                // Four passes. The ternary picks a rotated-lane term when spin + spin is at most
                // the round number, otherwise sum ^ lane, and XORs the pick into spin.
                spin ^= spin + spin <= rounds ? Integer.rotateLeft(lane, spin & 0x1f) - (lane + sum) : sum ^ lane;
            } while (--rounds > 0);
            acc = Integer.rotateRight(lane, lane & 0x1f);
            // folded enters only here, through mix, and so reaches the next element and the final
            // result.
            mix = sum - ((lane | folded) ^ lane & 0x193);
        }
        // High word from the mixed expression, low word exactly acc.
        return (long) (Integer.rotateLeft(acc, 21) ^ mix ^ lane) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public int[] transformIntsFive(int[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 683654111;
        int lane = reversed ^ 0x28bfbbdf;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Wrapping multiplications spread lane and acc before v is mixed in on the next line.
            int spread = lane - (acc + lane) * 593;
            lane = spread - ((spread + v) * 577 + (acc + acc));
            for (int j = 0; j < 4; j++) {
                // Signed comparison of rotated lane with mix on each of four passes.
                if (Integer.rotateRight(lane, state & 0x1f) > mix) {
                    acc -= Integer.rotateLeft(lane, state & 0x1f);
                } else {
                    lane ^= lane + acc + (Integer.reverseBytes(state) ^ mix);
                }
            }
            // v * mix wraps, and mix >> uses an arithmetic shift by state's low five bits.
            acc += v * mix - (mix >> (state & 0x1f));
            mix -= mix >>> (mix & 0x1f);
            // lane - state is fixed inside this loop, and three XORs with the same term leave mix
            // XORed with it once.
            for (int j = 0; j < 3; j++) {
                mix ^= lane - state;
            }
            out[i] = Integer.rotateLeft(acc, 18) - lane ^ mix;
        }
        return out;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public List<String> splitRuns(String text) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 683653769;
        int lane = reversed ^ 0x28bfba89;
        String value = (text == null ? "" : text);
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int spread = lane - (Integer.reverse(ch) ^ lane);
            // + before &: (mix + ch) & 3. Arm 0 clears acc's lowest set bit, 1 squares into
            // spread, 2 rotates acc into mix, and 3 scales acc.
            int branch = mix + ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += (spread + acc) * 569;
                    } else {
                        mix ^= Integer.rotateRight(acc, ch & 0x1f);
                    }
                } else {
                    spread -= spread * spread;
                }
            } else {
                acc ^= Integer.lowestOneBit(acc);
            }
            acc ^= spread + spread - Integer.rotateLeft(spread, spread & 0x1f);
            int spin = spread ^ Integer.rotateLeft(acc, state & 0x1f) - ((acc | spread) ^ acc & 0x278);
            for (int j = 0; j < 2; j++) {
                mix += mix ^ acc ^ acc * mix;
            }
            lane = spin ^ ((mix | spin) ^ mix & 0x1da ^ acc * acc);
            current.append(ch);
            // & 7 requires the three low bits all zero to close a chunk, a stricter test than the
            // two-bit splitters.
            if (((Integer.rotateLeft(acc, 13) - lane ^ mix) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Uses bitwise operators (&, |, ^, <<, >>, >>>) in its logic.
     */
    public double[] weighDoubles(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 683653704;
        int lane = bitCount ^ 0x28bfba48;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // - before &: (mix - acc) & 3 chooses the arm.
            int branch = mix - acc & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix = Integer.reverse(lane) ^ acc;
                } else if (branch != 2) {
                    if (branch != 3) {
                        acc += bits + mix - (Integer.reverseBytes(lane) ^ acc);
                    } else {
                        acc -= mix >>> (mix & 0x1f);
                    }
                } else {
                    lane -= (lane | acc) ^ lane & 0x32c;
                }
            } else {
                lane -= lane >>> (bits & 0x1f);
            }
            mix = mix ^ mix ^ (lane ^ acc);
            int spin = lane - ((Integer.lowestOneBit(acc) ^ lane) + (mix >>> (lane & 0x1f)));
            Integer.lowestOneBit(spin);
            Integer.rotateRight(mix, spin & 0x1f);
            for (int j = 0; j < 4; j++) {
                spin += spin * spin ^ acc - acc;
            }
            lane = mix - spin + mix * spin;
            acc += acc - mix;
            // Same output formula as mixDoubles: numerator 1 to 128, denominator at least 1, and
            // each output keeps its input's sign.
            output[i] = values[i] * (((Integer.rotateLeft(acc, 17) + lane ^ mix) & 0x7f) + 1.0) / (Math.abs((double) lane) + 1.0);
        }
        return output;
    }
}
