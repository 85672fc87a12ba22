/*
 * Supplies a set of independent integer-mixing routines that turn ints, longs, doubles, bytes,
 * strings, arrays and maps into derived numbers, re-encoded strings, string segments, bucket
 * counts and tallies. Every method starts from the public seed field and keeps all other working
 * state in locals, and no method writes a field. Calls can therefore come in any order, and a
 * result depends only on the arguments and the seed value at call time. Null inputs are treated as
 * empty, strings are cut to their first 64 characters and arrays to their first 32 elements, while
 * prefixKeys walks the whole map. Reverse-reading methods walk that kept prefix from its last item
 * back to its first, and mixWrapped first passes its argument through a freshly built hasher from
 * the hash7 package.
 */
package app.hash64;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final, so none of the mixing routines can be overridden; an instance holds just the two fields
 * below.
 */
public final class MixHasher2 {
    /**
     * Public and non-final, so any caller can reassign it. Every method reads it afresh on each
     * call, so outputs change as soon as it does. No method in this class assigns it after
     * initialisation.
     */
    public int seed = 847194;
    /**
     * Assigned once in the constructor and final, so it cannot change for the life of the
     * instance.
     */
    public final long epoch;

    public MixHasher2() {
        // Every instance receives the same epoch value; only seed can differ between instances.
        epoch = 952074813L;
    }

    /**
     * Mixes a single int value.
     *
     * @param value input value
     * @return an int
     */
    public int mixInt(int value) {
        // The seed is folded in first, so the same value gives different results under different
        // seeds. input is then reused below as a source of shift counts as well as data.
        int input = value ^ seed;
        int outcome = Integer.reverseBytes(input) ^ 0x38bf85b0;
        // The test compares outcome plus a constant against that same constant under 32-bit
        // wraparound, so it is not a plain outcome >= 0 check. A large positive outcome that makes
        // the sum overflow takes the else branch.
        for (int round = 0; round < 2; round++) {
            if (outcome + 952075696 >= 952075696) {
                // Masking with 0x1f keeps the shift in 0..31, the same masking Java applies to int
                // shift counts, so any input value is a valid count here.
                input = outcome >>> (input & 0x1f);
            } else {
                outcome -= (input << 16) - (Integer.reverseBytes(952075696) ^ 0x38bf85b0);
            }
        }
        int acc = 952075696 - (952075696 >> (input & 0x1f));
        // Neither outcome nor input changes inside this loop, so the four passes subtract the same
        // product each time. That equals subtracting 4 * outcome * input with wraparound.
        for (int i = 0; i < 4; i++) {
            acc -= outcome * input;
        }
        // This is an arithmetic shift, so a negative acc keeps its sign bits. The next line
        // applies an unsigned >>> to the same shifted value.
        int shifted = acc >> (outcome & 0x1f);
        int mixed = input + ((shifted >>> (seed & 0x1f)) - (shifted - input));
        int rotation = acc & 0x1f;
        // The rotation comes from the low five bits of acc. For example, acc = 0x25 rotates mixed
        // left by 5 and acc right by 5.
        int gain = Integer.rotateLeft(mixed, rotation) ^ Integer.rotateRight(acc, rotation);
        return gain ^ Integer.rotateLeft(seed + gain, 28) ^ shifted;
    }

