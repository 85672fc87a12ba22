/*
 * A collection of independent integer-mixing routines that turn arrays, grids, strings, doubles,
 * counts and maps into scrambled ints, longs, bytes, text, buckets or counters. Every method
 * starts from the shared mutable field seed, combines it with its own starting constants, and then
 * walks its input one element at a time, carrying acc, mix and rot from each element to the next.
 * Apart from expandToLongs, which calls IntMixer, each result depends only on the arguments and
 * the value of seed at the time of the call. Methods do not call one another, so they can be used
 * in any order. Inputs are capped: 32 array elements, 64 characters, 16 by 16 grid cells, and
 * counts clamped to the range 0 to 64.
 */
package hashing16;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers, all derived from {@link #seed}.
 */
public final class Hasher {
    /**
     * Read at the start of every method and folded into most steps, so assigning a new value
     * changes every later result; it is public and not final, and nothing here synchronizes access
     * to it, so callers that share one instance must not change it while another thread is
     * hashing.
     */
    public int seed = 725618;
    public final long stamp;

    public Hasher() {
        stamp = 785857343L;
    }

    /**
     * Mixes up to 16 rows by 16 columns of the grid into one long; a null grid or null rows are
     * skipped, so they add nothing, and cells in a row are read from the last column back to the
     * first. The returned long carries the final combination of mix, rot and acc in its upper 32
     * bits and mix, taken as unsigned, in its lower 32 bits.
     */
    public long hashGrid(int[][] grid) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 785858036;
        int rot = reversed ^ 0x2ed73df4;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Index cols - 1 - c walks the row backwards, so with cols = 3 the cells are
                    // read in the order 2, 1, 0; only the first 16 entries of a longer row are
                    // ever reached.
                    int value = grid[r][cols - 1 - c];
                    // Shift and rotate distances are masked with 0x1f to stay within 0 to 31, the
                    // range Java uses for int shifts; all int arithmetic here wraps modulo 2^32
                    // instead of throwing on overflow.
                    int step = (rot ^ seed) - Integer.rotateRight(rot, seed & 0x1f);
                    int next = acc + ((step ^ step) - step * mix);
                    acc = next ^ step - next + (step - seed);
                    int shift = acc & 0x1f;
                    rot = (mix >>> shift) - (acc + mix) * 849 ^ step;
                    int round = 4;
                    // Four rounds, each of which rewrites rot from acc, mix and seed; the branch
                    // taken depends on whether rot currently has any bit set, since acc ^ rot
                    // equals acc only when rot is zero.
                    do {
                        if ((acc ^ rot) == acc) {
                            rot = (Integer.highestOneBit(seed) ^ acc) - Integer.rotateRight(mix, shift);
                        } else {
                            rot += ((mix | round) ^ mix & 0x14b) - (acc + acc) * 959;
                        }
                    } while (--round > 0);
                    // The cell value enters the state only here, multiplied by acc, so the order
                    // of cells matters: swapping two cells generally changes the result.
                    mix ^= value * acc - acc * rot;
                }
            }
        }
        // Operator precedence groups this as ((rotateLeft(mix, 9) + rot) ^ acc) shifted left 32,
        // XORed with mix & 0xffffffffL; the mask stops a negative mix from sign-extending over the
        // upper half.
        return (long) (Integer.rotateLeft(mix, 9) + rot ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, starting from key
     * combined with seed; a null array gives an empty array, and different keys give different
     * starting states.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 785857478;
        int rot = bits ^ 0x2ed73bc6;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte value = data[pos];
            Integer.highestOneBit(acc);
            Integer.rotateRight(mix, acc & 0x1f);
            // Four subtraction rounds fold rot and a rotation of mix into acc before the byte
            // itself is mixed in below.
            for (int round = 0; round < 4; round++) {
                acc -= rot + rot ^ Integer.rotateRight(mix, acc & 0x1f);
            }
            int step = mix - (Integer.rotateLeft(mix, seed & 0x1f) ^ (mix + mix) * 731);
            // The input byte only selects the shift distance, through value & 0x1f, so bytes that
            // agree in their low five bits take the same shift here.
            int next = step + (step >> (value & 0x1f) ^ (Integer.bitCount(seed) ^ acc));
            rot *= next;
            mix = next + (rot + next ^ (acc + next) * 261);
            // The narrowing cast keeps only the low 8 bits of the combined value, so each output
            // byte falls in -128 to 127.
            out[pos] = (byte) (Integer.rotateLeft(mix, 10) + rot ^ acc);
        }
        return out;
    }

    /**
     * Builds one derived int per input slot, up to 32, from the running state, then orders the
     * resulting array with an insertion sort, ascending or descending by the flag; null input
     * returns an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 785857436;
        int rot = swapped ^ 0x2ed73b9c;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; pos < count; pos++) {
            int value = values[pos];
            int step = (mix + seed) * 711;
            int round = 4;
            // Counts round down from 4 to 1 and stops once it reaches 0, so the body runs exactly
            // four times per element.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(next) ^ step) > next) {
                    acc += Integer.rotateLeft(step, step & 0x1f);
                } else {
                    acc = (step + next) * 387;
                }
                round = next;
            }
            rot += step - step;
            mix = Integer.rotateLeft(step, rot & 0x1f);
            out[pos] = Integer.rotateLeft(mix, 12) - rot ^ acc;
        }
        // Standard insertion sort over the derived values: each key is compared against the
        // already ordered prefix to its left and larger (or, for descending, smaller) entries are
        // shifted one place right until its slot is found.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            // The comparison is strict, so the shift stops at an equal value and equal values keep
            // their relative order; for ascending with out = {5, 2, 5}, the second 5 stays after
            // the first.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop exits one position left of the slot, so j is advanced by one before the key
            // is written back.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Walks up to 32 values from last to first and files each, XORed with the current rot, under a
     * bucket number from 0 to 14; the TreeMap returns the buckets in ascending key order and each
     * list keeps the order in which values were added.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 785857507;
        int rot = reversed ^ 0x2ed73be3;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (; pos < count; pos++) {
            // Reading values[count - 1 - pos] means the last capped element is processed first;
            // with 40 inputs, index 31 is read first and index 0 last.
            int value = values[count - 1 - pos];
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                rot = Integer.rotateRight(acc, rot & 0x1f);
                mix = ((seed | acc) ^ acc & 0xe6) + (rot - next);
                round = next;
            }
            rot += (rot ^ value) + mix * seed;
            acc ^= acc >>> (seed & 0x1f);
            int step = mix + (rot ^ acc ^ (Integer.bitCount(rot) ^ mix));
            mix = step - (rot + seed + (seed + rot) * 567);
            // Clearing the sign bit before the remainder keeps the bucket non-negative: a combined
            // value of -7 becomes 2147483641, and 2147483641 % 15 is 1, whereas -7 % 15 would be
            // -7.
            int bucket = ((Integer.rotateLeft(mix, 14) + rot ^ acc) & 0x7fffffff) % 15;
            // A bucket list is created on first use, so only buckets that actually received a
            // value appear as keys and no list is ever empty.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ rot));
        }
        return groups;
    }

    /**
     * Passes value through a freshly created IntMixer, then spreads the mixed result with
     * seed-derived terms into a single int.
     */
    public int expandToLongs(int value) {
        int mixed = new IntMixer().mix(value);
        int acc = seed ^ mixed;
        int rot = Integer.reverse(acc) ^ 0x2ed73e04;
        int round = 4;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            // acc is overwritten with the same constant on every round, so after the loop rot
            // carries the mixed input and acc holds that constant.
            rot += (rot + 785858052) * 65 - (acc + rot) * 859;
            acc = 919616152;
            round = next;
        }
        int step = rot + (seed ^ 0x2ed73e04);
        int spread = step + ((step >> (step & 0x1f)) + (Integer.reverse(acc) ^ 0x2ed73e04));
        int product = mixed * spread;
        int total = 785858052 + product;
        // Which branch runs depends on whether multiplying by mixed changed spread; when product
        // equals spread, spread is instead replaced by the square of total, which wraps like any
        // int product.
        if (product != spread) {
            acc -= total - spread;
            total -= Integer.rotateLeft(total, total & 0x1f) - (spread ^ acc);
        } else {
            spread = total * total;
        }
        return acc + ((seed ^ spread) + (spread + total)) ^ Integer.rotateLeft(total, 8) - (spread ^ total);
    }

    /**
     * Emits min(64, max(0, n)) longs, so a negative or zero n gives an empty list and any n above
     * 64 gives exactly 64; n also seeds acc, so n = 70 and n = 64 give different values despite
     * the same length.
     */
    public List<Long> prefixHashes(int n) {
        int acc = seed ^ n;
        int swapped = Integer.reverseBytes(acc);
        int mix = 785857433;
        int rot = swapped ^ 0x2ed73b99;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < limit; pos++) {
            // back counts down from limit - 1 to 0 while pos counts up; with limit 3 it takes the
            // values 2, 1, 0 and feeds into both step and mix.
            int back = limit - 1 - pos;
            acc = acc + rot + (mix ^ mix);
            int step = rot ^ rot * back;
            mix += seed + mix + (Integer.reverse(back) ^ acc);
            Integer.rotateLeft(step, step & 0x1f);
            for (int round = 0; round < 2; round++) {
                step = (acc + mix) * 301;
            }
            int next = step + (step - seed ^ mix * acc);
            int round = 4;
            // Four rounds fold acc, back and next into mix; the left shift distance comes from mix
            // itself, masked to 0 to 31.
            while (true) {
                int left = round - 1;
                if (round <= 0) {
                    break;
                }
                mix = mix - ((acc ^ back) - (next << (mix & 0x1f))) ^ next + acc;
                round = left;
            }
            rot = next ^ Integer.rotateLeft(acc, next & 0x1f) + (next - back);
            // Packs the element's combined value into the upper 32 bits and mix, treated as
            // unsigned, into the lower 32 bits of each list entry.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 11) - rot ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one long per input value, up to 32, where each entry is the running XOR of every
     * packed state value produced so far, so out[i] depends on all inputs up to i.
     */
    public long[] prefixLongs(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 785857777;
        int rot = swapped ^ 0x2ed73cf1;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; pos < count; pos++) {
            int value = values[pos];
            // XORing acc with itself clears it at the start of every element, so acc is zero when
            // the mode below is computed.
            acc ^= acc;
            rot = rot - (mix ^ mix) + Integer.rotateRight(mix, value & 0x1f) - (mix - value - Integer.rotateLeft(mix, mix & 0x1f));
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                mix = rot + next + (Integer.lowestOneBit(seed) ^ acc);
                round = next;
            }
            mix ^= mix + seed + (rot + rot) * 365;
            // With acc at zero, the mode is just the low two bits of the input value; for value 6
            // the mode is 2, taking the branch that rewrites rot.
            int mode = (value ^ acc) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    rot ^= ((acc | acc) ^ acc & 0x1d1) - ((rot | rot) ^ rot & 0x340);
                } else {
                    mix -= mix ^ rot;
                }
            } else {
                mix ^= (acc >> (seed & 0x1f)) + (acc ^ mix);
            }
            // total keeps XOR-accumulating; applying the same packed value twice would cancel, so
            // equal contributions at two positions remove each other from the running total.
            total ^= (long) (Integer.rotateLeft(mix, 9) + rot ^ acc) << 32 ^ mix & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, visited from last to first, into one long that packs the final state
     * the same way as the other long-returning methods.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 785857434;
        int rot = bits ^ 0x2ed73b9a;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; pos < count; pos++) {
            long value = values[count - 1 - pos];
            // Folds the high 32 bits onto the low 32 bits so both halves influence the state;
            // 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int step;
            // mix + seed > mix is a comparison of wrapped ints, so it depends on both the sign of
            // seed and whether the addition overflows, not only on seed being positive.
            if (mix + seed > mix) {
                int tmp = mix ^ rot - folded;
                step = tmp - ((tmp + tmp) * 681 ^ acc - acc);
            } else {
                step = mix ^ (Integer.reverseBytes(seed) ^ acc);
            }
            // Subtraction binds tighter than &, so the mode is (step - seed) & 3 and always lies
            // between 0 and 3.
            int mode = step - seed & 3;
            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    if (mode == 2) {
                        step -= seed;
                    } else if (mode == 3) {
                        rot ^= (step + acc) * 295 - (step + rot) * 731;
                    } else {
                        delta = step ^ step;
                        step ^= delta;
                    }
                } else {
                    delta = Integer.highestOneBit(folded) ^ rot;
                    step ^= delta;
                }
            } else {
                step += step * folded;
            }
            int next = step - (step - seed + (acc - step)) - folded;
            mix = next - next * acc;
            // acc grows by folded times itself, so a folded value of zero leaves acc unchanged for
            // that element.
            acc += folded * acc;
        }
        return (long) (Integer.rotateLeft(mix, 15) - rot ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters of the input into consecutive frames whose concatenation
     * equals that prefix; a null input is treated as empty and yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 785857546;
        int rot = reversed ^ 0x2ed73c0a;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> frames = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            char ch = input.charAt(pos);
            int shift = ch & 0x1f;
            int step = mix - (((mix | ch) ^ mix & 0x46) + (rot + ch)) - (rot << shift);
            // Addition binds tighter than &, so the mode is (rot + seed) & 3, one of four ways acc
            // or rot is updated before the character's frame decision.
            int mode = rot + seed & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc ^= (step + rot) * 293 ^ Integer.rotateLeft(rot, shift);
                    } else {
                        acc -= acc + acc;
                    }
                } else {
                    rot = Integer.highestOneBit(seed) ^ acc;
                }
            } else {
                rot -= rot * acc;
            }
            mix = step ^ (acc << (step & 0x1f) ^ ((step | step) ^ step & 0x292));
            rot = (rot ^ (acc + rot) * 789) + Integer.rotateRight(mix, shift);
            // The character is appended before the split test, so a frame always ends just after
            // the character that triggered it and can never be empty.
            builder.append(ch);
            // A frame closes whenever the low two bits of the combined state are zero; for "abc"
            // with a close after 'b', the frames are "ab" then "c".
            if (((Integer.rotateLeft(mix, 19) + rot ^ acc) & 3) == 0) {
                frames.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Whatever remains after the last close is emitted as a final frame, so no input character
        // is dropped.
        if (builder.length() > 0) {
            frames.add(builder.toString());
        }
        return frames;
    }

    /**
     * Combines up to 32 longs, read from last to first, into one packed long; an empty or null
     * array returns the packed starting state.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 785857666;
        int rot = swapped ^ 0x2ed73c82;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int pos = 0; pos < count; pos++) {
            long value = values[count - 1 - pos];
            // Each long is reduced to its low 32 bits XORed with its high 32 bits before it
            // touches the state.
            int folded = (int) (value ^ value >>> 32);
            int step = acc - (rot * acc - (rot & 0x82 ^ (seed | rot)));
            int diff = mix - step;
            Integer.rotateRight(diff, diff & 0x1f);
            // Three rounds each add the same expression to mix, since step and diff do not change
            // inside the loop.
            for (int round = 0; round < 3; round++) {
                mix += (step | diff) ^ step & 0x18e;
            }
            acc = step * step;
            // The folded input enters only here, as the shift distance for diff, masked to 0 to
            // 31.
            int next = diff ^ ((acc | mix) ^ acc & 0x2b9) - (diff << (folded & 0x1f));
            rot = next + (next ^ mix);
        }
        return (long) (Integer.rotateLeft(mix, 21) - rot ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns each of up to 32 doubles multiplied by a factor from 1 to 128 and divided by |rot| +
     * 1, where rot is driven by the running state and the low 32 bits of each value's IEEE bit
     * pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 785858261;
        int rot = bits ^ 0x2ed73ed5;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; pos < count; pos++) {
            // The cast keeps only the low 32 bits of the raw double bits, which for many common
            // values is mostly zero; the high bits, including sign and exponent, do not enter the
            // state here.
            int low = (int) Double.doubleToLongBits(values[pos]);
            int step = rot ^ acc + low;
            mix = acc >>> (mix & 0x1f) ^ low * step;
            rot = step - (seed ^ step) - (acc + acc);
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                mix = Integer.rotateRight(rot, rot & 0x1f);
                acc -= acc * acc;
                round = next;
            }
            // Masking with 0x7f and adding 1.0 gives a multiplier of 1 to 128, and converting rot
            // to double before taking the absolute value avoids the int overflow that
            // Math.abs(Integer.MIN_VALUE) would hit; NaN and infinite inputs propagate through the
            // arithmetic.
            out[pos] = values[pos] * (((Integer.rotateLeft(mix, 8) - rot ^ acc) & 0x7f) + 1.0) / (Math.abs((double) rot) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed string followed by one
     * hex suffix between 0 and 1f taken from the state; the LinkedHashMap keeps keys in order of
     * first appearance.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 785857763;
        int rot = bits ^ 0x2ed73ce3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String s = values[pos];
            int hash;
            // A null element hashes as 0 and later contributes the empty string to its key, so it
            // is counted rather than rejected.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int step = rot ^ ((acc | hash) ^ acc & 0x7e);
            int shifted = acc ^ (step >>> (seed & 0x1f)) - (acc + hash) * 419;
            rot = step - (step + mix ^ step * mix);
            acc = (Integer.bitCount(rot) ^ mix) + Integer.rotateRight(rot, shifted & 0x1f);
            // The test is on the wrapped product acc * 307, so its sign, not acc's, chooses the
            // branch.
            if (acc * 307 > 0) {
                mix += hash + mix;
            } else {
                acc += ((seed | mix) ^ mix & 0x2ec) - (Integer.reverse(rot) ^ rot);
            }
            String raw = values[pos];
            // The suffix is masked to 5 bits, so it is one or two hex digits; " a " with suffix
            // 0x1a yields key "a1a", and the same string can land under different keys at
            // different positions.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 27) + rot ^ acc) & 0x1f);
            Integer previous = counter.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            // A missing key starts at 1; a repeated key is incremented and overwritten in place,
            // which keeps its original position in the map.
            counter.put(key, total);
        }
        return counter;
    }

    /**
     * Derives offsets from a, b and seed, adds them to the absolute values of a and b, runs
     * Euclid's algorithm on the two resulting positive longs, and XORs the greatest common divisor
     * with a further derived value.
     */
    public long gcd(int a, int b) {
        int acc = a ^ b ^ seed;
        int rot = Integer.reverse(acc) ^ 0x2ed73ba2;
        int step = (0x2ed73ba2 ^ acc * rot) - ((Integer.bitCount(a) ^ rot) + (acc - acc));
        int pick;
        if (Integer.rotateRight(rot, a & 0x1f) > a) {
            acc -= step ^ acc;
            step ^= rot;
            pick = Integer.highestOneBit(a) ^ acc;
        } else {
            pick = rot ^ acc;
        }
        int diff = step - pick;
        int spread = rot + ((acc + diff) * 557 ^ diff * rot);
        int mixed = diff + (acc ^ spread ^ spread * diff);
        int tail = spread ^ (Integer.bitCount(seed) ^ mixed) - (acc >> (mixed & 0x1f));
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative, and the added offset of 1 to 256 keeps both operands positive, so the
        // loop never divides by zero on the first pass.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // If x starts below y the first pass just swaps them; for x = 12, y = 18 the pairs go
            // (18, 12), (12, 6), (6, 0), and 6 is returned before the final XOR.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int XOR term is sign-extended to long, so a negative term flips the upper 32
                // bits of the divisor as well.
                return previous ^ (acc ^ Integer.rotateLeft(mixed, 5) - tail);
            }
            y = previous % x;
        }
    }

    /**
     * Mixes one int with seed through a single conditional round and a few rotations into one int.
     */
    public int mixShort(int value) {
        int acc = seed ^ value;
        int reversed = Integer.reverse(acc);
        int mix = 785857751;
        int rot = reversed ^ 0x2ed73cd7;
        int round = 1;
        // round starts at 1, so the body runs exactly once and either rot or mix is rewritten,
        // depending on the wrapped product test.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            if ((mix + next) * 473 > rot) {
                rot = rot & 0x172 ^ (seed | rot);
            } else {
                mix = Integer.rotateLeft(mix, mix & 0x1f);
            }
            round = next;
        }
        int step = (mix + seed) * 313 ^ (acc + rot) * 959;
        int spread = step + (rot >>> (step & 0x1f) ^ Integer.rotateLeft(rot, rot & 0x1f));
        int tail = acc + Integer.rotateLeft(rot, value & 0x1f);
        // Addition and subtraction bind tighter than ^, so this is (rotateLeft(spread, 31) - rot)
        // XOR (tail - ((tail + tail) ^ (spread - tail))).
        return Integer.rotateLeft(spread, 31) - rot ^ tail - (tail + tail ^ spread - tail);
    }

    /**
     * Folds up to 32 longs, in array order, into one packed long; the values only choose rotation
     * distances, through their folded low five bits.
     */
    public long chainLongs(long[] intervals) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 785857985;
        int rot = swapped ^ 0x2ed73dc1;
        int count = intervals == null ? 0 : Math.min(intervals.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long value = intervals[pos];
            mix -= mix ^ mix;
            // The long is folded high half onto low half and masked to 0 to 31, then used as the
            // rotation applied to rot.
            int step = rot - (Integer.rotateRight(rot, (int) (value ^ value >>> 32) & 0x1f) ^ rot * acc);
            // The four modes come from (mix + seed) & 3 and each rewrites a different part of the
            // state before rot and acc are refreshed.
            int mode = mix + seed & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc += (acc + acc) * 269 ^ (mix + acc) * 409;
                    } else {
                        mix ^= acc - step;
                    }
                } else {
                    step += step - step;
                }
            } else {
                step = acc - step ^ (seed + mix) * 731;
            }
            rot = step - Integer.rotateRight(acc, acc & 0x1f);
            acc ^= acc - rot ^ ((seed | acc) ^ acc & 0x209);
        }
        return (long) (Integer.rotateLeft(mix, 26) + rot ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Sorts up to 32 samples, each XORed with the current rot, into buckets 0 to 4; buckets appear
     * in order of first use, not in numeric order, because a LinkedHashMap is used.
     */
    public Map<Integer, List<Integer>> groupMod5(int[] samples) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 785857516;
        int rot = reversed ^ 0x2ed73bec;
        int count = samples == null ? 0 : Math.min(samples.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            int value = samples[pos];
            mix -= (acc ^ acc) + ((rot | acc) ^ rot & 0xfa);
            int step = rot - (acc + seed) * 931;
            rot = step - (acc + step) * 307 - seed - ((acc | mix) ^ acc & 0x247);
            acc -= rot - rot + (mix - rot);
            // Masking the sign bit keeps the remainder in 0 to 4 even when the combined value is
            // negative.
            int bucket = ((Integer.rotateLeft(mix, 5) ^ acc ^ rot) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ rot));
        }
        return groups;
    }

    /**
     * Scans up to 32 values and returns the index of the last one whose derived state equals
     * target, or -1 when none does or the array is null or empty; the scan never stops early, so a
     * later match replaces an earlier one.
     */
    public int findIndex(int[] values, int target) {
        int acc = seed ^ target;
        int swapped = Integer.reverseBytes(acc);
        int mix = 785857404;
        int rot = swapped ^ 0x2ed73b7c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int pos = 0; pos < count; pos++) {
            int[] parts = new int[3];
            int value = values[pos];
            parts[0] = Integer.lowestOneBit(value) ^ acc;
            parts[1] = value + rot;
            parts[2] = acc >> (rot & 0x1f);
            // rot is refined three times, once from each part, so the lowest set bit of value,
            // value itself and a shift of acc all reach it.
            for (int k = 0; k < 3; k++) {
                rot = (mix >> (rot & 0x1f)) - (rot ^ parts[k]);
            }
            mix += seed;
            int round = 2;
            do {
                mix += mix + rot != rot ? Integer.rotateLeft(rot, acc & 0x1f) : (rot ^ acc) - (mix ^ rot);
            } while (--round > 0);
            int zero = acc ^ acc;
            int spread = zero ^ Integer.rotateRight(acc, zero & 0x1f);
            rot = (spread & 0x105 ^ (seed | spread)) + (spread - seed);
            // target is compared against the state derived at this position; target also seeded
            // acc at the start, so the same array can match at different indices for different
            // targets.
            if ((Integer.rotateLeft(mix, 2) ^ acc ^ rot) == target) {
                result = pos;
            }
        }
        return result;
    }

    /**
     * Builds one derived int per input, up to 32, then orders the array with a selection sort,
     * ascending or descending by the flag; null input returns an empty array.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 785857496;
        int rot = swapped ^ 0x2ed73bd8;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int step = acc ^ seed;
            int round = 2;
            do {
                if (((rot | rot) ^ rot & 0x1df) <= step) {
                    rot -= Integer.rotateRight(step, rot & 0x1f);
                } else {
                    rot ^= step;
                }
            } while (--round > 0);
            // mix - seed >= mix is a wrapped comparison, so whether step is reshuffled depends on
            // seed's sign and on overflow.
            if (mix - seed >= mix) {
                step ^= Integer.rotateLeft(rot, step & 0x1f);
                Integer.highestOneBit(value);
            }
            mix = step ^ step;
            acc = step + (value + mix);
            out[pos] = Integer.rotateLeft(mix, 18) - rot ^ acc;
        }
        int nextStart;
        // Each pass finds the smallest (or largest) remaining value from start onward and swaps it
        // into start; nextStart is set to start + 1 as the probe begins, so the outer loop
        // advances by one each pass.
        for (; start < count; start = nextStart) {
            int probe;
            nextStart = probe = start + 1;
            int best = start;
            for (; probe < count; probe++) {
                if (descending ? out[probe] > out[best] : out[probe] < out[best]) {
                    best = probe;
                }
            }
            // The swap also runs when best equals start, which simply writes the same value back.
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Walks up to 32 values from last to first and groups rot ^ value under buckets 0 to 15,
     * returned in ascending bucket order by the TreeMap; each list keeps insertion order.
     */
    public Map<Integer, List<Integer>> groupBySixteen(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 785857638;
        int rot = swapped ^ 0x2ed73c66;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (; pos < count; pos++) {
            int value = values[count - 1 - pos];
            // rot is replaced only when acc and mix differ by exactly 24 in the XOR sense;
            // otherwise it keeps its value from the previous element.
            if ((acc ^ mix) == 24) {
                rot = Integer.bitCount(mix) ^ mix;
            } else {
                Integer.rotateRight(rot, mix & 0x1f);
            }
            int entry = rot ^ value;
            int step = entry - (Integer.highestOneBit(value) ^ rot);
            acc = (step ^ ((step | step) ^ step & 0x37a) | mix) ^ mix & 0x1a9;
            mix -= Integer.rotateRight(acc, seed & 0x1f);
            // Sign bit cleared before % 16, so a negative combination such as -1 maps to
            // 2147483647 % 16 = 15.
            int bucket = ((Integer.rotateLeft(mix, 6) ^ acc ^ rot) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(entry));
        }
        return groups;
    }

    /**
     * Emits min(64, max(0, n)) longs; acc and seed do not change inside the loop, so base and step
     * are the same at every position and only rot evolves from one entry to the next.
     */
    public List<Long> repeatHashes(int n) {
        int acc = seed ^ n;
        int rot = 0x2ed73bf5 ^ Integer.reverseBytes(acc);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < limit; pos++) {
            int base = Integer.bitCount(seed) ^ acc;
            int step = base - (base >>> (base & 0x1f));
            // Four rounds per position, each rebuilding rot from its own previous value, acc and
            // seed.
            for (int round = 0; round < 4; round++) {
                int next = rot ^ (rot * acc ^ acc - seed);
                rot = next + (Integer.rotateRight(step, next & 0x1f) - Integer.rotateLeft(acc, seed & 0x1f));
            }
            // The upper 32 bits carry the rotated step combined with rot and acc; the lower 32
            // bits carry step as unsigned, so the lower halves of all entries are equal.
            out.add(Long.valueOf((long) (Integer.rotateLeft(step, 16) + rot ^ acc) << 32 ^ step & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one derived int per input slot, up to 32, produced from the running mix, acc and rot
     * state; null gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 785857805;
        int rot = bits ^ 0x2ed73d0d;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; pos < count; pos++) {
            int value = values[pos];
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Two rounds per element: mix is shifted by its own low five bits and reduced by
                // mix times rot, and acc is scaled by 785 after doubling.
                mix = (mix >>> (mix & 0x1f)) - mix * rot;
                acc += (acc + acc) * 785 + (mix - mix);
                round = next;
            }
            int step = mix - (acc + rot) * 367;
            acc = rot >>> (step & 0x1f) ^ ((step | rot) ^ step & 0xb3);
            mix = step ^ (rot ^ acc) - (Integer.reverseBytes(rot) ^ acc);
            out[pos] = Integer.rotateLeft(mix, 27) + rot ^ acc;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32, from a state seeded with key XOR seed;
     * the byte values reach the state through their bit count and through the subtraction when rot
     * is rebuilt.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 785857637;
        int rot = bits ^ 0x2ed73c65;
        int pos = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; pos < count; pos++) {
            byte value = data[pos];
            int step = mix - (rot - mix);
            // A signed comparison: any negative acc ^ step counts as at most 25, so roughly half
            // of all states take this branch.
            if ((acc ^ step) <= 25) {
                step -= Integer.bitCount(value) ^ rot ^ (rot ^ acc);
                acc += rot;
            } else {
                acc += (acc + step) * 451 + Integer.rotateRight(acc, seed & 0x1f);
            }
            // rot * rot & 3 is the low two bits of a square, which can only be 0 or 1, so the
            // branches for 2 and 3 are not reached here.
            int mode = rot * rot & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        step = Integer.rotateLeft(step, rot & 0x1f);
                    } else {
                        step ^= acc - rot - Integer.rotateRight(rot, step & 0x1f);
                    }
                }
            } else {
                Integer.reverseBytes(value);
            }
            rot = step - value - (seed + step);
            mix = step ^ (rot ^ rot);
            // Only the low 8 bits of the combined value become the output byte.
            out[pos] = (byte) (Integer.rotateLeft(mix, 5) - rot ^ acc);
        }
        return out;
    }

    /**
     * Reads up to 64 characters from the end backwards and emits one character per input
     * character, so the output has the same length as the capped input.
     */
    public String encodeBackwards(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 785857465;
        int rot = swapped ^ 0x2ed73bb9;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            char ch = text.charAt(count - 1 - pos);
            int step = rot - Integer.rotateRight(acc, seed & 0x1f);
            acc -= (step | step) ^ step & 0x136 ^ Integer.rotateLeft(mix, mix & 0x1f);
            Integer.highestOneBit(ch);
            for (int round = 0; round < 3; round++) {
                mix += (Integer.reverseBytes(acc) ^ mix) - (step >>> (mix & 0x1f));
            }
            int sum = step + acc;
            int scaled = sum * 599 - sum;
            // The input character enters here, both as the rotation distance and as an XOR term,
            // so identical characters at different positions usually encode differently.
            rot = Integer.rotateRight(scaled, ch & 0x1f) ^ ((ch | acc) ^ acc & 0x3d0) ^ scaled;
            // Masking with 0x3f and adding 32 puts every output character in the range 32 to 95,
            // from space through underscore.
            builder.append((char) (((Integer.rotateLeft(mix, 27) + rot ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Spreads up to 64 characters over 11 counters, adding 1 to 4 to one counter per character, so
     * the counters sum to between count and 4 times count.
     */
    public int[] histogramChars(String text) {
        Integer.bitCount(seed);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        int mix = 785857735;
        for (int pos = 0; pos < count; pos++) {
            char ch = text.charAt(pos);
            for (int round = 0; round < 2; round++) {}
            // swapped and folded share the same mix, so folded reduces to
            // Integer.reverseBytes(ch); for 'A' (0x41) that is 0x41000000.
            int swapped = Integer.reverseBytes(ch) ^ mix;
            int folded = swapped ^ mix;
            int step = mix + (mix - seed);
            // mix advances once per character independent of the character itself, so the bucket
            // sequence depends on position as well as content.
            mix = step - (seed ^ step);
            // The sign bit is cleared before % 11 so the index stays within 0 to 10; the low two
            // bits of swapped set the increment of 1 to 4.
            buckets[((folded ^ Integer.rotateLeft(mix, 27) + swapped) & 0x7fffffff) % 11] += (swapped & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes two ints with seed into one int; first enters again through the multiplication in
     * spread, so swapping first and second generally changes the result.
     */
    public int mixPair(int first, int second) {
        int acc = second ^ first ^ seed;
        int rot = Integer.reverse(acc) ^ 0x2ed73b95;
        int step = rot - ((785857429 >>> (seed & 0x1f)) - (785857429 << (seed & 0x1f)));
        int doubled = acc ^ step + step;
        int spread = doubled + (first * doubled - (seed + 785857429));
        int round = 3;
        // Three rounds with round running 3, 2, 1; the else branch runs only when spread minus the
        // constant equals the current round number.
        do {
            if (spread - 785857429 != round) {
                step += (0x2ed73b95 | spread) ^ 0x311;
            } else {
                spread -= (step ^ step) + (Integer.reverse(seed) ^ 0x2ed73b95);
            }
        } while (--round > 0);
        return Integer.rotateLeft(785857429, 31) - step ^ spread;
    }

    /**
     * Builds a derived int for each of up to 32 inputs from the running state, then sorts the
     * array by insertion, ascending or descending by the flag.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 785858111;
        int rot = reversed ^ 0x2ed73e3f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int[] parts = new int[2];
            int value = values[pos];
            // rot >> (seed & 0x1f) is an arithmetic shift, so a negative rot keeps its sign bit
            // while shifting.
            acc = acc + rot - (rot >> (seed & 0x1f));
            int rotShift = rot & 0x1f;
            mix ^= (mix + mix) * 275 ^ acc >> rotShift;
            int mixShift = mix & 0x1f;
            int step = rot ^ (acc >> mixShift) + (rot >>> rotShift);
            rot = step ^ Integer.rotateRight(step, mixShift) + (Integer.lowestOneBit(acc) ^ acc);
            parts[0] = value + rot;
            parts[1] = rot + rot;
            // acc absorbs value + rot, then 2 * rot, each time XORed with acc * mix, so the input
            // value shapes acc before the output is formed.
            for (int k = 0; k < 2; k++) {
                acc += parts[k] + rot ^ acc * mix;
            }
            out[pos] = Integer.rotateLeft(mix, 26) ^ acc ^ rot;
        }
        // Same strict insertion sort as in sortInts: only strictly out-of-order neighbours are
        // shifted, so equal values stay in place.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |rot| + 1, with rot driven by
     * the running state and the low 32 bits of each value's bit pattern.
     */
    public double[] weighDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 785857496;
        int rot = reversed ^ 0x2ed73bd8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++) {
            int low = (int) Double.doubleToLongBits(values[pos]);
            int sum = acc + mix;
            // Three rounds subtract the same sum each time, since sum, seed and acc are fixed
            // within the loop.
            for (int round = 0; round < 3; round++) {
                rot -= sum - (seed + acc);
            }
            int step = mix - (Integer.rotateRight(acc, low & 0x1f) + ((mix | mix) ^ mix & 0x21d));
            acc -= step * seed + (acc + acc);
            mix = (acc * acc ^ seed * acc) + (Integer.rotateRight(acc, rot & 0x1f) - ((rot | acc) ^ rot & 0x11e));
            // Converting rot to double before Math.abs keeps Integer.MIN_VALUE positive, giving a
            // divisor of at least 1.
            out[pos] = values[pos] * (((Integer.rotateLeft(mix, 12) ^ acc ^ rot) & 0x7f) + 1.0) / (Math.abs((double) rot) + 1.0);
        }
        return out;
    }

    /**
     * Reads up to 64 characters from the end backwards and cuts them into frames, so the frames
     * concatenated give the capped input reversed; null input gives an empty array.
     */
    public String[] splitChunksBackwards(String input) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 785857610;
        int rot = swapped ^ 0x2ed73c4a;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> frames = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            char ch = input.charAt(count - 1 - pos);
            // The character is subtracted into rot here and later sets a shift distance in mix,
            // which is how the text steers where frames end.
            rot = rot + ((seed + rot) * 793 + (acc ^ acc)) ^ acc - ch;
            int step = (mix * acc + rot) * 99;
            int round = 2;
            do {
                acc = (acc & 0x130 ^ (acc | acc)) + (seed + rot);
                step -= (Integer.reverseBytes(acc) ^ rot) + (acc >>> (rot & 0x1f));
            } while (--round > 0);
            mix = step - (Integer.rotateLeft(acc, step & 0x1f) - (step >>> (ch & 0x1f)));
            builder.append(ch);
            // A frame closes when the low three bits of the combined state are zero, so frames
            // tend to be longer than in splitChunks, which tests two bits.
            if (((Integer.rotateLeft(mix, 13) ^ acc ^ rot) & 7) == 0) {
                frames.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            frames.add(builder.toString());
        }
        // Passing an array sized to the list lets toArray fill it directly and return it.
        return frames.toArray(new String[frames.size()]);
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1, with mix evolving
     * from seed and acc and the low bits of each value tested against acc - mix.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int acc = seed;
        int mix = 0x2ed73bea ^ Integer.reverseBytes(acc);
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; pos < count; pos++) {
            int low = (int) Double.doubleToLongBits(values[pos]);
            if (acc << (acc & 0x1f) != 30) {
                mix -= (acc + seed) * 695 + (Integer.highestOneBit(seed) ^ mix);
            } else {
                Integer.highestOneBit(1);
            }
            int step = (acc | acc) ^ acc & 0x350;
            // The low 32 bits of the double enter only through this equality with acc - mix; when
            // they differ, step is recomputed from seed and acc alone.
            if (acc - mix == low) {
                acc = acc + (acc - step ^ mix + seed) + Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                step = (seed + acc) * 169;
            }
            int next = acc - (Integer.bitCount(step) ^ mix) ^ (step ^ mix);
            int spread = step - ((Integer.bitCount(next) ^ step) - step * next);
            acc = next + (Integer.lowestOneBit(seed) ^ next);
            // Divisor is |mix| + 1 taken in double arithmetic, so it is never below 1 and never
            // overflows.
            out[pos] = values[pos] * (((Integer.rotateLeft(spread, 28) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed into one int through a four-way choice of update and two closing
     * rounds.
     */
    public int mixSingle(int value) {
        int acc = seed ^ value;
        int rot = Integer.bitCount(acc) ^ 0x2ed73da3;
        int diff = rot - seed;
        int rotShift = rot & 0x1f;
        int mix = 785857955 + (diff + Integer.rotateRight(785857955, rotShift));
        int valueShift = value & 0x1f;
        int step = acc - ((mix + mix) * 965 - (mix >>> valueShift));
        // (rot + rot) * 301 is even, so its low two bits are 0 or 2 and only the mode 0 and mode 2
        // branches can be taken.
        int mode = (rot + rot) * 301 & 3;
        int round = 2;
        if (mode != 0) {
            int delta;
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        step = Integer.rotateLeft(mix, step & 0x1f);
                    } else {
                        step ^= Integer.rotateLeft(rot, valueShift) + Integer.rotateRight(step, valueShift);
                    }
                } else {
                    rot = (rot + mix) * 735;
                    delta = step * mix;
                    rot -= delta;
                }
            } else {
                delta = (step + value) * 197;
                rot -= delta;
            }
        } else {
            mix -= rot >>> rotShift;
        }
        int total = rot + (step - seed + (Integer.reverseBytes(value) ^ rot));
        do {
            // Two closing rounds, with round = 2 then 1; total is rebuilt from mix only if
            // rotating it by the round number gives exactly 30, otherwise mix absorbs total and
            // step.
            if (Integer.rotateRight(total, round & 0x1f) == 30) {
                total = Integer.rotateLeft(mix, mix & 0x1f) - (step - step);
            } else {
                mix += (total | step) ^ total & 0x358 ^ step * mix;
            }
        } while (--round > 0);
        return Integer.rotateLeft(mix, 20) - total ^ step;
    }

    /**
     * Hashes up to 16 by 16 grid cells in row-major order, left to right, into one packed long;
     * null grids and null rows contribute nothing.
     */
    public long hashGridAlt(int[][] grid) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 785857877;
        int rot = reversed ^ 0x2ed73d55;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // The cell value only sets the left shift distance of rot, through its low
                    // five bits, so cells that agree in those bits affect step identically.
                    int step = rot << (grid[r][c] & 0x1f) ^ (seed + rot) * 979;
                    int round = 3;
                    while (true) {
                        int next = round - 1;
                        if (round <= 0) {
                            break;
                        }
                        int delta;
                        // Three rounds per cell; the comparison is signed, and the branch taken
                        // decides whether acc is rescaled before delta is added.
                        if (((step | acc) ^ step & 0x2fa) >= step) {
                            acc = (acc + step) * 731;
                            delta = (step | rot) ^ step & 0x162;
                        } else {
                            delta = (step + step) * 887;
                        }
                        acc += delta;
                        round = next;
                    }
                    int rotated = Integer.rotateRight(step, step & 0x1f);
                    mix = rotated + (rot + rotated - (rot + acc) * 733);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 5) - rot ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes one int with seed into one int using a negation, a multiply and two subtractive
     * rounds.
     */
    public int mixSingleAlt(int value) {
        int acc = seed ^ value;
        int rot = Integer.reverse(acc) ^ 0x2ed73cb5;
        // acc - (acc + acc) is -acc in wrapped arithmetic; acc = 5 gives -5, and Integer.MIN_VALUE
        // stays Integer.MIN_VALUE.
        int negated = acc - (acc + acc);
        int step = 785857717 + ((negated ^ 0x2ed73cb5) - 785857717 * negated);
        int spread = rot + ((step ^ rot) - (rot >> (value & 0x1f)));
        int total = negated + (value + spread) * 573;
        int round = 2;
        do {
            total -= step >> (total & 0x1f);
            step -= (Integer.lowestOneBit(seed) ^ step) - (Integer.reverse(spread) ^ step);
        } while (--round > 0);
        // & binds tighter than ^, and - binds tighter than both, so the terms are (seed | step),
        // (step & 0x3bb), total and (rotateLeft(step, 12) - spread), all XORed together.
        return (seed | step) ^ step & 0x3bb ^ total ^ Integer.rotateLeft(step, 12) - spread;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f, keeping first-seen key order; null strings hash as 0 and use the empty string.
     */
    public Map<String, Integer> countKeysRotated(String[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 785857346;
        int rot = swapped ^ 0x2ed73b42;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String s = values[pos];
            int hash = s == null ? 0 : s.hashCode();
            // A rotation leaves rot unchanged only when its bit pattern repeats at that distance
            // (for example rot = 0 or -1, or a distance of 0), in which case the lowest set bit of
            // seed is toggled in rot instead of updating mix.
            if (Integer.rotateLeft(rot, acc & 0x1f) != rot) {
                mix += Integer.rotateRight(acc, hash & 0x1f) ^ (seed + acc) * 47;
            } else {
                rot ^= Integer.lowestOneBit(seed);
            }
            acc = acc + rot ^ rot + rot;
            int step = rot + mix * rot;
            rot = step - (Integer.rotateLeft(mix, step & 0x1f) - (mix ^ step));
            mix = (rot >> (mix & 0x1f)) + (rot + acc);
            String raw = values[pos];
            // The hex suffix varies with position as well as content, so one string can be counted
            // under several keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 12) - rot ^ acc) & 0x1f);
            Integer previous = counter.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counter.put(key, total);
        }
        return counter;
    }

    /**
     * Returns one derived int per input value, up to 32, in the same order as the input; no
     * grouping or sorting takes place, and null gives an empty array.
     */
    public int[] groupMod16(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 785858296;
        int rot = swapped ^ 0x2ed73ef8;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; pos < count; pos++) {
            int value = values[pos];
            rot ^= Integer.rotateRight(acc, acc & 0x1f);
            int step = acc - (value + mix);
            int round = 3;
            do {
                // Three rounds; mix takes the additive update only when the unsigned shift of step
                // gives exactly 30, and otherwise subtracts a rotation of itself.
                if (step >>> (mix & 0x1f) == 30) {
                    mix += rot + mix ^ (step ^ rot);
                } else {
                    mix -= Integer.rotateLeft(mix, seed & 0x1f);
                }
            } while (--round > 0);
            mix ^= mix >>> (seed & 0x1f);
            acc = step ^ (Integer.bitCount(seed) ^ mix) - mix * step;
            out[pos] = Integer.rotateLeft(mix, 17) + rot ^ acc;
        }
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are prefix + original key + a hex tag from
     * the running state and whose values are the original values as strings; a null map yields an
     * empty map and a null prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> pathMap, String prefix) {
        int swapped = Integer.reverseBytes(seed);
        int mix = 785858022;
        int rot = swapped ^ 0x2ed73de6;
        Map<String, String> out = new LinkedHashMap<>();
        if (pathMap == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : pathMap.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null; values are
            // converted the same way when stored.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int step = mix + (Integer.lowestOneBit(mix) ^ rot);
            int scaled = (rot + seed) * 929;
            int next = step + (rot - step - (step + seed));
            // next - (next - seed) reduces to seed in wrapped arithmetic, so mix is reset to seed
            // for every entry before the branch below adjusts it.
            mix = next - (next - seed);
            int shift = scaled & 0x1f;
            if (scaled >>> shift != scaled) {
                rot ^= (hash | scaled) ^ scaled & 0xa6;
                scaled = Integer.rotateLeft(mix, shift) ^ (Integer.highestOneBit(seed) ^ mix);
            } else {
                mix -= (Integer.reverse(hash) ^ scaled) + (hash + scaled) * 13;
            }
            for (int round = 0; round < 3; round++) {
                scaled -= ((mix | scaled) ^ mix & 0x1e1) >= round ? (rot + rot) * 893 : rot + round + (seed ^ rot);
            }
            rot -= (seed + scaled) * 571;
            // Iteration follows the input map's order; if two entries produce the same new key,
            // the later put replaces the earlier value but keeps the first key's position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 3) - rot ^ scaled), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in array order, into one packed long; each long first collapses to the
     * XOR of its two 32-bit halves.
     */
    public long mixLongs(long[] parts) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 785857472;
        int rot = bits ^ 0x2ed73bc0;
        int count = parts == null ? 0 : Math.min(parts.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long value = parts[pos];
            int folded = (int) (value ^ value >>> 32);
            rot ^= mix * folded;
            int step = (acc ^ mix - acc) - Integer.rotateRight(mix, folded & 0x1f);
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Two rounds with next taking 1 then 0; a signed comparison of the byte-reversed
                // round counter against mix selects an additive or subtractive update of rot.
                if ((Integer.reverseBytes(next) ^ mix) >= 20) {
                    rot += (mix | folded) ^ mix & 0x42;
                } else {
                    rot -= (rot << (next & 0x1f)) + Integer.rotateRight(mix, mix & 0x1f);
                }
                round = next;
            }
            int spread = Integer.reverse(rot) ^ step ^ (step + step) * 509;
            acc = step + (((step | step) ^ step & 0xac) - (Integer.bitCount(seed) ^ step));
            mix = spread + spread + (rot << (spread & 0x1f)) - seed;
        }
        return (long) (Integer.rotateLeft(mix, 3) ^ acc ^ rot) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns up to 32 longs where each entry is the running XOR of the packed state after every
     * element so far, so out[i] reflects values 0 through i.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 785858024;
        int rot = reversed ^ 0x2ed73de8;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; pos < count; pos++) {
            // The input value only sets the shift distance of mix, through its low five bits.
            int step = mix + (mix << (values[pos] & 0x1f) ^ mix + mix);
            // (acc ^ rot) & 3 chooses one of four updates to step or rot before mix and acc
            // advance.
            int mode = (acc ^ rot) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        step = ((step | acc) ^ acc & 0x257) + (rot - acc);
                    } else {
                        rot ^= Integer.rotateLeft(rot, rot & 0x1f);
                    }
                } else {
                    step ^= (acc | rot) ^ acc & 0xae;
                }
            } else {
                rot += (acc + rot) * 99;
            }
            mix = step - seed;
            acc += mix >>> (rot & 0x1f);
            // The packed value puts the combined state in the upper half and mix as unsigned in
            // the lower half before it is XORed into running.
            running ^= (long) (Integer.rotateLeft(mix, 30) ^ acc ^ rot) << 32 ^ mix & 0xffffffffL;
            out[pos] = running;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 grid cells in row-major order into one packed long, skipping null
     * rows; each cell passes through a four-way update and a two-way update.
     */
    public long gridChecksum(int[][] cells) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 785857735;
        int rot = reversed ^ 0x2ed73cc7;
        int rows = cells == null ? 0 : Math.min(cells.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = cells[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = cells[r][c];
                    // The mode is taken from mix and seed's bit count before the cell is seen, and
                    // the cell value then feeds the chosen update.
                    int mode = (Integer.bitCount(seed) ^ mix) & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            if (mode != 2) {
                                acc ^= Integer.rotateLeft(rot, value & 0x1f) - (acc + value);
                            } else {
                                acc = acc - mix + ((rot | mix) ^ rot & 0x1b6);
                            }
                        } else {
                            mix = (mix + seed) * 787;
                        }
                    } else {
                        mix += Integer.lowestOneBit(value) ^ mix;
                    }
                    int step = acc ^ (Integer.reverseBytes(seed) ^ rot);
                    // A signed test on the wrapped product; its sign picks whether mix and rot are
                    // both rebuilt or only rot is adjusted.
                    if ((mix + seed) * 127 > 28) {
                        mix = (step & 0x375 ^ (step | value)) - (seed ^ mix) ^ mix;
                        rot ^= Integer.rotateLeft(rot, mix & 0x1f) - (Integer.reverseBytes(rot) ^ mix);
                    } else {
                        rot += ((seed | step) ^ step & 0x247) - (step - mix);
                    }
                    int spread = mix - mix + (rot + rot) * 39 - (mix + value) * 909;
                    // acc depends on the cell through spread and value, carrying each cell forward
                    // to the next.
                    acc = mix * spread - (spread + value);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 6) + rot ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Reads up to 64 characters from the end backwards and adds 1 to 4 to one of three counters
     * per character, so the counters sum to between count and 4 times count.
     */
    public int[] charBuckets(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 785857997;
        int rot = bits ^ 0x2ed73dcd;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int pos = 0; pos < count; pos++) {
            int[] parts = new int[3];
            char ch = text.charAt(count - 1 - pos);
            int step = rot + (Integer.lowestOneBit(ch) ^ acc);
            int accShift = acc & 0x1f;
            parts[0] = step >> accShift;
            parts[1] = acc + mix;
            int mixShift = mix & 0x1f;
            parts[2] = acc >>> mixShift;
            // Each pass overwrites step, so after the loop step equals parts[2] * mix; the first
            // two parts do not reach step here.
            for (int k = 0; k < 3; k++) {
                step = parts[k] * mix + (mix - mix);
            }
            rot = step - (mix + mix - (acc << accShift));
            // The mode is ((acc + ch) * 757) & 3, so both the character and the running acc decide
            // which update applies.
            int mode = (acc + ch) * 757 & 3;
            int delta;
            if (mode != 0) {
                int adjust;
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            rot -= (mix ^ mix) - Integer.rotateLeft(rot, seed & 0x1f);
                        } else {
                            delta = (acc >> mixShift) + (mix - mix);
                            rot ^= delta;
                        }
                    } else {
                        adjust = ((seed | rot) ^ rot & 0xe) - (acc >>> (rot & 0x1f));
                        mix += adjust;
                    }
                } else {
                    adjust = rot << (ch & 0x1f);
                    mix += adjust;
                }
            } else {
                delta = mix * ch;
                rot ^= delta;
            }
            acc += ch * mix ^ rot >> (rot & 0x1f);
            // Sign bit cleared before % 3 so the index is 0, 1 or 2; the increment is the low two
            // bits of rot plus 1.
            buckets[((Integer.rotateLeft(mix, 28) ^ acc ^ rot) & 0x7fffffff) % 3] += (rot & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits one character in the range 32 to 95 for each of up to 64 input characters, so the
     * output length equals the capped input length.
     */
    public String reverseEncode(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 785858061;
        int rot = bits ^ 0x2ed73e0d;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            text.charAt(count - 1 - pos);
            int[] steps = {rot >>> (mix & 0x1f), (rot | rot) ^ rot & 0x19a, Integer.rotateRight(mix, seed & 0x1f), seed + acc};
            // Each of the four passes overwrites rot from acc, one entry of steps and a shift of
            // mix, so only the last entry, seed + acc, determines rot after the loop.
            for (int k = 0; k < 4; k++) {
                rot = acc - steps[k] + (mix << (acc & 0x1f));
            }
            rot = rot - seed + (mix - rot);
            int step = acc ^ (Integer.reverseBytes(acc) ^ mix ^ ((mix | rot) ^ mix & 0x142));
            mix -= step + seed;
            acc = step + ((step >>> (seed & 0x1f)) + (rot + rot));
            // Masking with 0x3f and adding 32 keeps each output character between space and
            // underscore.
            builder.append((char) (((Integer.rotateLeft(mix, 10) ^ acc ^ rot) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Emits min(64, max(0, n)) packed longs; n seeds acc, and pos enters the state each step, so
     * the same n always gives the same sequence and nearby n values give different ones.
     */
    public List<Long> expandSequence(int n) {
        int acc = seed ^ n;
        int swapped = Integer.reverseBytes(acc);
        int mix = 785857756;
        int rot = swapped ^ 0x2ed73cdc;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < limit; pos++) {
            int step = mix + Integer.rotateRight(mix, rot & 0x1f);
            int round = 4;
            do {
                // Four rounds with round = 4 down to 1; a signed comparison against acc decides
                // whether step doubles its XOR with acc or acc is reduced.
                if (((rot | round) ^ rot & 0x3cf) <= acc) {
                    int delta = step ^ acc;
                    step += delta + delta;
                } else {
                    acc -= rot >> (seed & 0x1f) ^ rot * round;
                }
            } while (--round > 0);
            int spread = rot ^ ((step | acc) ^ step & 0x37a) + acc * step;
            // The position is compared with a mixed value; the usual branch adds pos into spread
            // with a multiplier, the other XORs pos into acc.
            if (((step | spread) ^ step & 0xeb) != pos) {
                spread += ((acc | acc) ^ acc & 0x3a8) + (spread + pos) * 339;
                acc += spread + step ^ (step ^ step);
            } else {
                acc ^= (acc ^ pos) + (Integer.bitCount(acc) ^ spread);
            }
            rot = spread * acc + (Integer.bitCount(step) ^ step);
            mix = step ^ (Integer.rotateLeft(step, seed & 0x1f) ^ (step ^ acc));
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 21) ^ acc ^ rot) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string and a hex suffix from 0 to 1f,
     * keeping first-seen key order; null strings hash as 0 and use the empty string.
     */
    public Map<String, Integer> countKeysPrefix(String[] heads) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 785857480;
        int rot = swapped ^ 0x2ed73bc8;
        int count = heads == null ? 0 : Math.min(heads.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String s = heads[pos];
            int hash = s == null ? 0 : s.hashCode();
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // rot -= rot - mix leaves rot equal to mix after each of the two rounds.
                rot -= rot - mix;
                // next is 1 then 0, so in the second round acc * next is 0 and acc is replaced by
                // the mix term alone.
                acc = acc * next + ((mix | mix) ^ mix & 0x330);
                round = next;
            }
            rot ^= mix ^ acc;
            acc -= seed ^ rot;
            mix ^= (rot ^ rot) + (hash + rot);
            String raw = heads[pos];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 25) ^ acc ^ rot) & 0x1f);
            Integer previous = out.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |rot| + 1; the low 32 bits of
     * each value feed both salt and rot.
     */
    public double[] weighDoublesAlt(double[] ratios) {
        int reversed = Integer.reverse(seed);
        int mix = 785858129;
        int rot = reversed ^ 0x2ed73e51;
        int pos = 0;
        int count;
        if (ratios == null) {
            count = 0;
        } else {
            count = Math.min(ratios.length, 32);
        }
        double[] out = new double[count];
        for (; pos < count; pos++) {
            int low = (int) Double.doubleToLongBits(ratios[pos]);
            int round = 4;
            // Four rounds with next = 3, 2, 1, 0 subtract from mix a term built from rot scaled by
            // the round and an arithmetic shift of rot.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                Integer.lowestOneBit(mix);
                mix -= rot * next ^ rot >> (seed & 0x1f);
                round = next;
            }
            int step = mix + rot * mix;
            int salt = (rot + low) * 39;
            int bits = Integer.bitCount(low) ^ rot;
            rot -= bits + (step - seed);
            int scaled = (step + seed) * 627;
            mix = scaled - (scaled << (seed & 0x1f));
            // salt, not acc, is the final XOR term, and the divisor uses rot converted to double
            // so it is at least 1.
            out[pos] = ratios[pos] * (((Integer.rotateLeft(mix, 28) + rot ^ salt) & 0x7f) + 1.0) / (Math.abs((double) rot) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string and a hex suffix from 0 to 1f,
     * keeping first-seen key order; null strings hash as 0 and use the empty string.
     */
    public Map<String, Integer> countKeysAlt(String[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 785858027;
        int rot = reversed ^ 0x2ed73deb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String s = values[pos];
            int hash = s == null ? 0 : s.hashCode();
            acc += (mix | rot) ^ mix & 0x369;
            int round = 4;
            do {
                // Four rounds; rot ^ mix equals mix only when rot is zero, in which case rot takes
                // mix, otherwise acc is reduced by mix * acc minus a rotation of mix.
                if ((rot ^ mix) != mix) {
                    acc -= mix * acc - Integer.rotateRight(mix, acc & 0x1f);
                } else {
                    rot += mix;
                }
            } while (--round > 0);
            // (mix ^ acc) & 3 selects the update; only mode 3 adds the string's hash into acc, so
            // for other modes the hash does not affect this element's suffix.
            int mode = (mix ^ acc) & 3;
            int total = 1;
            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    if (mode == 2) {
                        mix -= Integer.rotateRight(acc, acc & 0x1f) ^ (Integer.reverseBytes(mix) ^ acc);
                    } else {
                        delta = hash + acc;
                        acc += delta;
                    }
                } else {
                    delta = mix - acc;
                    acc += delta;
                }
            } else {
                rot += (mix + rot) * 167 - (mix - acc);
            }
            int step = (rot + seed) * 643 - (mix ^ Integer.reverse(seed));
            mix = (seed + step) * 645 ^ (Integer.lowestOneBit(step) ^ rot) ^ step;
            String raw = values[pos];
            // Operator precedence makes the suffix ((rotateLeft(mix, 21) + rot) ^ acc) & 0x1f,
            // printed without leading zeros, so it is one or two hex digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 21) + rot ^ acc) & 0x1f);
            Integer previous = counter.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counter.put(key, total);
        }
        return counter;
    }
}
