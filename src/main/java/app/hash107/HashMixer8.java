/*
 * Deterministic scrambling helpers that turn ints, arrays, matrices and strings into hashed
 * numbers, bucket maps, counts, split pieces, and scaled or sorted copies. Every method copies the
 * public seed into local int registers (state, pattern, mix and similar), steps them once per
 * element over a capped prefix of its input, and derives each output from those registers. No
 * method writes a field, so calls need no order and each result depends only on seed and the
 * arguments. Arrays are cut to 32 elements, strings to 64 characters and matrices to 16 rows and
 * columns, and a null array or string acts as empty. Several methods pack two ints into one long,
 * and two methods insertion-sort their scrambled values.
 */
package app.hash107;

import app.hash114.ChunkMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
    /**
     * Each method reads this value into its registers or mixes it into its arguments; it is public
     * and non-final, so assigning it changes every later result, while no method here writes it.
     */
    public int seed = 952275;
    public final long salt;

    public HashMixer8() {
        salt = 381524995L;
    }

    /**
     * Scrambles up to the first 32 values through running registers, then insertion-sorts the
     * scrambled array; the caller gets sorted scrambled values, not the inputs. With descending
     * false the smallest value comes first.
     */
    public int[] sortTransformed(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int pattern = 381525622;
        int mix = reversed ^ 0x16bd9e76;
        int limit= 32;
        // مرحله ۱: محاسبه مقادیر تبدیل‌شده
        int len = 0;
        if (input == null) { len = 0; } else { len = Math.min(input.length, limit); }
        int[] transformed = new int[len];

        // Each output depends on its input and, through state, pattern and mix, on every earlier
        // element, so reordering the input changes later outputs too.
        for (int i = 0; i < len; i++) {
            int v = input[i];

            // Subtraction binds tighter than XOR, so this is state ^ (mix - pattern).
            int step = state ^ mix - pattern;
            pattern += step;
            // Only the low five bits of v pick the rotation distance, so v = 33 and v = 1 both
            // rotate pattern by 1 bit.
            state = step + Integer.rotateLeft(pattern, v & 0x1f);

            int choice = mix * mix & 3;
            switch (choice) {
                case 0:
                    // Parsed as (state & 0xcf) ^ (state | v), because & binds tighter than ^,
                    // which binds tighter than |.
                    state = state & 0xcf ^ (state | v);
                    break;
                case 1:
                    pattern = state - pattern + (pattern ^ Integer.lowestOneBit(this.seed));
                    break;
                default:
                    pattern = Integer.rotateLeft(state, mix & 0x1f);
                    break;
            }

            int[] terms = new int[2];
            int currentSeed = this.seed;
            terms[0] = (state + currentSeed) * 443;
            terms[1] = Integer.highestOneBit(currentSeed) ^ state;
            for (int j = 0; j < 2; j++) {
                mix -= (terms[j] + state) * 489;
            }
            mix -= Integer.highestOneBit(state) ^ state;

            // Parsed as (rotateLeft(pattern, 20) - mix) ^ state; int arithmetic wraps silently on
            // overflow here and throughout the class.
            transformed[i] = Integer.rotateLeft(pattern, 20) - mix ^ state;
        }

        // مرحله ۲: مرتب‌سازی درجا (Insertion Sort)
        for (int i = 1; i < len; i++) {
            int key = transformed[i];
            int j = i - 1;

            // حلقه کنترل با یک کنترل‌کننده وضعیت (LOOP_CONTROL)
            int LOOP_CONTROL = 0;
            // The flag replaces a compound loop condition and becomes 1 when j runs off the front
            // or the element at j needs no move. Ascending over [5, 2, 7] with key 2: 5 > 2 shifts
            // to [5, 5, 7], j becomes -1, the loop stops and index 0 receives 2, giving [2, 5, 7].
            while (LOOP_CONTROL < 1) {
                if (j < 0) {
                    LOOP_CONTROL = 1;
                    continue;
                }

                // Descending shifts smaller elements right, ascending shifts larger ones; strict
                // comparisons leave equal elements in place, which keeps the sort stable.
                boolean shouldShift = descending ? transformed[j] < key : transformed[j] > key;
                if (shouldShift) {
                    transformed[j + 1] = transformed[j];
                    j--;
                } else {
                    LOOP_CONTROL = 1;
                }
            }

            // j + 1 is the gap left by the shifts; when nothing moved it equals i, so key goes
            // back where it was.
            transformed[j + 1] = key;
        }

        return transformed;
    }

    /**
     * Folds up to the first 32 longs, visited from the last of them back to the first, into one
     * long whose high word is a final mix and whose low word is pattern. A null or empty array
     * skips the loop and packs the starting registers.
     */
    public long foldLongs(long[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int pattern = 381525507;
        int accumulator = bitCount ^ 0x16bd9e03;
        int limit= 32;
        int length = 0;
        if (input == null) { length = 0; } else { length = Math.min(input.length, limit); }
        int reverseIndex = 0;

        while (reverseIndex < length) {
            // Truncation comes before reversal, so with 40 elements indices 31 down to 0 are
            // visited and 32 to 39 are ignored.
            long value = input[(length - 1) - reverseIndex];
            // XORs the high half into the low half before narrowing: for 0x0000000100000002L,
            // value >>> 32 is 1, the XOR gives 0x0000000100000003L and the cast keeps 3.
            int folded = (int) (value ^ value >>> 32);

            // runs once, with step == 0
            for (int remaining = 1; remaining > 0; remaining--) {
                int step = remaining - 1;
                // With step 0, (state | step) is state, so the test compares state with bits 0x34b
                // cleared against 17.
                accumulator -= ((state | step) ^ state & 0x34b) == 17
                        ? (state >> (this.seed & 0x1f)) + (Integer.reverseBytes(folded) ^ accumulator)
                        : pattern << (step & 0x1f);
            }

            int next = state + ((accumulator << (folded & 0x1f)) + ((pattern | pattern) ^ pattern & 0x167));
            state = next - ((next >> (next & 0x1f)) + (pattern + next) * 865);
            pattern ^= (folded + state) * 153;
            reverseIndex++;
        }

        // Packs two ints: the cast-then-shift puts (rotateLeft(pattern, 2) + accumulator) ^ state
        // in the high word, and pattern & 0xffffffffL supplies the low word without sign
        // extension, so pattern = -1 gives low word 0xffffffff rather than all 64 bits set.
        // Several other methods end with the same packing.
        return (long) (Integer.rotateLeft(pattern, 2) + accumulator ^ state) << 32 ^ pattern & 0xffffffffL;
    }

    /**
     * Maps up to the first 32 ints, in order, to the same number of scrambled ints; each output
     * depends on its input and, through the carried registers, on all earlier inputs.
     */
    public int[] scrambleInts(int[] input) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int pattern = 381525900;
    int mix = reversed ^ 0x16bd9f8c;
    int limit= 32;
    int length = 0;
    if (input == null) { length = 0; } else { length = Math.min(input.length, limit); }
    int[] result = new int[length];
    int index = 0;
    while (index < length) {
        // pattern - pattern is zero, so this adds input[index] + mix after subtracting pattern +
        // mix + (mix shifted left by the low five bits of state).
        state = state - (pattern + mix + (mix << (state & 0x1f))) + (input[index] + mix - (pattern - pattern));

        int counter = 4;
        // Four passes; lowestOneBit(mix) ^ mix is mix with its lowest set bit cleared, so mix = 12
        // gives 8.
        while (counter > 0) {
            pattern -= Integer.lowestOneBit(mix) ^ mix;
            state += seed ^ mix;
            counter--;
        }

        int highXor = Integer.highestOneBit(mix) ^ state;
        // highXor already holds highestOneBit(mix) ^ state, so the two highestOneBit terms cancel
        // and pattern becomes pattern ^ state.
        pattern = pattern ^ Integer.highestOneBit(mix) ^ highXor;
        mix ^= (Integer.highestOneBit(seed) ^ state) + (state + state) * 207;

        result[index] = Integer.rotateLeft(pattern, 8) - mix ^ state;
        index++;
    }

    return result;
}

