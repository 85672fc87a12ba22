/*
 * Provides a set of seeded bit-mixing transforms built on int arithmetic. They cover scalar hashes
 * of strings and ints, element-wise transforms of int, byte, double and long arrays, last-match
 * index searches, bucketing into maps, and map or count keys with hex suffixes. Each method builds
 * its own local state from the seed field and any extra argument, then updates that state once per
 * element, so each step depends on what came before it. No method assigns a field, so calls need
 * no particular order. mixIntWithHasher also depends on what MixHasher3.mix returns.
 */
package app.hash110;

import app.hash63.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of seeded bit-mixing routines over strings, arrays and maps.
 * Inputs are truncated (strings to 64 characters, arrays to 32 elements) and null inputs are treated as empty.
 */
public final class HashMixer11 {

    /**
     * Public and not final. Methods read it when they set up their state and often again inside
     * their loops, so changing it changes the results of later calls. No method here assigns it.
     */
    public int seed = 471618;

    public final long salt;

    public HashMixer11() {
        salt = 170069207L;
    }

    /**
     * Folds a string into a 32-bit value using per-character mixing.
     * @param masterListName the string to hash (truncated to 64 characters; null treated as "")
     * @param headerValue a value mixed into the initial state
     * @return the 32-bit hash value
     */
    public int hashString(String masterListName, int headerValue) {
        // headerValue is folded in here, so the same string hashed with two different headerValue
        // arguments starts from two different states.
        int h = headerValue ^ seed;
        int bitCount = Integer.bitCount(h);
        int h1 = 170069727;
        int h2 = bitCount ^ 0xa230edf;

        if (masterListName == null) {
            masterListName = "";
        }
        int n = Math.min(masterListName.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = masterListName.charAt(i);
            // Multiplication binds tighter than ^, so this is h1 ^ (h1 * c). In the lines below, +
            // and - also bind tighter than ^, &, | and the shifts. Keep this in mind before adding
            // or removing parentheses anywhere in this class.
            int mix = h1 ^ h1 * c;
            int fold = h2 + seed * h2;
            h2 = fold ^ (h ^ mix) - Integer.rotateLeft(fold, fold & 0x1f);
            h1 = mix + (Integer.reverseBytes(seed) ^ h2 ^ h2 >>> (h & 0x1f));
            // Java uses only the low five bits of a rotate distance or an int shift count, so the
            // & 0x1f masks used throughout keep every distance in 0..31.
            h ^= Integer.rotateRight(h1, h1 & 0x1f) ^ (h1 ^ h1);

            // This reads as ((h | h1) ^ (h & 0x31d)) & 3, because & binds tighter than ^. The
            // final & 3 keeps two bits, so branch is 0..3 and one of the numbered cases runs for
            // each character.
            int branch = ((h | h1) ^ h & 0x31d) & 3;
            if (branch == 0) {
                h = Integer.reverseBytes(c) ^ h2;
            } else if (branch == 1) {
                h2 -= h + h;
            } else if (branch == 2) {
                h = (h ^ Integer.lowestOneBit(h1)) - (seed + h1);
            } else if (branch == 3) {
                h1 = (h | c) ^ h & 0x34b;
            } else {
                int shift = h & 0x1f;
                h1 = h1 >> shift ^ Integer.rotateLeft(h2, shift);
            }

            // Four rounds per character feed h2 and the h1 just produced by the branch back into
            // h1 and h.
            for (int j = 0; j < 4; j++) {
                h1 -= Integer.rotateRight(h, h2 & 0x1f) - (h1 ^ h);
                h -= Integer.rotateRight(h, h1 & 0x1f);
            }
        }

        // This reads as (rotateLeft(h1, 21) + h2) ^ h. For a null or empty string the loop never
        // runs, so the result depends only on seed and headerValue.
        return Integer.rotateLeft(h1, 21) + h2 ^ h;
    }

