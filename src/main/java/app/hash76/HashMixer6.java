/*
 * Derives ints, longs, doubles, bytes, string pieces, histograms, groupings and tagged maps from
 * inputs by bitwise and arithmetic mixing that starts from the public seed field. Every method
 * keeps its working values (state, hash, mix, acc and the like) in locals, reads seed at call time
 * and writes no field of this class, so calls can come in any order, but reassigning seed changes
 * every later result. Inputs are capped before mixing: arrays at 32 elements, strings at 64
 * characters, matrices at 16 rows of 16 cells and generated lists at 64 entries, while null
 * arrays, strings and maps count as empty. Long results pack two 32-bit words into each long, and
 * several array methods XOR-chain those longs so each slot folds in all earlier ones. One
 * scrambler first passes its input through a new HashMixer12.
 */
package app.hash76;

import app.hash109.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixes input values with an internal state through bitwise and
 * arithmetic operations.
 */
public final class HashMixer6 {

    // Initial state / seed value for this mixer
    public int seed = 476969;

    // Fixed salt value
    public final long salt;

    /**
     * Only assigns salt; seed keeps its initializer value 476969 until a caller reassigns the
     * public field.
     */
    public HashMixer6() {
        salt = 15523031L;
    }

    /**
     * Returns one long per element, up to 32, and an empty array for null. Each long packs a high
     * word, (rotateLeft(hash, 12) + mix) ^ state, over the low word hash and is XORed into acc
     * before being stored, so result[i] is the XOR of the words for elements 0 through i, and two
     * inputs sharing a prefix give equal outputs over that prefix.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 15523856;
        int mix = bitCount ^ 0xece010;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Elements past the 32nd are ignored, so a 40-element input yields 32 longs.
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            // Runs three times with next = 2, 1, 0 before the break; mix and state advance here
            // without the current value, which enters afterwards through offset.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = (mix | hash) ^ hash & 0x1ae;
                state += state ^ next;
                rounds = next;
            }
            int spread = (Integer.reverse(mix) ^ mix) - (mix - hash);
            int offset = mix + (value + mix);
            int seedValue = this.seed;
            // The left part is shifted by the seed's low five bits, 9 for the default 476969 =
            // 14905 * 32 + 9, and state by offset's low five bits.
            hash = ((spread ^ offset ^ ((spread | seedValue) ^ spread & 0x336) ^ spread) << (seedValue & 0x1f)) + (state << (offset & 0x1f));
            mix = seedValue + hash - (offset ^ state);
            // build a 64bit value from the current state and chain it with the previous one
            acc ^= (long) (Integer.rotateLeft(hash, 12) + mix ^ state) << 32 ^ hash & 0xffffffffL;
            // acc already holds the chained word; the 0xffffffffL mask applied to hash keeps a
            // negative hash from sign-extending and flipping all 32 bits of the packed high word.
            result[index] = acc;
        }
        return result;
    }

    /**
     * Cuts the first 64 characters (null counts as empty) into consecutive pieces returned in
     * order, so joining the list gives back that prefix. Each character is appended before the
     * close test, so every piece is non-empty and an empty input returns an empty list. Where a
     * piece ends follows the state built from all earlier characters.
     */
    public List<String> splitByHash(String value) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 15523472;
        int mix = reverseBytes ^ 0xecde90;
        if (value == null) {
            value = "";
        }
        int length = Math.min(value.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = value.charAt(index);
            // Both step and mixed come from values carried over from earlier characters; the
            // current character enters only through state ^= mixed - ch just below.
            int step = (mix + mix) * 193 - (hash + (Integer.highestOneBit(hash) ^ hash) ^ Integer.reverse(state));
            int mixed = (step + state) * 347 ^ step;
            state ^= mixed - ch;
            // Chooses what to stir: the first branch rewrites mixed and leaves mix alone, the
            // second folds the character into mix.
            if ((Integer.highestOneBit(mixed) ^ mix) <= mix) {
                int shift = mix & 0x1f;
                mixed = mixed ^ Integer.rotateLeft(mix, shift) + (mixed >> shift) ^ state;
            } else {
                mix += (state | ch) ^ state & 0x228;
            }
            // hash becomes twice mixed minus the seed, feeding this character's mixing into the
            // next step.
            hash = mixed + (mixed - this.seed);
            builder = builder.append(ch);
            // close the current piece when the state says so
            if (((Integer.rotateLeft(hash, 6) - mix ^ state) & 5) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Flushes the characters after the last close so none are lost; when the last character
        // closed a piece the builder is empty and no empty trailing entry is added.
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result;
    }

    /**
     * Same piece-splitting contract as splitByHash (first 64 characters, null as empty, non-empty
     * pieces in order), but with a lighter update in which mix is rebuilt from each character and
     * only bit 0 decides a close.
     */
    public List<String> splitByHashAlt(String value) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0xecdd23;
        if (value == null) {
            value = "";
        }
        int length = Math.min(value.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = value.charAt(index);
            int factor;
            // A constant factor is used unless (mix + mix) * 809 equals 16 in wrapping int
            // arithmetic; then mix and factor are recomputed from state.
            if ((mix + mix) * 809 != 16) {
                factor = 31046214;
            } else {
                mix = state - mix;
                factor = (state + 15523107) * 671;
            }
            int mixed = state + (mix - factor) * this.seed;
            // mix now depends only on the current character, since 15523107 * ch overwrites it.
            mix = 15523107 * ch;
            // mixed ^ mixed is zero, so state becomes mixed minus 15523107 rotated left by mixed's
            // low five bits.
            state = mixed - ((mixed ^ mixed) + Integer.rotateLeft(15523107, mixed & 0x1f));
            builder = builder.append(ch);
            // Only bit 0 is tested. Because 15523107 is odd, bit 0 of mix equals bit 0 of ch, and
            // state was computed before ch was used, so for a given state an even and an odd
            // character fall on opposite sides of the close test.
            if (((Integer.rotateLeft(15523107, 3) ^ state ^ mix) & 1) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result;
    }

    /**
     * Maps one int to another using only value and seed, with no loops: one branch on the mixed
     * bits alters either hash or acc, then the parts are folded into the return value.
     */
    public int scramble(int value) {
        int keyed = seed ^ value;
        int reverse = Integer.reverse(keyed);
        int hash = 15523935;
        int mix = reverse ^ 0xece05f;
        // keyed ^ seed gives back value, so acc starts as mix - keyed + value.
        int acc = mix - keyed + (keyed ^ seed);
        // The mask binds before the XOR, so the test is ((mix | acc) ^ (mix & 0x3d1)) < 21; the
        // comparison is signed, so any negative left side takes the first branch.
        if (((mix | acc) ^ mix & 0x3d1) < 21) {
            hash = 15523935 + (Integer.reverse(mix) ^ acc);
        } else {
            // Rotating by zero leaves acc unchanged, so this sets acc to (seed | acc) ^ (acc &
            // 0x2aa).
            acc -= Integer.rotateRight(acc, 0) - ((seed | acc) ^ acc & 0x2aa);
        }
        // Additive operators bind before ^, so this is (acc - acc) ^ (hash + hash), which is twice
        // hash.
        int folded = acc - acc ^ hash + hash;
        int combined = (value ^ acc) - mix * folded;
        // Parsed as (combined - (combined + mix)) ^ (rotateLeft(folded, 6) - mix).
        return combined - (combined + mix) ^ Integer.rotateLeft(folded, 6) - mix;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order whose keys are prefix + key + a
     * hex tag from the running state, with values passed through String.valueOf. A null map gives
     * an empty map, a null prefix counts as empty, and a null key or value becomes the text
     * "null". Since state carries from entry to entry, the same entries in another iteration order
     * get different tags, and two entries that build the same new key keep only the later value.
     */
    public Map<String, String> prefixKeys(Map<String, String> map,
                                          String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 15523853;
        int mix = reverse ^ 0xece00d;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // + binds before &, so branch is (state + mix) & 3, one of 0 to 3.
            int branch = state + mix & 3;
            int delta;
            int step;
            if (branch != 0) {
                if (branch == 1) {
                    // mix - mix is zero, so step is just hash in this branch.
                    step = hash ^ mix - mix;
                } else {
                    delta = (state + state) * 819 - (state - hash);
                    step = hash + delta;
                }
            } else {
                delta = (mix | state) ^ mix & 0x1b1 ^ (state ^ hash);
                step = hash + delta;
            }
            // The key's hashCode enters only through step * keyHash here and keyHash * state
            // below, so keys with equal hashCode, such as "Aa" and "BB", drive the state
            // identically.
            int mixed = step + (Integer.rotateLeft(state, this.seed & 0x1f) + step * keyHash);
            hash = mixed - (mixed - mixed);
            mix -= Integer.rotateLeft(state, mix & 0x1f) + keyHash * state;
            // The mix - mix part is zero, so state drops by reverseBytes(seed) ^ hash.
            state -= mix - mix + (Integer.reverseBytes(this.seed) ^ hash);
            // new key: prefix, original key and a hex tag from the state
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 14) + mix ^ state), String.valueOf(entry.getValue()));
        }
        // Integer.toHexString prints each tag unsigned in lowercase, one to eight digits with no
        // separator, so a returned key alone does not show where the original key ends.
        return result;
    }

    /**
     * Same output shape and XOR chaining as mixIntsToLongs, one long per element up to 32 and
     * empty for null, but each element gets a single round and then a four-way branch on (mix *
     * seed) & 3; the high word is (rotateLeft(hash, 10) - mix) ^ state.
     */
    public long[] mixIntsToLongsAlt(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 15523624;
        int mix = reverse ^ 0xecdf28;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // rounds starts at 1, so the body runs once with next = 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The comparison uses wrapping int arithmetic; when it fails, hash becomes 2 *
                // hash - mix.
                if ((state + hash) * 59 == mix) {
                    mix = mix + state - Integer.rotateLeft(hash, hash & 0x1f);
                } else {
                    hash += hash - mix;
                }
                rounds = next;
            }
            // hash | hash equals hash, so state becomes hash with bits 1 through 6 cleared.
            state = (hash | hash) ^ hash & 0x7e;
            int seedValue = this.seed;
            // * binds before &: 0 XORs a rotated copy into state, 1 adds 2 * (state + hash) to
            // state, 2 moves hash, 3 replaces state with mix shifted left by the seed's low five
            // bits.
            int branch = mix * seedValue & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = mix << (seedValue & 0x1f);
                    } else {
                        hash += (mix + hash) * 561;
                    }
                } else {
                    int sum = state + hash;
                    state += sum + sum;
                }
            } else {
                state ^= Integer.rotateRight(state, mix & 0x1f) + (Integer.reverse(this.seed) ^ state);
            }
            mix = Integer.rotateRight(hash, this.seed & 0x1f);
            acc ^= (long) (Integer.rotateLeft(hash, 10) - mix ^ state) << 32 ^ hash & 0xffffffffL;
            result[index] = acc;
        }
        return result;
    }

    /**
     * Maps one int to another with two fixed loops: three rounds that fold mix into acc, then two
     * additions to result.
     */
    public int churn(int value) {
        int keyed = seed ^ value;
        int mix = Integer.reverseBytes(keyed) ^ 0xecdf46;
        int acc = keyed - (Integer.highestOneBit(seed) ^ 0xecdf46);
        int rounds = 3;
        do {
            // Parsed as ((mix + acc) < rounds) ? 15523650 : (mix with its lowest set bit cleared),
            // the mix ^ mix term being zero; the comparison is signed, so a negative sum picks the
            // constant.
            acc ^= mix + acc < rounds ? 15523650 - (mix ^ mix) : Integer.lowestOneBit(mix) ^ mix;
        } while (--rounds > 0);
        // & binds first, so folded is ((value | mix) ^ (mix & 0x130)) ^ 0xecdf46, the added mix -
        // mix being zero.
        int folded = ((value | mix) ^ mix & 0x130) + (mix - mix) ^ 0xecdf46;
        int result = folded ^ Integer.rotateRight(mix, seed & 0x1f) + (mix ^ folded);
        // mix and acc stay fixed inside this loop, so it adds the same term twice.
        for (int round = 0; round < 2; round++) {
            result += (mix | acc) ^ mix & 0x37;
        }
        // Parsed as (rotateLeft(result, 26) - mix) ^ acc.
        return Integer.rotateLeft(result, 26) - mix ^ acc;
    }

    /**
     * Returns a new array with each of the first 32 values (null gives empty) multiplied by a
     * factor from 1 to 128 and divided by |mix| + 1. Factor and divisor are positive and finite,
     * so signs are kept, zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 15523994;
        int mix = reverse ^ 0xece09a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // Only the low 32 bits of the IEEE 754 pattern are kept; for 1.0 or 2.0 those bits are
            // all zero, so such values affect state and mix identically and differ only in the
            // scaled output.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int seedValue = this.seed;
            hash += hash ^ seedValue;
            // The low two bits of mix * hash choose rotated: 0 and 1 build it from mix, 2 and 3
            // share the rotate-right case.
            int branch = mix * hash & 3;
            int rotated;
            if (branch != 0) {
                if (branch != 1) {
                    rotated = Integer.rotateRight(hash, seedValue & 0x1f);
                } else {
                    rotated = mix + ((Integer.highestOneBit(mix) ^ state) - (state >>> (state & 0x1f)));
                }
            } else {
                rotated = mix - (hash - seedValue + (state + mix) * 855);
            }
            state ^= rotated + bits;
            // Shifts bind between + and ^: mix becomes ((rotated + rotateLeft(state, state &
            // 0x1f)) >> (bits & 0x1f)) ^ ((hash + hash) * 845), the arithmetic shift keeping the
            // sign.
            mix = rotated + Integer.rotateLeft(state, state & 0x1f) >> (bits & 0x1f) ^ (hash + hash) * 845;
            // scale by a factor from 1 to 128 and divide by the mixed magnitude
            result[index] = values[index] * (((Integer.rotateLeft(hash, 21) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        // The divisor widens mix to double before Math.abs, so Integer.MIN_VALUE gives
        // 2147483649.0 rather than a negative int, and the + 1.0 keeps it at least 1: with mix 0,
        // factor 128 and input 2.0 the output is 256.0.
        return result;
    }

    /**
     * One long per element, up to 32, XOR-chained into acc like mixIntsToLongs; the high word is
     * tail ^ (rotateLeft(hash, 15) + mix), and the value enters through step.
     */
    public long[] hashIntsToLongs(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int hash = 15523210;
        int mix = reverseBytes ^ 0xecdd8a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // The shift count is hash's own low five bits, so it changes from element to element.
            int shifted = hash << (hash & 0x1f);
            // & binds before ^ and |, so the inner term is (shifted & 0x84) ^ (shifted | value),
            // and the value also enters through (value | mix).
            int step = hash - ((shifted & 0x84 ^ (shifted | value)) - ((value | mix) ^ mix & 0x345));
            int tail = mix >>> (mix & 0x1f) ^ ((mix | step) ^ mix & 0x113);
            int rounds = 4;
            // Four rounds with next = 3 down to 0; each rotates step right by next and compares
            // it, signed, with mix to choose how mix is rewritten.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(step, next & 0x1f) > mix) {
                    mix = (Integer.bitCount(step) ^ tail) - ((mix | step) ^ step & 0x288);
                } else {
                    mix += (mix | next) ^ mix & 0xb7 ^ (tail + step) * 857;
                }
                rounds = next;
            }
            // Equal to step * (1 - seed) in wrapping int arithmetic; a seed of 1 would make hash
            // zero.
            hash = step - seed * step;
            acc ^= (long) (tail ^ Integer.rotateLeft(hash, 15) + mix) << 32 ^ hash & 0xffffffffL;
            result[index] = acc;
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one long; null or empty input returns the packing of the initial
     * hash, mix and state. Each element is reduced to an int, then drives a branch, four rounds
     * and a new hash.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 15523941;
        int mix = reverse ^ 0xece065;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // XORs the two halves: 0x0000000100000002L folds to 3, and any long whose halves are
            // equal folds to 0.
            int folded = (int) (value ^ value >>> 32);
            int step = state ^ Integer.rotateLeft(hash, folded & 0x1f) - (Integer.lowestOneBit(mix) ^ hash);
            int branch = (step + step) * 773 & 3;
            // Branch 2 rewrites hash from mix and folded, branch 3 adds to mix.
            if (branch != 2) {
                if (branch == 3) {
                    mix += step ^ step ^ this.seed + hash;
                }
            } else {
                hash ^= ((hash | mix) ^ hash & 0x31e) + hash * folded;
            }
            // mix ^ mix is zero, so state restarts at zero for each element before the rounds
            // below.
            state = mix ^ mix;
            int tail = (hash ^ folded) - ((mix | mix) ^ mix & 0x132) ^ hash;
            int rounds = 4;
            do {
                // Unless reverse(mix) ^ state equals 20, mix grows; otherwise state is rebuilt
                // from tail.
                if ((Integer.reverse(mix) ^ state) != 20) {
                    mix += tail ^ state ^ mix + state;
                } else {
                    state = Integer.rotateRight(tail, state & 0x1f) + (state + tail);
                }
            } while (--rounds > 0);
            // & binds first and << before ^, so hash is (mix | folded) ^ (mix & 0x10d) ^ (tail <<
            // (tail & 0x1f)) ^ tail.
            hash = (mix | folded) ^ mix & 0x10d ^ tail << (tail & 0x1f) ^ tail;
        }
        // Packs (rotateLeft(hash, 7) - mix) ^ state over hash; the mask stops a negative hash from
        // sign-extending into the high word.
        return (long) (Integer.rotateLeft(hash, 7) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over 14 buckets; each character adds a weight of 1 to 4 to
     * one bucket, so the bucket total lies between the length and four times it (at most 256). A
     * null or empty string gives fourteen zeros.
     */
    public int[] histogramReversed(String value) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 15523154;
        int mix = bitCount ^ 0xecdd52;
        if (value == null) {
            value = "";
        }
        int length = Math.min(value.length(), 64);
        int[] buckets = new int[14];
        // walk the characters from last to first
        for (int index = 0; index < length; index++) {
            // The walk starts at the last character of the capped prefix, so a 100-character
            // string is read from index 63 down to 0 and its final 36 characters are never seen.
            char ch = value.charAt(length - 1 - index);
            int step = ((mix | ch) ^ mix & 0x38d) - ((hash | mix) ^ mix & 0x390);
            int mixed = mix + (this.seed + state) * 177;
            mix = (mixed ^ (Integer.bitCount(mixed) ^ state) - (ch + step) * 601) + (step + state) * 613;
            hash = state - state;
            // The 0x7fffffff mask clears the sign bit so % 14 gives 0 to 13, never a negative
            // index; (mix & 3) + 1 is the weight.
            buckets[((Integer.rotateLeft(hash, 29) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a state-dependent tag,
     * returning counts in first-seen key order; null elements count as empty text with hash 0.
     * Because the tag follows the running state, equal strings may be counted under different
     * keys.
     */
    public Map<String, Integer> countTagged(String[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        int mix = 15523112;
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int valueHash;
            if (value == null) {
                valueHash = 0;
            } else {
                valueHash = value.hashCode();
            }
            int base = (this.seed ^ mix) - mix * state;
            int product = state * valueHash;
            int occurrences = 1;
            // Runs once with next = 0, so state becomes base - product and product is left as it
            // was.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = base - product;
                product += state * next;
                rounds = next;
            }
            // The unsigned shift uses the string's hash low five bits, so its size differs per
            // string.
            state -= (product >>> (valueHash & 0x1f)) + ((base | base) ^ base & 0x371);
            int folded = product ^ state - state;
            mix = folded - (folded + folded) * 55;
            String raw = values[index];
            // trimmed string plus a one-digit hex tag
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 30) + base ^ state) & 0x1f);
            // The tag is masked to 0..31, so toHexString adds one digit for 0 to 15 and two for 16
            // to 31; " ab " with tag 26 becomes "ab1a".
            Integer previous = result.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            // put replaces the count for an existing key without moving it in the LinkedHashMap
            // order.
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs into one long, walking that capped prefix from its last
     * element to its first; null or empty input packs the initial values.
     */
    public long foldLongsReversed(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 15523326;
        int mix = reverse ^ 0xecddfe;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Reads the capped prefix backwards: for a 40-element array element 31 comes first and
            // elements 32 to 39 are skipped.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateLeft(mix, mix & 0x1f);
            int step = state - (mix + mix) * 103;
            // Arithmetic shift, so a negative mix fills hash's high bits with ones.
            hash = mix >> (step & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four rounds with next = 3 down to 0; folded enters only through the rotation
                // amount, so longs whose folded values share their low five bits act alike.
                if (((step | mix) ^ step & 0x3dc) < next) {
                    step -= Integer.rotateLeft(step, folded & 0x1f);
                } else {
                    mix ^= step - hash - ((hash | next) ^ hash & 0x11c);
                }
                rounds = next;
            }
            // state is mix rotated right by its own low five bits.
            state = Integer.rotateRight(mix, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                hash ^= this.seed;
            }
        }
        // Packs (rotateLeft(hash, 1) - mix) ^ state over the masked hash.
        return (long) (Integer.rotateLeft(hash, 1) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Produces one mixed int per position for the first 32 elements (null gives empty) and returns
     * them sorted ascending, or descending when the flag is set.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 15523297;
        int mix = reverseBytes ^ 0xecdde1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int[] parts = new int[4];
            hash += mix ^ hash ^ (Integer.reverse(this.seed) ^ mix);
            int step = state ^ hash - state;
            parts[0] = Integer.rotateRight(step, hash & 0x1f);
            parts[1] = this.seed + hash;
            parts[2] = (mix | mix) ^ mix & 0x2c4;
            parts[3] = hash ^ step;
            for (int part = 0; part < 4; part++) {
                mix ^= (parts[part] + step) * 227 ^ (Integer.reverse(this.seed) ^ hash);
            }
            mix ^= step - step ^ (mix ^ hash);
            int folded = step ^ mix - hash + (Integer.lowestOneBit(hash) ^ hash);
            state = folded ^ folded;
            result[index] = Integer.rotateLeft(hash, 3) + mix ^ state;
        }
        // insertion sort, descending when requested
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int pos;
            // Strict comparisons stop at equal values, so equal entries keep their order;
            // ascending [3, 1, 2] becomes [1, 3, 2] after placing 1, then placing 2 shifts 3 and
            // stops at 1, giving [1, 2, 3].
            for (pos = index - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            // The loop leaves pos one slot left of the gap, or at -1 when current is the new
            // minimum, so the increment lands on the free slot.
            pos++;
            result[pos] = current;
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1
     * when none does or the array is null or empty; target both seeds the starting mix and is the
     * value compared against.
     */
    public int findMatchIndex(int[] values, int target) {
        int reverse = Integer.reverse(this.seed ^ target);
        int hash = 15523155;
        int mix = reverse ^ 0xecdd53;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.highestOneBit(this.seed);
            int shift = mix & 0x1f;
            Integer.rotateRight(mix, shift);
            int rotateLeft = Integer.rotateLeft(mix, shift);
            // state is reset to seed for each element, so only hash and mix carry over between
            // elements.
            int state = this.seed;
            hash ^= mix + state;
            int step = rotateLeft + (state + rotateLeft) * 19;
            int rotateRight = Integer.rotateRight(step, shift);
            int seedValue = this.seed;
            int check = step - (rotateRight + (hash + seedValue) * 15);
            int sum = mix + value;
            // The low two bits of mix + value choose the update: 0 rebuilds hash from sum, 1 grows
            // mix, 2 and 3 rewrite hash in different ways.
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            check -= (check << (seedValue & 0x1f)) + ((value | mix) ^ mix & 0x129);
                        } else {
                            hash ^= Integer.rotateLeft(mix, seedValue & 0x1f) + (value + hash);
                        }
                    } else {
                        hash -= seedValue + hash - (mix << shift);
                    }
                } else {
                    mix += ((value | hash) ^ hash & 0x1e3) + hash * mix;
                }
            } else {
                hash = hash + hash ^ sum;
            }
            // remember the last position whose mixed value equals the target
            if ((Integer.rotateLeft(hash, 14) - mix ^ check) == target) {
                found = index;
            }
        }
        // -1 means no match, so callers must check it before using the result as an index.
        return found;
    }

    /**
     * Combines two ints and the seed into one; first alone sets the rotation and appears in later
     * terms, so the arguments are not interchangeable in general.
     */
    public int combine(int first, int second) {
        int keyed = second ^ first ^ this.seed;
        // The rotation is first's low five bits, so first values 3 and 35 rotate alike.
        int rotated = Integer.rotateLeft(Integer.reverseBytes(keyed) ^ 0xece032, first & 0x1f);
        int step = (0xece032 ^ (rotated + keyed ^ (Integer.bitCount(keyed) ^ rotated))) - (rotated ^ keyed);
        int acc = step - ((step | first) ^ step & 0x165);
        int state = this.seed;
        // * binds before &: branches 0 and 3 change rotated, 1 changes acc, 2 changes keyed.
        int branch = (keyed + state) * 191 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    rotated += first ^ keyed;
                } else {
                    keyed ^= (keyed | state) ^ keyed & 0x9d;
                }
            } else {
                acc ^= (Integer.reverseBytes(rotated) ^ keyed) - (rotated - first);
            }
        } else {
            rotated ^= keyed * rotated ^ state + rotated;
        }
        // With the default seed the shift is 9, so result starts as keyed - keyed * 512, that is
        // keyed * -511 in wrapping arithmetic.
        int result = keyed - (keyed << (this.seed & 0x1f));
        int rounds = 4;
        do {
            int shift = acc & 0x1f;
            // Four rounds with rounds = 4 down to 1; while acc >>> shift differs from result
            // shifted copies are XORed in, and on equality a term built from rounds is added.
            if (acc >>> shift != result) {
                result ^= rotated >> shift ^ Integer.rotateRight(acc, shift);
            } else {
                result += Integer.reverse(rounds) ^ rotated ^ (Integer.bitCount(rounds) ^ rotated);
            }
        } while (--rounds > 0);
        // Parsed as (rotateLeft(acc, 29) - rotated) ^ result.
        return Integer.rotateLeft(acc, 29) - rotated ^ result;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, row by row and left to right; a null
     * matrix gives the initial packing, null rows are skipped and rows may differ in length.
     */
    public long foldMatrix(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 15523597;
        int mix = reverse ^ 0xecdf0d;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    // & binds before ^, so the cell enters as (cell | hash) ^ (hash & 0x33c)
                    // subtracted from hash.
                    int step = hash - ((rows[row][col] | hash) ^ hash & 0x33c);
                    hash = step + (state * state + (step + state) * 391);
                    int rounds = 2;
                    do {
                        // Two rounds: when the masked value exceeds 12 (signed) mix is rewritten,
                        // otherwise hash becomes hash ^ hash * (rounds - seed).
                        if (((state | hash) ^ state & 0x33c) > 12) {
                            mix += (Integer.reverseBytes(hash) ^ mix) - Integer.rotateLeft(mix, hash & 0x1f);
                        } else {
                            hash ^= hash * rounds - this.seed * hash;
                        }
                    } while (--rounds > 0);
                    mix -= Integer.rotateRight(state, state & 0x1f);
                    int next = state - ((mix | mix) ^ mix & 0x2ac);
                    // next is shifted by its own low five bits; lowestOneBit of the odd default
                    // seed is 1.
                    state = next + (Integer.lowestOneBit(this.seed) ^ next ^ next << (next & 0x1f));
                }
            }
        }
        // Packs (rotateLeft(hash, 31) + mix) ^ state over the masked hash.
        return (long) (Integer.rotateLeft(hash, 31) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Maps one int to another: a four-way branch on acc, four rounds of XOR folding, then a
     * rotated product in the return.
     */
    public int scrambleAlt(int value) {
        int keyed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(keyed);
        int hash = 15523532;
        int mix = (reverseBytes ^ 0xecdecc) - (Integer.reverse(value) ^ keyed);
        int acc = mix + ((mix | mix) ^ mix & 6);
        // The low two bits of (0xecdecc | acc) ^ 0x84 choose: 0 alters keyed, 1 rebuilds acc from
        // value, 2 and 3 both set hash to a constant.
        int branch = ((0xecdecc | acc) ^ 0x84) & 3;
        if (branch != 0) {
            if (branch != 1) {
                hash = 20276052;
            } else {
                acc = ((0xecdecc | value) ^ 0x44) - (acc + keyed);
            }
        } else {
            keyed -= Integer.reverse(value) ^ keyed;
        }
        int rounds = 4;
        do {
            // Parsed as acc ^= ((acc ^ hash) >= rounds) ? reverseBytes(acc) : rotateLeft(keyed,
            // rounds) ^ ((keyed + acc) * 311), with rounds running 4 down to 1.
            acc ^= (acc ^ hash) >= rounds ? Integer.reverseBytes(acc) : Integer.rotateLeft(keyed, rounds & 0x1f) ^ (keyed + acc) * 311;
        } while (--rounds > 0);
        int shift = value & 0x1f;
        int product = hash * value + Integer.rotateRight(keyed, shift);
        int result = Integer.rotateRight(keyed, shift) ^ acc;
        // result - result is zero, so the value returned is rotateLeft(product, 29) + result.
        return result - result ^ Integer.rotateLeft(product, 29) + result;
    }

    /**
     * Folds up to 32 longs into one long; hash is added to each folded element, so a value's
     * effect depends on everything before it.
     */
    public long foldLongsAlt(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 15523395;
        int mix = reverse ^ 0xecde43;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // 0x0000000100000002L gives 3 + hash here.
            int folded = (int) (value ^ value >>> 32) + hash;
            // Three rounds of mix = 2 * mix - seed - state, applied before the element is added.
            for (int round = 0; round < 3; round++) {
                mix = mix - this.seed - (state - mix);
            }
            mix += folded;
            int step = hash - (Integer.lowestOneBit(hash) ^ hash ^ (state ^ hash));
            int next;
            // & binds first, so the test is ((state | step) ^ (state & 0x317)) >= step, signed;
            // only this branch also moves state.
            if (((state | step) ^ state & 0x317) >= step) {
                int shift = mix & 0x1f;
                next = step + ((step >>> shift) + this.seed * mix);
                state -= (mix + mix) * 183 + Integer.rotateLeft(state, shift);
            } else {
                next = step ^ (Integer.rotateRight(mix, state & 0x1f) ^ state - mix);
            }
            hash = next - (((mix | state) ^ mix & 0x2b7) + (Integer.bitCount(this.seed) ^ state));
        }
        // Packs (rotateLeft(hash, 10) + mix) ^ state over the masked hash.
        return (long) (Integer.rotateLeft(hash, 10) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Counts the first 64 characters into 9 buckets, each adding 1 to 4, so the total lies between
     * the length and four times it; null or empty gives nine zeros.
     */
    public int[] histogram(String value) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (value == null) {
            value = "";
        }
        int length = Math.min(value.length(), 64);
        int[] buckets = new int[9];
        for (int index = 0; index < length; index++) {
            // mix restarts for each character from its lowest set bit only, so 'a' (97) and 'c'
            // (99), both odd, start identically; state carries what differs between positions.
            int mix = Integer.lowestOneBit(value.charAt(index)) ^ 0xecdd80;
            int step = state - (mix + mix - Integer.rotateRight(mix, mix & 0x1f));
            state = step ^ ((this.seed | step) ^ step & 0x162) - Integer.rotateLeft(mix, step & 0x1f);
            int rounds = 4;
            do {
                // Four rounds: when the rotated constant is at least mix (signed), mix becomes
                // (mix | state) ^ (state & 0x345), otherwise it drops by seed.
                if (Integer.rotateRight(15523200, mix & 0x1f) >= mix) {
                    mix = (mix | state) ^ state & 0x345;
                } else {
                    mix -= this.seed;
                }
            } while (--rounds > 0);
            // Masking the sign bit keeps the index in 0..8.
            buckets[((Integer.rotateLeft(15523200, 25) - mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups the first 32 values into buckets 0 to 12, buckets and list entries in first-seen
     * order. Each entry is value ^ mix, and mix equals seed at that point, so XORing an entry with
     * seed gives the value back.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 15523518;
        int mix = reverse ^ 0xecdebe;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                mix = (hash ^ state) - ((this.seed | state) ^ state & 0x16);
            }
            mix ^= this.seed ^ mix;
            hash += mix + value + (Integer.highestOneBit(state) ^ hash);
            // mix - seed is zero here, so state absorbs hash arithmetically shifted right by the
            // value's low five bits.
            state ^= (hash >> (value & 0x1f)) + (mix - this.seed);
            // Masked and reduced mod 13, so the bucket is 0 to 12.
            int bucket = ((Integer.rotateLeft(hash, 1) + mix ^ state) & 0x7fffffff) % 13;
            // Lists are created on first use, so the map never holds an empty list.
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return result;
    }

    /**
     * Returns one mixed int per element, up to 32; three inner rounds feed the value into mix
     * before state and hash are updated.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 15523080;
        int mix = reverseBytes ^ 0xecdd08;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Sets mix to mix - mix * value + (hash + value) * 779.
                mix -= mix * value - (hash + value) * 779;
                hash -= state << (state & 0x1f);
                rounds = next;
            }
            // Subtracts mix arithmetically shifted right by its own low five bits.
            mix -= mix >> (mix & 0x1f);
            int seedValue = this.seed;
            // + binds before ^, so step is state ^ ((state >>> (mix & 0x1f)) + (hash >>> (seed &
            // 0x1f))).
            int step = state ^ (state >>> (mix & 0x1f)) + (hash >>> (seedValue & 0x1f));
            hash -= value * step ^ (Integer.reverse(seedValue) ^ mix);
            state = step ^ mix * hash;
            // Output is (rotateLeft(hash, 15) + mix) ^ state.
            result[index] = Integer.rotateLeft(hash, 15) + mix ^ state;
        }
        return result;
    }

    /**
     * Like groupByHash but with 7 buckets in a TreeMap, so keys come out ascending while each list
     * keeps input order; entries are stored as value ^ mix.
     */
    public Map<Integer, List<Integer>> groupByHashSorted(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 15523083;
        int mix = reverse ^ 0xecdd0b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix + (hash + state - (mix << (state & 0x1f)));
            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                // Three rounds: when hash * seed equals step the value is mixed into step,
                // otherwise hash absorbs seed ^ step.
                if (hash * seedValue == step) {
                    step ^= ((step | value) ^ step & 0x217) + (state >>> (value & 0x1f));
                } else {
                    hash ^= seedValue ^ step;
                }
            }
            hash ^= (hash + value) * 335;
            // & binds before ^, so state becomes (state & 0x1a0) ^ (state | step).
            state = state & 0x1a0 ^ (state | step);
            int seedValue = this.seed;
            int next = step + (state - seedValue);
            mix = next + (seedValue * next ^ ((state | hash) ^ state & 0x1a0));
            // Masked and reduced mod 7, so the bucket is 0 to 6.
            int bucket = ((Integer.rotateLeft(hash, 6) ^ state ^ mix) & 0x7fffffff) % 7;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return result;
    }

    /**
     * Groups the first 32 values into buckets 0 to 9 in a TreeMap, reading them last to first, so
     * each list holds its values in reverse input order; entries are stored as value ^ mix.
     */
    public Map<Integer, List<Integer>> groupByHashReversed(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 15523142;
        int mix = reverseBytes ^ 0xecdd46;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int step = (Integer.reverseBytes(mix) ^ hash) + (hash + state) * 57;
            int acc = Integer.reverseBytes(state) ^ state ^ step;
            // acc ^ acc is zero, so this branch runs when state is positive; otherwise mix is
            // shifted right unsigned by its own low bits.
            if ((acc ^ acc) < state) {
                state += (mix + acc) * 135;
                acc ^= mix * acc ^ state << (mix & 0x1f);
            } else {
                mix >>>= mix & 0x1f;
            }
            for (int round = 0; round < 3; round++) {
                int sum = acc + mix;
                // sum equals acc exactly when mix is zero.
                if (sum == acc) {
                    state += state >> (mix & 0x1f) ^ ((state | mix) ^ state & 0x111);
                } else {
                    mix += sum * 615 - (acc + round);
                }
            }
            hash = acc + Integer.rotateLeft(mix, value & 0x1f);
            state ^= (Integer.reverse(mix) ^ hash) - (Integer.lowestOneBit(value) ^ hash);
            // Masked and reduced mod 10, so the bucket is 0 to 9.
            int bucket = ((Integer.rotateLeft(hash, 12) + mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64; count also enters mix through reverseBytes(seed ^ count), so lists for different counts
     * need not share a prefix.
     */
    public List<Long> generateLongs(int count) {
        int reverseBytes = Integer.reverseBytes(seed ^ count);
        int hash = 15523867;
        int mix = reverseBytes ^ 0xece01b;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // remaining runs from limit - 1 down to 0 and supplies the rotation amount below.
            int remaining = limit - 1 - index;
            int shift = remaining & 0x1f;
            Integer.rotateLeft(mix, mix & 0x1f);
            int doubled = mix + mix;
            // Equal to mix * -392, and the next line sets hash to this step.
            int step = doubled * 245 - doubled * 441;
            hash += step - hash;
            // Leaves mix as reverseBytes(seed) ^ (mix * mix).
            mix ^= Integer.reverseBytes(seed) ^ mix ^ mix * mix;
            // A signed comparison in wrapping arithmetic decides whether mix is rebuilt or step
            // enlarged before packing.
            if (seed * mix < hash) {
                int next = mix - (hash - remaining + Integer.rotateLeft(mix, shift));
                mix = next ^ ((hash | next) ^ hash & 0x23d);
            } else {
                step = step + step + (remaining + hash);
            }
            // High word (rotateLeft(hash, 28) + mix) ^ step, low word hash; entries are not
            // XOR-chained, only hash and mix carry over.
            result.add(Long.valueOf((long) (Integer.rotateLeft(hash, 28) + mix ^ step) << 32 ^ hash & 0xffffffffL));
        }
        return result;
    }

    /**
     * Combines two ints and the seed; second enters only through keyed, while first also appears
     * in one branch's result.
     */
    public int combineAlt(int first, int second) {
        int keyed = second ^ first ^ seed;
        int mix = Integer.bitCount(keyed) ^ 0xecdd95;
        int sum = mix + keyed + (mix - mix);
        int step = sum - Integer.rotateLeft(15523221, sum & 0x1f);
        int acc = step + (15523221 + step);
        int result;
        // Tested in wrapping int arithmetic: keyed = 2 passes (4 >= 2), while keyed = 65536 fails
        // because its square wraps to 0.
        if (keyed * keyed >= keyed) {
            result = (first + acc) * 343 ^ (Integer.highestOneBit(acc) ^ 0xecdd95) ^ 0xecdd95;
            // keyed is shifted by its own low five bits.
            keyed += (keyed << (keyed & 0x1f)) - (keyed + result);
        } else {
            result = (Integer.reverseBytes(keyed) ^ acc) + 15523221;
        }
        // Parsed as (rotateLeft(result, 10) - acc) ^ keyed.
        return Integer.rotateLeft(result, 10) - acc ^ keyed;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1;
     * keyed starts from seed ^ target and is rebuilt from each element, so each comparison depends
     * on all earlier elements.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int keyed = this.seed ^ target;
        int bitCount = Integer.bitCount(keyed);
        int hash = 15523641;
        int mix = bitCount ^ 0xecdf39;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = keyed ^ (Integer.reverseBytes(value) ^ mix ^ keyed + keyed);
            // Each of the four rounds sets step to hash - ((seed | step) ^ (step & 0x18e)).
            for (int round = 0; round < 4; round++) {
                step -= ((this.seed | step) ^ step & 0x18e) - (hash - step);
                hash ^= step ^ step;
            }
            int state = this.seed;
            int next = step ^ value ^ ((step | state) ^ step & 0x1f2) ^ mix;
            int shifted = next << (value & 0x1f);
            // The value's low five bits set the shift, so keyed for the next element depends on
            // them.
            keyed = shifted + (state + shifted) * 195;
            // + binds before ^, so mix is next ^ (next + hash).
            mix = next ^ next + hash;
            if ((Integer.rotateLeft(hash, 21) - mix ^ keyed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps one int to another without loops: a mixed sum plus one branch that depends only on
     * whether rotated is zero.
     */
    public int scrambleMix(int value) {
        int keyed = seed ^ value;
        int mix = Integer.reverse(keyed) ^ 0xecde40;
        // Rotating by zero leaves mix, so the constant is increased by (mix >> (seed & 0x1f)) ^
        // mix.
        int hash = 15523392 + (mix >> (seed & 0x1f) ^ Integer.rotateRight(mix, 0));
        int rotated = Integer.rotateLeft(mix, hash & 0x1f) ^ (seed ^ hash);
        int result = keyed + ((value | 0xecde40) ^ 0x200) + rotated;
        // reverseBytes(rotated) ^ rotated differs from rotated exactly when reverseBytes(rotated)
        // is nonzero, so this branch runs for any nonzero rotated and the other only for 0.
        if ((Integer.reverseBytes(rotated) ^ rotated) != rotated) {
            // hash ^ (hash ^ rotated) leaves hash equal to rotated.
            hash ^= hash ^ rotated;
        } else {
            result ^= (seed + result) * 663 + (rotated - hash);
        }
        // Parsed as result ^ (rotateLeft(hash, 18) - rotated).
        return result ^ Integer.rotateLeft(hash, 18) - rotated;
    }

    /**
     * Same contract as mixAndSort: one mixed int per position for up to 32 elements, sorted
     * ascending or, with the flag, descending.
     */
    public int[] mixAndSortAlt(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 15523517;
        int mix = reverse ^ 0xecdebd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seedValue = this.seed;
            int step = mix ^ hash - seedValue;
            // + and - bind before ^, so hash is (state - state) ^ (state - seed), that is state -
            // seed.
            hash = state - state ^ state - seedValue;
            for (int round = 0; round < 3; round++) {
                // Three rounds with hash fixed: state from step shifted by hash's low bits, step
                // from step * hash.
                state = (step >> (hash & 0x1f)) - (hash + hash) * 437;
                step = step * hash ^ (Integer.bitCount(hash) ^ hash);
            }
            int currentSeed = this.seed;
            int next = step ^ ((hash | currentSeed) ^ hash & 0x2c8) + hash * step;
            mix = next - ((currentSeed | next) ^ next & 0x245);
            result[index] = Integer.rotateLeft(hash, 21) + mix ^ state;
        }
        // insertion sort, descending when requested
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int pos;
            // Same stable insertion sort as mixAndSort; at most 32 * 31 / 2 = 496 shifts.
            for (pos = index - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = current;
        }
        return result;
    }

    /**
     * Returns one mixed int per element, up to 32; a single inner round lets the value reach mix
     * through acc.
     */
    public int[] mixIntsAlt(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 15523276;
        int mix = reverse ^ 0xecddcc;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int step = hash - (state + state);
            hash = (step + step) * 695 ^ step * mix;
            // & binds first, so acc is state + ((value | mix) ^ (mix & 0x1fe)).
            int acc = state + ((value | mix) ^ mix & 0x1fe);
            // One round with next = 0: if mix < acc (signed) mix is reshaped, otherwise acc
            // doubles, since acc ^ 0 is acc.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix - next < acc) {
                    mix -= Integer.lowestOneBit(mix) ^ hash ^ mix << (acc & 0x1f);
                } else {
                    acc += acc ^ next;
                }
                rounds = next;
            }
            // state becomes acc + (seed + acc) * 141, carried into the next element.
            state = acc + (this.seed + acc) * 141;
            result[index] = Integer.rotateLeft(hash, 28) + mix ^ state;
        }
        return result;
    }

    /**
     * Returns up to 32 bytes, each the low eight bits of an int mixed from key, seed and the
     * running hash and mix; null gives an empty array.
     */
    public byte[] mixBytes(byte[] values, int key) {
        int keyed = key ^ this.seed;
        int bitCount = Integer.bitCount(keyed);
        int hash = 15523694;
        int mix = bitCount ^ 0xecdf6e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = values[index];
            // state is reset to seed for each byte.
            int state = this.seed;
            int step = mix - state ^ (state + keyed) * 547 + (keyed - keyed);
            Integer.highestOneBit(keyed);
            // Two rounds of step = 2 * step - keyed.
            for (int round = 0; round < 2; round++) {
                step -= keyed - step;
            }
            mix = step + (Integer.bitCount(keyed) ^ hash);
            hash ^= Integer.rotateRight(mix, keyed & 0x1f);
            // The cast keeps only the low eight bits, so 0x1ff becomes (byte) -1.
            result[index] = (byte) (Integer.rotateLeft(hash, 5) + mix ^ keyed);
        }
        return result;
    }

    /**
     * Returns one mixed int per element, up to 32; each element rotates mix right before a branch
     * on mix.
     */
    public int[] rotateInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 15523694;
        int mix = reverse ^ 0xecdf6e;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            // Only the element's low five bits count, so 1 and 33 act identically and 0 and 32
            // leave mix unrotated.
            mix = Integer.rotateRight(mix, values[index] & 0x1f);
            // Shift binds before &: 0 adds to state, 1 rebuilds mix, 2 lowers mix, 3 XORs into
            // state.
            int branch = mix << (mix & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix = (mix ^ state) + (state - hash);
                } else if (branch == 2) {
                    mix -= Integer.highestOneBit(state) ^ hash ^ (state + hash) * 401;
                } else if (branch == 3) {
                    state ^= (mix | state) ^ mix & 0x2b5;
                } else {
                    delta = Integer.lowestOneBit(mix) ^ mix;
                    state += delta;
                }
            } else {
                delta = state * state - (mix + hash) * 861;
                state += delta;
            }
            // hash becomes next ^ ((next + next) * 771), absorbing state and mix each element.
            int next = hash + ((state + mix) * 567 + (this.seed + state));
            hash = next ^ (next + next) * 771;
            result[index] = Integer.rotateLeft(hash, 30) + mix ^ state;
        }
        return result;
    }

    /**
     * Maps one int to another: two rounds on keyed, then keyed rebuilt from acc, then a combined
     * return.
     */
    public int scrambleBits(int value) {
        int keyed = seed ^ value;
        int mix = Integer.bitCount(keyed) ^ 0xecdf97;
        int step = mix + 15523735 ^ ((mix | 0xecdf97) ^ mix & 0x3a1);
        // + binds before ^, so acc is 0xecdf97 ^ (rotateRight(keyed, value & 0x1f) +
        // (reverse(keyed) ^ step)).
        int acc = 0xecdf97 ^ Integer.rotateRight(keyed, value & 0x1f) + (Integer.reverse(keyed) ^ step);
        int rounds = 2;
        do {
            int next = keyed ^ (acc - value ^ acc * acc);
            keyed = next - (acc + next) * 459;
        } while (--rounds > 0);
        Integer.reverse(seed);
        for (int round = 0; round < 2; round++) {
            // step ^ step is zero, so keyed becomes acc with its lowest set bit cleared.
            keyed = Integer.lowestOneBit(acc) ^ acc ^ (step ^ step);
        }
        int result = step + ((acc << (acc & 0x1f)) + (Integer.reverse(keyed) ^ step));
        // Returns rotateLeft(acc, 28) ^ keyed ^ result.
        return Integer.rotateLeft(acc, 28) ^ keyed ^ result;
    }

    /**
     * One long per element, up to 32, XOR-chained into acc; the value enters through its bit count
     * and its byte-reversed form.
     */
    public long[] accumulateToLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 15523415;
        int mix = reverseBytes ^ 0xecde57;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int seedValue = this.seed;
            // Parsed as (mix * seed) ^ (mix >> (seed & 0x1f)).
            mix = mix * seedValue ^ mix >> (seedValue & 0x1f);
            int step = state - (Integer.bitCount(value) ^ state);
            int rounds = 3;
            do {
                // Three rounds comparing mix ^ (mix & 0x274), signed, with step.
                if (((mix | mix) ^ mix & 0x274) <= step) {
                    mix ^= Integer.rotateRight(step, step & 0x1f) - (Integer.reverseBytes(value) ^ hash);
                } else {
                    mix += step;
                }
            } while (--rounds > 0);
            // hash drops by ((hash + hash) * 745) ^ (hash - mix).
            hash -= (hash + hash) * 745 ^ hash - mix;
            // step ^ step and mix ^ mix are zero, so state becomes step.
            state = step ^ (step ^ step ^ (mix ^ mix));
            acc ^= (long) (Integer.rotateLeft(hash, 2) - mix ^ state) << 32 ^ hash & 0xffffffffL;
            result[index] = acc;
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) longs, each packing step in the low word and
     * (rotateLeft(step, 16) - mix) ^ keyed in the high word; count enters through keyed = seed ^
     * count.
     */
    public List<Long> generateLongsAlt(int count) {
        int keyed = this.seed ^ count;
        int mix = 0xece080 ^ Integer.bitCount(keyed);
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            for (int round = 0; round < 2; round++) {}
            int state = this.seed;
            // seed is re-read into state on each pass.
            int step = (keyed + state) * 669;
            keyed += mix + mix + (step >> (mix & 0x1f));
            // The low two bits of (mix | seed) ^ (mix & 0x2b8) choose: 0 rebuilds step from keyed,
            // 1 sets keyed to step ^ index, 2 and 3 set step to mix + seed.
            int branch = ((mix | state) ^ mix & 0x2b8) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step = mix + state;
                } else {
                    keyed = step ^ index;
                }
            } else {
                step = keyed & 0x3ca ^ (keyed | step);
            }
            // mix becomes mix - step * index + keyed * mix; for index 0 the step term drops out.
            mix -= step * index - keyed * mix;
            result.add(Long.valueOf(step & 0xffffffffL ^ (long) (Integer.rotateLeft(step, 16) - mix ^ keyed) << 32));
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long; a null matrix gives the initial
     * packing, null rows are skipped and rows may differ in length.
     */
    public long foldMatrixAlt(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 15523316;
        int mix = bitCount ^ 0xecddf4;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    int cell = rows[row][col];
                    hash -= mix - mix;
                    // The cell enters as mix ^ cell.
                    int step = state - ((mix ^ cell) + mix * mix);
                    for (int round = 0; round < 2; round++) {
                        // Two rounds: if step * hash equals 29 mix grows, otherwise mix XORs in
                        // step with its highest set bit cleared.
                        if (step * hash == 29) {
                            mix += (hash + hash) * 705;
                        } else {
                            mix ^= Integer.highestOneBit(step) ^ step;
                        }
                    }
                    // step is shifted by the cell's low five bits; + binds before ^, so state is
                    // step ^ ((step << ...) + rotateLeft(mix, seed & 0x1f)).
                    state = step ^ (step << (cell & 0x1f)) + Integer.rotateLeft(mix, this.seed & 0x1f);
                    int rounds = 4;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Four rounds of state = 2 * state + seed - (hash >>> (mix & 0x1f)).
                        state = state + (this.seed + state) - (hash >>> (mix & 0x1f));
                        rounds = next;
                    }
                    mix -= (cell | mix) ^ mix & 0x64;
                }
            }
        }
        // Packs (rotateLeft(hash, 4) - mix) ^ state over the masked hash.
        return (long) (Integer.rotateLeft(hash, 4) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Same contract as countTagged (trimmed text plus a tag 0..31, counts in first-seen order,
     * nulls as empty) with its own state updates, so tags may differ from countTagged's.
     */
    public Map<String, Integer> countTaggedAlt(String[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 15523932;
        int mix = reverseBytes ^ 0xece05c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int valueHash;
            if (value == null) {
                valueHash = 0;
            } else {
                valueHash = value.hashCode();
            }
            int step = state + (hash + state) * 493;
            int next = hash - (this.seed + hash + Integer.rotateRight(hash, hash & 0x1f));
            // Parsed as next ^ (step != mix ? ... : next - seed); the string's hashCode enters
            // here only through its lowest set bit.
            hash = next ^ (step != mix ? Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.lowestOneBit(valueHash) ^ step) : next - this.seed);
            state = step ^ (Integer.bitCount(hash) ^ step) + mix * mix;
            // When mix * valueHash equals valueHash, as for valueHash 0 from a null or empty
            // string, state absorbs mix + hash instead.
            if (mix * valueHash != valueHash) {
                hash = state - this.seed;
                mix += hash - valueHash;
            } else {
                state += mix + hash;
            }
            String raw = values[index];
            // The tag is masked to 0..31, so one or two hex digits follow the trimmed text.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 26) + mix ^ state) & 0x1f);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, last to first, under key; null counts as empty. For a
     * non-empty string key matters only through the starting mix, since keyed is rebuilt from hash
     * and mix for every character.
     */
    public int hashString(String value, int key) {
        int keyed = key ^ this.seed;
        int reverse = Integer.reverse(keyed);
        int hash = 15524008;
        int mix = reverse ^ 0xece0a8;
        if (value == null) {
            value = "";
        }
        int length = Math.min(value.length(), 64);
        // walk the characters from last to first
        for (int index = 0; index < length; index++) {
            char ch = value.charAt(length - 1 - index);
            keyed = (hash | mix) ^ hash & 0x4d;
            // The low two bits of (mix + ch) * 271 choose: 0 adds to hash, 1 lowers mix, 2
            // rewrites hash from itself, 3 sets hash to seed ^ keyed.
            int branch = (mix + ch) * 271 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = (mix & 0x248 ^ (mix | keyed)) + (keyed - mix);
                        } else {
                            hash = this.seed ^ keyed;
                        }
                    } else {
                        hash ^= (hash ^ mix) - (hash + hash) * 35;
                    }
                } else {
                    mix -= hash + ch - (keyed - hash);
                }
            } else {
                hash += mix ^ ch;
            }
            int rounds = 4;
            // Four rounds comparing mix ^ seed, signed, with 17: keyed grows by (seed + keyed) *
            // 957 or mix is lowered.
            do {
                int state = this.seed;
                if ((mix ^ state) >= 17) {
                    keyed += (state + keyed) * 957;
                } else {
                    mix -= (state + mix) * 223 - (Integer.lowestOneBit(keyed) ^ keyed);
                }
            } while (--rounds > 0);
            // The character enters again through (ch + keyed) * 645; with the default seed hash is
            // rotated by 9.
            hash = hash - Integer.rotateLeft(hash, this.seed & 0x1f) + ((ch + keyed) * 645 - (mix + mix) * 115);
        }
        // Parsed as (rotateLeft(hash, 9) + mix) ^ keyed.
        return Integer.rotateLeft(hash, 9) + mix ^ keyed;
    }

    /**
     * Maps one int to another through fixed rounds on mix and hash, then folds keyed and value
     * into the return.
     */
    public int scrambleRounds(int value) {
        int keyed = this.seed ^ value;
        int reverse = Integer.reverse(keyed);
        int hash = 15523134;
        int mix = reverse ^ 0xecdd3e;
        Integer.lowestOneBit(15523134);
        for (int round = 0; round < 2; round++) {
            // Sets hash to (seed | mix) ^ (mix & 0x397).
            hash = (this.seed | mix) ^ mix & 0x397;
        }
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Four rounds of mix ^= mix << (hash & 0x1f); hash becomes seed + keyed, so from the
            // second round on the shift is fixed.
            mix ^= (mix << (hash & 0x1f)) - (mix - mix);
            hash = this.seed + keyed + (mix ^ mix);
            rounds = next;
        }
        int step = hash - Integer.rotateLeft(keyed, mix & 0x1f);
        int state = this.seed;
        // Parsed as keyed ^ ((keyed + seed) * 217 + (seed ^ keyed)).
        int folded = keyed ^ (keyed + state) * 217 + (state ^ keyed);
        // Parsed as (rotateLeft(step, 27) - (mix + ((value * mix) ^ step ^ folded))) ^ folded.
        return Integer.rotateLeft(step, 27) - (mix + (value * mix ^ (step ^ folded))) ^ folded;
    }

    /**
     * Maps one int to another: value first goes through mixInt of a new HashMixer12, then four
     * rounds over hash and keyed and four over step and acc.
     */
    public int scrambleExternal(int value) {
        int keyed = new HashMixer12().mixInt(value) ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int hash = 15523112;
        int mix = bitCount ^ 0xecdd28;
        int round = 0;
        int rounds;
        while (true) {
            // rounds is reset to 4 on every pass and keeps that value after the break, which sets
            // the second loop's count.
            rounds = 4;
            if (round >= 4) {
                break;
            }
            if (Integer.rotateRight(hash, hash & 0x1f) < hash) {
                hash = (hash ^ keyed) + (mix + mix) * 111;
            } else {
                // & binds first, so keyed is (keyed & 0x142) ^ (keyed | round) ^ (seed + hash).
                keyed = keyed & 0x142 ^ (keyed | round) ^ seed + hash;
            }
            round++;
        }
        int step = mix ^ ((mix | keyed) ^ mix & 0xff) + mix * mix;
        int acc = hash + (seed + hash + (keyed + hash) * 587);
        int result = keyed ^ keyed - step;
        // Runs with rounds 4 down to 1 and returns from inside once rounds reaches 0; there is no
        // exit after the loop.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return result ^ Integer.rotateLeft(acc, 10) + (acc >>> (acc & 0x1f));
            }
            // Signed test of (step | acc) ^ (step & 0x8e) against next: step is multiplied by
            // seed, or acc loses step shifted by the seed's low five bits.
            if (((step | acc) ^ step & 0x8e) < next) {
                step *= seed;
            } else {
                acc -= step >> (seed & 0x1f);
            }
            rounds = next;
        }
    }
}
