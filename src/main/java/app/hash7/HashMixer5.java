/*
 * A set of independent, deterministic mixing functions that turn strings, int, long, double and
 * byte arrays, string maps and small int matrices into hash-like numbers or into derived
 * collections. Each method starts its local mixing from the public field state, so the same input
 * gives a different result once state is reassigned; no method writes state or salt, and the
 * methods share nothing else and need no call order. Inputs are capped: strings at 64 characters,
 * arrays at 32 elements, matrices at 16 rows of 16 entries, and generated lists at 64 items. Null
 * arrays, strings and maps count as empty.
 */
package app.hash7;

import app.hash134.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing helpers whose results depend on {@link #state}.
 */
public final class HashMixer5 {

    /**
     * Public and mutable, and read by every method below. Any caller that reassigns it changes all
     * later results of this instance.
     */
    public int state = 999985;
    public final long salt;

    /**
     * Fixes salt to a constant, so every new instance starts with the same state and salt and
     * returns identical results until state is reassigned.
     */
    public HashMixer5() {
        salt = 827355507L;
    }

    /**
     * Cuts the first 64 characters of s into consecutive non-empty pieces whose concatenation
     * gives back that prefix. None of mix, acc and key ever reads a character, so the cut
     * positions depend only on state and the character index. Two strings of equal length
     * therefore split at the same places. Null or empty input gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 827356015;
        int key = bitCount ^ 0x3150736f;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            int shift = mix & 0x1f;
            // Arithmetic and logical shifts are added together. With shift 0 this doubles key, for
            // example 5 becomes 10. With a larger shift the two terms differ only in the
            // sign-filled high bits.
            key = (key >> shift) + (key >>> shift);
            int base = state;
            mix = ((mix | acc) ^ acc & 0x243 ^ ((acc | base) ^ acc & 0x125)) + (((key | key) ^ key & 0x343) - (key << (base & 0x1f)));
            for (int round = 0; round < 3; round++) {
                // Three rounds that use only state and acc, so the sequence of acc values is the
                // same for every input string.
                acc ^= state + acc;
            }
            current.append(ch);
            // close the current part whenever the low bit of the mixed state is clear
            if (((Integer.rotateLeft(acc, 31) ^ mix ^ key) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing piece only when it holds characters. If the last character already
        // closed a piece, no empty string is added.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Folds both ints and state into key, then picks one of three formulas for acc. It mixes
     * further, runs Euclid's algorithm on two adjusted magnitudes, and returns that gcd XORed with
     * a mixing term.
     */
    public long mixIntPair(int first, int second) {
        int seed = first ^ second ^ state;
        int key = Integer.reverseBytes(seed) ^ 0x31507355;
        int shifted = seed + 827355989;
        // Multiplication binds before the mask, so branch is in 0..3. Branch 0 takes the last arm
        // of the ternary, 1 takes the lowestOneBit arm, and 2 or 3 take the bitCount arm.
        int branch = shifted * 457 & 3;
        int acc = branch != 0
                ? 827355989
                - (branch != 1 ? Integer.bitCount(state) ^ key : Integer.lowestOneBit(827355989) ^ key ^ ((key | first) ^ key & 0x235))
                : 0x31507355 ^ (shifted * 659 ^ (state ^ key));
        int mixed = state + key - (acc ^ Integer.reverse(first));
        int spread = mixed + key + (key + key) * 471;
        for (int round = 0; round < 2; round++) {
            mixed ^= (spread | first) ^ spread & 0x2b7 ^ key + first;
            // spread - spread adds nothing, so each round sets key to key ^ spread * key.
            key ^= spread * key + (spread - spread);
        }
        // Addition binds before XOR, so this is mixed ^ (2 * mixed) in wrapping 32-bit arithmetic.
        int folded = mixed ^ mixed + mixed;
        int tail = state * folded + (folded + first) * 691;
        int tailMix = tail ^ tail + tail;
        // The arithmetic is in long, so Math.abs of Integer.MIN_VALUE cannot overflow. Adding at
        // least 1 keeps both operands positive, so the loop never starts with a zero divisor.
        long dividend = Math.abs((long) first) + (folded & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (tailMix & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // previous holds the gcd here. The int mixing term is sign-extended to long before
                // the XOR, so a negative term sets all 32 high bits.
                return previous ^ (folded ^ Integer.rotateLeft(tailMix, 3) + key);
            }
            // Example: dividend 12 and divisor 18 pass through (18,12), then (12,6), then (6,0),
            // and 6 is returned. Each remainder is smaller than the last, so the loop ends.
            divisor = previous % dividend;
        }
    }

    /**
     * Hashes up to 32 longs into one long. The high 32 bits are a mix of acc, mix and key, and the
     * low 32 bits are acc itself.
     */
    public long hashLongs(long[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 827356156;
        int key = reverseBytes ^ 0x315073fc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Folds the long to 32 bits by XORing its halves. For example, 0x0000000100000002
            // gives 3.
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateLeft(mix, key & 0x1f);
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 4; round++) {
                // Within this method mix is never reassigned and stays equal to state. The four
                // rounds therefore depend only on acc and state, not on the element.
                int base = state;
                acc += acc >> (base & 0x1f) ^ mix >>> (base & 0x1f);
            }
            int rounds = 4;
            // This is the first step that uses the element. Every step before it is the same for
            // any input value.
            int step = acc + (acc + folded) * 285;
            key -= state + key - (Integer.reverseBytes(key) ^ mix);
            acc = step + ((state + mix) * 801 - (step + step) * 635) ^ (folded * key ^ (Integer.reverse(key) ^ mix));
            do {
                // Because mix stays equal to state, this test gives the same answer on every pass
                // and for every element. A given state always takes the same arm.
                if ((Integer.reverseBytes(mix) ^ mix) <= mix) {
                    acc += Integer.rotateLeft(key, acc & 0x1f) - (acc >>> (state & 0x1f));
                } else {
                    key -= key >>> (mix & 0x1f) ^ Integer.rotateLeft(mix, state & 0x1f);
                }
            } while (--rounds > 0);
        }
        // Shift binds before XOR and the mask binds before XOR. The masked acc is zero-extended
        // into the low half and cannot disturb the high half.
        return (long) (Integer.rotateLeft(acc, 16) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints with state into one int. The branch taken depends on key and first, and it
     * either resets acc, folds key into seed, or replaces acc.
     */
    public int mixInts(int first, int second) {
        int seed = second ^ first ^ state;
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 827355839;
        int key = reverseBytes ^ 0x315072bf;
        // The mask is applied after the multiply, so branch is the low two bits of (key + first) *
        // 587. Branch 0 and branch 1 each have their own arm, and 2 and 3 share the innermost arm.
        int branch = (key + first) * 587 & 3;
        if (branch != 0) {
            if (branch != 1) {
                // Addition binds before XOR, so this is the constant XOR (state + seed).
                acc = 0x315072bf ^ state + seed;
            } else {
                seed += key * seed;
            }
        } else {
            acc = 827355839 - (key + 827355839);
        }
        int rounds = 2;
        int base;
        do {
            base = state;
            // seed is multiplied by state twice. With state 0 it collapses to 0, and with an even
            // state it loses low bits on each pass.
            seed *= base;
            key -= (seed | key) ^ seed & 0x2ce;
        } while (--rounds > 0);
        // base is declared outside the do-while so it stays in scope. The loop body runs at least
        // once, so base is definitely assigned and equals state here.
        int mixed = acc + ((key | base) ^ key & 0x168) - (key - base);
        int sum = mixed + key;
        return seed ^ mixed * first - (first + seed) ^ Integer.rotateLeft(mixed - (sum * 311 + sum), 31) ^ key;
    }

    /**
     * Produces one output int per input element, up to 32. acc, mix and key carry over from
     * element to element, so each output also depends on every element before it.
     */
    public int[] transformInts(int[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 827355977;
        int key = reverse ^ 0x31507349;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mix = Integer.rotateRight(mix, key & 0x1f) ^ Integer.rotateLeft(acc, state & 0x1f);
            Integer.rotateRight(key, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix += Integer.reverse(acc) ^ acc;
            }
            int rounds = 4;
            Integer.rotateRight(key, state & 0x1f);
            int step;
            // The expression never reads step, so four passes leave step equal to a single
            // evaluation over the current mix and key.
            do {
                step = (Integer.highestOneBit(mix) ^ key) + (mix >>> (state & 0x1f) ^ (mix + key) * 209);
            } while (--rounds > 0);
            // Subtraction binds before XOR, so this is step - ((step - value) ^ (key with the
            // 0x191 bits cleared)).
            acc = step - (step - value ^ ((key | key) ^ key & 0x191));
            key -= (Integer.reverse(key) ^ key) - (key + key);
            result[idx] = Integer.rotateLeft(acc, 17) - key ^ mix;
        }
        return result;
    }

    /**
     * Hashes the first 64 characters of s together with seed and state into one int. A null s
     * hashes like an empty string and returns the final formula applied to the starting values.
     */
    public int hashString(String s, int seed) {
        int mixed = seed ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 827355557;
        int key = reverseBytes ^ 0x315071a5;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            // Addition binds before XOR, so the character is added to acc first and the sum is
            // then XORed.
            acc = acc + ch ^ (Integer.highestOneBit(state) ^ mixed);
            key += Integer.lowestOneBit(state) ^ key;
            // Runs exactly once, with next equal to 0.
            for (int remaining = 1; remaining > 0; remaining--) {
                int next = remaining - 1;
                // The first arm is taken when the shifted value is 0, for example when mixed is 0.
                // It is also taken when the shift amount is 0 and mixed is negative, because >>>
                // by 0 keeps the sign bit.
                if (mixed >>> (mixed & 0x1f) <= next) {
                    acc = acc ^ mixed ^ (state + acc) * 345;
                } else {
                    mixed += mixed - state;
                }
            }
            // This arm runs only when state + mixed, with wrapping, equals the character code
            // exactly. Otherwise acc is folded instead.
            if (state + mixed == ch) {
                mixed = mixed * key + Integer.rotateRight(key, key & 0x1f);
                key += mixed + key ^ ((state | key) ^ key & 0x272);
            } else {
                acc -= (mixed | acc) ^ mixed & 0xd3;
            }
            mixed ^= (Integer.reverse(state) ^ mixed) - Integer.rotateRight(acc, key & 0x1f);
        }
        return Integer.rotateLeft(acc, 10) - key ^ mixed;
    }

    /**
     * Derives up to 32 hashed values from the input and returns them sorted. The elements are the
     * derived values, not the original ones; descending selects the order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = state;
        int acc = 0x31507492 ^ Integer.reverse(mix);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // mix is never reassigned here and equals state throughout. Subtraction binds first,
            // so this is acc ^ mix ^ (mix - element).
            acc = acc ^ mix ^ mix - values[idx];
            int product = acc * mix;
            for (int remaining = 3; remaining > 0; remaining--) {
                int next = remaining - 1;
                // The ternary is evaluated in full before the add. The comparison threshold next
                // goes 2, 1, 0 over the three passes.
                acc += mix * acc >= next ? mix + product : product * product + ((state | acc) ^ acc & 0x2df);
            }
            int folded = product ^ Integer.reverse(acc);
            result[idx] = Integer.rotateLeft(folded + (folded * mix ^ mix + folded), 17) ^ mix ^ acc;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            // Selection sort: each pass finds the extreme element of the unsorted tail and swaps
            // it into position i. Example, ascending [3,1,2]: the first pass gives [1,3,2], the
            // second gives [1,2,3]. With at most 32 elements, the quadratic cost stays small.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // If best equals i, this swap leaves the array unchanged.
            int swap = result[i];
            result[i] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Hashes the first 64 characters in reverse order. For "abc", 'c' is read first. For a
     * 100-character string, index 63 is read first and index 0 last, so characters past 64 are
     * never read.
     */
    public int hashStringReversed(String s, int seed) {
        int mixed = seed ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 827355892;
        int key = reverseBytes ^ 0x315072f4;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            // Subtraction binds before XOR, so this is key ^ (key - character).
            int step = key ^ key - s.charAt(limit - 1 - idx);
            int base = state;
            acc += step ^ mixed ^ mixed + base;
            key = (step + mixed) * 831 + (acc + step) * 679;
            // The unsigned shift by 0..31 makes mixed a non-negative fragment of acc, unless the
            // shift is 0 and acc is negative.
            mixed = acc >>> ((mixed ^ (key ^ base)) & 0x1f);
        }
        return Integer.rotateLeft(acc, 14) + key ^ mixed;
    }

    /**
     * Returns n pseudo-random longs, where n is count clamped to 0..64. For example, -5 gives an
     * empty list and 100 gives 64 items. count also enters mixed, and the reversed index depends
     * on n, so the value at a given position changes with the requested count.
     */
    public List<Long> generateLongs(int count) {
        int mixed = state ^ count;
        int bitCount = Integer.bitCount(mixed);
        int acc = 827355520;
        int key = bitCount ^ 0x31507180;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int reversedIndex = n - 1 - i;
            // key ^ (key ^ r) equals r, so step is just the reversed index.
            int step = key ^ (key ^ reversedIndex);
            // acc ^ acc is zero, so rotated is step XORed with step rotated by acc's low five
            // bits.
            int rotated = step ^ (Integer.rotateLeft(step, acc & 0x1f) ^ (acc ^ acc));
            key = rotated - (rotated ^ mixed);
            for (int round = 0; round < 4; round++) {
                int base = state;
                acc += acc + reversedIndex - (acc ^ base);
                key ^= acc + key ^ (base + key) * 631;
            }
            // Packs each item the same way as the other long hashes: a mixed high half over acc
            // zero-extended in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) - key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Walks up to 32 ints from last to first and groups them into buckets 0..11. Each bucket
     * stores the element XORed with the current acc, not the raw element. LinkedHashMap keeps
     * buckets in the order they were first filled.
     */
    public Map<Integer, List<Integer>> bucketIntsByModulo(int[] ints) {
        int mix = state;
        int acc = Integer.reverseBytes(mix) ^ 0x3150737d;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = ints[count - 1 - i];
            int step = acc + ((acc >> (acc & 0x1f)) + (mix >> 29));
            for (int round = 0; round < 2; round++) {
                // Overwrites mix with a value that depends only on state, so both rounds set the
                // same mix. Only the running step accumulates across the rounds.
                mix = 827356029 << (state & 0x1f) ^ 0xf138f5ba;
                step += Integer.rotateLeft(mix, 29) + step * step;
            }
            mix += Integer.rotateRight(step, state & 0x1f);
            int mixed = step + state * mix;
            for (int round = 0; round < 2; round++) {
                if (mix << (mix & 0x1f) < mix) {
                    mix ^= (0x3150737d | value) ^ 0x320;
                } else {
                    mixed -= 0x3150737d ^ mix;
                }
            }
            acc = mixed - (0x3150737d ^ mix);
            // Clearing the sign bit makes the remainder non-negative. Without it, Java's % keeps
            // the sign; for example, -7 % 12 is -7, which would be a negative bucket.
            int bucket = ((Integer.rotateLeft(827356029, 13) ^ mix ^ acc) & 0x7fffffff) % 12;
            List<Integer> slot = map.get(bucket);
            // Creates a bucket's list the first time that bucket index is produced.
            if (slot == null) {
                slot = new ArrayList<>();
                map.put(bucket, slot);
            }
            slot.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long. Each row is read right to left over its
     * first 16 entries, and null rows are skipped without changing any running value.
     */
    public long foldMatrix(int[][] rows) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 827356089;
        int key = bitCount ^ 0x315073b9;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rr = 0; rr < rowCount; rr++) {
            int[] row = rows[rr];
            if (row != null) {
                int cap = Math.min(row.length, 16);
                for (int c = 0; c < cap; c++) {
                    // For a row of length 20, cap is 16, so this reads indexes 15 down to 0.
                    // Entries 16 and beyond are never read.
                    int value = rows[rr][cap - 1 - c];
                    int shift = value & 0x1f;
                    int step = acc + (Integer.rotateLeft(key, shift) + (mix << shift));
                    mix -= (step >> shift) + (mix >>> (step & 0x1f));
                    int mixed = step - ((state | key) ^ key & 0x3e3);
                    // key ^ mix ^ key cancels key, so key becomes mix ^ ((mix | key) ^ (mix &
                    // 0x3bb)).
                    key ^= mix ^ key ^ ((mix | key) ^ mix & 0x3bb);
                    for (int round = 0; round < 3; round++) {
                        key ^= key * key;
                    }
                    // XOR binds last: (value + mixed) * 9 is XORed with mixed shifted left by
                    // state's low five bits.
                    acc = mixed ^ ((value + mixed) * 9 ^ mixed << (state & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output has the length
     * of that prefix. Each output character depends on the characters before it through acc, mix
     * and key.
     */
    public String scrambleString(String s) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 827356384;
        int key = reverse ^ 0x315074e0;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int step = mix - (acc - ch - (mix - acc));
            // Clears the highest set bit. For example, step 11 (binary 1011) becomes 3, and 0
            // stays 0. A negative step loses its sign bit and becomes non-negative.
            mix = step ^ Integer.highestOneBit(step);
            // The product wraps in 32 bits, so the comparison with key can flip as acc and mix
            // grow. Only one of acc or key is updated per character.
            if ((acc + mix) * 951 < key) {
                int rotated = acc + (Integer.rotateRight(acc, acc & 0x1f) + ((acc | key) ^ acc & 0x72));
                acc = rotated + (mix >>> (rotated & 0x1f) ^ key + rotated);
            } else {
                key = (acc << (ch & 0x1f)) + (mix << (state & 0x1f));
            }
            key -= (state ^ mix) + (mix - acc);
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 4) - key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order. Each key becomes prefix + key + a
     * hex suffix from the running mix. Null keys and values become the text "null". If two entries
     * produce the same new key, the later entry overwrites the earlier one.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
        int mix = state;
        int acc = 0x315073ba ^ Integer.reverse(mix);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            int low = Integer.lowestOneBit(state) ^ mix;
            mix -= (low + acc) * 663;
            int step = low ^ mix * low;
            int base = state;
            acc = acc + step - ((step | base) ^ step & 0x122);
            // The mask gives a branch in 0..3, taken from the low two bits of (mix | step) ^ (mix
            // & 0x10a).
            int branch = ((mix | step) ^ mix & 0x10a) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= (Integer.reverse(hashCode) ^ step) + (state + step);
                        } else {
                            step -= step - step ^ (base + mix) * 291;
                        }
                    } else {
                        step -= (acc + step) * 97;
                    }
                } else {
                    acc -= (hashCode | mix) ^ mix & 0x1b8;
                }
            } else {
                int rotateLeft = Integer.rotateLeft(acc, hashCode & 0x1f);
                step = (state + mix) * 593 ^ rotateLeft;
            }
            // Runs once with next equal to 0. The test is true exactly when mix and state have the
            // same sign bit.
            for (int remaining = 1; remaining > 0; remaining--) {
                int next = remaining - 1;
                int current = state;
                if ((mix ^ current) >= next) {
                    acc -= current * acc ^ (step + current) * 583;
                } else {
                    step ^= Integer.highestOneBit(current) ^ mix;
                }
            }
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros.
            // For example, -1 gives "ffffffff" and 255 gives "ff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(step, 1) - acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string, with null as "", plus a hex
     * suffix from 0 to 1f. acc and mix carry between elements, so equal strings at different
     * positions can get different suffixes and separate counts.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int mix = state;
        int acc = Integer.reverseBytes(mix) ^ 0x3150720b;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = strings[i];
            int hash = str == null ? 0 : str.hashCode();
            int[] steps = new int[3];
            // Addition binds before the mask, so the whole sum is cut to a shift amount of 0..31.
            int shifted = 827355659 << ((mix & 0x133 ^ (hash | mix)) + Integer.rotateRight(acc, state & 0x1f) & 0x1f);
            steps[0] = Integer.rotateLeft(827355659, 11);
            steps[1] = Integer.rotateRight(shifted, shifted & 0x1f);
            steps[2] = acc + shifted;
            for (int k = 0; k < 3; k++) {
                acc ^= steps[k] + shifted + (acc + 827355659) * 673;
            }
            mix = shifted - ((0x3150720b | acc) ^ 0x209);
            String raw = strings[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(827355659, 11) + acc ^ mix) & 0x1f);
            Integer prev = map.get(key);
            // A new key starts at 1, and each repeat stores the previous count plus 1.
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Splits the first 64 characters into non-empty pieces and returns them as an array. As in
     * splitByHash, the cut test never reads a character, so the cut positions depend only on state
     * and index.
     */
    public String[] splitToArray(String s) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 827356482;
        int key = bitCount ^ 0x31507542;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            mix += Integer.bitCount(key) ^ key;
            // XORing acc into itself cancels, so acc becomes Integer.reverse(state) after the
            // first character and stays there.
            acc ^= Integer.reverse(state) ^ acc;
            key += (key + acc) * 217 + (mix - state);
            for (int remaining = 1; remaining > 0; remaining--) {
                if ((Integer.reverseBytes(key) ^ acc) > mix) {
                    int base = state;
                    key -= (key + base) * 989 + (base + acc);
                } else {
                    mix += mix;
                }
            }
            current.append(ch);
            if (((Integer.rotateLeft(acc, 24) ^ mix ^ key) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * For each of up to 32 ints it subtracts a packed long from a running total and stores the new
     * total. Element i therefore holds minus the sum of the first i+1 packed values, with long
     * overflow wrapping.
     */
    public long[] runningDifferences(int[] ints) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 827355913;
        int key = reverseBytes ^ 0x31507309;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        long[] arr = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = ints[i];
            for (int round = 0; round < 4; round++) {
                // These four rounds use only mix, state and acc. The element first enters key on
                // the next step.
                acc ^= mix - state - (acc - mix);
            }
            key -= (value | mix) ^ mix & 0x1fc;
            int base = state;
            int step = key * key - (mix & 0x3ba ^ (mix | base));
            mix = (step * key ^ (Integer.reverse(base) ^ acc)) + step;
            total -= (long) (Integer.rotateLeft(acc, 15) + key ^ mix) << 32 ^ acc & 0xffffffffL;
            arr[i] = total;
        }
        return arr;
    }

    /**
     * Hashes up to 16 by 16 matrix entries into one long, reading each row right to left and
     * skipping null rows, as foldMatrix does.
     */
    public long digestMatrix(int[][] rows) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 827355543;
        int key = bitCount ^ 0x31507197;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rr = 0; rr < rowCount; rr++) {
            int[] row = rows[rr];
            if (row != null) {
                int cap = Math.min(row.length, 16);
                for (int c = 0; c < cap; c++) {
                    int value = rows[rr][cap - 1 - c];
                    int step = acc ^ ((key | key) ^ key & 0x15 ^ ((key | acc) ^ key & 0xd4));
                    // An arithmetic shift, so a negative step stays negative.
                    mix = step >> (mix & 0x1f);
                    int mixed = step - ((key + step) * 473 + ((step | key) ^ step & 0x367));
                    for (int round = 0; round < 3; round++) {
                        // mix does not change inside this loop, so the else arm applies the same
                        // shift each time. For example, a shift of 4 turns 4096 into 256, then 16,
                        // then 1.
                        if ((mix + mixed) * 915 == mixed) {
                            mixed -= key + mix;
                        } else {
                            mixed >>= mix & 0x1f;
                        }
                    }
                    key -= Integer.rotateRight(mixed, state & 0x1f) - (Integer.reverseBytes(value) ^ key);
                    // Subtraction binds before XOR, so this is (key - mixed) ^ (key - state).
                    acc = key - mixed ^ key - state;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like mixIntPair: it derives mixing values from both ints and state, runs Euclid's algorithm
     * on adjusted magnitudes, and XORs the gcd with a mixing term.
     */
    public long mixIntPairGcd(int first, int second) {
        int key = Integer.reverseBytes(first ^ second ^ state) ^ 0x31507471;
        int rotated = Integer.rotateLeft(1654712482, state & 0x1f);
        int reversed = Integer.reverseBytes(state) ^ key;
        int mixed = reversed + (Integer.rotateLeft(reversed, key & 0x1f) + (rotated - first));
        // rotated turns right four times by state's low five bits. key is overwritten on each
        // pass, so only the last value, from the final rotated, survives.
        for (int i = 0; i < 4; i++) {
            rotated = Integer.rotateRight(rotated, state & 0x1f);
            key = (state + rotated) * 859;
        }
        int tail = key + state * key;
        // Both operands are at least 1 and are computed in long, so no overflow occurs and the
        // loop cannot start with a zero divisor.
        long dividend = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(rotated, 21) - tail);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Hashes x with a fresh MixingHasher on every call and then folds that result with state.
     */
    public int delegateToMixingHasher(int x) {
        int hashed = new MixingHasher().mixInt(x);
        int mixed = state ^ hashed;
        int key = 0x31507394 ^ Integer.reverse(mixed);
        Integer.bitCount(key);
        for (int i = 0; i < 3; i++) {}
        // The difference between the state-XORed hash and the hash itself, in wrapping arithmetic.
        int diff = mixed - hashed;
        int adjusted = key - Integer.rotateLeft(diff, state & 0x1f);
        // The rotate and subtraction happen before the final XOR with diff.
        return Integer.rotateLeft((hashed | diff) ^ diff & 0x23f, 22) - adjusted ^ diff;
    }

    /**
     * Hashes up to 16 by 16 matrix entries into one long with the same traversal as foldMatrix.
     * Entries are mixed in through mix after acc and key are updated.
     */
    public long mixMatrix(int[][] rows) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 827356031;
        int key = bitCount ^ 0x3150737f;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rr = 0; rr < rowCount; rr++) {
            int[] row = rows[rr];
            if (row != null) {
                int cap = Math.min(row.length, 16);
                for (int c = 0; c < cap; c++) {
                    int value = rows[rr][cap - 1 - c];
                    int step = mix - (Integer.rotateLeft(key, mix & 0x1f) + state * acc);
                    int rounds = 2;
                    do {
                        int current = state;
                        // Signed comparison, so every negative acc ^ state also takes the first
                        // arm.
                        if ((acc ^ current) < 19) {
                            // key ^ (acc ^ key) equals acc, so this arm copies acc into key.
                            key ^= acc ^ key;
                        } else {
                            acc = (Integer.reverse(current) ^ step) + (state + step);
                        }
                    } while (--rounds > 0);
                    int shifted = acc + (acc >> (key & 0x1f));
                    int base = state;
                    int folded = shifted ^ shifted * base;
                    // folded - folded cancels, so acc becomes -(folded + key) in wrapping
                    // arithmetic.
                    acc = folded - folded - (folded + key);
                    mix = ((value | acc) ^ acc & 0xde ^ acc + base) + step;
                    if (acc + base > mix) {
                        key = (key + (Integer.reverseBytes(base) ^ mix ^ (state + acc) * 649)) * mix;
                    } else {
                        key -= (mix + mix) * 835 ^ mix - mix;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 24) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with state through bit counts, a sign-dependent branch, byte reversal and
     * rotations into one int.
     */
    public int scrambleInt(int value) {
        int mixed = state ^ value;
        int key = Integer.bitCount(mixed) ^ 0x3150730e;
        int base = state;
        // key + base - (key - base) is 2 * state, so the left operand is key + 2 * state. It is
        // XORed with (state ^ mixed) - (mixed ^ constant).
        int step = key + (key + base - (key - base)) ^ (base ^ mixed) - (mixed ^ 0x3150730e);
        int acc = step + 827355918;
        int tail;
        // The product wraps in 32 bits. Example: with value 1 the two sides are equal, so the else
        // arm runs. With value 0 the first arm runs exactly when step is positive.
        if (step * value < step) {
            acc -= 827355138 - Integer.rotateLeft(acc, acc & 0x1f);
            tail = step + (2020971716 + (Integer.lowestOneBit(step) ^ step));
        } else {
            tail = (step ^ acc) - (Integer.highestOneBit(value) ^ acc);
        }
        int scaled = 827355918 * value;
        int combined = Integer.reverseBytes(value) ^ acc ^ scaled;
        // tail cancels, so offset always equals -state in wrapping arithmetic.
        int offset = tail - (state + tail);
        return Integer.rotateLeft(combined, 5) + offset ^ acc;
    }

    /**
     * Derives up to 32 values from src and returns them sorted by insertion sort, ascending or
     * descending. The output holds derived values, not the inputs.
     */
    public int[] insertionSortInts(int[] src, boolean descending) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 827356050;
        int key = reverse ^ 0x31507392;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        int[] arr = new int[count];
        for (int i = 0; i < count; i++) {
            int value = src[i];
            if (acc - mix >= mix) {
                mix ^= acc ^ Integer.highestOneBit(state) ^ value ^ key - mix;
            } else {
                key = (mix << (key & 0x1f)) + (acc ^ Integer.highestOneBit(value));
            }
            // key ^ (key ^ mix) equals mix.
            int step = key ^ (key ^ mix);
            int spread = mix + (mix + mix) * 21;
            for (int round = 0; round < 4; round++) {
                // bitCount(state) ^ step differs from step exactly when state has at least one set
                // bit. So the else arm runs only when state is 0.
                if ((Integer.bitCount(state) ^ step) != step) {
                    Integer.rotateLeft(spread, spread & 0x1f);
                } else {
                    step = spread - step - (state + spread);
                }
            }
            mix = spread - (Integer.bitCount(value) ^ step);
            acc = (step | step) ^ step & 0x347;
            key = step + (state + step) * 969;
            arr[i] = Integer.rotateLeft(acc, 17) - key ^ mix;
        }
        // Shifts larger elements (smaller ones for descending) one slot right and drops current
        // into the gap. Strict comparisons keep equal values in place. Example, ascending [5,2,4]:
        // it gives [2,5,4], then [2,4,5].
        for (int i = 1; i < count; i++) {
            int current = arr[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? arr[j] < current : arr[j] > current); j--) {
                arr[j + 1] = arr[j];
            }
            arr[j + 1] = current;
        }
        return arr;
    }

    /**
     * Mixes one int with state into another int through a branch chosen from key's low bits and a
     * final rotate-and-subtract step.
     */
    public int foldInt(int value) {
        int mixed = state ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 827356190;
        int key = reverseBytes ^ 0x3150741e;
        // Clearing the lowest set bit and masking gives 2 when key's two low bits are both set, as
        // in binary ...11. It gives 0 otherwise, as in ...01, ...10 or ...00.
        int branch = (Integer.lowestOneBit(key) ^ key) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch == 3) {
                        mixed -= 827356190 * mixed + (Integer.reverseBytes(state) ^ 0x3150741e);
                    } else {
                        mixed ^= key ^ mixed;
                    }
                } else {
                    mixed ^= key >>> (state & 0x1f);
                }
            } else {
                acc = 827356190 - (key + key ^ ((state | 0x3150741e) ^ 0xe));
            }
        } else {
            mixed += (mixed >> (value & 0x1f)) - reverseBytes;
        }
        // acc ^ acc cancels, so folded equals mixed.
        int folded = mixed ^ acc ^ acc;
        int spread = folded ^ folded + value;
        int shift = spread & 0x1f;
        return mixed - Integer.rotateRight(key, shift) - (spread - value)
                ^ Integer.rotateLeft(spread, 23) - ((spread | key) ^ spread & 0x353 ^ key >>> shift);
    }

    /**
     * Groups up to 32 ints into buckets 0..3 in first-seen order. Each bucket stores the element
     * XORed with the current key, not the raw element.
     */
    public Map<Integer, List<Integer>> bucketIntsByFour(int[] ints) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 827355569;
        int key = bitCount ^ 0x315071b1;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = ints[i];
            mix += acc - key ^ Integer.rotateRight(acc, value & 0x1f);
            int rounds = 3;
            // Runs three times, with rounds at 3, 2 and 1, so key is shifted right by a different
            // amount each pass.
            do {
                acc += Integer.rotateRight(acc, key & 0x1f);
                mix = (acc >> (mix & 0x1f)) - (key >> (rounds & 0x1f));
            } while (--rounds > 0);
            int base = state;
            key ^= mix - base;
            acc -= acc - base + ((mix | key) ^ mix & 0x1cd);
            // Addition binds before the mask, and 2 * acc always has bit 0 clear. The branch is 2
            // when acc is odd and 0 when acc is even.
            int branch = 3 & acc + acc;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mix += acc ^ mix;
                    } else {
                        key ^= acc * mix - (key - key);
                    }
                } else {
                    key ^= (acc | value) ^ acc & 0x22b;
                }
            } else {
                mix ^= Integer.reverseBytes(mix) ^ acc;
            }
            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 1) - key ^ mix) & 0x7fffffff) % 4;
            List<Integer> slot = map.get(bucket);
            if (slot == null) {
                slot = new ArrayList<>();
                map.put(bucket, slot);
            }
            slot.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Scales each of up to 32 doubles by (m + 1) / (|key| + 1), where m is a 7-bit value in
     * 0..127. The factor on top is therefore 1..128, and the divisor is at least 1.
     */
    public double[] scaleDoubles(double[] vals) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 827355586;
        int key = reverse ^ 0x315071c2;
        int count;
        if (vals == null) {
            count = 0;
        } else {
            count = Math.min(vals.length, 32);
        }
        double[] res = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. For example, 1.0
            // has all-zero low bits and contributes 0.
            int step = acc + ((int) Double.doubleToLongBits(vals[i]) + key) * 501;
            key -= ((step | key) ^ step & 0x214) + (key >>> (state & 0x1f));
            int rounds = 2;
            do {
                // Wrapping makes key + rounds smaller than key only when key lies within rounds of
                // Integer.MAX_VALUE.
                if (key + rounds < key) {
                    step += key << (state & 0x1f);
                } else {
                    mix += state * key + (mix >> (mix & 0x1f));
                }
            } while (--rounds > 0);
            acc = step + (state + key);
            // The divisor is at least 1 even for Integer.MIN_VALUE, because the absolute value is
            // taken in double. NaN and infinite inputs pass through IEEE multiplication unchanged
            // in kind.
            res[i] = vals[i] * (((Integer.rotateLeft(acc, 9) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return res;
    }

    /**
     * Scales each of up to 32 doubles by (m + 1) / (|acc| + 1), where m is a 7-bit value in
     * 0..127. acc and mix carry from element to element.
     */
    public double[] transformDoubles(double[] vals) {
        int mix = state;
        int acc = Integer.reverse(mix) ^ 0x31507420;
        int count;
        if (vals == null) {
            count = 0;
        } else {
            count = Math.min(vals.length, 32);
        }
        double[] res = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            // mix - mix cancels before the XOR, so step is acc XOR the constant.
            int step = acc ^ mix - mix + 827356192;
            // acc becomes the constant shifted left by a 0..31 amount that depends on step, bits
            // and mix.
            acc = 827356192 << (step - (step + bits - Integer.rotateRight(step, mix & 0x1f)) & 0x1f);
            // The branch comes from the low two bits of mix rotated right by state's low five
            // bits.
            int branch = Integer.rotateRight(mix, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = mix + 827356192 ^ Integer.rotateRight(acc, bits & 0x1f);
                    } else {
                        acc -= (mix + bits) * 331 + ((bits | mix) ^ mix & 0x183);
                    }
                } else {
                    mix = acc - 827356192;
                }
            } else {
                mix += acc >> (acc & 0x1f);
            }
            res[i] = vals[i] * (((Integer.rotateLeft(827356192, 25) ^ mix ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return res;
    }

    /**
     * Copies m in its iteration order, renaming each key to prefix + key + a hex suffix from acc,
     * mix and key, which carry over between entries. Values go through String.valueOf, and a later
     * colliding key overwrites an earlier one.
     */
    public Map<String, String> hashKeys(Map<String, String> m, String prefix) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 827355524;
        int key = reverseBytes ^ 0x31507184;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hashCode = name.hashCode();
            int step = key + ((acc | mix) ^ acc & 0x2fd);
            int base = state;
            // Signed comparison, so every negative step ^ state also applies the extra mix.
            if ((step ^ base) <= 17) {
                acc ^= (step + mix) * 235;
            }
            key = acc * base >> (hashCode & 0x1f) ^ mix * acc;
            mix -= hashCode;
            acc += acc * base - (key ^ acc);
            // Addition binds before the mask, so this is (acc + mix) & 3.
            int branch = acc + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = mix ^ mix;
                        } else {
                            acc -= mix ^ base;
                        }
                    } else {
                        mix -= Integer.bitCount(key) ^ acc;
                    }
                } else {
                    acc += mix + key;
                }
            } else {
                mix <<= base & 0x1f;
            }
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ mix ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Stores the running sum of one packed long per element, for up to 32 ints, with long overflow
     * wrapping.
     */
    public long[] accumulateLongs(int[] ints) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 827355605;
        int key = reverseBytes ^ 0x315071d5;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        long[] arr = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = ints[i];
            int step = acc + (acc + key) * 361;
            mix -= step ^ mix;
            key = step * value - (key - (Integer.rotateRight(key, value & 0x1f) ^ (Integer.bitCount(step) ^ mix)) + mix);
            acc = Integer.rotateLeft(mix, mix & 0x1f) - step * state;
            for (int remaining = 2; remaining > 0; remaining--) {
                int next = remaining - 1;
                // Two passes with next at 1 then 0. The wrapped product decides on each pass
                // whether value or key is folded into mix.
                if ((state + key) * 57 > key) {
                    mix -= (acc ^ mix) - (mix + value);
                } else {
                    mix += ((key | acc) ^ key & 0x1a6) + (key ^ next);
                }
            }
            total += (long) (Integer.rotateLeft(acc, 4) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            arr[i] = total;
        }
        return arr;
    }

    /**
     * Copies m in its iteration order, renaming each key to prefix + key + a hex suffix from acc,
     * mix and key, which carry over between entries. Values go through String.valueOf.
     */
    public Map<String, String> tagKeys(Map<String, String> m, String prefix) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 827355918;
        int key = bitCount ^ 0x3150730e;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String name = String.valueOf(e.getKey());
            // mix - mix is 0, so this arm runs only when acc is negative.
            if (mix - mix > acc) {
                mix = mix - (acc ^ key ^ ((acc | acc) ^ acc & 0x336)) + (acc >> (key & 0x1f));
            } else {
                key = (key + acc) * 291;
            }
            int base = state;
            acc = mix ^ key;
            // The same as (2 * mix) & 3, which is 2 for odd mix and 0 for even mix.
            int branch = mix + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key ^= branch != 2 ? Integer.lowestOneBit(key) ^ key : key ^ key;
                } else {
                    key += Integer.highestOneBit(acc) ^ acc;
                }
            } else {
                acc = acc + mix - (base + key) * 985;
            }
            key = (key ^ Integer.bitCount(acc)) - (mix ^ acc);
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 21) - key ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * XORs each of up to 32 bytes with a keystream byte built from seed and state. The keystream
     * never reads the data, so a second call with the same seed and state on the output restores
     * the input's first 32 bytes.
     */
    public byte[] transformBytes(byte[] b, int seed) {
        int mixed = seed ^ state;
        int key = Integer.bitCount(mixed) ^ 0x3150727a;
        int count;
        if (b == null) {
            count = 0;
        } else {
            count = Math.min(b.length, 32);
        }
        byte[] res = new byte[count];
        for (int i = 0; i < count; i++) {
            byte db = b[i];
            int step = (0x3150727a ^ key) + (mixed - 827355770);
            Integer.rotateRight(827355770, 26);
            Integer.reverseBytes(step);
            for (int round = 0; round < 4; round++) {
                key -= step * key - (step - state);
            }
            key ^= step * step;
            // From here mixed no longer depends on seed, so only the first step and key carry seed
            // forward.
            mixed = Integer.rotateLeft(827355770, 26);
            // The byte cast keeps the low 8 bits of the XOR.
            res[i] = (byte) (Integer.rotateLeft(827355770, 3) ^ mixed ^ key ^ db);
        }
        return res;
    }

    /**
     * Hashes up to 16 by 16 matrix entries into one long with the same row and column traversal as
     * foldMatrix. A branch from acc's rotated low bits picks how each entry is folded in.
     */
    public long hashMatrix(int[][] rows) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 827355905;
        int key = reverse ^ 0x31507301;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rr = 0; rr < rowCount; rr++) {
            int[] row = rows[rr];
            if (row != null) {
                int cap = Math.min(row.length, 16);
                for (int c = 0; c < cap; c++) {
                    int value = rows[rr][cap - 1 - c];
                    int step = mix + ((acc | key) ^ acc & 0x1f3 ^ acc - state);
                    int branch = Integer.rotateRight(acc, acc & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    key ^= Integer.bitCount(key) ^ key ^ (Integer.bitCount(acc) ^ step);
                                } else {
                                    step = (state | key) ^ key & 0x1ab;
                                }
                            } else {
                                acc -= (value + step) * 777 + acc * acc;
                            }
                        } else {
                            key += key - state - (value + key);
                        }
                    } else {
                        acc += Integer.bitCount(value) ^ step;
                    }
                    mix = step - (step ^ acc);
                    for (int round = 0; round < 4; round++) {
                        // mix does not change inside this loop, so at most one round can match 17.
                        if ((mix ^ round) == 17) {
                            acc += (mix + mix) * 267 - (Integer.highestOneBit(state) ^ acc);
                        } else {
                            // key ^ key is zero, so this is acc ^= state + acc.
                            acc ^= state + acc - (key ^ key);
                        }
                    }
                    key ^= acc * key;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Stores a running total that subtracts one packed long per element, for up to 32 ints. The
     * low 32 bits of each subtracted term are the same masked constant, so the elements vary only
     * the high half.
     */
    public long[] accumulateHashes(int[] ints) {
        int mix = state;
        int acc = Integer.bitCount(mix) ^ 0x315071d8;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = ints[i];
            int base = state;
            // Addition binds before XOR, so this is acc ^ ((mix << shift) + acc * constant).
            int shifted = acc ^ (mix << (base & 0x1f)) + acc * 827355608;
            int step = shifted ^ Integer.bitCount(base) ^ (value + shifted) * 219;
            mix -= 827355608 >> (mix & 0x1f);
            int next;
            if (step + 827355608 == mix) {
                next = (mix + 827355608) * 559;
            } else {
                next = step ^ mix + step;
            }
            // next ^ (next ^ mix) equals mix, so acc simply takes the current mix.
            acc = next ^ (next ^ mix);
            total -= (long) (Integer.rotateLeft(827355608, 8) ^ mix ^ acc) << 32 ^ 827355608 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }
}
