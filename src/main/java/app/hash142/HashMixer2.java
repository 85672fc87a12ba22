/*
 * Seed-driven integer mixing over scalars, int, long, double and byte arrays, strings, string
 * arrays, 2D int grids and string maps. Each method copies the public seed field into local int
 * registers and caps its input: 32 array elements or tokens, 64 characters, or 16 rows by 16
 * columns. It walks that input once, updating the registers so that each step depends on all
 * earlier elements, and builds its result from them. No method assigns seed or key, so a call
 * never changes what a later call sees; results depend only on seed and the arguments, and
 * scrambleViaHelper also on MixHasher9. Outputs are one of these shapes: mixed arrays, last-match
 * indexes, running long totals, packed 64-bit checksums, bucket maps, tallies with suffixed keys,
 * rekeyed maps, split strings or printable encodings.
 */
package app.hash142;

import app.hash47.MixHasher9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer2: deterministic integer mixing routines over arrays, strings, maps and scalars.
 * Inputs are capped in length before mixing; the routines work on local copies of the seed.
 */
public final class HashMixer2 {
    // Seed shared by every mixing routine; routines work on local copies.
    public int seed = 982778;
    // Constant fixed at construction; not read by the mixing routines.
    public final long key;

    /**
     * Only key is assigned here; seed keeps its initializer until a caller writes the public
     * field, and every routine reads seed again on each call, so a change takes effect at once.
     */
    public HashMixer2() {
        key = 615411338L;
    }

