/*
 * Provides deterministic, seeded integer mixers that turn int pairs, arrays, strings and string
 * maps into hashes, scaled doubles, buckets, text pieces, tagged keys and gcd-based longs. Each
 * method copies the public seed and its own starting constants into local state, acc and mix
 * variables. It runs a few rounds of rotate, shift, xor and multiply per input element and derives
 * its output from those variables at the end. Work is capped at fixed sizes: 32 array items, 64
 * characters, 64 generated values, or 16 by 16 matrix cells. Null arrays, strings and maps count
 * as empty. Methods share no fields besides seed, so calls may come in any order, but assigning
 * seed between calls can change later results.
 */
package app.hash110;

import app.hash149.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only the seed and the salt; every method keeps its working values in locals, so concurrent
 * calls on one instance interact only through seed.
 */
public final class HashMixer10 {
    /**
     * Public and non-final, so callers may reassign it; each method reads it at entry and many
     * read it again inside their loops, so a change made during a call from another thread could
     * be seen mid-computation.
     */
    public int seed = 669879;
    public final long salt;

    public HashMixer10() {
        salt = 568873425L;
    }

    /**
     * Runs one mixing round per element for up to 32 elements and carries state, acc and mix from
     * round to round. The result packs a final mix of all three into the upper 32 bits and acc
     * into the lower 32 bits. A null or empty array skips the loop, so the result comes from the
     * starting constants and seed alone.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 568873675;
        int mix = bitCount ^ 0x21e852cb;
        // Caps the loop at 32 elements, and a null array counts as zero elements, so the loop
        // never dereferences it.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[index];
            // The low five bits give a distance of 0 to 31, used below both as a rotation and as a
            // signed right shift; >> copies the sign bit, so a negative rotated fills from the top
            // with ones.
            int shift = mix & 0x1f;
            int rotated = acc + Integer.rotateLeft(mix, shift);
            // Because + binds tighter than ^, this is rotated ^ ((seed ^ mix) + (rotated >>
            // shift)), not (rotated ^ seed ^ mix) + (rotated >> shift).
            int round = (rotated ^ (this.seed ^ mix) + (rotated >> shift)) + (mix ^ mix);
            for (int pass = 0; pass < 2; pass++) {
                round ^= (Integer.reverse(mix) ^ round) + (state + mix);
                mix += round ^ round;
            }
            // & binds before ^, so the second term is (seed | round) ^ (round & 0x176); state *
            // state wraps modulo 2^32 like every int product here.
            int[] terms = {round ^ state, (this.seed | round) ^ round & 0x176, Integer.bitCount(round) ^ round, state * state};
            for (int pass = 0; pass < 4; pass++) {
                // Groups as (round - seed) ^ (terms[pass] * round); the four terms were fixed
                // before this loop, while state keeps changing between passes.
                state -= round - this.seed ^ terms[pass] * round;
            }
            state ^= mix >>> (this.seed & 0x1f);
            acc = round ^ (state + mix) * 385;
        }
        // The cast to long comes before the shift, which matters because an int shifted by 32
        // would not move at all. The high int lands in bits 32 to 63, and acc & 0xffffffffL drops
        // acc's sign extension, so the two halves never overlap. Example: a high int of 1 and acc
        // of -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks up to 32 values and updates a running hash that target also seeds through mix.
     * Whenever the hash after an element equals target, that index is recorded. Later matches
     * overwrite earlier ones, so the last match wins; -1 comes back when nothing matches or the
     * array is null or empty.
     */
    public int indexOfHash(int[] values, int target) {
        int mix = this.seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 568873621;
        int state = reverse ^ 0x21e85295;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int current = this.seed;
            // Groups as (mix + seed) ^ (acc >> (acc & 0x1f)), and uses acc as left by the previous
            // element, because acc is only updated two lines later.
            mix = mix + current ^ acc >> (acc & 0x1f);
            // value enters here through state * value; the right-hand xor groups as (acc | seed) ^
            // (acc & 0xd6).
            int step = state + (state * value ^ ((acc | current) ^ acc & 0xd6));
            acc += current + acc - (value + mix) * 561;
            state = (mix >> (step & 0x1f)) - (step + mix) * 175;
            int rounds = 3;
            while (true) {
                // next is computed before the test, so rounds takes 3, 2 and 1 and the body runs
                // three times; it breaks when rounds reaches 0.
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= Integer.rotateLeft(acc, state & 0x1f) ^ mix - acc;
                mix ^= acc * mix;
                rounds = next;
            }
            // An exact 32-bit equality with target, using acc, state and mix after the three
            // rounds for this element; (rotate + state) ^ mix is the grouping.
            if ((Integer.rotateLeft(acc, 31) + state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds each of up to 32 longs to an int and uses a signed comparison against the folded value
     * to choose between two acc updates. state and mix then absorb the folded value. The result
     * packs as in hashLongs, with acc in the low 32 bits and a rotation of 12 in the high half.
     */
    public long mixLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 568874140;
        int mix = bitCount ^ 0x21e8549c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[index];
            // value >>> 32 moves the high half down, so the cast keeps low ^ high:
            // 0x0000000100000002L folds to 2 ^ 1 = 3. Two longs whose halves are swapped fold to
            // the same int.
            int folded = (int) (value ^ value >>> 32);
            // The comparison is signed, so a rotated state with its top bit set is negative and
            // takes the else branch unless folded is even smaller.
            if (Integer.rotateLeft(state, acc & 0x1f) > folded) {
                int diff = acc - (mix - acc);
                acc = diff + ((diff >>> (this.seed & 0x1f)) - (mix - folded));
            } else {
                // Groups as (mix * acc) ^ ((mix | acc) ^ (mix & 0x6b)) ^ acc.
                acc = mix * acc ^ ((mix | acc) ^ mix & 0x6b) ^ acc;
            }
            int blended = this.seed + acc ^ acc * state;
            int reversed = state ^ (Integer.reverse(acc) ^ blended);
            int kept = blended - (acc - acc);
            // The folded input reaches the next element only through state and mix, which are
            // rebuilt here from the new acc.
            state = (reversed + folded) * 247;
            mix = kept - (this.seed + kept + (kept - folded));
        }
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new array as long as the first 32 inputs and leaves the input untouched. Each
     * output is the input times a factor from 1 to 128, divided by one plus the absolute value of
     * a mixed divisor. Only the low 32 bits of each value's IEEE bit pattern feed the mixing.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] result = new double[limit];
        int acc = 568874055;
        for (int index = 0; index < limit; index++) {
            int[] terms = new int[4];
            // The cast keeps the low 32 bits of the 64-bit pattern. For 1.0, whose bits are
            // 0x3FF0000000000000, this is 0, and 0.0 also gives 0, so such values mix identically.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // lowestOneBit isolates the lowest set bit: 12 gives 4, and 0 gives 0.
            int low = Integer.lowestOneBit(bits) ^ state;
            terms[0] = low ^ low;
            terms[1] = acc ^ bits;
            terms[2] = bits + state;
            terms[3] = this.seed + acc;
            for (int pass = 0; pass < 4; pass++) {
                // Groups as acc ^= ((terms[pass] | low) ^ (low & 0x171)), applied once for each of
                // the four terms in order.
                acc ^= (terms[pass] | low) ^ low & 0x171;
            }
            state ^= (Integer.highestOneBit(acc) ^ acc) + (low << (state & 0x1f));
            int step = low - this.seed ^ low;
            for (int pass = 0; pass < 2; pass++) {
                step += (step | step) ^ step & 0x30d;
                acc += (this.seed + step) * 591 + (Integer.reverseBytes(state) ^ state);
            }
            // The rotation distance comes from the seed's low five bits and is the same for every
            // element.
            int divisor = step - Integer.rotateRight(state, this.seed & 0x1f);
            // The masked term is 0 to 127, so the multiplier runs from 1.0 to 128.0, and the
            // denominator is at least 1.0, so it is never zero. divisor is cast to double before
            // Math.abs, so Integer.MIN_VALUE stays positive. Example: value 2.0, masked term 3 and
            // divisor -4 give 2.0 * 4.0 / 5.0 = 1.6. Zero inputs stay zero, and NaN stays NaN.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 2) - divisor ^ state) & 0x7f) + 1.0) / (Math.abs((double) divisor) + 1.0);
        }
        return result;
    }

    /**
     * Counts up to 32 strings by key, where a key is the trimmed string followed by a hex tag from
     * the running hash. Equal strings therefore share a count only when their tags agree. Null
     * elements count under the empty string plus a tag, and the LinkedHashMap lists keys in the
     * order they first appear.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 568874032;
        int mix = reverse ^ 0x21e85430;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // The rotation distance comes from the seed's low five bits and the reverse term from
            // mix itself, so mix changes on every element even when the string's hash is 0.
            mix += Integer.rotateLeft(mix, this.seed & 0x1f) + (Integer.reverse(mix) ^ mix);
            // The low two bits of acc ^ state pick the update: 0 mixes the hash into state, 1 xors
            // mix with its bit reversal, 2 folds mix into state, and 3 subtracts a hash-dependent
            // term from mix.
            int branch = (acc ^ state) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += ((mix | acc) ^ mix & 0xb1) - (acc - mix);
                        } else {
                            mix -= (hash | mix) ^ mix & 0x315;
                        }
                    } else {
                        state += mix ^ state;
                    }
                } else {
                    mix ^= Integer.reverse(mix);
                }
            } else {
                state ^= (hash + state) * 873;
            }
            // tripled is 3 * state with wraparound; the next line groups as tripled ^ (acc +
            // tripled + (tripled >>> (tripled & 0x1f))).
            int tripled = state + (state + state);
            state = tripled ^ acc + tripled + (tripled >>> (tripled & 0x1f));
            for (int pass = 0; pass < 3; pass++) {
                acc -= Integer.rotateRight(mix, mix & 0x1f) - Integer.rotateLeft(mix, state & 0x1f);
                // Groups as mix -= (acc - acc) ^ (state ^ pass), so the pass number 0, 1 or 2
                // flips low bits of the subtracted value.
                mix -= acc - acc ^ (state ^ pass);
            }
            String raw = values[index];
            // & 0x1f limits the tag to 0 to 31, so toHexString yields one or two lowercase digits:
            // 10 gives "a" and 26 gives "1a". Because the tag is appended without a separator,
            // "a1" with tag 10 and "a" with tag 26 both produce "a1a" and share a count.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            // A new key starts at 1, and a repeated key is replaced by its old count plus one; put
            // on an existing key keeps its original position in the LinkedHashMap.
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles with the same factor and divisor form as scaleDoubles. Here the
     * factor and divisor come from acc, which is updated over three rounds per element and then
     * reduced to a right-shifted constant. Returns a new array; a null input gives an empty one.
     */
    public double[] transformDoubles(double[] values) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x21e85501;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] result = new double[limit];
        int index = 0;
        while (index < limit) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // << binds tighter than ^, so this is rotateLeft(constant, 1) ^ (acc << (state &
                // 0x1f)).
                acc ^= Integer.rotateLeft(568874241, 1) ^ acc << (state & 0x1f);
                state ^= Integer.lowestOneBit(568874241) ^ acc;
                rounds = next;
            }
            Integer.rotateLeft(state, bits & 0x1f);
            // A positive constant shifted right by 0 to 31 places, so acc ends between 0 and that
            // constant. A shift of 31 gives 0, which makes the divisor below exactly 1.0.
            acc = 568874241 >> (acc & 0x1f);
            Integer.rotateRight(acc, acc & 0x1f);
            // Groups as (rotateLeft(constant, 9) - acc) & 0x7f; with acc non-negative, the
            // denominator is acc + 1.0.
            result[index] = values[index] * ((Integer.rotateLeft(568874241, 9) - acc & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
            index++;
            // Zeroing state here means every element after the first starts its rounds from 0
            // instead of the seed; only acc carries over.
            state = 0;
        }
        return result;
    }

    /**
     * Mixes one int with the seed in straight-line steps. The bit count of seed ^ value sets base,
     * three terms built from acc and value are subtracted into acc in order, and the result
     * combines acc, combined and a rotated constant. The cost is fixed and does not depend on
     * value.
     */
    public int mixInt(int value) {
        int[] terms = new int[3];
        int base = Integer.bitCount(seed ^ value) ^ 0x21e85440;
        int offset = base - seed - (Integer.lowestOneBit(568874048) ^ 0x21e85440);
        // Groups as base ^ (offset * value); the product wraps modulo 2^32.
        int acc = base ^ offset * value;
        int scaled = (seed + acc) * 147;
        int shifted = value + 568874048;
        int combined = offset + (scaled - shifted);
        terms[0] = 568874048 + combined;
        terms[1] = (568874048 + acc) * 161;
        terms[2] = shifted;
        for (int pass = 0; pass < 3; pass++) {
            // bitCount returns 0 to 32, so bitCount(term) ^ constant varies only in its low six
            // bits; the change to acc on each pass is driven mainly by the acc + constant term.
            acc -= (Integer.bitCount(terms[pass]) ^ 0x21e85440) - (acc + 568874048);
        }
        // Groups as (acc | acc) ^ (acc & 0x1cd) ^ combined ^ (rotateLeft(constant, 15) + acc),
        // since + binds before ^ and & before ^.
        return (acc | acc) ^ acc & 0x1cd ^ combined ^ Integer.rotateLeft(568874048, 15) + acc;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. Each new key is
     * prefix + original key + a hex tag from a running acc, and each value is converted with
     * String.valueOf. Null keys and values become the text "null", a null map gives an empty map,
     * and a null prefix acts as "". If two built keys coincide, the later entry's value replaces
     * the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        Integer.reverse(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 568873652;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf on a null key yields "null", so hashCode below is safe to call.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            Integer.rotateRight(state, state & 0x1f);
            int rounds = 2;
            do {
                Integer.highestOneBit(acc);
            } while (--rounds > 0);
            // acc carries over from entry to entry, so a key's tag depends on every key before it
            // in iteration order; the same key can get a different tag in a map with different
            // earlier entries.
            acc = acc * hashCode + (state - acc);
            result.put(prefix + key
                    + Integer.toHexString(Integer.rotateLeft(acc, 2) + (state >> (hashCode & 0x1f) ^ acc << (acc & 0x1f)) ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps the first 64 characters, read from last to first, to one output character each, so the
     * result is as long as the capped input. Each output character is computed from acc, mix and
     * state after the current character is mixed in, so it depends on that character and every one
     * read before it. Null text gives an empty string.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 568874411;
        int mix = bitCount ^ 0x21e855ab;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            int[] terms = new int[4];
            // length - 1 - index walks from the last kept character back to the first: "abc" is
            // read as c, b, a. For longer text the walk starts at index 63, so only the first 64
            // characters take part.
            char ch = text.charAt(length - 1 - index);
            // The char widens to its UTF-16 code unit, so 'A' contributes 65.
            int step = state - (acc - ch);
            terms[0] = Integer.lowestOneBit(step) ^ mix;
            terms[1] = Integer.rotateLeft(mix, step & 0x1f);
            terms[2] = Integer.highestOneBit(ch) ^ acc;
            terms[3] = step << (acc & 0x1f);
            for (int pass = 0; pass < 4; pass++) {
                int term = terms[pass];
            }
            int bits = Integer.bitCount(step) ^ acc;
            state = step ^ Integer.lowestOneBit(acc) ^ bits;
            // Groups as ((state + ch) * 263) - (reverseBytes(acc) ^ acc) + (seed ^ acc); the new
            // mix feeds straight into the acc update on the next line.
            mix = (state + ch) * 263 - (Integer.reverseBytes(acc) ^ acc) + (this.seed ^ acc);
            acc ^= mix * acc - ch * mix;
            // printable characters from ' ' to '_'
            builder.append((char) (((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scrambles one int with the seed in fixed steps. value enters through mixed, through the
     * product in result, and through its highest set bit in the two loop passes. The return adds a
     * rotated, scaled acc and xors in result.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int base = Integer.bitCount(mixed) ^ 0x21e8523b;
        int acc = base + (568873531 - base);
        int offset = 568873531 - ((acc | 0x21e8523b) ^ acc & 0x3c0);
        // Groups as mixed ^ (((mixed + acc) * 43) + (offset ^ mixed)), because * and + bind before
        // ^.
        int blended = mixed ^ (mixed + acc) * 43 + (offset ^ mixed);
        int result = blended ^ (Integer.reverseBytes(acc) ^ blended) - blended * value;
        for (int pass = 0; pass < 2; pass++) {
            // highestOneBit keeps only the top set bit of value: 0 gives 0, 12 gives 8, and any
            // negative value gives Integer.MIN_VALUE.
            int step = acc - (Integer.highestOneBit(value) ^ offset);
            acc = step + (offset * offset - (result + step) * 201);
        }
        // Groups as (rotateLeft(..., 26) - acc) ^ result.
        return Integer.rotateLeft((seed + acc) * 835 + Integer.rotateRight(acc, acc & 0x1f), 26) - acc ^ result;
    }

    /**
     * Runs Euclid's algorithm on two positive longs: the absolute values of left and right, each
     * plus 1 and an offset of 0 to 255 from the mixing. It returns the gcd xored with a mix of
     * first, second and third. Both operands are at least 1, so the loop ends without dividing by
     * zero.
     */
    public long gcdMixLong(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x21e8559e;
        int offset = 568874398 + ((Integer.reverse(this.seed) ^ acc) + Integer.rotateRight(568874398, 30));
        // The low two bits of acc xored with its bit reversal pick one of four single updates, to
        // mixed, offset or acc.
        int branch = (Integer.reverse(acc) ^ acc) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc ^= (this.seed + offset) * 821;
                    } else {
                        acc -= offset << (acc & 0x1f) ^ (acc ^ mixed);
                    }
                } else {
                    offset ^= acc - left + (mixed ^ acc);
                }
            } else {
                mixed += this.seed * acc + (offset ^ offset);
            }
        } else {
            mixed -= (mixed | acc) ^ mixed & 0x5d;
        }
        int current = this.seed;
        int blend;
        // When acc - seed happens to equal mixed, the else branch leaves acc unchanged and derives
        // blend from a rotation of mixed instead.
        if (acc - current != mixed) {
            blend = offset & 0x3a3 ^ (offset | mixed) ^ ((current | acc) ^ acc & 0x3be);
            acc = acc * mixed + (mixed + mixed) * 515;
        } else {
            blend = offset - Integer.rotateLeft(mixed, current & 0x1f);
        }
        int first = mixed + (blend << (acc & 0x1f));
        int second = acc - ((first | left) ^ first & 0x395);
        int third = blend - ((acc ^ acc) + acc * left) - (Integer.reverseBytes(left) ^ first);
        // The int is widened to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative. The & 0xff term adds 0 to 255 and the extra 1 makes the
        // operand at least 1; left = 0 with first & 0xff = 0 gives a dividend of 1.
        long dividend = Math.abs((long) left) + (first & 0xff) + 1L;
        long divisor = Math.abs((long) right) + (third & 0xff) + 1L;
        // Euclid's algorithm: the greatest common divisor ends up in previous
        while (true) {
            // Example: dividend 12 and divisor 18. The first pass just swaps them, because 12 % 18
            // = 12; then 18 % 12 = 6 and 12 % 6 = 0, and the return sees previous = 6.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // Groups as first ^ (rotateLeft(third, 4) - second). That int is sign-extended to
                // long before the xor, so a negative mix flips all 32 upper bits of the gcd.
                return previous ^ (first ^ Integer.rotateLeft(third, 4) - second);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Counts up to 32 strings the same way as countStrings, by trimmed string plus a one- or
     * two-digit hex tag, but with its own mixing. The string's hash enters through the rotation
     * distance of acc and, when the bit-count test passes, the acc update. Null elements count
     * under the empty string plus a tag.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 568874358;
        int mix = bitCount ^ 0x21e85576;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // mix * mix wraps modulo 2^32; only the hash's low five bits set the rotation, so
            // hashes that differ only above bit 4 rotate alike here.
            mix += mix * mix + Integer.rotateLeft(acc, hash & 0x1f);
            int rounds = 3;
            do {
                // The do-while runs three times. Each time it compares acc - state with state as
                // signed ints after wraparound: if acc - state is not greater, acc loses the
                // byte-reversed seed xored with acc, otherwise mix - state plus a rotated state.
                acc -= acc - state <= state ? Integer.reverseBytes(this.seed) ^ acc : mix - state + Integer.rotateRight(state, acc & 0x1f);
            } while (--rounds > 0);
            int step = acc - (mix ^ state);
            state += state - state;
            acc = (step + state) * 869;
            int passes = 2;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // The seed's bit count is 0 to 32, so xoring it keeps state's sign bit; a negative
                // state always takes the else branch, and a non-negative state takes the if branch
                // only when the xor is at least 4.
                if ((Integer.bitCount(this.seed) ^ state) >= 4) {
                    acc -= (acc + hash) * 993 + (acc + state);
                } else {
                    mix = acc ^ acc;
                }
                passes = next;
            }
            String raw = values[index];
            // Same key form as countStrings, so the same collision between a string ending in hex
            // digits and a shorter one can merge counts.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles as scaleDoubles does, with mix as the divisor; the low 32 bits of
     * each value's pattern set a rotation distance of mix. Returns a new array, empty for a null
     * input.
     */
    public double[] weighDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 568873890;
        int mix = reverseBytes ^ 0x21e853a2;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] result = new double[limit];
        for (int index = 0; index < limit; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // >>> shifts in zeros, so acc >>> (acc & 0x1f) is non-negative unless the shift is 0
            // and acc is negative.
            acc += acc - state - (acc >>> (acc & 0x1f));
            int step = mix + (Integer.rotateRight(acc, state & 0x1f) - Integer.rotateLeft(mix, bits & 0x1f));
            mix = step - (step ^ acc);
            state ^= mix - acc;
            for (int pass = 0; pass < 2; pass++) {
                // Each pass xors the same quantity into state, because mix, acc and seed do not
                // change inside this loop.
                state ^= mix + acc - (Integer.reverse(this.seed) ^ acc);
            }
            // A large |mix| pulls the result toward zero, while mix = 0 leaves the value times the
            // 1-to-128 factor.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Like indexOfHash, this returns the last index whose running hash equals target, or -1 when
     * nothing matches. Here an input value reaches the hash only through its lowest set bit.
     */
    public int findHashIndex(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 568874346;
        int state = bitCount ^ 0x21e8556a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            for (int pass = 0; pass < 4; pass++) {
                // A signed comparison after wraparound. In the true branch mix becomes value's
                // lowest set bit xored with state, so 12 contributes 4, 0 contributes 0, and any
                // odd value contributes 1.
                if (mix + acc > 21) {
                    mix = Integer.lowestOneBit(value) ^ state;
                } else {
                    state += mix ^ acc;
                }
            }
            Integer.rotateLeft(acc, seed & 0x1f);
            // Groups as (seed | mix) ^ (mix & 0x21d); state is rebuilt from mix and the seed on
            // every element.
            state = (seed | mix) ^ mix & 0x21d;
            acc -= Integer.rotateLeft(state, state & 0x1f);
            if ((Integer.rotateLeft(acc, 19) - state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Runs Euclid's algorithm on abs(left) plus an offset of 1 to 256 and on abs(right) + 240,
     * then xors the gcd with blend, a rotated constant and acc.
     */
    public long combineLongs(int left, int right) {
        int mixed = left ^ right ^ seed;
        // The rotation distance is the low five bits of left ^ right ^ seed, so swapping left and
        // right leaves it unchanged; left alone then separates them in blend.
        int acc = (Integer.reverseBytes(mixed) ^ 0x21e854ef) + Integer.rotateLeft(568874223, mixed & 0x1f);
        // Groups as (mixed + (acc + left) * 723) ^ ((((acc | c) ^ (acc & 0x5e))) + 17360).
        int blend = mixed + (acc + left) * 723 ^ ((acc | 0x21e854ef) ^ acc & 0x5e) + 17360;
        for (int pass = 0; pass < 2; pass++) {
            blend ^= Integer.reverse(acc);
        }
        long dividend = Math.abs((long) left) + (blend & 0xff) + 1L;
        // 239 + 1 is always added, so even right = 0 gives a divisor of 240 and the result starts
        // from gcd(dividend, abs(right) + 240).
        long divisor = Math.abs((long) right) + 239 + 1L;
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (blend ^ Integer.rotateLeft(568874223, 29) ^ acc);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Scales up to 32 doubles as scaleDoubles does, with mix as the divisor. The low 32 bits of
     * each value's pattern enter state through bits * acc and carry into the next element. Returns
     * a new array, empty for a null input.
     */
    public double[] skewDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 568873796;
        int mix = reverse ^ 0x21e85344;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] result = new double[limit];
        for (int index = 0; index < limit; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = state - mix * acc;
            int shifted = acc - (Integer.bitCount(this.seed) ^ mix);
            for (int pass = 0; pass < 3; pass++) {
                // Groups as step += (step | mix) ^ (step & 0x54); shifted is recomputed on each
                // pass, so only the last pass's value reaches acc.
                step += (step | mix) ^ step & 0x54;
                shifted = Integer.rotateLeft(mix, this.seed & 0x1f) - (mix << (step & 0x1f));
            }
            acc = shifted - (shifted + shifted) * 833;
            // bits * acc wraps modulo 2^32 and carries this element into the next element's step.
            state = step + bits * acc;
            result[index] = values[index] * (((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns three counters updated once per character position of the first 64. Each step adds 1
     * to 4 to the slot picked by a mixed value modulo 3, so the three totals sum to between length
     * and 4 × length; empty or null text gives three zeros.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 568873888;
        int mix = bitCount ^ 0x21e853a0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            int sum = acc + mix;
            for (int pass = 0; pass < 4; pass++) {
                // Groups as state -= (mix >>> (seed & 0x1f)) + rotateRight(mix, mix & 0x1f); mix
                // does not change here, so all four passes subtract the same amount.
                state -= (mix >>> (this.seed & 0x1f)) + Integer.rotateRight(mix, mix & 0x1f);
            }
            int step = state + (sum ^ mix * acc);
            acc ^= acc;
            state = step ^ Integer.rotateLeft(step, this.seed & 0x1f) - (mix + acc);
            // & 0x7fffffff clears the sign bit, so % 3 yields 0, 1 or 2 and never a negative
            // index; (mix & 3) + 1 is the 1-to-4 increment.
            counts[((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Runs Euclid's algorithm on abs(left) plus 1 to 256 and abs(right) plus 1 to 256, then xors
     * the gcd with total and a rotated acc plus product.
     */
    public long gcdMixPair(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 568873945;
        int offset = reverseBytes ^ 0x21e853d9;
        int step = mixed - (offset + left) * 139;
        for (int pass = 0; pass < 2; pass++) {
            // Groups as step -= offset ^ step ^ (offset ^ offset).
            step -= offset ^ step ^ (offset ^ offset);
        }
        int current = this.seed;
        // & binds before ^, so this compares (step | seed) ^ (step & 0xde) with step.
        if (((step | current) ^ step & 0xde) != step) {
            // >>> is a logical shift, so acc is non-negative unless the shift distance is 0 and
            // step is negative.
            acc = step >>> (step & 0x1f);
            step -= current ^ step;
        } else {
            offset -= step ^ step;
        }
        int product = step * left ^ offset;
        int total = acc + product;
        long dividend = Math.abs((long) left) + (total & 0xff) + 1L;
        long divisor = Math.abs((long) right) + (acc & 0xff) + 1L;
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // Groups as total ^ (rotateLeft(acc, 20) + product), sign-extended to long before
                // it meets the gcd.
                return previous ^ (total ^ Integer.rotateLeft(acc, 20) + product);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Scales up to 32 doubles as scaleDoubles does, with mix as the divisor; each value's low
     * pattern bits enter through mix += state - bits. Returns a new array, empty for a null input.
     */
    public double[] scaleValues(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 568874422;
        int mix = bitCount ^ 0x21e855b6;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] result = new double[limit];
        for (; index < limit; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            state -= (mix << (acc & 0x1f)) + (acc - this.seed);
            acc += acc + mix + ((state | state) ^ state & 0x3c2);
            int rounds = 4;
            do {
                // A signed shift of state compared with acc. The true branch replaces state
                // outright with the seed's top bit xored with mix; the else branch subtracts a
                // rotation by the round number.
                if (state >> (acc & 0x1f) != acc) {
                    state = Integer.highestOneBit(this.seed) ^ mix;
                } else {
                    state -= Integer.rotateRight(state, rounds & 0x1f) ^ (Integer.bitCount(acc) ^ mix);
                }
            } while (--rounds > 0);
            mix += state - bits;
            // The low two bits of acc's bit count xored with acc pick an update: 0 rebuilds acc
            // from itself and the seed, 1 adds mix ^ acc to acc, 2 sets mix from acc, and 3 adds a
            // mixed delta to acc.
            int branch = (Integer.bitCount(acc) ^ acc) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix = Integer.lowestOneBit(acc) ^ acc;
                    } else {
                        delta = (mix | state) ^ mix & 0x366;
                        acc += delta;
                    }
                } else {
                    delta = mix ^ acc;
                    acc += delta;
                }
            } else {
                acc = ((acc | acc) ^ acc & 0x2aa) + (acc ^ this.seed);
            }
            // Same 1-to-128 factor and |mix| + 1.0 denominator as the other scaling methods, with
            // a rotation of 9 in the factor.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns a new array with one mixed int for each of the first 32 inputs. acc, state and mix
     * carry from element to element, so each output depends on the inputs before it as well as its
     * own value. Null input gives an empty array.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 568873428;
        int mix = reverse ^ 0x21e851d4;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int current = this.seed;
            // << binds tighter than ^ and + tighter than both, so the first part is mix ^ (mix <<
            // (seed & 0x1f)) ^ (acc + state).
            mix = (mix ^ mix << (current & 0x1f) ^ acc + state) + (current + state) * 645;
            // value sets only a shift distance here, through its low five bits, so values that
            // agree in those bits shift state alike.
            acc ^= Integer.rotateRight(state, state & 0x1f) + (state >>> (value & 0x1f));
            for (int pass = 0; pass < 4; pass++) {
                // The threshold rises with the pass number, 0 to 3, and the comparison is signed
                // after wraparound.
                if (mix - state > pass) {
                    mix += (acc + state) * 451;
                } else {
                    state *= mix;
                }
            }
            // Groups as (rotateLeft(acc, 28) + mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 28) + mix ^ state;
        }
        return result;
    }

    /**
     * Folds each long to an int, as mixLongs does, and processes the first 32 elements from the
     * last to the first. The result packs a mix of acc, mix and state into the high half and acc
     * into the low half.
     */
    public long foldLongsReversed(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 568874017;
        int mix = reverse ^ 0x21e85421;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        for (int index = 0; index < limit; index++) {
            // With more than 32 elements the walk starts at index 31, so the order runs 31 down to
            // 0 and the later elements take no part.
            long value = values[limit - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            Integer.lowestOneBit(acc);
            Integer.highestOneBit(state);
            for (int pass = 0; pass < 2; pass++) {
                state += Integer.rotateLeft(mix, state & 0x1f) - (state - mix);
            }
            acc = acc + state ^ Integer.rotateLeft(acc, folded & 0x1f);
            // Groups as ((state | folded) ^ (state & 0x1f8)) <= state, as a signed comparison.
            if (((state | folded) ^ state & 0x1f8) <= state) {
                acc = state ^ mix ^ (state + mix) * 307;
            } else {
                mix = (state | state) ^ state & 0x147;
            }
            int square = Integer.reverseBytes(acc) ^ acc ^ ((acc | acc) ^ acc & 0x3db);
            // Both products wrap modulo 2^32, so this is (square² - acc·mix) mod 2^32.
            state = square * square - acc * mix;
            mix ^= (folded + mix) * 363 + (mix + acc);
        }
        return (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints with the seed over three rounds, each either resetting acc from shifted or
     * folding blend and a reversed acc into shifted. The method returns from inside the loop once
     * rounds reaches 0.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        Integer.reverse(mixed);
        int sum = mixed + left;
        int blend = sum ^ Integer.rotateLeft(568873760, 0) + sum * 568873760;
        int acc = (Integer.lowestOneBit(568873760) ^ 0x21e85320) - (568873760 >>> (seed & 0x1f));
        // >> copies the sign, so shifted = mixed - (mixed >> (left & 0x1f)) uses only left's low
        // five bits as the distance.
        int shifted = mixed - (mixed >> (left & 0x1f));
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Groups as (rotateLeft(acc, 30) + (blend + ((shifted - left) ^ (shifted * acc))))
                // ^ shifted.
                return Integer.rotateLeft(acc, 30) + (blend + (shifted - left ^ shifted * acc)) ^ shifted;
            }
            // Groups as ((acc | acc) ^ (acc & 0x133)) < acc, a signed comparison.
            if (((acc | acc) ^ acc & 0x133) < acc) {
                acc = (shifted + shifted) * 411;
            } else {
                shifted ^= (shifted + blend) * 545 ^ (Integer.reverse(acc) ^ acc);
            }
            rounds = next;
        }
    }

    /**
     * Puts each of up to 32 values into one of five buckets keyed 0 to 4 by a running hash. Each
     * list holds value ^ mix rather than the value itself. Buckets appear in the order they are
     * first used, and unused buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 568874378;
        int mix = reverse ^ 0x21e8558a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            state = Integer.rotateLeft(mix, state & 0x1f) + Integer.rotateLeft(acc, acc & 0x1f);
            int step = mix - (Integer.reverse(this.seed) ^ acc);
            for (int pass = 0; pass < 3; pass++) {
                // << by step's low five bits, applied three times while step keeps growing, so
                // later passes shift by different amounts.
                step += acc << (step & 0x1f);
                acc += this.seed * acc - (Integer.reverse(acc) ^ step);
            }
            int[] terms = new int[3];
            mix = step - (step + state) * 429;
            // value enters the hash only here, through (acc + value) * 107, before being folded
            // into state.
            terms[0] = (acc + value) * 107;
            terms[1] = Integer.rotateLeft(mix, this.seed & 0x1f);
            terms[2] = (this.seed + state) * 493;
            for (int pass = 0; pass < 3; pass++) {
                state -= terms[pass] ^ state;
            }
            // & 0x7fffffff clears the sign so % 5 gives 0 to 4; for example, a raw -7 masks to
            // 2147483641, and 2147483641 % 5 = 1.
            int bucket = ((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ mix, using this element's mix; only that xored number reaches the
            // caller.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Mixes two ints with the seed in straight-line steps through acc, doubled, folded and offset,
     * with no loops.
     */
    public int mixPairAlt(int left, int right) {
        int mixed = right ^ left ^ seed;
        // Groups as constant - (left ^ mixed ^ (reverseBytes(mixed) ^ constant)).
        int acc = 568874311 - (left ^ mixed ^ (Integer.reverseBytes(mixed) ^ 0x21e85547));
        int doubled = mixed + (mixed - acc);
        int folded = doubled - (0x21e85547 ^ doubled);
        int offset = acc + (folded - seed);
        // Groups as folded ^ (rotateLeft(constant - (folded << 7), 28) - offset); << 7 drops
        // folded's top seven bits.
        return folded ^ Integer.rotateLeft(568874311 - (folded << 7), 28) - offset;
    }

    /**
     * Like indexOfHash, this returns the last index whose running hash equals target, or -1. Each
     * value enters acc twice per element through state * value.
     */
    public int locateHash(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 568873731;
        int state = reverse ^ 0x21e85303;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Unless mix - state is exactly 21, acc is xored with state * value + (state +
                // value) * 99; otherwise with state << (acc & 0x1f).
                acc ^= mix - state != 21 ? state * value + (state + value) * 99 : state << (acc & 0x1f);
                rounds = next;
            }
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            int step = acc + (Integer.rotateLeft(acc, state & 0x1f) ^ rotated + acc);
            int branch = (step + step) * 815 & 3;
            if (branch != 1) {
                if (branch == 2) {
                    step = (step | state) ^ state & 0x116 ^ seed * state;
                }
            } else {
                state += (rotated ^ value) + (Integer.highestOneBit(value) ^ state);
            }
            // Groups as step - ((step | state) ^ (step & 0x391)).
            acc = step - ((step | state) ^ step & 0x391);
            mix = state - acc;
            if ((Integer.rotateLeft(acc, 22) - state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order. Each character
     * is appended to the current piece, and the piece is closed when bit 2 of a mixed value is
     * clear. Joining the pieces gives back the capped text, no piece is empty, and null or empty
     * text yields an empty array.
     */
    public String[] splitSegments(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 568874382;
        int mix = reverseBytes ^ 0x21e8558e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Reverses acc's bits and xors with mix, then compares signed against 11; only the
                // true branch uses the character.
                if ((Integer.reverse(acc) ^ mix) <= 11) {
                    mix ^= acc - ch ^ acc + state;
                } else {
                    acc ^= acc << (mix & 0x1f);
                }
                rounds = next;
            }
            int passes = 4;
            do {
                // (state + state) * 885 wraps, so the signed comparison with mix can flip sign
                // unpredictably between passes.
                if ((state + state) * 885 >= mix) {
                    state -= (this.seed + state) * 311 - ((state | state) ^ state & 0x2f2);
                } else {
                    acc += (this.seed + acc) * 97;
                }
            } while (--passes > 0);
            state ^= state + mix ^ mix << (mix & 0x1f);
            acc += Integer.rotateLeft(acc, state & 0x1f);
            mix -= (this.seed ^ acc) - (mix >>> (acc & 0x1f));
            builder.append(ch);
            // & 4 isolates bit 2. The test comes after the append, so a piece always ends with the
            // character on which the cut fired.
            if (((Integer.rotateLeft(acc, 2) + mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing piece that no cut closed; without this the last characters would be
        // lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and a large
     * one stops at 64. count seeds mix, so the value at a given position depends on count as well
     * as the index.
     */
    public List<Long> generateLongs(int count) {
        int mix = this.seed ^ count;
        int acc = Integer.reverse(mix) ^ 0x21e85401;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int step = acc ^ (mix ^ index) - (this.seed + mix);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                // Groups as ((step | seed) ^ (step & 0x265)) == constant, an exact equality test.
                if (((step | current) ^ step & 0x265) == 568873985) {
                    mix += Integer.lowestOneBit(index) ^ step;
                } else {
                    mix -= (0x21e85401 | next) + (Integer.lowestOneBit(current) ^ mix);
                }
                rounds = next;
            }
            int folded = step - (Integer.reverseBytes(this.seed) ^ step ^ mix - mix);
            int bits = mix ^ (Integer.bitCount(index) ^ mix);
            acc = folded + (folded + folded) * 701;
            mix = bits + ((this.seed | 0x21e85401) ^ 1);
            // The high half is rotateLeft(constant, 6) ^ mix ^ acc; the low half is the constant
            // masked to 32 bits, the same for every element.
            result.add(Long.valueOf((long) (Integer.rotateLeft(568873985, 6) ^ mix ^ acc) << 32 ^ 568873985 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Puts each of up to 32 values into one of five buckets keyed 0 to 4, with the value's
     * byte-reversed form driving the hash. Each list holds value ^ mask, and mask is the same for
     * the whole call.
     */
    public Map<Integer, List<Integer>> bucketByBytes(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mask = reverseBytes ^ 0x21e8538d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            Integer.reverseBytes(mask);
            for (int pass = 0; pass < 4; pass++) {
                state ^= (this.seed | 0x21e8538d) ^ 0x20c;
            }
            // reverseBytes swaps byte order: 0x01020304 becomes 0x04030201.
            int swapped = state ^ (Integer.reverseBytes(value) ^ state);
            int step = swapped - (swapped + swapped) - reverseBytes;
            state = step ^ (Integer.bitCount(step) ^ 0x21e8538d);
            // & 0x7fffffff clears the sign, so % 5 gives 0 to 4.
            int bucket = ((Integer.rotateLeft(568873869, 11) - mask ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mask));
        }
        return buckets;
    }

    /**
     * Passes value through scrambleInt of a ChecksumMixer created on every call, then mixes that
     * checksum with the seed in fixed steps and returns a rotated step combined with blend.
     */
    public int checksumInt(int value) {
        int checksum = new ChecksumMixer().scrambleInt(value);
        int mixed = this.seed ^ checksum;
        int acc = Integer.reverseBytes(mixed) ^ 0x21e8556c;
        // Runs the extra mixing only when xoring the checksum's bit count into acc leaves acc
        // unchanged.
        if ((Integer.bitCount(checksum) ^ acc) == acc) {
            acc ^= 568874348 * acc + ((acc | acc) ^ acc & 0x18b);
            mixed += (568874348 + mixed) * 79;
        }
        int product = (acc + checksum) * 85 ^ acc * mixed;
        int reduced = product - (Integer.highestOneBit(checksum) ^ product);
        int current = this.seed;
        // Groups as (mixed - (acc - seed)) ^ ((reduced * reduced) + (reduced >> (reduced &
        // 0x1f))).
        int blend = mixed - (acc - current) ^ reduced * reduced + (reduced >> (reduced & 0x1f));
        int step = reduced + acc * reduced;
        Integer.rotateRight(step, current & 0x1f);
        for (int pass = 0; pass < 2; pass++) {
            step = step + acc - ((this.seed | acc) ^ acc & 0x199);
        }
        return Integer.rotateLeft(step, 16) - acc ^ blend;
    }

    /**
     * Runs Euclid's algorithm on abs(left) + (mixed & 0xff) + 1 and abs(right) + (folded & 0xff) +
     * 1, both at least 1. It returns the gcd xored with mixed, a rotated folded and blend.
     */
    public long gcdCombine(int left, int right) {
        int mixed = left ^ right ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x21e85404;
        int offset = 568873988 - (mixed * acc - (Integer.bitCount(568873988) ^ acc));
        int blend = acc + (acc + offset ^ mixed * left);
        int rounds = 4;
        do {
            // rounds takes 4, 3, 2 and 1, and the signed comparison of offset ^ mixed with it
            // chooses whether blend or mixed changes on that pass.
            if ((offset ^ mixed) > rounds) {
                blend -= offset ^ left;
            } else {
                mixed = (mixed + blend) * 13;
            }
        } while (--rounds > 0);
        // Groups as offset ^ ((mixed + blend) * 955 + (mixed + mixed) * 455).
        int folded = offset ^ (mixed + blend) * 955 + (mixed + mixed) * 455;
        long dividend = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long divisor = Math.abs((long) right) + (folded & 0xff) + 1L;
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(folded, 7) ^ blend);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Builds one mixed int for each of the first 32 inputs, each input entering only through its
     * bit count and the running state. It then sorts those ints in place. The result is a sorted
     * array of hashes, not the inputs reordered.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x21e852c2;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int step = state + (state + state - (Integer.bitCount(values[index]) ^ state));
            // Groups as acc += (acc + constant) ^ (step - step).
            acc += acc + 568873666 ^ step - step;
            state = step + ((this.seed | acc) ^ acc & 0x120);
            Integer.reverseBytes(acc);
            for (int pass = 0; pass < 4; pass++) {
                state += Integer.reverse(this.seed) ^ state ^ (state ^ 0x21e852c2);
            }
            result[index] = Integer.rotateLeft(568873666, 14) ^ state ^ acc;
        }
        // insertion sort, descending when the flag is set
        for (int index = 1; index < limit; index++) {
            int current = result[index];
            int position;
            // The comparisons are strict, so equal results keep their order and the sort is
            // stable. Ascending example with [5, 2, 4]: 2 moves in front of 5, giving [2, 5, 4],
            // then 4 moves past 5 only, giving [2, 4, 5].
            for (position = index - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            // The loop stops one slot before the insertion point, or at -1 when current is the new
            // minimum (the maximum when descending), hence the increment.
            position++;
            result[position] = current;
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) longs, packing a mix of acc, mix and state into the high
     * half and acc into the low half of each. count seeds mix, so the values depend on it.
     */
    public List<Long> generateLongsAlt(int count) {
        int mix = this.seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 568873728;
        int state = bitCount ^ 0x21e85300;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int step = state ^ Integer.rotateRight(state, state & 0x1f) - (mix - index);
            acc -= (acc ^ step) + (acc + acc) * 219;
            int current = this.seed;
            int shifted = step - (mix >>> (current & 0x1f));
            // Groups as (mix - seed) & 3. Branch 0 adds a scaled sum to acc, 1 folds acc into
            // shifted, 2 adds mix ^ shifted to acc, and 3 subtracts from mix.
            int branch = mix - current & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    shifted -= acc + shifted;
                } else if (branch != 2) {
                    if (branch != 3) {
                        acc = mix >>> (acc & 0x1f);
                    } else {
                        mix -= (Integer.lowestOneBit(current) ^ acc) - (acc + mix);
                    }
                } else {
                    delta = mix ^ shifted;
                    acc += delta;
                }
            } else {
                delta = (acc + acc) * 903 + (acc + mix) * 301;
                acc += delta;
            }
            state = shifted ^ (mix ^ mix);
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 23) ^ mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Splits the first 64 characters into consecutive tokens, like splitSegments, but returns a
     * List and cuts only when the three low bits of a mixed value are all clear. The tokens join
     * back to the capped text, none is empty, and null text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 568874247;
        int mix = bitCount ^ 0x21e85507;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // Groups as state ^ ((((mix | state) ^ (mix & 0x98))) - (acc - seed)).
            int step = state ^ ((mix | state) ^ mix & 0x98) - (acc - this.seed);
            int rounds = 2;
            do {
                // step + mix < mix is a signed test after wraparound, true when step is negative
                // and no overflow occurs.
                if (step + mix < mix) {
                    mix -= this.seed ^ step;
                } else {
                    acc -= (mix | step) ^ mix & 0x45;
                }
            } while (--rounds > 0);
            int doubled = mix + mix;
            Integer.highestOneBit(ch);
            for (int pass = 0; pass < 3; pass++) {
                acc += Integer.lowestOneBit(step) ^ mix;
            }
            state = step + doubled;
            int rotated = acc - Integer.rotateRight(mix, this.seed & 0x1f);
            acc = rotated ^ (rotated ^ mix);
            builder.append(ch);
            // & 7 keeps the three low bits, so a cut needs all three to be zero.
            if (((Integer.rotateLeft(acc, 5) + mix ^ state) & 7) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Hashes the first 64 characters of text with tweak folded into mix. Each character updates
     * state, acc and mix and finally sets state to acc times the character code. Null text is
     * hashed as empty, which returns a mix of the starting values.
     */
    public int hashString(String text, int tweak) {
        int mix = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 568873613;
        int state = reverseBytes ^ 0x21e8528d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // Groups as ((seed | acc) ^ (acc & 0x87)) & 3. Branch 0 adds a character term to mix,
            // 1 changes state, 2 and the remaining case shift into acc, and 3 adds a character
            // term to mix.
            int branch = ((seed | acc) ^ acc & 0x87) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state ^= mix - mix ^ (Integer.lowestOneBit(acc) ^ state);
                } else if (branch == 2) {
                    acc += mix << (state & 0x1f);
                } else if (branch != 3) {
                    acc -= (acc << (acc & 0x1f)) + (state ^ acc);
                } else {
                    delta = acc * mix ^ acc - ch;
                    mix += delta;
                }
            } else {
                delta = (acc + ch) * 893;
                mix += delta;
            }
            mix -= Integer.reverse(state) ^ state;
            // kept equals state after wraparound, since acc - (acc - state) cancels modulo 2^32.
            int kept = acc - (acc - state);
            for (int pass = 0; pass < 3; pass++) {
                mix += ((seed | mix) ^ mix & 0x3b0) + (state >>> (mix & 0x1f));
            }
            acc = kept + (state & 0x2b6 ^ (state | kept) ^ mix * ch);
            // A character with code 0 makes state 0 for the next step, because state is acc times
            // the code.
            state = acc * ch;
        }
        // Groups as rotateLeft(acc, 28) ^ mix ^ state.
        return Integer.rotateLeft(acc, 28) ^ mix ^ state;
    }

    /**
     * Runs Euclid's algorithm on abs(left) + (blend & 0xff) + 1 and abs(right) + 222. It returns
     * the gcd xored with blend, a rotated constant and chosen, where chosen is one of four
     * formulas picked by blend.
     */
    public long gcdBlend(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        int acc = (Integer.reverse(mixed) ^ 0x21e854dd) - (mixed - left);
        int shifted = mixed << (this.seed & 0x1f);
        int rotated = Integer.rotateLeft(568874205, acc & 0x1f) ^ shifted;
        int reversed = Integer.reverse(left) ^ rotated;
        int current = this.seed;
        int blend = mixed + (reversed ^ (mixed ^ current));
        int branch = ((blend | blend) ^ blend & 0x1a5) & 3;
        // Read outward: branch 0 gives rotated ^ (constant + rotated - rotated * blend), 1 gives
        // blend + blend - seed * blend, 2 gives rotated + constant, and 3 gives (rotated + blend)
        // * 531.
        int chosen = branch != 0 ? branch != 1 ? branch != 2 ? (rotated + blend) * 531 : rotated + 568874205 : blend + blend - current * blend
                : rotated ^ 568874205 + rotated - rotated * blend;
        long dividend = Math.abs((long) left) + (blend & 0xff) + 1L;
        // 221 + 1 is always added, so right = 0 still gives a divisor of 222.
        long divisor = Math.abs((long) right) + 221 + 1L;
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (blend ^ Integer.rotateLeft(568874205, 30) ^ chosen);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Puts up to 32 values into ten buckets keyed 0 to 9, visiting the values from last to first.
     * Each list holds value ^ mix, and lists appear in the order their buckets are first used.
     */
    public Map<Integer, List<Integer>> bucketMod10(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 568873966;
        int mix = reverseBytes ^ 0x21e853ee;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            int[] terms = new int[3];
            // Walks from values[limit - 1] down to values[0], so each list holds its elements in
            // reverse input order.
            int value = values[limit - 1 - index];
            int current = this.seed;
            // Groups as ((state | acc) ^ (acc & 0xea)) * seed.
            int step = ((state | acc) ^ acc & 0xea) * current;
            acc -= ((step | step) ^ step & 0xe) + (mix ^ mix);
            int blend = step ^ (step ^ value);
            terms[0] = Integer.rotateLeft(mix, current & 0x1f);
            terms[1] = (blend | blend) ^ blend & 0x240;
            terms[2] = blend ^ acc;
            for (int pass = 0; pass < 3; pass++) {
                acc += mix - terms[pass];
            }
            state = blend - Integer.rotateLeft(mix, this.seed & 0x1f);
            // & 0x7fffffff clears the sign, so % 10 gives 0 to 9.
            int bucket = ((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Returns a new array with one mixed byte for each of the first 32 input bytes. key is folded
     * into mix, so the output depends on the key. An input byte affects the state only when branch
     * 0 runs. A null array gives an empty result.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 568874020;
        int state = bitCount ^ 0x21e85424;
        int index = 0;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] result = new byte[limit];
        for (; index < limit; index++) {
            byte value = data[index];
            int shift = acc & 0x1f;
            int step = state - (Integer.rotateLeft(acc, shift) ^ (acc + mix) * 661);
            // The low two bits of step, after rotation by acc's low five bits, pick the update: 0
            // folds the byte into acc, 1 sets mix to step ^ mix, and 2 or 3 add a product term to
            // mix.
            int branch = Integer.rotateLeft(step, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += step * mix - Integer.rotateRight(acc, step & 0x1f);
                } else {
                    mix ^= step ^ mix;
                }
            } else {
                // value is a signed byte, so 0xFF enters value + acc as -1 rather than 255.
                acc ^= (this.seed ^ step) - (value + acc) * 829;
            }
            Integer.rotateLeft(step, acc & 0x1f);
            int current = this.seed;
            state = mix + acc - (mix >> (current & 0x1f));
            acc = (acc + current) * 469 + (acc ^ state);
            // The (byte) cast keeps only the low eight bits: 0x1234 becomes 0x34.
            result[index] = (byte) (Integer.rotateLeft(acc, 26) - state ^ mix);
        }
        return result;
    }

    /**
     * Puts up to 32 values into ten buckets keyed 0 to 9, in input order. Each value enters acc
     * through (blend + value) * 381 and, depending on the branch, again through carry or acc. Each
     * list holds value ^ mix.
     */
    public Map<Integer, List<Integer>> bucketMod10Alt(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 568873905;
        int mix = reverseBytes ^ 0x21e853b1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int step = mix - (Integer.rotateLeft(acc, state & 0x1f) - (state - state));
            int blend = acc + (Integer.reverse(acc) ^ step);
            int carry = step - (Integer.highestOneBit(step) ^ state ^ (blend ^ blend));
            acc = blend + ((blend + value) * 381 ^ (state ^ blend));
            int current = this.seed;
            state = state * current + (acc + current) * 341;
            // The low two bits of acc ^ seed pick the update: 0 resets acc, 1 leaves carry as is,
            // 2 subtracts a value term from acc, and 3 rebuilds carry from the value.
            int branch = (acc ^ current) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        carry = (carry ^ current) + (acc ^ value);
                    } else {
                        acc -= (carry + value) * 169 ^ (Integer.bitCount(value) ^ acc);
                    }
                } else {
                    carry += state - state;
                }
            } else {
                acc = state ^ carry;
            }
            mix = carry + (carry - state + Integer.rotateLeft(acc, state & 0x1f));
            // & 0x7fffffff clears the sign, so % 10 gives 0 to 9; the grouping is
            // ((rotateLeft(acc, 13) - mix) ^ state).
            int bucket = ((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Squares value three times and xors the result with a rotated constant plus an offset built
     * from value and the seed.
     */
    public int squareMix(int value) {
        int mixed = seed ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x21e852c7;
        int offset = (568873671 + value) * 769 + (acc ^ (acc ^ value) ^ value);
        int product = value ^ mixed ^ mixed;
        Integer.rotateRight(product, offset & 0x1f);
        // product starts equal to value, because mixed is xored in twice. Three squarings raise it
        // to the eighth power modulo 2^32: value 3 goes 9, 81, 6561, and value 2 gives 256.
        for (int pass = 0; pass < 3; pass++) {
            product *= product;
        }
        // + binds before ^, so this is product ^ (rotateLeft(constant, 20) + offset).
        return product ^ Integer.rotateLeft(568873671, 20) + offset;
    }

    /**
     * Hashes text with tweak folded into mix and base set from mix's bit count. Each character
     * runs two rounds on mix and then one step update. The result is a rotated constant plus base,
     * xored with mix.
     */
    public int hashStringAlt(String text, int tweak) {
        int mix = tweak ^ seed;
        int base = Integer.bitCount(mix) ^ 0x21e8537d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next is 1 on the first round and 0 on the second. Rotating by 1 changes any
                // value whose bits are not all equal, so the first round takes the if branch;
                // rotating by 0 leaves the constant as it is, so the second round takes the else
                // branch.
                if (Integer.rotateLeft(568873853, next & 0x1f) != 568873853) {
                    mix ^= seed * base - mix * ch;
                } else {
                    mix = -1479914743;
                }
                rounds = next;
            }
            int step = (mix ^ 0x21e8537d ^ Integer.rotateLeft(568873853, mix & 0x1f)) - seed * base;
            mix = step - step * base;
        }
        return Integer.rotateLeft(568873853, 14) + base ^ mix;
    }

    /**
     * Splits the first 64 characters into consecutive words, cutting after a character whenever
     * bit 1 of a mixed value is clear. The words join back to the capped text, none is empty, and
     * null text gives an empty array.
     */
    public String[] splitWords(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 568873546;
        int mix = reverse ^ 0x21e8524a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = acc ^ (acc * state ^ mix + acc);
            mix += step - step ^ (step ^ state);
            acc = step + Integer.rotateLeft(state, step & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // An exact test whether state is twice mix, modulo 2^32.
                if (mix + mix == state) {
                    acc += mix - state;
                } else {
                    state -= Integer.rotateLeft(mix, state & 0x1f) + (mix + next) * 479;
                }
                rounds = next;
            }
            // Only the character's low five bits reach the hash here, as a rotation distance, so
            // for example 'a' (97) and 'A' (65) rotate alike.
            state = state * mix + Integer.rotateLeft(acc, ch & 0x1f);
            builder.append(ch);
            // & 2 isolates bit 1 of (rotateLeft(acc, 30) - mix) ^ state.
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 2) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Mixes up to 16 rows of up to 16 cells each. Null rows are skipped, and each row is read from
     * its last kept cell to its first. The result packs a mix of acc, mix and state into the high
     * half and acc into the low half.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 568873611;
        int mix = bitCount ^ 0x21e8528b;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    // Reads cells from right to left and shifts state left by the cell's low five
                    // bits: a cell of 32 shifts by 0 and one of 33 by 1. A large shift can clear
                    // state to 0.
                    state <<= rows[row][width - 1 - column] & 0x1f;
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // A signed comparison of state, rotated by the seed's low five bits, with
                        // 10; the true branch squares state, wrapping modulo 2^32.
                        if (Integer.rotateRight(state, this.seed & 0x1f) > 10) {
                            state *= state;
                        } else {
                            mix -= mix ^ mix;
                        }
                        rounds = next;
                    }
                    for (int pass = 0; pass < 2; pass++) {
                        // Both passes subtract the same (seed + state) * 507, because neither
                        // changes inside the loop.
                        acc -= (this.seed + state) * 507;
                    }
                    int step = mix - (mix - state + (Integer.reverse(state) ^ mix));
                    acc ^= acc ^ state;
                    mix = step - (step - state);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles as scaleDoubles does, with mix as the divisor. The low pattern bits
     * enter through step = state ^ (state + bits) * 187. Returns a new array, empty for a null
     * input.
     */
    public double[] shiftDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 568874296;
        int mix = bitCount ^ 0x21e85538;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] result = new double[limit];
        for (; index < limit; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int current = this.seed;
            acc ^= acc - current;
            int step = state ^ (state + bits) * 187;
            // The low two bits of acc ^ seed pick how delta is built from step, mix and the seed
            // before state = step ^ delta; branch 3 instead adds a rotation of step.
            int branch = (acc ^ current) & 3;
            int delta;
            if (branch != 0) {
                int part;
                int extra;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            delta = (bits + step) * 489;
                            state = step ^ delta;
                        } else {
                            state = step + ((Integer.lowestOneBit(step) ^ acc) + Integer.rotateRight(step, this.seed & 0x1f));
                        }
                    } else {
                        part = step >>> (current & 0x1f);
                        extra = step * mix;
                        delta = part + extra;
                        state = step ^ delta;
                    }
                } else {
                    part = Integer.bitCount(current) ^ mix;
                    extra = step + mix;
                    delta = part + extra;
                    state = step ^ delta;
                }
            } else {
                delta = mix * current ^ Integer.rotateLeft(step, current & 0x1f);
                state = step ^ delta;
            }
            // Groups as mix -= acc ^ mix ^ ((state + state) * 621).
            mix -= acc ^ mix ^ (state + state) * 621;
            result[index] = values[index] * (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns a new array with one mixed byte for each of the first 32 input bytes, with key
     * folded into mix. Each input byte enters only as a shift distance through its low five bits.
     * A null array gives an empty result.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 568873520;
        int state = reverseBytes ^ 0x21e85230;
        int index = 0;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] result = new byte[limit];
        for (; index < limit; index++) {
            byte value = data[index];
            int step = acc ^ state * mix - (mix + state);
            acc = ((seed | step) ^ step & 0x368) - Integer.rotateRight(mix, step & 0x1f);
            // The signed byte is widened, but & 0x1f still yields 0 to 31: a byte of -1 shifts by
            // 31. The grouping is state ^= (state << s) ^ (mix * mix).
            state ^= state << (value & 0x1f) ^ mix * mix;
            int blend = mix + (mix + state ^ ((acc | mix) ^ acc & 0x269));
            int rounds = 4;
            // Runs four times with rounds 4, 3, 2, 1; acc | rounds sets low bits that depend on
            // the round.
            do {
                blend -= seed * blend;
                acc = (acc & 0x17c ^ (acc | rounds)) + (Integer.reverseBytes(state) ^ blend);
            } while (--rounds > 0);
            mix = blend ^ ((blend | acc) ^ blend & 0x2d3);
            // Groups as (rotateLeft(acc, 22) + state) ^ mix before the (byte) cast keeps the low
            // eight bits.
            result[index] = (byte) (Integer.rotateLeft(acc, 22) + state ^ mix);
        }
        return result;
    }

    /**
     * Builds a new LinkedHashMap from the entries in input order, with keys of prefix + original
     * key + hex tag and values converted with String.valueOf. A null map gives an empty map, and a
     * null prefix acts as "". Built keys that coincide keep the later value.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int acc = 0x21e853fd ^ Integer.bitCount(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int current = this.seed;
            // >> copies acc's sign, so a negative acc shifted by up to 31 stays negative.
            int step = (acc >> (current & 0x1f)) - current * state;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step ^= Integer.rotateRight(acc, state & 0x1f) ^ step + acc;
                acc -= acc * next;
                rounds = next;
            }
            state = (acc | step) ^ acc & 0x340;
            // The bit count is 0 to 32, and the signed comparison with hashCode chooses whether
            // acc or state absorbs the hash.
            if ((Integer.bitCount(hashCode) ^ acc) > hashCode) {
                int blend = acc ^ (step ^ hashCode ^ Integer.rotateLeft(state, step & 0x1f));
                acc = blend ^ ((hashCode | blend) ^ blend & 0x2d);
            } else {
                state = (step + state) * 585 - (state & 0x94 ^ (hashCode | state));
            }
            int tag = Integer.highestOneBit(acc) ^ state ^ acc * acc;
            acc -= state * tag;
            // toHexString gives the unsigned hex form of rotateLeft(tag, 10) ^ state ^ acc, one to
            // eight digits with no sign.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(tag, 10) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scales up to 32 doubles as scaleDoubles does, with mix as the divisor. Each value's low
     * pattern bits enter state on each of three closing rounds. Returns a new array, empty for a
     * null input.
     */
    public double[] dampenDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 568873924;
        int mix = bitCount ^ 0x21e853c4;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] result = new double[limit];
        for (int index = 0; index < limit; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int pass = 0;
            int rounds;
            while (true) {
                // rounds is set to 3 at the top of every pass, so it holds 3 when the loop breaks
                // and the second loop then runs three times.
                rounds = 3;
                if (pass >= 3) {
                    break;
                }
                // A signed comparison of the byte-reversed state xored with state against mix,
                // taken on each of the three passes.
                if ((Integer.reverseBytes(state) ^ state) > mix) {
                    state -= (Integer.bitCount(acc) ^ acc) - (state ^ mix);
                } else {
                    mix -= Integer.lowestOneBit(state) ^ mix;
                }
                pass++;
            }
            int step = acc ^ (state ^ state) + (this.seed ^ mix);
            int combined = state | state;
            int blend = step - (state & 0x44 ^ combined);
            state ^= combined ^ state & 0x3a5;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // bits is subtracted from blend, and that difference is taken from state, once per
                // round, so each value's pattern weighs in three times.
                state -= blend - bits;
                mix += Integer.rotateRight(mix, next & 0x1f);
                rounds = next;
            }
            acc = blend + ((this.seed ^ blend) - (blend + mix));
            result[index] = values[index] * (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns a new array with one mixed int for each of the first 32 inputs. Each value picks a
     * branch through its bit reversal and then enters state through state -= value + blend when
     * the rotation test passes. Null input gives an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 568874146;
        int mix = reverse ^ 0x21e854a2;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] result = new int[limit];
        for (; index < limit; index++) {
            int value = values[index];
            // Groups as state - state - ((mix ^ ((seed | mix) ^ (mix & 0x17e))) + state) * 789.
            mix = state - state - ((mix ^ ((this.seed | mix) ^ mix & 0x17e)) + state) * 789;
            // The low two bits of reverse(value) ^ acc pick the update: 0 rebuilds acc from state
            // and value's bit count, 1 subtracts a difference from state, and 2 or 3 subtract
            // another.
            int branch = (Integer.reverse(value) ^ acc) & 3;
            if (branch != 0) {
                int minuend;
                int subtrahend;
                if (branch != 1) {
                    minuend = (mix | value) ^ mix & 0x386;
                    subtrahend = (state | acc) ^ state & 0x22f;
                } else {
                    minuend = Integer.reverse(acc) ^ acc;
                    subtrahend = state - this.seed;
                }
                state -= minuend - subtrahend;
            } else {
                acc = (state + state) * 843 + (Integer.bitCount(value) ^ state);
            }
            int blend;
            // Rotating mix right by its own low five bits and comparing exactly with state; in the
            // usual unequal case value and blend are taken from state.
            if (Integer.rotateRight(mix, mix & 0x1f) != state) {
                blend = acc ^ (mix + mix) * 791;
                state -= value + blend;
            } else {
                blend = acc + mix;
            }
            Integer.rotateRight(blend, this.seed & 0x1f);
            Integer.reverse(blend);
            acc = Integer.rotateLeft(mix, this.seed & 0x1f) + Integer.rotateLeft(state, state & 0x1f);
            result[index] = Integer.rotateLeft(acc, 3) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Returns a new array with one mixed int for each of the first 32 inputs. Each value shapes
     * mix through state | value and sets state's rotation distance through its low five bits. Null
     * input gives an empty array.
     */
    public int[] rotateIntArray(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 568873836;
        int mix = reverse ^ 0x21e8536c;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] result = new int[limit];
        for (; index < limit; index++) {
            int value = values[index];
            int current = this.seed;
            // (mix + seed) * 979 & 3 picks the branch; only branches 1 and 2 change mix before the
            // common updates.
            int branch = (mix + current) * 979 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            Integer.rotateRight(acc, value & 0x1f);
                            Integer.bitCount(acc);
                        } else {
                            Integer.reverseBytes(acc);
                        }
                    } else {
                        mix = state * mix - (mix ^ state);
                    }
                } else {
                    mix = state >>> (current & 0x1f) ^ state - acc;
                }
            }
            // acc is state shifted left by mix's low five bits, so the low bits of acc are zero
            // when the shift is large.
            acc = state << (mix & 0x1f);
            mix = (mix + (state + state) * 151 ^ acc) + ((state | value) ^ state & 0x2ec);
            state += Integer.rotateLeft(state, value & 0x1f) - ((mix | acc) ^ mix & 0x371);
            result[index] = Integer.rotateLeft(acc, 3) - mix ^ state;
        }
        return result;
    }

    /**
     * Builds a new LinkedHashMap from the entries in input order, with keys of prefix + original
     * key + hex tag and values converted with String.valueOf. The tag comes from a running acc,
     * state and mix that carry over between entries. A null map gives an empty map, and a null
     * prefix acts as "".
     */
    public Map<String, String> tagMapKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 568873990;
        int mix = bitCount ^ 0x21e85406;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Groups as (state & 0x262) ^ (seed | state).
            int masked = state & 0x262 ^ (this.seed | state);
            int shift = hashCode & 0x1f;
            state = masked ^ Integer.rotateLeft(mix, shift);
            Integer.rotateRight(state, this.seed & 0x1f);
            Integer.reverseBytes(mix >>> shift);
            int current = this.seed;
            // Groups as state + seed - (acc - seed + ((hashCode | acc) ^ (acc & 0x15c))).
            int step = state + current - (acc - current + ((hashCode | acc) ^ acc & 0x15c));
            acc ^= Integer.rotateLeft(step, step & 0x1f) + (acc - step);
            mix = (acc + acc) * 165;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts up to 32 strings by trimmed string plus a one- or two-digit hex tag, like
     * countStrings, with its own mixing of the string's hash into acc. Null elements count under
     * the empty string plus a tag, and keys keep first-appearance order.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 568873730;
        int mix = bitCount ^ 0x21e85302;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String value = values[index];
            int hash = value == null ? 0 : value.hashCode();
            int[] terms = new int[3];
            state += Integer.bitCount(state) ^ acc;
            terms[0] = Integer.rotateLeft(state, acc & 0x1f);
            terms[1] = Integer.bitCount(this.seed) ^ mix;
            terms[2] = Integer.rotateLeft(acc, this.seed & 0x1f);
            for (int pass = 0; pass < 3; pass++) {
                // Logical shifts applied one after another: once their total reaches 32, acc is
                // zero, as with shifts of 20 then 12; after any non-zero shift acc is
                // non-negative.
                acc >>>= terms[pass] & 0x1f;
            }
            int masked = (this.seed | mix) ^ mix & 0x191;
            int shift = state & 0x1f;
            int step = acc ^ (masked ^ Integer.rotateLeft(mix, shift));
            // The string's hash enters here, as hash ^ step subtracted from the reversed-state
            // term.
            acc = step + ((Integer.reverse(state) ^ mix) - (hash ^ step));
            // Groups as (state - mix) & 3. Branch 0 changes mix by an acc term, 1 changes state, 2
            // xors a shifted state into mix, and 3 xors mix with its byte reversal.
            int branch = state - mix & 3;
            int count = 1;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    int toggle;
                    if (branch != 2) {
                        if (branch != 3) {
                            delta = mix ^ state;
                            mix -= delta;
                        } else {
                            toggle = Integer.reverseBytes(mix) ^ mix;
                            mix ^= toggle;
                        }
                    } else {
                        toggle = state >>> shift;
                        mix ^= toggle;
                    }
                } else {
                    state ^= acc - this.seed;
                }
            } else {
                delta = mix - mix - (acc + acc) * 177;
                mix -= delta;
            }
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Builds a new LinkedHashMap from the entries in input order, with keys of prefix + original
     * key + hex tag and values converted with String.valueOf. Each key's hash enters state and
     * step, and the running values carry into later entries. A null map gives an empty map, and a
     * null prefix acts as "".
     */
    public Map<String, String> markMapKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 568874283;
        int mix = bitCount ^ 0x21e8552b;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Groups as state -= rotateLeft(state, mix & 0x1f) ^ ((acc + hashCode) * 149).
            state -= Integer.rotateLeft(state, mix & 0x1f) ^ (acc + hashCode) * 149;
            int masked = (acc | state) ^ acc & 0x1b6;
            int step = this.seed + masked - (acc ^ Integer.bitCount(hashCode));
            // A signed test on masked + state after wraparound; only the true branch rebuilds
            // state.
            if (masked + state >= 13) {
                step -= (masked + masked) * 185;
                state = masked + step;
            } else {
                masked -= state ^ masked;
            }
            int current = this.seed;
            mix = masked - (step * current + (step >>> (current & 0x1f)));
            acc = step - (mix + mix) * 877;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds each of up to 32 longs to an int and mixes it into step, acc and state. The result
     * packs a mix of acc, mix and state into the high half and acc into the low half; null or
     * empty input returns the packed starting values.
     */
    public long hashLongsAlt(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 568873888;
        int mix = bitCount ^ 0x21e853a0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            // & binds before ^, so the last part is (state | folded) ^ (state & 0x228).
            int step = Integer.rotateLeft(mix, (acc ^ (Integer.reverseBytes(acc) ^ acc)) & 0x1f) + ((state | folded) ^ state & 0x228);
            acc = step + ((mix ^ folded) - (step >> (step & 0x1f)));
            int rotated = state ^ Integer.rotateRight(mix, mix & 0x1f);
            int current = this.seed;
            mix += (mix | current) ^ mix & 0x9c;
            int blend = rotated - (folded + rotated ^ ((acc | acc) ^ acc & 0x89));
            state = blend - ((blend ^ current) - (mix - current));
        }
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) longs from a running state, acc and mix, each packing a mix
     * of all three into the high half and acc into the low half. count seeds mix, so the values
     * depend on it.
     */
    public List<Long> generateLongsMixed(int count) {
        int mix = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 568873732;
        int state = reverseBytes ^ 0x21e85304;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int current = this.seed;
            int step = state - ((mix ^ current) - ((acc | mix) ^ acc & 0x36c));
            mix += (step + mix) * 859 + current * acc;
            // limit - 1 - index counts down to 0, so the same position gets a different term when
            // count differs.
            state = step ^ mix - mix - ((limit - 1 - index | mix) ^ mix & 0x298);
            acc = acc + (Integer.rotateLeft(mix, mix & 0x1f) ^ state + state) + (Integer.reverseBytes(state) ^ state);
            int rounds = 2;
            do {
                // rounds is 2 and then 1, and the signed comparison decides whether mix is
                // replaced by acc ^ state or shifted by the seed.
                if ((Integer.bitCount(acc) ^ state) > rounds) {
                    mix = acc ^ state;
                } else {
                    mix -= mix << (this.seed & 0x1f);
                }
            } while (--rounds > 0);
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Builds a new LinkedHashMap from the entries in input order, with keys of prefix + original
     * key + hex tag and values converted with String.valueOf. The key's hash sets the shift and
     * branch that update acc, state and mix. A null map gives an empty map, and a null prefix acts
     * as "".
     */
    public Map<String, String> stampMapKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 568874293;
        int mix = reverse ^ 0x21e85535;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = mix - ((mix + mix) * 77 + (Integer.lowestOneBit(hashCode) ^ acc));
            int shift = hashCode & 0x1f;
            // The shift taken from the hash's low five bits rotates step, and its low two bits
            // pick the update: 0 adjusts step, 1 sets state, 2 adds step to acc, and 3 xors a
            // rotated state into step.
            int branch = Integer.rotateRight(step, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= state >> shift;
                        } else {
                            step ^= Integer.rotateLeft(state, shift);
                        }
                    } else {
                        acc += step;
                    }
                } else {
                    state = step >> (acc & 0x1f);
                }
            } else {
                step -= (step + hashCode) * 337 + (state - this.seed);
            }
            acc += hashCode * state;
            // << by the hash's low five bits drops step's top bits, so mix has at least that many
            // low zero bits.
            mix = step << shift;
            for (int pass = 0; pass < 3; pass++) {
                acc ^= state ^ acc;
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds each of up to 32 longs to an int and mixes it into step through state - folded. The
     * result packs a mix of acc, mix and state into the high half and acc into the low half.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 568874318;
        int mix = reverse ^ 0x21e8554e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 3;
            while (--rounds > 0) {}
            int current = this.seed;
            // Groups as (state - folded) ^ ((state + seed) * 305).
            int step = state - folded ^ (state + current) * 305;
            acc = (current ^ step) + Integer.rotateRight(step, step & 0x1f);
            int passes = 1;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // Runs once, because passes starts at 1; groups as state ^= (step - acc) + ((seed
                // | acc) ^ (acc & 0x1de)).
                state ^= step - acc + ((this.seed | acc) ^ acc & 0x1de);
                step += (state + step) * 983;
                passes = next;
            }
            mix = step + (Integer.highestOneBit(state) ^ state);
        }
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into pieces while reading them from last to first, cutting
     * when bit 2 of a mixed value is clear. Each piece holds reversed text and the pieces join to
     * the capped text backwards: "abc" yields pieces that join to "cba". Null text gives an empty
     * array.
     */
    public String[] splitReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 568873530;
        int mix = bitCount ^ 0x21e8523a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int step = state ^ (acc + state) * 559;
            int shift = mix & 0x1f;
            int shifted = mix << shift ^ (step + mix) * 721;
            // (mix + ch) * 561 wraps, so this signed test against the character code can go either
            // way for the same character.
            if ((mix + ch) * 561 >= ch) {
                int rotated = Integer.rotateRight(shifted, this.seed & 0x1f);
                int diff = mix - (Integer.rotateLeft(shifted, shift) ^ rotated);
                int top = Integer.highestOneBit(this.seed) ^ diff;
                mix = Integer.rotateLeft(diff, step & 0x1f) + top;
            } else {
                step = (step ^ ch) - (step & 0x24f ^ (step | ch));
            }
            acc = (shifted << (step & 0x1f)) + this.seed * shifted ^ shifted;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // rounds counts 4 down to 1 with next 3 down to 0, and the signed test on (acc +
                // next) * 857 picks whether acc or mix changes.
                if ((acc + next) * 857 <= next) {
                    acc ^= mix - step;
                } else {
                    mix -= step + mix;
                }
                rounds = next;
            }
            state = step - (step + ch ^ mix * mix);
            builder.append(ch);
            // & 4 isolates bit 2; the cut comes after the append, so each piece ends with the
            // character that triggered it.
            if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the last piece when no cut closed it, so no character from the capped text is
        // dropped.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
