/*
 * Deterministic mixers that fold ints, longs, doubles, bytes, strings, string maps and small int
 * grids into digests, per-element outputs or grouped collections. Each method seeds local state a,
 * b and c from the public seed field, often XORed with an argument, plus fixed constants. It walks
 * a capped prefix of the input, updating the state per element, and builds its output from that
 * state. No method writes seed or keeps state between calls, so results depend only on the
 * arguments and the current seed, and calls may come in any order. Several long results pack a
 * derived int into the high 32 bits and b into the low 32 bits.
 */
package app.hash149;

import app.hash36.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines over arrays, strings and maps.
 * Inputs are capped at fixed lengths (32 elements, 64 characters, 16x16 cells).
 */
public final class HashMixer4 {

    /**
     * Every method reads this public, mutable value as part of its starting state, so assigning it
     * changes the output of all methods for the same input.
     */
    public int seed = 797908;
    public final long salt;

    public HashMixer4() {
        salt = 192747225L;
    }

    /**
     * Mixes the first 32 elements of values in reverse order, last kept element first. Null or
     * empty input skips the loop and returns the packed starting state.
     */
    public long digestLongs(final long[] values) {
        int a = this.seed;
        int b = 192747252;
        int c = Integer.reverseBytes(a) ^ 0xB7D16F4;

        // Both null and over-long arrays are clamped here: 40 elements give limit 32 and indices
        // 31 down to 0; null gives 0.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long raw = values[limit - 1 - i];
            // XORs the long's high half into its low half, so both halves reach the state; raw =
            // 0x0000000100000002 gives mix = 3.
            int mix = (int) (raw ^ raw >>> 32);
            // Because ^ binds looser than - and >>>, this reads (b - (b * a + (c >> s))) ^ (a >>>
            // t). Masking shift counts with & 31 keeps them in the 0..31 range an int shift
            // actually uses.
            b = b - (b * a + (c >> (mix & 31))) ^ a >>> (c & 31);
            a -= c ^ b;
            c -= (mix | b) ^ b & 0x235;
            if (Integer.rotateLeft(a, this.seed & 31) < c) {
                a += b ^ b;
                b += b + b;
            } else {
                c = c ^ Integer.highestOneBit(c) ^ b - b;
            }
        }
        // The & 0xFFFF_FFFFL mask stops sign extension: with b = -1 the low word becomes
        // 0xFFFFFFFF and the high word stays the derived value, where an unmasked cast would set
        // all 64 bits.
        return ((long) (Integer.rotateLeft(b, 8) - c ^ a) << 32) ^ ((long) b & 0xFFFF_FFFFL);
    }

    /**
     * Pre-mixes input with IntHasher.mixOne and then mixes it with seed through a few fixed steps.
     * The loop sets a and c to the same constant on every pass, so input reaches the result
     * through hashed, in d and offset.
     */
    public int mixInt(final int input) {
        int hashed = new IntHasher().mixOne(input);
        int a = this.seed ^ hashed;
        int b = 192747676;
        int c = Integer.reverseBytes(a) ^ 0xB7D189C;

        for (int i = 0; i < 4; i++) {
            c = 1924505360;
            a = 1924505360;
        }

        int d;
        if ((Integer.lowestOneBit(192747676) ^ a) <= a) {
            d = (c | 0xB7D189C) ^ 0x18;
            b = (0xB7D189C | a) ^ 0xB7D1884;
        } else {
            d = (a + hashed) * 269;
        }

        int offset = d + (Integer.highestOneBit(hashed) ^ b);
        int sum = a + b;

        // Precedence groups the end as (rotateLeft(...) - offset) ^ sum, so the subtraction
        // happens before the final XOR.
        return Integer.rotateLeft((this.seed ^ sum) - (b ^ b), 3) - offset ^ sum;
    }

    /**
     * Walks the first 32 elements in forward order, unlike digestLongs, so permuting the input
     * generally changes the digest.
     */
    public long foldLongs(final long[] values) {
        int a = this.seed;
        int b = 192747630;
        int c = Integer.bitCount(a) ^ 0xB7D186E;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long raw = values[i];
            // Same half-fold as the other long walkers: high and low 32 bits XORed into one int.
            int mix = (int) (raw ^ raw >>> 32);
            // Reads as a ^ ((b - mix) + (c ^ a)); mixed is computed from the state before b is
            // updated on the next line.
            int mixed = a ^ b - mix + (c ^ a);
            b -= (Integer.reverse(mix) ^ c) + (c - mix);
            // The & 3 reduces the rotated c to 0..3, so the three explicit cases plus default
            // cover every value, with default taking 3.
            switch (Integer.rotateRight(c, mix & 31) & 3) {
                case 0 -> c = mixed & 0x23 ^ (mixed | b) ^ c + this.seed;
                case 1 -> b = c - b ^ b;
                case 2 -> c -= mixed + b ^ Integer.rotateLeft(b, b & 31);
                default -> c -= (mixed + c) * 143;
            }
            // a is rebuilt from b alone plus seed each round, so the previous a reaches later
            // rounds only through mixed and b.
            a = b * b + (this.seed + b);
        }
        return ((long) (Integer.rotateLeft(b, 14) ^ a ^ c) << 32) ^ ((long) b & 0xFFFF_FFFFL);
    }

    /**
     * Counts words after appending a state-derived hex suffix, so equal words can land under
     * different keys. Keys keep first-insertion order through the LinkedHashMap, and at most 32
     * words are read.
     */
    public Map<String, Integer> countStrings(final String[] words) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0xB7D1799;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String raw = words[i];
            // A null word multiplies by 0 in place of a hash, but it still advances the state and
            // still gets counted under an empty text plus suffix.
            a = 0 - (a - ((b ^ a) - ((0xB7D1799 | a) ^ 0x111))) * (raw == null ? 0 : raw.hashCode());
            // Parses as b ^ (1202396262 - seed * 192747417); c is rebuilt from b each word, not
            // carried between iterations.
            int c = b ^ 1202396262 - this.seed * 192747417;
            int d = (Integer.reverse(a) ^ c) + (c >> (c & 31));
            b = (this.seed + d) * 383 ^ d;
            for (int round = 3; round > 0; round--) {
                if (192747417 + b == b) {
                    a += 5 - (a + a) * 489;
                } else {
                    b += (b + round) * 691;
                }
            }
            // The suffix is (x & 31) in hex, so it is one or two characters from "0" to "1f".
            // Trimming means " a" and "a" share a key only when their suffixes also match.
            String text = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(192747417, 30) ^ a ^ b) & 31);
            // A repeated key increments its count: two words that produce text "a3" end as a
            // single entry with value 2, not two entries.
            Integer old = counts.get(text);
            int count = 1;
            if (old != null) {
                count = 1 + old;
            }
            counts.put(text, count);
        }
        return counts;
    }

    /**
     * Returns one scrambled byte per input byte for at most 32 bytes; null gives an empty array.
     * envelope is folded into the starting state, so the same bytes under different envelopes give
     * different output.
     */
    public byte[] scrambleBytes(final byte[] source, final int envelope) {
        int a = envelope ^ this.seed;
        int b = 192747524;
        int c = Integer.reverse(a) ^ 0xB7D1804;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        // Sized to the clamped count, so the result is never longer than 32 bytes even when source
        // is longer.
        byte[] bytes = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = source[i];
            Integer.rotateRight(b, a & 31);
            b = c ^ c;
            c ^= (c + b) * 665 - (Integer.bitCount(a) ^ c);
            if ((a + b) * 815 != 2) {
                b ^= c >>> (c & 31);
                c ^= this.seed + a;
            } else {
                a += Integer.rotateLeft(c, this.seed & 31) - (Integer.highestOneBit(value) ^ c);
            }
            // Three extra rounds, each choosing its update by comparing the product c * b against
            // a, so the path depends on the evolving state.
            for (int loop = 0; loop < 3; loop++) {
                if (c * b <= a) {
                    b += Integer.rotateLeft(b, b & 31);
                } else {
                    c = (c >>> (b & 31)) + ((this.seed | a) ^ a & 0x22F);
                }
            }
            // The cast keeps only the low 8 bits of the mixed int.
            bytes[i] = (byte) (Integer.rotateLeft(b, 11) ^ a ^ c);
        }
        return bytes;
    }

    /**
     * Chains the first 32 longs in reverse order into one packed digest. Null or empty input
     * returns the packed starting state.
     */
    public long chainLongs(final long[] inputs) {
        int a = this.seed;
        int b = 192747965;
        int c = Integer.reverseBytes(a) ^ 0xB7D19BD;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        for (int i = 0; i < limit; i++) {
            long raw = inputs[limit - 1 - i];
            int mix = (int) (raw ^ raw >>> 32);
            // Parses as a ^ ((a + c) * 187 + (b + c) * 561), since * and + bind tighter than ^.
            int mixed = a ^ (a + c) * 187 + (b + c) * 561;
            int rounds = 1;
            // The post-decrement test runs the body exactly once, and inside it rounds is already
            // 0, so (mixed + rounds) equals mixed.
            while (rounds-- > 0) {
                int shifted = b ^ (b << (this.seed & 31) ^ mixed << (mixed & 31));
                b = shifted ^ (mixed + rounds) * 323 - (Integer.reverse(c) ^ shifted);
            }
            b += b ^ b;
            int next = mixed + ((this.seed | c) ^ c & 0x17F);
            c += Integer.rotateLeft(c, mix & 31) ^ (b ^ next);
            // a depends on next and on c after c's update, so the order of the c and a assignments
            // matters.
            a = next ^ Integer.rotateRight(b, b & 31) + (Integer.highestOneBit(next) ^ c);
        }
        return ((long) (Integer.rotateLeft(b, 22) ^ a ^ c) << 32) ^ ((long) b & 0xFFFF_FFFFL);
    }

    /**
     * Produces one long per input int, at most 32. Each entry is the running XOR of all packed
     * states so far, so output[1] = p0 ^ p1 and every entry depends on all earlier inputs.
     */
    public long[] expandInts(final int[] samples) {
        int a = this.seed;
        int b = 192747389;
        int c = Integer.reverse(a) ^ 0xB7D177D;
        int total = samples == null ? 0 : Math.min(samples.length, 32);
        long[] output = new long[total];
        long running = 0L;
        for (int i = 0; i < total; i++) {
            int value = samples[i];
            int product = a * b;
            int folded = b ^ (b ^ c ^ product - this.seed);
            int rotated = Integer.rotateRight(folded, this.seed & 31) - (product + product) * 103;
            // Only the low 5 bits of value set the rotation, so inputs that differ only above bit
            // 4 pick the same rotation here.
            a = Integer.rotateLeft(folded, value & 31) ^ rotated;
            b = folded - (Integer.reverseBytes(this.seed) ^ a);
            for (int pass = 0; pass < 2; pass++) {
                // Each of the two passes checks the current a, so the first pass's update to a can
                // change which branch the second pass takes.
                if ((a + this.seed) * 951 >= 13) {
                    a = (this.seed + c) * 749 - (a ^ a);
                } else {
                    b += c >> (this.seed & 31) ^ (c + pass) * 249;
                }
            }
            // Packs the rotated state into the high word and b into the low word, then XORs it
            // into the running value so earlier contributions stay folded in.
            running ^= ((long) (Integer.rotateLeft(b, 30) ^ a ^ c) << 32) ^ ((long) b & 0xFFFF_FFFFL);
            output[i] = running;
        }
        return output;
    }

    /**
     * Replaces each of the first 32 samples with a derived int, then orders those derived values;
     * the result holds derived values, not the samples themselves.
     */
    public int[] sortInts(final int[] samples, final boolean descending) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0xB7D1843;
        int total = samples == null ? 0 : Math.min(samples.length, 32);
        int[] output = new int[total];
        for (int i = 0; i < total; i++) {
            int value = samples[i];
            a += (a ^ 0xB7D1843) + (192747587 >>> (a & 31));
            int diff = b - (a - this.seed ^ a - value);
            int scaled = diff - this.seed * diff;
            // Picks b's update by whether the derived scaled value equals the sample, so the
            // sample steers the state here and through diff.
            if ((Integer.reverse(scaled) ^ scaled) != value) {
                b = a - this.seed;
            } else {
                b = scaled ^ (value + 192747587 ^ scaled + scaled);
            }
            output[i] = Integer.rotateLeft(192747587, 3) ^ a ^ b;
        }

        // selection sort: largest first when descending is set, smallest first otherwise
        int idx = 0;
        while (idx < total) {
            int best = idx;
            // Strict comparison keeps the earliest index among equal candidates; with at most 32
            // elements the quadratic scan stays small.
            for (int j = idx + 1; j < total; j++) {
                boolean condition = descending ? output[j] > output[best] : output[j] < output[best];
                if (condition) {
                    best = j;
                }
            }
            // When best equals idx this swaps an element with itself, leaving the array unchanged.
            // For descending false, {5, 1, 3} ends as {1, 3, 5}.
            int tmp = output[idx];
            output[idx] = output[best];
            output[best] = tmp;
            idx++;
        }
        return output;
    }


    /**
     * Hashes up to the first 64 chars of phrase with factor folded into the start state; null
     * behaves like "", which returns a value built from the starting state alone.
     */
    public int hashString(final String phrase, final int factor) {
        int a = factor ^ this.seed;
        int b = 192747939;
        int c = Integer.bitCount(a) ^ 0xB7D19A3;
        String safe = phrase == null ? "" : phrase;
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            int mixed = b ^ b - ch - (a + b);
            int product = mixed * a;
            // product & 3 picks case 0, case 1 or default; default handles both 2 and 3, so those
            // two values update mixed instead of c.
            switch (product & 3) {
                case 0 -> c += (a | a) ^ a & 0x17A ^ c * mixed;
                case 1 -> c = a ^ ch;
                default -> mixed += product - (this.seed + mixed);
            }
            for (int loop = 0; loop < 2; loop++) {
                // A rotation equals its input only for bit patterns that repeat under that
                // rotation, such as 0 or -1, so most chars take the else branch.
                if (Integer.rotateRight(mixed, this.seed & 31) == mixed) {
                    c ^= Integer.reverse(ch) ^ a;
                } else {
                    mixed ^= c + c;
                }
            }
            // a is rebuilt from the char's final mixed, after the inner loop has run, so steps
            // must stay in this order.
            a = (a ^ (this.seed + mixed) * 3) - ((mixed | mixed) ^ mixed & 0x2A6);
            b = mixed - (c + a) * 961;
        }
        return Integer.rotateLeft(b, 16) - c ^ a;
    }

    /**
     * Assigns the first 32 values, taken in reverse, to buckets 0..6 and stores each as value ^ c
     * rather than the raw value. Bucket keys appear in first-seen order and each list keeps the
     * order of its additions.
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] payload) {
        int a = this.seed;
        int b = 192747830;
        int c = Integer.bitCount(a) ^ 0xB7D1936;
        int limit = payload == null ? 0 : Math.min(payload.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = payload[limit - 1 - i];
            int spread = b + (b + c) * 629;
            int offset;
            // Compares c's bit count XORed with c against a to choose between two ways of deriving
            // offset.
            if ((Integer.bitCount(c) ^ c) > a) {
                offset = (c + this.seed) * 679 - ((a >>> (this.seed & 31)) + (spread ^ spread));
            } else {
                offset = c + ((this.seed | a) ^ a & 0x38E);
            }
            b = spread - ((offset | a) ^ a & 0xAE);
            // Parses as (a - value) ^ ((b >> s) + (b >> s)), with s the low 5 bits of seed.
            c = a - value ^ (b >> (this.seed & 31)) + (b >> (this.seed & 31));
            // Clearing the sign bit keeps % 7 non-negative: -1 becomes 2147483647, which gives
            // bucket 1 instead of a negative key.
            int bucket = ((Integer.rotateLeft(b, 18) + c ^ a) & 0x7FFFFFFF) % 7;
            List<Integer> group = groups.get(bucket);
            // The first value for a bucket creates its list; later values append to the same list.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ c));
        }
        return groups;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|c| + 1), where k is seven state bits, so
     * the numerator runs from 1 to 128.
     */
    public double[] scaleDoubles(final double[] series) {
        int a = this.seed;
        int b = 192748208;
        int c = Integer.reverse(a) ^ 0xB7D1AB0;
        int total = series == null ? 0 : Math.min(series.length, 32);
        double[] output = new double[total];
        for (int i = 0; i < total; i++) {
            Double.doubleToLongBits(series[i]);
            for (int loop = 0; loop < 4; loop++) {
                // Each of the four rounds uses the c left by the previous round, so the steps
                // chain.
                c -= b * a + (c >>> (b & 31));
                a += a ^ a;
            }
            int folded = Integer.bitCount(c) ^ c;
            b = folded + (c + this.seed) ^ (this.seed ^ a);
            c += ((a | b) ^ a & 0x2AC) - (c + c) * 119;
            a += a - a;
            for (int iter = 0; iter < 2; iter++) {
                if (b * b >= 12) {
                    a = (this.seed | b) ^ b & 0x7A;
                } else {
                    a -= (c >> (a & 31)) + this.seed * b;
                }
            }
            // Converting c to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and the +1.0 keeps the divisor at 1 or more. NaN and
            // infinite inputs carry through the multiply.
            output[i] = series[i] * (((Integer.rotateLeft(b, 22) - c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return output;
    }

    /**
     * Scales the first 32 doubles like scaleDoubles but lets the low 32 bits of each value's bit
     * pattern steer the state.
     */
    public double[] transformDoubles(final double[] vector) {
        int a = this.seed;
        int b = 192747715;
        int c = Integer.reverseBytes(a) ^ 0xB7D18C3;
        int total = vector == null ? 0 : Math.min(vector.length, 32);
        double[] output = new double[total];
        for (int i = 0; i < total; i++) {
            // The cast to int keeps only the low 32 bits of the IEEE bit pattern, so doubles that
            // differ only in their high word give the same bits.
            int bits = (int) Double.doubleToLongBits(vector[i]);
            int square = b - b * b;
            int shifted = square ^ c >> (square & 31);
            b = shifted + ((shifted | shifted) ^ shifted & 0x14C);
            // Reduced with & 3, so the selector is always 0..3.
            int selector = ((b | c) ^ b & 0x52) & 3;
            switch (selector) {
                case 0 -> { }
                case 1 -> Integer.rotateRight(a, this.seed & 31);
                case 2 -> b += Integer.rotateLeft(a, a & 31) ^ (Integer.reverse(bits) ^ a);
                case 3 -> b -= a << (bits & 31);
                default -> b ^= (c >> (bits & 31)) + (c ^ c);
            }
            // c is rebuilt from b alone, shifted left by b's low 5 bits, so no older c survives
            // into the next element.
            c = b << (b & 31);
            output[i] = vector[i] * (((Integer.rotateLeft(b, 3) - c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return output;
    }

    /**
     * Returns, for the first 32 ints, the running negative sum of the packed states with long
     * wraparound: packs of 5 and 7 give -5 and then -12.
     */
    public long[] accumulateInts(final int[] values) {
        int a = this.seed;
        int b = 192747662;
        int c = Integer.reverse(a) ^ 0xB7D188E;
        int total = values == null ? 0 : Math.min(values.length, 32);
        long[] running = new long[total];
        long aggregate = 0L;
        for (int i = 0; i < total; i++) {
            int value = values[i];
            int spread = b + (a >>> (c & 31) ^ (a + a) * 155);
            a ^= c;
            Integer.reverse(a);
            Integer.lowestOneBit(this.seed);
            // Each of the four passes subtracts a term built from the current a, so a is rewritten
            // four times using one fixed spread.
            for (int pass = 0; pass < 4; pass++) {
                a -= (Integer.reverseBytes(this.seed) ^ spread) - Integer.rotateRight(a, this.seed & 31);
            }
            // Only here does the input value enter the state, multiplied by c; the terms are
            // combined left to right after the multiply.
            b = spread ^ ((spread | c) ^ spread & 0xEF) ^ value * c - (c + a);
            aggregate -= ((long) (Integer.rotateLeft(b, 15) + c ^ a) << 32) ^ ((long) b & 0xFFFF_FFFFL);
            running[i] = aggregate;
        }
        return running;
    }

    /**
     * Scans the first 32 elements and returns the last index whose derived value equals signal, or
     * -1 if none does. The loop never breaks, so a later match replaces an earlier one.
     */
    public int indexOfMatch(final int[] payload, final int signal) {
        int a = this.seed ^ signal;
        int b = 192747596;
        int c = Integer.reverse(a) ^ 0xB7D184C;
        int limit = payload == null ? 0 : Math.min(payload.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = payload[i];
            int step;
            if ((a ^ a) <= c) {
                a ^= (a + a) * 799 + (c - b);
                step = b ^ (a * a ^ (Integer.reverse(a) ^ a));
            } else {
                step = b - ((a | b) ^ a & 0x62);
            }
            c += this.seed * c ^ step - this.seed;
            b = step ^ c * c - Integer.rotateLeft(c, c & 31);
            int loop = 1;
            // The post-decrement check runs the body once, with loop already 0 inside, so (b |
            // loop) is just b.
            while (loop-- > 0) {
                if (a >> (this.seed & 31) >= c) {
                    a += (b + value) * 795;
                } else {
                    b = ((b | loop) ^ b & 0x54) - b * c;
                }
            }
            a ^= (Integer.lowestOneBit(a) ^ c) - (c + b);
            // Only the derived value is compared to signal, never the raw payload element.
            if ((Integer.rotateLeft(b, 24) - c ^ a) == signal) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds min(64, max(0, marker)) packed longs: a negative marker gives an empty list and
     * marker 100 gives 64 entries. marker also seeds a, so the count and the values both depend on
     * it.
     */
    public List<Long> buildLongList(final int marker) {
        int a = this.seed ^ marker;
        int b = 192747913;
        int c = Integer.bitCount(a) ^ 0xB7D1989;
        List<Long> tokens = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, marker));
        for (int i = 0; i < cap; i++) {
            // position counts down from cap - 1 to 0 and feeds gap, so entries carry their
            // reversed index.
            int position = cap - 1 - i;
            int mixed;
            if ((c + this.seed) * 687 != position) {
                mixed = a ^ b - a;
                b -= (this.seed | mixed) ^ mixed & 0xCD;
            } else {
                mixed = a + Integer.rotateLeft(b, a & 31);
            }
            int gap = b - position;
            int sum = mixed + gap;
            int doubled = c - (sum + sum);
            c = doubled ^ doubled - b + gap;
            a = sum ^ (Integer.rotateRight(c, c & 31) ^ this.seed * c);
            tokens.add(Long.valueOf(((long) (Integer.rotateLeft(b, 20) + c ^ a) << 32) ^ ((long) b & 0xFFFF_FFFFL)));
        }
        return tokens;
    }

    /**
     * Mixes the first 32 longs in reverse order, folding each into the int symbol; null input
     * returns the packed starting state.
     */
    public long mixLongs(final long[] samples) {
        int a = this.seed;
        int b = 192748073;
        int c = Integer.bitCount(a) ^ 0xB7D1A29;
        int limit = samples == null ? 0 : Math.min(samples.length, 32);
        for (int i = 0; i < limit; i++) {
            long aggregate = samples[limit - 1 - i];
            int symbol = (int) (aggregate ^ aggregate >>> 32);
            int base = a + (c + a);
            for (int loop = 0; loop < 3; loop++) {
                // All three passes start from the same base and b, but each reads the c left by
                // the last pass through highestOneBit.
                c = (Integer.highestOneBit(c) ^ base) - (this.seed + b) * 27;
            }
            int mixed = base - (base - c) ^ (b ^ symbol) - b * c;
            b -= (Integer.lowestOneBit(symbol) ^ b) + (mixed ^ b);
            // Four rounds with pass running 4, 3, 2, 1, which also sets mixed's rotation in each
            // round.
            for (int pass = 4; pass > 0; pass--) {
                int step = mixed * symbol - Integer.rotateLeft(c, c & 31) ^ b;
                b = Integer.rotateLeft(mixed, pass & 31) - c * step ^ step;
            }
            a = (Integer.reverseBytes(this.seed) ^ b) + ((this.seed | mixed) ^ mixed & 0x3D7) + mixed;
        }
        return ((long) (Integer.rotateLeft(b, 29) ^ a ^ c) << 32) ^ ((long) b & 0xFFFF_FFFFL);
    }

    /**
     * Scales the first 32 doubles by the same (k + 1) / (|c| + 1) rule, with the low 32 bits of
     * each double deciding whether b or c is updated.
     */
    public double[] weighDoubles(final double[] factor) {
        int a = this.seed;
        int b = 192747781;
        int c = Integer.reverseBytes(a) ^ 0xB7D1905;
        int limit = factor == null ? 0 : Math.min(factor.length, 32);
        double[] output = new double[limit];
        for (int i = 0; i < limit; i++) {
            int symbol = (int) Double.doubleToLongBits(factor[i]);
            // This branch runs only when a plus the low bits exactly equal b; otherwise c absorbs
            // a - symbol.
            if (a + symbol == b) {
                int reduced = b - (b - b + ((c | c) ^ c & 0x112));
                b = reduced ^ this.seed + c - (reduced + c) * 815;
            } else {
                c -= c >>> (this.seed & 31) ^ a - symbol;
            }
            c ^= Integer.rotateRight(a, c & 31);
            int shifted = a ^ b >>> (a & 31);
            a = shifted - Integer.rotateRight(shifted, symbol & 31);
            output[i] = factor[i] * (((Integer.rotateLeft(b, 18) - c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return output;
    }

    /**
     * Mixes one int with seed through a fixed four-round loop with no input-length dependence.
     */
    public int mixSeed(final int payload) {
        int a = this.seed ^ payload;
        Integer.bitCount(a);
        // Arithmetic shift keeps the sign of a, so a negative a gives a negative or -1 b; the
        // amount is payload's low 5 bits.
        int b = a >> (payload & 31);
        int c = (0x59A6EDF4 | a) ^ 0x59A6ED24;
        int d = c - Integer.rotateLeft(b, c & 31);
        for (int i = 0; i < 4; i++) {
            // Each of the four rounds rechecks a against d, so an early update to a can switch
            // later rounds to the other branch.
            if ((a ^ this.seed) >= d) {
                a += (a ^ a) + (d + payload);
            } else {
                b ^= (this.seed | a) ^ a & 0x28D;
            }
        }
        return Integer.rotateLeft(d, 6) - b ^ a;
    }

    /**
     * Encodes up to the first 64 chars into a string of the same length whose chars all lie in
     * 32..95, the printable ASCII range from space through underscore.
     */
    public String encodeText(final String phrase) {
        int a = this.seed;
        int b = 192747886;
        int c = Integer.bitCount(a) ^ 0xB7D196E;
        String safe = phrase == null ? "" : phrase;
        int max = Math.min(safe.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char value = safe.charAt(i);
            int mixed = b ^ (Integer.reverse(c) ^ c);
            c += (mixed << (mixed & 31)) + (c + a);
            b = mixed - ((Integer.reverse(value) ^ c) + Integer.rotateRight(mixed, c & 31));
            // Three rounds feed b into a and back, each using c from this char's update.
            for (int round = 0; round < 3; round++) {
                b ^= (this.seed + c) * 805;
                a = b - a ^ b * a;
            }
            a += a;
            // (x & 0x3F) is 0..63, so adding 32 gives 32..95; a value of 5 becomes '%'.
            builder.append((char) (((Integer.rotateLeft(b, 28) ^ a ^ c) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes two ints with seed. seedA is reused after the initial XOR, so swapping the arguments
     * can change the result.
     */
    public int combine(final int seedA, final int seedB) {
        int a = seedB ^ seedA ^ this.seed;
        int b = 192748171;
        int c = Integer.bitCount(a) ^ 0xB7D1A8B;

        for (int i = 0; i < 2; i++) {
            c ^= Integer.rotateLeft(b, c & 31) - (c + c) * 791;
            b ^= a ^ a;
        }
        int d = b - (c * seedA ^ b * this.seed);
        // Chooses how a and c change by comparing (seed + a) * 787 with a; multiplication wraps,
        // so the test depends on overflow, not just on magnitude.
        if ((this.seed + a) * 787 >= a) {
            d ^= Integer.rotateRight(a, d & 31) ^ d - seedA;
            a -= (d + c) * 525;
        } else {
            c -= c + a;
        }
        int candidate = c ^ (c ^ a) - ((seedA | a) ^ a & 0x1D6);
        int marker = a - (candidate + d);
        // Parses as marker ^ (marker >>> s) ^ (rotateLeft(d, 27) - candidate), with s the low 5
        // bits of d.
        return marker ^ marker >>> (d & 31) ^ Integer.rotateLeft(d, 27) - candidate;
    }

    /**
     * Maps the first 32 bytes to new bytes, with weight folded into the start state; null yields
     * an empty array.
     */
    public byte[] transformBytes(final byte[] packet, final int weight) {
        int a = weight ^ this.seed;
        int b = Integer.bitCount(a) ^ 0xB7D1A1F;
        int total = packet == null ? 0 : Math.min(packet.length, 32);
        byte[] output = new byte[total];
        for (int i = 0; i < total; i++) {
            // A byte is sign-extended when used in int arithmetic, so 0xFF enters as -1, not 255.
            byte input = packet[i];
            int base = a + Integer.rotateRight(192748063, 31) ^ (this.seed ^ 0xB7D1A1F);
            int magnitude = base - ((base + input) * 299 - (b + base));
            int folded = magnitude ^ (Integer.reverse(192748063) ^ 0xB7D1A1F) - (magnitude - 192748063);
            int offset = 192748063 + b;
            int mixed = folded + (Integer.rotateRight(folded, 31 & this.seed) ^ offset * 561);
            // b grows by offset each byte and feeds the next byte's offset, so each output depends
            // on every earlier position.
            b += offset + Integer.rotateRight(b, 0);
            a = mixed - (((b | 0xB7D1A1F) ^ b & 0x289) + (input + b) * 929);
            output[i] = (byte) (Integer.rotateLeft(192748063, 4) + b ^ a);
        }
        return output;
    }

    /**
     * Spreads up to 64 chars across 12 buckets, adding 1 to 4 to one bucket per char, so "ab"
     * leaves totals summing to between 2 and 8.
     */
    public int[] histogramChars(final String phrase) {
        int a = this.seed;
        int b = 192747386;
        int c = Integer.bitCount(a) ^ 0xB7D177A;
        String safe = phrase == null ? "" : phrase;
        int max = Math.min(safe.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            // reverseBytes moves the char's low byte into the top byte, and & 3 keeps only bits 0
            // and 1, so the choice rests on c.
            int selector = (Integer.reverseBytes(ch) ^ c) & 3;
            switch (selector) {
                case 0 -> b += (a + b) * 45 - (c ^ c);
                case 1 -> c += a;
                default -> c = a - a;
            }
            b = b & 0x22C ^ (b | ch);
            c = (c >> (b & 31) ^ (Integer.reverseBytes(c) ^ a)) - (((this.seed | a) ^ a & 0x136) - ch * a);
            // Clearing the sign bit makes the value non-negative before % 12, so the index always
            // lands in 0..11.
            int bucket = (Integer.rotateLeft(b, 14) + c ^ a) & 0x7FFFFFFF;
            hist[bucket % hist.length] += (c & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes up to 64 chars in reverse order, last kept char first, with factor folded into the
     * start state; null acts like "".
     */
    public int hashChars(final String text, final int factor) {
        int a = factor ^ this.seed;
        int b = 192747407;
        int c = Integer.reverseBytes(a) ^ 0xB7D178F;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            char symbol = safe.charAt(max - 1 - i);
            int sum = c + ((Integer.lowestOneBit(c) ^ a) + (Integer.bitCount(symbol) ^ a));
            int square = sum + (sum * sum - b);
            int mixed;
            // Takes the first branch only when OR-ing square with b and XOR-ing with b & 0x116
            // gives square back; otherwise mixed comes from the char and square.
            if (((b | square) ^ b & 0x116) == square) {
                mixed = (this.seed + a) * 873;
                b = Integer.rotateLeft(a, mixed & 31);
            } else {
                mixed = (Integer.highestOneBit(symbol) ^ square) - (square + symbol) * 257;
            }
            b ^= b * a;
            a += Integer.reverse(symbol) ^ mixed;
            c = mixed - (Integer.reverse(this.seed) ^ mixed);
        }
        return Integer.rotateLeft(b, 13) ^ a ^ c;
    }

    /**
     * Scales the first 32 doubles by the shared (k + 1) / (|c| + 1) rule, with the low 32 bits of
     * each value added into b.
     */
    public double[] normalizeDoubles(final double[] metrics) {
        int a = this.seed;
        int b = 192747774;
        int c = Integer.reverseBytes(a) ^ 0xB7D18FE;
        int total = metrics == null ? 0 : Math.min(metrics.length, 32);
        double[] output = new double[total];
        for (int i = 0; i < total; i++) {
            int rhs = (int) Double.doubleToLongBits(metrics[i]);
            int mixed = a ^ (c + c) * 871 - ((this.seed | c) ^ c & 0x96);
            a = (mixed & 0x256 ^ (mixed | c)) + (b - c);
            Integer.rotateRight(c, c & 31);
            for (int loop = 0; loop < 2; loop++) {
                a -= a + a;
            }
            // The double's low bits enter here and shape b, which sets k for this element and the
            // state for later ones.
            b += (rhs + a) * 599;
            output[i] = metrics[i] * (((Integer.rotateLeft(b, 31) + c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return output;
    }

    /**
     * Returns running negative sums of packed states, one per element of the first 32 offsets, in
     * the same layout as accumulateInts.
     */
    public long[] deriveLongs(final int[] offsets) {
        int a = this.seed;
        int b = 192747297;
        int c = Integer.reverseBytes(a) ^ 0xB7D1721;
        int limit = offsets == null ? 0 : Math.min(offsets.length, 32);
        long[] values = new long[limit];
        long aggregate = 0L;
        for (int i = 0; i < limit; i++) {
            int value = offsets[i];
            b ^= (c | c) ^ c & 0x118;
            int mixed = c - (c * b - (b << (b & 31)));
            for (int loop = 0; loop < 2; loop++) {
                // The ternary picks between subtracting mixed * a and a b-based term, depending on
                // whether highestOneBit(mixed) XOR a equals a.
                mixed -= (Integer.highestOneBit(mixed) ^ a) == a ? mixed * a : b - loop - (b + a);
            }
            c = (mixed ^ (mixed ^ b)) + this.seed * b;
            aggregate -= ((long) (Integer.rotateLeft(b, 5) - c ^ a) << 32) ^ ((long) b & 0xFFFF_FFFFL);
            values[i] = aggregate;
        }
        return values;
    }

    /**
     * Mixes one int with seed using three fixed rounds, a four-way switch and a final fold.
     */
    public int mixBits(final int vector) {
        int a = this.seed ^ vector;
        int b = Integer.reverse(a) ^ 0xB7D1890;
        for (int i = 0; i < 3; i++) {
            int step = b - (0xB7D1890 ^ vector);
            b = step - ((step ^ step) - (Integer.reverse(step) ^ 0xB7D1890));
        }
        int c = 192747664 + ((a ^ 0xB7D1890) - (b ^ vector));
        // (seed ^ b) & 3 is always 0..3, so one of the four numbered cases runs.
        switch ((this.seed ^ b) & 3) {
            case 0 -> a += a - vector;
            case 1 -> c -= c + c - (b + c);
            case 2 -> b = b - b - (a + a);
            case 3 -> b += Integer.highestOneBit(vector) ^ a;
            default -> a += a + vector;
        }
        int folded = a ^ (b & 0x340 ^ (b | a) ^ a >>> (vector & 31));
        int spread = ((vector | c) ^ c & 0x386) - Integer.rotateLeft(folded, folded & 31);
        return folded ^ Integer.rotateLeft(c, 19) - spread;
    }

    /**
     * Re-encodes up to 64 chars into the same number of chars in 32..95, using the same
     * mask-and-offset rule as encodeText but a different state path.
     */
    public String rehashText(final String sample) {
        int a = this.seed;
        int b = 192747473;
        int c = Integer.reverseBytes(a) ^ 0xB7D17D1;
        String safe = sample == null ? "" : sample;
        int max = Math.min(safe.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            int mixed = c - ((Integer.bitCount(c) ^ c) + ch * b);
            for (int loop = 0; loop < 2; loop++) {
                b ^= a * mixed;
                mixed += (a | a) ^ a & 0x1B1;
            }
            c = mixed + (Integer.reverse(mixed) ^ b) ^ b;
            // Multiplies c by a three times, which gives a cubed times c with int wraparound.
            for (int loop = 0; loop < 3; loop++) {
                c *= a;
            }
            builder.append((char) (((Integer.rotateLeft(b, 14) + c ^ a) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes one int with seed through three rounds and then a branch on the wrapped difference b -
     * spread.
     */
    public int checksum(final int factor) {
        int a = this.seed ^ factor;
        int b = 0xB7D1796 ^ Integer.reverseBytes(a);
        int c = -290960412 + (Integer.bitCount(factor) ^ b);
        for (int i = 0; i < 3; i++) {
            int mixed = c ^ a;
            b += b + factor - mixed;
            a ^= mixed + a * b;
        }
        int reduced = a - (a + b) * 937;
        int spread = (b + reduced) * 187 ^ c;
        int gap = b - spread;
        int result;
        // gap is b - spread, so gap > b holds only when the wrapped subtraction comes out above b;
        // either branch sets result.
        if (gap > b) {
            reduced += ((reduced | b) ^ reduced & 0xD9) - b * reduced;
            result = Integer.reverseBytes(reduced) ^ spread ^ (spread + spread) * 947;
        } else {
            result = b + gap;
        }
        int square = result * result;
        int sum = reduced + spread;
        return Integer.rotateLeft(spread, 18) - square ^ sum;
    }

    /**
     * Copies mapping into a new LinkedHashMap in the source's iteration order, rewriting each key
     * as prefix + key + a state-derived hex suffix and each value via String.valueOf. A null
     * mapping gives an empty map, and unlike the array methods there is no size cap.
     */
    public Map<String, String> prefixKeys(final Map<String, String> mapping, final String prefix) {
        int a = this.seed;
        int b = 192747290;
        int c = Integer.reverseBytes(a) ^ 0xB7D171A;
        Map<String, String> output = new LinkedHashMap<>();
        if (mapping == null) {
            return output;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : mapping.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key behaves like the string
            // "null" here.
            String label = String.valueOf(entry.getKey());
            int labelHash = label.hashCode();
            Integer.bitCount(a);
            Integer.rotateRight(a, labelHash & 31);
            for (int loop = 0; loop < 3; loop++) {
                a ^= b << (c & 31);
            }
            int mixed = c - ((b | labelHash) ^ b & 0x126);
            for (int round = 0; round < 2; round++) {
                int step = b - (Integer.reverseBytes(mixed) ^ a ^ (this.seed ^ mixed));
                b = Integer.rotateLeft(step, step & 31);
            }
            int folded = mixed ^ a * b;
            c = folded - (folded + folded);
            a = a - (Integer.rotateLeft(b, this.seed & 31) - labelHash * a) ^ c + c;
            // Two entries can build the same key; the later put then replaces the earlier value
            // and the map ends smaller than mapping.
            output.put(safePrefix + label + Integer.toHexString(Integer.rotateLeft(b, 20) ^ a ^ c), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Folds the first 32 longs in reverse order into one packed digest.
     */
    public long foldLongPairs(final long[] data) {
        int a = this.seed;
        int b = 192748082;
        int c = Integer.reverseBytes(a) ^ 0xB7D1A32;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = data[limit - 1 - i];
            int symbol = (int) (value ^ value >>> 32);
            // + binds tighter than &, so this is (c + b) & 3, giving 0..3; case 0, case 1 and
            // default for 2 and 3 cover them all.
            int selector = c + b & 3;
            switch (selector) {
                case 0 -> a -= (c | b) ^ c & 0x31E;
                case 1 -> b += (a + symbol) * 589 ^ c - c;
                default -> b -= (b >>> (b & 31)) + a * symbol;
            }
            int mixed = c ^ a;
            int next = b - (Integer.rotateLeft(mixed, this.seed & 31) - (Integer.bitCount(this.seed) ^ b));
            a ^= Integer.bitCount(symbol) ^ mixed;
            b = next + ((mixed << (mixed & 31)) - (Integer.lowestOneBit(this.seed) ^ a));
            c = mixed + (b - b);
        }
        return ((long) (Integer.rotateLeft(b, 16) + c ^ a) << 32) ^ ((long) b & 0xFFFF_FFFFL);
    }

    /**
     * Digests at most 16 rows and 16 columns of a jagged grid, reading each row right to left.
     * Null rows are skipped and leave the state untouched.
     */
    public long digestMatrix(final int[][] grid) {
        int a = this.seed;
        int b = 192747329;
        int c = Integer.bitCount(a) ^ 0xB7D1741;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            if (grid[row] == null) {
                continue;
            }
            // Each row is clamped on its own, so rows of different lengths are handled, and extra
            // columns past 16 are ignored.
            int cols = Math.min(grid[row].length, 16);
            for (int col = 0; col < cols; col++) {
                // Indexing from cols - 1 down reads the row's last kept column first.
                int sample = grid[row][cols - 1 - col];
                // rotateRight(...) & 3 is always 0..3, so the four cases cover every value without
                // a default.
                switch (Integer.rotateRight(b, sample & 31) & 3) {
                    case 0 -> b ^= this.seed ^ b;
                    case 1 -> b -= c ^ c ^ c * c;
                    case 2 -> b ^= Integer.highestOneBit(c) ^ c;
                    case 3 -> b ^= a + this.seed;
                }
                b ^= c ^ this.seed ^ b - this.seed;
                a = b - b - ((this.seed + b) * 219 + ((b | c) ^ b & 0x182) ^ b);
            }
        }
        return ((long) (Integer.rotateLeft(b, 23) ^ a ^ c) << 32) ^ ((long) b & 0xFFFF_FFFFL);
    }

    /**
     * Splits up to the first 64 chars into fragments whose concatenation is exactly that prefix. A
     * fragment closes after any char where bit 2 of the derived value is 0; null or empty input
     * yields an empty array.
     */
    public String[] splitChunks(final String payload) {
        int a = this.seed;
        int b = 192747502;
        int c = Integer.reverse(a) ^ 0xB7D17EE;
        String safe = payload == null ? "" : payload;
        int max = Math.min(safe.length(), 64);
        List<String> fragments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            int mixed = a + (Integer.lowestOneBit(ch) ^ b);
            for (int loop = 0; loop < 3; loop++) {
                c -= (c + b) * 447;
            }
            a = mixed - (c * ch + c * mixed);
            b = this.seed + a - Integer.rotateRight(c, a & 31);
            c = (c & 0x247 ^ (c | c)) - b * a - (Integer.rotateLeft(a, this.seed & 31) - (this.seed + b) * 13);
            // The char is added before the split test, so every closed fragment holds at least one
            // char and no empty strings appear.
            current.append(ch);

            if (((Integer.rotateLeft(b, 11) + c ^ a) & 4) == 0) {
                fragments.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps trailing chars that came after the last split so the prefix is covered completely.
        if (current.length() > 0) {
            fragments.add(current.toString());
        }
        return fragments.toArray(new String[fragments.size()]);
    }

}