    /**
     * Hashes a string in reverse order.
     *
     * @param text input value; may be {@code null}
     * @param value hashing seed
     * @return an int
     */
    public int hashStringReversed(String text, int value) {
        // Xoring the caller's value with the seed lets one instance produce a separate hash family
        // for each value.
        int outcome = value ^ seed;
        int reverse = Integer.reverse(outcome);
        int consequence = 952074875;
        int answer = reverse ^ 0x38bf827b;
        // Null hashes exactly like the empty string. In that case the loop is skipped and only the
        // seed-derived start reaches the result.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, so two strings that share those 64 characters get
        // the same hash.
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // Reads the kept prefix back to front, so for "abc" the characters arrive as c, b, a.
            char character = text.charAt(length - 1 - index);
            int step = consequence - (answer + consequence) * 211;
            // step is fixed before this loop and only the else branch grows it, so the test gives
            // the same answer in every round until step changes. The then branch sets outcome to
            // -(character + 2 * step), whatever its old value was.
            for (int i = 0; i < 4; i++) {
                if (step >> (seed & 0x1f) < 21) {
                    outcome -= outcome + character + (step + step);
                } else {
                    step += step >>> (seed & 0x1f);
                }
            }
            // Integer.reverse swaps high and low bit positions before answer is folded in, so the
            // top bits of one step feed the low bits of the next.
            outcome = (Integer.reverse(outcome) ^ answer) + (step - character);
            consequence = step - (outcome - answer) - (character + outcome) * 431;
        }
        // consequence and outcome carry state from every processed character. answer is never
        // reassigned inside the loop, so it contributes only its seed-derived starting value.
        return Integer.rotateLeft(consequence, 23) ^ outcome ^ answer;
    }

    /**
     * Hashes a string in reverse order with a bit-count step.
     *
     * @param text input value; may be {@code null}
     * @param value hashing seed
     * @return an int
     */
    public int hashStringBackward(String text, int value) {
        int outcome = value ^ seed;
        int reverseBytes = Integer.reverseBytes(outcome);
        int accumulator = 952074943;
        int state = reverseBytes ^ 0x38bf82bf;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // outcome is never reassigned inside this loop, so it stays value ^ seed throughout and
        // ties every step to the caller's value.
        for (int index = 0; index < length; index++) {
            char character = text.charAt(length - 1 - index);
            // bitCount returns 0..32, so bits differs from accumulator only in its low six bits.
            int bits = Integer.bitCount(state) ^ accumulator;
            int merged = outcome | outcome;
            // Java binds + tighter than ^, so this is accumulator ^ (bits + ((outcome & 0x133) ^
            // merged)). Keep that grouping in mind when editing.
            int mix = accumulator ^ bits + (outcome & 0x133 ^ merged);
            // Inside the parentheses, mix - mix is evaluated before the xor, because subtraction
            // binds tighter than ^.
            accumulator = mix - (mix - mix ^ (state + state) * 113) - (outcome & 0x41 ^ merged);
            // state << (state & 0x1f) uses state's own low bits as the shift count, so state = 3
            // is shifted left by 3.
            int spread = (state ^ state << (state & 0x1f)) + (outcome - outcome - (Integer.reverseBytes(seed) ^ outcome));
            int rotated = spread ^ Integer.rotateRight(spread, accumulator & 0x1f);
            // The character enters only here, subtracted together with rotated, so each character
            // changes the state carried into the next iteration.
            state = (Integer.reverse(seed) ^ outcome) - (rotated + character);
        }
        // Parses as (rotateLeft(accumulator, 18) + state) ^ outcome.
        return Integer.rotateLeft(accumulator, 18) + state ^ outcome;
    }

    /**
     * Hashes a string in forward order.
     *
     * @param text input value; may be {@code null}
     * @param value hashing seed
     * @return an int
     */
    public int hashStringForward(String text, int value) {
        int outcome = value ^ seed;
        int state = Integer.reverse(outcome) ^ 0x38bf84e2;
        if (text == null) {
            text = "";
        }
        // Unlike the two methods above, this one reads the first 64 characters in their natural
        // order.
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char character = text.charAt(index);
            // These two rounds read only outcome, seed and state, not the character, so every
            // position gets the same treatment apart from the evolving state.
            for (int round = 0; round < 2; round++) {
                outcome ^= (seed | outcome) ^ outcome & 0x171;
                state = state & 0x2b4 ^ (state | 0x38bf84e2);
            }
            // Subtraction binds tighter than ^, so 952075490 - seed is computed before the xor.
            // bitCount of a 16-bit char is at most 16.
            int mix = (Integer.highestOneBit(state) ^ 0x38bf84e2 ^ 952075490 - seed)
                    + (1904150980 - (Integer.bitCount(character) ^ 0x38bf84e2));
            // Under wraparound, mix - (mix + outcome) + character equals character - outcome.
            state = mix - (mix + outcome) + character;
            // seed & 0x1f fixes one rotation amount for the whole call, because seed does not
            // change during it.
            outcome ^= outcome - seed - Integer.rotateLeft(outcome, seed & 0x1f);
        }
        return Integer.rotateLeft(952075490, 15) ^ outcome ^ state;
    }

    /**
     * Scales doubles by hash components.
     *
     * @param gather input array; may be {@code null}
     * @return an array of double values
     */
    public double[] scaleDoubles(double[] gather) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int constant = 952074912;
        int result = reverse ^ 0x38bf82a0;
        // A null array gives an empty result instead of an exception. Longer arrays are cut, so 40
        // inputs give 32 outputs.
        int ensemble = gather == null ? 0 : Math.min(gather.length, 32);
        double[] response = new double[ensemble];
        for (int i = 0; i < ensemble; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern. For 1.0 (0x3FF0000000000000)
            // those bits are all zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(gather[i]);
            int mix = constant + (result - bits ^ Integer.rotateRight(state, constant & 0x1f));
            int field = result + (Integer.bitCount(bits) ^ mix);
            // Only two selector values change anything: 0 reworks field and 1 rewrites state,
            // while 2 and 3 leave both as they are.
            int selector = state >> (state & 0x1f) & 3;
            if (selector != 0) {
                if (selector == 1) {
                    state = (field >> (field & 0x1f)) + (mix + field);
                }
            } else {
                // field is added to its own sum with mix, multiplied by 259 under wraparound.
                field += (mix + field) * 259;
            }
            int square = field * field;
            // Parses as (square | bits) ^ (square & 0xbe).
            constant = (square | bits) ^ square & 0xbe;
            result = square + (state - seed + (bits + square));
            // The multiplier is 1..128 (seven masked bits plus one) and the divisor is at least 1,
            // so each output keeps its input's sign, 0.0 stays zero, and NaN or infinity pass
            // through. Converting result to double before Math.abs covers Integer.MIN_VALUE, whose
            // int absolute value stays negative.
            response[i] = gather[i] * (((Integer.rotateLeft(constant, 23) + result ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) result) + 1.0);
        }
        return response;
    }

    /**
     * Folds ints into longs.
     *
     * @param data input array; may be {@code null}
     * @return an array of long values
     */
    public long[] foldIntsToLongs(int[] data) {
        int state = seed;
        int mix = 0x38bf83ba ^ Integer.reverse(state);
        int reply = data == null ? 0 : Math.min(data.length, 32);
        long[] outcome = new long[reply];
        // constant is xored with each element's packed value and never reset, so outcome[i] is a
        // running fold over elements 0..i.
        long constant = 0L;
        for (int i = 0; i < reply; i++) {
            int set = data[i];
            // Multiplication binds tighter than ^, so the last term is mix * set.
            int mixed = Integer.highestOneBit(state - (mix - seed ^ (Integer.reverse(set) ^ mix))) ^ mix ^ mix * set;
            Integer.bitCount(seed);
            int product = set * mixed;
            state = mixed ^ mix * mix - product * mixed;
            int folded = product + (mix + mix);
            // Packs two words: the high 32 bits come from (rotateLeft(folded, 9) + mix) ^ state
            // and the low 32 bits from folded. The 0xffffffffL mask stops a negative folded from
            // sign-extending, so folded = -1 contributes 0x00000000FFFFFFFF rather than all ones.
            constant ^= (long) (Integer.rotateLeft(folded, 9) + mix ^ state) << 32 ^ folded & 0xffffffffL;
            outcome[i] = constant;
        }
        return outcome;
    }

    /**
     * Combines two ints into a mixed result.
     *
     * @param key first value
     * @param other second value
     * @return an int
     */
    public int combinePair(int key, int other) {
        // Holds two derived terms that the loop at the end consumes in order.
        int[] fact = new int[2];
        // key and other enter symmetrically here, but key is used again on its own below, so
        // swapping the arguments generally changes the result.
        int crank = other ^ key ^ seed;
        int remainder = Integer.reverse(crank) ^ 0x38bf8291;
        int spread = 0x38bf8291 ^ 952074897 * crank;
        // The rotation amount parses as (remainder - (remainder << 17)) & 0x1f, which lies in
        // 0..31.
        int outcome = crank - Integer.rotateLeft(spread, remainder - (remainder << 17) & 0x1f);
        int square = outcome * outcome;
        int mixed = spread + square ^ (outcome ^ 1);
        int acc = square ^ (square >> (seed & 0x1f) ^ mixed + outcome);
        // Parses as key ^ mixed ^ (outcome + key).
        int base = key ^ mixed ^ outcome + key;
        fact[0] = base * base;
        fact[1] = seed * base;
        // Each pass adds base shifted by the seed's low five bits plus base minus one fact entry,
        // first base * base and then seed * base.
        for (int action = 0; action < 2; action++) {
            acc += (base << (seed & 0x1f)) + (base - fact[action]);
        }
        // Parses as (rotateLeft(base, 25) - acc) ^ outcome.
        return Integer.rotateLeft(base, 25) - acc ^ outcome;
    }

    /**
     * Applies mixing with a wrapped hasher.
     *
     * @param value input value
     * @return an int
     */
    public int mixWrapped(int value) {
        // A new instance from the hash7 package is created on every call, and this object's seed
        // is not passed to it. Its mixIntTertiary result, not the raw value, is what the rest of
        // this method mixes with seed.
        int integer = new app.hash7.MixHasher2().mixIntTertiary(value);
        int outcome = seed ^ integer;
        int reverse = Integer.reverse(outcome);
        int consequence = 952074849;
        int answer = reverse ^ 0x38bf8261;
        // Parses as outcome ^ ((0x38bf8261 ^ integer) + (952074849 << (integer & 0x1f))) ^
        // (952074849 >>> (seed & 0x1f)), because + and the shifts bind tighter than ^.
        int mixed = outcome ^ (0x38bf8261 ^ integer) + (952074849 << (integer & 0x1f)) ^ 952074849 >>> (seed & 0x1f);
        int shifted = answer + (answer >>> (answer & 0x1f));
        int carry = mixed + shifted ^ shifted;
        // limit counts 3, 2, 1. The first branch needs the rotated mixed to be at most limit,
        // which includes every negative rotation.
        for (int limit = 3; limit > 0; limit--) {
            if (Integer.rotateRight(mixed, consequence & 0x1f) <= limit) {
                // This sets consequence to -carry, whatever its previous value was.
                consequence -= consequence + carry;
            } else {
                carry += Integer.highestOneBit(consequence) ^ mixed;
            }
        }
        // Subtraction binds tighter than ^, so the result is mixed ^ (rotateLeft(consequence, 28)
        // - carry).
        return mixed ^ Integer.rotateLeft(consequence, 28) - carry;
    }

    /**
     * Normalizes a sequence of ints.
     *
     * @param arr input array; may be {@code null}
     * @return an array of int values
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int constant = 952075003;
        int result = reverseBytes ^ 0x38bf82fb;
        int estimate = arr == null ? 0 : Math.min(arr.length, 32);
        int[] response = new int[estimate];
        for (int i = 0; i < estimate; i++) {
            int integer = arr[i];
            int product = state + constant * integer;
            // Under xor, product ^ (bitCount(seed) ^ product) cancels to bitCount(seed), so state
            // becomes the seed's population count (0..32) at this point for every element.
            state = product ^ (Integer.bitCount(seed) ^ product);
            result += state + seed;
            constant -= (result + constant) * 743;
            // folder is 0..3. When seed is even the product is even, so only folder 0 or 2 can
            // occur; the default seed 847194 is even. Reaching the innermost branch means folder
            // is 3, so the conditional there takes the state >> (result & 0x1f) form.
            int folder = constant * seed & 3;
            if (folder != 0) {
                if (folder != 1) {
                    if (folder != 2) {
                        constant += folder != 3 ? (state ^ seed) - result * state : state >> (result & 0x1f);
                    } else {
                        state -= Integer.rotateRight(state, state & 0x1f) + (seed + state) * 69;
                    }
                } else {
                    state ^= state >> (integer & 0x1f) ^ (state + state) * 245;
                }
            } else {
                // Only folder 0 reads the element's bytes directly here. The other branches use it
                // through product or as a shift count.
                result ^= (Integer.reverseBytes(integer) ^ constant) - (Integer.lowestOneBit(seed) ^ constant);
            }
            // Parses as (rotateLeft(constant, 15) + result) ^ state.
            response[i] = Integer.rotateLeft(constant, 15) + result ^ state;
        }
        return response;
    }

    /**
     * Splits a reversed string into hashed segments.
     *
     * @param text input value; may be {@code null}
     * @return a list of string values
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int mix = 0x38bf8618 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Walks the kept prefix backwards, so the segments read the text reversed.
            char character = text.charAt(length - 1 - index);
            int spread = Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateLeft(state, character & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Subtraction binds tighter than ^, and & binds tighter than ^, so the first term
                // is (spread | spread) ^ (spread & 0x3ce).
                state -= ((spread | spread) ^ spread & 0x3ce) + (state + spread);
                spread -= Integer.bitCount(mix) ^ mix;
            }
            state += spread >> (spread & 0x1f);
            mix ^= (seed ^ state) + ((spread | spread) ^ spread & 0x352);
            for (int round = 0; round < 2; round++) {
                int delta = mix - (spread + state);
                // delta is recomputed from the updated mix on the second round, so the two rounds
                // compound rather than repeat.
                mix = delta + (delta * state + (delta + delta) * 111);
            }
            int check = (Integer.reverseBytes(mix) ^ mix) + ((seed | state) ^ state & 0x364);
            // Each character is appended before the cut test, so no segment is empty. Joined in
            // order, the segments spell the first 64 characters reversed; for "abc" they could be
            // ["cb", "a"].
            builder.append(character);
            // A clear bit 1 in the mixed value closes the current segment after this character.
            if (((Integer.rotateLeft(check, 2) - mix ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes any characters after the last cut. Null or empty input returns an empty list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Applies an alternate scaling strategy to doubles.
     *
     * @param array input array; may be {@code null}
     * @return an array of double values
     */
    public double[] scaleDoublesAlt(double[] array) {
        int init = seed;
        // result starts from the seed's bit count rather than a bit-reversal of the seed.
        int result = 0x38bf838f ^ Integer.bitCount(init);
        int repeated = array == null ? 0 : Math.min(array.length, 32);
        double[] multiple = new double[repeated];
        for (int i = 0; i < repeated; i++) {
            int limit = (int) Double.doubleToLongBits(array[i]);
            // scaled depends only on seed and init, not on the element. The element reaches the
            // output only through result and the final multiply.
            int scaled = (seed + init) * 985;
            int mixed = result - result * init + (scaled + scaled) * 129;
            int rotation = mixed & 0x1f;
            int delta;
            // The else branch rotates mixed right by the same amount the test rotated it left.
            if (Integer.rotateLeft(mixed, rotation) >= 23) {
                int sum = init + scaled;
                delta = sum + sum * 79;
            } else {
                delta = Integer.rotateRight(mixed, rotation);
            }
            init -= delta;
            // The element's low 32 IEEE bits are byte-reversed before entering result.
            result = mixed - (Integer.reverseBytes(limit) ^ scaled);
            init -= Integer.reverse(seed) ^ scaled;
            // As in scaleDoubles, the factor is 1..128 and the divisor at least 1, so signs are
            // kept and the division cannot be by zero.
            multiple[i] = array[i] * (((Integer.rotateLeft(scaled, 22) - result ^ init) & 0x7f) + 1.0)
                    / (Math.abs((double) result) + 1.0);
        }
        return multiple;
    }

    /**
     * Encodes a string into a simplified form.
     *
     * @param array input value; may be {@code null}
     * @return the encoded {@code String} form
     */
    public String encodeString(String array) {
        int host = seed;
        int reverseBytes = Integer.reverseBytes(host);
        int constant = 952075282;
        int result = reverseBytes ^ 0x38bf8412;
        if (array == null) {
            array = "";
        }
        int evidence = Math.min(array.length(), 64);
        StringBuilder rule = new StringBuilder();
        for (int i = 0; i < evidence; i++) {
            char character = array.charAt(i);
            // constant advances from host alone each step, multiplied by 803 with wraparound.
            constant = (constant + host) * 803;
            int integer = result + (host * constant + Integer.rotateLeft(result, character & 0x1f));
            int cited = host - (Integer.highestOneBit(character) ^ host);
            for (int round = 0; round < 2; round++) {
                // highestOneBit returns 0 for 0 and Integer.MIN_VALUE for any negative int, so the
                // test's left side has at most one bit set before the xor with cited.
                if ((Integer.highestOneBit(constant) ^ cited) < cited) {
                    cited += cited - seed;
                } else {
                    cited -= seed ^ constant;
                }
            }
            // Parses as integer ^ ((highestOneBit(seed) ^ constant) + ((seed | integer) ^ (integer
            // & 0x1bd))).
            result = integer ^ (Integer.highestOneBit(seed) ^ constant) + ((seed | integer) ^ integer & 0x1bd);
            host = cited + (Integer.highestOneBit(result) ^ result ^ Integer.rotateLeft(cited, seed & 0x1f));
            // Each output char is six masked bits plus 32, so it lies in 32..95 (space through
            // underscore in ASCII). The output has exactly one char per kept input char.
            rule.append((char) (((Integer.rotateLeft(constant, 24) ^ host ^ result) & 0x3f) + 32));
        }
        return rule.toString();
    }

    /**
     * Tallies trimmed keys tagged with a hash suffix.
     *
     * @param keys input array; may be {@code null}
     * @return a map from string to int
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 952075031;
        int carry = reverse ^ 0x38bf8317;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            // A null element hashes as 0 and is tagged with an empty base below.
            int hash = key == null ? 0 : key.hashCode();
            int spread = mix ^ carry << (mix & 0x1f);
            int scaled = state + (seed + state) * 879;
            int tally = 1;
            // Parses as (scaled + spread) & 3, giving 0..3. Reaching the innermost test means
            // selector is 3, so its else form, the scaled update, runs.
            int selector = scaled + spread & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            carry -= (spread << (carry & 0x1f)) - (scaled + carry);
                        } else {
                            scaled -= (Integer.reverse(spread) ^ spread) + Integer.rotateRight(spread, carry & 0x1f);
                        }
                    } else {
                        // Only selector 2 reads the key's hashCode. In the other branches the tag
                        // suffix depends on position and prior state, not on the key text.
                        spread = (hash + scaled) * 357;
                    }
                } else {
                    spread ^= (scaled | scaled) ^ scaled & 0x270;
                }
            } else {
                carry += Integer.rotateRight(scaled, carry & 0x1f);
            }
            state = scaled ^ (Integer.lowestOneBit(spread) ^ spread);
            // Three rounds feed spread and state into each other, with carry's low bits as the
            // shift.
            for (int round = 0; round < 3; round++) {
                state += spread + spread;
                spread += Integer.lowestOneBit(state) ^ state ^ state >> (carry & 0x1f);
            }
            int folded = spread - (Integer.highestOneBit(spread) ^ carry ^ (Integer.highestOneBit(carry) ^ state));
            mix = folded ^ folded - state;
            // The tag is the trimmed key plus one or two lowercase hex digits for a value 0..31.
            // For example, " foo " with suffix value 26 becomes "foo1a", and "foo" and " foo" can
            // share a tag.
            String tag = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 7) + carry ^ state) & 0x1f);
            // A repeated tag bumps its count. LinkedHashMap keeps the position from a tag's first
            // insertion when it is put again.
            Integer existing = map.get(tag);
            if (existing != null) {
                tally = 1 + existing.intValue();
            }
            map.put(tag, tally);
        }
        return map;
    }

    /**
     * Splits a reversed string into hashed segments.
     *
     * @param text input value; may be {@code null}
     * @return an array of string values
     */
    public String[] splitSegmentsArray(String text) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x38bf834d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char character = text.charAt(length - 1 - index);
            int selector = (Integer.highestOneBit(seed) ^ 0x38bf834d) & 3;
            if (selector != 0) {
                if (selector == 1) {
                    state += (state ^ character) - (state + mix) * 209;
                } else if (selector == 2) {
                    mix = (mix + state) * 763 + (mix - mix);
                } else {
                    mix ^= state * character ^ ((mix | 0x38bf834d) ^ mix & 0x2b);
                }
            } else {
                mix ^= state - state;
            }
            int folded = mix ^ (state ^ mix);
            state = Integer.rotateLeft(state, character & 0x1f) - (folded ^ character);
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateRight(952075085, 13) >= 952075085) {
                    state += (0x38bf834d | state) ^ 8;
                } else {
                    state ^= (folded | state) ^ folded & 0x2bb;
                }
            }
            mix = ((seed | state) ^ state & 0x322) - (Integer.bitCount(952075085) ^ state);
            builder.append(character);
            if (((Integer.rotateLeft(952075085, 6) - mix ^ state) & 7) == 0) {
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
     * Mixes two ints with a single-pass step.
     *
     * @param key first value
     * @param other second value
     * @return an int
     */
    public int mixPair(int key, int other) {
        int shift = other ^ key ^ seed;
        int seal = Integer.reverse(shift) ^ 0x38bf83f3;
        for (int limit = 2; limit > 0; limit--) {
            if (shift - seal <= limit) {
                shift = seal << (seed & 0x1f);
            } else {
                seal = shift * limit + (seal >> (limit & 0x1f));
            }
        }
        int combined = seal + ((seed ^ shift) - (shift ^ seal));
        int bits = Integer.highestOneBit(key) ^ shift ^ 0x38bf83f3;
        int spread = combined + ((Integer.highestOneBit(seed) ^ shift) - (combined << (bits & 0x1f)));
        int masked = bits - ((seed | spread) ^ spread & 0xff);
        int rotated = Integer.rotateLeft(shift, shift & 0x1f) + (spread - masked);
        return Integer.rotateLeft(masked, 21) ^ shift ^ rotated;
    }

    /**
     * Tallies hashed strings with trimming.
     *
     * @param gather input array; may be {@code null}
     * @return a map from string to int
     */
    public Map<String, Integer> tallyTrimmed(String[] gather) {
        int genesis = seed;
        int reverse = Integer.reverse(genesis);
        int result = 952074979;
        int ensemble = reverse ^ 0x38bf82e3;
        int cache = gather == null ? 0 : Math.min(gather.length, 32);
        Map<String, Integer> guide = new LinkedHashMap<>();
        for (int i = 0; i < cache; i++) {
            String outcome = gather[i];
            int constant = outcome == null ? 0 : outcome.hashCode();
            // Parses as ensemble - ((ensemble - genesis) ^ (result * ensemble)).
            int mixed = ensemble - (ensemble - genesis ^ result * ensemble);
            result -= genesis ^ result;
            int board = mixed + ((Integer.bitCount(mixed) ^ mixed) + (result - constant));
            for (int j = 0; j < 2; j++) {
                // genesis + j < genesis holds only when the addition wraps past Integer.MAX_VALUE.
                // With j in 0..1, the first form runs only for j = 1 and genesis =
                // Integer.MAX_VALUE.
                board -= genesis + j < genesis
                        ? (result + constant) * 593
                        : (Integer.lowestOneBit(j) ^ genesis) + genesis * genesis;
            }
            // The final term parses as seed + genesis - (genesis + result), which equals seed -
            // result under wraparound.
            int baseline = (board + result) * 919 ^ (result ^ board) ^ seed + genesis - (genesis + result);
            genesis += baseline * result;
            ensemble = baseline ^ result;
            // This uses the same tag scheme as tallyKeys: trimmed text plus a 0..31 hex suffix,
            // with null becoming just the suffix.
            String tag = (outcome == null ? "" : outcome.trim())
                    + Integer.toHexString((Integer.rotateLeft(result, 4) + ensemble ^ genesis) & 0x1f);
            Integer existing = guide.get(tag);
            int run = 1;
            if (existing != null) {
                run = 1 + existing.intValue();
            }
            // Counts grow by one per repeat, and insertion order follows each tag's first
            // appearance.
            guide.put(tag, run);
        }
        return guide;
    }

    /**
     * Tallies keys using a hex-like tag.
     *
     * @param fold input array; may be {@code null}
     * @return a map from string to int
     */
    public Map<String, Integer> tallyHexKeys(String[] fold) {
        int regress = seed;
        int reverseBytes = Integer.reverseBytes(regress);
        int result = 952075175;
        int carry = reverseBytes ^ 0x38bf83a7;
        int infer = fold == null ? 0 : Math.min(fold.length, 32);
        Map<String, Integer> response = new LinkedHashMap<>();
        for (int i = 0; i < infer; i++) {
            String application = fold[i];
            int hash = application == null ? 0 : application.hashCode();
            // Each pass overwrites regress from carry alone, so only the last pass counts. After
            // the loop, regress = ((carry + carry) * 687) ^ carry.
            for (int shift = 2; shift >= 0; shift--) {
                regress = (carry + carry) * 687 ^ carry << (shift & 0x1f);
            }
            regress ^= (regress + carry) * 685;
            // Selector is 0..3. Values 2 and 3 share the first branch.
            int selector = 3 & ((carry | result) ^ carry & 0x3be);
            int store = 1;
            if (selector != 0) {
                if (selector != 1) {
                    regress -= seed ^ regress ^ result * carry;
                } else {
                    // The key's hashCode reaches the state only through selectors 0 and 1;
                    // selector 0 folds it into carry.
                    result = regress - hash;
                }
            } else {
                carry = (regress | hash) ^ regress & 0x220;
            }
            int step = result & 0x18d ^ (result | carry);
            int upscale = carry - (regress + step);
            result = step ^ (regress ^ seed);
            carry = upscale + (seed + result);
            // The suffix again covers 0..31, giving "0" through "1f" after the trimmed key.
            String shard = (application == null ? "" : application.trim())
                    + Integer.toHexString((Integer.rotateLeft(result, 22) - carry ^ regress) & 0x1f);
            Integer complete = response.get(shard);
            if (complete != null) {
                store = 1 + complete.intValue();
            }
            response.put(shard, store);
        }
        return response;
    }

    /**
     * Encodes a string into printable characters with a final hash.
     *
     * @param key input value; may be {@code null}
     * @return the encoded {@code String} form
     */
    public String hashStringEncoded(String key) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int outcome = 952075779;
        int maintain = reverseBytes ^ 0x38bf8603;
        if (key == null) {
            key = "";
        }
        int count = Math.min(key.length(), 64);
        StringBuilder missile = new StringBuilder();
        for (int form = 0; form < count; form++) {
            char character = key.charAt(form);
            int base = outcome + (Integer.bitCount(character) ^ state);
            int rotation = character & 0x1f;
            int spread = maintain - ((maintain >>> rotation) + Integer.rotateLeft(state, rotation));
            // Selector is 0..3. Values 2 and 3 share the final else.
            int selector = (Integer.reverse(base) ^ spread) & 3;
            if (selector != 0) {
                if (selector == 1) {
                    outcome = base + Integer.rotateRight(base, rotation);
                } else {
                    outcome = base ^ ((state + character) * 301 ^ ((base | base) ^ base & 0x1c6));
                }
            } else {
                outcome = base ^ ((Integer.bitCount(seed) ^ spread) + (seed + spread) * 449);
            }
            int mixed = spread ^ (Integer.reverseBytes(character) ^ state ^ outcome * state);
            // Parses as state ^= highestOneBit(outcome) ^ outcome ^ (bitCount(mixed) ^ outcome).
            state ^= Integer.highestOneBit(outcome) ^ outcome ^ (Integer.bitCount(mixed) ^ outcome);
            int high = Integer.highestOneBit(state) ^ outcome;
            maintain = (mixed ^ seed) + high;
            // As in encodeString, each char falls in 32..95, one per kept input char.
            missile.append((char) (((Integer.rotateLeft(outcome, 12) + maintain ^ state) & 0x3f) + 32));
        }
        return missile.toString();
    }

    /**
     * Folds longs into a single digest.
     *
     * @param values input array; may be {@code null}
     * @return a long
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 952075569;
        int carry = bitCount ^ 0x38bf8531;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Xors the high and low halves, so 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            // This inner loop ignores the element. carry advances three times per element using
            // mix, seed and round values 2, 1, 0.
            for (int round = 2; round >= 0; round--) {
                int step = carry + (carry * mix ^ mix - seed);
                carry = step + (seed * step + (mix - round));
            }
            // state + (carry - state) equals carry under wraparound, so state becomes carry + mix.
            state = state + (carry - state) + mix;
            // The folded element enters the state only here, through mix.
            mix = (folded ^ mix) - Integer.rotateRight(mix, state & 0x1f);
        }
        // The high word is (rotateLeft(mix, 16) - carry) ^ state and the low word is mix read
        // unsigned. A null or empty array returns a value built from the seed-derived start alone.
        return (long) (Integer.rotateLeft(mix, 16) - carry ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes a single int value with a conditional swap.
     *
     * @param value input value
     * @return an int
     */
    public int mixIntAlt(int value) {
        int input = seed ^ value;
        int reverse = Integer.reverse(input);
        int outcome = 952075707;
        int key = reverse ^ 0x38bf85bb;
        // Parses as (input * key) ^ ((0x38bf85bb | input) ^ 0x1aa).
        int acc = input * key ^ ((0x38bf85bb | input) ^ 0x1aa);
        for (int round = 0; round < 2; round++) {
            // Neither key nor seed changes inside the loop, so both rounds add the same amount to
            // acc.
            acc = acc + (seed * key - (key - 952075707)) - (952075707 << (key & 0x1f));
        }
        int spread = acc + (Integer.rotateRight(acc, acc & 0x1f) ^ acc << 27);
        int mixed = spread + (Integer.rotateRight(952075707, seed & 0x1f) - (spread - value));
        // Only when this equality holds do outcome and reverse change. Otherwise the result
        // combines the starting constant, reverse(input) and key.
        if (Integer.rotateRight(key, 27) == mixed) {
            outcome = key >>> (key & 0x1f);
            reverse = mixed;
        }
        return Integer.rotateLeft(outcome, 22) ^ reverse ^ key;
    }

    /**
     * Mixes a single int value with two conditional rounds.
     *
     * @param value input value
     * @return an int
     */
    public int mixIntSecondary(int value) {
        int input = seed ^ value;
        int reverseBytes = Integer.reverseBytes(input);
        int outcome = 952074963;
        int key = reverseBytes ^ 0x38bf82d3;
        // Parses as (input ^ (((0x38bf82d3 | key) ^ 0x50) - (lowestOneBit(key) ^ key))) + key.
        int acc = (input ^ ((0x38bf82d3 | key) ^ 0x50) - (Integer.lowestOneBit(key) ^ key)) + key;
        for (int round = 0; round < 2; round++) {
            // Round 0 compares acc itself and round 1 acc rotated by one bit against the evolving
            // outcome.
            if (Integer.rotateLeft(acc, round & 0x1f) > outcome) {
                // The shift uses the raw argument's low five bits, not input.
                outcome = seed * key + (outcome >> (value & 0x1f));
            } else {
                key -= (Integer.bitCount(outcome) ^ key) + (acc + acc) * 341;
            }
        }
        int mixed = key ^ (outcome ^ value);
        int spread = mixed - (Integer.reverse(seed) ^ mixed);
        int folded = acc - (Integer.rotateRight(acc, spread & 0x1f) - (spread - value));
        // Parses as (rotateLeft(outcome, 17) - spread) ^ folded.
        return Integer.rotateLeft(outcome, 17) - spread ^ folded;
    }

    /**
     * Splits a string on hash-determined boundaries.
     *
     * @param array input value; may be {@code null}
     * @return a list of string values
     */
    public List<String> splitBoundaries(String array) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int fix = 952075032;
        int result = reverse ^ 0x38bf8318;
        if (array == null) {
            array = "";
        }
        int tmp = Math.min(array.length(), 64);
        List<String> endure = new ArrayList<String>();
        StringBuilder start = new StringBuilder();
        for (int i = 0; i < tmp; i++) {
            char character = array.charAt(i);
            // The shift amount comes from the seed, so it is the same for every character in a
            // call.
            int shifted = result - (result >> (seed & 0x1f));
            int mirrored = Integer.reverse(shifted) ^ shifted;
            int rotation = state & 0x1f;
            int folder = fix - (mirrored - Integer.rotateRight(shifted, rotation));
            // Parses as (shifted >> rotation) & 3.
            int selector = shifted >> rotation & 3;
            if (selector != 0) {
                if (selector != 1) {
                    // Selectors 2 and 3 both take this update, selector 1 replaces folder
                    // outright, and selector 0 changes shifted instead.
                    folder -= seed + folder - (state - shifted);
                } else {
                    folder = shifted << (character & 0x1f);
                }
            } else {
                shifted = (shifted & 0x326 ^ (shifted | folder)) + (state + character);
            }
            result = shifted - ((folder & 0x34 ^ (folder | folder)) + (shifted + character));
            fix = state + result + (seed ^ result);
            start.append(character);
            // A clear bit 2 closes the segment. Here segments keep the text's original character
            // order.
            if (((Integer.rotateLeft(fix, 9) ^ state ^ result) & 4) == 0) {
                endure.add(start.toString());
                start = new StringBuilder();
            }
        }
        // Characters after the last cut form a final segment, and empty input returns an empty
        // list.
        if (start.length() > 0) {
            endure.add(start.toString());
        }
        return endure;
    }

    /**
     * Splits a string using a derived mask.
     *
     * @param array input value; may be {@code null}
     * @return an array of string values
     */
    public String[] splitByMask(String array) {
        int decision = seed;
        int result = 0x38bf859c ^ Integer.bitCount(decision);
        if (array == null) {
            array = "";
        }
        int host = Math.min(array.length(), 64);
        List<String> missile = new ArrayList<String>();
        StringBuilder letter = new StringBuilder();
        for (int witness = 0; witness < host; witness++) {
            // Reads the kept prefix from its last character back to its first.
            char character = array.charAt(host - 1 - witness);
            int mixed = result - decision - (Integer.lowestOneBit(decision) ^ result);
            // Parses as (decision >>> (decision & 0x1f)) & 3.
            int physics = decision >>> (decision & 0x1f) & 3;
            if (physics != 0) {
                if (physics != 1) {
                    mixed = (result + character) * 797;
                } else {
                    mixed ^= (decision | mixed) ^ decision & 0x16d;
                }
            } else {
                result = decision * mixed;
            }
            for (int round = 0; round < 2; round++) {
                // Either side of this test may change between the two rounds, so the rounds can
                // take different branches.
                if ((seed ^ decision) != mixed) {
                    mixed ^= result + mixed - (decision >> (character & 0x1f));
                } else {
                    decision ^= decision - mixed;
                }
            }
            int folded = mixed - (decision - result - (mixed + mixed) * 581);
            result -= (seed ^ folded) + (decision ^ character);
            letter.append(character);
            // The mask 5 tests bits 0 and 2 together, so a cut happens only when both are clear.
            if (((Integer.rotateLeft(folded, 30) - result ^ decision) & 5) == 0) {
                missile.add(letter.toString());
                letter = new StringBuilder();
            }
        }
        if (letter.length() > 0) {
            missile.add(letter.toString());
        }
        // The segments are copied into an array sized to the list.
        return missile.toArray(new String[missile.size()]);
    }

    /**
     * Counts hashed characters into five buckets.
     *
     * @param text input value; may be {@code null}
     * @return an array of int values
     */
    public int[] bucketFive(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 952075686;
        int carry = reverse ^ 0x38bf85a6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // Five counters, all left at zero for null or empty text.
        int[] buckets = new int[5];
        for (int index = 0; index < length; index++) {
            char character = text.charAt(index);
            int acc = state - (carry ^ mix);
            for (int round = 0; round < 4; round++) {
                int high = Integer.highestOneBit(seed) ^ acc;
                carry = Integer.rotateRight(carry, character & 0x1f) + high;
                // acc ^ mix ^ acc is mix, so acc equals mix after each round while carry gathers
                // the rotations.
                acc ^= mix ^ acc;
            }
            for (int round = 2; round >= 0; round--) {
                acc *= mix;
                // round counts 2, 1, 0 and is ORed into mix, and & binds tighter than ^.
                mix = mix & 0x11d ^ (mix | round);
            }
            int spread = mix ^ ((acc ^ seed) - (acc ^ acc) + character) * 919;
            int rotation = spread & 0x1f;
            state = spread >>> rotation;
            mix = spread ^ (seed ^ carry) - Integer.rotateLeft(spread, rotation);
            // Masking with 0x7fffffff clears the sign so % 5 gives 0..4, which Math.abs would not
            // guarantee for Integer.MIN_VALUE. Each char adds 1..4, so the buckets sum to between
            // length and 4 * length.
            buckets[((Integer.rotateLeft(mix, 2) ^ state ^ carry) & 0x7fffffff) % 5] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Rotates each int by a hash-derived amount.
     *
     * @param values input array; may be {@code null}
     * @return an array of int values
     */
    public int[] rotateInts(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x38bf839b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // mix evolves from its own square and state only; the element does not enter it.
            mix = mix * mix + (state + mix);
            // Only the element's low five bits matter, so 3 and 35 both rotate by 3 and give the
            // same output from the same prior state.
            int rotation = value & 0x1f;
            Integer.rotateRight(952075163, rotation);
            for (int i = 0; i < 2; i++) {}
            state = Integer.rotateLeft(mix, rotation);
            // Parses as (rotateLeft(952075163, 27) + mix) ^ state.
            result[index] = Integer.rotateLeft(952075163, 27) + mix ^ state;
        }
        return result;
    }

    /**
     * Groups ints into seven hashed buckets.
     *
     * @param values input array; may be {@code null}
     * @return a map from bucket to values
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 952075116;
        int carry = bitCount ^ 0x38bf836c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap lists buckets in the order they first receive a value, and a bucket that
        // receives nothing has no key.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int delta = state - seed;
            carry -= Integer.rotateLeft(carry, mix & 0x1f) ^ delta;
            mix = carry + carry;
            if ((Integer.reverseBytes(mix) ^ state) != mix) {
                // Parses as (carry * value) ^ (mix + mix).
                state = carry * value ^ mix + mix;
                carry -= carry - carry;
            } else {
                mix += carry * state;
            }
            for (int round = 0; round < 2; round++) {
                // Parses as (state & 0x7e) ^ (state | value), so the element is ORed in twice
                // over.
                state = state & 0x7e ^ (state | value);
                carry -= ((mix | carry) ^ mix & 0x217) + (state << (round & 0x1f));
            }
            state = state - ((carry + mix) * 899 ^ (state + value) * 191)
                    - (Integer.rotateRight(carry, mix & 0x1f) + ((carry | value) ^ carry & 0x1cc));
            // Sign cleared before % 7, giving bucket 0..6.
            int bucket = ((Integer.rotateLeft(mix, 22) - carry ^ state) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value ^ carry rather than the input itself, so recovering the input needs
            // that step's carry.
            list.add(Integer.valueOf(value ^ carry));
        }
        return map;
    }

    /**
     * Builds keyed tallies from hashed strings.
     *
     * @param array input array; may be {@code null}
     * @return a map from string to int
     */
    public Map<String, Integer> tallyShifted(String[] array) {
        int host = seed;
        int reverse = Integer.reverse(host);
        int group = 952074946;
        int constant = reverse ^ 0x38bf82c2;
        int clause = array == null ? 0 : Math.min(array.length, 32);
        Map<String, Integer> condition = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < clause; i++) {
            String outcome = array[i];
            int hash = outcome == null ? 0 : outcome.hashCode();
            // Parses as group ^ (group - seed + (constant >> (constant & 0x1f))).
            int position = group ^ group - seed + (constant >> (constant & 0x1f));
            // limit runs 3, 2, 1. The first branch needs position + host to be at most limit,
            // which includes every negative sum.
            for (int limit = 3; limit > 0; limit--) {
                if (position + host <= limit) {
                    host = host - position ^ constant >>> (host & 0x1f);
                } else {
                    position -= constant - constant;
                }
            }
            int result = (host + position) * 849 - constant * hash;
            constant = position + hash;
            for (int j = 0; j < 2; j++) {
                // Parses as (result >>> (constant & 0x1f)) > constant. The unsigned shift keeps
                // the left side non-negative, so any negative constant takes the first form.
                position += result >>> (constant & 0x1f) > constant
                        ? position * constant
                        : Integer.lowestOneBit(j) ^ constant ^ (result ^ result);
            }
            host = result + (position - seed + constant * constant);
            group = position + (seed + host - (hash + host) * 725);
            // The tag is the trimmed text plus a hex suffix in 0..31; null text gives just the
            // suffix.
            String time = (outcome == null ? "" : outcome.trim())
                    + Integer.toHexString((Integer.rotateLeft(group, 7) - constant ^ host) & 0x1f);
            Integer first = condition.get(time);
            int stem = 1;
            if (first != null) {
                stem = 1 + first.intValue();
            }
            condition.put(time, stem);
        }
        return condition;
    }

    /**
     * Folds longs into a mixed digest.
     *
     * @param set input array; may be {@code null}
     * @return a long
     */
    public long foldLongsMixed(long[] set) {
        int room = seed;
        int facility = Integer.reverse(room) ^ 0x38bf825c;
        int outcome = set == null ? 0 : Math.min(set.length, 32);
        for (int operator = 0; operator < outcome; operator++) {
            // Walks the kept elements from the last back to the first.
            long value = set[outcome - 1 - operator];
            int folded = (int) (value ^ value >>> 32);
            // facility is rebuilt each round from constants, seed and the round index. After this
            // loop it is 0x38bf825c ^ 3 ^ rotateLeft(952074844, seed & 0x1f), whatever it held
            // before.
            for (int empty = 0; empty < 4; empty++) {
                room ^= ((0x38bf825c | folded) ^ 0x214) + (room ^ 0x38bf825c);
                facility = 0x38bf825c ^ empty ^ Integer.rotateLeft(952074844, seed & 0x1f);
            }
            facility -= facility >>> (seed & 0x1f) ^ facility + facility;
            int hour = room ^ ((facility | 0x38bf825c) ^ facility & 0x26a) + (room - room);
            int sum = hour + facility;
            // Parses as (sum * 323) & 3. Values 2 and 3 share the first branch.
            int selector = sum * 323 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    facility ^= hour - folded + (hour ^ facility);
                } else {
                    hour = (hour ^ facility) + (952074844 >>> (facility & 0x1f));
                }
            } else {
                hour += (folded + 952074844) * 137 + sum * 877;
            }
            room = hour ^ (Integer.reverseBytes(seed) ^ 0x38bf825c);
        }
        // The low word is the constant masked to 32 bits, so only the high word varies with the
        // input.
        return (long) (Integer.rotateLeft(952074844, 27) + facility ^ room) << 32 ^ 952074844 & 0xffffffffL;
    }

    /**
     * Applies a secondary scaling step to each double.
     *
     * @param values input array; may be {@code null}
     * @return an array of double values
     */
    public double[] scaleDoublesSecondary(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 952075068;
        int carry = bitCount ^ 0x38bf833c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int spread = state + ((mix ^ state) - (mix + state) * 397);
            // Parses as mix ^ ((carry >>> (seed & 0x1f)) + (bits + spread)).
            int acc = mix ^ (carry >>> (seed & 0x1f)) + (bits + spread);
            state = spread - ((carry | acc) ^ carry & 0x1f7);
            carry -= acc + state;
            // acc is reassigned each pass, so after the loop it equals state >>> 0, which is
            // state.
            for (int shift = 3; shift >= 0; shift--) {
                Integer.reverseBytes(carry);
                acc = state >>> (shift & 0x1f);
            }
            mix = acc - (Integer.rotateRight(acc, seed & 0x1f) - (state + acc));
            // The factor is 1..128 and the divisor |carry| + 1 is at least 1, so each output keeps
            // its input's sign.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 31) - carry ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) carry) + 1.0);
        }
        return result;
    }

    /**
     * Copies a map, prefixing each key and appending a hash suffix.
     *
     * @param map input map; may be {@code null}
     * @param prefix key prefix; may be {@code null}
     * @return a map from string to string
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 952075003;
        int carry = reverseBytes ^ 0x38bf82fb;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix below is treated as "".
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // carry advances per entry, so a key's suffix depends on its position in the input
            // map's iteration order as well as on its text.
            carry += (mix + hashCode) * 223;
            int spread = ((carry | seed) ^ carry & 0x208) - (carry - hashCode ^ seed * mix);
            for (int round = 0; round < 2; round++) {
                if (((spread | spread) ^ spread & 0x230) <= 2) {
                    mix += carry + mix;
                } else {
                    mix -= (Integer.bitCount(mix) ^ carry) + (spread + round);
                }
            }
            // The suffix is the full 32-bit value in lowercase hex without padding, 1 to 8 digits,
            // and keys are not trimmed. If two entries produce the same new key, the later put
            // replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 4) ^ spread ^ carry),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds longs using an alternate strategy.
     *
     * @param arr input array; may be {@code null}
     * @return a long
     */
    public long foldLongsAlt(long[] arr) {
        int outcome = seed;
        int facility = Integer.reverse(outcome) ^ 0x38bf8256;
        int inflexible = arr == null ? 0 : Math.min(arr.length, 32);
        for (int board = 0; board < inflexible; board++) {
            // Walks the kept elements from the last back to the first.
            long value = arr[inflexible - 1 - board];
            int folded = (int) (value ^ value >>> 32);
            facility += (facility + 952074838) * 747 ^ ((outcome | facility) ^ outcome & 0xb9);
            for (int round = 0; round < 2; round++) {
                facility ^= Integer.bitCount(952074838) ^ 0x38bf8256;
            }
            int rotated = Integer.rotateLeft(facility, outcome & 0x1f);
            // Multiplication binds tighter than ^, so the folded element enters as rotated *
            // folded.
            outcome = rotated ^ (facility ^ 0x38bf8256 ^ rotated * folded);
            for (int round = 0; round < 3; round++) {
                // outcome and folded hold still during these rounds, so each applies the same
                // transform to facility.
                facility = (facility ^ 0 - ((0x38bf8256 | folded) ^ 0x214)) + (seed + outcome) * 535;
            }
        }
        // As in foldLongsMixed, the low word comes from the constant alone and only the high word
        // carries the input.
        return (long) (Integer.rotateLeft(952074838, 10) ^ outcome ^ facility) << 32 ^ 952074838 & 0xffffffffL;
    }

    /**
     * Mixes an array of ints with hashed output.
     *
     * @param arr input array; may be {@code null}
     * @return an array of int values
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int outcome = 952075416;
        int seq = reverse ^ 0x38bf8498;
        int obscure = arr == null ? 0 : Math.min(arr.length, 32);
        int[] fold = new int[obscure];
        for (int burden = 0; burden < obscure; burden++) {
            int value = arr[burden];
            // Unless outcome is exactly one more than seq, the element enters outcome here.
            // Otherwise seq is rebuilt and this element is not read at all.
            if (outcome - seq != 1) {
                outcome -= state - value;
            } else {
                seq = Integer.highestOneBit(seq) ^ state ^ (outcome + outcome) * 635;
            }
            // Parses as ((outcome - (X - (state + outcome))) | state) ^ (state & 0x8f), where X is
            // the masked seed/seq term.
            outcome = (outcome - (((seed | seq) ^ seq & 0x221) - (state + outcome)) | state) ^ state & 0x8f;
            seq += seq << (state & 0x1f);
            for (int factor = 2; factor >= 0; factor--) {
                // factor runs 2, 1, 0. At 0 the test becomes 0 >= seq, true for any non-positive
                // seq.
                if (outcome * factor >= seq) {
                    outcome = seq - state;
                } else {
                    // With factor 2 this negates seq, with factor 1 it sets seq to 0, and with
                    // factor 0 it leaves seq unchanged.
                    seq -= seq * factor;
                }
            }
            fold[burden] = Integer.rotateLeft(outcome, 29) + seq ^ state;
        }
        return fold;
    }

    /**
     * Sorts mixed ints deterministically.
     *
     * @param arr input array; may be {@code null}
     * @param sub {@code true} to sort descending; {@code false} for ascending
     * @return an array of int values
     */
    public int[] sortInts(int[] arr, boolean sub) {
        int outcome = seed;
        int bitCount = Integer.bitCount(outcome);
        int mix = 952075406;
        int value = bitCount ^ 0x38bf848e;
        int facts = arr == null ? 0 : Math.min(arr.length, 32);
        int facility = 0;
        int[] departmental = new int[facts];

        // The first pass builds one mixed value per element, and the sort below orders those
        // values, not the inputs.
        for (int index = 0; index < facts; index++) {
            int element = arr[index];
            mix += outcome ^ element ^ (outcome ^ mix);
            value += Integer.highestOneBit(outcome) ^ outcome;
            int low = Integer.lowestOneBit(element) ^ outcome;
            int spread = outcome + (low - (mix + seed) * 129);
            int product;
            if (((mix | seed) ^ mix & 0x142) <= mix) {
                product = spread - spread * spread;
                mix += ((mix | value) ^ mix & 0x271) + element * value;
            } else {
                product = mix * seed;
            }
            outcome = product ^ value + mix;
            for (int shift = 1; shift >= 0; shift--) {
                if (mix >> (shift & 0x1f) < 7) {
                    mix = mix - mix ^ seed * value;
                } else {
                    mix = (outcome ^ value) - (Integer.bitCount(shift) ^ value);
                }
            }
            departmental[index] = Integer.rotateLeft(mix, 26) - value ^ outcome;
        }
        // This is a selection sort over at most 32 values. Each pass picks the smallest of the
        // unsorted tail (largest when sub is true) and swaps it into place, so ascending [3, 1, 2]
        // becomes [1, 3, 2] and then [1, 2, 3]. Strict comparisons keep the earliest of equal
        // values as the pick.
        for (facility = 0; facility < facts; facility++) {
            int seq = facility;

            for (int stem = facility + 1; stem < facts; stem++) {
                boolean category = sub ? departmental[stem] > departmental[seq] :
                        departmental[stem] < departmental[seq];
                if (category) {
                    seq = stem;
                }
            }
            int number = departmental[facility];
            departmental[facility] = departmental[seq];
            // When seq equals facility this swap leaves the array unchanged.
            departmental[seq] = number;
        }
        return departmental;
    }

    /**
     * Groups ints, read in reverse, into five sorted buckets.
     *
     * @param values input array; may be {@code null}
     * @return a map from bucket to values
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 952075579;
        int carry = reverseBytes ^ 0x38bf853b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns bucket keys in ascending order 0..4, unlike the insertion order of
        // groupInts.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Walks the kept elements from the last back to the first.
            int value = values[count - 1 - index];
            for (int limit = 3; limit > 0; limit--) {
                // (state ^ carry) <= limit also holds for every negative xor.
                if ((state ^ carry) <= limit) {
                    carry += mix - mix;
                } else {
                    state -= carry * carry ^ state >> (carry & 0x1f);
                }
            }
            state -= (mix >> (state & 0x1f)) - (carry - mix);
            Integer.reverse(seed);
            for (int round = 0; round < 2; round++) {
                mix += (state | mix) ^ state & 0x23b ^ (seed ^ state);
            }
            int doubled = (state + state) * 963;
            // Parses as doubled ^ (mix - seed + (doubled - mix)).
            carry = doubled ^ mix - seed + (doubled - mix);
            mix ^= carry - seed + ((mix | mix) ^ mix & 0x1ef);
            int bucket = ((Integer.rotateLeft(mix, 3) + carry ^ state) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // As in groupInts, the stored value is value ^ carry, not the raw input.
            list.add(Integer.valueOf(value ^ carry));
        }
        return map;
    }

    /**
     * Scrambles a single int value.
     *
     * @param value input value
     * @return an int
     */
    public int scrambleInt(int value) {
        int input = seed ^ value;
        int bitCount = Integer.bitCount(input);
        int outcome = 952075546;
        // Parses as (bitCount(input) ^ 0x38bf851a) * 952075546 + (reverseBytes(952075546) ^
        // input), with the product wrapping at 32 bits.
        int acc = (bitCount ^ 0x38bf851a) * 952075546 + (Integer.reverseBytes(952075546) ^ input);
        for (int limit = 2; limit > 0; limit--) {
            // acc - input is compared against limit 2 and then 1, with int wraparound.
            if (acc - input >= limit) {
                outcome ^= ((acc | outcome) ^ acc & 0x2b5) + ((outcome | value) ^ outcome & 0x3b6);
            } else {
                acc -= (seed ^ outcome) - (input ^ acc);
            }
        }
        int rotation = outcome & 0x1f;
        int shifted = acc + (acc >>> rotation);
        // input * input wraps modulo 2^32, so large inputs fold back into int range.
        int mixed = input - (input * input + (outcome >>> rotation));
        int folded = mixed - Integer.rotateRight(mixed, shifted & 0x1f);
        // Parses as (rotateLeft(outcome, 13) + shifted) ^ folded.
        return Integer.rotateLeft(outcome, 13) + shifted ^ folded;
    }

    /**
     * Buckets characters using shifted counts.
     *
     * @param text input value; may be {@code null}
     * @return an array of int values
     */
    public int[] bucketChars(String text) {
        int temple = seed;
        int bitCount = Integer.bitCount(temple);
        int result = 952075075;
        int host = bitCount ^ 0x38bf8343;
        if (text == null) {
            text = "";
        }
        int state = Math.min(text.length(), 64);
        int[] bucket = new int[16];
        for (int form = 0; form < state; form++) {
            char condition = text.charAt(form);
            // posit is 0..3 after & 3, and each value picks one update to temple, result or host.
            int posit = Integer.rotateRight(result, host & 0x1f) & 3;
            if (posit != 0) {
                if (posit == 1) {
                    temple -= host - seed;
                } else if (posit == 2) {
                    result += Integer.highestOneBit(host) ^ temple;
                } else if (posit == 3) {
                    host ^= Integer.rotateRight(result, seed & 0x1f);
                } else {
                    result ^= host ^ condition;
                }
            } else {
                result ^= Integer.rotateRight(result, result & 0x1f) - (result + condition);
            }
            for (int round = 0; round < 3; round++) {
                // temple and result stay fixed during these rounds, so host ends as ((temple +
                // result) * 935 + temple) * 29.
                host = ((temple + result) * 935 + temple) * 29;
            }
            temple = result + host;
            host += (temple >>> (condition & 0x1f)) - (temple - condition);
            result = seed ^ host ^ Integer.rotateLeft(temple, temple & 0x1f);
            // Sixteen buckets, indexed 0..15 after the sign is cleared, and each char adds 1..4
            // from host's low two bits.
            bucket[((Integer.rotateLeft(result, 31) - host ^ temple) & 0x7fffffff) % 16] += (host & 3) + 1;
        }
        return bucket;
    }

    /**
     * Mixes two ints with conditional branches.
     *
     * @param key first value
     * @param other second value
     * @return an int
     */
    public int mixPairAlt(int key, int other) {
        int shift = other ^ key ^ seed;
        int bits = Integer.bitCount(shift) ^ 0x38bf841e;
        int mixed;
        // Parses as ((bits | seed) ^ (bits & 0x41)) > bits.
        if (((bits | seed) ^ bits & 0x41) > bits) {
            shift -= bits >>> (bits & 0x1f) ^ (bits ^ seed);
            mixed = 952075294 - ((0x38bf841e ^ seed) + (seed + shift) * 69);
        } else {
            mixed = 952075294 * shift ^ (bits + shift) * 905;
        }
        // Parses as ((shift + mixed) * 301) & 3. Values 2 and 3 share the bits update.
        int selector = (shift + mixed) * 301 & 3;
        if (selector != 0) {
            if (selector != 1) {
                bits ^= shift * bits ^ ((shift | mixed) ^ shift & 0x341);
            } else {
                mixed = shift - bits - ((bits | key) ^ bits & 0x14);
            }
        } else {
            shift <<= bits & 0x1f;
        }
        int square = shift ^ mixed * mixed;
        int folded = square - (bits >> (mixed & 0x1f) ^ square - mixed);
        // Parses as (folded << (key & 0x1f)) ^ (bits + key) ^ folded ^ (rotateLeft(mixed, 7) +
        // bits).
        return folded << (key & 0x1f) ^ bits + key ^ folded ^ Integer.rotateLeft(mixed, 7) + bits;
    }

    /**
     * Mixes two ints and combines the result with a greatest common divisor.
     *
     * @param first first value
     * @param second second value
     * @return a long
     */
    public long gcdPair(int first, int second) {
        int[] parts = new int[3];
        int shift = first ^ second ^ seed;
        int bits = Integer.bitCount(shift) ^ 0x38bf8261;
        int offset = bits + shift - (Integer.reverse(952074849) ^ bits);
        int acc = bits - (((shift | bits) ^ shift & 0x2b2) - (Integer.reverseBytes(offset) ^ bits));
        parts[0] = Integer.reverse(first) ^ acc;
        parts[1] = shift >>> (acc & 0x1f);
        parts[2] = (acc + offset) * 277;
        for (int i = 0; i < 3; i++) {
            // Each part's low five bits set a shift, so acc grows by a shifted copy of itself
            // three times.
            acc += acc << (parts[i] & 0x1f);
        }
        int mixed = shift ^ (acc ^ shift ^ shift - offset);
        for (int round = 3; round >= 0; round--) {
            if (acc << (acc & 0x1f) >= offset) {
                acc -= (mixed ^ mixed) - ((seed | offset) ^ offset & 0xb9);
            } else {
                acc += Integer.rotateLeft(acc, offset & 0x1f) - (Integer.highestOneBit(round) ^ offset);
            }
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // 0..255 and 1 makes both operands at least 1, so the loop starts with a nonzero divisor.
        long dividend = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm
        while (divisor != 0L) {
            // With dividend 13 and divisor 19 the pairs go (19, 13), (13, 6), (6, 1), (1, 0),
            // leaving 1. The gcd is always at least 1.
            long remainder = dividend % divisor;
            dividend = divisor;
            divisor = remainder;
        }
        // The int expression is sign-extended to long, so a negative one sets all high 32 bits of
        // the result.
        return dividend ^ (mixed ^ Integer.rotateLeft(offset, 25) ^ acc);
    }

    /**
     * Transforms a byte array with hashed output.
     *
     * @param arr input array; may be {@code null}
     * @param value hashing seed
     * @return an array of byte values
     */
    public byte[] transformBytes(byte[] arr, int value) {
        int mix = value ^ seed;
        int salt = Integer.reverse(mix) ^ 0x38bf8344;
        int form = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] request = new byte[form];
        for (int i = 0; i < form; i++) {
            byte current = arr[i];
            int square = mix * mix;
            int outcome = salt + (mix + 952075076 - square);
            // The two outcome terms cancel, so salt takes the input byte's sign-extended value;
            // byte -1 gives salt -1.
            salt = outcome ^ (current ^ outcome);
            int seq = square - (Integer.reverseBytes(salt) ^ square);
            mix = seq * 952075076 - (952075076 - seq);
            for (int j = 0; j < 2; j++) {
                // Parses as (952075076 + salt) > 20 under wraparound. The first form is mix >>>
                // (salt & 0x1f) ^ (seed + mix).
                salt += 952075076 + salt > 20
                        ? mix >>> (salt & 0x1f) ^ seed + mix
                        : Integer.rotateRight(mix, mix & 0x1f);
            }
            // The cast keeps the low eight bits, giving one output byte per kept input byte.
            request[i] = (byte) (Integer.rotateLeft(952075076, 21) ^ mix ^ salt);
        }
        return request;
    }

    /**
     * Mixes two ints over four subtraction rounds.
     *
     * @param key first value
     * @param other second value
     * @return an int
     */
    public int mixPairSecondary(int key, int other) {
        int shift = other ^ key ^ seed;
        int bits = Integer.reverseBytes(shift) ^ 0x38bf8508;
        int offset = 952075528 - (Integer.rotateRight(952075528, key & 0x1f) + bits * bits);
        // bits ^ bits is 0, so acc starts as reverse(offset).
        int acc = Integer.reverse(offset) ^ bits ^ bits;
        for (int round = 0; round < 4; round++) {
            // acc -= offset + acc sets acc to -offset every round, while shift drops by seed +
            // offset four times in all.
            acc -= offset + acc;
            shift -= seed + offset;
        }
        // Parses as acc ^ ((shift + rotateRight(shift, seed & 0x1f)) ^ rotateLeft(offset, 3)).
        return acc ^ (shift + Integer.rotateRight(shift, seed & 0x1f) ^ Integer.rotateLeft(offset, 3));
    }

    /**
     * Expands a count into a list of hashed longs.
     *
     * @param count number of values, clamped to 0..64
     * @return a list of long values
     */
    public List<Long> expandToLongs(int count) {
        // The raw count seeds the state before clamping, so count 100 and count 64 both give 64
        // elements but different values.
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 952075628;
        int carry = reverseBytes ^ 0x38bf856c;
        List<Long> list = new ArrayList<>();
        // Clamps to 0..64, so a negative count returns an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // The rotation parses as (limit - 1 - index) & 0x1f and counts down across the list.
            int step = mix - ((mix + mix) * 537 + Integer.rotateRight(state, limit - 1 - index & 0x1f));
            state += (step + state) * 805;
            for (int round = 0; round < 3; round++) {
                if (((state | seed) ^ state & 0x2b7) != step) {
                    carry = (state + state) * 509;
                } else {
                    carry ^= (carry << (step & 0x1f)) - (step ^ carry);
                }
            }
            mix = step + (Integer.reverseBytes(seed) ^ carry);
            // The high word is (rotateLeft(mix, 28) + carry) ^ state, and the low word is mix
            // masked so its sign does not spill into the high word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 28) + carry ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Splits a reversed string on hash-determined boundaries.
     *
     * @param text input value; may be {@code null}
     * @return an array of string values
     */
    public String[] splitReversedArray(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 952074923;
        int carry = reverseBytes ^ 0x38bf82ab;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char character = text.charAt(length - 1 - index);
            for (int round = 0; round < 2; round++) {
                // state - mix != state holds exactly when mix is nonzero.
                if (state - mix != state) {
                    carry += (Integer.reverseBytes(state) ^ carry) + (state << (carry & 0x1f));
                } else {
                    carry = state * mix;
                }
            }
            // mix += mix + mix triples mix under wraparound.
            mix += mix + mix;
            int shifted = state - (mix >> (character & 0x1f));
            state = shifted - (Integer.rotateLeft(shifted, seed & 0x1f) ^ shifted - character);
            builder.append(character);
            // A clear bit 1 closes the segment, and segments read the kept prefix reversed.
            if (((Integer.rotateLeft(mix, 27) + carry ^ state) & 2) == 0) {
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
     * Diffuses a single int value.
     *
     * @param value input value
     * @return an int
     */
    public int diffuseInt(int value) {
        int input = seed ^ value;
        int mirrored = Integer.reverse(input) ^ 0x38bf832a;
        int product = input + 952075050 * mirrored;
        // Parses as product ^ (((mirrored + seed) * 15) ^ ((seed + product) * 243)).
        int acc = product ^ ((mirrored + seed) * 15 ^ (seed + product) * 243);
        int square = acc * acc ^ 952075050 - acc;
        int spread = 952075050 - (square - value - Integer.rotateLeft(square, acc & 0x1f));
        Integer.bitCount(seed);
        int rounds = 2;
        int offset;
        // The do-while runs with rounds 2 and then 1, so offset ends as acc - 1.
        do {
            offset = acc - rounds;
        } while (--rounds > 0);
        // Parses as (value + offset) ^ (offset + spread) ^ acc ^ (rotateLeft(spread, 16) -
        // offset).
        return value + offset ^ offset + spread ^ acc ^ Integer.rotateLeft(spread, 16) - offset;
    }

    /**
     * Transforms a byte array with an alternate hash.
     *
     * @param data input array; may be {@code null}
     * @param value hashing seed
     * @return an array of byte values
     */
    public byte[] transformBytesAlt(byte[] data, int value) {
        int mix = value ^ seed;
        int carry = 0x38bf84b8 ^ Integer.reverseBytes(mix);
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            // The byte is sign-extended before the xor, so byte -1 acts as an int with all bits
            // set.
            int spread = mix + ((Integer.reverse(mix) ^ carry) - (carry ^ current));
            for (int limit = 3; limit > 0; limit--) {
                // Parses as ((carry | spread) ^ (carry & 0x313)) >= limit, with limit running 3,
                // 2, 1.
                carry -= ((carry | spread) ^ carry & 0x313) >= limit
                        ? Integer.bitCount(spread) ^ spread
                        : (carry + spread) * 7;
            }
            // current & 0x1f keeps 0..31 even for a negative byte; byte -1 shifts by 31.
            mix = spread - (carry >>> (current & 0x1f));
            int zero = mix ^ mix;
            // Since zero is 0, the inner term is mix - (carry ^ mix), and the byte is the low
            // eight bits of (its rotation by 3 plus carry) ^ mix.
            result[index] = (byte) (Integer.rotateLeft(zero - ((carry ^ mix) - (mix >> (zero & 0x1f))), 3) + carry ^ mix);
        }
        return result;
    }

    /**
     * Counts hashed values modulo fourteen.
     *
     * @param key input value; may be {@code null}
     * @return an array of int values
     */
    public int[] bucketFourteen(String key) {
        int val = seed;
        int reverse = Integer.reverse(val);
        int constant = 952075806;
        int result = reverse ^ 0x38bf861e;
        if (key == null) {
            key = "";
        }
        int length = Math.min(key.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < length; i++) {
            // Reads the kept prefix from its last character back to its first.
            char character = key.charAt(length - 1 - i);
            int mixed = constant - ((result + character) * 203 + Integer.rotateLeft(result, constant & 0x1f));
            // val ^ val is 0, so val becomes -(val ^ lowestOneBit(character)).
            val = (val ^ val) - (val ^ Integer.lowestOneBit(character));
            int spread = result + ((result << (character & 0x1f)) + (mixed - result));
            // Parses as ((mixed - seed) & 3) == 3.
            if ((mixed - seed & 3) == 3) {
                spread ^= (spread ^ spread) - Integer.rotateRight(spread, mixed & 0x1f);
            }
            // val ^ val is 0, so masked is (seed | val) ^ (val & 0x2cd).
            int masked = val ^ val ^ ((seed | val) ^ val & 0x2cd);
            result = spread + (Integer.reverse(val) ^ spread);
            constant = masked - ((Integer.lowestOneBit(result) ^ val) + (Integer.lowestOneBit(result) ^ val));
            // Fourteen buckets, indexed 0..13 after the sign is cleared, and each char adds 1..4
            // from result's low two bits.
            counts[((Integer.rotateLeft(constant, 12) - result ^ val) & 0x7fffffff) % 14] += (result & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes two ints and combines the result with a greatest common divisor.
     *
     * @param first first value
     * @param second second value
     * @return a long
     */
    public long gcdPairAlt(int first, int second) {
        int shift = first ^ second ^ seed;
        int bits = Integer.reverseBytes(shift) ^ 0x38bf8311;
        // Parses as 952075025 * shift + ((bits | bits) ^ (bits & 0x2a5)).
        int product = 952075025 * shift + ((bits | bits) ^ bits & 0x2a5);
        int offset = product - ((product + first) * 951 - (bits - seed));
        Integer.highestOneBit(first);
        for (int i = 0; i < 4; i++) {
            // bits -= bits + ... sets bits to -(shift + (shift << (seed & 0x1f))), and that value
            // is the same after every round.
            bits -= bits + shift + (shift << (seed & 0x1f));
        }
        int mixed = bits ^ offset + bits;
        // As in gcdPair, both operands start at least 1, so the gcd below is at least 1.
        long dividend = Math.abs((long) first) + (shift & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm
        while (divisor != 0L) {
            long remainder = dividend % divisor;
            dividend = divisor;
            divisor = remainder;
        }
        // Parses as dividend ^ (shift ^ (rotateLeft(offset, 30) + mixed)), with the int part
        // sign-extended to long.
        return dividend ^ (shift ^ Integer.rotateLeft(offset, 30) + mixed);
    }
}
