/*
 * Turns strings, int, long and double arrays, int matrices and int pairs into hash-like ints and
 * longs, int arrays, printable strings, split pieces and bucket maps. Each result depends on the
 * arguments and on the public state field. Every method reads state and none assigns it, so calls
 * need no particular order and share nothing else. Each method caps its work (64 chars, 32
 * elements, 16 by 16 cells, 64 sequence entries), treats a null string or array as empty, and
 * relies on wrapping int arithmetic. Only mixViaWrapper reaches outside the class, through
 * MixingHasher3.
 */
package app.hash15;

import app.hash37.MixingHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Integer, array and string mixing routines driven by a fixed internal state.
public final class HashMixer8 {

    /**
     * Read by every method and assigned by none, so outputs depend only on the arguments and this
     * value. The starting value 445440 is 13920 * 32, so its low five bits are zero and each shift
     * or rotate by state & 31 moves nothing until state is changed.
     */
    public int state = 445440;
    public final long salt = 556923786L;

    /**
     * Spreads characters over six counters. Each of the first 64 chars, taken last to first, adds
     * 1 to 4 to one counter, so for n chars the counters sum to between n and 4n. A null or empty
     * string gives six zeros.
     */
    public int[] bucketCounts(
        final String input
    ) {
        int hash = state;
        int mixedState = Integer.reverse(hash);
        int seed = 556924566;
        mixedState ^= 0x2131fe96;
        String safeValue = input == null ? "" : input;
        // Only the first 64 characters count; for a 100-char string the loop visits indices 63
        // down to 0.
        int maxLen = Math.min(safeValue.length(), 64);

        int bucketCount = 6;
        int[] buckets = new int[bucketCount];

        for (int charIndex = 0; charIndex < maxLen; charIndex++) {
            int index = maxLen - 1 - charIndex;
            int code = safeValue.charAt(index);
            int temp;
            // code & 31 keeps the rotate distance in 0..31; the comparison picks how temp is
            // formed, and only the first branch advances seed.
            if (Integer.rotateRight(seed, code & 31) <= code) {
                temp = mixedState + (hash - mixedState - ((state | mixedState) ^ (mixedState & 12)));
                seed ^= (Integer.highestOneBit(temp) ^ seed) - Integer.rotateRight(seed, state & 31);
            } else {
                temp = mixedState + (code + mixedState);
            }

            temp = temp - (hash ^ temp ^ (hash + seed) * 127);
            int insert = Integer.highestOneBit(temp) ^ temp;
            mixedState = temp + (insert - (temp + temp));
            // x ^= x ^ h sets x to h, so after the two rounds mixedState equals the entering hash
            // plus seed and hash has gained 2 * seed.
            for (int mixRound = 0; mixRound < 2; mixRound++) {
                mixedState ^= mixedState ^ hash;
                hash += seed;
            }
            // hash is rebuilt here from seed and state alone, so the additions from the rounds
            // above do not reach the next character.
            hash = ((seed | seed) ^ (seed & 0x307)) + (state + seed) * 97;

            // Masking with Integer.MAX_VALUE clears the sign bit so the remainder lands in 0..5;
            // for example -7 masks to 2147483641, which leaves 1 modulo 6.
            int bucket = ((Integer.rotateLeft(seed, 10) + mixedState) ^ hash) & Integer.MAX_VALUE;
            bucket = bucket % bucketCount;
            // (mixedState & 3) + 1 adds a weight from 1 to 4 rather than a plain count of one.
            buckets[bucket] = buckets[bucket] + ((mixedState & 3) + 1);
        }

        return buckets;
    }
    /**
     * Counts items under a key made of the trimmed item plus a hex suffix for a 0..31 bucket, over
     * at most the first 32 items. The LinkedHashMap keeps keys in order of first appearance, and a
     * null array gives an empty map.
     */
    public Map<String, Integer> countOccurrences(
        final String[] items
    ) {
        int hash = state;
        int seed = Integer.bitCount(hash);
        int code = 556924767;
        seed = seed ^ 0x2131ff5f;
        int maxItems = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> table = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < maxItems; i++) {
            String raw = items[i];
            // A null item hashes as 0 and contributes an empty prefix to its key.
            int keyHash = raw == null ? 0 : raw.hashCode();

            // code and hash carry over from item to item, so equal strings at different positions
            // can land in different buckets and be counted under different keys.
            code = (code ^ ((seed | hash) ^ (seed & 0x25b)))
                + ((seed << (hash & 31)) + (Integer.highestOneBit(seed) ^ seed));
            hash = code - (hash ^ keyHash * hash);
            for (int mixIter = 0; mixIter < 4; mixIter++) {
                hash = ((hash ^ (Integer.reverseBytes(hash) ^ code ^ (code >>> (code & 31)))) + code) * 113;
            }

            // Addition binds before xor, so this is (rotateLeft(code, 22) + seed) ^ hash, and & 31
            // then gives 0..31.
            int bucket = (Integer.rotateLeft(code, 22) + seed ^ hash) & 31;
            // Integer.toHexString writes one or two lowercase digits here, so trimmed text "x"
            // with bucket 26 becomes "x1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString(bucket);
            Integer cur = table.get(key);
            // A new key starts at 1; a repeated key adds 1 to its stored count.
            table.put(key, cur == null ? 1 : cur + 1);
        }

