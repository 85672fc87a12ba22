/*
 * Computes repeatable 32- and 64-bit mixes, byte and character scrambles, text splits and bucket
 * tallies from ints, longs, strings, byte arrays, int matrices and string maps. Every method
 * starts from fresh local accumulators seeded from the public seed field. It then folds each input
 * element into them in a fixed order, so results depend only on the arguments and the seed value
 * at call time. No method writes a field, so calls can come in any order and repeat with equal
 * results while seed is unchanged. Null inputs are read as empty, and several 64-bit results pack
 * two 32-bit words with the low word taken from the accumulator.
 */
package app.hash104;

import app.hash105.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing over numbers, strings, arrays, matrices and maps.
 * Inputs are capped (32 array items, 64 characters, 16x16 matrix cells).
 */
public final class HashMixer4 {

    /**
     * Read at the start and inside the loops of every method. Because it is public and not final,
     * assigning a new value changes the output of every later call, so results computed before and
     * after a change generally differ.
     */
    public int seed = 371526;
    /**
     * Set once by the constructor to the same constant for every instance, and final, so it cannot
     * change afterwards.
     */
    public final long salt;

    public HashMixer4() {
        salt = 655045463L;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash. Each long is first reduced to 32 bits, then stirs
     * acc, mix and state in turn, and the next element sees all three. A null or empty array skips
     * the loop and returns the packing of the seed-derived starting values, so null and empty hash
     * alike.
     */
    public long hashLongs(long[] items) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 655046217;
        int mix = reversed ^ 0x270b3649;
        int count = items == null ? 0 : Math.min(items.length, 32);

        for (int i = 0; i < count; i++) {
            long value = items[i];
            // Because >>> binds tighter than ^, this is value ^ (value >>> 32), and the int cast
            // keeps the low 32 bits: high half XOR low half. Example: 0x0000000100000002L folds to
            // 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            mix = acc ^ folded;
            // mix - mix is zero, so this step reduces to acc ^= state ^ folded.
            acc ^= mix - mix + (state ^ folded);
            // The equality test picks the branch. In the true case (state | state) ^ state & 0x10
            // is state ^ (state & 0x10), because & binds before ^, so the outer XOR leaves only
            // state & 0x10. Otherwise state grows by mix shifted right by acc's low five bits.
            // Either result is then XORed with two shifts of mix.
            state = ((state + state) * 257 == acc ? state ^ ((state | state) ^ state & 0x10) : state + (mix >>> (acc & 0x1f)))
                    ^ (mix >> (folded & 0x1f) ^ Integer.rotateRight(mix, mix & 0x1f));
        }

        // Arithmetic binds before the shift, and & binds before ^. So the upper 32 bits come from
        // (rotateLeft(acc, 18) - mix) ^ state and the lower 32 bits are acc. The mask stops acc's
        // sign from spreading: with acc = -1 and an upper word of 1 the result is
        // 0x00000001FFFFFFFFL, while without the mask it would be 0xFFFFFFFEFFFFFFFFL.
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces a list of up to 64 longs driven only by seed and count. The count also feeds the
     * starting mix, so asking for 3 values and for 4 values gives lists whose first three entries
     * can differ.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int acc = 655045518;
        int step = reversed ^ 0x270b338e;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64: a count of -5 gives an empty list and a count of 100 gives 64 entries.
        int size = Math.min(64, Math.max(0, count));

        for (int i = 0; i < size; i++) {
            Integer.rotateRight(step, step & 0x1f);
            step = seed ^ acc;
            for (int round = 0; round < 3; round++) {
                // Runs three rounds on step alone. mix and acc stay fixed inside the loop, so each
                // round compares the same (mix + seed) * 75 against the updated step.
                if ((mix + seed) * 75 < step) {
                    step += (seed | mix) ^ mix & 0x3c8;
                } else {
                    step ^= step + acc - (mix + step) * 625;
                }
            }

            // + binds before &, so the selector is (step + seed) & 3, always in 0..3. Case 0 adds
            // acc - mix to mix, which sets mix equal to acc.
            switch (step + seed & 3) {
                case 0 -> mix += acc - mix;
                case 1 -> mix -= mix >> (seed & 0x1f) ^ acc + acc;
                case 2 -> mix += acc * i ^ mix * acc;
                case 3 -> acc += (Integer.bitCount(mix) ^ acc) + step * step;
                default -> step += ((step | step) ^ step & 0x234) + (Integer.reverse(mix) ^ acc);
            }

            acc += acc - mix + (seed ^ step);
            // Uses the same packing as hashLongs: the upper word comes from rotateLeft(acc, 23) ^
            // mix ^ step, and the lower word is acc with its sign extension masked off.
            out.add((long) (Integer.rotateLeft(acc, 23) ^ mix ^ step) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into non-empty pieces in reverse character order. Each
     * character is appended before the cut test, so every piece holds at least one character.
     * Joining the pieces gives the reversed prefix: "abc" yields pieces that concatenate to "cba".
     * Null and empty text give an empty array.
     */
    public String[] toChunkArray(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 655045756;
        int mix = bits ^ 0x270b347c;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        // Walks the first 64 characters from last to first
        for (int i = 0; i < length; i++) {
            char c = source.charAt(length - 1 - i);

            // This loop runs once with round = 0, so the left rotation of mix is by zero and state
            // becomes rotateRight(mix, state & 0x1f) ^ mix.
            for (int round = 0; round < 1; round++) {
                acc -= mix - c ^ (Integer.lowestOneBit(c) ^ acc);
                state = Integer.rotateRight(mix, state & 0x1f) ^ Integer.rotateLeft(mix, round & 0x1f);
            }
            acc ^= Integer.rotateLeft(state, mix & 0x1f);
            state -= Integer.rotateLeft(mix, seed & 0x1f);
            mix += seed ^ acc ^ state * seed;

            sb.append(c);
            // The cut test reads only bits 1 and 2 of the mixed value. The character was already
            // appended, so it ends the piece being closed rather than starting the next one.
            if (((Integer.rotateLeft(acc, 3) - mix ^ state) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the last piece so that no character is dropped when the final cut test failed.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts up to 32 strings under derived keys, in first-seen order. Each key is the trimmed
     * string followed by a tag from the running state, so equal strings at different positions may
     * land under different keys. The counts always sum to the number of entries read. Null entries
     * count under the tag alone.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 655045747;
        int mix = reversed ^ 0x270b3473;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }

            // Advances state, then runs four rounds on mix, then updates acc. The tag below reads
            // all three after this element's update.
            state ^= acc * mix + (state - acc);
            for (int round = 0; round < 4; round++) {
                int t = mix - (mix + seed - (acc ^ mix));
                mix = t + (t - seed ^ t - state);
            }
            int t = acc + (acc * acc - (mix - seed));
            acc = t - (Integer.reverseBytes(seed) ^ t ^ seed + mix);

            // Key is the trimmed string plus a small hex tag derived from the state
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x1f);
            // The tag is 0..31, printed as one or two hex digits with no separator, so different
            // inputs can share a key: "a" with tag 0x1f and "a1" with tag 0xf both give "a1f".
            // getOrDefault starts a new key at 0 before one is added.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Combines two ints and the seed into one int. left and right enter together through left ^
     * right, but left is used again on its own when diff is computed, so swapping the arguments
     * can change the result.
     */
    public int mixInts(int left, int right) {
        int mix = right ^ left ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 655045989;
        int step = reversed ^ 0x270b3565;

        // step += mix * step multiplies step by (1 + mix) each round; with mix = 1, step doubles
        // four times, a factor of 16. acc folds in its own right shift by mix's low five bits plus
        // seed + step.
        for (int round = 0; round < 4; round++) {
            step += mix * step;
            acc ^= (acc >>> (mix & 0x1f)) + (seed + step);
        }

        int diff = step - (left ^ mix);
        // diff - diff is zero, so fin starts equal to acc.
        int fin = acc + (diff - diff);
        int selector = Integer.reverse(fin) ^ diff;
        // The low two bits pick one change. Case 0 alters fin, cases 1 and 2 alter mix, and case 3
        // alters diff. All three values feed the return.
        switch (selector & 3) {
            case 0 -> fin -= diff * diff ^ diff + mix;
            case 1 -> mix -= (diff ^ diff) - (Integer.lowestOneBit(fin) ^ mix);
            case 2 -> mix += mix + mix + (mix >> (seed & 0x1f));
            case 3 -> diff ^= Integer.rotateRight(diff, seed & 0x1f);
            default -> fin -= fin >>> (fin & 0x1f);
        }

        int d = (seed + diff) * 599 ^ fin;
        // rotateLeft(...) - diff is computed first, and that difference is then XORed with mix.
        return Integer.rotateLeft(d + mix * d, 15) - diff ^ mix;
    }

    /**
     * Starts from the same left ^ right ^ seed, but left is reused on its own in u, v, swapped and
     * the rotation of v, so argument order matters.
     */
    public int mixPair(int left, int right) {
        int mix = right ^ left ^ seed;
        int step = Integer.reverseBytes(mix) ^ 0x270b3563;
        Integer.lowestOneBit(left);

        // The body does not read step, so each of the four rounds stores the same value. (mix |
        // mix) ^ mix & 0x174 is mix ^ (mix & 0x174), which is mix with bits 0x174 cleared.
        for (int round = 0; round < 4; round++) {
            step = (mix | mix) ^ mix & 0x174;
        }

        int t = step ^ ((seed | mix) ^ mix & 0xb0);
        int u = ((0x270b3563 | seed) ^ 0x61) - (step ^ left) ^ Integer.rotateLeft(t, t & 0x1f) + (t + left) * 355;
        int v = t - ((u ^ t) - (u + left) * 793);
        int swapped = Integer.reverseBytes(left) ^ mix;
        int result = Integer.rotateRight(v, left & 0x1f) ^ swapped ^ v;

        // With i = 0 the test u <= u always holds, so result is multiplied by u. With i = 1, u ^ 1
        // is u - 1 for odd u, so the test holds and result is multiplied again. For even u, u ^ 1
        // is u + 1, so the test fails and u is reduced instead. Example: u = 6 gives 7 > 6 and
        // takes the else branch.
        for (int i = 0; i < 2; i++) {
            if ((u ^ i) <= u) {
                result *= u;
            } else {
                u -= u + i + Integer.rotateRight(u, result & 0x1f);
            }
        }

        return result ^ (mix ^ Integer.rotateLeft(u, 10));
    }

    /**
     * left and right appear only in left ^ right ^ seed, and everything after reads mix, so
     * swapping the two arguments never changes the result.
     */
    public int mixInts2(int left, int right) {
        int mix = left ^ right ^ seed;
        int step = Integer.bitCount(mix) ^ 0x270b3628;
        // + and - bind before ^, so this is 0x270b3628 ^ ((655046184 + step) - (655046184 + mix) *
        // 19).
        int t = 0x270b3628 ^ 655046184 + step - (655046184 + mix) * 19;
        int u = mix ^ step * t;
        int v;
        // The adjusting branch runs only when reverse(u) ^ t equals exactly 8. Otherwise v is
        // built from step, t and a shifted step, and u is left as is.
        if ((Integer.reverse(u) ^ t) == 8) {
            v = step - (((t | step) ^ t & 0x86) - seed * step);
            u += v - t + (t >> (t & 0x1f));
        } else {
            v = step + (step + t + (step >>> (seed & 0x1f)));
        }
        return u ^ Integer.rotateLeft(u, t & 0x1f) ^ Integer.rotateLeft(t, 13) ^ v;
    }

    /**
     * left is used on its own for the rotation amount, in the product with step and again in the
     * return, so argument order matters.
     */
    public int mixInts3(int left, int right) {
        int mix = right ^ left ^ seed;
        int step = Integer.bitCount(mix) ^ 0x270b34ef;
        int t = 655045871 - (Integer.rotateRight(mix, left & 0x1f) ^ step * left);
        // Each of the three rounds adds the unchanged step * step, the same as adding 3 * step *
        // step with int wraparound.
        for (int round = 0; round < 3; round++) {
            t += step * step;
        }
        // Only the else branch changes mix. When (t ^ mix) > step, mix keeps its starting value
        // for the return.
        if ((t ^ mix) > step) {
            Integer.rotateLeft(step, seed & 0x1f);
        } else {
            mix ^= (step & 0x19c ^ (step | mix)) + (Integer.lowestOneBit(mix) ^ t);
        }
        Integer.lowestOneBit(t);
        // Subtraction binds tighter than ^, so the result is mix XOR (rotateLeft(t, 21) minus the
        // masked term).
        return mix ^ Integer.rotateLeft(t, 21) - ((left | t) ^ t & 0x296 ^ ((mix | t) ^ mix & 0x286));
    }

    /**
     * Scrambles one int with the seed through two conditional passes, a mask-and-shift step and a
     * final rotation.
     */
    public int scramble(int value) {
        int mix = seed ^ value;
        int step = Integer.reverse(mix) ^ 0x270b36e2;
        int rounds = 2;
        // The do-while runs exactly twice, with rounds 2 then 1, because --rounds is tested after
        // each pass. doubled + doubled is 4 * mix, so the true branch does mix ^= 4 * mix.
        do {
            if (Integer.rotateLeft(655046370, mix & 0x1f) > rounds) {
                int doubled = mix + mix;
                mix ^= doubled + doubled;
            } else {
                step -= mix - seed;
            }
        } while (--rounds > 0);
        int t = (mix & 0x169 ^ (mix | step)) - (step >>> (value & 0x1f));
        // (t - t) is zero, so the subtracted term is just t >> 2. The rotated value minus step is
        // then XORed with t.
        return Integer.rotateLeft(655046370 - ((t >> 2) - (t - t)) - (Integer.reverseBytes(value) ^ t ^ t * t), 29)
                - step ^ t;
    }

    /**
     * Works like scramble, but first passes value through Hasher's mixInt. That result is used in
     * the starting mix, in the branch comparison, as a shift amount and in u.
     */
    public int scrambleChained(int value) {
        int[] factors = new int[3];
        int hashed = new Hasher().mixInt(value);
        int mix = seed ^ hashed;
        int step = Integer.bitCount(mix) ^ 0x270b35b4;
        factors[0] = (655046068 + mix) * 521;
        factors[1] = seed * 655046068;
        factors[2] = step ^ step;
        // factors[2] is step ^ step, which is zero, so the third pass rotates step by nothing and
        // only adds (seed + mix) * 387. Each factor's low five bits pick its rotation amount.
        for (int i = 0; i < 3; i++) {
            step = Integer.rotateLeft(step, factors[i] & 0x1f) + (seed + mix) * 387;
        }
        int flipped;
        // Compares a scaled step with hashed as signed ints. The true branch also rewrites mix and
        // uses the bit-reversed step; the else branch shifts step right by hashed's low five bits.
        if ((step + 655046068) * 83 >= hashed) {
            mix = (step | mix) ^ step & 0x97 ^ 655046068 * mix;
            flipped = Integer.reverse(step);
        } else {
            flipped = step >>> (hashed & 0x1f);
        }
        int t = flipped - (step + flipped) * 961;
        int u = (hashed | step) ^ step & 0x2d4 ^ mix;
        int v = step + ((u << (step & 0x1f)) + (seed ^ t));
        return u ^ Integer.rotateLeft(t, 27) - v;
    }

    /**
     * Sorts up to 32 ints into buckets keyed 0..6. The TreeMap returns keys in ascending order and
     * holds only keys that received a value, and each list keeps input order. Stored entries are
     * value ^ acc, not the original values.
     */
    public Map<Integer, List<Integer>> bucketInts7(int[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x270b344e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int value = values[i];
            acc += (acc | 0x270b344e) ^ acc & 0x64;
            int shift = value & 0x1f;
            state = (state ^ acc * 655045710 ^ Integer.rotateRight(acc, shift) - 39980) * seed;
            int rounds = 2;
            do {
                // The do-while runs twice, with rounds 2 then 1.
                if ((acc + state) * 857 > rounds) {
                    state += Integer.rotateLeft(acc, shift) ^ 655045710 - acc;
                } else {
                    acc += (acc + 655045710) * 269;
                }
            } while (--rounds > 0);

            // Masking the sign bit before % keeps the key in 0..6, because a negative operand
            // would give a negative remainder. Example: -1 masks to 2147483647, and 2147483647 % 7
            // = 1.
            int key = ((Integer.rotateLeft(655045710, 24) ^ state ^ acc) & 0x7fffffff) % 7;
            // computeIfAbsent creates the list the first time a key appears; later values append
            // to it.
            buckets.computeIfAbsent(key, __ -> new ArrayList<>()).add(value ^ acc);
        }
        return buckets;
    }

    /**
     * Uses the same bucketing shape with keys 0..7. Stored entries are value ^ mix, where mix is
     * taken after this element's update.
     */
    public Map<Integer, List<Integer>> bucketInts8(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 655045602;
        int mix = reversed ^ 0x270b33e2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int value = values[i];
            // A fresh three-entry array is built per element, and each entry folds into state in
            // order, scaled by acc.
            int[] factors = new int[3];
            factors[0] = (mix + acc) * 689;
            factors[1] = Integer.highestOneBit(acc) ^ acc;
            int shift = mix & 0x1f;
            factors[2] = Integer.rotateRight(state, shift);
            for (int k = 0; k < 3; k++) {
                state += (Integer.bitCount(seed) ^ state) - factors[k] * acc;
            }
            int t = (state + acc) * 473 ^ (Integer.highestOneBit(value) ^ mix);
            state = (t ^ (t + t) * 133 + t * t) - (Integer.lowestOneBit(value) ^ acc);
            acc -= Integer.rotateLeft(acc, shift);
            mix += mix ^ value ^ (seed + state) * 545;

            // The low two bits pick the branch, and both 2 and 3 fall to the default arm.
            switch (Integer.rotateLeft(mix, acc & 0x1f) & 3) {
                case 0 -> state += Integer.bitCount(value) ^ mix;
                case 1 -> mix += mix;
                default -> acc ^= acc + mix ^ ((acc | value) ^ acc & 0x1aa);
            }

            // The mask keeps the key non-negative. For example, -1 becomes 2147483647, and
            // 2147483647 % 8 = 7.
            int key = ((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 8;
            buckets.computeIfAbsent(key, __ -> new ArrayList<>()).add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Buckets into keys 0..6, reading the first count elements from last to first. With 40 inputs
     * count is 32, so indices 31 down to 0 are read and 32..39 are ignored.
     */
    public Map<Integer, List<Integer>> bucketIntsReverse(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 655045830;
        int mix = reversed ^ 0x270b34c6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            for (int round = 0; round < 4; round++) {
                // Four rounds run. mix is replaced by a shift of acc only when acc ^ mix is at
                // most 3 as a signed value; otherwise mix shrinks by state shifted right by the
                // round number (0..3).
                if ((acc ^ mix) <= 3) {
                    mix = acc << (mix & 0x1f) ^ acc - value;
                } else {
                    mix -= state >>> (round & 0x1f);
                }
            }
            int t = mix ^ ((acc | mix) ^ mix & 0xc7) - mix * state;
            acc = seed + t + ((state | t) ^ state & 0x2ba);
            int u = state - (acc - t);
            int v = t ^ (Integer.bitCount(u) ^ u);
            state = u - ((acc + v) * 251 ^ (u + v) * 77) ^ (Integer.rotateRight(v, v & 0x1f) ^ seed * acc);
            mix = v - v * acc;

            // The sign mask keeps the key in 0..6, and the stored value is value ^ the updated
            // mix.
            int key = ((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7fffffff) % 7;
            buckets.computeIfAbsent(key, __ -> new ArrayList<>()).add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Copies a map, rewriting each key as prefix + key text + a tag from the running state, with
     * values stringified. Output keeps the input's iteration order and entries are not capped. A
     * null map gives an empty map, and String.valueOf turns a null key or value into "null". If
     * two rewritten keys match, the later entry overwrites the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int reversed = Integer.reverse(seed);
        int acc = 655045889;
        int mix = reversed ^ 0x270b3501;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String keyText = String.valueOf(entry.getKey());
            int keyHash = keyText.hashCode();
            // acc ^ acc is zero, and the one-round loop then sets t from seed and mix.
            int t = acc ^ acc;
            for (int round = 0; round < 1; round++) {
                Integer.rotateRight(mix, seed & 0x1f);
                t = seed * mix ^ mix - mix;
            }
            acc = seed ^ mix;
            // mix depends on the key only through the highest set bit of its hash code, so keys
            // whose hashes share that bit update mix the same way.
            mix -= Integer.highestOneBit(keyHash) ^ mix;

            // toHexString prints the int as unsigned with no leading zeros, so the tag is 1 to 8
            // characters; -1 prints "ffffffff".
            String newKey = safePrefix + keyText
                    + Integer.toHexString(t ^ (Integer.reverse(t) ^ mix) - (acc - t) ^ Integer.rotateLeft(acc, 25) ^ mix);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Uses the same key rewrite as prefixMapKeys with a different state walk. Here the tag never
     * reads the key text, so it depends only on seed and the entry's position.
     */
    public Map<String, String> prefixMapKeysHex(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 655045897;
        int mix = bits ^ 0x270b3509;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String keyText = String.valueOf(entry.getKey());
            int t = state + (mix + state ^ (Integer.highestOneBit(seed) ^ mix));
            // mix is never changed in this loop, so the same branch is taken for every entry. Only
            // the else branch changes acc.
            if (mix + seed < mix) {
                Integer.rotateRight(mix, t & 0x1f);
            } else {
                acc ^= Integer.rotateRight(t, seed & 0x1f) + (t ^ Integer.bitCount(seed));
            }
            state = Integer.rotateRight(acc, acc & 0x1f);
            acc += acc >>> (mix & 0x1f);

            // The tag is (rotateLeft(acc, 8) + mix) ^ state, because + binds before ^.
            String newKey = safePrefix + keyText + Integer.toHexString(Integer.rotateLeft(acc, 8) + mix ^ state);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Rewrites keys the same way as prefixMapKeys, and values are only converted with
     * String.valueOf. The tag depends on seed and entry position, not on the key text.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 655045806;
        int mix = bits ^ 0x270b34ae;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String keyText = String.valueOf(entry.getKey());
            // highestOneBit(state) ^ state is state with its top set bit cleared: 6 gives 4 ^ 6 =
            // 2.
            acc -= Integer.highestOneBit(state) ^ state;
            state = state + (state + state) ^ (mix + mix) * 69 + (Integer.lowestOneBit(mix) ^ acc);
            for (int round = 0; round < 2; round++) {
            }
            mix = Integer.rotateRight(state, acc & 0x1f) - acc * state;

            String newKey = safePrefix + keyText + Integer.toHexString(Integer.rotateLeft(acc, 4) + mix ^ state);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Turns up to 32 ints into longs. out has exactly count entries, so a 40-element input yields
     * 32 longs and null yields an empty array.
     */
    public long[] hashToLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 655046176;
        int mix = reversed ^ 0x270b3620;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long base = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];

            // state - state is zero, so the selector is 0 for every element and only the first
            // case runs.
            switch (state - state & 3) {
                case 0 -> mix ^= (mix + state) * 139 + (state - mix);
                case 1 -> acc -= ((state | state) ^ state & 0x132) + Integer.rotateRight(mix, mix & 0x1f);
                case 2 -> acc ^= state + state - seed * state;
                case 3 -> mix += mix * mix + (mix - v);
                default -> acc -= seed * mix;
            }

            int t = acc - v;
            // t ^ t is zero, so x equals acc.
            int x = acc ^ (t ^ t);
            int y = state ^ (mix >> (seed & 0x1f) ^ (x + v) * 631);
            int z = y - ((x >>> (y & 0x1f)) + (y >>> (x & 0x1f)));
            acc = x - ((mix ^ x) - (z + mix) * 609);
            int w = z - (mix - seed + ((mix | v) ^ mix & 0x353));
            state = w ^ (acc >>> (v & 0x1f) ^ Integer.rotateLeft(w, seed & 0x1f));

            // Running sum of the packed values
            base += (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            // base is a long and wraps on overflow, so out[i] minus out[i - 1] recovers element
            // i's packed value modulo 2^64.
            out[i] = base;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into a 64-bit value. Rows are read top-down and
     * cells right to left. A null row is skipped without touching state, so it hashes the same as
     * an empty row.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 655046268;
        int mix = reversed ^ 0x270b367c;
        int count = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < count; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int col = 0; col < width; col++) {
                    // width - 1 - col walks the capped row from its last kept cell down to index
                    // 0; a 20-cell row reads indices 15 to 0.
                    mix = row[width - 1 - col] * state - (acc >> (seed & 0x1f));
                    // acc - state != acc holds exactly when state is nonzero.
                    if (acc - state != acc) {
                        acc = Integer.rotateRight(acc, acc & 0x1f) - (Integer.lowestOneBit(state) ^ state);
                    } else {
                        mix ^= state - mix;
                    }
                    // The shift amount is state's low five bits, so a shift of zero leaves acc
                    // unshifted before seed ^ mix is subtracted.
                    acc = (acc << (state & 0x1f)) - (seed ^ mix);
                    state = state ^ Integer.bitCount(state) ^ ((mix | state) ^ mix & 0x22d);
                }
            }
        }
        // The upper word comes from (rotateLeft(acc, 24) - mix) ^ state, and the lower word is the
        // masked acc.
        return (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Uses the same traversal and caps as hashMatrix, with a four-way switch and three inner
     * rounds per cell.
     */
    public long hashMatrixMixed(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 655045704;
        int mix = reversed ^ 0x270b3448;
        int count = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < count; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int col = 0; col < width; col++) {
                    int value = row[width - 1 - col];
                    int shift = mix & 0x1f;
                    // The selector is the rotated acc's low two bits. Case 1 replaces acc entirely
                    // and case 3 replaces mix, dropping their previous values.
                    switch (Integer.rotateRight(acc, shift) & 3) {
                        case 0 -> state += acc >> shift ^ ((state | mix) ^ state & 0x266);
                        case 1 -> acc = Integer.rotateRight(state, value & 0x1f);
                        case 2 -> state -= ((state | acc) ^ state & 0x3db) + (mix << shift);
                        case 3 -> mix = state ^ acc;
                        default -> acc = (Integer.reverse(value) ^ state) + (seed + state);
                    }
                    state += ((mix | mix) ^ mix & 0x224) + (Integer.highestOneBit(mix) ^ state);
                    int t = mix - (value + acc);
                    // Round 0 rotates state by zero, then rounds 1 and 2 rotate it by 1 and 2. t
                    // stays fixed across the rounds.
                    for (int round = 0; round < 3; round++) {
                        acc = Integer.rotateLeft(acc, t & 0x1f) - Integer.rotateLeft(acc, acc & 0x1f);
                        state = Integer.rotateRight(state, round & 0x1f) + (t - seed);
                    }
                    mix = t - state;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Uses the same traversal and caps, with two four-round inner loops per cell.
     */
    public long hashMatrix2(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 655045654;
        int mix = reversed ^ 0x270b3416;
        int count = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < count; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int col = 0; col < width; col++) {
                    int value = row[width - 1 - col];
                    // acc - acc is zero, so state -= state - mix leaves state equal to mix.
                    state -= acc - acc + (state - mix);
                    int t = seed ^ state;
                    mix = state + value;
                    // Each round recomputes state from mix shifted by state's low five bits,
                    // state's bit count and t. mix and t stay fixed inside the loop.
                    for (int round = 0; round < 4; round++) {
                        state = mix >> (state & 0x1f) ^ (Integer.bitCount(state) ^ t);
                    }
                    for (int round = 0; round < 4; round++) {
                        state += mix * state - (mix & 0x333 ^ (mix | mix));
                        t = Integer.rotateRight(mix, seed & 0x1f) - (Integer.bitCount(t) ^ mix);
                    }
                    // t ^ t is zero, so acc = t - (value + t) * 809.
                    acc = t - ((t ^ t) + (value + t) * 809);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to as many outputs. Each output depends on the value and on the state
     * left by earlier elements, so equal values at different indexes can give different outputs.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x270b3592;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int value = values[i];
            Integer.rotateLeft(state, state & 0x1f);
            Integer.rotateLeft(655046034, 18);
            for (int round = 0; round < 3; round++) {
                // The body reads only state, so acc ends as (state + 655046034) * 675 whatever the
                // round count.
                acc = (state + 655046034) * 675;
            }
            int t = acc - (state + seed);
            acc = t - (seed + 655046034) * 599;
            state = t * 535 - (655046034 - value) + Integer.rotateRight(655046034, acc & 0x1f);
            // The output XORs a rotated constant with the new state and acc, which also carry into
            // the next element.
            out[i] = Integer.rotateLeft(655046034, 17) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Maps each element like mixArray, with a branch on state and a three-way choice for the next
     * mix.
     */
    public int[] mixArray2(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 655046097;
        int mix = reversed ^ 0x270b35d1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            int product = mix * value;
            int t = acc + (((acc | seed) ^ acc & 0x23) - (acc ^ rotated));
            acc = t & 0x2d1 ^ (t | seed);
            state = rotated - ((value + rotated) * 307 - (acc + rotated));
            // The first branch needs state - seed to be exactly 1. Otherwise product absorbs
            // product + acc.
            if (state - seed == 1) {
                acc -= product * state;
            } else {
                product ^= product + acc;
            }
            // A selector of 0 takes the else arm, 1 takes the (product + acc) * 123 arm, and 2 or
            // 3 take the masked-XOR arm.
            int selector = product * state & 3;
            if (selector != 0) {
                mix = product + (selector != 1
                        ? (product | state) ^ product & 0x356 ^ (Integer.bitCount(state) ^ product)
                        : (product + acc) * 123);
            } else {
                mix = product - ((state | seed) ^ state & 0x2d8);
            }
            out[i] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of text under a key. Null text hashes like "", and characters
     * past 64 are ignored, so two strings that share their first 64 characters hash the same for a
     * given key and seed.
     */
    public int hashString(String text, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 655045503;
        int step = reversed ^ 0x270b337f;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);

        for (int i = 0; i < length; i++) {
            // The char is widened to int and added, so each character's code point value enters t
            // directly.
            int t = acc + (source.charAt(i) + step);
            mix ^= seed ^ step ^ (Integer.bitCount(step) ^ t);
            Integer.reverse(mix);
            int product = step * t;
            // Both rounds subtract the same masked value, because seed and t do not change inside
            // the loop.
            for (int round = 0; round < 2; round++) {
                mix -= (seed | t) ^ t & 0x95;
            }
            acc = t ^ (product ^ (Integer.bitCount(seed) ^ step));
        }
        // rotateLeft(acc, 15) - step is computed first and then XORed with mix.
        return Integer.rotateLeft(acc, 15) - step ^ mix;
    }

    /**
     * Follows the same contract as hashString. Per character, a comparison of step against t
     * decides whether mix or step moves.
     */
    public int hashStringMix(String text, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 655046062;
        int step = reversed ^ 0x270b35ae;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);

        for (int i = 0; i < length; i++) {
            char c = source.charAt(i);
            int t = acc ^ mix * acc;
            if (step >= t) {
                mix += Integer.reverseBytes(t) ^ mix;
            } else {
                step = (step << (step & 0x1f)) - ((t | t) ^ t & 0x11a);
            }
            acc = t ^ ((mix | c) ^ mix & 0x398) + step * t;
            int u = step ^ acc - c - (mix ^ acc);
            int v;
            // The equality branch runs only when u ^ acc exactly equals mix. There square - square
            // is zero, so v equals u.
            if ((u ^ acc) == mix) {
                acc ^= u + acc ^ Integer.rotateRight(acc, c & 0x1f);
                int square = mix * mix;
                v = u - (square - square);
            } else {
                v = u + ((mix | mix) ^ mix & 0x2d4);
            }
            // This is c ^ mix ^ (mix - seed), because subtraction binds before ^.
            int w = v ^ (c ^ mix ^ mix - seed);
            step = w - (acc + w ^ ((mix | w) ^ mix & 0x93));
        }
        return Integer.rotateLeft(acc, 2) - step ^ mix;
    }

    /**
     * Follows the same contract. The starting step comes from the bit count of key ^ seed, so keys
     * whose key ^ seed have the same bit count start with the same step.
     */
    public int hashStringMix2(String text, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 655045680;
        int step = bits ^ 0x270b3430;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);

        for (int i = 0; i < length; i++) {
            char c = source.charAt(i);
            for (int round = 0; round < 3; round++) {
                // step * step is compared as a signed int and can wrap negative, so a large step
                // may take the else branch.
                if (step * step > 9) {
                    step += (step >>> (c & 0x1f)) + (step + mix);
                } else {
                    acc ^= Integer.rotateRight(step, step & 0x1f);
                }
            }
            int t;
            if ((Integer.lowestOneBit(mix) ^ step) <= 5) {
                t = acc ^ (step + acc) * 611;
                step += step ^ mix;
            } else {
                t = acc ^ (Integer.reverseBytes(acc) ^ acc) + (step - step);
            }
            int u = mix - (step * mix + (t ^ step));
            acc = u + seed + (u - seed);
            // acc ^ acc is zero, so mix becomes acc + step.
            mix = (acc ^ acc) + (acc + step);
        }
        return Integer.rotateLeft(acc, 14) - step ^ mix;
    }

    /**
     * Follows the same contract. Characters enter through step, and through the branch test.
     */
    public int hashStringAlt(String text, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 655045825;
        int step = reversed ^ 0x270b34c1;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);

        for (int i = 0; i < length; i++) {
            char c = source.charAt(i);
            int t = step * seed;
            mix += Integer.rotateLeft(t, seed & 0x1f);
            int u = seed * t - (t - t);
            step = (((step | mix) ^ mix & 0x169) + c) * 725 + (u + u);
            // acc is rebuilt without reading its old value, and step and mix never read acc. So
            // only the acc computed for the last character reaches the result.
            if ((Integer.reverse(c) ^ mix) == u) {
                int v = u - (step + u);
                acc = v + (Integer.rotateRight(v, c & 0x1f) ^ ((mix | step) ^ mix & 0x90));
            } else {
                acc = step >> (step & 0x1f) ^ u;
            }
        }
        return Integer.rotateLeft(acc, 19) + step ^ mix;
    }

    /**
     * Follows the same contract but reads the capped prefix from last to first: "abc" is processed
     * as c, b, a.
     */
    public int hashStringReverse(String text, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 655045597;
        int step = reversed ^ 0x270b33dd;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);

        for (int i = 0; i < length; i++) {
            char c = source.charAt(length - 1 - i);
            Integer.rotateRight(acc, c & 0x1f);
            for (int round = 0; round < 4; round++) {
                step ^= acc * mix;
            }
            int t = step + (c + acc ^ seed * mix);
            int u = acc + (Integer.bitCount(t) ^ acc);
            for (int round = 0; round < 3; round++) {
                // The comparison is signed, so a shift that sets the sign bit makes u << (t &
                // 0x1f) negative and the test passes.
                if (u << (t & 0x1f) < 15) {
                    mix += Integer.rotateLeft(mix, seed & 0x1f) + (Integer.lowestOneBit(seed) ^ u);
                } else {
                    u -= (u | round) ^ u & 0x35e;
                }
            }
            mix ^= (u | mix) ^ u & 0x1e6 ^ ((mix | mix) ^ mix & 0x37c);
            step = t ^ ((u + u) * 283 ^ mix - u);
            // acc is replaced using only mix and step, and it feeds the next character through t
            // and u.
            acc = (mix | step) ^ mix & 0x342;
        }
        return Integer.rotateLeft(acc, 20) - step ^ mix;
    }

    /**
     * Reads the capped prefix from last to first, starting from the byte-reversed key ^ seed.
     */
    public int hashStringReverse2(String text, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 655045716;
        int step = reversed ^ 0x270b3454;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);

        for (int i = 0; i < length; i++) {
            char c = source.charAt(length - 1 - i);
            int t = step * acc;
            acc ^= (mix ^ c) - (t ^ mix);
            mix -= t * acc ^ acc + mix;
            // mix * acc equals acc exactly when acc * (mix - 1) wraps to zero, for example acc = 0
            // or mix = 1. Only then does the else branch run.
            if (mix * acc != acc) {
                acc ^= acc * acc ^ seed + mix;
                t ^= Integer.rotateRight(mix, mix & 0x1f) - (Integer.bitCount(c) ^ t);
            } else {
                mix += (seed | t) ^ t & 0x2ab ^ (Integer.highestOneBit(acc) ^ acc);
            }
            // The next step is built from t and the current character alone.
            step = t + t + c;
        }
        return Integer.rotateLeft(acc, 2) - step ^ mix;
    }

    /**
     * Tallies the capped prefix, last character first, into 8 buckets. Each character adds (mix &
     * 3) + 1, which is 1..4, to one bucket, so totals range from length to 4 * length. "ab" gives
     * a total between 2 and 8, and null or empty text returns eight zeros.
     */
    public int[] countCharBuckets(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 655046216;
        int mix = bits ^ 0x270b3648;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        int[] result = new int[8];

        for (int i = 0; i < length; i++) {
            char c = source.charAt(length - 1 - i);
            int t = mix ^ acc + mix + (mix + c) * 63;
            Integer.reverseBytes(seed);
            Integer.rotateRight(acc, c & 0x1f);
            for (int round = 0; round < 4; round++) {
                state ^= t - seed;
            }
            int u = t + (Integer.rotateLeft(acc, seed & 0x1f) + (t + acc));
            for (int round = 0; round < 1; round++) {
                if ((Integer.lowestOneBit(u) ^ acc) > acc) {
                    acc = ((seed | u) ^ u & 0xdd) + (state + state) * 583;
                } else {
                    u ^= Integer.rotateLeft(state, u & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f);
                }
            }
            mix = u ^ u + acc - (Integer.bitCount(acc) ^ state);
            state -= seed * mix - Integer.rotateLeft(acc, acc & 0x1f);

            // The sign mask keeps the index in 0..7; a negative mixed value would otherwise give a
            // negative index and throw.
            result[((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return result;
    }

    /**
     * Tallies into 15 buckets with the same 1..4 increments, reading the capped prefix last
     * character first.
     */
    public int[] countBuckets15(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 655045860;
        int mix = bits ^ 0x270b34e4;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        int[] result = new int[15];

        for (int i = 0; i < length; i++) {
            char c = source.charAt(length - 1 - i);
            int t = mix + (((state | state) ^ state & 0x2f7) - (mix + c));
            for (int round = 0; round < 4; round++) {
                t -= Integer.reverseBytes(acc) ^ acc ^ ((state | acc) ^ state & 0xe1);
                state -= (state + t) * 893 ^ state << (t & 0x1f);
            }
            mix = t + ((acc >>> (c & 0x1f)) + (Integer.lowestOneBit(state) ^ acc));
            state = (state | acc) ^ acc & 0x2f6;
            acc -= Integer.rotateRight(acc, mix & 0x1f);

            // The masked value % 15 selects an index in 0..14.
            result[((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return result;
    }

    /**
     * Tallies into 13 buckets with the same increments, reading characters in forward order.
     */
    public int[] countBuckets13(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 655046048;
        int mix = reversed ^ 0x270b35a0;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        int[] result = new int[13];

        for (int i = 0; i < length; i++) {
            char c = source.charAt(i);
            for (int round = 0; round < 4; round++) {
                mix = (acc ^ seed) - (mix ^ seed);
                state ^= state + acc + (Integer.reverseBytes(seed) ^ state);
            }
            // c is read only in this branch. When the test fails, the character has no effect on
            // the tallies.
            if ((seed ^ state) == acc) {
                acc = (Integer.reverseBytes(c) ^ mix) - (Integer.rotateLeft(state, mix & 0x1f) - (c + state) * 713);
            } else {
                mix += (state + state) * 187;
            }
            int t = acc + (state ^ seed);
            state += (seed | state) ^ state & 0x8d;
            // t ^ (t ^ mix) equals mix, so acc becomes mix.
            acc = t ^ (t ^ mix);

            result[((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return result;
    }

    /**
     * Maps up to 32 bytes to as many output bytes under seedOffset. Bytes are sign-extended when
     * mixed, so 0xFF acts as -1.
     */
    public byte[] scrambleBytes(byte[] input, int seedOffset) {
        int mix = seedOffset ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 655045517;
        int step = reversed ^ 0x270b338d;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte v = input[i];
            // The low two bits choose the case. Cases 0 and 1 fold v into acc, while 2 and 3
            // adjust step or acc without v.
            switch ((Integer.lowestOneBit(mix) ^ acc) & 3) {
                case 0 -> acc += step * v;
                case 1 -> acc ^= step - v;
                case 2 -> step ^= Integer.highestOneBit(step) ^ mix;
                case 3 -> acc -= Integer.rotateRight(mix, seed & 0x1f) ^ step * acc;
                default -> mix += seed ^ acc;
            }

            int d = step ^ (step ^ mix) - Integer.rotateLeft(mix, seed & 0x1f);
            step = d - (d - acc + (d << (mix & 0x1f)));
            int high = mix ^ Integer.highestOneBit(mix);
            mix = high ^ ((v + step) * 367 ^ (high + step) * 697);
            acc += seed ^ acc ^ (mix + step) * 509;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 31) - step ^ mix);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes like scrambleBytes, with a two-round inner loop on u per byte.
     */
    public byte[] mixBytes(byte[] input, int seedOffset) {
        int mix = seedOffset ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 655046307;
        int step = reversed ^ 0x270b36a3;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte v = input[i];
            // mix += acc - mix sets mix equal to acc.
            mix += acc - mix;
            int u = acc + (step + mix);
            // round counts 1 then 0. At 0, u * 0 is 0 < 8, so the first arm always runs; at 1 the
            // test is u < 8.
            for (int round = 1; round >= 0; round--) {
                int left;
                int right;
                if (u * round < 8) {
                    left = seed + step;
                    right = (mix + u) * 975;
                } else {
                    left = Integer.rotateLeft(mix, step & 0x1f);
                    right = (u + round) * 329;
                }
                u ^= left - right;
            }
            step += seed;
            int swapped = Integer.reverseBytes(step) ^ step;
            acc = (Integer.bitCount((u + mix) * 51 + ((mix | mix) ^ mix & 0x1e0)) ^ mix) + swapped;
            // The byte cast keeps the low eight bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) - step ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into non-empty pieces. Joining them gives
     * the capped prefix, and null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 655046126;
        int mix = reversed ^ 0x270b35ee;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char c = source.charAt(i);
            // state is never assigned in this method, so it stays equal to seed throughout.
            acc ^= state >>> (mix & 0x1f);
            int t = mix - (seed + state);
            for (int round = 0; round < 3; round++) {
                if (t - seed != state) {
                    t -= (seed ^ state) + Integer.rotateLeft(acc, c & 0x1f);
                } else {
                    acc += Integer.rotateLeft(t, seed & 0x1f);
                }
            }
            mix = t + (acc ^ t ^ ((acc | state) ^ acc & 0x337));
            sb.append(c);

            // A piece closes when the low two bits of the mixed value are zero. The character is
            // appended first.
            if (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Works like generateLongs but feeds the descending index j into each step, with the same
     * 0..64 clamp on count.
     */
    public List<Long> generateLongsReverse(int count) {
        int mix = seed ^ count;
        int bits = Integer.bitCount(mix);
        int acc = 655045793;
        int step = bits ^ 0x270b34a1;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));

        for (int i = 0; i < size; i++) {
            // j runs from size - 1 down to 0, so a count of 3 uses j = 2, 1, 0.
            int j = size - 1 - i;

            // The selector is (seed * acc) & 3, and a value of 3 takes the default arm.
            switch (seed * acc & 3) {
                case 0 -> step = acc + mix;
                case 1 -> acc -= (acc ^ mix) + mix * mix;
                case 2 -> acc ^= Integer.highestOneBit(acc);
                default -> step -= ((acc | step) ^ acc & 0x269) - (step + j);
            }

            acc += step >>> (step & 0x1f);
            step -= ((acc | j) ^ acc & 0x3b1) + acc * acc;
            int t = (step + j) * 557;
            mix = t + (step + acc ^ ((t | t) ^ t & 0xe3));
            // The else branch runs only when rotating acc by mix's low five bits returns acc
            // unchanged, such as a zero amount or an acc of 0 or -1.
            if (Integer.rotateLeft(acc, mix & 0x1f) != acc) {
                acc -= (j ^ mix) + (seed + mix) * 859;
            } else {
                step -= acc - (step + acc) * 803;
            }

            out.add((long) (Integer.rotateLeft(acc, 6) + step ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps up to 64 characters to as many output characters. Input characters are read only
     * through bitCount(c) in case 1 and c & 0x1f in the branch test. So two characters that match
     * in bit count and low five bits give identical output at the same position.
     */
    public String mixChars(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 655046139;
        int mix = reversed ^ 0x270b35fb;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char c = source.charAt(i);
            // & binds before ^, so t is (acc | state) ^ (state & 0x10b).
            int t = (acc | state) ^ state & 0x10b;

            switch (mix - t & 3) {
                case 0 -> {
                    t ^= mix;
                    t += state << (seed & 0x1f);
                }
                case 1 -> mix = Integer.bitCount(c) ^ state;
                case 2 -> t = (t + mix) * 605;
                case 3 -> t = state + mix;
                default -> t += (t + mix) * 37;
            }

            int u = t + ((Integer.reverseBytes(t) ^ mix) + (mix + t) * 877);
            int v = u ^ u * u - (u ^ u);
            acc = v - (v + v) * 859;
            // Once state is 0 it stays 0. The product keeps it there, and a zero state rotates to
            // 0, never 20, so the else branch that could reset it is skipped.
            state *= acc;
            // The else branch needs state rotated left by c's low five bits to equal exactly 20.
            if (Integer.rotateLeft(state, c & 0x1f) != 20) {
                acc = acc + (mix + acc) * 981 ^ seed + mix + state * mix;
            } else {
                state = (seed ^ state) + (state + mix) * 871;
            }

            // Maps each character to the printable range 32..95
            out.append((char) (((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }
}
