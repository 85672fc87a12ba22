/*
 * Deterministic integer mixing over single ints, int, byte and double arrays, strings, string maps
 * and jagged int matrices. Each method builds its own local registers from the public seed field
 * and fixed constants at the start of the call, usually named state, mix and acc. It then walks a
 * capped slice of its input, updating those registers, and returns either a folded final value or
 * one derived output per element. No method writes seed, so repeat calls with equal input (maps in
 * equal iteration order) and equal seed give equal output; mixThroughHelper also depends on
 * HashMixer6. Null inputs act as empty, arrays are cut to 32 elements, strings to 64 characters
 * and matrices to 16 rows of 16 columns. Some methods then sort the derived values, bucket them
 * into a TreeMap, or cut the text into chunks.
 */
package app.hash95;

import app.hash133.HashMixer6;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, arrays, strings and maps, keyed by {@link #seed}.
 */
public final class HashMixer10 {
    /**
     * Starting value for every method's registers. It is public and non-final, so assigning it
     * changes every later result, and methods read it afresh on each call.
     */
    public int seed = 232008;
    public final long salt = 758891034L;

    /**
     * Combines two ints into a 64-bit hash using simple mixing and a gcd step.
     */
    public long mixPair(int a, int b) {
        // a and b enter together by XOR here. Further down a is also read alone, in q and in
        // lowestOneBit(a), while b is read alone only in factorB.
        int h = a ^ b ^ seed;
        int reverse = Integer.reverse(h);
        int k = 758891459;
        int j = reverse ^ 0x2D3BC3C3;
        // Two rounds, each folding k into h when k - i is above h (signed ints, with wraparound)
        // or h into k otherwise. Shifts and * bind tighter than ^, so the first arm XORs (k >>> (h
        // & 31)) ^ ((seed + j) * 583) into h.
        for (int i = 0; i < 2; i++) {
            if (k - i > h) {
                h ^= k >>> (h & 31) ^ (seed + j) * 583;
            } else {
                // & binds tighter than ^, so the value XORed into k is (h | k) ^ (h & 697) ^ (k +
                // j).
                k ^= (h | k) ^ h & 697 ^ k + j;
            }
        }
        int q = j + (k + a) * 795;
        int r = k ^ (Integer.bitCount(seed) ^ h);
        for (int i = 0; i < 2; i++) {
            // Compares (seed | h) ^ (h & 897) with q as signed ints. The true arm lowers q by
            // lowestOneBit(a) ^ h, where lowestOneBit(0) is 0; the false arm replaces h with r
            // shifted by h's low five bits.
            if (((seed | h) ^ h & 897) < q) {
                q -= Integer.lowestOneBit(a) ^ h;
            } else {
                h = r << (h & 31);
            }
        }
        // secondary supplies the low byte that pads factorB and, rotated by 17, part of the final
        // fold.
        int secondary = r + ((r | q) ^ r & 0x29b);

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 rather than
        // wrapping). Adding a low byte plus 1 makes both factors at least 1, so the loop below
        // ends and never divides by zero.
        long factorA = Math.abs((long) a) + (h & 0xFF) + 1L;
        long factorB = Math.abs((long) b) + (secondary & 0xFF) + 1L;

        // Euclid's algorithm: factorA ends up as the gcd
        while (factorB != 0) {
            long temp = factorA % factorB;
            factorA = factorB;
            factorB = temp;
        }
        // The int term is h ^ (rotateLeft(secondary, 17) + q), since + binds tighter than ^. It is
        // sign-extended to long before the XOR with the gcd, so a negative term sets all 32 high
        // bits.
        return factorA ^ (h ^ Integer.rotateLeft(secondary, 17) + q);
    }

    /**
     * Produces a running signature computed across a slice of the input data.
     */
    public long[] runningHashes(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 758891830;
        int poly = reverseBytes ^ 0x2D3BC536;
        // The output length equals this limit: zero for null or empty input, otherwise the input
        // length capped at 32.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[limit];
        long previous = 0L;
        for (int i = 0; i < limit; i++) {
            int datum = data[i];
            // mix >> is an arithmetic shift, so a negative mix keeps its sign bits. With the
            // default seed 232008, seed & 31 is 8.
            mix ^= (mix >> (seed & 31)) + Integer.rotateLeft(poly, poly & 31);
            // The inner term is (state | mix) ^ (state & 0x24a). The product seed * mix wraps on
            // overflow like all int arithmetic here.
            state = (state ^ ((state | mix) ^ state & 0x24a)) + seed * mix;
            // Two rounds of poly = (poly & 0xcc) ^ (poly | state), since & binds tighter than ^.
            for (int j = 0; j < 2; j++) {
                poly = poly & 0xcc ^ (poly | state);
            }
            // Builds a 64-bit word with rotateLeft(mix, 1) ^ state ^ poly in the high half and mix
            // as an unsigned low half; & 0xffffffffL drops mix's sign extension. Subtracting each
            // word means out[i] is the negated sum, with long wraparound, of the words for
            // positions 0 through i.
            previous -= (long) (Integer.rotateLeft(mix, 1) ^ state ^ poly) << 32 ^ mix & 0xffffffffL;
            out[i] = previous;
        }
        return out;
    }

    /**
     * Copies the map, renaming each key to prefix + key + a hex tag.
     */
    public Map<String, String> rekeyWithRotation(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 758891621;
        int acc = bitCount ^ 0x2d3bc465;
        // LinkedHashMap keeps output entries in the input map's iteration order. A null map
        // returns this empty map, and a null prefix becomes the empty string.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it is hashed and renamed
            // like any other key. Values are converted the same way.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Parsed as (acc + state) ^ mix. The registers carry over from earlier entries, so
            // each tag is computed from values updated by every earlier key and depends on
            // iteration order.
            int base = acc + state ^ mix;
            int inner = 2;
            int rotated;
            // Runs twice. rotated ^ rotated is zero, so each pass sets base to state >>> (seed &
            // 0x1f) after taking rotated from the current base.
            do {
                rotated = Integer.rotateRight(base, base & 0x1f);
                base = (state >>> (seed & 0x1f)) + (rotated ^ rotated);
            } while (--inner > 0);
            // Two rounds that fold the key's hash into rotated through a rotation by its low five
            // bits, the lowest set bit of seed and the highest set bit of state (highestOneBit(0)
            // is 0).
            for (int j = 0; j < 2; j++) {
                int rotateLeft = Integer.rotateLeft(rotated, hashCode & 0x1f);
                int seedValue = seed;
                int sum = rotated + (rotateLeft + (rotated >>> (seedValue & 0x1f)));
                rotated = sum + ((Integer.lowestOneBit(seedValue) ^ state) - (Integer.highestOneBit(state) ^ sum));
            }
            // Parsed as rotated ^ (state + hashCode).
            int folded = rotated ^ state + hashCode;
            state ^= seed + base;
            acc = folded - (Integer.reverse(state) ^ folded);
            mix = base ^ (hashCode + base) * 175 - (base - acc);
            // Integer.toHexString prints the tag unsigned and without leading zeros, 1 to 8
            // characters: -1 gives "ffffffff" and 255 gives "ff". If two renamed keys come out
            // equal, put stores the later value in the earlier entry's position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 19) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Derives a value per input element and returns them selection-sorted.
     */
    public int[] selectionSortInts(int[] source, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 758891339;
        int acc = reverseBytes ^ 0x2d3bc34b;
        // n is the input length capped at 32; null or empty input gives an empty array.
        int n = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = source[i];
            int h = mix ^ Integer.reverseBytes(seed);
            // Additive operators bind tighter than ^, so t is (acc + mix + (state - mix)) ^ (h - h
            // + (state - seed)).
            int t = acc + mix + (state - mix) ^ h - h + (state - seed);
            for (int j = 0; j < 2; j++) {
                // Two passes that XOR t, unsigned-shifted by h's current low five bits, into h.
                h ^= t >>> (h & 0x1f);
            }
            mix = h ^ t - t;
            acc = t ^ state + mix;
            // Parsed as (rotateLeft(mix, 18) + acc) ^ state.
            out[i] = Integer.rotateLeft(mix, 18) + acc ^ state;
        }
        // Selection sort: each pass finds the smallest value (largest when descending) in
        // out[i..n-1] and swaps it to i, and the strict comparison keeps the first of equal
        // values. Ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3]. With n at most 32 this is
        // at most 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the last index matching a mixed predicate, or -1.
     */
    public int findIndexOfMixed(int[] data, int target) {
        // mask starts from seed ^ target, so the target both seeds the registers and is what the
        // final test compares against.
        int mask = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mask);
        int mix = 758891673;
        int acc = reverseBytes ^ 0x2d3bc499;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // found is overwritten on every match, so it ends as the last matching index. With no
        // match, or null or empty data, it stays -1.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int probe = data[i];
            // Clearing the highest set bit and keeping the two low bits gives a branch from 0 to
            // 3. When it is 3, no arm below runs and the registers go unchanged into the product
            // step.
            int branch = (Integer.highestOneBit(acc) ^ acc) & 3;
            if (branch == 0) {
                mask ^= mix + mask;
            } else if (branch == 1) {
                acc = Integer.bitCount(seed) ^ mix;
            } else if (branch == 2) {
                acc += mix ^ Integer.reverse(seed);
            } else if (branch != 3) {
                acc += (mix + acc) * 757;
            }
            int product = mask * acc;
            // Parsed as (acc | mask) ^ (mask & 0x3df).
            acc = (acc | mask) ^ mask & 0x3df;
            int sum = acc + product;
            mix = product & 0xe4 ^ (seed | product) ^ sum;

            // A position matches when rotateLeft(mix, 5) ^ mask ^ acc equals target exactly.
            if ((Integer.rotateLeft(mix, 5) ^ mask ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes two ints using an alternate sequence of shifts and rotations.
     */
    public int mixTwo(int a, int b) {
        // a and b first enter together by XOR; a is read alone again only in the first arm of the
        // branch below.
        int h = b ^ a ^ seed;
        int reversed = Integer.reverse(h) ^ 0x2d3bc3ef;
        // The two 0x2d3bc3ef terms inside the parentheses cancel under XOR, leaving reversed +
        // (bitCount(reversed) ^ reverseBytes(seed)).
        int salted = reversed + (Integer.bitCount(reversed) ^ 0x2d3bc3ef ^ (Integer.reverseBytes(seed) ^ 0x2d3bc3ef));
        // Parsed as h ^ ((salted * h) + ((h | salted) ^ (h & 0x68))).
        int folded = h ^ salted * h + ((h | salted) ^ h & 0x68);
        int spread = 758891503 - (Integer.reverse(758891503) ^ 0x2d3bc3ef)
                + ((seed + folded) * 809 - (folded + salted));
        int tail;
        // The test is evaluated with int wraparound, so it is not simply salted > 0. For spread =
        // Integer.MIN_VALUE + 1 and salted = 2, spread - salted is Integer.MAX_VALUE, which takes
        // the else arm.
        if (spread - salted < spread) {
            // spread + spread - (a + spread) reduces to spread - a, which is subtracted from
            // salted. tail then becomes zero, because spread ^ spread is 0.
            salted -= spread + spread - (a + spread);
            tail = spread ^ spread;
        } else {
            tail = spread ^ salted;
        }
        int last = tail ^ salted;
        // Parsed as folded ^ (rotateLeft(spread, 5) + last).
        return folded ^ Integer.rotateLeft(spread, 5) + last;
    }

    /**
     * Counts up to 64 characters, read backwards, into 7 buckets.
     */
    public int[] histogramSeven(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 758891760;
        int acc = bitCount ^ 0x2d3bc4f0;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used. charAt(min - 1 - i) walks them from the last of
        // those back to index 0, not over the final 64 of a longer text.
        int min = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < min; i++) {
            char c = text.charAt(min - 1 - i);
            int t = acc + mix ^ mix - c;
            // Compares a rotation of state with the character code (0 to 65535) as signed ints.
            // The true arm changes only t, the false arm only state.
            if (Integer.rotateRight(state, t & 0x1f) <= c) {
                t = (t ^ ((t | state) ^ t & 0x1f8)) - (Integer.reverse(mix) ^ state);
            } else {
                state ^= (mix + t) * 477;
            }
            // The three parts are taken from state before the loop below changes it. Each is then
            // folded in as (state ^ bitCount(t)) + (part + t) * 139.
            int[] parts = {mix * c, state << (seed & 0x1f), Integer.rotateLeft(state, mix & 0x1f)};
            for (int j = 0; j < 3; j++) {
                int part = (parts[j] + t) * 139;
                state = (state ^ Integer.bitCount(t)) + part;
            }
            acc = t ^ (t + t) * 493 + state * t;
            int diff = state - c;
            state = diff + (c + acc - ((seed | diff) ^ diff & 0x2d2));
            mix = ((acc | acc) ^ acc & 0x3da) - (state ^ acc);
            // Masking with 0x7fffffff clears the sign bit, so % 7 gives 0 to 6. Each character
            // adds (acc & 3) + 1, between 1 and 4, so a two-character text adds 2 to 8 in total
            // across the buckets.
            counts[((Integer.rotateLeft(mix, 26) ^ state ^ acc) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Spreads one count per character (up to 64) over 12 buckets.
     */
    public int[] histogramTwelve(String text) {
        int bitCount = Integer.bitCount(seed);
        int mix = 758891652;
        int acc = bitCount ^ 0x2d3bc484;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < min; i++) {
            text.charAt(i);
            // Two rounds of acc ^= (acc * acc) ^ rotateRight(acc, acc & 0x1f).
            for (int j = 0; j < 2; j++) {
                acc ^= acc * acc ^ Integer.rotateRight(acc, acc & 0x1f);
            }
            int rotateLeft = Integer.rotateLeft(mix, mix & 0x1f);
            // Parsed as mix ^= ((acc | mix) ^ (acc & 0x354)) + (bitCount(acc) ^ rotateLeft).
            mix ^= ((acc | mix) ^ acc & 0x354) + (Integer.bitCount(acc) ^ rotateLeft);
            int shifted = rotateLeft + (mix >> (rotateLeft & 0x1f));
            // The index term is shifted ^ (shifted - acc) ^ rotateLeft(mix, 4) ^ acc, masked
            // non-negative and reduced mod 12. Each iteration adds 1 to 4 to one bucket, so a text
            // of length L (capped at 64) adds between L and 4L in total.
            counts[((shifted ^ shifted - acc ^ Integer.rotateLeft(mix, 4) ^ acc) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the reversed text (up to 64 characters) into chunks at mixed boundaries.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 758891098;
        int acc = reverse ^ 0x2d3bc25a;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            // Reads the first 64 characters from the last of them back to the start, so joining
            // the returned chunks gives that prefix reversed.
            char c = text.charAt(min - 1 - i);
            int t = acc + (acc + c);
            mix ^= mix * c;
            // Parsed as (t << (state & 0x1f)) & 3. Any shift of 2 or more clears both low bits and
            // gives branch 0, and branch 1 can arise only with a shift of 0.
            int branch = t << (state & 0x1f) & 3;
            if (branch == 0) {
                state ^= t ^ mix;
            } else if (branch == 1) {
                mix ^= (mix + state) * 249 + (seed ^ state);
            } else {
                t ^= seed * state;
            }
            state += (Integer.reverseBytes(state) ^ t) - (t - seed);
            int round = 4;
            // Four passes with round 4, 3, 2, 1; the test compares reverse(seed) ^ t with t as
            // signed ints.
            do {
                if ((Integer.reverse(seed) ^ t) > t) {
                    mix += (state << (mix & 0x1f)) - (t + c);
                } else {
                    state -= t + round - (Integer.reverse(mix) ^ mix);
                }
            } while (--round > 0);
            // (t | t) is t, so this adds t with bits 3 to 5 cleared to t.
            acc = t + ((t | t) ^ t & 0x38);
            // The character is appended before the cut test, so no chunk is empty. A chunk closes
            // when the low bit of rotateLeft(mix, 19) ^ state ^ acc is 0; for "abc" with one cut
            // after the first character read, the result is ["c", "ba"].
            builder.append(c);
            if (((Integer.rotateLeft(mix, 19) ^ state ^ acc) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the unfinished tail; a null or empty text returns an empty list.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Mixes a value that was first passed through {@link HashMixer6}.
     */
    public int mixThroughHelper(int value) {
        // A new HashMixer6 is created on each call, and its mixInt result is XORed with seed
        // before any of this class's mixing.
        int h = new HashMixer6().mixInt(value) ^ seed;
        int rev = Integer.reverseBytes(h) ^ 0x2d3bc28d;
        int state = seed;
        int spread = (758891149 + rev) * 613 - rev * state;
        int branch;
        // Parsed as (h << (h & 0x1f)) > 1 as signed ints, so a shifted value of 1 or less,
        // including any negative one, takes the else arm.
        if (h << (h & 0x1f) > 1) {
            // (rev | rev) is rev, so the first term is rev with its 0x3af bits cleared, minus rev
            // unsigned-shifted by its own low five bits.
            branch = ((rev | rev) ^ rev & 0x3af) - (rev >>> (rev & 0x1f));
        } else {
            branch = rev - (rev + spread);
        }
        int scaled = (state + branch) * 679;
        int diff = spread - (Integer.lowestOneBit(spread) ^ branch ^ scaled);
        // Parsed as h ^ (rotateLeft(diff + (branch ^ h ^ (seed ^ diff)), 17) - branch).
        return h ^ Integer.rotateLeft(diff + (branch ^ h ^ (seed ^ diff)), 17) - branch;
    }

    /**
     * Encodes up to 64 characters, read backwards, into printable characters.
     */
    public String encodeReversed(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x2d3bc2c0;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            // Same reversed walk over the first 64 characters; the output has exactly one
            // character per character read.
            char c = text.charAt(min - 1 - i);
            // mix ^ (state ^ mix) equals state, so t starts as the state left by the previous
            // character, or as seed for the first.
            int t = mix ^ (state ^ mix);
            // Compares the bit-reversed t, XORed with state, against the character code; t is
            // changed further only on equality.
            if ((Integer.reverse(t) ^ state) == c) {
                t += state & 0x27c ^ (state | state) ^ 758891200 * state;
            }
            // state is reset to this constant for every character. What carries over between
            // characters is mix and the state left by the loop below, which the next character
            // reads into t before this reset.
            state = 758891072;
            // Two passes, with shift 1 then 0. At shift 0 the rotation equals state, so the >=
            // test always holds and the second pass always XORs in 758891200 + t.
            for (int shift = 1; shift >= 0; shift--) {
                if (Integer.rotateRight(state, shift & 0x1f) >= state) {
                    state ^= 758891200 + t;
                } else {
                    state -= Integer.reverseBytes(t) ^ state ^ (Integer.reverse(seed) ^ t);
                }
            }
            mix = t - (state + state);
            // (x & 0x3f) + 32 keeps every output character between 32 (space) and 95 ('_'); a
            // masked value of 33 gives 65, 'A'. The inner value is (rotateLeft(758891200, 1) -
            // mix) ^ state.
            builder.append((char) (((Integer.rotateLeft(758891200, 1) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales up to 32 values by mixed factors.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 758891858;
        int acc = reverse ^ 0x2d3bc552;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the IEEE 754 bit pattern to int keeps only its low 32 bits. For 1.0
            // (0x3FF0000000000000) these are 0, as they are for 0.5 and 2.0, so all such inputs
            // feed bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t;
            // Signed comparison with 18 of acc rotated by the low five bits of bits.
            if (Integer.rotateRight(acc, bits & 0x1f) > 18) {
                t = state ^ (acc ^ state);
                acc ^= (acc + mix) * 969;
            } else {
                t = state ^ (Integer.highestOneBit(acc) ^ mix) + (Integer.lowestOneBit(state) ^ state);
            }
            // Parsed as (t + acc) ^ (mix - acc).
            int u = t + acc ^ mix - acc;
            int w = (t + u) * 651 - u * u;
            state = t ^ (u ^ bits) + (seed + t);
            mix = u - (Integer.highestOneBit(bits) ^ u);
            int v = w - (((w | state) ^ w & 0x289) - (w - state)) + (Integer.reverse(mix) ^ state);
            acc = v ^ (state ^ mix ^ seed + v);
            // The multiplier is an integer from 1 to 128, and the divisor |acc| + 1 is at least 1;
            // casting acc to double before Math.abs keeps Integer.MIN_VALUE positive. A zero input
            // stays zero, NaN stays NaN and an infinity keeps its sign.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 23) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Derives a value per input element and returns them insertion-sorted.
     */
    public int[] insertionSortInts(int[] source, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 758891163;
        int acc = reverseBytes ^ 0x2d3bc29b;
        int n = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = source[i];
            // Parsed as (mix | state) ^ (state & 0xec).
            mix = (mix | state) ^ state & 0xec;
            // Three rounds: acc XORs in its own rotation, and state adds itself arithmetically
            // shifted by its own low five bits, so a shift of 0 doubles state.
            for (int j = 0; j < 3; j++) {
                acc ^= Integer.rotateRight(acc, acc & 0x1f);
                state += state >> (state & 0x1f);
            }
            state ^= (seed | mix) ^ mix & 0x3c4;
            acc -= (acc + mix) * 61 ^ Integer.rotateRight(state, acc & 0x1f);
            // The input value enters only here. diff & 3 is always 0 to 3 in two's complement, so
            // the final else handles 3.
            int diff = state - value;
            int branch = diff & 3;
            if (branch == 0) {
                int seedValue = seed;
                acc += mix * seedValue - ((seedValue | mix) ^ mix & 0x300);
            } else if (branch == 1) {
                state ^= diff;
            } else if (branch == 2) {
                mix -= (mix >> (seed & 0x1f)) + (Integer.highestOneBit(mix) ^ state);
            } else {
                state -= acc * acc;
            }
            out[i] = Integer.rotateLeft(mix, 25) ^ state ^ acc;
        }
        // Insertion sort: each key moves left past larger values (smaller when descending), which
        // shift one slot right, and equal values keep their order. Ascending [3, 1, 2]: key 1
        // shifts 3 to give [1, 3, 2], then key 2 shifts 3 to give [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces up to 32 mixed bytes derived from the input bytes and key.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int h = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 758891087;
        int acc = reverseBytes ^ 0x2d3bc24f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // data[i] is a signed byte (-128 to 127) widened to int. The whole expression is (mix
            // - ((data[i] * mix) ^ (h ^ mix))) ^ ((h + h) * 773 + h * h).
            mix = mix - (data[i] * mix ^ (h ^ mix)) ^ (h + h) * 773 + h * h;
            // lowestOneBit(acc) ^ acc is acc with its lowest set bit cleared.
            int t = h - (Integer.lowestOneBit(acc) ^ acc) + (Integer.bitCount(acc) ^ mix);
            acc -= seed ^ mix;
            h = t ^ t * acc - Integer.rotateRight(t, acc & 0x1f);
            // The (byte) cast keeps the low eight bits, so 0x1FF becomes -1; there is one output
            // byte per input byte, up to 32.
            out[i] = (byte) (Integer.rotateLeft(mix, 21) ^ h ^ acc);
        }
        return out;
    }

    /**
     * Scales up to 32 values by factors from a shift-driven mix.
     */
    public double[] scaleDoublesShifted(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 758891750;
        int acc = reverse ^ 0x2d3bc4e6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = state & 0x1f;
            // Parsed as (acc << shift) & 3, so any shift of 2 or more gives branch 0. Branch 3
            // runs the final else arm, which shifts acc right by the low five bits of bits.
            int branch = acc << shift & 3;
            if (branch == 0) {
                state ^= state * bits;
            } else if (branch == 1) {
                // The arithmetic shift keeps state's sign before mix is folded in.
                state >>= bits & 0x1f;
                state ^= mix >> shift;
            } else if (branch == 2) {
                acc -= (state << shift) - Integer.rotateRight(acc, shift);
            } else if (branch != 3) {
                mix = acc >> (bits & 0x1f);
            } else {
                acc >>= bits & 0x1f;
            }
            // mix ^ mix is 0, so t is acc.
            int t = acc + (mix ^ mix);
            acc = t - (Integer.highestOneBit(t) ^ state);
            state += state - bits + (Integer.reverse(acc) ^ mix);
            mix -= state >> (state & 0x1f);
            // Same scaling rule as scaleDoubles: a multiplier from 1 to 128 over a divisor of at
            // least 1.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 5) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read backwards, with a key.
     */
    public int hashString(String text, int key) {
        // The key enters only through this XOR with seed: directly into h and, through reverse(h),
        // into acc.
        int h = key ^ seed;
        int reverse = Integer.reverse(h);
        int mix = 758891562;
        int acc = reverse ^ 0x2d3bc42a;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int i = 0; i < min; i++) {
            // Characters are read from index min - 1 down to 0. Parsed as h ^ ((acc << (h & 0x1f))
            // + (c + h) * 871).
            int t = h ^ (acc << (h & 0x1f)) + (text.charAt(min - 1 - i) + h) * 871;
            int seedValue = seed;
            // Parsed as (t << (seed & 0x1f)) & 3. With the default seed 232008, seed & 0x1f is 8,
            // which clears both low bits, so only branch 0 runs while seed & 0x1f stays at 2 or
            // more.
            int branch = t << (seedValue & 0x1f) & 3;
            if (branch == 0) {
                t += (seedValue + t) * 921 + Integer.rotateLeft(t, mix & 0x1f);
            } else if (branch == 1) {
                acc ^= Integer.rotateRight(mix, acc & 0x1f);
            } else if (branch == 2) {
                mix = (t | seedValue) ^ t & 0x37;
            } else {
                mix += Integer.rotateRight(t, seedValue & 0x1f) ^ ((mix | mix) ^ mix & 0x327);
            }
            // Parsed as (t - ((seed + t) ^ (t * t))) * mix, so a zero mix makes h zero for this
            // step.
            h = (t - (seed + t ^ t * t)) * mix;
        }
        // Parsed as (rotateLeft(mix, 6) - acc) ^ h; an empty text returns this fold of the
        // starting registers.
        return Integer.rotateLeft(mix, 6) - acc ^ h;
    }

    /**
     * Spreads one count per character (up to 64) over 13 buckets.
     */
    public int[] histogramThirteen(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 758891485;
        int acc = reverseBytes ^ 0x2d3bc3dd;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < min; i++) {
            text.charAt(min - 1 - i);
            int seedValue = seed;
            // square is acc + acc * acc, wrapping on overflow; both t and the new acc below are
            // built from it.
            int square = acc + acc * acc;
            // (acc ^ acc) is 0, and the last term is (square ^ seed) - seed * square.
            int t = (mix + seedValue) * 353 + (acc ^ acc) - ((square ^ seedValue) - seedValue * square);
            acc = square + ((square + square) * 939 - state * state);
            mix = t ^ ((acc | t) ^ acc & 0x2a3);
            // Masking off the sign bit keeps the index in 0 to 12, and each step adds 1 to 4.
            counts[((Integer.rotateLeft(mix, 27) ^ state ^ acc) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes up to 16x16 entries of a jagged matrix into a 64-bit value.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 758891466;
        int acc = reverseBytes ^ 0x2d3bc3ca;
        // At most 16 rows are read. A null row is skipped without touching the registers, so a
        // null row and an empty row hash the same.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    // Each element is used only through its low five bits, as a rotation distance,
                    // so elements equal mod 32, such as 3 and 35, affect the hash identically.
                    int shift = row[c] & 0x1f;
                    int t = state + Integer.rotateLeft(state, shift);
                    // Parsed as (acc + mix) ^ ((mix | t) ^ (mix & 0x180)) ^ reverse(seed).
                    acc = acc + mix ^ ((mix | t) ^ mix & 0x180) ^ Integer.reverse(seed);
                    // (mix ^ mix) is 0, so this adds reverseBytes(t) ^ mix to mix.
                    mix -= (mix ^ mix) - (Integer.reverseBytes(t) ^ mix);
                    state = t ^ Integer.rotateRight(t, shift);
                    // Adds acc with its lowest set bit cleared, unless acc - state equals state,
                    // in which case it adds 2 * mix.
                    acc += acc - state != state ? Integer.lowestOneBit(acc) ^ acc : mix + mix;
                }
            }
        }
        // The high 32 bits hold (rotateLeft(mix, 31) + acc) ^ state and the low 32 bits hold mix
        // unsigned; & 0xffffffffL stops mix's sign from filling the high half.
        return (long) (Integer.rotateLeft(mix, 31) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales up to 32 values by factors from a rotation-driven mix.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 758891571;
        int acc = bitCount ^ 0x2d3bc433;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = acc - (Integer.bitCount(seed) ^ state);
            // Shifts left by the low five bits of bits. A shift of 0 XORs state with itself and
            // makes it 0, which happens for inputs like 1.0 whose low 32 bits are 0.
            state ^= state << (bits & 0x1f);
            // The update runs only when XORing t's lowest set bit into mix lowers mix as a signed
            // int.
            if ((Integer.lowestOneBit(t) ^ mix) < mix) {
                mix += ((mix | bits) ^ mix & 0x3b0) - (t + (Integer.highestOneBit(state) ^ mix) + seed) * 733;
            }
            // acc is replaced outright, so it keeps nothing from the previous element except
            // through state.
            acc = state ^ bits;
            out[i] = values[i] * (((Integer.rotateLeft(mix, 1) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Produces a running xor signature across a slice of the input data.
     */
    public long[] runningXorHashes(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 758891713;
        int acc = reverseBytes ^ 0x2d3bc4c1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long previous = 0L;
        for (int i = 0; i < n; i++) {
            int value = data[i];
            int seedValue = seed;
            // Parsed as mix - (acc * mix - (acc + seed)).
            int t = mix - (acc * mix - (acc + seedValue));
            int u = state ^ ((acc | seedValue) ^ acc & 0x3d4 ^ (t + acc) * 11);
            int sum = acc + u;
            mix = t - ((t | u) ^ t & 0x389 ^ ((u | u) ^ u & 0x110)) + sum * 69;
            // Compares sum * 505, with int overflow, against acc. In the first arm mix - (mix -
            // seed) is seed, so mix is reset to seed.
            if (sum * 505 != acc) {
                mix -= mix - seedValue;
                state = u ^ seedValue * mix;
            } else {
                state = u ^ Integer.rotateLeft(mix, acc & 0x1f) - mix * mix;
            }
            // The element enters only here, scaled by state, so with state 0 it has no effect on
            // this step.
            acc += value * state;
            // Each step's 64-bit word has (rotateLeft(mix, 1) - acc) ^ state in the high half and
            // mix unsigned in the low half. Because the words are XOR-accumulated, out[i] ^ out[i
            // - 1] recovers the word for position i.
            previous ^= (long) (Integer.rotateLeft(mix, 1) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = previous;
        }
        return out;
    }

    /**
     * Derives a value per input element and returns them selection-sorted.
     */
    public int[] selectionSortMixed(int[] source, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 758891096;
        int acc = reverseBytes ^ 0x2d3bc258;
        int n = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = source[i];
            // Four rounds. Each compares mix * state (wrapping) with state as signed ints, then
            // either XORs state * state into mix or lowers acc by state arithmetically shifted by
            // seed's low five bits.
            for (int j = 0; j < 4; j++) {
                if (mix * state > state) {
                    mix ^= state * state;
                } else {
                    acc -= state >> (seed & 0x1f);
                }
            }
            // Parsed as mix ^= (mix + state) - ((acc | state) ^ (acc & 0x217)).
            mix ^= mix + state - ((acc | state) ^ acc & 0x217);
            // The element enters twice: XORed with mix, and through its low five bits as a
            // rotation distance for acc.
            state = state + (mix ^ value) + Integer.rotateRight(acc, value & 0x1f);
            out[i] = Integer.rotateLeft(mix, 19) ^ state ^ acc;
        }
        // Same selection sort as in selectionSortInts: up to 32 passes, each swapping the extreme
        // of the remaining values into place.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scales up to 32 values by factors from a folded mix.
     */
    public double[] scaleDoublesFolded(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 758891745;
        int acc = reverseBytes ^ 0x2d3bc4e1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = acc ^ ((mix | bits) ^ mix & 0x270);
            int shift = state & 0x1f;
            // Arithmetic right shift by state's low five bits; a shift of 0 makes mix zero.
            mix ^= mix >> shift;
            // Compares mix shifted left by the same amount with state, signed.
            if (mix << shift < state) {
                // t ^ (seed ^ t) cancels t, so this adds bits ^ seed to mix.
                mix += t ^ bits ^ (seed ^ t);
            } else {
                mix ^= mix - state - (Integer.bitCount(t) ^ mix);
            }
            // The rotation distance is (t - (rotateLeft(t, seed & 0x1f) + (seed ^ state))) & 0x1f,
            // since & binds looser than -.
            int rotateLeft = Integer.rotateLeft(state, t - (Integer.rotateLeft(t, seed & 0x1f) + (seed ^ state)) & 0x1f);
            int bitShift = bits & 0x1f;
            // Parsed as rotateLeft ^ ((state << bitShift) - ((rotateLeft | mix) ^ (rotateLeft &
            // 0x1f5))).
            int u = rotateLeft ^ (state << bitShift) - ((rotateLeft | mix) ^ rotateLeft & 0x1f5);
            int sum = u + Integer.rotateLeft(u, 1);
            acc = sum - (state - bits - (sum >> bitShift));
            out[i] = values[i] * (((Integer.rotateLeft(mix, 15) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16x16 entries of a jagged matrix into a 64-bit value.
     */
    public long hashMatrixShifted(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 758891606;
        int acc = reverse ^ 0x2d3bc456;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    int value = row[c];
                    int shift = mix & 0x1f;
                    // Parsed as (acc << shift) ^ rotateLeft(mix, shift), with shift taken from
                    // mix's low five bits.
                    int t = acc << shift ^ Integer.rotateLeft(mix, shift);
                    Integer.rotateLeft(mix, acc & 0x1f);
                    int combined = acc | value;
                    // Parsed as (acc & 0x214) ^ (acc | value). The element enters through combined
                    // and, in branch 1, directly.
                    mix = acc & 0x214 ^ combined;
                    int seedValue = seed;
                    // The branch is the low two bits of (acc + seed) * 703. In the last arm,
                    // branch 3 takes the first ternary option and branch 2 the second.
                    int branch = (acc + seedValue) * 703 & 3;
                    if (branch == 0) {
                        mix -= t + mix - t * seedValue;
                    } else if (branch == 1) {
                        acc -= ((value | t) ^ t & 0xa) + acc * t;
                    } else {
                        acc = branch != 2
                                ? (t + mix) * 215 ^ (acc & 0x279 ^ combined)
                                : ((mix | t) ^ mix & 0xc4) - (mix ^ mix);
                    }
                    state = (acc ^ seedValue) + Integer.rotateLeft(mix, t & 0x1f) + t;
                }
            }
        }
        // Same 64-bit packing as hashMatrix, with (rotateLeft(mix, 21) - acc) ^ state in the high
        // half.
        return (long) (Integer.rotateLeft(mix, 21) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Groups up to 32 mixed values into 6 buckets.
     */
    public Map<Integer, List<Integer>> groupIntoSix(int[] data) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 758891452;
        int acc = reverseBytes ^ 0x2d3bc3bc;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap orders bucket keys ascending. Only buckets that receive at least one value
        // appear, and null or empty input returns an empty map.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = data[i];
            int shift = value & 0x1f;
            // Parsed as (mix >> shift) ^ (mix >>> (mix & 0x1f)), mixing an arithmetic and a
            // logical shift; shift comes from the element's low five bits.
            int t = mix >> shift ^ mix >>> (mix & 0x1f);
            // Three rounds, each XORing mix ^ t into acc and then folding t - seed + acc * t into
            // mix.
            for (int j = 0; j < 3; j++) {
                acc ^= mix ^ t;
                mix ^= t - seed + acc * t;
            }
            int u = mix + ((mix | mix) ^ mix & 0x26);
            // Compares t, unsigned-shifted by the element's low five bits, with u as signed ints.
            if (t >>> shift > u) {
                int v = acc + Integer.rotateRight(acc, shift);
                acc = v ^ ((t | v) ^ t & 0x30e) + Integer.rotateLeft(v, seed & 0x1f);
            } else {
                t ^= acc + t - (u ^ acc);
            }
            mix = t + acc - (acc >>> (acc & 0x1f));
            int w = t + (acc << (t & 0x1f));
            // Parsed as (rotateLeft(mix, 12) - acc) ^ w, masked non-negative, mod 6.
            int bucket = ((Integer.rotateLeft(mix, 12) - acc ^ w) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value ^ acc rather than the raw element; within a bucket, values keep input
            // order.
            list.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Returns the last index matching a shifted predicate, or -1.
     */
    public int findIndexOfShifted(int[] data, int target) {
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 758891725;
        int acc = reverseBytes ^ 0x2d3bc4cd;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int probe = data[i];
            // Parsed as acc + acc + ((h + (mix ^ acc)) << (mix & 0x1f)), since shifts bind looser
            // than +.
            int t = acc + acc + (h + (mix ^ acc) << (mix & 0x1f));
            // (mix | mix) ^ (mix & 0x20f) differs from mix exactly when mix has any bit of 0x20f
            // set; mix = 0x10 has none and takes the else arm.
            if (((mix | mix) ^ mix & 0x20f) != mix) {
                h = (seed + t) * 997 ^ mix + (t - probe) - t;
            } else {
                h = t - (Integer.reverseBytes(acc) ^ mix);
            }
            // acc absorbs each element as (probe + acc) * 691, so later positions are computed
            // from all earlier elements.
            acc -= (probe + acc) * 691;
            mix = h + acc;
            // Parsed as (rotateLeft(mix, 25) - acc) ^ h. found keeps the last match, or -1 when
            // there is none.
            if ((Integer.rotateLeft(mix, 25) - acc ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes one int with seed. Input and seed give h and count, the input times a constant gives
     * spread, and four rounds fold scaled into spread; the result is (rotateLeft(spread, 31) +
     * count) ^ scaled.
     */
    public int mixSingle(int value) {
        int h = seed ^ value;
        int count = Integer.bitCount(h) ^ 0x2d3bc35f;
        // Parsed as (value * 758891359) ^ rotateLeft(758891359, 31) ^ 0x2d3bc35f; only the product
        // depends on the input.
        int spread = value * 758891359 ^ Integer.rotateLeft(758891359, 31) ^ 0x2d3bc35f;
        int scaled = (h - (count + count) * 517 + spread) * 533;
        for (int i = 0; i < 4; i++) {
            // Four rounds. Each subtracts (spread + scaled) * 431 + ((scaled | spread) ^ (scaled &
            // 0x19a)) from spread, then XORs in seed ^ scaled.
            spread = spread - ((spread + scaled) * 431 + ((scaled | spread) ^ scaled & 0x19a)) ^ (seed ^ scaled);
        }
        return Integer.rotateLeft(spread, 31) + count ^ scaled;
    }

    /**
     * Mixes a single int with a shift-dependent branch.
     */
    public int mixSingleShifted(int value) {
        int h = seed ^ value;
        int count = 0x2d3bc306 ^ Integer.bitCount(h);
        // When value's low five bits are 0 (value 32 or 64, for example), the shift leaves h
        // unchanged and reduced is 0. square and product then come only from seed and count.
        int reduced = h - (h >> (value & 0x1f));
        int square = reduced * reduced + (Integer.lowestOneBit(seed) ^ count);
        int product = reduced * square - ((seed | count) ^ count & 0x32a);
        int folded = product ^ square + product;
        int shift = folded & 0x1f;
        int rotated = square + Integer.rotateLeft(square, shift);
        int seedValue = seed;
        // Unsigned shift by seed's low five bits, then a signed compare with 15; with a shift of
        // 0, a negative rotated stays negative and takes the else arm.
        if (rotated >>> (seedValue & 0x1f) > 15) {
            count -= Integer.rotateRight(rotated, shift) + ((folded | folded) ^ folded & 0x2e7);
            rotated = value + folded - (rotated + rotated) * 683;
        } else {
            // folded ^ folded cancels, so the right side reduces to (seed + rotated) * 807, which
            // is XORed into folded.
            folded ^= folded ^ folded ^ (seedValue + rotated) * 807;
        }
        // Parsed as (rotateLeft(rotated, 15) - count) ^ folded.
        return Integer.rotateLeft(rotated, 15) - count ^ folded;
    }

    /**
     * Hashes up to 16x16 entries of a jagged matrix into a 64-bit value.
     */
    public long hashMatrixRotated(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 758891918;
        int acc = reverse ^ 0x2d3bc58e;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    int value = row[c];
                    int t = state + (mix + value);
                    int u = acc - (acc ^ t);
                    // Compares mix rotated by its own low five bits with mix as signed ints; a
                    // rotation of 0 always satisfies <=.
                    if (Integer.rotateLeft(mix, mix & 0x1f) <= mix) {
                        int v = mix - (t - mix);
                        mix = v - ((Integer.lowestOneBit(u) ^ v) + ((u | v) ^ v & 0x1a0));
                    } else {
                        mix = seed * t;
                    }
                    int w = t ^ value;
                    // Clears the highest set bit of w: w = 0b1011 gives 0b0011, and w = 0 stays 0.
                    acc = w ^ Integer.highestOneBit(w);
                    // Left shift of mix by its own low five bits, added to t.
                    state = t + (mix << (mix & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 14) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Produces up to 32 mixed bytes derived from the input bytes and key.
     */
    public byte[] scrambleBytesLooped(byte[] data, int key) {
        int h = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 758891473;
        int acc = reverseBytes ^ 0x2d3bc3d1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int round = 3;
            // h does not change inside this loop, so all three passes take the same arm: either
            // mix is lowered three times or acc ends as h >> 1.
            do {
                if (seed * h < 26) {
                    mix -= Integer.rotateRight(h, b & 0x1f) + (mix ^ h);
                } else {
                    acc = h >> (round & 0x1f);
                }
            } while (--round > 0);
            // Low two bits of reverse(seed) ^ acc. 0 changes nothing, 1 keeps h the same because h
            // - h is 0, and 2 or 3 rewrite mix.
            int branch = 3 & (Integer.reverse(seed) ^ acc);
            if (branch != 0) {
                if (branch != 1) {
                    mix = acc >>> (b & 0x1f) ^ (mix ^ Integer.reverseBytes(mix));
                } else {
                    h += h - h;
                }
            }
            int product = seed * mix;
            // Parsed as product + ((lowestOneBit(b) ^ h) - (product << (product & 0x1f))); b is
            // the sign-extended byte, and lowestOneBit(0) is 0.
            acc = product + ((Integer.lowestOneBit(b) ^ h) - (product << (product & 0x1f)));
            // Equivalent to h = h * (1 - seed) with wraparound.
            h -= seed * h;
            // The output byte is the low eight bits of (rotateLeft(mix, 12) + acc) ^ h.
            out[i] = (byte) (Integer.rotateLeft(mix, 12) + acc ^ h);
        }
        return out;
    }

    /**
     * Splits up to 64 characters into chunks at mixed boundaries.
     */
    public List<String> splitQuarter(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 758891549;
        int acc = reverse ^ 0x2d3bc41d;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            // Unlike splitReversed, characters are read forward.
            char c = text.charAt(i);
            // Parsed as acc ^ ((state >> (acc & 0x1f)) + rotateRight(state, seed & 0x1f)).
            int t = acc ^ (state >> (acc & 0x1f)) + Integer.rotateRight(state, seed & 0x1f);
            int shift = c & 0x1f;
            acc = t - (Integer.rotateRight(t, shift) + (state + state))
                    ^ (Integer.highestOneBit(seed) ^ state ^ Integer.rotateLeft(mix, shift));
            // Three passes with k = 2, 1, 0, each comparing state arithmetically shifted by k with
            // mix.
            for (int k = 2; k >= 0; k--) {
                if (state >> (k & 0x1f) >= mix) {
                    mix += (seed ^ mix) + ((mix | mix) ^ mix & 0x17f);
                } else {
                    mix -= (mix ^ acc) - (state + k) * 137;
                }
            }
            // Low two bits of (acc + c) * 971; branch 3 takes the last else arm.
            int branch = (acc + c) * 971 & 3;
            if (branch == 0) {
                state -= Integer.rotateRight(mix, seed & 0x1f);
            } else if (branch == 1) {
                state -= Integer.rotateLeft(mix, shift);
            } else if (branch == 2) {
                mix ^= (seed ^ acc) - ((mix | c) ^ mix & 0xcb);
            } else if (branch != 3) {
                state = acc + acc + (Integer.reverse(mix) ^ acc);
            } else {
                acc -= (mix | acc) ^ mix & 0x2fe ^ state >>> (state & 0x1f);
            }
            builder.append(c);
            // A chunk closes when the two low bits of rotateLeft(mix, 9) ^ state ^ acc are both 0.
            if (((Integer.rotateLeft(mix, 9) ^ state ^ acc) & 3) == 0) {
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
     * Copies the map, renaming each key to prefix + key + a hex tag.
     */
    public Map<String, String> rekeyWithTriple(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 758891264;
        int acc = reverseBytes ^ 0x2d3bc300;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            // A fresh three-slot array per entry; parts[2] reads state before the loop below
            // changes it.
            int[] parts = new int[3];
            Map.Entry<String, String> entry = iterator.next();
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            parts[0] = mix ^ hashCode;
            parts[1] = acc * acc;
            int shift = hashCode & 0x1f;
            parts[2] = state >>> shift;
            // acc is XORed in three times, which equals once, so state ends XORed with parts[0] ^
            // parts[1] ^ parts[2] ^ acc.
            for (int j = 0; j < 3; j++) {
                state ^= parts[j] ^ acc;
            }
            // (acc | acc) is acc, so this is acc ^ (acc & 0x1f9) ^ (hashCode ^ state ^
            // rotateRight(state, seed & 0x1f)) ^ rotateLeft(state, acc & 0x1f).
            int t = (acc | acc) ^ acc & 0x1f9 ^ (hashCode ^ state ^ Integer.rotateRight(state, seed & 0x1f))
                    ^ Integer.rotateLeft(state, acc & 0x1f);
            mix = t - (Integer.rotateRight(acc, shift) ^ (t + t) * 407);
            // The tag is the unsigned hex of (rotateLeft(mix, 1) - acc) ^ state; renamed keys that
            // come out equal keep only the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 1) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Derives a value per input element and returns them insertion-sorted.
     */
    public int[] insertionSortShifted(int[] source, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 758891302;
        int acc = bitCount ^ 0x2d3bc326;
        int n = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = source[i];
            int t = (acc + state) * 619;
            state -= Integer.rotateLeft(mix, state & 0x1f);
            // Parsed as (state + value) & 3; branches 2 and 3 share the last arm.
            int branch = state + value & 3;
            if (branch == 0) {
                mix = seed * t;
            } else if (branch == 1) {
                t -= Integer.rotateRight(mix, seed & 0x1f) ^ (Integer.reverseBytes(seed) ^ t);
            } else {
                t *= state;
            }
            // Parsed as ((mix | value) ^ (mix & 0xb2)) <= mix, a signed comparison.
            if (((mix | value) ^ mix & 0xb2) <= mix) {
                t = (seed + state) * 413;
                mix = state << (state & 0x1f);
            } else {
                // mix cancels itself, leaving mix = reverse(state).
                mix ^= Integer.reverse(state) ^ mix;
            }
            acc = t - (state >>> (seed & 0x1f));
            out[i] = Integer.rotateLeft(mix, 28) ^ state ^ acc;
        }
        // Same insertion sort as in insertionSortInts.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits up to 64 characters into chunks at mixed boundaries.
     */
    public List<String> splitEighth(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 758891606;
        int acc = reverse ^ 0x2d3bc456;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char c = text.charAt(i);
            acc = (mix << (state & 0x1f)) - acc * acc;
            // Four passes. Each recomputes acc from state and mix alone, then adds acc
            // unsigned-shifted by state's low five bits to state.
            for (int j = 0; j < 4; j++) {
                acc = (state + state) * 157 + (Integer.reverse(state) ^ mix);
                state += acc >>> (state & 0x1f);
            }
            int diff = mix - acc;
            // With diff = mix - acc, state loses (mix ^ acc) + diff.
            state -= (mix ^ acc) + diff;
            mix -= diff - Integer.rotateRight(state, acc & 0x1f);
            builder.append(c);
            // A chunk closes only when the three low bits of rotateLeft(mix, 2) ^ state ^ acc are
            // all 0.
            if (((Integer.rotateLeft(mix, 2) ^ state ^ acc) & 7) == 0) {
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
     * Groups up to 32 mixed values, read backwards, into 15 buckets.
     */
    public Map<Integer, List<Integer>> groupIntoFifteen(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 758891369;
        int acc = reverse ^ 0x2d3bc369;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the first n elements from index n - 1 back to 0, so input longer than 32 is
            // covered as its first 32 elements in reverse. Bucket lists therefore hold values in
            // that reversed order.
            int value = data[n - 1 - i];
            // state - state is 0, so mix adds itself unsigned-shifted by acc's low five bits.
            mix += state - state + (mix >>> (acc & 0x1f));
            int t = acc + (state + value + (acc + mix) * 75);
            // Parsed as state ^= (bitCount(seed) ^ state) + (reverseBytes(value) ^ state).
            state ^= (Integer.bitCount(seed) ^ state) + (Integer.reverseBytes(value) ^ state);
            acc = t ^ (state + t ^ (Integer.highestOneBit(value) ^ mix));
            for (int j = 0; j < 4; j++) {
                mix ^= Integer.rotateRight(acc, state & 0x1f);
                acc += state ^ mix;
            }
            // Masked non-negative, then mod 15, giving buckets 0 to 14.
            int bucket = ((Integer.rotateLeft(mix, 8) - acc ^ state) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value ^ acc, using acc as it stands after the four mixing rounds.
            list.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Derives a value per input element and returns them insertion-sorted.
     */
    public int[] insertionSortRotated(int[] source, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 758891457;
        int acc = reverseBytes ^ 0x2d3bc3c1;
        int n = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = source[i];
            int t;
            // Signed comparison of mix - value, with wraparound, against state.
            if (mix - value > state) {
                // mix - mix is 0, so t is mix + (state + mix) * 307.
                t = mix - (mix - mix - (state + mix) * 307);
                acc = (state >>> (seed & 0x1f)) + Integer.rotateRight(t, state & 0x1f);
            } else {
                t = (mix + acc) * 303 ^ (Integer.reverse(seed) ^ state);
            }
            for (int j = 0; j < 3; j++) {
                // acc - acc is 0, so this tests t == 0. t does not change in the loop, so all
                // three passes take the same arm.
                if (acc - acc == t) {
                    acc += Integer.lowestOneBit(value) ^ acc ^ ((seed | t) ^ t & 0xed);
                } else {
                    state += t >> (state & 0x1f);
                }
            }
            // Parsed as acc ^= (value | acc) ^ (acc & 0x26e).
            acc ^= (value | acc) ^ acc & 0x26e;
            int u = t ^ Integer.rotateRight(acc, seed & 0x1f);
            // u cancels, leaving mix = -state with wraparound, so Integer.MIN_VALUE maps to
            // itself.
            mix = u - (u + state);
            state ^= acc - state ^ ((mix | acc) ^ mix & 0x7e);
            out[i] = Integer.rotateLeft(mix, 4) - acc ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read backwards, with a key.
     */
    public int hashStringRotated(String text, int key) {
        int h = key ^ seed;
        int reverse = Integer.reverse(h);
        int mix = 758891516;
        int acc = reverse ^ 0x2d3bc3fc;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int i = 0; i < min; i++) {
            char c = text.charAt(min - 1 - i);
            int t = (mix >>> (acc & 0x1f)) + (acc - h);
            int round = 2;
            do {
                // Two passes with round 2 then 1; mix does not change here. (mix ^ 2) > mix holds
                // exactly when bit 1 of mix is clear, and (mix ^ 1) > mix when bit 0 is clear.
                if ((mix ^ round) > mix) {
                    h = (Integer.highestOneBit(c) ^ t) - (mix - h);
                } else {
                    t ^= h - seed;
                }
            } while (--round > 0);
            int rotated = Integer.rotateRight(mix, c & 0x1f) ^ mix;
            // Each pass recomputes t from rotated and sum alone, so t leaves the loop as sum +
            // rotated * rotated + sum, from the j = 1 pass.
            for (int j = 0; j < 2; j++) {
                int sum = seed + rotated;
                t = sum + (rotated * rotated + sum * j);
            }
            // Parsed as (h & 0x1f5) ^ (h | t).
            mix = h & 0x1f5 ^ (h | t);
            // Parsed as (rotateRight(t, t & 0x1f) + (c ^ mix)) ^ t.
            acc = Integer.rotateRight(t, t & 0x1f) + (c ^ mix) ^ t;
        }
        return Integer.rotateLeft(mix, 19) ^ h ^ acc;
    }

    /**
     * Copies the map, renaming each key to prefix + key + a hex tag.
     */
    public Map<String, String> rekeyWithFold(Map<String, String> map, String prefix) {
        int state = seed;
        // Only two registers here, state and mix, both carried across entries in iteration order.
        int mix = 0x2d3bc440 ^ Integer.bitCount(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Parsed as (mix | hashCode) ^ (mix & 0x370).
            int t = (mix | hashCode) ^ mix & 0x370;
            int shift = hashCode & 0x1f;
            // Arithmetic shift of t by the key hash's low five bits.
            int u = (t >> shift) + mix * state;
            state += t * u - Integer.rotateLeft(u, shift);
            // Three passes. Each compares bitCount(t) ^ state with u as signed ints and rewrites
            // either u or t.
            for (int j = 0; j < 3; j++) {
                if ((Integer.bitCount(t) ^ state) < u) {
                    u = (t ^ state) + (u + hashCode);
                } else {
                    t += (t ^ state) + ((seed | t) ^ t & 0xc0);
                }
            }
            mix = u - (Integer.lowestOneBit(u) ^ t);
            // The tag is the unsigned hex of rotateLeft(t, 12) ^ state ^ mix.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 12) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits up to 64 characters into chunks at mixed boundaries.
     */
    public String[] chunkToArray(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 758891103;
        int acc = bitCount ^ 0x2d3bc25f;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char c = text.charAt(i);
            // Parsed as acc ^= (lowestOneBit(c) ^ state) - (bitCount(mix) ^ acc).
            acc ^= (Integer.lowestOneBit(c) ^ state) - (Integer.bitCount(mix) ^ acc);
            Integer.rotateLeft(mix, acc & 0x1f);
            Integer.reverse(acc);
            Integer.reverseBytes(mix);
            // Four rounds that XOR mix * mix plus a rotation of mix into acc.
            for (int j = 0; j < 4; j++) {
                acc ^= mix * mix + Integer.rotateRight(mix, acc & 0x1f);
            }
            int sum = acc + state;
            mix = state - c + sum * 793;
            int t = state + (sum * 589 - (state - mix));
            state = t ^ Integer.rotateLeft(t, mix & 0x1f);
            builder.append(c);
            // Mask 5 tests bits 0 and 2. A value ending in binary 010 gives 0 and closes the
            // chunk; one ending in 100 gives 4 and does not.
            if (((Integer.rotateLeft(mix, 20) - acc ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Copies the chunk list into an array of matching size; null or empty text gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the last index matching a rotated predicate, or -1.
     */
    public int findIndexOfRotated(int[] data, int target) {
        int h = seed ^ target;
        Integer.reverse(h);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int mix = 758891869;
        int found = -1;
        for (int i = 0; i < n; i++) {
            int probe = data[i];
            // highestOneBit(h) ^ h is h without its top set bit, and 0 when h is 0.
            mix += Integer.highestOneBit(h) ^ h;
            int t = h << (h & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Two passes: mix adds itself shifted left by the element's low five bits, then t
                // loses mix shifted by t's low five bits.
                mix += mix << (probe & 0x1f);
                t -= mix << (t & 0x1f);
            }
            int shift = mix & 0x1f;
            int u = t ^ (Integer.rotateLeft(h, shift) ^ (Integer.reverseBytes(probe) ^ mix));
            h -= mix << shift;
            int seedValue = seed;
            // Parsed as (mix - seed) & 3, which covers all four arms.
            int branch = mix - seedValue & 3;
            if (branch == 0) {
                mix ^= probe + mix + (h ^ seedValue);
            } else if (branch == 1) {
                u ^= mix * u;
            } else if (branch == 2) {
                h ^= ((mix | h) ^ mix & 0x247) + mix * h;
            } else {
                u ^= (h | mix) ^ h & 0x34a;
            }
            // Parsed as (rotateLeft(mix, 11) - u) ^ h; found keeps the last match.
            if ((Integer.rotateLeft(mix, 11) - u ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Groups up to 32 mixed values into 9 buckets.
     */
    public Map<Integer, List<Integer>> groupIntoNine(int[] data) {
        int state = seed;
        int mix = 0x2d3bc4c6 ^ Integer.reverse(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = data[i];
            int t = mix + value + Integer.rotateLeft(state, seed & 0x1f);
            // state ^ state is 0, so mix adds seed * state.
            mix += seed * state - (state ^ state);
            // Sets state to t.
            state += t - state;
            int round = 2;
            do {
                // Compared with wraparound; apart from t near Integer.MIN_VALUE this means t < 2 *
                // round. So t = 3 takes the shift arm for round 2 and the else arm for round 1.
                if (t - round < round) {
                    // Shifts state left by its own low five bits.
                    state <<= state & 0x1f;
                } else {
                    state -= (mix + mix) * 467 ^ (Integer.highestOneBit(state) ^ state);
                }
            } while (--round > 0);
            // Parsed as (rotateLeft(t, 17) - mix) ^ state, masked non-negative, mod 9.
            int bucket = ((Integer.rotateLeft(t, 17) - mix ^ state) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value ^ mix.
            list.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Scales up to 32 values by factors from a looped mix.
     */
    public double[] scaleDoublesLooped(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 758891293;
        int acc = reverseBytes ^ 0x2d3bc31d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // t is 2 * state - bits, with wraparound.
            int t = state + (state - bits);
            // Four rounds of acc = (acc - 2 * mix) ^ (lowestOneBit(seed) ^ mix); mix is fixed
            // within the loop.
            for (int j = 0; j < 4; j++) {
                acc = acc - (mix + mix) ^ (Integer.lowestOneBit(seed) ^ mix);
            }
            state = t + (seed ^ t);
            // Parsed as mix ^= (bits + state) ^ (acc >> (state & 0x1f)).
            mix ^= bits + state ^ acc >> (state & 0x1f);
            // Three rounds. Each resets acc from state and mix, then state absorbs (mix + mix) *
            // 437 ^ state * mix.
            for (int j = 0; j < 3; j++) {
                acc = (state | mix) ^ state & 0x2af;
                state ^= (mix + mix) * 437 ^ state * mix;
            }
            out[i] = values[i] * (((Integer.rotateLeft(mix, 16) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Derives a value per input element and returns them insertion-sorted.
     */
    public int[] insertionSortScaled(int[] source, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 758891597;
        int acc = bitCount ^ 0x2d3bc44d;
        int n = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = source[i];
            // Parsed as mix ^ value ^ (acc + value).
            int t = mix ^ value ^ acc + value;
            int u = acc + (state + t);
            // (seed + state) * 943 wraps. When it is at most value, u keeps its value because t ^
            // t is 0; otherwise t is rotated by u's low five bits and lowered by state - seed.
            if ((seed + state) * 943 <= value) {
                u ^= t ^ t;
            } else {
                t = Integer.rotateRight(t, u & 0x1f) - (state - seed);
            }
            acc = u ^ t * value;
            // Sum of t unsigned-shifted by its own low five bits and t arithmetically shifted by
            // value's low five bits.
            state = (t >>> (t & 0x1f)) + (t >> (value & 0x1f));
            mix = t * seed;
            out[i] = Integer.rotateLeft(mix, 31) - acc ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits up to 64 characters into chunks at mixed boundaries.
     */
    public String[] chunkToArraySimple(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x2d3bc25d;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char c = text.charAt(i);
            int seedValue = seed;
            // mix - (mix - seed) is seed with wraparound, so t starts each character as seed.
            int t = mix - (mix - seedValue);
            int u;
            // With wraparound this holds when t is negative or above Integer.MAX_VALUE -
            // 758891101, which is 1388592546. With the default seed 232008 it is false and the
            // else arm runs.
            if (758891101 + t < 758891101) {
                int shift = state & 0x1f;
                t = Integer.rotateRight(758891101, shift);
                u = state - ((state >>> shift) + (t + state) * 55);
            } else {
                u = state + (seedValue + state) * 653;
            }
            // Parsed as u - (758891101 + t).
            state = u - (758891101 + t);
            mix = t + (0x2d3bc25d ^ state);
            builder.append(c);
            // A chunk closes when the low two bits of rotateLeft(758891101, 3) ^ state ^ mix are
            // both 0.
            if ((3 & (Integer.rotateLeft(758891101, 3) ^ state ^ mix)) == 0) {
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
     * Encodes up to 64 characters into printable characters.
     */
    public String encodeForward(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 758891097;
        int acc = reverse ^ 0x2d3bc259;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char c = text.charAt(i);
            mix ^= acc;
            int seedValue = seed;
            // Parsed as (acc - seed) & 3; branch 3 takes the final else.
            int branch = acc - seedValue & 3;
            if (branch == 0) {
                acc ^= state - seedValue - Integer.rotateRight(acc, acc & 0x1f);
            } else if (branch == 1) {
                // state += acc - state sets state to acc.
                state += acc - state;
            } else if (branch == 2) {
                state += state - mix ^ (Integer.lowestOneBit(state) ^ acc);
            } else {
                acc -= state + acc ^ acc + mix;
            }
            // Parsed as (mix << (state & 0x1f)) + ((acc + (acc + mix + (acc + c) * 149)) ^ state).
            int t = (mix << (state & 0x1f)) + (acc + (acc + mix + (acc + c) * 149) ^ state);
            int shift = c & 0x1f;
            // Compares t rotated by the character's low five bits with state as signed ints.
            if (Integer.rotateRight(t, shift) > state) {
                t = state << (mix & 0x1f);
                state += (t + t) * 153 - Integer.rotateRight(t, shift);
            } else {
                mix ^= seed;
            }
            acc = Integer.rotateRight(mix, shift) + (mix ^ state) + t;
            // Each input character, read forward unlike in encodeReversed, yields one output
            // character from 32 to 95.
            builder.append((char) (((Integer.rotateLeft(mix, 9) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