        return table;
    }
    /**
     * Cuts the first 64 characters, in order, into consecutive pieces, ending a piece after any
     * char whose 3-bit label is zero. Joining the pieces gives back those characters exactly, and
     * null or empty input yields an empty array.
     */
    public String[] splitChunks(
        final String input
    ) {
        int hash = Integer.reverseBytes(state);
        int seed = 556924448;
        hash = hash ^ 0x2131fe20;
        String safeValue = input == null ? "" : input;
        int clampLen = Math.min(safeValue.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int charIndex = 0; charIndex < clampLen; charIndex++) {
            int code = safeValue.charAt(charIndex);
            int diff = seed - code;
            // hash is never reassigned inside the loop, so seed alone carries the running state
            // from one character to the next.
            int temp = diff + (diff ^ hash);
            // Additive operators bind before xor, so this reads seed ^ ((highestOneBit(hash) ^
            // temp) + (hash - temp)) ^ ((hash ^ temp) - (state ^ hash)).
            seed = seed ^ (Integer.highestOneBit(hash) ^ temp) + (hash - temp) ^ (hash ^ temp) - (state ^ hash);

            builder.append((char) code);

            // The & 7 leaves a label from 0 to 7; zero closes the current piece right after the
            // char just appended.
            int label = (Integer.rotateLeft(seed, 16) + hash ^ temp) & 7;
            if (label == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Adds the tail that no zero label closed, so no character is lost.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }

        // Passing an array of the exact size lets toArray fill it in place.
        String[] output = new String[chunks.size()];
        output = chunks.toArray(output);
        return output;
    }
    /**
     * Folds two ints and state into one int. Because a also enters alone through a * factor,
     * swapping the arguments can change the result.
     */
    public int mixPair(
        final int a,
        final int b
    ) {

        int mixed = (a ^ b) ^ state;
        int spread = Integer.bitCount(mixed) ^ 0x2131fc16;
        // spread depends only on a popcount from 0 to 32, so temp takes at most 33 distinct values
        // whatever the inputs are.
        int temp = spread * spread - ((spread | 0x2131fc16) ^ 6);
        int rounds = Integer.rotateLeft(temp, temp & 31);
        rounds = 556923926 - rounds;
        int factor = (rounds + temp) * 527;
        factor = factor ^ rounds;
        int noise = mixed - ((state + temp) * 665 - a * factor);
        // factor ^ factor is zero, so factor keeps the value from the line above.
        factor = factor - (factor ^ factor);
        // With additive operators first, the two plain noise terms cancel under xor, leaving
        // bitCount(factor) ^ (noise - state) ^ (rotateLeft(factor, 17) + temp).
        return Integer.bitCount(factor) ^ noise ^ noise - state ^ noise ^ Integer.rotateLeft(factor, 17) + temp;
    }
    /**
     * Maps one int to another through state; the comparison picks one of two ways to build mixed
     * before the shared tail.
     */
    public int mixInt(
        final int x
    ) {

        int evolved = state ^ x;
        int temp = Integer.reverseBytes(evolved);
        temp = temp ^ 0x2131ff6c;
        int bump = 556924780 + (temp * 556924780 + (Integer.highestOneBit(evolved) ^ temp));
        int mixed;
        if ((evolved ^ temp) < bump) {
            int shift = temp - ((evolved ^ state) + (bump - x));
            // shift - (shift - state) is state, so this branch sets mixed to state.
            mixed = shift - (shift - state);
        } else {
            mixed = temp + (bump * evolved ^ (Integer.lowestOneBit(temp) ^ bump));
        }
        // Reads mixed ^ (bump + x), since addition binds first.
        int spin = mixed ^ bump + x;
        int doubled = evolved + (Integer.bitCount(state) ^ evolved);
        // x & 31 sets the rotate distance for spin, so only the low five bits of x choose the
        // rotation.
        int total = doubled + (Integer.rotateRight(spin, x & 31) + (doubled + doubled));
        // Parsed as (rotateLeft(...) + spin) ^ total.
        return Integer.rotateLeft(bump - (state + bump) * 355, 24) + spin ^ total;
    }
    /**
     * Turns each of the first 64 chars, in order, into one printable char, so the result is as
     * long as the capped input. lane, seed and loopSeed carry state from char to char.
     */
    public String mixString(
        final String value
    ) {

        int lane = state;
        int seed = Integer.bitCount(lane);
        int loopSeed = 556924168;
        seed = seed ^ 0x2131fd08;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        StringBuilder acc = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char cur = text.charAt(pos);
            loopSeed = loopSeed + ((lane >>> (state & 31)) + (loopSeed ^ lane));

            // The low two bits of lane ^ cur choose one of four updates, so the char itself steers
            // which variable changes.
            switch ((lane ^ cur) & 3) {
                case 0:
                    seed = Integer.rotateRight(loopSeed, state & 31);
                    break;
                case 1:
                    lane = lane ^ ((state + seed) ^ lane * state);
                    break;
                case 2:
                    // seed - seed is zero, so lane gains reverse(loopSeed) ^ seed.
                    lane = lane + (seed - seed + (Integer.reverse(loopSeed) ^ seed));
                    break;
                default:
                    // loopSeed - (loopSeed - lane) reduces to lane, so this branch copies lane
                    // into loopSeed.
                    loopSeed = loopSeed - (loopSeed - lane);
                    break;
            }

            lane = lane - (seed - cur - (cur + loopSeed) * 663) - (Integer.rotateLeft(loopSeed, seed & 31) ^ seed * seed);
            int symbol = Integer.rotateLeft(loopSeed, 30) ^ lane ^ seed;
            // Six low bits plus 32 give a code in 32..95; for example symbol 65 keeps 1 and
            // becomes 33, the '!' character.
            int printable = (symbol & 63) + 32;
            acc.append((char) printable);
        }

        return acc.toString();
    }
    /**
     * Raises |first| and |second| by amounts in 1..256 so both are at least 1, runs Euclid's
     * algorithm on them, and xors the gcd with a mixed int.
     */
    public long gcdCombine(
        final int first,
        final int second
    ) {

        int blend = (first ^ second) ^ state;
        blend = Integer.reverseBytes(blend);
        blend = blend ^ 0x2131ff19;
        int accum = Integer.rotateLeft(556924697, blend & 31);
        int temp = Integer.rotateLeft(blend, blend & 31);
        accum = accum + (temp ^ 0x2131fe19);
        int pattern = blend - (556924697 * accum - (accum ^ state));
        int low = accum ^ 0x17c4d071;
        // Subtraction binds before xor, and 556924697 - (556924697 - pattern) is pattern, so temp
        // ends as pattern ^ reverse(state) ^ pattern, which is Integer.reverse(state). The second
        // offset therefore depends on state only.
        temp = 556924697 - (556924697 - pattern) ^ (Integer.reverse(state) ^ pattern);
        // Widening to long before negating keeps Integer.MIN_VALUE positive, because its magnitude
        // 2147483648 fits in a long.
        long u = (long) first;
        if (u < 0) {
            u = -u;
        }
        // (low & 255) + 1 is in 1..256, so gcdA is at least 1 even when first is 0.
        long gcdA = u + ((long) (low & 255) + 1);
        long v = (long) second;
        if (v < 0) {
            v = -v;
        }
        long gcdB = v + ((long) (temp & 255) + 1);
        // Euclid's algorithm
        while (gcdB != 0) {
            // With gcdA 12 and gcdB 18 the pairs go (18, 12), (12, 6), (6, 0), leaving 6. gcdB
            // starts at 1 or more, so there is no division by zero.
            long rem = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = rem;
        }

        accum = Integer.rotateLeft(temp, 9);
        accum = pattern ^ (accum ^ low);
        // The int is sign-extended, so a negative accum flips all 32 upper bits of the gcd as
        // well.
        return gcdA ^ (long) accum;
    }
    /**
     * Maps the first 32 ints to as many outputs. state2, seed and index carry from element to
     * element, so each output also depends on all earlier elements.
     */
    public int[] mixArray(
        final int[] values
    ) {

        int state2 = state;
        int index = Integer.reverseBytes(state2);
        int seed = 556924294;
        index = index ^ 0x2131fd86;
        int maxLen = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[maxLen];
        for (int i = 0; i < maxLen; i++) {
            int value = values[i];
            int temp = index - (seed - state2 - (seed + seed));
            // Subtraction binds first, so this is temp ^ (temp - state).
            temp = temp ^ temp - state;
            int assist;
            // The product is compared with seed to pick how assist is formed; only the first
            // branch also moves state2 by temp.
            if ((temp + state) * 381 != seed) {
                state2 = state2 - (state ^ temp);
                assist = Integer.rotateRight(temp, value & 31) ^ (Integer.bitCount(value) ^ seed);
            } else {
                assist = Integer.rotateRight(state2, state & 31);
            }
            state2 = state2 - assist;
            for (int k = 0; k < 2; k++) {
                // Two rounds, each of which may rewrite seed from state2, state and temp depending
                // on the comparison.
                if ((seed ^ state2) >= state2) {
                    seed += (state2 + seed) * 561;
                } else {
                    seed = ((state2 | state) ^ (state2 & 0x9b)) - (temp >> (state & 31));
                }
            }
            // Reads seed ^ highestOneBit(state) ^ (state2 + state).
            seed = seed ^ Integer.highestOneBit(state) ^ state2 + state;
            index = temp * seed;
            // Parsed as (rotateLeft(seed, 23) + index) ^ state2.
            out[i] = Integer.rotateLeft(seed, 23) + index ^ state2;
        }

        return out;
    }
    /**
     * Transforms up to the first 32 ints. s, value and seed carry across elements, and each
     * element gets three rounds that either reset value from s or advance s.
     */
    public int[] transformInts(
        final int[] arr
    ) {

        // Xoring state with itself gives zero, so s starts as state.
        int s = (state ^ state) ^ state;
        int value = Integer.bitCount(s);
        int seed = 556924771;
        value = value ^ 0x2131ff63;
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            int input = arr[i];
            for (int round = 0; round < 3; round++) {
                // value >>> (value & 31) is compared with the round number 0..2 to choose the
                // update.
                if (value >>> (value & 31) != round) {
                    // s ^ s is zero, so value becomes s rotated by the input's low five bits.
                    value = Integer.rotateLeft(s, input & 31) + (s ^ s);
                } else {
                    s = s + (value << (s & 31)) - seed * seed;
                }
            }

            // (s | s) ^ (s & m) is s with the bits of m cleared; for s 0x2FF and m 0x290 that
            // gives 0x06F.
            int temp = value - ((s | s) ^ (s & 0x290));
            value = temp ^ Integer.rotateRight(seed, temp & 31);
            seed = seed - (state * s);
            s = s - ((input | seed) ^ (seed & 0x13f) ^ value * s);
            // Combines seed, s and value after all three are updated for this element.
            result[i] = Integer.rotateLeft(seed, 15) ^ s ^ value;
        }

        return result;
    }
    /**
     * Splits the first 64 chars, in order, into pieces that end where a 2-bit checksum is zero.
     * The pieces join back to those chars, and null or empty text gives an empty list.
     */
    public List<String> splitTokens(
        final String text
    ) {

        int mask = state;
        int seed = Integer.reverseBytes(mask);
        int loopSeed = 556923882;
        seed = seed ^ 0x2131fbea;
        String input = text == null ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder acc = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char cur = input.charAt(pos);
            int temp = Integer.bitCount(mask) ^ mask;
            int mixed = loopSeed ^ Integer.bitCount(seed) ^ temp;
            int fold;
            // The rotated value decides whether mixed also absorbs the current char; in the other
            // branch fold is built from mask and state only.
            if (Integer.rotateLeft(mixed, seed & 31) < 4) {
                fold = mask + Integer.rotateRight(mixed, state & 31);
                mixed = Integer.rotateLeft(mixed, fold & 31) ^ mixed - cur;
            } else {
                fold = mask + ((state + mask) * 271 ^ ((mask | state) ^ (mask & 0x3b8)));
            }
            int product = seed * mixed;
            // Comparing (product + fold) * 839 with fold picks between shrinking mixed and
            // shrinking product.
            if ((product + fold) * 839 >= fold) {
                // Parsed as mixed -= (mixed ^ fold) + mixed * product.
                mixed -= (mixed ^ fold) + mixed * product;
            } else {
                product -= Integer.rotateLeft(mixed, product & 31);
            }
            mask = fold ^ mixed * mixed;
            seed = product + (mask + product);
            // Shift binds before xor, so this is mixed ^ lowestOneBit(mixed) ^ mask ^ (mixed <<
            // (mixed & 31)).
            loopSeed = mixed ^ (Integer.lowestOneBit(mixed) ^ mask ^ mixed << (mixed & 31));
            // & 3 keeps 0..3, and a zero ends the current piece.
            int checksum = (Integer.rotateLeft(loopSeed, 18) ^ mask ^ seed) & 3;
            acc.append(cur);
            if (checksum == 0) {
                parts.add(acc.toString());
                acc = new StringBuilder();
            }
        }

        if (acc.length() > 0) {
            parts.add(acc.toString());
        }

        return parts;
    }
    /**
     * Runs Euclid's algorithm on raised magnitudes of left and right and xors the gcd with scaled.
     * x, y and z reach the result only through branch and scaled.
     */
    public long pairGcdHash(
        final int left,
        final int right
    ) {

        int x = (left ^ right) ^ state;
        int y = Integer.reverse(x) ^ 0x2131fd0b;
        int z = 0x2131fd0b ^ (Integer.highestOneBit(left) ^ x) ^ (Integer.reverseBytes(state) ^ x);
        for (int i = 0; i < 2; i++) {
            x ^= z * y;
            // (2 - i - 1) & 31 gives rotate distances 1 and then 0.
            y = y ^ Integer.rotateLeft(z, (2 - i - 1) & 31);
        }
        int branch;
        // Chooses how branch is formed; scaled below combines it with left.
        if (x - left != z) {
            int sum = y + (state ^ x);
            branch = sum + ((Integer.lowestOneBit(z) ^ sum) - Integer.rotateRight(sum, sum & 31));
        } else {
            branch = y ^ (Integer.rotateRight(y, state & 31) ^ y - left);
        }

        int scaled = (branch + left) * 865;
        // x ^ x is zero, so r2 is 0.
        int r2 = x ^ x;
        // Addition binds before xor, so z ^ (0 + (0 + z)) is 0. r1 is therefore 0 and both offsets
        // below are 1; for left 3 and right 5 the gcd is gcd(4, 6) = 2.
        int r1 = z ^ (r2 ^ r2) + (r2 + z);
        long u = (long) left;
        if (u < 0) {
            u = -u;
        }
        long g1 = u + ((long) (r2 & 255) + 1);
        long v = (long) right;
        if (v < 0) {
            v = -v;
        }
        long g2 = v + ((long) (r1 & 255) + 1);
        while (g2 != 0) {
            long rem = g1 % g2;
            g1 = g2;
            g2 = rem;
        }

        // With r1 and r2 zero, y ends as scaled, so the return is the gcd xor scaled
        // sign-extended.
        y = Integer.rotateLeft(r1, 28);
        y = y + scaled;
        y = r2 ^ y;
        return g1 ^ (long) y;
    }

    /**
     * Turns the first 64 chars, read last to first, into printable chars in 32..95, so the output
     * follows the reversed order of the input.
     */
    public String mixText(
        final String s
    ) {

        int state2 = state;
        int hash = Integer.reverseBytes(state2);
        int seed = 556924609;
        hash = hash ^ 0x2131fec1;
        String value = s == null ? "" : s;
        int limit = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            int code = value.charAt(limit - 1 - idx);
            int temp = state2 - (code ^ seed);
            // hash >> (state & 31) is an arithmetic shift, which keeps the sign bit of hash.
            state2 = temp + (temp + seed) - (hash >> (state & 31));
            for (int mixRound = 0; mixRound < 4; mixRound++) {
                // Four rounds, each either growing seed or folding state2 into hash.
                if ((hash ^ seed) > state2) {
                    seed += hash + state2 + (hash + seed);
                } else {
                    // Reads hash ^= (state2 * hash) ^ (seed * mixRound); in round 0 the seed term
                    // is zero.
                    hash ^= state2 * hash ^ seed * mixRound;
                }
            }
            // Parsed as (rotateLeft(seed, 16) - hash) ^ state2.
            int rotated = Integer.rotateLeft(seed, 16) - hash ^ state2;
            int keepBits = 63;
            int offset = 32;
            // Keeps six low bits and adds 32, so the char is in 32..95; rotated 100 keeps 36 and
            // gives 68, the 'D' character.
            int output = offset + (rotated & keepBits);
            builder.append((char) output);
        }

        return builder.toString();
    }

    /**
     * Hashes the first 64 chars, last to first, starting from offsetSeed ^ state. Null or empty
     * text returns a value built from offsetSeed and state alone.
     */
    public int mixStringWith(
        final String value,
        final int offsetSeed
    ) {

        int mixer = offsetSeed ^ state;
        int counter = 556924083;
        int accumulator = Integer.bitCount(mixer) ^ 0x2131fcb3;
        String text = value == null ? "" : value;
        int maxLen = Math.min(text.length(), 64);
        for (int idx = 0; idx < maxLen; idx++) {
            int code = text.charAt(maxLen - 1 - idx);
            counter += (mixer ^ code) - mixer;
            // Parsed as accumulator -= mixer ^ accumulator.
            accumulator -= mixer ^ accumulator;
            for (int inner = 0; inner < 2; inner++) {
                // Rotating by state & 31 changes nothing when those bits are zero, and in that
                // case the first branch runs every time.
                if (Integer.rotateRight(accumulator, state & 31) == accumulator) {
                    // mixer ^ mixer is zero, so accumulator is left as it was.
                    accumulator += mixer ^ mixer;
                } else {
                    // Xoring mixer with state ^ mixer leaves state, so this branch sets mixer to
                    // state.
                    mixer ^= state ^ mixer;
                }
            }

            mixer -= counter >>> (state & 31);
        }

        // Parsed as (rotateLeft(counter, 5) + accumulator) ^ mixer.
        return Integer.rotateLeft(counter, 5) + accumulator ^ mixer;
    }
    /**
     * Runs Euclid's algorithm on |aVal| and |bVal|, each raised by an offset in 1..256 taken from
     * low and high, then xors the gcd with a mixed int.
     */
    public long gcdHashPair(
        final int aVal,
        final int bVal
    ) {
        int f1 = aVal ^ bVal ^ state;
        int f2 = Integer.bitCount(f1) ^ 0x2131fb8f;
        int seed = 556923791;
        seed = seed + ((Integer.highestOneBit(f2) ^ f2) - (seed + aVal) * 753);
        Integer.highestOneBit(f2);
        for (int i = 0; i < 2; i++) {
            // Each round adds highestOneBit(seed) ^ f1 to f1.
            f1 += Integer.highestOneBit(seed) ^ f1;
        }
        int low = (f1 | f2) ^ (f2 & 81);
        int high = seed - (Integer.highestOneBit(f2) ^ f2);
        long u = (long) aVal;
        if (u < 0) {
            u = -u;
        }
        // (low & 255) + 1 keeps a at least 1; the same holds for b with high.
        long a = u + ((long) (low & 255) + 1);
        long w = (long) bVal;
        if (w < 0) {
            w = -w;
        }
        long b = w + ((long) (high & 255) + 1);
        while (b != 0) {
            long rem = a % b;
            a = b;
            b = rem;
        }

        // Subtraction binds before xor, so this is low ^ (rotateLeft(high, 21) - f2), widened with
        // sign extension.
        return a ^ ((long) (low ^ Integer.rotateLeft(high, 21) - f2));
    }
    /**
     * Groups the first 32 ints, taken last to first, into buckets 0..13. Each value is stored
     * xored with the mask current at that moment, and the LinkedHashMap keeps buckets in order of
     * first use.
     */
    public Map<Integer, List<Integer>> groupByBucket(
        final int[] arr
    ) {

        int t = state;
        int mask = Integer.bitCount(t);
        int val = 556924365;
        mask = mask ^ 0x2131fdcd;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks back from the last capped index; for 40 elements, indices 31
            // down to 0 are read.
            int value = arr[limit - 1 - i];
            // Four rounds of t ^= t + t, which depend only on t and not on value.
            for (int mix = 0; mix < 4; mix++) {
                int temp = t + t;
                t = t ^ temp;
            }

            int spread = Integer.rotateRight(val, value & 31) + (t + val);
            val = val - ((spread << (spread & 31)) + (val + spread) * 661);
            int drift = spread - (val >> (state & 31));
            t = drift + (mask >>> (drift & 31));
            int choose = mask - t;
            // choose & 3 picks one of three updates; modes 2 and 3 both take the default branch.
            int mode = (choose & 3);
            switch (mode) {
                case 0:
                    t = t * value ^ t;
                    break;
                case 1:
                    mask = mask ^ value;
                    break;
                default:
                    val = val + (t * mask);
                    break;
            }

            int shifted = Integer.rotateLeft(val, 12) + mask;
            shifted = shifted ^ t;
            // Clearing the sign bit keeps the remainder in 0..13.
            int bucket = (shifted & Integer.MAX_VALUE) % 14;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }

            // Stores value ^ mask, so a case 1 update on this element also changes what is stored
            // for it.
            bucketList.add(value ^ mask);
        }

        return buckets;
    }
    /**
     * Maps the first 32 ints to as many outputs, with hash, mixer and factor chained from element
     * to element.
     */
    public int[] transformArray(
        final int[] input
    ) {

        int hash = state;
        int mixer = Integer.reverseBytes(hash);
        int factor = 556924634;
        mixer = mixer ^ 0x2131feda;
        int maxLen = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[maxLen];
        for (int idx = 0; idx < maxLen; idx++) {
            int value = input[idx];
            factor = factor + hash;
            // (factor | factor) ^ (factor & 0x236) is factor with the bits of 0x236 cleared.
            int blend = (mixer + (hash ^ value)) ^ ((factor | factor) ^ (factor & 0x236));
            mixer = blend + ((factor << (hash & 31)) ^ (blend + value) * 11);
            hash = (hash - (factor ^ mixer));
            for (int inner = 0; inner < 3; inner++) {
                // Three rounds that fold value into factor and then fold factor into hash.
                factor ^= factor - value;
                hash = (hash | factor) ^ (factor & 0x166);
            }

            // Parsed as (rotateLeft(factor, 19) - mixer) ^ hash.
            output[idx] = Integer.rotateLeft(factor, 19) - mixer ^ hash;
        }

        return output;
    }
    /**
     * Maps one int through state. The low two bits of k * f pick which of t, f or k is adjusted
     * before the shared tail.
     */
    public int mixSingle(
        final int x
    ) {
        int t = state ^ x;
        int f = Integer.bitCount(t);
        int k = 556923911;
        f = f ^ 0x2131fc07;

        int m = k * f;
        switch (m & 3) {
            case 0:
                f = Integer.lowestOneBit(x) ^ t;
                break;
            case 1:
                k = state;
                // k is reset from state, which discards the starting constant.
                k = k + 1113847822;
                break;
            case 2:
                k = m + 6;
                break;
            case 3:
                k = k + (f - t);
                break;
            default:
                // unreachable: m & 3 is always 0..3
                t ^= (t + t) * 79;
                break;
        }

        int v = Integer.rotateRight(t, f & 31);
        int r = k + (Integer.rotateLeft(f, x & 31) ^ ((k | f) ^ (k & 0x1f6)));
        // Parsed as ((r + f) * 573) ^ v ^ (rotateLeft(r, 16) - f).
        return (r + f) * 573 ^ v ^ Integer.rotateLeft(r, 16) - f;
    }
    /**
     * Produces min(64, max(0, seed)) longs, so a zero or negative seed gives an empty list and
     * seed 100 gives 64. x, base and mixer carry between entries.
     */
    public List<Long> longSequence(
        final int seed
    ) {

        int x = (state ^ seed);
        int mixer = Integer.reverse(x);
        int base = 556924149;
        mixer = mixer ^ 0x2131fcf5;

        List<Long> results = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            mixer = base - i + (mixer ^ Integer.highestOneBit(x));
            int sel = base ^ mixer;
            switch (sel & 3) {
                case 0:
                    // mixer - mixer is zero, so this case sets mixer to sel.
                    mixer = mixer - mixer;
                    mixer += sel;
                    break;
                case 1:
                    // base ^ base is zero and x | x is x, so x becomes the negation of x with the
                    // bits of 0x319 cleared.
                    x = (base ^ base) - ((x & 0x319) ^ (x | x));
                    break;
                case 2:
                    mixer = mixer - (x * i);
                    break;
                case 3:
                    base = (state | x) ^ (x & 0x1a5);
                    break;
                default:
                    // unreachable: sel & 3 is always 0..3
                    sel = state ^ base ^ (base + x) * 27;
                    mixer += sel;
                    break;
            }

            x = x + x - (x ^ Integer.highestOneBit(base))
                - (Integer.rotateRight(base, i & 31) + ((mixer | base) ^ (mixer & 0x242)));
            for (int round = 0; round < 2; round++) {
                // x - x is zero, so spin is mixer ^ x ^ mixer, which is x. Both rounds therefore
                // set mixer to x - rotateRight(x, x & 31).
                int spin = mixer ^ (x - x ^ (x ^ mixer));
                mixer = spin - Integer.rotateRight(spin, x & 31);
            }
            // The upper 32 bits come from the shifted int and the lower 32 from base. Masking with
            // 0xffffffffL zero-extends base so its sign cannot spill into the upper half.
            long combined = ((long) (Integer.rotateLeft(base, 22) + mixer ^ x) << 32) ^ (base & 0xffffffffL);
            results.add(combined);
        }

        return results;
    }
    /**
     * Returns the index of the last element among the first 32 whose derived value equals target.
     * It returns -1 when none match or the array is null or empty.
     */
    public int indexOfMatch(
        final int[] values,
        final int target
    ) {

        int slot = state ^ target;
        int decoy = Integer.bitCount(slot);
        decoy = decoy ^ 0x2131ff5c;
        int spin = 556924764;
        int result = -1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            int item = values[index];
            // Parsed as slot ^= ((slot + slot) * 589) + ((spin + state) * 991).
            slot ^= (slot + slot) * 589 + (spin + state) * 991;
            spin = decoy - decoy;
            int branch = Integer.rotateRight(spin, spin & 31);
            switch (branch & 3) {
                case 0:
                    slot = (spin | decoy) ^ (spin & 8);
                    break;
                case 1:
                    spin = spin - (Integer.reverse(decoy) ^ slot);
                    break;
                case 2:
                    spin = spin - (Integer.rotateLeft(slot, state & 31) ^ ((slot | decoy) ^ (slot & 0x2ff)));
                    break;
                case 3:
                    decoy = decoy - (decoy ^ item);
                    break;
                default:
                    // unreachable: branch & 3 is always 0..3
                    decoy = decoy + ((spin << (item & 31)) ^ (slot + slot));
                    break;
            }

            // Parsed as decoy ^ (rotateRight(decoy, slot & 31) + (state + decoy)).
            int guard = decoy ^ Integer.rotateRight(decoy, slot & 31) + (state + decoy);
            for (int round = 0; round < 2; round++) {
                // Two rounds comparing slot + round with guard, which either shrink spin or reset
                // slot.
                if (slot + round > guard) {
                    spin -= slot >> (guard & 31);
                } else {
                    slot = Integer.lowestOneBit(guard) ^ spin;
                }
            }
            int rotateMix = guard - ((guard | item) ^ (guard & 0x82));
            decoy = rotateMix + (((state | rotateMix) ^ (rotateMix & 0x2ef)) - (rotateMix - item));
            // A later match overwrites result, so the last matching index wins rather than the
            // first.
            if ((Integer.rotateLeft(spin, 29) ^ slot ^ decoy) == target) {
                result = index;
            }
        }

        return result;
    }
    /**
     * Hashes up to 16 rows and up to 16 columns per row, skipping null rows and reading each row
     * right to left. The long's upper half mixes h, seed and lane, and its lower half is h.
     */
    public long hashMatrix(int[][] m) {
        int lane = state;
        int seed = Integer.bitCount(lane) ^ 0x2131ff6c;
        int h = 556924780;
        int maxRows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < maxRows; i++) {
            int[] row = m[i];
            // A null row contributes nothing and leaves h, seed and lane unchanged.
            if (row == null) continue;
            int maxCols = Math.min(row.length, 16);
            for (int j = 0; j < maxCols; j++) {
                // maxCols - 1 - j reads the row from its last capped column back to index 0.
                int v = m[i][maxCols - 1 - j];
                int mixed = (h ^ v) - Integer.rotateRight(lane, state & 31);
                int step = seed + ((Integer.reverseBytes(mixed) ^ lane) + (mixed + seed) * 247);
                // Shift binds below addition and above xor, and mixed ^ mixed is zero, so this is
                // ((mixed - (mixed >> (lane & 31))) << (v & 31)) ^ ((step + step) * 841).
                h = mixed + ((mixed ^ mixed) - (mixed >> (lane & 31))) << (v & 31) ^ (step + step) * 841;
                // Parsed as step ^ (lane - state - (step ^ h)).
                seed = step ^ lane - state - (step ^ h);
                // The test picks between resetting h from lane and seed, or moving lane by h.
                if ((Integer.lowestOneBit(seed) ^ h) == seed) {
                    h = lane + seed;
                    seed ^= state + seed;
                } else {
                    lane += h - state - (h >> (seed & 31));
                }
            }
        }
        // The & 0xffffffffL zero-extends h, so the lower half holds its raw 32 bits.
        return ((long) (Integer.rotateLeft(h, 22) + seed ^ lane) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Maps one int through state with a four-round loop on z and a short tail.
     */
    public int mixCode(int input) {
        int mix = state ^ input;
        int w = Integer.bitCount(mix);
        w = w ^ 0x2131fdd2;
        // Parsed as (mix - ((0x2131fdd2 | w) ^ 0x182)) ^ ((state + 556924370) * 561).
        int z = mix - ((0x2131fdd2 | w) ^ 0x182) ^ (state + 556924370) * 561;
        for (int round = 4; round > 0; round--) {
            if (w - round != w) {
                z ^= (z | w) ^ (z & 0x314);
            } else {
                z = Integer.reverseBytes(round) ^ w;
            }
        }
        // w - w is zero, so q is 0x2131fdd2 ^ (z - w).
        int q = 0x2131fdd2 ^ (w - w ^ z - w);
        // (q | q) ^ (q & 0xc6) is q with the bits of 0xc6 cleared, so p is w xored with that.
        int p = w ^ ((q | q) ^ (q & 0xc6));
        // Parsed as p - ((input + z) ^ (p - state)).
        int r = p - (input + z ^ p - state);
        // Parsed as (rotateLeft(q, 26) + r) ^ z.
        return Integer.rotateLeft(q, 26) + r ^ z;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals key, or -1. counter and
     * mix carry over, so the test for an element depends on all earlier values.
     */
    public int findIndex(
        final int[] arr,
        final int key
    ) {

        int counter = Integer.bitCount(state ^ key);
        int mix = 556923970;
        counter = counter ^ 0x2131fc42;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = arr[idx];
            // marker restarts from counter ^ mix for every element.
            int marker = counter ^ mix;
            for (int i = 0; i < 4; i++) {
                if (marker + marker != 16) {
                    mix ^= state;
                } else {
                    marker -= state + counter;
                }
            }

            for (int i = 0; i < 4; i++) {
                // (mix | mix) ^ (mix & 0xcd) is mix with the bits of 0xcd cleared; the counter
                // term on the next line works the same way with 0x3e2.
                marker += (mix | mix) ^ (mix & 0xcd);
                mix += (counter | counter) ^ (counter & 0x3e2);
            }

            // counter - counter is zero, so loopTemp is counter - marker * state.
            int loopTemp = counter + (counter - counter - marker * state);
            // The element value enters the chained state only here, through counter.
            counter = loopTemp + (value ^ loopTemp);
            mix = (mix - ((mix ^ loopTemp) + (mix - marker))) * state + (counter >>> (counter & 31));
            // Parsed as (rotateLeft(mix, 11) + counter) ^ marker; a later match replaces an
            // earlier one.
            if ((Integer.rotateLeft(mix, 11) + counter ^ marker) == key) {
                result = idx;
            }
        }

        return result;
    }

    /**
     * Splits the first 64 chars, in order, into pieces that end where check has bits 0 and 2 both
     * clear. The pieces rejoin to those chars, and null or empty text gives an empty list.
     */
    public List<String> splitWords(
        final String value
    ) {

        int mask = state;
        int m1 = Integer.bitCount(mask);
        int m2 = 556924064;
        m1 = m1 ^ 0x2131fca0;
        String payload = value == null ? "" : value;
        int size = Math.min(payload.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder run = new StringBuilder();
        for (int idx = 0; idx < size; idx++) {
            int code = payload.charAt(idx);
            // mask * code depends on the char, so the char steers which of the four updates runs.
            int selector = mask * code;
            switch (selector & 3) {
                case 0:
                    m2 = mask + mask;
                    break;
                case 1:
                    mask = Integer.reverse(state) ^ m1 ^ m1 * state;
                    break;
                case 2:
                    // mask ^ mask is zero, so this case leaves mask unchanged.
                    mask = mask - (mask ^ mask);
                    break;
                default:
                    mask = mask - ((m2 << (m2 & 31)) + (m2 + code) * 671);
                    break;
            }

            // Parsed as m2 += ((m2 | mask) ^ (m2 & 0x8a)) + rotateLeft(mask, state & 31).
            m2 += ((m2 | mask) ^ (m2 & 0x8a)) + Integer.rotateLeft(mask, state & 31);
            m1 = Integer.rotateLeft(m2, state & 31) ^ (state + mask) * 727;
            run.append((char) code);
            int check = (Integer.rotateLeft(m2, 19) + m1) ^ mask;
            // check & 5 tests bits 0 and 2: check 10 (binary 1010) ends a piece, while check 3
            // does not.
            if (((check & 5) == 0)) {
                out.add(run.toString());
                run = new StringBuilder();
            }
        }

        if (run.length() > 0) {
            out.add(run.toString());
        }
        return out;
    }
    /**
     * Turns the first 64 chars, read last to first, into printable chars in 32..95; lane and
     * state2 carry from char to char.
     */
    public String mixChars(
        final String value
    ) {

        int lane = state;
        Integer.reverse(lane);
        String text = value == null ? "" : value;
        int maxLen = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int state2 = 556924233;
        for (int idx = 0; idx < maxLen; idx++) {
            int code = text.charAt(maxLen - 1 - idx);
            // The char's low five bits give the rotate distance used twice below.
            int shift = code & 31;
            // Parsed as (code * lane) ^ rotateLeft(lane, shift).
            int temp = code * lane ^ Integer.rotateLeft(lane, shift);
            lane = lane ^ lane * temp;
            for (int k = 0; k < 4; k++) {
                // Four rounds, each either growing temp or moving state2, chosen by the
                // comparison.
                if (((state2 | k) ^ (state2 & 0x368)) > state2) {
                    temp += lane + temp + ((lane | lane) ^ (lane & 0x34f));
                } else {
                    state2 = state2 + (Integer.rotateRight(lane, temp & 31) - (temp << (state & 31)));
                }
            }
            int sum = state2 + (lane ^ temp);
            // (temp | temp) ^ (temp & 0x1c1) is temp with the bits of 0x1c1 cleared.
            int folded = temp + (((temp | temp) ^ (temp & 0x1c1)) - Integer.rotateLeft(temp, shift));
            if ((Integer.bitCount(folded) ^ lane) != 1) {
                state2 = sum + (((sum | lane) ^ (sum & 0x1d3)) + Integer.rotateLeft(lane, sum & 31));
            } else {
                state2 = sum ^ (folded + lane) * 453 - (state + lane) * 837;
            }

            // Six low bits plus 32 give a char in 32..95.
            int output = ((folded ^ (Integer.rotateLeft(state2, 27) ^ lane)) & 63) + 32;
            out.append((char) output);
        }

        return out.toString();
    }
    /**
     * Groups the first 32 ints, taken last to first, into buckets 0..10 and stores each value
     * xored with the current seed1. The TreeMap returns keys in ascending order.
     */
    public Map<Integer, List<Integer>> groupSorted(
        final int[] values
    ) {

        int k1 = state;
        int seed1 = Integer.bitCount(k1);
        int k2 = 556923899;
        seed1 = seed1 ^ 0x2131fbfb;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int value = values[limit - 1 - i];
            // seed1 absorbs k1 - k2 before either is updated for this element.
            seed1 = seed1 ^ (k1 - k2);
            int spread = k2 - (Integer.reverseBytes(k2) ^ k1);
            Integer.highestOneBit(seed1);
            for (int iter = 0; iter < 2; iter++) {
                // Each of the two rounds rebuilds k1 from spread and the previous k1.
                k1 = (spread >>> (spread & 31)) - ((k1 | spread) ^ (spread & 0x379));
            }

            for (int j = 0; j < 4; j++) {
                if (seed1 * k1 == k1) {
                    spread ^= spread * k1 + (seed1 - spread);
                } else {
                    k1 = (k1 ^ Integer.highestOneBit(k1)) - (Integer.lowestOneBit(state) ^ spread);
                }
            }

            k2 = spread + ((k1 | spread) ^ (k1 & 9) ^ (spread ^ seed1));
            k1 = k1 ^ (state + k2) * 339;
            // Clearing the sign bit and taking % 11 gives a key in 0..10.
            int key = ((Integer.rotateLeft(k2, 26) ^ k1 ^ seed1) & Integer.MAX_VALUE) % 11;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(key, bucket);
            }

            bucket.add(value ^ seed1);
        }

        return buckets;
    }
    /**
     * Splits the first 64 chars, read last to first, into pieces in that reversed order, so an
     * unsplit "abc" comes back as the single piece "cba". Null or empty input gives an empty
     * array.
     */
    public String[] splitSegments(
        final String input
    ) {

        int k1 = state;
        int spread = Integer.reverseBytes(k1);
        int cursor = 556924619;
        spread = spread ^ 0x2131fecb;
        String payload = input == null ? "" : input;
        int limit = Math.min(payload.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int code = payload.charAt(limit - 1 - i);
            // k1 - k1 is zero, so temp starts as cursor.
            int temp = cursor - (k1 - k1);
            temp = temp ^ (temp * k1);
            // temp - temp is zero, so spread is unchanged here.
            spread = spread ^ (temp - temp);
            int next;
            // spread ^ (spread & 0x3bd) equals spread only when spread has none of the bits of
            // 0x3bd set.
            if (((spread | spread) ^ (spread & 0x3bd)) == spread) {
                k1 = k1 ^ k1 >> (temp & 31);
                next = temp + (temp ^ code ^ state + spread);
            } else {
                next = Integer.rotateLeft(temp, spread & 31) - (spread << (temp & 31));
            }

            next = next + (Integer.rotateLeft(next, state & 31) - (Integer.reverseBytes(code) ^ spread));
            // next ^ (next ^ code) is code, so cursor becomes the current char code.
            cursor = next ^ (next ^ code);
            run.append((char) code);
            // & 5 keeps bits 0 and 2, and when both are clear the piece ends.
            int check = (Integer.rotateLeft(cursor, 9) ^ k1 ^ spread) & 5;
            if (check == 0) {
                pieces.add(run.toString());
                run = new StringBuilder();
            }
        }

        if (run.length() > 0) {
            pieces.add(run.toString());
        }

        String[] result = new String[pieces.size()];
        result = pieces.toArray(result);
        return result;
    }

    /**
     * Produces min(64, max(0, seed)) longs; k1, b1 and b2 carry between entries.
     */
    public List<Long> longSequenceAlt(
        final int seed
    ) {

        int k1 = state ^ seed;
        int b1 = Integer.reverse(k1);
        int b2 = 556924454;
        b1 = b1 ^ 0x2131fe26;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            for (int j = 3; j >= 0; j--) {
                // j counts 3 down to 0, and each round grows b2 or k1 depending on k1 - b2.
                if ((k1 - b2) > j) {
                    b2 += (k1 | b1) ^ (k1 & 0x1fd);
                } else {
                    k1 += (b2 ^ k1);
                }
            }

            // b1 - b1 is zero, so carry restarts at 0 for each entry.
            int carry = b1 - b1;
            int step = b2 - i;
            // b1 + step - (b1 - b2) simplifies to step + b2, that is 2 * b2 - i.
            b1 += step - (b1 - b2);
            int mode = ((b2 ^ b2) & 3);
            switch (mode) {
                case 0:
                    b1 += state ^ b2;
                    break;
                case 1:
                    b1 ^= b2 - b2;
                    break;
                case 2:
                    carry += step;
                    break;
                case 3:
                    carry ^= carry + b1 - carry * i;
                    break;
                default:
                    // unreachable: mode is always 0..3
                    b1 += (b1 ^ i) - carry * carry;
                    break;
            }

            b2 = b2 - (Integer.reverseBytes(b2) ^ carry);
            k1 = carry - (b1 >>> (state & 31));
            // The upper half comes from the shifted int, and the lower half from b2 zero-extended
            // by 0xffffffffL.
            long packed = ((long) (Integer.rotateLeft(b2, 23) + b1 ^ k1) << 32) ^ (b2 & 0xffffffffL);
            out.add(packed);
        }

        return out;
    }

    /**
     * Maps one int through state. The comparison picks how keyState and noise are set before four
     * rounds on scrambler.
     */
    public int mixValue(
        final int seed
    ) {

        int keyState = state ^ seed;
        int reversed = Integer.reverse(keyState);
        reversed = reversed ^ 0x2131fb93;
        int scrambler = 556923795 - ((reversed | seed) ^ (reversed & 0x239) ^ ((keyState | reversed) ^ (keyState & 0x387)));
        int compress = reversed + (scrambler + reversed);
        int noise;
        if (((keyState + state) * 519) >= compress) {
            keyState = (scrambler >>> (compress & 31)) + (Integer.bitCount(seed) ^ keyState);
            // keyState - keyState is zero, so noise is 0 on this branch.
            noise = keyState - keyState;
        } else {
            noise = Integer.bitCount(state);
            noise = noise ^ compress;
        }

        int scale = 4;
        for (int step = 0; step < scale; step++) {
            // When noise is 0, each round only subtracts keyState >> (state & 31) from scrambler.
            scrambler = scrambler + (noise * state - (keyState >> (state & 31))) - noise * keyState;
        }

        // keyState ^ keyState is zero, so folded equals noise.
        int folded = noise ^ (keyState ^ keyState);
        // Additive operators bind first, so this is keyState ^ (rotateLeft(scrambler, 19) -
        // (folded + ...)).
        return keyState ^ Integer.rotateLeft(scrambler, 19)
            - (folded + ((scrambler >> (folded & 31)) + ((keyState | scrambler) ^ (keyState & 0x11a))));
    }
    /**
     * Multiplies each of the first 32 doubles by a factor in 1..128 and divides by |b1| + 1, with
     * b1 chained between elements. Factor and norm are both positive and finite, so NaN stays NaN
     * and an infinity keeps its sign.
     */
    public double[] scaleDoubles(
        final double[] values
    ) {

        int k1 = state;
        int b1 = Integer.reverse(k1);
        b1 = b1 ^ 0x2131fbb6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            double value = values[i];
            // The bit pattern feeds the mixing, and (int) raw below keeps only its low 32 bits.
            long raw = Double.doubleToLongBits(value);
            int mix1 = b1 - (int) raw - (k1 >> (b1 & 31));
            k1 = k1 - ((k1 + k1) * 509 ^ b1 - mix1);
            int[] arr = new int[3];
            arr[0] = (k1 + k1) * 15;
            arr[1] = mix1 + mix1;
            arr[2] = b1 ^ mix1;
            for (int k = 0; k < 3; k++) {
                // Each pass overwrites mix1 from k1 without reading it, so the value left is the
                // one from arr[2].
                mix1 = Integer.rotateRight(k1, arr[k] & 31) + ((state | b1) ^ (b1 & 0x19e));
            }

            b1 = state + k1 ^ mix1 * mix1;
            // & 127 gives 0..127, and adding 1.0 keeps factor in 1..128.
            double factor = ((Integer.rotateLeft(mix1, 3) ^ k1 ^ b1) & 127) + 1.0;
            // Converting b1 to double before Math.abs keeps Integer.MIN_VALUE at 2147483648.0, so
            // norm is at least 1 and never zero; value 10 with factor 5 and b1 -9 gives 50 / 10 =
            // 5.0.
            double norm = Math.abs((double) b1) + 1.0;
            double result = (value * factor) / norm;
            out[i] = result;
        }

        return out;
    }
    /**
     * Returns running xors: hashes[i] is the xor of the parts for elements 0..i, so parts p0 and
     * p1 give {p0, p0 ^ p1}. At most 32 elements are used, and null gives an empty array.
     */
    public long[] longHashes(
        final int[] arr
    ) {

        // Xoring state with itself gives zero, so s starts as state before the byte reversal.
        int s = (state ^ state) ^ state;
        s = Integer.reverseBytes(s);
        s = s ^ 0x2131ff5b;
        int seed = 556924763;
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        long[] hashes = new long[size];
        long acc = 0L;
        for (int i = 0; i < size; i++) {
            int value = arr[i];
            int shift = value & 31;
            // Parsed as (s >> shift) ^ (seed - s), where shift is the value's low five bits.
            int t = s >> shift ^ seed - s;
            int base = seed - (t * seed + value * t);
            int tt = t + ((base | base) ^ (base & 0x130));
            for (int k = 0; k < 4; k++) {
                // Four rounds that multiply tt by state or xor it with s * s.
                if (Integer.rotateLeft(base, tt & 31) > s) {
                    tt *= state;
                } else {
                    tt ^= s * s;
                }
            }

            int[] arr2 = new int[3];
            seed = base + (tt >>> (tt & 31));
            arr2[0] = Integer.bitCount(seed) ^ seed;
            arr2[1] = s >>> shift;
            arr2[2] = s - state;
            for (int k = 0; k < 3; k++) {
                // Three rounds, one per arr2 entry, each subtracting a term built from seed, tt
                // and that entry.
                s -= ((seed | tt) ^ (seed & 0xcd)) + arr2[k] * tt;
            }

            // The upper half comes from the mixed int, and the lower half from seed zero-extended.
            long part = ((long) (Integer.rotateLeft(seed, 12) - s ^ tt) << 32) ^ (seed & 0xffffffffL);
            acc = acc ^ part;
            hashes[i] = acc;
        }

        return hashes;
    }
    /**
     * Runs Euclid's algorithm on |a| raised by 1..256 and |b| raised by a fixed 186, then xors the
     * gcd with a mixed int.
     */
    public long gcdHashTriple(
        final int a,
        final int b
    ) {

        int x = a ^ b ^ state;
        int base = Integer.bitCount(x) ^ 0x2131fbb9;
        int y = base ^ (Integer.reverseBytes(base) ^ x) - (base >> (base & 31));
        // i counts 3 down to 0, and each round moves x by y or y by x depending on y - i.
        for (int i = 3; i >= 0; i--) {
            if (y - i < 7) {
                x += y << (a & 31);
            } else {
                y ^= x >> (y & 31);
            }
        }

        int shifted = x << 25;
        int z = y ^ Integer.rotateRight(shifted, state & 31);
        int w = shifted - (state + z) * 769;
        // Parsed as z - ((556923833 * z) ^ rotateRight(556923833, 1)).
        int v = z - (556923833 * z ^ Integer.rotateRight(556923833, 1));
        int mixed = ((w ^ (((w | 0x2131fbb9) ^ (w & 0x87)) + (Integer.highestOneBit(v) ^ v))) | v)
            ^ (v & 0x2db)
            ^ ((state | v) ^ (v & 0x296));
        long g1 = a;
        if (g1 < 0) g1 = -g1;
        // ((long) mixed) & 255 is 0..255, so g1 is at least 1.
        g1 = g1 + (((long) mixed) & 255) + 1L;
        long g2 = b;
        if (g2 < 0) g2 = -g2;
        // g2 is at least 186, so the loop never divides by zero.
        g2 = g2 + 185 + 1L;
        while (g2 != 0) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }

        // The int expression is sign-extended to long before the xor with g1.
        return g1 ^ (mixed ^ Integer.rotateLeft(556923833, 29) ^ v);
    }
    /**
     * Maps the first 32 ints to as many outputs. stateVar, reversed and mod carry between
     * elements, so each output depends on earlier inputs.
     */
    public int[] mixInts(
        final int[] input
    ) {

        int stateVar = state;
        int reversed = Integer.reverseBytes(stateVar);
        int mod = 556924270;
        reversed = reversed ^ 0x2131fd6e;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[cap];
        for (int idx = 0; idx < cap; idx++) {
            int x = input[idx];
            stateVar = stateVar - (Integer.highestOneBit(state) ^ reversed);
            int rot = Integer.rotateLeft(stateVar, stateVar & 31);
            int blend = reversed - (rot + stateVar * state);
            // The element x enters only here, through mod and then reversed.
            int diff = mod - (x ^ blend);
            mod = diff - ((stateVar | state) ^ (stateVar & 0x28b) ^ (stateVar ^ diff));
            reversed = blend ^ (stateVar - mod ^ (Integer.lowestOneBit(stateVar) ^ mod));
            int outVal = Integer.rotateLeft(mod, 3) ^ stateVar;
            outVal = outVal ^ reversed;
            output[idx] = outVal;
        }

        return output;
    }
    /**
     * Produces min(64, max(0, seed)) longs; stack, vital and drift carry between entries.
     */
    public List<Long> longSeries(
        final int seed
    ) {

        int stack = state ^ seed;
        int vital = Integer.bitCount(stack);
        int drift = 556924400;
        vital = vital ^ 0x2131fdf0;
        List<Long> output = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < limit; idx++) {
            for (int i = 0; i < 4; i++) {
                // Four rounds, each updating vital by one of two formulas chosen by comparing
                // lowestOneBit(vital) ^ stack with stack.
                if ((Integer.lowestOneBit(vital) ^ stack) > stack) {
                    vital = vital + ((state + vital) * 197 ^ (drift + vital) * 527);
                } else {
                    vital = vital - ((vital + stack) * 251 - (stack - state));
                }
            }

            // Rotates vital by its own low five bits and folds the result back in.
            vital = vital ^ Integer.rotateRight(vital, vital & 31);
            int spread = vital + vital - ((drift * stack ^ (stack + drift) * 459) + vital) * 405
                + Integer.rotateRight(stack, vital & 31);
            for (int repeat = 0; repeat < 3; repeat++) {
                // state * stack < stack selects between two ways of rebuilding stack; because the
                // product wraps, it can be smaller even when both values are positive.
                if (state * stack < stack) {
                    stack ^= vital - stack;
                } else {
                    int flipped = Integer.reverseBytes(vital) ^ spread;
                    stack = stack ^ Integer.lowestOneBit(spread) ^ flipped;
                }
            }

            drift = (Integer.reverse(stack) ^ stack) + spread;
            // The upper half comes from the mixed int, and the lower half from drift
            // zero-extended.
            long packed = ((long) (Integer.rotateLeft(drift, 12) + vital ^ stack) << 32) ^ (drift & 0xffffffffL);
            output.add(packed);
        }

        return output;
    }
    /**
     * Folds the first 32 longs, taken last to first, into one long. Each value enters s2 through
     * value ^ (value >>> 32), the same folding Long.hashCode uses.
     */
    public long hashLongs(
        final long[] values
    ) {

        int s1 = state;
        int s2 = Integer.reverse(s1);
        s2 = s2 ^ 0x2131fc89;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < max; idx++) {
            // max - 1 - idx walks from the last capped element back to index 0.
            long value = values[max - 1 - idx];
            s1 = s2 + s1 - ((s1 | 0x2131fc89) ^ 9);
            int shift = s1 & 31;
            int mixed = s2 + (0x2131fc89 ^ s2 ^ Integer.rotateLeft(s2, shift));
            Integer.rotateRight(mixed, shift);
            for (int i = 0; i < 4; i++) {
                // Four rounds, each subtracting a term built from mixed and the current s1.
                s1 -= (Integer.reverse(mixed) ^ 0x2131fc89) + (s1 - 556924041);
            }

            // Parsed as (mixed - ((s1 + 556924041) * 389 + (mixed ^ s1))) ^ (the folded value).
            s2 = mixed - ((s1 + 556924041) * 389 + (mixed ^ s1)) ^ (int) (value ^ (value >>> 32));
        }

        return ((long) (Integer.rotateLeft(556924041, 27) + s2 ^ s1) << 32) ^ (556924041 & 0xffffffffL);
    }
    /**
     * The parameter salt shadows the field of the same name, so the helper receives the argument,
     * not the field.
     */
    public int mixViaWrapper(
        final int salt
    ) {
        // A new MixingHasher3 is built on each call and used once.
        MixingHasher3 helper = new MixingHasher3();
        int h1 = helper.mixSingleAlt(salt);

        int mixed = state ^ h1;
        int folded = Integer.reverse(mixed);
        folded = folded ^ 0x2131fefe;
        Integer.rotateLeft(556924670, 30);
        int rotated = folded ^ ((state | folded) ^ (folded & 0x1eb));
        Integer.lowestOneBit(h1);
        Integer.rotateLeft(mixed, state & 31);
        // Any value xored with itself is zero, so acc starts at 0.
        int acc = mixed ^ mixed;
        int spin;
        int iter = 3;
        do {
            rotated ^= rotated ^ acc;
            spin = (acc | rotated) ^ (acc & 0x361);
        } while (--iter > 0);

        Integer.highestOneBit(h1);
        for (int idx = 0; idx < 4; idx++) {
            acc += acc + spin - Integer.rotateRight(spin, acc & 31);
        }

        int tail = Integer.rotateRight(spin, spin & 31);
        return acc ^ Integer.rotateLeft(spin, 16) - tail;
    }
    /**
     * Hashes the first 64 chars, last to first, starting from seed ^ state.
     */
    public int hashStringSeed(
        final String value,
        final int seed
    ) {

        int merge = seed ^ state;
        int twist = Integer.reverse(merge);
        twist = twist ^ 0x2131fe18;
        String data = value == null ? "" : value;
        int total = Math.min(data.length(), 64);
        for (int idx = 0; idx < total; idx++) {
            int codePoint = data.charAt(total - 1 - idx);
            // The test depends on state only, so every char takes the same branch during one call.
            if ((0x2131fe18 ^ state) == 16) {
                merge = merge + (556924416 - (twist >>> (merge & 31)));
            } else {
                twist = 556924440 - merge + (Integer.reverseBytes(state) ^ merge);
            }

            // Shifting the constant by the char's low five bits gives a per-char term.
            int a1 = 556924440 >>> (codePoint & 31);
            int blend = ((a1 & 0x1e2) ^ (a1 | a1) ^ Integer.rotateLeft(556924440, 24))
                + (merge * merge - (merge + codePoint));
            // blend - blend is zero, so merge becomes merge ^ ((556924440 + merge) * 585).
            merge = (merge ^ (556924440 + merge) * 585) - (blend - blend);
            twist = blend - codePoint + (556924440 >> (blend & 31));
        }

        // Parsed as (rotateLeft(556924440, 13) - twist) ^ merge.
        return Integer.rotateLeft(556924440, 13) - twist ^ merge;
    }

}
