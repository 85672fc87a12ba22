/*
 * Provides deterministic mixing routines that turn ints, longs, doubles, byte arrays, strings,
 * string maps and int matrices into scrambled values, buckets, chunks or match positions, all
 * driven by the public mutable seed field. No two methods share working state: each keeps its own
 * locals, seeded from seed and from fixed constants, and threads them through a per-element loop
 * so that every output depends on the elements before it. Null inputs are treated as empty, and
 * input sizes are capped at 32 array elements, 64 characters, 64 sequence entries or 16 by 16
 * matrix cells. No shown method writes seed, so calls can run in any order, and only an assignment
 * to seed changes what later calls return.
 */
package app.hash30;

import app.hash102.IntMixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, array and string mixing routines keyed by {@link #seed}.
 */
public final class IntHasher {
    /**
     * Public and non-final, and read by every method here, so assigning a new value changes all
     * later results; three byte methods take a parameter also named seed and reach this field as
     * this.seed.
     */
    public int seed = 520810;
    public final long baseKey;

    /**
     * Assigns baseKey; seed already holds its field-initializer value by the time this body runs.
     */
    public IntHasher() {
        baseKey = 51516924L;
    }

    /**
     * Passes value through IntMixer.mixRounds, folds the result with seed into x, derives lane and
     * key from x, and then takes one of two paths to build result before the final combine. In
     * these expressions + and - bind tighter than ^, and & binds tighter than ^ and |.
     */
    public int mixInt(int value) {
        int mixed = new IntMixer().mixRounds(value);
        int x = seed ^ mixed;
        int lane = Integer.reverse(x) ^ 0x312179a;
        int key = 51517338 - ((0x312179a | seed) ^ 0x288 ^ x * 51517338);
        int state = x ^ x * key - (Integer.bitCount(seed) ^ x) ^ (Integer.reverse(lane) ^ key) + (key - lane);
        int result;
        // Signed comparison of a wrapping sum, so an overflowed state + lane can turn negative and
        // select the else path.
        if (state + lane > mixed) {
            state ^= (state + state) * 351 + seed * key;
            result = lane - (state >> (lane & 31));
        } else {
            result = lane ^ Integer.rotateLeft(key, seed & 31) + ((state | key) ^ state & 0x2e5);
        }
        // Parsed as (rotateLeft(key, 6) - result) ^ state, because subtraction binds tighter than
        // XOR.
        return Integer.rotateLeft(key, 6) - result ^ state;
    }

    /**
     * The parameter seed shadows the field, so state starts as parameter ^ this.seed. The output
     * holds at most 32 bytes and is empty for null input. state and lane carry over between bytes,
     * so each output byte depends on all earlier input bytes.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int state = seed ^ this.seed;
        int lane = 0x312185e ^ Integer.reverseBytes(state);
        byte[] out = new byte[Math.min(input == null ? 0 : input.length, 32)];

        for (int i = 0; i < out.length; i++) {
            // Java bytes are signed, so b lies in -128..127; an input byte 0xFF arrives as -1.
            int b = input[i];
            int delta = Integer.reverseBytes(state >>> (this.seed & 31) ^ state - b) ^ lane;

            // Evaluated as (lane | delta) ^ (lane & 952); the following & 3 narrows it to 0..3.
            int selector = (lane | delta) ^ lane & 952;
            selector &= 3;

            if (selector == 0) {
                state -= Integer.reverseBytes(b) ^ delta;
            } else if (selector == 1) {
                state += delta - lane - Integer.rotateLeft(state, state & 31);
            } else {
                int mixed = (this.seed | state) ^ state & 264;
                // Selectors 2 and 3 share this branch: 2 subtracts mixed and 3 subtracts this.seed
                // + lane.
                delta -= selector == 2 ? mixed : this.seed + lane;
            }

            state ^= (b + delta) * 343;
            int spread = delta + (delta + delta) * 155;
            lane -= Integer.rotateLeft(spread, lane & 31) ^ ((lane | state) ^ lane & 861);
            // The narrowing cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(spread, 9) - lane ^ state);
        }
        return out;
    }

    /**
     * Builds one derived int per input slot (at most 32) from a chained state that the inputs
     * perturb, then sorts those derived ints in place. The returned values are therefore generated
     * numbers, not the inputs themselves.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int lane = Integer.reverse(state) ^ 0x3121606;
        int key = 51516934;
        int[] out = new int[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int mix = state + lane * state;
            if ((Integer.reverse(mix) ^ mix) > mix) {
                key -= (mix + v) * 261;
                mix ^= mix + lane ^ (mix ^ key);
            } else {
                lane = (mix + lane) * 639 + (mix - lane);
            }
            // Arithmetic shift by v & 31, then & 3, gives selector 0..3; values 2 and 3 both take
            // the else branch.
            int selector = key >> (v & 31) & 3;
            if (selector == 0) {
                int shift = lane & 31;
                mix = (key >> shift) - Integer.rotateRight(lane, shift);
            } else if (selector == 1) {
                mix += seed ^ lane;
            } else {
                key -= ((v | lane) ^ lane & 0x369) - (key - lane);
            }
            key ^= (lane | mix) ^ lane & 146;
            state = mix ^ key * key;
            out[i] = Integer.rotateLeft(key, 8) + lane ^ state;
        }

        // selection sort, ascending or descending
        for (int i = 0; i < out.length; i++) {
            // Selection sort: for ascending input [5, 1, 3], pass 0 picks index 1 to give [1, 5,
            // 3], and pass 1 picks index 2 to give [1, 3, 5].
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison leaves the earliest of equal values as best; descending
                // only flips the comparison.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int temp = out[i];
            out[i] = out[best];
            out[best] = temp;
        }
        return out;
    }

    /**
     * Reads at most the first 64 characters from last to first and emits exactly one output
     * character per character read, so the output length is min(length, 64).
     */
    public String mixString(String input) {
        int state = seed;
        Integer.bitCount(state);
        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        int key = 51517066;
        for (int i = 0; i < length; i++) {
            // For "abc" the reads are c, b, a; with 100 characters the indexes run from 63 down to
            // 0.
            char c = source.charAt(length - 1 - i);
            state += state ^ seed;
            int shift = state & 31;
            int step = key - (key << shift ^ state - state);
            int spread = (c + step) * 681;
            if (step * state != 6) {
                key = ((seed | spread) ^ spread & 271) + (spread + step) * 757;
                Integer.rotateLeft(key, shift);
            } else {
                key = step + (step - step);
            }
            int c2 = (state | state) ^ state & 619;
            // The & 63 then + 32 confines every output character to codes 32..95: a masked value
            // of 0 gives a space and 63 gives an underscore.
            out.append((char) (((state ^ Integer.rotateLeft(key, 2) - c2) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Counts into 7 buckets by scanning at most the first 64 characters forward; each character
     * adds 1 to 4 to exactly one bucket, so the bucket total lies between the scanned count and
     * four times it.
     */
    public int[] hashBuckets(String input) {
        int state = seed;
        int salt = Integer.bitCount(state) ^ 0x312194f;
        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);
        int[] buckets = new int[7];
        int key = 51517775;

        for (int i = 0; i < length; i++) {
            int c = source.charAt(i);
            // Only the low 5 bits of the character set the rotation, so characters 32 apart rotate
            // salt by the same amount.
            int shift = c & 31;
            state += Integer.rotateRight(salt, shift) + Integer.rotateLeft(state, state & 31);
            int product = state * key;
            salt = product - (product - product << shift);
            int selector = Integer.rotateRight(key, state & 31) & 3;

            if (selector == 0) {
                state ^= salt - c;
            } else if (selector == 1) {
                salt += (salt + state) * 729;
            } else {
                state ^= state + salt;
            }

            key = (key + salt) * 859 + (key ^ Integer.highestOneBit(key));
            // Two rounds; the unsigned shift by seed & 31 leaves key unchanged when seed's low
            // five bits are zero.
            for (int round = 0; round < 2; round++) {
                state += state + key + (salt + salt) * 847;
                key ^= key >>> (seed & 31);
            }

            // Clearing the sign bit keeps the modulo non-negative: -1 becomes 2147483647, and
            // 2147483647 % 7 is 1.
            int bucket = (Integer.rotateLeft(key, 1) - salt ^ state) & Integer.MAX_VALUE;
            // salt & 3 is 0..3, so each hit adds 1..4.
            buckets[bucket % buckets.length] += 1 + (salt & 3);
        }
        return buckets;
    }

    /**
     * Never compares values[i] to needle directly; it derives mixed from chained state and each
     * value and reports where mixed equals needle. Only the first 32 values are examined, and the
     * result is -1 when none match.
     */
    public int findMatchIndex(int[] values, int needle) {
        int state = needle ^ seed;
        int word = Integer.reverseBytes(state) ^ 0x31216e9;
        int anchor = 51517161;
        int length = Math.min(values == null ? 0 : values.length, 32);
        int index = -1;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int temp = state ^ (state + word + (word + seed));

            int round = 0;
            while (round < 2) {
                // Arithmetic shift, so a negative word stays negative and the test is a signed
                // comparison.
                if ((word >> (word & 31)) < temp) {
                    temp -= anchor + word - Integer.rotateRight(word, round & 31);
                } else {
                    word += temp * value ^ temp >> (temp & 31);
                }
                round++;
            }

            word += temp + word;
            state = temp - (word + seed);
            anchor ^= word ^ word;
            int mixed = Integer.rotateLeft(anchor, 5) + word ^ state;
            // The loop does not stop at a match, so later matches override: matches at 2, 5 and 9
            // return 9.
            if (mixed == needle) index = i;
        }
        return index;
    }

    /**
     * A seed-driven selector first adjusts x or base; mixed and spread are derived from these,
     * Euclid's algorithm runs on two offset operands, and the gcd is XORed with the mix.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverseBytes(x);
        // Parsed as (0 - seed) & 3, because subtraction binds tighter than &, so selector is 0..3.
        int selector = 0 - seed & 3;
        int base = 51516938;
        int offset;
        if (selector == 0) {
            x += (seed | 0x312160a) ^ 0x202 ^ (Integer.reverse(0) ^ x);
            offset = 0;
        } else if (selector == 1) {
            x += x;
            offset = 0;
        } else if (selector == 2) {
            base = 51516938 - x * 41;
            offset = 0;
        } else if (selector == 3) {
            offset = 0;
        } else {
            offset = 0 - (-95307210 - (Integer.lowestOneBit(seed) ^ x));
        }

        int shift = offset - ((x ^ x) + (offset >> (offset & 31)));
        int[] steps = new int[]{x + shift, x - x};
        for (int i = 0; i < 2; i++) {
            x -= Integer.rotateRight(x, steps[i] & 31) - (steps[i] ^ shift);
        }

        int mixed = x - Integer.rotateLeft(base, seed & 31);
        int spread = base - (mixed >>> (shift & 31));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of staying
        // negative, and the + 1 makes both operands at least 1, so the first modulo never divides
        // by zero.
        long g1 = (Math.abs((long) a) + 1L + (mixed & 255));
        long g2 = (Math.abs((long) b) + 1L + (spread & 255));

        // Euclid's algorithm
        while (g2 != 0L) {
            // Trace for g1 = 12, g2 = 8: the pair becomes (8, 4), then (4, 0), and the loop exits
            // with g1 = 4.
            long tmp = g2;
            g2 = g1 % g2;
            g1 = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // the upper 32 bits of the gcd.
        return g1 ^ (mixed ^ Integer.rotateLeft(spread, 12) - shift);
    }

    /**
     * Produces cap = clamp(length, 0, 64) packed longs: length -5 yields an empty list and 100
     * yields 64 entries. The starting x depends on length, so the list for length 10 is not
     * necessarily the first 10 entries of the list for length 20.
     */
    public List<Long> longSequence(int length) {
        int x = Integer.reverseBytes(seed ^ length) ^ 0x312196e;
        int shift = 51517806;
        List<Long> out = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, length));

        for (int i = 0; i < cap; i++) {
            // i runs to 63 but i & 31 wraps, so i = 32 shifts by 0 again.
            int shifted = shift >>> (i & 31);
            int mixed = x ^ Integer.rotateLeft(shifted, x & 31) - x * shift;
            // All four rounds reuse the same mixed while shift feeds back into itself.
            for (int round = 0; round < 4; round++) {
                shift ^= Integer.rotateLeft(mixed, mixed & 31) ^ seed * shift;
            }
            int masked = shifted ^ ((mixed | mixed) ^ mixed & 860);
            int spun = mixed + Integer.rotateLeft(masked, masked & 31);
            x = spun ^ spun - shift + (shift ^ spun);
            int tail = (seed + x) * 895 - (masked ^ Integer.lowestOneBit(i));
            // Packs two ints: the high word comes from the rotated expression shifted left 32, and
            // the low word is shift masked with 0xffffffffL so its sign bit does not spread; <<
            // and & bind tighter than ^.
            out.add(Long.valueOf((long) (Integer.rotateLeft(shift, 17) - x ^ tail) << 32 ^ shift & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the first i + 1 packed terms; at
     * most 32 entries.
     */
    public long[] accumulate(int[] values) {
        int state = seed;
        int salt = Integer.reverseBytes(state) ^ 0x31216e3;
        int length = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mixed = state ^ (Integer.reverseBytes(state) ^ salt) - (Integer.bitCount(state) ^ salt);
            salt = salt - 1415619754 ^ ((value | mixed) ^ mixed & 40);
            // Signed comparison, so any negative XOR result takes the else branch.
            if ((0x31216e3 ^ mixed) >= 24) {
                salt += seed + mixed;
            } else {
                mixed -= Integer.rotateRight(salt, salt & 31);
            }
            state = Integer.rotateLeft(mixed, salt & 31);
            // Only the high word of each term varies; the low word is a fixed constant masked to
            // 32 bits, and overflow of acc wraps modulo 2^64.
            acc += (long) (Integer.rotateLeft(51517155, 28) + salt ^ state) << 32 ^ 51517155 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Each output is values[i] times a scale in 1..128, divided by abs(salt) + 1; the state chain
     * depends only on seed, not on the input doubles.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        double[] out = new double[Math.min(values == null ? 0 : values.length, 32)];
        int key = 51516948;

        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(values[i]);
            int salt = (seed + state) * 747 + (key ^ state);
            int round = 4;
            int high;
            do {
                high = Integer.highestOneBit(seed) ^ state;
            } while (--round > 0);
            key = high - Integer.rotateRight(state, seed & 31);
            int mixed = Integer.rotateLeft(key, 6) + salt ^ state;
            // mixed & 127 is 0..127, so scale is 1.0..128.0.
            double scale = (mixed & 127) + 1.0;
            // Casting salt to double before abs avoids the Integer.MIN_VALUE overflow, and the
            // divisor is at least 1; NaN or infinite inputs pass through IEEE arithmetic. Example:
            // 2.0 with scale 3 and salt -5 gives 2 * 3 / 6 = 1.0.
            out[i] = values[i] * scale / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a derived int, with state, lane and key carried from element
     * to element so that order matters.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int lane = Integer.reverse(state) ^ 0x3121863;
        int key = 51517539;
        int[] out = new int[Math.min(values == null ? 0 : values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int base = state - (lane + v);
            int pair = base - (Integer.highestOneBit(key) ^ key ^ (base + v) * 509);
            int salt = key ^ (Integer.bitCount(key) ^ lane);
            int round = 4;
            while (round > 0) {
                // Four rounds with fixed pair, salt and v; only lane feeds back into itself.
                lane = lane - (((lane | v) ^ lane & 289) - (lane + salt) * 477) ^ (pair + salt) * 695 - pair * salt;
                round--;
            }
            key = (salt + lane) * 221 + ((seed | lane) ^ lane & 575);
            state = pair ^ (pair ^ v) - (lane - v);
            // Combines the rotated key, lane and state of this step as (rotateLeft(key, 18) -
            // lane) ^ state.
            out[i] = Integer.rotateLeft(key, 18) - lane ^ state;
        }
        return out;
    }

    /**
     * Like accumulate, returns wrapping long prefix sums, here of packed terms whose low word is
     * the current key.
     */
    public long[] rollingLongs(int[] values) {
        int state = seed;
        int anchor = Integer.bitCount(state) ^ 0x31217ab;
        int key = 51517355;
        int length = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[length];
        long acc = 0L;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mix = anchor + (state - key);
            Integer.reverse(mix);
            int round = 2;
            while (round > 0) {
                key ^= (seed ^ mix) - (key + key) * 671;
                round--;
            }
            int stamp = state ^ key - seed;
            // lowestOneBit(0) is 0, so a zero stamp makes the left side equal to mix; the value
            // only enters state in the true branch.
            if ((Integer.lowestOneBit(stamp) ^ mix) > key) {
                mix += key + stamp;
                state = stamp - ((Integer.reverseBytes(stamp) ^ key) + (value + stamp));
            } else {
                state = (mix ^ mix) + (stamp + stamp);
            }
            anchor = mix - (((seed | key) ^ key & 155) - (state + state));
            // Packs the rotated combination into the high word and the unsigned key into the low
            // word before adding to acc.
            acc += (long) (Integer.rotateLeft(key, 4) - anchor ^ state) << 32 ^ key & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Emits clamp(length, 0, 64) packed longs; as in longSequence, the start depends on length.
     */
    public List<Long> hashSequence(int length) {
        int hash = seed ^ length;
        int lane = Integer.reverseBytes(hash) ^ 0x312195e;
        int shift = 51517790;
        List<Long> out = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, length));

        for (int i = 0; i < cap; i++) {
            // j counts down: for cap 3 it takes 2, 1, 0.
            int j = cap - 1 - i;
            hash = (hash ^ (lane + lane ^ (Integer.reverse(seed) ^ shift))) + (seed ^ lane);
            // Single-pass loop: lane is updated once per element.
            int repeats = 1;
            while (repeats > 0) {
                int product = lane * seed;
                lane = product * shift + (product >> (hash & 31));
                repeats--;
            }
            int mixed = lane - (Integer.reverse(j) ^ lane);
            shift += ((shift | seed) ^ shift & 454) - (j ^ mixed);
            lane = mixed - ((hash >> (seed & 31)) - (seed ^ mixed));
            // High word from the rotated shift XOR hash XOR lane, low word from shift masked to 32
            // bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(shift, 26) ^ hash ^ lane) << 32 ^ shift & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts at most the first 32 tokens under derived keys; the LinkedHashMap keeps the order in
     * which each key first appears.
     */
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int hash = Integer.bitCount(seed) ^ 0x3121770;
        int length = Math.min(tokens == null ? 0 : tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int salt = 51517296;

        for (int i = 0; i < length; i++) {
            String token = tokens[i];
            // A null token contributes hash code 0 to the mixing.
            int hashCode = token == null ? 0 : token.hashCode();
            int mixed = (hash >> (hashCode & 31)) + hash * salt;
            int selector = (mixed | mixed) ^ mixed & 33;
            selector &= 3;
            if (selector == 0) {
                salt = seed * mixed ^ mixed * seed;
            } else if (selector == 1) {
                hash -= mixed ^ hash;
            } else {
                salt += hash;
            }

            salt = (mixed >> (salt & 31) ^ mixed - seed) + (hashCode + mixed ^ ((mixed | hash) ^ mixed & 944));

            String token2 = tokens[i];
            // The suffix is the hex form of a value in 0..31, so it is "0" to "1f"; " ab " with
            // suffix 26 becomes "ab1a", and a null token yields the suffix alone. Because the
            // suffix follows evolving state, repeats of one token can land under different keys.
            String key = (token2 == null ? "" : token2.trim()) + Integer.toHexString((Integer.rotateLeft(salt, 2) - hash ^ mixed) & 31);
            Integer current = counts.get(key);
            // An absent key starts at 1; an existing key is incremented.
            counts.put(key, 1 + (current == null ? 0 : current.intValue()));
        }
        return counts;
    }

    /**
     * Splits the first min(length, 64) characters, read in reverse, into chunks whose
     * concatenation equals that reversed text.
     */
    public String[] chunkText(String input) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x312182e;
        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int key = 51517486;

        for (int i = 0; i < length; i++) {
            // For "abcd" the characters arrive as d, c, b, a.
            char c = source.charAt(length - 1 - i);
            state ^= (Integer.reverseBytes(key) ^ state) + (key & 9 ^ (key | state));
            int spread = (mask + state) * 985;
            key = spread ^ Integer.rotateLeft(spread, state & 31);

            int round = 2;
            while (round > 0) {
                // Signed comparison of the shifted key against key itself; the left shift can
                // change the sign.
                if ((key << (this.seed & 31)) >= key) {
                    mask -= mask + key - ((key | mask) ^ key & 663);
                } else {
                    mask += Integer.rotateLeft(key, round & 31);
                }
                round--;
            }

            // Narrowing to short and widening back to char keeps the same 16 bits, so the appended
            // character equals c.
            current.append((char) ((short) c));
            // The split test passes when bits 1 and 2 are both clear; the chunk is closed after
            // appending c, so no chunk is ever empty.
            if (((Integer.rotateLeft(key, 7) + mask ^ state) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the remaining characters; empty or null input yields an empty array.
        if (current.length() > 0) chunks.add(current.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes one int with seed through a four-way selector and returns a single combined word.
     */
    public int mixWord(int value) {
        int state = value ^ seed;
        int salt = Integer.bitCount(state) ^ 0x31218bf;
        int key = state ^ 51517631 + salt;
        int block = 51517631 + ((Integer.reverseBytes(seed) ^ salt) + (51517631 << (key & 31)));
        int held = salt - (seed + salt) * 91;
        int shift = value & 31;
        int shifted = key << shift;

        // shifted is key << (value & 31), so for shift 2 or more its low two bits are zero and
        // selector is 0; for value 5, key << 5 clears the low five bits. Shift 1 allows only 0 or
        // 2; only shift 0 can reach 1 or 3.
        int selector = shifted & 3;
        if (selector == 0) {
            held ^= (key >> shift) - shifted;
        } else if (selector == 1) {
            held += (key + held) * 947;
        } else if (selector == 2) {
            key = Integer.rotateLeft(held, shift) ^ value * block;
        } else {
            block += key * key;
        }

        int spun = Integer.rotateLeft(block, 10);
        // Parsed as (spun + held) ^ key.
        return spun + held ^ key;
    }

    /**
     * Folds initialSeed and seed into state, then absorbs at most the first 64 characters in
     * reverse; for empty input the result comes from the initial state, mask and phase.
     */
    public int hashText(String input, int initialSeed) {
        int state = initialSeed ^ seed;
        int mask = Integer.reverse(state) ^ 0x3121855;
        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);
        int phase = 51517525;

        for (int i = 0; i < length; i++) {
            char c = source.charAt(length - 1 - i);
            // c is promoted to int, so the product wraps as an int multiplication.
            state = state * c ^ (Integer.highestOneBit(phase) ^ phase);
            int block = phase ^ Integer.rotateLeft(state, seed & 31) + ((c | phase) ^ phase & 530);
            phase = block + (block >> (mask & 31));
            mask ^= (phase | mask) ^ phase & 938;
            // Both moves are taken from the current phase, mask and state and are applied to mask
            // in order within the next loop.
            int[] moves = new int[]{phase >>> (state & 31), mask - state};
            int round = 0;
            while (round < 2) {
                mask = mask * moves[round] ^ (phase + mask) * 681;
                round++;
            }
        }
        // Combines the rotated phase with state and mask through XOR.
        return Integer.rotateLeft(phase, 22) ^ state ^ mask;
    }

    /**
     * Maps up to 32 ints to derived ints, with state, key and mask chained across elements.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int key = Integer.reverseBytes(state) ^ 0x3121708;
        int mask = 51517192;
        int[] out = new int[Math.min(values == null ? 0 : values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int value = values[i];
            // Arithmetic shifts by key & 31 and value & 31 keep the sign of state.
            int phase = mask - ((state >> (key & 31)) - (state >> (value & 31)));
            key ^= (Integer.reverseBytes(state) ^ state) + (state + phase) * 331;
            int round = 2;
            while (round > 0) {
                // Two rounds: state is shifted by phase & 31, then phase is scaled by seed.
                state = state >> (phase & 31) ^ ((key | state) ^ key & 893);
                phase -= seed * phase;
                round--;
            }
            int spread = phase + ((key >> (phase & 31)) + (Integer.lowestOneBit(value) ^ key));
            mask = spread ^ spread << (key & 31);
            for (int i2 = 0; i2 < 2; i2++) {
                mask ^= state - key;
            }
            // Combines the rotated mask with state and key through XOR.
            out[i] = (Integer.rotateLeft(mask, 29) ^ state ^ key);
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters in forward order; the tokens concatenate back to
     * exactly that prefix.
     */
    public String[] tokenize(String input) {
        int state = seed;
        int key = Integer.reverse(state) ^ 0x31216b3;
        int sep = 51517107;
        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char c = source.charAt(i);
            // Compares the int sep ^ key with the character code, a signed test, so a negative
            // left side always takes the else branch.
            if ((sep ^ key) >= c) {
                Integer.rotateLeft(key, seed & 31);
            } else {
                state = (state + state) * 175;
            }
            int doubled = (state + state) * 569;
            sep = doubled ^ (Integer.rotateLeft(doubled, c & 31) ^ doubled >> (seed & 31));
            token.append(c);
            // Closes the token when bit 0 of the mix is 0, after appending c, so tokens are never
            // empty.
            if (((Integer.rotateLeft(sep, 22) ^ state ^ key) & 1) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }

        // Flushes the trailing token; empty or null input yields an empty array.
        if (token.length() > 0) out.add(token.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Like findMatchIndex, reports the last of the first 32 positions whose derived value equals
     * needle, or -1.
     */
    public int findMatchSlot(int[] values, int needle) {
        int state = seed ^ needle;
        int key = Integer.reverse(state) ^ 0x3121713;
        int sep = 51517203;
        int length = Math.min(values == null ? 0 : values.length, 32);
        int slot = -1;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int round = 4;
            // round-- > 0 runs the body four times, with round equal to 3, 2, 1, 0 inside.
            while (round-- > 0) {
                // With wrapping addition, key + sep equals sep only when key is 0, so the else
                // branch runs just for a zero key.
                if (key + sep != sep) {
                    sep -= key ^ value ^ (sep ^ state);
                } else {
                    state ^= Integer.rotateLeft(key, round & 31);
                }
            }

            int mixed;
            // Since state | state is state, this is (state ^ (state & 573)) == state, which holds
            // exactly when state & 573 is 0.
            if (((state | state) ^ state & 573) == state) {
                mixed = Integer.rotateLeft(key, state & 31) ^ seed + key + (state - key);
            } else {
                mixed = key << (value & 31);
            }

            int stamp = state - (value * key - (key << (key & 31)));
            key ^= stamp ^ key;
            state = mixed - stamp ^ mixed + key;
            sep = mixed - (state >> (mixed & 31)) - (state - seed);
            // No break, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(sep, 18) ^ state ^ key) == needle) slot = i;
        }
        return slot;
    }

    /**
     * Folds up to 32 longs into chained int state and returns one packed long; empty or null input
     * returns the packing of the initial state.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int key = Integer.reverseBytes(state) ^ 0x3121784;
        int sep = 51517316;
        int length = Math.min(values == null ? 0 : values.length, 32);

        for (int i = 0; i < length; i++) {
            long value = values[i];
            // XORs the high and low halves: 0x0000000100000002 folds to 1 ^ 2 = 3.
            int mixed = (int) (value ^ (value >>> 32));
            int shift = mixed & 31;
            int base = state - ((key << shift) + key * sep);
            int spread = sep ^ Integer.rotateRight(sep, key & 31);
            int block = base - (key ^ spread ^ ((spread | base) ^ spread & 98));
            int stamp = spread - (spread + block);

            int round = 2;
            while (round > 0) {
                // Two rounds, each adjusting either block or stamp depending on a signed
                // comparison.
                if (stamp + seed < block) {
                    block = key + stamp - Integer.rotateLeft(key, shift);
                } else {
                    stamp += (this.seed | key) ^ key & 862 ^ (block + stamp) * 779;
                }
                round--;
            }

            int tail;
            // Signed comparison of the wrapping sum mixed + key against block.
            if (mixed + key < block) {
                block ^= (key + block) * 645;
                tail = Integer.rotateRight(stamp, stamp & 31);
            } else {
                tail = block << (seed & 31);
            }
            state = block + tail;
            sep = stamp + (key >> (state & 31));
        }
        // High word from the rotated sep, key and state; low word is sep masked to 32 bits.
        return (long) (Integer.rotateLeft(sep, 2) - key ^ state) << 32 ^ (sep & 0xFFFFFFFFL);
    }

    /**
     * Copies each entry in the input's iteration order under a new key of prefix + original key +
     * hex suffix; a null map yields an empty map and a null prefix is treated as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int key = Integer.bitCount(state) ^ 0x3121627;
        int anchor = 51516967;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String safePrefix = prefix == null ? "" : prefix;

        Iterator<Map.Entry<String, String>> iterator = input.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // String.valueOf turns a null key into "null".
            String id = String.valueOf(entry.getKey());
            int token = id.hashCode();
            int spread = anchor + (Integer.lowestOneBit(anchor) ^ state ^ (key ^ token));
            state ^= (state + spread) * 617;
            int bits = Integer.rotateRight(key, seed & 31);
            // Signed test, so any rotation with the sign bit set takes the else branch.
            if (bits >= 3) {
                key ^= Integer.rotateRight(spread, spread & 31);
            } else {
                state = spread + key;
            }
            anchor = Integer.lowestOneBit(key) ^ state ^ key * state;
            key += anchor - token ^ Integer.rotateLeft(state, state & 31);
            // The suffix follows state chained over earlier entries; if two generated keys
            // coincide, the later put replaces the earlier value. A null value is stored as
            // "null".
            out.put(safePrefix + id + Integer.toHexString(Integer.rotateLeft(anchor, 22) ^ state ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * The parameter seed shadows the field and is combined with this.seed; at most 32 bytes out,
     * and each byte depends on all earlier ones through state, lane and filler.
     */
    public byte[] encodeBytes(byte[] input, int seed) {
        int state = seed ^ this.seed;
        int lane = Integer.reverseBytes(state) ^ 0x3121844;
        int filler = 51517508;
        byte[] out = new byte[Math.min(input == null ? 0 : input.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int value = input[i];
            int bias = (filler + value) * 701;
            int square = state * state;
            int mixed;
            // state * state wraps, so the square can be negative, and the comparison is signed.
            if (square > lane) {
                state -= ((bias | bias) ^ bias & 626) + (lane + bias);
                mixed = bias - ((bias >> (value & 31)) - ((state | bias) ^ state & 282));
            } else {
                mixed = bias + (bias - this.seed - square);
            }

            filler = mixed ^ ((lane | mixed) ^ lane & 918 ^ state + state);
            int shifted = state << (lane & 31);
            state += filler + filler ^ Integer.rotateLeft(shifted, this.seed & 31);
            lane = (value ^ filler) - Integer.rotateLeft(shifted, this.seed & 31);
            // Only the low 8 bits of the combined value reach the output.
            out[i] = (byte) (Integer.rotateLeft(filler, 31) + lane ^ state);
        }
        return out;
    }

    /**
     * Returns XOR prefixes: out[i] is the XOR of the first i + 1 packed terms, so out[i] ^ out[i -
     * 1] recovers term i.
     */
    public long[] longChain(int[] values) {
        int state = seed;
        int anchor = Integer.bitCount(state) ^ 0x31217fc;
        int key = 51517436;
        int length = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[length];
        long acc = 0L;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            key = (key ^ anchor + value) + Integer.rotateRight(anchor, state & 31) ^ anchor >> (anchor & 31);

            int round = 4;
            while (round > 0) {
                // Four rounds, each either folding state into anchor or replacing anchor with a
                // rotation of key.
                if ((this.seed ^ anchor) < 15) {
                    anchor ^= state + anchor ^ Integer.rotateRight(state, key & 31);
                } else {
                    anchor = Integer.rotateRight(key, round & 31);
                }
                round--;
            }

            state = (state ^ Integer.rotateLeft(anchor, value & 31)) * seed + (Integer.highestOneBit(key) ^ anchor);
            // XOR accumulation never overflows; the low word is key masked to 32 bits.
            acc ^= (long) (Integer.rotateLeft(key, 16) + anchor ^ state) << 32 ^ key & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same output shape as prefixKeys: prefix + String.valueOf(key) + hex suffix, mapped to
     * String.valueOf(value), in the input's order.
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        int state = seed;
        int key = Integer.reverse(state) ^ 0x31216ad;
        int anchor = 51517101;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String label = prefix == null ? "" : prefix;

        Iterator<Map.Entry<String, String>> iterator = input.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String error = String.valueOf(entry.getKey());
            int code = error.hashCode();
            int spread = key + (((anchor | key) ^ anchor & 763) - (Integer.reverse(code) ^ anchor));
            int shifted = anchor - anchor ^ spread >>> (code & 31);
            // Round 0 leaves spread unchanged and round 1 subtracts spread from itself, so state
            // absorbs the original spread once and zero in the later rounds.
            for (int round = 0; round < 3; round++) {
                state += Integer.reverse(shifted) ^ spread;
                spread -= spread * round;
            }
            key = spread ^ shifted + state;
            anchor = (Integer.reverseBytes(this.seed) ^ state) + ((this.seed | key) ^ key & 985);
            // Colliding generated keys keep the later value.
            out.put(label + error + Integer.toHexString(Integer.rotateLeft(anchor, 7) ^ state ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int; the comparison at the branch decides whether q is
     * refolded or key is rotated.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int key = 51517571;
        int base = (Integer.reverse(x) ^ 0x3121883) - 51517571 * x + x;
        int scaled = base - base * 95;
        int spun = Integer.rotateRight(scaled, scaled & 31) ^ scaled;
        int acc = Integer.reverse(a) ^ spun ^ (Integer.reverse(seed) ^ 0x3121883);
        int mixed = spun ^ (acc ^ acc) - (acc ^ a);
        int q = (mixed + a) * 869;
        // Signed comparison, so any negative q ^ mixed takes the first branch.
        if ((q ^ mixed) < 51517571) {
            int folded = (Integer.reverseBytes(q) ^ 0x3121883) - (seed ^ 0x3121883);
            q = ((folded | folded) ^ folded & 491) + folded;
        } else {
            key = 51517571 + Integer.rotateLeft(q, a & 31);
        }
        // Parsed as (rotateLeft(key, 20) - q) ^ mixed.
        return Integer.rotateLeft(key, 20) - q ^ mixed;
    }

    /**
     * Reports the last of the first 32 positions whose derived value equals needle, or -1.
     */
    public int findSlot(int[] values, int needle) {
        int state = seed ^ needle;
        int key = Integer.bitCount(state) ^ 0x31216b8;
        int sep = 51517112;
        int length = Math.min(values == null ? 0 : values.length, 32);
        int slot = -1;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int badge;
            // Arithmetic shift of key by seed & 31, compared with a signed test.
            if ((key >> (seed & 31)) > 27) {
                state -= (state | key) ^ state & 317 ^ state - state;
                badge = sep - sep ^ (sep ^ state);
            } else {
                badge = Integer.highestOneBit(state) ^ key;
            }

            int mixed = state ^ badge;
            int stamp = sep + ((mixed ^ key) + mixed * sep);
            int shift = value & 31;
            state = mixed ^ (mixed >> shift ^ (mixed ^ stamp));
            int block = stamp + ((key | state) ^ key & 752 ^ (seed + stamp) * 397);

            // All three inputs are computed from state and block before the loop, so later rounds
            // do not see the updated state in them.
            int[] inputs = new int[]{
                    state * key,
                    block + block,
                    Integer.rotateLeft(block, shift)
            };
            int round = 0;
            while (round < 3) {
                state ^= (inputs[round] + state) * 475;
                round++;
            }

            sep = Integer.reverse(key) ^ key;
            key += ((seed | state) ^ state & 803) + (state + key) * 595;
            // No break, so the last matching index wins.
            if ((Integer.rotateLeft(sep, 24) ^ state ^ key) == needle) slot = i;
        }
        return slot;
    }

    /**
     * Mixes one int with seed, choosing among four branches with a two-bit selector.
     */
    public int scramble(int value) {
        int state = seed ^ value;
        int key = Integer.reverseBytes(state) ^ 0x312167a;
        int mask = 0x312167a ^ state ^ state >> 26 ^ (state + value) * 449;
        int badge = key - (Integer.rotateLeft(mask, seed & 31) + mask * state);

        // Parsed as (state | seed) ^ (state & 210), then masked to 0..3; each of the four values
        // has its own branch.
        int selector = ((state | seed) ^ state & 210) & 3;
        if (selector == 0) {
            mask -= (seed + state) * 505 ^ badge << (mask & 31);
        } else if (selector == 1) {
            mask ^= (Integer.reverseBytes(badge) ^ state) - (mask - mask);
        } else if (selector == 2) {
            badge ^= badge + mask;
        } else {
            badge = (state << (state & 31)) - (badge + mask) * 801;
        }
        int tail = badge - (Integer.bitCount(state) ^ badge);
        // Parsed as (rotateLeft(mask, 17) + (tail - (value + tail) * 447)) ^ state.
        return Integer.rotateLeft(mask, 17) + (tail - (value + tail) * 447) ^ state;
    }

    /**
     * Returns XOR prefixes of packed terms whose low word is the current anchor; at most 32
     * entries.
     */
    public long[] cumulativeMix(int[] values) {
        int state = seed;
        int key = Integer.bitCount(state) ^ 0x31217cf;
        int anchor = 51517391;
        int length = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[length];
        long acc = 0L;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int jump = key - (state * state + (anchor >> (key & 31)));
            int block = state + jump * anchor;
            // Parsed as (jump - anchor) & 3, giving 0..3; 2 and 3 share the else branch.
            int selector = jump - anchor & 3;
            if (selector == 0) {
                block -= Integer.reverse(jump) ^ jump;
            } else if (selector == 1) {
                anchor += block - anchor;
            } else {
                block = block * jump ^ (Integer.reverseBytes(seed) ^ jump);
            }

            state = block + (Integer.highestOneBit(anchor) ^ anchor);
            anchor -= jump ^ state;
            key = jump ^ jump * anchor;
            // The high word is the rotated anchor XOR state XOR key, and the low word is the
            // unsigned anchor.
            acc ^= (long) (Integer.rotateLeft(anchor, 21) ^ state ^ key) << 32 ^ anchor & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed; shift = value & 31 drives both the unsigned shift of the constant
     * and the final rotation.
     */
    public int rotateMix(int value) {
        int state = value ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x3121641;
        int shift = value & 31;
        // >>> fills with zeros, so the shifted constant is never negative.
        int block = state - (51516993 >>> shift);
        int delta = key - (51516993 - block + (block + key));

        // Single-pass loop, so delta changes at most once.
        int round = 1;
        while (round > 0) {
            if (51516993 << (delta & 31) > block) {
                delta -= block ^ delta ^ delta * delta;
            }
            round--;
        }

        int tail = Integer.rotateRight(block, shift) + (value * 51516993 ^ ((block | 0x3121641) ^ block & 283));
        // Parsed as (rotateLeft(constant, 9) - tail) ^ block.
        return Integer.rotateLeft(51516993, 9) - tail ^ block;
    }

    /**
     * The parameter seed shadows the field; at most 32 output bytes, each following anchor, key
     * and state as they evolve over earlier input bytes.
     */
    public byte[] mixByteArray(byte[] input, int seed) {
        int state = seed ^ this.seed;
        int key = Integer.bitCount(state) ^ 0x3121998;
        int anchor = 51517848;
        byte[] out = new byte[Math.min(input == null ? 0 : input.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int value = input[i];
            // Signed comparison after an arithmetic shift by key & 31.
            if ((anchor >> (key & 31)) > key) {
                int spread = key ^ (Integer.highestOneBit(this.seed) ^ anchor) - Integer.rotateLeft(anchor, anchor & 31);
                anchor = spread ^ Integer.bitCount(spread);
            } else {
                state = (anchor << (this.seed & 31)) + (anchor - value);
            }
            int doubled = anchor + anchor;
            key = doubled ^ (doubled + doubled) * 599 - (anchor + state) * 995;
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(anchor, 3) + key ^ state);
        }
        return out;
    }

    /**
     * Groups at most the first 32 values into buckets 0..7; the TreeMap returns bucket keys in
     * ascending order, and only buckets that receive a value appear.
     */
    public Map<Integer, List<Integer>> bucketize(int[] values) {
        int cursor = seed;
        int key = Integer.reverseBytes(cursor) ^ 0x3121781;
        int anchor = 51517313;
        int length = Math.min(values == null ? 0 : values.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int jump = key ^ anchor - value;

            int round = 3;
            while (round > 0) {
                anchor += anchor + jump;
                cursor -= (Integer.lowestOneBit(jump) ^ anchor) + (cursor + round);
                round--;
            }

            for (int j = 0; j < 3; j++) {
                jump -= Integer.reverseBytes(seed) ^ anchor;
            }
            anchor = (anchor + seed) * 995;
            key = jump ^ (jump ^ anchor);

            // Masking with 0x7FFFFFFF makes the operand non-negative, so % 8 yields 0..7.
            int bucket = ((Integer.rotateLeft(anchor, 13) ^ cursor ^ key) & 0x7FFFFFFF) % 8;
            // Each list keeps input order, and it stores value ^ key, not the original value.
            grouped.computeIfAbsent(Integer.valueOf(bucket), ignored -> new ArrayList<Integer>()).add(Integer.valueOf(value ^ key));
        }
        return grouped;
    }

    /**
     * Same output shape as prefixKeys, with a three-round key update per entry before building the
     * hex suffix.
     */
    public Map<String, String> prefixValues(Map<String, String> input, String prefix) {
        int state = seed;
        int anchor = Integer.reverse(state) ^ 0x3121622;
        int key = 51516962;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String label = prefix == null ? "" : prefix;

        Iterator<Map.Entry<String, String>> iterator = input.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String error = String.valueOf(entry.getKey());
            int code = error.hashCode();
            int round = 3;
            // The do-while runs the body three times, with round 3, 2, 1.
            do {
                if ((key + key) * 891 > state) {
                    key += (state ^ code) + ((this.seed | state) ^ state & 509);
                } else {
                    // highestOneBit gives 2 for rounds 3 and 2, and 1 for round 1.
                    key ^= Integer.highestOneBit(round) ^ anchor;
                }
            } while (--round > 0);

            Integer.lowestOneBit(anchor);
            state ^= this.seed ^ state;
            key = state << (code & 31) ^ Integer.rotateLeft(anchor, anchor & 31);
            anchor ^= this.seed * key;
            // Colliding generated keys keep the later value; null keys and values appear as
            // "null".
            out.put(label + error + Integer.toHexString(Integer.rotateLeft(key, 25) + anchor ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts into 4 buckets over at most the first 64 characters; each character adds 1..4 to one
     * bucket.
     */
    public int[] histogramBuckets(String input) {
        int state = seed;
        int key = 0x31218e6 ^ Integer.reverseBytes(state);
        String phase = input == null ? "" : input;
        int length = Math.min(phase.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < length; i++) {
            char c = phase.charAt(i);
            int salt = Integer.bitCount(seed) ^ state;
            // Three rounds, each adding the same seed * state to salt.
            for (int round = 0; round < 3; round++) {
                salt += seed * state;
            }
            int sum = key + c;
            if (((seed | sum) ^ sum & 604) > sum) {
                int rotated = Integer.rotateLeft(sum, state & 31);
                state ^= Integer.reverseBytes(c) ^ state ^ rotated;
            } else {
                sum = sum + salt ^ (Integer.bitCount(state) ^ salt);
            }
            key = sum + ((sum << (salt & 31)) - (seed + state) * 419);
            int score = Integer.rotateLeft(state - key ^ salt, 29) - key ^ state;
            // Clearing the sign bit keeps index % 4 in 0..3.
            int index = score & 0x7FFFFFFF;
            buckets[index % buckets.length] += 1 + (key & 3);
        }
        return buckets;
    }

    /**
     * Mixes two ints and seed into one int through two fixed-length loops.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int anchor = Integer.bitCount(x) ^ 0x3121673;
        int key = 51517043;
        int delta = anchor ^ (anchor >>> (anchor & 31)) - (seed + anchor) * 415;
        Integer.reverse(51517043);
        // Each round subtracts the same delta - x, so key ends at its start minus 4 * (delta - x),
        // with wrapping.
        for (int round = 0; round < 4; round++) {
            key -= delta - x;
        }
        int drift = x - delta ^ x >>> (seed & 31);
        int block = x + (x - seed - Integer.rotateLeft(key, drift & 31));

        // Four rounds; drift feeds back through a rotation whose amount is key & 31.
        for (int round = 0; round < 4; round++) {
            int sum = drift + (key + block);
            drift = sum - Integer.rotateRight(sum, key & 31);
        }
        return block ^ Integer.rotateLeft(key, 4) ^ drift;
    }

    /**
     * Like gcdMix: derives spin and key, runs Euclid on offset absolute values, then XORs the gcd
     * with the mix.
     */
    public long gcdCombine(int a, int b) {
        int x = a ^ b ^ seed;
        int key = 51517388;
        int anchor = (Integer.reverse(x) ^ 0x31217cc) + ((x + a) * 459 + 103034776);
        int drift = anchor - (Integer.bitCount(anchor) ^ x);
        int mix = (x ^ a) + (x & 804 ^ (x | drift));
        for (int round = 0; round < 2; round++) {
            int reversed = Integer.reverse(mix) ^ key;
            mix ^= reversed ^ (key + seed) * 447;
            key -= ((key | seed) ^ key & 62) - key * round;
        }

        int spin = mix + Integer.rotateLeft(mix, mix & 31);
        // Both operands are at least 1 and computed in long, so neither overflow at
        // Integer.MIN_VALUE nor division by zero arises.
        long left = Math.abs((long) a) + 1L + (spin & 255);
        long right = Math.abs((long) b) + 1L + (key & 255);
        // Euclid's algorithm
        while (right != 0L) {
            // Euclid step: (left, right) becomes (right, left % right) until right is 0; for 9 and
            // 6 this gives (6, 3), then (3, 0), returning 3.
            long saved = right;
            right = left % right;
            left = saved;
        }
        // The int is sign-extended before the XOR with the long gcd.
        return left ^ (Integer.rotateLeft(key, 2) - drift ^ spin);
    }

    /**
     * Mixes two ints and seed into one int.
     */
    public int pairMix(int a, int b) {
        int mask = a ^ b ^ seed;
        int key = Integer.reverse(mask) ^ 0x31218c1;
        int step = 51517633;
        int round = 4;
        while (round > 0) {
            // key changes only in the else branch, so once this test passes it keeps passing and
            // mask grows by the constant on each remaining round.
            if ((key + key) * 255 > 51517633) {
                mask += 59294081;
            } else {
                key -= (seed | 0x31218c1) ^ 0xc0;
            }
            round--;
        }

        int win = (mask ^ key) + (mask ^ Integer.reverse(key));
        int[] offsets = new int[2];
        offsets[0] = win ^ key;
        offsets[1] = (seed | 0x31218c1) ^ 1;
        round = 0;
        // Folds both offsets into step in order.
        while (round < 2) {
            step ^= key - offsets[round];
            round++;
        }

        int rhythm = key + (key ^ key);
        int delta = win - (seed + step) * 603;
        // Parsed as delta ^ (rotateLeft(step, 23) - ((delta * rhythm) ^ rhythm)).
        return delta ^ Integer.rotateLeft(step, 23) - (delta * rhythm ^ rhythm);
    }

    /**
     * Folds at most 16 rows of at most 16 cells into chained state, mixer and key, then packs them
     * into one long; rows may differ in length.
     */
    public long mixMatrix(int[][] m) {
        int state = seed;
        int mixer = Integer.reverse(state) ^ 0x3121769;
        int key = 51517289;
        int major = Math.min(m == null ? 0 : m.length, 16);
        for (int r = 0; r < major; r++) {
            int[] row = m[r];
            // A null row is skipped without touching the state.
            if (row == null) continue;
            int minor = Math.min(row.length, 16);
            for (int c = 0; c < minor; c++) {
                // Each row is read right to left: a row of length 3 is read at indexes 2, 1, 0.
                int v = m[r][minor - 1 - c];
                key ^= state + mixer;
                mixer = (mixer - (state ^ state)) * key;
                state ^= Integer.reverse(mixer);
                int bits = key & 31;

                // Signed comparison of the rotated key against mixer decides whether key is reset
                // or mixer absorbs v.
                if (Integer.rotateRight(key, bits) < mixer) {
                    Integer.rotateRight(state, bits);
                    key = state - mixer;
                } else {
                    mixer ^= ((v | mixer) ^ mixer & 72) + seed * state;
                }
            }
        }

        // Despite its name, low holds the upper 32 bits, and the masked key forms the lower 32
        // bits.
        long low = (long) (Integer.rotateLeft(key, 6) ^ state ^ mixer) << 32;
        long high = key & 0xffffffffL;
        return low ^ high;
    }
}
