/*
 * Derives seeded integer values from arrays, strings, maps, matrices and int pairs. Each method
 * caps what it reads: 32 elements, the first 64 characters, or at most 16 rows with 16 entries per
 * row. It threads local accumulators named state, acc and mix through shift, rotate, multiply and
 * XOR steps. It returns a same-shaped result, buckets, counts, pieces of text, or a long that
 * packs two 32-bit words. The only state the methods share is the instance field seed, which every
 * method reads and none assigns, so calls may come in any order; with a fixed seed, repeated calls
 * on the same input agree, except that deriveInt also depends on what IntScrambler returns. Three
 * methods end in Euclid's algorithm, and four sort their derived values with an insertion or
 * selection sort.
 */
package app.hash138;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash114.IntScrambler;

/**
 * Deterministic integer mixing routines. Every routine is keyed by {@link #seed}
 * and only looks at a bounded prefix of its input.
 */
public final class ChecksumMixer {

    /**
     * Folded into every method's starting state. It is public and writable, so assigning a new
     * value changes the results of all later calls on this instance, while each new instance
     * starts from the same default.
     */
    public int seed = 469303;
    /**
     * Assigned once in the constructor; being final, it keeps that value for the life of the
     * instance.
     */
    public final long key;

    public ChecksumMixer() {
        key = 655512265L;
    }

