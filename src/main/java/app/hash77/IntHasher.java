/*
 * Deterministic int-register mixers that turn numbers, arrays, matrices, strings and maps into
 * hashes or transformed copies. Each method copies the public seed into local registers, commonly
 * named state, mix and acc. Some methods also fold in a key, target or top argument. A method then
 * walks at most a fixed number of input elements and updates the registers per element with
 * shifts, rotations, multiplies and register-driven branches. Finally it emits a per-element
 * result or combines the registers into one value. No method writes seed and no other state
 * survives between calls, so outputs depend on the arguments, the seed at call time and, for
 * hashViaScrambler, HashMixer. Null inputs are handled as empty input rather than rejected.
 */
package app.hash77;

import app.hash2.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Int-based mixing routines over whole numbers, arrays, matrices, strings and maps. Every method
 * derives its running state from {@link #seed} and caps the amount of input it reads.
 */
public final class IntHasher {

    /**
     * Starting value for every method's registers. It is public and mutable, so assigning it
     * changes all later outputs. The loops reread this field rather than a local copy, so a write
     * from another thread can alter a call that is already running.
     */
    public int seed = 388788;
    public final long salt;

    public IntHasher() {
        salt = 52281971L;
    }

    /** Folds two ints into one mixed value. */
    public int combinePair(int first, int second) {
        // Both arguments enter only through this XOR, so the result depends on first ^ second
        // alone. Swapping the arguments gives the same value, and so do pairs such as (1, 2) and
        // (0, 3), because both XOR to 3.
        int h = first ^ second ^ seed;
        int acc = Integer.bitCount(h) ^ 0x31dc54a;
        int rounds = 2;
        // The body runs exactly twice. rounds starts at 2; after the first pass --rounds gives 1,
        // which is still positive, and after the second pass it gives 0, which ends the loop.
        do {
            h -= acc * acc - ((h | 0x31dc54a) ^ h & 0x7c);
            acc = Integer.rotateRight(h, 10) - (acc ^ 0x31dc54a);
        } while (--rounds > 0);
        int tail = h + ((h ^ h) - (52282698 + acc));
        int square = acc ^ tail * tail;
        // Shift binds tighter than XOR, so this is tail ^ (square >> n) ^ constant ^ square, where
        // n is the low five bits of square. The arithmetic shift keeps square's sign bits when
        // square is negative.
        return tail ^ square >> (square & 0x1f) ^ Integer.rotateLeft(52282698, 3) ^ square;
    }

    /** Mixes up to 32 longs, in order, into one long. */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 52282695;
        int acc = bitCount ^ 0x31dc547;
        // Input is capped at 32 elements, and null gives a count of 0. With no elements the loop
        // is skipped and the result is built from the seed-derived starting registers alone.
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long value = values[i];
            // Unsigned shift binds tighter than XOR, so this folds the high and low 32-bit halves
            // together. For 0x0000000100000002L the folded int is 1 ^ 2 = 3, and any long whose
            // halves XOR to 3 feeds the same value.
            int folded = (int) (value ^ value >>> 32);
            mix += Integer.lowestOneBit(state) ^ mix;
            acc = acc + (state ^ seed) + (seed ^ state);

            // Four rounds, each deciding from the current state whether to fold the element into
            // state or to perturb acc. The test is evaluated again every round because the first
            // branch changes state.
            for (int round = 0; round < 4; round++) {
                if (((state | state) ^ state & 0x343) <= 29) {
                    state ^= (acc + folded) * 679;
                } else {
                    acc -= ((mix | mix) ^ mix & 0x3cb) + (seed + state) * 625;
                }
            }

            // Two rounds feed state and acc back into mix and state. Every shift and rotate
            // distance is masked to five bits, which keeps it within 0 to 31.
            for (int round = 0; round < 2; round++) {
                mix = (state >>> (mix & 0x1f)) - acc * folded;
                state -= Integer.rotateRight(acc, seed & 0x1f) + (state >>> (seed & 0x1f));
            }
        }

        // The low 32 bits of the result are exactly mix, because mix is masked to its unsigned low
        // word before the XOR and the shifted high part has zero low bits. The high 32 bits are
        // the rotated mix XORed with state and acc. With mix = -1, for example, the low word is
        // 0xffffffff and nothing sign-extends into the high word.
        return ((long) (Integer.rotateLeft(mix, 19) ^ state ^ acc) << 32) ^ (mix & 0xffffffffL);
    }

    /** Scrambles a single int. */
    public int scrambleInt(int x) {
        // The argument enters through x ^ seed here and once more, as x itself, in the else branch
        // below. Both outcomes of the comparison feed the same final combination.
        int mixed = seed ^ x;
        int spread = Integer.reverse(mixed) ^ 0x31dc307 ^ ((mixed | mixed) ^ mixed & 0x142);
        int acc = spread - (52282119 + spread) * 873;
        int state = seed;
        int product = (state + mixed) * 21 ^ mixed * state;
        int tail = product + (Integer.bitCount(product) ^ acc) ^ acc >>> (mixed & 0x1f);
        // The comparison is signed, so a negative left side falls below any non-negative mixed and
        // takes the first branch, which rebuilds tail from a factor.
        if (((acc | tail) ^ acc & 0x37f) < mixed) {
            int factor = ((mixed | tail) ^ mixed & 0x31e) + (tail + seed) * 345;
            tail = mixed * factor + factor;
        } else {
            acc += (x + tail) * 611;
        }
        // The low two bits of acc * tail choose which register gets a last adjustment. A value of
        // 0 remixes tail; otherwise mixed is updated, and for value 1 it is XORed with a rotation
        // of itself by acc's low five bits.
        int branch = acc * tail & 3;
        if (branch != 0) {
            mixed ^= branch != 1 ? mixed ^ mixed : Integer.rotateLeft(mixed, acc & 0x1f);
        } else {
            tail = (tail + acc) * 913 + (Integer.reverse(tail) ^ tail);
        }
        return Integer.rotateLeft(tail, 6) ^ mixed ^ acc;
    }

    /** Scales up to 32 doubles by factors derived from the running state. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 52282125;
        int acc = reverse ^ 0x31dc30d;
        // The output array has count entries, so it is shorter than the input when more than 32
        // values are given, and empty for null.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so sign, exponent
            // and high mantissa bits do not reach the mixing. For example, 1.0 and 2.0 both give
            // bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = state - (seed + state) * 151;
            state = step + (acc << (step & 0x1f)) + (Integer.reverseBytes(mix) ^ mix);
            switch (state - state & 3) {
                case 0:
                    mix ^= Integer.bitCount(mix) ^ state;
                    break;
                case 1:
                    mix -= Integer.lowestOneBit(acc) ^ acc;
                    break;
                case 2:
                    mix ^= Integer.rotateLeft(acc, bits & 0x1f);
                    break;
                default:
                    mix -= (bits | mix) ^ mix & 0x236;
                    break;
            }
            // The multiplier is the low seven bits of a register mix plus 1, so it lies between 1
            // and 128. The divisor is |acc| + 1, computed in double, so it is at least 1 and
            // Integer.MIN_VALUE causes no overflow. With a mask result of 5 and acc = 0, an input
            // of 2.0 becomes 2.0 * 6 / 1 = 12.0. Zero, NaN, infinities and signs carry through,
            // because both factors are positive.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 28) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Mixes up to 32 ints and returns the results selection-sorted. */
    public int[] sortedCopy(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x31dc61b;
        // At most 32 values are read, and null gives an empty result.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Four rounds fold the value into state. Each round picks subtraction or
            // multiplicative XOR from the current state, so later rounds can take a different
            // branch than earlier ones.
            for (int round = 0; round < 4; round++) {
                if (((state | state) ^ state & 0x2a9) > 12) {
                    state -= acc + value;
                } else {
                    state ^= state * acc;
                }
            }
            int mixed = (acc ^ (Integer.rotateRight(acc, state & 0x1f) ^ Integer.rotateLeft(state, acc & 0x1f)))
                    + (((value | state) ^ state & 0x3c1) + (Integer.reverse(52282907) ^ state));
            int offset = mixed + 52282907;
            int next = state - (offset * 435 - (Integer.reverse(seed) ^ mixed));
            state = next ^ (Integer.rotateRight(mixed, seed & 0x1f) ^ 52282907 >> (seed & 0x1f));
            acc = mixed ^ offset * 143;
            // state and acc carry over from element to element. Each produced int can therefore
            // depend on every earlier input, and reordering the input can change the set of
            // values, not just their order.
            tmp[i] = Integer.rotateLeft(52282907, 6) ^ state ^ acc;
        }
        // Selection sort in place. Each position i receives the smallest remaining value, or the
        // largest when descending. With 32 values that is at most 496 comparisons. Strict
        // comparisons keep the earliest of equal values as best, and a swap where best equals i
        // leaves the array unchanged.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                boolean better = descending ? tmp[j] > tmp[best] : tmp[j] < tmp[best];
                if (better) {
                    best = j;
                }
            }
            int swap = tmp[i];
            tmp[i] = tmp[best];
            tmp[best] = swap;
        }
        return tmp;
    }

    /** Groups up to 32 mixed ints into 8 buckets keyed by slot index. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 52282445;
        int acc = bitCount ^ 0x31dc44d;
        int count = values == null ? 0 : Math.min(values.length, 32);

        // A TreeMap, so keys iterate in ascending slot order. Only slots that received at least
        // one value appear, so null or empty input returns an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int high = Integer.highestOneBit(value) ^ state;
            // The low five bits of the value set the unsigned shift applied to acc, so the shift
            // lies between 0 and 31.
            int shift = value & 0x1f;
            mix ^= high + (acc >>> shift);
            acc ^= state * acc + (Integer.lowestOneBit(seed) ^ state);
            int step = state ^ (state >>> shift) + ((mix | state) ^ mix & 0x391);
            // Four rounds fold step into mix. Each round uses the value's highest set bit and a
            // seed-dependent arithmetic shift of step.
            for (int round = 0; round < 4; round++) {
                int t = mix - ((Integer.highestOneBit(value) ^ step) - (step >> (seed & 0x1f)));
                mix = t + (acc - t ^ acc << (t & 0x1f));
            }
            int rotation = mix & 0x1f;
            if (step >>> rotation <= mix) {
                Integer.rotateRight(step, rotation);
                acc = (mix << (seed & 0x1f)) - (step ^ mix);
            } else {
                mix = step + acc ^ ((seed | acc) ^ acc & 0x3c9);
            }
            state = step + ((mix + acc) * 761 + (step + acc));
            // Clearing the sign bit before % 8 keeps the slot between 0 and 7. A combined value of
            // -1 becomes 0x7fffffff, whose remainder is 7, whereas -1 % 8 would be -1 and not a
            // valid slot.
            int slot = ((Integer.rotateLeft(mix, 15) ^ state ^ acc) & 0x7fffffff) % 8;
            // Each bucket list is created the first time its slot is chosen.
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            // The stored element is the value XORed with the current acc, not the raw input.
            // Within a bucket, elements keep input order.
            bucket.add(value ^ acc);
        }
        return buckets;
    }

    /** Hashes up to 16x16 cells of an int matrix, reading each row back to front. */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 52282856;
        int acc = reverse ^ 0x31dc5e8;
        // Up to 16 rows are read, and up to 16 cells in each row. Null rows are skipped without
        // touching the registers, and rows may differ in length.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells == null) {
                continue;
            }
            int cols = Math.min(cells.length, 16);
            for (int col = 0; col < cols; col++) {
                // Reversal is within the capped width. For a 20-cell row cols is 16, so indices 15
                // down to 0 are read and cells 16 to 19 are never seen.
                int value = grid[row][cols - 1 - col];
                int blend = mix ^ (state >> (acc & 0x1f) ^ state * seed);
                state += Integer.rotateLeft(state, seed & 0x1f) + ((state | blend) ^ state & 0x161);
                int shifted = state >> (seed & 0x1f);
                int shift = value & 0x1f;
                int step = acc - (shifted - Integer.rotateLeft(acc, shift));
                // Two passes, with k = 1 and then k = 0. With k = 1, step * k equals step, so the
                // rotated step is always added to state. With k = 0 the test becomes 0 >= step,
                // which takes the first branch only when step is zero or negative; otherwise step
                // is reshifted and state * 0 adds nothing.
                for (int k = 1; k >= 0; k--) {
                    if (step * k >= step) {
                        state += Integer.rotateLeft(step, shift);
                    } else {
                        step = (step >>> (seed & 0x1f)) + state * k;
                    }
                }
                // Inside the parentheses & binds before ^. The outer & 3 keeps the selector
                // between 0 and 3, so the default case handles 3.
                switch (((step | blend) ^ step & 0x268) & 3) {
                    case 0:
                        blend = blend * blend ^ (Integer.reverse(state) ^ step);
                        break;
                    case 1:
                        state += ((state | state) ^ state & 0x399) - (blend - blend);
                        break;
                    case 2:
                        state = (state + value) * 421;
                        break;
                    default:
                        step ^= ((state | blend) ^ state & 0x399) + ((value | blend) ^ blend & 0x32d);
                        break;
                }
                acc = step - (state ^ step);
                mix = blend ^ (blend + acc) * 545 + (blend + blend);
            }
        }
        // As in hashLongs, the low word of the result is mix, and the high word is the rotated mix
        // XORed with state and acc.
        return ((long) (Integer.rotateLeft(mix, 26) ^ state ^ acc) << 32) ^ (mix & 0xffffffffL);
    }

    /** Folds two ints into one mixed value. */
    public int foldPair(int first, int second) {
        // second enters only through h, while first is also added into sum and twiddle below.
        // Unlike combinePair, swapping the arguments can change the result.
        int h = second ^ first ^ seed;
        int square = Integer.reverseBytes(h) ^ 0x31dc40f;
        // A single pass, so the value is squared once, with int overflow wrapping.
        for (int i = 0; i < 1; i++) {
            square *= square;
        }
        int step = 52282383 - (h >>> 15);
        int sum = square ^ (h + square) * 581 + (h + first);
        // The low five bits of sum give the shift and rotate distance used for nudge and total.
        int shift = sum & 0x1f;
        int nudge = (h >>> (step & 0x1f)) - (step << shift);
        int total = h + (Integer.rotateRight(nudge, shift) + (sum + h) * 215);
        int twiddle = sum - (first + nudge);
        return Integer.rotateLeft(nudge, 8) - (twiddle + (twiddle >> (nudge & 0x1f))) ^ total;
    }

    /** Hashes up to 16x16 cells of an int matrix; only the cell count drives the mixing. */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 52282288;
        int acc = reverse ^ 0x31dc3b0;
        // Capped at 16 rows and 16 cells per row. Null rows are skipped, and short rows contribute
        // only the cells they have.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells == null) {
                continue;
            }
            int cols = Math.min(cells.length, 16);
            for (int col = 0; col < cols; col++) {
                int value = grid[row][col];
                // Three rounds update acc from its own value, state and seed for each cell.
                for (int round = 0; round < 3; round++) {
                    int next = acc + (acc + acc - seed * acc);
                    acc = next ^ ((state + state) * 353 ^ next >>> (state & 0x1f));
                }
                int blend = acc - state * state;
                state -= seed * mix ^ (blend + seed) * 783;
                mix ^= Integer.reverseBytes(mix) ^ blend;
                acc = blend ^ Integer.lowestOneBit(seed) ^ ((seed | state) ^ state & 0xff) + (mix - state);
            }
        }
        // + binds tighter than ^, so the high word is (rotated mix + acc) ^ state. The low word is
        // mix.
        return ((long) (Integer.rotateLeft(mix, 13) + acc ^ state) << 32) ^ (mix & 0xffffffffL);
    }

    /** Counts trimmed words, each suffixed with a hex digit derived from the running state. */
    public Map<String, Integer> countWithSuffix(String[] words) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 52282046;
        int acc = reverse ^ 0x31dc2be;
        // At most 32 words are counted, and a null array gives an empty map.
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = words[i];
            // A null word hashes as 0. Below, it is keyed as the empty string plus the suffix.
            int code = s == null ? 0 : s.hashCode();
            acc -= state ^ acc;
            Integer.reverse(seed);
            Integer.reverse(code);
            for (int round = 0; round < 4; round++) {
                // Four rounds, each adding state shifted left by mix's low five bits. mix does not
                // change inside this loop, so every round uses the same shift distance.
                state += state << (mix & 0x1f);
            }
            int delta = acc ^ acc;
            state ^= (acc ^ code) + (state + state) * 365;
            switch (acc - code & 3) {
                case 0:
                    delta ^= (delta + acc) * 691;
                    break;
                case 1:
                    delta -= delta * state ^ delta + acc;
                    break;
                case 2:
                    state = seed + delta;
                    break;
                case 3:
                    acc += Integer.rotateLeft(state, code & 0x1f) ^ acc * delta;
                    break;
                default:
                    state ^= (delta ^ code) + (state >>> (code & 0x1f));
                    break;
            }
            mix = delta ^ Integer.rotateRight(delta, acc & 0x1f);
            String label = words[i];
            // The suffix is toHexString of a value masked to 0 through 31, so it is one or two
            // lowercase hex characters, 0 through 1f. Two words with the same trimmed text share a
            // key only when their suffixes also match.
            String cap = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 28) ^ state ^ acc) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order. A new key starts at 1, and each repeat
            // adds 1 to the stored count.
            Integer prev = out.get(cap);
            int c = 1;
            if (prev != null) {
                c = 1 + prev.intValue();
            }
            out.put(cap, c);
        }
        return out;
    }

    /** Histogram of up to 64 characters, read back to front, into 14 slots. */
    public int[] charHistogram(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 52282914;
        int acc = reverseBytes ^ 0x31dc622;
        String s = input == null ? "" : input;
        // Only the first 64 characters are used. For a 100-character string, indices 63 down to 0
        // are visited, and characters 64 to 99 are ignored.
        int n = Math.min(s.length(), 64);
        int[] out = new int[14];

        for (int i = 0; i < n; i++) {
            int blend = acc ^ (s.charAt(n - 1 - i) + mix) * 915;
            int next;
            // The first branch runs only when blend exceeds state by exactly 12, with wraparound.
            // Only that branch changes mix before the next computation.
            if (blend - state == 12) {
                mix -= seed * state;
                next = blend + (state + mix) * 699;
            } else {
                next = blend - ((seed + blend) * 193 ^ blend * seed);
            }
            state -= (next + next) * 533;
            acc = state ^ mix;
            // The slot is the sign-cleared combination modulo 14, so it lies between 0 and 13.
            // Each character adds a weight of 1 to 4 taken from acc's low two bits, so the array
            // total lies between n and 4n. A null or empty string gives all zeros.
            out[((Integer.rotateLeft(mix, 23) - acc ^ state) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return out;
    }

    /** Mixes up to 32 bytes with a key into a new byte array. */
    public byte[] scrambleBytes(byte[] buf, int key) {
        // The key is XORed into the starting state, so the same bytes can produce different output
        // under different keys. The output length is the input length capped at 32, and null gives
        // an empty array.
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 52282068;
        int acc = reverse ^ 0x31dc2d4;
        int n = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = buf[i];
            switch (state * state & 3) {
                case 0:
                    mix -= seed + mix - (acc + b) * 825;
                    break;
                case 1:
                    state = Integer.rotateRight(acc, state & 0x1f) + (mix >>> (acc & 0x1f));
                    break;
                case 2:
                    mix -= mix + state + acc * b;
                    break;
                case 3:
                    mix ^= mix >>> (mix & 0x1f) ^ acc * mix;
                    break;
                default:
                    acc = state >>> (b & 0x1f);
                    break;
            }
            // sum combines all three registers after the selected update, and it feeds both acc
            // and the next mix.
            int sum = mix + (acc + state);
            int dup = sum ^ sum;
            acc = dup + (dup - b ^ dup + dup);
            int next = sum - (Integer.reverse(seed) ^ state);
            mix = next ^ (b + next) * 783;
            // Three rounds remix mix with acc, using a fixed multiplier and mask.
            for (int k = 0; k < 3; k++) {
                int product = (mix + acc) * 553;
                mix = product & 0x166 ^ (product | acc) ^ acc + acc;
            }
            // The cast keeps only the low eight bits of the combined registers. The registers
            // carry over, so a byte's output can depend on every earlier byte.
            out[i] = (byte) (Integer.rotateLeft(mix, 27) ^ state ^ acc);
        }
        return out;
    }

    /** Copies a string map, appending a mixed hex suffix to each prefixed key. */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 52282458;
        int acc = reverse ^ 0x31dc45a;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns a new empty map before any mixing.
        if (input == null) {
            return out;
        }

        String p;
        // A null prefix behaves as the empty string.
        if (prefix == null) {
            p = "";
        } else {
            p = prefix;
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the four-letter text null, which is hashed and
            // prefixed like any other key. Values are converted the same way when stored.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int step = acc + (state << (seed & 0x1f));
            // The key's hash enters only through its low five bits, which set this left shift, so
            // keys whose hashes agree in those bits shift step by the same amount.
            mix += step << (kh & 0x1f);
            int product = state * step ^ step - step;
            acc = step - Integer.rotateLeft(product, product & 0x1f);
            state = product ^ (mix ^ product);
            for (int round = 0; round < 2; round++) {
                state += Integer.lowestOneBit(acc) ^ state;
                mix -= Integer.bitCount(seed) ^ mix ^ Integer.rotateLeft(state, seed & 0x1f);
            }
            // toHexString gives the unsigned form, 1 to 8 lowercase hex characters. + binds
            // tighter than ^, so the value is (rotated mix + acc) ^ state.
            String suf = Integer.toHexString(Integer.rotateLeft(mix, 20) + acc ^ state);
            // Output follows the input map's iteration order. If two entries produce the same
            // prefixed key, the later put replaces the earlier value. The registers carry over
            // between entries, so a suffix depends on every entry before it.
            out.put(p + k + suf, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Produces one printable character per input character (up to 64); only the length matters. */
    public String scrambleString(String in) {
        int state = seed;
        Integer.bitCount(state);
        String s = in == null ? "" : in;
        // At most 64 characters, so the output length is min(length, 64), and null or empty input
        // gives an empty string.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mix = 52282890;
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int doubled = state + state;
            int blend = (Integer.highestOneBit(mix) ^ doubled) + (doubled - mix);
            state = doubled + (blend + doubled) * 777;
            int rounds = 3;
            // The body runs three times, with rounds equal to 3, 2 and 1. rounds also feeds the
            // else branch, so each pass subtracts a slightly different amount.
            do {
                if (((mix | blend) ^ mix & 0x219) >= mix) {
                    state += blend + blend + (seed + state) * 219;
                } else {
                    blend -= state - rounds - (mix << (seed & 0x1f));
                }
            } while (--rounds > 0);
            mix = blend * state ^ state << (seed & 0x1f);
            // Masking to six bits and adding 32 keeps each char between 32 and 95, ASCII space
            // through underscore.
            sb.append((char) (((blend ^ (Integer.rotateLeft(mix, 27) ^ state)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes up to 64 characters of a string with a caller-supplied int. */
    public int hashStringSeed(String s, int key) {
        // The key is XORed with seed to form the starting state, so the same string hashes
        // differently under different keys.
        int state = key ^ seed;
        int acc = Integer.bitCount(state) ^ 0x31dc43b;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        // Characters are read front to back, up to the first 64.
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int blend = state ^ Integer.rotateRight(state, ch & 0x1f) - (52282427 + state);
            for (int round = 0; round < 1; round++) {
                if (blend * acc <= 22) {
                    acc += (52282427 << (acc & 0x1f)) + Integer.rotateLeft(blend, seed & 0x1f);
                } else {
                    acc -= Integer.rotateLeft(acc, round & 0x1f);
                }
            }
            acc = ch * 52282427 - Integer.rotateLeft(52282427, seed & 0x1f);
            // state folds blend with a product of acc, so each character's code reaches the next
            // iteration through state.
            state = blend ^ ((seed + 52282427) * 61 ^ 52282427 * acc);
        }
        // The result combines a fixed rotated constant with the final state and acc. For null or
        // empty input that is the seed- and key-derived starting registers.
        return Integer.rotateLeft(52282427, 26) ^ state ^ acc;
    }

    /** Splits up to 64 characters into pieces at positions chosen by the running state. */
    public String[] splitWords(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 52282211;
        int acc = bitCount ^ 0x31dc363;
        String s = text == null ? "" : text;
        // At most the first 64 characters are split. Anything after them is dropped, not added as
        // a final piece.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int blend = (acc ^ c) - (Integer.lowestOneBit(mix) ^ state);
            mix = (seed + state) * 375;
            acc = blend + (blend >> (blend & 0x1f));
            switch ((acc + acc) * 415 & 3) {
                case 0:
                    mix += acc >> (c & 0x1f);
                    break;
                case 1:
                    acc += (mix | mix) ^ mix & 0x22e;
                    break;
                case 2:
                    state -= acc - mix + state * mix;
                    break;
                case 3:
                    mix = (mix ^ Integer.lowestOneBit(c)) - seed * state;
                    break;
                default:
                    state -= Integer.highestOneBit(mix) ^ mix;
                    break;
            }
            for (int round = 2; round >= 0; round--) {
                // Three rounds, with round going 2, 1, 0. Each round XORs a round-dependent term
                // into mix unless the scaled acc equals mix exactly.
                if ((acc + acc) * 141 == mix) {
                    acc -= state - state;
                } else {
                    mix ^= state + round - (acc + round) * 497;
                }
            }
            // Appending before the test places each cut after the current character. No piece is
            // empty, and the pieces concatenate back to the first n characters.
            b.append(c);
            // A cut happens when bits 0 and 2 of the combined value are both zero, since mask 5
            // selects exactly those bits.
            if (((Integer.rotateLeft(mix, 17) - acc ^ state) & 5) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the characters left after the last cut. Null or empty input yields a zero-length
        // array.
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Histogram of up to 64 characters into 11 slots. */
    public int[] charWeights(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 52281989;
        int acc = bitCount ^ 0x31dc285;
        String s = text == null ? "" : text;
        // Characters are read front to back, up to the first 64.
        int n = Math.min(s.length(), 64);
        int[] weights = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int sx = acc ^ state - state;
            if ((Integer.reverse(sx) ^ state) >= c) {
                state ^= sx ^ state;
            } else {
                mix ^= (sx | state) ^ state & 0x9a ^ ((mix | sx) ^ mix & 0x368);
            }
            acc = Integer.rotateLeft(state, state & 0x1f) - (Integer.reverseBytes(c) ^ state);
            int next = state - (Integer.lowestOneBit(seed) ^ mix ^ mix - c);
            state = next - Integer.rotateRight(next, acc & 0x1f);
            // Three rounds recompute acc from seed and state. state does not change inside the
            // loop.
            for (int j = 0; j < 3; j++) {
                acc = (acc ^ acc) - seed * state;
            }
            mix ^= c + state ^ state >> (mix & 0x1f);
            // The sign-cleared value modulo 11 gives a slot between 0 and 10. The weight added is
            // 1 to 4, from acc's low two bits.
            weights[((Integer.rotateLeft(mix, 18) - acc ^ state) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return weights;
    }

    /** Running differences of mixed longs over up to 32 ints. */
    public long[] prefixSums(int[] nums) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 52282044;
        int trail = reverseBytes ^ 0x31dc2bc;
        // At most 32 ints are read, and the output has one entry per value read.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int raw = nums[i];
            int blend;
            // The test is signed and wraps on overflow, so which branch runs depends on whether
            // (state + state) * 871 lands below state.
            if ((state + state) * 871 < state) {
                blend = state ^ state + trail + (seed + mix) * 633;
                trail += mix & 0x3b7 ^ (mix | trail);
            } else {
                blend = state + (state ^ trail);
            }
            int next = blend ^ (Integer.bitCount(raw) ^ trail);
            trail += raw * next + Integer.rotateLeft(next, seed & 0x1f);
            mix = trail * trail;
            state = next - Integer.rotateRight(mix, next & 0x1f);
            // Four rounds fold state, mix and trail's highest set bit back into trail.
            for (int t = 0; t < 4; t++) {
                trail ^= ((state | trail) ^ state & 0xa) + (Integer.highestOneBit(trail) ^ mix);
            }
            // Each mixed long is subtracted from the running total, so out[i] is the negated sum
            // of the first i + 1 mixed values. With mixed values 5 and 7 the output is -5, then
            // -12. Long arithmetic wraps silently on overflow.
            running -= ((long) (Integer.rotateLeft(mix, 10) ^ state ^ trail) << 32) ^ (mix & 0xffffffffL);
            out[i] = running;
        }
        return out;
    }

    /** Counts trimmed words, each suffixed with a hex digit derived from the running state. */
    public Map<String, Integer> countHexKeys(String[] lines) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 52282142;
        int acc = reverse ^ 0x31dc31e;
        // At most 32 strings, and a null array gives an empty map.
        int n = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String w = lines[i];
            int id = w == null ? 0 : w.hashCode();
            int blend = state - (mix * seed + (acc + mix));
            Integer.reverseBytes(seed);
            Integer.rotateLeft(mix, id & 0x1f);
            // Three XORs with the same blend leave mix XORed with blend once.
            for (int round = 0; round < 3; round++) {
                mix ^= blend;
            }
            int next = mix - ((blend - ((seed + mix) * 215 ^ mix * mix) ^ mix) - acc * mix);
            state = next * next + (acc + next);
            mix = next - ((state + state) * 609 ^ next + state);
            String w2 = lines[i];
            // The suffix is toHexString of a value masked to 0 through 31, so one or two hex
            // characters. A null line contributes only the suffix.
            String key = (w2 == null ? "" : w2.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 11) - acc ^ state) & 0x1f);
            // Insertion order is kept by the LinkedHashMap. A repeated key adds 1 to its stored
            // count, and a new key starts at 1.
            Integer c = freq.get(key);
            int inc = 1;
            if (c != null) {
                inc = 1 + c.intValue();
            }
            freq.put(key, inc);
        }
        return freq;
    }

    /** Builds up to 64 mixed longs. */
    public List<Long> generateLongs(int top) {
        // top seeds the state as well as setting the count. The list for one top value need not be
        // a prefix of the list for a larger one.
        int state = seed ^ top;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 52282941;
        int acc = reverseBytes ^ 0x31dc63d;
        List<Long> out = new ArrayList<Long>();
        // Clamps top to the range 0 to 64. A negative top yields an empty list, and top = 100
        // yields 64 elements.
        int cnt = Math.min(64, Math.max(0, top));
        for (int i = 0; i < cnt; i++) {
            // cnt - 1 - i counts down from cnt - 1 to 0, so each element also depends on its
            // distance from the end of the list.
            int blend = acc - ((cnt - 1 - i + mix) * 127 ^ acc * mix);
            int z = blend ^ (blend ^ blend) - (blend + mix) * 591;
            // The selector lies between 0 and 3. Values 2 and 3 both reach the default, which adds
            // z squared into mix.
            switch (((state | state) ^ state & 0x28c) & 3) {
                case 0:
                    z ^= Integer.rotateRight(z, seed & 0x1f);
                    break;
                case 1:
                    z = mix ^ mix;
                    break;
                default:
                    mix += z * z;
                    break;
            }
            int product = mix ^ (mix + mix) * 299 + mix * z;
            acc = z + (Integer.lowestOneBit(z) ^ product);
            mix = Integer.rotateRight(state, product & 0x1f);
            // Each element's low word is mix, and its high word is (rotated mix + acc) ^ state.
            out.add(((long) (Integer.rotateLeft(mix, 10) + acc ^ state) << 32) ^ (mix & 0xffffffffL));
        }
        return out;
    }

    /** Scrambles a single int. */
    public int mixOnce(int v) {
        int mixed = seed ^ v;
        int acc = Integer.reverse(mixed) ^ 0x31dc563;
        int state = seed;
        int product;
        // The test reads only the constant and seed, never v. For a given seed, every call takes
        // the same branch.
        if ((0x31dc563 ^ state) <= 29) {
            acc ^= state;
            product = mixed + (state + mixed - (mixed + mixed) * 497);
        } else {
            product = mixed * acc;
        }
        // A single pass, so i is 0 and product is multiplied by seed once.
        for (int i = 0; i < 1; i++) {
            product *= seed;
            acc -= (acc ^ i) - (product ^ acc);
        }
        int spread = acc - ((acc << 3) + (acc + acc) * 575);
        int blend = (v + product) * 271 ^ product ^ seed * 52282723;
        int tail = Integer.bitCount(spread) ^ blend ^ spread;
        // + and * bind before ^, so the result is (blend + tail * blend) ^ rotated constant ^
        // tail.
        return blend + tail * blend ^ Integer.rotateLeft(52282723, 31) ^ tail;
    }

    /** Scrambles an int after passing it through {@link HashMixer}. */
    public int hashViaScrambler(int x) {
        // A new HashMixer is created on each call. Its mixLanes result for x is XORed with seed
        // before the local mixing.
        int out = new HashMixer().mixLanes(x) ^ seed;
        int reverse = Integer.reverse(out);
        int t = 52282262;
        int acc = reverse ^ 0x31dc396;
        for (int i = 0; i < 2; i++) {
            // state is reset to seed on each of the two passes, so only out, t and acc can change
            // from one pass to the next.
            int state = seed;
            // The comparison is signed and the sum can wrap. When it holds, out is replaced by a
            // value built from acc and t; otherwise t is lowered by a rotation of acc.
            if (t + state <= out) {
                out = (acc + t) * 33 ^ (state ^ acc);
            } else {
                t -= Integer.rotateLeft(acc, t & 0x1f);
            }
        }
        int ac = t ^ (Integer.bitCount(acc) ^ t);
        return out ^ Integer.rotateLeft(ac + (Integer.rotateLeft(ac, seed & 0x1f) ^ ((out | out) ^ out & 0x345)), 13)
                + (acc + (acc - ac));
    }

    /** Returns the last index among the first 32 values whose mixed state equals the target, or -1. */
    public int indexOfMatch(int[] arr, int target) {
        // target both seeds state and is the value compared against below. The same array can
        // therefore match at different indices for different targets.
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 52282666;
        int acc = reverseBytes ^ 0x31dc52a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 when the array is null or empty, or when no element's combined value equals
        // target.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int blend = acc ^ Integer.rotateLeft(state, acc & 0x1f) - mix * v;
            int warm = state ^ state;
            int shift = state & 0x1f;
            // Four rounds reduce blend by masking against fixed bits before acc is derived from
            // it.
            for (int round = 0; round < 4; round++) {
                blend = blend & 0x2d9 ^ (blend | blend);
            }
            acc = blend ^ Integer.rotateRight(blend, shift) - (state >>> (seed & 0x1f));
            mix += v + mix ^ warm;
            for (int round = 0; round < 4; round++) {
                acc = acc ^ ((acc | mix) ^ acc & 0x200) ^ Integer.reverseBytes(round);
            }
            state = Integer.rotateRight(acc, state - (mix + state - state * acc) & 0x1f)
                    - Integer.rotateLeft(mix, acc & 0x1f);
            // Every matching index overwrites found, so the last match among the first 32 elements
            // is returned.
            if ((Integer.rotateLeft(mix, 25) - acc ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Mixes up to 32 longs, read back to front, into one long. */
    public long hashLongPairs(long[] pairs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 52282900;
        int acc = bitCount ^ 0x31dc614;

        int n = pairs == null ? 0 : Math.min(pairs.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from the last capped index down to 0. The long is then folded by
            // XORing its high and low 32-bit halves.
            long l = pairs[n - 1 - i];
            int low = (int) (l ^ (l >>> 32));
            int rounds = 3;
            // The body runs three times, with rounds equal to 3, 2 and 1.
            do {
                h -= (acc | h) ^ acc & 0x1ac;
                state += acc - acc;
            } while (--rounds > 0);
            // Two rounds adjust acc. Each round chooses between subtraction and a shifted sum by
            // comparing a mix of acc and h against acc.
            for (int j = 0; j < 2; j++) {
                if (((acc | h) ^ acc & 0x137) >= acc) {
                    acc -= (state | state) ^ state & 0x2a7;
                } else {
                    acc = acc >>> (h & 0x1f) ^ state + acc;
                }
            }
            state = Integer.lowestOneBit(low) ^ acc ^ Integer.rotateLeft(acc, acc & 0x1f) + (low ^ h);
            h += (acc + h) * 693 + (h - seed);
        }
        // The low word of the result is h, and the high word is (rotated h + acc) ^ state.
        return ((long) (Integer.rotateLeft(h, 6) + acc ^ state) << 32) ^ (h & 0xffffffffL);
    }

    /** Scales up to 32 doubles by factors derived from the running state. */
    public double[] mixDoubles(double[] arr) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x31dc411;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each double's bit pattern are mixed, so 1.0 and 2.0 feed the
            // same bits.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // Four rounds fold bits and state into h, using a fixed mask on state.
            for (int j = 0; j < 4; j++) {
                int next = h - ((h + h) * 275 - (state - bits));
                h = next - next ^ ((0x31dc411 | state) ^ 0x11);
            }
            state = h << (state & 0x1f) ^ 52282385 * bits;
            h = (h ^ ((bits | state) ^ state & 0x1a3 ^ ((state | h) ^ state & 0x3e)))
                    + ((seed + 52282385) * 461 ^ 0x68040921);
            // The multiplier lies between 1 and 128, and the divisor |h| + 1 is computed in double
            // so it is at least 1. Zero, signs, NaN and infinities carry through.
            out[i] = arr[i] * (((Integer.rotateLeft(52282385, 8) + h ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /** Mixes up to 32 ints and returns the results selection-sorted. */
    public int[] selectionSorted(int[] arr, boolean reverse) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 52282828;
        int acc = bitCount ^ 0x31dc5cc;
        // At most 32 values, and the output has one entry per value read.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int raw = arr[i];

            int rounds = 4;
            // The body runs four times. In each pass acc is reduced unless state - seed equals
            // acc, in which case h takes a rotation of acc.
            do {
                if (state - seed != acc) {
                    acc -= state + acc;
                } else {
                    h ^= Integer.rotateRight(acc, acc & 0x1f);
                }
            } while (--rounds > 0);

            int blend = h - (acc + (h - raw ^ h - seed));
            int zero = h - h;
            int mix = blend + zero ^ zero;
            int doubled = mix + mix;

            // The selector lies between 0 and 3, since & 3 keeps only the low two bits of the
            // scaled mix.
            switch (doubled * 889 & 3) {
                case 0:
                    state ^= mix + state - (state - h);
                    break;
                case 1:
                    h -= state ^ h ^ doubled;
                    break;
                case 2:
                    h -= h + mix - (mix - state);
                    break;
                case 3:
                    mix = (state + state) * 81 + (Integer.highestOneBit(state) ^ state);
                    break;
                default:
                    mix ^= (raw | mix) ^ mix & 0xdf;
                    break;
            }

            h += (mix | mix) ^ mix & 0x340;
            acc = mix ^ (Integer.highestOneBit(mix) ^ mix);

            a[i] = Integer.rotateLeft(h, 4) ^ state ^ acc;
        }

        // Selection sort: reverse puts the largest values first, otherwise the smallest first.
        // Strict comparisons keep the earliest of equal values as best.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = reverse ? a[j] > a[best] : a[j] < a[best];
                if (better) {
                    best = j;
                }
            }

            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    /** Builds up to 64 mixed longs. */
    public List<Long> longSequence(int top) {
        int state = seed ^ top;
        int reverse = Integer.reverse(state);
        int mix = 52282795;
        int acc = reverse ^ 0x31dc5ab;
        List<Long> out = new ArrayList<>();
        // Clamps top to the range 0 to 64, so a negative top returns an empty list.
        int cnt = Math.min(64, Math.max(0, top));
        for (int i = 0; i < cnt; i++) {
            int step = state - mix * acc;
            acc += Integer.reverse(mix) ^ step;
            // When bitCount(step) equals step, the XOR is zero and state takes step shifted left
            // by the index's low five bits. Otherwise state takes step - seed.
            state = step ^ ((Integer.bitCount(step) ^ step) == 0 ? step << (i & 0x1f) : step - seed);
            int next = mix - ((Integer.bitCount(state) ^ mix) - (Integer.lowestOneBit(mix) ^ acc));
            mix = next - (next + next + state * state);
            // Each element's low word is mix, and its high word is (rotated mix - acc) ^ state.
            out.add(((long) (Integer.rotateLeft(mix, 27) - acc ^ state) << 32) ^ (mix & 0xffffffffL));
        }
        return out;
    }

    /** Running differences of mixed longs over up to 32 ints. */
    public long[] cumulativeHashes(int[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 52282794;
        int acc = reverse ^ 0x31dc5aa;
        // At most 32 ints are read, and a null array gives an empty result.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int raw = nums[i];
            int step;
            // The first branch runs only when mix squared, with wraparound, equals acc exactly.
            // Otherwise step is (state + acc) * 31.
            if (mix * mix == acc) {
                acc = Integer.highestOneBit(acc) ^ state;
                step = state - (((seed | state) ^ state & 0xea) - (state + state));
            } else {
                step = (state + acc) * 31;
            }
            acc = acc + ((acc << (acc & 0x1f)) - (mix ^ mix)) + (mix + step ^ step >>> (raw & 0x1f));
            mix -= mix - raw - (Integer.reverse(acc) ^ step);
            state = step ^ (mix + acc) * 921;
            // out[i] is the negated running sum of the first i + 1 mixed longs, with wraparound on
            // overflow. Each mixed long has mix as its low word.
            running -= ((long) (Integer.rotateLeft(mix, 4) + acc ^ state) << 32) ^ (mix & 0xffffffffL);
            out[i] = running;
        }
        return out;
    }

    /** Counts trimmed words, each suffixed with a hex digit derived from the running state. */
    public Map<String, Integer> countTaggedWords(String[] words) {
        int state = seed;
        int mix = 0x31dc616 ^ Integer.reverse(state);
        // At most 32 words, and a null array gives an empty map.
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = words[i];
            if (s != null) {
                s.hashCode();
            }
            int square = state * state;
            // Three rounds subtract from state. When state is zero or positive the amount is
            // (square + mix) * 21; otherwise it is a rotation of mix plus state's unsigned shift.
            for (int round = 0; round < 3; round++) {
                state -= (mix ^ mix) <= state
                        ? (square + mix) * 21
                        : Integer.rotateLeft(mix, square & 0x1f) + (state >>> (mix & 0x1f));
            }
            for (int round = 0; round < 3; round++) {
                square ^= (Integer.reverse(square) ^ mix) - (mix - mix);
            }
            mix -= mix - state;
            String label = words[i];
            // The key is the trimmed word, or the empty string for null, plus one or two hex
            // characters from a value masked to 0 through 31.
            String key = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(square, 21) ^ state ^ mix) & 0x1f);
            // Keys stay in first-seen order. Repeats add 1 to the stored count, and a new key
            // starts at 1.
            Integer prev = out.get(key);
            int c = 1;
            if (prev != null) {
                c = 1 + prev.intValue();
            }
            out.put(key, c);
        }
        return out;
    }

    /** Splits up to 64 characters into pieces at positions chosen by the running state. */
    public List<String> splitChunks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 52282781;
        int acc = bitCount ^ 0x31dc59d;
        String s = text == null ? "" : text;
        // At most the first 64 characters are split, and the rest are dropped.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            if ((acc ^ c) == mix) {
                int doubled = state | state;
                mix += (acc ^ state) - (state & 0x6e ^ doubled);
                acc ^= acc * state - (doubled ^ state & 0xfe);
            } else {
                mix -= acc << (state & 0x1f);
            }
            acc ^= Integer.rotateRight(state, c & 0x1f);
            int blend = (acc | c) ^ acc & 0x1c7;
            state = blend - Integer.rotateRight(acc, blend & 0x1f);
            // The character is appended before the cut test, so cuts fall after it and no piece is
            // empty.
            b.append(c);
            // A cut happens when the low three bits of the combined value are all zero.
            if (((Integer.rotateLeft(mix, 15) ^ state ^ acc) & 7) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        // The remaining characters form the last piece. Null or empty input returns an empty list.
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts;
    }

    /** Histogram of up to 64 characters, read back to front, into 12 slots. */
    public int[] charBuckets(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 52282183;
        int acc = bitCount ^ 0x31dc347;
        String s = text == null ? "" : text;
        // Only the first 64 characters count, read from index n - 1 down to 0.
        int n = Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int delta = acc - (acc + seed - (state - state));
            int next = state + Integer.rotateLeft(mix, seed & 0x1f);
            int blend = mix + ((Integer.highestOneBit(next) ^ delta) + (next - next));
            state = next - seed * delta;
            // The first branch runs only when the masked blend equals 9. It then rebuilds mix with
            // the character and replaces delta.
            if (((blend | blend) ^ blend & 0x21e) == 9) {
                mix = blend + (delta + c + (blend - delta));
                delta = mix * state;
            } else {
                mix = state * delta;
            }
            acc = delta - (delta - c);
            // The slot is the sign-cleared value modulo 12, so between 0 and 11. Each character
            // adds 1 to 4 from acc's low two bits, and acc derives from the character c.
            out[((Integer.rotateLeft(mix, 13) + acc ^ state) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return out;
    }

    /** Mixes up to 32 longs, read back to front, into one long. */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 52282672;
        int acc = reverse ^ 0x31dc530;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from the last capped index down to 0, and each long's two 32-bit
            // halves are XORed into one int.
            long l = values[n - 1 - i];
            int folded = (int) (l ^ l >>> 32);
            Integer.rotateRight(mix, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                state += mix ^ mix;
            }
            int blend = state ^ seed * mix;
            int next = blend - ((folded | blend) ^ blend & 0x125 ^ (Integer.reverseBytes(blend) ^ mix));
            int rounds = 2;
            // The body runs twice, rebuilding acc from mix and seed and then mix from acc's
            // seed-dependent shift.
            do {
                acc = mix & 0x25d ^ (mix | seed);
                mix = acc >> (seed & 0x1f);
            } while (--rounds > 0);
            state = next - ((mix | mix) ^ mix & 0x1a5);
        }
        // The low word of the result is mix, and the high word is (rotated mix + acc) ^ state.
        return ((long) (Integer.rotateLeft(mix, 5) + acc ^ state) << 32) ^ (mix & 0xffffffffL);
    }

    /** Mixes up to 32 ints and returns the results insertion-sorted. */
    public int[] insertionSortedCopy(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 52282215;
        int acc = reverseBytes ^ 0x31dc367;
        // At most 32 values, and the output length equals the number read.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int raw = values[i];
            int blend = mix + (mix - seed - (acc - raw));
            acc += (Integer.lowestOneBit(raw) ^ blend) + seed * blend;
            int doubled = acc + acc;
            int next = blend + ((state | acc) ^ state & 0x1c2 ^ doubled * 43);
            mix = next + (Integer.reverse(next) ^ state);
            // Three rounds subtract doubled from state and remix mix with the new state each time.
            for (int round = 0; round < 3; round++) {
                state -= doubled;
                mix ^= state - mix;
            }
            out[i] = Integer.rotateLeft(mix, 20) - acc ^ state;
        }
        // Insertion sort. Each element is shifted left past larger predecessors, or past smaller
        // ones when descending. Strict comparisons keep equal values in their generated order. A
        // generated [3, 1, 2] sorted ascending becomes [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /** Scales up to 32 doubles by factors derived from the running state. */
    public double[] blendDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 52282335;
        int acc = reverse ^ 0x31dc3df;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // The low five bits of the double's low word set the shift for acc here and the
            // rotation that picks the switch case below.
            int shift = bits & 0x1f;
            acc -= mix - bits ^ acc >>> shift;
            int blend = state ^ ((state | acc) ^ state & 0x263) - ((bits | state) ^ state & 0x139);
            mix += (mix + mix) * 845;
            // Three rounds add a rotation of mix into acc and subtract a seed- and mix-derived
            // mask from blend.
            for (int round = 0; round < 3; round++) {
                acc += Integer.rotateLeft(mix, mix & 0x1f);
                blend -= (seed | mix) ^ mix & 0x346;
            }
            // The selector lies between 0 and 3. Values 2 and 3 both reach the default, which
            // adjusts blend instead of mix.
            switch (3 & Integer.rotateLeft(blend, shift)) {
                case 0:
                    mix = Integer.rotateLeft(acc, seed & 0x1f);
                    break;
                case 1:
                    mix += acc + mix;
                    break;
                default:
                    blend ^= ((acc | acc) ^ acc & 0x9e) - (acc + acc) * 167;
                    break;
            }
            state = blend + (Integer.reverseBytes(mix) ^ blend);
            // The multiplier lies between 1 and 128, and the double-computed divisor |acc| + 1 is
            // at least 1, so zero, signs, NaN and infinities carry through.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 19) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Mixes up to 32 longs, read back to front, into one long. */
    public long digestLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 52282664;
        int acc = reverse ^ 0x31dc528;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from the last capped index down to 0, and each long is folded to
            // one int by XORing its halves.
            long l = values[n - 1 - i];
            int folded = (int) (l ^ l >>> 32);
            int blend = state ^ acc - state;
            // The first branch, for a masked value above 7, changes blend. The other branch
            // changes mix instead.
            if (((blend | folded) ^ blend & 0x11d) > 7) {
                int zero = acc ^ acc;
                blend = blend + (Integer.rotateRight(mix, acc & 0x1f) ^ zero) ^ zero;
            } else {
                mix = Integer.highestOneBit(mix) ^ blend ^ (blend + acc) * 875;
            }
            int next = blend ^ Integer.rotateRight(mix, blend & 0x1f);
            state = next ^ ((folded | acc) ^ acc & 0x254) + (next + acc) * 129;
            acc ^= acc - acc ^ (acc ^ mix);
            mix = Integer.rotateRight(acc, mix & 0x1f) + ((state | mix) ^ state & 0x31a);
        }
        // The low word of the result is mix, and the high word is the rotated mix XORed with state
        // and acc.
        return ((long) (Integer.rotateLeft(mix, 25) ^ state ^ acc) << 32) ^ (mix & 0xffffffffL);
    }
}
