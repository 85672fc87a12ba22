/*
 * Turns ints, pairs, strings, byte, int, long and double arrays, int grids and string maps into
 * deterministic mixed results: scalars, packed 64-bit values, transformed arrays, histograms,
 * buckets, string chunks, re-keyed maps and sorted arrays. Each method starts its own local mix,
 * acc and salt registers from the public state field and fixed constants, then updates them once
 * per input element so that later elements depend on earlier ones. No method assigns state, so
 * calls may be made in any order; the same inputs and the same state value always give the same
 * result. Array and map inputs are capped at 32 elements, strings at 64 characters and grids at 16
 * by 16, and null inputs are treated as empty. Only mixViaDelegate reaches outside the class, by
 * passing its argument through IntMixer first.
 */
package app.hash70;

import app.hash31.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of deterministic hash mixing and histogram utilities.
 */
public final class HashMixer7 {
    /**
     * Shared seed read by the mixing methods and never assigned inside the class; because the
     * field is public and mutable, changing it from outside changes every later result, while each
     * method keeps its own working registers as locals.
     */
    public int state = 747686;
    public final long key;

    /**
     * Sets only key; state keeps its field initializer, so every new instance starts from the same
     * state.
     */
    public HashMixer7() {
        key = 219840921L;
    }

    /**
     * Mixes two integers into one deterministic hash-like value.
     */
    public int mixIntPair(int first, int second) {
        // XORing both arguments with state makes the starting value symmetric in first and second;
        // the asymmetry comes later, through salt, which ORs first into a constant.
        int mixed = second ^ first ^ state;
        Integer.reverse(mixed);
        int acc = 219841749;
        int salt = (0xd1a84d5 | first) ^ 0x84;
        int h = mixed + (219841749 + mixed + (Integer.bitCount(state) ^ mixed));
        // The branch is picked from the low two bits of h*h, so it depends on every input through
        // h.
        int mode = h * h & 3;
        if (mode == 0) {
            acc = 219841749 - ((salt << 21) + (219841749 - state));
        } else if (mode == 1) {
            salt ^= state * salt;
        } else if (mode == 2) {
            h ^= (Integer.bitCount(h) ^ salt) + (first + h);
        } else if (mode != 3) {
            h += (h + salt) * 705;
        }
        // Java binds + tighter than ^, so this is ((rotateLeft((salt + acc) ^ acc, 31) + salt) ^
        // h); rotating left by 31 moves each bit one place to the right, with bit 0 wrapping to
        // bit 31.
        return Integer.rotateLeft(salt + acc ^ acc, 31) + salt ^ h;
    }