    /**
     * Mixes an integer array into a new array using bit-level operations.
     * @param ints the input integer array (truncated to 32 elements; null treated as empty)
     * @return a new array with the same length as the (truncated) input
     */
    public int[] mixInts(int[] ints) {
        // Only seed enters the initial state; no caller value does. out[i] therefore depends on
        // seed and on elements 0..i of the input.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 170069886;
        int h2 = bitCount ^ 0xa230f7e;

        int n;
        if (ints == null) {
            n = 0;
        } else {
            n = Math.min(ints.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int candidate = ints[i];
            // This groups as h1 + ((h1 * state) ^ ((h1 | candidate) ^ (h1 & 0x58))).
            int mix = h1 + (h1 * state ^ ((h1 | candidate) ^ h1 & 0x58));
            int fold;
            // The comparison is signed, so a negative mix always takes the else branch unless the
            // left side is even smaller.
            if ((Integer.highestOneBit(state) ^ state) < mix) {
                mix += Integer.rotateLeft(h2, candidate & 0x1f) - (mix + state) * 939;
                fold = h2 ^ mix - h2;
            } else {
                fold = state >> (candidate & 0x1f);
            }
            h2 = fold - (mix - candidate + (mix + mix));
            h1 = mix + h2 * mix;
            if (Integer.rotateRight(h1, 1) >= state) {
                h2 -= h1 << (state & 0x1f);
            } else {
                h1 += h1 - state + ((h2 | h2) ^ h2 & 0x316);
            }
            // Elements at index 32 and above never reach the loop, so they cannot affect any
            // output.
            out[i] = Integer.rotateLeft(h1, 26) + h2 ^ state;
        }
        return out;
    }

    /**
     * Prefixes each entry key with the supplied string and appends a derived hex hash.
     * @param properties the source map (null returns an empty LinkedHashMap)
     * @param currentShard a string prefix prepended to each key (null treated as "")
     * @return a LinkedHashMap where each key is {@code currentShard + key + hexHash} and values are preserved
     */
    public Map<String, String> prefixMapKeys(Map<String, String> properties, String currentShard) {
        // state, h1 and h2 carry over from one entry to the next, so an entry's hex suffix depends
        // on its position in the map's iteration order. Two maps with the same contents but a
        // different order can give different keys.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 170069556;
        int h2 = reverseBytes ^ 0xa230e34;

        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns before the shard default is applied. The result is always a new,
        // empty, mutable LinkedHashMap.
        if (properties == null) return result;
        if (currentShard == null) currentShard = "";

        for (Map.Entry<String, String> entry : properties.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null. The same happens to null values on the put below.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // h1 and h2 do not change inside this loop, so the three subtractions equal state -= 3
            // * (h1 - h2) under int wraparound.
            for (int i = 0; i < 3; i++) {
                state -= h1 - h2;
            }
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            for (int i = 0; i < 2; i++) {
                // lowestOneBit(i) is 0 for i = 0 and 1 for i = 1, so the two passes compare state
                // and then state ^ 1 against h1. h1 may change between the passes.
                if ((Integer.lowestOneBit(i) ^ state) >= h1) {
                    h1 += h1 - seed ^ (Integer.reverse(h1) ^ h1);
                } else {
                    rotated ^= h1 - state + (rotated + state) * 219;
                }
            }
            h2 = rotated + (Integer.rotateRight(state, rotated & 0x1f) - (state >> (hash & 0x1f)));
            h1 = h1 - seed + (hash ^ h2);
            // toHexString prints the int as unsigned lowercase hex with no leading zeros, 1 to 8
            // digits: -1 gives "ffffffff" and 26 gives "1a". No separator is placed between shard,
            // key and suffix.
            String key2 = currentShard + key + Integer.toHexString(Integer.rotateLeft(h1, 28) - h2 ^ state);
            // If two entries compose the same string, put replaces the value. LinkedHashMap keeps
            // the position of the first insertion, so the result can have fewer entries than the
            // input.
            result.put(key2, String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Re-keys the map by the shard prefix, the original key and a computed hex hash.
     * @param properties the source string map (null returns an empty LinkedHashMap)
     * @param searchShard a string prefix to prepend to each key (null treated as "")
     * @return a LinkedHashMap mapping {@code searchShard + key + hex} to the original values
     */
    public Map<String, String> digestMapKeys(Map<String, String> properties, String searchShard) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 170069681;
        int h2 = reverse ^ 0xa230eb1;

        Map<String, String> result = new LinkedHashMap<>();
        if (properties == null) return result;
        if (searchShard == null) searchShard = "";

        for (Map.Entry<String, String> entry : properties.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int low = hash & 0x1f;
            // low (hash & 0x1f) picks the shift here and on the next line, so keys whose hashCode
            // agrees in the low five bits get the same shift amounts. The last term shifts by the
            // same seed-derived amount for every entry.
            state = state + ((h2 << low) + state * h1) + ((hash + h2) * 65 + h1 * h1) + (h2 >>> (seed & 0x1f));
            h1 -= state >> low;
            h2 = seed * state;
            int rounds = 2;
            // rounds-- > 0 tests before it decrements, so the body runs twice, while rounds counts
            // down from 2 to 0.
            while (rounds-- > 0) {
                h2 = (state ^ h1) + (Integer.reverse(seed) ^ state);
                state -= h2 + h2;
            }
            // This reads as (rotateLeft(h1, 25) + h2) ^ state. The carried state makes the suffix
            // depend on the entries before this one.
            String key2 = searchShard + key + Integer.toHexString(Integer.rotateLeft(h1, 25) + h2 ^ state);
            result.put(key2, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Multiplies each element by a positive factor taken from the mixed state: an integer in
     * 1..128 divided by |h2| + 1. Because the factor is positive, each output keeps its input's
     * sign, zeros stay zero, NaN stays NaN and infinities stay infinite. No magnitude grows by
     * more than 128 times.
     */
    public double[] scaleDoubles(double[] array) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 170069548;
        int h2 = bitCount ^ 0xa230e2c;

        int n;
        if (array == null) {
            n = 0;
        } else {
            n = Math.min(array.length, 32);
        }
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern. Values that differ
            // only in sign, exponent or high mantissa bits therefore mix the same way; 1.0 and 2.0
            // both give 0 here.
            int bits = (int) Double.doubleToLongBits(array[i]);
            int shift = state & 0x1f;
            int mix = Integer.rotateRight(h2, shift) + (h1 ^ Integer.reverseBytes(bits)) + (h2 >> (bits & 0x1f));
            h2 -= h2 >>> (seed & 0x1f) ^ ((bits | state) ^ state & 0x73);
            h1 = mix - (Integer.rotateLeft(h2, shift) - (state + mix));
            for (int j = 0; j < 2; j++) {
                if (((h1 | h1) ^ h1 & 0x1d3) <= h2) {
                    state += h2;
                } else {
                    state -= state ^ h1;
                }
            }
            // ((rotateLeft(h1, 4) + h2) ^ state) & 0x7f gives 0..127, and adding 1.0 gives 1..128.
            // Casting h2 to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0
            // instead of overflowing the way an int abs would.
            out[i] = array[i] * (((Integer.rotateLeft(h1, 4) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Mixes the first 32 elements one at a time and records i whenever the mixed value equals
     * target. The scan does not stop at a match, so the last match wins, and -1 means no match or
     * a null or empty array. target also seeds h, so it changes the state as well as the
     * comparison.
     */
    public int findMatchIndex(int[] values, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int h1 = 170069946;
        int h2 = bitCount ^ 0xa230fba;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int matchedIndex = -1;

        for (int i = 0; i < n; i++) {
            int candidate = values[i];
            int mix = h - (Integer.reverseBytes(h1) ^ h2);
            int product = seed * mix;
            int shift = candidate & 0x1f;
            int fold = h2 - (product ^ Integer.rotateLeft(mix, shift));
            h = mix + (fold + mix) * 461;
            h2 = fold ^ Integer.rotateLeft(h1, fold & 0x1f) + (h ^ h);
            // X ^ h == h holds only when X is 0, and reverseBytes(h) is 0 only when h is 0, so
            // this branch runs exactly when h is 0.
            if ((Integer.reverseBytes(h) ^ h) == h) {
                int low = h2 & 0x1f;
                h1 ^= Integer.rotateRight(h1, low);
                h2 += h1 - candidate - (h1 << low);
            } else {
                h1 = h - seed ^ h2 * seed;
            }

            // 929 is odd and leaves remainder 1 when divided by 4, so the low two bits of the
            // product equal those of h + candidate. branch is therefore (h + candidate) & 3, in
            // 0..3.
            int branch = (h + candidate) * 929 & 3;
            if (branch == 0) {
                h2 = Integer.rotateLeft(h2, shift) ^ (candidate ^ h2);
            } else if (branch == 1) {
                h ^= Integer.rotateRight(h, h2 & 0x1f);
            } else if (branch == 2) {
                h += h2 >>> shift;
            } else if (branch == 3) {
                h2 += (Integer.reverseBytes(candidate) ^ h) + (seed + h);
            } else {
                h1 ^= Integer.reverse(h2) ^ h ^ h1 << (h & 0x1f);
            }

            // This reads as (rotateLeft(h1, 6) - h2) ^ h. It is compared after the branch, so the
            // match test sees the state already updated by this element.
            if ((Integer.rotateLeft(h1, 6) - h2 ^ h) == target) {
                matchedIndex = i;
            }
        }
        return matchedIndex;
    }

    /**
     * Converts the input string into printable text, one character per input character.
     * @param s the input string (truncated to 64 characters; null treated as "")
     * @return a string of characters in the range [' ', '_']
     */
    public String hashToText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 170070054;
        int h2 = bitCount ^ 0xa231026;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder res = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // h2 ^ (h2 & 0x16c) clears the 0x16c bits of h2. Applying it again changes nothing,
            // and h2 is assigned nowhere else in this loop, so h2 holds one value for every
            // character after the first pass.
            h2 = h2 & 0x16c ^ (h2 | h2);
            int rotated = state ^ Integer.rotateLeft(h1, h1 & 0x1f);
            int mix = rotated ^ (h2 ^ rotated);
            // Addition binds tighter than ^, so charMix is h1 ^ (c + h1).
            int charMix = h1 ^ c + h1;
            int fold;
            if (Integer.rotateRight(charMix, seed & 0x1f) < h2) {
                fold = mix ^ charMix * mix;
                charMix -= charMix >>> (charMix & 0x1f);
            } else {
                fold = mix ^ (Integer.bitCount(mix) ^ charMix);
            }
            state = fold - (charMix << (seed & 0x1f) ^ fold * charMix);
            h1 = charMix + Integer.rotateLeft(charMix, seed & 0x1f);
            // One character is appended per input character, so the output length is min(length,
            // 64) and an empty or null input gives "".
            res.append((char) (((Integer.rotateLeft(h1, 23) + h2 ^ state) & 0x3f) + 32));
        }
        return res.toString();
    }

    /**
     * Puts each of the first 32 values into one of eight buckets, keyed 0..7 by the mixed state.
     * It stores candidate ^ h2, not the value itself. The LinkedHashMap lists buckets in the order
     * they were first used, and only buckets that received an element exist, so a null or empty
     * array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 170069245;
        int h2 = reverseBytes ^ 0xa230cfd;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int candidate = values[i];
            int mix = h2 - (h1 >> (candidate & 0x1f));
            int next;
            // The doubling can wrap, so this is not the same as h1 < 1. For example, h1 = 2^30
            // doubles to Integer.MIN_VALUE and takes this branch.
            if (h1 + h1 < 1) {
                state += state >> (h1 & 0x1f);
                next = h1 + (mix + state + ((state | mix) ^ state & 0x1e8));
            } else {
                next = h1 ^ ((h1 + candidate) * 363 ^ ((mix | candidate) ^ mix & 0xac));
            }
            int fold = next + ((state + mix) * 983 ^ (next + mix) * 471);
            h1 = fold ^ fold << (seed & 0x1f);
            int diff = mix - (state ^ candidate);
            h2 = diff + (diff ^ state);

            // & 0x7fffffff clears the sign bit before %, so the bucket is 0..7 even for a negative
            // mix. For example, -5 becomes 2147483643, and 2147483643 % 8 is 3.
            int r = ((Integer.rotateLeft(h1, 28) + h2 ^ state) & 0x7fffffff) % 8;
            // Lists are created only when first needed. The map keeps the same list object, so
            // adding to b updates the map's entry directly.
            List<Integer> b = buckets.get(r);
            if (b == null) {
                b = new ArrayList<>();
                buckets.put(r, b);
            }
            b.add(candidate ^ h2);
        }
        return buckets;
    }

    /**
     * Generates a sequence of 64-bit values derived from the seed and the count.
     * @param count requested number of values (clamped to [0,64])
     * @return a list of generated long values (size equals the clamped count)
     */
    public List<Long> generateLongs(int count) {
        // count is mixed into the starting state, so the values produced for one count need not
        // match the first values produced for another count.
        int h = seed ^ count;
        int reverseBytes = Integer.reverseBytes(h);
        int h1 = 170069939;
        int h2 = reverseBytes ^ 0xa230fb3;

        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int mix = h + (h >>> (seed & 0x1f));
            for (int j = 0; j < 3; j++) {
                // mix - mix is 0, so this tests mix != 0. A zero mix takes the else branch, where
                // mix ^= reverse(0) leaves it zero.
                if (mix - mix != mix) {
                    mix = seed + h2 + (mix + mix);
                } else {
                    mix ^= Integer.reverse(mix);
                }
            }

            // The unsigned shift of h1 is compared with the loop index, so this branch depends on
            // the position as well as the state.
            if (h1 >>> (seed & 0x1f) != i) {
                h = mix ^ (mix ^ i ^ (mix + i) * 387);
            } else {
                h = mix + (h2 - seed - (h1 ^ seed));
            }

            int step = (h + h) * 507;
            h1 += h1 ^ step;
            h2 = step - seed * step;
            // Packs two halves. The upper 32 bits are ((rotateLeft(h1, 11) + h2) ^ h) shifted left
            // by 32. The lower 32 bits are h1 masked as unsigned. Without the 0xffffffffL mask, a
            // negative h1 would sign-extend and invert the upper half; with it, h1 = -1 gives
            // exactly 0xffffffff below.
            result.add((long) (Integer.rotateLeft(h1, 11) + h2 ^ h) << 32 ^ h1 & 0xffffffffL);
        }
        return result;
    }

    /**
     * Finds the last index whose mixed state matches the target.
     * @param values the input integer array (truncated to 32 elements; null treated as empty)
     * @param target the value to match against the mixed state
     * @return the last matching index, or -1 if no match is found
     */
    public int indexOfMixed(int[] values, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int h1 = 170069772;
        int h2 = bitCount ^ 0xa230f0c;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int matchedIndex = -1;

        for (int i = 0; i < n; i++) {
            int candidate = values[i];
            // A new three-slot array for each element holds round values computed from h and h2
            // before the loop below changes h2.
            int[] rounds = new int[3];
            rounds[0] = (h + seed) * 649;
            rounds[1] = (h + h) * 947;
            rounds[2] = (seed + h2) * 849;
            for (int j = 0; j < 3; j++) {
                int round = rounds[j];
                // h2 -= h2 - round + x reduces to h2 = round - x under wraparound, with x = h1 >>>
                // (round & 0x1f). h1 does not change in this loop, so after it h2 depends only on
                // rounds[2] and h1.
                h2 -= h2 - round + (h1 >>> (round & 0x1f));
            }

            // Multiplication binds tighter than &, so branch is (h2 * h1) & 3, one of 0..3.
            int branch = h2 * h1 & 3;
            if (branch == 0) {
                h1 = Integer.rotateLeft(h2, candidate & 0x1f);
            } else if (branch == 1) {
                h1 ^= h ^ h2;
            } else if (branch == 2) {
                h += seed ^ h;
            } else if (branch == 3) {
                h = h2 ^ candidate;
            } else {
                h += (h2 << (seed & 0x1f)) - seed * h2;
            }

            h += h2 * h + (h1 >> (h & 0x1f));
            int mix = h2 - ((h + h1) * 873 - h2 * h1);
            h2 = mix & 0x2ff ^ (candidate | mix);

            // The comparison uses the h2 just rebuilt from candidate. Later matches overwrite
            // earlier ones, so the last match is returned.
            if ((Integer.rotateLeft(h1, 12) - h2 ^ h) == target) {
                matchedIndex = i;
            }
        }
        return matchedIndex;
    }

    /**
     * Spreads the first 64 characters over 13 counters. Each character adds (h2 & 3) + 1, that is
     * 1 to 4, to the counter picked by the mixed state. The counts therefore sum to between n and
     * 4n, not to the number of characters.
     */
    public int[] bucketCharCounts(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 170069956;
        int h2 = reverse ^ 0xa230fc4;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[13];

        for (int i = 0; i < n; i++) {
            // This groups as state ^ ((charAt(i) + state) - (h1 ^ h1)). The char is widened to int
            // before the addition.
            int mix = state ^ s.charAt(i) + state - (h1 ^ h1);
            h1 -= (h1 + h2) * 321;
            for (int j = 0; j < 4; j++) {
                h1 -= h2 >> (mix & 0x1f) ^ h1 * mix;
            }
            state = h1 << (h2 & 0x1f);
            // The mask makes the index non-negative and % 13 keeps it in 0..12, so the counters
            // array never overflows its bounds.
            counts[((Integer.rotateLeft(h1, 22) ^ state ^ h2) & 0x7fffffff) % 13] += (h2 & 3) + 1;
        }

        return counts;
    }

    /**
     * Mixes an integer with the seed.
     * @param value the input integer to transform
     * @return the transformed integer
     */
    public int mixInt(int value) {
        // A straight-line mix of value and seed with one branch that depends on the data and no
        // loop.
        int state = seed ^ value;
        int h2 = Integer.bitCount(state) ^ 0xa230d74;
        int h3 = state ^ (170069364 + state) * 727 - ((h2 | state) ^ h2 & 0x15e);
        int shift = value & 0x1f;
        int h4 = 170069364 - (((0xa230d74 | h3) ^ 0x50) - (h2 >>> shift));

        // h3 << shift == h3 holds exactly when shift is 0 or h3 is 0, since any other shift
        // multiplies a nonzero h3 by an even power of two. For example, value = 32 has low five
        // bits 0 and takes this branch.
        if (h3 << shift == h3) {
            int mixed = h2 + (h3 + h3);
            h2 = mixed + ((mixed ^ seed) - h3 * seed);
        } else {
            // h4 += h3 - h4 sets h4 to h3.
            h4 += h3 - h4;
        }

        int mixed = h2 + (h2 + seed);
        // This groups as ((mixed - seed - (h4 ^ h4)) ^ rotateLeft(h4, 7)) ^ mixed.
        return mixed - seed - (h4 ^ h4) ^ Integer.rotateLeft(h4, 7) ^ mixed;
    }

    /**
     * Produces a byte array by mixing each input byte with accumulated state.
     *
     * @param masterListName the input bytes; may be null, in which case an empty output is returned
     * @param session value mixed into the initial state
     * @return a new byte array of the same length (up to 32) containing the mixed bytes
     */
    public byte[] mixBytes(byte[] masterListName, int session) {
        // session is folded into the starting state, so the same bytes mixed with two different
        // sessions give different outputs.
        int h = session ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int h1 = 170070161;
        int h2 = reverseBytes ^ 0xa231091;

        int n;
        if (masterListName == null) {
            n = 0;
        } else {
            n = Math.min(masterListName.length, 32);
        }
        byte[] result = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = masterListName[i];
            int sum = h + h2;
            h1 = (h1 + h2) * 913 + sum;
            int next = h + sum;
            int mix = next ^ next >>> (h2 & 0x1f);

            // b is a signed byte from -128 to 127 and is sign-extended to int both in the | and in
            // the comparison. This reads as ((h2 | b) ^ (h2 & 0x2e7)) < b.
            if (((h2 | b) ^ h2 & 0x2e7) < b) {
                mix ^= ((h1 | mix) ^ h1 & 0x2ea) + (mix + seed);
                h1 += h1 + seed ^ (Integer.bitCount(seed) ^ h1);
            } else {
                h2 += (mix + mix) * 237;
            }

            h = mix - (Integer.lowestOneBit(h2) ^ h2);
            // The byte cast keeps only the low eight bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(h1, 31) ^ h ^ h2);
        }
        return result;
    }

    /**
     * Buckets the given integers, read from last to first, by a computed key.
     * @param values the integers to bucket
     * @return a TreeMap mapping bucket id (0-13) to the mixed items that landed in it
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 170069569;
        int h2 = reverse ^ 0xa230e41;

        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // A TreeMap keeps the bucket keys in ascending order, 0 to 13, no matter which bucket was
        // filled first.
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // The first n values are read from last to first. With 40 elements, index 31 is
            // processed first and index 0 last, and indexes 32..39 are ignored.
            int candidate = values[n - 1 - i];
            h1 ^= (state ^ candidate) - h2 * state;

            for (int j = 0; j < 3; j++) {
                if ((h1 ^ h1) <= 25) {
                    h1 += (Integer.reverseBytes(state) ^ state) + (Integer.reverse(h1) ^ state);
                } else {
                    h1 ^= h1 - seed;
                }
            }
            // XOR by the same value three times leaves the effect of a single h1 ^= state - seed,
            // because state and seed do not change in this loop.
            for (int j = 0; j < 3; j++) {
                h1 ^= state - seed;
            }

            int mix = (state ^ seed) + ((h1 | h1) ^ h1 & 0x32b);
            state += seed + mix ^ (Integer.highestOneBit(h1) ^ mix);
            h2 = Integer.rotateLeft(mix, seed & 0x1f) + mix;

            // The mask and % 14 give a bucket from 0 to 13. The value stored below is candidate ^
            // h2, with h2 taken from this step.
            int bucket = ((Integer.rotateLeft(h1, 10) - h2 ^ state) & 0x7fffffff) % 14;
            List<Integer> l = m.get(bucket);
            if (l == null) {
                l = new ArrayList<>();
                m.put(bucket, l);
            }
            l.add(candidate ^ h2);
        }
        return m;
    }

    /**
     * Applies combined bit-mixing passes to produce a new byte array.
     * @param data the input bytes (truncated to 32 bytes if longer; null treated as empty)
     * @param variation value mixed into the initial state
     * @return a newly allocated byte array of the same length (up to 32)
     */
    public byte[] scrambleBytes(byte[] data, int variation) {
        int h = variation ^ seed;
        int reverse = Integer.reverse(h);
        int h1 = 170069741;
        int h2 = reverse ^ 0xa230eed;

        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] result = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int mix = h1 + (Integer.reverseBytes(h) ^ h ^ seed * h1);
            // Four subtractions of the same amount lower mix by 4 * (seed ^ h) under wraparound.
            for (int k = 0; k < 4; k++) {
                mix -= seed ^ h;
            }
            int next = mix ^ (h ^ h2);
            h ^= Integer.rotateLeft(next, h & 0x1f);
            int fold = next ^ (h2 + next) * 823;
            h2 -= Integer.rotateLeft(fold, seed & 0x1f) + (h + fold) * 519;
            h1 = fold - (((h2 | fold) ^ h2 & 0x3e1) - (h2 ^ 1));

            // Only the low eight bits of this int reach the output byte.
            result[i] = (byte) (Integer.rotateLeft(h1, 9) ^ h ^ h2);
        }
        return result;
    }

    /**
     * Counts trimmed strings suffixed with a computed hex token.
     * @param items the array of strings to count
     * @return a map from the trimmed string plus hex token to its occurrence count
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 170069335;
        int h2 = reverse ^ 0xa230d57;

        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hash;
            // A null item hashes to 0 for the mix and is counted under the empty string plus its
            // suffix.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }

            int mix = h2 + (h1 * h1 - (Integer.bitCount(seed) ^ h1));
            int fold = mix ^ Integer.highestOneBit(seed) ^ mix - seed;
            // The multiplication can wrap, so the sign of h1 * fold, and with it the branch, is
            // not predictable from the signs of h1 and fold.
            if (h1 * fold >= state) {
                fold = fold ^ seed ^ (Integer.reverse(hash) ^ state) - ((h1 | h1) ^ h1 & 0x87);
            } else {
                h1 -= (seed + h1) * 901;
            }
            state -= Integer.rotateLeft(state, seed & 0x1f) ^ Integer.rotateLeft(h1, seed & 0x1f);
            h2 = fold - (Integer.bitCount(seed) ^ fold);
            h1 += h1 - hash - ((h2 | h1) ^ h2 & 0x3a1);
            for (int j = 0; j < 4; j++) {
                h1 = h1 + (h2 ^ seed ^ h2 >>> (h2 & 0x1f)) - (seed + h2) * 251;
            }

            // trim removes leading and trailing characters up to and including space. The suffix
            // is the hex form of 0..31, one or two digits ("0" to "1f"). The same trimmed string
            // can therefore count under different keys when the state differs at its positions,
            // and two different strings can share a key, for example "a" with suffix "1" and "a1"
            // with suffix "1".
            String str = s == null ? "" : s.trim();
            str = str + Integer.toHexString((Integer.rotateLeft(h1, 13) - h2 ^ state) & 0x1f);
            Integer v = res.get(str);
            // A key seen for the first time starts at 1; otherwise its count goes up by one,
            // keeping the position of its first insertion.
            int nV = v == null ? 1 : v + 1;
            res.put(str, nV);
        }
        return res;
    }

    /**
     * Combines factor, checkValue and seed into one int with no loop over data. factor enters
     * twice: in the initial h and again when fold is built.
     */
    public int combine(int factor, int checkValue) {
        int h = checkValue ^ factor ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int h1 = 170069232;
        int h2 = reverseBytes ^ 0xa230cf0;
        int h3 = h - (h >> (h & 0x1f));
        int h4;

        // This reads as ((h2 | seed) ^ (h2 & 0x2db)) > h2, a signed comparison.
        if (((h2 | seed) ^ h2 & 0x2db) > h2) {
            h1 = 170069232 - ((h3 | 0xa230cf0) ^ h3 & 0xfd);
            h4 = h2 - (seed + h3) * 69;
        } else {
            h4 = h2 - reverseBytes;
        }

        // Two passes of the same test. The first branch adds h3 ^ h3, which is 0, while the else
        // branch sets h3 to -h1, so a second pass may go the other way.
        for (int i = 0; i < 2; i++) {
            if (h1 >> (h3 & 0x1f) == h1) {
                h4 += h3 ^ h3;
            } else {
                h3 -= h3 + h1;
            }
        }

        int mix = h1 - Integer.rotateRight(h3, seed & 0x1f);
        int fold = mix + (Integer.rotateRight(mix, mix & 0x1f) - (factor ^ h4));
        int last = h3 + (h4 - h3 ^ seed * h4);
        // This reads as (rotateLeft(fold, 26) + h4) ^ last.
        return Integer.rotateLeft(fold, 26) + h4 ^ last;
    }

    /**
     * Counts occurrences of trimmed strings suffixed with a computed hex token.
     *
     * @param Hashed the input strings to process; may contain nulls
     * @return a map from derived string keys to occurrence counts
     */
    public Map<String, Integer> countTrimmedKeys(String[] Hashed) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 170069837;
        int h2 = bitCount ^ 0xa230f4d;

        int n = Hashed == null ? 0 : Math.min(Hashed.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = Hashed[i];
            // The hash is taken from the raw string. Trimming applies only to the text placed in
            // the key.
            int c = str == null ? 0 : str.hashCode();

            for (int j = 0; j < 4; j++) {
                state ^= Integer.bitCount(h1) ^ h2 ^ h1 + state;
                h1 = (h1 | h2) ^ h2 & 0x3a8;
            }
            // state - (h1 + state) is -h1 under wraparound, so state becomes the negation of h1.
            state -= h1 + state;

            int sum = h1 + state;
            int mix = h2 + (h1 - h2) - ((state + seed) * 935 ^ sum * 825);
            int fold = h1 + (state * seed + sum * 127);
            int next = mix + (fold + seed + mix);
            h1 = fold ^ c * next + (state << (state & 0x1f));
            h2 = next + (seed * h1 - Integer.rotateLeft(next, next & 0x1f));

            String raw = Hashed[i];
            if (raw == null) {
                raw = "";
            }
            // The suffix is 0..31 in hex, appended directly to the trimmed text, so the counts
            // depend on each string's position as well as its text.
            String key = raw.trim() + Integer.toHexString((Integer.rotateLeft(h1, 21) ^ state ^ h2) & 0x1f);
            Integer prev = map.get(key);
            int count = prev == null ? 1 : prev + 1;
            map.put(key, count);
        }
        return map;
    }

    /**
     * Produces one long per element as a running XOR. acc starts at 0, and each step XORs in a
     * value packed as in generateLongs. out[i] is therefore the XOR of the packed values for steps
     * 0..i, and out[0] is the first packed value itself.
     */
    public long[] chainLongsFromInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 170070096;
        int h2 = reverseBytes ^ 0xa231050;

        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int candidate = values[i];
            // >> is an arithmetic shift, so a negative state stays negative. A state whose low
            // five bits are 0 is not shifted at all.
            int shifted = state >> (state & 0x1f);
            h2 ^= ((seed | h1) ^ h1 & 0x67) - (Integer.reverse(shifted) ^ h2);
            state = shifted + (h1 + h2) * 971;
            for (int j = 0; j < 4; j++) {
                if (((h2 | h2) ^ h2 & 0xf6) > h2) {
                    h2 += h1 + h1;
                } else {
                    h1 ^= (h1 | h2) ^ h1 & 0x319 ^ (h2 + state) * 761;
                }
            }
            // The mask on h1 keeps the lower half from sign-extending into the upper half before
            // the XOR into acc.
            acc ^= (long) (Integer.rotateLeft(h1, 17) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int[] transformInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 170069557;
        int h2 = reverse ^ 0xa230e35;

        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int candidate = values[i];
            int mix = h1 ^ Integer.rotateRight(state, seed & 0x1f);
            int base = state + (mix ^ h2 ^ ((mix | h2) ^ mix & 0x56));
            for (int j = 0; j < 3; j++) {
                // reverseBytes(h2) ^ h2 is compared as a signed int with h2, so the sign bits of
                // both sides decide many cases.
                if ((Integer.reverseBytes(h2) ^ h2) >= h2) {
                    mix += h2 * candidate;
                } else {
                    h2 += mix >>> (h2 & 0x1f);
                }
            }

            int shift = h2 & 0x1f;
            // h2 << shift can push bits into the sign position, so the comparison with base uses
            // the wrapped, possibly negative value.
            if (h2 << shift > base) {
                mix ^= Integer.rotateRight(base, shift);
            } else {
                mix += (h2 << (seed & 0x1f)) + ((base | mix) ^ base & 0x54);
            }

            int next = h2 ^ candidate;
            state = next - (next << (candidate & 0x1f) ^ (h2 + next) * 173);
            h1 = Integer.rotateLeft(state, mix & 0x1f) - (Integer.reverseBytes(mix) ^ h2);
            // This reads as (rotateLeft(h1, 22) - h2) ^ state. Each output also feeds the next
            // element through state and h1.
            out[i] = Integer.rotateLeft(h1, 22) - h2 ^ state;
        }
        return out;
    }

    /**
     * Returns the last index in the first 32 elements where the mixed value equals target, or -1
     * if there is none. target also seeds h.
     */
    public int locateMixedIndex(int[] values, int target) {
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int h1 = 170069320;
        int h2 = reverseBytes ^ 0xa230d48;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int matchedIndex = -1;

        for (int i = 0; i < n; i++) {
            int candidate = values[i];
            int mix = h + ((h2 | h1) ^ h2 & 0x183);
            int fold = mix + mix + (h1 ^ mix);
            // h is replaced by mix * candidate, so a zero element sets h to 0 for the rest of this
            // step.
            h = mix * candidate;
            // The shift uses the new h, so it varies with candidate. A shift of 0 makes this h2 ^=
            // h2, which clears h2.
            h2 ^= h2 << (h & 0x1f);
            int next = fold + ((fold ^ seed) - (h ^ h));
            if (h - h2 >= next) {
                h1 = candidate + h2 ^ next;
                h2 += (seed ^ h) - (h2 ^ h2);
            } else {
                h1 = next + (Integer.highestOneBit(h2) ^ next);
            }
            // This reads as (rotateLeft(h1, 13) + h2) ^ h. Later matches overwrite earlier ones.
            if ((Integer.rotateLeft(h1, 13) + h2 ^ h) == target) {
                matchedIndex = i;
            }
        }
        return matchedIndex;
    }

    /**
     * Uses the same scaling form as scaleDoubles with its own mix: a positive factor of 1..128
     * over |h2| + 1. Signs, zeros, NaN and infinities carry through to the output.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 170069856;
        int h2 = reverse ^ 0xa230f60;

        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix = h1 ^ h2;
            int fold = h2 - (mix >>> (state & 0x1f) ^ (Integer.lowestOneBit(mix) ^ mix));
            h2 = fold + (fold - fold + (Integer.reverseBytes(mix) ^ state));
            if (((mix | bits) ^ mix & 0x75) != h2) {
                mix ^= (state + seed) * 153 - (h2 + mix);
                h2 ^= (seed + h2) * 797;
            } else {
                state += mix * mix - mix * bits;
            }
            h1 = mix - ((bits | mix) ^ mix & 0xf);
            state ^= (h1 + h2) * 621 ^ (state + state) * 191;
            int rounds = 1;
            while (rounds-- > 0) {
                // rounds has already dropped to 0 by the time the body runs, so the body runs once
                // and tests (seed + h2) * 473 <= 0 under int wraparound.
                if ((seed + h2) * 473 <= rounds) {
                    state += h1 * state;
                } else {
                    h1 -= (h1 | rounds) ^ h1 & 0x26a;
                }
            }
            out[i] = values[i] * (((Integer.rotateLeft(h1, 13) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public int mixIntWithHasher(int value) {
        // A new MixHasher3 is made on each call. Its mix result, not value itself, is what gets
        // combined with seed.
        int mixed = new MixHasher3().mix(value);
        int h = seed ^ mixed;
        int reverse = Integer.reverse(h);
        int h1 = 170069439;
        int h2 = reverse ^ 0xa230dbf;

        for (int i = 0; i < 4; i++) {
            h1 = (h1 - h1 * h2) * h + (h + h) * 883;
        }
        int fold = (Integer.reverseBytes(h1) ^ h) - ((mixed | h) ^ h & 0x37);
        int sum = h + h2;
        int next = fold ^ ((sum | seed) ^ sum & 0x1c7);
        int doubled;
        // (h2 + sum) * 23 wraps on overflow, so this equality is tested on the wrapped product.
        if ((h2 + sum) * 23 == h2) {
            sum += (seed | sum) ^ sum & 0x35a;
            doubled = sum + sum;
        } else {
            doubled = (next ^ sum) + next;
        }
        int last = doubled + (doubled - h2 - ((h2 | h2) ^ h2 & 0x10b));
        int rotated = sum ^ Integer.rotateRight(sum, last & 0x1f);
        // This reads as rotateLeft(last, 22) ^ rotated ^ h2.
        return Integer.rotateLeft(last, 22) ^ rotated ^ h2;
    }

    /**
     * Fills nine counters. Each of the min(length, 64) steps adds 1 to 4 to the counter chosen by
     * the mixed state.
     */
    public int[] tallyCharBuckets(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 170069627;
        int h2 = bitCount ^ 0xa230e7b;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[9];

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int mix = h1 + (Integer.bitCount(seed) ^ h2 ^ h1 - seed);
            int rounds = 4;
            // The do-while runs its body four times, with rounds going 4, 3, 2, 1. Each pass
            // reassigns state from the same seed ^ mix.
            do {
                h2 += state << (h2 & 0x1f);
                state = seed ^ mix;
            } while (--rounds > 0);
            h2 += (state + state) * 59;
            if ((state ^ seed) == 11) {
                Integer.lowestOneBit(state);
            } else {
                state ^= (state >> (seed & 0x1f)) + (seed + state);
            }
            h1 = h2 + h2 - state * state;
            // The mask and % 9 keep the index in 0..8.
            counts[((Integer.rotateLeft(h1, 5) - h2 ^ state) & 0x7fffffff) % 9] += (h2 & 3) + 1;
        }
        return counts;
    }

    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 170069864;
        int h2 = bitCount ^ 0xa230f68;

        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix = (h2 ^ seed) + (seed ^ state);
            state -= h1 - state ^ (h1 ^ h1);
            int fold = h1 - (h1 + bits ^ (mix ^ h1));
            h1 = fold - (fold + fold);
            h2 = mix + Integer.rotateRight(h1, bits & 0x1f);
            int rounds = 2;
            // The do-while runs twice, rotating h2 by 2 and then by 1.
            do {
                h1 = h1 + (state - bits - (state << (h2 & 0x1f))) ^ Integer.rotateLeft(h2, rounds & 0x1f);
            } while (--rounds > 0);
            // The same positive factor form as scaleDoubles: (x & 0x7f) + 1 over |h2| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 29) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Mixes both ints with seed, derives two small offsets from the mixed state, adds them to the
     * absolute values of the inputs, and returns their greatest common divisor XORed with a mixed
     * int.
     */
    public long mixedGcd(int first, int second) {
        int h = first ^ second ^ seed;
        int h2 = Integer.reverseBytes(h) ^ 0xa230deb;
        int h1 = 170069483 + h2;

        for (int i = 0; i < 4; i++) {
            int bitShift = h1 & 0x1f;
            if (Integer.rotateLeft(h1, bitShift) >= h1) {
                h += h1 >> bitShift ^ h * h1;
            } else {
                h -= (seed ^ h2) - ((h | h2) ^ h & 0x3a3);
            }
        }

        int shift = first & 0x1f;
        int mix = h + ((h2 >>> shift) - Integer.rotateRight(h2, h & 0x1f));
        int h3 = h1 - h2 * mix;
        int fold = mix + (h3 + mix) * 55;
        int last = fold + (h2 >> shift ^ (seed + fold) * 995);
        int rounds = 4;
        do {
            // last + seed is compared with the countdown values 4, 3, 2 and 1, so the first branch
            // runs only on the pass where they are equal.
            if (last + seed == rounds) {
                h3 ^= h3 - seed;
            } else {
                h3 -= h2 + h3;
            }
        } while (--rounds > 0);

        // Casting to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE)
        // and gives 2147483648. Adding (last & 0xff) + 1 makes x at least 1, and y likewise, so
        // Euclid's loop never divides by zero and returns at least 1. For example, x = 4 + 1 + 1 =
        // 6 and y = 6 + 2 + 1 = 9 step (6,9), (9,6), (6,3), (3,0), giving 3.
        long x = Math.abs((long) first) + (last & 0xff) + 1L;
        long y = Math.abs((long) second) + (h3 & 0xff) + 1L;
        // Euclid's algorithm: x ends up as the greatest common divisor
        while (y != 0L) {
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // The int expression last ^ (rotateLeft(h3, 29) + h2) is sign-extended to long before the
        // XOR, so a negative value inverts the upper 32 bits of the gcd.
        return x ^ (last ^ Integer.rotateLeft(h3, 29) + h2);
    }

    public Map<String, Integer> countSuffixedKeys(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 170069801;
        int h2 = reverse ^ 0xa230f29;

        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }

            // The state shift uses the seed-derived amount, the same for every item.
            int mix = state ^ ((h2 | state) ^ h2 & 0x2b1) - (state << (seed & 0x1f));
            for (int j = 0; j < 4; j++) {
                h2 = h2 & 0x208 ^ (seed | h2);
                mix -= Integer.rotateRight(mix, mix & 0x1f);
            }
            h2 ^= (h2 >> (h2 & 0x1f)) - (h1 - h1);
            int fold = mix - (h1 * mix ^ Integer.rotateLeft(mix, hash & 0x1f));
            state = fold ^ h1 + fold - (Integer.bitCount(hash) ^ fold);
            int rounds = 2;
            // Two passes. The test compares ((h1 | state) ^ (h1 & 0x397)) with h2, and the first
            // pass can change h1 before the second.
            do {
                if (((h1 | state) ^ h1 & 0x397) != h2) {
                    h1 ^= Integer.highestOneBit(h1) ^ h2;
                } else {
                    h1 = Integer.rotateLeft(h2, h2 & 0x1f) + (h1 ^ h2);
                }
            } while (--rounds > 0);

            // A null item becomes "" before the suffix is added. The suffix is hex 0..31, so the
            // count key depends on position as well as text.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 18) + h2 ^ state) & 0x1f);
            Integer prev = map.get(key);
            int count = prev == null ? 1 : prev + 1;
            map.put(key, count);
        }
        return map;
    }

    /**
     * Hashes the string, read from last to first character, mixed with a context value.
     * @param inputString the string to hash
     * @param randomContext a value mixed into the initial state
     * @return the computed integer hash
     */
    public int hashStringSeeded(String inputString, int randomContext) {
        int h = randomContext ^ seed;
        int bitCount = Integer.bitCount(h);
        int h1 = 170069825;
        int h2 = bitCount ^ 0xa230f41;

        if (inputString == null) {
            inputString = "";
        }
        int n = Math.min(inputString.length(), 64);
        for (int i = 0; i < n; i++) {
            // A fresh array for each character holds three rotation distances for the loop below.
            int[] shifts = new int[3];
            // Reads the first n characters from last to first, so truncation keeps the first 64
            // characters of a longer string, not the last 64.
            char c = inputString.charAt(n - 1 - i);
            int mix = h1 - (h1 + c ^ (Integer.reverseBytes(c) ^ h1));
            // The compound assignment reads h before the right side, so this leaves h = mix + (mix
            // >>> (old h & 0x1f)).
            h += mix - h + (mix >>> (h & 0x1f));
            int sum = h + h2;
            h1 = (mix ^ h2) + sum;
            shifts[0] = (c + h) * 621;
            shifts[1] = sum;
            shifts[2] = (h2 + h2) * 299;

            for (int j = 0; j < 3; j++) {
                h2 ^= Integer.rotateRight(h, shifts[j] & 0x1f) + (h1 >> (h1 & 0x1f));
            }
        }
        // This reads as (rotateLeft(h1, 16) - h2) ^ h. An empty or null string returns a value
        // built from seed and randomContext alone.
        return Integer.rotateLeft(h1, 16) - h2 ^ h;
    }

    /**
     * Tallies the characters of the input, read from last to first, into 6 buckets chosen by a mixed hash.
     *
     * @param inputString the string to split into buckets; null treated as empty string
     * @return an int array of length 6 containing counts per bucket
     */
    public int[] bucketStringChars(String inputString) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 170069238;
        int h2 = reverseBytes ^ 0xa230cf6;

        if (inputString == null) {
            inputString = "";
        }
        int n = Math.min(inputString.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < n; i++) {
            // Characters are taken from index n - 1 down to 0 within the first 64.
            char c = inputString.charAt(n - 1 - i);
            int mix = h2 + (state - c);
            state += Integer.reverseBytes(state) ^ mix;
            h2 = mix - Integer.rotateRight(state, seed & 0x1f);
            int fold = h1 ^ c * h2;
            for (int j = 0; j < 2; j++) {
                // state ^= state ^ W sets state to W, here h2 ^ ((seed | state) ^ (state & 0x3d8))
                // using the old state. The second pass repeats this with the new state.
                state ^= state ^ h2 ^ ((seed | state) ^ state & 0x3d8);
            }
            h1 = fold - (seed ^ h2);
            // The mask and % 6 keep the bucket in 0..5, and each character adds 1 to 4.
            buckets[((Integer.rotateLeft(h1, 27) + h2 ^ state) & 0x7fffffff) % 6] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * A running XOR of packed longs like chainLongsFromInts. out[i] folds in the packed values of
     * steps 0..i, with state, h1 and h2 carried between elements.
     */
    public long[] mixLongsFromInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 170069739;
        int h2 = bitCount ^ 0xa230eeb;

        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int c = values[i];
            for (int j = 0; j < 2; j++) {
                // With j = 0 the test is state >= 0. With j = 1, state >>> 1 is never negative, so
                // the first branch runs unless state is 0 or 1.
                if (state >>> (j & 0x1f) >= j) {
                    h1 -= (h1 + h2) * 673;
                } else {
                    h2 ^= h1 * h1 - (h1 << (h1 & 0x1f));
                }
            }

            int mix = (Integer.reverseBytes(c) ^ h1) - Integer.rotateLeft(state, h1 & 0x1f);
            for (int j = 0; j < 2; j++) {
                h2 ^= (h2 + mix) * 971;
            }

            h1 = mix + mix - ((state | state) ^ state & 0x11a);
            // The upper half holds rotateLeft(h1, 10) ^ state ^ h2, and the lower half holds h1
            // masked to 32 unsigned bits.
            sum ^= (long) (Integer.rotateLeft(h1, 10) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 170069769;
        int h2 = reverse ^ 0xa230f09;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int candidate = values[i];
            int mix = h1 + seed;
            int fold = state ^ mix * mix + Integer.rotateRight(state, h2 & 0x1f);
            int next = h2 + h2 * fold;

            int rounds = 2;
            // Two passes, during which rounds is 1 and then 0 in the body, so step - rounds
            // differs between the passes.
            while (rounds-- > 0) {
                int step = mix - (next - fold ^ fold + candidate);
                mix = step + (Integer.rotateRight(fold, seed & 0x1f) + (step - rounds));
            }

            state = Integer.rotateRight(fold, next & 0x1f) ^ mix >> (seed & 0x1f);
            h2 = next + (Integer.reverse(next) ^ mix);
            h1 = mix - (mix ^ mix ^ Integer.rotateLeft(state, seed & 0x1f));

            // The mask and % 8 give a bucket from 0 to 7. The TreeMap returns buckets in ascending
            // key order.
            int bucket = ((Integer.rotateLeft(h1, 13) + h2 ^ state) & 0x7fffffff) % 8;
            List<Integer> l = m.get(bucket);
            if (l == null) {
                l = new ArrayList<>();
                m.put(bucket, l);
            }
            l.add(candidate ^ h2);
        }
        return m;
    }

    public int hashStringAlt(String s, int context) {
        int h = context ^ seed;
        int reverse = Integer.reverse(h);
        int h1 = 170070173;
        int h2 = reverse ^ 0xa23109d;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h1 -= (h2 | h2) ^ h2 & 0x13e ^ h2 >>> (c & 0x1f);

            int rounds = 4;
            do {
                // (h + rounds) * 237 wraps on overflow before the comparison with 19. rounds takes
                // the values 4, 3, 2, 1.
                if ((h + rounds) * 237 > 19) {
                    h2 -= Integer.highestOneBit(seed) ^ h2;
                } else {
                    h1 += h;
                }
            } while (--rounds > 0);

            h2 -= h1 + h2 ^ Integer.rotateLeft(h2, h1 & 0x1f);
            for (int j = 0; j < 3; j++) {
                // With j = 0 the left side is 0, so the first pass takes the first branch exactly
                // when h1 is positive.
                if (h2 * j < h1) {
                    h += (h1 ^ h) + (seed + h2) * 817;
                } else {
                    h = seed * h1;
                }
            }
            // highestOneBit of a char is 0 for '\0' and otherwise its top set bit, since a char is
            // never negative.
            h += (Integer.highestOneBit(c) ^ h) - ((h1 | h1) ^ h1 & 0x5e);
        }
        return Integer.rotateLeft(h1, 18) - h2 ^ h;
    }

    public String hashStringToText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 170069507;
        int h2 = bitCount ^ 0xa230e03;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = state & 0x1f;
            int mix = h2 - Integer.rotateRight(state, shift);
            Integer.lowestOneBit(h1);
            h2 = mix + (state + seed);
            if (seed + state != 20) {
                h2 -= state >>> shift;
            }
            h1 = (Integer.rotateLeft(state, c & 0x1f) ^ state - h2) + (Integer.highestOneBit(h2) ^ h2);
            // Adding 32 to a 6-bit value gives characters from ' ' to '_', one per input
            // character.
            char newChar = (char) (((Integer.rotateLeft(h1, 17) ^ state ^ h2) & 0x3f) + 32);
            sb.append(newChar);
        }
        return sb.toString();
    }

    /**
     * Reads the first 32 values from last to first into a TreeMap of eight buckets, 0 to 7,
     * storing candidate ^ h for each.
     */
    public Map<Integer, List<Integer>> bucketConstants(int[] values) {
        int key = seed;
        int h = Integer.reverse(key) ^ 0xa230f58;

        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int candidate = values[n - 1 - i];
            Integer.lowestOneBit(key);
            // mix depends only on seed, so it is the same for every element.
            int mix = (seed + 170069848) * 9 - 10;

            int rounds = 2;
            do {
                // The do-while runs twice, with rounds 2 then 1 in the comparison.
                if ((h ^ mix) >= rounds) {
                    h = Integer.rotateLeft(mix, seed & 0x1f) + (170069848 << (candidate & 0x1f));
                } else {
                    h ^= Integer.reverse(seed) ^ h ^ 170069848 + h;
                }
            } while (--rounds > 0);

            key = mix - ((170069848 << (seed & 0x1f)) + Integer.rotateRight(170069848, h & 0x1f));

            // The mask and % 8 keep res in 0..7.
            int res = ((Integer.rotateLeft(170069848, 15) - h ^ key) & 0x7fffffff) % 8;
            List<Integer> l = m.get(res);
            if (l == null) {
                l = new ArrayList<>();
                m.put(res, l);
            }
            l.add(candidate ^ h);
        }
        return m;
    }

    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 170069549;
        int h2 = reverse ^ 0xa230e2d;

        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int[] shifts = new int[2];
            // Only the low five bits of the double's low 32 bit-pattern bits choose the rotation.
            int mix = h2 + (Integer.rotateLeft(h1, (int) Double.doubleToLongBits(values[i]) & 0x1f) + (h1 + h1));
            int shifted = h1 >> (seed & 0x1f);
            shifts[0] = mix - state;
            shifts[1] = mix * state;
            for (int j = 0; j < 2; j++) {
                Integer.rotateLeft(shifted, shifts[j] & 0x1f);
            }
            h1 = shifted ^ shifted << (seed & 0x1f);
            h2 = state << (seed & 0x1f);
            // The factor is (x & 0x7f) + 1 over |h2| + 1, which is positive, so signs and zeros
            // carry through.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 7) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public int[] mixIntsWithState(int[] values) {
        int state = seed;
        int h = 0xa230f62 ^ Integer.reverse(state);

        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int c = values[i];
            // product wraps on overflow. A zero element makes it 0, and then the else branch runs
            // only if state is also 0.
            int product = h * c;
            int mix;
            if (product != state) {
                int folded = (h | seed) ^ h & 0x38d;
                mix = folded + (h - seed ^ folded >>> (c & 0x1f));
            } else {
                mix = product;
            }
            int diff = state - (h * seed + product);
            int next = diff ^ (diff ^ c ^ mix << (mix & 0x1f));
            int last = mix - ((next | seed) ^ next & 0x21d);
            h -= (next | last) ^ next & 0x33;
            state = next + (Integer.rotateRight(last, c & 0x1f) - (Integer.reverseBytes(c) ^ last));
            // Each output is rotateLeft(last, 28) ^ state ^ h. Both state and h carry into the
            // next element.
            out[i] = Integer.rotateLeft(last, 28) ^ state ^ h;
        }
        return out;
    }

    /**
     * Returns the last index in the first 32 elements whose mixed value equals target, or -1 if
     * there is none. target seeds h, but h is not reassigned in the loop.
     */
    public int findMatchIndexC(int[] values, int target) {
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int h1 = 170069610;
        int h2 = reverseBytes ^ 0xa230e6a;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int matchedIndex = -1;

        for (int i = 0; i < n; i++) {
            int candidate = values[i];
            int mix = h2 + (h1 ^ candidate);
            int fold = mix + ((seed | mix) ^ mix & 0xe6);
            for (int j = 0; j < 2; j++) {
                fold = (fold ^ ((h | candidate) ^ h & 0x3a1)) - seed * h;
            }
            // h stays fixed, so h1 drops by the same amount, seed ^ target, at every element.
            h1 -= h;
            h2 = (fold ^ candidate) + (h >> (h & 0x1f));

            // This reads as (rotateLeft(h1, 6) + h2) ^ h.
            if ((Integer.rotateLeft(h1, 6) + h2 ^ h) == target) {
                matchedIndex = i;
            }
        }
        return matchedIndex;
    }

    public String encodeText(String inputString) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 170069560;
        int h2 = bitCount ^ 0xa230e38;

        if (inputString == null) {
            inputString = "";
        }
        int n = Math.min(inputString.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = inputString.charAt(i);
            int mix = h1 << (h2 & 0x1f) ^ state + h1;
            int fold = state + (h2 + mix) * 243;
            state = fold - (fold - mix ^ (fold + mix) * 659);
            // bitCount(state) is 0..32 and is XORed with h2 before & 3, so branch is 0..3. The
            // else handles 3.
            int branch = (Integer.bitCount(state) ^ h2) & 3;
            if (branch == 0) {
                state += (state << (c & 0x1f)) - state * h2;
            } else if (branch == 1) {
                state ^= mix - state - Integer.rotateLeft(h2, c & 0x1f);
            } else if (branch == 2) {
                mix += mix * state ^ state + mix;
            } else {
                state ^= Integer.rotateLeft(h2, seed & 0x1f) ^ (h2 + h2) * 417;
            }
            h1 = mix ^ (h2 >> (seed & 0x1f)) + (state ^ mix);

            // One character from ' ' to '_' per input character, up to 64.
            sb.append((char) (((Integer.rotateLeft(h1, 18) + h2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds new keys as searchShard + key + a hex suffix and passes values through
     * String.valueOf, like digestMapKeys. state stays equal to seed for the whole call, so only h1
     * carries from one entry to the next.
     */
    public Map<String, String> digestMapValues(Map<String, String> properties, String searchShard) {
        int state = seed;
        Integer.bitCount(state);

        Map<String, String> result = new LinkedHashMap<>();
        if (properties == null) return result;
        if (searchShard == null) searchShard = "";

        int h1 = 170070149;
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h2 = key.hashCode();

            int h3 = state - h1;
            int mix = h1 - (Integer.highestOneBit(h2) ^ h1) + (state + state) * 489;
            int fold = mix + ((mix | h2) ^ mix & 0x139);
            // Subtraction binds tighter than &, so branch is (state - h3) & 3. The else covers
            // both 2 and 3.
            int branch = state - h3 & 3;
            if (branch == 0) {
                fold -= state - seed;
            } else if (branch == 1) {
                h3 = h3 * h3 + (Integer.reverse(fold) ^ h3);
            } else {
                fold += fold * state;
            }
            h1 = fold ^ (seed ^ state) - h2 * state;

            String key2 = searchShard + key + Integer.toHexString(Integer.rotateLeft(h1, 2) + h3 ^ state);
            result.put(key2, String.valueOf(entry.getValue()));
        }
        return result;
    }

    public Map<String, Integer> countTrimmedHexKeys(String[] arr) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0xa230ce7;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int c = s == null ? 0 : s.hashCode();

            Integer.rotateLeft(h, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three passes that each subtract 170069223 * h + (h + state) from h.
                h -= 170069223 * h + (h + state);
            }

            int rotated = state ^ Integer.rotateRight(170069223, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                int mix = (rotated ^ 0xa230ce7) + (h >> (seed & 0x1f));
                h = mix - (rotated << (mix & 0x1f));
            }
            int sum = c + 170069223;
            // state is rebuilt from this item's hash alone, so it carries only as far as the next
            // item's rotation.
            state = sum - (sum >>> (seed & 0x1f));

            String key = arr[i];
            if (key == null) key = "";
            // A null item becomes "" before trimming. The suffix is hex 0..31.
            key = key.trim() + Integer.toHexString((Integer.rotateLeft(170069223, 16) + h ^ state) & 0x1f);

            Integer prev = counter.get(key);
            int nextCount = (prev == null) ? 1 : prev + 1;
            counter.put(key, nextCount);
        }
        return counter;
    }

    public Map<Integer, List<Integer>> bucketIntsMod11(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int h = 170069937;
        int h1 = bitCount ^ 0xa230fb1;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int candidate = values[i];
            int product = h * candidate;
            int mix = ((h | h1) ^ h & 0x3d4) + product ^ product + (Integer.bitCount(h1) ^ h);
            h ^= seed + mix;
            Integer.rotateRight(h1, h1 & 0x1f);
            Integer.rotateRight(h, h & 0x1f);
            for (int j = 0; j < 3; j++) {
                h1 -= seed * h ^ (mix + h) * 19;
            }
            // h1 ^ (bitCount ^ h1) is bitCount, so h1 becomes the number of set bits in candidate,
            // 0 to 32.
            h1 ^= Integer.bitCount(candidate) ^ h1;

            // This reads as ((mix ^ (rotateLeft(h, 28) + h1)) & 0x7fffffff) % 11, giving buckets 0
            // to 10.
            int res = ((mix ^ Integer.rotateLeft(h, 28) + h1) & 0x7fffffff) % 11;
            List<Integer> l = m.get(res);
            if (l == null) {
                l = new ArrayList<>();
                m.put(res, l);
            }
            l.add(candidate ^ h1);
        }
        return m;
    }

    /**
     * Walks the first 32 values from last to first and returns one long. The upper half holds
     * (rotateLeft(h1, 17) + h2) ^ state and the lower half holds h1 masked as unsigned. With null
     * or empty input the loop is skipped and the result comes only from the seed-derived starting
     * values.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 170069569;
        int h2 = reverse ^ 0xa230e41;

        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long candidate = values[n - 1 - i];

            // highestOneBit keeps only the top set bit of h1, or gives 0 for 0, before the XOR
            // with state.
            h1 = Integer.highestOneBit(h1) ^ state;
            int mix = h2 ^ state + h1;
            h2 = mix - ((mix | h1) ^ mix & 0xde);
            state += state * h1;
            int rounds = 2;
            while (rounds-- > 0) {
                // rounds is 1 and then 0 inside the body. state + state can wrap, so the
                // comparison uses the wrapped sum.
                if (state + state < rounds) {
                    h2 += (state | h2) ^ state & 0x220;
                } else {
                    h1 += h1 ^ h2;
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 17) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }
}
