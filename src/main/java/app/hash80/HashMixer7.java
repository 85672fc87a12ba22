/*
 * Derives deterministic pseudo-random values from ints, longs, doubles, bytes, strings, string
 * maps and int matrices. Each input is pushed through a small set of per-call registers, usually
 * state, acc and mix, using shifts, rotations, bit and byte reversals, XORs and wrapping
 * multiplications. Every method starts those registers from the seed field and fixed constants and
 * writes no field, so apart from hashWithHasher, which also depends on HashMixer2, a given input
 * and seed always give the same result. Results take the form of 64-bit words packed from two
 * 32-bit registers, printable characters, text chunks, counting maps, buckets or sorted arrays of
 * derived values.
 */
package app.hash80;

import app.hash5.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines. Array inputs are capped at 32 elements
 * (16x16 for matrices) and string inputs at 64 characters.
 */
public final class HashMixer7 {
    public final long salt = 0x2026F14AL;
    /**
     * Every method reads this, both to start its registers and inside its mixing steps, and no
     * method here assigns it. Because it is public and mutable, changing it between calls changes
     * every later result.
     */
    public int seed = 0x00017813;

    /**
     * Seeds its registers with seed ^ count before count is clamped. As a result, counts 64 and
     * 100 give lists of the same length with different contents. Each entry runs three conditional
     * rounds that stir acc or mix, then two rounds that compare a rotated acc with state. The
     * entry's high word is built from acc, mix and state, and its low word is acc.
     */
    public List<Long> generateKeys(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverseBytes(state);
        int acc = 539423172;
        int mix = reversed ^ 0x2026F1C4;
        List<Long> out = new ArrayList<Long>();
        // Math.max maps a negative count to zero before Math.min caps it. So count = -5 gives an
        // empty list and count = 70 gives 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // rev runs from limit - 1 down to 0, so the first entry mixes in the largest position
            // and the last entry mixes in 0.
            int rev = limit - 1 - i;
            for (int round = 0; round < 3; round++) {
                // The comparison is signed, so a rotation that moves a set bit into bit 31 makes
                // the left side negative and sends the round to the acc update.
                if (Integer.rotateLeft(state, mix & 0x1f) < acc) {
                    acc ^= state * state + ((acc | rev) ^ acc & 0x1b6);
                } else {
                    mix += state * acc ^ seed * mix;
                }
            }
            Integer.rotateRight(state, acc & 0x1f);
            // shift reuses the low five bits of rev, so for limit 64 it cycles 31 down to 0 twice.
            // The state >>> shift term below then folds a different slice of state into mix on
            // each entry.
            int shift = rev & 0x1f;
            Integer.rotateRight(acc, shift);
            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                if (((rotated | seed) ^ rotated & 0x35d) == state) {
                    state -= seed * rotated;
                } else {
                    acc = Integer.rotateLeft(acc, state & 0x1f);
                }
            }
            mix = state >>> shift ^ rotated;
            // Shifts and & bind tighter than ^. The cast expression becomes the high 32 bits, and
            // acc & 0xffffffffL zero-extends acc into the low 32 bits. Without the mask, a
            // negative acc would sign-extend and flip every high bit. For example, a high word of
            // 1 and acc = -1 give 0x00000001FFFFFFFF.
            out.add((long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns one int per input element, and null gives an empty array. Each output is a
     * rotate-and-XOR of the three registers after they absorb that element. The registers carry
     * from element to element, so each output depends on the earlier elements as well as its own.
     */
    public int[] transformInts(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 539423905;
        int acc = reversed ^ 0x2026F4A1;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // values is only dereferenced when out has a nonzero length, which excludes a null
            // array here.
            int v = values[i];
            state -= acc * acc;
            // Doubling and scaling state wraps in int arithmetic, so the test is on the sign of
            // the wrapped product. A positive product subtracts acc, shifted by mix's low five
            // bits, from state; otherwise mix is rebuilt from acc.
            if ((state + state) * 347 >= 1) {
                state -= acc << (mix & 0x1f);
            } else {
                mix = ((mix | acc) ^ mix & 0x18a) + (acc - mix);
            }
            acc = ((state | mix) ^ state & 0xb8) - (Integer.reverse(state) ^ state) - (Integer.reverse(seed) ^ mix);
            mix -= state;
            // The rounds count 2, 1, 0. Each round either subtracts the element v from state by
            // way of mix - v, or folds acc's highest set bit into acc. So v can enter state up to
            // three times per element.
            for (int round = 2; round >= 0; round--) {
                if (((state | round) ^ state & 0x2d6) != 14) {
                    state += mix - v;
                } else {
                    acc ^= (Integer.highestOneBit(acc) ^ acc) + (Integer.highestOneBit(round) ^ mix);
                }
            }
            out[i] = Integer.rotateLeft(state, 7) ^ mix ^ acc;
        }
        return out;
    }

    /**
     * Processes up to the first 64 characters back to front: step i reads the character at len - 1
     * - i, so "abc" is handled as c, b, a. One output character is appended per step, so the
     * result has exactly as many characters as were processed. Null or empty input returns an
     * empty string.
     */
    public String obfuscateText(String raw) {
        String text = raw == null ? "" : raw;
        StringBuilder out = new StringBuilder();
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 539423334;
        int acc = bits ^ 0x2026F266;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int shifted = state - Integer.rotateRight(mix, mix & 0x1f);
            int tmp = shifted + (((mix | seed) ^ mix & 0x82) + (Integer.highestOneBit(seed) ^ acc));
            // The low two bits of (seed + acc) * 209 pick one of three updates. A value of 0
            // rotates acc into mix by the character's low five bits, 1 rewrites tmp, and 2 or 3
            // subtract a character-dependent amount from mix.
            int sel = (seed + acc) * 209 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix -= (mix ^ c) - (mix + tmp);
                } else {
                    tmp = Integer.rotateRight(acc, tmp & 0x1f) - (tmp & 0x23e ^ (tmp | mix));
                }
            } else {
                mix ^= Integer.rotateRight(acc, c & 0x1f);
            }
            mix += ((tmp | c) ^ tmp & 0x1e6) - (tmp + c);
            // When tmp * c differs from acc, mix is replaced by (acc + tmp) * 941 and acc is
            // rescaled by 405 after adding seed. Otherwise only tmp is recomputed from mix.
            if (tmp * c != acc) {
                mix = mix - mix + (acc + tmp) * 941;
                acc = (acc + seed) * 405;
            } else {
                tmp = (mix | mix) ^ mix & 0xa1;
            }
            state = tmp - (Integer.rotateRight(mix, mix & 0x1f) - ((c | mix) ^ mix & 0x3b4));
            // Masking to six bits and adding 32 keeps every output character in the printable
            // ASCII range 32 to 95. A masked value of 0 becomes a space, and 63 becomes '_'.
            out.append((char) (((Integer.rotateLeft(state, 24) ^ mix ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines two ints without loops. left, right and seed first meet in a three-way XOR, but
     * left also enters on its own, through b = c ^ left and bitCount(left). So the result can
     * change when the arguments are swapped.
     */
    public int combineInts(int left, int right) {
        int delta = right ^ left ^ seed;
        int bits = Integer.bitCount(delta);
        int b = bits ^ 0x2026F3D2;
        int c = (delta << (delta & 0x1f)) - bits;
        int d = 539423698 + (seed + b);
        int sel = (c ^ c) & 3;
        if (sel != 0) {
            if (sel != 1) {
                c -= Integer.reverseBytes(b) ^ c;
            } else {
                b += (b + left) * 893 ^ Integer.rotateRight(b, d & 0x1f);
            }
        } else {
            b = c ^ left;
        }
        int e = (d + b) * 113;
        // Precedence groups the last term as rotateLeft(d, 13) - b, which is then XORed with
        // bitCount(left), d, e and c.
        return Integer.bitCount(left) ^ d ^ e ^ c ^ Integer.rotateLeft(d, 13) - b;
    }

    /**
     * Places up to 32 elements into buckets keyed 0 to 9. Each bucket comes from a hash of the
     * registers after that element has been absorbed. The LinkedHashMap keeps buckets in the order
     * each was first used. Each list stores v ^ acc, the element XORed with the current acc,
     * rather than the raw element.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 539423066;
        int acc = reversed ^ 0x2026F15A;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int round = 0; round < 2; round++) {
                acc += Integer.rotateLeft(acc, seed & 0x1f);
                mix += (mix | state) ^ mix & 0x211;
            }
            int mixed = state ^ (acc - v ^ acc >>> (seed & 0x1f)) ^ (seed + mix) * 127;
            int folded = mixed - ((mixed >>> (mix & 0x1f)) + (mixed + acc));
            state = folded ^ (acc + mix) * 183 + (folded ^ v);
            // Clearing the sign bit before % 10 keeps the bucket in 0 to 9. For a mixed value of
            // -1 the masked value is 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(state, 19) + acc ^ mix) & 0x7fffffff) % 10;
            // Lists are created only when a bucket first receives an element. So only used buckets
            // appear as keys, and empty or null input gives an empty map.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ acc);
        }
        return out;
    }

    /**
     * Replaces each of up to 32 inputs with a derived int and returns those derived values sorted,
     * not the inputs; descending reverses the order. The first loop computes the values in input
     * order, carrying the registers across elements. The second loop insertion-sorts that same
     * array in place.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 539423781;
        int acc = reversed ^ 0x2026F425;
        int[] hashed = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < hashed.length; i++) {
            int v = values[i];
            if (((seed | mix) ^ mix & 0x76) <= acc) {
                int shift = acc & 0x1f;
                int rotated = state + Integer.rotateRight(state, shift);
                state = rotated + ((rotated >>> shift) + (Integer.bitCount(acc) ^ rotated));
            } else {
                mix += mix * state;
            }
            int tmp = mix + (mix - seed - (acc + acc) * 877);
            for (int round = 4; round > 0; round--) {
                if (acc - state < 13) {
                    acc -= acc - v ^ acc * v;
                } else {
                    tmp = (acc ^ round) - (tmp - acc);
                }
            }
            mix = tmp - (state ^ tmp ^ tmp << (tmp & 0x1f));
            state = mix * mix;
            hashed[i] = Integer.rotateLeft(state, 9) + acc ^ mix;
        }
        for (int i = 1; i < hashed.length; i++) {
            int value = hashed[i];
            int j = i - 1;
            // The strict comparison stops the shifting at an equal value, so ties keep their
            // relative order. For ascending [5, 3, 4], the pass at i = 1 shifts 5 right to give
            // [3, 5, 4], and the pass at i = 2 shifts 5 again to give [3, 4, 5].
            while (j >= 0 && (descending ? hashed[j] < value : hashed[j] > value)) {
                hashed[j + 1] = hashed[j];
                j--;
            }
            hashed[j + 1] = value;
        }
        return hashed;
    }

    /**
     * Uses the same clamping and seed ^ count seeding as generateKeys, but makes a single
     * straight-line update per entry. state absorbs mix squared and the countdown rev. acc is
     * rebuilt from state and the lowest set bit of the sum. mix becomes state plus
     * lowestOneBit(rev) ^ mix, and for the last entry rev is 0, whose lowest one bit is 0.
     */
    public List<Long> generateSequence(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverseBytes(state);
        int acc = 539424039;
        int mix = reversed ^ 0x2026F527;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int rev = limit - 1 - i;
            int sum = state + mix * mix;
            int mixed = (mix ^ mix) + (acc + mix);
            int low = Integer.lowestOneBit(sum) ^ mixed ^ mixed;
            state = sum + (sum - rev ^ low - rev);
            acc = (low ^ state + low) + (mix + state) * 863;
            mix -= mix - state - (Integer.lowestOneBit(rev) ^ mix);
            // Packed as in generateKeys, except that the high word here is (rotateLeft(acc, 8) +
            // mix) ^ state.
            out.add((long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string followed by a hex
     * suffix from 0 to 1f, taken from the registers after that element. So equal strings share a
     * count only when their suffixes also match. A null entry is counted under an empty base text
     * and contributes a hash of 0.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 539423573;
        int acc = reversed ^ 0x2026F355;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            int tmp = mix - (mix + seed) * 133;
            int sel = state - seed & 3;
            int n = 1;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= state >> (tmp & 0x1f);
                } else {
                    tmp ^= tmp - state;
                }
            } else {
                tmp = (seed + state) * 897;
            }
            // reverseBytes moves the low byte of the String hash into the top byte before it is
            // combined with acc and tmp.
            int mixed = tmp ^ (tmp ^ tmp) - (Integer.reverseBytes(hash) ^ acc);
            state += ((seed | mixed) ^ mixed & 0xe7) + Integer.rotateRight(mixed, state & 0x1f);
            mix = mixed ^ ((mixed | acc) ^ mixed & 0xf4) - (mixed ^ acc);
            // toHexString of a value masked to five bits gives one or two lowercase hex digits.
            // For example, " a " with a masked value of 26 becomes the key "a1a".
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(state, 6) + acc ^ mix) & 0x1f);
            Integer previous = out.get(key);
            // A repeated key increments its count. LinkedHashMap keeps the key at its first
            // position even though put is called on it again.
            if (previous != null) {
                n = 1 + previous.intValue();
            }
            out.put(key, n);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks in reading order. Every
     * character is appended before the cut test, so joining the returned chunks reproduces the
     * processed prefix exactly. A cut follows a character whenever bits 1 and 2 of
     * (rotateLeft(state, 21) - acc) ^ mix are both clear.
     */
    public List<String> splitChunks(String raw) {
        String text = raw == null ? "" : raw;
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 539423369;
        int acc = bits ^ 0x2026F289;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if ((mix ^ mix) == 0) {
                mix += acc + acc;
            } else {
                acc += Integer.bitCount(mix) ^ acc ^ (Integer.lowestOneBit(acc) ^ acc);
            }
            state = (state | acc) ^ acc & 0x1c3 ^ (mix ^ mix);
            // The product wraps on overflow, so its sign does not follow the sign of seed + state.
            // The branch either folds acc, mix and c into state, or folds reversed state and mix
            // into acc.
            if ((seed + state) * 677 < acc) {
                state = state - (Integer.bitCount(mix) ^ acc) + ((Integer.reverseBytes(acc) ^ acc) - (mix >> (c & 0x1f)));
            } else {
                acc += (Integer.reverseBytes(state) ^ mix) + (acc + mix) * 145;
            }
            mix ^= Integer.rotateRight(acc, c & 0x1f) - ((acc | acc) ^ acc & 0x7e);
            acc += seed ^ state;
            sb.append(c);
            if (((Integer.rotateLeft(state, 21) - acc ^ mix) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // This keeps the characters after the last cut. The length check prevents an empty chunk
        // when the final character itself triggered a cut.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of the packed 64-bit words derived
     * from elements 0 through i. So out[0] is the first word itself, and null input gives an empty
     * array.
     */
    public long[] cumulativeSums(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 539423689;
        int acc = reversed ^ 0x2026F3C9;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long sum = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            state = acc - v;
            acc ^= (mix + seed) * 33 - (seed + state);
            int mixed = (acc >>> (acc & 0x1f)) - (mix - seed);
            switch (state + state & 3) {
                case 0 -> mix = state * state;
                case 1 -> mixed = (mixed >> (seed & 0x1f)) - (state - mix);
                case 2 -> state ^= Integer.reverseBytes(state);
                case 3 -> mixed += (Integer.highestOneBit(seed) ^ mixed) + Integer.rotateLeft(mix, v & 0x1f);
                default -> mix = (mix & 0x32f ^ (mix | mix)) - ((mixed | mixed) ^ mixed & 0x307);
            }
            acc = mixed - ((state ^ mix) + (mixed ^ mixed));
            state += mix >> (v & 0x1f) ^ (state ^ state);
            mix = mix - (mix - seed ^ (Integer.reverse(acc) ^ acc)) - (acc ^ acc);
            // The packed word has state as its low half. Because it is added rather than XORed
            // into sum, carries out of the low half can spill into the high half.
            sum += (long) (Integer.rotateLeft(state, 24) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into one packed long, visiting them from the last of those
     * back to the first. Null or empty input skips the loop and returns the packing of the
     * starting registers.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 539423588;
        int acc = reversed ^ 0x2026F364;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            // Folds the long into 32 bits by XORing its two halves, as Long.hashCode does. For
            // example, 0x0000000100000002 gives 3.
            int k = (int) (v ^ v >>> 32);
            if ((mix ^ mix) <= state) {
                acc -= (seed + state) * 259;
                mix ^= acc ^ acc;
            } else {
                state -= (k + mix) * 483 + acc * state;
            }
            // shift is taken once from state and used both for the arithmetic shift into mix and
            // for the rotation of acc into state, so both steps depend on the same five bits.
            int shift = state & 0x1f;
            mix ^= (mix + mix) * 879 + (state >> shift);
            acc ^= ((seed | mix) ^ mix & 0xc8) + ((mix | state) ^ mix & 0x359);
            state ^= Integer.rotateLeft(acc, shift);
        }
        return (long) (Integer.rotateLeft(state, 14) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte, up to 32. acc starts from key ^ seed. A switch on the low
     * two bits of a mixed value chooses which register absorbs each step, and each output byte is
     * the low eight bits of a register combination.
     */
    public byte[] transformBytes(byte[] values, int key) {
        int acc = key ^ seed;
        Integer.reverse(acc);
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];
        int state = 539423680;
        for (int i = 0; i < out.length; i++) {
            byte v = values[i];
            int high = Integer.highestOneBit(seed) ^ state;
            int tmp = high - (acc + seed);
            acc = (tmp | seed) ^ tmp & 0x39c;
            if (acc - seed != state) {
                tmp -= (seed | acc) ^ acc & 0x228;
            } else {
                acc ^= (tmp >> (tmp & 0x1f)) - (state + tmp);
            }
            int mixed = tmp ^ acc + seed;
            switch (((mixed | mixed) ^ mixed & 0x329) & 3) {
                // v is sign-extended when widened, so a negative byte such as (byte) 0x80 ORs in
                // -128, setting every bit from 7 upward.
                case 0 -> state = (acc | v) ^ acc & 0x14b;
                case 1 -> mixed += acc ^ acc;
                case 2 -> acc += (mixed | seed) ^ mixed & 0x270;
                case 3 -> mixed -= state + mixed;
                default -> state += Integer.lowestOneBit(acc) ^ acc;
            }
            // The (byte) cast keeps only the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(state, 24) ^ acc ^ mixed);
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs, in order, into one packed long. Each element is folded to
     * 32 bits as k and multiplied with mix into tmp, and three inner rounds then rebuild state
     * from tmp.
     */
    public long hashLongs(long[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 539423491;
        int acc = reversed ^ 0x2026F303;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int k = (int) (v ^ v >>> 32);
            int shift = state & 0x1f;
            mix += (state >> shift) + (acc + acc);
            int tmp = acc ^ (Integer.rotateLeft(acc, shift) ^ mix * k);
            for (int round = 2; round >= 0; round--) {
                int mixed = state - ((tmp + state) * 343 ^ (Integer.lowestOneBit(tmp) ^ mix));
                // The rounds count 2, 1, 0, and reverseBytes(round) places the round number in the
                // top byte. So round 2 contributes bit 25, round 1 contributes bit 24, and round 0
                // contributes nothing.
                state = mixed - (Integer.reverseBytes(round) ^ mixed ^ (Integer.reverseBytes(tmp) ^ mixed));
            }
            acc = tmp ^ Integer.rotateLeft(tmp, state & 0x1f) + (Integer.reverse(seed) ^ mix);
            state = state + (state >> (acc & 0x1f)) + (((mix | mix) ^ mix & 0x24c) - Integer.rotateRight(acc, k & 0x1f));
        }
        // Packed with state as the low half. An empty array returns the packing of the starting
        // registers.
        return (long) (Integer.rotateLeft(state, 13) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scrambles one int through a fixed sequence of additions, a byte reversal and a final
     * rotation, with no loops or branches. value enters through seed ^ value and directly in three
     * later terms.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int acc = Integer.reverseBytes(state) ^ 0x2026F3AB;
        int sum = state + (state + acc + (acc ^ value));
        int mixed = 539423659 + (sum + value);
        // Precedence groups this as rotateLeft(mixed, 29) ^ (sum + value + mixed) ^ (acc - acc *
        // 539423659).
        return Integer.rotateLeft(mixed, 29) ^ sum + (value + mixed) ^ acc - acc * 539423659;
    }

    /**
     * Follows the same chunking rules as splitChunks, reading forward but returning an array.
     * Every character lands in exactly one non-empty chunk, and null or empty input gives an empty
     * array. A cut follows a character when the low two bits of (rotateLeft(state, 27) - acc) ^
     * mix are zero.
     */
    public String[] splitWords(String raw) {
        String text = raw == null ? "" : raw;
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 539423621;
        int acc = bits ^ 0x2026F385;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // parts is rebuilt for every character from the current registers and the character.
            // All four values are XORed into mix before tmp is built.
            int[] parts = new int[4];
            char c = text.charAt(i);
            parts[0] = (mix | state) ^ mix & 0x196;
            parts[1] = state - c;
            parts[2] = (acc | seed) ^ acc & 0x64;
            parts[3] = seed * acc;
            for (int k = 0; k < 4; k++) {
                mix ^= parts[k] ^ state;
            }
            int tmp = mix ^ acc * acc + ((acc | c) ^ acc & 0x2c);
            state ^= Integer.lowestOneBit(seed) ^ tmp;
            acc ^= (seed + state) * 987 + (acc + tmp) * 281;
            mix = Integer.rotateLeft(tmp, tmp & 0x1f) + Integer.rotateRight(state, acc & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(state, 27) - acc ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two ints. delta = right ^ left ^ seed is byte-reversed, XORed with a constant and
     * rotated by its own low five bits to form state. A sign test on the wrapped tmp + mixed then
     * decides whether delta is rotated and reduced or tmp is rewritten.
     */
    public int combinePair(int left, int right) {
        int delta = right ^ left ^ seed;
        int state = Integer.rotateLeft(Integer.reverseBytes(delta) ^ 0x2026F3D9, delta & 31);
        int sum = delta + state;
        int acc = (left | delta) ^ delta & 0x205 ^ sum * 883 ^ 0x2026F3D9;
        for (int i = 1; i >= 0; i--) {
            acc = state * i ^ sum;
        }
        int mixed = acc ^ ((acc | seed) ^ acc & 0x76) - (acc - seed) ^ (Integer.reverseBytes(state) ^ state);
        int tmp = state - ((delta ^ seed) + (mixed - mixed));
        // tmp + mixed wraps, so the branch follows the sign of the wrapped sum rather than the
        // separate signs of tmp and mixed.
        if (tmp + mixed > 0) {
            delta -= Integer.rotateLeft(delta, tmp & 0x1f) + (tmp - mixed);
        } else {
            tmp -= (seed | tmp) ^ tmp & 0x38a;
        }
        return Integer.rotateLeft(mixed, 24) ^ delta ^ tmp;
    }

    /**
     * Chunks the first 64 characters back to front, so for "abcd" the joined chunks read "dcba". A
     * cut follows a character when bit 2 of (rotateLeft(state, 28) + acc) ^ mix is clear. acc is
     * reset on every step to tmp ^ c, which ties the cut test to the current character.
     */
    public List<String> chunkText(String raw) {
        String text = raw == null ? "" : raw;
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 539423501;
        int acc = reversed ^ 0x2026F30D;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            char c = text.charAt(len - 1 - i);
            int shifted = acc - (mix << (c & 0x1f) ^ mix + mix);
            int mixed = shifted ^ (state - shifted ^ mix + state);
            int shift = mix & 0x1f;
            parts[0] = mix << shift;
            parts[1] = mixed >> shift;
            parts[2] = mix - mix;
            parts[3] = state * mixed;
            for (int k = 0; k < 4; k++) {
                mix = Integer.rotateLeft(state, parts[k] & 0x1f);
            }
            int tmp = mixed - (mix - mixed - ((mixed | mixed) ^ mixed & 0x6f));
            mix ^= (mix + mix) * 223 ^ tmp >> (tmp & 0x1f);
            // The rounds count 3, 2, 1. When state + tmp equals mix, state is right-shifted by
            // seed's low five bits. Otherwise tmp absorbs state * tmp plus mix and the round
            // number.
            for (int round = 3; round > 0; round--) {
                if (state + tmp == mix) {
                    state ^= state >>> (seed & 0x1f);
                } else {
                    tmp ^= state * tmp + (mix + round);
                }
            }
            acc = tmp ^ c;
            sb.append(c);
            if (((Integer.rotateLeft(state, 28) + acc ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    public String foldText(String raw) {
        String text = raw == null ? "" : raw;
        StringBuilder out = new StringBuilder();
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 539423114;
        int acc = reversed ^ 0x2026F18A;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            acc ^= Integer.reverseBytes(seed) ^ mix;
            state += Integer.rotateRight(mix, c & 0x1f);
            mix = (mix ^ (mix ^ mix)) - Integer.rotateRight(state, acc & 0x1f);
            Integer.rotateRight(state, state & 0x1f);
            // Each of the three passes subtracts (acc ^ mix) - rotateLeft(mix, mix & 0x1f) from
            // acc while mix stays fixed.
            for (int k = 0; k < 3; k++) {
                acc -= (acc ^ mix) - Integer.rotateLeft(mix, mix & 0x1f);
            }
            switch (state + seed & 3) {
                case 0 -> mix += c * state;
                case 1 -> state ^= (acc + state) * 541 ^ ((mix | mix) ^ mix & 0x2c1);
                case 2 -> {
                    state |= mix;
                    state ^= mix & 0x2fa;
                }
                case 3 -> acc ^= seed + acc;
                default -> acc ^= c + acc ^ seed * mix;
            }
            out.append((char) (((Integer.rotateLeft(state, 25) - acc ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Uses the same key scheme as countTokens, trimmed text plus a hex suffix from 0 to 1f, with a
     * shorter update. acc is recomputed from mix, mix becomes acc - state, and state becomes mix
     * minus the String hash. The hash therefore reaches the suffix through state, and the next
     * element through mix.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 539423461;
        int acc = reversed ^ 0x2026F2E5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            for (int round = 0; round < 3; round++) {
                int diff = acc - acc;
                acc = diff ^ (mix + diff) * 397;
            }
            mix = acc - state;
            state = mix - hash;
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(state, 15) + acc ^ mix) & 0x1f);
            Integer previous = out.get(key);
            int n = 1;
            if (previous != null) {
                n = 1 + previous.intValue();
            }
            out.put(key, n);
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived word, rotateLeft(acc, 14) ^
     * state ^ mix after that element, equals needle; it returns -1 if there is none. Elements are
     * never compared with needle directly, and needle also seeds state through seed ^ needle.
     */
    public int lastIndexOf(int[] values, int needle) {
        int state = seed ^ needle;
        int bits = Integer.bitCount(state);
        int acc = 539423702;
        int mix = bits ^ 0x2026F3D6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int tmp = state + (mix - acc - (values[i] ^ mix));
            acc ^= (seed + acc) * 365 ^ (Integer.lowestOneBit(acc) ^ acc);
            state = tmp + ((mix | tmp) ^ mix & 0x380);
            if (acc << (mix & 0x1f) <= acc) {
                mix = acc + acc;
            } else {
                mix -= state >>> (acc & 0x1f);
            }
            if ((Integer.rotateLeft(acc, 14) ^ state ^ mix) == needle) {
                // found is overwritten on every match, so a later match replaces an earlier one.
                found = i;
            }
        }
        return found;
    }

    /**
     * Generates min(64, max(0, count)) packed longs. v counts down from limit - 1 to 0, and four
     * rounds fold state and v into acc. A switch on the low two bits of a mixed value then adjusts
     * state or mixed before acc absorbs v ^ state.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        Integer.reverseBytes(state);
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        int acc = 539423222;
        for (int i = 0; i < limit; i++) {
            int v = limit - 1 - i;
            state ^= seed * acc ^ (Integer.reverseBytes(state) ^ acc);
            for (int round = 0; round < 4; round++) {
                acc += (state + v) * 23 - (state ^ seed);
            }
            // Precedence makes this (state >> (v & 0x1f)) ^ (acc - v). The arithmetic shift copies
            // state's sign bit into the vacated high bits.
            int mixed = state >> (v & 0x1f) ^ acc - v;
            switch (((mixed | state) ^ mixed & 0x6f) & 3) {
                case 0 -> state -= (acc + v) * 523;
                case 1 -> mixed += (state | seed) ^ state & 0x20e;
                case 2 -> state -= (mixed + mixed) * 9;
                default -> state = Integer.rotateRight(acc, state & 0x1f);
            }
            acc ^= v ^ state;
            out.add((long) (Integer.rotateLeft(acc, 22) + mixed ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes value in two stages. A new HashMixer2 is created on every call, and its mixKey result
     * is XORed with seed to start state. A branch then picks one of three acc or state updates
     * before the result is assembled. The mixKey result is also added into the final expression,
     * so it enters twice.
     */
    public int hashWithHasher(int value) {
        int hashed = new HashMixer2().mixKey(value);
        int state = seed ^ hashed;
        int bits = Integer.bitCount(state);
        int acc = 539423385;
        int mix = bits ^ 0x2026F299;
        // Rotating right by 25 brings bits 25 and 26 of state down to the bottom, so those two
        // bits choose the branch.
        int sel = Integer.rotateRight(state, 25) & 3;
        if (sel != 0) {
            if (sel != 1) {
                acc = 539423385 - (Integer.rotateRight(539423385, state & 0x1f) ^ state * state);
            } else {
                acc = (seed + 539423385) * 787 - (mix + 539423385) * 843;
            }
        } else {
            state -= (Integer.bitCount(mix) ^ mix) + (mix & 0x10c ^ (seed | mix));
        }
        int mixed = state ^ acc;
        int tmp = mixed - (state + seed) * 367;
        int folded = acc + ((tmp | tmp) ^ tmp & 0xec);
        // The scaled hashed term is summed with the rotated folded value first, and state is XORed
        // in last.
        return Integer.rotateLeft(folded, 25) + (((tmp & 0x13f ^ (seed | tmp)) + hashed) * 461 - (folded - folded)) ^ state;
    }

    /**
     * Chunks forward into an array. A cut follows a character whenever bit 0 of (rotateLeft(state,
     * 3) - acc) ^ mix is clear, and null or empty input gives an empty array.
     */
    public String[] splitTokens(String raw) {
        String text = raw == null ? "" : raw;
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 539423229;
        int acc = reversed ^ 0x2026F1FD;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int tmp = mix ^ seed + acc;
            int square = state * state;
            Integer.reverseBytes(tmp);
            for (int k = 0; k < 3; k++) {
                tmp -= (seed | acc) ^ acc & 0xa5 ^ square;
            }
            int shift = tmp & 0x1f;
            int next;
            // Compares tmp with its own arithmetic right shift, so the first branch runs exactly
            // when tmp is positive and shift is nonzero. For tmp = 8 the shift is 8, and 0 < 8
            // takes the first branch. For tmp = 32 the shift is 0, and 32 < 32 takes the second. A
            // negative tmp always takes the second branch, since shifting it never makes it
            // smaller.
            if (tmp >> shift < tmp) {
                tmp ^= ((state | c) ^ state & 0x19e) + state * tmp;
                next = acc - ((seed | acc) ^ acc & 0x219);
            } else {
                next = (acc >> (seed & 0x1f)) + (tmp >>> shift);
            }
            mix = tmp - ((state | state) ^ state & 0x14);
            acc = next ^ ((seed | mix) ^ mix & 0xe8 ^ (Integer.reverse(state) ^ next));
            state -= Integer.highestOneBit(mix) ^ state;
            sb.append(c);
            if (((Integer.rotateLeft(state, 3) - acc ^ mix) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Generates min(64, max(0, count)) packed longs. After the selector step, state is shifted
     * left by its own low five bits, and mix and acc are both recomputed from that state. So each
     * entry's three output registers follow from state.
     */
    public List<Long> generateHashes(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 539423866;
        int mix = bits ^ 0x2026F47A;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int v = limit - 1 - i;
            int tmp = acc ^ state - mix + (Integer.reverseBytes(v) ^ mix);
            for (int round = 1; round >= 0; round--) {
                if (tmp - tmp < round) {
                    mix -= ((state | state) ^ state & 0xa) - mix * mix;
                } else {
                    tmp = (tmp + mix) * 995 ^ Integer.rotateLeft(mix, seed & 0x1f);
                }
            }
            int sel = tmp >>> (mix & 0x1f) & 3;
            if (sel != 0 && sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        state ^= mix - v ^ mix + v;
                    }
                } else {
                    state += tmp * tmp;
                }
            }
            // Shifting by state's own low five bits can push most set bits out. For example,
            // 0x80000001 shifts by 1 and becomes 2.
            state <<= state & 0x1f;
            mix = state - seed;
            acc = Integer.highestOneBit(seed) ^ state;
            out.add((long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a derived factor: values[i] * m / (|acc| + 1), where m is
     * a masked integer from 1 to 128. Both m and the divisor are positive, so every input keeps
     * its sign and zero stays zero. Infinities stay infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 539423186;
        int acc = bits ^ 0x2026F1D2;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(values[i]);
            acc ^= (state + acc) * 285;
            state -= state - acc + (Integer.reverse(state) ^ acc);
            int tmp = mix + ((Integer.bitCount(mix) ^ acc) + Integer.rotateRight(acc, acc & 0x1f));
            for (int round = 3; round >= 0; round--) {
                if (((tmp | round) ^ tmp & 0x2d) > state) {
                    tmp -= (tmp | state) ^ tmp & 0x1e9;
                } else {
                    state = acc ^ acc;
                }
            }
            mix = tmp ^ ((state | acc) ^ state & 0x25e) - ((state | state) ^ state & 0x321);
            // acc is widened to double before Math.abs, so acc = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative int, and the divisor stays at least 1. With
            // values[i] = 2.0, masked bits equal to 3 and acc = -7, the result is 2.0 * 4.0 / 8.0
            // = 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(state, 30) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters back to front, like chunkText. A cut follows a character
     * whenever bit 1 of (rotateLeft(state, 9) + acc) ^ mix is clear. Each character is first
     * multiplied into state through mix * c. Four rounds then rescale mix and pull acc and the
     * round number into state.
     */
    public List<String> splitSegments(String raw) {
        String text = raw == null ? "" : raw;
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 539423437;
        int acc = reversed ^ 0x2026F2CD;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            acc -= ((mix | c) ^ mix & 0x36d) - acc * state;
            mix += acc + state;
            state ^= ((state | c) ^ state & 0xe6) + mix * c;
            for (int round = 3; round >= 0; round--) {
                mix = (mix + acc) * 837 - (state + acc);
                state -= (acc >> (seed & 0x1f)) - (state - round);
            }
            sb.append(c);
            if (((Integer.rotateLeft(state, 9) + acc ^ mix) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns prefix XORs: out[i] is the XOR of the packed words of elements 0 through i. So
     * element i's own word can be recovered as out[i] ^ out[i - 1], and out[0] is the first word
     * itself.
     */
    public long[] prefixHashes(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 539423659;
        int acc = reversed ^ 0x2026F3AB;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long prefix = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int shift = state & 0x1f;
            mix += state - v + Integer.rotateLeft(acc, shift);
            acc = acc ^ (state ^ v) + (v + mix) * 429 ^ Integer.rotateLeft(state, shift);
            int tmp = state ^ (Integer.reverseBytes(state) ^ state);
            state = tmp ^ (tmp ^ acc);
            if (state + state != 12) {
                state ^= Integer.reverseBytes(state) ^ acc;
            } else {
                acc = Integer.rotateRight(acc, 0);
            }
            prefix ^= (long) (Integer.rotateLeft(state, 26) + acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = prefix;
        }
        return out;
    }

    /**
     * Turns each of up to 32 inputs into a derived int and insertion-sorts those ints, so the
     * result does not contain the inputs. The order is ascending unless descending is true, and
     * ties keep their relative order because the comparison is strict.
     */
    public int[] sortedCopy(int[] values, boolean descending) {
        int mix = seed;
        Integer.bitCount(mix);
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        int acc = 539423757;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            mix += (acc + seed) * 499;
            int sum = mix + acc + ((mix | acc) ^ mix & 0x18e);
            acc += sum - v;
            int mixed = sum + ((acc + acc) * 429 + ((sum | sum) ^ sum & 0x14e));
            int tmp;
            // The branch tests whether the element equals mix + seed, so one specific element
            // value at each position switches which formula builds tmp.
            if (mix + seed == v) {
                int diff = mixed - (mix + acc) * 323;
                tmp = diff - seed * diff;
            } else {
                tmp = mixed + (seed + mixed) * 273;
            }
            int folded = tmp - (mix - tmp);
            out[i] = Integer.rotateLeft(acc, 26) - folded ^ mix;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters back to front. A cut follows a character when bit 2 of
     * (rotateLeft(state, 23) - acc) ^ mix is clear.
     */
    public List<String> tokenizeWords(String raw) {
        String text = raw == null ? "" : raw;
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 539423609;
        int acc = reversed ^ 0x2026F379;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int diff = mix - (state ^ state) - (acc ^ c);
            int tmp = diff + (Integer.highestOneBit(diff) ^ diff ^ (diff + c) * 275) - (state - state);
            acc -= Integer.rotateRight(acc, acc & 0x1f) - (Integer.reverseBytes(acc) ^ tmp);
            for (int round = 4; round > 0; round--) {
                // Four rounds either rebuild state from acc, tmp and c, or set acc to state ^
                // round when rotating state by tmp's low five bits gives exactly 21.
                if (Integer.rotateLeft(state, tmp & 0x1f) != 21) {
                    state = state & 0x1ff ^ (state | acc) ^ ((tmp | c) ^ tmp & 0x33);
                } else {
                    acc = state ^ round;
                }
            }
            mix = tmp + Integer.rotateLeft(state, acc & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(state, 23) - acc ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Copies a string map into a new LinkedHashMap in the input's own entry order. Each key is
     * rewritten as prefix + key + an unsigned hex suffix from registers that carry across entries,
     * so the same key at a different position gets a different suffix. Values are copied as text.
     * A null map returns an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int mix = seed;
        Integer.reverseBytes(mix);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        int state = 539423498;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below always has a
            // string to work on; values are converted the same way.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int square = state * state - Integer.rotateRight(mix, seed & 0x1f);
            int tmp = square + (hash ^ square);
            state -= (state + state) * 343 + (seed + state) * 621;
            tmp -= (Integer.reverse(0) ^ state) + (mix >>> (state & 0x1f));
            mix ^= Integer.lowestOneBit(state) ^ mix ^ Integer.rotateRight(state, seed & 0x1f);
            state -= state << (mix & 0x1f) ^ (tmp ^ tmp);
            // toHexString prints the int as unsigned hex without leading zeros, giving 1 to 8
            // lowercase digits; for example, -1 becomes "ffffffff". If a later rewritten key
            // equals an earlier one, put replaces the earlier value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(state, 18) - tmp ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int in a fixed number of steps. Two conditional rounds add seed + acc into state
     * unless mix ^ state equals acc. Three rounds then fold value into state and acc. A rotation
     * of acc by state's low five bits then starts the final combination.
     */
    public int mixValue(int value) {
        int state = seed ^ value;
        int bits = Integer.bitCount(state);
        int acc = 539423457;
        int mix = bits ^ 0x2026F2E1;
        for (int i = 0; i < 2; i++) {
            if ((mix ^ state) == acc) {
                acc = state + state;
            } else {
                state += seed + acc;
            }
        }
        for (int i = 0; i < 3; i++) {
            // state -= state + value leaves state equal to -value. So each of the three passes
            // adds value + seed to acc, and acc grows by 3 * (value + seed) in wrapping
            // arithmetic.
            state -= state + value;
            acc -= state - seed;
        }
        int rotated = Integer.rotateRight(acc, state & 0x1f);
        int tmp = rotated + ((rotated ^ mix) - (Integer.bitCount(acc) ^ rotated));
        int sum = acc + (mix ^ value);
        return tmp ^ (sum ^ sum) ^ Integer.rotateLeft(sum, 10) + (mix ^ (mix << (sum & 0x1f)) + (value ^ tmp));
    }

    /**
     * Derives one int per input, up to 32, then selection-sorts the derived values in place. Each
     * pass finds the smallest remaining value, or the largest if descending, and swaps it into
     * position i.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 539423264;
        int acc = reversed ^ 0x2026F220;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            acc -= acc << (v & 0x1f) ^ (Integer.reverse(v) ^ state);
            int tmp = mix ^ (acc - v ^ ((mix | mix) ^ mix & 0x3ce));
            acc = (state << (acc & 0x1f)) + Integer.rotateRight(tmp, state & 0x1f);
            state = (state >>> (seed & 0x1f)) - (state + seed) * 171;
            state -= (tmp | seed) ^ tmp & 0x23a;
            mix = tmp ^ (tmp >>> (seed & 0x1f)) - (state - v);
            out[i] = Integer.rotateLeft(state, 10) ^ mix ^ acc;
        }
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the earliest of equal candidates as best. For
                // ascending [4, 1, 3], pass 0 swaps 1 forward to give [1, 4, 3], and pass 1 swaps
                // 3 forward to give [1, 3, 4].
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
     * Generates min(64, max(0, count)) packed longs, driven by the loop index i rather than a
     * countdown. bitCount(i) enters tmp, and selector case 0 sets acc to mix ^ i.
     */
    public List<Long> generateMixes(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverse(state);
        int acc = 539423292;
        int mix = reversed ^ 0x2026F23C;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int shift = acc & 0x1f;
            state = (state >> shift) + ((acc | mix) ^ acc & 0x4c);
            int tmp = mix + (Integer.rotateLeft(mix, seed & 0x1f) + (Integer.bitCount(i) ^ state));
            mix = tmp - ((state << (tmp & 0x1f)) - state * state);
            // highestOneBit(state) ^ state clears state's top set bit. So for any state with a set
            // bit at position 2 or above, the selector is simply state & 3.
            int sel = (Integer.highestOneBit(state) ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state += (mix >>> shift) + ((acc | acc) ^ acc & 0x139);
                } else {
                    acc ^= mix + state + (seed + mix) * 809;
                }
            } else {
                acc = mix ^ i;
            }
            acc = acc + mix ^ (mix + state) * 579;
            out.add((long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns 11 counters built from the first 64 characters, read back to front. Each character
     * adds a weight of (acc & 3) + 1, between 1 and 4, to one counter. So the counters sum to
     * between the number of characters processed and four times that number. Null or empty input
     * returns eleven zeros.
     */
    public int[] histogram(String raw) {
        String text = raw == null ? "" : raw;
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 539423348;
        int acc = reversed ^ 0x2026F274;
        int[] buckets = new int[11];
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            mix += state - seed ^ mix >>> (state & 0x1f);
            int shifted = acc + (mix << (acc & 0x1f));
            int tmp = state ^ shifted * state;
            state = tmp + (Integer.bitCount(c) ^ tmp ^ mix >> (tmp & 0x1f));
            acc = shifted - (Integer.rotateRight(mix, seed & 0x1f) + (shifted << (state & 0x1f)));
            for (int round = 0; round < 4; round++) {
                if (state * mix >= 20) {
                    state = state * acc ^ acc << (seed & 0x1f);
                } else {
                    acc = Integer.rotateRight(acc, seed & 0x1f);
                }
            }
            // Masking with 0x7fffffff before % 11 keeps the index in 0 to 10. A mixed value of -1
            // lands in counter 2147483647 % 11 = 1.
            buckets[((Integer.rotateLeft(state, 9) + acc ^ mix) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one byte per input byte, up to 32, starting state from key ^ seed. Each byte enters
     * three ways: through its sign-extended int value, through Integer.reverse(v) into state, and
     * through v & 0x1f as a rotation distance. mix goes through two and then four update rounds
     * before the output byte is formed.
     */
    public byte[] xorBytes(byte[] values, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 539423221;
        int mix = reversed ^ 0x2026F1F5;
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = values[i];
            int diff = state - ((acc | acc) ^ acc & 0x41 ^ mix - v);
            int tmp = diff ^ ((diff | v) ^ diff & 0x30b ^ Integer.rotateLeft(diff, seed & 0x1f));
            int shift = v & 0x1f;
            int folded = acc - (mix >>> shift);
            for (int k = 0; k < 2; k++) {
                folded -= folded ^ v;
                mix += seed ^ mix;
            }
            for (int round = 0; round < 4; round++) {
                mix = (mix ^ folded * tmp - (tmp - seed)) + (tmp + tmp ^ folded >> (tmp & 0x1f));
            }
            state = tmp + (Integer.reverse(v) ^ mix ^ Integer.rotateLeft(mix, shift));
            int foldedShift = folded & 0x1f;
            acc = folded - (Integer.rotateLeft(mix, foldedShift) + (folded << foldedShift));
            // Rotating left by 31 is the same as rotating right by one bit. The (byte) cast keeps
            // the low eight bits of (rotateLeft(acc, 31) - mix) ^ state.
            out[i] = (byte) (Integer.rotateLeft(acc, 31) - mix ^ state);
        }
        return out;
    }

    /**
     * Returns running XORs like prefixHashes, so out[i] ^ out[i - 1] isolates element i's packed
     * word. For each element, a selector chooses whether acc is rebuilt from tmp, tmp is rotated
     * into acc, or mix is folded into tmp.
     */
    public long[] cumulativeHashes(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 539423621;
        int acc = reversed ^ 0x2026F385;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long hash = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            int tmp = state + Integer.rotateRight(acc, shift);
            // The low two bits of reverseBytes(v) are bits 24 and 25 of v, so the element's top
            // byte, XORed with acc, steers the choice.
            int sel = (Integer.reverseBytes(v) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc = tmp ^ Integer.reverseBytes(tmp);
                } else {
                    acc = Integer.rotateLeft(tmp, seed & 0x1f);
                }
            } else {
                tmp ^= (mix << (acc & 0x1f)) + mix * acc;
            }
            int diff = tmp - v;
            mix = diff ^ diff >> shift;
            state = tmp - (acc ^ acc);
            acc = (acc >> (seed & 0x1f)) - (acc ^ Integer.lowestOneBit(v));
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc -= acc >> (state & 0x1f);
            }
            hash ^= (long) (Integer.rotateLeft(state, 17) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = hash;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into one packed long, last to first. Each element is folded
     * to 32 bits as k, which reaches acc through (acc + k) * 653 and Integer.reverse(k). k also
     * decides, via (mix + k) * 635 compared with acc, whether acc is rebuilt from mix or state
     * absorbs acc shifted by k's low five bits.
     */
    public long reduceLongs(long[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 539423521;
        int acc = reversed ^ 0x2026F321;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            int k = (int) (v ^ v >>> 32);
            state = mix * acc ^ state;
            for (int round = 0; round < 2; round++) {
                mix ^= (Integer.reverse(k) ^ state) + (acc ^ acc);
                acc = mix - seed;
            }
            int tmp = acc - ((acc + k) * 653 ^ state - k) + (Integer.reverse(k) ^ state);
            acc = tmp - (Integer.highestOneBit(tmp) ^ state);
            if ((mix + k) * 635 > acc) {
                acc = mix * mix - (mix >> (acc & 0x1f)) + mix * seed;
            } else {
                state -= acc - seed + (acc << (k & 0x1f));
            }
            mix = state + acc;
        }
        return (long) (Integer.rotateLeft(state, 3) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns each into one packed long. Rows are walked top to
     * bottom, and each row's columns right to left. A null row is skipped without touching the
     * registers, and each row's own length bounds its column count, so rows may differ in length.
     * A null matrix returns the packing of the starting registers.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 539423628;
        int acc = reversed ^ 0x2026F38C;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] row = matrix[y];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int x = 0; x < cols; x++) {
                    int v = row[cols - 1 - x];
                    mix ^= Integer.rotateLeft(acc, seed & 0x1f);
                    int tmp = acc - (acc >> (seed & 0x1f) ^ (acc + acc) * 719);
                    if ((tmp ^ state) == 10) {
                        tmp ^= state >>> (tmp & 0x1f);
                    } else {
                        mix ^= mix + mix;
                    }
                    int sum = state + (tmp - state);
                    acc = tmp ^ tmp + mix;
                    state = seed + sum + (sum ^ Integer.bitCount(acc));
                    // The selector is (acc - v) & 3, so the element's low two bits, together with
                    // acc's, pick which register update runs.
                    switch (acc - v & 3) {
                        case 0 -> mix ^= (state + acc) * 245;
                        case 1 -> acc -= state >>> (acc & 0x1f);
                        case 2 -> state -= state >>> (mix & 0x1f);
                        case 3 -> acc -= (acc << (seed & 0x1f)) - (state - state);
                        default -> acc = mix - v;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 26) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Chunks the first 64 characters back to front and returns an array. A cut follows a character
     * when bit 2 of rotateLeft(state, 18) ^ mix ^ acc is clear. The text is not searched for line
     * breaks; cuts come only from this register test.
     */
    public String[] splitLines(String raw) {
        String text = raw == null ? "" : raw;
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 539423423;
        int acc = reversed ^ 0x2026F2BF;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int tmp = state + (acc - state + ((acc | state) ^ acc & 0x3b8)) - Integer.rotateLeft(mix, acc & 0x1f);
            mix += tmp - seed - (tmp - mix);
            state = tmp - ((mix | c) ^ mix & 0x84);
            for (int k = 0; k < 4; k++) {
                int step;
                // acc is arithmetically shifted by k, which runs 0 to 3, and compared with k. On
                // the else path, mix is XORed with acc before step is formed, so mix changes twice
                // in that pass.
                if (acc >> (k & 0x1f) > k) {
                    step = state * mix;
                } else {
                    mix ^= acc;
                    step = Integer.highestOneBit(seed) ^ state;
                }
                mix ^= step;
            }
            sb.append(c);
            if (((Integer.rotateLeft(state, 18) ^ mix ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Has the same contract as lastIndexOf, with its own register updates. It returns the last
     * index whose derived word, (rotateLeft(acc, 16) + mix) ^ state, equals needle, or -1 if none.
     * Elements are never compared with needle directly.
     */
    public int indexOfValue(int[] values, int needle) {
        int state = seed ^ needle;
        int bits = Integer.bitCount(state);
        int acc = 539423416;
        int mix = bits ^ 0x2026F2B8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int diff = acc - (acc ^ v);
            acc = diff - ((state + v) * 931 ^ ((seed | diff) ^ diff & 0x3a1));
            state = acc + mix;
            for (int round = 0; round < 3; round++) {
                if ((acc ^ mix) == 31) {
                    state ^= Integer.lowestOneBit(state) ^ state ^ acc + acc;
                } else {
                    acc ^= Integer.lowestOneBit(state) ^ acc;
                }
            }
            if ((Integer.rotateLeft(acc, 16) + mix ^ state) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Transforms up to 32 bytes, starting state from key ^ seed. Each byte b enters tmp, acc
     * through (mix + b) * 327, mix through a rotation by b & 0x1f, and state on one branch. Four
     * rounds then either set acc to seed, when acc ^ k is at most 2, or subtract seed + mix from
     * state.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 539424007;
        int mix = reversed ^ 0x2026F507;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = input[i];
            // Integer.reverse works on the sign-extended byte, so b = 1 contributes 0x80000000 and
            // b = -1 contributes -1.
            int tmp = (state ^ acc) + (Integer.reverse(b) ^ acc);
            acc = Integer.reverse(acc) ^ mix ^ (mix + b) * 327;
            state = tmp ^ (seed + mix ^ Integer.rotateRight(tmp, acc & 0x1f));
            if (mix - acc < state) {
                acc = ((acc ^ seed) + seed * mix) * state + ((state | state) ^ state & 0xb);
            } else {
                state += state + b;
            }
            mix ^= Integer.rotateRight(mix, b & 0x1f);
            for (int k = 0; k < 4; k++) {
                if ((acc ^ k) <= 2) {
                    acc ^= seed ^ acc;
                } else {
                    state -= seed + mix;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 24) + mix ^ state);
        }
        return out;
    }

    /**
     * Merges two ints in straight-line steps plus two conditional rounds. delta = right ^ left ^
     * seed feeds sum, but left also sets the shift applied to acc and is ORed into folded, so
     * swapping the arguments can change the result.
     */
    public int mergeInts(int left, int right) {
        int delta = right ^ left ^ seed;
        int reversed = Integer.reverseBytes(delta);
        int state = 539423695;
        int acc = reversed ^ 0x2026F3CF;
        int sum = delta + (Integer.reverseBytes(seed) ^ 0x2026F3CF);
        int tmp = (Integer.lowestOneBit(acc) ^ sum) + (acc >>> (left & 0x1f));
        int mixed = (sum + (tmp + tmp) * 967 + tmp) * 603;
        int folded = tmp + (tmp - tmp + ((left | mixed) ^ mixed & 0xd4));
        for (int round = 1; round >= 0; round--) {
            if (state - round != round) {
                folded ^= mixed << (seed & 0x1f);
            } else {
                state += Integer.highestOneBit(folded) ^ state;
            }
        }
        return Integer.rotateLeft(state, 3) + folded ^ mixed;
    }

    /**
     * Returns running sums: out[i] adds element i's packed word to out[i - 1] in wrapping long
     * arithmetic. Unlike the XOR-based prefixHashes, carries from the low half can reach the high
     * half.
     */
    public long[] runningHashes(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 539423505;
        int acc = reversed ^ 0x2026F311;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long hash = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int tmp = mix ^ state;
            for (int round = 0; round < 2; round++) {
                state = (state ^ tmp ^ acc * acc) - (seed + acc);
            }
            state -= Integer.reverse(acc) ^ tmp;
            mix = tmp + (Integer.rotateLeft(state, v & 0x1f) - (Integer.reverse(tmp) ^ acc));
            // v reaches this step's output only through mix's rotation by v & 0x1f and through acc
            // here. state picks it up from the next element on.
            acc += (v + acc) * 131 + (acc - acc);
            hash += (long) (Integer.rotateLeft(state, 2) + acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = hash;
        }
        return out;
    }

    /**
     * Derives one int per input, up to 32, and selection-sorts the derived values the same way
     * selectionSort does. The derivation switches on the low two bits of tmp ^ v, so the element's
     * low bits pick how state and mixed are rebuilt.
     */
    public int[] rotatedSort(int[] values, boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 539423220;
        int acc = bits ^ 0x2026F1F4;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int shift = state & 0x1f;
            int rotated = Integer.rotateLeft(mix ^ acc >>> shift, shift);
            int tmp = state + (((seed | state) ^ state & 0x1a5) - (Integer.reverseBytes(state) ^ state));
            int mixed = tmp ^ v;
            switch (mixed & 3) {
                case 0 -> state = tmp ^ mixed;
                case 1 -> {
                    mixed = ((rotated | rotated) ^ rotated & 0x64) - acc * rotated;
                    state = tmp ^ mixed;
                }
                case 2 -> {
                    mixed = tmp + tmp;
                    state = tmp ^ mixed;
                }
                default -> state = tmp + (Integer.bitCount(rotated) ^ tmp);
            }
            Integer.rotateRight(rotated, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                rotated ^= (acc + rotated) * 453 - (seed + acc);
            }
            mix = rotated - (v * state ^ acc * rotated);
            out[i] = Integer.rotateLeft(state, 21) - acc ^ mix;
        }
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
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
     * Hashes up to the first 32 longs, in order, into one packed long. Each element is folded to
     * 32 bits and subtracted from mix to form k. k enters acc through bitCount(state) ^ k and k *
     * state, and three closing rounds scale acc and mix into state and acc.
     */
    public long hashLongArray(long[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 539423217;
        int acc = reversed ^ 0x2026F1F1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int k = mix - (int) (v ^ v >>> 32);
            acc = (Integer.bitCount(state) ^ k) - k * state;
            int sum = state + mix;
            // sum <= mix compares state + mix with mix. Without wraparound this holds exactly when
            // state is at most 0, but overflow can change the outcome.
            if (sum <= mix) {
                state += mix - state - sum * 503;
            } else {
                state ^= acc;
            }
            state = acc - state - ((state | acc) ^ state & 0x4d) ^ state;
            for (int round = 0; round < 3; round++) {
                state -= (acc + acc) * 287 + (seed + mix) * 53;
                acc -= (acc + mix) * 957 ^ mix * acc;
            }
        }
        return (long) (Integer.rotateLeft(state, 10) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes two ints with the greatest common divisor of two derived positive longs. The locals a
     * through e are mixed from left ^ right ^ seed. Euclid's algorithm then runs on |left| + (d &
     * 0xff) + 1 and |right| + (c & 0xff) + 1, and the resulting gcd is XORed with a final int.
     */
    public long gcdMix(int left, int right) {
        int delta = left ^ right ^ seed;
        int a = Integer.bitCount(delta) ^ 0x2026F352;
        int b = 539423570 + Integer.rotateLeft(a, 18);
        int c = b ^ a - seed;
        int d = delta - (Integer.rotateRight(delta, seed & 0x1f) + (Integer.reverseBytes(seed) ^ c));
        for (int i = 0; i < 2; i++) {
            c = d - c;
            d -= Integer.rotateRight(a, a & 0x1f);
        }
        int e = seed * c;
        switch (Integer.rotateRight(d, c & 0x1f) & 3) {
            case 0 -> e ^= c >>> (e & 0x1f);
            case 1 -> e += d * e;
            case 2 -> e += ((d | d) ^ d & 0xd5) - (d - e);
            default -> d -= c;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 rather than
        // negative. Adding at least 1 keeps both operands positive, so the modulus in the loop
        // never divides by zero.
        long x = Math.abs((long) left) + (d & 0xff) + 1L;
        long y = Math.abs((long) right) + (c & 0xff) + 1L;
        // If x is smaller than y, the first pass only swaps them. For x = 15 and y = 24, the pairs
        // go (24, 15), (15, 9), (9, 6), (6, 3), (3, 0), and x ends as 3.
        while (y != 0L) {
            long gcd = x;
            x = y;
            y = gcd % y;
        }
        // The int d ^ (rotateLeft(c, 25) - e) is sign-extended to long before the XOR, so a
        // negative value sets the upper 32 bits of the result.
        return x ^ (d ^ Integer.rotateLeft(c, 25) - e);
    }

    /**
     * Produces one byte per input position, up to 32, from registers started at key ^ seed. Each
     * step rebuilds tmp from state and mix. Four rounds, counting 3 down to 0, then either fold
     * mix - seed into diff or seed + mix into acc.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 539423807;
        int mix = reversed ^ 0x2026F43F;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = input[i];
            int tmp = ((state | mix) ^ mix & 0xad) + (mix + mix);
            int diff = tmp - acc;
            mix = tmp - (tmp + diff);
            for (int round = 3; round >= 0; round--) {
                if ((acc ^ mix) < round) {
                    diff ^= mix - seed;
                } else {
                    acc ^= seed + mix;
                }
            }
            state = diff ^ (Integer.lowestOneBit(diff) ^ acc);
            out[i] = (byte) (Integer.rotateLeft(acc, 16) - mix ^ state);
        }
        return out;
    }

    /**
     * Emits one printable character (32 to 95) for each of the first 64 characters, read front to
     * back. Only state and mix carry between characters. A switch on the low two bits of mix <<
     * (seed & 0x1f) chooses among three updates to mix or tmp.
     */
    public String hashString(String raw) {
        String text = raw == null ? "" : raw;
        StringBuilder out = new StringBuilder();
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x2026F35E;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // acc is declared inside the loop and restarts from (state + 539423582) * 623 on every
            // character, so none of the previous character's acc survives.
            int acc = (state + 539423582) * 623;
            for (int k = 0; k < 4; k++) {
                acc = acc - (((0x2026F35E | seed) ^ 0x4c) - (seed + 539423582)) - (mix >>> 30);
            }
            int tmp = acc + (mix + seed) * 177;
            switch (mix << (seed & 0x1f) & 3) {
                case 0 -> mix += seed * 539423582;
                case 1 -> tmp -= (Integer.bitCount(mix) ^ 0x2026F35E) - (tmp >> (c & 0x1f));
                default -> tmp += (tmp + 539423582) * 947;
            }
            int mixed = (tmp | 0x2026F35E) ^ 0x1c ^ 539423582 * c;
            state = mixed ^ (c + 539423582) * 441 + (Integer.highestOneBit(539423582) ^ mixed);
            out.append((char) (((Integer.rotateLeft(539423582, 22) - state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }
}
