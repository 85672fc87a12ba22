/*
 * Deterministic scramblers that turn strings, int, long and double arrays, string maps, int grids
 * and single ints into digests, chunk lists, tagged keys, sorted derived values, bucket counts,
 * running totals and mixed ints or longs. Each method starts local mixing words from the public
 * seed field, in some methods combined with an argument, then updates them with wrapping int
 * arithmetic as it walks its input and builds its output from a final rotate, subtract or xor of
 * those words. No method assigns seed or any other field, so calls do not affect one another and
 * may come in any order. Results depend only on the arguments, the seed at call time and, in
 * mixSeedVariant, on MixHasher.scrambleIntShifted. Inputs are capped at 64 characters, 32 elements
 * or 16 by 16 grid cells, and null inputs behave as empty ones.
 */
package app.hash92;

import app.hash64.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic hash-like transforms driven by a per-instance seed.
 */
public final class MixHasher3 {
    /**
     * Read by the methods to start and steer their mixing; it is public and mutable, so
     * reassigning it changes every later result, while the methods themselves only read it.
     */
    public int seed = 0x1ECCD;
    public final long key;

    /**
     * Sets only key; seed keeps its field initializer, so two freshly built instances give
     * identical results until one of them has seed reassigned.
     */
    public MixHasher3() {
        key = 0x2AB2_CDB4L;
    }