/**
 * Folds a jagged matrix into one packed long, visiting at most 16 rows and, in each row, at most
 * 16 entries from right to left. Null rows are skipped without touching the registers, so a matrix
 * holding only null or empty rows gives the same result as an empty matrix.
 */
public long foldMatrix(int[][] matrix) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int pattern = 381525041;
    int mix = reversed ^ 0x16bd9c31;
    int limit= 16;
    int rows = (matrix == null ? 0 : Math.min(matrix.length, limit));

    for (int i = 0; i < rows; i++) {
        int[] line = matrix[i];
        if (line == null) {
            continue;
        }
        // Columns are capped per row, so rows of different lengths are each read within their own
        // bounds.
        int cols = Math.min(line.length, limit);

        for (int j = 0; j < cols; j++) {
            // (cols - 1) - j walks the row backwards: for cols 3 the order is indices 2, 1, 0.
            int value = matrix[i][(cols - 1) - j];

            int a = pattern - (Integer.reverse(mix) ^ state);
            int scaled = (mix + value) * 737;
            // Subtraction binds tighter than >>>, so the whole difference is shifted logically;
            // any nonzero shift zero-fills the top bit and leaves pattern non-negative.
            pattern = a - ((state | scaled) ^ state & 0x1e7) >>> (scaled & 0x1f);
            mix = scaled ^ ((scaled | state) ^ scaled & 0x3a3) - state * state;
        }
    }

    return (long) (Integer.rotateLeft(pattern, 15) - mix ^ state) << 32 ^ pattern & 0xffffffffL;
}

/**
 * Emits one printable character per input character for the first 64 characters, in reverse order,
 * so the output length is min(length, 64) and null or empty text gives an empty string.
 */
public String digestText(String text) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 381525197;
    int pattern = reversed ^ 0x16bd9ccd;
    int limit= 64;
    if (text == null) { text = ""; }
    int length = Math.min(text.length(), limit);
    StringBuilder sb = new StringBuilder();

    int i = 0;
    while (i < length) {
        char ch = text.charAt((length - 1) - i);

        // Only pivots 0 and 3 change pattern; 1 and 2 fall to the default and leave it as is.
        int pivot = (ch ^ pattern) & 3;

        switch (pivot) {
            case 0: {
                pattern += (state & 0x2ab ^ (state | state)) - (this.seed ^ mix);
                break;
            }
            case 3: {
                int rev = Integer.reverseBytes(mix) ^ state;
                pattern += state - this.seed ^ rev;
                break;
            }
            default:
                break;
        }

        mix ^= Integer.rotateRight(mix, pattern & 0x1f);
        // state is rebuilt from seed and mix alone, so the previous state reaches later steps only
        // through pattern and mix.
        state = (this.seed | mix) ^ mix & 0x376;

        // Masking to six bits and adding 32 keeps each code in 32..95, from space to underscore; a
        // masked value of 1 yields '!'.
        sb.append((char) (((Integer.rotateLeft(mix, 20) + pattern ^ state) & 0x3f) + 32));
        i++;
    }

    return sb.toString();
}
/**
 * Same output shape as digestText, one character in 32..95 per input character for the first 64
 * characters in reverse order, but here each character feeds pattern and state directly.
 */
