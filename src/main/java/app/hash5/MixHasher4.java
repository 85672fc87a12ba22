/*
 * Deterministic mixing routines that turn int, long, byte and double arrays, strings, string
 * arrays, maps, matrices and single ints into bucket maps, chunk and run lists, key counts,
 * histograms, sorted arrays, packed longs, bytes and scaled doubles. Each method keeps only local
 * words such as state, acc and mix, starts them from the shared seed field plus fixed constants,
 * and updates them per element with wrapping int arithmetic, shifts and rotations, so calls need
 * no particular order and leave nothing behind in this object. No method writes seed. Arrays are
 * read up to 32 elements, text up to 64 characters, sequences up to 64 entries and matrices up to
 * 16 by 16, and null arrays or text act as empty.
 */
package app.hash5;

import hashing.HashMixer9;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher4 {
    /**
     * Starting value read by every method, often again inside loops; it is public and
     * reassignable, and since no method writes it, outputs for a given input change only when a
     * caller changes it.
     */
    public int seed = 524968;
    public final long baseKey;

    public MixHasher4() {
        baseKey = 132111664L;
    }

    /**
     * Distributes up to 32 values into at most nine buckets keyed 0..8, each entry being the value
     * XORed with the running mix; the LinkedHashMap keeps buckets in the order their keys first
     * receive a value.
     */
    public Map<Integer, List<Integer>> bucketInts9(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 132111916;
        int mix = reverse ^ 0x7dfde2c;
        int idx = 0;
        int count;
        // A null array acts as empty and only the first 32 elements are read, so a longer array
        // contributes nothing past index 31.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        // values are visited from the last one backwards
        for (; idx < count; idx++) {
            // The reversal is within the capped prefix: for a 40-element array count is 32, so
            // indices 31 down to 0 are read.
            int value = values[count - 1 - idx];
            // Addition binds before &, so the two low bits of state + mix choose one of four
            // updates; branch 0 sets state to 2 * state + acc.
            int branch = state + mix & 3;
            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    if (branch == 2) {
                        // Only value's low five bits form the shift, so it stays in 0..31; a value
                        // of 37 shifts by 5.
                        int shift = value & 0x1f;
                        state ^= (state >>> shift) + Integer.rotateRight(acc, shift);
                    } else {
                        acc = (acc + value) * 729;
                        left = seed | state;
                        right = state & 0x35;
                        acc ^= left ^ right;
                    }
                } else {
                    left = acc * mix;
                    right = mix - value;
                    acc ^= left ^ right;
                }
            } else {
                state += acc + state;
            }
            // Precedence makes this mix += (mix + acc) ^ (state * value); every int operation
            // wraps on overflow instead of failing.
            mix += mix + acc ^ state * value;
            int rotated = Integer.rotateRight(mix, mix & 0x1f) - (acc + acc) * 119;
            int folded = state ^ Integer.rotateLeft(rotated, state & 0x1f);
            acc = (seed | rotated) ^ rotated & 0x13 ^ rotated;
            state = folded - ((folded + value) * 447 - (acc >>> (value & 0x1f)));
            // Clearing the sign bit before % 9 keeps the key in 0..8: a masked word of 20 lands in
            // bucket 2, while without the mask a negative word could give a negative key.
            int key = ((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7fffffff) % 9;
            // Lists are created on first use, so only keys that received a value appear and no
            // list is empty; values within a list keep visiting order.
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // The stored entry uses mix as updated for this element, so it is not the raw input
            // value.
            bucket.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Distributes up to 32 values, read front to back, into buckets keyed 0..15, storing value ^
     * mix; state and acc are stirred four times per element before the key is taken.
     */
    public Map<Integer, List<Integer>> bucketInts16(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 132112345;
        int mix = bitCount ^ 0x7dfdfd9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Nothing in these rounds or in the key below reads value, so the bucket of the nth
            // element is fixed by n and seed; value only shapes the stored entry.
            for (int round = 0; round < 4; round++) {
                state += acc >> (state & 0x1f) ^ (state + state) * 215;
                acc += seed + mix;
            }
            int scaled = (state + mix) * 435;
            int sum = mix + (state ^ mix);
            // lowestOneBit(sum) isolates sum's lowest set bit, or 0 when sum is 0, before it is
            // XORed with scaled.
            acc = scaled - (Integer.lowestOneBit(sum) ^ scaled);
            mix = Integer.rotateLeft(sum, acc & 0x1f) ^ sum * sum;
            // Clearing the sign bit keeps the remainder in 0..15.
            int key = ((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 16;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Buckets up to 32 values, in order, under keys 0..11 and stores value ^ mix; value enters
     * state through (mix + value) * 231 and also picks the shift that selects the branch.
     */
    public Map<Integer, List<Integer>> bucketInts12(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 132112292;
        int mix = reverseBytes ^ 0x7dfdfa4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // & binds before ^, so masked is (state | mix) ^ (mix & 0x2a3).
            int masked = (state | mix) ^ mix & 0x2a3;
            acc -= mix ^ acc;
            state = masked + (masked - acc + (mix + value) * 231);
            // mix is shifted left by value's low five bits before two bits are kept: any shift of
            // 2 or more zeroes both, giving branch 0, and a shift of 1 gives 0 or 2.
            int branch = mix << (value & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= state + acc;
                } else {
                    state ^= mix * acc;
                }
            } else {
                acc -= state - state;
            }
            // seed is added after the branch, so it reaches both the key and the stored value ^
            // mix.
            mix += seed;
            // The sign bit is cleared first so % 12 yields 0..11.
            int key = ((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x7fffffff) % 12;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Emits min(64, max(0, count)) longs, each with a mixed word in the high 32 bits and acc as
     * the low 32 bits; count is also XORed into the starting state.
     */
    public List<Long> longSeqA(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 132112616;
        int mix = bitCount ^ 0x7dfe0e8;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and larger ones are clamped, but only after count has
        // entered state, so count 100 and count 64 both yield 64 entries from different starting
        // states.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int[] parts = new int[4];
            // remaining counts down from limit - 1 to 0 and feeds both mix and acc.
            int remaining = limit - 1 - idx;
            state ^= acc;
            int next = acc - (acc + mix) * 113 ^ (state & 0x149 ^ state);
            mix ^= next + remaining;
            acc = (next ^ next * next) - (mix - state + (remaining + mix));
            parts[0] = mix ^ state;
            parts[1] = (acc | mix) ^ acc & 0x212;
            parts[2] = Integer.reverse(state) ^ acc;
            parts[3] = Integer.rotateRight(acc, acc & 0x1f);
            // acc does not change in this loop, so mix gains four rotations of acc, one per part's
            // low five bits, in any order.
            for (int p = 0; p < 4; p++) {
                mix += Integer.rotateLeft(acc, parts[p] & 0x1f);
            }
            // Shift binds before & and & before ^: the high half is the mixed word and the low
            // half is acc masked to 32 unsigned bits, so a negative acc does not spill into the
            // high half.
            out.add((long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks, ending one after any character where
     * three low bits of a mixed word are zero; joining the chunks gives back that prefix.
     */
    public String[] splitChunksA(String text) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x7dfe0b5;
        // A null text acts as empty and yields a zero-length array.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // lowestOneBit(ch) is the lowest set bit of the character code: 1 for 'A' (65) and 64
            // for '@' (64).
            int mixed = acc + (Integer.lowestOneBit(ch) ^ acc);
            // Each pass assigns state without reading it, so only the last pass, with rounds equal
            // to 1, decides the value.
            for (int rounds = 2; rounds > 0; rounds--) {
                state = (rounds + 132112564) * 129 - (132112565 + mixed);
            }
            state -= state ^ mixed;
            acc = mixed + (seed + state + Integer.rotateRight(state, 21));
            builder.append(ch);
            // close the current chunk when the mixed state hits a boundary
            if (((Integer.rotateLeft(132112565, 29) ^ state ^ acc) & 7) == 0) {
                // A character is always appended before the test, so no chunk is empty; a fresh
                // builder starts the next one.
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last boundary form the final chunk; nothing is added when the text
        // ended exactly on a boundary.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Buckets up to 32 values, taken from the last capped element back to the first, under keys
     * 0..5 and stores value ^ acc; the TreeMap returns buckets in ascending key order rather than
     * arrival order.
     */
    public Map<Integer, List<Integer>> bucketInts6(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x7dfdddb;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; idx < count; idx++) {
            int value = values[count - 1 - idx];
            // The arithmetic shift by value's low five bits keeps state's sign, so a negative
            // state contributes a negative term.
            int mixed = acc + (132111835 - state - (state >> (value & 0x1f)));
            // Four rounds either enlarge mixed or flip state with a fixed mask, depending on
            // whether 2 * state, which can wrap negative, reaches mixed.
            for (int round = 4; round > 0; round--) {
                if (state + state >= mixed) {
                    mixed += (132111835 + mixed) * 743;
                } else {
                    state ^= 0x7dfdddb;
                }
            }
            state ^= Integer.rotateRight(state, 27) + (mixed & 0x317 ^ (mixed | state));
            // acc is a fixed offset from state, so the key below is a function of state alone.
            acc = 132111835 + state;
            int key = ((Integer.rotateLeft(132111835, 29) + acc ^ state) & 0x7fffffff) % 6;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // Entries are XORed with acc here, unlike the mix used by the other bucket methods.
            bucket.add(value ^ acc);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into runs while walking from the end backwards, so runs hold
     * reversed text and their concatenation is the reversed prefix; a run closes where bit 1 of a
     * mixed word is clear.
     */
    public List<String> splitRunsA(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 132111762;
        int mix = reverse ^ 0x7dfdd92;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // With 70 characters limit is 64, so indices 63 down to 0 are visited and characters
            // 64 to 69 are never read.
            char ch = text.charAt(limit - 1 - idx);
            state ^= acc >> (acc & 0x1f);
            acc = (state + mix) * 599;
            // This loop body runs exactly once.
            for (int round = 1; round > 0; round--) {
                mix ^= (state + seed) * 469 + (mix ^ acc);
                acc -= (seed + state) * 749;
            }
            mix += (seed + state) * 177;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 29) - mix ^ state) & 2) == 0) {
                runs.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Leftover characters form the last run; a null or empty text returns an empty list.
        if (builder.length() > 0) {
            runs.add(builder.toString());
        }
        return runs;
    }

    /**
     * Computes the greatest common divisor of |left| + pad + 1 and |right| + 193, where pad is
     * folded's low byte, 0..255, and XORs it with a word mixed from left ^ right ^ seed.
     */
    public long gcdHashA(int left, int right) {
        int state = left ^ right ^ seed;
        int mask = Integer.reverseBytes(state) ^ 0x7dfde40;
        // Subtraction binds first: mixed is mask ^ (state - mask).
        int mixed = mask ^ state - mask;
        int acc = state - (state - mixed) + (mixed ^ 0x7dfde40 ^ Integer.rotateLeft(132111936, seed & 0x1f))
                ^ Integer.rotateRight(132111936, seed & 0x1f);
        int folded = acc + (-1008121408 - Integer.rotateLeft(mixed, acc & 0x1f));
        // Widening to long before Math.abs gives Integer.MIN_VALUE the magnitude 2147483648
        // instead of a negative result; the added terms make both operands at least 1.
        long x = Math.abs((long) left) + (folded & 0xff) + 1L;
        long y = Math.abs((long) right) + 192 + 1L;
        // Euclid's algorithm on the padded magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev holds the gcd once the divisor reaches 0: for x = 12 and y = 8 the pairs
                // run (12, 8), (8, 4), (4, 0) and 4 is used. The int mask is sign-extended to
                // long, so a negative mask flips the gcd's upper 32 bits.
                return prev ^ (folded ^ Integer.rotateLeft(396335808, 31) + mixed);
            }
            // For positive operands the remainder is non-negative and smaller than x, so the loop
            // always ends.
            y = prev % x;
        }
    }

    /**
     * Derives one byte per input position, for up to 32 positions, from key ^ seed; each byte is
     * the low eight bits of (rotateLeft(acc, 21) + mix) ^ state after four rounds.
     */
    public byte[] transformBytesA(byte[] data, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 132112280;
        int mix = reverseBytes ^ 0x7dfdf98;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        // Output length equals the capped count, so a null array gives an empty result and a
        // 40-byte array gives 32 bytes.
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte current = data[idx];
            // Evaluated left to right the subtracted term is state - mix, so after this line state
            // equals mix.
            state -= state - state - (mix - state);
            // acc | acc is acc, so step reduces to acc & 0x229.
            int step = acc ^ ((acc | acc) ^ acc & 0x229);
            int round = 4;
            // Four rounds: state gains step, then step loses a copy of itself rotated by mix's low
            // five bits.
            do {
                state += step;
                step -= Integer.rotateLeft(step, mix & 0x1f);
            } while (--round > 0);
            acc = Integer.rotateLeft(state, step & 0x1f);
            // >>> fills with zeros, and the left shift of acc uses seed's low five bits, 8 for the
            // initial seed of 524968.
            mix = (mix >>> (acc & 0x1f)) + (acc << (seed & 0x1f));
            // The narrowing cast keeps only the low eight bits of the mixed word.
            out[idx] = (byte) (Integer.rotateLeft(acc, 21) + mix ^ state);
        }
        return out;
    }

    /**
     * Returns gcd(|left| + (offset & 0xff) + 1, |right| + (acc & 0xff) + 1) XORed with a word
     * built from offset, acc and tail after four conditional rounds.
     */
    public long gcdHashB(int left, int right) {
        int state = left ^ right ^ seed;
        int bits = Integer.bitCount(state) ^ 0x7dfdf5c;
        int base = 132112220 - (state ^ bits);
        int sum = state + (seed + base + (state + left) * 135);
        int acc = base ^ (base + sum) * 133;
        // sum ^ sum is zero, so folded equals bits and mix starts at zero.
        int folded = bits ^ (sum ^ sum);
        int mix = folded - folded;
        // Addition binds first: offset is sum ^ (sum + left).
        int offset = sum ^ sum + left;
        for (int round = 0; round < 4; round++) {
            // The else path runs only when acc rotated by mix's low five bits equals the round
            // number 0..3; otherwise mix is re-mixed with left.
            if (Integer.rotateLeft(acc, mix & 0x1f) != round) {
                mix ^= (offset + left) * 31 - (Integer.bitCount(left) ^ mix);
            } else {
                acc = acc * offset ^ Integer.rotateLeft(mix, round & 0x1f);
            }
        }
        int tail = mix + (((acc | acc) ^ acc & 0xb6) + ((mix | left) ^ mix & 0x3de));
        long x = Math.abs((long) left) + (offset & 0xff) + 1L;
        // Padding from offset and acc keeps both operands at least 1.
        long y = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the padded magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Addition binds before ^, so the mask is offset ^ (rotateLeft(acc, 14) + tail),
                // sign-extended to long.
                return prev ^ (offset ^ Integer.rotateLeft(acc, 14) + tail);
            }
            y = prev % x;
        }
    }

    /**
     * Maps up to 32 ints to chained longs: out[i] is the XOR of the packed words of elements 0..i,
     * each packed word holding a mix of acc, mix and mixed high and acc low.
     */
    public long[] longsFromIntsA(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int acc = 132112061;
        int mix = bitCount ^ 0x7dfdebd;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            // reverseBytes swaps byte order, turning 0x01020304 into 0x04030201, before value is
            // mixed with acc and seed.
            int mixed = seed * acc ^ (Integer.reverseBytes(value) ^ acc);
            int shifted = acc + (mixed << (seed & 0x1f));
            // This loop runs once with round equal to 1, so the test compares (shifted + seed) *
            // 181 with 0 as signed ints.
            for (int round = 1; round > 0; round--) {
                if ((shifted + seed) * 181 < round - 1) {
                    shifted = shifted ^ seed ^ shifted + shifted;
                } else {
                    mix ^= (shifted ^ mix) - (shifted - seed);
                }
            }
            acc = shifted - (Integer.highestOneBit(mixed) ^ shifted);
            int twisted = (seed ^ mix) - (mix ^ Integer.reverse(mix));
            int shift = mixed & 0x1f;
            mix = twisted ^ (Integer.rotateRight(twisted, shift) ^ ((mixed | acc) ^ mixed & 0x78));
            // Shifting by mixed's low five bits and masking with 3 yields 0..3, choosing one of
            // the four updates.
            int branch = acc << shift & 3;
            if (branch == 0) {
                mixed += mix * mix;
            } else if (branch == 1) {
                mix -= seed * mix;
            } else if (branch == 2) {
                mix -= mixed ^ acc ^ ((seed | acc) ^ acc & 0x329);
            } else if (branch == 3) {
                mixed += acc;
            } else {
                mixed += mixed - mixed ^ value + mixed;
            }
            // Because chain accumulates by XOR, out[i] ^ out[i - 1] recovers element i's packed
            // word.
            chain ^= (long) (Integer.rotateLeft(acc, 2) + mix ^ mixed) << 32 ^ acc & 0xffffffffL;
            out[idx] = chain;
        }
        return out;
    }

    /**
     * Counts how often each tagged key occurs among up to 32 keys: a key is trimmed, null becomes
     * empty, and a 5-bit tag from the running words is appended in lowercase hex; the map keeps
     * first-seen order.
     */
    public Map<String, Integer> countKeysA(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 132112466;
        int mix = bitCount ^ 0x7dfe052;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            // A null key adds hash 0 to the mixing but is still counted.
            int hash = key == null ? 0 : key.hashCode();
            // & binds before ^, so the second term is (mix | hash) ^ (mix & 0x14e).
            state -= (Integer.lowestOneBit(acc) ^ mix) + ((mix | hash) ^ mix & 0x14e);
            int mixed = mix ^ (state + hash) * 681;
            for (int round = 2; round > 0; round--) {
                // Two rounds; each rotation uses mixed's low five bits, and mixed does not change
                // inside the loop.
                acc = acc - (((acc | acc) ^ acc & 0xb5) + (seed + acc) * 401) ^ Integer.rotateLeft(mixed, mixed & 0x1f);
            }
            int folded = mixed ^ state - hash;
            mix = folded - (folded + acc);
            // trimmed key plus a 5-bit tag
            String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x1f);
            // Because the tag depends on position, the same key can be counted under different
            // tags; the key " ab " with tag 26 becomes ab1a. All counts together equal the number
            // of keys read.
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|mix| + 1), where k is seven mixed bits 0..127
     * and mix evolves from the low 32 bits of each input's IEEE 754 bit pattern.
     */
    public double[] scaleDoublesA(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 132112590;
        int mix = reverse ^ 0x7dfe0ce;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The int cast keeps the low 32 bits of the bit pattern; for 1.0, 0x3FF0000000000000,
            // they are all zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int mixed;
            // state shifted by its own low five bits is compared with bits as a signed int.
            if (state << (state & 0x1f) > bits) {
                mix -= Integer.reverseBytes(seed) ^ state;
                mixed = acc + (state + bits + (mix - acc));
            } else {
                mixed = acc - (mix - state);
            }
            int[] parts = {state + state, mix >> (mix & 0x1f), (mixed + mixed) * 753, state ^ state};
            // mixed gains mix minus each of the four parts in turn.
            for (int p = 0; p < 4; p++) {
                mixed += mix - parts[p];
            }
            int next = mix ^ bits + mix + (state + mixed) * 753;
            int folded = state ^ ((seed | next) ^ next & 0x72 ^ Integer.rotateLeft(mixed, next & 0x1f));
            acc = mixed ^ (mixed ^ folded) + (Integer.lowestOneBit(next) ^ mixed);
            mix = next - Integer.rotateLeft(folded, acc & 0x1f);
            state = acc >>> (mix & 0x1f);
            // The multiplier is 1.0..128.0 and the divisor at least 1.0; casting mix to double
            // before Math.abs keeps Integer.MIN_VALUE positive. Zero stays zero and NaN or
            // infinite inputs propagate by IEEE rules.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces up to 64 longs from acc and mix, starting mix from the byte-reversed seed ^ count;
     * each high word mixes product, acc and mix and each low word is acc.
     */
    public List<Long> longSeqB(int count) {
        int reverseBytes = Integer.reverseBytes(seed ^ count);
        int acc = 132111669;
        int mix = reverseBytes ^ 0x7dfdd35;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int product = mix * acc;
            // mix - mix is zero and rotating zero gives zero, so mix restarts at acc + acc each
            // step; product keeps the previous mix first.
            mix = acc + acc + Integer.rotateRight(mix - mix, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Shifting acc by seed's low five bits, then comparing signed with product, picks
                // which word each of the two rounds updates.
                if (acc << (seed & 0x1f) < product) {
                    mix += (mix + acc) * 473 + ((seed | acc) ^ acc & 0x28a);
                } else {
                    acc += seed ^ product ^ Integer.rotateRight(mix, mix & 0x1f);
                }
            }
            // Subtraction binds before ^, so the high word is product ^ (rotateLeft(acc, 3) -
            // mix).
            out.add((long) (product ^ Integer.rotateLeft(acc, 3) - mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces up to 64 longs by evolving state, acc and mix from seed ^ count through
     * sign-dependent branches.
     */
    public List<Long> longSeqC(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int acc = 132111706;
        int mix = reverse ^ 0x7dfdd5a;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // mixed is always 0, so the next line reduces to state = state & 0xd9, leaving state
            // in 0..0xd9; the following test then holds only when state is 0.
            int mixed = mix ^ mix ^ (acc ^ acc);
            state ^= (state | mixed) ^ state & 0xd9;
            if (state - mixed <= 0) {
                acc ^= mixed + state;
            } else {
                state = acc >> (acc & 0x1f);
            }
            // acc - 1 wraps to Integer.MAX_VALUE when acc is Integer.MIN_VALUE, which then exceeds
            // any smaller state.
            if (acc - 1 > state) {
                mix = mixed ^ acc + state;
            } else {
                mix = mixed - (seed ^ mixed ^ (mixed ^ 1));
            }
            acc -= Integer.rotateLeft(acc, mix & 0x1f) + seed * acc;
            // High word rotateLeft(acc, 25) ^ state ^ mix, low word acc as 32 unsigned bits.
            out.add((long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, walked from the end, into runs closed where the two low bits
     * of a mixed word are zero; concatenated, the runs give the reversed prefix.
     */
    public List<String> splitRunsB(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 132112238;
        int mix = reverse ^ 0x7dfdf6e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            acc -= mix * state ^ acc * mix;
            int sum = state + (state + mix + (mix ^ state));
            state = sum + ((sum ^ seed) + seed * mix);
            int round = 3;
            // Three rounds: state shifted left by mix's low five bits is folded into mix, then mix
            // is added back into state.
            do {
                mix ^= (state << (mix & 0x1f)) + (state + state);
                state += mix;
            } while (--round > 0);
            builder.append(ch);
            // Both low bits must be zero, a stricter test than the single bit checked in
            // splitRunsA.
            if (((Integer.rotateLeft(acc, 7) + mix ^ state) & 3) == 0) {
                runs.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            runs.add(builder.toString());
        }
        return runs;
    }

    /**
     * Counts tagged keys in first-seen order like countKeysA, but the tag follows a four-way
     * branch on highestOneBit(seed) ^ acc.
     */
    public Map<String, Integer> countKeysB(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 132112042;
        int mix = reverse ^ 0x7dfdeaa;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            acc += (state ^ hash) - (seed ^ state);
            int accShift = acc & 0x1f;
            int rotated = Integer.rotateLeft(state, accShift);
            int mixShift = mix & 0x1f;
            state -= rotated + Integer.rotateLeft(acc, mixShift);
            // highestOneBit keeps seed's top set bit, 524288 for the initial seed, whose two low
            // bits are zero; so the branch comes from acc alone unless seed is 1, 2 or 3.
            int branch = (Integer.highestOneBit(seed) ^ acc) & 3;
            int total = 1;
            if (branch == 0) {
                state ^= acc >>> (state & 0x1f) ^ Integer.rotateRight(state, mixShift);
            } else if (branch == 1) {
                mix += Integer.rotateLeft(state, accShift);
            } else if (branch == 2) {
                state -= Integer.rotateRight(state, mixShift);
            } else if (branch == 3) {
                state = acc - mix;
                state -= mix ^ acc;
            } else {
                state = acc << (state & 0x1f);
            }
            int offset = mix - (seed ^ acc);
            for (int round = 0; round < 2; round++) {
                // The rotation count is seed's low five bits for the whole call; each round
                // compares the rotated state with 8 as a signed int.
                state ^= Integer.rotateLeft(state, seed & 0x1f) > 8 ? seed + acc - (Integer.bitCount(offset) ^ offset)
                        : offset * acc ^ (Integer.reverseBytes(state) ^ offset);
            }
            // state ^ state is zero, so mix becomes minus the arithmetic shift of state by hash's
            // low five bits.
            mix = (state ^ state) - (state >> (hash & 0x1f));
            // Trimmed key plus the tag in lowercase hex, one or two digits for 0..0x1f.
            String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Produces up to 64 longs; each step sets state to 2 * state + acc, rebuilds mix from acc and
     * its bit reversal, then runs four rounds that feed remaining into mix.
     */
    public List<Long> longSeqD(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 132112555;
        int mix = bitCount ^ 0x7dfe0ab;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int remaining = limit - 1 - idx;
            state += acc + state;
            int low = Integer.lowestOneBit(mix) ^ mix;
            acc = low ^ (low ^ state) - mix * mix;
            // Each bit i of the new mix is acc's bit i XOR its bit 31 - i, so mix is
            // bit-symmetric.
            mix = Integer.reverse(acc) ^ acc;
            int round = 4;
            // remaining and state stay fixed in these rounds, and acc follows each new mix.
            do {
                int offset = state + remaining;
                mix += offset ^ ((mix | seed) ^ mix & 0x192);
                acc -= mix ^ seed;
            } while (--round > 0);
            out.add((long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the index whose derived word equals target, or -1 when
     * none matches or the array is null or empty; target is also XORed into the starting state.
     */
    public int indexOfMatchA(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 132112398;
        int mix = bitCount ^ 0x7dfe00e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Precedence gives mix + ((acc << (state & 0x1f)) ^ (mix + mix)).
            int mixed = mix + (acc << (state & 0x1f) ^ mix + mix);
            int probe = acc - ((acc | acc) ^ acc & 0x195) ^ (Integer.bitCount(mixed) ^ mixed);
            // & binds before ^: the test is ((probe | mixed) ^ (probe & 0x108)) == mixed.
            if (((probe | mixed) ^ probe & 0x108) == mixed) {
                probe = mixed + value ^ state * mixed;
                state = mixed >>> (value & 0x1f);
            } else {
                state ^= Integer.rotateRight(mixed, mixed & 0x1f) + (Integer.lowestOneBit(mixed) ^ state);
            }
            int[] parts = {state ^ mixed, (state + state) * 733, state - mixed};
            // Each round sets state to parts[p] + probe + mixed, so only the last part counts and
            // state ends as the pre-loop state plus probe.
            for (int p = 0; p < 3; p++) {
                state -= state - parts[p] - (probe + mixed);
            }
            mix = mixed + (mixed - value ^ Integer.rotateLeft(state, mixed & 0x1f));
            // acc is rebuilt from probe each element, so earlier acc values reach it only through
            // probe.
            acc = (probe + seed) * 511;
            // the last matching position wins
            if ((Integer.rotateLeft(acc, 7) ^ state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Spreads the first 64 characters, read from the end, over 11 bins; each adds (mix & 3) + 1,
     * that is 1 to 4, so the bins sum to between limit and 4 * limit.
     */
    public int[] histogram11(String text) {
        int bitCount = Integer.bitCount(seed);
        int acc = 132111933;
        int mix = bitCount ^ 0x7dfde3d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] histogram = new int[11];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int[] parts = new int[2];
            int zero = acc - acc;
            // zero is always 0, so parts[0] is -mix and parts[1] is seed * 325.
            parts[0] = zero - mix;
            parts[1] = (seed + zero) * 325;
            for (int p = 0; p < 2; p++) {
                acc ^= Integer.bitCount(acc) ^ mix ^ parts[p] + zero;
            }
            // The character enters the mixing only here, via ch ^ acc.
            mix = (mix ^ Integer.lowestOneBit(mix)) - (ch ^ acc);
            acc -= (zero ^ zero) + ((zero | zero) ^ zero & 0x345);
            // Clearing the sign bit keeps the bin index in 0..10.
            histogram[((Integer.rotateLeft(acc, 31) ^ zero ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Returns gcd(|left| + (state & 0xff) + 1, |right| + (acc & 0xff) + 1) XORed with state,
     * rotated acc and tail, after one of four branches.
     */
    public long gcdHashC(int left, int right) {
        int state = left ^ right ^ seed;
        int mixed = state - (Integer.reverse(state) ^ 0x7dfdf12);
        int zero = mixed ^ mixed;
        // zero is always 0, so acc is 132112146 - left.
        int acc = 132112146 - left ^ zero;
        int sum = state + mixed;
        // The two low bits of sum * 403 choose the branch.
        int branch = sum * 403 & 3;
        if (branch == 0) {
            mixed -= acc * acc - (state + acc);
        } else if (branch == 1) {
            mixed -= mixed + left;
        } else if (branch == 2) {
            mixed = sum - zero;
        } else {
            // Subtracting 2 * state sets state to its own negation.
            state -= state + state;
        }
        // Additions group first: tail is (mixed + shifted acc + (acc - left)) XOR the state
        // expression, whose & and >> apply before its ^.
        int tail = mixed + (acc >> (state & 0x1f)) + (acc - left) ^ ((state | state) ^ state & 0x4d ^ state >> (seed & 0x1f));
        long x = Math.abs((long) left) + (state & 0xff) + 1L;
        long y = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the padded magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The XORed int is sign-extended to long before it meets the gcd.
                return prev ^ (state ^ Integer.rotateLeft(acc, 24) ^ tail);
            }
            y = prev % x;
        }
    }

    /**
     * Counts tagged keys in first-seen order; the key's hash only chooses how far state is rotated
     * before entering acc.
     */
    public Map<String, Integer> countKeysC(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 132112440;
        int mix = reverseBytes ^ 0x7dfe038;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            // A null key rotates by 0.
            acc ^= Integer.rotateRight(state, (key == null ? 0 : key.hashCode()) & 0x1f) ^ (Integer.highestOneBit(mix) ^ state);
            // mix cancels itself, so mix becomes reverseBytes(acc).
            mix ^= Integer.reverseBytes(acc) ^ mix;
            state = (state + acc) * 273 - (seed + acc);
            int round = 4;
            do {
                // acc ^ (acc & 0x1aa) is acc with those bits cleared, and subtracting it leaves
                // acc & 0x1aa; later rounds keep that value.
                acc -= (acc | acc) ^ acc & 0x1aa;
                // mix and seed are fixed here, so state drops by four times the same rotation.
                state -= Integer.rotateRight(mix, seed & 0x1f);
            } while (--round > 0);
            String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks that end where the low three bits of a
     * mixed word are zero; the joined chunks reproduce the prefix.
     */
    public String[] splitChunksB(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x7dfe0d4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // parts[1] is captured before acc changes, and state is fixed in the loop, so both
            // products use the state from the start of this step.
            int[] parts = {(seed + 132112596) * 31, state ^ acc};
            for (int p = 0; p < 2; p++) {
                acc += parts[p] * state;
            }
            state += 132112596 + acc;
            int scaled = acc * 132112596;
            acc = scaled ^ ((132112596 + state) * 57 ^ (seed + scaled) * 687);
            builder.append(ch);
            // Three low bits zero close the chunk after the current character.
            if (((Integer.rotateLeft(132112596, 18) - acc ^ state) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Runs value through a new HashMixer9 instance, then mixes that result with seed through one
     * conditional update and two rounds before a final rotate-and-XOR; value enters only through
     * hashInt.
     */
    public int mixThrough(int value) {
        int external = new HashMixer9().hashInt(value);
        int state = seed ^ external;
        int mix = Integer.reverseBytes(state) ^ 0x7dfde3f;
        int acc = 0x7dfde3f ^ (Integer.lowestOneBit(mix) ^ state);
        // A signed comparison of state rotated by acc's low five bits against acc picks the
        // update.
        if (Integer.rotateLeft(state, acc & 0x1f) < acc) {
            int sum = mix + ((mix | state) ^ mix & 0x1d5);
            mix = sum - (acc + sum ^ acc >> (sum & 0x1f));
        } else {
            acc ^= acc - external;
        }
        for (int round = 0; round < 2; round++) {
            // acc is fixed in this loop, so mix gains acc with its lowest set bit cleared, twice.
            mix += Integer.lowestOneBit(acc) ^ acc;
        }
        int low = Integer.lowestOneBit(acc) ^ acc;
        // Addition binds before ^: the last term is mix + (mix + state) * 631.
        return Integer.rotateLeft(Integer.rotateLeft(low, mix & 0x1f) + (low + state) * 547, 12) ^ state ^ mix + (mix + state) * 631;
    }

    /**
     * Returns gcd(|left| + (state & 0xff) + 1, |right| + (folded & 0xff) + 1) XORed with state ^
     * (rotateLeft(folded, 20) + tail).
     */
    public long gcdHashD(int left, int right) {
        int state = left ^ right ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 132112319;
        // reverseBytes undoes itself, so mix reduces to reverseBytes(0x7dfdfbf) whatever the
        // arguments.
        int mix = Integer.reverseBytes(reverseBytes ^ 0x7dfdfbf) ^ state;
        // The two low bits of mix * seed choose the branch.
        int branch = mix * seed & 3;
        if (branch == 0) {
            // 132112319 is odd, so its lowest set bit is 1.
            mix ^= Integer.lowestOneBit(132112319) ^ 0x292;
        } else if (branch == 1) {
            mix = mix - 132112319 ^ 132112319 >>> (left & 0x1f);
        } else if (branch == 2) {
            acc = 0x7dfdfbf ^ (seed + state) * 965;
        } else if (branch == 3) {
            mix += state ^ state ^ ((0x7dfdfbf | mix) ^ 0x1ad);
        } else {
            acc = 132112319 - (state + left) * 753;
        }
        // acc + mix can wrap before this signed comparison with left.
        if (acc + mix >= left) {
            state -= acc - seed + ((seed | state) ^ state & 0x2dd);
            acc += (mix | acc) ^ mix & 0x2d4;
        } else {
            mix -= Integer.highestOneBit(seed) ^ acc ^ (mix ^ acc);
        }
        int folded = acc + (((state | state) ^ state & 0xce) - Integer.rotateRight(state, seed & 0x1f));
        int tail = mix - mix * folded;
        long x = Math.abs((long) left) + (state & 0xff) + 1L;
        long y = Math.abs((long) right) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the padded magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (state ^ Integer.rotateLeft(folded, 20) + tail);
            }
            y = prev % x;
        }
    }

    /**
     * Combines left, right and seed into one int through folded state and two acc rounds that
     * rotate by left's low five bits.
     */
    public int combineIntsA(int left, int right) {
        int state = right ^ left ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 132111911;
        int mix = reverseBytes ^ 0x7dfde27;
        int mixed = state + (Integer.lowestOneBit(left) ^ mix);
        for (int round = 0; round < 4; round++) {
            // mixed ^ (mix ^ mixed) is mix, so each pass sets mixed to mix.
            mixed ^= mix ^ mixed;
        }
        for (int round = 2; round > 0; round--) {
            // next is 1 then 0.
            int next = round - 1;
            mixed -= Integer.rotateLeft(acc, left & 0x1f);
            acc += ((mix | mix) ^ mix & 0x2dd) - (acc ^ next);
        }
        int product = mixed * mix ^ mix * mix;
        int tail = (Integer.bitCount(left) ^ product) - (seed ^ product);
        // The subtraction happens before the XOR: product ^ (rotateLeft(acc, 5) - tail).
        return product ^ Integer.rotateLeft(acc, 5) - tail;
    }

    /**
     * Produces up to 64 longs: each step may adjust state, then sets acc to state * mix; mix keeps
     * its initial value.
     */
    public List<Long> longSeqE(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 132112093;
        int mix = bitCount ^ 0x7dfdedd;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int shift = acc & 0x1f;
            // Branch 0 leaves state alone, 1 subtracts a seed-based term, and 2 or 3 add mix
            // shifted left by acc's low five bits.
            int branch = Integer.rotateRight(acc, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += mix << shift;
                } else {
                    state -= acc ^ seed ^ (seed + state) * 543;
                }
            }
            acc = state * mix;
            out.add((long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts tagged keys in first-seen order, with the tag taken after two conditional rounds and
     * a four-way branch on (acc - hash) & 3.
     */
    public Map<String, Integer> countKeysD(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 132112167;
        int mix = bitCount ^ 0x7dfdf27;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            state -= (Integer.lowestOneBit(acc) ^ mix) - (acc ^ acc);
            mix += state;
            acc = Integer.rotateRight(acc, seed & 0x1f) ^ ((seed | mix) ^ mix & 0xfd);
            int round = 2;
            do {
                // Signed comparison: mix + state may wrap before it is compared with acc.
                if (mix + state <= acc) {
                    mix = acc ^ hash;
                } else {
                    state -= Integer.rotateLeft(acc, mix & 0x1f);
                }
            } while (--round > 0);
            // Subtraction binds before &, so branch is (acc - hash) & 3.
            int branch = acc - hash & 3;
            int total = 1;
            if (branch == 0) {
                state += acc - seed + hash * acc;
            } else if (branch == 1) {
                int shifted = acc >> (hash & 0x1f);
                // shifted - shifted is zero, so this branch clears mix.
                mix = shifted - shifted;
            } else if (branch == 2) {
                acc = acc ^ Integer.bitCount(seed) ^ state - seed;
            } else if (branch == 3) {
                mix ^= Integer.reverse(hash);
            } else {
                mix -= state * acc;
            }
            String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, walked from the end, into runs closed where the three low
     * bits of a mixed word are zero.
     */
    public List<String> splitRunsC(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 132111758;
        int mix = reverseBytes ^ 0x7dfdd8e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            for (int round = 3; round > 0; round--) {
                // Three rounds rotate mix by the character's low five bits; ch enters the mixing
                // only here.
                int rotated = acc ^ Integer.rotateLeft(mix, ch & 0x1f);
                acc = rotated ^ ((mix + rotated) * 175 ^ rotated * rotated);
            }
            mix += (acc + (mix + state) | mix) ^ mix & 0x1fc;
            Integer.reverseBytes(ch);
            // acc is recomputed from state, so the character reaches later words through mix on
            // the line above.
            acc = Integer.rotateRight(state, state & 0x1f) ^ ((state | state) ^ state & 0x39f);
            Integer.rotateLeft(mix, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc += Integer.reverseBytes(state) ^ acc ^ mix >>> (acc & 0x1f);
            }
            // mix ^ mix is zero, so state drops by state ^ acc.
            state -= (mix ^ mix) + (state ^ acc);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 6) - mix ^ state) & 7) == 0) {
                runs.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            runs.add(builder.toString());
        }
        return runs;
    }

    /**
     * Hashes up to 64 characters with salt and seed into one int; for null or empty text the
     * result comes from the starting words alone.
     */
    public int hashStringA(String text, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 132112214;
        int mix = bitCount ^ 0x7dfdf56;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int round = 4;
            int masked;
            // acc and seed are fixed in this loop, so masked is the same each pass while mix gains
            // (acc + round) * 317 for round 4, 3, 2, 1; the do-while runs at least once, so masked
            // is set.
            do {
                masked = (acc | seed) ^ acc & 0x390;
                mix += (acc + round) * 317;
            } while (--round > 0);
            mix -= masked ^ mix;
            int mixed = acc - (seed * masked + (acc ^ acc));
            // With d = reverse(seed) ^ mix, masked ends as (mixed + 2d) ^ seed and mixed as mixed
            // + 3d.
            for (int p = 0; p < 3; p++) {
                masked = mixed ^ seed;
                mixed += Integer.reverse(seed) ^ mix;
            }
            state = (Integer.lowestOneBit(mixed) ^ masked) - Integer.rotateRight(mixed, mixed & 0x1f) ^ masked;
            // The character multiplies mixed here, the only place it enters.
            acc = mixed + ch * mixed;
        }
        // Subtraction binds before ^: (rotateLeft(acc, 18) - mix) ^ state.
        return Integer.rotateLeft(acc, 18) - mix ^ state;
    }

    /**
     * Splits the first 64 characters, in order, into runs closed where bit 1 of a mixed word is
     * clear.
     */
    public List<String> splitRunsD(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 132112287;
        int mix = reverseBytes ^ 0x7dfdf9f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            acc = acc - ((state + mix) * 225 - acc * acc) ^ ((mix + mix) * 677 ^ mix * mix);
            state += (mix | state) ^ mix & 0x365;
            // Integer.reverse moves the character's bit 0 to bit 31: for 'A' (65, bits 0 and 6)
            // bits 31 and 25 are set, so the reversed code is negative before the XOR.
            if ((Integer.reverse(ch) ^ acc) < ch) {
                state = acc - ch + ((state - (seed + mix) * 441 | mix) ^ mix & 0x37d);
            } else {
                acc = mix >> (acc & 0x1f);
            }
            int reversed = Integer.reverse(mix) ^ acc;
            mix = reversed + (state + reversed) * 483;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 31) + mix ^ state) & 2) == 0) {
                runs.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            runs.add(builder.toString());
        }
        return runs;
    }

    /**
     * Transforms up to 32 bytes with key and seed; each input byte feeds scaled and state, and the
     * low eight bits of the mixed word are written.
     */
    public byte[] transformBytesB(byte[] data, int key) {
        int state = key ^ seed;
        Integer.reverse(state);
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        int acc = 132111761;
        for (; idx < count; idx++) {
            byte current = data[idx];
            // current is a signed byte, so 0xFF adds -1 rather than 255.
            int scaled = (acc + current) * 573;
            int mixed = scaled ^ (scaled + scaled) * 159 + (state - state);
            // acc - (acc + seed) is -seed, so acc equals -seed from the first byte on.
            acc -= acc + seed;
            // When (mixed | seed) ^ (mixed & 0x243) equals mixed, folded becomes mixed - (mixed +
            // current), that is -current; otherwise a masked mix of mixed and acc is subtracted.
            int folded = mixed - (((mixed | seed) ^ mixed & 0x243) == mixed ? mixed + current : (mixed | acc) ^ mixed & 0x3af);
            state -= current + acc - (Integer.reverse(seed) ^ acc);
            // The narrowing cast keeps the low eight bits.
            out[idx] = (byte) (Integer.rotateLeft(acc, 8) + folded ^ state);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, in order, over six bins, each adding 1 to 4 to the bin
     * picked by a mixed word.
     */
    public int[] histogram6(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 132112040;
        int mix = bitCount ^ 0x7dfdea8;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] histogram = new int[6];
        for (int idx = 0; idx < limit; idx++) {
            // & binds before ^: mix gains (ch | state) ^ (state & 0x232).
            mix += (text.charAt(idx) | state) ^ state & 0x232;
            for (int round = 2; round > 0; round--) {
                // Two rounds; the first arm runs only when reverseBytes(state) ^ mix equals acc
                // exactly.
                mix += (Integer.reverseBytes(state) ^ mix) == acc ? (Integer.reverseBytes(mix) ^ acc) + acc * acc : seed * acc;
            }
            for (int round = 0; round < 2; round++) {
                Integer.rotateRight(acc, mix & 0x1f);
            }
            acc += Integer.rotateRight(acc, seed & 0x1f);
            int folded = Integer.reverseBytes(acc) ^ acc;
            state = folded ^ mix - folded;
            // Sign bit cleared, so the index is 0..5; the weight (mix & 3) + 1 is 1..4.
            histogram[((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Combines left, right and seed in straight-line code; left contributes through the XOR with
     * right and as an arithmetic shift count.
     */
    public int combineIntsB(int left, int right) {
        int state = right ^ left ^ seed;
        int bits = Integer.bitCount(state) ^ 0x7dfdef8;
        // The bits terms reduce to bits & 0x3de, so mixed is (state >> (left & 0x1f)) ^ (bits &
        // 0x3de).
        int mixed = state >> (left & 0x1f) ^ ((bits | bits) ^ bits & 0x3de) ^ bits;
        int scaled = (mixed + mixed) * 401;
        int rotated = Integer.rotateRight(132112120, mixed & 0x1f);
        // The rotated constant cancels, leaving offset = -seed.
        int offset = rotated - (rotated + seed);
        return scaled - ((offset ^ scaled) + (offset + offset) * 923)
                ^ Integer.rotateLeft(offset - seed + Integer.rotateLeft(scaled, scaled & 0x1f), 20) - offset;
    }

    /**
     * Splits the first 64 characters, walked from the end, into runs closed where the two low bits
     * of a mixed word are zero.
     */
    public List<String> splitRunsE(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 132112164;
        int mix = bitCount ^ 0x7dfdf24;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int base;
            // Signed, wrapping comparison: a character code of 1 never takes the first branch
            // because acc * 1 equals acc.
            if (acc * ch < acc) {
                mix -= (mix | acc) ^ mix & 0x1e4;
                base = (state + state) * 539;
            } else {
                base = state - seed;
            }
            int diff = mix - base;
            // diff cancels, so mixed starts as -state.
            int mixed = diff - (state + diff);
            for (int round = 0; round < 3; round++) {
                state -= mixed + acc;
                mixed ^= Integer.lowestOneBit(mixed) ^ acc;
            }
            state += state << (acc & 0x1f);
            mix = mixed ^ state << (seed & 0x1f);
            // The unsigned shift by seed's low five bits and the multiply both wrap into acc.
            acc ^= acc >>> (seed & 0x1f) ^ (state + mix) * 639;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 12) - mix ^ state) & 3) == 0) {
                runs.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            runs.add(builder.toString());
        }
        return runs;
    }

    /**
     * Runs one mixing step per element, for up to 32 elements, and packs the final words: high
     * half from acc, mix and state, low half acc; with a null or empty array the starting words
     * are packed.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 132111976;
        int mix = bitCount ^ 0x7dfde68;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // acc is rebuilt from mix and state at each step rather than accumulated.
            acc = Integer.reverseBytes(mix) ^ state;
            int mixed = state - (acc + state ^ ((acc | state) ^ acc & 0x3b6));
            state = mixed + Integer.rotateLeft(mix + (mix + mixed ^ (Integer.reverse(acc) ^ acc)), mixed & 0x1f);
            Integer.reverse(acc);
            mix = acc * state + (state + state) * 549;
        }
        return (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints, in order, to one mixed int; value enters acc through the masked
     * OR and, on the first branch, state.
     */
    public int[] mapInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 132111793;
        int mix = reverse ^ 0x7dfddb1;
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
            int mixed = acc - (state + mix) ^ (state + seed) * 545;
            int masked = mix - ((mixed | seed) ^ mixed & 0x22f);
            acc = mixed + ((mixed >>> (masked & 0x1f)) - ((mixed | value) ^ mixed & 0xa4));
            int sum = state + masked;
            mix = masked + (sum * 575 ^ sum * 181);
            // state >> (seed & 0x1f) equals state when the shift is 0 or state is 0 or -1; with
            // the initial seed the shift is 8.
            if (state >> (seed & 0x1f) != state) {
                mix -= state + acc;
                state -= (state + value) * 439 + (value ^ state);
            } else {
                state ^= seed * state;
            }
            // Addition binds before ^: out is (rotateLeft(acc, 12) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 12) + mix ^ state;
        }
        return out;
    }

    /**
     * Counts tagged keys in first-seen order; the hash shifts state, and a signed test on acc *
     * seed picks how state is rebuilt.
     */
    public Map<String, Integer> countKeysE(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 132111993;
        int mix = reverse ^ 0x7dfde79;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            int mixed = acc - Integer.rotateRight(state, state & 0x1f);
            int shifted = (state ^ state >>> (hash & 0x1f)) + ((mix | mix) ^ mix & 0x112);
            mix += mix + mix ^ (mixed + mix) * 661;
            int shift = mix & 0x1f;
            acc = mixed + (Integer.rotateLeft(shifted, shift) - (shifted << shift));
            // acc * seed can wrap, so the test acts on the wrapped signed product; negative
            // products take the first branch.
            if (acc * seed <= 15) {
                acc ^= (acc + acc) * 393 + (acc ^ mix);
                state = shifted + (acc - seed);
            } else {
                state = shifted - (acc + acc) * 435;
            }
            String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|mix| + 1), k being seven mixed bits; four
     * rounds that ignore the input precede each element.
     */
    public double[] scaleDoublesB(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 132112306;
        int mix = reverse ^ 0x7dfdfb2;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // Only the low 32 bits of the IEEE 754 pattern are kept.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int round = 4; round > 0; round--) {
                mix += (mix + mix) * 381 - ((mix | mix) ^ mix & 0x10c);
                state -= (acc + acc) * 523 - (state << (seed & 0x1f));
            }
            acc = mix >>> (state & 0x1f);
            mix ^= (state + bits) * 863 + acc * acc;
            // bits feeds state here and mix on the line above.
            state -= (seed + mix) * 433 - (bits ^ state);
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed in straight-line code; value enters through state and again as a
     * shift count.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        Integer.reverseBytes(state);
        // & and ^ group first: ((0x7dfe103 | state) ^ 0x103) minus (0x7dfe103 ^ reverse(state))
        // plus (state + value) * 617.
        int mixed = ((0x7dfe103 | state) ^ 0x103) - (0x7dfe103 ^ Integer.reverse(state)) + (state + value) * 617;
        int shifted = state + state ^ state << (mixed & 0x1f);
        // Precedence: (rotateLeft(shifted, 7) + (mixed + (shifted << (value & 0x1f))) * shifted) ^
        // state.
        return Integer.rotateLeft(shifted, 7) + (mixed + (shifted << (value & 0x1f))) * shifted ^ state;
    }

    /**
     * Walks at most 16 rows and 16 columns of a possibly jagged matrix, skipping null rows, and
     * puts state ^ acc ^ a rotated constant in the high half; the low half is the constant
     * 132111879.
     */
    public long foldMatrixA(int[][] matrix) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x7dfde07;
        // A null matrix gives zero rows, so the starting state and acc are packed.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                // each row is read from its last column backwards
                for (int c = 0; c < cols; c++) {
                    // cols is capped per row: a 20-column row is read from index 15 down to 0.
                    int value = row[cols - 1 - c];
                    int mixed = (acc + 132111879) * 477;
                    int round = 3;
                    do {
                        // mixed is recomputed from acc for every cell, so these three rounds start
                        // afresh each time.
                        if (state - mixed != mixed) {
                            mixed = 132111879 * state;
                        } else {
                            mixed += mixed ^ round ^ state >> (seed & 0x1f);
                        }
                    } while (--round > 0);
                    // Precedence: state += (state >>> 7) ^ (state * value).
                    state += state >>> 7 ^ state * value;
                    int folded = mixed - ((Integer.reverseBytes(132111879) ^ 0x7dfde07) + (mixed >> (value & 0x1f)));
                    acc = folded - ((state >>> 7) + (value ^ folded)) - seed * state;
                }
            }
        }
        return (long) (Integer.rotateLeft(132111879, 10) ^ state ^ acc) << 32 ^ 132111879 & 0xffffffffL;
    }

    /**
     * Derives one mixed int from each of up to 32 values and returns them sorted ascending, or
     * descending when the flag is set; the result holds the mixed words, not the inputs.
     */
    public int[] sortIntsA(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 132112402;
        int mix = bitCount ^ 0x7dfe012;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = acc ^ seed + mix + (mix >> (acc & 0x1f));
            int shift = mix & 0x1f;
            acc = mixed + (mix + mix ^ Integer.rotateLeft(mixed, shift));
            for (int round = 0; round < 3; round++) {
                // Three rounds, each a signed comparison of seed ^ acc with state.
                if ((seed ^ acc) <= state) {
                    state += Integer.rotateRight(state, value & 0x1f) ^ Integer.rotateLeft(acc, shift);
                } else {
                    acc += acc + round;
                }
            }
            int folded = mix ^ mix + seed + ((mix | mix) ^ mix & 0x1ea);
            mix = folded ^ ((folded + folded) * 905 ^ (acc ^ seed));
            int branch = ((state | state) ^ state & 0x119) & 3;
            if (branch == 0) {
                state -= acc - seed;
            } else if (branch == 1) {
                mix ^= state ^ mix ^ mix * acc;
            } else {
                acc += branch != 2 ? (state ^ acc) + (state + state) : acc ^ acc;
            }
            out[idx] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }
        // selection sort of the mixed values
        for (int i = 0; i < count; i++) {
            // best tracks the extreme of out[i..count-1]; the strict comparison keeps the first of
            // equal values.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts tagged keys in first-seen order; a signed test on acc ^ seed decides whether mix is
     * rebuilt from the key's hash.
     */
    public Map<String, Integer> countKeysF(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 132112533;
        int mix = bitCount ^ 0x7dfe095;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            // Subtraction binds first, so mixed is state ^ 0, equal to state.
            int mixed = state ^ state - state;
            // Negative values of acc ^ seed also pass this signed test.
            if ((acc ^ seed) < 14) {
                mixed += mixed - seed;
                mix = Integer.reverseBytes(hash) ^ mixed ^ mixed - hash;
            } else {
                mix -= mixed << (seed & 0x1f);
            }
            acc ^= (mixed + acc) * 833;
            int round = 3;
            do {
                // Three rounds of multiply-by-309 mixing over acc and mix.
                acc = ((acc ^ (Integer.reverseBytes(acc) ^ mix) + (mixed + mix) * 221) + mix) * 309;
            } while (--round > 0);
            // mix ^ mix is zero, so state becomes mix rotated by seed's low five bits.
            state = Integer.rotateLeft(mix, seed & 0x1f) - (mix ^ mix);
            String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Derives one mixed int from each of up to 32 values and returns them in ascending order, or
     * descending when the flag is set, using insertion sort.
     */
    public int[] sortIntsB(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 132112181;
        int mix = reverseBytes ^ 0x7dfdf35;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = state - (mix * seed + (mix ^ acc));
            state = mixed - (mix - seed + (mixed ^ mix)) - (seed + acc);
            acc += (Integer.bitCount(acc) ^ state) - (Integer.lowestOneBit(acc) ^ acc);
            mix += acc >> (seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Signed test: mix - state may wrap before it is compared with round 0 or 1.
                if (mix - state <= round) {
                    acc -= seed + acc ^ mix >>> (state & 0x1f);
                } else {
                    mix ^= seed + state + (acc - round);
                }
            }
            out[idx] = Integer.rotateLeft(acc, 24) + mix ^ state;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            // Words that sort after key move one slot right; equal words stop the shift, so the
            // sort is stable.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the slot after the last word that stays in place, 0 when key goes first.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Copies each entry of input into a new LinkedHashMap keyed by prefix + key + a hex word mixed
     * from the key's hash, with values passed through String.valueOf; entries follow input's
     * iteration order.
     */
    public Map<String, String> prefixMap(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 132112221;
        int mix = bitCount ^ 0x7dfdf5d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix becomes empty.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = input.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] parts = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            // String.valueOf turns a null key or value into the text null, which is then hashed
            // and prefixed like any other key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int sum = acc + hash;
            parts[0] = sum * 279;
            parts[1] = Integer.highestOneBit(mix) ^ acc;
            parts[2] = acc * hash;
            parts[3] = sum * 255;
            for (int p = 0; p < 4; p++) {
                int part = parts[p];
                Integer.rotateRight(acc, state & 0x1f);
            }
            int mixed = state + (state + hash) * 525;
            int round = 2;
            int masked;
            // Two rounds; masked comes from mixed before the last addition, and the do-while
            // guarantees it is set.
            do {
                masked = (mixed | mixed) ^ mixed & 0x2e9;
                mixed = mixed + seed + (Integer.reverse(acc) ^ acc);
            } while (--round > 0);
            int shifted = acc + ((acc | seed) ^ acc & 0x11f);
            acc = shifted + (shifted - mixed - (mixed + shifted));
            mix = masked ^ (acc ^ acc) + (Integer.reverseBytes(seed) ^ acc);
            state = mixed - (mixed - seed + (Integer.lowestOneBit(hash) ^ mix));
            // toHexString gives 1 to 8 lowercase hex digits, treating the word as unsigned; if two
            // entries yield the same key, put keeps the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines left, right and seed through two rounds that update acc from shifted and shifted
     * from acc and mix.
     */
    public int combineIntsC(int left, int right) {
        int state = right ^ left ^ seed;
        int reversed = Integer.reverse(state) ^ 0x7dfdf61;
        // acc starts as a constant plus that constant rotated by state's low five bits.
        int acc = 132112225 + Integer.rotateLeft(132112225, state & 0x1f);
        // Unsigned shift of acc by left's low five bits.
        int shifted = state + (acc >>> (left & 0x1f));
        int mix = reversed + ((acc | left) ^ acc & 0x99) + Integer.rotateRight(shifted, shifted & 0x1f);
        for (int round = 2; round > 0; round--) {
            acc += (seed | shifted) ^ shifted & 0x2c3 ^ (mix ^ mix);
            shifted ^= (Integer.lowestOneBit(shifted) ^ acc) - (Integer.bitCount(acc) ^ mix);
        }
        return Integer.rotateLeft(acc ^ acc, 4) - mix ^ shifted;
    }

    /**
     * Walks up to 16 by 16 cells, rows in order and each row from its last capped column back,
     * skipping null rows, then packs a mixed word over acc.
     */
    public long foldMatrixB(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 132112243;
        int mix = reverse ^ 0x7dfdf73;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = row[cols - 1 - c];
                    state += mix - state + (mix + state) * 285;
                    int mixed = acc ^ (Integer.bitCount(acc) ^ mix);
                    // mixed cancels, so sum equals state.
                    int sum = mixed + (state - mixed);
                    int folded = sum - (((sum | state) ^ sum & 0x221) - (sum ^ sum));
                    // The folded terms cancel, leaving acc = mix - (reverse(value) ^ mix), so each
                    // value reaches acc bit-reversed.
                    acc = folded - (folded - folded + (folded - mix)) - (Integer.reverse(value) ^ mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans up to 32 values and returns the last index whose derived word equals target, or -1;
     * target is XORed into the starting state.
     */
    public int indexOfMatchB(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 132112138;
        int mix = bitCount ^ 0x7dfdf0a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[2];
            int value = values[idx];
            parts[0] = mix << (acc & 0x1f);
            parts[1] = Integer.reverse(value) ^ mix;
            for (int p = 0; p < 2; p++) {
                mix ^= parts[p] + state;
            }
            int round = 3;
            do {
                // Three rounds; round enters acc through state | round, taking values 3, 2, 1.
                state ^= (state + mix) * 597;
                acc ^= acc * seed + (state & 0x35b ^ (state | round));
            } while (--round > 0);
            int sum = mix + (state + acc);
            // state is rebuilt from sum minus value, so the current value reaches the test word
            // directly.
            state = sum - value;
            acc ^= acc >> (seed & 0x1f);
            mix = sum - (sum + sum - (acc ^ sum)) + ((state + state) * 635 - Integer.rotateRight(acc, acc & 0x1f));
            // the last matching position wins
            if ((Integer.rotateLeft(acc, 4) - mix ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|mix| + 1), with k seven mixed bits and the
     * branch chosen from acc shifted by seed's low five bits.
     */
    public double[] scaleDoublesC(double[] values) {
        int reverse = Integer.reverse(seed);
        int acc = 132112086;
        int mix = reverse ^ 0x7dfded6;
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
            int mixed = acc ^ seed;
            acc ^= acc >> (mixed & 0x1f);
            // The two low bits choose branch 0, 1, or the final arm for 2 and 3.
            int branch = acc << (seed & 0x1f) & 3;
            if (branch == 0) {
                mix += (bits + acc) * 723 ^ mixed + mix;
            } else if (branch == 1) {
                mix ^= mixed ^ mixed ^ ((seed | mixed) ^ mixed & 0x221);
            } else {
                // Byte reversal moves the low byte of bits to the top before the XOR with acc.
                acc = mix * acc - (acc ^ Integer.reverseBytes(bits));
            }
            int folded = Integer.bitCount(mixed) ^ mix;
            mix ^= acc * mix;
            // Multiplier 1.0..128.0 and divisor at least 1.0, as in the other scalers.
            out[idx] = values[idx] * (((folded ^ Integer.rotateLeft(acc, 5) ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces one chained long per element, for up to 32 elements: out[i] is the XOR of packed
     * words 0..i, each with a mix of acc, mix and state high and acc low.
     */
    public long[] longsFromIntsB(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 132111810;
        int mix = reverseBytes ^ 0x7dfddc2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 4; round++) {
                // Four rounds; highestOneBit(round) is 0, 1, 2, 2 for round 0..3.
                state += Integer.rotateRight(state, state & 0x1f) == mix ? state + acc
                        : (acc >> (seed & 0x1f)) + (Integer.highestOneBit(round) ^ mix);
            }
            acc = acc - (state << (mix & 0x1f) ^ (Integer.lowestOneBit(seed) ^ mix)) + state;
            state -= (mix + mix) * 555;
            // XOR chaining means out[i] ^ out[i - 1] is step i's packed word.
            chain ^= (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = chain;
        }
        return out;
    }

    /**
     * Derives one mixed int per value, for up to 32 values, and selection-sorts them ascending or,
     * with the flag, descending.
     */
    public int[] sortIntsC(int[] values, boolean descending) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 132112312;
        int mix = reverseBytes ^ 0x7dfdfb8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = acc ^ value;
            int folded = acc + ((mix + value) * 479 ^ mixed - acc);
            int round = 2;
            // Two rounds of mutual mixing between mixed and folded.
            do {
                mixed ^= folded + mixed;
                folded ^= mixed * mixed - Integer.rotateRight(mixed, mix & 0x1f);
            } while (--round > 0);
            acc = folded + mix;
            // Signed test against 21; negative words also take the first branch.
            if (((mixed | mix) ^ mixed & 0x255) <= 21) {
                int adjusted = acc - (mixed - mixed);
                acc = adjusted + (((value | mix) ^ mix & 0x11) - ((seed | adjusted) ^ adjusted & 0x1c7));
            } else {
                mixed -= (Integer.highestOneBit(seed) ^ mixed) - (acc ^ mix);
            }
            int tail = mixed - (acc + mixed) * 651;
            out[idx] = Integer.rotateLeft(acc, 4) ^ tail ^ mix;
        }
        // selection sort of the mixed values
        for (int i = 0; i < count; i++) {
            // best holds the index of the extreme remaining word; ties keep the earlier one.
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
     * Walks up to 16 by 16 cells, each row from its last capped column back, skipping null rows,
     * and packs a mixed word over acc.
     */
    public long foldMatrixC(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 132112546;
        int mix = reverseBytes ^ 0x7dfe0a2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = row[cols - 1 - c];
                    int mixed = state + (acc - seed - (state ^ mix));
                    // Arithmetic shift of acc by its own low five bits.
                    mix = (acc >> (acc & 0x1f)) + mix;
                    int folded = mixed - ((mix ^ value) + mix * mix);
                    state = folded ^ folded * value + acc * folded;
                    int round = 4;
                    do {
                        // Four rounds; value enters state through (mix | value) ^ (mix & 0x296).
                        state += (mix | value) ^ mix & 0x296;
                        acc -= mix ^ acc ^ (acc ^ acc);
                    } while (--round > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
