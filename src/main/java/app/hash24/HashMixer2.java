/*
 * Deterministic integer mixing over strings, arrays, matrices, maps and single ints, producing
 * hashes, checksums, byte arrays, weighted histograms, bucket groupings and split pieces. Each
 * method starts from local registers (usually state, acc and mix) built from the seed field and
 * fixed constants, then folds in a capped prefix of its input: 32 array elements, 64 characters,
 * 16x16 matrix cells or 64 generated values. Per-element outputs are read off those registers. No
 * method writes seed or keeps anything between calls, so calls can run in any order and results
 * depend only on seed and the arguments. Null array, string and map arguments count as empty.
 */
package app.hash24;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash8.HashMixer9;

public final class HashMixer2 {
    /**
     * Every method reads this field, usually at the start and often again inside loops. Because it
     * is public and not final, assigning it changes the output of all later calls.
     */
    public int seed = 704201;
    public final long baseKey;

    public HashMixer2() {
        baseKey = 733569396L;
    }

    /**
     * Counts the trimmed inputs, each tagged with a mixed hex suffix.
     */
    public Map<String, Integer> tagCounts(String[] values) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x2bb964a7;
        // A null array yields an empty map. Only the first 32 entries are read; later ones affect
        // neither keys nor counts.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap keeps keys in the order they first appear, so the returned map lists
        // them in input order.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            // A null element hashes as 0, so the mixing goes on for later elements. Its key text
            // is the empty string (see the trim below).
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // The ternary compares a byte-reversed acc against 22 to pick one of two
            // constant-based offsets. The element hash is then added and multiplied in. All int
            // arithmetic here wraps silently on overflow.
            int mixed = (((Integer.reverseBytes(acc) ^ state) > 22 ? (state + 733570215) * 917
                    : Integer.reverseBytes(733570215) ^ 0x86) + hash) * 593 + (hash + state);
            // Java binds & tighter than ^, and ^ tighter than |. So (state | mixed) ^ mixed &
            // 0x1b5 means (state | mixed) ^ (mixed & 0x1b5). Every similar expression in this
            // class reads the same way.
            state = (state | mixed) ^ mixed & 0x1b5;
            // The rotation amount comes from the low five bits of seed, so it is always 0 to 31.
            int step = mixed + (state ^ mixed ^ Integer.rotateRight(733570215, this.seed & 0x1f));
            acc = step - (step + 733570215) * 693;
            String raw = values[index];
            String trimmed = raw == null ? "" : raw.trim();
            int occurrences = 1;
            // The suffix is the low five bits of a register value in hex, so it is one or two
            // characters from "0" to "1f". For example, a masked value of 26 turns "abc" into
            // "abc1a". The suffix follows the running state, so equal inputs at different
            // positions can get different keys. Distinct inputs can also meet, as with "a" plus
            // "10" and "a1" plus "0".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(733570215, 1) - acc ^ state) & 0x1f);
            // A key already present has its count raised by one; a new key starts at 1.
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Histogram of the input's characters over 5 fixed buckets.
     */
    public int[] histogram(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 733570203;
        int mix = reverseBytes ^ 0x2bb9649b;
        if (text == null) {
            text = "";
        }
        // At most 64 characters count. The loop reads that prefix backwards: for "abc" the order
        // is c, b, a. For longer text it is still the first 64 characters, taken in reverse.
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int step = mix ^ (acc & 0x1d4 ^ (this.seed | acc));
            int bits = Integer.bitCount(step) ^ state;
            mix = step + (this.seed + state - (bits + ch));
            int value = bits ^ (ch + mix) * 527;
            // The body runs three times, but it assigns value - mix each time from unchanged
            // operands. So state simply ends as value - mix.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = value - mix;
                rounds = next;
            }
            // acc ends equal to state here, because both are value - mix.
            acc = value - mix;
            // Masking with 0x7fffffff clears the sign bit, so % 5 gives a bucket 0 to 4. Each
            // character adds (mix & 3) + 1, which is 1 to 4; when mix's low bits are 2 the bucket
            // gains 3. The buckets therefore total between length and 4 * length, not the
            // character count.
            buckets[((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Computes a mixed checksum for a matrix with size limits.
     */
    public long mixMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 733569845;
        int mix = reverse ^ 0x2bb96335;
        // A null matrix gives zero rows. At most 16 rows and 16 columns per row are read. Null
        // rows are skipped and rows may differ in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Columns are visited right to left within the capped width: cols - 1 first,
                    // then down to 0.
                    int value = matrix[row][cols - 1 - col];
                    mix += state >> (acc & 0x1f);
                    acc += value * acc;
                    int seedValue = this.seed;
                    // (state ^ state) is always 0, so step is state minus ((acc | seedValue) ^
                    // (acc & 0x37a)).
                    int step = state + ((state ^ state) - ((acc | seedValue) ^ acc & 0x37a));
                    int shift = acc & 0x1f;
                    int combined = mix | acc;
                    state = step >>> shift ^ step * acc ^ (mix & 0x13d ^ combined);
                    // selector is 0 to 3 and picks one of four register updates. Which one runs
                    // depends on the state just computed.
                    int selector = ((state | seedValue) ^ state & 0x226) & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                mix -= combined ^ acc & 0x3dc;
                            } else {
                                acc -= acc ^ mix;
                            }
                        } else {
                            mix += Integer.rotateRight(mix, shift);
                        }
                    } else {
                        state ^= Integer.rotateLeft(state, seedValue & 0x1f) ^ ((mix | mix) ^ mix & 0xcd);
                    }
                }
            }
        }
        // The int expression is cast to long and shifted into the high 32 bits. acc & 0xffffffffL
        // sign-extends acc and then keeps only its low 32 bits. The XOR thus joins two halves
        // without overlap: acc = -1 fills the low word with 0xffffffff, whatever the high word is.
        return (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public double[] scaleValues(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 733570285;
        int mix = bitCount ^ 0x2bb964ed;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // A null array yields a length-0 result; otherwise the result has min(length, 32)
            // entries, and later inputs are dropped.
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int index = 0; index < count; index++) {
            // Casting the 64-bit IEEE bit pattern to int keeps only its low 32 bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = ((state | state) ^ state & 0x380) + Integer.rotateRight(acc + Integer.rotateRight(acc, bits & 0x1f), mix & 0x1f);
            mix += Integer.rotateLeft(state, this.seed & 0x1f) ^ bits + state;
            int round = 0;
            int rounds;
            // The loop subtracts a rotation of state three times. rounds is reset to 3 on each
            // pass and still holds 3 after the break, so the next loop also runs three times.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                step -= Integer.rotateLeft(state, state & 0x1f);
                round++;
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedValue = this.seed;
                // This parses as state ^ (step - step - (mix ^ seedValue)) ^ (mix - seedValue),
                // and step - step is 0. The operands do not change across the three rounds. XORing
                // the same value three times equals XORing it once.
                state = state ^ step - step - (mix ^ seedValue) ^ mix - seedValue;
                rounds = next;
            }
            acc = step - ((state | mix) ^ state & 0x220);
            // The numerator factor is 1 to 128 and the divisor is |mix| + 1, at least 1. Both are
            // positive, so the sign of each input is kept and 0 stays 0. For example, 2.0 with a
            // masked value of 3 and mix = -7 gives 2.0 * 4.0 / 8.0 = 1.0. Converting mix to double
            // before Math.abs keeps Integer.MIN_VALUE positive.
            scaled[index] = values[index] * (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    public int foldInt(int value) {
        int mix = seed ^ value;
        int folded = Integer.reverse(mix) ^ 0x2bb96540;
        // Subtraction binds tighter than ^. folded - (folded - mix) wraps back to mix, so acc
        // starts as mix ^ mix, which is 0.
        int acc = folded - (folded - mix) ^ mix;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Each of the four rounds subtracts the same amount from acc, since it depends only on
            // seed. acc therefore ends at minus four times that amount (mod 2^32), while mix picks
            // up 733570368 * acc at each intermediate acc.
            mix += 733570368 * acc;
            acc -= 1467140736 - seed * 733570368;
            rounds = next;
        }
        // (mix ^ mix) is 0, so result is just (acc + mix) * 497.
        int result = (acc + mix) * 497 + (mix ^ mix);
        int base = -2140712256;
        // 415 is odd and so invertible modulo 2^32. Exactly one int value makes this product wrap
        // to -2140712256, so only that single input takes the first branch.
        if ((value - 2140712256) * 415 == -2140712256) {
            acc = (acc + result) * 213;
            result -= 2140712256;
        } else {
            base = -2140712256 + (Integer.rotateRight(-2140712256, result & 0x1f) ^ (result + acc) * 345);
        }
        // Addition binds tighter than ^, so this is (rotateLeft(base, 26) + acc) ^ result.
        return Integer.rotateLeft(base, 26) + acc ^ result;
    }

    /**
     * Groups integers into 8 buckets using mixed hash bits.
     */
    public Map<Integer, List<Integer>> groupByBucket8(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 733569892;
        int mix = bitCount ^ 0x2bb96364;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // At most 32 values are read, starting from the last of that capped prefix and moving
            // toward index 0.
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            acc += (state + acc) * 763;
            state -= mix * acc;
            int rounds = 4;
            // The do-while runs exactly four times. Each pass picks one update by comparing a bit
            // count of mix, XORed with acc, against state.
            do {
                if ((Integer.bitCount(mix) ^ acc) == state) {
                    // (state ^ state) is 0, so this adds mix * value to acc.
                    acc += mix * value + (state ^ state);
                } else {
                    acc ^= (state | acc) ^ state & 0x195;
                }
            } while (--rounds > 0);
            mix += (state + value) * 11 ^ this.seed + mix;
            // The masked value is non-negative, so the bucket is 0 to 7. The TreeMap returns
            // buckets in ascending order, and only buckets that received a value appear.
            int bucket = ((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            // Each list holds value ^ mix rather than the input. Getting the input back needs the
            // mix of that exact step.
            list.add(value ^ mix);
        }
        return grouped;
    }

    public List<String> splitSegments(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 733569476;
        int mix = reverseBytes ^ 0x2bb961c4;
        if (text == null) {
            text = "";
        }
        // At most the first 64 characters are read, in order.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            mix -= Integer.rotateRight(acc, acc & 0x1f) + (Integer.highestOneBit(mix) ^ acc);
            int seedValue = this.seed;
            // acc - acc is 0, so step is state - (state + seedValue) * 899.
            int step = state - (state + seedValue) * 899 ^ acc - acc;
            // When seed & 31 is 0, both sides are equal and this is always true. For any other
            // shift the left side is non-negative and smaller than any positive step. The first
            // branch then runs exactly when step is 0 or negative.
            if (step >>> (seedValue & 0x1f) >= step) {
                acc = (acc | step) ^ step & 0x44 ^ Integer.rotateRight(mix, step & 0x1f);
                state = step - ((acc >>> (ch & 0x1f)) - (Integer.lowestOneBit(acc) ^ acc));
            } else {
                // step ^ (step ^ mix) cancels to mix, so state becomes mix.
                state = step ^ (step ^ mix);
            }
            int rounds = 2;
            do {
                // state - (state - acc) wraps back to acc, so inner equals acc on both passes.
                int inner = state - (state - acc);
                state = inner + ((Integer.lowestOneBit(inner) ^ acc) - (Integer.reverseBytes(this.seed) ^ inner));
            } while (--rounds > 0);
            // Each character is appended before the boundary test, so no piece is empty. Joining
            // the pieces gives back the first 64 characters exactly.
            builder.append(ch);
            // a piece ends wherever the mixed state's lowest bit is clear
            if (((Integer.rotateLeft(acc, 13) + mix ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final piece. Null or empty text gives an empty
        // list.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    public String[] splitIntoArray(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 733570367;
        int mix = reverseBytes ^ 0x2bb9653f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = mix & 0x2d5 ^ (mix | ch);
            // state - state is 0, so mix becomes step - (step ^ state).
            mix = step + (state - state - (step ^ state));
            acc ^= mix + state;
            int seedValue = this.seed;
            if (((state | seedValue) ^ state & 0xd2) <= mix) {
                acc += ((mix | seedValue) ^ mix & 0x77) - ((state | acc) ^ state & 0xd);
                int shift = ch & 0x1f;
                mix += mix >>> shift ^ acc << shift;
            } else {
                state = (mix ^ ch) - (state + state);
            }
            // Selector value 1 changes state. Values 2 and 3 both take the else branch and add a
            // delta to mix; 0 adds a different delta.
            int selector = state * acc & 3;
            if (selector != 0) {
                if (selector == 1) {
                    state += seedValue ^ mix;
                } else {
                    int delta = acc + acc ^ (acc + state) * 461;
                    mix += delta;
                }
            } else {
                int delta = (Integer.reverse(acc) ^ mix) - (mix >> (acc & 0x1f));
                mix += delta;
            }
            builder.append(ch);
            // A boundary falls after a character when bit 1 of the mixed value is clear. Every
            // piece is non-empty, and together the pieces rebuild the first 64 characters.
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Returns the same pieces as an array. Null or empty input gives a length-0 array.
        return parts.toArray(new String[parts.size()]);
    }

    public byte[] encodeBytes(byte[] data, int key) {
        // The caller's key enters only through mix, XORed with seed. Swapping key and seed bit
        // patterns therefore gives the same starting mix.
        int mix = key ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 733569667;
        int state = bitCount ^ 0x2bb96283;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            int seedValue = this.seed;
            // The selector is 0 to 3, from the low two bits of state * seedValue. Value 1
            // recomputes acc from mix and state.
            int selector = state * seedValue & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2 && selector != 3) {
                        state -= (mix >> (seedValue & 0x1f)) - (mix + mix);
                    }
                } else {
                    acc = (mix + state) * 531;
                }
            }
            int step = state ^ seedValue;
            // acc - acc is 0, so this tests current < 0. Bytes are signed, so inputs 0x80 to 0xFF
            // (-128 to -1) take the first branch.
            if (acc - acc > current) {
                acc += (step >> (acc & 0x1f)) - (state + step);
                step ^= Integer.reverseBytes(seedValue);
            } else {
                // (acc ^ acc) is 0, so this adds state ^ acc to acc.
                acc -= (acc ^ acc) - (state ^ acc);
            }
            // This parses as step ^ rotateLeft(step, acc & 31) ^ (current + state), with the byte
            // sign-extended before the addition.
            mix = step ^ Integer.rotateLeft(step, acc & 0x1f) ^ current + state;
            // The cast keeps the low 8 bits. One output byte comes per input byte, up to 32.
            out[index] = (byte) (Integer.rotateLeft(acc, 29) ^ mix ^ state);
        }
        return out;
    }

    public long[] descendingTotals(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 733569876;
        int mix = reverseBytes ^ 0x2bb96354;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] totals = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            // The input value matters only through its low five bits, used as a shift amount here.
            int step = acc - (state >> (values[index] & 0x1f));
            int rounds = 2;
            do {
                // The do-while runs twice, comparing state + mix with 2 and then with 1.
                if (state + mix == rounds) {
                    // This parses as step -= (step - step) ^ (mix - state), which is step -= mix -
                    // state.
                    step -= step - step ^ mix - state;
                } else {
                    mix = step >> (mix & 0x1f);
                }
            } while (--rounds > 0);
            int combined = step ^ step + mix;
            mix -= mix * combined + (combined >> (this.seed & 0x1f));
            acc = combined ^ (Integer.rotateRight(mix, mix & 0x1f) ^ combined - mix);
            // Each element subtracts a packed 64-bit word (high half mixed, low half acc) from the
            // running total. Long arithmetic wraps. Entry i holds the total after i + 1 elements,
            // starting from 0: words 5 and 7 give -5 and -12.
            total -= (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            totals[index] = total;
        }
        return totals;
    }

    public int stirInt(int value) {
        int mix = this.seed ^ value;
        int swapped = Integer.reverseBytes(mix) ^ 0x2bb962ea;
        int seedValue = this.seed;
        int acc = (733569770 + seedValue) * 175 - (swapped << (seedValue & 0x1f));
        // Multiplication binds tighter than ^, so product is mix ^ (seedValue * mix).
        int product = mix ^ seedValue * mix;
        int rounds = 3;
        // rounds runs 3, 2, 1. acc loses highestOneBit(seed) ^ swapped with swapped at its
        // original, tripled and six-times values. swapped then leaves the loop multiplied by 6.
        do {
            acc -= Integer.highestOneBit(this.seed) ^ swapped;
            swapped *= rounds;
        } while (--rounds > 0);
        // lowestOneBit(value) is 0 for value 0. Otherwise it is the lowest set bit of value.
        int tail = swapped + (Integer.lowestOneBit(value) ^ acc ^ swapped - this.seed);
        return Integer.rotateLeft(acc, 3) ^ product ^ tail;
    }

    public List<Long> sequenceLongs(int count) {
        int mix = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 733569723;
        int state = reverseBytes ^ 0x2bb962bb;
        List<Long> values = new ArrayList<>();
        // Negative counts give an empty list and counts over 64 are capped. count is also XORed
        // into mix, so each count starts a different sequence instead of extending a shorter one.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // position runs from limit - 1 down to 0, so highestOneBit(position) below starts from
            // the largest position.
            int position = limit - 1 - index;
            int step;
            // This XOR test decides whether acc is rebuilt from state * position before step is
            // formed.
            if ((state ^ position) < 25) {
                acc = state * position;
                step = (mix + acc) * 555 ^ state * acc;
            } else {
                step = mix ^ this.seed * acc;
            }
            int seedValue = this.seed;
            int shifted = acc + seedValue - (step >> (seedValue & 0x1f));
            mix = (step ^ Integer.highestOneBit(position)) - (state >>> (shifted & 0x1f));
            // state - state is 0 inside the OR-XOR term.
            state ^= ((shifted ^ ((shifted | state) ^ shifted & 0x35a ^ state - state)) + position) * 443 ^ ((position | state) ^ state & 0xa7);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // There is a single pass, with next = 0. An arithmetic right shift keeps the sign,
                // so this is true exactly when mix is non-negative.
                if (mix >> (this.seed & 0x1f) >= next) {
                    state -= mix * state;
                }
                rounds = next;
            }
            acc = state + state - Integer.rotateRight(state, mix & 0x1f);
            // Each value packs a mixed high word above acc's low 32 bits, in the same layout as
            // the other 64-bit outputs.
            values.add((long) (Integer.rotateLeft(acc, 3) - state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return values;
    }

    /**
     * Produces prefix sums with per-step mixing.
     */
    public long[] prefixSums(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 733570220;
        int mix = bitCount ^ 0x2bb964ac;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            // acc depends on value only through its low five bits. When they are 0 (value 32, for
            // example) both rotations equal acc, and acc becomes 0.
            acc = Integer.rotateLeft(acc, shift) - Integer.rotateRight(acc, shift);
            int step = mix + (acc + mix ^ (this.seed + state) * 347);
            int next = state + (Integer.rotateRight(acc, step & 0x1f) ^ acc + step);
            mix = step ^ next + next + (value ^ step);
            // When seed & 31 is 0, the shift does nothing and state becomes 2 * next.
            state = next + (next << (this.seed & 0x1f));
            // The running sums add packed mixed words, not the input values themselves. The long
            // total wraps on overflow, and entry i holds the sum after i + 1 elements.
            total += (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 733569829;
        int mix = reverse ^ 0x2bb96325;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] mixed = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Each of the four rounds either folds value into mix or squares acc, depending on
            // whether mix ^ state exceeds acc.
            for (int round = 0; round < 4; round++) {
                if ((mix ^ state) > acc) {
                    mix = (mix ^ value) + (Integer.lowestOneBit(acc) ^ acc);
                } else {
                    acc *= acc;
                }
            }
            int sum = mix + acc;
            int step = state + (state + state + sum * 797);
            mix = sum - (step << (value & 0x1f));
            state = (acc ^ step) + (acc + step) * 357;
            acc = (state ^ value) + (state - value);
            // This parses as (rotateLeft(acc, 3) - mix) ^ state. The output array has the same
            // capped length as the input.
            mixed[index] = Integer.rotateLeft(acc, 3) - mix ^ state;
        }
        return mixed;
    }

    public Map<Integer, List<Integer>> groupByBucket4(int[] values) {
        // There is no state register here; seed is read directly each time.
        int bitCount = Integer.bitCount(this.seed);
        int acc = 733569516;
        int mix = bitCount ^ 0x2bb961ec;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Values are read from the end of the capped 32-element prefix toward the start.
            int value = values[count - 1 - index];
            // The four shift sources are rebuilt for each element from keyed and the current mix,
            // before mix is updated below.
            int[] shifts = new int[4];
            int keyed = this.seed ^ acc;
            shifts[0] = keyed + mix;
            shifts[1] = mix >>> (keyed & 0x1f);
            shifts[2] = keyed * acc;
            shifts[3] = Integer.rotateRight(mix, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                // This parses as mix -= (mix >> shift) ^ (seed ^ acc). Only the low five bits of
                // each shift source are used.
                mix -= mix >> (shifts[round] & 0x1f) ^ (this.seed ^ acc);
            }
            int step = keyed + Integer.rotateRight(acc, acc & 0x1f);
            int seedValue = this.seed;
            int selector = (mix + seedValue) * 105 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    // For selector 3 the expression reduces to mix + value, because step - step is
                    // 0. Selector 2 uses the other arm.
                    acc ^= selector != 2 ? mix + value ^ step - step : (seedValue | mix) ^ mix & 0x2e4 ^ mix * acc;
                } else {
                    acc = step - acc;
                }
            } else {
                step -= acc - mix;
            }
            // step ^ step is 0, so mix becomes -(mix ^ acc).
            mix = (step ^ step) - (mix ^ acc);
            acc -= mix * mix ^ acc * value;
            // The bucket is 0 to 3. Empty buckets are absent from the TreeMap, and the stored
            // values are value ^ mix.
            int bucket = ((step ^ Integer.rotateLeft(acc, 28) ^ mix) & 0x7fffffff) % 4;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return grouped;
    }

    public List<Long> generateLongs(int count) {
        int mix = this.seed ^ count;
        int reverse = Integer.reverse(mix);
        int acc = 733570364;
        int state = reverse ^ 0x2bb9653c;
        List<Long> values = new ArrayList<>();
        // count is clamped to 0 to 64. It is also part of the starting mix, so different counts
        // give different sequences.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int step = mix - ((this.seed | mix) ^ mix & 0x1c3);
            int bits = Integer.bitCount(step) ^ step;
            int seedValue = this.seed;
            // This parses as (acc + (bits ^ ...) + index) ^ ((step + step) * 751), because + binds
            // tighter than ^.
            acc = acc + (bits ^ ((acc | seedValue) ^ acc & 0x287)) + index ^ (step + step) * 751;
            // acc ^ acc is 0, so state gains acc shifted right, unsigned, by seed & 31.
            state += (acc >>> (seedValue & 0x1f)) - (acc ^ acc);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                if ((acc ^ current) == next) {
                    // acc ^ (acc ^ step) cancels to step, so this branch sets acc to step.
                    acc ^= acc ^ step;
                } else {
                    acc += (current | state) ^ state & 0x308;
                }
                rounds = next;
            }
            // index is below 64, and the mask keeps the shift at 0 to 31.
            mix = step ^ acc >>> (index & 0x1f);
            values.add((long) (Integer.rotateLeft(acc, 8) + state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return values;
    }

    /**
     * Splits the string into pieces at positions picked by the mixed state.
     * Output is deterministic per seed.
     */
    public List<String> chunkStrings(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 733569789;
        int mix = reverseBytes ^ 0x2bb962fd;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = acc ^ this.seed * state;
            int rounds = 4;
            // The four rounds repeat both updates. (step | step) is step, so mix gains step ^
            // (step & 0xfc) each time.
            do {
                state ^= Integer.reverseBytes(state) ^ step;
                mix += (step | step) ^ step & 0xfc;
            } while (--rounds > 0);
            int seedValue = this.seed;
            // This comparison chooses between deriving acc from mix and seed, or taking it as mix
            // ^ ch.
            if (state + seedValue < step) {
                acc = (mix ^ seedValue) - Integer.rotateRight(mix, seedValue & 0x1f);
                state ^= state * mix ^ (mix + state) * 9;
            } else {
                acc = mix ^ ch;
            }
            mix += (mix + ch) * 255;
            state -= Integer.rotateRight(mix, state & 0x1f) + (mix + mix);
            builder.append(ch);
            // Mask 5 tests bits 0 and 2 together, so a piece ends only where both are clear.
            // Pieces still rebuild the first 64 characters exactly.
            if (((Integer.rotateLeft(acc, 18) + mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    public int hashString(String text, int key) {
        // The key enters only XORed with seed. Only the first 64 characters affect the hash; null
        // and empty text give the same result.
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 733569651;
        int state = bitCount ^ 0x2bb96273;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            mix = state - mix;
            int step = acc - acc * state;
            // This holds when rotating mix by its own low five bits leaves it unchanged. For
            // example, it holds whenever those bits are 0, including mix = 0.
            if (Integer.rotateLeft(mix, mix & 0x1f) == mix) {
                state = step >>> (state & 0x1f);
                mix = Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                step -= (state ^ mix) + (mix + state) * 21;
            }
            acc = step + Integer.rotateLeft(mix, ch & 0x1f);
            // A fresh array of four shift sources is built for each character. The last is state -
            // state, which is 0.
            int[] shifts = new int[4];
            state -= mix + ch;
            shifts[0] = Integer.rotateRight(state, seed & 0x1f);
            shifts[1] = state - ch;
            shifts[2] = mix << (seed & 0x1f);
            shifts[3] = state - state;
            for (int round = 0; round < 4; round++) {
                // Only the low five bits of each value serve as shift amounts.
                mix -= (acc << (mix & 0x1f)) + (acc >>> (shifts[round] & 0x1f));
            }
        }
        return Integer.rotateLeft(acc, 2) - state ^ mix;
    }

    public long mixedGcd(int first, int second) {
        int mix = first ^ second ^ seed;
        // mix - mix is 0, so acc is bitCount(mix) ^ 0x2bb9635c.
        int acc = Integer.bitCount(mix) ^ 0x2bb9635c ^ mix - mix;
        int keyed = 0x2bb9635c ^ (mix ^ first);
        int sum = acc + (keyed + first);
        int step = keyed + (sum + keyed) * 315;
        for (int round = 0; round < 3; round++) {
            if (Integer.rotateLeft(mix, seed & 0x1f) == round) {
                sum += Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.bitCount(seed) ^ step);
            } else {
                sum -= (sum << (mix & 0x1f)) - (seed + step);
            }
        }
        // Math.abs on a long avoids overflow for Integer.MIN_VALUE. Adding a byte of mix (or step)
        // plus 1 makes both operands at least 1, so the loop below ends with a non-zero divisor.
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (step & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long previous = left;
            left = right;
            // Trace with left 6 and right 8: the pairs go (8, 6), (6, 2), (2, 0). On the next pass
            // left is 0, so the 2 held in previous is returned.
            if (left == 0L) {
                // The right-hand int is sign-extended to long before the XOR. A negative mixed
                // value therefore sets all 32 high bits of the result.
                return previous ^ (mix ^ Integer.rotateLeft(step, 14) ^ sum);
            }
            right = previous % left;
        }
    }

    public int combinePair(int first, int second) {
        int mix = second ^ first ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 733570328;
        int state = reverse ^ 0x2bb96518;
        // first feeds the selector by itself and, under selector 2 or 3, also acc. So the two
        // arguments are not treated alike, even though mix uses both symmetrically.
        int selector = (Integer.highestOneBit(first) ^ state) & 3;
        if (selector != 0) {
            if (selector != 1) {
                // Selectors 2 and 3 both land here and rebuild acc from first and state.
                acc = 733570328 - ((first + state) * 601 - Integer.rotateLeft(733570328, 24));
            } else {
                state -= 733570328 * mix + (mix ^ 0x2bb96518);
            }
        } else {
            state = mix ^ 0x2bb96518;
        }
        int product = seed * state;
        int shift = acc & 0x1f;
        int left = (product ^ Integer.rotateRight(acc, shift)) + (acc >> shift);
        int doubled = (state + state) * 565;
        int right = acc - (doubled ^ acc);
        // left stays fixed through the three rounds. doubled and right feed each other, and right
        // also subtracts Integer.reverse(round).
        for (int round = 0; round < 3; round++) {
            doubled ^= left ^ right;
            right -= Integer.reverse(round) ^ doubled;
        }
        // This parses as left ^ (rotateLeft(right, 31) - doubled).
        return left ^ Integer.rotateLeft(right, 31) - doubled;
    }

    public List<Long> produceLongs(int count) {
        int mix = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 733569653;
        int state = reverseBytes ^ 0x2bb96275;
        List<Long> values = new ArrayList<>();
        // count is clamped to 0 to 64, and it is also XORed into the starting mix.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int[] terms = new int[4];
            // This parses as (mix >>> (index & 31)) ^ (acc << (seed & 31)).
            int step = mix >>> (index & 0x1f) ^ acc << (this.seed & 0x1f);
            int shift = state & 0x1f;
            acc ^= Integer.rotateRight(step, shift) + (acc ^ index);
            int seedValue = this.seed;
            // The four terms are rebuilt for each value. The rounds below feed each term into
            // state in order.
            terms[0] = (state | seedValue) ^ state & 0x3ae;
            terms[1] = (seedValue | step) ^ step & 0xa6;
            terms[2] = (state + state) * 713;
            terms[3] = acc << shift;
            for (int round = 0; round < 4; round++) {
                state += Integer.rotateRight(step, terms[round] & 0x1f) + terms[round] * state;
            }
            int combined = step | acc;
            // Selectors 2 and 3 share the squaring branch; 1 and 0 each change step instead.
            int selector = (step & 0x1bd ^ combined) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    acc = acc * acc - (step >>> (step & 0x1f));
                } else {
                    step -= (state | step) ^ state & 0x3b8;
                }
            } else {
                step = (step & 0x1fa ^ combined) + acc * acc;
            }
            int sum = state + acc;
            // spread mixes the same sum under two multipliers, then feeds both the new mix and the
            // rotation for state.
            int spread = sum * 865 ^ sum * 663;
            mix = step - (((acc | spread) ^ acc & 0x371) - ((spread | step) ^ spread & 0x123));
            state = (Integer.bitCount(acc) ^ acc) - Integer.rotateRight(mix, spread & 0x1f);
            values.add((long) (Integer.rotateLeft(acc, 12) + state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return values;
    }

    public long[] runningDeficits(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 733569501;
        int mix = bitCount ^ 0x2bb961dd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] totals = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Addition binds tighter than ^, so this adds seed ^ mix ^ (state + state) to acc.
            acc += this.seed ^ mix ^ state + state;
            int step = mix + Integer.rotateLeft(state, value & 0x1f);
            int mixed = step ^ (acc * state ^ step >>> (step & 0x1f));
            mix = mixed - (acc ^ mixed);
            state += Integer.reverseBytes(state) ^ mix ^ (Integer.reverse(acc) ^ acc);
            for (int round = 0; round < 4; round++) {
                int shift = state & 0x1f;
                // Each of the four rounds either XORs a rotated acc into mix or lowers acc,
                // depending on whether rotating mix lines up with acc.
                if (Integer.rotateLeft(mix, shift) != acc) {
                    mix ^= Integer.rotateRight(acc, shift);
                } else {
                    acc -= state >>> (this.seed & 0x1f);
                }
            }
            // The low two bits of acc * mix pick among the state and mix updates below.
            int selector = acc * mix & 3;
            if (selector != 0) {
                if (selector == 1) {
                    int rotated = Integer.rotateLeft(acc, state & 0x1f);
                    state = Integer.rotateRight(state, mix & 0x1f) ^ rotated;
                } else if (selector == 2) {
                    mix -= mix << (this.seed & 0x1f);
                } else if (selector == 3) {
                    state ^= mix - value + (mix + acc) * 313;
                } else {
                    int delta = (value + mix) * 307;
                    state -= delta;
                }
            } else {
                int delta = (acc + mix) * 287;
                state -= delta;
            }
            // The packed word is subtracted, so entry i is the wrapped negative sum over the first
            // i + 1 elements.
            total -= (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            totals[index] = total;
        }
        return totals;
    }

    public long digestLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 733570028;
        int mix = reverse ^ 0x2bb963ec;
        // A null array means zero iterations, and the digest comes from the initial registers
        // alone.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int seedValue = this.seed;
            // (int) (value ^ value >>> 32) folds both halves of the long into 32 bits; 1L << 32
            // folds to 1.
            int step = acc + (((state | seedValue) ^ state & 0x283) + (acc - (int) (value ^ value >>> 32)));
            int combined = mix + (step ^ state ^ (step + seedValue) * 805) + ((state | seedValue) ^ state & 0x7d);
            mix = combined - (combined + step) * 657;
            if (((state | seedValue) ^ state & 0x3d6) == step) {
                int shift = step & 0x1f;
                state += (step << shift) + (mix >>> shift);
            } else {
                mix += state - (mix >>> (mix & 0x1f));
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (step | step) is step, so each of the two rounds subtracts step ^ (step &
                // 0x3b3).
                mix = (mix ^ step + state) - ((step | step) ^ step & 0x3b3);
                rounds = next;
            }
            // This equals step * (1 - seed) in wrapping int arithmetic.
            acc = step - this.seed * step;
        }
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 733569659;
        int state = reverse ^ 0x2bb9627b;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            // current is a signed byte, so values 0x80 to 0xFF enter as -128 to -1.
            int step = mix + Integer.rotateRight(acc, state & 0x1f) - (state - current);
            for (int round = 0; round < 3; round++) {
                // On each of the three rounds, the ternary picks the first arm only when step ^
                // state equals 23.
                step ^= (step ^ state) == 23 ? (step | current) ^ step & 0xf7 ^ ((step | acc) ^ step & 0x319)
                        : (Integer.highestOneBit(step) ^ acc) - acc * acc;
            }
            int seedValue = this.seed;
            // This arithmetic shift keeps state's sign, so mix is 0 or -1 whenever the shift is
            // large enough to clear the magnitude bits.
            mix = state >> (seedValue & 0x1f);
            state = (seedValue | mix) ^ mix & 0x35d;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // In both rounds acc grows unless acc + state equals 26, in which case state is
                // reduced instead.
                if (acc + state != 26) {
                    acc += (acc >>> (acc & 0x1f)) + (acc ^ state);
                } else {
                    state -= (state + next) * 991 ^ ((mix | mix) ^ mix & 0x172);
                }
                rounds = next;
            }
            acc += this.seed ^ mix ^ (Integer.highestOneBit(acc) ^ state);
            // The cast keeps the low 8 bits of the mixed value. Input bytes past the 32nd are not
            // copied.
            out[index] = (byte) (Integer.rotateLeft(acc, 7) - state ^ mix);
        }
        return out;
    }

    /**
     * Maps each character to a printable character between 32 and 95.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 733569502;
        int mix = reverse ^ 0x2bb961de;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // When seed & 31 is 0, the shift does nothing and state ^ state makes state 0.
            state ^= state << (this.seed & 0x1f);
            // (state ^ state) is 0, so step is simply acc.
            int step = acc - (state ^ state);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // There is one pass only: if mix * mix (wrapping) is at least 17, state takes in
                // seed and ch; otherwise mix is rebuilt.
                if (mix * mix >= 17) {
                    state = state * this.seed + (state + ch);
                } else {
                    int rotated = Integer.rotateLeft(state, state & 0x1f);
                    mix = Integer.rotateLeft(step, mix & 0x1f) ^ rotated;
                }
                rounds = next;
            }
            acc = step - (ch + state - (mix >>> (mix & 0x1f)));
            mix += Integer.rotateRight(state, state & 0x1f) - (Integer.bitCount(state) ^ mix);
            // Masking with 0x3f gives 0 to 63, and adding 32 gives 32 to 95: space through
            // underscore. A masked 33 becomes 'A'. Each input character yields exactly one output
            // character.
            builder.append((char) (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public String[] partitionToArray(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 733569570;
        int mix = reverseBytes ^ 0x2bb96222;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // This parses as mix - (rotateRight(acc, acc & 31) ^ (acc + state)).
            int step = mix - (Integer.rotateRight(acc, acc & 0x1f) ^ acc + state);
            mix = step ^ (acc ^ step) + (state + state) * 329;
            Integer.rotateLeft(mix, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc ^= (this.seed ^ mix) - (mix >>> (state & 0x1f));
            }
            int rotated = Integer.rotateLeft(state, ch & 0x1f);
            // bitCount gives 0 to 32 before the XORs with mix and the character-rotated state.
            acc = Integer.bitCount(acc - (mix + mix ^ (acc + mix) * 355)) ^ mix ^ rotated;
            state ^= mix + ch;
            builder.append(ch);
            // A piece ends after a character when bit 2 of the mixed value is clear. The pieces
            // rebuild the first 64 characters.
            if (((Integer.rotateLeft(acc, 6) - mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public List<String> splitPieces(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 733569824;
        int mix = bitCount ^ 0x2bb96320;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // This parses as mix ^ (seed * state + ((acc & 0x306) ^ (acc | ch))) ^ reverse(state).
            mix = mix ^ this.seed * state + (acc & 0x306 ^ (acc | ch)) ^ Integer.reverse(state);
            acc = (mix + state) * 665;
            // This branch runs only when the reversed acc XOR mix equals the character code
            // exactly; otherwise acc absorbs a seed-scaled state.
            if ((Integer.reverse(acc) ^ mix) == ch) {
                state -= acc ^ ch;
                mix += (Integer.highestOneBit(state) ^ state) + ((acc | mix) ^ acc & 0xcb);
            } else {
                int seedValue = this.seed;
                acc -= seedValue * state ^ state << (seedValue & 0x1f);
            }
            builder.append(ch);
            // Mask 5 requires bits 0 and 2 both clear to end a piece. Any trailing text becomes
            // the last piece.
            if (((Integer.rotateLeft(acc, 18) - mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    public int churnInt(int value) {
        int mix = this.seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int acc = 733569685;
        int state = bitCount ^ 0x2bb96295;
        int rounds = 3;
        int seedValue;
        // There are three passes. mix and seed never change, so rotated is the same each time,
        // while state and acc feed each other. seedValue is assigned inside the loop and read
        // after it.
        do {
            state = (state + acc) * 689 - ((acc | value) ^ acc & 0x152);
            int rotated = Integer.rotateLeft(mix, this.seed & 0x1f);
            seedValue = this.seed;
            acc = (acc + seedValue) * 585 ^ rotated;
        } while (--rounds > 0);
        int sum = state + (acc + acc);
        // rest is mix - 2 * sum.
        int rest = mix - (sum + sum);
        // With & binding tighter than ^, this is ((sum | rest) ^ (sum & 0x9b)) XORed with four
        // more terms.
        return (sum | rest) ^ sum & 0x9b ^ (Integer.reverse(seedValue) ^ acc) ^ sum ^ (rest ^ Integer.rotateLeft(acc, 22));
    }

    /**
     * Histogram of the input's characters over 11 buckets.
     */
    public int[] histogram11(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 733569835;
        int mix = reverse ^ 0x2bb9632b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int index = 0; index < length; index++) {
            // Unlike histogram, characters here are read forwards.
            char ch = text.charAt(index);
            Integer.rotateRight(acc, this.seed & 0x1f);
            int shift = ch & 0x1f;
            Integer.rotateLeft(mix, shift);
            // Four rounds XOR state with acc rotated by state's own low bits.
            for (int round = 0; round < 4; round++) {
                state ^= Integer.rotateLeft(acc, state & 0x1f);
            }
            // tripled is 3 * state, so state becomes 6 * state + acc.
            int tripled = state + (state + state);
            state = tripled + (acc + tripled);
            int selector = Integer.rotateLeft(state, this.seed & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix += mix ^ state;
                        } else {
                            state -= ch;
                        }
                    } else {
                        acc += state << shift;
                    }
                } else {
                    // state ^ (state ^ ch) cancels, so selector 1 sets state to ch.
                    state ^= state ^ ch;
                }
            } else {
                acc ^= Integer.rotateLeft(mix, shift);
            }
            acc = ((ch | state) ^ state & 0x32e) - ((acc - (state - state + (Integer.highestOneBit(this.seed) ^ state)) | mix) ^ mix & 0x1f5);
            // The bucket is 0 to 10 and each character adds a weight of 1 to 4. The totals are
            // weighted, not plain counts.
            buckets[((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    public int blendInt(int value) {
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int acc = 733569552;
        int state = bitCount ^ 0x2bb96210;
        // diff is (seed ^ value) - value, which is 0 when seed is 0.
        int diff = mix - value;
        for (int round = 0; round < 3; round++) {
            // bitCount(diff) is 0 to 32. The test compares that value XORed with acc against 31.
            if ((Integer.bitCount(diff) ^ acc) > 31) {
                acc = (Integer.highestOneBit(seed) ^ diff) - (diff << (value & 0x1f));
            } else {
                // lowestOneBit(round) is 0, 1 and 2 for rounds 0, 1 and 2.
                state ^= Integer.lowestOneBit(round) ^ diff;
            }
        }
        // sum is 2 * state + diff.
        int sum = state + (diff + state);
        // (acc ^ acc) is 0, so the inner term is diff - (sum ^ value).
        int tail = (diff - ((acc ^ acc) + (sum ^ value)) ^ Integer.rotateRight(sum, sum & 0x1f)) + (acc >> (value & 0x1f));
        return Integer.rotateLeft(acc, 7) + sum ^ tail;
    }

    public int remixInt(int value) {
        // A new HashMixer9 is made on each call. Its scramble result replaces value in every later
        // step, so value is never used directly.
        int scrambled = new HashMixer9().scramble(value);
        int mix = seed ^ scrambled;
        int reverse = Integer.reverse(mix);
        int acc = 733570170;
        int state = reverse ^ 0x2bb9647a;
        // state - state is 0, so step is mix - 733570170 * scrambled.
        int step = mix - (state - state + 733570170 * scrambled);
        int shift = scrambled & 0x1f;
        Integer.rotateLeft(step, shift);
        for (int round = 0; round < 2; round++) {
            acc ^= 0xe8000000;
        }
        if (state + acc < scrambled) {
            int next = step + Integer.rotateRight(state, shift);
            step = next + (seed * next - (next + acc) * 363);
        } else {
            state += Integer.rotateLeft(step, step & 0x1f);
        }
        int combined = acc + state ^ step;
        // This parses as (combined - rotateLeft(combined, state & 31)) ^ (rotateLeft(acc, 25) -
        // state).
        return combined - Integer.rotateLeft(combined, state & 0x1f) ^ Integer.rotateLeft(acc, 25) - state;
    }

    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 733569886;
        int state = bitCount ^ 0x2bb9635e;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            // Only the low five bits of the signed byte choose the shift.
            int step = acc - (mix >>> (current & 0x1f));
            int shift = state & 0x1f;
            int rotated = Integer.rotateLeft(step, shift);
            int combined = mix + (Integer.rotateRight(mix, shift) ^ rotated);
            acc = step ^ (combined + step) * 885;
            int rounds = 1;
            // There is one pass with next = 0, so acc is rotated by 0 and enters unchanged.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                combined += state ^ current;
                state -= Integer.rotateRight(acc, next & 0x1f) - (Integer.highestOneBit(seed) ^ combined);
                rounds = next;
            }
            mix = combined ^ ((seed | acc) ^ acc & 0x6f ^ (acc ^ combined));
            state ^= (current | state) ^ state & 0x1f6;
            // The low 8 bits of the mixed value become the output byte. There is one output byte
            // per input byte, up to 32.
            out[index] = (byte) (Integer.rotateLeft(acc, 26) + state ^ mix);
        }
        return out;
    }

    /**
     * Copies the map, prefixing each key and appending a mixed hex suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 733569976;
        int mix = reverse ^ 0x2bb963b8;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map, not null. Unlike the array methods, no entry limit
        // applies here.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int shift = hashCode & 0x1f;
            int step = mix - ((mix >> shift) - state * state);
            // The key's hashCode feeds shift and state, so the suffix depends on every earlier
            // entry. That makes it depend on the source map's iteration order.
            if ((Integer.bitCount(this.seed) ^ acc) <= state) {
                acc += step;
                step ^= step >> shift;
            } else {
                // step - step is 0, so acc becomes 2 * acc - step.
                acc += acc - step + (step - step);
            }
            int combined = ((acc | step) ^ acc & 0x1c) + (state - acc);
            mix = step - (Integer.bitCount(this.seed) ^ combined);
            state = (this.seed ^ acc) + (hashCode + acc) ^ combined;
            // toHexString writes 1 to 8 unpadded hex digits, treating negatives as unsigned (-1
            // gives "ffffffff"). Prefix "p", key "a" and value 255 make "paff". If two entries
            // produce the same key, the later put replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
