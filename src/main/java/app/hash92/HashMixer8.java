/*
 * Provides a set of independent integer-mixing routines that turn arrays, strings, maps, matrices
 * and int pairs into derived ints, longs, arrays, histograms, chunk lists, keyed maps or match
 * positions. Every method reads the public mutable state field and keeps all other working values
 * in locals, so calls need no particular order and do not affect one another. No method writes
 * state, but reassigning it from outside changes every later result. Inputs are cut to at most 32
 * array elements, 16 rows of 16 cells, or 64 characters, and null inputs are treated as empty.
 */
package app.hash92;

import app.hash128.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Every routine works on at most a
 * bounded prefix of its input (32 elements, 16x16 cells or 64 characters).
 */
public final class HashMixer8 {
    /**
     * Starting value for every routine's mix; most methods XOR it with an argument or copy it into
     * a local. Any reassignment changes all later outputs.
     */
    public int state = 958527;
    public final long key;

    /**
     * Sets key to a fixed value; state keeps its field initializer, so every new instance starts
     * with the same state.
     */
    public HashMixer8() {
        key = 227410150L;
    }

    /**
     * Returns the index of the last element, among the first 32, where the running mix equals
     * target after that element is processed. Returns -1 when nothing matches or input is null or
     * empty. Because current starts as state ^ target, target both seeds the walk and is the value
     * tested.
     */
    public int searchMatchIndex(int[] input, int target) {
        int current = state ^ target;
        int step = Integer.reverse(current) ^ 0xd8e048e;
        // A null array counts as length 0, which skips the loop and yields -1.
        int length = input == null ? 0 : Math.min(input.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // Here step cancels out, leaving 454822172 - current with int wraparound, so mix
            // depends only on current at this point.
            int mix = step - (step + current - 454822172);
            // Only the else branch changes current, and the test reads current, so one round can
            // flip which branch the next round takes.
            for (int round = 2; round >= 0; round--) {
                if ((Integer.reverse(227411086) ^ current) <= current) {
                    // The term mix ^ mix is 0, so this adds reverseBytes(value) ^ mix to mix.
                    mix += Integer.reverseBytes(value) ^ mix ^ (mix ^ mix);
                } else {
                    current -= 0x75fec3dc ^ (mix ^ current);
                }
            }
            // With the initial state 958527, state & 0x1f is 31. Because 227411086 is even,
            // shifting it left by 31 gives 0.
            int mixed = mix - ((227411086 << (state & 0x1f)) + (mix + value) * 285);
            int result = mixed - (Integer.bitCount(state) ^ mixed);
            // branch is the low two bits of the product, 0 to 3. Value 1 changes current, 2 and 3
            // change result, and 0 adds to result.
            int branch = 3 & (result + value) * 705;
            if (branch != 0) {
                if (branch != 1) {
                    result -= result * state + ((state | 0xd8e048e) ^ 0x8c);
                } else {
                    current -= (value + 227411086) * 881;
                }
            } else {
                result += state | 0xd8e048e;
            }
            int masked = 0xd8e048e ^ current;
            // Additive operators bind tighter than ^, and result - result is 0, so this is result
            // ^ masked ^ (((current | 0xd8e048e) ^ (current & 0xcb)) + masked).
            step = result ^ result - result + masked ^ ((current | 0xd8e048e) ^ current & 0xcb) + masked;
            // Parsed as (rotateLeft + step) ^ current. A later match overwrites lastIndex, so the
            // last matching position wins.
            if ((Integer.rotateLeft(227411086, 31) + step ^ current) == target) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Uses the same last-match contract as searchMatchIndex, but mask carries state across
     * elements and mode is recomputed from state after every element.
     */
    public int lastIndexOfMatch(int[] input, int target) {
        int current = state ^ target;
        int reversed = Integer.reverse(current);
        int mask = 227410687;
        int mode = reversed ^ 0xd8e02ff;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int diff = mask - (mode + value);
            mask = diff + (Integer.lowestOneBit(state) ^ diff);
            int seed = current ^ ((mode | mode) ^ mode & 0x36a);
            mask -= (mask ^ seed) - mask * mask;
            seed -= seed + state - (state + mask);
            int mixed = seed - (mode - seed + (mode + mask) * 959);
            // True when subtracting value increases mixed, which happens with negative values or
            // wraparound. For example, mixed 5 and value -1 give 6 > 5, while value 0 never
            // passes.
            if (mixed - value > mixed) {
                current = mixed - ((Integer.reverse(mask) ^ mode) + (mode - mode));
                // The rotate distance is value's low five bits, so value 33 rotates by 1.
                mask = Integer.rotateRight(mode, value & 0x1f);
            } else {
                current = mixed ^ Integer.rotateRight(mixed, mode & 0x1f) + (state + mask) * 407;
            }
            mode = state * mode - Integer.rotateRight(mode, mode & 0x1f);
            if ((Integer.rotateLeft(mask, 21) + mode ^ current) == target) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Counts derived keys. Each key is the trimmed item followed by a lowercase hex number from 0
     * to 1f taken from the running mix. Equal items can therefore land under different keys, and
     * distinct items such as "a" and " a" can share one.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int mode = state;
        int seed = 227410392;
        int offset = Integer.bitCount(mode) ^ 0xd8e01d8;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            int value = item == null ? 0 : item.hashCode();
            mode = mode & 0x11c ^ (mode | seed);
            int inner = seed ^ (Integer.reverse(seed) ^ mode) - (Integer.reverse(value) ^ mode);
            seed = inner - (mode * mode - (Integer.reverse(inner) ^ mode));
            if (Integer.rotateRight(mode, value & 0x1f) != offset) {
                Integer.rotateLeft(offset, state & 0x1f);
            }
            offset = mode << (seed & 0x1f);
            String prefix = item == null ? "" : item.trim();
            // Masking with 0x1f gives 0 to 31, and toHexString prints it without padding, so 26
            // becomes "1a" and 5 becomes "5".
            String key = prefix + Integer.toHexString((Integer.rotateLeft(seed, 30) ^ mode ^ offset) & 0x1f);
            Integer old = counts.get(key);
            // The LinkedHashMap keeps keys in order of first appearance; every stored count is at
            // least 1.
            counts.put(key, old == null ? 1 : old.intValue() + 1);
        }
        return counts;
    }

    /**
     * Builds a new insertion-ordered map keyed by salt, then the key text, then a hex tag from the
     * running mix, with each value converted to its String form. A null input returns an empty map
     * before salt is read.
     */
    public Map<String, String> prefixKeysWithSeed(Map<String, String> input, String salt) {
        int mode = state;
        int offset = Integer.reverseBytes(mode) ^ 0xd8e01a8;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys still take part and hash
            // normally.
            String key = String.valueOf(entry.getKey());
            int value = key.hashCode();
            // Three rounds; the branch test multiplies offset by state with wraparound and can
            // switch between rounds as mode changes.
            for (int k = 0; k < 3; k++) {
                if (offset * state <= mode) {
                    mode += (state + 227410344) * 899 + ((mode | offset) ^ mode & 0x17a);
                } else {
                    mode -= mode ^ k;
                }
            }
            int spread = offset ^ (offset + offset) * 979;
            offset = spread + (Integer.rotateRight(227410344, mode & 0x1f) - ((spread | 0xd8e01a8) ^ spread & 0x126))
                    ^ (mode + 227410344) * 745;
            mode += value ^ 0xd8e01a8 ^ mode * value;
            // A negative tag prints as eight hex digits, a non-negative one without leading zeros.
            // If two entries produce the same final key, the later put replaces the earlier value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(227410344, 6) - offset ^ mode),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts keys in the same form as countStrings, with a different mixing path in which each
     * item's hashCode sets the shift amounts of the inner loop.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int mode = state;
        int seed = Integer.reverseBytes(mode) ^ 0xd8e0450;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            int value = item == null ? 0 : item.hashCode();
            mode += Integer.rotateLeft(227411024, mode & 0x1f) - ((seed | value) ^ seed & 0x160);
            // seed ^ (seed & 0x153) clears those bits, so subtracting it from seed leaves mixed
            // equal to seed & 0x153.
            int mixed = seed - ((seed | seed) ^ seed & 0x153);
            // mode - mode is 0, so the factor is (mixed - mixed * mixed + mode) * 71.
            int offset = (mixed + (mode - mode - mixed * mixed) + mode) * 71;
            for (int k = 3; k >= 0; k--) {
                // This is an arithmetic shift, so a negative mode keeps its sign bit while the
                // shift distance comes from value.
                mode ^= mode >> (value & 0x1f);
                offset = (offset >>> (mode & 0x1f)) + mode * k;
            }
            seed = offset - (Integer.highestOneBit(offset) ^ mode);
            String prefix = item == null ? "" : item.trim();
            String key = prefix + Integer.toHexString((Integer.rotateLeft(227411024, 9) + seed ^ mode) & 0x1f);
            Integer old = counts.get(key);
            counts.put(key, old == null ? 1 : old.intValue() + 1);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one long. The high half is derived from seed, mode and offset, and
     * the low half is seed. An empty or null array returns the packing of the initial values.
     */
    public long digestLongs(long[] input) {
        int mode = state;
        int seed = 227410838;
        int offset = Integer.reverseBytes(mode) ^ 0xd8e0396;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            long raw = input[i];
            // Folds the 64 bits to 32 by XORing the high word into the low word, the same fold
            // Long.hashCode uses.
            int value = (int) (raw ^ raw >>> 32);
            // Equals offset with the bits in 0x4a cleared.
            int current = (offset | offset) ^ offset & 0x4a;
            offset -= (seed >>> (value & 0x1f)) + Integer.rotateLeft(seed, state & 0x1f);
            seed -= offset - seed + (current >> (current & 0x1f));
            int scaled = (value + seed) * 217;
            int combined = current - (scaled + current + (Integer.reverseBytes(state) ^ scaled));
            offset = (combined ^ seed) + (scaled ^ combined >> (combined & 0x1f));
            // offset ^ offset is 0, so mode simply becomes combined.
            mode = offset ^ offset ^ combined;
        }
        // The int is shifted into the upper 32 bits. Masking seed to 0xffffffffL stops its sign
        // extension from flipping those upper bits.
        return (long) (Integer.rotateLeft(seed, 26) ^ mode ^ offset) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Returns an array the length of the processed prefix. Each output depends on every earlier
     * element because mode accumulates the XOR of all values seen so far.
     */
    public int[] scrambleInts(int[] input) {
        int mode = state;
        int offset = 227410375;
        int seed = Integer.reverse(mode) ^ 0xd8e01c7;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // mode becomes state XOR every value up to this one. For example, inputs 1 and 2 give
            // state ^ 3 at the second element.
            mode ^= value;
            for (int k = 0; k < 2; k++) {
                offset = (offset + mode) * 633;
            }
            seed += (offset - (seed >> (seed & 0x1f)) << (state & 0x1f)) + (seed - state);
            // offset is reset here, so the two multiply rounds above reach later elements only
            // through seed.
            offset = mode + state;
            out[i] = Integer.rotateLeft(offset, 29) + seed ^ mode;
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0 to 11. The TreeMap returns
     * buckets in ascending key order and contains only buckets that received a value.
     */
    public Map<Integer, List<Integer>> groupByModTwelve(int[] input) {
        int mode = state;
        int seed = 227410517;
        int offset = Integer.reverseBytes(mode) ^ 0xd8e0255;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = input[length - 1 - i];
            seed += Integer.bitCount(seed) ^ offset;
            mode += (Integer.lowestOneBit(state) ^ seed) + (mode + mode) * 571;
            Integer.lowestOneBit(value);
            for (int k = 0; k < 2; k++) {
                mode ^= (Integer.reverseBytes(mode) ^ seed) - ((mode | offset) ^ mode & 0x18a);
            }
            offset ^= (seed | seed) ^ seed & 0x23b;
            for (int k = 0; k < 3; k++) {
                if (seed - k == mode) {
                    mode += ((mode | seed) ^ mode & 0x3cc) - (seed + seed) * 435;
                } else {
                    seed ^= offset >>> (offset & 0x1f);
                }
            }
            // Clearing the sign bit keeps the remainder in 0 to 11 even when the mix is negative.
            int bucket = ((Integer.rotateLeft(seed, 3) + offset ^ mode) & 0x7fffffff) % 12;
            List<Integer> values = buckets.get(bucket);
            if (values == null) {
                values = new ArrayList<>();
                buckets.put(bucket, values);
            }
            // The stored number is value ^ offset, not the raw element, so the input cannot be
            // read back from the buckets without the same offset sequence.
            values.add(value ^ offset);
        }
        return buckets;
    }

    /**
     * Spreads up to 64 characters over nine counters, each character adding 1 to 4. The counts
     * therefore sum to between length and 4 * length; for a two-character string that is 2 to 8.
     */
    public int[] hashBucketCounts(String text) {
        int mode = state;
        int seed = 227410994;
        int offset = Integer.reverse(mode) ^ 0xd8e0432;
        String safeText = text == null ? "" : text;
        // length counts UTF-16 code units, so a surrogate pair uses two of the 64 positions.
        int length = Math.min(safeText.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < length; i++) {
            char c = safeText.charAt(i);
            int mixed = offset * c - Integer.rotateLeft(seed, state & 0x1f);
            mode -= seed << (seed & 0x1f) ^ (seed ^ c);
            offset = mixed - mode * seed;
            if (offset + offset >= seed) {
                offset ^= ((mode | c) ^ mode & 0x1d8) + (mode + c) * 661;
                mode = seed + offset + Integer.rotateRight(seed, state & 0x1f);
            } else {
                seed ^= (c | seed) ^ seed & 0x281;
            }
            // Like the other bucket steps, masking makes the index non-negative; (offset & 3) + 1
            // is the weight from 1 to 4.
            out[((Integer.rotateLeft(seed, 7) + offset ^ mode) & 0x7fffffff) % 9] += (offset & 3) + 1;
        }
        return out;
    }

    /**
     * Emits one character per input character, in the range 32 to 95. Because length is capped
     * first, it walks the first 64 characters backwards, not the last 64.
     */
    public String reverseEncodeString(String text) {
        int mode = state;
        int seed = 227411127;
        int offset = Integer.reverseBytes(mode) ^ 0xd8e04b7;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = safeText.charAt(length - 1 - i);
            mode ^= seed + seed;
            // offset * seed can wrap to any int, so this branch does not follow from the magnitude
            // of c alone.
            if (offset * seed <= c) {
                seed = (c + mode) * 303;
                offset += Integer.lowestOneBit(mode) ^ offset ^ Integer.rotateLeft(mode, offset & 0x1f);
            } else {
                offset ^= Integer.rotateLeft(offset, seed & 0x1f);
            }
            int mixed = seed ^ ((mode | offset) ^ mode & 0x3d3) + (seed >>> (seed & 0x1f));
            seed = mixed ^ ((state | mixed) ^ mixed & 0xc2);
            // Six masked bits plus 32 give codes from space (32) to underscore (95).
            builder.append((char) (((Integer.rotateLeft(seed, 26) - offset ^ mode) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Builds a re-keyed map like prefixKeysWithSeed. Here the tag depends on each key's hashCode
     * through mixed, and on the running seed, offset and mode.
     */
    public Map<String, String> mixPrefixedKeys(Map<String, String> input, String salt) {
        int mode = state;
        int seed = 227410799;
        int offset = Integer.reverse(mode) ^ 0xd8e036f;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int value = key.hashCode();
            // mode ^ mode is 0, so offset is XORed with mode ^ seed.
            offset ^= (mode ^ mode) + (mode ^ seed);
            for (int k = 0; k < 2; k++) {
                seed = (seed ^ state * seed - (seed + mode)) - ((mode | mode) ^ mode & 0x36f);
            }
            int mixed = mode + (value ^ seed);
            mode = mixed + (((seed | mixed) ^ seed & 0x3ad) - (seed << (seed & 0x1f)));
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(seed, 28) + offset ^ mode),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines a gcd of two adjusted operands with a mix of left, right and state. Both operands
     * are at least 1, so Euclid's loop always ends with a positive divisor.
     */
    public long gcdMix(int left, int right) {
        int value = left ^ right ^ state;
        int seed = 227410777;
        int other = Integer.bitCount(value) ^ 0xd8e0359;
        for (int k = 0; k < 3; k++) {
            if (((other | k) ^ other & 0xa4) > k) {
                other += Integer.rotateLeft(value, seed & 0x1f) + value * value;
            } else {
                seed -= value << (k & 0x1f);
            }
        }
        // Additive operators bind tighter than ^; the subtraction of (seed + value) * 399 applies
        // to highestOneBit(left) ^ other before the XOR with value.
        int mixed = (value ^ (Integer.highestOneBit(left) ^ other) - (seed + value) * 399) - other * seed;
        int high = other ^ mixed + seed;
        int low = seed ^ state + high;
        // Four rounds alternate low = high - low and high += low - k, with k counting 4 down to 1.
        for (int k = 4; k > 0; k--) {
            low = high - low;
            high += low - k;
        }
        int tail = high + (Integer.lowestOneBit(low) ^ mixed ^ Integer.rotateLeft(high, mixed & 0x1f));
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative; the low byte plus 1 keeps the operand at least 1.
        long first = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) right) + (low & 0xff) + 1L;
        // Euclid's algorithm on the two positive operands
        while (second != 0L) {
            long temp = first;
            first = second;
            // For example, 12 and 18 step through (18, 12), (12, 6), (6, 0), leaving 6 in first.
            second = temp % second;
        }
        // The int on the right is sign-extended to long, so a negative mix sets all upper 32 bits
        // of the result.
        return first ^ (mixed ^ Integer.rotateLeft(low, 7) ^ tail);
    }

    /**
     * Mixes left, right and state into one int through four feedback rounds and a data-dependent
     * rotation.
     */
    public int combineRotate(int left, int right) {
        int value = left ^ right ^ state;
        Integer.reverse(value);
        int other = (value + value) * 473 + (state ^ 0xd8e0207);
        // Each round adds other to value, then sets other to 2 * other - state, so other roughly
        // doubles with wraparound.
        for (int k = 0; k < 4; k++) {
            value += other;
            other += other - state;
        }
        int product = value * other;
        int shifted = (227410439 >> (other & 0x1f)) + (other + 227410439);
        int mixed = product + (shifted - product ^ 227410439 - product);
        int rotated = Integer.rotateLeft(mixed, mixed & 0x1f) ^ shifted;
        // Parsed as mixed ^ (rotateLeft + rotated).
        return mixed ^ Integer.rotateLeft(227410439, 25) + rotated;
    }

    /**
     * Returns running totals. out[i] is zero minus the sum of the first i + 1 derived longs, with
     * 64-bit wraparound.
     */
    public long[] runningLongSums(int[] input) {
        int mode = state;
        int seed = 227410366;
        int offset = Integer.reverseBytes(mode) ^ 0xd8e01be;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            offset += (seed + value) * 709 - (Integer.lowestOneBit(mode) ^ seed);
            seed += (offset ^ value) + (seed + seed);
            int shifted = (seed >>> (value & 0x1f)) - (Integer.highestOneBit(state) ^ seed);
            // The rotate distance comes from seed, so the comparison can go either way for the
            // same offset.
            if (Integer.rotateLeft(offset, seed & 0x1f) >= seed) {
                offset = offset - (value + seed - (shifted + seed)) ^ (state * seed ^ Integer.rotateRight(seed, shifted & 0x1f));
            } else {
                shifted *= seed;
            }
            mode = shifted ^ offset >>> (shifted & 0x1f);
            // The high half comes from the rotate-and-XOR mix and the low half from seed masked to
            // 32 bits, and the packed long is subtracted from acc.
            acc -= (long) (Integer.rotateLeft(seed, 21) - offset ^ mode) << 32 ^ seed & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Uses the last-match contract of searchMatchIndex, with waypoint and current updated through
     * two data-dependent rounds per element.
     */
    public int chunkAgainst(int[] input, int target) {
        int current = state ^ target;
        int reversed = Integer.reverse(current);
        int waypoint = 227410316;
        int step = reversed ^ 0xd8e018c;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverseBytes(current) ^ current) >= step) {
                    // step ^ step is 0, so waypoint is XORed with step + value.
                    waypoint ^= step + value + (step ^ step);
                } else {
                    current -= Integer.lowestOneBit(k) ^ step;
                }
            }
            int mixed = waypoint - (waypoint - current ^ waypoint - step);
            int scaled = current + state * mixed;
            // The rotate distance is value's low five bits, so each element changes how scaled
            // enters waypoint.
            waypoint = mixed - (mixed + value + Integer.rotateLeft(scaled, value & 0x1f));
            current = Integer.rotateLeft(waypoint, scaled & 0x1f);
            if ((Integer.rotateLeft(waypoint, 20) - step ^ current) == target) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Scales up to 32 doubles. Each result is the input times a factor from 1 to 128, divided by
     * |seed| + 1, so the divisor is never below 1.
     */
    public double[] scaleDoubles(double[] input) {
        int mode = state;
        int offset = 227410710;
        int seed = Integer.reverseBytes(mode) ^ 0xd8e0316;
        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values that
            // differ only in high bits mix alike.
            int bits = (int) Double.doubleToLongBits(input[i]);
            // offset ^ (mode ^ offset) equals mode, so offset takes mode's value here.
            offset ^= mode ^ offset;
            for (int k = 4; k > 0; k--) {
                if (((offset | k) ^ offset & 0xdb) >= mode) {
                    mode = mode * bits + ((mode | seed) ^ seed & 0x3b5);
                } else {
                    mode += mode ^ mode;
                }
            }
            int folded = mode ^ mode >> (state & 0x1f);
            int sum = seed + bits;
            mode = folded - sum * 879;
            int shift = mode & 0x1f;
            // (mode << shift) & 3 lies in 0 to 3.
            switch (mode << shift & 3) {
                case 0:
                    mode += Integer.reverse(offset) ^ seed;
                    break;
                case 1:
                    mode -= sum * 705;
                    break;
                case 2:
                    mode ^= bits ^ mode ^ mode >> shift;
                    break;
                case 3:
                    offset ^= bits * offset ^ (mode ^ bits);
                    break;
                default:
                    seed -= mode + offset ^ (Integer.reverseBytes(offset) ^ offset);
                    break;
            }
            // For example, input 2.0 with a masked value of 0 and seed -3 gives 2.0 * 1 / 4 = 0.5.
            // A NaN or infinite input carries through the product.
            out[i] = input[i] * (((Integer.rotateLeft(offset, 21) - seed ^ mode) & 0x7f) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks. A chunk closes when bits 0 and 2 of
     * the mix are both zero. Every chunk is non-empty, the chunks joined in order give back the
     * processed prefix, and empty text yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int mode = state;
        int seed = 227410489;
        int offset = Integer.reverse(mode) ^ 0xd8e0239;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = safeText.charAt(i);
            seed ^= (state | offset) ^ offset & 0x1e3;
            for (int k = 0; k < 3; k++) {
                // Parsed as (seed & 0xf2) ^ (seed | c), so each round keeps the bits of c set in
                // seed.
                seed = seed & 0xf2 ^ (seed | c);
                mode ^= state * mode;
            }
            offset += Integer.rotateRight(mode, state & 0x1f) - (offset + c) * 445;
            for (int k = 3; k >= 0; k--) {
                // When k is 0 the product is 0, so the final round always takes the else branch
                // and subtracts mode.
                if (seed * k >= 17) {
                    offset -= (offset >>> (seed & 0x1f)) - (offset + offset) * 769;
                } else {
                    seed -= mode;
                }
            }
            mode ^= offset - seed ^ offset >> (state & 0x1f);
            builder.append(c);
            if (((Integer.rotateLeft(seed, 22) - offset ^ mode) & 5) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end at a boundary.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 cells, reading each row from right to left. Null rows are
     * skipped without touching the mix, so they leave the result unchanged.
     */
    public long digestMatrixReverse(int[][] matrix) {
        int mode = state;
        int seed = 227410920;
        int offset = Integer.reverse(mode) ^ 0xd8e03e8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                // Rows may differ in length; each is cut to its own first 16 cells.
                int columns = Math.min(row.length, 16);
                for (int j = 0; j < columns; j++) {
                    int value = matrix[r][columns - 1 - j];
                    for (int k = 0; k < 2; k++) {
                        // Two rounds add mode twice to seed.
                        seed += mode;
                    }
                    int shifted = seed + (seed << (state & 0x1f));
                    mode ^= offset >>> (value & 0x1f);
                    int cleared = shifted ^ value;
                    seed = cleared + (Integer.bitCount(value) ^ cleared ^ cleared * cleared);
                }
            }
        }
        return (long) (Integer.rotateLeft(seed, 12) ^ mode ^ offset) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters like splitChunks, closing a chunk when bit 0 of the mix is
     * zero, and returns the chunks as an array.
     */
    public String[] splitTokens(String text) {
        int offset = 227411039;
        int seed = Integer.bitCount(state) ^ 0xd8e045f;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = safeText.charAt(i);
            int mixed = (seed | c) ^ seed & 0x3c;
            offset ^= mixed * mixed;
            int product = offset * seed + (mixed ^ Integer.bitCount(c));
            for (int k = 0; k < 2; k++) {
                // This is an arithmetic shift whose distance changes with seed, so a negative
                // offset stays negative.
                offset >>= seed & 0x1f;
                product -= Integer.lowestOneBit(product) ^ offset;
            }
            int mode = offset - seed - (offset + seed) * 757;
            seed = seed * mode + (seed - offset);
            builder.append(c);
            if (((Integer.rotateLeft(offset, 21) - seed ^ mode) & 1) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes left, right and state into one int. The switch selector depends only on left, so right
     * affects the result only through value.
     */
    public int combineInts(int left, int right) {
        int value = right ^ left ^ state;
        int reversed = Integer.reverse(value);
        int seed = 227410551;
        int mode = reversed ^ 0xd8e0277;
        // Case 1 leaves seed and mode as they are. The default arm handles selector 3.
        switch ((Integer.reverse(left) ^ 0xd8e0277) & 3) {
            case 0:
                mode += ((mode | 0xd8e0277) ^ mode & 0x16a) - (state + 227410551) * 917;
                break;
            case 1:
                break;
            case 2:
                seed = Integer.rotateLeft(227410551, mode & 0x1f);
                break;
            default:
                mode ^= (value + 227410551) * 821 ^ 0xd8e0000;
                break;
        }
        int diff = seed - mode * value;
        int rotated = diff ^ Integer.rotateLeft(diff, diff & 0x1f);
        int sum = rotated + (state ^ mode ^ (mode ^ left));
        return Integer.rotateLeft(sum, 4) + mode ^ (value ^ mode + rotated)
                + (((mode | mode) ^ mode & 0x27b) - (sum >> (left & 0x1f)));
    }

    /**
     * Pre-mixes value with a freshly created HashMixer2's mixInt, then XORs in state. The result
     * therefore depends on that method as well as on this class's state.
     */
    public int mixWithChecksum(int value) {
        int mode = new HashMixer2().mixInt(value) ^ state;
        int seed = 227410655;
        int offset = Integer.reverseBytes(mode) ^ 0xd8e02df;
        for (int k = 0; k < 4; k++) {
            offset ^= offset - offset + seed * mode;
            // Each round replaces seed with seed * (1 - state), with wraparound.
            seed -= state * seed;
        }
        int mixed = offset - (((state | mode) ^ mode & 0x1a4) - offset * offset);
        int folded = seed ^ seed - mixed - ((mixed | seed) ^ mixed & 0x30d);
        int round = 0;
        if ((mode ^ round) > mode) {
            folded ^= mode + mixed - ((folded | mixed) ^ folded & 0x326);
        } else {
            mixed = mixed >>> (folded & 0x1f) ^ ((folded | round) ^ folded & 0x92);
        }
        return mode * mixed ^ Integer.rotateLeft(folded - ((folded | mixed) ^ folded & 0x362), 2) ^ mixed;
    }

    /**
     * Encodes the first 64 characters in order, one output character per input character, with
     * codes from 32 to 95.
     */
    public String encodeString(String label) {
        int mode = state;
        int seed = 227410696;
        int offset = Integer.bitCount(mode) ^ 0xd8e0308;
        String safeLabel = label == null ? "" : label;
        int length = Math.min(safeLabel.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = safeLabel.charAt(i);
            int bits = seed ^ (Integer.bitCount(c) ^ seed);
            int mixed = bits ^ (offset - bits ^ (Integer.reverseBytes(mode) ^ mode));
            int shift = mode & 0x1f;
            // Compares mode shifted by its own low five bits with itself. For example, mode 1
            // shifts to 2, and 2 <= 1 fails, so the else branch runs.
            if (mode << shift <= mode) {
                offset ^= mixed * mixed - Integer.rotateRight(mixed, shift);
                mode -= mixed ^ mixed ^ (mixed + mixed) * 559;
            } else {
                mixed -= (state + mode) * 955;
            }
            seed = mixed ^ Integer.rotateLeft(mixed, offset & 0x1f);
            // The shift distance is c's low five bits, so the character steers how much of mode is
            // fed back.
            mode += (mode >> (c & 0x1f)) - (mode - c);
            builder.append((char) (((Integer.rotateLeft(seed, 26) - offset ^ mode) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Groups values, read from last to first, into buckets 0 to 12. The LinkedHashMap keeps
     * buckets in the order they first receive a value, unlike the TreeMap-based groupings.
     */
    public Map<Integer, List<Integer>> groupByModThirteen(int[] input) {
        int mode = state;
        int seed = Integer.reverse(mode) ^ 0xd8e0284;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = input[length - 1 - i];
            for (int k = 0; k < 2; k++) {
                mode ^= mode * seed;
            }
            int mixed = mode ^ (seed ^ mode) + (seed - value);
            seed += (state | mixed) ^ mixed & 0x37a ^ ((0xd8e0284 | value) ^ 0x80);
            mode = mixed - (((seed | 0xd8e0284) ^ seed & 0x269) - (227410564 + mixed));
            int bucket = ((Integer.rotateLeft(227410564, 9) - seed ^ mode) & 0x7fffffff) % 13;
            List<Integer> values = buckets.get(bucket);
            if (values == null) {
                values = new ArrayList<>();
                buckets.put(bucket, values);
            }
            // Stores value ^ seed, using the seed after this element's update.
            values.add(value ^ seed);
        }
        return buckets;
    }

    /**
     * Counts keys built as in countStrings; the suffix comes from seed, mode and offset after this
     * item.
     */
    public Map<String, Integer> countPrefixedStrings(String[] items) {
        int mode = state;
        int seed = 227410240;
        int offset = Integer.reverseBytes(mode) ^ 0xd8e0140;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            int value = item == null ? 0 : item.hashCode();
            int mixed = mode - ((seed >> (mode & 0x1f)) - (offset - value));
            int next;
            // The first branch runs only when mixed exceeds offset by exactly 9 after wraparound.
            if (mixed - offset == 9) {
                next = offset - (Integer.highestOneBit(state) ^ seed ^ offset - seed);
                seed ^= mixed - mixed + (next << (seed & 0x1f));
            } else {
                next = Integer.rotateLeft(seed, seed & 0x1f) + (Integer.reverseBytes(mixed) ^ seed);
            }
            offset = next - (seed + seed + (value + seed) * 13);
            mode = mixed - mixed * offset;
            for (int k = 2; k >= 0; k--) {
                // Each of the three rounds subtracts either mode squared or (offset + k) * 669,
                // depending on the comparison with seed.
                offset -= ((mode | offset) ^ mode & 0x33c) >= seed ? mode * mode : (offset + k) * 669;
            }
            String prefix = item == null ? "" : item.trim();
            String key = prefix + Integer.toHexString((Integer.rotateLeft(seed, 15) ^ mode ^ offset) & 0x1f);
            Integer old = counts.get(key);
            counts.put(key, old == null ? 1 : old.intValue() + 1);
        }
        return counts;
    }

    /**
     * Combines a gcd of two adjusted operands with a mix of the pair. The switch selector (value ^
     * state) & 3 reduces to (left ^ right) & 3; for example, left 5 and right 3 give 6 & 3 = 2, so
     * case 2 runs.
     */
    public long hashPair(int left, int right) {
        int value = left ^ right ^ state;
        int reversed = Integer.reverse(value) ^ 0xd8e022c;
        int mixed;
        switch ((value ^ state) & 3) {
            case 0: {
                int bits = Integer.bitCount(227410476) ^ value;
                mixed = value ^ Integer.reverse(state) ^ bits;
                break;
            }
            case 1:
                mixed = value ^ (reversed + 227410476) * 545;
                break;
            case 2:
                mixed = value ^ reversed + reversed + (227410476 - state);
                break;
            default:
                mixed = value - (Integer.reverseBytes(left) ^ value ^ reversed * left);
                break;
        }
        int scaled = (mixed + reversed) * 137;
        int rotated = Integer.rotateLeft(227410476, mixed & 0x1f) ^ scaled;
        int sum = rotated + (reversed + rotated + (reversed + left));
        int doubled = mixed + mixed + ((mixed ^ mixed) + (Integer.bitCount(sum) ^ sum));
        int tail = doubled + ((doubled | mixed) ^ doubled & 0x2e);
        for (int k = 0; k < 4; k++) {
            // Four rounds of add-and-multiply by 65, while tail gains sum each round.
            mixed = (mixed + sum) * 65;
            tail += sum;
        }
        // As in gcdMix, the long absolute value plus at least 1 keeps both operands positive for
        // the modulo loop.
        long first = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) right) + (sum & 0xff) + 1L;
        // Euclid's algorithm on the two positive operands
        while (second != 0L) {
            long temp = first;
            first = second;
            second = temp % second;
        }
        return first ^ (mixed ^ Integer.rotateLeft(sum, 5) ^ tail);
    }

    /**
     * Uses the last-match contract of searchMatchIndex. When the branch test passes, current is
     * replaced by value + step, so that element resets part of the walk.
     */
    public int findMatchIndex(int[] input, int target) {
        int current = state ^ target;
        int reversed = Integer.reverse(current);
        int waypoint = 227410809;
        int step = reversed ^ 0xd8e0379;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // current becomes current * (state + 1) with wraparound, before any use of value.
            current ^= current * state;
            int mixed;
            if (((current | step) ^ current & 0x83) <= value) {
                current = value + step;
                mixed = ((waypoint | waypoint) ^ waypoint & 0x375) - (waypoint + current) ^ waypoint;
            } else {
                mixed = (waypoint ^ current) + Integer.rotateLeft(step, state & 0x1f);
            }
            int squared = step * step;
            int adjusted = mixed + (squared - (mixed + state) * 569);
            int reduced = adjusted - (state + adjusted) * 637;
            waypoint = reduced + current + current * reduced + reduced;
            step -= (step | waypoint) ^ step & 0x307;
            if ((Integer.rotateLeft(waypoint, 9) ^ current ^ step) == target) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Returns one mixed int per processed element. mode, offset and seed carry across elements, so
     * each output depends on all earlier ones.
     */
    public int[] transformInts(int[] input) {
        int mode = state;
        int offset = 227410971;
        int seed = Integer.reverse(mode) ^ 0xd8e041b;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            mode = (mode | offset) ^ offset & 0x195;
            // Three rounds each add state to offset and subtract a masked form of offset from
            // seed.
            for (int k = 3; k > 0; k--) {
                offset += state;
                seed -= (offset | k) ^ offset & 0x3a5;
            }
            int mixed = offset - ((offset + value) * 379 ^ mode - state);
            seed += ((mixed | state) ^ mixed & 0x45) + (mixed - mixed);
            offset = mixed + (mixed + value) * 773 - ((value | seed) ^ seed & 0x3d6 ^ Integer.rotateRight(mode, seed & 0x1f));
            out[i] = Integer.rotateLeft(offset, 3) ^ mode ^ seed;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters into an int. The seed argument is XORed with state to start
     * current, so the same text with a different seed generally gives a different result.
     */
    public int stringDigest(String text, int seed) {
        int current = seed ^ state;
        int offset = 227410499;
        int mode = Integer.bitCount(current) ^ 0xd8e0243;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        for (int i = 0; i < length; i++) {
            // Each character enters only through this XOR. The later rounds spread it through
            // offset and mode.
            current ^= safeText.charAt(i);
            offset -= offset >>> (mode & 0x1f);
            for (int k = 0; k < 3; k++) {
                current += mode * offset + (current - mode);
                offset ^= offset * offset + mode * current;
            }
            int mixed = current + (Integer.reverseBytes(offset) ^ current);
            mode = offset - mixed + mixed * offset;
            current = (mixed ^ (mode ^ mode ^ state + mode)) - (offset + offset) * 937;
        }
        return Integer.rotateLeft(offset, 26) - mode ^ current;
    }

    /**
     * Digests up to 16 rows of up to 16 cells, reading each row left to right. Null rows are
     * skipped and leave the mix unchanged.
     */
    public long digestMatrix(int[][] input) {
        int mode = state;
        int seed = 227410993;
        int offset = Integer.reverseBytes(mode) ^ 0xd8e0431;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = input[r];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int j = 0; j < columns; j++) {
                    int value = input[r][j];
                    int current = Integer.bitCount(state) ^ offset;
                    int scale;
                    // Small masked values take the else branch, which uses state as scale and
                    // leaves seed unchanged for this cell.
                    if (((offset | value) ^ offset & 0x325) > 14) {
                        seed ^= current - offset ^ offset - value;
                        scale = offset * seed;
                    } else {
                        scale = state;
                    }
                    int sum = seed + scale;
                    // parts holds four views of seed and current, folded into offset in index
                    // order by the loop below.
                    int[] parts = new int[4];
                    int mixed = sum ^ (sum + offset) * 921;
                    int shift = current & 0x1f;
                    seed = (mixed ^ current * mixed) + (offset >>> shift);
                    parts[0] = Integer.rotateLeft(seed, shift);
                    parts[1] = Integer.highestOneBit(offset) ^ seed;
                    parts[2] = current - seed;
                    parts[3] = Integer.rotateLeft(current, value & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        offset = (offset ^ Integer.reverseBytes(parts[k])) - (state + seed) * 955;
                    }
                    mode = Integer.rotateRight(current, shift) + current;
                }
            }
        }
        return (long) (Integer.rotateLeft(seed, 13) - offset ^ mode) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Returns one byte per processed element. Each byte is the low 8 bits of a mix seeded by
     * target ^ state.
     */
    public byte[] transformBytes(byte[] input, int target) {
        int current = target ^ state;
        Integer.reverseBytes(current);
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        int seed = 227410814;
        for (int i = 0; i < length; i++) {
            // A byte is sign-extended when used in int arithmetic, so 0xff enters as -1.
            byte value = input[i];
            int shifted = seed + (current >> (current & 0x1f));
            int scaled = (state + current) * 103;
            current += (shifted ^ value) + Integer.rotateRight(current, scaled & 0x1f);
            seed = shifted + ((scaled + shifted) * 569 - scaled * state);
            // current * current wraps, so the square can compare below current.
            if (current * current >= current) {
                int doubled = seed + (seed - value);
                seed = doubled * current + (doubled ^ doubled);
            } else {
                current ^= state * scaled + (current >> (value & 0x1f));
            }
            out[i] = (byte) (Integer.rotateLeft(seed, 4) ^ current ^ scaled);
        }
        return out;
    }

    /**
     * Groups values, read from last to first, into buckets 0 to 2 in ascending key order. Each
     * stored number is value ^ offset.
     */
    public Map<Integer, List<Integer>> groupByModThree(int[] input) {
        int mode = state;
        int seed = 227410538;
        int offset = Integer.bitCount(mode) ^ 0xd8e026a;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = input[length - 1 - i];
            int rotated = seed ^ Integer.rotateRight(seed, seed & 0x1f);
            int mixed = rotated ^ (Integer.bitCount(value) ^ offset) + rotated * offset;
            for (int k = 0; k < 3; k++) {
                mode += ((offset | value) ^ offset & 0xab) - (mixed - offset);
                mixed -= Integer.rotateRight(mode, offset & 0x1f);
            }
            for (int k = 0; k < 2; k++) {
                mixed = (mixed + mode) * 987 - (offset >>> (offset & 0x1f));
                mode ^= (state + mixed) * 273;
            }
            seed = mixed - (offset - state - (mixed - offset));
            // The sign bit is cleared before % 3, so the bucket is 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(seed, 23) ^ mode ^ offset) & 0x7fffffff) % 3;
            List<Integer> values = buckets.get(bucket);
            if (values == null) {
                values = new ArrayList<>();
                buckets.put(bucket, values);
            }
            values.add(value ^ offset);
        }
        return buckets;
    }

    /**
     * Mixes a single int with state, then runs two conditional rounds and four feedback rounds.
     */
    public int scrambleInt(int value) {
        int mode = Integer.reverseBytes(state ^ value) ^ 0xd8e0267;
        int mixed = (mode + mode) * 475;
        for (int k = 0; k < 2; k++) {
            if (mixed << (mode & 0x1f) < mode) {
                mixed += Integer.rotateLeft(mixed, state & 0x1f) ^ mode * value;
            } else {
                mixed -= mode * k - (mode + k) * 355;
            }
        }
        int base = 227410535 + state;
        int sum = mixed + value;
        int offset = base - sum * 123;
        // With k counting 4 down to 1, mode loses offset * k after each offset update.
        for (int k = 4; k > 0; k--) {
            offset += (mixed | mode) ^ mixed & 0x20f;
            mode -= offset * k;
        }
        int folded = offset ^ sum * 275;
        return folded >> (mixed & 0x1f) ^ Integer.rotateLeft(folded, 15) + (mode - (value + mode));
    }

    /**
     * Runs one mixing round per element, from last to first, and packs seed, offset and mode into
     * a long in the same way as digestLongs.
     */
    public long accumulateLongs(long[] input) {
        int mode = state;
        int seed = 227410193;
        int offset = Integer.bitCount(mode) ^ 0xd8e0111;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            long raw = input[length - 1 - i];
            int shifted = mode + (mode >> (mode & 0x1f));
            int mixed = seed - ((seed + seed) * 643 - (offset + shifted) * 701);
            for (int k = 0; k < 4; k++) {
                // mixed is shifted by k from 0 to 3, and each round either XORs offset or replaces
                // it outright.
                if (mixed << (k & 0x1f) < offset) {
                    offset ^= state ^ mixed;
                } else {
                    offset = state * shifted + (mixed - k);
                }
            }
            seed = mixed ^ shifted - offset;
            mode = shifted + ((Integer.highestOneBit(seed) ^ offset) - offset * offset) ^ offset - offset;
        }
        return (long) (Integer.rotateLeft(seed, 27) - offset ^ mode) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into chunks while walking them backwards. Each chunk holds
     * characters in reversed order, and the chunks joined in order give the reversed prefix. A
     * chunk closes when bits 1 and 2 of the mix are both zero.
     */
    public List<String> splitOnBoundary(String text) {
        int mode = state;
        int seed = 227410473;
        int offset = Integer.reverseBytes(mode) ^ 0xd8e0229;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = safeText.charAt(length - 1 - i);
            for (int k = 3; k >= 0; k--) {
                // The unsigned shift by state's low bits makes offset non-negative when the
                // distance is non-zero.
                if (offset >>> (state & 0x1f) <= seed) {
                    offset -= Integer.reverseBytes(state) ^ seed ^ seed + seed;
                } else {
                    seed += seed ^ seed ^ (Integer.lowestOneBit(k) ^ mode);
                }
            }
            offset = (offset + seed) * 47;
            mode = mode + offset - mode * offset - (offset + seed) * 245;
            int mixed;
            if (offset - c <= seed) {
                mixed = seed ^ seed - c;
                offset += state + offset - (offset + offset) * 5;
            } else {
                mixed = seed ^ (Integer.rotateLeft(seed, offset & 0x1f) ^ (state + mode) * 421);
            }
            seed = mixed - (Integer.rotateRight(mixed, c & 0x1f) + (Integer.lowestOneBit(mixed) ^ mixed));
            builder.append(c);
            if (((Integer.rotateLeft(seed, 13) ^ mode ^ offset) & 6) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Uses the last-match contract of searchMatchIndex. Here mode starts from state ^ target and
     * is rebuilt from seed and offset each element.
     */
    public int matchIndex(int[] input, int target) {
        int mode = state ^ target;
        int seed = 227411143;
        int offset = Integer.bitCount(mode) ^ 0xd8e04c7;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int mixed = offset ^ state;
            offset = (mixed ^ ((seed | mixed) ^ seed & 0x222) + (seed ^ mode))
                    + ((Integer.lowestOneBit(mode) ^ mode) - (mode - state));
            seed -= (offset | offset) ^ offset & 0x35b;
            mode -= value ^ seed;
            for (int k = 0; k < 2; k++) {
                // Shifting seed right by its own low five bits leaves small magnitudes, and mode
                // is rebuilt from that twice.
                int shifted = seed >> (seed & 0x1f);
                mode = shifted + offset * shifted;
            }
            if ((Integer.rotateLeft(seed, 31) + offset ^ mode) == target) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Encodes the first 64 characters in reverse order into codes 32 to 95. Each character sets
     * the rotation of offset and is subtracted from mode.
     */
    public String scrambleString(String label) {
        int mode = state;
        int seed = 227411084;
        int offset = Integer.reverseBytes(mode) ^ 0xd8e048c;
        String safeLabel = label == null ? "" : label;
        int length = Math.min(safeLabel.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = safeLabel.charAt(length - 1 - i);
            seed += Integer.rotateLeft(offset, c & 0x1f) - ((offset | mode) ^ offset & 0x27f);
            offset += (mode + seed) * 831 + (mode - mode);
            if (mode * seed > 13) {
                offset -= Integer.lowestOneBit(offset) ^ offset;
            } else {
                mode = (mode | seed) ^ seed & 0x1dc;
            }
            mode -= c + seed;
            builder.append((char) (((Integer.rotateLeft(seed, 2) ^ mode ^ offset) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Spreads up to 64 characters over 13 counters, each character adding a weight of 1 to 4.
     */
    public int[] histogramModThirteen(String text) {
        int mode = state;
        int seed = 227410495;
        int offset = Integer.reverse(mode) ^ 0xd8e023f;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < length; i++) {
            // The three parts feed mode in order: seed minus the character, a masked form of mode,
            // and the character times seed.
            int[] parts = new int[3];
            char c = safeText.charAt(i);
            parts[0] = seed - c;
            parts[1] = (state | mode) ^ mode & 0x1c5;
            parts[2] = c * seed;
            for (int k = 0; k < 3; k++) {
                mode -= (seed + offset) * 455 ^ ((parts[k] | offset) ^ offset & 0x68);
            }
            offset += (state | offset) ^ offset & 0x35c;
            mode -= ((offset | mode) ^ offset & 0x1a6) - (mode - offset);
            seed = Integer.reverseBytes(seed) ^ mode;
            out[((Integer.rotateLeft(seed, 17) ^ mode ^ offset) & 0x7fffffff) % 13] += (offset & 3) + 1;
        }
        return out;
    }

    /**
     * Returns one byte per processed element, from a mix that target seeds through current and
     * offset.
     */
    public byte[] mixBytes(byte[] input, int target) {
        int current = target ^ state;
        int seed = 227411079;
        int offset = Integer.reverseBytes(current) ^ 0xd8e0487;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = input[i];
            int mixed = seed ^ offset;
            offset ^= (offset << (current & 0x1f)) + current * value;
            // current becomes current * (current + 1) with wraparound.
            current += current * current;
            current ^= offset + mixed - (mixed ^ mixed);
            offset += Integer.highestOneBit(mixed) ^ offset;
            seed = mixed ^ offset - mixed;
            out[i] = (byte) (Integer.rotateLeft(seed, 28) + offset ^ current);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with the seed argument XORed into state. Four data-dependent
     * rounds per character update mode and offset.
     */
    public int hashString(String text, int seed) {
        int current = seed ^ state;
        int offset = 227410369;
        int mode = Integer.reverse(current) ^ 0xd8e01c1;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = safeText.charAt(i);
            // mode - mode is always 0, so zero and every term built from it contribute nothing.
            int zero = mode - mode;
            for (int k = 0; k < 4; k++) {
                if (mode * mode <= offset) {
                    mode = zero - c - (mode ^ Integer.reverse(zero));
                } else {
                    offset += mode ^ zero ^ mode + offset;
                }
            }
            int mixed = offset + (Integer.bitCount(offset) ^ offset)
                    - (Integer.rotateLeft(mode, c & 0x1f) ^ Integer.rotateRight(mode, zero & 0x1f));
            offset = mixed ^ (Integer.highestOneBit(zero) ^ zero ^ (mode ^ mixed));
            current = (offset ^ offset) - Integer.rotateLeft(mode, state & 0x1f);
        }
        return Integer.rotateLeft(offset, 17) ^ current ^ mode;
    }

    /**
     * Re-keys a map as prefix, then the key text, then a hex tag. The tag depends only on state
     * and the entry's position in iteration order, not on the key or value.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> input, String prefix) {
        int mode = state;
        int seed = 0xd8e03a5 ^ Integer.reverse(mode);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int[] parts = new int[3];
            int product = seed * state;
            parts[0] = mode ^ mode;
            parts[1] = state ^ seed;
            parts[2] = product + mode;
            for (int k = 0; k < 3; k++) {
                // parts[0] is 0, so the first round adds seed unshifted. The other two rounds
                // shift seed by the low bits of parts[1] and parts[2].
                mode += seed >> (parts[k] & 0x1f);
            }
            seed ^= (mode | seed) ^ seed & 0x5c;
            mode = product >>> (seed & 0x1f) ^ (Integer.highestOneBit(state) ^ product);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(product, 14) ^ mode ^ seed),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Uses the last-match contract of searchMatchIndex, starting offset from the bit-reversed
     * state ^ target.
     */
    public int locateMatchIndex(int[] input, int target) {
        int reversed = Integer.reverse(state ^ target);
        int seed = 227410579;
        int offset = reversed ^ 0xd8e0293;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int mixed = seed + (((seed | seed) ^ seed & 0x383) - state * offset);
            int shifted = (offset >> (value & 0x1f)) - ((value | offset) ^ offset & 0xec);
            int mode = shifted - ((mixed + shifted) * 339 ^ (mixed + offset) * 345);
            seed = ((mode | mode) ^ mode & 0x3a7) + (mixed & 0x22 ^ (mixed | offset));
            // The shift distance comes from the new seed, so large shifts drop most of mode.
            offset += mode << (seed & 0x1f);
            for (int k = 3; k > 0; k--) {
                mode -= offset * state - (mode + mode);
                seed += mode * k - state * seed;
            }
            if ((Integer.rotateLeft(seed, 25) ^ mode ^ offset) == target) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Combines a gcd of two adjusted operands with a mix of left, right and state, in the same
     * pattern as gcdMix.
     */
    public long ratioHash(int left, int right) {
        int value = left ^ right ^ state;
        int mixed = Integer.reverseBytes(value) ^ 0xd8e0137;
        for (int k = 0; k < 4; k++) {
            // Four rounds each add value times a fixed multiplier and subtract an arithmetic
            // self-shift of mixed.
            mixed += value * 227410231 - (mixed >> (mixed & 0x1f));
        }
        int high = 227410231 + (Integer.highestOneBit(state) ^ mixed);
        int scaled = high ^ high * state + (mixed >> (value & 0x1f));
        int tail = mixed ^ ((state | scaled) ^ scaled & 0x2ca);
        long first = Math.abs((long) left) + (value & 0xff) + 1L;
        long second = Math.abs((long) right) + (scaled & 0xff) + 1L;
        // Euclid's algorithm on the two positive operands
        while (second != 0L) {
            long temp = first;
            first = second;
            second = temp % second;
        }
        return first ^ (value ^ Integer.rotateLeft(scaled, 22) - tail);
    }

    /**
     * Mixes a pair into one int. The low two bits of rotated choose how mode or value is adjusted
     * before three feedback rounds.
     */
    public int mixPair(int left, int right) {
        int value = right ^ left ^ state;
        int reversed = 0xd8e0249 ^ Integer.reverseBytes(value);
        int product = reversed * state;
        int mode = product ^ (product ^ product);
        int rotated = reversed ^ left;
        int branch = rotated & 3;
        if (branch != 0) {
            if (branch == 1) {
                mode = rotated - (value + left);
            } else if (branch != 2) {
                // In this arm branch is 3, so value gains value + mode.
                value ^= branch != 3 ? state + value : value + mode + (mode - mode);
            } else {
                int delta = Integer.rotateLeft(reversed, mode & 0x1f) - (Integer.highestOneBit(state) ^ mode);
                mode ^= delta;
            }
        } else {
            int delta = value ^ mode;
            mode ^= delta;
        }
        for (int k = 0; k < 3; k++) {
            int mixed = reversed - reversed + (state ^ value) ^ mode;
            mode = reversed ^ value ^ Integer.rotateRight(mixed, reversed & 0x1f) ^ mixed;
        }
        return Integer.rotateLeft(mode, 30) ^ value ^ reversed + (value >> (left & 0x1f) ^ value + reversed);
    }

    /**
     * Mixes one int with state. Because masked ^ masked is 0, the branch test is simply whether
     * mode is positive.
     */
    public int mixSingle(int value) {
        int mode = Integer.reverse(state ^ value) ^ 0xd8e03f4;
        Integer.rotateLeft(227410932, mode & 0x1f);
        int masked = value ^ 0xd8e03f4;
        int mixed;
        if ((masked ^ masked) < mode) {
            int shifted = mode + (masked - state);
            mixed = shifted ^ Integer.rotateLeft(masked, masked & 0x1f) + (masked >> (shifted & 0x1f));
        } else {
            mixed = mode + ((state | mode) ^ mode & 0x235);
        }
        int combined = ((masked | 0xd8e03f4) ^ masked & 0x1ca) + (mixed & 0x94 ^ (mixed | 0xd8e03f4));
        return masked ^ Integer.rotateLeft(227410932, 17) - combined;
    }

    /**
     * Spreads the last 64 characters' worth of positions, read from the end of the first 64
     * backwards, over 12 counters, each character adding a weight of 1 to 4 taken from seed.
     */
    public int[] histogramModTwelve(String text) {
        int mode = state;
        int seed = 0xd8e041b ^ Integer.bitCount(mode);
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < length; i++) {
            mode ^= safeText.charAt(length - 1 - i);
            int shifted = mode >> (mode & 0x1f);
            for (int k = 1; k >= 0; k--) {
                if ((shifted ^ seed) > k) {
                    mode += (shifted + seed) * 79;
                } else {
                    seed = (mode << (mode & 0x1f)) + ((mode | shifted) ^ mode & 0x1e5);
                }
            }
            int mixed = seed ^ ((seed | shifted) ^ seed & 0x299);
            mode ^= mode - mode;
            seed = mixed - (Integer.rotateLeft(shifted, shifted & 0x1f) + (mixed ^ shifted));
            int adjusted = shifted - ((mode | seed) ^ mode & 0x13e ^ mode * shifted);
            // The ternary picks which adjusted value is rotated. The sign bit is cleared before %
            // 12, so the index is 0 to 11.
            out[((Integer.rotateLeft((seed + seed) * 99 <= mode ? adjusted - (state + mode) : adjusted ^ mode << (adjusted & 0x1f), 3) ^ mode ^ seed)
                    & 0x7fffffff) % 12] += (seed & 3) + 1;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, dividing by |offset| + 1 instead of |seed| + 1.
     */
    public double[] weightDoubles(double[] input) {
        int mode = state;
        int seed = 227410505;
        int offset = Integer.reverse(mode) ^ 0xd8e0249;
        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            Integer.reverse(state);
            Integer.reverse(offset);
            for (int k = 0; k < 3; k++) {
                // Three rounds XOR seed with a masked mix of offset and (offset + seed) * 909.
                seed ^= (state | offset) ^ offset & 0x1c6 ^ (offset + seed) * 909;
            }
            int mixed = offset ^ (Integer.reverseBytes(bits) ^ offset);
            Integer.rotateRight(mixed, mode & 0x1f);
            Integer.rotateLeft(mode, state & 0x1f);
            int shift = mixed & 0x1f;
            mode = mixed - bits ^ Integer.rotateRight(mixed, shift);
            offset = mixed ^ (Integer.rotateRight(seed, shift) ^ mixed >>> (mode & 0x1f));
            out[i] = input[i] * (((Integer.rotateLeft(seed, 29) - offset ^ mode) & 0x7f) + 1.0) / (Math.abs((double) offset) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into a long whose high half mixes seed,
     * offset and mode and whose low half is seed.
     */
    public long foldLongs(long[] input) {
        int mode = state;
        int seed = 227410645;
        int offset = Integer.reverse(mode) ^ 0xd8e02d5;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            long raw = input[length - 1 - i];
            int value = (int) (raw ^ raw >>> 32);
            // offset is overwritten every element from mode and seed, so only the last element's
            // offset reaches the result.
            offset = mode * seed;
            Integer.lowestOneBit(mode);
            for (int k = 0; k < 2; k++) {
            }
            Integer.rotateLeft(offset, value & 0x1f);
            mode = (value + seed) * 13;
            seed ^= seed >>> (seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(seed, 1) - offset ^ mode) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Groups values, read from last to first, into buckets 0 to 2 in ascending key order, storing
     * value ^ offset.
     */
    public Map<Integer, List<Integer>> groupByModuloThree(int[] input) {
        int mode = state;
        int seed = 227410582;
        int offset = Integer.reverse(mode) ^ 0xd8e0296;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = input[length - 1 - i];
            int mixed = offset ^ Integer.lowestOneBit(seed);
            seed ^= mixed - mixed;
            Integer.highestOneBit(seed);
            Integer.rotateRight(mode, mixed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three squarings raise seed to its eighth power modulo 2^32; an even seed quickly
                // becomes 0.
                seed *= seed;
            }
            offset = (mixed + mode) * 673 ^ (Integer.highestOneBit(value) ^ seed);
            int bucket = ((Integer.rotateLeft(seed, 28) ^ mode ^ offset) & 0x7fffffff) % 3;
            List<Integer> values = buckets.get(bucket);
            if (values == null) {
                values = new ArrayList<>();
                buckets.put(bucket, values);
            }
            values.add(value ^ offset);
        }
        return buckets;
    }

    /**
     * Returns running XOR totals: out[i] is the XOR of the packed longs for the first i + 1
     * elements.
     */
    public long[] cumulativeLongs(int[] input) {
        int mode = state;
        int seed = 227410941;
        int offset = Integer.reverse(mode) ^ 0xd8e03fd;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int mixed = offset + (state ^ offset);
            seed -= mixed + value;
            for (int k = 0; k < 4; k++) {
                // Four rounds subtract mixed * value from seed; mode keeps only the last round's
                // seed ^ 3.
                seed -= mixed * value;
                mode = seed ^ k;
            }
            int sum = mixed ^ Integer.rotateLeft(seed, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                int shift = mode & 0x1f;
                sum += Integer.rotateLeft(seed, shift);
                mode -= (mode << shift) + (sum ^ seed);
            }
            offset = sum + (mode >> (sum & 0x1f));
            acc ^= (long) (Integer.rotateLeft(seed, 8) ^ mode ^ offset) << 32 ^ seed & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over 13 counters, each adding 1 to 4. Switch selectors 2 and 3
     * both take the default arm.
     */
    public int[] charHistogram(String text) {
        int mode = state;
        int seed = 227411128;
        int offset = Integer.reverse(mode) ^ 0xd8e04b8;
        String safeText = text == null ? "" : text;
        int length = Math.min(safeText.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < length; i++) {
            char c = safeText.charAt(i);
            offset ^= mode >>> (seed & 0x1f);
            int mixed = mode ^ (mode + seed) * 281 + ((seed | offset) ^ seed & 0x18c);
            switch ((Integer.reverseBytes(c) ^ offset) & 3) {
                case 0:
                    offset = (mixed << (state & 0x1f)) + (offset ^ Integer.reverse(mixed));
                    break;
                case 1:
                    mixed -= offset * mixed;
                    break;
                default:
                    offset ^= offset >>> (c & 0x1f);
                    break;
            }
            mode = mixed + (seed - offset + (state + offset));
            seed = offset * mode + (c + offset);
            // The sign bit is cleared before % 13, so every index lies in 0 to 12.
            out[((Integer.rotateLeft(seed, 13) - offset ^ mode) & 0x7fffffff) % 13] += (offset & 3) + 1;
        }
        return out;
    }
}
