/*
 * Turns ints, int pairs, doubles, bytes, strings, string arrays and int matrices into repeatable
 * mixed values, sorted derived arrays, text pieces, word tallies and buckets. No method calls
 * another one in this class. Each one seeds its own local state from the instance field seed,
 * sometimes combined with an argument or seedOverride. It then walks a capped slice of the input
 * (32 array elements, 64 characters, or 16 by 16 matrix cells) and folds each element in with
 * wrapping int arithmetic. The result comes from the final state or from the state after each
 * step. seed is the only state the methods share, and they only read it, so for a fixed seed each
 * call gives the same output for the same input. Null arrays and strings act as empty input, and
 * null matrix rows are skipped.
 */
package hashing21;

import hashing.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines keyed by {@link #seed}; inputs are capped at fixed lengths.
 */
public final class HashMixer5 {
    /**
     * Every method starts its mixing from this value, and none of them assigns it, so changing it
     * from outside changes every later result.
     */
    public int seed = 742207;
    /**
     * Final, so the constructor's single assignment is the only value it ever holds.
     */
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer, so every new instance starts
     * with the same seed.
     */
    public HashMixer5() {
        baseKey = 242687220L;
    }

    /**
     * left and right enter combined symmetrically through XOR, but left is used again on its own
     * in later steps, so swapping the arguments can change the result; all arithmetic wraps modulo
     * 2^32.
     */
    public int mixPair(int left, int right) {
        int combined = left ^ right ^ seed;
        int entropy = Integer.reverseBytes(combined) ^ 0xE771DF9;
        int noise = 242687481 - ((entropy + seed) * 983 - 242687481 * seed);
        int accumulator = combined + noise;
        // Java masks an int shift count to 0..31, and masking with 31 here states that explicitly;
        // the branch runs only when the arithmetic shift yields exactly 29.
        if (accumulator >> (accumulator & 31) == 29) {
            accumulator -= Integer.reverse(seed) ^ accumulator;
        } else {
            // Precedence makes this (noise + noise) ^ (combined * left), because + and * bind
            // tighter than ^.
            accumulator ^= noise + noise ^ combined * left;
        }
        // & binds tighter than ^, so the left side is (accumulator | left) ^ (accumulator & 75),
        // compared against noise.
        if (((accumulator | left) ^ accumulator & 75) == noise) {
            accumulator ^= combined >>> (noise & 31);
            noise -= combined >> (noise & 31) ^ (Integer.reverse(noise) ^ accumulator);
        } else {
            noise ^= Integer.reverseBytes(noise) ^ noise ^ (accumulator + noise) * 433;
        }
        // Evaluated as (rotateLeft(noise, 4) + accumulator) ^ combined.
        return Integer.rotateLeft(noise, 4) + accumulator ^ combined;
    }

    /**
     * The output holds mixed values, not the inputs reordered: each out[i] depends on v and on all
     * earlier elements through hash, step and temp, and the array is sorted only after all of them
     * are computed. A 40-element input yields 32 sorted values, and a null input yields an empty
     * array.
     */
    public int[] sortInts(int[] ints, boolean descending) {
        int hash = seed;
        int temp = Integer.reverse(hash) ^ 0xE771DDD;
        int step = 242687453;
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = ints[i];
            // This drift does not depend on v, so hash moves the same way for every element
            // position, whatever the input holds.
            hash -= ((seed | step) ^ step & 796) + (Integer.reverseBytes(step) ^ step);
            for (int j = 0; j < 3; j++) {
                if (hash + temp != step) {
                    // step ^ step is zero, so this branch reduces to step ^= step >> (seed & 31).
                    step ^= (step ^ step) + (step >> (seed & 31));
                } else {
                    step = (Integer.reverse(temp) ^ step) + (step + hash) * 241;
                }
            }
            // This is the first point where the element value enters the state, both as an XOR
            // term and through its low five bits as a shift count.
            step ^= (hash ^ v) + (hash >> (v & 31));
            // temp is multiplied by seed once per element, so after element i it equals its
            // starting value times seed^(i+1), modulo 2^32.
            temp *= seed;
            out[i] = Integer.rotateLeft(step, 29) + temp ^ hash;
        }
        /* selection sort: largest first when descending, smallest first otherwise */
        for (int i = 0; i < len; i++) {
            // Selection sort does n(n-1)/2 comparisons, at most 496 for the 32-element cap; when
            // best stays at i, the swap below exchanges the element with itself.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Comparisons are strict and use signed int order, so among equal values the
                // earliest one found stays as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }
    /**
     * Scales each value by a factor derived from the mixing state; at most 32 values.
     */
    public double[] scaleDoubles(double[] values) {
        int hash = seed;
        int temp = Integer.reverse(hash) ^ 0xE771DEC;
        int step = 242687468;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so 1.0 (bits
            // 0x3FF0000000000000) and 2.0 (0x4000000000000000) both give 0 and mix identically.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 2; j++) {
                // Both rounds ignore the element, so they advance hash by the same rule at every
                // position.
                hash = hash + (temp >> (hash & 31)) ^ (seed + temp) * 899 - ((step | step) ^ step & 705);
            }
            // The element's bits enter here through (step + bits) * 399, and step then picks them
            // up on the next line.
            temp = (temp ^ (step * seed ^ step + temp)) + seed - (step + bits) * 399;
            step -= (temp >>> (step & 31)) - (step - bits);
            // The low seven bits give 0..127, and adding one puts mask in 1..128, so it is never
            // zero.
            int mask = ((Integer.rotateLeft(step, 9) ^ hash ^ temp) & 0x7f) + 1;
            // The divisor is at least 1.0, so there is no division by zero. Casting temp to double
            // before Math.abs also avoids the negative result Math.abs(int) gives for
            // Integer.MIN_VALUE. For example, temp = -3, mask = 10 and value 2.5 give 2.5 * 10 / 4
            // = 6.25. NaN stays NaN and infinities stay infinite.
            out[i] = values[i] * mask / (Math.abs((double) temp) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index whose transformed value matches value, or -1; at most 32 values.
     */
    public int findIndex(int[] ints, int value) {
        // hash starts from the target value, so the same array can match at different positions
        // for different targets.
        int hash = value ^ seed;
        int temp = Integer.reverse(hash) ^ 0xE7720CC;
        int step = 242688204;
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        int idx = -1;
        // There is no early exit: each element's state depends on all earlier ones, so the loop
        // runs through the whole capped slice.
        for (int i = 0; i < len; i++) {
            int v = ints[i];
            step -= Integer.bitCount(step) ^ step;
            switch ((temp + temp) * 883 & 3) {
                case 0:
                    temp = (step | v) ^ step & 508;
                    break;
                case 1:
                    hash ^= temp - hash;
                    break;
                case 2:
                    step ^= hash * hash;
                    break;
                case 3:
                    hash = hash * hash - (hash ^ Integer.reverseBytes(seed));
                    break;
                default:
                    temp = step << (step & 31);
                    break;
            }
            // Parsed as hash -= (v | step) ^ (step & 473).
            hash -= (v | step) ^ step & 473;
            int shifted = hash << (temp & 31);
            temp = temp - seed + shifted;
            // The check compares against the caller's original value, and a match only records i;
            // mixing continues afterwards.
            if ((Integer.rotateLeft(step, 23) - temp ^ hash) == value) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Only the first 64 characters count, so two strings that share them hash the same; null
     * hashes like the empty string, and seedOverride lets callers get different hashes of the same
     * text.
     */
    public int hashStringMix(String text, int seedOverride) {
        int hash = seedOverride ^ seed;
        int temp = Integer.bitCount(hash) ^ 0xE771E37;
        int charValue = 242687543;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            // Each character is subtracted as its UTF-16 code unit, so 'A' contributes 65.
            hash += charValue - safe.charAt(i);
            int mixed = (hash + charValue) * 781;
            int state = mixed + ((mixed >>> (charValue & 31)) - (hash - charValue));
            // The test holds when doubling fails to increase charValue: for zero, for negatives
            // from -2^30 up to -1, and for positives of 2^30 or more, whose doubling wraps
            // negative.
            if (charValue + charValue <= charValue) {
                charValue = hash * state;
            }
            // (state | state) is state, and & binds first, so this reduces to state & 743: after
            // any character, temp lies in 0..743.
            temp = (state | state) ^ state & 743 ^ state;
            Integer.rotateLeft(hash, temp & 31);
            for (int j = 0; j < 4; j++) {
                // Each round subtracts the bits of charValue outside the mask 737. The first round
                // therefore leaves charValue & 737, and later rounds find no such bits left, so
                // each character ends with charValue in 0..737.
                charValue -= (charValue | charValue) ^ charValue & 737;
            }
        }
        // Evaluated as (rotateLeft(charValue, 13) + temp) ^ hash. For empty text, temp and
        // charValue keep their starting values.
        return Integer.rotateLeft(charValue, 13) + temp ^ hash;
    }

    /**
     * seedOverride is both the mixing key and the match target, and the method returns the last
     * index that matched, or -1 when none did or the array is null or empty.
     */
    public int findIndexAlt(int[] ints, int seedOverride) {
        int hash = seedOverride ^ seed;
        int charValue = Integer.bitCount(hash) ^ 0xE771F0E;
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = ints[i];
            // One shift count, taken from the low five bits of charValue, serves the rotate here
            // and the rotateRight in the else branch.
            int shift = charValue & 31;
            int state = Integer.rotateLeft(charValue, shift) + (hash ^ v);
            if (state >> (state & 31) != charValue) {
                state += hash + seed - (hash >> (seed & 31));
                charValue = (hash + state) * 649 ^ (state ^ hash);
            } else {
                hash += Integer.rotateRight(charValue, shift);
            }
            charValue += (hash + state) * 523 ^ hash ^ state;
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(hash, seed & 31) == charValue) {
                    hash -= Integer.rotateRight(state, hash & 31);
                } else {
                    // charValue - charValue is zero, so hash becomes (state + state) * 807, which
                    // is always even; both loop rounds therefore pick between the same two
                    // updates.
                    hash = charValue - charValue + (state + state) * 807;
                }
            }
            // Integer.lowestOneBit keeps only the lowest set bit of v: 12 gives 4, and 0 gives 0.
            hash -= (Integer.lowestOneBit(v) ^ charValue) + charValue * charValue;
            if ((Integer.rotateLeft(state, 11) - charValue ^ hash) == seedOverride) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * The count of longs is seedOverride clamped to 0..64: -5 gives an empty list, 10 gives 10,
     * and 100 gives 64.
     */
    public List<Long> generateLongs(int seedOverride) {
        int hash = seed ^ seedOverride;
        Integer.reverseBytes(hash);
        List<Long> out = new ArrayList<>();
        int loops = Math.min(64, Math.max(0, seedOverride));
        int step = 242688112;
        for (int i = 0; i < loops; i++) {
            // value counts down from loops - 1 to 0, so later entries use smaller shift counts.
            int value = loops - 1 - i;
            int shift = value & 31;
            int state = hash >>> shift;
            for (int j = 0; j < 3; j++) {
                // reverse(step) ^ state equals state only when reverse(step) is zero, which means
                // step is zero; otherwise the else branch runs in all three rounds.
                if ((Integer.reverse(step) ^ state) == state) {
                    hash = Integer.rotateLeft(state, shift) ^ (state + value) * 215;
                } else {
                    state ^= state + step;
                }
            }
            hash -= ((step | state) ^ step & 515) + (Integer.reverse(hash) ^ state);
            hash -= seed + step;
            for (int j = 0; j < 2; j++) {
                int mixed = hash + (step + state) * 247;
                hash = mixed + (mixed + step);
            }
            step ^= step - seed + (state - seed);
            // The mask stops sign extension: step = -1 becomes 0xFFFFFFFF in the low word, not all
            // 64 bits set.
            long seedLong = ((long) step) & 0xFFFFFFFFL;
            // The left shift drops the sign-extended upper bits, so the high word is exactly the
            // 32-bit mix and the XOR below works as a bitwise OR of the two halves.
            long stateLong = ((long) (Integer.rotateLeft(step, 22) ^ hash ^ state)) << 32;
            out.add(stateLong ^ seedLong);
        }
        return out;
    }

    /**
     * out[i] is a running XOR of the 64-bit words for elements 0..i, so out[0] is the first word,
     * and any later word can be recovered as out[i] ^ out[i - 1].
     */
    public long[] hashesToLongs(int[] ints) {
        int hash = seed;
        int temp = 242687540;
        int state = Integer.bitCount(hash) ^ 0xE771E34;
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        long acc = 0L;
        long[] out = new long[len];
        for (int i = 0; i < len; i++) {
            int v = ints[i];
            int mix = temp + (temp - seed - (v + state) * 585);
            int carry = mix - seed + (hash + hash);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(mix, seed & 31) == j) {
                    // Subtraction binds before ^, so mix - mix ^ seed + carry is 0 ^ (seed +
                    // carry), and state drops by seed + carry.
                    state -= mix - mix ^ seed + carry;
                } else {
                    // Likewise carry - carry is zero, so carry becomes seed * mix.
                    carry = carry - carry ^ seed * mix;
                }
            }
            state -= seed * carry;
            // j runs 1 then 0. For j = 1, reverse(1) is Integer.MIN_VALUE, which flips carry's
            // sign bit, so the test holds exactly when carry is negative. For j = 0, it is carry >
            // carry, which is false, so the else branch runs.
            for (int j = 1; j >= 0; j--) {
                if ((Integer.reverse(j) ^ carry) > carry) {
                    carry ^= Integer.reverseBytes(seed) ^ state;
                } else {
                    state ^= Integer.rotateRight(mix, state & 31) + (state >>> (j & 31));
                }
            }
            temp = mix - (state + carry) * 605;
            hash = (Integer.reverse(state) ^ carry) + (state ^ carry) + carry;
            long seedLong = ((long) temp) & 0xFFFFFFFFL;
            long stateLong = ((long) (Integer.rotateLeft(temp, 8) + state ^ hash)) << 32;
            // XOR-ing into acc, instead of storing the word directly, is what makes each output
            // cumulative.
            acc ^= stateLong ^ seedLong;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Computes the GCD of |left| and |right|, each first raised by an offset of 1..256 taken from
     * the mixing state, and then XORs the GCD with a further mix.
     */
    public long pairGcd(int left, int right) {
        int combined = left ^ right ^ seed;
        int hash = Integer.reverse(combined) ^ 0xE771E3A;
        int base = 242687546;
        int state = combined * seed;
        // Only the bit counts of these three values reach base, in the loop below.
        int[] vals = new int[]{
                Integer.rotateLeft(hash, left & 31),
                (state | seed) ^ state & 258,
                242687010};
        for (int step = 0; step < 3; step++) {
            base ^= Integer.rotateRight(base, base & 31) + (Integer.bitCount(vals[step]) ^ base);
        }
        state += hash * hash;
        int folded = base - (Integer.reverse(hash) ^ state);
        int spread = hash + ((folded ^ hash) + (folded + folded));
        int tail = folded ^ ((spread | folded) ^ spread & 118);
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative.
        long leftLong = Math.abs((long) left);
        long rightLong = Math.abs((long) right);
        // The offset (state & 255) + 1 is in 1..256, so a and b are at least 1 and the loop ends
        // with a positive GCD; for example, left = 10 with state & 255 = 5 gives a = 16.
        long a = leftLong + (state & 255) + 1L;
        long b = rightLong + (tail & 255) + 1L;
        // Euclid's algorithm: a = 16 and b = 12 step to (12, 4), then (4, 0), leaving a = 4.
        while (b != 0L) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int mix is state ^ (rotateLeft(tail, 20) + spread), sign-extended to long before the
        // XOR, so a negative mix also flips the upper 32 bits of the GCD.
        return a ^ (state ^ Integer.rotateLeft(tail, 20) + spread);
    }

    /**
     * Characters are read from the end of the first 64 backwards, so joining the pieces gives that
     * prefix reversed: "abc" always yields pieces that concatenate to "cba".
     */
    public String[] tokenize(String text) {
        int hash = seed;
        int state = Integer.bitCount(hash) ^ 0xE771EFC;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            // Precedence gives hash ^ (hash & 206) ^ state, because (hash | hash) is just hash.
            state = (hash | hash) ^ hash & 206 ^ state;
            int temp = hash - state;
            hash += state * ch;
            for (int j = 0; j < 4; j++) {
                temp -= (hash ^ seed) - (temp & 884 ^ (temp | seed));
                state += state ^ seed;
            }
            int base = state - (Integer.rotateLeft(hash, hash & 31) + temp * temp);
            int[] toks = new int[]{(seed + base) * 693, (temp + base) * 391};
            for (int j = 0; j < 2; j++) {
                temp -= Integer.rotateLeft(temp, temp & 31) + ((toks[j] | temp) ^ temp & 914);
            }
            state = base + (temp + temp) * 829;
            cur.append(ch);
            // The character is appended before the test, so every piece is non-empty, and a cut
            // happens after this character whenever bit 2 of the mix is clear.
            if (((Integer.rotateLeft(temp, 28) ^ hash ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // This flushes the trailing piece; empty or null text gives an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Each key is the trimmed token plus a hex suffix from 0 to 1f. LinkedHashMap keeps
     * first-insertion order, and a null token counts under a key built from the empty string.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int hash = seed;
        int state = Integer.reverse(hash) ^ 0xE771E6D;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tok = tokens[i];
            if (tok != null) {
                tok.hashCode();
            }
            // None of this mixing reads the token, so the suffix depends only on seed and
            // position. Equal tokens at different positions can land under different keys, while
            // "a" with suffix "1f" and "a1" with suffix "f" share the key "a1f".
            int mixed = (state | hash) ^ state & 954;
            int shifted = state - (mixed - (hash + seed));
            int masked = shifted | 0xE771E6D;
            int next = hash + (seed + hash - (shifted & 165 ^ masked));
            hash = next + (next - shifted);
            Integer.rotateRight(242687597, 13);
            for (int j = 0; j < 2; j++) {
                hash += (hash + 242687597) * 171 + (Integer.highestOneBit(shifted) ^ 0xE771E6D);
            }
            state = shifted - (masked ^ 513);
            String keyBase = tok == null ? "" : tok.trim();
            // & 31 limits the suffix to 0..31, written as one or two lowercase hex digits.
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(242687597, 1) ^ hash ^ state) & 31);
            Integer prev = counts.get(key);
            int newCount = (prev != null) ? prev + 1 : 1;
            counts.put(key, newCount);
        }
        return counts;
    }

    /**
     * Each of the first 64 characters becomes one character from 32 to 95 (space through
     * underscore), so the output length is min(length, 64).
     */
    public String scrambleString(String text) {
        int hash = seed;
        int state = Integer.reverse(hash) ^ 0xE771F0C;
        int step = 242687756;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            int temp = step + (hash + step ^ (state + hash) * 581);
            // << binds tighter than &, so this is (temp << (ch & 31)) & 3. Any shift of two or
            // more clears both low bits and picks case 0. For 'a' (97, shift 1), mask is 0 or 2.
            int mask = temp << (ch & 31) & 3;
            switch (mask) {
                case 0 -> {
                    state += seed * hash;
                }
                case 1 -> {
                    state -= ch;
                }
                case 2 -> {
                    // state ^ state is zero, so this reduces to hash = seed.
                    hash += (state ^ state) - (hash - seed);
                }
                default -> {
                    hash ^= hash - state;
                }
            }
            state -= Integer.bitCount(state) ^ temp;
            for (int k = 3; k >= 0; k--) {
                // The ternary's condition compares the arithmetic shift with the counter k = 3, 2,
                // 1, 0, and the chosen term is subtracted from temp.
                temp -= hash >> (hash & 31) == k ? (state | temp) ^ state & 890
                        : (state << (temp & 31)) + Integer.rotateLeft(state, seed & 31);
            }
            step = temp - ch * state;
            // & 63 gives 0..63, and adding 32 maps it onto the printable range 32..95.
            int idx = (Integer.rotateLeft(step, 27) ^ hash ^ state) & 63;
            out.append((char) (32 + idx));
        }
        return out.toString();
    }

    public int scrambleInt(int value) {
        int[] arr = new int[3];
        int combined = value ^ seed;
        // left, mid and the three arr entries all come from value and seed, and mid sums each
        // entry times left, with wrapping.
        int left = Integer.reverse(combined) ^ 0xE772005;
        int mid = 242688005;
        arr[0] = left + left;
        arr[1] = combined + value;
        arr[2] = Integer.reverse(left) ^ left;
        for (int i = 0; i < 3; i++) {
            mid += arr[i] * left;
        }
        // The unsigned shift uses the low five bits of value, so value = 33 shifts by 1.
        int base = combined + (combined >>> (value & 31));
        int acc = left + (base ^ seed);
        switch ((acc + acc) * 285 & 3) {
            case 0 -> mid = base ^ Integer.reverseBytes(mid);
            case 1 -> acc ^= acc - seed;
            default -> acc ^= value ^ acc ^ (Integer.highestOneBit(acc) ^ acc);
        }
        // The rotate distance is acc's own low five bits, so it varies with acc.
        int out = base + Integer.rotateRight(acc, acc & 31);
        return Integer.rotateLeft(mid, 20) + (acc - (mid >> (out & 31))) ^ out;
    }

    /**
     * Uses the same printable output range and 64-character cap as scrambleString, but a different
     * mixing schedule.
     */
    public String scrambleText(String text) {
        int hash = seed;
        int state = Integer.bitCount(hash) ^ 0xE771F6B;
        int step = 242687851;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            // The character enters through (step + ch) * 271, and the rotate amount comes from
            // hash itself.
            int temp = step + ((step + ch) * 271 + Integer.rotateRight(hash, hash & 31));
            for (int j = 4; j > 0; j--) {
                if (state + hash == temp) {
                    state -= state - state;
                } else {
                    hash += ((state | j) ^ (state & 63)) + Integer.rotateLeft(hash, hash & 31);
                }
            }
            state -= Integer.bitCount(seed) ^ state;
            switch ((hash * hash & 3)) {
                case 0 -> {
                    hash = seed + temp ^ hash >>> (temp & 31);
                }
                case 1 -> {
                    state ^= ch ^ temp * hash;
                }
                default -> {
                    hash += (hash ^ ch) ^ (temp ^ ch);
                }
            }
            // lowestOneBit of a character keeps its lowest set bit: 'A' (65) gives 1, '@' (64)
            // gives 64.
            step = temp - (Integer.lowestOneBit(ch) ^ temp);
            int val = Integer.rotateLeft(step, 4) ^ hash ^ state;
            int idx = val & 63;
            out.append((char) (32 + idx));
        }
        return out.toString();
    }

    public int hashInt(int value) {
        // The result is a pure function of value and seed, with no loop over input.
        int hash = value ^ seed;
        int temp = Integer.bitCount(hash) ^ 0xE771FC9;
        // value ^ hash ^ (hash ^ 0xE771FC9) cancels hash, so mix is hash - (value ^ 0xE771FC9).
        int mix = hash - (value ^ hash ^ (hash ^ 0xE771FC9));
        int state = 242687945 + (mix ^ 0xE771FC9);
        int temp2 = state - ((temp << (state & 31)) - (Integer.reverse(state) ^ mix));
        for (int i = 3; i >= 0; i--) {
            // The counter runs i = 3 down to 0, and the test compares seed * mix, which wraps,
            // with it.
            if (seed * mix >= i) {
                temp2 -= temp2 ^ mix;
            } else {
                temp ^= temp2 + i;
            }
        }
        // Evaluated as (rotateLeft(...) + temp) ^ mix, where the inner term subtracts ((temp |
        // temp2) ^ (temp & 90)) - (seed ^ temp).
        return Integer.rotateLeft(temp2 - (((temp | temp2) ^ temp & 90) - (seed ^ temp)), 9) + temp ^ mix;
    }

    /**
     * At most 16 rows and 16 columns are read. A null or empty matrix returns a value that depends
     * only on seed, and null rows are skipped without changing the state.
     */
    public long digestMatrix(int[][] matrix) {
        int hash = seed;
        int state = Integer.reverse(hash) ^ 0xE7720B7;
        int temp = 242688183;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read right to left within the first 16 columns: a 20-wide row is read
                // at indices 15 down to 0.
                int v = matrix[i][cols - 1 - j];
                state ^= temp + v - temp * hash;
                hash += (seed + temp) * 311;
                temp ^= state * state;
                hash ^= (temp + state) * 411;
                for (int k = 0; k < 3; k++) {
                    hash -= Integer.reverse(hash) ^ state ^ Integer.rotateLeft(hash, hash & 31);
                }
            }
        }
        // The high word is the 32-bit mix and the low word is temp masked to unsigned. The halves
        // do not overlap, so the XOR acts as an OR.
        return ((long) (Integer.rotateLeft(temp, 12) + state ^ hash) << 32) ^ ((long) temp & 0xFFFFFFFFL);
    }

    /**
     * Reads cells right to left like digestMatrix, but with its own update order, so the two
     * digests differ for the same matrix.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int hash = seed;
        int state = Integer.reverse(hash) ^ 0xE771F1A;
        int temp = 242687770;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                hash -= Integer.rotateLeft(state, temp & 31) ^ (seed ^ state);
                // The counter starts at 1 and stops above 0, so this body runs once per cell.
                for (int k = 1; k > 0; k--) {
                    temp ^= (state | v) ^ state & 373;
                    hash -= (temp + hash) * 241;
                }
                temp -= (state ^ Integer.reverseBytes(state)) - (hash ^ state);
                hash ^= (temp >> (hash & 31)) + (hash ^ temp);
                // The cell value also sets the rotate distance, through its low five bits.
                state = (state + hash) + Integer.rotateLeft(temp, v & 31);
                hash = hash - ((temp ^ hash) + (Integer.reverse(state) ^ hash));
            }
        }
        return ((long) (Integer.rotateLeft(temp, 4) - state ^ hash) << 32) ^ ((long) temp & 0xFFFFFFFFL);
    }

    /**
     * Unlike the two digests above, this one reads each row left to right.
     */
    public long digestMatrixTwo(int[][] matrix) {
        int hash = seed;
        int state = Integer.bitCount(hash) ^ 0xE771E47;
        int temp = 242687559;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int mix = v + hash - (temp << (hash & 31));
                // temp - hash + hash cancels, even with wrapping, so base equals temp.
                int base = temp - hash + hash;
                for (int k = 2; k > 0; k--) {
                    mix += (mix + base) * 439 ^ mix << (seed & 31);
                    temp ^= base + base;
                }
                // base - base is zero, so hash restarts at 0 for every cell and the shift below is
                // 0; the previous hash has already reached mix above.
                hash = base - base;
                int shift = hash & 31;
                // With shift 0, the low two bits of mix pick one of cases 0..3.
                switch (mix >>> shift & 3) {
                    case 0 ->
                        temp += Integer.bitCount(temp) ^ mix;
                    case 1 ->
                        hash = (hash + temp) * 441 ^ hash - mix ^ hash;
                    case 2 ->
                        hash ^= mix;
                    case 3 ->
                        mix += Integer.rotateLeft(temp, shift) - (mix >> shift);
                    default ->
                        hash = temp >>> shift;
                }
                int folded = mix + (Integer.highestOneBit(mix) ^ mix ^ hash - mix);
                state = folded + ((Integer.lowestOneBit(temp) ^ folded) + (folded + hash));
            }
        }
        return ((long) (Integer.rotateLeft(temp, 12) + state ^ hash) << 32) ^ ((long) temp & 0xFFFFFFFFL);
    }

    /**
     * Reads cells left to right. Each cell overwrites state from hash and temp before mixing in
     * the value.
     */
    public long digestMatrixThree(int[][] matrix) {
        int hash = seed;
        int state = Integer.reverse(hash) ^ 0xE771F7C;
        int temp = 242687868;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                state = (hash + temp) * 645;
                // Parsed as (state | v) ^ (state & 184).
                hash = (state | v) ^ state & 184;
                temp = temp + state + temp + (hash - seed);
                // (hash - v) & 3 is always 0..3, so the default branch handles the value 3.
                switch ((hash - v) & 3) {
                    case 0 ->
                        hash -= temp ^ hash;
                    case 1 ->
                        state += (v ^ state) + ((hash | state) ^ hash & 730);
                    case 2 ->
                        temp = state - state - (Integer.bitCount(state) ^ temp) ^ temp;
                    default ->
                        temp = temp + (temp - state);
                }
            }
        }
        return ((long) (Integer.rotateLeft(temp, 31) - state ^ hash) << 32) ^ ((long) temp & 0xFFFFFFFFL);
    }

    /**
     * Reads cells right to left and packs the result the same way as the other digests, with
     * rotate distance 21.
     */
    public long digestMatrixFour(int[][] matrix) {
        int hash = seed;
        int state = Integer.reverseBytes(hash) ^ 0xE771D2E;
        int temp = 242687278;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                temp = temp ^ Integer.rotateLeft(hash, state & 31);
                // bitCount(seed) is fixed for an instance, so only state decides which branch
                // runs.
                if ((Integer.bitCount(seed) ^ state) != 1) {
                    state = state ^ temp ^ hash >> (v & 31);
                } else {
                    state = state - Integer.rotateRight(temp, temp & 31);
                }
                state = state - (Integer.rotateRight(state, state & 31) - (state + hash));
                state += temp + hash + ((state | seed) ^ state & 371);
                // When seed & 31 is zero, the rotation is the identity and hash becomes hash ^
                // hash, which is 0.
                hash = hash ^ Integer.rotateRight(hash, seed & 31);
            }
        }
        return ((long) (Integer.rotateLeft(temp, 21) + state ^ hash) << 32) ^ ((long) temp & 0xFFFFFFFFL);
    }

    /**
     * Same GCD scheme as pairGcd, but the offsets come from combined & 255 and temp & 255, each
     * plus one, so a and b are again at least 1.
     */
    public long pairGcdAlt(int left, int right) {
        int combined = left ^ right ^ seed;
        int state = Integer.bitCount(combined) ^ 0xE771E21;
        int temp = 0xE771E21 ^ ((state | left) ^ state & 691);
        state = state - (state + state) * 281;
        int hash = state - (combined + left + (state >> (seed & 31)));
        for (int k = 1; k >= 0; k--) {
            temp = (temp ^ hash << (temp & 31)) + (Integer.reverseBytes(k) ^ combined);
        }
        // The long cast before Math.abs keeps Integer.MIN_VALUE positive, as in pairGcd.
        long a = Math.abs((long) left) + (combined & 255) + 1L;
        long b = Math.abs((long) right) + (temp & 255) + 1L;
        while (b != 0L) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int term is combined ^ (rotateLeft(temp, 13) - hash), sign-extended before it is
        // XORed with the GCD.
        return a ^ (combined ^ Integer.rotateLeft(temp, 13) - hash);
    }

    /**
     * Keys are the trimmed word plus a hex suffix from 0 to 1f, and a null word counts under a key
     * built from the empty string.
     */
    public Map<String, Integer> histogramWords(String[] words) {
        int hash = seed;
        int state = Integer.reverseBytes(hash) ^ 0xE771D3D;
        int temp = 242687293;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            if (w != null) {
                w.hashCode();
            }
            int mixed = state ^ temp + seed;
            state = mixed + ((temp | mixed) ^ temp & 742);
            // hash is never reassigned in this loop, so it stays equal to seed, and the suffix
            // depends only on seed and position, not on the word.
            int acc = temp ^ (Integer.highestOneBit(seed) ^ hash);
            for (int j = 0; j < 4; j++) {
                state ^= hash >>> (seed & 31);
                acc += state;
            }
            temp = acc - (seed + state - state * hash);
            String keyBase = w == null ? "" : w.trim();
            // & 31 limits the suffix to 0..31 in lowercase hex.
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(temp, 8) - state ^ hash) & 31);
            Integer prev = counts.get(key);
            int newCount = (prev != null) ? prev + 1 : 1;
            counts.put(key, newCount);
        }
        return counts;
    }

    /**
     * Unlike tallyTokens, each string's hashCode feeds the mixing, so the suffix depends on the
     * string as well as on its position; a null string mixes as 0 and keys on "".
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = Integer.reverse(seed) ^ 0xE771F0F;
        int temp = 242687759;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            int asText = s == null ? 0 : s.hashCode();
            int hash = (temp | state) ^ temp & 604;
            int mixed;
            // The shift count is the low five bits of state, and the shifted temp is compared with
            // state as signed ints.
            if (temp << (state & 31) < state) {
                mixed = temp - hash ^ temp * temp;
            } else {
                mixed = hash + (temp + asText) * 655;
            }
            state ^= Integer.rotateLeft(state, asText & 31);
            int sum = temp + (mixed - asText);
            // & binds first, so the selector is (asText | mixed) ^ (mixed & 427), reduced to 0..3.
            switch (((asText | mixed) ^ mixed & 427) & 3) {
                case 0 -> sum += Integer.lowestOneBit(mixed) ^ state;
                case 1 -> sum ^= (state | sum) ^ state & 135;
                case 2 -> sum ^= (seed + mixed) * 895 ^ (sum + seed) * 629;
                default -> state += mixed;
            }
            int folded = sum - ((mixed + seed) * 699 ^ state - state);
            temp = folded + ((folded >>> (folded & 31)) - (Integer.highestOneBit(seed) ^ folded));
            String keyBase = s == null ? "" : s.trim();
            // The suffix ends up in 0..31 and is appended to the trimmed string.
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(temp, 14) - state ^ mixed) & 31);
            Integer prev = counts.get(key);
            int newCount = (prev != null) ? prev + 1 : 1;
            counts.put(key, newCount);
        }
        return counts;
    }

    /**
     * A null word mixes as 0, the same as "".hashCode(), and keys on "", so null and "" are
     * tallied together.
     */
    public Map<String, Integer> countWords(String[] words) {
        int hash = seed;
        int state = Integer.bitCount(hash) ^ 0xE771DC7;
        int temp = 242687431;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            int wordVal = w == null ? 0 : w.hashCode();
            // temp ^ (temp ^ x) cancels temp, so temp becomes wordVal ^ ((hash + state) * 651).
            temp = temp ^ (temp ^ wordVal ^ (hash + state) * 651);
            // The branch depends on the running state as well as the word, so the same word can
            // take different paths at different positions.
            int branch = (state + temp) & 3;
            switch (branch) {
                // This case reduces to temp = seed - wordVal.
                case 0 -> temp = seed + temp - (temp + wordVal);
                case 1 -> state -= (temp + hash) * 343;
                case 2 -> temp ^= Integer.rotateLeft(state, seed & 31) ^ (Integer.lowestOneBit(seed) ^ state);
                default -> temp -= state - wordVal + (wordVal + temp) * 945;
            }
            temp = Integer.rotateRight(temp, seed & 31) - Integer.rotateRight(state, temp & 31);
            hash = (hash + seed) * 191 ^ temp + state;
            String keyBase = w == null ? "" : w.trim();
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(temp, 26) ^ hash ^ state) & 31);
            Integer prev = counts.get(key);
            int newCount = (prev != null) ? prev + 1 : 1;
            counts.put(key, newCount);
        }
        return counts;
    }

    /**
     * Walks the first 64 characters from last to first, and seedOverride XORed with seed gives
     * separate hash families for the same text.
     */
    public int hashStringWithSeed(String text, int seedOverride) {
        int hash = seedOverride ^ seed;
        int temp = Integer.bitCount(hash) ^ 0xE771D44;
        int charValue = 242687300;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            temp += hash ^ seed;
            int product = temp * hash;
            int sum = charValue + product;
            // sum ^ (sum ^ hash) cancels sum, so mixed equals hash.
            int mixed = sum ^ (sum ^ hash);
            charValue = mixed - (product ^ mixed >>> (mixed & 31));
            int next;
            // The comparison is signed, so it depends on the sign of charValue ^ hash as well as
            // its size.
            if ((charValue ^ hash) >= hash) {
                next = hash ^ (charValue ^ seed ^ temp << (charValue & 31));
                charValue = charValue * next + next * temp;
            } else {
                // Integer.highestOneBit(ch) keeps only the top set bit: 'a' (97) gives 64.
                next = hash + ((Integer.lowestOneBit(seed) ^ hash) - (Integer.highestOneBit(ch) ^ hash));
            }
            hash = next + charValue;
        }
        return Integer.rotateLeft(charValue, 23) ^ hash ^ temp;
    }

    /**
     * Like tokenize, this reads the first 64 characters backwards, but it returns a List and cuts
     * where bits 0 and 2 of the mix are both clear.
     */
    public List<String> splitWords(String text) {
        int hash = seed;
        int state = Integer.bitCount(hash) ^ 0xE771DAF;
        int temp = 242687407;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            for (int k = 1; k >= 0; k--) {
                if (hash + k < temp) {
                    // hash += hash + hash triples hash, with wrapping.
                    hash += hash + hash;
                } else {
                    temp -= Integer.rotateRight(state, temp & 31);
                }
            }
            hash ^= temp * state ^ ((temp | hash) ^ temp & 940);
            Integer.rotateLeft(state, temp & 31);
            // Likewise state is tripled.
            state += state + state;
            temp = (Integer.highestOneBit(hash) ^ hash) + Integer.rotateLeft(state, state & 31);
            // Appending before the cut test keeps every piece non-empty. Joining the pieces gives
            // the prefix reversed.
            cur.append(ch);
            if (((Integer.rotateLeft(temp, 14) ^ hash ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, for at most 32 bytes, so a 40-byte input gives 32
     * bytes.
     */
    public byte[] mixBytes(byte[] input, int seedOverride) {
        int hash = seedOverride ^ seed;
        int state = Integer.reverse(hash) ^ 0xE771EAB;
        int temp = 242687659;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            for (int k = 0; k < 4; k++) {
                // temp + hash != hash holds exactly when temp is non-zero, even with wrapping.
                if (temp + hash != hash) {
                    // The byte is sign-extended, so 0xFF enters as -1.
                    state -= ((temp >>> (seed & 31)) + (temp - b));
                } else {
                    state += Integer.rotateRight(state, k & 31);
                }
            }
            temp -= ((hash | seed) ^ hash & 498) - (state + temp);
            state = state + (hash + state) * 497 + (hash ^ state);
            hash = temp ^ seed;
            for (int k = 2; k > 0; k--) {
                state += hash * state ^ Integer.rotateLeft(state, seed & 31);
                temp += (seed + state) * 923;
            }
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(temp, 6) ^ hash ^ state);
        }
        return out;
    }

    /**
     * Same 32-byte cap and seedOverride keying as mixBytes, with a different schedule.
     */
    public byte[] mixBytesAlt(byte[] input, int seedOverride) {
        int hash = seedOverride ^ seed;
        int state = Integer.reverseBytes(hash) ^ 0xE771D83;
        int temp = 242687363;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int z = (state + state) * 217 - (temp ^ Integer.highestOneBit(state));
            for (int k = 0; k < 2; k++) {
                state = z << (z & 31);
            }
            hash -= ((z | z) ^ z & 39) - hash * z;
            // Because b is sign-extended, lowestOneBit(-128) is 128. state becomes state -
            // (lowestOneBit(b) ^ state).
            state -= Integer.lowestOneBit(b) ^ state;
            temp = ((z + z) * 775 ^ z ^ hash);
            // Evaluated as (rotateLeft(temp, 2) - state) ^ hash, then cut to eight bits.
            out[i] = (byte) (Integer.rotateLeft(temp, 2) - state ^ hash);
        }
        return out;
    }

    /**
     * Returns the last index whose transformed value matches value, or -1; at most 32 values.
     */
    public int locateIndex(int[] ints, int value) {
        // The target value seeds hash, so different targets give different states.
        int hash = seed ^ value;
        int step = 242687227;
        int temp = Integer.reverse(hash) ^ 0xE771CFB;
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = ints[i];
            hash += hash ^ seed ^ ((hash | temp) ^ hash & 435);
            // step ^ (lowestOneBit(seed) ^ step) cancels step, so low is the lowest set bit of
            // seed, which is 1 for any odd seed.
            int low = step ^ (Integer.lowestOneBit(seed) ^ step);
            int mixed = temp + ((temp + hash) * 435 + hash * temp);
            temp = mixed ^ (v * mixed ^ ((low | mixed) ^ low & 410));
            // The unsigned shift distance is seed's low five bits, so it is the same for every
            // element.
            step = low - (temp >>> (seed & 31));
            // On a match, the index is recorded, and later matches overwrite it.
            if ((Integer.rotateLeft(step, 19) - temp ^ hash) == value) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Each output depends on its input element and on all earlier ones through hash, step and
     * temp; the output length is min(length, 32).
     */
    public int[] transformInts(int[] ints) {
        int hash = seed;
        int step = 242687277;
        int temp = Integer.reverseBytes(hash) ^ 0xE771D2D;
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = ints[i];
            for (int j = 0; j < 3; j++) {
                step += Integer.bitCount(v) ^ hash;
                // step ^ step is zero, so this adds reverse(temp) ^ temp to hash.
                hash -= (step ^ step) - (Integer.reverse(temp) ^ temp);
            }
            for (int k = 3; k > 0; k--) {
                if ((temp ^ hash) == 10) {
                    hash = temp - v + (hash >> (temp & 31));
                } else {
                    step = Integer.rotateLeft(temp, step & 31) ^ hash >>> (hash & 31);
                }
            }
            // Precedence gives temp ^ (temp & 422) ^ (temp * seed), because (temp | temp) is temp.
            temp -= (temp | temp) ^ temp & 422 ^ temp * seed;
            int rotated = step + Integer.rotateRight(temp, seed & 31);
            step = rotated + ((hash | rotated) ^ hash & 162);
            hash ^= seed ^ step;
            // The output is rotateLeft(step, 31) ^ hash ^ temp for this element.
            out[i] = Integer.rotateLeft(step, 31) ^ hash ^ temp;
        }
        return out;
    }

    /**
     * Runs value through a fresh MixHasher first; only that returned value, never value itself,
     * reaches the mixing below.
     */
    public int mixThroughHelper(int value) {
        int mixed = new MixHasher().mixValue(value);
        int hash = seed ^ mixed;
        int temp = 0xE771E79 ^ Integer.bitCount(hash);
        // The shift count comes from the helper's result, and it is reused at the end.
        int shift = mixed & 31;
        int acc = hash * hash + Integer.rotateLeft(temp, shift);
        Integer.highestOneBit(hash);
        Integer.rotateRight(hash, seed & 31);
        for (int k = 0; k < 4; k++) {
            acc += Integer.rotateRight(acc, hash & 31) + (hash - seed);
        }
        // temp ^ temp is zero, so base equals temp.
        int base = temp - (temp ^ temp);
        int folded = acc ^ (base << (acc & 31)) - Integer.rotateRight(acc, hash & 31);
        int scaled = hash - hash * folded;
        // Inside the parentheses, scaled - scaled is zero, so that term is base + (folded >>>
        // shift).
        return Integer.rotateLeft(folded, 13) - (base + (folded >>> shift ^ scaled - scaled)) ^ scaled;
    }

    public int foldInt(int value) {
        int hash = value ^ seed;
        int temp = Integer.reverseBytes(hash) ^ 0xE7720C9;
        for (int k = 1; k >= 0; k--) {
            // The difference is a wrapping int subtraction, compared with the counter k = 1 and
            // then 0.
            if (242688201 - temp >= k) {
                temp += hash + temp;
            } else {
                hash ^= temp + 242688201;
            }
        }
        // temp ^ temp is zero, so state starts equal to hash.
        int state = hash - (temp ^ temp);
        for (int k = 0; k < 2; k++) {
            // Both masked terms use the & binds-before-^ rule: (temp | value) ^ (temp & 862), and
            // so on.
            temp -= (temp | value) ^ temp & 862 ^ ((state | 0xE7720C9) ^ state & 916);
            state -= (temp | k) ^ temp & 549;
        }
        int shifted = temp - (temp << (state & 31));
        // Evaluated as state ^ (rotateLeft(...) - ((shifted - state) ^ shifted)).
        return state ^ Integer.rotateLeft(242688201, 3) - (shifted - state ^ shifted);
    }

    /**
     * Like mixPair, the inputs meet symmetrically in combined, but left is used again in a
     * multiply and a rotate distance, so the argument order matters.
     */
    public int combinePair(int left, int right) {
        int combined = right ^ left ^ seed;
        int entropy = Integer.reverse(combined) ^ 0xE771E19;
        int noise = combined - ((combined >> (seed & 31)) + entropy * left);
        int base = 242687513 - (noise ^ 0xE771E19);
        int mixed = entropy - ((Integer.bitCount(entropy) ^ noise) - Integer.rotateRight(noise, left & 31));
        int result = base - Integer.rotateLeft(base, noise & 31);
        // When the test holds, result is replaced by (seed + noise) * 509; otherwise mixed is
        // replaced by noise ^ seed.
        if ((mixed ^ noise) >= noise) {
            result = (seed + noise) * 509;
        } else {
            mixed = noise ^ seed;
        }
        return Integer.rotateLeft(result, 24) ^ noise ^ mixed;
    }

    public int scrambleIntAlt(int value) {
        int hash = value ^ seed;
        int temp = Integer.bitCount(hash) ^ 0xE771E80;
        int base = 242687616 - Integer.rotateRight(hash, seed & 31);
        int state = base - (Integer.highestOneBit(hash) ^ base);
        // Each round overwrites temp, so only the last round (k = 0) decides temp, using hash
        // after three updates.
        for (int k = 3; k >= 0; k--) {
            temp = hash ^ value;
            hash -= (hash + k) * 545;
        }
        // & 3 gives 0..3, and these are handled by the four numbered cases.
        switch ((Integer.reverse(state) ^ hash) & 3) {
            case 0 -> temp ^= state - value ^ (Integer.reverseBytes(value) ^ hash);
            case 1 -> temp ^= hash * state;
            case 2 -> temp += hash * hash ^ temp >> (seed & 31);
            case 3 -> state += (hash + temp) * 221 + (value + temp) * 439;
            default -> temp -= state >>> (value & 31) ^ ((hash | hash) ^ hash & 632);
        }
        // state - state is zero, so result equals temp.
        int result = temp - (state - state);
        return Integer.rotateLeft(state, 27) ^ hash ^ result;
    }

    /**
     * Distributes the characters of text over five buckets; at most 64 characters.
     */
    public int[] bucketChars(String text) {
        // All five bucket totals start at zero and only grow.
        int hash = seed;
        int temp = 242688034;
        int state = Integer.reverse(hash) ^ 0xE772022;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            // Characters are read from the last of the first 64 back to the first.
            char ch = safe.charAt(len - 1 - i);
            state -= hash ^ temp ^ ch;
            for (int j = 0; j < 2; j++) {
                hash += (Integer.bitCount(temp) ^ temp) - (hash ^ state);
            }
            int mixed = hash ^ seed + hash;
            hash = mixed ^ (state + mixed ^ Integer.rotateRight(state, state & 31));
            // The product wraps, so this test depends on the sign and size of the wrapped value,
            // not of the true product.
            if ((state + hash) * 663 > 1) {
                hash ^= temp ^ Integer.reverseBytes(hash);
            }
            temp = (seed + hash) * 269 - state * state;
            // & 0x7fffffff clears the sign bit, so % 5 lands in 0..4, and each character adds 1..4
            // to one bucket: ten characters put a total of 10 to 40 across the buckets.
            buckets[((Integer.rotateLeft(temp, 14) ^ hash ^ state) & 0x7fffffff) % 5] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters in order, so joining the pieces reproduces that prefix.
     */
    public String[] tokenizeForward(String text) {
        int hash = seed;
        int temp = 242687964;
        int state = Integer.reverseBytes(hash) ^ 0xE771FDC;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            // The character's low five bits set the rotate distance for temp.
            int shift = ch & 31;
            int rolled = temp + (Integer.rotateLeft(temp, shift) + Integer.rotateLeft(state, seed & 31));
            int diff = state - hash * hash;
            int sum = diff + (rolled - diff);
            if ((Integer.reverse(rolled) ^ rolled) != hash) {
                // rolled - rolled is zero, so this branch sets state to 0.
                state = rolled - rolled;
            } else {
                state = sum - (seed + rolled - (rolled ^ hash));
            }
            int[] parts = new int[2];
            // state ^ state is zero, so temp is 0 here, and the rotates below add 0.
            temp = state ^ state;
            parts[0] = state >>> shift;
            parts[1] = state ^ temp;
            for (int j = 0; j < 2; j++) {
                // With temp at 0, each round sets state to parts[j], so state ends equal to
                // parts[1], its value before the loop.
                state ^= Integer.rotateRight(temp, parts[j] & 31) + (parts[j] ^ state);
            }
            cur.append(ch);
            // The piece is cut after this character when bits 1 and 2 of the mix are both clear;
            // cur is non-empty because the character was appended first.
            if (((Integer.rotateLeft(temp, 9) ^ hash ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // This flushes the trailing piece, so empty or null text gives an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }
}
