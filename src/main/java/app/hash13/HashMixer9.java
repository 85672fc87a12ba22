/*
 * Deterministic integer-mixing routines that all start from the mutable seed field and turn their
 * arguments into ints, longs, bytes, doubles, printable strings, string pieces, bucket maps,
 * counters, match indices or sorted arrays. Each method builds its own local state from seed and
 * fixed constants, walks a capped prefix of its input (usually the first 32 elements, 64
 * characters or a 16 by 16 grid), updates that state element by element, and derives its output
 * from it. The prefixKeys methods are the exception and walk the whole map. The methods share no
 * state other than seed, so they can be called in any order. Changing seed between calls changes
 * later results.
 */
package app.hash13;

import app.hash36.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer9 {

    /**
     * Every method reads this as the starting point of its mixing state; it is public and not
     * final, so assigning it changes all later results of this instance.
     */
    public int seed = 919415;

    public final long baseKey;

    /**
     * Fixes baseKey; seed keeps its field initializer, so a new instance always starts from the
     * same seed.
     */
    public HashMixer9() {
        baseKey = 97834849L;
    }

    /**
     * Folds a, b and seed into q, mixes q through rotations and wrapping multiplications, and
     * returns the combination. Because a cancels in s, s reduces to b ^ seed ^ a constant, so
     * swapping a and b generally changes the result.
     */
    public int mixInts(int a, int b) {

        int q = b ^ a ^ seed;
        int bits = Integer.bitCount(q) ^ 0x5d4db31;
        int s = a ^ q ^ 0x5d4db31;
        int h;
        // s ^ s is zero, so this branch is taken exactly when q is zero or negative.
        if ((s ^ s) >= q) {
            // & binds tighter than ^, so this is (bits & 0xe3) ^ (bits | q) ^ rotated q; masking
            // with 0x1f keeps every rotation distance in 0..31.
            h = s + (bits & 0xe3 ^ (bits | q) ^ Integer.rotateLeft(q, bits & 0x1f));
        } else {
            h = s - Integer.rotateRight(q, q & 0x1f);
        }
        // Multiplications here and below wrap modulo 2^32 on overflow, which the mixing relies on
        // rather than guards against.
        int t = (h + q) * 453;
        int u = t ^ (seed + t) * 397;
        return Integer.rotateLeft(h, 17) ^ q ^ u;

    }

    /**
     * Replays a chain of state through the first 32 elements and records an index whenever the
     * state-derived check equals key. The loop never breaks, so a later match overwrites an
     * earlier one and the last matching index is returned. The result is -1 when nothing matches
     * or data is null or empty. The check depends on every element up to idx, not on data[idx]
     * alone.
     */
    public int findIndexOfInt(int[] data, int key) {

        int salt = (seed ^ key);
        int bits = Integer.bitCount(salt);
        int seedPrime = 97835701;
        int mask = (bits ^ 0x5d4dab5);

        // A null array counts as empty; a 50-element array is read only up to index 31.
        int state = (data == null) ? 0 : Math.min(data.length, 32);
        int foundIndex = -1;

        for (int idx = 0; idx < state; idx++) {
            int delta = data[idx];
            int iter = 3;
            // Three rounds per element; mask and seedPrime carry into the next element, so the
            // order of data matters.
            while (iter-- > 0) {
                mask = mask & 0x21b ^ (mask | salt) ^ (Integer.bitCount(delta) ^ salt);
                seedPrime += Integer.rotateRight(salt, seedPrime & 0x1f) ^ (seed + mask) * 861;
            }

            // salt - (salt + mask) is -mask, so salt's earlier value is replaced by the negated
            // mask, with wrapping.
            salt -= salt + mask;
            int next;
            if (seedPrime - mask > salt) {
                // Subtraction binds tighter than ^, so this is mask ^ ((seedPrime - delta) -
                // rotateLeft(...)).
                next = mask ^ seedPrime - delta - Integer.rotateLeft(seedPrime, salt & 0x1f);
            } else {
                next = mask + ((Integer.reverse(salt) ^ seedPrime) - (mask + 1) * 951);
            }
            // (seedPrime | seedPrime) is seedPrime and & binds before ^, so the subtracted part is
            // seedPrime with bits 0xd6 cleared. The difference leaves seedPrime & 0xd6. For
            // example, 0xFF minus 0x29 gives 0xD6.
            seedPrime -= (seedPrime | seedPrime) ^ seedPrime & 0xd6;
            mask = next + ((salt | next) ^ salt & 0x3da);

            // The comparison uses the evolved state, so locating an index requires the same
            // sequence from index 0 and the same seed.
            if ((Integer.rotateLeft(seedPrime, 28) - mask ^ salt) == key) {

                foundIndex = idx;

            }

        }
        return foundIndex;

    }

    /**
     * Cuts the first 64 characters, in their original order, into consecutive pieces. After each
     * character is appended, a test on the evolving state decides whether to close the current
     * piece. Joining the returned pieces reproduces that prefix exactly. Null or empty input
     * yields an empty array.
     */
    public String[] splitChunks(String input) {

        int mask = seed;
        int bits = Integer.bitCount(mask);
        int patchSeed = 97835625;
        int cmp = bits ^ 0x5d4da69;

        // Null is treated as the empty string, so the loop simply does not run.
        String sanitized = (input == null) ? "" : input;
        int end = Math.min(sanitized.length(), 64);

        List<String> collector = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < end; idx++) {
            char ch = sanitized.charAt(idx);
            // Recomputed for every character from the carried patchSeed and cmp, so earlier
            // characters influence later cut points.
            int scrambled = patchSeed + (cmp + patchSeed) * 883;

            int loopGuard = 4;
            // The four rounds toggle mask with seed an even number of times, so mask ends
            // unchanged. scrambled is reduced by cmp - mask on each round, alternating between the
            // two mask values.
            while (loopGuard-- > 0) {
                scrambled -= cmp - mask;
                mask ^= seed;
            }

            int next;
            // mask * mask can overflow to a negative number, so this is not a plain magnitude test
            // on mask.
            if ((mask * mask) > 23) {
                int shift = mask & 0x1f;
                // mask ^ mask is zero and >>> binds tighter than ^, so this adds cmp >>> shift to
                // scrambled.
                scrambled += mask ^ mask ^ cmp >>> shift;
                next = cmp - ((scrambled << (ch & 0x1f)) - Integer.rotateLeft(cmp, shift));
            } else {
                next = cmp + (Integer.rotateLeft(cmp, cmp & 0x1f) + seed * mask);
            }

            cmp = (next + mask) * 581 ^ next - seed;
            patchSeed = scrambled + ((Integer.lowestOneBit(cmp) ^ mask) + (seed + mask) * 243);

            sb.append(ch);
            // The piece closes when the low three bits of the mixed value are all zero. The
            // character is appended first, so no piece is ever empty.
            if (((Integer.rotateLeft(patchSeed, 15) - cmp ^ mask) & 7) == 0) {
                collector.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing characters that did not end on a cut, so no input character is
        // lost.
        if (sb.length() > 0) {
            collector.add(sb.toString());
        }

        return collector.toArray(new String[collector.size()]);
    }

    /**
     * Returns one byte for each of the first 32 source bytes. Each output byte depends on its
     * input byte and on all earlier ones through the carried seeded, inverted and hash values.
     * payload enters only through the initial seeded value. A null source gives an empty array.
     */
    public byte[] transformBytes(byte[] source, int payload) {

        int seeded = payload ^ seed;
        int swapped = Integer.reverseBytes(seeded);
        int hash = 97835845;
        int inverted = swapped ^ 0x5d4db45;

        int frame = (source == null) ? 0 : Math.min(source.length, 32);
        byte[] result = new byte[frame];

        for (int idx = 0; idx < frame; idx++) {

            byte value = source[idx];
            int mixed;
            // The product can overflow, so the branch is not a simple ordering of inputs; only the
            // first branch feeds the byte into seeded at this point.
            if ((seed + inverted) * 483 < seeded) {
                mixed = hash ^ ((inverted | seeded) ^ inverted & 0x1f7);
                seeded ^= (inverted + value) * 5;
            } else {
                mixed = hash + (hash + inverted);
            }

            // value is a signed byte widened to int, so bytes 0x80 to 0xFF arrive negative and
            // highestOneBit returns Integer.MIN_VALUE for them.
            seeded -= (Integer.highestOneBit(value) ^ seeded) + (inverted >> (seed & 0x1f));

            int acc = inverted + (mixed >>> (inverted & 0x1f));
            int count = 2;
            // Two rounds; count is 1 and then 0 inside the body, so the shift distances used by
            // the mixed update differ between rounds.
            while (count-- > 0) {
                acc ^= (Integer.lowestOneBit(value) ^ acc) + Integer.rotateLeft(seeded, acc & 0x1f);
                mixed += mixed - count - (seeded >> (count & 0x1f));
            }

            int folded = Integer.bitCount(mixed) ^ seeded;
            inverted = acc + (seeded >>> (acc & 0x1f));
            hash = folded + (value + seeded);

            // Parsed as (rotateLeft(hash, 10) - inverted) ^ seeded; the byte cast keeps only the
            // low eight bits.
            result[idx] = (byte) (Integer.rotateLeft(hash, 10) - inverted ^ seeded);

        }
        return result;

    }

    /**
     * Emits exactly one output character per input character, so the output length is min(length,
     * 64). Each output character is a 6-bit value taken from the running state and shifted into
     * 32..95. Identical characters at different positions can therefore map to different outputs.
     */
    public String hashToAsciiString(String source) {

        int compacted = seed;
        int bits = Integer.bitCount(compacted);
        int state = 97835811;
        int tmp = bits ^ 0x5d4db23;

        String sanitized = (source == null) ? "" : source;
        int limit = Math.min(sanitized.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char ch = sanitized.charAt(idx);

            int loopGuard = 3;
            // Three rounds of xor, add and multiply by 129 stir state with compacted before the
            // character is used.
            while (loopGuard-- > 0) {
                state = ((state ^ compacted) + compacted) * 129;
            }

            state += tmp + tmp;

            // >> is arithmetic, so a negative tmp stays negative after the shift.
            tmp = (tmp >> (state & 0x1f)) + Integer.rotateRight(compacted, compacted & 0x1f);

            int high = Integer.highestOneBit(ch) ^ tmp;
            // The character reaches the state only through this rotation distance and its highest
            // set bit; compacted then carries it forward.
            compacted -= Integer.rotateRight(tmp, ch & 0x1f) ^ high;

            // The masked value 0 becomes a space (32) and 63 becomes an underscore (95), so every
            // output character is printable ASCII.
            sb.append((char) (((Integer.rotateLeft(state, 26) ^ compacted ^ tmp) & 0x3f) + 32));
        }

        return sb.toString();

    }

    /**
     * Combines x and y without loops. They are XOR-folded with seed and byte-reversed, then passed
     * through a fixed chain of additions and rotations. A single comparison against x chooses
     * between two formulas for diff.
     */
    public int combineInts(int x, int y) {

        int t = Integer.reverseBytes(y ^ x ^ seed) ^ 0x5d4daf1;
        int left = 195671522 + t;
        int rotated = Integer.rotateRight(t, seed & 0x1f);
        // & binds before ^, so right is rotated minus ((rotated | seed) ^ (rotated & 0x191)).
        int right = rotated - ((rotated | seed) ^ rotated & 0x191);
        // In the true arm, - binds tighter than ^, giving (right - (...)) ^ (left - right).
        int diff = (left ^ t) <= x
                ? right - ((left >>> (right & 0x1f)) + ((right | seed) ^ right & 0x3b7)) ^ left - right
                : t - (right - left - (left - seed));
        return right ^ Integer.rotateLeft(left, 22) - diff;

    }

    /**
     * Walks the first 64 characters from last to first, so each returned piece holds characters in
     * reversed order. Joining the pieces gives that prefix reversed; "abc" might come back as
     * ["cb", "a"]. Null or empty input gives an empty array.
     */
    public String[] reverseChunks(String value) {

        int reversed = seed;
        int swappedBytes = Integer.reverseBytes(reversed);
        int pivot = 97835400;
        int swapped = swappedBytes ^ 0x5d4d988;

        String sanitized = (value == null) ? "" : value;
        int limit = Math.min(sanitized.length(), 64);
        List<String> splits = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {

            // curIdx runs from limit - 1 down to 0; for "hello", idx 0 reads index 4, the 'o'.
            int curIdx = limit - 1 - idx;
            char ch = sanitized.charAt(curIdx);
            // >>> binds tighter than ^, and the character enters through the multiplication pivot
            // * ch.
            int folded = pivot >>> (swapped & 0x1f) ^ pivot * ch;
            swapped = folded - ((folded >> (folded & 0x1f)) - (reversed - (pivot + seed - (reversed - pivot)) + folded) * 613);
            reversed = (pivot << (seed & 0x1f)) - (pivot + ch);

            int rounds = 2;
            // The do-while runs twice: rounds starts at 2, and --rounds gives 1 (continue) and
            // then 0 (stop).
            do {
                if (((swapped | reversed) ^ swapped & 0x375) > pivot) {
                    swapped ^= reversed + pivot ^ Integer.rotateLeft(swapped, pivot & 0x1f);
                } else {
                    pivot -= Integer.reverse(seed) ^ reversed ^ (swapped ^ swapped);
                }
            } while (--rounds > 0);

            sb.append(ch);

            // & 5 looks only at bits 0 and 2; the piece closes when both are zero.
            if (((Integer.rotateLeft(pivot, 4) - swapped ^ reversed) & 5) == 0) {

                splits.add(sb.toString());
                sb = new StringBuilder();

            }

        }

        if (sb.length() > 0) {
            splits.add(sb.toString());
        }

        return splits.toArray(new String[splits.size()]);

    }

    /**
     * Produces one printable character (32..95) per input character for the first 64 characters.
     * Each character is mixed into seeded and state before its output is drawn. A null input gives
     * an empty string.
     */
    public String hashString(String value) {

        int seeded = seed;
        int reversed = Integer.reverse(seeded);
        int state = 97835448;
        int alt = reversed ^ 0x5d4d9b8;

        String sanitized = (value == null) ? "" : value;
        int limit = Math.min(sanitized.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char ch = sanitized.charAt(idx);

            // Parsed as seeded ^= (bitCount(ch) ^ state) + (alt ^ ch); the character enters both
            // through its bit count and directly.
            seeded ^= (Integer.bitCount(ch) ^ state) + (alt ^ ch);
            int shifted = state - ((seeded + state) * 987 ^ state * seeded);
            int spread = shifted + ((shifted | seeded) ^ shifted & 0x216) + alt - (seeded + seeded) * 953;
            state = spread ^ (spread << (ch & 0x1f) ^ ((seed | seeded) ^ seeded & 0x28a));

            // After this loop seeded equals alt >>> (seed & 0x1f), so its value from earlier
            // characters reaches later ones only through state.
            for (int pulse = 0; pulse < 4; pulse++) {
                seeded = alt >>> (seed & 0x1f);
            }

            // The low six bits of the mixed value, plus 32, give a character from space to
            // underscore.
            sb.append((char) (((Integer.rotateLeft(state, 15) ^ seeded ^ alt) & 0x3f) + 32));

        }

        return sb.toString();

    }

    /**
     * Folds the first 64 characters of key, together with mask and seed, into one int. A null key
     * behaves like the empty string, so the result then comes from the initial salt, accumulator
     * and deltaAcc alone.
     */
    public int hashStringInt(String key, int mask) {

        int salt = mask ^ seed;
        int swapped = Integer.reverseBytes(salt);
        int accumulator = 97835227;
        int deltaAcc = swapped ^ 0x5d4d8db;

        String coded = (key == null) ? "" : key;
        int limit = Math.min(coded.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = coded.charAt(i);
            // salted uses salt before the update on the next line, so the order of these two
            // statements matters.
            int salted = deltaAcc + ((deltaAcc + accumulator) * 671 + (salt + ch));

            salt -= accumulator - ch;

            int steps = 4;
            // steps is post-decremented, so the body sees 3, 2, 1 and 0, and these serve as the
            // shift distances in the test.
            while (steps-- > 0) {
                // With a non-zero distance >>> gives a non-negative value, so the test compares a
                // non-negative number with a possibly negative salt; with distance 0 accumulator
                // is compared as-is.
                if (accumulator >>> (steps & 0x1f) < salt) {
                    accumulator += (accumulator + salt) * 233 + salted * ch;
                } else {
                    salt -= (accumulator << (salted & 0x1f)) - (salted + accumulator);
                }
            }

            deltaAcc = Integer.rotateRight(salt, salt & 0x1f) - (salted + salt);

        }

        // Parsed as rotateLeft(accumulator, 14) ^ salt ^ deltaAcc, covering all three carried
        // values.
        return Integer.rotateLeft(accumulator, 14) ^ salt ^ deltaAcc;

    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces, so joining the pieces
     * gives the reversed prefix. The cuts come from a test on token, tmpState and the
     * character-dependent delta. Null input gives an empty array.
     */
    public String[] splitReversedChunks(String stream) {

        int token = seed;
        Integer.reverseBytes(token);

        String sanitized = (stream == null) ? "" : stream;
        // Same as Math.min(length, 64).
        int limit = (sanitized.length() > 64) ? 64 : sanitized.length();

        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int tmpState = 97835462;

        for (int idx = 0; idx < limit; idx++) {
            char cur = sanitized.charAt(limit - 1 - idx);

            // The right side simplifies to tmpState + token, so token becomes -tmpState (wrapping)
            // and its earlier value is dropped.
            token -= tmpState + tmpState - (tmpState - token);
            int delta = Integer.rotateLeft(tmpState, seed & 0x1f) ^ seed * tmpState ^ cur;

            int rounds = 2;
            do {
                // (token | token) is token and & binds first, so this adds token with bits 0x4d
                // cleared.
                token += (token | token) ^ token & 0x4d;
                tmpState ^= tmpState + rounds;
            } while (--rounds > 0);

            // The character reaches tmpState through delta, so it shapes the cut test for later
            // characters.
            tmpState ^= (delta << (token & 0x1f)) + (tmpState + token) * 881;

            sb.append(cur);

            // Closes the piece when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(tmpState, 3) ^ token ^ delta) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }

        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);

    }

    /**
     * Visits the first 32 ints in reverse order and gives each a bucket from 0 to 13 computed from
     * the running state. It stores current ^ base in that bucket's list, not the original value.
     * The LinkedHashMap lists buckets in order of first use, and only buckets that received a
     * value appear. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {

        int routePrime = Integer.reverseBytes(seed);
        int order = 97835821;

        int base = routePrime ^ 0x5d4db2d;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++) {
            // With count 3 this reads input[2], input[1], then input[0].
            int current = input[count - 1 - i];
            int mark = order * base ^ current;
            base = base - order * mark + (Integer.highestOneBit(seed) ^ mark);
            int shift = base & 0x1f;
            int echo = order + (mark >>> shift);
            order = echo ^ base;

            // & 0x7fffffff clears the sign bit before %, so the key stays in 0..13; a negative mix
            // would otherwise give a negative remainder.
            int bucket = ((mark - ((echo + seed) * 339 ^ mark) ^ (seed + base) * 51 - Integer.rotateLeft(base, shift)
                    ^ Integer.rotateLeft(order, 5) - base) & 0x7fffffff) % 14;
            // Creates each bucket's list on first use, so every list in the map has at least one
            // element.
            List<Integer> bag = grouped.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                grouped.put(bucket, bag);
            }
            // base has already been updated for this element, so recovering current needs the same
            // replay up to this point.
            bag.add(current ^ base);

        }

        return grouped;

    }

    /**
     * Computes the gcd of two positive numbers built from m and n, each offset by a mixed low byte
     * plus one, and XORs it with further mix values. The gcd is therefore that of the offset
     * numbers, not of m and n themselves.
     */
    public long gcdLong(int m, int n) {

        int folded = m ^ n ^ seed;
        int reversed = Integer.reverse(folded);
        int anchor = 97835795;
        int carry = reversed ^ 0x5d4db13;

        int steps = 2;
        int sum;
        // Runs twice; carry does not change inside the loop, so sum ends as folded + carry.
        do {
            sum = folded + carry;
            anchor = (anchor + (sum * 299 - (anchor ^ m))) * carry;
        } while (--steps > 0);

        // & binds before ^, so the left side is carry with bits 0x30f cleared, compared against
        // folded.
        if (((carry | carry) ^ carry & 0x30f) <= folded) {
            int mixed = (anchor + m) * 151 - ((carry | anchor) ^ anchor & 0x93);
            carry = mixed - (Integer.bitCount(mixed) ^ folded);
        } else {
            folded -= folded * carry - sum * 981;
        }

        int write = (carry ^ Integer.rotateRight(anchor, anchor & 0x1f)) >>> (seed & 0x1f);
        int salt = folded + ((anchor ^ folded) + anchor * write);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative (it
        // becomes 2147483648). Adding (salt & 0xff) + 1 makes accum at least 1, and the same holds
        // for delta, so the loop ends.
        long accum = Math.abs((long) m) + (salt & 0xff) + 1L;
        long delta = Math.abs((long) n) + (anchor & 0xff) + 1L;
        // Euclid's algorithm
        while (delta != 0L) {

            // Trace with accum 12 and delta 18: the first pass swaps them to 18 and 12, the next
            // gives 12 and 6, the next gives 6 and 0, so accum ends at 6.
            long tmp = accum;
            accum = delta;
            delta = tmp % accum;

        }

        // The int expression is sign-extended to long before the XOR, so a negative mix also flips
        // all 32 upper bits of the gcd.
        return accum ^ (salt ^ Integer.rotateLeft(anchor, 4) - write);

    }

    /**
     * Returns a new array with one value for each of the first 32 rows and leaves rows untouched.
     * Each value is multiplied by an integer factor from 1 to 128 drawn from the running state and
     * divided by |altRound| + 1.
     */
    public double[] scaleDoubles(double[] rows) {

        int seeded = seed;
        int reversed = Integer.reverse(seeded);
        int alt = 97835476;
        int altRound = reversed ^ 0x5d4d9d4;

        int iterations = (rows == null) ? 0 : Math.min(rows.length, 32);
        double[] scaled = new double[iterations];

        for (int idx = 0; idx < iterations; idx++) {
            // The cast keeps only the low 32 bits of the bit pattern, so the sign, exponent and
            // upper mantissa bits never enter the mixing.
            int bits = (int) Double.doubleToLongBits(rows[idx]);

            int pulse = 3;
            int doubled;
            // Three passes; doubled keeps the value from the last pass, which the update after the
            // loop uses.
            do {
                doubled = seeded + seeded;
                alt ^= doubled * 507 - (seeded - seed);
                altRound ^= Integer.rotateLeft(alt, seeded & 0x1f) - Integer.rotateLeft(seeded, altRound & 0x1f);
            } while (--pulse > 0);

            alt ^= altRound ^ alt;
            seeded -= (alt << (seed & 0x1f)) + doubled * 545;

            int sum = seeded + alt;
            int phase;
            if (sum * 83 < seeded) {
                phase = seeded ^ bits ^ sum * 469;
                seeded -= Integer.rotateRight(alt, bits & 0x1f);
            } else {
                phase = altRound + Integer.rotateLeft(seeded, alt & 0x1f);
            }
            altRound = ((seed | alt) ^ alt & 0x5c) - (phase & 0x273 ^ (phase | phase));
            // The factor and the divisor are both at least 1.0, so zero stays zero, NaN stays NaN
            // and an infinity keeps its sign. Casting to double before Math.abs avoids the int
            // overflow of Math.abs(Integer.MIN_VALUE).
            scaled[idx] = rows[idx] * (((Integer.rotateLeft(alt, 24) + altRound ^ seeded) & 0x7f) + 1.0)
                    / (Math.abs((double) altRound) + 1.0);
        }

        return scaled;

    }

    /**
     * Builds a running 64-bit total over the first 32 ints. Each step subtracts a packed word
     * whose high half mixes pulse, spread and folding and whose low half is pulse. lattice[i]
     * therefore depends on elements 0 through i. Null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] input) {

        int spread = Integer.bitCount(seed) ^ 0x5d4da0a;
        int pulse = 97835530;

        int count = (input == null) ? 0 : Math.min(input.length, 32);
        long[] lattice = new long[count];
        long glide = 0L;

        for (int idx = 0; idx < count; idx++) {

            int seq = input[idx];
            pulse ^= Integer.rotateLeft(spread, seed & 0x1f);
            int dup = 4;
            while (dup-- > 0) {
                Integer.rotateRight(pulse, spread & 0x1f);
            }

            // The element's low five bits select the rotation of spread, and the mesh 2 branch
            // also uses them as a shift distance.
            int shift = seq & 0x1f;
            int folding = Integer.rotateLeft(spread, shift);

            // The low two bits select one of four updates; only mesh 2 changes pulse.
            int mesh = (Integer.highestOneBit(seed) ^ pulse) & 3;
            if (mesh == 0) {
                folding ^= ((pulse | folding) ^ pulse & 0x35d) - (seed + pulse);
            } else if (mesh == 1) {
                folding += folding << (folding & 0x1f);
            } else if (mesh == 2) {
                pulse ^= pulse << shift ^ folding >>> (spread & 0x1f);
            } else {
                folding += (seed | spread) ^ spread & 0x3dd;
            }

            spread -= (pulse + folding) * 597;

            // The shift happens first, then pulse & 0xffffffffL, then the XOR. The mask keeps a
            // negative pulse from filling the upper half with ones.
            glide -= (long) (Integer.rotateLeft(pulse, 15) + spread ^ folding) << 32 ^ pulse & 0xffffffffL;

            lattice[idx] = glide;

        }

        return lattice;

    }

    /**
     * Reads the first 64 characters from last to first and emits one printable character (32..95)
     * for each. Output position i therefore corresponds to input position limit - 1 - i.
     */
    public String hashToString(String key) {

        int state = seed;
        int bits = Integer.bitCount(state);
        int phase = 97835348;
        int count = bits ^ 0x5d4d954;

        String code = (key == null) ? "" : key;
        int limit = Math.min(code.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char current = code.charAt(limit - 1 - i);

            // count is rotated by the same seed-derived distance for every character.
            count = Integer.rotateLeft(count, seed & 0x1f);
            int shift = phase & 0x1f;
            int baseForm = state ^ count << shift;
            int twist = baseForm ^ ((phase + current) * 565 ^ Integer.rotateLeft(baseForm, seed & 0x1f));

            // Taken only when the rotated phase equals exactly 23; otherwise state comes from
            // twist and the character directly.
            if (Integer.rotateRight(phase, shift) == 23) {
                int sum = twist + (current ^ count);
                state = phase * count - (sum + sum) * 503;
            } else {
                state = twist + (count ^ current);
            }

            // Parsed as ((count * count) ^ (state << (count & 0x1f))) - (reverse(state) ^ state).
            phase = (count * count ^ state << (count & 0x1f)) - (Integer.reverse(state) ^ state);
            sb.append((char) (((Integer.rotateLeft(phase, 20) - count ^ state) & 0x3f) + 32));

        }

        return sb.toString();

    }

    /**
     * Mixes a single int with seed. It byte-reverses seed ^ a, applies rotations, runs a
     * four-round loop and then one comparison branch.
     */
    public int mixInt(int a) {

        int mix = seed ^ a;
        int r = 0x5d4d988 ^ Integer.reverseBytes(mix);
        // >> binds tighter than ^, and & binds before ^ inside the parentheses, so tmp combines
        // three separately computed terms.
        int tmp = mix >> (seed & 0x1f)
                ^ Integer.rotateLeft(r, r & 0x1f)
                ^ ((mix | r) ^ mix & 0x36c);
        int t = r + tmp;
        int idx = 0;
        while (idx < 4) {

            int step = tmp + (t + tmp - ((t | a) ^ t & 0x299));
            // step ^ step is zero and t does not change in the loop, so after the loop tmp equals
            // t * t (wrapping).
            tmp = (step ^ step) + t * t;

            idx++;
        }

        int shift = mix & 0x1f;
        int spread = (mix << shift) + ((t | tmp) ^ tmp & 0x37a);
        int tmpShift = tmp & 0x1f;
        // Shifting spread can flip its sign, so the branch does not track spread's magnitude.
        if (spread << tmpShift > a) {
            tmp -= (mix ^ tmp) + (tmp - seed);
            spread += (spread >>> shift) + spread * a;
        } else {
            mix += ((seed | mix) ^ mix & 0x132) - Integer.rotateLeft(tmp, tmpShift);
        }

        // a also enters here through its bit reversal, in addition to the seed ^ a start.
        int tail = spread - (Integer.reverse(a) ^ spread);
        return Integer.rotateLeft(tmp, 7) ^ mix ^ tail;

    }

    /**
     * Splits the first 64 characters, read from last to first, into a list of pieces whose joined
     * text is that prefix reversed. A piece closes when bits 0 and 2 of the mixed test value are
     * both zero. Null input gives an empty list.
     */
    public List<String> chunkString(String src) {

        int weave = seed;
        int forged = Integer.bitCount(weave) ^ 0x5d4d82b;
        String normalized = (src == null) ? "" : src;
        int limit = Math.min(normalized.length(), 64);
        List<String> blocks = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char ch = normalized.charAt(limit - 1 - idx);

            // The character is widened to int and mixed in before weave is byte-reversed.
            int step = weave + (weave + ch) * 809;
            weave = step - (forged ^ Integer.reverseBytes(step));
            int spread = weave - 97835051 - (weave ^ weave);
            for (int k = 0; k < 2; k++) {
                spread ^= (weave + 97835051) * 803;
            }
            // forged multiplies spread by the character code, so characters with the same mixing
            // state but different codes diverge.
            forged = spread + spread * ch;

            buffer.append(ch);
            // rotateLeft of the constant is the same on every iteration; the test varies only
            // through weave and forged.
            if (((Integer.rotateLeft(97835051, 28) ^ weave ^ forged) & 5) == 0) {
                blocks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            blocks.add(buffer.toString());
        }
        return blocks;

    }

    /**
     * Folds the first 32 longs into one 64-bit result. Each long is reduced to 32 bits and then
     * mixed into folded, mask and factor. The result packs a mixed high word over factor in the
     * low word.
     */
    public long hashLongs(long[] samples) {

        int folded = seed;
        int bits = Integer.bitCount(folded);
        int factor = 97835310;
        int mask = bits ^ 0x5d4d92e;
        int cap = samples == null ? 0 : Math.min(samples.length, 32);

        for (int idx = 0; idx < cap; idx++) {

            long val = samples[idx];
            // Folds the two halves together, the same fold Long.hashCode uses; 0x0000000100000002L
            // gives 3.
            int word = (int) (val ^ val >>> 32);

            int loop = 1;
            // The body runs once, and loop is already 0 inside it, which the else arm uses.
            while (loop-- > 0) {
                if (mask - factor != 6) {
                    folded -= ((mask | word) ^ mask & 0x24c) + factor * word;
                } else {
                    mask -= (mask + folded) * 403 ^ ((factor | loop) ^ factor & 0x13b);
                }
            }

            // Three rounds; each feeds the updated factor back into itself.
            for (int k = 0; k < 3; k++) {
                factor ^= Integer.rotateLeft(mask, seed & 0x1f) + (mask + factor);
            }

            int sum = mask ^ mask + folded;
            int diff = sum ^ factor - sum;
            int spread = diff ^ (seed + diff) * 153 + (folded - folded);
            mask = spread + ((spread >> (spread & 0x1f)) + ((word | folded) ^ folded & 0x3da));

        }

        // The high half is rotateLeft(factor, 23) ^ folded ^ mask and the low half is factor.
        // Masking with 0xffffffffL prevents sign extension into the high half.
        return (long) (Integer.rotateLeft(factor, 23) ^ folded ^ mask) << 32 ^ factor & 0xffffffffL;

    }

    /**
     * Returns a new array with one value for each of the first 32 weights. Each value is scaled by
     * a factor from 1 to 128 and divided by |hash| + 1, both taken from the running state. The
     * input array is left unchanged.
     */
    public double[] weightDoubles(double[] weights) {

        int acc = seed;
        int bits = Integer.bitCount(acc);
        int pulse = 97835648;
        int hash = bits ^ 0x5d4da80;
        int mirror = (weights == null) ? 0 : Math.min(weights.length, 32);
        double[] mixed = new double[mirror];

        for (int idx = 0; idx < mirror; idx++) {

            // Only the low 32 bits of the double's bit pattern are mixed.
            int folding = (int) Double.doubleToLongBits(weights[idx]);

            int pulseStrength = 2;
            // Two rounds of pulse and acc updates run before the weight bits are used.
            while (pulseStrength-- > 0) {
                acc = Integer.highestOneBit(acc) ^ pulse ^ (pulse + pulse) * 249;
                pulse ^= (acc + acc) * 797;
            }

            int diff = acc - hash * pulse;
            int step = pulse - ((Integer.reverseBytes(hash) ^ diff) + ((diff | folding) ^ diff & 0x96));
            acc = diff ^ ((folding | step) ^ step & 0x9e);
            pulse = step + (step + acc);
            hash ^= Integer.bitCount(pulse);

            int rounds = 3;
            do {
                pulse += (seed + acc) * 881 ^ acc >>> (acc & 0x1f);
                hash ^= (acc | pulse) ^ acc & 0x2db;
            } while (--rounds > 0);

            // The factor and the divisor are both at least 1.0, so zero, NaN and infinities keep
            // their kind; the double cast avoids Math.abs overflow on Integer.MIN_VALUE.
            mixed[idx] = weights[idx] * (((Integer.rotateLeft(pulse, 26) - hash ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) hash) + 1.0);

        }

        return mixed;

    }

    /**
     * Evolves salt, mask and pivot through the first 32 elements and returns the last index whose
     * derived check equals key. It returns -1 when none match or data is null or empty.
     */
    public int findIndexMixed(int[] data, int key) {

        int salt = seed ^ key;
        int reversed = Integer.reverse(salt);
        int pivot = 97835439;
        int mask = reversed ^ 0x5d4d9af;

        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int foundIndex = -1;

        for (int idx = 0; idx < count; idx++) {
            int value = data[idx];
            int rotated = Integer.rotateRight(pivot, salt & 0x1f);
            int step = pivot - (mask + seed ^ ((pivot | mask) ^ pivot & 0x1bc));
            mask -= (step + value) * 665 + ((rotated | seed) ^ rotated & 0x282);
            int diff = mask - step;
            // diff & 3 yields 0..3, which selects one of the first four arms.
            int branch = diff & 3;
            if (branch == 0) {
                mask -= mask << (value & 0x1f) ^ rotated >> (rotated & 0x1f);
            } else if (branch == 1) {
                mask += rotated >> (rotated & 0x1f) ^ diff;
            } else if (branch == 2) {
                step += ((seed | rotated) ^ rotated & 0x29c) + (Integer.lowestOneBit(rotated) ^ mask);
            } else if (branch == 3) {
                step -= step >>> (rotated & 0x1f);
            } else {
                rotated ^= step - value;
            }

            Integer.reverse(step);
            for (int k = 0; k < 3; k++) {
                step ^= step * rotated - (Integer.highestOneBit(rotated) ^ step);
            }

            // Precedence gives rotated ^ ((step ^ mask) + (reverse(value) ^ mask)).
            salt = rotated ^ (step ^ mask) + (Integer.reverse(value) ^ mask);
            pivot = step ^ mask >> (salt & 0x1f);

            // The check depends on every element so far, so an index is only meaningful with the
            // same array prefix and seed.
            if ((Integer.rotateLeft(pivot, 30) - mask ^ salt) == key) {
                foundIndex = idx;
            }
        }

        return foundIndex;

    }

    /**
     * Tallies the first 64 characters, read last to first, into five counters. Each character adds
     * between 1 and 4 to exactly one counter, so the array sum lies between limit and 4 × limit.
     * The sum is 0 for null or empty text.
     */
    public int[] countCharBucketsReversed(String text) {

        int state = seed;
        int mix = 0x5d4daa8 ^ Integer.reverseBytes(state);

        String sanitized = (text == null) ? "" : text;
        int limit = Math.min(sanitized.length(), 64);
        int[] counts = new int[5];

        for (int idx = 0; idx < limit; idx++) {
            char ch = sanitized.charAt(limit - 1 - idx);

            // shifted is taken from state before the update on the next line.
            int shifted = state >>> (seed & 0x1f);
            state ^= mix + state;
            for (int k = 0; k < 2; k++) {}

            int spread;
            // The else arm runs only when the wrapping product equals the character code.
            if (state * seed != ch) {
                spread = (state | seed) ^ state & 0x248;
                state = state ^ Integer.highestOneBit(ch) ^ seed + shifted;
            } else {
                spread = Integer.rotateLeft(shifted, shifted & 0x1f);
            }

            int diff = shifted - spread;
            mix = (spread + state) * 979 ^ Integer.rotateRight(spread, spread & 0x1f) ^ spread;
            // The index is in 0..4 after clearing the sign bit; the increment (mix & 3) + 1 is
            // 1..4.
            counts[((Integer.rotateLeft(diff, 20) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }

        return counts;

    }

    /**
     * Visits the first 32 ints in forward order, assigns each a bucket from 0 to 12, and stores
     * value ^ mask. The LinkedHashMap keeps buckets in order of first use. Null input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupByBucketForward(int[] input) {

        int state = seed;
        int reversed = Integer.reverse(state);
        int pivot = 97835803;
        int mask = reversed ^ 0x5d4db1b;

        int count = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<Integer, List<Integer>>();

        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int base = state + (pivot << (pivot & 0x1f));
            state = base ^ ((pivot + base) * 537 ^ Integer.rotateLeft(base, seed & 0x1f));

            // The product may overflow, so which arm runs is not a simple ordering of value.
            if ((mask + value) * 149 < mask) {
                state ^= mask + pivot ^ (Integer.highestOneBit(pivot) ^ mask);
                mask = pivot * pivot ^ (seed + state) * 777;
            } else {
                pivot -= mask - seed - (mask ^ value);
            }

            pivot = ((state | mask) ^ state & 0x1d9) - Integer.rotateRight(pivot, state & 0x1f);
            Integer.rotateLeft(state, value & 0x1f);
            for (int k = 0; k < 2; k++) {
                pivot += mask - mask ^ (pivot ^ state);
            }

            // The sign bit is cleared before % 13, so the bucket is 0..12.
            int bucket = ((Integer.rotateLeft(pivot, 14) + mask ^ state) & 0x7fffffff) % 13;
            List<Integer> bag = grouped.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                grouped.put(bucket, bag);
            }
            // Uses mask after this element's updates, so decoding requires the same replay.
            bag.add(value ^ mask);
        }

        return grouped;

    }

    /**
     * Returns one mixed int per element of the first 32 inputs. state, mask and pivot carry over,
     * so output i depends on inputs 0 through i.
     */
    public int[] mixIntArray(int[] input) {

        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int pivot = 97834950;
        int mask = swapped ^ 0x5d4d7c6;

        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int step;
            if ((mask ^ value) > mask) {
                step = pivot + (state - state);
                // Arithmetic shift by the element's low five bits keeps state's sign.
                state >>= value & 0x1f;
            } else {
                step = pivot - (seed ^ mask ^ pivot - mask);
            }

            int doubled = (mask + mask) * 929;
            mask = mask ^ Integer.lowestOneBit(state) ^ doubled;
            state ^= step >> (state & 0x1f) ^ seed + state;
            pivot = step ^ (Integer.reverse(state) ^ mask) + Integer.rotateRight(mask, step & 0x1f);
            // Parsed as rotateLeft(pivot, 27) ^ state ^ mask.
            result[idx] = Integer.rotateLeft(pivot, 27) ^ state ^ mask;
        }

        return result;

    }

    /**
     * Splits the first 64 characters, read from last to first, into a list of pieces whose joined
     * text is the reversed prefix. A piece closes whenever the low bit of the mixed test is zero.
     * Null input gives an empty list.
     */
    public List<String> chunkReversedString(String text) {

        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int pivot = 97835452;
        int mask = swapped ^ 0x5d4d9bc;

        String sanitized = (text == null) ? "" : text;
        int limit = Math.min(sanitized.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char ch = sanitized.charAt(limit - 1 - idx);

            int sum = pivot + ch;
            // sum = pivot + ch can overflow; one arm rewrites mask, the other advances state.
            if (sum > mask) {
                int spread = mask - (state * pivot + (mask + pivot));
                mask = spread ^ spread - ch;
            } else {
                state += sum * 795 ^ (state + mask) * 947;
            }

            int mixed = state ^ pivot + pivot;
            mask -= pivot >> (pivot & 0x1f) ^ sum;
            state = mixed - ((mixed ^ ch) + (mixed ^ mixed));

            // The shift happens before & 3, so when seed & 0x1f is 2 or more the low two bits are
            // zero and branch is 0.
            int branch = pivot << (seed & 0x1f) & 3;
            if (branch == 0) {
                mask = sum * 617;
            } else if (branch == 1) {
                pivot += mask ^ state;
            } else {
                mask ^= (state + pivot) * 945 - (pivot - pivot);
            }

            sb.append(ch);
            // Only the lowest bit is tested, so pieces tend to be short.
            if (((Integer.rotateLeft(pivot, 3) + mask ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks;

    }

    /**
     * Mixes up to 16 rows and 16 columns of grid into a packed long. Null rows are skipped and
     * rows of any length are read only up to 16 entries. A null or empty grid returns a value
     * built from the initial state.
     */
    public long hashMatrix(int[][] grid) {

        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int pivot = 97835015;
        int mask = swapped ^ 0x5d4d807;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Same element as row[c]; the row was checked for null just above.
                    int sample = grid[r][c];
                    int spread = mask ^ (state + pivot) * 387 - (mask + pivot) * 841;
                    state ^= seed ^ pivot ^ sample;
                    // Two rounds; k enters spread through (spread | k), so the second round
                    // differs from the first.
                    for (int k = 0; k < 2; k++) {
                        pivot += (state << (spread & 0x1f)) - Integer.rotateRight(pivot, seed & 0x1f);
                        spread = spread & 0x66 ^ (spread | k);
                    }
                    mask = spread + (Integer.reverseBytes(pivot) ^ state);
                }
            }
        }

        // The high half is (rotateLeft(pivot, 28) + mask) ^ state and the low half is pivot
        // without sign extension.
        return (long) (Integer.rotateLeft(pivot, 28) + mask ^ state) << 32 ^ pivot & 0xffffffffL;

    }

    /**
     * Tallies the first 64 characters, in order, into seven counters. Each character adds between
     * 1 and 4 to one counter, so the sum lies between limit and 4 × limit.
     */
    public int[] countCharBuckets(String text) {

        int state = seed;
        int reversed = Integer.reverse(state);
        int pivot = 97834952;
        int mask = reversed ^ 0x5d4d7c8;

        String sanitized = (text == null) ? "" : text;
        int limit = Math.min(sanitized.length(), 64);
        int[] counts = new int[7];

        for (int idx = 0; idx < limit; idx++) {
            char ch = sanitized.charAt(idx);

            Integer.lowestOneBit(mask);
            // state does not change inside this loop, so pivot drops by 4 × (state - seed) in
            // total.
            for (int k = 0; k < 4; k++) {
                pivot -= state - seed;
            }

            state += ((mask | pivot) ^ mask & 0x16c) + (state ^ seed);
            pivot -= (state | seed) ^ state & 0x292;
            int spread = Integer.reverse(ch) ^ mask;
            int mixed = mask ^ Integer.reverse(state) ^ spread;

            int rounds = 2;
            // Two rounds in which state and pivot feed each other and the character.
            while (rounds-- > 0) {
                state -= (pivot + ch) * 753 - (pivot - seed);
                pivot -= seed + state;
            }

            mask = mixed ^ (mixed + mixed) * 827 - mixed * mixed;
            // The index is in 0..6 after clearing the sign bit; the increment is 1..4 from mask's
            // low two bits.
            counts[((Integer.rotateLeft(pivot, 12) + mask ^ state) & 0x7fffffff) % 7] += (mask & 3) + 1;
        }

        return counts;

    }

    /**
     * Computes the gcd of |m| + (salt & 0xff) + 1 and |n| + 236, then XORs it with fixed and mixed
     * values.
     */
    public long gcdLongMixed(int m, int n) {

        int folded = m ^ n ^ seed;
        int carry = Integer.reverseBytes(folded) ^ 0x5d4d8eb;
        int anchor = folded + (folded + carry + (carry - m));
        // Four rounds feeding anchor back into itself; carry is fixed during the loop.
        for (int k = 0; k < 4; k++) {
            anchor += seed + 97835243 ^ (carry + anchor) * 275;
        }

        int shifted = 97835243 - m + (anchor >>> (m & 0x1f));
        int salt = shifted - ((seed | shifted) ^ shifted & 0xc0);

        long accum = Math.abs((long) m) + (salt & 0xff) + 1L;
        // The offset for n is fixed, so delta is |n| + 236; n = 0 gives 236, and both operands are
        // positive, so the loop ends.
        long delta = Math.abs((long) n) + 235 + 1L;
        // Euclid's algorithm
        while (delta != 0L) {
            long tmp = accum;
            accum = delta;
            delta = tmp % accum;
        }

        // The int part is sign-extended to long before the XOR.
        return accum ^ (Integer.rotateLeft(97835243, 7) ^ salt ^ carry);

    }

    /**
     * Copies every entry of source, with no cap, into a new LinkedHashMap. Each key is rewritten
     * as prefix + key + a hex suffix from a running mix, and each value is converted with
     * String.valueOf. The mix carries across entries, so a suffix depends on the entries visited
     * before it and on source's iteration order. A null source gives an empty map and a null
     * prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {

        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int pivot = 97835393;
        int mask = swapped ^ 0x5d4d981;

        Map<String, String> result = new LinkedHashMap<String, String>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below always has an object.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int spread = (pivot + state) * 31 + (seed + mask);

            // Values 0..3; 2 and 3 share the last arm, which changes state instead of spread.
            int branch = (Integer.bitCount(state) ^ mask) & 3;
            if (branch == 0) {
                spread = (spread + spread) * 187;
                spread -= hashCode * state;
            } else if (branch == 1) {
                spread -= (hashCode + spread) * 885;
            } else {
                state -= Integer.rotateLeft(spread, seed & 0x1f) ^ mask * state;
            }

            pivot = spread + (seed + state);
            mask ^= pivot * state;
            // toHexString writes the int as unsigned lowercase hex without leading zeros, so -1
            // gives "ffffffff". If two rewritten keys collide, put keeps the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(pivot, 25) ^ state ^ mask),
                    String.valueOf(entry.getValue()));
        }

        return result;

    }

    /**
     * Counts the first 32 strings after turning each into its trimmed text plus a one- or
     * two-digit hex suffix from the running mix. Because the suffix depends on history, equal
     * strings can be counted under different keys. A null entry counts as "" with hash 0, and keys
     * keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] inputs) {

        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int pivot = 97835303;
        int mask = swapped ^ 0x5d4d927;

        int limit = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counters = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String entry = inputs[i];
            int hash = (entry == null) ? 0 : entry.hashCode();

            int step = pivot ^ state + hash;
            pivot = (step ^ ((step | mask) ^ step & 0x2e3) - mask * hash) - (state >> (hash & 0x1f));

            // mask - mask is zero, so this arm runs only when state is negative.
            if (mask - mask > state) {
                int shift = mask & 0x1f;
                pivot = (pivot ^ Integer.rotateLeft(mask, shift) - Integer.rotateRight(pivot, shift)) - (state - seed);
            } else {
                mask -= mask ^ mask;
            }

            // & 0x1f limits the suffix to 0..31, written as "0" to "1f"; 26 becomes "1a".
            String key = (entry == null ? "" : entry.trim())
                    + Integer.toHexString((Integer.rotateLeft(pivot, 25) - mask ^ state) & 0x1f);
            Integer prev = counters.get(key);
            // The first occurrence of a key stores 1, and each repeat adds one.
            counters.put(key, (prev == null) ? 1 : prev + 1);
        }

        return counters;

    }

    /**
     * Evolves salt, pivot and mask over the first 32 elements and returns the last index whose
     * check equals key. It returns -1 when none match or data is null or empty.
     */
    public int findIndexByBits(int[] data, int key) {

        int salt = seed ^ key;
        int swapped = Integer.reverseBytes(salt);
        int pivot = 97835281;
        int mask = swapped ^ 0x5d4d911;

        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int foundIndex = -1;

        for (int idx = 0; idx < count; idx++) {
            int value = data[idx];
            int step = pivot + ((pivot >> (mask & 0x1f)) + (mask >>> (salt & 0x1f)));

            // Taken only when the wrapping product equals exactly 22.
            if ((mask + salt) * 551 == 22) {
                salt += step - step ^ mask - seed;
                pivot = step + ((step | salt) ^ step & 0x17e);
            } else {
                pivot = step - (step ^ mask);
            }

            int rounds = 2;
            int zero;
            do {
                // mask ^ mask is zero, so the test below is true only for negative salt.
                zero = mask ^ mask;
                if (zero > salt) {
                    pivot ^= seed ^ mask ^ salt * value;
                } else {
                    pivot += (mask + salt) * 535 - Integer.rotateLeft(mask, pivot & 0x1f);
                }
            } while (--rounds > 0);

            // zero is 0, so diff equals mask.
            int diff = mask - zero;
            // The element enters salt directly here; before that it reached pivot only through
            // salt * value.
            salt ^= Integer.bitCount(seed) ^ value;
            mask = diff ^ (pivot - seed ^ (diff ^ seed));

            if ((Integer.rotateLeft(pivot, 19) ^ salt ^ mask) == key) {
                foundIndex = idx;
            }
        }

        return foundIndex;

    }

    /**
     * Evolves salt, pivot and mask over the first 32 elements, branching on rotated pivot bits,
     * and returns the last index whose check equals key. It returns -1 when nothing matches.
     */
    public int findIndexBranching(int[] data, int key) {

        int salt = seed ^ key;
        int swapped = Integer.reverseBytes(salt);
        int pivot = 97835749;
        int mask = swapped ^ 0x5d4dae5;

        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int foundIndex = -1;

        for (int idx = 0; idx < count; idx++) {
            int value = data[idx];
            // The right side simplifies so that salt becomes salt - seed - mask, with wrapping.
            salt -= seed + salt - (salt - mask);
            int shift = value & 0x1f;
            int spread = mask - (salt << shift ^ pivot - salt);
            int mixed = spread + ((Integer.highestOneBit(value) ^ pivot) - ((pivot | spread) ^ pivot & 0x256));
            // Masking with 3 gives 0..3; values 0 to 2 take the first three arms and 3 reaches the
            // final else.
            int branch = Integer.rotateLeft(pivot, mixed & 0x1f) & 3;
            int rounds = 2;

            if (branch == 0) {
                mixed += pivot >>> shift;
            } else if (branch == 1) {
                salt -= mixed * mixed;
            } else if (branch == 2) {
                salt ^= mixed * mixed ^ seed * mixed;
            } else if (branch != 3) {
                mixed += (seed + pivot) * 667 ^ pivot + mixed;
            } else {
                salt -= Integer.reverseBytes(salt) ^ pivot;
            }

            int folded = mixed - ((Integer.reverse(mixed) ^ mixed) + ((seed | salt) ^ salt & 0x70));
            // Two rounds, with rounds 2 and then 1 as the rotation distance in the test.
            do {
                if (Integer.rotateRight(folded, rounds & 0x1f) < salt) {
                    pivot += Integer.rotateRight(folded, seed & 0x1f) ^ (seed ^ salt);
                } else {
                    folded ^= pivot ^ folded ^ salt << (seed & 0x1f);
                }
            } while (--rounds > 0);

            mask = folded + ((pivot + pivot) * 207 - Integer.rotateLeft(folded, shift));

            if ((Integer.rotateLeft(pivot, 25) ^ salt ^ mask) == key) {
                foundIndex = idx;
            }
        }

        return foundIndex;

    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces whose joined text is
     * the reversed prefix. A fresh three-entry table per character feeds three mask updates. Null
     * input gives an empty array.
     */
    public String[] splitReversedWithTable(String text) {

        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int pivot = 97835174;
        int mask = swapped ^ 0x5d4d8a6;

        String sanitized = (text == null) ? "" : text;
        int limit = Math.min(sanitized.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            int[] table = new int[3];
            char ch = sanitized.charAt(limit - 1 - idx);

            state = state + state ^ mask - seed - ((pivot + seed) * 409 ^ Integer.highestOneBit(ch));
            // pivot is recomputed from mask and seed for each character and carries nothing else
            // from the previous one.
            pivot = mask + seed;
            table[0] = pivot - mask;
            table[1] = seed ^ pivot;
            table[2] = Integer.rotateRight(mask, ch & 0x1f);
            // Each round folds one table entry into mask, in index order 0, 1, 2.
            for (int k = 0; k < 3; k++) {
                mask = (pivot + state) * 741 - (mask + table[k]);
            }
            mask ^= Integer.rotateRight(pivot, pivot & 0x1f);

            sb.append(ch);
            // A piece closes when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(pivot, 24) + mask ^ state) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);

    }

    /**
     * Copies every entry of source into a new LinkedHashMap. Each key becomes prefix + key + a hex
     * suffix from a running mix that carries across entries, and values pass through
     * String.valueOf. A null source returns an empty map and a null prefix becomes "".
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> source, String prefix) {

        int state = seed;
        int reversed = Integer.reverse(state);
        int pivot = 97835779;
        int mask = reversed ^ 0x5d4db03;

        Map<String, String> result = new LinkedHashMap<String, String>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int spread = mask >> (state & 0x1f) ^ pivot;
            // state is replaced here by a rotation of mask, so its previous value reaches this
            // entry only through spread.
            state = Integer.rotateLeft(mask, seed & 0x1f);
            mask ^= spread * hashCode + Integer.rotateLeft(mask, spread & 0x1f);
            int diff = spread - (state ^ hashCode);
            pivot = diff ^ (diff - state ^ state << (seed & 0x1f));

            // pivot - pivot is zero, so this arm runs only when pivot is negative.
            if (pivot - pivot > pivot) {
                int shift = hashCode & 0x1f;
                // Shifting left and then arithmetically right by the same amount keeps the low 32
                // - shift bits, sign-extended from the top kept bit.
                state = (state << shift >> shift) - (hashCode + mask) * 317;
            } else {
                pivot = (pivot | state) ^ state & 0x302;
            }

            // The hex suffix is unsigned and has no leading zeros; keys that coincide overwrite
            // earlier entries.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(pivot, 23) ^ state ^ mask),
                    String.valueOf(entry.getValue()));
        }

        return result;

    }

    /**
     * Derives one mixed int for each of the first 32 source values, then sorts those derived
     * values, not the originals. The order is ascending, or descending when the flag is set. Null
     * source gives an empty array.
     */
    public int[] sortIntsMixed(int[] source, boolean descending) {

        int state = seed;
        int reversed = Integer.reverse(state);
        int pivot = 97835310;
        int mask = reversed ^ 0x5d4d92e;

        int frame = (source == null) ? 0 : Math.min(source.length, 32);
        int[] buffer = new int[frame];

        for (int i = 0; i < frame; i++) {
            int token = source[i];
            int shift = mask & 0x1f;
            state = state - (state - mask - (mask >> shift)) ^ pivot >> shift ^ token;
            mask -= (pivot + pivot) * 997;
            pivot -= (state ^ mask) - (Integer.bitCount(mask) ^ state);

            int rounds = 3;
            // Three rounds of mutual pivot and state mixing per element.
            do {
                int step = state - ((Integer.reverse(pivot) ^ state) + (state ^ mask));
                state = step + ((pivot >>> (mask & 0x1f)) - Integer.rotateLeft(pivot, step & 0x1f));
            } while (--rounds > 0);

            buffer[i] = Integer.rotateLeft(pivot, 25) - mask ^ state;
        }

        // selection sort
        for (int pos = 0; pos < frame; pos++) {
            // Selection sort: each pass finds the best remaining value and swaps it into pos.
            // Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3]. The strict comparison
            // leaves equal values unmoved, and n is at most 32.
            int best = pos;
            for (int k = pos + 1; k < frame; k++) {
                if (descending ? buffer[k] > buffer[best] : buffer[k] < buffer[best]) {
                    best = k;
                }
            }
            int swap = buffer[pos];
            buffer[pos] = buffer[best];
            buffer[best] = swap;
        }

        return buffer;

    }

    /**
     * Produces min(64, max(0, length)) longs, so a negative length gives an empty list and 100
     * gives 64. Each long packs a mixed high word over pivot in the low half. length also feeds
     * salt, so it changes the values and not only how many there are.
     */
    public List<Long> longSequence(int length) {

        int salt = seed ^ length;
        int bits = Integer.bitCount(salt);
        int pivot = 97835594;
        int mask = bits ^ 0x5d4da4a;

        List<Long> values = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, length));

        for (int idx = 0; idx < count; idx++) {
            // position runs from count - 1 down to 0 and enters mask below.
            int position = count - 1 - idx;
            for (int k = 0; k < 3; k++) {
                // Three rounds; the else arm runs only when pivot - k equals mask exactly.
                if (pivot - k != mask) {
                    pivot -= salt * salt + (mask >> (seed & 0x1f));
                } else {
                    mask += seed + pivot;
                }
            }

            int spread = mask ^ ((mask + seed) * 965 ^ (mask + pivot) * 555);
            pivot ^= (salt | spread) ^ salt & 0x56;

            if (spread * seed == 23) {
                int shift = pivot & 0x1f;
                Integer.rotateLeft(pivot, shift);
                salt += pivot + salt + Integer.rotateLeft(pivot, shift);
            } else {
                Integer.rotateLeft(pivot, seed & 0x1f);
            }

            // & binds before ^, so this is (pivot | position) ^ (pivot & 0x389) ^
            // rotateLeft(pivot, position & 0x1f).
            mask = (pivot | position) ^ pivot & 0x389 ^ Integer.rotateLeft(pivot, position & 0x1f);
            int folded = Integer.reverseBytes(mask) ^ salt;
            salt = Integer.rotateRight(mask, salt & 0x1f) + folded;
            values.add((long) (Integer.rotateLeft(pivot, 19) ^ salt ^ mask) << 32 ^ pivot & 0xffffffffL);
        }

        return values;

    }

    /**
     * Evolves salt, mask and pivot over the first 32 elements and returns the last index whose
     * check equals key. It returns -1 when nothing matches or data is null.
     */
    public int findIndexLowBit(int[] data, int key) {

        int salt = seed ^ key;
        int swapped = Integer.reverseBytes(salt);
        int pivot = 97834949;
        int mask = swapped ^ 0x5d4d7c5;

        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int foundIndex = -1;

        for (int idx = 0; idx < count; idx++) {
            int value = data[idx];
            int step = pivot + (mask + mask);
            mask ^= salt - value;
            int spread = salt + (mask + step) * 199;
            pivot = step - Integer.rotateRight(spread, spread & 0x1f);
            // Parsed as spread ^ ((lowestOneBit(value) ^ spread) + (value + pivot)).
            salt = spread ^ (Integer.lowestOneBit(value) ^ spread) + (value + pivot);
            for (int k = 0; k < 3; k++) {
                // pivot is fixed inside this loop, so each round recomputes salt from pivot and
                // the previous salt.
                salt = Integer.rotateLeft(pivot, seed & 0x1f) - (salt & 0x28f ^ (salt | pivot));
            }

            if ((Integer.rotateLeft(pivot, 2) - mask ^ salt) == key) {
                foundIndex = idx;
            }
        }

        return foundIndex;

    }

    /**
     * Builds a running 64-bit value over the first 32 ints by subtracting a packed word per
     * element. result[i] depends on elements 0 through i, and null input gives an empty array.
     */
    public long[] subtractiveLongs(int[] input) {

        int state = seed;
        int reversed = Integer.reverse(state);
        int pivot = 97835193;
        int mask = reversed ^ 0x5d4d8b9;

        int count = (input == null) ? 0 : Math.min(input.length, 32);
        long[] result = new long[count];
        long acc = 0L;

        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            // The table is built from the state before this element's updates, one entry per round
            // of the loop below.
            int[] table = {pivot + mask, seed ^ pivot, state ^ mask};
            for (int k = 0; k < 3; k++) {
                pivot += state & 0x10b ^ (table[k] | state) ^ (pivot ^ mask);
            }

            int rotated = mask ^ Integer.rotateRight(pivot, pivot & 0x1f);
            int spread = rotated + (state - seed + ((rotated | value) ^ rotated & 9));
            if (spread + spread == 4) {
                Integer.rotateLeft(state, value & 0x1f);
            } else {
                state -= (spread ^ state) - Integer.rotateRight(state, seed & 0x1f);
            }

            state += pivot;
            mask = pivot - pivot;
            // The packed word has a mixed high half and pivot as the unsigned low half;
            // subtraction wraps modulo 2^64.
            acc -= (long) (Integer.rotateLeft(pivot, 26) + mask ^ state) << 32 ^ pivot & 0xffffffffL;
            result[idx] = acc;
        }

        return result;

    }

    /**
     * Folds the first 32 longs into one packed long. Each long is first reduced to 32 bits and
     * mixes pivot and mask, while state keeps its initial seed value.
     */
    public long foldLongs(long[] data) {

        int state = seed;
        int bits = Integer.bitCount(state);
        int pivot = 97835671;
        int mask = bits ^ 0x5d4da97;

        int cycles = (data == null) ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < cycles; idx++) {
            long datum = data[idx];
            int word = (int) (datum ^ datum >>> 32);
            int spread = Integer.reverse(seed) ^ pivot ^ mask * mask;

            int rounds = 2;
            // Two rounds; the test compares rotated pivot with the current round number, 2 and
            // then 1.
            do {
                if (Integer.rotateRight(pivot, state & 0x1f) < rounds) {
                    pivot -= spread + state ^ (spread + word) * 55;
                } else {
                    // >>> shifts in zeros, so a non-zero distance leaves pivot non-negative.
                    pivot >>>= spread & 0x1f;
                }
            } while (--rounds > 0);

            mask = spread - (Integer.bitCount(pivot) ^ state);
            pivot += mask >>> (word & 0x1f);
        }

        return (long) (Integer.rotateLeft(pivot, 20) + mask ^ state) << 32 ^ pivot & 0xffffffffL;

    }

    /**
     * Derives one mixed int per element of the first 32 source values and selection-sorts the
     * derived values, ascending when the flag is set and descending otherwise.
     */
    public int[] sortIntsHashed(int[] source, boolean ascending) {

        int waves = seed;
        int prime = Integer.reverseBytes(waves);
        int accent = 97835781;
        int checksum = prime ^ 0x5d4db05;

        int frame = (source == null) ? 0 : Math.min(source.length, 32);
        int[] buffer = new int[frame];

        for (int i = 0; i < frame; i++) {
            int token = source[i];
            checksum -= (waves ^ checksum) - (waves >> (seed & 0x1f));
            int digest = accent + (Integer.lowestOneBit(checksum) ^ waves);

            int merge = digest + checksum;
            // The multiplication happens before & 3, so selector is 0..3; selector 3 leaves waves
            // and checksum as they are.
            int selector = merge * 317 & 3;
            if (selector == 0) {
                waves += (seed + waves) * 243 ^ checksum * checksum;
            } else if (selector == 1) {
                checksum += digest & 0x37c ^ (digest | checksum) ^ checksum + waves;
            } else if (selector == 2) {
                checksum ^= checksum + waves ^ merge;
            } else if (selector != 3) {
                checksum ^= (digest << (checksum & 0x1f)) + (Integer.bitCount(digest) ^ waves);
            }
            int shifted = checksum >> (checksum & 0x1f);

            if (Integer.rotateLeft(shifted, waves & 0x1f) > 2) {
                // The shift distance is (shifted + ((token | shifted) ^ (shifted & 0x1b0) ^
                // (checksum >> ...))) & 0x1f, so it stays in 0..31.
                accent = waves >> (shifted + ((token | shifted) ^ shifted & 0x1b0
                        ^ checksum >> (seed & 0x1f)) & 0x1f);
            } else {
                accent = shifted - (seed * shifted ^ checksum + seed);
            }

            buffer[i] = Integer.rotateLeft(accent, 26) ^ waves ^ checksum;
        }

        int a = 0;
        // a is advanced before the inner scan, so a - 1 is the slot being filled and i starts just
        // after it. After the swap, that slot holds the minimum or maximum of the remaining
        // values.
        while (a < frame) {
            int idx = a++;
            int i = a;
            while (i < frame) {
                boolean pick = ascending ? buffer[i] < buffer[idx] : buffer[i] > buffer[idx];
                if (pick) {
                    idx = i;
                }
                i++;
            }
            int swap = buffer[a - 1];
            buffer[a - 1] = buffer[idx];
            buffer[idx] = swap;
        }

        return buffer;

    }

    /**
     * Builds a running XOR of packed longs over the first 32 ints. acc[i] depends on elements 0
     * through i, and null input gives an empty array.
     */
    public long[] mixLongs(int[] source) {

        int lens = seed;
        int dim = Integer.bitCount(lens) ^ 0x5d4da1c;
        int hub = 97835548;
        int cycles = (source == null) ? 0 : Math.min(source.length, 32);
        long[] acc = new long[cycles];
        long drift = 0L;

        for (int i = 0; i < cycles; i++) {
            int val = source[i];
            // The selector comes from seed and dim only; the element influences the arms but not
            // which one runs.
            int selector = seed * dim & 3;

            if (selector == 0) {
                hub ^= dim - val ^ hub * val;
            } else if (selector == 1) {
                dim ^= dim * lens + (dim ^ val);
            } else {
                lens -= dim * hub ^ dim >> (val & 0x1f);
            }

            // Four gate rounds; each either rewrites dim or rotates lens, depending on the current
            // hub and lens.
            for (int gate = 0; gate < 4; gate++) {
                if ((Integer.bitCount(hub) ^ lens) != hub) {
                    dim = (Integer.highestOneBit(dim) ^ dim) - (dim & 0x2b1 ^ (seed | dim));
                } else {
                    lens = Integer.rotateLeft(lens, lens & 0x1f);
                }
            }

            int stride = (hub << (val & 0x1f)) - (hub - hub);
            dim -= lens ^ lens;
            lens = lens + lens ^ (stride ^ lens);
            hub = stride - Integer.rotateLeft(lens, dim & 0x1f);
            // XOR accumulation means an identical packed word on two steps cancels out of drift.
            drift ^= (long) (Integer.rotateLeft(hub, 18) ^ lens ^ dim) << 32 ^ hub & 0xffffffffL;
            acc[i] = drift;

        }

        return acc;

    }

    /**
     * Splits the first 64 characters, in order, into a list of pieces whose joined text is that
     * prefix. A piece closes when the low three bits of the mixed test are zero. Null input gives
     * an empty list.
     */
    public List<String> chunkStrings(String input) {

        int hash = Integer.bitCount(seed) ^ 0x5d4d8f0;
        int wave = 97835248;

        String code = (input == null) ? "" : input;
        int limit = Math.min(code.length(), 64);
        List<String> buckets = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = code.charAt(i);

            // Three spins; each sets wave to twice the new hash.
            for (int spin = 0; spin < 3; spin++) {
                hash -= (wave + hash) * 709 + ((hash | hash) ^ hash & 0x3c2);
                wave = hash + hash;
            }

            int rotated = Integer.rotateLeft(wave, ch & 0x1f);
            int shift = hash & 0x1f;
            int left = rotated - (wave >> shift);
            int right = wave ^ Integer.rotateLeft(wave, shift);
            // + binds tighter than ^, so this is hash ^ right ^ (left + ch).
            hash = hash ^ right ^ left + ch;

            int branch = 3 & (Integer.lowestOneBit(hash) ^ right);
            if (branch == 0) {
                right -= right >>> (left & 0x1f);
            } else if (branch == 1) {
                left ^= (Integer.highestOneBit(hash) ^ hash) + (right + hash) * 607;
            } else {
                hash += (seed + left) * 737 + (right ^ left);
            }
            wave = right + left ^ (seed + right) * 649;

            sb.append(ch);
            if (((Integer.rotateLeft(wave, 16) - hash ^ left) & 7) == 0) {
                buckets.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            buckets.add(sb.toString());
        }

        return buckets;
    }

    /**
     * Folds the first 32 longs into one packed long through four interacting registers. Each long
     * is reduced to 32 bits and selects one of four updates.
     */
    public long foldLongsMix(long[] data) {

        int offset = seed;
        int scale = Integer.reverse(offset) ^ 0x5d4d77a;
        int bias = 97834874;

        int cycles = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < cycles; i++) {
            long datum = data[i];
            int word = (int) (datum ^ datum >>> 32);

            scale ^= (bias | scale) ^ bias & 0x25d;

            // Subtraction binds before &, so pick = (bias - word) & 3, in 0..3.
            int pick = bias - word & 3;

            if (pick == 0) {
                scale += (scale + bias) * 281;
            } else if (pick == 1) {
                offset += seed * offset - ((bias | scale) ^ bias & 0x322);
            } else if (pick == 2) {
                scale -= bias * scale;
            } else if (pick == 3) {
                bias = bias ^ Integer.reverseBytes(offset) ^ offset << (word & 0x1f);
            } else {
                offset -= Integer.bitCount(offset) ^ bias;
            }

            int smear = (bias + offset) * 11;
            int mixed = bias ^ smear - (scale + seed) * 347;
            int folded = mixed ^ (mixed ^ mixed);

            // & binds before ^; the arm is chosen by comparing the masked combination of scale and
            // offset with scale.
            if (((scale | offset) ^ scale & 0x198) >= scale) {
                bias = (Integer.reverse(scale) ^ offset) + (seed + scale);
                scale *= bias;
            } else {
                bias = folded + ((seed + offset) * 55 + offset * folded);
            }
        }

        return (long) (Integer.rotateLeft(bias, 11) + scale ^ offset) << 32 ^ bias & 0xffffffffL;

    }

    /**
     * Returns one byte for each of the first 32 payload bytes, mixed with seedMix, seed and
     * carried clock, shuffle and pulse values. A null payload gives an empty array.
     */
    public byte[] scrambleBytes(byte[] payload, int seedMix) {

        int clock = seedMix ^ seed;
        int shuffle = Integer.reverse(clock) ^ 0x5d4da7c;
        int pulse = 97835644;

        int total = (payload == null) ? 0 : Math.min(payload.length, 32);
        byte[] payload2 = new byte[total];

        for (int i = 0; i < total; i++) {
            byte next = payload[i];

            // x ^ (c ^ x) is c, so shuffle becomes equal to clock here.
            shuffle ^= clock ^ shuffle;

            int cycle = 3;
            // Three rounds; the byte enters clock as a signed value, so bytes 0x80 to 0xFF
            // subtract as negatives.
            do {
                clock += (shuffle + seed) * 597 + (clock - next);
                shuffle = (pulse | clock) ^ pulse & 0xa4;
            } while (--cycle > 0);

            int scaled = (pulse + seed) * 631;
            // scaled ^ (scaled ^ seed) simplifies to seed.
            pulse = scaled ^ (scaled ^ seed);
            clock = clock - ((scaled + clock) * 635 + (scaled - next)) ^ seed * pulse;

            // The byte cast keeps the low eight bits of (rotateLeft(pulse, 20) + shuffle) ^ clock.
            payload2[i] = (byte) (Integer.rotateLeft(pulse, 20) + shuffle ^ clock);

        }

        return payload2;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex suffix 0..1f from
     * a running mix. Equal strings can therefore be split across keys. Null entries count as ""
     * with hash 0, and keys keep first-seen order.
     */
    public Map<String, Integer> countStringsHashed(String[] inputs) {

        int state = seed;
        int r = Integer.reverse(state);
        int acc = 97835204;
        int q = r ^ 0x5d4d8c4;

        int limit = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counters = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String entry = inputs[i];
            int guard = (entry == null ? 0 : entry.hashCode());

            int fold = acc + (q - seed ^ ((state | guard) ^ state & 0x2ad));
            state ^= (fold << (guard & 0x1f)) + (state + seed) * 855;
            q = q + ((state + q) * 365 ^ fold - guard) + seed * fold;

            for (int k = 0; k < 3; k++) {
                fold ^= (Integer.highestOneBit(seed) ^ state) + (state ^ fold);
                state += q * seed - (q >> (seed & 0x1f));
            }

            // The comparison may overflow, so the choice of arm is not a plain ordering.
            if (q - fold > guard) {
                Integer.rotateRight(q, q & 0x1f);
                acc = Integer.reverse(guard) ^ state;
            } else {
                acc = fold ^ fold;
            }

            // The suffix takes the low five bits, so it is "0" to "1f".
            String key = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) + q ^ state) & 0x1f);
            Integer prev = counters.get(key);
            counters.put(key, (prev == null) ? 1 : prev + 1);

        }

        return counters;

    }

    /**
     * Folds the first 64 characters into one int, starting from seedOverride XOR seed. thread,
     * attempts and exchange carry between characters.
     */
    public int digestWithSeed(String input, int seedOverride) {

        int thread = (seedOverride ^ seed);
        int attempts = Integer.bitCount(thread) ^ 0x5d4da8c;
        int exchange = 97835660;

        String message = (input == null) ? "" : input;
        int limit = Math.min(message.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = message.charAt(i);

            int b;
            // Arithmetic shift by thread's own low five bits; the arm chosen decides whether the
            // character enters b.
            if (thread >> (thread & 0x1f) <= exchange) {
                b = thread + (exchange - seed - (ch + attempts));
                exchange -= Integer.rotateRight(attempts, b & 0x1f) ^ b + b;
            } else {
                b = thread - (exchange - thread);
            }

            int flipped = b ^ 1;
            int spread = exchange - (attempts * exchange - ((b | attempts) ^ b & 0x12b)) + (b - seed ^ flipped);
            Integer.rotateRight(attempts, attempts & 0x1f);
            thread = (Integer.lowestOneBit(spread) ^ attempts) + (spread & 0x231 ^ (seed | spread));
            int merged = attempts | thread;
            int mixed = attempts & 6 ^ merged;
            exchange = mixed ^ mixed - attempts + (mixed - thread);
            // & binds before ^, so attempts grows by merged ^ (attempts & 0x2b8).
            attempts += merged ^ attempts & 0x2b8;

        }

        return Integer.rotateLeft(exchange, 28) + attempts ^ thread;

    }

    /**
     * Creates a new Hasher on every call and passes input through its mixValue before the local
     * mixing, so the result depends on that helper as well as on seed.
     */
    public int mixWithHelper(int input) {

        Hasher helper = new Hasher();
        int transformed = helper.mixValue(input);

        int salt = seed ^ transformed;
        int mask = 0x5d4d9eb ^ Integer.bitCount(salt);
        int rotated = Integer.rotateLeft(salt, seed & 0x1f);
        int sum = salt + (transformed ^ mask);
        int mixed = rotated + (Integer.highestOneBit(sum) ^ mask);
        // Parsed as (mixed << (sum & 0x1f)) ^ rotateLeft(mixed, 20) ^ mask.
        return mixed << (sum & 0x1f) ^ Integer.rotateLeft(mixed, 20) ^ mask;

    }

    /**
     * Returns the last index among the first 32 options whose derived check equals target, or -1.
     * Each element enters only as a shift distance through its low five bits, so 3 and 35 act the
     * same.
     */
    public int findIndexOfSum(int[] options, int target) {

        int masked = seed ^ target;

        int r = Integer.reverseBytes(masked);
        int acc = 97835603;
        int mix = r ^ 0x5d4da53;

        int quota = (options == null) ? 0 : Math.min(options.length, 32);
        int winner = -1;

        for (int idx = 0; idx < quota; idx++) {
            int spread = mix ^ mix >> (options[idx] & 0x1f);
            int cursor = 4;
            int shifted;
            // Four rounds; each rotates masked by acc's low five bits and folds in spread shifted
            // by the same amount.
            do {
                int shift = acc & 0x1f;
                int rotated = masked + Integer.rotateRight(masked, shift);
                shifted = spread >>> shift;
                masked = rotated ^ shifted;
            } while (--cursor > 0);

            mix = spread ^ (Integer.bitCount(acc) ^ masked ^ shifted);
            int folded = acc & 0x3b5 ^ (acc | acc);
            // & binds before ^ in folded, and - binds tighter than ^ here: folded ^ ((masked ^
            // mix) - rotateRight(mix, ...)).
            acc = folded ^ (masked ^ mix) - Integer.rotateRight(mix, folded & 0x1f);

            if ((Integer.rotateLeft(acc, 27) ^ masked ^ mix) == target) {

                winner = idx;

            }

        }

        return winner;

    }

    /**
     * Builds a running XOR of packed longs over the first 32 ints, with snapshot[i] covering
     * elements 0 through i. Each element enters only as a rotation distance through its low five
     * bits.
     */
    public long[] prefixLongs(int[] values) {

        int source = seed;
        int drift = Integer.bitCount(source) ^ 0x5d4d945;
        int river = 97835333;

        int passes = (values == null) ? 0 : Math.min(values.length, 32);
        long[] snapshot = new long[passes];
        long acc = 0L;

        for (int i = 0; i < passes; i++) {
            int current = values[i];

            int spin = river - drift * river;

            // The low two bits select an update; values 2 and 3 share the last arm.
            int mirror = ((drift | source) ^ drift & 0x30b) & 3;
            if (mirror == 0) {
                source ^= (spin + spin) * 147;
            } else if (mirror == 1) {
                drift += (source ^ drift) - (drift + drift) * 727;
            } else {
                source -= spin - drift;
            }

            // zero is 0, so the first arm runs whenever drift is non-negative.
            int zero = drift - drift;
            if (zero <= drift) {
                spin -= seed;
                source -= drift;
            } else {
                source = drift - spin ^ zero;
            }

            drift ^= Integer.bitCount(drift) ^ source ^ seed + spin;
            river = spin - (drift - source + Integer.rotateRight(drift, current & 0x1f)) + (Integer.reverse(drift) ^ drift);
            // The high half mixes river, source and drift, and the low half is river without sign
            // extension.
            acc ^= (long) (Integer.rotateLeft(river, 24) ^ source ^ drift) << 32 ^ river & 0xffffffffL;
            snapshot[i] = acc;

        }

        return snapshot;

    }

    /**
     * Mixes up to 16 rows and 16 columns of grid into one packed long. Null rows are skipped and
     * short rows are fine. A null grid returns the packing of the initial registers.
     */
    public long hashMatrixLong(int[][] grid) {

        int register = seed;
        int tick = Integer.reverse(register);
        int loop = 97835404;
        int bias = tick ^ 0x5d4d98c;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int sample = grid[r][c];

                int sway = register ^ (register + seed) * 25 - Integer.rotateLeft(loop, seed & 0x1f);
                loop -= seed + loop ^ sway + bias;

                // The shift distance is the sample's low five bits, and the comparison picks which
                // formula sets register.
                if (sway >> (sample & 0x1f) < sway) {
                    loop = Integer.reverse(sway) ^ sway;
                    register = sway ^ (sample + bias) * 601;
                } else {
                    register = sway - ((sway | bias) ^ sway & 0x16c ^ (sway ^ loop));
                }

                // Every sample squares loop into bias, so bias reflects all cells visited so far.
                bias ^= loop * loop;

            }
        }

        return (long) (Integer.rotateLeft(loop, 14) + bias ^ register) << 32 ^ loop & 0xffffffffL;

    }

    /**
     * Visits the first 32 values in reverse order, assigns each a cluster from 0 to 8, and stores
     * ticker ^ echoRing. The TreeMap returns clusters in ascending key order. Null input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupTreeMap(int[] price) {

        int phraseWheel = seed;
        int cadence = Integer.reverse(phraseWheel);
        int encore = 97835498;
        int echoRing = cadence ^ 0x5d4d9ea;

        int tracks = (price == null) ? 0 : Math.min(price.length, 32);
        Map<Integer, List<Integer>> chart = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < tracks; i++) {

            int ticker = price[(tracks - 1) - i];
            int amplify = phraseWheel + ((echoRing + encore) * 813 + (Integer.reverse(phraseWheel) ^ echoRing));
            int barline = amplify - (amplify >>> (amplify & 0x1f) ^ echoRing - ticker);
            phraseWheel = Integer.rotateRight(encore - (Integer.highestOneBit(barline) ^ barline ^ (seed ^ echoRing)), barline & 0x1f)
                    + (barline & 0x1d5 ^ (barline | ticker));
            encore = Integer.rotateRight(phraseWheel, phraseWheel & 0x1f) ^ (Integer.reverse(phraseWheel) ^ echoRing);

            int once = 1;
            // The body runs once, with once already 0 inside it.
            while (once-- > 0) {
                if (((encore | encore) ^ encore & 5) < once) {
                    encore ^= Integer.lowestOneBit(encore) ^ phraseWheel;
                } else {
                    encore -= phraseWheel - seed + (phraseWheel >>> (encore & 0x1f));
                }
            }

            // Four rounds in which encore and phraseWheel feed each other.
            for (int k = 0; k < 4; k++) {
                encore ^= ((encore | seed) ^ encore & 0x75) + (seed + echoRing);
                phraseWheel += Integer.reverse(phraseWheel) ^ encore;
            }

            // The sign bit is cleared before % 9, so the cluster is 0..8.
            int cluster = ((Integer.rotateLeft(encore, 18) ^ phraseWheel ^ echoRing) & 0x7fffffff) % 9;
            List<Integer> group = chart.get(cluster);
            if (group == null) {
                group = new ArrayList<Integer>();
                chart.put(cluster, group);
            }
            // echoRing never changes after its start value, so stored values are the originals
            // XORed with one fixed value per seed.
            group.add(ticker ^ echoRing);
        }

        return chart;

    }

    /**
     * Folds the first 64 characters, read from last to first, into one int, starting from key XOR
     * seed.
     */
    public int hashStringSeed(String text, int key) {

        int mix = key ^ seed;
        int shade = Integer.reverse(mix);
        int color = 97835807;
        int depth = shade ^ 0x5d4db1f;

        String paint = (text == null) ? "" : text;
        int t = Math.min(paint.length(), 64);

        for (int idx = 0; idx < t; idx++) {

            char letter = paint.charAt((t - 1) - idx);

            mix ^= (color ^ Integer.reverse(letter)) + (depth - letter);
            for (int k = 0; k < 2; k++) {
                mix += (Integer.reverse(mix) ^ depth) - (depth ^ mix);
            }

            // depth ^ depth is zero, so depth simply drops by mix * mix.
            depth -= mix * mix + (depth ^ depth);

            int zero = mix - mix;
            int base;
            // Compares the wrapping product with mix itself; the first arm replaces mix with
            // depth.
            if (mix * seed >= mix) {
                mix ^= mix ^ depth;
                base = depth - letter ^ (Integer.reverse(letter) ^ depth);
            } else {
                base = mix ^ seed;
            }

            int sum = zero + base;
            color = sum - (Integer.reverseBytes(sum) ^ mix);

        }

        return Integer.rotateLeft(color, 1) ^ mix ^ depth;

    }

    /**
     * Mixes one int with seed through one three-way branch, a few derived values and a second
     * comparison.
     */
    public int mixIntOnly(int input) {

        int surface = seed ^ input;
        int grade = Integer.bitCount(surface) ^ 0x5d4daf3;
        int glow = 97835763 + (surface >> (seed & 0x1f));

        // The low two bits select an arm; values 2 and 3 share the last one.
        int branch = (surface + input) * 715 & 3;
        if (branch == 0) {
            glow -= (glow + input) * 633 + ((surface | grade) ^ surface & 0x103);
        } else if (branch == 1) {
            surface ^= surface - input;
        } else {
            surface += (surface + grade) * 919;
        }

        int spread = glow ^ ((grade | input) ^ grade & 0x2ca);
        int bits = Integer.bitCount(spread) ^ surface;
        int mixed = spread - (bits ^ surface * seed);

        // The product can overflow, so the arm depends on wrapped arithmetic.
        if ((grade + seed) * 31 <= grade) {

            int diff = surface - (grade - ((input ^ grade) + Integer.rotateRight(mixed, seed & 0x1f)));

            grade = Integer.lowestOneBit(mixed) ^ surface ^ diff;

        } else {

            surface ^= mixed >> (input & 0x1f) ^ (surface ^ surface);

        }

        return Integer.rotateLeft(mixed, 3) ^ surface ^ grade;

    }

    /**
     * Folds the first 64 characters with salt XOR seed into one int. spin is rebuilt from scratch
     * for each character, so only drift carries history between characters. The final spin
     * reflects the last character.
     */
    public int hashStringLoop(String source, int salt) {

        int spin = salt ^ seed;
        int collapse = Integer.reverseBytes(spin);
        int drift = collapse ^ 0x5d4dade;

        String code = (source == null) ? "" : source;
        int cap = Math.min(code.length(), 64);

        for (int k = 0; k < cap; k++) {

            char letter = code.charAt(k);
            // mix is recomputed from drift alone at the start of each character.
            int mix = drift * 97835742 ^ ((seed | 0x5d4dade) ^ 0x20c);

            // step ^ step is zero, so each round adds 108294428 to mix, three times in total.
            for (int iter = 0; iter < 3; iter++) {
                int step = mix + 108294428;
                mix = step + (step ^ step);
            }
            int rounds = 3;

            int spread = mix + ((mix ^ 0x5d4dade) - ((letter | mix) ^ mix & 0x31));
            // spread - spread is zero, so spin becomes spread XOR the rotated constant.
            spin = spread ^ (Integer.rotateLeft(97835742, 30) ^ spread - spread);

            do {
                if (((spin | 0x5d4dade) ^ spin & 0x100) >= 97835742) {
                    drift = Integer.reverseBytes(drift) ^ drift ^ drift;
                } else {
                    drift += (spin | rounds) ^ spin & 0x2e3;
                }
            } while (--rounds > 0);

        }

        return Integer.rotateLeft(97835742, 8) + drift ^ spin;

    }

    /**
     * Emits one printable character (32..95) for each of the first 64 input characters, in order.
     * bias, accent and wave carry between characters.
     */
    public String hashCharsMixed(String input) {

        int wave = seed;
        int spin = Integer.reverseBytes(wave);
        int bias = 97835498;
        int accent = spin ^ 0x5d4d9ea;

        String motif = (input == null) ? "" : input;
        int span = Math.min(motif.length(), 64);

        StringBuilder assembly = new StringBuilder();
        for (int idx = 0; idx < span; idx++) {

            char pick = motif.charAt(idx);

            int step = bias + ((bias | wave) ^ bias & 0x241);
            // - binds tighter than ^ and step - step is zero, so same equals wave.
            int same = wave ^ step - step;
            int spread = same + (Integer.reverseBytes(same) ^ accent);
            bias = step + (((spread | pick) ^ spread & 0x1de) - (step + seed) * 747);
            accent -= (spread + pick) * 695;
            int shifted = (spread - (bias & 0x8b ^ bias) << (pick & 0x1f)) + (bias + pick) * 769;

            // Subtraction binds before &, so branch = (shifted - bias) & 3, in 0..3.
            int branch = shifted - bias & 3;
            int rotated;
            if (branch == 0) {
                rotated = Integer.lowestOneBit(seed) ^ accent;
                wave = shifted - rotated;
            } else if (branch == 1) {
                rotated = Integer.rotateLeft(shifted, seed & 0x1f);
                wave = shifted - rotated;
            } else if (branch == 2) {
                wave = shifted ^ accent;
            } else if (branch == 3) {
                wave = shifted ^ accent - shifted;
            } else {
                wave = shifted + pick ^ ((bias | bias) ^ bias & 0x291);
            }

            // The six masked bits plus 32 give a character from space to underscore.
            assembly.append((char) (((Integer.rotateLeft(bias, 30) - accent ^ wave) & 0x3f) + 32));

        }

        return assembly.toString();

    }

    /**
     * Splits the first 64 characters, read from last to first, into a list of pieces whose joined
     * text is the reversed prefix. The cut points come from the mixed state, not from matching any
     * particular character. Null input counts as empty.
     */
    public List<String> chunkWords(String phrase) {

        int chord = seed;
        int melody = Integer.bitCount(chord) ^ 0x5d4d9a7;
        int rhythm = 97835431;
        if (phrase == null) {
            phrase = "";
        }

        int bars = Math.min(phrase.length(), 64);
        List<String> phrases = new ArrayList<String>();
        StringBuilder score = new StringBuilder();

        for (int idx = 0; idx < bars; idx++) {
            char note = phrase.charAt((bars - 1) - idx);

            int step = chord - ((rhythm | seed) ^ rhythm & 0x376) + ((seed | rhythm) ^ rhythm & 0x8a);
            rhythm = (rhythm ^ Integer.reverseBytes(rhythm) ^ Integer.reverseBytes(note)) + step * note;

            // The branch comes from seed and melody only, not from the current character.
            int branch = (seed + melody) * 99 & 3;
            if (branch == 0) {
                step ^= (melody + step) * 219;
            } else if (branch == 1) {
                rhythm ^= rhythm * note;
            } else if (branch == 2) {
                melody -= Integer.reverse(step) ^ melody;
            } else {
                melody += melody * melody;
            }

            chord = step - ((step ^ melody) + Integer.rotateRight(step, note & 0x1f));

            score.append(note);
            // A piece closes when the low three bits of the mixed value are zero.
            if (((Integer.rotateLeft(rhythm, 16) + melody ^ chord) & 7) == 0) {
                phrases.add(score.toString());
                score = new StringBuilder();
            }
        }

        if (score.length() > 0) {
            phrases.add(score.toString());
        }

        return phrases;
    }

    /**
     * Emits one printable character (32..95) for each of the first 64 input characters, taken from
     * last to first.
     */
    public String hashReversedToAscii(String input) {

        int eventHorizon = seed;
        int swapped = Integer.reverseBytes(eventHorizon);
        int radius = 97835530;
        int wobble = swapped ^ 0x5d4da0a;

        String anchor = (input == null) ? "" : input;
        int steps = Math.min(anchor.length(), 64);
        StringBuilder trail = new StringBuilder();

        for (int idx = 0; idx < steps; idx++) {
            char target = anchor.charAt(steps - 1 - idx);

            radius ^= (radius + eventHorizon) * 269 ^ ((wobble | radius) ^ wobble & 0x32d);
            int arc = wobble + ((eventHorizon ^ wobble) + (target ^ radius));
            wobble = (arc + (Integer.rotateRight(eventHorizon, arc & 0x1f) - (eventHorizon + eventHorizon))) * eventHorizon
                    + (seed + eventHorizon);

            int rounds = 4;
            // rounds is post-decremented, so the body sees 3, 2, 1 and 0 as the comparison bound.
            while (rounds-- > 0) {
                if ((seed + wobble) * 923 > rounds) {
                    eventHorizon ^= (eventHorizon | radius) ^ eventHorizon & 0x3e;
                } else {
                    radius += Integer.highestOneBit(wobble) ^ eventHorizon;
                }
            }

            // The output character comes from the low six bits of rotateLeft(radius, 7) ^
            // eventHorizon ^ wobble, shifted up by 32.
            trail.append((char) (((Integer.rotateLeft(radius, 7) ^ eventHorizon ^ wobble) & 0x3f) + 32));
        }

        return trail.toString();

    }
}
