/*
 * Deterministic mixing functions that turn ints, longs, strings and byte, int, long and double
 * arrays into ints, longs, scaled arrays, token lists and bucket maps, all keyed by the instance's
 * seed field. Each method starts from locals built from seed, plus its arguments where given, and
 * carries a small set of int registers through a loop over the input. Each output therefore
 * depends on the current element and on all earlier ones, so reordering the input changes the
 * result. Arrays are cut to their first 32 elements, matrices to 16 by 16, and strings and
 * generated sequences to 64 items, and a null array or string is treated as empty. No method
 * writes any field, so calls are independent and can come in any order. Several long results are
 * built from two 32-bit words.
 */
package app.hash99;

import app.hash5.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashing and mixing helpers driven by a fixed seed.
 */
public final class HashMixer4 {
    /**
     * Every method reads this value when it is called, and several read it more than once. Because
     * it is public and not final, changing it between calls changes all later outputs.
     */
    public int seed = 222404;
    public final long salt = 439372717L;

    /**
     * Builds one string key per element and counts how often each key occurs. The hash of the
     * element drives the registers, and the key is the trimmed element followed by a short hex
     * suffix taken from those registers.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int accumulator = 439373261;
        int mix = reversed ^ 0x1A304DCD;
        // Only the first 32 elements are read. A null array gives an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            // A null element contributes hash 0 and an empty prefix, so it still produces a key
            // made of the suffix alone.
            int base = value == null ? 0 : value.hashCode();
            int spread = Integer.bitCount(local) ^ local;
            int shift = local ^ (mix & 0x386 ^ (this.seed | mix) ^ spread);
            int step = (accumulator + accumulator) * 871 - Integer.rotateLeft(accumulator, shift & 31);
            int delta = Integer.rotateRight(step, this.seed & 31) - Integer.rotateLeft(step, step & 31);

            // Runs three times with j = 3, 2, 1. Because & binds tighter than ^, and ^ tighter
            // than |, the test reads ((accumulator | j) ^ (accumulator & 0x304)) != 12.
            for (int j = 3; j > 0; j--) {
                if (((accumulator | j) ^ accumulator & 0x304) != 12) {
                    accumulator -= Integer.rotateLeft(delta, shift & 31) - (delta + shift);
                } else {
                    shift ^= shift - delta + ((delta | delta) ^ delta & 0x18F);
                }
            }

            local = shift - (Integer.reverseBytes(base) ^ accumulator);
            // The product can overflow, and it is compared as a signed int. The branch therefore
            // depends on the wrapped value, not on the true product.
            if ((local + base) * 229 >= local) {
                local -= Integer.rotateLeft(local, base & 31) - delta * base;
                delta ^= (Integer.highestOneBit(local) ^ delta) + ((accumulator | base) ^ accumulator & 0x1CF);
            } else {
                accumulator += (accumulator + delta) * 945;
            }

            mix = delta - (accumulator ^ base);

            String prefix = value == null ? "" : value.trim();
            // Masking with 31 keeps the suffix in 0..31, so toHexString yields one or two
            // lowercase digits. For example, " ab " with suffix 26 becomes "ab1a". Because the
            // suffix length varies, different inputs can share a key: "a" with suffix 17 and "a1"
            // with suffix 1 both give "a11".
            String token = prefix + Integer.toHexString((Integer.rotateLeft(accumulator, 13) + mix ^ local) & 31);
            Integer previous = counts.get(token);
            // The LinkedHashMap keeps keys in order of first occurrence. A repeated key raises its
            // count instead of adding an entry, so the counts always sum to the number of elements
            // read.
            counts.put(token, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    /**
     * Returns min(max(size, 0), 64) longs: size 100 gives 64 values and size -3 gives an empty
     * list. Size also enters the start state through seed ^ size, so sizes 64 and 70 give lists of
     * equal length that start from different state.
     */
    public List<Long> generateSequence(int size) {
        int reversed = Integer.reverseBytes(this.seed ^ size);
        int base = 439372814;
        int mixed = reversed ^ 0x1A304C0E;
        List<Long> sequence = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            // Counts down to 0 at the last element; for size 3 it takes the values 2, 1 and 0.
            int remaining = limit - 1 - i;
            int step = this.seed + mixed + (base + remaining) * 595;
            int next = base - ((step ^ remaining) - (base ^ mixed));
            int folded = next ^ (next >>> (remaining & 31) ^ step + next);
            // The shift is unsigned, but the result is compared with mixed as a signed int.
            if (step >>> (step & 31) < mixed) {
                base = folded - (folded ^ step);
                step = (base ^ step) - (base - step);
            } else {
                base = folded + (mixed - mixed - ((folded | folded) ^ folded & 0x33B));
            }
            // The high word comes from the rotated base XOR step XOR mixed, and the next statement
            // supplies the low word. Masking base to 32 bits there stops sign extension: base = -1
            // would otherwise become all ones and flip every high bit.
            long value = ((long) (Integer.rotateLeft(base, 4) ^ step ^ mixed)) << 32;
            value ^= base & 0xFFFFFFFFL;
            sequence.add(Long.valueOf(value));
        }
        return sequence;
    }

    public byte[] mixBytes(byte[] data, int seedParam) {
        // The call's seedParam and the field are XORed before bit reversal, so the pair (p, s)
        // gives the same start state as any other pair with the same XOR.
        int reversed = Integer.reverse(seedParam ^ this.seed);
        int base = 439373552;
        int mix = reversed ^ 0x1A304EF0;
        // The output length is always min(data.length, 32), and a null array gives an empty array.
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            base ^= base + mix;
            // Bytes are signed, so 0xFF enters the arithmetic as -1, not 255.
            int step = (mix + value) * 789;
            mix -= (mix + base) * 439 - base * step;
            // Read as ((step | value) ^ (step & 0x220)) != base. In the else case only mix
            // changes, and step keeps its earlier value.
            if (((step | value) ^ step & 0x220) != base) {
                step = base - mix + (value + base);
            } else {
                mix ^= base >>> (base & 31);
            }
            // Evaluates as (rotateLeft(base, 16) - mix) ^ step. The byte cast keeps only the low 8
            // bits.
            out[i] = (byte) (Integer.rotateLeft(base, 16) - mix ^ step);
        }
        return out;
    }

    public long digestMatrix(int[][] matrix) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int base = 439373397;
        int mix = reversed ^ 0x1A304E55;
        // At most 16 rows of at most 16 cells are read. A null or empty matrix returns the packed
        // start state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching the registers, so it has the same effect as
            // an empty row. Rows of different lengths are allowed.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][j];
                mix = (Integer.bitCount(base) ^ base) - (base - mix) ^ value;
                int seedValue = this.seed;
                int sum = mix + seedValue;
                base = (mix | sum) ^ mix & 0x1C7 ^ sum * sum ^ mix * seedValue - (Integer.reverse(seedValue) ^ mix);
                local = Integer.rotateLeft(mix, mix & 31) + sum;

                // Runs once per cell.
                for (int k = 1; k > 0; k--) {
                    if ((Integer.lowestOneBit(local) ^ mix) >= local) {
                        base *= mix;
                    } else {
                        base = base & 0x389 ^ (base | base);
                    }
                }

                // Runs twice per cell, and the mix from the first pass feeds the second.
                for (int k = 2; k > 0; k--) {
                    int step = mix + (((base | mix) ^ base & 0x3B8) - (local << (local & 31)));
                    mix = step + (Integer.rotateLeft(step, step & 31) + (base ^ step));
                }
            }
        }
        // The high word is (rotateLeft(base, 16) - mix) ^ local. The low word is base masked to 32
        // bits, so a negative base does not sign-extend into the high word.
        return ((long) (Integer.rotateLeft(base, 16) - mix ^ local)) << 32 ^ (base & 0xFFFFFFFFL);
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int local = this.seed;
        int reversed = Integer.reverse(local);
        int hash = 439373141;
        int base = reversed ^ 0x1A304D55;
        // Only the first 32 values are read, and null gives an empty map.
        int length = values == null ? 0 : Math.min(values.length, 32);
        // Buckets appear in order of their first use, and within a bucket entries keep input
        // order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++) {
            int value = values[i];
            base ^= hash;
            int step = local ^ hash - local - (hash ^ value);
            int mixed = step - (Integer.bitCount(this.seed) ^ base ^ base * step);
            // This is always 0, so the next statement sets hash to mixed - base.
            int zero = base - base;
            hash = zero - (base - mixed);
            // Selects on the low two bits of base ^ hash; default handles the value 3.
            switch ((base ^ hash) & 3) {
                case 0:
                    hash = (mixed >>> (hash & 31)) + (base ^ base) ^ hash;
                    break;
                case 1:
                    mixed = (mixed << (base & 31)) + (Integer.bitCount(hash) ^ base);
                    break;
                case 2:
                    mixed -= zero - (Integer.highestOneBit(this.seed) ^ mixed);
                    break;
                default:
                    mixed ^= mixed - this.seed ^ mixed << (mixed & 31);
                    break;
            }
            local = mixed + (mixed + mixed);
            // Clearing the sign bit makes the remainder below fall in 0..8. Without the mask a
            // negative value would give a negative bucket, for example -7 % 9 = -7.
            int bucket = (Integer.rotateLeft(hash, 9) ^ local ^ base) & 0x7FFFFFFF;
            bucket %= 9;

            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                buckets.put(bucket, group);
            }
            // The stored number is value ^ base, using the base of this step, not the original
            // value.
            group.add(Integer.valueOf(value ^ base));
        }
        return buckets;
    }

    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        // The constant is XORed in twice and cancels, so folded equals a ^ Integer.reverse(mixed).
        int folded = a ^ 0x1A304EDA ^ (Integer.reverse(mixed) ^ 0x1A304EDA);
        int local = this.seed;
        int sum = mixed + ((0x1A304EDA ^ local) + (folded + mixed));
        // Evaluates as sum ^ (rotateLeft(...) - (...)). Inside, (local | sum) is XORed with (sum &
        // 0x2E4).
        return sum ^ Integer.rotateLeft(439373530 * sum, 23)
                - (folded + (folded + folded) - (((local | sum) ^ sum & 0x2E4) - (0x1A304EDA ^ sum)));
    }

    public int mixInt(int value) {
        int key = this.seed ^ value;
        int mixed = Integer.reverseBytes(key) ^ 0x1A304C63;
        int shifted = key + (439372899 >> (mixed & 31));
        int base = shifted ^ (shifted + value) * 545;
        int spread = 439372899 - ((base ^ mixed) - (mixed + base) * 805);
        int rotated;
        // The selector is mixed ^ mixed, which is 0, so rotated starts as mixed * seed.
        switch ((mixed ^ mixed) & 3) {
            case 0:
                rotated = mixed * this.seed;
                break;
            case 1:
                rotated = mixed + (spread ^ mixed);
                break;
            default:
                rotated = Integer.rotateRight(base, base & 31);
        }
        int result;
        // When the test holds, rotated is replaced by result rotated by the seed's low five bits.
        // The switch value then matters only in the else case.
        if ((spread + spread) * 955 >= base) {
            result = base * value ^ spread;
            rotated = Integer.rotateLeft(result, this.seed & 31);
        } else {
            result = spread ^ (base >>> (value & 31)) - (rotated >> (this.seed & 31));
        }
        // Parsed as rotated - ((rotated - value) ^ (rotated << (value & 31))).
        int tail = rotated - (rotated - value ^ rotated << (value & 31));
        return Integer.rotateLeft(result, 26) ^ base ^ tail;
    }

    public int hashString(String input, int value) {
        int mix = value ^ this.seed;
        int bits = Integer.bitCount(mix);
        int orb = 439373094;
        int state = bits ^ 0x1A304D26;
        // A null input is treated as empty, and the loop is skipped. The result then folds only
        // the seed-derived start values.
        if (input == null) {
            input = "";
        }
        // Only the first 64 UTF-16 chars are read.
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int local = this.seed;
            int blend = (orb | local) ^ orb & 0x2D2;
            int step;
            if ((Integer.bitCount(local) ^ state) >= orb) {
                step = blend + (orb - state);
                orb ^= step >> (orb & 31);
            } else {
                step = blend + (state - blend);
            }
            int acc = step + ((Integer.bitCount(step) ^ step) + (orb + orb) * 545);
            // Runs once with next = 0, so the test reduces to state * 851 < 0 under int overflow.
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                if ((state + next) * 851 < next) {
                    state ^= (Integer.highestOneBit(state) ^ acc) - (orb >>> (ch & 31));
                } else {
                    acc ^= (orb ^ acc) - (this.seed ^ acc);
                }
            }
            // The low five bits of the char choose the rotation, so chars that differ by a
            // multiple of 32 rotate orb alike. They still differ in the state update that follows.
            mix = ((acc | orb) ^ acc & 0x1C7) + Integer.rotateLeft(orb, ch & 31);
            state = ch * mix + Integer.rotateLeft(mix, orb & 31);
        }
        // Evaluates as (rotateLeft(orb, 10) - state) ^ mix.
        return Integer.rotateLeft(orb, 10) - state ^ mix;
    }

    public long checksumMatrix(int[][] matrix) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int accumulator = 439373588;
        int mix = reversed ^ 0x1A304F14;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] vector = matrix[i];
            if (vector == null) {
                continue;
            }
            int cols = Math.min(vector.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = matrix[i][j];
                // Each of the three passes XORs accumulator into local and then shifts accumulator
                // right, unsigned, by its own low five bits. A value whose low five bits are 0 is
                // left unchanged by the shift.
                for (int k = 3; k > 0; k--) {
                    local ^= accumulator;
                    accumulator >>>= accumulator & 31;
                }
                int spread = (Integer.reverse(cell) ^ accumulator) + (local >>> (accumulator & 31));
                int step = (spread ^ local - cell - (Integer.bitCount(cell) ^ spread)) + accumulator
                        ^ ((accumulator | local) ^ accumulator & 0x1D5);
                mix = step - Integer.rotateLeft(step ^ mix, cell & 31);
            }
        }
        // Same packing as the other matrix digest: the high word from the rotated accumulator ^
        // local ^ mix, and the low word from the masked accumulator.
        return ((long) (Integer.rotateLeft(accumulator, 11) ^ local ^ mix)) << 32
                ^ (accumulator & 0xFFFFFFFFL);
    }

    public long digestLongs(long[] values) {
        int local = this.seed;
        int bits = Integer.bitCount(local);
        int accumulator = 439373242;
        int history = bits ^ 0x1A304DBA;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            // Elements are read from the end of the 32-element window: an array of 40 is read at
            // indices 31 down to 0.
            long sample = values[length - 1 - i];
            int step = accumulator + history * accumulator;
            // Folds the two halves of the long together and keeps five bits, giving a shift count
            // of 0..31.
            int folded = (int) (sample ^ sample >>> 32) & 31;
            for (int j = 0; j < 3; j++) {
                local += Integer.rotateLeft(local, step & 31) - (step ^ history);
            }
            int scaled = (step + history) * 989;
            // history >> folded is an arithmetic shift, so a negative history stays negative. Both
            // sides are compared as signed ints.
            accumulator = history >> folded < step
                    ? (step + (Integer.lowestOneBit(step) ^ scaled) + this.seed) * 377
                            + Integer.rotateRight(history, folded)
                    : step - (this.seed ^ step);
            history += history >> (scaled & 31);
            local = scaled - ((Integer.highestOneBit(scaled) ^ scaled)
                    - ((scaled | accumulator) ^ scaled & 0x105));
        }
        return ((long) (Integer.rotateLeft(accumulator, 9) ^ local ^ history)) << 32
                ^ (accumulator & 0xFFFFFFFFL);
    }

    public long foldLongs(long[] values) {
        int local = this.seed;
        int reversed = Integer.reverse(local);
        int accumulator = 439373633;
        int mix = reversed ^ 0x1A304F41;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            // As in digestLongs, the first min(length, 32) elements are read last to first.
            long sample = values[length - 1 - i];
            int folded = (int) (sample ^ sample >>> 32);
            int step = local - (Integer.bitCount(accumulator) ^ local
                    ^ (Integer.highestOneBit(accumulator) ^ accumulator)) ^ mix >> (accumulator & 31);
            accumulator = accumulator & 0x235 ^ (accumulator | step);
            for (int j = 3; j > 0; j--) {
                // Because mix | mix is mix, this is mix & ~0x4A, which clears those bits.
                // Repeating it in later passes leaves mix unchanged.
                mix = mix & 0x4A ^ (mix | mix);
                accumulator ^= accumulator - step - Integer.rotateRight(accumulator, step & 31);
            }
            local = step - (accumulator ^ step);
            mix -= folded * accumulator ^ mix >>> (mix & 31);
        }
        return ((long) (Integer.rotateLeft(accumulator, 4) ^ local ^ mix))
                << 32 ^ (accumulator & 0xFFFFFFFFL);
    }

    /**
     * Value both sets the sequence length, clamped to 0..64, and mixes into the start state
     * through seed ^ value. A value of 0 or below returns an empty list.
     */
    public List<Long> expandSeed(int value) {
        int mix = this.seed ^ value;
        int bits = Integer.bitCount(mix);
        int accumulator = 439373190;
        int state = bits ^ 0x1A304D86;
        List<Long> sequence = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, value));
        for (int i = 0; i < limit; i++) {
            int remaining = limit - 1 - i;
            int local;
            // This do-while runs its body three times, and local always ends equal to seed.
            int j = 3;
            do {
                int key = Integer.reverseBytes(this.seed) ^ state;
                local = this.seed;
                int step = accumulator - (key ^ accumulator + local);
                accumulator = step + ((step | state) ^ step & 0x27C);
            } while (--j > 0);
            mix ^= ((state | accumulator) ^ state & 0xF3) - (state ^ remaining);
            // Because accumulator - accumulator is 0, this equals state - (mix ^ local).
            state = state - (mix ^ local) ^ accumulator - accumulator;
            if ((remaining ^ state) >= mix) {
                Integer.rotateRight(mix, local & 31);
                accumulator = Integer.rotateLeft(state, this.seed & 31);
            } else {
                state += local + mix - (mix >> (state & 31));
            }
            // The high word is (rotateLeft(accumulator, 13) - state) ^ mix, and the low word is
            // the masked accumulator.
            long value64 = ((long) (Integer.rotateLeft(accumulator, 13) - state ^ mix)) << 32;
            value64 ^= accumulator & 0xFFFFFFFFL;
            sequence.add(Long.valueOf(value64));
        }
        return sequence;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces. Every char lands in exactly one piece, in
     * input order, so joining the pieces gives back the truncated input. Null or empty input gives
     * an empty array.
     */
    public String[] tokenize(String input) {
        int local = this.seed;
        int mix = 0x1A304DEF ^ Integer.reverseBytes(local);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int sum = this.seed + local;
            local -= (mix + ch) * 159;
            int blend = sum ^ Integer.rotateLeft(local, sum & 31);
            for (int j = 0; j < 4; j++) {
                if ((this.seed ^ mix) != j) {
                    local ^= local + local;
                } else {
                    blend ^= blend - mix ^ local + mix;
                }
            }
            builder.append(ch);
            // A piece ends after the current char when bits 0 and 2 of the mixed value are both
            // zero.
            if (((Integer.rotateLeft(blend, 4) ^ local ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Any chars after the last cut form a final piece. No empty piece is ever added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like tokenize, but it walks the first 64 chars from the end. Pieces hold chars in reversed
     * order: joining them gives the truncated input reversed, for example "abc" might give ["cb",
     * "a"].
     */
    public String[] tokenizeReverse(String input) {
        int local = this.seed;
        int mix = 0x1A304D65 ^ Integer.reverseBytes(local);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            Integer.bitCount(ch);
            mix += Integer.rotateRight(mix, mix & 31) + (local >> (local & 31));
            int spread = local ^ (mix + mix) * 299;
            int blend = spread ^ mix;
            if (Integer.rotateRight(mix, this.seed & 31) < ch) {
                local = spread ^ ((mix + blend) * 21 ^ this.seed * blend) ^ blend - mix;
            } else {
                local = spread + (Integer.reverseBytes(blend) ^ blend ^ blend >> (ch & 31));
            }
            builder.append(ch);
            // Cuts when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(blend, 25) ^ local ^ mix) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int key = 0x1A304E96 ^ Integer.reverseBytes(mixed);
        int spread = Integer.bitCount(key) ^ key;
        int blend = key ^ (Integer.bitCount(mixed) ^ key) + ((spread | key) ^ spread & 0x17B);
        // Runs three times. Neither mixed nor blend changes inside, so only spread evolves.
        for (int j = 3; j > 0; j--) {
            if (Integer.rotateLeft(mixed, spread & 31) >= 15) {
                spread += mixed + blend ^ spread + mixed;
            } else {
                spread -= (spread ^ mixed) + (mixed - blend);
            }
        }
        // Shifting by the low five bits of a means a and a + 32 shift blend alike, although they
        // differ elsewhere through mixed.
        int shifted = blend << (a & 31);
        int local = this.seed;
        int hash;
        if (shifted >> (local & 31) <= spread) {
            spread += blend ^ spread;
            hash = blend + (blend ^ spread);
        } else {
            hash = blend - ((local ^ shifted) + (blend >>> (spread & 31)));
        }
        // Evaluates as shifted ^ (rotateLeft(...) - hash).
        return shifted ^ Integer.rotateLeft(spread + (hash - shifted), 13) - hash;
    }

    /**
     * Multiplies each of up to 32 values by a factor numer / denom taken from the registers. Numer
     * is in 1..128 and denom is at least 1, so the sign is kept, zero stays zero and |out| is at
     * most 128 times |in|. NaN stays NaN, and an infinity stays infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int local = this.seed;
        int bits = Integer.bitCount(local);
        int base = 439373266;
        int mix = bits ^ 0x1A304DD2;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mixing, so inputs
            // differing only in sign, exponent or high mantissa bits share a sample.
            long bits64 = Double.doubleToLongBits(values[i]);
            int sample = (int) bits64;
            for (int j = 4; j > 0; j--) {
                base += mix - local - (mix - mix);
                local ^= Integer.rotateLeft(base, local & 31);
            }
            local -= local - this.seed;
            int high = mix - (Integer.highestOneBit(base) ^ mix);
            mix = high + ((local + local) * 399 - (high << (sample & 31)));
            // Converting to double before abs avoids int overflow: Math.abs(Integer.MIN_VALUE) as
            // an int stays negative, while here it gives 2147483648.0 and a denom of 2147483649.0.
            double denom = Math.abs((double) mix) + 1.0;
            // Parsed as ((rotateLeft(base, 25) - mix) ^ local) & 0x7F, then plus 1. The numerator
            // is therefore 1..128, never zero.
            double numer = ((Integer.rotateLeft(base, 25) - mix ^ local) & 0x7F) + 1.0;
            out[i] = values[i] * numer / denom;
        }
        return out;
    }

    /**
     * Same scaling rule as scaleDoubles, with different register updates: numerator 1..128 and
     * denominator |mix| + 1.
     */
    public double[] weightDoubles(double[] values) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int accumulator = 439373542;
        int mix = reversed ^ 0x1A304EE6;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int sample = (int) bits;
            int blend = (mix - ((local ^ sample) - (mix ^ mix)) | accumulator) ^ accumulator & 0x34F;
            accumulator -= local;
            int low = local ^ (Integer.lowestOneBit(this.seed) ^ local);
            int step = blend ^ ((blend | sample) ^ blend & 0x2D8) + (blend - blend);
            local = low + ((accumulator | step) ^ accumulator & 0x24A);
            // Parsed as (local >>> (accumulator & 31)) & 3. Value 3 goes to default.
            switch (local >>> (accumulator & 31) & 3) {
                case 0:
                    step += (Integer.bitCount(accumulator) ^ accumulator) + (accumulator >> (sample & 31));
                    break;
                case 1:
                    accumulator -= this.seed;
                    break;
                case 2:
                    step -= (Integer.reverse(local) ^ local) - this.seed * accumulator;
                    break;
                default:
                    local ^= local + sample - (step + local);
                    break;
            }
            mix = step - (accumulator - this.seed - (accumulator << (sample & 31)));
            // Adding 1 after masking keeps the weight in 1..128, so no output is zeroed unless its
            // input was zero.
            int noise = ((Integer.rotateLeft(accumulator, 25) ^ local ^ mix) & 0x7F) + 1;
            double denom = Math.abs((double) mix) + 1.0;
            double numer = noise * 1.0;
            out[i] = values[i] * numer / denom;
        }
        return out;
    }

    /**
     * Same scaling rule again: each output is the input times (1..128) / (|mix| + 1).
     */
    public double[] normalizeDoubles(double[] values) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int accumulator = 439373649;
        int mix = reversed ^ 0x1A304F51;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int sample = (int) bits;
            int step = mix - Integer.rotateRight(mix, local & 31);
            // Runs once with next = 0.
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                local = accumulator - accumulator + ((accumulator | sample) ^ accumulator & 0x3E);
                accumulator -= step - local ^ ((local | next) ^ local & 0x1CB);
            }
            int rotated = Integer.rotateRight(step, (local ^ (Integer.highestOneBit(accumulator) ^ accumulator)) & 31)
                    ^ accumulator * accumulator;
            mix = step - ((this.seed | rotated) ^ rotated & 0x327);
            local = accumulator - accumulator - rotated * mix;
            int noise = ((Integer.rotateLeft(accumulator, 5) ^ local ^ mix) & 0x7F) + 1;
            double denom = Math.abs((double) mix) + 1.0;
            double numer = noise * 1.0;
            out[i] = values[i] * numer / denom;
        }
        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0..11. The TreeMap returns bucket keys in ascending
     * order, whatever order they were first used in.
     */
    public Map<Integer, List<Integer>> groupByBucketTwelve(int[] values) {
        int local = this.seed;
        int bits = Integer.bitCount(local);
        int accumulator = 439373336;
        int mix = bits ^ 0x1A304E18;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int keyed = this.seed ^ mix;
            int shift = value & 31;
            int step = mix ^ (keyed ^ Integer.rotateLeft(accumulator, shift));
            int delta = accumulator - Integer.rotateLeft(local, step & 31);
            for (int j = 3; j > 0; j--) {
                step ^= (delta | delta) ^ delta & 0x309 ^ Integer.rotateLeft(delta, delta & 31);
                delta ^= this.seed ^ step;
            }
            int scaled = step - (local + delta) * 745;
            accumulator = delta ^ scaled - value + (delta ^ value);
            for (int j = 0; j < 3; j++) {
                local = (scaled >>> (scaled & 31)) - (local ^ accumulator);
                scaled = this.seed * local;
            }
            mix = scaled - ((accumulator >> shift) + (local ^ scaled));
            // Evaluates as ((rotateLeft(accumulator, 1) - mix) ^ local) with the sign bit cleared,
            // so the remainder by 12 is 0..11.
            int bucket = (Integer.rotateLeft(accumulator, 1) - mix ^ local) & 0x7FFFFFFF;
            bucket %= 12;

            List<Integer> group = buckets.get(Integer.valueOf(bucket));
            if (group == null) {
                group = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(bucket), group);
            }
            // Stores value ^ mix using the mix just computed for this element.
            group.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Produces one int per input, for up to 32 values. Each output depends on that value and on
     * the registers left by all earlier ones.
     */
    public int[] mixInts(int[] values) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int accumulator = 439373364;
        int mix = reversed ^ 0x1A304E34;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            accumulator += Integer.rotateRight(mix, mix & 31) + (accumulator + mix) * 873;
            int step = mix - (mix - value) + (local >>> (accumulator & 31));
            for (int j = 4; j > 0; j--) {
                int next = j - 1;
                // Runs four times with next = 3, 2, 1, 0. The product may overflow, and the
                // comparison uses the wrapped value.
                if ((accumulator + next) * 283 <= accumulator) {
                    accumulator ^= (local << (this.seed & 31)) - step * local;
                } else {
                    step += (accumulator | step) ^ accumulator & 0x143;
                }
            }
            int seedValue = this.seed;
            mix = step + ((accumulator + seedValue) * 291 - (local + value));
            local = Integer.highestOneBit(seedValue) ^ accumulator;
            for (int j = 2; j > 0; j--) {
                if (local + mix < mix) {
                    mix = mix - accumulator ^ (accumulator + accumulator) * 573;
                } else {
                    mix += Integer.rotateLeft(local, accumulator & 31);
                }
            }
            // Evaluates as (rotateLeft(accumulator, 21) - mix) ^ local.
            out[i] = Integer.rotateLeft(accumulator, 21) - mix ^ local;
        }
        return out;
    }

    /**
     * Reads up to 64 chars from the end and emits one char per input char. The output length is
     * min(length, 64), and null gives an empty string.
     */
    public String scrambleText(String input) {
        int local = this.seed;
        int reversed = Integer.reverse(local);
        int accumulator = 439373209;
        int mix = reversed ^ 0x1A304D99;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int shifted = mix + (accumulator >> (mix & 31));
            int angle = accumulator + ((accumulator | local) ^ accumulator & 0xA2);
            int seedValue = this.seed;
            int step;
            // The product is compared as a signed int after any overflow. Only the first branch
            // lets the char enter step directly.
            if ((shifted + seedValue) * 235 <= angle) {
                shifted -= shifted >>> (seedValue & 31);
                step = (local + ch) * 205;
            } else {
                step = angle + local;
            }
            int blend = angle + step ^ shifted - seedValue;
            mix = shifted - (local >>> (ch & 31));
            local -= (local + local) * 429;
            accumulator = blend + (Integer.rotateLeft(blend, seedValue & 31) ^ blend - local);
            // Six bits plus 32 give chars from ' ' (0 + 32) to '_' (63 + 32). The input chars
            // never appear in the output directly.
            builder.append((char) (((Integer.rotateLeft(accumulator, 20) ^ local ^ mix) & 0x3F) + 32));
        }
        return builder.toString();
    }

    public int mixWithExternal(int value) {
        // A new IntMixer is made on every call, and value reaches the result only through its
        // dalbeTia output.
        IntMixer skid = new IntMixer();
        int external = skid.dalbeTia(value);
        int local = this.seed ^ external;
        int mix = Integer.reverseBytes(local) ^ 0x1A304D36;
        int seedValue = this.seed;
        int sum = local + ((0x1A304D36 | local) ^ 0x36 ^ (mix ^ seedValue));
        int step = sum - seedValue ^ 0x136;
        // XORing step in twice cancels, so spread equals Integer.bitCount(external), a number from
        // 0 to 32.
        int spread = step ^ (Integer.bitCount(external) ^ step);
        int delta = spread - sum + (spread - this.seed);
        int rest = mix - (delta ^ mix);
        // Since spread ^ x equals spread only when x is 0, this test holds exactly when rest is
        // nonzero.
        if ((Integer.bitCount(rest) ^ spread) != spread) {
            delta ^= Integer.rotateLeft(delta, external & 31);
            rest -= (spread + rest) * 807 ^ this.seed + spread;
        } else {
            spread += (this.seed + spread) * 707 + Integer.rotateLeft(delta, spread & 31);
        }
        // Combines the rotated spread, delta and rest with XOR, so any of the three branches'
        // updates reach the result.
        return Integer.rotateLeft(spread, 6) ^ delta ^ rest;
    }

    public int combineWithSeed(int value, int offset) {
        int mixed = offset ^ value ^ this.seed;
        int local = Integer.reverseBytes(mixed) ^ 0x1A304F5D;
        int acc = mixed + 439373661 + (Integer.reverse(439373661) ^ local);
        // Runs twice, updating local first and then folding it into acc.
        for (int i = 0; i < 2; i++) {
            local += (this.seed | local) ^ local & 0x8F;
            acc ^= Integer.lowestOneBit(acc) ^ local;
        }
        // Runs once with next = 0. Only one of acc and mixed changes, depending on whether the
        // rotated acc equals mixed.
        for (int i = 1; i > 0; i--) {
            int next = i - 1;
            if (Integer.rotateLeft(acc, mixed & 31) != mixed) {
                acc += mixed + mixed;
            } else {
                mixed = (mixed + next) * 659 + ((this.seed | acc) ^ acc & 0x264);
            }
        }
        int tail = (Integer.lowestOneBit(local - (Integer.bitCount(this.seed) ^ acc ^ local * acc)
                + (mixed << (value & 31) ^ Integer.rotateLeft(acc, acc & 31))) ^ mixed)
                - (acc ^ mixed) + (this.seed + acc) * 807;
        // Evaluates as mixed ^ (rotateLeft(acc, 27) - tail).
        return mixed ^ Integer.rotateLeft(acc, 27) - tail;
    }

    public int mixSingle(int value) {
        int local = this.seed ^ value;
        int bits = Integer.bitCount(local);
        int accumulator = 439373308;
        int mix = bits ^ 0x1A304DFC;
        int key = local ^ (Integer.lowestOneBit(439373308) ^ 0x1A304DFC);
        int spread;
        if (439373308 + mix != key) {
            // Subtraction binds tighter than ^, so this is mix ^ 0, which is mix.
            spread = mix ^ mix - mix;
            accumulator = 0x1A304DFC ^ (spread ^ key ^ spread - key);
        } else {
            spread = mix + (439373308 << (key & 31) ^ this.seed + mix);
        }
        // Read as ((key & 0x7E) ^ (key | value)) + (accumulator + value) * 461.
        int result = (key & 0x7E ^ (key | value)) + (accumulator + value) * 461;
        Integer.rotateRight(accumulator, value & 31);
        // Runs twice, and each pass adds the running result back in.
        for (int i = 0; i < 2; i++) {
            result += Integer.rotateLeft(spread, this.seed & 31) + (spread + result);
        }
        return Integer.rotateLeft(accumulator, 21) ^ result ^ spread;
    }

    /**
     * Mixes a, b and seed into spread and accumulator, then runs Euclid's algorithm on two
     * positive longs built from |a| and |b|. The gcd found is XORed with a value from those
     * registers.
     */
    public long gcdHash(int a, int b) {
        int local = a ^ b ^ this.seed;
        Integer.reverse(local);
        int zero = local ^ local;
        int seedValue = this.seed;
        // With zero always 0, this is -(local + seed).
        int accumulator = zero - (local + zero + (zero ^ seedValue));
        int spread;
        if (accumulator - seedValue == 18) {
            accumulator -= accumulator + 439373448 ^ (439373448 + local) * 731;
            spread = local & 0x98 ^ (local | seedValue);
        } else {
            spread = local ^ Integer.lowestOneBit(accumulator);
        }
        // Widening to long before abs means a = Integer.MIN_VALUE gives 2147483648 and not a
        // negative number. x is at least 1 and y at least 137, so both start positive and the loop
        // ends.
        long x = Math.abs((long) a) + (spread & 0xFF) + 1L;
        long y = Math.abs((long) b) + 136 + 1L;
        // Euclid's algorithm; the gcd is folded with the mixed state on return
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (spread ^ Integer.rotateLeft(439373448, 8) + accumulator);
            }
            // Trace for x = 10 and y = 137: the pairs go (137, 10), (10, 7), (7, 3), (3, 1), (1,
            // 0), and then x becomes 0 and previous = 1 is returned as the gcd before the final
            // XOR.
            y = previous % x;
        }
    }

    /**
     * Produces one int per input, for up to 32 values, with local and accumulator carried from
     * element to element.
     */
    public int[] transformInts(int[] values) {
        int local = this.seed;
        int bits = Integer.bitCount(local);
        int accumulator = 439372925;
        int mix = bits ^ 0x1A304C7D;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int step = mix - (this.seed + local) * 443;
            // This is the only place the input value steers the branch. It is compared, signed,
            // with the rotated accumulator.
            if (Integer.rotateRight(accumulator, accumulator & 31) < value) {
                local += step;
                accumulator -= this.seed * local + (local + accumulator);
            } else {
                local ^= (this.seed + step) * 621 ^ accumulator >>> (local & 31);
            }
            accumulator = Integer.rotateRight(local, accumulator & 31);
            // Runs twice, but step and local do not change inside, so both passes give seed * step
            // - (accumulator - local) from the latest accumulator.
            for (int j = 0; j < 2; j++) {
                accumulator = this.seed * step - (accumulator - local);
            }
            mix = step ^ accumulator * local - accumulator * accumulator;
            out[i] = Integer.rotateLeft(accumulator, 16) ^ local ^ mix;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed register value equals needle, or -1 if
     * none does. The test compares the derived value, not haystack[i] itself, with needle.
     */
    public int indexOfMatch(int[] haystack, int needle) {
        int local = this.seed ^ needle;
        int reversed = Integer.reverse(local);
        int accumulator = 439373554;
        int mix = reversed ^ 0x1A304EF2;
        int length = haystack == null ? 0 : Math.min(haystack.length, 32);
        int index = -1;
        for (int i = 0; i < length; i++) {
            int value = haystack[i];
            accumulator = accumulator - (Integer.reverse(local) ^ mix)
                    - ((local | mix) ^ local & 0x333 ^ mix * mix);
            local ^= ((value | local) ^ local & 0x119) - (Integer.reverseBytes(accumulator) ^ local);
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                if ((accumulator + local) * 513 > mix) {
                    mix = (mix + mix) * 343;
                } else {
                    local = (accumulator | next) ^ accumulator & 0x238;
                }
            }
            // There is no break, so a later match replaces an earlier index.
            if ((Integer.rotateLeft(accumulator, 28) + mix ^ local) == needle) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Produces min(length, 32) bytes. Each is the input byte XORed with a value from the
     * registers, and those registers do not depend on any input byte.
     */
    public byte[] scrambleBytes(byte[] data, int seedParam) {
        int local = seedParam ^ this.seed;
        int mix = Integer.reverseBytes(local) ^ 0x1A304E8C;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            int step = local - (Integer.rotateRight(mix, 12) - (this.seed + 439373452) * 705);
            mix += 439480720 + step;
            int spread = (mix >>> (step & 31)) + (mix - 439373452);
            for (int j = 0; j < 2; j++) {
            }
            // Local is rebuilt each step from seed and spread alone, so its old value reaches
            // later bytes only through step.
            local = (this.seed + 439373452) * 33 - (spread + spread) * 925;
            // Only the low 8 bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(439373452, 2) ^ local ^ mix ^ value);
        }
        return out;
    }

    /**
     * Same scaling contract as the other double methods: each output is the input times (1..128) /
     * (|mix| + 1). The registers here are never fed from the input values.
     */
    public double[] scaleByDenominator(double[] values) {
        int local = this.seed;
        int bits = Integer.bitCount(local);
        int accumulator = 439372995;
        int mix = bits ^ 0x1A304CC3;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 2; j++) {
                if (accumulator >>> (local & 31) == mix) {
                    accumulator -= local * local;
                } else {
                    accumulator ^= local - j;
                }
            }
            mix ^= (this.seed ^ mix) - (local ^ local);
            for (int j = 1; j > 0; j--) {
                int seedValue = this.seed;
                if ((mix ^ seedValue) < 18) {
                    mix = (mix ^ accumulator) + (accumulator - seedValue);
                } else {
                    local -= Integer.rotateLeft(mix, local & 31);
                }
            }
            local = (accumulator ^ mix) - (mix + mix);
            accumulator = (local + mix) * 945;
            // As elsewhere, the int is converted to double before abs, so Integer.MIN_VALUE gives
            // a positive denominator.
            double denom = Math.abs((double) mix) + 1.0;
            double numer = ((Integer.rotateLeft(accumulator, 20) + mix ^ local) & 0x7F) + 1.0;
            out[i] = values[i] * numer / denom;
        }
        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0..8, returned in ascending key order by the TreeMap.
     * Each entry is value ^ mix for that step.
     */
    public Map<Integer, List<Integer>> bucketByNine(int[] haystack) {
        int reversed = Integer.reverse(this.seed);
        int accumulator = 439373208;
        int mix = reversed ^ 0x1A304D98;
        int length = haystack == null ? 0 : Math.min(haystack.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++) {
            int value = haystack[i];
            int shift = accumulator & 31;
            int sum = accumulator + mix;
            int local = mix >> shift ^ sum;
            if (local + mix < mix) {
                local += accumulator * local - (this.seed + mix) * 543;
                accumulator += sum * 877 - (local << shift);
            } else {
                accumulator += (accumulator | mix) ^ accumulator & 0xD5;
            }
            int bits = local & 31;
            // Parsed as (local >> bits) & 3, with an arithmetic shift. Case 1 leaves local as it
            // is.
            switch (local >> bits & 3) {
                case 0:
                    local ^= Integer.highestOneBit(this.seed) ^ accumulator;
                    break;
                case 1:
                    break;
                case 2:
                    local = (Integer.lowestOneBit(accumulator) ^ mix) + (mix ^ Integer.lowestOneBit(local));
                    break;
                default:
                    Integer.rotateLeft(accumulator, bits);
                    break;
            }
            int rotated = Integer.rotateRight(accumulator, this.seed & 31) - ((this.seed | accumulator)
                    ^ accumulator & 0x75);
            mix = rotated ^ rotated * accumulator + Integer.rotateLeft(rotated, accumulator & 31);
            // The sign bit is cleared before the remainder, so the bucket is 0..8.
            int bucket = (Integer.rotateLeft(accumulator, 1) + mix ^ local) & 0x7FFFFFFF;
            bucket %= 9;

            List<Integer> group = buckets.get(Integer.valueOf(bucket));
            if (group == null) {
                group = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(bucket), group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Produces min(length, 32) bytes. Unlike scrambleBytes, each input byte also feeds the
     * registers used for later bytes.
     */
    public byte[] mixBytesWithKey(byte[] data, int seedParam) {
        int local = seedParam ^ this.seed;
        int reversed = Integer.reverse(local);
        int accumulator = 439373666;
        int mix = reversed ^ 0x1A304F62;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            int seedValue;
            // The body runs twice, for j = 2 and j = 1. Because a do-while always runs at least
            // once, seedValue is assigned before its use after the loop.
            int j = 2;
            do {
                seedValue = this.seed;
                if (accumulator - seedValue != 20) {
                    local -= (mix ^ value) - (local ^ accumulator);
                } else {
                    accumulator ^= (local ^ mix) - (accumulator >>> (mix & 31));
                }
            } while (--j > 0);
            accumulator = value + local - (accumulator >>> (mix & 31));
            local += mix - accumulator - (accumulator - local);
            mix -= mix ^ seedValue ^ (Integer.lowestOneBit(seedValue) ^ accumulator);
            out[i] = (byte) (Integer.rotateLeft(accumulator, 10) ^ local ^ mix);
        }
        return out;
    }

    /**
     * Reads up to 32 longs in order, folds each to 32 bits and packs the final registers into one
     * long.
     */
    public long foldLongPairs(long[] values) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int accumulator = 439373368;
        int mix = reversed ^ 0x1A304E38;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long sample = values[i];
            int folded = (int) (sample ^ sample >>> 32);
            int spread = mix + (Integer.reverseBytes(accumulator) ^ mix);
            // An arithmetic shift, so a negative local stays negative. Once local reaches -1 this
            // shift leaves it unchanged.
            local >>= accumulator & 31;
            int step = accumulator ^ spread + local - local * folded;
            mix = spread - (spread + folded);
            for (int j = 3; j > 0; j--) {
                step = (this.seed ^ local) - Integer.rotateRight(step, folded & 31);
                local ^= step;
            }
            accumulator = step + (Integer.lowestOneBit(mix) ^ step);
        }
        // The high word is (rotateLeft(accumulator, 10) + mix) ^ local, and the low word is the
        // masked accumulator.
        return ((long) (Integer.rotateLeft(accumulator, 10) + mix ^ local)) << 32
                ^ (accumulator & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 chars into consecutive pieces, in order. Joining them restores the
     * truncated input, and null or empty input gives an empty list.
     */
    public List<String> splitIntoChunks(String input) {
        int reversed = Integer.reverseBytes(this.seed);
        int accumulator = 439372822;
        int local = reversed ^ 0x1A304C16;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int blend = ((local | accumulator) ^ local & 0x1D1)
                    - (Integer.reverse(accumulator) ^ local ^ local + ch ^ ch);
            local += accumulator + blend - (accumulator + local) * 847;
            for (int j = 2; j > 0; j--) {
                if ((accumulator ^ local) >= 9) {
                    local -= (local + blend) * 49 ^ local - accumulator;
                } else {
                    accumulator += (local ^ local) + ((blend | accumulator) ^ blend & 0x235);
                }
            }
            builder.append(ch);
            // A piece ends after the current char when the low two bits of the mixed value are
            // zero.
            if (((Integer.rotateLeft(accumulator, 5) + local ^ blend) & 3) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        // The list is returned directly, so callers receive a modifiable ArrayList.
        return pieces;
    }
}
