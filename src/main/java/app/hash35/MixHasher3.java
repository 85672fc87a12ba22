/*
 * Computes deterministic digests from the public seed field: int, long and byte hashes,
 * transformed int, byte and double arrays, token splits, bucket maps, histograms, sorted hash
 * arrays and GCD-based signatures. Each public method works on its own: it builds local
 * accumulators from a fixed constant, the seed and sometimes a salt, target or caller seed, then
 * walks a capped slice of its input. In most loops acc, key and state carry over from one element
 * to the next, so each output depends on every earlier element. No routine assigns seed, so the
 * same seed and arguments give the same result, and calls may come in any order. Null array,
 * string and map arguments are treated as empty, and hashWithMixer is the only routine that calls
 * another class.
 */
package app.hash35;

import app.hash53.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Every routine reads at most a fixed number of input elements.
 */
public final class MixHasher3 {

    /**
     * Mutable and public, so assigning it between calls changes every later result; the routines
     * only read it, and several mix it in again on each pass.
     */
    public int seed = 640691;
    public final long offset;

    public MixHasher3() {
        offset = 62222272L;
    }

    /**
     * Returns the largest index i whose derived word equals target, or -1 when none match or
     * values is null or empty. The test compares target with a word derived from the running
     * state, not with values[i]. Because lastIdx is overwritten on each hit, a later match
     * replaces an earlier one.
     */
    public int findLastMatch(int[] values, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int acc = 62223093;
        int mix = reverse ^ 0x3b572f5;
        // Null is treated as an empty array, and only the first 32 elements are read.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int lastIdx = -1;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            key += key + mix;
            // In Java, + and * bind tighter than ^, so this is (acc + (mix << s)) ^ (key * mix).
            // The & 0x1f keeps the shift distance in 0..31.
            acc = acc + (mix << (key & 0x1f)) ^ key * mix;
            int round = 3;
            // The do-while runs its body exactly three times, with round 3, 2 and 1, and v's low
            // five bits set the shift inside each pass.
            do {
                key = key ^ (key >> (v & 0x1f) ^ acc + mix) ^ (acc + round) * 927 - ((seed | acc) ^ acc & 0x20);
            } while (--round > 0);
            // Parsed as (rotateLeft(acc, 19) - mix) ^ key, so the subtraction happens before the
            // xor.
            if ((Integer.rotateLeft(acc, 19) - mix ^ key) == target) lastIdx = i;
        }

