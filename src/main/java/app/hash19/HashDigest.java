/*
 * Turns strings, arrays, maps, matrices and int pairs into deterministic ints, longs, bytes,
 * bucket counters, keyed counts, chunk lists and scaled doubles. Each method copies the public
 * seed into its own local variables and updates them once per input element with additions,
 * multiplications, shifts, rotations and branches picked from low bits, so earlier elements shape
 * later results. No method writes seed or any other field, so calls need no particular order and
 * repeat exactly for the same seed and arguments. Null inputs act as empty, and only the first 32
 * array elements, 64 characters, 16 by 16 matrix cells or 64 requested values are used, while maps
 * are read in full. transformInt alone first passes its argument through BitMixer.mixInt.
 */
package app.hash19;

import app.hash131.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashDigest {

    /**
     * Every method reads this value, both at the start and often again inside its loop, so
     * assigning a new seed changes all results; it is public and mutable, and no method in the
     * class writes it.
     */
    public int seed = 794296;
    public final long salt;

    public HashDigest() {
        salt = 317170562L;
    }

    /**
     * Counts the first 32 entries under keys made of the trimmed entry plus a one- or two-digit
     * lowercase hex suffix from 0 to 1f. The suffix comes from a state chain that starts from seed
     * and advances once per position, so the same trimmed text at two positions can count under
     * different keys. A null array gives an empty map, and the LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countEntries(String[] entries) {
        int state = seed;
        int acc = 317170776;
        int aux = Integer.bitCount(state) ^ 0x12e7a458;

        int n = entries == null ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String entry = entries[i];
            if (entry != null) {
                entry.hashCode();
            }

            int current = seed;
            // The shift binds tighter than the mask, so op is (acc << (seed & 31)) & 3, which can
            // be nonzero only when seed & 31 is 0 or 1. With the default seed 794296, seed & 31 is
            // 24, the two low bits of the shifted value are zero, and the outer else branch runs
            // on every pass.
            int op = acc << (current & 0x1f) & 3;
            int delta;
            if (op != 0) {
                if (op == 1) {
                    acc += Integer.bitCount(state) ^ acc;
                } else if (op == 2) {
                    aux += current * aux ^ state >>> (aux & 0x1f);
                } else if (op == 3) {
                    aux ^= (state + state) * 581 + Integer.rotateRight(state, acc & 0x1f);
                } else {
                    delta = (current + state) * 657 ^ (aux + current) * 493;
                    state += delta;
                }
            } else {
                delta = (aux + aux) * 561 + (Integer.lowestOneBit(acc) ^ state);
                state += delta;
            }

            // Java binds minus before xor, so this reads ((acc - (highestOneBit(seed) ^ state)) ^
            // (aux ^ state)); the same precedence, with multiply and add before shifts, then &, ^
            // and | in that order, governs the dense expressions in every method here.
            acc = acc - (Integer.highestOneBit(seed) ^ state) ^ (aux ^ state);
            int t = state - ((Integer.lowestOneBit(state) ^ aux) + acc * acc);
            state = t + ((aux << (seed & 0x1f)) + (t >> (aux & 0x1f)));

            // A null entry contributes an empty prefix, so it shares keys with entries that trim
            // to empty. Masking to 0x1f keeps the suffix in 0..31; for example, trimmed text "cat"
            // with a masked value of 26 yields the key "cat1a".
            String key = (entry == null ? "" : entry.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 4) + aux ^ state) & 0x1f);
            Integer current2 = counts.get(key);
            // The first sighting of a key stores 1, and each repeat increments the stored count.
            counts.put(key, current2 == null ? 1 : current2 + 1);
        }

        return counts;
    }

    /**
     * Scrambles one int with seed: it forms left = seed ^ value, runs three fixed accumulation
     * rounds, applies one branch chosen from low bits, and combines left, acc and right into the
     * result.
     */
    public int scramble(int value) {
        int left = seed ^ value;
        int right = Integer.bitCount(left) ^ 0x12e7a483;
        int state = seed;
        // With int wrap-around, K - (K + x) equals -x, so acc starts as -(left + (left >>> (seed &
        // 31))).
        int acc = 317170819 - (317170819 + left + (left >>> (state & 0x1f)));
        Integer.reverse(state);

        for (int i = 0; i < 3; i++) {
            acc += acc - right + (left + left) * 285;
        }

        // acc + acc is even, so op can only be 0 or 2 and the op == 1 and op == 3 paths never run;
        // acc = 5 gives 10 & 3 = 2, and acc = 6 gives 12 & 3 = 0.
        int op = acc + acc & 3;
        if (op != 0) {
            int delta;
            if (op != 1) {
                if (op == 2) {
                    acc = acc & 0x105 ^ (value | acc);
                } else {
                    delta = Integer.reverse(acc) ^ acc ^ (seed + acc) * 53;
                    right -= delta;
                }
            } else {
                delta = ((right | right) ^ right & 0x1eb) - Integer.rotateRight(right, right & 0x1f);
                right -= delta;
            }
        } else {
            acc ^= left << (acc & 0x1f);
        }

        // acc - acc is zero and & binds before ^, so the inner term is (left | acc) ^ (left &
        // 0x278).
        int result = acc - ((left | acc) ^ left & 0x278 ^ acc - acc);
        return (left + result) * 375 ^ left ^ Integer.rotateLeft(result, 12) - right;
    }

    /**
     * Spreads the first 64 characters over four counters, reading that prefix from its last
     * character back to its first. Each character adds 1 to 4 to one counter, so the counters sum
     * to between n and 4n for n characters read; null or empty text leaves all four at zero.
     */
    public int[] hashToBuckets4(String text) {
        int state = seed;
        int result = 317171128;
        int aux = Integer.reverseBytes(state) ^ 0x12e7a5b8;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < n; i++) {
            // n - 1 - i reverses the capped prefix, not the whole string: for a 100-character
            // text, characters 63 down to 0 are read.
            char ch = source.charAt(n - 1 - i);

            for (int k = 3; k > 0; k--) {
                // Signed comparison that picks, in each of the three inner passes, whether aux or
                // result is rewritten; only the aux path brings in the character.
                if ((Integer.reverseBytes(seed) ^ result) < aux) {
                    aux = Integer.rotateLeft(result, state & 0x1f) - (aux - ch);
                } else {
                    result = aux * state + Integer.rotateLeft(aux, seed & 0x1f);
                }
            }

            int t = result + ((seed | state) ^ state & 0x310);
            state = (t ^ state) - (Integer.lowestOneBit(state) ^ t);
            result = aux - t;
            // Clearing the sign bit before % 4 keeps the index in 0..3, since Java's remainder of
            // a negative int is negative; the increment (aux & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(result, 7) - aux ^ state) & 0x7fffffff) % 4] += (aux & 3) + 1;
        }

        return buckets;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has the capped
     * input's length. Each output char is the chain's low six bits plus 32, which lies between 32
     * (space) and 95 (underscore) in ASCII; null text returns an empty string.
     */
    public String mixString(String text) {
        int state = seed;
        int aux = 0x12e7a4d5 ^ Integer.reverse(state);
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = source.charAt(i);

            for (int j = 0; j < 4; j++) {
                // aux does not change inside this loop, so the four passes add the same shifted
                // value four times; with the default seed the shift is 24.
                state += aux << (seed & 31);
            }

            aux = Integer.rotateLeft(aux, seed & 31) + (state + aux) * 215;
            int current = seed;
            int mix = aux * current;
            // The character enters the chain only here, and state carries it forward, so each
            // output character depends on all earlier input characters.
            state = (state + (ch + aux - (current ^ aux))) ^ ((aux + mix) ^ Integer.rotateRight(aux, aux & 31));

            int diff = Integer.rotateLeft(mix, 27) - aux;
            // For example, if (diff ^ state) ends in binary 000001, pick is 33, the character '!'.
            int pick = (((diff ^ state) & 0x3f) + 32);
            out.append((char) pick);
        }

        return out.toString();
    }

    /**
     * Produces one byte per input byte, at most 32, from a chain seeded by key ^ seed; a null
     * array gives an empty result.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int state = key ^ seed;
        int aux = Integer.reverse(state) ^ 0x12e7a6a6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            aux ^= state + 317171366;
            Integer.rotateRight(aux, seed & 0x1f);
            // The arithmetic shift copies aux's sign bit, so a negative aux gives a negative
            // state.
            state = aux >> (aux & 0x1f);

            // The cast keeps only the low eight bits of the int.
            out[i] = (byte) (Integer.rotateLeft(317171366, 3) ^ state ^ aux);
        }

        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, from state, aux and extra seeded by key, seed
     * and a constant. Because these carry over between steps, each byte depends on every earlier
     * step. Null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ seed;
        int aux = Integer.reverseBytes(state) ^ 0x12e7a44f;
        int extra = 317170767;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int k = 3;
            do {
                // Signed comparison after a wrapped addition: true when extra is positive and the
                // sum does not overflow, or when extra is negative and the sum wraps past the
                // minimum. The do-while runs with k = 3, 2 and 1.
                if (state + extra > state) {
                    extra ^= Integer.rotateRight(extra, aux & 31);
                } else {
                    state ^= aux ^ k;
                }
            } while (--k > 0);

            for (int i2 = 0; i2 < 2; i2++) {
                Integer.rotateRight(extra, extra & 0x1f);
                extra ^= extra * state - (Integer.lowestOneBit(extra) ^ state);
            }

            int t = (extra | state) ^ extra & 0x32b;
            // (t | t) is t, and t ^ (t & m) clears the bits of m, so this subtracts t & ~0x36e;
            // for t = 0x3ff that is 0x091.
            extra -= (t | t) ^ t & 0x36e;
            aux = t - ((extra + state) * 333 - state * state);
            state ^= state + state ^ (seed ^ aux);

            // Xor binds after the add, so the byte is the low eight bits of (rotateLeft(extra, 31)
            // + aux) ^ state.
            out[i] = (byte) (Integer.rotateLeft(extra, 31) + aux ^ state);
        }

        return out;
    }

    /**
     * Returns one long per value, at most 32, where each slot holds a running total after
     * subtracting that position's mixed 64-bit word; the total is not a sum of the input values.
     * Each value enters through the shift and multiply that update state, so later slots depend on
     * all earlier values, and long subtraction wraps on overflow.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int acc = 317171159;
        int mix = Integer.reverse(state) ^ 0x12e7a5d7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int value = values[i];

            // & binds before ^, so the subtracted term is (mix & 4) ^ (mix | acc).
            mix = mix - seed - (mix & 4 ^ (mix | acc));

            // Runs exactly once, with k = 1.
            for (int k = 1; k > 0; k--) {
                mix ^= seed * mix;
                // state - state is zero, so acc becomes the negation of mix shifted left by acc's
                // old low five bits.
                acc = state - state - (mix << (acc & 0x1f));
            }

            int t = state ^ (acc << (value & 0x1f)) - (value + mix) * 291;
            state = t + (mix * acc - (Integer.bitCount(seed) ^ t));

            // Builds a 64-bit word whose low half is acc read as unsigned and whose high half is
            // the mixed int: << binds tighter than & and ^, and the cast comes before the shift so
            // the int's bits land in the upper 32.
            total -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32;
            sums[i] = total;
        }

        return sums;
    }

    /**
     * Copies a map into a new LinkedHashMap, rewriting each key as prefix + key + the lowercase
     * hex of a full 32-bit mixed value (one to eight digits) and each value through
     * String.valueOf. Entries are visited in the source map's iteration order with no cap. A null
     * key or value becomes the text "null", a null map returns an empty map, and a null prefix is
     * treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int result = 317170684;
        int aux = Integer.bitCount(state) ^ 0x12e7a3fc;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's hash feeds t, and through it aux, result and the suffix.
            int h = key.hashCode();

            Integer.bitCount(state);
            for (int j = 0; j < 4; j++) {
                // Runs four times, each pass reusing the state left by the previous one.
                state -= seed * aux - (Integer.reverse(state) ^ result);
            }

            int t = aux - h ^ seed * result;
            aux = t - (t ^ state ^ t >>> (state & 0x1f));
            result = (result ^ ((aux | aux) ^ aux & 0x2b5)) * aux;

            String built = pref + key + Integer.toHexString(Integer.rotateLeft(result, 3) - aux ^ state);
            // If two entries build the same string, the later put replaces the earlier value and
            // the map holds fewer entries than the source.
            out.put(built, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters into chunks, reading them from last to first, so each chunk
     * holds characters in reverse order and joining the chunks gives the reversed prefix. A chunk
     * closes after a character whenever bits 1 and 2 of the mixed value are both zero, and
     * leftover characters form a final chunk. Null or empty text returns an empty array, and no
     * chunk is empty.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int carry = 317171493;
        int aux = Integer.reverseBytes(state) ^ 0x12e7a725;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = source.charAt(n - 1 - i);

            int t = state - (state + state) * 117;
            int mix = t ^ (Integer.rotateLeft(t, ch & 0x1f) ^ aux - carry);

            // carry - carry is zero, so op is always 0 and only the branch that adds to mix runs.
            int op = carry - carry & 3;
            if (op != 0) {
                if (op != 1) {
                    aux -= Integer.rotateLeft(mix, carry & 0x1f) - (Integer.reverseBytes(ch) ^ mix);
                } else {
                    carry += aux ^ aux;
                }
            } else {
                mix += (carry | aux) ^ carry & 0x315 ^ (seed + aux) * 987;
            }

            int next = mix + (Integer.rotateRight(mix, carry & 0x1f) ^ ((mix | ch) ^ mix & 0x1f0));
            carry -= next << (aux & 0x1f) ^ carry + ch;
            state = next ^ Integer.rotateRight(aux, aux & 0x1f);
            // Rebuilt from state each step, so aux carries the character's effect into the next
            // iteration together with carry.
            aux = state - seed ^ state;

            buf = buf.append(ch);
            // Mask 6 tests bits 1 and 2: a mixed value ending in binary 001 closes the chunk, and
            // one ending in 010 does not.
            if (((Integer.rotateLeft(carry, 21) - aux ^ state) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Without this, the characters after the last boundary would be dropped.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups the first 32 values into buckets 0 through 9 chosen by the state chain, storing value
     * ^ aux rather than the raw value. A TreeMap keeps bucket keys ascending, only buckets that
     * receive something appear, and each list keeps insertion order. Null input gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupByBucket10(int[] values) {
        int state = seed;
        int acc = 317171021;
        int aux = Integer.bitCount(state) ^ 0x12e7a54d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int value = values[i];

            // acc + acc is even, so op is 0 or 2 and the branch that updates state never runs.
            int op = acc + acc & 3;
            if (op != 0) {
                if (op != 1) {
                    aux += seed * acc;
                } else {
                    state += acc * state ^ ((seed | aux) ^ aux & 0x3d7);
                }
            } else {
                aux = state * acc;
            }

            acc -= state >>> (state & 0x1f);
            int t = aux - ((Integer.bitCount(value) ^ aux) + (seed ^ state));
            state ^= t ^ value;
            aux = t - (t >>> (value & 0x1f));

            // Clearing the sign bit keeps % 10 non-negative, giving 0..9.
            int bucket = ((Integer.rotateLeft(acc, 27) - aux ^ state) & 0x7fffffff) % 10;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            // Stored after aux has been updated with this value, so the stored number depends on
            // the value and on all earlier ones.
            list.add(value ^ aux);
        }

        return buckets;
    }

    /**
     * Scans the first 32 values and returns the index of the last position whose mixed check value
     * equals target, or -1 for no match, null or empty input. The loop does not stop at the first
     * match, so a later match overwrites an earlier one. target also seeds aux through seed ^
     * target.
     */
    public int indexOfMatch(int[] values, int target) {
        int aux = Integer.reverseBytes(seed ^ target) ^ 0x12e7a6c4;
        int state = 317171396;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {
            int value = values[i];

            int updated = (state >> (value & 31)) + (state - seed);
            Integer.highestOneBit(updated);

            for (int j = 0; j < 2; j++) {
                // Two passes with the same updated value.
                state = state - seed ^ (updated + updated) * 263;
            }

            aux ^= aux - state;

            for (int k = 2; k >= 0; k--) {
                // aux - k can wrap, so this is a signed test on the wrapped difference; three
                // passes run, with k = 2, 1, 0.
                if (aux - k > 12) {
                    state = (state + updated) * 117;
                } else {
                    aux ^= updated + aux ^ seed + updated;
                }
            }

            // Parsed as rotateLeft(state, 14) ^ (updated - ((updated & ~0x259) + (value + updated)
            // * 923)) ^ aux, since (updated | updated) ^ (updated & 0x259) clears the 0x259 bits.
            if ((Integer.rotateLeft(state, 14) ^ updated - (((updated | updated) ^ updated & 0x259) + (value + updated) * 923) ^ aux) == target) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }

    /**
     * Maps each of the first 32 ints to one output int; through state and aux, each output depends
     * on its value and on all earlier values. Null input returns an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int aux = Integer.reverseBytes(state) ^ 0x12e7a4ff;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = values[i];

            state ^= (0x12e7a4ff | state) ^ 0x2a;

            // Three passes, in each of which the value's low five bits pick the constant's
            // rotation.
            for (int k = 3; k > 0; k--) {
                aux += Integer.rotateLeft(317170943, value & 0x1f) ^ Integer.rotateLeft(state, aux & 0x1f);
                state ^= 317170943 >>> (seed & 0x1f);
            }

            int t = aux ^ value;
            // rotateRight by 31 equals rotateLeft by 1, and the subtraction binds before the xor.
            aux = t ^ Integer.rotateRight(t, 31) - state * 317170943;

            out[i] = Integer.rotateLeft(317170943, 25) ^ state ^ aux;
        }

        return out;
    }

    /**
     * Produces count longs, with count clamped to 0..64, so a negative count gives an empty list
     * and 100 gives 64 entries. count enters the starting state through seed ^ count, so different
     * counts start from different states.
     */
    public List<Long> expandToLongs(int count) {
        int state = seed ^ count;
        int carry = 317170878;
        int salt0 = Integer.reverseBytes(state) ^ 0x12e7a4be;

        List<Long> values = new ArrayList<>();
        int target = Math.min(64, Math.max(0, count));

        for (int i = 0; i < target; i++) {
            int mix = carry + (state * carry ^ (carry + salt0) * 179) ^ Integer.rotateLeft(salt0, state & 0x1f);

            for (int k = 2; k >= 0; k--) {
                // & binds before ^, so the left side is (state | k) ^ (state & 0x93); three passes
                // run, with k = 2, 1, 0.
                if (((state | k) ^ state & 0x93) <= mix) {
                    state ^= Integer.bitCount(state) ^ state ^ ((mix | salt0) ^ mix & 0x3bc);
                } else {
                    state += Integer.rotateLeft(state, mix & 0x1f) - ((salt0 | state) ^ salt0 & 0x1bb);
                }
            }

            state ^= mix - seed;

            int k = 2;
            do {
                // Signed comparison of a wrapped square: it holds for state = 0 or 1, not for
                // state = 2 (4 > 2), and large values can wrap negative and hold. The do-while
                // runs twice.
                if (state * state <= state) {
                    // state ^ state is zero, so this xors salt0 with -(state + salt0).
                    salt0 ^= (state ^ state) - (state + salt0);
                } else {
                    state += salt0 + mix ^ ((mix | mix) ^ mix & 0x34e);
                }
            } while (--k > 0);

            carry = mix ^ mix + state - salt0 * state;
            // High 32 bits from the mixed int, low 32 from carry read as unsigned.
            values.add((long) (Integer.rotateLeft(carry, 26) + salt0 ^ state) << 32 ^ carry & 0xffffffffL);
        }

        return values;
    }

    /**
     * Scales each of the first 32 doubles by m / (|aux| + 1), where m runs from 1 to 128 and comes
     * from a chain fed by the low 32 bits of each input's bit pattern. Both factors are positive,
     * so zero keeps its sign, NaN stays NaN and infinities keep their sign. Null input gives an
     * empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 317171395;
        int aux = Integer.bitCount(state) ^ 0x12e7a6c3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps the low 32 bits of the IEEE bit pattern; for 1.0 those
            // bits are all zero.
            int bits = (int) Double.doubleToLongBits(values[i]);

            int mix = (aux + bits) * 539 + (state << (state & 0x1f));
            if (Integer.rotateLeft(aux, mix & 0x1f) < aux) {
                state = (mix + acc) * 647 - (Integer.reverseBytes(aux) ^ acc);
                acc = acc + aux ^ ((state | acc) ^ state & 0x12c);
            } else {
                // aux - aux is zero, so state simply takes mix.
                state = mix + (aux - aux);
            }

            int t = acc + (state << (state & 0x1f));
            int shifted = aux >> (aux & 0x1f);
            int current = seed;
            int extra = t - (shifted ^ t + current);
            int product = aux * extra;
            // product & 3 picks one of four ways to update state or extra.
            int idx = product & 3;
            int delta;
            if (idx != 0) {
                if (idx == 1) {
                    state = state ^ current ^ Integer.rotateRight(state, bits & 0x1f) ^ state;
                } else if (idx == 2) {
                    state += product - (aux ^ state);
                } else {
                    delta = extra + state;
                    extra += delta;
                }
            } else {
                delta = (aux >> (current & 0x1f)) + (state ^ extra);
                extra += delta;
            }

            // Unsigned shift, so aux becomes non-negative whenever the shift count is nonzero; a
            // count of 0 leaves a negative aux negative.
            aux >>>= extra & 0x1f;
            acc = (state + aux) * 803;

            // Multiplication happens before division. The masked value plus 1.0 lies in 1..128,
            // and |aux| + 1.0 is at least 1 and is computed in double, so Integer.MIN_VALUE does
            // not overflow.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 2) + aux ^ state) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }

        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, from a chain seeded by key ^ seed. The byte
     * enters only the tag update in one branch, and it reaches the output through tag and the
     * later state. Null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int tag = 317170831;
        int aux = Integer.reverse(state) ^ 0x12e7a48f;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int k = 2;
            int current;
            do {
                aux -= Integer.highestOneBit(tag) ^ state;
                current = seed;
                // Simplifies to tag = state + aux - seed. The do-while runs twice, and after it
                // current still holds seed for the rotation below.
                tag -= tag + current - (state + aux);
            } while (--k > 0);

            // (tag | tag) ^ (tag & 0x2ad) is tag with the 0x2ad bits cleared.
            tag -= (aux >> (state & 0x1f)) + ((tag | tag) ^ tag & 0x2ad);
            aux += state - tag;

            if (Integer.rotateRight(state, current & 0x1f) > tag) {
                int shift = aux & 0x1f;
                // b is sign-extended to int, so a byte such as (byte) 0xF0 contributes -16.
                int t = tag + (Integer.rotateRight(aux, shift) - (b + aux));
                tag = t - ((t + aux) * 605 + (aux >>> shift));
            } else {
                state += ((tag | state) ^ tag & 0x3db) - (tag + aux) * 831;
            }

            int mix = state - (tag - state - (Integer.lowestOneBit(seed) ^ aux));
            // mix ^ mix is zero, so state becomes mix - rotateLeft(mix, tag & 31).
            state = mix - (mix ^ mix ^ Integer.rotateLeft(mix, tag & 0x1f));

            out[i] = (byte) (Integer.rotateLeft(tag, 11) + aux ^ state);
        }

        return out;
    }

    /**
     * Spreads the first 64 characters, in forward order, over 13 counters; each character adds
     * (mixed & 3) + 1, that is 1 to 4, to one counter. Null or empty text leaves all counters at
     * zero.
     */
    public int[] hashToBuckets13(String text) {
        int state = seed;
        int aux = 317170739;
        int mixed = Integer.reverseBytes(state) ^ 0x12e7a433;

        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < n; i++) {
            char ch = source.charAt(i);

            // Integer.reverse moves a char's 16 bits into the upper half of the int, and the
            // character's low five bits also set state's rotation.
            int t = mixed - aux ^ (Integer.reverse(ch) ^ aux)
                    ^ ((seed | aux) ^ aux & 0x395) - Integer.rotateLeft(state, ch & 0x1f);

            for (int i2 = 0; i2 < 2; i2++) {
                // The test is whether lowestOneBit(state) ^ aux equals 7; two passes run, with i2
                // = 0 and 1.
                aux ^= (Integer.lowestOneBit(state) ^ aux) == 7 ? (state >> (t & 0x1f)) - ((aux | t) ^ aux & 0x1ce)
                        : (aux | i2) ^ aux & 0x1c9;
            }

            mixed = aux ^ ch;
            state -= state ^ aux;

            // Clearing the sign bit keeps % 13 in 0..12.
            int bucket = ((Integer.rotateLeft(aux, 7) ^ state ^ mixed) & 0x7fffffff) % 13;
            buckets[bucket] += (mixed & 3) + 1;
        }

        return buckets;
    }

    /**
     * Counts the first 32 entries under the trimmed entry plus a hex suffix from 0 to 1f. The
     * suffix depends on each entry's hashCode and on all earlier entries. A null entry uses hash 0
     * and an empty prefix, as the empty string does, so the two count together when their suffixes
     * match. A null array gives an empty map, and keys keep first-seen order.
     */
    public Map<String, Integer> countHexKeys(String[] entries) {
        int base = seed;
        int state = 317170673;
        int aux = Integer.reverseBytes(base) ^ 0x12e7a3f1;
        int n = entries == null ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String entry = entries[i];
            int h = entry == null ? 0 : entry.hashCode();

            int mix = base + h;
            state -= mix * 445 + (Integer.highestOneBit(h) ^ state);

            // Xoring base with its lowest set bit clears that bit, which leaves op as 0 or 2: base
            // = 3 gives 2, base = 6 gives 4 & 3 = 0, and base = 0 gives 0. So the op == 1 and op
            // == 3 paths never run.
            int op = (Integer.lowestOneBit(base) ^ base) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        state += mix;
                    } else {
                        base += aux - aux;
                    }
                } else {
                    aux ^= aux - h;
                }
            } else {
                aux += state >> (seed & 0x1f);
            }

            base ^= state - base - ((base | base) ^ base & 0x1b);
            // base - base is zero, so this adds h ^ base to aux.
            aux -= base - base - (h ^ base);

            // Masked to 0..31 before formatting, so the suffix is one or two hex digits.
            int hex = (Integer.rotateLeft(state, 19) + aux ^ base) & 31;
            String key = (entry == null ? "" : entry.trim()) + Integer.toHexString(hex);

            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }

        return counts;
    }

    /**
     * Combines a, b and seed into one int. Both enter through b ^ a ^ seed, a also sets the shift
     * count of the op == 3 branch, and a branch chosen from the low bits of reverseBytes(seed) ^
     * acc adjusts acc or extra before the final mix. Swapping a and b changes only that shift
     * count.
     */
    public int hashIntPair(int a, int b) {
        int state = b ^ a ^ seed;
        int aux = Integer.bitCount(state) ^ 0x12e7a5e7;
        // aux | aux is aux, so salt2 is a copy of aux.
        int salt2 = aux | aux;
        int current = seed;

        int acc = state ^ (aux & 0x2af ^ salt2) + aux * current;
        // acc - acc is zero, so extra is 0x12e7a5e7 ^ (317171175 >> (seed & 31)).
        int extra = 0x12e7a5e7 ^ (317171175 >> (current & 0x1f)) - (acc - acc);

        int op = (Integer.reverseBytes(current) ^ acc) & 3;
        if (op != 0) {
            if (op != 1) {
                if (op == 2) {
                    extra ^= acc + aux ^ aux + aux;
                } else if (op != 3) {
                    extra += (extra | acc) ^ extra & 0x367 ^ Integer.rotateLeft(aux, extra & 0x1f);
                } else {
                    acc ^= extra >> (a & 0x1f) ^ ((extra | extra) ^ extra & 0x2e);
                }
            } else {
                acc ^= aux >>> (seed & 0x1f);
            }
        } else {
            acc ^= (acc >>> (extra & 0x1f)) + (salt2 ^ aux & 0x46);
        }

        int t = Integer.rotateRight(aux, extra & 0x1f) + (seed + acc) * 723 ^ acc;
        return t ^ Integer.rotateLeft(extra, 10) + (aux - (t + t) * 669);
    }

    /**
     * Returns one long per value, at most 32; each slot xors that position's mixed 64-bit word
     * into a running value, so slot i combines positions 0 through i. Null input gives an empty
     * array.
     */
    public long[] rollingHashes(int[] values) {
        int state = seed;
        Integer.reverse(state);

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int state2 = 317171055;
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int value = values[i];

            int mix = (seed | state2) ^ state2 & 0x2a4 ^ state << (state & 0x1f);
            int aux = state - (Integer.rotateLeft(state2, value & 0x1f) - (state2 + state));
            int current = seed;
            // The shift binds before the mask, so op is (aux << (seed & 31)) & 3, which is nonzero
            // only when seed & 31 is 0 or 1. With the default seed the shift is 24, so the outer
            // else branch, which adds to state2, runs every time.
            int op = aux << (current & 0x1f) & 3;
            int k = 2;

            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            aux = (state2 + state2) * 851;
                        } else {
                            state2 += (aux + aux) * 333 + Integer.rotateRight(state2, mix & 0x1f);
                        }
                    } else {
                        mix -= state2 * state2 - ((aux | aux) ^ aux & 0x13d);
                    }
                } else {
                    mix -= ((aux | current) ^ aux & 0x1d0) - (mix + value);
                }
            } else {
                state2 += (state2 | current) ^ state2 & 0x3c;
            }

            // Parsed as mix ^ (value * mix - (mix ^ state2)).
            int t = mix ^ value * mix - (mix ^ state2);
            do {
                if (((state2 | t) ^ state2 & 0xe1) < aux) {
                    state2 = Integer.rotateRight(state2, aux & 0x1f);
                } else {
                    aux += Integer.rotateRight(state2, seed & 0x1f);
                }
            } while (--k > 0);

            // The t terms cancel: aux - (t + seed) + (t - seed) is aux - 2 * seed, with int
            // wrap-around.
            state = aux - (t + seed) + (t - seed);

            // The high half is the mixed int shifted into bits 32..63, and the low half is state2
            // read as unsigned.
            acc ^= (long) (state ^ Integer.rotateLeft(state2, 28) - t) << 32 ^ state2 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Spreads the first 64 characters, in forward order, over 16 counters; each character adds 1
     * to 4 to one counter.
     */
    public int[] hashToBuckets16(String text) {
        int state = seed;
        int acc = 317171421;
        int aux = Integer.bitCount(state) ^ 0x12e7a6dd;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < n; i++) {
            char ch = source.charAt(i);

            int t = ((aux | ch) ^ aux & 0x35) + (state + (acc + acc ^ ((aux | aux) ^ aux & 0x215)) + aux);
            int mix = t + ((aux + t) * 501 ^ (seed ^ acc));

            int k = 4;
            do {
                int delta;
                // & binds before ^, so the test is ((mix | acc) ^ (mix & 0x13)) >= mix. Four
                // passes run, with k = 4, 3, 2, 1, and in the else branch aux is reset before
                // delta is subtracted.
                if (((mix | acc) ^ mix & 0x13) >= mix) {
                    delta = acc * ch;
                } else {
                    aux = acc - k;
                    delta = acc ^ k;
                }
                aux -= delta;
            } while (--k > 0);

            state = mix - ((mix | mix) ^ mix & 0x9e ^ ((ch | acc) ^ acc & 0xc5));
            acc -= (state + acc) * 675 ^ (seed + state) * 473;

            int h = (Integer.rotateLeft(acc, 19) + aux ^ state) & 0x7fffffff;
            // h is non-negative, so h % 16 is its low four bits, 0..15.
            buckets[h % 16] += (aux & 3) + 1;
        }

        return buckets;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks, closing one after any
     * character whose mixed value has bits 0 and 2 clear. Leftover characters form a last chunk,
     * and joining the chunks reproduces the capped prefix; null or empty text gives an empty
     * array.
     */
    public String[] splitOnMask(String text) {
        int state = seed;
        int acc = 317170890;
        int aux = Integer.reverseBytes(state) ^ 0x12e7a4ca;

        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = source.charAt(i);

            aux ^= Integer.highestOneBit(seed) ^ state;
            int t = state + state * ch;
            int mix = ((aux | t) ^ aux & 0x33f) + (t + seed) * 821;

            int k = 4;
            do {
                // (acc + acc) * 867 is even and 23 is odd, so this never holds and each of the
                // four passes takes the else branch.
                if ((acc + acc) * 867 == 23) {
                    aux ^= ch;
                } else {
                    acc += Integer.reverseBytes(k) ^ acc;
                }
            } while (--k > 0);

            int current = seed;
            state = mix - acc * current;

            // (state | state) ^ (state & 0x2b4) clears the 0x2b4 bits, none of which is among the
            // low two, so op is state & 3.
            int op = ((state | state) ^ state & 0x2b4) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            aux += (Integer.lowestOneBit(current) ^ state) + (state - seed);
                        } else {
                            acc = Integer.rotateLeft(aux, current & 0x1f);
                        }
                    } else {
                        // Arithmetic shift, which keeps state's sign.
                        state >>= aux & 0x1f;
                    }
                } else {
                    aux = state + state ^ aux;
                }
            } else {
                acc ^= (current | aux) ^ aux & 0x7b;
            }

            acc -= (state | state) ^ state & 0x68 ^ aux - seed;

            buf = buf.append(ch);
            // Mask 5 tests bits 0 and 2: a value ending in binary 010 closes the chunk, and one
            // ending in 011 does not.
            if (((Integer.rotateLeft(acc, 9) ^ state ^ aux) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the last index among the first 32 values whose mixed check value equals target, or
     * -1. target also seeds base, and each value updates base, carry and state, so whether a
     * position matches depends on all earlier values.
     */
    public int findIndex(int[] values, int target) {
        int base = seed ^ target;
        int state = 317171016;
        int carry = Integer.reverseBytes(base) ^ 0x12e7a548;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;

        for (int i = 0; i < n; i++) {
            int value = values[i];

            for (int i2 = 0; i2 < 2; i2++) {
                // The shift binds before the comparison, so this tests (carry << (base & 31)) <
                // i2: for i2 = 0 that means negative, and for i2 = 1 it means zero or negative.
                if (carry << (base & 31) < i2) {
                    state -= Integer.highestOneBit(carry) ^ base;
                } else {
                    carry -= state + i2 - (carry + carry) * 679;
                }
            }

            int t = Integer.rotateRight(base, base & 0x1f) - (base + value);
            // Multiplies carry by 1 - seed in int arithmetic.
            carry -= seed * carry;
            int mix = t - ((t + carry) * 19 - value * base);
            base = ((mix | carry) ^ mix & 0x158) - (base - carry);
            state = mix - Integer.rotateRight(mix, base & 0x1f);

            int res = (Integer.rotateLeft(state, 21) + carry ^ base);
            if (res == target) {
                bestIndex = i;
            }
        }

        return bestIndex;
    }

    /**
     * Hashes up to 16 rows and 16 columns of a matrix into one long, skipping null rows and
     * reading each row's first 16 cells from right to left. Every cell updates aux, acc and state,
     * and the result packs a mix of the three ints into its high half and acc into its low half. A
     * null or empty matrix returns the value built from the starting state alone.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int acc = 317171197;
        int aux = Integer.reverse(state) ^ 0x12e7a5fd;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks the capped row backwards: in a 20-cell row, cells 15 down to
                // 0 are read.
                int value = row[cols - 1 - j];
                aux -= acc * aux + (Integer.reverseBytes(aux) ^ aux);

                int mix;
                // >>> binds before ==, so this compares acc, shifted right unsigned by seed & 31,
                // with the cell value.
                if (acc >>> (seed & 31) == value) {
                    mix = state - Integer.rotateRight(state, state & 0x1f);
                    acc ^= aux + aux - (mix + mix) * 251;
                } else {
                    mix = state ^ (Integer.bitCount(acc) ^ aux) + (Integer.reverse(seed) ^ aux);
                }

                int t = acc ^ mix * aux;
                // Two passes; in each, mix is multiplied by -649, since mix - 650 * mix is -649 *
                // mix, with wrap-around.
                for (int k = 2; k > 0; k--) {
                    t += Integer.rotateLeft(mix, value & 0x1f) + (aux >>> (mix & 0x1f));
                    mix -= (mix + mix) * 325;
                }

                int swapped = Integer.reverseBytes(mix) ^ aux;
                int rotated = Integer.rotateLeft(t, seed & 0x1f);
                int current = seed;
                state = swapped + (rotated ^ t * current);
                acc = t ^ ((state | current) ^ state & 0x57);
            }
        }

        // High half from the mixed int, low half from acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 10) - aux ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per position, at most 32, each the running sum of the mixed 64-bit words up
     * to that position; long addition wraps on overflow.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int carry = 317171112;
        int aux = Integer.reverse(state) ^ 0x12e7a5a8;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int value = values[i];

            state -= (carry | carry) ^ carry & 0x29b;

            int k = 2;
            do {
                // & binds before ^, so the test is ((carry | aux) ^ (carry & 0x1c0)) < carry; two
                // passes run.
                if (((carry | aux) ^ carry & 0x1c0) < carry) {
                    carry -= Integer.rotateLeft(state, aux & 0x1f) - (Integer.lowestOneBit(seed) ^ carry);
                } else {
                    aux += Integer.rotateRight(aux, carry & 0x1f) + (aux + carry) * 453;
                }
            } while (--k > 0);

            for (int i2 = 0; i2 < 3; i2++) {
                // Signed test after a wrapped subtraction; three passes run, and with i2 = 0 the
                // else branch adds zero.
                aux += state - seed > 4 ? carry >>> (aux & 0x1f) : carry * i2;
            }

            aux += Integer.rotateRight(aux, carry & 0x1f);
            // Parsed as carry ^ ((carry + aux) ^ (carry << (state & 31))).
            carry ^= carry + aux ^ carry << (state & 0x1f);

            acc += (long) (Integer.rotateLeft(carry, 26) + aux ^ state) << 32 ^ carry & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, from state, carry and aux seeded by key ^
     * seed. The byte enters carry after this step's mixing, so it affects its own output through
     * carry and all later bytes through the chain. Null data gives an empty array.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int state = key ^ seed;
        int carry = 317170742;
        int aux = Integer.bitCount(state) ^ 0x12e7a436;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int current = seed;
            int base = state + (state >> (current & 0x1f));
            int mix = carry - (base - current ^ base * current);

            int k = 4;
            // Four passes, with k = 4, 3, 2, 1, each rebuilding mix from itself, aux and base's
            // bit reversal.
            do {
                int t = mix - (mix + aux + (Integer.reverse(base) ^ mix));
                mix = t ^ aux * t + (aux + k) * 937;
            } while (--k > 0);

            int shift = mix & 0x1f;
            int rotated = Integer.rotateLeft(aux, shift);
            aux += Integer.rotateRight(mix, shift) ^ rotated;
            state = base ^ (base ^ mix) + (aux + mix);
            // b is sign-extended, so for a negative byte b | state sets all bits above bit 7; the
            // rotation result is added before the xor with mix.
            carry = mix ^ Integer.rotateRight(mix, state & 0x1f) + ((b | state) ^ state & 0x1c1);

            out[i] = (byte) (Integer.rotateLeft(carry, 6) + aux ^ state);
        }

        return out;
    }

    /**
     * Counts the first 32 entries under the trimmed entry plus a hex suffix from 0 to 1f that
     * depends on the entry's hashCode and the carry chain. Keys keep first-seen order, a null
     * entry uses hash 0 and an empty prefix, and a null array gives an empty map.
     */
    public Map<String, Integer> countHashedKeys(String[] entries) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = entries == null ? 0 : Math.min(entries.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        int carry = 317171284;

        for (int i = 0; i < n; i++) {
            String entry = entries[i];
            int h = entry == null ? 0 : entry.hashCode();

            int mix = carry + carry;
            // 0x3f covers the two low bits, so (state & ~0x3f) & 3 is always 0 and only the carry
            // branch runs.
            int mask = ((state | state) ^ state & 0x3f) & 3;
            if (mask != 0) {
                if (mask != 1) {
                    mix = mix & 0x337 ^ (mix | state);
                } else {
                    mix = state - state ^ h + carry;
                }
            } else {
                carry = (carry >> (carry & 0x1f)) + (mix >> (h & 0x1f));
            }

            // Unsigned shift by state's own low five bits; a shift of 0 xors state with itself and
            // leaves 0.
            state ^= state >>> (state & 0x1f);
            int t = mix + (state * mix + (carry + state));
            int aux = t - (state * carry ^ ((t | state) ^ t & 0x1b0));

            for (int k = 2; k > 0; k--) {
                // Two passes; the left side is state shifted by its own low five bits, compared
                // signed with state.
                if (state << (state & 0x1f) >= state) {
                    carry = aux << (seed & 0x1f);
                } else {
                    aux ^= (aux | aux) ^ aux & 0x66;
                }
            }

            int tail = aux - Integer.rotateRight(aux, seed & 0x1f);

            String key = (entry == null ? "" : entry.trim())
                    + Integer.toHexString((Integer.rotateLeft(carry, 14) - tail ^ state) & 0x1f);
            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }

        return counts;
    }

    /**
     * Derives one mixed int per value, at most 32, then sorts those ints. The result holds the
     * sorted derived values, not the inputs, and its positions do not record which input produced
     * each value. Null input gives an empty array.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int acc = 317171373;
        int aux = Integer.reverse(state) ^ 0x12e7a6ad;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = values[i];

            // Signed comparison that picks whether aux and acc, or state, absorb this value first.
            if ((acc ^ value) >= value) {
                aux ^= acc * aux ^ Integer.rotateRight(aux, state & 0x1f);
                acc = Integer.rotateLeft(aux, value & 0x1f) - (state ^ aux);
            } else {
                state += Integer.highestOneBit(seed) ^ aux;
            }

            int shift = value & 0x1f;
            aux += Integer.rotateLeft(acc, shift);
            int mix = acc + aux * value;
            int t = state + (Integer.highestOneBit(value) ^ state);
            state = t - ((Integer.lowestOneBit(t) ^ t) + (Integer.reverseBytes(mix) ^ aux));
            acc = mix - ((value | mix) ^ mix & 0x30a ^ mix >>> shift);

            out[i] = Integer.rotateLeft(acc, 3) + aux ^ state;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons leave equal values in place, so the sort is stable and stops
            // shifting at the first element that is already in order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters of text with key and seed into one int, taking the characters
     * in order, each through its bit-reversed value. Null text hashes like empty text, which
     * returns the mix of the starting state.
     */
    public int hashWithSeed(String text, int key) {
        int state = key ^ seed;
        int acc = 317170660;
        int aux = Integer.reverseBytes(state) ^ 0x12e7a3e4;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = source.charAt(i);

            // acc - acc * acc equals acc * (1 - acc) with wrap-around; for acc = 3 it is -6.
            int mix = acc - acc * acc;
            // Two passes, each rebuilding state from mix, seed's lowest set bit and aux's bit
            // reversal.
            for (int k = 2; k > 0; k--) {
                int t = (state ^ mix) - (Integer.lowestOneBit(seed) ^ mix);
                state = t ^ (mix - t ^ (Integer.reverse(aux) ^ mix));
            }

            state += Integer.rotateLeft(state, 0x1f & seed) ^ (Integer.reverse(ch) ^ state);
            aux ^= mix + state;
            acc = Integer.rotateLeft(state, aux & 0x1f);
        }

        return Integer.rotateLeft(acc, 31) ^ state ^ aux;
    }

    /**
     * Copies the map into a LinkedHashMap under keys prefix + key + the hex of a mixed int, with
     * values passed through String.valueOf. Every entry is read in source order, null keys and
     * values become "null", a null map returns an empty map, a null prefix counts as empty, and
     * duplicate built keys keep the later value.
     */
    public Map<String, String> rehashKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int base = 317171168;
        int aux = Integer.bitCount(state) ^ 0x12e7a5e0;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();

            int mix;
            // The test (state + (bitCount(h) ^ state)) * h == h holds whenever h is 0, as for the
            // empty key, and otherwise depends on the multiplier.
            if ((state + (Integer.bitCount(h) ^ state)) * h == h) {
                Integer.highestOneBit(base);
                // (base - base) ^ (base >> s) is base >> s, so mix = base - (base >> (h & 31));
                // for h = 0 that is base - base = 0.
                mix = base - (base - base ^ base >> (h & 0x1f));
            } else {
                mix = base & 0x192 ^ (seed | base);
            }

            int current = seed;
            state = (mix + current) * 443;
            aux += aux >> (aux & 0x1f);
            base = mix + current * mix;

            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(base, 27) ^ state ^ aux), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Returns the gcd of two positive longs derived from a and b, xored with a mixed int. Each
     * operand is |a| or |b| computed as a long, so Integer.MIN_VALUE gives 2147483648 rather than
     * overflowing, plus a low byte of state or aux, plus 1. Both operands are therefore at least 1
     * and the loop ends.
     */
    public long gcdHash(int a, int b) {
        int base = a ^ b ^ seed;
        Integer.bitCount(base);
        int steps = (base + base) * 423;
        int current = seed;

        int state = base + ((steps + base) * 301 + ((0x12e7a5f7 | current) ^ 0x140));
        int aux = 317171191 - state * current;
        int arg = steps + (aux - state - (Integer.lowestOneBit(current) ^ state));

        // Compares state, rotated right by seed & 31, with a; arg changes only when they match.
        if (Integer.rotateRight(state, seed & 31) == a) {
            Integer.rotateLeft(arg, arg & 0x1f);
            arg = (seed + state) * 397 + (state >>> (state & 31));
        } else {
            state += Integer.bitCount(seed) ^ state;
        }

        long x = Math.abs((long) a) + (state & 0xff) + 1L;
        long y = Math.abs((long) b) + (aux & 0xff) + 1L;

        // Euclid's algorithm: for x = 6 and y = 10 the pairs go (10, 6), (6, 4), (4, 2), (2, 0),
        // leaving x = 2.
        while (y != 0) {
            long t = y;
            y = x % y;
            x = t;
        }

        // The right side is an int, state ^ (rotateLeft(aux, 2) + arg), widened with sign
        // extension before the xor, so a negative mix sets all upper 32 bits.
        return x ^ (state ^ Integer.rotateLeft(aux, 2) + arg);
    }

    /**
     * Folds the first 32 longs, read from last to first, into one long. Each value's two halves
     * are xored together and only choose which update runs, while mix, carry, state and aux
     * advance on every step. A null or empty array returns the packed starting state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int carry = 317171111;
        int aux = Integer.bitCount(state) ^ 0x12e7a5a7;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];

            int mix = (Integer.highestOneBit(state) ^ carry) - carry * state;
            carry = Integer.rotateLeft(state, seed & 0x1f) - (carry ^ mix);

            // (int) (value ^ value >>> 32) xors the high and low halves; the sum with mix is
            // multiplied by 7 before the low two bits are taken.
            int op = ((int) (value ^ value >>> 32) + mix) * 7 & 3;
            int delta;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            mix ^= Integer.rotateLeft(state, carry & 0x1f) ^ (state ^ state);
                        } else {
                            carry -= state >>> (state & 0x1f);
                        }
                    } else {
                        delta = state + carry;
                        state += delta;
                    }
                } else {
                    delta = state << (carry & 0x1f);
                    state += delta;
                }
            } else {
                delta = state >> (carry & 0x1f);
                state += delta;
            }

            int t = mix + ((mix | state) ^ mix & 0x27e);
            aux = carry * t ^ t;
        }

        // High half from the mixed int, low half from carry read as unsigned.
        return (long) (Integer.rotateLeft(carry, 4) - aux ^ state) << 32 ^ carry & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into one int. a also enters on its own, through its byte reversal,
     * through its low five bits as a shift count and through the final subtraction.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int acc = 317170825;
        int aux = Integer.bitCount(mixed) ^ 0x12e7a489;
        int t = mixed ^ (Integer.reverseBytes(a) ^ 0x12e7a489) + (aux << (a & 0x1f));
        int state = t ^ t * 317170825;

        // Two passes subtracting the same state - aux, so acc drops by twice that amount.
        for (int i = 0; i < 2; i++) {
            acc -= state - aux;
        }

        int low = Integer.lowestOneBit(acc) ^ state;
        // - acc + acc cancels, so mix is (state ^ reverse(acc) ^ low) ^ aux.
        int mix = (state ^ Integer.reverse(acc) ^ low) - acc + acc ^ aux;
        int high = (Integer.highestOneBit(mix) ^ mix) - (a ^ acc);
        return acc >>> (acc & 0x1f) ^ high * acc ^ high ^ Integer.rotateLeft(acc, 10) ^ mix;
    }

    /**
     * Hashes up to 16 rows by 16 columns into one long, reading each row left to right and feeding
     * each cell twice, once multiplied by state and once xored with aux. Null rows are skipped,
     * and a null or empty matrix returns the packed starting values.
     */
    public long hashNested(int[][] matrix) {
        int state = seed;
        int acc = 317171360;
        int aux = Integer.bitCount(state) ^ 0x12e7a6a0;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] pair = new int[2];
                int value = row[j];

                // Addition binds before the shift, so this is (aux + (reverse(acc) ^ state)) >>
                // (state & 31), an arithmetic shift.
                int mix = aux + (Integer.reverse(acc) ^ state) >> (state & 0x1f);
                aux = state - seed;
                state += (state + mix) * 483 + (aux + mix) * 957;
                pair[0] = state * value;
                pair[1] = value ^ aux;

                // Two passes, one per pair slot, each rotating mix by that slot's low five bits.
                for (int k = 0; k < 2; k++) {
                    int p = pair[k];
                    aux -= Integer.rotateLeft(mix, p & 0x1f) ^ state - p;
                }

                acc = mix - state * aux;
            }
        }

        return (long) (Integer.rotateLeft(acc, 13) + aux ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, at most 32. A branch picked by state rotated right by
     * extra & 31 updates aux, extra or state, and the byte enters only in the op 1 and op 2
     * branches; four further passes then adjust extra or mix. Null data gives an empty array.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int state = key ^ seed;
        int extra = 317170783;
        int aux = Integer.reverse(state) ^ 0x12e7a45f;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int op = Integer.rotateRight(state, extra & 31) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            aux ^= (seed + state) * 957;
                        } else {
                            aux -= seed ^ aux ^ (aux + aux) * 891;
                        }
                    } else {
                        extra ^= (Integer.bitCount(state) ^ extra) - b * extra;
                    }
                } else {
                    state += extra - b;
                }
            } else {
                extra += seed + extra + (Integer.reverseBytes(state) ^ state);
            }

            Integer.rotateLeft(extra, aux & 0x1f);
            int shift = state & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            int current = seed;
            int mix = rotated ^ state - current;
            // Adds two rotations of extra: one by seed & 31 and one by state's low five bits.
            extra += Integer.rotateRight(extra, current & 0x1f) + Integer.rotateRight(extra, shift);

            for (int k = 0; k < 4; k++) {
                // & binds before ^, so the test is ((mix | k) ^ (mix & 0x185)) < extra, checked
                // for k = 0 to 3.
                if (((mix | k) ^ mix & 0x185) < extra) {
                    extra += (extra >> (extra & 0x1f)) - (state - seed);
                } else {
                    mix = (mix & 0x361 ^ (mix | mix)) - (extra + k) * 605;
                }
            }

            state += (Integer.lowestOneBit(state) ^ extra) + (state - seed);
            aux = (mix + mix) * 203 - ((state | extra) ^ state & 0x1b3) + mix;

            out[i] = (byte) (Integer.rotateLeft(extra, 31) + aux ^ state);
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed check value equals target, or
     * -1 when none match or the input is null or empty. target seeds mixed through seed ^ target,
     * and a later match replaces an earlier one.
     */
    public int findLastMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int extra = 317171485;
        int state = Integer.bitCount(mixed) ^ 0x12e7a71d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;

        for (int i = 0; i < n; i++) {
            int value = values[i];

            int shifted = state + (state << (state & 0x1f));
            int current = seed;
            int mix = (extra + current) * 539 ^ mixed + extra;
            int t;
            // Int addition wraps, so shifted + seed equals shifted only when seed is 0; with any
            // nonzero seed, including the default, the first branch runs.
            if (shifted + current != shifted) {
                t = mix ^ (mix + shifted) * 329;
                shifted += Integer.rotateLeft(t, current & 0x1f);
            } else {
                t = mix ^ shifted + mixed;
            }

            extra = t + (mixed + t);
            state = shifted - (mixed >>> (mixed & 0x1f) ^ mixed * shifted);

            if ((Integer.rotateLeft(extra, 3) ^ mixed ^ state) == target) {
                bestIndex = i;
            }
        }

        return bestIndex;
    }

    /**
     * Groups the first 32 values into buckets 0..12, kept ascending by the TreeMap, storing value
     * ^ aux. Only buckets that receive a value appear, and each list keeps insertion order.
     */
    public Map<Integer, List<Integer>> groupByBucket13(int[] values) {
        int state = seed;
        int carry = 317171186;
        int aux = Integer.bitCount(state) ^ 0x12e7a5f2;
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int value = values[i];

            // + binds before &, so op is (state + carry) & 3.
            int op = state + carry & 3;
            if (op != 0) {
                if (op != 1) {
                    aux = Integer.lowestOneBit(state) ^ carry ^ (Integer.reverseBytes(state) ^ state);
                } else {
                    state ^= state * aux;
                }
            } else {
                aux = carry * value;
            }

            int t = carry - (state & 0x223 ^ (state | state) ^ carry >> (value & 0x1f));
            carry = t - ((t ^ value) - (Integer.highestOneBit(t) ^ t));
            state = aux + carry;

            // Clearing the sign bit keeps % 13 in 0..12.
            int bucket = ((Integer.rotateLeft(carry, 27) ^ state ^ aux) & 0x7fffffff) % 13;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(value ^ aux);
        }

        return buckets;
    }

    /**
     * Mixes a, b and seed into one int; b enters only through b ^ a ^ seed, while a also feeds
     * several branch updates.
     */
    public int mixIntPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int aux = Integer.bitCount(mixed) ^ 0x12e7a425;
        int state = mixed - ((seed | aux) ^ aux & 0x394);
        // state - state is zero, so acc is 317170725 + (state + 317170725) * 493.
        int acc = 317170725 + ((state + 317170725) * 493 ^ state - state);

        int op = (Integer.lowestOneBit(acc) ^ state) & 3;
        int delta;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    aux = aux & 0x63 ^ (a | aux);
                } else {
                    acc ^= a ^ aux;
                }
            } else {
                delta = ((state | state) ^ state & 0x2fc) - (a ^ state);
                state -= delta;
            }
        } else {
            delta = (state + state) * 475 + (state << (a & 0x1f));
            state -= delta;
        }

        // state ^ state cancels, leaving mix = bitCount(acc), a number from 0 to 32.
        int mix = Integer.bitCount(acc) ^ state ^ state;
        int extra = aux - (acc + acc - (aux - acc));
        int current = seed;
        int rotated;
        if (mix - current >= acc) {
            extra += acc >>> (extra & 0x1f) ^ ((acc | mix) ^ acc & 0x2bc);
            rotated = Integer.rotateLeft(mix, mix & 0x1f);
        } else {
            // mix ^ mix is zero, so rotated is mix ^ (seed ^ extra).
            rotated = mix ^ (current ^ extra) + (mix ^ mix);
        }

        int t = Integer.reverse(rotated) ^ rotated ^ extra;
        return rotated ^ Integer.rotateLeft(acc, 7) - t;
    }

    /**
     * Counts the first 32 entries under the trimmed entry plus a hex suffix from 0 to 1f, derived
     * from the entry's hashCode and from the chain built by earlier entries. Keys keep first-seen
     * order, a null entry hashes as 0 with an empty prefix, and a null array gives an empty map.
     */
    public Map<String, Integer> countPrefixed(String[] entries) {
        int state = seed;
        int acc = 317170929;
        int aux = Integer.reverseBytes(state) ^ 0x12e7a4f1;
        int n = entries == null ? 0 : Math.min(entries.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String entry = entries[i];
            int h = entry == null ? 0 : entry.hashCode();

            for (int j = 0; j < 3; j++) {
                // Three passes, each subtracting from state a product of acc + state, xored with
                // aux rotated by seed & 31.
                state -= (acc + state) * 779 ^ Integer.rotateRight(aux, seed & 31);
            }

            for (int i2 = 0; i2 < 2; i2++) {
                // Signed test on aux rotated by seed & 31; two passes run, and in the first branch
                // the hash is multiplied into aux.
                if (Integer.rotateRight(aux, seed & 31) <= 15) {
                    aux ^= aux * h ^ (aux ^ h);
                } else {
                    aux -= ((aux | i2) ^ aux & 0x313) - ((state | acc) ^ state & 0x33);
                }
            }

            acc = Integer.rotateRight(acc, h & 31) ^ state - h;
            aux = ((state + state) * 331 ^ h + acc) - ((Integer.reverse(acc) ^ acc) - (state >>> (state & 31)));

            String keySource = (entry == null ? "" : entry.trim());
            int suffix = Integer.rotateLeft(acc, 30) + aux ^ state;
            String key = keySource + Integer.toHexString(suffix & 31);

            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }

        return counts;
    }

    /**
     * This fills 12 buckets, indices 0 to 11, each character adding 1 to 4 to one of them.
     */
    public int[] hashToBuckets12(String text) {
        int state = seed;
        int acc = 317170733;
        int aux = Integer.reverseBytes(state) ^ 0x12e7a42d;

        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            char ch = source.charAt(i);

            int current = seed;
            // Parsed as state - ((aux + seed) - (aux ^ bitCount(seed))).
            state -= aux + current - (aux ^ Integer.bitCount(current));
            // Characters are read in forward order, and each character's low five bits set this
            // arithmetic shift.
            int shifted = state >> (ch & 0x1f);

            int j = 2;
            // Runs twice, with j = 2 and 1, shifting acc left by j.
            do {
                acc -= shifted - state;
                state += (acc << (j & 0x1f)) + (acc - j);
            } while (--j > 0);

            acc ^= Integer.bitCount(ch) ^ shifted;
            aux = shifted + (shifted - acc ^ Integer.rotateRight(acc, state & 0x1f));

            // The shift binds before the xor; clearing the sign bit keeps the remainder below
            // non-negative.
            int h = (Integer.rotateLeft(acc, 1) ^ state ^ aux) & 0x7fffffff;
            buckets[h % 12] += (aux & 3) + 1;
        }

        return buckets;
    }

    /**
     * Produces count longs, with count clamped to 0..64, each packing a mixed int in the high half
     * and acc in the low half. count enters the starting state through seed ^ count, so different
     * counts start from different states, and the loop index also feeds mix directly.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int acc = 317170708;
        int aux = Integer.reverse(state) ^ 0x12e7a414;

        List<Long> values = new ArrayList<>();
        int target = Math.min(64, Math.max(0, count));

        for (int i = 0; i < target; i++) {
            int mix = aux - ((acc | i) ^ acc & 0x1c8);
            int current = seed;
            // & binds before ^, so this compares (state | seed) ^ (state & 0x5a) with acc.
            if (((state | current) ^ state & 0x5a) != acc) {
                acc = Integer.reverse(acc ^ current * acc) ^ state;
            } else {
                mix += (Integer.bitCount(mix) ^ state) + ((acc | mix) ^ acc & 0x315);
            }

            // Holds when acc xored with its own bit reversal equals state; for acc = 0 that
            // requires state = 0.
            if ((Integer.reverse(acc) ^ acc) == state) {
                mix = acc ^ i ^ Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                acc ^= Integer.rotateLeft(state, mix & 0x1f) ^ (seed + state) * 803;
            }

            acc ^= acc + state;
            int t = mix ^ (Integer.lowestOneBit(state) ^ state ^ state * i);
            aux = t + (Integer.rotateLeft(state, acc & 0x1f) ^ (Integer.lowestOneBit(acc) ^ t));

            values.add((long) (Integer.rotateLeft(acc, 7) + aux ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return values;
    }

    /**
     * Passes value through BitMixer.mixInt, then mixes the result with seed through a branch on
     * the mapped value's sign and four subtractions.
     */
    public int transformInt(int value) {
        int mapped = new BitMixer().mixInt(value);
        int mixed = seed ^ mapped;
        Integer.reverse(mixed);
        int state = seed;
        int t = (mixed + state) * 857 - mixed * mixed;

        int rotated;
        // t ^ t is zero, so this branch runs when mapped is zero or positive.
        if ((t ^ t) <= mapped) {
            Integer.reverse(t);
            Integer.rotateRight(t, mapped & 0x1f);
            rotated = Integer.rotateRight(t, seed & 0x1f);
        } else {
            rotated = t - ((t >>> (state & 0x1f)) - (0x12e7a42c ^ t));
        }

        int shifted = rotated << (seed & 0x1f);
        Integer.lowestOneBit(mapped);
        Integer.highestOneBit(shifted);

        // Each pass subtracts the same rotation of shifted, so rotated drops by four times that
        // amount, with wrap-around.
        for (int i = 0; i < 4; i++) {
            rotated -= Integer.rotateLeft(shifted, seed & 0x1f);
        }

        return Integer.rotateLeft(Integer.highestOneBit(rotated) ^ shifted, 14) ^ rotated ^ shifted;
    }

    /**
     * Folds the first 32 longs, read from last to first, into one long whose high half mixes acc,
     * state and aux and whose low half is acc read as unsigned. Each long's halves are xored into
     * one int that feeds aux and acc.
     */
    public long reduceLongs(long[] values) {
        int state = seed;
        int acc = 317170656;
        int aux = Integer.reverseBytes(state) ^ 0x12e7a3e0;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);

            // Each pass overwrites state, so after the loop state equals (aux + 3) * 531.
            for (int k = 0; k < 4; k++) {
                state = (aux + k) * 531;
            }

            int t = aux ^ aux >>> (folded & 0x1f);
            aux = t - (((t | acc) ^ t & 0x3b9) + (t - state));
            acc += Integer.reverse(folded) ^ state;
        }

        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over 12 counters, reading that prefix from its last
     * character to its first; each character adds 1 to 4 to one counter.
     */
    public int[] hashReversedToBuckets12(String text) {
        int state = seed;
        int acc = 317171461;
        int aux = Integer.reverseBytes(state) ^ 0x12e7a705;

        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            char ch = source.charAt(n - 1 - i);

            int t = aux + (Integer.rotateLeft(aux, ch & 0x1f) - ((acc | state) ^ acc & 0x20d));
            int square = acc + t * t;
            int current = seed;
            int mix = t + state + (state + current);

            // Holds when reverse(seed) ^ square is exactly 1; otherwise acc takes the shifted and
            // masked form.
            if ((Integer.reverse(current) ^ square) == 1) {
                acc = square + (Integer.reverseBytes(ch) ^ state);
            } else {
                acc = square ^ (state << (square & 0x1f) ^ ((mix | mix) ^ mix & 0x2e0));
            }

            int current2 = seed;
            int u = mix - ((state ^ current2) - (current2 + state));
            // u ^ (state ^ u) cancels u, so aux simply becomes state.
            aux = u ^ (state ^ u);

            // Adds highestOneBit(seed) ^ state four times, since neither changes inside the loop.
            for (int k = 0; k < 4; k++) {
                acc += Integer.highestOneBit(seed) ^ state;
            }

            buckets[((Integer.rotateLeft(acc, 29) - aux ^ state) & 0x7fffffff) % 12] += (aux & 3) + 1;
        }

        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by m / (|aux| + 1), with m from 1 to 128 taken from its
     * own chain. Zero keeps its sign, NaN stays NaN and infinities keep their sign. Null input
     * gives an empty array.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int acc = 317171059;
        int aux = Integer.bitCount(state) ^ 0x12e7a573;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            aux ^= Integer.rotateLeft(state, acc & 0x1f) + (acc >> (seed & 0x1f));
            int t = acc - (bits + state) * 297;
            acc = t + (state * t + Integer.rotateLeft(t, aux & 0x1f));

            for (int k = 0; k < 3; k++) {
                // Compares a wrapped square with aux; three passes run.
                if (state * state != aux) {
                    state -= aux + acc - (Integer.bitCount(seed) ^ state);
                } else {
                    acc -= (seed | state) ^ state & 0x30e;
                }
            }

            Integer.bitCount(aux);
            for (int k = 0; k < 4; k++) {
                acc ^= (Integer.bitCount(acc) ^ state) + (acc + state);
            }

            // The masked mix plus 1.0 lies in 1..128, and the divisor is at least 1 and is
            // computed in double.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 31) ^ state ^ aux) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }

        return out;
    }

    /**
     * Mixes a, b and seed into one int with no loop over data: a also enters on its own in the
     * first state term, and three fixed subtractions follow.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int aux = Integer.bitCount(mixed) ^ 0x12e7a684;
        int state = ((a | aux) ^ aux & 0x2bd) + (317171332 + aux) * 205 ^ mixed;
        Integer.lowestOneBit(seed);

        // Three subtractions of 19823208 lower state by 59469624 in total.
        for (int i = 0; i < 3; i++) {
            state -= 19823208;
        }

        int current = seed;
        // aux ^ aux is zero, so the rotated argument is (state * aux) ^ ((317171332 - state *
        // seed) + (seed + aux)), and the result is state ^ (that rotation - aux).
        return state ^ Integer.rotateLeft(state * aux + (aux ^ aux) ^ 317171332 - state * current + (current + aux), 23) - aux;
    }

    /**
     * Produces one byte per input byte, at most 32, starting from key ^ seed. Each sign-extended
     * byte is added to state to form mix, and state and aux carry its effect into later bytes.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int state = key ^ seed;
        int aux = 0x12e7a4bb ^ Integer.bitCount(state);

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            Integer.reverse(aux);
            int mix = b + state;

            for (int k = 0; k < 2; k++) {
                // Signed comparison of mix + k with state, for k = 0 and 1.
                if (mix + k < state) {
                    state ^= (Integer.lowestOneBit(seed) ^ mix) + (Integer.bitCount(aux) ^ state);
                } else {
                    state -= (state | k) ^ state & 0x2e5 ^ aux * state;
                }
            }

            // Parsed as aux += (mix >> (mix & 31)) ^ (seed ^ aux).
            aux += mix >> (mix & 0x1f) ^ (seed ^ aux);

            out[i] = (byte) (Integer.rotateLeft(mix, 21) + aux ^ state);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, with key and seed into one int;
     * each character enters through state * ch and through the subtraction from aux.
     */
    public int hashReversedWithSeed(String text, int key) {
        int state = key ^ seed;
        int acc = 317170704;
        int aux = Integer.bitCount(state) ^ 0x12e7a410;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = source.charAt(n - 1 - i);

            int mix = state ^ (acc << (acc & 0x1f) ^ state * ch);
            int k = 3;
            // Three passes, each subtracting reverse(mix) ^ mix from mix.
            do {
                mix -= Integer.reverse(mix) ^ mix;
            } while (--k > 0);

            // cleared is zero, so aux loses ch ^ mix, state becomes mix, and the test below holds
            // only when state is 0.
            int cleared = aux ^ aux;
            int shift = mix & 0x1f;
            aux += (cleared >>> shift) - (ch ^ mix);
            state = mix - Integer.rotateRight(cleared, shift);

            // lowestOneBit(0) is 0, so this compares state with 0; when state is 0, acc becomes 0.
            if ((Integer.lowestOneBit(cleared) ^ state) == cleared) {
                acc = cleared + (cleared + state);
            } else {
                acc = cleared - ((seed + aux) * 455 + aux);
            }
        }

        return Integer.rotateLeft(acc, 13) ^ state ^ aux;
    }

    /**
     * Copies the map under keys prefix + key + the hex of state ^ aux, with values passed through
     * String.valueOf. Every entry is read in source order, null keys and values become "null", a
     * null map returns an empty map, and later duplicates replace earlier ones.
     */
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 317170605;
        int aux = Integer.bitCount(state) ^ 0x12e7a3ad;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());

            int mix = acc ^ acc * acc - Integer.rotateRight(acc, state & 0x1f);
            state -= (aux ^ aux - state ^ Integer.reverse(state)) - (mix + mix) * 749;

            int k = 3;
            int shift;
            do {
                shift = mix & 0x1f;
                int t = mix >>> shift;
                // Three passes, with k = 3, 2, 1; each rebuilds aux from mix shifted by its own
                // low five bits, so only the last pass's k affects aux.
                aux = t + ((Integer.bitCount(seed) ^ t) - (t >>> (k & 0x1f)));
            } while (--k > 0);

            // 527 leaves remainder 3 modulo 4, so op is ((state + aux) * 3) & 3; for state + aux =
            // 1, op is 3.
            int op = (state + aux) * 527 & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            state = state * aux - (Integer.highestOneBit(mix) ^ aux);
                        } else {
                            aux = aux ^ aux ^ aux;
                        }
                    } else {
                        Integer.rotateRight(mix, shift);
                    }
                } else {
                    state += ((seed | mix) ^ mix & 0x384) + (state + state) * 283;
                }
            }

            // aux - aux is zero, so acc is 0 and the suffix below reduces to the hex of state ^
            // aux.
            acc = aux - aux;
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ state ^ aux), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, from state and aux seeded by key ^ seed. State
     * advances each step through rotations and masks, and a fresh two-slot array feeds acc before
     * the byte is taken from the mix. Null data gives an empty array.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int state = key ^ seed;
        int aux = 0x12e7a6ff ^ Integer.reverse(state);

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int[] parts = new int[2];
            int shift = aux & 0x1f;
            // Rotation minus an unsigned shift by the same count; for a count of 0 this is state -
            // state = 0.
            int rotated = Integer.rotateRight(state, shift) - (state >>> shift);
            int t = state & 0x334 ^ (state | rotated);
            state = t ^ Integer.rotateRight(rotated + (rotated + t), t & 0x1f);

            int acc = aux >>> (seed & 0x1f);
            parts[0] = acc + aux;
            parts[1] = (state | aux) ^ state & 0xd2;

            for (int k = 0; k < 2; k++) {
                acc += (parts[k] | aux) ^ aux & 0x1cc;
            }

            out[i] = (byte) (Integer.rotateLeft(acc, 27) ^ state ^ aux);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks, closing one after any
     * character whose mixed value is even; leftover characters form a last chunk. Returns an
     * ArrayList rather than an array, and null or empty text gives an empty list with no empty
     * chunks.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int acc = 317171322;
        int aux = Integer.reverseBytes(state) ^ 0x12e7a67a;

        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = source.charAt(i);

            int t = state + (aux + aux);
            state = t + (t + acc) * 809;

            // Signed test after a wrapped subtraction of seed.
            if (state - seed < 26) {
                int mix = acc ^ aux - aux + (state - ch);
                acc = mix - (aux + state ^ Integer.rotateRight(mix, mix & 0x1f));
            } else {
                state += state * acc;
            }

            // acc ^ acc is zero, so base equals acc.
            int base = acc - (acc ^ acc);
            acc = base + ((Integer.highestOneBit(ch) ^ aux) + (aux ^ base));

            buf = buf.append(ch);
            // A clear bit 0 ends the chunk: a mixed value of 6 closes it, and a value of 7 does
            // not.
            if (((Integer.rotateLeft(acc, 4) + aux ^ state) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }

        return parts;
    }
}
