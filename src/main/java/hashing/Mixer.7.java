package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import scramble.IntScrambler;

/**
 * Deterministic mixing routines. Every routine reads at most 32 array
 * elements or 64 characters of its input.
 */
public final class Mixer {

    /**
     * Every routine reads this field and depends only on its arguments and this value, with all
     * int arithmetic wrapping. Changing seed changes every output. It is neither final nor
     * volatile, so a change made on another thread during a call may or may not be seen by that
     * call.
     */
    public int seed = 169101;

    public final long salt;

    /**
     * Only salt is set here; seed keeps its initializer value until it is reassigned.
     */
    public Mixer() {
        salt = 947643438L;
    }

    public byte[] mixBytes(byte[] input, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int counter = 947644027;
        int accum = reversed ^ 0x387be67b;
        // A null input yields an empty array. At most the first 32 bytes are mixed, and the output
        // has exactly that many bytes.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];

        for (int scan = 0; scan < length; scan++) {
            byte value = input[scan];
            // Java gives & a higher precedence than ^, and + and - a higher one than both, so this
            // reads (accum | state) ^ (accum & 0x233). Every "a ^ b & mask" and "a + b ^ c" form
            // in this class groups the same way, so adding parentheses that change the grouping
            // changes every result.
            int mixed = state - (counter + state - ((accum | state) ^ accum & 0x233));
            counter += (seed | counter) ^ counter & 0x28b;
            for (int round = 0; round < 3; round++) {
                // A rotation uses only the low five bits of its distance, so the 0x1f mask leaves
                // the result unchanged. The same holds for the shift counts in this class, which
                // Java masks to five bits as well.
                counter -= Integer.rotateRight(mixed, accum & 0x1f);
                mixed += Integer.rotateRight(counter, seed & 0x1f) + (mixed + mixed) * 967;
            }
            // Here mixed cancels, so this equals accum - counter. Int arithmetic wraps modulo
            // 2^32, so the identity holds for all inputs, including overflowing ones.
            state = accum - mixed - (counter - mixed);
            // The cast keeps only the low 8 bits of the mixed int.
            out[scan] = (byte) (Integer.rotateLeft(counter, 28) ^ state ^ accum);
        }
        return out;
    }

    public Map<String, Integer> countHashes(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644299;
        int accum = bits ^ 0x387be78b;

        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int scan = 0; scan < scanCount; scan++) {
            String value = values[scan];
            // A null entry hashes as 0 and is still counted, under the empty base key.
            int code = (value == null) ? 0 : value.hashCode();
            if ((state ^ counter) >= code) {
                accum += state + counter;
                state ^= (Integer.reverseBytes(state) ^ counter) + (code + state);
            } else {
                counter += accum - code + (code ^ state);
            }
            int seedCopy = seed;
            int mixed = state + seedCopy - (((counter | accum) ^ counter & 0x6e) + (counter - accum));
            state = mixed ^ (Integer.rotateRight(mixed, seedCopy & 0x1f) ^ mixed + counter);
            String raw = values[scan];
            // The key is the trimmed text followed by a lowercase hex value in 0..1f, which is one
            // or two characters: 0x0b gives "b" and 0x1b gives "1b". Because the suffix length
            // varies, "a" with suffix "1b" and "a1" with suffix "b" build the same key and share
            // one tally. Strings that differ only in leading or trailing whitespace also share a
            // base. A null entry contributes the empty base.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(counter, 10) + accum ^ state) & 0x1f);
            // This is a read-then-put tally starting at 1. A LinkedHashMap keeps keys in
            // first-seen order, and re-putting an existing key does not move it.
            Integer prior = counts.get(key);
            int tally = 1;
            if (prior != null) {
                tally = 1 + prior.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    public String[] splitWords(String value) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644265;
        int accum = bits ^ 0x387be769;
        // A null input is treated as empty, and only the first 64 characters are split.
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int scan = 0; scan < length; scan++) {
            char ch = safe.charAt(scan);
            int shift = counter & 0x1f;
            int mixed = accum ^ Integer.rotateRight(counter, shift);
            counter ^= (state + mixed) * 231 + Integer.rotateRight(state, shift);
            for (int round = 1; round >= 0; round--) {
                if ((state + round) * 329 != state) {
                    state -= ((mixed | counter) ^ mixed & 0x307) - (state + ch) * 479;
                } else {
                    state = mixed - mixed;
                }
            }
            int stateShift = state & 0x1f;
            accum = state >>> (mixed - ((mixed | ch) ^ mixed & 0x1db) & 0x1f) ^ counter >> stateShift;
            int delta;
            if ((state + ch) * 869 != 17) {
                counter ^= Integer.rotateLeft(state, stateShift);
                delta = counter + accum ^ (counter + ch) * 985;
            } else {
                delta = state - counter;
            }
            state -= delta;
            // Each character is appended before the boundary test. A part is therefore never empty
            // and always ends with the character that triggered the split. Joining the returned
            // parts reproduces the scanned prefix exactly.
            current.append(ch);
            // A part ends when bits 0 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(counter, 28) ^ state ^ accum) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // This flushes the characters after the last boundary. Null or empty input gives an empty
        // array.
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947643823;
        int accum = bits ^ 0x387be5af;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        // Buckets appear in the order they were first used, not in numeric order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int scan = 0; scan < scanCount; scan++) {
            int value = values[scan];
            accum += value;
            int mixed = counter ^ accum - accum + (counter - accum);
            Integer.highestOneBit(state);
            state = accum ^ mixed ^ (accum ^ value);
            counter = ((state | mixed) ^ state & 0x30a) - (mixed + accum);
            for (int round = 0; round < 1; round++) {
                int seedCopy = seed;
                if (state * seedCopy <= round) {
                    state ^= counter - accum + Integer.rotateRight(counter, seedCopy & 0x1f);
                } else {
                    accum += Integer.highestOneBit(seedCopy) ^ counter;
                }
            }
            // The sign bit is cleared before %, which keeps the bucket in 0..13. Java's % takes
            // the sign of the dividend, so -5 % 14 would be -5 and could never match a
            // non-negative bucket.
            int bucket = ((Integer.rotateLeft(counter, 19) + accum ^ state) & 0x7fffffff) % 14;
            List<Integer> group = buckets.computeIfAbsent(bucket, unused -> new ArrayList<>());
            // The lists hold value ^ accum, not the input value. Getting back an input needs the
            // accum of that step.
            group.add(value ^ accum);
        }
        return buckets;
    }

