/*
 * Provides a set of independent, deterministic scrambling functions over ints, longs, doubles,
 * bytes, strings, arrays, matrices and string maps, all driven by the public seed field. Each
 * method reads seed and mixes it with its own fixed constants. The array, string, map and matrix
 * methods walk their capped input once, carrying a few int registers (typically local, key, state
 * and mix) from one element to the next, so each output depends on everything processed before it.
 * Array results are built element by element, maps keep first-insertion order, and several methods
 * pack two 32-bit words into a long. No method writes to seed or any other field, so calls can run
 * in any order and repeat with the same result for the same seed and input; mixExternal's result
 * also depends on what HashMixer4 returns.
 */
package app.hash46;

import hashing13.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic, seeded mixing routines over ints, strings, arrays and maps.
 * Array inputs are capped at 32 elements, strings at 64 chars and matrices at 16x16.
 */
public final class SeedMixer {

    /**
     * Read by every method, often several times within one call, and written by none. Changing it
     * between calls changes every output. Changing it from another thread while a call runs can
     * mix old and new values into a single result.
     */
    public int seed = 714486;
    public final long salt;

    public SeedMixer() {
        salt = 658428824L;
    }

    /**
     * Assigns each of the first 32 values, taken back to front, to one of buckets 0..10. It stores
     * value ^ key, using the key as updated for that value, rather than the raw value. Buckets
     * enter the map in the order they are first hit, buckets never hit have no entry, and null or
     * empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucketMod11(int[] values) {
        int local = seed;
        int reversed = Integer.reverseBytes(local);
        int state = 658428890;
        int key = reversed ^ 0x273ed3da;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reverses only the capped prefix: with 40 values n is 32, so indices 31 down to 0 are
            // read and 32..39 never are.
            int value = values[n - 1 - i];
            int tmp = local + ((key | local) ^ key & 0x22 ^ (local ^ key));
            local = tmp - ((tmp + value) * 249 - tmp * key);
            state -= (local + value) * 415;
            // rounds starts at 1 and the loop exits once it reaches 0, so the body runs exactly
            // once per value, with round equal to 0 in the comparison below.
            int rounds = 1;
            while (true) {
                int round = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((key + round) * 383 > local) {
                    key = (key + value) * 435;
                } else {
                    key ^= (state >>> (key & 0x1f)) - (key ^ key);
                }
                rounds = round;
            }
            // Clearing the sign bit keeps the remainder in 0..10, since Java's % gives a negative
            // result for a negative dividend. Example: a masked value of 25 lands in bucket 25 %
            // 11 = 3.
            int bucket = ((Integer.rotateLeft(state, 6) - key ^ local) & 0x7fffffff) % 11;
            // Lists are created on first use, so every list in the map holds at least one entry.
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
     * Transforms each of the first 32 values into a mixed int in input order, then sorts the mixed
     * ints. The result therefore holds transformed values, and its positions no longer correspond
     * to input positions. Because state carries from one value to the next, equal inputs at
     * different positions usually map to different outputs. Null or empty input returns an empty
     * array.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int local = seed;
        int bits = Integer.bitCount(local);
        int state = 658429743;
        int key = bits ^ 0x273ed72f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Parses as (key + value) & 3. Case 0 leaves the registers alone, 1 resets state to
            // local + value, and 2 or 3 XOR a shifted state into local.
            int sel = key + value & 3;
            if (sel != 0) {
                if (sel != 1) {
                    local ^= state << (key & 0x1f);
                } else {
                    state = local + value;
                }
            }
            int mix = (local + value) * 3;
            int rounds = 4;
            // Runs four times with rounds 4, 3, 2, 1. The comparison is signed, so a negative
            // rotated state always takes the second branch.
            do {
                if (Integer.rotateLeft(state, local & 0x1f) > rounds) {
                    state += Integer.rotateLeft(mix, state & 0x1f) + (state + mix);
                } else {
                    int shift = rounds & 0x1f;
                    mix ^= Integer.rotateLeft(local, shift) + Integer.rotateLeft(state, shift);
                }
            } while (--rounds > 0);
            int base = seed;
            // An unsigned shift by the low five bits of seed. With the default seed 714486 those
            // bits are 22, so only the top 10 bits of mix survive into state.
            state = mix >>> (base & 0x1f);
            key = mix + (((value | mix) ^ mix & 0x247) + (base ^ local));
            out[i] = Integer.rotateLeft(state, 3) ^ local ^ key;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest remaining element from i on (the largest when
            // descending) and swaps it into slot i. With n at most 32 that is at most 496
            // comparisons. When best is still i, the swap writes the element onto itself.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal candidates, which cannot
                // matter for plain ints.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Walks up to 32 positions, advancing mix, key and state each step and comparing a derived int
     * with target. Every hit overwrites found and the loop never breaks, so the last matching
     * index is returned, or -1 when nothing matches or the input is null or empty. Because target
     * also sets the starting mix, the same array can match at different positions for different
     * targets.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int state = 658429788;
        int key = reversed ^ 0x273ed75c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // mix becomes 2 * mix - seed, with wrapping; for example, mix 10 and seed 3 give 17.
            mix += mix - seed;
            int tmp = state - (mix - key);
            int rotated = tmp - Integer.rotateRight(mix, tmp & 0x1f);
            // Masking with 3 leaves four cases: case 0 changes rotated, while cases 1, 2 and 3
            // each update key in a different way.
            int sel = Integer.rotateLeft(rotated, key & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        key ^= mix * mix;
                    } else {
                        int base = seed;
                        key ^= mix * base + (key - base);
                    }
                } else {
                    key -= (seed | mix) ^ mix & 0x211;
                }
            } else {
                rotated ^= seed + rotated;
            }
            int combined = rotated ^ (mix ^ key);
            state = combined - ((combined + combined) * 339 - (Integer.highestOneBit(mix) ^ key));
            // The same test shape appears in each search here: a rotated state combined with key
            // and mix must equal target exactly.
            if ((Integer.rotateLeft(state, 21) - key ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same contract as findMatchIndex: the last matching index among the first 32, or -1. Here
     * each value is folded into mix after the key rounds, so the outcome depends on the array
     * contents up to that position.
     */
    public int findIndexWithShift(int[] values, int target) {
        int mix = seed ^ target;
        int key = Integer.reverseBytes(mix) ^ 0x273ed72c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int tmp = key - (key * key - 1445654416);
            key = tmp ^ (tmp ^ tmp);
            int shifted = mix ^ (mix >> (key & 0x1f)) - (key << 12);
            int round = 0;
            int rounds;
            // rounds is set to 2 on each pass, including the one that breaks. The body therefore
            // runs twice (round 0 and 1), and the do-while below always starts from 2, rotating by
            // 2 and then by 1.
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                key ^= key - 658429740 - (seed ^ key);
                round++;
            }
            do {
                key -= Integer.reverseBytes(key) ^ shifted;
                shifted += Integer.rotateLeft(key, rounds & 0x1f);
            } while (--rounds > 0);
            mix = shifted + (value ^ key);
            if ((Integer.rotateLeft(658429740, 19) - key ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces one printable character per input character, for at most the first 64, read back to
     * front; null is treated as the empty string and yields "". Each output char lies between ' '
     * and '_' (32..95), and the result length equals min(s.length(), 64).
     */
    public String hashText(String s) {
        int local = seed;
        int reversed = Integer.reverse(local);
        int state = 658428983;
        int key = reversed ^ 0x273ed437;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            state -= seed * local + (key - state);
            key -= (Integer.lowestOneBit(state) ^ local) - ((state | state) ^ state & 0x1eb);
            int shift = ch & 0x1f;
            local += local << shift ^ Integer.rotateRight(state, shift);
            int rounds = 4;
            do {
                // Parses as state -= ((state + state == rounds) ? ... : ...). The first expression
                // is used only when twice state equals the current round count (4 down to 1);
                // otherwise the key/local term is subtracted. The loop runs four times.
                state -= state + state == rounds ? Integer.rotateLeft(state, seed & 0x1f) - (Integer.lowestOneBit(state) ^ key)
                        : key + key ^ local >> (local & 0x1f);
            } while (--rounds > 0);
            // Keeps six bits and adds 32: a masked value of 33 gives 65, which is 'A'.
            builder.append((char) (((Integer.rotateLeft(state, 19) - key ^ local) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales each of the first 32 doubles by a positive factor (m + 1) / (|key| + 1), with m in
     * 0..127. Signs are therefore kept, zero stays zero, NaN stays NaN and infinities stay
     * infinite. Because key changes per element, the factor varies along the array: it can grow a
     * value at most 128-fold or shrink it by about 2^31.
     */
    public double[] mixDoubles(double[] values) {
        int local = seed;
        int bits = Integer.bitCount(local);
        int state = 658429795;
        int key = bits ^ 0x273ed763;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are used. For values such as 2.0 or
            // 0.5 these bits are 0, so the registers evolve identically for either, and only the
            // final multiplication tells them apart.
            int valueBits = (int) Double.doubleToLongBits(values[i]);
            state += (state + key) * 885 ^ key * local;
            local -= local;
            int mix = key + ((key << (state & 0x1f)) - (key >> (valueBits & 0x1f)));
            int rounds = 3;
            do {
                // Runs three times; the shift distance is masked to 0..31, matching Java's own
                // masking of int shift counts.
                state = local << ((state ^ local - mix - Integer.rotateLeft(local, local & 0x1f)) & 0x1f);
            } while (--rounds > 0);
            key = mix - ((local << (seed & 0x1f)) - state * local);
            // Converting key to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), whereas an int abs would stay negative. Example: value 3.0, masked
            // bits 7 and key -3 give 3.0 * 8 / 4 = 6.0.
            out[i] = values[i] * (((Integer.rotateLeft(state, 8) + key ^ local) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are prefix + original key + a hex suffix
     * computed from a running state. Values go through String.valueOf, so null keys and values
     * become "null". The state carries across entries in the input map's iteration order, so a
     * key's suffix depends on the entries before it. If two generated keys coincide, the later
     * value replaces the earlier one. A null map gives an empty map, and a null prefix acts as an
     * empty one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int local = seed;
        Integer.reverseBytes(local);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int state = 658429191;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            // Folds the key's String.hashCode into state. State is never reset inside the loop, so
            // reordering the input map changes every later suffix.
            state ^= (k.hashCode() + local) * 729 ^ Integer.rotateLeft(state, local & 0x1f);
            int diff = state - state;
            int mix = diff + ((diff + local) * 409 - local * diff);
            local -= Integer.rotateRight(state, 0);
            // Integer.toHexString renders the int as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits long; -1 becomes "ffffffff" and 10 becomes "a".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 3) + mix ^ local), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds a string of min(s.length(), 64) characters in the range 32..95, stepping local and
     * key once per character position from back to front. Null becomes the empty string and gives
     * "".
     */
    public String scrambleText(String s) {
        int local = seed;
        int key = Integer.bitCount(local) ^ 0x273ed655;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            // Exactly one pass: rounds goes from 1 to 0.
            int rounds = 1;
            while (true) {
                int round = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key ^= local * key;
                local += key + 658429525 ^ local * local;
                rounds = round;
            }
            int mix = local + (local + local);
            // Two passes, with k equal to 0 and then 1. Each pass either folds mix's byte-reversed
            // value into mix or adds a multiple of mix to key, depending on a signed comparison.
            for (int k = 0; k < 2; k++) {
                if (mix + k >= 658429525) {
                    mix -= Integer.reverseBytes(mix) ^ mix;
                } else {
                    key += 658429525 * mix;
                }
            }
            int tmp = mix - (key + mix) * 983;
            local = tmp - (key >>> (seed & 0x1f) ^ tmp - 658429525);
            // Same printable mapping as hashText: six bits plus 32.
            builder.append((char) (((Integer.rotateLeft(658429525, 30) + key ^ local) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns a list of min(64, max(0, count)) longs. count also enters the starting mix, so the
     * first ten values for count 10 need not match those for count 20.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int state = 658429492;
        int key = reversed ^ 0x273ed634;
        List<Long> list = new ArrayList<>();
        // Clamps count: -5 gives an empty list and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // remaining counts down from n - 1 to 0 and feeds the next mix, which is another
            // reason results depend on the list length.
            int remaining = n - 1 - i;
            int tmp = key + (Integer.lowestOneBit(key) ^ key);
            key = tmp - (mix * mix - (tmp + mix) * 927);
            int sel = (Integer.reverseBytes(mix) ^ key) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            Integer.rotateRight(mix, seed & 0x1f);
                        }
                    } else {
                        key -= key - mix;
                    }
                } else {
                    state = key * key - Integer.rotateLeft(state, state & 0x1f);
                }
            }
            mix = (state + remaining) * 865 - (remaining + key);
            // Packs two words: the mixed int in the high 32 bits and state in the low 32. Masking
            // with 0xffffffffL stops sign extension; without it, a state of -1 would become -1L
            // and the XOR would invert the whole high word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 6) + key ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Like groupByBucketMod11, but reads values front to back and uses buckets 0..4. Each stored
     * entry is value ^ key, with the key computed for that value.
     */
    public Map<Integer, List<Integer>> groupByBucketMod5(int[] values) {
        int local = seed;
        int reversed = Integer.reverseBytes(local);
        int state = 658429516;
        int key = reversed ^ 0x273ed64c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int rounds = 4;
            // Four rounds. While key + local is not smaller than local (a signed test that
            // wraparound also affects), state is set to local; otherwise local is recomputed from
            // state, seed and key.
            do {
                if (key + local >= local) {
                    state ^= state ^ local;
                } else {
                    local = (Integer.reverseBytes(state) ^ state) - ((seed | key) ^ key & 0x21c);
                }
            } while (--rounds > 0);
            int shifted = local >>> (local & 0x1f);
            int sum = state + value;
            int base = seed;
            // local absorbs the value through sum, so each later bucket depends on every earlier
            // value.
            local += sum * 425 - (local - base);
            key = shifted ^ ((shifted | state) ^ shifted & 0x2bc) + (state + base) * 651;
            int sel = (local + key) * 163 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        local += key - key;
                    } else {
                        local += base * state;
                    }
                } else {
                    state ^= Integer.reverseBytes(local);
                }
            } else {
                state -= sum;
            }
            // Masked to non-negative and taken mod 5, so keys are 0..4; a masked value of 13 gives
            // bucket 3.
            int bucket = ((Integer.rotateLeft(state, 14) + key ^ local) & 0x7fffffff) % 5;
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
     * Maps one int to another without looping over any input; the result depends only on value and
     * seed.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int key = Integer.reverse(mix) ^ 0x273ed62a;
        for (int i = 0; i < 2; i++) {
            // Each pass overwrites mix, so after the loop it holds the constant shifted right by 1
            // from the final pass. value reaches the result through key, the shift inside tmp and
            // the final expression.
            mix = 658429482 >> (i & 0x1f);
        }
        int state = 658429482 - ((mix ^ key) - Integer.rotateRight(658429482, mix & 0x1f));
        int tmp = state + ((mix >> (value & 0x1f)) + (mix - state));
        int folded = mix ^ (Integer.bitCount(mix) ^ tmp);
        // Parses as (((value ^ key) + seed * folded) ^ folded) ^ (rotateLeft(tmp, 1) - key), since
        // * and + bind before ^ and the subtraction binds before the last ^.
        return (value ^ key) + seed * folded ^ folded ^ Integer.rotateLeft(tmp, 1) - key;
    }

    /**
     * Maps one int to another in a fixed number of steps; the result depends only on value and
     * seed.
     */
    public int foldInt(int value) {
        int mix = seed ^ value;
        int key = Integer.bitCount(mix) ^ 0x273ed67c;
        for (int i = 0; i < 2; i++) {
            mix = key - key;
        }
        int base = seed;
        int state = mix - ((658429564 + key) * 437 - (mix - base)) + ((0x273ed67c | base) ^ 0x58);
        int tmp = (key ^ ((0x273ed67c | state) ^ 0x64) + Integer.rotateRight(key, value & 0x1f))
                - (seed + state ^ (Integer.reverseBytes(658429564) ^ 0x273ed67c));
        // A signed comparison of the byte-reversed state picks one of two expressions, and
        // whichever is chosen is XORed with the rotated constant minus tmp.
        return ((Integer.reverseBytes(state) ^ 0x273ed67c) <= 658429564
                ? state ^ (658429564 * tmp ^ seed + state) ^ (658429564 + tmp) * 457 + (value + tmp)
                : seed * 658429564 - Integer.rotateRight(tmp, 28) ^ state) ^ Integer.rotateLeft(658429564, 1) - tmp;
    }

    /**
     * Produces min(bytes.length, 32) output bytes, each the low eight bits of a mixed int, with
     * key and seed together setting the starting mix. Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 658429592;
        int acc = bits ^ 0x273ed698;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // Four rounds. Each round recomputes state by shifting mix by acc's low five bits,
            // then sets acc from seed and that state, so each round feeds the next through acc's
            // shift.
            for (int k = 0; k < 4; k++) {
                state = mix << (acc & 0x1f);
                int base = seed;
                acc ^= Integer.reverseBytes(base) ^ acc ^ (state + base) * 749;
            }
            int tmp = mix + (state + state - (mix + mix));
            for (int k = 0; k < 2; k++) {
                tmp ^= Integer.rotateRight(state, seed & 0x1f) - (acc - state);
            }
            int next = tmp ^ state + tmp;
            mix = next - (Integer.highestOneBit(acc) ^ next);
            // The cast keeps the low eight bits, so out[i] lies in -128..127, as Java bytes are
            // signed.
            out[i] = (byte) (Integer.rotateLeft(state, 22) - acc ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces whose concatenation is that prefix. A
     * piece ends after any character for which bit 2 of a mixed value is clear. No piece is empty,
     * and null or empty input gives an empty list; "abc" might come back, for instance, as ["ab",
     * "c"].
     */
    public List<String> splitMixed(String s) {
        int local = seed;
        int reversed = Integer.reverseBytes(local);
        int state = 658429569;
        int key = reversed ^ 0x273ed681;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            char ch = s.charAt(i);
            int base = seed;
            int tmp = (state ^ base) - (local >>> (base & 0x1f));
            local = tmp + base;
            key = Integer.rotateRight(tmp, tmp & 0x1f) - (key ^ seed);
            state = tmp - (Integer.reverseBytes(local) ^ key);
            parts[0] = (seed + local) * 705;
            parts[1] = key >>> (ch & 0x1f);
            parts[2] = state * ch;
            // Three passes fold the parts in order as (state + part) * 891; the multiply between
            // the additions makes the order matter.
            for (int k = 0; k < 3; k++) {
                state = (state + parts[k]) * 891;
            }
            builder = builder.append(ch);
            // Appending before the test guarantees that each finished piece has at least one
            // character; the tail left after the loop is added only when it is non-empty.
            if (((Integer.rotateLeft(state, 10) - key ^ local) & 4) == 0) {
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
     * Same output contract as mixDoubles: each of the first 32 values is multiplied by a positive
     * factor (m + 1) / (|key| + 1), with m in 0..127. The register updates differ and use the low
     * 32 bits of each value, their bit reversal and their bit count.
     */
    public double[] mixDoublesSeeded(double[] values) {
        int local = seed;
        int reversed = Integer.reverseBytes(local);
        int state = 658429304;
        int key = reversed ^ 0x273ed578;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int valueBits = (int) Double.doubleToLongBits(values[i]);
            int mix = key + (state + key ^ seed + state);
            int rounds = 3;
            // Three passes, with round equal to 2, 1 and then 0. The signed test mix + seed <
            // round either resets state from local or rewrites mix.
            while (true) {
                int round = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = seed;
                if (mix + base < round) {
                    state = local - base;
                } else {
                    int shift = state & 0x1f;
                    mix = mix >>> shift ^ Integer.rotateLeft(local, shift);
                }
                rounds = round;
            }
            // All three parts are captured before the loop below changes mix, so each uses mix and
            // local as they stood after the rounds above.
            int[] parts = {mix >>> (mix & 0x1f), (local | valueBits) ^ local & 0x136, Integer.reverse(valueBits) ^ mix};
            for (int k = 0; k < 3; k++) {
                mix -= Integer.rotateLeft(local, parts[k] & 0x1f) - (parts[k] ^ state);
            }
            int rotated = Integer.rotateLeft(local, seed & 0x1f);
            state = (state + (mix + state) * 599 ^ Integer.bitCount(valueBits)) + rotated;
            key = mix ^ (mix >>> (state & 0x1f) ^ local - mix);
            local = (local & 0x66 ^ (seed | local)) - (Integer.bitCount(valueBits) ^ state);
            out[i] = values[i] * (((Integer.rotateLeft(state, 6) - key ^ local) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as sortMixedInts, with different per-value mixing: the first 32 values are
     * transformed in order, then the transformed ints are sorted.
     */
    public int[] sortMixedIntsAlt(int[] values, boolean descending) {
        int local = seed;
        int reversed = Integer.reverse(local);
        int state = 658429673;
        int key = reversed ^ 0x273ed6e9;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int shifted = local - (local >>> (state & 0x1f));
            int shift = key & 0x1f;
            Integer.rotateRight(state, shift);
            // Subtracts the same rotated value three times, which equals subtracting three times
            // that value modulo 2^32.
            for (int k = 0; k < 3; k++) {
                state -= Integer.rotateLeft(shifted, shift);
            }
            // Four rounds that mix value into state through a masked OR and a product with key;
            // key stays fixed during them.
            for (int k = 0; k < 4; k++) {
                int tmp = state - ((state | value) ^ state & 0x2a0);
                int product = tmp * key;
                state = tmp ^ product + product;
            }
            local = shifted + ((shifted + state) * 527 + Integer.rotateRight(shifted, shifted & 0x1f));
            key ^= (key + key) * 175;
            state -= key - local - (value ^ state);
            out[i] = Integer.rotateLeft(state, 12) ^ local ^ key;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Same contract as the other searches: the last index among the first 32 where the derived int
     * equals target, else -1. The value enters combined, the branch choice, the shift and the key
     * update, so matches depend on both position and contents.
     */
    public int findIndexMix(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 658429345;
        int key = reversed ^ 0x273ed5a1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // A signed comparison, so any sum below 26, including every negative one, takes the
            // first branch.
            if (mix + state < 26) {
                mix += (Integer.bitCount(state) ^ key) - ((state | value) ^ state & 0x2e);
                key = key & 0x13a ^ (key | value);
            } else {
                state += key + state ^ (seed + state) * 569;
            }
            int combined = mix ^ state ^ (key ^ value);
            int acc = (state + combined) * 845;
            int shift = value & 0x1f;
            int sel = Integer.rotateRight(combined, shift) & 3;
            int left;
            int right;
            // sel 0 and 3 both add left ^ right to acc with different operands, sel 1 subtracts a
            // square term from acc, and sel 2 rewrites combined instead of acc.
            if (sel != 0) {
                if (sel == 1) {
                    acc -= combined * combined - (Integer.reverseBytes(combined) ^ key);
                } else if (sel == 2) {
                    combined ^= (key << (key & 0x1f)) - seed * combined;
                } else {
                    left = combined | acc;
                    right = combined & 0x18f;
                    acc += left ^ right;
                }
            } else {
                left = (key + combined) * 265;
                right = key - key;
                acc += left ^ right;
            }
            mix = combined + ((acc >>> (acc & 0x1f)) - combined * acc);
            key -= (acc >> (mix & 0x1f)) + (value + acc);
            // Reuses the shift taken from value's low five bits for both the left shift and the
            // rotation.
            state = acc ^ (key << shift ^ Integer.rotateRight(key, shift));
            if ((Integer.rotateLeft(state, 10) - key ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same search contract: the last index among the first 32 whose derived int equals target, or
     * -1.
     */
    public int findIndexByRotation(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int state = 658429298;
        int key = reversed ^ 0x273ed572;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            mix += (key | key) ^ key & 0x13c;
            key ^= state ^ state ^ (key + mix) * 755;
            int tmp = state + state * mix;
            state = tmp - (tmp - key + Integer.rotateRight(tmp, tmp & 0x1f));
            int rounds = 3;
            // Three rounds, with rounds equal to 3, 2 and 1. The signed test against rounds sends
            // every negative state ^ key into the first branch.
            do {
                if ((state ^ key) <= rounds) {
                    key ^= (state + mix) * 327 + Integer.rotateLeft(state, value & 0x1f);
                } else {
                    key = key >> (rounds & 0x1f) ^ (key + mix) * 475;
                }
            } while (--rounds > 0);
            if ((Integer.rotateLeft(state, 12) + key ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts weighted hits in seven buckets over the first 64 characters, read back to front. Each
     * character adds 1 to 4 ((key & 3) + 1) to one bucket, so the counts total between len and 4 *
     * len. A null or empty string returns seven zeros.
     */
    public int[] countCharBucketsReversed(String s) {
        int local = seed;
        int bits = Integer.bitCount(local);
        int state = 658429167;
        int key = bits ^ 0x273ed4ef;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            key -= state ^ state;
            local = (key >> (local & 0x1f)) + (Integer.highestOneBit(key) ^ key) + (key + key);
            state ^= Integer.reverseBytes(seed) ^ key;
            // The character enters key only when a rotation of key exactly equals state; otherwise
            // state is advanced from itself and seed.
            if (Integer.rotateLeft(key, state & 0x1f) == state) {
                key = key ^ (ch + key) * 325 ^ Integer.lowestOneBit(state);
            } else {
                state += state - seed;
            }
            // Clearing the sign bit before % 7 keeps the index in 0..6; for example, a masked 20
            // selects bucket 6.
            buckets[((Integer.rotateLeft(state, 20) + key ^ local) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same key-building contract as prefixMapKeys: prefix + key + unsigned hex suffix, values via
     * String.valueOf, later collisions replacing earlier values, insertion order kept. Its own
     * register updates pass the key's String.hashCode into local.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> map, String prefix) {
        int local = seed;
        int bits = Integer.bitCount(local);
        int state = 658429507;
        int key = bits ^ 0x273ed643;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            // Two rounds. A signed comparison of state + key against local chooses between folding
            // seed into local and folding local into key.
            int rounds = 2;
            do {
                if (state + key < local) {
                    local ^= seed + local;
                } else {
                    key ^= local >> (seed & 0x1f) ^ ((key | key) ^ key & 0x231);
                }
            } while (--rounds > 0);
            int base = seed;
            state -= state ^ base;
            Integer.bitCount(base);
            Integer.rotateRight(state, key & 0x1f);
            // The added term uses only local and state, which stay fixed during the loop, so key
            // gains the same term four times, or four times that term modulo 2^32.
            for (int i = 0; i < 4; i++) {
                key += local >>> (state & 0x1f) ^ (local ^ state);
            }
            local = (local ^ (key + hash) * 655) - ((hash | state) ^ state & 0x8b) - (state ^ state);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 11) ^ local ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Passes value through a new HashMixer4 instance's mixIntFour and mixes that result with seed
     * in fixed steps. value reaches every later step only through hashed, so the result repeats
     * only as far as that call returns the same int for the same value.
     */
    public int mixExternal(int value) {
        int[] parts = new int[2];
        int hashed = new HashMixer4().mixIntFour(value);
        int key = Integer.reverseBytes(seed ^ hashed) ^ 0x273ed760;
        int mix = Integer.lowestOneBit(hashed) ^ key;
        int state = (mix + 658429792) * 67 ^ 658429792 * mix;
        int seeded = seed ^ mix;
        int tmp = (Integer.highestOneBit(seeded) ^ state) - (seeded + state);
        int folded = (tmp >> (tmp & 0x1f)) + ((state | state) ^ state & 4) ^ tmp;
        int sum = mix + state;
        int acc = state - (sum * 737 + sum) - (mix + mix) * 485;
        parts[0] = (mix | acc) ^ mix & 0x2a8;
        parts[1] = acc >>> (seed & 0x1f);
        // Two passes, each adding a part's highest one bit XOR folded to acc. highestOneBit gives
        // Integer.MIN_VALUE for a negative part and 0 for 0.
        for (int i = 0; i < 2; i++) {
            acc += Integer.highestOneBit(parts[i]) ^ folded;
        }
        return mix ^ Integer.rotateLeft(acc, 26) ^ folded;
    }

    /**
     * Folds the first 32 longs, read back to front, into one long that packs a mixed int in the
     * high word and state in the low word. Null or empty input returns the packing of the starting
     * registers.
     */
    public long foldLongs(long[] values) {
        int local = seed;
        int bits = Integer.bitCount(local);
        int state = 658429174;
        int key = bits ^ 0x273ed4f6;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Same folding as Long.hashCode: for 0x0000000100000002L, the two halves 1 and 2 give
            // 3.
            int folded = (int) (value ^ value >>> 32);
            int tmp = key + ((Integer.reverseBytes(local) ^ state) - (local + local));
            int shift = folded & 0x1f;
            key = tmp ^ (state >> shift) + (local ^ local);
            state = state + (seed + local) - (Integer.bitCount(key) ^ key);
            // The product's low two bits pick one of four updates: 0 sets state, 1 adjusts state
            // by the folded value, 2 rewrites local from state and key, and 3 folds the shifted
            // state and the folded value into local.
            int sel = local * key & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        local ^= (state >>> shift) + (folded + key);
                    } else {
                        local -= local ^ state ^ (local ^ key);
                    }
                } else {
                    state += (folded ^ local) - (seed + state);
                }
            } else {
                state = local + key;
            }
        }
        // The low word is masked with 0xffffffffL so that a negative state does not sign-extend
        // into the high word.
        return (long) (Integer.rotateLeft(state, 6) - key ^ local) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Derives two positive longs from the inputs and register bits, runs Euclid's algorithm on
     * them, and XORs their greatest common divisor with a mixed int. The mixed int is
     * sign-extended when widened to long, so a negative one sets the high 32 bits.
     */
    public long gcdHash(int first, int second) {
        int mix = first ^ second ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 658429327;
        int key = bits ^ 0x273ed58f;
        int acc = (key & 0x83 ^ (seed | key)) + (Integer.reverseBytes(mix) ^ mix)
                ^ 658429327 * mix - (Integer.bitCount(first) ^ 0x273ed58f);
        // Parses as ((mix + mix) * 859) & 3. Case 0 sets state from mix and first, 1 folds mix
        // into acc, 2 sets state from seed and acc, and 3 adds to mix.
        int sel = (mix + mix) * 859 & 3;
        if (sel != 0) {
            if (sel != 1) {
                int tmp;
                if (sel != 2) {
                    if (sel == 3) {
                        mix += 658429327 + acc - (mix - acc);
                    } else {
                        tmp = (seed ^ mix) - Integer.rotateLeft(acc, mix & 0x1f);
                        state = 658429327 - tmp;
                    }
                } else {
                    tmp = seed ^ acc;
                    state = 658429327 - tmp;
                }
            } else {
                acc ^= mix;
            }
        } else {
            state = 658429327 + ((Integer.bitCount(mix) ^ mix) + ((0x273ed58f | first) ^ 0x88));
        }
        int result = mix ^ Integer.rotateRight(acc, seed & 0x1f) - (state + first);
        // Long arithmetic keeps Math.abs exact: first = Integer.MIN_VALUE gives 2147483648. Adding
        // at least 1 makes x and y both positive, so the loop below always ends with a gcd of at
        // least 1.
        long x = Math.abs((long) first) + (result & 0xff) + 1L;
        long y = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            // Each pass shifts (x, y) to (y, x % y) and stops when the new x is 0, returning the
            // previous x. Example: x 12 and y 18 go through (18, 12), (12, 6) and (6, 0),
            // returning the gcd 6.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (result ^ Integer.rotateLeft(state, 11) + acc);
            }
            y = prev % x;
        }
    }

    /**
     * Folds the first 64 characters, read back to front, into one int, with seedOffset and seed
     * together setting the starting mix. A null string behaves as empty, and an empty string
     * returns a value built from the starting registers alone.
     */
    public int mixStringReversed(String s, int seedOffset) {
        int mix = seedOffset ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 658429682;
        int key = reversed ^ 0x273ed6f2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int base = seed;
            // Parses as (mix >> (seed & 31)) & 3, so seed chooses which bits of mix pick the
            // branch. Cases 0, 1 and 2 add a step to state, and the last case updates key.
            int sel = mix >> (base & 0x1f) & 3;
            int rounds = 1;
            int step;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        key += sel != 3 ? key * mix : (state ^ mix) - (key - mix);
                    } else {
                        step = state + key ^ state * mix;
                        state += step;
                    }
                } else {
                    step = Integer.rotateLeft(mix, base & 0x1f) + (mix + state);
                    state += step;
                }
            } else {
                step = (key + key) * 557 - (mix + mix) * 505;
                state += step;
            }
            int folded = state ^ (state ^ mix);
            // One pass only: rounds drops from 1 to 0.
            while (true) {
                int round = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((folded ^ folded) != key) {
                    key -= (key + key) * 327 - (key ^ key);
                } else {
                    mix = (seed | key) ^ key & 0xd;
                }
                rounds = round;
            }
            int rotated = Integer.rotateLeft(key, folded & 0x1f);
            key = (rotated ^ Integer.reverse(rotated)) + (rotated + rotated) * 85;
            // The character enters here, and through state in the next step. Parses as folded ^
            // ((mix + key) - (key - ch)).
            int tmp = folded ^ mix + key - (key - ch);
            state = tmp + (Integer.rotateRight(mix, tmp & 0x1f) ^ (tmp ^ tmp));
        }
        return Integer.rotateLeft(state, 10) + key ^ mix;
    }

    /**
     * Combines two ints and seed in fixed steps. second appears only through the XOR with first
     * and seed, while first also appears alone in a shift amount, an addition and a bit count.
     */
    public int combine(int first, int second) {
        int mix = second ^ first ^ seed;
        int key = Integer.reverseBytes(mix) ^ 0x273ed45e;
        int folded = key ^ (Integer.bitCount(seed) ^ key);
        int shifted = (folded ^ folded >> (first & 0x1f)) + first;
        int state = 0x273ed45e ^ 658429022 * mix;
        int acc;
        // Only the case where the value equals 2 takes the alternative acc formula; every other
        // value takes the first branch.
        if ((Integer.reverseBytes(state) ^ mix) != 2) {
            acc = shifted + (Integer.reverseBytes(mix) ^ state);
            state ^= (acc | state) ^ acc & 0x66;
        } else {
            acc = shifted + (state - mix - (shifted + mix));
        }
        // Rotating state by its own low five bits picks among four updates: 0 resets state, 1
        // subtracts a masked term from state, 2 lowers acc by its own arithmetic shift, and 3
        // rewrites mix.
        int sel = Integer.rotateLeft(state, state & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix = (mix ^ state) + (mix + acc) * 441;
                } else {
                    acc -= acc >> (acc & 0x1f);
                }
            } else {
                state -= acc - acc + ((mix | acc) ^ mix & 0x358);
            }
        } else {
            state = acc ^ Integer.bitCount(first);
        }
        return Integer.rotateLeft(state, 12) ^ mix ^ acc;
    }

    /**
     * Folds the first 64 characters, front to back, into one int, starting from seedOffset XOR
     * seed; null acts as the empty string.
     */
    public int mixStringWithSeed(String s, int seedOffset) {
        int mix = seedOffset ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 658429199;
        int key = reversed ^ 0x273ed50f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Takes the low two bits of key's bit count XOR mix. Case 1 is where the character
            // itself enters key, 2 rebuilds key from mix and state, 3 rewrites mix, and 0
            // subtracts a product-based delta from key.
            int sel = (Integer.bitCount(key) ^ mix) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state = key << (mix & 0x1f);
                        } else {
                            mix += (mix << (mix & 0x1f)) - (state + mix) * 403;
                        }
                    } else {
                        key = Integer.reverseBytes(mix) ^ mix;
                        delta = (seed + state) * 337;
                        key -= delta;
                    }
                } else {
                    delta = (key | ch) ^ key & 0x190;
                    key -= delta;
                }
            } else {
                int product = state * key;
                delta = product - product;
                key -= delta;
            }
            int tmp = state - (Integer.bitCount(seed) ^ state);
            // A signed test: a masked value above 19 replaces key with mix squared; otherwise tmp
            // gains a term of itself.
            if (((mix | key) ^ mix & 0x37e) > 19) {
                key = mix * mix;
            } else {
                tmp += (tmp | tmp) ^ tmp & 0x203;
            }
            int base = seed;
            int masked = mix - ((mix | base) ^ mix & 0x30f);
            mix = Integer.reverseBytes(masked - (base ^ tmp ^ Integer.rotateRight(masked, key & 0x1f))) ^ key;
            state = tmp + ((ch | mix) ^ mix & 0x4c);
        }
        return Integer.rotateLeft(state, 28) + key ^ mix;
    }

    /**
     * Weighted character counts in five buckets over the first 64 characters, in order. Each
     * character adds (state & 3) + 1, so the totals lie between len and 4 * len. Null or empty
     * input returns five zeros.
     */
    public int[] countCharBuckets(String s) {
        int local = seed;
        int state = Integer.bitCount(local) ^ 0x273ed620;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int mix;
            if (658429472 + ch != 16) {
                mix = local - (local >> (ch & 0x1f) ^ (Integer.reverseBytes(ch) ^ local));
                int base = seed;
                state -= base + 658429472 ^ ((state | base) ^ state & 0xfb);
            } else {
                mix = local ^ seed * local;
            }
            int tmp = state - ((state | ch) ^ state & 0x34);
            int rotated = tmp ^ Integer.rotateRight(658429472, tmp & 0x1f);
            // A signed comparison of mix, rotated by seed's low five bits, decides whether the
            // character's byte-reversed code enters mix or a product of mix enters rotated.
            if (Integer.rotateLeft(mix, seed & 0x1f) < 658429472) {
                mix -= Integer.reverseBytes(ch) ^ rotated;
            } else {
                rotated -= (mix + 658429472) * 201 - (Integer.bitCount(658429472) ^ mix);
            }
            state = rotated - rotated * rotated;
            local = mix - Integer.rotateRight(658429472, seed & 0x1f);
            // Index in 0..4 after clearing the sign bit; for example, a masked 12 selects bucket
            // 2.
            buckets[((Integer.rotateLeft(658429472, 15) - state ^ local) & 0x7fffffff) % 5] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps one int to another in fixed steps. value enters through the byte-reversed starting key
     * and through its lowest set bit in the return expression.
     */
    public int scrambleInt(int value) {
        int reversed = Integer.reverseBytes(seed ^ value);
        int state = 658429155;
        int key = reversed ^ 0x273ed4e3;
        int mix = key + 658429155 - ((1316858310 + key) * 105 ^ key * 658429155);
        // A single pass: rounds goes from 1 to 0.
        int rounds = 1;
        while (true) {
            int round = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (((state | key) ^ state & 0x293) <= 7) {
                key = Integer.rotateRight(state, key & 0x1f);
            } else {
                state += mix >> (key & 0x1f);
            }
            rounds = round;
        }
        int tmp = key - ((seed | key) ^ key & 0x1af ^ state * state);
        return Integer.rotateLeft(state + (state - mix + (Integer.lowestOneBit(value) ^ tmp)), 24) + tmp ^ mix;
    }

    /**
     * Each out[i] is the running sum of the packed longs for values 0..i, wrapping on overflow, so
     * out[i] - out[i - 1] recovers the i-th packed long. Null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int local = seed;
        int reversed = Integer.reverseBytes(local);
        int state = 658429528;
        int key = reversed ^ 0x273ed658;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            local ^= Integer.rotateRight(key, state & 0x1f);
            int tmp = (seed ^ local) - Integer.rotateRight(key, key & 0x1f);
            key = (tmp << (seed & 0x1f)) + (state + tmp) * 251 ^ tmp;
            // The low two bits of a masked OR select the update: 0 adds state * key to local, 1
            // XORs state into local, and 2 and 3 fold key's top bit and local into state.
            int sel = ((key | local) ^ key & 0xa8) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= (Integer.highestOneBit(key) ^ local) - (state ^ state);
                } else {
                    local ^= state;
                }
            } else {
                local += state * key;
            }
            // Masking keeps a negative state from sign-extending across the high word before the
            // packed value is added to the sum.
            sum += (long) (Integer.rotateLeft(state, 11) - key ^ local) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Folds a matrix of up to 16 rows by 16 columns into one long, row by row and left to right.
     * Null rows are skipped and rows of different lengths are allowed, each cut at 16. A null or
     * empty matrix returns the packing of the starting registers.
     */
    public long foldMatrix(int[][] rows) {
        int local = seed;
        int bits = Integer.bitCount(local);
        int state = 658429492;
        int key = bits ^ 0x273ed634;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int value = rows[i][j];
                    // Two passes that mix key with its own bit reversal and seed, independent of
                    // the cell value.
                    for (int k = 0; k < 2; k++) {
                        key = (key ^ Integer.reverse(key)) + (key + key ^ seed);
                    }
                    int[] parts = new int[2];
                    int base = seed ^ local;
                    key += base * value ^ local * local;
                    parts[0] = (base | key) ^ base & 0x199;
                    parts[1] = base * local;
                    // Two passes that subtract each part's masked OR with key from local, in
                    // order.
                    for (int k = 0; k < 2; k++) {
                        local -= (parts[k] | key) ^ key & 0x2b6;
                    }
                    state = value + local - key * key;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 13) + key ^ local) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Same contract as mixDoubles: the first 32 values are multiplied by a positive factor (m + 1)
     * / (|key| + 1), with m in 0..127. Here the low 32 bits of each value feed state in two of the
     * four cases and set the shift applied to local in key.
     */
    public double[] mixDoublesAlt(double[] values) {
        int local = seed;
        int reversed = Integer.reverse(local);
        int state = 658428951;
        int key = reversed ^ 0x273ed417;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int valueBits = (int) Double.doubleToLongBits(values[i]);
            // sel 0 lowers state by a local term, 1 rewrites local, and 2 and 3 share the branch
            // that subtracts key - valueBits from state.
            int sel = (Integer.reverseBytes(seed) ^ key) & 3;
            int rounds = 1;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    local ^= Integer.highestOneBit(local) ^ local;
                } else {
                    delta = key - valueBits;
                    state -= delta;
                }
            } else {
                delta = Integer.lowestOneBit(state) ^ local;
                state -= delta;
            }
            int mix = key ^ Integer.rotateRight(state, seed & 0x1f);
            state -= mix * state;
            key = mix ^ (Integer.bitCount(seed) ^ mix) + (local << (valueBits & 0x1f));
            while (true) {
                int round = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int doubled = key + key;
                // Parses as state += (doubled * 539 == local) ? doubled * 949 : ...; the first
                // expression is used only on an exact match.
                state += doubled * 539 == local ? doubled * 949 : (Integer.bitCount(seed) ^ local) - (local >>> (local & 0x1f));
                rounds = round;
            }
            out[i] = values[i] * (((Integer.rotateLeft(state, 3) ^ local ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints and seed in fixed steps. first enters again on its own in the return
     * value, while second enters only through the XOR with first and seed.
     */
    public int combineRotated(int first, int second) {
        int key = Integer.reverse(second ^ first ^ seed) ^ 0x273ed526;
        int rounds = 2;
        int state;
        // Each pass recomputes state from key and rounds only, so after the loop state holds the
        // value from the final pass, where rounds is 1.
        do {
            int rotated = Integer.rotateRight(658429222, key & 0x1f);
            state = rotated + (((rotated | rounds) ^ rotated & 0x166) + Integer.rotateRight(658429222, 6));
        } while (--rounds > 0);
        int square = 0x273ed526 ^ key * key;
        int base = seed;
        // A signed comparison of the wrapped product square * seed with square chooses between
        // rewriting state and lowering key.
        if (square * base >= square) {
            int tmp = state ^ key << (state & 0x1f);
            state = tmp ^ (tmp + base) * 831;
        } else {
            key -= (state + base) * 277;
        }
        int mix = state + (base * square ^ key - square);
        int acc = key + (((square | square) ^ square & 0xb3) - (Integer.bitCount(square) ^ mix));
        return Integer.rotateLeft(first ^ square, 25) + acc ^ mix;
    }

    /**
     * Maps the first 32 values to mixed ints in order and returns them unsorted. out[i] stays
     * aligned with values[i], but it also depends on every earlier value through the carried
     * registers. Null input gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int local = seed;
        int reversed = Integer.reverseBytes(local);
        int state = 658429296;
        int key = reversed ^ 0x273ed570;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int tmp = ((local ^ Integer.lowestOneBit(value)) + value) * 91;
            int shift = key & 0x1f;
            // The second branch runs only when the rotated tmp exactly equals the value. Otherwise
            // local becomes state, and key gains a rotated local.
            if (Integer.rotateLeft(tmp, shift) != value) {
                local = tmp + (state - tmp);
                key += Integer.rotateRight(local, shift) - (key ^ state);
            } else {
                local = tmp - (value ^ key);
            }
            int base = seed;
            key -= (state + base) * 745 + (base + state);
            // Two passes of local += local << (local & 31). When the low five bits are 0 the shift
            // is 0, so that pass doubles local.
            for (int k = 0; k < 2; k++) {
                local += local << (local & 0x1f);
            }
            state ^= (seed ^ local) - (key >>> (local & 0x1f));
            out[i] = Integer.rotateLeft(state, 26) - key ^ local;
        }
        return out;
    }

    /**
     * Like gcdHash, runs Euclid's algorithm on two positive longs derived from the inputs and XORs
     * the gcd with a mixed int sign-extended to long.
     */
    public long gcdHashAlt(int first, int second) {
        int mix = first ^ second ^ seed;
        int key = Integer.bitCount(mix) ^ 0x273ed3ab;
        int square = 0x273ed3ab ^ mix * mix + (Integer.lowestOneBit(key) ^ mix);
        int acc = mix ^ (square ^ square) + (square + square) * 937;
        int product = key * square;
        int rounds = 4;
        // Four rounds; product and square stay fixed, so only acc evolves.
        do {
            acc = acc + ((acc ^ product) + (product + product) * 79) ^ (product ^ square) + (product >>> (square & 0x1f));
        } while (--rounds > 0);
        int shifted = square - (acc >>> (seed & 0x1f));
        int tail = product + ((product + first) * 521 + (shifted - shifted));
        // Long arithmetic keeps Math.abs exact for Integer.MIN_VALUE, and the added 1 keeps both
        // operands at least 1. Example: first 4 and second 6, with acc & 0xff of 1 and shifted &
        // 0xff of 2, give x 6 and y 9, and the loop returns the gcd 3.
        long x = Math.abs((long) first) + (acc & 0xff) + 1L;
        long y = Math.abs((long) second) + (shifted & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (acc ^ Integer.rotateLeft(shifted, 14) + tail);
            }
            y = prev % x;
        }
    }

    /**
     * Combines two ints and seed without looping over input: three parts built from first and acc
     * are each folded into state, in order.
     */
    public int combineArray(int first, int second) {
        int[] parts = new int[3];
        int mix = second ^ first ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 658429586;
        int key = reversed ^ 0x273ed692;
        int tmp = mix - ((Integer.reverse(first) ^ key) + ((key | mix) ^ key & 0x1cf));
        int seeded = key ^ Integer.reverse(seed);
        int acc = (seed + seeded) * 941 + (seeded - first);
        int folded = tmp + (Integer.bitCount(tmp) ^ acc ^ (tmp ^ tmp));
        parts[0] = acc - first;
        parts[1] = (first | 0x273ed692) ^ 0x200;
        parts[2] = 0x273ed692 ^ acc;
        // Three passes, each rotating state by a part's low five bits and subtracting that plus
        // folded ^ acc, so the order of the parts matters.
        for (int i = 0; i < 3; i++) {
            state -= Integer.rotateRight(state, parts[i] & 0x1f) + (folded ^ acc);
        }
        return acc ^ state ^ Integer.rotateLeft(state, 16) + acc;
    }

    /**
     * Maps one int to another in fixed steps, with a single four-way choice made from the shifted
     * key.
     */
    public int twistInt(int value) {
        int mix = seed ^ value;
        int key = Integer.bitCount(mix) ^ 0x273ed57c;
        int tmp = mix + (key >> (seed & 0x1f) ^ (key ^ mix));
        int state = 658429308 - (658429307 + tmp * tmp);
        int acc = tmp - (value + state);
        // Parses as (key << (state & 31)) & 3. A shift of 2 or more clears both low bits and gives
        // 0, a shift of 1 gives 0 or 2, and only a shift of 0 can give 1 or 3.
        int sel = key << (state & 0x1f) & 3;
        if (sel != 0) {
            int left;
            int right;
            if (sel != 1) {
                if (sel != 2) {
                    state += key - acc;
                } else {
                    left = (state + acc) * 907;
                    right = Integer.reverseBytes(key) ^ state;
                    key = right + left;
                }
            } else {
                left = key + key;
                right = Integer.rotateLeft(acc, key & 0x1f);
                key = right + left;
            }
        } else {
            acc = (acc ^ key) - (state ^ state);
        }
        int result = acc - state * state;
        return Integer.rotateLeft(state + (result + key), 31) + key ^ result;
    }

    /**
     * Builds one printable character (32..95) per input character for the first 64, read back to
     * front; null gives "". Each character's code sets the shift of mix that goes into local.
     */
    public String scrambleString(String s) {
        int local = seed;
        int bits = Integer.bitCount(local);
        int state = 658429057;
        int key = bits ^ 0x273ed481;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            state += (state | key) ^ state & 0x27a;
            int mix = (local + local) * 333 ^ key;
            local = Integer.rotateRight(state, state & 0x1f) ^ mix >> (ch & 0x1f);
            int rounds = 3;
            // Three passes, with round equal to 2, 1 and then 0; lowestOneBit(round) is 2, 1 and
            // then 0.
            while (true) {
                int round = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = mix + local - (state + state) * 105;
                // Adds lowestOneBit(round) ^ mix to mix, so for round 0 this doubles mix.
                mix += Integer.lowestOneBit(round) ^ mix;
                rounds = round;
            }
            int tmp = mix + ((mix >>> (local & 0x1f)) - Integer.rotateRight(mix, mix & 0x1f));
            int step = 2;
            // Two passes, with step 2 and then 1. The signed test against local chooses between
            // resetting local and lowering it.
            do {
                if (tmp + step > local) {
                    local = Integer.bitCount(state) ^ tmp;
                } else {
                    local -= state - seed + (Integer.lowestOneBit(state) ^ tmp);
                }
            } while (--step > 0);
            key = tmp + (state + state) * 415;
            builder.append((char) (((Integer.rotateLeft(state, 21) + key ^ local) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same contract as sortMixedInts: the first 32 values are transformed in order, then the
     * transformed ints are sorted ascending or descending.
     */
    public int[] mixSortBits(int[] values, boolean descending) {
        int local = seed;
        int reversed = Integer.reverseBytes(local);
        int state = 658429675;
        int key = reversed ^ 0x273ed6eb;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int mix = state ^ (Integer.reverseBytes(local) ^ key ^ key >>> (seed & 0x1f));
            int shift = key & 0x1f;
            local ^= (mix >>> shift) + (Integer.highestOneBit(local) ^ mix);
            // Parses as (key >> (key & 31)) & 3, using key's own low five bits as the shift. Case
            // 0 adjusts mix, 1 rewrites mix, 2 rewrites local, and 3 folds value's top bit into
            // key.
            int sel = key >> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            key = (seed + mix) * 27;
                        } else {
                            key ^= Integer.highestOneBit(value) ^ local;
                        }
                    } else {
                        local = Integer.rotateLeft(mix, mix & 0x1f);
                    }
                } else {
                    mix = mix & 0x346 ^ (mix | mix) ^ (local ^ key);
                }
            } else {
                mix -= key >>> (local & 0x1f) ^ (Integer.highestOneBit(local) ^ key);
            }
            state = mix ^ (local >> (local & 0x1f)) - (local - key);
            out[i] = Integer.rotateLeft(state, 6) - key ^ local;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Maps one int to another in fixed steps: acc is fixed before the loop, then four rounds
     * alternately update mix from a rotated state and state from mix.
     */
    public int rotateMixInt(int value) {
        int mix = value ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 658429004;
        int key = bits ^ 0x273ed44c;
        int base = seed;
        int acc = ((mix | 0x273ed44c) ^ mix & 0xe5) - (key - (key >>> (mix & 0x1f)) ^ mix)
                + ((mix + base) * 83 + (Integer.lowestOneBit(base) ^ 0x273ed44c));
        for (int i = 0; i < 4; i++) {
            mix ^= Integer.rotateLeft(state, mix & 0x1f);
            state ^= (seed | mix) ^ mix & 0x2bb;
        }
        return mix ^ Integer.rotateLeft(state - (mix + mix) * 145, 7) + acc;
    }

    /**
     * Each out[i] is the XOR of the packed longs for values 0..i, so out[i] ^ out[i - 1] recovers
     * the i-th packed long. Null input gives an empty array.
     */
    public long[] xorCumulativeLongs(int[] values) {
        int local = seed;
        int reversed = Integer.reverse(local);
        int state = 658429123;
        int key = reversed ^ 0x273ed4c3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int tmp = state ^ state - local;
            int mix = tmp + (local + key ^ seed + tmp);
            int rounds = 4;
            // Four passes: mix gains its own arithmetic shift by key's low bits, and key becomes
            // -local.
            while (true) {
                int round = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += mix >> (key & 0x1f);
                key -= key + local;
                rounds = round;
            }
            state = mix - (Integer.lowestOneBit(seed) ^ local);
            sum ^= (long) (Integer.rotateLeft(state, 25) ^ local ^ key) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    public int combineShifted(int first, int second) {
        int mix = second ^ first ^ seed;
        int key = Integer.reverseBytes(mix) ^ 0x273ed646;
        int state = 658429510 + ((mix | key) ^ key & 0x212);
        int sum = first + key;
        for (int i = 0; i < 2; i++) {
            int base = seed;
            if ((key ^ base) <= key) {
                state = (state >>> (base & 0x1f)) + (Integer.highestOneBit(base) ^ key);
            } else {
                key -= ((sum | key) ^ sum & 0x28d) - (key - i);
            }
        }
        return sum ^ Integer.rotateLeft(state - (Integer.reverseBytes(seed) ^ state ^ key - key), 28) - key;
    }

    /**
     * Each out[i] is zero minus the sum of the packed longs for values 0..i, wrapping on overflow,
     * so out[i - 1] - out[i] recovers the i-th packed long.
     */
    public long[] subtractiveCumulativeLongs(int[] values) {
        int local = seed;
        int reversed = Integer.reverse(local);
        int state = 658429048;
        int key = reversed ^ 0x273ed478;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int tmp = state - ((local + state) * 807 + (state ^ value));
            int mix = key ^ tmp >>> (value & 0x1f);
            local += mix - mix;
            state = tmp ^ (Integer.highestOneBit(mix) ^ local ^ (Integer.reverseBytes(local) ^ tmp));
            int rounds = 4;
            do {
                // Four rounds with a signed test: a rotated mix of 12 or more rewrites mix;
                // otherwise state is rebuilt from seed and itself.
                if (Integer.rotateRight(mix, state & 0x1f) >= 12) {
                    mix = (state >> (mix & 0x1f)) + (mix ^ Integer.reverseBytes(seed));
                } else {
                    state = state & 0x20c ^ (seed | state);
                }
            } while (--rounds > 0);
            // A plain left shift by seed's low five bits. With the default seed those bits are 22,
            // so only mix's low 10 bits survive, in key's top bits.
            key = mix << (seed & 0x1f);
            sum -= (long) (Integer.rotateLeft(state, 31) ^ local ^ key) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long. Rows are taken in order, but
     * each row's capped prefix is read right to left. Null rows are skipped, and an empty matrix
     * returns the packing of the starting registers.
     */
    public long foldMatrixReversed(int[][] rows) {
        int local = seed;
        int reversed = Integer.reverse(local);
        int state = 658429092;
        int key = reversed ^ 0x273ed4a4;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    // For a row of 20 cells, len is 16, so columns 15 down to 0 are read.
                    int value = rows[i][len - 1 - j];
                    int mix = key ^ local + state + (state + state) * 783;
                    int shift = value & 0x1f;
                    int acc = local - ((state << (state & 0x1f)) - (mix >>> shift));
                    // Four cases from the masked OR: 0 subtracts a seed-based delta from acc, 1
                    // adds seed to acc and subtracts a masked delta, 2 folds mix and acc into
                    // state, and 3 adds a seed product to acc.
                    int sel = ((value | mix) ^ mix & 0x253) & 3;
                    int rounds = 1;
                    int delta;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                if (sel != 3) {
                                    mix += Integer.reverse(mix) ^ acc;
                                } else {
                                    int base = seed;
                                    acc += base + mix ^ acc * base;
                                }
                            } else {
                                state ^= Integer.highestOneBit(mix) ^ mix ^ Integer.rotateLeft(acc, shift);
                            }
                        } else {
                            int base = seed;
                            acc += base;
                            delta = (base | state) ^ state & 0x1d5;
                            acc -= delta;
                        }
                    } else {
                        delta = acc + state + (seed + mix) * 353;
                        acc -= delta;
                    }
                    state ^= Integer.rotateLeft(state, state & 0x1f);
                    key = mix ^ (Integer.lowestOneBit(seed) ^ mix) - (seed ^ acc);
                    local = acc ^ ((acc | key) ^ acc & 0xc4) + ((state | key) ^ state & 0x224);
                    // One pass only: rounds goes from 1 to 0.
                    while (true) {
                        int round = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        key ^= state + state + (key - state);
                        state -= seed ^ key;
                        rounds = round;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 5) - key ^ local) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Weighted counts in seven buckets over the first 64 characters, in order. Each character adds
     * (key & 3) + 1 to one bucket, so the totals lie between len and 4 * len. Null or empty input
     * returns seven zeros.
     */
    public int[] countCharBucketsWide(String s) {
        int local = seed;
        int bits = Integer.bitCount(local);
        int state = 658429514;
        int key = bits ^ 0x273ed64a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // All three parts are captured before the loop, so each uses state and local as they
            // stood when this character started, even though state changes between the
            // subtractions.
            int[] parts = {Integer.rotateRight(state, local & 0x1f), (key | local) ^ key & 0x351, state ^ local};
            for (int k = 0; k < 3; k++) {
                state ^= state - parts[k];
            }
            int rounds = 1;
            while (true) {
                int round = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int tmp = (seed ^ state) + ((state | state) ^ state & 0x60);
                key = tmp ^ local >> (tmp & 0x1f);
                rounds = round;
            }
            state = (state ^ (Integer.highestOneBit(seed) ^ local) - (Integer.highestOneBit(local) ^ state)) - (key - key + (local + local) * 481);
            int next = key ^ local + ch;
            int seeded = seed ^ state;
            local ^= Integer.rotateRight(local, ch & 0x1f) ^ seeded;
            key = next ^ state << (state & 0x1f);
            // The sign bit is cleared before % 7, giving an index in 0..6; for example, a masked
            // 15 selects bucket 1.
            buckets[((Integer.rotateLeft(state, 4) ^ local ^ key) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps one int to another through a single four-way choice. value enters through mix and, in
     * cases 1 and 3, directly.
     */
    public int branchMixInt(int value) {
        int mix = seed ^ value;
        int bits = Integer.bitCount(mix);
        int state = 658428948;
        int key = bits ^ 0x273ed414;
        int tmp = key ^ (key + key) * 53;
        int acc = tmp ^ (seed ^ tmp);
        int sel = (mix + acc) * 321 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        acc += Integer.rotateLeft(mix, acc & 0x1f);
                    } else {
                        mix ^= (value + acc) * 283 ^ acc >> (acc & 0x1f);
                    }
                } else {
                    mix = (acc ^ acc) - (mix & 0x125 ^ (mix | acc));
                }
            } else {
                acc -= value ^ 0x273ed414;
            }
        } else {
            state = 658428948 - mix * mix;
        }
        return Integer.rotateLeft(state - (state + mix), 14) + acc ^ mix;
    }

    /**
     * Same search contract: the last index among the first 32 whose derived int equals target, or
     * -1. Each value also feeds state directly through value * state.
     */
    public int findIndexByFeedback(int[] values, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int state = 658429087;
        int key = bits ^ 0x273ed49f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int k = 0; k < 3; k++) {
                key ^= Integer.rotateLeft(key, key & 0x1f) ^ mix - key;
            }
            // The first update runs only when key, XORed with the byte-reversed seed, exactly
            // equals the value; otherwise state is scaled by 871 after mix is added.
            if ((Integer.reverseBytes(seed) ^ key) == value) {
                int tmp = key + (mix + state);
                key = tmp + (state - state ^ (Integer.highestOneBit(state) ^ tmp));
            } else {
                state = (state + mix) * 871;
            }
            // The rotation distance parses as ((mix ^ lowestOneBit(key)) + masked term) & 31, so
            // it stays in 0..31.
            int rotated = Integer.rotateLeft(state, (mix ^ Integer.lowestOneBit(key)) + ((state | key) ^ state & 0x39d) & 0x1f) + seed * key;
            state -= (Integer.lowestOneBit(key) ^ state) - value * state;
            mix = rotated + ((state ^ key) - (rotated + state));
            if ((Integer.rotateLeft(state, 19) + key ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts the first 32 strings under generated keys. Each key is the trimmed string (null
     * becomes "") followed by a hex tag from 0 to 1f taken from a running state. Equal strings can
     * land under different tags and different strings can share a key, so counts are per generated
     * key. Insertion order is kept, the map has at most 32 entries, and its counts total n.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int local = seed;
        Integer.reverseBytes(local);
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int state = 658429052;
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int k = 0;
            int rounds;
            // rounds is set to 3 on every pass, including the one that breaks, so the loop below
            // always runs three times.
            while (true) {
                rounds = 3;
                if (k >= 3) {
                    break;
                }
                if ((seed + state) * 571 <= local) {
                    Integer.lowestOneBit(state);
                }
                k++;
            }
            // A null string contributes a hash of 0 here.
            local = state + hash;
            int base = seed;
            int mix = (local << (base & 0x1f)) + (base + state) * 3;
            while (true) {
                int round = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                local = (local + (local + state - (state - seed))) * state;
                rounds = round;
            }
            state = mix - state + (local - hash);
            String current = strings[i];
            // The tag is the low five bits in hex, "0" to "1f"; for "  ab " and a masked 26 the
            // key is "ab1a".
            String key = (current == null ? "" : current.trim())
                    + Integer.toHexString((state * state ^ mix ^ (Integer.rotateLeft(state, 15) ^ local)) & 0x1f);
            // The first sighting stores 1; later ones store the previous count plus one.
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Same contract as mixDoubles: each of the first 32 values is multiplied by a positive factor
     * (m + 1) / (|key| + 1), with m in 0..127. Here the byte-reversed low word of each value and a
     * rotation distance taken from it both feed mix.
     */
    public double[] scaleDoubles(double[] values) {
        int bits = Integer.bitCount(seed);
        int state = 658429566;
        int key = bits ^ 0x273ed67e;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int valueBits = (int) Double.doubleToLongBits(values[i]);
            int mix = key - state - (Integer.reverseBytes(valueBits) ^ state);
            int rotated = state ^ Integer.rotateLeft(mix, key & 0x1f);
            int shift = mix & 0x1f;
            key = key ^ (mix >>> shift ^ seed * key) ^ mix >> shift;
            int rounds = 2;
            // Two passes, each folding a rotation of mix by the value's low five bits back into
            // mix.
            do {
                mix = mix - (Integer.rotateLeft(mix, valueBits & 0x1f) + (mix + rotated)) ^ (key ^ rotated);
            } while (--rounds > 0);
            state = rotated ^ seed * mix;
            out[i] = values[i] * (((Integer.rotateLeft(state, 15) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to another in fixed steps with one branch; value enters through mix and through
     * acc.
     */
    public int blendInt(int value) {
        int mix = seed ^ value;
        int key = Integer.bitCount(mix) ^ 0x273ed5c5;
        int state = 874447766 + ((0x273ed5c5 | mix) ^ 0x44);
        Integer.rotateRight(state, key + (Integer.rotateRight(key, seed & 0x1f) ^ key * key) & 0x1f);
        for (int i = 0; i < 3; i++) {
        }
        int acc = (value | state) ^ state & 0xaa;
        int base = seed;
        int sum = state + ((state ^ state) + (mix + base));
        // acc is adjusted only when it equals this masked form of mix; otherwise mix is replaced
        // by sum ^ seed.
        if ((mix & 0x10e ^ mix) == acc) {
            acc -= mix >> (acc & 0x1f) ^ (Integer.reverse(mix) ^ acc);
        } else {
            mix = sum ^ base;
        }
        return mix + ((acc | sum) ^ acc & 0xca) ^ Integer.rotateLeft(sum, 16) - acc;
    }
}
