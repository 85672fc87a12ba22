/*
 * Turns ints, strings, doubles, grids, token arrays and string maps into hashes, packed long
 * digests, running sums, buckets, text pieces and counts, all keyed by the seed field. Each method
 * starts its local mix, key, state or acc from fixed constants combined with seed. The array,
 * string, grid and map methods then walk their input once in a fixed order, updating those locals
 * with shifts, rotations, multiplies and XORs, and build their output from them. No method writes
 * a field or keeps anything between calls, so methods can be called in any order; apart from
 * mixOne, which also goes through IntegerMixer, each result depends only on the arguments and
 * seed. Null arrays, strings and grids are treated as empty, and the map methods return an empty
 * map for a null map.
 */
package app.hash136;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash119.IntegerMixer;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Inputs are capped (64 characters or counts, 32 array elements, 16x16 grids).
 */
public final class MixHasher4 {
    public final long tag = 234237428L;
    /**
     * Read by every method and written by none; it is public and mutable, so assigning it changes
     * all later results while results already returned are unaffected. Many methods use only its
     * low five bits as a shift or rotation count.
     */
    public int seed = 80062;

    /**
     * Produces a list of long digests of the running mix state; n sets both the element count and
     * the starting key = seed ^ n, so results for different n start from different keys.
     */
    public List<Long> mixLongSeq(int n) {
        int key = this.seed ^ n;
        int reversed = Integer.reverseBytes(key);
        int mix = 234238159;
        int offset = reversed ^ 0xdf630cf;
        List<Long> list = new ArrayList<>();
        // Clamping to zero and then to 64 means n = -3 yields an empty list and n = 200 yields 64
        // elements.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // chunk is rebuilt each iteration from key, offset and the running mix, so every
            // earlier element influences the next through those three values.
            int chunk = offset - (key + offset - (this.seed + mix));
            int round = 3;
            // The body runs three times: round goes 3, 2, 1 with next 2, 1, 0, and the loop breaks
            // when round reaches 0.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // On the last pass next is 0, so the product is 0, never 6, and the XOR branch is
                // always taken there; only earlier passes can reach the lowest-one-bit
                // subtraction.
                if (chunk * next != 6) {
                    mix ^= this.seed + chunk ^ ((mix | i) ^ mix & 0x11c);
                } else {
                    mix -= Integer.lowestOneBit(mix) ^ chunk;
                }
                round = next;
            }
            int base = this.seed;
            // Only the low two bits of chunk * seed choose the case, so the four explicit cases
            // cover every result.
            switch (chunk * base & 3) {
                case 0:
                    mix += Integer.rotateRight(key, chunk & 0x1f) ^ (this.seed + mix);
                    break;
                case 1:
                    mix += (mix ^ base) ^ (Integer.reverseBytes(chunk) ^ chunk);
                    break;
                case 2:
                    // Unlike the other cases this one alters chunk rather than mix, and chunk then
                    // feeds offset below.
                    chunk -= (mix ^ i) + (mix << (base & 0x1f));
                    break;
                case 3:
                    mix -= (key + i) * 283;
                    break;
                default:
                    mix ^= base;
                    break;
            }
            // offset and key are updated after the switch so the next iteration's chunk sees this
            // element's results.
            offset = chunk - Integer.rotateLeft(chunk, chunk & 0x1f) ^ Integer.lowestOneBit(mix);
            int current = this.seed;
            key += current + key ^ (offset + current) * 489;
            // Packs two ints into one long: the shift binds tighter than the mask and the mask
            // tighter than XOR, so the high 32 bits are ((rotateLeft(mix, 10) + offset) ^ key) and
            // the low 32 bits are mix masked to stop sign extension. Shifting left by 32 also
            // discards the sign extension of the int cast.
            list.add((long) (Integer.rotateLeft(mix, 10) + offset ^ key) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long; a null grid or zero rows returns the
     * packing of the initial mix, state and key, and null rows are skipped without touching state.
     */
    public long digestGrid(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 234237740;
        int key = reversed ^ 0xdf62f2c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                // Columns past index 15 are ignored, and because value reads grid[r][cols - 1 -
                // c], each row is consumed from its last kept column back to column 0.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][cols - 1 - c];
                    mix -= key ^ Integer.reverse(mix) ^ value;
                    key = this.seed * state + (Integer.highestOneBit(state) ^ mix);
                    int base = this.seed;
                    state ^= (mix + base) * 243 ^ mix * base;
                    Integer.rotateLeft(state, base & 0x1f);
                    // Three alternating subtractions leave key = mix - key: starting from k the
                    // passes give mix - k, then k, then mix - k again.
                    for (int k = 0; k < 3; k++) {
                        key = mix - key;
                    }
                }
            }
        }
        // High word rotateLeft(mix, 25) ^ state ^ key, low word mix, packed as in mixLongSeq.
        return (long) (Integer.rotateLeft(mix, 25) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combines two ints into a long by mixing them with seed, deriving two positive longs from
     * their absolute values plus small mixed offsets, and returning their greatest common divisor
     * XORed with a mixed int.
     */
    public long gcdMixDigest(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        Integer.reverse(mixed);
        int round = 2;
        int shift;
        // shift ends as the low five bits of mixed and is later used as the rotation count for
        // next.
        do {
            shift = mixed & 0x1f;
        } while (--round > 0);
        int next = this.seed + 936952696;
        int rotated = Integer.rotateRight(mixed, first & 0x1f);
        int step = Integer.rotateLeft(next, shift) ^ rotated;
        // Two passes; the signed test (step + next) * 21 <= 31 wraps on overflow, so large sums
        // can still land at or below 31 and fold first into next instead of rotating mixed.
        for (int pass = 0; pass < 2; pass++) {
            if ((step + next) * 21 <= 31) {
                next ^= (this.seed ^ step) - mixed * first;
            } else {
                mixed -= Integer.rotateRight(mixed, this.seed & 0x1f);
            }
        }
        int outer = mixed + (step - step);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a mixed byte plus one makes both operands at least 1, so the remainder below
        // never divides by zero.
        long dividend = Math.abs((long) first) + (outer & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (next & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each step replaces (a, b) with (b, a % b) until b reaches zero; from (12, 8) it goes
            // to (8, 4), then (4, 0), and returns with previous = 4. The remainder shrinks every
            // step, so the loop ends.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // Parsed as previous ^ (outer ^ (rotateLeft(next, 3) - step)); the int part is
                // sign-extended when XORed with the long, so a negative value sets all upper 32
                // bits.
                return previous ^ (outer ^ Integer.rotateLeft(next, 3) - step);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Same gcd-based shape as gcdMixDigest, but mix, rot and step are derived through bit reversal
     * and a multiply, and the offsets added to the gcd operands come from rot and step.
     */
    public long gcdMixDigestAlt(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int reversed = Integer.reverse(mixed) ^ 0xdf630a4;
        int rot = mixed ^ reversed * 234238116 + (mixed - first);
        int mix = reversed - (Integer.reverse(first) ^ rot ^ ((0xdf630a4 | first) ^ 0x24));
        int step = 0xdf630a4 ^ Integer.rotateRight(mix, 4);
        // Two passes, each either multiplying mix by step or pulling rot down; the test is
        // rechecked after every pass because rot can change in between.
        for (int pass = 0; pass < 2; pass++) {
            if (Integer.rotateRight(rot, this.seed & 0x1f) < 31) {
                mix *= step;
            } else {
                rot -= step >>> (step & 0x1f) ^ step + step;
            }
        }
        int rounds = 2;
        // The body runs twice (rounds 2 then 1); the comparison is signed and mix - seed may wrap.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int base = this.seed;
            if (mix - base <= rot) {
                step += mix - base ^ rot + step;
            } else {
                rot -= (step >>> (rot & 0x1f)) - Integer.rotateRight(step, mix & 0x1f);
            }
            rounds = next;
        }
        // Both operands are at least 1 for the same reason as in gcdMixDigest, so the Euclid loop
        // ends.
        long dividend = Math.abs((long) first) + (rot & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (step & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // Parsed as previous ^ (rot ^ (rotateLeft(step, 26) - mix)), with the int part
                // sign-extended to long.
                return previous ^ (rot ^ Integer.rotateLeft(step, 26) - mix);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Returns n clamped to 0..64 longs; key starts from the bit-reversed seed ^ n, so n affects
     * both the count and every element.
     */
    public List<Long> spreadLongs(int n) {
        int reversed = Integer.reverse(this.seed ^ n);
        int mix = 234237779;
        int key = reversed ^ 0xdf62f53;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // round stays fixed for the whole inner loop and is both the rotated value and the
            // rotation count, so rotated is the same on each of the three passes while key and mix
            // change.
            int round = (key + key) * 561;
            int pass = 3;
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                key -= mix + mix;
                int rotated = Integer.rotateRight(round, round & 0x1f);
                mix = (mix ^ Integer.reverseBytes(key)) + rotated;
                pass = next;
            }
            mix -= key ^ round;
            int out = round ^ round - mix - (mix - this.seed);
            // An arithmetic right shift leaves mix unchanged exactly when the count out & 0x1f is
            // 0 or mix is 0 or -1; those cases take the else branch, which changes key instead of
            // out.
            if (mix >> (out & 0x1f) != mix) {
                int folded = out - ((mix | i) ^ mix & 0x118);
                out = folded ^ ((key | folded) ^ key & 0xbf) - (folded + folded) * 299;
            } else {
                key += ((mix | i) ^ mix & 0x1b9) - (key - key);
            }
            // High word out ^ (rotateLeft(mix, 26) + key), since + binds tighter than ^; low word
            // mix.
            list.add((long) (out ^ Integer.rotateLeft(mix, 26) + key) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    /**
     * Straight-line hash of n with no loops or branches; n enters through key = reverse(seed ^ n)
     * and again through the multiply in scaled.
     */
    public int scramble(int n) {
        int key = Integer.reverse(this.seed ^ n) ^ 0xdf62fcb;
        int mix = 234237899 + ((key + 234237899) * 725 - ((key | key) ^ key & 0x64));
        int high = Integer.highestOneBit(mix) ^ mix;
        // scaled is mix * (1 - n), so n = 1 makes it 0 and removes the rotation term from the
        // result, while n = 0 leaves scaled equal to mix.
        int scaled = mix - n * mix;
        // Subtraction binds tighter than XOR, so this is rotateLeft(scaled, 16) XOR (468475798
        // minus the key and mix terms) XOR high.
        return Integer.rotateLeft(scaled, 16) ^ 468475798 - (((key | 0x1bec5f96) ^ 0x14) + (mix + mix) * 747) - (scaled - scaled) ^ high;
    }

    /**
     * Hashes up to 64 characters of text with salt and seed into an int; null text hashes like an
     * empty string, whose result is built only from salt and seed.
     */
    public int hashText(String text, int salt) {
        int key = salt ^ this.seed;
        int reversed = Integer.reverseBytes(key);
        int mix = 234238071;
        int acc = reversed ^ 0xdf63077;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Characters are taken from index len - 1 down to 0, so for text longer than 64 the first
        // 64 characters are hashed in reverse order and the rest are ignored.
        for (int i = 0; i < len; i++) {
            // Parsed as mix ^ ((ch + key) * 663) ^ (acc + acc - key * acc), so each character is
            // offset by key and scaled before meeting the running accumulator.
            int step = mix ^ (text.charAt(len - 1 - i) + key) * 663 ^ acc + acc - key * acc;
            key += key + acc;
            int pass = 1;
            // The body runs exactly once (pass 1), updating acc from key, step and seed.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                acc = acc + (key - acc + (this.seed + step) * 309) - step * key;
                pass = next;
            }
            int base = this.seed;
            // Parsed as (step + seed) ^ (step << (seed & 0x1f)); only the seed's low five bits act
            // as the shift.
            mix = step + base ^ step << (base & 0x1f);
        }
        // Result is (rotateLeft(mix, 4) + acc) ^ key.
        return Integer.rotateLeft(mix, 4) + acc ^ key;
    }

    /**
     * Splits the first 64 characters of text into consecutive pieces whose concatenation is that
     * prefix; a piece ends after a character whenever the mixed value has its low two bits clear.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 234237466;
        int key = bits ^ 0xdf62e1a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int base = this.seed;
            // (key - seed) & 3 picks the case; 3 falls to default, which sets key to twice key
            // plus state.
            switch (key - base & 3) {
                case 0:
                    state = mix ^ base;
                    break;
                case 1:
                    mix -= (key ^ mix) - mix * key;
                    break;
                case 2:
                    state = key - state;
                    break;
                default:
                    key += state + key;
                    break;
            }
            int next = mix + (key + mix + (key - base));
            int sum = state + key;
            // The character itself never enters these updates, so where pieces break depends only
            // on seed and position, not on the text.
            state = (sum ^ (sum >>> (base & 0x1f)) - (sum + key) * 873) - (base ^ next);
            mix = next + Integer.rotateRight(key, next & 0x1f);
            builder.append(ch);
            // The test comes after appending, so the character stays in the piece it closes.
            if (((Integer.rotateLeft(mix, 12) ^ state ^ key) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing piece; every added piece holds at least one character, so null or
        // empty text yields an empty list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Scans up to 32 values, mixing each into the running state, and returns the last index whose
     * mixed result equals target, or -1 when none does or values is null.
     */
    public int findIndex(int[] values, int target) {
        int key = this.seed ^ target;
        int reversed = Integer.reverse(key);
        int mix = 234237969;
        int acc = reversed ^ 0xdf63011;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Four rounds that update mix and acc without reading value, so this part depends only
            // on earlier elements, seed and target.
            for (int k = 0; k < 4; k++) {
                mix += (acc | key) ^ acc & 0x14;
                acc += (this.seed + acc) * 309 ^ (Integer.highestOneBit(mix) ^ mix);
            }
            // The low two bits of the folded mix and acc choose one of four updates; only selector
            // 3 multiplies in value.
            int selector = ((mix | acc) ^ mix & 0x366) & 3;
            if (selector == 0) {
                mix -= (mix >> (key & 0x1f)) - (acc + key);
            } else if (selector == 1) {
                acc = mix - this.seed;
            } else if (selector == 2) {
                acc ^= key - this.seed;
            } else if (selector == 3) {
                mix -= mix * value;
            } else {
                mix = Integer.rotateRight(key, this.seed & 0x1f);
            }
            // value's low five bits serve as the shift for both the rotation of key and the
            // arithmetic right shift that follows.
            int shift = value & 0x1f;
            int folded = mix - (Integer.rotateLeft(key, shift) ^ ((this.seed | mix) ^ mix & 0x2e3));
            key = folded >> shift;
            mix = folded - ((value | acc) ^ acc & 0x2b3);
            // No early exit: a later match overwrites found, so the highest matching index wins,
            // and state keeps advancing through all elements.
            if ((Integer.rotateLeft(mix, 10) - acc ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scales each of up to 32 doubles by a mixed factor; the result has length min(length, 32), or
     * 0 for null.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 234238150;
        int key = reversed ^ 0xdf630c6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the double's IEEE 754 bit pattern, so only
            // those bits enter the mix.
            int step = state - (((int) Double.doubleToLongBits(values[i]) | state) ^ state & 0x73);
            mix ^= Integer.bitCount(mix) ^ mix;
            key += (mix | step) ^ mix & 0x2c5 ^ (Integer.lowestOneBit(mix) ^ mix);
            Integer.rotateRight(key, this.seed & 0x1f);
            Integer.bitCount(key);
            // Adds mix + key three times, so step grows by 3 * (mix + key) with int wrap-around.
            for (int k = 0; k < 3; k++) {
                step += mix + key;
            }
            state = step + ((key ^ mix) - (Integer.highestOneBit(this.seed) ^ mix));
            int pass = 4;
            // Four passes with pass 4, 3, 2, 1; the signed comparison of key ^ seed against pass
            // picks a self-shift of state or a subtractive fold into mix.
            do {
                int base = this.seed;
                if ((key ^ base) > pass) {
                    mix = state >> (state & 0x1f);
                } else {
                    mix -= state >> (base & 0x1f) ^ ((mix | state) ^ mix & 0x132);
                }
            } while (--pass > 0);
            // The multiplier is seven mixed bits plus 1, so 1 to 128, and the divisor |key| + 1 is
            // at least 1 because key is cast to double before Math.abs; multiplier 5 and key -3
            // turn 2.0 into 2.0 * 5 / 4 = 2.5. NaN stays NaN and infinities stay infinite.
            result[i] = values[i] * (((Integer.rotateLeft(mix, 12) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Groups up to 32 values into buckets 0 to 15 in ascending bucket order; each stored entry is
     * value ^ key rather than the value itself, and buckets that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int reversed = Integer.reverseBytes(this.seed);
        int mix = 234237700;
        int key = reversed ^ 0xdf62f04;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int[] parts = new int[2];
            int value = values[i];
            // step depends only on key and seed; value enters through parts[1] and the rotation
            // counts in the pass loop.
            int step = key ^ (key << (this.seed & 0x1f) ^ ((key | key) ^ key & 0x158));
            int acc = step - step;
            parts[0] = Integer.rotateLeft(step, step & 0x1f);
            parts[1] = Integer.highestOneBit(value) ^ mix;
            // Subtracts each part times step from mix, parts[0] first.
            for (int k = 0; k < 2; k++) {
                mix -= parts[k] * step;
            }
            key = step + (mix + step) * 677;
            int pass = 3;
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                // Three passes; value's low five bits set the rotation of mix used in acc's
                // update.
                acc -= Integer.rotateRight(mix, value & 0x1f) - (acc - acc);
                mix += Integer.rotateRight(key, mix & 0x1f) - (this.seed ^ key);
                pass = next;
            }
            // Clearing the sign bit makes the operand non-negative so % 16 gives 0..15; -1 masks
            // to 2147483647, whose remainder mod 16 is 15.
            int bucket = ((acc ^ Integer.rotateLeft(mix, 5) - key) & 0x7fffffff) % 16;
            // A bucket's list is created on its first entry, and entries within a bucket keep
            // input order.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ key);
        }
        return map;
    }

    /**
     * Mixes up to 32 values into new ints and returns them sorted, ascending unless descending is
     * true; the input array is not modified and the output holds mixed values, not the originals.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 234238374;
        int key = reversed ^ 0xdf631a6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int pass = 2;
            // Two passes with next 1 then 0; mix ^ mix is 0, so the first pass takes the rotation
            // branch and the second the subtractive one.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                if ((mix ^ mix) != next) {
                    mix = Integer.rotateLeft(state, mix & 0x1f) ^ state + value;
                } else {
                    mix -= (mix + key) * 47 ^ (mix + state) * 889;
                }
                pass = next;
            }
            Integer.reverse(value);
            // Parsed as mix ^ value ^ (seed + mix), since + binds tighter than ^.
            key = mix ^ value ^ this.seed + mix;
            if (state - state != 11) {
                mix ^= mix ^ key;
                key -= (mix + state) * 147;
            } else {
                state *= key;
            }
            state -= (key << (key & 0x1f)) + (value ^ key);
            // (rotateLeft(mix, 27) + key) ^ state is the value that gets sorted.
            result[i] = Integer.rotateLeft(mix, 27) + key ^ state;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < count; i++) {
            int current = result[i];
            int j;
            // Strict comparison shifts only elements that must move, so equal values keep their
            // order; ascending [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
            for (j = i - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            // j stopped one slot before the insertion point, so it is advanced before current is
            // stored.
            j++;
            result[j] = current;
        }
        return result;
    }

    /**
     * Returns running sums of per-element long digests: result[i] is the sum of digests 0 through
     * i, with long overflow wrapping.
     */
    public long[] prefixDigests(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 234237484;
        int key = reversed ^ 0xdf62e2c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Parsed as (state + value) ^ (key >> (mix & 0x1f)).
            int step = state + value ^ key >> (mix & 0x1f);
            mix = (mix >>> (step & 0x1f)) + (key + key ^ (step + key) * 333);
            state = step ^ (key & 0xdb ^ (key | value));
            int folded = mix >>> (state & 0x1f) ^ ((mix | mix) ^ mix & 0x303);
            // The signed product wraps; when it equals value, key is refolded from seed instead of
            // from value and the state computed above is kept.
            if ((state + folded) * 927 != value) {
                key = folded - (mix * value + (mix + value) * 393);
                state = (value + key) * 923;
            } else {
                key = folded ^ (this.seed + folded) * 355;
            }
            // Each digest has high word (rotateLeft(mix, 2) - key) ^ state and low word mix, and
            // is added to total.
            total += (long) (Integer.rotateLeft(mix, 2) - key ^ state) << 32 ^ mix & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Returns n clamped to 0..64 longs; reverseIndex counts down from count - 1 to 0, so the total
     * count shapes every element.
     */
    public List<Long> mixLongList(int n) {
        int key = this.seed ^ n;
        int bits = Integer.bitCount(key);
        int mix = 234238034;
        int acc = bits ^ 0xdf63052;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int reverseIndex = count - 1 - i;
            key += Integer.rotateRight(key, acc & 0x1f) - (mix + reverseIndex);
            int step = acc - (key - reverseIndex + acc * reverseIndex);
            acc = step ^ (Integer.bitCount(this.seed) ^ step);
            int pass = 2;
            // Two passes with pass 2 then 1; pass enters through acc - pass, and reverseIndex's
            // low five bits set the rotation.
            do {
                int rotated = Integer.rotateLeft(mix, reverseIndex & 0x1f) + (this.seed ^ key);
                mix = rotated - ((rotated ^ acc) - (acc - pass));
            } while (--pass > 0);
            // High word rotateLeft(mix, 29) ^ key ^ acc, low word mix.
            list.add((long) (Integer.rotateLeft(mix, 29) ^ key ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    /**
     * Counts tokens under derived keys: each key is the trimmed token plus a hex suffix of five
     * mixed bits, so equal tokens at different positions can land under different keys; map order
     * follows first insertion.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 234237480;
        int key = bits ^ 0xdf62e28;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String token = tokens[i];
            // A null token hashes as 0 and is counted under the empty string plus its suffix.
            int hash = token == null ? 0 : token.hashCode();
            for (int k = 0; k < 2; k++) {
                key = key ^ Integer.highestOneBit(mix) ^ state * state;
            }
            int step = (Integer.reverse(key) ^ mix) + (key + key) * 247;
            int pass = 4;
            // Four passes; state changes only when state + state equals mix, otherwise step is
            // folded against mix.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                if (state + state == mix) {
                    state ^= ((step | state) ^ step & 0x1f6) + this.seed * mix;
                } else {
                    step ^= mix - step;
                }
                pass = next;
            }
            mix += step - step ^ (hash ^ state);
            int base = this.seed;
            key = step + mix + (mix + base) * 275 ^ step;
            state -= mix >>> (base & 0x1f) ^ mix >>> (mix & 0x1f);
            // The suffix is Integer.toHexString of a value in 0..31, so "0" to "1f"; token " ab "
            // with suffix bits 26 gives key "ab1a".
            String entryKey = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 9) ^ state ^ key) & 0x1f);
            // A key seen for the first time stores 1; each repeat stores the previous count plus
            // 1.
            Integer previous = map.get(entryKey);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(entryKey, total);
        }
        return map;
    }

    /**
     * Copies map into a new insertion-ordered map whose keys are prefix + original key + a hex
     * mixed suffix, following the input map's iteration order; values are stored as strings.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 234237593;
        int key = reversed ^ 0xdf62e99;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty result; a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null" instead of throwing.
            String name = String.valueOf(entry.getKey());
            int step = mix ^ key + key;
            state ^= ((step | step) ^ step & 0x101) + (key ^ step);
            int rotated = Integer.rotateRight(step, state & 0x1f);
            // Signed test: a rotated value of zero or with its top bit set takes the first branch.
            if (rotated <= 0) {
                step += key - state;
            } else {
                state ^= Integer.rotateRight(key, 0) - (Integer.bitCount(state) ^ step);
            }
            int folded = step ^ ((this.seed | step) ^ step & 0xd7) + (key + state);
            mix = folded ^ folded - folded;
            Integer.rotateLeft(mix, mix & 0x1f);
            // Four passes each add key + seed + state, so mix grows by 4 * (key + seed + state)
            // with wrap-around.
            for (int k = 0; k < 4; k++) {
                mix = mix + key + (this.seed + state);
            }
            // The suffix is the full 32-bit value in hex, 1 to 8 digits, with negative values
            // printed as unsigned; if two built keys coincide, the later entry replaces the
            // earlier one. Null values become "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 31) - key ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns running sums of packed digests like prefixDigests; result[i] holds the wrapped sum
     * of digests 0 through i.
     */
    public long[] cumulativeDigests(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 234237945;
        int key = bits ^ 0xdf62ff9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int zero = mix ^ mix;
            // key is multiplied by state at the end, so whenever state is 0 here key becomes 0.
            key = (key ^ mix * state - (state ^ key)) * state + zero;
            int pass = 1;
            // The body runs once.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                int merged = key | key;
                state = state - (key & 0xbf ^ merged) - (merged ^ key & 0x349);
                pass = next;
            }
            // state adds the seed's bit count fold and a rotation of key by key's own low five
            // bits.
            state += (Integer.bitCount(this.seed) ^ state) + Integer.rotateLeft(key, key & 0x1f);
            mix ^= zero - (this.seed + state);
            // High word (rotateLeft(mix, 20) - key) ^ state, low word mix, added to the running
            // total.
            total += (long) (Integer.rotateLeft(mix, 20) - key ^ state) << 32 ^ mix & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Maps up to 32 values to mixed ints one for one; state, mix and key carry over, so each
     * output also depends on all earlier values.
     */
    public int[] mixIntsAlt(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 234238158;
        int key = reversed ^ 0xdf630ce;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // step = state ^ (state * value), so value 0 makes step equal state and value 1 makes
            // it 0.
            int step = state ^ state * value;
            int pass = 4;
            // Four passes, pass 4 down to 1; the signed comparison of the rotated step against
            // pass picks whether step or mix is updated.
            do {
                if (Integer.rotateRight(step, key & 0x1f) <= pass) {
                    int merged = key | step;
                    step -= merged ^ step & 0x1fd ^ (key & 0xfd ^ merged);
                } else {
                    mix -= (step | key) ^ step & 0x2a8;
                }
            } while (--pass > 0);
            int out;
            // Signed threshold: step + key of 18 or more, including wrapped sums, takes the
            // multiplicative branch.
            if (step + key >= 18) {
                out = step + ((value + step) * 655 ^ ((step | key) ^ step & 0x286)) + key + (this.seed ^ key);
            } else {
                out = step ^ (Integer.rotateRight(mix, value & 0x1f) ^ (mix + mix) * 447);
            }
            // key and state are both derived from out, linking this element to the next.
            key -= (this.seed + out) * 741 ^ (Integer.reverseBytes(key) ^ key);
            state = out ^ Integer.rotateLeft(out, this.seed & 0x1f);
            // Output is (rotateLeft(mix, 8) + key) ^ state.
            result[i] = Integer.rotateLeft(mix, 8) + key ^ state;
        }
        return result;
    }

    /**
     * Maps up to 32 values one for one, carrying mix, key and state between elements.
     */
    public int[] foldInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 234238002;
        int key = reversed ^ 0xdf63032;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = mix + (mix >>> (key & 0x1f) ^ key * key);
            // Signed comparison with value: state is adjusted only when the folded bits are below
            // value, so never for value = Integer.MIN_VALUE.
            if (((state | step) ^ state & 0x229) < value) {
                int folded = key ^ (Integer.highestOneBit(this.seed) ^ step);
                state -= (Integer.reverse(value) ^ step) - Integer.rotateRight(folded, folded & 0x1f);
            }
            // doubled and sum feed squared and scaled terms into mix; key then depends only on
            // value and mix.
            int doubled = state + state;
            int sum = step + doubled * doubled;
            mix = sum + (doubled * sum - (state + sum) * 475);
            key = (value + mix) * 689;
            // Output is (rotateLeft(mix, 31) + key) ^ state.
            result[i] = Integer.rotateLeft(mix, 31) + key ^ state;
        }
        return result;
    }

    /**
     * Splits the first 64 characters into in-order pieces, closing a piece when bit 1 of the mixed
     * value is clear; the character's low five bits shift key, so the text influences where pieces
     * break.
     */
    public List<String> splitByMask(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 234238232;
        int key = reversed ^ 0xdf63118;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // mix shifts itself left by state's low five bits before folding in the highest one
            // bit of seed.
            mix ^= (mix << (state & 0x1f)) + (Integer.highestOneBit(this.seed) ^ mix);
            int shift = ch & 0x1f;
            state -= (key >>> shift) - (this.seed + mix);
            int pass = 3;
            // Three passes; the subtracted term is the mix-and-seed sum when (key + state) * 355
            // wraps to 12 or less, otherwise the lowest set bit of state XOR key.
            do {
                state -= (key + state) * 355 <= 12 ? mix + mix + this.seed * mix : Integer.lowestOneBit(state) ^ key;
            } while (--pass > 0);
            key += ((this.seed | state) ^ state & 0x190) - Integer.rotateLeft(key, shift);
            builder.append(ch);
            // & 2 tests only bit 1; the character already appended stays in the piece it closes.
            if (((Integer.rotateLeft(mix, 1) - key ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // No empty pieces are ever added, so null or empty text gives an empty list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Combines two ints into one; they enter only through first ^ second, so the result is
     * symmetric in its arguments and combine(x, x) equals combine(0, 0).
     */
    public int combine(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int reversed = Integer.reverseBytes(mixed);
        int key = reversed ^ 0xdf63065;
        int acc = mixed ^ (Integer.reverseBytes(key) ^ key);
        Integer.reverse(this.seed);
        for (int k = 0; k < 4; k++) {
            acc = (this.seed + 234238053) * 379 + 468476106;
        }
        int sum = key + reversed;
        // step folds sum against a fixed mask; step and acc are the only variables in the returned
        // expression.
        int step = sum - ((sum | 0xdf63065) ^ sum & 0x31);
        // Parsed as (acc + (step - 234238053)) ^ (rotateLeft(...) - step), because + and - bind
        // tighter than ^.
        return acc + (step - 234238053) ^ Integer.rotateLeft(234238053
                + ((step + 234238053) * 665 + Integer.rotateLeft(234238053, step & 0x1f)), 27) - step;
    }

    /**
     * Counts tokens like countTokens with a different mix; keys are the trimmed token plus a hex
     * suffix "0" to "1f", and counts start at 1.
     */
    public Map<String, Integer> countTokensMasked(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 234238051;
        int key = reversed ^ 0xdf63063;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String token = tokens[i];
            // A null token uses hash 0 and the empty name.
            int hash = token == null ? 0 : token.hashCode();
            int step = mix + (key >> (state & 0x1f));
            mix = step - Integer.rotateRight(step, this.seed & 0x1f) ^ state * state - (key + key) * 245;
            int acc = state - (key + mix) * 287;
            int pass = 3;
            // Three passes folding the token's hashCode into acc, so tokens with equal hashCode
            // values mix identically here.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                acc = acc + (acc ^ hash ^ (acc ^ acc)) - key * mix;
                pass = next;
            }
            // Signed test; the first branch sets state from acc and mix and also changes key, the
            // second rotates mix by the hash's low five bits.
            if (((this.seed | mix) ^ mix & 0x291) >= key) {
                state = acc ^ mix + acc;
                key -= mix - key - key * mix;
            } else {
                state = acc + Integer.rotateLeft(mix, hash & 0x1f);
            }
            key = key * mix ^ key + key;
            // The suffix uses (rotateLeft(mix, 31) + key) ^ state masked to five bits.
            String entryKey = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 31) + key ^ state) & 0x1f);
            Integer previous = map.get(entryKey);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(entryKey, total);
        }
        return map;
    }

    /**
     * Like bucketByHash but with 13 buckets, 0 to 12, in ascending order; each stored entry is
     * value ^ key.
     */
    public Map<Integer, List<Integer>> bucketMod13(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 234238080;
        int key = bits ^ 0xdf63080;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = state - (key ^ value ^ Integer.rotateRight(state, key & 0x1f));
            int acc;
            // Signed test on the doubled key, which wraps for large key, picks between two ways of
            // forming acc.
            if (key + key <= 17) {
                acc = key + (key - step);
            } else {
                acc = key ^ ((key + mix) * 967 ^ mix);
            }
            int base = this.seed;
            int out;
            // Arithmetic shift of mix by the seed's low five bits compared with 27; the first
            // branch also rotates acc by mix.
            if (mix >> (base & 0x1f) > 27) {
                out = (base ^ acc) - (step & 0x382 ^ (step | mix));
                acc ^= Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                out = Integer.bitCount(mix) ^ mix ^ step;
            }
            int shift = value & 0x1f;
            key = acc ^ Integer.rotateRight(acc, shift) + (mix >> shift);
            state = out - (mix + mix) * 175;
            Integer.lowestOneBit(key);
            mix = (Integer.bitCount(value) ^ key) + (state ^ state);
            // Clearing the sign bit keeps % 13 in 0..12; 2147483647 % 13 is 2147483647 - 13 *
            // 165191049 = 10.
            int bucket = ((Integer.rotateLeft(mix, 17) - key ^ state) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ key);
        }
        return map;
    }

    /**
     * Straight-line hash of n into an int, with three short fixed-count loops.
     */
    public int finalizeMix(int n) {
        int[] parts = new int[3];
        int key = this.seed ^ n;
        int reversed = Integer.reverse(key) ^ 0xdf62e36;
        int mix = 234237494 + (key - this.seed);
        // n's low five bits shift key into parts[0] and later rotate mix right.
        int shift = n & 0x1f;
        parts[0] = key << shift;
        parts[1] = Integer.highestOneBit(n) ^ reversed;
        parts[2] = Integer.highestOneBit(mix) ^ mix;
        // Each pass sets mix = mix - (parts[k] ^ mix) for the three parts in order.
        for (int k = 0; k < 3; k++) {
            mix -= parts[k] ^ mix;
        }
        int pass = 3;
        // Three passes with next 2, 1, 0; a signed comparison decides whether key or reversed is
        // updated.
        while (true) {
            int next = pass - 1;
            if (pass <= 0) {
                break;
            }
            if ((mix ^ next) < reversed) {
                key -= this.seed * key ^ Integer.rotateLeft(reversed, mix & 0x1f);
            } else {
                reversed -= reversed - next ^ ((this.seed | reversed) ^ reversed & 0x91);
            }
            pass = next;
        }
        int rotated = Integer.rotateRight(mix, shift) ^ Integer.rotateRight(key, this.seed & 0x1f);
        int folded = (reversed + mix ^ mix) - Integer.rotateLeft(rotated, rotated & 0x1f);
        // Parsed as (rotated - (rotated ^ folded)) ^ (rotateLeft(folded, 13) + reversed).
        return rotated - (rotated ^ folded) ^ Integer.rotateLeft(folded, 13) + reversed;
    }

    /**
     * Folds up to 16 by 16 cells row by row, left to right, into a long; a null grid or null rows
     * contribute nothing.
     */
    public long gridDigestWide(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 234237783;
        int key = reversed ^ 0xdf62f57;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    // Three passes that XOR mix with its product by seed and fold mix's bit
                    // reversal into key; they do not read value.
                    for (int k = 0; k < 3; k++) {
                        mix ^= this.seed * mix;
                        key ^= Integer.reverse(mix) ^ mix;
                    }
                    // value enters here, ORed into state before the mask and subtraction.
                    mix = ((state | value) ^ state & 0xf0) - (Integer.bitCount(key) ^ key);
                    int step = state + (mix + state) * 351;
                    key -= Integer.bitCount(this.seed) ^ key ^ (key + step) * 913;
                    state = step - (mix - key);
                }
            }
        }
        // High word (rotateLeft(mix, 25) - key) ^ state, low word mix.
        return (long) (Integer.rotateLeft(mix, 25) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns running differences: total starts at 0 and each element's packed digest is
     * subtracted, so result[i] is the negated sum of digests 0 through i, wrapping on overflow.
     */
    public long[] negativeDigests(int[] values) {
        int reversed = Integer.reverse(this.seed);
        int mix = 234237769;
        int key = reversed ^ 0xdf62f49;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            Integer.bitCount(mix);
            int sum = key + value;
            int pass = 3;
            int base;
            // Three passes shifting the rotated mix by the seed's low five bits; base ends equal
            // to seed and is reused below.
            do {
                int rotated = Integer.rotateLeft(mix, mix & 0x1f);
                base = this.seed;
                mix = (rotated >> (base & 0x1f)) + ((key | key) ^ key & 0xc0);
            } while (--pass > 0);
            int masked = mix - (mix ^ key);
            // Parsed as masked ^ ((masked << shift) - (masked ^ key)), with value's low five bits
            // as the shift.
            int shifted = masked ^ (masked << (value & 0x1f)) - (masked ^ key);
            // square mixes shifted with sum, the key-plus-value total taken before the passes.
            int square = shifted * shifted - sum * 911;
            mix = shifted ^ (shifted >>> (square & 0x1f)) - (square ^ base);
            total -= (long) (square ^ Integer.rotateLeft(mix, 17) ^ key) << 32 ^ mix & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Splits the first 64 characters taken from the end backwards, so each piece holds characters
     * in reverse order and reversing the joined pieces restores the prefix; the pieces are
     * returned as an array.
     */
    public String[] chunkAscending(String text) {
        int bits = Integer.bitCount(this.seed);
        int mix = 234238118;
        int key = bits ^ 0xdf630a6;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // step and acc come only from key and mix; the character first enters through next
            // below.
            int step = key * mix - ((mix | mix) ^ mix & 0x2ac);
            int acc = ((step | mix) ^ step & 0x253) + Integer.rotateLeft(mix, step & 0x1f);
            key = acc * acc + Integer.rotateRight(acc, mix & 0x1f);
            int shift = key & 0x1f;
            Integer.rotateRight(key, shift);
            for (int k = 0; k < 3; k++) {
                acc ^= acc - key + Integer.rotateLeft(mix, shift);
            }
            int next = mix + ((acc << (ch & 0x1f)) + (key ^ ch));
            int pass = 1;
            // The body runs once: it sets key from next and acc, unless (key + next) * 753 wraps
            // below 7, in which case ch is folded into next instead.
            while (true) {
                int remaining = pass - 1;
                if (pass <= 0) {
                    break;
                }
                if ((key + next) * 753 < 7) {
                    next += (next | ch) ^ next & 0x1ea;
                } else {
                    key = (next + acc) * 147;
                }
                pass = remaining;
            }
            mix = next + ((this.seed | acc) ^ acc & 0x293);
            builder.append(ch);
            // Tests bit 1 of the mixed value after appending.
            if (((Integer.rotateLeft(mix, 20) + key ^ acc) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Converts the pieces to an array of exactly list.size() elements.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Splits like chunkAscending, reading the first 64 characters from the end, but closes a piece
     * only when the low three bits of the mixed value are all clear.
     */
    public String[] chunkDescending(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 234238322;
        int key = reversed ^ 0xdf63172;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int square = key * key;
            int base = this.seed;
            int step = state - ((mix + base) * 921 ^ square);
            int acc = mix ^ (square ^ key - ch);
            int out;
            // Signed comparison with wrap-around; the first branch also resets acc to out + ch,
            // the second leaves acc unchanged and gives out = seed.
            if ((acc + step) * 557 >= acc) {
                out = step - (acc * key - (step >> (acc & 0x1f)));
                acc = out + ch;
            } else {
                out = step - (step - base);
            }
            // Parsed as (out & 0x185) ^ (out | key) ^ (key << (acc & 0x1f)).
            state = out & 0x185 ^ (out | key) ^ key << (acc & 0x1f);
            int shift = key & 0x1f;
            int partial = acc + (acc - key + (key >> shift));
            int combined = partial + (key * base + (partial + ch));
            // shift was taken from the previous key, so combined is shifted right, unsigned, by
            // the old key's low five bits.
            key = ((state | combined) ^ state & 0x279) + (combined >>> shift);
            mix = combined + (combined + key - Integer.rotateLeft(combined, combined & 0x1f));
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 31) - key ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Counts tokens under trimmed-token-plus-hex-suffix keys like countTokens; here the token's
     * hashCode drives product, square and the shift in the switch default.
     */
    public Map<String, Integer> countHashed(String[] tokens) {
        int state = this.seed;
        int mix = 0xdf63073 ^ Integer.reverseBytes(state);
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            int product = mix * hash;
            int square = product * hash;
            int base = this.seed;
            int acc = product ^ (square ^ product * base);
            // >>> binds tighter than &, so selector is (state >>> (state & 0x1f)) & 3.
            int selector = state >>> (state & 0x1f) & 3;
            int total = 1;
            // Selector 3 reaches default, which shifts acc left by hash's low five bits and
            // subtracts the result from state.
            switch (selector) {
                case 0:
                    acc = state * state;
                    break;
                case 1:
                    mix += (mix | hash) ^ mix & 0x1db;
                    break;
                case 2:
                    acc = state ^ base;
                    break;
                default:
                    state -= acc << (hash & 0x1f);
                    break;
            }
            int step = acc - (state + base) * 429;
            int delta;
            // Signed test of state * seed against state; state 0 passes it and takes the first
            // branch.
            if (state * base <= state) {
                mix += (Integer.lowestOneBit(state) ^ state) - (mix >> (step & 0x1f));
                delta = step - hash;
            } else {
                delta = Integer.rotateLeft(state, base & 0x1f) ^ state + mix;
            }
            state += delta;
            mix ^= hash + step ^ state >>> (state & 0x1f);
            // The suffix uses (rotateLeft(step, 8) + mix) ^ state masked to five bits.
            String entryKey = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(step, 8) + mix ^ state) & 0x1f);
            Integer previous = map.get(entryKey);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(entryKey, total);
        }
        return map;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result length equals
     * min(length, 64); null becomes empty.
     */
    public String mapChars(String text) {
        int state = this.seed;
        int mix = 0xdf63158 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // The character enters through state ^ ch, subtracted from a rotation of mix.
            int step = Integer.rotateRight(mix, state & 0x1f) - (state ^ ch);
            int acc = step - ((mix >>> (step & 0x1f)) - (Integer.reverseBytes(state) ^ state)) + (this.seed + mix) * 9;
            state = (state ^ acc) - (state << (acc & 0x1f));
            int pass = 2;
            // Two passes, pass 2 then 1; acc is scaled with seed unless state * pass equals acc,
            // in which case state is refolded from mix.
            do {
                if (state * pass != acc) {
                    acc = (acc + this.seed) * 583;
                } else {
                    int rotated = Integer.rotateRight(mix, pass & 0x1f);
                    state = state ^ Integer.bitCount(this.seed) ^ rotated;
                }
            } while (--pass > 0);
            int selector = mix + mix & 3;
            if (selector == 0) {
                state ^= (ch + mix) * 125 + (acc - this.seed);
            } else if (selector == 1) {
                acc += state + state;
            } else {
                // Nested conditional: selector 2 subtracts the bit-count term, selector 3 the
                // rotation term, and any other value the shift-and-multiply term.
                acc -= selector != 2
                        ? selector != 3 ? (state << (acc & 0x1f)) + ch * acc : acc - acc - Integer.rotateRight(mix, acc & 0x1f)
                        : Integer.bitCount(mix) ^ acc ^ (state + mix) * 537;
            }
            // maps each character into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 16 by 16 cells row by row, left to right, into a long; value's low five bits
     * rotate mix, and null rows are skipped.
     */
    public long matrixDigest(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 234237495;
        int key = bits ^ 0xdf62e37;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    int shift = value & 0x1f;
                    key += state - state ^ Integer.rotateLeft(mix, shift);
                    // state becomes 2 * state + seed, wrapping on overflow.
                    state += this.seed + state;
                    int rotated = Integer.rotateLeft(mix, shift);
                    int acc;
                    // Signed test: a rotated state of 12 or less recomputes state and takes acc
                    // from it; otherwise acc adds key - value to the rotated mix.
                    if (Integer.rotateLeft(state, shift) <= 12) {
                        state = (rotated << (key & 0x1f)) - (state ^ Integer.bitCount(key));
                        acc = this.seed * state ^ (Integer.lowestOneBit(rotated) ^ state) ^ rotated;
                    } else {
                        acc = rotated + (key - value);
                    }
                    mix = (Integer.reverse(acc) ^ state) + (this.seed ^ state) + acc;
                }
            }
        }
        // High word rotateLeft(mix, 7) ^ state ^ key, low word mix.
        return (long) (Integer.rotateLeft(mix, 7) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Running sums of packed digests like prefixDigests; result[i] holds the wrapped sum of
     * digests 0 through i.
     */
    public long[] runningDigests(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 234237674;
        int key = reversed ^ 0xdf62eea;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int base = this.seed;
            int step = key - ((state & 0x3cf ^ (state | base)) - mix * key) - (Integer.rotateLeft(mix, base & 0x1f) + (mix + mix));
            // XORing step in twice cancels it, so key becomes the lowest set bit of mix: mix 12
            // gives key 4, and mix 0 gives 0.
            key = step ^ (Integer.lowestOneBit(mix) ^ step);
            mix += Integer.reverse(key) ^ key ^ key - key;
            // state = mix * (mix + key), wrapping.
            state = mix * mix + key * mix;
            total += (long) (Integer.rotateLeft(mix, 12) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, with the factor built from the low 32 bits of
     * each double and the carried state.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 234237709;
        int key = reversed ^ 0xdf62f0d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            int[] parts = new int[2];
            int lowBits = (int) Double.doubleToLongBits(values[i]);
            int base = this.seed;
            state ^= (state ^ base) + (state - base);
            int step = mix ^ key - key;
            mix = step + Integer.rotateLeft(step, key & 0x1f);
            parts[0] = Integer.rotateRight(state, mix & 0x1f);
            parts[1] = Integer.reverse(lowBits) ^ state;
            // Two passes adding terms from both parts; parts[1] is where the double's bits enter.
            for (int k = 0; k < 2; k++) {
                key += (mix + state) * 603 ^ parts[k] * mix;
            }
            // Multiplier 1..128 from seven mixed bits, divisor |key| + 1 of at least 1; multiplier
            // 128 with key 0 multiplies the value by 128.
            result[i] = values[i] * (((Integer.rotateLeft(mix, 7) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Hashes one int, first through a new IntegerMixer's mixInt and then with seed; a switch and a
     * following branch each pick one of several folds.
     */
    public int mixOne(int n) {
        int mixed = new IntegerMixer().mixInt(n);
        int key = this.seed ^ mixed;
        int bits = Integer.bitCount(key) ^ 0xdf62e0f;
        int acc = bits + Integer.rotateLeft(234237455, bits & 0x1f);
        int mix = 234237455 - ((key ^ acc) + Integer.rotateLeft(acc, this.seed & 0x1f));
        // The low two bits of reverseBytes(mix) ^ key choose one of four updates.
        switch ((Integer.reverseBytes(mix) ^ key) & 3) {
            case 0:
                acc ^= (this.seed + key) * 121;
                break;
            case 1:
                acc += (this.seed + mix) * 875;
                break;
            case 2:
                key ^= acc >>> (key & 0x1f);
                break;
            case 3:
                mix ^= mix ^ mix;
                break;
            default:
                acc += key - this.seed;
                break;
        }
        int out;
        // Signed test; when acc ^ key is 4 or less, key is also reworked from the mixed input and
        // out.
        if ((acc ^ key) <= 4) {
            out = acc - (Integer.reverse(mix) ^ mix);
            key -= (mixed + key) * 155 + (key + out);
        } else {
            out = acc + (acc + mix) * 581;
        }
        int base = this.seed;
        int folded = key ^ (out + base) * 117;
        // Parsed as (rotateLeft(mix - (reverseBytes(seed) ^ mix ^ (out << (folded & 0x1f))), 2) +
        // out) ^ folded.
        return Integer.rotateLeft(mix - (Integer.reverseBytes(base) ^ mix ^ out << (folded & 0x1f)), 2) + out ^ folded;
    }

    /**
     * Counts trimmed tokens under hex-suffixed keys like countTokens; hashCode multiplies into key
     * before four branch passes.
     */
    public Map<String, Integer> countSalted(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 234237564;
        int key = bits ^ 0xdf62e7c;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            // state becomes state * (1 - key), so once state is 0 it stays 0 for the rest of the
            // call; key ^= hash * key leaves key unchanged when hash is 0.
            state -= key * state;
            key ^= hash * key;
            int pass = 4;
            // Four passes; each either nudges mix by a seed fold or adds mix and state into key,
            // chosen by a signed comparison of the rotated key with mix.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                if (Integer.rotateRight(key, state & 0x1f) <= mix) {
                    mix += (this.seed | mix) ^ mix & 0x1b;
                } else {
                    key = key + mix + (state ^ mix);
                }
                pass = next;
            }
            mix += Integer.rotateLeft(state, this.seed & 0x1f) - ((mix | mix) ^ mix & 0xb2);
            // The suffix uses (rotateLeft(mix, 11) - key) ^ state masked to five bits.
            String entryKey = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 11) - key ^ state) & 0x1f);
            Integer previous = map.get(entryKey);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(entryKey, total);
        }
        return map;
    }

    /**
     * Returns the last index of up to 32 values whose mixed result equals target, or -1; key
     * starts as seed ^ target and evolves per element.
     */
    public int indexOfMatch(int[] values, int target) {
        int key = this.seed ^ target;
        Integer.reverse(key);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int base = this.seed;
            // step depends only on seed and key, not on value.
            int step = (234237615 + base) * 703 + base * key;
            key = step - key - (key >> (key & 0x1f)) + (Integer.bitCount(234237615) ^ 0xdf62eaf);
            int acc = (this.seed | 0xdf62eaf) ^ 0x228 ^ step;
            // Four passes; the first branch runs only when (0xdf62eaf | acc) ^ 0x281 is below 1,
            // and it is the only place value enters.
            for (int k = 0; k < 4; k++) {
                if (((0xdf62eaf | acc) ^ 0x281) < 1) {
                    acc += (key + value) * 929 - (this.seed + 234237615) * 277;
                } else {
                    key += 234237615 - this.seed;
                }
            }
            // Match test; found keeps the last matching index because the loop never stops early.
            if ((Integer.rotateLeft(234237615, 27) - acc ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters read from the end, so pieces hold reversed text; a piece
     * closes when bits 1 and 2 of the mixed value are both clear.
     */
    public String[] chunkByTwo(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 234237549;
        int key = reversed ^ 0xdf62e6d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // Parsed as state ^ ((key >>> (key & 0x1f)) + (state - ch)); this is where the
            // character enters.
            int step = state ^ (key >>> (key & 0x1f)) + (state - ch);
            mix += step * mix + Integer.rotateRight(mix, this.seed & 0x1f);
            int pass = 2;
            // Two passes, next 1 then 0; the second branch subtracts step ^ next ^ (key - next)
            // from step.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(step) ^ key) <= next) {
                    step += key - key;
                } else {
                    step -= step ^ next ^ key - next;
                }
                pass = next;
            }
            // state is rebuilt from mix and step, dropping its old value.
            state = ((this.seed | mix) ^ mix & 0x251) - (step + step) * 943;
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 10) ^ state ^ key) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Converts the pieces to an array of exactly list.size() elements.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Scales up to 32 doubles by mixed factors computed per position from the carried state.
     */
    public double[] weightDoublesAlt(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 234238382;
        int key = reversed ^ 0xdf631ae;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            int step = mix - (Integer.rotateRight(key, mix & 0x1f) ^ key * key);
            int pass = 2;
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                // Two passes; state is XORed with key shifted by the seed's low five bits when the
                // folded key equals state, otherwise with (step ^ next) + state + key.
                state ^= ((key | step) ^ key & 0x2d0) == state ? key << (this.seed & 0x1f) : (step ^ next) + (state + key);
                pass = next;
            }
            state ^= (this.seed + key) * 849 - (step - step);
            mix = step ^ key;
            key += Integer.rotateLeft(mix, state & 0x1f);
            // Multiplier 1..128 and divisor |key| + 1, as in scaleDoubles.
            result[i] = values[i] * (((Integer.rotateLeft(mix, 9) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Counts trimmed tokens under hex-suffixed keys, with the suffix taken from mix, key and state
     * carried across positions.
     */
    public Map<String, Integer> countPadded(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 234237984;
        int key = bits ^ 0xdf63020;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String token = tokens[i];
            if (token != null) {
                token.hashCode();
            }
            mix ^= ((state | key) ^ state & 0x16e) - (this.seed + state);
            // An unsigned shift of state compared with 24 picks between reworking key and
            // reworking mix.
            if (state >>> (mix & 0x1f) <= 24) {
                key = (Integer.lowestOneBit(key) ^ key) + (key + this.seed) * 535 - (state ^ mix);
            } else {
                mix = (mix ^ key) - (state + key);
            }
            int step = key + (key - state + ((key | state) ^ key & 0x117));
            int acc = (state + mix) * 253 - Integer.rotateRight(mix, step & 0x1f);
            key = step - acc;
            int total = 1;
            int pass = 1;
            // The body runs once, adding mix ^ key and seed ^ mix to key.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                key = key + (mix ^ key) + (this.seed ^ mix);
                pass = next;
            }
            // state derives from acc and key rotated by its own low five bits.
            state = acc ^ Integer.rotateRight(key, key & 0x1f);
            String entryKey = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 18) ^ state ^ key) & 0x1f);
            Integer previous = map.get(entryKey);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(entryKey, total);
        }
        return map;
    }

    /**
     * Like rekeyMap: returns a new insertion-ordered map with prefix + key + hex suffix keys and
     * stringified values; a null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> rekeyPadded(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 234238001;
        int key = bits ^ 0xdf63031;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // state, key and mix advance once per entry, so the suffix depends on the entry's
            // position in iteration order, not on its key or value.
            state *= mix;
            key -= this.seed * key;
            mix ^= (mix | mix) ^ mix & 0x71;
            // Four passes; state is XORed with Integer.reverse(k), which is 0 for k = 0 and
            // Integer.MIN_VALUE for k = 1.
            for (int k = 0; k < 4; k++) {
                mix -= Integer.rotateRight(mix, this.seed & 0x1f);
                state ^= Integer.reverse(k);
            }
            // The suffix is the full hex of (rotateLeft(mix, 5) - key) ^ state; coinciding built
            // keys make later entries replace earlier ones.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 5) - key ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 values one for one; value enters only through state, which feeds the output
     * and the next element's acc.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 234237771;
        int key = reversed ^ 0xdf62f4b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = key ^ this.seed * key;
            int acc = state - (state - step);
            int out;
            // A rotation returns step unchanged when the count step & 0x1f is 0 or step is 0 or
            // -1, among other cases; those take the else branch.
            if (Integer.rotateLeft(step, step & 0x1f) != step) {
                out = step - step;
                acc = (acc ^ acc) + (out - acc);
            } else {
                out = step ^ (Integer.reverse(acc) ^ step);
            }
            mix -= Integer.rotateLeft(out, mix & 0x1f) ^ (acc ^ mix);
            key = out + (this.seed + out) * 835;
            state = acc ^ (key - value ^ mix - key);
            // Output is (rotateLeft(mix, 20) - key) ^ state.
            result[i] = Integer.rotateLeft(mix, 20) - key ^ state;
        }
        return result;
    }

    /**
     * Folds up to 16 by 16 cells row by row into a long, with three inner passes per cell and a
     * final branch chosen by a signed comparison.
     */
    public long gridDigestTall(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 234238225;
        int key = bits ^ 0xdf63111;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    key ^= (mix ^ mix) - Integer.rotateRight(mix, this.seed & 0x1f);
                    for (int k = 0; k < 3; k++) {
                        // A signed comparison of the wrapped product key * state against key picks
                        // between scaling state and rotating mix by itself.
                        if (key * state < key) {
                            state -= (this.seed + state) * 119;
                        } else {
                            mix ^= Integer.rotateRight(mix, mix & 0x1f);
                        }
                    }
                    int step = state - (key + state);
                    // state = step * (1 - value), so value 1 makes it 0.
                    state = step - step * value;
                    if (Integer.rotateLeft(mix, state & 0x1f) <= 31) {
                        int folded = state - Integer.rotateRight(state, key & 0x1f);
                        state = folded - (value + key - (key + folded));
                    } else {
                        mix = state * state;
                    }
                }
            }
        }
        // High word rotateLeft(mix, 23) ^ state ^ key, low word mix.
        return (long) (Integer.rotateLeft(mix, 23) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combines two ints into a long through a mixing stage followed by the same gcd step as
     * gcdMixDigest; first and second also set the magnitudes of the gcd operands.
     */
    public long pairDigest(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int mix = 234237527;
        int key = reversed ^ 0xdf62e57;
        int step = mixed + ((key ^ key) - (key - this.seed));
        // Three passes; step ^ mix equals mix exactly when step is 0, and then step becomes twice
        // mix, otherwise mix absorbs a byte-reversed step.
        for (int k = 0; k < 3; k++) {
            if ((step ^ mix) != mix) {
                mix ^= Integer.reverseBytes(step) ^ step ^ step - step;
            } else {
                step = mix + mix;
            }
        }
        int pass = 1;
        while (true) {
            int next = pass - 1;
            if (pass <= 0) {
                break;
            }
            int base = this.seed;
            // Runs once; the comparison of mix - seed with mix may wrap and picks which of two
            // terms is subtracted from mix.
            mix -= mix - base >= mix ? base + key - (mix + key) : mix + step;
            pass = next;
        }
        int rotated = Integer.rotateRight(key, mix & 0x1f);
        int seedCopy = this.seed;
        int out = step - (rotated - mix * seedCopy);
        int folded = mix ^ (key ^ seedCopy);
        int acc = folded + Integer.rotateLeft(folded, seedCopy & 0x1f);
        int last = out - (Integer.rotateLeft(key, acc & 0x1f) + out * out);
        // Both operands are at least 1, so the Euclid loop below ends with their gcd in previous.
        long dividend = Math.abs((long) first) + (last & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // Parsed as previous ^ (last ^ rotateLeft(acc, 27) ^ key), with the int part
                // sign-extended to long.
                return previous ^ (last ^ Integer.rotateLeft(acc, 27) ^ key);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Running differences like negativeDigests: each packed digest is subtracted from total,
     * wrapping on overflow.
     */
    public long[] runningDigestsAlt(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 234237780;
        int key = reversed ^ 0xdf62f54;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // value enters through state here and again through key = state ^ value below.
            state = (state ^ value) + (key >> (mix & 0x1f));
            // mix is squared once per element, wrapping.
            mix *= mix;
            int pass = 4;
            // Four passes; by a signed comparison either key absorbs value's bit count or mix
            // loses a copy of itself shifted by the seed's low five bits.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                if (key * mix < mix) {
                    key -= Integer.bitCount(value) ^ key;
                } else {
                    mix -= mix >>> (this.seed & 0x1f);
                }
                pass = next;
            }
            for (int k = 0; k < 2; k++) {
                // Two checks, k = 0 and 1; when true, mix doubles for k = 0 and grows by mix >> 1,
                // rounded toward negative infinity, for k = 1.
                if (((state | mix) ^ state & 0x3da) == state) {
                    mix += mix >> (k & 0x1f);
                }
            }
            key = state ^ value;
            // High word (rotateLeft(mix, 13) + key) ^ state, low word mix, subtracted from total.
            total -= (long) (Integer.rotateLeft(mix, 13) + key ^ state) << 32 ^ mix & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Like rekeyMap with a different mix: a new insertion-ordered map with prefix + name + full
     * hex suffix keys and stringified values; a null map gives an empty map.
     */
    public Map<String, String> rekeyHashed(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 234238034;
        int key = reversed ^ 0xdf63052;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int step = state + (mix - key + (Integer.highestOneBit(mix) ^ mix));
            int[] parts = new int[3];
            // key is mix with its highest set bit cleared, so it is never negative; mix 13 gives
            // 5.
            key = Integer.highestOneBit(mix) ^ mix;
            parts[0] = (key + mix) * 443;
            int base = this.seed;
            parts[1] = mix - base;
            parts[2] = (base + key) * 621;
            // Three passes each add key shifted left by one part's low five bits; the parts are
            // fixed before the loop.
            for (int k = 0; k < 3; k++) {
                key += key << (parts[k] & 0x1f);
            }
            mix = mix - (step + key) - ((key | step) ^ key & 0x221);
            state = step - key ^ (key + mix) * 703;
            // The suffix is the full hex of rotateLeft(mix, 22) ^ state ^ key.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 22) ^ state ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scales up to 32 doubles; the low 32 bits of each double's bit pattern decide, by a signed
     * comparison, how key and state update.
     */
    public double[] weightDoublesThird(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 234238027;
        int key = reversed ^ 0xdf6304b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            int lowBits = (int) Double.doubleToLongBits(values[i]);
            // key >> (key & 0x1f) is an arithmetic shift, compared as signed with the double's low
            // bits.
            if (key >> (key & 0x1f) <= lowBits) {
                int product = mix * state;
                key ^= lowBits + state ^ product;
                state ^= product;
            } else {
                state -= state - this.seed + (key << (state & 0x1f));
            }
            int step = mix - (key + state - (mix - key));
            int shift = state & 0x1f;
            int acc = step ^ Integer.rotateLeft(step, shift);
            int selector = state * acc & 3;
            if (selector != 0) {
                // Selector 1 XORs key with 0, leaving it unchanged; 2 uses the acc and key fold; 3
                // XORs in state shifted right by key's low five bits.
                key ^= selector != 1 ? selector != 2 ? state >> (key & 0x1f) : acc - key + ((key | key) ^ key & 0x155) : state ^ state;
            } else {
                acc ^= Integer.rotateRight(acc, shift) ^ (Integer.bitCount(key) ^ state);
            }
            key ^= Integer.rotateRight(key, shift);
            mix = acc + Integer.rotateRight(acc, this.seed & 0x1f) ^ (key >> shift ^ key - state);
            // Multiplier 1..128 and divisor |key| + 1, as in scaleDoubles.
            result[i] = values[i] * (((Integer.rotateLeft(mix, 30) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Counts up to 64 characters into six weighted bins: each character adds 1 to 4 to one bin, so
     * the bins sum to between len and 4 * len, and null or empty text gives six zeros.
     */
    public int[] histogramHash(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 234238322;
        int key = reversed ^ 0xdf63172;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] histogram = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int step = mix - (Integer.rotateRight(mix, this.seed & 0x1f) - (state - this.seed));
            int shift = state & 0x1f;
            key = (key + step) * 757 ^ step >> shift;
            int pass = 4;
            // Four passes; key adds step or a masked fold of it, depending on whether the wrapped
            // square of state is below next.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                if (state * state < next) {
                    key += ((step | step) ^ step & 0x3c) + (state ^ state);
                } else {
                    key += step;
                }
                pass = next;
            }
            int[] parts = new int[4];
            // The character's low five bits rotate state into mix and shift state into parts[1].
            int charShift = ch & 0x1f;
            mix = step - Integer.rotateLeft(state, charShift);
            parts[0] = Integer.rotateLeft(mix, shift);
            parts[1] = state << charShift;
            parts[2] = (key + mix) * 95;
            parts[3] = mix ^ state;
            // Four passes folding each part's bit count and state's bit count into state.
            for (int k = 0; k < 4; k++) {
                state -= (Integer.bitCount(parts[k]) ^ state) - (Integer.bitCount(state) ^ key);
            }
            // Clearing the sign bit keeps the index in 0..5; the added weight is key's low two
            // bits plus one.
            histogram[((Integer.rotateLeft(mix, 12) - key ^ state) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return histogram;
    }

    /**
     * Folds up to 16 by 16 cells into a long, reading each row from its last kept column back to
     * column 0.
     */
    public long gridDigestFolded(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 234238269;
        int key = bits ^ 0xdf6313d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][cols - 1 - c];
                    int shift = state & 0x1f;
                    // Parsed as (mix >> shift) & 3; only selector 3 reaches default, so its
                    // conditional applies state >>> shift.
                    int selector = mix >> shift & 3;
                    switch (selector) {
                        case 0:
                            mix -= mix * state - key * mix;
                            break;
                        case 1:
                            mix = (this.seed + key) * 915 ^ Integer.rotateLeft(key, shift);
                            break;
                        case 2:
                            state -= key * state ^ Integer.rotateLeft(key, this.seed & 0x1f);
                            break;
                        default:
                            state ^= selector != 3 ? Integer.rotateLeft(mix, mix & 0x1f) : state >>> shift;
                            break;
                    }
                    // value enters through (state + value) * 245 and again in the state update
                    // below.
                    int step = ((mix + (state ^ key) | key) ^ key & 0x9b) + (state + value) * 245;
                    int doubled = step + step;
                    state = state & 0x6e ^ (state | state) ^ (value + doubled) * 311;
                    mix = doubled + ((key + key) * 331 + Integer.rotateRight(doubled, key & 0x1f));
                }
            }
        }
        // High word (rotateLeft(mix, 24) - key) ^ state, low word mix.
        return (long) (Integer.rotateLeft(mix, 24) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Straight-line hash of n with one switch; n enters through key = seed ^ n and the switch
     * selector.
     */
    public int mixTwo(int n) {
        int key = this.seed ^ n;
        int reversed = Integer.reverseBytes(key) ^ 0xdf62f93;
        int sum = 234237843 + (reversed ^ key);
        int acc = sum - (sum ^ key);
        // The low two bits of acc ^ n choose one of four updates.
        switch ((acc ^ n) & 3) {
            case 0:
                acc -= (reversed ^ reversed) + Integer.rotateRight(acc, n & 0x1f);
                break;
            case 1:
                acc += reversed - key;
                break;
            case 2:
                key ^= Integer.rotateLeft(acc, key & 0x1f);
                break;
            case 3:
                key += Integer.reverse(reversed) ^ acc;
                break;
            default:
                reversed ^= (acc + acc) * 509 - (acc + key) * 909;
                break;
        }
        int out = (this.seed + key) * 995 ^ reversed;
        // Parsed as key ^ (rotateLeft(acc, 3) - out).
        return key ^ Integer.rotateLeft(acc, 3) - out;
    }

    /**
     * Running sums of packed digests; per element, three parts fold value and carried state before
     * a signed branch chooses how mix is rebuilt.
     */
    public long[] runningDigestsWide(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 234238258;
        int key = reversed ^ 0xdf63132;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int[] parts = new int[3];
            int value = values[i];
            parts[0] = Integer.bitCount(value) ^ key;
            parts[1] = mix + mix;
            parts[2] = Integer.rotateLeft(mix, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                state ^= key * state ^ state >>> (parts[k] & 0x1f);
            }
            int shift = value & 0x1f;
            int step = (state >> shift) - (this.seed + key);
            int acc = state - (Integer.reverseBytes(value) ^ step);
            int folded = acc & 0x25 ^ (acc | key) ^ Integer.rotateLeft(key, shift);
            state = folded ^ ((folded | key) ^ folded & 0x105);
            // Adds key with its highest set bit cleared.
            key += Integer.highestOneBit(key) ^ key;
            // Signed test; value 0 takes the first branch whenever step is positive.
            if ((step ^ value) > value) {
                mix = step + (this.seed + step + (state << (state & 0x1f)));
                state ^= value + key + (key + mix);
            } else {
                mix = (key | step) ^ key & 0x1da;
            }
            // High word (rotateLeft(mix, 17) - key) ^ state, low word mix, added to the running
            // total.
            total += (long) (Integer.rotateLeft(mix, 17) - key ^ state) << 32 ^ mix & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Folds up to 16 by 16 cells row by row, left to right, into a long; a null grid or null rows
     * contribute nothing.
     */
    public long gridDigestAlt(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 234238053;
        int key = reversed ^ 0xdf63065;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    int base = this.seed;
                    int step = mix - ((mix >> (base & 0x1f)) - (mix + base) * 387);
                    mix = (step ^ step + key) + (Integer.lowestOneBit(base) ^ state);
                    int selector = state + state & 3;
                    if (selector == 0) {
                        state -= value + key + (Integer.highestOneBit(this.seed) ^ mix);
                    } else if (selector == 1) {
                        state ^= (mix >> (value & 0x1f)) + (key + mix);
                    } else {
                        mix -= this.seed * mix + Integer.rotateRight(key, key & 0x1f);
                    }
                    // Each cell, state loses its rotation by key's low five bits and gains (seed +
                    // key) * 607.
                    state -= Integer.rotateRight(state, key & 0x1f) - (this.seed + key) * 607;
                }
            }
        }
        // High word rotateLeft(mix, 13) ^ state ^ key, low word mix.
        return (long) (Integer.rotateLeft(mix, 13) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order, closing a piece when the low three bits of the
     * mixed value are clear; the character enters through acc.
     */
    public List<String> splitOnBits(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 234237550;
        int key = reversed ^ 0xdf62e6e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int base = this.seed;
            int step = key + (mix - state + (key + base));
            int acc = state - ((step >> (state & 0x1f)) - (state - ch));
            key = step ^ (base + mix) * 77 ^ (acc ^ acc);
            int pass = 3;
            // Three passes with pass 3, 2, 1 reworking acc and mix.
            do {
                acc -= (mix + acc) * 855;
                mix -= this.seed + mix - (key - pass);
            } while (--pass > 0);
            state = acc - Integer.rotateLeft(mix, key & 0x1f);
            builder.append(ch);
            // The test comes after appending; the trailing piece is flushed after the loop, so no
            // piece is empty.
            if (((Integer.rotateLeft(mix, 18) ^ state ^ key) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }
}
