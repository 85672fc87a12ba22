/*
 * Bundles independent routines that mix a public seed with caller data through rounds of int
 * additions, XORs, shifts, rotations and multiplications, producing per-element outputs, running
 * long values, packed 64-bit digests, bucket maps, suffixed map keys, sorted arrays, match indexes
 * and text chunks. Every method copies seed into local registers, and several first XOR in a
 * caller value such as seedBias, offset, target or a requested length. Each then walks a capped
 * prefix of its input and returns a freshly built result without assigning any field, so calls
 * need no particular order and share only the value seed holds at call time. Reads stop at 32
 * array elements, 64 characters, 16 rows and 16 columns, or 64 generated values, and null input is
 * handled as empty. Most long results put one int in the high word and another, masked to 32
 * unsigned bits, in the low word.
 */
package app.hash55;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash.HashMixer7;

public final class IntMixer2 {
    /**
     * Starting value for every method's mixing state. It is public and not final, so a caller may
     * change it between calls, and every later result then changes too; no method of this class
     * assigns it.
     */
    public int seed;
    public final long salt;

    public IntMixer2() {
        // Both fields get fixed values here, so two freshly built instances return identical
        // results for identical arguments.
        this.seed = 984720;
        this.salt = 175506573L;
    }

    /**
     * Cumulative signature hashing: each output mixes with the previous cumulative value.
     */
    public long[] accumulateHashes(int[] values) {
        // state and flip survive from one element to the next while carry restarts at zero (state
        // - state), so each output depends on every earlier input and not only on its own.
        int state = seed;
        int flip = 0x0A760654 ^ Integer.reverse(state);
        // Only the first 32 values are read; a null or empty array yields an empty result array
        // rather than an exception.
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        long[] outputs = new long[safeLength];
        long cumulative = 0L;
        for (int index = 0; index < safeLength; index++) {
            int base = values[index];
            int carry = state - state;
            // Precedence makes this (flip + base) & 3, so the low two bits of the sum choose one
            // of four updates; for example flip + base = 6 selects branch 2.
            int branch = flip + base & 3;
            if (branch == 0) {
                flip = (flip ^ state) - (flip >> (base & 0x1f));
            } else if (branch == 1) {
                carry = ((state | base) ^ state & 0x7f) + Integer.rotateRight(flip, base & 0x1f);
            } else if (branch == 2) {
                carry ^= (state ^ base) + state * base;
            } else {
                state = flip + flip + carry;
            }
            int mixed = Integer.rotateRight(flip, flip & 0x1f) ^ carry;
            for (int round = 0; round < 3; round++) {
                if (flip << (round & 0x1f) > round) {
                    state = (state + seed) * 565 ^ (state ^ base);
                } else {
                    mixed -= (mixed + state) * 871 - (state ^ flip);
                }
            }
            int digest = mixed + Integer.rotateRight(state, seed & 0x1f);
            // The int before << 32 becomes the high word, and digest & 0xffffffffL places digest's
            // bits unsigned in the low word, so a digest of -1 contributes 0xffffffff there
            // instead of sign-extended ones. XOR-ing into cumulative makes entry i depend on
            // entries 0..i.
            cumulative ^= (long) (Integer.rotateLeft(digest, 1) + flip ^ state) << 32 ^ digest & 0xffffffffL;
            outputs[index] = cumulative;
        }
        return outputs;
    }