        return lastIdx;
    }

    /**
     * Counts how many inputs fall under each derived key, which is the trimmed text (null becomes
     * "") followed by a hex suffix taken from the running mix state. Identical strings can land
     * under different keys when the suffix changes between them. LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 62223258;
        int key = reverseBytes ^ 0x3b5739a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String raw = values[i];
            int rawHash = raw == null ? 0 : raw.hashCode();
            int rotateRight = Integer.rotateRight(key, this.seed & 0x1f);
            int shift = state & 0x1f;
            // Parsed as acc -= rotateRight ^ (acc << shift), because << binds tighter than ^.
            acc -= rotateRight ^ acc << shift;
            int current = this.seed;
            int product = (key + current) * 533;
            int lower = product + (product - state ^ acc + state);
            // Shifting state and masking with 3 gives a value from 0 to 3, which chooses one of
            // the four numbered updates.
            int branch = state >> shift & 3;
            int count = 1;
            switch (branch) {
                case 0:
                    state += (acc + acc) * 719;
                    break;
                case 1:
                    lower += (Integer.lowestOneBit(state) ^ lower) - (state + state);
                    break;
                case 2: {
                    int accShift = acc & 0x1f;
                    acc ^= (state >> accShift) + (acc >>> accShift);
                    break;
                }
                case 3:
                    lower ^= ((current | state) ^ state & 0xd) - Integer.rotateLeft(lower, lower & 0x1f);
                    break;
                default:
                    acc += Integer.rotateRight(state, lower & 0x1f);
                    break;
            }
            // The string's hashCode enters the state only here, as a rotation distance, so later
            // keys depend on the text as well as on its position.
            key = lower >>> (state & 0x1f) ^ Integer.rotateLeft(acc, rawHash & 0x1f);
            String entry = values[i];
            // Masking with 0x1f keeps the suffix value in 0..31, so toHexString gives "0" through
            // "1f". For example, " ab " with suffix value 17 is counted under "ab11".
            String mapKey = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) - key ^ state) & 0x1f);
            Integer prev = counts.get(mapKey);
            if (prev != null) {
                // A repeated map key adds one to the stored count, and a new key starts at one.
                count = 1 + prev.intValue();
            }
            counts.put(mapKey, count);
        }

        return counts;
    }

    /**
     * Passes value through a new HashMixer6's mixBits, xors the result with seed, runs two mixing
     * rounds and folds the outcome into one int.
     */
    public int hashWithMixer(int value) {
        int mixed = new HashMixer6().mixBits(value);
        int key = this.seed ^ mixed;
        int reverse = Integer.reverse(key);
        int acc = 62222764;
        int mix = reverse ^ 0x3b571ac;
        // key ^ key is 0 and subtracting it changes nothing, so folded works out to key ^
        // highestOneBit(mixed) ^ mix.
        int folded = key ^ (Integer.highestOneBit(mixed) ^ mix) - (key ^ key);
        int round = 2;
        int state;
        do {
            acc -= folded + folded ^ acc >>> (mixed & 0x1f);
            int step = (folded + mix) * 731;
            state = this.seed;
            mix += step + (acc - state);
        } while (--round > 0);
        // Here mix | mix is mix, and & binds tighter than ^, so the subtrahend is (mix >>> s) +
        // (mix ^ (mix & 0x34d)).
        int reduced = mix - ((mix >>> (state & 0x1f)) + ((mix | mix) ^ mix & 0x34d));
        int diff = folded - mixed;
        return Integer.rotateLeft(((reduced | state) ^ reduced & 0xe4) + (diff + diff), 29) + reduced ^ folded;
    }

    /**
     * Returns one int for each of the first 32 inputs. acc, key and state carry from element to
     * element, so out[i] depends on values[0..i] and not on values[i] alone.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 62222369;
        int key = bitCount ^ 0x3b57021;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Three passes that move acc and state before the element is mixed in. They do not
            // read v, so this step depends only on the state left by earlier elements.
            for (int j = 0; j < 3; j++) {
                acc += state - key;
                state ^= state - this.seed;
            }
            int mixed = key + (Integer.reverseBytes(v) ^ state);
            key = (mixed ^ (Integer.rotateLeft(state, v & 0x1f) ^ (mixed + mixed) * 495)) + (state + state);
            // Two passes: state takes v only when the rotated acc exactly equals state, and
            // otherwise acc is multiplied up.
            for (int remaining = 2; remaining > 0; remaining--) {
                if (Integer.rotateLeft(acc, this.seed & 0x1f) == state) {
                    state -= acc ^ v;
                } else {
                    acc += (acc + acc) * 451;
                }
            }
            out[i] = Integer.rotateLeft(acc, 30) + key ^ state;
        }

        return out;
    }

    /**
     * Groups a transform of each input, v ^ key, into 15 slots. key is the value updated for that
     * element, so equal inputs can be stored as different numbers. TreeMap returns the slots in
     * ascending order, and slots that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 62222374;
        int key = reverse ^ 0x3b57026;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int mixed = acc ^ ((acc + v) * 675 ^ key + state);
            // Results 0 and 1 have their own updates, and 2 and 3 both take the default.
            switch ((Integer.bitCount(mixed) ^ key) & 3) {
                case 0:
                    state -= Integer.rotateRight(state, this.seed & 0x1f);
                    break;
                case 1:
                    mixed *= v;
                    break;
                default:
                    state += state - key - (Integer.highestOneBit(mixed) ^ state);
            }
            acc = (mixed << (key & 0x1f)) + (mixed + state);
            int scaled = state + state * v;
            int folded = scaled - key - (scaled ^ Integer.reverseBytes(key));
            // state is rebuilt from seed, key and folded, so the state from before this element
            // reaches it only through folded.
            state = (Integer.highestOneBit(this.seed) ^ key) + (this.seed ^ key) + folded;
            // Clearing the sign bit before % keeps the slot in 0..14. For example, a mixed word of
            // -1 becomes 2147483647, and 2147483647 % 15 = 7.
            int slot = ((Integer.rotateLeft(acc, 13) + key ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            bucket.add(v ^ key);
        }

        return buckets;
    }

    /**
     * Reads the first 64 characters at most, from the last of them back to the first, and cuts a
     * token whenever bits 0 and 2 of the derived word are both zero. Joined together, the tokens
     * give that prefix reversed. A non-empty tail is added at the end, and an empty or null input
     * gives an empty list.
     */
    public List<String> splitReversed(String value) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 62222462;
        int key = reverse ^ 0x3b5707e;
        if (value == null) value = "";
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char k = value.charAt(limit - 1 - i);
            Integer.bitCount(state);
            for (int j = 0; j < 2; j++) {
                acc = acc + key + this.seed * key;
            }
            for (int j = 0; j < 3; j++) {
                int shifted = acc >>> (key & 0x1f) ^ acc * acc;
                acc += (shifted + j) * 485 - (shifted + this.seed) * 787;
            }
            int zero = key ^ key;
            state = zero - (zero * zero ^ zero - zero);
            // The character reaches the mix only here, by multiplying acc by its char code, and a
            // NUL character sets acc to 0.
            acc *= k;
            token.append(k);
            if (((Integer.rotateLeft(acc, 25) - key ^ state) & 5) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) out.add(token.toString());
        return out;
    }

    /**
     * Writes one output byte for each of the first 32 input bytes, mixed with salt and seed. The
     * state carries from byte to byte, so each byte of the result depends on all the bytes before
     * it.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 62222722;
        int mix = reverseBytes ^ 0x3b57182;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            // data[idx] is sign-extended to int before the xor, so bytes from -128 to -1 compare
            // as negative ints.
            if ((data[idx] ^ key) != acc) {
                acc ^= Integer.lowestOneBit(key) ^ mix ^ mix + acc;
                mix ^= mix * acc - key * acc;
            } else {
                key += key * acc ^ key - mix;
            }
            mix ^= Integer.reverse(seed) ^ acc ^ Integer.rotateLeft(key, mix & 0x1f);
            acc -= Integer.highestOneBit(seed) ^ mix;
            key += Integer.rotateRight(key, seed & 0x1f);
            // The cast keeps the low 8 bits of the mixed word.
            out[idx] = (byte) (Integer.rotateLeft(acc, 16) ^ key ^ mix);
        }

        return out;
    }

    /**
     * Reads up to 32 longs, from values[limit - 1] down to values[0], so for longer arrays only
     * the first 32 count. Each long is folded to 32 bits before mixing, and an empty or null input
     * returns a value built from seed alone.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 62222964;
        int key = reverseBytes ^ 0x3b57274;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            // Xoring the high half into the low half before the cast folds the long. For example,
            // 0x0000000100000002L becomes 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            acc = (Integer.highestOneBit(this.seed) ^ acc) + (this.seed + key) * 29 ^ acc;
            int round = 3;
            do {
                // The comparison uses wrapped int arithmetic, so it is true for a negative key
                // unless state - key overflows, and an overflow reverses the result.
                if (state - key > state) {
                    state -= (acc + state) * 221;
                } else {
                    state ^= state - this.seed - ((key | state) ^ key & 0x251);
                }
            } while (--round > 0);
            int mixed = key + ((acc | acc) ^ acc & 0x2df);
            key = mixed ^ ((state + folded) * 291 ^ ((state | mixed) ^ state & 0x219));
            if (((key | state) ^ key & 0x1ec) < folded) {
                Integer.rotateLeft(state, state & 0x1f);
            }
            state = key - acc - (this.seed + key) * 51 - (acc + acc);
        }

        // The high 32 bits hold rotateLeft(acc, 27) ^ state ^ key. Masking acc with 0xffffffffL
        // zero-extends it into the low 32 bits, so a negative acc does not fill the high half with
        // ones.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters at most, in forward order, closing a token whenever the low
     * three bits of the derived word are zero. Joined together, the tokens give that prefix
     * unchanged.
     */
    public List<String> splitWords(String value) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 62222795;
        int key = reverse ^ 0x3b571cb;
        if (value == null) value = "";
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char k = value.charAt(i);
            int current = this.seed;
            int mixed = acc + (key + current + (current + state) * 165);
            int step = key + (Integer.rotateRight(key, k & 0x1f) ^ (this.seed + mixed) * 241);
            key = step - (Integer.rotateLeft(state, state & 0x1f) + (step ^ step));
            state -= Integer.rotateRight(mixed, this.seed & 0x1f);
            int lower = mixed & 0x1f;
            int delta;
            // An unsigned shift by 1..31 gives a non-negative value. When lower is 0, mixed keeps
            // its sign, so a negative mixed fails this test.
            if (mixed >>> lower > k) {
                key = mixed ^ state;
                delta = state >> lower ^ (Integer.reverse(state) ^ state);
            } else {
                delta = (this.seed + key) * 357;
            }
            acc = mixed - delta;
            token.append(k);
            if (((Integer.rotateLeft(acc, 28) + key ^ state) & 7) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) out.add(token.toString());
        return out;
    }

    /**
     * Writes one output byte for each of the first 32 input bytes, using salt and seed. The key
     * and acc state carries across bytes.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 62223084;
        int mix = bitCount ^ 0x3b572ec;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            byte value = data[idx];
            int remaining = 1;
            // This loop runs once, with next equal to 0. It lowers key by acc >>> (seed & 31) and
            // sets mix to mix - (mix - 0), which is 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key -= acc >>> (seed & 0x1f);
                mix -= mix - next;
                remaining = next;
            }
            int round = 4;
            // Four rounds: each one either rebuilds mix from key, the byte and acc, or sets it to
            // key - mix, depending on how the rotated mix compares with acc.
            do {
                if (Integer.rotateRight(mix, mix & 0x1f) <= acc) {
                    mix = (key ^ value) + (acc + acc) * 949;
                } else {
                    mix = key - mix;
                }
            } while (--round > 0);
            Integer.lowestOneBit(value);
            int doubled = key + key;
            acc = doubled + (mix + doubled) + (seed * mix + (key ^ mix));
            out[idx] = (byte) (Integer.rotateLeft(acc, 9) + mix ^ key);
        }

        return out;
    }

    /**
     * Has the same contract as findLastMatch, giving the last index whose derived word equals
     * target or -1, but uses a different mixing sequence, so the two routines usually disagree for
     * the same input.
     */
    public int lastMatchIndex(int[] values, int target) {
        int key = seed ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 62222516;
        int mix = reverseBytes ^ 0x3b570b4;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int lastIdx = -1;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            acc ^= Integer.rotateRight(key, key & 0x1f);
            int folded = mix ^ acc;
            int diff = folded - (Integer.reverseBytes(acc) ^ mix);
            // * binds tighter than &, so m = ((mix + v) * 837) & 3, which is always 0..3.
            int m = (mix + v) * 837 & 3;
            switch (m) {
                case 0: {
                    // diff - (diff - mix) is mix, so this case sets diff to mix.
                    diff -= diff - mix;
                    break;
                }
                case 1: {
                    folded = (diff ^ mix) - (mix - v);
                    mix -= folded;
                    break;
                }
                case 2: {
                    // mix ^ mix is 0, so diff becomes v - diff.
                    diff = (mix ^ mix) - (diff - v);
                    break;
                }
                case 3: {
                    mix -= folded;
                    break;
                }
                default: {
                    diff = mix - v;
                }
            }
            int combined = (mix ^ diff) + (mix + mix) * 159;
            int shift = v & 0x1f;
            key = combined - (combined >>> shift);
            mix += Integer.rotateRight(mix, shift) ^ key * mix;
            int y = Integer.rotateLeft(acc, 12) + mix ^ key;
            if (y == target) lastIdx = i;
        }

        return lastIdx;
    }

    /**
     * Builds a list of min(64, max(0, count)) longs, so a negative count gives an empty list and
     * any count above 64 gives 64 values. count is also mixed into key, so lists for different
     * counts usually differ from the first element on.
     */
    public List<Long> generateLongs(int count) {
        int key = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 62222588;
        int mix = reverseBytes ^ 0x3b570fc;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int position = limit - 1 - i;
            int next;
            if (mix + mix != key) {
                next = acc ^ (key ^ key);
                key -= (this.seed | next) ^ next & 0x14a;
            } else {
                next = acc - ((key << (mix & 0x1f)) - (mix ^ key));
            }
            mix ^= (mix + key) * 941 ^ ((mix | position) ^ mix & 0x361);
            acc = next ^ ((position | key) ^ key & 0x1be);
            int round = 3;
            int state;
            do {
                state = this.seed;
                if (((acc | state) ^ acc & 0x172) < acc) {
                    key -= (mix | acc) ^ mix & 0x2b9;
                } else {
                    key ^= key + acc + mix * key;
                }
            } while (--round > 0);
            key -= mix - state ^ mix - key;
            // Packed like hashLongs: the high half comes from the rotated acc, key and mix, and
            // the low half is acc zero-extended.
            out.add((long) (Integer.rotateLeft(acc, 21) ^ key ^ mix) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 values by a weight from 1 to 128 and divides by |folded| +
     * 1, which is at least 1. The factor is positive and finite, so each result keeps its input's
     * sign, and zero, NaN and infinity stay as they were.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        int acc = 62222844;

        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the double's bit pattern are used. For 2.0, whose pattern is
            // 0x4000000000000000L, they are 0, so mixed is acc * 985.
            int mixed = ((int) Double.doubleToLongBits(values[i]) + acc) * 985;
            int folded = mixed - ((state + mixed) * 265 ^ ((state | mixed) ^ state & 0x30c));
            acc -= Integer.rotateRight(state, state & 0x1f);
            state ^= this.seed ^ acc;
            // folded is converted to double before Math.abs, so Integer.MIN_VALUE becomes
            // 2147483648.0 instead of staying negative. For example, input 3.0 with weight 9 + 1
            // and folded -4 gives 3.0 * 10 / 5 = 6.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 1) + folded ^ state) & 0x7f) + 1.0) / (Math.abs((double) folded) + 1.0);
        }

        return out;
    }

    /**
     * Puts v ^ key for each of the first 32 inputs into one of 11 slots. LinkedHashMap returns
     * slots in the order each first receives a value, not in numeric order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 62222482;
        int key = bitCount ^ 0x3b57092;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int current = this.seed;
            int mix = state ^ (acc * key ^ key - current);
            key = (mix ^ current) - (key ^ Integer.bitCount(mix));
            int round = 3;
            do {
                if ((key ^ round) == key) key += mix << (mix & 0x1f) ^ mix * mix;
            } while (--round > 0);
            int alt = mix * v;
            state = mix + (mix << (key & 0x1f));
            for (int k = 0; k < 3; k++) {
                // Compared in wrapped int arithmetic, so a large key can make the sum negative and
                // choose the first branch.
                if (state + key < 19) {
                    state += alt ^ key;
                } else {
                    key += key * state ^ (Integer.reverse(alt) ^ state);
                }
            }
            // alt ^ alt is 0, so acc simply becomes alt, which is mix * v.
            acc = (alt ^ alt) + alt;
            int slot = ((Integer.rotateLeft(acc, 21) - key ^ state) & 0x7fffffff) % 11;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            bucket.add(v ^ key);
        }

        return buckets;
    }

    /**
     * Returns the GCD of |first| + (shifted & 0xff) + 1 and |second| + (state & 0xff) + 1, xored
     * with mixing words. Both operands are at least 1, so the loop ends. Computing in long keeps
     * Math.abs of Integer.MIN_VALUE at 2147483648 instead of negative.
     */
    public long gcdHash(int first, int second) {
        int key = first ^ second ^ seed;
        int mix = Integer.reverse(key) ^ 0x3b571b7;
        int acc = mix + (Integer.rotateRight(mix, seed & 0x1f) + (mix + first) * 337);

        // + binds tighter than &, so this switches on (seed + acc) & 3, and a result of 0 leaves
        // acc unchanged.
        switch (seed + acc & 3) {
            case 1:
                // acc ^ (key ^ acc) is key, so this case sets acc to key.
                acc ^= key ^ acc;
                break;
            case 2:
                acc -= Integer.rotateLeft(62222775, first & 0x1f) + (key + seed) * 975;
                break;
            case 3:
                // An unsigned shift by 23 leaves acc in 0..511.
                acc >>>= 23;
                break;
        }

        int state = 62222775 + acc * first;
        int shifted = acc >>> (acc & 0x1f);
        int round = 4;
        do {
            if ((shifted ^ state) < acc) {
                acc -= state - first;
            } else {
                state += (state >>> (seed & 0x1f)) + (shifted - shifted);
            }
        } while (--round > 0);
        int folded = acc - ((shifted >> (seed & 0x1f)) - (state >> (first & 0x1f)));

        // For example, first = 4 with shifted & 0xff = 1 gives 6, and second = 6 with state & 0xff
        // = 2 gives 9. The loop then goes (6, 9), (9, 6), (6, 3), (3, 0) and returns 3.
        long l = Math.abs((long) first) + (shifted & 0xff) + 1L;
        long l2 = Math.abs((long) second) + (state & 0xff) + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (l2 != 0L) {
            long tmp = l2;
            l2 = l % l2;
            l = tmp;
        }
        // The int operand is sign-extended to long, so a negative mixing word also flips all 32
        // high bits of the GCD.
        return l ^ (shifted ^ Integer.rotateLeft(state, 16) ^ folded);
    }

    /**
     * Computes the same kind of GCD signature as gcdHash, with other adjustments: the first
     * operand gets folded & 0xff and the second gets spread & 0xff. The loop can end only through
     * the return inside it.
     */
    public long gcdDigest(int first, int second) {
        int key = first ^ second ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 62222463;
        int mix = reverse ^ 0x3b5707f;

        for (int remaining = 3; remaining > 0; remaining--) {
            // Three rounds: key changes only when key ^ acc is exactly 23, and otherwise acc is
            // recomputed from mix and key.
            if ((key ^ acc) == 23) {
                key -= (seed ^ mix) + (acc ^ acc);
            } else {
                acc = (Integer.highestOneBit(mix) ^ key) - Integer.rotateLeft(key, mix & 0x1f);
            }
        }

        Integer.highestOneBit(seed);
        Integer.rotateLeft(mix, seed & 0x1f);
        int folded = key - (Integer.rotateRight(mix, first & 0x1f) + (Integer.bitCount(key) ^ key));
        int spread = seed + mix - (mix >> (mix & 0x1f));
        long l1 = Math.abs((long) first) + (folded & 0xff) + 1L;
        long l2 = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Parsed as l1 ^ (folded ^ (rotateLeft(spread, 28) + mix)), because + binds tighter
            // than ^.
            if (l2 == 0) return (l1 ^ (folded ^ Integer.rotateLeft(spread, 28) + mix));
            long tmp = l1 % l2;
            l1 = l2;
            l2 = tmp;
        }
    }

    /**
     * Computes one chained hash for each of the first 32 inputs and then sorts the hashes, so the
     * result no longer shows which input produced which value. The insertion sort uses strict
     * comparisons, so equal hashes keep their order.
     */
    public int[] insertionSortedHashes(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 62222276;
        int key = reverseBytes ^ 0x3b56fc4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int mixed = state ^ key >>> (key & 0x1f);
            int folded = mixed ^ (Integer.bitCount(acc) ^ key) - (this.seed + mixed) * 281;
            int delta;
            if (((folded | key) ^ folded & 0x198) != 23) {
                folded -= key + folded - (Integer.reverse(folded) ^ key);
                delta = folded * key ^ acc + folded;
            } else {
                delta = Integer.rotateLeft(key, acc & 0x1f) - (key + folded) * 693;
            }
            state = folded - delta;
            key -= key * key + (acc >>> (this.seed & 0x1f));
            acc ^= (acc | key) ^ acc & 0x8e;
            int remaining = 3;
            // Runs three times with next equal to 2, 1 and 0. next is both the threshold for key +
            // state and the factor when key is rebuilt.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int sum = key + state;
                if (sum >= next) {
                    state += this.seed * state - sum;
                } else {
                    key = acc * next;
                }
                remaining = next;
            }
            out[idx] = Integer.rotateLeft(acc, 23) ^ state ^ key;
        }

        // insertion sort, largest first when descending
        for (int idx = 1; idx < limit; idx++) {
            int current = out[idx];
            int pos;
            // Moves each larger element (or smaller, when descending) one place right. For [3, 1,
            // 2] ascending, the passes give [1, 3, 2] and then [1, 2, 3].
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop stops one place left of the gap, so pos is stepped forward before current
            // is written there.
            pos++;
            out[pos] = current;
        }

        return out;
    }

    /**
     * Hashes one int with seed through a fixed sequence of steps and no loop over input.
     */
    public int hashInt(int value) {
        int key = this.seed ^ value;
        // << binds tighter than ^, so the constant is shifted left by value & 31 before the two
        // xors.
        int mix = Integer.reverse(key) ^ 0x3b57233 ^ 62222899 << (value & 0x1f);
        int acc = 62222899 - (Integer.rotateRight(62222899, this.seed & 0x1f) + (mix + mix));
        Integer.rotateLeft(mix, key & 0x1f);
        // Xoring key three times has the same effect as xoring it once, so acc ends as acc ^ key.
        for (int i = 0; i < 3; i++) {
            acc ^= key;
        }
        int state = this.seed;
        int shifted = (acc >>> (state & 0x1f)) + (key << (state & 0x1f));
        int sum = key + (key + state);
        int scaled = (acc + state) * 695;
        int result;
        // This signed comparison with the caller's value means negative and positive inputs tend
        // to take different branches.
        if (((scaled | shifted) ^ scaled & 0x2fc) >= value) {
            sum += (Integer.bitCount(shifted) ^ sum) - (Integer.reverseBytes(scaled) ^ sum);
            result = scaled - (this.seed * sum ^ (scaled + sum) * 567);
        } else {
            result = scaled * sum;
        }
        return Integer.rotateLeft(result, 14) - shifted ^ sum;
    }

    /**
     * Uses the same weight-over-magnitude scaling as scaleDoubles, but with its own state, and
     * divides by |key| + 1 instead of |folded| + 1, so the sign of each value is kept.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 62222524;
        int key = reverseBytes ^ 0x3b570bc;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int mixed = state ^ (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 2; j++) {
                // acc ^ acc is 0, so key becomes key - (acc - key), which is 2 * key - acc, on
                // each of the two passes.
                key -= acc - key + (acc ^ acc);
                mixed ^= mixed - key;
            }
            // mixed ^ mixed is 0, so acc becomes acc - key * acc.
            acc = acc - key * acc + (mixed ^ mixed);
            int shifted = key >>> (mixed & 0x1f);
            state = shifted ^ shifted >>> (key & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 5) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Writes one output byte for each of the first 32 input bytes. key, acc and mix carry from
     * byte to byte.
     */
    public byte[] encodeBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 62222790;
        int mix = reverseBytes ^ 0x3b571c6;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            byte value = data[idx];
            // key ^ key is 0, so the test is just acc >= 0, and key is altered only when acc is
            // negative.
            if ((key ^ key) <= acc) {
                Integer.bitCount(mix);
            } else {
                key ^= mix * 975 ^ key;
            }
            // The byte is sign-extended, so values from -128 to -1 multiply mix by a negative
            // factor.
            int product = value * mix;
            acc = (mix >>> (mix & 0x1f)) - Integer.rotateRight(mix, product & 0x1f) + product;
            key += Integer.rotateLeft(mix, key & 0x1f);
            out[idx] = (byte) (Integer.rotateLeft(acc, 29) + mix ^ key);
        }

        return out;
    }

    /**
     * key is set once and never changes, so each value affects the state only through its low five
     * bits, used as a rotation distance. Inputs 5 and 37 therefore contribute the same way, and
     * out[i] depends on the low five bits of values[0..i] before the result is sorted.
     */
    public int[] insertionSortedMix(int[] values, boolean descending) {
        int state = this.seed;
        int key = 0x3b57279 ^ Integer.bitCount(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            for (int round = 0; round < 4; round++) {
                // key is fixed, so the four passes add 4 * (2 * key) * 771 to state.
                state += (key + key) * 771;
            }
            state ^= Integer.rotateLeft(key, value & 0x1f);
            out[idx] = Integer.rotateLeft((state >>> (key & 0x1f)) + ((key | key) ^ key & 0x2c7), 27) - key ^ state;
        }

        // insertion sort, largest first when descending
        for (int idx = 1; idx < limit; idx++) {
            int current = out[idx];
            int pos;
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = current;
        }

        return out;
    }

    /**
     * The seed parameter hides the field, so hash starts as the caller's seed xored with
     * this.seed. Characters are read from the end of the first 64 back to the start.
     */
    public int hashString(String value, int seed) {
        int hash = seed ^ this.seed;
        int reverse = Integer.reverse(hash);
        int state = 62222298;
        int mix = reverse ^ 0x3b56fda;
        if (value == null) value = "";
        int limit = Math.min(value.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int mixed = mix ^ ((mix | hash) ^ mix & 0x21a);
            hash ^= ((state | ch) ^ state & 0x252) + (hash << (mixed & 0x1f));
            state += (mixed ^ ch) - (Integer.reverse(this.seed) ^ hash);
            int phase = (this.seed ^ state) & 3;
            switch (phase) {
                case 0:
                    hash += hash >> (ch & 0x1f);
                    break;
                case 1:
                    state ^= Integer.rotateLeft(mixed, state & 0x1f);
                    break;
                default:
                    state = ((state | mixed) ^ mixed & 0x324) + (hash + mixed) * 373;
                    break;
            }
            // This loop runs once, with next equal to 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (mixed - next >= hash) {
                    hash += (state >> (hash & 0x1f)) + this.seed * mixed;
                } else {
                    state ^= (mixed ^ state) - (hash ^ next);
                }
                remaining = next;
            }
            // state cancels out, so mix becomes mixed ^ this.seed.
            mix = mixed ^ state ^ (this.seed ^ state);
        }

        return Integer.rotateLeft(state, 20) ^ hash ^ mix;
    }

    /**
     * Counts the first 64 characters at most into 11 buckets, each character adding 1 to 4 to one
     * bucket. A 10-character input therefore gives bucket totals between 10 and 40, and an empty
     * or null input gives all zeros.
     */
    public int[] histogramString(String value) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 62222663;
        int key = reverseBytes ^ 0x3b57147;
        if (value == null) value = "";
        int limit = Math.min(value.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < limit; i++) {
            char k = value.charAt(limit - 1 - i);
            // acc ^ acc is 0, so mix1 equals acc.
            int mix1 = acc + (acc ^ acc);
            key -= (Integer.highestOneBit(key) ^ state) + ((mix1 | mix1) ^ mix1 & 0x151);
            acc = mix1 + (((state | key) ^ state & 0x103) + (mix1 - mix1)) + state * key;
            switch ((state ^ k) & 3) {
                case 0:
                    acc -= state - key;
                    break;
                case 1:
                    acc += (acc + acc) * 803 - Integer.rotateLeft(key, this.seed & 0x1f);
                    break;
                case 2:
                    acc ^= key;
                    break;
                case 3:
                    key -= (k + acc) * 775;
                    break;
                default:
                    state -= key + acc + state * acc;
            }
            // Clearing the sign bit before % 11 keeps the index in 0..10.
            int slot = ((Integer.rotateLeft(acc, 23) ^ state ^ key) & 0x7fffffff) % 11;
            buckets[slot] += (key & 3) + 1;
        }

        return buckets;
    }

    /**
     * Writes one output byte for each of the first 32 input bytes. key, acc and mix carry from
     * byte to byte.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 62223266;
        int mix = reverse ^ 0x3b573a2;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            int[] steps = new int[2];
            byte value = data[idx];
            // Parsed as key ^ ((acc - acc) + (key + key) * 479). acc - acc is 0, so mixed is key ^
            // (key * 958).
            int mixed = key ^ acc - acc + (key + key) * 479;
            int shift = value & 0x1f;
            key = mixed + (Integer.rotateRight(acc, shift) ^ mixed * mix);
            steps[0] = (acc + value) * 473;
            steps[1] = mix << shift;
            for (int step = 0; step < 2; step++) {
                acc ^= (steps[step] + acc) * 379;
            }
            int round = 4;
            // acc does not change inside this loop, so key drops by acc * (4 + 3 + 2 + 1), which
            // is 10 * acc, while mix is mixed four times with the byte.
            do {
                mix ^= (acc + value) * 375 ^ mix + mix;
                key -= acc * round;
            } while (--round > 0);
            acc -= (value + mix) * 751;
            out[idx] = (byte) (Integer.rotateLeft(acc, 10) - mix ^ key);
        }

        return out;
    }

    /**
     * Works like histogramString, but with 9 buckets and another mix. Each character adds 1 to 4
     * to one bucket.
     */
    public int[] histogramStringSmall(String value) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 62222281;
        int key = reverse ^ 0x3b56fc9;
        if (value == null) value = "";
        int limit = Math.min(value.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            // & binds tighter than ^, so key becomes (key | acc) ^ (acc & 0x107).
            key = (key | acc) ^ acc & 0x107;
            acc = (key + ch) * 933 ^ state * key;
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int current = this.seed;
                if (key * current <= acc) {
                    acc += key - key + (acc ^ ch);
                } else {
                    key -= acc * current + (current + key);
                }
                remaining = next;
            }
            for (int round = 0; round < 2; round++) {
                state ^= Integer.rotateRight(state, state & 0x1f);
            }
            state ^= Integer.rotateRight(acc, this.seed & 0x1f);
            buckets[((Integer.rotateLeft(acc, 8) ^ state ^ key) & 0x7fffffff) % 9] += (key & 3) + 1;
        }

        return buckets;
    }

    /**
     * Has the same contract as gcdHash: it takes the GCD of two magnitudes, each raised by a
     * derived byte plus 1, and xors it with mixing words.
     */
    public long gcdSignature(int d, int f) {
        int key = d ^ f ^ seed;
        int mix = Integer.bitCount(key) ^ 0x3b57144;
        // This wraps to -mix, since the constant cancels.
        int acc = 62222660 - (62222660 + mix);
        if (Integer.rotateLeft(acc, 1) != 14) {
            key = acc - acc - (key + seed);
        } else {
            mix += (key + acc) * 197 ^ key >> (mix & 0x1f);
        }
        int combined = mix + (Integer.reverse(mix) ^ acc);
        int folded = acc - ((key | combined) ^ key & 0x3ad);
        // folded ^ folded is 0, so reduced is key - key * folded.
        int reduced = key - (folded ^ folded ^ key * folded);
        int result = reduced - d ^ seed + reduced;
        long left = Math.abs((long) d) + (result & 0xff) + 1L;
        long right = Math.abs((long) f) + (folded & 0xff) + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }

        return left ^ (result ^ Integer.rotateLeft(folded, 6) ^ combined);
    }

    /**
     * Copies every entry of input, in its iteration order, under the key prefix + name + a hex
     * suffix from the running state. A null key or value becomes "null" through String.valueOf. If
     * two constructed keys are equal, the later put replaces the earlier value. Null input gives
     * an empty map and a null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 62222434;
        int key = bitCount ^ 0x3b57062;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int kh = name.hashCode();
            int mix = acc + ((key >> (kh & 0x1f)) - (acc + kh));
            for (int i = 0; i < 3; i++) {
                int cond = Integer.rotateLeft(mix, i & 0x1f);
                mix = cond < i
                        ? Integer.rotateLeft(mix, mix & 0x1f) - (mix - kh)
                        : mix - Integer.rotateLeft(key, mix & 0x1f);
            }
            acc = mix + (Integer.reverseBytes(kh) ^ key);
            state += Integer.bitCount(this.seed) ^ acc;
            // The suffix depends on every earlier entry through acc and state, so reordering the
            // input changes the keys produced.
            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 4) + key ^ state);
            out.put(prefix + name + suffix, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Uses the same weight-over-magnitude scaling as scaleDoubles and divides by |key| + 1. The
     * input's sign is kept, and the divisor is at least 1.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 62222761;
        int key = reverse ^ 0x3b571a9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            state ^= (this.seed | state) ^ state & 0x31 ^ (state + key) * 635;
            int remaining = 4;
            // Runs four times, with next equal to 3, 2, 1 and 0 as the threshold for state ^ key.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((state ^ key) < next) {
                    acc -= (key + acc) * 553;
                } else {
                    key += ((key | state) ^ key & 0x2fc) - (key >> (acc & 0x1f));
                }
                remaining = next;
            }
            // - binds tighter than ^, so this is acc ^ (acc - acc), which is acc.
            int mixed = acc ^ acc - acc;
            acc = mixed + (mixed >>> (state & 0x1f));
            if (((key | bits) ^ key & 0x1ff) < state) {
                key = acc << (((key + state) * 673 ^ this.seed + key) & 0x1f);
            } else {
                key -= key - this.seed + (bits + acc) * 685;
            }
            out[i] = values[i] * (((Integer.rotateLeft(acc, 13) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Returns running totals: out[idx] is the sum of the negated packed words for elements 0..idx.
     * The long additions wrap on overflow.
     */
    public long[] runningHashes(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 62223152;
        int key = reverseBytes ^ 0x3b57330;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            if (acc + acc < state) {
                acc += (this.seed + key) * 859 + value * key;
            } else {
                key -= key - acc;
            }
            for (int round = 0; round < 4; round++) {
                int current = this.seed;
                state += key * current ^ (acc ^ state);
                acc ^= Integer.lowestOneBit(current) ^ key ^ key >>> (state & 0x1f);
            }
            int rotated = key - Integer.rotateLeft(acc, key & 0x1f);
            int current = this.seed;
            int mixed = acc ^ ((acc | acc) ^ acc & 0x285) - (state - current);
            acc = mixed + (current + mixed) * 19;
            // acc ^ acc is 0, so state becomes state ^ -(state + acc).
            state ^= (acc ^ acc) - (state + acc);
            key = rotated ^ acc >> (rotated & 0x1f);
            total -= (long) (Integer.rotateLeft(acc, 22) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }

        return out;
    }

    /**
     * Uses the same weight-over-magnitude scaling as scaleDoubles and divides by |key| + 1, using
     * the low 32 bits of each value's bit pattern as input to the mix.
     */
    public double[] adjustDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 62223081;
        int key = reverse ^ 0x3b572e9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = acc - ((state >> (acc & 0x1f)) + Integer.rotateLeft(acc, bits & 0x1f));
            int folded = state ^ (Integer.reverse(bits) ^ mixed) - ((state | key) ^ state & 0x354);
            for (int remaining = 3; remaining > 0; remaining--) {
                key = (mixed + bits) * 305 - (mixed + mixed) * 445;
                // An arithmetic right shift keeps mixed's sign, so a negative value moves toward
                // -1 instead of 0.
                mixed >>= key & 0x1f;
            }
            if (Integer.rotateRight(folded, this.seed & 0x1f) >= 11) {
                state = folded - Integer.rotateRight(folded, folded & 0x1f);
                key += mixed - mixed - (mixed - bits);
            } else {
                int current = this.seed;
                state = folded ^ ((key | current) ^ key & 0x18a) - (folded - current);
            }
            key ^= Integer.lowestOneBit(state) ^ mixed;
            int combined = mixed + (bits * key - (key + key));
            acc = combined - (combined + combined) * 715;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 15) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Has the same contract as splitReversed, giving reversed tokens from the first 64 characters
     * at most, but closes a token when the low three bits of its test word are zero, and returns
     * an array.
     */
    public String[] splitReversedToArray(String value) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 62222742;
        int key = reverseBytes ^ 0x3b57196;
        if (value == null) value = "";
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char k = value.charAt(limit - 1 - i);
            int rotateRight = Integer.rotateRight(acc, k & 0x1f);
            int current = this.seed;
            int mixed = state ^ rotateRight - (key + current) * 739;
            int shifted = key + (mixed << (current & 0x1f));
            int round = 3;
            int remaining = 3;
            // Runs three times with next equal to 2, 1 and 0. round is still 3 afterwards for the
            // do-while below.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (((acc | next) ^ acc & 0xf0) == mixed) {
                    shifted -= this.seed ^ shifted;
                } else {
                    mixed += Integer.rotateRight(mixed, shifted & 0x1f) ^ acc + mixed;
                }
                remaining = next;
            }
            state = mixed + shifted * shifted;
            do {
                if (Integer.rotateRight(shifted, round & 0x1f) > state) {
                    acc += shifted >>> (acc & 0x1f);
                } else {
                    // state ^ (state ^ shifted) is shifted, so this branch sets state to shifted.
                    state ^= state ^ shifted;
                }
            } while (--round > 0);
            acc = acc + state + (shifted ^ acc);
            key = shifted + (Integer.reverseBytes(this.seed) ^ shifted ^ (this.seed ^ state));
            token.append(k);
            if (((Integer.rotateLeft(acc, 6) - key ^ state) & 7) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) out.add(token.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Writes one output byte for each of the first 32 input bytes. key, acc and mix carry from
     * byte to byte.
     */
    public byte[] shuffleBytes(byte[] data, int salt) {
        int key = salt ^ this.seed;
        int reverse = Integer.reverse(key);
        int acc = 62223000;
        int mix = reverse ^ 0x3b57298;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            byte value = data[idx];
            int state = this.seed;
            int mixed = mix + ((acc ^ key) - ((key | state) ^ key & 0xa2));
            if (acc + acc >= 23) {
                mixed += key + acc ^ key - key;
                // acc - acc is 0, so this branch clears key for the next byte.
                key = acc - acc;
            } else {
                acc = (key + state) * 539;
            }
            mix = mixed - (state + mixed) * 787;
            acc = acc >>> (acc & 0x1f) ^ (Integer.reverse(mix) ^ mix);
            out[idx] = (byte) (Integer.rotateLeft(acc, 23) - mix ^ key);
        }

        return out;
    }

    /**
     * Reads at most 16 rows and at most 16 columns of each row, so jagged rows are allowed. Null
     * rows are skipped and leave the state unchanged. The result is packed like hashLongs.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 62222357;
        int key = reverseBytes ^ 0x3b57015;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int columns = Math.min(row.length, 16);

            for (int j = 0; j < columns; j++) {
                int value = matrix[i][j];
                acc = (acc ^ value) + (state - key);
                for (int k = 3; k > 0; k--) {
                    int current = this.seed;
                    acc = key - current;
                    state -= (acc << (current & 0x1f)) + (state ^ state);
                }
                key ^= Integer.rotateRight(key, acc & 0x1f) ^ Integer.rotateLeft(key, this.seed & 0x1f);
                state += (value | key) ^ key & 0x304;
            }
        }

        return (long) (Integer.rotateLeft(acc, 23) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Covers the same 16 by 16 region as hashMatrix and skips null rows the same way, but uses a
     * different per-cell mix.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 62222951;
        int key = bitCount ^ 0x3b57267;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int columns = Math.min(row.length, 16);

            for (int j = 0; j < columns; j++) {
                int value = matrix[i][j];
                // The xor constant does not change inside the loop, so three xors leave state
                // xored once, and acc drops by 3 * seed.
                for (int k = 3; k > 0; k--) {
                    int current = this.seed;
                    state ^= (key | current) ^ key & 0x233;
                    acc -= current;
                }
                int rotated = state - Integer.rotateLeft(state, value & 0x1f);
                int mixed = key - (value ^ key ^ rotated * key);
                int reduced = rotated - (rotated - acc + (acc - this.seed));
                int combined = mixed + (reduced + mixed ^ (Integer.bitCount(acc) ^ mixed));
                state = reduced * acc + (Integer.lowestOneBit(acc) ^ acc);
                // Integer.reverse(0) is 0, so the last term is just acc.
                key = combined + (Integer.rotateRight(state, acc & 0x1f) + (Integer.reverse(0) ^ acc));
            }
        }

        return (long) (Integer.rotateLeft(acc, 25) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * As in hashString, the seed parameter hides the field. Characters are read from the end of
     * the first 64 back to the start, and the final int folds state, hash and mix.
     */
    public int hashStringWithSeed(String value, int seed) {
        int hash = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(hash);
        int state = 62222282;
        int mix = reverseBytes ^ 0x3b56fca;
        if (value == null) value = "";
        int limit = Math.min(value.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int shift = ch & 0x1f;
            // The low five bits of the character choose an arithmetic shift, so a negative state
            // stays negative.
            int mixed = state >> shift;
            if (mixed * mix >= hash) {
                int zero = mixed - mixed;
                hash ^= zero ^ zero;
                mix ^= mix >> (mix & 0x1f);
            } else {
                mixed -= (mixed + mixed) * 905 - Integer.rotateLeft(hash, shift);
            }
            state = mixed ^ (Integer.rotateRight(mixed, mixed & 0x1f) ^ (mix ^ mixed));
            hash ^= state >>> (state & 0x1f);
            mix = mix ^ state ^ (Integer.reverse(this.seed) ^ state) ^ ((ch + hash) * 93 ^ hash - this.seed);
        }

        return Integer.rotateLeft(state, 2) ^ hash ^ mix;
    }

    /**
     * Computes one chained hash for each of the first 32 inputs and sorts the hashes with
     * selection sort.
     */
    public int[] selectionSortedHashes(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 62222714;
        int key = bitCount ^ 0x3b5717a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int current = this.seed;
            int mixed = state - ((key + current) * 127 ^ (state + value) * 927) + ((Integer.highestOneBit(current) ^ acc) + (key ^ key));
            acc -= (key + acc) * 387;
            // mixed - (mixed - key) is key in wrapped arithmetic, so state simply becomes key.
            state = mixed - (mixed - key);
            int sum = state + key;
            if (sum > 6) {
                acc -= sum * 803;
                int latest = this.seed;
                key ^= (key ^ latest) - (acc << (latest & 0x1f));
            } else {
                key += Integer.highestOneBit(value) ^ state ^ (Integer.bitCount(acc) ^ acc);
            }
            out[idx] = Integer.rotateLeft(acc, 4) - key ^ state;
        }

        // selection sort, largest first when descending
        for (int pos = 0; pos < limit; pos++) {
            int best = pos;
            for (int other = pos + 1; other < limit; other++) {
                // Strict comparisons keep the first extreme value found, and the swap below is
                // harmless when best equals pos.
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }

        return out;
    }

    /**
     * Gives one output character for each of the first 64 input characters, so a 10-character
     * input yields 10 characters.
     */
    public String encodeString(String value) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 62223224;
        int key = bitCount ^ 0x3b57378;
        if (value == null) value = "";
        int limit = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int low = Integer.lowestOneBit(state) ^ key;
            int mixed = low + (Integer.lowestOneBit(ch) ^ acc ^ (Integer.bitCount(this.seed) ^ low));
            if ((key + key) * 939 < 17) {
                mixed ^= Integer.bitCount(mixed);
                acc = acc + this.seed ^ key >> (mixed & 0x1f);
            } else {
                key += (ch + mixed) * 677 ^ mixed * mixed;
            }
            // key ^ (seed ^ key) is seed, so key equals seed after each character.
            key ^= this.seed ^ key;
            state = mixed - (key + acc);
            acc += (key + state) * 411;
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 20) - key ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Hashes one int with seed through fixed steps: a three-entry step table, two conditional
     * rounds and a final fold.
     */
    public int mixInt(int value) {
        int[] steps = new int[3];
        int key = this.seed ^ value;
        int bitCount = Integer.bitCount(key);
        int acc = 62223066;
        int mix = bitCount ^ 0x3b572da;
        steps[0] = mix * mix;
        steps[1] = mix ^ key;
        steps[2] = 62223066 + value;
        for (int i = 0; i < 3; i++) {
            key ^= steps[i] * key - ((key | mix) ^ key & 0x168);
        }
        int round = 2;
        do {
            int current = this.seed;
            if ((key ^ current) < key) {
                // mix ^ (lowestOneBit(current) ^ mix) is lowestOneBit(seed).
                mix ^= Integer.lowestOneBit(current) ^ mix;
            } else {
                // acc - acc is 0, so this is acc += key + key.
                acc -= acc - acc - (key + key);
            }
        } while (--round > 0);
        int folded = key - ((acc ^ key) - ((mix | value) ^ mix & 0x108));
        int spread = (value ^ acc) - (mix + (acc - value) ^ Integer.reverse(acc));
        int combined = acc + (acc * acc - (spread + spread));
        return spread ^ (folded - (Integer.rotateRight(combined, folded & 0x1f) ^ ((spread | folded) ^ spread & 0xeb)) ^ Integer.rotateLeft(combined, 20));
    }

    /**
     * Works like histogramString, but with 13 buckets, so each of the first 64 characters adds 1
     * to 4 to a slot in 0..12.
     */
    public int[] histogramStringLarge(String value) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 62222403;
        int key = reverseBytes ^ 0x3b57043;
        if (value == null) value = "";
        int limit = Math.min(value.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int mixed = state + (key ^ state);
            for (int remaining = 2; remaining > 0; remaining--) {
                if (key * acc < 24) {
                    acc = Integer.reverse(mixed) ^ key;
                } else {
                    mixed ^= Integer.highestOneBit(mixed);
                }
            }
            int folded = mixed ^ Integer.reverse(mixed);
            key -= ch + folded - (acc + key);
            state = folded ^ Integer.rotateRight(folded, key & 0x1f) + (key - this.seed);
            buckets[((Integer.rotateLeft(acc, 17) ^ state ^ key) & 0x7fffffff) % 13] += (key & 3) + 1;
        }

        return buckets;
    }

    /**
     * Gives one int for each of the first 32 positions, carrying state and acc from position to
     * position.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int acc = 62222933;

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // The state terms cancel, so base is acc + seed.
            int base = state + acc - (state - this.seed);
            for (int round = 0; round < 4; round++) {
                int current = this.seed;
                if ((acc + current) * 233 > round) {
                    state -= (current | acc) ^ acc & 0x3d1 ^ acc >>> (state & 0x1f);
                } else {
                    acc ^= current + state + acc * base;
                }
            }
            int current = this.seed;
            int shift = base & 0x1f;
            acc = (base + current) * 753 + ((base + state) * 619 - (base >> shift));
            out[idx] = Integer.rotateLeft(acc, 14) - ((state << shift) - (base - current)) ^ state;
        }

        return out;
    }
}
