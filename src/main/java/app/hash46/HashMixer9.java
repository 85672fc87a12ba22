/*
 * Turns ints, longs, bytes, doubles, strings, string arrays, maps and int matrices into scrambled
 * results keyed by the instance's seed. Most methods start three local int registers, usually
 * state, acc and mix, from the seed and a constant of their own. They then walk a capped prefix of
 * the input (32 array items, 16 by 16 matrix cells, 64 characters, or a count clamped to 0..64),
 * updating the registers with shifts, rotations, wrapping multiplies and xors, and read the output
 * off a final rotate and xor of them. No method writes a field, so calls may come in any order and
 * results depend only on the seed and the arguments (chainInt also depends on IntScrambler); null
 * inputs count as empty. Throughout, + and - bind tighter than ^, and & binds tighter than ^ and
 * |, so a + b ^ c means (a + b) ^ c.
 */
package app.hash46;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.IntScrambler;

public final class HashMixer9 {

    /**
     * Public and mutable, and read at call time by the methods, so reassigning it changes every
     * later result but none already returned.
     */
    public int seed = 14055;
    /**
     * Assigned once in the constructor; being final it keeps that value for the instance's
     * lifetime.
     */
    public final long magic;

    public HashMixer9() {
        magic = 954708701L;
    }

    /**
     * Counts occurrences of tagged keys, each being the trimmed item followed by a hex tag 0..1f
     * taken from the running registers; the map keeps first-insertion order and only the first 32
     * items are read.
     */
    public Map<String, Integer> countStringHashes(String[] items) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 954708904;
        int mix = bitCount ^ 0x38e7b3a8;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            // Folds the item's String hash, scaled by mix, into state; a null item contributes 0
            // but still advances the registers. Because state carries over, each tag depends on
            // every earlier item.
            state ^= (item == null ? 0 : item.hashCode()) * mix;
            int step = mix + (state + state - (acc + mix) * 121);
            acc = ((this.seed | acc) ^ acc & 0x23) - (acc ^ step);
            int sum = state + step;
            // Taken only when state + step equals acc exactly; otherwise mix is simply step plus
            // sum.
            if (sum == acc) {
                acc += (state ^ acc) + state * acc;
                mix = step ^ state + acc + (state - step);
            } else {
                mix = step + sum;
            }
            String raw = items[idx];
            // The tag is the low 5 bits of the mixed word in hex without padding, one or two
            // digits. Example: item " ab " with tag value 26 gives key "ab1a". Keys are plain
            // concatenation, so "a" with tag 0x11 and "a1" with tag 0x1 both give "a11" and share
            // a count.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x1f);
            // First sighting stores 1, a repeat stores the old count plus one; re-putting an
            // existing key keeps its original position in the LinkedHashMap.
            Integer previous = result.get(key);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            result.put(key, tally);
        }
        return result;
    }

    /**
     * Digests up to 16 rows of up to 16 cells into one long. Null rows are skipped without
     * touching the registers, and ragged rows use their own length.
     */
    public long mixIntMatrix(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954709465;
        int mix = reverseBytes ^ 0x38e7b5d9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                // Each row is capped separately: a 20-wide row reads cells 15 down to 0 and
                // ignores 16..19.
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // rows are read back to front
                    int value = matrix[row][cols - 1 - col];
                    int shifted = mix >>> (state & 0x1f);
                    // The cell enters through its highest set bit here, its bit count on the next
                    // line, and its low 5 bits only on the branch-0 path.
                    int step = mix + (Integer.rotateLeft(state, mix & 0x1f) + (Integer.highestOneBit(value) ^ state));
                    state ^= shifted ^ step ^ (Integer.bitCount(value) ^ shifted);
                    acc = step * state;
                    // branch is the low two bits of (state | step) ^ (state & 0x321): 0 rotates
                    // state by the cell's low 5 bits, 1 adds seed and state into acc, 2 and 3
                    // rewrite step.
                    int branch = ((state | step) ^ state & 0x321) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            step ^= step ^ state ^ step - this.seed;
                        } else {
                            acc += this.seed + state;
                        }
                    } else {
                        int distance = value & 0x1f;
                        state += Integer.rotateRight(state, distance) - Integer.rotateLeft(step, distance);
                    }
                    int rounds = 4;
                    // The body runs exactly four times: rounds goes 4, 3, 2, 1 and the check at 0
                    // breaks, while remaining (3 down to 0) is mixed into step.
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        acc = acc * state ^ state >>> (this.seed & 0x1f);
                        step += (acc + remaining) * 433;
                        rounds = remaining;
                    }
                    mix = step + (Integer.rotateRight(step, this.seed & 0x1f) - (Integer.bitCount(this.seed) ^ step));
                }
            }
        }
        // The cast and shift put ((rotateLeft(acc, 3) - mix) ^ state) in the high 32 bits; acc &
        // 0xffffffffL zero-extends acc into the low 32 bits so its sign cannot spread into the
        // high half.
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles one int with the seed through straight-line code and a three-round loop; nothing
     * carries between calls.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int rev = Integer.reverse(mixed) ^ 0x38e7b5f4;
        int acc = mixed - ((Integer.bitCount(rev) ^ 0x38e7b5f4) + (seed ^ rev));
        for (int round = 0; round < 3; round++) {
            // (acc | rev) ^ (rev & 0x18e), minus (rev + value) * 119, all wrapping; value is mixed
            // in again each round.
            acc = ((acc | rev) ^ rev & 0x18e) - (rev + value) * 119;
            rev ^= rev ^ 0x38e7b5f4;
        }
        int tail = rev + ((seed + 954709492) * 159 - (Integer.bitCount(rev) ^ 0x38e7b5f4));
        int folded = Integer.reverseBytes(seed) ^ tail ^ (Integer.lowestOneBit(954709492) ^ tail) ^ acc;
        // Parses as folded ^ (rotated constant - (((folded - folded) + (constant + tail) * 499) ^
        // tail)), since - binds tighter than ^.
        return folded ^ Integer.rotateLeft(954709492, 15) - (folded - folded + (954709492 + tail) * 499 ^ tail);
    }

    /**
     * Returns running sums: result[i] is the total of packed words 0..i, each packing
     * ((rotateLeft(acc, 26) - mix) ^ state) over acc. The long total wraps silently on overflow.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 954709276;
        int mix = bitCount ^ 0x38e7b51c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Bits shifted past 31 are lost, so shifted can be 0 even when mix is not.
            int shifted = mix << (acc & 0x1f);
            int step = shifted & 0x87 ^ (this.seed | shifted);
            int rounds = 4;
            // The body runs four times. The input enters only through
            // Integer.highestOneBit(value), so 5, 6 and 7 (all giving 4) feed the same amount, any
            // two negatives feed Integer.MIN_VALUE, and 0 feeds 0.
            do {
                mix += Integer.highestOneBit(value) ^ step;
                state = mix - state;
            } while (--rounds > 0);
            acc = step - (this.seed + state) * 927;
            // running sum of the packed (high, low) words
            total += (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Rescales each of the first 32 doubles by (k + 1) / (|mix| + 1), with k in 0..127 taken from
     * the registers after that element. The divisor is at least 1; NaN stays NaN, infinities and
     * zeros keep their sign because the factor is positive.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 954709123;
        int mix = reverse ^ 0x38e7b483;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern, so values whose significand
            // fits in its top 20 bits, such as 1.0 or 2.5, give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = state + ((mix >> (bits & 0x1f)) + (state - this.seed));
            mix = (acc + acc) * 755;
            acc += acc >>> (mix & 0x1f);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.rotateLeft(acc, this.seed & 0x1f);
                mix = step + step - (acc - acc);
                rounds = remaining;
            }
            // Low two bits of (acc + mix) * 537: 0 shifts acc by its own low bits, 1 multiplies
            // step into acc, 2 rebuilds step from acc and the input bits, 3 subtracts step
            // squared.
            int branch = (acc + mix) * 537 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int mask;
                    if (branch != 2) {
                        if (branch == 3) {
                            step -= step * step;
                        } else {
                            mask = ((step | mix) ^ step & 0x2b3) + (Integer.reverseBytes(this.seed) ^ acc);
                            step ^= mask;
                        }
                    } else {
                        step = acc | bits;
                        mask = acc & 0xf3;
                        step ^= mask;
                    }
                } else {
                    acc += acc * step;
                }
            } else {
                step = acc >> (acc & 0x1f);
            }
            state = step ^ acc - acc;
            // Example: with k = 0 and mix = 0 the element comes back unchanged; with k = 127 and
            // mix = 0 it is multiplied by 128. Converting mix to double before Math.abs makes
            // Integer.MIN_VALUE give 2147483648 rather than a negative number.
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Runs Euclid's algorithm on the magnitudes of both arguments, each raised by a byte derived
     * from the arguments and the seed plus one, and xors the greatest common divisor with a word
     * derived from the same inputs.
     */
    public long gcdMix(int first, int second) {
        int key = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(key) ^ 0x38e7b3ce;
        int spread = ((swapped & 0x1a1 ^ (swapped | swapped)) + key) * 883 + Integer.rotateRight(954708942, key & 0x1f) ^ 0x38e7b3ce;
        int product = spread + (key - key + key * spread);
        int folded = product ^ key;
        int offset = folded + ((folded | key) ^ folded & 0x77);
        int salt = product + key * offset;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding at least 1
        // means neither x nor y starts at 0.
        long x = Math.abs((long) first) + (key & 0xff) + 1L;
        long y = Math.abs((long) second) + (salt & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Trace with x = 12, y = 18: the pair becomes (18, 12), then (12, 6), then (6, 0);
            // when x reaches 0 the saved previous value 6 is the divisor.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The right operand is key ^ (rotateLeft(salt, 14) - offset); widened for the xor
                // it is sign-extended, so a negative value also flips all 32 high bits of the
                // divisor.
                return previous ^ (key ^ Integer.rotateLeft(salt, 14) - offset);
            }
            y = previous % x;
        }
    }

    /**
     * Rescales the first 32 doubles with mix as the divisor source; each element's branch is read
     * from mix ^ seed before the update, so it depends on all earlier elements.
     */
    public double[] scrambleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 954709011;
        int mix = reverse ^ 0x38e7b413;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int base = this.seed;
            // Four cases: 0 subtracts state - bits from mix, 1 squares acc, 2 adds acc ^ state
            // into state, 3 subtracts a shifted acc term from mix.
            int branch = (mix ^ base) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc *= acc;
                } else if (branch == 2) {
                    state += acc ^ state;
                } else {
                    delta = (acc << (bits & 0x1f)) - (acc - bits);
                    mix -= delta;
                }
            } else {
                delta = state - bits;
                mix -= delta;
            }
            int step = mix + (((base | mix) ^ mix & 0xde) - ((acc | state) ^ acc & 0x246));
            acc ^= acc * acc - (step ^ Integer.reverseBytes(step));
            Integer.reverse(state);
            mix = (acc << (state & 0x1f)) + (state ^ acc);
            state += mix * mix + (acc - bits);
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to one int; state, acc and mix carry across elements, so
     * result[i] depends on values 0..i and on none after it.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954709658;
        int mix = reverseBytes ^ 0x38e7b69a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shifted = state >>> (mix & 0x1f);
            // The input enters only here, multiplied by shifted; when shifted is 0 (for example
            // when state is 0) the element's value has no effect on the output.
            state += value * shifted;
            int sum = shifted + state;
            int base = this.seed;
            acc ^= sum * 413 ^ shifted * base;
            // Low two bits of reverseBytes(seed) ^ state: 0 recomputes shifted, 1 folds acc into
            // state, 2 xors a shifted state into acc, 3 adds sum * 595.
            int branch = (Integer.reverseBytes(base) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += sum * 595;
                    } else {
                        acc ^= state << (this.seed & 0x1f);
                    }
                } else {
                    state += acc + shifted - shifted * acc;
                }
            } else {
                int current = this.seed;
                shifted = (acc << (current & 0x1f)) - (Integer.reverse(current) ^ acc);
            }
            mix = shifted - (state >> (state & 0x1f)) - (this.seed + state) * 213;
            result[idx] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Produces one output character per input character of the first 64, so the output length
     * equals min(length, 64) and a null text gives "".
     */
    public String mixString(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 954708783;
        int mix = reverse ^ 0x38e7b32f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // Reads the prefix backwards: for a 70-character text, indices 63 down to 0 are used
            // and 64..69 are ignored.
            char ch = text.charAt(length - 1 - idx);
            int step;
            // Signed comparison; only the else path mixes the character into step, though every
            // character enters again two lines below.
            if ((state ^ acc) > acc) {
                step = mix - (((mix | acc) ^ mix & 0x22) - (state - acc));
                acc ^= step >>> (step & 0x1f);
            } else {
                step = mix + (state * ch ^ acc + ch);
            }
            mix = (step + this.seed) * 777;
            int rotated = acc - Integer.rotateRight(mix, acc & 0x1f);
            int next = rotated - (mix - ch - (rotated << (this.seed & 0x1f)));
            // Each output character is (((rotateLeft(acc, 11) + mix) ^ state) & 0x3f) + 32, so it
            // lies in 32..95, from space to underscore.
            acc = next + (next ^ mix);
            // printable characters from ' ' upwards
            builder.append((char) (((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Spreads the first 64 characters, read last to first, over 13 counters; each character adds
     * (step & 3) + 1, from 1 to 4, to one counter, so the counters sum to between length and 4 ×
     * length. Null or empty text gives 13 zeros.
     */
    public int[] charBuckets(String text) {
        int state = this.seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        int acc = 954709475;
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int base = this.seed;
            int step = (acc ^ base) - (base ^ acc);
            Integer.rotateLeft(acc, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                step = Integer.rotateRight(acc, acc & 0x1f);
            }
            int diff = state - acc;
            if (diff <= state) {
                int shifted = step - ((step >>> (this.seed & 0x1f)) - diff);
                step = shifted ^ state * shifted + (Integer.bitCount(ch) ^ acc);
            } else {
                state += Integer.lowestOneBit(state) ^ state ^ (state + state) * 435;
            }
            acc = (acc + step) * 167 ^ (ch + state) * 155;
            state -= (state | acc) ^ state & 0x36a;
            // Clearing the sign bit before % 13 matters because Java's remainder keeps the
            // dividend's sign and a negative index would throw.
            buckets[((Integer.rotateLeft(acc, 30) ^ state ^ step) & 0x7fffffff) % 13] += (step & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks up to 16 rows of up to 16 cells in row order, skipping null rows, and packs
     * ((rotateLeft(acc, 18) + mix) ^ state) over acc.
     */
    public long digestIntMatrix(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954709209;
        int mix = reverseBytes ^ 0x38e7b4d9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    int masked = (state | acc) ^ state & 0x134;
                    int step = masked - state + ((acc ^ acc - state) + state) * 529;
                    state += step;
                    mix = masked + Integer.rotateLeft(step, state & 0x1f);
                    acc = Integer.reverse(mix) ^ state ^ step;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds min(64, max(0, n)) packed longs: negative n gives an empty list and 100 gives 64
     * entries. n is also xored into the starting register, so 65 and 66 give the same length but
     * start from different registers.
     */
    public List<Long> longSequence(int n) {
        int mixed = this.seed ^ n;
        int reverse = Integer.reverse(mixed);
        int acc = 954709492;
        int mix = reverse ^ 0x38e7b5f4;
        List<Long> result = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < steps; idx++) {
            int step = acc + (((mixed | acc) ^ mixed & 0x2ba) - Integer.rotateRight(mix, mixed & 0x1f));
            int base = this.seed;
            // The shift distance (steps - 1 - idx) & 0x1f counts down as idx rises; the shifted
            // mix is xored with (step + seed) * 557 and the result subtracted from mixed.
            mixed -= mix >> (steps - 1 - idx & 0x1f) ^ (step + base) * 557;
            int spread = mix + (mix >>> (step & 0x1f));
            if ((spread + mixed) * 389 >= step) {
                step += (mixed + base) * 517;
            } else {
                mixed += spread - mixed;
            }
            mix = spread - ((step ^ spread) - spread * base);
            acc = step - (step - mix);
            int branch = mix - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = mix & 0x4b ^ (mix | mixed);
                        } else {
                            acc += ((mix | mix) ^ mix & 0xd9) + (acc + mixed) * 947;
                        }
                    } else {
                        acc ^= (acc | acc) ^ acc & 0x1d7;
                    }
                } else {
                    mix -= Integer.rotateRight(acc, base & 0x1f);
                }
            } else {
                mixed -= mix >> (mix & 0x1f);
            }
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) - mix ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Groups the first 32 ints into buckets keyed 0..6 in a TreeMap, so iteration is ascending and
     * a bucket exists only once a value lands in it. Each list keeps input order and stores value
     * ^ key rather than the value.
     */
    public Map<Integer, List<Integer>> bucketIntsByKey(int[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int key = this.seed + state;
            // Three rounds. The input reaches key only through Integer.lowestOneBit(value), so 6
            // and 10 (both 2) give the same key and bucket at the same position.
            for (int round = 0; round < 3; round++) {
                key ^= Integer.rotateRight(954708744, state & 0x1f) ^ (Integer.lowestOneBit(value) ^ key);
                state -= (954708744 + state) * 903 + ((state | state) ^ state & 0x334);
            }
            int bucket = ((Integer.rotateLeft(954708744, 11) ^ state ^ key) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 ints to one int; acc and mix carry between elements while state
     * stays at the seed.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954709290;
        int mix = reverseBytes ^ 0x38e7b52a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            acc ^= acc >> (mix & 0x1f);
            int rounds = 4;
            do {
                acc -= (mix + acc) * 131;
                mix -= mix;
            } while (--rounds > 0);
            int step = mix - (state * acc ^ Integer.rotateLeft(state, value & 0x1f));
            mix = step + (step - acc - (step ^ step));
            // (mix - state) & 3: 0 xors the byte-reversed seed into acc, 1 shifts mix into itself,
            // 2 and 3 scale acc by 1 - value.
            int branch = mix - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= value * acc;
                } else {
                    mix -= mix >>> (acc & 0x1f);
                }
            } else {
                acc ^= Integer.reverseBytes(this.seed);
            }
            result[idx] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, taken last to first, into non-empty pieces; joined they give
     * the reversed prefix, so "abc" yields pieces that concatenate to "cba". Null or empty text
     * gives an empty list.
     */
    public List<String> splitByMask(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 954709581;
        int mix = reverse ^ 0x38e7b64d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int folded = state ^ mix;
            int branch = folded & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += mix - mix;
                } else {
                    acc -= (this.seed | mix) ^ mix & 0x197;
                }
            } else {
                acc ^= folded;
            }
            int rounds = 2;
            do {
                if ((state + rounds) * 575 > mix) {
                    mix ^= Integer.rotateLeft(mix, mix & 0x1f) + (state + state);
                } else {
                    mix += state * acc ^ (mix + acc) * 941;
                }
            } while (--rounds > 0);
            // The character enters the registers only through its low 5 bits, as a rotation
            // distance, so 'A' and 'a' (32 apart) drive the registers, and the boundaries,
            // identically.
            int shifted = (acc << (this.seed & 0x1f)) - Integer.rotateLeft(state, ch & 0x1f);
            int masked = shifted ^ ((acc | shifted) ^ acc & 0x4b);
            int swapped = acc ^ (Integer.reverseBytes(masked) ^ acc);
            mix = masked - (swapped - masked - (swapped ^ state));
            acc = swapped - (Integer.reverseBytes(state) ^ swapped);
            // Appending before the boundary test means the character that triggers a boundary ends
            // its piece; a boundary falls when bits 1 and 2 of ((rotateLeft(acc, 23) - mix) ^
            // state) are both 0.
            builder.append(ch);
            // close the current piece when the mixed bits say so
            if (((Integer.rotateLeft(acc, 23) - mix ^ state) & 6) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the unfinished tail; the length check keeps an empty piece out.
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces;
    }

    public int finalizeInt(int value) {
        int mixed = this.seed ^ value;
        int rev = Integer.reverse(mixed) ^ 0x38e7b608;
        int base = this.seed;
        int offset = mixed - (954709512 - base + (value ^ mixed));
        int acc = (offset | base) ^ offset & 0x32e ^ Integer.rotateLeft(rev, offset & 0x1f);
        int rounds = 3;
        // The body runs three times; at the fourth check rounds is 0 and the method returns from
        // inside the loop.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // Parses as acc ^ (rotated constant - (rev - (acc >>> (rev & 0x1f)))).
                return acc ^ Integer.rotateLeft(954709512, 17) - (rev - (acc >>> (rev & 0x1f)));
            }
            // The multiply wraps, so the test reads the overflowed product; rev changes only on
            // the first path.
            if ((954709512 + rev) * 805 < 14) {
                rev += (acc | rev) ^ acc & 0xa7;
            } else {
                acc = (rev ^ rev) + (rev >>> (this.seed & 0x1f));
            }
            rounds = remaining;
        }
    }

    /**
     * Reverses value ^ seed into rev, rebuilds mixed from seed and rev over four rounds, and
     * combines mixed with a copy rotated by its own low 5 bits.
     */
    public int foldInt(int value) {
        int mixed = value ^ seed;
        int rev = 0x38e7b2e5 ^ Integer.reverse(mixed);
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mixed = (seed | rev) ^ rev & 0x202;
            rounds = remaining;
        }
        int rotated = Integer.rotateLeft(mixed, mixed & 0x1f);
        return mixed ^ Integer.rotateLeft(rotated, 16) ^ (mixed ^ rotated);
    }

    /**
     * Groups the first 32 ints into buckets 0..11 of a TreeMap, ascending by key and in input
     * order within a bucket; each list stores value ^ mix, where mix is the word that also helped
     * pick the bucket.
     */
    public Map<Integer, List<Integer>> groupIntsByKey(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 954709404;
        int mix = reverse ^ 0x38e7b59c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Three rounds; the first path runs only when acc * state (wrapping) equals the round
            // number 0, 1 or 2.
            for (int round = 0; round < 3; round++) {
                if (acc * state == round) {
                    acc = Integer.reverseBytes(acc) ^ state;
                } else {
                    state += (mix + state) * 315 + ((mix | round) ^ mix & 0x1d3);
                }
            }
            // The value enters through (acc + value) * 997, its bit count on the next line, and
            // (state + value) * 945 when acc is rebuilt.
            int spread = Integer.highestOneBit(state) ^ state ^ (acc + value) * 997;
            int step = spread + state - (Integer.bitCount(value) ^ spread);
            int branch = state * spread & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step += this.seed + step - (spread ^ Integer.reverse(state));
                    } else {
                        state ^= Integer.bitCount(state) ^ state;
                    }
                } else {
                    Integer.highestOneBit(spread);
                }
            } else {
                Integer.rotateRight(spread, step & 0x1f);
            }
            mix = this.seed * state;
            acc = step ^ ((state + value) * 945 ^ (state ^ mix));
            int bucket = ((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Counts trimmed items under keys extended by a hex tag 0..1f, in first-insertion order. The
     * registers never read the item, so each tag is fixed by seed and position: equal text at two
     * positions may land in two entries.
     */
    public Map<String, Integer> tallyStringKeys(String[] items) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 954708768;
        int mix = bitCount ^ 0x38e7b320;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            if (item != null) {
                item.hashCode();
            }
            int sum = state + (mix ^ state);
            int folded = sum ^ this.seed + sum;
            int product = mix * acc;
            state = folded ^ acc - acc - product;
            int rounds = 3;
            // mix is only read in this loop, so every item takes the same branch.
            int branch = (mix + mix) * 675 & 3;
            int tally = 1;
            if (branch != 0) {
                if (branch != 1) {
                    acc += acc;
                } else {
                    state += product + ((acc | mix) ^ acc & 0x35f);
                }
            } else {
                acc += (mix | mix) ^ mix & 0x28d;
            }
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= this.seed + acc;
                state ^= acc >>> (mix & 0x1f);
                rounds = remaining;
            }
            String raw = items[idx];
            // Tag is ((rotateLeft(acc, 16) + mix) ^ state) & 0x1f in hex; a null item keys as the
            // tag alone.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x1f);
            Integer previous = result.get(key);
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            result.put(key, tally);
        }
        return result;
    }

    /**
     * Returns the last of the first 32 positions whose computed word equals target, or -1 when
     * none does or the array is null. target also sets the starting mix through the bit count of
     * seed ^ target, so targets differing in that count start from different registers.
     */
    public int findMatchIndex(int[] values, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int acc = 954709186;
        int mix = bitCount ^ 0x38e7b4c2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shift = acc & 0x1f;
            int masked = ((mix | value) ^ mix & 0x310) + (acc * value ^ Integer.rotateRight(acc, shift));
            int step = masked + ((acc ^ mix) - (mix - masked));
            // Low two bits of (mix + mix) * 663: 0 adds seed to acc, 1 sets step to 2 × step -
            // seed, 2 xors in lowestOneBit(acc) and seed * mix, 3 xors in a shifted acc term.
            int branch = (mix + mix) * 663 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    step += step - seed;
                } else if (branch == 2) {
                    int product = seed * mix;
                    step = step ^ Integer.lowestOneBit(acc) ^ product;
                } else if (branch == 3) {
                    step ^= (acc >>> shift) - (step ^ acc);
                } else {
                    delta = seed + acc;
                    acc += delta;
                }
            } else {
                delta = seed;
                acc += delta;
            }
            int folded = step - (Integer.bitCount(mix) ^ step);
            // Signed test of a wrapping product against value: the true path rebuilds mix, the
            // false path only adjusts folded.
            if (folded * mix >= value) {
                int shifted = mix ^ (mix - seed ^ acc << (mix & 0x1f));
                mix = shifted ^ Integer.rotateLeft(shifted, folded & 0x1f);
            } else {
                folded -= mix >> (mix & 0x1f);
            }
            // the last matching position wins
            if ((Integer.rotateLeft(acc, 5) - mix ^ folded) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 ints to one int with registers carried across elements. The input
     * enters only as the shift distance value & 0x1f, so values with equal low 5 bits (3 and 35)
     * give the same output after the same earlier inputs.
     */
    public int[] stirInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 954709417;
        int mix = bitCount ^ 0x38e7b5a9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int sum = mix ^ state + state;
            acc -= state >>> (this.seed & 0x1f);
            state = (state | acc) ^ acc & 0x19d;
            int rounds = 3;
            do {
                // Three rounds of state + ((acc >> d) ^ (state + sum)) + rotateLeft(acc, seed &
                // 0x1f).
                state = state + (acc >> (value & 0x1f) ^ state + sum) + Integer.rotateLeft(acc, this.seed & 0x1f);
            } while (--rounds > 0);
            mix = sum - (((state | acc) ^ state & 0x305) - ((this.seed | acc) ^ acc & 0x381));
            result[idx] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }
        return result;
    }

    /**
     * Copies a map into a new LinkedHashMap in the source's iteration order, renaming each key to
     * prefix + key + the unsigned hex of a mixed word (1 to 8 digits). Null map gives an empty
     * map, null prefix acts as "", and null keys or values become "null" via String.valueOf; if
     * renamed keys collide, the later entry overwrites the earlier.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954709368;
        int mix = reverseBytes ^ 0x38e7b578;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The registers here never read the entry, so the hex suffix depends only on the seed
            // and the entry's position.
            int folded = state ^ (state ^ acc);
            int shift = mix & 0x1f;
            state = (acc >>> shift) - (folded - folded);
            int rounds = 2;
            do {
                int base = this.seed;
                if (state - base < acc) {
                    state -= (base + state) * 499 + (state ^ state);
                } else {
                    acc += Integer.lowestOneBit(rounds) ^ mix;
                }
            } while (--rounds > 0);
            int spread = Integer.highestOneBit(acc) ^ mix ^ acc;
            acc = spread - (Integer.rotateRight(spread, shift) - (mix + state) * 789);
            mix += (state + state) * 367;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Renames keys as tagMapKeys does, but the key's String hash feeds acc and mix, so each suffix
     * depends on that key's text and on all earlier entries.
     */
    public Map<String, String> tagMapKeysByHash(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954708957;
        int mix = reverseBytes ^ 0x38e7b3dd;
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
            // One round only: remaining is 0, so mix << 0 leaves mix unshifted.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= mix + state ^ (Integer.bitCount(state) ^ acc);
                state += (this.seed ^ acc) - (mix << (remaining & 0x1f));
                rounds = remaining;
            }
            int low = mix ^ Integer.lowestOneBit(state);
            int base = this.seed;
            int step = low + ((acc | base) ^ acc & 0x3dc);
            acc += (base + state) * 687 ^ (step ^ hashCode);
            mix = step + (((acc | acc) ^ acc & 0x1a5) + ((hashCode | step) ^ step & 0x363));
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Renames keys again; here the key's hash picks the unsigned shift applied to mix, so keys
     * whose hashes share their low 5 bits shift mix by the same amount.
     */
    public Map<String, String> tagMapKeysShifted(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 954709084;
        int mix = bitCount ^ 0x38e7b45c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int step = state + (mix >>> (key.hashCode() & 0x1f));
            if (acc * acc < step) {
                mix += acc ^ mix;
                step -= (Integer.bitCount(acc) ^ acc) + (step + acc);
            } else {
                mix += mix + acc - (acc << (this.seed & 0x1f));
            }
            int base = this.seed;
            acc ^= step + base;
            state = step ^ (base + step ^ Integer.rotateLeft(acc, mix & 0x1f));
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scrambles the first 32 bytes into a same-length array; salt is xored with the seed to start
     * mixed, so salt changes every later register value.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int mixed = salt ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 954709263;
        int mix = bitCount ^ 0x38e7b50f;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int branch = (mix ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed += Integer.rotateLeft(mixed, acc & 0x1f) ^ (Integer.bitCount(acc) ^ mixed);
                    } else {
                        mix -= acc + mix - (acc ^ mixed);
                    }
                } else {
                    mix += acc ^ mixed;
                }
            } else {
                acc ^= mix - mixed + ((mix | acc) ^ mix & 0x1f6);
            }
            int step = acc + (this.seed * mix ^ acc - mix);
            // value is a signed byte widened with sign extension, so 0xFF multiplies as -1 and acc
            // becomes step ^ -step.
            acc = step ^ step * value;
            Integer.rotateRight(mixed, value & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc -= Integer.reverse(mix) ^ mix;
            }
            int base = this.seed;
            mixed = (mixed << (base & 0x1f)) + acc - base * mix;
            // The byte cast keeps only the low 8 bits of ((rotateLeft(acc, 23) + mix) ^ mixed).
            result[idx] = (byte) (Integer.rotateLeft(acc, 23) + mix ^ mixed);
        }
        return result;
    }

    /**
     * Splits the first 64 characters, taken last to first, into non-empty pieces returned as an
     * array; a piece closes after a character when bit 1 of ((rotateLeft(shifted, 27) - acc) ^
     * state) is 0.
     */
    public String[] splitReversed(String text) {
        int state = this.seed;
        int acc = 0x38e7b681 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            for (int round = 0; round < 4; round++) {}
            int rotated = state ^ Integer.rotateLeft(state, state & 0x1f);
            int shifted = rotated << (this.seed & 0x1f);
            int bits = Integer.bitCount(ch) ^ shifted;
            int sum = shifted + ch;
            state = rotated - (bits + sum * 45);
            acc = (acc >>> (this.seed & 0x1f)) + sum * 387;
            builder.append(ch);
            if (((Integer.rotateLeft(shifted, 27) - acc ^ state) & 2) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Digests the first 32 longs into one long packing ((rotateLeft(acc, 29) + mix) ^ state) over
     * acc.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 954709672;
        int mix = reverse ^ 0x38e7b6a8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int swapped = acc ^ (Integer.reverseBytes(acc) ^ acc);
            // value ^ (value >>> 32) cast to int xors the two halves: 0x0000000100000002 folds to
            // 3, as does 0x0000000300000000, so such inputs contribute alike.
            acc = swapped ^ (((int) (value ^ value >>> 32) + state) * 411 ^ (mix ^ swapped));
            int base = this.seed;
            state -= (acc ^ base) + (acc + mix) * 777;
            int product;
            int masked;
            // Exact equality test; on the other path product is 0 and masked is state - seed, so
            // mix grows by state - seed.
            if ((Integer.lowestOneBit(base) ^ state) == mix) {
                mix += Integer.rotateRight(acc, acc & 0x1f);
                product = this.seed * state;
                masked = (mix | mix) ^ mix & 0x2ae;
            } else {
                product = acc ^ acc;
                masked = state - this.seed;
            }
            mix -= product - masked;
        }
        return (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in original order into non-empty pieces returned as an array;
     * a piece ends when bits 0 and 2 of ((rotateLeft(acc, 5) - mix) ^ state) are both 0.
     */
    public String[] splitForward(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954709307;
        int mix = reverseBytes ^ 0x38e7b53b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int rounds = 3;
            do {
                if (Integer.rotateLeft(state, this.seed & 0x1f) > mix) {
                    mix += (acc + ch) * 23 ^ mix + acc;
                } else {
                    state += acc * state;
                }
            } while (--rounds > 0);
            if ((state ^ state) == 0) {
                state += state + ch + (state + state) * 853;
            } else {
                mix ^= Integer.highestOneBit(acc) ^ acc;
            }
            acc ^= (mix + mix) * 763;
            int sum = state + (acc + ch);
            int shift = ch & 0x1f;
            // Arithmetic shifts by the character's low 5 bits; (mix >> s) ^ (sum >> s) is xored
            // into sum.
            state = sum ^ (mix >> shift ^ sum >> shift);
            builder.append(ch);
            if ((5 & (Integer.rotateLeft(acc, 5) - mix ^ state)) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Rescales the first 32 doubles by (k + 1) / (|mix| + 1), k in 0..127 from ((rotateLeft(acc,
     * 18) - mix) ^ state); registers carry over, so each factor depends on earlier elements.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954709241;
        int mix = reverseBytes ^ 0x38e7b4f9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            state += state * acc;
            int product = acc * state;
            for (int round = 0; round < 4; round++) {
                // Four rounds; the input's low 5 bits rotate mix each time and product is squared
                // with wrapping.
                mix -= product * product + Integer.rotateLeft(mix, bits & 0x1f);
                product = mix - this.seed;
            }
            acc = product ^ (product + state) * 181;
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, with n also xored into the starting register.
     */
    public List<Long> longSeries(int n) {
        int mixed = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 954709435;
        int mix = reverseBytes ^ 0x38e7b5bb;
        List<Long> result = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < steps; idx++) {
            int spread = mix + (mix - seed + Integer.rotateLeft(mix, mixed & 0x1f));
            int product = mixed * spread - Integer.rotateLeft(spread, spread & 0x1f);
            int diff = acc - mixed * product;
            int folded = product - (Integer.reverseBytes(seed) ^ product ^ diff >>> (seed & 0x1f));
            acc = diff - folded;
            mix = (Integer.bitCount(mixed) ^ acc) + folded;
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds per entry; idx is mixed into acc here, so position feeds each entry
                // directly.
                acc += ((mixed | mix) ^ mixed & 0x2aa) + (mix + idx) * 169;
                mixed ^= mix - mixed - Integer.rotateLeft(mixed, seed & 0x1f);
                rounds = remaining;
            }
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) - mix ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Returns running negated sums: result[i] is 0 minus packed words 0..i, wrapping on overflow,
     * each word packing (rotateLeft(acc, 9) ^ state ^ mix) over acc.
     */
    public long[] descendingLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954709085;
        int mix = reverseBytes ^ 0x38e7b45d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int diff = state - (acc + mix);
            int shift = mix & 0x1f;
            int step = diff + (diff >> shift ^ (mix ^ mix));
            int rounds = 3;
            // Three rounds; the input reaches acc through (acc | value) ^ (acc & 0x350).
            do {
                acc += (acc | value) ^ acc & 0x350;
                step += Integer.rotateLeft(step, step & 0x1f);
            } while (--rounds > 0);
            state = step + ((value + step) * 457 ^ mix >>> (this.seed & 0x1f));
            mix = mix ^ Integer.reverse(mix) ^ Integer.rotateRight(state, shift);
            total -= (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, each (rotateLeft(acc, 19) ^ mixed ^ mix) over acc;
     * idx feeds shift distances and several terms.
     */
    public List<Long> longRun(int n) {
        int mixed = this.seed ^ n;
        int bitCount = Integer.bitCount(mixed);
        int acc = 954708782;
        int mix = bitCount ^ 0x38e7b32e;
        List<Long> result = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < steps; idx++) {
            int shift = idx & 0x1f;
            int spread = mixed + (mixed * acc + (mix >>> shift));
            int base = this.seed;
            acc ^= acc * base - (Integer.lowestOneBit(base) ^ mix);
            mixed = spread ^ (Integer.reverse(this.seed) ^ spread) + (acc ^ idx);
            int current = this.seed;
            int step = mix ^ (mixed << (mixed & 0x1f)) - (acc ^ current);
            // Signed comparison against idx; when it fails acc keeps the value from two lines
            // above.
            if ((Integer.reverse(current) ^ mixed) > idx) {
                int sum = acc + (step + step + Integer.rotateRight(mixed, shift));
                acc = sum & 0x148 ^ (this.seed | sum);
            }
            mix = mixed - this.seed ^ (Integer.reverseBytes(idx) ^ acc);
            // Low two bits of mix ^ acc: 0 sets acc to mix - idx, 1 adds a bit-count term, 2 adds
            // mix ^ idx into mix, 3 subtracts an arithmetic shift of mixed.
            int branch = (mix ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= Integer.bitCount(this.seed) ^ acc;
                        } else {
                            acc -= mixed >> shift;
                        }
                    } else {
                        mix += mix ^ idx;
                    }
                } else {
                    acc += (Integer.bitCount(mixed) ^ mixed) - (mix + idx) * 665;
                }
            } else {
                acc = mix - idx;
            }
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) ^ mixed ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Spreads the first 64 characters, last to first, over 6 counters; each adds (mix & 3) + 1,
     * from 1 to 4, to one counter. Null or empty text gives six zeros.
     */
    public int[] bucketChars(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 954708980;
        int mix = reverse ^ 0x38e7b3f4;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int base = this.seed;
            mix += state ^ mix ^ state - base;
            // (acc + ch) * 601 xored with ((seed + state) * 149 + rotateLeft(state, mix & 0x1f)).
            int step = (acc + ch) * 601 ^ (base + state) * 149 + Integer.rotateLeft(state, mix & 0x1f);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= mix * step ^ mix + mix;
                step -= state ^ step;
                rounds = remaining;
            }
            acc = step ^ (Integer.reverseBytes(this.seed) ^ state);
            buckets[((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters in order into non-empty pieces; a piece ends when bits 0 and
     * 2 of ((rotateLeft(acc, 14) + mix) ^ state) are both 0, and any remainder becomes the last
     * piece.
     */
    public List<String> chunkString(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 954709665;
        int mix = bitCount ^ 0x38e7b6a1;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int sum = state + ((Integer.bitCount(acc) ^ acc) + (state + mix));
            int masked = mix ^ ((acc | sum) ^ acc & 0x2fb ^ mix << (this.seed & 0x1f));
            int step = masked - (Integer.rotateRight(masked, masked & 0x1f) + (sum - ch));
            // Signed test against 18: the first path folds seed * acc into state and shifts step
            // into acc, the second sets state to sum minus twice step.
            if (((sum | ch) ^ sum & 0xe9) < 18) {
                state = sum + (this.seed * acc + (Integer.lowestOneBit(step) ^ sum));
                acc ^= step >>> (this.seed & 0x1f);
            } else {
                state = sum - (step + step);
            }
            int next = step + (Integer.rotateRight(acc, ch & 0x1f) ^ acc * state);
            mix = next ^ next * next;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 14) + mix ^ state) & 5) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces;
    }

    /**
     * Returns running negated sums, wrapping, of words packing ((rotateLeft(acc, 26) - mix) ^
     * state) over acc.
     */
    public long[] descendingMixedLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 954708905;
        int mix = bitCount ^ 0x38e7b3a9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int diff = acc - (mix + acc + (state + value));
            int step = mix + (state - this.seed);
            int rounds = 1;
            // Runs once, since rounds starts at 1.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step -= (diff + state) * 717 + (Integer.reverse(state) ^ diff);
                diff ^= state ^ state ^ diff >>> (diff & 0x1f);
                rounds = remaining;
            }
            mix = step + (state ^ diff);
            acc = diff - (this.seed + state ^ mix * diff);
            // Wrapping product compared for inequality; the equal case mixes value and a rotation
            // by its low 5 bits into mix.
            if (mix * state != acc) {
                int shifted = state >>> (acc & 0x1f);
                int sum = state + (shifted ^ shifted);
                state = sum * sum - sum * acc;
            } else {
                mix -= acc + value + Integer.rotateLeft(acc, value & 0x1f);
            }
            total -= (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Scrambles the first 32 bytes into a same-length array, starting mix from the byte-reversed
     * salt ^ seed; acc and mix carry over, so each byte depends on all earlier inputs.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int reverseBytes = Integer.reverseBytes(salt ^ seed);
        int acc = 954709273;
        int mix = reverseBytes ^ 0x38e7b519;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            // value is a signed byte, so 0x80 multiplies as -128.
            int spread = acc * value + (acc - value);
            mix -= acc - seed;
            int scaled = acc - (acc + acc) * 293;
            int step = spread - ((mix >> (spread & 0x1f)) - spread * spread);
            acc = scaled - step * scaled;
            for (int round = 0; round < 4; round++) {
                acc ^= (mix + acc) * 855;
            }
            result[idx] = (byte) (Integer.rotateLeft(acc, 1) - mix ^ step);
        }
        return result;
    }

    /**
     * Splits the first 64 characters in order into non-empty pieces returned as an array; a piece
     * ends when bits 1 and 2 of (rotateLeft(acc, 13) ^ state ^ mix) are both 0.
     */
    public String[] splitOnBits(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954709197;
        int mix = reverseBytes ^ 0x38e7b4cd;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int combined = acc | state;
            int step = state - (combined ^ state & 0x33d ^ (acc & 0xa7 ^ combined));
            int base = this.seed;
            acc += step + base;
            int next = step + (acc - base - step * mix);
            // Signed comparison with the character's code decides whether acc and state take the
            // long update or the lowest-bit one.
            if ((Integer.reverse(base) ^ acc) >= ch) {
                acc ^= next * mix + Integer.rotateLeft(next, acc & 0x1f);
                state = next ^ next + next;
            } else {
                state = Integer.lowestOneBit(acc) ^ mix;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 6) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Splits the first 64 characters, last to first, into non-empty pieces; a piece ends when bits
     * 0 and 2 of ((rotateLeft(acc, 20) - mix) ^ state) are both 0.
     */
    public List<String> segmentReversed(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954708914;
        int mix = reverseBytes ^ 0x38e7b3b2;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int base = this.seed;
            int diff = mix - (mix ^ base);
            // Wrapping product compared with 26; the first path brings in the character as an
            // unsigned shift distance.
            if (diff * state <= 26) {
                acc -= diff * diff - (state >>> (ch & 0x1f));
            } else {
                state += (acc | acc) ^ acc & 0x3c3 ^ acc;
            }
            state = state ^ diff ^ ((base | acc) ^ acc & 0x337);
            int step = diff + (diff - diff - (acc - state));
            int rounds = 3;
            do {
                state = state + (Integer.reverse(step) ^ acc) ^ (acc >>> (step & 0x1f)) + Integer.rotateRight(step, this.seed & 0x1f);
            } while (--rounds > 0);
            mix = state * state;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 20) - mix ^ state) & 5) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces;
    }

    /**
     * Counts the first 64 characters, in order, into 14 counters; each adds (acc & 3) + 1 to one
     * counter. Null or empty text gives 14 zeros.
     */
    public int[] tallyChars(String text) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x38e7b403;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int idx = 0; idx < length; idx++) {
            // A fresh four-slot array per character, filled after acc is updated and folded back
            // into acc in slot order 0 to 3.
            int[] terms = new int[4];
            char ch = text.charAt(idx);
            acc ^= acc + 954708995;
            terms[0] = acc + 954708995;
            terms[1] = acc + state;
            terms[2] = acc * state;
            // The character enters here and again through its highest set bit when state is
            // updated below.
            terms[3] = state ^ ch;
            for (int term = 0; term < 4; term++) {
                acc = (acc & 0x3a8 ^ (acc | 0x38e7b403)) + (terms[term] ^ 0x38e7b403);
            }
            int offset = 954708995 - this.seed;
            state -= Integer.highestOneBit(ch) ^ state ^ offset;
            buckets[((Integer.rotateLeft(954708995, 6) + acc ^ state) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts trimmed items under keys extended by a hex tag 0..1f, in insertion order. The
     * registers never read the item, so each tag is fixed by seed and position.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 954709645;
        int mix = bitCount ^ 0x38e7b68d;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            if (item != null) {
                item.hashCode();
            }
            int folded = state ^ (state ^ state);
            int step = mix - Integer.rotateLeft(folded, folded & 0x1f);
            acc -= (acc + folded) * 361;
            state = folded ^ acc * folded;
            mix = ((step | step) ^ step & 0x5c) - (step & 0x2c5 ^ (step | state));
            for (int round = 0; round < 3; round++) {
                if ((acc + round) * 397 > state) {
                    mix ^= Integer.highestOneBit(state) ^ acc;
                } else {
                    acc -= Integer.rotateRight(mix, this.seed & 0x1f) - (Integer.lowestOneBit(acc) ^ acc);
                }
            }
            String raw = items[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x1f);
            Integer previous = result.get(key);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            result.put(key, tally);
        }
        return result;
    }

    /**
     * Rescales the first 32 doubles by (k + 1) / (|step| + 1), k in 0..127, with step rather than
     * mix as the divisor source.
     */
    public double[] spreadDoubles(double[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        int acc = 954709296;
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = state - state - Integer.rotateLeft(state, this.seed & 0x1f) ^ state;
            acc = acc + ((state | bits) ^ state & 0x1b7) + (Integer.rotateLeft(state, bits & 0x1f) - (state + state) * 503);
            state ^= (acc ^ acc) - (acc ^ bits);
            int rounds = 2;
            // Two rounds, adding rounds 2 then 1 into the step update.
            do {
                state ^= (step + bits) * 387;
                step -= (state + rounds) * 955;
            } while (--rounds > 0);
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 26) + step ^ state) & 0x7f) + 1.0) / (Math.abs((double) step) + 1.0);
        }
        return result;
    }

    /**
     * Rescales the first 32 doubles by (k + 1) / (|mix| + 1), k in 0..127 from ((rotateLeft(acc,
     * 21) - mix) ^ state).
     */
    public double[] shiftDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 954708787;
        int mix = reverse ^ 0x38e7b333;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int rotated = state ^ (Integer.rotateRight(state, acc & 0x1f) ^ state - state);
            int step = mix + (rotated - mix ^ (Integer.highestOneBit(mix) ^ rotated));
            mix = step - (acc - bits ^ rotated - step);
            int base = this.seed;
            state = acc + base + (rotated ^ base);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int doubled = mix + mix;
                mix ^= doubled * 411 + doubled * 355;
                acc -= state - mix ^ mix + state;
                rounds = remaining;
            }
            // (acc | bits) ^ (acc & 0x288) compared signed with the low 32 input bits picks how
            // acc is rebuilt.
            if (((acc | bits) ^ acc & 0x288) < bits) {
                state ^= acc * state;
                acc = Integer.rotateLeft(state, this.seed & 0x1f);
            } else {
                acc -= (acc ^ bits) + (state + acc);
            }
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, each ((rotateLeft(acc, 22) + mix) ^ mixed) over
     * acc.
     */
    public List<Long> longChain(int n) {
        int mixed = seed ^ n;
        int reverse = Integer.reverse(mixed);
        int acc = 954709472;
        int mix = reverse ^ 0x38e7b5e0;
        List<Long> result = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < steps; idx++) {
            int rounds = 4;
            do {
                if (((seed | mix) ^ mix & 0xf3) != acc) {
                    int product = acc * mixed;
                    mix = product ^ product;
                } else {
                    mixed += mixed * rounds - (mixed - mixed);
                }
            } while (--rounds > 0);
            mix = mix ^ acc - acc ^ mixed << (mixed & 0x1f);
            // acc * idx is 0 for the first entry, so only later entries subtract a multiple of
            // acc.
            acc += (mix + mix) * 669 - acc * idx;
            for (int round = 0; round < 2; round++) {
                mixed = Integer.rotateLeft(mixed + ((mixed | mix) ^ mixed & 0x11f), mix & 0x1f);
            }
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) + mix ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Passes value through a new IntScrambler, then mixes the scrambled int with the seed; the
     * result is only as repeatable as IntScrambler.scramble.
     */
    public int chainInt(int value) {
        int scrambled = new IntScrambler().scramble(value);
        int mixed = this.seed ^ scrambled;
        int rev = Integer.reverse(mixed) ^ 0x38e7b5f7;
        int base = mixed - mixed * 954709495;
        int acc = 954709495 + (Integer.reverse(this.seed) ^ rev);
        int spread = rev + (rev * acc - Integer.rotateLeft(rev, rev & 0x1f));
        int step;
        // Taken unless rotating acc by spread's low bits leaves it unchanged, as with distance 0
        // or acc of 0 or -1.
        if (Integer.rotateRight(acc, spread & 0x1f) != acc) {
            step = base + ((acc ^ spread) - ((scrambled | acc) ^ acc & 0x29d));
            acc += spread >> (step & 0x1f);
        } else {
            step = base + (((base | base) ^ base & 0x1a1) + (acc - scrambled));
        }
        int folded = Integer.reverse(acc) ^ step;
        int rounds = 2;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // Fires at the third check, after two rounds, returning step ^ (rotateLeft(acc,
                // 24) + folded).
                return step ^ Integer.rotateLeft(acc, 24) + folded;
            }
            int current = this.seed;
            folded ^= acc & 0x17e ^ (acc | current) ^ ((folded | folded) ^ folded & 0x28c);
            acc = (folded | remaining) ^ folded & 0x1b3 ^ ((current | step) ^ step & 0x2bb);
            rounds = remaining;
        }
    }

    /**
     * Returns running xors: result[i] is packed words 0..i xored together, each ((rotateLeft(acc,
     * 26) - mix) ^ state) over acc; xor cannot overflow.
     */
    public long[] xorAccumulateInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 954709321;
        int mix = reverse ^ 0x38e7b549;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shift = mix & 0x1f;
            int sum = acc + (state + mix - (acc >>> shift));
            int product = sum * state;
            mix += Integer.rotateLeft(sum, shift) + product;
            int masked = ((state | state) ^ state & 0x23e) + product;
            // The input enters only here, as masked xored with (value + masked) * 751.
            acc = masked ^ (value + masked) * 751;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc >> (state & 0x1f) > mix) {
                    state += acc >> (this.seed & 0x1f);
                } else {
                    mix = acc * acc - (mix & 0x24f ^ (mix | state));
                }
                rounds = remaining;
            }
            state -= (acc + state) * 781;
            total ^= (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Digests the first 32 longs, visiting them last to first, into ((rotateLeft(acc, 13) + mix) ^
     * state) over acc; with 40 values indices 31 down to 0 are read.
     */
    public long digestLongsReversed(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 954709572;
        int mix = bitCount ^ 0x38e7b644;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int step;
            if (Integer.rotateRight(state, state & 0x1f) != folded) {
                int rotated = state + Integer.rotateLeft(mix, this.seed & 0x1f);
                step = rotated - (rotated + folded + (rotated >> (this.seed & 0x1f)));
            } else {
                step = state + (state + folded - ((this.seed | mix) ^ mix & 0x3e0));
            }
            int diff = mix - (Integer.rotateRight(step, this.seed & 0x1f) - (step ^ acc));
            int next = Integer.rotateLeft(step, acc & 0x1f) + (diff >>> (diff & 0x1f));
            acc += Integer.lowestOneBit(acc) ^ step;
            int base = this.seed;
            mix = next ^ (acc >> (base & 0x1f) ^ next - next);
            state = step + (base ^ mix);
            int rounds = 3;
            // Three rounds; the test compares a wrapping product with rounds 3, 2, 1.
            do {
                if ((acc + mix) * 217 != rounds) {
                    acc += (state + folded) * 95 ^ acc >>> (mix & 0x1f);
                } else {
                    state ^= mix ^ mix;
                }
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows of up to 16 cells in row order, skipping null rows, and packs
     * ((rotateLeft(acc, 24) - mix) ^ state) over acc.
     */
    public long digestIntGrid(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954709442;
        int mix = reverseBytes ^ 0x38e7b5c2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    int base = this.seed;
                    int step = acc - (state + base) * 901;
                    int masked = state ^ ((mix | mix) ^ mix & 0xd6) - (step ^ step);
                    mix ^= Integer.rotateLeft(masked, base & 0x1f) - step * mix;
                    int current = this.seed;
                    int shift;
                    // Signed test; the first path recomputes step and takes the rotation distance
                    // from it, the other uses masked * seed.
                    if (step + current <= mix) {
                        step += (step + step) * 255 - (masked << (mix & 0x1f));
                        shift = masked + (Integer.highestOneBit(current) ^ step);
                    } else {
                        shift = masked * current;
                    }
                    state = Integer.rotateLeft(step, shift & 0x1f);
                    acc = step ^ (Integer.lowestOneBit(step) ^ step);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rescales the first 32 doubles by (k + 1) / (|mix| + 1), k in 0..127 from (rotateLeft(acc, 6)
     * ^ state ^ mix); registers carry across elements.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 954709305;
        int mix = reverse ^ 0x38e7b539;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            mix -= state * mix - acc * acc;
            int masked = (Integer.bitCount(state) ^ state) + (acc & 0x37c ^ (acc | mix));
            int base = this.seed;
            acc = masked - (state + base) * 877;
            state *= acc;
            // Wrapping signed test; the first path pulls the input's highest set bit into acc, the
            // second adds bitCount(seed) ^ mix into state.
            if (mix * state > state) {
                acc -= Integer.highestOneBit(bits) ^ mix;
            } else {
                state += Integer.bitCount(base) ^ mix;
            }
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }
}
