/*
 * Deterministic integer-mixing routines turn ints, longs, doubles, bytes, strings, string maps and
 * small int matrices into hashes, transformed arrays, sorted arrays, histograms, maps with
 * suffixed keys and lists of pseudo-random longs. Each public method stands alone: it seeds local
 * accumulators (mostly mix, acc and carry) from the instance's state field and fixed constants,
 * walks its input once while feeding each element into them, and builds each output from their
 * current values, so later outputs carry earlier inputs along. No method assigns state, so calls
 * may come in any order. Repeated calls with the same input and state give the same result, except
 * that mixWithHelper also depends on what HashEngine returns. Inputs are capped at 32 array
 * elements, 64 characters, 16 by 16 matrix cells, or n clamped to 0..64, and null arrays, strings
 * and maps are treated as empty.
 */
package app.hash132;

import app.hash150.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer6 {
    /**
     * Public and mutable: the methods seed their accumulators from it and read it again inside
     * their loops, so changing it between calls changes their results; none of the methods below
     * assigns it.
     */
    public int state = 184733;
    public final long salt;

    /**
     * Only salt is assigned here; state keeps its field initializer.
     */
    public HashMixer6() {
        salt = 3445060L;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1
     * when none matches or source is null or empty. A later match overwrites result, so if
     * positions 3 and 7 both match the answer is 7. The carry and acc chain runs through every
     * element, so the value tested at index i depends on all earlier elements and also on target,
     * which seeds carry.
     */
    public int indexOfHash(int[] source, int target) {
        int carry = state ^ target;
        int reversed = Integer.reverse(carry);
        int acc = 3445688;
        int mask = reversed ^ 0x3493b8;
        // Only the first 32 elements are scanned; a null array gives count 0 and skips the loop.
        int count = source == null ? 0 : Math.min(source.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int value = source[i];
            int step = carry + (value + carry) * 449;
            int repeat = 1;
            // The post-decrement runs the body exactly once.
            while (repeat-- > 0) {
                // Precedence makes this acc ^ (step + step).
                int t = acc ^ step + step;
                // Since & binds tighter than ^ and t | t is t, the first bracket is t with the
                // bits of 0x24e cleared.
                acc = t - (((t | t) ^ t & 0x24e) + ((state | step) ^ step & 0x2d3));
            }
            // highestOneBit(acc) ^ acc clears the top set bit of acc, e.g. 0b1011 becomes 0b0011.
            carry = step + ((Integer.highestOneBit(acc) ^ acc) - (step - state));
            acc = acc * acc - (carry ^ mask);
            if ((Integer.rotateLeft(acc, 20) + mask ^ carry) == target) result = i;
        }
        return result;
    }

    /**
     * Produces one int per input element, first 32 only, with a null array giving an empty result.
     * Each output is built from the running mix and acc, which carry forward across elements, so
     * an input can affect its own output and later ones.
     */
    public int[] mixArray(int[] source) {
        int mix = this.state;
        int acc = 0x3494b2 ^ Integer.reverseBytes(mix);
        int count = source == null ? 0 : Math.min(source.length, 32);
        int[] target = new int[count];
        for (int i = 0; i < count; i++) {
            int value = source[i];
            int current = this.state;
            acc += mix + current;
            int t = ((acc | mix) ^ acc & 0x144) - (mix + acc) * 549;
            int diff = mix - acc;
            // The comparison with the input value picks the update; only the first branch feeds
            // value into mix directly.
            if (diff > value) {
                t ^= t - acc - (mix << (t & 0x1f));
                mix = diff - ((acc | value) ^ acc & 0x39e);
            } else {
                mix ^= current + t;
            }
            target[i] = Integer.rotateLeft(t, 1) ^ mix ^ acc;
        }
        return target;
    }

    /**
     * Hashes the first 16 rows and 16 columns of a matrix into one long, reading each row from its
     * last kept column back to its first. Null rows are skipped, and a null or empty matrix leaves
     * the seeds unchanged, so the result then depends on state alone.
     */
    public long hashMatrixWide(int[][] source) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 3445499;
        int carry = reversed ^ 0x3492fb;
        int rows = source == null ? 0 : Math.min(source.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = source[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // With cols capped at 16, cols - 1 - j runs from the last kept column down to
                // column 0; a row of length 3 is read as row[2], row[1], row[0].
                int value = source[i][cols - 1 - j];
                // The low two bits pick one of four updates, with default taking the value 3.
                switch ((Integer.highestOneBit(acc) ^ carry) & 3) {
                    case 0 -> carry += (acc | mix) ^ acc & 0xff;
                    case 1 -> carry += Integer.reverseBytes(this.state) ^ carry;
                    case 2 -> carry -= mix >>> (this.state & 0x1f) ^ (carry ^ acc);
                    default -> mix += (mix + carry) * 955 ^ acc + acc;
                }
                mix -= (acc << (carry & 0x1f)) ^ value;
                carry = carry + this.state - (Integer.reverse(acc) ^ mix) - (mix - acc);
                int repeat = 1;
                while (repeat-- > 0) {
                    // The loop runs once, and inside it repeat has already dropped to 0.
                    if (mix - this.state <= carry) {
                        mix ^= Integer.rotateRight(mix, mix & 0x1f) ^ ((mix | mix) ^ mix & 0x37);
                    } else {
                        // repeat is 0 at this point, so this sets acc to 0.
                        acc *= repeat;
                    }
                }
            }
        }
        // Packs two words: << binds tighter than &, and & tighter than ^, so the high half is
        // (rotateLeft(acc, 8) - carry) ^ mix and the low half is acc as an unsigned 32-bit value.
        // For example acc = -1 gives the low word 0xffffffff with no sign bits spilling into the
        // high half.
        return (long) (Integer.rotateLeft(acc, 8) - carry ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to the first 64 characters into 11 buckets. Each character adds a weight of (carry
     * & 3) + 1, so 1 to 4, to a bucket chosen from the mixed state, and the totals sum to between
     * length and 4 × length. A null or empty string returns eleven zeros.
     */
    public int[] histogramChars(String input) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 3446039;
        int carry = reversed ^ 0x349517;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        int[] target = new int[11];
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            int step = carry + ((carry | carry) ^ carry & 0x34c);
            int t = acc + (mix >>> (mix & 0x1f));
            // The comparison is signed, so any negative value of reverse(step) ^ mix also takes
            // this branch.
            if ((Integer.reverse(step) ^ mix) < 15) {
                acc = t ^ t * mix;
                mix ^= Integer.rotateRight(acc, this.state & 0x1f);
            } else {
                acc = t ^ mix + mix;
            }
            // Two rounds: bitCount(j) is 0 on the first and 1 on the second, so the rounds differ
            // in the low bit of the xor term.
            for (int j = 0; j < 2; j++) {
                int round = acc + acc - (step + c) * 773;
                acc = round ^ (Integer.bitCount(j) ^ step) - (step >> (round & 0x1f));
            }
            carry = step + (c + acc) * 829;
            // Masking with 0x7fffffff makes the dividend non-negative, so the index is always
            // 0..10; Java's % would otherwise give a negative index for a negative value.
            target[((Integer.rotateLeft(acc, 4) + carry ^ mix) & 0x7fffffff) % 11] += (carry & 3) + 1;
        }
        return target;
    }

    /**
     * Hashes up to 16 × 16 cells in row-major order into one long, packed the same way as
     * hashMatrixWide; null rows are skipped.
     */
    public long mixMatrix(int[][] source) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 3445517;
        int carry = reversed ^ 0x34930d;
        int rows = source == null ? 0 : Math.min(source.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = source[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = source[i][j];
                // Both entries are fixed before the loop below changes mix, so both rounds use
                // shift amounts taken from the pre-loop mix and carry.
                int[] calcs = new int[]{
                        Integer.rotateLeft(carry, mix & 0x1f),
                        acc >> (carry & 0x1f)
                };
                for (int k = 0; k < 2; k++) {
                    mix = mix * carry ^ (calcs[k] ^ acc);
                }
                int current = this.state;
                switch ((acc + current) * 261 & 3) {
                    case 0 -> acc = acc + acc + (Integer.bitCount(value) ^ acc);
                    // carry ^ carry is 0, so this case leaves acc unchanged.
                    case 1 -> acc -= carry ^ carry;
                    default -> mix ^= (mix >>> (acc & 0x1f)) + (current + carry) * 715;
                }
                int product = mix * value;
                // acc ^ acc cancels, so acc simply becomes product.
                acc ^= product ^ acc;
                carry += (carry + value) * 705 + Integer.rotateLeft(acc, acc & 0x1f);
                mix = product + (value ^ product);
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) + carry ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the greatest common divisor of |a| + (salted & 0xff) + 1 and |b| + (seed & 0xff) +
     * 1, xored with a mix of salted, seed and spread. Both operands are at least 1, so the loop
     * ends. The magnitudes are taken as long, so a = Integer.MIN_VALUE gives 2147483648 and does
     * not overflow.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ this.state;
        int swapped = Integer.reverseBytes(mixed);
        int seed = 3445179;
        int offset = (swapped ^ 0x3491bb) - Integer.rotateRight(3445179, 27);
        int shift = a & 0x1f;
        // The branch depends on whether offset shifted by the low five bits of a equals the seed
        // constant. The first branch changes mixed, and the second changes seed instead.
        if (offset << shift != 3445179) {
            mixed = mixed & 0x30a ^ (mixed | 0x3491bb) ^ this.state + offset ^ (Integer.rotateRight(offset, 27) ^ (3445179 + a) * 375);
        } else {
            seed = 3445179 + ((Integer.highestOneBit(this.state) ^ mixed) - Integer.rotateRight(mixed, shift));
        }
        int current = this.state;
        int t = offset + (seed + current) * 645;
        // t - (t + seed) wraps to -seed for any t.
        int diff = t - (t + seed);
        int spread = diff ^ (current + diff) * 777 + (Integer.reverse(a) ^ seed);
        int salted = mixed + ((Integer.reverseBytes(this.state) ^ mixed) - (spread >> shift));
        // The low byte plus 1 keeps na and nb between 1 and 2147483648 + 256 = 2147483904, well
        // inside long.
        long na = Math.abs((long) a) + (salted & 0xff) + 1L;
        long nb = Math.abs((long) b) + (seed & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (nb != 0) {
            // Example: na = 12, nb = 8 gives rem 4, then na = 8, nb = 4 gives rem 0, which leaves
            // na = 4.
            long rem = na % nb;
            na = nb;
            nb = rem;
        }
        // The int on the right is sign-extended to long before the xor, so a negative value also
        // flips the upper 32 bits of the gcd.
        return na ^ (salted ^ Integer.rotateLeft(seed, 14) ^ spread);
    }

    /**
     * Uses the same gcd scheme as gcdMix with different mixing. The operands are |a| + (salted &
     * 0xff) + 1 and |b| + (diff & 0xff) + 1, both at least 1, and the gcd is xored with a mixed
     * int.
     */
    public long gcdWithSeed(int a, int b) {
        int mixed = a ^ b ^ this.state;
        int spread = 0x34948f ^ Integer.reverse(mixed);
        int diff = mixed - spread;
        int acc = spread + spread * spread;
        int shift = a & 0x1f;
        Integer.rotateRight(acc, shift);
        // Two rounds of (acc + diff) * 849, with int wrap-around.
        for (int i = 0; i < 2; i++) {
            acc = (acc + diff) * 849;
        }
        int salted = mixed + ((mixed >> shift) + Integer.rotateRight(acc, mixed & 0x1f)) + (Integer.reverse(a) ^ diff);
        long na = Math.abs((long) a) + (salted & 0xff) + 1L;
        long nb = Math.abs((long) b) + (diff & 0xff) + 1L;
        while (nb != 0) {
            long rem = na % nb;
            na = nb;
            nb = rem;
        }
        // Precedence: salted ^ (rotateLeft(diff, 11) - acc), which is then sign-extended and xored
        // into the gcd.
        return na ^ (salted ^ Integer.rotateLeft(diff, 11) - acc);
    }

    /**
     * Scrambles one int with state; the input enters only through mixed = value ^ state and
     * through the bit count of that value.
     */
    public int scrambleInt(int value) {
        int mixed = value ^ this.state;
        int bits = Integer.bitCount(mixed) ^ 0x349185;
        int acc = 3445125 - (this.state + 3445125) * 833;
        int rounds = 3;
        int remaining = 3;
        do {
            // acc - acc is 0 and remaining is 3, 2, then 1 inside the body, so the condition holds
            // on every pass: mixed is set to bitCount(bits) ^ acc each time and acc keeps its
            // initial value.
            if (acc - acc <= remaining) mixed = Integer.bitCount(bits) ^ acc;
            else acc += (this.state | acc) ^ acc & 0x117;
        } while (--remaining > 0);
        int shift = bits & 0x1f;
        int spread = bits << shift;
        // The post-decrement runs the body three times, with rounds equal to 2, 1 and 0.
        while (rounds-- > 0) {
            mixed -= bits >> shift;
            spread ^= Integer.rotateRight(bits, rounds & 0x1f) ^ ((this.state | mixed) ^ mixed & 0x182);
        }
        int folded = spread + Integer.rotateLeft(mixed, spread & 0x1f);
        // bits - (bits - folded) equals folded, so the result is mixed ^ rotateLeft(folded, 7) ^
        // folded.
        return mixed ^ Integer.rotateLeft(folded, 7) ^ bits - (bits - folded);
    }

    /**
     * Hashes up to the first 64 characters into an int, visiting them from the last kept one back
     * to the first. seed and state together set the starting carry, and a null input is hashed as
     * the empty string, so the result then comes from the seeds alone.
     */
    public int hashString(String input, int seed) {
        int carry = seed ^ this.state;
        int reversed = Integer.reverse(carry);
        int acc = 3445640;
        int mask = reversed ^ 0x349388;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = input.charAt(length - 1 - i);
            int current = this.state;
            mask = acc * carry - ((carry | current) ^ carry & 0x11e);
            // - binds tighter than &, so this is (acc - current) & 3; the values 2 and 3 both take
            // default.
            switch (acc - current & 3) {
                case 0 -> mask -= current * acc - ((c | acc) ^ acc & 0x17b);
                case 1 -> acc += (c + mask) * 769 - (mask ^ mask);
                default -> carry ^= c + acc;
            }
            int repeat = 1;
            while (repeat-- > 0) {
                // repeat is already 0 here, so the rotation is by zero and this only tests mask >
                // 6.
                if (Integer.rotateLeft(mask, repeat & 0x1f) > 6) mask -= this.state * mask;
                else acc = (acc ^ carry) - (carry + carry);
            }
            acc ^= acc - mask + (carry << (carry & 0x1f));
            // (carry | carry) ^ carry & 0x2bf is carry with the 0x2bf bits cleared, so subtracting
            // it leaves carry & 0x2bf for the next character.
            carry -= (carry | carry) ^ carry & 0x2bf;
        }
        return Integer.rotateLeft(acc, 14) ^ carry ^ mask;
    }

    /**
     * Derives one mixed value per input element, first 32 only, then sorts those derived values
     * (not the inputs) ascending, or descending when descending is true. A null array gives an
     * empty result.
     */
    public int[] sortIntsSelect(int[] source, boolean descending) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 3445258;
        int carry = swapped ^ 0x34920a;
        int count = source == null ? 0 : Math.min(source.length, 32);
        int[] target = new int[count];
        for (int i = 0; i < count; i++) {
            int value = source[i];
            int shift = value & 0x1f;
            Integer.rotateRight(mix, shift);
            int current = this.state;
            int prior = acc ^ current;
            acc += (acc | acc) ^ acc & 0x3c7;
            carry += current + acc;
            int rotated = Integer.rotateRight(carry, shift);
            int latest = this.state;
            mix = prior + (rotated ^ carry - latest);
            int sum = mix + acc;
            switch (sum * 135 & 3) {
                // acc - acc cancels, so acc becomes value * carry.
                case 0 -> acc = acc - acc + value * carry;
                case 1 -> carry = carry + carry + sum * 265;
                case 2 -> mix = acc * mix - Integer.rotateRight(carry, shift) ^ mix;
                // carry ^ carry is 0, so acc is reset to zero.
                case 3 -> acc = carry ^ carry;
                default -> mix += (latest + mix) * 9;
            }
            target[i] = Integer.rotateLeft(acc, 12) - carry ^ mix;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            int x = target[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal elements keep their relative
            // order.
            while (j >= 0 && (descending ? target[j] < x : target[j] > x)) {
                target[j + 1] = target[j];
                j--;
            }
            // j stopped one slot left of the insertion point, or at -1 when x belongs at the
            // front.
            j++;
            target[j] = x;
        }
        return target;
    }

    /**
     * Works like histogramChars but with 9 buckets: each of up to 64 characters adds (spread & 3)
     * + 1 to one bucket. A null or empty input gives nine zeros.
     */
    public int[] histogramCharsMod9(String input) {
        int mix = state;
        Integer.bitCount(mix);
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        int[] target = new int[9];
        int acc = 3446053;
        for (int i = 0; i < length; i++) {
            int[] values = new int[2];
            char c = input.charAt(i);
            // mix - mix is 0, so step is just mix ^ c.
            int step = (mix ^ c) - (mix - mix);
            mix -= (Integer.reverseBytes(acc) ^ acc) - (Integer.bitCount(step) ^ step);
            int t = acc >> (mix & 0x1f) ^ (Integer.lowestOneBit(acc) ^ mix);
            acc = t - (((t | 1) ^ t & 0xb9) - (mix + mix));
            int current = this.state;
            int spread = step + ((mix + acc) * 269 + (acc + current) * 667);
            values[0] = c ^ mix;
            values[1] = current + mix;
            // Each pass overwrites mix, so only the last one counts: mix ends as values[1] + acc,
            // which is state plus the mix set above plus acc.
            for (int val : values) {
                mix = val + acc;
            }
            // The 0x7fffffff mask keeps the dividend non-negative, so the index stays within 0..8.
            target[((Integer.rotateLeft(acc, 25) - spread ^ mix) & 0x7fffffff) % 9] += (spread & 3) + 1;
        }
        return target;
    }

    /**
     * Maps each of the first 32 inputs to one output int through the chained mix, acc and carry; a
     * null array gives an empty result.
     */
    public int[] mixInts(int[] source) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 3445391;
        int carry = bits ^ 0x34928f;
        int count = source == null ? 0 : Math.min(source.length, 32);
        int[] target = new int[count];
        for (int i = 0; i < count; i++) {
            int value = source[i];
            // The branch depends on whether mix ^ acc equals 21, and only the second one feeds
            // value into acc before the shared updates below.
            if ((mix ^ acc) != 21) {
                int t = mix - (((acc | carry) ^ acc & 0x375) - (acc - mix));
                mix = t + (Integer.rotateLeft(carry, t & 0x1f) - (this.state ^ carry));
            } else {
                acc -= Integer.reverseBytes(value) ^ mix ^ (Integer.highestOneBit(carry) ^ acc);
            }
            mix ^= Integer.rotateLeft(mix, this.state & 0x1f) ^ ((mix | acc) ^ mix & 0x34e);
            // Precedence: ((mix | value) ^ (mix & 0x1d3)) minus the product with 855.
            acc = ((mix | value) ^ mix & 0x1d3) - (acc + (Integer.bitCount(mix) ^ acc) + carry) * 855;
            carry -= (value + acc) * 623 - (mix ^ carry);
            target[i] = Integer.rotateLeft(acc, 1) + carry ^ mix;
        }
        return target;
    }

    /**
     * Row-major hash of up to 16 × 16 cells into a packed long; null rows are skipped.
     */
    public long hashMatrixRows(int[][] source) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 3445605;
        int carry = reversed ^ 0x349365;
        int rows = source == null ? 0 : Math.min(source.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = source[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = source[i][j];
                int step;
                // The rotation leaves carry unchanged when the shift is 0 or carry is 0 or -1, for
                // example, and those cases take the else branch.
                if (Integer.rotateRight(carry, acc & 0x1f) != carry) {
                    acc += (acc ^ mix) - (mix + value) * 501;
                    step = (carry + carry) * 159;
                } else {
                    step = mix - carry + (carry - this.state);
                }
                carry = (carry ^ step) - (this.state + acc - Integer.rotateLeft(mix, value & 0x1f));
                // Subtracts carry with its 0x5f bits cleared.
                mix -= (carry | carry) ^ carry & 0x5f;
                acc -= mix * mix - (mix + carry) * 801;
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) - carry ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints with state into one int through two fixed rounds and a final fold; a and b
     * enter through a ^ b ^ state, and a also through a * mixed.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ this.state;
        int acc = Integer.reverse(mixed) ^ 0x34936b;
        int spread = mixed - ((this.state + mixed) * 503 + a * mixed);
        for (int i = 0; i < 2; i++) {
            // The rotation count comes from state, not from the loop index, and the first branch
            // changes only acc. So once that branch is taken, the second round takes it too.
            if (Integer.rotateRight(spread, this.state & 0x1f) != 7) {
                acc ^= Integer.rotateLeft(spread, 11) - -1533323264;
            } else {
                int current = this.state;
                spread ^= spread << (current & 0x1f) ^ acc * current;
            }
        }
        int shifted = spread - 3445611 ^ 0x34936b;
        int folded = shifted ^ ((shifted | acc) ^ shifted & 0x21c) - (spread + shifted) * 231;
        int combined = acc ^ folded;
        return Integer.rotateLeft(folded - (combined + combined) * 833, 9) - combined ^ spread;
    }

    /**
     * Copies each entry into a new insertion-ordered map, with the key rewritten as prefix + key +
     * a hex suffix and the value turned into its String.valueOf form. A null map gives an empty
     * map and a null prefix counts as empty. The suffix depends on the key's hashCode and on the
     * running state from earlier entries, and if two rewritten keys coincide the later put
     * replaces the earlier entry.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> source, String prefix) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 3445822;
        int carry = swapped ^ 0x34943e;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int step = this.state * mix + Integer.rotateLeft(acc, h & 0x1f);
            // Shift binds tighter than &, so this is (step << (step & 0x1f)) & 3.
            switch (step << (step & 0x1f) & 3) {
                case 0 -> carry += h * mix;
                case 1 -> step ^= h * mix;
                case 2 -> mix = (mix + this.state) * 531;
                case 3 -> step ^= step * step ^ Integer.rotateLeft(step, carry & 0x1f);
                default -> carry += mix - mix;
            }
            mix -= step * carry ^ carry + step;
            acc = Integer.reverseBytes(carry) ^ carry ^ step;
            carry ^= (mix + carry) * 557 ^ mix * carry;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so -1 becomes ffffffff.
            result.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 5) + carry ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list and n above 64 gives
     * 64 values. Each value packs a mixed high word above acc as the low word.
     */
    public List<Long> generateLongs(int n) {
        int mixed = this.state ^ n;
        int bits = Integer.bitCount(mixed);
        int acc = 3446023;
        int carry = bits ^ 0x349507;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // acc - acc is 0, so the test is i != 0. On the first pass mixed is set to 0, and no
            // later line assigns it, so n then affects the values only through carry's starting
            // bit count and the list length.
            if (acc - acc != i) carry ^= (((carry | mixed) ^ carry & 0x2c6) + carry) * 757;
            else mixed = carry - carry + (mixed ^ mixed);
            int diff = carry - i;
            int folded = carry - (diff & 0x17f ^ (diff | diff) ^ diff + carry);
            int indexed = mixed ^ i;
            int spread = state + mixed ^ indexed;
            carry = folded + (indexed - (folded + i) * 587);
            acc = carry - mixed + spread;
            // Packs the high word above the unsigned low 32 bits of acc, as the matrix hashes do.
            long value = (long) (Integer.rotateLeft(acc, 4) + carry ^ mixed) << 32 ^ acc & 0xffffffffL;
            result.add(value);
        }
        return result;
    }

    /**
     * Produces one output character per input character for up to the first 64, in reverse order,
     * each taken from the mixed state; a null input gives an empty string.
     */
    public String scrambleString(String input) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 3445834;
        int carry = swapped ^ 0x34944a;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reading len - 1 - i reverses the kept prefix, so "abc" is consumed as c, b, a.
            char c = input.charAt(len - 1 - i);
            int t = acc + (acc - carry ^ Integer.rotateRight(mix, this.state & 0x1f));
            // t - (t - state - x) simplifies to state + x, where x is mix shifted left by t &
            // 0x1f.
            int step = t - (t - this.state - (mix << (t & 0x1f)));
            int j = 2;
            // Runs twice; since step ^ step is 0, each pass subtracts (carry + c) * 595 and adds
            // (mix + step) * 131.
            while (j-- > 0) {
                carry = carry - (carry + c) * 595 + (step ^ step ^ (mix + step) * 131);
            }
            int folded = (step ^ carry - mix + (step ^ mix)) - (carry ^ mix);
            acc = folded + (Integer.rotateRight(carry, mix & 0x1f) + (carry + folded));
            Integer.bitCount(carry);
            // Two passes, each subtracting reverseBytes(state) ^ acc from acc.
            for (int k = 0; k < 2; k++) {
                acc -= Integer.reverseBytes(this.state) ^ acc;
            }
            // maps the mixed value onto 64 printable characters starting at space
            char mapped = (char) (((Integer.rotateLeft(acc, 18) + carry ^ mix) & 0x3f) + 32);
            sb.append(mapped);
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 × 16 cells into a packed long, reading each row right to left like
     * hashMatrixWide; null rows are skipped.
     */
    public long hashMatrixAlt(int[][] source) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 3445842;
        int carry = bits ^ 0x349452;
        int rows = source == null ? 0 : Math.min(source.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = source[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = source[i][cols - 1 - j];
                int step = mix - ((mix << (acc & 0x1f)) + this.state * mix);
                for (int k = 0; k < 2; k++) {
                    acc -= Integer.bitCount(carry) ^ acc;
                    carry -= (step + step) * 203 + Integer.rotateRight(step, step & 0x1f);
                }
                // Taken from acc, which the rest of this cell's steps leave unchanged.
                int shift = acc & 0x1f;
                for (int k = 0; k < 4; k++) {
                    int current = this.state;
                    carry -= current * step ^ (acc + current) * 779;
                }
                int latest = this.state;
                int sum = step + (step + latest);
                mix = sum ^ ((value | carry) ^ carry & 0x1c4) - (carry + sum);
                carry += mix << shift ^ (mix ^ latest);
            }
        }
        return (long) (Integer.rotateLeft(acc, 8) - carry ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Turns each of the first 32 bytes into one output byte, with seed xor state as the starting
     * point; a null array gives an empty result.
     */
    public byte[] mixBytes(byte[] source, int seed) {
        int mixed = seed ^ this.state;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 3445358;
        int carry = swapped ^ 0x34926e;
        int len = source == null ? 0 : Math.min(source.length, 32);
        byte[] target = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = source[i];
            // branch 2 leaves the state unchanged
            switch (((mixed | carry) ^ mixed & 0xc9) & 3) {
                case 0 -> carry += (carry ^ acc) + mixed * b;
                // b is signed, but b & 0x1f still gives a shift of 0..31 for negative bytes.
                case 1 -> acc += mixed - acc + (carry >> (b & 0x1f));
                case 3 -> carry ^= (mixed >>> (this.state & 0x1f)) + (mixed ^ acc);
            }
            int spread = carry >>> (this.state & 0x1f) ^ carry * acc;
            acc ^= Integer.rotateLeft(carry, carry & 0x1f) - (acc + b) * 705;
            int diff = spread - Integer.rotateLeft(spread, b & 0x1f);
            int folded = diff + (this.state + carry - ((carry | diff) ^ carry & 0xf6));
            int k = 1;
            // Runs once.
            while (k-- > 0) {
                folded += Integer.highestOneBit(b) ^ acc;
                acc ^= (Integer.reverseBytes(this.state) ^ folded) + ((this.state | carry) ^ carry & 0x1ac);
            }
            mixed = folded ^ (acc + carry) * 511;
            // The cast keeps only the low 8 bits of the mixed int.
            target[i] = (byte) (Integer.rotateLeft(acc, 26) ^ mixed ^ carry);
        }
        return target;
    }

    /**
     * Derives one mixed value per input element, first 32 only, then orders those values with a
     * selection sort, ascending or descending when descending is true. A null array gives an empty
     * result.
     */
    public int[] sortIntsMin(int[] source, boolean descending) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 3445806;
        int carry = swapped ^ 0x34942e;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] target = new int[len];
        for (int i = 0; i < len; i++) {
            int value = source[i];
            int shifted = mix >> (acc & 0x1f);
            int step = carry ^ (shifted ^ value);
            int j = 1;
            while (j-- > 0) {
                acc -= (acc + step) * 205 + step * acc;
                // step becomes shifted with the bits of 0x28e cleared, replacing the value just
                // used to update acc.
                step = (shifted | shifted) ^ shifted & 0x28e;
            }
            carry = step + (value + step);
            // The product wraps around, so this compares the low 32 bits of (acc + carry) * 631
            // with 3.
            if ((acc + carry) * 631 == 3) {
                acc += shifted * acc;
                mix = shifted + (shifted ^ shifted);
            } else {
                mix = shifted ^ (acc + shifted) * 143 - (Integer.reverseBytes(acc) ^ carry);
            }
            target[i] = Integer.rotateLeft(acc, 14) + carry ^ mix;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int minIdx = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the first of several equal extremes, so ties do not
                // move minIdx.
                boolean better = descending ? (target[j] > target[minIdx]) : (target[j] < target[minIdx]);
                if (better) minIdx = j;
            }
            // When minIdx equals i the swap writes the same value back.
            int tmp = target[i];
            target[i] = target[minIdx];
            target[minIdx] = tmp;
        }
        return target;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix of 0 to
     * 1f from the mixing state. Null strings count under the empty string plus a suffix, and the
     * map keeps first-insertion order. The suffix changes with position, so equal strings can be
     * counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] source) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 3445227;
        int carry = swapped ^ 0x3491eb;
        int len = source == null ? 0 : Math.min(source.length, 32);
        Map<String, Integer> target = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = source[i];
            int h = s == null ? 0 : s.hashCode();
            acc ^= Integer.bitCount(this.state);
            int step = acc - carry + Integer.rotateRight(acc, (mix ^ (carry + mix) * 91 - (Integer.reverse(acc) ^ carry)) & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc -= step << (this.state & 0x1f);
                step -= acc ^ carry;
            }
            // acc ^ acc is 0, so mix = (carry - h) ^ step.
            mix = carry - h + (acc ^ acc) ^ step;
            carry = acc - carry;
            String trimmed = s == null ? "" : s.trim();
            // The & 0x1f keeps the suffix within 0 to 1f, so it is one or two hex digits.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ mix ^ carry) & 0x1f);
            // merge stores 1 for a new key and adds 1 to an existing count.
            target.merge(key, 1, Integer::sum);
        }
        return target;
    }

    /**
     * Mixes one int with state; value enters through mixed = state ^ value and also directly in
     * the second branch.
     */
    public int mixInt(int value) {
        int mixed = this.state ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x34927e;
        // - binds tighter than ^, so acc is mixed ^ 0, which is mixed.
        int acc = mixed ^ mixed - mixed;
        int spread;
        if (bits * acc <= bits) {
            spread = Integer.lowestOneBit(this.state) ^ acc ^ this.state * acc ^ 0x34927e;
            acc ^= (acc + bits) * 787 + spread * spread;
        } else {
            spread = value ^ acc ^ 0x34927e;
        }
        int current = this.state;
        int carry = acc + current ^ bits + current;
        int folded = spread ^ (spread * spread ^ Integer.rotateRight(spread, spread & 0x1f));
        int step = (Integer.reverse(carry) ^ carry) + (folded - carry);
        for (int i = 0; i < 4; i++) {
            // The shift count comes from state and is the same in all four rounds.
            if (folded + folded > step) step ^= step >> (this.state & 0x1f);
            else carry -= Integer.rotateRight(step, i & 0x1f) - (folded ^ carry);
        }
        // carry ^ carry ^ (carry >> s) reduces to carry >> s, where s is state & 0x1f.
        return Integer.rotateLeft(folded ^ (carry ^ carry ^ carry >> (this.state & 0x1f)), 25) + carry ^ step;
    }

    /**
     * Derives one mixed value per input element, first 32 only, then insertion-sorts them
     * ascending, or descending when descending is true. A null array gives an empty result.
     */
    public int[] sortIntsInsert(int[] source, boolean descending) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 3445576;
        int carry = reversed ^ 0x349348;
        int count = source == null ? 0 : Math.min(source.length, 32);
        int[] target = new int[count];
        for (int i = 0; i < count; i++) {
            int value = source[i];
            // mix - state > mix is compared after wrap-around, so the result depends on both the
            // sign of state and any overflow of the subtraction.
            if (mix - this.state > mix) mix += Integer.rotateRight(mix, mix & 0x1f);
            else carry += (Integer.reverseBytes(mix) ^ acc) - (acc << (acc & 0x1f));
            mix ^= (Integer.lowestOneBit(value) ^ mix) + (mix + acc);
            carry ^= (value | acc) ^ acc & 0x14f ^ carry + value;
            acc ^= this.state ^ mix;
            target[i] = Integer.rotateLeft(acc, 5) - carry ^ mix;
        }
        for (int i = 1; i < target.length; i++) {
            int key = target[i];
            int j = i - 1;
            // The strict comparison leaves equal values where they are.
            while (j >= 0 && (descending ? target[j] < key : target[j] > key)) {
                target[j + 1] = target[j];
                j--;
            }
            j++;
            target[j] = key;
        }
        return target;
    }

    /**
     * Returns running totals. Each of the first 32 inputs is mixed into a packed long that is
     * subtracted from total, and target[i] holds total after i + 1 subtractions, with long
     * wrap-around on overflow. A null array gives an empty result.
     */
    public long[] accumulateLongs(int[] source) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 3445301;
        int carry = bits ^ 0x349235;
        int count = source == null ? 0 : Math.min(source.length, 32);
        long[] target = new long[count];
        long total = 0;
        for (int i = 0; i < count; i++) {
            int value = source[i];
            int step = acc + value ^ (this.state ^ carry);
            int t = 3;
            int current;
            // The do-while runs three times.
            do {
                // carry ^ carry is always 0.
                int zero = carry ^ carry;
                current = this.state;
                int sum = mix + (zero + (carry ^ current));
                mix = sum ^ (step >> (step & 0x1f)) - (sum >> (sum & 0x1f));
            } while (--t > 0);
            acc = step + (current + mix) * 743;
            mix += Integer.bitCount(value) ^ mix;
            Integer.lowestOneBit(acc);
            // Each pass sets acc to 2 × acc + mix, so three passes give 8 × acc + 7 × mix with int
            // wrap-around.
            for (int j = 0; j < 3; j++) {
                acc += acc + mix;
            }
            // The packed long is subtracted, not added, so with two inputs target[1] equals minus
            // the first packed value minus the second.
            total -= (long) (Integer.rotateLeft(acc, 1) ^ mix ^ carry) << 32 ^ acc & 0xffffffffL;
            target[i] = total;
        }
        return target;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor (k + 1) / (|carry| + 1), where k is
     * a 7-bit value 0..127. The factor lies in (0, 128], so signs are kept, zeros stay zero and
     * NaN stays NaN. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] source) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 3445708;
        int carry = reversed ^ 0x3493cc;
        int count = source == null ? 0 : Math.min(source.length, 32);
        double[] target = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the double's IEEE bit pattern.
            int h = (int) Double.doubleToLongBits(source[i]);
            for (int k = 0; k < 3; k++) {
                // state ^ acc is compared with the loop index 0, 1 and 2 in turn.
                if ((this.state ^ acc) == k) carry ^= (carry | carry) ^ carry & 0x1b5;
                else carry += (acc | acc) ^ acc & 0x187;
            }
            mix = (mix & 0x44 ^ (mix | acc)) - Integer.rotateLeft(carry, this.state & 0x1f);
            int step = acc + ((h | acc) ^ acc & 0x371 ^ (mix ^ carry));
            acc = step - (this.state + step);
            // Example: k = 3 and carry = -7 give the factor 4.0 / 8.0 = 0.5, which halves the
            // input. carry is converted to double before Math.abs, so Integer.MIN_VALUE does not
            // overflow.
            target[i] = source[i] * (((Integer.rotateLeft(acc, 30) + carry ^ mix) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return target;
    }

    /**
     * Combines two ints and state into one int; one switch case, chosen from the rotated result,
     * makes a single extra update before the final fold.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ this.state;
        Integer.reverse(mixed);
        int base = (3445115 + a) * 197;
        int spread = mixed ^ (mixed + a ^ (Integer.lowestOneBit(this.state) ^ mixed));
        int offset = 3445115 - a;
        int acc = base + (base + spread) * 745;
        int result = offset - (offset - a ^ (acc + offset) * 73);
        switch (Integer.rotateLeft(result, this.state & 0x1f) & 3) {
            case 0 -> result ^= (Integer.bitCount(acc) ^ acc) + Integer.rotateRight(acc, spread & 0x1f);
            // The multiplication wraps around in int.
            case 1 -> result *= spread;
            case 2 -> {
                int current = this.state;
                // Only acc changes in this case.
                acc += spread - current - (current ^ spread);
            }
            case 3 -> spread = (acc + acc) * 337;
            default -> spread ^= Integer.rotateLeft(acc, acc & 0x1f) - (acc - acc);
        }
        return Integer.rotateLeft(result, 13) - acc ^ spread;
    }

    /**
     * Folds each of the first 32 longs to an int by xoring its halves, mixes it into the
     * accumulators and packs the final state into a long; null or empty input gives a value
     * derived from state alone.
     */
    public long hashLongs(long[] source) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 3445639;
        int carry = swapped ^ 0x349387;
        int len = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < len; i++) {
            long value = source[i];
            // Same fold as Long.hashCode: the high and low 32 bits are xored, so
            // 0x0000000100000002L becomes 3.
            int h = (int) (value ^ value >>> 32);
            int step = (mix - h ^ (this.state ^ carry)) + ((carry ^ mix) + (mix >>> (h & 0x1f)));
            acc = step + (Integer.rotateLeft(step, carry & 0x1f) + (step ^ carry));
            mix = mix + (acc << (mix & 0x1f) ^ (Integer.reverse(this.state) ^ acc)) ^ (carry ^ carry) - carry * h;
            carry = (mix + mix) * 725 + (this.state + acc) * 749;
        }
        return (long) (Integer.rotateLeft(acc, 13) + carry ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints with state. One switch case adjusts mixed or acc, then four rotation
     * rounds and a final fold give the result.
     */
    public int mixIntPair(int a, int b) {
        int mixed = b ^ a ^ this.state;
        int bits = Integer.bitCount(mixed);
        int acc = 3445251;
        int carry = bits ^ 0x349203;
        int shift = carry & 0x1f;
        // Shift binds tighter than &, so this is (mixed << shift) & 3.
        switch (mixed << shift & 3) {
            case 0 -> mixed ^= Integer.highestOneBit(mixed) ^ 0x349203;
            case 1 -> mixed += mixed - mixed + (Integer.reverse(this.state) ^ mixed);
            case 2 -> mixed += -1535153143;
            case 3 -> acc = 0x349203 ^ (this.state ^ carry) + (Integer.lowestOneBit(carry) ^ mixed);
            default -> acc = (3445251 + this.state) * 357 - (mixed >>> shift);
        }
        // acc >> (acc & 0x1f) is an arithmetic shift, so a negative acc keeps its sign.
        int q = carry + (acc >> (acc & 0x1f));
        Integer.bitCount(a);
        for (int i = 0; i < 4; i++) {
            // q does not change inside the loop, so all four rounds rotate by the same distance.
            mixed += Integer.rotateLeft(mixed, q & 0x1f) + ((mixed | mixed) ^ mixed & 0x39b);
        }
        int t = acc - (mixed << (a & 0x1f));
        return t >> (t & 0x1f) ^ q * t ^ q ^ (mixed ^ Integer.rotateLeft(t, 8));
    }

    /**
     * Returns min(64, max(0, n)) packed longs. Each step folds in the countdown limit - 1 - i, so
     * the same position gives different values for different list lengths.
     */
    public List<Long> sequenceLongs(int n) {
        int mixed = this.state ^ n;
        int reversed = Integer.reverse(mixed);
        int acc = 3445823;
        int carry = reversed ^ 0x34943f;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int step = mixed ^ acc + mixed;
            int current = this.state;
            carry = carry * step + (acc - current);
            // acc - acc is 0, so folded = step ^ (limit - 1 - i + step).
            int folded = step ^ (limit - 1 - i + step ^ acc - acc);
            acc += carry * carry ^ (Integer.lowestOneBit(current) ^ folded);
            int latest = this.state;
            mixed = folded ^ ((latest | acc) ^ acc & 0xf4 ^ folded + latest);
            long value = (long) (Integer.rotateLeft(acc, 15) + carry ^ mixed) << 32 ^ acc & 0xffffffffL;
            result.add(value);
        }
        return result;
    }

    /**
     * Counts the same way as countStrings but with get and put: each of the first 32 strings,
     * trimmed and with null taken as the empty string, is counted under its text plus a hex suffix
     * of 0 to 1f. The map keeps first-insertion order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] source) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 3445366;
        int carry = swapped ^ 0x349276;
        int count = source == null ? 0 : Math.min(source.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = source[i];
            int h = s == null ? 0 : s.hashCode();
            acc ^= Integer.reverse(this.state) ^ mix;
            // Holds when mix is 0 or carry is 1, among other wrap-around cases.
            if (mix * carry == mix) {
                int t = mix - Integer.rotateLeft(mix, mix & 0x1f);
                mix = t - (((this.state | t) ^ t & 0x53) - Integer.rotateLeft(acc, carry & 0x1f));
            } else {
                carry ^= (carry | mix) ^ carry & 0x257;
            }
            int step = mix ^ (mix ^ acc) + (carry + acc);
            for (int j = 0; j < 2; j++) {
                acc ^= (acc ^ carry) + (this.state ^ step);
            }
            // step ^ (step ^ carry) is just carry.
            int folded = step ^ (step ^ carry);
            carry += Integer.rotateLeft(folded, h & 0x1f);
            int masked = (this.state | acc) ^ acc & 0x31a;
            mix = Integer.rotateLeft(folded, acc & 0x1f) + masked;
            String k = source[i] == null ? "" : source[i].trim();
            String key = k + Integer.toHexString((Integer.rotateLeft(acc, 18) + carry ^ mix) & 0x1f);
            Integer prev = result.get(key);
            // A missing key starts at 1, and an existing one is incremented.
            int inc = (prev == null) ? 1 : (prev + 1);
            result.put(key, inc);
        }
        return result;
    }

    /**
     * Passes input through a newly created HashEngine first, then mixes that result with state
     * through shifts, xors and a two-pass loop.
     */
    public int mixWithHelper(int input) {
        int mixedInput = new HashEngine().mixWithArray(input);
        int mixed = this.state ^ mixedInput;
        int spread = Integer.reverse(mixed) ^ 0x3492ca;
        int acc = spread - spread * spread;
        int masked = mixed ^ ((0x3492ca | mixed) ^ 0x42) - (3445450 << (this.state & 0x1f));
        int folded = masked >> (mixedInput & 0x1f) ^ masked >>> (masked & 0x1f) ^ masked;
        for (int i = 0; i < 2; i++) {
            // Both passes give acc the same value, (state + 3445450) * 261, so folded has
            // lowestOneBit(acc) ^ acc subtracted twice and acc at return depends only on state.
            acc = (this.state + 3445450) * 261;
            folded -= Integer.lowestOneBit(acc) ^ acc;
        }
        Integer.bitCount(folded);
        return acc + acc ^ Integer.rotateLeft(3445450, 22) ^ folded;
    }

    /**
     * Rewrites keys like prefixHashedKeys but with different mixing: prefix + String.valueOf(key)
     * + a hex suffix, with values as String.valueOf and insertion order kept. A null map gives an
     * empty map, a null prefix counts as empty, and a rewritten key that repeats replaces the
     * earlier entry.
     */
    public Map<String, String> prefixHashedKeysAlt(Map<String, String> source, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 3445698;
        int carry = bits ^ 0x3493c2;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h1 = k.hashCode();
            int spread = carry ^ carry >>> (carry & 0x1f);
            int r = 4;
            // Four rounds, with r equal to 3, 2, 1 and 0 inside the body.
            while (r-- > 0) {
                int current = this.state;
                // acc + current can wrap to a negative value, which changes the outcome of the
                // comparison.
                if (acc + current < spread) {
                    mix = Integer.rotateRight(spread, mix & 0x1f);
                } else {
                    mix += (current | spread) ^ spread & 0x1de ^ (mix + r) * 499;
                }
            }
            int step = spread + (spread + h1);
            if (Integer.rotateRight(acc, this.state & 0x1f) <= step) step -= (step ^ mix) + Integer.rotateLeft(mix, acc & 0x1f);
            else mix += (this.state | acc) ^ acc & 0x121 ^ (step ^ mix);
            acc = (Integer.reverseBytes(acc) ^ mix) + (Integer.lowestOneBit(this.state) ^ step);
            carry = (step ^ (mix * mix ^ step + mix)) + (h1 ^ acc ^ (mix + acc) * 311);
            result.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 29) - carry ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns min(64, max(0, n)) packed longs; rem counts down from limit - 1 to 0 and is mixed
     * into every step.
     */
    public List<Long> generateSeries(int n) {
        int mixed = state ^ n;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 3445433;
        int carry = swapped ^ 0x3492b9;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int rem = limit - 1 - i;
            mixed += (mixed + mixed) * 459;
            // This is (carry * mixed) & 3, which picks one of four updates.
            switch (carry * mixed & 3) {
                case 0 -> acc = carry >>> (rem & 0x1f);
                case 1 -> acc -= carry << (carry & 0x1f);
                case 2 -> mixed = (mixed + this.state) * 779;
                case 3 -> mixed = this.state ^ carry;
                default -> acc -= (carry + mixed) * 469;
            }
            // mixed - mixed is 0, so this is carry ^= mixed ^ rem.
            carry ^= mixed ^ rem ^ mixed - mixed;
            acc = acc + (rem ^ carry) ^ (carry - this.state ^ mixed * carry);
            long value = (long) (Integer.rotateLeft(acc, 10) ^ mixed ^ carry) << 32 ^ acc & 0xffffffffL;
            result.add(value);
        }
        return result;
    }

    /**
     * Folds each of the first 32 longs to an int by xoring its halves and hashes them into a
     * packed long; a null array gives a value from state alone.
     */
    public long hashLongsAlt(long[] source) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 3446040;
        int carry = reversed ^ 0x349518;
        int len = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < len; i++) {
            long value = source[i];
            int h = (int) (value ^ value >>> 32);
            int t = 3;
            // Runs three times, feeding acc into mix on each pass.
            do {
                acc -= (mix >> (carry & 0x1f)) + Integer.rotateLeft(mix, mix & 0x1f);
                mix = this.state + acc;
            } while (--t > 0);
            int step = acc ^ carry ^ ((mix | acc) ^ mix & 0x348);
            int repeat = 1;
            // Runs once.
            while (repeat-- > 0) {
                if (Integer.rotateRight(mix, mix & 0x1f) >= step) step += (this.state | mix) ^ mix & 0x61;
                else mix = (Integer.highestOneBit(mix) ^ step) - (mix + this.state) * 365;
            }
            carry += mix + h ^ (Integer.reverse(step) ^ mix);
            mix = (h + step) * 875;
            acc = step - (Integer.rotateLeft(mix, carry & 0x1f) - ((mix | mix) ^ mix & 0x149));
        }
        return (long) (Integer.rotateLeft(acc, 27) ^ mix ^ carry) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints with state into one int through a chain of reverse, shift and multiply
     * steps.
     */
    public int mixTriple(int a, int b) {
        int[] values = new int[3];
        int mixed = b ^ a ^ this.state;
        int spread = Integer.reverse(mixed) ^ 0x349299;
        int shifted = spread >> (spread & 0x1f);
        int folded = shifted ^ (Integer.reverse(3445401) ^ shifted);
        int offset = folded + ((mixed >>> (a & 0x1f)) + (mixed ^ folded));
        int result = mixed ^ mixed * mixed + a * 3445401;
        values[0] = this.state ^ result;
        values[1] = result * result;
        values[2] = Integer.highestOneBit(result) ^ result;
        // Each pass overwrites result, so it ends as values[2] + offset.
        for (int val : values) {
            result = val + offset;
        }
        // Precedence: result ^ (rotateLeft(3445401, 12) + offset).
        return result ^ Integer.rotateLeft(3445401, 12) + offset;
    }

    /**
     * Returns min(64, max(0, n)) packed longs built by chaining mixed, acc and carry from step to
     * step; a negative n gives an empty list.
     */
    public List<Long> generateHashes(int n) {
        int mixed = this.state ^ n;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 3445382;
        int carry = swapped ^ 0x349286;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int shift = acc & 0x1f;
            int step = mixed >>> shift ^ acc * mixed ^ carry;
            int masked = ((acc | step) ^ acc & 0x129) - (step << shift);
            carry = step - (masked >> (acc & 0x1f));
            int folded = acc ^ (Integer.highestOneBit(carry) ^ acc) - Integer.rotateRight(acc, this.state & 0x1f);
            int current = this.state;
            mixed = masked + (folded - current);
            acc = folded + (Integer.rotateLeft(folded, current & 0x1f) - carry * carry);
            // Both passes assign the same product, so carry ends as mixed * acc.
            for (int j = 0; j < 2; j++) {
                carry = mixed * acc;
            }
            long value = (long) (Integer.rotateLeft(acc, 5) + carry ^ mixed) << 32 ^ acc & 0xffffffffL;
            result.add(value);
        }
        return result;
    }
}
