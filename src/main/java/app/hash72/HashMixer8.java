/*
 * Scrambles ints, strings, byte, int, long and double arrays, int grids and string maps into
 * outputs that depend on the seed field: ints, longs, packed long lists and running arrays, string
 * pieces, character histograms, bucket maps, renamed keys and match indexes. Each method starts
 * local words from seed and fixed constants, walks its input once while updating them with
 * wrapping 32-bit adds, multiplies, shifts and rotations, and reads each output from those words
 * after a step. No method writes a field, so calls are independent and can come in any order.
 * Strings are capped at 64 characters, arrays at 32 elements, grids at 16 by 16 and counts to
 * 0..64, and null inputs act as empty ones; maps are not capped. chainMix is the only method that
 * calls another class of the program, MixHasher5.
 */
package app.hash72;

import hashing20.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, keyed by {@link #seed}.
 */
public final class HashMixer8 {
    /**
     * Fixed at construction and never reassigned; scrambleBytes takes a parameter with the same
     * name, which shadows this field inside that method.
     */
    public final long salt;
    /**
     * Public, mutable key that the mixing methods read; each call reads it afresh, and several
     * read it again inside their loops, so assigning a new value changes every result produced
     * after that.
     */
    public int seed = 353306;

    /**
     * Sets only salt; seed keeps its field initializer until a caller assigns it.
     */
    public HashMixer8() {
        salt = 279922762L;
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces, deciding after each character
     * whether to close the current piece from state driven by seed and the character just read; a
     * null s is treated as empty and yields an empty list.
     */
    public List<String> splitString(String s) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int state = 279923329;
        int acc = reverseBytes ^ 0x10af4a81;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // Characters are taken from the end of the capped prefix towards its start and each is
        // appended exactly once, so concatenating the returned pieces gives that prefix reversed;
        // for s = "abc" the pieces always join to "cba", wherever the splits fall.
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            int tmp = seedMix - ((seedMix >>> (seedMix & 0x1f)) + ((acc | seedMix) ^ acc & 0x2f2));
            int mix = tmp + (Integer.reverse(ch) ^ tmp ^ state * tmp);
            acc ^= this.seed + state;
            int doubled = acc + acc;
            // acc + acc is below acc exactly when bit 30 of acc is set: for acc = 0x40000000 the
            // sum wraps to Integer.MIN_VALUE, which is smaller, while for acc = 0x80000000 the sum
            // wraps to 0, which is larger. That single bit therefore picks the branch.
            if (doubled < acc) {
                state += Integer.lowestOneBit(state) ^ acc;
                seedMix = Integer.highestOneBit(this.seed) ^ acc;
            } else {
                seedMix = mix ^ doubled;
            }
            builder.append(ch);
            // A piece closes after the current character whenever bit 1 of (rotl(state, 14) + acc)
            // ^ seedMix is clear; + binds before ^, so the sum is formed first.
            if (((Integer.rotateLeft(state, 14) + acc ^ seedMix) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters gathered since the last split so none is lost; no empty string is
        // ever added, because pieces are only closed right after an append.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Combines left, right and seed into a long: wrapping int arithmetic produces folded, salted
     * and tail, and the result is the greatest common divisor of two offset magnitudes xored with
     * a mix of those three words.
     */
    public long hashPair(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        Integer.reverseBytes(mixed);
        int doubled = mixed + mixed;
        int base = mixed + ((doubled + mixed) * 913 + (mixed - doubled));
        int salted = (this.seed + doubled) * 779 ^ 0x10af491c;
        for (int round = 0; round < 4; round++) {
            // In terms of the form (v | v) ^ v & M, & binds before ^ and v | v is v, so the term
            // equals v with the bits of M cleared; e.g. v = 0xff, M = 0x0f gives 0xf0. The same
            // idiom recurs throughout the class.
            salted ^= (doubled | doubled) ^ doubled & 0x136;
        }
        int folded = base - (salted ^ base);
        int delta = folded - left;
        int branch;
        // Both branches feed salted back in through rotations; Integer rotations use only the low
        // five bits of the distance, which the & 0x1f masks make explicit.
        if (delta > left) {
            int rotated = Integer.rotateLeft(folded, folded & 0x1f) ^ delta;
            branch = ((rotated | rotated) ^ rotated & 0x11b) + Integer.rotateRight(salted, rotated & 0x1f);
        } else {
            branch = (Integer.rotateLeft(salted, folded & 0x1f) ^ Integer.rotateLeft(salted, left & 0x1f)) + doubled;
        }
        int tail = branch - Integer.rotateRight(salted, folded & 0x1f);
        // Euclid's algorithm on two offset magnitudes
        long x = Math.abs((long) left) + (folded & 0xff) + 1L;
        // Widening to long before Math.abs matters: for right = Integer.MIN_VALUE the magnitude is
        // 2147483648, which an int could not hold. Adding the low byte of salted plus one keeps y
        // at least 1, as the line above does for x.
        long y = Math.abs((long) right) + (salted & 0xff) + 1L;
        // Remainder loop: with x = 6 and y = 4 it steps through (4, 2) and (2, 0) and returns with
        // prev = 2, the gcd. It ends because each remainder is smaller than the divisor before it.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the xor, so when it is
                // negative all upper 32 bits of the gcd are flipped.
                return prev ^ (folded ^ Integer.rotateLeft(salted, 27) ^ tail);
            }
            y = prev % x;
        }
    }

    /**
     * Maps each of the first 32 ints to a new int, carrying seedMix, state and acc from one
     * element to the next so earlier elements can influence later outputs; a null array gives an
     * empty result.
     */
    public int[] mixInts(int[] nums) {
        int seedMix = this.seed;
        int reverse = Integer.reverse(seedMix);
        int state = 279923684;
        int acc = reverse ^ 0x10af4be4;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = nums[pos];
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                acc = ((current | seedMix) ^ seedMix & 0x24c) + ((state ^ current) - (seedMix + value));
            }
            switch (acc * acc & 3) {
                case 0:
                    seedMix ^= Integer.rotateLeft(seedMix, seedMix & 0x1f);
                    break;
                case 1:
                    state ^= state - acc;
                    break;
                case 2:
                    seedMix ^= Integer.rotateRight(acc, this.seed & 0x1f) + Integer.rotateRight(state, acc & 0x1f);
                    break;
                case 3:
                    acc += (seedMix + state) * 617;
                    break;
                default:
                    state ^= seedMix;
            }
            seedMix = seedMix + ((state >> (state & 0x1f)) + ((seedMix | seedMix) ^ seedMix & 0x239)) - (acc - acc);
            // acc is rebuilt from the element's highest set bit, so elements sharing it (e.g. 5
            // and 7, both 4) contribute the same value here; the rest of the element entered
            // earlier through the round loop.
            acc = Integer.highestOneBit(value) ^ seedMix;
            // Rotating state left by 5 brings its top five bits to the bottom before it is
            // combined with the other two words.
            out[pos] = Integer.rotateLeft(state, 5) ^ seedMix ^ acc;
        }
        return out;
    }

    /**
     * Produces a string whose length is that of the capped input, min(length, 64), each output
     * character being picked from the running state of that step; null and empty input give an
     * empty string.
     */
    public String mixString(String s) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int state = 279922996;
        int acc = bitCount ^ 0x10af4934;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            s.charAt(pos);
            state ^= (Integer.highestOneBit(this.seed) ^ state) + (seedMix - state);
            acc ^= seedMix * acc + (seedMix - state);
            int rotated = Integer.rotateLeft(acc, acc & 0x1f) + (Integer.lowestOneBit(this.seed) ^ state);
            // Precedence reads this as (rotated - state) & 3, so the value is always in 0..3.
            switch (rotated - state & 3) {
                case 0:
                    state ^= state >> (rotated & 0x1f);
                    break;
                case 1:
                    acc ^= (state | state) ^ state & 0x378;
                    break;
                case 2:
                    // Additive operators bind before ^, so state is reduced by (state + state) ^
                    // (acc + acc).
                    state -= state + state ^ acc + acc;
                    break;
                case 3:
                    state = acc << (this.seed & 0x1f);
                    break;
                default:
                    acc = (acc ^ Integer.bitCount(this.seed)) - (state - rotated);
            }
            seedMix = rotated ^ Integer.rotateLeft(state, state & 0x1f) - (rotated + rotated) * 797;
            // Masking to six bits and adding 32 keeps every output character in code points
            // 32..95, space through underscore; e.g. a masked value of 33 gives 'A' (65).
            out.append((char) (((Integer.rotateLeft(state, 11) ^ seedMix ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Single-int mix with no loop: derives mixed, reversed, product, base and spread from value
     * and seed, then picks one of three expressions for branch by a two-bit selector.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int reversed = Integer.reverseBytes(mixed) ^ 0x10af4a40;
        int product = this.seed * reversed;
        // Additive operators bind before ^, so mixed is xored with the whole constant - reversed +
        // shift term, and reversed * product is subtracted afterwards.
        int base = (mixed ^ 279923264 - reversed + (reversed >>> (mixed & 0x1f))) - reversed * product;
        int spread = base + base + (product - base);
        // selector is in 0..3 and the nested conditional tests != 0 then != 1, so 0 picks the
        // right-shift form, 1 the rotateLeft-of-product form, and 2 or 3 the rotateRight sum.
        int selector = (base + value) * 907 & 3;
        int branch = (selector != 0
                ? selector != 1 ? base + (Integer.rotateRight(base, value & 0x1f) + (base - product))
                : base ^ Integer.rotateLeft(product, product & 0x1f) - (Integer.reverseBytes(value) ^ spread) : base ^ base >> (spread & 0x1f))
                - ((spread << (this.seed & 0x1f)) + (product + spread) * 545);
        // Additive operators bind before ^: this is (rotl(product, 4) - spread) ^ branch.
        return Integer.rotateLeft(product, 4) - spread ^ branch;
    }

    /**
     * Returns count longs, count clamped into 0..64; each long packs the words after one step, and
     * remaining counts down from limit - 1 to 0 as a step input.
     */
    public List<Long> longSequence(int count) {
        int mixed = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 279923284;
        int acc = reverseBytes ^ 0x10af4a54;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and large ones are capped; e.g. count = -3 gives 0
        // elements and count = 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            int remaining = limit - 1 - pos;
            // Precedence reads this as (mixed * state) & 3.
            switch (mixed * state & 3) {
                case 0:
                    mixed -= (acc | remaining) ^ acc & 0x3ae;
                    break;
                case 1:
                    acc >>= state & 0x1f;
                    acc ^= mixed - mixed;
                    break;
                case 2:
                    acc ^= this.seed * mixed + (state - state);
                    break;
                case 3:
                    mixed += mixed + acc;
                    break;
                default:
                    state = Integer.rotateLeft(state, this.seed & 0x1f);
            }
            mixed += (acc + state) * 297 + (Integer.highestOneBit(state) ^ state);
            state += ((this.seed | mixed) ^ mixed & 0x1c) - acc * state;
            acc ^= (remaining | acc) ^ acc & 0x2f5;
            // Shift binds before ^ and & before ^, so the long is (high << 32) ^ (state &
            // 0xffffffffL): the upper word is the rotated mix and the lower word is state read
            // unsigned. Without the mask a negative state would sign-extend and flip every upper
            // bit; with it, state = -1 gives lower word 0xffffffff and leaves the upper word
            // intact.
            out.add((long) (Integer.rotateLeft(state, 30) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Copies every entry of data into a new insertion-ordered map keyed by prefix + original key +
     * a hex suffix from the running state, with the value turned into a string. The state runs
     * across entries, so each suffix depends on the entries iterated before it and therefore on
     * data's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int state = 279923621;
        int acc = reverseBytes ^ 0x10af4ba5;
        Map<String, String> out = new LinkedHashMap<>();
        // Null data gives an empty map; a null prefix is replaced by the empty string so the
        // concatenation never inserts the text "null" for it.
        if (data == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then gets a suffix like
            // any other key; values are converted the same way below.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Three rounds with round running 3, 2, 1; round matters only in the equality test and
            // as the rotation distance.
            for (int round = 3; round > 0; round--) {
                int step;
                if (acc + state != round) {
                    step = acc - this.seed - ((acc | state) ^ acc & 0x226);
                } else {
                    state = Integer.rotateLeft(seedMix, round & 0x1f);
                    step = seedMix - this.seed;
                }
                state -= step;
            }
            int folded = this.seed + acc + (state & 0x21a ^ (state | seedMix));
            int mixed = ((folded | seedMix) ^ 3 & folded) + (acc & 0x3c3 ^ (acc | hashCode));
            // Unsigned shift compared signed: for negative seedMix any nonzero shift gives a
            // positive, larger value and a zero shift gives an equal one, so the test passes; it
            // fails only when seedMix is positive and the shift is nonzero, e.g. 8 >>> 1 = 4 < 8.
            if (seedMix >>> (mixed & 0x1f) >= seedMix) {
                acc = ((mixed | mixed) ^ mixed & 0x33c) + (mixed + hashCode) * 951;
            } else {
                acc = seedMix >> (seedMix & 0x1f);
            }
            state = (acc | hashCode) ^ acc & 0x1ea;
            // Integer.toHexString prints negatives as eight two's-complement digits and positives
            // without leading zeros, e.g. 255 gives "ff" and -1 gives "ffffffff". If two entries
            // build the same final key, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 7) - acc ^ seedMix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Assigns the first 32 ints, read from last to first, to buckets keyed 0..8, storing each
     * element xored with that step's state rather than the element itself; buckets appear in the
     * order they were first used and unused keys are absent.
     */
    public Map<Integer, List<Integer>> groupIntsMod9(int[] nums) {
        int seedMix = this.seed;
        int state = 0x10af48fd ^ Integer.reverseBytes(seedMix);
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            int value = nums[count - 1 - pos];
            int mixed = seedMix ^ value ^ (Integer.bitCount(seedMix) ^ state);
            Integer.rotateRight(state, this.seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                state = Integer.rotateLeft(state, seedMix & 0x1f) ^ state << (state & 0x1f);
            }
            int diff = seedMix - (state + seedMix);
            seedMix = diff - (state + diff);
            // Clearing the sign bit before % keeps the key non-negative; e.g. a mixed value of -1
            // becomes 2147483647, and 2147483647 % 9 is 1.
            int key = ((Integer.rotateLeft(mixed, 29) + state ^ seedMix) & 0x7fffffff) % 9;
            // A bucket is created on first use, so every key in the map has at least one element.
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ state);
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters over 14 counters, adding a weight of 1 to 4 per character to
     * the counter picked by the state, so for n characters the counters sum to between n and 4n;
     * null or empty input gives all zeros.
     */
    public int[] charHistogram(String s) {
        int seedMix = this.seed;
        int state = Integer.reverseBytes(seedMix) ^ 0x10af486e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            int mixed = seedMix + (seedMix ^ seedMix ^ state >>> 14);
            for (int round = 0; round < 3; round++) {
                // The char widens to int before reverseBytes, moving its low byte to the top; e.g.
                // 'A' (0x41) becomes 0x41000000.
                mixed -= (Integer.reverseBytes(ch) ^ mixed) + ((mixed | mixed) ^ mixed & 0xeb);
                state = Integer.rotateLeft(mixed, 14) ^ ((mixed | round) ^ mixed & 0x19);
            }
            seedMix = mixed + (mixed << (state - (Integer.rotateRight(mixed, this.seed & 0x1f) - ((state | mixed) ^ state & 0x3b)) & 0x1f)
                    ^ Integer.rotateRight(279922798, mixed & 0x1f));
            Integer.reverse(this.seed);
            state = Integer.bitCount(this.seed) ^ seedMix ^ Integer.rotateLeft(seedMix, ch & 0x1f);
            for (int round = 0; round < 3; round++) {
                seedMix ^= this.seed + state;
            }
            // The index is the sign-cleared value modulo 14, in 0..13; the weight (state & 3) + 1
            // is 1 when state's low bits are 00 and 4 when they are 11.
            counts[((Integer.rotateLeft(279922798, 22) + state ^ seedMix) & 0x7fffffff) % 14] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes; the seed parameter shadows the
     * field and is combined with this.seed once at the start, while the field is read again each
     * step.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int mixed = seed ^ this.seed;
        int acc = Integer.bitCount(mixed) ^ 0x10af4c0a;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            // b is a signed byte, so 0x80..0xff arrive as -128..-1 and sign-extend when widened in
            // the arithmetic below.
            byte b = data[pos];
            int current = this.seed;
            int shifted = acc ^ (acc << (current & 0x1f) ^ (mixed ^ mixed));
            acc = shifted ^ ((shifted + shifted) * 115 ^ 279923722 - mixed) ^ (current * mixed ^ ((mixed | current) ^ mixed & 0x2e5));
            // Only the low five bits of b give the shift distance, so bytes 0x01 and 0x21 shift
            // the constant by the same amount.
            mixed -= 279923722 << (b & 0x1f);
            // Selector values 0 and 1 have their own arms; 2 and 3 both reach default.
            switch (acc * mixed & 3) {
                case 0:
                    mixed += Integer.reverse(b) ^ 0x10af4c0a;
                    break;
                case 1:
                    mixed += (acc + 279923722) * 389;
                    break;
                default:
                    acc += b ^ acc;
            }
            // The cast keeps the low eight bits; additive operators bind before ^, so this is
            // (rotl - acc) ^ mixed.
            out[pos] = (byte) (Integer.rotateLeft(279923722, 25) - acc ^ mixed);
        }
        return out;
    }

    /**
     * Buckets the first 32 ints, read from last to first, under keys 0..5, keeping buckets in
     * first-use order and storing each element xored with acc.
     */
    public Map<Integer, List<Integer>> groupIntsMod6(int[] nums) {
        int seedMix = this.seed;
        int reverse = Integer.reverse(seedMix);
        int state = 279923759;
        int acc = reverse ^ 0x10af4c2f;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            int value = nums[count - 1 - pos];
            // Runs exactly once with rounds = 1, so rounds - 1 is 0 in the body.
            for (int rounds = 1; rounds > 0; rounds--) {
                int current = this.seed;
                seedMix ^= state - state + (state + current) * 887;
                state -= state - (rounds - 1) - current * state;
            }
            int shift = seedMix & 0x1f;
            state = Integer.rotateLeft(acc, state - (((acc | state) ^ acc & 0x225) - Integer.rotateLeft(state, shift)) & 0x1f);
            acc = Integer.rotateRight(state, shift);
            // Passes only when shifting seedMix right by its own low five bits leaves exactly 1;
            // e.g. seedMix = 37 (low bits 00101) gives 37 >> 5 = 1 and takes this branch.
            if (seedMix >> (seedMix & 0x1f) == 1) {
                state += seedMix >> (value & 0x1f);
            } else {
                seedMix += acc + state;
            }
            // Sign-cleared value modulo 6, so the key is always in 0..5.
            int key = ((Integer.rotateLeft(state, 30) - acc ^ seedMix) & 0x7fffffff) % 6;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ acc);
        }
        return buckets;
    }

    /**
     * Returns n longs, n clamped into 0..64, packed as a mixed upper word over state as an
     * unsigned lower word, with remaining counting down from bound - 1 to 0.
     */
    public List<Long> mixLongList(int n) {
        int mixed = this.seed ^ n;
        int bitCount = Integer.bitCount(mixed);
        int state = 279923251;
        int acc = bitCount ^ 0x10af4a33;
        List<Long> numbers = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < bound; pos++) {
            int remaining = bound - 1 - pos;
            int base = mixed + ((acc ^ remaining) - (state ^ mixed));
            int step = acc ^ (acc + state) * 497 - Integer.rotateRight(base, this.seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Expands to step = base - step - remaining, since += adds back the step that the
                // right side subtracts.
                step += base - step - (step + remaining);
                state ^= state + step;
            }
            acc = step ^ (Integer.highestOneBit(state) ^ base);
            mixed = base + Integer.rotateLeft(state, remaining & 0x1f);
            state -= Integer.bitCount(remaining) ^ mixed;
            numbers.add((long) (Integer.rotateLeft(state, 9) + acc ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return numbers;
    }

    /**
     * Turns up to 32 bytes into as many output bytes under key combined with seed; state, acc and
     * mixed carry from byte to byte, so each output depends on the bytes before it.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int mixed = key ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int state = 279922888;
        int acc = reverse ^ 0x10af48c8;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte current = data[pos];
            int base = acc + (mixed ^ acc);
            for (int round = 0; round < 3; round++) {
                // The left side is mixed with the mask bits cleared, compared with round 0, 1 or
                // 2; a negative value always takes the else branch.
                if (((mixed | mixed) ^ mixed & 0x22d) > round) {
                    state ^= mixed;
                } else {
                    state = state + state - Integer.rotateLeft(state, mixed & 0x1f);
                }
            }
            int seedNow = this.seed;
            int sum = mixed + (mixed + seedNow);
            acc = base + ((seedNow | base) ^ base & 0xa7);
            // current is a signed byte widened to int, so a byte of -1 xors sum with 0xffffffff
            // and flips every bit.
            int folded = sum - (Integer.rotateLeft(acc, acc & 0x1f) + (current ^ sum));
            int shift = folded & 0x1f;
            // For a nonzero shift, rotateRight and >>> differ only in the bits rotated in at the
            // top, so the difference is folded << (32 - shift); with shift 0 both equal folded and
            // mixed stays folded.
            mixed = folded + (Integer.rotateRight(folded, shift) - (folded >>> shift));
            output[pos] = (byte) (Integer.rotateLeft(state, 31) ^ mixed ^ acc);
        }
        return output;
    }

    /**
     * Returns the position among the first 32 elements whose derived value equals key, or -1;
     * found is overwritten on every match, so the last matching position wins, and null or empty
     * input gives -1.
     */
    public int indexOfMatch(int[] nums, int key) {
        int mixed = this.seed ^ key;
        int reverse = Integer.reverse(mixed);
        int state = 279923584;
        int acc = reverse ^ 0x10af4b80;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = nums[pos];
            for (int round = 0; round < 4; round++) {
                // state - state is 0, so the test is mixed <= 0: non-positive mixed takes the
                // rotating add, positive mixed changes acc instead.
                if (state - state >= mixed) {
                    mixed += Integer.rotateLeft(mixed, value & 0x1f);
                } else {
                    acc -= mixed ^ acc ^ (Integer.reverse(acc) ^ acc);
                }
            }
            int base = mixed + (mixed + state) * 319;
            int current = this.seed;
            state += (acc | current) ^ acc & 0x35b;
            // The element's low five bits shift state before two bits are taken, so a shift of 2
            // or more always gives 0; shift 1 gives 0 or 2, and only shift 0 reaches case 1.
            switch (state << (value & 0x1f) & 3) {
                case 0:
                    acc += state - current - Integer.rotateLeft(state, base & 0x1f);
                    break;
                case 1:
                    state -= value * state ^ (base ^ state);
                    break;
                default:
                    state += Integer.rotateRight(base, state & 0x1f) ^ ((state | state) ^ state & 0x129);
            }
            mixed = base + this.seed;
            // Precedence reads this as ((rotl(state, 30) - acc) ^ mixed) compared with key.
            if ((Integer.rotateLeft(state, 30) - acc ^ mixed) == key) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 ints to a new int; each step's branch is picked from state and the
     * element, and all three words carry into the next step.
     */
    public int[] scrambleInts(int[] nums) {
        int seedMix = this.seed;
        int reverse = Integer.reverse(seedMix);
        int state = 279922952;
        int acc = reverse ^ 0x10af4908;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = nums[pos];
            int mixed = acc - (seedMix + value - (state >> (state & 0x1f)));
            // 0xfc has no bits in the low two positions, so the selector reduces to (state |
            // value) & 3; e.g. state ending 01 and value ending 10 give 3, which reaches default.
            switch (((state | value) ^ state & 0xfc) & 3) {
                case 0:
                    state ^= state - value;
                    break;
                case 1:
                    state ^= seedMix ^ value;
                    break;
                case 2:
                    mixed -= (mixed >>> (seedMix & 0x1f)) - (seedMix - value);
                    break;
                default:
                    mixed *= state;
            }
            int folded = mixed ^ Integer.highestOneBit(seedMix);
            // The first branch runs only when state equals seedMix ^
            // Integer.reverseBytes(seedMix).
            if ((Integer.reverseBytes(seedMix) ^ state) == seedMix) {
                folded += Integer.bitCount(this.seed) ^ seedMix;
                state -= Integer.bitCount(value) ^ state;
            } else {
                seedMix -= Integer.highestOneBit(folded) ^ folded;
            }
            seedMix += (seedMix + state) * 235;
            // Additive before ^: acc becomes folded ^ (state + state).
            acc = folded ^ state + state;
            state += seedMix ^ acc;
            out[pos] = Integer.rotateLeft(state, 8) ^ seedMix ^ acc;
        }
        return out;
    }

    /**
     * Returns the first 32 doubles each scaled by a seed-dependent factor: an integer from 1 to
     * 128 divided by |acc| + 1, so the factor is positive and at most 128; zero, infinite and NaN
     * inputs stay zero, infinite and NaN, and signs are kept.
     */
    public double[] scaleDoubles(double[] xs) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int state = 279923449;
        int acc = reverseBytes ^ 0x10af4af9;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mixing, so 1.0 and 2.0,
            // whose low words are both zero, enter the state identically.
            int bits = (int) Double.doubleToLongBits(xs[pos]);
            if (Integer.rotateLeft(seedMix, this.seed & 0x1f) >= seedMix) {
                acc ^= (acc >> (seedMix & 0x1f)) - ((seedMix | seedMix) ^ seedMix & 0x38b);
                state -= (this.seed | acc) ^ acc & 0x36a;
            } else {
                seedMix ^= seedMix + acc;
            }
            int mixed = state + ((state >>> (state & 0x1f)) - (seedMix - bits));
            for (int round = 0; round < 2; round++) {
                if ((Integer.reverse(seedMix) ^ acc) >= acc) {
                    acc -= acc >>> (acc & 0x1f);
                } else {
                    mixed = acc + acc - (acc - mixed);
                }
            }
            state = mixed + ((mixed | mixed) ^ mixed & 0x5e);
            seedMix ^= bits * state + (this.seed ^ acc);
            // Casting acc to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0); e.g. a masked value of 3 with acc = -7 gives xs[pos] * 4 / 8, half
            // the input.
            out[pos] = xs[pos] * (((Integer.rotateLeft(state, 11) ^ seedMix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Splits like splitString but walks the characters forward and closes a piece when the low two
     * bits of the mix are both clear; the pieces join back to the first 64 characters unchanged
     * and come back as an array.
     */
    public String[] splitWords(String s) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int state = 279923348;
        int acc = bitCount ^ 0x10af4a94;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            Integer.rotateLeft(seedMix, seedMix & 0x1f);
            for (int round = 0; round < 4; round++) {
                seedMix ^= state - acc;
            }
            seedMix ^= (seedMix + state) * 49;
            state ^= state * ch + (acc ^ state);
            acc -= (seedMix + seedMix) * 221;
            builder.append(ch);
            // Every character lands in exactly one piece, closed here when (value & 3) == 0.
            if (((Integer.rotateLeft(state, 30) ^ seedMix ^ acc) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like charHistogram with a different state update: each of the first 64 characters adds (acc
     * & 3) + 1, between 1 and 4, to one of 14 counters.
     */
    public int[] charBuckets(String s) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int state = 279923479;
        int acc = bitCount ^ 0x10af4b17;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            // acc ^= acc + acc xors each bit with the one below it; e.g. acc = 1 becomes 1 ^ 2 =
            // 3.
            acc ^= acc + acc;
            // Additive before ^: base is state ^ (state - seed).
            int base = state ^ state - this.seed;
            state = base ^ base + ch;
            Integer.rotateLeft(acc, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                seedMix -= (seedMix ^ acc) + (Integer.lowestOneBit(state) ^ seedMix);
            }
            int mixed = seedMix ^ (acc ^ state) + (state + state);
            for (int round = 0; round < 2; round++) {
                // Wrapping subtraction then signed comparison; in round 0 this is simply mixed <
                // state.
                if (mixed - round < state) {
                    mixed ^= this.seed + mixed;
                } else {
                    state -= acc + state - (mixed ^ mixed);
                }
            }
            seedMix = mixed ^ ((this.seed | mixed) ^ mixed & 0x2a8) - (ch ^ acc);
            counts[((Integer.rotateLeft(state, 21) - acc ^ seedMix) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Buckets the first 32 ints in array order under keys 0..10, storing each element xored with
     * acc; the TreeMap iterates keys in ascending numeric order, unlike the first-use order of
     * groupIntsMod9 and groupIntsMod6.
     */
    public Map<Integer, List<Integer>> groupIntsMod11(int[] nums) {
        int seedMix = this.seed;
        int reverse = Integer.reverse(seedMix);
        int state = 279923711;
        int acc = reverse ^ 0x10af4bff;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int pos = 0; pos < count; pos++) {
            int value = nums[pos];
            seedMix = seedMix ^ (state ^ Integer.bitCount(state)) ^ (this.seed + acc) * 707;
            int shift = value & 0x1f;
            state = Integer.rotateRight(acc, shift) + (Integer.reverse(value) ^ seedMix);
            // 0x1bc has no bits in the low two positions, so the selector equals (acc | value) &
            // 3; values 2 and 3 both reach default.
            switch (((acc | value) ^ acc & 0x1bc) & 3) {
                case 0:
                    state += (Integer.lowestOneBit(this.seed) ^ seedMix) - ((seedMix | state) ^ seedMix & 0x32d);
                    break;
                case 1:
                    seedMix += state * value;
                    break;
                default:
                    state -= (Integer.lowestOneBit(this.seed) ^ acc) - Integer.rotateRight(seedMix, shift);
            }
            // Precedence reads this as (acc + seedMix) ^ (reverseBytes(acc) ^ acc).
            acc = acc + seedMix ^ (Integer.reverseBytes(acc) ^ acc);
            int key = ((Integer.rotateLeft(state, 21) ^ seedMix ^ acc) & 0x7fffffff) % 11;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ acc);
        }
        return buckets;
    }

    /**
     * Counts the first 32 labels under keys built from the trimmed label plus one or two hex
     * digits from the running state, returning keys in first-seen order; the same label can land
     * under different keys at different positions because the suffix depends on the state there.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int state = 279923170;
        int acc = reverseBytes ^ 0x10af49e2;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String label = arr[pos];
            // A null label contributes hash 0 here and empty text to its key below, so it is
            // counted rather than rejected.
            int hash = label == null ? 0 : label.hashCode();
            state = seedMix * acc + (state - seedMix);
            int current = this.seed;
            int shifted = seedMix + (acc << (current & 0x1f));
            acc += (state + shifted) * 89;
            seedMix = shifted - (current * acc + Integer.rotateLeft(acc, hash & 0x1f));
            int latest = this.seed;
            int occurrences = 1;
            switch (acc * latest & 3) {
                case 0:
                    acc += (seedMix + state) * 637 - acc * seedMix;
                    break;
                case 1:
                    state ^= (seedMix + state) * 761 + seedMix * seedMix;
                    break;
                case 2:
                    acc += seedMix + seedMix;
                    break;
                default:
                    acc -= state << (latest & 0x1f) ^ state + seedMix;
            }
            Integer.rotateRight(seedMix, state & 0x1f);
            Integer.highestOneBit(seedMix);
            for (int round = 0; round < 4; round++) {
                state += acc >>> (state & 0x1f) ^ acc >> (seedMix & 0x1f);
            }
            String original = arr[pos];
            // The masked suffix is 0..31, printed as "0" to "1f"; e.g. trimmed label "x" with
            // value 26 gives "x1a". Trimming means " x" and "x" share a key whenever their
            // suffixes agree.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(state, 24) + acc ^ seedMix) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                // A repeated key stores the previous count plus one; a first sighting keeps 1.
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Returns x longs, x clamped into 0..64; each step's step value is added into the upper word,
     * and the lower word is state read unsigned.
     */
    public List<Long> expandLongs(int x) {
        int mixed = this.seed ^ x;
        Integer.reverse(mixed);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, x));
        int state = 279923103;
        for (int pos = 0; pos < limit; pos++) {
            int remaining = limit - 1 - pos;
            int base = ((state | remaining) ^ state & 0x220) - mixed * state;
            int step;
            // A signed comparison of a self-rotated base with mixed decides whether mixed is reset
            // from a rotation of state or keeps flowing from the previous step.
            if (Integer.rotateRight(base, base & 0x1f) < mixed) {
                step = base - (base >> (state & 0x1f));
                mixed = Integer.rotateLeft(state, this.seed & 0x1f);
            } else {
                // base ^ (bitCount ^ base) cancels base, leaving Integer.bitCount(remaining); e.g.
                // remaining = 6 (binary 110) gives step = 2.
                step = base ^ (Integer.bitCount(remaining) ^ base);
            }
            for (int round = 0; round < 2; round++) {
                state = state + (this.seed + step) ^ (mixed << (round & 0x1f)) - Integer.rotateRight(step, step & 0x1f);
            }
            int doubled = mixed + mixed;
            int diff = state - doubled;
            mixed ^= Integer.highestOneBit(remaining) ^ step ^ doubled;
            state = diff - (Integer.highestOneBit(diff) ^ mixed) + (this.seed + step) * 843;
            out.add((long) (Integer.rotateLeft(state, 24) + step ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps one int to another through a fixed series of steps on x and seed.
     */
    public int reduceInt(int x) {
        int acc = Integer.bitCount(this.seed ^ x) ^ 0x10af4a7a;
        int state = Integer.reverseBytes(279923322) ^ acc;
        int base = 279923322 + ((Integer.lowestOneBit(x) ^ acc) + (Integer.reverseBytes(acc) ^ acc));
        int current = this.seed;
        int product = ((acc + base) * 675 ^ (base ^ current)) * current;
        int mixed;
        // Left shift then signed compare: base = 1 shifted by 3 gives 8 >= 1 and passes, while
        // base = 0x40000000 shifted by 1 turns negative and fails.
        if (base << (current & 0x1f) >= base) {
            mixed = base * product;
        } else {
            mixed = ((current | product) ^ product & 0x1a7) - base;
        }
        for (int rounds = 3; rounds > 0; rounds--) {
            state ^= Integer.rotateLeft(mixed, x & 0x1f) - ((state | mixed) ^ state & 0x382);
            // rounds - 1 runs 2, 1, 0, whose highest one bits are 2, 1 and 0, so over the loop
            // product is xored with 3 in total.
            product ^= Integer.highestOneBit(rounds - 1);
        }
        int tail = Integer.rotateLeft(product, mixed & 0x1f) + (product + product) * 51;
        // Additive before ^: the result is state ^ (rotl(mixed, 18) + tail).
        return state ^ Integer.rotateLeft(mixed, 18) + tail;
    }

    /**
     * Scrambles up to 32 bytes under the salt parameter combined with seed; each input byte enters
     * only through its low five bits, used as a shift distance.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int mixed = salt ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 279923072;
        int acc = bitCount ^ 0x10af4980;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            // Bytes 0x05 and 0x25 both give shift 5, so at the same position they drive the state
            // identically.
            int shift = data[pos] & 0x1f;
            int base = state + (Integer.rotateLeft(state, shift) - (state - mixed));
            for (int round = 0; round < 2; round++) {
                // Picks the update by whether base rotated right by its own low five bits equals
                // the round number 0 or 1.
                if (Integer.rotateRight(base, base & 0x1f) != round) {
                    int current = this.seed;
                    mixed += acc << (current & 0x1f) ^ acc - current;
                } else {
                    mixed ^= Integer.rotateLeft(mixed, this.seed & 0x1f) + (mixed ^ round);
                }
            }
            state = base ^ (mixed + mixed ^ mixed - base);
            int latest = this.seed;
            int folded = mixed - (acc - latest ^ ((state | latest) ^ state & 0x1e));
            mixed = folded + ((Integer.reverse(state) ^ state) + ((state | folded) ^ state & 0x14d));
            for (int rounds = 2; rounds > 0; rounds--) {
                int next = rounds - 1;
                // The product wraps before the signed comparison with 31, so large sums can
                // compare as negative.
                if ((mixed + acc) * 381 > 31) {
                    mixed = Integer.rotateLeft(acc, shift) + (Integer.reverse(this.seed) ^ state);
                } else {
                    mixed = (state | next) ^ state & 0x145;
                }
            }
            // The cast keeps the low eight bits of the combined words.
            out[pos] = (byte) (Integer.rotateLeft(state, 6) ^ mixed ^ acc);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long, rows top to bottom and each
     * row's cells from its last column back to its first; null rows are skipped and rows may
     * differ in length.
     */
    public long hashGrid(int[][] grid) {
        int seedMix = this.seed;
        int reverse = Integer.reverse(seedMix);
        int state = 279922903;
        int acc = reverse ^ 0x10af48d7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // grid[row] is the same array as cells, so cols - 1 - col stays inside that
                    // row's own length.
                    int value = grid[row][cols - 1 - col];
                    // Signed comparison after shifting state by acc's low five bits; a shift that
                    // carries a 1 into bit 31 makes the left side negative.
                    if (state << (acc & 0x1f) <= seedMix) {
                        acc = acc - (Integer.highestOneBit(acc) ^ acc ^ (acc ^ value)) ^ (state + value) * 307 - (state - this.seed);
                    } else {
                        seedMix ^= state + state + (Integer.lowestOneBit(this.seed) ^ seedMix);
                    }
                    int base = state + (Integer.reverse(value) ^ seedMix);
                    int shifted = acc - Integer.rotateLeft(seedMix, acc & 0x1f);
                    int folded = base - (Integer.rotateRight(seedMix, seedMix & 0x1f) ^ Integer.rotateLeft(base, this.seed & 0x1f));
                    acc = shifted + ((folded + value) * 33 - (shifted - value));
                    state = folded ^ ((acc | folded) ^ acc & 0x2ac);
                }
            }
        }
        // Same packing as the sequence methods: rotated mix in the upper word, state unsigned in
        // the lower word.
        return (long) (Integer.rotateLeft(state, 2) + acc ^ seedMix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces closed when bit 1 of
     * the final mix is clear, so the pieces join to that prefix reversed; returns an array.
     */
    public String[] splitToArray(String s) {
        int seedMix = this.seed;
        int state = Integer.bitCount(seedMix) ^ 0x10af4ba6;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // A fresh four-entry array per character; all four terms are computed from the state
            // at the start of the step before the loop below changes it.
            int[] terms = new int[4];
            char ch = s.charAt(limit - 1 - pos);
            int base = seedMix + ((state >> (this.seed & 0x1f)) - (seedMix ^ ch));
            seedMix = base + (Integer.lowestOneBit(base) ^ base) ^ ((0x10af4ba6 | ch) ^ 0x26 ^ ((state | 0x10af4ba6) ^ state & 0x329));
            terms[0] = state << (this.seed & 0x1f);
            terms[1] = seedMix - 279923622;
            terms[2] = (279923622 + seedMix) * 563;
            terms[3] = state >>> (state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // * binds before ^, so each round subtracts (terms[round] * state) ^ a rotated
                // constant.
                state -= terms[round] * state ^ Integer.rotateLeft(279923622, seedMix & 0x1f);
            }
            switch (seedMix + state & 3) {
                case 0:
                    // Only the low five bits of the character give the shift; e.g. 'a' (97) shifts
                    // by 1.
                    seedMix <<= ch & 0x1f;
                    seedMix ^= (state + state) * 707;
                    break;
                case 1:
                    seedMix ^= Integer.reverseBytes(ch) ^ seedMix;
                    break;
                default:
                    state += (state | ch) ^ state & 0xd9;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(279923622, 16) - state ^ seedMix) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes the first 32 ints into new values and returns those sorted, ascending when descending
     * is false; the output order does not show which input produced which value.
     */
    public int[] mixAndSort(int[] nums, boolean descending) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int state = 279923402;
        int acc = bitCount ^ 0x10af4aca;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = nums[pos];
            int mixed = state ^ (seedMix + seedMix) * 809;
            for (int round = 0; round < 3; round++) {
                // The conditional binds looser than +, so each round adds one of two sums picked
                // by whether the wrapped mixed - seedMix is at most 7.
                mixed += mixed - seedMix <= 7 ? mixed - value + (acc - mixed) : seedMix + acc;
            }
            int folded = mixed + (mixed - value - (Integer.reverseBytes(mixed) ^ mixed)) - (seedMix << (seedMix & 0x1f) ^ (acc ^ seedMix));
            // The two rounds below shift acc right by the low five bits of these two values in
            // turn.
            int[] shifts = {Integer.reverseBytes(seedMix) ^ seedMix, value * acc};
            for (int round = 0; round < 2; round++) {
                seedMix += acc >> (shifts[round] & 0x1f);
            }
            state = folded ^ Integer.bitCount(this.seed);
            out[pos] = Integer.rotateLeft(state, 17) + acc ^ seedMix;
        }
        // Selection sort: largest first when descending, smallest first otherwise
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int other = pos + 1; other < count; other++) {
                // Strict comparison keeps the earliest of equal values as best; when best stays at
                // pos the swap exchanges a slot with itself. E.g. descending [3, 9, 5] becomes [9,
                // 3, 5] and then [9, 5, 3].
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Same output shape as prefixKeys, copying every entry of in under p + key + hex suffix with
     * the value as a string; state and seedMix carry across entries, so suffixes depend on earlier
     * entries.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> in, String p) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int state = 279923415;
        int acc = bitCount ^ 0x10af4ad7;
        Map<String, String> m = new LinkedHashMap<>();
        if (in == null) {
            return m;
        }
        if (p == null) {
            p = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Additive before ^: state ^ (rotl(state, seed bits) ^ (state - hashCode)).
            int mixed = state ^ (Integer.rotateLeft(state, this.seed & 0x1f) ^ state - hashCode);
            state = mixed ^ acc * mixed;
            seedMix -= hashCode * acc;
            for (int round = 3; round > 0; round--) {
                // With round 3, 2, 1, any negative seedMix ^ round takes the else branch.
                if ((seedMix ^ round) >= round) {
                    state -= ((acc | acc) ^ acc & 0x23d) - (acc >>> (this.seed & 0x1f));
                } else {
                    seedMix += this.seed * seedMix;
                }
            }
            m.put(p + key + Integer.toHexString(Integer.rotateLeft(state, 31) ^ seedMix ^ acc), String.valueOf(entry.getValue()));
        }
        return m;
    }

    /**
     * Hashes the first 64 characters of s under key combined with seed into one int, reading
     * characters in order; each step's folded value becomes the next step's mixed.
     */
    public int hashString(String s, int key) {
        int mixed = key ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int state = 279922813;
        int acc = reverse ^ 0x10af487d;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            int sum = state + mixed;
            // Additive before ^: base is mixed + (sum ^ (sum * 65)).
            int base = mixed + (sum ^ sum * 65);
            int current = this.seed;
            acc = (acc ^ state) + ((base | current) ^ base & 0x221);
            int folded = base - (acc ^ ch) - (current + state ^ (Integer.highestOneBit(state) ^ acc));
            // The selector's bit 0 is acc's bit 0 xor its bit 31, and bit 1 is acc's bit 1 xor bit
            // 30, since reverse moves bits 31 and 30 to the bottom.
            switch ((Integer.reverse(acc) ^ acc) & 3) {
                case 0:
                    acc += Integer.lowestOneBit(ch) ^ acc ^ this.seed * folded;
                    break;
                case 1:
                    state ^= Integer.rotateRight(folded, folded & 0x1f) + (folded - ch);
                    break;
                case 2:
                    acc = Integer.rotateLeft(state, this.seed & 0x1f);
                    break;
                case 3:
                    // state ^ state is 0, so acc becomes folded - acc.
                    acc = (state ^ state) - (acc - folded);
                    break;
                default:
                    state -= Integer.bitCount(ch) ^ state ^ ((folded | folded) ^ folded & 0x2b5);
            }
            mixed = folded + (folded >>> (acc & 0x1f));
        }
        return Integer.rotateLeft(state, 7) ^ mixed ^ acc;
    }

    /**
     * Folds the first 32 longs into one packed long; each element enters only after its two 32-bit
     * halves are xored together.
     */
    public long hashLongs(long[] in) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int state = 279923275;
        int acc = bitCount ^ 0x10af4a4b;
        int count = in == null ? 0 : Math.min(in.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long carry = in[pos];
            // e.g. 0x0000000100000002L folds to 1 ^ 2 = 3, and any long with equal halves folds to
            // 0.
            int folded = (int) (carry ^ carry >>> 32);
            for (int rounds = 3; rounds > 0; rounds--) {
                int next = rounds - 1;
                if (seedMix + next >= acc) {
                    state ^= Integer.lowestOneBit(seedMix) ^ acc;
                } else {
                    state -= ((this.seed | seedMix) ^ seedMix & 0x19a) + ((acc | seedMix) ^ acc & 0x17);
                }
            }
            int current = this.seed;
            int base = ((seedMix | current) ^ seedMix & 8) + Integer.rotateLeft(seedMix, current & 0x1f);
            int mixed = state + (base << (seedMix & 0x1f) ^ folded * state);
            // mixed ^ mixed cancels, so acc becomes base.
            acc = mixed ^ mixed ^ base;
            state = mixed ^ seedMix - mixed + (acc + mixed) * 787;
        }
        return (long) (Integer.rotateLeft(state, 3) - acc ^ seedMix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Single-int mix of v with seed in a fixed number of steps.
     */
    public int mixIntOnce(int v) {
        int mixed = v ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 279922832;
        // Additive before ^: ((bitCount ^ constant) + constant) ^ (mixed ^ constant).
        int acc = (bitCount ^ 0x10af4890) + 279922832 ^ (mixed ^ 0x10af4890);
        int base = mixed ^ (mixed * mixed ^ mixed >> (this.seed & 0x1f));
        for (int round = 0; round < 4; round++) {
            // In the else arm acc - acc is 0, so state simply grows by base; the signed test on
            // the wrapped sum decides each round.
            if (state + acc <= 22) {
                state ^= acc;
            } else {
                state = state + base ^ acc - acc;
            }
        }
        return base ^ Integer.rotateLeft(base - state, 5) ^ acc;
    }

    /**
     * Maps each of the first 32 ints to a new int; the element enters only through its low five
     * bits, as the shift distance applied to acc.
     */
    public int[] rotateInts(int[] xs) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int state = 279923329;
        int acc = reverseBytes ^ 0x10af4a81;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = xs[pos];
            // & binds before ^: (seedMix & 0x2a9) ^ (seedMix | acc).
            seedMix = seedMix & 0x2a9 ^ (seedMix | acc);
            state -= this.seed * acc ^ ((acc | acc) ^ acc & 0x1c5);
            for (int round = 0; round < 2; round++) {
                acc ^= acc - state;
                seedMix -= acc + acc;
            }
            for (int round = 0; round < 3; round++) {
                if ((Integer.reverse(acc) ^ seedMix) < seedMix) {
                    acc += acc >>> (value & 0x1f);
                } else {
                    acc -= Integer.bitCount(state) ^ seedMix;
                }
            }
            // & binds before ^: (acc | state) ^ (state & 0x3e).
            acc = (acc | state) ^ state & 0x3e;
            out[pos] = Integer.rotateLeft(state, 25) ^ seedMix ^ acc;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a packed long, reading each row from its last
     * cell to its first as hashGrid does; null rows are skipped.
     */
    public long foldGrid(int[][] grid) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int state = 279922989;
        int acc = reverseBytes ^ 0x10af492d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    int base = state ^ (Integer.highestOneBit(this.seed) ^ acc);
                    // Precedence reads this as (seedMix >> (acc & 0x1f)) & 3.
                    switch (seedMix >> (acc & 0x1f) & 3) {
                        case 0:
                            seedMix -= seedMix + base - (acc >> (value & 0x1f));
                            break;
                        case 1:
                            acc ^= acc * seedMix;
                            break;
                        case 2:
                            seedMix ^= (this.seed + base) * 217;
                            break;
                        default:
                            acc -= (Integer.reverse(value) ^ seedMix) + (seedMix >> (base & 0x1f));
                    }
                    state = base + (base * base + (base + value) * 601);
                    int current = this.seed;
                    int mixed = seedMix ^ state * current + current * state;
                    acc = (value ^ state) + (mixed + acc) ^ acc;
                    for (int round = 2; round > 0; round--) {
                        // This is state with the mask bits cleared; the second round clears the
                        // same bits again and leaves state as it was.
                        state = state & 0x27b ^ (state | state);
                        mixed ^= state + round ^ (Integer.highestOneBit(state) ^ acc);
                    }
                    // Additive before ^: mixed + ((acc + state) ^ (seed + mixed)).
                    seedMix = mixed + (acc + state ^ this.seed + mixed);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 16) ^ seedMix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Builds a string the length of the capped input, min(length, 64), walking from its last
     * character to its first; every output character is in code points 32..95.
     */
    public String mixStringChars(String s) {
        int seedMix = this.seed;
        int state = Integer.bitCount(seedMix) ^ 0x10af492a;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char code = s.charAt(limit - 1 - pos);
            // Each character enters twice: its low five bits as a rotation distance here, and its
            // byte-reversed value in seedMix below.
            state ^= 279922986 + state + Integer.rotateLeft(279922986, code & 0x1f);
            int base = seedMix - (279922986 + seedMix - Integer.rotateRight(seedMix, seedMix & 0x1f));
            int mixed = base ^ Integer.rotateRight(base, base & 0x1f);
            seedMix = mixed ^ Integer.reverseBytes(code) ^ mixed + mixed;
            Integer.bitCount(this.seed);
            for (int round = 0; round < 4; round++) {
                state -= 279922986 - state - ((this.seed | seedMix) ^ seedMix & 0x1cc);
            }
            for (int round = 0; round < 3; round++) {
                int step = state ^ state + 279922986;
                state = step - (279922986 + step);
            }
            // Six bits plus 32 keep the output character between space and underscore.
            out.append((char) (((Integer.rotateLeft(279922986, 29) ^ seedMix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Renames keys like prefixKeys, but the suffix never reads the key text: it comes from state,
     * seedMix and acc carried across entries, so under one seed the n-th entry of any map gets the
     * same suffix.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> data, String prefix) {
        int seedMix = this.seed;
        int reverse = Integer.reverse(seedMix);
        int state = 279923197;
        int acc = reverse ^ 0x10af49fd;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int mixed = seedMix + (acc >> (seedMix & 0x1f));
            int rotated;
            // reverse(mixed) ^ mixed is 0 when mixed's bits read the same in both directions; the
            // value is compared signed with state.
            if ((Integer.reverse(mixed) ^ mixed) <= state) {
                mixed += Integer.rotateLeft(acc, this.seed & 0x1f) ^ ((mixed | acc) ^ mixed & 0x37c);
                rotated = Integer.rotateLeft(mixed, state & 0x1f);
            } else {
                rotated = acc ^ state;
            }
            int sum = mixed + rotated;
            // Additive before ^: state is xored with (state - seed) + (sum + sum) * 873.
            state ^= state - this.seed + (sum + sum) * 873;
            seedMix = sum - (sum + acc) * 797;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 10) ^ seedMix ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into a packed long, reading rows top to bottom and cells left to
     * right, unlike hashGrid and foldGrid.
     */
    public long digestGrid(int[][] grid) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int state = 279923213;
        int acc = reverseBytes ^ 0x10af4a0d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    for (int round = 0; round < 4; round++) {
                        // state += state + state triples state, so four rounds multiply it by 81
                        // with wrapping; acc is reduced using each tripled value.
                        state += state + state;
                        acc -= Integer.bitCount(acc) ^ state;
                    }
                    int base = seedMix + (acc * seedMix + (seedMix - value));
                    int current = this.seed;
                    int mixed = Integer.rotateRight(base, current & 0x1f) - (Integer.lowestOneBit(acc ^ state * current) ^ state);
                    // The conditional binds loosest: acc takes the first expression when state >>>
                    // (value bits) differs from mixed, the second otherwise.
                    acc = state >>> (value & 0x1f) != mixed ? mixed - (value + state) - (this.seed ^ state) : mixed + (state ^ mixed);
                    seedMix = base + (base + base + ((state | state) ^ state & 0x2ce));
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 29) + acc ^ seedMix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns x longs, x clamped into 0..64, packed from word, acc and mixed.
     */
    public List<Long> expandIntLongs(int x) {
        int mixed = this.seed ^ x;
        int reverseBytes = Integer.reverseBytes(mixed);
        int word = 279923201;
        int acc = reverseBytes ^ 0x10af4a01;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, x));
        for (int pos = 0; pos < count; pos++) {
            // Xoring mixed with itself cancels, so mixed takes acc's value.
            mixed ^= mixed ^ acc;
            int base = word ^ this.seed;
            for (int round = 0; round < 3; round++) {
                // base * base wraps, so the square can be negative and pass this test even for
                // large base.
                if (base * base <= acc) {
                    mixed ^= Integer.rotateRight(mixed, base & 0x1f) + (mixed - this.seed);
                } else {
                    acc = (Integer.reverseBytes(base) ^ mixed) - (acc >>> (base & 0x1f));
                }
            }
            word = base - (base >> (base & 0x1f) ^ ((mixed | acc) ^ mixed & 0x1af));
            acc -= word >>> (this.seed & 0x1f);
            // Packed with word as the unsigned lower word.
            out.add((long) (Integer.rotateLeft(word, 6) + acc ^ mixed) << 32 ^ word & 0xffffffffL);
        }
        return out;
    }

    /**
     * Passes value through mixInt on a new MixHasher5 and mixes that result, peer, with seed; peer
     * is reused in the switch and in tail, so the final int depends on it in several places.
     */
    public int chainMix(int value) {
        int peer = new MixHasher5().mixInt(value);
        int mixed = this.seed ^ peer;
        int acc = Integer.reverseBytes(mixed) ^ 0x10af4bec;
        int base = mixed - 279923692 - (mixed - acc);
        int folded = mixed - (mixed - base + acc * acc);
        // 0x1eb has both low bits set, so the selector is the low two bits of folded with those
        // set in acc cleared; e.g. folded ending 11 and acc ending 01 give 2.
        switch (((acc | folded) ^ acc & 0x1eb) & 3) {
            case 0:
                folded += Integer.rotateRight(acc, acc & 0x1f) + (Integer.reverseBytes(base) ^ acc);
                break;
            case 1:
                base ^= base + base;
                break;
            case 2:
                base ^= (folded + acc) * 345 - (folded ^ folded);
                break;
            case 3:
                acc += acc * base ^ (base + peer) * 521;
                break;
            default:
                base ^= (Integer.bitCount(acc) ^ acc) + this.seed * base;
        }
        int tail = folded - peer - ((folded | base) ^ base & 0x315);
        int shifted = base - (Integer.rotateRight(base, 1) + (base + 1));
        int spread = acc + (acc * tail + ((tail | acc) ^ tail & 0x35b));
        int current = this.seed;
        int last = shifted ^ ((shifted | current) ^ shifted & 0x35e) + (spread + current) * 977;
        // Additive before ^ throughout; the last term is rotl(last, 26) + spread.
        return tail ^ ((current + last) * 103 ^ (tail ^ current)) ^ Integer.rotateLeft(last, 26) + spread;
    }

    /**
     * hashPair variant with its own premix: state and spread are stirred with seed and constants,
     * then the result is the gcd of two offset magnitudes xored with a mix of folded and spread.
     */
    public long hashPairGcd(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x10af4b28;
        int masked = (0x10af4b28 | this.seed) ^ 0x208;
        // Additive before ^: mixed ^ (0 - masked), i.e. mixed xored with -masked.
        int state = mixed ^ 0 - masked;
        int rotated = acc ^ Integer.rotateRight(acc, state & 0x1f);
        int spread = rotated ^ (971953384 * state ^ (0x39eed4e8 ^ rotated));
        for (int round = 0; round < 2; round++) {
            int current = this.seed;
            state += spread * current ^ 971953384 * current;
            spread += ((state | 0x39eed4e8) ^ state & 0x158) - current * spread;
        }
        for (int round = 0; round < 3; round++) {
            // Each round subtracts seed * state + (state + state) * 847 with wrapping.
            state -= this.seed * state + (state + state) * 847;
        }
        int folded = state + ((spread | left) ^ spread & 0x31);
        // Euclid's algorithm on two offset magnitudes
        long x = Math.abs((long) left) + (folded & 0xff) + 1L;
        // y uses a fixed offset, so it equals |right| + 233 and is never below 233; x is at least
        // 1.
        long y = Math.abs((long) right) + 232 + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (folded ^ Integer.rotateLeft(971953384, 22) + spread);
            }
            y = prev % x;
        }
    }

    /**
     * Returns n longs, n clamped into 0..64; remaining counts down and enters mixed through the
     * masked or.
     */
    public List<Long> countdownLongs(int n) {
        int reverseBytes = Integer.reverseBytes(this.seed ^ n);
        int state = 279923474;
        int acc = reverseBytes ^ 0x10af4b12;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < limit; pos++) {
            int remaining = limit - 1 - pos;
            Integer.reverse(remaining);
            // & binds before ^: (acc | remaining) ^ (acc & 0x288).
            int mixed = (acc | remaining) ^ acc & 0x288;
            int current = this.seed;
            switch (mixed - current & 3) {
                case 0:
                    state -= (Integer.bitCount(acc) ^ mixed) - (this.seed ^ state);
                    break;
                case 1:
                    mixed += mixed - state;
                    break;
                case 2:
                    state -= acc + current ^ acc * mixed;
                    break;
                case 3:
                    Integer.rotateRight(mixed, state & 0x1f);
                    break;
                default:
                    mixed ^= acc & 0x34a ^ (current | acc) ^ acc + remaining;
            }
            // Additive before shift: mixed << (mixed & 0x1f), minus remaining * state -
            // (reverse(state) ^ mixed).
            acc = (mixed << (mixed & 0x1f)) - (remaining * state - (Integer.reverse(state) ^ mixed));
            out.add((long) (Integer.rotateLeft(state, 12) - acc ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns n longs, n clamped into 0..64, with value unsigned in the lower word and rotl(value,
     * 7) ^ mixed ^ acc in the upper word.
     */
    public List<Long> swappedLongs(int n) {
        int mixed = this.seed ^ n;
        int acc = 0x10af495a ^ Integer.reverseBytes(mixed);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < limit; pos++) {
            int remaining = limit - 1 - pos;
            int base = (((acc | acc) ^ acc & 0x37a) + acc) * 447;
            // acc doubles and gains remaining; e.g. acc = 5, remaining = 2 gives 12.
            acc += acc + remaining;
            int current = this.seed;
            // + binds before ^: (base + mixed * base + (base + seed) * 163) ^ ((mixed ^ remaining)
            // + (acc ^ mixed)).
            int value = base + (mixed * base + (base + current) * 163) ^ (mixed ^ remaining) + (acc ^ mixed);
            if (acc >> (mixed & 0x1f) == value) {
                acc += acc + remaining;
            } else {
                // acc ^ acc is 0, so mixed drops by value * 889.
                mixed -= value * 889 + (acc ^ acc);
            }
            switch (Integer.rotateLeft(acc, current & 0x1f) & 3) {
                case 0:
                    acc = acc + acc ^ this.seed + value;
                    break;
                case 1:
                    value += (remaining | acc) ^ acc & 0xd8 ^ Integer.rotateRight(value, value & 0x1f);
                    break;
                case 2:
                    mixed ^= this.seed + mixed ^ acc << (value & 0x1f);
                    break;
                case 3:
                    acc -= value ^ mixed ^ ((this.seed | acc) ^ acc & 0x27e);
                    break;
                default:
                    mixed += Integer.highestOneBit(remaining) ^ mixed ^ (value + acc) * 523;
            }
            // Same two-word layout as the other sequence methods, written with the operands
            // swapped.
            out.add(value & 0xffffffffL ^ (long) (Integer.rotateLeft(value, 7) ^ mixed ^ acc) << 32);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int; the element enters only as the rotation
     * distance for state, so only its low five bits matter.
     */
    public int[] shiftInts(int[] nums) {
        int seedMix = this.seed;
        int reverse = Integer.reverse(seedMix);
        int state = 279923224;
        int acc = reverse ^ 0x10af4a18;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = nums[pos];
            acc += (Integer.reverse(this.seed) ^ seedMix) - (seedMix ^ acc);
            state += this.seed * seedMix + (Integer.reverse(acc) ^ acc);
            seedMix ^= Integer.rotateLeft(state, value & 0x1f) + (this.seed ^ seedMix);
            for (int round = 0; round < 2; round++) {
                // Each round subtracts seedMix * state - (seedMix << its own low five bits).
                seedMix -= seedMix * state - (seedMix << (seedMix & 0x1f));
            }
            out[pos] = Integer.rotateLeft(state, 9) ^ seedMix ^ acc;
        }
        return out;
    }

    /**
     * Renames keys like prefixKeys; the key's hashCode is multiplied into state, so both the key
     * and the entries before it shape the suffix.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> in, String p) {
        int acc = this.seed;
        int state = Integer.reverse(acc) ^ 0x10af48ef;
        Map<String, String> m = new LinkedHashMap<>();
        if (in == null) {
            return m;
        }
        if (p == null) {
            p = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            state ^= acc * code;
            // Additive before ^: acc ^ ((constant + acc) ^ (acc with the mask bits cleared)).
            int base = acc ^ (279922927 + acc ^ (acc & 0x3ae ^ acc));
            int rotated = base + Integer.rotateRight(279922927, base & 0x1f);
            acc = rotated + (this.seed ^ rotated) + ((state >>> (code & 0x1f)) - state * state);
            // The suffix is the hex of (rotl(constant, 1) + state) ^ acc.
            m.put(p + key + Integer.toHexString(Integer.rotateLeft(279922927, 1) + state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return m;
    }

    /**
     * Returns n longs, n clamped into 0..64; all three words update every step with no branches.
     */
    public List<Long> chainLongs(int n) {
        int mixed = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 279923087;
        int acc = reverseBytes ^ 0x10af498f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < limit; pos++) {
            state = (state + acc ^ Integer.rotateRight(acc, acc & 0x1f)) - mixed;
            // mixed -= mixed - state - r leaves state + r, where r is mixed rotated by state's low
            // five bits.
            mixed -= mixed - state - Integer.rotateLeft(mixed, state & 0x1f);
            int sum = mixed + state;
            acc += sum;
            Integer.highestOneBit(this.seed);
            for (int round = 0; round < 3; round++) {
                acc ^= sum * 893 - Integer.rotateLeft(state, acc & 0x1f);
            }
            out.add((long) (Integer.rotateLeft(state, 13) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Last-match search like indexOfMatch: the last of the first 32 positions whose derived value
     * equals key, else -1.
     */
    public int findIndex(int[] nums, int key) {
        int mixed = this.seed ^ key;
        int bitCount = Integer.bitCount(mixed);
        int state = 279922868;
        int acc = bitCount ^ 0x10af48b4;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = nums[pos];
            int shift = value & 0x1f;
            // Any element whose low five bits are 2 or more makes this 0; shift 1 gives 0 or 2,
            // and only shift 0 can reach 1 or 3.
            switch (state << shift & 3) {
                case 0:
                    state ^= this.seed;
                    state += (mixed | mixed) ^ mixed & 0x342;
                    break;
                case 1:
                    mixed ^= acc - acc + (mixed >>> (this.seed & 0x1f));
                    break;
                case 2:
                    mixed ^= mixed + mixed;
                    break;
                case 3:
                    state += Integer.highestOneBit(value) ^ acc ^ (acc ^ acc);
                    break;
                default:
                    acc += (mixed ^ state) - (value + mixed) * 511;
            }
            int current = this.seed;
            mixed -= state - current ^ (mixed ^ current);
            state ^= Integer.rotateLeft(state, shift);
            // acc doubles and gains seed.
            acc += this.seed + acc;
            if ((Integer.rotateLeft(state, 6) ^ mixed ^ acc) == key) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Returns in longs, clamped into 0..64; the position itself enters as a shift distance and in
     * the selector.
     */
    public List<Long> layerLongs(int in) {
        int mixed = this.seed ^ in;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 279922773;
        int acc = reverseBytes ^ 0x10af4855;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, in));
        for (int pos = 0; pos < limit; pos++) {
            int base = mixed ^ (state + state) * 869 + ((this.seed | state) ^ state & 0x8d);
            int spread = base + (Integer.rotateRight(base, state & 0x1f) + (state << (pos & 0x1f)));
            // (spread - pos) & 3: 0 multiplies spread by state, 1 adds acc ^ state, and 2 or 3 add
            // reverse(acc) ^ spread.
            int selector = spread - pos & 3;
            if (selector != 0) {
                mixed = spread + (selector != 1 ? Integer.reverse(acc) ^ spread : acc ^ state);
            } else {
                mixed = spread * state;
            }
            state ^= mixed + pos + (Integer.reverseBytes(state) ^ acc);
            for (int round = 0; round < 3; round++) {
                int rotated = Integer.rotateLeft(state, state & 0x1f);
                mixed = rotated + acc * rotated;
            }
            out.add((long) (Integer.rotateLeft(state, 14) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Last-match search over the first 32 positions, returning -1 when no derived value equals
     * key.
     */
    public int findIndexAlt(int[] nums, int key) {
        int mixed = this.seed ^ key;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 279922785;
        int acc = reverseBytes ^ 0x10af4861;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int res = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = nums[pos];
            // Shift binds before -, and - before ^, inside the first group.
            int base = (mixed ^ (state << (mixed & 0x1f)) - (acc + acc)) + (((state | acc) ^ state & 0x2b9) - (state + acc));
            state = state + ((acc >> (this.seed & 0x1f)) + (state + state)) - Integer.rotateRight(acc, base & 0x1f);
            mixed = base - ((Integer.bitCount(this.seed) ^ base) - (acc - base));
            if ((Integer.rotateLeft(state, 10) - acc ^ mixed) == key) {
                res = pos;
            }
        }
        return res;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces closed when bit 1 of
     * the final mix is clear; the list joins to that prefix reversed.
     */
    public List<String> chunkString(String s) {
        int seedMix = this.seed;
        int reverse = Integer.reverse(seedMix);
        int state = 279922984;
        int acc = reverse ^ 0x10af4928;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            int shift = seedMix & 0x1f;
            int shifted = acc + (seedMix << shift);
            int sum = seedMix + ch;
            int mixed = state ^ sum - (state ^ state);
            acc = shifted - ((mixed ^ mixed) + (seedMix - shifted));
            for (int round = 0; round < 3; round++) {
                int high = Integer.highestOneBit(mixed) ^ acc;
                mixed = high - ((acc ^ high) - (seedMix ^ acc));
            }
            // mixed - (mixed - seedMix) wraps back to seedMix, so state takes seedMix's value
            // here.
            state = mixed - (mixed - seedMix);
            for (int round = 0; round < 3; round++) {
                // lowestOneBit yields 0 or a single power of two, which is then xored with
                // seedMix.
                state = Integer.lowestOneBit(state ^ (acc >> shift) - sum * 285) ^ seedMix;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(state, 10) - acc ^ seedMix) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * For the first 32 ints, returns the running xor of one packed long per element, so out[i] ^
     * out[i - 1] recovers step i's word and out[0] is the first word itself.
     */
    public long[] runningHash(int[] nums) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int state = 279923027;
        int acc = reverseBytes ^ 0x10af4953;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = nums[pos];
            // Clearing the top set bit leaves state & 3 unchanged except for state 1, 2 and 3,
            // which give 0, 0 and 1.
            switch ((Integer.highestOneBit(state) ^ state) & 3) {
                case 0:
                    state += value * acc + (seedMix << (state & 0x1f));
                    break;
                case 1:
                    acc = this.seed ^ seedMix;
                    break;
                default:
                    seedMix ^= (value + state) * 163 ^ ((state | acc) ^ state & 0x288);
            }
            int mixed = state ^ seedMix + state + (acc + state) * 707;
            acc -= seedMix * seedMix;
            seedMix = (seedMix ^ Integer.rotateRight(acc, mixed & 0x1f)) + (acc + mixed) * 385;
            state = mixed + (acc * acc + (seedMix + acc));
            // The packed word of this step is xored into the running total before it is stored.
            running ^= (long) (Integer.rotateLeft(state, 1) + acc ^ seedMix) << 32 ^ state & 0xffffffffL;
            out[pos] = running;
        }
        return out;
    }

    /**
     * For the first 32 ints, returns a running total that subtracts one long per element with
     * wrapping long arithmetic.
     */
    public long[] accumulateLongs(int[] nums) {
        int mask = this.seed;
        int state = Integer.reverseBytes(mask) ^ 0x10af48d6;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int cell = 0; cell < count; cell++) {
            int value = nums[cell];
            int shifted = mask >>> (state & 0x1f);
            for (int guard = 4; guard > 0; guard--) {
                int square = state * state;
                // The squares cancel, giving state = (guard - 1) - shifted; after guards 4, 3, 2,
                // 1 state is -shifted whatever it was before.
                state = square - shifted - (square - (guard - 1));
            }
            mask = shifted ^ (Integer.reverse(shifted) ^ 0x10af48d6) + (state + value);
            state = (state ^ mask - mask + (mask >> (value & 0x1f)) ^ Integer.lowestOneBit(279922902)) + (mask - 279922902);
            // Shift and & bind before ^, so the subtracted long is (mix << 32) ^ (constant &
            // 0xffffffffL), whose lower word is always that constant.
            running -= (long) (Integer.rotateLeft(279922902, 6) - state ^ mask) << 32 ^ 279922902 & 0xffffffffL;
            out[cell] = running;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces closed when bits 0 and
     * 2 of the final mix are both clear; the pieces join to that prefix reversed.
     */
    public List<String> segmentString(String s) {
        int seedMix = this.seed;
        int reverse = Integer.reverse(seedMix);
        int state = 279922857;
        int acc = reverse ^ 0x10af48a9;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            state = state - (acc - acc * state) - (Integer.reverse(ch) ^ seedMix);
            int doubled = seedMix + seedMix;
            int product = doubled * 255 ^ doubled * 619;
            int mixed = product + Integer.rotateLeft(product, product & 0x1f);
            // & binds before ^; negative results always pass the < 30 test.
            if (((this.seed | seedMix) ^ seedMix & 0xde) < 30) {
                mixed = mixed ^ (state + seedMix) * 199 + (seedMix - seedMix) ^ (state >> (state & 0x1f)) - (Integer.reverseBytes(state) ^ seedMix);
            } else {
                seedMix ^= (state + seedMix) * 831 + (Integer.reverse(seedMix) ^ state);
            }
            acc = mixed ^ ((mixed | seedMix) ^ mixed & 0x30a ^ state + ch);
            builder.append(ch);
            // Mask 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(state, 19) ^ seedMix ^ acc) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Running xor of packed longs over the first 32 ints, as in runningHash but with a different
     * step.
     */
    public long[] runningXor(int[] nums) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int state = 279923369;
        int acc = bitCount ^ 0x10af4aa9;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = nums[pos];
            int shift = value & 0x1f;
            int base = seedMix ^ Integer.rotateLeft(acc, shift);
            state += (this.seed + acc) * 967;
            int mixed = base + (base + state) * 327;
            int sum = mixed + state;
            // sum * 891 & 3 picks the update: 0 changes acc, 1 rebuilds acc from the element, 2
            // and 3 xor state with different expressions.
            int selector = sum * 891 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state ^= selector != 2 ? selector != 3 ? state - acc + (acc + state) : (mixed | state) ^ mixed & 0x3c7 ^ sum : (state + acc) * 883;
                } else {
                    acc = (Integer.reverseBytes(value) ^ mixed) - Integer.rotateRight(state, shift);
                }
            } else {
                acc ^= mixed + mixed;
            }
            // mixed - (mixed - seed) wraps back to seed, so seedMix is reset to seed each step.
            seedMix = mixed - (mixed - this.seed);
            running ^= (long) (Integer.rotateLeft(state, 9) + acc ^ seedMix) << 32 ^ state & 0xffffffffL;
            out[pos] = running;
        }
        return out;
    }

    /**
     * Renames keys like prefixKeys, with state, seedMix and acc carried across entries into each
     * suffix.
     */
    public Map<String, String> prefixKeysShifted(Map<String, String> data, String prefix) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int state = 279923349;
        int acc = bitCount ^ 0x10af4a95;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int mixed = acc + ((state + acc) * 391 ^ seedMix << (acc & 0x1f));
            state = seedMix >> (mixed & 0x1f);
            // A seed whose low five bits are 0 leaves mixed unshifted.
            seedMix = mixed << (this.seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                int sum = seedMix + state;
                // With round 0..3, a sum equal to mixed subtracts instead of adding.
                if (sum != mixed) {
                    mixed += sum * 209 ^ this.seed * mixed;
                } else {
                    state -= seedMix ^ mixed;
                }
            }
            switch ((seedMix ^ state) & 3) {
                case 0:
                    state -= seedMix * state;
                    break;
                case 1:
                    Integer.rotateLeft(state, hashCode & 0x1f);
                    break;
                default:
                    state -= Integer.rotateLeft(mixed, mixed & 0x1f);
            }
            acc = Integer.rotateLeft(seedMix, state & 0x1f);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 28) ^ seedMix ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Running xor of packed longs over the first 32 ints; the element enters through its bit count
     * and in two switch arms.
     */
    public long[] runningMix(int[] nums) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int state = 279923482;
        int acc = reverseBytes ^ 0x10af4b1a;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = nums[pos];
            int shifted = acc + ((acc << (seedMix & 0x1f)) + (seedMix + seedMix));
            seedMix = (seedMix ^ shifted) - (Integer.bitCount(value) ^ state);
            acc = shifted - (Integer.reverse(this.seed) ^ state);
            // (acc + state) & 3 picks the update; the braces in case 0 limit current to that arm.
            switch (acc + state & 3) {
                case 0: {
                    int current = this.seed;
                    acc = seedMix + current + (current + seedMix);
                    break;
                }
                case 1:
                    state ^= (seedMix + acc) * 481;
                    break;
                case 2:
                    seedMix += acc - value ^ acc * acc;
                    break;
                case 3:
                    state ^= (seedMix ^ acc) - (this.seed + seedMix);
                    break;
                default:
                    state += value ^ acc;
            }
            running ^= (long) (Integer.rotateLeft(state, 22) - acc ^ seedMix) << 32 ^ state & 0xffffffffL;
            out[pos] = running;
        }
        return out;
    }

    /**
     * Combines a and b with seed into one int in a fixed number of steps; a is used again as a
     * rotation distance and in k9.
     */
    public int mixPairInt(int a, int b) {
        int max = b ^ a ^ this.seed;
        int k0 = Integer.reverseBytes(max) ^ 0x10af4b72;
        int k6 = 0x10af4b72 ^ (Integer.reverseBytes(279923570) ^ k0);
        int k9 = Integer.rotateLeft(k6, a & 0x1f) ^ (k0 + (k6 ^ a) ^ max);
        // Selector is (bitCount(max) ^ max) & 3; values 2 and 3 reach default.
        switch ((Integer.bitCount(max) ^ max) & 3) {
            case 0:
                max ^= (k9 + max) * 353;
                break;
            case 1:
                k9 ^= max - k6 ^ Integer.rotateRight(max, k6 & 0x1f);
                break;
            default:
                k6 ^= Integer.rotateLeft(k6, k6 & 0x1f);
        }
        // Additive before ^: max ^ (rotl(k6, 17) + k9).
        return max ^ Integer.rotateLeft(k6, 17) + k9;
    }

    /**
     * Maps one int to another from value and seed; value is reused near the end as a rotation
     * distance and an addend.
     */
    public int foldInt(int value) {
        int mixed = this.seed ^ value;
        int reverse = Integer.reverse(mixed);
        int state = 279923115;
        int acc = reverse ^ 0x10af49ab;
        for (int rounds = 2; rounds > 0; rounds--) {
            // Compares the wrapped 2 * mixed with 1 and then with 0.
            if (mixed + mixed >= rounds - 1) {
                mixed += Integer.rotateRight(mixed, acc & 0x1f);
            } else {
                mixed = 279923115 - mixed;
            }
        }
        int product = mixed * acc;
        // Equal only in cases such as mixed = 1 or acc = 0, where mixed * acc equals acc.
        if (product != acc) {
            mixed ^= Integer.highestOneBit(acc) ^ acc;
            state = 279923115 + ((Integer.lowestOneBit(279923115) ^ mixed) - Integer.rotateRight(acc, 11));
        } else {
            acc ^= product ^ (mixed + value) * 799;
        }
        int base = acc ^ this.seed * mixed;
        int spread = mixed + (Integer.lowestOneBit(mixed) ^ base) - ((this.seed | base) ^ base & 3);
        int tail = Integer.rotateRight(state, value & 0x1f) + (base + value);
        // Additive before ^: (rotl(state, 18) - tail) ^ (spread ^ (two scaled sums xored)).
        return Integer.rotateLeft(state, 18) - tail ^ (spread ^ ((base + spread) * 203 ^ (state + spread) * 413));
    }

    /**
     * Third pair hash with its own premix of a and b; the result is the gcd of two offset
     * magnitudes xored with a mix of base, lane and spread.
     */
    public long hashPairWide(int a, int b) {
        int shard = a ^ b ^ this.seed;
        int word = Integer.reverse(shard);
        int lane = 279923750;
        int note = word ^ 0x10af4c26;
        for (int round = 4; round > 0; round--) {
            // shard * shard wraps and can be negative, failing the test even for nonzero shard;
            // round runs 4 down to 1.
            if (shard * shard >= round) {
                lane = lane + a + this.seed * note;
            } else {
                lane -= (shard << (note & 0x1f)) + (shard - round);
            }
        }
        int base = note + lane;
        int spread = note + ((Integer.bitCount(note) ^ base) - Integer.rotateLeft(base, note & 0x1f));
        switch (spread + spread & 3) {
            case 0:
                lane += (Integer.bitCount(spread) ^ base) - (lane + lane) * 747;
                break;
            case 1:
                base -= base * lane;
                break;
            default:
                spread ^= (base + spread) * 405 ^ base - base;
        }
        // Euclid's algorithm on two offset magnitudes
        long x = Math.abs((long) a) + (base & 0xff) + 1L;
        // Each operand adds a low byte plus one, so it lies between |input| + 1 and |input| + 256.
        long y = Math.abs((long) b) + (lane & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended before the xor, so a negative mix flips all
                // upper 32 bits of the gcd.
                return prev ^ (base ^ Integer.rotateLeft(lane, 16) - spread);
            }
            y = prev % x;
        }
    }
}
