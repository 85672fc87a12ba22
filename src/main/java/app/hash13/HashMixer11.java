/*
 * Scrambles ints, longs, bytes, doubles, strings and int matrices into hashes, packed long
 * signatures, bucketed groups, histograms, split strings and sorted arrays. Each method keeps its
 * own local registers (usually state, mix and acc), seeded from the public seed (sometimes XORed
 * with a key or the arguments) and a per-method constant. It folds each input element through
 * those registers in a fixed order and reads the result from them. Nothing but seed carries over
 * between calls, so equal seed and input give equal output. Inputs are capped: 32 array elements,
 * 64 characters, 16 by 16 matrix cells and 64 sequence items, and a null input is treated as
 * empty.
 */
package app.hash13;

import app.hash68.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 */
public final class HashMixer11 {
    /**
     * Starting value and mixing term that each method reads. It is public and mutable, so
     * assigning it between calls changes every later result of every method.
     */
    public int seed = 706856;
    public final long baseKey;

    public HashMixer11() {
        baseKey = 646984212L;
    }

    /**
     * Runs the value through BitMixer, then through two short loops over low, acc and key, and
     * returns an int that depends on value and seed.
     */
    public int reverseBits(int value) {
        int mixed = new BitMixer().mixScalar(value);
        int x = seed ^ mixed;
        int reversed = Integer.reverse(x) ^ 0x269032f4;
        // The two XORs with reversed cancel, so low is the lowest set bit of reversed, or 0 when
        // reversed is 0; for example reversed 0b1100 gives low 0b0100.
        int low = reversed ^ (Integer.lowestOneBit(reversed) ^ reversed);
        // Addition binds tighter than XOR, so the constant is XORed with low doubled, not with low
        // and then added to low.
        int key = 0x269032f4 ^ low + low;
        int acc = x + low - (key ^ mixed);
        int rounds = 3;
        do {
            // The product wraps on overflow, so the comparison is made on the wrapped signed value
            // and not on the true product.
            if ((seed + acc) * 585 > key) {
                // Masking with 0x1f keeps the rotation distance in 0..31, taken from the low five
                // bits of key.
                low = ((key | low) ^ key & 0x336) - Integer.rotateRight(low, key & 0x1f);
            } else {
                acc = Integer.highestOneBit(acc) ^ key;
            }
        } while (--rounds > 0);
        // Here & binds before ^, so this is key ^ ((key | acc) ^ (key & 0x238)).
        int mask = key ^ ((key | acc) ^ key & 0x238);
        for (int round = 0; round < 3; round++) {
            // The rotation distance comes from low, which the next line changes, so each of the
            // three rounds rotates mask by a different amount.
            acc ^= Integer.rotateLeft(mask, low & 0x1f);
            low = low + acc + (seed ^ acc);
        }
        return acc ^ Integer.rotateLeft(mask, 15) - ((mixed | low) ^ low & 0x26b ^ low);
    }