    /** Returns the last index whose mixed value matches the key, or -1. */
    public int indexOfMatch(int[] values, int key) {
        // The starting state depends on both seed and the searched key through the popcount of
        // their xor. The same array can therefore match at different positions for different keys.
        int state = Integer.bitCount(seed ^ key) ^ 0x24ae6f51;
        // A null array scans nothing and returns -1. Longer arrays are cut to 32 elements, so a
        // match at position 40 of a 50-element array is never seen and no index above 31 is
        // returned.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int spin = 0;
            int rounds;
            while (true) {
                rounds = 2;
                if (spin >= 2) {
                    break;
                }
                Integer.lowestOneBit(615411537);
                spin++;
            }
            int step = ((state >> 17 | 0x24ae6f51) ^ 0x50) - 615411537 * value;
            state = (615411537 + step) * 729 - Integer.rotateLeft(step, seed & 0x1f);
            // The loop body runs twice, because rounds leaves the loop above as 2. Each pass
            // rebuilds state from a popcount of up to 32, xored with constants and with the
            // shifted value for distances 2, then 1.
            do {
                int shifted = 615411537 << (rounds & 0x1f);
                state = Integer.bitCount(state - ((step + value) * 863 + ((state | 0x24ae6f51) ^ state & 0xba))) ^ 0x24ae6f51 ^ shifted;
            } while (--rounds > 0);
            // found is overwritten on every hit rather than ending the loop, so the result is the
            // last matching index. The comparison is against the key argument, not against the
            // seed-mixed start value.
            if ((step ^ Integer.rotateLeft(615411537, 29) - state) == key) {
                found = i;
            }
        }
        return found;
    }

    /** Mixes each value into a new array. */
    public int[] mixArray(int[] values) {
        // mix, accum and state carry over from element to element, so each output depends on its
        // own input and on every earlier input. Reordering or changing one value changes all
        // outputs after it.
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int accum = 615411606;
        int state = bitCount ^ 0x24ae6f96;
        // The output has exactly limit slots: null gives an empty array, and a 40-element input
        // gives 32 outputs for its first 32 values.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int delta = accum - (state >> (seed & 0x1f));
            // The low five bits of the value set the rotation distance used twice below, e.g.
            // value 37 gives shift 5 and value -1 gives 31.
            int shift = value & 0x1f;
            state = state ^ value ^ Integer.rotateLeft(mix, shift);
            int branch;
            // Only the first branch also subtracts state from delta, so the later fold and mix
            // update differ depending on how the rotated mix compares, as a signed int, with
            // state.
            if (Integer.rotateRight(mix, 1) > state) {
                delta -= state;
                branch = (seed + mix) * 977;
            } else {
                branch = mix + delta;
            }
            int folded = delta ^ branch;
            mix ^= folded + state + Integer.rotateRight(mix, shift);
            for (int j = 0; j < 2; j++) {
                folded ^= mix - seed;
                state -= (mix | mix) ^ mix & 0x336 ^ folded - mix;
            }
            accum = folded + (value ^ mix ^ ((seed | mix) ^ mix & 0x284));
            // Subtraction binds before xor, so the stored value is (rotateLeft(accum, 4) - state)
            // ^ mix, taken after all of this element's register updates.
            out[i] = Integer.rotateLeft(accum, 4) - state ^ mix;
        }
        return out;
    }

    /** Finds the last index that matches the mixed key. */
    public int lastIndexOfMatch(int[] values, int key) {
        // mixed starts as seed ^ key and is rewritten on each element; key itself is used again
        // only in the final comparison.
        int mixed = seed ^ key;
        int bitCount = Integer.bitCount(mixed);
        int accum = 615411455;
        int state = bitCount ^ 0x24ae6eff;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int base;
            // A zero element makes both sides 0, so it always takes the second formula, which
            // shifts the running mixed value into base.
            if (accum * value != value) {
                base = accum - (state - state);
                Integer.reverse(state);
            } else {
                base = accum ^ accum * state + (mixed << (state & 0x1f));
            }
            int doubled = base + base;
            // The unsigned shift fills with zeros, e.g. doubled = -8 shifted by 1 gives 0x7FFFFFFC
            // rather than -4; value & 0x1f keeps the distance in 0 to 31.
            mixed = doubled ^ doubled >>> (value & 0x1f);
            state = base + value ^ doubled * value ^ (base + mixed) * 613;
            int derived = base - (base >> (mixed & 0x1f));
            switch ((derived ^ derived) & 3) {
                case 0 -> accum = derived ^ (Integer.highestOneBit(mixed) ^ derived) + (derived << (seed & 0x1f));
                case 1 -> accum = derived + ((mixed | mixed) ^ mixed & 0x116);
                default -> accum = derived - (state * derived ^ seed * derived);
            }
            // Later hits replace earlier ones, so the result is the last match among the first 32
            // elements, or -1 if there is none.
            if ((Integer.rotateLeft(accum, 10) ^ mixed ^ state) == key) {
                found = i;
            }
        }
        return found;
    }

    /** Splits a string into chunks using mixed cut decisions. */
    public String[] splitChunks(String input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int accum = 615412062;
        int state = bitCount ^ 0x24ae715e;
        // A null string is treated as empty and yields an empty array; only the first 64
        // characters take part.
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are read from position length-1 down to 0, so the chunks are cut from the
            // reversed prefix: for "abcd" they join to "dcba".
            char c = text.charAt(length - 1 - i);
            for (int j = 0; j < 2; j++) {
                mix -= (state ^ accum) + (state + state);
            }
            accum = accum ^ ((accum | seed) ^ accum & 0x154 ^ accum << (seed & 0x1f)) ^ (mix >>> (c & 0x1f)) + (mix + mix) * 241;
            int pivot;
            if (state + state > c) {
                state += accum >> (mix & 0x1f);
                pivot = mix ^ ((accum | accum) ^ accum & 0x22a);
            } else {
                pivot = mix + (Integer.reverseBytes(seed) ^ state ^ ((accum | mix) ^ accum & 0x13a));
            }
            mix = pivot ^ ((state | accum) ^ state & 0x15a);
            current.append(c);
            // A cut falls after the current character when bits 0 and 2 of the mixed value are
            // both zero. Because the character is appended first, no chunk is ever empty.
            if (((Integer.rotateLeft(accum, 20) + state ^ mix) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // The text left after the last cut is kept, so no character is lost. The length check
        // stops an empty trailing chunk when the final character itself triggered a cut.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /** Returns the running sum of a long mixed from each input value. */
    public long[] cumulativeLongs(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int stamp = 615411448;
        int state = reverse ^ 0x24ae6ef8;
        // Null gives an empty result. Each slot holds the running total up to that element, so out
        // has one entry per processed value.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int local = stamp ^ (Integer.rotateRight(stamp, seed & 0x1f) ^ ((stamp | mix) ^ stamp & 0x179));
            // This branch runs only when the value equals state ^ mix exactly. Otherwise state is
            // replaced by local - state, so the input steers which update the registers take.
            if ((state ^ mix) == value) {
                mix += Integer.lowestOneBit(mix) ^ mix;
                local += seed + state;
            } else {
                state = local - state;
            }
            mix = mix & 0x283 ^ (mix | local) ^ state - state;
            int rotated = Integer.rotateRight(local, local & 0x1f);
            stamp = rotated - (mix ^ rotated ^ (Integer.reverse(rotated) ^ rotated));
            state -= (seed ^ state) - (Integer.reverse(value) ^ mix);
            // By precedence this is ((long) x << 32) ^ (stamp & 0xffffffffL). The high half comes
            // from the mixed int and the low half is stamp read as unsigned, e.g. stamp -1 adds
            // 0xFFFFFFFF, not sign-extended ones. The sum wraps on overflow.
            acc += (long) (Integer.rotateLeft(stamp, 30) + state ^ mix) << 32 ^ stamp & 0xffffffffL;
            // Because each slot stores the total so far, out[i] - out[i-1] recovers element i's
            // packed term, modulo 2^64.
            out[i] = acc;
        }
        return out;
    }

    /** Mixes a single integer value into a scrambled result. */
    public int mixInt(int value) {
        // A pure function of seed and value: there is no loop over input, and the same pair always
        // gives the same result.
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        int state = mixed - (reversed + (615412322 + seed));
        int spread = 0x24ae7262 ^ state ^ (reversed ^ 0x24ae7262);
        int weight = spread + seed * spread;
        int noise = 0x24ae7262 ^ (Integer.highestOneBit(615412322) ^ state);
        Integer.rotateLeft(noise, noise & 0x1f);
        // weight does not change inside this loop, so both rounds add the same weight-derived term
        // to state.
        for (int i = 0; i < 2; i++) {
            state += (weight | weight) ^ weight & 0x43;
        }
        // The low two bits of state squared pick whether noise or weight is adjusted, e.g. state 3
        // gives 9 & 3 = 1 and takes the second arm.
        switch (state * state & 3) {
            case 0 -> noise -= state ^ weight ^ ((state | state) ^ state & 0x75);
            case 1 -> noise -= noise - value - (state - seed);
            case 2 -> weight = (weight ^ state) + (noise + noise);
            default -> weight -= Integer.rotateLeft(state, state & 0x1f);
        }
        int out = weight + (Integer.reverseBytes(state) ^ noise);
        // Addition binds before xor, so the return is rotateLeft(noise, 25) ^ state ^ out, with
        // out already holding weight and the byte-reversed state.
        return Integer.rotateLeft(noise, 25) ^ state ^ out;
    }

    /** Counts trimmed tokens, each with a mixed hex suffix, into a key/value map. */
    public Map<String, Integer> tallyTrimmed(String[] tokens) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int axis = 615411597;
        int state = reverse ^ 0x24ae6f8d;
        // Null gives an empty map, and at most 32 tokens are counted. The map keeps keys in the
        // order they first appear.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            // A null token hashes as 0 and contributes an empty name below, so null, "" and "  "
            // can all yield keys made of the suffix alone.
            int hash = token == null ? 0 : token.hashCode();
            state ^= mix - state;
            int bias = mix + (state << (seed & 0x1f));
            int next;
            if (bias + seed < hash) {
                state += (state | bias) ^ state & 3;
                next = bias ^ (axis + state ^ (axis ^ bias));
            } else {
                next = state - hash + (axis ^ Integer.bitCount(seed));
            }
            mix = next + (state * state + ((state | state) ^ state & 0x145));
            // Four rounds, each rebuilding axis from mix rotated by the token hash and folding it
            // into state by multiplication.
            int rounds = 4;
            do {
                axis = Integer.rotateRight(mix, hash & 0x1f) - ((state | state) ^ state & 0x3ce);
                state += axis * state;
            } while (--rounds > 0);
            // The suffix is the low five bits in lowercase hex, one or two digits, e.g. 10 gives
            // "a" and 26 gives "1a". Trimming comes first, so " x" and "x" share a key only when
            // their suffixes also agree.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(axis, 7) + state ^ mix) & 0x1F);
            Integer prev = tally.get(key);
            // A new key starts at 1 and a repeated key is incremented. Equal tokens can still land
            // on different keys, because the suffix depends on the registers at that point.
            tally.put(key, prev == null ? 1 : prev + 1);
        }
        return tally;
    }

    /** Mixes a value after passing it through MixHasher9. */
    public int scrambleViaHelper(int value) {
        // A new MixHasher9 is made on every call, and its mixSeed result is the only way value
        // reaches the outcome.
        MixHasher9 helper = new MixHasher9();
        int mixed = helper.mixSeed(value);
        int state = seed ^ mixed;
        int spread = (Integer.reverse(state) ^ 0x24ae705a) + ((state | state) ^ state & 0x27b);
        int folded = spread ^ ((0x24ae705a | mixed) ^ 0x42 ^ (Integer.reverseBytes(spread) ^ 0x24ae705a));
        int wobble = Integer.rotateRight(615411802, folded & 0x1f);
        int twist = folded + (state - mixed);
        // Two rounds, each using twist's own low bits as its rotation distance; wobble gathers 2 *
        // state twice.
        for (int rep = 0; rep < 2; rep++) {
            twist -= Integer.rotateLeft(state, twist & 0x1f) + twist * state;
            wobble ^= state + state;
        }
        // Addition binds before xor, so the result is state ^ (rotateLeft(wobble, 1) + ((mixed |
        // twist) ^ (twist & 0x12a) ^ twist * twist)).
        return state ^ Integer.rotateLeft(wobble, 1) + ((mixed | twist) ^ twist & 0x12a ^ twist * twist);
    }

    /** Mixes two values and folds in the gcd of their offset magnitudes. */
    public long gcdLong(int left, int right) {
        int mixed = left ^ right ^ seed;
        int reverse = Integer.reverse(mixed);
        int weight = 615412238;
        int head = reverse ^ 0x24ae720e;
        // mixed ^ left equals right ^ seed, so the arm chosen depends on right and seed, not on
        // left.
        switch ((mixed ^ left) & 3) {
            case 0 -> head += (615412238 + head) * 185;
            case 1 -> weight = 0x24ae720e ^ head - head;
            case 2 -> mixed -= Integer.lowestOneBit(head) ^ 0x24ae720e;
            case 3 -> mixed = Integer.reverseBytes(left) ^ head;
            default -> mixed += (mixed | mixed) ^ mixed & 0xe5;
        }
        int step = weight - ((Integer.reverseBytes(seed) ^ head) - (weight + left) * 257);
        // Three rounds of mixed += mixed ^ step. Overflow wraps silently, as with all int
        // arithmetic in these routines.
        for (int i = 0; i < 3; i++) {
            mixed += mixed ^ step;
        }
        int rot = head + (seed + head) * 697;
        int tail = (step ^ Integer.reverse(step)) + (mixed ^ rot);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte and 1 makes both operands at least 1, so the loop below never divides by zero.
        long first = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) right) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0) {
            // Example: first 16 and second 20 step through (20,16), (16,4) and (4,0), leaving
            // first = 4, their gcd.
            long t = first % second;
            first = second;
            second = t;
        }
        // The int expression is sign-extended when xored with the long gcd, so a negative mixed
        // term also sets the upper 32 bits of the result.
        return first ^ (mixed ^ Integer.rotateLeft(tail, 21) ^ rot);
    }

    /** Mixes the values and insertion-sorts the result. */
    public int[] sortInts(int[] values, boolean ascending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int accum = 615412120;
        int state = reverse ^ 0x24ae7198;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // The selector is 0 to 3 from the low bits of accum and state; the default arm takes
            // value 3 and adjusts state.
            switch (((accum | state) ^ accum & 0x181) & 3) {
                case 0 -> accum += accum >> (state & 0x1f);
                case 1 -> {
                    int rotation = state & 0x1f;
                    state += mix >>> rotation ^ mix << rotation;
                }
                case 2 -> accum -= accum ^ mix;
                default -> state -= (mix | mix) ^ mix & 0x171;
            }
            int spread = state + (state << (state & 0x1f));
            int shift = value & 0x1f;
            mix += (accum ^ mix) + Integer.rotateLeft(mix, shift);
            accum ^= (accum + mix) * 885;
            int diff = spread - (accum ^ spread);
            state = diff - (Integer.rotateRight(mix, shift) ^ (Integer.reverse(value) ^ diff));
            // The raw outputs are computed in input order first, so each depends on every earlier
            // input before sorting reorders them.
            out[i] = Integer.rotateLeft(accum, 16) - state ^ mix;
        }
        // Insertion sort over the mixed outputs, not the inputs. Each key moves left past larger
        // neighbours when ascending, or smaller ones when descending. For [5, 2, 9] ascending, 2
        // moves before 5 and 9 stays, giving [2, 5, 9]; the cost is quadratic, with n at most 32.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparisons are strict, so equal values are never moved past each other and the
            // shift stops at the first neighbour already in order.
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Groups mixed values into three buckets. */
    public Map<Integer, List<Integer>> groupByModulo3(int[] values) {
        int mix = seed;
        Integer.bitCount(mix);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders buckets by number, so iteration visits 0, 1, 2 in that order. A bucket
        // that receives no value is absent, not an empty list.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // pivot is reset from seed for every element, so only mix carries state from one
            // element to the next.
            int pivot = seed ^ 0x24ae6ed6;
            for (int j = 0; j < 1; j++) {
                mix -= Integer.lowestOneBit(mix) ^ pivot;
                pivot -= (pivot + pivot) * 313;
            }
            int base = seed + 615411414;
            int spread = base - (mix - base);
            int payload = spread + ((0x24ae6ed6 | spread) ^ 0x250);
            // Clearing the sign bit before % 3 keeps buckets in 0 to 2; a negative operand would
            // give -1 or -2. For example -1 masks to 2147483647, and 2147483647 % 3 = 1.
            int bucket = ((Integer.rotateLeft(615411414, 30) + payload ^ mix) & 0x7fffffff) % 3;
            List<Integer> bucketList = groups.computeIfAbsent(bucket, key -> new ArrayList<>());
            // Lists hold value ^ payload rather than the raw input, in input order within each
            // bucket.
            bucketList.add(value ^ payload);
        }
        return groups;
    }

    /** Groups mixed values into eleven buckets, walking the input backwards. */
    public Map<Integer, List<Integer>> groupByModulo11(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int accum = 615411424;
        int state = reverseBytes ^ 0x24ae6ee0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap orders buckets by first use, unlike the numeric order of groupByModulo3.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // Values are visited from index limit-1 down to 0, so each bucket list holds its
            // values in reverse input order.
            int value = values[limit - 1 - i];
            // state ^ state is 0, so the first form is used when state is zero or negative and the
            // second when it is positive.
            int pivot = accum - ((state ^ state) >= state ? (accum | state) ^ accum & 0x38d : accum - mix);
            int left = mix - (state + pivot) * 397;
            int right = (pivot | pivot) ^ pivot & 0x2eb;
            int joined = left | right;
            // The low two bits give a selector from 0 to 3; the default arm handles 3 and changes
            // left instead of right.
            int selector = (left & 0xf1 ^ joined) & 3;
            switch (selector) {
                case 0 -> right -= joined ^ left & 0x1c7;
                case 1 -> right ^= (right >> (value & 0x1f)) - (pivot - right);
                case 2 -> right += seed + left;
                default -> left -= selector != 3 ? pivot + right : (left + right) * 767;
            }
            accum = (Integer.lowestOneBit(pivot) ^ left) - (pivot + left) * 291;
            state = (left + left) * 577 - (right - accum);
            mix = left + (left * accum ^ state + left);
            // % 11 after clearing the sign bit gives buckets 0 to 10, e.g. -1 masks to 2147483647,
            // which leaves remainder 1.
            int bucket = ((Integer.rotateLeft(accum, 8) ^ mix ^ state) & 0x7fffffff) % 11;
            List<Integer> bucketList = groups.computeIfAbsent(bucket, key -> new ArrayList<>());
            // Stored entries are the value xored with the final state for that element.
            bucketList.add(value ^ state);
        }
        return groups;
    }

    /** Transforms a string into a printable mixed string. */
    public String mixString(String input) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int buffer = 615411624;
        int state = reverse ^ 0x24ae6fa8;
        String text = input == null ? "" : input;
        // Null is treated as empty. The output has one character per input character, up to 64.
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // The selector is (buffer + seed) * 223 masked to 0 to 3, e.g. a sum of 2 gives 446 &
            // 3 = 2 and takes the third arm, which rewrites state instead of buffer.
            switch ((buffer + seed) * 223 & 3) {
                case 0 -> buffer += (mix ^ mix) + Integer.rotateRight(buffer, seed & 0x1f);
                case 1 -> buffer += (seed | state) ^ state & 0x5f;
                case 2 -> state = (state & 0x18f ^ (seed | state)) - (buffer + buffer);
                case 3 -> buffer -= Integer.reverse(c) ^ buffer ^ Integer.rotateRight(buffer, c & 0x1f);
                default -> buffer += (mix + state) * 755 + (state >> (seed & 0x1f));
            }
            int drift = state - (buffer + mix);
            int scrambler = (mix ^ buffer) + ((drift | c) ^ drift & 0x3e3);
            int carry = drift ^ drift + c;
            // Three rounds, each rotating scrambler by carry's low bits into buffer and then
            // folding the new buffer back into carry.
            for (int step = 0; step < 3; step++) {
                buffer ^= Integer.rotateLeft(scrambler, carry & 0x1f);
                carry ^= seed + buffer + (buffer + buffer);
            }
            mix = scrambler + (carry - seed + (buffer >> (c & 0x1f)));
            int rotated = Integer.rotateLeft(carry, seed & 0x1f);
            state = Integer.rotateLeft(mix, carry & 0x1f) + rotated;
            // Masking to six bits and adding 32 keeps every output in printable ASCII from space
            // (32) to underscore (95), e.g. a masked 33 becomes 65, 'A'.
            builder.append((char) (((Integer.rotateLeft(buffer, 13) - state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Produces a 3-bucket histogram over the string's positions. */
    public int[] histogramMod3(String input) {
        int bitCount = Integer.bitCount(seed);
        int state = 615411445;
        int noise = bitCount ^ 0x24ae6ef5;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        // Three slots are returned even for empty input, and then all stay 0.
        int[] buckets = new int[3];
        for (int i = 0; i < length; i++) {
            text.charAt(length - 1 - i);
            int blend = Integer.highestOneBit(state) ^ state;
            // offset is noise shifted left by state's low five bits; blend ^ blend contributes 0.
            int offset = (blend ^ blend) + (noise << (state & 0x1f));
            // Four rounds couple noise and blend, each feeding the other's next value.
            for (int j = 0; j < 4; j++) {
                noise += (noise + blend) * 29;
                blend += (Integer.lowestOneBit(blend) ^ noise) - ((seed | blend) ^ blend & 0x187);
            }
            int product = blend * noise;
            int sum = offset + product;
            state = sum ^ (blend ^ sum ^ ((seed | sum) ^ sum & 0x56));
            // Each position adds between 1 and 4 to one bucket, chosen by a sign-cleared value
            // modulo 3. A 10-character string therefore gives three counts summing to between 10
            // and 40.
            buckets[((product + (blend + blend) ^ Integer.rotateLeft(state, 20) - noise) & 0x7fffffff) % 3] += (noise & 3) + 1;
        }
        return buckets;
    }

    /** Counts trimmed tokens, each with a mixed hex suffix. */
    public Map<String, Integer> tallyPaddedKeys(String[] tokens) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int carry = 615411947;
        int noise = reverseBytes ^ 0x24ae70eb;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            // Null tokens hash as 0 and are keyed by their suffix alone; at most 32 tokens are
            // read.
            int hash = token == null ? 0 : token.hashCode();
            int shifted = carry + (mix + mix);
            int blend = noise + (Integer.rotateRight(noise, noise & 0x1f) + noise * hash);
            carry = shifted + (mix - mix);
            // Only the first branch resets mix from the token hash popcount; the second folds
            // carry and mix into blend instead.
            if ((Integer.reverseBytes(blend) ^ blend) >= blend) {
                carry -= Integer.lowestOneBit(seed) ^ blend;
                mix = Integer.bitCount(hash) ^ blend;
            } else {
                blend ^= (carry | carry) ^ carry & 0x326 ^ (Integer.reverse(carry) ^ mix);
            }
            noise = blend + Integer.rotateRight(carry, blend & 0x1f);
            // The suffix is the low five bits of the mixed registers in hex, "0" to "1f", appended
            // to the trimmed token.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(carry, 27) + noise ^ mix) & 0x1F);
            Integer prev = tally.get(key);
            // New keys start at 1 and existing keys are incremented, in first-seen order.
            tally.put(key, prev == null ? 1 : prev + 1);
        }
        return tally;
    }

    /** Returns the last index whose mixed value matches the key, or -1. */
    public int indexOfMix(int[] needles, int key) {
        int mixed = seed ^ key;
        int bitCount = Integer.bitCount(mixed);
        int accum = 615411771;
        int state = bitCount ^ 0x24ae703b;
        int limit = needles == null ? 0 : Math.min(needles.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = needles[i];
            int shift = value & 0x1f;
            // The previous state, shifted by the needle's low five bits, reaches accum here before
            // state is rebuilt below.
            accum ^= mixed + accum - (state >>> shift);
            for (int j = 0; j < 4; j++) {
                // state is rebuilt from seed and mixed here, so the previous element's state
                // carries forward only through accum and mixed.
                state = (seed + mixed) * 25;
            }
            state -= accum - mixed ^ (Integer.lowestOneBit(value) ^ mixed);
            mixed += accum << shift;
            // (state ^ value) & 3 selects one of four updates; the first two change mixed and the
            // others change accum.
            switch ((state ^ value) & 3) {
                case 0 -> mixed ^= (mixed | state) ^ mixed & 0x191 ^ (mixed + mixed) * 149;
                case 1 -> mixed ^= Integer.lowestOneBit(mixed);
                case 2 -> accum += Integer.rotateRight(state, accum & 0x1f);
                default -> accum ^= value * mixed ^ ((mixed | state) ^ mixed & 0x24f);
            }
            // Later hits replace earlier ones, so the result is the last match among the first 32
            // needles, or -1.
            if ((Integer.rotateLeft(accum, 5) ^ mixed ^ state) == key) {
                found = i;
            }
        }
        return found;
    }

    /** Maps each position of the string to a printable character. */
    public String obfuscateString(String input) {
        int mix = seed;
        int noise = Integer.bitCount(mix) ^ 0x24ae7200;
        String text = input == null ? "" : input;
        // At most 64 characters; the output has one character per position, so a 70-character
        // input gives 64 characters.
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Both rounds fold the same noise-derived term into mix, since noise does not
                // change inside this loop.
                mix = mix ^ (Integer.reverseBytes(noise) ^ 0x24ae7200) ^ noise;
            }
            int drift = noise - (noise - seed - (noise >> (noise & 0x1f)));
            noise = drift ^ Integer.rotateRight(drift, mix & 0x1f) ^ Integer.highestOneBit(seed);
            // Six masked bits plus 32 keep each output character between 32 and 95.
            builder.append((char) (((Integer.rotateLeft(615412224, 5) - noise ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Checksums a 2D grid, reading each row backwards. */
    public long hashGrid(int[][] grid) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int stamp = 615411918;
        int state = reverseBytes ^ 0x24ae70ce;
        // At most 16 rows are read, and null rows are skipped without touching the registers.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) {
                continue;
            }
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Within a row the first cols entries are read from right to left, e.g. a row of
                // 20 entries contributes entries 15 down to 0.
                int value = grid[r][cols - 1 - c];
                int base = mix + (state + value) * 53;
                int deep = base + (stamp * value + ((base | state) ^ base & 0x54));
                int next = stamp + (state - value);
                Integer.reverseBytes(value);
                // Two rounds add deep, rotated by state's own low bits, into state.
                for (int i = 0; i < 2; i++) {
                    state += Integer.rotateLeft(deep, state & 0x1f);
                }
                stamp = next + (deep - deep);
                mix = deep + ((state << (value & 0x1f)) - Integer.rotateRight(deep, state & 0x1f));
            }
        }
        // The high 32 bits are rotateLeft(stamp, 16) ^ mix ^ state and the low 32 bits are stamp
        // as unsigned. A null or empty grid returns this packing of the initial seed-derived
        // registers.
        return (long) (Integer.rotateLeft(stamp, 16) ^ mix ^ state) << 32 ^ stamp & 0xffffffffL;
    }

    /** Variant mixer that preserves array ordering. */
    public int[] mixArrayB(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int accum = 615412057;
        int state = reverseBytes ^ 0x24ae7159;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int branch = mix + (mix + seed);
            int primary;
            int derived;
            // The subtraction can wrap, so for example a large positive accum and a very negative
            // state may produce a negative difference and take the second branch.
            if (accum - state > 3) {
                state -= (state | value) ^ state & 0x37b;
                primary = Integer.reverseBytes(seed) ^ branch;
                derived = accum * state;
            } else {
                primary = state ^ state;
                derived = Integer.rotateRight(state, accum & 0x1f);
            }
            // Subtraction binds before xor: diff = state ^ (primary - derived).
            int diff = state ^ primary - derived;
            int spread = branch ^ branch - diff;
            mix = spread - (accum * spread - value * diff);
            // diff ^ 1 flips the lowest bit, so state becomes -1 when diff is even and 1 when diff
            // is odd, e.g. diff 6 gives 6 - 7 = -1.
            state = diff - (diff ^ 1);
            accum = seed * state ^ (Integer.highestOneBit(mix) ^ mix);
            // Outputs keep input positions; each combines the updated accum, mix and state.
            out[i] = Integer.rotateLeft(accum, 18) ^ mix ^ state;
        }
        return out;
    }

    /** Scales doubles using a mixing ratio. */
    public double[] scaleDoubles(double[] input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int noise = 615412253;
        int state = reverseBytes ^ 0x24ae721d;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern. For 1.0
            // (0x3FF0000000000000) that is 0, so values that differ only in their high bits feed
            // the same bits.
            int bits = (int) Double.doubleToLongBits(input[i]);
            mix = mix - (state + noise) * 663 + bits;
            // Three rounds, each either growing state by two rotations of itself or pulling mix
            // into noise, depending on a signed comparison.
            for (int j = 0; j < 3; j++) {
                if (mix >>> (state & 0x1f) < state) {
                    state += Integer.rotateLeft(state, noise & 0x1f) + Integer.rotateRight(state, bits & 0x1f);
                } else {
                    noise -= mix + noise;
                }
            }
            state = Integer.rotateRight(state ^ mix - seed, bits & 0x1f);
            // The multiplier lies in 1 to 128 and the divisor |state| + 1 is at least 1; casting
            // to double before Math.abs keeps Integer.MIN_VALUE positive. Zero stays zero, and NaN
            // and infinities carry through.
            out[i] = input[i] * (((Integer.rotateLeft(noise, 30) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /** Scales doubles using a mixing ratio. */
    public double[] normalizeDoubles(double[] input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int noise = 615411660;
        int state = reverseBytes ^ 0x24ae6fcc;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of each double's bit pattern enter the mixing.
            int bits = (int) Double.doubleToLongBits(input[i]);
            // Three rounds; j is added into state, so each round contributes a different term.
            for (int j = 0; j < 3; j++) {
                mix ^= Integer.lowestOneBit(bits) ^ noise;
                state += Integer.lowestOneBit(noise) ^ noise ^ mix + j;
            }
            // The state terms cancel in the xor, so repeat equals mix at this point.
            int repeat = state ^ (state ^ mix);
            mix -= repeat * noise + (mix ^ noise);
            noise -= repeat + mix + mix * noise;
            state = repeat + (noise >> (repeat & 0x1f));
            // The output is the input times a factor from 1 to 128, divided by |state| + 1.
            out[i] = input[i] * (((Integer.rotateLeft(noise, 12) ^ mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /** Counts trimmed tokens, each with a mixed hex suffix. */
    public Map<String, Integer> tallyHashKeys(String[] tokens) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int noise = 615411633;
        int state = reverseBytes ^ 0x24ae6fb1;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            // mix takes noise shifted right by state's low bits; state and noise then absorb the
            // token hash.
            mix += noise >> (state & 0x1f);
            noise -= state - hash - mix * state;
            int rot = hash & 0x1f;
            state ^= noise >>> rot;
            int depth = 0;
            while (depth < 2) {
                // Two checks on the same state and mix; the first branch rotates noise by the
                // hash-derived distance, the second sets noise to 0.
                if (((state | mix) ^ state & 0x238) <= 14) {
                    noise ^= Integer.rotateLeft(noise, rot);
                } else {
                    noise = state ^ state;
                }
                depth++;
            }
            // Four rounds, each recomputing noise from mix and state and using the old noise only
            // as a shift distance.
            for (int i2 = 0; i2 < 4; i2++) {
                noise = mix >> (noise & 0x1f) ^ state + mix;
            }
            // Trimmed token plus a hex suffix of 0 to 31; a null token gives the suffix alone.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(noise, 25) ^ mix ^ state) & 0x1F);
            Integer prev = tally.get(key);
            tally.put(key, prev == null ? 1 : prev + 1);
        }
        return tally;
    }

    /** Splits a string into tokens based on mixed cut logic. */
    public List<String> splitTokens(String input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int noise = 615411849;
        int state = bitCount ^ 0x24ae7089;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are read from the end of the 64-character prefix, so tokens join to that
            // prefix reversed.
            char c = text.charAt(length - 1 - i);
            int blend = noise + ((state | state) ^ state & 0xa8);
            Integer.rotateLeft(state, c & 0x1f);
            // Four rounds fold a rotation and a multiple of the fixed blend into state.
            for (int j = 0; j < 4; j++) {
                state ^= Integer.rotateLeft(blend, blend & 0x1f) + (blend + blend) * 51;
            }
            // The low two bits of mix ^ state choose one of four updates, touching state, blend or
            // mix.
            switch ((mix ^ state) & 3) {
                case 0 -> state += Integer.reverseBytes(mix) ^ mix;
                case 1 -> blend -= seed ^ mix;
                case 2 -> mix += (blend | mix) ^ blend & 0x396;
                case 3 -> state ^= blend ^ c;
                default -> state = mix ^ blend;
            }
            noise = blend ^ Integer.highestOneBit(c);
            mix = (mix + seed) * 267 + (noise + c) * 859;
            current.append(c);
            // A cut follows the current character when bits 1 and 2 of the mixed value are both
            // zero.
            if (((Integer.rotateLeft(noise, 9) ^ mix ^ state) & 6) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The remaining characters form the last token only if any are left, so no empty token
        // appears.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /** Splits a string into word-like segments. */
    public List<String> splitWords(String input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int noise = 615411757;
        int state = bitCount ^ 0x24ae702d;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reads from the end of the capped prefix; joining the words gives that prefix
            // reversed.
            char c = text.charAt(length - 1 - i);
            mix = mix - seed * mix ^ Integer.rotateRight(state, c & 0x1f) - (state >> (seed & 0x1f));
            int rounds = 2;
            // Two rounds, with rounds equal to 2 and then 1 in the comparison.
            do {
                if (noise - mix <= rounds) {
                    state += noise - state;
                } else {
                    mix -= mix - seed;
                }
            } while (--rounds > 0);
            noise ^= noise - c ^ ((mix | state) ^ mix & 0x2f8);
            // Four rounds, each either clearing state down to the character's lowest set bit or
            // reflecting noise around mix.
            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(noise) ^ state) > mix) {
                    state ^= Integer.lowestOneBit(c) ^ state;
                } else {
                    noise = mix - noise;
                }
            }
            state += noise * noise;
            current.append(c);
            // A word ends after the current character when bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(noise, 22) - state ^ mix) & 2) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Trailing characters after the last cut become the final word.
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words;
    }

    /** Scales doubles using a mixing ratio. */
    public double[] weightDoubles(double[] input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int noise = 615411514;
        int state = reverseBytes ^ 0x24ae6f3a;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(input[i]);
            int blend = state ^ ((state | noise) ^ state & 0x3c8) - mix * state;
            // Selectors 0 and 1 update noise; for the other selectors noise keeps its value.
            int selector = (Integer.highestOneBit(blend) ^ noise) & 3;
            if (selector == 0) {
                noise += noise >>> (blend & 0x1f);
            } else if (selector == 1) {
                noise -= Integer.rotateRight(blend, seed & 0x1f);
            } else if (selector != 2) {
                Integer.rotateRight(noise, noise & 0x1f);
            }
            mix = (noise ^ seed) + (noise + seed);
            // Subtraction binds before the shift, so this is (blend - (seed ^ mix)) >> (noise &
            // 0x1f), an arithmetic shift that keeps the sign.
            state = blend - (seed ^ mix) >> (noise & 0x1f);
            // The output scales the input by 1 to 128 over |state| + 1.
            out[i] = input[i] * (((Integer.rotateLeft(noise, 23) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /** Counts trimmed tokens, each with a mixed hex suffix. */
    public Map<String, Integer> tallyMixedKeys(String[] tokens) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int noise = 615411396;
        int state = reverseBytes ^ 0x24ae6ec4;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            int blend = noise - ((Integer.highestOneBit(noise) ^ state) + (mix - noise));
            // The token hash enters through mix before the two blend rounds.
            mix ^= (hash + mix) * 209;
            int depth = 0;
            // Two rounds, each reshaping blend from itself, mix and seed.
            while (depth < 2) {
                int step = blend - (Integer.highestOneBit(blend) ^ mix);
                blend = step ^ ((seed | step) ^ step & 0xd6 ^ Integer.rotateRight(step, mix & 0x1f));
                depth++;
            }
            noise = blend ^ Integer.rotateRight(state, blend & 0x1f);
            // The suffix is 0 to 31 in hex; keys keep first-seen order.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(noise, 23) - state ^ mix) & 0x1F);
            Integer prev = tally.get(key);
            tally.put(key, prev == null ? 1 : prev + 1);
        }
        return tally;
    }

    /** Mixes a single scalar value with the current seed. */
    public int mixSingle(int value) {
        // A pure function of seed and value.
        int state = seed ^ value;
        int noise = 0x24ae7236 ^ Integer.reverseBytes(state);
        Integer.reverse(noise);
        int angle = (value | state) ^ state & 0xc6;
        int drift = noise ^ state >> (state & 0x1f);
        int depth = 1;
        // The body runs once: depth is 1 when tested, then drops to 0.
        while (depth-- > 0) {
            // The product wraps, so any negative wrapped product also passes this test.
            if ((state + angle) * 59 < 17) {
                drift += drift * angle - (angle ^ state);
            } else {
                state = state + seed ^ (drift + drift) * 473;
            }
        }
        // Subtraction binds before xor: (rotateLeft(angle, 12) - drift) ^ state.
        return Integer.rotateLeft(angle, 12) - drift ^ state;
    }

    /** Mixes bytes with the seed and returns transformed bytes. */
    public byte[] mixBytes(byte[] input, int key) {
        // The key argument and seed together set the starting state; a different key gives a
        // different byte stream for the same input.
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int noise = 615411977;
        int angle = reverse ^ 0x24ae7109;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // Bytes are signed, so 0xFF widens to -1 and value & 0x1f is 31.
            byte value = input[i];
            int depth = 3;
            // Three rounds, with depth equal to 2, 1 and 0 inside the body.
            while (depth-- > 0) {
                noise = noise - seed - (noise << (value & 0x1f));
                state -= noise - depth + angle * state;
            }
            int shift = state & 0x1f;
            noise += (angle << shift) - (noise >> (noise & 0x1f));
            int bias = Integer.rotateLeft(state, shift) + (state ^ value);
            Integer.highestOneBit(angle);
            // Four rounds xor the same noise + bias into angle, since neither changes inside the
            // loop.
            for (int j = 0; j < 4; j++) {
                angle ^= noise + bias;
            }
            int folded = noise * bias + (angle + angle) * 99 ^ bias;
            state = folded ^ angle * noise - (angle >>> (folded & 0x1f));
            angle = (angle + value) * 711;
            // The cast keeps only the low 8 bits, e.g. 0x1234 becomes 0x34; the output has one
            // byte per input byte, up to 32.
            out[i] = (byte) (Integer.rotateLeft(noise, 24) + angle ^ state);
        }
        return out;
    }

    /** Mixes two values and folds in the gcd of their offset magnitudes. */
    public long ratioHash(int left, int right) {
        int state = left ^ right ^ seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 615411482;
        int ratio = bitCount ^ 0x24ae6f1a;
        int base = state + (615411482 * ratio + (615411482 - seed));
        int spread = base ^ 615411482 * base;
        int drift = spread - (bitCount ^ 615411482 - spread);
        // Subtracting -2020634972 adds 2020634972, which wraps past Integer.MAX_VALUE when the
        // other terms are large and positive.
        int denom = ratio + (Integer.rotateRight(drift, left & 0x1f) - -2020634972);
        int mixed;
        // The product wraps. It equals 615411482 when seed is 1, for example, and then the second
        // formula is used and pivot keeps its constant.
        if (615411482 * seed != 615411482) {
            mixed = drift ^ Integer.rotateRight(drift, denom & 0x1f) + denom * 615411482;
            pivot = 0x24ae6f1a ^ (denom << (mixed & 0x1f) ^ ((mixed | 0x24ae6f1a) ^ mixed & 0x2df));
        } else {
            mixed = drift - ((seed + 615411482) * 893 ^ 615411482 * denom);
        }
        int tail = denom + (pivot - mixed);
        // Both operands are at least 1 after widening, so the Euclid loop is defined for all
        // inputs, including Integer.MIN_VALUE.
        long mix = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long mix2 = Math.abs((long) right) + (pivot & 0xff) + 1L;
        // Euclid's algorithm
        while (mix2 != 0) {
            // Example: 9 and 6 step through (6,3) and (3,0), leaving 3.
            long r = mix % mix2;
            mix = mix2;
            mix2 = r;
        }
        // The gcd is xored with a sign-extended int built from mixed, the rotated pivot and tail.
        return mix ^ (mixed ^ Integer.rotateLeft(pivot, 26) ^ tail);
    }

    /** Scales doubles using a mixing ratio. */
    public double[] foldDoubles(double[] input) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int noise = 615411609;
        int state = reverse ^ 0x24ae6f99;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            noise += (seed + noise) * 809 + (mix ^ state);
            // Subtraction binds before xor, so state - state is 0 and blend starts equal to state.
            int blend = state - state ^ state;
            mix = (blend | noise) ^ blend & 0x39a;
            int depth = 2;
            // The body runs twice, with depth 1 and then 0.
            while (depth-- > 0) {
                if ((noise ^ noise) > 16) {
                    mix -= blend * blend ^ (noise + mix) * 909;
                } else {
                    blend ^= (mix ^ depth) + (noise >> (noise & 0x1f));
                }
            }
            // Only here does the double's low 32-bit pattern enter the registers.
            state = blend + (bits + blend + (mix + mix) * 177);
            // The input is multiplied by 1 to 128 and divided by |state| + 1.
            out[i] = input[i] * (((Integer.rotateLeft(noise, 19) ^ mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /** Folds a key into a single integer. */
    public int foldInt(int value) {
        int state = seed ^ value;
        int spread = Integer.reverse(state) ^ 0x24ae6eab;
        // Shift binds before xor: this is 0x24ae6eab ^ (615411371 >> (seed & 0x1f)), so localState
        // depends only on seed.
        int localState = 0x24ae6eab ^ 615411371 >> (seed & 0x1f);
        int iter = 1;
        // The body runs once, with iter at 0 inside.
        while (iter-- > 0) {
            if (localState >> (spread & 0x1f) <= iter) {
                state ^= (Integer.bitCount(value) ^ state) - (spread + localState) * 79;
            } else {
                state -= (localState + spread) * 639;
            }
        }
        int depth = spread + (state * localState ^ (localState + state) * 65);
        // Four rounds of state += state ^ depth; overflow wraps.
        for (int j = 0; j < 4; j++) {
            state += state ^ depth;
        }
        // Addition binds before xor: state ^ (state + state + (highestOneBit(localState) ^
        // localState)).
        int folded = state ^ state + state + (Integer.highestOneBit(localState) ^ localState);
        int twist = localState + (localState * folded ^ Integer.rotateLeft(depth, value & 0x1f));
        // value enters the result as a multiplier of depth and as the rotation distance for twist.
        return Integer.rotateLeft(twist, 2) + (depth + (value * depth ^ ((twist | folded) ^ twist & 0x4d))) ^ folded;
    }

    /** Produces one mixed value per input and insertion-sorts the result. */
    public int[] sortMixed(int[] values, boolean ascending) {
        int mix = seed;
        int state = 0x24ae6f20 ^ Integer.bitCount(mix);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // z is recomputed for each element from state, so it does not carry over between
            // elements.
            int z = (state + state) * 821;
            int blend = state ^ ((z | mix) ^ z & 0x308);
            state = blend + ((seed + blend) * 213 ^ mix + mix);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(state, seed & 0x1f) >= mix) {
                    mix ^= state - mix ^ ((mix | state) ^ mix & 0xca);
                } else {
                    z -= z ^ state ^ Integer.rotateRight(mix, seed & 0x1f);
                }
            }
            int depth = 3;
            // Three rounds, with depth 2, 1 and 0; each either reshapes z with state or shifts it
            // by mix's low bits.
            while (depth-- > 0) {
                if (mix - z < depth) {
                    z = z & 0x25c ^ (z | state);
                } else {
                    // The shift is arithmetic, so a negative z stays negative.
                    z >>= mix & 0x1f;
                }
            }
            out[i] = Integer.rotateLeft(z, 30) + state ^ mix;
        }
        // Insertion sort as in sortInts, e.g. descending [1, 3, 2] becomes [3, 2, 1].
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Hashes long values, walking the input backwards. */
    public long hashLongs(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 615412033;
        int noise = bitCount ^ 0x24ae7141;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            // Values are read from the last of the first 32 elements down to the first.
            long value = values[limit - 1 - i];
            // Folds 64 bits to 32 by xoring the halves, e.g. 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            // Four xor-shift rounds on mix with a distance fixed by seed.
            for (int j = 0; j < 4; j++) {
                mix ^= mix >> (seed & 0x1f);
            }
            state = mix ^ folded;
            int depth = 3;
            // Three rounds, with depth 3, 2 and 1.
            do {
                if (noise + mix > mix) {
                    mix -= Integer.rotateLeft(noise, noise & 0x1f);
                } else {
                    mix ^= mix - seed ^ (Integer.highestOneBit(depth) ^ mix);
                }
            } while (--depth > 0);
            int square = mix ^ state * state;
            mix = square ^ ((state | square) ^ state & 0x2a4);
            noise = noise + (noise + folded ^ mix >> (state & 0x1f)) ^ (folded + mix) * 659;
        }
        // High half is (rotateLeft(state, 31) + noise) ^ mix and low half is state as unsigned.
        // With no elements, state is still 615412033.
        return (long) (Integer.rotateLeft(state, 31) + noise ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /** Alternate long hash path with shallow nesting. */
    public long hashLongsAlt(long[] values) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x24ae725b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            // Each long is folded to 32 bits by xoring its upper and lower halves.
            int folded = (int) (value ^ value >>> 32);
            int angle = mix - (Integer.reverse(state) ^ 0x24ae725b);
            state += state + state - (Integer.lowestOneBit(state) ^ state);
            // The selector is (angle + 615412315) * 707 masked to 0 to 3; value 3 takes the
            // default arm.
            switch ((angle + 615412315) * 707 & 3) {
                case 0 -> angle = (angle & 0x325 ^ (angle | folded)) + (state ^ state);
                case 1 -> state += Integer.reverse(seed) ^ state;
                case 2 -> angle ^= (angle | folded) ^ angle & 0x14d;
                default -> angle -= state ^ 0x24ae725b;
            }
            int combined = angle + ((Integer.reverse(folded) ^ 0x24ae725b) + (folded + state) * 655);
            mix = combined - ((seed + combined) * 897 + Integer.rotateRight(615412315, state & 0x1f));
        }
        // The high half is (rotateLeft(615412315, 19) - state) ^ mix, so both final registers
        // reach the result.
        return (long) (Integer.rotateLeft(615412315, 19) - state ^ mix) << 32 ^ 615412315 & 0xffffffffL;
    }

    /** Splits a string into segments via mixing signals. */
    public List<String> splitSegments(String input) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int noise = 615411618;
        int state = reverse ^ 0x24ae6fa2;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are read forward, so the segments join to the 64-character prefix
            // unchanged.
            char c = text.charAt(i);
            mix += state - noise;
            int depth = 4;
            // Four rounds, with depth 3 down to 0, each either rebuilding state or pulling it out
            // of mix.
            while (depth-- > 0) {
                if ((mix ^ noise) < state) {
                    state = (noise | mix) ^ noise & 0x1be;
                } else {
                    mix -= state + depth;
                }
            }
            int blend = noise - ((mix | noise) ^ mix & 0x293 ^ noise + mix);
            state -= (blend >> (c & 0x1f)) + (state + seed);
            noise = blend - mix * mix;
            int sum = noise + mix;
            Integer.lowestOneBit(seed);
            // Three rounds add the same noise * mix ^ sum * 737 term, since noise, mix and sum are
            // fixed inside the loop.
            for (int j = 0; j < 3; j++) {
                state += noise * mix ^ sum * 737;
            }
            current.append(c);
            // Cut when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(noise, 14) - state ^ mix) & 6) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments;
    }

    /** Splits a string into runs of mixed lengths. */
    public List<String> splitRuns(String input) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int noise = 615411811;
        int state = reverse ^ 0x24ae7063;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // Three rounds; mix changes in the first branch, so the wrapped test state * state !=
            // noise can switch branches between rounds only through state.
            for (int j = 0; j < 3; j++) {
                if (state * state != noise) {
                    mix -= (noise + noise) * 525 - mix * state;
                } else {
                    state += (seed + noise) * 193 + (state ^ noise);
                }
            }
            int blend;
            // True exactly when state is negative and seed & 0x1f is nonzero; the unsigned shift
            // then turns it positive.
            if (state >>> (seed & 0x1f) > state) {
                blend = state ^ ((state | c) ^ state & 0x3ce);
                mix -= Integer.rotateLeft(noise, mix & 0x1f) ^ noise * blend;
            } else {
                blend = state ^ c;
            }
            state = blend - (mix + noise ^ blend * c);
            int zero = state - state;
            int product = zero + noise * seed;
            mix -= product - state + (mix - seed);
            // The terms cancel, so noise becomes product.
            noise = product - product + product;
            current.append(c);
            // Cut when bits 0 and 2 are both zero; runs join to the capped prefix in order.
            if (((Integer.rotateLeft(noise, 28) + state ^ mix) & 5) == 0) {
                runs.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            runs.add(current.toString());
        }
        return runs;
    }

    /** Builds a running long sum across mixed values. */
    public long[] accumulateLongs(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int noise = 615411919;
        int state = reverse ^ 0x24ae70cf;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // Only mix, noise and state drive the terms; each step depends on all earlier ones.
            int blend = noise ^ Integer.rotateRight(mix, seed & 0x1f);
            int scaled = (mix + blend) * 139;
            int diff = (seed ^ scaled) - (blend + state);
            mix = scaled - diff + (diff + diff);
            noise = diff - ((mix + diff) * 227 + ((mix | diff) ^ mix & 0x25f));
            // Packs the rotated mix as the high half and noise as unsigned low half, then adds
            // with wrap-around.
            acc += (long) (Integer.rotateLeft(noise, 3) + state ^ mix) << 32 ^ noise & 0xffffffffL;
            // Each slot holds the running total up to that element.
            out[i] = acc;
        }
        return out;
    }

    /** Returns a map whose keys are prefixed and suffixed with a mixed hex value. */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int noise = 615412121;
        int state = bitCount ^ 0x24ae7199;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns at once, before prefix is looked at; the result is always a new
        // LinkedHashMap.
        if (input == null) {
            return out;
        }
        String useKey = prefix == null ? "" : prefix;
        // Entries follow the input map's iteration order, and the registers carry over, so each
        // suffix depends on all entries before it.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null"; values are converted the same way
            // below.
            String name = String.valueOf(entry.getKey());
            int blend = mix ^ ((seed | noise) ^ noise & 0x113);
            // Four rounds in which noise and blend each feed the other.
            for (int j = 0; j < 4; j++) {
                noise -= (blend >> (seed & 0x1f)) + Integer.rotateLeft(blend, state & 0x1f);
                blend -= (noise | state) ^ noise & 0x246;
            }
            Integer.reverseBytes(seed);
            for (int j = 0; j < 4; j++) {
                state += Integer.lowestOneBit(noise) ^ noise ^ seed * state;
            }
            mix = state + seed;
            int folded = Integer.reverseBytes(seed) ^ noise ^ (noise + state) * 907 ^ noise;
            noise = folded - mix ^ folded;
            // The suffix is the full 32-bit value in hex without padding, 1 to 8 digits, and
            // negative values print unsigned, e.g. -1 gives "ffffffff". A later entry whose
            // composed key equals an earlier one replaces its value.
            out.put(useKey + name + Integer.toHexString(Integer.rotateLeft(noise, 14) ^ mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Accumulates longs via mixed XOR folding. */
    public long[] foldLongs(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int noise = 615411783;
        int state = bitCount ^ 0x24ae7047;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int[] buffer = new int[2];
            // state ^ state is 0, so this step leaves state unchanged.
            state += state ^ state;
            int blend = noise - ((Integer.lowestOneBit(state) ^ noise) + Integer.rotateRight(state, seed & 0x1f));
            buffer[0] = blend ^ mix;
            buffer[1] = (seed | state) ^ state & 0x36e;
            // Two rounds, each subtracting one buffer slot, combined with state, from mix.
            for (int j = 0; j < 2; j++) {
                mix -= state & 0x3e1 ^ (buffer[j] | state);
            }
            noise = blend ^ Integer.rotateRight(blend, value & 0x1f) ^ ((state | value) ^ state & 0x1c3);
            // Terms are combined by xor, unlike cumulativeLongs, so no carry crosses between the
            // halves.
            acc ^= (long) (Integer.rotateLeft(noise, 14) + state ^ mix) << 32 ^ noise & 0xffffffffL;
            // Each slot holds the xor of all packed terms so far.
            out[i] = acc;
        }
        return out;
    }

    /** Counts trimmed tokens, each with a mixed hex suffix. */
    public Map<String, Integer> tallyCountedKeys(String[] tokens) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int noise = 615412132;
        int state = reverse ^ 0x24ae71a4;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            for (int j = 0; j < 4; j++) {
                // The test holds only when noise is 0.
                if ((noise ^ noise) == noise) {
                    noise ^= (mix | noise) ^ mix & 0x2de;
                } else {
                    state -= noise + j - noise * j;
                }
            }
            // seed ^ noise is subtracted from state after the four rounds.
            state -= seed ^ noise;
            int blend = mix + (((state | hash) ^ state & 0x204) - (hash + state));
            noise = (Integer.bitCount(noise) ^ state) + Integer.rotateRight(state, blend & 0x1f);
            int scaled = blend + blend * seed;
            mix = scaled + (Integer.lowestOneBit(seed) ^ state ^ scaled - seed);
            // The hex suffix ranges over 0 to 1f; null tokens are keyed by the suffix alone.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(noise, 10) + state ^ mix) & 0x1F);
            Integer prev = tally.get(key);
            tally.put(key, prev == null ? 1 : prev + 1);
        }
        return tally;
    }

    /** Checksums a 2D matrix, reading each row backwards. */
    public long hashMatrix(int[][] matrix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int x = 615412186;
        int y = bitCount ^ 0x24ae71da;
        // At most 16 rows; null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // The first 16 columns of each row are read from right to left.
                int value = matrix[r][cols - 1 - c];
                int blend = x ^ (seed * mix ^ y * value);
                y = y + (mix + mix) - (mix ^ mix);
                x = blend - (value * y - (y + blend));
                int depth = 3;
                // Three rounds, with depth 2, 1 and 0; the wrapped left shift of mix decides which
                // register changes.
                while (depth-- > 0) {
                    if (mix << (seed & 0x1f) < depth) {
                        mix ^= y << (x & 0x1f);
                    } else {
                        x += y << (mix & 0x1f);
                    }
                }
            }
        }
        // The high half mixes x, y and mix, and the low half is x as unsigned.
        return (long) (Integer.rotateLeft(x, 19) + y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /** Counts trimmed tokens, each with a mixed hex suffix. */
    public Map<String, Integer> tallyRankedKeys(String[] tokens) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int noise = 615412315;
        int state = reverseBytes ^ 0x24ae725b;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            int diff = state - (noise + seed);
            state = diff - (mix * noise ^ (diff ^ seed));
            // This branch runs only when state plus the token hash equals mix exactly.
            if (state + hash == mix) {
                noise += Integer.highestOneBit(state) ^ state;
                mix = mix * hash + (mix ^ hash);
            } else {
                state += noise - seed;
            }
            mix += mix ^ noise;
            // The token hash sets the rotation distance for the final noise update.
            noise -= Integer.rotateRight(mix, hash & 0x1f);
            // Trimmed token plus a hex suffix of 0 to 31, counted in first-seen order.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(noise, 9) ^ mix ^ state) & 0x1F);
            Integer prev = tally.get(key);
            tally.put(key, prev == null ? 1 : prev + 1);
        }
        return tally;
    }

    /** Rewrites map keys through a mixing pipeline. */
    public Map<String, String> rekeyEntries(Map<String, String> input, String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int noise = 615411492;
        int state = reverseBytes ^ 0x24ae6f24;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map without reading prefix.
        if (input == null) {
            return out;
        }
        String useKey = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // name is never null here, since String.valueOf maps a null key to "null".
            int hash = name.hashCode();
            // Three rounds in which state and noise each feed the other.
            for (int j = 0; j < 3; j++) {
                state ^= noise - state ^ state - seed;
                noise += noise ^ state ^ state >> (noise & 0x1f);
            }
            int shift = hash & 0x1f;
            int shifted = mix >> shift;
            int blend = shifted ^ ((seed | shifted) ^ shifted & 0x24b);
            int twist = Integer.rotateLeft(state, shift) ^ blend - blend;
            int rounds = 2;
            // Two rounds, each folding seed into state and state and mix into twist.
            do {
                state ^= state - seed;
                twist += twist ^ mix ^ (mix ^ state);
            } while (--rounds > 0);
            noise = twist + ((twist + mix) * 281 - Integer.rotateLeft(twist, twist & 0x1f));
            // The suffix is the full 32-bit value in unsigned hex; a colliding composed key keeps
            // the later value.
            out.put(useKey + name + Integer.toHexString(Integer.rotateLeft(noise, 29) ^ mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Tallies tokens across a simple mixing state machine. */
    public Map<String, Integer> tallyTokenCounts(String[] tokens) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        int noise = 615412104;
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            // Addition binds before xor, so bias = ((lowestOneBit(mix) ^ noise) + 2 * mix) ^ (mix
            // + hash + (noise >>> (noise & 0x1f))).
            int bias = (Integer.lowestOneBit(mix) ^ noise) + (mix + mix) ^ mix + hash + (noise >>> (noise & 0x1f));
            int scaled = (mix - ((mix >>> (seed & 0x1f)) - (bias + seed) * 597)) * seed;
            mix = scaled + ((noise + scaled) * 933 + (seed + scaled));
            // (bias + mix) & 3 selects the arm; values 2 and 3 both take the default.
            switch (bias + mix & 3) {
                case 0 -> noise -= (mix + mix) * 341;
                case 1 -> mix ^= Integer.bitCount(hash) ^ bias;
                default -> bias ^= bias >>> (mix & 0x1f);
            }
            // Trimmed token plus a hex suffix from 0 to 1f.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(noise, 17) ^ mix ^ bias) & 0x1F);
            Integer prev = tally.get(key);
            tally.put(key, prev == null ? 1 : prev + 1);
        }
        return tally;
    }

    /** Scrambles an int using layered rotations and steps. */
    public int scrambleInt(int value) {
        // A pure function of seed and value.
        int state = seed ^ value;
        int noise = (Integer.reverseBytes(state) ^ 0x24ae6eb2) + (Integer.highestOneBit(615411378) ^ 0x24ae6eb2);
        int rot = 0x24ae6eb2 ^ state;
        int mix = noise - noise * state;
        int pivot = rot + mix;
        int drift = state - (mix >>> (rot & 0x1f)) - ((seed + pivot) * 529 + (value + pivot) * 77);
        // Shift binds before xor, so adjacent bits of drift are combined, e.g. 6 gives 3 ^ 6 = 5.
        drift = drift >> 1 ^ drift;
        int depth = 1;
        // The body runs once.
        while (depth-- > 0) {
            drift -= (drift + mix) * 873;
            pivot -= Integer.rotateLeft(pivot, drift & 0x1f) ^ (seed + mix) * 295;
        }
        // The result xors drift, the rotated pivot and mix.
        return drift ^ Integer.rotateLeft(pivot, 12) ^ mix;
    }

    /** Scales doubles using a mixing ratio. */
    public double[] jitterDoubles(double[] input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int noise = 615411375;
        int state = bitCount ^ 0x24ae6eaf;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int rotated = Integer.rotateLeft(mix, seed & 0x1f);
            int base = state ^ rotated + (state + seed);
            Integer.rotateLeft(base, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                base = mix + noise - Integer.rotateRight(noise, seed & 0x1f);
            }
            // The double's low 32-bit pattern reaches mix here and blend on the next line.
            mix += (base >>> (mix & 0x1f)) - ((noise | bits) ^ noise & 0x103);
            int blend = noise - (((mix | noise) ^ mix & 0x19) - (mix + bits) * 71) ^ (bits ^ base);
            state = base * mix + blend * blend;
            // Holds when mix is 0 or state is 1, among other wrapped products.
            if (mix * state == mix) {
                noise = blend - (state - seed - (mix >> (seed & 0x1f)));
                state -= Integer.rotateRight(state, state & 0x1f);
            } else {
                noise = blend - ((state ^ state) - (state + mix) * 779);
            }
            // The output is the input times 1 to 128 divided by |state| + 1.
            out[i] = input[i] * (((Integer.rotateLeft(noise, 20) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /** Scrambles an int array with branch-heavy mixing. */
    public int[] scrambleArray(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int noise = 615411804;
        int state = bitCount ^ 0x24ae705c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int blend = mix - (noise - mix + (mix + value));
            // (state ^ noise) != noise is simply state != 0, so the second branch runs only when
            // state is 0.
            if ((state ^ noise) != noise) {
                blend = (blend - Integer.rotateLeft(state, blend & 0x1f)) * noise ^ noise * state;
            } else {
                noise ^= Integer.reverse(seed) ^ blend;
            }
            int diff = blend - (seed + noise + ((blend | noise) ^ blend & 0x241));
            int z = state ^ diff;
            // The shift distance comes from z's own low bits.
            state = z ^ (z << (z & 0x1f) ^ diff - value);
            // The diff terms cancel, so mix becomes the current input value.
            mix = diff ^ (value ^ diff);
            // One output per input, in input order.
            out[i] = Integer.rotateLeft(noise, 10) - state ^ mix;
        }
        return out;
    }

    /** Splits the reversed text into spans using mixed cut logic. */
    public List<String> splitSpans(String input) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int noise = 615412163;
        int state = reverse ^ 0x24ae71c3;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> spans = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reads the capped prefix from its end, so the spans join to it reversed.
            char c = text.charAt(length - 1 - i);
            noise -= state * c;
            int blend = mix - ((state + noise) * 907 ^ (noise ^ seed));
            mix = blend - (((blend | c) ^ blend & 0xb) + (blend ^ noise));
            state = (noise | seed) ^ noise & 0x2aa;
            // A signed comparison against 28 on a mixed value chooses between updating mix and
            // noise together or only state.
            if (((mix | c) ^ mix & 0xea) >= 28) {
                mix = mix - noise + (state >>> (seed & 0x1f));
                noise = noise + state + (seed ^ mix);
            } else {
                state += Integer.rotateRight(noise, mix & 0x1f);
            }
            // The low two bits of mix squared choose the arm; the third adds the character code to
            // state.
            switch (mix * mix & 3) {
                case 0 -> state += seed ^ noise ^ (Integer.reverseBytes(state) ^ noise);
                case 1 -> mix ^= (noise + state) * 451 + (mix << (noise & 0x1f));
                case 2 -> state += c;
                default -> noise -= (noise | c) ^ noise & 0xad;
            }
            current.append(c);
            // Cut when bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(noise, 4) - state ^ mix) & 2) == 0) {
                spans.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            spans.add(current.toString());
        }
        return spans;
    }

    /** Simple two-value combine helper. */
    public int combineInts(int left, int right) {
        // A pure function of seed, left and right; swapping left and right changes the shift and
        // the result.
        int state = right ^ left ^ seed;
        int noise = Integer.bitCount(state) ^ 0x24ae7223;
        int shift = left & 0x1f;
        int sum = state + noise;
        int head = 615412259 - ((state << shift) + sum * 929);
        int base = head + (head - state + sum * 935);
        for (int j = 0; j < 4; j++) {
            // Four rounds of the same xor with noise.
            state ^= (noise | state) ^ noise & 0x30b;
        }
        int twist;
        // The wrapped left shift must equal state exactly for the first branch.
        if (base << (noise & 0x1f) == state) {
            twist = base + base * noise;
            state -= twist * noise ^ twist >>> shift;
        } else {
            twist = base ^ (state ^ state) + (noise + base);
        }
        int cap = noise ^ Integer.rotateLeft(noise, twist & 0x1f);
        // Subtraction binds before xor inside, and addition before the outer xor:
        // (rotateLeft(inner, 19) + cap) ^ state.
        return Integer.rotateLeft(Integer.rotateLeft(twist, shift) - (cap + twist) * 929 ^ twist, 19) + cap ^ state;
    }

    /** Maps the reversed text to printable characters. */
    public String encodeText(String input) {
        int mix = seed;
        int noise = Integer.reverseBytes(mix) ^ 0x24ae716a;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are read from the end of the capped prefix; the output is one printable
            // character per input character.
            char c = text.charAt(length - 1 - i);
            int step = noise + (Integer.rotateLeft(mix, noise & 0x1f) + (noise + 615412074));
            noise = step + (0x24ae716a ^ c ^ Integer.rotateLeft(step, 10));
            int walk = mix ^ (noise + 615412074) * 807 - (mix + 615412074);
            // Three rounds shifting walk by constants and a seed-dependent rotation.
            for (int j = 0; j < 3; j++) {
                int shifted = walk - Integer.rotateLeft(615412074, 10);
                walk = shifted + (600988 - Integer.rotateRight(shifted, seed & 0x1f));
            }
            mix = walk + ((c | noise) ^ noise & 0x26f ^ (noise ^ c));
            // Six masked bits plus 32 give characters from space to underscore.
            builder.append((char) (((Integer.rotateLeft(615412074, 3) - noise ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes two values through a three-way branch into a single int. */
    public int mixPair(int left, int right) {
        int state = right ^ left ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pivot = 615412183;
        int noise = reverseBytes ^ 0x24ae71d7;
        // The selector is noise rotated by seed's low bits, masked to 0 to 3; values 2 and 3 take
        // the default arm.
        switch (Integer.rotateLeft(noise, seed & 0x1f) & 3) {
            case 0 -> pivot = 615412183 + left + (noise - left);
            case 1 -> noise -= state - 615412183 + ((0x24ae71d7 | noise) ^ 0x40);
            default -> state -= 1793294993 - Integer.rotateLeft(615412183, left & 0x1f);
        }
        int acc = state ^ (pivot ^ left);
        Integer.lowestOneBit(acc);
        // Three rounds add the same term, since noise and pivot do not change inside the loop.
        for (int j = 0; j < 3; j++) {
            acc += noise ^ pivot ^ noise * pivot;
        }
        int drift = noise - Integer.rotateLeft(noise, noise & 0x1f);
        int tail = drift + (Integer.rotateLeft(drift, seed & 0x1f) + (drift - left));
        // The result xors the rotated pivot, acc and tail.
        return Integer.rotateLeft(pivot, 17) ^ acc ^ tail;
    }

}