    /** Digest a string into printable characters (variant A). */
    public String digest(String text) {
        int state = seed;
        // Bit reversal moves the seed's high bits into the low five bits, which the loop later
        // uses through carry & 0x1f as a rotation count.
        int reverse = Integer.reverse(state);
        int mix = 716361470;
        int carry = reverse ^ 0x2ab2cefe;
        // A null text is treated as empty, which yields an empty string instead of an exception.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read, so longer texts sharing that prefix give the same
        // digest; the output always has exactly len characters.
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Walks the prefix from index len-1 down to 0, so output character i depends on every
            // input character from the end of the prefix back to position len-1-i.
            char ch = text.charAt(len - 1 - i);
            int branch = state * state & 3;
            if (branch != 0) {
                if (branch == 1) {
                    // The shift count is carry & 0x1f, keeping it in 0 to 31 as Java uses only the
                    // low five bits of an int shift anyway.
                    state ^= (mix >>> (carry & 0x1f)) - (seed + carry);
                } else {
                    mix += (seed ^ mix) + ((mix | mix) ^ mix & 0x33e);
                }
            } else {
                mix += (carry ^ carry) - (state ^ carry);
            }
            // The character enters only here, multiplied by mix; state then carries its effect
            // into every later output character.
            state ^= ch * mix ^ Integer.rotateRight(state, state & 0x1f);
            carry = carry & 0x22f ^ (carry | mix);
            mix = (Integer.highestOneBit(mix) ^ state) - Integer.rotateRight(carry, seed & 0x1f);
            // Masking to six bits and adding 32 keeps each output character in the printable ASCII
            // range 32 to 95; for example a masked value of 0 gives a space and 63 gives an
            // underscore.
            builder.append((char) (((Integer.rotateLeft(mix, 13) - carry ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Full mixer for multiple longs. */
    public long mixLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 716361177;
        int carry = reverse ^ 0x2ab2cdd9;
        // A null array counts as empty and at most 32 values are read; with no values the loop is
        // skipped and the result comes only from the seeded starting words.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // Folds the long to 32 bits by xoring its high half into its low half; for example
            // 0x0000_0001_0000_0001L folds to 0, the same as 0L, so such pairs feed identical
            // words into the mixer.
            int folded = (int) (value ^ value >>> 32);
            // Runs exactly once, since round starts at 1 and the loop stops when it reaches 0.
            for (int round = 1; round > 0; round--) {
                // Parsed as ((carry | state) ^ (carry & 0x1e)) == carry, because & binds tighter
                // than ^.
                if (((carry | state) ^ carry & 0x1e) == carry) {
                    carry -= Integer.reverse(state) ^ mix;
                } else {
                    state += (state | mix) ^ state & 0x2c5 ^ seed + carry;
                }
            }
            for (int round = 0; round < 2; round++) {
                state -= carry * state;
            }
            // The folded value reaches the mixer only through this line, so every input element
            // changes mixed and, through it, carry and state.
            int mixed = state - (folded ^ state);
            mix ^= mixed - mixed;
            carry += Integer.rotateRight(mixed, mix & 0x1f) - (mix + mix);
            state = mixed - seed ^ ((mix | carry) ^ mix & 0x1bf);
        }
        // Precedence makes this ((long) high << 32) ^ (mix & 0xffffffffL): the top half is the
        // rotate-subtract-xor of the final words and the bottom half is mix read as unsigned, so
        // mix's sign bits do not leak into the top half.
        return (long) (Integer.rotateLeft(mix, 14) - carry ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Copy a map, appending a prefix and a hex tag to each key (variant A). */
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 716361244;
        int carry = reverse ^ 0x2ab2ce1c;
        // LinkedHashMap keeps the output entries in the order the input map yields them.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns a new empty map before any mixing; a null prefix below is treated as
        // empty text.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // state advances once per entry before the branch, so each key's tag depends on every
            // entry visited before it in iteration order.
            state = state + (Integer.reverse(mix) ^ state ^ (carry + mix) * 27) - (carry - mix);
            // Branch 3 matches none of the tests and leaves carry unchanged for this entry.
            int branch = (carry ^ seed) & 3;
            if (branch == 0) {
                carry ^= (state << (state & 0x1f)) - (mix + state) * 679;
            } else if (branch == 1) {
                carry = (mix ^ Integer.bitCount(hash)) - (carry ^ seed);
            } else if (branch == 2) {
                carry ^= mix * seed + Integer.rotateLeft(state, state & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                if ((state + state) * 243 > state) {
                    state = carry - seed;
                } else {
                    carry -= carry >>> (carry & 0x1f) ^ (Integer.bitCount(carry) ^ carry);
                }
            }
            // mix is rebuilt from carry on every entry, so the tag below combines carry and state
            // through mix.
            mix = carry - seed;
            // The new key is prefix, original key, then the unpadded lowercase hex of the mixed
            // word, which is 1 to 8 digits; if two derived keys coincide the later put replaces
            // the earlier value, so the result can hold fewer entries than the input. Values pass
            // through String.valueOf, turning null into "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 24) - carry ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Chunk a string into variable-length segments (variant A). */
    public String[] chunk(String text) {
        int state = seed;
        // Unlike digest, this variant starts carry from the seed's bit count, a number from 0 to
        // 32.
        int bitCount = Integer.bitCount(state);
        int mix = 716361511;
        int carry = bitCount ^ 0x2ab2cf27;
        // A null text is treated as empty, so the method returns a zero-length array.
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads forward, so the chunks keep the original character order.
            char ch = text.charAt(i);
            int mixed = (carry ^ ((state | mix) ^ state & 0x2b7) + (Integer.reverseBytes(seed) ^ carry)) * ch
                    ^ (Integer.reverse(seed) ^ state);
            // xoring state with itself cancels, so state becomes just the highest one bit of
            // mixed: a single power of two, or 0 when mixed is 0.
            state ^= Integer.highestOneBit(mixed) ^ state;
            carry = mixed - (state - seed);
            if (mix - seed == mix) {
                mix += (Integer.bitCount(ch) ^ mix) + (Integer.bitCount(ch) ^ mix);
                state += mix >>> (seed & 0x1f);
            } else {
                mix -= carry ^ ch;
            }
            Integer.rotateRight(carry, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                carry ^= state ^ state;
            }
            // Each character is appended before the cut test, so every chunk is nonempty and
            // joining the chunks gives back the first len characters.
            builder.append(ch);
            // & binds after the ^ and +, so the mixed word is tested as a whole; a chunk closes
            // when bits 0 and 2 are both clear, for example a word ending in binary 010 cuts and
            // one ending in 011 does not.
            if (((Integer.rotateLeft(mix, 31) + carry ^ state) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes characters left after the last cut; when the final character itself caused a cut
        // the builder is empty and nothing extra is added.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Derive values from the input and selection-sort them (variant A). */
    public int[] sort(int[] input, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        // A null input yields an empty array; at most the first 32 values are used and the result
        // has exactly that many entries.
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = input[i];
            // The low five bits of the value pick the shift used both here and in the state
            // update, so only those bits and the product value * shifted carry the value into the
            // result.
            int shift = value & 0x1f;
            int mixed = 716361187 << shift ^ 0xe2ad1466;
            // These four rounds run for every element whatever its value, while state carries
            // over, so each result depends on every earlier element too.
            for (int round = 0; round < 4; round++) {
                state -= (716361187 + state) * 257;
            }
            int offset = mixed - (state - -1678498516);
            int folded = offset & 0x287 ^ (offset | state);
            int shifted = state + 89545148;
            // Precedence groups this as ((shifted - (...)) << shift) ^ ((folded + folded) * 641),
            // with the value entering through both the shift and the product.
            state = shifted - ((shifted << (seed & 0x1f)) + value * shifted) << shift ^ (folded + folded) * 641;
            // The slot holds a derived value, not the input; the sort below reorders these derived
            // values.
            result[i] = Integer.rotateLeft(716361187, 12) + folded ^ state;
        }
        // Selection sort: for each position it finds the smallest, or when descending the largest,
        // remaining value and swaps it in. Example ascending on {5, 1, 3}: i=0 picks 1, giving {1,
        // 5, 3}; i=1 picks 3, giving {1, 3, 5}.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison keeps best at the first of equal values, and a swap when
                // best equals i leaves the array as it was.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int swap = result[i];
            result[i] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /** Digest a string into printable characters (variant B). */
    public String digestVariant(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 716361352;
        // carry starts from the seed's bit count here, where digest uses the bit-reversed seed.
        int carry = bitCount ^ 0x2ab2ce88;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the prefix back to front, like digest, so output character i depends on input
            // characters len-1 down to len-1-i.
            char ch = text.charAt(len - 1 - i);
            int rotated = carry + Integer.rotateLeft(mix, state & 0x1f);
            // Either branch changes state or mix, and carry is then rebuilt from mix alone, so the
            // rotated word only survives through them.
            if (rotated - state < mix) {
                int blended = state - (state * seed ^ mix * rotated);
                state = blended + ((Integer.highestOneBit(seed) ^ blended) + ((rotated | rotated) ^ rotated & 0x1bd));
            } else {
                mix -= seed ^ rotated;
            }
            // The character enters here through the sum state + mix + ch scaled by 763.
            state ^= (state + mix + ch) * 763 - (seed ^ state);
            carry = Integer.rotateLeft(mix, rotated & 0x1f);
            // Same printable mapping as digest, giving characters 32 to 95, but with a rotation of
            // 17.
            builder.append((char) (((Integer.rotateLeft(mix, 17) - carry ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Find the last index whose mixed value equals the target (variant A). */
    public int matchIndex(int[] values, int target) {
        // The target is xored into the seed before reversal, so the same values are mixed
        // differently for different targets.
        int reverse = Integer.reverse(seed ^ target);
        int mix = 716361290;
        int carry = reverse ^ 0x2ab2ce4a;
        // A null array counts as empty and returns -1; elements past index 31 are never compared.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mixed = carry ^ (mix + carry) * 149 + ((seed | carry) ^ carry & 0x33c);
            // The value enters only through its low five bits, used as rotate and shift counts, so
            // values equal modulo 32, such as 3 and 35, are treated alike at the same position.
            int shift = value & 0x1f;
            int rotated = Integer.rotateRight(mixed, shift);
            mix ^= seed + mix + ((mix | rotated) ^ mix & 0x2ff);
            for (int round = 4; round > 0; round--) {
                Integer.rotateRight(rotated, mix & 0x1f);
                mixed = rotated >>> (rotated & 0x1f);
            }
            // Precedence reads this as mixed - ((rotated >>> shift) ^ ((seed + mix) * 623)).
            carry = mixed - (rotated >>> shift ^ (seed + mix) * 623);
            Integer.lowestOneBit(mix);
            Integer.rotateRight(carry, seed & 0x1f);
            Integer.reverse(carry);
            for (int round = 0; round < 4; round++) {
                rotated = seed + mix - (rotated + carry);
            }
            // Parsed as (mix * rotated) ^ rotated ^ (rotateLeft(mix, 16) + carry); a later match
            // overwrites found, so the last matching index wins and -1 remains when nothing
            // matches.
            if ((mix * rotated ^ rotated ^ Integer.rotateLeft(mix, 16) + carry) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Occurrence counting with stable keys. */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 716361586;
        int carry = reverseBytes ^ 0x2ab2cf72;
        // A null array counts as empty and gives an empty map; only the first 32 items are
        // counted.
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = items[i];
            // A null item contributes hash 0 and an empty base key instead of throwing.
            int hash = item == null ? 0 : item.hashCode();
            carry -= carry - mix;
            Integer.rotateRight(mix, mix & 0x1f);
            Integer.reverse(seed);
            mix = Integer.rotateLeft(carry, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                mix += carry - mix;
            }
            state ^= mix - mix ^ mix - state;
            for (int round = 0; round < 4; round++) {
                // The item's hash enters state only in these rounds, and state carries over from
                // earlier items, so equal items at different positions can receive different tags
                // and be counted under separate keys.
                carry = (state + hash) * 577;
                state -= state * carry;
            }
            // The key is the trimmed item plus the hex of a five-bit tag, 0 to 1f; trimming merges
            // " x " and "x", and the variable tag length can merge items too, since "a" tagged
            // 0x1f and "a1" tagged 0xf both give "a1f".
            String keyText = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 18) ^ state ^ carry) & 0x1f);
            // A key seen for the first time gets count 1 and each repeat adds one; LinkedHashMap
            // keeps keys in first-seen order.
            Integer previous = counts.get(keyText);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(keyText, total);
        }
        return counts;
    }

    /** Copy a map, appending a prefix and a hex tag to each key (variant B). */
    public Map<String, String> suffixKeysVariant(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 716361181;
        int carry = bitCount ^ 0x2ab2cddd;
        // A null map gives a new empty map and a null prefix is treated as empty, as in
        // suffixKeys.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // blended is recomputed from carry for each entry and then adjusted by the branch; it
            // feeds mix, the next carry and the final tag.
            int blended = carry - ((seed | state) ^ state & 0x29b);
            // The branch comes from the byte-reversed key hash, so the key text itself chooses the
            // update; branches 2 and 3 both take the last path.
            int branch = (Integer.reverseBytes(hash) ^ mix) & 3;
            if (branch == 0) {
                state -= state >> (blended & 0x1f);
            } else if (branch == 1) {
                blended -= seed ^ mix ^ mix - mix;
            } else {
                state = state << (state & 0x1f) ^ (blended + mix) * 37;
            }
            mix ^= ((seed | state) ^ state & 0x155) - (blended ^ blended);
            // The square wraps in int arithmetic, so the test sees its low 32 bits: a state of 0
            // or of 65536 both give 0 and take the else path.
            if (state * state >= 1) {
                mix -= blended * state ^ blended - state;
            } else {
                state ^= Integer.rotateLeft(state, 1) ^ blended;
            }
            // carry for the next entry is built from this entry's blended, mix and state, which
            // chains each tag to all earlier keys.
            carry = (blended + mix) * 3 + (state + blended) * 103;
            // Same key layout and collision rule as suffixKeys, with the tag taken from
            // rotateLeft(mix, 12) ^ state ^ carry.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 12) ^ state ^ carry), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Chunk a string into variable-length segments (variant B). */
    public String[] chunkVariant(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 716361780;
        // carry starts from the byte-reversed seed in this variant.
        int carry = reverseBytes ^ 0x2ab2d034;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read back to front and appended in that order, so the chunks hold
            // reversed text; for "abc" the chunks join to "cba".
            char ch = text.charAt(len - 1 - i);
            // Precedence reads this as carry ^ ((mix + ch) - (reverseBytes(seed) ^ carry)).
            int mixed = carry ^ mix + ch - (Integer.reverseBytes(seed) ^ carry);
            // The branch is picked by the low two bits of state xored with the seed.
            int branch = (state ^ seed) & 3;
            if (branch == 0) {
                state += seed + mixed;
            } else if (branch == 1) {
                mix -= (state ^ mixed) - (Integer.highestOneBit(seed) ^ mix);
            } else if (branch == 2) {
                mix -= Integer.bitCount(seed) ^ mixed ^ state * mixed;
            } else if (branch == 3) {
                state -= (mixed | state) ^ mixed & 0x2e2;
            } else {
                mixed ^= mix >> (seed & 0x1f) ^ mixed * mix;
            }
            carry = mixed + mixed * seed;
            // Parsed as ((state ^ ((state + ch) * 825 + (state - seed))) + ch) * 567, so the
            // character enters twice before the final scaling.
            state = ((state ^ (state + ch) * 825 + (state - seed)) + ch) * 567;
            builder.append(ch);
            // A chunk closes when bits 0 and 2 of the mixed word are both clear, the same test as
            // chunk.
            if (((Integer.rotateLeft(mix, 30) - carry ^ state) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds any characters left after the last cut; an empty or null text yields a zero-length
        // array.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Split a string into variable-length segments (variant A). */
    public String[] split(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 716361214;
        int carry = reverse ^ 0x2ab2cdfe;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads forward, so the chunks keep the original order.
            char ch = text.charAt(i);
            // (state | state) is state and & binds before ^, so the first term is state with the
            // bits of 0x1bc cleared; for state 0x1ff that is 0x043.
            state -= ((state | state) ^ state & 0x1bc) + (state + ch);
            // The branch comes from mix rotated by the character's low five bits; branches 0 and 3
            // change neither state nor mix here.
            int branch = Integer.rotateRight(mix, ch & 0x1f) & 3;
            if (branch == 1) {
                state -= (seed + state) * 215;
            } else if (branch == 2) {
                mix += carry;
            }
            int mixed = state + mix - (seed + state) * 763;
            mix ^= (Integer.lowestOneBit(state) ^ mix) + mixed * state;
            // Precedence makes this mixed - (mixed ^ ch), so carry depends on both the mixed word
            // and the character.
            carry = mixed - (mixed ^ ch);
            builder.append(ch);
            // Only bit 0 is tested here, so any even mixed word ends the current chunk.
            if (((Integer.rotateLeft(mix, 23) - carry ^ state) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters after the last cut as a final chunk.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Running sum of mixed longs (variant A). */
    public long[] accumulate(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 716361636;
        int carry = reverseBytes ^ 0x2ab2cfa4;
        // A null array gives an empty result; at most 32 values are used.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // The combined | and ^ form parses as ((carry + mix * carry) | mix) ^ (mix & 0x1d2),
            // then adds state - seed.
            carry = ((carry + mix * carry | mix) ^ mix & 0x1d2) + (state - seed);
            // Arithmetic shift of carry by the value's low five bits; the low two bits of the
            // shifted word pick the branch, so the value steers which update runs.
            int shifted = carry >> (value & 0x1f);
            int branch = shifted & 3;
            if (branch == 0) {
                mix -= carry - carry + (mix + mix);
            } else if (branch == 1) {
                mix += (mix + carry) * 621 ^ Integer.rotateLeft(mix, state & 0x1f);
            } else if (branch == 2) {
                state -= carry << (carry & 0x1f) ^ carry * carry;
            } else if (branch == 3) {
                mix ^= mix ^ state;
            } else {
                mix -= shifted ^ (carry + carry) * 73;
            }
            mix -= (seed + carry) * 355;
            state ^= (state + state) * 653;
            // Adds the packed long, with the high half from the mixed words and the low half mix
            // as unsigned, to the total; long addition wraps silently, and result[i] is the sum of
            // the first i+1 packed values.
            total += (long) (Integer.rotateLeft(mix, 11) - carry ^ state) << 32 ^ mix & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /** Fold a string with the instance seed (variant A). */
    public int foldStringSeed(String text, int tag) {
        // The tag is xored into the seed, so the same text folds differently under different tags.
        int state = tag ^ seed;
        int carry = Integer.reverseBytes(state) ^ 0x2ab2ce76;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, and a null text folds like the empty string.
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are consumed from index len-1 back to 0.
            char ch = text.charAt(len - 1 - i);
            if (716361334 * state >= state) {
                Integer.rotateRight(state, seed & 0x1f);
            } else {
                state -= Integer.rotateRight(carry, 22);
            }
            // state ^ state is 0, so mixed depends only on the character and a constant, while
            // state and carry then absorb it.
            int mixed = 0x2ab2ce76 ^ ch ^ (state ^ state);
            state = state + mixed + (seed ^ mixed);
            carry = mixed - ((Integer.reverse(716361334) ^ mixed) + state * 716361334);
        }
        // For an empty text the loop never runs and the result is computed straight from tag ^
        // seed and its byte-reversed carry.
        return Integer.rotateLeft(716361334, 15) - carry ^ state;
    }

    /** Find the last index whose mixed value equals the target (variant B). */
    public int matchIndexVariant(int[] values, int target) {
        // The target is folded into the starting state, so changing it changes the whole mixed
        // sequence being compared.
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 716361943;
        int carry = reverseBytes ^ 0x2ab2d0d7;
        // A null array counts as empty and returns -1; at most 32 indices are examined.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int product = carry * state;
            // product - product is 0, so step is simply mix.
            int step = mix + (product - product);
            carry = state * state - (state + step) * 313;
            state -= step - state;
            int rolling = step ^ seed + step;
            // The do-while runs twice: the predecrement turns 2 into 1 and continues, then 1 into
            // 0 and stops.
            int rounds = 2;
            do {
                state -= Integer.rotateRight(state, carry & 0x1f);
                rolling += (rolling ^ rolling) - (rolling - carry);
            } while (--rounds > 0);
            mix = rolling + (rolling - rolling);
            // Parsed as (rotateLeft(mix, 14) - carry) ^ state; a later match overwrites found, so
            // the last matching index wins and -1 means no match.
            if ((Integer.rotateLeft(mix, 14) - carry ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Bucket character hashes into five counters. */
    public int[] hashBuckets(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x2ab2ce52;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Five counters starting at zero; a null or empty text returns all zeros.
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int cleared = mix - mix;
            Integer.rotateRight(state, cleared & 0x1f);
            for (int round = 0; round < 3; round++) {
                state ^= 0x2ab2ce52;
            }
            // Only the lowest set bit of the character enters the mixing, so 'a' (0x61) and 'c'
            // (0x63) both contribute 1 and take the same step.
            int low = Integer.lowestOneBit(ch) ^ cleared;
            // Precedence makes this state - (low - (716361298 >>> (seed & 0x1f))), so the seed
            // sets how far the constant is shifted.
            state -= low - (716361298 >>> (seed & 0x1f));
            mix = cleared - (state - seed + 716361298 * cleared);
            // Clearing the sign bit before % 5 keeps the index in 0 to 4, since Java's % keeps the
            // dividend's sign; each character adds 1 to 4, so the buckets sum to between len and 4
            // * len. A masked word of 12 lands in bucket 2.
            buckets[((Integer.rotateLeft(716361298, 19) + mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Expand a tag into a deterministic sequence of longs (variant A). */
    public List<Long> expandToLongs(int tag) {
        int state = seed ^ tag;
        int reverse = Integer.reverse(state);
        int mix = 716361785;
        int carry = reverse ^ 0x2ab2d039;
        List<Long> out = new ArrayList<>();
        // Clamps tag to 0 to 64: a negative tag gives an empty list, 10 gives ten longs and 100
        // gives 64, while the unclamped tag still seeds state.
        int count = Math.min(64, Math.max(0, tag));
        for (int i = 0; i < count; i++) {
            // index runs from count-1 down to 0 and feeds both the branch test and the state
            // update.
            int index = count - 1 - i;
            carry += (carry + state) * 945 ^ Integer.rotateRight(mix, mix & 0x1f);
            if ((Integer.highestOneBit(index) ^ mix) <= index) {
                int blended = carry + ((mix + index) * 21 + (state ^ state));
                carry = blended + ((blended + state) * 241 - (Integer.highestOneBit(index) ^ blended));
            } else {
                mix ^= seed * mix;
            }
            // Precedence reads this as ((state | index) ^ (state & 0x3a1)) - (state - index).
            state = ((state | index) ^ state & 0x3a1) - (state - index);
            Integer.reverseBytes(state);
            for (int round = 0; round < 3; round++) {
                state -= Integer.reverse(state) ^ mix ^ (seed ^ mix);
            }
            mix += mix - state;
            // Packs the high word from the mixed words and the low word from mix as unsigned, then
            // boxes it into the list.
            out.add((long) (Integer.rotateLeft(mix, 19) - carry ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /** Deterministic pair mixer (variant A). */
    public long mixPair(int a, int b) {
        // Both arguments and the seed start the state; since xor commutes, swapping a and b leaves
        // state unchanged, and only the later uses of a, such as the shift by a & 0x1f, tell them
        // apart.
        int state = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 716361814;
        int carry = reverseBytes ^ 0x2ab2d056;
        int spread = carry + carry + reverseBytes;
        int rounds = 4;
        // The do-while makes four passes, for rounds 4, 3, 2 and 1.
        do {
            if ((Integer.highestOneBit(rounds) ^ mix) != mix) {
                mix ^= Integer.rotateLeft(spread, seed & 0x1f) + ((seed | mix) ^ mix & 0x31a);
            } else {
                state += state ^ state;
            }
        } while (--rounds > 0);
        int low = state - (state ^ state);
        int high = spread ^ low ^ spread >> (spread & 0x1f) ^ mix;
        // Precedence groups this as (low - a) ^ (spread << (a & 0x1f)) ^ spread, so a enters both
        // as a number and as a shift count.
        int shifted = low - a ^ spread << (a & 0x1f) ^ spread;
        int combined = high + (shifted * high ^ low + high);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // a low byte plus 1 makes both operands at least 1, so the first modulo never divides by
        // zero.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (combined & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // previous keeps the last nonzero divisor, which is the gcd when y reaches 0. Example
            // x=12, y=18: 12 % 18 = 12, then 18 % 12 = 6, then 12 % 6 = 0, and 6 is returned
            // mixed.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int term, low ^ (rotateLeft(combined, 11) + shifted) by precedence, is
                // sign-extended to long before the xor, so a negative term flips all upper 32 bits
                // of the gcd.
                return previous ^ (low ^ Integer.rotateLeft(combined, 11) + shifted);
            }
            y = previous % x;
        }
    }

    /** Scale each value by a mixed factor (variant A). */
    public double[] scale(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 716361184;
        int carry = bitCount ^ 0x2ab2cde0;
        // A null array gives an empty result; only the first 32 doubles are scaled.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Keeps the low 32 bits of the IEEE bit pattern; for 1.0 (0x3FF0000000000000) that is
            // 0, so only doubles with nonzero low mantissa bits change bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            mix = mix + (state ^ mix ^ state + mix) - (seed + carry);
            for (int round = 0; round < 4; round++) {
                if (((state | state) ^ state & 0x3d9) < 30) {
                    mix ^= Integer.highestOneBit(bits);
                } else {
                    carry -= (state | mix) ^ state & 0x38f;
                }
            }
            // state absorbs mix here, so each element's factor depends on all earlier elements.
            state -= state * mix;
            // The multiplier lies in 1 to 128 and the divisor |carry| + 1 is at least 1, with the
            // absolute value taken as a double to avoid the Math.abs(Integer.MIN_VALUE) overflow;
            // zero stays zero, signs are kept, and NaN or infinity pass through.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 17) - carry ^ state) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /** Split a string into variable-length segments (variant B). */
    public String[] splitVariant(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 716361808;
        int carry = reverse ^ 0x2ab2d050;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads back to front and appends in that order, so chunks hold reversed text.
            char ch = text.charAt(len - 1 - i);
            carry ^= (Integer.bitCount(state) ^ carry) + (carry >> (carry & 0x1f));
            int base = mix - ((state ^ mix) - (mix ^ mix));
            int rounds = 4;
            // Four passes; Integer.bitCount(rounds) yields 1, 2, 1, 1 for rounds 4 down to 1.
            do {
                int sum = carry + (state + base);
                carry = sum ^ (Integer.bitCount(rounds) ^ sum) - (sum >> (seed & 0x1f));
            } while (--rounds > 0);
            mix = base + ((carry + ch) * 629 ^ ((base | state) ^ base & 0x353));
            builder.append(ch);
            // A chunk closes when the low two bits of the mixed word are both zero.
            if (((Integer.rotateLeft(mix, 18) - carry ^ state) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Any characters after the last cut form the final chunk.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Copy a map, appending a prefix and a hex tag to each key (variant C). */
    public Map<String, String> suffixKeysAlternate(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 716361404;
        int carry = reverse ^ 0x2ab2cebc;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map and a null prefix becomes empty text.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // shift is read from mix before mix changes and is reused both in the state update and
            // in the right shift of mix.
            int shift = mix & 0x1f;
            // The key hash is subtracted here, so each key's text reaches state directly, on top
            // of the state left by earlier entries.
            state = (state ^ (mix + carry) * 887 + Integer.rotateLeft(carry, shift)) - hash ^ ((mix | carry) ^ mix & 0x3d6) ^ carry - carry;
            // highestOneBit(0) is 0, so the first path runs exactly when state is non-negative.
            if ((Integer.highestOneBit(0) ^ state) >= 0) {
                mix = (mix >> shift) + (mix - seed);
            } else {
                state ^= mix * carry ^ mix;
            }
            // carry is not updated anywhere in this loop, so it keeps its seed-derived starting
            // value for every entry.
            mix ^= mix - hash ^ carry << (carry & 0x1f);
            // Same key layout and collision rule as suffixKeys, with the tag taken from
            // (rotateLeft(mix, 5) - carry) ^ state.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 5) - carry ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Stable seed combiner (variant A). */
    public int mixSeed(int tweak) {
        // A fixed sequence of steps with no input loop turns seed and tweak into one int, so for a
        // given seed equal tweaks give equal results.
        int state = seed ^ tweak;
        int carry = Integer.reverseBytes(state) ^ 0x2ab2d155;
        int spread = (0x2ab2d155 ^ 716362069 + seed + ((seed | carry) ^ carry & 0x167)) + (Integer.highestOneBit(carry) ^ carry);
        int product = seed * carry;
        int rotated = Integer.rotateRight(spread, spread & 0x1f) ^ product;
        int offset = (tweak ^ carry) - ((state | rotated) ^ state & 0x14c);
        int mixed;
        // The product wraps, so the comparison sees only its low 32 bits; whichever path runs sets
        // mixed, which both rounds below reuse.
        if ((offset + rotated) * 647 <= 21) {
            mixed = Integer.reverse(rotated) ^ rotated ^ rotated;
            state -= mixed ^ state;
        } else {
            mixed = (offset + state) * 915 + rotated;
        }
        int rounds = 2;
        // Two passes of the do-while, each updating state first and then offset from the new
        // state.
        do {
            state -= (seed ^ mixed) + (mixed ^ state);
            offset += offset * mixed - (state + state);
        } while (--rounds > 0);
        // Precedence returns state ^ (rotateLeft(mixed, 6) + offset).
        return state ^ Integer.rotateLeft(mixed, 6) + offset;
    }

    /** Segment a string into variable-length pieces (variant A). */
    public String[] segment(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 716361624;
        int carry = bitCount ^ 0x2ab2cf98;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are segmented and a null text gives a zero-length array.
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Three inner rounds; remaining takes 2, 1 and 0 and enters through Integer.reverse
            // only on the carry path.
            for (int round = 3; round > 0; round--) {
                int remaining = round - 1;
                if (mix - state >= carry) {
                    state += (carry | state) ^ carry & 0x347 ^ mix - ch;
                } else {
                    carry ^= state - seed ^ (Integer.reverse(remaining) ^ mix);
                }
            }
            mix = (mix ^ Integer.rotateLeft(carry, mix & 0x1f)) + ((carry >> (state & 0x1f)) + (state + carry));
            if (mix + mix == 5) {
                state = (state & 0x37c ^ (state | carry)) + (carry - ch);
            } else {
                mix += carry + 1 - Integer.rotateLeft(state, mix & 0x1f);
            }
            // carry is rebuilt from the new mix, so the next character's rounds depend on this
            // one.
            carry = mix - carry;
            builder.append(ch);
            // A chunk closes when the low two bits of the mixed word are both zero.
            if (((Integer.rotateLeft(mix, 16) + carry ^ state) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Deterministic pair mixer (variant B). */
    public long scalePairVariant(int p, int q) {
        // As in mixPair, p and q enter the state symmetrically by xor; the asymmetry comes from
        // the separate x and y operands below.
        int state = p ^ q ^ seed;
        int carry = Integer.reverse(state) ^ 0x2ab2cdc8;
        int shift = carry & 0x1f;
        // The right shift count is carry & 0x1f, taken from the bit-reversed state.
        int spread = state - ((state ^ 0x2ab2cdc8) - (state + state)) + (716361160 >>> shift);
        int folded = 0x2ab2cdc8 ^ (spread ^ carry);
        Integer.rotateRight(spread, folded & 0x1f);
        for (int round = 0; round < 4; round++) {
            // Four rounds of spread += folded ^ spread, which accumulate folded into spread.
            spread += folded ^ spread;
        }
        int combined = folded + (spread + carry - ((folded | folded) ^ folded & 0x3c)) + Integer.rotateLeft(spread, shift);
        // Long arithmetic keeps Math.abs of Integer.MIN_VALUE positive and the +1 keeps both
        // operands at least 1 before Euclid's loop runs.
        long x = Math.abs((long) p) + (spread & 0xff) + 1L;
        long y = Math.abs((long) q) + (combined & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int term, spread ^ (rotateLeft(combined, 25) + carry) by precedence, is
                // sign-extended before xoring into the gcd.
                return previous ^ (spread ^ Integer.rotateLeft(combined, 25) + carry);
            }
            y = previous % x;
        }
    }

    /** Fold a grid of ints into a long (variant A). */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x2ab2d007;
        // At most 16 rows are read and null rows are skipped; each row gives at most its first 16
        // cells, so ragged rows are handled.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = grid[row][col];
                    // state changes before the cell is seen, so each cell's effect shows up in the
                    // next cell's state update.
                    state ^= Integer.rotateRight(mix, mix & 0x1f);
                    int mixed = mix - seed ^ (mix + mix) * 685;
                    for (int round = 0; round < 3; round++) {
                        mixed = Integer.rotateLeft(mixed + (Integer.lowestOneBit(mixed) ^ 0x2ab2d007), 7) + (state >> (round & 0x1f));
                    }
                    // The cell enters mix only by this final xor.
                    mix = mixed + (((state | 0x2ab2d007) ^ state & 0x160) - (state ^ 0x2ab2d007)) ^ cell;
                }
            }
        }
        return (long) (Integer.rotateLeft(716361735, 6) - mix ^ state) << 32 ^ 716361735 & 0xffffffffL;
    }

    /** Fold a grid of ints into a long (variant B). */
    public long foldGridVariant(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 716362049;
        int carry = bitCount ^ 0x2ab2d141;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Cells are read right to left within each row, up to 16 of them.
                    int cell = grid[row][cols - 1 - col];
                    int mixed = carry ^ (state - carry ^ (mix + state) * 415);
                    // The cell's low five bits rotate state, and the low two bits of the result
                    // pick the branch.
                    int branch = Integer.rotateRight(state, cell & 0x1f) & 3;
                    if (branch == 0) {
                        mix >>= mixed & 0x1f;
                    } else if (branch == 1) {
                        mix = (mix & 0x3a6 ^ (seed | mix)) + (mixed ^ state);
                    } else if (branch == 2) {
                        mix -= state * cell;
                    } else if (branch == 3) {
                        mix = mixed * state + (Integer.highestOneBit(cell) ^ mixed);
                    } else {
                        mixed ^= state * mix ^ (mixed ^ mix);
                    }
                    carry = mixed - ((mix << (mixed & 0x1f)) - (Integer.bitCount(cell) ^ mixed));
                    // Precedence reads this as state ^= (carry - state) + (carry - seed).
                    state ^= carry - state + (carry - seed);
                    mix = mix * mix - (Integer.bitCount(mix) ^ state);
                }
            }
        }
        // Packs rotateLeft(mix, 2) + carry xored with state into the high word and mix as unsigned
        // into the low word.
        return (long) (Integer.rotateLeft(mix, 2) + carry ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Fold a grid of ints into a long (variant C). */
    public long foldGridAlternate(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 716362040;
        int carry = reverse ^ 0x2ab2d138;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = grid[row][col];
                    carry -= mix << (seed & 0x1f) ^ mix - carry;
                    for (int round = 2; round > 0; round--) {
                        int remaining = round - 1;
                        // remaining is 1 then 0, so the first pass compares state with carry and
                        // the second compares 0 with carry.
                        if (state * remaining < carry) {
                            mix ^= ((carry | state) ^ carry & 0x210) - ((seed | state) ^ state & 0x38d);
                        } else {
                            state += (mix + mix) * 47 + (carry ^ mix);
                        }
                    }
                    // The cell enters state scaled by carry, and then mix through the xor below.
                    state -= carry * cell;
                    mix ^= (cell ^ state) + (mix >>> (carry & 0x1f));
                }
            }
        }
        // Packs the mixed words as in foldGridVariant, with the high word from rotateLeft(mix, 6)
        // + carry xored with state.
        return (long) (Integer.rotateLeft(mix, 6) + carry ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Derive values from the input and insertion-sort them (variant B). */
    public int[] sortVariant(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 716361853;
        int carry = reverseBytes ^ 0x2ab2d07d;
        // A null input gives an empty array; at most 32 values are read.
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = input[i];
            for (int round = 0; round < 4; round++) {
                carry -= carry * carry + state * state;
                state -= mix + carry;
            }
            for (int round = 3; round > 0; round--) {
                state ^= Integer.bitCount(mix) ^ mix;
                carry -= (carry + state) * 395 ^ mix << (seed & 0x1f);
            }
            state = (state ^ carry * state + ((carry | seed) ^ carry & 0x2f2)) + (carry - seed ^ Integer.rotateRight(carry, carry & 0x1f));
            // The value enters only here, as a shift count of its low five bits, so values equal
            // modulo 32 at the same position give the same derived number.
            mix += state >> (value & 0x1f) ^ carry >>> (seed & 0x1f);
            result[i] = Integer.rotateLeft(mix, 16) - carry ^ state;
        }
        // Insertion sort: each element moves left past larger ones, or smaller ones when
        // descending, and the strict test leaves equal values in order. Example descending on {2,
        // 7, 5}: 7 moves to the front, giving {7, 2, 5}, then 5 passes 2, giving {7, 5, 2}.
        for (int i = 1; i < count; i++) {
            int current = result[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            result[j + 1] = current;
        }
        return result;
    }

    /** Bucket character hashes into seven counters. */
    public int[] hashBucketsVariant(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 716361282;
        int carry = reverseBytes ^ 0x2ab2ce42;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Seven counters starting at zero; a null or empty text returns all zeros.
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int mixed = (carry ^ (state + mix) * 985) - state * state;
            Integer.rotateLeft(mix, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                state = seed * mix - (mix - mix);
            }
            state ^= mixed * mix;
            carry = (mix | state) ^ mix & 0x2a4;
            // The product wraps, so the test sees the low 32 bits of (mix + ch) * 503.
            if ((mix + ch) * 503 >= 13) {
                mix = mix + mix + (ch + carry) * 755;
                carry ^= mix;
            } else {
                mix -= Integer.rotateLeft(mix, state & 0x1f) - Integer.rotateLeft(mix, carry & 0x1f);
            }
            // Clearing the sign bit keeps the index in 0 to 6; each character adds 1 to 4, so a
            // masked word of 20 adds to bucket 6.
            buckets[((Integer.rotateLeft(mix, 27) ^ state ^ carry) & 0x7fffffff) % 7] += (carry & 3) + 1;
        }
        return buckets;
    }

    /** Scale each value by a mixed factor (variant B). */
    public double[] scaleVariant(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 716362098;
        int carry = reverseBytes ^ 0x2ab2d172;
        // A null array gives an empty result; at most 32 doubles are scaled.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            state -= carry - state;
            Integer.reverse(seed);
            for (int round = 0; round < 3; round++) {
                mix -= (state | state) ^ state & 0x2b7;
            }
            int mixed = (carry + state) * 703 ^ mix;
            // carry becomes seed ^ state, which also sets the divisor below.
            carry = seed ^ state;
            mix = mixed + (Integer.rotateLeft(carry, carry & 0x1f) ^ ((mixed | mixed) ^ mixed & 0x1e4));
            // The multiplier lies in 1 to 128 and the divisor is at least 1, so signs are kept and
            // zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 8) ^ state ^ carry) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /** Segment a string into variable-length pieces (variant B). */
    public String[] segmentVariant(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 716361465;
        int carry = reverseBytes ^ 0x2ab2cef9;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are segmented; a null text gives a zero-length array.
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads back to front and appends in that order, so the chunks hold reversed text.
            char ch = text.charAt(len - 1 - i);
            int mixed;
            if (state + seed <= state) {
                mixed = state - (Integer.highestOneBit(seed) ^ state) + carry * carry;
            } else {
                mixed = state - ((Integer.bitCount(carry) ^ carry) - ((seed | carry) ^ carry & 0x2ab));
            }
            // The character enters mix here through doubled = 2 * mix + ch.
            int doubled = mix + (mix + ch);
            mix = doubled - seed * doubled;
            int folded = mixed ^ (Integer.rotateRight(mixed, ch & 0x1f) ^ ((mixed | mix) ^ mixed & 0xc1));
            carry -= mix + seed;
            state = folded + (seed + mix);
            for (int round = 0; round < 2; round++) {
                mix = state - mix + ((state | carry) ^ state & 0x255);
            }
            builder.append(ch);
            // A chunk closes when bits 0 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(mix, 19) + carry ^ state) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Running difference of mixed longs (variant B). */
    public long[] accumulateVariant(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 716361383;
        int carry = reverseBytes ^ 0x2ab2cea7;
        // A null array gives an empty result; at most 32 values are read.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int spread = state + (seed + state);
            // The value enters only through mix - value inside this xor chain.
            int mixed = carry ^ (mix - value ^ (Integer.bitCount(spread) ^ carry));
            for (int round = 0; round < 2; round++) {
                mix += (spread ^ spread) + ((spread | mixed) ^ spread & 0x216);
            }
            state = mixed * mix;
            carry = mixed + mix ^ mixed >> (mixed & 0x1f);
            int rounds = 4;
            // Four passes; mix ^= mix ^ state leaves mix equal to state, while carry grows by seed
            // * state each pass.
            do {
                carry += seed * state;
                mix ^= mix ^ state;
            } while (--rounds > 0);
            // Subtracts each packed long from the total, so result[i] is the negated, wrapping sum
            // of the first i+1 packed values.
            total -= (long) (Integer.rotateLeft(mix, 4) ^ state ^ carry) << 32 ^ mix & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /** Derive values from the input and selection-sort them (variant C). */
    public int[] sortAlternate(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 716361584;
        int carry = reverseBytes ^ 0x2ab2cf70;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = input[i];
            // shift is read from state before this element changes it.
            int shift = state & 0x1f;
            carry += (carry >> shift) + (mix - seed);
            mix -= carry ^ seed ^ (Integer.reverse(carry) ^ carry);
            // Four rounds with remaining from 3 down to 0; the test compares the wrapped square of
            // mix with remaining.
            for (int round = 4; round > 0; round--) {
                int remaining = round - 1;
                if (mix * mix <= remaining) {
                    carry ^= state >>> shift;
                } else {
                    mix += Integer.rotateLeft(state, mix & 0x1f);
                }
            }
            // The value enters here scaled by 627 after adding carry, and every later element
            // inherits this state.
            state = state ^ Integer.reverseBytes(carry) ^ (value + carry) * 627 ^ (Integer.lowestOneBit(mix) ^ mix);
            result[i] = Integer.rotateLeft(mix, 7) + carry ^ state;
        }
        // Same selection sort as sort: each position gets the smallest, or largest when
        // descending, remaining value.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int swap = result[i];
            result[i] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /** Fold a string with the instance seed (variant B). */
    public int foldStringSeedVariant(String text, int tag) {
        int state = tag ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 716361437;
        int carry = reverse ^ 0x2ab2cedd;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are folded; a null text folds like the empty string.
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are consumed from index len-1 back to 0.
            char ch = text.charAt(len - 1 - i);
            int base = mix - ((Integer.highestOneBit(seed) ^ carry) + (state - seed));
            int mixed = carry ^ Integer.rotateLeft(state, carry & 0x1f) - (base + state);
            int branch = base - base & 3;
            if (branch == 0) {
                base -= base >>> (base & 0x1f);
            } else if (branch == 1) {
                state += Integer.bitCount(ch) ^ base;
            } else if (branch == 2) {
                state = Integer.lowestOneBit(ch) ^ mixed;
                state ^= base + base;
            } else {
                state ^= mixed * mixed ^ mixed << (seed & 0x1f);
            }
            Integer.rotateRight(state, base & 0x1f);
            // mix is rebuilt from mixed shifted left by the seed's low five bits.
            mix = mixed << (seed & 0x1f);
            carry = mixed ^ (state + state ^ mixed >> (state & 0x1f));
            // Parsed as ((mix | seed) ^ (mix & 0x2dd)) == mix.
            if (((mix | seed) ^ mix & 0x2dd) == mix) {
                state = carry - seed + Integer.rotateLeft(carry, carry & 0x1f);
                state ^= carry - mix - (Integer.reverseBytes(ch) ^ mix);
            } else {
                state ^= carry - mix;
            }
        }
        // Precedence returns (rotateLeft(mix, 7) + carry) ^ state.
        return Integer.rotateLeft(mix, 7) + carry ^ state;
    }

    /** Expand a tag into a deterministic sequence of longs (variant B). */
    public List<Long> expandToLongsVariant(int tag) {
        int state = seed ^ tag;
        int reverse = Integer.reverse(state);
        int mix = 716361708;
        int carry = reverse ^ 0x2ab2cfec;
        List<Long> out = new ArrayList<>();
        // Clamps tag to 0 to 64: a negative tag yields an empty list and larger tags yield 64
        // longs.
        int count = Math.min(64, Math.max(0, tag));
        for (int i = 0; i < count; i++) {
            if (state << (state & 0x1f) == mix) {
                int spread = (Integer.bitCount(mix) ^ mix) + ((state | mix) ^ mix & 0x288);
                state = Integer.rotateRight(mix, spread & 0x1f) - (mix + i) * 593 + spread;
            } else {
                mix += (seed | carry) ^ carry & 0x107;
            }
            int folded = carry ^ Integer.rotateRight(carry, carry & 0x1f);
            carry = folded ^ ((seed | folded) ^ folded & 0x13b);
            // The loop index sets the rotation of carry, so identical words at different positions
            // still give different state.
            state = state ^ mix ^ Integer.rotateLeft(carry, i & 0x1f);
            // Packs the high word from rotateLeft(mix, 16) ^ state ^ carry and the low word from
            // mix as unsigned.
            out.add((long) (Integer.rotateLeft(mix, 16) ^ state ^ carry) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /** Seed combiner built on {@link MixHasher} (variant B). */
    public int mixSeedVariant(int tweak) {
        // A fresh MixHasher is built on every call. The result depends on its scrambleIntShifted as well
        // as on this seed.
        int base = new MixHasher().scrambleIntShifted(tweak);
        // The scrambled tweak, not the raw one, is combined with the seed and reused below through
        // highestOneBit and the spread term.
        int state = seed ^ base;
        int carry = Integer.reverse(state) ^ 0x2ab2d015;
        for (int round = 0; round < 2; round++) {
            carry ^= carry + state ^ carry * 716361749;
        }
        // lowestOneBit(1) is 1, so this tests (state ^ 1) <= 22, which holds for every negative
        // state.
        if ((Integer.lowestOneBit(1) ^ state) <= 22) {
            carry += Integer.reverseBytes(carry) ^ carry;
        } else {
            state -= Integer.reverse(716361749) ^ state;
        }
        int blended = state ^ (Integer.highestOneBit(base) ^ carry);
        int spread = carry - ((base + carry) * 251 - (carry + 716361749) * 991);
        int flipped = Integer.reverse(seed) ^ 1 ^ blended;
        int rotated = Integer.rotateLeft(716361749, spread & 0x1f) ^ spread;
        int mixed = rotated ^ (Integer.bitCount(rotated) ^ 0x2ab2d015 ^ flipped * 716361749);
        // flipped enters twice, directly and through mixed, where it is multiplied by a constant.
        return flipped ^ Integer.rotateLeft(716361749, 7) ^ mixed;
    }

    /** Running xor of mixed longs (variant C). */
    public long[] accumulateAlternate(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 716361728;
        int carry = bitCount ^ 0x2ab2d000;
        // A null array gives an empty result; at most 32 values are read.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int round = 2; round > 0; round--) {
                state -= (seed + mix) * 125 + (mix + state) * 673;
                mix -= mix ^ carry;
            }
            // The value's low five bits rotate carry; that is the only way the value enters.
            int rotated = state ^ Integer.rotateLeft(carry, value & 0x1f);
            carry -= Integer.rotateRight(mix, rotated & 0x1f);
            mix += carry;
            state = rotated ^ (Integer.reverse(seed) ^ carry ^ rotated + carry);
            // Xors each packed long into the total, so result[i] is the xor of the first i+1
            // packed values and no overflow can occur.
            total ^= (long) (Integer.rotateLeft(mix, 9) - carry ^ state) << 32 ^ mix & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /** Scale each value by a mixed factor (variant C). */
    public double[] scaleAlternate(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 716361652;
        int carry = reverse ^ 0x2ab2cfb4;
        // A null array gives an empty result; at most 32 doubles are scaled.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Keeps the low 32 bits of the IEEE bit pattern, which enter both spread and carry
            // below.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int spread = mix ^ (mix + bits) * 759 + Integer.rotateRight(mix, state & 0x1f);
            int folded = carry ^ (Integer.reverseBytes(seed) ^ state);
            int mixed = state + (folded + folded) * 799;
            mix = spread + ((Integer.reverse(seed) ^ mixed) + (Integer.highestOneBit(folded) ^ spread));
            // The input bits are subtracted into carry, so here the divisor depends on the value
            // itself.
            carry = ((mixed | mixed) ^ mixed & 0x2c6) - (folded + bits);
            // The comparison chooses whether state is rebuilt as a product with the updated mix or
            // kept equal to mixed, since mix - mix is 0.
            if ((mixed ^ mix) <= carry) {
                mix ^= (carry + mix) * 31 + Integer.rotateRight(mixed, carry & 0x1f);
                state = mixed * mix;
            } else {
                state = mixed - (mix - mix);
            }
            // The multiplier lies in 1 to 128 and the divisor |carry| + 1 is at least 1, so each
            // output keeps the sign of its input.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 3) ^ state ^ carry) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }
}
