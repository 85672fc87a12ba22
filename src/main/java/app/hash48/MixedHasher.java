/*
 * Turns ints, longs, doubles, bytes, strings, string arrays and maps into deterministic derived
 * values keyed by the instance's seed. The results are integer and 64-bit hashes, mixed arrays,
 * scaled doubles, sorted arrays, string chunkings, printable strings, prefix sums and XORs,
 * gcd-based values, bucket groupings and counts under derived key names. Each method starts a few
 * local words (state, mix, acc) from the seed and fixed constants. It then advances them once per
 * element with shifts, rotations, wrapping multiplications and branches on a few low bits. Methods
 * share no state besides the seed field, so calls can come in any order. Inputs are capped at 32
 * array elements or keys, 64 characters or generated items, or 16 by 16 matrix cells, and null
 * inputs behave like empty ones.
 */
package app.hash48;

import hashing.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The same seed and arguments always give the same result, because every method rebuilds its
 * working words from scratch on each call.
 */
public final class MixedHasher {

    /**
     * Public and mutable, and every method reads it, often more than once per call. Any change to
     * it changes the outputs of all methods from then on.
     */
    public int seed = 460340;
    public final long salt;

    public MixedHasher() {
        salt = 339485776L;
    }

    /**
     * Cuts the first 64 characters of s, read from last to first, into consecutive chunks; a chunk
     * closes after a character whenever bit 0 of the mixed value is 0. Joining the returned chunks
     * gives those characters reversed, and no chunk is ever empty. For "abc" the chunks join to
     * "cba", split in some way such as ["cb", "a"]. Null or empty input yields an empty list.
     */
    public List<String> splitReversedChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 339486646;
        int acc = reverse ^ 0x143c27b6;
        if (s == null) {
            s = "";
        }
        // Caps the work at 64 characters: a 100-character string contributes only indices 0 to 63,
        // visited in the order 63, 62, ..., 0.
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            state ^= state - acc;
            acc = acc + (mix + acc - (acc >> (mix & 0x1f))) - ((mix | ch) ^ mix & 0x2c9);
            // The multiplier 415 is odd, so the two low bits of the product depend only on the two
            // low bits of state + acc. These bits pick one of the updates below: mode 0 resets
            // state, mode 1 folds seed into mix, and modes 2 and 3 share the acc update.
            int mode = (state + acc) * 415 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc ^= (state + mix) * 655;
                } else {
                    mix += seed ^ mix;
                }
            } else {
                state = acc - mix;
            }
            builder.append(ch);
            // The test runs after the character is appended, so the character that triggers a
            // split ends its chunk rather than starting the next one.
            if (((Integer.rotateLeft(mix, 23) ^ state ^ acc) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. The length check keeps an empty string out of the
        // list when the last character already closed a chunk.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Counts the first 32 keys under derived bucket names: the trimmed key (empty for null)
     * followed by a lowercase hex suffix from 0 to 1f taken from the running words. The suffix
     * changes with position through the evolving state, so equal keys can land under different
     * names. The LinkedHashMap keeps names in first-seen order, and every count starts at 1.
     */
    public Map<String, Integer> countHashedStrings(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 339486428;
        int acc = reverse ^ 0x143c26dc;
        // A null array behaves like an empty one, and longer arrays are read only up to index 31.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String key = keys[pos];
            if (key != null) {
                key.hashCode();
            }
            int seedValue = seed;
            int keyed = acc ^ seedValue;
            int folded = keyed - state ^ keyed;
            state = (folded + folded) * 105 - ((mix | seedValue) ^ mix & 0x20);
            int mixed = folded ^ (mix ^ folded);
            int sum = state + mix;
            // The two low bits of state + mix choose whether this key perturbs mix, state or
            // neither.
            int mode = sum & 3;
            int count = 1;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            state += (state ^ mix) + (mixed & 0x12e ^ (mixed | seedValue));
                        }
                    } else {
                        state -= ((state | mixed) ^ state & 0x18d) + (mixed & 0x352 ^ (mixed | mixed));
                    }
                } else {
                    mix -= sum * 385 - (mixed ^ seedValue);
                }
            } else {
                mix = mixed + mix ^ mix;
            }
            // acc is rebuilt from the new state on each pass, so the next key's keyed value
            // carries this key's outcome forward.
            acc = state ^ seedValue;
            String raw = keys[pos];
            // Masking with 0x1f leaves 0 to 31, which toHexString writes as one or two digits. Key
            // "a1" with suffix "f" and key "a" with suffix "1f" therefore both produce "a1f" and
            // share one count.
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 13) ^ state ^ acc) & 0x1f);
            // Read-then-put: an existing name gets its count raised by one, and a first occurrence
            // keeps the initial 1.
            Integer existing = map.get(bucketKey);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(bucketKey, count);
        }
        return map;
    }

    /**
     * Folds up to 32 elements into one 64-bit value. Each element advances mix, acc and state. At
     * the end the high 32 bits hold (rotl(mix, 29) + acc) ^ state and the low 32 bits hold mix
     * unsigned. An empty or null array skips the loop and returns the packing of the seed-derived
     * starting words.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 339486282;
        int acc = reverseBytes ^ 0x143c264a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long value = values[pos];
            // The unsigned shift amount is mix's low five bits, so it always lies between 0 and 31
            // and never throws or wraps strangely.
            mix -= state >>> (mix & 0x1f);
            int seedValue = seed;
            int keyed = acc - (seedValue + mix ^ acc * seedValue);
            // Each of the three rounds recomputes state from the current mix, so only the last
            // round's state survives; mix is shifted again in every round.
            for (int round = 0; round < 3; round++) {
                state = mix << (keyed & 0x1f);
                mix ^= mix >>> (seed & 0x1f);
            }
            // & binds before ^, so the second term is (mix | keyed) ^ (mix & 0xce).
            acc = Integer.rotateLeft(keyed, mix & 0x1f) ^ ((mix | keyed) ^ mix & 0xce);
        }
        // Shift binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (mix &
        // 0xffffffffL). Masking zero-extends mix: a mix of -1 fills the low half with 0xffffffff
        // without touching the high half.
        return (long) (Integer.rotateLeft(mix, 29) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of s, visited last to first, under key mixed with seed. For
     * each character, a signed comparison of state ^ step against acc picks how step is spread,
     * then two rounds fold the result into acc. The character's value and bit count then set the
     * next state and mix. A null string is hashed as the empty string, which returns a combination
     * of the starting words.
     */
    public int hashStringWithKey(String s, int key) {
        int acc = key ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 339485885;
        int state = reverseBytes ^ 0x143c24bd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            // lowestOneBit(state) keeps only state's lowest set bit, or 0 when state is 0, so this
            // term varies less than state itself.
            int step = mix + ((Integer.lowestOneBit(state) ^ acc) - (acc + mix) * 965);
            int mixed;
            if ((state ^ step) > acc) {
                int inner = step ^ ((acc | acc) ^ acc & 0x144 ^ seed * state);
                mixed = inner + ((inner + inner) * 909 + acc * ch);
            } else {
                mixed = step - (seed ^ state ^ step - state);
            }
            int rotated = mixed + (Integer.rotateRight(mixed, mixed & 0x1f) - (state - state));
            // A char has 0 to 16 set bits, so bitCount disturbs only the low five bits of state.
            int bits = state ^ Integer.bitCount(ch);
            // With rounds starting at 2, the loop body runs exactly twice, because the break fires
            // only after rounds has counted down to 0.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += (rotated >> (ch & 0x1f)) + (bits + rotated);
                rotated = (rotated & 0x2ab ^ (rotated | acc)) - (acc >> (acc & 0x1f));
                rounds = next;
            }
            // & binds before ^, so this is (bits & 0x2fc) ^ (bits | ch).
            state = bits & 0x2fc ^ (bits | ch);
            mix = (acc << (acc & 0x1f)) - (Integer.highestOneBit(seed) ^ acc);
        }
        // + binds before ^: the result is (rotl(mix, 26) + state) ^ acc.
        return Integer.rotateLeft(mix, 26) + state ^ acc;
    }

    /**
     * Chunks the first 64 characters of s, read last to first, using its own chain of updates.
     * Joining the chunks gives those characters reversed, no chunk is empty, and null or empty
     * input gives an empty list.
     */
    public List<String> splitBitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 339486525;
        int acc = bitCount ^ 0x143c273d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            acc += ((acc | state) ^ acc & 0x119) - ((mix | mix) ^ mix & 0x2d3);
            // state ^ state is 0, so this sets state to the character's code; for example, 'A'
            // makes it 65.
            state ^= state ^ ch;
            int seedValue = seed;
            int shifted;
            // The sum state + seed is signed and wraps on overflow, so a very large state can flip
            // which branch runs.
            if (state + seedValue >= acc) {
                state ^= (acc << (seedValue & 0x1f)) + (state - seedValue);
                // acc - acc cancels, leaving shifted equal to the negated product of state and
                // mix.
                shifted = acc - acc - state * mix;
            } else {
                shifted = state >> (state & 0x1f);
            }
            int mixed = mix ^ shifted;
            // 515 is odd, so mode is simply the two low bits of acc + state.
            int mode = (acc + state) * 515 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode == 3) {
                            state = acc + mixed ^ Integer.rotateRight(mixed, seedValue & 0x1f);
                        }
                    } else {
                        acc = mixed ^ mixed;
                    }
                } else {
                    acc -= state >>> (state & 0x1f);
                }
            } else {
                acc += mixed ^ acc;
            }
            // This is an arithmetic shift by state's low five bits: a shift of 31 leaves -1 for a
            // negative state and 0 otherwise.
            mix = state >> (state & 0x1f);
            builder.append(ch);
            // A chunk closes when bit 0 of rotl(mix, 2) ^ state ^ acc is clear, after the
            // character has been appended.
            if (((Integer.rotateLeft(mix, 2) ^ state ^ acc) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Scales the first 32 values. Each output is the input times a factor from 1 to 128 taken from
     * the mixed words, divided by |mix| + 1. The divisor is at least 1, so |result| never exceeds
     * 128 times |input|. Zero stays zero, NaN stays NaN, and infinities stay infinite because
     * factor and divisor are finite and positive.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        // mix starts from the byte-reversed seed, so every seed gives its own starting word.
        int mix = 0x143c24ce ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int pos = 0; pos < n; pos++) {
            Double.doubleToLongBits(values[pos]);
            int seedValue = seed;
            state -= (mix + seedValue) * 347;
            int keyed = mix ^ mix * seedValue;
            int step = state + mix - (keyed + keyed - (state >>> (keyed & 0x1f)));
            // + binds before &, so mode is the low two bits of step + keyed.
            int mode = step + keyed & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mix = keyed ^ state * keyed;
                } else {
                    mix = keyed + Integer.rotateLeft(state, seedValue & 0x1f);
                }
            } else {
                mix = keyed + state;
            }
            int factor = (seed + step ^ step) - (state ^ mix);
            // Converting mix to double before abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). For example, if the masked bits are 4 (factor 5) and
            // mix is -3 (divisor 4), input 2.0 becomes 2.0 * 5 / 4 = 2.5.
            result[pos] = values[pos] * (((Integer.rotateLeft(factor, 26) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) 64-bit values: 100 gives 64 and -5 gives none. count is also
     * XORed into the starting acc, so the lists for count 3 and count 4 need not share a prefix.
     */
    public List<Long> generateLongs(int count) {
        int acc = seed ^ count;
        int reverse = Integer.reverse(acc);
        int mix = 339486179;
        int state = reverse ^ 0x143c25e3;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < n; pos++) {
            acc += Integer.rotateLeft(mix, seed & 0x1f) - state * state;
            int step = state ^ Integer.bitCount(pos);
            // acc ^ acc is 0, so masked reduces to (acc | 1) ^ (acc & 0x231).
            int masked = (acc | 1) ^ acc & 0x231 ^ (acc ^ acc);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step = acc * masked + Integer.rotateLeft(masked, masked & 0x1f);
                // next takes the values 2, 1 and 0 across the three rounds, so acc is rotated by a
                // different amount each time.
                acc ^= (acc | masked) ^ acc & 0x3f ^ Integer.rotateRight(acc, next & 0x1f);
                rounds = next;
            }
            int scaled = step * seed;
            mix = scaled - ((Integer.reverse(scaled) ^ acc) + Integer.rotateRight(masked, acc & 0x1f));
            state = masked ^ (masked + acc) * 743;
            // Packs (rotl(mix, 4) - state) ^ acc into the high 32 bits and the zero-extended mix
            // into the low 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 4) - state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Chunks the first 64 characters of s read front to back. Joining the chunks therefore gives
     * those characters in their original order; null or empty input gives an empty list.
     */
    public List<String> splitAlternateChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 339486041;
        int acc = reverseBytes ^ 0x143c2559;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int keyed = state ^ ((seed | mix) ^ mix & 0x17);
            // highestOneBit(keyed) has any of its low two bits set only when keyed is 1, 2 or 3,
            // so mode otherwise comes from acc's two low bits alone.
            int mode = (Integer.highestOneBit(keyed) ^ acc) & 3;
            int rounds = 2;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc += acc + ch;
                    } else {
                        keyed -= Integer.rotateLeft(keyed, seed & 0x1f) - Integer.rotateLeft(keyed, mix & 0x1f);
                    }
                } else {
                    acc = Integer.reverseBytes(acc) ^ mix;
                }
            } else {
                mix -= Integer.rotateRight(mix, acc & 0x1f);
            }
            acc = acc - Integer.rotateRight(acc, seed & 0x1f) + (mix * keyed ^ mix - seed);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product wraps modulo 2^32, and the masking that follows folds in next, which
                // is 1 in the first round and 0 in the second.
                int scaled = (acc + keyed) * 597;
                acc = scaled - ((scaled | next) ^ scaled & 0x2c4);
                rounds = next;
            }
            state = (mix | acc) ^ mix & 0x2ba;
            builder.append(ch);
            // A chunk closes when bit 0 of (rotl(mix, 23) + acc) ^ state is clear.
            if (((Integer.rotateLeft(mix, 23) + acc ^ state) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Spreads the first 64 characters over 13 buckets and returns weights, not counts. Each
     * character adds 1 to 4 to one bucket, so the total lies between n and 4n; for example, 3
     * characters give a total from 3 to 12. Empty or null input returns 13 zeros.
     */
    public int[] bucketChars(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 339486105;
        int acc = reverseBytes ^ 0x143c2599;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            // The character's low five bits become the shift, so 'a' (97) and 'A' (65) both shift
            // by 1.
            int shift = ch & 0x1f;
            state -= state - mix ^ Integer.rotateLeft(mix, shift);
            int shifted = mix + (state << shift);
            int step = acc - state * shifted;
            mix = shifted + shifted * ch;
            int mode = (state ^ mix) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    state -= ch ^ state ^ (step ^ mix);
                } else if (mode != 2) {
                    if (mode != 3) {
                        mix ^= state << (state & 0x1f);
                    } else {
                        mix -= Integer.lowestOneBit(state) ^ step;
                    }
                } else {
                    step -= state >>> (step & 0x1f);
                }
            } else {
                step -= mix >>> (seed & 0x1f);
            }
            acc = step ^ ((state | mix) ^ state & 0x86);
            // Clearing the sign bit before % keeps the index in 0 to 12; Java's % on a negative
            // int would give a negative remainder and an out-of-range index.
            buckets[((Integer.rotateLeft(mix, 15) + acc ^ state) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits one character per input character, for up to 64. Each output character lies in the
     * range 32 (' ') to 95 ('_') because a six-bit value is added to 32. Null is treated as empty
     * and gives an empty string.
     */
    public String mixToPrintable(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x143c261c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            s.charAt(pos);
            int step = state - (mix * mix - (state ^ 0x143c261c));
            int mixed = step ^ (mix + step) * 915 + 339485708 ^ 339486236 + mix;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // When next is 0 the rotation is the identity, so the comparison is equal and the
                // third round always takes the subtracting branch.
                if (Integer.rotateRight(339486236, next & 0x1f) >= 339486236) {
                    mix -= Integer.rotateLeft(339486236, 28);
                } else {
                    mix += mixed >> (mix & 0x1f) ^ Integer.rotateRight(339486236, seed & 0x1f);
                }
                rounds = next;
            }
            // state is mix doubled, so its lowest bit is always 0.
            state = mix + mix;
            // maps each step onto a printable character from ' ' upwards
            builder.append((char) (((Integer.rotateLeft(339486236, 23) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of the first 32 ints to a new int through a chain in which every output depends on
     * all earlier inputs via state, mix and acc. A null array gives an empty one.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 339485835;
        int acc = reverseBytes ^ 0x143c248b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            int step = acc + (Integer.rotateRight(acc, mix & 0x1f) - acc * value);
            state += (step + step) * 87;
            // & binds before ^, so this tests whether (state | value) ^ (state & 0x1f9) equals
            // exactly 5. Any other result takes the first branch, which rebuilds both mix and acc.
            if (((state | value) ^ state & 0x1f9) != 5) {
                mix = step - value ^ (state + step) * 247;
                acc = step - (state + value) * 791;
            } else {
                acc = step + (seed ^ mix);
            }
            // The rotation uses value's low five bits, so value 33 rotates by 1, just as value 1
            // does.
            mix ^= Integer.rotateLeft(mix, value & 0x1f);
            result[pos] = Integer.rotateLeft(mix, 18) ^ state ^ acc;
        }
        return result;
    }

    /**
     * Counts the first 32 keys under derived names, as in the other counting methods, but feeds
     * each key's String.hashCode into state. A null key uses hash 0 and the empty prefix, the same
     * inputs as "", although the suffixes can still differ by position.
     */
    public Map<String, Integer> countKeysReversed(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 339486427;
        int acc = reverse ^ 0x143c26db;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String key = keys[pos];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int keyed = Integer.reverseBytes(mix) ^ acc;
            int step = acc + ((state >> (keyed & 0x1f)) - seed * state);
            int square = step * step;
            // & binds before ^, and the whole masked term is reduced by state - square, so square,
            // the squared step, dominates the new state.
            state = ((state | hash) ^ state & 0x327) - (state - square);
            mix = keyed + (Integer.reverseBytes(square) ^ square);
            int seedValue = seed;
            if ((state + seedValue) * 997 >= state) {
                Integer.rotateRight(square, seedValue & 0x1f);
                Integer.reverseBytes(mix);
            } else {
                mix = (mix | seedValue) ^ mix & 0xb4;
            }
            // bitCount(hash) is between 0 and 32, so this XOR can only alter mix's low six bits.
            acc = Integer.bitCount(hash) ^ mix;
            String raw = keys[pos];
            // The name is the trimmed key plus one or two hex digits from the low five bits of the
            // mixed words.
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 18) ^ state ^ acc) & 0x1f);
            Integer existing = map.get(bucketKey);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(bucketKey, count);
        }
        return map;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, keyed by key ^ seed. The mode, the
     * loop test and the rotation amounts all draw on running state, so outputs depend on both the
     * data and its position. The cast to byte keeps the low eight bits of the final value; for
     * example, 0x1234 becomes 0x34.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 339486593;
        int state = bitCount ^ 0x143c2781;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            byte b = bytes[pos];
            // - binds before &, so mode is the low two bits of state - mix.
            int mode = state - mix & 3;
            int rounds = 1;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            mix += seed + mix;
                        } else {
                            acc -= seed ^ state;
                        }
                    } else {
                        // Bytes are signed, but b & 0x1f still gives a shift from 0 to 31; byte -1
                        // shifts by 31.
                        acc -= acc >>> (b & 0x1f);
                    }
                } else {
                    acc += mix * mix + (mix + acc);
                }
            } else {
                acc = Integer.rotateLeft(state, acc & 0x1f);
            }
            // + binds before ^: state ^ (seed + acc).
            int keyed = state ^ seed + acc;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // rounds starts at 1, so this runs once with next equal to 0. The test therefore
                // asks whether (seed | keyed) ^ (keyed & 0x3af) is exactly 0; if not, mix gains
                // mix ^ mix, which is 0.
                mix += ((seed | keyed) ^ keyed & 0x3af) == next ? (Integer.highestOneBit(acc) ^ mix) - acc * b : mix ^ mix;
                rounds = next;
            }
            int seedValue = seed;
            int step = keyed - ((keyed << (seedValue & 0x1f)) + keyed * mix);
            state = step + (Integer.rotateRight(step, b & 0x1f) ^ ((seedValue | step) ^ step & 0x280));
            result[pos] = (byte) (Integer.rotateLeft(mix, 21) ^ acc ^ state);
        }
        return result;
    }

    /**
     * Builds up to 32 derived ints from the seed-driven chain and returns them sorted by insertion
     * sort, ascending unless descending is true. Strict comparisons mean equal values are never
     * moved past each other. A null array gives an empty result.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 339486162;
        int acc = reverseBytes ^ 0x143c25d2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            int step;
            if ((state ^ mix) <= mix) {
                step = (seed | state) ^ state & 0x1f7;
                acc += Integer.rotateRight(acc, acc & 0x1f);
            } else {
                step = mix ^ (Integer.reverse(acc) ^ state) + (seed + state);
            }
            // Shift binds before ^ and * before -, so acc becomes (acc ^ (state >>> (state &
            // 0x1f))) - state * step.
            acc = (acc ^ state >>> (state & 0x1f)) - state * step;
            state = state & 0x2ec ^ (seed | state);
            int masked = step - ((acc | step) ^ acc & 0x1c6);
            mix = masked - (state - state + (masked + acc));
            for (int round = 0; round < 3; round++) {
                state ^= acc ^ state;
            }
            // + binds before ^: (rotl(mix, 30) + acc) ^ state.
            result[pos] = Integer.rotateLeft(mix, 30) + acc ^ state;
        }
        // insertion sort
        for (int pos = 1; pos < n; pos++) {
            int current = result[pos];
            int j;
            // Shifts every larger element (every smaller one when descending) one slot right. For
            // [3, 1, 2] ascending, placing 1 moves 3 right, then placing 2 moves 3 again, giving
            // [1, 2, 3].
            for (j = pos - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            // The loop stops one slot before the insertion point, so j is advanced to the slot
            // left free by the shifting.
            j++;
            result[j] = current;
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) 64-bit values. count is XORed into the starting acc, and
     * acc's bit count into the starting state, so different counts start from different words.
     */
    public List<Long> expandLongs(int count) {
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int mix = 339486711;
        int state = bitCount ^ 0x143c27f7;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < n; pos++) {
            // & binds before ^, so mode is the low two bits of (seed | acc) ^ (acc & 0x8e).
            int mode = ((seed | acc) ^ acc & 0x8e) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        state = (state + acc) * 629;
                    } else {
                        acc -= (mix + acc) * 281;
                    }
                } else {
                    acc -= mix >>> (acc & 0x1f);
                }
            } else {
                // mix ^ mix ^ pos leaves mix equal to pos, the current index.
                mix ^= mix ^ pos;
            }
            for (int round = 0; round < 3; round++) {
                acc ^= state * acc;
                // The shift grows with the round: state, then state << 1, then state << 2.
                mix ^= (state << (round & 0x1f)) - (seed + mix);
            }
            int step = (acc ^ state) + (Integer.reverse(pos) ^ state);
            state = mix - state;
            acc = step + ((Integer.highestOneBit(seed) ^ state) - ((state | pos) ^ state & 0x19d));
            mix -= Integer.reverseBytes(mix) ^ mix;
            // Packs (rotl(mix, 12) + state) ^ acc high and mix unsigned low.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 12) + state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Produces min(64, max(0, count)) 64-bit values. Each step also uses remaining, the number of
     * items still to come, which runs from n - 1 down to 0.
     */
    public List<Long> countdownLongs(int count) {
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int mix = 339486200;
        int state = bitCount ^ 0x143c25f8;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < n; pos++) {
            int remaining = n - 1 - pos;
            int step = state ^ (seed ^ acc);
            // mix + acc is a signed sum, so an overflow that wraps it negative counts as below 21
            // and adds mix - remaining to step.
            if (mix + acc < 21) {
                step += mix - remaining;
            }
            int rotated = Integer.rotateLeft(step, step & 0x1f);
            int mixed = step - rotated ^ Integer.rotateLeft(acc, acc & 0x1f);
            // Only remaining's low five bits are used as the shift: with 64 items, remaining 40
            // shifts by 8, the same as remaining 8.
            mix = rotated + (acc << (remaining & 0x1f) ^ (mixed ^ remaining));
            state = mixed - ((acc | acc) ^ acc & 0x1a8 ^ acc);
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 13) + state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Assigns each of the first 32 values, visited last to first, to one of 15 buckets and stores
     * value ^ acc in that bucket's list. The TreeMap returns bucket numbers in ascending order and
     * contains only buckets that received an entry. Within a list, entries appear in visit order,
     * and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int mix = 339485868;
        int acc = bitCount ^ 0x143c24ac;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int pos = 0; pos < n; pos++) {
            int value = values[n - 1 - pos];
            // + binds before ^, and mix ^ mix is 0, so this adds acc + value to mix.
            mix += mix ^ mix ^ acc + value;
            int rotated = Integer.rotateRight(mix, value & 0x1f);
            int step = rotated ^ mix + rotated - (rotated - acc);
            int mode = mix * step & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc -= (seed | acc) ^ acc & 0x2f5;
                } else {
                    step += (acc + step) * 525 - ((seed | acc) ^ acc & 0xfa);
                }
            } else {
                step += mix * value;
            }
            // Clearing the sign bit keeps the remainder, and so the bucket, between 0 and 14.
            int bucket = ((step ^ Integer.rotateLeft(mix, 24) + acc) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored entry is the value XORed with acc after this step's update, not the raw
            // value.
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Returns running sums: result[i] is the sum of the 64-bit terms built for elements 0 to i,
     * wrapping modulo 2^64 on overflow. Terms 5, 7 and -2 would give [5, 12, 10]. A null array
     * gives an empty one.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 339485790;
        int acc = reverseBytes ^ 0x143c245e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long sum = 0L;
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            mix = (mix + state) * 335 - (acc ^ value);
            int keyed = state ^ acc ^ (seed ^ mix) ^ acc;
            int total = mix + keyed;
            // total * 93 - total * 665 equals total * -572 modulo 2^32.
            int scaled = total * 93 - total * 665;
            // Signed comparison of reverse(seed) ^ mix with keyed; the first branch changes keyed
            // and the second changes scaled.
            if ((Integer.reverse(seed) ^ mix) >= keyed) {
                keyed += mix - scaled - ((scaled | value) ^ scaled & 0x38a);
            } else {
                scaled ^= keyed - seed;
            }
            state = scaled - (keyed ^ value);
            acc = keyed + (Integer.rotateLeft(state, state & 0x1f) - (keyed + keyed) * 551);
            // The packed term is (rotl(mix, 23) + acc) ^ state high and mix unsigned low, added
            // into the running sum.
            sum += (long) (Integer.rotateLeft(mix, 23) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            result[pos] = sum;
        }
        return result;
    }

    /**
     * Running sums as in prefixSums, but with its own mixing: each element updates mix by
     * multiplication, one of four branches, then four rounds that feed mix and state into each
     * other.
     */
    public long[] prefixSumsMixed(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 339486767;
        int acc = reverseBytes ^ 0x143c282f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long sum = 0L;
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            mix = (mix + value) * 549;
            // << binds before &: when acc's low five bits are 2 or more, the shifted mix has its
            // low two bits clear and mode is 0. A shift of 1 gives 0 or 2, and only a shift of 0
            // can give 1 or 3.
            int mode = mix << (acc & 0x1f) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    mix ^= (mix + state) * 59 - Integer.rotateRight(acc, value & 0x1f);
                } else if (mode != 2) {
                    mix -= acc >> (state & 0x1f);
                } else {
                    state -= state - value - (Integer.reverseBytes(value) ^ acc);
                }
            } else {
                state -= (state + value) * 837 ^ ((state | state) ^ state & 0x1a3);
            }
            int step = acc + (acc + state) * 783;
            // Four rounds, each squaring mix into itself and then rebuilding state from mix and
            // step.
            for (int round = 0; round < 4; round++) {
                mix ^= mix * mix - (step >> (state & 0x1f));
                state = (state + step) * 561 + mix * step;
            }
            int seedValue = seed;
            int shifted = state + (state - seedValue);
            acc = shifted ^ mix;
            state = shifted - ((seedValue | acc) ^ acc & 0x25c ^ (Integer.reverse(value) ^ mix));
            // The low half is written first here, (mix & 0xffffffffL) ^ (high << 32), which is the
            // same packing as elsewhere.
            sum += mix & 0xffffffffL ^ (long) (Integer.rotateLeft(mix, 13) ^ state ^ acc) << 32;
            result[pos] = sum;
        }
        return result;
    }

    /**
     * Passes input through HashMixer14.mixInt and then through a short seed-keyed mix with no
     * per-element loop. A new HashMixer14 is created on each call.
     */
    public int computeMixedInt(int input) {
        int hashed = new HashMixer14().mixInt(input);
        int x = seed ^ hashed;
        int v = Integer.reverse(x) ^ 0x143c2622;
        // >> binds before ^, so shifted is x ^ (constant >> (v & 0x1f)).
        int shifted = x ^ 339486242 >> (v & 0x1f);
        int m = (seed + v) * 807;
        Integer.rotateRight(m, hashed & 0x1f);
        // Neither seed nor shifted changes inside the loop, so each round subtracts the same
        // quantity and v ends three of those subtractions lower, modulo 2^32.
        for (int i = 0; i < 3; i++) {
            v -= Integer.highestOneBit(seed) ^ shifted;
        }
        return Integer.rotateLeft(m, 15) ^ shifted ^ v;
    }

    /**
     * Copies map into a new LinkedHashMap in the source's iteration order. Each key becomes prefix
     * + key + a hex tag from the running words, and each value is turned into a string.
     * String.valueOf turns null keys and values into "null", a null prefix counts as empty, and a
     * null map returns an empty map. Tags depend on earlier entries, so the source's iteration
     * order changes the output keys.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 339486255;
        int acc = reverseBytes ^ 0x143c262f;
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
            for (int round = 0; round < 2; round++) {
                // & binds before ^, so each round subtracts (state | mix) ^ (state & 0x2e0) from
                // mix.
                mix -= (state | mix) ^ state & 0x2e0;
                acc ^= acc - state - Integer.rotateLeft(state, round & 0x1f);
            }
            // The key's hash supplies the shift for mix, so keys whose hashes share the low five
            // bits shift mix equally.
            acc ^= mix << (hashCode & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f);
            // state ^ state is 0, so state is zero from here on and state * mix below contributes
            // nothing.
            state ^= state;
            mix += Integer.rotateLeft(acc, acc & 0x1f) ^ state * mix;
            // If two rewritten keys come out equal, put keeps the later entry's value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 17) - acc ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a new int; state accumulates mix each step, and only
     * value's low five bits, used as a shift amount, feed in from the input.
     */
    public int[] chainInts(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        int mix = 339486317;
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            int keyed = seed + mix;
            state += mix;
            int step = mix * state ^ keyed;
            // >>> fills with zeros, so a shift of 31 leaves only 0 or 1.
            int shifted = step >>> (value & 0x1f);
            mix = shifted ^ (shifted - step ^ (Integer.bitCount(step) ^ shifted));
            // + binds before ^: state ^ (rotl(mix, 4) + step).
            result[pos] = state ^ Integer.rotateLeft(mix, 4) + step;
        }
        return result;
    }

    /**
     * Combines two ints and the seed into one int. x, y and seed are XORed into keyed, three
     * rounds build mix and acc, and a mode drawn from step picks one final adjustment. x is also
     * used alone later, so swapping the arguments can change the result even though keyed starts
     * the same.
     */
    public int combineInts(int x, int y) {
        int keyed = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 339486655;
        int acc = reverseBytes ^ 0x143c27bf;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mix ^= seed * mix;
            int shift = keyed & 0x1f;
            // Each round overwrites acc, so only the value from the third round survives. mix
            // changes every round, so that value still reflects all three rounds.
            acc = mix >>> shift ^ keyed >> shift;
            rounds = next;
        }
        // + and * bind before ^, so step is (mix + acc) ^ (keyed * x).
        int step = mix + acc ^ keyed * x;
        int combined = keyed | step;
        int sum = acc + ((keyed & 0x3c7 ^ combined) + (Integer.highestOneBit(x) ^ keyed));
        int stepShift = step & 0x1f;
        int rotated = (sum + keyed) * 407 ^ Integer.rotateLeft(keyed, stepShift);
        // >> binds before &, so mode is the low two bits of step shifted arithmetically by its own
        // low five bits.
        int mode = step >> stepShift & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        keyed = keyed & 0x318 ^ combined;
                    } else {
                        keyed = (Integer.reverseBytes(seed) ^ step) - Integer.rotateRight(rotated, keyed & 0x1f);
                    }
                } else {
                    keyed -= seed ^ step ^ rotated >>> (x & 0x1f);
                }
            } else {
                step -= Integer.reverse(step) ^ rotated;
            }
        } else {
            keyed ^= keyed + x;
        }
        // The subtraction is rotated left by 20, then XORed with keyed and rotated; inside it, x +
        // keyed is computed before the XOR with keyed ^ step.
        return Integer.rotateLeft(step - (x + keyed ^ (keyed ^ step)), 20) ^ keyed ^ rotated;
    }

    /**
     * Chunks the first 64 characters of s read front to back, so joining the chunks restores them
     * in order. Each character runs two acc and mix rounds and three rounds that fold in the
     * character. Null or empty input gives an empty list.
     */
    public List<String> splitForwardChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 339486046;
        int acc = reverse ^ 0x143c255e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            // (mix + mix) * 515 wraps modulo 2^32 before it is subtracted.
            acc -= (mix + mix) * 515;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = (Integer.highestOneBit(acc) ^ state) - (acc + mix) * 29;
                mix += acc - state;
                rounds = next;
            }
            state = state + (Integer.reverseBytes(seed) ^ mix) + ((mix | acc) ^ mix & 0x30);
            for (int round = 0; round < 3; round++) {
                // Folding ch here is what makes the split points depend on the characters
                // themselves.
                acc -= (mix ^ state) - (state - ch);
                mix = mix + acc ^ mix - acc;
            }
            builder.append(ch);
            // A chunk closes when bit 0 of rotl(mix, 17) ^ state ^ acc is clear.
            if (((Integer.rotateLeft(mix, 17) ^ state ^ acc) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Produces min(64, max(0, count)) 64-bit values. count seeds acc, and remaining, counting down
     * to 0, scales mix in the state update.
     */
    public List<Long> descendingLongs(int count) {
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int mix = 339486134;
        int state = bitCount ^ 0x143c25b6;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < n; pos++) {
            int remaining = n - 1 - pos;
            int seedValue = seed;
            mix = (mix ^ ((mix | acc) ^ mix & 0x171)) + (acc - seedValue);
            // The low two bits of state ^ mix choose how updated is formed from acc.
            int mode = (state ^ mix) & 3;
            int updated;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode == 3) {
                            updated = acc ^ (mix >> (state & 0x1f));
                        } else {
                            updated = acc + ((seedValue + state) ^ ((acc | mix) ^ acc & 0x373));
                        }
                    } else {
                        updated = acc + ((acc | mix) ^ (acc & 0x327));
                    }
                } else {
                    updated = acc ^ (state + mix) * 363;
                }
            } else {
                updated = acc - (state - seedValue + (acc - seedValue));
            }
            // * binds before ^, so this subtracts (remaining * mix) ^ (state * state); for the
            // last item remaining is 0 and only state * state is left.
            state -= remaining * mix ^ state * state;
            // updated | updated is updated, so acc becomes updated + (updated ^ (updated & 0x9d)).
            acc = updated + ((updated | updated) ^ updated & 0x9d);
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 5) - state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns running XORs: result[i] is the XOR of the 64-bit terms for elements 0 to i. XOR
     * cannot overflow, and result[i] ^ result[i - 1] recovers term i; terms 6 and 3 give [6, 5].
     */
    public long[] prefixXors(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 339486346;
        int acc = reverseBytes ^ 0x143c268a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long folded = 0L;
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            for (int round = 0; round < 4; round++) {
                state = acc << (acc & 0x1f);
            }
            acc += (acc | mix) ^ acc & 0x1c0;
            state *= mix;
            // Subtracts reverse(seed) ^ state, so the product state * mix feeds the next mix.
            mix -= Integer.reverse(seed) ^ state;
            // The term packs rotl(mix, 26) ^ state ^ acc high and mix unsigned low before joining
            // the running XOR.
            folded ^= (long) (Integer.rotateLeft(mix, 26) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            result[pos] = folded;
        }
        return result;
    }

    /**
     * Running sums as in prefixSums, using a four-pass state loop per element and folding value
     * into both mix and state.
     */
    public long[] prefixSumsChained(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 339486042;
        int acc = bitCount ^ 0x143c255a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long sum = 0L;
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            int shifted = (acc >>> (state & 0x1f)) - (mix - mix);
            int rounds = 4;
            // Runs four times, with rounds 4, 3, 2 and 1. state * rounds is a signed product, so
            // an overflow can change which branch runs.
            do {
                if (state * rounds < shifted) {
                    state = state * acc + (shifted - seed);
                } else {
                    state -= state * state;
                }
            } while (--rounds > 0);
            // - binds before ^, so mix is shifted + ((state - value) ^ ((acc + state) * 629)).
            mix = shifted + (state - value ^ (acc + state) * 629);
            int seedValue = seed;
            int step = acc - state ^ (acc + seedValue) * 633;
            state = step + (step >>> (step & 0x1f)) ^ (value ^ acc) + (seedValue + acc);
            // (mix & 0xffffffffL) ^ (high << 32), which is the usual packing, added into the
            // running sum.
            sum += mix & 0xffffffffL ^ (long) (Integer.rotateLeft(mix, 4) ^ state ^ acc) << 32;
            result[pos] = sum;
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) 64-bit values. count seeds acc, and acc's byte-reversed form
     * seeds state.
     */
    public List<Long> rotatedLongs(int count) {
        int acc = seed ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 339486233;
        int state = reverseBytes ^ 0x143c2619;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < n; pos++) {
            mix = (acc + state) * 649 - (mix + seed) * 793;
            // The second rotation uses the index's low five bits, so positions 0 and 32 rotate acc
            // alike.
            int step = state + (Integer.rotateRight(acc, mix & 0x1f) + Integer.rotateRight(acc, pos & 0x1f));
            for (int round = 0; round < 3; round++) {
                // step + step is signed and can wrap negative, which sends that round to the mix
                // branch.
                if (step + step >= round) {
                    acc += Integer.rotateLeft(acc, seed & 0x1f) ^ acc + mix;
                } else {
                    mix -= (seed | mix) ^ mix & 0x2e5 ^ step + mix;
                }
            }
            // acc ^ (acc ^ mix) is mix, so acc takes mix's value here.
            acc ^= acc ^ mix;
            state = (mix >>> ((step ^ acc - mix - (step >> (seed & 0x1f))) & 0x1f)) + acc * acc;
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 10) - state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps each of the first 32 ints to a new int. Two passes advance mix and acc per element,
     * then state and acc are rebuilt, with value entering only through its highest set bit.
     */
    public int[] transformIntsB(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 339485978;
        int acc = reverseBytes ^ 0x143c251a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            int rounds = 2;
            do {
                mix -= (Integer.highestOneBit(mix) ^ state) - (state ^ acc);
                acc -= state * state;
            } while (--rounds > 0);
            int sum = state + mix;
            // sum + sum * 785 is sum * 786. + binds before &, so the shift is (acc + sum * 786) &
            // 0x1f, and the shifted state is then XORed with bitCount(seed) ^ mix.
            state = state >> (acc + (sum + sum * 785) & 0x1f) ^ (Integer.bitCount(seed) ^ mix);
            // highestOneBit(value) is 0, a single power of two, or Integer.MIN_VALUE for negative
            // values, so only value's top set bit matters.
            acc = (state >> (state & 0x1f)) - (Integer.highestOneBit(value) ^ mix);
            result[pos] = Integer.rotateLeft(mix, 4) ^ state ^ acc;
        }
        return result;
    }

    /**
     * Scales the first 32 values like scaleDoubles, with its own chain; the divisor here is |acc|
     * + 1 and the factor is 1 to 128.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 339485982;
        int acc = reverse ^ 0x143c251e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int pos = 0; pos < n; pos++) {
            Double.doubleToLongBits(values[pos]);
            int step = acc ^ (state << (mix & 0x1f)) - mix * acc;
            mix = step + state;
            int seedValue = seed;
            int folded = step - (step - mix + state * seedValue) - seedValue * mix;
            int rounds = 4;
            // On the last pass rounds is 1, so mix ends equal to state.
            do {
                state = mix & 0x34b ^ (seed | mix);
                mix = state * rounds;
            } while (--rounds > 0);
            acc = (folded + mix) * 591 + (mix - mix);
            // Converting acc to double before abs keeps the divisor positive even for
            // Integer.MIN_VALUE; for input 1.0, a factor of 2 and acc 3 the result is 0.5.
            result[pos] = values[pos] * (((Integer.rotateLeft(mix, 22) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Mixes two ints and the seed in a fixed number of steps. x and y enter through keyed = x ^ y
     * ^ seed, and x also enters on its own when mix is recomputed below. The loop makes two passes
     * and the method returns from inside it.
     */
    public int mixPair(int x, int y) {
        int keyed = y ^ x ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int mix = 339486204;
        int acc = bitCount ^ 0x143c25fc;
        int top = Integer.highestOneBit(seed) ^ 0x143c25fc;
        int rounds = 2;
        // top is highestOneBit(seed), which is 0 or one power of two, XORed with a fixed constant.
        // When this test holds, mix is recomputed from keyed and x; otherwise it keeps its
        // starting value.
        if (top != 2) {
            mix = 339486204 - (Integer.rotateLeft(339486204, keyed & 0x1f) + (keyed + x) * 825);
        }
        int step = seed + acc + ((acc | mix) ^ acc & 0x310) + (mix + mix) * 125;
        int rotated = Integer.rotateRight(mix, step & 0x1f) - (Integer.bitCount(seed) ^ mix);
        // The return fires on the third check, once rounds has reached 0, so exactly two passes
        // run.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // - binds before ^, so the result is rotated ^ (rotl(mix, 12) - step).
                return rotated ^ Integer.rotateLeft(mix, 12) - step;
            }
            if ((seed + step) * 953 <= rotated) {
                mix += step ^ step;
            } else {
                // mix * rotated replaces step, which changes the comparison made on the next pass.
                step = mix * rotated;
            }
            rounds = next;
        }
    }

    /**
     * Chunks the first 64 characters of s, read last to first, and returns the chunks as an array.
     * The split test looks at bit 1 rather than bit 0. Null or empty input gives an empty array.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 339485877;
        int acc = reverse ^ 0x143c24b5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            acc += acc - acc;
            // Subtracts (reverse(acc) ^ state) + state * state and then acc from mix, so each
            // character pulls mix further by a state-dependent amount.
            mix = mix - ((Integer.reverse(acc) ^ state) + state * state) - acc;
            int mode = (state ^ state) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc = Integer.reverseBytes(mix) ^ mix ^ (state + ch) * 483;
                    } else {
                        acc = acc * state ^ Integer.rotateRight(acc, mix & 0x1f);
                    }
                } else {
                    mix ^= mix;
                }
            } else {
                state -= (state ^ acc) + (acc + acc);
            }
            builder.append(ch);
            // A chunk closes when bit 1 of rotl(mix, 2) ^ state ^ acc is clear.
            if (((Integer.rotateLeft(mix, 2) ^ state ^ acc) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Passing an array of exactly the list's size lets toArray fill that array rather than
        // allocate another.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Counts the first 32 keys under derived names; each key's hash feeds keyed, and step passes
     * through a mode branch and four multiplicative factors before the suffix is drawn.
     */
    public Map<String, Integer> countKeysRotated(String[] keys) {
        int state = seed;
        int mix = 0x143c27e1 ^ Integer.bitCount(state);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String key = keys[pos];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int keyed = mix - hash;
            int rotated = keyed ^ Integer.rotateLeft(keyed, seed & 0x1f) + (seed ^ keyed);
            // The rotation amount is hash's low five bits, so keys whose hashes share those bits
            // rotate mix alike.
            state ^= Integer.rotateRight(mix, hash & 0x1f) ^ ((rotated | state) ^ rotated & 0x7f);
            int step = rotated - ((Integer.reverseBytes(state) ^ mix) - (rotated - mix));
            int mode = ((hash | state) ^ state & 0x256) & 3;
            int count = 1;
            if (mode != 0) {
                if (mode == 1) {
                    step -= mix * mix ^ (seed + mix) * 493;
                } else if (mode == 2) {
                    mix -= (mix + step) * 31;
                } else if (mode != 3) {
                    step += Integer.lowestOneBit(mix) ^ state;
                } else {
                    step ^= Integer.rotateRight(step, state & 0x1f);
                }
            } else {
                step ^= (step + state) * 157;
            }
            // The four factors are fixed before the loop below, which multiplies step by each in
            // turn. If any factor is 0 the product is 0: step equal to seed, for example, makes
            // factors[2] zero.
            int[] factors = new int[4];
            factors[0] = (step + mix) * 71;
            int seedValue = seed;
            factors[1] = step ^ seedValue;
            factors[2] = step - seedValue;
            factors[3] = state - seedValue;
            for (int idx = 0; idx < 4; idx++) {
                step *= factors[idx];
            }
            String raw = keys[pos];
            // The suffix is (rotl(step, 20) - mix) ^ state, masked to 0 to 31.
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(step, 20) - mix ^ state) & 0x1f);
            Integer existing = map.get(bucketKey);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(bucketKey, count);
        }
        return map;
    }

    /**
     * Takes the gcd of two positive operands derived from |x| and |y| and XORs it with
     * seed-dependent words. The first operand adds 1 plus the low byte of masked, and the second
     * adds a fixed 85. Both operands are therefore at least 1, and Euclid's loop always ends.
     */
    public long gcdHash(int x, int y) {
        int keyed = x ^ y ^ seed;
        int acc = Integer.reverseBytes(keyed) ^ 0x143c2754;
        int step = keyed + (acc + acc ^ ((keyed | x) ^ keyed & 0xfe));
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            int seedValue = seed;
            acc += rotated - (339486548 - seedValue);
            step += Integer.highestOneBit(seedValue) ^ step ^ step << 20;
            rounds = next;
        }
        // step - step is 0, so masked is step + (0x143c2754 | step).
        int masked = step - (step - step - (0x143c2754 | step));
        int mixed = acc ^ masked - masked;
        int round = 0;
        // After these three rounds, mixed and masked hold values computed from seed and the
        // constant alone.
        while (round < 3) {
            int seedValue = seed;
            round++;
            mixed = 339486548 - seedValue;
            masked = 339486548 << (seedValue & 0x1f);
        }
        // Euclid's algorithm on the two derived operands
        long first = Math.abs((long) x) + (masked & 0xff) + 1L;
        // Widening to long before abs maps Integer.MIN_VALUE to 2147483648; an int abs would stay
        // negative.
        long second = Math.abs((long) y) + 84 + 1L;
        // For operands 12 and 18 the pairs go (12, 18), (18, 12), (12, 6), (6, 0), and 6 is
        // returned XORed with the mixing words. When first is smaller than second, the first pass
        // just swaps them.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (masked ^ Integer.rotateLeft(339486548, 27) ^ mixed);
            }
            // Both operands are positive, so the remainder is never negative and strictly shrinks
            // until it reaches 0.
            second = prev % first;
        }
    }

    /**
     * Counts the first 32 keys under derived names; each step updates state by one of two
     * branches, then rebuilds mix from state and the key's hash before the suffix is drawn.
     */
    public Map<String, Integer> countSuffixedKeys(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 339486549;
        int acc = reverseBytes ^ 0x143c2755;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String key = keys[pos];
            int hash = key == null ? 0 : key.hashCode();
            int seedValue = seed;
            int step = mix ^ ((acc | seedValue) ^ acc & 0x26f) + (seedValue + acc) * 135;
            // The rotation leaves state unchanged when the amount is 0 or state is 0 or -1, and in
            // those cases the subtracting branch runs.
            if (Integer.rotateRight(state, step & 0x1f) != state) {
                state += step ^ acc;
            } else {
                state -= step & 0x399 ^ (seed | step);
            }
            // acc ^ acc is 0, so mix becomes (state ^ hash) + acc.
            mix = (state ^ hash) + acc + (acc ^ acc);
            String raw = keys[pos];
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 2) ^ state ^ acc) & 0x1f);
            Integer existing = map.get(bucketKey);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(bucketKey, count);
        }
        return map;
    }

    /**
     * Running XORs as in prefixXors, with its own per-element update; value enters only in one
     * mode branch.
     */
    public long[] prefixXorsMixed(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 339486700;
        int acc = bitCount ^ 0x143c27ec;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long folded = 0L;
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            int diff = mix - (state + acc);
            int step = diff + (acc * diff - (Integer.highestOneBit(diff) ^ acc));
            int shift = state & 0x1f;
            int left = (state << (acc & 0x1f)) + Integer.rotateRight(step, shift);
            int right = Integer.rotateLeft(state, shift) + (step + state) * 611;
            int seedValue = seed;
            acc = left ^ ((state | seedValue) ^ state & 0x346);
            mix = right - ((seedValue ^ right) + acc) - (state >> (acc & 0x1f));
            // reverse puts bit 31 at bit 0 and bit 30 at bit 1, so mode is the XOR of state's two
            // low bits with its two top bits.
            int mode = (Integer.reverse(state) ^ state) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        mix = (seed | state) ^ state & 0x93;
                    } else {
                        acc = (acc & 0xac ^ (acc | state)) - (state ^ value);
                    }
                } else {
                    state ^= mix ^ mix;
                }
            } else {
                mix += ((mix | acc) ^ mix & 0x1a7) + (Integer.lowestOneBit(seed) ^ mix);
            }
            // (rotl(mix, 20) - acc) ^ state goes in the high half and mix unsigned in the low half
            // before joining the running XOR.
            folded ^= (long) (Integer.rotateLeft(mix, 20) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            result[pos] = folded;
        }
        return result;
    }

    /**
     * Folds one int under the seed in a fixed number of steps. A signed test on step * seed
     * decides whether keyed is squared into step or byte-reversed into itself, and a mode taken
     * from keyed picks one last change.
     */
    public int foldInt(int x) {
        int keyed = seed ^ x;
        int acc = Integer.bitCount(keyed) ^ 0x143c26c3;
        int mix = 339486403 - Integer.rotateRight(acc, acc & 0x1f) - (Integer.rotateLeft(keyed, keyed & 0x1f) ^ keyed - keyed);
        int step = acc + (Integer.reverseBytes(keyed) ^ mix);
        int seedValue = seed;
        // The product is signed and wraps, so large inputs can come out negative and take the
        // first branch.
        if (step * seedValue < 24) {
            mix += (keyed | keyed) ^ keyed & 0x2a2 ^ (step + x) * 91;
            step += seedValue + keyed + keyed * keyed;
        } else {
            keyed ^= Integer.reverseBytes(keyed);
        }
        // << binds before &: when seed's low five bits are 2 or more, the shifted keyed has its
        // low two bits clear and mode is 0.
        int mode = keyed << (seed & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                step ^= (x | step) ^ step & 0x3e0 ^ (step + mix) * 257;
            } else {
                step += (keyed | step) ^ keyed & 0x30e;
            }
        } else {
            mix ^= (keyed ^ step) + (mix >>> (keyed & 0x1f));
        }
        // + binds before ^: (rotl(..., 22) + step) ^ keyed.
        return Integer.rotateLeft(mix - (Integer.rotateLeft(keyed, mix & 0x1f) + (seed ^ step)), 22) + step ^ keyed;
    }

    /**
     * Produces one byte per input byte, for up to 32, keyed by key ^ seed. Each step draws on the
     * byte value and its low five bits as a rotation, and the output is the low eight bits of the
     * combined words.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int acc = key ^ seed;
        Integer.reverseBytes(acc);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[n];
        int mix = 339486159;
        for (int pos = 0; pos < n; pos++) {
            byte b = bytes[pos];
            Integer.lowestOneBit(mix);
            int step = acc + acc + (mix - b);
            // * binds before +, so acc loses seed * mix plus step rotated by the byte's low five
            // bits.
            acc -= seed * mix + Integer.rotateLeft(step, b & 0x1f);
            int mixed;
            // Only when mix - acc is exactly 21 does the second branch run; there, mix is left for
            // the next statement to rebuild.
            if (mix - acc != 21) {
                int seedValue = seed;
                mixed = step ^ ((acc | seedValue) ^ acc & 0x1b5);
                mix += seedValue + mixed;
            } else {
                mixed = step + seed * mix;
            }
            mix = (mix ^ acc) + (mixed >> (acc & 0x1f));
            // The byte cast keeps the low eight bits of rotl(mix, 31) ^ acc ^ mixed.
            result[pos] = (byte) (Integer.rotateLeft(mix, 31) ^ acc ^ mixed);
        }
        return result;
    }

    /**
     * Counts the first 32 keys under derived names; the key's hash enters step, whose
     * self-rotation becomes acc before state is rebuilt.
     */
    public Map<String, Integer> countKeysShifted(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 339486690;
        int acc = reverseBytes ^ 0x143c27e2;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String key = keys[pos];
            int hash = key == null ? 0 : key.hashCode();
            mix -= Integer.rotateLeft(acc, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                mix ^= state;
            }
            // * and + bind before ^, so the first part is state ^ ((hash + state) * 621 +
            // (highestOneBit(mix) ^ mix)).
            int step = (state ^ (hash + state) * 621 + (Integer.highestOneBit(mix) ^ mix)) - (acc - seed);
            // acc is step rotated right by step's own low five bits.
            acc = Integer.rotateRight(step, step & 0x1f);
            state = step - (acc + step) * 439;
            String raw = keys[pos];
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) ^ state ^ acc) & 0x1f);
            Integer existing = map.get(bucketKey);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(bucketKey, count);
        }
        return map;
    }

    /**
     * Builds up to 32 derived ints, then sorts them with a selection sort, ascending unless
     * descending is true. Selection sort swaps across the array, so, unlike insertion sort, it
     * does not keep equal elements in input order; for plain ints that difference cannot be seen.
     * A null array gives an empty result.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 339485973;
        int acc = reverse ^ 0x143c2515;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // value's low five bits set the rotation of mix, so the input reaches acc in each
                // of the four rounds.
                acc ^= Integer.rotateLeft(mix, value & 0x1f) - ((mix | mix) ^ mix & 0x3e4);
                state -= (Integer.bitCount(next) ^ mix) - Integer.rotateRight(mix, next & 0x1f);
                rounds = next;
            }
            int step = state + (Integer.rotateLeft(state, value & 0x1f) + (state + mix) * 137);
            int shifted;
            // The product wraps, so the comparison with acc is not simply step + acc > 0.
            if ((step + acc) * 771 > acc) {
                mix += (acc + mix) * 509;
                shifted = step - (step << (step & 0x1f));
            } else {
                shifted = (value + acc) * 989 - (acc - seed);
            }
            mix ^= Integer.rotateLeft(shifted, seed & 0x1f);
            int masked = shifted ^ ((shifted | mix) ^ shifted & 0xd0 ^ (seed ^ shifted));
            state = masked - (acc - masked);
            acc += mix ^ acc ^ (Integer.highestOneBit(mix) ^ acc);
            result[pos] = Integer.rotateLeft(mix, 29) - acc ^ state;
        }
        // selection sort
        for (int pos = 0; pos < n; pos++) {
            // best ends as the index of the smallest value (the largest when descending) in
            // pos..n-1. For [3, 1, 2] ascending, pass 0 picks index 1 and gives [1, 3, 2], and
            // pass 1 picks index 2 and gives [1, 2, 3].
            int best = pos;
            for (int j = pos + 1; j < n; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // When best equals pos, the swap writes the element back onto itself.
            int tmp = result[pos];
            result[pos] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Emits one character per input character, for up to 64, reading the input last to first. Each
     * output character lies between 32 and 95 because a six-bit value is added to 32, and null is
     * treated as empty.
     */
    public String scrambleString(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x143c281d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            int step = mix - Integer.rotateLeft(339486749, 29);
            int seedValue = seed;
            mix = step + ((step << (seedValue & 0x1f)) - seedValue * state);
            // rounds starts at 1, so the loop body runs once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = Integer.bitCount(339486749) ^ mix;
                mix += seed + mix + (state + state) * 247;
                rounds = next;
            }
            // The character enters here, multiplied by 909 together with the constant, which is
            // the only place its value affects state.
            int mixed = state + (339486749 + state - (ch + 339486749) * 909);
            int seedNow = seed;
            state = (mixed & 0xb7 ^ (mixed | seedNow)) - seedNow * 339486749;
            // maps each step onto a printable character from ' ' upwards
            builder.append((char) (((Integer.rotateLeft(339486749, 5) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts the first 32 keys under derived names. Three rounds and a four-way mode reshape step,
     * mix and acc, and then the key's hash builds the new state.
     */
    public Map<String, Integer> countMixedKeys(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 339486591;
        int acc = reverse ^ 0x143c277f;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String key = keys[pos];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int step = (state - (acc * mix ^ seed + acc)) * acc;
            mix ^= acc ^ mix ^ step;
            for (int round = 0; round < 3; round++) {
                // Compares a masked step with acc; when equal, acc is updated, and otherwise step
                // is reset from a rotation of acc.
                if (((step | step) ^ step & 0x32e) == acc) {
                    acc ^= step - mix - (mix - acc);
                } else {
                    step = mix - mix - Integer.rotateRight(acc, seed & 0x1f);
                }
            }
            acc += ((acc | step) ^ acc & 0x12b) + (mix - seed);
            // mode is the low two bits of acc rotated right by mix's low five bits.
            int mode = Integer.rotateRight(acc, mix & 0x1f) & 3;
            int count = 1;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        step -= (step >>> (hash & 0x1f)) + ((mix | acc) ^ mix & 0x150);
                    } else {
                        step += mix * step;
                    }
                } else {
                    mix += seed ^ step;
                }
            } else {
                acc = step + mix;
            }
            // The hash enters twice here: once ORed into step and once as the shift amount.
            state = step ^ ((step | hash) ^ step & 0x204) + (step >>> (hash & 0x1f));
            String raw = keys[pos];
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 14) + acc ^ state) & 0x1f);
            Integer existing = map.get(bucketKey);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(bucketKey, count);
        }
        return map;
    }

    /**
     * Produces one byte per input byte, for up to 32, keyed by key ^ seed. The input byte's low
     * five bits set a shift of state at the start of each step.
     */
    public byte[] foldBytes(byte[] bytes, int key) {
        int acc = key ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 339485780;
        int state = reverseBytes ^ 0x143c2454;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            state -= (state >>> (bytes[pos] & 0x1f)) - (acc + acc) * 917;
            // acc ^ acc is 0, so acc is zero from here on.
            acc ^= acc;
            Integer.reverseBytes(state);
            for (int round = 0; round < 4; round++) {
                state = Integer.reverseBytes(seed) ^ acc;
            }
            int seedValue = seed;
            // The unsigned shift uses seed's low five bits, so that shift amount is the same on
            // every step.
            mix ^= mix >>> (seedValue & 0x1f) ^ acc * seedValue;
            // The byte cast keeps the low eight bits of (rotl(mix, 24) - state) ^ acc.
            result[pos] = (byte) (Integer.rotateLeft(mix, 24) - state ^ acc);
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a new int. acc is rotated by value's low five bits and
     * mixed with mix, then a mode on acc + seed picks one adjustment before the output is formed.
     */
    public int[] mixInts(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 339486661;
        int acc = reverseBytes ^ 0x143c27c5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            Integer.bitCount(seed);
            int masked = (acc | mix) ^ acc & 0x10;
            // Signed comparison of seed ^ masked with acc; the first branch rebuilds acc and the
            // second adds masked's self-shift to masked.
            if ((seed ^ masked) <= acc) {
                acc = (acc & 0x138 ^ (acc | masked)) - masked ^ (mix ^ mix);
            } else {
                masked += masked >> (masked & 0x1f);
            }
            acc ^= Integer.rotateLeft(acc, value & 0x1f) + mix * acc;
            int seedValue = seed;
            int step = masked - (acc + seedValue) * 43;
            // + binds before &, so mode is the low two bits of acc + seed.
            int mode = acc + seedValue & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc -= acc - seedValue;
                    } else {
                        acc = (acc + step) * 823 ^ mix << (acc & 0x1f);
                    }
                } else {
                    mix -= (step | acc) ^ step & 0xc6;
                }
            } else {
                step ^= (value + step) * 631;
            }
            // + binds before ^: (rotl(mix, 28) + acc) ^ step.
            result[pos] = Integer.rotateLeft(mix, 28) + acc ^ step;
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, reading each row right to left and skipping null
     * rows; longer rows contribute only their first 16 entries. The high 32 bits of the result
     * come from mix and state, and the low 32 bits are the constant zero-extended.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x143c25be;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // matrix[row] is line, so this reads line[cols - 1 - col]; for a 3-element row
                    // the order is index 2, 1, 0.
                    int value = matrix[row][cols - 1 - col];
                    for (int round = 0; round < 3; round++) {
                        state ^= 339486142 >>> (seed & 0x1f);
                    }
                    // The value enters twice: added into mix, and with its low five bits as the
                    // shift of the constant.
                    mix = mix - (893840916 + (mix + value)) - (339486142 >>> (value & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(339486142, 15) + mix ^ state) << 32 ^ 339486142 & 0xffffffffL;
    }

    /**
     * Counts the first 32 keys under derived names. mix is reduced by two terms taken before the
     * loop, state and acc are updated, and then the key's hash scales acc.
     */
    public Map<String, Integer> countKeysMasked(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 339485917;
        int acc = reverse ^ 0x143c24dd;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String key = keys[pos];
            int hash = key == null ? 0 : key.hashCode();
            // Both terms are computed from mix before the loop below, so the second subtraction
            // still uses the earlier mix.
            int[] terms = {Integer.rotateRight(mix, mix & 0x1f), Integer.lowestOneBit(seed) ^ mix};
            for (int idx = 0; idx < 2; idx++) {
                mix -= (terms[idx] | state) ^ state & 0x343;
            }
            int shift = mix & 0x1f;
            state -= mix * acc ^ Integer.rotateLeft(mix, shift);
            int mode = (state ^ state) & 3;
            int count = 1;
            if (mode != 0) {
                if (mode == 1) {
                    acc ^= Integer.rotateLeft(mix, shift);
                } else if (mode == 2) {
                    acc += (mix | acc) ^ mix & 0x160;
                } else if (mode == 3) {
                    acc -= acc + mix - (state ^ mix);
                } else {
                    state += (Integer.reverse(state) ^ state) + (Integer.highestOneBit(seed) ^ state);
                }
            } else {
                state = mix >> (state & 0x1f);
                state += acc - seed;
            }
            // acc - hash * acc equals acc * (1 - hash), so a hash of 1 zeroes acc and a hash of 0
            // leaves it unchanged.
            acc -= hash * acc;
            mix ^= (acc >> (state & 0x1f)) + (acc - mix);
            String raw = keys[pos];
            // The suffix is (rotl(mix, 11) - acc) ^ state, masked to 0 to 31.
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 11) - acc ^ state) & 0x1f);
            Integer existing = map.get(bucketKey);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(bucketKey, count);
        }
        return map;
    }

    /**
     * Like gcdHash, takes the gcd of two positive operands derived from |x| and |y|. Here both
     * offsets come from the mixed words, and the gcd is XORed with acc and mix terms.
     */
    public long gcdHashRotated(int x, int y) {
        int keyed = x ^ y ^ seed;
        int reverse = Integer.reverse(keyed);
        int mix = 339486507;
        int acc = keyed & 0x2c5 ^ (keyed | 0x143c272b);
        int step = (acc ^ 0x143c272b) - ((reverse ^ 0x143c272b) >>> (seed & 0x1f));
        int rounds = 3;
        do {
            // step - rounds is signed, so a very negative step always takes the first branch.
            if (step - rounds < 8) {
                step -= step - mix - (step ^ step);
            } else {
                mix = (acc >>> (seed & 0x1f)) - (Integer.lowestOneBit(rounds) ^ acc);
            }
        } while (--rounds > 0);
        int mixed = step ^ mix - acc;
        int rotated = mixed + Integer.rotateRight(acc, mixed & 0x1f);
        // & binds before ^, so mode is the low two bits of (acc | rotated) ^ (acc & 0x1c2).
        int mode = ((acc | rotated) ^ acc & 0x1c2) & 3;
        if (mode != 0) {
            if (mode == 1) {
                acc = rotated - seed;
            } else if (mode != 2) {
                if (mode != 3) {
                    rotated ^= (seed + mix) * 33;
                } else {
                    mix -= Integer.rotateRight(mix, acc & 0x1f) - (rotated << (x & 0x1f));
                }
            } else {
                acc -= acc - seed;
            }
        } else {
            acc -= acc >> (rotated & 0x1f) ^ ((rotated | mix) ^ rotated & 0x267);
        }
        // Euclid's algorithm on the two derived operands
        long first = Math.abs((long) x) + (acc & 0xff) + 1L;
        // Each operand exceeds the absolute input by 1 to 256, taken from the low bytes of acc and
        // mix, so neither can be 0.
        long second = Math.abs((long) y) + (mix & 0xff) + 1L;
        // Ends when the remainder reaches 0; the value then in prev is the gcd, which is returned
        // XORed with acc ^ (rotl(mix, 25) - rotated).
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (acc ^ Integer.rotateLeft(mix, 25) - rotated);
            }
            second = prev % first;
        }
    }

    /**
     * Scrambles one int under the seed in a fixed number of steps with no loop. A branch on x's
     * lowest set bit XORed with acc decides whether mix or acc is rebuilt before the result is
     * formed.
     */
    public int scrambleInt(int x) {
        int keyed = seed ^ x;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 339486086;
        int acc = reverseBytes ^ 0x143c2586;
        if ((Integer.lowestOneBit(x) ^ acc) == 339486086) {
            int seedValue = seed;
            mix = 339486086 + (339486086 * acc ^ 0x50f096) - (acc - seedValue ^ acc >> (seedValue & 0x1f));
        } else {
            acc = acc + keyed + (acc + 339486086) * 119;
        }
        // Subtraction binds before ^, so this is (keyed - keyed) ^ (acc - acc), which is 0.
        int zeroed = keyed - keyed ^ acc - acc;
        // With zeroed equal to 0 the shift is 0, so step is keyed - mix.
        int step = keyed - (mix >> (zeroed & 0x1f));
        // - binds before ^, so the result is (0 - (step - mix)) ^ (step ^ rotl(mix, 7)).
        return zeroed - (step - mix) ^ (step ^ Integer.rotateLeft(mix, 7));
    }
}
