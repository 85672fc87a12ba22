/*
 * Deterministic bit-mixing routines that turn strings, int, long, double and byte arrays, and
 * single ints into scrambled ints, longs, printable strings, chunk lists, sorted arrays and count
 * or bucket maps. Each method starts its own local registers from the shared seed field and fixed
 * constants, walks its input once while updating those registers, and builds every output from
 * them. No method writes a field, so calls never affect each other and no call order is required.
 * Inputs are capped at 64 characters, 32 array elements, 64 generated values or 16 by 16 matrix
 * cells, and null inputs are treated as empty.
 */
package app.hash72;

import app.hash21.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing helpers for strings, numeric arrays and single values.
 */
public final class HashMixer {

    /**
     * Read by every method as a starting register and as an operand inside the loops. It is public
     * and not final, so assigning it between calls changes all later results.
     */
    public int seed = 165939;
    public final long salt;

    /**
     * Only sets salt; seed takes its value from its field initialiser.
     */
    public HashMixer() {
        salt = 804466968L;
    }

    /**
     * Splits the reversed text (at most 64 characters) into chunks using rolling mixed state.
     *
     * @param text input text
     * @return chunks
     */
    public List<String> splitReversed(String text) {
        // state, acc and the chunk buffer are locals, so the same text and seed always give the
        // same chunks.
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are taken, however long the text is.
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 804467301;
        for (int index = 0; index < length; index++) {
            // Indexes from the end of the capped prefix, so "abc" is visited as c, b, a. A
            // 70-character text yields its first 64 characters reversed, not its last 64.
            char c = text.charAt(length - 1 - index);
            int delta = state - state;
            // Multiplication binds tighter than ^, so this is acc - ((delta * c) ^ ((seed + state)
            // * 3)), with all arithmetic wrapping modulo 2^32.
            int mixed = acc - (delta * c ^ (seed + state) * 3);
            int rounds = 2;
            do {
                if (delta * mixed >= delta) {
                    state += (seed | delta) ^ delta & 0x228;
                } else {
                    delta ^= state;
                }
            } while (--rounds > 0);
            acc = mixed + (delta + c + (delta + delta) * 961);
            int current = seed;
            int shifted = delta ^ delta >> (current & 0x1f);
            switch (state + state & 3) {
                case 0:
                    state ^= state - current + (acc + c) * 761;
                    break;
                case 1:
                    acc -= acc - current;
                    break;
                case 2:
                    state = shifted - current;
                    break;
                default:
                    acc ^= ((shifted | shifted) ^ shifted & 0xdb) + Integer.rotateLeft(shifted, state & 0x1f);
                    break;
            }
            int spread = shifted + (state * state ^ shifted << (c & 0x1f));
            // The character is appended before the cut test, so no chunk is ever empty and joining
            // the chunks rebuilds the reversed prefix exactly.
            sb.append(c);
            // The mask 5 selects bits 0 and 2, and the chunk closes after c only when both bits
            // are clear.
            if (((Integer.rotateLeft(acc, 14) + spread ^ state) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. An empty or null text returns an empty list, not a
        // list holding one empty string.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Mixes an integer and reduces it to a final output value.
     *
     * @param input raw integer
     * @return mixed value
     */
    public int mixInt(int input) {
        // XOR with seed makes every later step depend on both the seed and the input.
        int mixed = seed ^ input;
        int swapped = Integer.reverseBytes(mixed) ^ 0x2ff3321b;
        int product = swapped + input + swapped * input;
        // By precedence this is ((product + mixed) * 89) ^ (804467227 * product) ^ product.
        // Overflow wraps silently, which the mixing relies on.
        int folded = (product + mixed) * 89 ^ 804467227 * product ^ product;
        int tail;
        // This is a signed comparison, so a rotated value with its top bit set counts as negative
        // and the branch depends on sign as well as magnitude.
        if (Integer.rotateLeft(mixed, seed & 0x1f) > folded) {
            // mixed - (mixed + mixed) equals -mixed under wrapping arithmetic, so 5 becomes -5,
            // while Integer.MIN_VALUE stays unchanged.
            mixed -= mixed + mixed;
            tail = 804467227 + (mixed - folded);
        } else {
            tail = 804467227 - (804467227 + folded) * 107;
        }
        return folded ^ (mixed - seed * folded ^ Integer.rotateLeft(tail, 27));
    }

    /**
     * Groups integers by mixed bucket values (0 to 10).
     *
     * @param values input integers
     * @return bucket map
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        // A null array gives an empty map, and only the first 32 values are grouped.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap keeps the bucket keys in ascending order, so iterating the result visits the
        // lowest bucket first.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int acc = 804467282;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int product = state * acc;
            int shift = v & 0x1f;
            Integer.rotateRight(product, shift);
            int scaled = seed * acc;
            int mixed = product - ((scaled + acc) * 127 + (acc >>> (product & 0x1f)));
            // The low two bits of bitCount(scaled) ^ scaled pick one of four updates to scaled,
            // acc or mixed.
            switch ((Integer.bitCount(scaled) ^ scaled) & 3) {
                case 0:
                    scaled += Integer.bitCount(seed) ^ acc;
                    break;
                case 1:
                    acc -= mixed - mixed - ((scaled | v) ^ scaled & 0x2b4);
                    break;
                case 2:
                    scaled += Integer.rotateRight(acc, shift);
                    break;
                default:
                    mixed -= scaled >>> (scaled & 0x1f);
                    break;
            }
            state = mixed - (Integer.rotateRight(acc, mixed & 0x1f) ^ Integer.rotateLeft(scaled, acc & 0x1f));
            // Clearing the sign bit before % 11 keeps the bucket in 0..10. For example, a value of
            // -1 becomes 2147483647, and 2147483647 % 11 is 1.
            int bucket = ((Integer.rotateLeft(acc, 14) - scaled ^ state) & 0x7fffffff) % 11;

            // Lists are created on first use, so only buckets that received a value appear as
            // keys.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored element is v ^ scaled, not v. Within a bucket, elements keep input order.
            list.add(v ^ scaled);
        }

        return map;
    }

    /**
     * Counts trimmed string keys, each suffixed with a mixed hex digit.
     *
     * @param keys string keys
     * @return count map
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 804466993;
        int mix = reversed ^ 0x2ff33131;
        // Only the first 32 keys are counted, and a null array gives an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);

        // LinkedHashMap keeps the combined keys in the order they were first produced.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            // A null key contributes hash 0 here and, below, the empty string before its suffix.
            int code = (key == null) ? 0 : key.hashCode();

            // Subtraction binds tighter than &, so the branch is chosen by the low two bits of
            // state - code.
            switch (state - code & 3) {
                case 0:
                    mix -= mix * code;
                    break;
                case 1:
                    acc ^= (acc ^ state) - (state ^ mix);
                    break;
                case 2:
                    acc += (mix >> (code & 0x1f)) + ((seed | state) ^ state & 0xa);
                    break;
                case 3:
                    acc ^= acc ^ acc ^ (acc + acc) * 501;
                    break;
                default:
                    mix ^= (Integer.highestOneBit(code) ^ mix) + (acc ^ acc);
                    break;
            }

            int folded = state ^ ((mix + acc) * 285 ^ (state ^ state));
            state = folded ^ seed * folded - (code ^ acc);
            acc -= state + acc - (state ^ acc);
            mix ^= state - mix;

            // Surrounding whitespace is removed, so " a" and "a" share the same base before the
            // suffix is added.
            String keyStr = key == null ? "" : key.trim();
            // The suffix is the hex form of a 5-bit value, so it is one of "0" to "9", "a" to "f"
            // or "10" to "1f". Because suffix lengths vary, different inputs can merge: trimmed
            // "a" with suffix "10" and trimmed "a1" with suffix "0" both give "a10".
            String k = keyStr + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x1f);

            // Counts start at 1 on first sight. The state advances per element, so the same
            // trimmed key can land in two entries when its suffixes differ.
            Integer prev = map.get(k);
            map.put(k, prev == null ? 1 : prev + 1);
        }

        return map;
    }

    /**
     * Converts an integer array into running (prefix) long hashes.
     *
     * @param ints input integers
     * @return transformed longs
     */
    public long[] prefixHashes(int[] ints) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 804467078;
        int mix = reversed ^ 0x2ff33186;

        // The output length equals the capped input length; a null array gives an empty array.
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        // h starts at 0, so the first output is exactly the first step's word.
        long h = 0L;

        for (int i = 0; i < n; i++) {
            int v = ints[i];
            // Precedence makes this state ^ ((mix - v) + ((acc | state) ^ (acc & 0x3a1))).
            int first = state ^ mix - v + ((acc | state) ^ acc & 0x3a1);
            int second = mix ^ ((first | v) ^ first & 0x3c6) - ((first | mix) ^ first & 0x35a);
            int third = second ^ (Integer.highestOneBit(first) ^ second ^ first >> (first & 0x1f));
            int current = seed;

            switch ((first ^ current) & 3) {
                case 0:
                    first += current + acc;
                    break;
                case 1:
                    third -= acc - v;
                    break;
                default:
                    acc *= current;
                    break;
            }

            mix = third ^ Integer.rotateLeft(third, acc & 0x1f);
            state = first - (Integer.highestOneBit(mix) ^ mix ^ ((mix | mix) ^ mix & 0x21d));

            // The cast runs before the shift, so the high half is the mixed word and the low half
            // is acc read unsigned. Because h is XOR-accumulated, out[i] ^ out[i - 1] recovers
            // step i's word.
            h ^= (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Transforms an array of integers into a mixed integer array.
     *
     * @param values input integers
     * @return mixed integers
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 804467443;
        int mix = bits ^ 0x2ff332f3;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];

        // Each result depends on all earlier elements through state, acc and mix, so changing one
        // input changes every later output.
        for (int i = 0; i < count; i++) {
            int now = values[i];

            acc ^= (Integer.reverseBytes(acc) ^ mix) - (mix ^ mix);

            int rounds = 2;
            do {
                // This runs twice per element and wraps modulo 2^32. For example, state 3 becomes
                // 3 + 9 = 12, then 12 + 144 = 156.
                state += state * state;
                acc += (acc >> (acc & 0x1f)) + (Integer.lowestOneBit(state) ^ state);
            } while (--rounds > 0);

            int current = seed;
            int offset = acc - current;
            int spread = offset - (current * offset + state * now);
            mix = Integer.lowestOneBit(state) ^ acc ^ (now + spread) * 805 ^ spread;
            // Each slot holds rotated acc XOR state XOR mix, computed after that element has
            // updated all three registers.
            result[i] = Integer.rotateLeft(acc, 8) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Mixes the values, then orders them with a selection sort.
     *
     * @param values     input ints
     * @param descending largest first when true, smallest first otherwise
     * @return sorted mixed values
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int state = seed;
        int acc = 0x2ff33342 ^ Integer.reverse(state);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        // The first loop fills out with mixed values and the second sorts them in place, so output
        // positions do not correspond to input positions.
        for (int i = 0; i < n; i++) {
            int key = values[i];
            int mixed = state ^ acc - state;
            // >>> shifts in zeros, and key & 0x1f limits the shift to 0..31.
            state = mixed - (mixed >>> (key & 0x1f));
            for (int k = 0; k < 4; k++) {
                acc = Integer.rotateRight(state, seed & 0x1f);
            }
            int scaled = acc - seed * acc;
            int high = Integer.highestOneBit(key) ^ state;
            acc = scaled + ((key | state) ^ state & 0xb8);

            out[i] = Integer.rotateLeft(high, 17) ^ state ^ acc;
        }

        // Selection sort
        for (int i = 0; i < n; i++) {
            // For each position i, the inner loop scans i+1..n-1 for the smallest value, or the
            // largest when descending, then swaps it into i. Ascending on {3, 1, 2}: i=0 picks
            // index 1, giving {1, 3, 2}; i=1 picks index 2, giving {1, 2, 3}.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // With a strict comparison, the earliest of several equal extremes stays as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back and changes nothing.
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Folds longs, last first, into a single long hash.
     *
     * @param values input longs
     * @return hash
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 804467768;
        int mix = bits ^ 0x2ff33438;

        // Only 32 elements are folded; for a longer array these are the first 32, still consumed
        // last to first.
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Folds 64 bits to 32 by XORing the high half into the low half. For example,
            // 0x0000000100000002L gives 3.
            int folded = (int) (value ^ value >>> 32);
            // mix - (mix + state) equals -state under wrapping arithmetic.
            int delta = mix - (mix + state);
            int mixed = acc ^ folded;
            acc = mixed + Integer.rotateLeft(mixed, seed & 0x1f);
            int rounds = 4;
            int current;
            do {
                current = seed;
                // This signed test is repeated in each of the four rounds because the else branch
                // changes state.
                if (state - current <= delta) {
                    acc ^= delta ^ folded;
                } else {
                    state += acc - state;
                }
            } while (--rounds > 0);
            state -= acc + delta - (state - state);
            mix = delta - acc - (acc << (current & 0x1f)) ^ delta;
        }
        // The high 32 bits come from rotated acc, mix and state, and the low 32 bits are acc read
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the reversed text (at most 64 characters) into printable characters.
     *
     * @param text input text
     * @return encoded text
     */
    public String encodeReversed(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 804467537;
        int mix = bits ^ 0x2ff33351;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix back to front, like splitReversed.
            char c = text.charAt(n - 1 - i);
            int mixed = state - ((acc | c) ^ acc & 0xec);

            // The low two bits of (mix | c) ^ (mix & 0x8a) choose how acc or mixed is updated for
            // this character.
            switch (((mix | c) ^ mix & 0x8a) & 3) {
                case 0:
                    acc ^= Integer.highestOneBit(acc) ^ acc;
                    break;
                case 1:
                    acc -= Integer.reverseBytes(mixed) ^ mixed;
                    break;
                case 2:
                    mixed += acc * mix;
                    break;
                case 3:
                    acc += acc + mix + (mixed + mixed);
                    break;
                default:
                    mix ^= c * acc + (mixed >> (acc & 0x1f));
                    break;
            }

            int carry = mix - (mix ^ mix);
            state = mixed + acc;
            mix = (carry << (acc & 0x1f)) + (carry ^ mixed);
            // Three extra rounds feed the round counter r into mix, so each character's state goes
            // through a fixed, ordered sequence.
            for (int r = 0; r < 3; r++) {
                state = state - mix + (acc - seed);
                mix += mix ^ r ^ (acc ^ acc);
            }

            // Masking to 6 bits and adding 32 maps every output character to code 32..95, space
            // through underscore: 0 gives ' ' and 63 gives '_'. The output has one character per
            // character read.
            sb.append((char) (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Finds the last index whose mixed state equals the target.
     *
     * @param values input ints
     * @param target value to match
     * @return last matching index, or -1
     */
    public int findLastMatch(int[] values, int target) {
        // target is folded into the starting state, so the sequence being compared depends on
        // target as well as on values.
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 804467609;
        int mix = reversed ^ 0x2ff33399;

        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 for a null or empty array or when nothing matches.
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 3;
            do {
                acc += Integer.rotateRight(state, seed & 0x1f);
                state = Integer.highestOneBit(mix) ^ mix ^ (mix + acc) * 321;
            } while (--rounds > 0);

            int base = mix - (Integer.highestOneBit(acc) ^ acc);
            int shifted = state - (base << (v & 0x1f));
            int spread = base - (base + v) * 317 - (acc >>> (acc & 0x1f));
            int step;
            // Signed comparison: a negative left side is always below a non-negative acc.
            if ((Integer.bitCount(shifted) ^ shifted) < acc) {
                shifted -= (spread | v) ^ spread & 0x4d;
                step = shifted + v;
            } else {
                step = seed * shifted;
            }
            state = shifted + step;
            mix = spread - (spread * v - (v + state));
            // There is no early exit, so later matches overwrite found and the last matching index
            // among the first 32 wins.
            if ((Integer.rotateLeft(acc, 13) + mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits text into token-like chunks using rolling mixed state.
     *
     * @param s input text
     * @return token chunks
     */
    public String[] splitTokens(String s) {
        int bits = Integer.bitCount(seed);
        int acc = 804467425;
        int mix = bits ^ 0x2ff332e1;

        if (s == null) s = "";
        // Characters are read front to back, capped at 64.
        int n = Math.min(s.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mixed = (seed + acc) * 647 - c - ((mix | acc) ^ mix & 0x32b);
            int low = acc - (Integer.lowestOneBit(acc) ^ mixed);
            if ((low ^ low) <= mixed) {
                int shifted = mixed ^ (low << (seed & 0x1f)) + Integer.rotateRight(mix, mixed & 0x1f);
                mixed = shifted - (shifted - shifted);
            } else {
                mix ^= (low + low) * 471 + Integer.rotateRight(mix, mixed & 0x1f);
            }
            acc = (low & 0x3c2 ^ (low | mixed)) + ((mixed | mix) ^ mixed & 0x10c);

            sb.append(c);

            // Only bit 1 is tested; when it is clear, the token ends after c, and c always stays
            // in the token just closed.
            if (((Integer.rotateLeft(acc, 30) + mix ^ mixed) & 2) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the unfinished tail, so the joined tokens always equal the capped input and an
        // empty input gives an empty array.
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Scrambles a single integer.
     *
     * @param value input value
     * @return scrambled value
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int swapped = Integer.reverseBytes(mixed) ^ 0x2ff33249;
        int base = 804467273 - (804467273 + swapped) * 53;
        // This comparison is signed, so any negative value also takes the first branch, not only
        // 0..15.
        if (((swapped | value) ^ swapped & 0x37a) <= 15) {
            int square = mixed ^ mixed * mixed;
            mixed = square + (swapped - square - (seed + square) * 891);
        } else {
            swapped -= mixed - value ^ Integer.rotateLeft(base, mixed & 0x1f);
        }
        int sum = base + (value ^ swapped ^ base - base);
        int carry = swapped - (Integer.bitCount(swapped) ^ swapped);
        // The shift amount is mixed & 0x1f, so carry is shifted by 0 to 31 places before it is
        // added.
        int result = sum + (carry << (mixed & 0x1f));
        int rounds = 2;
        do {
            int step = carry + (carry - result - (carry + mixed) * 51);
            // Two rounds, with rounds equal to 2 and then 1 inside the body, so the loop counter
            // itself feeds into carry.
            carry = step ^ ((step | rounds) ^ step & 0x276);
        } while (--rounds > 0);
        return Integer.rotateLeft(result, 4) ^ mixed ^ carry;
    }

    /**
     * Generates up to 64 mixed long values.
     *
     * @param nth number of values to generate
     * @return generated longs
     */
    public List<Long> generateLongs(int nth) {
        // nth also seeds mixed, so element values depend on the requested count as well as on
        // their position.
        int mixed = seed ^ nth;
        int bits = Integer.bitCount(mixed);
        int acc = 804467002;
        int mix = bits ^ 0x2ff3313a;

        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: a negative nth gives an empty list and 100 gives 64 values.
        int m = Math.min(64, Math.max(0, nth));

        for (int i = 0; i < m; i++) {
            // g counts down, so for m = 3 it takes 2, 1, 0, and the last element is built with g =
            // 0.
            int g = m - 1 - i;
            int base = mix - mix * acc;
            int step;
            // acc + acc can overflow to a negative number before this signed comparison.
            if (acc + acc >= mixed) {
                step = base ^ (Integer.bitCount(base) ^ acc);
                acc += (step << (acc & 0x1f)) - mixed * step;
            } else {
                step = base + (acc - base);
            }
            int folded = acc ^ mixed + mixed - (acc + mixed);
            acc = folded - ((folded ^ folded) - step * g);
            mix = (seed ^ acc) - (g ^ acc);
            // The high half comes from rotated acc plus mix XOR mixed, and the low half is acc
            // read unsigned.
            out.add((long) (Integer.rotateLeft(acc, 11) + mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Encodes text (at most 64 characters) into printable characters.
     *
     * @param word input text
     * @return encoded text
     */
    public String encodeString(String word) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 804467887;
        int mix = swapped ^ 0x2ff334af;

        if (word == null) word = "";
        int n = Math.min(word.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int k = 0; k < n; k++) {
            char c = word.charAt(k);
            int r = 1;
            // With r starting at 1, the post-decrement test runs this body exactly once per
            // character.
            while (r-- > 0) {
                mix = Integer.rotateLeft(mix, seed & 0x1f) + ((mix | c) ^ mix & 0x357);
                acc -= (acc << (acc & 0x1f)) + (acc + mix);
            }

            int shifted = (acc >>> (state & 0x1f)) - mix * mix;
            // Parsed as (mix * c) & 3, so both the running mix and the character pick the branch.
            switch (mix * c & 3) {
                case 0:
                    state -= shifted * c;
                    break;
                case 1:
                    shifted += (state + state) * 337;
                    break;
                case 2:
                    shifted -= (seed | state) ^ state & 0x2ef;
                    break;
                default:
                    int current = seed;
                    mix += Integer.rotateRight(state, current & 0x1f) ^ (mix + current) * 81;
                    break;
            }

            acc = shifted + ((shifted + c) * 115 - (shifted - seed));
            mix = mix + state ^ mix + mix;
            state += (state ^ mix) - c * state;

            // Each character is mapped into codes 32..95 in input order; the output length is at
            // most 64.
            sb.append((char) (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Stepwise mixer
     *
     * @param value level to mix
     * @return mixed value
     */
    public int mixBits(int value) {
        int x = value ^ seed;
        int reversed = Integer.reverse(x) ^ 0x2ff334a2;
        int base = 804467874 - (x - reversed - (reversed + 804467874));
        int rotated = Integer.rotateLeft(base, seed & 0x1f);
        // shift takes values 0..31 and is used for both the unsigned and the signed shifts below.
        int shift = base & 0x1f;
        int folded = reversed ^ rotated - (x >>> shift);
        int current = seed;
        int r = x - ((base + current) * 135 - (base >> shift));
        int extra;
        // The product wraps on overflow, so this signed test can flip, for example when folded is
        // positive but folded * current overflows to a negative value.
        if (folded * current > folded) {
            r = folded ^ current;
            extra = base + base;
        } else {
            extra = (base | base) ^ base & 0x2b0;
        }
        // + binds tighter than ^, so this returns (r + extra) ^ rotateLeft(base, 30) ^ folded.
        return r + extra ^ Integer.rotateLeft(base, 30) ^ folded;
    }

    /**
     * Expands a count (at most 64) into a list of mixed longs.
     *
     * @param count number of values
     * @return results list
     */
    public List<Long> expandLongs(int count) {
        int x = seed ^ count;
        int swapped = Integer.reverseBytes(x);
        int y = 804467402;
        int mix = swapped ^ 0x2ff332ca;

        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64, the same way generateLongs does.
        int n = Math.min(64, Math.max(0, count));

        for (int k = 0; k < n; k++) {
            int sum = y + (x + y);
            int spread = sum + (Integer.bitCount(mix) ^ sum);

            // Multiplying by the odd number 371 maps the low two bits 1 to 3 and 3 to 1, and keeps
            // 0 and 2. So (x + mix) & 3 == 1 selects the default branch.
            switch ((x + mix) * 371 & 3) {
                case 0:
                    y = spread + ((mix | spread) ^ mix & 0x2b5);
                    break;
                case 1:
                    y = spread ^ Integer.rotateLeft(mix, seed & 0x1f);
                    break;
                case 2:
                    y = spread * mix;
                    break;
                default:
                    y = spread ^ Integer.highestOneBit(x) ^ (mix ^ k);
                    break;
            }

            int carry = mix + ((mix >> (x & 0x1f)) + (x - mix));
            int rounds = 2;
            // The post-decrement loop runs twice.
            while (rounds-- > 0) {
                // This is not the same as y > 0 once the sum overflows: with carry at
                // Integer.MAX_VALUE and y = 1, the sum wraps to MIN_VALUE and the test is false.
                if (y + carry > carry) {
                    int current = seed;
                    y = (carry ^ current) - (Integer.reverseBytes(current) ^ x);
                } else {
                    carry ^= seed + carry;
                }
            }

            mix = (y + x) * 397;
            x ^= y * mix ^ (seed + x) * 433;

            // The high half mixes rotated y, mix and x; the low half is y read unsigned.
            out.add((long) (Integer.rotateLeft(y, 24) + mix ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes text (at most 64 characters) from an initial value.
     *
     * @param text    input text
     * @param initial initial value
     * @return hash
     */
    public int hashString(String text, int initial) {
        // initial and seed are combined up front, so the same text hashed from two different
        // initial values starts from different registers.
        int mixed = initial ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 804467589;
        int mix = swapped ^ 0x2ff33385;

        if (text == null) text = "";
        // At most 64 iterations run, one per character of the capped text.
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int folded = mixed ^ Integer.reverseBytes(seed);
            int base = mix - folded * acc;
            mixed = folded + base * folded;
            acc += Integer.rotateRight(mixed, acc & 0x1f);
            mix = base ^ acc * mixed;
            for (int r = 0; r < 4; r++) {
                int current = seed;
                // Four rounds per character re-mix mix with seed, mixed and acc; by precedence the
                // * 45 applies to the whole sum before the XOR.
                mix = (mix + (mix + current - (mixed + mix)) + acc) * 45 ^ ((current | mixed) ^ mixed & 0x3d6);
            }
        }
        // Parsed as (rotateLeft(acc, 13) - mix) ^ mixed.
        return Integer.rotateLeft(acc, 13) - mix ^ mixed;
    }

    /**
     * Hashes the reversed text (at most 64 characters) from an initial value.
     *
     * @param text    input text
     * @param initial initial value
     * @return hash
     */
    public int hashReversed(String text, int initial) {
        int mixed = initial ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 804466992;
        int mix = bits ^ 0x2ff33130;

        if (text == null) text = "";
        // Iterations are capped at 64 characters and run from the end of the capped prefix.
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            // Precedence makes the last term (mixed | mixed) ^ (mixed & 0x22e).
            int step = mixed - ((mixed + acc) * 325 - ((mixed | mixed) ^ mixed & 0x22e));
            int rounds = 2;
            do {
                // highestOneBit(rounds) is 2 on the first pass and 1 on the second, so the two
                // passes compare acc against different small values.
                if ((Integer.highestOneBit(rounds) ^ acc) > rounds) {
                    step ^= acc * step ^ mix * step;
                } else {
                    acc += Integer.rotateRight(acc, acc & 0x1f);
                }
            } while (--rounds > 0);
            mix ^= (acc | acc) ^ acc & 0x14a ^ (acc ^ mix);
            mixed = step ^ step * mix;
            for (int r = 0; r < 2; r++) {
                acc -= Integer.rotateRight(mixed, seed & 0x1f) - (seed + mix) * 613;
            }
        }
        // Parsed as (rotateLeft(acc, 14) - mix) ^ mixed.
        return Integer.rotateLeft(acc, 14) - mix ^ mixed;
    }

    /** Converts a string input to a more digest like output; only its length is used.
     * @param message input data
     * @return printable characters, one per input character (at most 64)
     */
    public String digestString(String message) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int w = 804467287;
        int y = swapped ^ 0x2ff33257;

        if (message == null) message = "";
        int n = Math.min(message.length(), 64);

        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            message.charAt(n - 1 - i);

            // This runs four rounds per position; each round feeds y and w into x.
            int r = 4;
            do {
                x = x - (Integer.highestOneBit(y) ^ y) ^ (y + y ^ (Integer.bitCount(w) ^ w));
            } while (--r > 0);

            y += y ^ x;
            x -= Integer.rotateLeft(y, y & 0x1f);
            w += y - w + (x ^ y);
            // Codes fall in 32..95, and there is one output character per position up to 64.
            b.append((char) (((Integer.rotateLeft(w, 25) ^ x ^ y) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Mixes the values, then orders them with an insertion sort.
     *
     * @param values     input ints
     * @param descending largest first when true, smallest first otherwise
     * @return sorted mixed values
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 804467381;
        int mix = reversed ^ 0x2ff332b5;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        // Every slot is filled from the running registers, so out[i] depends on i and on the
        // earlier steps.
        for (int i = 0; i < n; i++) {
            int b = values[i];
            int current = seed;
            mix = mix - current - (state + current) - ((state ^ current) - Integer.rotateLeft(state, current & 0x1f));
            state = mix ^ acc;
            for (int r = 0; r < 4; r++) {
                int doubled = acc + (state + state);
                acc = doubled - ((Integer.reverseBytes(mix) ^ doubled) + (doubled + r));
            }
            out[i] = Integer.rotateLeft(acc, 3) + mix ^ state;
        }

        // Insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            // Shifts larger values one place to the right, or smaller ones when descending, until
            // key's slot is found. The strict comparison stops at equal values, so equal items
            // keep their order. Ascending on {5, 2, 4}: i=1 gives {2, 5, 4}; i=2 moves 5 and stops
            // at 2, giving {2, 4, 5}.
            while (j >= 0) {
                boolean shouldMove = descending ? out[j] < key : out[j] > key;
                if (!shouldMove) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot whose old value moved right, or i itself when nothing moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Combines two integer inputs into a single mixed value.
     *
     * @param a first input
     * @param b second input
     * @return mixed result
     */
    public int combineInts(int a, int b) {
        // b enters only through x, while a is also read on its own for the shift and the final
        // subtraction.
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int k = 804467127;
        int mix = bits ^ 0x2ff331b7;
        int spread;

        // Wrapping makes this true only for x in -1343016520..-1. For x = -1343016520, the
        // difference is exactly Integer.MAX_VALUE; one lower, it wraps to MIN_VALUE and the test
        // is false.
        if (804467127 - x > 804467127) {
            k = 804467127 * x;
            spread = (mix + 804467127) * 595 ^ k;
        } else {
            int shift = a & 0x1f;
            // Shifting by a & 0x1f, 0 to 31 places, ties the spread to the low five bits of a.
            spread = mix ^ (x << shift) + Integer.rotateRight(x, shift);
        }

        int folded = x ^ ((spread | k) ^ spread & 0x2cd);
        for (int i = 0; i < 3; i++) {
            k ^= folded * folded;
        }

        int current = seed;
        int scaled = k * current;
        Integer.lowestOneBit(current);
        // Precedence gives ((scaled - a) ^ rotateLeft(...)) ^ spread, and the rotated term
        // includes spread & 0x13e.
        return scaled - a ^ Integer.rotateLeft((spread | spread) ^ spread & 0x13e ^ scaled, 4) ^ spread;
    }

    /**
     * Encodes the reversed text (at most 64 characters) into printable characters.
     *
     * @param value input text
     * @return encoded text
     */
    public String mixText(String value) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int w = 804467906;
        int y = reversed ^ 0x2ff334c2;

        if (value == null) value = "";
        int n = Math.min(value.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix back to front.
            char c = value.charAt(n - 1 - i);

            y = y + ((Integer.reverseBytes(w) ^ x) - (Integer.highestOneBit(y) ^ w)) + (w - x);
            x += y - y - seed * w;
            // The else branch runs only when y - c equals x exactly. Only that branch changes w;
            // the other updates x and y.
            if (y - c != x) {
                y ^= Integer.rotateRight(x, x & 0x1f) ^ w >>> (y & 0x1f);
                x -= Integer.bitCount(seed) ^ y ^ (y + w) * 919;
            } else {
                w = (x | y) ^ x & 0x3ad;
            }

            // Parsed as ((rotateLeft(w, 1) - y) ^ x) & 0x3f, then shifted into codes 32..95.
            sb.append((char) (((Integer.rotateLeft(w, 1) - y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a value pre-hashed by {@link HashMixer10}.
     *
     * @param value input value
     * @return mixed value
     */
    public int mixChained(int value) {
        // A new HashMixer10 is built on every call, and its mixValue result, not the raw argument,
        // is mixed here. base is also reused in the switch and the final expression.
        int base = new HashMixer10().mixValue(value);
        int mixed = seed ^ base;
        int reversed = Integer.reverse(mixed);
        int acc = 804467804;
        int mix = reversed ^ 0x2ff3345c;
        int rounds = 2;
        do {
            // The left side is signed, so a negative value fails the > rounds test.
            if (((acc | mixed) ^ acc & 0xee) > rounds) {
                int current = seed;
                acc += (mixed >> (current & 0x1f)) + (mix >> (current & 0x1f));
            } else {
                mix += Integer.highestOneBit(seed) ^ acc;
            }
        } while (--rounds > 0);

        int result = mix + mixed * mix + (acc + (acc ^ mix ^ acc * mixed) + mixed) * 947;
        int low = Integer.lowestOneBit(mixed) ^ result;
        int sum = mixed + result;
        // The low two bits of mixed + result choose one update; two cases change result and two
        // change mixed.
        switch (sum & 3) {
            case 0:
                result ^= low + mixed;
                break;
            case 1:
                result ^= low + low + ((seed | mixed) ^ mixed & 0x3c3);
                break;
            case 2:
                mixed += (Integer.highestOneBit(base) ^ result) - (low - mixed);
                break;
            case 3:
                mixed -= low & 0xb4 ^ (low | base);
                break;
            default:
                result -= (Integer.reverseBytes(seed) ^ mixed) + sum;
                break;
        }
        // Both result and mixed feed the return, so updates from any switch case reach the output.
        return Integer.rotateLeft((Integer.reverse(seed) ^ result) + ((base | result) ^ result & 0x3a8), 12) - result ^ mixed;
    }

    /**
     * Trims strings and counts normalized key frequencies.
     *
     * @param keys string keys
     * @return count map
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int i = 804467151;
        int y = swapped ^ 0x2ff331cf;

        // Only the first 32 keys are counted, and null gives an empty map.
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);

        // LinkedHashMap keeps the combined keys in first-produced order.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i2 = 0; i2 < n; i2++) {

            String key = keys[i2];
            int code = (key == null) ? 0 : key.hashCode();
            y ^= Integer.bitCount(x) ^ i;
            int current = seed;
            switch (((y | current) ^ y & 0x2fb) & 3) {
                case 0:
                    i -= i + i;
                    break;
                case 1:
                    y ^= current * y + ((code | x) ^ x & 0x201);
                    break;
                case 2:
                    i *= x;
                    i -= Integer.rotateLeft(y, code & 0x1f);
                    break;
                case 3:
                    x ^= (x + i) * 221;
                    break;
                default:
                    y ^= Integer.rotateRight(x, y & 0x1f);
                    break;
            }

            // Four derived words are folded into i one after another, each XORed in as y - a[j].
            // The array is rebuilt for every key.
            int[] a = new int[4];
            a[0] = Integer.reverse(seed) ^ x;
            int product = a[1] = x * i;
            a[2] = Integer.highestOneBit(y) ^ y;
            a[3] = product;
            for (int j = 0; j < 4; j++) {
                i ^= y - a[j];
            }
            x -= x ^ i;
            int folded = i - (((x | y) ^ x & 0x1ef) - Integer.rotateRight(x, i & 0x1f));
            i = folded ^ y * folded + (folded - x);

            // Same key format as countKeys: the trimmed key (or "" for null) plus a hex suffix of
            // one or two characters, from "0" to "1f".
            String k = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(i, 4) - y ^ x) & 0x1f);

            // Starts at 1 and increments on repeats of the exact combined string.
            Integer prev = map.get(k);
            map.put(k, prev == null ? 1 : prev + 1);
        }

        return map;
    }

    /**
     * Scales each double by a mixed factor.
     *
     * @param values input doubles
     * @return scaled doubles
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 804467474;
        int mix = swapped ^ 0x2ff33312;

        // Output length equals the capped input length; null gives an empty array.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int base = acc - (seed ^ state ^ (Integer.lowestOneBit(mix) ^ mix));
            int rounds = 3;
            do {
                // mix - mix is zero, so each of the three rounds adds base squared, modulo 2^32,
                // to state.
                state += base * base - (mix - mix);
                mix += base + state ^ ((mix | base) ^ mix & 0x35f);
            } while (--rounds > 0);
            mix += state * base;
            acc = base * mix - (Integer.highestOneBit(mix) ^ state);
            // The numerator factor is 1..128 and positive. mix is converted to double before
            // Math.abs, so Integer.MIN_VALUE gives 2147483648.0 and the divisor is at least 1.
            // Signs are kept, 0.0 stays 0.0 and NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes a matrix of up to 16 by 16 cells; only its shape affects the result.
     *
     * @param matrix input rows
     * @return hash
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2ff331d0;
        // At most 16 rows are visited; a null matrix gives the value built from the starting
        // registers.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            // Null rows are skipped and do not advance the registers.
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Cells are visited from the end of each capped row.
                    int cell = matrix[row][cols - 1 - col];
                    acc ^= 0x2ff331d0 ^ acc;
                    int shifted = state - 804467152 + (804467152 << (acc & 0x1f));
                    state = shifted - Integer.rotateLeft(shifted, shifted & 0x1f);
                    int rounds = 2;
                    while (rounds-- > 0) {
                        if (seed + 804467152 != acc) {
                            state -= Integer.highestOneBit(state) ^ 0x2ff331d0;
                        } else {
                            state ^= (0x2ff331d0 ^ acc) - (0x2ff331d0 ^ state);
                        }
                    }
                }
            }
        }
        // The high half comes from state and acc after all cells are visited.
        return (long) (Integer.rotateLeft(804467152, 10) ^ state ^ acc) << 32 ^ 804467152 & 0xffffffffL;
    }

    /**
     * Encodes text (at most 64 characters) into printable characters.
     *
     * @param value input text
     * @return encoded text
     */
    public String encodeChars(String value) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int i = 804467450;
        int y = swapped ^ 0x2ff332fa;
        if (value == null) value = "";
        int n = Math.min(value.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int k = 0; k < n; k++) {
            // Characters are read front to back, capped at 64.
            char c = value.charAt(k);

            int mixed = y + (((x | i) ^ x & 0x2ef) - y * i);
            int spread = x + (Integer.rotateLeft(x, seed & 0x1f) + (mixed + i));
            // The square wraps on overflow and can be negative, so large values of mixed can also
            // take this branch.
            if (mixed * mixed < c) {
                int current = seed;
                i = (i ^ spread + mixed - ((i | current) ^ i & 0xb5)) - (spread >> (current & 0x1f));
            } else {
                int shift = i & 0x1f;
                int rotated = Integer.rotateRight(i, shift);
                spread -= Integer.rotateRight(spread, shift) ^ rotated;
            }

            int[] shifts = new int[2];
            int folded = spread - ((mixed | spread) ^ spread & 0x2d4);
            int low = Integer.lowestOneBit(i) ^ i;
            // c & 0x1f sets both the left shift of i into y and the rotation of folded into x.
            int charShift = c & 0x1f;
            y = low + (i << charShift);
            shifts[0] = folded >> (folded & 0x1f);
            shifts[1] = (i | folded) ^ i & 0x2f2;
            // Two rounds rotate y by the two amounts stored in shifts, in order.
            for (int r = 0; r < 2; r++) {
                i -= Integer.rotateRight(y, shifts[r] & 0x1f) + ((i | y) ^ i & 0x56);
            }
            x = folded + Integer.rotateRight(folded, charShift);

            // Codes fall in 32..95, with one output character per input character.
            sb.append((char) (((Integer.rotateLeft(i, 1) - y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds longs, last first, into a single long hash.
     *
     * @param values input longs
     * @return hash
     */
    public long combineLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 804467878;
        int mix = reversed ^ 0x2ff334a6;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // Reads the capped array from its end, as foldLongs does.
            long value = values[n - 1 - i];
            // Folds the high half into the low half, so 0x0000000100000002L gives 3.
            int folded = (int) (value ^ value >>> 32);
            mix ^= seed ^ state;
            for (int r = 0; r < 4; r++) {
                acc += (mix | acc) ^ mix & 0x210;
                // r & 0x1f is simply r here (0 to 3), so mix is shifted by a different small
                // amount in each round.
                state = Integer.rotateLeft(state, mix & 0x1f) - (mix << (r & 0x1f));
            }
            state = Integer.rotateRight(mix, folded & 0x1f) - Integer.rotateRight(state, state & 0x1f) - ((acc + acc) * 559 ^ mix - acc);
        }
        // The high half comes from rotated acc, mix and state; the low half is acc read unsigned.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Converts an integer array into running (prefix) long hashes.
     *
     * @param values      input ints
     * @return prefix longs
     */
    public long[] prefixLongs(int[] values) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int i = 804467065;
        int y = swapped ^ 0x2ff33179;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        // a is XOR-accumulated across elements, so out[k] ^ out[k - 1] gives step k's word and
        // out[0] is the first word alone.
        long a = 0L;
        for (int k = 0; k < n; k++) {
            int b = values[k];

            int masked = y - ((y | b) ^ y & 0x1c0);
            int current = seed;
            int spread = x + ((i & 0x397 ^ (i | x)) + (x - current));
            i = spread * spread;
            // The else branch runs only when the wrapped product exactly equals the input value b.
            if ((spread + masked) * 499 != b) {
                y = masked + (Integer.rotateRight(masked, current & 0x1f) - (i - b));
                i -= i + y;
            } else {
                y = (i + i) * 557 + (b ^ i) ^ masked;
            }

            x = Integer.lowestOneBit(seed) ^ i;

            // The high half comes from rotated i, y and x; the low half is i read unsigned.
            a ^= (long) (Integer.rotateLeft(i, 4) + y ^ x) << 32 ^ i & 0xffffffffL;
            out[k] = a;
        }
        return out;
    }

    /**
     * Splits text into segments using rolling mixed state.
     *
     * @param strs      input text
     * @return segments
     */
    public String[] splitSegments(String strs) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int i = 804466999;
        int y = swapped ^ 0x2ff33137;

        if (strs == null) strs = "";
        // Characters are read front to back, capped at 64.
        int n = Math.min(strs.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int k = 0; k < n; k++) {
            char c = strs.charAt(k);
            // Precedence makes the left side (seed | y) ^ (y & 0x228).
            if (((seed | y) ^ y & 0x228) != x) {
                i = ((x | c) ^ x & 0x3bc) * c;
            } else {
                x ^= Integer.rotateLeft(y, c & 0x1f) ^ (Integer.reverse(x) ^ i);
            }
            int sum = y + (i ^ c);
            int current = seed;
            x += i + current;
            y = sum + ((current + x) * 459 ^ (sum + current) * 83);

            sb.append(c);

            // A segment closes after c when bit 1 of the mixed value is clear; c stays in the
            // closed segment.
            if (((Integer.rotateLeft(i, 7) - y ^ x) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the unfinished tail, so the joined segments always equal the capped input.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Applies an integer mixer to a byte array.
     *
     * @param data input bytes
     * @param key integer seed
     * @return transformed bytes
     */
    public byte[] transformBytes(byte[] data, int key) {
        int a = key ^ seed;
        int reversed = Integer.reverse(a);
        int x = 804467423;
        int mix = reversed ^ 0x2ff332df;

        // Only the first 32 bytes are transformed; the output has the same capped length.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // b is sign-extended when used in int expressions, so (byte) 0xFF acts as -1 and b |
            // mix has every bit set.
            byte b = data[i];

            int r = 4;
            do {
                if (Integer.rotateLeft(a, seed & 0x1f) > 22) {
                    x ^= a * mix ^ a * x;
                } else {
                    x += (seed + mix) * 997;
                }
            } while (--r > 0);

            int current = seed;
            int square = x * x - (x << (current & 0x1f));
            int step = a - a * current - ((x ^ x) - (square >>> (b & 0x1f)));
            mix = square + step ^ x + x ^ square;
            a = x - step + (Integer.reverseBytes(step) ^ mix);
            x ^= (b | mix) ^ mix & 0x2c7;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 9) + mix ^ a);
        }

        return out;
    }

    /**
     * Finds the last index whose mixed state equals the target.
     *
     * @param values input ints
     * @param target value to match
     * @return last matching index, or -1
     */
    public int findLastIndex(int[] values, int target) {
        // target is folded into the starting register, so the sequence compared depends on target.
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int acc = 804467190;
        int mix = reversed ^ 0x2ff331f6;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix = mix - mix + (Integer.highestOneBit(v) ^ acc) ^ mixed * acc;
            int rounds = 2;
            while (rounds-- > 0) {
                // The product wraps, so this signed test can fail even for positive mixed values.
                if ((mixed + mixed) * 49 > mixed) {
                    acc -= acc * v - (seed ^ acc);
                } else {
                    mixed -= (seed ^ acc) + ((acc | rounds) ^ acc & 0x3a7);
                }
            }
            acc -= ((mixed | mixed) ^ mixed & 0x2bc) + (mix + acc);
            // There is no early exit; a later match overwrites found, so the highest matching
            // index among the first 32 wins, or -1 if none matches.
            if ((Integer.rotateLeft(acc, 9) - mix ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Groups integers by mixed modulo value (0 to 9).
     *
     * @param values input integers
     * @return grouped values
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int i = 804467018;
        int y = bits ^ 0x2ff3314a;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        // LinkedHashMap lists buckets in the order they first receive a value, not in numeric
        // order.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int a = values[k];

            int base = x ^ ((x | x) ^ x & 0x29c);
            int shifted = y - (y << (y & 0x1f));

            // Signed comparison of a wrapped sum; the branch updates either shifted or base, never
            // both.
            if (base + i <= shifted) {
                int scaled = (seed + base) * 761;
                shifted = scaled - (Integer.bitCount(a) ^ scaled);
            } else {
                base += base + a;
            }

            i = base << (i & 0x1f);
            x = base - (shifted + i) * 943;
            y = shifted - i * a;
            // Clearing the sign bit before % 10 keeps the key in 0..9; for example, -1 becomes
            // 2147483647, and 2147483647 % 10 is 7.
            int r = ((Integer.rotateLeft(i, 31) + y ^ x) & 0x7fffffff) % 10;

            List<Integer> bucket = m.get(r);
            if (bucket == null) { bucket = new ArrayList<>(); m.put(r, bucket); }
            // Stores a ^ y, not a, and keeps input order within each bucket.
            bucket.add(a ^ y);
        }
        return m;
    }
}