    public String[] splitChunks(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643456;
        int accum = reversed ^ 0x387be440;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int scan = 0; scan < length; scan++) {
            char ch = safe.charAt(scan);
            counter = seed + accum - (counter - accum * accum) * state;
            for (int round = 0; round < 2; round++) {
                counter += accum << (state & 0x1f) ^ (Integer.lowestOneBit(ch) ^ state);
                state = state & 0x21d ^ (state | counter) ^ accum - seed;
            }
            int mixed = accum + Integer.rotateRight(counter, accum & 0x1f);
            for (int round = 2; round >= 0; round--) {
                mixed ^= (seed + mixed) * 743 != 23
                        ? state >> (state & 0x1f)
                        : mixed >> (round & 0x1f) ^ Integer.rotateLeft(counter, mixed & 0x1f);
            }
            accum = mixed - ((Integer.reverse(ch) ^ state) - Integer.rotateRight(mixed, seed & 0x1f));
            current.append(ch);
            // A part ends when bits 1 and 2 of the mix are both zero. The joined parts equal the
            // scanned prefix.
            if (((Integer.rotateLeft(counter, 17) + accum ^ state) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public long gcdMix(int a, int b) {
        int state = a ^ b ^ seed;
        int counter = (Integer.reverse(state) ^ 0x387be45b)
                - ((seed | state) ^ state & 0x1a0);
        Integer.lowestOneBit(a);
        Integer.reverseBytes(state);
        for (int scan = 0; scan < 3; scan++) {
            counter += state - state + Integer.rotateLeft(state, counter & 0x1f);
        }
        int seedCopy = seed;
        int pivot = 947643483 + (counter - 947643483 - ((0x387be45b | a) ^ 0x4a));
        int sum = pivot + counter;
        int accum = sum + (sum - pivot);
        int shift;
        if (pivot * a <= accum) {
            shift = counter - ((pivot << (seedCopy & 0x1f)) + (accum - pivot));
            accum += (Integer.highestOneBit(shift) ^ shift) + (accum + a) * 107;
        } else {
            shift = counter ^ accum - a;
        }
        // The argument is widened to long before Math.abs, because Math.abs(Integer.MIN_VALUE) on
        // an int stays negative; widened, it gives 2147483648. The added (accum & 0xff) + 1 lies
        // in 1..256, so both operands are at least 1 and the first modulo never divides by zero.
        // Example: a = 6 with accum & 0xff = 3 gives x = 10.
        long x = Math.abs((long) a) + (accum & 0xff) + 1L;
        long y = Math.abs((long) b) + (pivot & 0xff) + 1L;
        // This is Euclid's loop. On exit y is zero and x holds the greatest common divisor of the
        // two offset operands. With x = 10 and y = 15 the pairs run (15, 10), (10, 5), (5, 0),
        // giving 5.
        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % y;
        }
        // The int mix is widened to long with sign extension before the xor. A negative mix
        // therefore flips all 32 upper bits of the divisor, so the result can be negative even
        // though the divisor is always positive.
        return x ^ (Integer.rotateLeft(pivot, 24) ^ accum ^ shift);
    }

    public int mixInt(int value) {
        int state = seed ^ value;
        int accum = 0x387be7d9 ^ Integer.reverse(state);
        for (int round = 0; round < 4; round++) {
            if (((value | state) ^ value & 0x13f) > value) {
                accum ^= seed ^ accum;
            } else {
                state ^= state - state;
            }
        }
        int mixed = state + (Integer.rotateLeft(accum, accum & 0x1f) ^ (Integer.highestOneBit(accum) ^ accum));
        int counter = accum ^ (mixed << (value & 0x1f) ^ ((mixed | value) ^ mixed & 0x90));
        int pivot = mixed - (counter + value) * 265 + (value + value) * 255;
        if (((pivot | value) ^ pivot & 0x11f) == pivot) {
            counter = counter - (value - pivot + (pivot ^ value)) ^ pivot * value
                    - (Integer.reverseBytes(value) ^ pivot);
        } else {
            pivot -= value - counter - Integer.rotateRight(counter, seed & 0x1f);
        }
        return Integer.rotateLeft(value, 22) - counter ^ pivot;
    }

    public int combineInts(int a, int b) {
        int state = b ^ a ^ seed;
        int accum = 0x387be761 ^ Integer.reverse(state);
        int shift = a & 0x1f;
        for (int pass = 0; pass < 4; pass++) {
        }
        int counter = (Integer.bitCount(seed) ^ accum) + (accum ^ accum) ^ accum * a - (state - a)
                ^ state << (state & 0x1f);
        int pivot = state ^ seed * state;
        for (int round = 0; round < 3; round++) {
            counter += accum >> shift;
            accum = Integer.rotateLeft(counter, seed & 0x1f) ^ (pivot ^ pivot);
        }
        int tail = pivot + (counter - seed);
        return Integer.rotateLeft(counter, 24) ^ tail ^ accum;
    }

    /**
     * The result holds the mixed values, sorted; the input values are only read. Each mixed value
     * depends on the elements before it, so reordering the input can change which numbers come
     * out, not just their order. A null input yields an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643951;
        int accum = reversed ^ 0x387be62f;

        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] copy = new int[length];
        for (int scan = 0; scan < length; scan++) {
            int element = values[scan];
            int local = accum - (state >>> (seed & 0x1f));
            int pivot = counter + Integer.rotateRight(counter, local & 0x1f);
            state ^= (pivot | state) ^ pivot & 0x307;
            for (int round = 4; round > 0; round--) {
                if (((pivot | round) ^ pivot & 0x3e4) == round) {
                    state += local * pivot;
                } else {
                    local ^= state + pivot - pivot * pivot;
                }
            }
            counter = pivot - ((pivot | local) ^ pivot & 0x22c ^ (seed + pivot) * 817);
            int decide = (Integer.bitCount(counter) ^ local) & 3;
            if (decide != 0) {
                if (decide != 1) {
                    local -= counter - local;
                } else {
                    counter += counter >> (element & 0x1f);
                }
            } else {
                local += local + local + (local ^ element);
            }
            accum = local + (counter << (element & 0x1f) ^ ((local | local) ^ local & 0x146));
            copy[scan] = Integer.rotateLeft(counter, 13) + accum ^ state;
        }
        // This is a selection sort over at most 32 values, so the worst case is 32 * 31 / 2 = 496
        // comparisons. The descending flag only flips the comparison. When best equals scan, the
        // swap leaves the array unchanged.
        for (int scan = 0; scan < copy.length; scan++) {
            int best = scan;
            for (int inner = scan + 1; inner < copy.length; inner++) {
                if (descending ? copy[inner] > copy[best] : copy[inner] < copy[best]) {
                    best = inner;
                }
            }
            int tmp = copy[scan];
            copy[scan] = copy[best];
            copy[best] = tmp;
        }
        return copy;
    }

    public long gcdLong(int a, int b) {
        int state = a ^ b ^ seed;
        int bits = Integer.bitCount(state);
        int counter = 947644409;
        int accum = bits ^ 0x387be7f9;
        int shift = accum - (state + accum ^ (Integer.lowestOneBit(state) ^ state));
        int pivot = 947644409 - a + Integer.rotateLeft(shift, shift & 0x1f);
        int mixed;
        if (Integer.rotateRight(947644409, seed & 0x1f) > a) {
            counter = pivot * shift;
            mixed = shift + counter * counter;
        } else {
            mixed = shift - (pivot + shift - Integer.rotateRight(947644409, a & 0x1f));
        }
        int tail = mixed + ((pivot | a) ^ pivot & 0x1f2);
        // As in gcdMix, widening before Math.abs and adding 1..256 keeps both operands positive
        // and the loop free of a zero divisor.
        long x = Math.abs((long) a) + (pivot & 0xff) + 1L;
        long y = Math.abs((long) b) + (counter & 0xff) + 1L;
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int mix is sign-extended before the xor, so the upper 32 bits of the result follow
        // its sign.
        return x ^ (pivot ^ Integer.rotateLeft(counter, 18) - tail);
    }

    public long[] prefixLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644016;
        int accum = bits ^ 0x387be670;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        long[] output = new long[length];
        long total = 0L;
        for (int scan = 0; scan < length; scan++) {
            int value = values[scan];
            int mixed = accum + (state - state + (state + accum) * 905);
            Integer.rotateRight(counter, value & 0x1f);
            state = counter << (mixed & 0x1f);
            int seedCopy = seed;
            accum = mixed - (mixed - seedCopy + Integer.rotateRight(mixed, seedCopy & 0x1f));
            counter += accum * accum + (accum - counter);
            for (int round = 0; round < 2; round++) {
                if (state << (round & 0x1f) > counter) {
                    state = counter + accum ^ accum << (accum & 0x1f);
                } else {
                    counter = counter - seed ^ ((accum | round) ^ accum & 0xf2);
                }
            }
            // Precedence makes this (high << 32) ^ (counter & 0xffffffffL). The mask is needed
            // because a negative counter would otherwise sign-extend to 64 bits and flip the high
            // word: counter = -1 contributes 0xffffffffL, not -1L. The packed value is subtracted
            // from the running total, so each output depends on every earlier element.
            total -= (long) (Integer.rotateLeft(counter, 9) + accum ^ state) << 32 ^ counter & 0xffffffffL;
            output[scan] = total;
        }
        return output;
    }

    public int[] histogramChars(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643883;
        int accum = reversed ^ 0x387be5eb;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        // There are eleven counters. Each scanned character adds (accum & 3) + 1, which is 1..4,
        // to one slot, so the slot totals sum to between length and 4 * length. A null or empty
        // input leaves all slots zero.
        int[] hist = new int[11];
        for (int scan = 0; scan < length; scan++) {
            safe.charAt(length - 1 - scan);
            counter += state - counter + (seed ^ counter);
            int mixed = state ^ state;
            for (int round = 2; round >= 0; round--) {
                if ((accum ^ round) <= 16) {
                    mixed += (seed + mixed) * 891 + (mixed >>> (counter & 0x1f));
                } else {
                    counter ^= seed + mixed;
                }
            }
            int shift = accum & 0x1f;
            if (Integer.rotateLeft(mixed, shift) > accum) {
                mixed = mixed + counter - (seed + accum);
                counter += (accum + accum) * 593;
            } else {
                accum -= (mixed >>> shift) + (counter - seed);
            }
            state = mixed + ((Integer.reverseBytes(seed) ^ accum) + (Integer.reverse(mixed) ^ mixed));
            accum = Integer.rotateLeft(accum, state & 0x1f) - Integer.rotateRight(counter, accum & 0x1f);
            // The sign bit is cleared before % 11, so the index stays in 0..10.
            hist[((Integer.rotateLeft(counter, 9) + accum ^ state) & 0x7fffffff) % 11] += (accum & 3) + 1;
        }
        return hist;
    }

    public int foldString(String value, int key) {
        int state = key ^ seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947643515;
        int accum = swapped ^ 0x387be47b;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        for (int scan = 0; scan < length; scan++) {
            // Characters are read from the last scanned one back to the first.
            char ch = safe.charAt(length - 1 - scan);
            Integer.rotateLeft(counter, ch & 0x1f);
            Integer.reverseBytes(accum);
            Integer.reverse(ch);
            for (int round = 0; round < 4; round++) {
                int seedCopy = seed;
                counter = (state << (seedCopy & 0x1f)) - (seedCopy + accum) * 767;
            }
            accum = state << (seed & 0x1f);
            counter = Integer.rotateLeft(state, counter & 0x1f) - (state + accum);
        }
        return Integer.rotateLeft(counter, 16) + accum ^ state;
    }

    public int[] histogramTwelve(String value) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947644302;
        int accum = swapped ^ 0x387be78e;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        int[] hist = new int[12];
        for (int scan = 0; scan < length; scan++) {
            char ch = safe.charAt(scan);
            int sum = state + accum;
            int branch = sum * 715 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        counter ^= (seed + accum) * 589 - (Integer.bitCount(counter) ^ state);
                    } else {
                        state = sum * 955;
                    }
                } else {
                    state += (accum | counter) ^ accum & 0x253;
                }
            } else {
                accum ^= counter + ch - (accum - ch);
            }
            int mixed = (state | counter) ^ counter & 0x223;
            int seedCopy = seed;
            int folded = mixed ^ (counter ^ seedCopy) - ((counter | counter) ^ counter & 0x28);
            state = folded ^ (accum << (ch & 0x1f) ^ (accum ^ folded));
            counter += counter - accum ^ state >>> (state & 0x1f);
            accum -= (counter >> (seedCopy & 0x1f)) + (state + state) * 723;
            // The sign bit is cleared before % 12, so the index stays in 0..11. Each step adds
            // 1..4.
            hist[((Integer.rotateLeft(counter, 14) ^ state ^ accum) & 0x7fffffff) % 12] += (accum & 3) + 1;
        }
        return hist;
    }

    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644395;
        int accum = bits ^ 0x387be7eb;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] copy = new int[length];
        for (int scan = 0; scan < length; scan++) {
            int element = values[scan];
            counter += counter + counter;
            int seedMix = seed ^ counter;
            int doubled = counter + counter;
            state = state + (seedMix ^ doubled) - (counter * element ^ (Integer.reverse(counter) ^ accum));
            int local = accum + (accum - element);
            for (int round = 0; round < 2; round++) {
                int step = local + (counter + element) * 855;
                local = step - (counter + step ^ doubled * 639);
            }
            accum = local - (local << (counter & 0x1f));
            // As in sortInts, the returned array holds sorted mixed values, not the inputs.
            copy[scan] = Integer.rotateLeft(counter, 15) ^ state ^ accum;
        }
        for (int scan = 0; scan < copy.length; scan++) {
            int best = scan;
            for (int inner = scan + 1; inner < copy.length; inner++) {
                if (descending ? copy[inner] > copy[best] : copy[inner] < copy[best]) {
                    best = inner;
                }
            }
            int tmp = copy[scan];
            copy[scan] = copy[best];
            copy[best] = tmp;
        }
        return copy;
    }

    public String mixChars(String value) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947643577;
        int accum = bits ^ 0x387be4b9;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int scan = 0; scan < length; scan++) {
            state ^= state - safe.charAt(scan);
            int mixed = counter - state - (state + accum) * 367;
            accum += (seed | accum) ^ accum & 0x318;
            int folded = mixed - (state + mixed ^ Integer.rotateRight(state, mixed & 0x1f));
            for (int round = 0; round < 2; round++) {
                accum = accum - state - (accum + state);
            }
            counter = folded - (seed * state ^ ((folded | state) ^ folded & 0x21e));
            for (int round = 0; round < 3; round++) {
                int base = accum ^ (accum ^ state);
                int seedCopy = seed;
                accum = (base ^ seedCopy) - (base + seedCopy);
            }
            // Masking to 0x3f and adding 32 maps each step to a char in 32..95, space through
            // underscore. The output is printable ASCII with the same length as the scanned input.
            out.append((char) (((Integer.rotateLeft(counter, 2) + accum ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public String encodeChars(String value) {
        int reversed = Integer.reverse(seed);
        int counter = 947643946;
        int accum = reversed ^ 0x387be62a;
        String safe = (value == null) ? "" : value;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int ix = 0; ix < limit; ix++) {
            char ch = safe.charAt(ix);
            // The two xors with accum cancel, so local equals Integer.reverseBytes(ch). The char's
            // low byte lands in bits 24..31 and its high byte in bits 16..23.
            int local = accum ^ (Integer.reverseBytes(ch) ^ accum);
            int mixed = Integer.reverseBytes(ch) ^ counter ^ Integer.rotateRight(counter, counter & 0x1f);
            counter += ch ^ mixed ^ counter >> (local & 0x1f);
            accum = local - (local - mixed + ((counter | counter) ^ counter & 0x158));
            for (int iter = 0; iter < 2; iter++) {
                if ((mixed + mixed) * 413 < counter) {
                    mixed = (mixed ^ mixed) - (mixed >> (seed & 0x1f));
                } else {
                    counter -= counter * accum + (counter >>> (accum & 0x1f));
                }
            }
            // The output range is the same 32..95, one char per input char.
            out.append((char) (((Integer.rotateLeft(counter, 1) - accum ^ mixed) & 0x3f) + 32));
        }
        return out.toString();
    }

    public String[] splitOnBits(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643720;
        int accum = reversed ^ 0x387be548;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int scan = 0; scan < length; scan++) {
            char ch = safe.charAt(scan);
            accum -= counter * counter + (accum - accum);
            int rotated = Integer.rotateLeft(accum, seed & 0x1f);
            int shift = accum & 0x1f;
            counter += rotated - (counter >>> shift);
            state ^= accum << shift;
            for (int round = 0; round < 4; round++) {
                state += accum * state < state
                        ? (counter + counter) * 499 ^ (Integer.highestOneBit(counter) ^ accum)
                        : (accum + counter) * 447 + Integer.rotateLeft(counter, seed & 0x1f);
            }
            int tmp = counter >>> shift;
            int rot = tmp & 3;
            if (rot != 0) {
                if (rot != 1) {
                    if (rot != 2) {
                        state ^= tmp - (state ^ accum);
                    } else {
                        accum = (state + counter) * 565 ^ state << (state & 0x1f);
                    }
                } else {
                    counter += (accum | state) ^ accum & 0xc0;
                }
            } else {
                state += (accum + state) * 815 - (Integer.lowestOneBit(counter) ^ state);
            }
            current.append(ch);
            // A part ends when bit 2 of the mix is zero. Parts are never empty.
            if (((Integer.rotateLeft(counter, 16) - accum ^ state) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public long gcdFold(int a, int b) {
        int state = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947643990;
        int accum = Integer.rotateRight(swapped ^ 0x387be656, seed & 0x1f) - ((state | a) ^ state & 0x2f);
        int shift = state * accum + (accum & 0x116 ^ (accum | a));
        for (int scan = 1; scan >= 0; scan--) {
            if (counter - scan < scan) {
                counter ^= state ^ a ^ counter - state;
            } else {
                shift += state * state + Integer.rotateLeft(counter, scan & 0x1f);
            }
        }
        int[] offsets = new int[3];
        int seedCopy = seed;
        int folded = state - seedCopy ^ counter + counter;
        offsets[0] = seedCopy * counter;
        offsets[1] = counter >> (shift & 0x1f);
        offsets[2] = Integer.rotateLeft(counter, counter & 0x1f);
        for (int scan = 0; scan < 3; scan++) {
            shift -= folded >>> (offsets[scan] & 0x1f);
        }
        int secondary = Integer.reverseBytes(seed) ^ counter;
        // Widening before Math.abs plus an offset of 1..256 keeps both Euclid operands positive.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (secondary & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (folded ^ Integer.rotateLeft(secondary, 1) ^ shift);
    }

    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947644205;
        int accum = reversed ^ 0x387be72d;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[scanCount];
        for (int scan = 0; scan < scanCount; scan++) {
            // The cast keeps the low 32 bits of the value's IEEE 754 bit pattern. Only the low
            // five of those bits are used further on, as a rotation distance.
            int segment = (int) Double.doubleToLongBits(values[scan]);
            int idx = Integer.rotateRight(accum, (counter ^ Integer.rotateRight(state, seed & 0x1f)) & 0x1f);
            int bits = segment & 0x1f;
            state += Integer.rotateLeft(state, bits) ^ Integer.rotateRight(state, seed & 0x1f);
            accum ^= (idx + accum) * 453;
            int branch = idx + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += Integer.rotateLeft(accum, state & 0x1f);
                    } else {
                        state ^= (idx >>> (seed & 0x1f)) - (state - accum);
                    }
                } else {
                    accum += Integer.rotateLeft(state, bits) - (idx - state);
                }
            } else {
                accum = accum - idx - (state >>> (seed & 0x1f));
            }
            counter = idx ^ ((state | accum) ^ state & 0x3b0);
            // The multiplier lies in 1..128 and the divisor is at least 1, so the divisor is never
            // zero. NaN stays NaN, infinities keep their sign, and zeros keep theirs. Casting
            // accum to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). Example: value 2.0, masked mix 7 and accum -3 give 2.0
            // * 8.0 / 4.0 = 4.0.
            output[scan] = values[scan] * (((Integer.rotateLeft(counter, 18) - accum ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) accum) + 1.0);
        }
        return output;
    }

    public int findLastIndex(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int shift = 947644038;
        int counter = bits ^ 0x387be686;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        int position = -1;
        for (int scan = 0; scan < scanCount; scan++) {
            int element = values[scan];
            if (Integer.rotateRight(state, 1) == 29) {
                shift ^= state >> (counter & 0x1f) ^ (seed + counter) * 817;
            } else {
                state = (state >>> (shift & 0x1f)) + (state + state);
            }
            int diff = state ^ (Integer.lowestOneBit(element) ^ counter);
            state = diff - (shift - counter + (counter - diff));
            counter += shift + counter - (state + counter);
            shift += (shift >>> (state & 0x1f)) - (counter + counter);
            // position is overwritten on every match, so the last matching index among the first
            // 32 wins. The target is compared with the mixed value, not with the element. The
            // result is -1 for no match or for null or empty input.
            if ((Integer.rotateLeft(shift, 16) ^ state ^ counter) == target) {
                position = scan;
            }
        }
        return position;
    }

    public String hashChars(String value) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644032;
        int accum = bits ^ 0x387be680;
        String safe = (value == null) ? "" : value;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int ix = 0; ix < limit; ix++) {
            char ch = safe.charAt(ix);
            int seedCopy = seed;
            int shift = accum - (accum >> (seedCopy & 0x1f));
            int mixed;
            if (counter - ch > shift) {
                mixed = ((counter + state) * 269 ^ shift * ch ^ shift) - state * state;
            } else {
                mixed = state - (shift - counter + counter * ch);
            }
            accum = shift - ((mixed | ch) ^ mixed & 0x2cd);
            int chShift = ch & 0x1f;
            counter = ch * mixed ^ mixed >>> chShift;
            state = (mixed ^ counter - accum + (seedCopy ^ counter)) - (counter >>> chShift);
            // Each char lies in 32..95, and the output length equals the scanned length.
            out.append((char) (((Integer.rotateLeft(counter, 9) ^ state ^ accum) & 0x3f) + 32));
        }
        return out.toString();
    }

    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644034;
        int accum = bits ^ 0x387be682;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        for (int scan = 0; scan < scanCount; scan++) {
            long lane = values[scan];
            int mixed = accum - (state + state) * 955;
            int remaining = 3;
            int shift;
            do {
                counter *= mixed;
                shift = counter & 0x1f;
                mixed = state >>> shift;
            } while (--remaining > 0);
            int folded = Integer.highestOneBit(mixed) ^ counter ^ counter * state;
            int rotated = Integer.rotateRight(counter, shift);
            int seedCopy = seed;
            state += rotated + (counter >> (seedCopy & 0x1f));
            counter -= folded * counter + (counter - folded);
            if (((folded | folded) ^ folded & 0x3a2) <= 4) {
                accum = folded >>> (folded & 0x1f) ^ folded;
                state ^= counter - seedCopy;
            } else {
                accum = folded + (Integer.rotateRight(state, folded & 0x1f) + (folded + state) * 159);
            }
        }
        // The high word is the mix and the low word is counter, masked so that its sign does not
        // reach the high word.
        return (long) (Integer.rotateLeft(counter, 2) - accum ^ state) << 32 ^ counter & 0xffffffffL;
    }

    public double[] scaleByMix(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947644355;
        int accum = swapped ^ 0x387be7c3;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[scanCount];
        for (int scan = 0; scan < scanCount; scan++) {
            int segment = (int) Double.doubleToLongBits(values[scan]);
            int shift = accum - (Integer.rotateRight(counter, counter & 0x1f) + (Integer.reverseBytes(state) ^ accum));
            int idx = counter - ((state + counter) * 243 - shift * shift);
            state -= idx + idx;
            accum = shift - (Integer.reverseBytes(seed) ^ idx);
            int seedCopy = seed;
            counter = idx ^ ((state | seedCopy) ^ state & 0x30a) + (idx ^ seedCopy);
            if ((accum ^ accum) >= accum) {
                int local = counter ^ state - segment - (state - counter);
                counter = local + seedCopy * local;
            } else {
                state ^= Integer.highestOneBit(state) ^ accum;
            }
            // The multiplier is 1..128 and the divisor at least 1, as in scaleDoubles, so the
            // divisor is never zero.
            output[scan] = values[scan] * (((Integer.rotateLeft(counter, 30) ^ state ^ accum) & 0x7f) + 1.0)
                    / (Math.abs((double) accum) + 1.0);
        }
        return output;
    }

    public Map<String, String> prefixMapKeysTrim(Map<String, String> values, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int helped = 947643555;
        int counter = reversed ^ 0x387be4a3;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map. The result is always a new LinkedHashMap that follows the
        // input's iteration order.
        if (values == null) return out;
        String safe = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the key "null" build
            // identical output keys.
            String origKey = String.valueOf(entry.getKey());
            int code = origKey.hashCode();
            int branch = (Integer.lowestOneBit(code) ^ helped) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int step;
                    if (branch != 2) {
                        if (branch == 3) {
                            counter = (counter + counter) * 143 - (counter & 0x15a ^ (counter | helped));
                        } else {
                            step = counter >>> (counter & 0x1f);
                            helped ^= step;
                        }
                    } else {
                        step = (counter ^ counter) + (seed + helped) * 359;
                        helped ^= step;
                    }
                } else {
                    counter -= (state + helped) * 25 + (counter << (code & 0x1f));
                }
            } else {
                counter = state >>> (counter & 0x1f) ^ ((seed | state) ^ state & 0x2f);
            }
            int region = helped + (helped + counter + (counter >> (counter & 0x1f)));
            int folded = counter ^ state - region;
            int[] factors = {state * code, (seed + state) * 145, state ^ state};
            for (int round = 0; round < 3; round++) {
                state = (Integer.highestOneBit(factors[round]) ^ folded) + factors[round] * region;
            }
            helped = region + (Integer.rotateLeft(state, code & 0x1f) - (Integer.bitCount(code) ^ folded));
            counter = folded + (Integer.lowestOneBit(seed) ^ folded);
            state += ((state | state) ^ state & 0x1b9) + Integer.rotateLeft(helped, seed & 0x1f);

            // Each key becomes prefix + original key + the unpadded lowercase hex of the mix, one
            // to eight characters. If two entries build the same key, put keeps the later value at
            // the earlier position. A null value is stored as "null".
            out.put(safe
                    + origKey
                    + Integer.toHexString(Integer.rotateLeft(helped, 13) ^ state ^ counter),
                String.valueOf(entry.getValue()));
        }
        return out;

    }
    
    public int[] histogramIndexes(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643572;
        int accum = reversed ^ 0x387be4b4;
        String safe = (value == null) ? "" : value;
        int limit = Math.min(safe.length(), 64);
        int[] hist = new int[11];
        for (int ix = 0; ix < limit; ix++) {
            // Characters are read from the end of the scanned prefix backward.
            char ch = safe.charAt(limit - 1 - ix);
            int shift = state & 0x1f;
            int mixed = (accum >> shift >= counter
                    ? counter + (accum >> (accum & 0x1f))
                    : counter ^ (accum + state) * 695 + accum)
                    + ((Integer.reverseBytes(state) ^ state) - (seed + accum) * 651);
            int scaled = mixed + mixed * ch;
            if (accum - accum == 7) {
                int local = scaled - ((Integer.lowestOneBit(ch) ^ state) - (scaled - scaled));
                scaled = local & 0x202 ^ (seed | local) ^ ((accum | state) ^ accum & 0xc);
            } else {
                accum += Integer.rotateRight(scaled, accum & 0x1f);
            }
            counter = scaled ^ Integer.rotateLeft(scaled, seed & 0x1f);
            accum = (accum >>> shift) + (counter + counter) * 793;
            int spread = (accum & 3) + 1;
            int lane = Integer.rotateLeft(counter, 6) - accum ^ state;
            // Clearing the sign bit keeps the slot in 0..10. spread adds 1..4 per character.
            hist[(lane & 0x7fffffff) % 11] += spread;
        }
        return hist;
    }

    public int mixPair(int a, int b) {
        int state = b ^ a ^ seed;
        int accum = Integer.reverseBytes(state) ^ 0x387be7c2;
        int mixed = state - state * accum;
        int base = Integer.reverseBytes(947644354) ^ mixed;
        int counter = mixed - seed * accum;
        int branch = ((accum | a) ^ accum & 0x16f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                counter *= a;
            } else {
                accum += (a + base) * 279;
            }
        } else {
            accum = (counter + counter) * 811;
        }
        return Integer.rotateLeft((base + accum) * 513 ^ base, 15) ^ counter ^ accum;
    }

    public int mixTransformed(int value) {
        // A new IntScrambler is created on every call. Its result, not value itself, is mixed with
        // seed, so the output depends on that class too.
        int transformed = new IntScrambler().scramble(value);
        int state = seed ^ transformed;
        int accum = Integer.reverse(state) ^ 0x387be72f;
        int counter = 947644207 - (947644207 - state ^ (state + accum) * 967) - (Integer.lowestOneBit(seed) ^ accum);
        int product = counter * accum;
        int diff = state - product;
        int mixed = diff - (Integer.rotateLeft(diff, transformed & 0x1f) - Integer.rotateLeft(diff, diff & 0x1f));
        int sum = accum + product;
        int folded = mixed + (sum * mixed - (seed + sum) * 775);
        return Integer.rotateLeft(counter, 20) - (sum + (folded >> (counter & 0x1f))) ^ folded;
    }

    public List<String> splitToList(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643720;
        int accum = reversed ^ 0x387be548;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int scan = 0; scan < length; scan++) {
            char ch = safe.charAt(scan);
            state = state - accum ^ (accum ^ ch);
            int mixed;
            if (((counter | accum) ^ counter & 0x239) > 20) {
                counter -= ((counter | state) ^ counter & 0xfe) - (accum << (ch & 0x1f));
                mixed = accum + (Integer.highestOneBit(counter) ^ counter);
            } else {
                mixed = accum - (accum * ch + (seed + state) * 995);
            }
            int[] offsets = new int[3];
            accum = mixed ^ (state + ch) * 813;
            counter ^= accum >> (state & 0x1f);
            offsets[0] = state * counter;
            offsets[1] = state + accum;
            offsets[2] = accum - accum;
            for (int round = 0; round < 3; round++) {
                accum ^= state - state + Integer.rotateLeft(state, offsets[round] & 0x1f);
            }
            current.append(ch);
            if (((Integer.rotateLeft(counter, 30) + accum ^ state) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        // The list returned is the same ArrayList built here, so callers may change it.
        return parts;
    }

    public Map<Integer, List<Integer>> groupIntsEleven(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947643782;
        int accum = bits ^ 0x387be586;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int scan = 0; scan < scanCount; scan++) {
            int value = values[scan];
            for (int round = 4; round > 0; round--) {
                if (accum >>> (seed & 0x1f) >= 13) {
                    counter -= (accum + value) * 913 + Integer.rotateLeft(accum, state & 0x1f);
                } else {
                    state -= Integer.rotateLeft(accum, round & 0x1f);
                }
            }
            int sum = counter + value;
            int product = (accum + sum) * state;
            int mixed = (product ^ product << (state & 0x1f))
                    + (Integer.reverse(seed) ^ state ^ state >> (counter & 0x1f));
            int seedCopy = seed;
            if (state + seedCopy >= 18) {
                accum = seedCopy * counter + Integer.rotateLeft(mixed, value & 0x1f);
                state -= sum * 181 + (Integer.bitCount(seed) ^ state);
            } else {
                accum = mixed ^ mixed + value - (mixed ^ state);
            }
            // The sign bit is cleared before % 11, which gives buckets 0..10 in first-use order.
            int bucket = ((Integer.rotateLeft(counter, 12) - accum ^ state) & 0x7fffffff) % 11;
            List<Integer> group = buckets.computeIfAbsent(bucket, unused -> new ArrayList<>());
            group.add(value ^ accum);
        }
        return buckets;
    }

    public List<String> chunkToList(String value) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644432;
        int accum = bits ^ 0x387be810;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int scan = 0; scan < length; scan++) {
            char ch = safe.charAt(scan);
            int mixed = accum - (Integer.highestOneBit(accum) ^ state) >>> (state & 0x1f);
            state += mixed & 0x1ac ^ (mixed | ch) ^ Integer.rotateRight(mixed, mixed & 0x1f);
            Integer.rotateRight(state, ch & 0x1f);
            accum = counter - state;
            counter = accum >> (state & 0x1f);
            current.append(ch);
            // A part ends when the low three bits of the mix are zero. The list is returned as
            // built.
            if (((Integer.rotateLeft(counter, 9) - accum ^ state) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    public Map<String, Integer> countSuffixed(String[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947643711;
        int accum = swapped ^ 0x387be53f;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int scan = 0; scan < scanCount; scan++) {
            String value = values[scan];
            int code = (value == null) ? 0 : value.hashCode();
            int mixed = state + (seed ^ counter ^ counter << (state & 0x1f));
            int blend = accum ^ counter;
            int reversedMix = Integer.reverse(counter) ^ counter;
            int seedCopy = seed;
            int scaled = reversedMix + (counter + seedCopy) * 923;
            accum = blend & 0x271 ^ (blend | code) ^ (scaled ^ seedCopy);
            int cleared = scaled ^ scaled;
            if (cleared >= code) {
                counter = ((mixed | accum) ^ mixed & 0x3a0) + cleared;
                accum ^= (mixed + mixed) * 997;
            } else {
                counter = scaled - (Integer.bitCount(mixed) ^ scaled);
            }
            state = mixed - (counter - counter);
            String raw = values[scan];
            // The key is the trimmed text plus a one- or two-char hex suffix in 0..1f, so
            // different inputs can share a key and a tally.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(counter, 9) ^ state ^ accum) & 0x1f);
            Integer prior = counts.get(key);
            int tally = 1;
            if (prior != null) {
                tally = 1 + prior.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    public int blendPair(int a, int b) {
        int state = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947644427;
        int accum = swapped ^ 0x387be80b;
        int mixed = accum ^ accum + 947644427;
        int local = state ^ mixed * mixed;
        int pivot = mixed - (seed * local + (local + a) * 557);
        for (int round = 2; round >= 0; round--) {
            if ((pivot + round) * 839 != 31) {
                local ^= Integer.rotateRight(local, a & 0x1f);
            } else {
                counter += Integer.lowestOneBit(local) ^ pivot ^ (Integer.highestOneBit(pivot) ^ local);
            }
        }
        int result = pivot - ((seed | pivot) ^ pivot & 0x3de ^ (local ^ local));
        int shift = local & 0x1f;
        int branch = Integer.rotateRight(counter, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        result = result & 0x11e ^ (result | local);
                    } else {
                        result = counter - result - Integer.rotateRight(result, shift);
                    }
                } else {
                    counter -= Integer.lowestOneBit(a) ^ result ^ result << (seed & 0x1f);
                }
            } else {
                local = seed ^ counter ^ result * result;
            }
        } else {
            counter -= result - result + (counter - a);
        }
        return Integer.rotateLeft(counter, 19) + result ^ local;
    }

    public String scrambleChars(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643678;
        int accum = reversed ^ 0x387be51e;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int scan = 0; scan < length; scan++) {
            char ch = safe.charAt(scan);
            int mixed = (accum ^ state) + (Integer.highestOneBit(state) ^ accum);
            int rotated = Integer.rotateRight(counter, accum & 0x1f);
            int branch = rotated & 3;
            if (branch != 0) {
                if (branch == 1) {
                    counter -= counter * mixed;
                } else if (branch != 2) {
                    accum = (Integer.reverse(counter) ^ mixed) - (accum + seed) * 57;
                } else {
                    int step = mixed + mixed;
                    mixed ^= step;
                }
            } else {
                int step = (counter >>> (seed & 0x1f)) - (Integer.highestOneBit(ch) ^ mixed);
                mixed ^= step;
            }
            state = mixed + ((seed | accum) ^ accum & 0x2a4);
            accum += Integer.rotateLeft(counter, ch & 0x1f) ^ ch + counter;
            counter = ((accum | state) ^ accum & 0x153)
                    + ((counter ^ accum) - ((counter | state) ^ counter & 0x22a) ^ counter);
            for (int round = 2; round >= 0; round--) {
                if (accum << (round & 0x1f) < 4) {
                    accum += (counter >>> (seed & 0x1f)) + (state ^ state);
                } else {
                    state = state * counter + Integer.rotateLeft(state, seed & 0x1f);
                }
            }
            out.append((char) (((Integer.rotateLeft(counter, 18) - accum ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public long gcdBlend(int a, int b) {
        int state = a ^ b ^ seed;
        Integer.bitCount(state);
        int accum = Integer.reverseBytes(947644295) ^ 0x387be787;
        int seedCopy = seed;
        int mixed = accum ^ state + seedCopy;
        int branch = state * mixed & 3;
        int folded;
        if (branch != 0) {
            if (branch != 1) {
                folded = state + (Integer.reverse(seedCopy) ^ mixed);
            } else {
                int offset = 947643394;
                folded = state ^ offset;
            }
        } else {
            int offset = Integer.rotateRight(947644295, seedCopy & 0x1f) + (state + 947644295);
            folded = state ^ offset;
        }
        int pivot = folded - (Integer.highestOneBit(947644295) ^ 0x387be787);
        int secondary = 0x387be787 ^ (seed + mixed) * 467;
        int shifted = pivot >>> (mixed & 0x1f);
        int shift = shifted & 0x1f;
        int tail;
        if (secondary >> shift <= pivot) {
            secondary -= Integer.rotateRight(shifted, shift);
            tail = shifted - (Integer.rotateLeft(secondary, pivot & 0x1f) ^ Integer.rotateLeft(pivot, seed & 0x1f));
        } else {
            tail = shifted + (shifted + shifted) * 579;
        }
        // Widening before Math.abs and adding 1..256 keeps both operands positive.
        long x = Math.abs((long) a) + (pivot & 0xff) + 1L;
        long y = Math.abs((long) b) + (secondary & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (pivot ^ Integer.rotateLeft(secondary, 15) ^ tail);
    }

    public long gcdShift(int a, int b) {
        int state = a ^ b ^ seed;
        int accum = Integer.reverseBytes(state) ^ 0x387be4a3;
        int counter = 947643555 - (state - seed);
        Integer.reverse(state);
        for (int round = 0; round < 3; round++) {
            // Because accum - accum is zero, each pass computes accum -= state + accum, which
            // leaves accum equal to -state. Repeating the pass yields the same value.
            accum -= accum - accum ^ state + accum;
        }
        int mixed = counter + (Integer.highestOneBit(counter) ^ accum);
        int secondary = mixed - (mixed >> (a & 0x1f));
        // Both operands are at least 1, so the Euclid loop ends with x as their common divisor.
        long x = Math.abs((long) a) + (state & 0xff) + 1L;
        long y = Math.abs((long) b) + (secondary & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (state ^ Integer.rotateLeft(secondary, 28) ^ accum);
    }

    public long gcdRotate(int a, int b) {
        int state = a ^ b ^ seed;
        int reversed = Integer.reverse(state);
        int counter = 947644264;
        int accum = reversed ^ 0x387be768;
        for (int round = 2; round > 0; round--) {
            int seedCopy = seed;
            counter += state - seedCopy + (accum + counter);
            accum -= seedCopy + counter ^ (counter ^ round);
        }
        int mixed = counter ^ (state + accum) * 113;
        int pivot = accum + (mixed - accum - (accum + mixed) * 551);
        int cleared = pivot ^ pivot;
        Integer.bitCount(state);
        for (int round = 0; round < 2; round++) {
            state -= cleared;
        }
        int secondary = mixed + (Integer.bitCount(mixed) ^ pivot ^ pivot + pivot);
        // The same positive-operand rule holds here.
        long x = Math.abs((long) a) + (state & 0xff) + 1L;
        long y = Math.abs((long) b) + (secondary & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (state ^ Integer.rotateLeft(secondary, 28) - pivot);
    }

    public long packLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643938;
        int accum = reversed ^ 0x387be622;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        for (int scan = 0; scan < scanCount; scan++) {
            long lane = values[scan];
            // The 64-bit lane is folded to 32 bits by xoring its halves. Lanes whose halves are
            // swapped, such as 0x0000000100000002 and 0x0000000200000001, both fold to 3.
            int folded = (int) (lane ^ lane >>> 32);
            int seedCopy = seed;
            counter += (accum | seedCopy) ^ accum & 0x323;
            state = state - ((accum + folded) * 251 - (accum >>> (folded & 0x1f))) ^ (seedCopy ^ counter);
            for (int round = 0; round < 1; round++) {
                int shift = counter & 0x1f;
                accum += (accum + state) * 861 + Integer.rotateRight(counter, shift);
                counter += state << shift;
            }
        }
        // The low word is counter masked to 32 bits. The high word is the mix, shifted after
        // widening.
        return (long) (Integer.rotateLeft(counter, 27) + accum ^ state) << 32 ^ counter & 0xffffffffL;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644180;
        int accum = bits ^ 0x387be714;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String safe = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String origKey = String.valueOf(entry.getKey());
            int code = origKey.hashCode();
            for (int round = 0; round < 2; round++) {
                counter -= accum ^ counter;
                accum -= counter * accum;
            }
            counter -= seed;
            int mixed = state - (Integer.reverseBytes(code) ^ counter);
            int seedCopy = seed;
            int branch = accum - seedCopy & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        int rotated = Integer.rotateLeft(accum, code & 0x1f);
                        counter ^= rotated;
                    } else if (branch != 3) {
                        mixed ^= (seedCopy + accum) * 177;
                    } else {
                        int step = (mixed + code) * 381 ^ (accum ^ counter);
                        accum += step;
                    }
                } else {
                    int step = accum >>> (mixed & 0x1f);
                    accum += step;
                }
            } else {
                int rotated = accum ^ seedCopy;
                counter ^= rotated;
            }
            int folded = mixed ^ (Integer.reverse(code) ^ accum);
            state = folded - ((folded | folded) ^ folded & 0xf5);
            // The key gets the unpadded hex of the mix. Duplicate built keys keep the later value.
            out.put(safe + origKey + Integer.toHexString(Integer.rotateLeft(counter, 22) ^ state ^ accum),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int twistPair(int a, int b) {
        int state = b ^ a ^ seed;
        int reversed = Integer.reverse(state);
        int counter = 947643529;
        int accum = reversed ^ 0x387be489;
        for (int round = 0; round < 3; round++) {
            if (counter - round < round) {
                counter += state + accum;
            } else {
                counter -= state << (counter & 0x1f);
            }
        }
        int mixed = counter - (counter >>> (state & 0x1f));
        int product = a * state - seed * mixed ^ mixed;
        return Integer.rotateLeft(product + (state >>> (product & 0x1f) ^ accum - accum), 9)
                - (accum ^ accum - state + accum * accum) ^ state;
    }

    public Map<String, String> tagMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947644400;
        int accum = reversed ^ 0x387be7f0;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String safe = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String origKey = String.valueOf(entry.getKey());
            int code = origKey.hashCode();
            int mixed = counter + ((accum | counter) ^ accum & 0x3c1);
            if (mixed + mixed < 20) {
                mixed = mixed - code - ((mixed | accum) ^ accum & 0x105);
                accum += mixed ^ mixed;
            } else {
                state ^= accum - code + ((seed | mixed) ^ mixed & 0x197);
            }
            for (int round = 3; round >= 0; round--) {
                int step = accum ^ (state + state ^ ((state | accum) ^ state & 0x2fa));
                accum = step - ((mixed >>> (round & 0x1f)) - (step + step));
            }
            accum ^= code ^ state ^ Integer.rotateLeft(state, accum & 0x1f);
            state -= Integer.highestOneBit(accum) ^ state;
            counter = mixed + (state + accum);
            // Keys are prefix + key + hex mix. A null key or value becomes "null".
            out.put(safe + origKey + Integer.toHexString(Integer.rotateLeft(counter, 26) + accum ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    public long gcdScramble(int a, int b) {
        int state = a ^ b ^ seed;
        int accum = Integer.bitCount(state) ^ 0x387be797;
        int pivot = 947644311 - ((state + a) * 193 - (947644311 - accum));
        int shift = a & 0x1f;
        int mixed = state + Integer.rotateLeft(accum, shift) + a;
        if ((pivot + mixed) * 361 != 4) {
            mixed ^= (pivot >> (mixed & 0x1f)) + (pivot + a) * 781;
        } else {
            accum += Integer.rotateLeft(accum, seed & 0x1f) ^ mixed * mixed;
        }
        if (pivot - pivot < 11) {
            int local = mixed ^ pivot + mixed - (accum + mixed);
            mixed = local - (pivot + local ^ accum << (seed & 0x1f));
        } else {
            accum -= Integer.rotateLeft(accum, shift);
        }
        int tail = accum - a + (pivot << (seed & 0x1f));
        // Both Euclid operands are at least 1.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (pivot & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (mixed ^ Integer.rotateLeft(pivot, 5) - tail);
    }

    public Map<Integer, List<Integer>> groupIntsThirteen(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947644023;
        int accum = swapped ^ 0x387be677;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int scan = 0; scan < scanCount; scan++) {
            int value = values[scan];
            if (state - counter >= value) {
                counter ^= Integer.rotateRight(counter, counter & 0x1f) + (Integer.reverseBytes(seed) ^ counter);
                Integer.rotateRight(accum, state & 0x1f);
            } else {
                counter -= Integer.rotateRight(accum, counter & 0x1f);
            }
            int product = seed * counter;
            accum -= (accum + product) * 245;
            state = product + (Integer.reverse(counter) ^ product);
            // The sign bit is cleared before % 13, which gives buckets 0..12.
            int bucket = ((Integer.rotateLeft(counter, 19) - accum ^ state) & 0x7fffffff) % 13;
            List<Integer> group = buckets.computeIfAbsent(bucket, unused -> new ArrayList<>());
            group.add(value ^ accum);
        }
        return buckets;
    }

    public Map<Integer, List<Integer>> groupReversedThree(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947643697;
        int accum = swapped ^ 0x387be531;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int scan = 0; scan < scanCount; scan++) {
            // Only the first 32 elements are taken, visited from index scanCount - 1 down to 0.
            // With 40 elements this reads indexes 31 down to 0, not the last 32.
            int value = values[scanCount - 1 - scan];
            for (int round = 0; round < 4; round++) {
                if (counter * counter <= 23) {
                    counter += Integer.highestOneBit(value) ^ state ^ (Integer.lowestOneBit(counter) ^ state);
                } else {
                    state += accum - counter - (counter << (counter & 0x1f));
                }
            }
            counter = counter - (counter - accum ^ ((state | value) ^ state & 0x3aa)) - (accum * value + (accum - seed));
            accum -= Integer.highestOneBit(state) ^ accum;
            for (int round = 0; round < 2; round++) {
                if ((state ^ state) <= round) {
                    counter += state ^ counter;
                } else {
                    counter -= (Integer.lowestOneBit(round) ^ state) + (state + round);
                }
            }
            // Only three buckets exist, 0..2, and they are listed in first-use order.
            int bucket = ((Integer.rotateLeft(counter, 30) ^ state ^ accum) & 0x7fffffff) % 3;
            List<Integer> group = buckets.computeIfAbsent(bucket, unused -> new ArrayList<>());
            group.add(value ^ accum);
        }
        return buckets;
    }

    public long[] prefixXorLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644066;
        int accum = bits ^ 0x387be6a2;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        long[] output = new long[length];
        long total = 0L;
        for (int scan = 0; scan < length; scan++) {
            int value = values[scan];
            int shift = value & 0x1f;
            int mixed = counter - (state << shift);
            if (Integer.rotateLeft(state, state & 0x1f) <= value) {
                mixed = Integer.reverseBytes(seed) ^ accum;
                state = state & 0x1ce ^ (state | value) ^ ((seed | accum) ^ accum & 0x133);
            } else {
                accum -= (accum | value) ^ accum & 0x2c7 ^ mixed << (seed & 0x1f);
            }
            int[] offsets = new int[3];
            int folded = mixed + (mixed >> (accum & 0x1f) ^ (mixed ^ mixed));
            int doubled = accum + accum;
            offsets[0] = doubled;
            counter = folded + (Integer.rotateRight(folded, folded & 0x1f) ^ doubled * 725);
            offsets[1] = Integer.rotateLeft(state, shift);
            offsets[2] = counter + state;
            for (int round = 0; round < 3; round++) {
                accum -= offsets[round] + counter ^ (seed ^ state);
            }
            state ^= Integer.lowestOneBit(accum) ^ accum ^ accum * state;
            accum = accum & 0x302 ^ (value | accum) ^ state >> (accum & 0x1f);
            // Unlike prefixLongs, the running total is xored, not subtracted. Each output is the
            // xor of all packed values so far.
            total ^= (long) (Integer.rotateLeft(counter, 3) + accum ^ state) << 32 ^ counter & 0xffffffffL;
            output[scan] = total;
        }
        return output;
    }

    public int findLastMatch(int[] values, int target) {
        int state = seed ^ target;
        int swapped = Integer.reverseBytes(state);
        int counter = 947643714;
        int accum = swapped ^ 0x387be542;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        int position = -1;
        for (int scan = 0; scan < scanCount; scan++) {
            int element = values[scan];
            accum = (accum >> (accum & 0x1f)) + Integer.rotateRight(state, seed & 0x1f);
            int mixed = state - (state - state);
            counter -= counter;
            state = mixed ^ (accum ^ mixed);
            for (int round = 0; round < 2; round++) {
                if (seed * state <= counter) {
                    state ^= Integer.rotateRight(accum, state & 0x1f);
                } else {
                    state += state ^ round;
                }
            }
            // Later matches overwrite position, so the highest matching index is returned, or -1
            // if there is none.
            if ((Integer.rotateLeft(counter, 16) + accum ^ state) == target) {
                position = scan;
            }
        }
        return position;
    }

    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644212;
        int accum = bits ^ 0x387be734;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        // A TreeMap is used, so buckets iterate in ascending order 0..8 regardless of which was
        // used first.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int scan = 0; scan < scanCount; scan++) {
            int value = values[scan];
            counter -= counter << (accum & 0x1f) ^ (seed ^ state);
            int mixed = accum + ((Integer.lowestOneBit(value) ^ counter) - (state + state) * 765);
            int product = mixed * value + (mixed ^ state);
            int pivot = state + (state * value + Integer.rotateRight(counter, counter & 0x1f));
            for (int round = 0; round < 3; round++) {
                if (counter + round >= round) {
                    counter -= pivot + pivot ^ (Integer.highestOneBit(value) ^ pivot);
                } else {
                    product ^= (pivot | counter) ^ pivot & 0x6b;
                }
            }
            accum = (Integer.reverseBytes(counter) ^ pivot) - (counter ^ product) ^ product;
            state = pivot ^ (Integer.reverse(counter) ^ accum);
            int bucket = ((Integer.rotateLeft(counter, 16) ^ state ^ accum) & 0x7fffffff) % 9;
            List<Integer> group = buckets.computeIfAbsent(bucket, unused -> new ArrayList<>());
            group.add(value ^ accum);
        }
        return buckets;
    }

    public Map<String, Integer> tallySuffixed(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947643962;
        int accum = bits ^ 0x387be63a;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int scan = 0; scan < scanCount; scan++) {
            String value = values[scan];
            int code = (value == null) ? 0 : value.hashCode();
            int mixed = state - (Integer.rotateRight(accum, state & 0x1f) - Integer.rotateRight(counter, code & 0x1f));
            if (accum >>> (counter & 0x1f) <= counter) {
                counter -= (Integer.reverseBytes(mixed) ^ accum) + (accum + counter) * 17;
            } else {
                mixed -= Integer.rotateRight(mixed, seed & 0x1f);
            }
            int folded = mixed ^ (Integer.lowestOneBit(mixed) ^ counter);
            state = folded + (folded - folded);
            String raw = values[scan];
            String trimmed = (raw == null) ? "" : raw.trim();
            int tally = 1;
            // The key is the trimmed text plus a hex suffix in 0..1f. A null entry uses the empty
            // base.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(counter, 1) + accum ^ state) & 0x1f);
            Integer prior = counts.get(key);
            if (prior != null) {
                tally = 1 + prior.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int accum = 0x387be757 ^ Integer.reverse(state);
        List<Long> out = new ArrayList<>();
        // The count is mixed into state before it is clamped. Counts of 64 and 100 therefore both
        // give 64 values, but different ones. A zero or negative count yields an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int shifted = accum >>> (state & 0x1f);
            int seedCopy = seed;
            int mixed = state - seedCopy ^ state >> (shifted & 0x1f);
            int pivot = (shifted ^ (mixed + shifted) * 891)
                    - ((mixed | seedCopy) ^ mixed & 0x91 ^ (Integer.reverseBytes(1) ^ accum));
            int sum = accum + (mixed - mixed + (pivot + pivot));
            int folded;
            if (Integer.rotateRight(pivot, index & 0x1f) != pivot) {
                mixed += sum - sum;
                folded = pivot + sum ^ (Integer.reverse(mixed) ^ mixed);
            } else {
                folded = (sum ^ pivot) - (Integer.bitCount(seed) ^ pivot);
            }
            state = mixed ^ folded;
            accum = ((sum + state ^ pivot * index) + pivot) * 453 + (Integer.reverse(pivot) ^ state);
            // The low word is pivot masked to 32 bits, so its sign cannot flip the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(pivot, 13) ^ state ^ accum) << 32 ^ pivot & 0xffffffffL));
        }
        return out;
    }

    public int[] histogramThirteen(String value) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644340;
        int accum = bits ^ 0x387be7b4;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        int[] hist = new int[13];
        for (int scan = 0; scan < length; scan++) {
            // Characters are read from the end backward. Each adds 1..4 to one of 13 slots.
            char ch = safe.charAt(length - 1 - scan);
            int mixed = state + Integer.rotateLeft(accum, accum & 0x1f);
            int seedCopy = seed;
            state = mixed ^ mixed - mixed - accum * seedCopy;
            counter -= (seedCopy + accum) * 53;
            for (int round = 0; round < 3; round++) {
                state = (state - (counter ^ ch) | accum) ^ accum & 0xc7;
            }
            hist[((Integer.rotateLeft(counter, 2) - accum ^ state) & 0x7fffffff) % 13] += (accum & 3) + 1;
        }
        return hist;
    }

    public Map<String, String> labelMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643508;
        int accum = reversed ^ 0x387be474;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String safe = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String origKey = String.valueOf(entry.getKey());
            int code = origKey.hashCode();
            int seedCopy = seed;
            int mixed;
            if (accum + seedCopy >= 24) {
                state = accum * counter;
                mixed = accum + ((seedCopy | counter) ^ counter & 0xd6 ^ state);
            } else {
                mixed = accum ^ (Integer.bitCount(counter) ^ state ^ (accum + state) * 905);
            }
            int product = mixed * counter ^ counter + mixed;
            for (int round = 0; round < 4; round++) {
                int seedNow = seed;
                counter = counter - product * seedNow + (seedNow ^ state);
            }
            accum = product ^ ((product | product) ^ product & 0x343) ^ ((code + counter) * 133 ^ (counter ^ state));
            // The hex mix is appended unpadded. Entries whose built keys collide keep the later
            // value.
            out.put(safe + origKey + Integer.toHexString(Integer.rotateLeft(counter, 13) - accum ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

}
