/*
 * Deterministic mixing routines that turn ints, longs, doubles, strings, byte arrays, int matrices
 * and string maps into hashes, scaled copies, chunk lists, histograms, buckets and counts, all
 * keyed by the public seed field. Most methods set up three int registers (state, acc and mix)
 * from seed, an optional salt, key, target or length argument, and a method-specific starting
 * constant. They then update those registers element by element over a capped prefix of the input.
 * Each method finishes by rotating, xoring and adding the registers into its result. No method
 * assigns any field, so results depend only on the arguments and the current seed, plus MixHasher3
 * in mixDerived, and the methods can be called in any order. Null arrays, strings and maps are
 * treated as empty.
 */
package app.hash138;

import hashing20.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Every input is
 * capped in length (32 elements, 64 characters or 16x16 cells).
 */
public final class MixingHasher2 {

    /**
     * Read by every method and assigned by none of them, so assigning a new value here is the only
     * way to change what later calls return for the same arguments.
     */
    public int seed = 19779;

    public final long baseKey;

    public MixingHasher2() {
        baseKey = 37590480L;
    }

    /**
     * Returns a new array holding value * (k + 1) / (|mix| + 1) for each of the first 32 values,
     * where k is a 7-bit mix of the registers in the range 0..127. Nothing in the loop assigns
     * mix, so the divisor is fixed for the whole call and only k varies per element. A null input
     * returns an empty array, and a 40-element input returns 32 results.
     */
    public double[] scaleDoublesByBytes(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37591439;
        int mix = reverseBytes ^ 0x23d998f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0, whose pattern
            // is 0x3FF0000000000000, those bits are zero, so round values often contribute bits =
            // 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int remaining = 2;
            // Runs exactly two rounds. remaining goes 2, then 1, and the check on 0 exits; next is
            // computed before the check but is only stored after a completed round.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Java uses only the low five bits of an int shift count, so masking with 0x1f
                // keeps the same meaning while making the 0..31 range explicit; the same holds for
                // every such mask in this class.
                int shifted = mix << (mix & 0x1f);
                if (shifted < 25) {
                    acc ^= Integer.rotateRight(mix, seed & 0x1f) - shifted;
                } else {
                    state ^= Integer.bitCount(state) ^ state;
                }
                remaining = next;
            }
            // Parses as (acc - seed) ^ (bits + mix), because + and - bind tighter than ^. This
            // line is where the input value enters state.
            state = acc - seed ^ bits + mix;
            for (int round = 0; round < 4; round++) {
                int current = seed;
                // The product wraps on overflow, so large positive operands can compare as
                // negative and take the else branch.
                if (state * current >= 16) {
                    state -= acc * mix;
                } else {
                    state += state - current ^ (mix + round) * 253;
                }
            }
            int folded = acc ^ Integer.bitCount(seed) ^ (Integer.rotateRight(state, mix & 0x1f) ^ state >>> (seed & 0x1f));
            acc = folded ^ (Integer.reverseBytes(folded) ^ mix ^ (state ^ folded));
            // Parses as (((rotateLeft(acc, 12) - mix) ^ state) & 0x7f) + 1, giving a factor of
            // 1..128. Casting mix to double before Math.abs maps Integer.MIN_VALUE to 2147483648.0
            // instead of a negative int, so the divisor is always at least 1.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts compound keys, each made from a trimmed input string plus a hex suffix, in first-seen
     * order. The suffix comes only from acc, and acc advances from seed and the loop position
     * without reading the key, so the suffix for a given position is the same for any key.
     */
    public Map<String, Integer> countHashKeys(String[] keys) {
        int acc = Integer.bitCount(seed) ^ 0x23d98f0;
        // Null input gives an empty map, and only the first 32 keys are counted.
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            if (key != null) {
                key.hashCode();
            }
            int rotated = Integer.rotateRight(acc, seed & 0x1f) + (37591280 + acc);
            acc = (acc + acc) * 433;
            Integer.reverse(acc);
            for (int round = 0; round < 2; round++) {
                acc -= ((acc | rotated) ^ acc & 0x1c1) + (rotated ^ rotated);
            }
            int folded = (Integer.highestOneBit(acc) ^ acc) - (Integer.reverseBytes(acc) ^ 0x29a5a990);
            String raw = keys[index];
            // Null entries contribute an empty prefix and other entries are trimmed, so " a" and
            // "a" at positions with the same suffix land on one compound key.
            String compoundKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((folded ^ Integer.rotateLeft(37591280, 29) + acc) & 0x1f);
            // An absent key starts at 1, and an existing key is replaced by its count plus one. A
            // LinkedHashMap keeps the position of the first insertion when a value is replaced.
            Integer previous = counts.get(compoundKey);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(compoundKey, total);
        }
        return counts;
    }

    /**
     * Derives salts from first ^ second ^ seed, adds them to the magnitudes of both arguments,
     * runs Euclid's algorithm on the two sums, and XORs the gcd with a final mix of the salts.
     * first is also used on its own in the shift at the next steps, so the two arguments are not
     * treated symmetrically.
     */
    public long pairGcdLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x23d9896;
        for (int round = 0; round < 4; round++) {
            state = mixed >>> (mixed & 0x1f);
        }
        int offset = state + (Integer.highestOneBit(37591190) ^ mixed);
        int spread = (0x23d9896 | mixed) ^ 0x14 ^ (offset + 37591190) * 985;
        // Parses as offset + ((spread >> (first & 31)) - (offset << (spread & 31))). The
        // arithmetic shift of spread copies its sign bit into the vacated high bits.
        int shifted = offset + ((spread >> (first & 0x1f)) - (offset << (spread & 0x1f)));
        int tail = mixed - mixed * shifted;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE as 2147483648 rather than a
        // negative int. Adding (tail & 0xff) + 1 makes both operands at least 1, so the first
        // remainder step never divides by zero.
        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the salted magnitudes
        while (true) {
            long previous = left;
            left = right;
            // The loop ends once the divisor reaches zero, and at that point previous holds the
            // gcd. For example, left 12 and right 8 step to (8, 4), then to (4, 0), and the call
            // returns 4 XOR the mix.
            if (left == 0L) {
                // The int mix is sign-extended when it is XORed into the long, so a negative mix
                // flips all 32 high bits of the gcd.
                return previous ^ (tail ^ Integer.rotateLeft(spread, 10) ^ shifted);
            }
            right = previous % left;
        }
    }

    /**
     * Walks the first 32 values, folding each value into acc, and records every index whose mixed
     * output equals target. Later matches overwrite earlier ones, so the result is the last
     * matching index. A null input, an empty input or no match returns -1. target is also XORed
     * into the starting state, so the same array can match at different places for different
     * targets.
     */
    public int findLastMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 37590707;
        int mix = reverse ^ 0x23d96b3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                // mix - (mix ^ acc) is recomputed twice, each time from the current mix and acc.
                mix -= mix ^ acc;
            }
            int step = acc + (acc - mix) - Integer.rotateLeft(state, mix & 0x1f);
            int scaled = step + seed * step;
            state -= state << (state & 0x1f);
            // Parses as (scaled + (state * scaled ^ (state << 1))) ^ value, so the element is
            // XORed in last.
            acc = scaled + (state * scaled ^ state << 1) ^ value;
            // Rotating left by 31 equals rotating right by 1.
            if ((Integer.rotateLeft(acc, 31) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces value * (k + 1) / (|mix| + 1) for each of the first 32 values, with k in 0..127. As
     * in scaleDoublesByBytes, nothing in the loop assigns mix, so the divisor stays fixed for the
     * call. The element's low 32 bits feed spread, which drives both acc and the following state.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 37590823;
        int mix = bitCount ^ 0x23d9727;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Parses as state ^ ((reverse(bits) ^ mix) + (mix - bits)). The reversed and plain bit
            // patterns both enter through this line.
            int spread = state ^ (Integer.reverse(bits) ^ mix) + (mix - bits);
            for (int round = 0; round < 4; round++) {
                acc ^= (Integer.bitCount(acc) ^ spread) + ((mix | spread) ^ mix & 0x21d);
            }
            int shift = spread & 0x1f;
            int next;
            // The unsigned shift treats mix as non-negative, so a negative mix shifted by 0 stays
            // negative in the comparison, while any nonzero shift produces a positive value.
            if (mix >>> shift > acc) {
                int step = acc ^ (Integer.highestOneBit(spread) ^ acc);
                next = step + (step + step);
            } else {
                next = (acc ^ Integer.reverse(acc)) + (acc << (bits & 0x1f));
            }
            // + binds tighter than ^, so this is next ^ ((spread ^ highestOneBit(next)) +
            // rotateRight(mix, next & 31)).
            acc = next ^ (spread ^ Integer.highestOneBit(next)) + Integer.rotateRight(mix, next & 0x1f);
            state = Integer.rotateRight(acc, shift);
            // Uses the same factor formula as the other scaling methods, with a rotation of 28.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns count longs, where count is length clamped into 0..64. Each long packs a mixed word
     * in the high 32 bits and acc in the low 32 bits. length enters both the starting mix (through
     * the bit count of seed ^ length) and each step's reverseIndex.
     */
    public List<Long> longSequence(int length) {
        int state = seed ^ length;
        int bitCount = Integer.bitCount(state);
        int acc = 37591090;
        int mix = bitCount ^ 0x23d9832;
        List<Long> out = new ArrayList<>();
        // For example, -5 yields an empty list and 100 yields 64 entries.
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            // Counts down from count - 1 to 0, so the last element always sees reverseIndex 0.
            int reverseIndex = count - 1 - index;
            // Parses as (mix - seed) ^ (mix * reverseIndex). At reverseIndex 0 this reduces to mix
            // - seed.
            mix = mix - seed ^ mix * reverseIndex;
            for (int round = 0; round < 2; round++) {
                state = Integer.rotateLeft(acc, seed & 0x1f);
            }
            int round = 3;
            // The do-while runs three times, for round 3, 2 and 1, before --round reaches 0.
            do {
                int step = state ^ ((mix + reverseIndex) * 657 ^ mix - acc);
                int shifted = acc >> (step & 0x1f);
                state = step * seed + shifted;
            } while (--round > 0);
            acc ^= acc + mix ^ acc << (mix & 0x1f);
            state += (state + mix) * 741;
            // Parses as ((long) word << 32) ^ (acc & 0xffffffffL). Masking acc prevents sign
            // extension, so a negative acc such as -1 fills only the low word with 0xFFFFFFFF and
            // leaves the high word intact.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Distributes the first 32 values into buckets keyed 0..10. The map is a LinkedHashMap, so
     * bucket keys appear in the order they were first used, and buckets that receive nothing are
     * absent. Each stored entry is value ^ mix, using the mix after that element's updates, not
     * the original value.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 37591373;
        int mix = reverse ^ 0x23d994d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int remaining = 4;
            // Runs four rounds, with remaining going 4, 3, 2, 1. Each round folds value into mix
            // and mixes mix and seed into state.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix += (acc | value) ^ acc & 0x1f2;
                state ^= (mix + state) * 59 ^ (seed + state) * 489;
                remaining = next;
            }
            // & binds looser than -, so this is (state - acc) & 3, a value in 0..3. Branches 0 and
            // 1 leave acc as it is here.
            int branch = state - acc & 3;
            if (branch != 0 && branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        Integer.lowestOneBit(mix);
                    } else {
                        acc -= (mix | value) ^ mix & 0xa2;
                    }
                } else {
                    acc = mix - seed - (acc + value);
                }
            }
            // The arithmetic right shift keeps the sign, so a negative acc adds a negative amount.
            acc += acc >> (acc & 0x1f);
            state = acc << (mix & 0x1f);
            // Clearing the sign bit before % 11 keeps the key in 0..10; Java's % returns a
            // negative remainder for a negative dividend.
            int bucket = ((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7fffffff) % 11;
            List<Integer> entry = buckets.get(bucket);
            // Each bucket's list is created the first time its key is seen and appended to
            // afterwards, so values within a bucket keep input order.
            if (entry == null) {
                entry = new ArrayList<>();
                buckets.put(bucket, entry);
            }
            entry.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Mixes first, second and seed into one int through four register rounds and a final fold.
     * first is also used on its own, in the loop rotate, in offset and in folded, so the arguments
     * are not treated symmetrically.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 37590926;
        int mix = reverseBytes ^ 0x23d978e;
        int round = 4;
        do {
            // acc ^ acc is always 0, so this branch is taken exactly when mix is negative.
            if ((acc ^ acc) > mix) {
                mix = ((seed | mixed) ^ mixed & 0x260) + Integer.rotateRight(acc, first & 0x1f);
            } else {
                acc -= ((mix | mixed) ^ mix & 0x74) - seed * mixed;
            }
        } while (--round > 0);
        int offset = mix - ((Integer.highestOneBit(first) ^ acc) - acc * first);
        int folded = first ^ acc ^ mixed;
        int tail;
        // The test holds when offset <= 0 without overflow, or when the sum wraps. For example,
        // folded = Integer.MAX_VALUE with offset = 1 wraps to Integer.MIN_VALUE and gives tail 0
        // despite the positive offset.
        if (folded + offset <= folded) {
            tail = acc - acc;
        } else {
            tail = Integer.rotateLeft(folded, seed & 0x1f) + offset;
        }
        // Parses as (folded + ((acc - seed) ^ ((folded + tail) * 481))) ^ rotateLeft(acc, 29) ^
        // tail.
        return folded + (acc - seed ^ (folded + tail) * 481) ^ Integer.rotateLeft(acc, 29) ^ tail;
    }

    /**
     * Counts trimmed keys with hex suffixes, like countHashKeys, but here each key's
     * String.hashCode drives the branch updates. The suffix therefore depends on the key text and
     * on every earlier key. Null keys hash as 0 and contribute an empty prefix.
     */
    public Map<String, Integer> countTrimmedHashes(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37591448;
        int mix = reverseBytes ^ 0x23d9998;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            state += Integer.rotateLeft(acc, seed & 0x1f);
            // Parses as (acc - mix) & 3 and picks one of four updates. Only branches 2 and 3
            // change state or acc with the hash mixed in directly.
            int branch = acc - mix & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = ((state | hash) ^ state & 0x17) - (acc ^ state);
                    } else {
                        state ^= Integer.rotateRight(state, acc & 0x1f);
                    }
                } else {
                    int folded = Integer.bitCount(hash) ^ state;
                    state = state & 0x190 ^ (seed | state) ^ folded;
                }
            } else {
                acc += mix ^ mix;
            }
            // Parses as mix ^ ((mix * acc) - rotateLeft(mix, hash & 31)). The key's hash picks the
            // rotation of mix.
            int step = mix ^ mix * acc - Integer.rotateLeft(mix, hash & 0x1f);
            mix = (step + (Integer.lowestOneBit(state) ^ step)) * state;
            acc ^= (seed | mix) ^ mix & 0x1d5;
            for (int round = 0; round < 3; round++) {
                state ^= state - state - Integer.rotateRight(acc, acc & 0x1f);
            }
            String raw = keys[index];
            // The mask keeps the suffix in 0..31, one or two hex digits.
            String compoundKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(compoundKey);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(compoundKey, total);
        }
        return counts;
    }

    /**
     * Folds the first 32 longs into a single long, with a mixed word in the high half and acc in
     * the low half. mix carries the last step value from one element to the next, and state
     * absorbs each element's 64-bit value folded to 32 bits.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 37591277;
        int mix = reverse ^ 0x23d98ed;
        int index = 0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        while (index < count) {
            long value = values[index];
            int current = seed;
            // Both lowestOneBit(seed) and reverseBytes(seed) are recomputed per element, but they
            // depend only on seed and are the same every time.
            int step = (Integer.lowestOneBit(current) ^ state) - (mix ^ (mix ^ current) ^ Integer.reverseBytes(seed));
            acc = acc + (state + mix) + (step - seed);
            int remaining = 4;
            // Runs four rounds, with next going 3, 2, 1, 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (step - step > next) {
                    step -= Integer.lowestOneBit(seed) ^ state;
                } else {
                    acc += state + next ^ acc - step;
                }
                remaining = next;
            }
            // value ^ (value >>> 32) folds the high half onto the low half before the int cast.
            // For example, 0x0000000100000002 becomes 1 ^ 2 = 3.
            state += state + acc ^ (int) (value ^ value >>> 32);
            index++;
            mix = step;
        }
        // Packs the rotated mix into the high word and the unsigned acc into the low word, as in
        // longSequence.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters of text back to front, starting from salt ^ seed. A
     * null text hashes like the empty string, returning the fold of the starting registers.
     */
    public int hashStringReverse(String text, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 37590926;
        int mix = bitCount ^ 0x23d978e;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            // For "abc" the loop sees 'c', then 'b', then 'a'. For text longer than 64 characters
            // only the first 64 are reversed, so characters past index 63 do not affect the
            // result.
            char ch = text.charAt(count - 1 - index);
            int spread = Integer.rotateRight(state, ch & 0x1f) ^ (((state + mix) * 357 + (acc ^ mix) | mix) ^ mix & 0x374)
                    ^ (seed + state) * 743;
            int step = state + ((spread | mix) ^ spread & 0x14);
            for (int round = 0; round < 4; round++) {
                // step * step wraps on overflow and can come out negative, so this is not a plain
                // magnitude test.
                if (step * step >= spread) {
                    spread -= Integer.highestOneBit(mix) ^ mix ^ step - ch;
                } else {
                    step = (mix | mix) ^ mix & 0x1e5 ^ (Integer.reverse(seed) ^ spread);
                }
            }
            acc = spread + ((Integer.reverse(spread) ^ step) - step * ch);
            // mix * step can also wrap, so the branch depends on the two's-complement product
            // rather than on the signs alone.
            if (mix * step < step) {
                mix += Integer.rotateRight(step, mix & 0x1f) - (mix - acc);
                state = step - ((step ^ mix) - Integer.rotateLeft(step, acc & 0x1f));
            } else {
                state = step + (Integer.reverse(ch) ^ step);
            }
        }
        return Integer.rotateLeft(acc, 22) ^ state ^ mix;
    }

    /**
     * Splits up to the first 64 characters of text into consecutive chunks, closing a chunk after
     * any character whose mixed word has its low two bits clear. Joined in order, the chunks give
     * back that prefix exactly. No chunk is empty, and null or empty text returns an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37591427;
        int mix = reverseBytes ^ 0x23d9983;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            // Three rounds: when state and acc share no effect under XOR (state == 0), mix is
            // updated; otherwise acc is multiplied forward.
            for (int round = 0; round < 3; round++) {
                if ((state ^ acc) == acc) {
                    mix = state * mix - (mix ^ Integer.lowestOneBit(acc));
                } else {
                    int sum = acc + mix;
                    acc = sum * 13 + sum * 843;
                }
            }
            // Parses as ((state ^ (state * ch - (mix + mix))) - (mix ^ ch)), so the character
            // enters twice.
            state = (state ^ state * ch - (mix + mix)) - (mix ^ ch);
            int reversed = Integer.reverse(acc) ^ state;
            int step = reversed ^ state >>> (reversed & 0x1f);
            int remaining = 4;
            do {
                if ((Integer.lowestOneBit(seed) ^ state) >= 12) {
                    acc -= acc << (state & 0x1f);
                } else {
                    step -= step * state - Integer.rotateLeft(state, step & 0x1f);
                }
            } while (--remaining > 0);
            mix = step - ((acc ^ acc) - (step + step));
            builder.append(ch);
            // Tests bits 0 and 1 of ((rotateLeft(acc, 22) - mix) ^ state); both must be zero to
            // end the chunk after ch.
            if (((Integer.rotateLeft(acc, 22) - mix ^ state) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Emits the unfinished tail so that no input character is dropped.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds the first 32 longs in reverse order into a single long. Each element first runs three
     * rounds on state and mix, then takes one of four branches chosen from step. acc is recomputed
     * from step, mix and the folded value at the end of every element.
     */
    public long foldLongsReverse(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37590628;
        int mix = reverseBytes ^ 0x23d9664;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // For a 40-element array this reads indices 31 down to 0; elements 32..39 are never
            // seen.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int remaining = 3;
            do {
                // Parses as (state | mix) ^ (state & 0x29f), because & binds tighter than ^.
                if (((state | mix) ^ state & 0x29f) > 17) {
                    mix -= state >> (seed & 0x1f);
                } else {
                    state = state * seed ^ (mix + remaining) * 981;
                }
            } while (--remaining > 0);
            int current = seed;
            state -= (acc | current) ^ acc & 0x1d5;
            int step = acc + (Integer.reverseBytes(current) ^ state);
            // Rotates step by the low five bits of seed and keeps two bits to pick one of four
            // updates.
            int branch = Integer.rotateRight(step, 0x1f & seed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = step * folded - (seed + state) * 819;
                    } else {
                        state -= step + state ^ step >>> (state & 0x1f);
                    }
                } else {
                    step += state + state + (Integer.bitCount(state) ^ mix);
                }
            } else {
                mix ^= step;
            }
            acc = step - (Integer.rotateLeft(mix, folded & 0x1f) + (step + state) * 819);
        }
        // Parses as ((rotateLeft(acc, 31) + mix) ^ state) << 32, XORed with acc as an unsigned low
        // word.
        return (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs, in order, into a single long through two fixed loops per element.
     * The first loop shifts acc or reduces state, and the second rewrites state or mix.
     */
    public long foldLongsMixed(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 37590967;
        int mix = bitCount ^ 0x23d97b7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int round = 0;
            int remaining;
            // Three rounds for round 0, 1 and 2. remaining is reset to 3 on every pass, so it
            // holds 3 when the second loop starts.
            while (true) {
                remaining = 3;
                if (round >= 3) {
                    break;
                }
                if ((Integer.reverseBytes(state) ^ mix) >= state) {
                    // A left shift by the low five bits of the folded value. A shift of 0 leaves
                    // acc unchanged, while larger shifts discard the high bits.
                    acc <<= folded & 0x1f;
                } else {
                    state -= ((acc | round) ^ acc & 0x120) + (acc >> (mix & 0x1f));
                }
                round++;
            }
            acc -= Integer.highestOneBit(acc) ^ mix;
            // Three rounds, with next going 2, 1, 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // A rotation equals the original only for bit patterns that repeat with that
                // period, such as 0 or -1, or when next is 0.
                if (Integer.rotateRight(state, next & 0x1f) == state) {
                    state += state - seed - Integer.rotateRight(mix, folded & 0x1f);
                } else {
                    mix ^= acc >> (acc & 0x1f) ^ ((mix | mix) ^ mix & 0x23b);
                }
                remaining = next;
            }
            mix += (acc + acc) * 437 ^ ((mix | mix) ^ mix & 0x359);
            state -= state >> (mix & 0x1f) ^ mix - acc;
        }
        // Packs ((rotateLeft(acc, 12) - mix) ^ state) into the high word and acc into the low
        // word.
        return (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by a factor of 1..128 over (|mix| + 1). Unlike
     * scaleDoubles, mix is reassigned per element from bits * acc, so the divisor changes with
     * every value.
     */
    public double[] scaleDoublesBy(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 37591321;
        int mix = bitCount ^ 0x23d9919;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // mix * bits wraps on overflow, so the branch depends on the truncated product.
            if (mix * bits >= acc) {
                state = (state - (acc << (mix & 0x1f) ^ (acc ^ acc))) * acc + (Integer.lowestOneBit(acc) ^ acc);
            } else {
                mix = (acc + state) * 675 + (state >> (state & 0x1f));
            }
            int remaining = 4;
            do {
                // Under wrapping addition, mix + state equals mix exactly when state is 0, so the
                // else branch runs only for a zero state.
                if (mix + state != mix) {
                    mix += acc ^ state;
                } else {
                    acc += state ^ mix;
                }
            } while (--remaining > 0);
            acc = Integer.rotateLeft(acc, state & 0x1f);
            Integer.reverseBytes(seed);
            // The element's bits enter here as bits * acc, which also sets the divisor used on the
            // next line.
            mix = (Integer.reverseBytes(state) ^ state) + bits * acc;
            out[index] = values[index] * (((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes value through a newly created MixHasher3's mixInt, XORs seed into that result, and
     * then runs three mix rounds and four conditional rounds.
     */
    public int mixDerived(int value) {
        int state = new MixHasher3().mixInt(value) ^ seed;
        int mix = Integer.bitCount(state) ^ 0x23d962f;
        int round = 0;
        for (int step = 0; step < 3; step++) {
            mix += (state + state) * 227 + Integer.rotateLeft(37590575, mix & 0x1f);
        }
        int shift = state & 0x1f;
        int spread = mix + (0x23d962f ^ mix ^ Integer.rotateRight(37590575, shift));
        int acc = 37590575 + (Integer.rotateRight(spread, shift) + Integer.rotateLeft(spread, 15));
        for (; round < 4; round++) {
            // spread - acc > spread holds when acc is positive and the subtraction wraps, or when
            // acc is negative without wrapping. The comparison follows the wrapped result.
            if (spread - acc > spread) {
                acc -= acc - acc - (Integer.lowestOneBit(seed) ^ spread);
            } else {
                state -= (spread + round) * 149;
            }
        }
        // - binds tighter than ^, so this returns state ^ (rotateLeft(...) - spread).
        return state ^ Integer.rotateLeft(acc - ((spread + spread) * 593 ^ (seed + spread) * 301), 2) - spread;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into a single long, reading each row's cells from
     * right to left. Null rows are skipped, while rows of any length are clipped.
     */
    public long foldMatrixReverse(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 37591441;
        int mix = bitCount ^ 0x23d9991;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < count; row++) {
            int[] cells = rows[row];
            // A null row contributes nothing and leaves the registers as they were.
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    // For a row of 20 cells the width is 16, so this reads indices 15 down to 0
                    // and ignores cells 16..19.
                    int cell = rows[row][width - 1 - column];
                    int step = acc ^ mix + state + (mix - mix);
                    int spread = state ^ (step + mix) * 367;
                    acc = step ^ (Integer.bitCount(mix) ^ step);
                    // Parses as ((spread + cell) * 491) ^ ((spread | cell) ^ (spread & 0x14c)).
                    state = (spread + cell) * 491 ^ ((spread | cell) ^ spread & 0x14c);
                    if (cell + acc == mix) {
                        mix = mix - (acc >> (acc & 0x1f)) ^ state + state;
                    } else {
                        acc += acc - acc;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * A second salted gcd: the salts come from first ^ second ^ seed, and acc is stirred over
     * three rounds. Euclid's algorithm then runs on |first| + (tail & 0xff) + 1 and |second| +
     * (acc & 0xff) + 1, and the gcd is XORed with a final mix.
     */
    public long pairGcdLongAlt(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 37590545;
        int offset = mixed + Integer.rotateLeft(37590545, seed & 0x1f);
        int spread = ((reverseBytes ^ 0x23d9611) + offset) * 883;
        int tail = offset + ((offset | offset) ^ offset & 0xca);
        int round = 3;
        // Three rounds for round 3, 2 and 1. The first branch applies unless tail + acc happens to
        // equal the current round number.
        do {
            if (tail + acc != round) {
                acc -= (tail + spread) * 31 - (seed + acc) * 161;
            } else {
                acc += Integer.rotateLeft(acc, spread & 0x1f) ^ Integer.rotateLeft(tail, seed & 0x1f);
            }
        } while (--round > 0);
        // Both operands are at least 1, and the long widening keeps Integer.MIN_VALUE positive, as
        // in pairGcdLong.
        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parses as previous ^ (tail ^ (rotateLeft(acc, 30) + spread)), sign-extended into
                // the long.
                return previous ^ (tail ^ Integer.rotateLeft(acc, 30) + spread);
            }
            right = previous % left;
        }
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with the registers seeded from key ^
     * seed, so different keys give different streams for the same data. The output array has the
     * same length as the capped input, and a null input returns an empty array.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37590646;
        int mix = reverseBytes ^ 0x23d9676;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            // current is a signed byte, so values 0x80..0xFF arrive as -128..-1; only its low five
            // bits, or its full signed value in the state update, are used.
            byte current = data[index];
            int step = acc ^ (acc - seed ^ (Integer.highestOneBit(mix) ^ acc));
            int sum = state + step;
            int next;
            // sum wraps on overflow, so very large state and step can take the first branch.
            if (sum < 29) {
                next = Integer.rotateRight(mix << (mix & 0x1f), current & 0x1f) - (mix >> (seed & 0x1f)) ^ mix;
            } else {
                next = sum + (mix >> (current & 0x1f));
            }
            int shift = step & 0x1f;
            state = step - current ^ step >> shift;
            mix = next + (step ^ step ^ (next ^ step));
            acc = Integer.rotateLeft(step, shift);
            // The byte cast keeps only the low 8 bits of ((rotateLeft(acc, 6) + mix) ^ state).
            out[index] = (byte) (Integer.rotateLeft(acc, 6) + mix ^ state);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to an output byte using only state and mix, which are seeded
     * from key ^ seed. Each byte enters through a shift of masked and through state.
     */
    public byte[] transformBytesAlt(byte[] data, int key) {
        int state = key ^ seed;
        int mix = Integer.reverse(state) ^ 0x23d96cf;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            int step = 75181470 - (state + mix) * 143;
            for (int round = 0; round < 3; round++) {
                // Three rounds: while step + mix stays at or above the threshold, step is scaled
                // by seed; otherwise mix is rewritten from step.
                if (step + mix >= 37590735) {
                    step -= seed * step;
                } else {
                    mix ^= step * 37590735 + (0x23d96cf ^ step);
                }
            }
            int masked = (0x23d96cf | mix) ^ 0xc5;
            mix = (masked >>> (current & 0x1f)) + (Integer.bitCount(seed) ^ masked);
            state = masked - (((mix | masked) ^ mix & 0x2e6) + (37590735 - current));
            // The rotated constant is the same for every byte, so the variation comes from state
            // and mix.
            out[index] = (byte) (Integer.rotateLeft(37590735, 28) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor of 1..128 over (|mix| + 1). The registers
     * advance the same way whatever the values are, so the factor at each position depends only on
     * seed and the index.
     */
    public double[] weighDoublesWithIndex(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 37590956;
        int mix = reverse ^ 0x23d97ac;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            int step = mix + (Integer.highestOneBit(seed) ^ acc);
            acc ^= Integer.rotateRight(acc, acc & 0x1f);
            int shift = acc & 0x1f;
            state = (state ^ acc - step) + (acc >>> shift);
            mix = step ^ step + state;
            int remaining = 3;
            // Three rounds, with next going 2, 1, 0. Integer.bitCount(next) adds 1, 1 and 0 in
            // turn.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state -= Integer.rotateLeft(state, state & 0x1f);
                mix += Integer.rotateRight(mix, shift) - (Integer.bitCount(next) ^ acc);
                remaining = next;
            }
            // The final mix of the element also forms the divisor, so the divisor changes per
            // position.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 7-bin weighted histogram over up to the first 64 characters, read back to front.
     * Each character adds (mix & 3) + 1, a weight of 1..4, to one bin, so 10 characters add a
     * total between 10 and 40. Null or empty text returns seven zeros.
     */
    public int[] charHistogram7(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37590983;
        int mix = reverseBytes ^ 0x23d97c7;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] histogram = new int[7];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            state = (state + mix) * 293 - (seed ^ acc);
            int folded = acc ^ mix;
            int remaining = 3;
            // Three rounds. The first branch applies only when state ^ folded is exactly 20.
            do {
                if ((state ^ folded) == 20) {
                    state ^= Integer.reverseBytes(seed) ^ mix ^ mix - ch;
                } else {
                    mix -= seed * folded - (folded >> (remaining & 0x1f));
                }
            } while (--remaining > 0);
            // The character enters acc only through its bit count. For example, 'a' and 'b' both
            // have three set bits and contribute equally here.
            acc = folded ^ Integer.bitCount(ch);
            // Clearing the sign bit before % 7 keeps the bin index in 0..6.
            histogram[((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Splits up to the first 64 characters into consecutive non-empty chunks, ending one after any
     * character whose mixed word has bit 1 clear. Joined in order, the chunks reproduce that
     * prefix, and null text returns an empty list.
     */
    public List<String> splitByParity(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 37591108;
        int mix = reverse ^ 0x23d9844;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // A new four-element array is built for each character. It holds four derived words,
            // and each of their low five bits picks a rotation of state in the loop below.
            int[] parts = new int[4];
            char ch = text.charAt(index);
            state -= Integer.lowestOneBit(acc) ^ acc ^ (seed + state) * 943;
            int step = acc - mix * ch;
            parts[0] = (step + mix) * 91;
            parts[1] = state - step;
            parts[2] = Integer.highestOneBit(step) ^ state;
            parts[3] = state + mix;
            for (int part = 0; part < 4; part++) {
                mix += Integer.rotateRight(state, parts[part] & 0x1f) ^ (state ^ mix);
            }
            int current = seed;
            acc = step + (current * step ^ (step + current) * 343);
            // acc - acc is 0, so this tests acc == 0.
            if (acc - acc == acc) {
                acc += (acc | mix) ^ acc & 0x20a;
                state -= mix * state;
            } else {
                mix ^= mix + mix - (mix << (mix & 0x1f));
            }
            mix -= state * state;
            builder.append(ch);
            // Masks with 2, so only bit 1 of ((rotateLeft(acc, 18) + mix) ^ state) decides the
            // split.
            if (((Integer.rotateLeft(acc, 18) + mix ^ state) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Folds the first 32 longs in reverse order using state and mix only. The low 32 bits of the
     * result are the fixed constant masked on the return line, so only the high word depends on
     * the input.
     */
    public long foldLongsReverseAlt(long[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x23d962c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int step = state ^ (state * folded ^ (Integer.reverse(seed) ^ 0x23d962c));
            // Compares a rotation of step, by the folded value's low five bits, against the
            // current mix.
            if (Integer.rotateLeft(step, folded & 0x1f) != mix) {
                mix = (mix + (37590572 - mix) | 0x23d962c) ^ 0x22c;
            } else {
                step += step - 37590572;
            }
            // The seed terms here are the same on every element, so only step varies this spread.
            int spread = Integer.reverse(step) ^ 0x23d962c ^ ((seed | 0x23d962c) ^ 0x200);
            mix = Integer.lowestOneBit(mix) ^ 0x23d962c ^ spread * mix;
            state = spread - ((folded | spread) ^ spread & 0x304);
        }
        return (long) (Integer.rotateLeft(37590572, 30) + mix ^ state) << 32 ^ 37590572 & 0xffffffffL;
    }

    /**
     * Splits up to the first 64 characters into consecutive non-empty chunks, ending one after any
     * character whose mixed word has bit 2 clear. Joined in order, the chunks reproduce that
     * prefix, and null text returns an empty list.
     */
    public List<String> splitByMask(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 37590661;
        int mix = reverse ^ 0x23d9685;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            acc -= Integer.lowestOneBit(state) ^ mix;
            // Four rounds, each feeding acc * mix and the byte-reversed seed back into mix.
            for (int round = 0; round < 4; round++) {
                mix += acc * mix ^ (Integer.reverseBytes(seed) ^ mix);
                Integer.reverse(seed);
            }
            // Parses as mix ^= ((mix - ch) ^ (acc - mix)); this is where the character enters the
            // registers.
            mix ^= mix - ch ^ acc - mix;
            state = Integer.rotateRight(acc, acc & 0x1f);
            int current = seed;
            // XOR with seed lowers state exactly when it clears a higher set bit of state or sets
            // the sign bit.
            if ((state ^ current) < state) {
                state = state - mix + (current + mix);
            } else {
                acc ^= (Integer.reverseBytes(1) ^ state) + (mix + mix);
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * A third salted gcd: the salts come from first ^ second ^ seed, Euclid's algorithm runs on
     * |first| + (masked & 0xff) + 1 and |second| + (tail & 0xff) + 1, and the gcd is XORed with a
     * final mix.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int spread = (0x23d9896 ^ Integer.bitCount(mixed)) + mixed;
        int offset = 75182380 + spread;
        int tail = offset - (spread + offset + Integer.rotateRight(spread, spread & 0x1f));
        // tail + mixed wraps on overflow, so the branch follows the wrapped sum.
        if (tail + mixed < 0) {
            tail -= tail + spread + mixed * first;
        } else {
            spread -= (Integer.lowestOneBit(seed) ^ tail) + spread;
        }
        int masked = mixed - ((tail | tail) ^ tail & 0xfc);
        // Both operands are at least 1, so the loop never takes a remainder by zero.
        long left = Math.abs((long) first) + (masked & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parses as previous ^ (masked ^ (rotateLeft(tail, 27) + spread)), sign-extended
                // to long.
                return previous ^ (masked ^ Integer.rotateLeft(tail, 27) + spread);
            }
            right = previous % left;
        }
    }

    /**
     * Copies every entry of map, with no cap on size, into a new LinkedHashMap in the source's
     * iteration order. Each new key is prefix + key + the full mixed int in hex. Null keys and
     * values become "null" through String.valueOf, a null prefix is treated as "", and a null map
     * returns an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37591468;
        int mix = reverseBytes ^ 0x23d99ac;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's hash enters only once, in the state update after the rounds.
            int hashCode = key.hashCode();
            int step = (Integer.reverse(mix) ^ acc) - (mix ^ mix);
            int round = 4;
            // Four rounds for round 4, 3, 2 and 1, alternating updates between acc and step.
            do {
                acc -= Integer.rotateRight(state, step & 0x1f) ^ (Integer.bitCount(acc) ^ step);
                step += (step + round) * 501 + (acc + acc);
            } while (--round > 0);
            state -= (step | hashCode) ^ step & 0x12e;
            mix = step - (state + state);
            // The hex suffix is not masked, so it runs from one to eight digits; a negative int
            // prints as eight digits, for example "ffffffff" for -1. If two generated keys match,
            // the later put replaces the value but keeps the first position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 28) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns count longs, with count being length clamped into 0..64. Each step updates mix and
     * state, runs one conditional round on acc and four more on acc or state, and then packs the
     * result into a long. Negative lengths give an empty list.
     */
    public List<Long> longSequenceAlt(int length) {
        int state = seed ^ length;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37591454;
        int mix = reverseBytes ^ 0x23d999e;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            int reverseIndex = count - 1 - index;
            int step = mix - (acc + mix + (mix + mix));
            int current = seed;
            mix = step - (state + current - (step - current)) ^ Integer.bitCount(current);
            state += acc >> (acc & 0x1f);
            // The loop body runs once: remaining is 1, and the next check sees 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The unsigned shift by state's own low five bits makes the left side non-negative
                // whenever the shift is nonzero.
                if (state >>> (state & 0x1f) >= mix) {
                    acc += state * acc - (acc + reverseIndex);
                } else {
                    acc = acc - mix - (state + state) * 551;
                }
                remaining = next;
            }
            int round = 4;
            do {
                // Compares seed ^ mix with the round counter (4, 3, 2, 1), so only small or
                // negative XOR results rotate acc.
                if ((seed ^ mix) <= round) {
                    acc = Integer.rotateLeft(acc, reverseIndex & 0x1f) + (acc << (seed & 0x1f));
                } else {
                    state += (Integer.lowestOneBit(round) ^ acc) - (mix + acc);
                }
            } while (--round > 0);
            // Packs ((rotateLeft(acc, 26) + mix) ^ state) into the high word and the unsigned acc
            // into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns running totals over the first 32 values. Each step subtracts a 64-bit word built
     * from the registers, so out[i] is the negated sum of the words for elements 0..i. Long
     * arithmetic wraps on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 37591412;
        int mix = bitCount ^ 0x23d9974;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int step = state - (acc >>> (mix & 0x1f));
            int spread = mix - Integer.rotateLeft(acc, seed & 0x1f);
            // Parses as step ^ (((acc + value) * 497) - step * spread).
            int folded = step ^ (acc + value) * 497 - step * spread;
            int delta;
            // folded * folded wraps, so the square can be negative and fail this test.
            if (folded * folded > spread) {
                folded ^= Integer.rotateLeft(spread, acc & 0x1f);
                delta = Integer.reverse(acc);
            } else {
                delta = (Integer.lowestOneBit(acc) ^ acc) + ((acc | folded) ^ acc & 0x2b4);
            }
            acc ^= delta;
            mix = spread + ((spread >> (spread & 0x1f)) + (spread - value));
            state = folded ^ seed * folded;
            // For example, if the first two words are 5 and 7, out becomes [-5, -12].
            total -= (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Builds a 16-bin weighted histogram over up to the first 64 characters, in order. Each
     * character adds a weight of 1..4 to one bin, and null or empty text returns sixteen zeros.
     */
    public int[] charHistogram16(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 37590702;
        int mix = reverse ^ 0x23d96ae;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] histogram = new int[16];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            state = (state >> (mix & 0x1f) ^ Integer.rotateRight(acc, ch & 0x1f)) - (Integer.bitCount(acc) ^ acc)
                    - (Integer.reverse(mix) ^ mix);
            // Rotates mix by seed's low five bits and keeps two bits to choose the update. Branch
            // 0 rewrites acc, while the others rewrite mix.
            int branch = Integer.rotateRight(mix, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= Integer.rotateLeft(state, acc & 0x1f);
                        } else {
                            // acc ^ acc is 0, so this branch resets mix to 0.
                            mix = acc ^ acc;
                        }
                    } else {
                        int shift = acc & 0x1f;
                        mix -= (acc >>> shift) + Integer.rotateRight(acc, shift);
                    }
                } else {
                    mix = state + state;
                }
            } else {
                acc = (acc ^ Integer.reverse(state)) + (state + mix) * 697;
            }
            // acc + state > state wraps on overflow, so it is not a plain acc > 0 test.
            if (acc + state > state) {
                int step = acc + (mix >>> (seed & 0x1f));
                acc = step - (step * state - ((ch | mix) ^ mix & 0x185));
            } else {
                acc -= (mix >>> (acc & 0x1f)) - mix * mix;
            }
            // Clearing the sign bit keeps the bin index in 0..15.
            histogram[((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Computes one mixed int for each of the first 32 values and returns those mixed ints sorted,
     * ascending or descending. The inputs themselves are not returned, and a null input returns an
     * empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 37591458;
        int mix = reverse ^ 0x23d99a2;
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
            int remaining = 3;
            // Three rounds, each adding seed to acc and folding acc and mix into state.
            do {
                state -= Integer.reverse(mix) ^ state ^ ((acc | state) ^ acc & 0x2eb);
                acc += seed;
            } while (--remaining > 0);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state >>> (acc & 0x1f) < state) {
                    acc += seed ^ mix;
                } else {
                    mix ^= (mix | acc) ^ mix & 0x313;
                }
                rounds = next;
            }
            acc = ((acc | state) ^ state & 0x21) - (seed ^ mix) ^ (mix + mix) * 511 - ((mix | mix) ^ mix & 0x86);
            // The element enters mix both through its bit count and through state - value.
            mix += (Integer.bitCount(value) ^ state) + (state - value);
            result[index] = Integer.rotateLeft(acc, 6) + mix ^ state;
        }
        // insertion sort of the mixed values
        for (int pos = 1; pos < count; pos++) {
            int key = result[pos];
            int j;
            // The strict comparison stops at equal keys, so equal results keep their relative
            // order. For example, ascending [3, 1, 2] becomes [1, 3, 2] at pos 1 and [1, 2, 3] at
            // pos 2.
            for (j = pos - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            j++;
            // j was decremented past the last shifted slot, so the increment before this line
            // points at the gap left for key.
            result[j] = key;
        }
        return result;
    }

    /**
     * Mixes first, second and seed into one int. tail comes from first and the byte-reversed XOR,
     * and four rounds then update either acc or salted. first also enters alone through salted and
     * tail, so the arguments are not symmetric.
     */
    public int mixPairTail2(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 37590795;
        int mix = reverseBytes ^ 0x23d970b;
        int step = mixed - (mixed + mixed - (mix + mixed));
        int spread = step + ((mix ^ Integer.bitCount(37590795)) + (37590795 >> (step & 0x1f)));
        int salted = 0x23d970b ^ first;
        int tail = spread + ((first + spread) * 689 - (spread << (salted & 0x1f)));
        for (int round = 0; round < 4; round++) {
            // A left shift can push bits into the sign, so this compares the shifted acc as a
            // signed value.
            if (acc << (tail & 0x1f) > acc) {
                acc += tail;
            } else {
                salted -= (seed ^ acc) - (acc + round) * 487;
            }
        }
        return Integer.rotateLeft(acc + Integer.rotateLeft(salted, tail & 0x1f), 30) ^ tail ^ salted;
    }

    /**
     * Like sortInts, this returns the first 32 inputs mapped through a different register walk and
     * then insertion-sorted. Null input returns an empty array.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 37591015;
        int mix = reverse ^ 0x23d97e7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc + (mix - value) ^ state - value + (Integer.reverseBytes(mix) ^ mix);
            acc = step + (mix ^ step ^ seed * mix);
            int remaining = 2;
            // Two rounds, with next going 1 then 0, so the later round adds 0 to acc in place of
            // next.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state -= (mix | mix) ^ mix & 0x3d5;
                acc = acc + next - seed * state;
                remaining = next;
            }
            for (int round = 0; round < 3; round++) {
                mix += Integer.rotateLeft(mix, acc & 0x1f);
                acc -= Integer.highestOneBit(mix) ^ state;
            }
            // Parses as (rotateLeft(acc, 4) - mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 4) - mix ^ state;
        }
        // Uses the same stable insertion sort as sortInts, with the direction chosen by
        // descending.
        for (int pos = 1; pos < count; pos++) {
            int key = result[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * Copies every entry of map into a new LinkedHashMap, with keys of the form prefix + key + hex
     * mix, as prefixMapKeys does but with a branching update driven by the key's hash. A null map
     * returns an empty map, and null keys and values become "null".
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37590634;
        int mix = reverseBytes ^ 0x23d966a;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = state - (acc - hashCode);
            // Parses as ((acc + acc) * 761) & 3.
            int branch = (acc + acc) * 761 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int shift = hashCode & 0x1f;
                        step += (step >> shift) - (acc >> shift);
                    } else {
                        mix += mix;
                    }
                } else {
                    acc = (acc ^ Integer.bitCount(hashCode)) - (mix + step) * 797;
                }
            } else {
                acc ^= (Integer.reverseBytes(mix) ^ acc) + (Integer.reverseBytes(mix) ^ mix);
            }
            int rotated = acc - Integer.rotateRight(acc, step & 0x1f);
            state = step + ((seed ^ step) - (rotated << (mix & 0x1f)));
            acc = rotated + ((mix | state) ^ mix & 0x3d7);
            // An unmasked hex suffix of one to eight digits; colliding keys keep the last value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 25) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 values whose mixed word equals target, or -1. Each
     * value enters only through its lowest set bit in next, and target also seeds state.
     */
    public int findLastMatchIndexAlt(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37590568;
        int mix = reverseBytes ^ 0x23d9628;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = state + state * mix;
            int scaled = seed * mix;
            int next = acc + (Integer.lowestOneBit(value) ^ step ^ scaled);
            // mix ^ mix is 0, so this tests whether mix is nonzero.
            if ((mix ^ mix) != mix) {
                next = Integer.rotateRight(mix, seed & 0x1f);
            } else {
                step ^= Integer.bitCount(next) ^ step;
            }
            acc = next + Integer.rotateRight(mix, seed & 0x1f);
            state = step - ((mix | step) ^ mix & 4 ^ (Integer.reverseBytes(seed) ^ acc));
            // Compares ((rotateLeft(acc, 15) ^ state) ^ mix) with target; a later match overwrites
            // found.
            if ((Integer.rotateLeft(acc, 15) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns one mixed int per input, for up to 32 inputs, in input order. Each value chooses
     * rotations of acc and also scales acc when mix is recomputed.
     */
    public int[] mapInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37591074;
        int mix = reverseBytes ^ 0x23d9822;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                // (state + mix) * 179 can wrap, so the branch follows the two's-complement
                // product.
                if ((state + mix) * 179 >= state) {
                    state = acc - seed ^ Integer.rotateLeft(acc, value & 0x1f);
                } else {
                    acc += mix ^ mix ^ mix >>> (round & 0x1f);
                }
            }
            int step = mix ^ acc * state;
            // Two passes, each adding acc ^ state to step.
            for (int pass = 0; pass < 2; pass++) {
                step += acc ^ state;
            }
            mix = step - value * acc;
            acc ^= (state + acc) * 81;
            state = (state + acc) * 859;
            // Parses as (rotateLeft(acc, 14) - mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 14) - mix ^ state;
        }
        return result;
    }

    /**
     * Counts trimmed keys with a hex suffix in 0..1f, as countHashKeys does. Here the key's hash
     * picks the shift used to build spread and folded, so the suffix depends on the key and on the
     * registers carried over from earlier keys.
     */
    public Map<String, Integer> countTrimmedHashesAlt(String[] keys) {
        int state = seed;
        Integer.reverse(state);
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 37591026;
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash = key == null ? 0 : key.hashCode();
            // Subtracting 2 * state leaves -state, and nothing else in the loop assigns state. It
            // therefore alternates between -seed and seed per key, for example -19779 then 19779
            // with the default seed.
            state -= state + state;
            int step = acc - seed;
            int shift = hash & 0x1f;
            int spread = step + (step + state ^ acc >> shift);
            int folded = spread ^ spread * spread + Integer.rotateRight(spread, shift);
            int remaining = 2;
            // Two rounds, with next going 1 then 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Picks acc * state when (acc + folded) * 745 exceeds 12 and state << (acc & 31)
                // otherwise, then subtracts the chosen value from acc.
                acc -= (acc + folded) * 745 > 12 ? acc * state : state << (acc & 0x1f);
                remaining = next;
            }
            String raw = keys[index];
            String compoundKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((folded ^ (Integer.rotateLeft(acc, 26) ^ state)) & 0x1f);
            Integer previous = counts.get(compoundKey);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(compoundKey, total);
        }
        return counts;
    }

    /**
     * Scales each of the first 32 values by a factor of 1..128 over (|mix| + 1). The value's low
     * 32 bits enter parts[0] and acc, while mix is rebuilt per element.
     */
    public double[] weighDoublesMixed(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 37590486;
        int mix = reverse ^ 0x23d95d6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // The choice depends on the low two bits of mix squared.
            int branch = mix * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = mix + acc + (mix ^ state);
                } else {
                    acc ^= (state + acc) * 123;
                }
            } else {
                mix += Integer.rotateRight(state, state & 0x1f) ^ (state ^ mix);
            }
            // A new two-element array is built for each value. Each part is subtracted from state
            // in turn while mix is rebuilt.
            int[] parts = new int[2];
            int step = acc ^ (acc + state) * 473;
            int spread = step + ((state ^ mix) + (mix + step));
            int folded = mix * state - (mix ^ spread);
            mix = folded - state ^ spread >> (state & 0x1f) ^ folded;
            parts[0] = Integer.rotateRight(spread, bits & 0x1f);
            parts[1] = Integer.lowestOneBit(seed) ^ spread;
            for (int part = 0; part < 2; part++) {
                // Simplifies to mix - parts[part], since the two state terms cancel under wrapping
                // arithmetic.
                mix = state - parts[part] - (state - mix);
            }
            acc = spread + (bits + state + ((spread | mix) ^ spread & 0x236));
            out[index] = values[index] * (((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters into consecutive non-empty chunks, ending one after any
     * character whose mixed word has its low three bits clear. Joined in order, the chunks give
     * back that prefix, and null or empty text returns an empty array.
     */
    public String[] splitChunksMasked(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 37591000;
        int mix = bitCount ^ 0x23d97d8;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int step = (acc ^ mix) - (mix ^ mix);
            int spread = (state + (state ^ ch) + step) * 229;
            int remaining = 3;
            // Three rounds that rewrite either step or mix, chosen by an arithmetic shift of mix.
            do {
                if (mix >> (spread & 0x1f) > step) {
                    step = mix << (ch & 0x1f);
                } else {
                    mix = Integer.rotateRight(spread, mix & 0x1f);
                }
            } while (--remaining > 0);
            state = spread << (step & 0x1f) ^ seed * mix;
            acc = step ^ (Integer.highestOneBit(mix) ^ state) + ((state | state) ^ state & 0x37f);
            builder.append(ch);
            // Masks with 7, so all three low bits of ((rotateLeft(acc, 21) - mix) ^ state) must be
            // zero to split.
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 7) == 0) {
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
     * Hashes up to the first 64 characters in order, starting from salt ^ seed, and picks one of
     * three branch updates per character. Null text hashes like the empty string.
     */
    public int hashString(String text, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37590614;
        int mix = reverseBytes ^ 0x23d9656;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int current = seed;
            int step = acc - (state ^ current);
            mix -= step - current ^ (state + state) * 21;
            int shifted = step + (step << (current & 0x1f));
            int folded = shifted ^ shifted - ch;
            int sum = state + folded;
            // Parses as ((state + folded) * 739) & 3. Values 2 and 3 both take the first inner
            // branch.
            int branch = sum * 739 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += Integer.highestOneBit(state) ^ folded;
                } else {
                    folded += sum * 949;
                }
            } else {
                mix ^= folded - current;
            }
            // An unsigned shift by state's low five bits, XORed into folded.
            acc = folded ^ mix >>> (state & 0x1f);
        }
        // Parses as (rotateLeft(acc, 17) + mix) ^ state.
        return Integer.rotateLeft(acc, 17) + mix ^ state;
    }

    /**
     * Returns one mixed int per input, for up to 32 inputs. acc is recomputed four times per
     * value, and state and mix then advance before the output word is taken.
     */
    public int[] mapIntsAlt(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 37590911;
        int mix = reverse ^ 0x23d977f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc ^= (acc | state) ^ acc & 0x3d8;
            for (int round = 0; round < 4; round++) {
                // Each round rebuilds acc from state, seed and the previous acc ^ value, so the
                // value is folded in four times.
                acc = (state + state) * 599 + (state - seed + (acc ^ value));
            }
            state += seed ^ acc;
            // An arithmetic shift: a negative mix keeps its sign bits.
            mix ^= mix >> (acc & 0x1f);
            result[index] = Integer.rotateLeft(acc, 27) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Returns running totals over the first 32 values, subtracting one 64-bit word per element as
     * cumulativeLongs does. Long arithmetic wraps on overflow.
     */
    public long[] cumulativeLongsMixed(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 37590847;
        int mix = bitCount ^ 0x23d973f;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int remaining = 3;
            int shift;
            do {
                // acc is not changed inside this loop, so shift holds the same value on all three
                // rounds and is reused after the loop.
                shift = acc & 0x1f;
                mix = mix ^ ((state | value) ^ state & 6) ^ state << shift;
            } while (--remaining > 0);
            // Unsigned shift by seed's low five bits; a shift of 0 leaves mix ^ mix, which is 0.
            mix ^= mix >>> (seed & 0x1f);
            state -= mix;
            acc ^= Integer.rotateLeft(mix, shift);
            total -= (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Mixes first, second and seed into one int. Two rounds stir spread and acc, a tail is
     * derived, and three conditional rounds then update mixed or spread before the fold. first
     * also enters alone, so the arguments are not symmetric.
     */
    public int mixPairTail(int first, int second) {
        int mixed = second ^ first ^ seed;
        int mix = Integer.reverse(mixed) ^ 0x23d988f;
        int acc = 37591183 - (0x23d988f ^ mixed ^ seed + mixed);
        int spread = mix - (Integer.lowestOneBit(first) ^ mixed ^ Integer.rotateRight(acc, seed & 0x1f));
        int round = 2;
        do {
            spread ^= mixed * acc + ((acc | spread) ^ acc & 0xc3);
            acc -= seed ^ spread;
        } while (--round > 0);
        int tail = (acc ^ Integer.highestOneBit(first)) - Integer.rotateRight(spread, seed & 0x1f);
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            // Reached after three rounds, with next going 2, 1, 0. The return uses the mixed and
            // spread values left by those rounds.
            if (remaining <= 0) {
                return mixed ^ Integer.rotateLeft(tail, 27) - ((spread | mixed) ^ spread & 0xd9 ^ spread);
            }
            if ((spread + next) * 847 < tail) {
                mixed -= (mixed + first) * 983;
            } else {
                spread ^= spread * next;
            }
            remaining = next;
        }
    }

    /**
     * Splits the reversed form of up to the first 64 characters into non-empty chunks, ending one
     * when the low three bits of the mixed word are clear. For "abc" the joined chunks read "cba",
     * and null text returns an empty array.
     */
    public String[] splitChunksMasked7(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37591427;
        int mix = reverseBytes ^ 0x23d9983;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int step = acc - (Integer.highestOneBit(ch) ^ mix);
            // XORing state into itself cancels it, so state becomes the lowest set bit of ch. That
            // is 1 for 'a' and 0 for the character 0.
            state ^= Integer.lowestOneBit(ch) ^ state;
            acc = step ^ (step * mix ^ (step + step) * 957);
            for (int round = 0; round < 2; round++) {
                // Two rounds, each subtracting (seed + mix) * 45 from mix.
                mix -= (seed + mix) * 45;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 13) - mix ^ state) & 7) == 0) {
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
     * Buckets the first 32 values, read last to first, under keys 0..4. The map is a TreeMap, so
     * the returned map iterates bucket keys in ascending order. Each list holds value ^ mix in the
     * order the values were visited.
     */
    public Map<Integer, List<Integer>> bucketByModuloTree(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37591386;
        int mix = reverseBytes ^ 0x23d995a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; index < count; index++) {
            // For a 40-element array this visits indices 31 down to 0.
            int value = values[count - 1 - index];
            int step = Integer.rotateRight(acc, mix & 0x1f) ^ acc * value;
            int spread = step - (Integer.lowestOneBit(step) ^ step);
            acc = (acc ^ Integer.bitCount(spread)) + (spread * spread ^ ((state | spread) ^ state & 0x130));
            if (seed + spread <= spread) {
                int sum = state + (acc - state);
                state = sum - ((acc | sum) ^ acc & 0x1f8);
            } else {
                spread += state ^ acc;
            }
            mix = spread + (Integer.lowestOneBit(spread) ^ acc);
            Integer.rotateLeft(state, mix & 0x1f);
            state = (acc << (acc & 0x1f)) - (mix ^ acc);
            // Clearing the sign bit before % 5 keeps the key in 0..4.
            int bucket = ((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7fffffff) % 5;
            List<Integer> entry = buckets.get(bucket);
            if (entry == null) {
                entry = new ArrayList<>();
                buckets.put(bucket, entry);
            }
            entry.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Splits up to the first 64 characters into consecutive non-empty chunks, ending one when bit
     * 2 of the mixed word is clear. This method keeps only state and acc, and uses folded in place
     * of mix. Null text returns an empty list.
     */
    public List<String> splitByHash(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 37590540;
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int step = acc - (acc << (acc & 0x1f));
            int product = state * ch;
            int remaining = 3;
            int current;
            do {
                current = seed;
                // product * seed equals product when product is 0 or seed is 1, and also in other
                // cases where the multiplication wraps back to the same value.
                if (product * current != product) {
                    product -= step + step;
                } else {
                    step -= state + remaining;
                }
            } while (--remaining > 0);
            // current still holds seed from the last round, so this reverses seed's bits.
            int folded = product + (Integer.reverse(current) ^ state);
            acc = (state | ch) ^ state & 0x194 ^ folded + state;
            state ^= acc - state - (acc + ch) * 679;
            builder.append(ch);
            // Parses as ((rotateLeft(acc, 5) + folded) ^ state) & 4.
            if (((Integer.rotateLeft(acc, 5) + folded ^ state) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Mixes value and seed into one int using a single pass of register updates and a final fold
     * of high, folded and tail.
     */
    public int mixSingle(int value) {
        int state = seed ^ value;
        int bitCount = Integer.bitCount(state);
        int acc = 37591420;
        int mix = bitCount ^ 0x23d997c ^ (0x23d997c ^ state ^ state >> 28);
        int shifted = mix + (mix << (seed & 0x1f));
        int spread = shifted ^ state * shifted;
        int remaining = 1;
        // The body runs once: remaining is 1, and the next check sees 0.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            acc = spread + value - state * spread;
            spread += acc - seed;
            remaining = next;
        }
        int current = seed;
        int high = state + (acc >> (current & 0x1f));
        int folded = acc + (current + acc ^ ((acc | acc) ^ acc & 0x353));
        int sum = spread + ((Integer.bitCount(folded) ^ high) + (value ^ spread));
        int tail = (folded + high) * 785 ^ Integer.rotateRight(sum, seed & 0x1f) ^ sum;
        // Parses as high ^ (rotateLeft(folded, 4) - tail).
        return high ^ Integer.rotateLeft(folded, 4) - tail;
    }

    /**
     * Returns count longs, with count being length clamped into 0..64. reverseIndex, bit-reversed,
     * is XORed into state at every step.
     */
    public List<Long> longSequenceMixed(int length) {
        int state = seed ^ length;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37591360;
        int mix = reverseBytes ^ 0x23d9940;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            int reverseIndex = count - 1 - index;
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int step = acc + state - (Integer.highestOneBit(mix) ^ acc);
                mix = (step << (acc & 0x1f)) + step;
                remaining = next;
            }
            // Integer.reverse moves the small index into the high bits, so for example
            // reverseIndex 1 contributes 0x80000000.
            state ^= Integer.reverse(reverseIndex) ^ mix;
            acc = Integer.rotateRight(state, mix & 0x1f);
            int round = 2;
            do {
                int current = seed;
                // state * seed equals state when state is 0 or seed is 1, among other wrapping
                // cases; otherwise acc absorbs the product.
                if (state * current != state) {
                    acc ^= state * current + (current + acc) * 897;
                } else {
                    mix ^= state + acc;
                }
            } while (--round > 0);
            // Packs ((rotateLeft(acc, 11) + mix) ^ state) into the high word and the unsigned acc
            // into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies every entry of map into a new LinkedHashMap with keys of the form prefix + key + hex
     * mix. Here the registers never read the key, so each entry's suffix depends only on seed and
     * the entry's position in iteration order. A null map returns an empty map.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 37590837;
        int mix = reverseBytes ^ 0x23d9735;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int step = acc ^ mix * acc;
            int current = seed;
            mix ^= (mix + current) * 785 + mix * state;
            acc = step ^ (mix ^ step) - state * current;
            int spread = acc + mix - (current * mix ^ Integer.rotateLeft(mix, mix & 0x1f));
            int round = 4;
            do {
                // Four rounds. The first branch applies when mix, rotated by seed's low five bits,
                // is below 26, which includes every negative result.
                if (Integer.rotateLeft(mix, seed & 0x1f) < 26) {
                    mix += mix - spread;
                } else {
                    spread -= ((mix | round) ^ mix & 0xa3) - (acc ^ acc);
                }
            } while (--round > 0);
            state = spread - (Integer.rotateLeft(acc, acc & 0x1f) - (spread - mix));
            // An unmasked hex suffix of one to eight digits; a later colliding key replaces the
            // earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, starting from key ^ seed. The byte's low
     * five bits pick a rotation of state, and its signed value enters the state update.
     */
    public byte[] transformBytesMixed(byte[] data, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 37591033;
        int mix = bitCount ^ 0x23d97f9;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte current = data[index];
            int shift = current & 0x1f;
            int step = acc - (Integer.rotateLeft(state, shift) ^ Integer.rotateLeft(state, mix & 0x1f));
            int spread = state ^ step + state - ((mix | state) ^ mix & 0x30);
            int remaining = 4;
            // Four rounds, each either adding to mix or rotating spread by seed's low five bits.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(seed) ^ mix) <= spread) {
                    mix += Integer.reverseBytes(spread) ^ mix;
                } else {
                    spread = Integer.rotateRight(spread, seed & 0x1f);
                }
                remaining = next;
            }
            // Evaluates to step: step - step binds first, and XOR with 0 changes nothing.
            acc = step ^ step - step;
            state = spread ^ spread - current - spread * mix;
            mix -= (acc ^ state) - Integer.rotateRight(acc, shift);
            // The byte cast keeps the low 8 bits of ((rotateLeft(acc, 15) + mix) ^ state).
            out[index] = (byte) (Integer.rotateLeft(acc, 15) + mix ^ state);
        }
        return out;
    }
}
