/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into seeded
 * pseudo-random values, weighted histograms, token splits, bucket groupings or sorted arrays. Each
 * public method works on its own: it copies the public seed into locals, starts from its own fixed
 * state constants, and reads a capped prefix of its input (64 characters, 32 elements, or 16 rows
 * by 16 cells). It folds each element into running int state, so later elements see the effect of
 * earlier ones. No method assigns seed, so calls may come in any order and do not affect one
 * another; mixWithHelper also passes its input through HashMixer13. A null reference argument is
 * treated as empty, and most 64-bit results put one mixed int in the high half and the state's raw
 * bits in the low half.
 */
package app.hash141;

import app.hash17.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixing hasher (#2).
 *
 * <p>Provides primitive-oriented "hash/mix" operations. All public methods are
 * defensive against nulls and use the instance {@code seed} in their mixing.</p>
 */
public final class MixingHasher2 {

    /** seed mixed into every operation */
    public int seed = 215960;
    /** base constant */
    public final long baseConstant;

    /**
     * Only baseConstant is set here; seed keeps its field initializer and, being public and
     * non-final, can be reassigned by callers between calls, which changes later results.
     */
    public MixingHasher2() {
        baseConstant = 108581635L;
    }

    /**
     * Copy a map, appending a hex tag derived from each key to the prefixed key.
     *
     * @param map    map to transform; may be {@code null}
     * @param prefix prefix for each new key; {@code null} is treated as empty
     * @return a new {@link LinkedHashMap}, empty when {@code map} is {@code null}
     */
    public Map<String, String> prefixHashKeys(Map<String, String> map, String prefix) {
        // seedLocal, state and mix carry over from one entry to the next, so each key's tag
        // depends on every entry before it in the input map's iteration order; reordering the
        // input changes the tags.
        int seedLocal = this.seed;
        int bitCount = Integer.bitCount(seedLocal);
        int state = 108582236;
        int mix = bitCount ^ 0x678d55c;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns before the prefix is looked at, so a null prefix matters only for
        // non-null maps.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key gets tagged like
            // any other key instead of throwing.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // The & 0x1f keeps the shift distance in 0..31. lowestOneBit(mix) ^ mix is mix with
            // its lowest set bit cleared, e.g. 12 (binary 1100) becomes 8 (1000).
            mix -= (mix >> (state & 0x1f)) + (Integer.lowestOneBit(mix) ^ mix);
            // Additive operators bind tighter than ^, so this parses as seedLocal ^ ((state -
            // state) + (mix >>> (mix & 0x1f))); the state terms cancel, leaving seedLocal XOR a
            // right-shifted mix.
            int step = seedLocal ^ state - state + (mix >>> (mix & 0x1f));
            // Four rounds feed the byte-reversed state into mix and then fold mix - step back into
            // state, so both change together in each round.
            for (int round = 0; round < 4; round++) {
                mix -= (Integer.reverseBytes(state) ^ mix) + (mix - mix);
                state ^= mix - step;
            }
            int shift = mix & 0x1f;
            seedLocal = step + (Integer.rotateRight(state, shift) - Integer.rotateRight(state, state & 0x1f));
            // Multiplication binds before - and ^, so this is state ^ ((keyHash * mix) -
            // rotateLeft(mix, shift)); the key's hash enters the state only here.
            int next = state ^ keyHash * mix - Integer.rotateLeft(mix, shift);
            // Inside the parentheses << binds first, then &, then ^: (next | mix) ^ (next & 0xfe)
            // ^ (seedLocal << shift), where 0xfe keeps bits 1..7 of next. All arithmetic wraps
            // silently in 32 bits.
            state = next - ((next | mix) ^ next & 0xfe ^ seedLocal << shift);
            // The tag is Integer.toHexString of (rotateLeft(state, 1) - mix) ^ seedLocal, printed
            // as unsigned lower-case hex without leading zeros, so it has one to eight characters,
            // e.g. -1 gives ffffffff and 26 gives 1a. If two tagged keys are equal, the later put
            // replaces the value while LinkedHashMap keeps the first key's position. A null value
            // is stored as the string "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 1) - mix ^ seedLocal), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Expand an integer into a list of mixed 64-bit values.
     *
     * @param n number of values to produce, clamped to [0, 64]
     * @return list of mixed longs
     */
    public List<Long> expandLongs(int n) {
        // acc starts from the raw n before clamping, so n = 100 and n = 64 both produce 64 values,
        // but different ones.
        int acc = seed ^ n;
        int bitCount = Integer.bitCount(acc);
        int state = 108582331;
        int mix = bitCount ^ 0x678d5bb;
        List<Long> out = new ArrayList<>();
        // Negative n gives an empty list and anything above 64 is cut down, e.g. n = -3 gives 0
        // values and n = 70 gives 64.
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            int shift = mix & 0x1f;
            // >> binds before <=, and the arithmetic shift keeps a negative acc negative, so a
            // negative acc always takes the first branch.
            if (acc >> shift <= 7) {
                acc -= Integer.rotateLeft(mix, shift);
                Integer.rotateRight(state, state & 0x1f);
            } else {
                Integer.rotateLeft(mix, shift);
            }
            int[] parts = new int[4];
            // & binds before ^, so mix becomes (acc | state) ^ (acc & 0x28f). It reads acc before
            // the next line replaces it; swapping the two lines would change every value.
            mix = (acc | state) ^ acc & 0x28f;
            // acc is reset from seed and state here, so the branch above reaches later values only
            // through the mix computed on the previous line.
            acc = seed + state;
            parts[0] = (acc + acc) * 417;
            parts[1] = acc - state;
            parts[2] = (state + state) * 407;
            // parts[3] is scaled by the loop index, so for the first value it is always 0, and
            // later values differ by position.
            parts[3] = mix * index;
            // Each of the four terms is added into state as (highestOneBit(term) ^ state) + (term
            // ^ acc), with wraparound.
            for (int k = 0; k < 4; k++) {
                state += (Integer.highestOneBit(parts[k]) ^ state) + (parts[k] ^ acc);
            }
            // Shifts bind before & and & before ^, so the long is ((long)((rotateLeft(state, 22) +
            // mix) ^ acc) << 32) ^ (state & 0xffffffffL). The mask removes the sign extension of
            // state, so the high half holds the mixed int and the low half state's raw bits, e.g.
            // state = -1 contributes 0x00000000ffffffffL.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 22) + mix ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Compute a 15-bin histogram of the input's characters, walked backwards.
     *
     * @param in input string; may be {@code null} (treated as empty)
     * @return an {@code int[15]} histogram
     */
    public int[] bucketChars(String in) {
        // seedLocal, state and mix carry from one character to the next, so the bucket a character
        // lands in depends on every character read before it.
        int seedLocal = this.seed;
        int reverse = Integer.reverse(seedLocal);
        int state = 108582161;
        int mix = reverse ^ 0x678d511;
        if (in == null) {
            in = "";
        }
        // Only the first 64 characters count. The loop walks them from index limit - 1 down to 0,
        // so for a 100-character string the first character read is the one at index 63.
        int limit = Math.min(in.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < limit; idx++) {
            char ch = in.charAt(limit - 1 - idx);
            // The rotation distance comes from the character's low five bits, e.g. 'A' (65)
            // rotates state right by 1.
            int step = seedLocal + (Integer.rotateRight(state, ch & 0x1f) - (state ^ seedLocal));
            int next = step + ((mix + ch) * 499 + (step >> (mix & 0x1f)));
            int value = ch + next;
            // The body runs once, with remaining = 0, so the test reduces to value < 0: negative
            // values take the first branch and all others the second.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (value - remaining < remaining) {
                    value -= this.seed + value;
                } else {
                    value ^= next + next;
                }
            }
            // highestOneBit(next) ^ next clears the top set bit of next; for a negative next that
            // bit is the sign bit, so the result is non-negative.
            seedLocal = next - (next - mix ^ (Integer.highestOneBit(next) ^ next));
            state = value + ((Integer.reverseBytes(seedLocal) ^ seedLocal) - (mix ^ value));
            // Masking with 0x7fffffff drops the sign bit so % 15 yields an index in 0..14. Each
            // character adds (mix & 3) + 1, which is 1 to 4, so the buckets sum to between limit
            // and 4 * limit, e.g. 10..40 for a 10-character string.
            buckets[((Integer.rotateLeft(state, 29) ^ seedLocal ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copy a map, appending a hex tag derived from each key to the prefixed key.
     *
     * @param map    map to transform; may be {@code null}
     * @param prefix prefix for each new key; {@code null} is treated as empty
     * @return a new {@link LinkedHashMap}, empty when {@code map} is {@code null}
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        // As in prefixHashKeys the state runs across entries in iteration order, but the per-key
        // arithmetic differs, so the two methods are not interchangeable.
        int seedLocal = this.seed;
        int bitCount = Integer.bitCount(seedLocal);
        int state = 108581780;
        int mix = bitCount ^ 0x678d394;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // Parses as seedLocal ^ ((state - state) + (lowestOneBit(keyHash) ^ mix)).
            // lowestOneBit isolates the lowest set bit of the key's hash, e.g. a hash of 12 gives
            // 4 and a hash of 0 gives 0.
            int step = seedLocal ^ state - state + (Integer.lowestOneBit(keyHash) ^ mix);
            for (int round = 0; round < 4; round++) {
                // The comparison is signed, so a negative state ^ step counts as smaller than any
                // non-negative mix.
                if ((state ^ step) < mix) {
                    // state ^ (reverseBytes(state) ^ state) leaves just reverseBytes(state), e.g.
                    // 0x11223344 becomes 0x44332211.
                    state ^= Integer.reverseBytes(state) ^ state;
                } else {
                    // * and << bind before ^, so step becomes (step * mix) ^ (mix << (state &
                    // 0x1f)), with the product wrapping on overflow.
                    step = step * mix ^ mix << (state & 0x1f);
                }
            }
            seedLocal = step ^ (mix ^ state);
            // The key's hash enters here only through its product with the freshly derived
            // seedLocal, which wraps on overflow.
            int next = state + keyHash * seedLocal;
            for (int round = 0; round < 2; round++) {
                // Signed comparison: any next ^ round below 12, including every negative value,
                // takes the else branch.
                if ((next ^ round) >= 12) {
                    mix += mix << (seedLocal & 0x1f);
                } else {
                    // mix appears on both sides of the subtraction, so this expands to mix = seed
                    // + ((next | round) ^ (next & 0x255)).
                    mix -= mix - this.seed - ((next | round) ^ next & 0x255);
                }
            }
            state = next + (seedLocal + mix);
            // Same hex formatting, null handling and collision behaviour as prefixHashKeys; the
            // tag here is (rotateLeft(state, 28) + mix) ^ seedLocal.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 28) + mix ^ seedLocal), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scramble up to 32 bytes with the instance seed and the given salt.
     *
     * @param in   original byte array; may be {@code null}
     * @param salt integer salt
     * @return a newly allocated byte array (possibly empty)
     */
    public byte[] scrambleBytes(byte[] in, int salt) {
        // salt and seed are combined by XOR, so swapping their values gives the same starting acc.
        int acc = salt ^ seed;
        int bitCount = Integer.bitCount(acc);
        int state = 108581930;
        int mix = bitCount ^ 0x678d42a;
        int length;
        // A null array gives a zero-length result; otherwise only the first 32 bytes are read and
        // the output has exactly that many bytes.
        if (in == null) {
            length = 0;
        } else {
            length = Math.min(in.length, 32);
        }
        byte[] out = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            // b is a signed byte, so values 0x80..0xFF enter the arithmetic as -128..-1.
            byte b = in[idx];
            // The mix terms cancel, leaving mix = -(2 * b + (state + acc) * 231 + acc) modulo
            // 2^32.
            mix = mix - (mix + b + (state + acc) * 231) - (acc + b);
            Integer.lowestOneBit(state);
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.highestOneBit(mix);
            }
            acc ^= acc ^ b;
            // op is the low two bits of seed ^ state, 0..3: op 1 and op 2 have their own branches,
            // op 3 reaches the final else, and op 0 takes the outer else.
            int op = (seed ^ state) & 3;
            if (op != 0) {
                if (op == 1) {
                    state -= Integer.reverseBytes(state) ^ mix;
                } else if (op == 2) {
                    // Only acc changes on this path; state and mix carry over unchanged to the
                    // output line.
                    acc = state + state + (Integer.reverseBytes(mix) ^ state);
                } else if (op != 3) {
                    mix -= (mix + acc) * 781;
                } else {
                    // Reached for op 3: acc is rebuilt from mix and state and then from the byte
                    // itself, so the output depends directly on b.
                    acc = mix - state;
                    acc ^= state - b;
                }
            } else {
                acc ^= mix - state;
            }
            // The cast keeps only the low eight bits, e.g. an int of 0x1234 gives byte 0x34. state
            // changes only when op is 1, so from byte to byte the output mostly moves through mix
            // and acc.
            out[idx] = (byte) (Integer.rotateLeft(state, 11) - mix ^ acc);
        }
        return out;
    }

    /**
     * Compute a 32-bit mixed hash of up to 64 characters, walked backwards.
     *
     * @param in   string to hash; may be {@code null} (treated as empty)
     * @param salt integer salt
     * @return the mixed hash
     */
    public int hashString(String in, int salt) {
        // The salt is used only through acc, XORed with seed.
        int acc = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 108581797;
        int mix = reverseBytes ^ 0x678d3a5;
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read backwards over the first 64, e.g. "abc" is consumed as 'c', 'b',
            // 'a'.
            char ch = in.charAt(limit - 1 - idx);
            // & binds before ^ and +, so step is ((state | acc) ^ (state & 0x250)) + state.
            int step = ((state | acc) ^ state & 0x250) + state;
            int rounds = 4;
            // The do-while runs four times, with rounds 4, 3, 2, 1; rounds only counts and does
            // not enter the body.
            do {
                int next = acc + (mix >>> (mix & 0x1f) ^ (Integer.reverse(step) ^ acc));
                acc = next ^ (Integer.lowestOneBit(this.seed) ^ next);
            } while (--rounds > 0);
            int seedLocal = this.seed;
            // The character enters mix here through acc ^ ch, after the rounds above have
            // refreshed acc.
            mix = step - seedLocal - (acc ^ ch);
            // op is the low two bits of (acc | mix) ^ (acc & 0x172): 0 adds the bit-reversed
            // character to acc, 1 subtracts a character-dependent term from mix, and 2 or 3
            // subtract a rotated acc from mix.
            int op = ((acc | mix) ^ acc & 0x172) & 3;
            if (op != 0) {
                if (op != 1) {
                    mix -= Integer.rotateRight(acc, seedLocal & 0x1f);
                } else {
                    mix -= ch + acc + (Integer.bitCount(acc) ^ mix);
                }
            } else {
                // Integer.reverse moves the character's bits to the top of the int, e.g. 'a'
                // (0x61) becomes 0x86000000.
                acc += Integer.reverse(ch) ^ step;
            }
            // state is rebuilt only from step and mix, so the next character sees this one through
            // them.
            state = step - ((step | mix) ^ step & 0xad);
        }
        // Parses as (rotateLeft(state, 10) - mix) ^ acc. A null or empty string skips the loop and
        // returns this value for the starting state, mix and acc, which still depend on salt and
        // seed.
        return Integer.rotateLeft(state, 10) - mix ^ acc;
    }

    /**
     * Mix two ints and run Euclid's algorithm on their adjusted magnitudes.
     *
     * @param first  first int
     * @param second second int
     * @return the mixed result
     */
    public long mixedGcd(int first, int second) {
        // first, second and seed are XORed, so swapping first and second gives the same acc; later
        // steps use first alone, so the result is not symmetric.
        int acc = first ^ second ^ this.seed;
        int mix = Integer.reverseBytes(acc) ^ 0x678d483;
        // The starting state depends on first but not on second or seed.
        int state = 108582019 - (((0x678d483 | first) ^ 3) - 108581889);
        int step = state ^ (state - acc ^ (state ^ state));
        for (int round = 0; round < 3; round++) {
            // Three rounds of step -= (mix + step) * 687, all with 32-bit wraparound.
            step -= (mix + step) * 687;
        }
        // * and + bind before ^, so cross = mix ^ ((mix * first) + (step ^ acc)).
        int cross = mix ^ mix * first + (step ^ acc);
        int fold = step - cross + (acc ^ cross);
        for (int round = 0; round < 3; round++) {
            int seedLocal = this.seed;
            // Parses as fold ^ ((cross ^ fold) - (step + seedLocal) * 657); seed is re-read on
            // each of the three rounds.
            int next = fold ^ (cross ^ fold) - (step + seedLocal) * 657;
            fold = next - (seedLocal + next);
        }
        int tail = step - (fold + first + ((step | cross) ^ step & 0x116));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from overflowing:
        // abs(-2147483648L) is 2147483648. Adding (fold & 0xff) + 1, a value in 1..256, makes x at
        // least 1, and y likewise, so Euclid never starts from zero.
        long x = Math.abs((long) first) + (fold & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm: each pass moves y into x and replaces y with the remainder, and
        // stops once the moved value is 0, returning the last non-zero one. Example: x = 12, y = 8
        // gives (8, 4), then (4, 0), then x becomes 0 and previous = 4 is the gcd. The remainder
        // strictly shrinks, so the loop ends.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mask is sign-extended to long before the XOR, so a negative mask sets
                // all upper 32 bits of the result.
                return previous ^ (Integer.rotateLeft(tail, 5) ^ fold ^ cross);
            }
            y = previous % x;
        }
    }

    /**
     * Find the last index whose rolling mix matches {@code target}.
     *
     * @param values array to scan; may be {@code null}
     * @param target value to compare against
     * @return the last matching index, or -1
     */
    public int indexOfMixed(int[] values, int target) {
        int mix = Integer.reverse(this.seed ^ target) ^ 0x678d5d7;
        // Only the first 32 elements are scanned; a null or empty array gives -1.
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < length; idx++) {
            // mix appears on both sides of the XOR, so mix becomes the byte-reversed element, e.g.
            // 0x01020304 becomes 0x04030201.
            mix ^= Integer.reverseBytes(values[idx]) ^ mix;
            int seedLocal = this.seed;
            // + binds before ^, so the left side is (seedLocal * 108582359) ^ (mix + seedLocal) ^
            // rotateLeft(108582359, 14) ^ mix, compared to target for exact equality.
            if ((seedLocal * 108582359 ^ mix + seedLocal ^ Integer.rotateLeft(108582359, 14) ^ mix) == target) {
                // The scan continues after a hit, so a later match overwrites found and the last
                // matching index is returned.
                found = idx;
            }
        }
        return found;
    }

    /**
     * Compute a 15-bin histogram of the input's characters.
     *
     * @param in input string; may be {@code null}
     * @return an {@code int[15]} histogram
     */
    public int[] countBuckets(String in) {
        int seedLocal = this.seed;
        int reverse = Integer.reverse(seedLocal);
        int state = 108582369;
        int mix = reverse ^ 0x678d5e1;
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read front to back here, over the first 64.
            char ch = in.charAt(idx);
            int shift = mix & 0x1f;
            // - binds before ^: next = state ^ ((mix ^ seedLocal) - rotateLeft(state, shift)).
            int next = state ^ (mix ^ seedLocal) - Integer.rotateLeft(state, shift);
            int value = seedLocal - (Integer.rotateLeft(mix, seedLocal & 0x1f) - (seedLocal + next) * 965);
            // Parses as next ^ (rotateRight(next, shift) - seed * value); state is updated before
            // the inner loop reads it.
            state = next ^ Integer.rotateRight(next, shift) - this.seed * value;
            // Three passes with remaining = 2, 1, 0. The test value (mix | mix) ^ (mix & 0x301) is
            // mix with the bits of 0x301 cleared and stays fixed during these passes; the
            // comparison is signed, so a negative value always takes the first branch.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (((mix | mix) ^ mix & 0x301) < remaining) {
                    value -= state - ch;
                } else {
                    state ^= value >>> (remaining & 0x1f);
                }
            }
            mix -= ch ^ state;
            // value - value * value wraps on overflow, e.g. value = 3 gives 3 - 9 = -6.
            seedLocal = value - value * value;
            // The sign bit is cleared before % 15, giving 0..14, and each character adds a weight
            // of 1 to 4.
            buckets[((Integer.rotateLeft(state, 21) - mix ^ seedLocal) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produce one mixed int per input position (up to 32).
     *
     * @param in input array; may be {@code null} (treated as empty)
     * @return new array of mixed ints
     */
    public int[] mixIntArray(int[] in) {
        // seedLocal stays equal to seed for the whole call; only state carries from one element to
        // the next.
        int seedLocal = this.seed;
        Integer.reverseBytes(seedLocal);
        int idx = 0;
        int length;
        if (in == null) {
            length = 0;
        } else {
            length = Math.min(in.length, 32);
        }
        int[] out = new int[length];
        int state = 108582026;
        for (; idx < length; idx++) {
            int value = in[idx];
            int seedNow = this.seed;
            int step = state - (state ^ seedNow);
            int masked = (step | seedNow) ^ step & 0x35c;
            int delta;
            // Signed comparison of step + seedNow, which may wrap, against masked; only the first
            // branch also advances step by delta.
            if (step + seedNow >= masked) {
                delta = masked ^ ((step | masked) ^ step & 0x2a8);
                step += delta;
            } else {
                // (seedLocal | seedLocal) ^ (seedLocal & 0x34a) is seedLocal with the bits of
                // 0x34a cleared.
                delta = masked ^ (masked + seedNow ^ ((seedLocal | seedLocal) ^ seedLocal & 0x34a));
            }
            // Parses as step - (seedNow ^ step ^ (seedLocal - delta)); the new state feeds the
            // next element.
            state = step - (seedNow ^ step ^ seedLocal - delta);
            // Each output is (rotateLeft(state, 30) - delta) ^ seedLocal; the output length is
            // min(in.length, 32), or 0 for null.
            out[idx] = Integer.rotateLeft(state, 30) - delta ^ seedLocal;
        }
        return out;
    }

    /**
     * Fold up to 32 longs into a 64-bit mixed value.
     *
     * @param values long array to hash; may be {@code null}
     * @return a 64-bit mixed value
     */
    public long hashLongs(long[] values) {
        int seedLocal = this.seed;
        int reverse = Integer.reverse(seedLocal);
        int state = 108582128;
        int mix = reverse ^ 0x678d4f0;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < length; idx++) {
            long value = values[idx];
            // Folds the 64-bit value to 32 bits by XORing its halves (>>> binds before ^), e.g.
            // 0x0000000500000003L folds to 5 ^ 3 = 6.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 4;
            // Four rounds with rounds = 4..1; rounds is added into mix, so each round adds a
            // different amount.
            do {
                state ^= (state + seedLocal) * 591;
                // (mix | mix) ^ (mix & 0x26a) is mix with the bits of 0x26a cleared.
                mix += ((mix | mix) ^ mix & 0x26a) + (seedLocal + rounds);
            } while (--rounds > 0);
            int step = seedLocal + (mix + mix);
            // Parses as step - ((step ^ folded) - (step with the bits of 0x263 cleared)).
            int next = step - ((step ^ folded) - ((step | step) ^ step & 0x263));
            // mix + (mix - mix) is the old mix, so the new mix is ((state | folded) ^ (state &
            // 0x3c3)) - (mix - folded).
            mix = ((state | folded) ^ state & 0x3c3) - (mix + (mix - mix) - folded);
            for (int round = 0; round < 4; round++) {
                state += (this.seed + state) * 85;
                mix ^= (Integer.highestOneBit(state) ^ next) + this.seed * state;
            }
            // seedLocal for the next element comes from this element's mix, state and next,
            // chaining all elements; null or empty input returns the value built from the starting
            // constants and seed.
            seedLocal = mix + state - (next + this.seed);
        }
        // Same layout as the other 64-bit results: the mixed int (rotateLeft(state, 7) ^ seedLocal
        // ^ mix) in the high half, state's raw bits in the low half.
        return (long) (Integer.rotateLeft(state, 7) ^ seedLocal ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mix up to 32 ints and selection-sort the results.
     *
     * @param values     input array; may be {@code null}
     * @param descending if {@code true} sort largest first, otherwise smallest first
     * @return sorted array of mixed values
     */
    public int[] sortSelection(int[] values, boolean descending) {
        int seedLocal = this.seed;
        int mix = 0x678d51d ^ Integer.reverseBytes(seedLocal);
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (int idx = 0; idx < length; idx++) {
            // Each element is used only through its low five bits, as a >>> distance, so 3 and 35
            // give the same shift.
            int shifted = seedLocal >>> (values[idx] & 0x1f);
            seedLocal -= mix * shifted - (Integer.reverseBytes(shifted) ^ seedLocal);
            int value = shifted ^ Integer.bitCount(seedLocal) ^ Integer.rotateRight(seedLocal, mix & 0x1f);
            // (seed | mix) ^ (mix & 0x1a9), minus bitCount(value) ^ mix, is added into mix.
            mix += ((this.seed | mix) ^ mix & 0x1a9) - (Integer.bitCount(value) ^ mix);
            // op is the low two bits of bitCount(seedLocal) ^ seedLocal: 0 scales seedLocal, 1
            // re-mixes seedLocal with value, and 2 or 3 shift seedLocal into value.
            int op = (Integer.bitCount(seedLocal) ^ seedLocal) & 3;
            if (op != 0) {
                if (op != 1) {
                    value -= seedLocal >> (value & 0x1f);
                } else {
                    seedLocal ^= (value ^ seedLocal) - (value + mix) * 497;
                }
            } else {
                seedLocal -= (seedLocal + seedLocal) * 831;
            }
            // All mixed values are computed in input order before any sorting, so the sort has no
            // effect on the mixing.
            out[idx] = Integer.rotateLeft(value, 29) - mix ^ seedLocal;
        }
        // Selection sort: each position takes the smallest (or, when descending, the largest)
        // remaining entry by swapping. Ascending [3, 1, 2]: pos 0 picks 1 giving [1, 3, 2], pos 1
        // picks 2 giving [1, 2, 3]. At most 32 entries, so the quadratic cost stays small.
        for (int pos = 0; pos < length; pos++) {
            int best = pos;
            for (int other = pos + 1; other < length; other++) {
                // Strict comparisons keep the earliest of equal candidates as best; when best
                // equals pos the swap leaves the array unchanged.
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Split up to 64 characters into tokens at mix-dependent boundaries.
     *
     * @param in input string to tokenize; may be {@code null}
     * @return an array of token strings (never {@code null})
     */
    public String[] splitTokens(String in) {
        int seedLocal = this.seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int state = 108582580;
        int mix = reverseBytes ^ 0x678d6b4;
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // state, mix and seedLocal evolve per character, so where a boundary falls depends on all
        // characters before it.
        for (int idx = 0; idx < limit; idx++) {
            char ch = in.charAt(idx);
            int step = seedLocal - Integer.rotateRight(mix, seedLocal & 0x1f);
            int rounds = 3;
            // Three rounds; the first branch runs only when step + state equals mix exactly,
            // otherwise step grows by state * step with wraparound.
            do {
                if (step + state == mix) {
                    step -= (Integer.reverseBytes(step) ^ step) + (state - state);
                } else {
                    step += state * step;
                }
            } while (--rounds > 0);
            // The character enters through the rotation distance (its low five bits) and through
            // the product state * ch.
            state += Integer.rotateRight(state, ch & 0x1f) ^ state * ch;
            mix ^= Integer.reverseBytes(step) ^ state;
            seedLocal = step + ((mix | state) ^ mix & 0x27e ^ state * state);
            // The character is appended before the boundary test, so a boundary ends the token
            // after this character and no token is ever empty.
            current.append(ch);
            // Tests bit 1 of (rotateLeft(state, 20) + mix) ^ seedLocal; when it is clear the
            // current token is closed.
            if (((Integer.rotateLeft(state, 20) + mix ^ seedLocal) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps any trailing characters; joining the tokens gives back the first min(length, 64)
        // characters, and null or empty input gives an empty array.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        // toArray with an array of exactly the right size fills and returns that array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Mix a single int with the instance seed.
     *
     * @param v input int
     * @return mixed int
     */
    public int mixInt(int v) {
        int acc = seed ^ v;
        // acc * v binds first, so mixed = (reverseBytes(acc) ^ 0x678d663) - acc * v, wrapping on
        // overflow.
        int mixed = (Integer.reverseBytes(acc) ^ 0x678d663) - acc * v;
        int shift = v & 0x1f;
        int rotated = 0x678d663 ^ Integer.rotateRight(acc, shift);
        // << and >>> bind before ^: spread = rotated ^ (rotated << shift) ^ (rotated >>> (mixed &
        // 0x1f)); the two distances come from v and from mixed.
        int spread = rotated ^ (rotated << shift ^ rotated >>> (mixed & 0x1f));
        // Parses as (acc - spread) ^ mixed.
        int result = acc - spread ^ mixed;
        int rounds = 2;
        // Two rounds, each adding (result | v) ^ (result & 0x20e) rotated right by the seed's low
        // five bits.
        do {
            result += Integer.rotateRight((result | v) ^ result & 0x20e, seed & 0x1f);
        } while (--rounds > 0);
        // & binds first, then + and -, then ^ left to right: (v | result) ^ (result & 0x185) ^
        // (spread - seed) ^ (rotateLeft(spread, 26) + result).
        return (v | result) ^ result & 0x185 ^ spread - seed ^ Integer.rotateLeft(spread, 26) + result;
    }

    /**
     * Scale up to 32 doubles by factors derived from their bit patterns.
     *
     * @param in input double array; may be {@code null}
     * @return transformed doubles
     */
    public double[] mixDoubles(double[] in) {
        int seedLocal = this.seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int state = 108582140;
        int mix = reverseBytes ^ 0x678d4fc;
        int length;
        if (in == null) {
            length = 0;
        } else {
            length = Math.min(in.length, 32);
        }
        double[] out = new double[length];
        for (int idx = 0; idx < length; idx++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept, so for a double like 2.0,
            // whose low mantissa bits are zero, bits is 0.
            int bits = (int) Double.doubleToLongBits(in[idx]);
            for (int round = 0; round < 2; round++) {
                // Signed product with wraparound: a product of at most 28, including any negative
                // product, rotates mix by the low five bits of bits.
                if (state * mix <= 28) {
                    mix += Integer.rotateRight(mix, bits & 0x1f);
                } else {
                    mix ^= (seedLocal | state) ^ seedLocal & 0x37a ^ (mix + mix) * 359;
                }
            }
            int step = mix ^ (state * state ^ (Integer.highestOneBit(mix) ^ mix));
            // True when the wrapped sum falls below step: a negative bits without underflow, e.g.
            // step = 5 and bits = -1 gives 4 < 5, or a positive bits whose sum overflows.
            if (step + bits < step) {
                state ^= Integer.rotateRight(seedLocal, seedLocal & 0x1f);
                step += Integer.rotateRight(state, step & 0x1f) + (Integer.highestOneBit(bits) ^ state);
            } else {
                seedLocal -= bits + state;
            }
            // Runs after either branch, so seedLocal loses 2 * state for every element.
            seedLocal -= state + state;
            mix = step + ((this.seed | step) ^ step & 0x2f0 ^ state * step);
            int next = Integer.rotateLeft(mix, mix & 0x1f) - (state & 0x143 ^ (this.seed | state));
            state = next - (mix + next) * 319;
            // The factor ((rotateLeft(state, 19) + mix) ^ seedLocal) & 0x7f, plus 1, lies in
            // 1..128, and the divisor |mix| + 1 is at least 1, so there is no division by zero;
            // e.g. input 2.0, factor 5 and mix = -3 give 2.0 * 5 / 4 = 2.5. NaN stays NaN,
            // infinities keep their sign and zero stays zero.
            out[idx] = in[idx] * (((Integer.rotateLeft(state, 19) + mix ^ seedLocal) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Group mixed ints into buckets 0..10, walking the input backwards.
     *
     * @param ids input integer array; may be {@code null}
     * @return mapping from bucket id to list of mixed values
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] ids) {
        int reverse = Integer.reverse(seed);
        int state = 108581857;
        int mix = reverse ^ 0x678d3e1;
        int length;
        if (ids == null) {
            length = 0;
        } else {
            length = Math.min(ids.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < length; idx++) {
            // Elements are taken last to first among the first 32, so each bucket list holds its
            // values in reverse input order.
            int value = ids[length - 1 - idx];
            // mix is XORed with its rotation by the element's low five bits minus mix * state.
            mix ^= Integer.rotateLeft(mix, value & 0x1f) - mix * state;
            int sum = mix + value;
            int step = state + (mix ^ sum);
            int next = step - (Integer.bitCount(value) ^ step);
            // Two rounds; sum is overwritten each round from seed and mix, so the earlier sum =
            // mix + value feeds only step above.
            for (int round = 0; round < 2; round++) {
                sum = Integer.reverseBytes(seed) ^ mix;
                mix ^= seed + mix;
            }
            state = next - (Integer.rotateLeft(mix, mix & 0x1f) ^ mix * value);
            // Parses as sum ^ (rotateLeft(state, 1) - mix); clearing the sign bit before % 11
            // gives a key in 0..10.
            int bucket = ((sum ^ Integer.rotateLeft(state, 1) - mix) & 0x7fffffff) % 11;
            // A bucket is created on first use, so only buckets that received a value appear, in
            // the order they were first hit; null or empty input gives an empty map.
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            // Stores value ^ mix rather than the raw element.
            bucketList.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Fold up to 32 longs into a 64-bit mixed value.
     *
     * @param values array of long values to mix; may be {@code null}
     * @return a 64-bit mixed value
     */
    public long mixLongs(long[] values) {
        int seedLocal = this.seed;
        int bitCount = Integer.bitCount(seedLocal);
        int state = 108582397;
        int mix = bitCount ^ 0x678d5fd;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < length; idx++) {
            int[] parts = new int[4];
            long value = values[idx];
            // Folds the long's halves into one int, as in hashLongs.
            int folded = (int) (value ^ value >>> 32);
            // Parses as mix - ((state >>> (seedLocal & 0x1f)) + (lowestOneBit(folded) ^ mix)).
            int step = mix - ((state >>> (seedLocal & 0x1f)) + (Integer.lowestOneBit(folded) ^ mix));
            // The arithmetic >> keeps step's sign, and seedLocal ^ seedLocal is 0, so state loses
            // step >> (folded & 0x1f).
            state -= step >> (folded & 0x1f) ^ (seedLocal ^ seedLocal);
            parts[0] = step + step;
            parts[1] = step ^ step;
            parts[2] = Integer.highestOneBit(state) ^ state;
            parts[3] = Integer.rotateLeft(seedLocal, state & 0x1f);
            // Each term is XORed with step and offset by seed ^ step before it is subtracted from
            // state.
            for (int k = 0; k < 4; k++) {
                state -= (parts[k] ^ step) - (this.seed ^ step);
            }
            // step is rotated by its own low five bits, e.g. step = 33 rotates left by 1 to 66.
            seedLocal += Integer.rotateLeft(step, step & 0x1f);
            mix = step ^ (Integer.highestOneBit(step) ^ seedLocal);
        }
        // The mixed int (rotateLeft(state, 27) - mix) ^ seedLocal forms the high half and state's
        // raw bits the low half.
        return (long) (Integer.rotateLeft(state, 27) - mix ^ seedLocal) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Combine two ints with the instance seed.
     *
     * @param first  first int
     * @param second second int
     * @return combined int
     */
    public int combinePair(int first, int second) {
        int acc = second ^ first ^ seed;
        Integer.bitCount(acc);
        for (int round = 0; round < 3; round++) {
            // Each round multiplies acc by first; with first = 0 the product vanishes and acc
            // flips between acc ^ 0x678d3c3 and acc, so three rounds leave acc ^ 0x678d3c3.
            acc = acc * first + (0x678d3c3 ^ acc);
            Integer.highestOneBit(seed);
        }
        int sum = 108581827 + acc;
        // + binds before ^ and sum ^ sum is 0, so the result is rotateLeft(108581827, 2) ^ acc ^
        // (sum + (first ^ 0x678d3c3)).
        return Integer.rotateLeft(108581827, 2) ^ acc ^ sum + (sum ^ sum) + (first ^ 0x678d3c3);
    }

    /**
     * Expand an integer into a list of mixed 64-bit values.
     *
     * @param n number of values to produce, clamped to [0, 64]
     * @return list of mixed longs
     */
    public List<Long> expandLongsAlt(int n) {
        // acc starts from the raw n before clamping, as in expandLongs.
        int acc = seed ^ n;
        int bitCount = Integer.bitCount(acc);
        int state = 108582619;
        int mix = bitCount ^ 0x678d6db;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            // >>> fills with zeros, so the shifted mix added here is never negative unless the
            // shift distance is 0.
            acc += mix >>> (state & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three rounds: ((acc & 0x293) ^ (acc | state)) + (state with the bits of 0x332
                // cleared), since & binds before ^.
                acc = (acc & 0x293 ^ (acc | state)) + ((state | state) ^ state & 0x332);
            }
            int step = state ^ (mix ^ acc);
            mix += Integer.rotateRight(mix, step & 0x1f) - (step + acc) * 421;
            // Parses as (mix | index) ^ (mix & 0x65) ^ ((seed + mix) * 337), so the index enters
            // state directly.
            state = (mix | index) ^ mix & 0x65 ^ (seed + mix) * 337;
            // High half is (rotateLeft(state, 27) - mix) ^ acc, low half state's raw bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 27) - mix ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mix a single int with the instance seed.
     *
     * @param v input int
     * @return mixed int
     */
    public int mixIntAlt(int v) {
        int acc = this.seed ^ v;
        int mix = Integer.bitCount(acc) ^ 0x678d6dc;
        int seedLocal = this.seed;
        int step;
        // Signed comparison: any mix ^ seedLocal below 11, including negatives, takes the longer
        // formula.
        if ((mix ^ seedLocal) < 11) {
            step = ((acc ^ (mix >> (mix & 0x1f)) + (seedLocal + acc)) + v) * 645 ^ (mix ^ Integer.reverse(v));
        } else {
            // The constant is shifted left by the low five bits of acc; bits pushed past bit 31
            // are lost.
            step = (108582620 << (acc & 0x1f)) - (mix & 0x3b0 ^ (seedLocal | mix));
        }
        // v also enters here through its bit count, which lies in 0..32.
        int spread = (Integer.bitCount(v) ^ 0x678d6dc) - (this.seed + step) * 123;
        // Parses as spread ^ ((spread - 108582620) - (reverseBytes(108582620) ^ 0x678d6dc)).
        int folded = spread ^ spread - 108582620 - (Integer.reverseBytes(108582620) ^ 0x678d6dc);
        // The two constants cancel, so result = -((step >>> (v & 0x1f)) + folded) with wraparound.
        int result = 108582620 - ((step >>> (v & 0x1f)) + (108582620 + folded));
        int rounds = 2;
        do {
            // Each round adds folded shifted right by the seed's low five bits plus folded shifted
            // left by its own low five bits.
            result += (folded >> (this.seed & 0x1f)) + (folded << (folded & 0x1f));
            Integer.rotateRight(folded, result & 0x1f);
        } while (--rounds > 0);
        int tail = Integer.rotateLeft(folded, this.seed & 0x1f) - folded * result;
        // Parses as tail ^ rotateLeft(result + ((folded | tail) ^ (folded & 0x3dd)), 21) ^ folded.
        return tail ^ Integer.rotateLeft(result + ((folded | tail) ^ folded & 0x3dd), 21) ^ folded;
    }

    /**
     * Split up to 64 characters into tokens at mix-dependent boundaries.
     *
     * @param in input string; may be {@code null}
     * @return list of tokens
     */
    public List<String> splitToList(String in) {
        int seedLocal = this.seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int state = 108582101;
        int mix = reverseBytes ^ 0x678d4d5;
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = in.charAt(idx);
            int rounds = 4;
            do {
                // Parses as ((state | mix) ^ (state & 0xb1)) >= mix, a signed comparison.
                if (((state | mix) ^ state & 0xb1) >= mix) {
                    seedLocal += state ^ seedLocal;
                } else {
                    // Sets mix to mix * (1 - seed) with wraparound; a mix of 0 stays 0.
                    mix -= this.seed * mix;
                }
            } while (--rounds > 0);
            int next = state + (this.seed + seedLocal) * 137;
            mix += Integer.reverse(mix) ^ next;
            state = next ^ (Integer.bitCount(seedLocal) ^ mix);
            // Signed comparison of a rotated state against mix; the true branch resets mix from
            // the byte-reversed character, e.g. 'a' (0x61) becomes 0x61000000, XOR seedLocal.
            if (Integer.rotateRight(state, mix & 0x1f) < mix) {
                Integer.lowestOneBit(ch);
                mix = Integer.reverseBytes(ch) ^ seedLocal;
            } else {
                state ^= Integer.rotateLeft(mix, seedLocal & 0x1f) + (seedLocal ^ mix);
            }
            current.append(ch);
            // & 5 tests bits 0 and 2 together; a token closes only when both are clear, e.g. a
            // value ending in binary 010 closes it while 001 or 100 does not.
            if (((Integer.rotateLeft(state, 19) + mix ^ seedLocal) & 5) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Any trailing characters form the last token; the returned list is the ArrayList built
        // here.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Mix a single int with the instance seed.
     *
     * @param v input int
     * @return mixed int
     */
    public int scrambleInt(int v) {
        int acc = this.seed ^ v;
        int reverse = Integer.reverse(acc);
        int state = 108582409;
        int mix = reverse ^ 0x678d609;
        // Parses as acc - ((reverseBytes(acc) ^ mix) - (108582409 - mix)).
        int step = acc - ((Integer.reverseBytes(acc) ^ mix) - (108582409 - mix));
        int rounds = 2;
        // Two rounds, re-reading seed each time; the first branch needs state + seed below 3 as a
        // signed int, which any negative sum also satisfies.
        do {
            int seedLocal = this.seed;
            if (state + seedLocal < 3) {
                state += (Integer.highestOneBit(seedLocal) ^ step) - (state - step);
            } else {
                step ^= (step >>> (mix & 0x1f)) - Integer.rotateRight(mix, step & 0x1f);
            }
        } while (--rounds > 0);
        // - binds before ^: folded = mix ^ ((step - state) ^ (lowestOneBit(mix) ^ step)).
        int folded = mix ^ (step - state ^ (Integer.lowestOneBit(mix) ^ step));
        int cross = step ^ folded - step + (Integer.highestOneBit(state) ^ folded);
        // bitCount(v) lies in 0..32, so v reaches tail through its bit count as well as through
        // acc.
        int tail = folded - (Integer.bitCount(v) ^ folded);
        // state + (tail - state) equals tail under wraparound, so the rotated term is
        // rotateLeft(tail, 4).
        return Integer.rotateLeft(state + (tail - state), 4) ^ cross ^ tail;
    }

    /**
     * Combine two ints with the instance seed.
     *
     * @param first  first int
     * @param second second int
     * @return combined mixed int
     */
    public int mixPair(int first, int second) {
        int acc = second ^ first ^ seed;
        int reverse = Integer.reverse(acc);
        int state = 108582522;
        int mix = reverse ^ 0x678d67a;
        // Two rounds updating mix from state and then state from the new mix; + binds before ^, so
        // state gains bitCount(seed) ^ acc ^ (state + mix).
        for (int round = 0; round < 2; round++) {
            mix ^= mix + state;
            state += Integer.bitCount(seed) ^ acc ^ state + mix;
        }
        // Parses as acc ^ ((mix + acc) * 575 - (reverse(acc) ^ state)).
        int step = acc ^ (mix + acc) * 575 - (Integer.reverse(acc) ^ state);
        int result = step + ((seed | step) ^ step & 0x355);
        // first also sets the rotation of mix, so swapping first and second can change the result
        // even though acc is symmetric in them.
        return Integer.rotateLeft(Integer.rotateRight(mix, first & 0x1f) + (result ^ mix) ^ state, 1) - mix ^ result;
    }

    /**
     * Hash up to 16x16 cells of a matrix, each row walked backwards.
     *
     * @param matrix input matrix; may be {@code null}
     * @return mixed 64-bit value
     */
    public long hashMatrix(int[][] matrix) {
        int seedLocal = this.seed;
        int mix = Integer.reverseBytes(seedLocal) ^ 0x678d3d6;
        // At most 16 rows are read; null rows are skipped and rows may differ in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Cells are read right to left within the row's first cols entries, e.g. a
                    // 20-cell row is read from index 15 down to 0.
                    int value = matrix[row][cols - 1 - col];
                    // Parses as seedLocal ^ (108580930 - (seedLocal + 108581846)).
                    int step = seedLocal ^ 108580930 - (seedLocal + 108581846);
                    mix = mix + step ^ 0xcf1a7ac;
                    // + binds before &, so op = (step + 108581846) & 3: 0 subtracts a shifted mix,
                    // 1 replaces mix, and 2 or 3 keep the mix set above.
                    int op = step + 108581846 & 3;
                    if (op != 0) {
                        if (op == 1) {
                            mix = (108581846 >>> (this.seed & 0x1f)) - 217163692 ^ mix;
                        }
                    } else {
                        mix -= mix >>> (this.seed & 0x1f);
                    }
                    // * binds before ^; the cell value enters only as the rotation distance of the
                    // constant, through its low five bits.
                    seedLocal = this.seed * mix ^ Integer.rotateRight(108581846, value & 0x1f);
                    Integer.rotateLeft(mix, this.seed & 0x1f);
                    // Four rounds of seedLocal ^= (seedLocal + mix) * 675 with mix held fixed.
                    for (int round = 0; round < 4; round++) {
                        seedLocal ^= (seedLocal + mix) * 675;
                    }
                }
            }
        }
        // Parses as ((long)((rotateLeft(108581846, 23) + mix) ^ seedLocal) << 32) ^ (108581846 &
        // 0xffffffffL), so the low half comes from the constant term.
        return (long) (Integer.rotateLeft(108581846, 23) + mix ^ seedLocal) << 32 ^ 108581846 & 0xffffffffL;
    }

    /**
     * Mix up to 32 ints and insertion-sort the results.
     *
     * @param values     input array; may be {@code null}
     * @param descending if {@code true} sort largest first, otherwise smallest first
     * @return sorted array of mixed values
     */
    public int[] sortInsertion(int[] values, boolean descending) {
        int seedLocal = this.seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int state = 108581647;
        int mix = reverseBytes ^ 0x678d30f;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            int step = seedLocal + (mix ^ value);
            for (int round = 0; round < 2; round++) {
                // & binds before ^ and the comparison: ((seed | state) ^ (state & 0x33c)) !=
                // state.
                if (((this.seed | state) ^ state & 0x33c) != state) {
                    state -= step - mix - ((step | value) ^ step & 0x3d2);
                } else {
                    // Reached only when the two sides are equal; subtracts mix - round, so rounds
                    // 0 and 1 differ by one.
                    step -= mix - round;
                }
            }
            for (int round = 0; round < 2; round++) {
                mix ^= this.seed + step - ((state | mix) ^ state & 0x2f6);
            }
            // Parses as step ^ (step - seed).
            int diff = step ^ step - this.seed;
            int rotated = Integer.rotateLeft(diff, state & 0x1f) - (mix >>> (diff & 0x1f));
            int scaled = (rotated + state) * 539 ^ rotated;
            // The element reaches seedLocal through step and state above and as the rotation
            // distance here.
            seedLocal = scaled ^ Integer.rotateLeft(scaled, value & 0x1f);
            out[idx] = Integer.rotateLeft(state, 30) + mix ^ seedLocal;
        }
        // Insertion sort: each entry is lifted out and larger (or, when descending, smaller)
        // entries to its left move one slot right. Ascending [3, 1, 2]: pos 1 moves 3 right giving
        // [1, 3, 2], pos 2 moves 3 right giving [1, 2, 3]. Strict comparisons keep equal values in
        // their existing order.
        for (int pos = 1; pos < length; pos++) {
            int current = out[pos];
            int slot;
            // slot stops one before the insertion point, or at -1 when current belongs at the
            // front.
            for (slot = pos - 1; slot >= 0 && (descending ? out[slot] < current : out[slot] > current); slot--) {
                out[slot + 1] = out[slot];
            }
            out[slot + 1] = current;
        }
        return out;
    }

    /**
     * Copy a map, appending a hex tag derived from each key to the prefixed key.
     *
     * @param map    input map; may be {@code null}
     * @param prefix prefix string; {@code null} is treated as empty
     * @return new {@link LinkedHashMap} with transformed keys
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
        int seedLocal = this.seed;
        int bitCount = Integer.bitCount(seedLocal);
        int state = 108581717;
        int mix = bitCount ^ 0x678d355;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // base is recomputed for each entry from the seed and the current mix.
            int base = Integer.reverseBytes(this.seed) ^ mix;
            int keyShift = keyHash & 0x1f;
            // Parses as (state ^ base ^ rotateLeft(seedLocal, keyShift)) - ((seedLocal >>> (mix &
            // 0x1f)) ^ seedLocal ^ keyHash).
            state = (state ^ (base ^ Integer.rotateLeft(seedLocal, keyShift))) - (seedLocal >>> (mix & 0x1f) ^ (seedLocal ^ keyHash));
            int stateShift = state & 0x1f;
            // * binds before ^: mix += (seedLocal * mix) ^ rotateLeft(mix, stateShift).
            mix += seedLocal * mix ^ Integer.rotateLeft(mix, stateShift);
            int diff = state - mix;
            int sum = (state ^ mix) + diff;
            // Signed comparison of mix rotated right by the key's low five bits against the key's
            // hash.
            if (Integer.rotateRight(mix, keyShift) <= keyHash) {
                int shifted = (mix << (sum & 0x1f)) - ((sum | state) ^ sum & 0x2a2);
                // shifted ^ shifted is 0, so seedLocal becomes shifted - diff.
                seedLocal = shifted - (diff + (shifted ^ shifted));
            } else {
                // * binds first: (rotateLeft(sum, stateShift) ^ (mix * mix)) ^ sum.
                seedLocal = Integer.rotateLeft(sum, stateShift) ^ mix * mix ^ sum;
            }
            // Tag is rotateLeft(state, 24) ^ seedLocal ^ mix, formatted and stored as in
            // prefixHashKeys.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 24) ^ seedLocal ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produce a 64-bit digest of up to 16x16 cells of a matrix.
     *
     * @param matrix input matrix; may be {@code null}
     * @return digest as a 64-bit long
     */
    public long digestMatrix(int[][] matrix) {
        int seedLocal = this.seed;
        int bitCount = Integer.bitCount(seedLocal);
        int state = 108582521;
        int mix = bitCount ^ 0x678d679;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Cells are read left to right, up to 16 per row.
                    int value = matrix[row][col];
                    for (int round = 0; round < 2; round++) {
                        // Signed test: in round 0 it asks whether mix is negative, in round 1
                        // whether mix - 1 < 1.
                        if (mix - round < round) {
                            state += seedLocal + seedLocal;
                        } else {
                            // Parses as seedLocal ^= (state - state) ^ (seedLocal << round); the
                            // state terms cancel.
                            seedLocal ^= state - state ^ seedLocal << (round & 0x1f);
                        }
                    }
                    int[] parts = new int[2];
                    // Parses as state - (lowestOneBit(mix) ^ state).
                    state -= Integer.lowestOneBit(mix) ^ state;
                    // The cell value enters through mix here and through parts[1] below.
                    mix -= (seedLocal + value) * 409;
                    parts[0] = Integer.reverse(state) ^ mix;
                    parts[1] = seedLocal - value;
                    // Each part is folded in as seedLocal ^= part + seedLocal.
                    for (int k = 0; k < 2; k++) {
                        seedLocal ^= parts[k] + seedLocal;
                    }
                    // mix ^ mix is 0, so seedLocal becomes seedLocal * (1 - state) with
                    // wraparound.
                    seedLocal += (mix ^ mix) - state * seedLocal;
                }
            }
        }
        // High half is rotateLeft(state, 25) ^ seedLocal ^ mix, low half state's raw bits.
        return (long) (Integer.rotateLeft(state, 25) ^ seedLocal ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mix an int first through {@link HashMixer13#mixInt(int)}, then locally.
     *
     * @param v input int
     * @return resulting mixed int
     */
    public int mixWithHelper(int v) {
        // A new HashMixer13 is created on each call; v is used only as its argument, and the
        // helper's result drives every later step.
        int viaHelper = new HashMixer13().mixInt(v);
        int acc = seed ^ viaHelper;
        int bitCount = Integer.bitCount(acc);
        int state = 108582240;
        int mix = bitCount ^ 0x678d560;
        // + binds before ^: rotateRight(mix, mix & 0x1f) ^ (mix + acc) ^ reverseBytes(seed).
        int result = Integer.rotateRight(mix, mix & 0x1f) ^ mix + acc ^ Integer.reverseBytes(seed);
        for (int round = 0; round < 4; round++) {
            // Parses as result ^= (acc * viaHelper) - (108582240 - acc).
            result ^= acc * viaHelper - (108582240 - acc);
            acc += ((acc | 0x678d560) ^ acc & 0x67) + ((result | 0x678d560) ^ result & 0x2ef);
        }
        // op is the low two bits of bitCount(seed) ^ result: 0, 1 and 2 each set state, while 3
        // changes result and leaves state at its starting value.
        int op = (Integer.bitCount(seed) ^ result) & 3;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    result -= (result << (result & 0x1f)) + (Integer.reverseBytes(108582240) ^ 0x678d560);
                } else {
                    state = 108582240 - (result - 108582240);
                }
            } else {
                // Parses as 0x678d560 ^ ((result >> (viaHelper & 0x1f)) - (acc << (result &
                // 0x1f))).
                state = 0x678d560 ^ (result >> (viaHelper & 0x1f)) - (acc << (result & 0x1f));
            }
        } else {
            state = (result + 108582240) * 385 - (108582240 + acc);
        }
        int tail = viaHelper + acc ^ result;
        // + binds before ^: acc ^ (rotateLeft(state, 28) + (tail)), where tail = (viaHelper + acc)
        // ^ result.
        return acc ^ Integer.rotateLeft(state, 28) + tail;
    }

    /**
     * Group mixed ints into buckets 0..12, walking the input backwards.
     *
     * @param ids input array; may be {@code null}
     * @return mapping from bucket id to list of mixed values
     */
    public Map<Integer, List<Integer>> groupIntsByMod(int[] ids) {
        int seedLocal = this.seed;
        int bitCount = Integer.bitCount(seedLocal);
        int state = 108582264;
        int mix = bitCount ^ 0x678d578;
        int length;
        if (ids == null) {
            length = 0;
        } else {
            length = Math.min(ids.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < length; idx++) {
            // Elements are taken last to first among the first 32, so bucket lists hold values in
            // reverse input order.
            int value = ids[length - 1 - idx];
            // >>= is arithmetic, so a negative state stays negative.
            state >>= seedLocal & 0x1f;
            // Signed comparison of seedLocal shifted left against seedLocal itself.
            if (seedLocal << (mix & 0x1f) >= seedLocal) {
                mix = state ^ seedLocal;
                state += Integer.highestOneBit(state) ^ state;
            } else {
                seedLocal -= seedLocal ^ seedLocal;
            }
            int masked = (seedLocal | state) ^ seedLocal & 0x36a;
            int seedNow = this.seed;
            // The element enters mix only through state ^ value in the last term.
            mix = masked + (mix & 0x2a7 ^ (mix | seedNow)) + ((seedNow + seedLocal) * 277 - (state ^ value));
            for (int round = 0; round < 3; round++) {
                int seedRound = this.seed;
                // Each round subtracts seedLocal ^ seed from seedLocal, re-reading seed.
                seedLocal -= seedLocal ^ seedRound;
                // * binds before ^: ((mix + round) * 215) ^ rotateRight(mix, seed & 0x1f).
                mix = (mix + round) * 215 ^ Integer.rotateRight(mix, seedRound & 0x1f);
            }
            // The sign bit is cleared before % 13 so the key is never negative.
            int bucket = ((Integer.rotateLeft(state, 29) + mix ^ seedLocal) & 0x7fffffff) % 13;
            // Buckets are created on first use, so only filled buckets appear, in first-hit order.
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Produce a running sequence of 64-bit values from up to 32 ints.
     *
     * @param in input int array; may be {@code null}
     * @return array of accumulated values
     */
    public long[] deltaLongs(int[] in) {
        int seedLocal = this.seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int state = 108581889;
        int mix = reverseBytes ^ 0x678d401;
        int length;
        if (in == null) {
            length = 0;
        } else {
            length = Math.min(in.length, 32);
        }
        long[] deltas = new long[length];
        long total = 0L;
        for (int idx = 0; idx < length; idx++) {
            int value = in[idx];
            // Runs once: state takes in mix + value, then mix becomes lowestOneBit(state) because
            // mix appears on both sides of the XOR.
            for (int round = 0; round < 1; round++) {
                state ^= mix + value;
                mix ^= Integer.lowestOneBit(state) ^ mix;
            }
            int[] parts = new int[3];
            parts[0] = mix - seedLocal;
            // (mix | mix) ^ (mix & 0x4a) is mix with the bits of 0x4a cleared.
            parts[1] = (mix | mix) ^ mix & 0x4a;
            int seedShift = seedLocal & 0x1f;
            parts[2] = Integer.rotateRight(seedLocal, seedShift);
            for (int k = 0; k < 3; k++) {
                // Three rounds of state += (state << (seed & 0x1f)) - (mix - parts[k]).
                state += (state << (this.seed & 0x1f)) - (mix - parts[k]);
            }
            Integer.rotateLeft(state, mix & 0x1f);
            Integer.rotateRight(seedLocal, seedShift);
            mix = (Integer.reverseBytes(seedLocal) ^ seedLocal) + ((Integer.reverseBytes(state) ^ state) + (seedLocal + this.seed));
            seedLocal = state - mix;
            // total starts at 0 and each element's 64-bit mix is subtracted, wrapping on long
            // overflow, so deltas[i] holds minus the sum of the first i + 1 mixed values;
            // deltas[0] is the negated first value.
            total -= (long) (Integer.rotateLeft(state, 29) ^ seedLocal ^ mix) << 32 ^ state & 0xffffffffL;
            deltas[idx] = total;
        }
        return deltas;
    }

    /**
     * Compute a 16-bin histogram of the input's characters, walked backwards.
     *
     * @param in input string; may be {@code null}
     * @return {@code int[16]} holding bucket counts
     */
    public int[] countCharHashes(String in) {
        int seedLocal = this.seed;
        int reverse = Integer.reverse(seedLocal);
        int state = 108581781;
        int mix = reverse ^ 0x678d395;
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        int[] counts = new int[16];
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read backwards over the first 64.
            char ch = in.charAt(limit - 1 - idx);
            int rounds = 2;
            do {
                // seedLocal * rounds is compared to 11 with wraparound; any other product sets
                // state to reverse(mix), since state cancels in the XOR.
                if (seedLocal * rounds != 11) {
                    state ^= Integer.reverse(mix) ^ state;
                } else {
                    // state - state sets state to 0.
                    state -= state;
                }
            } while (--rounds > 0);
            mix = (mix ^ (mix * ch ^ (seedLocal + mix) * 465)) - ((this.seed ^ state) + state * seedLocal);
            for (int round = 0; round < 3; round++) {
                mix = this.seed + seedLocal - (seedLocal ^ seedLocal);
            }
            // Parses as seedLocal += ((seedLocal | mix) ^ (seedLocal & 0x60)) - (mix - ch).
            seedLocal += ((seedLocal | mix) ^ seedLocal & 0x60) - (mix - ch);
            // The sign bit is cleared before % 16, giving 0..15, and each character adds 1 to 4.
            counts[((Integer.rotateLeft(state, 3) + mix ^ seedLocal) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Scramble up to 32 bytes with the instance seed and the given salt.
     *
     * @param in   original byte array; may be {@code null}
     * @param salt integer salt
     * @return newly allocated scrambled byte array
     */
    public byte[] scrambleBytesAlt(byte[] in, int salt) {
        int acc = salt ^ seed;
        int reverse = Integer.reverse(acc);
        int state = 108581925;
        int mix = reverse ^ 0x678d425;
        int length;
        if (in == null) {
            length = 0;
        } else {
            length = Math.min(in.length, 32);
        }
        byte[] out = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            byte b = in[idx];
            // Parses as state ^ ((mix + mix) * 453 - rotateLeft(state, state & 0x1f)).
            int step = state ^ (mix + mix) * 453 - Integer.rotateLeft(state, state & 0x1f);
            // The byte's low five bits pick the left shift of step, e.g. b = -1 shifts by 31.
            int shifted = step ^ (step << (b & 0x1f)) - (Integer.reverseBytes(acc) ^ step);
            // product is taken from the old acc and mix, and feeds both state and the new acc
            // below.
            int product = acc * mix;
            state = shifted ^ product;
            acc = product - (state + state) * 83;
            for (int round = 0; round < 3; round++) {
                // Signed comparison; the first branch subtracts state times the signed byte from
                // mix.
                if (acc - seed >= state) {
                    mix -= state * b;
                } else {
                    acc ^= (mix + state) * 231;
                }
            }
            for (int round = 0; round < 4; round++) {
                // Four rounds: state grows by mix + acc - (highestOneBit(b) ^ acc), then mix is
                // reset to seed * state; for a negative b, highestOneBit gives Integer.MIN_VALUE.
                state += mix + acc - (Integer.highestOneBit(b) ^ acc);
                mix = seed * state;
            }
            // The cast keeps the low eight bits of rotateLeft(state, 20) ^ acc ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(state, 20) ^ acc ^ mix);
        }
        return out;
    }

    /**
     * Scale up to 32 doubles by factors derived from their bit patterns.
     *
     * @param in input double array; may be {@code null}
     * @return transformed doubles
     */
    public double[] scaleDoubles(double[] in) {
        int seedLocal = this.seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int state = 108581733;
        int mix = reverseBytes ^ 0x678d365;
        int length;
        if (in == null) {
            length = 0;
        } else {
            length = Math.min(in.length, 32);
        }
        double[] out = new double[length];
        for (int idx = 0; idx < length; idx++) {
            // Only the low 32 bits of the double's bit pattern are kept, as in mixDoubles.
            int bits = (int) Double.doubleToLongBits(in[idx]);
            int zeroed = seedLocal - seedLocal;
            int op = zeroed & 3;
            if (op != 0) {
                if (op != 1) {
                    state -= Integer.lowestOneBit(bits) ^ seedLocal ^ (this.seed + mix) * 357;
                } else {
                    mix = seedLocal + seedLocal;
                }
            } else {
                state = state + this.seed ^ zeroed;
            }
            int seedNow = this.seed;
            int cross = seedLocal ^ seedNow;
            // Signed comparison of state - mix against mix, both with wraparound.
            if (state - mix <= mix) {
                // Parses as mix ^ ((mix ^ seedNow) - rotateRight(cross, mix & 0x1f)).
                int next = mix ^ (mix ^ seedNow) - Integer.rotateRight(cross, mix & 0x1f);
                mix = next ^ (Integer.highestOneBit(this.seed) ^ state) + (this.seed + next);
            } else {
                // The rotation distance comes from the low five bits of the double's bit pattern.
                state += Integer.rotateRight(state, bits & 0x1f);
            }
            // Parses as cross ^ (cross + mix).
            int folded = cross ^ cross + mix;
            state = (state ^ folded) + (folded - folded);
            // * binds before ^: folded ^ (seed * state).
            seedLocal = folded ^ this.seed * state;
            // Same scaling rule as mixDoubles, with the factor taken from rotateLeft(state, 3):
            // factor 1..128, divisor at least 1.
            out[idx] = in[idx] * (((Integer.rotateLeft(state, 3) + mix ^ seedLocal) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Map up to 64 characters, walked backwards, to printable characters.
     *
     * @param in input string; may be {@code null}
     * @return mapped string
     */
    public String mixString(String in) {
        int seedLocal = this.seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int state = 108582330;
        int mix = reverseBytes ^ 0x678d5ba;
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read backwards over the first 64, producing one output character
            // each.
            char ch = in.charAt(limit - 1 - idx);
            int shift = mix & 0x1f;
            int seedNow = this.seed;
            // Parses as ((((seedLocal + state) * 185) ^ state) << shift) + (mix ^ seedNow); the
            // left shift drops high bits.
            state = (((seedLocal + state) * 185 ^ state) << shift) + (mix ^ seedNow);
            int keyed = mix ^ ch;
            // (state ^ 1) > 1 is true exactly when state is at least 2: states 0 and 1 give 1 and
            // 0, and negative states stay negative.
            if ((state ^ 1) > 1) {
                seedLocal = ch ^ state ^ keyed;
            } else {
                seedLocal = seedNow * mix + ((state | mix) ^ state & 0x57);
            }
            // Arithmetic >> keeps seedLocal's sign; highestOneBit(state) ^ state clears state's
            // top set bit.
            mix = mix - (seedLocal >> shift) - (Integer.highestOneBit(state) ^ state);
            // (x & 0x3f) + 32 lies in 32..95, so every output character is printable ASCII from
            // space through underscore.
            sb.append((char) (((Integer.rotateLeft(state, 31) - mix ^ seedLocal) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Fold up to 32 longs, walked backwards, into a 64-bit mixed value.
     *
     * @param values input long array; may be {@code null}
     * @return 64-bit mixed value
     */
    public long hashLongsAlt(long[] values) {
        int seedLocal = this.seed;
        int bitCount = Integer.bitCount(seedLocal);
        int state = 108582427;
        int mix = bitCount ^ 0x678d61b;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < length; idx++) {
            // Elements are folded last to first among the first 32.
            long value = values[length - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int step = state - mix + (Integer.bitCount(folded) ^ seedLocal);
            for (int round = 0; round < 4; round++) {
                // The conditional binds loosest: state -= (test ? A : state + step), with a signed
                // test of step >> (seedLocal & 0x1f) against seedLocal; in the else case state
                // becomes -step.
                state -= step >> (seedLocal & 0x1f) >= seedLocal ? ((this.seed | seedLocal) ^ seedLocal & 0x2b0) - (Integer.reverseBytes(folded) ^ step) : state + step;
            }
            // Parses as seedLocal - (highestOneBit(step) ^ seedLocal).
            seedLocal -= Integer.highestOneBit(step) ^ seedLocal;
            for (int round = 0; round < 4; round++) {
                // Four rounds; step ^ step is 0, so seedLocal loses bitCount(state) ^ seedLocal
                // each round.
                step = state * seedLocal - (step + seedLocal);
                seedLocal -= (Integer.bitCount(state) ^ seedLocal) + (step ^ step);
            }
            // mix for the next element is twice seedLocal, wrapping on overflow.
            mix = seedLocal + seedLocal;
        }
        return (long) (Integer.rotateLeft(state, 24) - mix ^ seedLocal) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Combine two ints with the instance seed.
     *
     * @param first  first int
     * @param second second int
     * @return combined int
     */
    public int mixPairAlt(int first, int second) {
        int acc = second ^ first ^ seed;
        int bitCount = Integer.bitCount(acc);
        int state = 108582081;
        // Parses as (bitCount(acc) ^ 0x678d4c1) - ((0x678d4c1 | first) ^ 1).
        int mix = (bitCount ^ 0x678d4c1) - ((0x678d4c1 | first) ^ 1);
        // Taken unless mix ^ 0x678d4c1 equals acc; the other branch leaves state at its starting
        // constant and changes only acc.
        if ((mix ^ 0x678d4c1) != acc) {
            mix ^= Integer.rotateRight(108582081, first & 0x1f) + (Integer.bitCount(seed) ^ 0x678d4c1);
            state = ((0x678d4c1 | mix) ^ mix & 0x34f) - (acc - acc);
        } else {
            // Parses as acc - (acc ^ first), wrapping.
            acc -= acc ^ first;
        }
        int sum = mix + (first ^ mix);
        // Parses as ((sum * state) ^ state) - (highestOneBit(sum) ^ acc).
        int product = (sum * state ^ state) - (Integer.highestOneBit(sum) ^ acc);
        // Parses as rotateLeft(product ^ ((product + sum) * 291 + ((seed | sum) ^ (sum & 0x24b))),
        // 31) ^ acc ^ sum; rotating left by 31 equals rotating right by 1.
        return Integer.rotateLeft(product ^ (product + sum) * 291 + ((seed | sum) ^ sum & 0x24b), 31) ^ acc ^ sum;
    }

    /**
     * Fold up to 32 longs into a 64-bit mixed value.
     *
     * @param values input long array; may be {@code null}
     * @return 64-bit mixed value
     */
    public long foldLongs(long[] values) {
        int seedLocal = this.seed;
        int reverse = Integer.reverse(seedLocal);
        int state = 108582552;
        int mix = reverse ^ 0x678d698;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < length; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            // Parses as mix - ((mix | state) ^ (mix & 0x162)).
            mix -= (mix | state) ^ mix & 0x162;
            // Four passes with remaining = 3..0; the test (seedLocal + seed) * 425 <= remaining is
            // signed, so any negative product takes the first branch.
            for (int remaining = 3; remaining >= 0; remaining--) {
                int seedRound = this.seed;
                if ((seedLocal + seedRound) * 425 <= remaining) {
                    state = state ^ Integer.reverse(seedRound) ^ (Integer.reverse(folded) ^ mix);
                } else {
                    mix += state + remaining - ((state | seedLocal) ^ state & 0x162);
                }
            }
            // Parses as state - (rotateLeft(state, seed & 0x1f) + seedLocal * mix).
            int step = state - (Integer.rotateLeft(state, 0x1f & this.seed) + seedLocal * mix);
            int seedNow = this.seed;
            // Parses as step + ((step * seedNow) ^ (seedLocal * folded)); the folded element
            // enters here and in the state update below.
            int next = step + (step * seedNow ^ seedLocal * folded);
            seedLocal += next - seedNow;
            state = next ^ seedLocal ^ (folded + mix) * 765;
        }
        // High half is (rotateLeft(state, 31) - mix) ^ seedLocal, low half state's raw bits.
        return (long) (Integer.rotateLeft(state, 31) - mix ^ seedLocal) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mix a single int with the instance seed through a small table of terms.
     *
     * @param v input int
     * @return mixed int
     */
    public int mixIntWithTable(int v) {
        int[] parts = new int[4];
        int acc = this.seed ^ v;
        int mix = 0x678d556 ^ Integer.reverseBytes(acc);
        int seedLocal = this.seed;
        // Adds an arithmetic and a logical right shift of mix, by the low five bits of acc and of
        // v, plus (mix + seed) * 161 - (acc - seed).
        int step = (mix >> (acc & 0x1f)) + (mix >>> (v & 0x1f)) + ((mix + seedLocal) * 161 - (acc - seedLocal));
        // acc ^ acc cancels, so folded equals mix at this point.
        int folded = mix ^ acc ^ acc;
        parts[0] = Integer.rotateRight(mix, folded & 0x1f);
        parts[1] = Integer.rotateLeft(mix, this.seed & 0x1f);
        // The chained assignment gives parts[2] and parts[3] the same value, mix - step.
        parts[3] = parts[2] = mix - step;
        // The parts were captured from mix before this loop; each is multiplied by step and added
        // to seed-derived bits before being XORed into mix.
        for (int k = 0; k < 4; k++) {
            mix ^= parts[k] * step + ((this.seed | folded) ^ folded & 0x359);
        }
        // Parses as folded ^ ((folded << (mix & 0x1f)) ^ (seed ^ step)) ^ (rotateLeft(step, 7) +
        // mix).
        return folded ^ (folded << (mix & 0x1f) ^ (this.seed ^ step)) ^ Integer.rotateLeft(step, 7) + mix;
    }

    /**
     * Compute an 8-bin histogram of the input's characters.
     *
     * @param in input string; may be {@code null}
     * @return {@code int[8]} holding counts per bucket
     */
    public int[] hashCharsToBuckets(String in) {
        int seedLocal = this.seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int state = 108582324;
        int mix = reverseBytes ^ 0x678d5b4;
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        int[] buckets = new int[8];
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read front to back over the first 64.
            char ch = in.charAt(idx);
            int shift = ch & 0x1f;
            // Parses as ((state + rotateLeft(mix, shift)) * seedLocal) ^ ((mix | seedLocal) ^ (mix
            // & 0x210)); the character picks the rotation through its low five bits.
            state = (state + Integer.rotateLeft(mix, shift)) * seedLocal ^ ((mix | seedLocal) ^ mix & 0x210);
            mix += seedLocal - ch - ((mix | state) ^ mix & 0x113);
            int rounds = 2;
            do {
                // Two rounds with rounds = 2 then 1; only when seedLocal * rounds equals 29 is
                // seedLocal squared instead of mix being reduced.
                if (seedLocal * rounds != 29) {
                    mix -= Integer.rotateRight(state, shift) + (mix + state) * 83;
                } else {
                    seedLocal *= seedLocal;
                }
            } while (--rounds > 0);
            // The sign bit is cleared before % 8, giving 0..7, and each character adds 1 to 4.
            buckets[((Integer.rotateLeft(state, 1) - mix ^ seedLocal) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produce up to 64 printable characters, one per input position.
     *
     * @param in input string; may be {@code null}
     * @return mapped string
     */
    public String mixStringAlt(String in) {
        int seedLocal = this.seed;
        int reverse = Integer.reverse(seedLocal);
        int state = 108582566;
        int mix = reverse ^ 0x678d6a6;
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            in.charAt(limit - 1 - idx);
            // Parses as state + (mix + state) * 849.
            int step = state + (mix + state) * 849;
            int seedNow = this.seed;
            int next;
            // The first branch needs ((seedLocal | seedNow) ^ (seedLocal & 0x364)) to equal step
            // exactly.
            if (((seedLocal | seedNow) ^ seedLocal & 0x364) == step) {
                next = step ^ (step + mix) * 137;
                seedLocal -= mix >> (seedLocal & 0x1f);
            } else {
                next = step ^ step * seedLocal;
            }
            // Parses as mix - ((reverseBytes(seedNow) ^ seedLocal) - (seedLocal + mix) * 193).
            int offset = mix - ((Integer.reverseBytes(seedNow) ^ seedLocal) - (seedLocal + mix) * 193);
            state = next - offset - Integer.rotateLeft(offset, next & 0x1f);
            int shifted = (state >>> (state & 0x1f)) - (seedLocal - seedLocal);
            mix = shifted - state * shifted;
            // Three rounds; when state * seedLocal differs from mix, mix is reset to seedLocal and
            // then XORed with seedLocal & 0x2a7, which clears those bits.
            for (int round = 0; round < 3; round++) {
                int term;
                if (state * seedLocal != mix) {
                    mix = seedLocal | seedLocal;
                    term = seedLocal & 0x2a7;
                } else {
                    term = this.seed + seedLocal + (seedLocal << (round & 0x1f));
                }
                mix ^= term;
            }
            // Same 32..95 printable range as mixString, one character per position in the first
            // 64.
            sb.append((char) (((Integer.rotateLeft(state, 31) ^ seedLocal ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produce one mixed int per input position (up to 32).
     *
     * @param in input array; may be {@code null}
     * @return new array of mixed ints
     */
    public int[] mixIntArrayAlt(int[] in) {
        int seedLocal = this.seed;
        int bitCount = Integer.bitCount(seedLocal);
        int state = 108581773;
        int mix = bitCount ^ 0x678d38d;
        int length;
        if (in == null) {
            length = 0;
        } else {
            length = Math.min(in.length, 32);
        }
        int[] out = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int value = in[idx];
            // (mix | mix) ^ (mix & 0xde) is mix with the bits of 0xde cleared; state drops by that
            // and gains (state + mix) * 821.
            state -= ((mix | mix) ^ mix & 0xde) - (state + mix) * 821;
            int step = mix + (((state | mix) ^ state & 0x2d) - Integer.rotateLeft(mix, state & 0x1f));
            int seedNow = this.seed;
            // Sums a logical and an arithmetic right shift of seedLocal; when seedLocal's low five
            // bits are 0, as for 32, the first term is seedLocal itself.
            int shifted = (seedLocal >>> (seedLocal & 0x1f)) + (seedLocal >> (seedNow & 0x1f));
            // Compares the wrapped sum with shifted: true when state is positive and the sum does
            // not overflow, or when state is negative and the sum wraps, e.g. shifted = 10 and
            // state = 3 gives 13 > 10.
            if (shifted + state > shifted) {
                mix = state ^ step;
                // The input element enters state only on this path.
                state -= value + mix - (shifted >>> (seedNow & 0x1f));
            } else {
                mix = step - ((shifted + seedNow) * 151 + state * state);
            }
            // Parses as shifted - ((mix << (shifted & 0x1f)) ^ (seedNow + mix)) - (state + mix).
            seedLocal = shifted - (mix << (shifted & 0x1f) ^ seedNow + mix) - (state + mix);
            out[idx] = Integer.rotateLeft(state, 31) ^ seedLocal ^ mix;
        }
        return out;
    }

    /**
     * Combine two ints with the instance seed.
     *
     * @param first  first int
     * @param second second int
     * @return combined int
     */
    public int blendPair(int first, int second) {
        int acc = second ^ first ^ this.seed;
        int mix = Integer.reverse(acc) ^ 0x678d343;
        int seedLocal = this.seed;
        // Parses as mix ^ ((acc >> s) - (108581699 >> s)) with s the seed's low five bits; both
        // shifts are arithmetic.
        int step = mix ^ (acc >> (seedLocal & 0x1f)) - (108581699 >> (seedLocal & 0x1f));
        // step ^ step is 0, so sum = acc + (step ^ acc).
        int sum = acc + ((step ^ step) + (step ^ acc));
        int shift = step & 0x1f;
        // Parses as sum + ((sum - 108581699) ^ (108581699 >> shift)).
        int spread = sum + (sum - 108581699 ^ 108581699 >> shift);
        // Expands to (spread >> shift) - spread with wraparound.
        int result = spread - (spread + spread - (spread >> shift));
        for (int round = 0; round < 2; round++) {
            // (result | result) ^ (result & 0x75) is result with the bits of 0x75 cleared; first
            // enters through 108581699 * first.
            result -= 108581699 * first - ((result | result) ^ result & 0x75);
            step += result * 108581699;
        }
        // Parses as (rotateLeft(108581699, 14) + step) ^ result.
        return Integer.rotateLeft(108581699, 14) + step ^ result;
    }

    /**
     * Split up to 64 characters into tokens at mix-dependent boundaries.
     *
     * @param in input string; may be {@code null}
     * @return list of tokens
     */
    public List<String> splitToListAlt(String in) {
        int seedLocal = this.seed;
        int bitCount = Integer.bitCount(seedLocal);
        int state = 108582575;
        int mix = bitCount ^ 0x678d6af;
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = in.charAt(idx);
            // Parses as (mix >>> (seedLocal & 0x1f)) + seedLocal * state.
            state = (mix >>> (seedLocal & 0x1f)) + seedLocal * state;
            // Parses as (mix * ch) ^ (mix - state).
            int keyed = mix * ch ^ mix - state;
            int spread = mix + (mix << (mix & 0x1f));
            // state is shifted logically, then compared signed against keyed.
            if (state >>> (keyed & 0x1f) >= keyed) {
                spread -= state ^ state;
                seedLocal = keyed + (keyed >> (state & 0x1f));
            } else {
                int seedNow = this.seed;
                seedLocal = keyed + ((spread + seedNow) * 103 + Integer.rotateLeft(keyed, seedNow & 0x1f));
            }
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (spread * remaining < 4) {
                    seedLocal ^= Integer.reverse(state) ^ seedLocal;
                } else {
                    seedLocal = state * spread;
                }
            }
            // Parses as spread - ((spread << (seed & 0x1f)) ^ (spread ^ ch)); the character also
            // enters through keyed.
            mix = spread - (spread << (this.seed & 0x1f) ^ (spread ^ ch));
            current.append(ch);
            // & 5 checks bits 0 and 2; a token ends after this character only when both are clear.
            if (((Integer.rotateLeft(state, 23) + mix ^ seedLocal) & 5) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Scramble up to 32 bytes with the instance seed and the given salt.
     *
     * @param in   input byte array; may be {@code null}
     * @param salt salt value
     * @return scrambled byte array
     */
    public byte[] scrambleBytesMix(byte[] in, int salt) {
        int acc = salt ^ this.seed;
        int reverse = Integer.reverse(acc);
        int state = 108582394;
        int mix = reverse ^ 0x678d5fa;
        int length;
        if (in == null) {
            length = 0;
        } else {
            length = Math.min(in.length, 32);
        }
        byte[] out = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            byte b = in[idx];
            // highestOneBit of a negative byte gives Integer.MIN_VALUE, of zero gives 0, and
            // otherwise the top set bit, e.g. b = 20 gives 16.
            int step = (Integer.highestOneBit(b) ^ mix) - (acc >> (acc & 0x1f));
            for (int round = 0; round < 2; round++) {
                int seedLocal = this.seed;
                // Signed comparison of mix - seed against state, re-reading seed each round.
                if (mix - seedLocal >= state) {
                    // Parses as step += (step - mix) ^ (mix + state).
                    step += step - mix ^ mix + state;
                } else {
                    step ^= ((step | round) ^ step & 0x388) - Integer.rotateLeft(step, seedLocal & 0x1f);
                }
            }
            // Three passes with remaining = 2, 1, 0; (mix + remaining) * 295 < step is signed, and
            // the first branch also changes mix for the next pass.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if ((mix + remaining) * 295 < step) {
                    mix = (mix + step) * 483;
                } else {
                    step ^= (Integer.lowestOneBit(step) ^ step) - (Integer.lowestOneBit(this.seed) ^ state);
                }
            }
            // Parses as state += (highestOneBit(b) ^ mix) + (state - b), so the byte enters twice.
            state += (Integer.highestOneBit(b) ^ mix) + (state - b);
            mix ^= (mix + state) * 789 - (step - mix);
            // Parses as step - ((step - state) + (step ^ state)).
            int folded = step - (step - state + (step ^ state));
            // Parses as acc = ((seed * mix) + (folded + mix)) ^ folded.
            acc = this.seed * mix + (folded + mix) ^ folded;
            // The cast keeps the low eight bits of (rotateLeft(state, 14) - mix) ^ acc.
            out[idx] = (byte) (Integer.rotateLeft(state, 14) - mix ^ acc);
        }
        return out;
    }

    /**
     * Fold up to 16x16 cells of a matrix into a 64-bit value.
     *
     * @param matrix input matrix; may be {@code null}
     * @return mixed 64-bit value
     */
    public long foldMatrix(int[][] matrix) {
        int seedLocal = this.seed;
        int bitCount = Integer.bitCount(seedLocal);
        int state = 108581736;
        int mix = bitCount ^ 0x678d368;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                // At most 16 cells per row; null rows are skipped.
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][cols - 1 - col];
                    for (int round = 0; round < 3; round++) {
                        // Each of the three rounds recomputes mix from seedLocal alone.
                        mix = Integer.rotateRight(seedLocal, seedLocal & 0x1f);
                        state -= mix + mix - Integer.rotateRight(state, this.seed & 0x1f);
                    }
                    for (int round = 0; round < 4; round++) {
                        state = mix << (seedLocal & 0x1f);
                    }
                    // * binds before ^: seedLocal ^ ((seed + mix) * 739).
                    int step = seedLocal ^ (this.seed + mix) * 739;
                    seedLocal = step - (step * state - Integer.rotateLeft(mix, mix & 0x1f));
                    // lowestOneBit(seedLocal) ^ seedLocal is seedLocal with its lowest set bit
                    // cleared.
                    state += Integer.lowestOneBit(seedLocal) ^ seedLocal;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 17) ^ seedLocal ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scramble up to 32 bytes with the instance seed and the given salt.
     *
     * @param in   input byte array; may be {@code null}
     * @param salt salt value
     * @return scrambled byte array
     */
    public byte[] scrambleBytesRotated(byte[] in, int salt) {
        int acc = salt ^ seed;
        int bitCount = Integer.bitCount(acc);
        int state = 108582498;
        int mix = bitCount ^ 0x678d662;
        int length;
        if (in == null) {
            length = 0;
        } else {
            length = Math.min(in.length, 32);
        }
        byte[] out = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            byte b = in[idx];
            // Recomputed per byte from the bit-reversed seed and the current mix.
            int keyed = Integer.reverse(seed) ^ mix;
            int step = state ^ Integer.highestOneBit(acc) ^ keyed;
            int shift = acc & 0x1f;
            mix += Integer.rotateRight(step, shift);
            // + binds before &, so op = (step + mix) & 3: 0 rebuilds acc, 1 folds the
            // byte-reversed byte and a rotated acc into step, 2 XORs step with step - acc, and 3
            // advances mix.
            int op = step + mix & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        mix += (step + acc) * 231 - (acc - mix);
                    } else {
                        step ^= step - acc;
                    }
                } else {
                    // reverseBytes of the sign-extended byte moves its low eight bits to the top,
                    // e.g. b = 1 gives 0x01000000 and b = -1 gives -1.
                    step ^= Integer.reverseBytes(b);
                    step ^= Integer.rotateLeft(acc, shift);
                }
            } else {
                acc = Integer.highestOneBit(mix) ^ step ^ Integer.rotateRight(mix, mix & 0x1f);
            }
            // The byte's low five bits choose the rotation of step.
            int rotated = acc + Integer.rotateLeft(step, b & 0x1f);
            // Parses as rotated + ((mix + rotated) * 105 - (mix << (seed & 0x1f))).
            acc = rotated + ((mix + rotated) * 105 - (mix << (seed & 0x1f)));
            state = step - (Integer.rotateRight(acc, acc & 0x1f) + (step + mix));
            // The cast keeps the low eight bits of (rotateLeft(state, 15) + mix) ^ acc.
            out[idx] = (byte) (Integer.rotateLeft(state, 15) + mix ^ acc);
        }
        return out;
    }

    /**
     * Compute an 8-bin histogram driven by the input's length.
     *
     * @param in input string; may be {@code null}
     * @return {@code int[8]} holding counts per bucket
     */
    public int[] hashReversedCharsToBuckets(String in) {
        int seedLocal = this.seed;
        Integer.bitCount(seedLocal);
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        int[] buckets = new int[8];
        int state = 108581818;
        for (int idx = 0; idx < limit; idx++) {
            in.charAt(limit - 1 - idx);
            int spin = 4;
            while (--spin > 0) {}
            // The rotation distance is state's own low five bits.
            int rotated = Integer.rotateRight(state, state & 0x1f);
            state += Integer.lowestOneBit(state) ^ rotated;
            // Four passes with remaining = 3..0; the first branch needs rotateLeft(state,
            // remaining) to equal remaining exactly, e.g. state 0 with remaining 0.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if (Integer.rotateLeft(state, remaining & 0x1f) == remaining) {
                    seedLocal ^= Integer.lowestOneBit(rotated) ^ seedLocal ^ seedLocal - state;
                } else {
                    // Parses as state - ((state ^ remaining) + (rotated << (seed & 0x1f))).
                    state -= (state ^ remaining) + (rotated << (this.seed & 0x1f));
                }
            }
            int mix = rotated + (((state | rotated) ^ state & 0x79) - (Integer.lowestOneBit(this.seed) ^ rotated));
            // The sign bit is cleared before % 8, giving 0..7, with a weight of 1 to 4 per
            // position.
            buckets[((Integer.rotateLeft(state, 10) ^ seedLocal ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Split up to 64 characters into tokens at mix-dependent boundaries.
     *
     * @param in input string; may be {@code null}
     * @return an array of token strings (never {@code null})
     */
    public String[] splitTokensAlt(String in) {
        int seedLocal = this.seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int state = 108582259;
        int mix = reverseBytes ^ 0x678d573;
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = in.charAt(idx);
            int rounds = 4;
            do {
                // Four rounds with rounds = 4..1; seedLocal - state > rounds is a signed test on
                // the wrapped difference.
                if (seedLocal - state > rounds) {
                    // state cancels, so state becomes (mix >>> (ch & 0x1f)) - mix, with the
                    // character choosing the shift.
                    state -= mix + state - (mix >>> (ch & 0x1f));
                } else {
                    state = (seedLocal ^ rounds) - (seedLocal >> (state & 0x1f));
                }
            } while (--rounds > 0);
            // Parses as mix + (((seed + mix) * 25) ^ (mix + state)).
            int next = mix + ((this.seed + mix) * 25 ^ mix + state);
            Integer.rotateRight(state, ch & 0x1f);
            // seedLocal is the wrapped product state * ch, so a NUL character makes it 0.
            seedLocal = state * ch;
            int sum = next + ch;
            for (int round = 0; round < 3; round++) {
                state += state ^ state;
            }
            // With sum = next + ch, mix becomes next - (next + ch) * 373.
            mix = next - sum * 373;
            current.append(ch);
            // & 7 closes a token only when the low three bits are all clear.
            if (((Integer.rotateLeft(state, 4) ^ seedLocal ^ mix) & 7) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Any trailing characters form the last token; null or empty input gives an empty array.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Mix two ints and run Euclid's algorithm on their adjusted magnitudes.
     *
     * @param first  first int
     * @param second second int
     * @return the mixed result
     */
    public long mixedGcdAlt(int first, int second) {
        int acc = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 108581930;
        int mix = reverseBytes ^ 0x678d42a;
        // step is acc XOR its byte reversal, e.g. 0x11223344 gives 0x55111155.
        int step = acc ^ Integer.reverseBytes(acc);
        int shift = first & 0x1f;
        // >>> leaves a non-negative value when first's low five bits are non-zero, so the test
        // then compares magnitudes against the constant.
        if (mix >>> shift >= 108581930) {
            state = (mix + 108581930) * 961 - (mix - 108581930);
            mix = Integer.rotateLeft(step, seed & 0x1f) - (Integer.lowestOneBit(seed) ^ step);
        } else {
            // Parses as 108581930 - first + (108581930 - seed), with wraparound.
            step = 108581930 - first + (108581930 - seed);
        }
        int shifted = state >>> shift;
        // (shifted | shifted) ^ (shifted & 0x325) is shifted with the bits of 0x325 cleared; mix
        // >> (shifted & 0x1f) is XORed with it and added to mix.
        int spread = mix + (mix >> (shifted & 0x1f) ^ ((shifted | shifted) ^ shifted & 0x325));
        // step appears on both sides of the XOR, so cross = rotateLeft(shifted, seed & 0x1f) ^
        // reverseBytes(seed).
        int cross = step ^ (Integer.rotateLeft(shifted, seed & 0x1f) ^ (Integer.reverseBytes(seed) ^ step));
        // Parses as cross ^ ((spread + shifted) * 909 - spread * cross).
        int tail = cross ^ (spread + shifted) * 909 - spread * cross;
        // As in mixedGcd, the long cast and the added 1..256 keep x and y at least 1.
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (shifted & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Returns the gcd XOR the sign-extended mask tail ^ rotateLeft(shifted, 22) ^
                // spread.
                return previous ^ (tail ^ Integer.rotateLeft(shifted, 22) ^ spread);
            }
            y = previous % x;
        }
    }
}
