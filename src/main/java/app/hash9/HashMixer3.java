/*
 * Deterministic scrambling, hashing, bucketing and sorting routines over strings, bytes, ints,
 * longs and string maps, all driven by the mutable seed field. Most methods follow the same
 * pattern: three local ints (state, acc, mix) start from the seed, the arguments and a fixed
 * constant. The method then walks the input, usually capped at 32 elements or 64 characters,
 * updating those ints at each step and deriving an output value from them. The methods do not call
 * one another, so no call order matters. The output of every call depends on the value seed holds
 * at that moment. Null input gives an empty or starting-value result instead of an exception.
 */
package app.hash9;

import app.hash138.IntMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
    /**
     * Public and mutable, and read by every method on each call; changing it between two calls
     * changes every result that follows, and nothing guards concurrent writes.
     */
    public int seed = 375_629;
    public final long baseKey;

    public HashMixer3() {
        baseKey = 939_761_467L;
    }

    // Copies the map, appending the prefix and a hex suffix to every key.
    public Map<String, String> prefixKeys(
        Map<String, String> values, String prefix
    ) {
        // state starts as a copy of seed and drifts while seed itself is read unchanged throughout
        // the loop.
        int state = seed;
        int spread = Integer.reverse(state);
        int acc = 939_762_188;
        int mix = spread ^ 0x3803a20c;
        // LinkedHashMap keeps the output entries in the input map's iteration order.
        final Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as empty, so neither throws.
        if (values == null) return out;
        final String label = prefix == null ? "" : prefix;
        for (final Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // null values likewise become "null" below.
            final String key = String.valueOf(entry.getKey());
            final int keyHash = key.hashCode();
            mix += (seed + acc) * 787 + (acc ^ acc);
            for (int round = 2; round > 0; round--) {
                // The shift is seed & 0x1f; for the default seed 375_629 that is 13, and on the
                // first entry 375_629 >> 13 is 45, which is over 19, so the first branch runs.
                if (state >> (seed & 0x1f) > 19) {
                    mix += (seed ^ mix) - (acc >>> (mix & 0x1f));
                } else {
                    mix = Integer.lowestOneBit(state) ^ state;
                }
            }
            int step = acc - ((state + acc) * 331 - (mix + keyHash));
            state ^= seed * step;
            int next = step + Integer.rotateLeft(step, step & 0x1f);
            acc = next - ((state + keyHash) * 237 - Integer.rotateRight(next, keyHash & 0x1f));
            Integer.rotateRight(acc, acc & 0x1f);
            int shift = mix & 0x1f;
            Integer.rotateLeft(mix, shift);
            Integer.rotateRight(state, shift);
            for (int round = 0; round < 4; round++) acc += seed;
            // Addition binds tighter than XOR, so this is (rotateLeft(acc, 28) + mix) ^ state.
            final int id = Integer.rotateLeft(acc, 28) + mix ^ state;
            // The suffix is unsigned hex of 1 to 8 digits; prefix "p", key "a" and id 255 give
            // "paff". If two entries produce the same final key, the later put replaces the
            // earlier value.
            out.put(label + key + Integer.toHexString(id), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Returns a scrambled copy of at most 32 bytes.
    public byte[] scrambleBytes(final byte[] input, final int salt) {
        // salt and seed enter only through this reversed XOR, so swapping their values gives the
        // same result.
        int spread = Integer.reverse(salt ^ seed);
        int acc = 939_762_281;
        int mix = spread ^ 0x3803a269;
        // A null input gives an empty array, and inputs longer than 32 are truncated, so the
        // output length is min(length, 32).
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // src is a signed byte, so input values 128 to 255 enter the arithmetic as negative
            // ints.
            final byte src = input[i];
            int base = ((acc | seed) ^ acc & 0x5d) + (acc + mix) * 585;
            int offset = base - (base + mix) * 919;
            int carry = acc + (acc + src) * 567;
            Integer.rotateRight(offset, seed & 0x1f);
            for (int k = 0; k < 2; k++) mix ^= carry * mix + (mix ^ offset);
            for (int k = 0; k < 3; k++) {
                // This holds only when mix is negative and the shift is nonzero; for a
                // non-negative mix an unsigned shift can never exceed it, and a shift of 0 leaves
                // the two equal.
                if (mix >>> (offset & 0x1f) > mix) {
                    mix += (Integer.lowestOneBit(carry) ^ carry) - (carry ^ src);
                } else {
                    carry += mix >> (seed & 0x1f);
                }
            }
            int folded = Integer.reverse(src) ^ offset;
            acc = folded - (mix - folded);
            // The subtraction binds before the XOR, and the cast keeps only the low 8 bits of the
            // result.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) - mix ^ offset);
        }
        return out;
    }

    // Scrambles at most 32 ints and returns them selection-sorted.
    public int[] selectionSort(final int[] input, final boolean descending) {
        int state = seed;
        int spread = Integer.reverse(state);
        int acc = 939_761_550;
        int mix = spread ^ 0x38039f8e;
        // The output holds scrambled values rather than the input values, and has at most 32
        // entries.
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            final int value = input[i];
            // Each of the four rounds sets acc to 2 * (acc + seed) - state, because sum - (state -
            // sum) equals 2 * sum - state.
            for (int k = 4; k > 0; k--) {
                int sum = acc + seed;
                acc = sum - (state - sum);
            }
            for (int k = 1; k > 0; k--) {
                // k is 1 in the only round, so the test is acc - state == 0, that is, acc equals
                // state.
                state += acc - state == k - 1
                    ? (mix ^ mix) - (Integer.bitCount(state) ^ state)
                    : Integer.highestOneBit(state) ^ state ^ ((state | acc) ^ state & 0x240);
            }
            int twist = mix - (Integer.rotateLeft(state, mix & 0x1f) + (Integer.reverseBytes(seed) ^ state));
            state += twist ^ value ^ Integer.rotateLeft(state, acc & 0x1f);
            mix = twist + twist;
            acc = acc - ((mix | seed) ^ mix & 0x276) + (value + state ^ ((seed | state) ^ state & 0x259));
            // Evaluated as (rotateLeft(acc, 18) - mix) ^ state, because subtraction binds tighter
            // than XOR.
            out[i] = Integer.rotateLeft(acc, 18) - mix ^ state;
        }
        // Selection sort: each pass finds the smallest (or largest) remaining value and swaps it
        // into place. For example, [3, 1, 2] ascending becomes [1, 3, 2], then [1, 2, 3]. With
        // count at most 32 the quadratic cost stays small.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison keeps the earliest of equal values as best, and when best
                // is still i the swap leaves the array unchanged.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            final int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // Hashes up to 64 characters, last first, with one salt.
    public int hashString(final String input, final int salt) {
        // Both salt and seed feed mix here, and later steps also use seed on its own.
        int mix = salt ^ seed;
        // spread is a bit count, so it lies between 0 and 32 before it is XORed with the constant.
        int spread = Integer.bitCount(mix);
        int acc = 939_762_081;
        int state = spread ^ 0x3803a1a1;
        // A null input hashes like the empty string; the loop is skipped and the result comes from
        // the starting values alone.
        final String text = input == null ? "" : input;
        final int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read backwards within the first 64; for "abc" the order is c, b, a,
            // and characters past index 63 are never read.
            final char ch = text.charAt(len - 1 - i);
            // & binds tighter than ^, so this is (state | acc) ^ (state & 0x1f4) ^ acc.
            acc = (state | acc) ^ state & 0x1f4 ^ acc;
            int twist = mix ^ ((mix + acc) * 29 ^ acc << (acc & 0x1f));
            int shifted = ch + acc;
            state = (state ^ shifted * 597) + (acc + twist) * 57;
            mix = twist + (Integer.bitCount(seed) ^ twist ^ shifted * 227);
            for (int k = 2; k > 0; k--) {
                // The comparison picks, in each of the two rounds, between a seed-based product
                // and acc * state.
                state ^= (acc + acc) * 315 < k ? (seed + state) * 683 : acc * state;
            }
            for (int k = 2; k > 0; k--) {
                state ^= shifted;
                mix = state - acc ^ (Integer.reverseBytes(state) ^ state);
            }
        }
        // Evaluated as (rotateLeft(acc, 7) - state) ^ mix.
        return Integer.rotateLeft(acc, 7) - state ^ mix;
    }

    // Counts characters into twelve buckets.
    public int[] countChars(final String input) {
        int state = seed;
        int spread = Integer.reverse(state);
        int acc = 939_761_765;
        int mix = spread ^ 0x3803a065;
        final String part = input == null ? "" : input;
        // Only the first 64 characters are counted, and a null input leaves all twelve buckets at
        // zero.
        final int size = Math.min(part.length(), 64);
        final int[] buckets = new int[12];
        for (int i = 0; i < size; i++) {
            // Subtractions bind before the XOR: state ^ ((mix - ch) - (acc + mix)).
            int step = state ^ mix - part.charAt(i) - (acc + mix);
            mix += (step | acc) ^ step & 0xef;
            for (int k = 2; k > 0; k--) {
                if (Integer.rotateRight(acc, seed & 0x1f) <= 26) {
                    step -= mix + mix;
                } else {
                    acc += Integer.bitCount(acc) ^ step ^ step - acc;
                }
            }
            state = step - (mix - seed + (acc + acc));
            // Masking off the sign bit makes the value non-negative, so % 12 gives 0 to 11;
            // without the mask a negative remainder would index out of bounds.
            final int bucket = ((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fff_ffff) % 12;
            // Each character adds 1 to 4 (mix & 3 plus 1), so the bucket totals sum to between
            // size and 4 * size; "ab" gives a total between 2 and 8.
            buckets[bucket] = buckets[bucket] + ((mix & 3) + 1);
        }
        return buckets;
    }

    // Returns the last index whose mixed value equals the needle, or -1.
    public int indexOfMatch(final int[] input, final int needle) {
        // needle seeds mix, so it shapes the whole sequence of mixed values as well as being the
        // match target.
        int mix = seed ^ needle;
        int spread = Integer.reverseBytes(mix);
        int acc = 939_761_710;
        int state = spread ^ 0x3803a02e;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            final int value = input[i];
            // The selector is masked to 0 to 3, and each of those values has its own case.
            switch ((acc ^ seed) & 3) {
                case 0 -> state = mix << (state & 0x1f);
                case 1 -> state ^= Integer.rotateLeft(acc, acc & 0x1f) + (acc - state);
                case 2 -> state -= value ^ mix ^ acc * mix;
                case 3 -> mix -= (acc ^ seed) - ((mix | state) ^ mix & 0x22b);
                default -> acc = mix - state;
            }
            int twist = state ^ (acc + state ^ mix >>> (mix & 0x1f));
            mix -= twist * twist + Integer.rotateLeft(twist, seed & 0x1f);
            state = twist ^ (acc << (acc & 0x1f)) - (twist + mix) * 143;
            // The test compares a value derived from the mixed state with needle, not the raw
            // input element. Later matches overwrite found, so the last matching index wins; null,
            // empty or no match return -1.
            if ((Integer.rotateLeft(acc, 1) ^ mix ^ state) == needle) found = i;
        }
        return found;
    }

    // Keeps ASCII output printable.
    public String scrambleText(final String input) {
        int state = seed;
        int spread = Integer.reverseBytes(state);
        int acc = 939_761_700;
        int mix = spread ^ 0x3803a024;
        final String source = input == null ? "" : input;
        // At most 64 characters are read, so the output length is min(length, 64).
        final int limit = Math.min(source.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final int[] scratch = new int[4];
            final char ch = source.charAt(i);
            int blend = state + (acc * ch ^ acc * state) ^ (mix + acc) * 355;
            int folded = blend - (Integer.bitCount(blend) ^ acc) ^ ch;
            // The low 5 bits of the character set the shift, which keeps it between 0 and 31.
            int shift = ch & 0x1f;
            state = folded - (acc >>> shift);
            scratch[0] = Integer.lowestOneBit(acc) ^ mix;
            scratch[1] = state * state;
            scratch[2] = (mix | mix) ^ mix & 0x322;
            scratch[3] = Integer.rotateRight(mix, shift);
            // Each scratch slot adds (scratch[k] ^ mix) - (mix ^ state) to acc; mix and state do
            // not change inside this loop.
            for (int k = 0; k < 4; k++) acc += (scratch[k] ^ mix) - (mix ^ state);
            acc -= Integer.highestOneBit(acc) ^ acc ^ (mix ^ acc);
            final int mapped = Integer.rotateLeft(acc, 4) + mix ^ state;
            // mapped & 0x3f is 0 to 63, and adding 32 gives codes 32 to 95, from space to
            // underscore; 33 becomes 65, which is 'A'.
            out.append((char) ((mapped & 0x3f) + 32));
        }
        return out.toString();
    }

    // Mixes one int with the seed.
    public int mixInt(final int input) {
        final int[] scratch = new int[4];
        // A single pass with no loop over data; input enters through mix and again directly
        // through scratch[0].
        int mix = seed ^ input;
        int spread = Integer.reverse(mix) ^ 0x3803a2bf ^ (mix ^ input);
        int acc = mix + ((seed | mix) ^ mix & 0x52 ^ Integer.rotateLeft(939_762_367, mix & 0x1f));
        int state = 939_762_367 - (spread - acc ^ (spread ^ spread));
        scratch[0] = input ^ spread;
        scratch[1] = (acc | spread) ^ acc & 0x177;
        scratch[2] = acc + spread;
        scratch[3] = Integer.rotateRight(state, acc & 0x1f);
        // Each rotation amount is the low 5 bits of a scratch value, so it lies between 0 and 31.
        for (int k = 0; k < 4; k++) acc += Integer.rotateLeft(acc, 0x1f & scratch[k]);
        return Integer.rotateLeft(state, 31) ^ acc ^ spread;
    }

    // Counts repeated strings with hex suffix.
    public Map<String, Integer> countStrings(final String[] input) {
        int state = seed;
        int spread = Integer.bitCount(state);
        int acc = 939_761_816;
        int mix = spread ^ 0x3803a098;
        // Only the first 32 strings are counted; null input gives an empty map.
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            final String s = input[i];
            // A null element hashes as 0 and contributes an empty base string below.
            final int h = s == null ? 0 : s.hashCode();
            for (int k = 0; k < 2; k++) {
                if (((seed | acc) ^ acc & 0x210) <= 30) {
                    state += Integer.rotateLeft(state, mix & 0x1f);
                } else {
                    state ^= (state + k) * 727 - (acc + k);
                }
            }
            // Under wrapping int arithmetic state - (state - h) equals h exactly, so blend is the
            // element's hash.
            int blend = state - (state - h);
            state = blend + (Integer.reverseBytes(blend) ^ mix);
            acc ^= seed ^ mix;
            for (int k = 0; k < 4; k++) state ^= (acc >> (mix & 0x1f)) + (state - seed);
            mix += mix - acc ^ ((mix | acc) ^ mix & 0x16c);
            final String source = input[i];
            // The string is trimmed and followed by a hex suffix from 0 to 1f; " ab " with suffix
            // 10 becomes "aba". Different inputs can meet on one key, such as "a" with suffix 11
            // and "a1" with suffix 1, and then share a count.
            final String base = (source == null ? "" : source.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x1f);
            // getOrDefault starts an unseen key at 0, so repeats count up; the order is that of
            // first insertion.
            out.put(base, out.getOrDefault(base, 0) + 1);
        }
        return out;
    }

    // Folds longs to one long.
    public long hashLongs(final long[] input) {
        int state = seed;
        int spread = Integer.reverse(state);
        int acc = 939_762_054;
        int mix = spread ^ 0x3803a186;
        // Only the first 32 longs are folded; a null or empty array returns a value built from the
        // starting ints.
        final int count = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            final long value = input[i];
            // Folds 64 bits to 32 by XORing the high half into the low half; 0x1_0000_0001L folds
            // to 0.
            final int part = (int) (value ^ value >>> 32);
            for (int k = 1; k > 0; k--) {
                int left;
                int right;
                // k is 1, so this tests whether the wrapping product acc * mix is non-negative.
                if (acc * mix >= k - 1) {
                    left = Integer.rotateLeft(mix, part & 0x1f);
                    right = seed ^ mix;
                } else {
                    left = state | state;
                    right = state & 0xfc;
                }
                acc ^= left ^ right;
            }
            state += Integer.rotateRight(state, part & 0x1f);
            int twist = mix ^ (state - acc ^ state * state);
            int shift = twist & 0x1f;
            int spreadPart = (state << shift) + (state + part) * 741;
            mix = twist ^ Integer.rotateLeft(state, shift);
            acc = (part ^ state) + (spreadPart + spreadPart);
        }
        // The high 32 bits come from (rotateLeft(acc, 17) - mix) ^ state and the low 32 bits from
        // acc. Masking with 0xffff_ffffL stops a negative acc from sign-extending into the high
        // half.
        return (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffff_ffffL;
    }

    // Generates up to 64 longs from the salt.
    public List<Long> generateLongs(final int salt) {
        int mix = seed ^ salt;
        int spread = Integer.reverse(mix);
        int acc = 939_762_060;
        int state = spread ^ 0x3803a18c;
        final List<Long> out = new ArrayList<>();
        // The count is salt clamped to 0 to 64: a negative salt gives an empty list and 100 gives
        // 64 values. The same salt also seeds mix.
        for (int i = 0, n = Math.min(64, Math.max(0, salt)); i < n; i++) {
            if ((acc ^ i) >= state) {
                acc ^= Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateRight(acc, state & 0x1f);
                mix -= Integer.bitCount(acc) ^ mix ^ (Integer.lowestOneBit(mix) ^ state);
            } else {
                state ^= seed + acc;
            }
            final int[] parts = new int[3];
            int blend = acc + (Integer.reverseBytes(state) ^ mix);
            int offset = mix - blend + (state & 0xb3 ^ (state | blend));
            // The index i enters through blend * i, so the first value, at i = 0, skips that
            // product.
            acc = blend + (blend * i - ((seed | blend) ^ blend & 0x62));
            parts[0] = (acc | i) ^ acc & 0x9e;
            int shifted = mix + i;
            parts[1] = shifted * 777;
            parts[2] = shifted * 719;
            for (int q = 0; q < 3; q++) {
                int part = parts[q];
                acc -= (part | acc) ^ acc & 0x30c ^ acc * part;
            }
            state = (acc * offset ^ mix >>> (seed & 0x1f)) + offset;
            mix = (mix + acc) * 953 ^ (seed + state) * 505;
            // The long is packed the same way as in hashLongs: a mixed value in the high half and
            // acc in the low half.
            out.add((long) (Integer.rotateLeft(acc, 12) - state ^ mix) << 32 ^ acc & 0xffff_ffffL);
        }
        return out;
    }

    // Buckets ints by hash.
    public Map<Integer, List<Integer>> bucketInts(final int[] in) {
        int state = seed;
        int spread = Integer.reverse(state);
        int acc = 939_762_258;
        int mix = spread ^ 0x3803a252;
        // Only the first 32 ints are bucketed; null gives an empty map.
        final int count = in == null ? 0 : Math.min(in.length, 32);
        final Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            final int n = in[i];
            int blend = state ^ ((mix | acc) ^ mix & 0x2e6 ^ seed + mix);
            for (int k = 1; k > 0; k--) {
                blend = Integer.bitCount(seed) ^ acc;
            }
            state = blend - (mix - acc + (acc + seed) * 223);
            int next = acc - (((mix | seed) ^ mix & 0x2d6) + (Integer.reverse(acc) ^ state));
            mix += (seed | mix) ^ mix & 0x5c;
            acc = next ^ next + mix;
            // The sign bit is masked off before % 8, so bucket ids are 0 to 7.
            final int p = ((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7fff_ffff) % 8;
            final List<Integer> bucket = out.get(p);
            // A bucket's list is created the first time that id appears; the LinkedHashMap orders
            // buckets by first appearance, not by id.
            final List<Integer> target = bucket == null ? new ArrayList<>() : bucket;
            if (bucket == null) out.put(p, target);
            // The stored value is n ^ mix, not n; the original can only be recovered with the same
            // mix.
            target.add(n ^ mix);
        }
        return out;
    }

    // Scrambles at most 32 ints and returns them insertion-sorted.
    public int[] insertionSort(final int[] input, final boolean descending) {
        int state = seed;
        int spread = Integer.reverse(state);
        int acc = 939_761_526;
        int mix = spread ^ 0x38039f76;
        // The sorted output holds at most 32 scrambled values, not the input values.
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            final int n = input[i];
            int base = (mix + acc) * 155;
            Integer.rotateLeft(base, seed & 0x1f);
            for (int t = 0; t < 2; t++) acc += ((base | seed) ^ base & 0x53) - (seed ^ state);
            int twist = state - ((state + state) * 325 + ((state | state) ^ state & 0xf));
            // The branch chooses how mix is rebuilt; only the first branch uses the input n.
            if ((seed + base) * 485 != twist) {
                mix = base ^ acc * base - (n + base) * 181;
            } else {
                mix = base - (twist ^ 1);
            }
            state = twist + (twist + mix);
            // Evaluated as (rotateLeft(acc, 31) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 31) - mix ^ state;
        }
        // Insertion sort shifts larger (or smaller) values right and drops key into the gap; [3,
        // 1, 2] ascending becomes [1, 3, 2], then [1, 2, 3]. The strict comparisons keep equal
        // values in order.
        for (int i = 1; i < count; i++) {
            final int key = out[i];
            int j = i - 1;
            // Testing j >= 0 first stops the loop from reading out[-1] when key belongs at the
            // front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Generates up to 64 longs from the salt.
    public List<Long> mixLongs(final int salt) {
        int mix = seed ^ salt;
        int spread = Integer.bitCount(mix);
        int acc = 939_762_276;
        int state = spread ^ 0x3803a264;
        final List<Long> out = new ArrayList<>();
        // The count is salt clamped to 0 to 64, as in generateLongs.
        for (int i = 0, count = Math.min(64, Math.max(0, salt)); i < count; i++) {
            // reversedIndex runs from count - 1 down to 0 as i rises.
            int reversedIndex = count - 1 - i;
            for (int k = 3; k > 0; k--) {
                // acc ^ acc is 0, so this branch runs whenever acc is zero or negative.
                if ((acc ^ acc) >= acc) {
                    state ^= (state ^ reversedIndex) - (state >> (acc & 0x1f));
                } else {
                    acc = (acc ^ Integer.reverse(state)) + mix * state;
                }
            }
            int twist = acc ^ (mix ^ seed) - (state ^ mix);
            state ^= seed;
            acc = twist - mix;
            // The long is packed like the other long outputs, but the high half uses an addition:
            // (rotateLeft(acc, 12) + state) ^ mix.
            out.add((long) (Integer.rotateLeft(acc, 12) + state ^ mix) << 32 ^ acc & 0xffff_ffffL);
        }
        return out;
    }

    // Combines two ints with the seed.
    public int combineInts(final int a0, final int b0) {
        // Swapping a0 and b0 leaves mix unchanged, but a0 is used again later, so the argument
        // order still affects the result.
        int mix = b0 ^ a0 ^ seed;
        int spread = Integer.reverseBytes(mix) ^ 0x3803a0cc;
        int acc = 0x3803a0cc ^ spread * spread;
        int state = mix ^ acc - seed;
        int shift = acc & 0x1f;
        Integer.rotateRight(spread, shift);
        for (int k = 0; k < 4; k++) {
            // state - state cancels, so every round sets state to reverseBytes(acc) ^ acc, and acc
            // does not change inside the loop.
            state = state - state + (Integer.reverseBytes(acc) ^ acc);
        }
        int twist = state - ((spread << shift) - (spread + state) * 807);
        if ((Integer.lowestOneBit(twist) ^ spread) != 29) {
            // a0 enters this branch through (a0 | twist); the other branch uses it through twist -
            // a0.
            acc = acc - ((spread >> (twist & 0x1f)) + (seed + twist)) - ((a0 | twist) ^ twist & 0x1c4);
        } else {
            spread -= twist - a0 + (acc >> shift);
        }
        return Integer.rotateLeft(acc, 10) ^ twist ^ spread;
    }

    // Folds longs, last first, into two-int state.
    public long foldLongs(final long[] input) {
        int state = seed;
        int spread = Integer.bitCount(state);
        int acc = 939_761_835;
        int mix = spread ^ 0x3803a0ab;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            // Elements are read from the last of the first 32 back to the first.
            final long value = input[count - 1 - i];
            final int part = (int) (value ^ value >>> 32);
            // The selector is masked to 0 to 3, and the default arm handles 3.
            switch ((Integer.reverseBytes(acc) ^ state) & 3) {
                case 0 -> acc += (Integer.bitCount(acc) ^ state) + (seed + mix);
                case 1 -> mix ^= (Integer.lowestOneBit(part) ^ mix) + Integer.rotateRight(state, part & 0x1f);
                case 2 -> mix -= (acc >>> (acc & 0x1f)) + ((seed | state) ^ state & 0x349);
                default -> state ^= state + state;
            }
            int twist = (mix ^ Integer.rotateRight(mix, state & 0x1f)) - (seed + state);
            int shift = acc & 0x1f;
            state -= ((state | acc) ^ state & 0x222) + Integer.rotateLeft(twist, shift);
            mix = twist ^ (acc >>> shift) - (Integer.highestOneBit(seed) ^ acc);
            acc -= acc >>> (mix & 0x1f);
        }
        // Packs (rotateLeft(acc, 22) - mix) ^ state into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffff_ffffL;
    }

    // Mixes one int after running it through IntMixer4.
    public int mixWithHelper(final int value) {
        // A new IntMixer4 is made on every call, and value reaches the rest of the method only
        // through its mixIntAlt result.
        final int premixed = new IntMixer4().mixIntAlt(value);
        int mix = seed ^ premixed;
        int spread = Integer.reverse(mix);
        int acc = 939_761_673;
        int state = spread ^ 0x3803a009;
        // Two rounds; each rebuilds acc from the reversed state and then folds acc into mix.
        for (int i = 2; i > 0; i--) {
            acc = Integer.reverse(state) ^ mix;
            mix ^= ((mix | state) ^ mix & 0x17f) - (acc + acc) * 857;
        }
        int blend = state * seed - ((acc | premixed) ^ acc & 0x2ad) + (Integer.reverse(seed) ^ acc ^ mix * acc);
        int low = acc ^ Integer.lowestOneBit(blend);
        int twist = blend ^ (low + premixed) * 143;
        int check = mix ^ premixed;
        int result;
        // In the first branch mix is updated again before the final return; in the other branch
        // mix keeps its value.
        if (check != twist) {
            int shift = low & 0x1f;
            result = twist - Integer.rotateLeft(mix, shift);
            mix ^= mix - premixed ^ Integer.rotateRight(low, shift);
        } else {
            result = twist - (((mix | low) ^ mix & 0x3e0) - check);
        }
        return Integer.rotateLeft(low, 9) ^ mix ^ result;
    }

    // Folds longs, last first, into one long.
    public long reduceLongs(final long[] input) {
        int state = seed;
        int spread = Integer.reverse(state);
        int acc = 939_761_485;
        int mix = spread ^ 0x38039f4d;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            // Elements are read from the last of the first 32 back to the first.
            final long value = input[count - 1 - i];
            final int part = (int) (value ^ value >>> 32);
            int blend = mix + (state >> (seed & 0x1f) > mix
                ? acc - seed ^ ((mix | state) ^ mix & 0x9b)
                : state * mix);
            int twist = acc ^ seed * state;
            // state - (state + blend) leaves state equal to -blend.
            state -= state + blend;
            mix = blend ^ twist * part - ((part | twist) ^ twist & 0x2e8);
            acc = twist * state;
        }
        // Packs (rotateLeft(acc, 1) + mix) ^ state into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffff_ffffL;
    }

    // Buckets ints by sorted bucket id.
    public Map<Integer, List<Integer>> bucketIntsSorted(final int[] input) {
        int state = seed;
        Integer.reverseBytes(state);
        final int count = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap iterates bucket ids in ascending order, from 0 up to 5.
        final Map<Integer, List<Integer>> out = new TreeMap<>();
        int acc = 939_762_002;
        for (int i = 0; i < count; i++) {
            final int n = input[i];
            int blend = seed ^ acc ^ state * n - (state + n) * 131;
            final int shift = blend & 0x1f;
            state -= (acc >>> shift) - (acc << (state & 0x1f));
            switch (blend + blend & 3) {
                case 0 -> blend += (state | state) ^ state & 0x326;
                case 1 -> state += (state | n) ^ state & 0x112 ^ (Integer.highestOneBit(acc) ^ blend);
                case 2 -> acc = blend << shift;
                default -> blend += state - n;
            }
            for (int j = 4; j > 0; j--) {
                if (blend - seed == 14) {
                    acc -= (seed ^ state) + (Integer.reverse(acc) ^ acc);
                } else {
                    acc += (blend | state) ^ blend & 0x1af;
                }
            }
            // The sign bit is masked before % 6, so ids are 0 to 5.
            final int bucket = ((Integer.rotateLeft(acc, 14) ^ state ^ blend) & 0x7fff_ffff) % 6;
            final List<Integer> bucketList = out.get(bucket);
            final List<Integer> dst = bucketList == null ? new ArrayList<>() : bucketList;
            if (bucketList == null) out.put(bucket, dst);
            // Each stored value is n ^ blend, using the blend in force after the switch.
            dst.add(n ^ blend);
        }
        return out;
    }

    // Mixes the gcd of two offset values with the state.
    public long gcdMix(final int a0, final int b0) {
        int mix = a0 ^ b0 ^ seed;
        int spread = Integer.reverse(mix) ^ 0x3803a107;
        int acc = spread - ((939_761_927 >>> (spread & 0x1f)) - (spread - mix));
        int state = (acc + acc) * 743 ^ acc * mix;
        // The selector is masked to 0 to 3, and each value has its own case.
        switch (((acc | mix) ^ acc & 0x3c5) & 3) {
            case 0 -> state -= state + mix + (acc ^ acc);
            case 1 -> state ^= (state + mix) * 23;
            case 2 -> acc ^= acc * a0;
            case 3 -> {
                state = (state + seed) * 969;
                state ^= acc * acc;
            }
            default -> acc += state >> (state & 0x1f);
        }
        // Each of the four rounds roughly doubles acc, with wraparound, and adds a term built from
        // seed and state.
        for (int i = 0; i < 4; i++) {
            acc = acc + acc + ((seed | state) ^ state & 0x2b3);
        }
        int twist = acc - (acc >>> (seed & 0x1f) ^ Integer.rotateRight(mix, state & 0x1f));
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). The added 1
        // to 256 makes x and y at least 1, so the loop never divides by zero.
        long x = Math.abs((long) a0) + (mix & 0xff) + 1L;
        long y = Math.abs((long) b0) + (state & 0xff) + 1L;
        // Euclid's algorithm: for x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving a gcd of 6 in x.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression is sign-extended to long before the XOR, so when it is negative the
        // gcd's high 32 bits are flipped.
        return x ^ (mix ^ Integer.rotateLeft(state, 25) ^ twist);
    }

    // Hashes up to 64 characters, last first, with one salt.
    public int digestString(final String input, final int salt) {
        int mix = salt ^ seed;
        int spread = Integer.bitCount(mix);
        int acc = 939_761_601;
        int state = spread ^ 0x38039fc1;
        final String text = input == null ? "" : input;
        final int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read backwards within the first 64, as in hashString.
            final char ch = text.charAt(len - 1 - i);
            int blend = mix ^ ((state | mix) ^ state & 0x26d) - (mix - seed);
            int twist = state ^ (acc << (state & 0x1f)) + (Integer.highestOneBit(ch) ^ state);
            // The selector is masked to 0 to 3, and the default arm handles 3.
            switch ((Integer.reverse(blend) ^ acc) & 3) {
                case 0 -> blend = acc >> (acc & 0x1f);
                case 1 -> blend = (twist + twist) * 29;
                case 2 -> blend -= twist * twist;
                default -> blend = twist << (seed & 0x1f);
            }
            // blend - (blend - seed) equals seed under wrapping arithmetic, so settled always
            // holds seed.
            int settled = blend - (blend - seed);
            state = (settled | ch) ^ settled & 0x149;
            acc ^= ch * state + acc * acc;
            mix = settled + (settled * settled - acc * 389);
        }
        // Evaluated as (rotateLeft(acc, 26) + state) ^ mix.
        return Integer.rotateLeft(acc, 26) + state ^ mix;
    }

    // Splits up to 64 characters into pieces at hash-chosen points.
    public String[] splitString(final String input) {
        int state = seed;
        int spread = Integer.reverse(state);
        int acc = 939_761_644;
        int mix = spread ^ 0x38039fec;
        final String text = input == null ? "" : input;
        // Only the first 64 characters are split; the rest of the string does not appear in the
        // output.
        final int len = Math.min(text.length(), 64);
        final List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            final char ch = text.charAt(i);
            // << binds tighter than &, so the selector is (acc << (seed & 0x1f)) & 3, and the
            // default arm takes 2 and 3.
            switch (acc << (seed & 0x1f) & 3) {
                case 0 -> state -= (mix ^ acc) + ((state | mix) ^ state & 0xf4);
                case 1 -> mix = (Integer.bitCount(ch) ^ acc) + (acc + state) * 423;
                default -> acc += mix * state ^ mix - state;
            }
            int blend = state ^ ((seed | state) ^ state & 0x96) + ((state | acc) ^ state & 0x280);
            int twist = blend - (blend + mix) * 803;
            acc = acc * blend - ((Integer.highestOneBit(ch) ^ twist) + Integer.rotateRight(mix, twist & 0x1f));
            for (int k = 4; k > 0; k--) {
                if ((Integer.highestOneBit(seed) ^ mix) >= 25) {
                    mix += acc - ch + (acc >> (mix & 0x1f));
                } else {
                    mix ^= (acc ^ acc) - Integer.rotateLeft(twist, acc & 0x1f);
                }
            }
            state = twist ^ acc - mix - ((twist | acc) ^ twist & 0xcb);
            current = current.append(ch);
            // A piece is cut after the current character when the low 3 bits of the mixed value
            // are zero, so each cut piece has at least one character.
            if (((Integer.rotateLeft(acc, 24) - mix ^ state) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The trailing remainder is kept, so joining the pieces rebuilds the first 64 characters.
        // For example, "abcdef" cut after 'b' gives ["ab", "cdef"], and empty input gives a
        // zero-length array.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Counts trimmed strings with a hex suffix.
    public Map<String, Integer> tallyStrings(final String[] input) {
        int state = seed;
        // No mix variable here; acc starts from the seed's bit count XORed with a constant.
        int acc = Integer.bitCount(state) ^ 0x3803a2a3;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            final String s = input[i];
            final int h = s == null ? 0 : s.hashCode();
            int blend = acc + (state ^ Integer.lowestOneBit(seed));
            // state is rebuilt on each element from the fixed constant, rotated by blend's low 5
            // bits.
            state = Integer.rotateLeft(939_762_339, blend & 0x1f);
            for (int k = 3; k > 0; k--) {
                // The test depends only on the constant, seed and k, so for a given seed each
                // round's branch is the same for every element.
                if (Integer.rotateLeft(939_762_339, seed & 0x1f) >= k) {
                    state += Integer.bitCount(939_762_339) ^ blend ^ (state ^ state);
                } else {
                    blend += state - seed;
                }
            }
            acc = blend - (h ^ state);
            final String source = input[i];
            // The string is trimmed and followed by a suffix from 0 to 1f; keys that coincide
            // share one count.
            final String key = (source == null ? "" : source.trim())
                + Integer.toHexString((Integer.rotateLeft(939_762_339, 21) + acc ^ state) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    // Groups ints, last first, into sixteen hash buckets.
    public Map<Integer, List<Integer>> groupIntsByHash(final int[] input) {
        int state = seed;
        int spread = Integer.bitCount(state);
        int acc = 939_761_600;
        int mix = spread ^ 0x38039fc0;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // Elements are read from the last of the first 32 back to the first.
            final int n = input[count - 1 - i];
            mix = (state >> (mix & 0x1f)) - (mix & 0x2d7 ^ (mix | state));
            int shift = mix & 0x1f;
            acc += state >>> shift;
            state += Integer.lowestOneBit(state) ^ state;
            Integer.rotateLeft(state, shift);
            for (int j = 0; j < 3; j++) {
                acc ^= (Integer.bitCount(state) ^ acc) - (acc - acc);
            }
            for (int j = 1; j > 0; j--) {
                int remaining = j - 1;
                mix = state + n ^ (mix ^ state);
                acc ^= ((mix | remaining) ^ mix & 0xb1) + (acc << (0x1f & seed));
            }
            // The sign bit is masked before % 16, so ids are 0 to 15; TreeMap keeps them in
            // ascending order.
            final int bucket = ((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7fff_ffff) % 16;
            final List<Integer> bucketList = out.get(bucket);
            final List<Integer> dst = bucketList == null ? new ArrayList<>() : bucketList;
            if (bucketList == null) out.put(bucket, dst);
            // Each stored value is n ^ mix, using the mix just set in the loop above.
            dst.add(n ^ mix);
        }
        return out;
    }

    // Counts trimmed strings with a hex suffix.
    public Map<String, Integer> countKeyedStrings(final String[] in) {
        int state = seed;
        int spread = Integer.bitCount(state);
        int acc = 939_762_362;
        int mix = spread ^ 0x3803a2ba;
        // Only the first 32 strings are counted; null input gives an empty map.
        final int count = in == null ? 0 : Math.min(in.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            final String token = in[i];
            if (token != null) {
                token.hashCode();
            }
            state = (Integer.lowestOneBit(acc) ^ mix) - (state + state) * 895;
            int blend = acc - (state - seed - (state + state)) + (state ^ mix ^ ((mix | mix) ^ mix & 0x31a));
            for (int j = 4; j > 0; j--) {
                int remaining = j - 1;
                // The product is compared with state; the first branch rebuilds blend and the
                // other folds blend into mix.
                if ((blend + remaining) * 557 == state) {
                    blend = Integer.bitCount(blend) ^ state ^ (mix ^ state);
                } else {
                    mix += mix - mix ^ ((mix | blend) ^ mix & 0x309);
                }
            }
            for (int j = 3; j > 0; j--) {
                int rotated = Integer.rotateLeft(state, seed & 0x1f);
                // The three rounds compute the same value, because state, seed and mix do not
                // change inside this loop.
                acc = rotated ^ mix * rotated;
            }
            final String source = in[i];
            // The string is trimmed and followed by a suffix from 0 to 1f; a null element
            // contributes only the suffix.
            final String key = (source == null ? "" : source.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    // Mixes at most 32 bytes into a new byte array.
    public byte[] mixBytes(final byte[] input, final int salt) {
        int mix = salt ^ seed;
        int spread = Integer.reverse(mix);
        int acc = 939_761_629;
        int state = spread ^ 0x38039fdd;
        // A null input gives an empty array; the output length is min(length, 32).
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            final byte src = input[i];
            int blend = state + (state >> (mix & 0x1f) ^ (acc + mix) * 29);
            for (int k = 2; k > 0; k--) {
                acc ^= ((seed | mix) ^ mix & 0x2f) + (acc + blend);
                blend ^= (mix + blend) * 475;
            }
            // blend - blend is zero, so state is simply set to blend.
            state = blend - (blend - blend);
            // Masking with 0x1f keeps the shift between 0 and 31, even for negative bytes.
            int shift = src & 0x1f;
            int rotated = Integer.rotateLeft(acc, shift);
            mix = mix + (rotated ^ ((acc | seed) ^ acc & 0x205)) ^ (state ^ seed);
            if ((Integer.bitCount(seed) ^ mix) < mix) {
                int twist = mix - seed + Integer.rotateLeft(state, shift);
                state = (seed + mix) * 105 ^ twist;
            } else {
                acc += (Integer.lowestOneBit(acc) ^ mix) - (Integer.highestOneBit(mix) ^ acc);
            }
            // The cast keeps the low 8 bits of rotateLeft(acc, 4) ^ mix ^ state.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) ^ mix ^ state);
        }
        return out;
    }

    // Mixes one int with the seed.
    public int scrambleInt(final int input) {
        int mix = seed ^ input;
        int spread = Integer.bitCount(mix);
        int acc = 939_761_698;
        int state = spread ^ 0x3803a022;
        // The two sides are equal only when 939_761_698 + input equals seed ^ input.
        if (939_761_698 + input != mix) {
            state ^= state + state;
            acc = 0x3803a022 ^ Integer.rotateLeft(939_761_698, 2);
        } else {
            mix ^= (mix ^ mix) + (state ^ mix);
        }
        int blend = acc + (mix + mix + (state + acc) * 417);
        int low;
        int high;
        // mix & 0x110 never has the sign bit, so this is negative exactly when mix or seed is
        // negative.
        if (((mix | seed) ^ mix & 0x110) < 0) {
            // blend - blend is 0, so low is zero in this branch.
            low = blend - blend;
            high = blend >> (seed & 0x1f);
        } else {
            low = state + blend;
            high = Integer.bitCount(blend) ^ mix;
        }
        int diff = low - high;
        int tail = mix - (Integer.highestOneBit(mix) ^ blend ^ Integer.rotateLeft(blend, blend & 0x1f));
        // Evaluated as (rotateLeft(((input + diff) * 477) ^ blend, 5) + diff) ^ tail.
        return Integer.rotateLeft((input + diff) * 477 ^ blend, 5) + diff ^ tail;
    }

    // Returns the last index whose mixed value equals the needle, or -1.
    public int findIndex(final int[] input, final int needle) {
        int mix = seed ^ needle;
        int spread = Integer.reverse(mix);
        int acc = 939_761_606;
        int state = spread ^ 0x38039fc6;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            final int value = input[i];
            // acc ^ acc is 0, so this branch runs only when mix is zero.
            if ((acc ^ acc) == mix) {
                mix -= state + value;
            } else {
                state -= seed * mix;
            }
            int product = state * seed;
            state = product - (Integer.rotateRight(product, seed & 0x1f) - ((product >>> (seed & 0x1f)) + product) * 651);
            acc = mix ^ value;
            // The last matching index wins; null, empty or no match return -1.
            if ((Integer.rotateLeft(acc, 16) - state ^ mix) == needle) found = i;
        }
        return found;
    }

    // Combines two ints with bit counts.
    public int combinePair(final int a0, final int b0) {
        int mix = b0 ^ a0 ^ seed;
        // Only the bit count of the combined value enters state, so inputs whose mix has the same
        // bit count start from the same state.
        int state = 0x3803a181 ^ Integer.bitCount(mix);
        int acc = Integer.bitCount(a0) ^ state;
        int blend = mix ^ (mix >> (seed & 0x1f)) - (a0 ^ state);
        int twist = acc ^ seed;
        for (int i = 4; i > 0; i--) {
            // Four rounds; each either folds blend into acc or pulls twist down by (blend + acc) *
            // 713.
            if ((twist + twist) * 89 < blend) {
                acc ^= (blend ^ acc) - (twist ^ twist);
            } else {
                twist -= (blend + acc) * 713;
            }
        }
        // Addition binds tighter than XOR: blend ^ (rotateLeft(acc, 15) + twist).
        return blend ^ Integer.rotateLeft(acc, 15) + twist;
    }

    // Copies the map, appending the prefix and a hex suffix to every key.
    public Map<String, String> prefixEntries(
        Map<String, String> input, String prefix
    ) {
        int state = seed;
        int spread = Integer.reverse(state);
        int acc = 939_761_846;
        int mix = spread ^ 0x3803a0b6;
        final Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (input == null) return out;
        final String label = prefix == null ? "" : prefix;
        for (final Map.Entry<String, String> entry : input.entrySet()) {
            final String key = String.valueOf(entry.getKey());
            final int keyHash = key.hashCode();
            int blend = state - Integer.rotateRight(acc, acc & 0x1f);
            acc += mix - keyHash;
            int twist = blend + (blend - keyHash);
            for (int i = 4; i > 0; i--) {
                mix ^= ((mix | twist) ^ mix & 0x2d9) - ((seed | acc) ^ acc & 0x3a8);
                twist -= acc - twist ^ (Integer.reverse(acc) ^ mix);
            }
            int tail;
            // The wrapping product decides whether acc is reduced by 2 * mix and tail becomes
            // twist * acc, or tail is built from seed, acc and mix.
            if ((acc + acc) * 349 >= mix) {
                acc -= mix + mix;
                tail = twist * acc;
            } else {
                tail = seed + acc + ((mix | mix) ^ mix & 0x2e8);
            }
            state = twist ^ tail;
            final int id = Integer.rotateLeft(acc, 18) ^ state ^ mix;
            // The suffix is unsigned hex of the id, and a later entry with the same final key
            // replaces an earlier one.
            out.put(label + key + Integer.toHexString(id), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Encodes up to 64 characters as printable ASCII.
    public String encodeString(final String input) {
        int state = seed;
        int spread = Integer.reverse(state);
        int acc = 939_762_260;
        int mix = spread ^ 0x3803a254;
        final String text = input == null ? "" : input;
        final int count = Math.min(text.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            final char ch = text.charAt(i);
            // (acc | acc) is acc, so the selector is (acc ^ (acc & 0x2ce)) & 3, which lies in 0 to
            // 3.
            switch (((acc | acc) ^ acc & 0x2ce) & 3) {
                case 0 -> acc = (mix | state) ^ mix & 0x1ba;
                case 1 -> acc += acc + seed - seed * acc;
                case 2 -> mix ^= state * mix;
                case 3 -> acc += mix << (acc & 0x1f);
                default -> acc -= mix;
            }
            state -= state ^ mix;
            int blend = (mix + mix) * 707 ^ state - ch;
            int rotated = Integer.rotateRight(acc, blend - (blend ^ state) & 0x1f);
            mix = Integer.rotateLeft(rotated + (state - seed), seed & 0x1f) + seed * state;
            // The output character code lies in 32 to 95, and the output length is min(length,
            // 64).
            out.append((char) (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Counts chars, last first, into four buckets.
    public int[] countCharBuckets(final String input) {
        int state = seed;
        int spread = Integer.reverseBytes(state);
        int acc = 939_761_755;
        int mix = spread ^ 0x3803a05b;
        final String text = input == null ? "" : input;
        final int limit = Math.min(text.length(), 64);
        final int[] bins = new int[4];
        for (int i = 0; i < limit; i++) {
            // Characters are read backwards within the first 64.
            final char ch = text.charAt(limit - 1 - i);
            int blend = acc + state * ch;
            state -= state * mix ^ ((blend | state) ^ blend & 0x2d3);
            acc = blend ^ (mix ^ ch) - (Integer.bitCount(state) ^ state);
            int high = Integer.highestOneBit(mix) ^ state;
            mix = high + ((high | acc) ^ high & 0x2b1);
            // seed & 0x1f sets the rotation, and the comparison is signed, so any negative rotated
            // value takes the first branch.
            if (Integer.rotateRight(acc, seed & 0x1f) <= 21) {
                int twist = mix * acc + (Integer.reverseBytes(seed) ^ mix);
                state = twist ^ (acc << (seed & 0x1f)) - ((twist | acc) ^ twist & 0x150);
            }
            else {
                acc = mix - ch - (ch + state) * 887;
            }
            // Masking the sign bit keeps pick non-negative, so pick % 4 indexes bins 0 to 3.
            final int pick = (Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7fff_ffff;
            // Each character adds 1 to 4, so the four bins together total between limit and 4 *
            // limit.
            bins[pick % 4] = bins[pick % 4] + ((mix & 3) + 1);
        }
        return bins;
    }
}
