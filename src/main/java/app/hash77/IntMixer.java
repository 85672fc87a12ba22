/*
 * Holds a set of independent, deterministic transforms that turn ints, int pairs, longs, doubles,
 * bytes, strings, string arrays and string maps into mixed integers, scaled copies, chunked
 * strings, counts or buckets. Each method takes the public salt field, usually copies it into a
 * local that then evolves, and runs a fixed sequence of wrapping arithmetic, rotations and bit
 * counts per element, so the only input shared between calls is the salt value at call time. No
 * method writes a field, so methods can be called in any order. Arrays are read up to 32 elements,
 * strings up to 64 characters and generated counts up to 64, while maps are processed in full;
 * null inputs act as empty.
 */
package app.hash77;

import hashing21.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines driven by a mutable salt. Every routine
 * caps its input at a fixed number of elements or characters.
 */
public final class IntMixer {
    public final long seed;
    /**
     * Public and mutable: every method reads it at call time, and reassigning it between calls
     * changes all later results; no method in this class writes it.
     */
    public int salt = 553028;

    public IntMixer() {
        seed = 727542670L;
    }

    /**
     * Produces one long per iteration, where count both seeds mix through salt ^ count and fixes
     * the list size, so the same count and salt always give the same list.
     */
    public List<Long> generateMixedLongs(int count) {
        int mix = this.salt ^ count;
        int bitCount = Integer.bitCount(mix);
        int high = 727542825;
        int acc = bitCount ^ 0x2b5d6c29;
        List<Long> list = new ArrayList<>();
        // Clamps count into 0..64: a negative count yields an empty list, 10 yields ten elements,
        // and 100 yields 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // The local shadows the field but only ever holds the field's value, so reading either
            // inside this loop gives the same number.
            int salt = this.salt;
            acc ^= salt;
            // Multiplication binds tighter than XOR, so this is mix ^ (salt * acc).
            int step = mix ^ salt * acc;
            int rounds = 2;
            // Runs exactly two passes: rounds goes 2, 1, then breaks at 0, and remaining carries 1
            // then 0 into the shift of the else branch.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The else branch runs only when the bit-reversed step XOR acc equals step, which
                // requires acc to equal step ^ Integer.reverse(step).
                if ((Integer.reverse(step) ^ acc) != step) {
                    acc -= Integer.rotateLeft(step, index & 0x1f) - (high >> (high & 0x1f));
                } else {
                    acc += this.salt * high - (high << (remaining & 0x1f));
                }
                rounds = remaining;
            }
            mix = step + (step + acc) * 281;
            int passes = 3;
            // The body runs three times with passes 3, 2, 1, because the decrement happens in the
            // loop test after each pass.
            do {
                // Because & binds before ^, (high | high) ^ high & 0xf2 equals high with the bits
                // of 0xf2 cleared, and that is compared signed against high.
                if (((high | high) ^ high & 0xf2) > high) {
                    int current = this.salt;
                    high -= (current | acc) ^ acc & 0xb6 ^ (mix + current) * 367;
                } else {
                    high = (mix + passes) * 67 ^ (acc ^ acc);
                }
            } while (--passes > 0);
            // Packs two 32-bit words: the cast sign-extends the int, the shift by 32 pushes that
            // extension out, and since << and & bind before ^, the low half comes from high masked
            // to unsigned. An upper word of 1 and high of -1 give 0x00000001FFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(high, 18) ^ mix ^ acc) << 32 ^ high & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns a new array for the first 32 values, each multiplied by a factor from 1 to 128 and
     * divided by a positive divisor, so signs, zeros, infinities and NaN carry through; null gives
     * an empty array.
     */
    public double[] scaleDoublesByBits(double[] values) {
        int salt = this.salt;
        int bitCount = Integer.bitCount(salt);
        int state = 727542947;
        int mix = bitCount ^ 0x2b5d6ca3;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            // Only the low 32 bits of the IEEE-754 pattern feed the mix, so values differing only
            // in sign, exponent or upper mantissa contribute the same bits; 1.0, 2.0 and -1.0 all
            // give 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Grouping is (salt | state) ^ (salt & 0x202), and the whole sum is multiplied by the
            // evolving local salt, so each element changes the factors of every later one.
            state = (state + (mix * state ^ ((salt | state) ^ salt & 0x202))) * salt;
            mix += state - bits;
            Integer.rotateRight(mix, bits & 0x1f);
            // Each round writes (mix + state) * 363 into salt without reading salt, so the running
            // salt's previous value is dropped here.
            for (int round = 0; round < 2; round++) {
                salt = (mix + state) * 363;
            }
            int rounds = 4;
            // Four passes of the state/mix exchange; each statement reads the other variable's
            // latest value, so swapping them changes the result.
            do {
                state ^= state + mix;
                mix -= state + mix;
            } while (--rounds > 0);
            salt -= (Integer.highestOneBit(bits) ^ salt) + (this.salt ^ state);
            // The mask gives 0..127, so the numerator factor is 1..128. Converting mix to double
            // before Math.abs keeps Integer.MIN_VALUE positive, and the divisor is at least 1. A
            // masked 63 with mix -3 scales the value by 64 / 4 = 16.
            result[index] = values[index] * (((Integer.rotateLeft(state, 31) + mix ^ salt) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Counts how many of the first 32 tokens produce each key of trimmed token text plus a hex
     * suffix; the LinkedHashMap keeps keys in first-seen order and a repeated key increments its
     * count.
     */
    public Map<String, Integer> countTokenHashes(String[] tokens) {
        int salt = this.salt;
        int state = 0x2b5d6f3d ^ Integer.bitCount(salt);
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String token = tokens[index];
            int hash;
            // A null token hashes as 0 and later contributes empty text, so it still yields a key
            // made of the hex suffix alone.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            // Taken once per token before the rounds, so doubled reflects state on entry and not
            // the decrements made inside the loop.
            int doubled = state + state;
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four passes per token: the local salt absorbs the token hash, while state drops
                // by the byte-reversed field salt (not the local copy) XOR doubled.
                salt ^= (salt | hash) ^ salt & 0x391 ^ (doubled ^ hash);
                state -= Integer.reverseBytes(this.salt) ^ doubled;
                rounds = remaining;
            }
            salt = salt + ((doubled | doubled) ^ doubled & 0x2a2) - hash;
            String raw = tokens[index];
            // The suffix is a 0..31 value rendered as unpadded hex, so 5 gives "5" and 26 gives
            // "1a". Different tokens can share a key: "a" with suffix 0x11 and "a1" with suffix 1
            // both give "a11".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(doubled + (hash + salt) * 529, 24) + state ^ salt) & 0x1f);
            // A new key starts at 1 and each repeat adds 1, so a key produced three times maps to
            // 3.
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
     * Spreads weights from the first 64 characters over 7 buckets; each character adds 1 to 4 to
     * exactly one bucket, so the bucket total lies between limit and 4 * limit, and null or empty
     * text returns seven zeros.
     */
    public int[] bucketCharHashes(String text) {
        int salt = this.salt;
        int reverseBytes = Integer.reverseBytes(salt);
        int state = 727542812;
        int mix = reverseBytes ^ 0x2b5d6c1c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // A single pass: with rounds 1 the body runs once before remaining reaches 0.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // & binds before ^, so blend is (state & 0x90) ^ (state | ch).
                int blend = state & 0x90 ^ (state | ch);
                state = blend + ((this.salt | mix) ^ mix & 0x1e ^ mix * blend);
                rounds = remaining;
            }
            // The subtraction and addition group before the XOR and state - state is 0, so shift
            // reduces to mix ^ ((ch | salt) ^ (salt & 8)).
            int shift = mix ^ state - state + ((ch | salt) ^ salt & 8);
            mix = (salt >> (shift & 0x1f)) - (shift - shift);
            int distance = mix & 0x1f;
            // branch is 0..3 after & 3: 1 adds a multiple of state + mix to salt, 2 XORs a
            // mix-and-state term into salt, and 3 folds a rotation of state into mix.
            int branch = Integer.rotateRight(state, distance) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            salt += Integer.rotateRight(salt, salt & 0x1f) - (salt ^ salt);
                        } else {
                            mix = Integer.rotateLeft(state, distance) ^ mix;
                        }
                    } else {
                        salt ^= mix - salt + (state + mix);
                    }
                } else {
                    salt += (state + mix) * 679;
                }
            } else {
                Integer.rotateRight(salt, salt & 0x1f);
            }
            state = (salt + salt) * 667 + (mix << (salt & 0x1f));
            // Clearing the sign bit keeps % 7 in 0..6 instead of producing a negative index, and
            // (mix & 3) + 1 adds 1..4. A masked value of 20 lands in bucket 6, and mix ending in
            // binary 10 adds 3.
            buckets[((Integer.rotateLeft(state, 26) + mix ^ salt) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps one int to another from value and the field salt alone; all integer steps wrap on
     * overflow.
     */
    public int mixIntOne(int value) {
        int mix = salt ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int pivot = 727543073;
        int acc = (reverseBytes ^ 0x2b5d6d21) + value * mix;
        int other;
        // The product wraps, so this path is taken for any mix whose wrapped product with the
        // constant is below 19, including mix 0 and every mix whose product comes out negative;
        // the path also replaces pivot with acc.
        if (727543073 * mix < 19) {
            other = mix + (Integer.reverseBytes(salt) ^ acc);
            pivot = acc;
        } else {
            other = 727543073 - salt;
        }
        // The rotation distance uses pivot's low 5 bits, and * binds before ^, so the right side
        // is the rotation XOR ((pivot + acc) * 169).
        int blend = pivot + (Integer.rotateLeft(acc, pivot & 0x1f) ^ (pivot + acc) * 169);
        // Each round uses the previous round's acc, so the four subtractions of blend ^ acc
        // compound rather than repeat one value.
        for (int round = 0; round < 4; round++) {
            acc -= blend ^ acc;
        }
        int tail = acc + Integer.rotateLeft(other, salt & 0x1f);
        // The rotation by 20 moves blend's high bits into the low positions, where they combine
        // with other and tail.
        return Integer.rotateLeft(blend, 20) ^ other ^ tail;
    }

    /**
     * Splits the first 64 characters into consecutive chunks whose concatenation equals that
     * prefix; a chunk closes after a character whenever the tested bit is 0, and null or empty
     * text returns an empty array.
     */
    public String[] splitByMaskAlpha(String text) {
        int reverseBytes = Integer.reverseBytes(salt);
        int state = 727542814;
        int mix = reverseBytes ^ 0x2b5d6c1e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // Raw List: the final cast of toArray to String[] works because only Strings are added to
        // it.
        List parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int diff = state ^ mix;
            int carry = mix + state - diff;
            // The shift count comes from the character's low 5 bits, and - binds before ^, so
            // blend = mix ^ (diff - (carry << (ch & 0x1f))).
            int blend = mix ^ diff - (carry << (ch & 0x1f));
            mix = blend ^ blend * ch - carry * blend;
            state -= state ^ state;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= Integer.rotateRight(mix, carry & 0x1f);
                carry = Integer.rotateRight(mix, state & 0x1f) - (carry + carry);
                rounds = remaining;
            }
            builder = builder.append(ch);
            // Tests bit 2 (value 4): a combined value of 0x13 has it clear and closes the chunk,
            // while 0x17 keeps the chunk open.
            if (((Integer.rotateLeft(state, 24) ^ carry ^ mix) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes characters that did not close a chunk; skipping this when the builder is empty
        // keeps empty strings out of the result.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return (String[]) parts.toArray(new String[parts.size()]);
    }

    /**
     * Walks the first 64 characters from last to first and chunks them, so the concatenated parts
     * equal that prefix reversed; for "abc" the characters read are c, b, a.
     */
    public List<String> chunkReversedString(String text) {
        int salt = this.salt;
        int state = 0x2b5d6c56 ^ Integer.reverseBytes(salt);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // limit - 1 - index counts down from limit - 1 to 0; limit is at most 64, so a long
            // string contributes its first 64 characters, reversed, not its last 64.
            char ch = text.charAt(limit - 1 - index);
            // * binds before +, so salt loses (field salt * salt) + (state ^ salt), with the local
            // salt's current value on both sides.
            salt -= this.salt * salt + (state ^ salt);
            int shift = ch & 0x1f;
            // The unsigned shift never yields a negative value; the shift of 0..31 comes from the
            // character's low bits.
            int shifted = state >>> shift;
            int rotated = Integer.rotateLeft(state, shift) + shifted;
            // Multiplication binds before & 3, so the branch is the low two bits of (state + ch) *
            // 727.
            int branch = (state + ch) * 727 & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // The right side is salt with the bits of 0x44 cleared, so XOR-ing it back
                        // leaves salt holding only its 0x44 bits.
                        salt ^= (salt | salt) ^ salt & 0x44;
                    } else {
                        rotated ^= shifted;
                    }
                } else {
                    rotated += rotated >>> (rotated & 0x1f) ^ state + state;
                }
            } else {
                state += (rotated >> (salt & 0x1f)) - (Integer.lowestOneBit(rotated) ^ state);
            }
            int acc = rotated + ((Integer.reverse(salt) ^ state) - (salt ^ state));
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes with remaining 1 then 0; the first alternative reduces to XOR-ing acc
                // with (state | ch) ^ (state & 0x31b), since acc ^ acc is 0, and the second folds
                // shifted salt and acc.
                acc ^= state >> (remaining & 0x1f) >= remaining ? acc ^ acc ^ ((state | ch) ^ state & 0x31b)
                        : (salt >> (acc & 0x1f)) + (acc << (salt & 0x1f));
                rounds = remaining;
            }
            builder = builder.append(ch);
            // Same bit-2 rule as the forward splitter, but on this method's own state, so the
            // chunk boundaries differ.
            if (((Integer.rotateLeft(acc, 19) + state ^ salt) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Same output shape as the other scalers, but the per-index factors here come from salt and
     * position alone; values[index] is used only as the multiplicand, so equal-length inputs get
     * the same factor sequence.
     */
    public double[] scaleDoublesByHash(double[] values) {
        int salt = this.salt;
        int reverseBytes = Integer.reverseBytes(salt);
        int state = 727543028;
        int mix = reverseBytes ^ 0x2b5d6cf4;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] result = new double[length];
        for (; index < length; index++) {
            Double.doubleToLongBits(values[index]);
            // The two state terms cancel under XOR and (state ^ state) is 0, so first always
            // equals Integer.reverseBytes(this.salt).
            int first = state ^ (Integer.reverseBytes(this.salt) ^ state ^ (state ^ state));
            int second = salt ^ (Integer.reverseBytes(this.salt) ^ first);
            // (mix | mix) ^ mix & 0xae is mix with the bits of 0xae cleared, added to a rotation
            // of first by second's low bits.
            mix += ((mix | mix) ^ mix & 0xae) + Integer.rotateRight(first, second & 0x1f);
            int third = second + (first ^ second);
            state = first ^ Integer.reverse(third);
            salt = third - Integer.rotateRight(mix, this.salt & 0x1f);
            // - binds before ^, so the masked value is ((rotateLeft(state, 16) - mix) ^ salt) &
            // 0x7f, giving a factor of 1..128 over a divisor of at least 1.
            result[index] = values[index] * (((Integer.rotateLeft(state, 16) - mix ^ salt) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Folds the first 32 longs, visited from the last of them back to the first, into one long
     * whose high word is a final mix and whose low word is state; null or empty input returns a
     * value built from the initial constants alone.
     */
    public long foldLongsOne(long[] values) {
        int salt = this.salt;
        int reverseBytes = Integer.reverseBytes(salt);
        int state = 727542700;
        int mix = reverseBytes ^ 0x2b5d6bac;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        for (int index = 0; index < length; index++) {
            // With 5 elements the order is 4, 3, 2, 1, 0; with 40 elements it starts at 31, so
            // elements from index 32 on are never read.
            long value = values[length - 1 - index];
            // The unsigned shift brings the high half down, and the int cast keeps the low 32 bits
            // of the XOR; 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int stateShift = state & 0x1f;
            // mix ^ mix is 0 and - binds before ^, so salt becomes salt ^ rotateLeft(mix,
            // stateShift) ^ (mix - this.salt).
            salt = salt ^ (mix ^ mix) ^ (Integer.rotateLeft(mix, stateShift) ^ mix - this.salt);
            mix ^= state ^ folded;
            int foldShift = folded & 0x1f;
            state -= (salt << stateShift) + Integer.rotateLeft(state, foldShift);
            // Two rounds: the second round's this.salt ^ mix sees the mix changed in the first, so
            // the result differs from a single round.
            for (int round = 0; round < 2; round++) {
                state = this.salt ^ mix;
                mix ^= state + mix;
            }
            Integer.rotateRight(salt, foldShift);
            // mix is fixed here, so the three rounds subtract three times (this.salt + mix) from
            // state, wrapping on overflow.
            for (int round = 0; round < 3; round++) {
                state -= this.salt + mix;
            }
        }
        // Same packing as the generators: the mixed word fills the high 32 bits and state, masked
        // to unsigned, fills the low 32.
        return (long) (Integer.rotateLeft(state, 12) + mix ^ salt) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Builds one mixed int per input (first 32) and then sorts those mixed values, ascending or
     * descending when the flag is set; the inputs themselves are not returned.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int reverseBytes = Integer.reverseBytes(this.salt);
        int state = 727542882;
        int mix = reverseBytes ^ 0x2b5d6c62;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        int counter;
        // counter is reset to 1 at the top of every pass, so the loop exits with counter 1, the
        // start index the insertion sort needs; with no input the sort loop does not run.
        while (true) {
            counter = 1;
            if (index >= length) {
                break;
            }
            int value = values[index];
            int acc = Integer.reverse(state) ^ mix;
            int blend = mix ^ ((this.salt | mix) ^ mix & 0x151) + Integer.rotateLeft(state, acc & 0x1f);
            // A single pass, since counter is 1 and remaining is 0 inside; the test then reduces
            // to state != 0.
            while (true) {
                int remaining = counter - 1;
                if (counter <= 0) {
                    break;
                }
                if (state - remaining != remaining) {
                    acc = blend ^ Integer.reverseBytes(acc);
                } else {
                    acc += blend * remaining;
                }
                counter = remaining;
            }
            mix = blend + (Integer.rotateRight(state, value & 0x1f) ^ (Integer.reverse(state) ^ blend));
            int rounds = 4;
            int salt;
            // Four rounds with rounds 4..1 entering through next ^ rounds; the local salt is set
            // from the field each round and read again after the loop, so it is declared outside.
            do {
                int diff = state - mix;
                salt = this.salt;
                int next = state ^ (diff ^ state + salt);
                state = next - (acc - salt - (next ^ rounds));
            } while (--rounds > 0);
            state ^= (Integer.highestOneBit(salt) ^ acc) + this.salt * state;
            result[index] = Integer.rotateLeft(state, 9) + mix ^ acc;
            index++;
        }
        // insertion sort of the mixed values
        for (; counter < length; counter++) {
            int key = result[counter];
            int pos;
            // Strict comparisons stop at equal values, so duplicates keep their order and the sort
            // is stable; ascending [5, 2, 2] becomes [2, 2, 5], descending gives [5, 2, 2].
            for (pos = counter - 1; pos >= 0 && (descending ? result[pos] < key : result[pos] > key); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = key;
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1 if
     * none; later matches overwrite earlier ones, and each element's mixed value depends on the
     * elements before it through acc and mix.
     */
    public int indexOfMixedMatch(int[] values, int target) {
        int mix = salt ^ target;
        int acc = Integer.bitCount(mix) ^ 0x2b5d6ecf;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // acc << 15 wraps, so left is acc * (1 - 32768) modulo 2^32.
            int left = acc - (acc << 15);
            int right = (Integer.reverseBytes(mix) ^ mix) + (mix - value);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four passes; the unsigned shift of left is compared signed against right, and
                // the else branch changes left, so the choice can switch between passes.
                if (left >>> 15 >= right) {
                    right += left - left;
                } else {
                    left = (right ^ right) - ((left | right) ^ right & 0x2d4);
                }
                rounds = remaining;
            }
            acc = left + (Integer.highestOneBit(right) ^ 0x2b5d6ecf);
            mix = (right + 727543503 + (salt + 727543503) * 133 ^ right) - ((727543503 + value) * 689 + (value + acc) * 195);
            // - binds before ^, so the comparison is ((rotated constant - acc) ^ mix) == target.
            if ((Integer.rotateLeft(727543503, 9) - acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Emits one character per input character (first 64), each in 32..95, space through
     * underscore, so the output length equals limit and the result is printable ASCII.
     */
    public String transformCharsToPrintable(String text) {
        int salt = this.salt;
        int bitCount = Integer.bitCount(salt);
        int state = 727543323;
        int mix = bitCount ^ 0x2b5d6e1b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // A fresh array per character; all three shift amounts are fixed before the rounds use
            // them.
            int[] shifts = new int[3];
            mix += text.charAt(index) + state;
            // lowestOneBit(salt) ^ salt is salt without its lowest set bit, so for salt 12 (binary
            // 1100) this subtracts 8, leaving 4; salt 0 stays 0.
            salt -= Integer.lowestOneBit(salt) ^ salt;
            shifts[0] = (salt + mix) * 13;
            shifts[1] = Integer.rotateRight(mix, state & 0x1f);
            shifts[2] = (salt | salt) ^ salt & 0x1b0;
            // Each round computes state from mix and salt without reading state, so only the last
            // round's distance, shifts[2], decides state after the loop.
            for (int round = 0; round < 3; round++) {
                state = Integer.rotateLeft(mix, shifts[round] & 0x1f) + (Integer.reverse(salt) ^ mix);
            }
            // Adding salt - state leaves state equal to the running salt.
            state += salt - state;
            // The mask gives 0..63 and adding 32 shifts it into printable range; a masked 33
            // becomes 65, 'A'.
            builder.append((char) (((Integer.rotateLeft(state, 12) - mix ^ salt) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps one int to another from value and the field salt, with one of three setup steps chosen
     * by the low two bits of acc ^ other.
     */
    public int mixIntTwo(int value) {
        int mix = salt ^ value;
        int acc = 0x2b5d6bcf ^ Integer.bitCount(mix);
        int other = Integer.bitCount(acc) ^ acc;
        // branch is 0..3; 2 and 3 both take the rotation path.
        int branch = (acc ^ other) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mix ^= Integer.rotateLeft(other, salt & 0x1f);
            } else {
                // The two acc terms cancel, so acc becomes mix ^ (lowestOneBit(salt) ^ other).
                acc ^= acc ^ mix ^ (Integer.lowestOneBit(salt) ^ other);
            }
        } else {
            other += value;
        }
        int rounds = 2;
        // Two rounds with rounds 2 then 1; acc and other feed each other in turn, so swapping the
        // two lines changes the result.
        do {
            acc ^= Integer.rotateRight(other, other & 0x1f);
            other -= acc - rounds;
        } while (--rounds > 0);
        int sum = mix + value;
        // - binds before ^, so the return is mix ^ (rotateLeft(sum, 10) - (sum - value - (acc +
        // mix) * 293)).
        return mix ^ Integer.rotateLeft(sum, 10) - (sum - value - (acc + mix) * 293);
    }

    /**
     * Maps one int to another, choosing one of four acc or high updates from delta and then one of
     * two result formulas from a signed comparison.
     */
    public int mixIntThree(int value) {
        int mix = salt ^ value;
        int reversed = Integer.reverse(mix) ^ 0x2b5d6e10;
        int high = 727543312 - (Integer.highestOneBit(salt) ^ mix ^ 0xd61c820);
        int acc = reversed - ((mix | value) ^ mix & 0x2a);
        int delta = mix - Integer.rotateRight(mix, salt & 0x1f);
        int shift = delta & 0x1f;
        // Arithmetic shift of delta by its own low 5 bits; after & 3 the branch is 0..3 and picks
        // one update below.
        int branch = delta >> shift & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc *= delta;
                    } else {
                        acc ^= high >>> shift ^ (Integer.highestOneBit(high) ^ delta);
                    }
                } else {
                    // & binds before ^, so high becomes (high & 0x2f8) ^ (high | value).
                    high = high & 0x2f8 ^ (high | value);
                }
            } else {
                // Subtracting acc + value from acc leaves acc equal to -value.
                acc -= acc + value;
            }
        } else {
            acc += (acc ^ high) - (high ^ delta);
        }
        int tail = delta + (delta >> (value & 0x1f));
        int result;
        // Signed comparison on a wrapped sum; the first path also changes tail, which the return
        // reads.
        if (salt + tail < value) {
            result = high - (Integer.highestOneBit(high) ^ acc);
            tail ^= (Integer.lowestOneBit(acc) ^ result) - (Integer.bitCount(value) ^ acc);
        } else {
            result = high + (Integer.highestOneBit(value) ^ high);
        }
        return Integer.rotateLeft(result, 20) - acc ^ tail;
    }

    /**
     * Folds the first 32 longs, from the last of them back to the first, into a long with a mixed
     * high word and state as the low word.
     */
    public long checksumLongs(long[] values) {
        int salt = this.salt;
        int reverse = Integer.reverse(salt);
        int state = 727543553;
        int mix = reverse ^ 0x2b5d6f01;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        for (int index = 0; index < length; index++) {
            long value = values[length - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            // Each round sets state to mix shifted by the previous state's low 5 bits, since state
            // - state is 0, so the three shifts chain.
            for (int round = 0; round < 3; round++) {
                state = (mix << (state & 0x1f)) - (state - state);
            }
            state += salt - folded;
            // cleared is state without its lowest set bit; binary 1010 becomes 1000.
            int cleared = Integer.lowestOneBit(state) ^ state;
            // The local salt is never reassigned in this method, so it equals the field throughout
            // and this.salt + salt is twice the field value, wrapping.
            mix = cleared - ((salt ^ cleared) + (this.salt + salt) * 321);
        }
        // The mixed word is ((rotateLeft(state, 2) - mix) ^ salt), because - binds before ^, and
        // it fills the high half above unsigned state.
        return (long) (Integer.rotateLeft(state, 2) - mix ^ salt) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scales the first 32 values by a factor of 1..128 over |mix| + 1, with the factor sequence
     * driven by the low bits of each value and the running state.
     */
    public double[] scaleDoublesByMix(double[] values) {
        int salt = this.salt;
        int reverseBytes = Integer.reverseBytes(salt);
        int state = 727542813;
        int mix = reverseBytes ^ 0x2b5d6c1d;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] result = new double[length];
        for (; index < length; index++) {
            // Only the low 32 bits of each double's bit pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int blend = salt + (Integer.rotateLeft(state, bits & 0x1f) ^ ((salt | mix) ^ salt & 0x31c));
            state = (mix + bits) * 247 + ((bits | mix) ^ mix & 0x3d7);
            salt = blend ^ (mix + state) * 703;
            int rounds = 3;
            do {
                // The condition reads only state, mix and the field salt, none of which change
                // inside this loop, so all three passes take the same branch.
                if ((Integer.reverseBytes(this.salt) ^ state) > mix) {
                    salt ^= (state + salt) * 811 + (mix - mix);
                } else {
                    salt -= (state + state) * 59 + (mix ^ rounds);
                }
            } while (--rounds > 0);
            result[index] = values[index] * (((Integer.rotateLeft(state, 16) ^ salt ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Counts keys of trimmed token plus hex suffix, like the token counter, but with a one-step
     * branch instead of rounds; keys keep first-seen order.
     */
    public Map<String, Integer> countStringHashes(String[] tokens) {
        int salt = this.salt;
        int state = 0x2b5d6e1a ^ Integer.bitCount(salt);
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String token = tokens[index];
            // state is added to the token hash, and a null token contributes 0.
            int hash = (token == null ? 0 : token.hashCode()) + state;
            int blend = hash + (((salt | salt) ^ salt & 0x34) - (state - hash));
            int product = state * salt;
            int current = this.salt;
            int pivot = salt ^ (product ^ ((state | current) ^ state & 0x1a));
            int code;
            // Signed comparison picks how code is built; the first path also advances pivot, which
            // then feeds the running salt.
            if ((blend ^ current) < pivot) {
                code = blend ^ ((state | state) ^ state & 0x21b) + ((state | current) ^ state & 0x1b5);
                pivot += (state + state) * 593;
            } else {
                code = blend ^ ((blend | blend) ^ blend & 6);
            }
            salt = pivot + ((state | current) ^ state & 0x326);
            // Subtracting state - current leaves state equal to the field salt, so from the second
            // token on state starts at this.salt.
            state -= state - current;
            String raw = tokens[index];
            // The 0..31 suffix is appended as unpadded hex, so keys from different tokens can
            // coincide and then share one count.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(code, 17) + state ^ salt) & 0x1f);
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
     * Maps each of the first 32 ints to a mixed int, with state carrying information from earlier
     * elements into later ones.
     */
    public int[] mapIntsOne(int[] values) {
        int reverse = Integer.reverse(this.salt);
        int state = 727543318;
        int mix = reverse ^ 0x2b5d6e16;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (; index < length; index++) {
            int value = values[index];
            int salt = this.salt;
            // Subtracting mix + salt leaves mix at -salt, and the local salt is the field value,
            // so every element starts its mix from the same number.
            mix -= mix + salt;
            int acc = (salt ^ state) - (mix >> (state & 0x1f));
            // value enters the mix only here, through a wrapping multiply into state, so earlier
            // inputs influence later outputs only via state.
            state -= (value + state) * 63;
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (mix ^ state) != state holds exactly when mix is nonzero, so the rotation branch
                // runs whenever mix is not 0.
                if ((mix ^ state) != state) {
                    mix += Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    acc = Integer.rotateRight(acc, remaining & 0x1f);
                }
                rounds = remaining;
            }
            result[index] = Integer.rotateLeft(state, 15) - mix ^ acc;
        }
        return result;
    }

    /**
     * Passes value through a new HashMixer2's foldHash and then mixes only the folded int with
     * salt; value itself is not read again.
     */
    public int seededMixOne(int value) {
        int folded = new HashMixer2().foldHash(value);
        int mix = this.salt ^ folded;
        int acc = Integer.reverse(mix) ^ 0x2b5d6cbb;
        int other = mix + (acc >> (acc & 0x1f));
        int rounds = 2;
        // Two passes with rounds 2 then 1; the test other + rounds > 12 is signed and can wrap.
        do {
            if (other + rounds > 12) {
                int rotateLeft = Integer.rotateLeft(acc, 27);
                acc -= Integer.rotateLeft(other, 27) ^ rotateLeft;
            } else {
                other ^= (acc | acc) ^ acc & 0x28c;
            }
        } while (--rounds > 0);
        int base = acc - folded - (0x2b5d6cbb ^ Integer.lowestOneBit(folded));
        int blend = acc - (Integer.highestOneBit(folded) ^ other ^ acc - base);
        int sum = blend + (other * blend + blend * base);
        int salt = this.salt;
        int result;
        // & binds before ^, so the test is ((other | salt) ^ (other & 0x3d5)) <= other.
        if (((other | salt) ^ other & 0x3d5) <= other) {
            sum -= Integer.rotateRight(other, salt & 0x1f);
            result = this.salt + base ^ other;
        } else {
            result = other ^ ((other | sum) ^ other & 0x18a) - (Integer.highestOneBit(folded) ^ sum);
        }
        return result ^ Integer.rotateLeft(base, 23) + sum;
    }

    /**
     * Maps one int to another through three rounds that move either acc or other depending on a
     * rotation of other compared with pivot.
     */
    public int mixIntFour(int value) {
        int mix = this.salt ^ value;
        int acc = Integer.reverse(mix) ^ 0x2b5d6d10;
        int salt = this.salt;
        // Unsigned shift of the constant by salt's low 5 bits; & binds before ^ in the last term,
        // giving (mix | constant) ^ (mix & 4).
        int other = mix - ((727543056 >>> (salt & 0x1f)) - ((mix | 0x2b5d6d10) ^ mix & 4));
        int pivot = 0x2b5d6d10 ^ salt + acc;
        // Integer.bitCount(round) is 0, 1, 1 for rounds 0..2, so the else branch's subtraction
        // differs only on the first round.
        for (int round = 0; round < 3; round++) {
            int shift = acc & 0x1f;
            if (Integer.rotateRight(other, shift) <= pivot) {
                acc += (pivot | other) ^ pivot & 0x272 ^ pivot - other;
            } else {
                other -= (Integer.bitCount(round) ^ other) - Integer.rotateLeft(acc, shift);
            }
        }
        int blend = acc - (other - value);
        int tail = other + ((blend + blend) * 841 ^ (pivot ^ pivot));
        int rounds = 2;
        int current;
        int masked;
        // Two passes; masked and current keep the last pass's values, and the return reads both.
        do {
            current = this.salt;
            masked = (blend | current) ^ blend & 0x304;
            blend ^= masked * rounds;
        } while (--rounds > 0);
        return Integer.rotateLeft(masked, 24) + blend ^ tail - (tail + tail + (current ^ tail));
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, chaining state and
     * salt so each output depends on all earlier characters.
     */
    public String mixCharsToPrintable(String text) {
        int salt = this.salt;
        Integer.bitCount(salt);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int state = 727542786;
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int diff = (salt ^ state) - (state ^ ch);
            int acc = salt ^ (Integer.reverseBytes(ch) ^ diff) + (state - this.salt);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The condition reads only state and the field salt, neither of which changes in
                // these four passes, so every pass takes the same branch.
                if (state >> (this.salt & 0x1f) <= 25) {
                    acc += acc + state ^ diff * acc;
                } else {
                    acc = acc & 0x10f ^ (acc | diff);
                }
                rounds = remaining;
            }
            // state - state is 0, so next is (acc + ch) * 543, wrapping.
            int next = (acc + ch) * 543 + (state - state);
            salt = acc + (Integer.rotateLeft(diff, diff & 0x1f) + ((diff | acc) ^ diff & 0x3d9));
            int branch = (diff ^ diff) & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch == 1) {
                    salt ^= next;
                } else if (branch == 2) {
                    salt -= diff * diff ^ salt + ch;
                } else if (branch != 3) {
                    next += (next + salt) * 411 - (Integer.lowestOneBit(next) ^ next);
                } else {
                    left = (diff | diff) ^ diff & 0x26;
                    right = Integer.lowestOneBit(ch) ^ diff;
                    diff ^= left + right;
                }
            } else {
                left = (salt + next) * 33;
                right = Integer.rotateRight(diff, this.salt & 0x1f);
                diff ^= left + right;
            }
            state = next - Integer.rotateRight(salt, ch & 0x1f);
            // Masking with 0x3f and adding 32 keeps the output printable; the rotation by 22 mixes
            // state's high bits into the low six.
            builder.append((char) (((Integer.rotateLeft(state, 22) ^ salt ^ diff) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Groups the mixed forms of the first 32 inputs, read last to first, into at most four lists
     * keyed 0..3; keys appear in the order each bucket is first hit and each list keeps visiting
     * order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int salt = this.salt;
        int reverse = Integer.reverse(salt);
        int state = 727543499;
        int mix = reverse ^ 0x2b5d6ecb;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (; index < length; index++) {
            int value = values[length - 1 - index];
            int shift = value & 0x1f;
            // The matching branch runs only when rotating state by the value's low 5 bits
            // reproduces the value exactly.
            if (Integer.rotateLeft(state, shift) == value) {
                state ^= state * state - this.salt * salt;
                mix ^= mix * state - (state ^ mix);
            } else {
                salt = (salt | state) ^ state & 0x367;
            }
            int blend = state + (mix - state - Integer.rotateRight(salt, shift));
            int acc = blend ^ salt + mix - (Integer.reverseBytes(blend) ^ salt);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // In the first pass remaining is 1, so the test holds only when mix is 1; in the
                // second remaining is 0 and the test always holds, so salt is updated at least
                // once.
                if (mix * remaining == remaining) {
                    salt ^= salt - this.salt + (salt + salt) * 979;
                } else {
                    mix = acc << (acc & 0x1f);
                }
                rounds = remaining;
            }
            state = acc ^ (mix ^ mix) + Integer.rotateRight(salt, shift);
            // Clearing the sign bit keeps % 4 in 0..3; the int autoboxes to Integer for the map
            // lookup, and Integer keys compare by value.
            int bucket = ((Integer.rotateLeft(state, 24) + mix ^ salt) & 0x7fffffff) % 4;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Stores value ^ mix using mix after this element's updates, not the raw input.
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Copies every entry, with no 32-entry cap, into a new LinkedHashMap in the input's iteration
     * order, renaming each key to prefix + key + hex suffix; values become String.valueOf text, so
     * a null value becomes "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int salt = this.salt;
        int reverseBytes = Integer.reverseBytes(salt);
        int state = 727542812;
        int mix = reverseBytes ^ 0x2b5d6c1c;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns a fresh empty map rather than failing.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and emitted like
            // any other key.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            salt = (salt & 0x177 ^ (salt | mix)) + (mix + this.salt) * 721;
            // Unsigned shift of salt by its own low 5 bits, so shifted is never negative.
            int shifted = salt >>> (salt & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two rounds; the branch can change between them because the first path lowers
                // salt.
                if (this.salt + salt != shifted) {
                    salt -= shifted >> (salt & 0x1f);
                } else {
                    state += (state + shifted) * 355;
                }
            }
            mix = shifted - (shifted ^ shifted) - (salt ^ state);
            int rounds = 4;
            do {
                salt ^= state * hashCode ^ (salt ^ salt);
                state += state + rounds;
            } while (--rounds > 0);
            // toHexString prints the unsigned 32-bit value without leading zeros, 1 to 8 digits
            // (-1 gives "ffffffff"); if two new keys coincide, put keeps the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 17) ^ salt ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scales the first 32 values by 1..128 over |mix| + 1, where mix is a rotation of state by
     * bits from the input value.
     */
    public double[] scaleDoublesByRotation(double[] values) {
        int salt = this.salt;
        int bitCount = Integer.bitCount(salt);
        int state = 727543543;
        int mix = bitCount ^ 0x2b5d6ef7;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int blend = (salt ^ Integer.reverse(state)) - (mix + bits) * 301;
            int acc = mix - (Integer.highestOneBit(state) ^ state);
            state = blend - state;
            for (int round = 0; round < 2; round++) {
                // Each round uses the previous acc, so the two subtractions of this.salt ^ acc
                // compound.
                acc -= this.salt ^ acc;
            }
            // & binds before ^, so masked is blend ^ ((acc & 0x1e3) ^ (bits | acc)).
            int masked = blend ^ (acc & 0x1e3 ^ (bits | acc));
            mix = Integer.rotateLeft(state, masked & 0x1f);
            int next = (masked ^ Integer.highestOneBit(this.salt)) - state * state;
            // Unsigned shift of next by the field salt's low 5 bits; state * state wraps before
            // feeding next.
            salt = next + ((next >>> (this.salt & 0x1f)) - (mix + state));
            result[index] = values[index] * (((Integer.rotateLeft(state, 15) ^ salt ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns the last of the first 32 indices whose mixed value equals target, or -1 when none
     * match or the array is null or empty.
     */
    public int findMixedMatch(int[] values, int target) {
        int mix = this.salt ^ target;
        int reverse = Integer.reverse(mix);
        int state = 727543431;
        int acc = reverse ^ 0x2b5d6e87;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            acc += ((acc | value) ^ acc & 0x345) - (this.salt + mix);
            int rounds = 3;
            do {
                int salt = this.salt;
                // & binds before ^, so the test is ((acc & 0x349) ^ (acc | salt)) == 9; the else
                // branch changes acc, so the choice can switch between the three passes.
                if ((acc & 0x349 ^ (acc | salt)) == 9) {
                    mix -= state;
                } else {
                    acc -= state - salt + Integer.rotateLeft(mix, salt & 0x1f);
                }
            } while (--rounds > 0);
            // mix is rebuilt from the value's lowest set bit and state, dropping the value
            // computed in the passes.
            mix = (Integer.lowestOneBit(value) ^ state) + (state >>> (this.salt & 0x1f));
            for (int round = 0; round < 3; round++) {
                acc -= (mix ^ acc) - (state << (acc & 0x1f));
            }
            // acc - acc is 0 and ^ binds after the subtraction, so state grows by (value | acc) ^
            // (acc & 0x32).
            state += acc - acc ^ ((value | acc) ^ acc & 0x32);
            if ((Integer.rotateLeft(state, 7) - acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Running totals: sums[i] is the wrapping long sum of the first i + 1 increments, each packing
     * a mixed word above a fixed low word; null or empty input gives an empty array.
     */
    public long[] prefixSumsLongs(int[] values) {
        int salt = this.salt;
        int state = Integer.bitCount(salt) ^ 0x2b5d6d78;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] sums = new long[length];
        long total = 0L;
        for (; index < length; index++) {
            int value = values[index];
            int blend = salt + (Integer.highestOneBit(value) ^ state);
            // The first path runs only when blend equals its own byte reversal XOR itself, that is
            // when Integer.reverseBytes(blend) is 0, which needs blend to be 0.
            if ((Integer.reverseBytes(blend) ^ blend) == blend) {
                blend += blend - value - 727543160 * blend;
            } else {
                state -= blend;
            }
            salt = blend - Integer.rotateLeft(727543160, state & 0x1f) + (value ^ state);
            // The low half is the constant masked to unsigned; the long addition wraps on
            // overflow, and carries out of the low halves run into the high half.
            total += (long) (Integer.rotateLeft(727543160, 12) + state ^ salt) << 32 ^ 727543160 & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    /**
     * Folds the first 32 longs, last to first, into a long whose high word mixes state, salt and
     * mix and whose low word is state.
     */
    public long foldLongsTwo(long[] values) {
        int salt = this.salt;
        int reverse = Integer.reverse(salt);
        int state = 727543034;
        int mix = reverse ^ 0x2b5d6cfa;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        for (; index < length; index++) {
            long value = values[length - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 4;
            int product;
            int scaled;
            // product and scaled depend only on state and the field salt, neither of which changes
            // in these passes.
            do {
                int current = this.salt;
                product = state * current;
                scaled = (current + state) * 461;
            } while (--rounds > 0);
            int rotateLeft = Integer.rotateLeft(scaled, folded & 0x1f);
            int sum = product + folded;
            mix = scaled - (rotateLeft - sum * 893);
            // state advances by the folded input, wrapping, so each element shifts the product and
            // scaled of the next.
            state = (state + folded) * 87;
            salt = mix + state + sum;
        }
        return (long) (Integer.rotateLeft(state, 8) ^ salt ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, picking one of four acc or state updates per
     * element from the low bits of acc * value.
     */
    public int[] mapIntsTwo(int[] values) {
        int salt = this.salt;
        int reverse = Integer.reverse(salt);
        int state = 727543204;
        int mix = reverse ^ 0x2b5d6da4;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (; index < length; index++) {
            int value = values[index];
            int shift = mix & 0x1f;
            int acc = salt ^ Integer.rotateRight(salt, shift) + (mix >> shift);
            // branch is 0..3; 2 resets acc from mix and state, 1 and 3 add different terms to
            // state, and 0 subtracts a multiple of state + value from acc.
            int branch = acc * value & 3;
            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    if (branch == 2) {
                        acc = mix ^ state;
                    } else {
                        left = this.salt ^ mix;
                        right = (state + state) * 785;
                        state += left ^ right;
                    }
                } else {
                    left = state | value;
                    right = state & 0x3b2;
                    state += left ^ right;
                }
            } else {
                acc -= (state + value) * 941;
            }
            // acc - acc * acc equals acc * (1 - acc), wrapping; acc 3 gives -6.
            salt = acc - acc * acc;
            // << binds before ^, so next is state ^ reverse(value) ^ (mix << (salt & 0x1f)).
            int next = state ^ Integer.reverse(value) ^ mix << (salt & 0x1f);
            state = next ^ ((mix | next) ^ mix & 0x348);
            result[index] = Integer.rotateLeft(state, 15) ^ salt ^ mix;
        }
        return result;
    }

    /**
     * first and second meet symmetrically only in mix = second ^ first ^ salt; first is also read
     * on its own later, so swapping the arguments runs a different computation.
     */
    public int combineIntPair(int first, int second) {
        int mix = second ^ first ^ salt;
        int bitCount = Integer.bitCount(mix);
        int state = 727542827;
        int acc = bitCount ^ 0x2b5d6c2b;
        int blend = acc - ((mix + mix) * 359 + ((0x2b5d6c2b | acc) ^ 0x28));
        for (int round = 0; round < 4; round++) {
            // Unsigned shift of state by salt's low 5 bits compared with 30; the first path
            // changes state, so later rounds can choose differently.
            if (state >>> (salt & 0x1f) <= 30) {
                state ^= (mix ^ mix) + Integer.rotateRight(state, state & 0x1f);
            } else {
                mix += state + round;
            }
        }
        int left = state ^ mix >>> (blend & 0x1f);
        int right = blend ^ mix + mix - (salt + blend);
        int rounds = 2;
        do {
            left ^= mix >>> (first & 0x1f) ^ (left ^ left);
            // Passes rotate mix by 2 then by 1 and add both to right.
            right += Integer.rotateLeft(mix, rounds & 0x1f);
        } while (--rounds > 0);
        int tail = right - (left - first + (left - right));
        // - binds before ^, so the return is (rotateLeft(left, 11) + tail) ^ (mix - ((left + tail)
        // * 89 - (first + left) * 957)).
        return Integer.rotateLeft(left, 11) + tail ^ mix - ((left + tail) * 89 - (first + left) * 957);
    }

    /**
     * Reads the first 64 characters from last to first and chunks them on bit 0 of a mixed value,
     * so the concatenated parts equal that prefix reversed.
     */
    public String[] splitOnParity(String text) {
        int salt = this.salt;
        int reverseBytes = Integer.reverseBytes(salt);
        int state = 727542892;
        int mix = reverseBytes ^ 0x2b5d6c6c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            salt -= Integer.rotateRight(mix, state & 0x1f);
            int acc = mix ^ (salt + mix) * 85 + (this.salt + state) * 873;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Shifts salt by its own low 5 bits and subtracts the result, wrapping.
                salt -= salt << (salt & 0x1f);
                state += acc ^ state;
                rounds = remaining;
            }
            // Three rounds; each reads the latest state and salt, so the updates compound.
            for (int round = 0; round < 3; round++) {
                state -= acc ^ ch;
                salt += (salt >>> (acc & 0x1f)) - (Integer.bitCount(salt) ^ state);
            }
            int shift = state & 0x1f;
            mix = (acc ^ Integer.rotateLeft(salt, shift) - Integer.rotateRight(acc, shift)) + (salt - this.salt);
            builder = builder.append(ch);
            // Bit 0 test: an even combined value closes the chunk, an odd one keeps it open.
            if (((Integer.rotateLeft(state, 5) ^ salt ^ mix) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return (String[]) parts.toArray(new String[parts.size()]);
    }

    /**
     * Same structure as the other sorter: one mixed int per input (first 32), then a stable
     * insertion sort of those mixed values.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int salt = this.salt;
        int bitCount = Integer.bitCount(salt);
        int state = 727542862;
        int mix = bitCount ^ 0x2b5d6c4e;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        int counter;
        // counter is reset to 1 on every pass, so it is 1 when the loop breaks, the start index
        // the sort needs.
        while (true) {
            counter = 1;
            if (index >= length) {
                break;
            }
            int value = values[index];
            // (mix | mix) ^ mix & 0x1ab is mix with the bits of 0x1ab cleared, compared signed
            // against 1.
            if (((mix | mix) ^ mix & 0x1ab) > 1) {
                state += (this.salt | state) ^ state & 0x1cd;
            } else {
                salt = Integer.rotateLeft(salt, state & 0x1f) - (state - this.salt);
            }
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes; the first branch changes mix, so the second pass can choose
                // differently.
                if (((mix | mix) ^ mix & 0x94) < 28) {
                    mix ^= Integer.rotateLeft(mix, salt & 0x1f) ^ state + state;
                } else {
                    state -= salt - state;
                }
                rounds = remaining;
            }
            int blend = state - (mix - this.salt);
            int next = blend - (Integer.rotateLeft(blend, value & 0x1f) ^ (this.salt ^ salt));
            state = next - mix + (next ^ salt) - ((salt | salt) ^ salt & 0x1e2 ^ ((value | mix) ^ mix & 0x207));
            result[index] = Integer.rotateLeft(state, 24) ^ salt ^ mix;
            index++;
        }
        // insertion sort of the mixed values
        for (; counter < length; counter++) {
            int key = result[counter];
            int pos;
            // Strict comparisons make the sort stable; equal mixed values stay in generation
            // order.
            for (pos = counter - 1; pos >= 0 && (descending ? result[pos] < key : result[pos] > key); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = key;
        }
        return result;
    }

    /**
     * Renames keys to prefix + key + unsigned hex suffix and copies values as String.valueOf text,
     * in the input's iteration order and with no entry cap; a null map returns an empty map.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int salt = this.salt;
        int reverseBytes = Integer.reverseBytes(salt);
        int state = 727543539;
        int mix = reverseBytes ^ 0x2b5d6ef3;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            salt -= Integer.lowestOneBit(hashCode) ^ mix;
            // branch is 0..3; 2 and 3 both reset salt from state - mix.
            int branch = (state + state) * 783 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    salt = state - mix;
                } else {
                    state += salt >>> (hashCode & 0x1f);
                }
            } else {
                salt = salt ^ hashCode ^ ((hashCode | state) ^ state & 0x1b);
            }
            state += (state | mix) ^ state & 0x2ca;
            int shift = mix & 0x1f;
            mix ^= (salt << shift) + (mix << shift);
            // Keys that collide after suffixing keep only the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 30) ^ salt ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same clamp to 0..64 as the first generator; reverseIndex runs from limit - 1 down to 0 and
     * is how the position enters the mix.
     */
    public List<Long> generateMixedLongsAlt(int count) {
        int mix = this.salt ^ count;
        int bitCount = Integer.bitCount(mix);
        int high = 727543320;
        int acc = bitCount ^ 0x2b5d6e18;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int reverseIndex = limit - 1 - index;
            int blend = high ^ acc - high - ((this.salt | acc) ^ acc & 0x355);
            acc = acc + (mix + mix) - (blend - blend);
            int rounds = 3;
            do {
                int salt = this.salt;
                // Three passes; each pass reads the mix written by the previous one.
                acc ^= (mix + salt) * 407 - mix * reverseIndex;
                mix = acc + salt + (Integer.bitCount(salt) ^ blend);
            } while (--rounds > 0);
            // + binds before &, so branch is 3 & (2 * acc).
            int branch = 3 & acc + acc;
            if (branch != 0) {
                int factor;
                if (branch != 1) {
                    if (branch != 2) {
                        blend = mix * acc;
                    } else {
                        factor = this.salt ^ blend;
                        blend ^= factor;
                    }
                } else {
                    factor = Integer.rotateLeft(mix, this.salt & 0x1f);
                    blend ^= factor;
                }
            } else {
                // Arithmetic right shift keeps acc's sign.
                acc >>= blend & 0x1f;
            }
            high = blend + (blend - reverseIndex - (Integer.highestOneBit(this.salt) ^ acc));
            // Same packing: the mixed word fills the high 32 bits and high, masked to unsigned,
            // fills the low 32.
            list.add(Long.valueOf((long) (Integer.rotateLeft(high, 18) ^ mix ^ acc) << 32 ^ high & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps one int to another through a four-pass loop that either scales acc or rebuilds result
     * from acc, then two fixed subtractions.
     */
    public int mixIntFive(int value) {
        int mix = this.salt ^ value;
        int reversed = Integer.reverse(mix) ^ 0x2b5d6c36;
        int acc = mix ^ this.salt ^ Integer.rotateRight(reversed, reversed & 0x1f) ^ reversed;
        int blend = acc + value + ((Integer.highestOneBit(acc) ^ acc) - (acc - value));
        int result = blend + (727542838 * acc - (Integer.reverse(this.salt) ^ blend));
        int rounds = 4;
        do {
            // Unsigned shift of the constant by result's low 5 bits compared with result; the else
            // branch rebuilds result from acc alone.
            if (727542838 >>> (result & 0x1f) == result) {
                acc *= 727542838;
            } else {
                result = (727542838 + acc) * 365;
            }
        } while (--rounds > 0);
        // Each round subtracts the same amount, since acc and the field salt do not change here.
        for (int round = 0; round < 2; round++) {
            int salt = this.salt;
            result -= (0x2b5d6c36 ^ salt) - (salt ^ acc);
        }
        return Integer.rotateLeft(727542838, 1) - acc ^ result;
    }

    /**
     * Runs Euclid's algorithm on two adjusted magnitudes and XORs the greatest common divisor with
     * mixed terms; both operands are at least 1, so the loop ends.
     */
    public long gcdMixLong(int first, int second) {
        int acc = Integer.bitCount(first ^ second ^ salt) ^ 0x2b5d6e16;
        int left = 0 - (acc + 727543318);
        int right = acc - Integer.rotateLeft(727543318, acc & 0x1f);
        int blend = right + first ^ 0x2b5d6e02;
        int branch = Integer.rotateLeft(left, right & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                left += (left + blend) * 711;
            } else {
                left ^= (left | first) ^ left & 0x22a;
            }
        } else {
            right = (right ^ left) + (Integer.bitCount(blend) ^ blend);
        }
        int sum = left + right * right;
        int tail = right ^ sum * blend - (blend ^ sum);
        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than a negative
        // value, and (sum & 0xff) + 1 adds 1..256, so dividend is at least 1.
        long dividend = Math.abs((long) first) + (sum & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (blend & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // For operands 12 and 8: 12 % 8 = 4, then 8 % 4 = 0, then dividend becomes 0 and
            // previous, 4, is the divisor returned.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int mixing term is sign-extended to long before the XOR with previous.
                return previous ^ (sum ^ Integer.rotateLeft(blend, 25) - tail);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Hashes the first 64 characters, read last to first, with key and salt; null text acts as
     * empty and returns a value built from the initial mix alone.
     */
    public int hashStringWithSeed(String text, int key) {
        int mix = key ^ salt;
        int reverse = Integer.reverse(mix);
        int state = 727543488;
        int acc = reverse ^ 0x2b5d6ec0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // - binds before ^, so blend is state ^ ((acc << (salt & 0x1f)) - (mix + acc) * 611).
            int blend = state ^ (acc << (salt & 0x1f)) - (mix + acc) * 611;
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four passes, each reading the latest blend; the character enters only through
                // its bit count.
                blend = blend ^ (Integer.highestOneBit(blend) ^ blend) - (Integer.bitCount(ch) ^ acc) ^ mix - salt;
                rounds = remaining;
            }
            int next = blend - ((mix >>> (blend & 0x1f)) - (Integer.highestOneBit(salt) ^ blend));
            // The character enters again through Integer.reverse(ch), placing its bits in the high
            // positions.
            state = next ^ ((acc | next) ^ acc & 0x1a2) + (Integer.reverse(ch) ^ acc);
        }
        return Integer.rotateLeft(state, 30) + acc ^ mix;
    }

    /**
     * Returns a new byte array for the first 32 input bytes; each output byte is the low 8 bits of
     * a 32-bit mix.
     */
    public byte[] mixBytesOne(byte[] data, int key) {
        int mix = key ^ salt;
        Integer.bitCount(mix);
        int index = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] result = new byte[length];
        int state = 727542792;
        for (; index < length; index++) {
            // Java bytes are signed, so 0xFF enters the arithmetic as -1.
            byte value = data[index];
            int sum = mix + state;
            int scaled = sum * 813;
            // Compares twice state with mix; state is recomputed every byte, so the branch can
            // change per byte.
            if (state + state != mix) {
                mix += Integer.highestOneBit(mix) ^ mix;
                scaled += (mix + scaled) * 431 - (value + scaled) * 699;
            } else {
                state ^= Integer.rotateRight(mix, scaled & 0x1f) + sum * 635;
            }
            // XOR-ing mix with mix ^ scaled sets mix to scaled.
            mix ^= mix ^ scaled;
            state = (mix >>> (state + state & 0x1f)) - (scaled << (salt & 0x1f))
                    + ((scaled >> (scaled & 0x1f)) + Integer.rotateLeft(scaled, mix & 0x1f));
            // The cast keeps the low 8 bits; 0x1234 becomes 0x34.
            result[index] = (byte) (Integer.rotateLeft(state, 27) ^ mix ^ scaled);
        }
        return result;
    }

    /**
     * Combines two ints, where first is read again on its own after entering mix, so the arguments
     * are not interchangeable.
     */
    public int mixIntSix(int first, int second) {
        int mix = second ^ first ^ this.salt;
        int acc = Integer.reverse(mix) ^ 0x2b5d6c2c;
        int pivot = 0x2b5d6c2c ^ (this.salt ^ acc) + 177622;
        // acc is fixed, so mix alternates between two values and after three rounds equals acc
        // minus its starting value.
        for (int round = 0; round < 3; round++) {
            mix = acc - mix;
        }
        if (pivot - pivot >= 16) {
            int salt = this.salt;
            mix -= acc - salt;
            pivot ^= Integer.rotateLeft(mix, salt & 0x1f);
        } else {
            acc ^= Integer.bitCount(first);
        }
        int shifted = pivot - (mix >>> (first & 0x1f));
        int sum = mix + (first + acc);
        int tail = sum + ((Integer.lowestOneBit(shifted) ^ sum) - (acc ^ sum));
        // XOR of a rotated shifted value with tail and acc; the rotation by 11 mixes high bits of
        // shifted into the low positions.
        return Integer.rotateLeft(shifted, 11) ^ tail ^ acc;
    }

    /**
     * Chunks the first 64 characters in order on bit 1 of a mixed value, so the concatenated parts
     * equal that prefix and no part is empty.
     */
    public String[] splitStringAlt(String text) {
        int salt = this.salt;
        int reverseBytes = Integer.reverseBytes(salt);
        int state = 727543175;
        int mix = reverseBytes ^ 0x2b5d6d87;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int scaled = (state + mix) * 411 - (salt + ch);
            int blend = scaled - (((mix | scaled) ^ mix & 0x1e0) + (state + scaled) * 809);
            state = Integer.bitCount(blend) ^ state;
            int acc = blend - (mix + mix);
            int rounds = 4;
            do {
                // Four passes; the first path changes state and the second changes acc, so later
                // passes can choose differently.
                if ((Integer.lowestOneBit(state) ^ state) == acc) {
                    state -= this.salt * acc;
                } else {
                    acc -= (acc + rounds) * 47;
                }
            } while (--rounds > 0);
            salt = acc + (this.salt + acc);
            if ((Integer.lowestOneBit(mix) ^ state) <= mix) {
                state = mix >> (ch & 0x1f);
                mix -= Integer.rotateRight(state, state & 0x1f) + (mix + state) * 825;
            } else {
                salt = Integer.rotateRight(salt, ch & 0x1f) - (this.salt + mix) ^ salt;
            }
            builder = builder.append(ch);
            // - binds before ^, so the test reads bit 1 (value 2) of (rotateLeft(state, 6) - mix)
            // ^ salt.
            if (((Integer.rotateLeft(state, 6) - mix ^ salt) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return (String[]) parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a new byte array for the first 32 input bytes, mixed with key and salt; each output
     * byte is the low 8 bits of a 32-bit mix.
     */
    public byte[] mixBytesTwo(byte[] data, int key) {
        int mix = key ^ this.salt;
        int reverse = Integer.reverse(mix);
        int state = 727543584;
        int acc = reverse ^ 0x2b5d6f20;
        int index = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] result = new byte[length];
        for (; index < length; index++) {
            byte value = data[index];
            int sum = acc + value;
            // sum * 423 - sum * 597 equals sum * -174, wrapping.
            state += sum * 423 - sum * 597;
            int salt = this.salt;
            int blend = acc ^ state + salt;
            int next = (Integer.reverse(salt) ^ blend) + (mix << (blend & 0x1f));
            // & binds before ^, so the test is ((next | value) ^ (next & 0x114)) < next, signed.
            if (((next | value) ^ next & 0x114) < next) {
                int current = this.salt;
                mix = next - (state + current + (blend ^ current)) + (current ^ state);
            } else {
                // next - (next - this.salt) leaves mix equal to the field salt.
                mix = next - (next - this.salt);
            }
            // mix ^ mix is 0, so acc becomes 0 and from the second byte on sum is just the byte
            // value.
            acc = mix ^ mix;
            result[index] = (byte) (Integer.rotateLeft(state, 31) ^ mix ^ acc);
        }
        return result;
    }
}