    /**
     * Splits up to the first 64 characters of a string into chunks whose boundaries
     * are decided by the mixer.
     */
    public List<String> splitChunks(String input) {
        // mix and acc are locals seeded from state, so the chunk boundaries depend only on the
        // input text and state.
        int mix = state;
        int acc = 0xd1a8475 ^ Integer.reverseBytes(mix);
        if (input == null) {
            input = "";
        }
        // At most 64 characters are read; any characters beyond that are dropped, so the chunks
        // joined together equal the first min(length, 64) characters in order.
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(idx);
            int t1 = mix + (mix + ch) * 357;
            int rounds = 2;
            int t2;
            int shift;
            // The do-while body runs exactly twice: rounds drops from 2 to 1 at the first test,
            // which continues, and from 1 to 0 at the second, which stops; t2 and shift keep the
            // values from the second pass.
            do {
                t2 = t1 + acc;
                shift = acc & 0x1f;
                Integer.rotateRight(acc, shift);
            } while (--rounds > 0);
            int t3 = t1 + (state * t1 - (t1 ^ ch));
            mix = t3 + (acc + t3) * 535;
            int t4 = acc + (Integer.rotateRight(mix, shift) - (Integer.reverseBytes(ch) ^ acc));
            acc = t4 + (t4 - mix - (state ^ t2));
            for (int round = 0; round < 2; round++) {
                acc -= state * acc - (Integer.highestOneBit(acc) ^ acc);
            }
            // The character is appended before the boundary test, so a character that triggers a
            // boundary ends the current chunk instead of starting the next one.
            sb.append(ch);
            // A chunk closes when bit 0 of (rotateLeft(t2, 16) ^ mix ^ acc) is zero; because mix
            // and acc change with every character, the same character can close a chunk at one
            // position and not at another.
            if (((Integer.rotateLeft(t2, 16) ^ mix ^ acc) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Whatever follows the last boundary is kept as a final chunk, so no characters are lost
        // and no chunk is ever empty; an empty or null input gives an empty list.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Finds the last index where the mixed key equals the provided target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        // Seeding mix with target makes the whole walk depend on the value being searched for, not
        // only the final comparison.
        int mix = state ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 219841418;
        int salt = reversed ^ 0xd1a838a;
        // A null array gives count 0, so the loop is skipped and -1 is returned; only the first 32
        // elements are examined.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t1 = (mix ^ value) + Integer.rotateLeft(mix, state & 0x1f);
            int t2 = salt ^ (Integer.rotateLeft(acc, t1 & 0x1f) ^ Integer.rotateRight(acc, salt & 0x1f));
            mix = t1 ^ acc + t1;
            int mode = t2 * t2 & 3;
            if (mode == 0) {
                mix ^= (state | acc) ^ acc & 0x26;
            } else if (mode == 1) {
                mix += (t2 ^ t2) - (t2 - acc);
            } else if (mode == 2) {
                t2 += state * t2 + (acc + acc);
            } else if (mode == 3) {
                mix -= (Integer.highestOneBit(mix) ^ mix) + (acc >>> (mix & 0x1f));
            } else {
                acc -= Integer.highestOneBit(acc) ^ acc;
            }
            salt = t2 ^ ((t2 | acc) ^ t2 & 0x53) + (acc + t2);
            // The parentheses give ((rotateLeft(acc, 17) - salt) ^ mix), which is then compared
            // with target; best is overwritten on each match, so the highest matching index is
            // returned, or -1 when none matches.
            if ((Integer.rotateLeft(acc, 17) - salt ^ mix) == target) {
                best = idx;
            }
        }
        return best;
    }

    /**
     * Generates a deterministic sequence of up to 64 composed 64-bit values.
     */
    public List<Long> longSequence(int size) {
        // size enters the mixing as well as setting the length, so a sequence of 5 is not always
        // the first 5 values of a sequence of 10.
        int mix = state ^ size;
        int bits = Integer.bitCount(mix);
        int acc = 219841474;
        int salt = bits ^ 0xd1a83c2;
        List<Long> out = new ArrayList<>();
        // Clamps size to [0, 64]: a negative size gives an empty list and 100 gives 64 values.
        int limit = Math.min(64, Math.max(0, size));
        for (int idx = 0; idx < limit; idx++) {
            int t1 = acc - (mix ^ acc ^ Integer.rotateLeft(salt, idx & 0x1f));
            int t2 = t1 ^ t1 - idx - (t1 + mix) * 495;
            int t3 = mix - (salt - salt + (t2 + t2));
            salt += t3 * t3 ^ salt + t3;
            for (int round = 0; round < 2; round++) {
                acc = (t3 | idx) ^ t3 & 0x308;
                // The shift count is t3 & 0x1f, always 0 to 31, so Java never masks an
                // out-of-range count here.
                salt <<= t3 & 0x1f;
            }
            mix = (salt + idx) * 867 ^ (salt ^ salt);
            // The cast and << 32 put ((rotateLeft(acc, 19) + salt) ^ mix) in the high word, and
            // acc & 0xffffffffL puts acc in the low word without sign extension; for a high word
            // of -1 and acc of -2 this gives 0xFFFFFFFFFFFFFFFE, since the two halves do not
            // overlap.
            out.add((long) (Integer.rotateLeft(acc, 19) + salt ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Copies a map, prefixing each key and appending a mixed hex tag to it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 219841166;
        int salt = reversed ^ 0xd1a828e;
        // LinkedHashMap keeps the output entries in the source map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map; a null prefix is treated as an empty string, so keys
        // are then just key plus tag.
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> ent : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys are renamed
            // instead of failing; null values become "null" the same way.
            String k = String.valueOf(ent.getKey());
            int hash = k.hashCode();
            int t1 = acc + state + (mix + state) * 205;
            // The branch is picked from the low two bits of t1 times the key's hashCode, so each
            // key steers how salt evolves.
            int mode = t1 * hash & 3;
            if (mode == 0) {
                salt += Integer.rotateLeft(salt, acc & 0x1f);
            } else if (mode == 1) {
                salt += salt - t1 ^ t1 - t1;
            } else {
                t1 = acc - salt;
            }
            acc -= (hash + acc) * 445;
            mix = acc * acc + t1 * state;
            // The hex tag is unsigned, with no leading zeros, one to eight characters (for example
            // -1 gives "ffffffff"); if two built keys ever coincide, put keeps the first entry's
            // position but stores the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 12) + salt ^ mix), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed strings after appending a mixed hex tag to each.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 219841630;
        int salt = swapped ^ 0xd1a845e;
        // Only the first 32 strings are counted; a null array gives an empty map.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = arr[idx];
            if (item != null) {
                item.hashCode();
            }
            // The registers advance for every element, including null ones, so the tag on each key
            // depends on the element's position rather than its text.
            salt += Integer.reverse(acc) ^ acc;
            int t1 = acc + (acc << (mix & 0x1f) ^ mix << (acc & 0x1f));
            int t2 = mix + Integer.rotateLeft(t1, t1 & 0x1f);
            acc = t1 - (state + t2 + salt * salt);
            for (int round = 0; round < 4; round++) {
                salt += Integer.rotateLeft(t2, salt & 0x1f) ^ (Integer.reverseBytes(salt) ^ t2);
                acc = acc * acc + Integer.rotateRight(t2, t2 & 0x1f);
            }
            mix = t2 - (Integer.reverse(acc) ^ t2);
            // The tag is masked with 0x1f, so it is 0 to 31 and prints as "0" to "1f"; a null item
            // counts under the empty string plus its tag, and equal trimmed strings at different
            // positions can get different tags and be counted apart.
            String sk = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ mix ^ salt) & 0x1f);
            // A missing key starts at 1, an existing one is incremented; LinkedHashMap keeps keys
            // in the order each was first seen.
            Integer old = res.get(sk);
            int up = 1;
            if (old != null) {
                up = 1 + old;
            }
            res.put(sk, up);
        }

        return res;
    }

    /**
     * Transforms an integer array into a mixed output array.
     */
    public int[] mixIntArray(int[] arr) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 219840980;
        int salt = reversed ^ 0xd1a81d4;
        // The output has min(length, 32) elements; any input elements past 32 are ignored.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int v = arr[idx];
            // + binds tighter than &, so this tests the low two bits of acc + state.
            if ((acc + state & 3) == 1) {
                // salt ^ salt ^ mix reduces to mix, so this sets salt to the current mix.
                salt ^= salt ^ mix;
            }
            // salt >> (v & 0x1f) is an arithmetic shift by the low five bits of the input element,
            // so only those bits of v reach this step directly.
            int t1 = mix * state - (salt >> (v & 0x1f));
            salt -= (mix | state) ^ mix & 0x69 ^ Integer.rotateRight(t1, mix & 0x1f);
            acc = t1 * t1 ^ (t1 + salt) * 399;
            // Each output word depends on the element and, through mix, salt and acc, on every
            // element before it.
            out[idx] = Integer.rotateLeft(acc, 4) ^ mix ^ salt;
        }
        return out;
    }

    /**
     * Mixes raw bytes with the seed and the instance state.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int mix = seed ^ state;
        int acc = 0xd1a82bc ^ Integer.bitCount(mix);
        // Output length is min(length, 32); a null array gives an empty result.
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];

        for (int idx = 0; idx < length; idx++) {
            byte val = data[idx];
            int t1 = acc + ((Integer.reverseBytes(state) ^ acc) + (acc ^ acc));
            // Shift binds tighter than ^, so this is ((t1 + mix) * 317) ^ (t1 << (state & 0x1f)).
            int t2 = (t1 + mix) * 317 ^ t1 << (state & 0x1f);
            for (int round = 0; round < 2; round++) {
                if (t1 >> (t2 & 0x1f) <= t2) {
                    t1 -= (mix | t1) ^ mix & 0x29b;
                } else {
                    t1 += t2 - state;
                }
            }
            // The byte is sign-extended to int before masking, but & 0x1f still yields 0 to 31; a
            // byte of -1 rotates by 31.
            acc = Integer.rotateLeft(t1, val & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(t2 + state * t2, 4) - acc ^ mix);
        }
        return out;
    }

    /**
     * Builds a seven-bucket weighted histogram from up to the first 64 characters,
     * processed back to front.
     */
    public int[] histogramChars(String s) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 219841507;
        int salt = swapped ^ 0xd1a83e3;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[7];

        for (int idx = 0; idx < limit; idx++) {
            // Characters are read from the last one back to the first: for "abc" the order is c,
            // b, a.
            char ch = s.charAt(limit - 1 - idx);
            int t1 = acc - (Integer.bitCount(acc) ^ mix ^ salt + mix) + (mix + ch);
            int mode = (t1 ^ ch) & 3;
            if (mode == 0) {
                salt += t1 + t1;
            } else if (mode == 1) {
                salt = t1 + t1;
            } else if (mode == 2) {
                mix = salt >>> (t1 & 0x1f);
            } else {
                mix = (state ^ salt) - (t1 << (salt & 0x1f));
            }
            int t2 = salt * t1 ^ (ch ^ salt);
            int t3 = t2 - (Integer.rotateLeft(t1, mix & 0x1f) ^ (mix + t2) * 697);
            Integer.rotateLeft(t1, state & 0x1f);
            acc = mix - state;
            salt = t3 - ((Integer.reverse(mix) ^ t3) + (mix + mix));
            // Masking with 0x7fffffff clears the sign bit so % 7 gives 0 to 6, and each character
            // adds a weight of 1 to 4, so the bucket total lies between n and 4n for n processed
            // characters.
            buckets[((Integer.rotateLeft(acc, 15) + salt ^ mix) & 0x7fffffff) % 7] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines the mixer state with two inputs and applies a rotating transformation cycle.
     */
    public int mixWithRotation(int first, int second) {
        int mixed = second ^ first ^ state;
        int bits = Integer.bitCount(mixed);
        int acc = 219841903;
        int salt = bits ^ 0xd1a856f;
        // The two-round loop folds first's low five bits into salt through an arithmetic right
        // shift.
        for (int round = 0; round < 2; round++) {
            salt += salt >> (first & 0x1f);
            // Subtraction binds tighter than ^, so the last term is acc - round.
            acc ^= Integer.reverseBytes(mixed) ^ salt ^ acc - round;
        }
        int h = mixed - Integer.rotateRight(acc, salt & 0x1f);
        // Each of the four rounds compares rotateLeft(h, state & 0x1f) with salt as signed ints to
        // choose how acc is updated.
        for (int round = 0; round < 4; round++) {
            if (Integer.rotateLeft(h, state & 0x1f) <= salt) {
                acc ^= acc - salt + (salt ^ h);
            } else {
                salt ^= acc - acc;
            }
        }
        // The rotated sum brings in first's lowest set bit, its reversed bytes and first << (first
        // & 0x1f), then + salt and ^ h finish the value.
        return Integer.rotateLeft((acc ^ (Integer.lowestOneBit(first) ^ salt ^ acc * h))
                + ((Integer.reverseBytes(first) ^ h) + (h << (first & 0x1f))), 4) + salt ^ h;
    }

    /**
     * Builds a running XOR of 64-bit values derived from the input array.
     */
    public long[] cumulativeLongs(int[] in) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 219841868;
        int salt = reversed ^ 0xd1a854c;
        int count = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[count];
        // pack is a running XOR, so out[i] is the XOR of the packed words for elements 0 through
        // i; out[0] is the first packed word itself.
        long pack = 0L;

        for (int idx = 0; idx < count; idx++) {
            int v = in[idx];
            // shift comes from the low five bits of mix, so every rotation here moves between 0
            // and 31 places.
            int shift = mix & 0x1f;
            int t1 = salt ^ Integer.rotateRight(salt, shift) + Integer.rotateLeft(mix, shift);
            int valueShift = v & 0x1f;
            // >> binds tighter than ^, so this is t1 + (((mix + t1) * 807) ^ (mix >> valueShift)).
            int t2 = t1 + ((mix + t1) * 807 ^ mix >> valueShift);
            acc -= mix + v - (t2 ^ state);
            salt = t2 + (t2 << (acc & 0x1f));
            int mode = (acc ^ acc) & 3;
            if (mode == 0) {
                mix ^= Integer.rotateRight(mix, valueShift);
            } else if (mode == 1) {
                acc -= Integer.reverse(mix) ^ salt ^ (state + salt) * 251;
            } else if (mode == 2) {
                mix ^= mix * acc + (Integer.reverseBytes(state) ^ mix);
            } else {
                mix ^= (salt ^ v) - (mix - v);
            }
            // The high word is (rotateLeft(acc, 26) ^ mix ^ salt) and the low word is acc as an
            // unsigned 32-bit value; the packed word is then folded into pack.
            pack ^= (long) (Integer.rotateLeft(acc, 26) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
            out[idx] = pack;
        }
        return out;
    }

    /**
     * Scales each input double by a factor derived from its low bits and the mixer state.
     */
    public double[] scaleDoubles(double[] vals) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 219841115;
        int salt = reversed ^ 0xd1a825b;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[count];

        for (int idx = 0; idx < count; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 (bits
            // 0x3FF0000000000000) those bits are 0.
            int bits = (int) Double.doubleToLongBits(vals[idx]);
            int t1 = mix - Integer.rotateRight(acc, state & 0x1f);
            int t2 = t1 + ((t1 | t1) ^ t1 & 0x51 ^ Integer.rotateRight(salt, state & 0x1f));
            mix = t2 - (Integer.rotateRight(salt, t2 & 0x1f) ^ salt >> (acc & 0x1f));
            acc ^= (Integer.bitCount(state) ^ acc) + Integer.rotateRight(mix, bits & 0x1f);
            // Four rounds run with round 3, 2, 1, 0, so acc * round is 0 in the last one.
            for (int round = 3; round >= 0; round--) {
                int t3 = salt - (Integer.rotateLeft(acc, salt & 0x1f) - (Integer.bitCount(bits) ^ salt));
                salt = t3 ^ (Integer.bitCount(acc) ^ t3 ^ acc * round);
            }
            // The numerator factor is 1 to 128 and the denominator is |salt| + 1, at least 1;
            // converting salt to double first lets Integer.MIN_VALUE give 2147483648.0 instead of
            // a negative int. For example 2.0 with a factor of 64 and salt -3 gives 2.0 * 64 / 4 =
            // 32.0; NaN stays NaN.
            out[idx] = vals[idx] * (((Integer.rotateLeft(acc, 13) - salt ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Builds a three-bucket weighted histogram from up to the first 64 characters,
     * processed back to front.
     */
    public int[] histogramMod3(String src) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 219840987;
        int salt = reversed ^ 0xd1a81db;
        if (src == null) {
            src = "";
        }
        // Only the first 64 characters count, and they are read from the last one back to the
        // first.
        int limit = Math.min(src.length(), 64);
        int[] out = new int[3];

        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(limit - 1 - idx);
            int t1 = acc ^ ((acc | salt) ^ acc & 0x365);
            int t2 = t1 - ((state | salt) ^ salt & 0x5d ^ (t1 ^ state));
            // In wrapping int arithmetic salt + mix equals mix only when salt is zero, so the
            // first branch runs whenever salt is non-zero.
            if (salt + mix != mix) {
                t2 = mix ^ salt;
                mix ^= (mix ^ t2) + ((ch | salt) ^ salt & 0x192);
            } else {
                salt ^= mix * t2 + ((ch | salt) ^ salt & 0x77);
            }
            int t3 = t2 ^ (Integer.lowestOneBit(mix) ^ salt);
            for (int round = 0; round < 2; round++) {
                salt += Integer.rotateLeft(mix, salt & 0x1f);
            }
            int t4 = t3 - (t3 + mix ^ mix >>> (t3 & 0x1f));
            acc = t4 - Integer.rotateLeft(salt, t4 & 0x1f);
            // The index is in 0 to 2 after clearing the sign bit, and each character adds a weight
            // of 1 to 4.
            out[((Integer.rotateLeft(acc, 8) - salt ^ mix) & 0x7fffffff) % 3] += (salt & 3) + 1;
        }
        return out;
    }

    /**
     * Finds the last index where the mixed value equals the provided target, or -1.
     */
    public int findLastMatch(int[] arr, int val) {
        // Seeding with val makes the search path depend on the value being searched for.
        int mix = state ^ val;
        int swapped = Integer.reverseBytes(mix);
        int acc = 219841738;
        int salt = swapped ^ 0xd1a84ca;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int bestIdx = -1;

        for (int idx = 0; idx < count; idx++) {
            int v = arr[idx];
            int t1 = acc ^ (Integer.bitCount(mix) ^ mix);
            acc = salt - (t1 - (Integer.reverseBytes(state) ^ salt ^ (mix ^ state)));
            for (int round = 0; round < 2; round++) {
                acc ^= acc * acc;
                // salt + salt + salt triples salt, so after both rounds salt is nine times its
                // value before the loop (modulo 2^32).
                salt += salt + salt;
            }
            int mode = (salt + salt) * 885 & 3;
            if (mode == 0) {
                acc += state + salt + Integer.rotateLeft(acc, salt & 0x1f);
            } else if (mode == 1) {
                mix = salt - mix;
            } else if (mode == 2) {
                acc = (mix >>> (acc & 0x1f)) - (acc + mix);
            } else {
                acc ^= (v | acc) ^ acc & 0xa5;
            }
            // The parentheses give ((rotateLeft(acc, 3) - salt) ^ mix), compared with val; later
            // matches overwrite earlier ones, so the highest matching index is returned, or -1.
            if ((Integer.rotateLeft(acc, 3) - salt ^ mix) == val) {
                bestIdx = idx;
            }
        }
        return bestIdx;
    }

    /**
     * Hashes up to the first 64 characters of a string using a seeded mixing path.
     */
    public int hashStringWithSeed(String s, int seed) {
        // The seed and state are XORed, so only their XOR affects the starting mix.
        int mix = seed ^ state;
        int reversed = Integer.reverse(mix);
        int acc = 219841857;
        int salt = reversed ^ 0xd1a8541;
        if (s == null) {
            s = "";
        }
        // An empty or null string skips the loop, and the result then comes only from the starting
        // registers, i.e. from seed ^ state.
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            int t1 = acc - state * acc;
            int t2;
            // The test compares as signed ints, so when the XOR flips t1's sign bit the result
            // reverses.
            if ((Integer.lowestOneBit(ch) ^ t1) > t1) {
                // mix ^ mix is zero, so this path starts t2 at 0.
                t2 = mix ^ mix;
                mix = mix & 0x292 ^ (mix | mix) ^ mix >> (state & 0x1f);
            } else {
                t2 = salt + ((mix | t1) ^ mix & 0x2c9 ^ (t1 ^ salt));
            }
            for (int round = 0; round < 2; round++) {
                t1 = state * t2 + (mix ^ state);
            }
            int t3 = t2 - state * mix;
            acc = t1 - (Integer.highestOneBit(ch) ^ mix ^ Integer.rotateRight(t1, state & 0x1f));
            salt = t3 + acc ^ (acc + mix) * 193;
        }
        // + binds tighter than ^, so the hash is (rotateLeft(acc, 15) + salt) ^ mix.
        return Integer.rotateLeft(acc, 15) + salt ^ mix;
    }

    /**
     * Mixes one integer with the mixer state.
     */
    public int mixSingle(int seed) {
        int mix = state ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 219841851;
        int salt = reversed ^ 0xd1a853b;
        // mix - state equals seed when the XOR acted like an addition, for instance when state and
        // seed share no set bits; with the default state and seed 0, mix equals state, so the
        // first branch runs.
        if (mix - state == seed) {
            salt += Integer.rotateLeft(salt, seed & 0x1f);
            acc = 219841851 + (salt + seed + (219841851 - state));
        } else {
            // >>> fills with zeros, so the amount subtracted is never negative.
            mix -= salt >>> (mix & 0x1f);
        }
        int t1 = Integer.reverse(acc) ^ salt;
        int t2 = t1 ^ Integer.rotateRight(t1, salt & 0x1f) + (Integer.bitCount(mix) ^ salt);
        int t3 = salt - t2 ^ t2 + state;
        // Multiplications by t2 and seed in the last term let the seed reach the result directly
        // as well as through mix.
        return Integer.rotateLeft(t2, 1) - t3 ^ (mix ^ state + t3) - (t2 * t2 + seed * t3);
    }

    /**
     * Copies a map, prefixing each key and appending a mixed hex tag to it.
     */
    public Map<String, String> hashMapKeysFixed(Map<String, String> src, String prefix) {
        int mix = state;
        int acc = Integer.reverseBytes(mix) ^ 0xd1a83bc;

        // LinkedHashMap keeps the source's iteration order; a null source returns this empty map
        // and a null prefix becomes "".
        Map<String, String> res = new LinkedHashMap<>();
        if (src == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> ent : src.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int kh = k.hashCode();
            for (int round = 0; round < 4; round++) {
                mix ^= 0x4d9f5748;
            }
            // Multiplication can wrap, and the comparison with the key's hash is signed.
            if ((mix + acc) * 117 > kh) {
                Integer.rotateRight(acc, 28);
            }
            int t1 = state + acc + (0xd1a83bc ^ acc);
            int t2 = t1 - (((acc | acc) ^ acc & 0xef) - (Integer.reverse(kh) ^ t1));
            // acc carries over from entry to entry, so each key's tag depends on the keys iterated
            // before it; the same key can get a different tag when the source's iteration order
            // differs.
            acc -= (219841468 + t2) * 545;
            mix = t2 + Integer.rotateRight(219841468, acc & 0x1f);
            // The tag is the unsigned hex of a value built from a constant, mix and acc; values
            // null or not are copied through String.valueOf.
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(219841468, 19) ^ mix ^ acc),
                    String.valueOf(ent.getValue()));
        }
        return res;
    }

    /**
     * Folds up to the first 64 characters of a string, back to front, into one integer.
     */
    public int mixStringFold(String s, int offset) {
        // offset only seeds mix, so with an empty or null string the result depends on offset ^
        // state alone.
        int mix = offset ^ state;
        int bits = Integer.bitCount(mix);
        int acc = 219841070;
        int salt = bits ^ 0xd1a822e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read from the last one back to the first.
            char ch = s.charAt(limit - 1 - idx);
            int t1 = salt - (salt * acc - (acc + mix));
            acc = (mix | t1) ^ mix & 0x313;
            // round goes 1 then 0, so Integer.highestOneBit(round) is 1 on the first pass and 0 on
            // the second.
            for (int round = 1; round >= 0; round--) {
                // With wrapping arithmetic, t1 - acc <= t1 is a signed comparison, not simply a
                // test that acc is non-negative.
                if (t1 - acc <= t1) {
                    acc ^= t1 - ch;
                } else {
                    t1 += Integer.highestOneBit(round) ^ mix;
                }
            }
            salt = t1 - (acc - ch);
        }
        // The fold combines rotateLeft(acc, 18) with mix and salt by XOR.
        return Integer.rotateLeft(acc, 18) ^ mix ^ salt;
    }

    /**
     * Applies a staged scalar mixer that rotates and shifts using the external input.
     */
    public int mixScalar(int seed) {
        int mix = state ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 219841819;
        int salt = reversed ^ 0xd1a851b;
        // The product may wrap, so the comparison with seed is done on the wrapped signed value.
        if ((219841819 + seed) * 333 <= seed) {
            salt ^= (0xd1a851b ^ seed) + 212930777;
            mix = (mix + mix) * 845 ^ mix >>> (seed & 0x1f);
        } else {
            acc = 0xd1a851b ^ 219841819 + salt + (mix ^ mix);
        }
        // + binds tighter than ^, so this is mix ^ (mix + state + (((state | mix) ^ mix) &
        // 0x27d)).
        int t1 = mix ^ mix + state + ((state | mix) ^ mix & 0x27d);
        for (int round = 0; round < 3; round++) {
            // In each of the three rounds salt is either mixed with t1 or rotated by acc's low
            // five bits, depending on a signed comparison with 31.
            if (Integer.rotateLeft(salt, state & 0x1f) > 31) {
                salt ^= (salt + t1) * 991 + (salt >>> (t1 & 0x1f));
            } else {
                salt = Integer.rotateLeft(salt, acc & 0x1f);
            }
        }
        int t2 = salt + (acc << (t1 & 0x1f));
        int t3 = t1 ^ (t2 + state) * 19;
        int t4 = seed + t3 ^ (t3 & 0x49 ^ (t3 | t3));
        // Because + and - bind tighter than ^, the result is (t4 + (...)) ^ (rotateLeft(acc, 10) -
        // t2).
        return t4 + ((acc | t4) ^ acc & 0x144 ^ (state ^ t2)) ^ Integer.rotateLeft(acc, 10) - t2;
    }

    /**
     * Groups masked integers into eight sorted buckets, processing the input back to front.
     */
    public Map<Integer, List<Integer>> bucketIntsMod8(int[] data) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 219840943;
        int salt = swapped ^ 0xd1a81af;
        int count = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap keeps the bucket keys in ascending order; only buckets that received a value
        // exist, and each list holds values in processing order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int idx = 0; idx < count; idx++) {
            // Elements are read from the last of the first 32 back to the first, so each list is
            // in reverse input order.
            int v = data[count - 1 - idx];
            if ((mix & 0x66 ^ mix) < mix) {
                acc = mix + mix;
            } else {
                salt = (salt ^ salt) - (mix + acc);
            }
            for (int round = 0; round < 4; round++) {
                if (((salt | salt) ^ salt & 0x310) == mix) {
                    salt -= Integer.reverseBytes(acc) ^ salt;
                } else {
                    acc -= (acc ^ acc) - (salt + acc) * 691;
                }
            }
            mix = ((mix ^ salt * acc) + acc) * 821;
            acc += mix;
            // The index is 0 to 7 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(acc, 1) + salt ^ mix) & 0x7fffffff) % 8;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number is the element XORed with that step's salt, not the element
            // itself.
            list.add(v ^ salt);
        }
        return buckets;
    }

    /**
     * Scales each input double by a factor derived from its low bits and the mixer state.
     */
    public double[] scaleDoublesByHash(double[] vals) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 219840991;
        int salt = bits ^ 0xd1a81df;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        double[] outArr = new double[count];

        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the double's bit pattern feed the mixing.
            int low = (int) Double.doubleToLongBits(vals[idx]);
            salt -= (salt ^ low) + (Integer.bitCount(low) ^ mix);
            acc ^= Integer.rotateRight(salt, low & 0x1f);
            for (int round = 0; round < 2; round++) {
                mix += Integer.rotateLeft(mix, state & 0x1f);
                acc = (acc + state) * 763;
            }
            mix = ((salt | salt) ^ salt & 0x205) - (mix ^ state);
            // As in scaleDoubles, the numerator factor is 1 to 128 and the denominator |salt| + 1
            // is at least 1, so a finite input stays finite.
            outArr[idx] = vals[idx] * (((Integer.rotateLeft(acc, 13) - salt ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }

        return outArr;
    }

    /**
     * Splits up to the first 64 characters of a string into chunks and returns them as an array.
     */
    public String[] splitChunksArray(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 219841835;
        int salt = bits ^ 0xd1a852b;
        if (s == null) {
            s = "";
        }
        // At most 64 characters are read, front to back.
        int limit = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            // The comparison is signed, so the sign bit of the masked value decides the branch as
            // much as its size.
            if (((acc | salt) ^ acc & 0x1d9) > acc) {
                acc -= state * mix;
                salt -= Integer.rotateRight(salt, acc & 0x1f);
            } else {
                mix += acc + acc;
            }
            for (int round = 0; round < 4; round++) {
                salt ^= (acc | mix) ^ acc & 0x390;
            }
            int t1 = acc + (acc - ch - ((mix | mix) ^ mix & 0xff));
            salt ^= t1 >>> (state & 0x1f) ^ (Integer.lowestOneBit(t1) ^ t1);
            acc = t1 ^ Integer.bitCount(mix);

            sb.append(ch);
            // A chunk ends when the low two bits of ((rotateLeft(acc, 8) - salt) ^ mix) are zero;
            // the character is appended first, so it ends the chunk.
            if (((Integer.rotateLeft(acc, 8) - salt ^ mix) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        // toArray with a correctly sized array fills and returns that array; the chunks joined
        // together equal the first 64 characters.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces a mixed integer from a pair using rotates, reversals and polynomial updates.
     */
    public int mixPairAlt(int first, int second) {
        // All later steps derive from this XOR, except t4, which also brings in first directly.
        int x = second ^ first ^ state;
        int t1 = Integer.reverseBytes(x) ^ 0xd1a81fa;
        int t2 = 219841018 + Integer.rotateRight(t1, x & 0x1f);
        int t3 = x + (t1 * t1 ^ x * t1);
        int t4 = ((first | t1) ^ t1 & 0x270) + (t1 ^ t2);
        int t5 = t3 + (Integer.reverse(t2) ^ t3);
        int t6 = t4 ^ (t5 + t2) * 891 + (t4 - t2);
        int t7 = (t6 << (state & 0x1f)) + (Integer.bitCount(state) ^ t6);
        // The rotated value is (((t7 * t6) - (t5 + t6)) ^ t7), and the result is t5 ^ (rotated -
        // t6), since - binds tighter than ^.
        return t5 ^ Integer.rotateLeft(t7 * t6 - (t5 + t6) ^ t7, 28) - t6;
    }

    /**
     * Splits up to the first 64 characters of a string, taken back to front, into chunks
     * whose boundaries are decided from hashed bit patterns.
     */
    public List<String> splitByHashBits(String input) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 219841484;
        int salt = reversed ^ 0xd1a83cc;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are used, and they are read from the last one back.
        int end = Math.min(input.length(), 64);

        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < end; idx++) {
            // Chunks are built from the reversed text: joined together they spell the first 64
            // characters backwards, so "abc" yields pieces of "cba".
            char cx = input.charAt(end - 1 - idx);
            // Three rounds fold state into salt and shifted copies of salt into mix, with the
            // shift taken from acc's low five bits.
            for (int round = 0; round < 3; round++) {
                salt ^= state;
                int shift = acc & 0x1f;
                mix += Integer.rotateLeft(salt, shift) ^ salt >> shift;
            }
            int t1 = salt - (mix + salt + Integer.rotateLeft(mix, acc & 0x1f));
            int t2 = t1 - ((t1 ^ cx) + (t1 + t1) * 559);
            int t3 = acc ^ acc + t2;
            acc = t3 - mix ^ Integer.rotateLeft(t3, t3 & 0x1f);
            salt = t2 ^ mix - mix;

            sb.append(cx);
            // A boundary falls after the current character when the low two bits of
            // ((rotateLeft(acc, 8) - salt) ^ mix) are zero.
            if (((Integer.rotateLeft(acc, 8) - salt ^ mix) & 3) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            res.add(sb.toString());
        }

        return res;
    }

    /**
     * Splits up to the first 64 characters of a string into chunks whose boundaries
     * are decided from hashed bit patterns.
     */
    public List<String> splitOnHashBits(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 219841127;
        int salt = bits ^ 0xd1a8267;
        if (s == null) {
            s = "";
        }
        // Characters are read front to back, at most 64 of them.
        int limit = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            salt ^= acc + mix;
            acc -= mix - salt;
            for (int round = 0; round < 3; round++) {
                int t1 = mix + ((acc | salt) ^ acc & 0x3a5);
                mix = t1 ^ (t1 + salt) * 363;
            }
            int t2 = mix - (((state | acc) ^ acc & 0x38d) + (Integer.lowestOneBit(salt) ^ acc));
            // The rotation count is the character's low five bits, and the signed comparison with
            // 31 picks how the character enters mix.
            if (Integer.rotateRight(salt, ch & 0x1f) >= 31) {
                salt ^= Integer.bitCount(ch) ^ t2;
                mix = t2 + (t2 ^ ch);
            } else {
                mix = t2 ^ Integer.rotateLeft(t2, acc & 0x1f);
            }

            sb.append(ch);
            // Here only bit 2 (value 4) decides: a chunk ends when that bit of ((rotateLeft(acc,
            // 10) + salt) ^ mix) is clear.
            if (((Integer.rotateLeft(acc, 10) + salt ^ mix) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /**
     * Groups masked integers into thirteen insertion-ordered buckets, processing the
     * input back to front.
     */
    public Map<Integer, List<Integer>> groupIntsMod13(int[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 219841097;
        int salt = reversed ^ 0xd1a8249;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps groups in the order each group number first appears.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int idx = 0; idx < count; idx++) {
            // Elements are read from the last of the first 32 back to the first.
            int v = values[count - 1 - idx];
            int shift = v & 0x1f;
            int t1 = salt ^ (salt + acc ^ Integer.rotateRight(salt, shift));
            acc ^= mix ^ t1 ^ Integer.rotateRight(mix, shift);
            for (int round = 0; round < 4; round++) {
                int step;
                if ((Integer.highestOneBit(state) ^ t1) > mix) {
                    step = t1 * acc;
                } else {
                    acc = (mix + t1) * 293;
                    step = state * mix;
                }
                acc += step;
            }
            int t2 = acc ^ v;
            if (t2 == t1) {
                // When t2 equals t1, the four terms cancel in pairs and acc becomes zero.
                acc = t1 ^ acc ^ t2 ^ acc;
            } else {
                mix ^= t1 + mix;
            }
            Integer.bitCount(v);
            salt = (acc | mix) ^ acc & 0x35e ^ (acc + acc) * 77;
            // The group number is 0 to 12 after clearing the sign bit.
            int group = ((Integer.rotateLeft(acc, 10) + salt ^ mix) & 0x7fffffff) % 13;

            List<Integer> list = groups.get(group);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(group, list);
            }
            // Like bucketIntsMod8, each list stores the element XORed with salt, in reverse input
            // order.
            list.add(v ^ salt);
        }
        return groups;
    }

    /**
     * Folds a jagged integer matrix (up to 16 by 16, rows read back to front) into one 64-bit value.
     */
    public long hashNestedInts(int[][] grid) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 219841222;
        int salt = reversed ^ 0xd1a82c6;
        // At most 16 rows are read; null rows are skipped without changing any register, so a null
        // row and a missing row affect the result the same way.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                // Each row is capped at 16 entries and read from entry minRow - 1 down to 0; for a
                // row of 20 entries, indices 15 to 0 are used and 16 to 19 are ignored.
                int minRow = Math.min(row.length, 16);
                for (int j = 0; j < minRow; j++) {
                    int value = row[minRow - 1 - j];
                    int t1 = acc + ((mix | mix) ^ mix & 0xaf);
                    if ((Integer.highestOneBit(salt) ^ salt) < 19) {
                        Integer.lowestOneBit(mix);
                        mix ^= t1 * t1;
                    } else {
                        t1 -= salt * mix - mix * value;
                    }
                    int shift = value & 0x1f;
                    Integer.rotateRight(t1, shift);
                    // >> keeps the sign, so a negative mix gives a negative salt.
                    salt = mix >> (mix & 0x1f);
                    for (int round = 2; round > 0; round--) {
                        if (Integer.rotateRight(mix, state & 0x1f) == 8) {
                            mix -= mix - salt - (mix << (round & 0x1f));
                        }
                    }
                    // >>> fills with zeros, so with a non-zero shift acc becomes non-negative.
                    acc = salt >>> shift;
                }
            }
        }

        // The high word is (rotateLeft(acc, 31) ^ mix ^ salt) and the low word is acc as unsigned;
        // a null or empty grid packs the starting registers.
        return (long) (Integer.rotateLeft(acc, 31) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives a byte sequence of the input's length from the seed; the input byte values
     * do not affect the output.
     */
    public byte[] mixBytesWithKey(byte[] arr, int seed) {
        int mix = seed ^ state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 219841406;
        int salt = swapped ^ 0xd1a837e;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        // The output length follows the input, capped at 32 bytes.
        byte[] out = new byte[count];

        for (int idx = 0; idx < count; idx++) {
            byte value = arr[idx];
            int t1 = acc + Integer.rotateRight(mix, acc & 0x1f);
            int t2 = (mix + t1) * 83 ^ mix >>> (mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                // The product wraps and the comparison is signed, so either branch can run
                // regardless of the size of t1.
                if ((t1 + salt) * 633 <= t1) {
                    t2 ^= Integer.rotateRight(salt, salt & 0x1f) ^ t1 + t2;
                } else {
                    t1 -= state;
                }
            }
            // An arithmetic shift by state's low five bits, so the amount added takes salt's sign.
            salt += salt >> (state & 0x1f);
            mix = t2 + t2 * t2;
            acc = t1 ^ t1 - mix + (mix + t1);
            // The cast keeps the low 8 bits of ((rotateLeft(acc, 23) - salt) ^ mix).
            out[idx] = (byte) (Integer.rotateLeft(acc, 23) - salt ^ mix);
        }

        return out;
    }

    /**
     * Scales each input double by a factor derived from the mixer state; the values'
     * bits do not affect the factor.
     */
    public double[] scaleDoublesWithHash(double[] d) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 219840924;
        int salt = swapped ^ 0xd1a819c;
        int count = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[count];

        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(d[idx]);
            int t1 = acc ^ mix - state;
            // Expands to mix = mix - (salt + mix - state * salt).
            mix -= salt + mix - state * salt;
            Integer.reverseBytes(t1);
            for (int round = 0; round < 4; round++) {
                salt = state + mix;
            }
            int t2 = t1 + ((t1 ^ salt) + ((mix | salt) ^ mix & 0x308));
            acc = t2 - t2 * t2;
            // round goes 4, 3, 2, 1, and each pass XORs mix with a step chosen by a signed
            // comparison with round.
            for (int round = 4; round > 0; round--) {
                int step;
                if ((mix ^ round) > round) {
                    step = mix - salt;
                } else {
                    mix = acc | round;
                    step = acc & 0x3a6;
                }
                mix ^= step;
            }
            // The numerator factor is 1 to 128 and the denominator is |salt| + 1, so the sign of
            // each input value is kept.
            out[idx] = d[idx] * (((Integer.rotateLeft(acc, 6) ^ mix ^ salt) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }

        return out;
    }

    /**
     * Distributes one weighted count per character position (up to 64) over 12 bins;
     * the characters' values do not affect the result.
     */
    public int[] histogramChars12(String s) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 219841530;
        int salt = swapped ^ 0xd1a83fa;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[12];

        for (int idx = 0; idx < limit; idx++) {
            s.charAt(idx);
            // The three terms are rebuilt for each position from the current mix and salt, then
            // folded into acc one at a time.
            int[] terms = {(mix + mix) * 331, Integer.rotateRight(salt, mix & 0x1f), (mix | salt) ^ mix & 0x3d9};
            for (int k = 0; k < 3; k++) {
                acc ^= (salt >> (salt & 0x1f)) + (terms[k] ^ mix);
            }
            int rotated = Integer.rotateRight(acc, salt & 0x1f);
            int t1 = mix + (salt >> (acc & 0x1f)) ^ Integer.reverse(state) ^ rotated;
            mix = t1 - (salt + t1) * 637;
            // salt is not reassigned inside the loop, so every position adds the same weight,
            // (salt & 3) + 1, and the bucket total is that weight times the number of positions
            // used.
            buckets[((Integer.rotateLeft(acc, 25) ^ mix ^ salt) & 0x7fffffff) % 12] += (salt & 3) + 1;
        }

        return buckets;
    }

    /**
     * Seeded mixer that first passes the input through another mixer implementation.
     */
    public int mixViaDelegate(int x) {
        // A new IntMixer is created on each call, and its result, not x, is what gets mixed with
        // state below.
        int mixed = new IntMixer().mixScalar(x);
        int mix = state ^ mixed;
        int salt = Integer.reverse(mix) ^ 0xd1a84bc;
        int diff = mix ^ salt;
        // Starts acc from salt and diff; both come from state and the delegated value.
        int acc = 219841724 - (salt + 219841724 + diff);
        // Four rounds, with round counting 3 down to 0, each subtract a shifted or rotated acc
        // chosen by a signed comparison.
        for (int round = 3; round >= 0; round--) {
            int step;
            if ((Integer.lowestOneBit(round) ^ salt) >= acc) {
                int shift = salt & 0x1f;
                step = salt >> shift ^ acc << shift;
            } else {
                step = Integer.rotateRight(acc, salt & 0x1f);
            }
            acc -= step;
        }
        int t1 = acc + (acc * state ^ salt - salt);
        int t2 = t1 + (((state | t1) ^ t1 & 0x27b) - diff);
        for (int round = 0; round < 4; round++) {
            // state + mix can wrap, so this signed test is not the same as checking that state is
            // positive.
            if (state + mix > mix) {
                t2 += salt * mixed;
            } else {
                mix ^= t2 - mix;
            }
        }
        // + binds tighter than ^, so this is (rotateLeft(t2, 22) + salt) ^ mix.
        return Integer.rotateLeft(t2, 22) + salt ^ mix;
    }

    /**
     * Splits up to the first 64 characters of a string, taken back to front, into chunks
     * using a masked predicate over the mixer state.
     */
    public List<String> splitChunksByMask(String text) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 219841824;
        int salt = reversed ^ 0xd1a8520;
        if (text == null) {
            text = "";
        }
        int lim = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < lim; idx++) {
            // Characters are read from the last of the first 64 back to the first.
            char ch = text.charAt(lim - 1 - idx);
            mix += mix - salt;
            for (int round = 0; round < 4; round++) {
                int t1 = salt - ((acc ^ ch) - (Integer.highestOneBit(mix) ^ salt));
                salt = t1 - (t1 >>> (state & 0x1f));
            }
            int shift = mix & 0x1f;
            int t2 = acc - (acc << shift ^ salt << shift);
            acc = t2 + ((t2 | ch) ^ t2 & 0x2b2);
            // >>> binds tighter than &, so the mode is bits 0 and 1 of salt shifted right by the
            // character's low five bits.
            int mode = salt >>> (ch & 0x1f) & 3;
            if (mode == 0) {
                salt ^= (salt + mix) * 775;
            } else if (mode == 1) {
                mix -= acc - state ^ salt + salt;
            } else if (mode == 2) {
                salt += acc >> (state & 0x1f);
            } else {
                salt -= Integer.rotateLeft(salt, state & 0x1f);
            }
            // The parentheses hold (salt - (salt + ch)) | mix, then ^ (mix & 0x13c), since & binds
            // tighter than ^.
            salt = (salt - (salt + ch) | mix) ^ mix & 0x13c;

            sb.append(ch);
            // Three bits must be zero here, so boundaries come less often than in the splitters
            // that test two bits.
            if (((Integer.rotateLeft(acc, 31) + salt ^ mix) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Builds a mixed word w from the pair and state, runs Euclid's algorithm on two values made
     * positive from the inputs, and returns their greatest common divisor XORed with a mixed term.
     */
    public long hashPairToLong(int first, int second) {
        int mixed = first ^ second ^ state;
        int salt = Integer.reverseBytes(mixed) ^ 0xd1a8525;
        int t1 = mixed ^ 219841829 * mixed;
        int t2 = salt ^ (t1 + salt) * 401;
        int t3 = t2 + (state ^ t1 ^ Integer.rotateRight(t2, t1 & 0x1f));
        // round starts at 0 and the loop stops once it drops below zero, so the body runs exactly
        // once.
        for (int round = 0; round >= 0; round--) {
            if (Integer.rotateLeft(t3, t1 & 0x1f) > round) {
                t3 += ((state | t1) ^ t1 & 0x135) - (0xd1a8525 ^ first);
            } else {
                t1 ^= (Integer.highestOneBit(t3) ^ 0xd1a8525) + (state + t1);
            }
        }
        int t4 = (t1 + 219841829) * 21;
        int w = t4 - (Integer.rotateRight(t4, t4 & 0x1f) - (t4 ^ 0xd1a8525));
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648; x is |first|
        // + (w & 0xff) + 1 and y is |second| + 38, so both are at least 1 and the loop never
        // divides by zero.
        long x = Math.abs((long) first) + (w & 0xff) + 1L;
        long y = Math.abs((long) second) + 37 + 1L;
        // Euclid's algorithm; the result is combined with the divisor.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev is the GCD when x reaches zero: for x = 12 and y = 38 the pairs go (38,
                // 12), (12, 2), (2, 0), returning 2 XORed with w ^ (rotateLeft(constant, 25) +
                // t3), which is widened with sign extension.
                return prev ^ (w ^ Integer.rotateLeft(219841829, 25) + t3);
            }
            y = prev % x;
        }
    }

    /**
     * Copies a map, prefixing each key and appending a mixed hex tag to it.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> src, String prefix) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 219841313;
        int salt = swapped ^ 0xd1a8321;

        // Insertion order follows the source map; a null source returns this empty map and a null
        // prefix becomes "".
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (src == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> ent : src.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int hash = k.hashCode();
            int t1 = (Integer.highestOneBit(state) ^ salt) - (acc >>> (state & 0x1f));
            int t2 = t1 + ((t1 ^ hash) + (Integer.highestOneBit(salt) ^ salt));
            int t3 = t2 - salt ^ t2;
            salt += (t3 ^ salt) + (Integer.reverse(state) ^ t3);
            // The wrapped sum of salt and the key's hash is compared with mix as signed ints;
            // either way mix absorbs the hash, so each later tag depends on earlier keys.
            if (salt + hash <= mix) {
                mix += hash * t3 ^ Integer.rotateRight(salt, salt & 0x1f);
                t3 ^= Integer.rotateRight(mix, t3 & 0x1f);
            } else {
                mix += salt - hash;
            }
            acc = t3 - (Integer.reverse(mix) ^ salt);
            // The tag is the unsigned hex of (rotateLeft(acc, 24) ^ mix ^ salt), one to eight
            // characters.
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ mix ^ salt),
                    String.valueOf(ent.getValue()));
        }

        return res;
    }

    /**
     * Splits up to the first 64 characters of a string, taken back to front, into chunks
     * and returns them as an array.
     */
    public String[] splitChunksArrayAlt(String text) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 219841459;
        int salt = bits ^ 0xd1a83b3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            // Characters are read from the last of the first 64 back to the first, so the chunks
            // spell that prefix reversed.
            char ch = text.charAt(n - 1 - idx);
            acc -= mix - acc;
            salt += Integer.rotateLeft(acc, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                salt -= Integer.rotateRight(acc, state & 0x1f) ^ state + acc;
                // acc ^= acc * acc depends only on acc itself, so these rounds scramble acc
                // without any input character.
                acc ^= acc * acc;
            }
            // The character enters only here, multiplied by mix, so a zero mix leaves the
            // character out of this step.
            mix ^= (Integer.reverse(acc) ^ salt) + mix * ch;

            buf.append(ch);
            // A chunk ends when the low three bits of (rotateLeft(acc, 28) ^ mix ^ salt) are zero.
            if (((Integer.rotateLeft(acc, 28) ^ mix ^ salt) & 7) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Alternate single-value mixer with branch and shift variations.
     */
    public int mixSingleAlt(int v) {
        int mix = state ^ v;
        // This is (((reverseBytes(mix) ^ C) | C) ^ 0x40) for the constant C, because ^ binds
        // tighter than |.
        int base = (Integer.reverseBytes(mix) ^ 0xd1a84c6 | 0xd1a84c6) ^ 0x40;
        int salt = base ^ (mix ^ state);
        // >> binds tighter than &, so select is bits 0 and 1 of mix shifted right by state's low
        // five bits.
        int select = mix >> (state & 0x1f) & 3;

        if (select == 0) {
            // mix ^ mix is zero and mix ^ v equals state, since mix is state ^ v, so this branch
            // sets salt to state.
            salt = (mix ^ v) - (mix ^ mix);
        } else if (select == 1) {
            salt ^= state ^ mix;
        } else if (select == 2) {
            mix += Integer.reverseBytes(v) ^ salt;
        } else if (select == 3) {
            mix ^= Integer.rotateLeft(mix, salt & 0x1f) - (219841734 + mix);
        } else {
            mix += (mix + mix) * 843;
        }

        int t1 = 0xd1a84c6 ^ salt * salt;
        int t2 = mix - Integer.rotateRight(t1, state & 0x1f);
        // salt ^ salt cancels, leaving t3 as the bit-reversed input.
        int t3 = Integer.reverse(v) ^ salt ^ salt;
        return t2 ^ Integer.rotateLeft(t1 - (t1 * t3 - ((state | t2) ^ t2 & 0xa4)), 30) - t3;
    }

    /**
     * Mixes integers and sorts them by selection sort, descending or ascending.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int mix = state;
        int acc = 0xd1a84e7 ^ Integer.reverse(mix);

        // At most 32 values are mixed and sorted; a null array gives an empty result.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix -= state * acc;
            Integer.rotateRight(mix, acc & 0x1f);
            Integer.lowestOneBit(mix);
            acc += mix >>> (v & 0x1f);
            int rounds = 2;
            int sum;
            int shift;
            // The do-while runs exactly twice; sum and shift keep their values from the second
            // pass, after mix has been rotated twice.
            do {
                sum = acc + mix;
                shift = sum & 0x1f;
                mix = Integer.rotateLeft(mix, shift);
            } while (--rounds > 0);
            // The mixed value depends on v only through acc, which absorbs mix >>> (v & 0x1f)
            // earlier in this step.
            out[i] = Integer.rotateLeft((sum + mix) * 819 ^ mix << shift ^ sum, 30) + acc ^ mix;
        }

        // Selection sort: each pass finds the largest (descending) or smallest (ascending) of
        // out[i..n-1] and swaps it into place, comparing as signed ints; with at most 32 values,
        // the quadratic cost stays small.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first extreme found; for ascending order, {5, -1, 3}
                // becomes {-1, 3, 5}.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }

            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Mixes a pair with a path that varies by branch.
     */
    public int mixPairSalted(int first, int second) {
        int mixed = second ^ first ^ state;
        int bits = Integer.bitCount(mixed);
        int acc = 219841421;
        int salt = bits ^ 0xd1a838d;
        // Only the bit count of the mixed value and first feed h, so pairs whose XOR has the same
        // bit count start from the same h when first is equal.
        int h = (salt + salt) * 991 - (salt ^ Integer.lowestOneBit(219841421)) - first;
        for (int i = 0; i < 2; i++) {
            // For i = 0 the product is 0, so the else branch always runs first; for i = 1 the test
            // is whether mixed itself is greater than 29.
            if (mixed * i > 29) {
                h = mixed >>> (state & 0x1f) ^ (mixed ^ state);
            } else {
                acc += h - i;
            }
        }
        int t1 = h + (first * acc - Integer.rotateLeft(acc, state & 0x1f));
        // - binds tighter than ^, so the result is rotateLeft(acc - (t1 + acc), 2) ^ mixed ^ t1.
        return Integer.rotateLeft(acc - (t1 + acc), 2) ^ mixed ^ t1;
    }

    /**
     * Alternate mixer and selection sorter, descending or ascending.
     */
    public int[] sortMixedAlt(int[] arr, boolean descending) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 219841644;
        int salt = reversed ^ 0xd1a846c;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The shift count is acc's low five bits, and the input enters through salt - v.
            int t1 = (mix << (acc & 0x1f)) - (salt - v);
            // The product wraps, so the signed comparison with acc can go either way for any size
            // of t1.
            if ((t1 + acc) * 761 < acc) {
                t1 = t1 - ((state + t1) * 645 + Integer.rotateLeft(mix, v & 0x1f))
                        ^ Integer.rotateRight(mix, state & 0x1f) + (mix - v);
            } else {
                Integer.lowestOneBit(mix);
            }
            int t2 = mix ^ t1;
            salt = t1 - t2 - (t1 >>> (mix & 0x1f)) + t1;
            mix ^= t2 - t2 + (mix ^ salt);
            acc = t2 + (((mix | state) ^ mix & 0x107) - salt * state);
            Integer.reverseBytes(state);
            Integer.reverseBytes(acc);
            for (int round = 0; round < 4; round++) {
                acc += (acc | acc) ^ acc & 0x47;
            }
            // Each mixed value depends on the current element and, through mix, salt and acc, on
            // every element before it.
            out[i] = Integer.rotateLeft(acc, 28) - salt ^ mix;
        }

        // Same selection sort as sortMixed: the extreme of out[p..n-1] is swapped into position p,
        // comparing as signed ints.
        for (int p = 0; p < n; p++) {
            int best = p;
            for (int k = p + 1; k < n; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }

            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Scalar variant that selects between seed-dependent expressions.
     */
    public int mixSingleRotated(int q) {
        int mix = state ^ q;
        int rr = Integer.bitCount(mix) ^ 0xd1a8541;
        int extra = 0;
        for (int round = 0; round < 2; round++) {
            rr = Integer.rotateRight(219841857, state & 0x1f) ^ (Integer.reverse(state) ^ 0xd1a8541);
        }
        int t1 = rr + ((Integer.highestOneBit(rr) ^ rr) + Integer.rotateRight(0, mix & 0x1f));
        int t2 = mix - (((t1 | state) ^ t1 & 0x337) + (state + t1));
        int t3 = t1 + (Integer.rotateLeft(t1, q & 0x1f) - (Integer.highestOneBit(t1) ^ t1));
        // Rotating by zero leaves t3 unchanged, so sel is just the low two bits of t3.
        int sel = Integer.rotateLeft(t3, 0) & 3;

        // When sel is 0 neither t2 nor extra changes, and extra is non-zero only when sel is 2.
        if (sel == 1) {
            t2 ^= t3 + t3;
        } else if (sel == 2) {
            extra = t3 ^ Integer.bitCount(q);
        } else if (sel == 3) {
            t2 = Integer.highestOneBit(state);
        }

        // extra is 0 unless sel was 2, and rotating 0 gives 0, so otherwise the result is t2 ^ t3.
        return Integer.rotateLeft(extra, 18) ^ t2 ^ t3;
    }

    /**
     * Seeded byte mixer that folds each input byte into the running state.
     */
    public byte[] mixBytesSeeded(byte[] src, int s) {
        int mix = s ^ state;
        int bits = Integer.bitCount(mix);
        int acc = 219841430;
        int salt = bits ^ 0xd1a8396;

        // Output length is min(length, 32); a null array gives an empty result.
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = src[i];
            // round goes 4 down to 1, so salt is rotated right by 4, 3, 2 and 1 places before each
            // signed comparison with mix.
            for (int round = 4; round > 0; round--) {
                if (Integer.rotateRight(salt, round & 0x1f) > mix) {
                    acc = Integer.rotateRight(acc, mix & 0x1f) ^ salt - acc;
                } else {
                    acc ^= (salt | salt) ^ salt & 0x113;
                }
            }
            int t1 = acc + (acc * state ^ ((salt | salt) ^ salt & 0x256));
            if (Integer.rotateLeft(salt, state & 0x1f) <= salt) {
                int t2 = mix ^ t1 >>> (state & 0x1f);
                mix = t2 + (t1 - state ^ t2 + t2);
            } else {
                salt -= state + t1 - (Integer.bitCount(t1) ^ mix);
            }
            // b is sign-extended before the OR, so a byte of -128 contributes 0xFFFFFF80 here.
            int t3 = t1 - (((salt | b) ^ salt & 0x219) + ((t1 | salt) ^ t1 & 0x34d));
            int t4 = salt - ((b + t3) * 321 ^ mix - b);
            salt = t4 + (t4 * t3 + t4 * t4);
            acc = t3 + ((state | mix) ^ mix & 0x22a);
            // The cast keeps the low 8 bits of (rotateLeft(acc, 30) ^ mix ^ salt).
            out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ mix ^ salt);
        }

        return out;
    }

    /**
     * Mixes the pair with state into a few words, runs Euclid's algorithm on two values at least
     * 1, and XORs their greatest common divisor with a mixed term.
     */
    public long euclidHashLong(int first, int second) {
        int mixed = first ^ second ^ state;
        int bits = Integer.bitCount(mixed);
        int acc = 219841866;
        int salt = bits ^ 0xd1a854a;
        int t1 = salt + (salt - state);
        int t2 = t1 - (t1 + state - (mixed >>> (state & 0x1f)));
        int t3;
        // The branch depends on whether state's lowest set bit XOR mixed equals 25; the first
        // branch also updates mixed using state's low five bits.
        if ((Integer.lowestOneBit(state) ^ mixed) != 25) {
            t3 = (mixed | mixed) ^ mixed & 0xa1;
            mixed = mixed + 219841866 - (219841866 >>> (state & 0x1f));
        } else {
            t3 = t2 + ((t2 | mixed) ^ t2 & 0x3bf);
        }
        // All three terms are added to acc in order, each with mixed - state, so acc absorbs first
        // both directly and through mixed.
        int[] terms = {t3 * mixed, -596772508, (219841866 + first) * 83};
        for (int k = 0; k < 3; k++) {
            acc = acc + terms[k] + (mixed - state);
        }
        int t4 = acc + (acc ^ mixed);
        // Widening before Math.abs lets Integer.MIN_VALUE give 2147483648, and adding the masked
        // low byte plus 1 keeps x and y at least 1, so % never divides by zero.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (t4 & 0xff) + 1L;
        // Euclid's algorithm; the result is combined with the divisor.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev holds the GCD of the starting x and y; the XOR term groups as mixed ^
                // (rotateLeft(t4, 21) + t3), widened with sign extension.
                return prev ^ (mixed ^ Integer.rotateLeft(t4, 21) + t3);
            }
            y = prev % x;
        }
    }

    /**
     * Folds long values, processed back to front with their halves XORed together,
     * into one 64-bit value.
     */
    public long hashLongArray(long[] in) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 219841640;
        int salt = bits ^ 0xd1a8468;
        // At most 32 values are used; they are read from the last back to the first.
        int count = (in == null) ? 0 : Math.min(in.length, 32);

        for (int idx = 0; idx < count; idx++) {
            long value = in[count - 1 - idx];
            // XORs the high and low 32-bit halves: 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 3; round++) {
                // Three rounds each subtract salt shifted left by state's low five bits; the shift
                // is the same every round.
                mix -= salt << (state & 0x1f);
            }
            int t1 = salt - (salt * acc + (acc >>> (state & 0x1f)));
            mix -= t1 * state;
            int t2 = acc + state * t1;
            for (int round = 0; round < 4; round++) {
                // The product wraps and the comparison with mix is signed; the folded value
                // reaches t2 only through the first branch and salt below.
                if ((t1 + state) * 87 <= mix) {
                    t2 += mix + folded;
                } else {
                    mix -= state + t1 + (Integer.highestOneBit(t1) ^ t2);
                }
            }
            acc = t2 ^ mix << (mix & 0x1f);
            salt = t1 ^ folded + mix;
        }

        // The high word is (rotateLeft(acc, 18) ^ mix ^ salt) and the low word is acc as unsigned;
        // with no elements the starting registers are packed.
        return (long) (Integer.rotateLeft(acc, 18) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a twelve-bucket weighted histogram from up to the first 64 characters.
     */
    public int[] histogramCharsMod12(String input) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 219841252;
        int salt = swapped ^ 0xd1a82e4;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters count, read front to back.
        int iterations = Math.min(input.length(), 64);
        int[] histogram = new int[12];

        for (int i = 0; i < iterations; i++) {
            char c = input.charAt(i);
            // The char is widened to int before reversing its bytes, so 'A' (0x41) becomes
            // 0x41000000.
            mix ^= Integer.reverseBytes(c) ^ salt ^ (state ^ salt);
            for (int round = 0; round < 2; round++) {
                // The wrapped acc + salt is compared with salt as signed ints to choose which term
                // is subtracted.
                acc -= acc + salt < salt ? Integer.highestOneBit(mix) ^ mix ^ (acc ^ salt) : salt - round;
            }
            // + binds tighter than ^, so this subtracts c ^ mix ^ (state + mix).
            salt -= c ^ mix ^ state + mix;
            acc += salt * mix;
            // Each of the four passes rebuilds mix from acc, round and salt, so the value from
            // round 0 is the one kept.
            for (int round = 3; round >= 0; round--) {
                Integer.reverseBytes(salt);
                mix = ((acc | round) ^ acc & 0x1f6) + (Integer.bitCount(round) ^ salt);
            }
            // The index is 0 to 11 after clearing the sign bit, and each character adds 1 to 4.
            histogram[((Integer.rotateLeft(acc, 27) - salt ^ mix) & 0x7fffffff) % 12] += (salt & 3) + 1;
        }

        return histogram;
    }

    /**
     * Mixes integers and sorts them by insertion sort, descending or ascending.
     */
    public int[] sortMixedInsertion(int[] values, boolean descending) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 219841343;
        int salt = swapped ^ 0xd1a833f;
        // At most 32 values are mixed and sorted; a null array gives an empty result.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t1 = salt & 0x1fa ^ (salt | acc);
            int t2 = acc - ((Integer.bitCount(acc) ^ acc) + (acc ^ v));
            int t3;
            // The signed comparison with 1 picks how t3 is formed; only the first branch rotates
            // by the input's low five bits.
            if (Integer.rotateRight(t2, mix & 0x1f) <= 1) {
                t3 = t1 + (mix * mix + Integer.rotateLeft(t1, v & 0x1f));
            } else {
                t3 = t1 + (((t2 | state) ^ t2 & 0x1e7) - (state + t2));
            }
            mix ^= t2 - mix;
            int t4 = t2 - state * t2;
            salt = t3 + (Integer.highestOneBit(t4) ^ t3);
            int t5 = t4 + salt * t4;
            acc = t5 ^ (mix << (t5 & 0x1f) ^ salt << (v & 0x1f));
            out[i] = Integer.rotateLeft(acc, 27) + salt ^ mix;
        }

        // Insertion sort: each value moves left past larger values (ascending) or smaller ones
        // (descending); ascending {3, 1, 2} becomes {1, 3, 2}, then {1, 2, 3}.
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            // Strict comparisons stop at equal values, so equal values keep their relative order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j stops one slot left of the insertion point, or at -1 when current goes first.
            out[j + 1] = current;
        }

        return out;
    }

    /**
     * Builds a running difference of 64-bit values derived from the input array.
     */
    public long[] cumulativeLongDifferences(int[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 219841182;
        int salt = bits ^ 0xd1a829e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        // pack is a running difference, so out[i] is minus the sum of packed words 0 through i,
        // wrapping modulo 2^64.
        long pack = 0L;

        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t1 = salt ^ state * salt + ((mix | mix) ^ mix & 0x37c);
            int t2 = acc ^ Integer.bitCount(v);
            acc = t2 - (mix ^ v ^ Integer.rotateLeft(t2, state & 0x1f));
            mix = acc - v;
            salt = t1 - (mix >> (t1 & 0x1f) ^ acc * acc);
            // & binds tighter than ^, so the mode is the low two bits of (mix | salt) ^ (mix &
            // 0x27b); modes 2 and 3 share the last branch.
            int mode = ((mix | salt) ^ mix & 0x27b) & 3;
            if (mode == 0) {
                mix = acc >>> (mix & 0x1f);
            } else if (mode == 1) {
                mix += Integer.bitCount(mix) ^ salt;
            } else {
                salt ^= mix + acc + (acc + salt);
            }
            // The high word is ((rotateLeft(acc, 21) + salt) ^ mix) and the low word is acc as
            // unsigned.
            pack -= (long) (Integer.rotateLeft(acc, 21) + salt ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = pack;
        }
        return out;
    }

    /**
     * Transforms an integer array into a mixed output array.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 219841360;
        int salt = bits ^ 0xd1a8350;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // In 32-bit arithmetic mix * mix equals mix only when mix is 0 or 1, since one of mix
            // and mix - 1 must be a multiple of 2^32.
            if (mix * mix == mix) {
                salt = salt ^ (Integer.bitCount(state) ^ salt) ^ ((acc | acc) ^ acc & 0x145) - (acc + acc);
            } else {
                acc += Integer.highestOneBit(v) ^ acc;
            }
            int t1 = salt ^ (Integer.bitCount(salt) ^ salt) + Integer.rotateLeft(mix, v & 0x1f);
            // The input is multiplied into t2 as well as rotating mix earlier, so every bit of v
            // affects this step.
            int t2 = t1 + (v * t1 + (t1 + t1) * 431);
            salt = t2 - (t2 ^ mix ^ acc + mix);
            mix = mix * salt - (salt + acc) * 573;
            // + binds tighter than ^, so each output is (rotateLeft(acc, 12) + salt) ^ mix.
            out[idx] = Integer.rotateLeft(acc, 12) + salt ^ mix;
        }
        return out;
    }

    /**
     * Folds a jagged integer matrix (up to 16 by 16) into one 64-bit value.
     */
    public long hashNestedIntsAlt(int[][] grid) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 219841229;
        int salt = swapped ^ 0xd1a82cd;
        // At most 16 rows and 16 entries per row are read, front to back; null rows are skipped
        // without changing any register.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int minRow = Math.min(row.length, 16);
                for (int j = 0; j < minRow; j++) {
                    int value = row[j];
                    int t1 = salt - (acc + value) * 871;
                    // - binds tighter than &, so the mode is the low two bits of t1 - mix.
                    int mode = t1 - mix & 3;
                    if (mode == 0) {
                        acc = (acc + t1) * 159;
                    } else if (mode == 1) {
                        acc = Integer.rotateRight(mix, state & 0x1f) + Integer.rotateLeft(t1, t1 & 0x1f);
                    } else if (mode == 2) {
                        t1 ^= Integer.rotateRight(t1, mix & 0x1f);
                    } else if (mode == 3) {
                        mix ^= (Integer.highestOneBit(t1) ^ mix) + (mix + t1);
                    } else {
                        acc ^= t1 ^ mix ^ (mix ^ value);
                    }
                    for (int round = 3; round > 0; round--) {
                        if ((Integer.lowestOneBit(mix) ^ acc) != round) {
                            // acc - (acc - value) is value, so this sets acc to the current entry.
                            acc -= acc - value;
                        } else {
                            t1 = mix >> (acc & 0x1f) ^ t1;
                        }
                    }
                    int t2 = t1 + (Integer.rotateLeft(t1, t1 & 0x1f) - (mix + acc));
                    salt = t2 ^ (Integer.rotateRight(t2, acc & 0x1f) ^ (acc ^ Integer.reverseBytes(state)));
                    // acc is reset from salt and mix's bit count at the end of each entry, so it
                    // links one entry to the next.
                    acc = salt ^ Integer.bitCount(mix);
                }
            }
        }

        // The high word is ((rotateLeft(acc, 18) - salt) ^ mix) and the low word is acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 18) - salt ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates a deterministic sequence of up to 64 composed 64-bit values.
     */
    public List<Long> longSequenceAlt(int size) {
        int mix = state ^ size;
        int reversed = Integer.reverse(mix);
        int acc = 219841444;
        int salt = reversed ^ 0xd1a83a4;
        List<Long> out = new ArrayList<>();
        // As in longSequence, size is clamped to [0, 64] and also seeds mix.
        int limit = Math.min(64, Math.max(0, size));
        for (int idx = 0; idx < limit; idx++) {
            int t1 = mix - ((mix >>> (mix & 0x1f)) - ((acc | state) ^ acc & 0x341));
            acc -= t1 ^ salt ^ ((t1 | state) ^ t1 & 0x2fc);
            int t2 = t1 ^ t1 * salt - salt * acc;
            mix = t2 - (state + t2);
            salt = acc - salt + (acc ^ idx);
            for (int round = 0; round < 3; round++) {
                // Three rounds fold mix with its reversed bytes, acc and salt shifted by acc's low
                // five bits; - binds tighter than ^, so the shifted salt is subtracted from the
                // bit-count term before the XOR.
                mix = mix ^ (Integer.reverseBytes(mix) ^ acc) ^ (Integer.bitCount(acc) ^ acc) - (salt >>> (acc & 0x1f));
            }
            // The high word is (rotateLeft(acc, 4) ^ mix ^ salt) and the low word is acc as
            // unsigned.
            out.add((long) (Integer.rotateLeft(acc, 4) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts trimmed strings after appending a mixed hex tag to each.
     */
    public Map<String, Integer> countTrimmedKeysAlt(String[] arr) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 219841313;
        int salt = bits ^ 0xd1a8321;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = arr[idx];
            int hash;
            // A null item hashes to 0 and counts under the empty string plus its tag.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int t1 = acc + (mix - state);
            int up = 1;
            // round starts at 0 and stops below zero, so this body runs once.
            for (int round = 0; round >= 0; round--) {
                salt += t1 + t1 + Integer.rotateLeft(salt, salt & 0x1f);
                mix += salt - round;
            }
            acc = salt - hash - ((t1 | salt) ^ salt & 0x334);
            int t2 = mix - hash * salt;
            salt ^= salt - state;
            mix = t2 + ((acc + acc) * 413 - acc * salt);
            // The tag is 0 to 31, printed as "0" to "1f"; since the registers evolve per position,
            // equal strings at different positions may be counted apart.
            String sk = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 6) + salt ^ mix) & 0x1f);
            Integer old = res.get(sk);
            if (old != null) {
                up = 1 + old;
            }
            res.put(sk, up);
        }
        return res;
    }

    /**
     * Hashes up to the first 64 characters of a string, back to front, with a seed.
     */
    public int hashStringReversed(String s, int seed) {
        int mix = seed ^ state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 219841431;
        int salt = swapped ^ 0xd1a8397;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count, read from the last back to the first.
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(limit - 1 - idx);
            int t1 = acc - ((mix << (state & 0x1f)) + salt * ch);
            mix += salt - salt;
            int t2 = t1 ^ (mix ^ mix);
            // The multiply wraps, spreading t2 into salt before one of the mode-specific updates
            // changes it again.
            salt = (salt + t2) * 113;
            int t3 = mix + t2;
            // The mode is the low two bits of t3 * 5, which picks one of four ways to update salt.
            int mode = t3 * 5 & 3;
            if (mode == 0) {
                salt = t2 << (t2 & 0x1f);
            } else if (mode == 1) {
                salt -= (ch + salt) * 131 ^ t2 + ch;
            } else if (mode == 2) {
                salt ^= Integer.rotateLeft(salt, salt & 0x1f);
            } else if (mode == 3) {
                salt ^= t3;
            } else {
                t2 += Integer.lowestOneBit(salt) ^ mix;
            }
            acc = t2 + (t2 - salt);
        }
        // + binds tighter than ^, so the hash is (rotateLeft(acc, 12) + salt) ^ mix; an empty or
        // null string gives a value from seed ^ state alone.
        return Integer.rotateLeft(acc, 12) + salt ^ mix;
    }
}
