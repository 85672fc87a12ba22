/*
 * Deterministic scrambling, bucketing, chunking and counting routines that all start from the
 * instance field seed. Each method copies seed into local words, then walks its input and advances
 * local acc, mix and state words per element. Array inputs are capped at 32 elements and strings
 * at their first 64 characters, while the map methods take every entry. The running words pick
 * buckets, chunk boundaries, key suffixes or output values. No method writes seed or any other
 * field, so the methods share only that value and can be called in any order; for a given seed
 * each result depends only on the arguments, except that mixInt also relies on MixHasher4.
 */
package app.hash61;

import app.hash23.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All working values live in locals, so a call leaves nothing behind that changes the next one;
 * only assigning seed does.
 */
public final class ScrambleCodec {
    public final long salt = 490823085L;
    /**
     * Read by every method to initialise its local words; it is public and writable, so assigning
     * it changes the results of all later calls.
     */
    public int seed = 354586;

    /**
     * Sorts up to the first 32 values into buckets 0 to 7 of a TreeMap, so keys come back
     * ascending and only buckets that received a value appear; each list keeps arrival order but
     * stores value ^ mix, not the raw value. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 490823269;
        int mix = reversed ^ 0x1d415e65;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> output = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < count; index++) {
            int[] parts = new int[4];
            int value = input[index];
            int step = state + ((acc + value) * 501 - state * mix) + (acc - value - (Integer.reverseBytes(value) ^ acc));
            // Addition binds tighter than ^ and & tighter than ^, so this is (acc + acc) ^ ((step
            // | mix) ^ (step & 0x21e)).
            int key = acc + acc ^ ((step | mix) ^ step & 0x21e);
            state = step ^ (mix << (this.seed & 0x1f) ^ mix - mix);
            parts[0] = state * key;
            parts[1] = mix ^ key;
            // state ^ state is always zero, so parts[2] contributes nothing of its own below.
            parts[2] = state ^ state;
            parts[3] = Integer.lowestOneBit(value) ^ mix;
            for (int part = 0; part < 4; part++) {
                // Each pass sets mix to 2 * mix + parts[part], so after four passes mix is 16
                // times the old mix plus 8, 4, 2 and 1 times the parts in order, wrapping at 32
                // bits.
                mix += parts[part] + mix;
            }
            for (int round = 4; round > 0; round--) {
                int remaining = round - 1;
                // remaining runs 3, 2, 1, 0; the product can wrap negative, which sends a round to
                // the else branch.
                if ((key + state) * 749 >= remaining) {
                    state += (mix | key) ^ mix & 0x213;
                } else {
                    mix = key ^ state;
                }
            }
            acc = key ^ ((key | mix) ^ key & 0x2c4) - (mix + state);
            // Masking with 0x7fffffff clears the sign bit so % 8 is never negative; a masked value
            // of 21 gives bucket 21 % 8 = 5.
            int bucket = ((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7fffffff) % 8;
            List<Integer> list = output.get(bucket);
            // Lists are created on first use, so a bucket key exists only once it holds a value.
            if (list == null) {
                list = new ArrayList<Integer>();
                output.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return output;
    }

    /**
     * Returns a new array of min(length, 32) bytes, empty for null input; the words carry over
     * between bytes, so an output byte can depend on the bytes before it.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        // The parameter shadows the field: seed is the caller's value, this.seed the field, and
        // mix starts from their XOR.
        int mix = seed ^ this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 490824041;
        int key = bits ^ 0x1d416169;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = input[index];
            int doubled = key + key;
            // The shift count key & 0x1f stays in 0 to 31; the last term groups as (mix | value) ^
            // (mix & 0x28e), and value is sign-extended, so negative bytes set the high bits.
            int step = acc - ((key << (key & 0x1f)) - doubled * 877) + ((mix | value) ^ mix & 0x28e);
            mix += (key | mix) ^ key & 0x175;
            // Rotating mix by its own low five bits and keeping two bits yields a selector from 0
            // to 3; only cases 0 and 2 assign key.
            int selector = Integer.rotateRight(mix, mix & 0x1f) & 3;
            switch (selector) {
                case 0:
                    // key ^ key is zero, so this is key -= step * key, wrapping on overflow.
                    key -= step * key + (key ^ key);
                    break;
                case 1:
                    Integer.rotateLeft(step, step & 0x1f);
                    break;
                case 2:
                    key = doubled;
                    break;
                default:
                    break;
            }
            int folded = Integer.rotateRight(mix, this.seed & 0x1f) ^ (Integer.bitCount(value) ^ key);
            acc = folded - (Integer.reverseBytes(mix) ^ folded ^ (this.seed ^ mix));
            // Subtraction binds tighter than ^, giving (rotateLeft(acc, 1) - key) ^ mix; the cast
            // keeps the low 8 bits.
            output[index] = (byte) (Integer.rotateLeft(acc, 1) - key ^ mix);
        }
        return output;
    }

    /**
     * Reads the first 64 characters from last to first, so for a 100-character string it visits
     * index 63 down to 0. A chunk is cut after a character whenever the low three bits of the
     * mixed words are zero, so the chunks hold reversed text. Null or empty input yields an empty
     * list.
     */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 490823859;
        int mix = reversed ^ 0x1d4160b3;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // (mix | mix) ^ mix & 0x111 reduces to mix with bits 0x111 cleared, since x ^ (x & c)
            // clears c's bits; the seed product is then XORed on.
            int step = state ^ ((mix | mix) ^ mix & 0x111 ^ this.seed * mix);
            // The rotation amount comes from the character, so the branch taken depends on the
            // text; selector 3 leaves all words unchanged here.
            int selector = Integer.rotateRight(acc, ch & 0x1f) & 3;
            if (selector == 0) {
                mix ^= step ^ Integer.reverse(mix);
            } else if (selector == 1) {
                acc ^= step + mix ^ acc * acc;
            } else if (selector == 2) {
                mix = acc - this.seed;
            }
            state = mix * ch;
            mix += state;
            acc -= (mix + mix) * 417;
            Integer.rotateLeft(state, mix & 0x1f);
            Integer.rotateRight(acc, acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc -= Integer.reverseBytes(state) ^ acc;
            }
            builder.append(ch);
            // A cut happens when bits 0 to 2 are all zero; a fresh builder then starts the next
            // chunk.
            if (((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final chunk, so no character is dropped, and since
        // each cut follows an append no chunk is empty.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Buckets up to 32 values into keys 0 to 15 of a LinkedHashMap, so keys appear in first-hit
     * order rather than sorted, and entries are stored as value ^ mix. The input values never feed
     * the words, so the bucket sequence depends only on seed and the element count.
     */
    public Map<Integer, List<Integer>> groupIntsByKey(int[] input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 490823325;
        int mix = bits ^ 0x1d415e9d;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> output = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < count; index++) {
            int value = input[index];
            int[] parts = {Integer.bitCount(acc) ^ mix, acc + mix};
            for (int part = 0; part < 2; part++) {
                // Each pass overwrites state, so only the last part counts: state becomes (acc +
                // mix + mix) * 709.
                state = (parts[part] + mix) * 709;
            }
            mix ^= state ^ acc;
            state += Integer.rotateRight(acc, acc & 0x1f) - (state + mix) * 525;
            acc += this.seed + state + Integer.rotateLeft(mix, state & 0x1f);
            // + binds tighter than ^, giving (rotateLeft(acc, 8) + mix) ^ state before the sign is
            // cleared; a masked 37 gives 37 % 16 = 5.
            int bucket = ((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7fffffff) % 16;
            List<Integer> list = output.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                output.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return output;
    }

    /**
     * Counts up to 32 strings by a derived key: the trimmed string (empty for null) followed by a
     * hex suffix from "0" to "1f". Equal trimmed strings can land under different keys when their
     * suffixes differ, and the LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 490823685;
        int mix = bits ^ 0x1d416005;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String item = input[index];
            // The hash is taken before trimming, so " a" and "a" feed different hashes into the
            // words even though their key text matches.
            int hash = item == null ? 0 : item.hashCode();
            int step = state ^ (Integer.bitCount(mix) ^ mix);
            for (int round = 0; round < 4; round++) {
                // mix ^ mix is zero, so the test is whether step is nonzero; step does not change
                // in this loop, so all four rounds take the same branch.
                if ((mix ^ mix) != step) {
                    mix -= (this.seed + step) * 865 - ((step | mix) ^ step & 0x326);
                } else {
                    acc ^= Integer.lowestOneBit(step) ^ acc;
                }
            }
            state = step ^ ((acc | hash) ^ acc & 0x2b3);
            int shift = hash & 0x1f;
            // Groups as (mix + ((acc + step) * 891 ^ 0)) ^ (state >> shift), an arithmetic shift
            // that copies state's sign bit.
            mix = mix + ((acc + step) * 891 ^ (acc ^ acc)) ^ state >> shift;
            acc = Integer.rotateRight(acc, shift) + ((this.seed | mix) ^ mix & 0x19d);
            String original = input[index];
            // Masking to 0x1f gives a one- or two-digit hex suffix; " ab " with a masked 26 yields
            // the key "ab1a".
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            // A new key starts at 1 and each repeat adds 1, so a third hit stores 3.
            int total = previous == null ? 1 : 1 + previous;
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Reads the first 64 characters in forward order and cuts after a character when bit 0 of the
     * mixed words is zero, so chunks keep the text's own order; null or empty input gives an empty
     * list.
     */
    public List<String> splitWords(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 490823279;
        int mix = reversed ^ 0x1d415e6f;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = mix + (mix ^ ch);
            int next;
            // state ^ state is zero, so this test holds for every character.
            if ((state ^ state) <= 7) {
                step -= (acc + step) * 85;
                next = state ^ step;
            } else {
                next = acc ^ (step - state ^ step << (state & 0x1f));
            }
            int shift = ch & 0x1f;
            // The unsigned shift by the character's low five bits pulls zeros into next's high
            // bits.
            int shifted = step - (next >>> shift);
            mix = shifted + (Integer.rotateRight(shifted, shift) + next * state);
            // state is never reassigned in this method, so shift amounts taken from it stay fixed
            // for the whole call.
            acc = next * mix + (mix >>> (state & 0x1f));
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 1) == 0) {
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
     * Walks the first 64 characters from last to first and cuts when bits 0 and 2 of the mixed
     * value are both zero (mask 5); chunks hold reversed text and any remainder forms the last
     * chunk.
     */
    public List<String> splitByMarker(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 490823260;
        int mix = bits ^ 0x1d415e5c;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // state - state is zero and state stays equal to seed, so step is mix minus the seed
            // rotated by the character's low five bits.
            int step = mix - (Integer.rotateLeft(state, ch & 0x1f) - (state - state));
            mix = step + (step - this.seed + (acc + step) * 171);
            for (int round = 0; round < 3; round++) {
                if (acc >>> (round & 0x1f) >= state) {
                    acc = acc & 0x49 ^ (this.seed | acc);
                } else {
                    mix = (acc | round) ^ acc & 0x18b;
                }
            }
            acc += Integer.highestOneBit(acc) ^ mix;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 4) + mix ^ state) & 5) == 0) {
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
     * Copies every entry, with no cap, into a new LinkedHashMap in the input's iteration order.
     * Each key becomes prefix + key + the hex form of a full 32-bit word (1 to 8 digits), and each
     * value becomes String.valueOf(value). If two derived keys coincide, the later put replaces
     * the earlier, so the result can hold fewer entries.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 490823360;
        int mix = reversed ^ 0x1d415ec0;
        Map<String, String> output = new LinkedHashMap<String, String>();
        // Null input returns the empty map at once; a null prefix is treated as empty.
        if (input == null) {
            return output;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // * binds tighter than &, so this is (mix * state) & 3, a value from 0 to 3.
            int selector = mix * state & 3;
            if (selector == 0) {
                state ^= (state + hash) * 651;
            } else if (selector == 1) {
                acc = Integer.lowestOneBit(state) ^ mix;
            } else if (selector == 2) {
                acc = (acc ^ hash) - (acc - mix);
            } else if (selector == 3) {
                mix += Integer.rotateRight(mix, acc & 0x1f);
            } else {
                acc += acc + hash + (mix - hash);
            }
            mix = (hash ^ state) - (mix + mix);
            for (int round = 0; round < 3; round++) {
                if ((state ^ round) != mix) {
                    state ^= this.seed ^ mix;
                } else {
                    acc += state << (acc & 0x1f);
                }
            }
            // Doubles acc and subtracts the seed, e.g. acc 10 with seed 4 becomes 16.
            acc += acc - this.seed;
            // acc ^ acc is zero, leaving state + (lowestOneBit(state) ^ acc).
            state += (acc ^ acc) + (Integer.lowestOneBit(state) ^ acc);
            output.put(head + key + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return output;
    }

    public int mixInt(int input) {
        // A fresh MixHasher4 is created on every call, and its result is XORed with seed.
        int mixed = new MixHasher4().mixValue(input) ^ seed;
        int key = Integer.reverse(mixed) ^ 0x1d41608a;
        int acc = 490823818 + 490823818 * key;
        int result;
        // The product can wrap, so either branch can run for any sign of key.
        if ((acc + key) * 757 < key) {
            int step = key - (seed ^ mixed);
            result = step - (step + mixed) * 849;
        } else {
            result = key + (acc - mixed);
        }
        for (int round = 0; round < 2; round++) {
            int step = (acc ^ mixed) - Integer.rotateRight(mixed, mixed & 0x1f);
            // step - (step + step) equals -step, so each round sets acc to the negation of step.
            acc = step - (step + step);
        }
        // + and * bind before ^, so the result is the weighted sum ((mixed ^ ...) + result) * 87 +
        // (result + acc) * 797 XORed with rotateLeft(acc, 21) + result.
        return ((mixed ^ (result + result ^ result >> (acc & 0x1f))) + result) * 87 + (result + acc) * 797 ^ Integer.rotateLeft(acc, 21) + result;
    }

    /**
     * Same keying as countStrings, trimmed text plus a "0" to "1f" hex suffix counted per derived
     * key in first-seen order, but the words advance by a different recipe.
     */
    public Map<String, Integer> countStringsHashed(String[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 490823591;
        int mix = reversed ^ 0x1d415fa7;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String item = input[index];
            int hash = item == null ? 0 : item.hashCode();
            int step = acc - (Integer.highestOneBit(state) ^ mix);
            int sum = state + step;
            acc = step ^ sum * 721 - sum;
            // When hash's low five bits are zero, as for a null item with hash 0, state >> 0 is
            // state itself and state becomes 0.
            state -= state >> (hash & 0x1f);
            int shift = mix & 0x1f;
            int selector = Integer.rotateRight(mix, shift) & 3;
            if (selector == 0) {
                acc -= hash + mix;
            } else if (selector == 1) {
                acc = Integer.rotateRight(acc, acc & 0x1f);
            } else if (selector == 2) {
                // (mix | mix) ^ mix & 0x50 is mix with bits 4 and 6 cleared, which is then added
                // to mix.
                mix += (mix | mix) ^ mix & 0x50;
            } else if (selector == 3) {
                mix = (state ^ acc) - (hash ^ acc);
            } else {
                acc += state - mix + (state >> shift);
            }
            String original = input[index];
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            int total = previous == null ? 1 : 1 + previous;
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Maps up to 32 bytes to a new array; each input byte enters only through mix = key * key +
     * value * key, which shapes that output byte and carries into the next one.
     */
    public byte[] scrambleBytesAlt(byte[] input, int seed) {
        int mix = seed ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 490823760;
        int key = reversed ^ 0x1d416050;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = input[index];
            int step = key - (Integer.highestOneBit(mix) ^ acc);
            // Because x ^ (x & c) leaves x with c's bits cleared, folded reduces to step & 0x318,
            // keeping only bits 3, 4, 8 and 9 of step.
            int folded = step ^ ((step | step) ^ step & 0x318);
            // The body runs exactly once.
            for (int round = 1; round > 0; round--) {
                mix ^= acc << (folded & 0x1f) ^ acc * acc;
                folded += acc - this.seed;
            }
            for (int round = 0; round < 4; round++) {
                acc -= this.seed * mix + (folded + folded);
            }
            key = (folded ^ (acc * acc ^ Integer.rotateRight(acc, acc & 0x1f)))
                    - (((mix | mix) ^ mix & 0x1d3) + ((mix | acc) ^ acc & 0x33f));
            // value is sign-extended from byte, so bytes 0x80 to 0xff contribute negative
            // multiples of key.
            mix = key * key + value * key;
            output[index] = (byte) (Integer.rotateLeft(acc, 23) + key ^ mix);
        }
        return output;
    }

    /**
     * Offsets the absolute values of both arguments by amounts derived with seed, runs Euclid's
     * algorithm on them and returns the gcd XORed with a mix of tail and offset.
     */
    public long mixLongPair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = (Integer.reverse(mixed) ^ 0x1d415eb3 ^ first) - (mixed >>> 19);
        int folded = mixed + (0xc7edf129 ^ (key ^ first));
        int offset = key + 490823348;
        int spread = folded - (((folded | folded) ^ folded & 0x120) + (folded - 490823347)) - (offset + first);
        int tail = spread ^ Integer.rotateRight(490823347, offset & 0x1f) + Integer.rotateRight(offset, spread & 0x1f);
        // The long cast keeps Math.abs from overflowing at Integer.MIN_VALUE; tail & 0xff adds 0
        // to 255, and the +1 keeps dividend at least 1.
        long dividend = Math.abs((long) first) + (tail & 0xff) + 1L;
        // divisor is at least 180, so the loop starts with two positive values.
        long divisor = Math.abs((long) second) + 179 + 1L;
        // Euclid's algorithm; the gcd is mixed with the derived values
        while (true) {
            long previous = dividend;
            dividend = divisor;
            // With first = second = 0 and tail & 0xff = 11, the pair goes (12, 180), (180, 12),
            // (12, 0) and returns gcd 12 XORed with the mix.
            if (dividend == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative mix
                // also flips the high 32 bits of the gcd.
                return previous ^ (tail ^ Integer.rotateLeft(490823347, 19) + offset);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Returns a new array of min(length, 32) bytes, empty for null input, each byte being the low
     * 8 bits of rotateLeft(acc, 30) ^ mix ^ key.
     */
    public byte[] xorBytes(byte[] input, int seed) {
        int mix = seed ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 490823855;
        int key = reversed ^ 0x1d4160af;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = input[index];
            int step = acc + ((Integer.lowestOneBit(mix) ^ key) - (mix << (key & 0x1f)));
            int diff = mix - value;
            acc = step + (step ^ step);
            mix -= mix ^ mix;
            Integer.rotateRight(diff, acc & 0x1f);
            Integer.rotateLeft(acc, this.seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // ^ binds last, so each round subtracts (seed * mix) ^ ((acc + acc) * 779).
                acc -= this.seed * mix ^ (acc + acc) * 779;
            }
            key = diff ^ (this.seed ^ diff);
            output[index] = (byte) (Integer.rotateLeft(acc, 30) ^ mix ^ key);
        }
        return output;
    }

    /**
     * Reads the first 64 characters from last to first like splitChunks, but cuts when bit 2 of
     * the mixed value is zero and returns the chunks as an array.
     */
    public String[] splitChunksToArray(String input) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x1d415f75;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int step = mix ^ (mix + mix) * 337 + Integer.rotateRight(state, this.seed & 0x1f);
            int base = this.seed;
            // Compares a possibly wrapped product with state, so the branch depends on overflow
            // and sign as well as size.
            if (state * base < state) {
                int folded = 0x1d415f75 ^ ch;
                state -= (step - (state ^ step ^ folded) ^ base) - folded;
            }
            int copy = state + (state - state);
            // mix is rebuilt from the current character alone, so it carries no history between
            // characters.
            mix = (0x1d415f75 | ch) ^ 0x71;
            state = copy ^ (mix >> (base & 0x1f)) - (copy + 490823541);
            builder.append(ch);
            if (((Integer.rotateLeft(490823541, 6) ^ state ^ mix) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // An empty list gives a zero-length array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scales up to 32 doubles: each output is input * f / (|mix| + 1), where f runs from 1 to 128
     * and the divisor is at least 1.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x1d416120;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the double's bit pattern enter, since the long is narrowed
            // to int.
            int step = mix ^ ((mix | state) ^ mix & 0xd4) + (((int) Double.doubleToLongBits(input[index]) | state) ^ state & 0x86);
            int spread = step + Integer.rotateLeft(step, this.seed & 0x1f);
            int rounds = 4;
            do {
                int next = spread - Integer.rotateRight(490823968, spread & 0x1f);
                spread = next - (state ^ next ^ 0x1d416120);
            } while (--rounds > 0);
            int scaled = this.seed * 490823968;
            // The two scaled terms cancel under XOR, leaving mix = lowestOneBit(state), which is
            // zero when state is zero.
            mix = scaled ^ (Integer.lowestOneBit(state) ^ scaled);
            state = mix >> (state & 0x1f);
            // Input 2.0 with a masked value of 3 (f = 4) and mix = 4 gives 2.0 * 4 / 5 = 1.6.
            output[index] = input[index] * (((Integer.rotateLeft(490823968, 14) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * Folds a string into an int starting from the parameter seed XOR the field seed; the loop
     * runs once per character of the first 64, so null or empty input returns the value built from
     * the starting words.
     */
    public int hashString(String input, int seed) {
        int mix = seed ^ this.seed;
        int acc = Integer.reverse(mix) ^ 0x1d415f2f;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            // >>> binds tighter than ^, giving acc ^ (mix >>> 15) with zeros shifted in.
            int step = acc ^ mix >>> 15;
            acc = step - mix * step;
            Integer.rotateLeft(490823471, 0);
            // (acc + acc) * 449 equals acc * 898, wrapping at 32 bits.
            mix = this.seed ^ 0x1d415f2f ^ (acc + acc) * 449;
        }
        return Integer.rotateLeft(490823471, 12) + acc ^ mix;
    }

    /**
     * Same output formula as scaleDoubles, input * f / (|mix| + 1) with f from 1 to 128, but the
     * words advance from the low 32 bits of each input's bit pattern, so the factor also depends
     * on earlier values.
     */
    public double[] normalizeDoubles(double[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 490823878;
        int mix = reversed ^ 0x1d4160c6;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(input[index]);
            int step = acc ^ ((mix + bits) * 645 ^ acc + acc);
            int next = step - (step + mix ^ (this.seed + mix) * 149);
            acc = (next + mix) * 285 + ((state | next) ^ state & 0x3cb);
            Integer.rotateLeft(state, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                // acc and state do not change inside the loop, so mix grows by twice acc ^ state.
                mix += acc ^ state;
            }
            state += (bits | mix) ^ mix & 0x2a0;
            // An input of 0.0 stays 0.0 for any factor; 3.0 with f = 8 and mix = -2 gives 3.0 * 8
            // / 3 = 8.0.
            output[index] = input[index] * (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * Maps up to 32 ints to a new array of the same capped length; each output is rotateLeft(acc,
     * 3) ^ state ^ mix, and acc and mix carry forward, so earlier elements affect later outputs.
     */
    public int[] mapInts(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 490823332;
        int mix = reversed ^ 0x1d415ea4;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // The input's low five bits set both rotation amounts for this element.
            int shift = value & 0x1f;
            int step = mix + Integer.rotateRight(acc, shift);
            int other = acc ^ (Integer.reverseBytes(acc) ^ step);
            int base = this.seed;
            int folded = step + (((step | other) ^ step & 0x1ca) - (state ^ base));
            // state is never reassigned here, so the selector (state + state) & 3 is fixed for the
            // call; with seed 354586 it is 709172 & 3 = 0.
            int selector = state + state & 3;
            if (selector == 0) {
                folded += Integer.lowestOneBit(state) ^ folded;
            } else if (selector == 1) {
                other += Integer.rotateLeft(folded, base & 0x1f);
            } else {
                other ^= other - other + (folded ^ other);
            }
            mix = folded + (Integer.rotateLeft(folded, shift) + (folded ^ state));
            // Groups as other ^ (other - state + (state - value)), which reduces to other ^ (other
            // - value) under wrapping arithmetic.
            acc = other ^ other - state + (state - value);
            output[index] = Integer.rotateLeft(acc, 3) ^ state ^ mix;
        }
        return output;
    }

    public int mixIntAlt(int input) {
        int mixed = input ^ seed;
        int key = Integer.reverse(mixed) ^ 0x1d416022;
        int acc = key + (490823714 + key);
        int scaled = 490823714 * mixed;
        for (int round = 0; round < 2; round++) {
            int step = mixed ^ Integer.rotateLeft(scaled, acc & 0x1f);
            mixed = step + (((step | round) ^ step & 0x396) - ((scaled | acc) ^ scaled & 0xde));
        }
        int[] parts = new int[4];
        // mixed - (scaled + mixed) reduces to -scaled under wrapping arithmetic, so scaled = 5
        // gives diff = -5.
        int diff = mixed - (scaled + mixed);
        parts[0] = scaled ^ diff;
        parts[1] = seed * diff;
        parts[2] = diff * diff;
        parts[3] = acc ^ diff;
        for (int part = 0; part < 4; part++) {
            // acc - (acc + acc + x) is -acc - x, so each part flips acc's sign and subtracts diff
            // shifted by that part's low five bits.
            acc -= acc + acc + (diff << (parts[part] & 0x1f));
        }
        // Groups as diff ^ (rotateLeft(scaled, 17) + acc).
        return diff ^ Integer.rotateLeft(scaled, 17) + acc;
    }

    /**
     * Produces up to 32 longs where output[i] is the running XOR of one 64-bit word per element,
     * so it combines the words of elements 0 to i. Each word's high half is rotateLeft(acc, 13) -
     * mix ^ state, and its low half is acc read as unsigned.
     */
    public long[] accumulateLongs(int[] input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 490823389;
        int mix = bits ^ 0x1d415edd;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] output = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = input[index];
            int sum = state + mix;
            int step = acc + (sum * 133 ^ state - mix);
            int next;
            // A signed comparison of a wrapped product with the input decides whether mix also
            // absorbs sum.
            if (state * step >= value) {
                next = step + (mix >> (value & 0x1f));
                mix += sum;
            } else {
                next = step ^ mix - this.seed + state * mix;
            }
            mix = Integer.rotateRight(mix, next & 0x1f);
            int shift = mix & 0x1f;
            int rotated = Integer.rotateLeft(mix, shift);
            int base = this.seed;
            state = rotated - (next + base) * 749;
            // << binds tighter than &: with shift 2 or more the low two bits are zero, so shift 5
            // gives selector 0, and only shifts 0 and 1 can give another case.
            int selector = mix << shift & 3;
            if (selector == 0) {
                state -= (base + state) * 717 ^ value + mix;
            } else if (selector == 1) {
                mix ^= Integer.reverse(base) ^ mix;
            } else if (selector == 2) {
                mix -= ((next | state) ^ next & 0xe8) + (state + state) * 561;
            } else {
                next -= base * mix - (Integer.bitCount(value) ^ state);
            }
            acc = next ^ Integer.rotateLeft(mix, mix & 0x1f) + next * state;
            // Groups as ((long) x << 32) ^ (acc & 0xffffffffL); the mask drops acc's sign
            // extension so it fills only the low half.
            total ^= (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            output[index] = total;
        }
        return output;
    }

    public int mixIntHash(int input) {
        int mixed = this.seed ^ input;
        int key = (Integer.reverse(mixed) ^ 0x1d416016) - (Integer.highestOneBit(490823702) ^ 0x1d416016);
        int spread = 0x1d416016 ^ (Integer.lowestOneBit(this.seed) ^ mixed ^ (mixed + mixed) * 893);
        int acc = key ^ (mixed >>> (mixed & 0x1f)) + input * spread;
        // tail is fixed before the loop, so the rounds below change only mixed and acc.
        int tail = (acc ^ mixed) + (spread - acc) ^ spread;
        for (int round = 4; round > 0; round--) {
            int base = this.seed;
            // A signed comparison of mixed ^ seed with mixed; the first branch changes mixed, so
            // later rounds may switch branches.
            if ((mixed ^ base) > mixed) {
                mixed ^= acc * acc;
            } else {
                acc -= (base + mixed) * 923;
            }
        }
        // Groups as mixed ^ (rotateLeft(tail ^ ((mixed + tail) * 143 + 2 * tail), 27) - acc).
        return mixed ^ Integer.rotateLeft(tail ^ (mixed + tail) * 143 + (tail + tail), 27) - acc;
    }

    /**
     * Reads the first 64 characters in forward order and cuts when bits 1 and 2 of the mixed value
     * are both zero (mask 6); chunks keep the text's order and any remainder forms the last chunk.
     */
    public List<String> splitReversedChunks(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 490823332;
        int mix = reversed ^ 0x1d415ea4;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int base = this.seed;
            // Groups as (state - base) & 3, choosing one of four updates.
            int selector = state - base & 3;
            if (selector == 0) {
                state = Integer.rotateLeft(mix, state & 0x1f) + ((base | mix) ^ mix & 0x3f);
            } else if (selector == 1) {
                state += state * acc;
            } else if (selector == 2) {
                acc += Integer.rotateRight(state, mix & 0x1f);
            } else {
                mix -= (base + mix) * 247;
            }
            int[] parts = new int[2];
            int current = this.seed;
            int step = mix + current + (acc - state);
            // state ^ step ^ state cancels to step, so state is simply replaced.
            state ^= step ^ state;
            acc = (step + mix ^ (Integer.lowestOneBit(current) ^ mix)) + step;
            parts[0] = Integer.reverse(mix) ^ acc;
            parts[1] = Integer.reverse(state) ^ state;
            for (int part = 0; part < 2; part++) {
                // Two passes take 2 * acc off state and add both parts.
                state -= acc - parts[part];
            }
            int next = mix - Integer.rotateRight(acc, acc & 0x1f);
            int latest = this.seed;
            mix = next - ((latest + state) * 657 ^ (next ^ latest));
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 17) - mix ^ state) & 6) == 0) {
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
     * Offsets the absolute values of both arguments, finds their gcd and XORs it with derived
     * values, as mixLongPair does, but the divisor's offset comes from spread.
     */
    public long gcdLongMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x1d4160cd;
        int folded = 0x1d4160cd ^ mixed + 490823885 - (mixed + first);
        int acc = key + ((mixed >> (mixed & 0x1f)) + (mixed >> (key & 0x1f)));
        int diff = (Integer.bitCount(first) ^ acc) - (Integer.lowestOneBit(folded) ^ acc);
        // folded ^ folded cancels, so spread = folded + (folded ^ acc).
        int spread = folded + (folded ^ folded ^ (folded ^ acc));
        int tail;
        // diff - diff is zero, so the first branch runs exactly when spread is positive.
        if (diff - diff < spread) {
            tail = diff - ((Integer.reverse(seed) ^ spread) + ((spread | spread) ^ spread & 0xaa));
            acc -= Integer.rotateLeft(spread, seed & 0x1f);
        } else {
            tail = diff - Integer.rotateLeft(spread, seed & 0x1f);
        }
        long dividend = Math.abs((long) first) + (tail & 0xff) + 1L;
        // The zero check on dividend runs before each %, so the modulo never divides by zero.
        long divisor = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm; the gcd is mixed with the derived values
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // Dividend 6 and divisor 4 step to (4, 2), then (2, 0), and return 2 XORed with
                // the mix.
                return previous ^ (tail ^ Integer.rotateLeft(spread, 30) + acc);
            }
            divisor = previous % dividend;
        }
    }

    public int mixIntPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x1d415deb;
        int acc = 0x1d415deb ^ 1939993730 - (490823147 + mixed) * 493;
        int step;
        // The shift by seed's low five bits can push bits into the sign, so the signed comparison
        // can go either way.
        if (mixed << (seed & 0x1f) < acc) {
            step = mixed ^ Integer.rotateRight(acc, key & 0x1f);
            acc ^= (step | step) ^ step & 0x378;
        } else {
            step = mixed + (Integer.lowestOneBit(mixed) ^ acc);
        }
        // The else branch runs only when step + acc wraps to exactly 1.
        if (step + acc != 1) {
            acc += step - seed - (Integer.highestOneBit(key) ^ key);
        } else {
            key -= step * key ^ acc * step;
        }
        int result = step + ((step + acc) * 951 ^ step >> (key & 0x1f)) + ((seed + key) * 371 + (Integer.highestOneBit(first) ^ key));
        // Groups as (rotateLeft(acc, 7) + key) ^ result.
        return Integer.rotateLeft(acc, 7) + key ^ result;
    }

    /**
     * Buckets up to 32 values into keys 0 to 3 of a TreeMap, so keys come back ascending; each
     * list holds value ^ mix in arrival order.
     */
    public Map<Integer, List<Integer>> groupIntsByIndex(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 490823586;
        int mix = reversed ^ 0x1d415fa2;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> output = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < count; index++) {
            int value = input[index];
            state ^= (acc >> (value & 0x1f)) - (state + mix) * 317;
            for (int round = 0; round < 3; round++) {
                int base = this.seed;
                // A signed test of state - seed against the round number 0, 1 or 2; the first
                // branch rebuilds state from acc and value.
                if (state - base <= round) {
                    state = acc * value;
                } else {
                    acc += (state >>> (mix & 0x1f)) + (mix - base);
                }
            }
            int step = acc + (acc << (state & 0x1f) ^ (Integer.bitCount(mix) ^ state));
            int rounds = 4;
            // The body runs four times, because the decrement is checked after each pass.
            do {
                mix += state >>> (mix & 0x1f);
                step ^= (state | step) ^ state & 0x350;
            } while (--rounds > 0);
            int base = this.seed;
            int next = step + (state + base - (state >>> (step & 0x1f)));
            mix ^= (next >>> (base & 0x1f)) + Integer.rotateLeft(state, next & 0x1f);
            acc = ((next | state) ^ state & 0x2fe) + (state - state);
            // A masked 14 lands in bucket 14 % 4 = 2.
            int bucket = ((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = output.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                output.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return output;
    }

    /**
     * A third string counter, again using trimmed text plus a "0" to "1f" hex suffix counted per
     * derived key in first-seen order; acc is first updated from itself on each item.
     */
    public Map<String, Integer> countStringsMod(String[] input) {
        int bits = Integer.bitCount(this.seed);
        int acc = 490823729;
        int mix = bits ^ 0x1d416031;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String item = input[index];
            int hash = item == null ? 0 : item.hashCode();
            acc = acc * acc - Integer.rotateLeft(acc, acc & 0x1f);
            Integer.lowestOneBit(hash);
            int step = this.seed ^ acc;
            for (int round = 0; round < 4; round++) {
                // A signed comparison of the wrapped product step * acc with acc.
                if (step * acc < acc) {
                    step -= acc << (step & 0x1f);
                } else {
                    acc += mix - mix ^ mix * step;
                }
            }
            int base = this.seed;
            // Groups as (step - base) & 3.
            int selector = step - base & 3;
            if (selector == 0) {
                mix += mix ^ base;
            } else if (selector == 1) {
                mix = Integer.rotateLeft(mix, base & 0x1f);
            } else if (selector == 2) {
                step -= Integer.highestOneBit(base) ^ mix;
            } else if (selector == 3) {
                // >>= is arithmetic, so a negative mix stays negative.
                mix >>= step & 0x1f;
            } else {
                step ^= (hash + acc) * 431 ^ (acc + acc) * 775;
            }
            int folded = (mix + acc) * 905 + step * mix - (this.seed + acc) * 369;
            String original = input[index];
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ folded ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            int total = previous == null ? 1 : 1 + previous;
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Reads the first 64 characters from last to first and cuts when bit 1 of the mixed value is
     * zero; chunks hold reversed text, and any remainder forms the last chunk.
     */
    public List<String> splitByParity(String input) {
        int reversed = Integer.reverseBytes(this.seed);
        int acc = 490823300;
        int mix = reversed ^ 0x1d415e84;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int rounds = 2;
            int base;
            int step;
            // The body runs twice; base and step are read after it.
            do {
                base = this.seed;
                step = acc - base + ((mix | mix) ^ mix & 0x262);
            } while (--rounds > 0);
            // Selector values 2 and 3 both take the last branch, which is the only one that reads
            // the character.
            int selector = (mix ^ base) & 3;
            if (selector == 0) {
                step -= mix - step;
            } else if (selector == 1) {
                mix = acc + acc - Integer.rotateRight(acc, acc & 0x1f);
            } else {
                acc -= Integer.rotateLeft(acc, acc & 0x1f) + (acc ^ ch);
            }
            int next = step - ((acc | mix) ^ acc & 0x14b);
            acc += (acc ^ mix) - (mix >> (mix & 0x1f));
            mix = Integer.reverseBytes(next) ^ acc;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 1) ^ next ^ mix) & 2) == 0) {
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
     * Reads the first 64 characters from last to first, cuts when bit 1 of the mixed value is zero
     * and returns the chunks as an array; null or empty input gives a zero-length array.
     */
    public String[] splitToArray(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 490823478;
        int mix = reversed ^ 0x1d415f36;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // This loop runs once.
            for (int round = 1; round > 0; round--) {
                if (state >>> (acc & 0x1f) <= acc) {
                    acc ^= mix - mix;
                } else {
                    state += Integer.highestOneBit(mix) ^ mix;
                }
            }
            // & binds before ^: (acc | mix) ^ (acc & 0x110).
            int step = (state ^ ch) + ((acc | mix) ^ acc & 0x110);
            mix -= acc - acc;
            // >>> binds tighter than ^, so state = step ^ (mix >>> (acc & 0x1f)).
            state = step ^ mix >>> (acc & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 2) == 0) {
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
     * Like accumulateLongs, but output[i] is a running sum rather than an XOR. Each element adds a
     * word whose high half is rotateLeft(acc, 26) ^ state ^ mix and whose low half is acc read as
     * unsigned. The long total wraps on overflow.
     */
    public long[] accumulateLongsAlt(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 490824074;
        int mix = reversed ^ 0x1d41618a;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] output = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = input[index];
            int step = acc + ((mix | value) ^ mix & 0x23f);
            int diff = mix - (Integer.reverseBytes(mix) ^ step ^ mix * value);
            int base = this.seed;
            acc = step ^ (Integer.rotateLeft(state, base & 0x1f) ^ step - base);
            int next = diff ^ (acc + state) * 249;
            for (int round = 4; round > 0; round--) {
                int remaining = round - 1;
                if (next >>> (state & 0x1f) < remaining) {
                    acc -= (next >>> (acc & 0x1f)) - (next - value);
                } else {
                    next ^= state * state;
                }
            }
            int rounds = 2;
            // Two passes; next is updated before state is rotated by it.
            do {
                next += Integer.rotateLeft(next, state & 0x1f);
                state -= Integer.rotateLeft(state, next & 0x1f);
            } while (--rounds > 0);
            // (next | next) ^ next & 0x1af is next with 0x1af's bits cleared, so subtracting it
            // leaves mix = next & 0x1af.
            mix = next - ((next | next) ^ next & 0x1af);
            total += (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            output[index] = total;
        }
        return output;
    }

    /**
     * Buckets up to 32 values into keys 0 to 11 of a TreeMap, reading the first count elements
     * from last to first, so a 40-element array is visited from index 31 down to 0; each list
     * holds value ^ mix in that order.
     */
    public Map<Integer, List<Integer>> groupReversedInts(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 490823578;
        int mix = reversed ^ 0x1d415f9a;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> output = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < count; index++) {
            int value = input[count - 1 - index];
            int step = mix + ((Integer.bitCount(value) ^ mix) - (state - value));
            state = Integer.rotateRight(acc, step & 0x1f);
            for (int round = 0; round < 4; round++) {
                // From the second round on, step is rebuilt from seed and acc, which do not change
                // here, so rounds 2 to 4 subtract the same amount.
                state -= step ^ Integer.lowestOneBit(step);
                step = (this.seed | acc) ^ acc & 0x25;
            }
            int next = step + state - (Integer.lowestOneBit(this.seed) ^ acc);
            acc += (acc | value) ^ acc & 0x10;
            int sum = next + acc;
            mix = next ^ sum + sum * 475;
            // A masked 27 gives bucket 27 % 12 = 3.
            int bucket = ((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7fffffff) % 12;
            List<Integer> list = output.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                output.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return output;
    }

    public int mixIntShift(int input) {
        int mixed = seed ^ input;
        int key = Integer.bitCount(mixed) ^ 0x1d415dd0;
        int acc = 0x1d415dd0 ^ (Integer.reverse(seed) ^ mixed) + (Integer.lowestOneBit(input) ^ key);
        // shift is the input's low five bits, 0 to 31.
        int shift = input & 0x1f;
        for (int round = 0; round < 2; round++) {
            acc = ((seed | key) ^ key & 0x338) - (acc ^ mixed);
        }
        int spread = mixed + (Integer.highestOneBit(mixed) ^ mixed);
        // Groups as key ^ (key >>> shift); with shift 0 the two cancel and shifted is 0.
        int shifted = key ^ key >>> shift;
        return Integer.rotateLeft(acc, 15) + shifted ^ spread - (shifted + spread) * 987 + input + (shifted ^ acc);
    }

    public int mixIntPairAlt(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int key = Integer.reverse(mixed) ^ 0x1d416174;
        int folded = key ^ (key >> (this.seed & 0x1f)) - key * key;
        int sum = mixed + folded;
        int acc = 490824052 - (sum * 815 - 390070272);
        int tail = folded - (sum + mixed * mixed);
        for (int round = 0; round < 3; round++) {
            int base = this.seed;
            // Groups as acc ^ (mixed - base) ^ (mixed >> (base & 0x1f)); that term is the same
            // every round, so three rounds leave acc XORed with it once.
            acc = acc ^ mixed - base ^ mixed >> (base & 0x1f);
        }
        // Groups as mixed ^ (rotateLeft(acc, 24) - (tail ^ acc * acc)).
        return mixed ^ Integer.rotateLeft(acc, 24) - (tail ^ acc * acc);
    }

    /**
     * Same contract as prefixMapKeys, copying every entry in iteration order under prefix + key +
     * a hex suffix with values passed through String.valueOf; only the recipe for the words
     * differs.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 490823538;
        int mix = reversed ^ 0x1d415f72;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int step = mix - Integer.rotateRight(state, state & 0x1f);
            int next = acc - (acc + hash) * 887;
            int rounds = 3;
            do {
                // next + rounds can wrap, so a large positive next may fall into the first branch;
                // rounds runs 3, 2, 1.
                if (next + rounds <= rounds) {
                    step ^= step >> (hash & 0x1f);
                } else {
                    step += step * step;
                }
            } while (--rounds > 0);
            mix = step - (step + state ^ step - state);
            // A signed test of mix * mix against mix; the first branch also feeds next into state.
            if (mix * mix <= mix) {
                mix -= (hash + mix) * 955;
                state ^= next - this.seed;
            } else {
                next ^= Integer.highestOneBit(mix);
            }
            acc = next + (next - state + Integer.rotateRight(state, this.seed & 0x1f));
            output.put(head + key + Integer.toHexString(Integer.rotateLeft(acc, 10) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Same contract as prefixMapKeys, but the key's hash never feeds the words, so each suffix
     * depends only on seed and the entry's position.
     */
    public Map<String, String> prefixMapKeysSimple(Map<String, String> input, String prefix) {
        int state = this.seed;
        int acc = 0x1d416029 ^ Integer.bitCount(state);
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // (state | state) ^ state & 0x3dc is state with bits 0x3dc cleared.
            int step = (state | state) ^ state & 0x3dc;
            int rounds = 3;
            do {
                state += acc * acc + Integer.rotateLeft(state, this.seed & 0x1f);
                // Three passes, each using the state just updated.
                acc -= (step | state) ^ step & 0x2ba;
            } while (--rounds > 0);
            int next = state - ((this.seed | acc) ^ acc & 0x348);
            state = next + ((Integer.lowestOneBit(next) ^ step) + (next + step));
            output.put(head + key + Integer.toHexString(Integer.rotateLeft(step, 27) + acc ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }
}
