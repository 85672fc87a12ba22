/*
 * Holds a set of independent, deterministic scrambling routines that turn ints, byte and double
 * arrays, strings, string maps and int matrices into mixed results: scaled or scrambled arrays,
 * packed longs, rekeyed maps, character chunks, histograms, buckets, sorted hash arrays and
 * gcd-based values. Each method seeds local accumulators, usually named state, acc and mix, from
 * the seed field and a fixed constant, and then updates them element by element. Methods that take
 * arrays, strings or matrices read only a capped prefix, and null arrays, strings and maps are
 * treated as empty. No method calls another or writes a field, so seed is the only shared state
 * and no call order is required.
 */
package app.hash33;

import app.hash136.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer11 {
    /**
     * Every method reads this field when it is called, and none of them writes it, so assigning a
     * new value changes all later outputs. Several methods also read it again inside their loops
     * rather than only at entry, so a change made while a call is running can alter that call's
     * result. With the default value, seed & 0x1f is 25, and many of the mixing steps use that as
     * a shift or rotate distance.
     */
    public int seed = 385049;
    /**
     * Final and given one fixed constant by the constructor, so it has the same value in every
     * instance.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer, so every fresh instance starts
     * from the same seed.
     */
    public HashMixer11() {
        salt = 624601045L;
    }

    /**
     * Returns one byte per input byte for at most the first 32 bytes, and null gives an empty
     * array. Each byte is sign-extended when it is added into value, and the stored byte is the
     * low eight bits of the final int expression. After the first byte, mix is rebuilt from step,
     * so key reaches later bytes only through the accumulator values it left behind.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 624601160;
        int step = bitCount ^ 0x253aa848;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            int value = mix - (step + step + (data[index] + mix));
            step += step ^ acc;
            // Shift binds tighter than &, so branch is the low two bits of the shifted value. With
            // the default seed the shift is 25, which clears both bits and sends every byte to the
            // final else arm; only seeds whose low five bits are 0 or 1 can reach the other two
            // arms.
            int branch = value << (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += Integer.rotateLeft(acc, seed & 0x1f) ^ acc >> (step & 0x1f);
                } else {
                    acc = step * step + (step + step);
                }
            } else {
                acc += Integer.rotateLeft(value, seed & 0x1f) - (value + acc);
            }
            mix = Integer.rotateRight(step, seed & 0x1f);
            // Precedence makes this (rotateLeft(acc, 4) - step) ^ mix, and the cast keeps only its
            // low eight bits.
            result[index] = (byte) (Integer.rotateLeft(acc, 4) - step ^ mix);
        }
        return result;
    }

    /**
     * Scales each of the first 32 values by a factor derived from the running state. The numerator
     * (x & 0x7f) + 1 lies in 1..128 and the denominator |mix| + 1 is at least 1, so each result is
     * the input times a positive factor of at most 128. The input's sign is kept, NaN stays NaN
     * and zero stays zero; a null array gives an empty result.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624601740;
        int mix = reverseBytes ^ 0x253aaa8c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, which are low
            // mantissa bits. Two doubles that differ only in sign, exponent or high mantissa bits
            // therefore feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int fold = mix + ((state | bits) ^ state & 0x272 ^ Integer.rotateLeft(mix, state & 0x1f));
            int product = bits * acc;
            int delta = state - (acc + fold + product);
            acc += product ^ ((delta | seed) ^ delta & 0x228);
            state = delta ^ ((delta | seed) ^ delta & 0x29f);
            int rounds = 2;
            do {
                // Runs exactly twice. The comparison is made on wrapped int sums, so an
                // overflowing state + seed can change which arm is taken.
                acc += state + seed < acc ? (seed + state) * 625 - (acc ^ fold) : Integer.reverse(acc) ^ acc;
            } while (--rounds > 0);
            // Subtraction binds tighter than xor, and both acc - acc and acc ^ acc are zero, so
            // this sets mix to fold.
            mix = fold ^ acc - acc - (acc ^ acc);
            // Math.abs is applied after widening to double, so mix == Integer.MIN_VALUE gives a
            // denominator of 2147483649 instead of a negative int.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Derives one mixed int per input, at most 32 (null gives an empty array), and then sorts
     * those derived values, not the inputs. The returned array is a sorted list of hashes, so its
     * positions no longer line up with the input positions.
     */
    public int[] sortMixedInts2(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624601651;
        int mix = reverseBytes ^ 0x253aaa33;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int fold = mix ^ (state - seed ^ mix * seed);
            state += seed + state ^ state - value;
            acc -= (acc | fold) ^ acc & 0x28e ^ Integer.rotateLeft(state, acc & 0x1f);
            mix = fold + (state + fold) * 91;
            // (acc - value) & 3 keeps branch in 0..3, and that value picks one of the nested arms
            // below.
            int branch = acc - value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = state - state ^ ((acc | acc) ^ acc & 0x1b6);
                        } else {
                            state -= (acc | value) ^ acc & 0x1e3;
                        }
                    } else {
                        state -= mix << (mix & 0x1f) ^ state - mix;
                    }
                } else {
                    mix -= state;
                }
            } else {
                acc = (mix | state) ^ mix & 0x228;
            }
            result[index] = Integer.rotateLeft(acc, 7) ^ state ^ mix;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            // Insertion sort: key is lifted out, and larger (ascending) or smaller (descending)
            // elements are shifted one slot right until key's place is found. Equal values are
            // never moved past each other, so the sort is stable. For [3, 1, 2] ascending, index 1
            // gives [1, 3, 2] and index 2 gives [1, 2, 3].
            int key = result[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? result[pos] < key : result[pos] > key); pos--) {
                result[pos + 1] = result[pos];
            }
            result[pos + 1] = key;
        }
        return result;
    }

    /**
     * Cuts the first 64 characters of text into chunks, visiting them in reverse. For "abc" the
     * characters are taken as c, b, a, and for a 100-character string as indices 63 down to 0.
     * Joining the returned parts therefore gives that reversed prefix, and a null or empty text
     * yields an empty list.
     */
    public List<String> splitScrambledChunks3(String text) {
        int state = seed;
        int acc = 0x253aa845 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int mix = acc ^ Integer.rotateRight(state, acc & 0x1f);
            Integer.rotateLeft(mix, seed & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
            }
            int rounds = 2;
            Integer.reverse(mix);
            int fold = (seed | mix) ^ mix & 0x25e;
            acc = mix - (mix >> (fold & 0x1f) ^ fold - ch);
            do {
                if (state * state <= fold) {
                    acc -= state - fold;
                } else {
                    state -= Integer.rotateRight(state, seed & 0x1f) + (acc + rounds);
                }
            } while (--rounds > 0);
            chunk.append(ch);
            // A chunk closes after the current character whenever the low three bits of the mixed
            // value are zero. Whatever is still pending after the loop becomes the final part, so
            // no returned part is empty.
            if (((Integer.rotateLeft(fold, 20) ^ state ^ acc) & 7) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source's iteration order and renames its
     * key to prefix + key + a hex suffix drawn from the running state. Null keys and values become
     * the text "null" through String.valueOf, and a null prefix counts as empty. Because state
     * carries over from one entry to the next, a key's suffix depends on the entries visited
     * before it. If two entries end up with the same new key, only the later value is kept.
     */
    public Map<String, String> hashKeyedMap(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624601957;
        int mix = bitCount ^ 0x253aab65;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int fold = mix ^ (Integer.reverseBytes(seed) ^ state);
            // The product is masked to its low two bits, which select one of three updates; values
            // 2 and 3 share the first arm.
            int branch = (fold + acc) * 497 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = acc - fold + (state << (hashCode & 0x1f));
                } else {
                    acc -= (fold >>> (hashCode & 0x1f)) - (fold ^ state);
                }
            } else {
                fold -= Integer.reverse(state) ^ acc ^ fold - fold;
            }
            acc += (acc + fold) * 349;
            int tail = fold + (state << (acc & 0x1f));
            for (int round = 0; round < 2; round++) {
                state += state - state - (Integer.reverseBytes(seed) ^ acc);
                tail ^= Integer.bitCount(seed) ^ state ^ (state + state) * 131;
            }
            mix = tail - (tail - hashCode);
            state -= acc ^ acc;
            // Integer.toHexString prints the unsigned two's-complement form without leading zeros,
            // so the suffix has 1 to 8 lowercase hex digits: -1 gives "ffffffff" and 26 gives
            // "1a". By precedence the suffix value is (rotateLeft(acc, 7) + mix) ^ state.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces a running sum: result[i] holds the total of the packed terms for elements 0..i,
     * added with wrapping long arithmetic. The array has one entry per input, at most 32, and a
     * null input gives an empty array.
     */
    public long[] accumulateLongSums(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x253aaa49;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int fold = acc - (acc - state - (Integer.bitCount(acc) ^ acc));
            for (int round = 0; round < 2; round++) {
                state = (seed | 0x253aaa49) ^ 0x208;
            }
            acc = 1249203346 - (fold + (seed + fold) + state);
            state ^= state ^ acc;
            // Shift and & both bind tighter than xor. The term is therefore the int expression
            // placed in the high 32 bits, xored with a fixed constant masked to the low 32 bits.
            // The sign extension from the long cast is shifted out past bit 63.
            total += (long) (Integer.rotateLeft(624601673, 18) ^ state ^ acc) << 32 ^ 624601673 & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Follows the same rules as hashKeyedMap: entries are copied in source order into a
     * LinkedHashMap under prefix + key + a hex suffix, a null source gives an empty map, and a
     * null prefix is treated as empty. Only the mixing that produces the suffix differs.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624601632;
        int mix = bitCount ^ 0x253aaa20;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int fold = mix + (state - key.hashCode());
            acc -= (seed | acc) ^ acc & 0x88;
            int rounds = 3;
            do {
                fold = (fold & 0x3c5 ^ (fold | acc)) - (Integer.bitCount(acc) ^ state);
            } while (--rounds > 0);
            // & binds tighter than ^, and state | state is just state, so this is state with the
            // bits of 0xe1 cleared. For example, 0xff becomes 0x1e.
            state = state & 0xe1 ^ (state | state);
            mix = (fold + state) * 777 ^ state * acc;
            for (int round = 0; round < 3; round++) {
                state = state * acc ^ (Integer.bitCount(mix) ^ mix);
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 20) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Generates min(64, max(0, length)) packed longs: a negative length gives an empty list and
     * 100 gives 64 entries. Because length is also mixed into the starting value of mix, the
     * entries for buildLongList(3) are not guaranteed to match the first three entries of
     * buildLongList(4).
     */
    public List<Long> buildLongList(int length) {
        int mix = seed ^ length;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 624601783;
        int fold = reverseBytes ^ 0x253aaab7;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            // A fresh three-slot array is made for each step. The terms are applied to acc in
            // order 0, 1, 2, and that order matters because each update reads the acc left by the
            // one before.
            int[] terms = new int[3];
            int next = mix ^ acc * mix + (fold + seed) * 211;
            terms[0] = acc * index;
            terms[1] = fold - seed;
            terms[2] = fold ^ index;
            for (int term = 0; term < 3; term++) {
                acc -= terms[term] * acc + Integer.rotateLeft(fold, seed & 0x1f);
            }
            int shift = acc & 0x1f;
            mix = next << shift;
            acc ^= Integer.rotateLeft(mix, shift);
            int rounds = 4;
            do {
                fold -= acc - seed - (mix - index);
                acc = (seed + mix) * 201;
            } while (--rounds > 0);
            // Packs two 32-bit values into one long: the mixed expression fills the high half, and
            // acc masked as unsigned fills the low half. The low 32 bits of each entry therefore
            // equal acc at the end of that step.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) + fold ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Folds at most the first 32 values into one long, visiting them from index count - 1 down to
     * 0. A null or empty array skips the loop and returns the packing of the initial values. Each
     * value is reduced to 32 bits by xoring its high and low halves, and only the low five bits of
     * that fold reach the state, as a shift distance.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 624601759;
        int mix = reverse ^ 0x253aaa9f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 2; round++) {
                acc ^= (state | mix) ^ state & 0x296;
                mix -= (mix + acc) * 515 ^ (mix ^ state);
            }
            int combined = state | acc;
            state -= (state & 0x23a ^ combined) + (combined ^ state & 0x37b);
            acc = acc - (mix * mix + ((state | acc) ^ state & 4)) + seed + (state + seed) * 179 ^ mix >> (seed & 0x1f);
            int rounds = 3;
            do {
                int diff = mix ^ state;
                // Runs three times. diff >= 18 is a signed comparison, so any negative diff takes
                // the rotate arm.
                if (diff >= 18) {
                    state += diff ^ acc >> (folded & 0x1f);
                } else {
                    state = Integer.rotateLeft(acc, acc & 0x1f);
                }
            } while (--rounds > 0);
        }
        // The high half is (rotateLeft(acc, 7) ^ state ^ mix) and the low half is acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * A pure function of its two arguments and seed. base xors both arguments together, but first
     * is also used on its own further down, so swapping the arguments is not guaranteed to give
     * the same result.
     */
    public int mixPair(int first, int second) {
        int base = second ^ first ^ seed;
        int reversed = Integer.reverse(base) ^ 0x253aa81c;
        int low = 0x253aa81c ^ (Integer.lowestOneBit(reversed) ^ 0x253aa81c ^ (reversed + first) * 477);
        int fold = reversed + (reversed ^ reversed);
        int value;
        // By precedence this tests ((base | fold) ^ (base & 0x1ac)) == first, which decides the
        // formula that produces value.
        if (((base | fold) ^ base & 0x1ac) == first) {
            fold = fold * low ^ Integer.rotateRight(fold, first & 0x1f);
            value = low - (((base | first) ^ base & 0x2d6) - Integer.rotateLeft(fold, base & 0x1f));
        } else {
            value = low + low * fold;
        }
        int mixed = value + first * value;
        for (int round = 0; round < 4; round++) {
            mixed = Integer.lowestOneBit(fold) ^ base;
        }
        // Rotate and addition bind before xor, so the result is (rotateLeft(mixed, 15) + fold) ^
        // base.
        return Integer.rotateLeft(mixed, 15) + fold ^ base;
    }

    /**
     * Keeps a running difference: total starts at zero, each packed term is subtracted with
     * wrapping long arithmetic, and result[i] is the total after element i. A null input gives an
     * empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x253aaa1e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // (state + state) * 71 is 142 * state in wrapped arithmetic, so the signed test can go
            // either way for large states. Each arm updates only one of acc and state.
            if ((state + state) * 71 <= state) {
                acc = (624601630 << (state & 0x1f)) + (state >>> 30);
            } else {
                state ^= state - seed;
            }
            int high = acc - (Integer.highestOneBit(seed) ^ acc);
            int fold = high + ((value ^ state) - (seed ^ high));
            acc = fold - ((state | fold) ^ state & 0x102);
            int next = state + (Integer.rotateLeft(acc, state & 0x1f) - ((0x253aaa1e | acc) ^ 0x21e));
            state = next - ((next + next) * 665 - ((acc | next) ^ acc & 0x372));
            total -= (long) (Integer.rotateLeft(624601630, 7) - acc ^ state) << 32 ^ 624601630 & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Maps one int to another using only value and seed. Two bits of acc, shifted by seed's low
     * five bits, choose one of three adjustments, and branch values 2 and 3 share the first arm.
     * The two-round loop then either lowers acc or grows reversed, depending on a signed
     * comparison. The result xors fold, a rotation of acc and reversed * seed.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverse(mix) ^ 0x253aa984;
        int acc = 624601476 + Integer.rotateLeft(reversed, value & 0x1f);
        int branch = acc >>> (seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                reversed = reversed + mix - (reversed & 0xfb ^ (reversed | acc));
            } else {
                mix += (value + reversed) * 235;
            }
        } else {
            mix += reversed + acc;
        }
        int fold = Integer.rotateRight(acc, reversed & 0x1f) ^ Integer.rotateLeft(acc, seed & 0x1f) ^ mix;
        int rounds = 2;
        do {
            if (acc >> (fold & 0x1f) < fold) {
                acc -= Integer.highestOneBit(fold) ^ fold;
            } else {
                int shift = reversed & 0x1f;
                reversed += (reversed << shift) + Integer.rotateLeft(fold, shift);
            }
        } while (--rounds > 0);
        int product = reversed * seed;
        return fold ^ Integer.rotateLeft(acc, 5) ^ product;
    }

    /**
     * Walks at most the first 64 characters from the front, starting from a mix of key and seed. A
     * null text counts as empty; the loop is then skipped and the result comes from the initial
     * values alone.
     */
    public int hashStringForward(String text, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 624601917;
        int fold = bitCount ^ 0x253aab3d;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            text.charAt(index);
            int[] terms = new int[2];
            int next = acc + ((Integer.bitCount(fold) ^ mix) + fold * acc);
            mix += fold + fold ^ mix - mix;
            int zero = mix - mix;
            fold = seed * mix + zero ^ next - seed;
            acc = next - mix;
            terms[0] = mix ^ fold;
            terms[1] = (acc | mix) ^ acc & 0x27d;
            for (int term = 0; term < 2; term++) {
                acc -= terms[term] ^ mix;
            }
            // Counts down from 0 and stops once round is negative, so the body runs exactly once,
            // with round equal to 0.
            for (int round = 0; round >= 0; round--) {
                if (zero > fold) {
                    acc ^= fold - seed + mix * fold;
                } else {
                    fold -= (fold ^ round) - ((acc | round) ^ acc & 0x1da);
                }
            }
        }
        return Integer.rotateLeft(acc, 23) - fold ^ mix;
    }

    /**
     * Has the same shape as the forward hash but visits the capped prefix from its last character
     * to its first. The inner loop runs twice, with round 1 and then 0, and round's low five bits
     * serve as the rotate distance.
     */
    public int hashStringReverse(String text, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 624601467;
        int fold = bitCount ^ 0x253aa97b;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            text.charAt(count - 1 - index);
            for (int round = 1; round >= 0; round--) {
                int next = mix - (fold * fold ^ Integer.rotateRight(mix, fold & 0x1f));
                mix = next + ((acc >>> (next & 0x1f)) - Integer.rotateLeft(fold, round & 0x1f));
            }
            mix ^= (acc + mix) * 261 ^ fold >> (mix & 0x1f);
            acc = seed + mix;
        }
        return Integer.rotateLeft(acc, 3) ^ mix ^ fold;
    }

    /**
     * Scales each of the first 32 values by a positive factor of at most 128. The arm used for
     * each element is chosen from the low two bits of seed * state before that element's bits are
     * mixed in.
     */
    public double[] scrambleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624601192;
        int mix = bitCount ^ 0x253aa868;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // (seed * state) & 3 lies in 0..3. The nested tests give 0, 1, 2 and 3 each their own
            // arm, reached from the outermost else inward.
            int branch = seed * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = mix >> (bits & 0x1f);
                        } else {
                            acc -= (acc | acc) ^ acc & 0x128;
                        }
                    } else {
                        mix ^= mix + mix - (state - bits);
                    }
                } else {
                    state ^= acc * acc ^ (Integer.highestOneBit(state) ^ mix);
                }
            } else {
                state += Integer.rotateRight(state, acc & 0x1f) + (Integer.reverse(mix) ^ acc);
            }
            int next = acc - (Integer.lowestOneBit(state) ^ state);
            mix = (mix & 0x345 ^ (mix | bits)) + (bits ^ state);
            acc = next ^ (mix >>> (seed & 0x1f) ^ state >> (seed & 0x1f));
            // The numerator lies in 1..128 and the denominator is at least 1, so the sign of
            // values[index] is kept.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns one mixed int per input, at most 32, with acc and mix carried from one element to
     * the next so that later outputs also reflect earlier inputs. The guard on (acc + acc) * 945
     * is evaluated with wrapping multiplication, so it can hold for large acc values as well as
     * small ones.
     */
    public int[] mixIntsWithArrTempVariables(int[] values) {
        int reverse = Integer.reverse(seed);
        int acc = 624601737;
        int mix = reverse ^ 0x253aaa89;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            if ((acc + acc) * 945 <= 25) {
                mix ^= acc ^ acc;
                acc += seed + mix + Integer.rotateRight(mix, value & 0x1f);
            }
            int[] terms = new int[3];
            mix = Integer.rotateRight(mix, mix & 0x1f) + (acc - acc);
            int scale = (mix + value) * 219;
            terms[0] = acc >> (value & 0x1f);
            terms[1] = Integer.bitCount(mix) ^ mix;
            terms[2] = acc - value;
            // The terms are folded into acc in order, each step reading the acc left by the
            // previous one. The low five bits of scale set the unsigned shift applied to mix.
            for (int term = 0; term < 3; term++) {
                acc ^= (terms[term] ^ scale) - (mix >>> (scale & 0x1f));
            }
            int high = Integer.highestOneBit(mix) ^ acc ^ scale;
            acc += mix + mix;
            result[index] = high ^ Integer.rotateLeft(acc, 9) ^ mix;
        }
        return result;
    }

    /**
     * result[i] is the running xor of the packed terms for elements 0..i, so xoring result[i - 1]
     * with result[i] recovers the term contributed by element i.
     */
    public long[] accumulateLongsFromInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624601718;
        int mix = reverseBytes ^ 0x253aaa76;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = acc - (acc - acc);
            int fold = base - (Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.lowestOneBit(value) ^ base));
            int bound = state + (Integer.bitCount(state) ^ fold);
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds either lowers bound or reworks fold, depending on a
                // signed comparison of a rotated mix against bound.
                if (Integer.rotateLeft(mix, fold & 0x1f) > bound) {
                    bound -= (fold >>> (value & 0x1f)) - (mix + value);
                } else {
                    fold ^= (fold & 0xfc ^ (fold | seed)) - (seed ^ mix);
                }
            }
            int scaled = (fold + seed) * 997;
            state = scaled - (fold - scaled - (fold ^ fold));
            if (state * state <= 11) {
                acc = mix * seed - ((seed | mix) ^ mix & 0x7d);
                int shift = state & 0x1f;
                mix ^= (state << shift) - Integer.rotateRight(state, shift);
            } else {
                acc = fold - (fold + mix);
            }
            total ^= (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * A pure function of first, second and seed. Two rounds fold acc, and two more exchange bits
     * between acc and mix, using fold's low five bits as the rotation. The result rotates a
     * combination of next and first left by four and then subtracts tail before the final xor.
     */
    public int mixPairRotate(int first, int second) {
        int base = second ^ first ^ seed;
        int reverse = Integer.reverse(base);
        int acc = 624601607;
        int mix = reverse ^ 0x253aaa07;
        int fold = base - (mix - seed ^ 624601607 >> (seed & 0x1f));
        for (int round = 0; round < 2; round++) {
            acc ^= (acc | fold) ^ acc & 0x1dc;
        }
        for (int round = 0; round < 2; round++) {
            int rotated = Integer.rotateLeft(acc, fold & 0x1f);
            mix += acc << (seed & 0x1f) ^ rotated;
            acc = fold ^ seed ^ ((mix | fold) ^ mix & 0x228);
        }
        int next = fold + (((fold | fold) ^ fold & 0x99) - ((acc | mix) ^ acc & 0xca));
        int tail = mix ^ seed * mix - acc * next;
        return Integer.rotateLeft(((next | next) ^ next & 0xb2) + (next - first), 4) - tail ^ next;
    }

    /**
     * Produces one printable character per input character, for at most the first 64, visiting
     * them from the end of that prefix. Each output is (x & 0x3f) + 32, so it lies between ' '
     * (32) and '_' (95). A null or empty text returns an empty string, and an input of length 70
     * yields 64 characters.
     */
    public String scrambleString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624601235;
        int mix = bitCount ^ 0x253aa893;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // Three rounds, with round equal to 2, 1 and then 0; state is updated inside the loop,
            // so each round's mix update sees a new state.
            for (int round = 2; round >= 0; round--) {
                mix ^= (Integer.bitCount(mix) ^ mix) - state * mix;
                state -= (acc + round) * 967;
            }
            mix -= acc + state + (acc - mix);
            state ^= (acc << (state & 0x1f)) + (mix + ch);
            int step;
            // The arm taken decides step: the first shifts state right by the low five bits of ch,
            // and the second xors state with mix's bit count.
            if (state - acc > mix) {
                state += (mix + mix) * 691 + (state + state);
                step = state >> (ch & 0x1f);
            } else {
                step = Integer.bitCount(mix) ^ state;
            }
            acc = acc + step - (state ^ mix);
            builder.append((char) (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes each of the first 32 inputs with the acc left by the previous element, then sorts the
     * derived values with a stable insertion sort. The sorted output no longer lines up with the
     * input positions.
     */
    public int[] sortScrambledInts(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624601492;
        int mix = bitCount ^ 0x253aa994;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = acc ^ values[index];
            int fold = value ^ (state + seed) * 119;
            acc = fold + ((mix + mix) * 925 - seed ^ fold + state);
            mix = Integer.rotateLeft(acc, state & 0x1f) ^ (state ^ state);
            Integer.rotateRight(state, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                state -= acc - mix;
            }
            result[index] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int key = result[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? result[pos] < key : result[pos] > key); pos--) {
                result[pos + 1] = result[pos];
            }
            result[pos + 1] = key;
        }
        return result;
    }

    /**
     * Runs Euclid's algorithm on two positive longs built from the arguments, then xors the gcd
     * with mixing terms. Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648
     * instead of leaving it negative. Adding (x & 0xff) + 1 makes both operands at least 1 and at
     * most 2147483904, so the loop always ends with a positive gcd.
     */
    public long gcdMixLong(int first, int second) {
        int base = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(base) ^ 0x253aa9f7;
        int spread;
        if (reversed >>> (reversed & 0x1f) != 624601591) {
            spread = base + (seed + base) * 443;
            int shift = spread & 0x1f;
            reversed ^= reversed >> shift ^ Integer.rotateLeft(reversed, shift);
        } else {
            spread = base - (624601591 >>> (seed & 0x1f));
        }
        int fold = reversed - (reversed ^ reversed) + 1249203182;
        int acc = 624601591 + (seed ^ 0x253aa9f7);
        Integer.rotateLeft(acc, fold & 0x1f);
        for (int round = 0; round < 3; round++) {
            acc ^= Integer.rotateLeft(fold, spread & 0x1f);
        }
        int tail = acc ^ (Integer.highestOneBit(fold) ^ fold);
        long left = Math.abs((long) first) + (spread & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // Precedence gives left ^ (spread ^ (rotateLeft(tail, 8) - fold)). The int part is
        // sign-extended to long before the xor, so a negative mix term flips the high 32 bits of
        // the gcd.
        return left ^ (spread ^ Integer.rotateLeft(tail, 8) - fold);
    }

    /**
     * Derives one int per input, at most 32, and then orders the results with selection sort. Each
     * element starts from a state computed from seed alone, so an output depends on its own input
     * value and seed, not on its neighbours.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                state = 1249203412 - seed;
            }
            state = state + 624601708 ^ ((value | state) ^ state & 0x2df);
            Integer.rotateLeft(state, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                state += 624601708 >>> (state & 0x1f) ^ (state + 624601708) * 229;
            }
            int mask = seed ^ 0x253aaa6c;
            result[index] = state ^ Integer.rotateLeft(624601708, 15) - mask;
        }
        // selection sort
        for (int index = 0; index < count; index++) {
            int pick = index;
            for (int other = index + 1; other < count; other++) {
                if (descending ? result[other] > result[pick] : result[other] < result[pick]) {
                    pick = other;
                }
            }
            int temp = result[index];
            result[index] = result[pick];
            result[pick] = temp;
        }
        return result;
    }

    /**
     * A pure function of first, second and seed. first appears on its own in offset and fold as
     * well as in base, so the argument order matters.
     */
    public int mixPairSwitch(int first, int second) {
        int base = second ^ first ^ seed;
        int reversed = Integer.reverse(base) ^ 0x253aa7df;
        int offset = base - ((624601055 + first) * 771 + Integer.rotateRight(624601055, first & 0x1f));
        int fold = reversed + seed * offset + (Integer.reverse(first) ^ 0x253aa7df);
        int acc = 0x253aa7df ^ fold - seed;
        int product = offset * fold;
        int combined = acc * product;
        // combined & 3 picks the arm, and values 2 and 3 share the first.
        int branch = combined & 3;
        if (branch != 0) {
            if (branch != 1) {
                fold += fold ^ fold;
            } else {
                acc -= (Integer.bitCount(acc) ^ fold) - (first + fold);
            }
        } else {
            product += combined + (fold - seed);
        }
        return Integer.rotateLeft(acc, 17) + fold ^ product;
    }

    /**
     * Visits the first 64 characters from last to first, closes a chunk when the low three bits of
     * the mixed value are zero, adds any leftover chunk last and returns the parts as an array. A
     * null or empty text gives a zero-length array.
     */
    public String[] splitScrambledChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 624601531;
        int mix = reverse ^ 0x253aa9bb;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // This is a signed test, so a zero or negative value of mix xor its byte-reversed form
            // takes the else arm.
            if ((Integer.reverseBytes(mix) ^ mix) > 0) {
                acc ^= acc * acc ^ ((acc | acc) ^ acc & 0x37);
            } else {
                state += seed ^ mix;
            }
            mix ^= (acc | state) ^ acc & 0x2f5;
            state = state - (state - state + (acc ^ acc)) - Integer.rotateLeft(mix, ch & 0x1f) ^ (seed ^ acc ^ (mix + acc) * 893);
            acc ^= state ^ acc;
            chunk.append(ch);
            if (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 7) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts how many of the first 32 strings map to each key, keeping the order in which keys are
     * first seen. A key is the trimmed string, or "" for null, followed by one or two hex digits
     * for a value in 0..31. So " a " with value 31 becomes "a1f", and with value 5 becomes "a5".
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 624601798;
        int mix = reverse ^ 0x253aaac6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            if (value != null) {
                value.hashCode();
            }
            mix ^= state;
            acc += Integer.reverseBytes(acc) ^ acc ^ mix + mix;
            state += seed + state;
            for (int round = 0; round < 4; round++) {
                if ((Integer.reverse(acc) ^ acc) < mix) {
                    mix -= (seed + state) * 235 - (state << (acc & 0x1f));
                } else {
                    state = (state ^ Integer.bitCount(acc)) - mix * round;
                }
            }
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x1f);
            // The first time a key appears its count is 1, and each later hit adds 1 to the stored
            // count, so the counts sum to the number of strings processed.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Starts from the value returned by mixIntRotated on a MixHasher created for this call, then
     * mixes that result with seed. A new MixHasher is built on every call.
     */
    public int mixIntWithHasher(int value) {
        int hashed = new MixHasher().mixIntRotated(value);
        int mix = seed ^ hashed;
        int reversed = Integer.reverseBytes(mix) ^ 0x253aa978;
        int acc = 624601464 + (((seed | mix) ^ mix & 0x1d3) + (Integer.bitCount(hashed) ^ mix));
        int fold = mix - hashed ^ (reversed ^ acc);
        // Runs once, with round 0, so Integer.reverse(round) contributes 0.
        for (int round = 0; round >= 0; round--) {
            int next = ((mix | fold) ^ mix & 0x105) - (acc ^ acc) ^ acc;
            acc = (Integer.lowestOneBit(next) ^ fold) + (Integer.reverse(round) ^ next) ^ next;
        }
        Integer.reverseBytes(seed);
        for (int round = 0; round < 3; round++) {
            mix ^= mix * acc + (fold >> (mix & 0x1f));
        }
        int tail = fold >>> (mix & 0x1f) ^ acc;
        return mix ^ Integer.rotateLeft(tail + (mix - mix + ((tail | fold) ^ tail & 0x229)), 25) - fold;
    }

    /**
     * Emits min(64, max(0, length)) packed longs, with length folded into the starting mix. The
     * low 32 bits of each entry are acc after that step's updates.
     */
    public List<Long> expandLongs(int length) {
        int mix = seed ^ length;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 624601686;
        int fold = reverseBytes ^ 0x253aaa56;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            int[] terms = new int[2];
            int next = mix - ((Integer.reverse(acc) ^ fold) + (fold ^ index));
            int same = fold | fold;
            mix = next ^ fold - fold - (fold & 0x3a7 ^ same);
            acc = (acc + ((mix | fold) ^ mix & 0xb4) | mix) ^ mix & 0x327;
            terms[0] = Integer.rotateRight(mix, index & 0x1f);
            terms[1] = acc << (seed & 0x1f);
            for (int term = 0; term < 2; term++) {
                acc -= acc * mix ^ terms[term] + mix;
            }
            // (acc - index) & 3 picks the arm, and values 2 and 3 share the first.
            int branch = acc - index & 3;
            if (branch != 0) {
                if (branch != 1) {
                    fold -= fold & 0x226 ^ same;
                } else {
                    int diff = fold ^ acc;
                    acc -= diff - diff;
                }
            } else {
                fold ^= mix - seed + (acc ^ mix);
            }
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) + fold ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * A pure function of first, second and seed. The arguments are used only through base, which
     * xors them together, so swapping first and second gives the same result.
     */
    public int mixPairFold(int first, int second) {
        int base = first ^ second ^ seed;
        int reverse = Integer.reverse(base);
        int acc = 624601877;
        int mix = reverse ^ 0x253aab15;
        // round is 0 on the first pass, so base * round adds nothing then; later passes xor in
        // base, 2 * base and 3 * base.
        for (int round = 0; round < 4; round++) {
            acc = acc + (mix << (mix & 0x1f)) ^ base * round;
        }
        int fold = mix + (acc * base - (Integer.reverseBytes(seed) ^ base)) + ((base + base) * 85 + ((acc | base) ^ acc & 0x3a));
        return base + (fold * fold ^ (Integer.lowestOneBit(seed) ^ fold)) ^ Integer.rotateLeft(acc, 22) ^ fold;
    }

    /**
     * Rekeys entries in source order under prefix + key + a hex suffix. The suffix depends on the
     * key's hashCode, which sets the shift applied to acc, and on the state left by earlier
     * entries.
     */
    public Map<String, String> rekeyWithShift(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624601578;
        int mix = reverseBytes ^ 0x253aa9ea;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int fold = Integer.lowestOneBit(state) ^ mix;
            acc -= fold >>> (mix & 0x1f);
            Integer.bitCount(seed);
            Integer.rotateLeft(fold, seed & 0x1f);
            Integer.rotateRight(mix, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                fold -= mix + fold;
            }
            state = fold + seed ^ acc >>> (hashCode & 0x1f);
            mix = state + state;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Spreads up to 32 inputs over buckets 0..4, visiting them from the last element of the capped
     * prefix to the first, and stores value ^ mix rather than the input itself. The TreeMap
     * returns buckets in ascending order and holds only buckets that received at least one value.
     * Within a bucket, values keep the order in which they were visited.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624602012;
        int mix = reverseBytes ^ 0x253aab9c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int fold = mix + (acc - state - (mix - value));
            int branch = fold - state & 3;
            // branch is (fold - state) & 3: values 1 and 2 adjust state in different ways, 3
            // adjusts acc, and 0 takes the else arm.
            if (branch != 0) {
                if (branch == 1) {
                    state -= Integer.rotateRight(state, acc & 0x1f) - acc * fold;
                } else if (branch != 2) {
                    acc -= Integer.reverse(value) ^ fold;
                } else {
                    state += Integer.reverseBytes(seed) ^ fold ^ state + acc;
                }
            } else {
                state += acc - value;
            }
            mix = fold - (fold - seed ^ (Integer.highestOneBit(acc) ^ state));
            acc -= state * value;
            state += acc - state ^ ((state | mix) ^ state & 0x203);
            for (int round = 0; round < 3; round++) {
                acc += ((state | acc) ^ state & 0x2f8) + (Integer.lowestOneBit(mix) ^ state);
            }
            // Masking with 0x7fffffff clears the sign bit, so % 5 is never negative: -7 becomes
            // 2147483641, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Rekeys entries in source order like the other map methods. Only the low five bits of each
     * key's hashCode reach the mixing, as the shift applied to state.
     */
    public Map<String, String> rekeyWithRotate(Map<String, String> source, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 624601953;
        int mix = reverse ^ 0x253aab61;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int shift = key.hashCode() & 0x1f;
            int fold = acc ^ state >>> shift;
            for (int round = 0; round < 4; round++) {
                fold -= mix ^ state;
                state ^= ((state | mix) ^ state & 0x1c3) - (mix + fold);
            }
            mix -= (state >>> shift) - seed * mix;
            acc = state + mix;
            for (int round = 0; round < 4; round++) {
                acc = acc - mix ^ mix - state;
                state -= acc + state;
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds at most 16 rows of at most 16 cells each into one packed long. Null rows are skipped,
     * rows may differ in length, and each row's capped prefix is read from its last cell to its
     * first, so a 20-cell row is read at indices 15 down to 0. A null or empty matrix returns the
     * packing of the initial values.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 624601656;
        int mix = reverse ^ 0x253aaa38;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int cell = 0; cell < cellCount; cell++) {
                    int value = cells[cellCount - 1 - cell];
                    int rounds = 3;
                    do {
                        // Runs three times, with rounds equal to 3, 2 and 1; state * acc can wrap,
                        // so the comparison uses the wrapped product.
                        if (state * acc < rounds) {
                            state -= Integer.rotateRight(state, seed & 0x1f);
                        } else {
                            Integer.reverse(seed);
                        }
                    } while (--rounds > 0);
                    int scaled = (state + seed) * 175;
                    mix = acc * value ^ (acc ^ scaled);
                    int fold = mix ^ value;
                    state = scaled ^ fold << (fold & 0x1f);
                    acc = fold ^ (state + fold) * 437;
                }
            }
        }
        // The high half is (rotateLeft(acc, 7) + mix) ^ state and the low half is acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 inputs into a derived int and then sorts the derived values with
     * a stable insertion sort, ascending or descending.
     */
    public int[] sortHashedInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 624601687;
        int mix = reverse ^ 0x253aaa57;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int fold;
            // & binds before ^, so the left side is state with the bits of 0xca cleared. Clearing
            // those low bits can only lower the value, so the first arm runs only when none of
            // them is set in state.
            if (((state | state) ^ state & 0xca) >= state) {
                int sum = state + (mix + value + (acc - acc));
                fold = sum - (sum - mix ^ sum << (value & 0x1f));
            } else {
                fold = state ^ acc;
            }
            int rotateRight = Integer.rotateRight(fold, seed & 0x1f);
            int next = fold - (rotateRight - ((acc | seed) ^ acc & 0x26c));
            int shift = value & 0x1f;
            acc = acc ^ (next >> shift) - Integer.rotateRight(acc, seed & 0x1f) ^ (next ^ mix);
            state = next + Integer.rotateRight(next, next & 0x1f);
            mix = (mix >>> (seed & 0x1f)) - Integer.rotateLeft(mix, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                if ((Integer.highestOneBit(mix) ^ acc) == state) {
                    mix -= (state << shift) - state * value;
                } else {
                    state += acc >>> (round & 0x1f) ^ mix >>> (seed & 0x1f);
                }
            }
            result[index] = Integer.rotateLeft(acc, 17) + mix ^ state;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int key = result[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? result[pos] < key : result[pos] > key); pos--) {
                result[pos + 1] = result[pos];
            }
            result[pos + 1] = key;
        }
        return result;
    }

    /**
     * Rekeys entries in source order like the other map methods. The key's full hashCode is
     * subtracted from mix in each of three rounds, and its bit count is added later, so it reaches
     * the suffix through mix, acc and state.
     */
    public Map<String, String> rekeyWithXor(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624601776;
        int mix = reverseBytes ^ 0x253aaab0;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Xoring acc into itself cancels, so this sets acc to state ^ ((mix + state) * 65).
            acc ^= state ^ acc ^ (mix + state) * 65;
            for (int round = 0; round < 3; round++) {
                mix -= hashCode;
                acc += (mix + acc) * 899 - (state + state) * 865;
            }
            int diff = state - acc;
            // The first arm runs unless state - acc equals acc, that is, unless state equals 2 *
            // acc in wrapped arithmetic.
            if (diff != acc) {
                acc += mix >> (mix & 0x1f);
            } else {
                mix -= diff ^ (mix ^ acc);
            }
            int gap = acc - mix;
            mix += Integer.bitCount(hashCode) ^ mix ^ gap;
            state ^= seed * acc;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one mixed int per input, at most 32. acc and mix carry over from element to element,
     * while fold is rebuilt for each one.
     */
    public int[] mixIntsWithState(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int acc = 624601655;
        int mix = bitCount ^ 0x253aaa37;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int fold = (acc - seed + (acc + mix) ^ acc) - (mix - acc);
            acc -= Integer.rotateLeft(mix, value & 0x1f);
            mix += (mix | acc) ^ mix & 0x3bb;
            Integer.rotateRight(fold, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // acc does not change inside this loop, so fold is lowered four times by the same
                // amount, (seed + acc) * 215.
                fold -= (seed + acc) * 215;
            }
            // Multiplication binds first and + before ^, giving (rotateLeft(acc, 14) + mix) ^
            // (fold * fold).
            result[index] = Integer.rotateLeft(acc, 14) + mix ^ fold * fold;
        }
        return result;
    }

    public int[] mixIntsShift(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624601134;
        int mix = reverseBytes ^ 0x253aa82e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int fold = acc - (mix * value - (state << (state & 0x1f)));
            state = (fold | fold) ^ fold & 0x2a6;
            int rounds = 4;
            // Counts round from 3 down to 0. rounds keeps its value of 4 until the do-while below,
            // which therefore runs four times.
            for (int round = 3; round >= 0; round--) {
                if (state >>> (state & 0x1f) > 2) {
                    state += mix - fold - ((state | value) ^ state & 0x1be);
                } else {
                    fold += Integer.rotateRight(fold, round & 0x1f);
                }
            }
            Integer.reverse(mix);
            mix = state << (seed & 0x1f);
            acc = fold ^ (Integer.highestOneBit(state) ^ state);
            do {
                if (mix >> (state & 0x1f) != acc) {
                    state = Integer.rotateRight(mix, seed & 0x1f);
                } else {
                    acc -= Integer.lowestOneBit(rounds) ^ acc;
                }
            } while (--rounds > 0);
            result[index] = Integer.rotateLeft(acc, 13) + mix ^ state;
        }
        return result;
    }

    /**
     * Returns one mixed int per input, at most 32, with state, acc and mix carried from one
     * element to the next.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624601146;
        int mix = reverseBytes ^ 0x253aa83a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int sum = state + mix;
            acc -= state * acc - sum * 535;
            int fold = mix + sum * 297;
            state = ((acc << (fold & 0x1f)) + acc * seed + seed) * 673 - ((seed | fold) ^ fold & 0x3a9);
            for (int round = 0; round < 2; round++) {
                state = seed + acc + ((fold | value) ^ fold & 0x28a);
                fold -= Integer.rotateRight(fold, fold & 0x1f);
            }
            mix = fold - (state >> (fold & 0x1f));
            // (state ^ mix) & 3 picks the arm: 2 and 3 replace state, 1 adds to acc, and 0
            // multiplies state by mix.
            int branch = (state ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = seed ^ mix;
                } else {
                    acc += mix >> (seed & 0x1f);
                }
            } else {
                state = state * mix ^ Integer.rotateRight(state, mix & 0x1f);
            }
            result[index] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }
        return result;
    }

    /**
     * Counts keys like countHashedStrings, but each string's hashCode (0 for null) is fed into
     * acc. Equal strings at different positions need not get the same suffix and can be counted
     * under separate keys.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 624602036;
        int mix = reverse ^ 0x253aabb4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hashCode = value == null ? 0 : value.hashCode();
            int fold = acc ^ acc << (seed & 0x1f);
            mix -= (fold + fold) * 739;
            acc = fold ^ (hashCode ^ state);
            for (int round = 0; round < 2; round++) {
                if (acc + mix <= state) {
                    acc -= seed + mix ^ ((acc | mix) ^ acc & 0x17e);
                } else {
                    acc = (state | mix) ^ state & 0x241;
                }
            }
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Walks the first 64 characters in their original order, so joining the returned parts gives
     * that prefix unchanged. A boundary follows any character whose mixed value has zero in its
     * low three bits.
     */
    public String[] splitScrambledWords(String text) {
        int state = seed;
        int acc = 0x253aa85f ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int zero = state ^ state;
            Integer.rotateLeft(zero, zero & 0x1f);
            int product = seed * acc;
            state = acc - product - (product + ch);
            // Both loops run a fixed number of times: one round here and two below.
            for (int round = 0; round < 1; round++) {
                state -= product * state - (acc + state);
                product -= seed ^ acc;
            }
            for (int round = 0; round < 2; round++) {
                product ^= (product | acc) ^ product & 0x2cc;
            }
            chunk.append(ch);
            if (((Integer.rotateLeft(product, 12) + acc ^ state) & 7) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads the first 64 characters over ten bins, with each character choosing a bin in 0..9
     * from the mixed state. The sign bit is cleared before % 10, so the index is never negative. A
     * null or empty text returns ten zeros.
     */
    public int[] histogramString(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 624602014;
        int mix = reverse ^ 0x253aab9e;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] bins = new int[10];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int base = state + seed * mix;
            int next = acc + ((mix ^ mix) - base * base);
            int fold = base ^ (Integer.highestOneBit(base) ^ mix);
            state = fold - (mix + mix + next * fold);
            acc = next + ((ch + next) * 503 ^ ((state | next) ^ state & 0x2a9));
            // mix is not reassigned inside this loop, so every character adds the same weight,
            // (mix & 3) + 1, which lies between 1 and 4. The bins therefore sum to exactly count
            // times that weight.
            bins[((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Uses the same Euclid core as gcdMixLong, with both operands forced into 1..2147483904 so the
     * loop ends. Here base may be rewritten in the first arm before it is added into left, so
     * left's offset depends on which arm ran.
     */
    public long gcdMixLongAlt(int first, int second) {
        int base = first ^ second ^ seed;
        int reversed = Integer.reverse(base) ^ 0x253aaa3f;
        int acc = 624601663 - (reversed - reversed + (624601663 >> (base & 0x1f)));
        int sum = reversed + base;
        int fold;
        if ((base + sum) * 59 > acc) {
            fold = sum - (acc ^ base);
            base ^= (seed + acc) * 139;
        } else {
            fold = (seed + acc) * 631 ^ (base + base) * 319;
        }
        int tail = acc ^ Integer.rotateLeft(fold, acc & 0x1f);
        long left = Math.abs((long) first) + (base & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // Precedence gives left ^ (base ^ rotateLeft(tail, 10) ^ fold), with the int sign-extended
        // to long before the xor.
        return left ^ (base ^ Integer.rotateLeft(tail, 10) ^ fold);
    }

    /**
     * Splits the first 64 characters, taken from last to first, into chunks that close when the
     * low three bits of the mixed value are zero. It returns a list, which is empty for null or
     * empty text.
     */
    public List<String> splitChunksLight(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624601361;
        int mix = bitCount ^ 0x253aa911;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int base = state ^ (mix - state ^ acc + state);
            int sum = mix + (mix + base);
            int mask = sum & 0x380 ^ (sum | seed);
            int next = acc + ((base + base) * 151 + ((base | base) ^ base & 0x96));
            acc = next + Integer.rotateLeft(next, seed & 0x1f);
            state = base - (acc - ch);
            for (int round = 2; round >= 0; round--) {
                // Three rounds, with round equal to 2, 1 and 0. mask does not change in the loop,
                // so the same masked value is compared against a falling threshold.
                if (((mask | mask) ^ mask & 0x181) < round) {
                    acc -= acc + acc - (mask ^ acc);
                } else {
                    state ^= mask - round + state * round;
                }
            }
            mix = mask - (acc << (mask & 0x1f) ^ ((state | acc) ^ state & 0x39f));
            chunk.append(ch);
            if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 7) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Derives one int per input, at most 32, and selection-sorts the results. After the inner
     * loop, state equals seed * acc for the acc just computed, and that state carries into the
     * next element.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 624601764;
        int mix = reverse ^ 0x253aaaa4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = mix ^ (state + value) * 229 - acc * state;
            int next = base + (((acc | base) ^ acc & 0x13a) + ((base | base) ^ base & 0x287));
            acc ^= (next + next) * 755 + next * next;
            mix = next + ((value | state) ^ state & 0x3c8);
            state -= acc * acc;
            Integer.bitCount(acc);
            for (int round = 0; round < 2; round++) {
                state = seed * acc;
            }
            result[index] = Integer.rotateLeft(acc, 2) + mix ^ state;
        }
        // selection sort
        for (int index = 0; index < count; index++) {
            int pick = index;
            for (int other = index + 1; other < count; other++) {
                if (descending ? result[other] > result[pick] : result[other] < result[pick]) {
                    pick = other;
                }
            }
            int temp = result[index];
            result[index] = result[pick];
            result[pick] = temp;
        }
        return result;
    }

    public int[] selectionSortMixedAlt(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624601127;
        int mix = bitCount ^ 0x253aa827;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Starts at 0 and counts down, so the body runs once, with round 0.
            for (int round = 0; round >= 0; round--) {
                if (state >> (round & 0x1f) < acc) {
                    acc -= (mix | mix) ^ mix & 0x1cd;
                } else {
                    state += (mix + round) * 509 ^ state + acc;
                }
            }
            acc -= acc + value;
            state -= value * acc;
            mix += state - acc;
            result[index] = Integer.rotateLeft(acc, 1) ^ state ^ mix;
        }
        // selection sort
        for (int index = 0; index < count; index++) {
            int pick = index;
            for (int other = index + 1; other < count; other++) {
                if (descending ? result[other] > result[pick] : result[other] < result[pick]) {
                    pick = other;
                }
            }
            int temp = result[index];
            result[index] = result[pick];
            result[pick] = temp;
        }
        return result;
    }

    /**
     * Returns one mixed int per input, at most 32, carrying acc, state and mix from element to
     * element.
     */
    public int[] mixIntsRotate(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624601177;
        int mix = reverseBytes ^ 0x253aa859;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // + binds tighter than &, so the rotation distance is the low five bits of state plus
            // the bracketed value.
            acc -= Integer.rotateRight(acc, state + ((mix | acc) ^ mix & 0x1a2 ^ seed + state) & 0x1f);
            state = Integer.rotateRight(acc, seed & 0x1f);
            if (acc >>> (mix & 0x1f) != state) {
                mix ^= value ^ acc;
                acc -= (state + mix) * 913 + (acc >> (state & 0x1f));
            } else {
                state += mix - mix ^ (Integer.lowestOneBit(seed) ^ state);
            }
            result[index] = Integer.rotateLeft(acc, 26) + mix ^ state;
        }
        return result;
    }

    /**
     * Splits the reversed first 64 characters, but the boundary test checks only the lowest bit,
     * so a chunk closes after every character whose mixed value is even.
     */
    public String[] splitScrambledChunks2(String source) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624601245;
        int mix = reverseBytes ^ 0x253aa89d;
        String text = source == null ? "" : source;
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int rounds = 3;
            int diff;
            do {
                diff = mix ^ state;
                if (diff != state) {
                    acc -= (mix << (mix & 0x1f)) - (state + acc);
                } else {
                    acc += (state << (rounds & 0x1f)) - (state - state);
                }
            } while (--rounds > 0);
            // Built after the do-while, so diff holds the value from its last round; the third
            // term, state ^ state, is zero.
            int[] terms = {acc + state, diff, state ^ state};
            for (int term = 0; term < 3; term++) {
                state -= (acc ^ state) - (acc & 0x12d ^ (terms[term] | acc));
            }
            int fold = mix ^ (Integer.lowestOneBit(seed) ^ acc) - (seed + mix) * 759;
            int next = acc + ((state + state) * 661 ^ (acc ^ ch));
            int blend = next ^ next - state - (Integer.lowestOneBit(next) ^ fold);
            mix = fold + (blend + state + Integer.rotateRight(fold, state & 0x1f));
            acc = (blend + ch) * 103;
            chunk.append(ch);
            if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 1) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each of the first 32 values by a positive factor of at most 128, so the sign of each
     * input is kept and null gives an empty array.
     */
    public double[] scrambleDoublesRotate(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 624601843;
        int mix = reverse ^ 0x253aaaf3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shift = state & 0x1f;
            for (int round = 0; round < 4; round++) {
                acc += (Integer.bitCount(mix) ^ mix) - (seed + acc) * 503;
            }
            acc = acc + ((mix | seed) ^ mix & 0x1bc ^ mix * state) + (state + state);
            int next = mix + Integer.rotateLeft(acc, seed & 0x1f);
            mix = next - (acc ^ seed);
            int branch = (state ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= state >>> (bits & 0x1f);
                    } else {
                        acc += bits * acc ^ Integer.rotateRight(state, shift);
                    }
                } else {
                    state += (state + acc) * 55 - Integer.rotateLeft(mix, shift);
                }
            } else {
                mix -= (acc << (mix & 0x1f)) - (seed + mix) * 867;
            }
            result[index] = values[index] * (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Derives one int per input, at most 32, through four rounds of mixing and a branch on mix.
     * The derived values are then ordered with selection sort.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624601474;
        int mix = reverseBytes ^ 0x253aa982;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = mix + ((state | state) ^ state & 0x2ca);
            mix = base ^ ((base | acc) ^ base & 0xab);
            int rounds = 4;
            do {
                acc ^= acc + seed + (Integer.highestOneBit(seed) ^ mix);
                mix -= Integer.rotateLeft(mix, rounds & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
            } while (--rounds > 0);
            acc += state + seed;
            int branch = ((mix | mix) ^ mix & 0x375) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix ^= seed + state - Integer.rotateLeft(state, state & 0x1f);
                } else if (branch == 2) {
                    mix = mix & 0x93 ^ (mix | acc);
                } else {
                    state += ((value | mix) ^ mix & 0x36d) + Integer.rotateLeft(mix, mix & 0x1f);
                }
            } else {
                state += (state + mix) * 529 + ((seed | mix) ^ mix & 0x176);
            }
            result[index] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        // selection sort
        for (int index = 0; index < count; index++) {
            int pick = index;
            for (int other = index + 1; other < count; other++) {
                if (descending ? result[other] > result[pick] : result[other] < result[pick]) {
                    pick = other;
                }
            }
            int temp = result[index];
            result[index] = result[pick];
            result[pick] = temp;
        }
        return result;
    }

    /**
     * Splits the reversed first 64 characters into parts; because the boundary test checks only
     * the lowest bit, a chunk closes after each character whose mixed value is even.
     */
    public String[] splitScrambledStrings(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624601583;
        int mix = bitCount ^ 0x253aa9ef;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            for (int round = 0; round < 4; round++) {
                // acc minus (acc with its lowest set bit cleared) leaves just that bit: 12 becomes
                // 4, and 0 stays 0.
                acc -= Integer.lowestOneBit(acc) ^ acc;
                int shift = state & 0x1f;
                state += state >>> shift ^ Integer.rotateRight(acc, shift);
            }
            acc -= mix - acc + (mix ^ state);
            state ^= (acc | ch) ^ acc & 0x375;
            mix = (state ^ acc) + (seed + acc);
            chunk.append(ch);
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 1) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Walks the first 64 characters in their original order, so joining the returned list gives
     * that prefix; chunks close on three zero low bits.
     */
    public List<String> splitChunksPlain(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624601724;
        int mix = reverseBytes ^ 0x253aaa7c;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            acc ^= state + mix + (state >> (state & 0x1f));
            for (int round = 0; round < 3; round++) {
                if (((state | round) ^ state & 0x2b8) <= 23) {
                    mix ^= Integer.bitCount(seed) ^ mix;
                } else {
                    mix -= (state + state) * 125;
                }
            }
            state = (acc + ch) * 221 + (mix + acc);
            mix -= state - state;
            chunk.append(ch);
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 7) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Emits one character in the range 32..95 for each of the first 64 characters, visited from
     * last to first.
     */
    public String scrambleStringChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624601483;
        int mix = bitCount ^ 0x253aa98b;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // acc - acc is 0, so the first arm runs whenever state is not negative.
            if (acc - acc <= state) {
                Integer.rotateRight(state, seed & 0x1f);
                acc = (Integer.bitCount(ch) ^ state) - (state + ch) * 165;
            } else {
                state ^= mix - acc;
            }
            mix -= mix * ch - seed * state;
            int fold = acc ^ (acc + acc) * 291;
            for (int round = 3; round >= 0; round--) {
                if ((Integer.reverse(mix) ^ state) >= mix) {
                    mix -= Integer.bitCount(ch) ^ mix;
                } else {
                    mix = Integer.bitCount(fold) ^ state ^ (state + round) * 923;
                }
            }
            state -= (seed | mix) ^ mix & 0x3cb;
            acc = fold - (mix + state) * 497;
            builder.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * result[i] is the running xor of the packed terms for elements 0..i, so adjacent entries xor
     * back to a single element's term.
     */
    public long[] accumulateLongsXor(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624601136;
        int mix = reverseBytes ^ 0x253aa830;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            // In wrapped arithmetic this equals values[index], whatever state holds.
            int value = state - (state - values[index]);
            int fold = value ^ ((acc | value) ^ acc & 0x2ab) + Integer.rotateLeft(value, mix & 0x1f);
            int next = acc + (fold - acc);
            state = fold + (fold >>> (seed & 0x1f));
            Integer.bitCount(next);
            for (int round = 0; round < 4; round++) {
                next = (state ^ state) - (state >>> (state & 0x1f));
            }
            acc = next ^ (next << (next & 0x1f)) + (next + state);
            total ^= (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Emits min(64, max(0, length)) packed longs, with length folded into mix at the start.
     */
    public List<Long> buildLongListMixed(int length) {
        int mix = seed ^ length;
        int bitCount = Integer.bitCount(mix);
        int acc = 624601560;
        int fold = bitCount ^ 0x253aa9d8;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            int branch = ((acc | mix) ^ acc & 0x2fb) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        Integer.reverse(acc);
                    } else {
                        acc -= (fold ^ mix) + (mix + fold) * 635;
                    }
                }
            } else {
                acc = ((fold | index) ^ fold & 0x1a8) + (mix + fold);
            }
            int next = (fold ^ acc) + (Integer.lowestOneBit(index) ^ fold);
            // Triples acc in wrapped arithmetic.
            acc += acc + acc;
            mix = next + ((next + fold) * 113 + (fold - acc));
            fold = (fold + index) * 231 + (seed + acc);
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) - fold ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Scales each of the first 32 values by a positive factor of at most 128, so signs are kept
     * and NaN stays NaN.
     */
    public double[] scrambleDoublesAlt(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624601557;
        int mix = reverseBytes ^ 0x253aa9d5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            int fold = state - (Integer.lowestOneBit(seed) ^ mix);
            acc ^= fold;
            if (mix + mix < 17) {
                int same = fold + (fold ^ fold);
                fold = same + (Integer.rotateLeft(mix, same & 0x1f) ^ ((acc | same) ^ acc & 0xc9));
            } else {
                mix += Integer.highestOneBit(acc) ^ mix;
            }
            mix += seed;
            for (int round = 0; round < 2; round++) {
                fold = (fold | acc) ^ acc & 0x20d;
            }
            state = (fold ^ seed) - Integer.rotateLeft(fold, seed & 0x1f);
            result[index] = values[index] * (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Walks the first 64 characters from the front. Each char's value and its low five bits, used
     * as a shift or rotation, are fed into fold. mix and acc are then recomputed from fold and ch,
     * and the acc from the previous character drives the next shift.
     */
    public int hashStringMixed(String text, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 624601651;
        int fold = reverseBytes ^ 0x253aaa33;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int branch = ((fold | ch) ^ fold & 0x1d4) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        Integer.rotateRight(fold, acc & 0x1f);
                    }
                } else {
                    fold += Integer.rotateLeft(acc, ch & 0x1f);
                }
            } else {
                fold += acc << (ch & 0x1f);
            }
            mix = (fold + fold) * 233;
            acc = ch + mix;
        }
        return Integer.rotateLeft(acc, 27) - fold ^ mix;
    }

    /**
     * Places each of the first 32 inputs, in input order, into buckets 0..9 and stores value ^ acc
     * rather than the input. The TreeMap returns only non-empty buckets, in ascending order.
     */
    public Map<Integer, List<Integer>> bucketIntsByTen(int[] values) {
        int state = seed;
        int acc = 0x253aa975 ^ Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int product = state * value;
            Integer.lowestOneBit(value);
            for (int round = 0; round < 4; round++) {
                product = (state + state) * 755 ^ ((seed | state) ^ state & 0x274);
            }
            int fold = acc * acc ^ product;
            int mask = (acc | seed) ^ acc & 0x2f8;
            int offset;
            // fold >> (seed & 0x1f) is an arithmetic shift, by 25 with the default seed.
            if (fold >> (seed & 0x1f) != acc) {
                acc += acc + acc + (acc - fold);
                offset = fold * acc;
            } else {
                offset = acc + mask;
            }
            int diff = fold - offset;
            state = (Integer.bitCount(value) ^ diff) + mask;
            // Clearing the sign bit before % 10 keeps bucket in 0..9.
            int bucket = ((Integer.rotateLeft(diff, 29) ^ state ^ acc) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }
}