    /**
     * Splits the first 64 characters of input into consecutive chunks whose concatenation is that
     * prefix. A null or empty input gives an empty array.
     */
    public String[] stringToChars(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 646984584;
        int acc = reversed ^ 0x26903388;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = input.charAt(pos);
            // Subtraction binds tighter than XOR, so acc is XORed with the difference of the two
            // bracketed terms.
            int step = acc ^ (Integer.reverse(seed) ^ state) - (Integer.reverseBytes(mix) ^ mix);
            // Parsed as step + ((step * ch) ^ (mix >>> (ch & 0x1f))); the unsigned shift brings in
            // zero bits, so a negative mix still gives a non-negative shifted term.
            acc = step + (step * ch ^ mix >>> (ch & 0x1f));
            int diff = mix - (acc + ch);
            mix = diff - (acc >> (diff & 0x1f));
            int branch = Integer.reverse(mix) ^ state;
            int rounds = 3;
            // Masking with 3 limits sel to 0..3, and the nested ifs act as a four-way switch on
            // it.
            int sel = branch & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int delta;
                        if (sel != 3) {
                            state = Integer.rotateLeft(acc, mix & 0x1f);
                            delta = acc ^ mix;
                        } else {
                            // When sel is 3, state gains a delta built from the byte-reversed char
                            // code, acc and state squared.
                            delta = Integer.reverseBytes(ch) ^ acc ^ state * state;
                        }
                        state += delta;
                    } else {
                        acc = (mix + mix) * 423 - (acc + mix) * 947;
                    }
                } else {
                    // When sel is 1, mix is reduced by a term built from mix, ch, state and seed.
                    mix -= (mix | ch) ^ mix & 0x2a9 ^ state - seed;
                }
            } else {
                // When sel is 0, state is reduced by seed ^ state.
                state -= seed ^ state;
            }
            do {
                // The doubled state times 579 wraps on overflow, so the branch taken in each of
                // the three rounds follows the wrapped sign and size of the product.
                if ((state + state) * 579 >= 27) {
                    mix = mix * ch - (mix + ch) * 319;
                } else {
                    acc ^= state >>> (seed & 0x1f);
                }
            } while (--rounds > 0);
            // The character is appended before the boundary test, so it always ends up in the
            // current chunk and never starts the next one.
            builder.append(ch);
            // Parsed as ((rotateLeft(mix, 18) + acc) ^ state) & 2; a chunk closes after this
            // character whenever bit 1 of that value is clear.
            if (((Integer.rotateLeft(mix, 18) + acc ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last chunk if no boundary came after the final character, so no input
        // character is dropped.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Puts a scrambled copy of each of the first 32 values into one of 13 buckets keyed 0..12.
     * Buckets come back in the order they were first filled, because the map is a LinkedHashMap. A
     * null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 646985165;
        int acc = reversed ^ 0x269035cd;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            // Indexes n-1 down to 0, so the first n elements are visited from last to first; the
            // registers change with each value, so this order affects the buckets and stored
            // values.
            int value = values[n - 1 - pos];
            mix ^= mix - state + (Integer.highestOneBit(mix) ^ state);
            acc += (acc >> (mix & 0x1f)) + Integer.rotateLeft(state, value & 0x1f);
            for (int round = 0; round < 3; round++) {
                // acc | acc is acc, and & binds before ^, so the test is acc ^ (acc & 0x4a) ==
                // acc, which holds only when the 0x4a bits of acc are all clear.
                if (((acc | acc) ^ acc & 0x4a) == acc) {
                    state *= acc;
                } else {
                    state = state * state + (Integer.reverseBytes(round) ^ acc);
                }
            }
            state ^= state + mix;
            int rounds = 4;
            do {
                // The branch changes mix only when the wrapped product state * acc equals the
                // current round counter (4, 3, 2 or 1).
                if (state * acc == rounds) {
                    mix -= (Integer.reverseBytes(mix) ^ state) + (mix + state) * 497;
                } else {
                    state ^= Integer.reverse(seed);
                }
            } while (--rounds > 0);
            // Clearing the sign bit keeps the remainder in 0..12; for example a combined value of
            // -5 becomes 2147483643, and 2147483643 % 13 is 6.
            int bucket = ((Integer.rotateLeft(mix, 19) + acc ^ state) & 0x7fffffff) % 13;
            List<Integer> slot = groups.get(bucket);
            // A bucket's list is created the first time that bucket is hit, so only buckets that
            // received a value appear as keys.
            if (slot == null) {
                slot = new ArrayList<>();
                groups.put(bucket, slot);
            }
            // The stored entry is value ^ acc, not the original value, so the callers get
            // scrambled values grouped by bucket.
            slot.add(Integer.valueOf(value ^ acc));
        }
        return groups;
    }

    /**
     * Returns a new array holding each of the first 32 values times a pseudo-random factor, with
     * the same length as that prefix; a null array gives an empty result.
     */
    public double[] clampScaled(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 646984869;
        int acc = reversed ^ 0x269034a5;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // The output array is fresh, so the caller's array is only read.
        double[] scaled = new double[n];
        for (int pos = 0; pos < n; pos++) {
            Double.doubleToLongBits(values[pos]);
            int shift = acc & 0x1f;
            int diff = mix - Integer.rotateLeft(state, shift);
            // Both rotations use the same shift from acc, and acc is not reassigned in this loop,
            // so shift stays the same for every element.
            int step = diff ^ (Integer.rotateLeft(state, shift) ^ (acc + diff) * 23);
            mix = step ^ acc * step;
            Integer.bitCount(seed);
            for (int round = 0; round < 2; round++) {
                // Each round XORs state with its doubled value times 797, in wrapped int
                // arithmetic.
                state ^= (state + state) * 797;
            }
            // The numerator factor is a 7-bit value plus one, in 1.0..128.0. The divisor is |acc|
            // + 1, and acc is widened to double first, so Integer.MIN_VALUE gives 2147483648.0 and
            // not a negative value. NaN and infinite inputs stay NaN or infinite.
            scaled[pos] = values[pos] * (((Integer.rotateLeft(mix, 27) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return scaled;
    }

    /**
     * Builds a 7-slot histogram from the first 64 characters, read from last to first. Each
     * character adds between 1 and 4 to one slot, so the slot total is at least the number of
     * characters read.
     */
    public int[] hashProfile7(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 646984261;
        int acc = reversed ^ 0x26903245;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] profile = new int[7];
        for (int pos = 0; pos < n; pos++) {
            char ch = input.charAt(n - 1 - pos);
            int rounds = 3;
            int count = 3;
            // The loop runs exactly three times, with next equal to 2, 1 and 0, and next doubles
            // as the left-shift distance in the else branch.
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                if (acc + acc <= 14) {
                    acc -= state - acc + (mix - acc);
                } else {
                    state += acc << (next & 0x1f);
                }
                count = next;
            }
            mix -= (state + ch) * 921 ^ mix * acc;
            do {
                // The unsigned shift makes the comparison treat state as non-negative, and the
                // distance comes from the low five bits of mix.
                if (state >>> (mix & 0x1f) > rounds) {
                    mix <<= seed & 0x1f;
                } else {
                    acc ^= acc + mix - (mix >> (state & 0x1f));
                }
            } while (--rounds > 0);
            // state - state is zero, so base equals state here.
            int base = state + (state - state);
            // acc ^ acc is zero, so the final subtraction takes away acc + mix.
            state = base + ((Integer.reverseBytes(ch) ^ base) + (Integer.highestOneBit(acc) ^ acc)) - (acc + mix - (acc ^ acc));
            // Clearing the sign bit keeps the index in 0..6, and (acc & 3) + 1 gives an increment
            // of 1..4.
            profile[((Integer.rotateLeft(mix, 1) - acc ^ state) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return profile;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with the registers started from key XOR
     * seed so different keys give different streams. A null array gives an empty result.
     */
    public byte[] signedByteBucket(byte[] values, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 646984624;
        int acc = reversed ^ 0x269033b0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            byte current = values[pos];
            int step;
            // The wrapped product mix * acc picks the step: the first branch also advances acc,
            // and the second takes its step from the lowest set bit of the current byte.
            if (mix * acc >= state) {
                step = state + ((mix | acc) ^ mix & 0x1ef);
                acc += step;
            } else {
                // current is a signed byte, so a negative byte is sign-extended to a negative int
                // before lowestOneBit; for example -128 gives 0xFFFFFF80, whose lowest set bit is
                // 128.
                step = state - (Integer.lowestOneBit(current) ^ state);
            }
            state = step ^ (current ^ acc);
            mix ^= Integer.reverse(mix) ^ state;
            acc += Integer.reverseBytes(mix) ^ state;
            for (int round = 0; round < 2; round++) {
                if (mix - round < state) {
                    state -= (Integer.lowestOneBit(mix) ^ acc) + (mix - seed);
                } else {
                    // mix ^ mix is zero, so this sets mix to seed * acc.
                    mix = seed * acc - (mix ^ mix);
                }
            }
            // The cast keeps only the low 8 bits of the combined int.
            out[pos] = (byte) (Integer.rotateLeft(mix, 11) ^ state ^ acc);
        }
        return out;
    }

    /**
     * Derives left, right and bits from the two ints and seed, runs Euclid's algorithm on both
     * salted operands, and XORs their greatest common divisor with a register mix.
     */
    public long gcdModHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x269033c0;
        int sel = 646984640 << (key & 0x1f) & 3;
        if (sel != 0 && sel != 1) {
            key += sel != 2 ? mixed - key : mixed << (seed & 0x1f);
        }
        // The two key terms cancel, so bits equals bitCount(mixed) ^ mixed.
        int bits = Integer.bitCount(mixed) ^ key ^ (key ^ mixed);
        int step = key + (bits - seed ^ (Integer.reverse(mixed) ^ bits));
        int state = seed;
        // bits ^ bits is zero, so acc works out to step - (step - state), which is state, which is
        // seed.
        int acc = step - ((bits ^ bits) + (step - state));
        int left = mixed - ((Integer.reverse(state) ^ mixed) - ((mixed | acc) ^ mixed & 0x21d));
        int right = acc + (acc - seed - Integer.rotateRight(bits, first & 0x1f));
        // Widening to long before abs keeps Integer.MIN_VALUE at 2147483648, and the +1 with the
        // masked byte makes each operand at least 1, so the first modulo never divides by zero.
        long dividend = Math.abs((long) first) + (left & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (bits & 0xff) + 1L;
        // Euclid's algorithm on the two salted operands
        while (true) {
            // Each pass shifts the pair down one step; for dividend 12 and divisor 18 the pairs
            // are (18,12), (12,6), (6,0), so prev is 6 when the new dividend is zero.
            long prev = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // prev then holds the gcd, and it is XORed with a register mix in which
                // subtraction binds before the XORs.
                return prev ^ (left ^ Integer.rotateLeft(bits, 24) - right);
            }
            divisor = prev % dividend;
        }
    }

    /**
     * Builds a 14-slot histogram from the first 64 characters in order. Each character adds 1..4
     * to one slot, chosen by the mixed registers.
     */
    public int[] hashProfile14(String input) {
        int state = seed;
        Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] profile = new int[14];
        int mix = 646984840;
        for (int pos = 0; pos < n; pos++) {
            char ch = input.charAt(pos);
            int rounds = 2;
            int sum;
            // The body runs twice, and sum is left from the second pass for the next lines.
            do {
                state += mix * mix ^ state * mix;
                sum = state + mix;
            } while (--rounds > 0);
            int diff = mix - (state - ch + sum);
            int rotated = Integer.rotateLeft(sum, state & 0x1f);
            // Parsed as state ^ ((seed * state) + (diff + ch) * 391).
            int step = state ^ seed * state + (diff + ch) * 391;
            mix = diff - (Integer.rotateRight(rotated, ch & 0x1f) - Integer.rotateLeft(step, diff & 0x1f));
            state = step + (rotated * step - (mix + mix) * 353);
            // The sign bit is cleared before % 14, so the index is in 0..13.
            profile[((Integer.rotateLeft(mix, 27) + rotated ^ state) & 0x7fffffff) % 14] += (rotated & 3) + 1;
        }
        return profile;
    }

    /**
     * Mixes one int with seed through three rounds and returns an int.
     */
    public int mixBits(int value) {
        int mixed = value ^ seed;
        // Parsed as ((bitCount(mixed) ^ c) - mixed * c) ^ (seed * c), where c is the constant,
        // with the products wrapping.
        int acc = (Integer.bitCount(mixed) ^ 0x269033b4) - mixed * 646984628 ^ seed * 646984628;
        int mix = 0x269033b4 ^ mixed << (acc & 0x1f);
        int count = 3;
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                // The return happens once count reaches zero, after three updates of mix.
                return mixed ^ Integer.rotateLeft(mix, 9) - acc;
            }
            // mixed - mixed is zero, so acc keeps its value and the rotation distance on the next
            // line stays fixed.
            acc += mixed - mixed;
            mix += (mixed + mix) * 713 + Integer.rotateRight(mix, acc & 0x1f);
            count = next;
        }
    }

    /**
     * Folds the first 32 longs into one long signature; a null or empty array returns a value
     * built from the starting registers alone.
     */
    public long foldHash(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 646984315;
        int acc = reversed ^ 0x2690327b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long bits = values[pos];
            // Each long is folded to 32 bits by XORing its high half into its low half; for
            // example 0x00000001_00000002 folds to 3.
            int folded = (int) (bits ^ bits >>> 32);
            for (int round = 0; round < 2; round++) {
                if (acc * acc > state) {
                    mix = (Integer.lowestOneBit(mix) ^ state) + (acc - seed);
                } else {
                    state += (acc + state) * 995;
                }
            }
            // The shift distance is reduced to its low five bits, matching the 0..31 range Java
            // uses for int shifts.
            int shifted = (state << (mix - (((acc | folded) ^ acc & 0xf4) + ((mix | acc) ^ mix & 0x39e)) & 0x1f)) - (state ^ folded);
            int base = seed;
            // acc ^ acc is zero, so this adds acc * seed to acc.
            acc -= (acc ^ acc) - acc * base;
            mix = (shifted >> (state & 0x1f)) + ((state | base) ^ state & 0x25a);
            int count = 4;
            // Runs four rounds that rewrite state from mix, with next only counting down.
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                int diff = state - (mix + state);
                state = diff + (diff - mix ^ (mix + diff) * 847);
                count = next;
            }
            state += folded + mix;
        }
        // Parsed as ((long) high << 32) ^ (mix & 0xffffffffL); masking mix keeps a negative mix
        // from sign-extending into the high half, so the low 32 bits are exactly mix.
        return (long) (Integer.rotateLeft(mix, 29) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs into a packed long signature, with a different mixing order from
     * foldHash, so the two give different values for the same input.
     */
    public long foldSignature(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 646984743;
        int acc = reversed ^ 0x26903427;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long bits = values[pos];
            int folded = (int) (bits ^ bits >>> 32);
            // The wrapped product (state + acc) * 301 decides whether mix is rebuilt from the
            // folded value or state is shuffled by its own and mix's shifts.
            if ((state + acc) * 301 > acc) {
                int diff = mix - (state + folded) * 31;
                mix = diff & 0x1be ^ (diff | state) ^ (acc + acc) * 293;
            } else {
                state ^= state >> (state & 0x1f) ^ mix >> (mix & 0x1f);
            }
            int rounds = 4;
            do {
                // & binds before ^, so the masked part is (state | mix) ^ (state & 6).
                acc -= state + acc - ((state | mix) ^ state & 6);
                mix -= (acc << (seed & 0x1f)) + mix * state;
            } while (--rounds > 0);
            int step = acc - (Integer.highestOneBit(folded) ^ state);
            // The rotation and highestOneBit depend only on seed and state, so this term does not
            // read the current element directly.
            int rotated = Integer.rotateRight(state, seed & 0x1f) + (Integer.highestOneBit(seed) ^ state);
            int shift = step & 0x1f;
            mix = rotated - Integer.rotateLeft(step, shift);
            acc = step ^ Integer.rotateLeft(state, shift) + (state - seed);
        }
        // Packs (rotateLeft(mix, 12) - acc) ^ state into the high half and mix into the low half.
        return (long) (Integer.rotateLeft(mix, 12) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one packed long, in row-major order. Null
     * rows are skipped, and a null or empty matrix returns a value built from the starting
     * registers.
     */
    public long matrixHash(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 646984606;
        int acc = bits ^ 0x2690339e;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < n; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                // Rows can differ in length; each is capped on its own at 16 cells.
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    int value = rows[row][col];
                    int step = state - ((acc + acc) * 677 + ((acc | mix) ^ acc & 0x27a));
                    acc -= Integer.highestOneBit(value) ^ step;
                    // acc - acc is zero, so state becomes step minus (value + mix).
                    state = step - (value + mix + (acc - acc));
                    // sel is in 0..3: for 2 and 3 only mix moves and the acc update is skipped by
                    // continue, while 0 and 1 each compute a delta for acc.
                    int sel = Integer.rotateRight(state, state & 0x1f) & 3;
                    int delta;
                    if (sel != 0) {
                        if (sel != 1) {
                            mix += state >>> (seed & 0x1f);
                            continue;
                        }
                        delta = acc + mix - state * state;
                    } else {
                        delta = acc * acc ^ acc * state;
                    }
                    acc += delta;
                }
            }
        }
        // Packs rotateLeft(mix, 15) ^ state ^ acc into the high half and mix into the low half.
        return (long) (Integer.rotateLeft(mix, 15) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Produces one scrambled int per input position for up to 32 positions, then sorts them by
     * insertion sort, ascending or descending. A null array gives an empty result.
     */
    public int[] sortIsI(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 646984594;
        int acc = reversed ^ 0x26903392;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            Integer.rotateLeft(acc, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix += Integer.highestOneBit(seed) ^ acc;
            }
            // The two state terms cancel algebraically, so state ends equal to its old value.
            state = mix - state + (state - mix);
            mix -= state - state ^ Integer.rotateLeft(mix, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc ^= (seed + acc) * 519;
                state ^= acc - acc;
            }
            acc = acc + ((Integer.lowestOneBit(acc) ^ acc) + acc * mix) + Integer.rotateLeft(mix, state & 0x1f);
            // The element is written unsorted first, and sorting starts only after every position
            // is filled.
            out[pos] = Integer.rotateLeft(mix, 14) ^ state ^ acc;
        }
        // Insertion sort over the n scrambled values. It is stable because equal elements are
        // never shifted, and it is quadratic, which stays small with n at most 32. For [3,1,2]
        // ascending it goes through [1,3,2] and then [1,2,3].
        for (int start = 1; start < n; start++) {
            int current = out[start];
            int idx;
            // descending flips the strict comparison, so the same loop sorts high to low without
            // moving equal elements.
            for (idx = start - 1; idx >= 0 && (descending ? out[idx] < current : out[idx] > current); idx--) {
                out[idx + 1] = out[idx];
            }
            // The loop stops one slot left of the insertion point, so idx is stepped forward
            // before current is written there.
            idx++;
            out[idx] = current;
        }
        return out;
    }

    /**
     * Returns size packed longs, with size clamped to 0..64, so a negative size gives an empty
     * list. Each item depends on seed, size and the position.
     */
    public List<Long> sequenceHashes(int size) {
        int mixed = seed ^ size;
        int bits = Integer.bitCount(mixed);
        int mix = 646984795;
        int acc = bits ^ 0x2690345b;
        List<Long> out = new ArrayList<>();
        // Clamping both ways keeps the loop count in 0..64 whatever int is passed.
        int n = Math.min(64, Math.max(0, size));
        for (int pos = 0; pos < n; pos++) {
            int[] terms = new int[4];
            terms[0] = mixed * mix;
            terms[1] = acc - seed;
            // Subtraction binds before &, so this is (n - 1 - pos) & 0x1f, a distance that falls
            // as pos rises.
            int shift = n - 1 - pos & 0x1f;
            terms[2] = Integer.rotateLeft(mix, shift);
            terms[3] = mixed * acc;
            for (int term = 0; term < 4; term++) {
                // Each of the four terms is folded into acc in turn, with wrapping multiplication
                // by 167.
                acc -= (terms[term] + mix) * 167;
            }
            mixed = mix ^ acc;
            int step = Integer.rotateLeft(mix, shift) - (acc ^ Integer.lowestOneBit(acc));
            // state is reset to seed for each item and is never carried forward.
            int state = seed;
            acc = step + mix * state ^ mix + mix;
            mix -= (acc + state) * 357 - (state + mixed) * 357;
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 3) - acc ^ mixed) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one long per element for the first 32 values, where each entry is the XOR of its own
     * signature with the signatures of every earlier element. A null array gives an empty result.
     */
    public long[] cumulativeSignature(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 646984567;
        int acc = bits ^ 0x26903377;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long running = 0L;
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            int count = 3;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                int delta;
                if (mix - mix < 29) {
                    int base = seed;
                    delta = Integer.reverse(base) ^ state ^ ((state | base) ^ state & 0x3c4);
                } else {
                    delta = (seed ^ state) - ((acc | acc) ^ acc & 0x2cd);
                }
                mix ^= delta;
                count = next;
            }
            // lowestOneBit of acc is its lowest set bit, or 0 when acc is 0.
            int step = state ^ Integer.lowestOneBit(acc);
            acc = acc + acc + (step + value) * 449;
            state = step ^ mix - value + (mix + step) * 853;
            // XOR-accumulating means out[pos] is the XOR of all per-element signatures up to pos,
            // so out[0] is the first element's signature alone.
            running ^= (long) (Integer.rotateLeft(mix, 20) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[pos] = running;
        }
        return out;
    }

    /**
     * Scrambles up to 32 values, where value feeds into mix, then sorts the results with the same
     * stable insertion sort as sortIsI.
     */
    public int[] sortNoI(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 646984355;
        int acc = bits ^ 0x269032a3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            int step = acc ^ ((acc | acc) ^ acc & 0x39e) - (mix + acc) * 329;
            // shift is taken once from state before the loop, and state itself is not changed
            // inside this element's processing.
            int shift = state & 0x1f;
            mix += value + step - (state >> shift);
            int rounds = 3;
            do {
                mix ^= (Integer.reverse(seed) ^ state) - (Integer.reverse(mix) ^ state);
                // The round counter 3, 2, 1 enters the step update, so the three passes differ
                // even with equal registers.
                step ^= state + rounds - Integer.rotateLeft(state, step & 0x1f);
            } while (--rounds > 0);
            // shift is in 0..31, so step is shifted left by its low five bits' worth with the bits
            // above dropped.
            acc = step << shift;
            out[pos] = Integer.rotateLeft(mix, 24) ^ state ^ acc;
        }
        // The same stable insertion sort as in sortIsI, run on the scrambled values.
        for (int start = 1; start < n; start++) {
            int current = out[start];
            int idx;
            for (idx = start - 1; idx >= 0 && (descending ? out[idx] < current : out[idx] > current); idx--) {
                out[idx + 1] = out[idx];
            }
            idx++;
            out[idx] = current;
        }
        return out;
    }

    /**
     * Salts both ints, runs Euclid's algorithm on the salted operands, and XORs their greatest
     * common divisor with a register mix.
     */
    public long pairHashMod(int first, int second) {
        int mixed = first ^ second ^ seed;
        // The shift distance is the low five bits of the reversed mixed value XORed with the
        // constant, and ^ binds after <<.
        int key = mixed << ((Integer.reverse(mixed) ^ 0x2690329f) & 0x1f) ^ 0x2690329f;
        int sum = (mixed ^ key) + (key + key);
        int acc = sum ^ Integer.rotateRight(mixed, seed & 0x1f) + (Integer.highestOneBit(sum) ^ sum);
        int mix = key + ((Integer.bitCount(seed) ^ mixed) + key * first);
        int step;
        // The sum mixed + mix wraps on overflow, so which branch runs depends on the wrapped
        // value.
        if (mixed + mix < 22) {
            acc = acc + mix ^ Integer.rotateLeft(mixed, acc & 0x1f);
            step = acc * first - (mix + mix) * 819;
        } else {
            step = acc - first;
        }
        int left = mixed ^ step;
        int count = 4;
        // Four rounds, with next counting 3, 2, 1, 0. The last pass sets left to acc ^ 0, so after
        // the loop left equals acc, while mix has taken all four subtractions.
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                break;
            }
            mix -= left * acc;
            left = acc ^ next;
            count = next;
        }
        // Both operands are widened before abs and are at least 1, so Integer.MIN_VALUE inputs do
        // not overflow and the first modulo never divides by zero.
        long dividend = Math.abs((long) first) + (left & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two salted operands
        while (true) {
            long prev = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // prev holds the gcd when the loop ends, and subtraction binds before the XOR with
                // left.
                return prev ^ (left ^ Integer.rotateLeft(mix, 12) - acc);
            }
            divisor = prev % dividend;
        }
    }

    /**
     * Combines two ints and seed into one int through a byte-reversed key and three bit-count
     * rounds.
     */
    public int xorCombine(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x26903481;
        // The constant and key cancel in wrapping arithmetic, so sum equals first.
        int sum = 646984833 + (first + key - (646984833 + key));
        // & binds before ^, so this is (key | sum) ^ (key & 0x9f) ^ sum.
        int acc = (key | sum) ^ key & 0x9f ^ sum;
        int step = mixed - Integer.rotateRight(mixed, key & 0x1f);
        for (int round = 0; round < 3; round++) {
            // Each round adds bitCount(acc) ^ step, so acc feeds its own popcount into the next
            // round.
            acc += Integer.bitCount(acc) ^ step;
        }
        return Integer.rotateLeft(acc, 30) - (key + (step + acc ^ acc * acc)) ^ step;
    }

    /**
     * Maps each of the first 32 values to one scrambled int in the same position; a null array
     * gives an empty result.
     */
    public int[] scrambleValues(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 646985077;
        int acc = reversed ^ 0x26903575;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            int base = (mix >> (state & 0x1f)) - mix * state;
            // Parsed as (rotateRight(base, value & 0x1f) + (acc << (acc & 0x1f))) ^ base.
            int step = Integer.rotateRight(base, value & 0x1f) + (acc << (acc & 0x1f)) ^ base;
            int rounds = 3;
            do {
                // A rotation equals its input only for bit patterns that repeat with the rotation
                // distance, such as 0 or -1, or when the distance is 0, so the else branch is the
                // common path.
                if (Integer.rotateLeft(step, seed & 0x1f) == step) {
                    acc -= (Integer.reverse(acc) ^ state) - (state + step) * 707;
                } else {
                    state -= (Integer.bitCount(seed) ^ step) + (acc - rounds);
                }
            } while (--rounds > 0);
            // sel is the low two bits of state | value XORed with state & 0x28b, and it picks one
            // of four register updates.
            int sel = 3 & ((state | value) ^ state & 0x28b);
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        step -= acc * acc + (step - acc);
                    } else {
                        acc = value + step;
                    }
                } else {
                    state ^= (acc + state) * 787;
                }
            } else {
                acc += (state + step) * 871;
            }
            mix = step ^ ((seed | acc) ^ acc & 0x1a5);
            // Doubling state shifts it left one bit, so its top bit is lost on each element.
            state += state;
            out[pos] = Integer.rotateLeft(mix, 7) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Returns size packed longs, with size clamped to 0..64, from seed and size alone; mixed
     * carries over between items.
     */
    public List<Long> sequenceSignatures(int size) {
        int mixed = seed ^ size;
        int reversed = Integer.reverseBytes(mixed);
        int mix = 646984691;
        int acc = reversed ^ 0x269033f3;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int pos = 0; pos < n; pos++) {
            Integer.rotateLeft(mixed, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each round adds mixed + acc to acc, roughly doubling acc and adding mixed in
                // wrapped arithmetic.
                acc += mixed + acc;
            }
            acc -= (acc ^ mixed) - (mix + acc);
            int step = Integer.bitCount(mixed) ^ mixed ^ mixed - acc;
            mix = step ^ (mixed ^ acc) - (step - step);
            for (int round = 0; round < 3; round++) {
                int state = seed;
                // acc is arithmetic-shifted by the low five bits of seed, so a negative acc stays
                // negative and takes the else branch.
                if (acc >> (state & 0x1f) > 5) {
                    mix = (state + mixed) * 31;
                } else {
                    mixed -= Integer.highestOneBit(acc) ^ mix ^ (mixed + acc) * 471;
                }
            }
            // Packs (rotateLeft(mix, 28) - acc) ^ mixed into the high half and mix into the low
            // half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 28) - acc ^ mixed) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters as a string of the same length, one output character per
     * input character, from registers that each character updates in turn.
     */
    public String extractText(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 646984518;
        int acc = reversed ^ 0x26903346;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = input.charAt(pos);
            for (int round = 0; round < 2; round++) {
                // Both rounds add the same rotation, since neither mix nor state changes inside
                // this loop.
                acc += Integer.rotateLeft(mix, state & 0x1f);
            }
            int step = mix - (state + mix ^ state - ch);
            acc = acc + Integer.rotateLeft(state, acc & 0x1f) - ((seed ^ state) + (step - state));
            // The character enters mix through a wrapped multiply by 437, so later output
            // characters depend on every earlier one.
            mix = step - (ch + acc) * 437;
            // printable characters in the range 32..95
            builder.append((char) (((Integer.rotateLeft(mix, 1) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns size packed longs, with size clamped to 0..64, where the position index pos feeds
     * acc and mix.
     */
    public List<Long> sequenceDigests(int size) {
        int mixed = seed ^ size;
        int reversed = Integer.reverse(mixed);
        int mix = 646984756;
        int acc = reversed ^ 0x26903434;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int pos = 0; pos < n; pos++) {
            // mixed is stepped before the rounds, so even the first item is not built from the raw
            // seed ^ size.
            mixed = (mixed + mix) * 221;
            for (int round = 0; round < 3; round++) {
                mix -= ((mix | mixed) ^ mix & 0x2f5) + Integer.rotateLeft(acc, mixed & 0x1f);
                mixed = (Integer.reverseBytes(mixed) ^ acc) + (seed + mix);
            }
            int step = mix ^ ((acc | pos) ^ acc & 0x350);
            acc -= mixed + pos - (seed + acc) * 571;
            // step ^ step is zero, so mix becomes acc * pos, which is 0 for the first item.
            mix = acc * pos - (step ^ step);
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 11) + acc ^ mixed) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with registers started from key XOR
     * seed; a null array gives an empty result.
     */
    public byte[] scrambleBytes(byte[] values, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 646984580;
        int acc = reversed ^ 0x26903384;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            byte current = values[pos];
            int base = seed;
            // The left shift of mix uses the low five bits of the previous state, and & binds
            // before ^ in the masked acc term.
            state = (mix << (state & 0x1f)) + (acc & 0x370 ^ (acc | base));
            int product = mix * state;
            mix += mix - product ^ ((mix | current) ^ mix & 0x1d8);
            int step;
            // The wrapped product must land exactly on 18 for the first branch, which also folds
            // step's popcount into state.
            if ((current + state) * 485 == 18) {
                step = product + ((product + product) * 923 ^ base + product);
                state ^= Integer.bitCount(step) ^ step;
            } else {
                step = product + (base + product) * 235;
            }
            acc = step ^ seed + step;
            // The cast keeps the low 8 bits of (rotateLeft(mix, 4) - acc) ^ state.
            out[pos] = (byte) (Integer.rotateLeft(mix, 4) - acc ^ state);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a packed long, walking each row from its last
     * capped cell to its first. Null rows are skipped.
     */
    public long matrixHashReversed(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 646985059;
        int acc = reversed ^ 0x26903563;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < n; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // With width capped at 16, index width - 1 - col runs from width - 1 down to 0
                    // inside the capped prefix of the row.
                    int value = rows[row][width - 1 - col];
                    int base = (mix + state) * 99;
                    int step = base + base * base;
                    int rounds = 4;
                    do {
                        acc ^= Integer.rotateLeft(acc, step & 0x1f);
                        // & binds before ^, so step loses (seed | state) ^ (state & 0x3cb) each
                        // round.
                        step -= (seed | state) ^ state & 0x3cb;
                    } while (--rounds > 0);
                    mix = step ^ ((acc | state) ^ acc & 0x4c);
                    Integer.reverseBytes(mix);
                    Integer.bitCount(mix);
                    for (int round = 0; round < 4; round++) {
                        // Four rounds add state four times, which equals adding state * 4 in
                        // wrapped arithmetic.
                        acc += state;
                    }
                    acc = acc & 0x1d7 ^ (seed | acc);
                }
            }
        }
        // Packs (rotateLeft(mix, 18) + acc) ^ state into the high half and mix into the low half.
        return (long) (Integer.rotateLeft(mix, 18) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive chunks by the same bit-1 test as
     * stringToChars but with different mixing, and returns them as a list. A null or empty input
     * gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 646984399;
        int acc = bits ^ 0x269032cf;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = input.charAt(pos);
            int step = state + (mix >> (state & 0x1f));
            for (int round = 0; round < 2; round++) {
                acc += mix ^ mix;
            }
            acc -= (step + ch) * 907;
            state = step - (mix + mix);
            // The product wraps before & 3, so sel is in 0..3; both 2 and 3 run the mix update
            // below.
            int sel = (mix + ch) * 765 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix -= (Integer.reverse(mix) ^ state) - (mix ^ mix);
                } else {
                    state ^= (mix + acc) * 643 ^ acc + ch;
                }
            } else {
                // This sets mix to acc, since mix + (acc - mix) cancels.
                mix += acc - mix;
            }
            builder.append(ch);
            // A chunk closes after this character when bit 1 of (rotateLeft(mix, 23) + acc) ^
            // state is clear.
            if (((Integer.rotateLeft(mix, 23) + acc ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing chunk is flushed so the joined chunks equal the truncated input.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Returns one long per element for the first 32 values, where each entry is the wrapping sum
     * of its own signature and every earlier one, so out[0] is the first signature alone.
     */
    public long[] prefixSignature(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 646985123;
        int acc = reversed ^ 0x269035a3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long running = 0L;
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            // sel is in 0..3, and both 2 and 3 take the state-subtraction branch.
            int sel = ((mix | acc) ^ mix & 0x187) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state -= Integer.bitCount(state) ^ state ^ seed + mix;
                } else {
                    mix ^= (state | mix) ^ state & 0x3d2;
                }
            } else {
                state = Integer.rotateRight(state, seed & 0x1f) + ((acc | value) ^ acc & 0x113);
            }
            int step = mix + (mix * state + (acc + state) * 711);
            int base = seed;
            // Parsed as state ^ ((acc + seed) - (state ^ seed)).
            state ^= acc + base - (state ^ base);
            int diff = step - (((value | acc) ^ acc & 0x170) + step * step);
            mix = diff ^ (Integer.bitCount(base) ^ acc) + acc * diff;
            // Long addition wraps on overflow, so the running sum stays defined for any inputs.
            running += (long) (Integer.rotateLeft(mix, 30) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[pos] = running;
        }
        return out;
    }

    /**
     * Salts both ints, runs Euclid's algorithm on the salted operands, and XORs their gcd with
     * left, right and acc.
     */
    public long pairGcdHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed);
        int mix = 646984818;
        int acc = reversed ^ 0x26903472;
        // The mixed terms cancel, so base starts equal to first.
        int base = mixed - (mixed - first);
        int rounds = 2;
        do {
            int sum = base + acc;
            // The wrapped product sum * 477 picks between changing mix and replacing base, over
            // two rounds.
            if (sum * 477 >= base) {
                mix ^= sum * 123 ^ acc << (seed & 0x1f);
            } else {
                base = sum * 129;
            }
        } while (--rounds > 0);
        int left = base + ((acc + acc) * 457 - (base - mix));
        int right = mix - ((seed | acc) ^ acc & 0x361 ^ ((mix | first) ^ mix & 0x34c));
        // Widening before abs and adding at least 1 keep both operands positive, so the modulo
        // never divides by zero.
        long dividend = Math.abs((long) first) + (left & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (right & 0xff) + 1L;
        // Euclid's algorithm on the two salted operands
        while (true) {
            long prev = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // prev is the gcd of the two operands, XORed with left, right rotated by 7, and
                // acc.
                return prev ^ (left ^ Integer.rotateLeft(right, 7) ^ acc);
            }
            divisor = prev % dividend;
        }
    }

    /**
     * Builds up to 32 scrambled ints, one per input position, then applies the same stable
     * insertion sort as sortIsI in the requested direction.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 646985028;
        int acc = reversed ^ 0x26903544;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            // The wrapped product (acc + 1) * 987 decides whether mix is rebuilt from a
            // self-rotation of state.
            if ((acc + 1) * 987 >= 22) {
                mix = Integer.rotateRight(state, state & 0x1f);
            } else {
                // bitCount(1) is 1, so state becomes 1 ^ mix.
                state = Integer.bitCount(1) ^ mix;
            }
            int step = state + (((state | mix) ^ state & 0x2a5) + Integer.rotateLeft(acc, acc & 0x1f));
            int base = seed;
            mix -= acc + base - base * mix;
            state = step + ((mix | acc) ^ mix & 0xf9);
            Integer.rotateRight(acc, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each round XORs acc with a difference of two wrapped products, one built from
                // acc and state and one from seed and state.
                acc ^= (acc + state) * 393 - (seed + state) * 635;
            }
            out[pos] = Integer.rotateLeft(mix, 23) ^ state ^ acc;
        }
        for (int start = 1; start < n; start++) {
            int current = out[start];
            int idx;
            for (idx = start - 1; idx >= 0 && (descending ? out[idx] < current : out[idx] > current); idx--) {
                out[idx + 1] = out[idx];
            }
            idx++;
            out[idx] = current;
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int through bits, key and three rounds on acc.
     */
    public int moduloLoopHash(int first, int second) {
        // bits is the popcount of the three XORed ints, so it lies in 0..32.
        int bits = Integer.bitCount(second ^ first ^ seed);
        int mix = 646984384;
        int acc = bits ^ 0x269032c0;
        Integer.rotateRight(acc, 0);
        int key = acc * acc + (646984384 - seed) ^ (acc ^ first) - bits;
        int count = 3;
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                break;
            }
            // In the common case the rotation of acc differs from key and acc gains its own
            // arithmetic shift; mix changes only when they match.
            if (Integer.rotateLeft(acc, acc & 0x1f) != key) {
                acc += acc >> (key & 0x1f);
            } else {
                mix += mix - mix + ((acc | mix) ^ acc & 0x34a);
            }
            count = next;
        }
        int high = Integer.highestOneBit(first) ^ acc;
        int state = seed;
        int step = acc ^ high - (key ^ state);
        // Subtraction binds before the final XOR with key.
        return Integer.rotateLeft(mix, 23) - (step - ((first + mix) * 469 ^ (step ^ state))) ^ key;
    }

    /**
     * Encodes the first 64 characters as an equally long string. Each output character depends on
     * the current and all earlier input characters through state, mix and acc.
     */
    public String encodeText(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 646984224;
        int acc = bits ^ 0x26903220;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            // Subtraction binds before XOR and the acc terms cancel, so step is state ^ (state -
            // ch); with state 0 and ch 'A' (65) it is -65.
            int step = acc ^ (state ^ acc) ^ state - input.charAt(pos);
            for (int round = 0; round < 3; round++) {
                int roundShift = step & 0x1f;
                // The arithmetic shift and the rotation distance both use the low five bits of
                // step, and the product with 455 wraps.
                state += (step >> roundShift) + (seed + step) * 455;
                step -= mix << roundShift ^ (state ^ state);
            }
            int shift = state & 0x1f;
            int rotated = Integer.rotateRight(state, shift);
            mix -= Integer.rotateRight(state, seed & 0x1f);
            acc = rotated ^ (Integer.reverse(rotated) ^ mix) + (Integer.highestOneBit(state) ^ state);
            int count = 2;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                // Parsed as ((acc ^ (state + state)) - (state + acc) * 617) ^ rotateLeft(mix,
                // shift), applied twice.
                acc = acc ^ state + state - (state + acc) * 617 ^ Integer.rotateLeft(mix, shift);
                count = next;
            }
            // printable characters in the range 32..95
            builder.append((char) (((Integer.rotateLeft(mix, 8) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one long per element for the first 32 values, each the XOR of its own signature and
     * all earlier ones; a null array gives an empty result.
     */
    public long[] runningXorSignature(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 646984376;
        int acc = bits ^ 0x269032b8;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long running = 0L;
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            // If the rotation of acc is at most state, state and mix are reworked; otherwise the
            // current value enters acc.
            if (Integer.rotateLeft(acc, seed & 0x1f) <= state) {
                state ^= Integer.bitCount(mix) ^ mix ^ ((acc | acc) ^ acc & 0x2aa);
                mix ^= mix - mix;
            } else {
                // Parsed as (acc + value) ^ (state >> (state & 0x1f)); in the other branch the
                // value does not enter acc at this point.
                acc = acc + value ^ state >> (state & 0x1f);
            }
            acc ^= (mix + state) * 417 ^ (Integer.bitCount(mix) ^ state);
            mix = seed + mix - Integer.rotateRight(mix, state & 0x1f);
            // & binds before ^, so state loses (state | acc) ^ (state & 0x179).
            state -= (state | acc) ^ state & 0x179;
            running ^= (long) (Integer.rotateLeft(mix, 31) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[pos] = running;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks with the bit-1 boundary test, using
     * its own mixing, and returns them as an array. A null or empty input gives an empty array.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 646984408;
        int acc = reversed ^ 0x269032d8;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = input.charAt(pos);
            int step = state + (acc + ch) * 187;
            int sum = mix + ((step | mix) ^ step & 0x128);
            // diff is taken before the sel branches change acc, so sel 1 adds the pre-update
            // difference to mix.
            int diff = acc - step;
            for (int round = 0; round < 2; round++) {
                sum ^= Integer.rotateLeft(step, seed & 0x1f);
            }
            mix = sum ^ acc * ch;
            // sel is in 0..3; when it is 3, step is replaced by mix + ch before it sets state.
            int sel = (Integer.bitCount(step) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            step -= ch;
                        } else {
                            step = mix + ch;
                        }
                    } else {
                        acc -= (acc | ch) ^ acc & 0xd6 ^ mix << (ch & 0x1f);
                    }
                } else {
                    mix += diff + (acc >>> (acc & 0x1f));
                }
            } else {
                mix -= Integer.rotateLeft(acc, step & 0x1f);
            }
            // state is rebuilt from step, mix and acc after the branch, so every sel case reaches
            // the boundary test.
            state = step ^ (mix ^ acc);
            builder.append(ch);
            // A chunk closes after this character when bit 1 of (rotateLeft(mix, 8) + acc) ^ state
            // is clear.
            if (((Integer.rotateLeft(mix, 8) + acc ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The remaining characters form the last chunk, so no character of the truncated input is
        // lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
