/*
 * Mixes ints, longs, doubles, bytes, strings and int matrices with the instance's seed into
 * buckets, bins, chunk splits, scrambled arrays, packed 64-bit values or single ints. Each method
 * starts from seed and fixed constants, runs its own state, key, acc or mix words through rotates,
 * shifts, multiplies and xors, and returns without keeping anything between calls. The only shared
 * state is the public seed field, so the same input gives the same output until seed is
 * reassigned. Null arrays and strings count as empty, and inputs are capped at 32 elements, 64
 * characters, 64 generated values or 16 by 16 cells. Many of the 64-bit results pack one mixed int
 * into the high word and acc's unsigned bits into the low word.
 */
package app.hash60;

import app.hash6.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
    /**
     * Every method here reads this value, several of them inside loops, so assigning it changes
     * all later outputs of this instance; being public and non-final, a write from another thread
     * may become visible partway through a call.
     */
    public int seed = 544609;
    /**
     * Set once by the constructor and final, so it keeps the same value for the life of the
     * instance.
     */
    public final long salt;

    public HashMixer8() {
        salt = 506685564L;
    }

    /**
     * Hashes up to 32 ints into buckets (bucket count = 4).
     *
     * @param values list of ints
     * @return map of bucket index to mixed ints in that bucket
     */
    public Map<Integer, List<Integer>> hashIntsIntoBuckets(int[] values) {
        // Puts each of the first 32 values into one of four buckets. The state, acc and key words
        // carry over from element to element, so an element's bucket and stored number depend on
        // every earlier element, and reordering the input changes both. A null or empty array
        // gives an empty map.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 506685856;
        int key = reverse ^ 0x1e3369a0;
        // Caps the work at 32 elements: a 50-element array uses indices 0 to 31 and ignores the
        // rest, and null gives 0 so the loop never runs.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                key = Integer.rotateRight(state, state & 0x1f) + (Integer.lowestOneBit(state) ^ state);
            }
            // Multiplication and subtraction bind tighter than xor, so this is (acc * value) xor
            // (acc - value); int overflow wraps, as usual in Java.
            int mixed = acc * value ^ acc - value;
            // Parsed as (mixed - value) & 3, a selector from 0 to 3 that picks exactly one of the
            // four updates below; for example mixed 10 and value 3 give 7 & 3 = 3, which reaches
            // the innermost branch that rotates acc by key.
            int select = mixed - value & 3;
            if (select != 0) {
                if (select != 1) {
                    if (select != 2) {
                        key = Integer.rotateRight(acc, key & 0x1f);
                    } else {
                        mixed += key + value;
                    }
                } else {
                    acc -= (Integer.lowestOneBit(acc) ^ acc) - ((acc | value) ^ acc & 0x3e);
                }
            } else {
                mixed -= (mixed + acc) * 381 + (key ^ key);
            }
            // next, state and acc are computed in this order because state uses the key left by
            // the branch above and acc uses the new state; reordering these lines would carry
            // different words into the next element and move every later bucket.
            int next = acc - (acc + value + (acc + mixed) * 665);
            state = mixed + (Integer.reverseBytes(key) ^ mixed);
            acc = next - (next + state);
            // Clearing the sign bit before % keeps the index in 0 to 3 even when the mix is
            // negative: a mix of -5 becomes 2147483643, and 2147483643 % 4 = 3.
            int bucket = ((Integer.rotateLeft(acc, 6) ^ state ^ key) & 0x7fffffff) % 4;
            // Buckets are created on first use, so the map holds only indexes that got at least
            // one value, and the LinkedHashMap lists them in order of first hit, not in numeric
            // order.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored number is the input xored with the current key, not the raw input, so a
            // caller can only get the original back by reproducing key.
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Generates up to 64 longs from an integer input.
     *
     * @param input integer input
     * @return list of 64-bit values
     */
    public List<Long> generateLongs(int input) {
        // Produces one packed long per step. input plays two roles: xored with seed it seeds key,
        // and clamped it sets how many values are produced.
        int key = this.seed ^ input;
        Integer.reverse(key);
        List<Long> list = new ArrayList<>();
        // Clamps the length to 0 to 64: input -5 gives an empty list, 10 gives ten values, 1000
        // gives 64.
        int count = Math.min(64, Math.max(0, input));
        int acc = 506686298;
        for (int index = 0; index < count; index++) {
            // position counts down, so with count 3 the steps use positions 2, 1 and 0, and the
            // last element is built with position 0.
            int position = count - 1 - index;
            int mixed = acc * position + (key + key);
            int sum = acc + mixed;
            int state = this.seed;
            int value = mixed - (position + key ^ ((sum | state) ^ sum & 0x221));
            // acc is the only word besides key that carries into the next step; value is rebuilt
            // from scratch each time.
            acc = sum + (sum - state - sum * key);
            for (int round = 0; round < 2; round++) {
                value ^= (this.seed ^ value) + (acc + key) * 517;
            }
            int round = 3;
            do {
                // key - round is greater than key only when the subtraction wraps, which happens
                // when key is below Integer.MIN_VALUE + round; for example key = Integer.MIN_VALUE
                // and round 1 give Integer.MAX_VALUE, which takes the shift branch.
                if (key - round > key) {
                    value = acc << (key & 0x1f);
                } else {
                    value = value - round ^ acc >>> (key & 0x1f);
                }
            } while (--round > 0);
            // Packs (rotateLeft(acc, 28) - value) xor key into the high 32 bits and acc's bits
            // into the low 32; the mask stops acc's sign extension from reaching the high word, so
            // acc = -1 with a high part of 1 gives 0x00000001FFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) - value ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes up to 32 ints into 11 buckets, sorted by bucket key.
     *
     * @param values list of ints
     * @return map of bucket index to mixed ints, sorted by bucket
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        // Uses the same bucketing shape as hashIntsIntoBuckets, but with 11 buckets and a
        // different per-element mix. Here value reaches the next element only through key, which
        // is rebuilt as low - low * value.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 506686348;
        int key = reverse ^ 0x1e336b8c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // The TreeMap returns buckets in ascending index order, 0 to 10, whatever order they were
        // first hit in.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = state + (acc - key ^ Integer.rotateLeft(key, this.seed & 0x1f));
            int low = Integer.lowestOneBit(acc) ^ mixed;
            state = mixed + (acc - low);
            acc = (acc + 1) * 733 - (acc & 0x389 ^ (this.seed | acc));
            key = low - low * value;
            // Clearing the sign bit then taking % 11 yields 0 to 10; a masked mix of 25 goes to
            // bucket 3.
            int bucket = ((Integer.rotateLeft(acc, 26) + key ^ state) & 0x7fffffff) % 11;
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
     * Mixes up to 32 ints into a new scrambled array.
     *
     * @param values input ints
     * @return scrambled ints
     */
    public int[] mixInts(int[] values) {
        // Returns one output int per input, for the first 32 only and in input order. state and
        // acc run across elements, so each output depends on every earlier input as well as its
        // own.
        int state = this.seed;
        int acc = 0x1e336a61 ^ Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // & binds tighter than ^, so this is (acc | value) xor (acc & 0xef) xor (reverse(acc)
            // xor acc).
            int mixed = (acc | value) ^ acc & 0xef ^ (Integer.reverse(acc) ^ acc);
            int round = 4;
            // The do-while runs four times (round 4, 3, 2, 1), updating mixed and then state, so
            // value reaches state four times before acc changes.
            do {
                mixed -= (state + value) * 613 - (this.seed + mixed) * 133;
                state += (mixed ^ state) - acc * acc;
            } while (--round > 0);
            for (int pass = 0; pass < 2; pass++) {
                // Two passes, each folding mixed and a rotation of state into acc; the rotation
                // distance comes from acc's own low five bits before the update.
                acc += (mixed + acc) * 107 + Integer.rotateRight(state, acc & 0x1f);
            }
            int next = acc - (this.seed + state) * 477;
            acc = next + ((mixed ^ next) + Integer.rotateRight(mixed, state & 0x1f));
            // Parsed as (rotateLeft(mixed, 31) - acc) xor state; a left rotation by 31 equals a
            // right rotation by 1.
            result[index] = Integer.rotateLeft(mixed, 31) - acc ^ state;
        }
        return result;
    }

    /**
     * Splits up to 64 chars of a string, read backwards, into chunks.
     *
     * @param text input string
     * @return list of string chunks
     */
    public List<String> splitIntoChunks(String text) {
        // Splits the text into chunks whose concatenation equals the first 64 characters in
        // reverse order. No chunk is empty, and an empty or null text gives an empty list.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 506686446;
        int key = reverse ^ 0x1e336bee;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Reads the first count characters from last to first: "abc" is visited as 'c', 'b',
            // 'a', and in a 70-character text indices 63 down to 0 are read and 64 to 69 never
            // are.
            char ch = text.charAt(count - 1 - index);
            // The selector depends only on seed and state, not on the current character; the
            // character affects later selections through the state update below.
            int select = (this.seed + state) * 283 & 3;
            if (select != 0) {
                if (select != 1) {
                    if (select != 2) {
                        acc -= Integer.reverse(key) ^ state;
                    } else {
                        key -= state * state;
                    }
                } else {
                    acc ^= ((key | state) ^ key & 0x1a5) - (key - key);
                }
            } else {
                state = Integer.highestOneBit(key) ^ key;
            }
            int mixed = state - (key + key) * 767;
            // Integer.reverse widens ch to int first, so the character's 16 bits end up in the top
            // half of the word.
            state = mixed + (Integer.reverse(ch) ^ mixed ^ mixed >>> (ch & 0x1f)) + (key - this.seed);
            builder = builder.append(ch);
            // A chunk closes after the current character when bits 1 and 2 of the mix are both
            // zero: a mix of 9 (binary 1001) gives 9 & 6 = 0 and cuts, while 2 gives 2 and does
            // not.
            if (((Integer.rotateLeft(acc, 17) ^ state ^ key) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut, so every character read lands in exactly one
        // chunk.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Generates up to 64 longs from an integer input.
     *
     * @param input integer input
     * @return list of 64-bit values
     */
    public List<Long> sequenceLongs(int input) {
        // Builds up to 64 packed longs; key starts as seed xor input and changes every step, and
        // input also sets the count.
        int key = seed ^ input;
        int bitCount = Integer.bitCount(key);
        int acc = 506686512;
        int mix = bitCount ^ 0x1e336c30;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, input));
        for (int index = 0; index < count; index++) {
            // At index 0 the product is 0, so the first step always takes the select-0 branch;
            // selectors 2 and 3 both reach the same update of acc.
            int product = key * index;
            int select = product & 3;
            if (select != 0) {
                if (select != 1) {
                    acc ^= mix * key ^ ((mix | mix) ^ mix & 0x23c);
                } else {
                    mix ^= Integer.rotateLeft(acc, key & 0x1f) - Integer.rotateLeft(key, mix & 0x1f);
                }
            } else {
                acc -= mix - mix;
            }
            int mixed = mix - ((acc ^ acc) + (acc + mix) * 949);
            mix = Integer.rotateLeft(mixed, seed & 0x1f) + (mixed - seed);
            // Signed comparison: at index 0 the product is 0, so this branch runs exactly when key
            // is zero or negative.
            if (product >= key) {
                int reversed = Integer.reverse(key) ^ acc;
                int offset = mix + index;
                int next = acc - (reversed ^ offset * 693);
                acc = next - ((Integer.reverse(seed) ^ next) + offset);
            } else {
                mix = (key + key) * 625 - (key - acc);
            }
            key += (acc | acc) ^ acc & 0xb6;
            // Packs (rotateLeft(acc, 6) xor key xor mix) into the high word and acc's unsigned
            // bits into the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) ^ key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Splits up to 64 chars of a string into chunks and returns them as an array.
     *
     * @param text input string
     * @return array of string chunks
     */
    public String[] splitToArray(String text) {
        // Splits the first 64 characters, read forwards, into chunks and returns them as an array.
        // Before each character is mixed in, key or state goes through four rounds, and a chunk
        // ends when bit 2 of the final mix is zero.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 506686541;
        int key = reverse ^ 0x1e336c4d;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Unlike splitIntoChunks, characters are read front to back, so joining the chunks
            // gives back the first 64 characters unchanged.
            char ch = text.charAt(index);
            for (int round = 0; round < 4; round++) {
                // Compares key, rotated by seed's low five bits, with the round number using a
                // signed comparison, so a negative rotated key always takes the else branch.
                if (Integer.rotateRight(key, this.seed & 0x1f) > round) {
                    key ^= (acc + acc) * 267 ^ (Integer.highestOneBit(this.seed) ^ key);
                } else {
                    int product = acc * key;
                    state += product - product;
                }
            }
            int base = this.seed;
            int mixed = state ^ (state ^ base) - Integer.rotateRight(acc, base & 0x1f);
            acc -= Integer.bitCount(mixed) ^ mixed;
            // ch widens to its unsigned code, so 'A' adds 65.
            int sum = acc + ch;
            key = sum * 725 ^ ((acc | ch) ^ acc & 0x27);
            state = mixed * acc - sum;
            builder = builder.append(ch);
            // Cuts when bit 2 of the mix is clear: a mix of 3 gives 3 & 4 = 0 and cuts, while 4
            // does not.
            if (((Integer.rotateLeft(acc, 17) ^ state ^ key) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // The raw list holds only Strings added above, and toArray fills the exactly sized
        // String[] it is given, so the cast matches the runtime type.
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Digests up to 32 longs, last first, into a single 64-bit value.
     *
     * @param values long array
     * @return digested long value
     */
    public long digestLongs(long[] values) {
        // Digests up to 32 longs into one packed long, visiting them last first. Each long is
        // first folded to 32 bits, and state, key and acc carry through every step. An empty or
        // null array returns a value that depends on seed alone.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 506686434;
        int key = reverseBytes ^ 0x1e336be2;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // Visits the first count elements from the back: for a 40-element array it reads index
            // 31 down to 0, and indices 32 to 39 are never used.
            long value = values[count - 1 - index];
            // Folds the high and low halves together with xor: 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            // Shifting key left before masking limits the selector: a shift of 0 gives key & 3, a
            // shift of 1 gives only 0 or 2, and a shift of 2 or more always gives 0.
            int select = key << (acc & 0x1f) & 3;
            if (select != 0) {
                if (select != 1) {
                    if (select != 2) {
                        key ^= acc ^ key;
                    } else {
                        state = key >>> (folded & 0x1f);
                    }
                } else {
                    acc += (state + key) * 613 - (state + state);
                }
            } else {
                state = key + acc + (key + key) * 371;
            }
            // Arithmetic shift: a negative acc keeps its sign bits, so key stays negative for any
            // shift distance.
            key = acc >> (key & 0x1f);
            acc -= (Integer.bitCount(state) ^ key) - (acc ^ acc);
            state += Integer.rotateRight(key, folded & 0x1f) + (state >> (this.seed & 0x1f));
        }
        // High word is (rotateLeft(acc, 26) - key) xor state, low word is acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 26) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles using mixed hashes.
     *
     * @param values input doubles
     * @return scaled doubles
     */
    public double[] scaleDoubles(double[] values) {
        // Scales each of the first 32 doubles by a factor taken from the running mix. The factor
        // is a multiplier from 1 to 128 divided by one plus the absolute value of key, so the
        // result keeps the input's sign, zero stays zero and NaN stays NaN.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 506686252;
        int key = bitCount ^ 0x1e336b2c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0, whose bits
            // are 0x3FF0000000000000, this is 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mixed = acc - ((acc >>> (acc & 0x1f))
                    - (state + ((Integer.highestOneBit(state) ^ key) - (key << (key & 0x1f))) + this.seed) * 631);
            // Both shifts here use seed's or key's low five bits, so the same seed always shifts
            // by the same amount.
            state = Integer.lowestOneBit(mixed) ^ key ^ key >>> (this.seed & 0x1f);
            for (int round = 4; round > 0; round--) {
                // Four rounds in which mixed and key feed each other; state is not changed inside
                // the loop.
                mixed ^= mixed + key;
                key ^= Integer.reverse(state) ^ mixed;
            }
            int doubled = mixed + mixed;
            // doubled * 27 may wrap to a negative number, and the comparison is signed, so which
            // branch runs depends on the wrapped value, not on the true product.
            if (doubled * 27 < bits) {
                key = mixed * mixed ^ doubled * 721;
            } else {
                int sum = bits + mixed;
                key ^= sum + sum;
            }
            acc = mixed + (Integer.reverse(this.seed) ^ key);
            // Example: a masked mix of 3 and key -4 give value * 4.0 / 5.0. Converting key to
            // double before Math.abs avoids the int case where Math.abs(Integer.MIN_VALUE) stays
            // negative; that key divides by 2147483649.0.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 8) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Folds up to 32 longs into a single 64-bit value.
     *
     * @param values long array
     * @return folded long value
     */
    public long foldLongs(long[] values) {
        // Folds up to 32 longs into one packed long. Each long is first reduced to 32 bits, then
        // mixed with key, acc and state through a four-round state loop and a two-pass shift step.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 506686270;
        int key = reverse ^ 0x1e336b3e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // xor of the high and low halves, so 0xFFFFFFFF00000000 folds to 0xFFFFFFFF, read as
            // -1.
            int folded = (int) (value ^ value >>> 32);
            key ^= key + acc - (acc - acc);
            int mixed = acc + (acc >>> (key & 0x1f));
            for (int round = 0; round < 4; round++) {
                state = (state ^ (mixed + key) * 239) - (key * key + (mixed + mixed) * 961);
            }
            // A fresh two-slot array is created for each element; slot 1 carries the folded input
            // into the shift passes.
            int[] shifts = new int[2];
            acc = mixed ^ (Integer.highestOneBit(mixed) ^ mixed);
            int sum = acc + key;
            state = sum * 967 - (state + acc);
            shifts[0] = state - acc;
            shifts[1] = state - folded;
            // Each pass recomputes state from acc and sum only, so the state left after the loop
            // is the one from shifts[1], which includes folded.
            for (int pass = 0; pass < 2; pass++) {
                state = acc >>> (shifts[pass] & 0x1f) ^ sum * 457;
            }
        }
        // High word (rotateLeft(acc, 26) xor state xor key), low word acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 64 chars of a string into 13 numeric bins by accumulation.
     *
     * @param text input string
     * @return bin counts
     */
    public int[] hashStringToBins13(String text) {
        // Counts the first 64 characters, read forwards, into 13 bins. Each character adds a
        // weight from 1 to 4 to one bin, so the bins sum to between count and 4 * count, and an
        // empty text gives all zeros.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 506686191;
        int key = reverseBytes ^ 0x1e336aef;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] bins = new int[13];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            // & binds tighter than ^, so this is (state | acc) xor (acc & 0x2e4) xor key.
            key = (state | acc) ^ acc & 0x2e4 ^ key;
            int product = (acc + key) * 717;
            int mixed = product + (this.seed + key + Integer.rotateLeft(product, product & 0x1f));
            // The selector is two bits of a product of acc and mixed, so it changes from character
            // to character as acc and mixed change.
            int select = (acc + mixed) * 419 & 3;
            if (select != 0) {
                if (select != 1) {
                    if (select != 2) {
                        acc -= select != 3 ? (Integer.highestOneBit(mixed) ^ acc) - (mixed + mixed) * 317 : acc * acc;
                    } else {
                        acc = (acc | key) ^ key & 0x3e0 ^ Integer.rotateRight(acc, mixed & 0x1f);
                    }
                } else {
                    mixed ^= (mixed >>> (ch & 0x1f)) - Integer.rotateRight(acc, mixed & 0x1f);
                }
            } else {
                key ^= key + key ^ ((key | ch) ^ key & 0x291);
            }
            int next = acc ^ (acc + acc) * 849 + ((acc | key) ^ acc & 0x35d);
            acc = next - (mixed >> (this.seed & 0x1f) ^ (next ^ key));
            state = Integer.rotateRight(mixed, ch & 0x1f) - (mixed - key);
            // The index is in 0 to 12 and the weight is key's low two bits plus one: key 6 adds (6
            // & 3) + 1 = 3 to the chosen bin.
            bins[((Integer.rotateLeft(acc, 15) - key ^ state) & 0x7fffffff) % 13] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Scrambles up to 64 chars of a string into printable chars.
     *
     * @param text input string
     * @return scrambled string
     */
    public String scrambleText(String text) {
        // Maps each of the first 64 characters, read forwards, to one printable character. The
        // output has as many characters as were read, and each depends on every earlier character
        // through acc, key and state.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 506686309;
        int key = reverse ^ 0x1e336b65;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            // Parsed as state xor ((acc * acc) - (key + key)).
            int mixed = state ^ acc * acc - (key + key);
            int product = key - (key * ch - (mixed ^ mixed));
            int masked = (product ^ acc) - ((product | product) ^ product & 0x17);
            int spread = masked + (product + masked) * 333;
            acc = Integer.rotateLeft(product, acc & 0x1f) ^ (spread ^ acc);
            key = product + (ch + spread);
            state = spread - (spread + spread) * 453;
            // Masking to six bits and adding 32 gives codes 32 to 95, from space to underscore; a
            // masked value of 33 gives 65, 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 17) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 64 chars of a string, read backwards, into 12 numeric bins.
     *
     * @param text input string
     * @return bin counts
     */
    public int[] hashStringToBins12(String text) {
        // Counts the first 64 characters, read last first, into 12 bins with weights 1 to 4, as in
        // hashStringToBins13 but with a different mix and order.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 506685848;
        int key = reverse ^ 0x1e336998;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] bins = new int[12];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // Parsed as (state - ch) & 3, so the selector depends on the character and on the
            // state left by the previous character.
            int select = state - ch & 3;
            if (select != 0) {
                int rotated;
                if (select != 1) {
                    if (select == 2) {
                        acc += acc - key ^ (this.seed ^ acc);
                    } else if (select != 3) {
                        state = state * acc ^ key * acc;
                    } else {
                        rotated = Integer.rotateRight(acc, state & 0x1f);
                        state ^= rotated;
                    }
                } else {
                    state = acc | ch;
                    rotated = acc & 0x156;
                    state ^= rotated;
                }
            } else {
                state += Integer.rotateLeft(acc, state & 0x1f);
            }
            // + binds tighter than ^, so the character is xored in after acc * acc and the rotated
            // key are summed.
            key ^= acc * acc + Integer.rotateRight(key, state & 0x1f) ^ ch;
            state -= acc + state;
            acc ^= (state >>> (acc & 0x1f)) - (Integer.highestOneBit(state) ^ key);
            for (int round = 0; round < 2; round++) {
                state -= acc * key;
                acc += (this.seed + key) * 621;
            }
            // Index from 0 to 11 after clearing the sign bit; weight (key & 3) + 1, from 1 to 4.
            bins[((Integer.rotateLeft(acc, 19) ^ state ^ key) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes a single int into a new scrambled int.
     *
     * @param value input int
     * @return scrambled int
     */
    public int mixInt(int value) {
        // Mixes one int in a fixed sequence of steps with no loop; value enters through key and
        // through the shift that sets acc.
        int key = this.seed ^ value;
        int mix = (Integer.bitCount(key) ^ 0x1e33693f) + (Integer.highestOneBit(key) ^ 0x1e33693f);
        // value matters here only through its low five bits: with value 0 the constant is added to
        // itself, and value 32 gives the same acc as value 0.
        int acc = 506685759 + (506685759 >>> (value & 0x1f));
        int state = this.seed;
        // With state equal to seed, a shift of 2 or more always yields select 0, and a shift of 1
        // yields only 0 or 2.
        int select = mix << (state & 0x1f) & 3;
        if (select != 0) {
            // For selectors 2 and 3 mix is xored with rotateLeft(key, seed & 31) xor (mix - key);
            // for selector 1 with key - state.
            mix ^= select != 1 ? Integer.rotateLeft(key, state & 0x1f) ^ mix - key : key - state;
        } else {
            key -= Integer.rotateRight(mix, mix & 0x1f);
        }
        int base = this.seed;
        // Parsed as rotateLeft(acc, 24) xor key xor (mix - (acc * base + (key - base))).
        return Integer.rotateLeft(acc, 24) ^ key ^ mix - (acc * base + (key - base));
    }

    /**
     * Mixes up to 32 bytes with a value into a new byte array.
     *
     * @param data  input bytes
     * @param value mixing value
     * @return mixed bytes
     */
    public byte[] mixBytes(byte[] data, int value) {
        // Produces one byte per input byte, for the first 32, with value xor seed as the starting
        // key. mix and acc carry across bytes.
        int key = value ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 506685728;
        int mix = bitCount ^ 0x1e336920;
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
            // Folds a byte-reversed mix, key and a self-rotated acc into mix before the per-byte
            // rounds.
            mix ^= (Integer.reverseBytes(mix) ^ key) - Integer.rotateRight(acc, acc & 0x1f);
            for (int round = 3; round > 0; round--) {
                // The test compares (key + acc) * 171, with int wrapping, against acc; the first
                // branch shifts mix by the current byte's low five bits.
                if ((key + acc) * 171 != acc) {
                    mix -= seed + mix + (mix >> (current & 0x1f));
                } else {
                    acc += (seed + mix) * 667 - (acc - acc);
                }
            }
            int diff = acc - acc;
            key = diff ^ (seed ^ diff) + Integer.rotateLeft(diff, current & 0x1f);
            // The cast keeps only the low eight bits of the mixed int: 0x1234 becomes 0x34.
            result[index] = (byte) (Integer.rotateLeft(acc, 31) - mix ^ key);
        }
        return result;
    }

    /**
     * Mixes up to 32 ints into a chain of longs.
     *
     * @param values int array
     * @return array of 64-bit values
     */
    public long[] mixIntsToLongs(int[] values) {
        // Turns the first 32 ints into a running xor chain of packed longs. Each step packs key,
        // state and acc into one long and xors it into the chain, and the chain after each step is
        // stored.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 506685678;
        int key = bitCount ^ 0x1e3368ee;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long chain = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // Signed comparison between key, rotated by its own low five bits, and state.
            if (Integer.rotateRight(key, key & 0x1f) < state) {
                state -= (acc | state) ^ acc & 0x3ce;
                acc += (acc + acc) * 859;
            } else {
                key = state - state;
            }
            int mixed = acc ^ ((key | key) ^ key & 0x10d ^ state + state);
            key -= state + mixed - (key + mixed) * 321;
            int next = mixed + (value * state ^ this.seed * state);
            acc = next ^ ((key | state) ^ key & 0x3d9 ^ state + next);
            // result[0] is the first packed word, and xoring any two neighbours, result[i] ^
            // result[i - 1], gives back the word packed at step i.
            chain ^= (long) (Integer.rotateLeft(acc, 14) + key ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = chain;
        }
        return result;
    }

    /**
     * Scrambles a single int into another int.
     *
     * @param value input int
     * @return scrambled int
     */
    public int scrambleInt(int value) {
        // Scrambles one int through a four-round loop and one selected update. value enters
        // through key, mix and acc at the start and again in the final expression.
        int key = seed ^ value;
        int mix = Integer.reverse(key) ^ 0x1e336aee;
        int acc = key ^ mix + value + (Integer.reverse(mix) ^ 0x1e336aee);
        int state = 0x1e336aee ^ Integer.rotateLeft(506686190, 14) + seed * mix;
        int round = 4;
        do {
            // Signed comparison after a possibly wrapping subtraction; the first branch replaces
            // acc with state shifted right by seed's low five bits.
            if (state - acc <= acc) {
                acc = state >> (seed & 0x1f);
            } else {
                state += acc * round - ((acc | mix) ^ acc & 0x31e);
            }
        } while (--round > 0);
        // 141 leaves a remainder of 1 when divided by 4, so the two low bits of the product equal
        // those of acc + mix, and the selector is (acc + mix) & 3.
        int select = (acc + mix) * 141 & 3;
        int delta;
        if (select != 0) {
            if (select == 1) {
                mix -= seed + mix - mix * mix;
            } else if (select != 2) {
                mix ^= seed ^ acc ^ Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                delta = state + mix - (state + acc) * 827;
                state -= delta;
            }
        } else {
            delta = Integer.rotateRight(state, mix & 0x1f);
            state -= delta;
        }
        // Parsed as (rotateLeft(..., 16) + mix) xor acc.
        return Integer.rotateLeft(state + (state - value - (mix ^ acc)), 16) + mix ^ acc;
    }

    /**
     * Derives up to 64 longs from an integer input.
     *
     * @param input integer input
     * @return list of 64-bit values
     */
    public List<Long> deriveLongs(int input) {
        // Derives up to 64 packed longs from input, which sets both the starting key and the
        // count.
        int key = seed ^ input;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 506685926;
        int mix = reverseBytes ^ 0x1e3369e6;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, input));
        for (int index = 0; index < count; index++) {
            // Counts down like generateLongs: count 4 uses positions 3, 2, 1, 0; the position
            // scales the mix update and sets the shift of key.
            int position = count - 1 - index;
            mix -= (acc + position) * 769;
            key -= (key | key) ^ key & 0x251;
            acc = acc & 0xdd ^ (acc | mix) ^ key >> (position & 0x1f);
            int round = 3;
            // Three rounds in which mix is rotated against key and rebuilt; key is not changed by
            // this loop.
            do {
                int rotated = mix ^ Integer.rotateLeft(key, mix & 0x1f);
                mix = rotated - (key - rotated);
            } while (--round > 0);
            for (int pass = 4; pass > 0; pass--) {
                int next = key - ((seed | acc) ^ acc & 0x192);
                key = next - (next - next);
            }
            // High word (rotateLeft(acc, 27) - mix) xor key, low word acc's unsigned bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) - mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Applies a keyed mix to up to 32 bytes.
     *
     * @param data  input bytes
     * @param value initial key
     * @return mixed bytes
     */
    public byte[] keyBytes(byte[] data, int value) {
        // Produces one byte per input byte, for the first 32, starting from value xor seed as key.
        // key, acc and mix carry across bytes.
        int key = value ^ this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 506686134;
        int mix = bitCount ^ 0x1e336ab6;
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
            // state is reset to seed for each byte, so it carries nothing from one byte to the
            // next.
            int state = this.seed;
            key += acc - mix ^ mix << (state & 0x1f);
            // The byte is sign-extended before the xor: 0x80 joins as -128, or 0xFFFFFF80.
            acc ^= mix ^ current;
            mix ^= acc ^ state;
            for (int round = 2; round > 0; round--) {
                int shift = mix & 0x1f;
                // Both rounds use the same shift, taken from mix, which does not change inside
                // this loop.
                if (Integer.rotateRight(key, shift) >= mix) {
                    key += Integer.rotateRight(acc, shift) + (this.seed + acc);
                } else {
                    acc ^= acc >> shift;
                }
            }
            // The byte's low five bits set the rotation of mix before the signed comparison with
            // acc.
            if (Integer.rotateRight(mix, current & 0x1f) >= acc) {
                int base = this.seed;
                int mixed = mix ^ (Integer.highestOneBit(base) ^ acc ^ ((key | base) ^ key & 0x2cc));
                mix = mixed ^ (key ^ acc) - (mixed ^ acc);
            } else {
                key += (Integer.reverseBytes(mix) ^ acc) - ((key | key) ^ key & 0x37b);
            }
            // Only the low eight bits of rotateLeft(acc, 25) xor key xor mix are kept.
            result[index] = (byte) (Integer.rotateLeft(acc, 25) ^ key ^ mix);
        }
        return result;
    }

    /**
     * Mixes a single int into a new scrambled int (variant).
     *
     * @param value input int
     * @return scrambled int
     */
    public int mixIntTwo(int value) {
        // Mixes one int with no per-element loop; reverseBytes of seed xor value is reused as a
        // constant in most steps.
        int reverseBytes = Integer.reverseBytes(seed ^ value);
        int acc = 506685599;
        int key = reverseBytes ^ 0x1e33689f;
        for (int round = 2; round > 0; round--) {
            // Two rounds that feed acc back into itself, shifting reverseBytes by mixed's low five
            // bits.
            int mixed = acc ^ (acc - value ^ (acc ^ reverseBytes));
            acc = mixed + (mixed - key ^ reverseBytes << (mixed & 0x1f));
        }
        // Parsed as (reverseBytes - acc) & 3; selector 0 is the only case that changes key.
        int select = reverseBytes - acc & 3;
        if (select != 0) {
            if (select != 1) {
                if (select != 2) {
                    acc ^= (acc ^ value) + (acc + value);
                } else {
                    acc -= (seed | reverseBytes) ^ reverseBytes & 0x114;
                }
            } else {
                acc += key >> (key & 0x1f);
            }
        } else {
            key = reverseBytes - seed + (acc + value) * 255;
        }
        int mixed = acc ^ Integer.rotateLeft(acc, acc & 0x1f);
        // Parsed as (rotateLeft(mixed, 7) + key) xor (reverseBytes - ((mixed << (value & 31)) +
        // (mixed xor key))).
        return Integer.rotateLeft(mixed, 7) + key ^ reverseBytes - ((mixed << (value & 0x1f)) + (mixed ^ key));
    }

    /**
     * Applies another mixing variant to up to 32 ints.
     *
     * @param values input ints
     * @return mixed ints
     */
    public int[] mixIntsAlt(int[] values) {
        // Returns one mixed int per input, for the first 32, in order. state, key and acc carry
        // across elements.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 506686138;
        int key = reverse ^ 0x1e336aba;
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
            int mixed = key - ((this.seed + acc) * 105 - key * acc);
            key = mixed + mixed * state;
            // Parsed as (state + (state + value + (key + acc) * 459)) xor ((key + value) * 117 +
            // (key - value)).
            state = state + (state + value + (key + acc) * 459) ^ (key + value) * 117 + (key - value);
            int round = 2;
            // Two rounds in which both updates use the same shift, taken from key before the
            // round.
            do {
                int shift = key & 0x1f;
                state += Integer.rotateRight(key, shift);
                key += Integer.rotateLeft(key, shift);
            } while (--round > 0);
            acc += Integer.rotateLeft(state, value & 0x1f);
            // Parsed as (rotateLeft(acc, 6) + key) xor state.
            result[index] = Integer.rotateLeft(acc, 6) + key ^ state;
        }
        return result;
    }

    /**
     * Second alternate mix for integers.
     *
     * @param value input int
     * @return mixed int
     */
    public int mixIntThree(int value) {
        // Mixes one int through a three-round loop and a sign-dependent branch.
        int key = seed ^ value;
        int mix = Integer.reverseBytes(key) ^ 0x1e336a43 ^ (0x1e336a43 ^ value);
        int acc = 63335752;
        int round = 3;
        do {
            // mix - round exceeds mix only if the subtraction wraps, when mix is below
            // Integer.MIN_VALUE + round.
            if (mix - round > mix) {
                acc = (acc << (key & 0x1f)) + (acc + key);
            } else {
                acc ^= key ^ key;
            }
        } while (--round > 0);
        // key + key > key holds exactly when 0 < key < 2^30: key 5 gives 10 > 5, while key 2^30
        // wraps to Integer.MIN_VALUE and zero or negative keys never pass.
        if (key + key > key) {
            acc += mix ^ key ^ seed * mix;
            mix += acc * key - ((acc | key) ^ acc & 0x3c2);
        } else {
            key -= value + acc;
        }
        // Parsed as (rotateLeft(..., 13) - mix) xor key.
        return Integer.rotateLeft((((mix | acc) ^ mix & 0x1e ^ acc) + key) * 931 - (key - seed), 13) - mix ^ key;
    }

    /**
     * Maps up to 32 ints into a chain of longs.
     *
     * @param values input ints
     * @return long array
     */
    public long[] mixIntsToLongsAlt(int[] values) {
        // Turns the first 32 ints into a running xor chain of packed longs, as mixIntsToLongs
        // does, but with a different per-element mix.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 506686353;
        int key = bitCount ^ 0x1e336b91;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long chain = 0L;
        for (; index < count; index++) {
            // The input element appears only as the distance of acc >>, and Java takes that
            // distance from its low five bits.
            int mixed = acc + (acc >> (values[index] & 0x1f) ^ acc - key);
            int spread = (state + state) * 61 - (mixed >> (key & 0x1f));
            acc = mixed ^ (this.seed + key) * 795;
            for (int round = 3; round > 0; round--) {
                // Signed comparison of seed xor spread against 23; the same spread is tested in
                // all three rounds, while key changes each time.
                if ((this.seed ^ spread) <= 23) {
                    key -= (spread | acc) ^ spread & 0x76;
                } else {
                    key ^= Integer.rotateRight(spread, key & 0x1f);
                }
            }
            state = spread - ((acc | acc) ^ acc & 0x15d);
            key += (this.seed + acc) * 511 - (acc >> (key & 0x1f));
            // Xors the packed word into the chain, so result[i] ^ result[i - 1] gives back step
            // i's packed word.
            chain ^= (long) (Integer.rotateLeft(acc, 14) + key ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = chain;
        }
        return result;
    }

    /**
     * Scrambles up to 64 chars of a string, read backwards, into printable chars.
     *
     * @param text input string
     * @return scrambled string
     */
    public String scrambleString(String text) {
        // Maps the first 64 characters, read last first, to printable characters. acc, state and
        // key carry from character to character, so each output character depends on all
        // characters visited before it.
        int state = this.seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int acc = 506685643;
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // The character widens to its unsigned code before being added to state.
            acc -= (state + ch) * 555;
            int shift = ch & 0x1f;
            state = Integer.rotateLeft(acc, shift) + state + (state - ch);
            int mixed;
            // Compares (state + state) * 119 with state using wrapping int multiplication.
            if ((state + state) * 119 != state) {
                state = (acc << (this.seed & 0x1f)) - ((state | acc) ^ state & 0xb5) ^ state;
                mixed = Integer.rotateRight(acc, state & 0x1f) - (state + acc);
            } else {
                mixed = acc ^ Integer.lowestOneBit(state);
            }
            int key = mixed + (mixed >>> (state & 0x1f));
            for (int round = 0; round < 3; round++) {
                acc -= Integer.rotateLeft(state, shift) - (key + key);
                // Integer.reverse(round) moves round into the top bits: round 1 gives 0x80000000
                // and round 2 gives 0x40000000.
                key ^= (this.seed + key) * 39 ^ (Integer.reverse(round) ^ acc);
            }
            // Parsed as state xor (rotateLeft(acc, 17) + key), masked to six bits and shifted into
            // codes 32 to 95.
            builder.append((char) (((state ^ Integer.rotateLeft(acc, 17) + key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 64 chars of a string, read backwards, with an additional seed value.
     *
     * @param text  input string
     * @param value additional seed
     * @return hash result int
     */
    public int hashStringWithSeed(String text, int value) {
        // Hashes the first 64 characters, read last first, together with value into one int. key
        // starts as value xor seed, and acc, mix and key are all updated for each character.
        int key = value ^ this.seed;
        int reverse = Integer.reverse(key);
        int acc = 506686185;
        int mix = reverse ^ 0x1e336ae9;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            // "abc" is visited as 'c', 'b', 'a'.
            char ch = text.charAt(count - 1 - index);
            int mixed = this.seed + key + mix * acc;
            int select = ((key | key) ^ key & 0x2de) & 3;
            int delta;
            if (select != 0) {
                if (select == 1) {
                    acc -= mixed - key ^ (key + acc) * 357;
                } else {
                    delta = key * acc;
                    mixed -= delta;
                }
            } else {
                delta = Integer.rotateRight(acc, mixed & 0x1f) ^ Integer.rotateRight(acc, key & 0x1f);
                mixed -= delta;
            }
            // Parsed as (mixed + ch) xor mixed.
            mix = mixed + ch ^ mixed;
            for (int round = 0; round < 3; round++) {
                int state = this.seed;
                // Compares mix, shifted right without sign by seed's low five bits, against the
                // round number, so a shift of 0 with a negative mix takes the else branch.
                if (mix >>> (state & 0x1f) >= round) {
                    mix += Integer.reverse(state) ^ key;
                } else {
                    acc = mix + key ^ state * mix;
                }
            }
            int state = this.seed;
            int next = key + (key * state ^ acc - mix);
            acc += Integer.rotateRight(mix, state & 0x1f);
            // The character enters key again here, alongside the sums built from next and acc.
            key = (next + acc) * 993 + (ch + next);
        }
        // Parsed as (rotateLeft(acc, 2) + mix) xor key.
        return Integer.rotateLeft(acc, 2) + mix ^ key;
    }

    /**
     * Applies a mix to each of up to 32 bytes.
     *
     * @param data  input bytes
     * @param value second seed
     * @return mixed bytes
     */
    public byte[] mixBytesAlt(byte[] data, int value) {
        // Produces one byte per input byte, for the first 32. mix and acc carry over from the
        // previous byte, key starts as value xor seed, and state is reset to seed each time.
        int key = value ^ this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 506685590;
        int mix = bitCount ^ 0x1e336896;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            // The byte is sign-extended before being added, so 0xFF adds -1.
            int mixed = (mix + data[index]) * 305 ^ acc;
            int swapped = Integer.reverseBytes(mixed) ^ mixed;
            int state = this.seed;
            mix = swapped ^ key + state;
            int diff = mixed - (mixed ^ key);
            // mix * mix may wrap negative, and the comparison with key is signed.
            if (mix * mix >= key) {
                Integer.reverseBytes(state);
                acc = mix - mix;
            } else {
                acc = diff - (mix ^ diff);
            }
            // Keeps the low eight bits of rotateLeft(acc, 20) xor key xor mix.
            result[index] = (byte) (Integer.rotateLeft(acc, 20) ^ key ^ mix);
        }
        return result;
    }

    /**
     * Searches for a value in mixed ints and returns the last index found.
     *
     * @param values input ints
     * @param target target value
     * @return index or -1
     */
    public int indexOfMatch(int[] values, int target) {
        // Returns the index of the last of the first 32 positions whose derived value equals
        // target, or -1 when none does or the array is null or empty.
        int key = seed ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 506685867;
        int mix = reverseBytes ^ 0x1e3369ab;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // Scanning goes on after a match, so matches at indices 2 and 5 give 5.
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = key & 0x1f;
            int mixed = mix ^ (key >> shift ^ (acc + key) * 427);
            key ^= acc << shift ^ (seed + acc) * 575;
            int round = 2;
            do {
                // Two rounds in which key is rebuilt from itself and mixed, and acc is rotated by
                // mixed's low five bits.
                key = ((key | mixed) ^ key & 0xb7) - (key ^ key);
                acc = Integer.rotateLeft(acc, mixed & 0x1f);
            } while (--round > 0);
            mix = mixed ^ ((mixed | mixed) ^ mixed & 0x152) ^ value;
            // Parsed as (rotateLeft(acc, 22) - mix) xor key, compared with the original target.
            if ((Integer.rotateLeft(acc, 22) - mix ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits up to 64 chars of a string into chunks based on bit tests.
     *
     * @param text input string
     * @return array of string parts
     */
    public String[] splitStringToArrayAlt(String text) {
        // Splits the first 64 characters, read forwards, into chunks, cutting when bit 1 of the
        // mix is clear. The chunks joined together give back the prefix, and no chunk is empty.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 506686133;
        int key = reverseBytes ^ 0x1e336ab5;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int mixed;
            // Signed comparison of acc xor key against state, which chooses between two formulas
            // for mixed.
            if ((acc ^ key) >= state) {
                mixed = key - ((acc ^ acc) - Integer.rotateLeft(key, this.seed & 0x1f)) - ((state ^ acc) + (acc >> (state & 0x1f)));
            } else {
                mixed = key + ((Integer.highestOneBit(acc) ^ acc) + (state ^ acc));
            }
            key = mixed - (mixed + mixed) * 609;
            int next = acc ^ (Integer.reverse(ch) ^ key);
            // state folds in each character with a wrapping multiply by 237.
            state = (state + ch) * 237;
            acc = next ^ (next + key) * 385;
            builder = builder.append(ch);
            // Cuts when bit 1 is zero: a mix of 5 (binary 101) cuts, 6 (binary 110) does not.
            if (((Integer.rotateLeft(acc, 9) - key ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to 32 longs into a single value (variant).
     *
     * @param values long array
     * @return folded long
     */
    public long foldLongsAlt(long[] values) {
        // Folds up to 32 longs into one packed long. Each long is reduced to 32 bits, which only
        // affects the result through shift distances and the rarely taken branch below.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 506685946;
        int key = bitCount ^ 0x1e3369fa;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // xor of high and low halves, as in foldLongs.
            int folded = (int) (value ^ value >>> 32);
            int mixed = acc - (Integer.lowestOneBit(this.seed) ^ key);
            Integer.reverse(mixed);
            for (int round = 0; round < 2; round++) {
                state -= Integer.rotateRight(key, mixed & 0x1f) ^ ((state | state) ^ state & 0xc4);
            }
            key = (key << (state & 0x1f)) + ((state | state) ^ state & 0x144);
            int next;
            // Compares the wrapped product state * mixed with key.
            if (state * mixed != key) {
                state = key * key - (mixed >>> (folded & 0x1f));
                int base = this.seed;
                next = key - base ^ state + base;
            } else {
                next = mixed - ((folded + state) * 353 ^ (Integer.reverseBytes(key) ^ mixed));
            }
            acc = next + ((Integer.reverseBytes(this.seed) ^ state) + (key >> (key & 0x1f)));
        }
        // High word (rotateLeft(acc, 20) + key) xor state, low word acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 20) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints into a long hash using gcd mixing.
     *
     * @param first  first int
     * @param second second int
     * @return combined long
     */
    public long gcdMix(int first, int second) {
        // Builds two positive longs from first, second and the mixed words, takes their greatest
        // common divisor by Euclid's method and xors in a final mixed int.
        int key = first ^ second ^ this.seed;
        int reversed = Integer.reverse(key) ^ 0x1e336aae;
        int mixed = reversed ^ (reversed ^ first);
        int acc = 506686126 - (this.seed ^ mixed ^ Integer.rotateRight(mixed, 14));
        int spread = mixed - acc + (key + acc) * 627;
        if (acc * spread > acc) {
            key = Integer.rotateLeft(key, spread & 0x1f) + acc * acc;
        } else {
            int state = this.seed;
            spread += state ^ acc ^ acc * state;
        }
        int sum = acc + spread;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 0 to 255 plus 1 keeps both operands at least 1, so the loop always has nonzero
        // inputs.
        long left = Math.abs((long) first) + (key & 0xff) + 1L;
        long right = Math.abs((long) second) + (sum & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression key xor (rotateLeft(sum, 20) + spread) is sign-extended to
                // long before the xor, so a negative value sets all 32 high bits.
                return previous ^ (key ^ Integer.rotateLeft(sum, 20) + spread);
            }
            right = previous % left;
        }
    }

    /**
     * Mixes a pair of ints.
     *
     * @param first  first int
     * @param second second int
     * @return mixed int
     */
    public int mixPair(int first, int second) {
        // Combines first and second with seed into key and xors key with a value built from seed
        // and constants alone.
        int key = second ^ first ^ this.seed;
        Integer.bitCount(key);
        Integer.rotateLeft(506686442, first & 0x1f);
        int high = Integer.highestOneBit(506686442) ^ 0x1e336bea;
        int acc = high + 506686442 * high;
        Integer.reverseBytes(key);
        // Each round rebuilds acc from a constant and seed, so the loop leaves the same acc for
        // every input pair.
        for (int round = 0; round < 2; round++) {
            int state = this.seed;
            acc = 506686442 >> (state & 0x1f) ^ (0x1e336bea ^ state);
        }
        // Parsed as key xor (rotateLeft(constant, 20) - acc).
        return key ^ Integer.rotateLeft(506686442, 20) - acc;
    }

    /**
     * Digests up to a 16 by 16 int matrix into a single long value.
     *
     * @param rows matrix of ints
     * @return digested long
     */
    public long digestMatrix(int[][] rows) {
        // Digests up to 16 rows of up to 16 ints into one packed long, row by row and left to
        // right. Null rows are skipped, and jagged rows are handled by capping each row
        // separately.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 506686007;
        int key = reverseBytes ^ 0x1e336a37;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                // A 20-cell row uses cells 0 to 15; a 3-cell row uses all three.
                int columnCount = Math.min(cells.length, 16);
                for (int column = 0; column < columnCount; column++) {
                    int value = rows[row][column];
                    // Two passes that shift key by state's low five bits; key changes only when
                    // key shifted left equals acc.
                    for (int pass = 0; pass < 2; pass++) {
                        int shift = state & 0x1f;
                        if (key << shift != acc) {
                            state = key >>> shift;
                        } else {
                            key = (acc + pass) * 667;
                        }
                    }
                    int base = this.seed;
                    // The cell value enters only here, xored with key and subtracted with state *
                    // seed.
                    acc = (acc + state ^ acc >>> (key & 0x1f)) - (state * base ^ (key ^ value));
                    int mixed = key + (key - key);
                    key = mixed - (base + mixed) * 763;
                }
            }
        }
        // High word (rotateLeft(acc, 18) - key) xor state, low word acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 18) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a pair of ints using xor chains.
     *
     * @param first  first int
     * @param second second int
     * @return mixed int
     */
    public int mixPairAlt(int first, int second) {
        // Combines first, second and seed through a three-round key loop and a final rotate and
        // xor step.
        int key = second ^ first ^ seed;
        int mix = Integer.reverse(key) ^ 0x1e3369d1;
        for (int round = 2; round >= 0; round--) {
            if (((mix | mix) ^ mix & 0x308) != 506685905) {
                // Each round overwrites key completely, so only the round with round 0 decides the
                // key used after the loop.
                key = 506685905 << (seed & 0x1f);
            } else {
                key = (0x1e3369d1 | mix) ^ 0x111 ^ 506685905 - round;
            }
        }
        int mixed = first ^ 0x1e3369d1 ^ key;
        int masked = (seed | mixed) ^ mixed & 0x71;
        // Parsed as mixed xor rotateRight(mixed, 17) xor (constant rotated left by 4 + masked).
        return mixed ^ Integer.rotateRight(mixed, 17) ^ Integer.rotateLeft(506685905, 4) + masked;
    }

    /**
     * Hashes up to 64 chars of a string into 14 numeric bins.
     *
     * @param text input string
     * @return bin counts
     */
    public int[] hashStringToBins14(String text) {
        // Counts the first 64 characters, read forwards, into 14 bins with weights 1 to 4.
        int reverse = Integer.reverse(this.seed);
        int acc = 506686210;
        int key = reverse ^ 0x1e336b02;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] bins = new int[14];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int mixed = (key + ch) * 627;
            key = key & 0x377 ^ (key | mixed) ^ mixed * acc;
            acc += ch * mixed ^ (this.seed ^ mixed);
            // Three rounds of acc += acc * acc with wrapping, while mixed loses key three times.
            for (int round = 0; round < 3; round++) {
                acc += acc * acc;
                mixed -= key;
            }
            int rotated;
            // Signed test of highest-bit(seed) xor key against 3; the first branch rebuilds key
            // from seed, acc and mixed.
            if ((Integer.highestOneBit(this.seed) ^ key) > 3) {
                int state = this.seed;
                key = (state | acc) ^ acc & 0x13e ^ ((mixed | state) ^ mixed & 0x3c2);
                rotated = Integer.rotateRight(acc, mixed & 0x1f);
            } else {
                rotated = Integer.bitCount(this.seed) ^ acc;
            }
            int diff = mixed - rotated;
            // Index 0 to 13 from the masked mix; weight (key & 3) + 1.
            bins[((Integer.rotateLeft(acc, 21) + key ^ diff) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes an int after passing it through a helper hasher.
     *
     * @param value input int
     * @return mixed int
     */
    public int mixWithHelper(int value) {
        // Passes value through a new MixHasher3 on every call and mixes the int it returns with
        // seed in a few loops.
        int hashed = new MixHasher3().hashInt(value);
        int key = seed ^ hashed;
        int mix = Integer.reverseBytes(key) ^ 0x1e336b5f;
        // key >> 31 is 0 for a non-negative key and -1 for a negative one.
        int acc = 506686303 - ((mix >>> (seed & 0x1f)) - (key >> 31));
        int state = acc ^ (mix + acc) * 547;
        for (int round = 0; round < 3; round++) {
            int mixed = key ^ state;
            state -= mixed + mixed;
        }
        int mixed = Integer.reverse(hashed) ^ mix ^ state - mix;
        int remaining = 3;
        do {
            // mixed - mixed is 0, so this asks whether mixed is zero or positive; if so state
            // gains hashed three times, otherwise it is xored with mix - 3, mix - 2 and mix - 1.
            if (mixed - mixed <= mixed) {
                state += hashed;
            } else {
                state ^= mix - remaining;
            }
        } while (--remaining > 0);
        // Parsed as (rotateLeft(state, 1) - mix) xor mixed.
        return Integer.rotateLeft(state, 1) - mix ^ mixed;
    }

    /**
     * Another small int mixing path.
     *
     * @param value input int
     * @return mixed int
     */
    public int mixIntFour(int value) {
        // Mixes one int through a short fixed sequence; value enters through key, mix and the
        // shift in the first branch below.
        int key = seed ^ value;
        int mix = Integer.reverse(key) ^ 0x1e336b4c;
        int mixed = mix ^ 506686284 - value - (seed + mix);
        int acc = mixed + (506686284 >>> (mixed & 0x1f));
        for (int round = 0; round < 3; round++) {
            key = Integer.reverseBytes(round) ^ 0x1e336b4c;
        }
        int rotated;
        if (key * key == 3) {
            Integer.rotateRight(key, seed & 0x1f);
            rotated = Integer.rotateLeft(acc, value & 0x1f);
        } else {
            // Parsed as ((acc >>> (key & 31)) - ((constant | key) xor 0x248)) xor constant.
            rotated = (acc >>> (key & 0x1f)) - ((0x1e336b4c | key) ^ 0x248) ^ 0x1e336b4c;
        }
        int result = acc + (key + rotated ^ (Integer.reverseBytes(seed) ^ key));
        // Parsed as rotateLeft(rotated, 24) xor key xor result.
        return Integer.rotateLeft(rotated, 24) ^ key ^ result;
    }

    /**
     * Hashes up to 64 chars of a string into 3 numeric bins.
     *
     * @param text input string
     * @return bin counts
     */
    public int[] hashStringToBins3(String text) {
        // Counts the first 64 characters, read forwards, into 3 bins with weights 1 to 4.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 506686159;
        int key = bitCount ^ 0x1e336acf;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] bins = new int[3];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            // For the first character state still equals seed, so the selector is 0 and acc takes
            // the update in the outer else branch.
            int select = state - this.seed & 3;
            if (select != 0) {
                if (select != 1) {
                    if (select != 2) {
                        if (select != 3) {
                            state += (state + ch) * 713 + key * state;
                        } else {
                            acc ^= (Integer.reverse(ch) ^ key) + ((key | key) ^ key & 0x25b);
                        }
                    } else {
                        acc = (Integer.highestOneBit(ch) ^ key) + Integer.rotateLeft(acc, acc & 0x1f);
                    }
                } else {
                    acc -= (key >> (acc & 0x1f)) - (acc + ch);
                }
            } else {
                acc += acc + ch + Integer.rotateRight(acc, acc & 0x1f);
            }
            int shift = acc & 0x1f;
            int mixed = state ^ state << shift;
            int spread = key + key * acc;
            int round = 3;
            do {
                // Compares the wrapped square of mixed with the round number (3, 2, 1); mixed
                // equal to 1 in round 1 takes the first branch.
                if (mixed * mixed == round) {
                    mixed = (spread ^ ch) + acc * acc;
                } else {
                    mixed ^= (mixed + round) * 501;
                }
            } while (--round > 0);
            key = spread << (spread & 0x1f);
            state = mixed ^ (key + acc ^ Integer.rotateRight(mixed, shift));
            // Index 0 to 2 after clearing the sign bit: a masked mix of 10 goes to bin 1.
            bins[((Integer.rotateLeft(acc, 8) - key ^ state) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits up to 64 chars of a string into chunks (variant).
     *
     * @param text input string
     * @return list of string chunks
     */
    public List<String> splitIntoChunksAlt(String text) {
        // Splits the first 64 characters, read forwards, into chunks that join back into the
        // prefix. A chunk ends when the low three bits of the mix are all zero.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 506685779;
        int key = reverseBytes ^ 0x1e336953;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            // Signed comparison after a wrapping subtraction of the character's code from state.
            if (state - ch >= acc) {
                acc = state ^ state ^ acc;
                key = Integer.rotateLeft(state, acc & 0x1f);
            } else {
                state = (key << (ch & 0x1f)) - (Integer.reverseBytes(ch) ^ key);
            }
            int mixed = key - (Integer.rotateRight(state, acc & 0x1f) + (this.seed + state) * 691);
            state -= mixed * state ^ (mixed ^ mixed);
            // key is rebuilt from the character's lowest set bit and acc, so it drops its earlier
            // value.
            key = Integer.lowestOneBit(ch) ^ acc;
            builder = builder.append(ch);
            // Cuts on a mix whose low three bits are zero: 8 cuts, 12 (binary 1100) does not.
            if (((Integer.rotateLeft(acc, 1) - key ^ state) & 7) == 0) {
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
     * Mixes up to 32 bytes with a value (third variant).
     *
     * @param data  input bytes
     * @param value mixing value
     * @return mixed bytes
     */
    public byte[] mixBytesThird(byte[] data, int value) {
        // Produces one byte per input byte, for the first 32. key starts as value xor seed, and
        // acc, key and mix carry across bytes.
        int key = value ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 506685802;
        int mix = reverse ^ 0x1e33696a;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            // The byte is sign-extended and then byte-reversed, so 0x12 becomes 0x12000000 and
            // 0xFF becomes 0xFFFFFFFF.
            int mixed = acc ^ Integer.reverseBytes(data[index]);
            mix ^= ((mix | mix) ^ mix & 0x1d7) - (mix ^ mix);
            acc = (seed + mixed) * 653 - Integer.rotateRight(mixed, mix & 0x1f);
            int shift = key & 0x1f;
            int round = 3;
            // Parsed as (key >>> shift) & 3, picking one update of acc or key.
            int select = key >>> shift & 3;
            if (select != 0) {
                int delta;
                if (select != 1) {
                    if (select == 2) {
                        int rotated = Integer.rotateRight(key, seed & 0x1f);
                        acc = seed + key + rotated;
                    } else if (select == 3) {
                        acc += mix << shift;
                    } else {
                        delta = (acc + acc) * 557 - ((key | key) ^ key & 0x71);
                        key -= delta;
                    }
                } else {
                    delta = mix ^ key ^ (mix + acc) * 815;
                    key -= delta;
                }
            } else {
                key += mix - seed;
            }
            // Runs three times, counting down the round set above, and changes mix or acc
            // according to a signed comparison of the rotated mix.
            do {
                if (Integer.rotateRight(mix, key & 0x1f) < acc) {
                    mix ^= (mix + acc) * 371;
                } else {
                    acc -= key << (mix & 0x1f);
                }
            } while (--round > 0);
            // Keeps the low eight bits of rotateLeft(acc, 7) xor key xor mix.
            result[index] = (byte) (Integer.rotateLeft(acc, 7) ^ key ^ mix);
        }
        return result;
    }

    /**
     * Hashes up to 64 chars of a string, read backwards, with a seed (variant).
     *
     * @param text  input string
     * @param value additional seed
     * @return hash result int
     */
    public int hashStringWithSeedAlt(String text, int value) {
        // Hashes the first 64 characters, read last first, with value into one int. key, acc and
        // mix are updated for each character.
        int key = value ^ this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 506686025;
        int mix = reverseBytes ^ 0x1e336a49;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int state = this.seed;
            int product = mix * state ^ (mix ^ mix);
            // key is shifted right by its own low five bits, with sign extension, before the
            // doubled acc is mixed in.
            key = key >> (key & 0x1f) ^ (acc + acc) * 719;
            int sum = key + ch;
            int mixed = product ^ sum - (product - product);
            // Two bits of key * acc select how mixed is rebuilt.
            int select = key * acc & 3;
            if (select != 0) {
                if (select != 1) {
                    if (select != 2) {
                        mixed = Integer.reverse(key) ^ acc ^ sum * 381;
                    } else {
                        mixed += Integer.rotateRight(key, acc & 0x1f) - (mixed >>> (this.seed & 0x1f));
                    }
                } else {
                    int diff = key - key;
                    key -= diff + diff;
                }
            } else {
                mixed = state * key - Integer.rotateRight(mixed, ch & 0x1f);
            }
            acc = key ^ mixed;
            mix = mixed + (ch * acc ^ (acc + mixed) * 19);
        }
        // Parsed as (rotateLeft(acc, 29) + mix) xor key.
        return Integer.rotateLeft(acc, 29) + mix ^ key;
    }

    /**
     * Digests up to a 16 by 16 int matrix, each row read backwards, into a long.
     *
     * @param rows matrix of ints
     * @return digested long
     */
    public long digestMatrixAlt(int[][] rows) {
        // Digests up to 16 rows of up to 16 ints into one packed long, reading each row from right
        // to left and skipping null rows.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 506686039;
        int key = reverseBytes ^ 0x1e336a57;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int columnCount = Math.min(cells.length, 16);
                for (int column = 0; column < columnCount; column++) {
                    // Within the capped row the cells are read in reverse: a 20-cell row is read
                    // at indices 15 down to 0.
                    key -= rows[row][columnCount - 1 - column] ^ acc;
                    int round = 4;
                    // Four rounds, with round 4 down to 1 scaling how much key adds to state.
                    do {
                        key -= Integer.rotateRight(key, state & 0x1f) - Integer.rotateLeft(state, acc & 0x1f);
                        state += key * round;
                    } while (--round > 0);
                    int mixed = state - (state + state ^ (this.seed + acc) * 283);
                    acc ^= (acc | key) ^ acc & 0x233 ^ Integer.rotateLeft(mixed, key & 0x1f);
                    state = mixed - (this.seed * acc ^ (Integer.reverse(key) ^ mixed));
                    // Two bits of (key + state) * 491 pick the update; selectors 2 and 3 share the
                    // first branch.
                    int select = (key + state) * 491 & 3;
                    if (select != 0) {
                        if (select != 1) {
                            state = this.seed ^ acc;
                        } else {
                            state -= (acc + state) * 487 - (key << (this.seed & 0x1f));
                        }
                    } else {
                        acc += state >>> (this.seed & 0x1f);
                    }
                }
            }
        }
        // High word (rotateLeft(acc, 10) + key) xor state, low word acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 10) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a single int (fifth variant).
     *
     * @param value input int
     * @return mixed int
     */
    public int mixIntFive(int value) {
        // Mixes one int through a fixed sequence and a two-round loop; value enters through key,
        // the shift in product, and acc inside the loop.
        int key = seed ^ value;
        int mix = Integer.bitCount(key) ^ 0x1e336b66;
        int product = key * 506686310 ^ key >>> (value & 0x1f);
        int acc = product - (product + mix) * 551;
        int offset = mix - 2022595204;
        int mixed = 506686310 - (acc ^ offset ^ (acc + acc) * 793);
        int state = mixed ^ ((acc ^ acc) < 25 ? acc ^ mixed ^ ((seed | mixed) ^ mixed & 0x298) : Integer.reverse(0) ^ offset);
        int round = 2;
        do {
            // Signed comparison of state xor its byte-reversed form against offset.
            if ((Integer.reverseBytes(state) ^ state) >= offset) {
                acc ^= ((state | value) ^ state & 0x1a2) + (acc - seed);
            } else {
                state += offset + state;
            }
        } while (--round > 0);
        // Parsed as (rotateLeft(state, 13) + offset) xor acc.
        return Integer.rotateLeft(state, 13) + offset ^ acc;
    }

    /**
     * Accumulates up to 32 ints into a subtracting chain of longs.
     *
     * @param values input ints
     * @return long array
     */
    public long[] accumulateLongs(int[] values) {
        // Turns the first 32 ints into a running chain of packed longs by subtraction, storing the
        // chain after each step.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 506686559;
        int key = bitCount ^ 0x1e336c5f;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long chain = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int mixed = state ^ Integer.rotateLeft(acc, this.seed & 0x1f) ^ value;
            acc = acc - acc - (acc >>> (key & 0x1f));
            int base = this.seed;
            // Signed comparison; the first branch rebuilds key from mixed and seed, the second
            // folds seed into mixed.
            if (acc >>> (base & 0x1f) <= key) {
                int spread = key ^ (base ^ mixed);
                key = spread + (Integer.lowestOneBit(acc) ^ mixed ^ (mixed + spread) * 551);
            } else {
                mixed += base ^ mixed;
            }
            // value is xored into state here as well as into mixed above.
            state = mixed ^ Integer.rotateRight(mixed, mixed & 0x1f) ^ value;
            // Because the chain starts at 0 and subtracts, result[0] is the negated first word and
            // result[i - 1] - result[i] gives back step i's packed word, with 64-bit wrapping.
            chain -= (long) (Integer.rotateLeft(acc, 20) + key ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = chain;
        }
        return result;
    }

    /**
     * Mixes up to 32 ints and sorts the result.
     *
     * @param values     input ints
     * @param descending sort order
     * @return mixed and sorted ints
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        // Mixes the first 32 ints, one output each, then sorts the outputs in place. The sort uses
        // signed int order and runs ascending, or descending when the flag is set.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 506686122;
        int key = reverseBytes ^ 0x1e336aaa;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            if ((Integer.reverseBytes(state) ^ acc) <= key) {
                state -= (state | state) ^ state & 0x37c;
                acc += Integer.rotateLeft(key, state & 0x1f);
            } else {
                int base = this.seed;
                state ^= Integer.rotateLeft(acc, base & 0x1f) ^ key + base;
            }
            int mixed = acc - (Integer.reverse(this.seed) ^ state ^ value);
            key += key >> (mixed & 0x1f);
            acc = mixed + ((state | key) ^ state & 0x230) ^ Integer.highestOneBit(state) ^ (Integer.bitCount(state) ^ key);
            // Parsed as (rotateLeft(acc, 5) - key) xor state.
            result[index] = Integer.rotateLeft(acc, 5) - key ^ state;
        }
        // selection sort, ascending or descending
        for (int position = 0; position < count; position++) {
            int best = position;
            for (int other = position + 1; other < count; other++) {
                // Strict comparisons keep the earliest of equal values as best. Example ascending
                // on [3, 1, 2]: position 0 picks 1 and gives [1, 3, 2], then position 1 picks 2
                // and gives [1, 2, 3].
                if (descending ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            // The swap also runs when best equals position, which leaves the array unchanged.
            int swap = result[position];
            result[position] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Scrambles up to 64 chars of a string, read backwards, into printable chars.
     *
     * @param text input string
     * @return scrambled string
     */
    public String scrambleTextAlt(String text) {
        // Maps the first 64 characters, read last first, to printable characters in codes 32 to
        // 95.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 506685786;
        int key = reverseBytes ^ 0x1e33695a;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int mixed;
            // Arithmetic shift by state's low five bits, then a signed test against 23.
            if (key >> (state & 0x1f) > 23) {
                mixed = key ^ ch;
            } else {
                mixed = acc ^ (state ^ key) + (acc ^ 1);
            }
            int base = this.seed;
            int spread = state ^ (key + base) * 193 + (mixed & 0xb2 ^ (mixed | key));
            acc = (key | spread) ^ key & 0x295;
            int masked = spread ^ spread ^ ((acc | acc) ^ acc & 0x1c0);
            // Parsed as (key + acc) xor (key - acc).
            key = key + acc ^ key - acc;
            state = masked - ((ch + acc) * 5 + (base + masked) * 141);
            // Parsed as (rotateLeft(acc, 8) + key) xor state, masked to six bits and offset by 32.
            builder.append((char) (((Integer.rotateLeft(acc, 8) + key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scrambles up to 64 chars of a string, read backwards, into printable chars (variant).
     *
     * @param text input string
     * @return scrambled string
     */
    public String scrambleTextThird(String text) {
        // Maps the first 64 characters, read last first, to printable characters. Each step picks
        // one of several acc or state updates and then rebuilds key.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 506685944;
        int key = reverse ^ 0x1e3369f8;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int mixed = key & 0x272 ^ (key | acc);
            // 833 leaves a remainder of 1 when divided by 4, so the selector equals (state + ch) &
            // 3; for example state 5 and 'a' (97) give 102 & 3 = 2.
            int select = (state + ch) * 833 & 3;
            if (select != 0) {
                if (select != 1) {
                    if (select != 2) {
                        if (select != 3) {
                            acc ^= state - acc - Integer.rotateRight(state, state & 0x1f);
                        } else {
                            acc -= (ch | state) ^ state & 0x202 ^ mixed - state;
                        }
                    } else {
                        acc += ((ch | state) ^ state & 0x42) + (this.seed ^ acc);
                    }
                } else {
                    acc ^= Integer.rotateLeft(mixed, ch & 0x1f) + (state - ch);
                }
            } else {
                state += Integer.rotateRight(state, this.seed & 0x1f) - Integer.rotateLeft(acc, acc & 0x1f);
            }
            int spread = (Integer.bitCount(mixed) ^ mixed) + Integer.rotateLeft(mixed, state & 0x1f);
            int next = this.seed + spread ^ spread;
            // key is rebuilt from spread and acc, so no earlier key reaches the next character
            // except through mixed and acc.
            key = next ^ acc >>> (next & 0x1f);
            // Parsed as rotateLeft(acc, 5) xor state xor key, giving codes 32 to 95.
            builder.append((char) (((Integer.rotateLeft(acc, 5) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Applies a third mixing variant to up to 32 ints.
     *
     * @param values input ints
     * @return mixed ints
     */
    public int[] mixIntsThird(int[] values) {
        // Returns one mixed int per input, for the first 32, in order. state and acc carry across
        // elements, while spread is rebuilt each time.
        int state = this.seed;
        int acc = 0x1e336ade ^ Integer.reverseBytes(state);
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
            int mixed = state ^ acc;
            // Parsed as acc -= (state + value) xor (reverseBytes(mixed) xor mixed).
            acc -= state + value ^ (Integer.reverseBytes(mixed) ^ mixed);
            int spread = mixed - (((mixed | acc) ^ mixed & 0xf9) + state * value);
            state += acc + spread ^ (Integer.reverse(spread) ^ spread);
            int doubled = state + state;
            int select = doubled * 75 & 3;
            if (select != 0) {
                if (select != 1) {
                    if (select != 2) {
                        acc ^= (value | acc) ^ acc & 0x3aa ^ (state ^ acc);
                    } else {
                        acc ^= doubled + value * spread;
                    }
                } else {
                    spread -= Integer.bitCount(spread) ^ state;
                }
            } else {
                spread = state + this.seed;
            }
            // Signed comparison of acc, rotated by spread's low five bits, against state.
            if (Integer.rotateLeft(acc, spread & 0x1f) > state) {
                int base = this.seed;
                state ^= base + state ^ spread * base;
            } else {
                acc ^= this.seed * spread;
            }
            // Parsed as (rotateLeft(spread, 23) - acc) xor state.
            result[index] = Integer.rotateLeft(spread, 23) - acc ^ state;
        }
        return result;
    }

    /**
     * Maps up to 32 ints into an adding chain of longs.
     *
     * @param values input ints
     * @return long array
     */
    public long[] mixIntsToLongsThird(int[] values) {
        // Turns the first 32 ints into a running chain of packed longs by addition, storing the
        // chain after each step.
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x1e336917;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long chain = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // value enters as the rotation distance of state.
            int mixed = state ^ (acc + state) * 947 - Integer.rotateRight(state, value & 0x1f);
            int base = this.seed;
            int spread = mixed ^ 506685719 + acc - (acc + base);
            int select = 506685719 + spread & 3;
            if (select != 0) {
                if (select != 1) {
                    acc -= select != 2 ? Integer.rotateRight(acc, acc & 0x1f) : acc + value ^ (base + 506685719) * 309;
                } else {
                    acc ^= 506685719 >>> (base & 0x1f) ^ Integer.rotateRight(spread, spread & 0x1f);
                }
            } else {
                spread ^= acc ^ value ^ acc >> (acc & 0x1f);
            }
            // Parsed as (spread xor (0 - ((constant | value) xor 0x106))) - (constant xor acc).
            state = (spread ^ 0 - ((0x1e336917 | value) ^ 0x106)) - (0x1e336917 ^ acc);
            acc += (value ^ acc) + (506685719 + acc);
            // The low word of each addend is the same constant and the high word is (rotated
            // constant + acc) xor state; since the chain adds, result[i] - result[i - 1] gives
            // back step i's addend.
            chain += (long) (Integer.rotateLeft(506685719, 10) + acc ^ state) << 32 ^ 506685719 & 0xffffffffL;
            result[index] = chain;
        }
        return result;
    }

    /**
     * Mixes a single int (sixth variant).
     *
     * @param value input int
     * @return mixed int
     */
    public int mixIntSix(int value) {
        // Mixes one int through a fixed setup and a three-round loop.
        int key = this.seed ^ value;
        int mix = Integer.reverseBytes(key) ^ 0x1e336b40 ^ 506686272 << (value & 0x1f);
        int spread = mix ^ Integer.reverseBytes(value) ^ (mix + key) * 841;
        int state = this.seed;
        int acc = key * spread ^ key * state;
        int shifted = spread << (spread & 0x1f);
        int result = spread + (value ^ acc ^ state * acc);
        int round = 3;
        do {
            // acc + shifted differs from acc exactly when shifted is nonzero, so a zero shifted
            // sends every round to the else branch.
            if (acc + shifted != acc) {
                result = shifted ^ acc;
            } else {
                acc += this.seed ^ result;
            }
        } while (--round > 0);
        // Parsed as (rotateLeft(result, 25) - shifted) xor acc.
        return Integer.rotateLeft(result, 25) - shifted ^ acc;
    }

    /**
     * Hashes the length of up to 64 chars of a string with a seed.
     *
     * @param text  input string
     * @param value additional seed
     * @return hash result int
     */
    public int hashStringWithSeedThird(String text, int value) {
        // Mixes value with seed once per character position; the loop never keeps a character's
        // code.
        int key = value ^ this.seed;
        int reverse = Integer.reverse(key);
        int acc = 506686342;
        int mix = reverse ^ 0x1e336b86;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            // The character is read and discarded, so for a given value "ab" and "xy" give the
            // same result; only the count, capped at 64, matters.
            text.charAt(index);
            int mixed = this.seed * acc;
            // The loop starts at round 0 and stops once round goes negative, so its body runs
            // exactly once.
            for (int round = 0; round >= 0; round--) {
                if (mix - acc != round) {
                    int state = this.seed;
                    mixed += mixed - state - (state + acc);
                } else {
                    mixed -= ((mix | round) ^ mix & 0x20b) - Integer.rotateRight(mixed, round & 0x1f);
                }
            }
            acc = mix * mix ^ ((acc | mix) ^ mix & 0x174);
            Integer.bitCount(acc);
            int spread = (Integer.lowestOneBit(this.seed) ^ acc) - (acc - this.seed);
            int pass = 2;
            do {
                // Compares the wrapped (acc + mix) * 109 against pass, which is 2 and then 1.
                if ((acc + mix) * 109 <= pass) {
                    spread += (Integer.highestOneBit(acc) ^ acc) - (this.seed ^ mix);
                } else {
                    acc ^= Integer.rotateLeft(mix, pass & 0x1f) - mix * spread;
                }
            } while (--pass > 0);
            // key is rebuilt here, so the key set before the loop reaches the final result only
            // through the loop's words.
            key = spread ^ Integer.rotateRight(acc, mix & 0x1f) - spread * mix;
        }
        return Integer.rotateLeft(acc, 15) - mix ^ key;
    }

    /**
     * Hashes up to 64 chars of a string, read backwards, with a seed (fourth variant).
     *
     * @param text  input string
     * @param value additional seed
     * @return hash result int
     */
    public int hashStringWithSeedFourth(String text, int value) {
        // Hashes the first 64 characters, read last first, with value into one int. Each character
        // enters through mixed and the shift distances, and acc and mix carry forward.
        int key = value ^ this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 506685574;
        int mix = bitCount ^ 0x1e336886;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int mixed = (Integer.reverse(this.seed) ^ key) + (key + ch);
            int state = this.seed;
            int diff = acc - state;
            // acc becomes the wrapped product of mixed and acc - seed, so its earlier value enters
            // only through diff.
            acc = mixed * diff;
            int spread = state ^ acc ^ ((diff | diff) ^ diff & 0x122) ^ diff;
            for (int round = 2; round >= 0; round--) {
                // mixed ^ mixed is zero, so this asks whether spread is negative.
                if ((mixed ^ mixed) > spread) {
                    mixed -= (this.seed + spread) * 337 + (spread >>> (ch & 0x1f));
                } else {
                    acc -= ((this.seed | spread) ^ spread & 0x239) - (acc - round);
                }
            }
            key = acc ^ acc;
            mix = (mixed + acc) * 151;
        }
        // Parsed as (rotateLeft(acc, 28) + mix) xor key.
        return Integer.rotateLeft(acc, 28) + mix ^ key;
    }
}
