/*
 * Deterministic transforms over ints, longs, bytes, strings, string arrays, int matrices and
 * string maps, each keyed by the public seed. Every method starts from seed, sometimes XORed with
 * an argument, and sets up a few local words from fixed constants. It then walks its input in
 * order, folding each element into those words and emitting a value per position, a chunk, a count
 * or one final packed value. The class never assigns seed and keeps no other state between calls,
 * so calls may be made in any order. Inputs are capped: 32 array elements, 64 characters, 16 by 16
 * matrix cells and 64 generated longs; null inputs behave like empty ones.
 */
package app.hash47;

import app.hash114.Scrambler3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, bytes, strings and maps, all driven by a mutable seed.
 */
public final class HashMixer6 {

    /**
     * Every method reads this at call time and none assigns it, so changing it between calls
     * changes all later results.
     */
    public int seed = 44840;

    public final long salt;

    public HashMixer6() {
        salt = 356538862L;
    }

    /**
     * Returns a new insertion-ordered map keyed by prefix, then the original key, then a hex tag,
     * with values turned into strings. Entries are visited in data's iteration order, and state,
     * acc and mix carry over, so each tag depends on all earlier entries as well as its own key.
     */
    public Map<String, String> digestEntries(Map<String, String> data, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 356539319;
        int acc = reversed ^ 0x15405bb7;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result rather than an exception; a null prefix is treated as
        // empty.
        if (data == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null; a null value likewise becomes "null" in the output.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            for (int pass = 0; pass < 2; pass++) {
                // With wrapping int arithmetic, state + mix - state - mix + acc reduces to acc. In
                // the next line + and - bind tighter than ^, so it computes step ^ ((seed + step)
                // - rotateLeft(step, acc & 0x1f)).
                int step = state + (mix - state - (mix - acc));
                state = step ^ seed + step - Integer.rotateLeft(step, acc & 0x1f);
            }
            int sum = mix + (state ^ hashCode);
            Integer.rotateRight(state, state & 0x1f);
            // acc and seed do not change inside this loop, so the four passes add the same rotated
            // acc four times, with int wraparound.
            for (int round = 0; round < 4; round++) {
                sum += Integer.rotateLeft(acc, seed & 0x1f);
            }
            state ^= acc * state;
            acc += hashCode ^ acc;
            mix = sum + (seed + state) * 503;
            // Integer.toHexString prints the tag as unsigned lowercase hex without leading zeros:
            // -1 gives ffffffff and 255 gives ff. If two entries produce the same output key, the
            // first keeps its map position but the later value replaces it.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 14) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one long per position for the first 32 positions, or an empty array for null. Each
     * long is the running total of the packed words computed so far.
     */
    public long[] digestInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 356539303;
        int acc = bitCount ^ 0x15405ba7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // A length of 40 gives count 32; a length of 5 gives 5.
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shifted = acc - (mix << (acc & 0x1f));
            // Precedence: this is shifted ^ (rotateRight(shifted, shifted & 0x1f) - (shifted -
            // state)).
            int twisted = shifted ^ Integer.rotateRight(shifted, shifted & 0x1f) - (shifted - state);
            int round = 4;
            // The ternary tests (state + state) == round, because + binds tighter than ==, and the
            // chosen product is then added to state. With state 2 and round 4 it adds twisted *
            // mix; otherwise it adds seed * mix. The do-while runs for round 4, 3, 2 and 1.
            do {
                state += state + state == round ? twisted * mix : seed * mix;
            } while (--round > 0);
            acc = twisted - (state + state);
            mix ^= Integer.reverseBytes(mix);
            // running sum: high word is the mixed digest, low word the current mix
            total += (long) (Integer.rotateLeft(mix, 22) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Derives one int per position for the first 32 elements, then sorts them in place, ascending
     * unless descending is true. The sort discards position order, so outputs cannot be matched
     * back to their inputs.
     */
    public int[] sortDigestInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 356539558;
        int acc = reversed ^ 0x15405ca6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            // Unsigned shift by the element's low five bits; element 33 shifts by 1 and element 32
            // by 0.
            int shifted = state >>> (values[index] & 0x1f);
            // When next is 0 the test is 0 > 0, so the last pass of this loop takes the else
            // branch.
            for (int next = 3; next >= 0; next--) {
                if (acc * next > next) {
                    shifted -= (mix + acc) * 881;
                } else {
                    acc -= shifted - seed + seed * acc;
                }
            }
            // (acc | acc) is acc and & binds tighter than ^, so the bracket is acc with the bits
            // of 0x65 cleared.
            state = shifted + ((acc | acc) ^ acc & 0x65);
            int temp = mix - (acc - state);
            acc ^= state * temp;
            mix = temp ^ (Integer.reverse(temp) ^ acc);
            out[index] = Integer.rotateLeft(mix, 19) - acc ^ state;
        }
        // Insertion sort: each key moves left past larger values, or smaller ones when descending.
        // The strict comparison stops at equal values, so equal ints keep their relative order.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The scan leaves j one slot before the gap, so the increment points to where key
            // belongs. With [5, 9, 3] at i = 2 ascending, 9 and 5 shift right, j ends at -1 and
            // becomes 0, giving [3, 5, 9].
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Returns count packed longs, with count clamped to 0..64: -3 gives an empty list and 100
     * gives 64. The chain starts from seed ^ count, so the list for one count is not in general a
     * prefix of the list for a larger count.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 356539658;
        int acc = reversedBytes ^ 0x15405d0a;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            acc += acc + mix;
            state += seed * state - acc * mix;
            for (int round = 0; round < 4; round++) {
                // Precedence: state -= (acc - seed) ^ (state - seed).
                state -= acc - seed ^ state - seed;
            }
            mix += (state + acc) * 65;
            // The high word is the per-element digest, and the low word is mix masked to avoid
            // sign extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 4) - acc ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Runs value through a newly built Scrambler3 on each call, then mixes the result with seed
     * and fixed constants in straight-line code. The result therefore depends on
     * Scrambler3.scramble as well as on value and seed.
     */
    public int scrambledHash(int value) {
        int scrambled = new Scrambler3().scramble(value);
        int mixed = seed ^ scrambled;
        int reversed = Integer.reverse(mixed);
        int mix = 356539413;
        int acc = reversed ^ 0x15405c15;
        int state = mixed - Integer.rotateLeft(356539413, 21);
        // The test compares state against fixed constants. The taken branch rebuilds mix and state
        // from the scrambled value alone; the other branch only grows acc.
        if ((Integer.reverseBytes(356539413) ^ state) == 356539413) {
            mix = 0x15405c15 ^ Integer.reverseBytes(scrambled);
            state = mix ^ scrambled;
        } else {
            acc += acc * acc;
        }
        int sum = mix + ((state >>> (mix & 0x1f)) + (state + acc));
        int scaled = (acc + acc) * 827 ^ acc;
        int combined = scaled - (((scaled | scaled) ^ scaled & 0x377) - (sum + sum));
        // Precedence: state ^ (rotateLeft(sum, 21) + combined).
        return state ^ Integer.rotateLeft(sum, 21) + combined;
    }

    /**
     * Mixes value, key and seed into one int. key enters only through the opening XOR, while value
     * is also read in the comparison, in mixed and in the return.
     */
    public int combine(int value, int key) {
        int state = key ^ value ^ seed;
        int acc = Integer.reverse(state) ^ 0x15405b64;
        // state does not change the constant, so the four passes equal one subtraction of four
        // times the constant, with int wraparound.
        for (int round = 0; round < 4; round++) {
            state -= 983580432;
        }
        int branch;
        // This is a signed comparison, so a negative left side is less than any non-negative
        // value.
        if (((0x15405b64 | state) ^ 0x44) < value) {
            int temp = acc ^ 356539236 * acc;
            branch = temp - 356539236 * temp;
        } else {
            branch = state << (seed & 0x1f);
        }
        // Precedence: (branch - C) ^ (C + value) ^ 0x15405b64, where C is the repeated constant.
        int mixed = branch - 356539236 ^ 356539236 + value ^ 0x15405b64;
        int scaled = ((mixed + mixed) * 483 + state) * 341;
        // Precedence: rotateLeft((value | state) ^ (state & 0x28a), 10) is added to scaled, and
        // the sum is XORed with state.
        return Integer.rotateLeft((value | state) ^ state & 0x28a, 10) + scaled ^ state;
    }

    /**
     * Walks the first 32 elements, carrying state, mix and acc between positions, and returns the
     * index whose derived value equals target, or -1. target also seeds state, and the chain
     * carries over, so whether position i matches depends on target and on every earlier element.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int mix = 356539617;
        int acc = reversed ^ 0x15405ce1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix - (((acc | state) ^ acc & 0x3b9) - (acc ^ mix));
            state -= (step ^ state) - (acc << (value & 0x1f));
            mix = state << (step & 0x1f) ^ state - seed;
            int twisted = acc ^ (state ^ mix) - Integer.rotateRight(state, mix & 0x1f);
            int folded = twisted + (Integer.highestOneBit(mix) ^ twisted ^ (Integer.lowestOneBit(mix) ^ mix));
            // The wrapped product is compared with 30. The two branches fold value in differently:
            // byte-reversed into mix in one, and through acc in the other.
            if ((mix + value) * 435 != 30) {
                acc = folded ^ (seed + mix) * 769 - (mix - folded);
                mix ^= Integer.reverseBytes(value) ^ state;
            } else {
                acc = folded ^ (folded >> (folded & 0x1f)) + ((value | folded) ^ folded & 0x225);
            }
            // the last matching position wins
            if ((Integer.rotateLeft(mix, 24) - acc ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Clamps count to 0..64 and starts from seed ^ count like generateLongs. The loop index also
     * enters mix through acc ^ index.
     */
    public List<Long> generateLongsShifted(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int mix = 356539430;
        int acc = bitCount ^ 0x15405c26;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int temp = mix ^ (Integer.reverse(seed) ^ acc);
            mix = temp + (temp + acc + (acc ^ index));
            state ^= Integer.highestOneBit(seed);
            Integer.rotateRight(state, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two passes of state = 2 * state - acc leave state equal to 4 * state - 3 * acc,
                // with wraparound.
                state += state - acc;
            }
            // (state ^ state) is 0, so the if branch sets mix to -(mix ^ highestOneBit(mix)); mix
            // = 6 gives -(6 ^ 4) = -2.
            if ((Integer.bitCount(mix) ^ state) <= 0) {
                mix = (state ^ state) - (mix ^ Integer.highestOneBit(mix));
            } else {
                Integer.rotateRight(mix, mix & 0x1f);
            }
            acc = Integer.rotateLeft(state, mix & 0x1f);
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 28) + acc ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Cuts the first 64 characters of text into consecutive chunks. A chunk closes after a
     * character when bit 2 of the derived word is clear. Joining the returned chunks gives exactly
     * those characters back, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 356539746;
        int acc = bitCount ^ 0x15405d62;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = text.charAt(i);
            // Precedence: mix -= state + mix + state * state, all wrapping.
            mix -= state + mix + state * state;
            int rotated = state + Integer.rotateRight(acc, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix += acc;
                // >> is an arithmetic shift, so a negative rotated keeps its sign bits as it moves
                // right.
                acc ^= rotated >> (seed & 0x1f);
            }
            int sum = acc + (mix + acc);
            state = rotated ^ sum >>> (seed & 0x1f);
            acc = sum - Integer.rotateRight(sum, mix & 0x1f);
            chunk.append(c);
            if (((Integer.rotateLeft(mix, 25) + acc ^ state) & 4) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // A chunk is added only after a character is appended, so no returned string is empty, and
        // the trailing partial chunk is kept.
        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts the first 32 tokens under derived keys. Each key is the trimmed token plus a hex
     * suffix between 0 and 1f, so equal tokens can land under different keys and split their
     * count. Map order follows the first appearance of each key.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 356539642;
        int acc = reversedBytes ^ 0x15405cfa;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String t = tokens[i];
            int cand;
            if (t == null) {
                // A null token uses hash 0, and below it contributes "" as its key text.
                cand = 0;
            } else {
                cand = t.hashCode();
            }
            mix ^= mix << (acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.rotateRight(mix, state & 0x1f);
                state -= Integer.lowestOneBit(round) ^ state;
            }
            // << binds tighter than &, so branch is (acc << (state & 0x1f)) & 3, a value from 0 to
            // 3 that picks the case.
            int branch = acc << (state & 0x1f) & 3;
            int occurrences = 1;
            switch (branch) {
                case 0:
                    mix ^= (mix >>> (cand & 0x1f)) + (seed + state) * 789;
                    break;
                case 1:
                    state ^= state * cand;
                    break;
                case 2:
                    mix ^= state >> (cand & 0x1f);
                    break;
                default:
                    state ^= Integer.rotateRight(state, cand & 0x1f);
                    break;
            }
            Integer.bitCount(state);
            acc = state + state - (state >> (cand & 0x1f));
            String original = tokens[i];
            // Token " ab " with suffix 0x1a gives key "ab1a". Because suffixes have one or two
            // digits, token "a" with suffix b1 and token "ab" with suffix 1 both give "ab1" and
            // are counted together.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 21) - acc ^ state) & 0x1f);
            Integer existing = map.get(key);
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Straight-line mix of input with seed: a three-round loop, a four-round loop, then a final
     * rotate-and-XOR.
     */
    public int mixValue(int input) {
        int h = seed ^ input;
        int q = Integer.reverse(h) ^ 0x15405ac3;
        int sum = q + input;
        // Unsigned shift by q's low five bits, so the result is never negative unless the distance
        // is 0.
        int shifted = (h ^ (0x15405881 ^ sum)) >>> (q & 0x1f);
        int state = 356539075 - (356539075 + shifted) * 435 - sum;
        int r = shifted ^ (shifted + shifted) * 481;
        for (int c = 0; c < 3; c++) {
            // r does not change in this loop, so each round shifts state arithmetically by input &
            // 0x1f and subtracts the same amount. q keeps only the rotation from the last round.
            state = (state >> (input & 0x1f)) - (Integer.reverseBytes(r) ^ r);
            q = Integer.rotateLeft(state, state & 0x1f);
        }
        Integer.rotateRight(state, seed & 0x1f);
        for (int c = 0; c < 4; c++) {
            // q is fixed here, so r is updated four times by r += r ^ q with wraparound.
            r += r ^ q;
        }
        return Integer.rotateLeft(state, 27) ^ r ^ q;
    }

    /**
     * Maps up to 32 input bytes to as many output bytes. salt2 XORed with seed starts the chain,
     * and each input byte only selects which case adjusts x or seedMix.
     */
    public byte[] transformBytes(byte[] bytes, int salt2) {
        int seedMix = salt2 ^ seed;
        int bitCount = Integer.bitCount(seedMix);
        int mix = 356539687;
        int x = bitCount ^ 0x15405d27;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // The byte is sign-extended before adding x, so (byte) 0xF0 counts as -16. & 3 keeps
            // the low two bits of the wrapped product, so sel is 0 to 3 even when the product is
            // negative.
            int sel = (bytes[idx] + x) * 857 & 3;
            switch (sel) {
                case 0:
                    x += (seed | x) ^ x & 0x2a1 ^ ((seedMix | seedMix) ^ seedMix & 0x369);
                    break;
                case 1:
                    x -= (seedMix | x) ^ seedMix & 0x134;
                    break;
                case 2:
                    seedMix = Integer.highestOneBit(seed) ^ x;
                    break;
                default:
                    seedMix = Integer.bitCount(seedMix) ^ mix;
                    break;
            }
            seedMix = (seedMix ^ seedMix) + (Integer.reverseBytes(mix) ^ x);
            int z = mix - (mix * x + (Integer.reverseBytes(x) ^ mix));
            x = (x & 0x3db ^ (seed | x)) + (z - x);
            mix = z ^ Integer.rotateLeft(seedMix, z & 0x1f);
            // The cast keeps only the low eight bits; 0x1234 becomes 0x34.
            out[idx] = (byte) (Integer.rotateLeft(mix, 17) + x ^ seedMix);
        }
        return out;
    }

    /**
     * Straight-line finishing mix of x with seed. It builds acc and mix from byte-reversed values,
     * pumps mix four times, then runs three rounds. Each round either lowers state or remixes acc,
     * depending on a signed comparison.
     */
    public int finalizeMix(int x) {
        int acc = Integer.reverseBytes(seed ^ x) ^ 0x15405a46;
        int mix = (0x15405a46 ^ Integer.reverseBytes(356538950)) + (Integer.lowestOneBit(seed) ^ acc) + acc
                ^ (seed + acc) * 799;
        int state = (acc ^ x ^ 0x2a46e33a) - (Integer.lowestOneBit(mix) ^ acc);
        Integer.lowestOneBit(x);
        int shift = x & 0x1f;
        Integer.rotateRight(acc, shift);
        for (int i = 0; i < 4; i++) {
            // Each pass uses the previous mix, so the four passes compound rather than repeat.
            mix += (acc + mix) * 337 + (mix + state);
        }
        int round = 3;
        do {
            // Signed comparison of seed ^ state with mix, re-evaluated each round as state or acc
            // changes.
            if ((seed ^ state) > mix) {
                state -= acc >>> shift ^ ((state | mix) ^ state & 0x380);
            } else {
                acc = acc ^ mix ^ (acc + mix) * 9;
            }
        } while (--round > 0);
        // Precedence: (rotateLeft(state - mix * acc, 21) + acc) ^ mix.
        return Integer.rotateLeft(state - mix * acc, 21) + acc ^ mix;
    }

    /**
     * Returns one byte per position for the first 32 positions, or an empty array for null. code
     * XORed with seed starts the chain, which carries mix, acc and seedLocal between positions.
     */
    public byte[] encodeBytes(byte[] input, int code) {
        int seedLocal = code ^ seed;
        int bitCount = Integer.bitCount(seedLocal);
        int mix = 356539168;
        int acc = bitCount ^ 0x15405b20;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = input[i];
            // Precedence: mix ^ (rotateRight(acc, seed & 0x1f) ^ (seedLocal + seedLocal)).
            int t = mix ^ (Integer.rotateRight(acc, seed & 0x1f) ^ seedLocal + seedLocal);
            int ns = t & 0x1f;
            int u = seedLocal >>> ns ^ (acc + t) * 161;
            mix = t - (u >> ns ^ (Integer.bitCount(acc) ^ t));
            // The loop body runs once, for round 1.
            for (int round = 1; round > 0; round--) {
                // Precedence: ((u | seed) ^ (u & 0x127)) is compared with 11.
                if (((u | seed) ^ u & 0x127) == 11) {
                    acc = mix - acc;
                } else {
                    acc ^= seed ^ acc ^ Integer.rotateRight(mix, acc & 0x1f);
                }
            }
            seedLocal = u + (acc + mix) * 873;
            // Only the low eight bits of the mixed word become the output byte.
            out[i] = (byte) (Integer.rotateLeft(mix, 9) + acc ^ seedLocal);
        }
        return out;
    }

    /**
     * Counts tokens under trimmed-token plus hex-suffix keys like countTokens, but drives the
     * suffix from a single word h. h carries each token's hash into the suffixes of later tokens.
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int h = Integer.reverseBytes(seed) ^ 0x15405cd3;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String t = tokens[i];
            int cand = t == null ? 0 : t.hashCode();
            int mask = (0x15405cd3 | h) ^ 0x12;
            // (mask - mask) is 0, so scaled is (h + mask) * 425.
            int scaled = (h + mask) * 425 - (mask - mask);
            int shift = scaled & 0x1f;
            // scaled and the constant do not change inside the loop, so XORing the same value
            // three times has the effect of one XOR.
            for (int round = 0; round < 3; round++) {
                mask ^= (0x15405cd3 | scaled) ^ 0x93;
            }
            // The shift applies to the constant, by scaled's low five bits; cand enters only
            // through cand * mask.
            h = scaled + (cand * mask + (356539603 << shift)) - mask + seed * mask;
            String original = tokens[i];
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(356539603, 30) + h ^ mask) & 0x1f);
            Integer existing = out.get(key);
            int occurrences = 1;
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            out.put(key, occurrences);
        }
        return out;
    }

    /**
     * Produces one long per position for the first 32 elements, each element entering through sum
     * = c + mix. check[i] is the XOR of all packed words up to i, so check[i - 1] ^ check[i]
     * recovers the word for position i, and check[0] is that word itself.
     */
    public long[] checksumLongs(int[] d) {
        int state = seed;
        int rot = Integer.reverseBytes(state);
        int mix = 356539201;
        int acc = rot ^ 0x15405b41;
        int count;
        if (d == null) {
            count = 0;
        } else {
            count = Math.min(d.length, 32);
        }
        long[] check = new long[count];
        long accum = 0L;
        for (int i = 0; i < count; i++) {
            int c = d[i];
            Integer.rotateLeft(mix, seed & 0x1f);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Four wrapping passes of acc -= seed ^ acc; each pass reads the acc left by the
                // previous one.
                acc -= seed ^ acc;
            }
            mix ^= state & 0x114 ^ (state | mix);
            int current = seed;
            // (acc - acc) is 0, so temp is acc - seed.
            int temp = acc - current + (acc - acc);
            int sum = c + mix;
            acc += sum * 109 - sum;
            // Rotation distance is the low five bits of seed, held in current for this step.
            state = Integer.rotateRight(temp, current & 0x1f) - (acc + acc);
            // running xor of the packed digests
            accum ^= (long) (Integer.rotateLeft(mix, 17) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            check[i] = accum;
        }
        return check;
    }

    /**
     * Maps each of the first 32 ints to one int. state, acc and mix carry between positions, so
     * out[i] depends on earlier elements as well as v[i].
     */
    public int[] mixInts(int[] v) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 356538998;
        int acc = reversedBytes ^ 0x15405a76;
        int max;
        if (v == null) {
            max = 0;
        } else {
            max = Math.min(v.length, 32);
        }
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int tok = v[i];
            int temp = state + (Integer.reverse(tok) ^ mix ^ (Integer.bitCount(seed) ^ state));
            acc = Integer.rotateLeft(acc, seed & 0x1f) + (acc - tok);
            // Precedence: temp ^ (acc >>> (temp & 0x1f)).
            int shifted = temp ^ acc >>> (temp & 0x1f);
            state = shifted ^ Integer.rotateRight(acc, shifted & 0x1f);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // state is fixed here, so each pass rotates by the same distance while mix itself
                // keeps changing.
                mix ^= seed + mix - Integer.rotateRight(mix, state & 0x1f);
            }
            // Precedence: (rotateLeft(mix, 29) + acc) ^ state.
            out[i] = Integer.rotateLeft(mix, 29) + acc ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, closing one after a character when
     * bit 1 of the derived word is clear. Joining the chunks gives those characters back, and null
     * gives an empty array.
     */
    public String[] splitRuns(String s) {
        int h = seed;
        int t = 0x15405d23 ^ Integer.bitCount(h);
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int rotated = Integer.rotateRight(t, h & 0x1f);
            int idx = t - (h + t - (t << (t & 0x1f)));
            int stride = rotated - (h * rotated - (h - seed));
            for (int j = 0; j < 3; j++) {
                // The char is widened to its int code, so h * c mixes the character into stride on
                // each of the three passes.
                stride ^= h * c + (Integer.highestOneBit(idx) ^ h);
                h -= (idx + h) * 41 ^ idx - stride;
            }
            t = idx ^ stride - seed;
            sb.append(c);
            // Precedence: ((rotateLeft(stride, 22) - t) ^ h) & 2.
            if (((Integer.rotateLeft(stride, 22) - t ^ h) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters into a list of chunks, closing one when the low two bits of
     * the derived word are both zero. Joining the list gives the characters back.
     */
    public List<String> tokenize(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int t = 356538939;
        int m = bitCount ^ 0x15405a3b;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            t ^= Integer.bitCount(seed);
            int current = seed;
            // The low two bits pick the case; values 2 and 3 both go to default.
            switch ((t + current) * 887 & 3) {
                case 0:
                    t = t - h ^ m - c;
                    break;
                case 1:
                    h ^= Integer.reverseBytes(current) ^ t;
                    break;
                default:
                    h += Integer.rotateRight(m, c & 0x1f);
                    break;
            }
            int temp = h - (m ^ c ^ m - h);
            // Precedence: h = temp - ((temp + seed) * 205 - temp * c), so the character enters
            // again through temp * c.
            h = temp - ((temp + seed) * 205 - temp * c);
            int folded = m ^ Integer.rotateLeft(t, seed & 0x1f) + (t + m);
            m = folded + (folded * h + Integer.rotateLeft(h, t & 0x1f));
            sb.append(c);
            if (((Integer.rotateLeft(t, 10) ^ h ^ m) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so the chunks hold reversed text. For
     * "abc" the characters are c, b, a, and joining the chunks gives "cba". A 70-character text
     * reverses only its first 64 characters.
     */
    public String[] splitReversed(String s) {
        int h = seed;
        Integer.reverse(h);
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int v = 356539784;
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int shift = c & 0x1f;
            // Precedence: h ^= rotateRight(h, shift) ^ (v >> shift); the character's low five bits
            // set both shift distances.
            h ^= Integer.rotateRight(h, shift) ^ v >> shift;
            Integer.highestOneBit(seed);
            // & binds tighter than ^, so masked is v with the bits of 0x349 cleared.
            int masked = v & 0x349 ^ v;
            // Precedence: v ^ (h << (v & 0x1f)).
            int shifted = v ^ h << (v & 0x1f);
            int d = masked + (seed + shifted ^ Integer.rotateRight(masked, h & 0x1f));
            v = shifted - ((Integer.bitCount(d) ^ h) + (seed ^ h));
            sb.append(c);
            if (((Integer.rotateLeft(v, 12) ^ h ^ d) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes value, key and seed. key enters only through the opening XOR, and value is XORed into
     * the result again at the end.
     */
    public int combinePair(int value, int key) {
        int state = key ^ value ^ seed;
        int reversed = Integer.reverse(state);
        int mix = 356539003;
        int acc = reversed ^ 0x15405a7b;
        Integer.rotateRight(state, value & 0x1f);
        for (int round = 0; round < 3; round++) {
            // acc and seed are fixed in this loop, so each pass maps state to (acc - state) ^ K
            // for the same K.
            state = acc - state ^ ((seed | acc) ^ acc & 0x30e);
        }
        int folded = (state + (Integer.reverseBytes(state) ^ acc) + seed) * 451 ^ acc - 356539003;
        if (Integer.rotateRight(356539003, 27) <= 356539003) {
            acc = acc - acc * 356539003 - 713078006;
        } else {
            mix = 356539003 + (folded ^ acc ^ (seed ^ 0x15405a7b));
        }
        // Precedence: value ^ acc ^ (rotateLeft(mix, 21) - acc).
        return value ^ acc ^ Integer.rotateLeft(mix, 21) - acc;
    }

    /**
     * Clamps count to 0..64 and starts from seed ^ count. position counts down, so count 3 visits
     * positions 2, 1, 0, while the list is still filled in loop order.
     */
    public List<Long> generateLongsReversed(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverse(state);
        int mix = 356539414;
        int acc = reversed ^ 0x15405c16;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            acc = acc - seed - (state ^ position);
            mix -= acc * mix;
            int combined = acc ^ mix;
            if (combined != mix) {
                Integer.rotateRight(acc, position & 0x1f);
            }
            // A fresh array each step; each entry's low five bits give one arithmetic shift
            // distance below.
            int[] parts = new int[3];
            int product = mix * acc;
            state = combined + product;
            parts[0] = product;
            parts[1] = (acc | mix) ^ acc & 0x1be;
            parts[2] = (seed + acc) * 675;
            for (int round = 0; round < 3; round++) {
                // Precedence: highestOneBit(acc) ^ mix ^ (acc >> (parts[round] & 0x1f)).
                state += Integer.highestOneBit(acc) ^ mix ^ acc >> (parts[round] & 0x1f);
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 30) ^ state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Derives one int per position for the first 32 elements, carrying state, x and h, then
     * insertion-sorts the results in place, ascending unless desc is true.
     */
    public int[] mixSortInts(int[] a, boolean desc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 356538921;
        int x = reversed ^ 0x15405a29;
        int count;
        if (a == null) {
            count = 0;
        } else {
            count = Math.min(a.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int c = a[i];
            // A signed test on a wrapped product, so it can be false for large positive h when the
            // product wraps negative.
            if ((h + h) * 191 >= 1) {
                state ^= (h + x) * 175 - state * x;
            }
            x = Integer.rotateLeft(x, state & 0x1f);
            // The element enters here through c * x; h then feeds the next position's test.
            h = x - state + c * x;
            state = Integer.bitCount(h) ^ x;
            out[i] = Integer.rotateLeft(h, 4) + x ^ state;
        }
        // Same stable insertion sort as sortDigestInts: strict comparison, with j++ placing the
        // key after the scan.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (desc ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Builds a prefixed, tagged copy of data like digestEntries. The key's hashCode enters only
     * through offset, and mix carries between entries.
     */
    public Map<String, String> prefixDigestEntries(Map<String, String> data, String prefix) {
        int h = seed;
        int run = Integer.reverseBytes(h);
        int mix = 356539593;
        int acc = run ^ 0x15405cc9;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int offset = (acc ^ mix) + Integer.rotateRight(h, key.hashCode() & 0x1f);
            int temp = mix - ((h + mix) * 293 - mix * h);
            // (temp ^ temp) is 0, so mix becomes temp + rotateLeft(temp, temp & 0x1f).
            mix = temp + ((temp ^ temp) + Integer.rotateLeft(temp, temp & 0x1f));
            int round = 2;
            // The do-while runs for round 2 and round 1; >>> binds tighter than <, and the
            // comparison is signed.
            do {
                if (mix >>> (mix & 0x1f) < h) {
                    mix -= (mix + offset) * 205;
                } else {
                    offset = h * round + (Integer.reverse(seed) ^ h);
                }
            } while (--round > 0);
            // Precedence: rotateLeft(mix, mix & 0x1f) ^ ((h + h) * 507).
            acc = Integer.rotateLeft(mix, mix & 0x1f) ^ (h + h) * 507;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 11) - acc ^ h),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one packed long, row by row and left to right. Null
     * rows are skipped, and ragged rows contribute only their own length. A 20 by 3 matrix uses
     * rows 0 to 15 with 3 columns each, and a null matrix returns the packed starting words.
     */
    public long digestMatrix(int[][] m) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int mix = 356538889;
        int accum = reversedBytes ^ 0x15405a09;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int x = m[i][j];
                    int shifted = h ^ accum << (accum & 0x1f);
                    // shifted appears on both sides of the XOR and cancels, so h becomes x ^
                    // ((accum + shifted) * 937).
                    h = shifted ^ (shifted ^ x ^ (accum + shifted) * 937);
                    for (int k = 0; k < 4; k++) {
                        // Precedence: accum -= (seed + accum) ^ (mix >> (mix & 0x1f)).
                        accum -= seed + accum ^ mix >> (mix & 0x1f);
                    }
                    accum -= accum * mix;
                    mix ^= x + mix ^ h - accum;
                }
            }
        }
        // High word is the mixed digest, and low word is mix masked against sign extension.
        return (long) (Integer.rotateLeft(mix, 11) + accum ^ h) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Derives one int per position for the first 32 elements, then selection-sorts them, ascending
     * unless desc is true.
     */
    public int[] selectionSortInts(int[] a, boolean desc) {
        int h = seed;
        int seedMix = Integer.reverseBytes(h);
        int mix = 356539727;
        int x = seedMix ^ 0x15405d4f;
        int count;
        if (a == null) {
            count = 0;
        } else {
            count = Math.min(a.length, 32);
        }
        int[] r = new int[count];
        for (int i = 0; i < count; i++) {
            int c = a[i];
            int t1 = h + (Integer.bitCount(x) ^ x);
            mix += Integer.rotateLeft(x, x & 0x1f) - (mix + t1);
            for (int j = 0; j < 2; j++) {
                x -= mix * t1 ^ mix + x;
                mix -= (t1 ^ seed) + (seed ^ t1);
            }
            h = t1 * x + ((mix | x) ^ mix & 0x37a);
            int adpt = 4;
            do {
                if (Integer.rotateLeft(mix, x & 0x1f) <= mix) {
                    // The element enters only when the rotated mix is not greater than mix; the
                    // other branch scales h by seed instead.
                    x -= (h + c) * 479;
                } else {
                    h += seed * h;
                }
            } while (--adpt > 0);
            r[i] = Integer.rotateLeft(mix, 27) - x ^ h;
        }
        // d tracks the smallest value from i onward, or the largest when desc is true, and the
        // swap moves it to i. When d equals i the swap leaves the array unchanged.
        for (int i = 0; i < count; i++) {
            int d = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison keeps the first of equal extreme values, which makes no
                // visible difference for ints.
                if (desc ? r[j] > r[d] : r[j] < r[d]) d = j;
            }
            int tmp = r[i];
            r[i] = r[d];
            r[d] = tmp;
        }
        return r;
    }

    /** Digests each row from right to left. */
    public long digestMatrixReverse(int[][] m) {
        // Caps and null handling match digestMatrix, and rows are still visited top to bottom.
        // Each cell enters only through lowestOneBit(v), so 12 and 4 contribute the same (both
        // give 4), and 0 contributes 0.
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int t = 356539247;
        int rotation = reversedBytes ^ 0x15405b6f;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // With cols = 3, j = 0, 1, 2 reads columns 2, 1, 0.
                    int v = m[i][cols - 1 - j];
                    Integer.highestOneBit(rotation);
                    for (int k = 0; k < 3; k++) {
                        t -= rotation * t - ((h | rotation) ^ h & 0x264);
                    }
                    int temp = rotation ^ (seed + h) * 387;
                    h += Integer.lowestOneBit(v) ^ t;
                    rotation = temp - ((temp >> (temp & 0x1f)) + (h + temp) * 121);
                }
            }
        }
        return (long) (Integer.rotateLeft(t, 19) ^ h ^ rotation) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Straight-line hash of input with seed. The switch picks one of four updates by the low two
     * bits of highestOneBit(seed) ^ scaled.
     */
    public int hashInt(int input) {
        int h = seed ^ input;
        int reversed = Integer.reverse(h);
        int accum = 356539591;
        // >> 7 is arithmetic, so a negative h keeps its sign bits.
        int mul = (reversed ^ 0x15405cc7) + (h >> 7);
        int scaled = (h + h) * 899;
        int branch = (Integer.highestOneBit(seed) ^ scaled) & 3;
        switch (branch) {
            case 0:
                scaled -= scaled << (input & 0x1f) ^ 356539591 * mul;
                break;
            case 1:
                accum = 356539591 - (Integer.reverseBytes(356539591) ^ mul ^ (Integer.lowestOneBit(seed) ^ mul));
                break;
            case 2:
                accum = 0x15405cc7 ^ ((mul + input) * 769 ^ (356539591 + mul) * 841);
                break;
            default:
                accum = 0x15405cc7 ^ (Integer.reverseBytes(356539591) ^ scaled);
                break;
        }
        // Precedence: mul + (((accum | input) ^ (accum & 0x224)) - (scaled - input)).
        int myhash = mul + (((accum | input) ^ accum & 0x224) - (scaled - input));
        // Precedence: (rotateLeft(accum, 6) - myhash) ^ scaled.
        return Integer.rotateLeft(accum, 6) - myhash ^ scaled;
    }

    /**
     * Maps each of the first 32 ints to one int, carrying a and b between positions. out[i]
     * therefore depends on earlier elements as well as in[i].
     */
    public int[] transformInts(int[] in) {
        int a = seed;
        int b = 0x15405c9c ^ Integer.reverseBytes(a);
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = in[idx];
            // Precedence: (seed + b) ^ (a - v).
            int n = seed + b ^ a - v;
            b = b + v ^ a + v;
            // (a - a) is 0, so h is n ^ (n * n) ^ reverseBytes(b) ^ a.
            int h = n ^ n * n - (a - a) ^ (Integer.reverseBytes(b) ^ a);
            a += a ^ b ^ h >> (b & 0x1f);
            int m = b | a;
            // & binds tighter than ^, and the outer & 3 gives 0 to 3, one case each.
            switch ((b & 0xb7 ^ m) & 3) {
                case 0:
                    b = ((v | a) ^ a & 0x2a9) - b * seed;
                    break;
                case 1:
                    h += Integer.reverseBytes(a) ^ h;
                    break;
                case 2:
                    b -= a & 0x2c4 ^ m;
                    break;
                case 3:
                    h -= v ^ h ^ h * a;
                    break;
                default:
                    a += Integer.rotateLeft(a, a & 0x1f) - seed * h;
                    break;
            }
            out[idx] = Integer.rotateLeft(h, 7) - b ^ a;
        }
        return out;
    }

    /**
     * Walks the first 32 elements, carrying h, x and probe, and returns the last index whose
     * derived value equals t, or -1. t also seeds h, so matches depend on t and on all earlier
     * elements.
     */
    public int findIndexMix(int[] a, int t) {
        int h = seed ^ t;
        int reversedBytes = Integer.reverseBytes(h);
        int x = 356539679;
        int probe = reversedBytes ^ 0x15405d1f;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = a[i];
            probe += seed ^ x;
            int round = 3;
            do {
                // A signed comparison, so any negative rotated h takes the first branch.
                if (Integer.rotateLeft(h, probe & 0x1f) <= 14) {
                    h = h * v ^ seed + x;
                } else {
                    x = h * round;
                }
            } while (--round > 0);
            int temp = x * h - x * probe;
            h ^= (temp | probe) ^ temp & 0x2d4;
            int masked = (seed | temp) ^ temp & 0x28b ^ temp;
            // (masked ^ masked) is 0, so x becomes masked - (h - masked), that is 2 * masked - h.
            x = masked - ((masked ^ masked) + (h - masked));
            if ((Integer.rotateLeft(x, 22) + probe ^ h) == t) idx = i;
        }
        return idx;
    }

    /**
     * Another prefixed, tagged copy of data. rot, accum and h carry between entries, and the key's
     * hashCode enters through the switch cases and through h.
     */
    public Map<String, String> digestEntriesShifted(Map<String, String> data, String prefix) {
        int h = seed;
        int roll = Integer.reverse(h);
        int rot = 356539017;
        int accum = roll ^ 0x15405a89;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int val = k.hashCode();
            // (accum ^ accum) is 0, so rot grows by its own rotation.
            rot += Integer.rotateRight(rot, rot & 0x1f) - (accum ^ accum);
            accum += h + rot;
            int sh = h + ((accum | rot) ^ accum & 0x179 ^ ((rot | rot) ^ rot & 0x16));
            // Picks a case by the low two bits of sh rotated by seed's low five bits; values 2 and
            // 3 both go to default.
            switch (Integer.rotateRight(sh, seed & 0x1f) & 3) {
                case 0:
                    rot ^= (rot | val) ^ rot & 0x28f;
                    break;
                case 1:
                    sh += (accum | accum) ^ accum & 0x3ac ^ seed * accum;
                    break;
                default:
                    rot = Integer.rotateRight(sh, seed & 0x1f);
                    rot ^= accum + val;
                    break;
            }
            h = sh + (val + accum);
            // Tag precedence: (rotateLeft(rot, 22) + accum) ^ h, printed as unsigned hex.
            String out2 = prefix + k + Integer.toHexString(Integer.rotateLeft(rot, 22) + accum ^ h);
            out.put(out2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one int, carrying h, t and accum between positions.
     */
    public int[] spreadInts(int[] arr) {
        int h = seed;
        int id = Integer.bitCount(h);
        int t = 356539325;
        int accum = id ^ 0x15405bbd;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int[] parts = new int[3];
            int v = arr[i];
            parts[0] = accum + v;
            parts[1] = t + v;
            parts[2] = accum - v;
            // parts are fixed before the loop, so the three passes add 3h minus their total,
            // (accum + v) + (t + v) + (accum - v). This leaves accum as 3h - accum - t - v.
            for (int j = 0; j < 3; j++) {
                accum += h - parts[j];
            }
            // An element of 0 makes h zero for the next step.
            h = accum * v;
            // accum - seed - (accum - t) reduces to t - seed, so accum grows by t - seed.
            accum += accum - seed - (accum - t);
            t ^= accum * t;
            out[i] = Integer.rotateLeft(t, 15) + accum ^ h;
        }
        return out;
    }

    /**
     * Returns per-character bucket counts over ten buckets.
     */
    public int[] bucketCounts(String text) {
        // Walks the first 64 characters, and each adds between 1 and 4 to one of ten buckets. The
        // bucket total therefore lies between the character count and four times it, and null text
        // gives ten zeros.
        int state = Integer.reverseBytes(seed) ^ 0x15405c65;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            int product = state * c;
            int folded = (product - Integer.rotateRight(product, product & 0x1f)) * c;
            for (int round = 0; round < 4; round++) {
                // folded is fixed in this loop, so the same value is subtracted four times.
                state -= folded ^ 0x15405c65;
            }
            // & 0x7fffffff clears the sign bit, so % 10 gives 0 to 9. A derived word of -1 becomes
            // 2147483647, which is bucket 7, and state & 3 == 2 adds 3 there.
            buckets[((Integer.rotateLeft(356539493, 31) + state ^ folded) & 0x7fffffff) % 10] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 ints to one int, carrying h and t. Each element enters through x
     * in the update of h.
     */
    public int[] xorChainInts(int[] seq) {
        int h = seed;
        int t = Integer.reverseBytes(h) ^ 0x15405a83;
        int count;
        if (seq == null) {
            count = 0;
        } else {
            count = Math.min(seq.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = seq[i];
            int sum = h + (356539011 + h + (t >> (seed & 0x1f)));
            // Precedence: t + (((sum & 0x110) ^ (sum | t)) - (reverse(t) ^ 0x15405a83)).
            int y = t + ((sum & 0x110 ^ (sum | t)) - (Integer.reverse(t) ^ 0x15405a83));
            t = y + y * 356539011;
            // Precedence: h = ((y << 3) ^ (x ^ y)) - (t * t - (C - seed)).
            h = (y << 3 ^ (x ^ y)) - (t * t - (356539011 - seed));
            // Four rounds; each re-tests h, so one round can change which branch the next one
            // takes.
            for (int k = 4; k > 0; k--) {
                if (((seed | h) ^ h & 0x173) < 356539011) {
                    t -= 356538880 + (h + h) * 345;
                } else {
                    h ^= 0x15405a83;
                }
            }
            // Precedence: (rotateLeft(C, 17) - t) ^ h, with C the repeated constant.
            out[i] = Integer.rotateLeft(356539011, 17) - t ^ h;
        }
        return out;
    }

    /**
     * Derives one int per position for the first 32 elements, carrying h and v, then
     * insertion-sorts the results in place.
     */
    public int[] sortMixedInts(int[] seq, boolean ascending) {
        int h = seed;
        int v = 0x15405bb4 ^ Integer.bitCount(h);
        int count;
        if (seq == null) {
            count = 0;
        } else {
            count = Math.min(seq.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            // A fresh array each step holds three values derived from h, u and x before the loop
            // changes u.
            int[] parts = new int[3];
            int x = seq[i];
            int u = h * x ^ (Integer.bitCount(h) ^ v);
            int folded = v ^ ((seed | v) ^ v & 0x5d ^ Integer.rotateRight(u, u & 0x1f));
            parts[0] = h ^ folded;
            parts[1] = u - x;
            parts[2] = u << (h & 0x1f);
            for (int j = 0; j < 3; j++) {
                // u is updated in each pass, so later passes use the changed u.
                u -= (parts[j] ^ u) - u * h;
            }
            int combined = u + (Integer.rotateLeft(folded, seed & 0x1f) + (folded - seed));
            // Arithmetic shift by combined's own low five bits.
            v = folded + (combined >> (combined & 0x1f));
            out[i] = Integer.rotateLeft(combined, 18) + v ^ h;
        }
        for (int i = 1; i < count; i++) {
            int k = out[i];
            int j;
            // With ascending true, elements shift right while they are larger than k, so the
            // array ends smallest first. With false it ends largest first.
            for (j = i - 1; j >= 0 && (ascending ? out[j] > k : out[j] < k); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = k;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, reading them from last to first. With 40 longs it
     * reads indices 31 down to 0, the first 32 in reverse.
     */
    public long digestLongs(long[] in) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int m = 356539705;
        int x = reversedBytes ^ 0x15405d39;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        for (int i = 0; i < count; i++) {
            long v = in[count - 1 - i];
            // XORs the two 32-bit halves; 0x0000000100000002L gives 3.
            int folded = (int) (v ^ v >>> 32);
            int shifted = (m << (m & 0x1f)) - (h >> (h & 0x1f));
            int temp = m - ((m + folded) * 277 + m * folded);
            int combined = shifted + (temp * shifted ^ (temp ^ folded));
            h = combined + (combined + combined + (folded ^ x));
            m = (temp + temp) * 565;
            for (int k = 0; k < 4; k++) {
                int left;
                int right;
                // The four rounds each combine h with m; the test compares x - k with m, both
                // fixed within this loop.
                if (x - k == m) {
                    left = Integer.bitCount(h) ^ m;
                    right = seed ^ m;
                } else {
                    left = h ^ m;
                    right = h * x;
                }
                h = left + right ^ h;
            }
            for (int k2 = 2; k2 >= 0; k2--) {
                if ((x ^ x) == 21) {
                    x += Integer.rotateRight(x, x & 0x1f) - (m + m);
                } else {
                    h -= m * k2;
                }
            }
        }
        // High word is the digest and low word is m masked against sign extension; with no input
        // the starting words are packed.
        return (long) (Integer.rotateLeft(m, 14) ^ h ^ x) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Derives one int per position for the first 32 elements, carrying h, t and m, then
     * insertion-sorts them in place.
     */
    public int[] sortChainedInts(int[] arr, boolean asc) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int t = 356539253;
        int m = reversedBytes ^ 0x15405b75;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            for (int j = 2; j >= 0; j--) {
                int shift = v & 0x1f;
                // Each pass shifts t by the element's low five bits and by j; j runs 2, 1, 0, so h
                // * j is 0 on the last pass.
                m = m + (Integer.rotateRight(t, shift) - (t << shift)) + ((t << (j & 0x1f)) - h * j);
            }
            // (m | m) ^ (m & 0x3da) is m with the bits of 0x3da cleared.
            int temp = t - (h << (m & 0x1f) ^ ((m | m) ^ m & 0x3da));
            int combined = temp | m;
            h += temp & 0x1d2 ^ combined;
            t = temp + (combined ^ temp & 0x12b) + ((v ^ m) - (seed ^ h));
            out[i] = Integer.rotateLeft(t, 27) + m ^ h;
        }
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            // With asc true, elements shift right while they are larger than key, so the result
            // is smallest first. With false it is largest first.
            for (j = i - 1; j >= 0 && (asc ? out[j] > key : out[j] < key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Walks the first 32 elements, carrying h, m and x, and returns the last index whose derived
     * value equals target, or -1.
     */
    public int findMatchIndexAlt(int[] arr, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int m = 356539429;
        int x = reversed ^ 0x15405c25;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            h -= (Integer.lowestOneBit(seed) ^ m) + ((m | m) ^ m & 0x113);
            for (int steps = 3; steps >= 0; steps--) {
                // Precedence: ((x | steps) ^ (x & 0xf0)) is compared with 10.
                if (((x | steps) ^ x & 0xf0) == 10) {
                    h -= x >> (seed & 0x1f);
                } else {
                    m += Integer.highestOneBit(x) ^ h ^ ((seed | m) ^ m & 0x148);
                }
            }
            x ^= (m | seed) ^ m & 0x41;
            m = (m ^ (Integer.rotateLeft(x, seed & 0x1f) ^ ((m | v) ^ m & 0xae)))
                    - (Integer.reverse(v) ^ x ^ (Integer.reverseBytes(h) ^ h));
            Integer.rotateLeft(m, m & 0x1f);
            for (int steps3 = 0; steps3 < 3; steps3++) {
                // Three passes of m = 2m - x leave m equal to 8m - 7x, with wraparound.
                m -= x - m;
            }
            if ((Integer.rotateLeft(m, 16) - x ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Straight-line fold of input with seed into one int, via an offset and a four-entry array of
     * state-derived terms.
     */
    public int foldInt(int input) {
        int[] parts = new int[4];
        int mixed = seed ^ input;
        int acc = Integer.reverseBytes(mixed) ^ 0x15405cc0;
        int temp = acc ^ (mixed + input) * 297 - (Integer.reverse(mixed) ^ acc);
        // (temp ^ temp) is 0, so folded is temp + (highestOneBit(temp) ^ temp); temp 6 gives 6 + 2
        // = 8.
        int folded = temp + ((Integer.highestOneBit(temp) ^ temp) - (temp ^ temp));
        int state = input * mixed - 356539584 ^ mixed;
        int diff = folded - (state + 356539584);
        int offset = diff - (-746063744 - (356539584 + diff));
        parts[0] = state ^ 0x15405cc0;
        parts[1] = 0;
        parts[2] = state * state;
        // parts[1] and parts[3] are both 0, so those rounds add offset * 745.
        parts[3] = state - state;
        for (int round = 0; round < 4; round++) {
            state += (parts[round] + offset) * 745;
        }
        for (int step = 1; step >= 0; step--) {
            // step takes 1 then 0.
            state ^= state - step + (seed ^ state);
        }
        return state ^ Integer.rotateLeft(356539584, 20) ^ offset;
    }

    /**
     * Produces one long per position for the first 32 elements. Each out[i] is the XOR of all
     * packed words so far, so out[i - 1] ^ out[i] gives position i's word.
     */
    public long[] cumulativeDigest(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 356539591;
        int acc = reversedBytes ^ 0x15405cc7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int temp = state + (Integer.reverse(mix) ^ state);
            mix ^= seed + mix - Integer.rotateRight(temp, mix & 0x1f);
            acc ^= temp - acc;
            // Compares a wrapped product with mix; the else branch is the one that folds in the
            // element through reverse(value).
            if ((acc + temp) * 9 == mix) {
                acc = mix * mix - ((acc + ((Integer.bitCount(mix) ^ acc) - (acc + mix)) | temp) ^ temp & 0x193);
            } else {
                mix -= (Integer.reverse(value) ^ mix) + (temp ^ acc);
            }
            int square = temp * temp;
            state = Integer.reverseBytes(temp) ^ mix ^ square;
            total ^= (long) (Integer.rotateLeft(mix, 19) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Another prefixed, tagged copy of data. state and mix carry between entries, and each key's
     * hashCode enters through temp and mix.
     */
    public Map<String, String> digestEntriesRotated(Map<String, String> data, String prefix) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x15405a89;
        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int temp = state + (mix + hashCode - (Integer.lowestOneBit(state) ^ mix));
            // The loop body runs once, for round 1.
            for (int round = 1; round > 0; round--) {
                mix ^= Integer.lowestOneBit(hashCode) ^ temp;
                temp ^= temp * 356539017;
            }
            // Precedence: temp ^ (C * mix) ^ rotateLeft(C, 9), with C the repeated constant.
            state = temp ^ 356539017 * mix ^ Integer.rotateLeft(356539017, 9);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(356539017, 14) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts tokens under trimmed-token plus hex-suffix keys like countTokens. Here the switch
     * case comes from state shifted by seed's low bits.
     */
    public Map<String, Integer> countTrimmed(String[] tokens) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 356539699;
        int acc = reversedBytes ^ 0x15405d33;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            acc -= (mix ^ hash) - (state - mix);
            // >>> binds tighter than &, so branch is (state >>> (seed & 0x1f)) & 3.
            int branch = state >>> (seed & 0x1f) & 3;
            int occurrences = 1;
            switch (branch) {
                case 0:
                    mix += (state + mix) * 653 - (acc + acc) * 919;
                    break;
                case 1:
                    // (mix - mix) is 0, so mix drops by (mix + state) * 305.
                    mix -= (mix + state) * 305 + (mix - mix);
                    break;
                case 2:
                    acc += state - acc - (state ^ hash);
                    break;
                default:
                    acc ^= (mix + hash) * 261;
                    break;
            }
            state = (state ^ (mix - (Integer.reverseBytes(hash) ^ mix) ^ acc) - (Integer.reverseBytes(hash) ^ state)) * acc;
            mix = (acc | state) ^ acc & 0x3e5;
            String original = tokens[index];
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 5) + acc ^ state) & 0x1f);
            Integer existing = map.get(key);
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Splits the first 64 characters into chunks, closing one when the low three bits of the
     * derived word are zero. Joining the chunks gives those characters back, and null gives an
     * empty array.
     */
    public String[] splitOnMatch(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 356539739;
        int acc = bitCount ^ 0x15405d5b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            int temp = ((mix | acc) ^ mix & 0x2a7) + (state & 0x251 ^ (state | seed));
            int top = Integer.highestOneBit(seed) ^ mix;
            int diff = top - (temp + seed);
            mix = diff + (temp + diff ^ temp + acc);
            Integer.rotateLeft(mix, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                temp -= acc << (seed & 0x1f);
            }
            int folded = temp + ((seed | temp) ^ temp & 0x96 ^ acc >>> (seed & 0x1f));
            // Compares the rotated mix with the character's int code; equality picks a different
            // update for state and mix.
            if (Integer.rotateRight(mix, folded & 0x1f) == c) {
                state = Integer.bitCount(mix) ^ acc ^ folded;
                mix -= (Integer.bitCount(seed) ^ acc) + (state >> (mix & 0x1f));
            } else {
                state = (Integer.reverse(seed) ^ mix) + (mix + c);
            }
            builder.append(c);
            // All three low bits must be zero to close a chunk.
            if (((Integer.rotateLeft(mix, 20) ^ state ^ acc) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Another prefixed, tagged copy of data. state, mix and acc carry between entries, and each
     * key's hashCode enters through hashed.
     */
    public Map<String, String> digestEntriesScaled(Map<String, String> data, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 356539092;
        int acc = bitCount ^ 0x15405ad4;
        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashed = key.hashCode() + mix;
            int temp = acc - hashed - ((mix + state) * 401 - hashed);
            int shift = state & 0x1f;
            // mix is replaced by state shifted right unsigned by state's low five bits.
            mix = state >>> shift;
            int folded;
            // With wrapping addition this holds when temp is negative and the sum does not wrap,
            // or temp is positive and the sum wraps; mix 5 and temp -1 give 4 < 5.
            if (mix + temp < mix) {
                folded = temp + (mix + state - (state - temp));
                mix -= folded >> shift;
            } else {
                folded = temp - (state + seed + (mix >> shift));
            }
            state = (folded + mix) * 315;
            int diff = folded - (mix - state);
            acc = diff ^ (diff + diff) * 111 + ((diff | mix) ^ diff & 0xa5);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 17) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one int per position for the first 32 elements, carrying h and m between positions.
     */
    public int[] mixIntArray(int[] arr) {
        int h = seed;
        int m = 0x15405d53 ^ Integer.bitCount(h);
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = (h | m) ^ h & 0x318;
            for (int k = 3; k >= 0; k--) {
                // t + k == k holds exactly when t is 0. h and m do not change in this loop, so
                // every else pass assigns the same value.
                if (t + k == k) {
                    t -= h - h;
                } else {
                    t = h - m + m * h;
                }
            }
            m = h - t + t * h;
            // Precedence: h - ((m << (t & 0x1f)) + rotateRight(m, seed & 0x1f)) - rotateLeft(t, m
            // & 0x1f).
            int shifted = h - ((m << (t & 0x1f)) + Integer.rotateRight(m, seed & 0x1f)) - Integer.rotateLeft(t, m & 0x1f);
            h = shifted - (t ^ seed) - ((seed + t) * 477 ^ (m + seed) * 313);
            out[i] = Integer.rotateLeft(t, 25) - m ^ h;
        }
        return out;
    }

    /**
     * Walks the first 32 elements, carrying h, m and x, and returns the last index whose derived
     * value equals target, or -1.
     */
    public int findIndexChain(int[] arr, int target) {
        int h = seed ^ target;
        int reversedBytes = Integer.reverseBytes(h);
        int m = 356539779;
        int x = reversedBytes ^ 0x15405d83;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = h - (((m | x) ^ m & 0x92) + (Integer.reverseBytes(h) ^ m));
            int acc = m ^ Integer.rotateLeft(m, seed & 0x1f) - Integer.rotateRight(m, x & 0x1f);
            int round = 4;
            do {
                // x - x is 0, so the test is t != 0; t is fixed for the loop, so all four rounds
                // take the same branch.
                if (x - x != t) {
                    acc = (t >>> (t & 0x1f)) - (x >>> (acc & 0x1f));
                } else {
                    x ^= (x + x) * 277;
                }
            } while (--round > 0);
            // t - t is 0, so h becomes t.
            h = t + (t - t);
            m = acc + (acc * acc ^ (Integer.reverse(seed) ^ x));
            // Precedence: (rotateLeft(m, 18) + x) ^ h is compared with target.
            if ((Integer.rotateLeft(m, 18) + x ^ h) == target) idx = i;
        }
        return idx;
    }

}
