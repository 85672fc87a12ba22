/*
 * Provides seeded mixing functions that turn ints, int pairs, byte, int and long arrays, int
 * matrices, strings, string arrays and string maps into hash values, derived arrays, chunk lists,
 * bucket groupings or keyed counts. No method writes seed or key. Apart from the call out to
 * HashMixer3 in hashInt, each method uses only its arguments, seed and local words. In the array
 * and string methods an accumulator, a state word and a mix word carry from one element to the
 * next in processing order, so later results depend on earlier elements. Inputs are capped at 32
 * array elements, 64 characters, or 16 matrix rows and columns, and null inputs are handled as
 * empty.
 */
package app.hash36;

import app.hash149.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Assorted bit-mixing hash functions over ints, bytes, strings, arrays and maps,
 * all keyed by a mutable seed.
 */
public final class IntHasher {

    /**
     * Every method reads this as a starting word for its mixing. It is public and non-final, so a
     * caller may change it, and any change alters every later result.
     */
    public int seed = 629_855;
    /**
     * Assigned once, in the no-argument constructor.
     */
    public final long key;

    /**
     * The only constructor. It sets key and leaves seed at its initializer value, so each new
     * instance starts with the same seed.
     */
    public IntHasher() {
        key = 998_084_909L;
    }

    /**
     * Derives low, high and tweak words from the inputs and seed. It nudges the magnitudes of left
     * and right by the low bytes of low and high, takes the greatest common divisor of the two
     * nudged values, and XORs it with a mix of the three words. The result is a long whose high
     * bits come from sign extension of that int mix.
     */
    public long gcdHash(int left, int right) {
        int mixed = left ^ right ^ seed;
        int bits = 0x3b7d94b8 ^ Integer.bitCount(mixed);
        // Masking with 0x1f keeps the unsigned shift distance in 0..31.
        int shifted = mixed >>> (bits & 0x1f);
        int low = mixed - (mixed * bits - (shifted ^ left));
        int tweak = bits - ((bits | left) ^ bits & 0xdb);
        // The signed comparison of the bit-reversed seed against the shifted word picks which of
        // low, tweak or shifted gets adjusted before high is formed.
        if ((Integer.reverse(seed) ^ shifted) <= low) {
            low += shifted + left + Integer.rotateLeft(tweak, seed & 0x1f);
            tweak += shifted * left ^ (seed + shifted) * 891;
        } else {
            shifted -= (tweak + shifted) * 985;
        }
        int high = shifted + (shifted - left - (shifted - low));
        // Casting to long before Math.abs matters for Integer.MIN_VALUE: its absolute value,
        // 2147483648, fits only in a long. Adding the low byte of low plus one makes x at least 1,
        // and y likewise, so Euclid starts with two positive values.
        long x = Math.abs((long) left) + (low & 0xff) + 1L;
        long y = Math.abs((long) right) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Each pass turns (x, y) into (y, x mod y). For x = 12 and y = 18 the pairs run (18,
            // 12), (12, 6), (6, 0), and previous then holds 6, the divisor. The zero test comes
            // before the modulo, so the divisor of % is never zero.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR. A negative mix
                // therefore flips all upper 32 bits of the divisor.
                return previous ^ (low ^ Integer.rotateLeft(high, 6) ^ tweak);
            }
            y = previous % x;
        }
    }

    /**
     * Cuts the first 64 characters of text into pieces, visiting them from the last toward the
     * first. A piece closes whenever bit 2 of a combined word is clear. Joined in list order, the
     * pieces give those characters reversed. Null or empty text gives an empty list, and no piece
     * is ever empty.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 998085398;
        int mix = reverseBytes ^ 0x3b7d9316;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count. For a 100-character text, index 0 reads character 63
        // and index 63 reads character 0.
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int round = acc + (mix + acc);
            for (int k = 0; k < 4; k++) {
                round ^= (state | round) ^ state & 0x20;
            }
            // state, mix and acc carry into the next character, so where a piece ends depends on
            // every character already read.
            state += Integer.rotateLeft(mix, seed & 0x1f);
            int next = mix ^ (state + mix) * 395;
            mix = next + (Integer.rotateLeft(next, state & 0x1f) - (next + state) * 295);
            acc = round + (seed + round - (state + ch));
            builder.append(ch);
            // The current character is already in builder, so it ends the piece that this test
            // closes. The rotated acc, state and mix are XORed before the & 4 isolates one bit.
            if (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing characters that no test closed, so none of the visited characters
        // are lost.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Hashes up to the first 64 characters of text, read from the last of them to the first, into
     * one int together with salt and seed. Null text hashes like the empty string: the loop is
     * skipped and the result comes from the starting words alone.
     */
    public int hashStringReversed(String text, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 998084980;
        int state = bitCount ^ 0x3b7d9174;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            Integer.highestOneBit(ch);
            Integer.bitCount(ch);
            for (int k = 0; k < 3; k++) {}
            int cleared = state ^ state;
            acc = cleared ^ cleared + ch;
            int next;
            // Both sides are compared as signed ints and char codes are never negative, so a
            // negative left side always takes the else path.
            if ((Integer.reverseBytes(seed) ^ mix) > ch) {
                int t = state ^ (mix ^ acc);
                next = t + (mix << (t & 0x1f));
            } else {
                next = state ^ ((acc | acc) ^ acc & 0x4d);
            }
            state = next ^ acc + acc;
            // ch & 0x1f takes the rotation distance from the low five bits of the character, so
            // 'A' (65) rotates by 1.
            mix -= Integer.rotateLeft(acc, ch & 0x1f);
        }
        // + binds tighter than ^, so the result is (rotated acc plus state) XOR mix.
        return Integer.rotateLeft(acc, 16) + state ^ mix;
    }

    /**
     * Copies each entry of map into a new insertion-ordered map. The new key is prefix, the
     * original key's text and a hex suffix; the new value is the value's text. The suffix depends
     * on every earlier entry in map's iteration order, so the same key can get different suffixes
     * in maps ordered differently. A null prefix acts as empty, and null keys or values become the
     * text null through String.valueOf.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 998085146;
        int mix = bitCount ^ 0x3b7d921a;
        Map<String, String> result = new LinkedHashMap<>();
        // Returns an empty map, never null, when there is nothing to copy.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String entryKey = String.valueOf(entry.getKey());
            int hashCode = entryKey.hashCode();
            int rounds = 4;
            do {
                // Runs four times: a do-while guarded by --rounds > 0 that starts at 4 executes
                // the body at rounds 4, 3, 2 and 1.
                acc = acc - (mix << (state & 0x1f)) - ((mix | state) ^ mix & 0x1b4);
            } while (--rounds > 0);
            int t = state + (hashCode + acc ^ acc - mix);
            state = t - ((mix >>> (mix & 0x1f)) + t * acc);
            mix ^= mix * mix;
            // toHexString treats its argument as unsigned, so a negative word gives eight digits,
            // for example -1 gives ffffffff. When two entries produce the same key, put keeps the
            // later value at the first entry's position, and the result has fewer entries than
            // map.
            result.put(prefix + entryKey + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to the first 32 values to an array of the same length. The carried words only flow
     * forward, so out[i] depends on seed and values[0..i]. Appending elements never changes
     * earlier outputs. Null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 998085215;
        int mix = reverse ^ 0x3b7d925f;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // >> is arithmetic, so a negative mix stays negative after the shift. The shift
            // distance comes from the value's low five bits.
            acc = (mix >> (value & 0x1f)) - (acc ^ acc);
            int t = state ^ Integer.rotateRight(state, state & 0x1f);
            // The low two bits of the byte-reversed value XOR acc select the update. Values 1, 2
            // and 3 take the nested cases and 0 takes the outer else.
            int branch = (Integer.reverseBytes(value) ^ acc) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix = Integer.rotateRight(acc, acc & 0x1f) - (mix ^ Integer.lowestOneBit(mix));
                } else if (branch == 2) {
                    t ^= seed * mix;
                } else if (branch == 3) {
                    mix -= acc - mix;
                } else {
                    delta = t ^ mix;
                    t -= delta;
                }
            } else {
                delta = (t + t) * 73;
                t -= delta;
            }
            // value * mix and (mix + t) * 127 are evaluated first, then the subtraction, then the
            // XOR with t. All products wrap modulo 2^32.
            state = t ^ value * mix - (mix + t) * 127;
            out[index] = Integer.rotateLeft(acc, 17) + mix ^ state;
        }
        return out;
    }

    // returns the last index whose mixed value equals the target, or -1
    public int indexOfHash(int[] values, int target) {
        int mix = Integer.reverseBytes(seed ^ target) ^ 0x3b7d9315;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // rotated is rebuilt at every index from a fixed constant and seed, while mix persists
            // across indexes.
            int rotated = Integer.rotateRight(998085397, seed & 0x1f);
            int rounds = 4;
            do {
                mix ^= seed ^ rotated;
                rotated += (rotated | rounds) ^ rotated & 0x1bf ^ Integer.rotateRight(rotated, rounds & 0x1f);
            } while (--rounds > 0);
            int state = rotated - 1537006914;
            // remaining = 1 gives exactly one pass, with next = 0 inside, so the else branch
            // shifts state by zero.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((0x3b7d9315 ^ mix) != 4) {
                    state ^= state + state - Integer.rotateRight(mix, 21);
                } else {
                    mix += state << (next & 0x1f);
                }
                remaining = next;
            }
            int t = mix - Integer.rotateRight(state, state & 0x1f);
            int low = Integer.lowestOneBit(state) ^ 0x3b7d9315;
            mix = t >> (seed & 0x1f) ^ low;
            if ((state ^ Integer.rotateLeft(998085397, 5) + mix) == target) {
                // found is overwritten on each match and the loop keeps going, which is why the
                // last match wins.
                found = index;
            }
        }
        return found;
    }

    /**
     * Mixes two ints with seed into one int. A branch is picked by the low two bits of mixed ^
     * left, which equal those of right ^ seed, so that choice depends on right and seed only. One
     * extra round and a final fold follow.
     */
    public int mixTwo(int left, int right) {
        int mixed = right ^ left ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 998085900;
        int base = reverse ^ 0x3b7d950c;
        // >> on the positive constant fills with zeros, so the shifted term stays non-negative for
        // every distance 0..31.
        int t = base - ((998085900 >> (mixed & 0x1f)) - (base ^ mixed));
        int state = t + (mixed ^ t);
        int branch = (mixed ^ left) & 3;
        int remaining = 1;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                state -= 998085892;
            } else if (branch != 2) {
                acc = 998085900 - (((mixed | 0x3b7d950c) ^ mixed & 0x3b) + (Integer.highestOneBit(998085900) ^ mixed));
            } else {
                delta = mixed + 998085900;
                mixed += delta;
            }
        } else {
            delta = left * state - (seed + 998085900) * 679;
            mixed += delta;
        }
        int result = state + (mixed + acc);
        // A single pass, because remaining starts at 1.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int u = result ^ result ^ mixed + mixed;
            result = u ^ Integer.rotateRight(mixed, seed & 0x1f) - ((acc | u) ^ acc & 0x1e9);
            remaining = next;
        }
        int finalMix = result - ((acc >>> (acc & 0x1f)) - ((seed | result) ^ result & 0x296));
        // Parsed as (rotated acc plus finalMix) XOR mixed, because + binds tighter than ^.
        return Integer.rotateLeft(acc, 12) + finalMix ^ mixed;
    }

    /**
     * Walks at most 32 values, feeding each into the carried words, and returns the last index
     * whose computed word equals target, or -1. target also seeds mix, so the word tested at an
     * index depends on target as well as on values[0..index].
     */
    public int findHashIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 998085572;
        int state = reverse ^ 0x3b7d93c4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            int current;
            do {
                // current is reread from seed in each round, and its final value is reused after
                // the loop in branch 1.
                current = seed;
                // The product wraps. A zero seed makes it 0, which is never greater than rounds
                // (1..4), so with seed 0 every round takes the first path.
                if (mix * current <= rounds) {
                    acc ^= (state | state) ^ state & 0x2d8;
                } else {
                    mix -= state + rounds;
                }
            } while (--rounds > 0);
            // + binds tighter than &, so the branch is (mix + value) & 3.
            int branch = mix + value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = (mix + acc) * 525 - (state & 0x179 ^ (state | state));
                    } else {
                        state = Integer.rotateRight(acc, mix & 0x1f);
                    }
                } else {
                    mix += acc >> (mix & 0x1f) ^ (current ^ acc);
                }
            } else {
                int t = acc + mix;
                state ^= t + t * 125;
            }
            mix = mix + (acc - state ^ (acc ^ value)) + (seed * acc + (acc ^ acc));
            state -= (mix ^ acc) + (mix >>> (value & 0x1f));
            // A later index that also matches replaces an earlier one, and no match leaves -1.
            if ((Integer.rotateLeft(acc, 8) - state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns an array as long as the first 32 input bytes (empty for null), filled from words
     * carried across positions and salted by salt ^ seed.
     */
    public byte[] transformBytes(byte[] bytes, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 998085282;
        int state = bitCount ^ 0x3b7d92a2;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = bytes[index];
            int squared = state + state * state;
            int t = squared - (mix ^ mix ^ (Integer.lowestOneBit(squared) ^ squared));
            int shift = acc & 0x1f;
            Integer.rotateRight(t, shift);
            Integer.reverse(seed);
            for (int k = 0; k < 3; k++) {
                mix = Integer.rotateRight(t, t & 0x1f) ^ acc >>> shift;
            }
            int mixShift = mix & 0x1f;
            state = t - (Integer.rotateLeft(t, mixShift) + (mix << (seed & 0x1f)));
            int u = acc + (mix - state + Integer.rotateLeft(state, mixShift));
            acc = u - ((Integer.lowestOneBit(mix) ^ u) - seed * u);
            // The byte cast keeps only the low eight bits, so 0x1ff becomes -1, and different
            // internal words can yield the same byte.
            out[index] = (byte) (Integer.rotateLeft(acc, 6) + state ^ mix);
        }
        return out;
    }

    /**
     * Passes value through HashMixer3.mixInt on a fresh HashMixer3 for each call, then folds that
     * result with seed and fixed words into one int.
     */
    public int hashInt(int value) {
        int mixed = new HashMixer3().mixInt(value);
        int t = seed ^ mixed;
        int bits = Integer.bitCount(t) ^ 0x3b7d926c;
        int u = ((t | 0x3b7d926c) ^ t & 0x224) - (t & 0x1fa ^ (seed | t));
        int base = 998085228 - (Integer.bitCount(mixed) ^ 0x3b7d926c);
        int v = u - (Integer.lowestOneBit(bits) ^ base ^ (bits ^ u));
        int result = v + (mixed + v) * 773;
        Integer.rotateRight(bits, seed & 0x1f);
        // Four rounds each subtract result shifted right by its own low five bits. result does not
        // change inside the loop, so the same amount is subtracted four times.
        for (int k = 0; k < 4; k++) {
            bits -= result >>> (result & 0x1f);
        }
        // Parsed as (rotated base minus bits) XOR result.
        return Integer.rotateLeft(base, 31) - bits ^ result;
    }

    /**
     * Sorts up to the first 32 values into buckets 0..10 and returns a TreeMap that iterates
     * buckets in ascending order. Only buckets that received something appear. Each list holds
     * value ^ acc in processing order, so the stored numbers are masked forms, not the inputs.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int acc = 0x3b7d929a ^ Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Reads backward. For count 3 the order is values[2], values[1], values[0]; with more
            // than 32 elements only the first 32 are read, still backward.
            int value = values[count - 1 - index];
            int diff = state - value;
            int t = acc + (Integer.highestOneBit(state) ^ diff) ^ seed + state;
            int rounds = 2;
            do {
                if ((t + diff) * 275 > t) {
                    state += diff - value - (Integer.reverse(t) ^ state);
                } else {
                    diff += state ^ state;
                }
            } while (--rounds > 0);
            acc = t + (state ^ value ^ (Integer.reverse(t) ^ state));
            for (int k = 0; k < 3; k++) {
                if (acc + state == acc) {
                    int shift = acc & 0x1f;
                    acc = (acc >>> shift) - Integer.rotateLeft(diff, shift);
                } else {
                    state += diff - state + (state - state);
                }
            }
            // Clearing the sign bit keeps the remainder in 0..10. Java's % keeps the dividend's
            // sign, so -7 % 11 would be -7.
            int bucket = ((Integer.rotateLeft(diff, 20) ^ state ^ acc) & 0x7fffffff) % 11;
            List<Integer> list = groups.get(bucket);
            // Creates a bucket's list on first use, which is why empty buckets never appear as
            // keys.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Counts up to the first 32 items under a key made of the trimmed item plus a hex suffix from
     * 0 to 1f taken from the mixing words. The hash feeding the mix uses the untrimmed item, and
     * the words carry across items. Equal items at different positions can therefore get different
     * suffixes and be counted apart, while different items can land on one key. A null item hashes
     * as 0 and adds an empty text part.
     */
    public Map<String, Integer> countHashCounts(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 998085555;
        int mix = reverseBytes ^ 0x3b7d93b3;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            state -= Integer.rotateRight(acc, seed & 0x1f) ^ (Integer.bitCount(hash) ^ acc);
            // acc - state can wrap, so this sign test is not a plain comparison of acc with state.
            if (acc - state > 0) {
                mix += acc - seed;
            } else {
                acc = Integer.rotateRight(acc, mix & 0x1f);
            }
            int t = mix - (((acc | state) ^ acc & 0x153) - ((mix | state) ^ mix & 0x25d));
            acc -= (t ^ hash) - (state - hash);
            int u = t ^ t >> (state & 0x1f);
            int product = state * u;
            mix = u - (Integer.highestOneBit(hash) ^ state ^ product);
            String current = items[index];
            String countKey = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x1f);
            // LinkedHashMap keeps the order in which each key first appeared, and a repeated key
            // updates its count in place.
            Integer previous = counts.get(countKey);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(countKey, total);
        }
        return counts;
    }

    /**
     * Combines two ints and seed into one int. The bit count and a rotation of mixed give two
     * words, one of two updates follows, and two multiply-and-subtract steps fold in left before
     * the final XOR.
     */
    public int mixThree(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x3b7d92c6;
        // Parsed as the constant XOR (rotated mixed plus the bit term), because + binds tighter
        // than ^.
        int rotated = 0x3b7d92c6 ^ Integer.rotateLeft(mixed, 6) + (Integer.lowestOneBit(998085318) ^ bits);
        // seed ^ mixed equals mixed exactly when seed is zero, so a zero seed takes the else
        // branch and any other seed takes this one.
        if ((seed ^ mixed) != mixed) {
            bits = (bits >>> (bits & 0x1f)) - (rotated << (mixed & 0x1f));
        } else {
            mixed ^= (Integer.bitCount(mixed) ^ mixed) - (Integer.lowestOneBit(seed) ^ mixed);
        }
        int t = bits - (bits + mixed) * 107;
        int u = t - left - (mixed + left) * 261;
        return Integer.rotateLeft(rotated, 1) ^ u ^ t;
    }

    /**
     * Builds one output byte per input byte, for at most 32, salted by salt ^ seed. Each input
     * byte enters the state update through a multiply, and the carried words make each output
     * depend on all earlier bytes. Null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 998085019;
        int state = bitCount ^ 0x3b7d919b;
        int index = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = bytes[index];
            int remaining = 2;
            // Two passes update mix from seed alone before the current byte is used.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int current = seed;
                int t = mix + (mix + current ^ mix * mix);
                mix = t + (current + t);
                remaining = next;
            }
            // value is a signed byte, so 0x80 enters the product as -128.
            state -= (Integer.lowestOneBit(mix) ^ mix) - mix * value;
            int u = acc - (mix - seed - (mix + acc));
            acc = u - ((u | state) ^ u & 0x2b0 ^ (Integer.highestOneBit(u) ^ state));
            // A signed comparison of the rotated acc against mix chooses between adjusting acc
            // with the byte and adding a shifted acc into state.
            if (Integer.rotateRight(acc, mix & 0x1f) >= mix) {
                acc = acc + ((mix | mix) ^ mix & 0x38a) - (mix - value);
            } else {
                state += acc >> (seed & 0x1f);
            }
            // Only the low eight bits of (rotated acc minus state) XOR mix survive the cast.
            out[index] = (byte) (Integer.rotateLeft(acc, 23) - state ^ mix);
        }
        return out;
    }

    /**
     * Mixes two ints and seed through three coupled rounds on acc and state, then two rotations,
     * into one int. left and right enter only through left ^ right ^ seed, so swapping them gives
     * the same result.
     */
    public int mixPair(int left, int right) {
        int mixed = left ^ right ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 998085017;
        int state = reverse ^ 0x3b7d9199;
        for (int k = 0; k < 3; k++) {
            acc ^= Integer.rotateLeft(state, seed & 0x1f) + (mixed + acc);
            state ^= mixed - seed + ((state | mixed) ^ state & 0x10b);
        }
        int t = state + (Integer.rotateRight(state, acc & 0x1f) + (Integer.lowestOneBit(state) ^ state));
        int u = t + Integer.rotateRight(t, seed & 0x1f);
        // - and + bind before ^, so the result is (mixed minus the bracket) XOR (rotated acc plus
        // u).
        return mixed - (acc - u + ((seed | acc) ^ acc & 0x31e)) ^ Integer.rotateLeft(acc, 16) + u;
    }

    /**
     * Returns one long per value for up to 32 values. Each output is a running XOR: out[i] is
     * out[i-1] XOR the word packed at step i, starting from zero, so out[i] depends on all of
     * values[0..i].
     */
    public long[] prefixLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 998085703;
        int mix = reverse ^ 0x3b7d9447;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int t = acc + Integer.rotateLeft(state, state & 0x1f);
            state = state + (t - state - (state - state)) ^ (t ^ value);
            // Rotating t by the seed's low five bits, then taking & 3, picks one of four updates
            // to mix or state.
            int branch = Integer.rotateRight(t, seed & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix ^= Integer.highestOneBit(seed) ^ t ^ mix * t;
                } else if (branch == 2) {
                    state -= (state | t) ^ state & 0xed;
                } else {
                    mix = t << (state & 0x1f);
                    delta = state + t;
                    mix -= delta;
                }
            } else {
                delta = mix << (t & 0x1f);
                mix -= delta;
            }
            acc = t ^ (value ^ state) + (mix >> (seed & 0x1f));
            // The packed word holds the mixed int in its upper 32 bits and acc in its lower 32. <<
            // and & bind before ^, and masking acc with 0xffffffffL stops its sign extension from
            // flipping the upper half.
            running ^= (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    /**
     * Uses the same key scheme as countHashCounts with its own mixing path. Keys are the trimmed
     * item plus a suffix 0..1f, kept in first-seen order, and counts merge on equal keys. Null
     * items hash as 0.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 998085461;
        int mix = reverseBytes ^ 0x3b7d9355;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // Two passes, with next = 1 and then 0. next affects acc only on the else path.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (acc - state != state) {
                    state = state ^ state ^ (mix + hash) * 257;
                } else {
                    acc += seed * mix + ((acc | next) ^ acc & 0x1c1);
                }
                remaining = next;
            }
            int branch = ((state | state) ^ state & 0x87) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state -= acc ^ acc;
                } else {
                    acc = acc + mix ^ Integer.rotateLeft(acc, mix & 0x1f);
                }
            } else {
                state = (mix >>> (seed & 0x1f)) + (acc + mix);
            }
            int seedValue = seed;
            int t = mix - hash - (acc + (mix >> (seedValue & 0x1f)) ^ state);
            acc = state ^ t;
            state -= state << (hash & 0x1f);
            mix = t ^ (t ^ seedValue);
            String current = items[index];
            // The suffix is masked to 0..31, so it always has one or two hex digits.
            String countKey = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x1f);
            Integer previous = counts.get(countKey);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(countKey, total);
        }
        return counts;
    }

    /**
     * Hashes up to the first 64 characters of text, in forward order, into one int together with
     * salt and seed. Null text hashes like the empty string, which returns a fold of the starting
     * words.
     */
    public int hashString(String text, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 998085144;
        int state = bitCount ^ 0x3b7d9218;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int t = (Integer.highestOneBit(ch) ^ state) + Integer.rotateRight(state, acc & 0x1f) + mix;
            int u = state + (state ^ acc);
            int rounds = 3;
            int shift;
            // Runs three times, but t and u stay fixed inside the loop, so acc and shift end with
            // the values of one pass.
            do {
                shift = ch & 0x1f;
                acc = u >>> (t & 0x1f);
            } while (--rounds > 0);
            // Branch 1 folds seed into u. Branches 2 and 3 share the path that multiplies u + t
            // into acc. Branch 0 folds acc | t into acc.
            int branch = (Integer.highestOneBit(acc) ^ t) & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch == 1) {
                    u ^= seed;
                } else {
                    left = (u + t) * 459;
                    right = (u | ch) ^ u & 0x9e;
                    acc = left ^ right ^ acc;
                }
            } else {
                left = acc | t;
                right = acc & 0x256;
                acc = left ^ right ^ acc;
            }
            // Parsed as u XOR (t - u - (acc >> shift)). The arithmetic shift keeps acc's sign, and
            // the distance comes from the character's low five bits.
            state = u ^ t - u - (acc >> shift);
            mix = t - (acc - ch);
        }
        return Integer.rotateLeft(acc, 20) - state ^ mix;
    }

    /**
     * Walks up to 16 rows and up to 16 columns per row, skipping null rows, and updates three
     * words once per visited cell. It packs a final mix into the high half and acc into the low
     * half of the returned long. A null or empty matrix returns the packing of the starting words.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 998085428;
        int mix = bitCount ^ 0x3b7d9334;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][cols - 1 - col];
                    int t = acc + ((seed | acc) ^ acc & 0x1f5);
                    state ^= mix * mix + (state + t);
                    int u = t - (state ^ t ^ state * state);
                    int rounds = 2;
                    // Two rounds, at rounds = 2 and rounds = 1.
                    do {
                        u -= Integer.rotateLeft(u, u & 0x1f);
                        state -= (mix + rounds) * 225;
                    } while (--rounds > 0);
                    int v = u - (seed + mix) * 465;
                    acc = v ^ (state + mix) * 791 - (Integer.reverse(v) ^ v);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds an insertion-ordered copy of map whose keys are prefix, the key's text and a hex
     * suffix, with values copied as text. The suffix depends on the key's hashCode, seed and every
     * earlier entry. A null map gives an empty map, and keys that coincide after suffixing
     * collapse into one entry holding the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x3b7d93b9;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String entryKey = String.valueOf(entry.getKey());
            int hashCode = entryKey.hashCode();
            int seedValue = seed;
            int t = state ^ (acc + seedValue) * 805 - (998085561 + hashCode) * 927;
            int u = t ^ (t ^ acc ^ 998085561 * seedValue);
            acc += Integer.bitCount(seedValue) ^ u;
            state = u + (acc * acc ^ acc + u);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // acc - seed can wrap past zero, so this tests the wrapped difference, not whether
                // acc exceeds seed by more than 16.
                if (acc - seed > 16) {
                    acc += 998085561 + acc - (Integer.bitCount(hashCode) ^ 0x3b7d93b9);
                } else {
                    state ^= acc >> (state & 0x1f) ^ (Integer.bitCount(next) ^ 0x3b7d93b9);
                }
                remaining = next;
            }
            // Parsed as (rotated constant minus acc) XOR state, then written as unsigned hex of up
            // to eight digits.
            result.put(prefix + entryKey + Integer.toHexString(Integer.rotateLeft(998085561, 31) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one long. Each value is cut to 32 bits by XORing its halves, so
     * 0x100000001L folds to 0 and contributes exactly like 0. The folded value enters only mix.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 998085248;
        int mix = reverse ^ 0x3b7d9280;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // >>> brings the high half down without sign fill, and the cast keeps the low 32 bits
            // of the XOR.
            int folded = (int) (value ^ value >>> 32);
            int t = mix - (acc - (state + state) * 43 ^ mix);
            Integer.reverseBytes(t);
            Integer.reverseBytes(seed);
            for (int k = 0; k < 4; k++) {}
            // acc restarts from seed and t for each element, so earlier elements reach it only
            // through t, which is built from the carried mix, acc and state.
            acc = (seed + t) * 611;
            for (int k = 0; k < 2; k++) {
                acc += Integer.rotateLeft(state, t & 0x1f);
                t ^= Integer.rotateRight(acc, acc & 0x1f) - ((t | state) ^ t & 0x2d4);
            }
            mix = t - (folded + t) * 197;
        }
        // Packs the final mix into the high word and acc into the low word, as in the other
        // long-returning methods.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a mixed int per value for up to 32 values. Each value enters through mix, and state,
     * acc and mix carry forward, so out[i] depends on seed and values[0..i]. Null gives an empty
     * array.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 998085031;
        int mix = bitCount ^ 0x3b7d91a7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int k = 0; k < 4; k++) {
                // seed + mix wraps. For k from 0 to 3 the test picks, round by round, between
                // reshaping mix and stepping state.
                if (seed + mix <= k) {
                    mix ^= (mix << (acc & 0x1f)) - (acc - mix);
                } else {
                    state -= (state + k) * 593 ^ Integer.rotateLeft(state, k & 0x1f);
                }
            }
            acc = Integer.rotateRight(acc, state & 0x1f);
            state = Integer.rotateLeft(state, acc & 0x1f) ^ (mix ^ mix);
            Integer.reverseBytes(acc);
            mix = (seed ^ state) + (value + state);
            // Parsed as (rotated acc minus mix) XOR state.
            out[index] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }
        return out;
    }

    /**
     * Folds two ints and seed into one int. The bit counts of mixed and left seed acc, three
     * rounds add rotations of mixed, and fixed words finish the fold. left also enters t and u on
     * its own, so swapping the arguments can change the result.
     */
    public int mixFold(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x3b7d9350;
        int acc = bits - (Integer.bitCount(left) ^ bits);
        Integer.reverse(acc);
        Integer.rotateRight(998085456, seed & 0x1f);
        for (int k = 0; k < 3; k++) {
            // Each round adds the seed-rotated mixed and subtracts acc - mixed, so acc's own value
            // cancels: after each round acc equals that rotation plus mixed.
            acc += Integer.rotateLeft(mixed, seed & 0x1f) - (acc - mixed);
        }
        int t = mixed ^ (mixed ^ 0x3b7d9350) + (998085456 + acc) * 363;
        int u = acc - (left ^ t);
        int v = t + (Integer.reverseBytes(998085456) ^ 0x3b7d9350);
        // Parsed as (rotated term minus u) XOR v.
        return Integer.rotateLeft(998085456 - (u ^ 0x3b7d9350), 1) - u ^ v;
    }

    /**
     * Counts up to 32 items under trimmed-item keys with a 0..1f hex suffix, in first-seen order.
     * Three state updates run before each item's hash enters the words, and the words carry across
     * items. Equal items can therefore get different suffixes, while different items can share one
     * key.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 998085035;
        int mix = reverseBytes ^ 0x3b7d91ab;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // Three passes, with remaining at 3, 2 and 1.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state = (mix >>> (state & 0x1f)) - (mix + mix);
                remaining = next;
            }
            int t = state - (mix + hash);
            mix -= mix - hash + (t - hash);
            Integer.rotateLeft(acc, t & 0x1f);
            for (int k = 0; k < 3; k++) {
                int low = Integer.lowestOneBit(seed) ^ acc;
                acc = (Integer.highestOneBit(acc) ^ t) + low;
            }
            state = mix + mix - (acc + mix);
            String current = items[index];
            String countKey = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x1f);
            Integer previous = counts.get(countKey);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(countKey, total);
        }
        return counts;
    }

    /**
     * Groups up to 32 values, in forward order, into buckets 0..12 inside a TreeMap that iterates
     * buckets in ascending order. Each list stores value ^ u, not the raw value, and buckets that
     * receive nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int acc = 998085168;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = Integer.rotateRight(acc, seed & 0x1f) - Integer.rotateRight(acc, acc & 0x1f);
            // One pass with next = 0, so state * next is 0 and the test reduces to t == 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (state * next == t) {
                    state -= t ^ state;
                } else {
                    t -= state ^ next;
                }
                remaining = next;
            }
            // The low two bits of acc ^ state choose how value, state or t is folded in before the
            // bucket is computed.
            int branch = (acc ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= state >>> (value & 0x1f);
                    } else {
                        t ^= state;
                    }
                } else {
                    state -= Integer.rotateRight(acc, value & 0x1f);
                }
            } else {
                acc ^= state * value;
            }
            int u = t + (t - state);
            state -= (u | u) ^ u & 0x131 ^ u << (state & 0x1f);
            // Clearing the sign bit keeps the index non-negative; for example -1 becomes
            // 2147483647, and 2147483647 % 13 is 10.
            int bucket = ((Integer.rotateLeft(acc, 20) - u ^ state) & 0x7fffffff) % 13;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ u);
        }
        return groups;
    }

    /**
     * Hashes up to 16 rows and 16 columns of matrix into one long, skipping null rows. Within a
     * row the cells are read from the last visited one back to the first. A null or empty matrix
     * gives the packing of the starting words.
     */
    public long hashGrid(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 998085246;
        int mix = reverseBytes ^ 0x3b7d927e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols is capped at 16, so for a 20-cell row col 0 reads cells[15] and col 15
                    // reads cells[0]; cells past index 15 never count.
                    int value = matrix[row][cols - 1 - col];
                    // The product wraps. When it equals mix, mix restarts from acc and value;
                    // otherwise acc absorbs the difference.
                    if ((mix + value) * 979 == mix) {
                        mix = acc + value;
                    } else {
                        acc -= mix - value;
                    }
                    mix = (mix ^ Integer.rotateLeft(mix, acc & 0x1f)) - (acc << (value & 0x1f));
                    int low = Integer.lowestOneBit(seed) ^ mix;
                    int t = Integer.highestOneBit(value) ^ mix ^ low;
                    int seedValue = seed;
                    acc = ((mix | mix) ^ mix & 0x49) + (t + seedValue) * 925;
                    state = Integer.highestOneBit(seedValue) ^ acc;
                }
            }
        }
        // Packs (rotated acc ^ state ^ mix) high and acc low.
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose computed word equals target, or -1 when
     * there is none, including for null. target shapes the starting mix through its byte-reversed
     * XOR with seed.
     */
    public int findMatchIndex(int[] values, int target) {
        int reverseBytes = Integer.reverseBytes(seed ^ target);
        int acc = 998085733;
        int mix = reverseBytes ^ 0x3b7d9465;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = (Integer.reverseBytes(acc) ^ mix) + (acc >>> (value & 0x1f));
            int u = mix + t * mix;
            // Three rounds. k multiplies acc in the else path, so in round k = 0 that product is 0
            // and u simply becomes the highest bit of acc.
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(u, acc & 0x1f) == t) {
                    acc += (seed | acc) ^ acc & 0xb;
                } else {
                    u += acc * k ^ (Integer.highestOneBit(acc) ^ u);
                }
            }
            mix = u ^ (Integer.bitCount(value) ^ u);
            // Each round sets acc to acc * (1 + mix), wrapping. With mix = 1, acc doubles four
            // times, a factor of 16.
            for (int k = 0; k < 4; k++) {
                acc += mix * acc;
            }
            // Parsed as (rotated acc minus mix) XOR t, compared against target.
            if ((Integer.rotateLeft(acc, 18) - mix ^ t) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Counts up to 32 items by trimmed text plus a 0..1f hex suffix, with keys in first-seen
     * order. The hash comes from the untrimmed item and is mixed with words carried across items,
     * so counts group by key, not by item.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 998084992;
        int mix = reverse ^ 0x3b7d9180;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // state doubles, then multiplies by 669, for each item; the product wraps modulo 2^32.
            state = (state + state) * 669;
            int t = acc ^ ((acc | state) ^ acc & 0x38e ^ mix * hash);
            acc = (t - (Integer.reverseBytes(hash) ^ state ^ (state + t) * 203)) * state;
            int difference = acc - acc;
            int branch = difference & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= acc * mix ^ difference;
                        } else {
                            state -= hash + acc;
                        }
                    } else {
                        acc ^= seed * acc + Integer.rotateRight(mix, hash & 0x1f);
                    }
                } else {
                    state += Integer.reverse(seed) ^ mix;
                }
            } else {
                acc ^= seed * state;
            }
            String current = items[index];
            String countKey = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(countKey);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(countKey, total);
        }
        return counts;
    }

    /**
     * Spreads up to the first 64 characters over five buckets, adding a weight of 1 to 4 (mix & 3,
     * plus one) per character. The result always has five entries. For n characters the buckets
     * sum to between n and 4n, and null or empty text leaves all five at zero.
     */
    public int[] charBucketCounts(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 998085288;
        int mix = bitCount ^ 0x3b7d92a8;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Two passes, with next = 1 and then 0. The wrapped product is compared against
                // next to choose between the multiply update and the shift update of mix.
                if ((mix + acc) * 103 != next) {
                    mix += state * mix;
                } else {
                    mix ^= mix >> (state & 0x1f);
                }
                remaining = next;
            }
            mix -= mix ^ state;
            int t = acc + ((ch | mix) ^ mix & 0x3cb);
            int u = state ^ (state ^ t);
            acc = t - (u << (mix & 0x1f) ^ (t ^ u));
            state = (mix ^ mix) + (u + seed ^ Integer.bitCount(acc)) - ((acc | 1) ^ acc & 0x1b8);
            // Java gives -7 % 5 = -2, so without the sign-bit mask a negative word would index
            // outside the array and throw.
            buckets[((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns an array as long as the first 32 values (empty for null), each entry taken from
     * words that carry across positions and start from seed.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 998085820;
        int mix = reverse ^ 0x3b7d94bc;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int seedValue = seed;
            int t = mix ^ (mix ^ seedValue);
            int u;
            // Parsed as ((t | acc) ^ (t & 0x2c3)) != 24, because & binds tighter than ^.
            if (((t | acc) ^ t & 0x2c3) != 24) {
                u = seedValue * state - Integer.rotateLeft(acc, t & 0x1f);
            } else {
                u = t - (seedValue ^ acc);
            }
            acc ^= state * u;
            mix = u * acc;
            // Parsed as (rotated acc minus mix) XOR state.
            out[index] = Integer.rotateLeft(acc, 10) - mix ^ state;
        }
        return out;
    }

    /**
     * Returns a running sum of packed words for up to 32 positions: out[i] is out[i-1] plus the
     * word of step i, wrapping modulo 2^64.
     */
    public long[] prefixLongsAlt(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        int acc = 998085800;
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = (state ^ state) - (acc + acc) * 759;
            // Three rounds each multiply acc by t and add a seed rotation of state, with t fixed.
            for (int k = 0; k < 3; k++) {
                acc = acc * t + Integer.rotateRight(state, seed & 0x1f);
            }
            state -= acc >>> (acc & 0x1f);
            // The high word is state XOR (rotated acc plus t), and the low word is acc
            // zero-extended.
            running += (long) (state ^ Integer.rotateLeft(acc, 2) + t) << 32 ^ acc & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text, in order, into pieces and returns them as an array. A
     * piece closes when bit 0 of a combined word is clear, so joining the array gives those
     * characters unchanged. Null or empty text gives an empty array.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 998084963;
        int mix = bitCount ^ 0x3b7d9163;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // A fresh parts array holds three words derived from the current character, and each
            // drives one round of the state update.
            int[] parts = new int[3];
            char ch = text.charAt(index);
            int t = mix ^ state - ch;
            parts[0] = Integer.bitCount(state) ^ t;
            parts[1] = (t + ch) * 709;
            parts[2] = t - seed;
            for (int k = 0; k < 3; k++) {
                state += Integer.rotateRight(t, parts[k] & 0x1f) ^ (parts[k] + acc) * 863;
            }
            mix = t - Integer.rotateLeft(state, state & 0x1f);
            int u = acc ^ mix * ch - (acc + mix);
            state += mix >>> (seed & 0x1f) ^ (Integer.bitCount(ch) ^ u);
            acc = (u + state) * 295;
            builder.append(ch);
            // Parsed as ((rotated acc minus mix) XOR state) & 1.
            if (((Integer.rotateLeft(acc, 18) - mix ^ state) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // Passing an array of exactly chunks.size() lets toArray fill and return that array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Cuts the first 64 characters into pieces, visiting them from the last to the first, so the
     * joined pieces give those characters reversed. A piece closes when bit 1 of the combined word
     * is clear.
     */
    public List<String> splitOnMask(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 998085685;
        int mix = bitCount ^ 0x3b7d9435;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int t = mix ^ (Integer.rotateLeft(mix, mix & 0x1f) ^ acc + state);
            state = Integer.rotateRight(state - (Integer.rotateLeft(state, seed & 0x1f) ^ acc >>> (state & 0x1f)), t & 0x1f)
                    - t * ch;
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // >> is arithmetic, so a negative t stays negative after the shift and the test
                // holds whether next is 1 or 0.
                if (t >> (seed & 0x1f) <= next) {
                    state -= acc ^ ch;
                } else {
                    t = acc - state ^ (acc ^ acc);
                }
                remaining = next;
            }
            int u = t ^ ((t | t) ^ t & 0x36f);
            // The wrapped product is compared with the character code to choose between updating
            // acc and state or reshaping u.
            if ((acc + u) * 367 != ch) {
                acc -= (Integer.reverseBytes(acc) ^ state) - (Integer.lowestOneBit(seed) ^ acc);
                state ^= (Integer.highestOneBit(ch) ^ acc) + (acc - state);
            } else {
                u -= (u + state) * 803;
            }
            mix = u - (seed ^ state);
            builder.append(ch);
            // Parsed as ((rotated acc plus mix) XOR state) & 2.
            if (((Integer.rotateLeft(acc, 28) + mix ^ state) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Follows the same plan as gcdHash with different words. low and base fill a two-element array
     * that drives two acc rounds, tweak and high come from acc, and the divisor of the nudged
     * magnitudes of left and right is XORed with a mix of low, high and tweak.
     */
    public long gcdHashPaired(int left, int right) {
        int[] pair = new int[2];
        int mixed = left ^ right ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 998085615;
        int base = reverse ^ 0x3b7d93ef;
        int low = mixed + (Integer.reverseBytes(left) ^ base);
        pair[0] = low - base;
        pair[1] = base ^ left;
        for (int k = 0; k < 2; k++) {
            acc = (Integer.highestOneBit(seed) ^ base) - (acc - pair[k]);
        }
        int tweak = base - ((low | left) ^ low & 0x1cf);
        int t = acc - (acc - seed + (Integer.reverse(acc) ^ tweak)) + (tweak + tweak) * 459;
        int high;
        // tweak + t <= t holds when tweak is zero or negative without wrapping, or when a positive
        // tweak makes the sum wrap.
        if (tweak + t <= t) {
            int u = t - ((Integer.highestOneBit(t) ^ t) + ((t | left) ^ t & 0x54));
            high = u ^ (low ^ low) - (tweak ^ u);
        } else {
            high = t + (seed ^ tweak);
        }
        // As in gcdHash, both magnitudes are at least 1 and fit in a long even for
        // Integer.MIN_VALUE.
        long x = Math.abs((long) left) + (low & 0xff) + 1L;
        long y = Math.abs((long) right) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Parsed as low XOR (rotated high minus tweak), sign-extended before the XOR with
                // the divisor.
                return previous ^ (low ^ Integer.rotateLeft(high, 2) - tweak);
            }
            y = previous % x;
        }
    }

    /**
     * Spreads up to the first 64 characters over ten buckets, adding a weight of 1 to 4 from mix &
     * 3 for each character. The array always has ten entries, all zero for null or empty text.
     */
    public int[] charBuckets(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 998085901;
        int mix = reverse ^ 0x3b7d950d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int t = acc - (Integer.lowestOneBit(state) ^ mix);
            int u = t ^ (ch + mix) * 445 - (mix + t) * 809;
            int squared = u * u;
            int seedValue = seed;
            // Multiplying by 7 keeps the low two bits of the negated sum, since 7 ≡ -1 mod 4. A
            // sum of 1 gives 7 & 3 = 3.
            int branch = (mix + seedValue) * 7 & 3;
            if (branch != 0) {
                int rotated;
                if (branch != 1) {
                    squared = state + mix;
                    rotated = Integer.rotateLeft(state, seedValue & 0x1f);
                } else {
                    rotated = (mix | state) ^ mix & 0x279;
                }
                acc = squared + rotated;
            } else {
                acc = squared - (state * state ^ (Integer.lowestOneBit(squared) ^ squared));
            }
            // The sign bit is cleared before % 10, so the index stays in 0..9.
            buckets[((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks up to 16 rows and up to 16 columns, skipping null rows, and updates three words once
     * per cell. The final state, mix and acc are packed into a long.
     */
    public long hashGridRows(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 998085282;
        int mix = reverse ^ 0x3b7d92a2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][cols - 1 - col];
                    int rounds = 2;
                    // Two rounds that feed state into acc's rotation and mix into both words.
                    do {
                        state -= state * acc - mix * state;
                        acc = Integer.rotateRight(acc, state & 0x1f) ^ mix * mix;
                    } while (--rounds > 0);
                    int seedValue = seed;
                    mix = acc * seedValue + (acc - acc);
                    int t = acc + (state - acc);
                    acc = t + ((mix ^ t) + seedValue * state);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Follows the gcdHash plan: four and then three rounds derive state, acc and a possibly
     * replaced mixed, low and high come from them, and the divisor of the nudged magnitudes is
     * XORed with a mix of low, high and state.
     */
    public long gcdHashLooped(int left, int right) {
        int mixed = left ^ right ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 998085152;
        int state = reverse ^ 0x3b7d9220;
        for (int k = 0; k < 4; k++) {
            state = state & 0x187 ^ (state | state) ^ mixed * left;
            acc ^= (acc ^ state) + (seed + state) * 837;
        }
        int rounds = 3;
        do {
            // A signed comparison, run three times, decides whether mixed is replaced from state
            // or acc is reset from mixed.
            if (((state | rounds) ^ state & 0xb1) >= mixed) {
                mixed = Integer.reverseBytes(state) ^ state;
            } else {
                acc = mixed - state;
            }
        } while (--rounds > 0);
        int seedValue = seed;
        int low = mixed - (state ^ left) - (((acc | seedValue) ^ acc & 0xc) - (acc ^ state));
        int high = acc + ((seedValue | state) ^ state & 0x370 ^ Integer.rotateLeft(acc, state & 0x1f));
        // Both magnitudes are at least 1, so Euclid never divides by zero.
        long x = Math.abs((long) left) + (low & 0xff) + 1L;
        long y = Math.abs((long) right) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (low ^ Integer.rotateLeft(high, 24) ^ state);
            }
            y = previous % x;
        }
    }

    /**
     * Returns a running sum of packed words for up to 32 values. Each value enters only as a shift
     * distance through its low five bits, so 3 and 35 affect the result identically. out[i] is
     * out[i-1] plus the word of step i, wrapping.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 998084968;
        int mix = reverseBytes ^ 0x3b7d9168;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; index < count; index++) {
            state -= (state >>> (values[index] & 0x1f)) - (mix - acc);
            int difference = state - state;
            int t = mix + difference;
            int u = t - (Integer.rotateRight(t, t & 0x1f) + (acc >> (acc & 0x1f)));
            // A signed comparison of the rotated acc against u selects which words are refreshed.
            if (Integer.rotateLeft(acc, state & 0x1f) <= u) {
                acc -= (Integer.bitCount(u) ^ state) + (acc + acc);
                mix = u + ((Integer.bitCount(u) ^ u) - difference);
            } else {
                mix = u ^ state - seed;
            }
            running += (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, visited from last to first, into pieces that join to those
     * characters reversed. A piece closes when the low two bits of the combined word are both
     * zero.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 998085612;
        int mix = bitCount ^ 0x3b7d93ec;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int t = state - (acc - (state * ch + (Integer.lowestOneBit(ch) ^ mix)) + seed);
            acc = ((mix | t) ^ mix & 0x16b) + (mix >>> (ch & 0x1f));
            state = t - (acc << (t & 0x1f));
            // Three rounds XOR the same term into state, with seed and acc fixed.
            for (int k = 0; k < 3; k++) {
                state ^= (seed | acc) ^ acc & 0x20;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Returns the last index among the first 32 whose computed word equals target, or -1. target
     * seeds mix, and each value enters u through a multiply, so the tested word depends on
     * values[0..index].
     */
    public int lastMatchingIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 998085482;
        int state = reverse ^ 0x3b7d936a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = state ^ (state ^ acc) - (state + acc) * 539;
            mix += (t | t) ^ t & 0x3a3 ^ t * mix;
            int u = acc ^ (value + acc) * 783 - (Integer.bitCount(t) ^ t);
            state = (t >> (seed & 0x1f)) + (Integer.highestOneBit(u) ^ u);
            // Adds the same rotation of u three times.
            for (int k = 0; k < 3; k++) {
                state += Integer.rotateRight(u, u & 0x1f);
            }
            acc = u - ((mix | mix) ^ mix & 0x26b ^ (seed ^ u));
            if ((Integer.rotateLeft(acc, 29) ^ mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Mixes two ints and seed into one int. The byte reversal of mixed gives base, four rounds
     * couple acc and state, and left enters acc and the final step on its own, so argument order
     * matters.
     */
    public int mixRotate(int left, int right) {
        int mixed = right ^ left ^ seed;
        int base = Integer.reverseBytes(mixed) ^ 0x3b7d92fe;
        int state = mixed - (base + base ^ mixed << (base & 0x1f)) ^ 0x3b7d92fe;
        int acc = 998085374 + (state + left) * 799;
        for (int k = 0; k < 4; k++) {
            acc -= base * base + ((state | state) ^ state & 0x131);
            state ^= Integer.rotateLeft(state, acc & 0x1f);
        }
        // Parsed as (base - left) ^ state ^ (rotated acc minus base).
        return base - left ^ state ^ Integer.rotateLeft(acc, 4) - base;
    }

    /**
     * Hashes up to 16 rows and 16 columns of matrix into one long, reading cells left to right and
     * skipping null rows. A cell's value only sets a rotation distance through its low five bits,
     * so cells equal modulo 32 contribute the same.
     */
    public long hashCells(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 998085809;
        int mix = bitCount ^ 0x3b7d94b1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    acc = acc ^ mix ^ ((seed | state) ^ state & 0x108);
                    // Four rounds subtract the same mix-derived term from state.
                    for (int k = 0; k < 4; k++) {
                        state -= (mix | mix) ^ mix & 0x12;
                    }
                    mix -= seed * acc ^ acc - acc;
                    state -= (Integer.reverseBytes(acc) ^ mix) + Integer.rotateRight(state, value & 0x1f);
                }
            }
        }
        // Packs (rotated acc minus mix) XOR state high and acc low.
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a list of generated longs. Its length is count clamped to 0..64, so -5 gives an
     * empty list and 100 gives 64 entries. The unclamped count still enters the starting mix, so
     * 64 and 100 give different values.
     */
    public List<Long> longSequence(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 998085662;
        int base = bitCount ^ 0x3b7d941e;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int shift = mix & 0x1f;
            // The index enters t, so consecutive entries differ even though mix and base stay
            // fixed across the loop.
            int t = acc - (mix - index) ^ Integer.rotateLeft(base, shift);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int u = t ^ (Integer.rotateRight(t, index & 0x1f) ^ base + base);
                t = u + (mix + u) * 59;
                remaining = next;
            }
            acc = t - Integer.rotateRight(t, shift);
            // Packs (rotated acc minus base) XOR mix high and acc low.
            list.add((long) (Integer.rotateLeft(acc, 22) - base ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Cuts the first 64 characters, in order, into pieces that join back to them. A piece closes
     * when the low three bits of the combined word are all zero.
     */
    public List<String> splitByHash(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 998085208;
        int mix = reverseBytes ^ 0x3b7d9258;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int t = (Integer.highestOneBit(acc) ^ mix) + (acc ^ mix);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // t - t is 0, so this test holds exactly when t is non-negative.
                if (t - t <= t) {
                    mix ^= acc * mix - t * t;
                } else {
                    t += (Integer.bitCount(mix) ^ acc) - ((t | mix) ^ t & 0x2fb);
                }
                remaining = next;
            }
            int u = acc - Integer.rotateRight(acc, ch & 0x1f);
            int v = u ^ Integer.rotateRight(t, mix & 0x1f) + (u + ch) * 71;
            int shift = t & 0x1f;
            Integer.rotateRight(t, shift);
            for (int k = 0; k < 3; k++) {
                v += mix * t;
            }
            // Parsed as (v XOR t*v) minus the rotated t.
            acc = (v ^ t * v) - Integer.rotateLeft(t, shift);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 17) ^ t ^ mix) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Computes a mixed word for each of the first 32 values and returns those words sorted,
     * ascending or descending. The result is the sorted hashes, not the sorted input. Null gives
     * an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 998085514;
        int mix = reverse ^ 0x3b7d938a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            mix -= mix - acc;
            int seedValue = seed;
            int t = acc ^ mix * mix - (mix ^ seedValue);
            acc = t - (Integer.bitCount(seedValue) ^ t);
            int remaining = 2;
            int rounds = 2;
            do {
                int current = seed;
                // The test compares mix ^ seed with 11, choosing between folding value into acc
                // and stepping state.
                if ((mix ^ current) == 11) {
                    acc += ((mix | value) ^ mix & 0x154) - (state + acc) * 79;
                } else {
                    state -= (current | acc) ^ acc & 0xbd;
                }
            } while (--rounds > 0);
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int u = (acc | value) ^ acc & 0x12a ^ (Integer.lowestOneBit(acc) ^ acc);
                state = u * u;
                remaining = next;
            }
            int v = state + (mix ^ mix);
            state = v ^ ((acc | v) ^ acc & 0x25f);
            out[index] = Integer.rotateLeft(acc, 7) + mix ^ state;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < count; i++) {
            int pivot = out[i];
            int j;
            // Insertion sort on [3, 1, 2], ascending: pivot 1 shifts 3 right, giving [1, 3, 2];
            // pivot 2 shifts 3 again, giving [1, 2, 3]. The strict comparisons never move equal
            // elements past each other, so the sort is stable in both directions.
            for (j = i - 1; j >= 0 && (descending ? out[j] < pivot : out[j] > pivot); j--) {
                out[j + 1] = out[j];
            }
            // The loop leaves j one before the insertion slot, so it is stepped forward before the
            // pivot is placed.
            j++;
            out[j] = pivot;
        }
        return out;
    }

    /**
     * Mixes one int with seed into one int. A byte-reversed and multiplied form of value ^ seed
     * gives t and base, one round refreshes mix and t, and rotations finish the fold.
     */
    public int mixOne(int value) {
        int mix = seed ^ value;
        // Parsed as (the bracketed sum times 233) XOR (constant minus value).
        int t = ((Integer.reverseBytes(mix) ^ 0x3b7d9233) + (mix - mix) + mix) * 233 ^ 998085171 - value;
        int base = 998085171 + (t << (t & 0x1f));
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            mix = (base + value) * 647;
            t += seed * mix;
            remaining = next;
        }
        int u = mix * base + (t + base) * 569 ^ base;
        return Integer.rotateLeft(u - (Integer.rotateRight(u, seed & 0x1f) - Integer.rotateLeft(u, u & 0x1f)), 26) + t
                ^ mix;
    }

    /**
     * Returns one byte per input byte, for at most 32, salted by salt ^ seed. Each byte enters u
     * and state, and the carried words make each output depend on all earlier bytes.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int mix = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 998085379;
        int state = reverseBytes ^ 0x3b7d9303;
        int index = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = bytes[index];
            int t = acc - (mix << (state & 0x1f));
            int u = t + value;
            // Shifting u left by two or more leaves its low two bits zero, so the branch is 0
            // unless t & 0x1f is 0 or 1.
            int branch = u << (t & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            u = t * mix;
                        } else {
                            int product = seed * t;
                            t = t ^ Integer.reverse(u) ^ product;
                        }
                    } else {
                        t -= u - seed ^ Integer.rotateLeft(mix, u & 0x1f);
                    }
                } else {
                    u += seed + t;
                }
            } else {
                mix ^= (seed + t) * 259 + ((mix | u) ^ mix & 0x2b2);
            }
            state = u - mix * value;
            mix ^= Integer.reverseBytes(t) ^ mix;
            acc = t + (((value | state) ^ state & 0xa0) - (t >> (mix & 0x1f)));
            // The cast keeps the low eight bits of (rotated acc plus state) XOR mix.
            out[index] = (byte) (Integer.rotateLeft(acc, 30) + state ^ mix);
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int. A bit count of mixed gives t, left shifts base and
     * sets a rotation distance, and two rotations by t's low bits finish.
     */
    public int mixSpread(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x3b7d9459;
        int t = bits - ((bits >> (bits & 0x1f)) - ((mixed | bits) ^ bits & 0xde));
        int masked = (t | t) ^ t & 0x1ae;
        int base = 998085721 - (t - left);
        int rotated = base ^ Integer.rotateRight(base, 1);
        for (int k = 0; k < 2; k++) {
            rotated = Integer.rotateLeft(rotated, t & 0x1f);
        }
        int u = masked - Integer.rotateLeft(rotated, left & 0x1f);
        return Integer.rotateLeft(rotated, 4) ^ u ^ t;
    }

    /**
     * Returns running differences: out[i] is out[i-1] minus the word packed at step i, starting
     * from zero and wrapping modulo 2^64, for up to 32 values.
     */
    public long[] subtractiveHashes(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 998085020;
        int mix = reverseBytes ^ 0x3b7d919c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int seedValue = seed;
            int t = mix - ((acc + seedValue) * 637 + (acc >> (acc & 0x1f)));
            acc = Integer.rotateLeft(acc + value ^ (t ^ state), seedValue & 0x1f) ^ t * state;
            // Three passes, with next at 2, 1 and 0 added into acc.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state -= Integer.rotateRight(t, state & 0x1f);
                acc += t + next;
                remaining = next;
            }
            int rounds = 2;
            do {
                state = Integer.rotateLeft(t, state & 0x1f) ^ t >>> (t & 0x1f);
                // >>= is arithmetic, so a negative t stays negative.
                t >>= state & 0x1f;
            } while (--rounds > 0);
            mix = t + ((seed | state) ^ state & 0x3e5);
            running -= (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    // maps each input char to a printable char in the range 32..95
    public String encodeChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 998085648;
        int mix = bitCount ^ 0x3b7d9410;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int t = acc ^ (state - state ^ state * acc);
            int u = mix + (((mix | t) ^ mix & 0x26f) - (Integer.bitCount(t) ^ state));
            state += state * state;
            int shift = u & 0x1f;
            // >>> makes the shifted t non-negative before it is compared with the character code.
            if (t >>> shift <= ch) {
                t += t * u;
                mix = u - (Integer.rotateRight(u, ch & 0x1f) - Integer.rotateLeft(t, shift));
            } else {
                mix = t - state;
            }
            acc = t + ((mix | mix) ^ mix & 0x52 ^ t - t);
            // Six bits plus 32 give the range: a masked 0 yields a space (32) and a masked 63
            // yields an underscore (95).
            builder.append((char) (((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns a list of generated longs whose length is count clamped to 0..64. position counts
     * down from limit - 1 to 0 and enters the branches, while the unclamped count shapes the
     * starting mix.
     */
    public List<Long> longSequenceReversed(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 998084946;
        int state = reverseBytes ^ 0x3b7d9152;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            if (acc - state <= acc) {
                int seedValue = seed;
                int t = state ^ (mix >> (seedValue & 0x1f)) + Integer.rotateLeft(state, seedValue & 0x1f);
                int seedCopy = seed;
                state = (t ^ seedCopy) - ((seedCopy | mix) ^ mix & 0xdc);
            } else {
                mix = state + state - (state ^ position);
            }
            // The low two bits of mix * acc select one of three updates; branches 2 and 3 share
            // the conditional expression inside.
            int branch = mix * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= branch != 2 ? (mix | acc) ^ mix & 0x330 : acc - acc - (acc >>> (mix & 0x1f));
                } else {
                    acc += state << (position & 0x1f);
                }
            } else {
                mix = mix + state - (acc ^ state);
            }
            int sum = mix + state;
            acc -= state + sum;
            int current = seed;
            mix = sum - (acc + current + Integer.rotateLeft(acc, current & 0x1f));
            // Packs rotated acc ^ mix ^ state high and acc low.
            list.add((long) (Integer.rotateLeft(acc, 20) ^ mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Computes a word for each of the first 32 values and returns them sorted with the same stable
     * insertion sort as sortInts. The output is sorted hashes, not the inputs.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x3b7d9156;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int seedValue = seed;
            int t;
            // The constant plus seed can wrap, so this is a comparison of the wrapped sum with
            // acc.
            if (998084950 + seedValue <= acc) {
                int squared = acc * acc;
                t = squared - (squared + state);
            } else {
                t = 1996169900;
            }
            // Parsed as (the sum of the terms) XOR (constant minus state), because ^ binds after +
            // and -.
            acc = t - seedValue + (value + state) + (998084950 + state) * 733 ^ 998084950 - state;
            out[index] = Integer.rotateLeft(998084950, 31) - acc ^ state;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < count; i++) {
            int pivot = out[i];
            int j;
            // The strict comparisons keep equal words in their computed order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < pivot : out[j] > pivot); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = pivot;
        }
        return out;
    }
}
