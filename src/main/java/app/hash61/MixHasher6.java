/*
 * Deterministic mixing routines over strings, int, long, double and byte arrays, int matrices and
 * string maps, each driven by the public seed field plus its arguments (mixWithSeed also calls
 * into MixHasher3). Every method copies seed into local state, hash and mix registers, steps them
 * once per element, and builds its result from a final blend of the three: a packed value, a split
 * decision, a bucket index or a hex key suffix. No method writes a field or its inputs, so calls
 * can come in any order. Changing seed changes every later result.
 */
package app.hash61;

import app.hash69.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers. Every input is capped to a small
 * number of elements before it is processed.
 */
public final class MixHasher6 {
    /**
     * Assigned once, in the constructor, to a fixed value; being final, it cannot change
     * afterwards.
     */
    public final long baseKey;
    /**
     * Public and mutable, and read by every method, both as the starting state and inside the
     * loops. Assigning a new value changes the output of every later call, so two instances agree
     * only while their seeds are equal.
     */
    public int seed = 0x00087F33;

    /**
     * Emits one character for each of the first 64 input characters, so the output is as long as
     * the capped input, and null or empty input yields "". The registers carry over from one
     * character to the next, so each output character depends on every earlier input character,
     * and a repeated character can encode differently at different positions.
     */
    public String encodeString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 275033874;
        int mix = reverse ^ 0x1064af12;
        String value = input == null ? "" : input;
        int size = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < size; ++i) {
            char ch = value.charAt(i);
            int x = state + hash * ch;
            // Java precedence makes this (mix + hash) ^ (mix * x), since + and * bind tighter than
            // ^.
            int y = mix + hash ^ mix * x;
            // The ternary picks hash * x unless x * 149 wraps around to x itself, which happens
            // for x = 0. Either way the result then has x subtracted.
            mix = (x * 149 != x ? hash * x : y ^ (Integer.bitCount(y) ^ y)) - x;
            int seedValue = seed;
            int z = x - ((hash + seedValue) * 795 + (Integer.reverse(seedValue) ^ mix));
            // The two low bits of the byte-reversed z XOR mix choose one of four updates, so
            // control flow depends on the data. A value of 6, for example, masks to branch 2.
            int branch = (Integer.reverseBytes(z) ^ mix) & 3;
            switch (branch) {
                case 0: {
                    hash += (mix + z) * 177 - Integer.rotateLeft(mix, mix & 0x1f);
                    break;
                }
                case 1: {
                    // This case only rewrites z; hash stays unchanged for this character.
                    z = seed ^ hash;
                    break;
                }
                case 2: {
                    hash -= hash - z - (hash + hash) * 155;
                    break;
                }
                case 3: {
                    hash += Integer.rotateLeft(hash, hash & 0x1f) - (Integer.bitCount(ch) ^ z);
                    break;
                }
                default: {
                    mix -= (z ^ hash) + ((hash | hash) ^ hash & 0xaf);
                }
            }
            // This parses as (z * hash) ^ (seed + mix). The result becomes the state that seeds
            // the next character.
            state = z * hash ^ seed + mix;
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(hash, 16) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts trimmed strings from the first 32 entries, each tagged with a position-dependent hex
     * suffix. Null entries are counted as "" plus a suffix. The registers carry over between
     * entries, so equal strings at different positions can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 275034043;
        int mix = bitCount ^ 0x1064afbb;
        // A null array and an empty array both give an empty map. Longer arrays are cut to 32
        // entries.
        int size = values == null ? 0 : Math.min(values.length, 32);
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < size; ++i) {
            String string = values[i];
            // A null element contributes 0 in place of a hash code, so it still moves the
            // registers on.
            int keyHash = string == null ? 0 : string.hashCode();
            int x = hash - ((Integer.reverse(keyHash) ^ mix) - (state ^ hash));
            state += x - state;
            int y = mix + x;
            for (int k = 0; k < 2; k++) {
                state = state & 0x321 ^ (state | x) ^ y;
            }
            mix = Integer.lowestOneBit(state) ^ x;
            int rounds = 3;
            // The countdown runs the body exactly three times. next takes the values 2, 1 and 0,
            // and also feeds the mix through Integer.reverse(next).
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = (state ^ Integer.lowestOneBit(state)) + (x + keyHash);
                mix ^= (seed ^ mix) - (Integer.reverse(next) ^ x);
                rounds = next;
            }
            hash = state - keyHash ^ mix << (mix & 0x1f);
            // The suffix is toHexString of a 5-bit value, so it is one of "0" to "1f". For
            // example, " ab " with a masked value of 26 becomes key "ab1a".
            String string3 = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(hash, 13) + mix ^ state) & 0x1f);
            Integer value = counts.get(string3);
            // A key seen before has its count raised by one. LinkedHashMap keeps the keys in
            // first-seen order.
            counts.put(string3, value == null ? 1 : value + 1);
        }
        return counts;
    }

    /**
     * Copies every entry into a new insertion-ordered map under the key prefix + key + hex suffix,
     * with the value stringified. The suffix comes from registers that persist across entries, so
     * it depends on the key's hash and on every entry iterated before it. The result therefore
     * follows the iteration order of the given map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 275033754;
        int mix = reverse ^ 0x1064ae9a;
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the empty result before any mixing. A null prefix is treated as "".
        if (map == null) {
            return out;
        }
        String prefix2 = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys hash and prefix like that
            // text. Values go through the same conversion when stored.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            for (int k = 0; k < 2; k++) {
                hash -= (Integer.reverse(hash) ^ hash) - (mix ^ keyHash);
                state -= mix - mix;
            }
            int x = mix ^ ((keyHash | state) ^ state & 0x6c ^ mix + keyHash);
            int y = x ^ x * hash;
            state ^= (state << (y & 0x1f)) + (y ^ y);
            int rounds = 3;
            int seedValue;
            // The do-while runs three times, rereading seed on each pass. The last value read then
            // sets the shift used for mix.
            do {
                seedValue = seed;
                state -= (state | seedValue) ^ state & 0x3a9;
            } while (--rounds > 0);
            mix = state >> (seedValue & 0x1f);
            String mapped = prefix2 + key;
            // toHexString prints negative ints as eight digits in two's complement, with no
            // leading zeros otherwise. For example, -1 gives "ffffffff" and 255 gives "ff".
            String suffix = Integer.toHexString(Integer.rotateLeft(hash, 14) ^ state ^ mix);
            // If two entries produce the same output key, the later put overwrites the earlier
            // one, and the result holds fewer entries than the input.
            out.put(mapped + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Works like prefixMapKeys but with a different mixing chain: tag + key + hex suffix maps to
     * the stringified value, in iteration order. A null map gives an empty map, and a null tag
     * acts as "".
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String tag) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 275034388;
        int mix = bitCount ^ 0x1064b114;
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String tagValue = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int x = mix + (Integer.rotateLeft(state, mix & 0x1f) ^ Integer.rotateRight(state, keyHash & 0x1f));
            int shift = state & 0x1f;
            // Takes the first path unless rotating x right by the low five bits of state
            // reproduces hash exactly. In that rare case x is adjusted in place of hash.
            if (Integer.rotateRight(x, shift) != hash) {
                int z = hash ^ x ^ hash >> (hash & 0x1f);
                hash = z + (((state | z) ^ state & 0x358) + (x - state));
            } else {
                x -= (x >>> shift) - (state + hash) * 409;
            }
            int y = hash - keyHash + ((x | hash) ^ x & 0x1c4);
            int seedValue = seed;
            state = y - (x >> (seedValue & 0x1f));
            // This leaves hash equal to -x, because hash - (x + hash) cancels hash out, with
            // wraparound.
            hash -= x + hash;
            mix = x ^ Integer.rotateLeft(x, seedValue & 0x1f) - (Integer.reverseBytes(state) ^ state);
            String string = tagValue + key;
            String suffix = Integer.toHexString(Integer.rotateLeft(hash, 16) + mix ^ state);
            out.put(string + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Another prefix + key + hex-suffix remapping, with its own mixing chain. The key's hash
     * enters only through its lowest set bit, so keys whose hash codes share that bit get the same
     * step here.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 275034561;
        int mix = reverse ^ 0x1064b1c1;
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String prefix2 = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int x = hash + (Integer.reverse(mix) ^ state ^ hash - hash);
            // The loop runs its body exactly once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int y = state ^ x * x;
                state = y ^ (mix * x ^ x * y);
                rounds = next;
            }
            hash = mix ^ state;
            for (int k = 0; k < 2; k++) {
                int shift = mix & 0x1f;
                mix += Integer.rotateRight(state, shift) ^ state >>> shift;
            }
            // For a key hash of 12 (binary 1100), lowestOneBit gives 4. A hash code of 0 gives 0.
            int z = state + (Integer.lowestOneBit(keyHash) ^ hash);
            state = Integer.rotateRight(hash, hash & 0x1f) - (z ^ Integer.lowestOneBit(mix));
            String string = prefix2 + key;
            String suffix = Integer.toHexString(Integer.rotateLeft(hash, 27) + mix ^ state);
            out.put(string + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Fixes baseKey. seed keeps its field initializer until a caller reassigns it.
     */
    public MixHasher6() {
        baseKey = 275033648L;
    }

    /**
     * Returns the index, among the first 32 values, of the last element whose mixed value equals
     * target, or -1 if none does. target also seeds the state, so it changes both the mixing and
     * the value being compared against. Null or empty input returns -1.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 275034262;
        int mix = reverseBytes ^ 0x1064b096;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < size; ++i) {
            int v = values[i];
            hash += mix ^ hash;
            int x = state + ((Integer.highestOneBit(v) ^ hash) + Integer.rotateRight(hash, v & 0x1f));
            state = x - ((mix >> (seed & 0x1f)) - (x - hash));
            int rounds = 3;
            // Three passes, each either pulling state from a rotation of hash or resetting mix to
            // seed + state. Which one depends on the signed comparison.
            do {
                if (Integer.rotateLeft(hash, seed & 0x1f) < mix) {
                    state = Integer.rotateLeft(hash, seed & 0x1f);
                } else {
                    mix = seed + state;
                }
            } while (--rounds > 0);
            // Later matches overwrite idx, so the last matching position wins, not the first.
            if ((Integer.rotateLeft(hash, 7) + mix ^ state) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Computes the gcd of two offset magnitudes and XORs it with a seed-dependent mask. The result
     * is a deterministic long, not the plain gcd of a and b.
     */
    public long gcdLong(int a, int b) {
        int state = a ^ b ^ seed;
        int mix = Integer.reverse(state) ^ 0x1064aebc;
        int x = state - (mix << (state & 0x1f));
        int y = x - (Integer.reverse(x) ^ 0x1064aebc);
        Integer.rotateLeft(275033788, mix & 0x1f);
        for (int k = 0; k < 4; k++) {
            mix += 275033788 - y ^ mix >> 28;
        }
        int z = mix - ((y | mix) ^ y & 0x31b);
        // Any int XOR itself is 0, so w is zero and secondary is just |b| + 1.
        int w = z ^ z;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // makes both operands at least 1, so the first divisor is never zero.
        long primary = Math.abs((long) a) + (long) (y & 0xff) + 1L;
        long secondary = Math.abs((long) b) + (long) (w & 0xff) + 1L;
        // Euclid's algorithm
        while (secondary != 0L) {
            // Example: primary 12 and secondary 8 give remainder 4, then 8 % 4 = 0, which leaves
            // primary at 4.
            long rem = primary % secondary;
            primary = secondary;
            secondary = rem;
        }
        // The int mask is sign-extended to long, so a negative y ^ z also flips all 32 high bits
        // of the gcd.
        return primary ^ (long) (y ^ Integer.rotateLeft(w, 1) ^ z);
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces whose boundaries come from
     * the running mix. Concatenating the pieces gives the reversed prefix; for example, "abc"
     * could yield ["cb","a"]. Every piece is non-empty, and null or empty input gives an empty
     * array.
     */
    public String[] chunkString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 275034012;
        int mix = reverse ^ 0x1064af9c;
        String string = input == null ? "" : input;
        int size = Math.min(string.length(), 64);
        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < size; ++i) {
            // Walks from index size-1 down to 0, which reverses the order of characters within the
            // pieces.
            char ch = string.charAt(size - 1 - i);
            int x = Integer.rotateLeft(hash, state & 0x1f) ^ mix - hash;
            mix += hash * x ^ (hash + hash) * 909;
            int seedValue = seed;
            int y = x - (hash + mix ^ ((mix | seedValue) ^ mix & 0x398));
            int branch = y + y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y -= branch != 2 ? mix * ch - y * y : mix - seedValue;
                } else {
                    mix -= mix - mix + (hash - seedValue);
                }
            } else {
                hash = hash + y ^ Integer.rotateLeft(mix, y & 0x1f);
            }
            // The product wraps, so this equality can hold for large operands too, not only for
            // small ones.
            if (mix * ch == 18) {
                y += seed ^ hash ^ (hash + hash) * 449;
                mix -= hash >>> (ch & 0x1f);
            } else {
                hash ^= Integer.highestOneBit(seed) ^ hash;
            }
            state = y - (Integer.rotateLeft(mix, hash & 0x1f) + (seed + mix) * 699);
            current.append(ch);
            // A piece closes whenever bit 1 of the blended value is clear. The closing character
            // stays with the piece that ends there.
            if (((Integer.rotateLeft(hash, 5) ^ state ^ mix) & 2) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        // Flushes the trailing characters that never hit a boundary. Since boundaries clear the
        // buffer, a split on the last character leaves nothing to flush.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one long for each of the first 32 values. Each element is the running XOR of all
     * per-value words up to and including that index, so out[0] is the first word and out[i] ^
     * out[i-1] recovers word i.
     */
    public long[] xorChainLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 275033883;
        int mix = bitCount ^ 0x1064af1b;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long acc = 0L;
        for (int i = 0; i < size; ++i) {
            int v = values[i];
            int x = state ^ mix - seed - (hash - mix);
            int rounds = 1;
            // The body runs once; mix is set to zero (x ^ x) or advanced, depending on the signed
            // comparison.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverse(mix) ^ mix) <= x) {
                    mix = x ^ x;
                } else {
                    mix += (hash | hash) ^ hash & 0x13e;
                }
                rounds = next;
            }
            int[] parts = new int[3];
            hash += hash - seed - (x - v);
            state = x ^ (Integer.bitCount(x) ^ hash);
            parts[0] = hash * state;
            parts[1] = (seed | mix) ^ mix & 0xcb;
            parts[2] = Integer.rotateRight(hash, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix = mix ^ hash ^ state - parts[k];
            }
            // Parses as ((long) high << 32) ^ (hash & 0xffffffffL). The mask stops the sign
            // extension of hash from overwriting the upper half, and the shift discards the sign
            // extension of the high word.
            acc ^= (long) (Integer.rotateLeft(hash, 6) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the first 64 characters into an int, starting from target ^ seed, so the same string
     * gives different digests for different targets. Null and empty input skip the loop and return
     * a blend of the initial registers.
     */
    public int digestString(String input, int target) {
        int state = target ^ seed;
        int bitCount = Integer.bitCount(state);
        int hash = 275034600;
        int mix = bitCount ^ 0x1064b1e8;
        String string = input == null ? "" : input;
        int size = Math.min(string.length(), 64);
        for (int i = 0; i < size; ++i) {
            char ch = string.charAt(i);
            // x is always 0, so mix becomes -state * 619 at the start of every character.
            int x = state ^ state;
            mix = x - (state + x) * 619;
            int shift = ch & 0x1f;
            hash ^= hash << shift;
            // The two bits of mix just above the character-derived shift pick the branch. For
            // example, 'A' (65) gives shift 1.
            int branch = mix >>> shift & 3;
            int y;
            if (branch != 0) {
                if (branch == 1) {
                    mix = mix + hash + (state << shift);
                    // The continue statements in branches 1 and 3 skip the closing mix -= y. Only
                    // branches 0 and 2 reach it.
                    continue;
                }
                if (branch != 2) {
                    if (branch != 3) {
                        state ^= ((mix | hash) ^ mix & 0x246) - (state + hash);
                        continue;
                    }
                    state -= mix ^ hash ^ mix + state;
                    continue;
                }
                y = (mix >> (state & 0x1f)) - (mix >>> (mix & 0x1f));
            } else {
                y = hash >> (mix & 0x1f);
            }
            mix -= y;
        }
        return Integer.rotateLeft(hash, 26) ^ state ^ mix;
    }

    /**
     * Produces one mixed int for each of the first 32 inputs, then sorts those derived values. The
     * inputs are not sorted, and their order appears only through the mixing, because the
     * registers carry across elements.
     */
    public int[] sortIntsOrdered(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 275033763;
        int mix = reverseBytes ^ 0x1064aea3;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; ++i) {
            int v = input[i];
            state ^= (hash ^ hash) - (mix + hash);
            int rounds = 4;
            // The do-while runs four times, with rounds going 4, 3, 2, 1, and each round's value
            // feeds the state update.
            do {
                mix -= hash * state - (mix << (seed & 0x1f));
                state ^= (hash ^ rounds) - (hash >>> (state & 0x1f));
            } while (--rounds > 0);
            int x = hash - ((v ^ mix) - (mix + hash));
            mix -= x ^ mix ^ Integer.rotateRight(state, mix & 0x1f);
            int y = x ^ Integer.rotateLeft(state, mix & 0x1f);
            hash = y - (y - y);
            out[i] = Integer.rotateLeft(hash, 23) - mix ^ state;
        }
        // selection sort
        for (int i = 0; i < size; ++i) {
            int selected = i;
            for (int j = i + 1; j < size; ++j) {
                // Strict comparison means a tie never replaces the current pick. Example ascending
                // on [3,1,2]: pass 0 swaps 1 to the front to give [1,3,2], and pass 1 swaps 2 into
                // place to give [1,2,3].
                boolean better = descending ? out[j] > out[selected] : out[j] < out[selected];
                if (!better) continue;
                selected = j;
            }
            int temp = out[i];
            out[i] = out[selected];
            out[selected] = temp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces that concatenate back to
     * that prefix. A piece ends when bit 0 of the blended value is clear.
     */
    public String[] splitString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 275033677;
        int mix = reverse ^ 0x1064ae4d;
        String string = input == null ? "" : input;
        int size = Math.min(string.length(), 64);
        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < size; ++i) {
            char ch = string.charAt(i);
            int x = state ^ (Integer.reverse(ch) ^ state);
            // The product wraps, so this test compares a 32-bit residue against the character
            // code.
            if ((x + hash) * 671 == ch) {
                mix += (hash ^ Integer.bitCount(x)) + (mix + x) * 455;
                hash = x - seed;
            } else {
                x = x + mix - mix * mix;
            }
            int y = hash - ((x | mix) ^ x & 0x32e);
            // This sets hash to zero, so the three rounds below always start from hash 0.
            hash = y - y;
            int rounds = 3;
            do {
                if (x << (hash & 0x1f) <= hash) {
                    x = x + hash + (hash - ch);
                } else {
                    hash -= mix + hash;
                }
            } while (--rounds > 0);
            state = x - ((seed | mix) ^ mix & 0x1a);
            current.append(ch);
            if (((Integer.rotateLeft(hash, 28) + mix ^ state) & 1) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        // Adds any characters left after the last boundary, so no input character is dropped.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same index. mix and state carry
     * forward, so every output depends on all earlier inputs.
     */
    public int[] mapInts(int[] values) {
        int state = seed;
        int mix = 0x1064ae66 ^ Integer.reverse(state);
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; ++i) {
            int v = values[i];
            int x = mix ^ mix;
            for (int k = 0; k < 2; k++) {
                int y = (seed ^ x) - (mix ^ x);
                state = y + Integer.rotateLeft(y, mix & 0x1f);
            }
            mix += Integer.rotateRight(x, seed & 0x1f);
            // The input value enters here, scaled by 397 alongside the current state.
            state -= (v + state) * 397 + ((seed | x) ^ x & 0x3a1);
            out[i] = Integer.rotateLeft(x + ((Integer.highestOneBit(mix) ^ state) - (state ^ mix)), 25) - mix ^ state;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, rounds)) packed longs from the state seed ^ rounds. For example, -5
     * gives an empty list and 100 gives 64 elements, so the same argument always gives the same
     * list.
     */
    public List<Long> hashSequence(int rounds) {
        int state = seed ^ rounds;
        int reverse = Integer.reverse(state);
        int hash = 275033745;
        int mix = reverse ^ 0x1064ae91;
        ArrayList<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < total; ++i) {
            // back counts down from total-1 to 0, and also serves as a rotation distance for mix.
            int back = total - 1 - i;
            int x = seed * state;
            int y = Integer.reverse(state) ^ hash ^ x;
            int z = mix ^ (y + back) * 867 + ((hash | back) ^ hash & 0x24a);
            for (int k = 0; k < 3; k++) {
                z = z + (z + back) * 243 ^ y;
            }
            state = y ^ Integer.reverse(hash);
            hash += state - z;
            mix = z ^ Integer.rotateLeft(state, back & 0x1f) - Integer.rotateLeft(state, seed & 0x1f);
            // The high word is the blended value and the low word is hash, masked to avoid sign
            // extension.
            out.add((long) (Integer.rotateLeft(hash, 2) ^ state ^ mix) << 32 ^ hash & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |mix| + 1. The
     * low 32 bits of each value's IEEE bit pattern steer the mixing. Zero stays zero, and NaN
     * stays NaN.
     */
    public double[] mixDoublesAlt(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 275033712;
        int mix = reverse ^ 0x1064ae70;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; ++i) {
            // Casting the long from doubleToLongBits to int keeps only its low 32 bits. For
            // example, for 1.0 those bits are all zero.
            int keyMix = (int) Double.doubleToLongBits(values[i]);
            int shift = keyMix & 0x1f;
            int x = mix - (state * mix ^ state >> shift);
            int high = Integer.highestOneBit(x) ^ x;
            int branch = (hash + high) * 753 & 3;
            if (branch != 0) {
                x ^= branch != 1 ? x >> shift : seed ^ x;
            } else {
                hash += keyMix ^ x;
            }
            mix = x - (hash + x - (hash >> (x & 0x1f)));
            if (Integer.rotateRight(mix, seed & 0x1f) != hash) {
                state = high ^ (mix - hash ^ (Integer.bitCount(mix) ^ hash));
                mix -= hash - state ^ hash >>> (hash & 0x1f);
            } else {
                state = high - ((high | mix) ^ high & 0x55);
            }
            // Casting mix to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). For example, 2.0 with factor 64 and mix 3 gives 2.0 *
            // 64 / 4 = 32.0.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 25) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Like findIndex, this returns the last index, among the first 32 values, whose mixed value
     * equals target, or -1. The chain differs: each element runs four rotation rounds and a
     * three-step inner loop before the comparison.
     */
    public int indexOfHash(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int hash = 275034413;
        int mix = reverse ^ 0x1064b12d;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < size; ++i) {
            int v = values[i];
            int rounds = 4;
            do {
                int shift = state & 0x1f;
                int x = mix + ((state >> (mix & 0x1f)) + Integer.rotateRight(hash, shift));
                mix = x + Integer.rotateRight(x, shift);
            } while (--rounds > 0);
            int y = mix * seed;
            int z = y ^ Integer.rotateLeft(state, y & 0x1f) - hash * v;
            int w = state - (state - seed ^ (Integer.reverse(hash) ^ state));
            mix = (z + v) * 317;
            int inner = 3;
            while (true) {
                int next = inner - 1;
                if (inner <= 0) {
                    break;
                }
                // next runs 2, 1, 0, so the threshold tightens across the three passes.
                if (w - hash > next) {
                    hash -= (mix ^ hash) - mix * w;
                } else {
                    w = hash ^ hash;
                }
                inner = next;
            }
            state = w - (mix + w + (v + hash));
            // Later matches overwrite found, so the last matching index is returned.
            if ((Integer.rotateLeft(hash, 13) - mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, starting from the state target ^ seed.
     * The registers carry across bytes, so each output byte depends on the whole prefix.
     */
    public byte[] transformBytesAlt(byte[] values, int target) {
        int state = target ^ seed;
        int bitCount = Integer.bitCount(state);
        int hash = 275034073;
        int mix = bitCount ^ 0x1064afd9;
        int size = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; ++i) {
            byte b = values[i];
            // Bytes are signed, so 0xFF enters as -1. bitCount of a negative byte counts its
            // sign-extended bits, giving 32 for -1.
            mix = mix * b + (Integer.bitCount(b) ^ hash);
            int rounds = 3;
            int branch = ((state | hash) ^ state & 0xa9) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        hash = (hash + mix) * 629;
                    } else {
                        state += hash ^ hash;
                    }
                } else {
                    hash += (seed | hash) ^ hash & 0x15a;
                }
            } else {
                mix += (seed | mix) ^ mix & 0xef;
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((state | mix) ^ state & 0xa) >= hash) {
                    state = (state ^ seed) + state * hash;
                } else {
                    hash += Integer.rotateRight(hash, state & 0x1f);
                }
                rounds = next;
            }
            int x = state - (state + state);
            hash += x >> (hash & 0x1f);
            state = x ^ (hash ^ hash);
            // The cast keeps only the low 8 bits of the blended int.
            out[i] = (byte) (Integer.rotateLeft(hash, 7) - mix ^ state);
        }
        return out;
    }

    /**
     * Like sortIntsOrdered: it derives one mixed int for each of the first 32 values, then
     * selection-sorts those derived values in the requested direction. The mixing updates here use
     * only the running registers and seed, not v.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 275033677;
        int mix = reverseBytes ^ 0x1064ae4d;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; ++i) {
            int v = values[i];
            int x = mix - ((hash >> (mix & 0x1f)) - (hash + hash));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = (state ^ ((hash | x) ^ hash & 0x241) + (hash >>> (seed & 0x1f))) - ((x + x) * 919 + (hash << (x & 0x1f)));
                rounds = next;
            }
            hash -= (state ^ state) + (x >> (hash & 0x1f));
            mix = x + seed ^ hash - state;
            int finalHash = Integer.rotateLeft(hash, 10) ^ state ^ mix;
            out[i] = finalHash;
        }
        // selection sort
        for (int i = 0; i < size; ++i) {
            int selected = i;
            for (int j = i + 1; j < size; ++j) {
                // Strict comparisons leave ties where they are. Only a strictly smaller (or, when
                // descending, larger) element replaces the pick.
                boolean better = descending ? out[j] > out[selected] : out[j] < out[selected];
                if (!better) continue;
                selected = j;
            }
            int temp = out[i];
            out[i] = out[selected];
            out[selected] = temp;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns, left to right, into a packed long. Null rows are
     * skipped, and short rows contribute only their own length. A null matrix returns the blend of
     * the initial registers.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 275034019;
        int mix = bitCount ^ 0x1064afa3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; ++r) {
            int[] row = matrix[r];
            if (row == null) continue;
            // Each row is capped on its own, so a ragged matrix reads [r][0..min(len,16)-1] for
            // each row.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; ++c) {
                int v = matrix[r][c];
                for (int k = 0; k < 4; k++) {
                    state ^= mix ^ mix;
                }
                int x = mix | v;
                int seedValue = seed;
                int y = (mix & 0x147 ^ x) - (state + seedValue) * 29;
                int z = hash + ((Integer.reverse(seedValue) ^ y) - Integer.rotateLeft(y, v & 0x1f));
                int w = z - (z + mix - (Integer.lowestOneBit(z) ^ z));
                int currentSeed = seed;
                state = v * w + (w - currentSeed);
                hash = w + ((w >>> (currentSeed & 0x1f)) + (state ^ mix));
                int shift = mix & 0x1f;
                // An unsigned shift leaves state unchanged only when the shift is 0, or when state
                // is 0. Those cases take the else path.
                if (state >>> shift != state) {
                    mix += Integer.rotateRight(mix, shift) - (x ^ mix & 0x3a9);
                    hash += (state >> (mix & 0x1f)) - seed * state;
                } else {
                    mix += ((state | state) ^ state & 0x1bb) + (Integer.highestOneBit(state) ^ mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 9) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Counts trimmed strings with a 5-bit hex suffix, like countStrings. Here the mixing reads no
     * character data, so the suffix depends only on seed and the element's position, and equal
     * strings at the same index always get the same key.
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 275033768;
        int mix = reverseBytes ^ 0x1064aea8;
        int size = values == null ? 0 : Math.min(values.length, 32);
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < size; ++i) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            int x = hash - (state ^ state ^ (seed + mix) * 831);
            int y = state + Integer.rotateRight(mix, mix & 0x1f);
            mix = (mix ^ Integer.lowestOneBit(y)) - (y ^ y);
            state = y ^ y * y - (x ^ mix);
            hash = x + (mix + x - (Integer.highestOneBit(seed) ^ state));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= (mix | mix) ^ mix & 0x1f0;
                mix -= (state + mix) * 849 ^ hash * mix;
                rounds = next;
            }
            // Null elements count as "" plus the position's suffix.
            String string4 = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(hash, 16) - mix ^ state) & 0x1f);
            Integer count = counts.get(string4);
            counts.put(string4, count == null ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, seedVal)) packed longs from the state seed ^ seedVal. The index i
     * feeds mix and hash, so consecutive elements differ even when the registers would otherwise
     * repeat.
     */
    public List<Long> generateLongs(int seedVal) {
        int state = seed ^ seedVal;
        int bitCount = Integer.bitCount(state);
        int hash = 275034259;
        int mix = bitCount ^ 0x1064b093;
        ArrayList<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < total; ++i) {
            int rounds = 3;
            do {
                if ((state ^ mix) <= state) {
                    mix -= hash - state;
                } else {
                    mix ^= ((mix | state) ^ mix & 0x15d) + ((seed | state) ^ state & 0x1b6);
                }
            } while (--rounds > 0);
            int x = mix ^ (Integer.bitCount(hash) ^ state);
            int y = state ^ (hash ^ state);
            mix = x - (x - i - Integer.rotateRight(x, i & 0x1f));
            hash += mix + i;
            state = y + (Integer.reverseBytes(seed) ^ y);
            out.add((long) (Integer.rotateLeft(hash, 29) + mix ^ state) << 32 ^ hash & 0xffffffffL);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read back to front, into six buckets, adding 1 to 4 for
     * each character. Each bucket total is therefore between 0 and 4 × 64. The character itself
     * does not enter the mixing, so the result depends on the length and on seed. Empty input
     * returns six zeros.
     */
    public int[] countBuckets(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 275034461;
        int mix = reverseBytes ^ 0x1064b15d;
        String string = input == null ? "" : input;
        int size = Math.min(string.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < size; ++i) {
            char ch = string.charAt(size - 1 - i);
            mix ^= Integer.bitCount(state);
            Integer.rotateRight(mix, ch & 0x1f);
            Integer.rotateLeft(state, seed & 0x1f);
            state = (mix + hash) * 559;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedValue = seed;
                mix = ((hash | state) ^ hash & 0x4b) - (mix + seedValue) * 3;
                hash -= Integer.rotateLeft(mix, seedValue & 0x1f) ^ Integer.rotateLeft(state, hash & 0x1f);
                rounds = next;
            }
            // Masking off the sign bit keeps the index non-negative. For example, -7 masks to
            // 2147483641, and 2147483641 % 6 = 1, whereas -7 % 6 would be -1 and out of bounds.
            buckets[((Integer.rotateLeft(hash, 10) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one mixed int for each of the first 32 inputs, then insertion-sorts those derived
     * values in place. The result is ordered by the mixed values, not by the inputs.
     */
    public int[] insertionSort(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 275033703;
        int mix = reverseBytes ^ 0x1064ae67;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; ++i) {
            int v = input[i];
            int x = state + (Integer.reverseBytes(mix) ^ hash);
            int y = x ^ (Integer.highestOneBit(v) ^ x);
            for (int j = 0; j < 3; ++j) {
                // The product wraps, so a large y + mix can turn negative and take the subtracting
                // path.
                if ((y + mix) * 435 > j) {
                    y += (hash | v) ^ hash & 0x12f;
                } else {
                    y -= mix + mix + (mix << (mix & 0x1f));
                }
            }
            hash = y + mix ^ seed * hash ^ hash;
            state = mix - v;
            int k = 4;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if (state + hash < next) {
                    mix ^= state * v;
                } else {
                    hash ^= hash >>> (state & 0x1f);
                }
                k = next;
            }
            out[i] = Integer.rotateLeft(hash, 16) ^ state ^ mix;
        }
        // Example ascending on [5,2,4]: the 2 shifts 5 right to give [2,5,4], then the 4 shifts 5
        // right to give [2,4,5]. The strict test stops at equal values, so equal keys keep their
        // order.
        for (int i = 1; i < size; ++i) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shift = descending ? out[j] < key : out[j] > key;
                if (!shift) break;
                out[j + 1] = out[j];
                --j;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces, closing one whenever bit 2
     * of the blended value is clear. Concatenating the pieces reproduces the capped input.
     */
    public String[] splitStringAlt(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 275034444;
        int mix = reverse ^ 0x1064b14c;
        String string = input == null ? "" : input;
        int size = Math.min(string.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; ++i) {
            char ch = string.charAt(i);
            Integer.highestOneBit(hash);
            for (int k = 0; k < 2; k++) {
                // XORing state with itself zeroes it, so each character starts with state 0.
                state ^= state;
            }
            int x = mix + (Integer.reverseBytes(state) ^ mix ^ hash - ch);
            hash += x + x + (state >>> (hash & 0x1f));
            mix = x - ((state << (x & 0x1f)) + (x >> (state & 0x1f)));
            cur.append(ch);
            if (((Integer.rotateLeft(hash, 16) - mix ^ state) & 4) != 0) continue;
            out.add(cur.toString());
            cur.setLength(0);
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed into one int through a fixed sequence, with no loop over input data.
     * The same v and seed always give the same result.
     */
    public int scatterInt(int v) {
        int state = seed ^ v;
        int mix = Integer.reverse(state) ^ 0x1064af5d;
        int x = mix - ((Integer.highestOneBit(seed) ^ state) + (mix << 29));
        int y = state - (x - seed - (0x1064af5d ^ x));
        if ((x ^ v) == y) {
            Integer.rotateLeft(x, v & 0x1f);
        }
        int[] parts = new int[4];
        // This parses as ((v + y) * 679) ^ (y >>> (seed & 31)).
        int acc = (v + y) * 679 ^ y >>> (seed & 0x1f);
        int z = (y ^ Integer.reverseBytes(x)) + (x ^ x);
        int w = z - seed;
        int u = z ^ Integer.reverse(x) ^ w;
        parts[0] = (x | acc) ^ x & 0xb2;
        parts[1] = u * u;
        parts[2] = (x | u) ^ x & 0x224;
        parts[3] = acc - u;
        // The four parts are folded into acc in index order, each added to u and scaled by 365.
        for (int k = 0; k < 4; k++) {
            acc ^= (parts[k] + u) * 365;
        }
        return Integer.rotateLeft(acc, 21) - x ^ u;
    }

    /**
     * Splits the first 64 characters, read back to front, into a list of non-empty pieces, ending
     * one when bit 2 of the blended value is clear. The pieces concatenate to the reversed prefix.
     */
    public List<String> splitList(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 275034577;
        int mix = reverse ^ 0x1064b1d1;
        String string = input == null ? "" : input;
        int size = Math.min(string.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; ++i) {
            char ch = string.charAt(size - 1 - i);
            int x = state + (Integer.rotateRight(state, ch & 0x1f) - ((hash | ch) ^ hash & 0x25));
            mix -= (seed + hash) * 703;
            int y = x + (mix * hash ^ Integer.rotateLeft(mix, hash & 0x1f));
            int z = y + (mix ^ y ^ y * mix);
            // Masking with 0x292 and XORing with z is a data-dependent test, so the branch taken
            // varies from character to character.
            if (((seed | z) ^ z & 0x292) != z) {
                state = z - (Integer.reverseBytes(z) ^ z) ^ (Integer.lowestOneBit(seed) ^ mix) - (mix ^ hash);
            } else {
                state = z - mix * ch;
            }
            hash += state ^ ch;
            int rounds = 2;
            do {
                if (state + hash != mix) {
                    state += mix - hash;
                } else {
                    mix ^= (state ^ mix) + seed * mix;
                }
            } while (--rounds > 0);
            cur.append(ch);
            if (((Integer.rotateLeft(hash, 28) - mix ^ state) & 4) != 0) continue;
            out.add(cur.toString());
            cur.setLength(0);
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into a list of non-empty pieces, closing one when
     * bit 1 of the blended value is clear.
     */
    public List<String> chunkStringAlt(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 275033759;
        int mix = reverseBytes ^ 0x1064ae9f;
        String string = input == null ? "" : input;
        int size = Math.min(string.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int n = 0; n < size; ++n) {
            // A fresh four-slot array for each character holds products and blends of state and
            // the character. These are folded into x below.
            int[] partial = new int[4];
            char ch = string.charAt(n);
            int seedValue = seed;
            int x = mix - (((mix | seedValue) ^ mix & 0x36a) + (hash + mix) * 871);
            partial[0] = x * state;
            partial[1] = state * ch;
            int y = partial[2] = state ^ ch;
            partial[3] = (seedValue + state) * 87;
            for (int k = 0; k < 4; k++) {
                x = x & 0x27f ^ (partial[k] | x);
            }
            mix = Integer.rotateRight(hash, x & 0x1f) - ((state | ch) ^ state & 0x52);
            hash -= Integer.lowestOneBit(seed) ^ mix;
            if (mix * hash != mix) {
                int z = hash + ((mix ^ hash) - y);
                hash = z ^ (Integer.highestOneBit(ch) ^ z ^ seed * z);
            } else {
                state += mix ^ state;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(hash, 4) - mix ^ state) & 2) != 0) continue;
            out.add(cur.toString());
            cur.setLength(0);
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Folds the first 32 longs into a packed long, in order. Each value is reduced to 32 bits by
     * XORing its halves. An empty or null array returns the blend of the initial registers.
     */
    public long hashLongs(long[] nums) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 275033968;
        int mix = reverseBytes ^ 0x1064af70;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < size; ++i) {
            long v = nums[i];
            // (int)(v ^ v >>> 32) XORs the high half into the low half. For example,
            // 0x0000000100000002 gives 0x00000003.
            int x = hash - (mix - seed ^ state + hash) ^ (int) (v ^ v >>> 32);
            int y = state ^ state + x;
            mix += (y + mix) * 209;
            int z = y - (x - y);
            int w = z + (x + z + (Integer.lowestOneBit(z) ^ x));
            hash = x * mix;
            state = w ^ ((w | w) ^ w & 0x22c ^ hash + w);
        }
        return (long) (Integer.rotateLeft(hash, 28) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs into a packed long. The visible registers here are driven by hash,
     * state, mix and seed.
     */
    public long foldLongs(long[] nums) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 275034570;
        int mix = reverseBytes ^ 0x1064b1ca;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < size; ++i) {
            long v = nums[i];
            int x = hash >> (state & 0x1f) ^ Integer.rotateRight(hash, hash & 0x1f);
            Integer.highestOneBit(mix);
            Integer.rotateLeft(mix, (int) (v ^ v >>> 32) & 0x1f);
            for (int k = 0; k < 4; k++) {
                state = Integer.rotateLeft(mix, x & 0x1f) - (Integer.reverse(seed) ^ x);
            }
            mix += (x | state) ^ x & 0x5d;
            hash = x - (state << (seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(hash, 14) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Remaps keys to prefix + key + hex suffix, with the key's hash code steering the suffix.
     * Entries come out in the iteration order of the input map, and colliding outputs keep the
     * last value.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 275034256;
        int mix = bitCount ^ 0x1064b090;
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int x = (hash + hash) * 73 - (mix & 0xf7 ^ (mix | keyHash));
            int seedValue = seed;
            mix = x >>> (seedValue & 0x1f) ^ x + seedValue;
            // The scaled sum wraps, so the signed comparison against mix chooses between the two
            // updates unpredictably.
            if ((mix + state) * 799 < mix) {
                hash = Integer.reverse(seedValue) ^ state ^ hash;
            } else {
                state += Integer.highestOneBit(hash) ^ state;
            }
            int y = state + (mix * hash ^ Integer.rotateRight(hash, keyHash & 0x1f));
            state = y - (y >> (seed & 0x1f));
            String string = pref + key;
            String suffix = Integer.toHexString(Integer.rotateLeft(hash, 25) ^ state ^ mix);
            out.put(string + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |mix| + 1, as
     * mixDoublesAlt does, with a different register chain. The low 32 IEEE bits only influence
     * state in branch 0.
     */
    public double[] mixDoublesB(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 275034229;
        int mix = bitCount ^ 0x1064b075;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; ++i) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int branch = hash * hash & 3;
            int k = 2;
            if (branch != 0) {
                if (branch != 1) {
                    int x;
                    int y;
                    if (branch != 2) {
                        x = mix - state;
                        y = mix >>> (hash & 0x1f);
                    } else {
                        x = Integer.rotateRight(hash, seed & 0x1f);
                        y = Integer.rotateLeft(state, hash & 0x1f);
                    }
                    mix += x ^ y;
                } else {
                    state -= Integer.rotateLeft(hash, hash & 0x1f);
                }
            } else {
                state += Integer.rotateRight(state, bits & 0x1f);
            }
            // The do-while runs twice. mix - mix is 0, which is never at least k = 2 or 1, so each
            // pass takes the else branch.
            do {
                if (mix - mix >= k) {
                    hash += (hash | mix) ^ hash & 0x5d;
                } else {
                    mix ^= seed * hash;
                }
            } while (--k > 0);
            int z = mix ^ Integer.rotateRight(hash, hash & 0x1f);
            int w = z + ((hash ^ hash) + (hash >> (z & 0x1f)));
            hash += w;
            int seedValue = seed;
            mix = w - (((state | seedValue) ^ state & 0x15d) + (w - seedValue));
            state -= Integer.rotateRight(state, seedValue & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(hash, 15) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Remaps keys to prefix + key + hex suffix, but the registers never read the key. The suffix
     * therefore depends only on seed and the entry's position: the n-th entry always gets the same
     * suffix.
     */
    public Map<String, String> shiftMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 275034231;
        int mix = bitCount ^ 0x1064b077;
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            state = (state & 0x34 ^ (state | mix)) + (mix + hash) * 97;
            int x = mix - Integer.rotateLeft(mix, hash & 0x1f);
            // This two-bit selector ranges over 0 to 3, so one of the first four updates applies.
            int shift = (Integer.bitCount(state) ^ hash) & 3;
            if (shift != 0) {
                if (shift != 1) {
                    if (shift != 2) {
                        if (shift != 3) {
                            x = (x >>> (state & 0x1f)) + (state - seed);
                        } else {
                            hash += Integer.rotateLeft(hash, x & 0x1f);
                        }
                    } else {
                        x -= x ^ state;
                    }
                } else {
                    state ^= x - seed;
                }
            } else {
                state -= Integer.rotateRight(hash, state & 0x1f);
            }
            mix = x ^ (Integer.reverse(hash) ^ hash) + (seed ^ x);
            String string = pref + key;
            String suffix = Integer.toHexString(Integer.rotateLeft(hash, 11) ^ state ^ mix);
            out.put(string + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces, closing one when the low
     * three bits of the blended value are all zero.
     */
    public String[] splitStringB(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 275033789;
        int mix = reverseBytes ^ 0x1064aebd;
        String string = input == null ? "" : input;
        int size = Math.min(string.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int n = 0; n < size; ++n) {
            char ch = string.charAt(n);
            Integer.rotateRight(hash, state - (mix - seed) & 0x1f);
            int bits = mix & 0x1f;
            state = (hash ^ ch) - Integer.rotateLeft(hash, bits);
            int seedValue = seed;
            mix ^= (hash >> bits) - (state - seedValue);
            hash += (state + seedValue) * 393 + (mix + seedValue);
            // Parses as (mix - hash) & 3, selecting one of four updates.
            int shift = mix - hash & 3;
            if (shift != 0) {
                if (shift != 1) {
                    if (shift != 2) {
                        hash -= Integer.rotateLeft(state, mix & 0x1f) ^ mix >> (state & 0x1f);
                    } else {
                        state -= Integer.rotateLeft(mix, ch & 0x1f) ^ Integer.rotateRight(mix, mix & 0x1f);
                    }
                } else {
                    state += seedValue;
                }
            } else {
                mix ^= (hash | mix) ^ hash & 0x167 ^ (mix + hash) * 165;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(hash, 11) ^ state ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs v through a new MixHasher3's mixHash, then blends that result with seed over three
     * rounds. The output depends on both that method and seed.
     */
    public int mixWithSeed(int v) {
        int mixed = new MixHasher3().mixHash(v);
        int state = seed ^ mixed;
        int mix = Integer.reverse(state) ^ 0x1064afb7;
        int x = mix + ((Integer.reverseBytes(state) ^ mix) - (mix + mixed));
        int y = x + ((state >>> (seed & 0x1f)) - (state + x) * 299);
        int k = 3;
        do {
            // The product wraps, so this equality is a data-dependent test, not just a test for y
            // = 0.
            if ((y + y) * 151 == y) {
                state ^= state - seed - Integer.rotateLeft(y, state & 0x1f);
            } else {
                y ^= (y + 275034039) * 573;
            }
        } while (--k > 0);
        return mixed + state ^ (state + y) * 743 ^ state ^ Integer.rotateLeft(275034039, 28) ^ y;
    }

    /**
     * Another double-scaling pass: it multiplies by 1 to 128, divides by |mix| + 1, and lets the
     * low 32 IEEE bits of each value feed x and z.
     */
    public double[] mixDoublesC(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 275034617;
        int mix = reverseBytes ^ 0x1064b1f9;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; ++i) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = mix ^ (state >>> (seed & 0x1f)) - (hash + bits) * 63;
            hash += state * hash;
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(x, seed & 0x1f) >= 11) {
                    hash += (x | hash) ^ x & 0x321;
                } else {
                    state -= Integer.rotateRight(x, seed & 0x1f) - Integer.rotateLeft(state, x & 0x1f);
                }
            }
            int kv;
            // A wrapped product below x takes the first path, which also folds a scaled state into
            // hash.
            if (x * state < x) {
                hash ^= (state + state) * 671;
                kv = state + (hash << (seed & 0x1f));
            } else {
                kv = state - (Integer.bitCount(x) ^ x);
            }
            int z = x ^ bits * hash;
            mix = z ^ Integer.rotateLeft(kv, seed & 0x1f) + (z << (seed & 0x1f));
            state = kv ^ mix * kv;
            out[i] = values[i] * (((Integer.rotateLeft(hash, 19) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints and seed with no loop over data. Because a also sets a rotation distance,
     * swapping a and b can change the result even though state is symmetric in them.
     */
    public int combineInts(int a, int b) {
        int state = b ^ a ^ seed;
        int mix = Integer.reverse(state) ^ 0x1064ae66;
        int x = mix - 275033702;
        int y = (Integer.highestOneBit(x) ^ x) - Integer.rotateRight(x, a & 0x1f);
        int z = mix + (state ^ y);
        for (int k = 0; k < 2; k++) {
            y += Integer.rotateLeft(y, y & 0x1f) - (z + a) * 393;
        }
        // Parses as ((a + y + blend) ^ rotateLeft(y, 12)) ^ z, because + binds tighter than ^.
        return a + y + ((seed | z) ^ z & 0x1e5) ^ Integer.rotateLeft(y, 12) ^ z;
    }

    /**
     * Scrambles one int with seed using fixed arithmetic. state is decremented three times by the
     * same amount, since mix does not change inside that loop.
     */
    public int scrambleInt(int v) {
        int state = seed ^ v;
        int mix = Integer.reverseBytes(state) ^ 0x1064b1d8;
        Integer.lowestOneBit(seed);
        Integer.reverseBytes(state);
        for (int k = 0; k < 3; k++) {
            state -= Integer.bitCount(mix) ^ 0x1064b1d8;
        }
        int x = mix + (mix + v) * 249;
        int seedValue = seed;
        int y = 275034584 + ((v | x) ^ x & 0x15c ^ 275034584 - seedValue);
        return state + state + (y - seedValue) ^ state ^ Integer.rotateLeft(y, 3) + x;
    }

    /**
     * Mixes a and b with seed. The do-while runs four times, and the last shifted value also
     * appears in the return.
     */
    public int mixPair(int a, int b) {
        int state = b ^ a ^ seed;
        Integer.bitCount(state);
        int hash = 275033749;
        int k = 4;
        int shifted;
        do {
            shifted = hash << (state & 0x1f);
            hash += (shifted ^ state) + (state - state);
        } while (--k > 0);
        int x = (seed + state) * 273 - ((a | state) ^ state & 0x2e4);
        return Integer.rotateLeft(hash, 5) ^ x ^ shifted + ((state | hash) ^ state & 0x248);
    }

    /**
     * The seed parameter hides the field, so the field is reached as this.seed. Their XOR starts
     * the state, and only the first 64 characters are hashed; null input hashes like "".
     */
    public int hashString(String input, int seed) {
        int state = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 275034274;
        int mix = reverseBytes ^ 0x1064b0a2;
        String value = input == null ? "" : input;
        int size = Math.min(value.length(), 64);
        for (int i = 0; i < size; ++i) {
            char ch = value.charAt(i);
            int x = hash - (Integer.rotateLeft(hash, ch & 0x1f) + hash * hash)
                    + ((Integer.highestOneBit(state) ^ mix) + (mix + mix));
            int rounds = 4;
            do {
                // x * mix equals x when mix is 1 or x is 0 (or through wraparound). Each of the
                // four rounds rechecks this, because x changes.
                if (x * mix == x) {
                    x += mix >>> (this.seed & 0x1f);
                } else {
                    x -= (mix + x) * 949;
                }
            } while (--rounds > 0);
            int[] parts = new int[2];
            int y = x ^ mix - x - ((mix | ch) ^ mix & 0x33d);
            hash = y ^ (state ^ mix) + (Integer.reverseBytes(ch) ^ y);
            parts[0] = this.seed ^ hash;
            parts[1] = hash - state;
            for (int k = 0; k < 2; k++) {
                mix += (hash >>> (parts[k] & 0x1f)) - (state - state);
            }
        }
        return Integer.rotateLeft(hash, 27) - mix ^ state;
    }

    /**
     * Scales each of the first 32 doubles by 1 to 128 over |mix| + 1. In this variant, mix is
     * rebuilt from state for each element.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 275034621;
        int mix = reverse ^ 0x1064b1fd;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; ++i) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // x is always zero, so y reduces to (bits + state) * 461 - seed.
            int x = mix ^ mix;
            int y = x + ((bits + state) * 461 + (x - seed));
            int rounds = 2;
            do {
                if ((Integer.lowestOneBit(y) ^ y) < state) {
                    hash += hash + hash + Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    state ^= state ^ hash ^ state >>> (state & 0x1f);
                }
            } while (--rounds > 0);
            mix = Integer.rotateRight(state, state & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(hash, 5) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to a byte, starting from the state target ^ seed. state
     * switches on which formula builds x, so an all-zero state follows its own first step.
     */
    public byte[] transformBytes(byte[] values, int target) {
        int state = target ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 275034180;
        int mix = reverseBytes ^ 0x1064b044;
        int size = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; ++i) {
            byte b = values[i];
            int x;
            if (state == 0) {
                x = Integer.rotateRight(state, state & 0x1f) + ((mix | b) ^ mix & 0x35d);
            } else {
                x = hash ^ mix * 667 - (hash + state) * 711;
            }
            hash = x ^ seed * x;
            state = (state + (state + b)) * hash ^ mix * hash;
            mix += b * state;
            // Only the low 8 bits of the blended int survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(hash, 24) + mix ^ state);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from the state seed ^ count. Each element runs
     * three inner rounds.
     */
    public List<Long> generateLongsAlt(int count) {
        int state = seed ^ count;
        int mix = Integer.bitCount(state) ^ 0x1064ae6a;
        ArrayList<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; ++i) {
            int x = state ^ (state + 275033706 ^ (Integer.reverse(mix) ^ 0x1064ae6a));
            for (int k = 0; k < 3; k++) {
                x -= Integer.rotateLeft(x, 10) ^ mix * 275033706;
                mix = (mix ^ mix) - (mix + 275033706) * 125;
            }
            state = x + (mix - mix);
            mix += Integer.reverse(275033706) ^ 0x1064ae6a ^ seed * mix;
            out.add((long) (Integer.rotateLeft(275033706, 25) + mix ^ state) << 32 ^ 275033706 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes one int with seed. The low five bits of v also set the shift and rotation distances of
     * the final blend.
     */
    public int mixInt(int v) {
        int state = seed ^ v;
        int mix = Integer.bitCount(state) ^ 0x1064aff9;
        int x = 275034105 - (mix * state - (state ^ mix));
        int y = x - (x ^ v ^ (Integer.highestOneBit(x) ^ state));
        int rounds = 3;
        // The body runs three times. state is not updated inside, so y and mix advance by the same
        // amounts on each pass.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            y += Integer.reverse(seed) ^ state ^ (Integer.bitCount(state) ^ state);
            mix += (seed | state) ^ state & 0x10e;
            rounds = next;
        }
        int shift = v & 0x1f;
        int rotateRight = Integer.rotateRight(state, shift);
        return Integer.rotateLeft(y - (Integer.rotateRight(y, shift) ^ rotateRight), 30) - (mix + (state >> shift)) ^ state;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. The index i feeds x, so each element's step
     * differs even from identical registers.
     */
    public List<Long> generateLongsB(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int hash = 275034641;
        int mix = reverse ^ 0x1064b211;
        ArrayList<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; ++i) {
            int x = mix - (hash - i);
            state -= (state ^ x) + Integer.rotateRight(x, state & 0x1f);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((state | hash) ^ state & 0x3db) < hash) {
                    hash = Integer.lowestOneBit(x) ^ x;
                } else {
                    x += state + hash;
                }
                rounds = next;
            }
            int y = Integer.bitCount(state) ^ state;
            int z = y + (Integer.reverseBytes(seed) ^ y);
            mix = z ^ (hash >>> (state & 0x1f)) + (z + hash);
            out.add((long) (Integer.rotateLeft(hash, 18) - mix ^ state) << 32 ^ hash & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns into a packed long, reading each row right to left. Null
     * rows are skipped, and short rows use their own length.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 275034089;
        int mix = bitCount ^ 0x1064afe9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; ++r) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; ++c) {
                // For a row of length 3, this reads columns 2, 1, 0 in that order.
                int v = matrix[r][cols - 1 - c];
                int x = state - (state >> (seed & 0x1f));
                int rounds = 1;
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    int seedValue = seed;
                    if (mix >>> (seedValue & 0x1f) == x) {
                        hash += seedValue + mix + (Integer.lowestOneBit(x) ^ x);
                    } else {
                        hash ^= Integer.rotateLeft(x, mix & 0x1f) ^ x * hash;
                    }
                    rounds = next;
                }
                state = x + (Integer.rotateLeft(x, x & 0x1f) - (Integer.reverseBytes(hash) ^ hash))
                        + (Integer.highestOneBit(hash) ^ hash) - (mix - mix);
            }
        }
        return (long) (Integer.rotateLeft(hash, 13) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Buckets the first 32 ints, read back to front, into keys 0 to 4 of a TreeMap, so the keys
     * iterate in ascending order. Only buckets that receive a value appear. Each stored element is
     * v ^ mix, not v itself, and a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 275034133;
        int mix = reverse ^ 0x1064b015;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < size; ++i) {
            int v = values[size - 1 - i];
            int x = hash + (hash - mix - Integer.rotateLeft(mix, seed & 0x1f));
            int seedValue = seed;
            int y = x - ((state >>> (x & 0x1f)) + (x - seedValue)) + (Integer.rotateRight(state, seedValue & 0x1f) - state * state);
            hash = y - (((y | y) ^ y & 0x2ce) - (mix + v) * 503);
            Integer.reverseBytes(seed);
            for (int k = 0; k < 3; k++) {
                state -= Integer.rotateLeft(hash, hash & 0x1f);
            }
            int z;
            if (Integer.rotateLeft(hash, hash & 0x1f) != v) {
                state ^= state + v;
                z = state * state;
            } else {
                z = (hash + state) * 131 - (hash - hash);
            }
            mix += z;
            // Masking the sign bit keeps the remainder in 0 to 4. For example, -7 masks to
            // 2147483641, and 2147483641 % 5 = 1.
            int bucket = ((Integer.rotateLeft(hash, 16) + mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            // Each bucket's list is created the first time that bucket is hit. Later values append
            // in processing order.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in order, into a list of non-empty pieces. A piece closes
     * when bits 0 and 2 of the blended value are both clear, because the value is masked with 5.
     */
    public List<String> splitListAlt(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 275034167;
        int mix = bitCount ^ 0x1064b037;
        String string = input == null ? "" : input;
        int size = Math.min(string.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; ++i) {
            char ch = string.charAt(i);
            int x = mix + mix * ch;
            int y = x ^ x - seed;
            // The signed comparison with hash decides between rebuilding hash from y and folding
            // hash into y.
            if ((Integer.reverse(y) ^ y) >= hash) {
                hash = ((y + y) * 733 + y) * 903 + state * ch;
            } else {
                y += y * hash + (state >>> (hash & 0x1f));
            }
            int seedValue = seed;
            int z = hash + seedValue - (seedValue + state) * 537;
            mix = y - Integer.rotateRight(z, state & 0x1f);
            int branch = ((state | ch) ^ state & 0x337) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    z = ((state | state) ^ state & 0x36d) + (seed ^ mix);
                } else {
                    z ^= state - z;
                }
            } else {
                state += (z | state) ^ z & 0x97;
            }
            hash = z - (z ^ mix ^ (Integer.reverseBytes(z) ^ state));
            cur.append(ch);
            if ((5 & (Integer.rotateLeft(hash, 5) ^ state ^ mix)) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Folds the first 32 longs, last to first, into a packed long. Each value is reduced to 32
     * bits by XORing its halves before it is mixed.
     */
    public long foldLongsAlt(long[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 275034432;
        int mix = reverse ^ 0x1064b140;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < size; ++i) {
            long v = nums[size - 1 - i];
            int x = (hash ^ ((int) (v ^ v >>> 32) + mix ^ (mix + hash) * 975)) - (mix >> (mix & 0x1f));
            state -= x * state;
            int seedValue = seed;
            hash = state - seedValue ^ x;
            mix ^= Integer.reverseBytes(seedValue);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next goes 3, 2, 1, 0 across the four passes, so the threshold falls on each one.
                if (mix + hash > next) {
                    state -= Integer.highestOneBit(hash) ^ state;
                } else {
                    int currentSeed = seed;
                    state = (state + currentSeed) * 481 ^ hash - currentSeed;
                }
                rounds = next;
            }
            int k = 3;
            // The do-while runs three times, with k going 3, 2, 1, and k feeds the state step.
            do {
                int y = (seed | hash) ^ hash & 0x73;
                mix = (mix ^ Integer.reverse(state)) + y;
                state += (mix + k) * 507 + ((mix | hash) ^ mix & 0x3b6);
            } while (--k > 0);
        }
        return (long) (Integer.rotateLeft(hash, 6) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Remaps keys to prefix + key + hex suffix, with keyHash feeding x, and through branches 1 and
     * 3 also mix. Output order follows the input map, and colliding keys keep the later value.
     */
    public Map<String, String> mixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 275034550;
        int mix = bitCount ^ 0x1064b1b6;
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int x = hash + (Integer.lowestOneBit(keyHash) ^ hash);
            int y = x + ((state ^ x) - Integer.rotateRight(x, mix & 0x1f));
            Integer.highestOneBit(seed);
            Integer.reverse(y);
            for (int k = 0; k < 4; k++) {
                y += (seed + state) * 799;
            }
            int seedValue = seed;
            hash = y + (((mix | seedValue) ^ mix & 0x108) - ((y | mix) ^ y & 4));
            state -= (state + state) * 575;
            // The selector uses seed and mix only, so the key influences which branch runs only
            // through the earlier mix updates.
            int branch = (seedValue ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            hash ^= (state + state) * 299;
                        } else {
                            mix ^= Integer.reverseBytes(keyHash);
                        }
                    } else {
                        state ^= ((state | state) ^ state & 0x3b1) - (Integer.highestOneBit(hash) ^ mix);
                    }
                } else {
                    mix = keyHash + hash;
                }
            } else {
                state -= (mix + state) * 277;
            }
            String string = pref + key;
            String suffix = Integer.toHexString(Integer.rotateLeft(hash, 20) - mix ^ state);
            out.put(string + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Tallies the first 64 characters into five buckets, adding 1 to 4 for each character. The
     * character value is read but never used, so the totals depend only on the length and on seed.
     * Empty input returns five zeros.
     */
    public int[] countBucketsAlt(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 275034451;
        int mix = reverseBytes ^ 0x1064b153;
        String string = input == null ? "" : input;
        int size = Math.min(string.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < size; ++i) {
            string.charAt(size - 1 - i);
            int x = (hash ^ (state + hash ^ hash * state)) - (state >>> (seed & 0x1f));
            int shift = mix & 0x1f;
            Integer.rotateLeft(x, shift);
            state = (x | mix) ^ x & 0x356;
            Integer.rotateLeft(x, shift);
            for (int k = 0; k < 4; k++) {
                x ^= mix + state - Integer.rotateLeft(x, shift);
            }
            hash = x ^ state * mix;
            int seedValue = seed;
            mix += (mix >> (seedValue & 0x1f)) + ((seedValue | state) ^ state & 0x18);
            buckets[((Integer.rotateLeft(hash, 14) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs, last to first, into a packed long. Each value's halves are XORed
     * into a rotation of hash before the state rounds.
     */
    public long foldLongsB(long[] nums) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 275034376;
        int mix = reverseBytes ^ 0x1064b108;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < size; ++i) {
            long v = nums[size - 1 - i];
            hash += Integer.rotateLeft(hash, mix & 0x1f) ^ (int) (v ^ v >>> 32);
            int x = (state << (state & 0x1f)) + (hash - state);
            mix += x ^ x;
            state = Integer.rotateLeft(hash, mix & 0x1f) ^ hash + x ^ x;
            int rounds = 4;
            do {
                int seedValue = seed;
                // The wrapped product of state and seed is compared with 13. That choice decides
                // whether hash or state absorbs this round.
                if (state * seedValue > 13) {
                    hash -= state << (hash & 0x1f);
                } else {
                    state += seedValue * state;
                }
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(hash, 9) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }
}
