/*
 * Mixes ints, strings, arrays, maps and matrices with a seed, and turns them into ints, longs,
 * byte and double arrays, string pieces, bucket counts, labelled tallies and grouped maps. Every
 * method is independent. It copies seed and a few constants of its own into local variables, walks
 * its input in a fixed order while updating them, and returns a newly built result. No method here
 * writes a field, so calls need no particular order, and the only shared input is seed, which all
 * of them read. Null arrays, maps and strings are handled as empty.
 */
package app.hash70;

import app.hash144.Mixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, strings, arrays and maps. Inputs are capped
 * (32 elements, 64 characters or 16x16 cells) before they are mixed.
 */
public final class HashMixer2 {
    /**
     * Each method reads this as the start of its local mixing state and none assigns it. Because
     * it is public and mutable, an outside change alters every later result.
     */
    public int seed = 979414;
    public final long key;

    /**
     * Only key is assigned here; seed keeps its field initialiser value.
     */
    public HashMixer2() {
        key = 802603172L;
    }

    /**
     * Counts labels built from each of the first 32 strings: the trimmed text (empty for null)
     * followed by a hex suffix from the mixed state, so "ab" with suffix "1f" becomes "ab1f". Keys
     * keep first-seen order and each value is the number of inputs that produced that label.
     * Different inputs can share a label, and the same string at two positions can get different
     * labels because the state moves on every step.
     */
    public Map<String, Integer> tallyHashedStrings(String[] s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 802603801;
        int salt = bitCount ^ 0x2fd6c319;
        // A null array gives no iterations and an empty map; longer arrays are cut to 32 elements.
        int count = s == null ? 0 : Math.min(s.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < count; i++) {
            String value = s[i];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // The shift amount is hash & 0x1f, always 0 to 31, and a null string's hash of 0 means
            // no shift.
            int next = mix - ((Integer.reverse(seed) ^ state) - (state << (hash & 0x1f)));

            // salt is not changed inside this loop, so the three passes add the same amount to
            // state three times. For doubled = 2 that is (178 ^ 1130) = 1240 per pass, 3720 in
            // all.
            for (int j = 0; j < 3; j++) {
                int doubled = salt + salt;
                state += doubled * 89 ^ doubled * 565;
            }

            salt ^= state - next;

            // lowestOneBit keeps only the lowest set bit of the hash (0 for hash 0), so this flips
            // at most one bit of state.
            state ^= Integer.lowestOneBit(hash);

            mix = next ^ Integer.rotateRight(next, salt & 0x1f) - (salt >>> (state & 0x1f));

            String raw = s[i];
            // The suffix is the mixed value masked to 0..31 and printed without padding, so it is
            // one hex digit (0 to f) or two (10 to 1f). The trim applies only here, while the hash
            // above came from the untrimmed string.
            String baseKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 13) - salt ^ state) & 0x1f);

            int value1 = 1;
            // A missing label starts at 1 and an existing one is incremented; re-putting an
            // existing key does not move it in LinkedHashMap order.
            Integer cur = m.get(baseKey);
            if (cur != null) {
                value1 = 1 + cur.intValue();
            }
            m.put(baseKey, value1);
        }
        return m;
    }

    /**
     * Hashes one int through a fixed, loop-free series of steps that starts from new
     * Mixer().scrambleSeed(v) combined with seed. A fresh Mixer is built on each call, and the
     * result depends on what it returns.
     */
    public int mixInt(int v) {
        int scrambleV = new Mixer().scrambleSeed(v) ^ seed;
        int swapped = Integer.reverseBytes(scrambleV) ^ 0x2fd6c1bd;
        int offset;
        // swapped + 1 > swapped is false only when swapped is Integer.MAX_VALUE, because adding 1
        // then wraps to Integer.MIN_VALUE; every other value takes the first branch.
        if (swapped + 1 > swapped) {
            offset = scrambleV - swapped - (802603453 - scrambleV);
        } else {
            offset = 802603453 - (0x2fd6c1bd ^ scrambleV);
        }
        int weighted = swapped + (seed + offset) * 91;
        int combined = weighted + ((Integer.reverseBytes(offset) ^ offset) + weighted * scrambleV);
        // An int XORed with itself is 0, so acc starts at zero and the test below asks whether the
        // left side is positive as a signed int.
        int acc = scrambleV ^ scrambleV;
        // & binds tighter than ^, so the left side is (combined | scrambleV) ^ (combined & 0x370).
        if (((combined | scrambleV) ^ combined & 0x370) > acc) {
            int sum = acc + scrambleV;
            acc = sum - (Integer.rotateRight(sum, sum & 0x1f) + Integer.rotateLeft(scrambleV, combined & 0x1f));
        } else {
            // On this path acc stays 0, so rotateLeft(acc, 14) adds nothing in the return and the
            // result is the updated scrambleV ^ combined.
            scrambleV += Integer.rotateLeft(scrambleV, scrambleV & 0x1f);
        }
        // + binds tighter than ^, so the result is scrambleV ^ (rotateLeft(acc, 14) + combined).
        return scrambleV ^ Integer.rotateLeft(acc, 14) + combined;
    }

    /**
     * Produces one long per input int, for the first 32 only. Each element is the XOR of all
     * packed words so far, so element i reflects inputs 0..i and later inputs never change earlier
     * elements. The array length equals the number of ints processed, zero for null.
     */
    public long[] accumulateLongs(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 802603239;
        int salt = reverse ^ 0x2fd6c0e7;
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] m = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int value = data[i];
            int shift = value & 0x1f;
            int step = salt + (mix - value + Integer.rotateRight(salt, shift));

            // The two low bits of the rotated state pick one of four updates, with default
            // covering the value 3. Cases 0 and 2 change only step and cases 1 and 3 change only
            // state, so exactly one of the two moves per element.
            switch (Integer.rotateLeft(state, seed & 0x1f) & 3) {
                case 0:
                    step ^= value * state ^ (state + state) * 49;
                    break;
                case 1:
                    state += state - seed;
                    break;
                case 2:
                    step = Integer.rotateRight(step, shift) - (Integer.lowestOneBit(mix) ^ mix);
                    break;
                default:
                    state += (mix + step) * 247;
                    break;
            }

            // Java already takes int shift counts modulo 32; masking value with 0x1f makes the
            // range 0..31 explicit.
            mix = (mix << shift) + mix * state;
            int folded = step + (Integer.rotateLeft(step, step & 0x1f) ^ step - mix);
            salt = folded + ((folded | mix) ^ folded & 0x270);
            // Shifts bind tighter than ^ and &, so this XORs in ((long) X << 32) ^ (mix &
            // 0xffffffffL). The high word is X = (rotateLeft(mix, 9) + salt) ^ state, and the low
            // word is mix's bits without sign extension: for mix = -1 the low part is 0xffffffffL,
            // not -1L.
            acc ^= (long) (Integer.rotateLeft(mix, 9) + salt ^ state) << 32 ^ mix & 0xffffffffL;
            m[i] = acc;
        }

        return m;
    }

    /**
     * Hashes a single int: four data-dependent accumulation rounds sit between a fixed prologue
     * and a fold.
     */
    public int scrambleInt(int v) {
        int mixed = seed ^ v;
        int acc = (Integer.reverse(mixed) ^ 0x2fd6c391) + ((0x2fd6c391 | v) ^ 0x211);
        int rounds = 4;

        // The do-while runs with rounds 4, 3, 2 and 1, exactly four passes; the predecrement stops
        // it once rounds reaches 0.
        do {
            // mixed does not change inside the loop, so the test has the same outcome in all four
            // passes; only the second arm reads rounds.
            acc += (Integer.bitCount(mixed) ^ mixed) > mixed ? Integer.rotateRight(acc, 17) - (802603921 + acc) * 745
                    : acc * mixed + (mixed + rounds);
        } while (--rounds > 0);

        int folded = mixed + ((Integer.lowestOneBit(v) ^ mixed) - (acc >> (mixed & 0x1f)));
        // folded ^ folded is 0 and rotating 0 gives 0, so the last term is just folded. With
        // precedence applied, the value is ((folded + acc) * 155 + 802603921 * seed) ^ acc ^
        // folded.
        return (folded + acc) * 155 + 802603921 * seed ^ acc ^ (folded ^ Integer.rotateLeft(folded ^ folded, 5));
    }

    /**
     * Rebuilds a map whose keys are prefix + key + the full mixed state in unsigned hex, 1 to 8
     * digits, so -1 prints as "ffffffff". Keys and values pass through String.valueOf, so a null
     * becomes the text "null". Output order follows the source map's iteration order. Each suffix
     * depends on every entry before it, so iterating the same map in another order gives other
     * keys.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 802603436;
        int salt = reverseBytes ^ 0x2fd6c1ac;
        Map<String, String> m = new LinkedHashMap<String, String>();
        // A null map returns an empty map before a null prefix is replaced with the empty string.
        if (map == null) return m;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int combined = state | salt;
            int step = mix - (state ^ mix ^ (state & 0x37e ^ combined));
            mix = step + ((step + step) * 141 + (combined ^ state & 0x181));
            int spread = state + (Integer.highestOneBit(h) ^ salt ^ (mix + mix) * 231);
            int base = seed;

            // & binds before ^, so the test is whether (mix | base) ^ (mix & 0x307) differs from
            // mix. Both arms overwrite state from spread combined with salt or mix.
            if (((mix | base) ^ mix & 0x307) != mix) {
                state = spread ^ ((base | salt) ^ salt & 0x1da);
            } else {
                state = ((base | mix) ^ mix & 0x3de) + (spread & 0x3d2 ^ (spread | mix));
            }

            String hk = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 1) - salt ^ state);
            // If two entries produce the same new key, the later value replaces the earlier one
            // and keeps the earlier position.
            m.put(hk, String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Spreads the first 64 chars over 15 counters. Each char adds a weight of 1 to 4 to one bucket
     * chosen by the mixed state, so the array total lies between the char count and four times it,
     * at most 256. A null or empty string gives fifteen zeros.
     */
    public int[] bucketCharsHash(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 802603443;
        int salt = reverse ^ 0x2fd6c1b3;

        if (str == null) str = "";
        int size = Math.min(str.length(), 64);
        int[] counts = new int[15];

        for (int i = 0; i < size; i++) {
            char ch = str.charAt(i);
            int step = salt ^ Integer.reverseBytes(mix) ^ ((salt | ch) ^ salt & 0x3ad);
            int shift = ch & 0x1f;
            mix = (mix ^ Integer.rotateRight(mix, shift) - (step + state)) + (ch ^ state ^ Integer.rotateRight(step, seed & 0x1f));
            Integer.rotateLeft(mix, mix & 0x1f);

            // reverseBytes distributes over XOR and undoes itself, so the three rounds leave state
            // equal to reverseBytes(state ^ step), taken from the value state had before the loop.
            for (int j = 0; j < 3; j++) {
                state = Integer.reverseBytes(state) ^ step;
            }

            int folded = step ^ mix * state + (mix ^ state);
            salt = folded + ((mix << shift) + (state + folded));
            // Masking the sign bit keeps the remainder non-negative, giving indices 0 to 14. For
            // an all-ones value the masked number is 2147483647, whose remainder mod 15 is 7.
            int idx = ((Integer.rotateLeft(mix, 17) ^ state ^ salt) & 0x7fffffff) % 15;
            // (salt & 3) + 1 uses the two low bits of salt, so the weight is 1, 2, 3 or 4.
            counts[idx] += (salt & 3) + 1;
        }
        return counts;
    }

    /**
     * Uses the same labelling scheme as tallyHashedStrings with its own state update. Each of the
     * first 32 strings (null counts as hash 0 and empty text) is trimmed and given a one- or
     * two-digit hex suffix, and the map counts occurrences per label in first-seen order.
     */
    public Map<String, Integer> countSuffixedStrings(String[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 802603466;
        int salt = reverse ^ 0x2fd6c1ca;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < count; i++) {
            int hash = (data[i] == null ? 0 : data[i].hashCode());

            int step = salt + (salt + hash ^ seed + mix);
            state -= (step >> (mix & 0x1f)) + Integer.rotateLeft(mix, state & 0x1f);
            salt = step + (seed + mix);
            mix ^= Integer.rotateRight(mix, salt & 0x1f) ^ state + mix;
            int value = 1;

            // (mix | mix) is mix and & binds first, so the selector is mix with the 0x55 bits
            // cleared, reduced to its low two bits.
            switch (((mix | mix) ^ mix & 0x55) & 3) {
                case 0:
                    salt += (mix ^ salt) + (Integer.highestOneBit(salt) ^ mix);
                    break;
                case 1:
                    mix -= (mix + mix) * 447;
                    break;
                case 2:
                    state = state * mix ^ (Integer.reverse(hash) ^ state);
                    break;
                default:
                    mix = salt >> (hash & 0x1f);
            }

            // Only the label is trimmed; the hash mixed above came from the untrimmed string, so "
            // a" and "a" drive different updates but can still end up under the same label.
            String label = (data[i] == null ? "" : data[i].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 9) - salt ^ state) & 0x1f);

            Integer cur = m.get(label);
            if (cur != null) value = 1 + cur.intValue();
            m.put(label, value);
        }
        return m;
    }

    /**
     * Returns a new array with one byte per input byte, at most 32; a null array gives an empty
     * array. Each output byte is the low 8 bits of the final mixed expression, taken by the (byte)
     * cast.
     */
    public byte[] transformBytes(byte[] data, int param) {
        int mixed = param ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mix = 802603793;
        int salt = bitCount ^ 0x2fd6c311;

        int count = data == null ? 0 : Math.min(data.length, 32);

        byte[] result = new byte[count];

        for (int i = 0; i < count; i++) {
            byte current = data[i];

            if (salt - mix <= 26) {
                int inner = mixed - (mix - seed ^ (Integer.reverseBytes(mix) ^ mix));
                mixed = inner - (mix + inner + (inner ^ inner));
            }

            mixed ^= mixed;
            salt = seed + mix + ((mix | mixed) ^ mix & 0x363);

            int step = mix - (mixed - mixed);

            for (int j = 0; j < 4; j++) {
                step = (step | mixed) ^ mixed & 0xc6;
                mixed ^= mixed * step;
            }

            mix = step ^ (step ^ step) - seed * mixed;

            result[i] = (byte) (Integer.rotateLeft(mix, 22) - salt ^ mixed);
        }
        return result;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces. Each char is appended first, and the mixed
     * state then decides whether the piece ends after it. Joining the pieces in order gives back
     * exactly those chars, and no piece is empty. A null or empty string gives an empty list.
     */
    public List<String> splitChunks(String str) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 802603735;
        int salt = reverseBytes ^ 0x2fd6c2d7;

        if (str == null) str = "";
        int size = Math.min(str.length(), 64);
        List<String> chunk = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = str.charAt(i);
            int shift = ch & 0x1f;
            int step = mix ^ Integer.rotateRight(salt, shift);
            state ^= step >> shift ^ ((salt | salt) ^ salt & 0x123);
            mix = step * salt ^ salt * ch;

            // Four rounds alternate between mix and salt; salt's rotation distance comes from
            // state, which stays fixed for the whole loop.
            for (int j = 0; j < 4; j++) {
                mix ^= (mix + salt) * 249;
                salt = Integer.rotateLeft(salt, state & 0x1f) ^ state >> (seed & 0x1f);
            }

            salt = salt ^ Integer.bitCount(seed) ^ mix >>> shift;
            // Three passes with k = 3, 2, 1, each reading the salt left by the previous pass.
            for (int k = 3; k > 0; k--) {
                mix = (salt ^ state) - Integer.rotateLeft(mix, seed & 0x1f);
                salt += salt - seed;
            }

            builder = builder.append(ch);

            // A cut happens when bits 1 and 2 of ((rotateLeft(mix, 4) - salt) ^ state) are both
            // zero, because & 6 keeps just those two bits.
            if (((Integer.rotateLeft(mix, 4) - salt ^ state) & 6) == 0) {
                chunk.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no cut closed; testing the length keeps empty strings
        // out of the list.
        if (builder.length() > 0) {
            chunk.add(builder.toString());
        }
        return chunk;
    }

    /**
     * Folds up to 16 rows by 16 columns of a possibly jagged matrix into one long. Null rows are
     * skipped without touching the state, and cells beyond row 16 or column 16 are ignored. A null
     * or empty matrix therefore returns a value that depends only on seed.
     */
    public long checksumMatrix(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 802603598;
        int salt = reverseBytes ^ 0x2fd6c24e;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {

            int[] cols = mat[i];
            if (cols == null) continue;

            int colbond = Math.min(cols.length, 16);

            for (int j = 0; j < colbond; j++) {
                int cell = mat[i][j];
                // salt += mix - salt sets salt to mix, since any overflow wraps back, so each cell
                // starts with salt equal to the previous mix.
                salt += mix - salt;
                int shift = cell & 0x1f;
                // (state | state) ^ state & 0x282 reduces to state with bits 0x282 cleared,
                // because a value ORed with itself is unchanged and & binds before ^.
                state = (state - ((state << (mix & 0x1f)) - ((state | state) ^ state & 0x282))) * salt ^ Integer.rotateRight(salt, shift);
                if ((Integer.reverse(salt) ^ mix) >= mix) {
                    int step = state - ((state >>> (salt & 0x1f)) - (mix ^ Integer.reverse(state)));
                    state = step - Integer.rotateRight(step, shift);
                }
                mix = (seed + salt) * 35;
            }
        }
        // The high word is (rotateLeft(mix, 10) - salt) ^ state and the low word is mix's 32 bits,
        // zero-extended.
        return (long) (Integer.rotateLeft(mix, 10) - salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Multiplies each of the first 32 doubles by (k + 1) / (|salt| + 1), where k is 0..127 from
     * the mixed state. Example: 10.0 with k = 3 and salt = -1 gives 10 * 4 / 2 = 20.0. The factor
     * is always positive, so each input keeps its sign, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 802603607;
        int salt = bitCount ^ 0x2fd6c257;

        int count = data == null ? 0 : Math.min(data.length, 32);

        double[] result = new double[count];

        for (int i = 0; i < count; i++) {
            // The (int) cast keeps only the low 32 bits of the IEEE bit pattern, so doubles
            // differing only in sign, exponent or upper mantissa mix the same way for this
            // element.
            int bits = (int) Double.doubleToLongBits(data[i]);
            // (mix | mix) ^ mix & 0xac reduces to mix with bits 0xac cleared.
            int[] parts = {state - salt, (mix | mix) ^ mix & 0xac, Integer.lowestOneBit(state) ^ salt};

            for (int j = 0; j < 3; j++) {
                mix ^= state * state + ((parts[j] | salt) ^ salt & 0x2b5);
            }

            int step = (Integer.reverse(salt - ((state ^ bits) - (state - state))) ^ mix) - Integer.rotateRight(state, mix & 0x1f);
            mix += Integer.rotateLeft(state, bits & 0x1f) ^ ((mix | bits) ^ mix & 0x2ba);
            state += seed ^ mix;
            salt = step - state * state;
            // Math.abs is applied after conversion to double, so Integer.MIN_VALUE becomes
            // 2147483648.0 instead of staying negative, and the denominator is at least 1.
            result[i] = data[i] * (((Integer.rotateLeft(mix, 8) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return result;
    }

    /**
     * Maps each of the first 32 bytes to a new byte. param enters through mixed, and the current
     * byte feeds lowestOneBit, the shift distance and bitCount in the per-byte update.
     */
    public byte[] mixBytes(byte[] data, int param) {
        int mixed = param ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mix = 802603875;
        int salt = bitCount ^ 0x2fd6c363;

        int count = data == null ? 0 : Math.min(data.length, 32);

        byte[] result = new byte[count];

        for (int i = 0; i < count; i++) {
            byte current = data[i];

            // Three passes with rounds 3, 2 and 1; the else arm adds the current rounds value into
            // step.
            int rounds = 3;
            do {
                int step;
                // & binds first, so the test compares mixed with its 0x3c1 bits cleared against
                // salt.
                if (((mixed | mixed) ^ mixed & 0x3c1) == salt) {
                    mixed = (mixed + seed) * 357;
                    step = mix + mix;
                } else {
                    step = salt + rounds;
                }
                mixed ^= step;
            } while (--rounds > 0);

            int delta = mixed - salt + (mix - mixed);
            mixed -= (Integer.lowestOneBit(current) ^ delta) + (Integer.reverseBytes(delta) ^ delta);
            salt += (mixed + delta) * 59;
            // current is a signed byte widened to int, so -1 has bitCount 32 and lowestOneBit 1,
            // while current & 0x1f still gives a shift of 0 to 31 (31 here).
            mix = (delta >> (current & 0x1f)) + (Integer.bitCount(current) ^ salt);

            // The cast keeps the low 8 bits of (rotateLeft(mix, 10) + salt) ^ mixed.
            result[i] = (byte) (Integer.rotateLeft(mix, 10) + salt ^ mixed);
        }
        return result;
    }

    /**
     * Produces one int per input, for the first 32, and each output depends on all earlier inputs
     * through state, mix and salt.
     */
    public int[] mixInts(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 802603703;
        int salt = bitCount ^ 0x2fd6c2b7;

        int count = data == null ? 0 : Math.min(data.length, 32);

        int[] result = new int[count];

        for (int i = 0; i < count; i++) {
            int value = data[i];
            state ^= salt << (state & 0x1f);

            // Compares (2 * mix) * 447, with wraparound, against mix; only the true arm pulls
            // value into salt.
            if ((mix + mix) * 447 < mix) {
                state = state & 0x2c1 ^ (state | mix);
                salt -= value;
            } else {
                // mix ^ (bitCount(mix) ^ mix) leaves just the bit count, so mix becomes a number
                // from 0 to 32.
                mix ^= Integer.bitCount(mix) ^ mix;
            }

            int rounds = 3;
            do {
                // Runs three times, and each pass reads the state the previous pass left.
                state = state + (salt + salt + (mix - state)) + (seed + mix) * 819;
            } while (--rounds > 0);

            mix = (mix ^ (mix ^ salt) - Integer.rotateLeft(state, state & 0x1f) ^ (Integer.reverseBytes(value) ^ salt) + (state - seed))
                    - (value + salt);

            // The output combines rotated mix, state and salt as they stand after this element,
            // which also carry into the next element.
            result[i] = Integer.rotateLeft(mix, 26) ^ state ^ salt;
        }
        return result;
    }

    /**
     * Counts into 16 buckets with weights of 1 to 4. salt is reset for each char to state ^ ch,
     * which is where the char enters directly.
     */
    public int[] charBuckets16(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 802604154;
        int salt = reverseBytes ^ 0x2fd6c47a;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buccs = new int[16];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int base = seed;
            int step = salt ^ (mix ^ state) + (mix + base);
            // step - step is 0 and ^ binds last, so spread is (step + state) * 823.
            int spread = step - step ^ (step + state) * 823;
            salt = state ^ ch;
            int shift = spread & 0x1f;
            int extra;

            // >>> binds before &, so the selector is the two bits of salt starting at position
            // shift; the values 2 and 3 both take default.
            switch (salt >>> shift & 3) {
                case 0:
                    spread *= spread;
                    extra = salt << (base & 0x1f);
                    mix = spread ^ extra;
                    break;
                case 1:
                    mix = Integer.rotateLeft(state, shift) - (spread ^ salt);
                    break;
                default:
                    extra = (spread ^ ch) + (state + spread);
                    mix = spread ^ extra;
            }

            // Three passes with j = 3, 2, 1; state is rebuilt from mix and salt each pass, so its
            // earlier value does not survive the loop.
            for (int j = 3; j > 0; j--) {
                state = mix - salt;
                mix ^= Integer.rotateRight(state, salt & 0x1f);
            }

            state += Integer.rotateLeft(state, ch & 0x1f) - salt * mix;

            // Index 0..15. Because 16 is a power of two, % 16 on the masked value equals its low
            // four bits.
            int idx = ((Integer.rotateLeft(mix, 10) - salt ^ state) & 0x7fffffff) % 16;
            buccs[idx] += (salt & 3) + 1;
        }
        return buccs;
    }

    /**
     * Keeps a running total over the first 32 ints: each packed word is subtracted from a long
     * that wraps modulo 2^64, and element i holds the total after i + 1 subtractions.
     */
    public long[] cumulativeSums(int[] vals) {
        int state = seed;
        int salt = 0x2fd6c440 ^ Integer.reverse(state);

        int count = vals == null ? 0 : Math.min(vals.length, 32);

        long[] sums = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int value = vals[i];
            // Precedence groups this as salt ^ ((salt - value) + (Integer.reverse(seed) ^ salt)).
            int step = salt ^ salt - value + (Integer.reverse(seed) ^ salt);
            int sum = state + value;
            // << binds before ^, so salt becomes step ^ (state << (value & 0x1f)), using the state
            // from before this element.
            salt = step ^ state << (value & 0x1f);
            for (int j = 0; j < 4; j++) {}
            state = sum * value;

            // The subtracted word carries sum's 32 bits zero-extended in the low half and
            // (rotateLeft(sum, 17) + salt) ^ state in the high half.
            acc -= sum & 0xffffffffL ^ (long) (Integer.rotateLeft(sum, 17) + salt ^ state) << 32;

            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Tallies trimmed strings with a one- or two-digit hex suffix. A string's hash reaches the
     * state only through its low five bits, used as a shift distance, so strings whose hashes
     * agree in those bits get the same suffix at the same position.
     */
    public Map<String, Integer> countTrimmedKeys(String[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 802603742;
        int salt = bitCount ^ 0x2fd6c2de;

        int count = data == null ? 0 : Math.min(data.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < count; i++) {
            int shift = (data[i] == null ? 0 : data[i].hashCode()) & 0x1f;

            state -= state >> shift ^ (mix ^ salt);
            mix -= salt >>> shift;

            Integer.reverse(seed);

            // Three passes that reuse the same mix.
            for (int j = 0; j < 3; j++) {
                state ^= (Integer.lowestOneBit(mix) ^ mix) + (mix ^ state);
            }

            int step = salt + ((seed ^ state) - state * salt);
            salt = step - (Integer.lowestOneBit(mix) ^ mix ^ (step + step) * 667);
            // The label is the trimmed text (empty for null) plus the masked state printed as 0 to
            // 1f.
            String label = (data[i] == null ? "" : data[i].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 12) - salt ^ state) & 0x1f);

            int tally = 1;
            Integer cur = counts.get(label);
            if (cur != null) tally = 1 + cur.intValue();
            counts.put(label, tally);
        }
        return counts;
    }

    /**
     * Builds min(max(n, 0), 64) longs, so a negative n gives an empty list and any n above 64
     * gives 64. The start state uses the whole n, so n = 64 and n = 100 both give 64 elements but
     * different values.
     */
    public List<Long> generateLongs(int n) {
        int mixed = seed ^ n;
        int bitCount = Integer.bitCount(mixed);
        int mix = 802603466;
        int salt = bitCount ^ 0x2fd6c1ca;
        List<Long> result = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            int base = seed;
            int offset = salt - base;
            int step = mixed + (base + offset - (offset - mix));
            for (int j = 0; j < 3; j++) {
                // The right side is the loop counter 0, 1 or 2, so the same step can take
                // different arms in successive passes.
                if ((Integer.lowestOneBit(seed) ^ step) >= j) {
                    step = (offset + offset) * 281 - (mix + mix);
                } else {
                    step ^= (mix | mix) ^ mix & 0x37c;
                }
            }
            mixed = step - (mix * i ^ Integer.rotateLeft(step, step & 0x1f));
            mix = offset - i;
            salt = offset + (offset + i + (Integer.bitCount(offset) ^ mix));

            // The high word is (rotateLeft(mix, 12) + salt) ^ mixed and the low word is mix
            // zero-extended.
            result.add(Long.valueOf((long) (Integer.rotateLeft(mix, 12) + salt ^ mixed) << 32 ^ mix & 0xffffffffL));
        }
        return result;
    }

    /**
     * Counts into eleven buckets. For each char, four rounds stir step and state, salt and state
     * are rebuilt, and then the index and weight are chosen.
     */
    public int[] charBuckets11(String s) {
        int state = seed;
        int salt = Integer.bitCount(state) ^ 0x2fd6c27a;

        if (s == null) s = "";

        int len = Math.min(s.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int step = salt ^ (802603642 - salt ^ ((state | salt) ^ state & 0x191));
            int rounds = 4;
            // Four passes with rounds 4, 3, 2 and 1.
            do {
                step ^= Integer.rotateLeft(step, state & 0x1f);
                state ^= state + 802603642 - (802603642 >>> (seed & 0x1f));
            } while (--rounds > 0);
            salt = state * 802603642 + (802603642 + state) * 179;
            int spread = state - (((0x2fd6c27a | ch) ^ 0x268) - 802603642 * salt);

            if (Integer.rotateLeft(802603642, spread & 0x1f) < 13) {
                state = spread - (ch ^ spread);
                salt ^= salt - 802603642;
            } else {
                state = (spread + spread) * 133;
            }

            // Index 0 to 10 from the masked value; for example, 2147483647 leaves remainder 1.
            int idx = ((Integer.rotateLeft(802603642, 14) ^ state ^ salt) & 0x7fffffff) % 11;
            buckets[idx] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints with seed, with one data-dependent branch. Both arguments enter through
     * mixed, but a also enters step and diff on its own, so the arguments are not interchangeable.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x2fd6c27b;
        int step = mixed - a - Integer.rotateRight(802603643, a & 0x1f) ^ swapped;
        int diff = (a ^ step) - (0x2fd6c27b ^ step);
        int spread;

        // The test compares (diff + 802603643) * 153, with overflow, against 6.
        if ((diff + 802603643) * 153 < 6) {
            int offset = 802603643 - (seed + diff);
            spread = (diff + offset) * 965 ^ offset;
        } else {
            spread = (seed + step) * 907;
        }

        int base = seed;
        int doubled = spread + (spread - base);
        int folded = step - (Integer.rotateRight(diff, base & 0x1f) ^ (doubled + base) * 359);

        // + binds before ^, so the result is diff ^ (rotateLeft(doubled, 3) + folded).
        return diff ^ Integer.rotateLeft(doubled, 3) + folded;
    }

    /**
     * Groups the first 32 ints, visited from the last of them back to the first, under keys 0..6
     * of a TreeMap. Keys therefore iterate in ascending order, and only keys that received a value
     * appear. Each stored number is the input XORed with salt as it stands after that element's
     * update, not the input itself.
     */
    public Map<Integer, List<Integer>> groupReversedByHash(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 802603308;
        int salt = bitCount ^ 0x2fd6c12c;

        int count = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++) {
            // Example: with 40 values count is 32, so i = 0 reads index 31 and indices 32..39 are
            // never visited.
            int value = values[count - 1 - i];
            int step = mix + (salt ^ state);
            int doubled = salt + salt;
            state -= doubled;
            Integer.rotateLeft(salt, value & 0x1f);
            // Four passes; doubled is fixed, while state feeds back into each pass.
            for (int j = 0; j < 4; j++) {
                state += doubled * 323 - (state - seed);
            }
            mix = step ^ state - state + state * step;
            salt ^= mix + state + (state + salt);
            if (mix * state >= state) {
                mix ^= salt - mix + (salt - salt);
                salt -= Integer.rotateLeft(state, mix & 0x1f);
            } else {
                state = state & 0x1a8 ^ (state | value);
            }

            // Key 0..6 via the masked remainder; the masked value 2147483647 gives 1.
            int k = ((Integer.rotateLeft(mix, 10) - salt ^ state) & 0x7fffffff) % 7;
            List<Integer> bucket = m.get(k);
            if (bucket == null) {
                // A bucket is created on first use, so every list in the map holds at least one
                // number.
                bucket = new ArrayList<>();
                m.put(k, bucket);
            }
            bucket.add(Integer.valueOf(value ^ salt));
        }
        return m;
    }

    /**
     * Folds up to 16 by 16 cells of a possibly jagged matrix into one long, skipping null rows.
     * Each cell value chooses branches and shift distances, so it affects every later step.
     */
    public long foldMatrix(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 802603386;
        int salt = reverse ^ 0x2fd6c17a;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {

            int[] cols = mat[i];
            if (cols == null) continue;

            int colbond = Math.min(cols.length, 16);

            for (int j = 0; j < colbond; j++) {
                int cell = mat[i][j];
                if (state * cell <= cell) {
                    int step = salt - (Integer.highestOneBit(cell) ^ salt ^ Integer.rotateLeft(mix, salt & 0x1f));
                    salt = step * mix ^ step >>> (mix & 0x1f);
                } else {
                    salt -= state - state;
                }

                // (state ^ cell) & 3 picks the update: 0 changes salt from mix and state, 1 sets
                // state to twice salt, and 2 or 3 rebuild salt from mix and the cell.
                int branch = (state ^ cell) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        salt = Integer.rotateRight(mix, mix & 0x1f) - (salt ^ cell);
                    } else {
                        state = salt + salt;
                    }
                } else {
                    salt -= (mix + salt) * 179 ^ salt - state;
                }

                int spread = mix + (mix * cell ^ (Integer.bitCount(state) ^ state));
                int shift = cell & 0x1f;
                // With shift = 0, for example cell = 32, mix becomes spread - spread = 0 and the
                // next line reduces to state ^= salt.
                mix = spread - (spread << shift);
                state ^= salt + state - (state << shift);
            }
        }
        // The high word is (rotateLeft(mix, 27) - salt) ^ state and the low word is mix
        // zero-extended.
        return (long) (Integer.rotateLeft(mix, 27) - salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Subtracts one packed word per input, for the first 32, from a long that wraps modulo 2^64;
     * element i holds the total after i + 1 steps.
     */
    public long[] cumulativeDiffs(int[] values) {
        int state = seed;
        Integer.bitCount(state);

        int count = values == null ? 0 : Math.min(values.length, 32);

        long[] result = new long[count];
        int mix = 802603487;
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = mix - value;
            int spread;
            // This compares signed values; when state & 0x1f is 0 the rotation leaves state
            // unchanged, the two sides are equal and the else arm runs.
            if (Integer.rotateLeft(state, state & 0x1f) < state) {
                // state ^ state is 0 and + binds first, so step becomes mix + state.
                step = state ^ state ^ mix + state;
                spread = (state + step) * 503 + (Integer.reverse(value) ^ state);
            } else {
                spread = mix - (step + state + ((seed | state) ^ state & 0x83));
            }
            int square = state + state * state;
            // spread ^ spread is 0, so reduced = spread - square * square.
            int reduced = spread - ((spread ^ spread) + square * square);
            int folded = step ^ square * reduced;
            state = square + ((Integer.reverse(value) ^ square) - (folded ^ square));
            if ((Integer.reverseBytes(state) ^ state) >= state) {
                mix = reduced - (value + state);
            } else {
                mix = reduced & 0x2dc ^ (reduced | reduced) ^ Integer.rotateLeft(folded, folded & 0x1f);
            }

            // The subtracted word packs (rotateLeft(mix, 6) - folded) ^ state high and mix
            // zero-extended low.
            acc -= (long) (Integer.rotateLeft(mix, 6) - folded ^ state) << 32 ^ mix & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Tallies trimmed strings with a hex suffix. The state is reset early in each element, so what
     * carries from one element to the next runs through salt and mix.
     */
    public Map<String, Integer> countHashedStrings(String[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 802603501;
        int salt = reverseBytes ^ 0x2fd6c1ed;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < count; i++) {
            int hash = (data[i] == null ? 0 : data[i].hashCode());

            // state -= seed + state sets state to -seed whatever it held, so after these passes
            // state is always -seed; with the initial seed that is -979414.
            for (int j = 0; j < 4; j++) {
                state -= seed + state;
            }

            int step = mix ^ Integer.rotateRight(state, salt & 0x1f) + (mix + state) * 859;
            int shift = hash & 0x1f;
            salt ^= state - hash - (state >> shift);

            // In the true arm state -= state - original sets state back to seed.
            if (Integer.rotateRight(step, shift) > 5) {
                int original = seed;
                state -= state - original;
                step = (original | state) ^ state & 0x102;
            } else {
                salt = Integer.reverseBytes(state) ^ step;
            }

            int base = seed;
            mix = step - state * base;
            state = salt + base;

            // The label is the trimmed text (empty for null) plus the masked value printed as 0 to
            // 1f.
            String label = (data[i] == null ? "" : data[i].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 27) ^ state ^ salt) & 0x1f);

            int tally = 1;
            Integer cur = m.get(label);
            if (cur != null) tally = 1 + cur.intValue();
            m.put(label, tally);
        }
        return m;
    }

    /**
     * Splits the first 64 chars after reversing their order, reading position size - 1 first. For
     * "abc" the pieces joined read "cba"; in a 70-char string, indices 64..69 are never read.
     * Pieces are non-empty and come back as an array.
     */
    public String[] splitReversed(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 802604083;
        int salt = reverseBytes ^ 0x2fd6c433;

        if (s == null) s = "";
        int size = Math.min(s.length(), 64);
        List<String> chunk = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = s.charAt(size - 1 - i);
            int left = salt + (Integer.reverseBytes(seed) ^ mix) - (mix - mix);
            int right = mix + (state ^ mix);

            // Four passes; each updates either left or right depending on (left + right) * 239
            // versus state.
            for (int k = 4; k > 0; k--) {
                if ((left + right) * 239 >= state) {
                    left ^= Integer.highestOneBit(state) ^ right;
                } else {
                    right += Integer.rotateRight(left, right & 0x1f) - (state << (state & 0x1f));
                }
            }

            int shift = left & 0x1f;
            mix = right ^ state >>> shift;
            salt = left - (Integer.rotateLeft(mix, shift) - (mix ^ left));
            Integer.rotateLeft(mix, mix & 0x1f);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                // state -= state - seed sets state to seed on each pass, so after the loop state
                // equals seed.
                state -= state - seed;
            }

            builder = builder.append(ch);

            // The piece ends when bits 1 and 2 of ((rotateLeft(mix, 7) - salt) ^ state) are both
            // zero.
            if (((Integer.rotateLeft(mix, 7) - salt ^ state) & 6) == 0) {
                chunk.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunk.add(builder.toString());
        }
        return chunk.toArray(new String[chunk.size()]);
    }

    /**
     * Scales with the same formula as scaleDoubles, factor (k + 1) / (|salt| + 1) with k =
     * (rotateLeft(mix, 5) ^ state ^ salt) & 0x7f, but over a different state update. Signs are
     * kept and NaN stays NaN.
     */
    public double[] scaleDoublesAlt(double[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 802603604;
        int salt = reverse ^ 0x2fd6c254;

        int count = data == null ? 0 : Math.min(data.length, 32);

        double[] result = new double[count];

        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int step = mix ^ state >>> (state & 0x1f);
            state ^= (salt | state) ^ salt & 0x36c ^ state + state;
            mix = step - ((step | salt) ^ step & 0x133);
            // + binds before &, so branch is (mix + mix) & 3.
            int branch = mix + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= salt << (mix & 0x1f);
                        } else {
                            mix += mix * salt - (salt + salt);
                        }
                    } else {
                        mix -= (salt ^ state) + ((salt | state) ^ salt & 0x261);
                    }
                } else {
                    salt += (bits | salt) ^ salt & 0x3e;
                }
            } else {
                state -= state >> (bits & 0x1f);
            }
            salt -= salt * mix;
            result[i] = data[i] * (((Integer.rotateLeft(mix, 5) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return result;
    }

    /**
     * Counts into nine buckets. The char enters state only through highestOneBit(ch), so chars
     * with the same highest set bit, such as 'a' and 'z' (both 64), move state the same way from
     * the same prior state.
     */
    public int[] charBuckets9(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 802604154;
        int salt = bitCount ^ 0x2fd6c47a;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int step = mix - (Integer.bitCount(mix) ^ salt);
            for (int j = 0; j < 2; j++) {
                int base = seed;
                int spread = step + ((state + base) * 623 + Integer.rotateRight(salt, base & 0x1f));
                int sum = salt + spread;
                // sum - sum is 0 and - binds before ^, so step becomes spread.
                step = spread ^ sum - sum;
            }
            salt ^= (step | salt) ^ step & 0x4e;
            state = (state ^ Integer.highestOneBit(ch)) + (state + salt);
            mix = step + (state * state ^ seed * state);

            // Index 0 to 8; the masked value 2147483647 gives 1.
            int idx = ((Integer.rotateLeft(mix, 2) - salt ^ state) & 0x7fffffff) % 9;
            buckets[idx] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups the first 32 ints under keys 0..4 of a TreeMap, in ascending key order. Each stored
     * number is value ^ step, with step being this element's mixed value.
     */
    public Map<Integer, List<Integer>> groupByHashSorted(int[] vals) {
        int state = seed;
        Integer.bitCount(state);

        int count = vals == null ? 0 : Math.min(vals.length, 32);

        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        int mix = 802603381;

        for (int i = 0; i < count; i++) {
            int value = vals[i];
            Integer.reverse(state);
            int sum = state + value;
            int step = sum ^ sum * state + mix * mix;
            // Four passes; state is fixed, so mix's shift distance is the same in each.
            for (int j = 0; j < 4; j++) {
                step -= (step | value) ^ step & 0x3ae;
                mix = (mix >> (state & 0x1f)) + state * state;
            }

            // Key 0..4; the masked value 2147483647 gives 2.
            int k = ((Integer.rotateLeft(mix, 12) - step ^ state) & 0x7fffffff) % 5;
            List<Integer> bucket = m.get(k);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(k, bucket);
            }
            bucket.add(Integer.valueOf(value ^ step));
        }
        return m;
    }

    /**
     * Works like checksumMatrix but reads each row's first min(length, 16) cells from right to
     * left, so a 20-cell row is read at indices 15 down to 0.
     */
    public long checksumMatrixReversed(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 802604009;
        int salt = reverseBytes ^ 0x2fd6c3e9;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {

            int[] cols = mat[i];
            if (cols == null) continue;

            int colbond = Math.min(cols.length, 16);

            for (int j = 0; j < colbond; j++) {
                int cell = mat[i][colbond - 1 - j];
                int step;
                // >> binds before >, so the test is (state >> (mix & 0x1f)) > salt, using a
                // sign-keeping shift.
                if (state >> (mix & 0x1f) > salt) {
                    step = salt ^ mix * state;
                    mix = (step + state) * 59;
                } else {
                    step = salt + Integer.rotateLeft(salt, state & 0x1f);
                }
                state += mix * state + (state + cell) * 785;
                int diff = step - (mix ^ cell);
                salt = diff + (Integer.reverse(diff) ^ diff);
                // mix becomes the square of the new state, with wraparound, and seeds the next
                // cell's test.
                mix = state * state;
            }
        }
        return (long) (Integer.rotateLeft(mix, 27) + salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Keeps the contract of prefixMapKeys: prefix + key + unsigned hex suffix, String.valueOf on
     * keys and values, an empty map for a null map, and an empty prefix for null. It uses a
     * different mixing walk driven by each key's hash.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 802604076;
        int salt = reverseBytes ^ 0x2fd6c42c;
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (map == null) return m;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            // parts is a fresh two-slot array per entry, holding the rotated salt and h + state
            // for the fold below.
            int[] parts = new int[2];
            Map.Entry<String, String> e = iterator.next();
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int step = salt + (Integer.rotateLeft(salt, mix & 0x1f) - ((mix | state) ^ mix & 0x1eb));
            int sum = state + step;
            state = sum ^ Integer.rotateLeft(sum, seed & 0x1f) + (sum + step);
            salt = step ^ ((mix + h) * 341 ^ step - state);
            // The key's hash enters mix directly and carries into later entries.
            mix ^= h;
            parts[0] = Integer.rotateLeft(salt, h & 0x1f);
            parts[1] = h + state;
            for (int j = 0; j < 2; j++) {
                salt ^= (parts[j] | state) ^ state & 0x20c ^ mix - seed;
            }

            String hk = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 17) + salt ^ state);
            m.put(hk, String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Returns the greatest common divisor of two positive longs derived from a and b, XORed with
     * values from the mixing prologue. Each operand is |a| or |b| plus a low byte of state plus 1,
     * so both are at least 1 and the loop always ends.
     */
    public long mixedGcd(int a, int b) {
        int mixed = a ^ b ^ seed;
        int salt = Integer.bitCount(mixed) ^ 0x2fd6c3e8;
        int step = 0x2fd6c3e8 ^ (mixed << (salt & 0x1f)) - (mixed + 802604008) * 63;
        int spread = step ^ (mixed ^ step) - Integer.rotateRight(step, step & 0x1f);
        int acc = salt + ((spread << (seed & 0x1f)) - (spread + mixed));

        // This loop runs exactly once, with k = 1.
        for (int k = 1; k > 0; k--) {
            mixed += mixed + acc ^ ((mixed | mixed) ^ mixed & 0xb6);
            acc += mixed + mixed;
        }

        // Math.abs on a long avoids the int overflow of Math.abs(Integer.MIN_VALUE), so x lies
        // between 1 and 2147483904.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded with the mixed state
        while (true) {
            // Trace for x = 12, y = 8: y becomes 4, then 0, then x == 0 is seen and prev = 4 is
            // returned. % only runs when x is non-zero.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int on the right is sign-extended to long before ^, so a negative value sets
                // all 32 upper bits of the result.
                return prev ^ (mixed ^ Integer.rotateLeft(spread, 3) + acc);
            }
            y = prev % x;
        }
    }

    /**
     * Follows the mixedGcd scheme with a different prologue: four rounds settle mix and acc, and
     * the operands take their low-byte offsets from folded and mix.
     */
    public long mixedGcdShifted(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 802603762;
        int salt = reverse ^ 0x2fd6c2f2;
        int acc = reverse ^ salt - mixed ^ salt;

        for (int j = 0; j < 4; j++) {
            mix ^= Integer.reverseBytes(acc) ^ mixed;
            // acc ^= acc ^ mix leaves acc equal to mix, so both hold the same value after each
            // round.
            acc ^= acc ^ mix;
        }

        int shift = acc & 0x1f;
        int step = mixed ^ acc >>> shift;
        int folded = step + (step - mix - (mix >>> shift));
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded with the mixed state
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended before the XOR with the long gcd, as in mixedGcd.
                return prev ^ (folded ^ Integer.rotateLeft(mix, 5) + acc);
            }
            y = prev % x;
        }
    }

    /**
     * Follows the same gcd scheme, with the operands' low-byte offsets taken from acc and folded.
     */
    public long mixedGcdRotated(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 802604027;
        int salt = reverse ^ 0x2fd6c3fb;
        int acc = mixed + (802604027 - a);

        int rounds = 2;
        // Two passes; each either rotates acc or multiplies mix by acc, depending on seed + mix
        // versus acc with wraparound.
        do {
            if (seed + mix <= acc) {
                acc = Integer.rotateRight(acc, mix & 0x1f) - (salt + mix);
            } else {
                // acc - acc is 0, so this is mix = mix * acc.
                mix = mix * acc + (acc - acc);
            }
        } while (--rounds > 0);

        int step = salt - (salt - acc + (Integer.reverseBytes(seed) ^ salt)) ^ Integer.rotateLeft(acc, a & 0x1f);
        int folded = mix - mix * step;
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded with the mixed state
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (acc ^ Integer.rotateLeft(folded, 20) - step);
            }
            y = prev % x;
        }
    }

    /**
     * Folds the first 32 longs into one long, reducing each to the int value ^ (value >>> 32), the
     * same fold Long.hashCode uses. A null or empty array returns a value that depends only on
     * seed.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 802604133;
        int salt = reverse ^ 0x2fd6c465;

        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 4;
            int base;
            // The do-while runs four times and always at least once, which is why base can be read
            // after it.
            do {
                state -= (Integer.lowestOneBit(state) ^ state) - (mix - mix);
                base = seed;
                mix += mix + mix - (mix << (base & 0x1f));
            } while (--rounds > 0);

            int step = salt - (mix << (folded & 0x1f));
            state += ((state | step) ^ state & 0x25c) + (mix + state) * 489;
            int spread = mix + (mix + base + (step ^ base));

            for (int k = 3; k > 0; k--) {
                // (state + state) * 701, with wraparound, against 24 decides whether step or state
                // changes in each of the three passes.
                if ((state + state) * 701 >= 24) {
                    step ^= (state ^ folded) - seed * step;
                } else {
                    state -= step;
                }
            }

            salt = step + ((spread + state) * 705 - (step ^ step));
            mix = salt - state;
        }
        // The high word is (rotateLeft(mix, 28) + salt) ^ state and the low word is mix
        // zero-extended.
        return (long) (Integer.rotateLeft(mix, 28) + salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combines a, b and seed without data-dependent branches; the single-pass loop sets mix once
     * from rotated and step.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 802603700;
        int salt = reverse ^ 0x2fd6c2b4;

        int step = salt ^ (salt * a ^ ((mixed | mixed) ^ mixed & 0x3d4));
        int shifted = mixed ^ step >> (step & 0x1f);
        int rotated = Integer.rotateLeft(shifted + (802603700 + shifted), a & 0x1f) - (step >> (seed & 0x1f));

        for (int i = 1; i > 0; i--) {
            mix = rotated * (Integer.rotateRight(step, seed & 0x1f) ^ mix);
        }

        // - binds before ^, so the result is rotated ^ (rotateLeft(mix, 16) - step).
        return rotated ^ Integer.rotateLeft(mix, 16) - step;
    }

    /**
     * Produces one char per input char for the first 64 chars, reading from position len - 1 back
     * to 0, each output char in the range ' ' (32) to '_' (95). A null or empty string gives the
     * empty string.
     */
    public String scramblePrintable(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 802603915;
        int salt = reverse ^ 0x2fd6c38b;

        if (s == null) s = "";

        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int step = state ^ state - ch - (salt ^ state);

            // (seed + salt) * 311, wrapping on overflow, is compared with the char code 0..65535.
            if ((seed + salt) * 311 <= ch) {
                int spread = mix - (Integer.rotateRight(mix, step & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f));
                mix = spread - (spread << (seed & 0x1f) ^ Integer.rotateRight(spread, ch & 0x1f));
            } else {
                step -= (Integer.reverseBytes(step) ^ mix) - (mix ^ ch);
            }

            mix += (salt + mix) * 845 ^ ((salt | ch) ^ salt & 0x2fe);
            salt += Integer.rotateLeft(step, ch & 0x1f) + (salt - ch);
            state = Integer.rotateRight(step, step & 0x1f);

            // & 0x3f gives 0..63 and adding 32 gives codes 32..95; for example, 33 becomes 'A'
            // (65).
            builder.append((char) (((Integer.rotateLeft(mix, 30) ^ state ^ salt) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Adds one packed word per input, for the first 32, to a long that wraps modulo 2^64; element
     * i is the sum after i + 1 additions.
     */
    public long[] cumulativeHashes(int[] v) {
        int reverse = Integer.reverse(seed);
        int mix = 802603512;
        int salt = reverse ^ 0x2fd6c1f8;
        int count = v == null ? 0 : Math.min(v.length, 32);
        long[] result = new long[count];

        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int value = v[i];
            int rotated = Integer.rotateLeft(salt, value & 0x1f);
            int base = seed;
            int step = rotated + base;

            // salt - mix >= salt is evaluated with wraparound, so overflow can change the outcome
            // from what plain arithmetic would give.
            if (salt - mix >= salt) {
                step = (step - (Integer.highestOneBit(mix) ^ salt)) * value;
            } else {
                salt -= salt ^ base ^ (Integer.bitCount(base) ^ step);
            }

            mix += Integer.bitCount(seed) ^ mix;
            salt += mix * step;

            // The high word is (rotateLeft(mix, 24) - salt) ^ step and the low word is mix
            // zero-extended.
            acc += (long) (Integer.rotateLeft(mix, 24) - salt ^ step) << 32 ^ mix & 0xffffffffL;

            result[i] = acc;
        }
        return result;
    }

    /**
     * Returns min(max(n, 0), 64) longs. The low word of every element is the 32 bits of 802603544;
     * only the high word, (rotateLeft(802603544, 1) + salt) ^ mixed, changes from element to
     * element.
     */
    public List<Long> generateSequence(int n) {
        int mixed = seed ^ n;
        int salt = Integer.bitCount(mixed) ^ 0x2fd6c218;
        List<Long> p = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            for (int j = 0; j < 3; j++) {
                // salt * mixed is compared with 1 after wraparound, and salt or mixed changes on
                // each of the three passes.
                if (salt * mixed > 1) {
                    salt += mixed + mixed;
                } else {
                    mixed += Integer.rotateLeft(salt, seed & 0x1f) + ((salt | mixed) ^ salt & 0x17f);
                }
            }

            int step = salt ^ (802603544 + mixed) * 545 + ((seed | salt) ^ salt & 0x26e);
            // 802603544 * i brings the position into salt, so equal states at different positions
            // still lead to different values.
            salt = step - (mixed >> (step & 0x1f) ^ 802603544 * i);
            int spread = mixed ^ mixed + mixed + (salt + mixed) * 909;
            mixed = spread + Integer.rotateRight(salt, spread & 0x1f);

            p.add(Long.valueOf((long) (Integer.rotateLeft(802603544, 1) + salt ^ mixed) << 32 ^ 802603544 & 0xffffffffL));
        }
        return p;
    }

    /**
     * Combines a, b and seed through a two-pass accumulator.
     */
    public int combinePair(int a, int b) {
        int mixed = b ^ a ^ seed;
        Integer.reverse(mixed);
        int step = (Integer.highestOneBit(802603676) ^ mixed) - (802603676 + a) * 267;
        int spread = step - (Integer.rotateRight(mixed, step & 0x1f) + ((mixed | mixed) ^ mixed & 0x336));
        int folded = mixed + ((mixed >>> (spread & 0x1f)) - (Integer.reverse(mixed) ^ spread));

        int acc = 0x2fd6c29c ^ spread;

        for (int i = 0; i < 2; i++) {
            // The false arm sets acc to spread ^ spread, which is 0.
            if (spread * folded < spread) {
                acc -= folded * a ^ spread - folded;
            } else {
                acc = spread ^ spread;
            }
        }

        int total = folded + ((spread + acc) * 827 + (acc + folded));
        return Integer.rotateLeft(acc - Integer.rotateRight(total, seed & 0x1f), 12) + spread ^ total;
    }

    /**
     * Maps each of the first 32 bytes to a new byte. The current byte sets the rotation distance
     * in salt's update, and param enters through mixed.
     */
    public byte[] transformBytesKeyed(byte[] data, int param) {
        int mixed = param ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mix = 802603525;
        int salt = bitCount ^ 0x2fd6c205;

        int count = data == null ? 0 : Math.min(data.length, 32);

        byte[] result = new byte[count];

        for (int i = 0; i < count; i++) {
            byte current = data[i];
            mixed += (salt | mix) ^ salt & 0x33a;
            int step = mix ^ mix - mixed;
            salt -= Integer.rotateRight(mixed, current & 0x1f);
            int shift = mixed & 0x1f;

            for (int j = 0; j < 2; j++) {
                step += salt * step;
            }

            // A single pass with k = 1, so offset is 0.
            for (int k = 1; k > 0; k--) {
                int offset = k - 1;
                // The ternary picks what to subtract by comparing (step + offset) * 245 with
                // mixed.
                step -= (step + offset) * 245 >= mixed ? (step + salt) * 747 ^ (Integer.reverseBytes(step) ^ salt)
                        : (salt >>> (offset & 0x1f)) - salt * mixed;
            }

            mix = (step ^ Integer.rotateRight(mixed, shift) + (salt + salt) * 193) + (salt << (salt & 0x1f));
            // The cast keeps the low 8 bits of rotateLeft(mix, 27) ^ mixed ^ salt.
            result[i] = (byte) (Integer.rotateLeft(mix, 27) ^ mixed ^ salt);
        }
        return result;
    }

    /**
     * Hashes one int with seed through two fixed-length rounds and a fold.
     */
    public int scrambleValue(int n) {
        int mixed = seed ^ n;
        int salt = Integer.reverseBytes(mixed) ^ 0x2fd6c476 ^ 802604150 - mixed;

        for (int i = 0; i < 2; i++) {
            // For i = 0 the test salt + 0 > salt is false, so the first pass takes the second arm.
            // For i = 1 it is true unless salt is Integer.MAX_VALUE, where salt + 1 wraps
            // negative.
            mixed += salt + i > salt ? salt ^ 0x2fd6c476
                    : Integer.highestOneBit(mixed) ^ mixed ^ Integer.rotateRight(mixed, seed & 0x1f);
        }

        int offset = 802604150 + salt;
        int step = mixed ^ offset;
        if (802604150 + n == n) {
            salt = salt + (Integer.lowestOneBit(seed) ^ salt) - (Integer.rotateRight(step, 22) + (step - 802604150));
        } else {
            step -= offset * 879 - (Integer.bitCount(n) ^ step);
        }
        int folded = 0x2fd6c476 ^ (salt ^ 0x2fd6c476) + (Integer.bitCount(seed) ^ 0x2fd6c476);
        // Precedence groups this as rotateLeft(folded, 29) ^ step ^ (salt - (n + salt) * 891 -
        // (folded ^ step)).
        return Integer.rotateLeft(folded, 29) ^ step ^ salt - (n + salt) * 891 - (folded ^ step);
    }

    /**
     * Groups the first 32 ints under keys 0..4 of a LinkedHashMap, with keys in first-use order
     * and numbers within a bucket in input order. salt is not reassigned in the loop, so each
     * stored number is the input XORed with bitCount(seed) ^ 0x2fd6c2b6, and XORing it with that
     * value again gives the input back.
     */
    public Map<Integer, List<Integer>> groupByHashLinked(int[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 802603702;
        int salt = bitCount ^ 0x2fd6c2b6;

        int count = vals == null ? 0 : Math.min(vals.length, 32);

        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++) {
            int e = vals[i] ^ salt;
            int step = mix ^ salt + mix + e;
            state = state + state + (Integer.lowestOneBit(step) ^ step);

            for (int j = 0; j < 4; j++) {
                // salt and seed stay fixed for the whole call, so this test goes the same way in
                // every pass and for every element.
                if (salt - seed > salt) {
                    state -= (step + salt) * 613;
                } else {
                    state = step >>> (step & 0x1f) ^ step - j;
                }
            }

            mix = (step ^ Integer.rotateLeft(state, salt & 0x1f) + (state ^ salt)) - (salt + state);

            // Key 0..4 from the masked remainder.
            int k = ((Integer.rotateLeft(mix, 26) - salt ^ state) & 0x7fffffff) % 5;
            List<Integer> bucket = m.get(k);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(k, bucket);
            }
            bucket.add(Integer.valueOf(e));
        }
        return m;
    }

    /**
     * Returns min(max(n, 0), 64) longs. n enters only through the length and bitCount(seed ^ n),
     * so two n with the same length and the same bit count give identical lists.
     */
    public List<Long> generateSequenceAlt(int n) {
        int bitCount = Integer.bitCount(seed ^ n);
        int mix = 802603887;
        int salt = bitCount ^ 0x2fd6c36f;

        List<Long> r = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int step = (seed + salt) * 151;
            int spread = mix - (step + step);

            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(step, j & 0x1f) < 3) {
                    step += seed * step;
                } else {
                    spread ^= (seed | step) ^ step & 0xa8;
                }
            }

            int acc = step + (salt + salt);

            // The selector is the low two bits of (salt | spread) ^ (salt & 0x31a); the values 2
            // and 3 leave acc and salt as they are.
            switch (((salt | spread) ^ salt & 0x31a) & 3) {
                case 0:
                    acc += spread + acc + spread * spread;
                    break;
                case 1:
                    salt += (salt + acc) * 497;
                    break;
                default:
                    break;
            }

            // highestOneBit(i) is 0 for i = 0 and 4 for i = 5, so the position enters mix.
            mix = Integer.highestOneBit(i) ^ acc;

            r.add(Long.valueOf((long) (acc ^ Integer.rotateLeft(mix, 31) + salt) << 32 ^ mix & 0xffffffffL));
        }
        return r;
    }

    /**
     * Tallies trimmed strings with a hex suffix. The string's hash sits in parts[1] as hash +
     * state and reaches the state only through the low five bits of that sum, used as a shift.
     */
    public Map<String, Integer> countSaltedKeys(String[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 802604026;
        int salt = reverseBytes ^ 0x2fd6c3fa;

        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < count; i++) {
            int[] parts = {mix ^ state, (data[i] == null ? 0 : data[i].hashCode()) + state, (mix + salt) * 287,
                    Integer.rotateLeft(salt, seed & 0x1f)};

            // Four passes, one per element of parts; each uses the low five bits of one part as
            // the shift for mix.
            for (int j = 0; j < 4; j++) {
                state -= Integer.rotateLeft(salt, seed & 0x1f) - (mix >>> (parts[j] & 0x1f));
            }

            int step = (salt | mix) ^ mix & 0x1ba;
            for (int k = 3; k > 0; k--) {
                // k - 1 runs 2, 1, 0 across the three passes.
                if (step - (k - 1) > mix) {
                    mix ^= Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    mix -= seed;
                }
            }

            int spread = state - (state >> (step & 0x1f) ^ Integer.rotateRight(mix, state & 0x1f));
            int base = seed;
            salt = step - (mix - base) + ((spread | mix) ^ spread & 0x383);
            state = spread ^ mix * base + (Integer.lowestOneBit(base) ^ salt);

            // The label is the trimmed text (empty for null) plus the masked value printed as 0 to
            // 1f.
            String label = (data[i] == null ? "" : data[i].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 18) - salt ^ state) & 0x1f);

            int tally = 1;
            Integer cur = m.get(label);
            if (cur != null) tally = 1 + cur.intValue();
            m.put(label, tally);
        }
        return m;
    }

    /**
     * Combines a, b and seed with a two-pass loop over rotated and acc, followed by a squaring
     * fold.
     */
    public int mixTwoInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int acc = 802603979 - (Integer.rotateLeft(Integer.reverse(mixed) ^ 0x2fd6c3cb, a & 0x1f) - (mixed & 0x2e8 ^ (mixed | mixed)));
        // acc ^ acc is 0, so zero >>> shift is 0, square + zero is square, and the final XOR with
        // zero leaves the value unchanged.
        int zero = acc ^ acc;
        int rotated = Integer.rotateLeft(acc, acc & 0x1f);
        int rounds = 2;
        int base;

        do {
            int shift = rotated & 0x1f;
            // With zero equal to 0, this adds rotateRight(rotated, shift) to rotated.
            rotated -= (zero >>> shift) - Integer.rotateRight(rotated, shift);
            int swapped = Integer.reverseBytes(seed) ^ rotated;
            base = seed;
            acc += swapped + (rotated - base);
        } while (--rounds > 0);

        int square = acc + acc * acc;
        return zero
                ^ (rotated ^ Integer.rotateLeft(square + ((rotated | base) ^ rotated & 0x289 ^ (square + zero) * 107), 23));
    }

    /**
     * Returns min(max(n, 0), 64) longs. Each packs (rotateLeft(mix, 2) ^ mixed ^ salt) in the high
     * word and mix zero-extended in the low word.
     */
    public List<Long> generateLongList(int n) {
        int mixed = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mix = 802603384;
        int salt = reverseBytes ^ 0x2fd6c178;

        List<Long> r = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            Integer.reverseBytes(mixed);

            // Two passes that add the same amount, since mix and seed do not change inside the
            // loop.
            for (int j = 0; j < 2; j++) {
                int base = seed;
                salt += (mix ^ base) + Integer.rotateLeft(mix, base & 0x1f);
            }

            salt -= Integer.highestOneBit(seed) ^ salt;
            int step = mix ^ Integer.rotateLeft(mixed, mix & 0x1f);
            // salt ^ salt is 0, so this is step - (step + mixed) * 451.
            mix = step - ((step + mixed) * 451 - (salt ^ salt));
            int combined = mixed | salt;
            mixed = combined ^ salt & 0x345 ^ (salt & 0x1c1 ^ combined);

            r.add(Long.valueOf((long) (Integer.rotateLeft(mix, 2) ^ mixed ^ salt) << 32 ^ mix & 0xffffffffL));
        }
        return r;
    }

    /**
     * Returns min(max(n, 0), 64) longs. mixed is shifted right with sign by seed & 0x1f on every
     * step and never gains bits. With the initial seed the shift is 22, so two steps bring mixed
     * to 0 or -1 and it stays there.
     */
    public List<Long> generateSeries(int n) {
        int mixed = seed ^ n;
        int reverse = Integer.reverse(mixed);
        int mix = 802603879;
        int salt = reverse ^ 0x2fd6c367;

        List<Long> r = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int step;
            // Subtraction binds before &, so the shift is (limit - 1 - i) & 0x1f, counting down as
            // i rises. The two bits of mix at that position pick the case, with 2 and 3 going to
            // default.
            switch (mix >> (limit - 1 - i & 0x1f) & 3) {
                case 0:
                    step = mix ^ Integer.rotateLeft(mixed, seed & 0x1f) - (salt & 0x8c ^ (salt | salt));
                    break;
                case 1:
                    step = mix - (mixed + mix) * 863;
                    break;
                default:
                    step = mix + (salt - salt);
            }
            int shifted = mixed >> (seed & 0x1f);
            salt = shifted + step;
            mix = step ^ shifted + salt;
            // shifted - shifted is 0, so mixed becomes shifted.
            mixed = shifted - (shifted - shifted);

            r.add(Long.valueOf((long) (Integer.rotateLeft(mix, 21) + salt ^ mixed) << 32 ^ mix & 0xffffffffL));
        }
        return r;
    }

    /**
     * Follows the chunking rules of splitChunks over the first 64 chars in order. Pieces are
     * non-empty and their concatenation is the text read; null or empty input gives an empty list.
     */
    public List<String> splitAtMarkers(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 802603642;
        int salt = reverse ^ 0x2fd6c27a;

        if (s == null) s = "";
        int size = Math.min(s.length(), 64);
        List<String> chunk = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = s.charAt(i);

            salt ^= mix >> (seed & 0x1f);
            int shift = salt & 0x1f;
            int product = state + (mix * ch + Integer.rotateRight(mix, shift));
            int step = mix + (seed * salt + salt * mix);
            int combined = product * step;
            mix = step + Integer.rotateLeft(salt, shift);

            // rotateLeft(salt, shift) == salt holds when shift is 0, and for any shift when salt
            // is 0 or -1.
            if (Integer.rotateLeft(salt, shift) == salt) {
                state = combined ^ (salt >> shift ^ Integer.rotateRight(mix, seed & 0x1f));
            } else {
                state = combined + combined * mix;
            }

            builder = builder.append(ch);

            // The piece ends when bits 1 and 2 of ((rotateLeft(mix, 21) + salt) ^ state) are both
            // zero.
            if (((Integer.rotateLeft(mix, 21) + salt ^ state) & 6) == 0) {
                chunk.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunk.add(builder.toString());
        }
        return chunk;
    }

    /**
     * Combines a, b and seed with four passes over acc and mixed, then four more passes over
     * folded and spread.
     */
    public int mixPairAlt(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x2fd6c402;
        // Subtracting reversed with its 0xa8 bits cleared leaves only those bits, so acc equals
        // reversed & 0xa8, a value from 0 to 0xa8.
        int acc = reversed - ((reversed | reversed) ^ reversed & 0xa8);
        int spread = 802604034 + (acc << (mixed & 0x1f));
        int rounds = 4;

        for (int i = 4; i > 0; i--) {
            acc += (Integer.lowestOneBit(a) ^ mixed) - ((mixed | a) ^ mixed & 0x213);
            mixed -= Integer.rotateLeft(mixed, spread & 0x1f) - (Integer.reverseBytes(spread) ^ spread);
        }

        int folded = acc - ((mixed | spread) ^ mixed & 0x169 ^ (Integer.bitCount(mixed) ^ spread));
        // The do-while runs with rounds 4, 3, 2 and 1, and spread takes folded ^ rounds on each
        // pass.
        do {
            folded -= (mixed | mixed) ^ mixed & 0x4e;
            spread -= folded ^ rounds;
        } while (--rounds > 0);

        // & binds first, then -, then ^, so the result is (rotateLeft((folded | spread) ^ (folded
        // & 0xb9), 29) - folded) ^ mixed.
        return Integer.rotateLeft((folded | spread) ^ folded & 0xb9, 29) - folded ^ mixed;
    }
}