    /**
     * Buckets hashed values by remainder class.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int cursor = seed;
        int bitCount = Integer.bitCount(cursor);
        int accumulate = 175506579;
        int mask = bitCount ^ 0x0A760493;
        // The array is capped at 32 entries; null gives an empty map.
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps bucket keys in the order each bucket was first hit, and only buckets
        // that actually receive a value appear.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < safeLength; index++) {
            int value = values[index];
            int key = mask ^ mask * accumulate + Integer.rotateLeft(mask, cursor & 0x1f);
            cursor -= (Integer.reverse(cursor) ^ key) + (cursor + accumulate);
            accumulate -= cursor * cursor;
            for (int round = 0; round < 4; round++) {
                accumulate -= (seed + cursor) * 239 - (Integer.bitCount(value) ^ cursor);
                key ^= (accumulate + accumulate) * 685 - (key >>> (key & 0x1f));
            }
            mask = key + (cursor - value);
            // Clearing the sign bit before % 15 keeps the key in 0..14; a negative int would
            // otherwise give a negative remainder. Example: an all-ones int becomes 2147483647,
            // and 2147483647 % 15 = 7.
            int bucket = ((Integer.rotateLeft(accumulate, 31) ^ cursor ^ mask) & 0x7fffffff) % 15;
            List<Integer> slot = buckets.get(bucket);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(bucket, slot);
            }
            // The stored entry is value ^ mask with the mask just updated for this element, so the
            // lists hold transformed numbers rather than the raw inputs.
            slot.add(value ^ mask);
        }
        return buckets;
    }

    /**
     * Transforms map keys using a stable hash suffix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int mix = seed;
        int chain = Integer.reverse(mix);
        int accumulate = 175506831;
        int carry = chain ^ 0x0A76058F;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source yields a new empty map; otherwise a new map is filled and the source map
        // is only read.
        if (source == null) {
            return result;
        }
        // A null prefix behaves like an empty one.
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys still produce an
            // entry.
            String key = String.valueOf(entry.getKey());
            // Despite its name, length holds the key's hashCode; it enters carry and accumulate
            // below, which also carry over into the next entry.
            int length = key.hashCode();
            // These four rounds do not read the current key; they advance mix and carry from the
            // state left by earlier entries.
            for (int round = 0; round < 4; round++) {
                mix += ((accumulate | carry) ^ accumulate & 0x1fe) - (mix ^ carry);
                carry += seed;
            }
            int spread = carry - mix;
            int fold = carry - (carry + spread) * 337;
            for (int step = 2; step >= 0; step--) {
                if (Integer.rotateLeft(spread, step & 0x1f) == spread) {
                    fold -= (spread + spread) * 929 - (fold + mix);
                } else {
                    mix ^= (fold + step) * 557;
                }
            }
            int combined = spread | mix;
            carry = fold - (fold * length - (spread & 0x15e ^ combined)) - (spread & 0x24f ^ combined);
            accumulate = spread ^ ((length | spread) ^ spread & 0x2cc) + (Integer.reverseBytes(seed) ^ spread);
            // Integer.toHexString writes the int as unsigned lowercase hex without leading zeros,
            // so the suffix is one to eight characters long and is appended after prefix and key.
            String derived = safePrefix + key + Integer.toHexString(Integer.rotateLeft(accumulate, 28) - carry ^ mix);
            // If two entries derive the same key, put replaces the earlier value while the key
            // keeps its first position; values are stored as strings, with null becoming "null".
            result.put(derived, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scales each value by a factor derived from the mixing state.
     */
    public double[] scaleDoubles(double[] values) {
        int cursor = seed;
        int bitCount = Integer.bitCount(cursor);
        int chain = 175506747;
        int mask = bitCount ^ 0x0A76053B;
        // At most 32 doubles are scaled; null gives an empty array.
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[safeLength];
        for (int index = 0; index < safeLength; index++) {
            int[] votes = new int[2];
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 (bits
            // 0x3FF0000000000000) that is 0, so doubles that differ only in their high bits feed
            // the same number in here.
            int rounded = (int) Double.doubleToLongBits(values[index]);
            int blend = seed;
            // cursor carries across elements, so each scale factor depends on all earlier values
            // as well as the current one.
            cursor -= (mask + rounded) * 95 - ((cursor | blend) ^ cursor & 0x31c);
            mask += Integer.highestOneBit(blend) ^ mask ^ (mask ^ mask);
            chain += (Integer.reverseBytes(seed) ^ cursor) - (seed + mask);
            votes[0] = mask >> (rounded & 0x1f);
            votes[1] = Integer.rotateRight(cursor, chain & 0x1f);
            for (int voteIndex = 0; voteIndex < 2; voteIndex++) {
                mask = votes[voteIndex] ^ cursor;
            }
            // The factor is ((h & 0x7f) + 1) / (|mask| + 1): the numerator lies in 1..128 and the
            // denominator is at least 1, and casting mask to double before Math.abs keeps
            // Integer.MIN_VALUE positive. Example: h & 0x7f = 3 and mask = -7 give 4 / 8 = 0.5.
            // NaN and infinities pass through the multiplication unchanged in kind.
            scaled[index] = values[index] * (((Integer.rotateLeft(chain, 7) + mask ^ cursor) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return scaled;
    }

    /**
     * Hashes up to 64 characters of a string, last character first.
     */
    public int hashStringWithSeed(String value, int seedBias) {
        // seedBias and seed are XOR-ed, so the same text hashes differently under different
        // biases; swapping the two values gives the same start.
        int cursor = seedBias ^ seed;
        int rotate = Integer.reverse(cursor);
        int mix = 175506707;
        int guard = rotate ^ 0x0A760513;
        // A null string is read as empty, and then the result depends only on seed and seedBias.
        if (value == null) {
            value = "";
        }

        // Only the first 64 characters are read, and charAt(length - 1 - index) walks that prefix
        // from its end; for a 70-character string, index 0 reads character 63.
        int length = Math.min(value.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = value.charAt(length - 1 - index);
            for (int round = 4; round > 0; round--) {
                // These four rounds never read the character; they stir cursor, guard and mix
                // using only the state carried so far.
                if ((guard + mix) * 201 <= guard) {
                    cursor = (cursor & 0x371 ^ (cursor | cursor)) + (mix >> (seed & 0x1f));
                } else {
                    guard ^= (cursor >>> (round & 0x1f)) - (seed + mix);
                }
            }
            for (int round = 1; round >= 0; round--) {
                if (cursor * mix >= cursor) {
                    // This is the only place where the character itself enters, through guard.
                    guard ^= cursor + ch ^ Integer.rotateRight(mix, cursor & 0x1f);
                } else {
                    cursor ^= guard - round - seed * cursor;
                }
            }
            int shifted = guard - (mix >> (guard & 0x1f));
            mix ^= cursor + seed;
            guard = shifted + (Integer.rotateRight(cursor, 0x1f & seed) + (cursor ^ cursor));
            // mix - mix is always zero, so for every character after the first, cursor enters the
            // rounds as zero and only mix and guard carry state forward.
            cursor = mix - mix;
        }

        // Precedence groups this as (rotateLeft(mix, 31) - guard) ^ cursor.
        return Integer.rotateLeft(mix, 31) - guard ^ cursor;
    }

    /**
     * Runs Euclid's algorithm on the offset inputs and mixes the result.
     */
    public long gcdMix(int first, int second) {
        // Both inputs and seed are XOR-ed together, so swapping first and second gives the same
        // buffer; later steps read first alone and break that symmetry.
        int buffer = first ^ second ^ seed;
        int auxiliary = Integer.reverse(buffer) ^ 0x0A760650;
        int mixed = buffer ^ (175507024 + auxiliary ^ seed * 175507024);
        int rotate = mixed - ((auxiliary | mixed) ^ auxiliary & 0xd);
        int tail = auxiliary ^ (rotate >>> (rotate & 0x1f) ^ 0xea72b960);
        // quotient is a plain offset from first, not a division result.
        int quotient = 175507024 - first;
        int remainder = rotate ^ ((quotient | rotate) ^ quotient & 0xd8) + (quotient + quotient) * 661;
        for (int round = 0; round < 4; round++) {
            remainder ^= (remainder ^ quotient) + (Integer.bitCount(quotient) ^ remainder);
        }
        int z = (remainder + first) * 719;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 plus a 0..255 offset makes both operands at least 1, so the modulo below never
        // divides by zero. Example: first = -5 with z & 0xff = 10 gives a = 5 + 10 + 1 = 16.
        long a = Math.abs((long) first) + (z & 0xff) + 1L;
        long b = Math.abs((long) second) + (quotient & 0xff) + 1L;
        // Euclid's loop ends once b reaches 0, leaving the greatest common divisor of the two
        // offset operands in a; for a = 16 and b = 12 the pairs go (12, 4) and then (4, 0),
        // leaving 4.
        while (b != 0L) {
            long swap = a % b;
            a = b;
            b = swap;
        }
        // The right-hand side is an int, z ^ (rotateLeft(quotient, 11) - tail), that is
        // sign-extended to long before the XOR, so a negative value sets all of the result's high
        // 32 bits.
        return a ^ (z ^ Integer.rotateLeft(quotient, 11) - tail);
    }

    /**
     * Scales each value by a factor derived from the mixing state.
     */
    public double[] mixDoubles(double[] input) {
        int accumulator = seed;
        Integer.bitCount(accumulator);

        // At most 32 values are processed; null gives an empty array.
        int safeLength = input == null ? 0 : Math.min(input.length, 32);

        double[] results = new double[safeLength];
        int carry = 175506665;

        for (int idx = 0; idx < safeLength; idx++) {
            // Only the low 32 bits of each double's IEEE 754 bits are used, as in the other double
            // scalers.
            int value = (int) Double.doubleToLongBits(input[idx]);

            // The rotation distance comes from the value's low five bits, so the input steers
            // carry before the branch rounds run.
            int rotated = Integer.rotateLeft(carry, value & 0x1f);
            carry = (carry << (seed & 0x1f)) - (rotated + accumulator) * 547;

            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateLeft(rotated, k & 0x1f) > k) {
                    carry ^= accumulator ^ value ^ carry >> (carry & 0x1f);
                } else {
                    rotated = rotated + seed + (accumulator + carry);
                }
            }

            int m1 = (carry | accumulator) ^ carry & 0x32;
            int m2 = m1 + ((accumulator + accumulator) * 15 - (Integer.highestOneBit(m1) ^ accumulator));

            // Same factor shape as in scaleDoubles: (bits + 1) in 1..128 over |m2| + 1, which is
            // at least 1, so the division never fails and zero inputs stay zero.
            results[idx] = input[idx] * (((Integer.rotateLeft(carry, 5) + m2 ^ accumulator) & 0x7f) + 1.0)
                    / (Math.abs((double) m2) + 1.0);
        }

        return results;
    }

    /**
     * Maps up to 64 characters, last first, to printable characters.
     */
    public String scrambleString(String input) {
        int accumulator = seed;
        int bitCount = Integer.bitCount(accumulator);
        int mix = 175507092;
        int lane = bitCount ^ 0x0A760694;

        // Null is handled as the empty string, which gives an empty result.
        String safe = input == null ? "" : input;

        // The first 64 characters are read from the last of them back to the first, so the output
        // is aligned with the reversed prefix.
        int length = Math.min(safe.length(), 64);

        StringBuilder builder = new StringBuilder();

        for (int idx = 0; idx < length; idx++) {
            char ch = safe.charAt(length - 1 - idx);

            lane += mix;
            int shifted = mix ^ accumulator >>> (ch & 0x1f);
            int base = seed;
            mix = shifted ^ shifted * accumulator - (accumulator ^ base);

            int t1 = (Integer.bitCount(base) ^ lane) - (accumulator & 0x378 ^ (accumulator | mix));
            int t2;

            // The test compares mix + t1 with the character's code, so the character decides which
            // formula builds t2.
            if (mix + t1 != ch) {
                int t3 = t1 + (t1 - mix + ((mix | lane) ^ mix & 0x27e));
                t2 = t3 + t3 ^ t3;
            } else {
                t2 = t1 + (((t1 | seed) ^ t1 & 0x1d6) + seed * lane);
            }

            accumulator = t2 - ((mix >>> (lane & 0x1f)) + (t2 + lane));

            // (h & 0x3f) + 32 gives a code in 32..95, so every output character is printable ASCII
            // from space to underscore, and the result has exactly min(length, 64) characters.
            // Example: low six bits of 33 give 65, which is 'A'.
            builder.append((char) (((Integer.rotateLeft(mix, 26) ^ accumulator ^ lane) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Tallies up to 64 characters into five buckets.
     */
    public int[] countCharBuckets(String input) {
        int state = seed;
        // mix starts from the byte-reversed seed, while state starts from seed itself.
        int mix = 0x0A7606C2 ^ Integer.reverseBytes(state);

        String safe = input == null ? "" : input;

        int length = Math.min(safe.length(), 64);

        // Five counters starting at zero; a null or empty string returns them all as zero.
        int[] buckets = new int[5];

        for (int idx = 0; idx < length; idx++) {

            // Characters are read in forward order, limited to the first 64.
            char ch = safe.charAt(idx);

            state -= Integer.rotateLeft(state, mix & 0x1f) - mix * state;

            int code = (ch | mix) ^ mix & 0x6c;
            int base = seed;
            // The product's low two bits select the update: 0 and 1 have their own branches, while
            // both 2 and 3 fall to the last one.
            int branch = (code + base) * 341 & 3;

            if (branch == 0) {
                mix += (base | state) ^ state & 0x116 ^ Integer.rotateLeft(state, state & 0x1f);
            } else if (branch == 1) {
                code ^= Integer.reverseBytes(base) ^ mix ^ (code ^ base);
            } else {
                state = (state + mix) * 971;
            }

            int folded = code - (state ^ mix);
            // The outcome of this test decides whether folded and state, or mix, carry the
            // character into the next step.
            if ((folded ^ mix) <= state) {
                folded -= mix >>> (mix & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f);
                state = seed * folded;
            } else {
                mix = folded - mix ^ (mix + mix) * 117;
            }

            // Each character adds 1 to 4, (mix & 3) + 1, to one of five buckets picked by a
            // sign-cleared remainder, so the counters sum to between n and 4n for n characters
            // read.
            buckets[((Integer.rotateLeft(folded, 22) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Produces running sums of mixed values for an int array.
     */
    public long[] foldLongs(int[] source) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int carry = 175506757;
        int mask = reverseBytes ^ 0x0A760545;

        // At most 32 elements are read; null gives an empty array.
        int length = source == null ? 0 : Math.min(source.length, 32);

        long[] outputs = new long[length];

        long accumulate = 0L;

        for (int index = 0; index < length; index++) {
            int value = source[index];

            // mask and carry advance without reading the input, so their sequence depends only on
            // seed and position.
            mask -= Integer.rotateLeft(mask, carry & 0x1f);
            for (int k = 0; k < 2; k++) {
                carry = (carry >>> (seed & 0x1f)) - (mask - carry);
            }
            int spread = state - (Integer.rotateRight(state, state & 0x1f) ^ ((state | mask) ^ state & 0x20d));

            for (int k = 3; k >= 0; k--) {
                spread -= Integer.rotateRight(spread, mask & 0x1f);
                carry -= spread + mask ^ mask - k;
            }

            // The element enters only here, as a rotation distance, so only its low five bits
            // matter: inputs whose elements agree in their low five bits, such as 1 and 33, give
            // identical outputs.
            state = Integer.rotateRight(carry, value & 0x1f);

            // accumulate is a running sum in long that wraps silently on overflow, so each entry
            // is the total of all packed words so far.
            accumulate += (long) (Integer.rotateLeft(carry, 1) + mask ^ state) << 32 ^ carry & 0xffffffffL;

            outputs[index] = accumulate;
        }

        return outputs;
    }

    /**
     * Mixes two integers into one value.
     */
    public int mixIntPair(int first, int second) {
        // XOR makes this start symmetric in first and second; the later use of first alone makes
        // the final result depend on the order.
        int workspace = second ^ first ^ seed;
        int bucket = Integer.reverseBytes(workspace) ^ 0x0A7604B9;
        // Subtracting bucket from itself gives zero, so drift starts every call at 0.
        int drift = bucket - bucket;
        // With drift = 0, (drift | first) ^ (drift & 0x255) reduces to first, so spread begins as
        // 175506617 + first.
        int spread = 175506617 + ((drift | first) ^ drift & 0x255);
        int mixed = first ^ spread ^ spread >> (first & 0x1f) ^ workspace;
        for (int depth = 0; depth < 4; depth++) {
            if (drift + depth == spread) {
                spread += seed * spread + (spread + spread);
            } else {
                // spread ^ (spread + spread) is the same as spread ^ (spread << 1); multiplication
                // and shifts wrap, so no overflow is raised.
                spread ^= spread + spread;
            }
        }
        int result = mixed - (Integer.rotateRight(drift, mixed & 0x1f) + Integer.rotateLeft(drift, drift & 0x1f));
        result -= drift >>> (drift & 0x1f);
        drift += spread + (Integer.reverse(result) ^ result);
        // The parenthesized part reduces to spread * spread, because drift - drift is zero; the
        // rest groups as (result - spread * spread) ^ rotateLeft(spread, 22) ^ drift.
        return result - (drift - drift ^ spread * spread) ^ Integer.rotateLeft(spread, 22) ^ drift;
    }

    /**
     * Counts trimmed strings, each tagged with a hash-derived hex suffix.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int accumulator = seed;
        int mix = 0x0A76067C ^ Integer.bitCount(accumulator);
        // At most 32 strings are counted; null gives an empty map.
        int length = input == null ? 0 : Math.min(input.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int index = 0; index < length; index++) {
            String value = input[index];
            if (value != null) {
                value.hashCode();
            }

            // t1, folded and mix are built only from mix and accumulator, neither of which reads
            // the string, so the suffix at each position depends on seed and the position alone.
            int t1 = mix + mix;
            int folded = mix + (Integer.highestOneBit(accumulator) ^ accumulator ^ mix * accumulator);
            for (int k = 0; k < 3; k++) {
                if (t1 >> (accumulator & 0x1f) >= folded) {
                    folded -= folded * t1;
                } else {
                    folded ^= accumulator >> (t1 & 0x1f);
                }
            }

            mix = folded + (t1 + t1) * 565;

            // Whitespace is trimmed before counting, and a null element counts as the empty
            // string.
            String trimmed = value == null ? "" : value.trim();
            // Masking with 0x1f limits the suffix to hex 0 through 1f, one or two characters.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(t1, 29) ^ accumulator ^ mix) & 0x1f);
            Integer existing = counts.get(key);
            // The first sighting stores 1 and each repeat adds 1; the LinkedHashMap keeps keys in
            // first-seen order.
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Appends a hash suffix to each key; values are kept as strings.
     */
    public Map<String, String> prefixMapValues(Map<String, String> source, String prefix) {
        int carrier = seed;
        int mix = Integer.reverseBytes(carrier);
        int top = 175507474;
        int residue = mix ^ 0x0A760812;

        // A new map is returned in every case; a null source leaves it empty.
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The variable named length holds the key's hashCode; it is read only in the else
            // branch below.
            int length = key.hashCode();

            // residue ^= residue * residue; int multiplication wraps, so any residue is allowed.
            residue ^= residue * residue;
            top ^= (carrier ^ carrier) + ((residue | carrier) ^ residue & 0x184);
            // carrier's byte-reversed value XOR carrier is compared with top; the branch taken
            // decides whether top and carrier or residue absorb this entry.
            if ((Integer.reverseBytes(carrier) ^ carrier) != top) {
                top -= residue + residue ^ carrier + residue;
                int base = seed;
                carrier ^= (top + base) * 175 + (base ^ residue);
            } else {
                residue += length * carrier ^ (top ^ length);
            }
            // carrier is rotated by the seed's low five bits of residue's value each entry, so
            // carrier, top and residue all carry across entries in source order.
            carrier ^= Integer.rotateRight(residue, seed & 0x1f);

            String value = String.valueOf(entry.getValue());
            // The label is prefix + key + unsigned hex suffix; keys that produce the same label
            // collapse into one map entry, and the later value wins.
            String label = safePrefix + key + Integer.toHexString(Integer.rotateLeft(top, 19) + residue ^ carrier);
            result.put(label, value);
        }
        return result;
    }

    /**
     * Mixes each int and returns the results insertion-sorted.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int binCount = Integer.reverse(state);
        int stepSize = 175507168;
        int digit = binCount ^ 0x0A7606E0;

        // At most 32 inputs are mixed; null gives an empty array.
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] digits = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            Integer.rotateRight(stepSize, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds subtract a rotation of state from digit without reading the input,
                // so digit's path depends on seed and on state carried from earlier elements.
                digit -= Integer.rotateLeft(state, digit & 0x1f);
            }
            stepSize = state - seed + (state + value + digit * state);
            // The element's low five bits set this shift, while the whole value also enters
            // stepSize above.
            int shift = value & 0x1f;
            state -= state << shift;
            if (Integer.rotateLeft(stepSize, shift) != state) {
                stepSize = stepSize << (stepSize & 0x1f) ^ digit - stepSize;
                state ^= (stepSize >>> (seed & 0x1f)) - state * stepSize;
            } else {
                digit -= (seed + stepSize) * 283;
            }
            // The stored number is the mixed value, so the sort below orders mixed values and not
            // the inputs.
            digits[i] = Integer.rotateLeft(stepSize, 10) - digit ^ state;
        }

        // Insertion sort over the mixed values.
        for (int outer = 1; outer < digits.length; outer++) {
            int current = digits[outer];
            int inner = outer - 1;
            // Moves larger entries (smaller ones when descending) one slot right until current's
            // position is found; the strict comparison leaves equal values in order. Example
            // ascending [5, 2]: outer 1 shifts 5 to index 1 and writes 2 at index 0.
            while (inner >= 0 && (descending ? digits[inner] < current : digits[inner] > current)) {
                digits[inner + 1] = digits[inner];
                inner--;
            }
            // inner + 1 is the first slot after the last entry that should stay ahead of current,
            // 0 if none should.
            digits[inner + 1] = current;
        }

        return digits;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int indexOfHash(int[] values, int target) {
        // target is XOR-ed into the starting state, so changing target changes the whole sequence
        // of mixed values, not only the value they are compared with.
        int accumulator = seed ^ target;
        int reverse = Integer.reverse(accumulator);
        int mask = 175507475;
        int carry = reverse ^ 0x0A760813;

        // Only the first 32 elements are searched; null gives -1.
        int length = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;

        for (int index = 0; index < length; index++) {
            int value = values[index];

            for (int k = 0; k < 4; k++) {
                if ((mask + carry) * 979 == 13) {
                    accumulator += (carry + accumulator) * 495 - (accumulator >>> (seed & 0x1f));
                } else {
                    accumulator = accumulator - carry ^ Integer.rotateLeft(carry, carry & 0x1f);
                }
            }
            // The element enters accumulator here, and accumulator carries into later positions,
            // so each comparison depends on all earlier elements.
            accumulator += mask * accumulator + (mask - value);
            if ((value + mask) * 579 <= accumulator) {
                int zero = accumulator - accumulator;
                accumulator = zero + ((mask >> (seed & 0x1f)) - (carry + zero) * 711);
            } else {
                Integer.rotateLeft(mask, mask & 0x1f);
            }

            int normalized = seed * accumulator;
            mask = normalized ^ (Integer.lowestOneBit(normalized) ^ normalized);
            // Every hit overwrites matchIndex and the loop keeps going, so the last matching
            // position is returned.
            if ((Integer.rotateLeft(mask, 15) + carry ^ accumulator) == target) {
                matchIndex = index;
            }
        }
        return matchIndex;
    }

    /**
     * Generates up to 64 mixed long values.
     */
    public List<Long> hashSequence(int length) {
        // The requested length is XOR-ed into the start, so lists of different lengths begin from
        // different states rather than sharing a prefix.
        int phase = seed ^ length;
        int reverseBytes = Integer.reverseBytes(phase);
        int carry = 175507541;
        int accumulator = reverseBytes ^ 0x0A760855;

        List<Long> results = new ArrayList<>();
        // Negative lengths become 0 and lengths above 64 become 64; for example -3 gives an empty
        // list and 100 gives 64 values.
        int safeLength = Math.min(64, Math.max(0, length));
        for (int index = 0; index < safeLength; index++) {
            // depth counts down from safeLength - 1 to 0 and sets the rotation distance inside the
            // rounds.
            int depth = safeLength - 1 - index;
            phase = Integer.rotateLeft(accumulator, accumulator & 0x1f) - (phase >>> (phase & 0x1f));
            int t0 = carry + (seed ^ accumulator);
            carry = (t0 | t0) ^ t0 & 0x138 ^ t0;
            for (int round = 0; round < 4; round++) {
                phase = (phase | carry) ^ carry & 0x199 ^ Integer.rotateLeft(accumulator, depth & 0x1f);
                carry -= ((phase | round) ^ phase & 0x7c) - (accumulator >> (phase & 0x1f));
            }
            // Each element packs one mixed int into the high word and carry, unsigned, into the
            // low word.
            results.add((long) (Integer.rotateLeft(carry, 13) - accumulator ^ phase) << 32 ^ carry & 0xffffffffL);
        }
        return results;
    }

    /**
     * Splits text into chunks using hash-based delimiters.
     */
    public List<String> splitChunks(String text) {
        int accumulator = seed;
        int reverse = Integer.reverse(accumulator);
        int flips = 175507349;
        int mask = reverse ^ 0x0A760795;

        String safe = text == null ? "" : text;
        // At most the first 64 characters are split; null or empty text gives an empty list.
        int length = Math.min(safe.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = safe.charAt(index);

            int shift = flips & 0x1f;
            // The test compares mask shifted left by flips' low five bits with mask itself,
            // choosing between reseeding accumulator and replacing mask.
            if (mask << shift <= mask) {
                accumulator = (flips | flips) ^ flips & 0x371;
                flips ^= Integer.rotateLeft(mask, seed & 0x1f);
            } else {
                mask = Integer.rotateLeft(flips, shift);
            }
            flips -= mask * accumulator;
            int spread = mask - (accumulator << (accumulator & 0x1f));
            accumulator = spread << (flips & 0x1f) ^ ((spread | spread) ^ spread & 0x1eb);
            mask = spread ^ spread - seed;

            // The character is appended before the split test, so each chunk ends with the
            // character that triggered the split and none is dropped; the parts concatenate back
            // to the first 64 characters.
            builder.append(ch);

            int digest = Integer.rotateLeft(flips, 18) - mask ^ accumulator;
            // An even digest closes the current chunk; the chunk always holds at least the
            // character just appended, so no empty string is ever added.
            if ((digest & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Whatever remains after the last split becomes the final chunk.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Applies rounds of seeded mixing to a string.
     */
    public int hashStringRounds(String source, int offset) {
        // offset and seed are XOR-ed into cursor; bitCount of that value seeds mix.
        int cursor = offset ^ seed;
        int bitCount = Integer.bitCount(cursor);
        int carry = 175506657;
        int mix = bitCount ^ 0x0A7604E1;

        String safe = source == null ? "" : source;
        int length = Math.min(safe.length(), 64);
        for (int index = 0; index < length; index++) {
            // The first 64 characters are read backwards, starting with the last of them.
            char ch = safe.charAt(length - 1 - index);
            carry ^= cursor << (cursor & 0x1f) ^ mix * carry;
            int base = seed;
            int spread = cursor - (((mix | base) ^ mix & 0x2d) - (mix - base));
            // The product's low two bits pick the update, with 2 and 3 both landing in the last
            // branch.
            int branch = (carry + spread) * 61 & 3;
            if (branch == 0) {
                mix ^= (carry + carry) * 841 - (mix - carry);
            } else if (branch == 1) {
                mix ^= mix ^ carry;
            } else {
                carry += mix;
            }
            // The character enters cursor through carry * ch, and mix absorbs it again on the next
            // line, so the character reaches the state in two ways.
            cursor = spread - (carry * ch ^ spread << (carry & 0x1f));
            mix += (ch | carry) ^ carry & 0x110;
            for (int round = 0; round < 2; round++) {
                cursor += Integer.rotateLeft(carry, cursor & 0x1f);
            }
        }
        // Precedence groups the result as (rotateLeft(carry, 27) - mix) ^ cursor.
        return Integer.rotateLeft(carry, 27) - mix ^ cursor;
    }

    /**
     * Mixes each byte into a new byte value.
     */
    public byte[] transformBytes(byte[] input, int offset) {
        // offset and seed are combined, bit-reversed and XOR-ed with a constant to form the
        // starting mask.
        int mask = Integer.reverse(offset ^ seed) ^ 0x0A7607E3;
        // At most 32 bytes are converted; null gives an empty array.
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] converted = new byte[length];
        for (int index = 0; index < length; index++) {
            byte base = input[index];
            int square = mask * mask ^ 0xAA872EA2;
            // base is a signed byte widened to int, so a byte 0xFF contributes -1 here, not 255.
            mask = 175507427 - mask - mask * base;
            int shift = mask & 0x1f;
            int carry = square - (square * square ^ square >>> shift);
            int blend = seed;
            // The selector is masked to 0..3, and each value picks one of the four update formulas
            // above the last branch.
            int selector = (carry ^ blend) & 3;
            if (selector == 0) {
                carry += base * mask;
            } else if (selector == 1) {
                mask += Integer.rotateRight(carry, blend & 0x1f) + (175507427 + carry) * 87;
            } else if (selector == 2) {
                carry += (carry >>> shift) - (mask ^ 0x0A7607E3);
            } else if (selector == 3) {
                mask -= ((0x0A7607E3 | blend) ^ 0xc0) - (carry - blend);
            } else {
                mask = Integer.lowestOneBit(blend) ^ carry ^ (seed + carry) * 363;
            }
            for (int round = 0; round < 4; round++) {
                mask ^= carry ^ mask;
                carry = 0x0A7607E3 ^ round;
            }
            // The cast keeps only the low eight bits of the int.
            converted[index] = (byte) (Integer.rotateLeft(175507427, 17) - mask ^ carry);
        }
        return converted;
    }

    /**
     * Generates a deterministic checksum for a matrix of ints.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int mirror = Integer.reverse(state) ^ 0x0A7605D9;

        // At most 16 rows are read, null rows are skipped, and each row contributes at most its
        // first 16 cells, so ragged rows are allowed.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            if (matrix[row] == null) {
                continue;
            }
            int cols = Math.min(matrix[row].length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[row][col];
                // offset combines the cell with the state left by the previous cell, which is how
                // earlier cells reach later ones.
                int offset = (state ^ value) - (175506897 - (seed + 175506905) * 741);
                for (int step = 1; step >= 0; step--) {
                    // Two steps each rebuild mirror from spread, with step 1 and step 0 entering
                    // offset - step.
                    int spread = mirror + offset ^ (seed + 175506905) * 375;
                    mirror = spread ^ (offset - step ^ Integer.rotateLeft(spread, spread & 0x1f));
                }
                int base = seed;
                state = (offset ^ (175506905 << (base & 0x1f)) + offset * 175506905)
                        + (base * 175506905 - (mirror ^ 0x0A7605D9));
                mirror = (mirror ^ mirror * mirror + (Integer.highestOneBit(175506905) ^ 0x0A7605D9) | 0x0A7605D9)
                        ^ 0x1c0;
            }
        }
        // The high word carries the mixed state; the packing puts that int in the top 32 bits of
        // the long.
        return (long) (Integer.rotateLeft(175506905, 2) + mirror ^ state) << 32 ^ 175506905 & 0xffffffffL;
    }

    /**
     * Reduces a matrix into a stable digest value.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int carry = 175506702;
        int track = reverse ^ 0x0A76050E;
        // Reads at most 16 rows and 16 cells per row; null rows are skipped and a null matrix
        // returns the starting state packed.
        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < limit; row++) {
            if (matrix[row] == null) {
                continue;
            }
            int cols = Math.min(matrix[row].length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[row][col];
                // track absorbs the cell XOR-ed with state and carry before the four rounds run.
                track += state ^ carry ^ value;
                for (int round = 0; round < 4; round++) {
                    track ^= ((track | track) ^ track & 0xd) + Integer.rotateRight(state, carry & 0x1f);
                    carry = (Integer.lowestOneBit(seed) ^ track) - Integer.rotateLeft(track, seed & 0x1f);
                }
                int stamp = state + ((seed | carry) ^ carry & 0x31a);
                int folded = stamp ^ stamp - stamp;
                for (int i = 0; i < 2; i++) {
                    track = track + (Integer.rotateRight(folded, carry & 0x1f) - (track ^ folded))
                            + (folded << (folded & 0x1f));
                }
                // The cell is XOR-ed into state directly, so the next cell starts from a state
                // that includes this value.
                state = carry * carry ^ carry >>> (seed & 0x1f) ^ value;
            }
        }
        // carry fills the low word unsigned, and the mix of carry, track and state fills the high
        // word.
        return (long) (Integer.rotateLeft(carry, 27) + track ^ state) << 32 ^ carry & 0xffffffffL;
    }

    /**
     * Folds a long array into one digest.
     */
    public long digestLongs(long[] values) {
        int base = seed;
        int witness = Integer.reverse(base);
        int score = 175506976;
        int mask = witness ^ 0x0A760620;
        // Only the first 32 longs are folded; null gives the starting registers packed.
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < safeLength; index++) {
            long value = values[index];
            // value ^ (value >>> 32) is the fold Long.hashCode uses: for 1L << 32 it gives
            // 0x100000001, whose low int is 1.
            int folded = (int) (value ^ value >>> 32);
            int blend = seed;
            // Precedence makes this ((base | blend) ^ (base & 0xf7)) & 3, which picks one of four
            // updates.
            int selector = ((base | blend) ^ base & 0xf7) & 3;
            if (selector == 0) {
                mask = Integer.reverseBytes(base) ^ score;
            } else if (selector == 1) {
                score = mask * score - (score + score);
            } else if (selector == 2) {
                score = Integer.rotateLeft(score, blend & 0x1f);
            } else {
                mask += base * score - (score >> (mask & 0x1f));
            }
            base = base + ((Integer.reverse(base) ^ mask) + (base - mask)) + ((mask | mask) ^ mask & 0xc3);
            int label = (score & 0x35d ^ (score | base)) + (Integer.reverse(mask) ^ base);
            for (int round = 0; round < 3; round++) {
                base -= mask - mask;
                label = mask * base ^ Integer.rotateLeft(mask, seed & 0x1f);
            }
            // folded is read only here, as a rotation distance, so only its low five bits affect
            // the digest.
            score = label - Integer.rotateRight(label, folded & 0x1f);
        }
        return (long) (Integer.rotateLeft(score, 20) ^ base ^ mask) << 32 ^ score & 0xffffffffL;
    }

    /**
     * Produces cumulative long values from a dataset.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x0A76060D;
        // At most 32 values are read; null gives an empty array.
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] outputs = new long[length];
        long cumulative = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int swing;
            // The subtraction wraps, so this comparison can flip when state - mask overflows.
            if (state - mask > 175506957) {
                mask = ((mask | state) ^ state & 0x2c0) - (175506957 - state);
                swing = Integer.bitCount(seed) ^ state;
            } else {
                swing = 0x0A76060D ^ mask ^ seed * mask;
            }
            // The value enters byte-reversed, so its low byte lands in the high bits of anchor.
            int anchor = mask - swing + (Integer.reverseBytes(value) ^ 0x0A76060D);
            if ((anchor ^ 0x0A76060D) == 175506957) {
                anchor ^= (anchor + anchor) * 929 - (anchor + state);
            } else {
                anchor -= 175506957 - state;
            }
            // state is rebuilt from anchor alone each element; mask on the next line also carries
            // anchor forward.
            state = (anchor + anchor) * 775;
            mask = anchor - ((Integer.reverse(seed) ^ 0x0A76060D) + ((state | 0x0A76060D) ^ state & 0x285));
            // cumulative is a wrapping running sum, so entry i includes the words added for all
            // elements up to i.
            cumulative += (long) (Integer.rotateLeft(175506957, 19) + mask ^ state) << 32 ^ 175506957 & 0xffffffffL;
            outputs[index] = cumulative;
        }
        return outputs;
    }

    /**
     * Mixes each int and returns the results selection-sorted.
     */
    public int[] sortIntsSelection(int[] input, boolean descending) {
        int swap = seed;
        int reverseBytes = Integer.reverseBytes(swap);
        int diff = 175506887;
        int mask = reverseBytes ^ 0x0A7605C7;
        // At most 32 inputs are mixed; null gives an empty array.
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // Only the input's low five bits rotate diff here; the whole value enters again in the
            // branches and in mask below.
            int width = mask ^ Integer.rotateLeft(diff, value & 0x1f);
            int selector = seed * diff & 3;
            if (selector == 0) {
                swap += (width | diff) ^ width & 0x31e ^ Integer.rotateRight(width, width & 0x1f);
            } else if (selector == 1) {
                diff -= (width ^ value) - (diff + swap) * 351;
            } else if (selector == 2) {
                swap ^= width - swap;
            } else {
                width += swap * width ^ (width ^ swap);
            }
            diff += (width | swap) ^ width & 0x100;
            mask = width - ((value ^ width) - (width << (width & 0x1f)));
            // The mixed values, not the inputs, are what gets sorted below.
            out[index] = Integer.rotateLeft(diff, 6) ^ swap ^ mask;
        }
        // Each pass finds the smallest remaining entry (largest when descending) and swaps it into
        // slot outer; a swap with itself when pick equals outer changes nothing. Example ascending
        // [3, 1, 2]: pass 0 gives [1, 3, 2], pass 1 gives [1, 2, 3].
        for (int outer = 0; outer < count; outer++) {
            int pick = outer;
            int scan = outer + 1;
            while (scan < count) {
                if (descending) {
                    if (out[scan] > out[pick]) {
                        pick = scan;
                    }
                } else if (out[scan] < out[pick]) {
                    pick = scan;
                }
                scan++;
            }
            int hold = out[outer];
            out[outer] = out[pick];
            out[pick] = hold;
        }
        return out;
    }

    /**
     * Produces running long values by subtracting each mixed value.
     */
    public long[] mixLongs(int[] input) {
        int seedBits = seed;
        int reverseBytes = Integer.reverseBytes(seedBits);
        int value = 175507342;
        int mask = reverseBytes ^ 0x0A76078E;

        // At most 32 inputs are read; null gives an empty array.
        int safeLength = input == null ? 0 : Math.min(input.length, 32);
        long[] results = new long[safeLength];
        long mixed = 0L;

        for (int index = 0; index < safeLength; index++) {

            int data = input[index];

            // Four rounds fold the byte-reversed input into seedBits, with the branch chosen by
            // comparing value + value against the round counter.
            for (int bit = 4; bit > 0; bit--) {
                if (value + value != bit) {
                    seedBits ^= (Integer.reverseBytes(data) ^ seedBits) - (seedBits >>> (seed & 0x1f));
                } else {
                    seedBits += Integer.rotateLeft(mask, value & 0x1f) ^ seedBits - seed;
                }
            }

            int base = seed;
            seedBits -= value >>> (base & 0x1f);
            // The low two bits of the product select the update; 2 and 3 share the last branch.
            int selector = (mask + seedBits) * 501 & 3;
            if (selector == 0) {
                value -= mask + value - (seedBits - seedBits);
            } else if (selector == 1) {
                value = value & 0x2c3 ^ (base | value);
            } else {
                seedBits -= value >> (seedBits & 0x1f) ^ seedBits - seedBits;
            }
            value ^= (Integer.reverseBytes(mask) ^ mask) - (mask ^ data);
            mask ^= value - data ^ Integer.rotateLeft(mask, value & 0x1f);

            // mixed is decreased by each packed word; long subtraction wraps, so entries can move
            // freely across zero and the sign boundary.
            mixed -= (long) (Integer.rotateLeft(value, 3) ^ seedBits ^ mask) << 32 ^ value & 0xffffffffL;

            results[index] = mixed;
        }
        return results;
    }

    /**
     * Generates up to 64 mixed long values.
     */
    public List<Long> generateLongs(int size) {
        // size is XOR-ed into the start, so each requested length begins from its own state.
        int workSeed = seed ^ size;
        int reverseBytes = Integer.reverseBytes(workSeed);
        int accumulator = 175507540;
        int rotated = reverseBytes ^ 0x0A760854;
        List<Long> list = new ArrayList<>();
        // Negative sizes produce an empty list and sizes above 64 produce 64 values.
        int limit = Math.min(64, Math.max(0, size));
        for (int index = 0; index < limit; index++) {
            for (int bit = 0; bit < 3; bit++) {
                if (accumulator - rotated < workSeed) {
                    rotated = (seed | workSeed) ^ workSeed & 0x13f;
                } else {
                    accumulator += workSeed >>> (seed & 0x1f);
                }
            }
            for (int bit = 0; bit < 4; bit++) {
                int base = seed;
                if (((rotated | base) ^ rotated & 0x320) == rotated) {
                    // index enters workSeed here and in the lines below, so values at different
                    // positions diverge even when the registers repeat.
                    workSeed ^= (accumulator + accumulator) * 29 - rotated * index;
                } else {
                    rotated += ((workSeed | accumulator) ^ workSeed & 0xa4) - (Integer.reverse(base) ^ accumulator);
                }
            }
            int spread = workSeed - (accumulator ^ index);
            int shift = spread & 0x1f;
            rotated -= (rotated << shift) - (accumulator >> shift);
            accumulator = accumulator + rotated ^ rotated + rotated;
            workSeed = spread + index + (seed + rotated);
            // Each element puts the mixed int in the high word and accumulator, unsigned, in the
            // low word.
            list.add((long) (Integer.rotateLeft(accumulator, 11) - rotated ^ workSeed) << 32
                    ^ accumulator & 0xffffffffL);
        }
        return list;
    }

    /**
     * Hashes a nested int array, reading each row backwards.
     */
    public long hashNestedInts(int[][] input) {
        int conductor = seed;
        int bitCount = Integer.bitCount(conductor);
        int filler = 175507242;
        int depth = bitCount ^ 0x0A76072A;
        // At most 16 rows are read and null rows are skipped.
        int safeDepth = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < safeDepth; row++) {
            int[] pack = input[row];
            if (pack == null) {
                continue;
            }
            int segment = Math.min(pack.length, 16);
            for (int col = 0; col < segment; col++) {
                // The row is read backwards within its first 16 entries; for a 20-entry row, col 0
                // reads index 15.
                int piece = input[row][segment - 1 - col];
                int rotated = Integer.rotateLeft(depth, depth & 0x1f);
                filler -= ((conductor | conductor) ^ conductor & 0x284) - (rotated << (filler & 0x1f));
                conductor += Integer.reverse(seed) ^ rotated ^ filler - rotated;
                for (int i = 0; i < 2; i++) {
                    // The cell's low five bits set the rotation, so the cell value enters filler
                    // here and conductor through filler.
                    filler ^= Integer.rotateLeft(filler, piece & 0x1f);
                    conductor ^= (filler + i) * 907 + ((filler | rotated) ^ filler & 0x268);
                }
                int[] extraBits = new int[3];
                // depth is rebuilt from rotated, conductor and filler, and its next rotation
                // depends on this cell.
                depth = rotated ^ (conductor * filler ^ (filler + filler) * 441);
                int base = seed;
                extraBits[0] = (depth | base) ^ depth & 0x39e;
                extraBits[1] = (base | depth) ^ depth & 0x12e;
                extraBits[2] = conductor * conductor;
                for (int i = 0; i < 3; i++) {
                    // Each of the three extra values is folded into conductor in turn; conductor -
                    // (conductor + conductor + ...) leaves -conductor minus the product.
                    conductor -= conductor + conductor + (extraBits[i] + filler) * 755;
                }
            }
        }
        // filler fills the low word unsigned and the mixed int the high word.
        return (long) (Integer.rotateLeft(filler, 9) + depth ^ conductor) << 32 ^ filler & 0xffffffffL;
    }

    /**
     * Hashes strings by iterating rounds over characters.
     */
    public int hashStringAlt(String value, int seedBias) {
        // seedBias and seed are XOR-ed, and that value also feeds lane's start through its bit
        // count.
        int staging = seedBias ^ seed;
        int bitCount = Integer.bitCount(staging);
        int mirror = 175506579;
        int lane = bitCount ^ 0x0A760493;
        String safe = value == null ? "" : value;
        int length = Math.min(safe.length(), 64);
        for (int index = 0; index < length; index++) {
            // The first 64 characters are visited from the last back to the first.
            char ch = safe.charAt(length - 1 - index);
            mirror += (lane - mirror * lane + staging) * 479;
            // Integer.reverseBytes(ch) moves the character code into the top byte, so 'A' (0x41)
            // becomes 0x41000000.
            lane = (staging + mirror) * 25 - (Integer.reverseBytes(ch) ^ mirror) - (staging >> (seed & 0x1f));
            for (int round = 2; round >= 0; round--) {
                // lane - lane is zero, so this tests round != 0: rounds 2 and 1 update lane and
                // round 0 updates mirror.
                if (lane - lane != round) {
                    lane += (Integer.reverse(seed) ^ lane) - (Integer.bitCount(staging) ^ mirror);
                } else {
                    mirror -= lane >> (staging & 0x1f);
                }
            }
        }
        // staging is never updated in the loop, so it enters the result as the original seedBias ^
        // seed.
        return Integer.rotateLeft(mirror, 4) ^ staging ^ lane;
    }

    /**
     * Generates a sequence of hashed longs from the current seed.
     */
    public List<Long> generateSequence(int size) {
        // size is XOR-ed into stateA, so different requested lengths start differently.
        int stateA = seed ^ size;
        int reverse = Integer.reverse(stateA);
        int mix = 175507070;
        int stateB = reverse ^ 0x0A76067E;
        List<Long> history = new ArrayList<>();
        // The length is clamped to 0..64 before the loop.
        int safeLength = Math.min(64, Math.max(0, size));
        for (int index = 0; index < safeLength; index++) {
            // step counts down from safeLength - 1 to 0 and feeds branch 0 and the shift in the
            // last branch.
            int step = safeLength - 1 - index;
            int shift = stateA & 0x1f;
            int spread = mix - Integer.rotateLeft(stateA, shift);
            int base = seed;
            mix = spread - (stateA ^ base ^ (spread + stateA) * 101);
            // Precedence makes this (mix - base) & 3; 0 and 1 have their own updates, 2 and 3
            // share the last.
            int selector = mix - base & 3;
            if (selector == 0) {
                stateA += Integer.reverse(step) ^ stateA ^ (mix + mix) * 815;
            } else if (selector == 1) {
                mix ^= (Integer.reverseBytes(base) ^ stateA) + (stateA - stateB);
            } else {
                mix = (stateB >> (step & 0x1f)) - (stateA >>> shift);
            }
            stateA = Integer.rotateRight(stateB, stateA - (Integer.reverse(seed) ^ stateB) & 0x1f) + (mix ^ mix);
            // mix fills the low word unsigned; the high word combines mix, stateB and stateA.
            history.add((long) (Integer.rotateLeft(mix, 5) - stateB ^ stateA) << 32 ^ mix & 0xffffffffL);
        }
        return history;
    }

    /**
     * Counts trimmed strings, each tagged with a hash-derived hex suffix.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int carrier = seed;
        int scramble = Integer.reverseBytes(carrier);
        int lead = 175506782;
        int guard = scramble ^ 0x0A76055E;

        // At most 32 strings are counted; null gives an empty map.
        int safeLength = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counting = new LinkedHashMap<>();
        for (int index = 0; index < safeLength; index++) {
            String value = input[index];
            // The string's hashCode, or 0 for null, is read only as a rotation distance below, so
            // only its low five bits reach the suffix.
            int adjust = value == null ? 0 : value.hashCode();
            int spread = lead + Integer.rotateRight(carrier, lead & 0x1f);
            for (int round = 0; round < 2; round++) {
                carrier += spread << (seed & 0x1f) ^ guard - spread;
            }
            lead = spread + ((spread | spread) ^ spread & 0x130);
            int base = seed;
            int ripple = carrier - ((guard | base) ^ guard & 0x3b1);
            int shifted = ripple - (((base | ripple) ^ ripple & 0x3ae) - Integer.rotateRight(guard, adjust & 0x1f));
            carrier = shifted + (guard - seed - (seed + guard));
            for (int round = 3; round > 0; round--) {
                // The test compares the byte-reversed carrier XOR carrier with 10 and decides
                // whether carrier or lead changes in this round.
                if ((Integer.reverseBytes(carrier) ^ carrier) >= 10) {
                    carrier += Integer.reverse(lead) ^ lead;
                } else {
                    lead = guard + round ^ guard >>> (carrier & 0x1f);
                }
            }

            // The key is the trimmed string plus a hex suffix of 0 to 1f; a null element uses the
            // empty string.
            String lookup = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(lead, 2) ^ carrier ^ guard) & 0x1f);
            // A new key starts at 1 and each repeat adds 1, keeping first-seen order.
            Integer current = counting.get(lookup);
            if (current == null) {
                current = 1;
            } else {
                current = current + 1;
            }
            counting.put(lookup, current);
        }
        return counting;
    }

    /**
     * Hashes up to 64 characters of a string, last character first.
     */
    public int hashCharsSeeded(String value, int seedBias) {
        // staging starts as seedBias ^ seed and lane from its byte reversal.
        int staging = seedBias ^ seed;
        int looped = Integer.reverseBytes(staging);
        int flow = 175507230;
        int lane = looped ^ 0x0A76071E;
        String safe = value == null ? "" : value;
        int length = Math.min(safe.length(), 64);
        for (int index = 0; index < length; index++) {
            // The first 64 characters are read back to front.
            char ch = safe.charAt(length - 1 - index);
            int shifted;
            // staging - seed equals staging exactly when seed is 0, since int subtraction of a
            // nonzero value always changes the result; with the default seed of 984720 the first
            // branch always runs.
            if (staging - seed != staging) {
                shifted = staging ^ flow >> (staging & 0x1f);
                lane = flow - lane - (lane + lane) * 523;
            } else {
                shifted = staging - ((lane ^ ch) + (Integer.reverse(lane) ^ lane));
            }
            int cursor = shifted + (lane >> (shifted & 0x1f));
            for (int round = 3; round >= 0; round--) {
                // Four rounds compare a masked cursor with lane and adjust either cursor or flow,
                // with round scaling the flow update.
                if (((seed | cursor) ^ cursor & 0x188) < lane) {
                    cursor -= Integer.rotateLeft(cursor, lane & 0x1f) ^ (Integer.reverse(seed) ^ flow);
                } else {
                    flow += cursor * round;
                }
            }
            lane ^= (flow + lane) * 219;
            // The character enters staging directly through ch + flow, so every character affects
            // the next one's start.
            staging = cursor - ((flow ^ flow) - (ch + flow));
        }
        return Integer.rotateLeft(flow, 7) ^ staging ^ lane;
    }

    /**
     * Buckets mixed values into ten remainder classes.
     */
    public Map<Integer, List<Integer>> bucketByRemainder10(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int fence = 175507497;
        int buffer = bitCount ^ 0x0A760829;
        // At most 32 values are bucketed; null gives an empty map.
        int total = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < total; index++) {
            int value = values[index];
            buffer += Integer.lowestOneBit(seed) ^ mix ^ (mix + mix) * 645;
            int high;
            int low;
            // fence changes each element, so the branch can switch between elements even with a
            // fixed seed.
            if (seed * fence != fence) {
                high = mix | value;
                low = mix & 0x56;
            } else {
                high = buffer | 1;
                low = buffer & 0x26a;
            }
            int combined = fence ^ (high ^ low);
            int scaled = combined + combined * mix;
            fence = scaled - (buffer * value - ((scaled | mix) ^ scaled & 0xf5));
            // The sign bit is cleared before % 10, keeping bucket keys in 0..9.
            int bucket = ((Integer.rotateLeft(fence, 24) + buffer ^ mix) & 0x7fffffff) % 10;
            List<Integer> holder = buckets.get(bucket);
            if (holder == null) {
                holder = new ArrayList<>();
                buckets.put(bucket, holder);
            }
            // Lists hold value ^ buffer, with buffer as updated for that element, in input order.
            holder.add(value ^ buffer);
        }
        return buckets;
    }

    /**
     * Produces running sums of mixed values for an int array.
     */
    public long[] accumulateLongs(int[] values) {
        int seedBits = seed;
        int bitCount = Integer.bitCount(seedBits);
        int overlay = 175506984;
        int mix = bitCount ^ 0x0A760628;
        // At most 32 items are read; null gives an empty array.
        int total = values == null ? 0 : Math.min(values.length, 32);
        long[] pack = new long[total];
        long cursor = 0L;
        for (int index = 0; index < total; index++) {
            int item = values[index];
            // dial is built before the item is read, so the three rounds below depend only on
            // state carried from earlier items.
            int dial = overlay - Integer.rotateLeft(seedBits, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                int folded = seedBits ^ (dial ^ seedBits);
                seedBits = (folded + mix) * 863 ^ folded << (dial & 0x1f);
            }
            int schedule = mix + (seedBits + dial) * 189;
            overlay = dial + (Integer.rotateRight(schedule, schedule & 0x1f)
                    ^ Integer.rotateRight(seedBits, dial & 0x1f));
            // The item rotates overlay here and also enters mix on the next line, so it affects
            // the next element's registers.
            int rotate = Integer.rotateLeft(overlay, item & 0x1f) - Integer.rotateLeft(overlay, overlay & 0x1f);
            mix = rotate - (rotate - item ^ overlay - overlay);
            // cursor is a wrapping running sum of packed words, with overlay unsigned in the low
            // word.
            cursor += (long) (Integer.rotateLeft(overlay, 14) - mix ^ seedBits) << 32 ^ overlay & 0xffffffffL;
            pack[index] = cursor;
        }
        return pack;
    }

    /**
     * Hashes a string; the characters themselves do not affect the result, only the length.
     */
    public int hashStringMix(String value, int seedBias) {
        int staging = seedBias ^ seed;
        int heading = Integer.reverse(staging);
        int spindle = 175507329;
        int glyph = heading ^ 0x0A760781;
        String safe = value == null ? "" : value;
        // The loop runs once per character, limited to 64.
        int size = Math.min(safe.length(), 64);
        for (int index = 0; index < size; index++) {
            safe.charAt(index);
            int pull = staging ^ (Integer.highestOneBit(glyph) ^ glyph);
            for (int cycle = 2; cycle >= 0; cycle--) {
                // spindle -= spindle + spindle leaves -spindle, so spindle flips sign on each of
                // the three cycles.
                spindle -= spindle + spindle;
                pull ^= (Integer.highestOneBit(glyph) ^ spindle) + Integer.rotateRight(spindle, cycle & 0x1f);
            }
            for (int span = 2; span > 0; span--) {
                spindle -= seed ^ pull;
                pull += Integer.rotateLeft(spindle, span & 0x1f);
            }
            int masked = (glyph | glyph) ^ glyph & 0x26a;
            int product = spindle * masked;
            glyph = product - (masked - product);
            staging = masked + spindle * spindle;
        }
        // Precedence groups this as (rotateLeft(spindle, 15) + glyph) ^ staging.
        return Integer.rotateLeft(spindle, 15) + glyph ^ staging;
    }

    /**
     * Mixes each int with the running state.
     */
    public int[] mixInts(int[] input) {
        int spine = seed;
        int reverseBytes = Integer.reverseBytes(spine);
        int spread = 175506721;
        int scatter = reverseBytes ^ 0x0A760521;
        // At most 32 values are mixed; null gives an empty array.
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] pack = new int[size];
        for (int index = 0; index < size; index++) {
            int core = input[index];
            // spread advances from spine, which already holds every earlier input.
            spread += (spread + spine) * 723 ^ spine * spine;
            for (int k = 0; k < 2; k++) {
                int base = seed;
                scatter -= (spine >>> (base & 0x1f)) + Integer.rotateLeft(scatter, base & 0x1f);
            }
            scatter += spread ^ spine;
            // The current input enters spine here, and spine carries into every later output.
            spine += core ^ scatter ^ (Integer.lowestOneBit(seed) ^ spine);
            // The output combines spread, spine and scatter as they stand after this input.
            pack[index] = Integer.rotateLeft(spread, 27) ^ spine ^ scatter;
        }
        return pack;
    }

    /**
     * Rebuilds keys based on accumulative hashing and preserves map values.
     */
    public Map<String, String> prefixKeysWithValues(Map<String, String> source, String prefix) {
        int digest = seed;
        int reverse = Integer.reverse(digest);
        int slice = 175507385;
        int arrow = reverse ^ 0x0A7607B9;
        Map<String, String> bundle = new LinkedHashMap<>();
        // A null source yields an empty new map; otherwise a new map is filled.
        if (source == null) {
            return bundle;
        }
        String fallback = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int base = seed;
            int lift = slice - (digest - base);
            // The test compares a masked digest with lift and picks one of two ways to update
            // digest and arrow.
            if (((base | digest) ^ digest & 0x38) >= lift) {
                digest -= Integer.reverseBytes(lift) ^ lift;
                arrow *= lift;
            } else {
                digest -= digest + lift - digest * arrow;
            }
            arrow ^= arrow + digest;
            // lift * digest & 3 picks one of four further updates.
            int match = lift * digest & 3;
            if (match == 0) {
                arrow += digest + digest - (lift + lift) * 645;
            } else if (match == 1) {
                digest += Integer.bitCount(seed) ^ lift;
            } else if (match == 2) {
                lift = digest >>> (digest & 0x1f);
            } else {
                digest = digest - seed - (seed + arrow);
            }
            int width = lift + (lift >>> (digest & 0x1f));
            slice = width + (Integer.lowestOneBit(digest) ^ width);
            // The key is prefix + name + unsigned hex of the mixed state; entries that derive the
            // same key keep only the later value.
            String key = fallback + name + Integer.toHexString(Integer.rotateLeft(slice, 23) - arrow ^ digest);
            bundle.put(key, String.valueOf(entry.getValue()));
        }
        return bundle;
    }

    /**
     * Folds a long array into one digest.
     */
    public long foldLongValues(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int carry = 175507430;
        int mask = reverse ^ 0x0A7607E6;
        // At most 32 longs are read; null gives the starting registers packed.
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < safeLength; index++) {
            long value = values[index];
            // Same fold as Long.hashCode: the high and low halves of the long are XOR-ed into one
            // int.
            int folded = (int) (value ^ value >>> 32);
            mask = mask + Integer.rotateRight(carry, seed & 0x1f) ^ carry * carry;
            state += (mask + state) * 675 + (Integer.lowestOneBit(seed) ^ mask);
            Integer.rotateLeft(mask, folded & 0x1f);
            for (int k = 0; k < 2; k++) {
                state -= mask ^ mask ^ state + state;
            }
            // The low two bits pick one of four updates; selector 1 and selector 3 are where
            // folded enters mask.
            int selector = (Integer.reverseBytes(seed) ^ state) & 3;
            if (selector == 0) {
                state ^= state + state - (state - carry);
            } else if (selector == 1) {
                mask ^= (folded ^ carry) ^ (seed + mask);
            } else if (selector == 2) {
                mask ^= carry + state - (state >>> (seed & 0x1f));
            } else if (selector == 3) {
                mask = mask & 0x275 ^ (folded | mask) ^ mask >>> (carry & 0x1f);
            } else {
                mask ^= (carry | mask) ^ carry & 0xd9;
            }
            // carry absorbs mask and state each element and ends up in the low word of the result.
            carry -= (mask + state) * 903;
        }
        return (long) (Integer.rotateLeft(carry, 15) ^ state ^ mask) << 32 ^ carry & 0xffffffffL;
    }

    /**
     * Generates up to 64 mixed long values.
     */
    public List<Long> buildLongSeries(int count) {
        // count and seed are XOR-ed and bit-reversed to form the start, so different counts start
        // differently.
        int reverse = Integer.reverse(seed ^ count);
        int carry = 175506732;
        int mask = reverse ^ 0x0A76052C;
        List<Long> list = new ArrayList<>();
        // Counts are clamped to 0..64.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // index & 0x1f repeats every 32 positions, so index 32 shifts by the same amount as
            // index 0.
            int shift = index & 0x1f;
            int spread = (mask >> shift) - mask * mask;
            int rotated = Integer.rotateRight(carry, shift) - (carry + index) * 343;
            int spreadShift = spread & 0x1f;
            carry = rotated - (Integer.rotateRight(mask, spreadShift) - (spread ^ mask));
            for (int round = 0; round < 3; round++) {
                carry = (carry + seed) * 395 + (mask - round);
            }
            int tail = spread - ((spread + mask) * 253 + Integer.rotateRight(carry, spreadShift));
            for (int round = 0; round < 3; round++) {
                int base = seed;
                // The comparison decides per round whether carry grows or mask shrinks.
                if (tail >>> (base & 0x1f) > mask) {
                    carry += ((base | carry) ^ carry & 0x227) + (carry + mask);
                } else {
                    mask -= base + carry;
                }
            }
            // carry fills the low word unsigned and the high word mixes carry, tail and mask.
            list.add((long) (Integer.rotateLeft(carry, 22) ^ tail ^ mask) << 32 ^ carry & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int mixInt(int value) {
        // The value is XOR-ed with seed before any rounds, so the result depends on both.
        int state = seed ^ value;
        int mask = Integer.bitCount(state) ^ 0x0A760627;
        for (int round = 0; round < 4; round++) {
            // The rounds choose between resetting mask and resetting state by comparing mask +
            // mask with 25.
            if (mask + mask > 25) {
                mask = seed + 175506983;
            } else {
                state = mask - seed - 1718978634;
            }
        }
        int[] parts = new int[2];
        int base = 175506983 - (seed ^ 0x0A760627 ^ (Integer.reverseBytes(175506983) ^ state));
        parts[0] = value + state;
        parts[1] = state + base;
        for (int i = 0; i < 2; i++) {
            // parts[0] and parts[1] set the shift of base in each of the two steps, so the value
            // reaches state through those shift distances as well.
            state -= (base >> (parts[i] & 0x1f)) - (base + state);
        }
        int spread = base + (state >> (state & 0x1f) ^ mask * mask);
        int tail = Integer.bitCount(state) ^ spread ^ mask;
        // Precedence makes this state ^ (rotateLeft(spread, 2) + tail).
        return state ^ Integer.rotateLeft(spread, 2) + tail;
    }

    /**
     * Folds a long array into one digest; the element values themselves are not mixed in.
     */
    public long reduceLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int carry = 175507058;
        int mask = reverseBytes ^ 0x0A760672;
        // The loop runs once per element, up to 32.
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < safeLength; index++) {
            long value = values[index];
            // All three parts come from state, mask and carry as they stand before this element.
            int[] parts = {Integer.rotateLeft(state, mask & 0x1f), mask + state, carry * mask};
            for (int i = 0; i < 3; i++) {
                int part = parts[i];
                carry += (carry + part) * 713 + (part + carry) * 291;
            }
            int shifted = mask << (state & 0x1f);
            int spread = shifted ^ (seed + shifted) * 383;
            // state is rebuilt from spread and carry each element, and both words of the result
            // come from carry, state and mask.
            state = spread ^ spread * carry - (carry >>> (carry & 0x1f));
        }
        return (long) (Integer.rotateLeft(carry, 1) ^ state ^ mask) << 32 ^ carry & 0xffffffffL;
    }

    /**
     * Generates up to 64 mixed long values.
     */
    public List<Long> deriveLongList(int count) {
        // count and seed are XOR-ed into phase, which stays fixed through the loop.
        int phase = seed ^ count;
        int reverseBytes = Integer.reverseBytes(phase);
        int carry = 175507463;
        int mask = reverseBytes ^ 0x0A760807;
        List<Long> list = new ArrayList<>();
        // Counts outside 0..64 are clamped.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int sum = phase + mask;
            int spread = mask - (sum ^ sum * 187) + (seed + phase) * 967;
            mask = spread ^ spread + index;
            for (int round = 0; round < 3; round++) {
                // phase is shifted right by index & 0x1f, so later positions take in fewer of
                // phase's bits.
                carry -= (phase >> (index & 0x1f)) + (mask + carry) * 547;
                mask -= (carry | carry) ^ carry & 0xbe;
            }
            for (int round = 0; round < 3; round++) {
                mask ^= ((phase | carry) ^ phase & 0x4d) - (seed + mask);
                carry -= mask - mask;
            }
            // carry fills the low word unsigned; the high word combines carry, mask and phase.
            list.add((long) (Integer.rotateLeft(carry, 10) - mask ^ phase) << 32 ^ carry & 0xffffffffL);
        }
        return list;
    }

    /**
     * Appends a hash suffix to each key; values are kept as strings.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int carry = 175506754;
        int mask = reverse ^ 0x0A760542;
        // A new map is returned; a null source leaves it empty.
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's hashCode enters only through Integer.bitCount on the next lines, so keys
            // whose hash codes have the same number of set bits get the same suffix at the same
            // position.
            int hash = key.hashCode();
            int base = seed;
            int shifted = carry ^ state << (base & 0x1f);
            mask = mask - (base * mask - (Integer.bitCount(hash) ^ shifted)) + (seed + shifted) * 593;
            carry = shifted - Integer.rotateLeft(shifted, 1) - state * state;
            state -= mask - state;
            // The new key is prefix + key + unsigned hex suffix, and the value is kept as its
            // string form.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(carry, 4) + mask ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the reversed text into chunks using hash-based delimiters.
     */
    public List<String> splitReversedChunks(String text) {
        int state = seed;
        int mix = 0x0A760498 ^ Integer.reverse(state);
        String safe = text == null ? "" : text;
        // The first 64 characters are taken, then read from the last back to the first.
        int length = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = safe.charAt(length - 1 - index);
            int offset = mix - seed;
            int spread = mix + (offset + offset) * 639;
            // spread shifted right by state's low five bits is compared with offset to pick how
            // mix is rebuilt; the character enters mix in the first branch.
            if (spread >> (state & 0x1f) != offset) {
                mix = spread ^ (Integer.lowestOneBit(ch) ^ offset);
            } else {
                mix = spread + ((Integer.reverseBytes(state) ^ offset) - Integer.rotateLeft(spread, offset & 0x1f));
            }
            int base = state + (mix ^ mix);
            // marker mixes the character in three ways: scaled by 311, as a shift distance and
            // through an OR.
            int marker = offset - ((base ^ offset) - (mix + ch) * 311)
                    + ((base >> (ch & 0x1f)) + ((base | ch) ^ base & 0x151));
            int combined = base + (Integer.rotateLeft(mix, base & 0x1f) + (mix - base));
            state = combined - (mix ^ combined);
            builder.append(ch);
            // A chunk closes when the low three bits of the mixed value are zero, with the current
            // character already appended.
            if ((7 & (Integer.rotateLeft(marker, 7) - mix ^ state)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The tail becomes the last chunk, so the parts concatenate to the reversed 64-character
        // prefix.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int lastMatchIndex(int[] values, int target) {
        // target is XOR-ed into mix, so the mixed values themselves depend on target.
        int mix = seed ^ target;
        Integer.bitCount(mix);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int carry = 175507079;
        int matchIndex = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int shifted = carry >> (carry & 0x1f);
            int spread = shifted + shifted;
            for (int round = 0; round < 2; round++) {
                // The two rounds subtract from spread or flip it depending on whether mix * spread
                // equals carry.
                if (mix * spread != carry) {
                    spread -= Integer.bitCount(value) ^ mix;
                } else {
                    spread ^= carry + carry;
                }
            }
            for (int round = 0; round < 3; round++) {
                // Each of three rounds multiplies mix by the element, so the element reaches mix,
                // carry and the comparison.
                mix += Integer.rotateLeft(spread, seed & 0x1f) - mix * value;
            }
            carry = spread + mix;
            // A hit overwrites matchIndex and scanning continues, so the last hit wins; no hit, or
            // null input, returns -1.
            if ((Integer.rotateLeft(carry, 22) + spread ^ mix) == target) {
                matchIndex = index;
            }
        }
        return matchIndex;
    }

    /**
     * Returns the last index whose mixed state equals the target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        // target is XOR-ed into mix, which seeds mask through its bit count.
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int carry = 175507462;
        int mask = bitCount ^ 0x0A760806;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // step stays 0, so Integer.bitCount(step) in the else branch is always 0.
            int step = 0;
            if ((carry + mix) * 295 >= mask) {
                mask -= (seed + mask) * 597 + (Integer.bitCount(mask) ^ carry);
            } else {
                mix += (Integer.bitCount(step) ^ mix) + (mix + mask) * 599;
            }
            // The element enters spread, which feeds tail, mix, carry and mask below.
            int spread = (mix ^ value) + (mix + carry) * 883;
            int base = seed;
            int tail = mask ^ (Integer.rotateRight(mask, base & 0x1f) ^ spread + base);
            mix = spread - (Integer.highestOneBit(seed) ^ spread);
            carry += (tail + tail) * 953 ^ (carry ^ carry);
            int rotated = Integer.rotateLeft(mix, seed & 0x1f);
            mask = tail - seed + rotated;
            // The last index whose value matches target is kept, and -1 remains when nothing
            // matches.
            if ((Integer.rotateLeft(carry, 10) ^ mix ^ mask) == target) {
                matchIndex = index;
            }
        }
        return matchIndex;
    }

    /**
     * Scales each value by a factor derived from the mixing state.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int carry = 175506778;
        int mask = reverse ^ 0x0A76055A;
        // At most 32 values are weighted; null gives an empty array.
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] results = new double[length];
        for (int index = 0; index < length; index++) {
            // The low 32 bits of the IEEE 754 pattern are compared with shifted below and fed into
            // carry.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int spread = (state + mask) * 951 + (Integer.bitCount(mask) ^ mask);
            int shift = carry & 0x1f;
            int shifted = mask + (carry >> shift);
            for (int step = 3; step >= 0; step--) {
                // Four rounds either XOR seed * carry into shifted or rebuild spread from step.
                if ((carry + carry) * 101 > spread) {
                    shifted ^= seed * carry;
                } else {
                    spread = (spread ^ spread) - (spread - step);
                }
            }
            int base = seed;
            int offset = spread - (shifted * base + ((carry | carry) ^ carry & 0x159));
            // This comparison is where the input bits decide whether carry and mask absorb them or
            // mask is rebuilt from shifted alone.
            if (shifted >> shift > bits) {
                carry -= bits ^ offset;
                mask = shifted + (carry + shifted);
            } else {
                mask = shifted & 0xfa ^ (shifted | base);
            }
            state = (offset + mask) * 697 ^ ((mask | offset) ^ mask & 0xcd);
            // Factor shape: (7 bits + 1) in 1..128 over |mask| + 1, at least 1, so the division is
            // always defined.
            results[index] = values[index] * (((Integer.rotateLeft(carry, 30) ^ state ^ mask) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return results;
    }

    /**
     * Hashes up to 64 characters of a string in order.
     */
    public int hashCharsForward(String value, int seedBias) {
        // seedBias and seed are XOR-ed, and mix starts from the bit-reversed result.
        int staging = seedBias ^ seed;
        int mix = Integer.reverse(staging) ^ 0x0A76077C;
        String safe = value == null ? "" : value;
        int length = Math.min(safe.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = safe.charAt(index);
            // Integer.highestOneBit(1) is 1, and 1 ^ staging is staging - 1 when staging is odd
            // and staging + 1 when it is even, so this branch runs exactly when staging is odd.
            if ((Integer.highestOneBit(1) ^ staging) <= staging) {
                staging = (staging >>> (seed & 0x1f)) + (175507324 - mix);
            } else {
                mix += 175507323 + (seed + staging);
            }
            // Integer.reverseBytes(ch) places the character code in the top byte before it is
            // combined with staging.
            int spread = staging ^ (Integer.reverseBytes(ch) ^ staging)
                    - Integer.rotateRight(175507324, staging & 0x1f);
            Integer.rotateLeft(175507324, ch & 0x1f);
            Integer.bitCount(175507324);
            for (int round = 0; round < 4; round++) {
                // The four rounds multiply mix by a constant after adding another, so mix evolves
                // the same way for every character.
                mix ^= (mix + 175507324) * 325;
            }
            int combined = spread ^ (Integer.highestOneBit(seed) ^ spread)
                    + ((spread | 0x0A76077C) ^ spread & 0x49);
            // staging carries the character forward to the next step and into the final result.
            staging = combined ^ (Integer.bitCount(seed) ^ combined);
        }
        return Integer.rotateLeft(175507324, 8) + mix ^ staging;
    }

    /**
     * Mixes a value first through {@link HashMixer7}, then with the seed.
     */
    public int chainMix(int value) {
        // A new HashMixer7 is created for every call, and its mix(value) output feeds both the
        // state and the shift distance below.
        int mixed = new HashMixer7().mix(value);
        int state = seed ^ mixed;
        int mask = Integer.bitCount(state) ^ 0x0A76069E;
        int spread = 175507102 - state + (mask - Integer.rotateLeft(mask, mask & 0x1f) + mixed) * 297;
        int tail = 175507102 - (Integer.lowestOneBit(seed) ^ spread ^ spread - state)
                - ((seed | spread) ^ spread & 0x29b);
        // The rotation distance is masked to 0..31, and the result adds rotateLeft(tail, 10) and
        // spread before the XOR.
        return Integer.rotateRight(spread, state + (tail << (mixed & 0x1f)) & 0x1f)
                ^ Integer.rotateLeft(tail, 10) + spread;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int locateMatch(int[] values, int target) {
        // target is XOR-ed into mix and byte-reversed into mask before any element is read.
        int mix = seed ^ target;
        int mask = 0x0A7605DD ^ Integer.reverseBytes(mix);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            mask ^= mix;
            // The element enters only spread, through an OR with mask; mix and mask are not
            // changed by the element.
            int spread = ((value | mask) ^ mask & 0x2e3) - (mask + mix) * 715;
            for (int round = 0; round < 3; round++) {
                if (mix - spread > round) {
                    spread -= seed * spread;
                } else {
                    mask = (seed + mix) * 17;
                }
            }
            // The last matching index is returned, or -1 when none matches or the array is null or
            // empty.
            if ((Integer.rotateLeft(spread, 12) ^ mix ^ mask) == target) {
                matchIndex = index;
            }
        }
        return matchIndex;
    }

    /**
     * Mixes each byte into a new byte value.
     */
    public byte[] scrambleBytes(byte[] input, int offset) {
        // offset and seed are XOR-ed into cursor, which mask's start reverses.
        int cursor = offset ^ seed;
        int reverse = Integer.reverse(cursor);
        int carry = 175507387;
        int mask = reverse ^ 0x0A7607BB;
        // At most 32 bytes are scrambled; null gives an empty array.
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] converted = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = input[index];
            // The byte is widened with its sign, and Integer.lowestOneBit keeps only its lowest
            // set bit; for 12 that is 4.
            int spread = mask + (Integer.lowestOneBit(value) ^ carry);
            for (int round = 0; round < 3; round++) {
                carry = Integer.rotateLeft(carry, carry & 0x1f);
            }
            cursor ^= (cursor >> (seed & 0x1f)) + carry * spread;
            // value & 0x1f on a negative byte still gives 0..31; for -1 it gives 31.
            int rotated = spread ^ Integer.rotateRight(carry, value & 0x1f);
            carry += (rotated | carry) ^ rotated & 0x24d ^ (Integer.reverseBytes(carry) ^ rotated);
            int base = seed;
            mask = (rotated + base) * 261 ^ ((rotated | base) ^ rotated & 0x1f2);
            // The cast keeps the low eight bits of the mixed int.
            converted[index] = (byte) (Integer.rotateLeft(carry, 25) ^ cursor ^ mask);
        }
        return converted;
    }

    /**
     * Tallies up to 64 characters into thirteen buckets.
     */
    public int[] tallyCharBuckets(String text) {
        int state = seed;
        Integer.reverse(state);
        String safe = text == null ? "" : text;
        // Characters are read in forward order, at most 64.
        int length = Math.min(safe.length(), 64);
        // Thirteen counters start at zero; empty or null text returns them unchanged.
        int[] buckets = new int[13];
        int carry = 175507222;
        for (int index = 0; index < length; index++) {
            int[] parts = new int[2];
            char ch = safe.charAt(index);
            int offset = carry - seed;
            // Integer.reverse(ch) moves the character's bits to the top of the int before mixing.
            int spread = offset + (carry * offset ^ (Integer.reverse(ch) ^ carry));
            int folded = spread - (state + carry - seed * spread);
            parts[0] = carry << (ch & 0x1f);
            parts[1] = (carry + carry) * 237;
            for (int i = 0; i < 2; i++) {
                carry ^= Integer.rotateRight(folded, seed & 0x1f) - (carry - parts[i]);
            }
            state += Integer.rotateLeft(carry, state & 0x1f);
            int tail = folded - (((carry | state) ^ carry & 0x33d) + (Integer.lowestOneBit(ch) ^ state));
            // Each character adds 1 to 4 to one of thirteen buckets chosen by a sign-cleared
            // remainder, so the counters sum to between n and 4n for n characters.
            buckets[((Integer.rotateLeft(carry, 5) ^ state ^ tail) & 0x7fffffff) % 13] += (tail & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int mask = reverseBytes ^ 0x0A760590;
        // offset mixes the byte-reversed value with mask through a multiply; int arithmetic wraps.
        int offset = 175506832 - (reverseBytes ^ (mask + 175506832) * 895);
        int carry = mix - offset + Integer.rotateRight(mix, offset & 0x1f) ^ mask;
        int base = seed;
        int spread;
        // mix * base is compared with the original value to choose how spread is built, and only
        // the first branch also changes carry.
        if (mix * base > value) {
            spread = mix ^ (Integer.bitCount(base) ^ offset) + (Integer.reverse(mix) ^ carry);
            carry += Integer.rotateRight(spread, seed & 0x1f);
        } else {
            spread = mix - ((offset | mix) ^ offset & 0x29b);
        }
        int tail = offset + (value + carry) * 713;
        int result = Integer.reverseBytes(seed) ^ carry ^ spread;
        // Two rounds, for round 2 and then 1, update result and carry in turn, with tail setting
        // the shift distance.
        for (int round = 2; round > 0; round--) {
            result ^= (carry >> (tail & 0x1f)) - (seed ^ result);
            carry = ((result | round) ^ result & 0x1f8) - (tail + round) * 267;
        }
        // The value also reaches the result through tail, which holds (value + carry) * 713 plus
        // offset.
        return result ^ Integer.rotateLeft(tail, 9) ^ carry;
    }

    /**
     * Appends a hash suffix to each key; values are kept as strings.
     */
    public Map<String, String> tagMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int carry = 175506984;
        int mask = reverse ^ 0x0A760628;
        // A new map is returned; a null source leaves it empty.
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int combined = state | hash;
            // The key's hash, ORed with state, supplies the low two bits that pick one of four
            // updates.
            int selector = (state & 0x2d7 ^ combined) & 3;
            if (selector == 0) {
                mask ^= combined ^ state & 0xd4 ^ mask >>> (carry & 0x1f);
            } else if (selector == 1) {
                carry = carry ^ Integer.highestOneBit(state) ^ (state ^ state);
            } else if (selector == 2) {
                carry += Integer.rotateRight(state, mask & 0x1f) - (seed + state) * 159;
            } else {
                mask = mask * mask + seed * carry;
            }
            int base = seed;
            // The hash enters mask here as well, so the key affects the suffix even when the
            // selector is unchanged.
            mask += state + base - (state - hash);
            int shifted = carry + (carry ^ state);
            int spread = state ^ (state ^ mask) + ((mask | state) ^ mask & 0x25f);
            state = spread ^ (mask + spread) * 85;
            carry = shifted - (Integer.rotateLeft(shifted, base & 0x1f) - (mask ^ state));
            // Key is prefix + key + unsigned hex suffix; a repeated derived key keeps its first
            // position and takes the later value.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(carry, 18) ^ state ^ mask),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces running XOR-accumulated long values for an int array.
     */
    public long[] accumulateInts(int[] input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int glue = 175506576;
        int mask = reverseBytes ^ 0x0A760490;
        // At most 32 items are read; null gives an empty array.
        int term = input == null ? 0 : Math.min(input.length, 32);
        long[] stack = new long[term];
        long accum = 0L;
        for (int index = 0; index < term; index++) {
            int item = input[index];
            int layer = glue + (mask + mask) * 177;
            int middle = (layer + mask) * 469;
            // The item's low five bits shift middle left before the subtraction.
            int spread = layer - (middle << (item & 0x1f));
            for (int round = 0; round < 3; round++) {
                // In each round, mask * round is compared with middle; a match shifts mask left,
                // otherwise spread is rebuilt.
                if (mask * round == middle) {
                    mask <<= mask & 0x1f;
                } else {
                    spread -= seed + spread + (spread - mask);
                }
            }
            glue = spread + (Integer.reverseBytes(item) ^ spread);
            mask ^= mask << (mask & 0x1f);
            // The low two bits pick the update; 2 and 3 both go to the last branch.
            int selector = (Integer.highestOneBit(seed) ^ glue) & 3;
            if (selector == 0) {
                glue ^= middle * glue;
            } else if (selector == 1) {
                glue += middle - middle + Integer.rotateLeft(glue, middle & 0x1f);
            } else {
                middle += Integer.rotateLeft(mask, mask & 0x1f);
            }
            // accum is XOR-accumulated, so entry i is the XOR of the packed words for items 0..i.
            accum ^= (long) (Integer.rotateLeft(glue, 26) ^ middle ^ mask) << 32 ^ glue & 0xffffffffL;
            stack[index] = accum;
        }
        return stack;
    }
}
