/*
 * Collects deterministic mixing routines that each start from the public seed field, sometimes
 * XORed with a key, target, count or one input. Each routine folds capped input through wrapping
 * 32-bit int arithmetic into an int, a long, an array, a list, a map or a string of printable
 * characters. No method assigns seed or salt, and no method calls another method of this class, so
 * each result depends only on the arguments and the seed at call time; changing seed between calls
 * changes every later result. Strings are read up to 64 characters, flat arrays up to 32 elements
 * and matrices up to 16 rows of 16 cells, counts are clamped to 0..64, and null arguments behave
 * as empty. Each long digest holds a final combination in its high 32 bits and acc in its low 32
 * bits.
 */
package app.hash132;

import app.hash82.mix4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string, array and map mixing helpers driven by a mutable seed.
 * Inputs are capped in length (strings at 64 characters, arrays at 16 or 32
 * elements) and null inputs are treated as empty.
 */
public final class HashMixer10 {

    /** Seed folded into every mixing routine. */
    public int seed = 812996;
    /** Fixed salt set at construction. */
    public final long salt;

    /**
     * Every instance gets the same salt, so two instances differ only when a caller assigns a
     * different value to the public seed.
     */
    public HashMixer10() {
        salt = 439858418L;
    }

    /** Mixes two ints into one. */
    public int mixPair(int first, int second) {
        // XOR is symmetric, so swapping first and second gives the same base; the order of the
        // arguments still matters because first is also used alone in the acc branch and in the
        // final tail and return.
        int base = second ^ first ^ seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 439858710;
        int mix = reversed ^ 0x1a37b616;
        int rounds = 3;
        // The loop body runs exactly three times: rounds takes the values 3, 2 and 1, and the loop
        // exits when it reaches 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The comparison is signed, so whenever the rotated mix has its top bit set it is
            // negative, is below next (2, 1 or 0) and takes the acc branch.
            if (Integer.rotateRight(mix, seed & 0x1f) < next) {
                acc = (acc & 0x2ff ^ (acc | first)) - (mix + first) * 53;
            } else {
                mix ^= acc ^ mix ^ (mix + acc) * 865;
            }
            rounds = next;
        }
        // Only the low five bits of seed choose the rotation; with the default seed 812996 that is
        // 812996 & 31 = 4, so mix is rotated right by 4.
        int rotated = Integer.rotateRight(mix, seed & 0x1f) - seed * mix;
        int key = base - ((mix | base) ^ mix & 0x1c7);
        // Three rounds feed key back into itself, rotating it by the low five bits of mix, which
        // stays fixed during these rounds.
        for (int round = 0; round < 3; round++) {
            key = key - Integer.rotateLeft(key, mix & 0x1f) ^ (rotated + rotated ^ (Integer.lowestOneBit(seed) ^ mix));
        }
        int tail = mix + Integer.rotateRight(rotated, first & 0x1f);
        // Addition binds tighter than XOR, so the result is (rotateLeft(rotated, 11) + tail) ^
        // (key + (key - first)).
        return Integer.rotateLeft(rotated, 11) + tail ^ key + (key - first);
    }

    /** Splits the reversed string into seed-dependent chunks. */
    public String[] splitReversedChunks(String text) {
        // state, acc and mix carry over from character to character, so where a chunk ends depends
        // on every character read before it, not only on the current one.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 439858424;
        int mix = reversed ^ 0x1a37b4f8;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, and they are read from the last to the first, so the
        // chunks come out in reversed text: for "abc" the builder receives 'c', then 'b', then
        // 'a'.
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(len - 1 - index);
            mix = mix * mix ^ (acc ^ Integer.reverse(acc));
            acc = mix * ch;
            // Each pass assigns the same expression, so acc leaves this loop equal to
            // bitCount(seed) ^ state; the character reaches the split test through state and mix.
            for (int round = 0; round < 3; round++) {
                acc = Integer.bitCount(seed) ^ state;
            }
            state -= Integer.bitCount(ch) ^ state;
            builder.append(ch);
            // A chunk closes after the current character whenever the low three bits of the
            // combined value are all zero.
            if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters left after the last split form a final chunk, so joining the chunks gives the
        // reversed 64-character prefix; null or empty text returns an empty array.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Produces up to 32 bytes derived from the key, one per input byte. */
    public byte[] encodeBytes(byte[] data, int key) {
        // Combining key with seed means the same data gives different bytes for different keys or
        // seeds.
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 439858882;
        int mix = reversed ^ 0x1a37b6c2;
        int len;
        if (data == null) {
            len = 0;
        } else {
            // The output is as long as the input up to 32 bytes; bytes past the 32nd are not read.
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int index = 0; index < len; index++) {
            byte value = data[index];
            // acc ^ acc is zero, so t is (state - state * acc + acc) * 793, computed with int
            // wraparound.
            int t = (state - state * acc + acc) * 793 - (acc ^ acc);
            int spread = t ^ (Integer.reverseBytes(t) ^ t ^ t + t);
            int rounds = 4;
            // The do-while runs four times (rounds 4, 3, 2, 1), and each pass picks its update by
            // a signed comparison of rotated spread with acc.
            do {
                if (Integer.rotateLeft(spread, acc & 0x1f) < acc) {
                    acc -= Integer.rotateLeft(acc, seed & 0x1f) - (acc + spread);
                } else {
                    acc += (acc >> (mix & 0x1f)) + (Integer.reverseBytes(seed) ^ acc);
                }
            } while (--rounds > 0);
            int[] parts = new int[2];
            state = spread + Integer.rotateRight(acc, spread & 0x1f);
            parts[0] = Integer.highestOneBit(state) ^ acc;
            // acc ^ acc is zero, so the second pass below sets state to (state << (seed & 31)) ^
            // state.
            parts[1] = acc ^ acc;
            for (int part = 0; part < 2; part++) {
                int diff = state - parts[part];
                state = state << (seed & 0x1f) ^ diff;
            }
            // Addition binds tighter than XOR; the cast keeps only the low eight bits of
            // (rotateLeft(acc, 6) + mix) ^ state.
            out[index] = (byte) (Integer.rotateLeft(acc, 6) + mix ^ state);
        }
        return out;
    }

    /** Folds up to 32 longs into one long digest. */
    public long digestLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 439859279;
        int mix = reversed ^ 0x1a37b84f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long value = values[index];
            // The 64-bit value is folded to 32 bits by XORing its high and low halves, e.g.
            // 0x0000000100000002L folds to 1 ^ 2 = 3; longs with equal folded halves mix
            // identically.
            int folded = (int) (value ^ value >>> 32);
            int t = mix + (acc ^ folded);
            acc = t ^ folded;
            // Three rounds rework t from t and acc while acc stays fixed; only the final t feeds
            // mix.
            for (int round = 0; round < 3; round++) {
                t = (t + acc) * 877 ^ (acc + acc) * 295;
            }
            mix = t + state;
        }
        // Shifts and & bind tighter than ^, so this is (high << 32) ^ (acc & 0xffffffffL); the
        // mask stops a negative acc from sign-extending into and overwriting the high word.
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Copies the map with each key prefixed and suffixed by a hex tag. */
    public Map<String, String> prefixMapKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 439858992;
        int mix = bits ^ 0x1a37b730;
        // LinkedHashMap keeps the new entries in the iteration order of the input map.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is checked; a null prefix then acts as
        // an empty prefix.
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // copied like any other key; null values likewise become "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = acc ^ (acc + acc ^ state * mix);
            if (t << (state & 0x1f) < t) {
                int u = t + ((seed + state) * 169 - Integer.rotateRight(state, t & 0x1f));
                t = u + (mix ^ u);
            } else {
                // state ^ state is zero, so this branch leaves mix as it is.
                mix ^= state ^ state;
            }
            acc = t + ((mix ^ t) - (state + mix)) + ((mix | state) ^ mix & 0x2ae);
            state -= ((seed | state) ^ state & 0x3cb) + hash * acc;
            // The new key is prefix, original key and a lowercase unpadded hex tag (255 gives
            // "ff"); the tag depends on all earlier entries, and if two built keys coincide the
            // later value replaces the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Combines two ints into one. */
    public int combineInts(int first, int second) {
        // XOR makes base the same for either argument order; first is used on its own again only
        // in the acc branch below.
        int base = second ^ first ^ seed;
        int mix = Integer.bitCount(base) ^ 0x1a37b74d;
        int rounds = 4;
        // Four passes, rounds going 4, 3, 2, 1; mix changes only on passes whose test holds.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The arithmetic shift keeps the sign, so any negative mix stays negative, is at most
            // 4 and takes the update.
            if (mix >> (mix & 0x1f) <= 4) {
                mix += Integer.rotateRight(mix, next & 0x1f) ^ mix - seed;
            }
            rounds = next;
        }
        // 439859021 * base wraps modulo 2^32, so acc is an arbitrary int even for small inputs.
        int acc = 439859021 - (Integer.rotateLeft(mix, mix & 0x1f) + 439859021 * base);
        int state = seed;
        int t = mix + state - (base - base * acc << (state & 0x1f));
        // (mix | mix) is mix and & binds tighter than ^, so this tests mix with bits 0xd3 cleared
        // against 25; any negative mix passes.
        if (((mix | mix) ^ mix & 0xd3) < 25) {
            int u = mix + (first ^ acc);
            mix = u ^ u * t;
        } else {
            t = Integer.rotateLeft(t, t & 0x1f);
        }
        // Three values are combined with XOR only, so the order of the terms does not matter.
        return Integer.rotateLeft(acc, 4) ^ t ^ mix;
    }

    /** Counts the reversed string's characters into 8 buckets. */
    public int[] bucketCounts(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 439858925;
        int mix = bits ^ 0x1a37b6ed;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read, from the last to the first.
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(len - 1 - index);
            // The inner loop runs a single pass, with rounds 1 and next 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= (mix << (acc & 0x1f)) + acc * state;
                mix ^= seed + mix ^ (state ^ acc);
                rounds = next;
            }
            state -= Integer.rotateRight(mix, acc & 0x1f);
            mix -= acc * acc - Integer.rotateLeft(acc, ch & 0x1f);
            acc += (acc << (mix & 0x1f)) - (state + acc);
            // Clearing the sign bit before % 8 keeps the index in 0..7; each character adds (mix &
            // 3) + 1, i.e. 1 to 4, so the bucket total lies between len and 4 * len.
            buckets[((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Hashes the reversed string with a key. */
    public int hashStringSeeded(String text, int key) {
        // key and seed combine into the starting state, so the same text hashes differently per
        // key.
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 439859396;
        int mix = bits ^ 0x1a37b8c4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(len - 1 - index);
            // Both sides are signed ints, so a negative shifted acc compares below a positive
            // state.
            if (acc >> (state & 0x1f) < state) {
                mix = mix - ((state ^ ch) - Integer.rotateRight(state, seed & 0x1f)) ^ acc - ch;
            } else {
                // state ^ state is zero, so this sets mix to -(acc + state).
                mix = (state ^ state) - (acc + state);
            }
            // The char widens to its unsigned value 0..65535 before the multiplication, which
            // wraps.
            acc = state * ch;
            int t = state - ((ch | state) ^ state & 0x251);
            state = t + ((t + acc) * 77 ^ Integer.rotateRight(t, seed & 0x1f));
            // Four rounds each update either mix or state; & binds tighter than ^, so the test is
            // (seed | acc) ^ (acc & 0x3d4) against mix.
            for (int round = 0; round < 4; round++) {
                if (((seed | acc) ^ acc & 0x3d4) >= mix) {
                    mix ^= mix + acc;
                } else {
                    state ^= acc * mix;
                }
            }
        }
        // Final value folds acc, rotated left by 19, with state and mix by XOR.
        return Integer.rotateLeft(acc, 19) ^ state ^ mix;
    }

    /** Counts string positions into 8 buckets; the characters themselves are not mixed in. */
    public int[] bucketPositions(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 439858921;
        int mix = reversed ^ 0x1a37b6e9;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int index = 0; index < len; index++) {
            text.charAt(len - 1 - index);
            int doubled = state + state;
            // doubled is 2 * state with wraparound; t mixes it with acc and mix through
            // multiplications.
            int t = state + ((acc + doubled) * mix ^ doubled * 371);
            int current = seed;
            int diff = mix - current;
            // The branch depends on whether mix * seed equals mix - seed with 32-bit wraparound.
            if (mix * current != diff) {
                acc = mix ^ mix ^ mix + t ^ diff - (Integer.rotateLeft(mix, mix & 0x1f) ^ ((diff | t) ^ diff & 0x1a5));
            } else {
                acc = diff + (((mix | diff) ^ mix & 0x40) + (current + diff));
            }
            state = t - (t + t ^ ((seed | mix) ^ mix & 0x329));
            // Clearing the sign bit before % 8 keeps the bucket in 0..7, and each position adds 1
            // to 4.
            buckets[((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps one int to another through seed-dependent XORs, rotations and two fixed subtraction
     * rounds; value enters through base, the shift in the else branch and Integer.reverse in the
     * final fold.
     */
    public int cheapRotate(int value) {
        int base = seed ^ value;
        int mix = Integer.reverseBytes(base) ^ 0x1a37b7b8;
        int state = seed;
        int acc = base ^ (base * state ^ mix + mix);
        // The branch tests whether acc equals the constant plus seed, with int wraparound on the
        // sum.
        if (439859128 + state == acc) {
            int adjusted = acc - (439859128 - mix - Integer.rotateRight(mix, 24));
            acc = adjusted + (((adjusted | mix) ^ adjusted & 0x17c) + (seed ^ 0x1a37b7b8));
        } else {
            mix ^= state + 439859128 ^ acc >>> (value & 0x1f);
        }
        int spread = mix + Integer.rotateLeft(mix, seed & 0x1f);
        int rounds = 2;
        do {
            // Two passes (rounds 2, 1) each subtract a bit-count term from acc and then fold acc
            // into spread.
            acc -= (Integer.bitCount(acc) ^ 0x1a37b7b8) - 722955200;
            spread ^= acc + 439859128 - (spread + spread);
        } while (--rounds > 0);
        int folded = Integer.reverse(value) ^ spread;
        int tail = spread - Integer.rotateLeft(spread, folded & 0x1f);
        // Subtraction binds tighter than XOR, so this is (rotateLeft(folded, 22) - tail) ^ acc.
        return Integer.rotateLeft(folded, 22) - tail ^ acc;
    }

    /** Mixes two ints and folds in the greatest common divisor of two derived values. */
    public long gcdMix(int first, int second) {
        int base = first ^ second ^ seed;
        int reversed = Integer.reverse(base);
        int acc = 439858967;
        int mix = reversed ^ 0x1a37b717;
        int spread = mix + (mix - base);
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Unless seed's byte-reversed value XOR acc is exactly 29, each of the three passes
            // XORs spread and the pass count's bit count into acc.
            if ((Integer.reverseBytes(seed) ^ acc) == 29) {
                base = Integer.highestOneBit(spread) ^ acc;
            } else {
                acc ^= Integer.bitCount(next) ^ spread;
            }
            rounds = next;
        }
        // The shift binds tighter than &, so selector is (base << (acc & 31)) & 3, in 0..3;
        // whenever acc's low five bits are 2 or more the shift clears both low bits and selector
        // is 0.
        int selector = base << (acc & 0x1f) & 3;
        // Selector 1 XORs spread and first into acc, selector 2 subtracts a multiplied delta, and
        // selectors 0 and 3 leave acc as it is.
        if (selector != 0) {
            if (selector != 1) {
                int delta;
                if (selector != 2) {
                    if (selector != 3) {
                        delta = (spread | spread) ^ spread & 0xc2;
                        acc -= delta;
                    }
                } else {
                    delta = (Integer.bitCount(spread) ^ acc) + (acc + spread) * 861;
                    acc -= delta;
                }
            } else {
                acc ^= spread + first + (spread + acc);
            }
        } else {
            Integer.rotateLeft(spread, spread & 0x1f);
        }
        int mixed = acc + (spread + first) * 593;
        int squared = mixed * mixed;
        int folded = squared - ((Integer.reverse(squared) ^ spread) - (mixed - mixed));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a low byte plus 1 makes both operands at least 1; e.g. first 10 with folded & 255
        // = 5 gives x = 16.
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + (mixed & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // sets all 32 upper bits of the gcd result.
                return previous ^ (folded ^ Integer.rotateLeft(mixed, 3) ^ spread);
            }
            y = previous % x;
        }
    }

    /**
     * Maps one int to another: a two-bit selector decides whether state, spread or acc is
     * reworked, and the result folds acc, spread and t through XOR, addition and a rotation by 7.
     */
    public int dalbeTiaDouble(int value) {
        int state = seed ^ value;
        int bits = Integer.bitCount(state);
        int acc = 439859242;
        int mix = bits ^ 0x1a37b82a;
        int spread = mix + value - mix * state;
        // bitCount(state) ^ 0x1a37b82a is the value already in mix, so selector is mix & 3: 0
        // replaces state, 1 lowers spread, and 2 or 3 replace acc.
        int selector = (Integer.bitCount(state) ^ 0x1a37b82a) & 3;
        if (selector != 0) {
            if (selector != 1) {
                acc = 439859242 + Integer.rotateLeft(state, value & 0x1f);
            } else {
                spread -= seed + state;
            }
        } else {
            state = (value + 439859242) * 59;
        }
        int t = state - (acc * acc ^ Integer.rotateLeft(state, state & 0x1f));
        // (highestOneBit(acc) ^ acc ^ acc) reduces to highestOneBit(acc); the rotated sum is then
        // reduced by spread and XORed with t.
        return Integer.rotateLeft((Integer.highestOneBit(acc) ^ acc ^ acc) + (((t | spread) ^ t & 0x368) + (seed + t) * 343),
                7) - spread ^ t;
    }

    /** Copies the map with each key prefixed and suffixed by a hex signature. */
    public Map<String, String> signMapKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        // acc starts from seed alone, so tags depend on seed, the keys and the entry order, but
        // not on the prefix.
        int acc = Integer.reverseBytes(state) ^ 0x1a37b715;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int[] parts = new int[2];
            // >>> binds tighter than ^, so t is acc ^ (state >>> 21).
            int t = acc ^ state >>> 21;
            state ^= (Integer.reverse(t) ^ 0x1a37b715) + t * state;
            int u = t - (Integer.rotateRight(state, state & 0x1f) + (state ^ hash));
            int masked = state | 0x1a37b715;
            int mix = u ^ (state + 439858965 ^ (state & 0x91 ^ masked));
            int current = seed;
            // parts holds state shifted by seed's low five bits and state with bits 0x11c taken
            // out of seed | state; both are folded into mix by multiplication.
            parts[0] = state << (current & 0x1f);
            parts[1] = (current | state) ^ state & 0x11c;
            for (int part = 0; part < 2; part++) {
                mix ^= parts[part] * 439858965;
            }
            acc = mix - ((state & 0x1c3 ^ masked) - (state >> (hash & 0x1f)));
            // The hex suffix depends on all earlier entries through state and acc, so reordering
            // the input map changes every later tag.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(439858965, 17) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Maps each character to a printable ASCII character (32..95). */
    public String encodeString(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        // At most 64 characters are read, in forward order, giving one output character each.
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int acc = 439858846;
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            int current = seed;
            int product = state * current;
            int mix = product ^ (product * current ^ (state + state) * 973);
            // Multiplication binds tighter than &, so selector is ((state + acc) * 695) & 3, in
            // 0..3.
            int selector = (state + acc) * 695 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix -= (state >> (current & 0x1f)) + current * acc;
                        } else {
                            acc -= (mix + mix) * 547 ^ mix << (current & 0x1f);
                        }
                    } else {
                        mix ^= Integer.rotateLeft(state, current & 0x1f);
                    }
                } else {
                    state += Integer.rotateLeft(state, acc & 0x1f) + (mix >> (mix & 0x1f));
                }
            } else {
                // This is the only branch that reads ch; in the other three cases the current
                // character leaves state unchanged.
                state -= Integer.rotateLeft(state, ch & 0x1f);
            }
            int t = state + (state + acc ^ (acc ^ mix));
            state = t ^ ((t + acc) * 529 ^ acc >>> (acc & 0x1f));
            // The low six bits plus 32 give a character from ' ' (0 + 32) to '_' (63 + 32).
            builder.append((char) (((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes two ints and folds in the greatest common divisor of two derived values. */
    public long gcdBlend(int first, int second) {
        int base = first ^ second ^ seed;
        int mix = Integer.reverse(base) ^ 0x1a37b884;
        // The Euclid operands and the branch test below depend on first directly, so swapping the
        // arguments can change the result although base does not change.
        int shift = first & 0x1f;
        for (int round = 0; round < 3; round++) {
            mix ^= 439859332 * base - Integer.rotateLeft(mix, 4);
        }
        // constant is a sum of two fixed values, the same on every call.
        int constant = 439859332 + Integer.rotateRight(439859332, 4);
        int spread = base - (Integer.bitCount(base) ^ constant);
        int t = mix - (constant >> (constant & 0x1f)) ^ (constant + constant) * 411 - (spread + constant) * 303;
        // >>> binds tighter than ^, so folded is constant ^ (spread >>> shift), with shift taken
        // from first's low five bits.
        int folded = constant ^ spread >>> shift;
        // Signed comparison: a spread whose arithmetic shift stays at or above first squares
        // folded and rebuilds spread; otherwise only t changes.
        if (spread >> (spread & 0x1f) >= first) {
            folded ^= spread * spread;
            spread = folded * folded + (Integer.reverse(t) ^ folded);
        } else {
            t += Integer.rotateLeft(t, seed & 0x1f);
        }
        // Long arithmetic keeps Math.abs positive for Integer.MIN_VALUE, and each operand gains a
        // low byte plus 1 so neither is zero.
        long x = Math.abs((long) first) + (spread & 0xff) + 1L;
        long y = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Subtraction binds tighter than XOR, so the gcd is XORed with spread ^
                // (rotateLeft(folded, 9) - t), sign-extended to long.
                return previous ^ (spread ^ Integer.rotateLeft(folded, 9) - t);
            }
            y = previous % x;
        }
    }

    /**
     * Maps one int to another: a selector from the doubled state may adjust mix, then t built from
     * mix, value and spread picks between two final updates before a rotation by 11.
     */
    public int cheapRotateSingle(int value) {
        int state = seed ^ value;
        int mix = 0x1a37b885 ^ Integer.bitCount(state);
        int rotated = Integer.rotateRight(state, 5);
        // Doubling clears bit 0, so (state + state) & 3 is 0 or 2: selector 0 changes nothing and
        // selector 2 adds a masked mix to mix.
        int selector = state + state & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    state ^= selector != 3 ? state >>> (rotated & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f)
                            : Integer.reverse(state) ^ mix;
                } else {
                    // (mix | mix) is mix and & binds first, so this adds mix with bits 0x2a6
                    // cleared.
                    mix += (mix | mix) ^ mix & 0x2a6;
                }
            } else {
                state += rotated - seed;
            }
        }
        // & binds tighter than ^, so spread is state with bits 1 to 4 cleared, e.g. state 0x1f
        // gives 0x01.
        int spread = state & 0x1e ^ (state | state);
        int t = mix + value + (spread ^ mix);
        int shift = t & 0x1f;
        // Signed comparison of the rotated mix with 23: larger values rework spread, smaller or
        // negative ones scale mix by t + 1.
        if (Integer.rotateLeft(mix, shift) >= 23) {
            spread ^= t - spread ^ ((t | spread) ^ t & 0x97);
        } else {
            mix += t * mix;
        }
        // Addition binds tighter than XOR, so the rotated value plus mix is XORed with spread.
        return Integer.rotateLeft(value + t ^ Integer.rotateLeft(t, shift) ^ t, 11) + mix ^ spread;
    }

    /** Folds up to 16x16 ints, each row read backwards, into one long digest. */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 439858544;
        int mix = reversed ^ 0x1a37b570;
        // Up to 16 rows are read, null rows are skipped with no state change, and each row's first
        // 16 cells are read backwards: a 20-cell row contributes cells 15 down to 0.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int len = Math.min(cells.length, 16);
                for (int col = 0; col < len; col++) {
                    int cell = rows[row][len - 1 - col];
                    // mix absorbs two rotations of itself and acc, so each cell's processing
                    // depends on every earlier cell.
                    mix -= Integer.rotateLeft(mix, acc & 0x1f) + Integer.rotateLeft(acc, mix & 0x1f);
                    int t = state ^ (mix + mix ^ ((mix | state) ^ mix & 0x2b0));
                    state = t + (Integer.rotateLeft(t, seed & 0x1f) - (t + mix));
                    int u = acc + (state - acc);
                    // Four passes (rounds 4..1) alternate between updating u from state and mix
                    // and folding u, less next, into mix.
                    int rounds = 4;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        u ^= (Integer.reverse(state) ^ state) + (mix << (mix & 0x1f));
                        mix ^= u - next;
                        rounds = next;
                    }
                    // A cell enters only through its low five bits as a rotation distance, so
                    // matrices whose cells agree in those bits give the same digest.
                    acc = u - Integer.rotateLeft(mix, cell & 0x1f);
                }
            }
        }
        // High word (rotateLeft(acc, 22) + mix) ^ state, low word acc, masked so its sign does not
        // spread.
        return (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Groups masked values, read backwards, into three buckets. */
    public Map<Integer, List<Integer>> groupByThree(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 439859047;
        int mix = reversed ^ 0x1a37b767;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            // Up to 32 values are read from the last to the first.
            int value = values[len - 1 - index];
            int t;
            // The first branch runs only when value's lowest set bit XOR acc is exactly 28; it
            // also updates state from mix and value.
            if ((Integer.lowestOneBit(value) ^ acc) == 28) {
                t = acc - ((state | value) ^ state & 0x194 ^ seed + state);
                state += mix - value + ((state | state) ^ state & 0x7b);
            } else {
                t = (Integer.lowestOneBit(seed) ^ state) + (seed + mix) * 449;
            }
            int current = seed;
            int u = ((t + (t - current + (mix + t) * 85) | mix) ^ mix & 0x224) + ((state | state) ^ state & 0x38);
            // mix += mix + mix multiplies mix by three, with wraparound.
            mix += mix + mix;
            int w = u + (state + mix ^ (u ^ state));
            Integer.rotateRight(w, current & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix ^= seed ^ w;
            }
            acc = w + mix * value;
            // Clearing the sign bit before % 3 keeps the key in 0..2; only keys that receive a
            // value appear, in order of first use.
            int bucket = ((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7fffffff) % 3;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The stored number is value XOR the current mix, not the input itself.
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /** Splits the string into seed-dependent segments. */
    public List<String> splitSegments(String text) {
        int state = seed;
        int acc = 0x1a37b867 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            // ch enters through the unsigned shift distance, so only its low five bits matter
            // here.
            int mix = (Integer.reverseBytes(state) ^ acc) - (state >>> (ch & 0x1f));
            int round = 0;
            int rounds;
            // Two passes with round 0 and 1; leaving the loop sets rounds to 2 for the do-while
            // below.
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                // Unless the rotated mix is exactly 17, state is replaced by seed + mix on each
                // pass.
                if (Integer.rotateRight(mix, seed & 0x1f) != 17) {
                    state = seed + mix;
                } else {
                    mix ^= seed + acc;
                }
                round++;
            }
            state ^= acc * acc ^ mix - acc;
            // Runs twice (rounds 2, 1), feeding state and acc back into each other's updates.
            do {
                acc = mix - acc ^ (state ^ state);
                mix -= (state | acc) ^ state & 0x2ac;
            } while (--rounds > 0);
            acc = Integer.highestOneBit(acc) ^ mix;
            builder.append(ch);
            // A segment closes when the two low bits of the combined value are zero; leftover
            // characters form the last segment.
            if (((Integer.rotateLeft(mix, 4) ^ state ^ acc) & 3) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments;
    }

    /** Copies the map with each key prefixed and suffixed by a hex tag. */
    public Map<String, String> tagMapKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 439859122;
        int mix = reversed ^ 0x1a37b7b2;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The sign of reverseBytes(mix) ^ mix decides whether acc or state is reworked for
            // this entry.
            if ((Integer.reverseBytes(mix) ^ mix) >= 0) {
                acc = (Integer.reverse(acc) ^ mix) - (seed + mix) * 65;
            } else {
                state ^= seed ^ mix;
            }
            int t = state ^ ((acc | state) ^ acc & 0x1ea ^ (seed + state) * 967);
            // Three rounds each add a multiple of seed + mix and subtract acc ^ mix.
            for (int round = 0; round < 3; round++) {
                mix += (seed + mix) * 239 - (acc ^ mix);
            }
            int product = mix * seed;
            state = t + acc;
            mix = Integer.reverse(product ^ state) ^ acc;
            acc -= (acc | mix) ^ acc & 0xb0;
            // The tag is the combined value as lowercase unpadded hex; the value is copied as
            // String.valueOf, so null becomes "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Counts string positions into 6 buckets; the characters themselves are not mixed in. */
    public int[] bucketPositionsSix(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 439858437;
        int mix = reversed ^ 0x1a37b505;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int index = 0; index < len; index++) {
            text.charAt(len - 1 - index);
            // acc ^ acc is zero, so this tests state != 0 and then XORs seed into state.
            if ((acc ^ acc) != state) {
                state ^= seed;
            } else {
                acc += state - (Integer.lowestOneBit(0) ^ state);
            }
            state ^= ((state | acc) ^ state & 0x3af) + ((mix | state) ^ state & 0x61);
            int sum = state + acc;
            int current = seed;
            mix = sum ^ ((state | current) ^ state & 0x203);
            // Signed wrapping subtraction: acc - seed below 20 reworks state through mix,
            // otherwise mix absorbs the reversed state.
            if (acc - current < 20) {
                int t = state + current * acc;
                state = t + Integer.rotateRight(mix, t & 0x1f);
            } else {
                mix += Integer.reverse(state) ^ acc;
            }
            // Clearing the sign bit before % 6 keeps the index in 0..5; each position adds 1 to 4.
            buckets[((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Folds up to 16x16 ints, each row read backwards, into one long digest. */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 439859042;
        int mix = bits ^ 0x1a37b762;
        // Same bounds as the other matrix digests: up to 16 rows, null rows skipped, first 16
        // cells read backwards.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int len = Math.min(cells.length, 16);
                for (int col = 0; col < len; col++) {
                    int cell = rows[row][len - 1 - col];
                    // mix ^ mix ^ (state ^ state) is zero, so mix restarts from zero for every
                    // cell and is rebuilt by the loop below.
                    mix = mix ^ mix ^ (state ^ state);
                    // state loses itself shifted left by the cell's low five bits; a cell with low
                    // bits 0 subtracts state from itself and leaves 0.
                    state -= state << (cell & 0x1f);
                    int t = (acc | state) ^ state & 0x32b;
                    // Multiplication binds first, so acc is t ^ (t * t) ^ bitCount(cell); the bit
                    // count adds the cell's higher bits.
                    acc = t ^ t * t ^ Integer.bitCount(cell);
                    int rounds = 3;
                    // Three passes, each setting mix to state * acc and adding 2 * acc to state.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        mix = state * acc;
                        state += acc + acc;
                        rounds = next;
                    }
                }
            }
        }
        // High word rotateLeft(acc, 8) ^ state ^ mix, low word acc.
        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfMatch(int[] values, int target) {
        // target seeds the state, so a match at an index depends on target both through the start
        // and through the final equality test.
        int state = seed ^ target;
        int mix = 0x1a37b6b7 ^ Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int current = seed;
            int diff = state - mix;
            // lowestOneBit(1) is 1, so t is state + (mix - seed - (1 ^ diff)).
            int t = state + (mix - current - (Integer.lowestOneBit(1) ^ diff));
            // value enters only as a multiplier, so any zero element sets mix to 0 for the next
            // step.
            mix = (mix - (diff ^ diff ^ ((diff | mix) ^ diff & 0xa1))) * value;
            state = t ^ t >>> (diff & 0x1f);
            // found is overwritten on every hit, so the last matching index wins; no hit or an
            // empty array returns -1.
            if ((Integer.rotateLeft(diff, 28) - mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Folds up to 32 longs, read backwards, into one long digest. */
    public long digestLongsReversed(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 439858723;
        int mix = bits ^ 0x1a37b623;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int index = 0; index < len; index++) {
            // Elements are read from the last of the first 32 down to the first.
            long value = values[len - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            acc -= (seed + state) * 453 ^ (acc + mix) * 719;
            for (int round = 0; round < 2; round++) {
                // The test is signed and wraps: acc = 0x40000000 doubles to Integer.MIN_VALUE, so
                // it holds even though acc is positive.
                if (acc + acc < acc) {
                    acc -= mix - folded;
                } else {
                    state ^= acc * state + (acc ^ mix);
                }
            }
            int t = mix + (Integer.lowestOneBit(state) ^ mix);
            int u = state - (state - t);
            int rounds = 3;
            int shift;
            // Three passes; only the shift from the last pass is used again for the rotation of
            // mix.
            do {
                int v = (t + acc) * 517 - ((t | u) ^ u & 0x2b6);
                int w = Integer.reverse(seed) ^ u;
                shift = acc & 0x1f;
                t = (w ^ u << shift) + v;
            } while (--rounds > 0);
            // Only folded's lowest set bit enters here; the full folded value enters acc in the
            // branch above.
            state = t - seed - (Integer.lowestOneBit(folded) ^ u) + u;
            mix = t + Integer.rotateLeft(t, shift);
        }
        // High word (rotateLeft(acc, 30) - mix) ^ state, low word acc.
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Folds up to 32 longs, read backwards, into one long digest. */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 439858913;
        int mix = reversed ^ 0x1a37b6e1;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int index = 0; index < len; index++) {
            long value = values[len - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            // acc is replaced for every element by seed * state, so acc carries no history beyond
            // state.
            acc = seed * state;
            state ^= (state + folded) * 597 ^ (acc ^ folded);
            // Four passes, each adding (mix - state) ^ rotateLeft(state, acc & 31) to state.
            for (int round = 0; round < 4; round++) {
                state += mix - state ^ Integer.rotateLeft(state, acc & 0x1f);
            }
            Integer.highestOneBit(folded);
            mix = state * acc;
            // Signed comparison: when rotating acc makes it smaller mix is rebuilt, otherwise
            // state absorbs rotated mix.
            if (Integer.rotateLeft(acc, state & 0x1f) < acc) {
                int t = mix ^ (state ^ mix ^ (acc ^ mix));
                mix = t + (Integer.reverseBytes(acc) ^ t);
            } else {
                state ^= Integer.rotateLeft(mix, acc & 0x1f);
            }
        }
        // High word (rotateLeft(acc, 13) + mix) ^ state, low word acc.
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns the last index at which the running mix equals the target, or -1. */
    public int lastMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int mix = Integer.bitCount(state) ^ 0x1a37b6ce;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            // mix adds itself rotated by its own low five bits on each element.
            mix += Integer.rotateRight(mix, mix & 0x1f);
            int t = state - ((Integer.lowestOneBit(439858894) ^ state) - (state - mix));
            state = t ^ 439858894 - t;
            // Four passes, each XORing a constant plus state * mix into state.
            for (int round = 0; round < 4; round++) {
                state ^= (Integer.reverseBytes(439858894) ^ 0x1a37b6ce) + state * mix;
            }
            // A match needs (rotated constant + mix) ^ state to equal target; the last matching
            // index is returned, -1 if none.
            if ((Integer.rotateLeft(439858894, 19) + mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Hashes a string's length with a key; the characters themselves are not mixed in. */
    public int hashStringKeyed(String text, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 439858680;
        int mix = reversed ^ 0x1a37b5f8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int index = 0; index < len; index++) {
            text.charAt(index);
            int t = mix + ((Integer.lowestOneBit(seed) ^ mix) + (state + state));
            mix = t ^ ((state | state) ^ state & 0x10a ^ (Integer.highestOneBit(state) ^ t));
            int u = state - (seed * state - (mix >> (acc & 0x1f)));
            // Selector 3 updates acc, selector 2 updates mix, and selectors 0 and 1 subtract
            // different deltas from u.
            int selector = Integer.rotateRight(u, mix & 0x1f) & 3;
            int delta;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc += (Integer.highestOneBit(seed) ^ mix) - (seed + u) * 373;
                    } else {
                        mix += ((acc | acc) ^ acc & 0x2ed) + ((acc | mix) ^ acc & 0x14e);
                    }
                } else {
                    delta = Integer.rotateLeft(mix, seed & 0x1f) ^ mix + mix;
                    u -= delta;
                }
            } else {
                delta = (acc + mix) * 617;
                u -= delta;
            }
            int rounds = 4;
            do {
                if ((mix ^ mix) <= rounds) {
                    mix += mix;
                } else {
                    mix -= Integer.rotateLeft(mix, seed & 0x1f) - Integer.rotateLeft(u, rounds & 0x1f);
                }
            } while (--rounds > 0);
            // >>> binds tighter than ^, so state is u ^ (u >>> (seed & 31)); with shift 0 that is
            // zero.
            state = u >>> (seed & 0x1f) ^ u;
        }
        // Final value folds acc, rotated left by 5, with state and mix by XOR.
        return Integer.rotateLeft(acc, 5) ^ state ^ mix;
    }

    /** Folds up to 32 longs, read backwards, into one long digest. */
    public long mixLongsReversed(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 439858605;
        int mix = reversed ^ 0x1a37b5ad;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (; index < len; index++) {
            long value = values[len - 1 - index];
            // The long is folded by XORing its halves before mixing.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // On the last pass next is 0 and state >>> 0 equals state, so mix ^= state runs;
                // on earlier passes the shift differs from state unless state is 0, so state is
                // updated.
                if (state >>> (next & 0x1f) != state) {
                    state += (acc + folded) * 919 ^ Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    mix ^= state;
                }
                rounds = next;
            }
            int t = state - (state ^ state);
            // state ^ state is zero, so t equals state, and state becomes t - (t ^ acc).
            state = t - (t ^ acc);
            int u = acc + ((state + acc) * 945 + (mix ^ acc)) + Integer.rotateRight(mix, mix & 0x1f);
            int steps = 3;
            do {
                state ^= (state ^ state) > steps ? state ^ u : Integer.rotateLeft(state, seed & 0x1f) + (state >> (u & 0x1f));
            } while (--steps > 0);
            acc = state ^ state;
        }
        // High word (rotateLeft(acc, 29) + mix) ^ state, low word acc.
        return (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Generates up to 64 longs from the count. */
    public List<Long> generateSequence(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverse(state);
        int acc = 439858794;
        int mix = reversed ^ 0x1a37b66a;
        List<Long> result = new ArrayList<>();
        // count is clamped to 0..64, so a negative count returns an empty list and counts above 64
        // give 64 values.
        int len = Math.min(64, Math.max(0, count));
        for (int index = 0; index < len; index++) {
            // index enters through acc * index, so the same state at two positions advances
            // differently.
            state += Integer.bitCount(acc) ^ mix ^ acc * index;
            int t = mix + (mix << (state & 0x1f));
            for (int round = 0; round < 4; round++) {
                int shift = state & 0x1f;
                // The first branch needs acc shifted right unsigned by state's low five bits to
                // equal 29 exactly.
                if (acc >>> shift == 29) {
                    state -= Integer.rotateRight(acc, shift) + (state + acc);
                } else {
                    // & binds first, so state ^= state with bits 0x2fb cleared, which keeps only
                    // the bits of 0x2fb: state 0xffff becomes 0x2fb.
                    state ^= (state | state) ^ state & 0x2fb;
                }
            }
            mix = t ^ Integer.rotateLeft(state, seed & 0x1f) + state * state;
            // Selector 0 rotates state by its own low bits, 1 rescales mix, 2 subtracts a multiple
            // of mix + state, and 3 replaces state.
            int selector = ((mix | acc) ^ mix & 0x3a1) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc += Integer.rotateLeft(state, state & 0x1f) ^ mix - acc;
                        } else {
                            state = (state + acc) * 875 ^ acc * mix;
                        }
                    } else {
                        state -= (mix + state) * 561;
                    }
                } else {
                    mix = (acc ^ acc) + (mix + mix) * 315;
                }
            } else {
                state = Integer.rotateRight(state, state & 0x1f);
            }
            // Each element carries its own high word and acc as the low word, and values depend on
            // all earlier elements.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /** Folds up to 32 longs into one long digest. */
    public long mixLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 439859174;
        int mix = bits ^ 0x1a37b7e6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            // state ^ state is zero and >>> binds tighter than ^, so t is acc + (acc >>> (folded &
            // 31)).
            int t = acc + (state ^ state ^ acc >>> (folded & 0x1f));
            // & binds before ^: state becomes (mix ^ folded) minus (folded | mix) with bits 0x375
            // cleared.
            state = (mix ^ folded) - ((folded | mix) ^ mix & 0x375);
            mix += (Integer.highestOneBit(state) ^ state) + (t << (seed & 0x1f));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A single pass with next 0; t * t is signed and can wrap negative, which picks
                // seed + t instead of seed ^ mix.
                mix ^= t * t >= next ? seed ^ mix : seed + t;
                rounds = next;
            }
            int current = seed;
            // acc combines t with seed's bit count, mix and a multiple of state + seed.
            acc = t + (Integer.bitCount(current) ^ mix ^ (state + current) * 193);
        }
        // High word rotateLeft(acc, 5) ^ state ^ mix, low word acc.
        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Maps the reversed string to printable ASCII characters (32..95). */
    public String scrambleString(String text) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1a37b8c2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Up to 64 characters are read from the last to the first, so output character i comes
            // from input character len - 1 - i.
            char ch = text.charAt(len - 1 - index);
            // Selector 0 uses a rotated acc, 1 uses acc + state, and 2 or 3 use seed, state and
            // the character.
            int selector = (acc ^ ch) & 3;
            int rounds = 1;
            int left;
            int right;
            int offset;
            if (selector != 0) {
                if (selector == 1) {
                    offset = (acc + state) * 41;
                } else {
                    left = (seed + state) * 103;
                    right = state + ch;
                    offset = left - right;
                }
            } else {
                left = Integer.rotateLeft(acc, state & 0x1f);
                right = 439859394 * state;
                offset = left - right;
            }
            int t = acc + offset;
            // A single pass (rounds 1) whose branch depends on whether the wrapped product is at
            // most the constant.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int product = 439859394 * t;
                if (product <= 439859394) {
                    t ^= product + Integer.rotateRight(t, state & 0x1f);
                } else {
                    t += Integer.rotateRight(state, state & 0x1f) ^ 0x68dee308;
                }
                rounds = next;
            }
            int u = t ^ Integer.rotateRight(state, state & 0x1f) + (t >> (t & 0x1f));
            int w = state + (state * 439859394 + (Integer.reverse(seed) ^ 0x1a37b8c2));
            // Multiplication and >>> bind tighter than ^, so acc is (u * seed) ^ (constant >>> (w
            // & 31)).
            acc = u * seed ^ 439859394 >>> (w & 0x1f);
            state = w ^ Integer.rotateLeft(439859394, acc & 0x1f) - (ch + w);
            // The low six bits plus 32 put every output character in ' '..'_'.
            builder.append((char) (((Integer.rotateLeft(439859394, 31) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Transforms up to 32 bytes with a key. */
    public byte[] scrambleArraySeeded(byte[] data, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 439859077;
        int mix = reversed ^ 0x1a37b785;
        int index = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; index < len; index++) {
            byte value = data[index];
            // Selector 0 rebuilds mix, 1 and 2 update state, and 3 updates acc.
            int selector = Integer.rotateRight(mix, seed & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc = (acc + acc) * 839 + (acc >>> (mix & 0x1f));
                    } else {
                        state ^= acc ^ mix;
                    }
                } else {
                    state += (state | acc) ^ state & 0x38c;
                }
            } else {
                mix = mix * acc + ((state | acc) ^ state & 0x354);
            }
            // The byte is sign-extended, so (byte) 0xFF contributes -1, not 255.
            acc -= acc * state + (state + value);
            // & works on the sign-extended int, so -1 gives shift 31 and 0x20 gives shift 0.
            int shift = value & 0x1f;
            int t = state - (mix >>> shift);
            state = t ^ (Integer.lowestOneBit(t) ^ acc);
            mix = Integer.rotateRight(acc, shift);
            // The cast keeps the low eight bits of (rotateLeft(acc, 7) - mix) ^ state.
            out[index] = (byte) (Integer.rotateLeft(acc, 7) - mix ^ state);
        }
        return out;
    }

    /** Generates up to 64 longs from the count. */
    public List<Long> generateSeries(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 439859348;
        int mix = bits ^ 0x1a37b894;
        List<Long> result = new ArrayList<>();
        // count is clamped to 0..64; negative counts give an empty list.
        int len = Math.min(64, Math.max(0, count));
        for (int index = 0; index < len; index++) {
            // Addition binds tighter than ^, so t is state ^ ((mix with bits 0x1b5 cleared) + (acc
            // << (state & 31))).
            int t = state ^ ((mix | mix) ^ mix & 0x1b5) + (acc << (state & 0x1f));
            state = t + (mix - acc - ((t | index) ^ t & 0xda));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Expanding the expression, u equals 2 * state + seed with wraparound.
                int u = acc - (acc - state - (seed + state));
                acc = u - (u + mix ^ state + state);
                rounds = next;
            }
            int steps = 2;
            int current;
            // Two passes; current holds seed when the loop ends and feeds acc below.
            do {
                current = seed;
                if (state - current <= acc) {
                    mix -= state * index;
                } else {
                    state ^= current;
                }
            } while (--steps > 0);
            acc = mix ^ current;
            // High word (rotateLeft(acc, 23) - mix) ^ state, low word acc.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /** Mixes two ints and folds in the greatest common divisor of two derived values. */
    public long gcdFold(int first, int second) {
        int base = first ^ second ^ seed;
        int mix = Integer.reverseBytes(base) ^ 0x1a37b705;
        // acc depends on seed, base and first, so swapping the arguments can change it even though
        // base does not change.
        int acc = 439858949 + (Integer.reverseBytes(seed) ^ 0x1a37b705 ^ ((base | first) ^ base & 0x33a));
        int doubled = mix + mix;
        for (int round = 0; round < 2; round++) {
            base ^= doubled;
        }
        Integer.highestOneBit(mix);
        // t = base * base + (acc - base), wrapping on overflow.
        int t = base * base + (acc - base);
        // Both operands are at least 1, and widening before Math.abs keeps Integer.MIN_VALUE
        // positive.
        long x = Math.abs((long) first) + (base & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Addition binds tighter than XOR, so the gcd is XORed with base ^
                // (rotateLeft(acc, 1) + t), sign-extended to long.
                return previous ^ (base ^ Integer.rotateLeft(acc, 1) + t);
            }
            y = previous % x;
        }
    }

    /** Hashes a string's length with a key; the characters themselves are not mixed in. */
    public int hashStringLength(String text, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 439858552;
        int mix = reversed ^ 0x1a37b578;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int index = 0; index < len; index++) {
            text.charAt(len - 1 - index);
            // state loses itself shifted left by acc's low five bits; with shift 0 state becomes
            // 0.
            state -= state << (acc & 0x1f);
            int t = (state + state) * 839;
            int round = 0;
            int rounds;
            // Two passes (round 0, then 1); acc keeps only the second, and rounds is 2 on exit for
            // the loop below.
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                acc = (state << (round & 0x1f)) - (Integer.lowestOneBit(state) ^ state);
                round++;
            }
            mix = t + Integer.rotateRight(acc, state & 0x1f) - (Integer.lowestOneBit(acc) ^ state);
            // Two passes (rounds 2, 1), each reworking mix from acc, state and next.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = mix - ((acc ^ mix) + (state - mix)) ^ ((acc | next) ^ acc & 0x3c7);
                rounds = next;
            }
        }
        // Final value folds acc, rotated left by 17, with state and mix by XOR.
        return Integer.rotateLeft(acc, 17) ^ state ^ mix;
    }

    /**
     * Builds one mixed int per input (up to 32), each depending on every earlier input through
     * state, acc and mix, then sorts the results in place by insertion sort, ascending unless
     * descending is true.
     */
    public int[] mixAndInsertionSort(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 439858873;
        int mix = bits ^ 0x1a37b6b9;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        int position;
        // position is reset to 1 on each pass, so the sort below always starts from the second
        // slot.
        while (true) {
            position = 1;
            if (index >= len) {
                break;
            }
            int value = values[index];
            // & binds before ^: selector is ((seed | mix) ^ (mix & 0x34d)) & 3; 0 updates state, 1
            // updates mix, 2 and 3 update acc.
            int selector = ((seed | mix) ^ mix & 0x34d) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    acc -= (acc + state) * 95;
                } else {
                    mix += acc ^ state;
                }
            } else {
                state ^= (mix + acc) * 319 + acc * acc;
            }
            int t = mix - (mix * state ^ (acc ^ value));
            mix = t - (t << (acc & 0x1f));
            int u = acc ^ Integer.rotateLeft(state, mix & 0x1f);
            int shift = value & 0x1f;
            // The rotation distance comes from value's low five bits, and the rotation is undone
            // inside the next line before mixing.
            int rotated = Integer.rotateLeft(u, shift);
            acc = rotated + (Integer.rotateRight(rotated, shift) ^ (mix + rotated) * 313);
            out[index] = Integer.rotateLeft(acc, 17) ^ state ^ mix;
            index++;
        }
        // Each element slides left past larger ones (smaller ones when descending); the strict
        // comparison stops at equal values, so equal values keep their order.
        for (; position < len; position++) {
            int current = out[position];
            int previous;
            for (previous = position - 1; previous >= 0
                    && (descending ? out[previous] < current : out[previous] > current); previous--) {
                out[previous + 1] = out[previous];
            }
            // The loop leaves previous one slot before the gap, so it is advanced before current
            // is stored.
            previous++;
            out[previous] = current;
        }
        return out;
    }

    /** Hashes the reversed string with a key. */
    public int hashStringRotating(String text, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 439859190;
        int mix = reversed ^ 0x1a37b7f6;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int index = 0; index < len; index++) {
            // Up to 64 characters are read from the last to the first.
            char ch = text.charAt(len - 1 - index);
            int diff = mix - seed;
            // The character enters through the rotation distance, so only its low five bits affect
            // t.
            int t = mix - (Integer.rotateRight(mix, ch & 0x1f) ^ diff);
            int u = (seed + t) * 57;
            mix = t + (state ^ t ^ ((u | state) ^ u & 0x251));
            acc = u ^ (state * mix ^ mix - state);
            Integer.lowestOneBit(state);
            // Three passes each XOR state with itself rotated by acc's low five bits.
            for (int round = 0; round < 3; round++) {
                state ^= Integer.rotateLeft(state, acc & 0x1f);
            }
            state += (state ^ mix) - ((mix | acc) ^ mix & 0x26c);
        }
        // Subtraction binds tighter than XOR: (rotateLeft(acc, 4) - mix) ^ state.
        return Integer.rotateLeft(acc, 4) - mix ^ state;
    }

    /** Generates up to 64 longs from the count. */
    public List<Long> generateReversedSeries(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 439859385;
        int mix = bits ^ 0x1a37b8b9;
        List<Long> result = new ArrayList<>();
        // count is clamped to 0..64.
        int len = Math.min(64, Math.max(0, count));
        for (int index = 0; index < len; index++) {
            // reverseIndex counts down from len - 1 to 0 and enters t and state, so positions are
            // mixed in reverse.
            int reverseIndex = len - 1 - index;
            int t = (acc ^ (seed * mix ^ ((state | reverseIndex) ^ state & 0x2f3))) + ((state | state) ^ state & 0x28e);
            acc = t - Integer.rotateRight(t, t & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mix * mix is signed and wraps, so a large mix can square to at most 25 and take
                // the first form.
                acc += mix * mix <= 25 ? Integer.highestOneBit(state) ^ acc ^ ((acc | mix) ^ acc & 0x37c) : acc ^ mix;
                rounds = next;
            }
            // mix - mix is zero, so u equals state.
            int u = state - (mix - mix);
            // Signed test: mix with its lowest set bit removed at most 28, including any negative
            // mix, takes the longer formula.
            if ((Integer.lowestOneBit(mix) ^ mix) <= 28) {
                state = (u ^ ((seed | mix) ^ mix & 0x175 ^ (u + acc) * 711))
                        - (((acc | acc) ^ acc & 0x238) + (reverseIndex + acc) * 3);
            } else {
                state = u - (Integer.bitCount(seed) ^ acc);
            }
            // High word rotateLeft(acc, 12) ^ state ^ mix, low word acc.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /** Folds up to 16x16 ints, each row read backwards, into one long digest. */
    public long digestMatrixReversed(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 439859295;
        int mix = bits ^ 0x1a37b85f;
        // Up to 16 rows, null rows skipped, first 16 cells of each row read backwards.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int len = Math.min(cells.length, 16);
                for (int col = 0; col < len; col++) {
                    int cell = rows[row][len - 1 - col];
                    for (int round = 0; round < 3; round++) {
                        // Three passes; the wrapped (2 * mix) * 465 compared with state decides
                        // between reworking state and adding a shifted acc.
                        if ((mix + mix) * 465 >= state) {
                            state ^= mix * state + Integer.rotateRight(state, mix & 0x1f);
                        } else {
                            acc += acc >>> (acc & 0x1f);
                        }
                    }
                    mix = (mix + mix) * 349 ^ Integer.rotateLeft(acc, mix & 0x1f);
                    Integer.rotateRight(state, seed & 0x1f);
                    // Arithmetic shift by mix's own low bits: mix -8 has low bits 24, so state
                    // becomes -1.
                    state = mix >> (mix & 0x1f);
                    // The cell enters twice, as a multiplier of acc and subtracted from mix.
                    acc = acc + (cell * acc ^ mix - cell) - (Integer.bitCount(seed) ^ mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Groups masked values into 13 buckets. */
    public Map<Integer, List<Integer>> groupMap(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 439859101;
        int mix = reversed ^ 0x1a37b79d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            // A fresh three-part array is built per element; every part is folded into mix before
            // the bucket is chosen.
            int[] parts = new int[3];
            int value = values[index];
            int t = acc - (state + value) * 763;
            state = state + mix + Integer.rotateRight(state, t & 0x1f);
            parts[0] = (seed | mix) ^ mix & 0x15b;
            parts[1] = Integer.rotateRight(state, state & 0x1f);
            parts[2] = mix ^ state;
            for (int part = 0; part < 3; part++) {
                mix -= (parts[part] ^ t) + (seed + mix) * 969;
            }
            int u = t ^ Integer.lowestOneBit(t);
            int w = u - ((state ^ state) + (mix ^ u));
            acc = w - ((Integer.bitCount(state) ^ w) + (mix << (w & 0x1f)));
            // Clearing the sign bit before % 13 keeps the key in 0..12; only keys that receive
            // values appear, in first-use order.
            int bucket = ((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7fffffff) % 13;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The stored number is value XOR the current mix.
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /** Splits the string into seed-dependent pieces. */
    public List<String> splitPieces(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 439858778;
        int mix = reversed ^ 0x1a37b65a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            // t mixes state with acc's highest set bit, mix and acc squared; the character does
            // not enter any of the state.
            int t = state - ((Integer.highestOneBit(acc) ^ mix) + acc * acc);
            state = t ^ (Integer.highestOneBit(t) ^ t) + Integer.rotateLeft(t, seed & 0x1f);
            acc ^= mix ^ mix;
            for (int round = 0; round < 3; round++) {
                // Signed wrapping test: state + acc falls below state when acc is negative or the
                // sum overflows.
                if (state + acc < state) {
                    mix ^= mix ^ state;
                } else {
                    state += mix << (mix & 0x1f);
                }
            }
            builder.append(ch);
            // A piece closes when the combined value is even; split points depend only on seed and
            // position.
            if ((1 & (Integer.rotateLeft(acc, 1) + mix ^ state)) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces;
    }

    /** Splits the string into seed-dependent runs. */
    public String[] splitRuns(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 439859342;
        int mix = reversed ^ 0x1a37b88e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            // shift comes from the character's low five bits and drives both shifts and the
            // rotation of t.
            int shift = ch & 0x1f;
            int t = state - (state >> shift ^ Integer.rotateLeft(state, seed & 0x1f));
            mix -= acc ^ acc;
            int u = t - (Integer.rotateLeft(t, shift) + (mix >> (mix & 0x1f)));
            int rounds = 4;
            do {
                // Four passes; unless (2 * mix) * 723 equals mix, acc is rebuilt from mix, u and
                // the character.
                if ((mix + mix) * 723 != mix) {
                    acc = (acc | mix) ^ mix & 0xcc ^ u + ch;
                } else {
                    u = Integer.rotateLeft(u, u & 0x1f);
                }
            } while (--rounds > 0);
            int accShift = acc & 0x1f;
            state = u ^ Integer.rotateLeft(acc, accShift);
            acc += (Integer.lowestOneBit(ch) ^ mix) - Integer.rotateRight(acc, accShift);
            builder.append(ch);
            // & 5 tests bits 0 and 2, so a run closes only when both are zero.
            if (((Integer.rotateLeft(acc, 4) + mix ^ state) & 5) == 0) {
                runs.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            runs.add(builder.toString());
        }
        return runs.toArray(new String[runs.size()]);
    }

    /** Returns the last index at which the running mix equals the target, or -1. */
    public int findMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 439858965;
        int mix = reversed ^ 0x1a37b715;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            // Selector 0 subtracts acc - mix from acc, 1 replaces acc, 2 and 3 update mix or acc
            // with value.
            int selector = (Integer.reverseBytes(state) ^ acc) & 3;
            int delta;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix -= (acc + value) * 715 + (mix + state);
                        } else {
                            acc += (mix + value) * 945 ^ mix >>> (state & 0x1f);
                        }
                    } else {
                        mix += (seed | mix) ^ mix & 0x218;
                    }
                } else {
                    acc = (acc | mix) ^ mix & 0x1c4;
                    delta = (seed + mix) * 357;
                    acc -= delta;
                }
            } else {
                delta = acc - mix;
                acc -= delta;
            }
            acc ^= (state ^ value) - state * value;
            int t = state ^ ((acc | value) ^ acc & 0x69);
            int current = seed;
            state = t - (t >>> (current & 0x1f));
            int u = (state << (mix & 0x1f)) + (state + value) * 569;
            int w = u ^ state * u;
            // & binds before ^; the test compares (state | acc) ^ (state & 0x1db) with acc as
            // signed ints.
            if (((state | acc) ^ state & 0x1db) >= acc) {
                state = state - w - (state & 0x2fd ^ (value | state));
                mix = state + state ^ w;
            } else {
                mix = (state << (current & 0x1f)) - current * acc;
            }
            // found takes each matching index, so the last one wins; -1 if no element matches.
            if ((Integer.rotateLeft(acc, 25) - mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Splits the string into seed-dependent parts. */
    public List<String> splitParts(String text) {
        // acc starts from seed only and no character is mixed in, so split points depend only on
        // seed and position.
        int acc = Integer.reverse(seed) ^ 0x1a37b5cb;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            int t = acc ^ Integer.reverseBytes(439858635);
            // t ^ t is zero, so acc enters the single pass below as 0.
            acc = t ^ t;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With acc 0 and next 0 this tests t <= 0: then acc becomes t, otherwise acc gets
                // a constant XOR t shifted by seed's low five bits.
                if ((acc ^ next) >= t) {
                    acc ^= t;
                } else {
                    acc += (0x1a37b5cb | next) ^ 0x181 ^ t >> (seed & 0x1f);
                }
                rounds = next;
            }
            builder.append(ch);
            // A part closes when bit 1 of t ^ rotated constant ^ acc is zero.
            if (((t ^ Integer.rotateLeft(439858635, 7) ^ acc) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Mixes a single int after passing it through another mixer. */
    public int mixWithHelper(int value) {
        // A new mix4 instance is made per call and its result stands in for value everywhere
        // below.
        int helper = new mix4().mix(value);
        int state = seed ^ helper;
        int mix = Integer.reverseBytes(state) ^ 0x1a37b5d8;
        int acc = 0x1a37b5d8 ^ Integer.rotateRight(state, 24) + (state - helper);
        int spread = state - (seed + mix);
        // Selector 0 XORs spread with a rotation of itself, 1 replaces mix, 2 subtracts from mix,
        // and 3 adds to acc.
        int selector = Integer.rotateLeft(mix, mix & 0x1f) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        spread += mix * acc;
                    } else {
                        acc += Integer.lowestOneBit(spread) ^ mix;
                    }
                } else {
                    mix -= (helper | spread) ^ spread & 0x209 ^ (mix + spread) * 235;
                }
            } else {
                mix = acc ^ Integer.bitCount(helper);
            }
        } else {
            spread ^= Integer.rotateLeft(spread, spread & 0x1f);
        }
        int t = acc - spread * acc;
        int u = mix + (t ^ mix ^ Integer.rotateLeft(spread, seed & 0x1f));
        Integer.reverse(u);
        // The two passes add spread twice, so t becomes t + 2 * spread.
        for (int round = 0; round < 2; round++) {
            t += spread;
        }
        // Final value XORs t rotated left by 31, i.e. right by 1, with spread and u.
        return Integer.rotateLeft(t, 31) ^ spread ^ u;
    }

    /** Scales up to 32 doubles by seed-dependent factors. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 439859020;
        int mix = reversed ^ 0x1a37b74c;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int index = 0; index < len; index++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern, so 0.0, 1.0 and 2.0 all give
            // bits 0 and mix alike.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four passes; (mix - mix) is zero, so each adds mix ^ bits with bits 0x2bb taken
                // out of mix | bits.
                mix += ((mix | bits) ^ mix & 0x2bb) - (mix - mix);
                acc += state - mix + (state >>> (state & 0x1f));
                rounds = next;
            }
            int t = mix ^ (state ^ bits);
            int u = t ^ (t ^ state);
            mix = u ^ (bits + state) * 241 - (state + u);
            acc ^= acc * acc;
            // Four rounds XOR seed into acc and subtract state plus 0, 1, 2 and 3 from mix.
            for (int round = 0; round < 4; round++) {
                acc ^= seed;
                mix -= state + round;
            }
            // The input is multiplied by a factor in 1..128 and divided by |mix| + 1, at least 1;
            // NaN stays NaN under these operations.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to another: four fixed rounds fold state and spread into mix, then t combines
     * state, spread, mix and seed with value's low five bits as shift, and the result mixes spread
     * and t.
     */
    public int rotateMix(int value) {
        int state = seed ^ value;
        int mix = state << ((Integer.reverseBytes(state) ^ 0x1a37b64e) & 0x1f) ^ 0x1a37b64e;
        int rounds = 4;
        int spread;
        // Four passes; highestOneBit(rounds) is 4, 2, 2 and 1, and spread depends only on state,
        // which stays fixed here.
        do {
            spread = Integer.rotateRight(state, state & 0x1f) + (Integer.lowestOneBit(state) ^ state);
            mix ^= (Integer.highestOneBit(rounds) ^ state) + (spread + state) * 317;
        } while (--rounds > 0);
        int shift = value & 0x1f;
        int t = state - ((spread << shift) - (seed + spread) * 759) - (Integer.rotateLeft(mix, shift) - (seed + spread));
        Integer.rotateLeft(t, mix & 0x1f);
        // (spread | spread) is spread, so the rotated term is spread with bits 0x2ab cleared;
        // subtraction binds tighter than the final XOR.
        return Integer.rotateLeft((spread | spread) ^ spread & 0x2ab, 23) - spread ^ t;
    }

    /** Splits the reversed string into seed-dependent tokens. */
    public String[] splitTokens(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 439858816;
        int mix = reversed ^ 0x1a37b680;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Up to 64 characters are read from the last to the first.
            char ch = text.charAt(len - 1 - index);
            int t = mix + (mix - ch - (seed ^ acc));
            for (int round = 0; round < 4; round++) {
                // acc - acc is zero, so each of the four rounds adds rotateRight(state, seed & 31)
                // to t.
                t += Integer.rotateRight(state, seed & 0x1f) ^ acc - acc;
            }
            int current = seed;
            mix = t ^ state - t - (t << (current & 0x1f));
            // Selectors 2 and 3 share one formula for u; 0 and 1 use mix differently.
            int selector = ((state | current) ^ state & 0xdc) & 3;
            int u;
            if (selector != 0) {
                if (selector != 1) {
                    u = state + (state >> (acc & 0x1f));
                } else {
                    u = state ^ Integer.lowestOneBit(mix);
                }
            } else {
                u = state - (mix - current);
            }
            int w = acc * mix + (mix >> (u & 0x1f));
            state = u - (w * ch + (w ^ Integer.bitCount(mix)));
            acc = (state + ch) * 907;
            builder.append(ch);
            // A token closes when bit 2 of the combined value is zero.
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 4) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /** Produces up to 32 mixed ints, one per input, and returns them selection-sorted. */
    public int[] mixAndSelectionSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 439858857;
        int mix = reversed ^ 0x1a37b6a9;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            // The four parts are taken from state, mix and acc before the loop below changes mix.
            int[] parts = {Integer.bitCount(state) ^ state, Integer.reverseBytes(mix) ^ mix, Integer.rotateLeft(acc, acc & 0x1f),
                    mix >>> (state & 0x1f)};
            for (int part = 0; part < 4; part++) {
                // Subtraction binds tighter than ^, and mix ^ mix is zero, so each pass sets mix
                // to 2 * mix - parts[part].
                mix += mix ^ mix ^ mix - parts[part];
            }
            int product = acc * mix;
            int current = seed;
            acc = product - ((product | current) ^ product & 0x294 ^ (product ^ state));
            int t;
            // Signed wrapping test: acc * state below mix reworks t from state and mix and XORs
            // acc with acc * mix.
            if (acc * state < mix) {
                t = state ^ (state - mix ^ mix << (mix & 0x1f));
                acc ^= acc * mix;
            } else {
                t = mix - acc;
            }
            state = t - (current * acc ^ acc + current);
            out[index] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        int next;
        // Selection sort: each pass finds the smallest (largest when descending) remaining value
        // and swaps it into start; the strict test keeps the first of equal values.
        for (; start < len; start = next) {
            int candidate;
            next = candidate = start + 1;
            int best = start;
            for (; candidate < len; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /** Masks up to 32 ints and returns them selection-sorted. */
    public int[] maskAndSelectionSort(int[] values, boolean descending) {
        Integer.reverse(seed);
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            // mask starts from seed and constants only, so it is the same for every element before
            // the rounds.
            int mask = (seed | 0x1a37b89b) ^ 0x9a;
            // OR with the constant fixes all its set bits, so inputs differing only in those bits
            // give the same mix.
            int mix = (value | 0x1a37b89b) ^ 0x81;
            for (int round = 0; round < 4; round++) {
                // Signed test: the seed's top bit XOR mix below mix decides whether mask or mix is
                // reworked on each of the four rounds.
                if ((Integer.highestOneBit(seed) ^ mix) < mix) {
                    mask ^= (mask + mask) * 677 + (mask + 439859355) * 645;
                } else {
                    mix += 1404644825 - (Integer.reverseBytes(mask) ^ 0x1a37b89b);
                }
            }
            // Each output is mix ^ a rotated constant ^ mask, computed per element with no state
            // carried between elements.
            out[index] = mix ^ Integer.rotateLeft(439859355, 12) ^ mask;
        }
        int next;
        // Same selection sort as in mixAndSelectionSort, ascending unless descending is true.
        for (; start < len; start = next) {
            int candidate;
            next = candidate = start + 1;
            int best = start;
            for (; candidate < len; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }
}
