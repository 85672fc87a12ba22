/*
 * Provides deterministic, seed-dependent scrambling of doubles, ints, bytes, strings and string
 * maps. Each method sets up its own local registers (usually key, state, mix or acc) from the seed
 * field plus a salt, count, target or literal. It then walks the input once, front to back or, for
 * some strings, back to front, and folds each element into those registers. Each output element is
 * taken from the registers right after its step, so later outputs carry the history of earlier
 * inputs. No method writes to its input or to a field, so calls can come in any order;
 * mixViaHelper is the only method that calls another class.
 */
package app.hash51;

import app.hash4.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}. Array inputs are capped at 32
 * elements (16 per matrix dimension), string inputs at 64 characters and counts at 64.
 */
public final class MixHasher3 {
    public final long baseKey;
    /**
     * Every method reads this at call time, so assigning a new value changes all later results.
     * Apart from mixViaHelper, each method's output depends only on its arguments and this value.
     */
    public int seed = 473789;

    /**
     * The only constructor; it fixes baseKey, while seed keeps its field initializer until a
     * caller assigns it.
     */
    public MixHasher3() {
        baseKey = 326281540L;
    }

    /**
     * Scales each of the first 32 values by a positive factor, so every output keeps the sign of
     * its input. Zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] normalizeDoubles(double[] values) {
        int key = this.seed;
        int state = Integer.reverse(key) ^ 0x1372aa24;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE 754 pattern survive the cast. For example, 1.0 and
            // 2.0 both have zero low words, so they feed identical bits into mix.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mix = state - (Integer.rotateRight(326281764, 4) - ((0x1372aa24 | key) ^ 0x20)) - 326281764 + bits * key;
            // mix does not change inside this loop, so all four steps take the same side. Key
            // therefore moves by +4*326281764 or by -(4*326281764 - 6), since the steps 3+2+1+0
            // add up to 6, with int wraparound.
            for (int step = 3; step >= 0; step--) {
                if (mix * 326281764 >= 20) {
                    key += 326281764;
                } else {
                    key -= 326281764 - step;
                }
            }
            // An unsigned shift of a positive literal is never negative, so the divisor below is
            // at least 1. Shifts of 29 to 31 give 0, and the divisor is then exactly 1.
            state = 326281764 >>> (mix & 0x1f);
            // The 7-bit mask plus 1.0 gives a multiplier from 1 to 128, so the magnitude of a
            // result is at most 128 times the input's.
            result[index] = values[index] * (((Integer.rotateLeft(326281764, 6) ^ key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return result;
    }

    /**
     * Returns min(count, 64) longs, and an empty list for a zero or negative count. count is
     * folded into the starting mix, so the first three values for count 3 need not match the first
     * three for count 4.
     */
    public List<Long> generateLongs(int count) {
        int mix = this.seed ^ count;
        int state = 326281717;
        int acc = Integer.reverseBytes(mix) ^ 0x1372a9f5;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int branch = acc + acc & 3;
            if (branch == 0) {
                // & binds tighter than ^, and state | state is just state. So this adds state with
                // its 0xab bits cleared.
                acc += (state | state) ^ state & 0xab;
            } else if (branch == 1) {
                state ^= Integer.rotateRight(mix, index & 0x1f) - (mix + this.seed);
            } else {
                state = state - this.seed ^ (mix ^ Integer.reverseBytes(acc));
            }
            int rounds = 2;
            int shift;
            int term;
            // rounds starts at 2 and the pre-decrement test stops after the second pass. term is
            // recomputed each pass from the current acc, so only the second pass's term is used
            // below, while acc is shifted and subtracted twice.
            do {
                shift = index & 0x1f;
                term = (acc >> shift) + (Integer.lowestOneBit(this.seed) ^ state);
                acc -= acc << (state & 0x1f);
            } while (--rounds > 0);
            acc += acc;
            // Since term ^ term is zero, this reduces to the two's-complement negation of term.
            int high = state - (state + term + (term ^ term));
            int low = acc - index - (this.seed ^ term) ^ term;
            state = high ^ high >>> (acc & 0x1f);
            // shift still holds index & 0x1f from the last loop pass.
            mix = low ^ Integer.rotateLeft(low, shift) + (low ^ index);
            // The cast widens before the shift, so the mixed int fills the high word. The mask
            // stops state from sign-extending over it: a state of -1 contributes
            // 0x00000000FFFFFFFF, not all ones.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 11) + acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Returns one byte for each of the first 32 input bytes. The input byte is read only in the
     * comparison below, where it chooses how acc is updated; the output byte itself comes from the
     * registers.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int mix = salt ^ this.seed;
        int state = 326282373;
        int acc = Integer.reverse(mix) ^ 0x1372ac85;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            int factor = 4;
            // The pre-decrement test makes four passes, with factor 4, 3, 2 and 1.
            do {
                if (acc * factor <= state) {
                    mix -= (state + mix) * 843;
                } else {
                    mix *= factor;
                }
            } while (--factor > 0);
            int term = (state ^ acc) - (state + acc) * 361;
            int shift = mix & 0x1f;
            // current is sign-extended, so bytes 0x80 to 0xFF compare as -128 to -1, while term
            // >>> shift is non-negative whenever shift is above zero.
            if (term >>> shift > current) {
                Integer.rotateRight(term - (term >>> (term & 0x1f)), shift);
            } else {
                acc -= (term >> shift) + (mix - mix);
            }
            state = this.seed + acc;
            acc = acc + (state ^ state) + (mix >>> (state & 0x1f));
            // The cast keeps only the low 8 bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(state, 19) ^ mix ^ acc);
        }
        return result;
    }

    /**
     * Splits the first 64 characters into consecutive pieces whose ends are chosen by the
     * registers, not by spaces or punctuation. Joining the pieces in order gives back that prefix
     * exactly. A null or empty text gives an empty list.
     */
    public List<String> splitWords(String text) {
        int key = this.seed;
        int state = 326281618;
        int mix = Integer.reverse(key) ^ 0x1372a992;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            // XOR with key on both sides cancels, so this test is just bitCount(mix) != 0. The
            // else branch runs only when mix is zero.
            if ((Integer.bitCount(mix) ^ key) != key) {
                int folded = mix ^ (state * key ^ Integer.rotateRight(key, state & 0x1f));
                mix = folded ^ Integer.rotateLeft(folded, this.seed & 0x1f) + (this.seed ^ key);
            } else {
                key = (state + mix) * 589;
            }
            // The character's low 5 bits pick the shift. The subtracted term is state with its
            // 0x357 bits cleared, because & binds tighter than ^.
            mix += (state >> (c & 0x1f)) - ((state | state) ^ state & 0x357);
            int shift = mix & 0x1f;
            int term = key - (key >> shift ^ key - mix);
            for (int round = 0; round < 2; round++) {
                if ((mix ^ state) < term) {
                    term = (term + mix) * 257;
                } else {
                    state ^= mix - term + (state + state) * 793;
                }
            }
            key = term - (mix * c + (state >>> shift));
            builder.append(c);
            // the mixed state decides where a word ends
            if (((Integer.rotateLeft(state, 4) - mix ^ key) & 1) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form one final piece; without this the tail would be lost.
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result;
    }

    /**
     * Reads the first min(length, 64) characters from position limit - 1 down to 0. Each chunk
     * therefore holds characters in reverse order: "abc" with no cuts returns the single chunk
     * "cba", and characters past position 63 are never read.
     */
    public String[] splitChunks(String text) {
        int key = this.seed;
        int state = Integer.reverseBytes(key) ^ 0x1372a95c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // characters are taken from the end of the text
            char c = text.charAt(limit - 1 - index);
            Integer.rotateRight(326281564, key & 0x1f);
            Integer.highestOneBit(key);
            // base and the literal do not change between rounds, so key loses the same
            // seed-derived amount, (seed + 326281564) ^ (326281564 - seed), three times.
            for (int round = 0; round < 3; round++) {
                int base = this.seed;
                key -= base + 326281564 ^ 326281564 - base;
            }
            // Clears the highest set bit of state; for a negative state that bit is the sign bit.
            key -= Integer.highestOneBit(state) ^ state;
            int term = state ^ 652563128 - (key - 326281564);
            state = term + (term + key) * 595;
            builder.append(c);
            // & 5 tests bits 0 and 2, so a chunk ends only when both bits are clear in the mixed
            // value.
            if (((Integer.rotateLeft(326281564, 17) + state ^ key) & 5) == 0) {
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
     * Copies each entry into a new insertion-ordered map, keyed by prefix, then the original key,
     * then a hex tag. A null key or value becomes the string "null" through String.valueOf. A null
     * map gives an empty map and a null prefix counts as empty. If two entries produce the same
     * tagged key, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int key = this.seed;
        Integer.bitCount(key);
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        int state = 326281624;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The key's hash enters the registers only in branch 1 below.
            int hash = name.hashCode();
            // & binds tighter than ^, so this is (state & 0x24a) ^ (state | key).
            int mix = state & 0x24a ^ (state | key);
            // The two mix terms cancel in the XOR, leaving seed ^ reverseBytes(key).
            int folded = this.seed ^ mix ^ (Integer.reverseBytes(key) ^ mix);
            state = (folded >> (mix & 0x1f)) - (folded ^ Integer.reverse(key));
            if ((key ^ mix) < state) {
                mix = key ^ state;
            } else {
                key ^= (state + 1) * 457;
            }
            int branch = (Integer.reverseBytes(key) ^ key) & 3;
            if (branch == 0) {
                mix += Integer.rotateLeft(state, key & 0x1f);
            } else if (branch == 1) {
                state = Integer.bitCount(hash) ^ key;
            } else if (branch == 2) {
                state = Integer.rotateRight(mix, this.seed & 0x1f);
            } else {
                key ^= this.seed ^ key ^ Integer.rotateLeft(state, mix & 0x1f);
            }
            // toHexString prints the unsigned value in lowercase without leading zeros, using 1 to
            // 8 digits: -1 gives "ffffffff" and 255 gives "ff". Nothing separates the tag from a
            // key that itself ends in hex digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 16) + mix ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Each output byte depends on its own input byte and, through state and acc, on every earlier
     * byte among the first 32.
     */
    public byte[] blendBytes(byte[] data, int salt) {
        int state = 326282237;
        int acc = Integer.reverseBytes(salt ^ this.seed) ^ 0x1372abfd;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // The byte is sign-extended before the add, so 0xFF contributes -1, not 255.
            state ^= (data[index] + acc) * 89 - Integer.rotateLeft(acc, state & 0x1f);
            int term = (state | acc) ^ state & 0x2bc;
            int shift = acc & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int round = 0; round < 4; round++) {
                int base = this.seed;
                term ^= acc >> (base & 0x1f) ^ acc + base;
            }
            acc = (acc ^ (Integer.bitCount(this.seed) ^ acc) + Integer.rotateLeft(acc, shift))
                    + (Integer.rotateRight(state, this.seed & 0x1f) + term * term);
            // The cast keeps the low 8 bits of the combined value.
            result[index] = (byte) (term ^ Integer.rotateLeft(state, 5) + acc);
        }
        return result;
    }

    /**
     * Mixes each of the first 32 inputs, then sorts the mixed values rather than the inputs. The
     * result is a sorted array of derived ints, not a permutation of the input.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int key = this.seed;
        int state = 326281668;
        int mix = Integer.reverseBytes(key) ^ 0x1372a9c4;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            mix -= Integer.bitCount(state) ^ mix ^ mix + key;
            int next;
            if ((state ^ state) == 5) {
                mix += this.seed * mix + mix * value;
                next = state - (mix >>> (key & 0x1f));
            } else {
                next = state + (key * key ^ (key ^ mix));
            }
            state = next ^ this.seed * key - (key + mix);
            // Subtracting value carries every input into key, so each later mixed value depends on
            // all earlier inputs.
            key -= value + mix;
            result[index] = Integer.rotateLeft(state, 17) - mix ^ key;
        }
        // selection sort of the mixed values
        for (int start = 0; start < count; start++) {
            int pick = start;
            for (int other = start + 1; other < count; other++) {
                // Each pass picks the largest remaining value when descending, otherwise the
                // smallest; the strict comparison keeps the first of equal values. For example,
                // ascending on [5, -2, 9], pass 0 picks -2 and swaps it to the front, giving [-2,
                // 5, 9], and later passes change nothing.
                if (descending ? result[other] > result[pick] : result[other] < result[pick]) {
                    pick = other;
                }
            }
            // The swap also runs when pick equals start, which leaves the array unchanged.
            int swap = result[start];
            result[start] = result[pick];
            result[pick] = swap;
        }
        return result;
    }

    /**
     * Places each of the first 32 inputs into one of seven buckets, keyed 0 to 6, and stores value
     * ^ mix rather than the value itself. The TreeMap lists buckets in ascending key order and
     * omits empty ones, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo(int[] input) {
        int key = this.seed;
        int state = 326281548;
        int mix = Integer.bitCount(key) ^ 0x1372a94c;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = input[index];
            for (int round = 0; round < 2; round++) {
                // key - key is zero, so this round depends on mix alone.
                mix ^= (mix + mix) * 273 - (key - key);
                state ^= key + mix;
            }
            int next = state + (Integer.reverseBytes(this.seed) ^ state);
            int folded = (Integer.reverseBytes(this.seed) ^ key) - (Integer.reverse(mix - (mix + state)) ^ key);
            mix = folded - ((key >> (folded & 0x1f)) - (Integer.reverseBytes(this.seed) ^ folded));
            state = next + (mix - value - (mix + next));
            // Clearing the sign bit keeps the remainder in 0 to 6, since Java's % keeps the
            // dividend's sign (-15 % 7 is -1). For example, 0x7fffffff % 7 is 1.
            int bucket = ((Integer.rotateLeft(state, 29) ^ key ^ mix) & 0x7fffffff) % 7;
            // Lists are created on first use, so only buckets that receive a value appear in the
            // map.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Looks for a position among the first 32 whose mixed value equals target, and returns -1 for
     * a null or empty input or when nothing matches. target also seeds mix, so a different target
     * changes every mixed value, not only the comparison.
     */
    public int findIndexOf(int[] input, int target) {
        int mix = this.seed ^ target;
        int state = 326281564;
        int acc = Integer.bitCount(mix) ^ 0x1372a95c;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = input[index];
            mix = Integer.rotateLeft(state, mix & 0x1f) + Integer.rotateRight(acc, value & 0x1f);
            int term = acc ^ mix * acc;
            for (int round = 0; round < 4; round++) {
                state -= state + state;
            }
            // + binds tighter than ^, so value enters as (value ^ state) + ((seed | state) ^
            // (state & 0x129)), and then XORs with the two term parts.
            acc = term ^ (term + term) * 415 ^ (value ^ state) + ((this.seed | state) ^ state & 0x129);
            // the last matching position wins
            if ((Integer.rotateLeft(state, 18) - acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps one int to another using only value and seed.
     */
    public int mixInt(int value) {
        int mix = this.seed ^ value;
        int acc = Integer.reverse(mix) ^ 0x1372acd3;
        Integer.rotateLeft(acc, 19);
        for (int round = 0; round < 3; round++) {
            // x ^= x ^ C sets x to C, so after the first round mix holds 0x1372acd3 whatever the
            // input. value then reaches the result only through acc and the + value term below.
            mix ^= mix ^ 0x1372acd3;
        }
        int key = this.seed;
        // The shift count is seed & 0x1f; for the default seed 473789 that is 29. Products wrap in
        // 32 bits.
        int combined = Integer.rotateLeft(acc, mix & 0x1f) + (326282451 + ((key | acc) ^ acc & 0x11c ^ mix << (key & 0x1f)) + value) * 43;
        int high = this.seed + combined;
        int low = (combined ^ (Integer.rotateRight(high, acc & 0x1f) ^ combined >> (combined & 0x1f))) - (this.seed + acc);
        // Parsed as (rotateLeft(high, 2) - acc) ^ low.
        return Integer.rotateLeft(high, 2) - acc ^ low;
    }

    /**
     * Returns one mixed int per input among the first 32; key, state and mix carry over, so each
     * output depends on every earlier input.
     */
    public int[] mixInts(int[] input) {
        int key = this.seed;
        int state = 326281917;
        int mix = Integer.bitCount(key) ^ 0x1372aabd;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            int term = mix + Integer.rotateRight(state, mix & 0x1f);
            int branch = (Integer.lowestOneBit(key) ^ term) & 3;
            if (branch == 0) {
                state = term << (value & 0x1f) ^ key << (key & 0x1f);
            } else if (branch == 1) {
                key -= term + value;
            } else if (branch == 2) {
                key -= (Integer.lowestOneBit(state) ^ key) + (key ^ key);
            } else if (branch == 3) {
                key -= (this.seed ^ term) + ((key | term) ^ key & 0x37a);
            } else {
                term += state - state + (Integer.lowestOneBit(state) ^ term);
            }
            int blended;
            // lowestOneBit(state) is zero or a single power of two. The test is signed, so any
            // result with the sign bit set takes the else path.
            if ((Integer.lowestOneBit(state) ^ term) >= 21) {
                int base = this.seed;
                blended = term >>> (base & 0x1f) ^ (state ^ value);
                key += (base + blended) * 523 ^ (state ^ base);
            } else {
                blended = term + (term + value) * 87;
            }
            int folded = blended + ((state >> (state & 0x1f)) - (key - blended));
            key += state ^ key;
            // The square wraps in 32 bits, as do the products that feed mix below.
            int square = folded * folded + (folded ^ this.seed);
            mix = square + (value + square) * 985;
            result[index] = Integer.rotateLeft(state, 29) + mix ^ key;
        }
        return result;
    }

    /**
     * Returns min(count, 64) longs, and none for zero or negative counts. count is folded into the
     * starting mix, so different counts give different sequences from the first element on.
     */
    public List<Long> generateMixedLongs(int count) {
        int mix = this.seed ^ count;
        int state = 326281845;
        int acc = Integer.reverse(mix) ^ 0x1372aa75;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int term = mix + ((Integer.reverse(this.seed) ^ state) - (mix + index) * 81);
            int scaled = term + term * state;
            state ^= Integer.reverse(acc);
            mix = scaled ^ scaled * index;
            // mix ^ mix is zero, so this branch runs only when state is zero.
            if ((mix ^ mix) == state) {
                mix -= state - acc - (acc + mix);
                state ^= Integer.rotateLeft(acc, acc & 0x1f) ^ state * mix;
            } else {
                acc -= (Integer.reverse(index) ^ acc) + (Integer.highestOneBit(index) ^ mix);
            }
            for (int round = 0; round < 3; round++) {
                // The product wraps, so this signed comparison can go either way for large
                // registers.
                if (state * acc > state) {
                    mix = mix * state ^ state << (state & 0x1f);
                } else {
                    // state - state cancels, leaving mix shifted left by the round number.
                    state = state - state + (mix << (round & 0x1f));
                }
            }
            // Packs the mixed int into the high word and the zero-extended state into the low
            // word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 6) + acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Each output byte depends on its own input byte, which is multiplied into acc, and on all
     * earlier bytes among the first 32.
     */
    public byte[] twistBytes(byte[] data, int salt) {
        int mix = salt ^ this.seed;
        int state = 326282350;
        int acc = Integer.reverseBytes(mix) ^ 0x1372ac6e;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // The byte is sign-extended. & binds tighter than ^, so the subtracted part is (mix |
            // acc) ^ (mix & 0x268).
            acc ^= data[index] * state - ((mix | acc) ^ mix & 0x268);
            state += state - acc;
            int folded = mix - ((Integer.reverse(mix) ^ acc) + acc * acc);
            for (int round = 0; round < 3; round++) {
                // An unsigned shift leaves a value unchanged only when the shift count is zero or
                // the value is zero. Because the else branch changes acc, later rounds can take a
                // different side.
                if (folded >>> (acc & 0x1f) == folded) {
                    state += Integer.reverse(this.seed) ^ acc;
                } else {
                    acc ^= Integer.reverseBytes(this.seed) ^ folded ^ this.seed * state;
                }
            }
            mix = folded + ((state + folded) * 545 - Integer.rotateRight(acc, acc & 0x1f));
            result[index] = (byte) (Integer.rotateLeft(state, 20) - acc ^ mix);
        }
        return result;
    }

    /**
     * Builds the same prefix + key + hex tag layout as prefixMapKeys, in insertion order. Here the
     * key's hash feeds both mix and state, so the tag depends on the key's text as well as on its
     * position. A null map gives an empty map.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int key = this.seed;
        int state = 326281819;
        int mix = Integer.reverse(key) ^ 0x1372aa5b;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int rotated = Integer.rotateRight(mix, this.seed & 0x1f) ^ (key >>> (state & 0x1f)) + (state >> (this.seed & 0x1f));
            mix = rotated * hash + (rotated - state);
            for (int round = 0; round < 4; round++) {
                // state ^ state is zero, so this tests key <= 0.
                if ((state ^ state) >= key) {
                    mix = key + state;
                } else {
                    // Adds state with its 0x24f bits cleared, since & binds tighter than ^.
                    state += (state | state) ^ state & 0x24f;
                }
            }
            for (int round = 0; round < 4; round++) {
                // The round number enters through mix | round, so the four passes differ even when
                // the other registers repeat.
                state = ((mix | round) ^ mix & 0x2a9) - ((state ^ (key * hash ^ (key ^ state))) - mix);
            }
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 10) + mix ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Each of the first 64 characters adds a weight of 1 to 4, taken from mix & 3, to one of nine
     * buckets. For a text of n characters, with n capped at 64, the bucket totals sum to between n
     * and 4n.
     */
    public int[] charBucketsNine(String text) {
        int key = this.seed;
        int state = 326281829;
        int mix = Integer.bitCount(key) ^ 0x1372aa65;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            int step = key - (key + mix) * 759;
            int cross = state ^ step;
            int sum = mix + (cross - (state ^ c));
            // The left shift can overflow into the sign bit, and the comparison is signed.
            if (state << (step & 0x1f) <= sum) {
                mix = sum + (step - c);
                state += mix + mix ^ cross;
            } else {
                mix = this.seed + step + (sum << (c & 0x1f));
            }
            for (int round = 0; round < 3; round++) {
                int base = this.seed;
                // Parsed as (state - (...)) ^ highestOneBit(seed). For the default seed 473789
                // that highest bit is 262144.
                state = state - (mix + base - (step + step) * 127) ^ Integer.highestOneBit(base);
            }
            // step ^ step cancels, so this is state += state + mix.
            state += step ^ step ^ state + mix;
            key = step - this.seed * state;
            buckets[((Integer.rotateLeft(state, 1) ^ key ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps one int to another using only input and seed.
     */
    public int finalizeInt(int input) {
        int mix = this.seed ^ input;
        int acc = Integer.bitCount(mix) ^ 0x1372a989;
        for (int round = 0; round < 3; round++) {
            acc += Integer.rotateRight(acc, 9) - (this.seed + 326281609) * 971;
            // This multiplies mix by 1 - 682 = -681, so after three rounds mix is the starting mix
            // times (-681)^3, with wraparound.
            mix -= (mix + mix) * 341;
        }
        // 326281609 is odd, so its lowest one bit is 1.
        int term = (mix + (mix >> 9) ^ (Integer.lowestOneBit(326281609) ^ 0x1372a989) ^ this.seed) + (input + acc) * 641;
        return Integer.rotateLeft(326281609, 16) ^ term ^ acc;
    }

    /**
     * Counts the first 32 strings, keyed by their trimmed text plus a hex tag from "0" to "1f". A
     * null element counts as empty text. Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int key = this.seed;
        int state = 326282264;
        int mix = Integer.reverse(key) ^ 0x1372ac18;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String raw = input[index];
            if (raw != null) {
                raw.hashCode();
            }
            key -= state * state + (Integer.lowestOneBit(this.seed) ^ key);
            state += (state + mix) * 141 - ((this.seed | mix) ^ mix & 0x266);
            Integer.rotateLeft(mix, key & 0x1f);
            for (int round = 0; round < 3; round++) {
                state -= Integer.rotateLeft(key, state & 0x1f);
            }
            mix = Integer.rotateRight(mix, mix & 0x1f) - (key << (state & 0x1f));
            String original = input[index];
            // The registers never read the strings, so the tag depends only on seed and position.
            // The same string at two positions gets separate keys unless the two positional tags
            // match.
            String name = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(state, 14) + mix ^ key) & 0x1f);
            // A first occurrence stores 1; each repeat of the same tagged key adds one to the
            // stored total.
            Integer previous = counts.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(name, total);
        }
        return counts;
    }

    /**
     * Steps the registers four times per visited cell, over at most 16 rows of at most 16 columns
     * each, and packs them into one long. Null rows are skipped without touching the registers.
     * Each row's own length bounds its columns, so ragged rows are accepted.
     */
    public long hashMatrix(int[][] matrix) {
        int key = this.seed;
        int state = 326281689;
        int mix = Integer.reverseBytes(key) ^ 0x1372a9d9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[row][col];
                    for (int round = 0; round < 4; round++) {
                        state -= mix >>> (state & 0x1f);
                        key ^= Integer.rotateRight(state, mix & 0x1f);
                    }
                    key += mix ^ state;
                    int branch = (key ^ key) & 3;
                    if (branch == 0) {
                        mix ^= ((this.seed | mix) ^ mix & 0x110) + Integer.rotateLeft(key, key & 0x1f);
                    } else if (branch == 1) {
                        int shift = mix & 0x1f;
                        key = (mix >>> shift) + Integer.rotateLeft(state, shift);
                    } else if (branch == 2) {
                        mix -= mix - mix;
                    } else {
                        key += mix << (key & 0x1f);
                    }
                    mix ^= ((key | mix) ^ key & 0x31) + (key >> (this.seed & 0x1f));
                    state = state - (key + key) * 793 ^ key;
                }
            }
        }
        // Packs the mixed int into the high word and the zero-extended state into the low word.
        return (long) (Integer.rotateLeft(state, 5) + mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns the matching index among the first 32, or -1 when nothing matches or the input is
     * null or empty. target seeds mix, so it shapes every mixed value as well as the comparison.
     */
    public int findMatchIndex(int[] input, int target) {
        int mix = this.seed ^ target;
        int state = 326281997;
        int acc = Integer.reverse(mix) ^ 0x1372ab0d;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            // terms supplies one rotation source per round below: seed * term, term - value and
            // mix + acc.
            int[] terms = new int[3];
            int value = input[index];
            mix ^= state + mix - (Integer.reverse(this.seed) ^ state);
            int term = state + state - state * mix;
            terms[0] = this.seed * term;
            terms[1] = term - value;
            terms[2] = mix + acc;
            for (int round = 0; round < 3; round++) {
                // Only the low 5 bits of each terms entry are used, as the rotation count.
                acc ^= acc * term - Integer.rotateLeft(acc, terms[round] & 0x1f);
            }
            if ((term ^ term) != 12) {
                acc -= (acc | acc) ^ acc & 0x10e ^ mix - acc;
            } else {
                Integer.reverseBytes(acc);
            }
            int scaled = (mix + mix) * 621;
            // The new state is built from mix alone, scaled and then rotated by seed & 0x1f.
            state = scaled ^ Integer.rotateLeft(scaled, this.seed & 0x1f);
            // the last matching position wins
            if ((Integer.rotateLeft(state, 16) ^ mix ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters, read from index limit - 1 down to 0, with salt and seed
     * setting mix and acc. A null input hashes like the empty string, whose result depends only on
     * salt and seed.
     */
    public int hashString(String input, int salt) {
        int mix = salt ^ this.seed;
        int state = 326282378;
        int acc = Integer.reverseBytes(mix) ^ 0x1372ac8a;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int index = 0; index < limit; index++) {
            // characters are taken from the end of the string
            char c = input.charAt(limit - 1 - index);
            int term = acc - (mix * state - (state ^ mix));
            for (int round = 0; round < 2; round++) {
                // This holds, for example, whenever term is zero or state is 1 (the product wraps
                // in 32 bits).
                if (state * term == term) {
                    term ^= (mix + mix) * 111;
                } else {
                    // Adds mix arithmetically shifted by its own low 5 bits, plus twice mix.
                    mix += (mix >> (mix & 0x1f)) + (mix + mix);
                }
            }
            int folded = term ^ ((term + mix) * 297 ^ (this.seed ^ state));
            // The character's low 5 bits set the rotation. & binds tighter than ^, so the last
            // part is (c | folded) ^ (folded & 0x2c0).
            acc = folded - (Integer.rotateLeft(state, c & 0x1f) - ((c | folded) ^ folded & 0x2c0));
            state ^= acc * mix + (state - acc);
        }
        return Integer.rotateLeft(state, 12) + acc ^ mix;
    }

    /**
     * Returns one byte per input byte among the first 32, with salt and seed setting mix and acc.
     */
    public byte[] foldBytes(byte[] data, int salt) {
        int mix = salt ^ this.seed;
        int state = 326281657;
        int acc = Integer.reverse(mix) ^ 0x1372a9b9;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            int term = state + (((acc | mix) ^ acc & 0x1a3) - state * acc);
            state = term ^ (Integer.rotateLeft(term, acc & 0x1f) ^ (mix + term) * 911);
            mix ^= (acc >> (state & 0x1f)) - (mix + mix) * 627;
            int rounds = 4;
            int base;
            // Four passes. base ends equal to seed, and that value chooses the branch below.
            do {
                int shifted = state >> (mix & 0x1f);
                base = this.seed;
                acc += shifted + (mix ^ base);
                mix ^= mix + base;
            } while (--rounds > 0);
            int branch = (Integer.reverseBytes(base) ^ acc) & 3;
            if (branch == 0) {
                mix ^= (this.seed + state) * 743 ^ ((mix | state) ^ mix & 0x175);
            } else if (branch == 1) {
                // The input byte's value enters the registers on this branch. On the other
                // branches the position still advances the registers, but current is not read.
                state += ((current | mix) ^ mix & 0x12a) - (acc + mix);
            } else if (branch == 2) {
                acc = state + mix + (this.seed + mix);
            } else if (branch == 3) {
                mix += state * state - (Integer.lowestOneBit(mix) ^ mix);
            } else {
                acc = (this.seed + mix) * 789 - (current ^ mix);
            }
            result[index] = (byte) (Integer.rotateLeft(state, 19) - acc ^ mix);
        }
        return result;
    }

    /**
     * Like charBucketsNine, each of the first 64 characters adds a weight of 1 to 4 to one of five
     * buckets.
     */
    public int[] charBucketsFive(String text) {
        int key = this.seed;
        int state = 326282449;
        int mix = Integer.bitCount(key) ^ 0x1372acd1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            if (Integer.rotateLeft(key, mix & 0x1f) > 16) {
                key -= (Integer.rotateLeft(key, c & 0x1f) + state) * 71 ^ (Integer.reverse(state) ^ state);
            }
            int[] terms = new int[2];
            // reverseBytes moves the character into the high bytes: 'A' (0x41) becomes 0x41000000.
            state -= Integer.reverseBytes(c) ^ key;
            mix = (Integer.highestOneBit(state) ^ key) - Integer.rotateRight(state, key & 0x1f);
            terms[0] = state * state;
            terms[1] = key * mix;
            for (int round = 0; round < 2; round++) {
                state ^= (key ^ mix) - (key - terms[round]);
            }
            // Clearing the sign bit keeps the index in 0 to 4.
            buckets[((Integer.rotateLeft(state, 24) ^ key ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same contract as sortInts: it sorts derived values rather than the inputs, and uses a
     * different mixing sequence.
     */
    public int[] sortIntsMixed(int[] input, boolean descending) {
        int key = this.seed;
        int state = 326282229;
        int mix = Integer.reverseBytes(key) ^ 0x1372abf5;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            for (int round = 0; round < 2; round++) {
                mix += state;
                state = Integer.rotateRight(mix, state & 0x1f);
            }
            // & binds tighter than ^, so the first part is (key | state) ^ (key & 0x66).
            int term = ((key | state) ^ key & 0x66) + (mix + state) * 685;
            int base = this.seed;
            key += (term | base) ^ term & 0x314;
            // The low two bits of term * state choose among three paths, and values 2 and 3 share
            // the last one.
            int branch = term * state & 3;
            if (branch == 0) {
                key = (term | state) ^ term & 0x35c ^ (value + state) * 559;
            } else if (branch == 1) {
                term = state * base;
            } else {
                term -= Integer.reverse(value) ^ key;
            }
            mix = ((key | term) ^ key & 0x278) - (term - key);
            result[index] = Integer.rotateLeft(state, 11) + mix ^ key;
        }
        // selection sort of the mixed values
        for (int start = 0; start < count; start++) {
            int pick = start;
            for (int other = start + 1; other < count; other++) {
                if (descending ? result[other] > result[pick] : result[other] < result[pick]) {
                    pick = other;
                }
            }
            int swap = result[start];
            result[start] = result[pick];
            result[pick] = swap;
        }
        return result;
    }

    /**
     * Puts each of the first 32 inputs, stored as value ^ mix, into one of eight buckets. The
     * LinkedHashMap lists buckets in the order they were first used, not by key.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] input) {
        int key = this.seed;
        int state = 326282287;
        int mix = Integer.bitCount(key) ^ 0x1372ac2f;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = input[index];
            for (int round = 0; round < 2; round++) {
                key -= state * state - ((key | value) ^ key & 0x3ae);
                state += state >>> (round & 0x1f);
            }
            int term = mix - (Integer.rotateRight(key, state & 0x1f) + mix * mix);
            int folded = state ^ (term << (term & 0x1f)) - ((term | term) ^ term & 0x22e);
            state = folded ^ ((this.seed | folded) ^ folded & 0x2d8 ^ Integer.rotateLeft(key, key & 0x1f));
            mix = term - (state >>> (state & 0x1f));
            // After the sign bit is cleared, % 8 equals the low three bits, giving 0 to 7.
            int bucket = ((Integer.rotateLeft(state, 25) ^ key ^ mix) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Returns one mixed int per input among the first 32; the registers carry over, so outputs
     * depend on earlier positions.
     */
    public int[] rehashInts(int[] input) {
        int key = this.seed;
        int state = 326282167;
        int mix = Integer.bitCount(key) ^ 0x1372abb7;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            int base = this.seed;
            key += ((key | mix) ^ key & 0x294) + (mix ^ base);
            state ^= base * key;
            for (int round = 0; round < 2; round++) {
                key = Integer.rotateLeft(state, this.seed & 0x1f);
            }
            mix -= state ^ key;
            if ((Integer.bitCount(mix) ^ mix) == key) {
                int term = key ^ (key + mix) * 581 - (mix - mix);
                key = term + (mix * mix - (state ^ term));
            } else {
                // The input value enters the registers only on this path, that is, only when the
                // test above fails.
                state ^= (value + key) * 279 + (key + state) * 841;
            }
            result[index] = Integer.rotateLeft(state, 6) - mix ^ key;
        }
        return result;
    }

    /**
     * Returns one byte per input byte among the first 32. acc is set once and never reassigned, so
     * it is fixed for the whole call.
     */
    public byte[] chainBytes(byte[] data, int salt) {
        int mix = salt ^ this.seed;
        int state = 326282327;
        int acc = Integer.reverse(mix) ^ 0x1372ac57;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            // acc is constant, so mix gains 3 * ((seed ^ acc) + acc * acc) each time, with
            // wraparound.
            for (int round = 0; round < 3; round++) {
                mix += (this.seed ^ acc) + acc * acc;
            }
            // The byte enters only through its lowest set bit after sign extension. 0x04 and 0x0C
            // both give 4, 0x00 gives 0 and 0x80 gives 128, so bytes sharing a lowest set bit
            // affect the registers the same way.
            int term = mix - state + (Integer.lowestOneBit(current) ^ mix);
            state = term ^ term - this.seed;
            mix -= state - mix - (Integer.reverseBytes(acc) ^ mix);
            result[index] = (byte) (Integer.rotateLeft(state, 7) ^ mix ^ acc);
        }
        return result;
    }

    /**
     * Returns one mixed int per input among the first 32, carrying key, state and mix between
     * positions.
     */
    public int[] transformInts(int[] input) {
        int key = this.seed;
        int state = 326282420;
        int mix = Integer.reverseBytes(key) ^ 0x1372acb4;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            int base = this.seed;
            // Masking with 3 yields 0 to 3. Value 0 XORs mix ^ key into state; 1 and 3 change
            // nothing here.
            int branch = (state ^ base) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key ^= (mix + state) * 357 ^ state - value;
                        }
                    } else {
                        state -= Integer.rotateLeft(key, base & 0x1f) - Integer.rotateLeft(key, this.seed & 0x1f);
                    }
                }
            } else {
                state ^= mix ^ key;
            }
            // state ^ state is zero, so mix becomes state ^ value.
            mix = (state ^ state) + (state ^ value);
            for (int round = 0; round < 2; round++) {
                // The unsigned shift makes any negative state large, so it takes the else path.
                if (state >>> (round & 0x1f) <= 16) {
                    // This reduces to key = state.
                    key += state - key;
                } else {
                    // key - key is zero, so this adds state rotated by its own low 5 bits.
                    state -= key - key - Integer.rotateLeft(state, state & 0x1f);
                }
            }
            state = (state ^ ((value | key) ^ key & 0x7c ^ this.seed * key)) + (key ^ key ^ (Integer.reverse(mix) ^ key));
            result[index] = Integer.rotateLeft(state, 19) - mix ^ key;
        }
        return result;
    }

    /**
     * Produces one character per input character among the first 64, read last to first. The
     * output length is min(length, 64), and null or empty text gives "".
     */
    public String scrambleString(String text) {
        int key = this.seed;
        int state = 326281576;
        int mix = Integer.reverse(key) ^ 0x1372a968;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // characters are taken from the end of the text
            char c = text.charAt(limit - 1 - index);
            int branch = (Integer.reverse(key) ^ state) & 3;
            if (branch == 0) {
                state ^= this.seed;
            } else if (branch == 1) {
                state += (this.seed ^ state) + (mix << (key & 0x1f));
            } else {
                mix = key * key;
            }
            // The character enters the registers only here, scaled by 853 together with mix.
            key += (c + mix) * 853;
            state = (state ^ ((key | key) ^ key & 0x28)) + Integer.rotateLeft(key, mix & 0x1f);
            int base = this.seed;
            mix ^= key + base;
            Integer.reverse(base);
            for (int round = 0; round < 2; round++) {
                key = Integer.rotateRight(state, state & 0x1f);
            }
            // printable characters from ' ' to '_'
            builder.append((char) (((Integer.rotateLeft(state, 6) ^ key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps one int to another using only value and seed.
     */
    public int mixScalar(int value) {
        int mix = this.seed ^ value;
        int acc = Integer.reverse(mix) ^ 0x1372ac94;
        // A square is 0 mod 4 for even mix and 1 mod 4 for odd mix. Even mix takes the first case,
        // and odd mix gets the fixed term.
        int branch = mix * mix & 3;
        int term;
        if (branch == 0) {
            // acc ^ acc cancels, leaving 0x1372ac94 ^ (mix >> (seed & 0x1f)).
            term = 0x1372ac94 ^ (acc ^ acc ^ mix >> (this.seed & 0x1f));
        } else if (branch == 1) {
            term = 978847164;
        } else {
            term = mix * acc + Integer.rotateRight(acc, this.seed & 0x1f);
        }
        Integer.rotateLeft(mix, value & 0x1f);
        for (int round = 0; round < 3; round++) {
            // Each round bit-reverses mix and XORs in the same term.
            mix = Integer.reverse(mix) ^ term;
        }
        int sum = acc + (acc ^ term);
        int diff = mix - Integer.rotateRight(mix, mix & 0x1f);
        int folded = this.seed + sum ^ diff;
        // Parsed as folded ^ (rotateLeft(...) + sum).
        return folded ^ Integer.rotateLeft(term + ((term ^ sum) + folded * sum), 22) + sum;
    }

    /**
     * Like normalizeDoubles, this scales each of the first 32 values by a factor of 1 to 128 over
     * |mix| + 1, so signs, zeros, NaN and infinities are kept.
     */
    public double[] rescaleDoubles(double[] values) {
        int key = this.seed;
        int state = 326281830;
        int mix = Integer.reverseBytes(key) ^ 0x1372aa66;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the double's bit pattern are used.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int term = mix + ((state + bits) * 121 ^ key >>> (key & 0x1f));
            int masked = key ^ ((term | key) ^ term & 0x2c2);
            // >>> binds tighter than &, so the shift comes first and the mask takes its low two
            // bits.
            int branch = term >>> (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state = masked * masked;
                } else if (branch == 2) {
                    term = state - masked;
                } else if (branch != 3) {
                    term = state ^ bits;
                } else {
                    term = this.seed ^ masked;
                }
            } else {
                masked *= term;
                term = (state + state) * 83 ^ masked;
            }
            key = Integer.reverseBytes(bits) ^ state;
            mix = term - (state + key) * 235;
            result[index] = values[index] * (((Integer.rotateLeft(state, 21) - mix ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Passes value through HashMixer11.mixSeeded on a newly constructed helper. value reaches the
     * rest of the method only through that result, which is mixed with seed.
     */
    public int mixViaHelper(int value) {
        int mixed = new HashMixer11().mixSeeded(value);
        int mix = this.seed ^ mixed;
        int acc = Integer.bitCount(mix) ^ 0x1372ab29;
        int state = 0x1372ab29 ^ mix ^ (acc + mix) * 731;
        int term = mix ^ (Integer.lowestOneBit(mixed) ^ acc) + ((acc | state) ^ acc & 0x3ae);
        int key = this.seed;
        int diff = acc ^ state - key;
        int branch = state + mixed & 3;
        if (branch == 0) {
            term ^= state - term - (state + key) * 609;
        } else if (branch == 1) {
            term ^= diff - key;
        } else if (branch == 2) {
            term += (diff | diff) ^ diff & 0x2a3;
        } else {
            state += term ^ diff;
        }
        int folded;
        // & binds tighter than ^, so the left side is (state | mixed) ^ (state & 0x10a).
        if (((state | mixed) ^ state & 0x10a) == diff) {
            folded = diff + (diff + term) * 487;
            term ^= Integer.reverseBytes(key) ^ state;
        } else {
            folded = (diff & 0x1be ^ (diff | mixed)) - ((term | mixed) ^ term & 0x165);
        }
        int sum = term + (mixed ^ folded ^ ((this.seed | state) ^ state & 0x79));
        return Integer.rotateLeft(state, 20) - folded ^ sum;
    }

    /**
     * Reads the first 64 characters from index limit - 1 down to 0. Each adds a weight of 1 to 4
     * to one of eleven buckets, indexed 0 to 10.
     */
    public int[] charBucketsEleven(String text) {
        int key = this.seed;
        int state = 326281616;
        int mix = Integer.reverse(key) ^ 0x1372a990;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int index = 0; index < limit; index++) {
            // characters are taken from the end of the text
            char c = text.charAt(limit - 1 - index);
            int branch = (mix ^ mix) & 3;
            if (branch == 0) {
                mix += mix - c;
            } else if (branch == 1) {
                state += (key + key) * 613;
            } else {
                int base = this.seed;
                mix ^= Integer.reverseBytes(base) ^ key ^ key - base;
            }
            int shift = key & 0x1f;
            int term = state + ((mix >> shift) - (mix + key) * 859);
            mix = mix + (((mix | mix) ^ mix & 0xc2) + (Integer.reverse(mix) ^ mix)) ^ (key ^ term);
            state = term ^ (key ^ mix) - ((term | c) ^ term & 0x207);
            // Compares the rotated mix with the character's code; a mismatch folds the character
            // into key and state.
            if (Integer.rotateLeft(mix, shift) != c) {
                key += (mix + c) * 953 ^ key + key;
                state += c + state - key * key;
            } else {
                mix += state * mix + (mix >> (mix & 0x1f));
            }
            key = (key + state) * 715;
            buckets[((Integer.rotateLeft(state, 13) - mix ^ key) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds prefix + key + hex tag entries in insertion order, with a null map giving an empty
     * map. The registers never read the entry's key or value, so the tag depends only on seed and
     * position.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int key = this.seed;
        int state = 326282141;
        int mix = Integer.bitCount(key) ^ 0x1372ab9d;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int base = this.seed;
            mix = mix + (key * key ^ mix - base) ^ Integer.rotateLeft(key, base & 0x1f);
            state ^= (this.seed ^ state) - (key + mix) * 127;
            for (int round = 0; round < 4; round++) {
                int spread = mix + (key << (state & 0x1f));
                mix = spread & 0x2b4 ^ (spread | state);
            }
            int bound = 4;
            // bound counts 4, 3, 2, 1, giving four passes, and each pass compares the product
            // against the current bound.
            do {
                if (state * key >= bound) {
                    key += this.seed + key;
                } else {
                    state -= (key << (this.seed & 0x1f)) - (mix << (key & 0x1f));
                }
            } while (--bound > 0);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 26) - mix ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one byte per input byte among the first 32, with salt and seed setting mix and acc.
     */
    public byte[] shuffleBytes(byte[] data, int salt) {
        int mix = salt ^ this.seed;
        int acc = 0x1372a9c3 ^ Integer.reverseBytes(mix);
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            int base = this.seed;
            // current is sign-extended and multiplied into mix, so 0xFF contributes -1.
            int term = (acc * base ^ mix * current) - (current ^ acc ^ acc - base);
            // This sets acc to 2 * acc + seed.
            acc += base + acc;
            mix -= term * term;
            for (int round = 0; round < 2; round++) {
                acc += (term | acc) ^ term & 0x2a8;
            }
            result[index] = (byte) (Integer.rotateLeft(term, 22) ^ mix ^ acc);
        }
        return result;
    }

    /**
     * Returns one int per input among the first 32; state and mix carry over between positions.
     */
    public int[] rotateInts(int[] input) {
        int state = 326281573;
        int mix = Integer.reverse(this.seed) ^ 0x1372a965;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // The value's low 5 bits set the unsigned shift applied to term below.
            int shift = value & 0x1f;
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            int term;
            // & binds tighter than ^, and the comparison with 9 is signed.
            if (((mix | state) ^ mix & 0x3a4) < 9) {
                int partial = rotated - (Integer.rotateLeft(state, rotated & 0x1f) ^ mix + value);
                term = partial + (partial ^ value);
            } else {
                term = rotated ^ (Integer.rotateLeft(rotated, rotated & 0x1f) ^ rotated + value);
            }
            state ^= value ^ mix ^ term >>> shift;
            result[index] = Integer.rotateLeft(state, 1) ^ term ^ mix;
        }
        return result;
    }

    /**
     * Returns the matching index among the first 32, or -1. value is read but does not feed the
     * registers, so the mixed sequence depends on seed, target and position.
     */
    public int findSlot(int[] input, int target) {
        int mix = this.seed ^ target;
        int state = 326281869;
        int acc = Integer.reverseBytes(mix) ^ 0x1372aa8d;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = input[index];
            int term = acc + Integer.rotateLeft(state, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                term -= Integer.rotateRight(mix, state & 0x1f) + Integer.rotateLeft(state, this.seed & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                state -= mix ^ term;
                term += Integer.rotateRight(state, term & 0x1f);
            }
            acc = term ^ Integer.reverseBytes(term);
            state -= this.seed + acc;
            // the last matching position wins
            if ((Integer.rotateLeft(state, 21) - acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns one long per input among the first 32. Each entry is the running XOR of the packed
     * register values up to that position.
     */
    public long[] cumulativeHash(int[] input) {
        int key = this.seed;
        int state = 326281992;
        int mix = Integer.reverseBytes(key) ^ 0x1372ab08;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = input[index];
            int sum = key + state;
            // + binds tighter than ^, so this is state ^ (sum * 442).
            int term = state ^ sum * 441 + sum;
            int cross = key - mix * term;
            mix = term - this.seed - cross * term;
            Integer.reverseBytes(cross);
            Integer.reverseBytes(term);
            Integer.rotateRight(mix, cross & 0x1f);
            for (int round = 0; round < 4; round++) {
                term = term + cross ^ this.seed * term;
            }
            state = term - (cross + mix ^ mix >> (term & 0x1f));
            int folded = cross - ((state | mix) ^ state & 0xd1);
            // folded | folded is folded, so the left side is folded with its 0x3d5 bits cleared,
            // compared signed.
            if (((folded | folded) ^ folded & 0x3d5) >= 5) {
                int base = this.seed;
                state = (mix + state) * 541 - (state >>> (base & 0x1f)) ^ state;
                key = base * state + (mix ^ value);
            } else {
                key = state - mix + (Integer.highestOneBit(folded) ^ mix);
            }
            // each entry accumulates all previous ones
            running ^= (long) (Integer.rotateLeft(state, 24) + mix ^ key) << 32 ^ state & 0xffffffffL;
            // Since XOR undoes itself, the packed value at position i can be recovered as
            // result[i] ^ result[i - 1], and as result[0] at the first position.
            result[index] = running;
        }
        return result;
    }

    /**
     * Returns one byte per input byte among the first 32, with salt and seed setting mix and acc.
     */
    public byte[] rollBytes(byte[] data, int salt) {
        int mix = salt ^ this.seed;
        int state = 326281839;
        int acc = Integer.reverseBytes(mix) ^ 0x1372aa6f;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            int base = this.seed;
            int term = acc ^ state * base + mix * current;
            // The product comparison is signed and wraps. The subtracted part reduces to
            // reverse(mix) ^ term, because term - term is zero.
            state = (mix * state <= 6 ? term + current - (Integer.bitCount(base) ^ mix) : state ^ state << (mix & 0x1f))
                    - (term - term + (Integer.reverse(mix) ^ term));
            // This holds exactly when seed is nonzero, so the default seed always takes the first
            // path.
            if (this.seed + state != state) {
                acc = term + (mix - mix - ((current | term) ^ term & 0x18));
                state = mix >>> (state & 0x1f);
            } else {
                acc = (current ^ state) - ((term | state) ^ state & 0x3df);
            }
            // mix changes only here, tripling each time. At position i it equals (salt ^ seed) *
            // 3^(i+1), with wraparound.
            mix += mix + mix;
            result[index] = (byte) (Integer.rotateLeft(state, 29) + acc ^ mix);
        }
        return result;
    }

    /**
     * left and right are XORed together first, but left is also used on its own below, so swapping
     * the arguments can change the result.
     */
    public int combineInts(int left, int right) {
        int reversed = Integer.reverseBytes(right ^ left ^ this.seed);
        int state = 326281724;
        int acc = reversed ^ 0x1372a9fc;
        int[] terms = new int[2];
        int key = this.seed;
        // mix and both terms entries depend only on seed at this point.
        int mix = 326281724 - key;
        terms[0] = (652563448 - key) * 625;
        terms[1] = mix + mix;
        for (int round = 0; round < 2; round++) {
            mix += (acc + acc) * 63 ^ terms[round] + 326281724;
        }
        // Compares the seed-rotated literal with acc. When they match, state keeps its literal
        // start and mix is unchanged.
        if (Integer.rotateLeft(326281724, this.seed & 0x1f) != acc) {
            state = 326281724 - (mix ^ 0x1372a9fc) + ((mix | left) ^ mix & 0x172);
        } else {
            mix ^= acc - acc;
        }
        // The shift count is state's own low 5 bits, and the product wraps in 32 bits.
        int diff = state - ((state << (state & 0x1f)) + acc * state);
        int sum = left + diff ^ (mix + mix) * 617;
        int folded = diff - (sum - diff ^ (Integer.lowestOneBit(this.seed) ^ diff));
        return sum ^ (Integer.rotateLeft(folded - (mix ^ mix ^ ((folded | mix) ^ folded & 0x363)), 3) ^ mix);
    }
}
