/*
 * Deterministic mixing routines keyed by a per-instance seed turn strings, int, long, byte and
 * double arrays, string maps and int grids into ints, packed longs, printable strings, chunk
 * lists, scaled arrays, bucketed maps and sorted derived values. Each public method stands alone:
 * it derives a few int registers from seed (and from an extra number or target argument where one
 * exists), walks a capped prefix of its input while updating those registers, then folds them into
 * its result. No method calls another method of this class, and nothing is kept between calls
 * except the seed field. Null arrays, strings, maps and grids count as empty, and elements past a
 * fixed cap are ignored: 64 characters or sequence steps, 32 array elements, 16 grid rows and
 * columns. mixIntD also depends on the result of IntHasher.mixInt.
 */
package app.hash16;

import app.hash82.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher5 {
    public final long salt;
    /**
     * Every method reads this value to set up its registers, and many read it again inside their
     * loops, so a new value assigned between calls changes the results of all later calls.
     */
    public int seed;

    /**
     * Every instance starts from the same fixed seed, so two new instances give equal results for
     * equal inputs. mixIntD is the one exception, because it also depends on IntHasher.
     */
    public MixHasher5() {
        this.seed = 576076;
        this.salt = 904450866L;
    }

    /**
     * Returns one character per input character read, so the output length is min(input.length(),
     * 64). Each character is (six mixed bits) + 32, which stays in the range 32 to 95. For
     * example, six low bits of 0 give a space and 63 gives '_'.
     */
    public String toPrintable(String input) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 904451349;
        int h2 = bits ^ 0x35e8d515;

        // A null input is handled as an empty string, so the method returns "" instead of
        // throwing.
        if (input == null) input = "";

        // The cap is applied before the reversal, so a 100-character input is read from index 63
        // down to 0. That is the first 64 characters in reverse order, not the last 64.
        int max = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            acc ^= (ch | acc) ^ acc & 0x92 ^ Integer.rotateRight(acc, acc & 0x1f);
            h1 = (h1 + (h2 ^ h2) ^ h2) - (h2 + acc) * 799;

            for (int j = 0; j < 4; j++) {
                h2 ^= h1 + h2;
            }

            // maps each step onto a printable ASCII character
            sb.append((char) (((Integer.rotateLeft(h1, 15) ^ acc ^ h2) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * The number argument is XORed into the starting state, so one string gives different hashes
     * for different numbers. The characters are read front to back and only the first 64 count.
     */
    public int mixString(String input, int number) {
        int h1 = number ^ this.seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 904451042;
        int h3 = swapped ^ 0x35e8d3e2;

        if (input == null) input = "";

        // Characters past index 63 never affect the hash, so two strings that share their first 64
        // characters hash alike.
        int max = Math.min(input.length(), 64);

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(i);
            // Both shift amounts are masked to 0 to 31. shift comes from the running register and
            // charShift from the character code, so 'A' (65) gives a charShift of 1.
            int shift = h3 & 0x1f;
            int charShift = ch & 0x1f;
            int t = h1 + (h1 >> shift ^ Integer.rotateRight(h2, charShift));
            h1 = t & 0x23a ^ (t | t) ^ (ch + h3) * 71;
            h2 += (h2 >>> shift) + (this.seed ^ h3);

            for (int j = 0; j < 4; j++) {
                h2 = h2 ^ h2 - this.seed - h3 * h2 ^ h3 * h1;
            }

            // The low two bits of h3 ^ h2 choose one of four updates: 0 adds a shifted h1 into h2,
            // 1 XORs a rotation of h3 into h2, 2 lowers h1, and 3 lowers h3.
            int branch = (h3 ^ h2) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        h1 -= this.seed + h3;
                        // The continue skips the shared h2 ^= delta below. The 2 and 3 cases
                        // therefore change only h1 or only h3 on this step.
                        continue;
                    }
                    if (branch == 3) {
                        h3 -= Integer.rotateRight(h1, shift) ^ (h2 + h1) * 447;
                        continue;
                    }
                    delta = (h3 + h2) * 785;
                } else {
                    delta = Integer.rotateLeft(h3, h1 & 0x1f);
                }
                h2 ^= delta;
            } else {
                h2 += h1 >> charShift;
            }
        }

        // The hash combines all three registers, so the final branch step still affects the
        // result. An empty input returns a value that depends only on number and seed.
        return Integer.rotateLeft(h2, 10) - h3 ^ h1;
    }

    /**
     * Reads at most the first 32 longs and returns one long whose high half is a mixed word and
     * whose low half is the last h1. A null or empty array skips the loop, so the result comes
     * from the starting registers alone.
     */
    public long mixLongs(long[] values) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int h1 = 904451763;
        int h2 = swapped ^ 0x35e8d6b3;

        int max = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < max; i++) {
            long value = values[i];
            // Folds the 64-bit value into 32 bits by XORing its high half into its low half. For
            // 0x0000000100000002 the halves 1 and 2 give 3.
            int folded = (int) (value ^ value >>> 32);
            h2 += acc >>> (h1 & 0x1f);

            // A do-while with the pre-decrement runs its body four times, for rounds = 4, 3, 2 and
            // 1.
            int rounds = 4;
            do {
                h1 = Integer.bitCount(acc) ^ acc;
                int current = this.seed;
                acc ^= (h1 + current) * 301 - (Integer.lowestOneBit(current) ^ acc);
            } while (--rounds > 0);

            // h1 is last set inside the loop above, so the right shift uses the value from the
            // final round.
            acc -= h1 >> (this.seed & 0x1f) ^ folded;
        }

        // Java shifts before &, and & comes before ^, so this is (word << 32) ^ (h1 &
        // 0xffffffffL). The mask keeps h1 from being sign-extended: a word of 1 with h1 = -1 gives
        // 0x00000001FFFFFFFF, not a value whose high half is flipped.
        return (long) (Integer.rotateLeft(h1, 2) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive pieces. Joining the returned list in order
     * gives back that prefix exactly, and an empty or null input gives an empty list.
     */
    public List<String> chunkString(String input) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 904450917;
        int h2 = bits ^ 0x35e8d365;

        if (input == null) input = "";

        int max = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cluster = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(i);
            int t1 = h1 + ((h2 + ch) * 791 ^ h1 * h1);
            acc -= this.seed + h2 - (Integer.highestOneBit(h2) ^ acc);
            h2 = (h2 >>> (this.seed & 0x1f)) - t1 * t1;
            int t2 = t1 + (h2 + t1) * 437;
            int t3 = t2 + (t2 + ch) * 551;
            h1 = t3 - Integer.rotateRight(t3, ch & 0x1f);

            for (int j = 0; j < 4; j++) {
                h1 -= h2 - acc - (Integer.lowestOneBit(h2) ^ h2);
                h2 += h2 + h1 ^ acc + h2;
            }

            // The current character is appended before the boundary test, so a piece ends with the
            // character that closed it and never comes out empty.
            cluster.append(ch);

            // The test is & 5, so a piece closes when bits 0 and 2 of the mixed word are both
            // zero. On evenly spread bits that happens about once in four characters.
            if (((Integer.rotateLeft(h1, 6) + h2 ^ acc) & 5) == 0) {
                result.add(cluster.toString());
                cluster = new StringBuilder();
            }
        }

        // Any characters left after the last boundary become a final piece, which keeps the pieces
        // together equal to the whole prefix.
        if (cluster.length() > 0) result.add(cluster.toString());
        return result;
    }

    /**
     * Works like chunkString on the reversed prefix. It reads index max-1 down to 0, so for "abc"
     * the joined segments always spell "cba", however they are cut.
     */
    public String[] splitChunks(String input) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int h1 = 904451325;
        int h2 = swapped ^ 0x35e8d4fd;

        if (input == null) input = "";

        int max = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            // acc starts as seed and is then replaced at every step, so the first cut depends on
            // seed and on the registers alone, not on any character.
            int t = acc + h2 ^ h1;

            for (int j = 0; j < 3; j++) {
                h2 = (h2 ^ t) - (h2 - h2);
            }

            h1 = t - (Integer.highestOneBit(this.seed) ^ h2);
            acc = (h1 | h1) ^ h1 & 0x2a;
            chunk.append(ch);

            // A segment closes when the low three bits of the mixed word are zero, so a run of
            // about eight characters is typical.
            if (((Integer.rotateLeft(h1, 25) ^ acc ^ h2) & 7) == 0) {
                segments.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) segments.add(chunk.toString());
        // Returns an array rather than a list. With nothing read it is an empty array, not null.
        return segments.toArray(new String[0]);
    }

    /**
     * Reads front to back and maps each character to one printable character in the range 32 to
     * 95, so the output length equals min(length, 64).
     */
    public String mixText(String input) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h1 = 904451089;
        int h2 = reversed ^ 0x35e8d411;

        if (input == null) input = "";

        int max = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(i);
            int t1 = h2 - (h2 - this.seed);
            int t2 = h1 - (Integer.rotateRight(h1, ch & 0x1f) ^ t1 * h1);
            int t3 = t1 + (this.seed + t2) * 935;
            int volume = t2 + ((t3 | t2) ^ t3 & 0x5d ^ t2 + acc) + (t3 * acc + (Integer.reverse(t3) ^ acc));

            // The test is checked again on each of the four passes because volume changes inside
            // the loop. That lets one character take a mix of XOR and subtract passes.
            for (int j = 0; j < 4; j++) {
                if (acc + volume >= j) {
                    volume ^= t3 ^ ch;
                } else {
                    volume -= this.seed * t3 - ((t3 | acc) ^ t3 & 0xd8);
                }
            }

            int current = this.seed;
            // h2 and h1 are replaced completely here and are not added to, so only the values
            // built from this character and the carried acc, seed and registers pass on to the
            // next step.
            h2 = t3 ^ (volume + volume ^ ((acc | current) ^ acc & 0xf2));
            h1 = volume + ((acc ^ current) - ((acc | h2) ^ acc & 0x2e6));
            // Six mixed bits plus 32 give a character from ' ' (32) to '_' (95).
            sb.append((char) (((Integer.rotateLeft(h1, 10) - h2 ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns running totals, not separate hashes: element i holds the sum of the first i+1 step
     * values, each subtracted from zero with 64-bit wrap on overflow.
     */
    public long[] accumulateLongs(int[] numbers) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 904451021;
        int h2 = bits ^ 0x35e8d3cd;

        // With a null array, or more than 32 elements, the count is 0 or 32, and result has
        // exactly that length.
        int count = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] result = new long[count];
        long total = 0L;

        for (int i = 0; i < count; i++) {
            // A new three-slot array each step holds the per-step inputs that the inner loop folds
            // into h1 in order.
            int[] parts = new int[3];
            int value = numbers[i];
            int t = acc - (h2 - h2);
            h1 ^= h1 * h1;
            parts[0] = (this.seed + h1) * 745;
            parts[1] = t - value;
            parts[2] = (h2 + h1) * 855;

            for (int j = 0; j < 3; j++) {
                h1 ^= Integer.rotateLeft(h1, h2 & 0x1f) ^ (h2 + parts[j]) * 99;
            }

            int u = t ^ t >> (value & 0x1f);
            // Compares a rotation of h2 with h1. The else path, taken only when they match, sets
            // acc from h1 and h2 rather than from seed.
            if (Integer.rotateLeft(h2, h1 & 0x1f) != h1) {
                int current = this.seed;
                acc = u + current;
                h2 -= (current | acc) ^ acc & 0x1a2;
            } else {
                acc = u - (h2 - h1 - (h2 + h2) * 55);
            }

            // The step value packs the mixed word into the high half and h1 into the low half. It
            // is subtracted, so total drifts downward whenever the packed value is positive.
            total -= (long) (Integer.rotateLeft(h1, 27) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
            result[i] = total;
        }

        return result;
    }

    /**
     * Returns one derived int per input element, in input order, for the first 32 elements. Each
     * output depends on every earlier element through acc, h1 and h2.
     */
    public int[] transformInts(int[] data) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int h1 = 904451094;
        int h2 = swapped ^ 0x35e8d416;

        int max = data == null ? 0 : Math.min(data.length, 32);
        int[] result = new int[max];

        for (int i = 0; i < max; i++) {
            int value = data[i];
            int t = h1 ^ (h2 ^ acc);
            int u;

            // The branch depends only on the carried registers, not on the current value, though
            // both arms mix value into u.
            if (acc - t <= t) {
                int v = this.seed * acc - Integer.rotateLeft(h2, t & 0x1f);
                u = v - ((v << (value & 0x1f)) - (acc + value) * 719);
            } else {
                u = t - ((this.seed ^ acc) - (t + value) * 113);
            }

            // Each pass reads the acc left by the previous pass, so the four passes are chained
            // and cannot be reordered.
            for (int j = 0; j < 4; j++) {
                acc = (acc ^ (acc + u) * 803 - (acc + value) * 335 | u) ^ u & 0x138;
            }

            h1 = Integer.rotateRight(h2, acc & 0x1f) + u;
            int mixed = Integer.reverse(this.seed) ^ acc;
            int w = h2 ^ Integer.reverseBytes(acc) ^ mixed;
            h2 = w + (w - h1);
            // The output is taken after h1 and h2 are updated, so it reflects this element's
            // mixing as well as the history before it.
            result[i] = Integer.rotateLeft(h1, 18) ^ acc ^ h2;
        }

        return result;
    }

    /**
     * Derives one int per input element (first 32 only) and then sorts those derived ints, not the
     * inputs. The returned array cannot be mapped back to the original positions.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int bits = Integer.bitCount(this.seed);
        int h1 = 904451204;
        int h2 = bits ^ 0x35e8d484;

        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[max];

        // h1 and h2 carry over from element to element, so the derived value at position i depends
        // on all elements before it.
        for (int i = 0; i < max; i++) {
            int value = values[i];
            int t = h1 - h1 - (h2 + h2) * 53;
            int u = h1 + (h2 - value);
            int w = u - (h2 - t + (Integer.reverseBytes(value) ^ u));

            // The product is taken with int wrap-around, so its sign depends on overflow and not
            // just on the sign of w + h2.
            if ((w + h2) * 205 >= 5) {
                int current = this.seed;
                t += w * current;
                w ^= t - current;
            } else {
                h2 = (t | t) ^ t & 0x124;
            }

            h2 += t - w;

            for (int j = 0; j < 2; j++) {
                t ^= t + t;
            }

            h1 = w - ((value + t) * 245 - (t - w));
            sorted[i] = Integer.rotateLeft(h1, 29) ^ t ^ h2;
        }

        // An in-place selection sort over at most 32 values does at most 496 comparisons (32*31/2)
        // and one swap per position.
        for (int i = 0; i < max; i++) {
            int chosen = i;
            for (int j = i + 1; j < max; j++) {
                // The comparison is strict, so among equal values the earliest stays the chosen
                // one. Equal ints swap to the same values, so the output is the same either way.
                if (descending ? sorted[j] > sorted[chosen] : sorted[j] < sorted[chosen]) {
                    chosen = j;
                }
            }

            // When chosen equals i the swap writes the same value back, so no separate check is
            // needed.
            int temp = sorted[i];
            sorted[i] = sorted[chosen];
            sorted[chosen] = temp;
        }

        return sorted;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 if there is
     * none or the input is null. The loop never stops early, because later matches overwrite
     * earlier ones.
     */
    public int findIndex(int[] values, int target) {
        // target seeds h1 as well as being the value compared, so a different target changes every
        // mixed value as well as what counts as a match.
        int h1 = this.seed ^ target;
        int bits = Integer.bitCount(h1);
        int h2 = 904451164;
        int h3 = bits ^ 0x35e8d45c;

        int max = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < max; i++) {
            int value = values[i];

            int rounds = 3;
            // The post-decrement test runs the body three times, for rounds = 3, 2 and 1.
            while (rounds-- > 0) {
                h2 -= h3 << (h2 & 0x1f);
                h3 ^= h2 - h1;
            }

            int t = h1 + (h3 - value);
            // - binds tighter than &, so this is 3 & (t - h3). Values 2 and 3 both take the
            // multiply arm below.
            int branch = 3 & t - h3;
            if (branch != 0) {
                if (branch != 1) {
                    t = (value + h3) * 405;
                } else {
                    t -= h2 << (t & 0x1f);
                }
            } else {
                h3 += h3 + h2;
            }

            h1 = t ^ h2 * t;
            h2 -= (h3 ^ h1) + Integer.rotateRight(h3, h3 & 0x1f);

            // The registers carry state from earlier positions, so whether position i matches
            // depends on the whole prefix up to i, not just on values[i].
            if ((Integer.rotateLeft(h2, 31) + h3 ^ h1) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Takes no array or string, so it has no length cap or null case, and every int number is a
     * valid input.
     */
    public int mixInt(int number) {
        int h1 = this.seed ^ number;
        int h2 = Integer.bitCount(h1) ^ 0x35e8d5be;

        // Runs four chained subtract steps on h1 alone before h1 feeds the later values.
        for (int i = 0; i < 4; i++) {
            h1 -= (h1 | 0x35e8d5be) ^ h1 & 0x38c;
        }

        int h3 = (0x35e8d5be | number) ^ 0x1b6;
        int h4 = (Integer.bitCount(h1) ^ h3) + (h2 >> (number & 0x1f));

        // h2 and h3 update each other on every pass, and the rotate distance comes from h2, which
        // changes each time.
        for (int i = 0; i < 4; i++) {
            h2 += (h3 ^ h2) + Integer.rotateRight(h4, h2 & 0x1f);
            h3 = (h3 + h2) * 621 + (h2 ^ h4);
        }

        int h5 = h4 - Integer.rotateLeft(h3, h2 & 0x1f);
        // The expression parses as (rotateLeft(...) - h2) ^ h5, so the subtraction happens before
        // the final XOR.
        return Integer.rotateLeft((h5 + h5) * 227 ^ h3, 16) - h2 ^ h5;
    }

    /**
     * Folds the first 32 longs into one long whose high half is a mixed word and whose low half is
     * h1. It uses different rounds from mixLongs, so the two give different results for the same
     * array.
     */
    public long mixLongsAlt(long[] values) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int h1 = 904450946;
        int h2 = swapped ^ 0x35e8d382;

        int max = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < max; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);

            // Runs three times, and the current rounds value (3, 2, 1) is subtracted inside, so
            // each pass differs even with equal registers.
            int rounds = 3;
            do {
                h1 ^= acc - h2 ^ acc + acc;
                acc -= h2 + h2 + (h2 - rounds);
            } while (--rounds > 0);

            int t = h1 - (h1 ^ h1);
            int sum = h2 + folded;
            // The product wraps as an int. The else arm runs only when sum * 889 exactly equals t.
            if (sum * 889 != t) {
                t += t + h2 ^ sum;
                h2 += (t >>> (h2 & 0x1f)) + (acc ^ acc);
            } else {
                h2 ^= t >> (folded & 0x1f);
            }

            int u = t - ((acc | acc) ^ acc & 0x3bf ^ acc + h2);
            int current = this.seed;
            h1 = u - (u * current - (current + acc));
        }

        // Packed like mixLongs: (word << 32) ^ (h1 & 0xffffffffL). A null array returns a value
        // built only from seed.
        return (long) (Integer.rotateLeft(h1, 7) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Produces a list of min(64, max(0, n)) packed longs. n is both the length and part of the
     * starting state, so sequences for different n are not prefixes of one another.
     */
    public List<Long> sequenceLongs(int n) {
        int h1 = this.seed ^ n;
        int reversed = Integer.reverse(h1);
        int h2 = 904450890;
        int h3 = reversed ^ 0x35e8d34a;

        List<Long> output = new ArrayList<>();
        // Clamps n to 0 to 64. For example, n = 100 gives 64 entries, and n = -5 gives an empty
        // list.
        int max = Math.min(64, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            h3 ^= (h3 + h2) * 603;
            int shift = h1 & 0x1f;
            h2 = h2 - (h2 + i ^ h2 >>> shift) - ((h1 + i) * 51 ^ Integer.rotateRight(h1, h3 & 0x1f));
            h1 ^= (h3 >>> shift) + h1 * h3;

            // highestOneBit(i) is 0 for i = 0 and 1, 2, 4, 8, 16 or 32 afterwards, so the step
            // index as well as h1 chooses the branch.
            int branch = (Integer.highestOneBit(i) ^ h1) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h3 += h2 - h3 ^ h3 >> (h2 & 0x1f);
                    } else {
                        h2 ^= Integer.rotateLeft(h1, i & 0x1f);
                    }
                } else {
                    h1 = h1 - this.seed - (h2 - h1);
                }
            } else {
                h2 = (h3 << (h1 & 0x1f)) - (h2 - h2);
            }

            // Each entry holds the mixed word in its high half and h2 in its low half, with h2
            // masked so its sign does not spread into the high bits.
            output.add(Long.valueOf((long) (Integer.rotateLeft(h2, 15) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL));
        }

        return output;
    }

    /**
     * Works like sequenceLongs with a different recurrence. It also uses mirror, the steps still
     * to go, so the same i gives different values for different n.
     */
    public List<Long> sequenceLongsAlt(int n) {
        int h1 = this.seed ^ n;
        int reversed = Integer.reverse(h1);
        int h2 = 904451174;
        int h3 = reversed ^ 0x35e8d466;

        List<Long> output = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            // mirror runs from max-1 down to 0. On the last step it is 0.
            int mirror = max - 1 - i;
            h1 ^= h2 * h1 + (h2 >>> (h3 & 0x1f));

            // Runs three times, rotating by 2, then 1, then 0, so the final pass just doubles t.
            for (int r = 2; r >= 0; r--) {
                int t = h3 + ((h1 + h2) * 135 - (h2 ^ h1));
                h3 = t + Integer.rotateLeft(t, r & 0x1f);
            }

            int current = this.seed;
            int mixed = (h3 ^ (h2 << (current & 0x1f) ^ h3 * current)) - Integer.rotateRight(h1, h1 & 0x1f);

            int condition = 3 & mixed - h1;
            if (condition != 0) {
                if (condition != 1) {
                    if (condition != 2) {
                        h1 -= (h2 + h2) * 119;
                    } else {
                        h2 += Integer.reverse(mixed) ^ mixed;
                    }
                } else {
                    h2 ^= (h2 ^ mixed) + (h2 << (mixed & 0x1f));
                }
            } else {
                // Multiplies by the remaining step count. On the last step (mirror 0) this arm
                // sets h2 to zero.
                h2 *= mirror;
            }

            int latest = this.seed;
            h3 = mixed & 0x281 ^ (latest | mixed) ^ h2 >>> (latest & 0x1f);

            // Packs the mixed word into the high half and the updated h2 into the low half.
            output.add(Long.valueOf((long) (Integer.rotateLeft(h2, 19) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
        }

        return output;
    }

    /**
     * Reads the characters from index max-1 down to 0, that is, the first 64 in reverse order.
     * number is mixed into the starting registers.
     */
    public int hashStringForward(String input, int number) {
        int h1 = number ^ this.seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 904450951;
        int h3 = swapped ^ 0x35e8d387;

        if (input == null) input = "";

        int max = Math.min(input.length(), 64);

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);

            // Compares the low set bit of seed XOR h3 with a fixed value. The branch either
            // squares h1 into h2 or XORs h2 and h3 into h1.
            if ((Integer.lowestOneBit(this.seed) ^ h3) == 23) {
                h2 = h1 * h1;
            } else {
                h1 ^= h2 ^ h3;
            }

            h2 ^= (h2 | h2) ^ h2 & 0x33b ^ (h2 ^ h2);
            int t = h1 - (h2 ^ ch);
            h3 = ((t | t) ^ t & 0x3a0) - (h3 >> (h3 & 0x1f)) - (h2 - ch + h2 * h2);
            // h1 takes its new value last and feeds the next step's t, chaining the characters
            // together.
            h1 = t + ((Integer.bitCount(h2) ^ t) + (t + h3) * 73);
        }

        return Integer.rotateLeft(h2, 20) + h3 ^ h1;
    }

    /**
     * Also reads the first 64 characters in reverse order. Each step rebuilds h2 and h3 from h1
     * and the character, so h1 is the only value that accumulates across steps.
     */
    public int hashStringReverse(String input, int number) {
        int h1 = number ^ this.seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 904451785;
        int h3 = swapped ^ 0x35e8d6c9;

        if (input == null) input = "";

        int max = Math.min(input.length(), 64);

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            // The rotate amount for h1 comes from h3, which was set from the previous character,
            // so the order of the characters matters.
            int shift = h3 - Integer.rotateRight(h1, this.seed & 0x1f);
            int offset = (this.seed + h1) * 993;
            h1 = Integer.rotateRight(h1, shift & 0x1f) + offset;
            int rotated = Integer.rotateLeft(h1, this.seed & 0x1f);
            // Integer.reverse on the char code moves its low bits into the top of the word before
            // it is XORed with h1.
            h2 = Integer.reverse(ch) ^ h1 ^ rotated;
            int current = this.seed;
            h3 = Integer.rotateLeft(h2, current & 0x1f) ^ (h1 + current) * 651;
        }

        // An empty string returns a value built from the starting registers and number alone.
        return Integer.rotateLeft(h2, 16) - h3 ^ h1;
    }

    /**
     * The starting value uses right ^ left, but later steps use left alone, so swapping the
     * arguments generally changes the result.
     */
    public int mixPair(int left, int right) {
        int h1 = right ^ left ^ this.seed;
        int h2 = Integer.reverse(h1) ^ 0x35e8d5e9;
        int h3 = Integer.rotateLeft(h2, h2 & 0x1f) + (h1 + left) ^ 0x35e8d5e9;
        int h4 = h1 + h1 ^ (h1 ^ left);

        // Compares a rotation of h4 with left. The else arm, taken only on an exact match,
        // rewrites h1 instead of h3.
        if (Integer.rotateLeft(h4, h3 & 0x1f) != left) {
            int t = h3 + (this.seed + h1) * 767;
            h3 = t - (Integer.rotateRight(t, t & 0x1f) - (h4 - left));
        } else {
            h1 = (h1 >> (left & 0x1f)) + (Integer.highestOneBit(this.seed) ^ h3);
        }

        int mixed = h1 ^ (h4 + left) * 219;
        int h5 = mixed + (left * mixed - (this.seed + h4));
        // Combines h3, h5 and h4. h2 only feeds h3 and is not used directly.
        return Integer.rotateLeft(h3, 6) ^ h5 ^ h4;
    }

    /**
     * Every register here comes from left ^ right ^ seed, so the result depends on the arguments
     * only through left ^ right. mixPairB(a, b) equals mixPairB(b, a).
     */
    public int mixPairB(int left, int right) {
        int h1 = left ^ right ^ this.seed;
        int h2 = Integer.bitCount(h1) ^ 0x35e8d619;
        int current = this.seed;
        int h3 = (0x35e8d619 ^ ((0x35e8d619 | current) ^ 0x209 ^ (h1 ^ h1)) ^ Integer.highestOneBit(current)) - (h2 + h2) * 227;
        int h4 = h3 + (Integer.reverseBytes(h3) ^ h2);

        Integer.rotateLeft(h2, h1 & 0x1f);

        // Two chained passes, each XORing h4 + h2 into h2.
        for (int j = 0; j < 2; j++) {
            h2 ^= h4 + h2;
        }

        // Parses as h1 ^ ((h1 ^ h2) - (seed + h2)) ^ (rotateLeft(h4, 21) - h2), because - binds
        // tighter than ^.
        return h1 ^ (h1 ^ h2) - (this.seed + h2) ^ Integer.rotateLeft(h4, 21) - h2;
    }

    /**
     * Returns one byte per input byte for the first 32. number enters the starting registers, so
     * the same bytes with a different number give different output.
     */
    public byte[] transformBytes(byte[] data, int number) {
        int h1 = number ^ this.seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 904451543;
        int h3 = swapped ^ 0x35e8d5d7;

        int max = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[max];

        for (int i = 0; i < max; i++) {
            // Java bytes are signed, so 0xFF is read as -1 and sign-extended in the arithmetic
            // below.
            byte value = data[i];
            h3 -= (h3 ^ value) + (h2 + h3) * 205;
            int carry = h1 + (this.seed * h3 - (h2 >> (h2 & 0x1f)));
            h2 += carry * h3;
            Integer.rotateRight(carry, h2 & 0x1f);
            // For a negative byte the mask still gives 0 to 31. -1 & 0x1f is 31.
            int shift = value & 0x1f;

            for (int j = 0; j < 4; j++) {
                h2 -= carry - h2 + ((carry | h3) ^ carry & 0x26a);
            }

            h1 = carry - (carry >>> shift ^ h2 + h2);
            // The cast keeps only the low eight bits of the mixed int.
            output[i] = (byte) (Integer.rotateLeft(h2, 17) + h3 ^ h1);
        }

        return output;
    }

    /**
     * Unlike hashStringForward, this reads the first 64 characters front to back. number is mixed
     * into h1.
     */
    public int hashStringB(String input, int number) {
        int h1 = number ^ this.seed;
        int bits = Integer.bitCount(h1);
        int h2 = 904450926;
        int h3 = bits ^ 0x35e8d36e;

        if (input == null) input = "";

        int max = Math.min(input.length(), 64);

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(i);
            int base = (h3 & 0x318 ^ (h3 | h3)) + ((h2 | h1) ^ h2 & 0x58);
            int altered = h2 - h2 * ch;

            // Compares seed + h1 with the char code (0 to 65535). A wrapped negative sum also
            // takes the first arm.
            if (this.seed + h1 <= ch) {
                base ^= Integer.reverseBytes(base) ^ base;
                altered = Integer.rotateRight(h1, altered & 0x1f) ^ Integer.rotateRight(base, ch & 0x1f);
            } else {
                h1 += h1 + base;
            }

            h3 = base ^ ((ch | altered) ^ altered & 0x134) + altered * base;
            h1 = altered >> (h1 & 0x1f) ^ h1;

            // A do-while that runs twice. The test is checked again on the second pass because h3
            // or altered may have changed.
            int rounds = 2;
            do {
                if (altered >> (h1 & 0x1f) >= 10) {
                    h3 ^= (h1 + h1) * 689;
                } else {
                    altered ^= h1 * h1;
                }
            } while (--rounds > 0);

            h2 = altered + ((h3 | altered) ^ h3 & 0x28a);
        }

        // Combines the three registers. An empty string gives a value from number and seed alone.
        return Integer.rotateLeft(h2, 14) + h3 ^ h1;
    }

    /**
     * Mixes one int through two conditional rounds and then a fixed chain of derived values, with
     * no loop over input.
     */
    public int mixIntB(int number) {
        int h1 = this.seed ^ number;
        int reversed = Integer.reverse(h1);
        int h2 = 904451629;
        int h3 = reversed ^ 0x35e8d62d;

        // Two passes, each picking one of two updates by comparing a masked h3 with h2.
        for (int r = 0; r < 2; r++) {
            if (((this.seed | h3) ^ h3 & 0x110) > h2) {
                h2 += h2 ^ h1;
            } else {
                h3 -= (h1 + h1) * 231;
            }
        }

        // One shift amount taken from h3 drives both the left shift and the rotate that follow.
        int shift = h3 & 0x1f;
        int h4 = h1 + (h3 << shift ^ (h1 ^ h1));
        int rotated = Integer.rotateRight(h4, shift);
        int h5 = rotated - (rotated * number + ((h2 | rotated) ^ h2 & 0x83));
        int h6 = (number + h4) * 5 ^ h5 + ((Integer.highestOneBit(this.seed) ^ h5) + h2 * number);

        // Parses as h4 ^ (rotateLeft(h2, 2) + h6), because + binds tighter than ^.
        return h4 ^ Integer.rotateLeft(h2, 2) + h6;
    }

    /**
     * Mixes one int, running a four-pass branch loop and then a four-pass chained loop.
     */
    public int mixIntC(int number) {
        int h1 = this.seed ^ number;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e8d620;
        int h3 = 0x35e8d620 ^ Integer.rotateLeft(904451616, this.seed & 0x1f);
        int h4 = h2 + (Integer.lowestOneBit(this.seed) ^ h1);
        int h5 = Integer.reverseBytes(number) ^ h1 ^ h4;
        int h6 = h5 + ((this.seed ^ h5) + Integer.rotateRight(h5, h3 & 0x1f));

        // highestOneBit(r) for r = 0..3 is 0, 1, 2, 2. It is XORed with h1 and compared with r to
        // choose the arm.
        for (int r = 0; r < 4; r++) {
            if ((Integer.highestOneBit(r) ^ h1) <= r) {
                h1 -= h1 * h3;
            } else {
                h3 -= h3 - r;
            }
        }

        int h7 = this.seed * h1 ^ (h6 ^ h1);

        // Runs four times. h1 and h7 each feed the other's next update.
        int count = 4;
        while (count-- > 0) {
            h1 ^= Integer.rotateRight(h6, h7 & 0x1f) + (h6 >>> (h6 & 0x1f));
            h7 = (h7 + h1) * 173 ^ ((h7 | h1) ^ h7 & 0x2e7);
        }

        // Parses as h1 ^ (rotateLeft(h7, 20) - h6).
        return h1 ^ Integer.rotateLeft(h7, 20) - h6;
    }

    /**
     * Returns one derived int per input element, for the first 32, and carries acc, h1 and h2
     * across elements.
     */
    public int[] transformIntsB(int[] data) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int h1 = 904451587;
        int h2 = swapped ^ 0x35e8d603;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] result = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = data[i];
            h2 = acc - value - (h2 + value) * 557;
            int current = this.seed;
            acc = (h2 << (current & 0x1f)) - acc * h1;
            h1 += (h1 | value) ^ h1 & 0x38;

            // The product wraps as an int, so the arm taken depends on overflow and not just on
            // the signs of h2 and h1.
            if (h2 * h1 >= 8) {
                h1 ^= current * h1;
            } else {
                acc = h1 - acc;
            }

            Integer.rotateLeft(h1, h1 & 0x1f);

            // Three chained passes. Each uses the acc from the pass before as a shift amount.
            for (int j = 0; j < 3; j++) {
                acc = h1 >>> (acc & 0x1f) ^ acc - h2;
            }

            // The output uses the final acc, so the three passes above affect every element's
            // result.
            result[i] = Integer.rotateLeft(h1, 9) ^ acc ^ h2;
        }

        return result;
    }

    /**
     * Like findIndex, this returns the last matching position or -1. Each element is added into h1
     * before the match test, so earlier elements affect later matches.
     */
    public int findIndexB(int[] values, int target) {
        int h1 = this.seed ^ target;
        int bits = Integer.bitCount(h1);
        int h2 = 904451708;
        int h3 = bits ^ 0x35e8d67c;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < count; i++) {
            h1 += (h2 + h3) * 861 + (values[i] + h2);

            int rounds = 2;
            while (rounds-- > 0) {
                // h1 + h1 can wrap negative, so large h1 values can take the first arm too.
                if (h1 + h1 < 6) {
                    h3 -= (h2 + h3) * 423 + (h1 + h3);
                } else {
                    h3 = Integer.rotateLeft(h3, h2 & 0x1f) + (h2 + h3);
                }
            }

            h2 = h2 + (h2 - h1 - h1 * h1) ^ (h3 - this.seed ^ h3 + h3);
            h3 += Integer.rotateRight(h1, h1 & 0x1f);

            // The mixed value is compared with target, which also seeded h1. An empty or null
            // array returns -1.
            if ((Integer.rotateLeft(h2, 31) + h3 ^ h1) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Returns a new map in the input's iteration order, with each key rewritten as prefix + key +
     * a hex suffix. A null mapping gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> mapping, String prefix) {
        int acc = this.seed;
        int h1 = 0x35e8d3e6 ^ Integer.reverse(acc);

        Map<String, String> output = new LinkedHashMap<>();

        if (mapping == null) return output;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : mapping.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // acc and h1 carry across entries, so the same key gets a different suffix at a
            // different position in the map.
            int temp = acc + h1;

            // Runs twice, choosing by whether h1 * acc equals acc.
            int t = 2;
            while (t-- > 0) {
                if (h1 * acc != acc) {
                    acc += (temp + h1) * 631;
                } else {
                    h1 -= Integer.lowestOneBit(h1) ^ acc ^ temp + h1;
                }
            }

            // Runs three times. The test compares h1 - seed with 15, and h1 does not change in
            // this loop, so all three passes take the same arm.
            t = 3;
            while (t-- > 0) {
                int current = this.seed;
                if (h1 - current <= 15) {
                    temp -= acc - current;
                } else {
                    temp += (acc + h1) * 185;
                }
            }

            int h2 = temp - (acc + h1 - (Integer.highestOneBit(acc) ^ acc));
            int h3 = h1 ^ (Integer.lowestOneBit(h1) ^ h1) - (h1 + hash);
            int h4 = h3 - ((h3 | h3) ^ h3 & 0x2ad ^ acc - acc);
            h1 = h4 ^ (Integer.rotateRight(acc, hash & 0x1f) ^ Integer.rotateRight(h4, this.seed & 0x1f));
            // toHexString treats the value as unsigned and drops leading zeros, so the suffix is
            // one to eight lowercase hex digits. For example, 255 gives "ff".
            String suffix = Integer.toHexString(Integer.rotateLeft(h2, 30) - h1 ^ acc);
            // If two rewritten keys are equal, the later entry replaces the earlier one's value
            // but keeps the first position. A null value is stored as the string "null".
            output.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Returns each of the first 32 doubles multiplied by a factor from 1 to 128 and divided by
     * |h2| + 1.
     */
    public double[] scaleDoubles(double[] data) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int h1 = 904451476;
        int h2 = swapped ^ 0x35e8d594;

        int max = data == null ? 0 : Math.min(data.length, 32);
        double[] output = new double[max];

        for (int i = 0; i < max; i++) {
            // Uses only the low 32 bits of the IEEE 754 bit pattern. Values that differ only in
            // their high bits give the same pattern here.
            int bits = (int) Double.doubleToLongBits(data[i]);
            int t = h1 ^ h1 * h1;

            // The test does not change inside this loop, so all four passes take the same arm. The
            // else arm chains t through four updates.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(h2, h2 & 0x1f) == 25) {
                    acc -= Integer.rotateLeft(t, this.seed & 0x1f) + (t + bits) * 777;
                } else {
                    t ^= t + acc - (this.seed ^ acc);
                }
            }

            acc += (t | bits) ^ t & 0x31 ^ h2 + h2;

            // The arm chosen by comparing h2 ^ bits with t either remixes acc with a rotation or
            // rebuilds t from two rotations by seed.
            if ((h2 ^ bits) >= t) {
                acc = Integer.rotateRight(acc ^ ((h2 | acc) ^ h2 & 0x2e2) - (h2 + acc) * 319, t & 0x1f) ^ h2 - bits;
            } else {
                int rotated = Integer.rotateLeft(t, this.seed & 0x1f);
                t = Integer.rotateRight(t, this.seed & 0x1f) ^ rotated;
            }

            int u = t - ((acc | h2) ^ acc & 0x5b ^ acc * t);
            h1 = u ^ (this.seed ^ acc) - (u + u) * 233;
            // The multiplier (mixed & 0x7f) + 1 runs from 1 to 128, and the divisor is at least 1.
            // Casting h2 to double before abs handles Integer.MIN_VALUE. Example: 2.0 with mixed
            // bits 3 and h2 = -1 gives 2.0 * 4 / 2 = 4.0. The factor is positive, so the sign is
            // kept and NaN stays NaN.
            output[i] = data[i] * (((Integer.rotateLeft(h1, 20) ^ acc ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }

        return output;
    }

    /**
     * Works like scaleDoubles with a different register recurrence: each of the first 32 doubles
     * is scaled by a positive factor from the mixed state.
     */
    public double[] scaleDoublesB(double[] data) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 904451130;
        int h2 = bits ^ 0x35e8d43a;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] result = new double[limit];

        for (int i = 0; i < limit; i++) {
            // As in scaleDoubles, only the low 32 bits of the bit pattern enter the mix.
            int pattern = (int) Double.doubleToLongBits(data[i]);
            int current = this.seed;
            int t = h1 - (h1 + current) + (acc << (current & 0x1f));

            // The low two bits of acc rotated by t choose the arm. 0 changes t, 1 XORs into h2, 2
            // sets h2 to pattern, and 3 runs the combined update on the next line.
            int branch = Integer.rotateRight(acc, t & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h2 += branch != 3 ? acc * acc + acc * h2 : pattern + h2 ^ acc + acc;
                    } else {
                        h2 -= h2 - pattern;
                    }
                } else {
                    h2 ^= h2 - t + ((t | acc) ^ t & 0x325);
                }
            } else {
                t ^= acc + acc;
            }

            h1 = t - t * h2;
            h2 -= ((h2 | h1) ^ h2 & 0x1ca) - (Integer.reverseBytes(h2) ^ acc);
            // The same form of factor as scaleDoubles: (mixed & 0x7f) + 1 over |h2| + 1, which
            // keeps each output's sign.
            result[i] = data[i] * (((Integer.rotateLeft(h1, 9) - h2 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }

        return result;
    }

    /**
     * Sorts the first 32 values into at most 16 buckets keyed 0 to 15. The stored entries are
     * value ^ h2, not the original values.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 904451390;
        int h2 = bits ^ 0x35e8d53e;

        int count = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap keeps the buckets in the order their keys first appeared, not in numeric
        // order.
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int value = values[i];
            h1 += acc * acc;

            // A do-while that runs four times, mixing r = 4, 3, 2, 1 into each update of h2.
            int r = 4;
            do {
                int diff = h1 - h1;
                int t = h2 - (diff + diff);
                h2 = t ^ Integer.rotateRight(acc, t & 0x1f) - (h1 ^ r);
            } while (--r > 0);

            acc -= h2 ^ value;
            h2 ^= acc - this.seed + (h2 >> (value & 0x1f));

            for (int j = 0; j < 2; j++) {
                h1 += (acc + h1) * 251 ^ ((h1 | acc) ^ h1 & 0x26b);
            }

            // Masking with 0x7fffffff makes the value non-negative before % 16, so the key is
            // always 0 to 15. A mixed value of -1 becomes 2147483647, which gives key 15.
            int key = ((Integer.rotateLeft(h1, 18) + h2 ^ acc) & 0x7fffffff) % 16;

            // A bucket is created the first time its key appears. Later values with the same key
            // are added to the same list.
            List<Integer> bucket = grouped.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                grouped.put(key, bucket);
            }
            // h2 changes at every step, so equal inputs at different positions are usually stored
            // as different numbers.
            bucket.add(value ^ h2);
        }

        return grouped;
    }

    /**
     * Reads the first 32 longs from last to first and folds them into one packed long. Reversing
     * the array therefore changes the result.
     */
    public long mixLongsB(long[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 904451563;
        int h2 = bits ^ 0x35e8d5eb;

        int total = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < total; i++) {
            // total - 1 - i walks index total-1 down to 0, which covers the capped prefix in
            // reverse.
            long value = values[total - 1 - i];
            int folded = (int) (value ^ value >>> 32);

            // Three passes. Each adds to or subtracts from acc depending on how a shifted h2
            // compares with acc.
            for (int r = 0; r < 3; r++) {
                if (h2 >>> (this.seed & 0x1f) <= acc) {
                    acc += (Integer.bitCount(h1) ^ h2) + Integer.rotateRight(acc, folded & 0x1f);
                } else {
                    acc -= h2 - acc - (acc << (h2 & 0x1f));
                }
            }

            int reorder = acc ^ (h1 + h2) * 117;
            h2 ^= reorder + h2 + ((h2 | h2) ^ h2 & 0x14d);
            // acc is replaced here, not accumulated, so this element's earlier acc updates reach
            // later steps only through h2 and reorder.
            acc = (reorder + folded) * 397;
            h1 = acc - h2;
        }

        // Packs the mixed word into the high half and h1, masked to 32 bits, into the low half.
        return (long) (Integer.rotateLeft(h1, 14) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, using the count of steps still to go as a per-step
     * input.
     */
    public List<Long> sequenceLongsB(int n) {
        int h1 = this.seed ^ n;
        int reversed = Integer.reverse(h1);
        int h2 = 904451597;
        int h3 = reversed ^ 0x35e8d60d;

        List<Long> output = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));

        for (int i = 0; i < total; i++) {
            // reordered counts down from total-1 to 0 and sets both the offset and the rotate
            // distance for this step.
            int reordered = total - 1 - i;
            int temp = h1 - (h1 + reordered + (h2 + h3) * 691);
            int product = this.seed * temp;
            h1 = Integer.rotateLeft(temp, reordered & 0x1f) ^ product;

            for (int j = 0; j < 2; j++) {
                // The test holds whenever h3 is nonzero, and h3 does not change inside this loop,
                // so both passes take the same path.
                if (h3 + h3 != h3) {
                    h1 = h1 & 0x235 ^ (this.seed | h1);
                }
            }

            int diff = h1 - h1;
            h2 = (diff ^ diff << (diff & 0x1f)) - h1 - (h1 + h3);

            for (int j = 0; j < 4; j++) {
                h3 += (h3 << (h2 & 0x1f)) + Integer.rotateLeft(h2, this.seed & 0x1f);
            }

            // High half from the mixed word, low half from h2 with its sign masked off.
            output.add(Long.valueOf((long) (Integer.rotateLeft(h2, 13) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
        }

        return output;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1. The registers chain across
     * elements, so a match depends on every earlier value.
     */
    public int findIndexC(int[] values, int target) {
        int h1 = this.seed ^ target;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 904450949;
        int h3 = swapped ^ 0x35e8d385;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = h3 + (h1 - this.seed);
            int u = h1 + (t - h1 ^ (Integer.reverseBytes(h1) ^ h2));

            // A do-while that runs three times, each pass rebuilding h2 from u.
            int r = 3;
            do {
                int step = h2 + ((u | u) ^ u & 0x3e1);
                h2 = step - (step + u) * 949;
            } while (--r > 0);

            h2 ^= h2 - value + (u ^ t);
            h1 = u ^ h2 ^ u - this.seed;

            int mixed;
            // Compares a rotation of t with the current value. The first arm also rotates h1
            // further, while the else arm only sets mixed.
            if (Integer.rotateRight(t, h1 & 0x1f) <= value) {
                mixed = t ^ (h1 << (h2 & 0x1f) ^ (Integer.reverse(h1) ^ h2));
                int shift = mixed & 0x1f;
                h1 ^= (mixed << shift) - Integer.rotateRight(h2, shift);
            } else {
                mixed = t + ((h2 + h2) * 693 - (h2 << (h2 & 0x1f)));
            }

            h3 = (mixed | h1) ^ h1 & 0x14d ^ h1 - this.seed;

            // The test uses the h3 just set from mixed, so the branch above decides whether this
            // position can match.
            if ((Integer.rotateLeft(h2, 27) + h3 ^ h1) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Mixes a and b into registers, takes the greatest common divisor of two derived positive
     * numbers, and XORs that gcd with a final mixed int.
     */
    public long gcdMix(int a, int b) {
        int h1 = a ^ b ^ this.seed;
        int h2 = Integer.reverse(h1) ^ 0x35e8d4bb;
        int h3 = 904451259 + ((h1 + h2) * 787 - (Integer.bitCount(a) ^ h2));
        int h4 = h3 ^ h3 - h3;
        int h5 = h1 + h4 * h4;

        int cycles = 4;
        while (cycles-- > 0) {
            // Four passes. The shift test picks between growing h4 and lowering h2.
            if (h4 >>> (h5 & 0x1f) <= 4) {
                h4 ^= h4 + h2;
            } else {
                h2 -= h4 + h4;
            }
        }

        int h6 = this.seed * h5 + (h4 ^ Integer.reverse(h5));
        // Math.abs on the long handles Integer.MIN_VALUE (it gives 2147483648). Adding 0 to 255
        // and then 1 makes both segments at least 1, so the loop below never starts from zero.
        long seg1 = Math.abs((long) a) + (h5 & 0xff) + 1L;
        long seg2 = Math.abs((long) b) + (h6 & 0xff) + 1L;

        // Euclid's algorithm on the two derived segments
        while (true) {
            long previous = seg1;
            seg1 = seg2;
            if (seg1 == 0L) {
                // Returns on the step when the divisor reaches zero. previous then holds the gcd,
                // and it is XORed with the int mix, which is sign-extended to 64 bits. For 12 and
                // 8, the pairs go (8, 4), then (4, 0), and the gcd 4 is returned.
                return previous ^ (h5 ^ Integer.rotateLeft(h6, 11) - h2);
            }
            // The remainder is smaller than seg1 and never negative, so the loop ends after a
            // finite number of steps.
            seg2 = previous % seg1;
        }
    }

    /**
     * Follows the same plan as gcdMix: it mixes a and b, finds the gcd of two offset absolute
     * values, and XORs the gcd with a mixed int.
     */
    public long gcdMixB(int a, int b) {
        int h1 = a ^ b ^ this.seed;
        int reversed = Integer.reverse(h1);
        int h2 = 904451485;
        int h3 = reversed ^ 0x35e8d59d;

        // branch depends only on constants, so the same arm runs on every call whatever the
        // arguments are.
        int branch = (Integer.reverseBytes(904451485) ^ 0x35e8d59d) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h2 = Integer.lowestOneBit(this.seed);
                } else {
                    h2 = 904451485 + this.seed + Integer.rotateLeft(h3, h1 & 0x1f);
                }
            }
        } else {
            h3 += this.seed ^ h3 ^ Integer.rotateLeft(904451485, h3 & 0x1f);
        }

        int mix = h2 ^ ((h3 | h2) ^ h3 & 0x3e4) + (h2 ^ a);
        int product = mix * a;
        int h4 = h3 - (product - (this.seed + h3)) ^ product + (h1 + mix) * 173;

        // The offsets come from the low byte of h1 and of mix, plus 1, so both segments are at
        // least 1.
        long seg1 = Math.abs((long) a) + (h1 & 0xff) + 1L;
        long seg2 = Math.abs((long) b) + (mix & 0xff) + 1L;

        // Euclid's algorithm on the two derived segments
        while (true) {
            long previous = seg1;
            seg1 = seg2;
            if (seg1 == 0L) {
                // The gcd is XORed with the sign-extended int mix of h1, mix and h4.
                return previous ^ (h1 ^ Integer.rotateLeft(mix, 8) - h4);
            }
            seg2 = previous % seg1;
        }
    }

    /**
     * Returns running totals: out[i] is zero minus the sum of the first i+1 packed step values,
     * with 64-bit wrap-around.
     */
    public long[] hashIntsLong(int[] ints) {
        int acc = this.seed;
        int h1 = Integer.reverse(acc) ^ 0x35e8d5bd;

        int len = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int v = ints[i];
            int t = acc ^ acc + h1;
            acc = t + (0x35e8d5bd ^ t);

            int u;
            // The else arm runs only when the rotated acc exactly equals v. Otherwise acc is reset
            // from seed.
            if (Integer.rotateLeft(acc, acc & 0x1f) != v) {
                u = h1 + (1526992265 + Integer.rotateLeft(h1, 29));
                acc = 904451517 - this.seed;
            } else {
                u = (h1 + acc) * 247 + (h1 ^ v);
            }

            int w = u + (acc - 904451517 + (acc - acc));
            h1 = w + (this.seed * w - v * w);
            // The low 32 bits of each subtracted value are the same constant on every step, so the
            // input changes only the high half of what is subtracted.
            total -= (long) (Integer.rotateLeft(904451517, 8) - h1 ^ acc) << 32 ^ 904451517 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] adds the first i+1 packed step values, wrapping at 64 bits.
     */
    public long[] accumulateLongsB(int[] nums) {
        int acc = this.seed;
        int h1 = 0x35e8d4f6 ^ Integer.reverseBytes(acc);

        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int current = this.seed;
            int t = h1 - current - (h1 + h1) * 563 + ((h1 + acc) * 29 - (acc - v));
            h1 = current + acc;

            for (int j = 0; j < 2; j++) {
                // j is 0 and then 1, so acc is compared with 5 unrotated and then rotated right by
                // one bit.
                if (Integer.rotateRight(acc, j & 0x1f) > 5) {
                    acc += this.seed ^ h1;
                } else {
                    h1 ^= h1 >> (h1 & 0x1f);
                }
            }

            acc ^= (this.seed + h1) * 729;
            // High half from the mixed word, low half from t. t already includes acc and the
            // current value.
            total += (long) (Integer.rotateLeft(t, 21) + h1 ^ acc) << 32 ^ t & 0xffffffffL;

            out[i] = total;
        }

        return out;
    }

    /**
     * Sorts the first 32 values into buckets keyed 0 to 6, storing value ^ h2 instead of the raw
     * value.
     */
    public Map<Integer, List<Integer>> groupIntsByMix(int[] nums) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int h1 = 904451463;
        int h2 = swapped ^ 0x35e8d587;

        int n = nums == null ? 0 : Math.min(nums.length, 32);
        // A TreeMap returns its buckets in ascending key order, whatever order the values came in.
        Map<Integer, List<Integer>> mp = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int value = nums[i];
            int t = Integer.rotateRight(acc - ((Integer.reverseBytes(h1) ^ acc) + this.seed * h1), h1 & 0x1f) ^ (h1 ^ h1);

            // Three passes with r = 2, 1, 0. The wrapped product (t + r) * 493 decides between
            // changing h2 and changing h1.
            for (int r = 2; r >= 0; r--) {
                if ((t + r) * 493 <= t) {
                    h2 -= t ^ value;
                } else {
                    h1 -= Integer.rotateLeft(h2, h2 & 0x1f) + (h2 ^ h2);
                }
            }

            acc = t ^ (t ^ t);
            // Masking the sign bit before % 7 keeps the key in 0 to 6. A mixed value of -1 gives
            // 2147483647 % 7, which is 1.
            int idx = ((Integer.rotateLeft(h1, 27) ^ acc ^ h2) & 0x7fffffff) % 7;
            List<Integer> lst = mp.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                mp.put(idx, lst);
            }
            // Every value placed in one call is stored XORed with the h2 of its own step.
            lst.add(value ^ h2);
        }
        return mp;
    }

    /**
     * Counts labels under keys made of the trimmed label plus a position-dependent hex suffix, so
     * one label can be counted under several keys.
     */
    public Map<String, Integer> countOccurrences(String[] labels) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h1 = 904451353;
        int h2 = reversed ^ 0x35e8d519;

        // Only the first 32 labels count. A null array gives an empty map.
        int n = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String label = labels[i];
            // A null label hashes as 0 and later adds "" before the suffix, so it is counted under
            // a key that is only the suffix.
            int hc = label == null ? 0 : label.hashCode();
            int[] parts = new int[2];
            // The chained assignment stores hc + acc in parts[0] and also keeps it as first for
            // use after the loop.
            int first = parts[0] = hc + acc;
            parts[1] = h2 - h1;

            for (int j = 0; j < 2; j++) {
                h2 ^= h1 - parts[j] ^ Integer.rotateRight(acc, this.seed & 0x1f);
            }

            h2 ^= (h2 << (h1 & 0x1f)) + first * 939;

            for (int j = 0; j < 2; j++) {
                acc += Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.reverse(acc) ^ h2);
            }

            acc += (Integer.highestOneBit(this.seed) ^ h2) - (acc + h2);
            int current = this.seed;
            h1 = acc * h2 - ((acc - current ^ acc + h2) + (h2 + current) << (current & 0x1f));

            String original = labels[i];
            // The suffix masks five bits, so it is one or two hex digits, "0" to "1f". For " a "
            // with 5-bit value 17, the key is "a11".
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 19) ^ acc ^ h2) & 0x1f);
            Integer prev = out.get(key);
            // The first time a key appears its count is 1. Each later match adds 1. The map keeps
            // first-seen key order.
            out.put(key, prev != null ? (prev + 1) : 1);
        }
        return out;
    }

    /**
     * Derives one int per input element (first 32) and returns those derived ints sorted, in
     * descending order when the flag is set.
     */
    public int[] rankInts(int[] values, boolean descending) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int h1 = 904451002;
        int h2 = swapped ^ 0x35e8d3ba;

        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[max];

        for (int i = 0; i < max; i++) {
            int value = values[i];
            // The shift by value & 0x1f lets the low five bits of each input change how much h2
            // adds to t.
            int t = h1 - ((this.seed + h1) * 929 - (h2 << (value & 0x1f)));

            for (int j = 0; j < 2; j++) {
                int current = this.seed;
                if ((t + current) * 329 <= h2) {
                    t ^= acc >> (current & 0x1f);
                } else {
                    acc ^= (current | t) ^ t & 0x2a;
                }
            }

            int bound = acc + (t ^ acc);

            // Runs four times. bound stays fixed and t moves toward or away from it on each pass.
            int rounds = 4;
            while (rounds-- > 0) {
                int sum = t + h2;
                if (sum > bound) {
                    t -= sum ^ (bound ^ h2);
                } else {
                    t += bound - this.seed;
                }
            }

            acc = bound - ((h2 ^ h2) + (value + h2));
            h1 = t - ((h2 + acc) * 437 - (Integer.highestOneBit(t) ^ acc));
            // Parses as (rotateLeft(h1, 7) - h2) ^ acc.
            sorted[i] = Integer.rotateLeft(h1, 7) - h2 ^ acc;
        }

        // The same selection sort as sortInts, with at most 496 comparisons for 32 values.
        for (int i = 0; i < max; i++) {
            int chosen = i;
            for (int j = i + 1; j < max; j++) {
                if (descending ? sorted[j] > sorted[chosen] : sorted[j] < sorted[chosen]) {
                    chosen = j;
                }
            }

            int temp = sorted[i];
            sorted[i] = sorted[chosen];
            sorted[chosen] = temp;
        }

        return sorted;
    }

    /**
     * A third gcd-based mix: it scrambles the registers, then finds the gcd of the offset absolute
     * values of left and right and XORs it with a final mix.
     */
    public long gcdMixC(int left, int right) {
        int h1 = left ^ right ^ this.seed;
        int h2 = 0x35e8d597 ^ Integer.reverseBytes(h1);
        int h3 = (h2 ^ h2) - (h2 - h1);
        int h4 = ((h2 | h1) ^ h1 & 0xac) - (h1 + h1) * 249;

        // Four passes. h1 is overwritten from h3 ^ h4 each time, so only the last pass's h1
        // remains.
        int rounds = 4;
        while (rounds-- > 0) {
            h1 = h3 ^ h4;
            h3 -= h4 >>> (h3 & 0x1f);
        }

        int sum = h3 + h4;
        // Parses as (sum * 535) & 3. Values 2 and 3 both run the XOR into h1.
        int branch = sum * 535 & 3;
        if (branch != 0) {
            if (branch != 1) {
                h1 ^= h4 + h4;
            } else {
                h3 ^= sum * 653 - (Integer.bitCount(h1) ^ h1);
            }
        } else {
            h3 -= this.seed ^ h3;
        }

        int t = h4 ^ ((h3 | h4) ^ h3 & 0x370);
        int h5 = h1 ^ t >> (t & 0x1f);
        int square = h3 * h3;

        long seg1 = Math.abs((long) left) + (h5 & 0xff) + 1L;
        // The offsets come from the low bytes of h5 and h3, plus 1, so neither segment is zero.
        long seg2 = Math.abs((long) right) + (h3 & 0xff) + 1L;

        // Euclid's algorithm on the two derived segments
        while (true) {
            long previous = seg1;
            seg1 = seg2;
            if (seg1 == 0L) {
                // square is h3 * h3 with int wrap, XORed into the sign-extended mix before it is
                // combined with the gcd.
                return previous ^ (h5 ^ Integer.rotateLeft(h3, 20) ^ square);
            }
            seg2 = previous % seg1;
        }
    }

    /**
     * Derives one int per input element, for the first 32, and returns them sorted by the flag. h2
     * is tripled at every step before it is used.
     */
    public int[] rankIntsB(int[] values, boolean descending) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 904451383;
        int h2 = bits ^ 0x35e8d537;

        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[max];

        for (int i = 0; i < max; i++) {
            int value = values[i];
            h2 += h2 + h2;
            acc = (acc ^ Integer.reverse(value)) - (h2 + h1);

            // Parses as (h2 * value) & 3. Value 3 updates h1, 2 XORs a masked value into acc, 1
            // changes h2, and 0 lowers h1.
            int branch = h2 * value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch == 3) {
                            h1 += (this.seed | h2) ^ h2 & 0x24e;
                        } else {
                            delta = acc * acc;
                            acc ^= delta;
                        }
                    } else {
                        delta = (value | h1) ^ h1 & 0x353;
                        acc ^= delta;
                    }
                } else {
                    h2 += h2 - h2 - (acc ^ h1);
                }
            } else {
                h1 -= acc + h1 + (Integer.reverseBytes(acc) ^ h1);
            }

            int t = h1 ^ ((h2 | acc) ^ h2 & 0x34b) + (acc << (h1 & 0x1f));
            int u = t ^ (acc ^ t);
            h1 = u + acc ^ this.seed + acc;
            // Parses as (rotateLeft(h1, 30) + h2) ^ acc.
            sorted[i] = Integer.rotateLeft(h1, 30) + h2 ^ acc;
        }

        // The same selection sort as the other ranking methods. The flag only flips the strict
        // comparison.
        for (int i = 0; i < max; i++) {
            int chosen = i;
            for (int j = i + 1; j < max; j++) {
                if (descending ? sorted[j] > sorted[chosen] : sorted[j] < sorted[chosen]) {
                    chosen = j;
                }
            }

            int temp = sorted[i];
            sorted[i] = sorted[chosen];
            sorted[chosen] = temp;
        }

        return sorted;
    }

    /**
     * Folds up to 16 rows by 16 columns of a jagged grid into one packed long. Null rows are
     * skipped and each row is read right to left.
     */
    public long foldGrid(int[][] grid) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 904451099;
        int h2 = bits ^ 0x35e8d41b;

        // A null grid skips the loop and returns a value built from seed alone.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // A null row contributes nothing and leaves the registers unchanged. A shorter row
            // contributes fewer steps.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // cols - 1 - j walks from the last kept column back to index 0. A 20-column
                    // row is read from index 15 down to 0.
                    int value = grid[i][cols - 1 - j];

                    if (acc + h1 == 7) {
                        acc -= acc;
                        h1 ^= Integer.rotateRight(acc, h2 & 0x1f) ^ (Integer.highestOneBit(h2) ^ h1);
                    } else {
                        h2 -= value;
                    }

                    int product = h2 * value;
                    int current = this.seed;
                    int t = h2 + (product + (h2 + current) * 267);

                    // The shift comes before & 3. Whenever acc & 0x1f is 2 or more, the two low
                    // bits are zero, which gives branch 0. acc & 0x1f = 5 is one such case.
                    int branch = h1 << (acc & 0x1f) & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                acc += Integer.lowestOneBit(value) ^ t ^ t - current;
                            } else {
                                t += (h1 + t) * 977;
                            }
                        } else {
                            delta = t ^ current;
                            acc ^= delta;
                        }
                    } else {
                        delta = h1 - value;
                        acc ^= delta;
                    }

                    h2 = t + this.seed * acc;
                    // h1 is multiplied by acc, so a zero acc sets h1 to zero from this cell on
                    // until a later update changes it.
                    h1 *= acc;
                }
            }
        }

        // High half from the mixed word, low half from h1, masked so its sign does not spread
        // upward.
        return (long) (Integer.rotateLeft(h1, 15) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Starts from the result of a new IntHasher's mixInt instead of from number itself, then mixes
     * that result with seed.
     */
    public int mixIntD(int number) {
        int delegated = new IntHasher().mixInt(number);
        int h1 = this.seed ^ delegated;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 904451278;
        int h3 = swapped ^ 0x35e8d4ce;
        int current = this.seed;

        // Compares h1 with a seed-offset constant using signed, wrapping ints, and rewrites h3 or
        // h2 depending on the result.
        if (904451278 + current <= h1) {
            int t = h3 - (swapped ^ 904451278 - current);
            h3 = t - (904451278 * t - (t - t));
        } else {
            h2 = 904451278 - (current + h3 - (904451278 + delegated));
        }

        int u = h1 * h3 + h1 * delegated ^ h3;
        int w = u ^ (h2 << (u & 0x1f)) - (delegated ^ h2);
        // Parses as h1 ^ (h1 - h2 - (h1 ^ h2)) ^ (rotateLeft(h2, 20) - w).
        return h1 ^ h1 - h2 - (h1 ^ h2) ^ Integer.rotateLeft(h2, 20) - w;
    }

    /**
     * Reads the first 64 characters from last to first, with number mixed into h1.
     */
    public int hashStringC(String input, int number) {
        int h1 = number ^ this.seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 904451822;
        int h3 = swapped ^ 0x35e8d6ee;

        if (input == null) input = "";

        int max = Math.min(input.length(), 64);

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            int t = h1 ^ h1 << (h1 & 0x1f);
            h3 = h3 ^ h1 * h2 ^ (h2 + ch) * 23;

            // Parses as (h2 + h3) & 3. Values 2 and 3 both rebuild h2, while 0 and 1 adjust h3.
            int branch = h2 + h3 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h2 = t ^ h3 ^ h3 - this.seed;
                } else {
                    h3 -= t - h3;
                }
            } else {
                h3 += h3 ^ t;
            }

            // The new h1 depends on the character and on both other registers, which links each
            // step to the next.
            h1 = t - (ch * t + (h3 + h2) * 359);
        }

        return Integer.rotateLeft(h2, 27) - h3 ^ h1;
    }

    /**
     * Mixes one int through a fixed chain of derived values and a four-pass loop, with no input
     * cap.
     */
    public int mixIntE(int number) {
        int h1 = this.seed ^ number;
        int h2 = Integer.bitCount(h1) ^ 0x35e8d485;
        int h3 = number + 904451205;
        int h4 = h1 ^ h3 * 489 - 824488118;
        int h5 = 904451205 - (h3 ^ (this.seed ^ 0x35e8d485));
        int h6 = Integer.rotateLeft(h2, h2 & 0x1f) ^ h2;
        int h7 = h5 + (h4 ^ h6);

        // r counts down 3, 2, 1, 0. reverseBytes(r) places r in the top byte before it is XORed
        // into h7.
        for (int r = 3; r >= 0; r--) {
            h6 ^= (h4 + h7) * 441 ^ h4 + h6;
            h7 -= Integer.reverseBytes(r) ^ h4 ^ Integer.rotateLeft(h7, h7 & 0x1f);
        }

        // Parses as h6 ^ (h4 ^ rotateLeft(h7, 1)).
        return h6 ^ (h4 ^ Integer.rotateLeft(h7, 1));
    }

    /**
     * Produces min(64, max(0, n)) packed longs from two registers. n enters only through h1 and
     * the count.
     */
    public List<Long> sequenceLongsC(int n) {
        int h1 = this.seed ^ n;
        Integer.reverse(h1);

        List<Long> output = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        int h2 = 904451319;

        for (int i = 0; i < max; i++) {
            int current = this.seed;
            int t = ((h1 | h2) ^ h1 & 0x122) - (h2 ^ h1);
            h2 = h2 + (h1 * current - (h2 - current)) - Integer.rotateRight(h1, current & 0x1f);

            // Unless h2 ^ h1 is exactly 8, h1 is reset from h2 and t. The other arm leaves h1
            // alone and folds the step index into h2.
            if ((h2 ^ h1) != 8) {
                t += t - t;
                h1 = h2 - t;
            } else {
                h2 ^= this.seed ^ h2 ^ t * i;
            }

            // High half from the mixed word, low half from h2 with its sign bits masked.
            output.add(Long.valueOf((long) (Integer.rotateLeft(h2, 10) + t ^ h1) << 32 ^ h2 & 0xffffffffL));
        }

        return output;
    }

    /**
     * Folds up to 16 by 16 cells, with rows read right to left and null rows skipped, into one
     * packed long.
     */
    public long foldGridB(int[][] grid) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int h1 = 904451545;
        int h2 = swapped ^ 0x35e8d5d9;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = grid[i][cols - 1 - j];
                    int t = h1 - (Integer.reverse(this.seed) ^ h2);

                    // A do-while that runs twice. Each pass chooses by comparing h2 ^ h2 with acc.
                    int rounds = 2;
                    do {
                        if ((h2 ^ h2) > acc) {
                            h2 ^= t * h2;
                        } else {
                            t -= acc - h2;
                        }
                    } while (--rounds > 0);

                    int u = t ^ Integer.rotateRight(h2, this.seed & 0x1f);
                    // acc collects h2 - value at every cell, so each cell value changes all later
                    // steps.
                    acc += h2 - value;
                    h1 = u - ((h2 | h2) ^ h2 & 0xb1);
                    h2 -= Integer.lowestOneBit(h2) ^ acc ^ (acc + h2) * 801;
                }
            }
        }

        // Packs the mixed word into the high half and h1 into the low half.
        return (long) (Integer.rotateLeft(h1, 21) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Unlike foldGrid and foldGridB, this reads each row left to right, so mirrored rows give
     * different results.
     */
    public long foldGridC(int[][] grid) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 904451503;
        int h2 = bits ^ 0x35e8d5af;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = grid[i][j];
                    int t = this.seed ^ h1;

                    // Four chained passes. t and h2 update each other on every pass.
                    for (int r = 0; r < 4; r++) {
                        t -= h2 - value - (h1 ^ t);
                        h2 -= h2 * t;
                    }

                    // acc is replaced at each cell rather than added to. Its history is carried
                    // through h1 and h2.
                    acc = t - (value ^ h2);
                    h1 += (acc | h2) ^ acc & 0x2d6;
                }
            }
        }

        return (long) (Integer.rotateLeft(h1, 21) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte, for the first 32. number is mixed into h1, and each byte is
     * sign-extended as a Java byte.
     */
    public byte[] transformBytesB(byte[] data, int number) {
        int h1 = number ^ this.seed;
        int bits = Integer.bitCount(h1);
        int h2 = 904451108;
        int h3 = bits ^ 0x35e8d424;

        int max = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[max];

        for (int i = 0; i < max; i++) {
            byte value = data[i];
            // reverseBytes moves the sign-extended byte so its low byte becomes the top byte of
            // t's input.
            int t = h2 - (Integer.reverseBytes(value) ^ h1 ^ h3 - h3);

            // Compares h1 ^ h3 with h1. This is signed, so the result depends on h3's top bits.
            if ((h1 ^ h3) < h1) {
                t += h1 + h3;
            } else {
                h1 = Integer.rotateLeft(t, h1 & 0x1f) + ((t | t) ^ t & 0x8c);
            }

            int square = t * t;
            h3 = Integer.rotateRight(h3, t & 0x1f) ^ square;
            h2 = t + (((h3 | t) ^ h3 & 0xe0) - (h1 + value));
            h1 = (h1 & 0x265 ^ (h1 | h3) ^ value * h2) + ((this.seed | h2) ^ h2 & 0x1fd);
            // Only the low eight bits of the mixed word go into the output byte.
            output[i] = (byte) (Integer.rotateLeft(h2, 20) + h3 ^ h1);
        }

        return output;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1. Every element updates the
     * registers before the test.
     */
    public int findIndexD(int[] values, int target) {
        int h1 = this.seed ^ target;
        int reversed = Integer.reverse(h1);
        int h2 = 904450941;
        int h3 = reversed ^ 0x35e8d37d;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < count; i++) {
            int value = values[i];

            // The low two bits of (h1 + h3) * 697 choose the arm: 0 adds a value product to h2, 1
            // adds a rotation of h1, 2 adjusts h1, and 3 XORs a masked value into h2.
            int branch = (h1 + h3) * 697 & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h1 ^= h2 - h2;
                        } else {
                            h2 ^= (h1 | h3) ^ h1 & 0x1f4;
                        }
                    } else {
                        h1 += (h2 ^ value) - (h3 + h2) * 415;
                    }
                } else {
                    delta = Integer.rotateRight(h1, this.seed & 0x1f);
                    h2 += delta;
                }
            } else {
                delta = (h1 + value) * 107;
                h2 += delta;
            }

            // A new two-slot array for each element supplies the two inputs for the chained h2
            // updates below.
            int[] parts = new int[2];
            h1 += h3 >> (h1 & 0x1f) ^ Integer.rotateRight(h1, h2 & 0x1f);
            int t = h3 ^ (Integer.lowestOneBit(h3) ^ h2);
            h3 = t + (Integer.rotateLeft(h2, t & 0x1f) + (t - value));
            parts[0] = Integer.reverse(value) ^ h3;
            parts[1] = h1 >>> (h3 & 0x1f);

            for (int j = 0; j < 2; j++) {
                h2 -= (parts[j] + h2) * 551 ^ h2 * h1;
            }

            // A match sets result but does not stop the loop, so a later match replaces it.
            if ((Integer.rotateLeft(h2, 4) - h3 ^ h1) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Returns one derived int per input element, for the first 32. The branch test inspects only
     * t, derived from the carried registers.
     */
    public int[] transformIntsC(int[] data) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int h1 = 904451030;
        int h2 = swapped ^ 0x35e8d3d6;

        int max = data == null ? 0 : Math.min(data.length, 32);
        int[] result = new int[max];

        for (int i = 0; i < max; i++) {
            int value = data[i];
            int t = h1 ^ Integer.rotateLeft(h2, h1 & 0x1f) - ((h1 | h1) ^ h1 & 0xfa);
            int u;

            // Clearing t's highest set bit gives a smaller value only when t is positive. A zero
            // or negative t takes the else arm.
            if ((Integer.highestOneBit(t) ^ t) < t) {
                t ^= this.seed ^ acc ^ Integer.rotateLeft(h2, value & 0x1f);
                u = acc + (acc * acc ^ this.seed + h2);
            } else {
                u = (h2 | value) ^ h2 & 0x33b;
            }

            h1 = t + (Integer.reverseBytes(value) ^ u);
            acc = u - (u + u + (Integer.lowestOneBit(h2) ^ u)) ^ h2 - h2;

            // Two passes of h2 += h1 - h2 end with h2 equal to h1 (mod 2^32).
            for (int j = 0; j < 2; j++) {
                h2 += h1 - h2;
            }

            // Parses as (rotateLeft(h1, 7) - h2) ^ acc.
            result[i] = Integer.rotateLeft(h1, 7) - h2 ^ acc;
        }

        return result;
    }

    /**
     * Reads the first 32 longs from last to first and folds them into one packed long.
     */
    public long mixLongsC(long[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 904450953;
        int h2 = bits ^ 0x35e8d389;

        int total = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < total; i++) {
            // Index total-1-i walks the capped prefix backwards, so with 40 elements it reads from
            // index 31 down to 0.
            long value = values[total - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int shifted = h1 >>> (this.seed & 0x1f);
            int t = h1 ^ Integer.reverse(h1) ^ shifted;

            int rounds = 2;
            // Runs twice. t is remixed with h2, which stays fixed for this element.
            while (rounds-- > 0) {
                t = t ^ (this.seed ^ h2) + t * h2 ^ h2;
            }

            acc -= (t + acc) * 841 + (folded ^ acc);
            h1 = t - acc ^ (h2 + h2) * 519 ^ h2 - acc;
        }

        // Packs the mixed word into the high half and h1 into the low half.
        return (long) (Integer.rotateLeft(h1, 4) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, n)) packed longs. mirror, the number of steps still to go, is an
     * input at each step.
     */
    public List<Long> sequenceLongsD(int n) {
        int h1 = this.seed ^ n;
        int reversed = Integer.reverse(h1);
        int h2 = 904451567;
        int h3 = reversed ^ 0x35e8d5ef;

        List<Long> output = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            int mirror = max - 1 - i;
            int t = Integer.bitCount(this.seed) ^ h3;
            int shift = h2 & 0x1f;
            int u = t + (h3 >> shift);

            // Rotating h1 by h2's low five bits and keeping two bits selects the arm. Values 2 and
            // 3 both rebuild h1 from mirror's lowest set bit and u.
            int branch = Integer.rotateRight(h1, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h1 = Integer.lowestOneBit(mirror) ^ u;
                } else {
                    h1 = u - h1 + (h1 & 0x155 ^ (this.seed | h1));
                }
            } else {
                h1 ^= h1 - this.seed;
            }

            // The two shift sources are fixed before the loop below changes h2, so the second slot
            // uses h2 from before this step.
            int[] parts = {Integer.rotateLeft(u, u & 0x1f), h2 >>> (this.seed & 0x1f)};
            for (int j = 0; j < 2; j++) {
                h2 = (h2 ^ Integer.lowestOneBit(this.seed)) + (u >> (parts[j] & 0x1f));
            }

            int w = h2 - Integer.rotateLeft(u, h2 & 0x1f);
            h2 = w - ((Integer.reverseBytes(w) ^ w) - (Integer.reverseBytes(mirror) ^ h1));
            h3 = u ^ mirror + h1;

            // High half from the mixed word, low half from h2 with its sign masked off.
            output.add(Long.valueOf((long) (Integer.rotateLeft(h2, 23) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
        }

        return output;
    }

    /**
     * Mixes one int with no loop over input. The three passes each XOR the same value into h2.
     */
    public int mixIntF(int number) {
        int h1 = number ^ this.seed;
        int reversed = Integer.reverse(h1);
        int h2 = 904450907;
        int h3 = reversed ^ 0x35e8d35b;

        Integer.bitCount(h1);

        for (int r = 0; r < 3; r++) {
            h2 ^= Integer.highestOneBit(this.seed) ^ h1;
        }

        int h4 = h3 + (((h1 | h2) ^ h1 & 0x2d1) + (h1 - h1));
        int h5 = h4 + h2 - Integer.rotateLeft(h4, h4 & 0x1f);
        int h6 = h5 + (Integer.lowestOneBit(this.seed) ^ h5 ^ (h1 + h1) * 529);
        int h7 = (h1 + h2) * 947 + (h1 - this.seed) ^ h6;

        // Parses as h1 ^ (rotateLeft(h2, 19) - h7).
        return h1 ^ Integer.rotateLeft(h2, 19) - h7;
    }

    /**
     * h1 uses right ^ left, but rotated uses left alone, so swapping the arguments generally
     * changes the result.
     */
    public int mixPairC(int left, int right) {
        int[] parts = new int[2];
        int h1 = right ^ left ^ this.seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = (h1 & 0x357 ^ (swapped ^ 0x35e8d704 | h1)) - swapped;
        int h3 = this.seed * h2 ^ 0x35e8d704;
        // The rotate distance is left's low five bits, so left values that differ by a multiple of
        // 32 rotate h2 the same way.
        int rotated = Integer.rotateLeft(h2, left & 0x1f);
        int h4 = h3 - ((h2 | h2) ^ h2 & 0x108);

        parts[0] = (h4 + rotated) * 581;
        parts[1] = rotated - h2;

        for (int j = 0; j < 2; j++) {
            h4 ^= Integer.rotateRight(rotated, parts[j] & 0x1f) + Integer.rotateLeft(h2, this.seed & 0x1f);
        }

        // Parses as h2 ^ (rotateLeft(h4, 24) - rotated).
        return h2 ^ Integer.rotateLeft(h4, 24) - rotated;
    }
}
