/*
 * Seeded, repeatable bit mixing over ints, bytes, doubles, strings, int grids and string maps.
 * Each method copies the public seed, often xored with a salt, count or target argument, into
 * local acc, key and state words. It then walks a capped slice of its input (32 array elements, 64
 * chars, 64 series entries, 16 by 16 grid cells), stirs those words with xors, rotations, shifts
 * and wrapping multiplies, and turns them into per-element outputs or one folded value. Null
 * inputs act as empty. No method writes seed or keeps state between calls, so calls may come in
 * any order.
 */
package app.hash53;

import tj.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing transforms over ints, strings, arrays and maps.
 */
public final class IntMixer2 {

    public final long marker = 628132548L;

    /**
     * Every method reads this field to build its starting words, and no method writes it. A caller
     * changing it between calls changes every later output, while calls under one seed repeat. The
     * default's low five bits are 17, which is the shift several methods derive through seed &
     * 0x1f.
     */
    public int seed = 655697;

    /**
     * Outputs one int per input element for at most the first 32 elements. state, acc and key
     * carry from one element to the next, so each output depends on every earlier input as well as
     * its own. A null array gives an empty result.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628133155;
        int key = reversed ^ 0x25708d23;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // The cap bounds both work and output size: 40 inputs yield a 32-element result, and
            // elements from index 32 on never affect anything.
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int remaining = 1;
            // This loop body runs exactly once: remaining starts at 1, the test passes, next is 0,
            // then remaining becomes 0 and the second test breaks.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Java uses only the low five bits of an int shift count, so the mask just makes
                // that range explicit. With next fixed at 0, the first arm runs whenever the
                // shifted acc is nonzero.
                if (acc >> (key & 0x1f) != next) {
                    key += key - state;
                } else {
                    acc = (acc & 0x3b8 ^ (acc | key)) + (Integer.reverseBytes(seed) ^ key);
                }
                remaining = next;
            }
            // state changes only here, by an arithmetic right shift of the element's low five
            // bits. It drifts toward 0 or -1 by sign and, once there, stays, because shifting 0 or
            // -1 right returns the same number.
            state >>= value & 0x1f;
            // Precedence forms value * state first, then adds the rotation minus the
            // reversed-state xor; everything wraps modulo 2^32.
            int mixed = acc + value * state + (Integer.rotateRight(state, state & 0x1f) - (Integer.reverse(state) ^ key));
            // mixed - (state - mixed) equals 2 * mixed - state, so the new acc doubles the mix and
            // subtracts the shifted state.
            acc = mixed - (state - mixed);
            key += state * acc;
            result[index] = Integer.rotateLeft(acc, 29) ^ state ^ key;
        }
        return result;
    }

    /**
     * Mixes one int with seed through four fixed rounds and a final fold; nothing depends on input
     * size, so the cost is constant.
     */
    public int mixInt(int input) {
        int value = input ^ seed;
        int reversed = Integer.reverse(value);
        int acc = 628132817;
        int key = reversed ^ 0x25708bd1;
        int remaining = 4;
        // Four passes: remaining runs 4, 3, 2, 1 through the body, and the fifth test, at 0,
        // exits.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // Precedence takes value & 0x2df before the xor with (value | key), and (acc + key) *
            // 425 wraps before the subtraction.
            value -= (acc + key) * 425 - ((value | key) ^ value & 0x2df);
            // key never changes inside the loop, so from the second pass on acc is the same (key +
            // key) * 81; only the first pass's value update sees the starting acc.
            acc = (key + key) * 81;
            remaining = next;
        }
        // acc and key are final here; shift, 0..31, is reused for both the rotation and the
        // arithmetic right shift below.
        int shift = acc & 0x1f;
        int folded = value ^ Integer.rotateRight(key, shift);
        // Since + binds tighter than ^, this is (folded + (folded >> shift)) xored with key ^ acc,
        // the rotated acc and key; the two key terms cancel, leaving acc ^ rotateLeft(acc, 20) as
        // the tail.
        return folded + (folded >> shift) ^ (key ^ acc) ^ Integer.rotateLeft(acc, 20) ^ key;
    }

    /**
     * Builds a new map in the source map's iteration order. Its keys are prefix + key text + a hex
     * tag from the running mix, and its values are String.valueOf of the originals. The mix takes
     * in each key's hashCode, so a tag depends on that entry's name and on every earlier one.
     */
    public Map<String, String> suffixKeysByHash(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628133157;
        int key = reversed ^ 0x25708d25;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the empty result before the prefix is examined.
        if (map == null) {
            return result;
        }
        // A null prefix is treated as empty rather than concatenating the text "null".
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null; null
            // values get the same treatment at the put.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mixed = acc ^ ((key | acc) ^ key & 0x11a);
            int folded;
            // The product wraps, so this compares the low 32 bits of (state + key) * 485 with 4;
            // the second arm runs only on that exact match.
            if ((state + key) * 485 != 4) {
                folded = mixed - mixed;
            } else {
                folded = key ^ key * state + key * mixed;
            }
            key = folded >> (folded & 0x1f);
            // lowestOneBit isolates the lowest set bit of the name's hash, e.g. 12 gives 4, and 0
            // gives 0.
            acc = mixed - (Integer.lowestOneBit(hashCode) ^ state);
            // state takes in the full hashCode here, and the following entries' mix sees it
            // through state.
            state -= acc - hashCode;
            // toHexString prints the tag without padding or sign, so 255 gives "ff" and -1 gives
            // "ffffffff". Because tags vary in length, two different names can form the same key,
            // and the later put then replaces the earlier entry.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ state ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Emits min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. count is also xored into the starting value, so a shorter series is not in general a
     * prefix of a longer one.
     */
    public List<Long> rotatedLongSeries(int count) {
        int value = seed ^ count;
        // key starts from the byte-reversed value; value then carries the running state across
        // entries.
        int key = 0x25708e95 ^ Integer.reverseBytes(value);
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            // countdown runs from min-1 down to 0, e.g. 2, 1, 0 for three entries, and feeds the
            // per-entry rounds.
            int countdown = min - 1 - index;
            Integer.bitCount(value);
            int base = seed;
            // base is reread from seed for each entry; the shift of key is unsigned, so zeros fill
            // its top bits.
            int shifted = value - base + (key >>> (value & 0x1f));
            // value ^ value is 0, so acc starts each entry as (base | shifted) ^ (shifted &
            // 0x27d).
            int acc = ((base | shifted) ^ shifted & 0x27d) - (value ^ value);
            int remaining = 3;
            // Three passes: remaining 3, 2, 1 run the body, and 0 exits.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // & binds tighter than ^, so this adds (key | countdown) ^ (key & 0x21c).
                value += (key | countdown) ^ key & 0x21c;
                acc = (acc & 0x375 ^ (acc | key)) + (value + value);
                remaining = next;
            }
            // value is rotated by acc's low five bits and carried to the next entry.
            value = Integer.rotateRight(value, acc & 0x1f);
            // Packs two 32-bit words. acc & 0xffffffffL supplies the low half without sign
            // extension, so acc = -1 gives 0x00000000ffffffff. The ((rotated acc - key) ^ value)
            // word is widened and shifted into the high half, where the shift pushes its sign
            // extension out.
            list.add(Long.valueOf(acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 26) - key ^ value) << 32));
        }
        return list;
    }

    /**
     * Hashes the first 64 chars, read last to first, into one int. A null text hashes like the
     * empty string, and chars past index 63 never change the result. salt and seed both enter
     * value, so changing either changes the hash.
     */
    public int hashString(String text, int salt) {
        int value = salt ^ seed;
        int bitCount = Integer.bitCount(value);
        int acc = 628133031;
        int key = bitCount ^ 0x25708ca7;
        if (text == null) {
            text = "";
        }
        // min bounds the loop, and min-1-index walks positions min-1 down to 0.
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            // x ^ (low ^ x) leaves low, so acc becomes its own lowest set bit (12 gives 4);
            // applied again to a power of two it changes nothing.
            acc ^= Integer.lowestOneBit(acc) ^ acc;
            // key takes in the char through the xor, after rotating itself by acc's low five bits.
            key -= Integer.rotateLeft(key, acc & 0x1f) ^ ch;
            // value - value * acc equals value * (1 - acc), wrapping.
            value -= value * acc;
            // acc is fixed inside this loop, so the three rounds add the same term three times;
            // (acc | acc) is acc, so the term is acc with the bits of 0x3da cleared.
            for (int round = 0; round < 3; round++) {
                value += (acc | acc) ^ acc & 0x3da;
            }
        }
        // The hash combines all three words; the 1-bit rotation keeps acc's bits apart from
        // value's.
        return Integer.rotateLeft(acc, 1) ^ value ^ key;
    }

    /**
     * Outputs one int per element for up to 32 elements, each depending on all earlier elements
     * through state, acc and key; a null array gives an empty result.
     */
    public int[] foldInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 628132791;
        int key = bitCount ^ 0x25708bb7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Precedence forms (acc ^ key) + state * state before the outer xor with key.
            int mixed = key ^ (acc ^ key) + state * state;
            // - binds tighter than ^, so shifted is acc ^ (mixed - acc).
            int shifted = acc ^ mixed - acc;
            // Grouped as (shifted + (state ^ (state & 0x37d) ^ (shifted >> s))) xored with (mixed
            // | value) ^ (mixed & 0x11a), s being seed's low five bits; the element enters here
            // through that last term.
            acc = shifted + ((state | state) ^ state & 0x37d ^ shifted >> (seed & 0x1f)) ^ ((mixed | value) ^ mixed & 0x11a);
            state -= (acc >> (mixed & 0x1f)) - (value + mixed);
            // Both rounds apply the same formula, the second to the first's result, so state
            // passes through two wrapping multiply-by-851 steps.
            for (int round = 0; round < 2; round++) {
                state = (seed ^ mixed) - (state + mixed) * 851;
            }
            // Precedence adds mixed >> (state & 0x1f) and mixed >> (seed & 0x1f), then xors the
            // sum with mixed.
            key = mixed ^ (mixed >> (state & 0x1f)) + (mixed >> (seed & 0x1f));
            result[index] = Integer.rotateLeft(acc, 29) ^ state ^ key;
        }
        return result;
    }

    /**
     * Splits the first 64 chars of text, taken in reverse order, into pieces. Each char is
     * appended to the current piece, and the piece closes when bits 1 and 2 of the mix are both
     * zero. Joining the pieces gives those chars reversed; null or empty text gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int bitCount = Integer.bitCount(seed);
        int acc = 628133223;
        int key = bitCount ^ 0x25708d67;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            int zero = key - key;
            // With zero equal to 0, this adds acc to itself, doubling acc modulo 2^32 on every
            // char.
            acc += acc ^ zero;
            // The shift count is (key + (reverse(ch) ^ acc)) & 0x1f, since + binds tighter than &.
            int shifted = acc >> (key + (Integer.reverse(ch) ^ acc) & 0x1f);
            int rotated = zero - Integer.rotateRight(acc, ch & 0x1f);
            // shifted ^ (shifted & 0x64) clears the bits of 0x64 from shifted.
            int masked = shifted ^ shifted & 0x64;
            key = masked + (Integer.rotateLeft(masked, acc & 0x1f) ^ (masked ^ rotated));
            builder = builder.append(ch);
            // Masking with 6 keeps bits 1 and 2; a cut happens only when both are zero.
            if (((Integer.rotateLeft(acc, 3) + key ^ rotated) & 6) == 0) {
                // The closed piece is stored and a fresh builder started, so no char lands in two
                // pieces.
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no cut closed, so every processed char appears in the
        // output.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Counts the first 64 chars, read in order, into 10 bins. Each char adds (key & 3) + 1,
     * between 1 and 4, to one bin picked from the mix, so with n chars the bins sum to between n
     * and 4n. Null text gives all zeros.
     */
    public int[] tallyChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 628132787;
        int key = bitCount ^ 0x25708bb3;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            // Precedence: key * acc, then key plus that, then or with acc, then xor with acc & 5,
            // all subtracted from state.
            int mixed = state - ((key + key * acc | acc) ^ acc & 5);
            key = (mixed + acc) * 557;
            acc ^= key + key + (mixed ^ ch);
            state = mixed + acc * mixed;
            // Two rounds feed the char's low five bits in as a rotation of key; state and key stay
            // fixed between them.
            for (int round = 0; round < 2; round++) {
                acc = (acc ^ Integer.rotateRight(key, ch & 0x1f)) + (state * state - (state + key) * 361);
            }
            // Clearing the sign bit before % 10 keeps the bin in 0..9; a negative operand would
            // give a negative remainder and an out-of-range index. Example: a mix of -7 becomes
            // 2147483641, and 2147483641 % 10 is 1.
            counts[((Integer.rotateLeft(acc, 24) - key ^ state) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|key| + 1), where m is the mix's low seven
     * bits. The factor is positive and finite, so signs are kept and zeros, infinities and NaN
     * stay zero, infinite and NaN. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628133340;
        int key = reversed ^ 0x25708ddc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            int base = seed;
            // Precedence: (acc - ((state * acc) ^ (acc - base))) ^ ((key + key) * 421 + key *
            // base).
            acc = acc - (state * acc ^ acc - base) ^ (key + key) * 421 + key * base;
            // state changes only here, by the same unsigned shift of seed & 0x1f for each element,
            // so a nonzero shift s drives it to 0 within ceil(32 / s) elements. With the default
            // seed, s is 17, and state is 0 from the second element on.
            state >>>= base & 0x1f;
            for (int round = 0; round < 2; round++) {
                // Each round tests whether bitCount(key) ^ state equals the round number, 0 or 1.
                // key and state are fixed here, so at most one of the two rounds can take the
                // first arm.
                acc ^= (Integer.bitCount(key) ^ state) == round ? acc - seed
                        : Integer.rotateRight(key, seed & 0x1f) - (key << (round & 0x1f));
            }
            // key is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // instead of the negative int abs, and + 1.0 keeps the divisor at least 1. Example: m
            // = 3 and key = -4 give factor 4 / 5 = 0.8.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 12) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Same output shape as scaleDoubles, a factor (m + 1) / (|key| + 1) with m the low seven bits
     * of the mix. Here the words evolve through one data-dependent branch and a squaring step, and
     * the mix never reads the values, so the factors depend only on seed and position.
     */
    public double[] scaleDoublesBranching(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628133262;
        int key = reversed ^ 0x25708d8e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            // (key | key) ^ (key & 0x3b1) is key with those bits cleared, and state ^ state adds
            // 0, so mixed reduces to key & 0x3b1.
            int mixed = key ^ ((key | key) ^ key & 0x3b1) + (state ^ state);
            // The acc shift is unsigned, and (acc | mixed) ^ (acc & 0x25a) is formed before the
            // subtraction.
            key = mixed - ((acc >>> (state & 0x1f)) - ((acc | mixed) ^ acc & 0x25a));
            int remaining = 1;
            // Runs once, with next = 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // bitCount(0) is 0, so in the single pass this tests acc <= state.
                if ((Integer.bitCount(next) ^ acc) <= state) {
                    state = seed + key + (Integer.highestOneBit(acc) ^ key);
                } else {
                    acc -= Integer.lowestOneBit(key) ^ key ^ (acc ^ next);
                }
                remaining = next;
            }
            // acc is unchanged inside the loop, so three xors with the same square equal one.
            for (int round = 0; round < 3; round++) {
                key ^= acc * acc;
            }
            // acc - (acc + key) is -key, wrapping, so acc leaves each element as the negated key.
            acc -= acc + key;
            result[index] = values[index] * (((Integer.rotateLeft(acc, 7) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Puts each of the first 32 values, xored with the running key, into one of 14 buckets. The
     * TreeMap keeps bucket numbers in ascending order and holds only buckets that received
     * something, and each list keeps input order. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntoFourteen(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628132579;
        int key = reversed ^ 0x25708ae3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // diff is taken before key and acc change, and the branch arms below reuse it.
            int diff = acc - state;
            // Precedence adds acc * diff to diff ^ key before the xor into key.
            key ^= (diff ^ key) + acc * diff;
            // - binds tighter than &, so the branch is (acc - key) & 3, one of 0..3.
            int branch = acc - key & 3;
            // Branch 0 rescales key, 1 adds key * acc, 3 sets acc to 2 * diff, and 2 leaves both
            // words as they are.
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = diff + diff;
                    }
                } else {
                    key += key * acc;
                }
            } else {
                key = (key + acc) * 917;
            }
            state = acc ^ acc;
            // Masking the sign bit keeps the bucket in 0..13, so the map never gets a negative
            // key.
            int bucket = ((Integer.rotateLeft(acc, 23) ^ state ^ key) & 0x7fffffff) % 14;
            // Lists are created on first use, so empty buckets never appear in the map.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored number is value ^ key, using key after this element's update.
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Like bucketIntoFourteen but with 3 buckets, reading the first 32 values from last to first.
     * Each bucket list therefore holds its items in reverse input order, and an element's mix
     * depends on the elements after it. For 40 values, elements 31 down to 0 are used.
     */
    public Map<Integer, List<Integer>> bucketIntoThree(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 628132949;
        int key = reversed ^ 0x25708c55;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            // mixed is key xored with key's own bit count.
            int mixed = Integer.bitCount(key) ^ key;
            // key ^ (key ^ mixed) cancels to mixed, so folded is key + (acc ^ mixed).
            int folded = key + (key ^ acc ^ (key ^ mixed));
            int merged = mixed | mixed;
            // The left shift by folded's low five bits can push acc's high bits out; mixed & 0x66
            // ^ merged is (mixed & 0x66) ^ mixed.
            acc += (acc << (folded & 0x1f)) - (mixed & 0x66 ^ merged);
            // + binds tighter than &, so the branch is (mixed + value) & 3 and depends on the
            // element itself.
            int branch = mixed + value & 3;
            if (branch != 0) {
                // Branch 1 adds the rotated-acc term, and branches 2 and 3 add acc ^ value; branch
                // 0 changes acc below instead.
                folded += branch != 1 ? acc ^ value : Integer.rotateRight(acc, mixed & 0x1f) - (mixed + acc);
            } else {
                acc ^= (acc | value) ^ acc & 0x129 ^ (merged ^ mixed & 0x1e2);
            }
            key = folded ^ (folded + folded) * 61 + (mixed ^ acc);
            // The sign bit is cleared before % 3, keeping the bucket in 0..2.
            int bucket = ((mixed ^ Integer.rotateLeft(acc, 24) ^ key) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Mixes up to 32 bytes into a byte array of the same length. Each output is the low 8 bits of
     * a mix of acc, value and key, which carry across bytes; salt and seed enter through value. A
     * null array gives an empty result.
     */
    public byte[] mixBytesShifted(byte[] data, int salt) {
        int value = salt ^ seed;
        int bitCount = Integer.bitCount(value);
        int acc = 628132556;
        int key = bitCount ^ 0x25708acc;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte current = data[index];
            int mixed = (seed ^ value) + (acc ^ Integer.bitCount(key));
            // The byte is sign-extended to int before masking, but & 0x1f still yields 0..31; byte
            // -1 gives 31.
            int shift = current & 0x1f;
            int rotated = mixed + (Integer.rotateRight(mixed, shift) - (value ^ value));
            // Precedence makes this (rotated << shift) & 3, and any shift of 2 or more zeroes the
            // low two bits. Branches 1 and 3 need shift 0, branch 2 needs shift 0 or 1, and every
            // other byte takes branch 0.
            int branch = rotated << shift & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        value = (key + key) * 511;
                    } else {
                        // Grouped as (value - value) ^ (rotated + rotated), so delta is 2 *
                        // rotated.
                        delta = value - value ^ rotated + rotated;
                        key -= delta;
                    }
                } else {
                    // lowestOneBit(seed) is a single bit, or 0 for seed 0, xored here with value.
                    delta = Integer.lowestOneBit(seed) ^ value;
                    key -= delta;
                }
            } else {
                key ^= key ^ key;
            }
            Integer.rotateRight(value, seed & 0x1f);
            int diff = value - key;
            // Precedence subtracts (key | diff) ^ (key & 0x335) from value * key, and that result
            // from diff.
            acc = diff - (value * key - ((key | diff) ^ key & 0x335));
            // The cast keeps only the low 8 bits, so a mix of 0x1ff stores -1.
            result[index] = (byte) (Integer.rotateLeft(acc, 11) ^ value ^ key);
        }
        return result;
    }

    /**
     * Derives a mix from left, right and seed, adds a bias of 1 to 256 to |left| and |right|, and
     * returns the gcd of the biased pair xored with a mix term. Widening to long before Math.abs
     * makes Integer.MIN_VALUE give 2147483648, and the bias keeps both operands at least 1.
     */
    public long gcdMixThreePass(int left, int right) {
        int mixed = left ^ right ^ seed;
        // Subtracting the constant and then subtracting that difference from the constant gives
        // back the inner value even with wraparound, so key is reverse(mixed) ^ 0x25708b48.
        int key = 628132680 - (628132680 - (Integer.reverse(mixed) ^ 0x25708b48));
        // shift comes from left's low five bits and is reused below for the unsigned shift and the
        // final rotation.
        int shift = left & 0x1f;
        int folded = key - ((mixed << shift) + ((seed | mixed) ^ mixed & 0x319));
        int foldShift = folded & 0x1f;
        Integer.rotateLeft(folded, foldShift);
        // Grouped as mixed ^ (mixed + folded).
        int sum = mixed ^ mixed + folded;
        Integer.rotateLeft(folded, sum & 0x1f);
        int acc = (sum >>> shift) + (sum + folded);
        // sum and foldShift are fixed in this loop, so the three xors of one term equal a single
        // xor.
        for (int round = 0; round < 3; round++) {
            acc ^= Integer.rotateLeft(sum, foldShift) + (sum - seed);
        }
        int rotateRight = Integer.rotateRight(acc, shift);
        // sum & 0xff is 0..255, so first ranges from |left| + 1 to |left| + 256.
        long first = Math.abs((long) left) + (sum & 0xff) + 1L;
        long second = Math.abs((long) right) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the biased operands
        while (true) {
            // Each pass replaces (first, second) by (second, first % second); second strictly
            // shrinks, so the loop ends. Example: 12 and 8 go to (8, 4), then (4, 0), and 4 is
            // returned after the xor.
            long previous = first;
            first = second;
            if (first == 0L) {
                // + binds tighter than ^, so the term is sum ^ (rotated folded + rotateRight).
                // That int is sign-extended to long, so a negative term also flips the gcd's high
                // 32 bits.
                return previous ^ (sum ^ Integer.rotateLeft(folded, 19) + rotateRight);
            }
            second = previous % first;
        }
    }

    /**
     * Encodes the first 64 chars, in order, into a string of the same length, one output char per
     * input char, each drawn from the 64 codes 32 through 95. The words carry across chars, so an
     * output char depends on all earlier input. Null text gives the empty string.
     */
    public String encodeChars(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628133217;
        int key = reversed ^ 0x25708d61;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            int remaining = 3;
            // Three passes with next = 2, 1, 0; in the last, key * 0 is 0, so the test becomes 0
            // >= acc.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The ternary picks one of two terms, and the chosen one is xored into acc.
                acc ^= key * next >= acc ? acc - seed + (key + ch) : Integer.rotateLeft(key, state & 0x1f);
                remaining = next;
            }
            // Precedence gives 3 & (state - ch), so the branch depends on the char.
            int branch = 3 & state - ch;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += (acc >> (acc & 0x1f)) - Integer.rotateRight(key, seed & 0x1f);
                    } else {
                        state = acc ^ ch ^ key >> (ch & 0x1f);
                    }
                } else {
                    state -= seed * acc;
                }
            } else {
                // key += key + state leaves key = 2 * key + state.
                key += key + state;
            }
            acc += state - key;
            // state restarts from the char and key each time, so the branch above sees the
            // previous char's state.
            state = (ch + key) * 789;
            key -= seed + state;
            // printable output in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 9) + key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 chars, in reverse, as splitReversed does, but closes a piece when bits 0
     * and 2 of a different mix are both zero. Joined in order, the pieces still give the reversed
     * prefix. Null text gives an empty list.
     */
    public List<String> splitReversedTwoPass(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 628132849;
        int key = reversed ^ 0x25708bf1;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            int mixed = acc + ((seed | acc) ^ acc & 0x169);
            int remaining = 2;
            // Two passes, with next = 1, then 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // mixed is shifted right arithmetically by seed's low five bits before the signed
                // compare with state.
                if (mixed >> (seed & 0x1f) < state) {
                    key ^= (state + mixed) * 697 - (state + ch);
                } else {
                    // mixed ^ (mixed ^ state) is state, so this arm copies state into mixed.
                    mixed ^= mixed ^ state;
                }
                remaining = next;
            }
            int folded = mixed + (state ^ state);
            acc = Integer.rotateLeft(folded, state & 0x1f) ^ (folded ^ key);
            key -= Integer.reverseBytes(key) ^ state;
            // Grouped as (state + ch) ^ (key - seed).
            state = state + ch ^ key - seed;
            builder = builder.append(ch);
            // Masking with 5 tests bits 0 and 2.
            if (((Integer.rotateLeft(acc, 27) + key ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns running sums: result[i] is the sum of the packed longs of elements 0..i, wrapping
     * modulo 2^64 on overflow. Each packed long has a mix word in the high half and acc in the low
     * half. A null array gives an empty result.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 628133112;
        int key = bitCount ^ 0x25708cf8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // Precedence adds (acc | state) ^ (acc & 0x305) to key.
            int mixed = key + ((acc | state) ^ acc & 0x305);
            int folded = acc + (acc * value + ((state | mixed) ^ state & 0x1d1));
            int remaining = 3;
            // Three passes; state is fixed here, so the test's outcome can change only through
            // folded.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // In wrapping signed arithmetic this holds for state >= 0 unless the subtraction
                // wraps, and fails for negative state unless it wraps.
                if (folded - state <= folded) {
                    folded ^= (folded ^ state) - Integer.rotateLeft(state, state & 0x1f);
                } else {
                    mixed ^= folded;
                }
                remaining = next;
            }
            // Both multiplies wrap; acc depends on this element through folded, which took in
            // value above.
            acc = (folded + mixed) * 757 - (state + state) * 423;
            // Integer.reverse mirrors the element's bits, so its low bits reach key's high end.
            key = (Integer.reverse(value) ^ acc) - mixed * acc;
            // The packed word is (mix << 32) ^ (acc & 0xffffffffL); the mask stops acc's sign
            // extension from touching the high half, and the add into total carries from the low
            // half into the high half.
            total += (long) (Integer.rotateLeft(acc, 16) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Splits the first 64 chars, read forward, into consecutive pieces, closing a piece after any
     * char where bit 2 of the mix is zero. Joining the pieces gives that prefix back. Null text
     * gives an empty list.
     */
    public List<String> splitForward(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628133452;
        int key = reversed ^ 0x25708e4c;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            // Precedence subtracts state ^ ch ^ ((seed | state) ^ (state & 0xd7)) from key.
            int mixed = key - (state ^ ch ^ ((seed | state) ^ state & 0xd7));
            int folded = mixed - ((acc + state) * 57 ^ (Integer.bitCount(ch) ^ mixed));
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state += (Integer.reverse(folded) ^ acc) - (state >>> (folded & 0x1f));
                // folded becomes 0, so in passes two and three reverse(0) is 0 and state >>> 0 is
                // state, which makes the update state = acc.
                folded = state ^ state;
                remaining = next;
            }
            // A fresh four-term array is built per char; each term is multiplied by folded and
            // added to acc.
            int[] terms = new int[4];
            int base = seed;
            terms[0] = acc - base;
            terms[1] = Integer.rotateLeft(folded, base & 0x1f);
            terms[2] = (acc | ch) ^ acc & 0x100;
            terms[3] = Integer.reverseBytes(seed) ^ acc;
            for (int term = 0; term < 4; term++) {
                acc += terms[term] * folded;
            }
            // folded - (folded - acc) is acc, so key takes acc's value.
            key = folded - (folded - acc);
            builder = builder.append(ch);
            // Masking with 4 tests only bit 2.
            if (((Integer.rotateLeft(acc, 14) + key ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Distributes the first 32 values, read last to first, into up to 7 TreeMap buckets keyed 0..6
     * in ascending order, storing value ^ acc. Each list therefore holds its items in reverse
     * input order. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntoSeven(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x25708e04;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int base = seed;
            // acc is xored with a wrapping multiple of seed for each element, so acc changes even
            // though seed is fixed.
            acc ^= 628133380 * base;
            // Precedence: ((acc + base) * 553) & 3 selects the branch.
            int branch = (acc + base) * 553 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    // base | 0x25708e04 sets those constant bits on seed before the xor.
                    acc ^= base | 0x25708e04;
                } else if (branch == 2) {
                    state -= acc ^ acc;
                } else if (branch == 3) {
                    // state's low five bits give the rotation of acc.
                    state = Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    delta = acc * state;
                    state ^= delta;
                }
            } else {
                delta = Integer.reverse(628133380);
                state ^= delta;
            }
            int mixed = state + ((Integer.lowestOneBit(seed) ^ state) + (seed + 628133380) * 5);
            // Grouped as mixed ^ ((mixed >>> s) - (acc + constant) * 693), with s the element's
            // low five bits.
            state = mixed ^ (mixed >>> (value & 0x1f)) - (acc + 628133380) * 693;
            // The sign bit is cleared before % 7, so buckets lie in 0..6.
            int bucket = ((Integer.rotateLeft(628133380, 19) + acc ^ state) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores the element xored with acc, the same word that helped pick the bucket.
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Maps each of the first 32 values to one output int, carrying state, acc and key across
     * elements. The element enters through a rotation count for acc and through key. A null array
     * gives an empty result.
     */
    public int[] twistInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 628133066;
        int key = reversed ^ 0x25708cca;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // value & 0x1f turns the element into a rotation count 0..31, so elements differing
            // only above bit 4 rotate acc equally here.
            int rotateLeft = Integer.rotateLeft(acc, value & 0x1f);
            int base = seed;
            // Precedence subtracts (state & 0x272) ^ (state | base) from the rotated acc.
            state = rotateLeft - (state & 0x272 ^ (state | base));
            // The branch is (state * base) & 3, so an even seed gives an even product and only
            // branches 0 and 2 can occur.
            int branch = state * base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = key + base;
                } else {
                    state += key + key;
                }
            } else {
                acc ^= (key | acc) ^ key & 0x3a5;
            }
            int[] terms = new int[2];
            // Grouped as key - ((state + state) ^ (key ^ base)).
            int mixed = key - (state + state ^ (key ^ base));
            terms[0] = base + mixed;
            terms[1] = (acc + state) * 367;
            // Each pass overwrites acc using the bit count of the previous acc, so the first term
            // reaches the result only through that bit count.
            for (int term = 0; term < 2; term++) {
                acc = (Integer.bitCount(acc) ^ mixed) - (terms[term] + state);
            }
            // key = mixed + seed + mixed + value + mixed, wrapping.
            key = mixed + (seed + mixed + (value + mixed));
            // + binds tighter than ^, so the output is (rotateLeft(acc, 12) + key) ^ state.
            result[index] = Integer.rotateLeft(acc, 12) + key ^ state;
        }
        return result;
    }

    /**
     * Mixes one int with seed in constant time through a single conditional step, a shifted fold
     * and two subtracting rounds.
     */
    public int scrambleInt(int input) {
        int value = seed ^ input;
        int acc = Integer.bitCount(value) ^ 0x25708d20;
        // Grouped as value ^ (rotateRight(constant, value & 0x1f) + value).
        int key = value ^ Integer.rotateRight(628133152, value & 0x1f) + value;
        int remaining = 1;
        // Runs once, with next = 0.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // acc ^ acc is 0, so this tests acc >= 0; a non-negative acc takes the first arm.
            if ((acc ^ acc) <= acc) {
                acc = key + input + (Integer.highestOneBit(key) ^ key);
            } else {
                key -= Integer.rotateLeft(628133152, seed & 0x1f);
            }
            remaining = next;
        }
        // Grouped as (((acc >>> (key & 0x1f)) ^ key ^ input) - constant) ^ seed ^ key.
        int mixed = (acc >>> (key & 0x1f) ^ (key ^ input)) - 628133152 ^ (seed ^ key);
        Integer.highestOneBit(input);
        // mixed is fixed here, so the two rounds subtract (mixed + mixed) * 681 twice.
        for (int round = 0; round < 2; round++) {
            key -= (mixed + mixed) * 681;
        }
        int base = seed;
        // Precedence makes the rotation's argument constant - ((key + base) * 367 - (key ^ base)),
        // and the three terms are xored.
        return (base + mixed) * 511 ^ Integer.rotateLeft(628133152 - ((key + base) * 367 - (key ^ base)), 12) ^ mixed;
    }

    /**
     * Derives a biased operand pair from left and right through a four-way branch on the mix and
     * returns their gcd xored with a mix term. Widening to long before abs handles
     * Integer.MIN_VALUE, and the biases of 1 to 256 keep both operands positive.
     */
    public long gcdMixSwitched(int left, int right) {
        int mixed = left ^ right ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 628132802;
        int key = reversed ^ 0x25708bc2;
        int shifted = key + (key >>> (seed & 0x1f));
        // Precedence: (mixed >>> (mixed & 0x1f)) & 3.
        int branch = mixed >>> (mixed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    shifted += 628132802 * left;
                } else {
                    // mixed ^ (reverse(left) ^ mixed) is reverse(left).
                    mixed ^= Integer.reverse(left) ^ mixed;
                }
            } else {
                acc = (0x25708bc2 ^ Integer.bitCount(shifted)) + ((mixed | shifted) ^ mixed & 0xfc);
            }
        } else {
            // shifted - (shifted + left) is -left, wrapping, so shifted becomes -left.
            shifted -= shifted + left;
        }
        int[] terms = {Integer.bitCount(seed) ^ acc, shifted >>> (left & 0x1f)};
        for (int term = 0; term < 2; term++) {
            // Grouped as ((term | mixed) ^ (mixed & 0x3b5)) - (acc + shifted) * 443, subtracted
            // from shifted; the second pass sees the first pass's shifted.
            shifted -= ((terms[term] | mixed) ^ mixed & 0x3b5) - (acc + shifted) * 443;
        }
        int diff = mixed - shifted;
        // Precedence: diff minus ((diff + left) * 101 - the rotated shifted).
        int folded = diff - ((diff + left) * 101 - Integer.rotateLeft(shifted, seed & 0x1f));
        long first = Math.abs((long) left) + (folded & 0xff) + 1L;
        // acc & 0xff biases right's operand by 0..255, plus 1.
        long second = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the biased operands
        while (true) {
            // The same Euclid steps: for 9 and 6 the pair goes (6, 3), (3, 0), and 3 is returned
            // after the xor.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int term is sign-extended before the xor, so a negative term flips the high
                // 32 bits too.
                return previous ^ (folded ^ Integer.rotateLeft(acc, 17) ^ shifted);
            }
            second = previous % first;
        }
    }

    /**
     * Outputs one int per element for the first 32 elements, with acc and state carried forward.
     * An element enters only through its bit count, so two inputs whose bit counts agree element
     * by element give identical outputs. A null array gives an empty result.
     */
    public int[] rotateInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 628132783;
        int key = reversed ^ 0x25708baf;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int mixed = acc ^ key;
            // Grouped as state + (rotateRight(state, acc & 0x1f) + mixed).
            int rotated = state + (Integer.rotateRight(state, acc & 0x1f) + mixed);
            int shifted = acc - ((rotated << (rotated & 0x1f)) + mixed);
            // Precedence: rotated - (bitCount(value) ^ shifted ^ (shifted + rotated)).
            int folded = rotated - (Integer.bitCount(value) ^ shifted ^ shifted + rotated);
            // Compares folded, rotated right by key's low five bits, with shifted; key keeps its
            // starting value for the whole call.
            if (Integer.rotateRight(folded, key & 0x1f) == shifted) {
                // shifted - (seed + shifted) is -seed, so this arm sets acc to -seed, and folded
                // then becomes acc with its highest set bit cleared.
                acc = shifted - (seed + shifted);
                folded = Integer.highestOneBit(acc) ^ acc;
            } else {
                acc = shifted - (Integer.lowestOneBit(seed) ^ folded);
            }
            state = folded - (acc + acc - (key - acc));
            // Output is (rotateLeft(acc, 19) + key) ^ state.
            result[index] = Integer.rotateLeft(acc, 19) + key ^ state;
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|key| + 1), m being the mix's low seven
     * bits. As in scaleDoubles, the factor is positive and finite. The mix never reads the values,
     * so the factors depend only on seed and position.
     */
    public double[] scaleDoublesFourPass(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628132687;
        int key = reversed ^ 0x25708b4f;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            int remaining = 4;
            // Four passes; key is fixed here while acc and state advance together.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc = (acc ^ state) + (key << (state & 0x1f));
                // (key | key) ^ (key & 0x285) is key with bits 0x285 cleared, a constant within
                // the loop, so state grows by four times that term.
                state += (key | key) ^ key & 0x285;
                remaining = next;
            }
            int rotated = key ^ Integer.rotateRight(acc, key & 0x1f);
            int mixed;
            // (acc | rotated) ^ (acc & 0x2f5) is compared with state in signed order.
            if (((acc | rotated) ^ acc & 0x2f5) < state) {
                mixed = state + ((Integer.reverse(acc) ^ acc) - Integer.rotateLeft(rotated, state & 0x1f));
            } else {
                mixed = state - (rotated * state + (acc ^ 1));
            }
            key = rotated + (rotated + mixed) * 333;
            state = mixed ^ Integer.rotateLeft(acc, acc & 0x1f);
            acc ^= key ^ key;
            // Widening to double before Math.abs keeps Integer.MIN_VALUE positive, and + 1.0 keeps
            // the divisor at least 1.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 13) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Emits min(64, max(0, count)) packed longs, each with the mix in the high half and acc in the
     * low half. count is xored into the starting value, so a shorter series is not in general a
     * prefix of a longer one.
     */
    public List<Long> switchedLongSeries(int count) {
        int value = seed ^ count;
        int bitCount = Integer.bitCount(value);
        int acc = 628133083;
        int key = bitCount ^ 0x25708cdb;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            int merged = value | value;
            // Precedence: (value & 0x82) ^ (value | value) ^ (seed * value), xored into acc.
            acc ^= value & 0x82 ^ merged ^ seed * value;
            // key - (key ^ acc) subtracts the xor rather than acc itself.
            key -= key ^ acc;
            int shift = value & 0x1f;
            // value's low five bits rotate value itself, and bits 0 and 1 of the result choose the
            // branch.
            int branch = Integer.rotateLeft(value, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch == 3) {
                            // index rotates value, so the same value at different positions adds
                            // different terms.
                            acc += Integer.rotateRight(value, index & 0x1f) ^ key * value;
                        } else {
                            delta = (Integer.lowestOneBit(key) ^ value) - (key + index);
                            value -= delta;
                        }
                    } else {
                        delta = value ^ key ^ Integer.rotateRight(value, index & 0x1f);
                        value -= delta;
                    }
                } else {
                    acc -= (Integer.reverseBytes(value) ^ acc) - Integer.rotateLeft(key, shift);
                }
            } else {
                acc ^= merged ^ value & 0x39b;
            }
            // Grouped as (value | index) ^ (value & 0x254), added to value.
            value += (value | index) ^ value & 0x254;
            // The high half is (rotateLeft(acc, 3) + key) ^ value shifted up 32 bits; acc &
            // 0xffffffffL fills the low half without sign extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) + key ^ value) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Emits min(64, max(0, count)) packed longs, driven by a countdown from min-1 to 0. count also
     * seeds value, so the series for different counts are computed independently.
     */
    public List<Long> countdownLongSeries(int count) {
        int value = seed ^ count;
        int reversed = Integer.reverseBytes(value);
        int acc = 628133025;
        int key = reversed ^ 0x25708ca1;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            int countdown = min - 1 - index;
            // Precedence: acc + (acc ^ (acc & 0x1db) ^ lowestOneBit(seed) ^ key), xored with (key
            // ^ value) - key * countdown.
            int mixed = acc + ((acc | acc) ^ acc & 0x1db ^ (Integer.lowestOneBit(seed) ^ key)) ^ (key ^ value) - key * countdown;
            int remaining = 2;
            // The do-while runs exactly twice: remaining 2 runs the body, the decrement to 1
            // continues, and the decrement to 0 stops.
            do {
                // The wrapping product is compared with value, deciding whether key or value moves
                // in this pass.
                if ((mixed + key) * 311 >= value) {
                    key += Integer.bitCount(countdown) ^ value;
                } else {
                    // Integer.reverse(remaining) sees 2 on the first pass and 1 on the second,
                    // putting a bit near the top of the word.
                    value += (Integer.reverse(remaining) ^ value) + Integer.rotateLeft(value, seed & 0x1f);
                }
            } while (--remaining > 0);
            int base = seed;
            key -= key * base ^ ((value | base) ^ value & 0x11e);
            // Grouped as lowestOneBit(key - base - (value << (key & 0x1f))) ^ key, so acc is key
            // with at most one bit flipped.
            acc = Integer.lowestOneBit(key - base - (value << (key & 0x1f))) ^ key;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) ^ value ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Replays a mix over the first 32 elements and returns the index of the last element whose mix
     * output equals target, or -1 if none does; later matches overwrite earlier ones. target
     * enters twice, in the starting value and in the comparison. A null array returns -1.
     */
    public int findLastMatch(int[] values, int target) {
        int value = seed ^ target;
        int reversed = Integer.reverseBytes(value);
        int acc = 628132729;
        int key = reversed ^ 0x25708b79;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int element = values[index];
            // value is shifted left by seed's low five bits before the signed compare with key.
            if (value << (seed & 0x1f) <= key) {
                acc -= (acc + acc) * 279 ^ value * key;
            } else {
                // Unsigned shift of acc by key's own low five bits.
                key = acc >>> (key & 0x1f);
            }
            int mixed = acc + ((acc ^ acc) + ((value | key) ^ value & 0x31c));
            // Grouped as (key >>> (key & 0x1f)) + (value + element), subtracted from value.
            value -= (key >>> (key & 0x1f)) + (value + element);
            // Precedence: mixed ^ (mixed * element + ((element | value) ^ (value & 0xe))).
            acc = mixed ^ mixed * element + ((element | value) ^ value & 0xe);
            key ^= value * acc;
            // The match test uses the words after this element's updates, so each index's
            // candidate depends on every element before it.
            if ((Integer.rotateLeft(acc, 13) ^ value ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Outputs one int per element for the first 32 elements, with state, acc and key carried
     * across; a null array gives an empty result.
     */
    public int[] swapMixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628132881;
        int key = reversed ^ 0x25708c11;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = state + (state + state);
            // acc ^= mixed ^ acc sets acc to mixed, and the next line then sets mixed to acc, the
            // same value. After the loop acc equals mixed, which is 3 * state, and the extra
            // rounds repeat that.
            for (int round = 0; round < 4; round++) {
                acc ^= mixed ^ acc;
                mixed ^= acc ^ mixed;
            }
            // lowestOneBit(value) is the element's lowest set bit, 0 for a zero element.
            key -= Integer.lowestOneBit(value) ^ mixed;
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // acc with the bits 0x36b cleared is compared with mixed; either arm can change
                // the next pass's outcome.
                if (((acc | acc) ^ acc & 0x36b) != mixed) {
                    // Precedence: ((seed | mixed) ^ (mixed & 0x38b)) - ((acc & 0xd7) ^ (acc |
                    // key)).
                    acc = ((seed | mixed) ^ mixed & 0x38b) - (acc & 0xd7 ^ (acc | key));
                } else {
                    mixed ^= (acc | next) ^ acc & 0x235;
                }
                remaining = next;
            }
            // Rotating by seed's low five bits and xoring folds acc onto itself; when seed & 0x1f
            // is 0, this clears acc.
            acc ^= Integer.rotateRight(acc, seed & 0x1f);
            state = mixed + (mixed - seed + (Integer.reverseBytes(acc) ^ key));
            // Output is (rotateLeft(acc, 4) - key) ^ state.
            result[index] = Integer.rotateLeft(acc, 4) - key ^ state;
        }
        return result;
    }

    /**
     * Folds up to 16 rows and, within each, up to 16 cells, row by row, into one packed long. A
     * null grid folds nothing, null rows are skipped, and rows of different lengths are allowed.
     * The result has a mix in the high half and acc in the low half.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 628132826;
        int key = bitCount ^ 0x25708bda;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            // line serves the null check; cells past column 15 and rows past 15 are ignored.
            int[] line = grid[row];
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int column = 0; column < min; column++) {
                    int value = grid[row][column];
                    // Precedence: key ^ (((key + value) * 145) ^ ((acc | state) ^ (acc & 0x294))).
                    int mixed = key ^ ((key + value) * 145 ^ ((acc | state) ^ acc & 0x294));
                    // Tests acc == 2 * state with wraparound.
                    if (acc - state == state) {
                        state = state & 0x2df ^ (state | state);
                        acc = mixed ^ mixed;
                    } else {
                        state = Integer.bitCount(state) ^ acc;
                    }
                    // Grouped as (reverseBytes(mixed) ^ mixed) + (acc ^ mixed), xored into acc.
                    acc ^= (Integer.reverseBytes(mixed) ^ mixed) + (acc ^ mixed);
                    key = mixed - value * mixed;
                    int remaining = 1;
                    // Runs once, with next = 0.
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        key -= (key + acc) * 95;
                        state ^= (key + state) * 85 ^ Integer.rotateLeft(state, seed & 0x1f);
                        remaining = next;
                    }
                }
            }
        }
        // (rotateLeft(acc, 2) - key) ^ state goes to the high half and acc & 0xffffffffL to the
        // low half; an empty grid returns the packing of the starting words.
        return (long) (Integer.rotateLeft(acc, 2) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes the first 32 values into output ints, carrying acc, key and state across elements,
     * then sorts the outputs ascending, or descending when asked. After sorting, a position no
     * longer tells which input it came from. A null array gives an empty result.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 628132800;
        int key = reversed ^ 0x25708bc0;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int position;
        while (true) {
            // position is reset to 1 on every pass, so the sort below always starts at index 1.
            position = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            // Grouped as acc ^ (key + acc).
            int mixed = acc ^ key + acc;
            // The rotation takes state's low five bits and the unsigned shift takes key's.
            acc = mixed + (Integer.rotateLeft(mixed, state & 0x1f) - (mixed >>> (key & 0x1f)));
            // The first arm runs unless state ^ acc is exactly 1.
            if ((state ^ acc) != 1) {
                key = key ^ seed ^ (Integer.highestOneBit(acc) ^ acc);
            } else {
                state += key >>> (acc & 0x1f) ^ seed + key;
            }
            // Precedence: state * acc - (acc >>> (state & 0x1f)), xored into state.
            state ^= state * acc - (acc >>> (state & 0x1f));
            // Output is (rotateLeft(acc, 25) - key) ^ state; the sort below reorders these.
            result[index] = Integer.rotateLeft(acc, 25) - key ^ state;
            index++;
        }
        // insertion sort
        for (; position < count; position++) {
            // current is the next unsorted element; everything left of position is already sorted.
            int current = result[position];
            int slot;
            // Strict comparisons stop at equal values, so the sort is stable. Example, ascending
            // on [3, 1, 2]: 1 moves 3 right, giving [1, 3, 2], then 2 moves 3 right, giving [1, 2,
            // 3].
            for (slot = position - 1; slot >= 0 && (descending ? result[slot] < current : result[slot] > current); slot--) {
                result[slot + 1] = result[slot];
            }
            // slot stopped one below the insertion point, or at -1, so incrementing gives the free
            // index.
            slot++;
            result[slot] = current;
        }
        return result;
    }

    /**
     * Folds up to 16 by 16 grid cells, row by row and skipping null rows, into a packed long with
     * a mix in the high half and acc in the low half.
     */
    public long foldGridShifted(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 628133505;
        int key = bitCount ^ 0x25708e81;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int column = 0; column < min; column++) {
                    int value = grid[row][column];
                    // Both shifts are unsigned, by key's and by seed's low five bits.
                    int mixed = key + ((key >>> (key & 0x1f)) - (acc >>> (seed & 0x1f)));
                    // Precedence: (mixed >>> (value & 0x1f)) ^ ((acc | mixed) ^ (acc & 0x1c7)),
                    // added to state.
                    state += mixed >>> (value & 0x1f) ^ ((acc | mixed) ^ acc & 0x1c7);
                    int remaining = 1;
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        // With next = 0 in the single pass, this asks whether state, shifted left
                        // by its own low five bits, is non-negative.
                        if (state << (state & 0x1f) >= next) {
                            state -= (acc | acc) ^ acc & 0x168;
                        } else {
                            int base = seed;
                            acc ^= state * base - ((base | acc) ^ acc & 0x49);
                        }
                        remaining = next;
                    }
                    // Two rounds of state ^= state * mixed, the second using the first's result.
                    for (int round = 0; round < 2; round++) {
                        state ^= state * mixed;
                    }
                    // Grouped as (mixed >> (state & 0x1f)) ^ ((value + acc) * 517).
                    key = mixed >> (state & 0x1f) ^ (value + acc) * 517;
                }
            }
        }
        // (rotateLeft(acc, 21) ^ state ^ key) is the high half and acc & 0xffffffffL the low half.
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies the map as suffixKeysByHash does, but the running words never read the key or value,
     * so the hex tag for the nth entry depends only on seed and n. Values become String.valueOf of
     * the originals, so a null becomes "null".
     */
    public Map<String, String> suffixKeysRotated(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 628132902;
        int key = bitCount ^ 0x25708c26;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result before the prefix is checked.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            acc ^= state ^ state;
            int shift = state & 0x1f;
            // Grouped as key ^ (rotateLeft(state, shift) + ((acc | state) ^ (acc & 0x31e))).
            int mixed = key ^ Integer.rotateLeft(state, shift) + ((acc | state) ^ acc & 0x31e);
            // Grouped as mixed ^ ((mixed + mixed) - rotateLeft(mixed, shift)).
            key = mixed ^ mixed + mixed - Integer.rotateLeft(mixed, shift);
            int remaining = 4;
            // Four passes, with remaining 4, 3, 2, 1 serving as the unsigned shift of state in
            // each.
            do {
                acc -= state + state;
                state -= state >>> (remaining & 0x1f);
            } while (--remaining > 0);
            // Tags come from toHexString without padding and names vary, so two entries can form
            // the same key, and the later put then replaces the earlier one.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 26) ^ state ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Tallies the first 64 chars, read last to first, into 12 bins. Each char adds 1 to 4 to one
     * bin, so n chars sum to between n and 4n. Null text gives all zeros.
     */
    public int[] tallyCharsReversed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 628132971;
        int key = reversed ^ 0x25708c6b;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int index = 0; index < min; index++) {
            int[] terms = new int[4];
            char ch = text.charAt(min - 1 - index);
            // Precedence: key - ((state + ch) * 419 - (reverse(state) ^ state)).
            int mixed = key - ((state + ch) * 419 - (Integer.reverse(state) ^ state));
            // mixed - mixed is 0, so acc is xored with (acc | mixed) ^ (acc & 0x2a0).
            acc ^= mixed - mixed + ((acc | mixed) ^ acc & 0x2a0);
            terms[0] = (mixed | mixed) ^ mixed & 0xea;
            terms[1] = mixed + acc;
            terms[2] = Integer.reverseBytes(state) ^ acc;
            // The char's low five bits set the left shift of mixed.
            terms[3] = mixed << (ch & 0x1f);
            // Each pass does state = state - acc + term, so over the four passes state changes by
            // the sum of the terms minus 4 * acc, wrapping.
            for (int term = 0; term < 4; term++) {
                state -= acc - terms[term];
            }
            // Precedence: (mixed + seed) ^ ((state | mixed) ^ (state & 0x3a8)).
            key = mixed + seed ^ ((state | mixed) ^ state & 0x3a8);
            state ^= (state + key) * 309;
            // The sign bit is cleared before % 12, so the bin is 0..11.
            counts[((Integer.rotateLeft(acc, 10) ^ state ^ key) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Copies the map with prefix + key text + hex tag keys and String.valueOf values. The running
     * words take in each key's hashCode and pass through a four-way branch, so a tag depends on
     * its key and on all earlier keys.
     */
    public Map<String, String> suffixKeysSwitched(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628133464;
        int key = reversed ^ 0x25708e58;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // String.valueOf above turned a null key into "null", so hashCode here is always
            // callable.
            int hashCode = name.hashCode();
            int base = seed;
            int mixed = key - (state ^ base);
            // state with bits 0x161 cleared is compared with the hash in signed order.
            if (((state | state) ^ state & 0x161) > hashCode) {
                // The product with state wraps; a zero state makes acc 0.
                acc = (acc - ((state << (base & 0x1f)) - (mixed >>> (acc & 0x1f)))) * state;
            } else {
                mixed -= (state ^ acc) - (hashCode ^ state);
            }
            // Grouped as mixed ^ (mixed + state).
            key = mixed ^ mixed + state;
            state = (Integer.bitCount(key) ^ acc) + Integer.rotateLeft(state, acc & 0x1f);
            acc -= Integer.bitCount(acc) ^ state ^ ((key | key) ^ key & 0x1d);
            // The branch is bits 0 and 1 of highestOneBit(acc) ^ state.
            int branch = (Integer.highestOneBit(acc) ^ state) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    int left;
                    int right;
                    if (branch != 2) {
                        if (branch != 3) {
                            state += Integer.rotateLeft(state, acc & 0x1f) - (Integer.reverse(state) ^ key);
                        } else {
                            left = (seed + acc) * 141;
                            right = (acc | key) ^ acc & 0x42;
                            // left - right is formed before the xor with acc, here and in the next
                            // arm.
                            acc = left - right ^ acc;
                        }
                    } else {
                        left = acc + state;
                        right = state + key;
                        acc = left - right ^ acc;
                    }
                } else {
                    // acc ^ state plus state rotated by acc's low five bits is subtracted from
                    // state.
                    delta = (acc ^ state) + Integer.rotateRight(state, acc & 0x1f);
                    state -= delta;
                }
            } else {
                int sum = acc + key;
                delta = sum - sum;
                state -= delta;
            }
            // The tag's length varies, so distinct names can form one key; the later entry then
            // wins.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ state ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes the bit-reversed form of each of the first 32 values into an output int, with acc, key
     * and state carried across, then insertion-sorts the outputs ascending or descending. A null
     * array gives an empty result.
     */
    public int[] reverseMixAndSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 628132761;
        int key = reversed ^ 0x25708b99;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            // Precedence: acc ^ ((reverse(value) ^ acc) + (seed + acc) * 613).
            int mixed = acc ^ (Integer.reverse(values[index]) ^ acc) + (seed + acc) * 613;
            // state ^ (state & ~0xd8) is state & 0xd8, so state keeps only the bits of 0xd8 and
            // stays within 0..0xd8.
            state ^= (state | state) ^ state & 0xd8;
            // Four rounds of key updates, with state fixed during them.
            for (int round = 0; round < 4; round++) {
                int folded = key - ((state | key) ^ state & 0x15f);
                key = folded - ((state + folded) * 611 ^ state * state);
            }
            // Grouped as mixed + ((state + state) * 783).
            int sum = mixed + (state + state) * 783;
            // Precedence: sum ^ (rotateLeft(state, state & 0x1f) - (key + sum)).
            acc = sum ^ Integer.rotateLeft(state, state & 0x1f) - (key + sum);
            result[index] = Integer.rotateLeft(acc, 29) - key ^ state;
        }
        // insertion sort
        for (int position = 1; position < count; position++) {
            int current = result[position];
            int slot;
            // Shifts larger elements right (smaller ones when descending); the strict comparison
            // keeps equal elements in order.
            for (slot = position - 1; slot >= 0 && (descending ? result[slot] < current : result[slot] > current); slot--) {
                result[slot + 1] = result[slot];
            }
            slot++;
            // slot ends one below the gap, or at -1, so slot + 1 is where current belongs.
            result[slot] = current;
        }
        return result;
    }

    /**
     * Splits the first 64 chars, read last to first, into pieces closed when bits 0 and 2 of the
     * mix are zero. Joining the pieces gives the reversed prefix. Null text gives an empty list.
     */
    public List<String> splitReversedThreePass(String text) {
        int state = seed;
        int acc = 0x25708b91 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            // By precedence, state ^ state - state is state ^ 0, so mixed equals seed + state.
            int mixed = seed + state ^ state - state;
            int doubled = acc + (acc + state);
            // Grouped as doubled - (rotateRight(doubled, mixed & 0x1f) - (state + ch) * 649); the
            // char enters here.
            acc = doubled - (Integer.rotateRight(doubled, mixed & 0x1f) - (state + ch) * 649);
            // (state | state) ^ (state & 0x1e2) is state with bits 0x1e2 cleared, xored with
            // mixed.
            int folded = mixed ^ ((state | state) ^ state & 0x1e2);
            int remaining = 3;
            // Three passes; each rewrites state from folded and acc, then acc from the new state.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // folded + acc - (acc + acc) is folded - acc.
                state = folded + acc - (acc + acc);
                acc -= ((state | state) ^ state & 0x1fa) - (folded - seed);
                remaining = next;
            }
            builder = builder.append(ch);
            // rotateLeft by 31 is a one-bit right rotation; masking with 5 tests bits 0 and 2.
            if (((Integer.rotateLeft(folded, 31) + acc ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes up to 32 bytes into a byte array of the same length, carrying value, acc and key
     * across bytes; value starts from salt ^ seed. A null array gives an empty result.
     */
    public byte[] mixBytesFourPass(byte[] data, int salt) {
        int value = salt ^ seed;
        int reversed = Integer.reverseBytes(value);
        int acc = 628133428;
        int key = reversed ^ 0x25708e34;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte current = data[index];
            // Grouped as key - ((key ^ acc) + value * acc).
            int mixed = key - ((key ^ acc) + value * acc);
            int square = value * value;
            // The branch is the low two bits of value squared, wrapping.
            int branch = square & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // mixed ^ current uses the sign-extended byte.
                        mixed += seed + acc - (mixed ^ current);
                    } else {
                        value += (mixed + value) * 411 - mixed * acc;
                    }
                } else {
                    acc = seed ^ mixed;
                }
            } else {
                acc += square + (Integer.reverse(current) ^ value);
            }
            int remaining = 4;
            // Four passes: remaining 4 enters, then the decrement reaches 3, 2, 1 and stops at 0.
            do {
                // (mixed | acc) ^ (mixed & 0x293) is compared with 22 in signed order.
                if (((mixed | acc) ^ mixed & 0x293) < 22) {
                    value += (value >> (mixed & 0x1f)) - ((mixed | current) ^ mixed & 0x2c7);
                } else {
                    // highestOneBit(acc) ^ acc is acc with its top set bit cleared.
                    value ^= Integer.highestOneBit(acc) ^ acc;
                }
            } while (--remaining > 0);
            acc ^= (mixed + acc) * 959;
            key = mixed + (acc * value + ((mixed | acc) ^ mixed & 0x263));
            // Grouped as (rotateLeft(acc, 29) + key) ^ value; the cast keeps the low 8 bits.
            result[index] = (byte) (Integer.rotateLeft(acc, 29) + key ^ value);
        }
        return result;
    }

    /**
     * Mixes one int with seed in constant time: starting words from the input, then two
     * conditional rounds and a final fold.
     */
    public int foldInt(int input) {
        int value = seed ^ input;
        int key = Integer.bitCount(value) ^ 0x25708d75;
        // Grouped as (constant + input) * 741 + (seed ^ key), wrapping.
        int sum = (628133237 + input) * 741 + (seed ^ key);
        int acc = sum - (Integer.rotateRight(sum, input & 0x1f) - (value - input));
        // Precedence puts the two products first: reverse(seed) ^ value ^ ((key - ((key | sum) ^
        // (key & 0x2fe)) + value) * 881 + (sum + input) * 813).
        int mixed = Integer.reverse(seed) ^ value ^ (key - ((key | sum) ^ key & 0x2fe) + value) * 881 + (sum + input) * 813;
        for (int round = 0; round < 2; round++) {
            // Round 0 tests value < 0, and round 1 tests value - 1 < 1, which holds for value <= 1
            // except Integer.MIN_VALUE, where the subtraction wraps.
            if (value - round < round) {
                // Grouped as reverse(seed) ^ acc ^ (acc << (mixed & 0x1f)), subtracted from acc.
                acc -= Integer.reverse(seed) ^ acc ^ acc << (mixed & 0x1f);
            } else {
                value ^= seed + mixed + Integer.rotateLeft(mixed, acc & 0x1f);
            }
        }
        // Grouped as value ^ (rotateLeft(acc, 30) - mixed).
        return value ^ Integer.rotateLeft(acc, 30) - mixed;
    }

    /**
     * Splits the first 64 chars, read last to first, into pieces closed when bits 0 and 2 of the
     * mix are zero. Joining the pieces gives the reversed prefix. Null text gives an empty list.
     */
    public List<String> splitReversedFourPass(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 628133179;
        int key = reversed ^ 0x25708d3b;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            // Precedence gives key ^ ((state - state) - state * acc), that is, key ^ -(state *
            // acc).
            int mixed = key ^ state - state - state * acc;
            int folded = acc - ((Integer.highestOneBit(seed) ^ acc) + (mixed + state) * 791);
            int remaining = 4;
            // Four passes; each either lowers folded using the char or shifts state right by
            // mixed's low bits, depending on whether seed + state equals mixed.
            do {
                if (seed + state != mixed) {
                    folded -= Integer.rotateLeft(mixed, state & 0x1f) + (folded + ch) * 185;
                } else {
                    state -= state >> (mixed & 0x1f);
                }
            } while (--remaining > 0);
            // Signed compare of the wrapping product state * mixed with folded.
            if (state * mixed < folded) {
                // Grouped as (folded & 0x104) ^ (seed | folded), xored into mixed.
                mixed ^= folded & 0x104 ^ (seed | folded);
            }
            Integer.reverse(ch);
            int base = seed;
            // (mixed | base) ^ (mixed & 0xe8) is added to mixed.
            key = mixed + ((mixed | base) ^ mixed & 0xe8);
            acc = base ^ key;
            builder = builder.append(ch);
            // Masking with 5 tests bits 0 and 2 of (rotateLeft(acc, 10) - key) ^ state.
            if (((Integer.rotateLeft(acc, 10) - key ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Folds up to 16 by 16 grid cells, row by row and skipping null rows, into a packed long with
     * a mix in the high half and acc in the low half.
     */
    public long foldGridFourPass(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628133429;
        int key = reversed ^ 0x25708e35;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int column = 0; column < min; column++) {
                    int value = grid[row][column];
                    int base = seed;
                    // Grouped as (state * base) ^ key.
                    int mixed = state * base ^ key;
                    // Precedence: acc - (lowestOneBit(acc) ^ state ^ ((base + mixed) * 663)).
                    int folded = acc - (Integer.lowestOneBit(acc) ^ state ^ (base + mixed) * 663);
                    int remaining = 4;
                    // Four passes of the do-while.
                    do {
                        if (folded + folded > state) {
                            // The subtracted amount is state with bits 0x244 cleared, so what
                            // remains is state & 0x244.
                            state -= (state | state) ^ state & 0x244;
                        } else {
                            folded = (Integer.lowestOneBit(seed) ^ mixed) - Integer.rotateLeft(mixed, state & 0x1f);
                        }
                    } while (--remaining > 0);
                    // Grouped as ((mixed | value) ^ (mixed & 0x31f)) - (mixed + state).
                    key = ((mixed | value) ^ mixed & 0x31f) - (mixed + state);
                    state ^= folded * state;
                    // The left shift by the cell's low five bits is where value enters acc.
                    acc = folded - ((state << (value & 0x1f)) - (Integer.bitCount(key) ^ state));
                }
            }
        }
        // (rotateLeft(acc, 16) - key) ^ state is the high half and acc & 0xffffffffL the low half.
        return (long) (Integer.rotateLeft(acc, 16) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes the input through hashInt on a new MixHasher4 instance, then mixes that hash with
     * seed in constant time; the result depends on whatever that hasher returns.
     */
    public int mixExternal(int input) {
        int hashed = new MixHasher4().hashInt(input);
        int value = seed ^ hashed;
        // acc and key both start from the reversed, seed-mixed hash.
        int acc = Integer.reverse(value) ^ 0x25708b02;
        // Grouped as constant ^ (acc + acc).
        int key = 0x25708b02 ^ acc + acc;
        // Precedence: value ^ ((acc | value) ^ (acc & 0x1bf) ^ (reverseBytes(key) ^ acc)).
        int mixed = value ^ ((acc | value) ^ acc & 0x1bf ^ (Integer.reverseBytes(key) ^ acc));
        int rotated;
        // Grouped as ((acc | key) ^ (acc & 0x196)) == mixed, an exact equality test.
        if (((acc | key) ^ acc & 0x196) == mixed) {
            rotated = key ^ (Integer.rotateLeft(key, key & 0x1f) ^ acc * hashed);
            acc -= Integer.rotateLeft(acc, rotated & 0x1f);
        } else {
            rotated = key + Integer.rotateRight(acc, key & 0x1f);
        }
        int folded = mixed - (rotated * hashed ^ (Integer.reverse(hashed) ^ mixed));
        // acc is shifted left by the hash's low five bits.
        int last = (Integer.reverse(seed) ^ acc) - (acc << (hashed & 0x1f));
        // The three words are xored, with rotated first turned 13 bits.
        return Integer.rotateLeft(rotated, 13) ^ folded ^ last;
    }

    /**
     * Folds up to 16 by 16 grid cells, row by row and skipping null rows, into a packed long with
     * a mix in the high half and acc in the low half.
     */
    public long foldGridXor(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628133126;
        int key = reversed ^ 0x25708d06;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int column = 0; column < min; column++) {
                    int value = grid[row][column];
                    int remaining = 1;
                    // Runs once, with next = 0.
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        // Grouped as key ^ (acc - seed).
                        int diff = key ^ acc - seed;
                        // state ^ state is 0 and next is 0, so key becomes diff ^ -diff.
                        key = diff ^ (state ^ state) - (diff - next);
                        remaining = next;
                    }
                    // state ^ (state ^ value) is value.
                    int mixed = state ^ (state ^ value);
                    // mixed ^ mixed is 0, so key is xored with acc * mixed.
                    key ^= mixed ^ mixed ^ acc * mixed;
                    // Precedence: mixed + ((acc + key) ^ ((acc + mixed) * 149)).
                    int folded = mixed + (acc + key ^ (acc + mixed) * 149);
                    acc += ((folded | folded) ^ folded & 0x1c7) + (value + key);
                    state = folded + key;
                }
            }
        }
        // (rotateLeft(acc, 3) + key) ^ state fills the high half and acc & 0xffffffffL the low
        // half.
        return (long) (Integer.rotateLeft(acc, 3) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running sums of packed longs, one per element of the first 32, wrapping modulo 2^64.
     * Each packed long has (rotateLeft(folded, 3) + acc) ^ state in the high half and folded in
     * the low half. A null array gives an empty result.
     */
    public long[] cumulativeLongsSwitched(int[] values) {
        int state = seed;
        int acc = 0x25708d7e ^ Integer.reverseBytes(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // highestOneBit(acc) ^ acc is acc with its top set bit cleared.
            int mixed = Integer.highestOneBit(acc) ^ acc;
            // The branch is bits 0 and 1 of the wrapping product acc * mixed.
            int branch = acc * mixed & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    int step;
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += mixed;
                        } else {
                            step = Integer.reverseBytes(seed) ^ acc;
                            mixed += step;
                        }
                    } else {
                        step = Integer.reverseBytes(mixed) ^ mixed ^ acc + mixed;
                        mixed += step;
                    }
                } else {
                    // Arithmetic shift of acc by the element's low five bits.
                    delta = acc >> (value & 0x1f);
                    acc ^= delta;
                }
            } else {
                delta = mixed - state;
                acc ^= delta;
            }
            // Precedence: (state ^ (rotateRight(mixed, seed & 0x1f) - (acc + state))) - value -
            // mixed * seed.
            int folded = (state ^ Integer.rotateRight(mixed, seed & 0x1f) - (acc + state)) - value - mixed * seed;
            int xored = folded ^ value;
            // Grouped as xored ^ ((folded + xored) * 327 + ((value | folded) ^ (folded & 0x15a))).
            state = xored ^ (folded + xored) * 327 + ((value | folded) ^ folded & 0x15a);
            // folded & 0xffffffffL fills the low half without sign extension; the add carries into
            // the high half when the low halves overflow.
            total += (long) (Integer.rotateLeft(folded, 3) + acc ^ state) << 32 ^ folded & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Folds up to 16 by 16 grid cells, row by row and skipping null rows, into a packed long with
     * a mix in the high half and acc in the low half, choosing one of four updates per cell.
     */
    public long foldGridSwitched(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 628133432;
        int key = bitCount ^ 0x25708e38;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int column = 0; column < min; column++) {
                    int value = grid[row][column];
                    int base = seed;
                    // Precedence: ((acc | base) ^ (acc & 0x4a)) & 3 picks the branch.
                    int branch = ((acc | base) ^ acc & 0x4a) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                state += (base + state) * 329;
                            } else {
                                state ^= Integer.rotateRight(state, state & 0x1f);
                            }
                        } else {
                            // Grouped as (state >> (base & 0x1f)) + base * key, xored into key.
                            key ^= (state >> (base & 0x1f)) + base * key;
                        }
                    } else {
                        acc = (acc | key) ^ key & 0x224 ^ (key ^ state);
                    }
                    // Grouped as (acc ^ ((acc + acc) * 19 + rotateLeft(acc, seed & 0x1f))) -
                    // (state ^ value).
                    int mixed = (acc ^ (acc + acc) * 19 + Integer.rotateLeft(acc, seed & 0x1f)) - (state ^ value);
                    state = state + key ^ Integer.rotateLeft(state, value & 0x1f);
                    key ^= Integer.reverse(value);
                    // state is fixed in this loop, so the four rounds add the same term four
                    // times.
                    for (int round = 0; round < 4; round++) {
                        mixed += ((seed | state) ^ state & 0x2ea) + (state + state);
                    }
                    // Grouped as mixed ^ (mixed * mixed).
                    acc = mixed ^ mixed * mixed;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, read last to first, into pieces closed when bit 2 of the mix is
     * zero. Joining the pieces gives the reversed prefix. Null text gives an empty list.
     */
    public List<String> splitReversedBranching(String text) {
        int reversed = Integer.reverse(seed);
        int acc = 628132624;
        int key = reversed ^ 0x25708b10;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            acc += key;
            int zero = acc ^ acc;
            // zero is 0, so mixed is 0, and the test below becomes 0 < ch, taking the first arm
            // for every char except U+0000.
            int mixed = zero ^ zero - zero;
            int folded;
            if (mixed * key < ch) {
                int high = Integer.highestOneBit(mixed) ^ mixed;
                int shift = key & 0x1f;
                // key's low five bits both rotate acc here and, below, shift it left.
                acc += high + Integer.rotateRight(acc, shift);
                folded = mixed + (mixed - mixed + (acc << shift));
            } else {
                folded = mixed ^ (key - acc ^ mixed + key);
            }
            // Precedence: folded ^ ((highestOneBit(acc) ^ key) - (folded << (ch & 0x1f))).
            int tail = folded ^ (Integer.highestOneBit(acc) ^ key) - (folded << (ch & 0x1f));
            builder = builder.append(ch);
            // Masking with 4 tests bit 2.
            if (((Integer.rotateLeft(acc, 2) + key ^ tail) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes up to 32 bytes into a byte array of the same length. value starts as salt ^ seed and
     * acc from its bit count, and both carry across bytes. A null array gives an empty result.
     */
    public byte[] mixBytesThreePass(byte[] data, int salt) {
        int value = salt ^ seed;
        int acc = Integer.bitCount(value) ^ 0x25708bc9;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte current = data[index];
            // The byte is sign-extended before the add.
            int diff = value - (acc + current);
            int remaining = 3;
            // Three passes; remaining 3, 2, 1 enters the subtracted term.
            do {
                // Grouped as ((acc | constant) ^ 0x241) - ((diff | remaining) ^ (diff & 0x1a6)).
                acc = ((acc | 0x25708bc9) ^ 0x241) - ((diff | remaining) ^ diff & 0x1a6);
            } while (--remaining > 0);
            // Subtracting a negative constant adds 1238113327, wrapping.
            acc -= -1238113327;
            // Precedence shifts the constant by the byte's low five bits before the xor with diff.
            value = diff ^ 628132809 >>> (current & 0x1f);
            // Grouped as (rotateLeft(constant, 17) - acc) ^ value; the cast keeps the low 8 bits.
            result[index] = (byte) (Integer.rotateLeft(628132809, 17) - acc ^ value);
        }
        return result;
    }

    /**
     * Replays a mix over the first 32 elements and returns the index of the last element whose
     * output equals target, or -1. target also seeds value, and a null array returns -1.
     */
    public int findLastMatchTwoPass(int[] values, int target) {
        int value = seed ^ target;
        int reversed = Integer.reverse(value);
        int acc = 628132571;
        int key = reversed ^ 0x25708adb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int element = values[index];
            // key += key - seed makes key 2 * key - seed for each element.
            key += key - seed;
            // (acc | key) ^ (acc & 0x16) is compared with acc in signed order.
            if (((acc | key) ^ acc & 0x16) < acc) {
                // Grouped as acc - ((key - key) ^ ((key + element) * 301)), which is acc - (key +
                // element) * 301.
                int mixed = acc - (key - key ^ (key + element) * 301);
                acc = mixed - (mixed ^ element);
            } else {
                value += Integer.rotateLeft(key, acc & 0x1f);
            }
            int remaining = 2;
            // Two passes of the do-while.
            do {
                // Signed compare of value - key with key, the left side wrapping.
                if (value - key < key) {
                    acc = ((value | key) ^ value & 0x1ed) + (acc + value);
                } else {
                    key -= value >> (acc & 0x1f) ^ (key + key) * 83;
                }
            } while (--remaining > 0);
            acc ^= element;
            // Grouped as value ^ ((value << (value & 0x1f)) ^ (acc >>> (seed & 0x1f))).
            value ^= value << (value & 0x1f) ^ acc >>> (seed & 0x1f);
            // The test is ((rotateLeft(acc, 13) + key) ^ value) == target, and later matches
            // overwrite found.
            if ((Integer.rotateLeft(acc, 13) + key ^ value) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Builds biased operands from left and right plus mix words and returns their gcd xored with a
     * mix term. Math.abs on the widened long handles Integer.MIN_VALUE, and the 1 to 256 biases
     * keep both operands positive.
     */
    public long gcdMixBranching(int left, int right) {
        int mixed = left ^ right ^ seed;
        // Grouped as (reverseBytes(mixed) ^ constant) + (rotateLeft(mixed, seed & 0x1f) -
        // (constant - left)).
        int sum = (Integer.reverseBytes(mixed) ^ 0x25708dc3) + (Integer.rotateLeft(mixed, seed & 0x1f) - (628133315 - left));
        // offset uses only constants, so it is the same on every call.
        int offset = 628133315 + (Integer.reverseBytes(628133315) ^ 0xef4e3db);
        int diff = sum - (offset - left + (Integer.reverse(seed) ^ mixed));
        // bitCount(1) is 1; key depends only on offset and seed, not on left or right.
        int key = (Integer.bitCount(1) ^ offset) - (offset & 0x1e8 ^ (seed | offset));
        // Signed compare of mixed ^ diff with key.
        if ((mixed ^ diff) > key) {
            // key - key is 0 and ^ binds loosest, so this is mixed - (diff ^ key).
            mixed = mixed - (diff ^ key) ^ key - key;
        } else {
            key ^= Integer.bitCount(mixed);
        }
        // Precedence: mixed ^ (key << (seed & 0x1f)).
        int shifted = mixed ^ key << (seed & 0x1f);
        int delta = diff - (key ^ left);
        int folded = shifted - (Integer.reverse(key) ^ key);
        long first = Math.abs((long) left) + (folded & 0xff) + 1L;
        long second = Math.abs((long) right) + (key & 0xff) + 1L;
        // Euclid's algorithm on the biased operands
        while (true) {
            // Euclid: for 15 and 10 the pair goes (10, 5), (5, 0), and 5 is returned after the
            // xor.
            long previous = first;
            first = second;
            if (first == 0L) {
                // Grouped as folded ^ (rotateLeft(key, 4) - delta); the int is sign-extended
                // before the long xor.
                return previous ^ (folded ^ Integer.rotateLeft(key, 4) - delta);
            }
            second = previous % first;
        }
    }

    /**
     * Mixes up to 32 bytes into a byte array of the same length, with value and key carried across
     * bytes; only branch 0 reads the byte itself. A null array gives an empty result.
     */
    public byte[] mixBytesRotated(byte[] data, int salt) {
        int value = salt ^ seed;
        int key = Integer.reverse(value) ^ 0x25708d08;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte current = data[index];
            // Precedence: ((key + value) * 783) & 3 picks the branch; branches 2 and 3 share one
            // update.
            int branch = (key + value) * 783 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    value ^= (seed | key) ^ key & 0x21;
                } else {
                    key = (0x25708d08 | value) ^ 0x108;
                }
            } else {
                // Grouped as ((value & 0x2fc) ^ (current | value)) + (constant >>> (key & 0x1f));
                // the byte is sign-extended in the or.
                value = (value & 0x2fc ^ (current | value)) + (628133128 >>> (key & 0x1f));
            }
            // Subtracting a negative constant makes this value -= (bitCount(value) ^ value) +
            // 2081325520, wrapping.
            value -= (Integer.bitCount(value) ^ value) - -2081325520;
            // key becomes its 8-bit right rotation plus the constant shifted unsigned by value's
            // low five bits.
            key = Integer.rotateRight(key, 8) + (628133128 >>> (value & 0x1f));
            // The cast keeps the low 8 bits of the three-way xor.
            result[index] = (byte) (Integer.rotateLeft(628133128, 22) ^ value ^ key);
        }
        return result;
    }

    /**
     * Splits the first 64 chars, read in order, into pieces closed when bits 0 to 2 of the mix are
     * all zero, and returns them as an array. Joining the pieces gives the prefix back. Null text
     * gives an empty array.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 628133269;
        int key = reversed ^ 0x25708d95;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            // acc with bits 0x7f cleared differs from acc whenever any of acc's low seven bits is
            // set.
            if (((acc | acc) ^ acc & 0x7f) != acc) {
                // Grouped as acc + key - ((seed | state) ^ (state & 0x12e)), added to state.
                state += acc + key - ((seed | state) ^ state & 0x12e);
            } else {
                key ^= acc ^ state;
            }
            int mixed = state ^ acc * key;
            // Three rounds: mixed is multiplied by acc, then key becomes mixed shifted unsigned by
            // the old key's low five bits.
            for (int round = 0; round < 3; round++) {
                mixed *= acc;
                key = mixed >>> (key & 0x1f);
            }
            // Grouped as mixed - ((key + ch) * 123 - rotateLeft(key, seed & 0x1f)); the char
            // enters here.
            state = mixed - ((key + ch) * 123 - Integer.rotateLeft(key, seed & 0x1f));
            // acc is only ever rotated, so its bit count never changes during the call.
            acc = Integer.rotateLeft(acc, state & 0x1f);
            builder = builder.append(ch);
            // Masking with 7 tests bits 0, 1 and 2.
            if (((Integer.rotateLeft(acc, 2) - key ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Passing a sized array lets toArray fill it directly.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Builds biased operands from left and right plus mix words and returns their gcd xored with a
     * mix term. The widened Math.abs handles Integer.MIN_VALUE, and the 1 to 256 biases keep both
     * operands positive.
     */
    public long gcdMixCountdown(int left, int right) {
        int mixed = left ^ right ^ seed;
        int key = Integer.reverse(mixed) ^ 0x25708d85;
        // Grouped as key + ((mixed + key) ^ lowestOneBit(seed) ^ constant) + mixed * mixed.
        int acc = key + (mixed + key ^ (Integer.lowestOneBit(seed) ^ 0x25708d85)) + mixed * mixed;
        int folded = 0x25708d85 ^ mixed + 628133253 - acc * mixed;
        // The two differences cancel, so zero is 0 even with wraparound.
        int zero = folded - acc + (acc - folded);
        // Grouped as (zero - mixed) ^ zero, which is -mixed.
        int shifted = zero - mixed ^ zero;
        int remaining = 3;
        // Three passes, remaining 3, 2, 1; shifted is fixed throughout.
        do {
            // Tests whether (shifted + remaining) * 395 wraps around to exactly shifted.
            if ((shifted + remaining) * 395 == shifted) {
                acc -= mixed - mixed - ((mixed | mixed) ^ mixed & 0x3b4);
            } else {
                // acc ^ acc is 0, so mixed becomes shifted * acc.
                mixed = (acc ^ acc) + shifted * acc;
            }
        } while (--remaining > 0);
        long first = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) right) + (shifted & 0xff) + 1L;
        // Euclid's algorithm on the biased operands
        while (true) {
            // Euclid: for 7 and 3 the pair goes (3, 1), (1, 0), and 1 is returned after the xor.
            long previous = first;
            first = second;
            if (first == 0L) {
                // Grouped as mixed ^ (rotateLeft(shifted, 7) + acc), sign-extended to long for the
                // xor.
                return previous ^ (mixed ^ Integer.rotateLeft(shifted, 7) + acc);
            }
            second = previous % first;
        }
    }

    /**
     * Counts the first 32 items by a tagged form: each item is trimmed, a null counting as empty,
     * and a hex tag from 0 to 1f is appended. The map counts each tagged form in first-seen order.
     * The running words never read the items, so a tag depends only on seed and position, and
     * equal items at different positions can land under different keys.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x25708de1;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            if (item != null) {
                item.hashCode();
            }
            int occurrences = 1;
            // state starts at seed and is rewritten at the end of each pass, giving each position
            // its own mixed.
            int mixed = (state << 1) + (seed ^ 0x25708de1);
            acc += mixed + mixed;
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // sum - (mixed + sum) is -mixed, so after this single pass acc is -mixed whatever
                // its earlier value.
                int sum = acc + (acc + 628133345);
                acc = sum - (mixed + sum);
                remaining = next;
            }
            state = (mixed ^ (acc ^ 0x25708de1)) + Integer.rotateLeft(628133345, acc & 0x1f);
            String raw = items[index];
            // trim removes leading and trailing chars up to U+0020, so " a " and "a" share a base
            // before tagging.
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(628133345, 2) - acc ^ state) & 0x1f);
            Integer existing = map.get(tagged);
            if (existing != null) {
                // A tagged form already seen has its count raised by 1 and keeps its first-seen
                // place in the LinkedHashMap; new forms start at 1.
                occurrences = 1 + existing.intValue();
            }
            map.put(tagged, occurrences);
        }
        return map;
    }
}
