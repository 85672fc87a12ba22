/*
 * Deterministic mixers turn ints, int pairs, strings, int and long arrays, byte arrays, jagged
 * grids, string arrays and string maps into hashes, per-element scrambles, running 64-bit totals,
 * bucket counts, split strings, renamed keys or tag counts. Each method stands alone. It loads
 * local registers such as state, acc and mix from the seed field and fixed constants, walks its
 * capped input while updating them, and takes each output from their current values, so later
 * outputs generally reflect earlier steps. No method writes a field, so calls can come in any
 * order and give the same result for the same seed and arguments. Many 64-bit results pack two
 * ints as (high << 32) ^ (low & 0xffffffffL), and mixWithHasher is the only method that calls into
 * MixHasher3.
 */
package app.hash29;

import app.hash28.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and collection mixing functions driven by {@link #seed}.
 * Inputs are capped (strings at 64 chars, arrays at 32 or 16 entries) before mixing.
 */
public final class HashMixer7 {
    /**
     * Mutable seed read by each method when it loads its registers and, in most methods, again
     * inside the loop; equal seed and arguments give equal results, and reassigning it changes
     * every later output.
     */
    public int seed = 752870;
    /**
     * Fixed 64-bit value; the locals named tag in cumulativeHashes and selectionSortCopy shadow it
     * inside those methods.
     */
    public final long tag = 702977334L;

    /**
     * Spreads the first 64 characters, read from last to first, over 16 counters. acc is set once
     * and never reassigned in the loop, so every character adds the same weight (acc & 3) + 1,
     * between 1 and 4: a 10-character string whose acc ends in binary 10 yields counters summing
     * to 30. A null or empty string returns sixteen zeros.
     */
    public int[] charHistogram16(String s) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x29e698ce;
        int mix = 702978254;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < n; i++) {
            // Multiplication binds before ^, so this is state ^ (ch * acc); characters come from
            // index n - 1 down to 0.
            int charMix = state ^ text.charAt(n - 1 - i) * acc;
            int shift = mix & 31;
            int folded = charMix - (charMix >>> shift);
            // Parsed as folded ^ (seed * folded) ^ (mix >>> shift).
            int spread = folded ^ seed * folded ^ mix >>> shift;
            // spread ^ spread is zero, so the new state is (acc + spread) * 871, wrapping on
            // overflow.
            state = (spread ^ spread) + (acc + spread) * 871;
            mix += (state | acc) ^ state & 0xc1;
            // Masking with 0x7fffffff clears the sign bit before %, so the remainder lands in
            // 0..15 instead of going negative for a negative hash.
            int bucket = ((Integer.rotateLeft(mix, 17) ^ state ^ acc) & 0x7fffffff) % 16;
            out[bucket] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Thirteen-bucket histogram over the first 64 characters taken last to first. Unlike
     * charHistogram16, acc is recomputed as mix - state after every character, so the weight (acc
     * & 3) + 1 added to a bucket can differ per character, though it always stays between 1 and 4.
     */
    public int[] charHistogram13(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e69746;
        int mix = 702977862;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(n - 1 - i);
            int term = acc ^ ((seed | acc) ^ acc & 0x156);
            // Runs twice with next = 1 then next = 0. With next = 0 the test becomes 0 > mix, true
            // only for negative mix, and the else branch subtracts state >>> 0, which sets state
            // to zero.
            for (int round = 2; round > 0; round--) {
                int next = round - 1;
                if (term * next > mix) {
                    term += (term + state) * 87 ^ (Integer.lowestOneBit(state) ^ state);
                } else {
                    state -= state >>> (next & 31);
                }
            }
            // The signed test sends state values below 27, including every negative one, into the
            // shift branch; otherwise mix loses term squared.
            if (state < 27) {
                term = (state << (ch & 31)) - (mix >> (state & 31));
            } else {
                mix -= term * term;
            }
            // term - term adds zero, leaving term ^ (mix >>> (seed & 31)).
            int blend = term ^ (mix >>> (seed & 31)) + (term - term);
            // & binds tighter than ^, so the left part is (ch | blend) ^ (blend & 0x117), added to
            // blend rotated right by mix & 31.
            mix ^= ((ch | blend) ^ blend & 0x117) + Integer.rotateRight(blend, mix & 31);
            acc = mix - state;
            int bucket = ((Integer.rotateLeft(mix, 2) ^ state ^ acc) & 0x7fffffff) % 13;
            out[bucket] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Five-bucket histogram walking the first 64 characters in forward order. The branch per
     * character comes from (state - seed) & 3; since state starts equal to seed, the first
     * character always takes the step 0 branch, and steps 2 and 3 share the last branch.
     */
    public int[] charHistogram5(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x29e6975b;
        int mix = 702977883;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(i);
            int step = state - seed & 3;
            if (step == 0) {
                acc ^= Integer.rotateLeft(acc, seed & 31) + Integer.rotateRight(mix, state & 31);
            } else if (step == 1) {
                state = (acc | mix) ^ acc & 0x120;
            } else {
                mix = mix & 0x35c ^ (mix | mix) ^ Integer.rotateLeft(state, acc & 31);
            }
            // Subtraction binds before ^, so the last operand is state - ch, tying the character
            // into acc.
            acc = acc ^ Integer.rotateRight(acc, state & 31) ^ state - ch;
            mix = ((state | mix) ^ state & 0x3a2) - (mix - ch);
            // Three extra rounds feed the same character into mix; each round reads the mix left
            // by the one before.
            for (int j = 0; j < 3; j++) {
                int sum = mix + ch;
                mix = sum ^ acc * sum + (state - sum);
            }
            // Parsed as ((rotl(mix, 24) - acc) ^ state) with the sign bit cleared, giving a bucket
            // index in 0..4.
            int bucket = ((Integer.rotateLeft(mix, 24) - acc ^ state) & 0x7fffffff) % 5;
            out[bucket] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Combines two ints with the seed. a and b first meet through a ^ b ^ seed, but a is also used
     * alone further down, so swapping the arguments generally changes the result.
     */
    public int mixPair(int a, int b) {
        int value = b ^ a ^ seed;
        int bits = Integer.bitCount(value) ^ 0x29e6965c;
        // bits - bits is zero, so the subtrahend reduces to 0x29e6965c ^ a.
        int state = value - (bits - bits ^ (0x29e6965c ^ a));
        int product = (bits + a) * 223;
        // Two passes: when (state + i) * 343 differs from product, product is replaced by a value
        // that depends only on seed; otherwise state is folded with itself.
        for (int i = 0; i < 2; i++) {
            if ((state + i) * 343 != product) {
                product = Integer.bitCount(seed) ^ 0x29e6965c;
            } else {
                state ^= ((state | i) ^ state & 0x3cd) - (Integer.reverseBytes(state) ^ state);
            }
        }
        // Starts from a value that depends on product and a but not on state.
        int result = 702977628 - ((Integer.highestOneBit(702977628) ^ product) + ((0x29e6965c | a) ^ 0x44));
        int blend = product + ((state | a) ^ state & 0x72 ^ seed * state);
        int shift = blend & 31;
        for (int round = 0; round < 2; round++) {
            // Each round reads the result of the previous one, so the two rounds compound.
            result -= (Integer.reverseBytes(seed) ^ result) + blend * state;
        }
        // The final ^ has the lowest precedence, so state is xored into the whole difference.
        return Integer.rotateLeft(result, 5) - (blend + ((a + result) * 603 - (blend >> shift))) ^ state;
    }

    /**
     * Turns up to 32 ints into a running 64-bit total: each element yields a packed word that is
     * subtracted from cumulative, and out[i] holds the total after elements 0..i. Null input gives
     * an empty array; the registers carry over between elements, so out[i] also reflects earlier
     * elements.
     */
    public long[] cumulativeMixLongs(int[] nums) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e697d0;
        int mix = 702978000;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long cumulative = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = nums[i];
            parts[0] = Integer.rotateRight(mix, seed & 31);
            parts[1] = state << (acc & 31);
            parts[2] = acc - v;
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
            }
            mix = acc + seed;
            // Shift binds before &, so this is 3 & (acc << (state & 31)); values 2 and 3 both
            // reach the last branch.
            int step = 3 & acc << (state & 31);
            if (step == 0) {
                mix += state >>> (mix & 31) ^ (state ^ v);
            } else if (step == 1) {
                mix = Integer.rotateLeft(acc, v & 31) - (state - seed);
            } else {
                acc -= Integer.highestOneBit(state) ^ mix ^ (seed ^ mix);
            }
            int term = (acc ^ seed) + seed * mix;
            state = term - ((term >>> (acc & 31)) - (mix + term) * 991);
            // Packs two ints into a long: the high word is (rotl(mix, 12) - acc) ^ state shifted
            // up 32, and mix & 0xffffffffL supplies the low word without sign extension. With high
            // word 1 and mix = -1 the packed value is 0x00000001FFFFFFFF; without the mask, the
            // sign-extended -1 would flip the whole high word.
            cumulative -= (long) (Integer.rotateLeft(mix, 12) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = cumulative;
        }
        return out;
    }

    /**
     * Same running-total layout as cumulativeMixLongs, but each packed word is added rather than
     * subtracted, and the registers follow a different update rule.
     */
    public long[] prefixMix(int[] nums) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e69661;
        int mix = 702977633;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long cumulative = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // Inside the parentheses + binds before <<, so the whole sum 2 * state + 3 * acc is
            // shifted left by acc & 31 before the other terms are added.
            state = (state + (acc + acc + (acc + state)) << (acc & 31)) + acc * v - seed - (Integer.bitCount(mix) ^ mix);
            for (int j = 0; j < 3; j++) {
                // state ^ state is zero, so each pass sets mix to (acc + v) * 561.
                mix = (state ^ state) + (acc + v) * 561;
                state ^= state ^ j;
            }
            acc = acc ^ Integer.reverse(mix) ^ (state + mix) * 849;
            // Packing matches cumulativeMixLongs: high word from (rotl(mix, 30) + acc) ^ state,
            // low word from mix without sign extension.
            cumulative += (long) (Integer.rotateLeft(mix, 30) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = cumulative;
        }
        return out;
    }

    /**
     * Copies a map, renaming every key to prefix + key + hex suffix and turning each value into
     * its String.valueOf form. Entries are read in the input map's iteration order and the
     * LinkedHashMap keeps that order. state and acc carry over between entries, so a key's suffix
     * depends on the entries before it; renamed keys that coincide keep only the last value put.
     */
    public Map<String, String> rehashMapKeysAlt(Map<String, String> m, String prefix) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x29e695d5;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text null, whose hashCode then feeds the
            // mix; a null prefix acts as no prefix.
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int g = (state >>> (code & 31)) + acc * code;
            // Three rounds, each reading the state the previous round left.
            for (int round = 3; round > 0; round--) {
                int term = state ^ (g + state) * 705 - (Integer.bitCount(code) ^ 0x29e695d5);
                state = term + (term + g - ((0x29e695d5 | term) ^ 0x45));
            }
            acc = g - 702977493 * g;
            Integer.reverseBytes(code);
            for (int i = 0; i < 2; i++) {
                acc ^= seed * state ^ (Integer.lowestOneBit(702977493) ^ state);
            }
            state = (state ^ 0x29e695d5) - Integer.rotateRight(acc, 21);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters; key a with prefix p_ and suffix 1f becomes p_a1f.
            String suffix = Integer.toHexString(Integer.rotateLeft(702977493, 22) + acc ^ state);
            // A later entry whose new key matches an earlier one replaces its value but keeps the
            // earlier position in the LinkedHashMap.
            out.put(p + key + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, together with a and the seed. A null or empty
     * string skips the loop and returns a value built only from a ^ seed and constants.
     */
    public int mixString(String s, int a) {
        int value = a ^ seed;
        int state = 0x29e698d7 ^ Integer.reverseBytes(value);
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(n - 1 - i);
            // Parsed as state ^ ((state + ch) * 737 + ((0x29e698d7 | value) ^ 0x44)).
            int mix = state ^ (state + ch) * 737 + ((0x29e698d7 | value) ^ 0x44);
            for (int j = 0; j < 2; j++) {
                // (mix | mix) is mix, so the left side is mix with the bits of 0x351 cleared,
                // compared as a signed int against 8; negative values take the else branch.
                if (((mix | mix) ^ mix & 0x351) > 8) {
                    mix -= seed + 702978263;
                } else {
                    // value - value is zero, so value is reduced by highestOneBit(value) ^ mix.
                    value -= value - value ^ (Integer.highestOneBit(value) ^ mix);
                }
            }
            int blend = mix ^ (value - ch ^ mix * ch);
            for (int j = 0; j < 2; j++) {
                // bitCount of a constant is itself constant, so only blend and value vary here;
                // the two passes compound because each reads the updated value.
                value ^= ((blend | value) ^ blend & 0x1f8) - (Integer.bitCount(702978263) ^ value);
            }
            state = blend + (value * ch - (value + value) * 11);
            // The rotation amount comes from value's own low five bits, taken before value is
            // overwritten.
            value = (state ^ 0x29e698d7) - Integer.rotateLeft(value, value & 31) + ch * 702978263;
        }
        return Integer.rotateLeft(702978263, 10) ^ value ^ state;
    }

    /**
     * Mixes one int with the seed through a fixed sequence of steps with no input loop, just one
     * two-way and one four-way branch.
     */
    public int mixValueAlt(int a) {
        int value = seed ^ a;
        int acc = Integer.reverse(value) ^ 0x29e69608;
        // Parsed as 702977544 - (highestOneBit(702977544) ^ value ^ ((value | acc) ^ (value &
        // 0x146))).
        int base = 702977544 - (Integer.highestOneBit(702977544) ^ value ^ ((value | acc) ^ value & 0x146));
        int state = acc ^ (acc - base ^ value * acc);
        // Signed comparison of value rotated by base & 31 against the raw argument chooses which
        // register takes the extra mixing.
        if (Integer.rotateLeft(value, base & 31) >= a) {
            int term = state - ((value ^ base) - base * base);
            state = term - (term >>> (seed & 31));
        } else {
            value ^= (value + state) * 841 ^ (Integer.lowestOneBit(value) ^ state);
        }
        // Multiplication binds before &, so the step is the low two bits of state squared.
        int step = state * state & 3;
        if (step == 0) {
            int sum = base + state;
            state ^= sum ^ sum * 139;
        } else if (step == 1) {
            base ^= state << (a & 31);
        } else if (step == 2) {
            value ^= Integer.rotateRight(base, a & 31);
        } else {
            state += (a + base) * 451;
        }
        int spread = Integer.rotateRight(base, state & 31) + ((value | value) ^ value & 0xa2);
        int folded = spread ^ ((value | spread) ^ value & 0x1fe);
        // Parsed as (rotl(...) - state) ^ value; the rotation covers folded xored with the masked
        // state term.
        return Integer.rotateLeft(folded ^ ((state | folded) ^ state & 0xf9), 8) - state ^ value;
    }

    /**
     * Walks the first 64 characters from last to first; each step updates either mix or value,
     * then state and mix.
     */
    public int mixStringWithSeed(String s, int a) {
        int value = a ^ seed;
        int state = Integer.reverseBytes(value) ^ 0x29e6959c;
        int mix = 702977436;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(n - 1 - i);
            // value * 975 wraps on overflow, so the sign test depends on the low 32 bits of the
            // product rather than on the sign of value alone.
            if (value * 975 > 0) {
                mix = (mix ^ ch) + (state >>> (mix & 31));
            } else {
                value += Integer.rotateLeft(state, seed & 31) + (value + mix);
            }
            // Parsed as state -= (value - ch) ^ ((value | state) ^ (value & 0x32c)).
            state -= value - ch ^ ((value | state) ^ value & 0x32c);
            // mix ^ mix is zero, so this is mix ^ (2 * state) ^ rotl(value, state & 31).
            mix = mix ^ state + state - (mix ^ mix) ^ Integer.rotateLeft(value, state & 31);
        }
        return Integer.rotateLeft(mix, 3) ^ value ^ state;
    }

    /**
     * Runs once per character over the first 64, keeping mix, state and value as registers; shift
     * is re-read from value on each pass.
     */
    public int mixStringSeeded(String s, int a) {
        int value = a ^ seed;
        int state = Integer.bitCount(value) ^ 0x29e69772;
        int mix = 702977906;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int shift = value & 31;
            int s0 = mix + (state >>> shift);
            int primary = state ^ ((state | s0) ^ state & 0x3c7);
            // Runs a single time with next = 0, so the else branch adds (s0 | 0) ^ (s0 & 0x108).
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                // True exactly when primary's low five bits are zero: then the shift is zero, and
                // any nonzero shift changes a nonzero int.
                if (primary << (primary & 31) == primary) {
                    primary = primary >>> shift ^ seed * s0;
                } else {
                    primary += (s0 | next) ^ s0 & 0x108;
                }
            }
            // Two passes, each adding primary ^ s0 to the primary left by the previous pass.
            for (int j = 0; j < 2; j++) {
                primary += primary ^ s0;
            }
            // value ^ value is zero, so mix becomes s0 - (primary - value).
            mix = s0 - (primary - value ^ (value ^ value));
            state = primary - (mix >> shift);
        }
        return Integer.rotateLeft(mix, 26) ^ value ^ state;
    }

    /**
     * Maps each of up to 32 ints to a mixed int at the same index. state, acc and mix carry across
     * elements, so out[i] depends on the elements before i as well; null input gives an empty
     * array.
     */
    public int[] transformInts(int[] nums) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x29e6958f;
        int mix = 702977423;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // Parsed as mix ^ ((state >> (mix & 31)) - (state - seed)).
            int base = mix ^ (state >> (mix & 31)) - (state - seed);
            int term;
            // Chooses by comparing state ^ seed with state as signed ints; only the first branch
            // mixes in the element v.
            if ((state ^ seed) <= state) {
                term = (state + seed) * 465 + base * v;
                state -= (state ^ v) - (seed + state);
            } else {
                term = acc + ((acc | seed) ^ acc & 0x12b);
            }
            // Arithmetic shift by v & 31 keeps term's sign, so negative terms stay negative after
            // shifting.
            state += term >> (v & 31);
            for (int k = 1; k > 0; k--) {
                // state ^ state is zero, so state gains 2 * base in this single pass.
                state += base + base - (state ^ state);
                term -= state >>> (state & 31);
            }
            int folded = term + (Integer.rotateLeft(base, state & 31) ^ seed * term);
            mix = base ^ (folded ^ state ^ Integer.rotateLeft(base, folded & 31));
            acc = (seed + mix) * 253;
            out[i] = Integer.rotateLeft(mix, 12) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Builds one mixed int per input element (up to 32), then sorts those mixed values in place
     * with an insertion sort, ascending unless desc is true. The sort orders the mixed values, not
     * the inputs.
     */
    public int[] insertionSortCopy(int[] nums, boolean desc) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e698c0;
        int mix = 702978240;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // Parsed as (state - v) + (acc >>> (acc & 31)).
            int term = state - v + (acc >>> (acc & 31));
            int round = 4;
            do {
                // Four passes with round 4, 3, 2, 1: when mix * round equals acc, term is rebuilt;
                // otherwise mix is rewritten from itself and acc.
                if (mix * round == acc) {
                    term = Integer.rotateRight(acc, mix & 31) - (term - v);
                } else {
                    mix += Integer.reverse(acc) ^ mix ^ mix - acc;
                }
            } while (--round > 0);
            // term - term is zero, so next is term - (reverseBytes(seed) ^ term).
            int next = term + (term - term - (Integer.reverseBytes(seed) ^ term));
            // (mix | acc) ^ (mix & 0x2dd) compared signed against mix picks whether mix or acc
            // absorbs next.
            if (((mix | acc) ^ mix & 0x2dd) <= mix) {
                next -= (mix + next) * 839 ^ acc >>> (next & 31);
                mix -= Integer.rotateLeft(next, v & 31);
            } else {
                acc ^= mix + next - Integer.rotateRight(mix, v & 31);
            }
            state = next + ((acc ^ mix) + (v ^ acc));
            acc *= state;
            out[i] = Integer.rotateLeft(mix, 13) - acc ^ state;
        }
        // Insertion sort: out[0..i-1] is already ordered; larger entries (smaller ones when desc)
        // shift one slot right until key's place is found. Equal values don't move, so the sort is
        // stable. Example ascending: [5, 2, 8] becomes [2, 5, 8].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldMove = desc ? out[j] < key : out[j] > key;
                if (!shouldMove) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot not holding a moved element, which is 0 when key belongs at
            // the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Per-element scramble of up to 32 ints, with registers carried across elements so out[i]
     * reflects the prefix nums[0..i].
     */
    public int[] scrambleInts(int[] nums) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x29e69741;
        int mix = 702977857;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // acc ^ acc is zero, so mix only loses rotl(state, acc & 31).
            mix = mix + (acc ^ acc) - Integer.rotateLeft(state, acc & 31);
            // Three passes with next = 2, 1, 0; the signed test against 25 decides between xoring
            // seed into acc and folding mix into state.
            for (int k = 3; k > 0; k -= 1) {
                int next = k - 1;
                if (Integer.rotateRight(mix, next & 31) > 25) {
                    acc ^= seed;
                } else {
                    state ^= (Integer.lowestOneBit(state) ^ mix) - (Integer.reverse(mix) ^ state);
                }
            }
            int term = state + (acc - seed);
            for (int j = 0; j < 2; j++) {
                // Parsed as acc -= (mix - seed) ^ ((mix + v) * 565); the two passes alternate
                // updates of acc and mix.
                acc -= mix - seed ^ (mix + v) * 565;
                mix += (Integer.highestOneBit(term) ^ mix) + (acc + term) * 505;
            }
            state = term ^ (acc - v ^ ((acc | mix) ^ acc & 0x363));
            out[i] = Integer.rotateLeft(mix, 26) - acc ^ state;
        }
        return out;
    }

    /**
     * Mixes up to 32 elements into out, then sorts out in place with a selection sort, ascending
     * unless desc is true.
     */
    public int[] selectionSortCopy(int[] nums, boolean desc) {
        int state = seed;
        int acc = 0x29e697c0 ^ Integer.reverseBytes(state);
        int mix = 702977984;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int tag = acc ^ (state << (seed & 31) ^ state << (mix & 31));
            // >> binds before &, so step is the low two bits of mix shifted right by state & 31;
            // values 2 and 3 share the last branch.
            int step = mix >> (state & 31) & 3;
            if (step == 0) {
                tag ^= ((state | v) ^ state & 0x3ba) - seed * tag;
            } else if (step == 1) {
                mix += tag << (tag & 31);
            } else {
                state -= seed ^ mix;
            }
            int next = mix + (Integer.reverse(v) ^ state);
            state -= next - v;
            acc = tag + ((Integer.reverse(state) ^ next) + Integer.rotateLeft(tag, next & 31));
            mix = next + next * acc;
            out[i] = Integer.rotateLeft(mix, 16) - acc ^ state;
        }
        // Each pass finds the extreme among out[i..n-1] with a strict comparison, so the first of
        // equal extremes wins, then swaps it into slot i. Example descending: [3, 9, 5] becomes
        // [9, 3, 5] after the first pass and [9, 5, 3] after the second.
        for (int i = 0; i < n; i++) {
            int best = i;
            int j = i + 1;
            while (j < n) {
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
                j++;
            }
            // Skipping the swap when best == i avoids exchanging a slot with itself.
            if (best != i) {
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Returns the largest index below min(length, 32) whose computed check equals a, or -1 when
     * none matches or nums is null or empty. A later match overwrites out, so the last match wins.
     */
    public int findLastIndex(int[] nums, int a) {
        int value = seed ^ a;
        int state = 0x29e6974b ^ Integer.reverse(value);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            for (int j = 1; j > 0; j--) {
                Integer.highestOneBit(seed);
            }
            int spin = 2;
            while (--spin > 0) {
            }
            // value is fixed for the whole call, so only state changes between iterations; state
            // grows by 2 * low each time.
            int low = Integer.lowestOneBit(value) ^ state;
            state += low + low;
            // Parsed as ((rotl(low, 12) + state) ^ value) == a.
            if ((Integer.rotateLeft(low, 12) + state ^ value) == a) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Produces min(64, max(0, a)) packed longs: a = -5 gives an empty list, a = 10 gives ten, a =
     * 100 gives 64.
     */
    public List<Long> generateSequence(int a) {
        int value = seed ^ a;
        int acc = Integer.reverse(value) ^ 0x29e69607;
        int mix = 702977543;
        int limit = Math.min(64, Math.max(0, a));
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < limit; i++) {
            acc ^= acc - acc + (value << (value & 31));
            // Subtraction binds before &, so the rotation amount is (limit - 1 - i) & 31, counting
            // down as i rises.
            value = (Integer.highestOneBit(acc) ^ acc) - Integer.rotateLeft(value, limit - 1 - i & 31);
            // Step 0 leaves acc unchanged for this element; only steps 1 to 3 alter it.
            int step = seed * value & 3;
            if (step == 1) {
                acc -= mix;
                acc ^= Integer.reverse(value) ^ value;
            } else if (step == 2) {
                acc += acc - mix;
            } else if (step == 3) {
                acc ^= Integer.bitCount(mix) ^ value;
            }
            mix = value - seed;
            // High word (rotl(mix, 7) - acc) ^ value, low word mix masked against sign extension,
            // boxed into the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 7) - acc ^ value) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int at the same index; acc, mix and state carry across
     * elements.
     */
    public int[] mixIntsToBuckets(int[] nums) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x29e6978f;
        int mix = 702977935;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // Parsed as acc ^ (acc * seed + (mix ^ state)) ^ ((mix + mix) * 949 + (seed + state)).
            acc = acc ^ acc * seed + (mix ^ state) ^ (mix + mix) * 949 + (seed + state);
            if (((mix ^ mix) & 3) == 0) {
                acc -= acc - state ^ state - mix;
            }
            // The element's low five bits pick the shift applied to acc before it is xored into
            // mix.
            mix ^= acc << (v & 31);
            state = acc ^ v;
            out[i] = Integer.rotateLeft(mix, 3) + acc ^ state;
        }
        return out;
    }

    /**
     * Running 64-bit sum: each of up to 32 ints yields a packed word added to cumulative, and
     * out[i] is the sum after element i. Registers persist across elements, so changing one input
     * changes the entries after it too.
     */
    public long[] cumulativeHashes(int[] nums) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e696e2;
        int mix = 702977762;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long cumulative = 0L;
        for (int i = 0; i < n; i++) {
            int[] masks = new int[2];
            int v = nums[i];
            int base = mix - (mix - state ^ Integer.rotateRight(acc, acc & 31));
            masks[0] = Integer.lowestOneBit(v) ^ state;
            // (state | state) is state, so masks[1] is state with the bits of 0x27b cleared.
            masks[1] = (state | state) ^ state & 0x27b;
            for (int j = 0; j < 2; j++) {
                // Parsed as acc += (acc & 0x2db) ^ (masks[j] | acc).
                acc += acc & 0x2db ^ (masks[j] | acc);
            }
            int tag = base + Integer.rotateRight(state, base & 31);
            int term = acc ^ tag + acc - (state - v);
            acc = term - tag * term;
            // acc + seed wraps, so the test is on the 32-bit sum.
            if (acc + seed != 1) {
                state ^= (Integer.highestOneBit(seed) ^ acc) + (tag >>> (state & 31));
            } else {
                state -= ((state | acc) ^ state & 0x381) + state * tag;
            }
            mix = tag - ((tag ^ state) - (tag - seed));
            cumulative += (long) (Integer.rotateLeft(mix, 15) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = cumulative;
        }
        return out;
    }

    /**
     * Digests up to 32 longs, read from the last toward the first, into one packed long. Each long
     * is folded to 32 bits by xoring its halves, so 0x0000000100000002L folds to 3. A null or
     * empty array returns a value built from the initial registers alone.
     */
    public long digestLongArray(long[] nums) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e697e6;
        int mix = 702978022;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < n; i++) {
            long k = nums[n - 1 - i];
            int idx = (int) (k ^ k >>> 32);
            acc = state * state + acc;
            int q = mix + ((seed + state) * 339 - (mix << (state & 31)));
            int j = 3;
            // Do-while with j = 3, 2, 1; each pass either adds acc ^ idx to state or folds state
            // into q.
            do {
                if ((state + j) * 417 >= q) {
                    state += acc ^ idx;
                } else {
                    q ^= state * acc ^ q - state;
                }
            } while (--j > 0);
            mix = q + (seed + q - idx * acc);
        }
        // High word (rotl(mix, 13) - acc) ^ state, low word the unsigned mix.
        return (long) (Integer.rotateLeft(mix, 13) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in original order: each character
     * joins the current piece, which closes when bit 0 of the check value is zero. Joining the
     * result gives back the capped text; no piece is empty, and null or empty input yields an
     * empty list.
     */
    public List<String> splitPhrases(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e698f0;
        int mix = 702978288;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(i);
            int base = mix - (state + seed);
            int term = acc + (acc * acc - (state ^ base));
            // term - term is zero, so blend equals term.
            int blend = term ^ term - term;
            int next = (base ^ ((blend | base) ^ blend & 0x2a6)) + blend;
            mix = next - ((blend >> (seed & 31)) - (next + seed) * 649);
            // mix - mix cancels, leaving blend ^ -((seed + mix) * 453).
            acc = blend ^ mix - mix - (seed + mix) * 453;
            cur.append((char) ch);
            // Parsed as ((rotl(mix, 16) + acc) ^ state) & 1.
            if (((Integer.rotateLeft(mix, 16) + acc ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last piece when the text ended without a split.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from last to first, so joining the pieces gives the
     * capped text reversed: with no split, abc returns one piece cba. The cap applies before
     * reversal, so a 100-character text contributes indexes 63 down to 0. A piece closes when bit
     * 2 of the check is zero.
     */
    public List<String> splitRuns(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x29e69692;
        int mix = 702977682;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(n - 1 - i);
            int term = state - (acc * acc + (state + ch) * 739);
            // term - term is zero, so state becomes term - 2 * mix.
            state = term + (term - term - (mix + mix));
            // Single pass: mix takes (seed | state) ^ (state & 0xb7) before state is advanced.
            for (int round = 1; round > 0; round--) {
                mix = (seed | state) ^ state & 0xb7;
                state += (state + acc) * 71 - (acc + acc) * 995;
            }
            mix ^= Integer.rotateLeft(mix, seed & 31);
            cur.append((char) ch);
            if (((Integer.rotateLeft(mix, 3) - acc ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Splits like splitRuns, last character first, and returns a String[] copied from the list; a
     * piece closes when bit 1 of the check is zero.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x29e697d7;
        int mix = 702978007;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(n - 1 - i);
            int event = mix - Integer.rotateRight(state, seed & 31);
            // event ^ event and acc - acc are both zero, so flow equals event.
            int flow = event - (event ^ event ^ acc - acc);
            // << binds before >=, so this compares acc shifted by its own low five bits with 26,
            // signed.
            if (acc << (acc & 31) >= 26) {
                state += acc - state;
            } else {
                acc += (flow + 1) * 913 + acc * state;
            }
            // Four passes with next = 3, 2, 1, 0; each reads the state left by the previous pass.
            for (int j = 4; j > 0; j -= 1) {
                int next = j - 1;
                if ((Integer.reverse(next) ^ acc) != state) {
                    state ^= state + state + (flow ^ ch);
                } else {
                    acc = state - next;
                }
            }
            mix = flow + ((acc ^ flow) + (acc + flow) * 365);
            acc ^= Integer.highestOneBit(state);
            cur.append((char) ch);
            if (((Integer.rotateLeft(mix, 28) ^ state ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters in order, closing a piece when bit 1 of the check is zero;
     * the list is copied to an array at the end.
     */
    public String[] splitFields(String s) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x29e69846;
        int mix = 702978118;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(i);
            for (int round = 2; round > 0; round--) {
                int next = round - 1;
                int shift = mix & 31;
                // Two passes with next = 1 then 0; the signed comparison of acc rotated right by
                // mix & 31 against next chooses between rebuilding acc and shifting state.
                if (Integer.rotateRight(acc, shift) <= next) {
                    acc = acc * state ^ (state ^ ch);
                } else {
                    state ^= (state << shift) + (state + next) * 151;
                }
            }
            mix += (acc + ch) * 701 ^ Integer.rotateLeft(acc, seed & 31);
            int tmp = acc - (acc ^ mix);
            // Step 0 zeroes mix through state ^ state, step 1 moves state; any other value leaves
            // both unchanged.
            int step = mix * mix & 3;
            if (step == 0) {
                mix = state ^ state;
            } else if (step == 1) {
                state += (tmp + tmp) * 821 - (state ^ ch);
            }
            int blend = (mix + mix) * 571 - (seed + mix);
            // acc becomes blend - (blend + ch), which wraps to -ch.
            acc = blend - (blend + ch);
            state -= Integer.rotateLeft(mix, state & 31);
            cur.append((char) ch);
            if (((Integer.rotateLeft(mix, 3) - acc ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters in order; a piece ends after a character when bit 1 of the
     * check is zero. No piece is empty, and joining them restores the capped text.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e695b2;
        int mix = 702977458;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(i);
            // Low two bits of acc ^ seed; values 2 and 3 share the last branch.
            int step = (acc ^ seed) & 3;
            if (step == 0) {
                state = (state ^ acc) + (Integer.reverse(seed) ^ mix);
            } else if (step == 1) {
                mix -= acc + acc;
            } else {
                acc ^= ((mix | acc) ^ mix & 0x279) - Integer.rotateLeft(mix, ch & 31);
            }
            // Parsed as acc ^ (mix + acc + (mix + mix)).
            int noise = acc ^ mix + acc + (mix + mix);
            mix -= Integer.rotateLeft(mix, noise & 31) ^ state << (ch & 31);
            state -= Integer.highestOneBit(noise) ^ state;
            // Four passes test the signed sum state + noise against 12: large sums reload state
            // from a rotation of mix, others fold mix into noise.
            for (int j = 0; j < 4; j++) {
                if (state + noise >= 12) {
                    state = Integer.rotateRight(mix, noise & 31);
                } else {
                    noise ^= seed + mix - (noise + mix);
                }
            }
            acc = noise ^ mix - mix;
            cur.append((char) ch);
            if (((Integer.rotateLeft(mix, 13) ^ state ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Passes a through a fresh MixHasher3 instance, then mixes its result with the seed. The
     * branch at step depends on seed alone, so for a fixed seed every call takes the same branch.
     */
    public int mixWithHasher(int a) {
        int mix = new MixHasher3().mixSingleInt(a);
        int value = seed ^ mix;
        int base = 702977648;
        int state = Integer.bitCount(value) ^ 0x29e69670;
        int local = seed;
        int step = (0x29e69670 ^ local) & 3;
        if (step == 0) {
            state += state * value;
        } else if (step == 1) {
            base = 0x29e69670 ^ (value ^ state ^ Integer.rotateLeft(state, 16));
        } else {
            state = state * local + 702977600;
        }
        int noise = state + (Integer.bitCount(mix) ^ value);
        // Rotation amount is (value ^ ((value + noise) * 871)) & 31.
        int rotated = Integer.rotateRight(noise, (value ^ (value + noise) * 871) & 31);
        int compressed;
        // Signed test on base rotated by noise & 31 selects the compression formula.
        if (Integer.rotateLeft(base, noise & 31) < 12) {
            int spread = base ^ Integer.rotateRight(base, seed & 31);
            compressed = spread + ((spread ^ spread) + (Integer.bitCount(seed) ^ noise));
        } else {
            compressed = base - (base >> (mix & 31));
        }
        // Parsed as (mix + noise) ^ noise.
        int temp = mix + noise ^ noise;
        // compressed | compressed is compressed and temp ^ temp is zero, so score is compressed
        // with the bits of 0x222 cleared.
        int score = ((compressed | compressed) ^ compressed & 0x222) + (temp ^ temp);
        return Integer.rotateLeft(compressed, 2) ^ rotated ^ score;
    }

    /**
     * Mixes a, b and the seed, takes the greatest common divisor of |a| and |b|, each raised by an
     * offset between 1 and 256, and xors it with a mixing term. Example: a = 10 with gainMix &
     * 0xff = 1 gives 12, b = 4 with gainB & 0xff = 3 gives 8, and the divisor is 4.
     */
    public long mixGcd(int a, int b) {
        int accState = a ^ b ^ seed;
        int shaped = 702978152;
        int temp = 0x29e69868 ^ Integer.reverseBytes(accState);
        if (accState >= 0) {
            shaped = (seed + accState) * 655;
        } else {
            temp = 702978152 >> (accState & 31) ^ accState - 1;
        }
        // Four shift amounts for the loop below; shaped - shaped gives a zero shift, so that pass
        // xors temp itself into accState.
        int[] ops = new int[]{Integer.reverseBytes(a) ^ accState, (accState | accState) ^ accState & 0x2db, shaped - shaped, accState + shaped};
        for (int i = 0; i < 4; i++) {
            accState ^= temp >>> (ops[i] & 31);
        }
        int gainMix = accState + (accState * temp ^ accState >> (temp & 31));
        int gainBase = (shaped ^ Integer.lowestOneBit(a)) - temp * temp;
        int gainRotated = gainBase - Integer.rotateRight(gainBase, gainMix & 31);
        int gainB = gainRotated + (gainMix >>> (gainRotated & 31));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative, since
        // its magnitude 2147483648 fits in a long. The + 1 and the non-negative offset keep gB
        // positive, so the loop starts with a nonzero divisor.
        long gA = Math.abs((long) a) + (gainMix & 0xff) + 1L;
        long gB = Math.abs((long) b) + (gainB & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (gB != 0) {
            long r = gA % gB;
            gA = gB;
            gB = r;
        }
        // The int expression is sign-extended when widened to long, so a negative res sets all
        // upper 32 bits before the xor with the divisor.
        long res = gainMix ^ Integer.rotateLeft(gainB, 28) - temp;
        return gA ^ res;
    }

    /**
     * Renames keys like rehashMapKeysAlt with a different register update; the per-key shift comes
     * from the key's own hashCode, and registers still carry from one entry to the next.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e6979d;
        int mix = 702977949;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            // Parsed as mix ^ ((acc << (seed & 31)) + (mix + code) * 327).
            int blend = mix ^ (acc << (seed & 31)) + (mix + code) * 327;
            int shift = code & 31;
            Integer.highestOneBit(acc);
            for (int i = 0; i < 3; i++) {
                acc ^= ((acc | blend) ^ acc & 0xd4) - (Integer.lowestOneBit(blend) ^ state);
            }
            mix = blend ^ acc + blend;
            int next = state + ((Integer.reverseBytes(seed) ^ mix) + (mix ^ mix));
            state = next - (next * seed - (Integer.reverseBytes(seed) ^ acc));
            int round = 4;
            // Four rounds with round = 4, 3, 2, 1 alternate updates of mix and state, each reading
            // the other's latest value.
            do {
                mix ^= seed + state - Integer.rotateLeft(state, shift);
                state ^= mix + mix ^ ((acc | round) ^ acc & 0x36a);
            } while (--round > 0);
            // Unsigned hex of the final registers; 1 to 8 lowercase digits appended after prefix
            // and key.
            String suffix = Integer.toHexString(Integer.rotateLeft(mix, 31) - acc ^ state);
            out.put(p + key + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Third key-renaming variant: same output shape and ordering as rehashMapKeys, with the suffix
     * built from rotl(mix, 17) ^ state ^ acc.
     */
    public Map<String, String> rehashMapKeysRotated(Map<String, String> m, String prefix) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x29e698ea;
        int mix = 702978282;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            // Parsed as state ^ (rotl(mix, seed & 31) - (reverseBytes(state) ^ acc)).
            int blend = state ^ Integer.rotateLeft(mix, seed & 31) - (Integer.reverseBytes(state) ^ acc);
            int term = blend ^ (code + blend ^ ((mix | blend) ^ mix & 0x15a));
            int rotated = Integer.rotateLeft(acc, mix & 31);
            mix = mix ^ Integer.reverseBytes(seed) ^ rotated;
            // Two rounds feed mix and acc into term, then term back into acc.
            for (int round = 2; round > 0; round--) {
                term -= seed ^ mix ^ (acc + acc) * 881;
                acc ^= term ^ mix;
            }
            state = term + (Integer.reverse(mix) ^ acc);
            acc += (acc + state) * 669 ^ (acc ^ mix);
            String suffix = Integer.toHexString(Integer.rotateLeft(mix, 17) ^ state ^ acc);
            out.put(p + key + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long; null rows are skipped and rows
     * may differ in length. Cells are visited right to left in each row. Only
     * Integer.highestOneBit of a cell enters the mix, so 5 and 6 (both 4) contribute the same, 0
     * gives 0 and any negative cell gives Integer.MIN_VALUE.
     */
    public long foldGridHighBits(int[][] grid) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x29e6958d;
        int mix = 702977421;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int term = Integer.highestOneBit(row[cols - 1 - c]) ^ mix;
                    // Four rounds; state absorbs mix - j each time, so state changes even though
                    // the cell only reaches term.
                    for (int j = 0; j < 4; j++) {
                        term -= (term + mix) * 307;
                        state ^= mix - j;
                    }
                    acc = term + (term + state) * 211;
                    // Parsed as mix - (mix << (state & 31)).
                    mix -= mix << (state & 31);
                    state = state - ((state | state) ^ state & 0x2d6) ^ mix + mix + (seed + acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 19) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters taken last to first, so joined pieces give the capped text
     * reversed. A piece closes only when bits 0 and 2 of the check are both zero, since the mask
     * is 5.
     */
    public String[] splitReversedToArray(String s) {
        int state = seed;
        int mix = 0x29e695c0 ^ Integer.reverseBytes(state);
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(n - 1 - i);
            int blend = mix ^ Integer.reverse(seed);
            int term = (state + ch) * 871;
            int mask = blend ^ ((state | state) ^ state & 0x38b);
            // Each of the three passes sets state to lowestOneBit(ch) ^ mask, so state ends as
            // that value while term is reduced three times.
            for (int round = 3; round > 0; round--) {
                state = Integer.lowestOneBit(ch) ^ mask;
                term -= Integer.bitCount(state) ^ term;
            }
            int pass = 3;
            // Three passes: folded and term depend on the previous term, while mix is recomputed
            // each pass from state and the new term.
            do {
                int folded = state ^ term;
                term = folded - ((state | seed) ^ state & 0xc0);
                mix = Integer.rotateLeft(state, seed & 31) + state * term;
            } while (--pass > 0);
            int rotated = Integer.rotateLeft(state, ch & 31);
            int spread = term & 0x1d0 ^ (seed | term) ^ rotated;
            int check = spread ^ Integer.rotateLeft(spread, spread & 31) - (state - spread);
            cur.append((char) ch);
            if (((Integer.rotateLeft(check, 24) + mix ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds a jagged grid of up to 16 by 16 cells, each row right to left, skipping null rows,
     * into a packed long.
     */
    public long foldGridShifted(int[][] grid) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e69630;
        int mix = 702977584;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = row[cols - 1 - c];
                    int term = Integer.highestOneBit(v) ^ state;
                    // Two passes; mix takes state << 0 then state << 1.
                    for (int j = 0; j < 2; j++) {
                        term ^= (mix + v) * 649;
                        mix ^= state << (j & 31);
                    }
                    state += term - v;
                    // Parsed as term - (seed * mix - (highestOneBit(state) ^ term)).
                    acc = term - (seed * mix - (Integer.highestOneBit(state) ^ term));
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 25) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combines a, b and the seed through one four-way and one two-way branch with no loops.
     */
    public int mixPairBranching(int a, int b) {
        int value = b ^ a ^ seed;
        int acc = Integer.bitCount(value) ^ 0x29e697b5;
        int state = (702977973 + value) * 747 ^ value >> (seed & 31) ^ ((acc | a) ^ acc & 0x219);
        int step = ((state | state) ^ state & 0x1a1) & 3;
        if (step == 0) {
            state += value + acc - (acc ^ acc);
        } else if (step == 1) {
            acc -= Integer.bitCount(state) ^ acc;
        } else if (step == 2) {
            acc ^= Integer.lowestOneBit(acc) ^ value;
        } else {
            state -= Integer.lowestOneBit(a) ^ value ^ Integer.rotateRight(value, seed & 31);
        }
        int term;
        // Equality of value + acc with a is tested on the wrapped 32-bit sum.
        if (value + acc == a) {
            state ^= (Integer.reverseBytes(value) ^ value) - ((state | acc) ^ state & 0x1b1);
            term = acc ^ acc;
        } else {
            term = (acc >>> (seed & 31)) - (Integer.reverse(state) ^ state);
        }
        // Subtraction binds before ^, so result is state ^ (acc - term).
        int result = state ^ acc - term;
        return result ^ (value ^ Integer.rotateLeft(state * value - (seed ^ result), 27));
    }

    /**
     * Mixes a, b and the seed: acc grows over three identical additions, then a step taken from
     * acc's low two bits picks one of three updates.
     */
    public int mixPairFolded(int a, int b) {
        int value = b ^ a ^ seed;
        Integer.reverseBytes(value);
        int acc = value + a ^ value;
        Integer.lowestOneBit(value);
        Integer.rotateLeft(value, acc & 31);
        for (int i = 0; i < 3; i++) {
            // value doesn't change in this loop, so acc gains the same amount three times.
            acc += (value << 6) - (Integer.lowestOneBit(value) ^ value);
        }
        int mix = 702977830;
        int step = 3 & (acc ^ 0x29e69726);
        if (step == 0) {
            acc ^= a ^ 0x29e69726 ^ ((acc | a) ^ acc & 0x134);
        } else if (step == 1) {
            acc -= acc ^ acc;
        } else {
            // Values 2 and 3 reach this branch, the only one that changes mix.
            mix = 0x29e69726 ^ (value - acc ^ seed + acc);
        }
        int term = value + ((Integer.reverse(mix) ^ value) - (value + value));
        int blend = (seed + mix) * 365 ^ (Integer.reverseBytes(term) ^ acc) ^ acc;
        // Parsed as term ^ (rotl(mix, 1) - blend).
        return term ^ Integer.rotateLeft(mix, 1) - blend;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, with value, acc and mix carried between
     * positions. A null array yields an empty one.
     */
    public byte[] scrambleBytes(byte[] data, int a) {
        int value = a ^ seed;
        int acc = Integer.reverse(value) ^ 0x29e6985b;
        int mix = 702978139;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // data[i] is sign-extended to int, so highestOneBit gives Integer.MIN_VALUE for any
            // negative byte and the top set bit otherwise.
            int term = mix ^ (Integer.highestOneBit(data[i]) ^ value);
            int round = 3;
            // Do-while with round 3, 2, 1.
            do {
                if ((Integer.lowestOneBit(term) ^ value) > term) {
                    term ^= Integer.rotateRight(value, seed & 31);
                } else {
                    value -= Integer.rotateRight(acc, round & 31) + (seed ^ term);
                }
            } while (--round > 0);
            mix = term * acc;
            value = mix << (mix & 31);
            for (int j = 0; j < 4; j++) {
                value = value & 0x137 ^ (value | value);
                acc -= (acc + mix) * 485;
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mix, 15) + acc ^ value);
        }
        return out;
    }

    /**
     * Mixes a, b and the seed in one branch and three rounds, returning a rotated combination of
     * term, blend and value.
     */
    public int mixPairLooped(int a, int b) {
        int value = b ^ a ^ seed;
        int acc = 0x29e69867 ^ Integer.reverseBytes(value);
        int term;
        // Multiplication wraps, so the inequality is tested on 32-bit values; the else branch
        // fixes term to a constant.
        if ((acc + value) * 79 != acc) {
            term = ((seed | acc) ^ acc & 0x27a) - (acc - acc);
            value -= term << (a & 31);
        } else {
            term = 2108934453;
            acc += a * acc ^ (2108934453 + value) * 685;
        }
        int blend = acc - (value ^ term);
        // term doesn't change in these rounds, so shift is the same each time; value and blend
        // still evolve.
        for (int round = 3; round > 0; round--) {
            int shift = term & 31;
            value += Integer.rotateLeft(term, shift) ^ value >>> shift;
            blend = (value >>> (blend & 31)) + (term - seed);
        }
        return Integer.rotateLeft(term + blend * term, 18) ^ value ^ blend;
    }

    /**
     * Running 64-bit sum over up to 32 ints; out[i] holds the total after element i, and null
     * input gives an empty array.
     */
    public long[] cumulativeShiftLongs(int[] nums) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        int mix = 702978111;
        long cumulative = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // mix from the previous element chooses the shift, so the first element shifts by
            // 702978111 & 31.
            int shifted = state << (mix & 31);
            int term = shifted + shifted + ((seed | state) ^ state & 0x201);
            Integer.rotateLeft(state, shifted & 31);
            int spin = 0;
            while (spin < 2) {
                spin++;
            }
            int rotated = Integer.rotateRight(term, term & 31);
            // Two rounds; each adjusts term using bitCount(rotated) ^ state and rotated ^ seed,
            // then advances rotated, so the second round sees the new rotated.
            for (int round = 2; round > 0; round--) {
                int bits = Integer.bitCount(rotated) ^ state;
                term -= bits - (rotated ^ seed);
                rotated -= (seed + rotated) * 677;
            }
            // Arithmetic shift by seed & 31 keeps rotated's sign.
            mix = rotated >> (seed & 31);
            state ^= (seed + state) * 513;
            // Parsed as state ^ (rotl(mix, 16) - term) for the high word; the low word is mix
            // without sign extension.
            cumulative += (long) (state ^ Integer.rotateLeft(mix, 16) - term) << 32 ^ mix & 0xffffffffL;
            out[i] = cumulative;
        }
        return out;
    }

    /**
     * Digests up to 32 longs from last to first, folding each to 32 bits by xoring its halves,
     * into one packed long.
     */
    public long digestLongArrayMasked(long[] nums) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x29e695ae;
        int mix = 702977454;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < n; i++) {
            long k = nums[n - 1 - i];
            int folded = (int) (k ^ k >>> 32);
            Integer.lowestOneBit(folded);
            // mix ^ mix is zero, so each of the two passes adds acc * state to mix.
            for (int j = 0; j < 2; j++) {
                mix += (mix ^ mix) + acc * state;
            }
            int term = acc + ((folded ^ acc) - seed * mix);
            // Parsed as state -= (state | term) ^ (state & 0x356) ^ (mix * term).
            state -= (state | term) ^ state & 0x356 ^ mix * term;
            acc = term ^ (Integer.lowestOneBit(term) ^ state ^ mix - seed);
        }
        return (long) (Integer.rotateLeft(mix, 21) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints into buckets 0..9 chosen by the mix. Each list gets v ^ acc, not v
     * itself, in input order; the TreeMap returns buckets in ascending key order and holds only
     * buckets that received an entry.
     */
    public Map<Integer, List<Integer>> bucketize(int[] nums) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x29e696f5;
        int mix = 702977781;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // Parsed as acc ^ (mix * mix + (state + mix) * 897).
            int term = acc ^ mix * mix + (state + mix) * 897;
            int blend = mix + mix * seed;
            // Multiplication binds before &, so step is the low two bits of (blend + v) * 55.
            int step = (blend + v) * 55 & 3;
            if (step == 0) {
                blend ^= (seed + term) * 533 ^ term + term;
            } else if (step == 1) {
                blend ^= blend + blend;
            } else if (step == 2) {
                int doubled = term + term;
                term ^= doubled * 717 ^ doubled * 549;
            } else if (step != 3) {
                state += ((blend | term) ^ blend & 0x3e2) + (Integer.lowestOneBit(term) ^ term);
            } else {
                blend ^= blend * v;
            }
            mix = blend ^ (term + blend) * 13;
            state -= (seed + term) * 179;
            acc = term ^ Integer.rotateLeft(state, state & 31) - (mix + state) * 239;
            // Clearing the sign bit before % 10 keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(mix, 10) ^ state ^ acc) & 0x7fffffff) % 10;
            // Creates a bucket's list the first time that bucket is chosen.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return out;
    }

    /**
     * Mixes up to 32 elements into out with its own register rules, then insertion-sorts the mixed
     * values, ascending unless desc is true.
     */
    public int[] insertionSortCopyMixed(int[] nums, boolean desc) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x29e69712;
        int mix = 702977810;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int term = state - ((state >>> (v & 31)) - (acc - mix));
            // Four passes; each adds a masked mix term, mix shifted by its own low five bits, and
            // seed ^ mix to term.
            for (int j = 0; j < 4; j++) {
                term = term + (((mix | term) ^ mix & 0x37c) + (mix << (mix & 31))) + (seed ^ mix);
            }
            int blend = term - (term + v + acc * seed);
            int next;
            // The wrapped sum mix + v compared with blend picks the formula for next.
            if (mix + v != blend) {
                int scaled = seed * blend;
                next = scaled + ((acc | scaled) ^ acc & 0x2d3 ^ Integer.rotateLeft(acc, blend & 31));
            } else {
                next = mix + (mix >> (seed & 31));
            }
            int folded = next + ((acc >>> (seed & 31)) + seed * acc);
            // folded - folded is zero, so mix is ((folded + acc) * 407) ^ folded.
            mix = (folded + acc) * 407 - (folded - folded) ^ folded;
            state = blend - ((v + mix) * 469 ^ (Integer.reverseBytes(blend) ^ acc));
            out[i] = Integer.rotateLeft(mix, 13) - acc ^ state;
        }
        // Same stable insertion sort as insertionSortCopy, applied to this method's mixed values.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldMove = desc ? out[j] < key : out[j] > key;
                if (!shouldMove) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds a jagged grid of up to 16 by 16 cells, right to left per row, skipping null rows. Only
     * state and mix carry between cells.
     */
    public long foldGridConstant(int[][] grid) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x29e6973b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = row[cols - 1 - c];
                    // Three addends for the state update: two built from mix and state, one
                    // constant.
                    int[] steps = {(0x29e6973b | mix) ^ 0x10a, mix ^ state, 702977083};
                    for (int j = 0; j < 3; j++) {
                        state = (state + steps[j]) * 341 + (702977851 - state);
                    }
                    int shifted = state >>> (state & 31);
                    int rotated = Integer.rotateRight(shifted, 27);
                    mix = (rotated ^ ((0x29e6973b | seed) ^ 0x108)) + shifted;
                    state = (v + mix) * 447 - (702977851 - seed);
                }
            }
        }
        // The low word is the constant 702977851 masked to 32 bits, so only the high word depends
        // on the grid and seed.
        return (long) (Integer.rotateLeft(702977851, 7) + mix ^ state) << 32 ^ 702977851 & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed through a single branch and a fixed-length loop.
     */
    public int mixValue(int a) {
        int value = seed ^ a;
        int acc = Integer.reverse(value) ^ 0x29e6962e;
        int step = value - value & 3;
        int term;
        if (step == 0) {
            int offset = (0x29e6962e ^ a) + (Integer.reverse(702977582) ^ acc);
            term = acc ^ offset;
        } else if (step == 1) {
            term = acc - -550399164;
        } else {
            int offset = Integer.rotateRight(702977582, acc & 31);
            term = acc ^ offset;
        }
        // value rotated right by its own low five bits; this rotated value drives the rest of the
        // computation.
        int rotated = Integer.rotateRight(value, value & 31);
        Integer.rotateLeft(rotated, a & 31);
        Integer.rotateRight(rotated, rotated & 31);
        Integer.rotateRight(702977582, term & 31);
        for (int i = 0; i < 4; i++) {
            term = (rotated << 14) + 1405955164;
        }
        // Parsed as (reverse(term) ^ rotated) - (rotated >> 14), with an arithmetic shift.
        int blend = (Integer.reverse(term) ^ rotated) - (rotated >> 14);
        return (a + blend) * 327 ^ Integer.rotateRight(702977582, seed & 31) ^ blend
                ^ (rotated ^ Integer.rotateLeft(702977582, 30));
    }

    /**
     * Like bucketize but visits elements from last to first and uses buckets 0..10, so each list
     * holds v ^ acc in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketizeReversed(int[] nums) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x29e6970b;
        int mix = 702977803;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            // state advances before acc reads it, so every element sees a freshly multiplied
            // state.
            state = (state + mix) * 359;
            acc = (acc ^ seed + state - Integer.rotateLeft(state, v & 31)) - mix * mix;
            for (int round = 1; round > 0; round--) {
                acc -= Integer.highestOneBit(state) ^ mix;
                mix ^= (acc + acc) * 205;
            }
            // Low two bits of state ^ acc; values 2 and 3 share the last branch.
            int step = (state ^ acc) & 3;
            if (step == 0) {
                mix -= acc - state;
            } else if (step == 1) {
                acc ^= acc - seed ^ acc << (mix & 31);
            } else {
                state = ((acc | acc) ^ acc & 0x389) + (mix >>> (state & 31));
            }
            int bucket = ((Integer.rotateLeft(mix, 3) ^ state ^ acc) & 0x7fffffff) % 11;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order, closing a piece when bit 1 of the check is zero;
     * the split decision lives only in acc and mix.
     */
    public List<String> splitChunks(String s) {
        int acc = Integer.bitCount(seed) ^ 0x29e696ad;
        int mix = 702977709;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(i);
            int shift = ch & 31;
            int term = acc >> shift ^ (seed + acc) * 963;
            for (int round = 4; round > 0; round--) {
                int next = round - 1;
                // Four passes with next = 3, 2, 1, 0; acc absorbs mix unless term rotated by its
                // own low five bits equals next.
                if (Integer.rotateLeft(term, term & 31) == next) {
                    // mix ^ (acc ^ mix) equals acc, so this branch copies acc into mix.
                    mix ^= acc ^ mix;
                } else {
                    acc ^= mix;
                }
            }
            acc += mix ^ acc;
            int accShift = acc & 31;
            Integer.reverse(term);
            // term is fixed in this loop, so mix drops by 4 * (seed + term) overall.
            for (int j = 0; j < 4; j++) {
                mix -= seed + term;
            }
            int rotated = Integer.rotateLeft(term, accShift);
            mix ^= (mix << shift) - (rotated - acc);
            cur.append((char) ch);
            if (((Integer.rotateLeft(mix, 23) + acc ^ rotated) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order and returns an array; with mask 5, a piece closes
     * only when bits 0 and 2 of the check are both zero.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e6989a;
        int mix = 702978202;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(i);
            int spread = Integer.rotateLeft(mix, state & 31) - Integer.rotateRight(mix, mix & 31);
            int term;
            // When acc >> (spread & 31) differs from spread, term is derived from the character;
            // otherwise it is acc + state.
            if (acc >> (spread & 31) != spread) {
                int blend = (spread ^ ch) - acc * ch;
                term = Integer.rotateRight(blend, seed & 31) - (Integer.reverseBytes(blend) ^ acc);
            } else {
                term = acc + state;
            }
            for (int j = 0; j < 2; j++) {
                int shift = acc & 31;
                if (Integer.rotateRight(state, shift) >= acc) {
                    acc ^= Integer.reverse(term);
                } else {
                    state -= ((seed | acc) ^ acc & 0x2e0) - Integer.rotateLeft(state, shift);
                }
            }
            // state -= term * state + seed * state, i.e. state times (1 - term - seed) with
            // wrapping.
            state -= term * state + seed * state;
            mix = term - (term >>> (ch & 31));
            cur.append((char) ch);
            if (((Integer.rotateLeft(mix, 4) - acc ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 strings by tagged key: each item is trimmed and gets a hex suffix 0 to 1f,
     * one or two digits, taken from the mix. A null item counts as an empty string with hashCode
     * 0. Keys keep first-seen order, and different items can merge, since x1 tagged a and x tagged
     * 1a both give x1a.
     */
    public Map<String, Integer> countTrimmedTags(String[] items) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e69616;
        int mix = 702977558;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int code = item == null ? 0 : item.hashCode();
            // mix -= mix + ... leaves mix = -(state + (acc + acc) * 767).
            mix -= mix + state + (acc + acc) * 767;
            int round = 3;
            do {
                // Signed test: seed + state < state holds when seed is negative and the sum
                // doesn't wrap, or seed is positive and it does.
                if (seed + state < state) {
                    mix += state >> (code & 31);
                } else {
                    acc += mix - round;
                }
            } while (--round > 0);
            acc = (acc ^ (Integer.bitCount(mix) ^ state) + (code + acc)) + (state ^ state ^ (seed ^ mix));
            // The & 31 limits the suffix to 0..1f before toHexString.
            String tagged = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 24) - acc ^ state) & 31);
            Integer count = out.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            // A repeated tagged key keeps its original position in the LinkedHashMap while its
            // count rises.
            out.put(tagged, next);
        }
        return out;
    }

    /**
     * Folds a jagged grid of up to 16 by 16 cells, reading each row left to right and skipping
     * null rows, into a packed long.
     */
    public long foldGridForward(int[][] grid) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e69820;
        int mix = 702978080;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = row[c];
                    // state gains itself shifted left by its own low five bits.
                    state += state << (state & 31);
                    // Low two bits of (acc | mix) ^ (acc & 0x33c); steps 2 and 3 share the last
                    // branch.
                    int step = ((acc | mix) ^ acc & 0x33c) & 3;
                    if (step == 0) {
                        state ^= state * v;
                    } else if (step == 1) {
                        mix ^= Integer.lowestOneBit(state) ^ state ^ mix >> (state & 31);
                    } else {
                        // acc ^ (lowestOneBit(seed) ^ acc) leaves acc = lowestOneBit(seed).
                        acc ^= Integer.lowestOneBit(seed) ^ acc;
                    }
                    int term = acc + (((acc | state) ^ acc & 0x3d0) - Integer.rotateLeft(state, state & 31));
                    int next = mix - (state >> (v & 31));
                    int bits = Integer.bitCount(seed) ^ next;
                    int shift = term & 31;
                    mix = next - (bits + (next >>> shift));
                    acc = term - (state * term + Integer.rotateLeft(mix, shift));
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 11) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed without an input loop; the do-while and the two-pass loop run a
     * fixed number of times.
     */
    public int mixValueRotated(int a) {
        int value = seed ^ a;
        int acc = Integer.reverse(value) ^ 0x29e697df;
        // Parsed as 0x29e697df ^ (702978015 - acc).
        int base = 0x29e697df ^ 702978015 - acc;
        int shift = value & 31;
        int term = acc - Integer.rotateLeft(base, shift);
        int spread = value + Integer.rotateRight(value, shift);
        int state = term + (spread - a);
        int round = 3;
        // round runs 3, 2, 1; the else branch sets state to state * (1 - round), scaling by -2,
        // then -1, then 0 when taken each time.
        do {
            if ((Integer.reverse(state) ^ spread) == state) {
                state = (seed | base) ^ base & 0x71;
            } else {
                state -= state * round;
            }
        } while (--round > 0);
        int folded = state - seed ^ state * state ^ base;
        for (int j = 0; j < 2; j++) {
            // Rotating folded right by spread & 31 and comparing with 11 selects between xoring
            // seed's highest set bit into spread and folding spread into state.
            if (Integer.rotateRight(folded, spread & 31) == 11) {
                spread ^= Integer.highestOneBit(seed);
            } else {
                state ^= state + spread + ((spread | state) ^ spread & 0x1a0);
            }
        }
        return Integer.rotateLeft(folded, 6) ^ spread ^ state;
    }

    /**
     * Folds a jagged grid, right to left per row, skipping null rows; mix is overwritten from acc
     * and the cell at the end of each cell, so the three updates that open the next cell start
     * from that value.
     */
    public long foldGridRotating(int[][] grid) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e695ad;
        int mix = 702977453;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = row[cols - 1 - c];
                    for (int j = 0; j < 3; j++) {
                        mix += Integer.rotateLeft(mix, seed & 31) + state * mix;
                    }
                    int term = acc - ((acc >> (seed & 31)) + (acc ^ state));
                    // term - term is zero, so the rotated quantity is (state ^ v) + term + seed.
                    acc = term - Integer.rotateRight((state ^ v) + (term - term + (term + seed)), seed & 31);
                    // Parsed as (acc | v) ^ (acc & 0x1a0).
                    mix = (acc | v) ^ acc & 0x1a0;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 28) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Builds up to 32 values from a running mix, then insertion-sorts them, ascending unless desc
     * is true.
     */
    public int[] insertionSortCopySimple(int[] nums, boolean desc) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e69588;
        int mix = 702977416;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            if ((acc + 1) * 97 != acc) {
                Integer.reverseBytes(state);
            }
            // mix accumulates (seed + state) * 861 per element, wrapping on overflow.
            mix += (seed + state) * 861;
            acc = mix - mix ^ state - state;
            state ^= mix ^ mix;
            out[i] = Integer.rotateLeft(mix, 29) ^ state ^ acc;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldMove = desc ? out[j] < key : out[j] > key;
                if (!shouldMove) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, with a and the seed into one int.
     */
    public int mixStringReversed(String s, int a) {
        int value = a ^ seed;
        int acc = Integer.reverse(value) ^ 0x29e696e6;
        int mix = 702977766;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(n - 1 - i);
            // acc * mix wraps, so the test is on the 32-bit product.
            if (acc * mix >= 2) {
                mix -= (mix ^ mix) + Integer.rotateRight(acc, ch & 31);
                Integer.rotateRight(value, acc & 31);
            }
            mix ^= (acc | seed) ^ acc & 0x291;
            // value is rebuilt from mix and seed for each character.
            value = Integer.rotateLeft(mix, seed & 31) - (seed + mix) * 91;
            acc ^= Integer.rotateRight(acc, acc & 31) + ((value | mix) ^ value & 0x184);
        }
        return Integer.rotateLeft(mix, 9) - acc ^ value;
    }

    /**
     * Encodes the first 64 characters as the same number of characters; state, acc and mix carry
     * over between characters, so a change early in the input can alter every later output
     * character.
     */
    public String encodePrintable(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e69726;
        int mix = 702977830;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(i);
            state ^= acc + mix;
            int square = acc ^ acc * acc;
            int term;
            // Signed comparison of square - state with the character code decides whether state
            // absorbs term.
            if (square - state >= ch) {
                term = square ^ mix + square;
                state ^= (term | term) ^ term & 0x22b;
            } else {
                term = square - ch ^ ((mix | mix) ^ mix & 0x1d9);
            }
            int doubled = state + state;
            mix += doubled;
            acc = (term + mix) * 783 ^ mix + mix;
            // Low two bits of mix * seed pick the acc or state update.
            int step = mix * seed & 3;
            if (step == 0) {
                state ^= state ^ mix;
            } else if (step == 1) {
                doubled = mix - acc - (Integer.bitCount(mix) ^ acc);
                acc += doubled;
            } else if (step == 2) {
                acc += doubled;
            } else if (step == 3) {
                acc ^= Integer.reverseBytes(seed) ^ acc ^ (Integer.highestOneBit(state) ^ mix);
            } else {
                mix = acc ^ state;
            }
            // map each mixed value into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(mix, 7) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Digests up to 32 longs, last to first, each folded to 32 bits by xoring its halves; a
     * four-way branch per element is followed by a two-pass loop.
     */
    public long digestLongArrayBranching(long[] nums) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x29e69747;
        int mix = 702977863;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < n; i++) {
            long k = nums[n - 1 - i];
            int folded = (int) (k ^ k >>> 32);
            acc = mix * folded + Integer.rotateRight(acc, state & 31);
            int term = state - (mix + mix) * 103;
            mix = (term + acc) * 779 ^ mix;
            // Shift by the folded element's low five bits.
            state = term + (mix << (folded & 31));
            int step = ((state | acc) ^ state & 0x2b7) & 3;
            int round = 2;
            if (step == 0) {
                mix += folded;
            } else if (step == 1) {
                state -= mix ^ acc;
            } else if (step == 2) {
                mix -= seed ^ acc;
            } else if (step == 3) {
                state += state << (acc & 31);
            } else {
                acc += acc - mix;
            }
            // round runs 2 then 1; parsed as (state + (mix - folded)) ^ (acc + round).
            do {
                state = state + (mix - folded) ^ acc + round;
            } while (--round > 0);
        }
        return (long) (Integer.rotateLeft(mix, 31) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Tagged counter like countTrimmedTags with different mixing: trimmed item plus a 0..1f hex
     * suffix, counts kept in first-seen order, null items counted as empty strings.
     */
    public Map<String, Integer> countTrimmedTagsAlt(String[] items) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x29e695cd;
        int mix = 702977485;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int code = item == null ? 0 : item.hashCode();
            mix ^= state + code + (seed ^ mix);
            for (int round = 3; round > 0; round--) {
                int next = round - 1;
                // Signed test acc * acc >= acc with wrapping multiplication; three passes with
                // next = 2, 1, 0.
                if (acc * acc >= acc) {
                    acc += acc + acc ^ (state ^ state);
                } else {
                    acc = acc ^ next ^ (Integer.bitCount(mix) ^ mix);
                }
            }
            state -= (acc >>> (state & 31)) + (state ^ state);
            for (int j = 0; j < 2; j++) {
                Integer.lowestOneBit(state);
            }
            Integer.rotateLeft(mix, mix & 31);
            // acc is rebuilt from the item's hashCode and the updated state before the suffix is
            // taken.
            acc = (Integer.highestOneBit(code) ^ state) + Integer.rotateRight(state, code & 31);
            String tagged = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 5) + acc ^ state) & 31);
            Integer count = out.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(tagged, next);
        }
        return out;
    }
}