    /**
     * Returns min(data.length, 32) bytes, or an empty array for null input. The keyed value mixed
     * = loops ^ seed and acc carry from one position to the next, so each output byte depends on
     * loops, seed and everything computed for earlier positions.
     */
    public byte[] mixBytes(byte[] data, int loops) {
        int mixed = loops ^ seed;
        int acc = 0x27125581 ^ Integer.reverseBytes(mixed);
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            int shift = acc & 0x1f;
            int rotated = Integer.rotateLeft(acc, shift) + (mixed >>> shift);
            int rounds = 2;
            // Runs the body twice: rounds goes 2 then 1 and the loop breaks at 0. next is 1 then 0
            // and serves as a rotate distance in the test below.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(acc, next & 0x1f) < acc) {
                    acc -= mixed - seed + Integer.rotateRight(mixed, acc & 0x1f);
                } else {
                    mixed = (rotated | acc) ^ rotated & 0x18f;
                }
                rounds = next;
            }
            acc -= mixed + mixed;
            // Because + binds tighter than ^, this is (rotation + acc) ^ mixed. The cast to byte
            // keeps only the low 8 bits, so 0x1234 would become 0x34.
            out[index] = (byte) (Integer.rotateLeft(mixed - acc + Integer.rotateRight(rotated, acc & 0x1f), 12) + acc ^ mixed);
        }
        return out;
    }

    /**
     * Produces a running result: total accumulates across elements and out[i] holds its value
     * after element i, so changing one input changes its own output and every later one. Output
     * length is min(ints.length, 32), and null input gives an empty array.
     */
    public long[] hashIntsToLongs(int[] ints) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 655512781;
        int mix = bitCount ^ 0x271254cd;
        int index = 0;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = ints[index];
            acc -= mix * mix;
            int sum = acc + mix;
            // sum can wrap. The first branch feeds value into acc and mix, and the second feeds it
            // into state.
            if (sum > 29) {
                acc += sum * 291 ^ Integer.rotateRight(mix, value & 0x1f);
                mix = (mix + value) * 687;
            } else {
                state -= (value ^ mix) - (Integer.highestOneBit(state) ^ state);
            }
            mix ^= acc;
            int rounds = 4;
            // The do-while runs its body four times, because --rounds yields 3, 2 and 1 before
            // reaching 0.
            do {
                int step = mix ^ (acc >> (mix & 0x1f) ^ ((state | mix) ^ state & 0x30b));
                mix = step + (((state | acc) ^ state & 0x365) - (state + step) * 453);
            } while (--rounds > 0);
            state += state ^ mix;
            // Precedence groups this as ((long) x << 32) ^ (acc & 0xffffffffL): x fills the high
            // 32 bits and acc fills the low 32, masked so its sign does not extend. For acc = -1
            // the masked term is 0x00000000FFFFFFFF rather than all ones. The packed value is
            // subtracted from total, which wraps on overflow.
            total -= (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Returns one double per input, up to 32. Each is the input times an integer factor from 1 to
     * 128, divided by |mix| + 1, with the factor and mix taken from the seed-driven mixing.
     * Because the factor and divisor are finite and positive, zero stays zero, NaN stays NaN and
     * infinity stays infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 655512965;
        int mix = reverseBytes ^ 0x27125585;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 3; round++) {
                int shift = round & 0x1f;
                // state >> shift is an arithmetic shift, so a negative state stays negative and
                // takes the first branch. shift is simply the round number 0, 1 or 2.
                if (state >> shift <= 26) {
                    mix -= acc - state;
                } else {
                    int reversed = Integer.reverseBytes(this.seed) ^ mix;
                    mix ^= Integer.rotateRight(mix, shift) ^ reversed;
                }
            }
            state = (this.seed ^ mix) - (mix + acc) * 449;
            int product = acc * state;
            mix = (mix ^ (Integer.bitCount(acc) ^ mix) + product) - ((acc + acc) * 265 + product);
            for (int round = 0; round < 3; round++) {
                // Since - binds tighter than ^, the right side is (acc - acc) ^ ((seed + mix) *
                // 443), which is just (seed + mix) * 443. It does not depend on the previous acc,
                // so all three rounds store the same value.
                acc = acc - acc ^ (this.seed + mix) * 443;
            }
            // (... & 0x7f) + 1.0 gives a factor in 1..128. Casting mix to double before Math.abs
            // keeps Integer.MIN_VALUE from staying negative, so the divisor lies between 1 and
            // 2147483649.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of |a| and |b|, each first enlarged by a seed-derived
     * offset of 1 to 256, and XORs that gcd with an int mixing term widened to long.
     */
    public long pairHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 655512984;
        int mix = reverseBytes ^ 0x27125598;
        // A value XORed with itself, so zero is always 0, and the expressions below that use it
        // reduce accordingly.
        int zero = mixed ^ mixed;
        int value;
        // With zero = 0 the & 0xc4 term vanishes and this reduces to seed >= 0. A non-negative
        // seed, such as the default, takes the first branch; a negative seed sets value to 0
        // instead.
        if (((seed | zero) ^ zero & 0xc4) >= zero) {
            value = zero + ((Integer.reverseBytes(a) ^ 0x27125598) - 2008466256);
            mix += (mix + mix) * 803 ^ value + 655512984;
        } else {
            value = zero ^ ((zero | zero) ^ zero & 0x3a8);
        }
        int combined = mix + ((mix ^ value) + ((0x27125598 | value) ^ 0x108)) ^ (Integer.bitCount(seed) ^ 0x27125598);
        // & 3 selects one of four cases: 0 stirs combined, 1 and 2 rewrite value, and 3 rewrites
        // acc.
        int branch = (Integer.bitCount(value) ^ value) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        combined += Integer.rotateRight(combined, 24);
                    } else {
                        acc = 655512984 + (Integer.rotateRight(combined, a & 0x1f) + (seed + value));
                    }
                } else {
                    value -= value + a - ((seed | 0x27125598) ^ 0x18);
                }
            } else {
                value += 655512984 - value - Integer.rotateLeft(combined, combined & 0x1f);
            }
        } else {
            combined ^= (combined >> (a & 0x1f)) + Integer.rotateLeft(combined, 24);
        }
        int folded = acc ^ ((acc | value) ^ acc & 0x5d) + Integer.rotateRight(acc, a & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // (value & 0xff) + 1 makes both operands at least 1, so the Euclid loop starts with a
        // non-zero divisor.
        long left = Math.abs((long) a) + (value & 0xff) + 1L;
        long right = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long previous = left;
            left = right;
            // Example: left = 12 and right = 18 move through (18, 12), (12, 6) and (6, 0). When
            // the new left is 0, previous holds the gcd, 6.
            if (left == 0L) {
                // The int expression in parentheses is evaluated first, with - before ^, and then
                // sign-extended to long. A negative term therefore sets all upper 32 bits of the
                // result.
                return previous ^ (value ^ Integer.rotateLeft(folded, 30) - combined);
            }
            right = previous % left;
        }
    }

    /**
     * Output has the same shape as in scaleDoubles: each input times a factor in 1..128, divided
     * by |mix| + 1. Here the mixing also reads bits, the low 32 bits of the input's IEEE 754
     * pattern. Those bits are 0 for values such as 1.0 or 0.5, so such inputs affect only the
     * carried state.
     */
    public double[] transformDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 655512581;
        int mix = reverse ^ 0x27125405;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int delta = state - (state - bits ^ state + acc);
            state = delta - ((delta | mix) ^ delta & 0x38f);
            for (int round = 0; round < 2; round++) {
                // True for a positive mix unless state + mix overflows, and for a negative mix
                // only when the sum wraps around. mix = 0 takes the second branch.
                if (mix + state > state) {
                    mix = state + bits;
                } else {
                    mix -= state * mix + Integer.rotateRight(acc, mix & 0x1f);
                }
            }
            acc ^= Integer.rotateLeft(mix, state & 0x1f);
            out[index] = values[index] * (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order, renaming each key to prefix + key
     * + a hex suffix taken from the carried state. Keys and values pass through String.valueOf, so
     * null becomes "null". A null map yields an empty map and a null prefix counts as empty. If
     * two entries produce the same new key, the later value replaces the earlier one but the key
     * keeps its first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 655512825;
        int mix = reverse ^ 0x271254f9;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The hash of the key's string form lets the key text reach acc, through case 1 of the
            // switch-like branch below.
            int hashCode = name.hashCode();
            mix -= Integer.rotateRight(acc, mix & 0x1f);
            int current = this.seed;
            int temp = state + (((acc | current) ^ acc & 0x302) - (current + state));
            int rounds = 1;
            // Runs once: rounds starts at 1, so next is 0 and the loop breaks on the second check.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(acc, acc & 0x1f) > mix) {
                    acc -= this.seed * temp;
                } else {
                    temp -= mix ^ temp;
                }
                rounds = next;
            }
            // Multiplying by 419 and masking with 3 picks a case: 0 rewrites mix, 1 folds the key
            // hash into acc, and 3 adds a rotated term to acc.
            int branch = (mix + acc) * 419 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= (mix | mix) ^ mix & 0x35a ^ (Integer.reverseBytes(this.seed) ^ mix);
                        } else {
                            acc += Integer.rotateRight(mix, temp & 0x1f) ^ ((temp | mix) ^ temp & 0x30a);
                        }
                    } else {
                        Integer.rotateLeft(acc, mix & 0x1f);
                    }
                } else {
                    acc = temp & 0xe5 ^ (temp | hashCode) ^ mix >> (hashCode & 0x1f) ^ acc;
                }
            } else {
                mix = temp * mix ^ mix;
            }
            state = (this.seed ^ mix) - (Integer.bitCount(acc) ^ mix);
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters long; 0 gives "0" and -1 gives "ffffffff".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 4) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Visits at most 16 rows and, in each non-null row, at most its first 16 entries, read right
     * to left, so rows may differ in length. acc, state and mix carry across cells and rows. The
     * final long packs a mix of all three into the high 32 bits and acc into the low 32. A null or
     * empty matrix returns the packing of the starting values.
     */
    public long foldMatrix(int[][] m) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 655512414;
        int mix = bitCount ^ 0x2712535e;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = m[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col walks the capped row backwards. For a row 20 wide, cols is
                    // 16, so indices 15 down to 0 are read and 16 to 19 are ignored.
                    int value = m[row][cols - 1 - col];
                    int temp = acc + ((Integer.reverse(this.seed) ^ state) + (Integer.highestOneBit(value) ^ acc));
                    int offset = state - Integer.rotateRight(temp, this.seed & 0x1f);
                    int rounds = 3;
                    int shift;
                    // Three passes. shift = offset & 0x1f stays the same each pass because offset
                    // does not change inside the loop; it is declared outside so the step after
                    // the loop can reuse it.
                    do {
                        int sum = this.seed + temp;
                        shift = offset & 0x1f;
                        mix = sum - (mix >> shift);
                        temp ^= (mix | temp) ^ mix & 0x3bc;
                    } while (--rounds > 0);
                    mix = temp >> shift;
                    state = temp ^ mix;
                    Integer.highestOneBit(mix);
                    // mix is rebuilt from temp and state alone, so both rounds produce (temp +
                    // state) * 727.
                    for (int round = 0; round < 2; round++) {
                        mix = (temp + state) * 727;
                    }
                    acc = temp - mix - mix * state;
                }
            }
        }
        // Packs (rotateLeft(acc, 13) ^ state ^ mix) into the high word and acc, masked to its
        // unsigned 32 bits, into the low word. The other fold methods use the same layout with
        // different rotations.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks up to 32 values from last to first and appends value ^ mix, not the raw value, to the
     * list under a bucket key from 0 to 3. The LinkedHashMap lists keys in the order each bucket
     * first receives an element, and only non-empty buckets appear.
     */
    public Map<Integer, List<Integer>> groupIntsByMod4(int[] a) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 655512915;
        int mix = reverse ^ 0x27125553;
        int count;
        if (a == null) {
            count = 0;
        } else {
            count = Math.min(a.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // count - 1 - index reads backwards within the capped prefix, so for a 40-element
            // array elements 31 down to 0 are used.
            int value = a[count - 1 - index];
            mix = (Integer.reverse(value) ^ acc) + mix * this.seed;
            int rounds = 2;
            // Two passes, with rounds 2 then 1.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                if (((acc | current) ^ acc & 0x130) == 26) {
                    mix -= current + state;
                } else {
                    mix ^= state + state;
                }
                rounds = next;
            }
            for (int round = 0; round < 2; round++) {
                mix -= this.seed ^ mix;
            }
            // A value XORed with itself, so state becomes 0 after every element. From the second
            // element on, the branches above therefore see state = 0.
            state = mix ^ mix;
            acc += (mix + acc) * 927;
            // Masking with 0x7fffffff clears the sign bit before %, since Java's % keeps the sign
            // of the dividend. For example, a raw -7 becomes 2147483641, and 2147483641 % 4 is 1.
            int bucket = ((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7fffffff) % 4;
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
     * Counts labels built from each of the first 32 strings: the trimmed text, or "" for null,
     * followed by a hex suffix from 0 to 1f taken from the carried state. Counts are kept in a
     * LinkedHashMap in first-seen order. The same string can be counted under different labels
     * when its suffix differs between occurrences.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 655513082;
        int mix = reverseBytes ^ 0x271255fa;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = arr[index];
            int hash;
            // Null entries hash as 0, so they still advance the mixing state.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int temp = acc - (acc >>> (acc & 0x1f));
            int spread = state ^ (Integer.highestOneBit(temp) ^ temp);
            mix -= mix >> (hash & 0x1f);
            for (int round = 0; round < 3; round++) {
                temp += spread * mix + (Integer.reverseBytes(spread) ^ spread);
            }
            acc = temp ^ (spread ^ this.seed ^ (spread + temp) * 681);
            state = mix + hash;
            String text = arr[index];
            // & 0x1f limits the suffix to 0..31, printed as 1 or 2 hex digits. For example, " a "
            // with suffix 26 gives the label "a1a".
            String label = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x1f);
            Integer previous = counts.get(label);
            // total starts at 1 for a new label; otherwise it is the stored count plus 1.
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, visited last to first, into one packed long. Each value is first
     * reduced to 32 bits by XORing its high and low halves, so 0x0000000100000002L gives 3.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 655512441;
        int mix = bitCount ^ 0x27125379;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int shift = folded & 0x1f;
            // acc - acc is 0, so temp is the negated rotation of mix.
            int temp = acc - acc - Integer.rotateLeft(mix, shift);
            acc = mix ^ temp;
            // With a shift of 1 to 31 the unsigned shift makes the left side non-negative; with a
            // shift of 0 the comparison uses temp itself.
            if (temp >>> (acc & 0x1f) <= folded) {
                int step = mix ^ (mix + folded ^ temp * acc);
                mix = step ^ (step * folded ^ (acc ^ temp));
            } else {
                // mix ^ mix is 0, so this subtracts mix * acc from acc.
                acc -= mix * acc - (mix ^ mix);
            }
            int spread = temp - (folded + acc ^ (Integer.reverseBytes(folded) ^ mix));
            int result = (acc >> shift) - Integer.rotateRight(spread, spread & 0x1f);
            Integer.reverse(acc);
            for (int round = 0; round < 2; round++) {
                result ^= result - mix;
            }
            state = result ^ (Integer.highestOneBit(acc) ^ mix);
        }
        return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * The parameter seed shadows the field, which is reached as this.seed; the two are XORed into
     * mixed. Null text is treated as empty.
     */
    public int hashString(String value, int seed) {
        int mixed = seed ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 655512413;
        int mix = bitCount ^ 0x2712535d;
        if (value == null) {
            value = "";
        }
        // Only the first 64 characters count, and they are read from the 64th back to the first.
        // For a 100-character string that means indices 63 down to 0.
        int length = Math.min(value.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = value.charAt(length - 1 - index);
            int temp = acc ^ mixed + mixed + ((acc | mix) ^ acc & 0x2ed);
            mixed ^= Integer.rotateLeft(temp, temp & 0x1f) + (Integer.lowestOneBit(temp) ^ temp);
            int shift = mix & 0x1f;
            // temp ^ temp is 0, so this is (temp - (temp >>> shift)) ^ (mixed << shift).
            acc = temp - ((temp >>> shift) - (temp ^ temp)) ^ mixed << shift;
            int rounds = 4;
            // Four passes, each folding the character into mix and adding this.seed to acc, so acc
            // gains 4 * this.seed per character, with wrapping.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = mix ^ mixed ^ (mixed + ch) * 749;
                acc += this.seed;
                rounds = next;
            }
        }
        return Integer.rotateLeft(acc, 23) ^ mixed ^ mix;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long. Each long is reduced to 32 bits
     * by XORing its halves before mixing.
     */
    public long mixLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 655512472;
        int mix = reverseBytes ^ 0x27125398;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int temp = state - (Integer.rotateRight(state, acc & 0x1f) + ((state | acc) ^ state & 0x2f6));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (mix | mix) is mix, so the test compares mix ^ (mix & 0xe3), which is mix with
                // bits 0, 1, 5, 6 and 7 cleared, against mix itself.
                if (((mix | mix) ^ mix & 0xe3) <= mix) {
                    mix = (mix | temp) ^ temp & 0x183;
                } else {
                    mix -= acc - mix - temp * mix;
                }
                rounds = next;
            }
            // terms is rebuilt for each element and gives each of the three rounds below its own
            // term.
            int[] terms = new int[3];
            mix += Integer.reverseBytes(folded) ^ temp ^ temp + mix;
            state = temp - (mix - folded ^ (temp + acc) * 989);
            terms[0] = (state + mix) * 235;
            int current = this.seed;
            terms[1] = (acc + current) * 135;
            terms[2] = Integer.rotateRight(mix, current & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc += (terms[round] + acc) * 73 + Integer.rotateLeft(mix, acc & 0x1f);
            }
            // XOR with a self-shifted copy spreads the high bits of acc into lower ones; the shift
            // distance comes from acc itself.
            acc ^= acc >>> (acc & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds one derived int per input, up to 32, from the carried mixing state. It then
     * insertion-sorts those derived values, not the inputs, in ascending or descending order.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 655512673;
        int mix = reverse ^ 0x27125461;
        int index = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = arr[index];
            state = (state + mix) * 207 + mix * acc;
            int temp = acc ^ Integer.rotateRight(acc, this.seed & 0x1f) - Integer.rotateLeft(state, acc & 0x1f);
            if (Integer.rotateRight(state, temp & 0x1f) > mix) {
                acc = this.seed ^ state;
                state += (mix >> (state & 0x1f)) + (state + acc);
            } else {
                acc = temp + value + (mix >> (this.seed & 0x1f));
            }
            mix += Integer.rotateRight(mix, state & 0x1f) - (state ^ acc);
            out[index] = Integer.rotateLeft(acc, 24) + mix ^ state;
        }
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j;
            // Strict comparisons stop at equal values, so equal entries keep their relative order.
            // Example, ascending on [3, 1, 2]: inserting 1 shifts 3 right and gives [1, 3, 2];
            // inserting 2 shifts 3, stops at 1 and gives [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The scan stopped one slot left of the insertion point, or at -1, so step back right
            // before storing.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Uses the same traversal as foldMatrix: up to 16 rows, up to 16 entries per row, null rows
     * skipped, each row read right to left. The update differs: the cell value enters through a
     * comparison and through the final mix step.
     */
    public long foldMatrixRows(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 655512457;
        int mix = reverse ^ 0x27125389;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][cols - 1 - col];
                    // Takes the first branch unless value equals reverse(state) ^ acc; the second
                    // branch changes only state.
                    if ((Integer.reverse(state) ^ acc) != value) {
                        int current = this.seed;
                        acc = mix - acc + (state - current);
                        mix -= ((current | mix) ^ mix & 0xad) - ((acc | value) ^ acc & 9);
                    } else {
                        state ^= ((state | acc) ^ state & 0x259) + ((this.seed | acc) ^ acc & 0x22e);
                    }
                    int temp = acc + ((mix + acc) * 943 + Integer.rotateLeft(state, acc & 0x1f));
                    acc = temp ^ ((this.seed | state) ^ state & 0x39a ^ Integer.rotateLeft(temp, temp & 0x1f));
                    int rounds = 4;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int current = this.seed;
                        if (((state | current) ^ state & 0xfa) > next) {
                            Integer.lowestOneBit(current);
                        }
                        rounds = next;
                    }
                    // acc - acc is 0 and * binds before ^, so mix becomes acc * acc + (acc -
                    // value).
                    mix = (acc * acc ^ acc - acc) + (acc - value);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long. Each value is used only as the
     * rotation distance applied to mix. Because of the & 0x1f, only the low 5 bits of its folded
     * halves, 0 to 31, affect the result.
     */
    public long foldLongsSorted(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 655512802;
        int mix = reverse ^ 0x271254e2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int temp = state + (Integer.lowestOneBit(state) ^ state);
            acc = acc + Integer.rotateRight(mix, (int) (value ^ value >>> 32) & 0x1f) + temp * temp;
            // Case 0 adds a seed-derived term to acc, case 1 adjusts temp, and cases 2 and 3 add
            // acc * acc to acc.
            int branch = mix >>> (acc & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    temp -= Integer.rotateRight(mix, temp & 0x1f);
                } else {
                    delta = (mix ^ mix) + acc * acc;
                    acc += delta;
                }
            } else {
                delta = (this.seed | acc) ^ acc & 0x2f2;
                acc += delta;
            }
            state = temp ^ (acc + acc ^ temp >>> (this.seed & 0x1f));
            // mix ^= mix sets mix to 0 in the first round, so the later rounds subtract acc alone.
            // Since nothing else assigns mix in this loop, every later element also sees mix = 0.
            for (int round = 0; round < 3; round++) {
                state -= acc ^ mix;
                mix ^= mix;
            }
        }
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Runs one mixing step per input position, up to 32, and returns the packed acc/state/mix
     * long.
     */
    public long chainLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 655512706;
        int mix = reverseBytes ^ 0x27125482;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Expands to acc = state - 1836 * acc, with wrapping.
            acc -= (acc + acc) * 919 - (acc + state);
            int temp = state + this.seed ^ state * mix;
            for (int round = 0; round < 3; round++) {
                // temp + temp can wrap. temp does not change in this loop, so all three rounds
                // take the same branch.
                if (temp + temp > 19) {
                    mix -= (Integer.bitCount(temp) ^ acc) + (this.seed + acc);
                } else {
                    acc += (Integer.lowestOneBit(temp) ^ temp) + (mix + temp) * 237;
                }
            }
            mix = acc >>> (mix & 0x1f);
            int spread = temp - (Integer.reverseBytes(this.seed) ^ temp);
            state = spread - (spread >>> (this.seed & 0x1f) ^ (Integer.reverse(spread) ^ acc));
        }
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one output character from ' ' (32) to '_' (95). It
     * works from the 64th character back to the first, so the output runs in reverse input order
     * and has min(length, 64) characters. Null is treated as empty.
     */
    public String scrambleString(String value) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 655513215;
        int mix = reverseBytes ^ 0x2712567f;
        if (value == null) {
            value = "";
        }
        int length = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = value.charAt(length - 1 - index);
            int temp = (state ^ (state >>> (acc & 0x1f)) + (mix + acc) * 295) + acc;
            int shift = temp & 0x1f;
            Integer.rotateLeft(acc, shift);
            int rounds = 3;
            // A pass changes acc only when reverse(rounds) ^ temp is exactly 23; it then adds the
            // character through (temp | ch) ^ (temp & 0x18).
            do {
                if ((Integer.reverse(rounds) ^ temp) == 23) {
                    acc += (temp | ch) ^ temp & 0x18;
                } else {
                    Integer.rotateRight(acc, rounds & 0x1f);
                }
            } while (--rounds > 0);
            acc -= this.seed + temp - Integer.rotateRight(acc, shift);
            mix = acc + acc - ((acc | acc) ^ acc & 0x2ed);
            state = (temp & 0x13f ^ (temp | acc)) + ch * acc;
            // & 0x3f gives 0..63 and + 32 shifts that into 32..95, so 0 becomes a space and 63
            // becomes '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to the first 64 characters, read from the 64th back to the first, keyed by salt ^
     * seed. Null text is treated as empty.
     */
    public int hashCharsBackward(String text, int salt) {
        int mixed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 655512268;
        int mix = reverseBytes ^ 0x271252cc;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            int temp;
            // A char is 0..65535, so ch + acc < acc can be true only when the addition overflows
            // past Integer.MAX_VALUE. For example, acc = 2147483600 with 'A' (65) wraps negative.
            // Otherwise the else branch runs.
            if (text.charAt(length - 1 - index) + acc < acc) {
                int shifted = mix - seed ^ mix << (acc & 0x1f);
                // shifted ^ shifted is 0, so temp = mix ^ (shifted ^ mix), which equals shifted.
                temp = mix ^ (shifted ^ shifted) + (shifted ^ mix);
            } else {
                temp = Integer.rotateLeft(acc, seed & 0x1f) + (mix + acc) * 491;
            }
            mixed = temp + acc;
            mix = temp ^ (temp ^ mixed) + (temp >> (acc & 0x1f));
            acc += mixed ^ mix ^ (mix + acc) * 747;
        }
        return Integer.rotateLeft(acc, 26) + mix ^ mixed;
    }

    /**
     * Has the same shape as pairHash: seed-mixed offsets of 1 to 256 are added to |first| and
     * |second|, Euclid's algorithm finds their gcd, and the gcd is XORed with a mixing term.
     */
    public long combinePair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 655513063;
        int mix = reverseBytes ^ 0x271255e7;
        int temp = mix - ((mixed | mix) ^ mixed & 0x23b ^ mix - 655513063);
        int rounds = 2;
        // Runs twice, with rounds 2 then 1. In the else branch the two 0x271255e7 terms cancel,
        // leaving reverseBytes(seed) ^ rounds. The first branch needs temp << (temp & 0x1f) to
        // equal exactly 4.
        do {
            if (temp << (temp & 0x1f) == 4) {
                mixed = 1966539189 - seed;
            } else {
                mixed += Integer.reverseBytes(seed) ^ 0x271255e7 ^ (0x271255e7 ^ rounds);
            }
        } while (--rounds > 0);
        int shift = mixed & 0x1f;
        Integer.rotateLeft(mixed, shift);
        // temp, shift and mixed do not change here, so each round subtracts the same amount and
        // acc drops by four times rotateRight(temp, shift) - (temp + mixed).
        for (int round = 0; round < 4; round++) {
            acc -= Integer.rotateRight(temp, shift) - (temp + mixed);
        }
        int folded = ((acc + mixed) * 641 ^ Integer.rotateRight(acc, acc & 0x1f)) - (mixed ^ temp ^ (temp + mixed) * 613);
        // As in pairHash, widening to long and adding at least 1 keep both operands positive, so
        // the loop terminates.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(folded, 22) ^ temp);
            }
            right = previous % left;
        }
    }

    /**
     * Starts from IntScrambler.scramble(value) on a new scrambler, so the result also depends on
     * what that call returns; the remaining steps mix the scrambled value with seed.
     */
    public int deriveInt(int value) {
        int scrambled = new IntScrambler().scramble(value);
        int mixed = seed ^ scrambled;
        int acc = Integer.bitCount(mixed) ^ 0x27125442;
        // Rotates acc by its own low five bits four times. A rotation by 0 leaves acc unchanged,
        // so once those bits are all 0 acc stays fixed.
        for (int round = 0; round < 4; round++) {
            acc = Integer.rotateLeft(acc, acc & 0x1f);
        }
        int product = (acc + mixed) * 367;
        // Precedence groups 0x27125442 ^ (product + product) first. product is added to the
        // rotated sum, and the whole is XORed with mixed.
        return Integer.rotateLeft((0x27125442 ^ product + product) + ((scrambled + product) * 377 + (seed ^ mixed)), 19) + product ^ mixed;
    }

    /**
     * Buckets up to 32 values, in input order, under keys 0 to 15 and stores value ^ mix. The
     * LinkedHashMap keeps keys in first-use order.
     */
    public Map<Integer, List<Integer>> groupIntsByMod16(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 655512685;
        int mix = reverseBytes ^ 0x2712546d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The previous acc cancels out: acc becomes value - t, where t is state with the bits
            // of 0x265 cleared.
            acc -= acc - value + (state & 0x265 ^ (state | state));
            mix += mix ^ mix;
            for (int round = 0; round < 2; round++) {}
            // mix - mix is 0, so each round computes mix = 2 * mix + acc, and the two rounds give
            // 4 * mix + 3 * acc. For example, mix = 1 and acc = 2 give 4, then 10.
            for (int round = 0; round < 2; round++) {
                mix += mix - mix + (mix + acc);
            }
            state = (acc | mix) ^ acc & 0x309;
            // Clearing the sign bit before % 16 yields 0..15.
            int bucket = ((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7fffffff) % 16;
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
     * Returns one byte per input byte, up to 32, keyed by salt ^ seed. mixed, acc and mix carry
     * from byte to byte, so each output depends on all earlier inputs.
     */
    public byte[] encodeBytes(byte[] data, int salt) {
        int mixed = salt ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 655512578;
        int mix = bitCount ^ 0x27125402;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // value is a signed byte widened with sign extension: (byte) 0x80 is -128, i.e.
            // 0xFFFFFF80. So mix | value sets all upper bits for bytes 0x80 to 0xFF.
            int temp = mix & 0x3a4 ^ (mix | value);
            for (int round = 0; round < 3; round++) {
                // Compares lowestOneBit(seed) ^ mixed with the round number 0, 1 or 2; the first
                // branch changes mixed and the second changes acc.
                if ((Integer.lowestOneBit(seed) ^ mixed) >= round) {
                    mixed -= acc << (temp & 0x1f) ^ mixed + temp;
                } else {
                    acc = (temp + mixed) * 711 - (acc - temp);
                }
            }
            int spread = acc ^ (mixed ^ value);
            int rounds = 4;
            // Four passes. spread += spread * mixed multiplies spread by (1 + mixed) each time,
            // with wrapping.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                spread += spread * mixed;
                mixed ^= temp + mixed;
                rounds = next;
            }
            mix = temp ^ (spread * spread ^ ((temp | mixed) ^ temp & 0x91));
            acc = spread - (seed + spread + (mix + mix));
            // Subtracting the signed byte ties mixed for the next position to this input byte.
            mixed -= value;
            // Computes (rotateLeft(acc, 20) + mix) ^ mixed and keeps its low 8 bits.
            out[index] = (byte) (Integer.rotateLeft(acc, 20) + mix ^ mixed);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long, each reduced to 32 bits by
     * XORing its halves. The folded value sets the rotation of temp and is added into state.
     */
    public long foldLongsRotated(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 655512531;
        int mix = reverse ^ 0x271253d3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int temp = mix + (state - acc - ((state | mix) ^ state & 0x27b));
            int rotated = state ^ (Integer.reverse(temp) ^ acc) - (this.seed + acc) * 581;
            // temp and folded stay fixed here, so rotated takes the same value each round and acc
            // drops by the same amount four times.
            for (int round = 0; round < 4; round++) {
                rotated = Integer.rotateLeft(temp, folded & 0x1f);
                acc -= (Integer.highestOneBit(this.seed) ^ temp) + (Integer.highestOneBit(rotated) ^ rotated);
            }
            state = rotated + (folded + acc);
            int current = this.seed;
            acc ^= temp + current;
            mix = temp * current ^ ((state | current) ^ state & 0x1a8);
        }
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks in order. A chunk closes
     * after a character when bit 1 of the test value is 0, and any remainder becomes the last
     * chunk. Joined together, the chunks give back the 64-character prefix; null or empty text
     * yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x271254aa;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // Precedence makes this state -= (state + state) ^ rotateLeft(655512746, 10).
            state -= state + state ^ Integer.rotateLeft(655512746, 10);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int temp = state + (state + acc) * 765;
                state = temp - ((temp | 0x271254aa) ^ temp & 0x90);
                rounds = next;
            }
            // Only ch & 0x1f, the character's low five bits, enters here, as a rotation distance;
            // the other terms are fixed values computed from the constant.
            acc = acc + Integer.rotateLeft(acc, ch & 0x1f) ^ Integer.highestOneBit(655512746)
                    ^ (Integer.reverseBytes(655512746) ^ 0x271254aa);
            builder = builder.append(ch);
            // Tests bit 1 of (rotateLeft(655512746, 2) - acc) ^ state. When that bit is 0, the
            // chunk built so far is closed.
            if ((2 & (Integer.rotateLeft(655512746, 2) - acc ^ state)) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut. Skipping this when the builder is empty means
        // no empty chunk is added.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Mixes value with seed through a three-round conditional step and a three-step shift chain,
     * then combines value * acc with the mixed terms.
     */
    public int hashInt(int value) {
        int mixed = seed ^ value;
        int acc = 0x27125503 ^ Integer.bitCount(mixed);
        int reversed = Integer.reverse(seed) ^ mixed;
        int temp = (mixed ^ reversed) - ((reversed | mixed) ^ mixed & 0x251);
        int index = 0;
        for (int round = 0; round < 3; round++) {
            // temp stays fixed during this loop, so all three rounds take the same branch: either
            // mixed grows by temp << (acc & 0x1f) each round, or acc drops by (mixed + mixed) *
            // 425 each round.
            if (Integer.rotateRight(temp, temp & 0x1f) < temp) {
                mixed += temp << (acc & 0x1f);
            } else {
                acc -= (mixed + mixed) * 425;
            }
        }
        // Shift distances for the loop below; only their low five bits are used.
        int[] shifts = {(mixed | mixed) ^ mixed & 0x35e, temp * temp, temp * mixed};
        // index was declared at the top of the method and is still 0 here.
        for (; index < 3; index++) {
            mixed = temp - mixed ^ temp >> (shifts[index] & 0x1f);
        }
        return Integer.rotateLeft(value * acc ^ (mixed ^ value ^ temp ^ Integer.bitCount(acc)), 12) ^ mixed ^ acc;
    }

    /**
     * Mixes value with seed. terms gives the three accumulation rounds different shift distances,
     * and the low two bits of a shifted copy of rotated choose the final adjustment.
     */
    public int scrambleInt(int value) {
        int[] terms = new int[3];
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int acc = 655512751;
        int mix = reverse ^ 0x271254af;
        terms[0] = mix + mix;
        terms[1] = (mixed + mixed) * 459;
        terms[2] = mix * mixed;
        for (int round = 0; round < 3; round++) {
            acc += ((mixed | mix) ^ mixed & 0x31) - (mixed >>> (terms[round] & 0x1f));
        }
        int shift = value & 0x1f;
        int rotated = Integer.rotateLeft(acc, mix + ((mixed >> shift) - ((acc | mix) ^ acc & 0x183)) & 0x1f);
        int temp = acc - (Integer.reverseBytes(acc) ^ rotated);
        // Shifting rotated left by its own low five bits clears the low two bits for every
        // distance from 2 to 31, giving case 0. A distance of 0 keeps rotated & 3, and a distance
        // of 1 gives 0 or 2.
        int branch = rotated << (rotated & 0x1f) & 3;
        if (branch != 0) {
            // Case 1 applies mixed - temp, since the mixed ^ mixed term is 0; cases 2 and 3 rotate
            // mixed by value & 0x1f.
            mixed ^= branch != 1 ? Integer.rotateLeft(mixed, shift) : mixed - temp + (mixed ^ mixed);
        } else {
            rotated -= (mixed | mixed) ^ mixed & 0x1e8;
        }
        return Integer.rotateLeft(temp, 24) + rotated ^ mixed;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative count gives an empty list and
     * 100 gives 64 entries. mixed starts from seed ^ count, and position counts down from limit -
     * 1 to 0 and feeds acc.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 655512958;
        int mix = reverseBytes ^ 0x2712557e;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            mixed += mix >> (seed & 0x1f) ^ ((acc | mix) ^ acc & 0x328);
            int temp = mix - (acc - mixed);
            // The low two bits of a self-rotated temp pick the case: 0 shifts mixed by acc's low
            // bits, 1 resets temp from acc, 2 scales acc, and 3 folds the bit count of mixed into
            // temp.
            int branch = Integer.rotateRight(temp, temp & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        temp ^= Integer.bitCount(mixed) ^ mixed;
                    } else {
                        acc += (acc + acc) * 457 - Integer.rotateLeft(acc, seed & 0x1f);
                    }
                } else {
                    temp = (acc + acc) * 883;
                }
            } else {
                mixed = mixed << (acc & 0x1f) ^ (temp ^ mixed);
            }
            // acc - acc is 0, so mix takes temp's value.
            mix = temp - (acc - acc);
            int rounds = 4;
            // Four passes. The first branch XORs acc with mixed after clearing the 0xaa bits of
            // mixed; the second subtracts an arithmetic right shift of acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((acc ^ mixed) <= acc) {
                    acc ^= (mixed | mixed) ^ mixed & 0xaa;
                } else {
                    acc -= acc >> (mixed & 0x1f);
                }
                rounds = next;
            }
            acc += (acc >> (mix & 0x1f)) - (Integer.reverseBytes(position) ^ acc);
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) ^ mixed ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long. The high word is
     * (rotateLeft(acc, 10) - mix) ^ state and the low word is acc.
     */
    public long foldLongsMasked(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 655512964;
        int mix = bitCount ^ 0x27125584;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int combined = acc | state;
            int temp = mix - ((acc >> (mix & 0x1f)) - (acc - acc)) ^ (acc & 0x102 ^ combined ^ (Integer.lowestOneBit(acc) ^ acc));
            // (acc | acc) ^ (acc & 0x1e0) is acc with bits 5 to 8 cleared, which keeps the sign
            // bit, so this tests acc < 0. A negative acc adjusts temp; any other acc is reduced.
            if (((acc | acc) ^ acc & 0x1e0) < 0) {
                temp += Integer.bitCount(folded) ^ temp;
            } else {
                acc -= (combined ^ acc & 0xc0) + Integer.rotateLeft(acc, this.seed & 0x1f);
            }
            int current = this.seed;
            // Recomputes mix from scratch for each element. folded enters here through
            // reverseBytes, and through bitCount in the negative-acc branch.
            mix = temp + (temp - current + (state + acc) * 791) + ((acc >> (current & 0x1f)) + (Integer.reverseBytes(folded) ^ state));
        }
        return (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per input, up to 32, then selection-sorts those derived values in place,
     * ascending or descending; the inputs themselves are not returned.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 655512984;
        int mix = bitCount ^ 0x27125598;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes, each recomputing acc from state and mix; the previous acc sets
                // part of the shift distance.
                acc = state >>> (acc + state - (mix - state) & 0x1f) ^ this.seed + mix;
                rounds = next;
            }
            int temp = mix + (acc ^ acc) - Integer.rotateRight(state, acc & 0x1f);
            int spread = Integer.reverse(value) ^ temp;
            mix = temp + (Integer.reverse(value) ^ state ^ spread);
            out[index] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        int following;
        for (; start < count; start = following) {
            int j;
            // following marks where the next pass starts, and j scans from there for the smallest
            // or largest entry.
            following = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                // The strict comparison keeps the first-found extreme among equals. Example,
                // ascending on [5, 2, 8, 2]: pass 0 picks index 1 and gives [2, 5, 8, 2], pass 1
                // picks index 3 and gives [2, 2, 8, 5], and pass 2 gives [2, 2, 5, 8].
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals start, the entry is swapped with itself. The final pass, whose
            // range holds one element, always does this.
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Scales each of up to 32 inputs by a factor from 1 to 128 divided by |acc| + 1. state and acc
     * advance per element from the seed and fixed constants.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x2712545e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 3; round++) {
                // Each round bit-reverses state and XORs in a constant, and acc is XORed with acc
                // plus a constant; both are repeated three times per element.
                state = Integer.reverse(state) ^ 0x2712545e;
                acc ^= acc + 655512670;
            }
            // + binds tighter than >>, so state + 655512670 is shifted right by 30, leaving a
            // value from -2 to 1, and a term built from acc is then subtracted.
            state = (state + 655512670 >> 30) - (Integer.lowestOneBit(655512670) ^ acc ^ acc * acc);
            // The divisor uses |acc| computed as a double, so it is at least 1 even when acc is
            // Integer.MIN_VALUE.
            out[index] = values[index] * (((Integer.rotateLeft(655512670, 24) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Has the same gcd-based shape as pairHash and combinePair, with offsets taken from the low
     * bytes of temp and folded.
     */
    public long mergePair(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int mix = reverse ^ 0x27125379;
        int acc = 655512441 + ((Integer.reverseBytes(first) ^ mix) + reverse) - (Integer.highestOneBit(first) ^ mixed);
        int state = this.seed;
        int temp = mixed + ((acc ^ state) - (acc - mix));
        // temp * temp wraps on overflow, so it can be negative. The first branch rebuilds temp
        // from acc and mix.
        if (temp * temp <= acc) {
            temp = acc ^ mix;
            acc -= (temp + temp) * 237;
        } else {
            mix ^= mix + first - temp * state;
        }
        // Uses (acc + state) & 3: case 0 resets mix, case 1 folds temp into mix, case 2 adds -(mix
        // ^ temp) to acc, and case 3 adds acc >>> (mix & 0x1f).
        int branch = acc + state & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc += branch != 2 ? acc >>> (mix & 0x1f) : (acc ^ acc) - (mix ^ temp);
            } else {
                mix ^= mix + temp;
            }
        } else {
            mix = acc ^ Integer.highestOneBit(state);
        }
        int combined = (this.seed + acc) * 973 + (mix ^ Integer.bitCount(temp));
        int folded = acc + first + (acc + combined) * 835;
        // The offsets (temp & 0xff) + 1 and (folded & 0xff) + 1 lie in 1..256, keeping both Euclid
        // operands positive.
        long left = Math.abs((long) first) + (temp & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (temp ^ Integer.rotateLeft(folded, 24) - combined);
            }
            right = previous % left;
        }
    }

    /**
     * Returns one byte per input byte, up to 32, keyed by salt ^ seed, with mixed, acc and mix
     * carried between positions.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int mixed = salt ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 655512354;
        int mix = bitCount ^ 0x27125322;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            int temp = acc ^ (mixed ^ mix) + (acc << (mixed & 0x1f));
            int rounds = 1;
            // Single pass: rounds = 1 gives next = 0, so temp * next <= next is 0 <= 0 and the
            // first branch runs, folding mixed * value into temp.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (temp * next <= next) {
                    temp -= mixed - temp - mixed * value;
                } else {
                    temp += (Integer.reverse(next) ^ mixed) + Integer.rotateLeft(temp, seed & 0x1f);
                }
                rounds = next;
            }
            int spread = temp + (mix - mix);
            mix ^= Integer.lowestOneBit(seed) ^ mixed;
            // Integer.bitCount sees the sign-extended byte, so 0x7F counts 7 while (byte) 0xFF,
            // which is -1, counts 32.
            if ((Integer.bitCount(value) ^ mix) <= spread) {
                int doubled = mix + mix;
                mixed = doubled ^ (mix ^ spread) - ((seed | doubled) ^ doubled & 0x66);
            } else {
                mixed -= Integer.rotateLeft(spread, seed & 0x1f) + (mix ^ mix);
            }
            acc = spread + ((seed ^ spread) - (value + mix));
            // Only the low 8 bits of (rotateLeft(acc, 6) ^ mixed ^ mix) survive the cast.
            out[index] = (byte) (Integer.rotateLeft(acc, 6) ^ mixed ^ mix);
        }
        return out;
    }

    /**
     * Works like splitChunks with its own mixing, and a token closes when bit 2 of the test value
     * is 0. The tokens cover the first 64 characters in order without gaps; null or empty text
     * gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 655512893;
        int mix = reverse ^ 0x2712553d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int temp = mix ^ acc + mix;
            // The character's low five bits set the shift that folds it into mix.
            int shift = ch & 0x1f;
            // With shift 0, temp - (temp << 0) makes mix 0; this happens for a space (32) or '@'
            // (64).
            mix = temp - (temp << shift);
            acc += mix - mix;
            int rounds = 4;
            // Four passes, each updating state from mix and then acc from state and mix.
            do {
                state += mix ^ state;
                acc -= state * acc + mix * state;
            } while (--rounds > 0);
            state ^= (state ^ acc) + Integer.rotateLeft(acc, shift);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 4) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Walks up to 16 rows and up to 16 entries per non-null row, right to left, and packs acc,
     * state and mix into one long. The cell value reaches acc through (value + temp) * 221.
     */
    public long foldMatrixColumns(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 655512745;
        int mix = reverse ^ 0x271254a9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][cols - 1 - col];
                    int temp = mix ^ ((acc | state) ^ acc & 0x38f ^ Integer.rotateLeft(state, state & 0x1f));
                    Integer.reverseBytes(state);
                    // temp and acc stay fixed here, so each of the four rounds applies state ^=
                    // rotateLeft(acc, temp & 0x1f) ^ (state + state).
                    for (int round = 0; round < 4; round++) {
                        state ^= Integer.rotateLeft(acc, temp & 0x1f) ^ state + state;
                    }
                    state -= ((this.seed | acc) ^ acc & 0x3e0) - (acc + state);
                    acc += (value + temp) * 221;
                    int combined = temp | state;
                    mix = temp + ((temp & 0x339 ^ combined) + (combined ^ temp & 0x293));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a new LinkedHashMap from map in the same way as prefixMapKeys. Each key becomes
     * prefix + String.valueOf(key) + an unsigned hex suffix of the mixed state, and values go
     * through String.valueOf. A null map gives an empty result, and a repeated new key keeps its
     * first position with the later value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 655513072;
        int mix = reverse ^ 0x271255f0;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int temp = mix - ((Integer.reverseBytes(state) ^ state) - (state - mix));
            int current = this.seed;
            state -= state * current + (acc + acc) * 273;
            int spread = acc ^ acc - current;
            for (int round = 0; round < 2; round++) {
                temp -= temp * state;
            }
            // Precedence gives ((spread | temp) ^ (temp & 0x3e0)) ^ (state - hashCode), so the
            // key's hash enters acc here.
            acc = (spread | temp) ^ temp & 0x3e0 ^ state - hashCode;
            mix = temp - (Integer.rotateRight(acc, this.seed & 0x1f) + (Integer.highestOneBit(hashCode) ^ state));
            // Case 0 rebuilds mix from seed and the key hash, case 1 rebuilds it from state, the
            // hash and a rotation, and cases 2 and 3 shift mix into acc.
            int branch = (Integer.lowestOneBit(acc) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += mix << (acc & 0x1f);
                } else {
                    mix = state + hashCode + Integer.rotateRight(mix, hashCode & 0x1f);
                }
            } else {
                mix = (mix + this.seed) * 117 - ((hashCode | acc) ^ acc & 0x1e2);
            }
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 28) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes value with seed through two four-round loops and a final combination.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int acc = (Integer.reverseBytes(mixed) ^ 0x2712543f) + (655512639 - value);
        int temp = acc - value ^ seed + mixed;
        int rounds = 4;
        // Four passes: temp drops by the same amount, bitCount(seed) ^ mixed, each time, and acc
        // adds temp shifted by acc's low bits.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            temp -= Integer.bitCount(seed) ^ mixed;
            acc += temp >> (acc & 0x1f);
            rounds = next;
        }
        Integer.reverse(temp);
        for (int round = 0; round < 4; round++) {
            // lowestOneBit(mixed) ^ mixed clears the lowest set bit, so 12 (binary 1100) becomes
            // 8. reverse(temp) ^ temp stays the same across the rounds.
            mixed += (Integer.lowestOneBit(mixed) ^ mixed) - (Integer.reverse(temp) ^ temp);
        }
        return Integer.rotateLeft(temp, 18) + (acc - ((value | mixed) ^ mixed & 0x8e ^ acc >> (temp & 0x1f))) ^ mixed;
    }

    /**
     * Reads up to 32 values from last to first and appends value ^ mix under bucket keys 0 to 6 in
     * a LinkedHashMap, in first-use order.
     */
    public Map<Integer, List<Integer>> groupIntsByMod7(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 655512348;
        int mix = reverseBytes ^ 0x2712531c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int temp = state - (Integer.rotateRight(mix, acc & 0x1f) + (mix - this.seed));
            int spread = acc - Integer.rotateLeft(acc, value & 0x1f);
            int rounds = 3;
            // Case 0 makes no change, 1 folds value into temp, 2 resets spread, and 3 adds a
            // self-rotated spread to temp.
            int branch = ((temp | spread) ^ temp & 0x31e) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        temp += Integer.rotateLeft(spread, spread & 0x1f);
                    } else {
                        spread = mix ^ temp;
                    }
                } else {
                    temp ^= mix * value + temp * mix;
                }
            } else {
                mix -= temp - temp;
            }
            int product = spread * mix;
            int current = this.seed;
            mix = (mix + current) * 81 ^ product;
            state = temp ^ ((mix | current) ^ mix & 0x218) + (Integer.bitCount(current) ^ temp);
            acc = spread - (this.seed + mix + spread * state);
            // rounds still holds 3 from its declaration, so this do-while runs three times.
            do {
                mix = (mix ^ (acc + state) * 621) - (acc + acc) * 189;
            } while (--rounds > 0);
            // Clearing the sign bit makes % 7 yield 0..6.
            int bucket = ((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 7;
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
     * Walks up to 32 positions from last to first, updating state, mix and acc at each, and packs
     * them into one long.
     */
    public long foldLongsReverse(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 655512901;
        int mix = bitCount ^ 0x27125545;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            state = acc - state;
            mix -= mix >> (state & 0x1f);
            acc = acc + (state ^ state) - (mix + state) * 693;
            Integer.reverseBytes(acc);
            // mix is reassigned from seed and state alone, so each round gives (this.seed + state)
            // * 981.
            for (int round = 0; round < 4; round++) {
                mix = (this.seed + state) * 981;
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes value with seed in two rounds, picks one of two ways to derive temp, and XORs several
     * terms into the int result.
     */
    public int diffuseInt(int value) {
        int mixed = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 655512325;
        int mix = reverseBytes ^ 0x27125305;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int current = this.seed;
            mix ^= current * mix ^ acc << (current & 0x1f);
            acc += mixed - acc ^ (mix + acc) * 303;
            rounds = next;
        }
        int temp;
        // The first branch also lowers acc before deriving temp from seed, mixed and mix; the
        // second derives temp from acc and mix only.
        if ((acc ^ mixed) <= mixed) {
            acc -= ((mixed | value) ^ mixed & 0x20e) + (mix >> (acc & 0x1f));
            temp = (this.seed + mixed) * 867 - (mixed + mix);
        } else {
            temp = acc + acc ^ (acc + mix) * 471;
        }
        int combined = temp + ((acc + temp) * 217 + (mix ^ value)) - ((mix + mix) * 83 - (mix >>> (value & 0x1f)));
        return Integer.reverseBytes(this.seed) ^ acc ^ combined ^ Integer.rotateLeft(acc, 31) ^ mix;
    }

    /**
     * Each of min(length, 64) iterations updates acc and mixed from salt ^ seed, mix and
     * this.seed. The characters' values take no part in the arithmetic, so texts of the same
     * length up to 64 hash alike. Null is treated as empty.
     */
    public int hashByLength(String text, int salt) {
        int mixed = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 655512816;
        int mix = reverseBytes ^ 0x271254f0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            int current = this.seed;
            // The two mix >>> terms cancel, so acc becomes mixed >> (this.seed & 0x1f).
            acc = (mixed >> (current & 0x1f)) + ((mix >>> (current & 0x1f)) - (mix >>> (current & 0x1f)));
            int shift = mix & 0x1f;
            mixed = mixed + mix * mixed - (current + acc ^ Integer.rotateLeft(acc, shift));
            // Three rounds, each subtracting acc >> shift from mixed.
            for (int round = 0; round < 3; round++) {
                mixed -= acc >> shift;
            }
        }
        return Integer.rotateLeft(acc, 25) - mix ^ mixed;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. position counts down from limit - 1 to 0 and is
     * added into acc for each element.
     */
    public List<Long> expandToLongs(int count) {
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 655513168;
        int mix = reverse ^ 0x27125650;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            int temp;
            if ((seed + mixed) * 875 < acc) {
                temp = mix + Integer.rotateLeft(acc ^ Integer.highestOneBit(mix), seed & 0x1f);
            } else {
                temp = mix - (acc + mixed) * 789;
            }
            int doubled = temp + temp;
            // temp - (temp - mixed) is mixed under wrapping arithmetic, so mix takes mixed's
            // value.
            mix = temp - (temp - mixed);
            // Subtracts a self-rotated copy, so a rotation distance of 0 makes mixed 0.
            mixed -= Integer.rotateLeft(mixed, mixed & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                doubled = doubled & 0x22a ^ (doubled | mix);
                mix += seed * mixed ^ mixed - doubled;
                rounds = next;
            }
            // Precedence gives mix ^ mixed ^ (position + mix).
            acc = mix ^ mixed ^ position + mix;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) + mix ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Buckets up to 32 values, read last to first, under keys 0 to 4. The TreeMap returns buckets
     * in ascending key order no matter which filled first, and each list holds value ^ mix in
     * visiting order.
     */
    public Map<Integer, List<Integer>> groupIntsByMod5(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 655512435;
        int mix = reverseBytes ^ 0x27125373;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int shift = state & 0x1f;
            int temp;
            // shift is state's own low five bits, so state << shift can change sign. The first
            // branch folds value into temp through mix * value.
            if (state << shift <= 18) {
                int offset = mix - this.seed;
                int product = mix * value;
                temp = state + (product + ((acc ^ offset - product) >>> shift));
            } else {
                temp = state ^ mix - acc;
            }
            acc = temp - value;
            // Case 0 adds bitCount(mix) ^ acc to temp, cases 1 and 3 XOR a change into mix, and
            // case 2 adds temp shifted by mix's low bits to temp.
            int branch = (Integer.highestOneBit(this.seed) ^ temp) & 3;
            int delta;
            if (branch != 0) {
                int change;
                if (branch != 1) {
                    if (branch == 2) {
                        delta = temp << (mix & 0x1f);
                        temp += delta;
                    } else if (branch != 3) {
                        acc ^= acc - acc;
                    } else {
                        change = mix - mix + (acc >> (mix & 0x1f));
                        mix ^= change;
                    }
                } else {
                    change = (temp | acc) ^ temp & 0x2f7 ^ acc * temp;
                    mix ^= change;
                }
            } else {
                delta = Integer.bitCount(mix) ^ acc;
                temp += delta;
            }
            mix -= (temp | acc) ^ temp & 0xa7;
            state = temp - (temp - mix ^ mix * acc);
            // The sign bit is cleared before % 5, giving 0..4.
            int bucket = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 5;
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
     * Maps each of up to 32 ints, in order, to a derived int. state, acc and mix carry forward, so
     * each output depends on its input and all earlier ones.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 655512542;
        int mix = reverse ^ 0x271253de;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // state - state is 0, so this tests acc >= 0.
            if (state - state <= acc) {
                mix = (mix ^ (Integer.bitCount(acc) ^ state)) + ((state ^ state) + (acc ^ value));
            } else {
                state -= (this.seed | acc) ^ acc & 0x27d;
            }
            int temp = acc ^ ((state | mix) ^ state & 0x171 ^ mix * value);
            // temp | temp is temp, so spread is temp with the bits of 0xa3 cleared.
            int spread = temp & 0xa3 ^ (temp | temp);
            acc = spread - (((mix | spread) ^ mix & 0x2a3) - (spread << (value & 0x1f)));
            out[index] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Buckets up to 32 values, last to first, under keys 0 to 3 in a LinkedHashMap in first-use
     * order, storing value ^ mix.
     */
    public Map<Integer, List<Integer>> partitionInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 655512796;
        int mix = reverse ^ 0x271254dc;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int temp = acc ^ (acc ^ mix) + (mix + state) * 535;
            // Selected by seed ^ mix: case 0 adjusts temp, case 2 subtracts state squared from
            // mix, and case 3 folds value into state.
            int branch = (this.seed ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= (temp | value) ^ temp & 0xbc;
                    } else {
                        mix -= state * state;
                    }
                } else {
                    state += temp ^ temp;
                }
            } else {
                temp += Integer.rotateRight(state, temp & 0x1f) - (state - mix);
            }
            int difference = mix - state;
            int current = this.seed;
            acc = temp ^ difference + (mix - current);
            // mix is rebuilt from acc and seed only, dropping its previous value.
            mix = acc ^ current ^ Integer.rotateRight(acc, current & 0x1f);
            int bucket = ((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 4;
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
     * Derives one int per input, up to 32, and selection-sorts the derived values as
     * selectionSortInts does.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 655512438;
        int mix = reverse ^ 0x27125376;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Four passes with next = 3, 2, 1, 0. Since mix - mix is 0 and - binds before ^, the
            // mix step is mix += mix >> next, so on the last pass mix doubles.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += (state | acc) ^ state & 0x365;
                mix += mix - mix ^ mix >> (next & 0x1f);
                rounds = next;
            }
            int temp = mix - (acc ^ mix);
            int spread = temp + (temp - acc);
            state ^= (Integer.lowestOneBit(spread) ^ acc) + Integer.rotateRight(state, spread & 0x1f);
            int current = this.seed;
            // Uses (state + seed) & 3: case 0 folds value into acc, 1 turns spread into acc -
            // spread, 2 adjusts state, and 3 XORs seed * state into spread.
            int branch = state + current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        spread ^= current * state;
                    } else {
                        state ^= ((acc | spread) ^ acc & 0x189) + (spread + state) * 89;
                    }
                } else {
                    spread = acc - spread;
                }
            } else {
                acc += spread + value ^ ((acc | state) ^ acc & 0x3bf);
            }
            mix = spread - ((spread + state) * 249 - (acc - spread)) + (Integer.rotateLeft(acc, acc & 0x1f) - value * acc);
            out[index] = Integer.rotateLeft(acc, 14) + mix ^ state;
        }
        int following;
        // Each pass moves the smallest remaining entry, or the largest when descending, to start.
        for (; start < count; start = following) {
            int j;
            following = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in order into one output character each, from 32 to 95.
     * state, acc and mix carry forward, so each output character depends on all earlier input
     * characters. Null is treated as empty.
     */
    public String encodeString(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 655512439;
        int mix = reverseBytes ^ 0x27125377;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            mix -= Integer.rotateRight(mix, ch & 0x1f);
            for (int round = 0; round < 2; round++) {
                state += (Integer.reverseBytes(state) ^ mix) - ((state | mix) ^ state & 0xd5);
            }
            int temp = acc - ((mix | ch) ^ mix & 0x3b ^ ((state | ch) ^ state & 0x3a));
            state -= mix - mix - (temp + state) * 277;
            int rounds = 4;
            // step - (state + step) is -state under wrapping arithmetic, so whatever step is, mix
            // equals -state after the loop.
            do {
                int step = mix ^ (mix + mix ^ ((temp | ch) ^ temp & 0x3ba));
                mix = step - (state + step);
            } while (--rounds > 0);
            acc = temp + (temp ^ state);
            // & 0x3f followed by + 32 gives a character from ' ' to '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Reads the first 64 characters from last to first and groups them into pieces, so each piece
     * and the piece order are reversed relative to the text; joined, the pieces give the reversed
     * prefix. A piece closes when bits 1 and 2 of the test value are both 0.
     */
    public String[] splitToArray(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 655513208;
        int mix = reverse ^ 0x27125678;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int temp = mix ^ (Integer.lowestOneBit(acc) ^ acc);
            int current = this.seed;
            mix = temp ^ (state + current) * 259;
            acc += (Integer.bitCount(current) ^ state) - (mix + acc);
            int rounds = 1;
            // Single pass, since rounds starts at 1 and next is 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int latest = this.seed;
                if ((state ^ latest) <= 14) {
                    acc ^= mix - mix;
                } else {
                    state -= latest + state;
                }
                rounds = next;
            }
            state += acc * mix;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // An array sized to parts.size() lets toArray fill it directly.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales up to 32 inputs as scaleDoubles does, but bits, the low 32 bits of each input's IEEE
     * 754 pattern, feed spread and state.
     */
    public double[] adjustDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 655513075;
        int mix = reverse ^ 0x271255f3;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int temp = acc ^ mix * mix;
            int spread = temp + (temp + state - (temp ^ bits));
            mix -= spread * mix + (spread + state);
            // acc is replaced by state squared, dropping its previous value.
            acc = state * state;
            // Shifting mix left by its own low five bits clears the low two bits for any distance
            // from 2 to 31, giving case 0; a distance of 0 keeps mix & 3, and 1 gives 0 or 2. Case
            // 0 adjusts mix, case 1 folds bits into state, and cases 2 and 3 subtract acc squared
            // from state.
            int branch = mix << (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= acc * acc;
                } else {
                    state += mix - bits + (bits ^ mix);
                }
            } else {
                mix -= Integer.rotateRight(acc, this.seed & 0x1f) ^ mix * mix;
            }
            out[index] = values[index] * (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns 13 counters. Each of the first 64 characters adds (mix & 3) + 1, from 1 to 4, to the
     * counter picked by the mixed state, so for n characters the counts sum to between n and 4n.
     * Null or empty text gives all zeros.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 655513030;
        int mix = bitCount ^ 0x271255c6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // state does not change inside this loop, so all four rounds take the same branch,
            // chosen by seed + state < 21.
            for (int round = 0; round < 4; round++) {
                if (this.seed + state < 21) {
                    acc ^= (mix | mix) ^ mix & 0xe8;
                } else {
                    mix = (Integer.bitCount(mix) ^ state) + ((acc | acc) ^ acc & 0x102);
                }
            }
            mix += Integer.rotateLeft(acc, mix & 0x1f) + (acc - acc);
            int temp = mix >>> (state & 0x1f) ^ mix - ch;
            int current = this.seed;
            state -= (mix | current) ^ mix & 0x12d ^ ((state | temp) ^ state & 0x1f3);
            acc = temp ^ (state + temp) * 89;
            // Case 0 adds acc >> (ch & 0x1f) to state, 1 rebuilds state from seed, acc and the
            // character, 2 adds state with its lowest set bit cleared to state, and 3 rotates mix
            // into acc.
            int branch = mix + acc & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state = (current + acc) * 805 ^ ch * acc;
                } else if (branch != 2) {
                    if (branch != 3) {
                        state += (current + mix) * 841;
                    } else {
                        acc = Integer.rotateRight(mix, mix & 0x1f);
                    }
                } else {
                    delta = Integer.lowestOneBit(state) ^ acc ^ (state ^ acc);
                    state += delta;
                }
            } else {
                delta = acc >> (ch & 0x1f);
                state += delta;
            }
            // Clearing the sign bit keeps the index in 0..12, within the 13 counters.
            counts[((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Buckets up to 32 values, last to first, under keys 0 to 3 and stores value ^ mix; the
     * TreeMap returns keys in ascending order.
     */
    public Map<Integer, List<Integer>> groupIntsByMod4Sorted(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 655512341;
        int mix = reverseBytes ^ 0x27125315;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int sum = mix + acc;
            mix += (mix + sum) * 535 + (sum + value) * 543;
            int rounds = 3;
            // Three passes: the first branch subtracts lowestOneBit(seed) ^ mix from mix, and the
            // second adds a seed-derived term to acc.
            do {
                if ((sum + acc) * 893 != acc) {
                    mix -= Integer.lowestOneBit(seed) ^ mix;
                } else {
                    acc += Integer.reverseBytes(seed) ^ sum;
                }
            } while (--rounds > 0);
            // acc cancels out, so acc becomes mix + (mix >>> (value & 0x1f)).
            acc += mix - acc + (mix >>> (value & 0x1f));
            // Clearing the sign bit before % 4 gives 0..3.
            int bucket = ((sum ^ Integer.rotateLeft(acc, 16) ^ mix) & 0x7fffffff) % 4;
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
     * Derives one int per input, up to 32, in a while loop, then insertion-sorts the derived
     * values as insertionSortInts does.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 655513100;
        int mix = bitCount ^ 0x2712560c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int sortIndex;
        while (true) {
            // Reset to 1 on every pass, so after the break the sort below starts at index 1; for
            // count 0 or 1 it does nothing.
            sortIndex = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            // Uses (acc ^ value) & 3: case 0 scales state, 1 sets mix = acc - state, and 2 and 3
            // fold seed * acc into mix.
            int branch = (acc ^ value) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += this.seed * acc ^ ((mix | state) ^ mix & 0x3b5);
                } else {
                    mix = acc - state;
                }
            } else {
                state -= acc * state - (state - state);
            }
            int temp = state + acc * acc + (mix ^ acc);
            state = Integer.rotateLeft(mix, temp & 0x1f) - (temp + value) * 793;
            int rounds = 2;
            do {
                if (((state | acc) ^ state & 0x1bc) > 1) {
                    acc += (this.seed + mix) * 125;
                } else {
                    state ^= mix - state;
                }
            } while (--rounds > 0);
            acc -= value + state;
            out[index] = Integer.rotateLeft(acc, 2) - mix ^ state;
            index++;
        }
        for (; sortIndex < count; sortIndex++) {
            int current = out[sortIndex];
            int j;
            for (j = sortIndex - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Walks up to 16 rows and up to 16 entries per non-null row, right to left, and packs acc,
     * state and mix. (seed ^ temp) & 3 decides whether the cell value first adjusts acc or temp.
     */
    public long foldGrid(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 655512660;
        int mix = reverseBytes ^ 0x27125454;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][cols - 1 - col];
                    int temp = state + (((mix | mix) ^ mix & 0x219) - (state ^ mix));
                    int offset = mix - (acc + acc) * 881;
                    // Case 0 makes no adjustment, while cases 1 and 3 fold value and offset into
                    // temp.
                    int branch = (this.seed ^ temp) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    acc -= (acc ^ temp) - Integer.rotateLeft(offset, value & 0x1f);
                                } else {
                                    temp -= acc - temp + (offset + value) * 353;
                                }
                            } else {
                                Integer.rotateRight(offset, temp & 0x1f);
                            }
                        } else {
                            temp += (offset + value) * 769 ^ (offset + acc) * 903;
                        }
                    }
                    Integer.bitCount(temp);
                    // Here the cell value also sets the shift applied to temp.
                    mix = Integer.rotateLeft(acc, acc & 0x1f) ^ temp << (value & 0x1f);
                    state = temp ^ (Integer.reverse(temp) ^ acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the matrix as foldGrid does but keeps only state and mix. The low 32 bits of the
     * result are always the constant 655513214, and only the high half reflects the input and
     * seed.
     */
    public long foldGridConstant(int[][] matrix) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x2712567e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][cols - 1 - col];
                    int temp = mix - (Integer.reverse(mix) ^ 0x2712567e ^ 655513214 - state);
                    state -= temp * temp ^ (state ^ 0x2712567e);
                    Integer.lowestOneBit(value);
                    for (int round = 0; round < 3; round++) {
                        temp += (temp + 655513214) * 615;
                    }
                    // The cell value reaches the result only through Integer.bitCount(value), from
                    // 0 to 32, so cells with equal bit counts, such as 3 and 5, contribute alike.
                    mix = temp - ((Integer.bitCount(value) ^ 0x2712567e) + this.seed * temp);
                }
            }
        }
        return (long) (Integer.rotateLeft(655513214, 30) ^ state ^ mix) << 32 ^ 655513214 & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from last to first and closes a piece whenever bit 0 of the
     * test value is 0. The pieces therefore hold reversed runs, and the list joined gives the
     * reversed prefix. Null or empty text gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 655512366;
        int mix = reverseBytes ^ 0x2712532e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int temp = acc ^ state - ch - (state - mix);
            int spread = temp - (Integer.bitCount(mix) ^ temp);
            int rounds = 1;
            // Single pass with next = 0, so spread becomes (state << 0) + (state + state) * 401,
            // which is 803 * state; state = 2 gives 1606.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= spread * mix ^ spread << (spread & 0x1f);
                spread = (state << (next & 0x1f)) + (state + state) * 401;
                rounds = next;
            }
            // Precedence gives spread ^ ch ^ (state >>> (seed & 0x1f)).
            acc = spread ^ ch ^ state >>> (this.seed & 0x1f);
            state -= state * acc;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 4) - mix ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }
}
