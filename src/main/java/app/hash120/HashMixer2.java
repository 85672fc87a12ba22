/*
 * Deterministic integer mixing routines that turn strings, int, long and byte arrays, matrices,
 * maps and counts into scrambled ints, longs, byte arrays, sorted arrays, keyed tallies and bucket
 * maps. Every method starts from the public seed plus fixed constants and keeps all of its working
 * state in locals. It folds each input element into a few running words (state, rolling, carry,
 * mixed) before it emits a result, so calls never affect one another and may run in any order.
 * Inputs are capped: arrays at 32 elements, strings and counts at 64, matrices at 16 by 16, and
 * null input gives an empty or default result. Two methods finish with Euclid's remainder loop,
 * two sort their derived values, and one first passes its input through IntHasher.
 */
package app.hash120;

import app.hash30.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer2 {
    /**
     * Every method reads this value as its starting mix and none assigns it, so for fixed
     * arguments the results change only when a caller changes seed.
     */
    public int seed = 88857;
    public final long salt = 908163333L;

    /**
     * Tallies up to the first 32 strings under derived keys: each key is the trimmed text followed
     * by a hex suffix taken from five bits of the mixed state. A null element adds an empty text
     * part and counts its hash as 0. The mixing state runs on across elements, so one string can
     * land under different suffixes at different positions, and equal keys share one count.
     * LinkedHashMap keeps keys in first-seen order, and null or empty input returns an empty map.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int rolling = 908163612;
        int carry = bits ^ 0x36217a1c;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int index = 0; index < maxLength; index++) {
            String value = values[index];
            int valueHash = value == null ? 0 : value.hashCode();

            // Runs twice with step 1 then 0, so the rotateRight distance is 1 and then 0, and the
            // carry * step term drops out on the second pass.
            for (int c = 2; c > 0; c--) {
                int step = c - 1;
                state = state - (((state | rolling) ^ state & 0x253) - (state + carry) * 549)
                        - (Integer.rotateRight(carry, step & 0x1F) + carry * step);
            }

            int sum = state + rolling;
            int product = sum - rolling * sum;
            // The signed comparison of the byte-reversed product against state picks which formula
            // refreshes carry for this element.
            if ((Integer.reverseBytes(product) ^ state) <= state) {
                carry = rolling - seed;
            } else {
                carry = product + (state & 0xF8 ^ state);
            }

            // Expanding the compound assignment gives rolling = carry - seed - valueHash with int
            // wraparound, so the new rolling no longer depends on its old value.
            rolling -= valueHash + rolling - (carry - seed);

            String raw = values[index];
            // The & 0x1F limits the suffix to 0..31, so toHexString appends "0" through "1f". For
            // example, raw "  abc " with a masked value of 26 gives the key "abc1a".
            String key = ((raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(rolling, 24) ^ state ^ carry) & 0x1F));

            // A new key starts at 1 and an existing one rises by one, so strings that are equal
            // after trimming and get the same suffix merge into one entry.
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Hashes up to the first 64 chars of value in order, starting from input XOR seed; a null
     * value is treated as empty, which returns the finishing formula applied to the starting
     * words. Each char updates carry, then either carry and rolling or only mixed, and finally
     * rebuilds mixed from step.
     */
    public int hashChars(String value, int input) {
        int mixed = input ^ seed;
        int reversed = Integer.reverse(mixed);
        int rolling = 908163395;
        int carry = reversed ^ 0x36217943;
        String safeValue = value == null ? "" : value;
        int maxLength = Math.min(safeValue.length(), 64);

        for (int index = 0; index < maxLength; index++) {
            char ch = safeValue.charAt(index);

            // Multiplies carry by the current mixed word; int overflow wraps silently, which is
            // part of the mixing.
            carry = carry * mixed + (mixed - seed);

            // mixed * mixed is computed in int and can overflow to a negative number, so some
            // large mixed values still take the else path.
            if (mixed * mixed > 29) {
                carry -= mixed * carry;
                rolling -= carry ^ ch;
            } else {
                mixed ^= Integer.rotateLeft(carry, rolling & 0x1F);
            }

            int step = ch + carry - Integer.rotateLeft(mixed ^ rolling - mixed + rolling * carry, seed & 0x1F);
            // (step | step) is step, and & binds tighter than ^, so step ^ (step & 0x30B) ^ step
            // cancels the outer terms and mixed keeps only the bits of step under 0x30B.
            mixed = (step | step) ^ step & 0x30B ^ step;
        }

        // Evaluated as (rotateLeft(rolling, 27) - carry) ^ mixed, because subtraction binds
        // tighter than XOR.
        return Integer.rotateLeft(rolling, 27) - carry ^ mixed;
    }

    /**
     * Returns one int per position of the capped input, at most 32 entries; null input gives an
     * empty array.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[maxLength];

        for (int index = 0; index < maxLength; index++) {
            int value = values[index];
            Integer.highestOneBit(state);

            for (int k = 0; k < 4; k++) {
                state = seed;
            }

            state ^= state;
            out[index] = Integer.rotateLeft(908163900, 4) ^ state;
        }

        return out;
    }

    /**
     * Produces min(max(count, 0), 64) longs from seed XOR count, so a zero or negative count gives
     * an empty list. Each long packs a mixed word in its high 32 bits and the current rolling word
     * in its low 32 bits, and the three words carry over between entries.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int reversed = Integer.reverse(mixed);
        int rolling = 908163963;
        int carry = reversed ^ 0x36217b7b;
        List<Long> out = new ArrayList<>();
        int maxLength = Math.min(64, Math.max(0, count));

        for (int k = 0; k < maxLength; k++) {
            // back counts down from maxLength - 1 to 0; with count 3 it takes 2, 1, 0.
            int back = maxLength - 1 - k;
            // rolling += rolling - back doubles rolling and then subtracts back, with wraparound.
            rolling += rolling - back;
            int shifted = mixed + ((back | rolling) ^ rolling & 0x2F7);

            for (int c = 2; c > 0; c--) {
                // Shifts shifted right, unsigned, by its own low five bits, so a value whose low
                // five bits are 0 stays unchanged.
                shifted >>>= shifted & 0x1F;
                carry ^= (carry + carry) * 63 ^ (shifted + carry) * 439;
            }

            mixed = rolling >>> (carry & 0x1F);
            // Shift binds tighter than & and & tighter than ^, so this is (hi << 32) ^ (rolling &
            // 0xFFFFFFFFL). The mask stops rolling's sign extension from flipping the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(rolling, 23) + carry ^ mixed) << 32
                    ^ rolling & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Maps each of up to 32 bytes to one output byte at the same index. mixed, rolling and carry
     * carry across positions, so each output byte depends on all earlier bytes; null input gives
     * an empty array.
     */
    public byte[] scrambleBytes(byte[] values, int input) {
        int mixed = input ^ seed;
        int reversed = Integer.reverse(mixed);
        int rolling = 908163737;
        int carry = reversed ^ 0x36217a99;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[maxLength];

        for (int index = 0; index < maxLength; index++) {
            // The byte is sign-extended in int arithmetic, so bytes 0x80..0xFF act as -128..-1.
            byte value = values[index];
            int step = mixed ^ (rolling ^ value);

            for (int c = 4; c > 0; c--) {
                // Four passes; the if path changes neither rolling nor step, so once the rotation
                // equals 1 it stays true for the remaining passes.
                if (Integer.rotateRight(rolling, step & 0x1F) == 1) {
                    carry = (rolling + value) * 821;
                } else {
                    rolling ^= step * carry;
                }
            }

            // step - (step - carry) equals carry under wraparound, so mixed takes the current
            // carry.
            mixed = step - (step - carry);
            // highestOneBit of a negative byte is Integer.MIN_VALUE and of 0 is 0, so the sign of
            // the byte strongly affects rolling.
            rolling += (Integer.highestOneBit(value) ^ rolling) + seed * rolling;

            // The (byte) cast keeps only the low eight bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(rolling, 17) ^ mixed ^ carry);
        }

        return out;
    }

    /**
     * Mixes two ints and seed into one int: a fixed preamble derives carry, shifted, rolling,
     * folded and product, then four rounds fold first into carry.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        // bitCount is 0..32, so carry differs from the constant only in its low six bits.
        int carry = Integer.bitCount(mixed) ^ 0x36217c04;
        // mixed - mixed is 0, so shifted is mixed XOR carry with carry's highest set bit cleared.
        int shifted = mixed ^ (Integer.highestOneBit(carry) ^ carry) + (mixed - mixed);
        int rolling = 908164100 - (carry - 908164100 + (908164100 + shifted));
        int folded = (shifted + ((rolling + rolling) * 47 - Integer.rotateRight(rolling, shifted & 0x1F)) | carry)
                ^ carry & 0x3B7;
        int product = rolling * carry;

        // product and folded stay fixed across the four rounds; only carry evolves, and each round
        // builds on the previous carry.
        for (int k = 0; k < 4; k++) {
            int step = carry - carry * first;
            carry = step + (product - folded ^ (seed ^ step));
        }

        // Parsed as (rotateLeft(product, 1) + carry) ^ folded.
        return Integer.rotateLeft(product, 1) + carry ^ folded;
    }

    /**
     * Emits running sums. Each position packs a mixed word (high half) and rolling (low half) into
     * a long and adds it to acc, so out[i] is the sum of the first i + 1 packed values with long
     * wraparound. It reads up to 32 ints; null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int rolling = 908164200;
        int carry = bits ^ 0x36217c68;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[maxLength];
        long acc = 0L;

        for (int index = 0; index < maxLength; index++) {
            int value = values[index];
            int step = carry - (rolling - carry ^ rolling + carry);
            rolling += Integer.reverseBytes(step) ^ rolling;
            int sum = state + rolling;
            int blend = step + (rolling + step) - sum * 553;
            // Masking with 3 yields 0..3, so one of the four numbered branches runs, and branch 3
            // changes state rather than blend.
            int branch = (state ^ rolling) & 3;

            if (branch == 0) {
                blend += ((rolling | blend) ^ rolling & 0x166) - ((seed | blend) ^ blend & 0x1C1);
            } else if (branch == 1) {
                blend += (rolling | blend) ^ rolling & 0x1AD;
            } else if (branch == 2) {
                blend -= (state | state) ^ state & 0xE4;
            } else if (branch == 3) {
                state = Integer.rotateLeft(blend, rolling & 0x1F);
            } else {
                blend ^= state * value - sum * 449;
            }

            // The loop below overwrites rolling on each pass, so rolling ends as state - pair[1].
            int[] pair = {blend * value, Integer.lowestOneBit(value) ^ rolling};

            for (int k = 0; k < 2; k++) {
                rolling = state - pair[k];
            }

            carry = blend ^ (state + blend) * 455 + (state ^ rolling);
            // Shift comes before & and & before ^: the high half is the mixed word and the low
            // half is rolling's unsigned bits, and the packed long is added to acc.
            acc += (long) (Integer.rotateLeft(rolling, 7) ^ state ^ carry) << 32 ^ rolling & 0xFFFFFFFFL;
            out[index] = acc;
        }

        return out;
    }

    /**
     * Builds min(max(count, 0), 64) longs. mixed, rolling and carry carry over between entries,
     * while state is reset to seed for each entry.
     */
    public List<Long> listSeeds(int count) {
        int mixed = seed ^ count;
        int swapped = Integer.reverseBytes(mixed);
        int rolling = 908163413;
        int carry = swapped ^ 0x36217955;
        List<Long> out = new ArrayList<>();
        int maxLength = Math.min(64, Math.max(0, count));

        for (int index = 0; index < maxLength; index++) {
            for (int k = 0; k < 4; k++) {
                // Adds a rotated copy of mixed to itself four times; the rotation distance,
                // rolling's low five bits, is fixed within this loop.
                mixed += Integer.rotateLeft(mixed, rolling & 0x1F);
            }

            int state = seed;
            carry ^= mixed * state;
            // mixed ^ mixed is 0, so step starts equal to mixed.
            int step = mixed + (mixed ^ mixed);
            // + binds tighter than &, so the branch is (state + rolling) & 3.
            int branch = state + rolling & 3;

            if (branch == 0) {
                rolling -= ((rolling | carry) ^ rolling & 0x1E4) + (carry ^ step);
            } else if (branch == 1) {
                rolling += rolling * rolling ^ (step ^ step);
            } else if (branch == 2) {
                step += step + step - (carry ^ carry);
            } else {
                step -= carry - carry;
            }

            // carry * index brings the position number into the mix; at index 0 that term is 0.
            mixed = step + (Integer.lowestOneBit(rolling) ^ carry ^ carry * index);
            rolling += ((mixed | index) ^ mixed & 0xB0) - (mixed + carry) * 729;

            // Same packing as the other list methods: high half from rolling, carry and mixed, low
            // half from rolling's unsigned bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(rolling, 15) + carry ^ mixed) << 32
                    ^ rolling & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Builds min(max(count, 0), 64) longs. Only mixed and carry evolve; the low 32 bits of each
     * entry hold the same fixed value, and the high 32 bits come from mixed and carry.
     */
    public List<Long> listHashes(int count) {
        int mixed = seed ^ count;
        int carry = Integer.bitCount(mixed) ^ 0x36217cc8;
        List<Long> out = new ArrayList<>();
        int maxLength = Math.min(64, Math.max(0, count));

        for (int index = 0; index < maxLength; index++) {
            // carry ^ index brings the position into step.
            int step = seed + 908164296 - (carry ^ index);
            carry = step + (step ^ index);

            for (int k = 3; k > 0; k--) {
                // k runs 3, 2, 1, so (k + 908164295) * 243 adds a different term in each round,
                // with int wraparound.
                carry = (carry ^ carry - index) + (mixed - 908164296 + (k + 908164295) * 243);
            }

            for (int c = 0; c < 2; c++) {
                // Precedence makes this (mixed - carry) ^ (908164296 >>> (mixed & 0x1F)); both
                // passes use the same mixed.
                carry = mixed - carry ^ 908164296 >>> (mixed & 0x1F);
            }

            // >> is an arithmetic shift, so a negative mixed keeps its sign bits while it is
            // shifted.
            mixed ^= (seed ^ 0x36217cc8) - (mixed >> (mixed & 0x1F));

            out.add(Long.valueOf((long) (Integer.rotateLeft(908164296, 30) ^ mixed ^ carry) << 32
                    ^ 908164296 & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Copies each entry, in the input's iteration order, into a new LinkedHashMap under the key
     * prefix + key text + hex of a mixed int, and turns the value into text. String.valueOf
     * renders null keys and values as "null", a null prefix counts as empty, and a null map gives
     * an empty result. If two entries produce the same new key, the later put replaces the earlier
     * value.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int rolling = 908163940;
        int carry = bits ^ 0x36217b64;
        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) {
            return out;
        }

        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String keyText = String.valueOf(entry.getKey());
            int keyHash = keyText.hashCode();

            // carry * keyHash may overflow; the signed result against state picks between shifting
            // carry into rolling and folding keyHash into state.
            if (carry * keyHash <= state) {
                rolling = carry << (seed & 0x1F);
            } else {
                state += state - seed - ((rolling | keyHash) ^ rolling & 0x24B);
            }

            // & binds looser than + and -, so the whole sum is masked down to a rotation distance
            // of 0..31.
            int rotated = Integer.rotateRight(carry,
                    state + (carry * state - (carry ^ state)) - (rolling ^ keyHash) & 0x1F);
            rolling = (rolling + rotated) * 827 - (seed + rotated) * 71;

            for (int k = 0; k < 3; k++) {
                // Three passes; each either lowers rolling or shifts carry left by its own low
                // five bits and XORs that back in.
                if (rolling * carry >= rolling) {
                    rolling -= Integer.lowestOneBit(keyHash) ^ carry;
                } else {
                    carry ^= carry << (carry & 0x1F);
                }
            }

            state = rotated - Integer.rotateRight(rotated, seed & 0x1F);
            // toHexString prints the int as unsigned hex without leading zeros, so the suffix is 1
            // to 8 characters, and a negative value always gives 8.
            out.put(safePrefix + keyText + Integer.toHexString(Integer.rotateLeft(rolling, 15) + carry ^ state),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Walks up to 32 values from last to first and files value ^ carry, not the raw value, into a
     * list keyed by a bucket 0..9. Keys appear in the order they are first hit and each list keeps
     * insertion order; state carries over, so equal values can land in different buckets.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int rolling = 908163755;
        int carry = swapped ^ 0x36217aab;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int index = 0; index < maxLength; index++) {
            // Reads from the end: with 3 values it visits values[2], values[1], values[0], and
            // with more than 32 it starts at values[31].
            int value = values[maxLength - 1 - index];
            int step = (rolling + carry) * 923 - (state + state) * 501;
            int sum = state + step;
            int offset = state + value;

            for (int c = 0; c < 4; c++) {
                // sum, step and state are fixed inside this loop, so carry drops by the same
                // amount (sum * 617) ^ rotateLeft(step, ...) four times.
                carry -= sum * 617 ^ Integer.rotateLeft(step, state & 0x1F);
            }

            rolling = step - (Integer.reverseBytes(carry) ^ carry);
            carry = Integer.rotateRight(rolling, carry & 0x1F) ^ Integer.rotateLeft(rolling, seed & 0x1F);

            int shift = state & 0x1F;
            // rotateLeft(carry, shift) & 3 is 0..3, so exactly one of the four numbered branches
            // runs.
            int branch = Integer.rotateLeft(carry, shift) & 3;

            if (branch == 0) {
                rolling += Integer.rotateRight(carry, shift);
            } else if (branch == 1) {
                rolling ^= offset;
            } else if (branch == 2) {
                // Evaluates as (rolling & 0xBB) ^ (seed | rolling).
                rolling = rolling & 0xBB ^ (seed | rolling);
            } else if (branch == 3) {
                rolling += (rolling | rolling) ^ rolling & 0x214;
            } else {
                carry += state ^ carry;
            }

            // For value 0, lowestOneBit is 0 and state becomes state - state, which is 0.
            state -= Integer.lowestOneBit(value) ^ state;

            // Clearing the sign bit keeps the remainder non-negative, so buckets run 0..9. For
            // example, a mixed word of -7 masks to 2147483641 and lands in bucket 1.
            int bucket = ((Integer.rotateLeft(rolling, 29) ^ state ^ carry) & 0x7FFFFFFF) % 10;

            List<Integer> items = out.get(bucket);
            // Each bucket's list is created on its first use and then reused for later values.
            if (items == null) {
                items = new ArrayList<>();
                out.put(bucket, items);
            }

            items.add(value ^ carry);
        }

        return out;
    }

    /**
     * Tallies up to 32 strings like countStrings but with its own mixing. Keys are the trimmed
     * text plus a hex suffix 0..1f, counts add up on equal keys, and the running state makes the
     * suffix depend on earlier elements.
     */
    public Map<String, Integer> countHexTokens(String[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int rolling = 908164259;
        int carry = swapped ^ 0x36217ca3;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int index = 0; index < maxLength; index++) {
            String value = values[index];
            int valueHash = value == null ? 0 : value.hashCode();
            int step = state + valueHash + (carry - rolling);

            // The rotation distance comes from the string's own hash, so the signed comparison
            // against rolling differs from string to string.
            if (Integer.rotateRight(step, valueHash & 0x1F) >= rolling) {
                rolling = rolling - (carry - carry) ^ (carry + carry) * 305;
            } else {
                carry ^= seed + carry;
            }

            carry += carry ^ carry;
            // Parsed as step ^ (valueHash + step).
            state = step ^ valueHash + step;
            rolling -= Integer.bitCount(seed) ^ state ^ (seed + rolling) * 157;

            String raw = values[index];
            String key = ((raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(rolling, 29) ^ state ^ carry) & 0x1F));

            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Maps up to 32 bytes to output bytes at the same indexes, with rolling, mixed and carry
     * running across positions; the output length equals the capped input length.
     */
    public byte[] transformBytes(byte[] values, int input) {
        int mixed = input ^ seed;
        int bits = Integer.bitCount(mixed);
        int rolling = 908163652;
        int carry = bits ^ 0x36217a44;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[maxLength];

        for (int index = 0; index < maxLength; index++) {
            byte value = values[index];
            // The byte is sign-extended before bitCount, so a negative byte counts 25 to 32 set
            // bits: 0x80 gives 25 and 0xFF gives 32.
            carry ^= Integer.bitCount(value) ^ rolling;

            if (mixed - mixed != 11) {
                carry = seed ^ rolling ^ (rolling ^ rolling);
            } else {
                mixed ^= carry + carry ^ ((rolling | carry) ^ rolling & 0x2DF);
            }

            int step = rolling + (carry + value);
            // mixed ^ mixed and carry ^ carry are 0, so mixed becomes carry - step +
            // rotateRight(carry, carry & 0x1F).
            mixed = (mixed ^ mixed) - (step - carry) + ((carry ^ carry) + Integer.rotateRight(carry, carry & 0x1F));
            rolling = step ^ ((seed + step) * 91 ^ (carry ^ mixed));

            for (int k = 2; k > 0; k--) {
                // lowestOneBit(carry) ^ carry clears carry's lowest set bit before the signed
                // comparison with mixed.
                if ((Integer.lowestOneBit(carry) ^ carry) < mixed) {
                    mixed ^= carry - value;
                } else {
                    mixed = rolling + rolling;
                }
            }

            // Rotates rolling by 16 and XORs in mixed and carry; the cast keeps the low byte.
            out[index] = (byte) (Integer.rotateLeft(rolling, 16) ^ mixed ^ carry);
        }

        return out;
    }

    /**
     * Running difference: each packed long is subtracted from acc and out[i] holds acc after
     * element i, so out[0] is 0 minus the first packed value. It reads up to 32 ints; null gives
     * an empty array.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int rolling = 908163974;
        int carry = swapped ^ 0x36217b86;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[maxLength];
        long acc = 0L;

        for (int index = 0; index < maxLength; index++) {
            int value = values[index];
            // Integer.reverse flips the bit order of rolling before it is mixed with state and the
            // value.
            state -= (Integer.reverse(rolling) ^ state) - (state ^ value);

            // Shift binds tighter than &, so this is (state << (carry & 0x1F)) & 3, and any shift
            // of 2 or more forces branch 0.
            int branch = state << (carry & 0x1F) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state = Integer.rotateLeft(rolling, state & 0x1F) + carry * state;
                } else if (branch == 2) {
                    rolling = rolling + value ^ rolling;
                } else {
                    Integer.rotateLeft(state, rolling & 0x1F);
                }
            }

            int sum = value + state;
            // Parsed as (rolling - sum) ^ sum.
            carry = rolling - sum ^ sum;

            // The packed long is subtracted from acc with long wraparound, and the low half is
            // rolling's unsigned bits.
            acc -= (long) (Integer.rotateLeft(rolling, 14) + carry ^ state) << 32 ^ rolling & 0xFFFFFFFFL;
            out[index] = acc;
        }

        return out;
    }

    /**
     * Builds min(max(count, 0), 64) longs; rolling, mixed and carry carry over from one entry to
     * the next.
     */
    public List<Long> listMixed(int count) {
        int mixed = seed ^ count;
        int reversed = Integer.reverse(mixed);
        int rolling = 908164122;
        int carry = reversed ^ 0x36217c1a;
        List<Long> out = new ArrayList<>();
        int maxLength = Math.min(64, Math.max(0, count));

        for (int index = 0; index < maxLength; index++) {
            int step = carry ^ mixed * mixed;
            Integer.reverseBytes(mixed);

            for (int k = 0; k < 3; k++) {
                mixed = seed ^ rolling;
            }

            // The rotation distance is index & 0x1F, so it cycles every 32 entries; at index 0,
            // step - rotateRight(step, 0) makes folded 0.
            int folded = step - Integer.rotateRight(step, index & 0x1F);

            for (int c = 0; c < 4; c++) {
                // Signed comparison of mixed rotated by c (0..3) against 24: a hit resets rolling
                // from folded, and a miss lets folded absorb rolling + c.
                if (Integer.rotateRight(mixed, c & 0x1F) >= 24) {
                    rolling = Integer.lowestOneBit(seed) ^ folded;
                } else {
                    folded ^= rolling + c;
                }
            }

            // Brings index into carry both through the multiplied term and through mixed - index.
            carry = (folded + index) * 809 + (mixed - index);

            out.add(Long.valueOf((long) (Integer.rotateLeft(rolling, 29) ^ mixed ^ carry) << 32
                    ^ rolling & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Derives two positive operands from first, second and seed, runs Euclid's remainder loop on
     * them and XORs the resulting greatest common divisor with a mixed int.
     */
    public long remainderChain(int first, int second) {
        int mixed = first ^ second ^ seed;
        int carry = Integer.reverseBytes(mixed) ^ 0x36217b1f;

        for (int index = 0; index < 2; index++) {
            // seed * mixed may overflow; each of the two rounds picks its formula by the signed
            // comparison.
            if (seed * mixed >= mixed) {
                // Parsed as (mixed * carry) ^ (mixed >> (mixed & 0x1F)).
                mixed = mixed * carry ^ mixed >> (mixed & 0x1F);
            } else {
                mixed -= Integer.reverse(908163871) ^ mixed;
            }
        }

        int state = seed;
        int step = mixed - (908163871 * state + Integer.rotateRight(carry, state & 0x1F));
        int square = carry + carry * carry;
        int rotated = Integer.rotateLeft(square, step & 0x1F) ^ (step + step) * 839;
        int blend = rotated ^ step * rotated - (step ^ square);
        int folded = blend + ((blend ^ blend) + ((seed | blend) ^ blend & 0x72));
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1 plus
        // a 0..255 offset makes both operands at least 1.
        long left = Math.abs((long) first) + (step & 0xFF) + 1L;
        long right = Math.abs((long) second) + (folded & 0xFF) + 1L;

        // Euclid's algorithm on the two derived operands
        while (true) {
            // left is checked for zero before every remainder. Trace with left 12 and right 18:
            // (12,18) becomes (18,12), then (12,6), then (6,0), and the next pass returns 6, the
            // gcd, mixed with the other words.
            long previous = left;
            left = right;
            if (left == 0L) {
                // + binds before ^, giving step ^ (rotateLeft(folded, 16) + square). That int is
                // sign-extended to long, so a negative term sets all 32 high bits of the result.
                return previous ^ (step ^ Integer.rotateLeft(folded, 16) + square);
            }
            right = previous % left;
        }
    }

    /**
     * Reads up to 32 values last to first and files value ^ carry into lists keyed by a bucket
     * 0..8, in first-hit order. carry and rolling carry over between values.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int reversed = Integer.reverse(seed);
        int rolling = 908163343;
        int carry = reversed ^ 0x3621790f;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int index = 0; index < maxLength; index++) {
            int value = values[maxLength - 1 - index];
            // base is always 0.
            int base = rolling - rolling;

            for (int c = 4; c > 0; c--) {
                int step = c - 1;
                // With base 0 this compares step (3, 2, 1, 0 over the four passes) against rolling
                // as signed ints.
                if (base + step > rolling) {
                    // carry | carry is carry, so this is rolling ^= carry ^ (carry & 0x28C).
                    rolling ^= (carry | carry) ^ carry & 0x28C;
                } else {
                    carry = rolling + base - Integer.rotateLeft(base, base & 0x1F);
                }
            }

            carry = carry + rolling + Integer.rotateLeft(base, rolling & 0x1F);
            // Masking to a non-negative int before % 9 keeps buckets in 0..8.
            int bucket = ((base + (((carry | value) ^ carry & 0x12D) + (Integer.lowestOneBit(value) ^ rolling))
                    ^ Integer.rotateLeft(rolling, 27) ^ carry) & 0x7FFFFFFF) % 9;

            List<Integer> items = out.get(bucket);
            if (items == null) {
                items = new ArrayList<>();
                out.put(bucket, items);
            }

            items.add(value ^ carry);
        }

        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap under prefix + key text + a hex suffix and turns
     * values into text, with null handling as in prefixKeys. state and rolling carry across
     * entries in the input's iteration order, so a key's suffix depends on the entries before it.
     * Colliding new keys keep the later value.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = seed;
        int rolling = Integer.bitCount(state) ^ 0x36217aa1;
        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) {
            return out;
        }

        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String keyText = String.valueOf(entry.getKey());
            int keyHash = keyText.hashCode();
            int step = state + ((rolling | keyHash) ^ rolling & 0x176);
            // The ternary uses the keyHash product only when reverse(step) ^ step equals 25;
            // otherwise blend starts from rolling.
            int blend = ((Integer.reverse(step) ^ step) == 25 ? 908163745 * keyHash : rolling + 908163745 * rolling)
                    + (step + step);
            int carry = step ^ (Integer.lowestOneBit(blend) ^ 0x36217aa1 ^ (step ^ blend));

            for (int c = 3; c > 0; c--) {
                // Neither seed nor the constant changes inside the loop, so all three passes take
                // the same branch.
                if (seed * 908163745 == 4) {
                    carry += Integer.rotateRight(blend, keyHash & 0x1F) - (0x36217aa1 ^ blend);
                } else {
                    carry ^= carry * blend + ((blend | 0x36217aa1) ^ blend & 0x2F6);
                }
            }

            // state is rebuilt from carry and blend alone and feeds both the suffix and the next
            // entry's step.
            state = carry + ((Integer.reverseBytes(carry) ^ blend) + (blend + carry) * 967);
            rolling = blend + ((keyHash | blend) ^ blend & 0x22 ^ (Integer.reverse(seed) ^ state));

            // The suffix is the unsigned hex of an int: 1 to 8 characters, and 8 for a negative
            // value.
            out.put(safePrefix + keyText + Integer.toHexString(Integer.rotateLeft(908163745, 31) ^ state ^ rolling),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Builds a string with one output char per input position, up to 64 positions, with null
     * treated as empty.
     */
    public String mixText(String value) {
        int state = seed;
        int rolling = Integer.reverseBytes(state) ^ 0x36217b07;
        String safeValue = value == null ? "" : value;
        int maxLength = Math.min(safeValue.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int index = 0; index < maxLength; index++) {
            safeValue.charAt(maxLength - 1 - index);
            // Parsed as state + ((state >>> (state & 0x1F)) ^ ((rolling + 908163847) * 447)).
            int step = state + (state >>> (state & 0x1F) ^ (rolling + 908163847) * 447);

            for (int c = 1; c > 0; c--) {
                step = rolling << (step & 0x1F) ^ rolling * rolling ^ Integer.rotateLeft(908163847, rolling & 0x1F);
            }

            rolling ^= Integer.rotateLeft(step, seed & 0x1F);
            // Doubling and multiplying by 413 wrap in int; the new state drives the next
            // position's step.
            state = (step + step) * 413;

            // & 0x3F gives 0..63 and + 32 moves that to 32..95, the printable ASCII run from space
            // to underscore; for example, 33 becomes 'A'.
            out.append((char) (((Integer.rotateLeft(908163847, 12) + rolling ^ state) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Derives one int per element (up to 32) from a running state, then insertion-sorts those
     * derived values, not the inputs, in ascending order, or descending when descending is true.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int rolling = 908163460;
        int carry = reversed ^ 0x36217984;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[maxLength];

        for (int index = 0; index < maxLength; index++) {
            int value = values[index];
            int step = state * state - (carry ^ state);

            // Signed comparison of rolling, rotated by its own low five bits, against step.
            if (Integer.rotateRight(rolling, rolling & 0x1F) >= step) {
                step -= step >>> (state & 0x1F) ^ (Integer.lowestOneBit(seed) ^ state);
                rolling = step + step;
            } else {
                state += step + rolling;
            }

            state += step + value;
            carry = step - (seed ^ step);

            // Integer.reverse(value) ^ state masked with 3 gives 0..3, so one numbered branch
            // runs.
            int branch = (Integer.reverse(value) ^ state) & 3;
            if (branch == 0) {
                carry -= Integer.rotateLeft(state, seed & 0x1F);
            } else if (branch == 1) {
                // carry ^ carry is 0, so carry becomes the lowest set bit of value, or 0 for value
                // 0.
                carry = Integer.lowestOneBit(value) ^ carry ^ carry;
            } else if (branch == 2) {
                state += (state + state) * 651 + (rolling + carry) * 947;
            } else if (branch == 3) {
                rolling += carry + carry - Integer.rotateLeft(state, rolling & 0x1F);
            } else {
                state = (state + carry) * 501 ^ carry >>> (carry & 0x1F);
            }

            out[index] = Integer.rotateLeft(rolling, 3) + carry ^ state;
        }

        // Insertion sort: each out[k] is lifted out and larger entries to its left (smaller ones
        // when descending) shift right by one. The strict comparison leaves equal values in their
        // original order. Ascending example [5, 2, 4]: k = 1 gives [2, 5, 4] and k = 2 gives [2,
        // 4, 5].
        for (int k = 1; k < maxLength; k++) {
            int key = out[k];
            int p = k - 1;

            while (p >= 0 && (descending ? out[p] < key : out[p] > key)) {
                out[p + 1] = out[p];
                p--;
            }

            // p + 1 is the first slot whose left neighbour does not need to move past key.
            out[p + 1] = key;
        }

        return out;
    }

    /**
     * Mixes input and seed into one int through a four-round loop and one of four final
     * adjustments chosen from blend's low two bits.
     */
    public int mixValue(int input) {
        int mixed = seed ^ input;
        int reversed = Integer.reverse(mixed);
        int rolling = 908163562;
        int carry = reversed ^ 0x362179ea;
        int offset = Integer.rotateRight(carry, carry & 0x1F) + (mixed >> 10);
        int rotated = Integer.rotateLeft(908163562, mixed & 0x1F);

        for (int index = 4; index > 0; index--) {
            int cleared = rotated ^ rotated;
            // With cleared 0 this evaluates to rolling = -((rotated + offset) * 457) in int
            // arithmetic, which is the same value in each round.
            rolling = cleared ^ (cleared >>> (seed & 0x1F)) - (rotated + offset) * 457;
        }

        int square = rolling * rolling - (rotated ^ rolling);
        int blend = rolling ^ square;
        // blend & 3 is 0..3, and the else covers 3.
        int branch = blend & 3;

        if (branch == 0) {
            square -= blend;
        } else if (branch == 1) {
            rotated ^= Integer.rotateRight(rolling, seed & 0x1F);
        } else if (branch == 2) {
            rotated -= input + square;
        } else {
            rolling -= seed ^ rolling;
        }

        // Parsed as (rotateLeft(rolling, 3) - square) ^ rotated.
        return Integer.rotateLeft(rolling, 3) - square ^ rotated;
    }

    /**
     * Hashes up to 64 chars of value in order, starting from input XOR seed; a null value is
     * treated as empty and returns the finishing formula applied to the starting words.
     */
    public int hashSeeded(String value, int input) {
        int mixed = input ^ seed;
        int bits = Integer.bitCount(mixed);
        int rolling = 908163442;
        int carry = bits ^ 0x36217972;
        String safeValue = value == null ? "" : value;
        int maxLength = Math.min(safeValue.length(), 64);

        for (int index = 0; index < maxLength; index++) {
            char ch = safeValue.charAt(index);
            int step = Integer.highestOneBit(seed) ^ mixed;

            // Signed comparison of rolling, rotated by seed's low five bits, against step.
            if (Integer.rotateRight(rolling, seed & 0x1F) >= step) {
                rolling -= (mixed ^ step * ch - ((seed | rolling) ^ rolling & 0x74)) * step ^ rolling * step;
            } else {
                Integer.rotateRight(step, mixed & 0x1F);
            }

            // Parsed as (rolling - step) & 3; only branches 1 and 3 change a value.
            int branch = rolling - step & 3;
            if (branch == 1) {
                // Adds rolling shifted left by seed's low five bits.
                rolling += rolling << (seed & 0x1F);
            } else if (branch == 3) {
                step = Integer.rotateRight(rolling, rolling & 0x1F);
            }

            // Parsed as (((rolling | ch) ^ (rolling & 0x274)) - rolling * step) ^ step.
            int blend = ((rolling | ch) ^ rolling & 0x274) - rolling * step ^ step;
            int cleared = blend - blend;
            // cleared is 0, so mixed is 0 at the end of each char, and the next char's step is
            // highestOneBit(seed).
            mixed = cleared ^ cleared;
            carry = blend - ((mixed + mixed) * 155 - Integer.rotateRight(blend, blend & 0x1F));
        }

        // Parsed as (rotateLeft(rolling, 16) + carry) ^ mixed.
        return Integer.rotateLeft(rolling, 16) + carry ^ mixed;
    }

    /**
     * Combines two ints and seed into one int with a single branch and no loop.
     */
    public int combinePair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed);
        int rolling = 908164218;
        int carry = reversed ^ 0x36217c7a;

        // Signed comparison, so any negative seed ^ mixed takes the first branch.
        if ((seed ^ mixed) <= 13) {
            carry -= (Integer.lowestOneBit(mixed) ^ mixed) + (Integer.lowestOneBit(seed) ^ carry);
            rolling = 908164218 + (Integer.reverseBytes(seed) ^ 0x36217c7a);
        } else {
            // Subtracts the constant shifted right by carry's low five bits plus mixed * carry,
            // with wraparound.
            mixed -= (908164218 >> (carry & 0x1F)) + mixed * carry;
        }

        int step = carry ^ Integer.rotateRight(carry, seed & 0x1F) + (carry ^ rolling);
        int shifted = (rolling << (mixed - (step ^ rolling) & 0x1F)) + (rolling + step);

        // Parsed as shifted ^ (rotateLeft(shifted + shifted, 22) + step).
        return shifted ^ Integer.rotateLeft(shifted + shifted, 22) + step;
    }

    /**
     * Tallies up to 32 strings under trimmed text plus a hex suffix 0..1f. rolling and state carry
     * between elements, and equal keys add to one count in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int state = seed;
        Integer.bitCount(state);
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int rolling = 908163432;

        for (int index = 0; index < maxLength; index++) {
            String value = values[index];
            int valueHash = value == null ? 0 : value.hashCode();
            // The shift distance comes from state's low five bits.
            int shifted = rolling << (state & 0x1F);
            int step = state - (((rolling | shifted) ^ rolling & 0x35B) + (shifted + valueHash));
            int rotated = Integer.rotateLeft(step, valueHash & 0x1F);
            rolling = seed + step + (rolling >>> (step & 0x1F));

            if (((step | rolling) ^ step & 0xA0) < rolling) {
                rolling = step - step ^ rolling;
                state = step - (valueHash ^ step ^ step * valueHash);
            } else {
                state = step ^ rolling;
            }

            String raw = values[index];
            String key = ((raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(rolling, 17) - rotated ^ state) & 0x1F));
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Tallies up to 32 strings under trimmed text plus a hex suffix 0..1f, with rolling, carry and
     * state running across elements.
     */
    public Map<String, Integer> countDigests(String[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int rolling = 908164294;
        int carry = swapped ^ 0x36217cc6;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int index = 0; index < maxLength; index++) {
            String value = values[index];
            int valueHash = value == null ? 0 : value.hashCode();

            int j = 3;
            // The do-while runs with j = 3, 2, 1; rolling ^= rolling ^ carry sets rolling to carry
            // on each pass.
            do {
                rolling ^= rolling ^ carry;
                carry ^= rolling * j ^ (seed ^ rolling);
            } while (--j > 0);

            // Parsed as carry ^ (carry - valueHash).
            int step = carry ^ carry - valueHash;

            for (int k = 3; k > 0; k--) {
                // Three rounds with fixed step and valueHash; rolling changes between rounds, so
                // each XOR differs.
                state ^= (seed + step) * 611 + (Integer.highestOneBit(valueHash) ^ rolling);
                rolling -= step >> (rolling & 0x1F);
            }

            // state ^ state cancels, leaving carry = state ^ rolling.
            carry = state ^ state ^ (state ^ rolling);
            String raw = values[index];
            String key = ((raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(rolling, 2) - carry ^ state) & 0x1F));

            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Derives one int per element (up to 32), then selection-sorts the derived values, ascending
     * or descending.
     */
    public int[] sortSelection(int[] values, boolean descending) {
        int state = seed;
        int rolling = Integer.bitCount(state) ^ 0x362179c3;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[maxLength];

        for (int index = 0; index < maxLength; index++) {
            int value = values[index];
            int step = rolling - (((seed | rolling) ^ rolling & 0x24B) - Integer.rotateRight(state, value & 0x1F));

            for (int k = 0; k < 2; k++) {
                if (((0x362179C3 | k) ^ 0x42) < 3) {
                    state ^= (Integer.reverse(step) ^ step) - (state + value);
                } else {
                    step += (step | step) ^ step & 0x18C;
                }
            }

            // The next loop computes from pair[k] and step alone, so state ends as (908163523 -
            // seed) ^ (pair[1] + step).
            int[] pair = new int[]{state - step, state + 908163523};

            for (int k = 0; k < 2; k++) {
                state = 908163523 - seed ^ pair[k] + step;
            }

            rolling = step ^ (state ^ 0x362179C3);
            state ^= (value + rolling) * 711 ^ 908163523 - seed;
            out[index] = Integer.rotateLeft(908163523, 5) ^ state ^ rolling;
        }

        // For each slot, scans the rest of the array for the smallest value (the largest when
        // descending) and swaps it in; the strict comparison keeps the first of equal candidates.
        // Ascending example [3, 1, 2]: slot 0 picks 1, giving [1, 3, 2], then slot 1 picks 2,
        // giving [1, 2, 3].
        for (int sorted = 0; sorted < out.length; sorted++) {
            int bestIndex = sorted;

            for (int scan = sorted + 1; scan < out.length; scan++) {
                boolean replace = descending
                        ? out[scan] > out[bestIndex]
                        : out[scan] < out[bestIndex];
                if (replace) {
                    bestIndex = scan;
                }
            }

            // When bestIndex equals sorted this swap leaves the array unchanged.
            int temp = out[sorted];
            out[sorted] = out[bestIndex];
            out[bestIndex] = temp;
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; null or empty input returns the packing of the
     * starting words.
     */
    public long reduceLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int rolling = 908163816;
        int carry = reversed ^ 0x36217ae8;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < maxLength; index++) {
            long value = values[index];

            for (int c = 2; c > 0; c--) {
                // Two rounds per element, each mixing rolling with carry, state and the
                // bit-reversed seed.
                rolling = rolling + (carry - rolling - (state + rolling) * 277) + (Integer.reverse(seed) ^ state);
            }

            int shift = carry & 0x1F;
            // rolling >> shift is an arithmetic shift, and carry ^ carry is 0, so state is
            // (rolling >> shift) ^ rotateLeft(carry, shift).
            state = rolling >> shift ^ (Integer.rotateLeft(carry, shift) ^ (carry ^ carry));
        }

        // Packs the mixed word into the high half and rolling's unsigned bits into the low half.
        return (long) (Integer.rotateLeft(rolling, 12) ^ state ^ carry) << 32 ^ rolling & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed through a two-step loop and a long closing expression.
     */
    public int mixTail(int input) {
        int mixed = seed ^ input;
        int bits = Integer.bitCount(mixed);
        int rolling = 908164253;
        int carry = bits ^ 0x36217c9d;

        // index 2 then 1 gives step 1 then 0; highestOneBit(1) is 1 and highestOneBit(0) is 0.
        for (int index = 2; index > 0; index--) {
            int step = index - 1;
            if (rolling << (rolling & 0x1F) == 19) {
                carry -= carry - carry;
            } else {
                rolling = (seed ^ carry) + (Integer.highestOneBit(step) ^ mixed);
            }
        }

        // rolling ^ rolling cancels, so blend equals input.
        int blend = input ^ rolling ^ rolling;
        int folded = carry ^ (carry >> (seed & 0x1F) ^ ((blend | carry) ^ blend & 0x346));

        // Parsed as rotateLeft(blend, 14) ^ (mixed - (...) + (carry - input)) ^ folded.
        return Integer.rotateLeft(blend, 14) ^ mixed - ((mixed | rolling) ^ mixed & 0x22B) + (carry - input) ^ folded;
    }

    /**
     * Running XOR: each packed long is XORed into acc and out[i] holds acc after element i, for up
     * to 32 ints; null gives an empty array.
     */
    public long[] foldInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int rolling = 908163760;
        int carry = bits ^ 0x36217ab0;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[maxLength];
        long acc = 0L;

        for (int index = 0; index < maxLength; index++) {
            int value = values[index];
            Integer.reverse(seed);

            for (int k = 0; k < 3; k++) {
                rolling -= state - state;
            }

            carry -= Integer.rotateRight(carry, rolling & 0x1F);
            // reverseBytes swaps the byte order of value, so 0x01020304 becomes 0x04030201.
            state ^= state * rolling + (Integer.reverseBytes(value) ^ rolling);
            rolling += (Integer.bitCount(value) ^ state) - (state - value);

            for (int k = 0; k < 3; k++) {
                // Three rounds, each rotating rolling by seed's low five bits and feeding the
                // round number k into carry.
                rolling = Integer.rotateLeft(rolling, seed & 0x1F) + (rolling & 0x1CA ^ (rolling | value));
                carry ^= ((seed | rolling) ^ rolling & 0x14D) + (Integer.reverseBytes(k) ^ carry);
            }

            // Packs the high word (rotateLeft(rolling, 26) - carry) ^ state with rolling's
            // unsigned low bits and XORs the result into acc.
            acc ^= (long) (Integer.rotateLeft(rolling, 26) - carry ^ state) << 32 ^ rolling & 0xFFFFFFFFL;
            out[index] = acc;
        }

        return out;
    }

    /**
     * Derives two positive operands from first, second and seed, runs Euclid's remainder loop and
     * XORs the gcd with a mixed int.
     */
    public long gcdLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int carry = Integer.bitCount(mixed) ^ 0x36217bf0;
        int state = seed;
        int blend = 0x36217BF0 ^ (mixed + state) * 889 + ((mixed | first) ^ mixed & 0x27A);
        int masked = mixed | blend;
        int step = mixed + ((mixed & 0x28F ^ masked) - (masked ^ mixed & 0x23F));
        int scaled = carry - state * carry;

        for (int index = 0; index < 4; index++) {
            // (blend - blend) ^ (blend + step) is blend + step, so a round whose signed step +
            // scaled exceeds scaled XORs in blend + step, and otherwise it XORs in scaled >>
            // index.
            step ^= step + scaled > scaled ? blend - blend ^ blend + step : scaled >> (index & 0x1F);
        }

        int folded = (blend & 0x151 ^ (blend | first)) + ((step | first) ^ step & 0x1A2);
        // Both operands are at least 1, and abs on the widened long keeps Integer.MIN_VALUE
        // positive.
        long left = Math.abs((long) first) + (step & 0xFF) + 1L;
        long right = Math.abs((long) second) + (folded & 0xFF) + 1L;

        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is sign-extended before the XOR, so a negative term fills the high
                // 32 bits of the returned gcd mix.
                return previous ^ (step ^ Integer.rotateLeft(folded, 8) + scaled);
            }
            right = previous % left;
        }
    }

    /**
     * Maps up to 32 bytes to output bytes at the same indexes, carrying rolling, mixed and carry
     * across positions.
     */
    public byte[] shuffleBytes(byte[] values, int input) {
        int mixed = input ^ seed;
        int bits = Integer.bitCount(mixed);
        int rolling = 908163658;
        int carry = bits ^ 0x36217a4a;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[maxLength];

        for (int index = 0; index < maxLength; index++) {
            byte value = values[index];
            rolling += rolling ^ mixed;

            if (mixed - mixed == carry) {
                rolling += carry ^ carry;
            } else {
                // On this path mixed becomes 0.
                mixed -= mixed;
            }

            int j = 4;
            // The do-while runs with j = 4, 3, 2, 1.
            do {
                // (carry ^ rolling) == carry holds only when rolling is 0.
                if ((carry ^ rolling) == carry) {
                    carry += (Integer.bitCount(seed) ^ mixed) - (rolling - carry);
                } else {
                    mixed -= (carry | j) ^ carry & 0x2A6;
                }
            } while (--j > 0);

            // rolling << (value & 0x1F) shifts by the byte's low five bits, so a negative byte
            // still gives a distance of 0..31.
            carry = (carry ^ (Integer.reverse(rolling) ^ mixed) - ((rolling | carry) ^ rolling & 0x187))
                    + (rolling << (value & 0x1F) ^ ((mixed | rolling) ^ mixed & 0x33D));
            // Parsed as ((rotateLeft(rolling, 2) - carry) ^ mixed), then cut to its low byte.
            out[index] = (byte) (Integer.rotateLeft(rolling, 2) - carry ^ mixed);
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; null or empty input returns the packing of the
     * starting words.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int rolling = 908163463;
        int carry = bits ^ 0x36217987;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < maxLength; index++) {
            long value = values[index];
            // XORs the high and low halves into 32 bits: 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);

            carry = state ^ Integer.highestOneBit(folded);
            int step = (Integer.bitCount(folded) ^ rolling) - (Integer.reverse(seed) ^ carry) ^ rolling;
            int cleared = step - step;
            rolling = Integer.rotateLeft(carry, carry & 0x1F);
            // cleared is 0, so state becomes rolling.
            state = cleared + (cleared ^ rolling);

            for (int k = 0; k < 2; k++) {
                // Two passes; the second uses the carry from the first as its shift distance.
                carry = rolling >>> (carry & 0x1F) ^ seed * state;
            }

            // & binds before ^, so the test compares (rolling | seed) ^ (rolling & 0x179) with
            // rolling.
            if (((rolling | seed) ^ rolling & 0x179) != rolling) {
                state ^= rolling - seed;
            } else {
                carry *= seed;
            }
        }

        // Packs (rotateLeft(rolling, 21) + carry) ^ state into the high half and rolling into the
        // low half.
        return (long) (Integer.rotateLeft(rolling, 21) + carry ^ state) << 32 ^ rolling & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one packed long; null rows are skipped and a
     * null matrix gives the packing of the starting words.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int rolling = Integer.reverseBytes(state) ^ 0x3621794b;
        int maxRows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < maxRows; row++) {
            int[] current = matrix[row];
            if (current == null) {
                continue;
            }

            int maxCols = Math.min(current.length, 16);
            for (int index = 0; index < maxCols; index++) {
                // Reads each row from its end; with a 20-column row it starts at column 15.
                int value = matrix[row][maxCols - 1 - index];

                int step = rolling - (state * 908163403 ^ Integer.rotateLeft(rolling, seed & 0x1F));
                rolling = 908163403 - state + seed * step ^ step;
                for (int k = 2; k > 0; k--) {
                    // Signed comparison against 197793792 picks either the reversed value or
                    // rolling as the addend, each XORed with a fixed constant.
                    rolling += 197793792 > rolling
                            ? Integer.reverse(value) ^ 0x36217943
                            : rolling ^ 0x3621794B;
                }
                // state is set to a fixed value after every element, so only the first element
                // mixes with state equal to seed.
                state = 908163395;
            }
        }

        // The low half of the result is the fixed constant's bits, and the high half carries
        // rolling and state.
        return (long) (Integer.rotateLeft(908163403, 15) - rolling ^ state) << 32 ^ 908163403 & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 bytes to output bytes at the same indexes, with mixed and rolling running
     * across positions.
     */
    public byte[] mixBytes(byte[] values, int input) {
        int mixed = input ^ seed;
        Integer.bitCount(mixed);
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[maxLength];
        int rolling = 908163756;

        for (int index = 0; index < maxLength; index++) {
            byte value = values[index];
            int square = mixed * mixed;
            // square cancels, so step = -rolling with wraparound.
            int step = square - (rolling + square);
            int blend = (step + value) * 453 - step * rolling;

            for (int j = 3; j > 0; j--) {
                // Three passes, each folding the byte-reversed value, step and a rotated blend
                // into rolling.
                rolling = (rolling ^ (Integer.reverseBytes(value) ^ step) - Integer.rotateRight(blend, blend & 0x1F))
                        - (step + blend);
            }

            mixed = step - (rolling >> (blend & 0x1F));
            // Parsed as (rotateLeft(rolling, 8) - blend) ^ mixed, then cut to its low byte.
            out[index] = (byte) (Integer.rotateLeft(rolling, 8) - blend ^ mixed);
        }

        return out;
    }

    /**
     * Mixes one int with seed through three fixed rounds on rolling and a closing expression.
     */
    public int scramble(int input) {
        int mixed = seed ^ input;
        int bits = Integer.bitCount(mixed);
        int rolling = 908163975;
        int carry = bits ^ 0x36217b87;
        // bitCount gives 0..32, so carry is the constant with only its low six bits changed before
        // this product.
        int step = mixed - (carry + mixed) * 719;

        for (int index = 0; index < 3; index++) {
            rolling = (rolling ^ ((rolling | step) ^ rolling & 0x29E)) + (Integer.reverse(carry) ^ step);
        }

        // Parsed as (step + ((step - input) ^ ((seed + carry) * 137))) ^ (rotateLeft(rolling, 6) -
        // ((carry << (carry & 0x1F)) ^ carry)).
        return step + (step - input ^ (seed + carry) * 137)
                ^ Integer.rotateLeft(rolling, 6) - (carry << (carry & 0x1F) ^ carry);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, reading each row front to back, into one packed long;
     * null rows are skipped.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int rolling = 908163558;
        int carry = bits ^ 0x362179e6;
        int maxRows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < maxRows; row++) {
            int[] current = matrix[row];
            if (current == null) {
                continue;
            }

            int maxCols = Math.min(current.length, 16);
            for (int index = 0; index < maxCols; index++) {
                int value = matrix[row][index];

                int step = state ^ carry - state;
                for (int k = 2; k > 0; k--) {
                    // Signed comparison against k, which is 2 then 1.
                    if ((Integer.reverseBytes(seed) ^ rolling) < k) {
                        step -= (carry + value) * 945 - (step >> (seed & 0x1F));
                    } else {
                        carry ^= Integer.rotateRight(step, k & 0x1F);
                    }
                }

                int blend = step + (((carry | rolling) ^ carry & 0x116) - (step >> (step & 0x1F)));
                carry += rolling + rolling + (seed + blend) * 749;
                state = blend - Integer.rotateLeft(carry, rolling & 0x1F);
                // rolling takes carry rotated by state's low five bits, less a value-and-carry
                // term, and feeds the next element.
                rolling = Integer.rotateLeft(carry, state & 0x1F) - ((value | carry) ^ carry & 0x129);
            }
        }

        return (long) (Integer.rotateLeft(rolling, 15) ^ state ^ carry) << 32 ^ rolling & 0xFFFFFFFFL;
    }

    /**
     * Spreads weights over 9 buckets: each of up to 64 chars adds 1 to 4 to one bucket, so for n
     * processed chars the array total lies between n and 4n. A null or empty value returns nine
     * zeros.
     */
    public int[] histogramChars(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int rolling = 908164110;
        int carry = reversed ^ 0x36217c0e;
        String safeValue = value == null ? "" : value;
        int maxLength = Math.min(safeValue.length(), 64);
        int[] out = new int[9];

        for (int index = 0; index < maxLength; index++) {
            char ch = safeValue.charAt(index);
            // (carry << shift) & 3, so a shift of 2 or more always gives branch 0; the else covers
            // both 2 and 3.
            int branch = carry << (state & 0x1F) & 3;

            if (branch == 0) {
                rolling += carry + state;
            } else if (branch == 1) {
                carry = state * rolling - (Integer.lowestOneBit(carry) ^ state);
            } else {
                state = rolling - seed;
            }

            // Signed comparison of the mixed word against the char's code.
            if (((carry | rolling) ^ carry & 0x372) <= ch) {
                int diff = state - rolling;
                carry = diff + Integer.rotateRight(diff, ch & 0x1F);
            } else {
                state ^= state + ch;
            }

            state = (state + (rolling - ch + Integer.rotateRight(state, state & 0x1F)) + rolling) * 693;
            carry -= carry * carry - (rolling + state) * 89;

            // Masking to non-negative keeps the bucket in 0..8.
            int bucket = ((Integer.rotateLeft(rolling, 5) + carry ^ state) & 0x7FFFFFFF) % 9;
            // (carry & 3) + 1 is 1..4; a carry whose low bits are binary 10 adds 3.
            out[bucket] += (carry & 3) + 1;
        }

        return out;
    }

    /**
     * Hashes up to 64 chars read from last to first, starting from input XOR seed; a null value is
     * treated as empty.
     */
    public int foldCharsReversed(String value, int input) {
        int mixed = input ^ seed;
        int bits = Integer.bitCount(mixed);
        int rolling = 908163460;
        int carry = bits ^ 0x36217984;
        String safeValue = value == null ? "" : value;
        int maxLength = Math.min(safeValue.length(), 64);

        for (int index = 0; index < maxLength; index++) {
            char ch = safeValue.charAt(maxLength - 1 - index);
            carry -= (mixed >>> (carry & 0x1F)) - (rolling - rolling);
            int step = mixed + (mixed ^ mixed ^ mixed * mixed);
            rolling = (carry | seed) ^ carry & 0x116;
            // (step << (seed & 0x1F)) & 3, so a seed whose low five bits are 2 or more always
            // gives branch 0.
            int branch = step << (seed & 0x1F) & 3;
            int left;
            int right;

            if (branch == 1) {
                mixed = step - (step + step ^ ((rolling | carry) ^ rolling & 0x2FC));
                // Branch 1 sets mixed here and skips the shared update below.
                continue;
            }

            // Branches 2 and 3 share the shifted-rolling form, and branch 0 mixes in the char.
            if (branch != 0) {
                left = rolling >>> (rolling & 0x1F);
                right = carry - rolling;
            } else {
                left = rolling - ch;
                right = step ^ rolling;
            }

            mixed = step + (left - right);
        }

        // Combines rolling rotated by 8 with mixed and carry.
        return Integer.rotateLeft(rolling, 8) ^ mixed ^ carry;
    }

    /**
     * Tallies up to 32 strings under trimmed text plus a hex suffix 0..1f, with rolling, state and
     * carry running across elements.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int rolling = 908164265;
        int carry = swapped ^ 0x36217ca9;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int index = 0; index < maxLength; index++) {
            String value = values[index];
            int valueHash = value == null ? 0 : value.hashCode();
            // Only branches 2 and 3 change rolling; 0 and 1 leave it as it is.
            int branch = (Integer.reverse(rolling) ^ rolling) & 3;

            if (branch == 2) {
                rolling = carry ^ state;
            } else if (branch == 3) {
                rolling += carry * state - (Integer.bitCount(seed) ^ state);
            }

            int cleared = state - state;
            int current = seed;
            // cleared is 0, so this XORs state with -((state | seed) ^ (state & 0x110)).
            state ^= cleared - ((state | current) ^ state & 0x110);
            int step = rolling - rolling + (current ^ state);

            for (int k = 0; k < 3; k++) {
                // Each round sets step to step - 1494 * step = -1493 * step, so three rounds
                // multiply it by (-1493)^3 with wraparound.
                step -= (step + step) * 747;
            }

            // Parsed as step - (((valueHash + step) * 89) ^ (reverse(seed) ^ state)).
            carry = step - ((valueHash + step) * 89 ^ (Integer.reverse(seed) ^ state));

            String raw = values[index];
            String key = ((raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(rolling, 7) - carry ^ state) & 0x1F));

            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Builds min(max(count, 0), 64) longs, with mixed carrying over between entries.
     */
    public List<Long> listRounds(int count) {
        int mixed = seed ^ count;
        Integer.reverse(mixed);
        List<Long> out = new ArrayList<>();
        int maxLength = Math.min(64, Math.max(0, count));
        int rolling = 908164008;

        for (int index = 0; index < maxLength; index++) {
            Integer.reverseBytes(rolling);
            int step = mixed - (Integer.highestOneBit(seed) ^ rolling);
            // rolling ^= rolling sets rolling to 0, so square is 0 as well.
            rolling ^= rolling;
            int square = rolling * rolling;

            for (int k = 0; k < 3; k++) {
                // Three rounds XOR step with the same term, because seed and rolling do not change
                // inside this loop.
                step ^= (seed + rolling) * 607 + (rolling - rolling);
            }

            int rotated = square + Integer.rotateRight(rolling, square & 0x1F);
            mixed = step + (step + rolling) * 435;
            int sum = rotated + (seed + mixed);

            // Parsed as (mixed ^ (rotateLeft(rolling, 6) + sum)) << 32, then XORed with rolling's
            // unsigned low bits.
            out.add(Long.valueOf((long) (mixed ^ Integer.rotateLeft(rolling, 6) + sum) << 32
                    ^ rolling & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Returns -1 when values is null or empty or when nothing among the first 32 positions
     * matches. The digest at each index depends on all earlier values, so this is not a plain
     * search for target among the values.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int swapped = Integer.reverseBytes(mixed);
        int rolling = 908164311;
        int carry = swapped ^ 0x36217cd7;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int index = 0; index < maxLength; index++) {
            // A fresh pair is made for each element.
            int[] pair = new int[2];
            int value = values[index];
            carry += Integer.lowestOneBit(rolling) ^ carry ^ (rolling + value) * 757;
            int step = rolling - (Integer.highestOneBit(carry) ^ rolling);
            mixed ^= Integer.rotateRight(step, value & 0x1F) + (carry - mixed);
            int doubled = step + step;
            pair[0] = mixed - carry;
            pair[1] = (carry + value) * 429;

            for (int k = 0; k < 2; k++) {
                // carry += pair[k] + carry doubles carry and adds pair[k], twice, with wraparound.
                carry += pair[k] + carry;
            }

            // Expands to doubled - (mixed ^ doubled) + carry - value with wraparound.
            rolling = doubled - ((mixed ^ doubled) - (carry - value));

            // remembers the last position whose digest equals the target
            if ((Integer.rotateLeft(rolling, 26) ^ mixed ^ carry) == target) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Hashes up to 64 chars from last to first, starting from input XOR seed; a null value is
     * treated as empty.
     */
    public int hashCharsReversed(String value, int input) {
        int mixed = input ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int rolling = 908164032;
        int carry = swapped ^ 0x36217bc0;
        String safeValue = value == null ? "" : value;
        int maxLength = Math.min(safeValue.length(), 64);

        for (int index = 0; index < maxLength; index++) {
            char ch = safeValue.charAt(maxLength - 1 - index);

            for (int c = 4; c > 0; c--) {
                // Four passes; a pass changes rolling only when (rolling + carry) * 867 wraps to
                // exactly carry, and otherwise it adds seed * rolling + carry * c to mixed.
                if ((rolling + carry) * 867 == carry) {
                    rolling ^= rolling + ch;
                } else {
                    mixed += seed * rolling + carry * c;
                }
            }

            // The rotation uses the char's low five bits; 'A' (65) rotates by 1.
            mixed += Integer.rotateLeft(mixed, ch & 0x1F);
            // Parsed as ((carry + seed) * 109) - ((bitCount(rolling) ^ rolling) + (ch ^ rolling)).
            carry = (carry + seed) * 109 - ((Integer.bitCount(rolling) ^ rolling) + (ch ^ rolling));
        }

        return Integer.rotateLeft(rolling, 5) ^ mixed ^ carry;
    }

    /**
     * Maps up to 32 ints to output ints at the same indexes, carrying state and rolling across
     * positions; null gives an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int rolling = 908163704;
        int carry = bits ^ 0x36217a78;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[maxLength];

        for (int index = 0; index < maxLength; index++) {
            int value = values[index];
            // * binds before &, so the branch is (difference * rolling) & 3.
            int branch = (state - (carry + seed + (carry >> (value & 0x1F)))) * rolling & 3;

            if (branch == 3) {
                rolling += (carry + rolling) * 459 + ((rolling | seed) ^ rolling & 0x174);
            }

            state = rolling + rolling - (((carry | rolling) ^ carry & 0x2FF) - (Integer.reverse(rolling) ^ rolling));
            // rolling - rolling is 0, so this XORs rolling with state rotated right by carry's low
            // five bits.
            rolling ^= Integer.rotateRight(state, carry & 0x1F) ^ rolling - rolling;
            // Combines rolling rotated by 21 with state and carry.
            out[index] = Integer.rotateLeft(rolling, 21) ^ state ^ carry;
        }

        return out;
    }

    /**
     * Mixes one int after it has passed through IntHasher.scramble, then combines the result with
     * seed through two short loops.
     */
    public int mixWithHasher(int input) {
        int[] pair = new int[2];
        // A new IntHasher is built on every call. Its scramble of input feeds every later step.
        int hashed = new IntHasher().scramble(input);
        // mixed, blend and step all derive from hashed and seed, so input reaches the result only
        // through the hasher's output.
        int mixed = seed ^ hashed;
        int blend = (Integer.reverse(mixed) ^ 0x36217bd6) + (hashed + 908164054);
        int state = seed;
        int step = 908164054 - state - (blend + mixed);
        pair[0] = blend - step;
        pair[1] = state ^ step;

        for (int k = 0; k < 2; k++) {
            // Two rounds use pair[0] then pair[1], and each adds step arithmetically shifted by
            // mixed's low five bits.
            step ^= (pair[k] ^ step) + (step >> (mixed & 0x1F));
        }

        for (int c = 1; c > 0; c--) {
            blend = step ^ Integer.lowestOneBit(seed);
            mixed ^= Integer.rotateRight(mixed, seed & 0x1F) - mixed * step;
        }

        // Parsed as rotateLeft(step, 19) ^ (mixed + step * blend) ^ blend.
        return Integer.rotateLeft(step, 19) ^ mixed + step * blend ^ blend;
    }

    /**
     * Builds min(max(count, 0), 64) longs. mixed and carry carry over between entries; the low
     * half of each entry is a fixed value and the high half comes from carry and mixed.
     */
    public List<Long> listFolded(int count) {
        int mixed = seed ^ count;
        int carry = Integer.reverse(mixed) ^ 0x36217c13;
        List<Long> out = new ArrayList<>();
        int maxLength = Math.min(64, Math.max(0, count));

        for (int index = 0; index < maxLength; index++) {
            int[] shifts = new int[3];
            int step = mixed - (carry ^ 0x36217c13);
            // & binds before ^ and - before ^, so this is step ^ ((step ^ (step & 0x237)) -
            // (reverse(carry) ^ 0x36217c13)).
            int blend = step ^ ((step | step) ^ step & 0x237) - (Integer.reverse(carry) ^ 0x36217c13);
            shifts[0] = carry - blend;
            shifts[1] = Integer.rotateLeft(carry, blend & 0x1F);
            shifts[2] = seed ^ blend;

            for (int k = 0; k < 3; k++) {
                // Three rounds, each adding blend shifted left by the next shifts entry's low five
                // bits.
                blend += blend << (shifts[k] & 0x1F);
            }

            mixed = blend + (carry ^ seed);
            int toggled = mixed ^ seed;
            // carry takes toggled plus byte-reversed toggled XOR mixed and feeds the next entry.
            carry = toggled + (Integer.reverseBytes(toggled) ^ mixed);

            out.add(Long.valueOf((long) (Integer.rotateLeft(908164115, 13) - carry ^ mixed) << 32
                    ^ 908164115 & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Hashes up to 64 chars in order, starting from input XOR seed; a null value is treated as
     * empty.
     */
    public int hashCharsShifted(String value, int input) {
        int mixed = input ^ seed;
        int carry = Integer.reverse(mixed) ^ 0x36217a95;
        String safeValue = value == null ? "" : value;
        int maxLength = Math.min(safeValue.length(), 64);

        for (int index = 0; index < maxLength; index++) {
            char ch = safeValue.charAt(index);
            // Parsed as mixed ^ (rotateRight(908163733, 21) - (carry >>> (mixed & 0x1F))).
            int step = mixed ^ Integer.rotateRight(908163733, 21) - (carry >>> (mixed & 0x1F));
            Integer.lowestOneBit(carry);

            for (int k = 0; k < 4; k++) {
                // Each pass sets step to 908163733 + carry.
                step = 908163733 + carry;
            }

            // Parsed as step + ((carry ^ step) - ((ch | step) ^ (step & 0x200))).
            int blend = step + ((carry ^ step) - ((ch | step) ^ step & 0x200));
            mixed = blend + 908163733 * blend;
        }

        // Parsed as (rotateLeft(908163733, 10) + carry) ^ mixed.
        return Integer.rotateLeft(908163733, 10) + carry ^ mixed;
    }

    /**
     * Running XOR: each packed long is XORed into acc and out[i] holds acc after element i. state
     * is never reassigned, so it stays equal to seed throughout.
     */
    public long[] xorChainLongs(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[maxLength];
        int rolling = 908164123;
        long acc = 0L;

        for (int index = 0; index < maxLength; index++) {
            int value = values[index];
            int step = rolling + (state + state);
            int blend = Integer.rotateLeft(state, value & 0x1F) - Integer.rotateLeft(step, step & 0x1F)
                    ^ (Integer.reverse(value) ^ step);
            // Rotating step by state's low five bits and masking with 3 picks one of four updates.
            int branch = Integer.rotateRight(step, state & 0x1F) & 3;

            if (branch == 0) {
                blend -= blend * blend;
            } else if (branch == 1) {
                step += step * blend ^ Integer.rotateRight(step, blend & 0x1F);
            } else if (branch == 2) {
                blend += (step + step) * 511;
            } else {
                step ^= (value ^ step) - ((state | step) ^ state & 0x1BB);
            }

            // rolling is rebuilt from step, state and seed and goes into the low half of the
            // packed long.
            rolling = step - (Integer.rotateLeft(state, step & 0x1F) + (step - seed));
            // Packs the high word (rotateLeft(rolling, 6) ^ state ^ blend) with rolling's unsigned
            // low bits and XORs the result into acc.
            acc ^= (long) (Integer.rotateLeft(rolling, 6) ^ state ^ blend) << 32 ^ rolling & 0xFFFFFFFFL;
            out[index] = acc;
        }

        return out;
    }
}