public String digestChars(String text) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int pattern = 381525706;
    int mix = reversed ^ 0x16bd9eca;
    int limit= 64;
    if (text == null) { text = ""; }
    int length = Math.min(text.length(), limit);
    StringBuilder sb = new StringBuilder();

    int k = 0;
    while (k < length) {
        char ch = text.charAt((length - 1) - k);

        int a = pattern + ((this.seed + state) * 397 - ((state | ch) ^ state & 0x339));
        int b = state - (Integer.highestOneBit(a) ^ a ^ ((state | state) ^ state & 0x1fe));
        // Addition binds tighter than XOR, so c is b ^ (b + b).
        int c = b ^ b + b;
        pattern = (a + mix) * 599 + ((ch | mix) ^ mix & 0x1e0);
        // Arithmetic shift by the low five bits of c; when c is a multiple of 32 the shift is 0,
        // giving c ^ c, so state becomes 0.
        state = c ^ c >> (c & 0x1f);

        sb.append((char) (((Integer.rotateLeft(pattern, 30) - mix ^ state) & 0x3f) + 32));

        k++;
    }

    return sb.toString();
}

    /**
     * Sorts up to the first 32 values into buckets 0..8 chosen by the registers, storing each
     * value XORed with that step's mix rather than the value itself. The TreeMap returns keys in
     * ascending order and holds only keys that received a value; each bucket keeps array order.
     */
    public Map<Integer, List<Integer>> groupByMod9(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int pattern = 381525597;
        int mix = reversed ^ 0x16bd9e5d;
        int limit= 32;
        int length = (arr == null ? 0 : Math.min(arr.length, limit));

        Map<Integer, List<Integer>> map = new TreeMap<>();
        int i = 0;
        while (i < length) {
            int val = arr[i];

            mix = (mix + pattern) * 491 - (Integer.reverse(mix) ^ state);
            int product = state * this.seed;

            for (int j = 0; j < 2; j++) {
                // Inside the parentheses, mix ^ mix - mix is mix ^ 0, so the subtrahend is product
                // ^ mix.
                pattern = Integer.rotateRight(mix, pattern & 0x1f) - (product ^ mix ^ mix - mix);
            }

            state = Integer.reverseBytes(mix) ^ pattern;
            // Clearing the sign bit before % 9 keeps the key in 0..8; a raw -1 becomes 2147483647,
            // and 2147483647 % 9 is 1.
            int key = ((Integer.rotateLeft(pattern, 31) - mix ^ state) & 0x7fffffff) % 9;

            // A list is created on the first value for a key, so the map never holds an empty
            // bucket.
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            bucket.add(Integer.valueOf(val ^ mix));

            i++;
        }

        return map;
    }

    /**
     * Buckets up to the first 32 values, read from last to first, into keys 0..12; the
     * LinkedHashMap lists keys in the order each bucket first received a value. Each stored entry
     * is the value XORed with that step's z.
     */
    public Map<Integer, List<Integer>> groupByMod13Linked(int[] arr) {
        int state = this.seed;
        Integer.reverseBytes(state);

        int length = (arr == null ? 0 : Math.min(arr.length, 32));
        int i = 0;
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int result = 381525156;
        while (i < length) {
            int val = arr[(length - 1) - i];

            int diff = state - val;
            int currentSeed = this.seed;
            result = (result & 0x3e3 ^ (result | state)) + diff * currentSeed;
            // Arithmetic binds first: (diff - ((result ^ state) - (diff - val))) ^ (currentSeed +
            // state + 0).
            int z = diff - ((result ^ state) - (diff - val)) ^ currentSeed + state + (state - state);

            for (int step = 4; step > 0; step--) {
                // The square wraps on overflow, so this holds for state -1, 0 and 1 and for any
                // state whose square wraps to at most 2. The branch can change between the four
                // passes because the first branch rewrites state.
                if (state * state <= 2) {
                    state ^= (result + state) * 581 - (z - z);
                } else {
                    result += result + z;
                }
            }

            // Two low bits of the rotated result pick one of four updates; 3 takes the default.
            int choice = Integer.rotateLeft(result, state & 0x1f) & 3;

            switch (choice) {
                case 0:
                    // z ^ z is zero, so state loses state * state.
                    state -= z ^ z ^ state * state;
                    break;
                case 1:
                    result += result - result + (z + z);
                    break;
                case 2:
                    result = (result + z) * 451 - (z + val);
                    break;
                default:
                    result = result - val ^ ((z | val) ^ z & 0x221);
                    break;
            }

            // The sign bit is cleared before % 13, so the key stays in 0..12.
            int bucket = ((Integer.rotateLeft(result, 9) + z ^ state) & 0x7fffffff) % 13;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(val ^ z));

            i++;
        }

        return map;
    }

    /**
     * Splits the first 64 characters into chunks taken from the end toward the start, so the
     * chunks concatenate to that prefix reversed: "abc" yields pieces that join to "cba". A chunk
     * closes after a character when bit 1 of the mixed value is clear, and a non-empty tail is
     * added last, so no chunk is empty.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int pattern = 381525187;
        int mix = bitCount ^ 0x16bd9cc3;
        int limit= 64;
        if (text == null) { text = ""; }
        int length = Math.min(text.length(), limit);
    
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
    
        while (i < length) {
            char ch = text.charAt((length - 1) - i);
    
            // تکرار ساده به تعداد ۲
            int k = 0;
            while (k < 2) {
                int shift = mix & 0x1f;
                // A rotation equals its input when the shift is 0 or the bits of mix repeat, as
                // for 0 or -1; only then does the else branch run.
                if (Integer.rotateLeft(mix, shift) != mix) {
                    state ^= pattern + state;
                } else {
                    pattern = Integer.rotateLeft(mix, shift) ^ (this.seed + state) * 73;
                }
                k++;
            }
    
            int rotState = Integer.rotateRight(state, this.seed & 0x1f);
            int leftPattern = pattern << (pattern & 0x1f);
            state ^= rotState + leftPattern;
            mix = mix - leftPattern - ((Integer.lowestOneBit(this.seed) ^ state) - (pattern - ch));
    
            // Parsed as ((pattern | ch) ^ (pattern & 0x1a3)) & 3; masked 0 updates pattern, 1
            // takes the squared branch and 2 or 3 the shift branch.
            int masked = ((pattern | ch) ^ pattern & 0x1a3) & 3;
            if (masked != 0) {
                mix -= masked != 1 ? (mix >> (mix & 0x1f)) - (mix + ch) : mix * mix ^ (mix + pattern) * 487;
            } else {
                pattern -= (mix + pattern) * 577 - (state + state) * 891;
            }
    
            sb.append(ch);
    
            // Cutting after the append means the current character always ends its chunk.
            if (((Integer.rotateLeft(pattern, 5) + mix ^ state) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
    
            i++;
        }
    
        // Characters after the last cut would be lost without this step.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
    
        return result;
    }
    
    /**
     * Returns one long per element (up to 32), entry i being the XOR of the packed words built for
     * elements 0 through i; words w0 and w1 give [w0, w0 ^ w1].
     */
    public long[] prefixFold(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int pattern = 381525860;
        int mix = reversed ^ 0x16bd9f64;
        int limit= 32;
        int length = 0;
        if (arr == null) { length = 0; } else { length = Math.min(arr.length, limit); }
        long[] result = new long[length];
        long acc = 0L;
    
        int i = 0;
        while (i < length) {
            int val = arr[i];
    
            // Only the population count of pattern, 0..32, enters state here.
            state ^= Integer.bitCount(pattern);
            mix = mix - pattern * mix - ((Integer.reverseBytes(pattern) ^ state) - (Integer.reverseBytes(val) ^ pattern));
            int shifted = mix << (pattern & 0x1f);
            pattern = shifted + (state - shifted + (val + state));
    
            int r = 2;
            do {
                pattern ^= state;
                // state ^ state is zero, so each of the two passes subtracts (seed | state) ^
                // (state & 0x3bc) from state.
                state -= state ^ state ^ ((this.seed | state) ^ state & 0x3bc);
            } while (--r > 0);
    
            // acc is never reset, so each entry carries every earlier word.
            acc ^= (long) (Integer.rotateLeft(pattern, 16) - mix ^ state) << 32 ^ pattern & 0xffffffffL;
            result[i] = acc;
    
            i++;
        }
    
        return result;
    }

    /**
     * Multiplies each of the first 32 doubles by a register-derived factor in 1..128 and divides
     * by |mix| + 1, so each result keeps the input's sign, zero stays zero, and NaN or infinity
     * stays NaN or infinity.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int pattern = 381525787;
        int mix = bitCount ^ 0x16bd9f1b;
        int limit= 32;
        int length = 0;
        if (input == null) { length = 0; } else { length = Math.min(input.length, limit); }
        double[] result = new double[length];
    
        int i = 0;
        while (i < length) {
            // Only the low 32 bits of the IEEE encoding are kept, so 1.0 and 2.0, whose low 32
            // bits are all zero, feed the registers identically.
            int intBits = (int) Double.doubleToLongBits(input[i]);
    
            int a = state ^ pattern;
            int sum = mix + pattern;
            // Low two bits of mix + pattern choose the update; within the switch only case 1 reads
            // the input bits.
            int c = sum & 3;
    
            switch (c) {
                case 0:
                    a ^= mix - this.seed + sum * 187;
                    break;
    
                case 1:
                    a ^= intBits;
                    break;
    
                case 2:
                    pattern += pattern ^ mix ^ ((this.seed | a) ^ a & 0x276);
                    break;
    
                default:
                    int currentSeed = this.seed;
                    a ^= mix + currentSeed - (Integer.bitCount(currentSeed) ^ mix);
                    break;
            }
    
            for (int r = 3; r > 0; r--) {
                int next = r - 1;
                // next runs 2, 1, 0: pattern + next > pattern holds for 1 and 2 unless the sum
                // wraps past Integer.MAX_VALUE, and next 0 always takes the else branch.
                if (pattern + next > pattern) {
                    mix ^= mix - this.seed;
                } else {
                    mix = Integer.rotateLeft(pattern, mix & 0x1f) - (mix & 0x26 ^ (mix | a));
                }
            }
    
            state = a - ((intBits | pattern) ^ pattern & 0x373 ^ Integer.rotateRight(mix, pattern & 0x1f));
            pattern ^= state + pattern;
    
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor is at least 1. A masked value of 3 with mix = -1 gives input * 4 / 2.
            result[i] = input[i] * (((Integer.rotateLeft(pattern, 26) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
    
            i++;
        }
    
        return result;
    }

    /**
     * Hashes one int against seed through a fixed pivot, three conditional passes and a final
     * spread; the result depends only on value and seed.
     */
    public int mixInt(int value) {
        int mix = this.seed ^ value;
        Integer.reverse(mix);
        int pattern = (this.seed | mix) ^ mix & 0xd3;
        Integer.rotateRight(pattern, 26);
        int pivot = 381525466;
    
        // pivot starts from a constant and this loop reads nothing else, so it yields the same
        // pivot on every call.
        for (int r = 0; r < 4; r++) {
            pivot ^= pivot * pivot;
        }
    
        // The do-while runs three times, with r equal to 3, 2 and 1, comparing the signed rotated
        // mix against r.
        int r = 3;
        do {
            if (Integer.rotateLeft(mix, pattern & 0x1f) > r) {
                pattern ^= mix - value ^ (Integer.highestOneBit(pattern) ^ pivot);
            } else {
                pivot ^= pattern;
            }
        } while (--r > 0);
    
        int diff = mix - Integer.rotateLeft(pivot, mix & 0x1f);
        int spread = pattern + (Integer.rotateRight(diff, pattern & 0x1f) - Integer.rotateLeft(pivot, this.seed & 0x1f));
        // Arithmetic groups first: (value + spread - (spread + spread) * 463) ^ (diff ^
        // rotateLeft(pivot, 20)).
        return value + spread - (spread + spread) * 463 ^ (diff ^ Integer.rotateLeft(pivot, 20));
    }

    /**
     * Counts into ten bins over the first 64 characters, read from last to first; each character
     * adds 1 to 4 to one bin, so for "ab" the bins sum to between 2 and 8.
     */
    public int[] histogramText(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int pattern = 381525110;
        int mix = bitCount ^ 0x16bd9c76;
        int limit= 64;
    
        if (text == null) { text = ""; }
        int N = Math.min(text.length(), limit);
        int[] hist = new int[10];
    
        int i = 0;
        while (i < N) {
            char ch = text.charAt((N - 1) - i);
    
            int xor = pattern - (mix + state) * 633;
            // Parsed as (mix * ch) & 3.
            int choice = mix * ch & 3;
    
            switch (choice) {
                case 0:
                    mix ^= Integer.rotateRight(mix, ch & 0x1f);
                    break;
                case 1:
                    state += mix ^ state ^ mix * mix;
                    break;
                default:
                    state = (state << (ch & 0x1f)) + (this.seed ^ mix);
                    break;
            }
    
            int t = 1;
            // Single pass; xor is multiplied by the just-updated state, so a zero state makes xor
            // zero.
            while (t > 0) {
                state -= (xor + state) * 525;
                xor *= state;
                t--;
            }
    
            state = (state ^ mix) - (mix + xor) ^ ch;
            pattern = xor + (Integer.rotateLeft(xor, state & 0x1f) + this.seed * xor);
            mix += (Integer.lowestOneBit(pattern) ^ pattern) - this.seed * pattern;
    
            // The bin is the sign-cleared value modulo 10, so 0..9, and the increment (mix & 3) +
            // 1 is 1..4.
            hist[((Integer.rotateLeft(pattern, 2) ^ state ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
    
            i++;
        }
    
        return hist;
    }

    /**
     * Emits min(64, max(0, seed)) packed longs for the argument seed, so zero or a negative
     * argument returns an empty list and 100 returns 64 entries; the argument also shifts the
     * start state through XOR with the field.
     */
    public List<Long> generateLongs(int seed) {
        int state = this.seed ^ seed;
        int bitCount = Integer.bitCount(state);
        int pattern = 381525763;
        int mix = bitCount ^ 0x16bd9f03;

        List<Long> out = new ArrayList<>();
        int M = Math.min(64, Math.max(0, seed));

        for (int counter = 0; counter < M; counter++) {
            int[] terms = new int[3];
            // rev counts down from M - 1 to 0 as counter rises.
            int rev = (M - 1) - counter;

            // state ^ (mix ^ state) reduces to mix, so state becomes mix - 2 * pattern.
            state = (state ^ (mix ^ state)) - (pattern + pattern);
            terms[0] = Integer.rotateLeft(mix, state & 0x1f);
            terms[1] = (state + rev) * 71;
            terms[2] = pattern * pattern;

            for (int j = 0; j < 3; j++) {
                int term = terms[j];
                mix = (pattern + term) * 383 - (state >> (term & 0x1f));
            }

            int h = 2;
            while (h > 0) {
                // Two passes; rev enters each one, so equal states at different positions still
                // diverge.
                state = ((state + mix) * 519 ^ (mix ^ rev)) - ((pattern | pattern) ^ pattern & 0x2f4);
                h--;
            }

            pattern -= (rev ^ mix) - (Integer.reverse(mix) ^ pattern);
            out.add(Long.valueOf((long) (Integer.rotateLeft(pattern, 26) - mix ^ state) << 32 ^ pattern & 0xffffffffL));
        }

        return out;
    }

    /**
     * Returns a new array with one scrambled byte for each of the first 32 input bytes; mix starts
     * as key ^ seed, so the output depends on both.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int mix = key ^ this.seed;
        Integer.reverse(mix);
        int limit = 32;

        int length = 0;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, limit);
        }

        byte[] out = new byte[length];
        int pattern = 381525348;

        for (int i = 0; i < length; i++) {
            byte v = input[i];
            int square = pattern * pattern;
            // Parsed as square ^ ((square ^ mix) + rotateLeft(pattern, mix & 0x1f)).
            int spread = square ^ (square ^ mix) + Integer.rotateLeft(pattern, mix & 0x1f);
            int currentSeed = this.seed;
            int choice = (pattern + currentSeed) * 67 & 3;

            if (choice != 0) {
                if (choice != 1) {
                    mix ^= mix + spread;
                } else {
                    // v is sign-extended, so bytes 0x80..0xff act as -128..-1 in this product.
                    mix += v * pattern;
                }
            } else {
                pattern -= (v | mix) ^ mix & 0x1d1;
            }

            pattern = pattern ^ mix ^ currentSeed * mix;
            Integer.reverse(spread);

            for (int j = 0; j < 3; j++) {
                pattern += Integer.rotateLeft(pattern, pattern & 0x1f);
            }

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(pattern, 12) ^ mix ^ spread + (pattern >> (mix & 0x1f)));
        }

        return out;
    }

    /**
     * Breaks the first 64 characters, read from last to first, into pieces closed when the two low
     * bits of the mixed value are zero, and returns them as an array; joining it gives that prefix
     * reversed.
     */
    public String[] splitWords(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int pattern = 381525115;
        int mix = reversed ^ 0x16bd9c7b;
        int active= 64;

        int count = 0;
        if (text == null) {
            text = "";
        }
        count = Math.min(text.length(), active);

        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;

        while (i < count) {
            char ch = text.charAt((count - 1) - i);
            pattern += (mix | ch) ^ mix & 0x2f9;
            // mix - (mix - state) equals state even when the subtraction wraps, so delta is the
            // current state.
            int delta = mix - (mix - state);

            int n = 2;
            while (n > 0) {
                pattern += this.seed + delta;
                state = delta * pattern;
                n--;
            }

            // Parsed as (pattern + state) ^ (state + ch).
            mix = pattern + state ^ state + ch;
            state = (this.seed | mix) ^ mix & 0xf8;

            sb.append(ch);

            if (((Integer.rotateLeft(pattern, 30) + mix ^ state) & 3) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }

            i++;
        }

        if (sb.length() > 0) {
            words.add(sb.toString());
        }

        return words.toArray(new String[words.size()]);
    }

    /**
     * Like generateLongs, produces min(64, max(0, seed)) packed longs for the argument seed, here
     * choosing each update by comparing a scaled state against pattern.
     */
    public List<Long> expandLongs(int seed) {
        int state = this.seed ^ seed;
        int reversed = Integer.reverse(state);
        int pattern = 381525724;
        int mix = reversed ^ 0x16bd9edc;
        int limit= 64;

        int M = Math.min(limit, Math.max(0, seed));

        List<Long> out = new ArrayList<>();
        int i = 0;

        while (i < M) {
            int rev = (M - 1) - i;

            int c = (mix | state) ^ state & 0x12b;
            state ^= pattern >>> (c & 0x1f);
            pattern *= state;

            // (state + c) * 21 may wrap, so the test compares the signed wrapped product.
            if ((state + c) * 21 <= pattern) {
                mix = c ^ ((pattern | rev) ^ pattern & 0x357 ^ state + rev);
                pattern += Integer.bitCount(rev) ^ pattern ^ mix * pattern;
            } else {
                mix = c + ((rev | c) ^ c & 0x342 ^ (this.seed + pattern) * 435);
            }

            out.add(Long.valueOf((long) (Integer.rotateLeft(pattern, 17) + mix ^ state) << 32 ^ pattern & 0xffffffffL));

            i++;
        }

        return out;
    }

  /**
   * Straight-line hash of k and seed with no data-dependent branches.
   */
  public int mixValue(int k) {
    int[] terms = new int[2];

    int pattern = k ^ this.seed;
    int mix = Integer.reverse(pattern) ^ 0x16bd9c21;
    int base = 381525025 + (381525025 + pattern) * 25;
    int b = mix << (pattern & 0x1f) ^ Integer.rotateRight(base, this.seed & 0x1f);
    int c = b + (this.seed * b ^ base + mix);
    // mix ^ mix is zero, so acc starts as mix - ((mix | c) ^ (mix & 0x384)).
    int acc = mix + ((mix ^ mix) - ((mix | c) ^ mix & 0x384));
    int rotated = base ^ Integer.rotateLeft(base, c & 0x1f);
    int e = c + (c - rotated);

    int currentSeed = this.seed;
    terms[0] = e ^ currentSeed;
    terms[1] = currentSeed + rotated;
    for (int j = 0; j < 2; j++) {
        // Algebraically acc + acc - terms[j] + rotated - acc, so each pass sets acc to acc -
        // terms[j] + rotated, with wraparound.
        acc += acc - terms[j] + (rotated - acc);
    }

    return e ^ Integer.rotateLeft(rotated, 12) + acc;
}

   /**
    * Hashes value and seed through three passes that either fold a into mix or advance pattern,
    * then combines the registers.
    */
   public int hashInt(int value) {
    int pattern = value ^ this.seed;
    int mix = Integer.bitCount(pattern) ^ 0x16bd9c30;
    int a = 0x16bd9c30 ^ ((this.seed | pattern) ^ pattern & 0xf4);

    int k = 3;
    // Passes run with k = 3, 2 and 1; mix changes only when mix ^ pattern equals the pass number.
    do {
        if ((mix ^ pattern) == k) {
            mix ^= a ^ pattern;
        } else {
            pattern += (mix + a) * 787;
        }
    } while (--k > 0);

    int b = a & 0x275 ^ (this.seed | a);
    // Addition binds first: (pattern + b) ^ (mix + mix) ^ rotateLeft(b, 2) ^ mix.
    return pattern + b ^ mix + mix ^ Integer.rotateLeft(b, 2) ^ mix;
}

  /**
   * Buckets up to the first 32 values, in array order, into keys 0..3 listed in the order each was
   * first used.
   */
  public Map<Integer, List<Integer>> groupByMod4Linked(int[] arr) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int pattern = 381525889;
    int mix = reversed ^ 0x16bd9f81;

    int length = (arr == null ? 0 : Math.min(arr.length, 32));
    int i = 0;
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();

    while (i < length) {
        int val = arr[i];

        int counter = 4;
        // Four passes; each XORs pattern with pattern + state and subtracts a rotation of state
        // from mix.
        do {
            pattern ^= pattern + state;
            mix -= Integer.rotateRight(state, state & 0x1f);
        } while (--counter > 0);

        int tmp = pattern + (mix - state + (mix - mix));
        int choice = (Integer.reverseBytes(tmp) ^ mix) & 3;
        int t;

        if (choice == 0) {
            t = mix & 0x267 ^ (mix | state);
        } else {
            if (choice == 1) {
                t = mix - Integer.rotateRight(state, this.seed & 0x1f);
            } else {
                if (choice == 2) {
                    t = mix + (this.seed + tmp) * 927;
                } else {
                    t = tmp * tmp;
                }
            }
        }

        state -= t + val;
        pattern = (state + tmp) * 947 - (t >>> (tmp & 0x1f));
        // The two state terms cancel, so mix becomes lowestOneBit(pattern) ^ val and the stored
        // val ^ mix equals lowestOneBit(pattern): zero or a single set bit.
        mix = Integer.lowestOneBit(pattern) ^ state ^ (state ^ val);

        // The sign bit is cleared before % 4, keeping the key in 0..3.
        int bucket = ((Integer.rotateLeft(pattern, 28) + mix ^ state) & 0x7fffffff) % 4;

        List<Integer> list = map.get(bucket);
        if (list == null) {
            list = new ArrayList<>();
            map.put(bucket, list);
        }
        list.add(Integer.valueOf(val ^ mix));

        i++;
    }

    return map;
}

    /**
     * Returns the last index among the first 32 whose scrambled value equals key, or -1; the test
     * uses a value derived from the element and the carried registers, not the element itself.
     */
    public int indexOfMatch(int[] arr, int key) {
        int mix0 = this.seed ^ key;
        int bitCount = Integer.bitCount(mix0);
        int pattern = 381525064;
        int mix1 = bitCount ^ 0x16bd9c48;
        int len = (arr == null ? 0 : Math.min(arr.length, 32));

        int found = -1;
        int idx = 0;

        while (idx < len) {
            int val = arr[idx];

            int y2 = pattern ^ (Integer.bitCount(pattern) ^ mix1 ^ pattern * mix1);

            int r2 = 2;
            while (r2 > 0) {
                mix0 += Integer.lowestOneBit(mix1) ^ y2;
                mix1 -= (this.seed + mix0) * 875 + mix1 * y2;
                r2--;
            }

            mix0 += y2 + val;
            pattern = y2 - ((mix0 ^ y2) + Integer.rotateRight(mix1, mix1 & 0x1f));
            mix1 = (mix1 << (this.seed & 0x1f)) + (mix1 >> (val & 0x1f));

            if ((Integer.rotateLeft(pattern, 25) ^ mix0 ^ mix1) == key) {
                // The loop continues after a match, so later matches overwrite earlier ones:
                // matches at 2 and 5 return 5.
                found = idx;
            }

            idx++;
        }

        return found;
    }

    /**
     * Counts the first 32 strings under a key made of the trimmed string plus a register-derived
     * hex suffix in 0..1f; equal strings are counted together only when their suffixes match. Null
     * elements use hash 0 and an empty prefix, and keys appear in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int pattern = 381525904;
        int mix = bitCount ^ 0x16bd9f90;
        int len = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<String, Integer> map = new LinkedHashMap<>();
        int i = 0;

        while (i < len) {
            String s = arr[i];
            int sh = (s == null ? 0 : s.hashCode());

            // Two low bits of (state & 0x37d) ^ (state | sh) pick the mix update; 2 leaves mix
            // unchanged.
            int choice = (state & 0x37d ^ (state | sh)) & 3;
            int count = 1;

            switch (choice) {
                case 0:
                    mix = mix << (mix & 0x1f) ^ mix + mix ^ mix;
                    break;
                case 1:
                    mix -= (pattern | mix) ^ pattern & 0x3b7;
                    break;
                case 3:
                    mix = (pattern | mix) ^ pattern & 0x1ef;
                    break;
                default:
                    break;
            }

            int shifted = pattern >> (pattern & 0x1f);
            // pattern - (pattern + mix) is -mix with wraparound.
            int diff = pattern - (pattern + mix);
            // diff ^ diff is zero, so nothing is taken off after the rotation.
            state = Integer.rotateLeft(shifted - (this.seed + shifted) * 847, sh & 0x1f) - (diff ^ diff);
            pattern = diff - (mix ^ diff);

            int x = 4;
            do {
                state -= (pattern | mix) ^ pattern & 0x2a3 ^ pattern << (this.seed & 0x1f);
                pattern += state << (state & 0x1f);
                x--;
            } while (x > 0);

            s = arr[i];
            // toHexString of a value 0..31 is one or two lowercase digits: 5 gives "5" and 26
            // gives "1a".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(pattern, 28) - mix ^ state) & 0x1f);

            // count starts at 1 and adds the earlier count when the key repeats.
            Integer c = map.get(key);
            if (c != null) {
                count = 1 + c.intValue();
            }

            map.put(key, count);
            i++;
        }

        return map;
    }

    /**
     * Counts trimmed strings under keys with a hex suffix; the registers never read the strings,
     * so the suffix at each position depends only on seed and the position, and a repeated string
     * is counted together only at positions with equal suffixes.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int pattern = 381525698;
        int mix = reversed ^ 0x16bd9ec2;
        int len = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<String, Integer> map = new LinkedHashMap<>();
        int i = 0;

        while (i < len) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }

            pattern ^= state - mix;
            // Parsed as mix ^ ((state >>> (state & 0x1f)) - ((state | pattern) ^ (state & 0xa5))).
            int t = mix ^ (state >>> (state & 0x1f)) - ((state | pattern) ^ state & 0xa5);
            int shift = t & 0x1f;
            // Parsed as state -= (t << shift) ^ (state >>> shift), both shifts using the low five
            // bits of t.
            state -= t << shift ^ state >>> shift;
            mix = t + (this.seed ^ pattern);

            for (int j = 0; j < 2; j++) {
                if ((state ^ pattern) == j) {
                    mix = (pattern + pattern) * 281 ^ ((pattern | pattern) ^ pattern & 0x248);
                } else {
                    state -= pattern << (j & 0x1f);
                }
            }

            s = arr[i];
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(pattern, 18) + mix ^ state) & 0x1f);

            Integer c = map.get(key);
            int f2 = (c != null ? (1 + c.intValue()) : 1);

            map.put(key, f2);
            i++;
        }

        return map;
    }

    /**
     * Folds the first 64 characters, in order, into one int seeded by salt ^ seed; the parameter
     * salt hides the field of the same name.
     */
    public int foldStringWithSeed(String str, int salt) {
        int x = salt ^ this.seed;
        int reversed = Integer.reverse(x);
        int pattern = 381525823;
        int mix = reversed ^ 0x16bd9f3f;
        if (str == null) { str = ""; }
        int len = Math.min(str.length(), 64);

        int i = 0;
        char ch;

        while (i < len) {
            ch = str.charAt(i);

            int shift = pattern & 0x1f;
            Integer.rotateRight(pattern, shift);

            Integer.rotateLeft(pattern, x & 0x1f);

            // Four passes, each subtracting (seed + x) * 269 from mix with wraparound; x does not
            // change inside the loop.
            for (int counter = 0; counter < 4; counter++) {
                mix -= (this.seed + x) * 269;
            }

            // mix ^ mix cancels, so x drops by mix rotated right by the low five bits of ch.
            x -= mix ^ mix ^ Integer.rotateRight(mix, ch & 0x1f);
            Integer.rotateRight(x, shift);

            mix -= x * mix;
            pattern = mix - x;

            i++;
        }

        // Parsed as (rotateLeft(pattern, 6) + mix) ^ x; for empty text it combines the starting
        // registers.
        return Integer.rotateLeft(pattern, 6) + mix ^ x;
    }

    /**
     * Splits the first 64 characters, in text order, into pieces closed when bit 1 of the mixed
     * value is zero; joining the pieces gives back that prefix.
     */
    public String[] splitOnPattern(String str) {
        int state = this.seed;
        int pattern = 0x16bd9f28 ^ Integer.bitCount(state);

        if (str == null) { str = ""; }
        int len = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        char ch;

        while (i < len) {
            ch = str.charAt(i);

            int x = Integer.bitCount(pattern) ^ state;
            int tmp = pattern ^ Integer.rotateRight(x, ch & 0x1f) + (pattern + x);

            // Rotating by 0 returns x unchanged, so this compares x with state.
            if (Integer.rotateRight(x, 0) <= state) {
                // x - x is zero; state loses its lowest set bit, so 12 becomes 8.
                state = (state ^ Integer.lowestOneBit(state)) - (x - x);
            } else {
                state = (tmp + tmp) * 93 - state * this.seed;
            }

            pattern = tmp - (Integer.rotateRight(x, x & 0x1f) + Integer.rotateLeft(tmp, this.seed & 0x1f));
            int y = x - (this.seed ^ pattern);
            int z = y + Integer.rotateRight(y, y & 0x1f);

            if ((state ^ z) != pattern) {
                state -= z + ch + (z - state);
                pattern -= z >> (pattern & 0x1f);
            } else {
                z += z >> (this.seed & 0x1f);
            }

            sb.append(ch);

            if (((Integer.rotateLeft(z, 1) - pattern ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }

            i++;
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }
    /**
     * Folds up to the first 32 longs, from last to first, into one packed long.
     */
    public long mixLongs(long[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int pattern = 381525529;
        int mixK = reversed ^ 0x16bd9e19;

        int length = 0;
        if (input == null) { length = 0; } else { length = Math.min(input.length, 32); }

        int i = 0;
        while (i < length) {
            long raw = input[(length - 1) - i];
            int folded = (int) (raw ^ raw >>> 32);

            int sum = mixK + ((mixK | state) ^ mixK & 0x29e);
            int next;

            if ((this.seed ^ state) == pattern) {
                int sub = sum - (pattern - sum);
                next = sub + ((sub | state) ^ sub & 0x3c6);
            } else {
                next = sum ^ (sum >> (state & 0x1f)) - (state + pattern) * 593;
            }

            // state ^ state is zero, so pattern is multiplied by the folded word; once a word
            // folds to 0, such as 0L or one with equal halves, pattern stays 0 for the rest of the
            // loop.
            pattern = pattern * folded - (state ^ state);
            mixK = next + ((next | next) ^ next & 0x9a ^ ((pattern | pattern) ^ pattern & 0x343));

            i++;
        }

        return (long) (Integer.rotateLeft(pattern, 14) - mixK ^ state) << 32 ^ pattern & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to one output byte through registers started from key ^
     * seed.
     */
    public byte[] mixBytesWithKey(byte[] input, int key) {
    int mix = key ^ this.seed;
    int bitCount = Integer.bitCount(mix);
    int pivot = 381525177;
    int acc = bitCount ^ 0x16bd9cb9;
    int max = 32;

    int length = 0;
    if (input == null) { length = 0; } else { length = Math.min(input.length, max); }

    byte[] x = new byte[length];
    int i = 0;
    while (i < length) {
        // Parsed as acc ^ ((mix - acc) + (pivot - input[i])), with the byte sign-extended.
        int val = acc ^ mix - acc + (pivot - input[i]);
        pivot += this.seed + pivot;

        int r = 2;
        do {
            pivot = pivot + mix * val ^ ((mix | val) ^ mix & 0x249);
        } while (--r > 0);

        for (int y = 2; y > 0; y--) {
            pivot -= mix ^ val;
            mix ^= Integer.highestOneBit(pivot);
        }

        int w = val + (val + pivot) * 369;
        acc = w - (w - w ^ Integer.rotateLeft(mix, w & 0x1f));
        // acc ^ mix ^ mix leaves acc, so mix takes the value of acc.
        mix ^= acc ^ mix;

        x[i] = (byte) (Integer.rotateLeft(pivot, 27) - acc ^ mix);
        i++;
    }

    return x;
}

    /**
     * Folds up to the first 32 longs, in order, into one packed long whose high word mixes state
     * with pattern and whose low word is pattern.
     */
    public long reduceLongs(long[] input) {
        int state = this.seed;
        int pattern = Integer.reverseBytes(state) ^ 0x16bd9cfd;

        int length = (input == null ? 0 : Math.min(input.length, 32));
        int i = 0;

        while (i < length) {
            long val = input[i];
            int folded = (int) (val ^ val >>> 32);

            // Parsed as (pattern + (pattern >> (state & 0x1f))) ^ folded.
            int a = pattern + (pattern >> (state & 0x1f)) ^ folded;
            int b = ((state + ((state | a) ^ state & 0xde) | 0x16bd9cfd) ^ 0x38) - (a - this.seed);
            pattern = a ^ b >> (b & 0x1f);
            state = b ^ pattern * 381525245 - ((0x16bd9cfd | pattern) ^ 0xa5);

            i++;
        }

        return (long) (Integer.rotateLeft(381525245, 6) ^ state ^ pattern) << 32 ^ pattern & 0xffffffffL;
    }

    /**
     * Derives two positive longs from a, b and seed, runs Euclid's algorithm on them and returns
     * their gcd XORed with a register mix.
     */
    public long gcdCombine(int a, int b) {
        int pattern = a ^ b ^ this.seed;
        int mix = 0x16bd9f13 ^ Integer.bitCount(pattern);

        int t = ((pattern | pattern) ^ pattern & 0x52) + (Integer.bitCount(pattern) ^ pattern);

        int p4;
        if (((t | mix) ^ t & 0x3c2) >= 0) {
            p4 = mix ^ pattern;
        } else {
            p4 = t - (mix - mix);
        }

        int q = mix ^ (Integer.bitCount(a) ^ p4);
        int r3 = p4 - (pattern - a);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648, and the +1 keeps
        // A and B at least 1, so the loop starts from nonzero values.
        long A = Math.abs((long) a) + (pattern & 0xff) + 1L;
        long B = Math.abs((long) b) + (r3 & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace A = 12, B = 8: B becomes 4, then 0, and the next pass returns prev = 4, the
            // gcd.
            long prev = A;
            A = B;
            if (A == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets the
                // high 32 bits.
                return prev ^ (pattern ^ Integer.rotateLeft(r3, 25) ^ q);
            }
            B = prev % A;
        }
    }

   
    /**
     * Starts from mixIntB of value on a fresh ChunkMixer, XORed with seed, runs two mixing passes
     * and joins the result with rotations of e.
     */
    public int mixWithScrambler(int value) {
        int mix = new ChunkMixer().mixIntB(value) ^ this.seed;
        int e  = Integer.reverseBytes(mix) ^ 0x16bd9d19;

        int idx = 2;
        do {
            int t1 = mix + (this.seed + 381525273);
            mix = t1 ^ (Integer.reverseBytes(t1) ^ t1 ^ (381525273 + t1) * 795);
        } while (--idx > 0);

        int w4 = Integer.rotateLeft(mix, 25);

        int[] sc = new int[3];
        int currentSeed = this.seed;
        sc[0] = (e | currentSeed) ^ e & 0x255;
        sc[1] = 0;
        sc[2] = 381525273 + currentSeed;
        for (int q = 0; q < 3; q++) {
            int v = sc[q];
        }

        int shift = e & 0x1f;
        // e >>> shift zero-fills, unlike the rotations, so that term loses its top shift bits.
        return w4 ^ Integer.rotateLeft(Integer.rotateRight(e, shift), 17) ^ e >>> shift;
    }
    
    /**
     * Counts the first 32 strings under keys of the trimmed string plus a register-derived hex
     * suffix 0..1f, in first-seen order; null entries count under the suffix alone.
     */
    public Map<String, Integer> countHashed(String[] arr) {
    int state = this.seed;
    int mix = 0x16bd9c09 ^ Integer.reverse(state);

    int len = (arr == null ? 0 : Math.min(arr.length, 32));

    Map<String, Integer> map = new LinkedHashMap<>();
    int idx = 0;

    while (idx < len) {
        String s = arr[idx];

        int h = (s == null ? 0 : s.hashCode());
        int prod = mix * h;

        if (Integer.rotateRight(prod, mix & 0x1f) < mix) {
            mix += state - prod ^ (Integer.bitCount(h) ^ state);
            state += prod >> (mix & 0x1f);
        } else {
            state ^= prod + h;
        }

        int t = 4;
        while (t > 0) {
            // prod ^ prod cancels, so prod becomes h on the first pass and stays h.
            prod ^= prod ^ h;
            state += this.seed + mix - (prod >>> (prod & 0x1f));
            t--;
        }

        // state ^ state is zero, so each element starts with mix 0.
        mix = state ^ state;

        s = arr[idx];
        // Because prod equals h, (prod - h) ^ prod is h, so the rotated term is rotateLeft(h, 14).
        String key = (s == null ? "" : s.trim())
                + Integer.toHexString((Integer.rotateLeft(prod - h ^ prod, 14) - mix ^ state) & 0x1f);

        Integer cnt = map.get(key);

        int next;
        if (cnt == null) {
            next = 1;
        } else {
            next = 1 + cnt.intValue();
        }

        map.put(key, next);
        idx++;
    }

    return map;
}

/**
 * Combines x, y and seed into one int; x enters once more through v, so swapping x and y can
 * change the result.
 */
public int combineInts(int x, int y) {
    int base = this.seed;

    int pattern = y ^ x ^ base;
    int reversed = Integer.reverse(pattern);

    int state = reversed ^ 0x16bd9c54;

    // Multiplication wraps, so step1 is the constant times (state + 1) modulo 2^32.
    int step1 = 381525076 + 381525076 * state;

    int count = 0;
    while (count < 4) {
        state = state - (pattern + step1) * 269;
        count++;
    }

    count = 0;
    while (count < 2) {
        int rotated = Integer.rotateLeft(step1, step1 & 0x1f);
        // rotated >>> (rotated & 0x1f) is a logical shift by rotated's own low five bits.
        step1 = rotated - ((Integer.highestOneBit(pattern) ^ state) - (rotated >>> (rotated & 0x1f)));
        count++;
    }

    int v = (x + pattern) * 451;
    int w = state - base;
    int sum = step1 + (v + w);
    int tmp = sum + state ^ sum;

    int rotatedResult = Integer.rotateLeft(tmp ^ tmp << (base & 0x1f), 19);

    return rotatedResult + state ^ pattern;
}

public int scrambleInt(int k) {
    int space = this.seed ^ k;

    int end = Integer.bitCount(space) ^ 0x16bd9dbd;
    int b = 381525437 - (k ^ end ^ 0x16bd9da9);

    int idx = 0;
    while (idx < 2) {
        end = end + (Integer.rotateRight(space, this.seed & 0x1f)
                   - Integer.rotateLeft(space, space & 0x1f));
        idx++;
    }

    // b ^ b cancels and subtraction binds first, so step is (space - end) ^ end.
    int step = b ^ b ^ space - end ^ end;
    int bit = 2;

    // Two passes with inc 1 then 0. On the else branch inc 1 maps an even space such as 6 to 6 - 7
    // = -1 and an odd one such as 7 to 1, while inc 0 sets space to 0.
    while (bit > 0) {
        int inc = bit - 1;

        if (space - this.seed == 15) {
            space += step - space + ((b | step) ^ b & 0x10d);
        } else {
            space -= space ^ inc;
        }

        bit = inc;
    }

    // (x | x) ^ x & m is x with bits m cleared, so this is space + ((space & ~0xf1) - (step &
    // ~0x1ed)).
    int w = space + (((space | space) ^ space & 0xf1) - ((step | step) ^ step & 0x1ed));

    return w + (b - this.seed) ^ Integer.rotateLeft(b, 9) - (step ^ (step - b ^ w - step));
}

    /**
     * Scrambles up to the first 32 values, then insertion-sorts the scrambled copy ascending, or
     * descending when the flag is set.
     */
    public int[] sortScrambled(int[] arr, boolean descending) {
        int reversed = Integer.reverseBytes(this.seed);
        int pattern = 381525421;
        int mix = reversed ^ 0x16bd9dad;
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[len];

        int i = 0;

        while (i < len) {
            int val = arr[i];

            int t1 = mix + val + ((pattern | pattern) ^ pattern & 0x361);
            int a2 = this.seed;
            int t2;

            if (pattern + a2 != mix) {
                t2 = mix + (a2 ^ mix);
                // t2 ^ t1 ^ t1 leaves t2, so t1 takes the value of t2.
                t1 ^= t2 ^ t1;
            } else {
                t2 = mix - (Integer.bitCount(val) ^ t1);
            }

            int k = 1;
            while (k > 0) {
                pattern ^= t1 * val;
                t1 += t2 * pattern;
                k--;
            }

            int t3 = t2 + (t1 + t2 + (Integer.reverseBytes(pattern) ^ t1)) + t1 + t1 * t1;
            pattern -= (t1 | t3) ^ t1 & 0x244;
            mix = t3 + (t3 >>> (t3 & 0x1f) ^ (val ^ pattern));

            out[i] = Integer.rotateLeft(pattern, 17) ^ t1 ^ mix;
            i++;
        }

        i = 1;
        while (i < len) {
            int x = out[i];
            int j = i - 1;

            int r = 1;
            while (r > 0) {
                // r is the loop flag: it drops to 0 when j passes the front or out[j] is already
                // in order, and x then fills the gap at j + 1.
                int loopCond = j >= 0 ? 1 : 0;

                if (loopCond == 0) {
                    r = 0;
                } else {
                    boolean shouldMove = false;
                    if (descending) {
                        shouldMove = out[j] < x;
                    } else {
                        shouldMove = out[j] > x;
                    }

                    if (shouldMove) {
                        out[j + 1] = out[j];
                        j = j - 1;
                    } else {
                        r = 0;
                    }
                }
            }

            out[j + 1] = x;
            i++;
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor 1..128 over |flip| + 1, keeping sign and
     * zero as scaleDoubles does.
     */
    public double[] normalizeDoubles(double[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 381525849;
        int flip = bitCount ^ 0x16bd9f59;

        int limit = 32;
        int length = 0;
        if (input == null) { length = 0; } else { length = Math.min(input.length, limit); }

        int i = 0;

        double[] custom = new double[length];

        while (i < length) {
            int raw = (int) Double.doubleToLongBits(input[i]);

            // (pivot | pivot) ^ pivot & 0x38e is pivot with bits 0x38e cleared, so 0x3ff gives
            // 0x071; raw holds the low 32 bits of the encoding and compares as signed.
            if (((pivot | pivot) ^ pivot & 0x38e) > raw) {
                pivot -= state + flip ^ (Integer.highestOneBit(pivot) ^ pivot);
                int rev = Integer.reverse(this.seed) ^ pivot;
                state = state ^ Integer.bitCount(raw) ^ rev;
            } else {
                flip += state + state + pivot * flip;
            }

            flip -= (flip | state) ^ flip & 0xbb;
            int gate = ((pivot | pivot) ^ pivot & 0x89) + (pivot - state);
            pivot = gate - ((raw + gate) * 405 + ((state | gate) ^ state & 0x39d));

            custom[i] = input[i] * (((Integer.rotateLeft(pivot, 15) - flip ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) flip) + 1.0);
            i++;
        }

        return custom;
    }

    /**
     * Splits the first 64 characters, in text order, into pieces closed when bit 2 of the mixed
     * value is zero; joining them restores the prefix.
     */
    public List<String> splitLines(String text) {
        int state = this.seed;
        int mix0  = Integer.reverse(state);
        int mask  = 0x16bd9d47;
        int mix   = mix0 ^ mask;

        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = text.charAt(i);

            int step = 1;
            while (step > 0) {
                int currentSeed = this.seed;
                // The product wraps, so the branch depends on the signed wrapped value.
                if (381525319 * currentSeed <= mix) {
                    mix ^= state - currentSeed + (state ^ ch);
                } else {
                    mix ^= 381525319 + state + (381525319 - currentSeed);
                }
                step--;
            }

            mix -= Integer.reverseBytes(381525319) ^ mix;
            // state is rebuilt from mix alone before the four subtraction passes.
            state = mix * 381525319;
            Integer.rotateRight(mix, this.seed & 0x1f);

            for (int j = 0; j < 4; j++) {
                state -= (381525319 + mix) * 877 ^ mix + state;
            }

            line.append(ch);

            if (((Integer.rotateLeft(381525319, 8) + mix ^ state) & 4) == 0) {
                out.add(line.toString());
                line = new StringBuilder();
            }

            i++;
        }

        if (line.length() > 0) out.add(line.toString());
        return out;
    }
    
    /**
     * Splits the first 64 characters, read from last to first, into tokens, so joining them gives
     * that prefix reversed; a token closes when bits 0 and 2 of the mixed value are both zero.
     */
    public List<String> splitTokens(String text) {
        int state = this.seed;
        int mix   = Integer.bitCount(state);
        int tmp   = 381525822;
        int acc   = mix ^ 0x16bd9f3e;

        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        int i = 0;

        char symbol;

        while (i < n) {
    
            int j = (n - 1) - i;
            symbol = text.charAt(j);

            // Additive operators bind first: acc ^ (seed + state) ^ (reverseBytes(state) ^ tmp) ^
            // ((state | tmp) ^ (state & 0x180)).
            int mixed = acc ^ this.seed + state ^ (Integer.reverseBytes(state) ^ tmp) ^ ((state | tmp) ^ state & 0x180);

            for (int it = 0; it < 4; it++) {
                mixed += Integer.reverseBytes(state) ^ mixed;
                tmp += Integer.rotateRight(tmp, this.seed & 0x1f) ^ state - this.seed;
            }

            // Parsed as mixed ^ ((mixed + tmp) ^ (state << (mixed & 0x1f))).
            acc = mixed ^ (mixed + tmp ^ state << (mixed & 0x1f));

            token.append(symbol);

            if (((Integer.rotateLeft(tmp, 6) + acc ^ state) & 5) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }

            i++;
        }

        if (token.length() > 0) {
            out.add(token.toString());
        }

        return out;
    }

}
