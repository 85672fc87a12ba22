/*
 * Seeded, deterministic bit mixing over ints, longs, doubles, strings, byte arrays, int matrices
 * and string maps, where each public method stands alone and the only shared state is the seed,
 * which every method reads and none writes (mixInt also consults a Scrambler). Array inputs are
 * capped at 32 elements, matrices at 16 rows by 16 columns, and strings at 64 characters;
 * generators are capped at 64 outputs, while maps are walked in full. Each method threads a few
 * local int state words through shifts, rotations, xors and multiplications, element by element,
 * so an element's mixed value depends on everything read before it. Results are always new arrays,
 * lists, maps, strings or longs, and no input is modified; several longs pack a final combine into
 * the high word and one state word into the low word.
 */
package app.hash93;

import app.hash97.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, longs, doubles, strings, arrays and maps.
 */
public final class MixHasher4 {
    /**
     * Mixing key, read at each use by every method; it is public and not final, so changing it
     * between calls changes all later results.
     */
    public int seed;
    public final long salt;

    /**
     * Fixes both fields to constants, so two fresh instances return equal results for equal inputs
     * in every method except possibly mixInt, whose result also rests on Scrambler.
     */
    public MixHasher4() {
        this.seed = 445354;
        this.salt = 467798229L;
    }

    /**
     * Mixes up to the first 32 values into a new array and then sorts that array, so the result
     * holds the mixed values in sorted order rather than in input order. The state words tuned,
     * rolling and b carry over from element to element, so equal inputs at different positions
     * generally give different outputs.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int tuned = this.seed;
        int rotated = Integer.reverseBytes(tuned);
        int rolling = 467798948;
        int b = rotated ^ 0x1be20ba4;
        // Null input gives an empty array; elements past index 31 are ignored, so a 40-element
        // array yields 32 results.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            Integer.reverseBytes(rolling);
            int c = Integer.reverse(this.seed) ^ b;
            rolling = c - v;
            int step = tuned + rolling;
            // The branch uses the low five bits of v as a rotation distance; v = 33, for example,
            // rotates b left by 1.
            if (Integer.rotateLeft(b, v & 31) >= 30) {
                rolling = c ^ (Integer.reverseBytes(c) ^ b);
                b += ((rolling | rolling) ^ rolling & 0x1b5) - (this.seed + step);
            }

            // Runs exactly once, with i2 going from 1 to 0.
            for (int i2 = 1; i2 > 0; i2--) {
                rolling = rolling + rolling + (b + step) * 541;
                b -= ((rolling | step) ^ rolling & 0x162) - (b << (this.seed & 31));
            }

            tuned = step + (rolling * rolling + (b + rolling)) + (rolling - b + ((b | b) ^ b & 0x35c));
            res[i] = Integer.rotateLeft(rolling, 6) ^ tuned ^ b;
        }

        // insertion sort of the mixed values
        for (int i = 1; i < limit; i++) {
            // Elements already placed in res[0..i-1] are kept sorted; those that compare strictly
            // past key shift one slot right, so equal values keep their relative order. For
            // ascending [5, 3, 4], key 3 shifts 5 to give [3, 5, 4], then key 4 shifts only 5 to
            // give [3, 4, 5].
            int key = res[i];
            int j = i - 1;
            // Descending shifts elements smaller than key and ascending shifts larger ones; with
            // at most 32 entries the quadratic cost stays bounded.
            if (descending) {
                while (j >= 0 && res[j] < key) {
                    res[j + 1] = res[j];
                    j--;
                }
            } else {
                while (j >= 0 && res[j] > key) {
                    res[j + 1] = res[j];
                    j--;
                }
            }

            // j + 1 is the first slot after the last element that did not move, or 0 when every
            // earlier element shifted.
            res[j + 1] = key;
        }

        return res;
    }

    /**
     * Maps up to the first 32 ints to a new array of the same length, each output drawn from state
     * that also carries forward to later elements.
     */
    public int[] mixArray(int[] nums) {
        int tuned = this.seed;
        Integer.reverseBytes(tuned);
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[limit];
        int base = 467798448;

        for (int i = 0; i < limit; i++) {
            int n = nums[i];

            // Single pass, with i2 going from 1 to 0; base is replaced by a rotation of tuned only
            // when the masked test comes out at 3 or below.
            for (int i2 = 1; i2 > 0; i2--) {
                if (((tuned | base) ^ tuned & 0x2c0) <= 3) {
                    base = Integer.rotateLeft(tuned, base & 31);
                }
            }

            // e scales base plus the input, then base is xored with its own difference from n, so
            // n enters base twice before sum feeds tuned.
            int e = (base + n) * 903;
            base ^= base - n;
            int sum = e + base;
            tuned += sum;
            // When rotating e by the low five bits of n lands exactly on base, tuned is rebuilt
            // from seed and base; otherwise base is refolded from q, using an arithmetic right
            // shift by tuned's low five bits.
            if (Integer.rotateLeft(e, n & 31) != base) {
                int q = base ^ tuned ^ sum;
                base = q + (n ^ tuned ^ q >> (tuned & 31));
            } else {
                tuned = tuned & 0x1a ^ (tuned | base) ^ (this.seed ^ base);
            }

            // Precedence gives (rotateLeft(base, 17) - e) ^ tuned.
            out[i] = Integer.rotateLeft(base, 17) - e ^ tuned;
        }

        return out;
    }

    /**
     * Counts trimmed strings, each tagged with a suffix from the running state, in a
     * LinkedHashMap, so keys iterate in the order they were first produced.
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int tuned = this.seed;
        int rolling = 0x1be20c70 ^ Integer.bitCount(tuned);
        // Null gives an empty map; only the first 32 strings count, though each is used at full
        // length.
        int limit = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = strings[i];
            // A null entry hashes as 0 and contributes the empty string as its base.
            int h = s == null ? 0 : s.hashCode();
            int p = (rolling >> (this.seed & 31)) - (tuned - h);
            tuned += (tuned + tuned) * 921 ^ (Integer.reverse(rolling) ^ rolling);

            // Three rounds, i2 = 2, 1, 0; each adds either rolling * h ^ (p + tuned) or (rolling +
            // i2) * 447, depending on the comparison.
            for (int i2 = 2; i2 >= 0; i2--) {
                rolling += (p ^ tuned) > rolling ? rolling * h ^ p + tuned : (rolling + i2) * 447;
            }

            int mixed = p + (Integer.bitCount(tuned) ^ rolling);
            rolling -= this.seed + tuned;
            // The suffix is the low five bits of the mix in lowercase hex without padding, so 0 to
            // 15 give one character and 16 to 31 give two (26 gives "1a"). Because the length
            // varies, different strings can meet: "a" with 17 and "a1" with 1 both give "a11".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(mixed, 3) - rolling ^ tuned) & 31);
            // A key seen before has its count raised by one; a new key starts at 1.
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Same counting scheme as countHashedStrings with its own state update: each key is the
     * trimmed string plus a one- or two-digit hex suffix from the low five bits of a final mix,
     * and keys keep first-seen order.
     */
    public Map<String, Integer> tallyHexKeys(String[] strs) {
        int tuned = this.seed;
        int rotated = Integer.reverse(tuned);
        int rolling = 467798715;
        int c = rotated ^ 0x1be20abb;
        int limit = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = strs[i];
            int h = s == null ? 0 : s.hashCode();
            // Parses as c ^= (tuned - c) ^ rotateLeft(rolling, c & 31).
            c ^= tuned - c ^ Integer.rotateLeft(rolling, c & 31);
            int h2 = c >> (tuned & 31);

            // Four rounds, i2 = 3 down to 0, each adding (h2 + i2) * 841, so the round index
            // enters c.
            for (int i2 = 3; i2 >= 0; i2--) {
                c = c - (this.seed * c ^ rolling << (rolling & 31)) + (h2 + i2) * 841;
            }

            int low = h2 - c * c;
            int rotateRight = Integer.rotateRight(rolling, c & 31);
            rolling ^= rotateRight ^ rolling >>> (this.seed & 31);
            int check = Integer.reverse(this.seed) ^ rolling;
            int code;
            // When check is 1 or above, low and code both come from rolling alone; when it is zero
            // or negative, the string hash h is mixed into code, which is the only place h enters
            // this method's state.
            if (check >= 1) {
                Integer.lowestOneBit(low);
                low = rolling >>> (rolling & 31);
                code = rolling >> (this.seed & 31);
            } else {
                // Parses as (h | c) ^ (c & 0x383) ^ (c * low).
                code = (h | c) ^ c & 0x383 ^ c * low;
            }

            tuned = low + code;
            String base = s == null ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(rolling, 24) ^ tuned ^ c) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev != null ? prev + 1 : 1);
        }

        return counts;
    }

    /**
     * Hashes val through a fresh Scrambler's mixSeed, then folds the result with seed and fixed
     * constants; h enters through mix, through the shift in the else branch and through the bit
     * count in sum.
     */
    public int mixInt(int val) {
        int h = new Scrambler().mixSeed(val);
        int mix = this.seed ^ h;
        int rev = Integer.reverse(mix);
        int key = 467798662;
        int tag = rev ^ 0x1be20a86;
        int x = mix ^ ((tag | 0x1be20a86) ^ tag & 0x39a);
        int rotated = Integer.rotateLeft(467798662, tag & 31);
        int c = Integer.highestOneBit(467798662) ^ rotated;
        int d = rotated ^ Integer.highestOneBit(this.seed) ^ c;
        // Which branch runs depends only on seed, so for a fixed seed every call takes the same
        // branch.
        if ((Integer.highestOneBit(this.seed) ^ 0x1be20a86) == 467798662) {
            x ^= Integer.lowestOneBit(x);
            key = 467798662 - (x ^ d);
        } else {
            d -= d >>> (h & 31);
        }

        int shift = Integer.rotateLeft(d, x & 31);
        // key - key binds first and is 0, so the added term is bitCount(h) ^ key.
        int sum = x + (Integer.bitCount(h) ^ key ^ key - key);
        return Integer.rotateLeft(key, 30) ^ sum ^ shift;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. count is xored into the starting state, so the first values of generateLongs(3) and
     * generateLongs(4) generally differ rather than one list extending the other.
     */
    public List<Long> generateLongs(int count) {
        int tuned = this.seed ^ count;
        int bits = Integer.bitCount(tuned);
        int rolling = 467798236;
        int salted = bits ^ 0x1be208dc;
        List<Long> out = new ArrayList<>();
        int target = Math.min(64, Math.max(0, count));

        for (int i = 0; i < target; i++) {
            tuned ^= Integer.rotateRight(rolling, this.seed & 31);
            salted = (salted ^ (salted + this.seed) * 971) + i;

            // Three rounds; whether rolling or salted moves depends on a signed comparison of
            // rolling * seed, which wraps on overflow, with rolling.
            for (int i2 = 0; i2 < 3; i2++) {
                if (rolling * this.seed >= rolling) {
                    rolling = (rolling + salted) * 9 + ((rolling | salted) ^ salted & 0xa4);
                } else {
                    salted += salted * salted - (Integer.reverseBytes(this.seed) ^ salted);
                }
            }

            Integer.lowestOneBit(i);
            Integer.reverse(salted);

            // salted - salted is 0, so each of the four rounds subtracts tuned ^ rolling from
            // rolling.
            for (int i2 = 0; i2 < 4; i2++) {
                rolling -= (tuned ^ rolling) + (salted - salted);
            }

            // The high 32 bits come from rotateLeft(rolling, 4) ^ tuned ^ salted and the low 32
            // from rolling. Masking with 0xffffffffL keeps rolling's sign extension out of the
            // high word, so rolling = -1 contributes 0x00000000ffffffff.
            out.add(Long.valueOf((long) (Integer.rotateLeft(rolling, 4) ^ tuned ^ salted) << 32 ^ rolling & 0xffffffffL));
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash, walking the first min(length, 32) elements from
     * the highest index down to 0; a 40-element array is read at indices 31 down to 0. Null or
     * empty input returns a value built from the initial state alone.
     */
    public long hashLongs(long[] nums) {
        int tuned = this.seed;
        int bits = Integer.bitCount(tuned);
        int salted = 467798821;
        int rolling = bits ^ 0x1be20b25;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);

        for (int i = 0; i < limit; i++) {
            long n = nums[limit - 1 - i];
            // Xors the high and low halves into an int: 0x0000000100000002 gives 3, and so does
            // 0x0000000200000001, so longs that differ only by swapped halves fold alike.
            int mix = (int) (n ^ n >>> 32);
            int base = salted + this.seed;
            int next;
            // Compares a rotation of rolling with the folded input to pick one of two ways to form
            // next.
            if (Integer.rotateRight(rolling, this.seed & 31) != mix) {
                next = rolling - (Integer.highestOneBit(mix) ^ base) - (base ^ salted);
            } else {
                next = rolling ^ rolling + salted;
            }

            tuned = (Integer.highestOneBit(mix) ^ salted) + base;
            int diff = next - (tuned + next);
            rolling = diff ^ (Integer.reverseBytes(tuned) ^ salted) + ((diff | salted) ^ diff & 0x42);
            salted -= Integer.highestOneBit(tuned) ^ salted;
        }

        // The high word mixes rotated salted with rolling and tuned; the low word is salted.
        return (long) (Integer.rotateLeft(salted, 25) - rolling ^ tuned) << 32 ^ salted & 0xffffffffL;
    }

    /**
     * Uses the same clamp to 0..64 as generateLongs, and count likewise enters the starting state,
     * but the update rules are its own.
     */
    public List<Long> generateKeys(int count) {
        int tuned = this.seed ^ count;
        int tag = Integer.bitCount(tuned);
        int rolling = 467799069;
        int negative = tag ^ 0x1be20c1d;
        List<Long> out = new ArrayList<>();
        int target = Math.min(64, Math.max(0, count));

        for (int i = 0; i < target; i++) {
            for (int i2 = 0; i2 < 4; i2++) {
                // Each of four rounds either xors rolling with a value derived from negative, when
                // tuned + negative is at most i2, or grows tuned by a rotation of itself by i2
                // plus tuned + i2.
                if (tuned + negative <= i2) {
                    rolling ^= (Integer.reverseBytes(negative) ^ negative) + (tuned - tuned);
                } else {
                    tuned += Integer.rotateLeft(tuned, i2 & 31) + (tuned + i2);
                }
            }

            // Position i enters through negative * i here and through rolling - i below.
            rolling ^= negative * i + negative * negative;
            tuned = (tuned ^ (Integer.lowestOneBit(negative) ^ rolling)) + (rolling - i);
            // High word from rotateLeft(rolling, 23) ^ tuned ^ negative, low word from rolling.
            out.add(Long.valueOf((long) (Integer.rotateLeft(rolling, 23) ^ tuned ^ negative) << 32 ^ rolling & 0xffffffffL));
        }

        return out;
    }

    /**
     * Returns prefix sums: out[i] is the running long total of per-element 64-bit terms up to i,
     * so out[0] is term 0 and out[i] - out[i - 1] recovers term i. The long sum wraps silently on
     * overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int tuned = this.seed;
        int rev = Integer.reverse(tuned);
        int rolling = 467798696;
        int tag = rev ^ 0x1be20aa8;
        // The output length is min(length, 32), and null gives an empty array.
        int n0 = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n0];
        long sum = 0L;

        for (int i = 0; i < n0; i++) {
            int v = values[i];

            for (int i2 = 0; i2 < 2; i2++) {
                // Two rounds; round 0 rebuilds tag whenever seed ^ tuned is non-negative, round 1
                // only when it is at least 1, and otherwise rolling is xored with tag * rolling.
                if ((this.seed ^ tuned) >= i2) {
                    tag = (tuned ^ rolling) + (tuned + rolling);
                } else {
                    rolling ^= tag * rolling;
                }
            }

            int shift = rolling & 31;
            // Shift binds looser than minus, so this is (tuned - rolling) >>> shift, an unsigned
            // shift by rolling's low five bits.
            int low = tuned - rolling >>> shift;
            int prod = tuned * low;
            int acc = tuned ^ (prod ^ prod);
            int k = 3;
            // Runs three times, k = 3, 2, 1; low is changed only in a round where rolling +
            // rolling equals k.
            do {
                if (rolling + rolling != k) {
                    acc ^= ((this.seed | rolling) ^ rolling & 0x116) - rolling * rolling;
                } else {
                    low += Integer.rotateLeft(acc, shift);
                }
            } while (--k > 0);

            tag = (low + rolling) * 895 + (acc + low);
            tuned = acc - ((rolling + acc) * 43 ^ tag + rolling);
            // The term packs rotateLeft(rolling, 22) ^ tuned ^ tag into the high word and rolling
            // into the low word before it is added.
            sum += (long) (Integer.rotateLeft(rolling, 22) ^ tuned ^ tag) << 32 ^ rolling & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Mixes one int with the seed in a fixed sequence of rotations and folds; val also sets the
     * shift distance of tuned and supplies its highest set bit.
     */
    public int mixValue(int val) {
        int tuned = this.seed ^ val;
        int flipped = Integer.reverse(tuned) ^ 0x1be20c54;
        int rolling = 467799124 + (flipped ^ this.seed ^ tuned >> (val & 31));
        Integer.reverse(flipped - ((Integer.lowestOneBit(this.seed) ^ tuned) - (tuned + flipped)));
        int limited = tuned ^ val;

        // Runs once, with i going from 1 to 0; rolling becomes val's highest set bit (8 for val =
        // 12) xored with limited, before tuned is rotated right by rolling's low five bits.
        for (int i = 1; i > 0; i--) {
            rolling = Integer.highestOneBit(val) ^ limited;
            tuned -= Integer.rotateRight(tuned, rolling & 31) ^ rolling + rolling;
        }

        int mixed = (Integer.reverseBytes(rolling) ^ rolling) + this.seed * rolling ^ limited;
        // Parses as (tuned - (rolling - tuned)) ^ (rotateLeft(rolling, 5) + mixed).
        return tuned - (rolling - tuned) ^ Integer.rotateLeft(rolling, 5) + mixed;
    }

    /**
     * Scrambles one int: three rounds update tuned or rolling, two rounds update second or
     * doubled, and the result xors doubled, tuned and second rotated left by one.
     */
    public int scrambleInt(int val) {
        int tuned = this.seed ^ val;
        int salted = Integer.bitCount(tuned);
        int rolling = 467798748;
        int tag = salted ^ 0x1be20adc;

        for (int i = 3; i > 0; i--) {
            // The test depends only on tag, which these rounds never change, so all three rounds
            // take the same branch.
            if ((tag + tag) * 155 != tag) {
                tuned ^= Integer.lowestOneBit(rolling) ^ rolling;
            } else {
                rolling = ((tuned | tuned) ^ tuned & 0x1e3) + (tag ^ tag);
            }
        }

        int first = rolling + (((tuned | val) ^ tuned & 0xd1) + (rolling ^ val));
        int second = first + ((tuned ^ first) + tag * val);
        int doubled = tuned + tuned;

        for (int i = 0; i < 2; i++) {
            // Round i compares a masked value of second with i, so round 0 needs it at 0 or below
            // and round 1 needs it at 1 or below; the value is signed and can be negative.
            if (((second | tuned) ^ second & 0x18f) <= i) {
                second = doubled - doubled - ((this.seed | doubled) ^ doubled & 0xc9);
            } else {
                doubled -= tuned - this.seed - (doubled >>> (doubled & 31));
            }
        }

        return doubled ^ (tuned ^ Integer.rotateLeft(second, 1));
    }

    /**
     * Hashes at most 16 rows of 16 columns, reading each row from column min(length, 16) - 1 down
     * to 0, so a 20-wide row is read from index 15 to 0. Null rows are skipped without touching
     * the state, and ragged rows work because each row sets its own width.
     */
    public long hashMatrix(int[][] m) {
        int tuned = this.seed;
        int bits = Integer.bitCount(tuned);
        int salted = 467798447;
        int rolling = bits ^ 0x1be209af;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);

                for (int j = 0; j < cols; j++) {
                    int n = m[i][cols - 1 - j];
                    // rolling is never reassigned in this method, so it acts as a fixed per-seed
                    // value for every cell.
                    int negative = tuned ^ (Integer.bitCount(rolling) ^ salted);
                    salted ^= ((n | salted) ^ salted & 0x1a2) - ((negative | salted) ^ negative & 0xad);
                    tuned = negative + (Integer.bitCount(salted) ^ rolling);
                    int k = 2;
                    // Two rounds, k = 2 then 1, choosing between shifting tuned and xoring salted
                    // with tuned rotated by k.
                    do {
                        if (tuned >>> (rolling & 31) < rolling) {
                            tuned = tuned << (salted & 31) ^ rolling + salted;
                        } else {
                            salted ^= Integer.rotateLeft(tuned, k & 31);
                        }
                    } while (--k > 0);
                }
            }
        }

        // High word (rotateLeft(salted, 28) ^ tuned ^ rolling), low word salted.
        return (long) (Integer.rotateLeft(salted, 28) ^ tuned ^ rolling) << 32 ^ salted & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by abs(rolling) + 1.
     * rolling is fixed per seed, so the divisor is the same for every element: 2.0 with a masked
     * value of 9 and rolling = 999 gives 2.0 * 10 / 1000 = 0.02.
     */
    public double[] scaleDoubles(double[] vals) {
        int tuned = this.seed;
        int negative = Integer.reverse(tuned);
        int salted = 467798657;
        int rolling = negative ^ 0x1be20a81;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so values that differ
            // only in their high bits produce the same tag.
            int tag = tuned - (tuned * rolling - (tuned - (int) Double.doubleToLongBits(vals[i])));
            salted = salted - (Integer.lowestOneBit(tag) ^ salted) + (tag ^ rolling);
            if ((salted + salted) * 29 >= 31) {
                tuned = tag - ((salted + tag) * 339 + (Integer.highestOneBit(salted) ^ salted));
            } else {
                tuned = tag ^ tag >> (tag & 31);
            }

            // The mask gives 0 to 127, so the factor is always positive and the sign of vals[i] is
            // kept, while NaN stays NaN. Casting rolling to double before Math.abs avoids the int
            // overflow of abs(Integer.MIN_VALUE), and the + 1.0 keeps the divisor at least 1.
            out[i] = vals[i] * (((Integer.rotateLeft(salted, 17) ^ tuned ^ rolling) & 0x7f) + 1.0)
                    / (Math.abs((double) rolling) + 1.0);
        }

        return out;
    }

    /**
     * Combines the gcd of two offset magnitudes with mixed state. Each magnitude is |left| or
     * |right| plus a state byte plus 1, so both are at least 1 and the loop always ends with a gcd
     * of at least 1.
     */
    public long gcdMix(int left, int right) {
        int tag = Integer.reverseBytes(left ^ right ^ this.seed) ^ 0x1be2099c;
        int h = Integer.rotateRight(467798428, this.seed & 31) ^ (Integer.highestOneBit(467798428) ^ tag);
        int q = h ^ h - h - (h - tag);
        int key = 467798428 + (tag >> (q & 31) ^ (0x1be2099c ^ q));
        if (Integer.rotateLeft(key, key & 31) >= key) {
            int t = q + (tag - q ^ key * key);
            q = t ^ t - t;
        } else {
            tag ^= (tag + left) * 485;
        }

        int shifted = tag >>> (this.seed & 31);
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative.
        long absX = Math.abs((long) left) + (q & 255) + 1L;
        long absY = Math.abs((long) right) + (key & 255) + 1L;

        // Euclid's algorithm on the two offset magnitudes
        while (absY != 0L) {
            // For absX = 13 and absY = 21 the pairs run (21, 13), (13, 8), (8, 5), (5, 3), (3, 2),
            // (2, 1), (1, 0), ending with absX = 1.
            long tmp = absX % absY;
            absX = absY;
            absY = tmp;
        }

        // The int on the right is sign-extended to long, so a negative mix flips all 32 high bits
        // of the gcd.
        return absX ^ (shifted ^ (Integer.rotateLeft(key, 4) ^ q));
    }

    /**
     * Sorts up to 32 inputs, read from the last covered index back to 0, into buckets 0 to 6 of a
     * TreeMap, so buckets iterate in ascending number and only non-empty ones appear. Each stored
     * entry is key ^ rolling, not the input itself.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] arr) {
        int tuned = this.seed;
        int bits = Integer.bitCount(tuned);
        int salted = 467798877;
        int rolling = bits ^ 0x1be20b5d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int key = arr[n - 1 - i];
            int k = 4;
            // Four rounds, k = 4 down to 1, all updating salted.
            do {
                if ((rolling + salted) * 349 != k) {
                    salted ^= ((rolling | rolling) ^ rolling & 0x289) - Integer.rotateRight(salted, tuned & 31);
                } else {
                    salted -= tuned * k - (rolling >> (k & 31));
                }
            } while (--k > 0);

            rolling = tuned + key;
            tuned = (rolling >> (salted & 31)) + Integer.rotateRight(salted, this.seed & 31);
            // One branch rewrites tuned and salted; the other only grows rolling, which also
            // changes the stored entry key ^ rolling.
            if ((this.seed ^ rolling) > rolling) {
                tuned = rolling ^ key ^ salted * key;
                salted = (rolling + rolling) * 351 - (salted - key);
            } else {
                rolling += (salted + salted) * 47 + (rolling ^ key);
            }

            // Clearing the sign bit first keeps the remainder in 0..6, because Java's % takes the
            // sign of the dividend and -1 % 7 would be -1.
            int idx = ((Integer.rotateLeft(salted, 4) ^ tuned ^ rolling) & 0x7fffffff) % 7;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }

            bucket.add(Integer.valueOf(key ^ rolling));
        }

        return buckets;
    }

    /**
     * Mixes a pair into a long: the state words h1, h2 and h3 are mixed, then the gcd of |left|
     * and |right|, offset by the low bytes of h1 and h3 plus 1, is xored with a final combine.
     */
    public long mixPairLong(int left, int right) {
        int h1 = left ^ right ^ this.seed;
        int bits = Integer.bitCount(h1) ^ 0x1be20977;
        int h2 = bits + (467798069 + (bits << (bits & 31)));
        int t = (467798391 + h1) * 247;
        // Parses as ((h2 | t) ^ (h2 & 0xc2)) >= t.
        if (((h2 | t) ^ h2 & 0xc2) >= t) {
            h1 += (Integer.reverseBytes(this.seed) ^ h1) - (t << (t & 31));
        } else {
            t -= Integer.rotateRight(h2, h1 & 31) - (h1 ^ 1);
        }

        int p = t + (h2 + this.seed + (t + left) * 429);
        int h3 = (p & 0x84 ^ (p | h2)) - (h2 + h1);
        int mod = (Integer.bitCount(this.seed) ^ h2) & 3;

        // mod is masked to 0..3, so the three cases plus default cover every value, with default
        // handling 3.
        switch (mod) {
            case 0:
                h3 = ((h1 | h1) ^ h1 & 0x191) + (h1 ^ h2);
                break;
            case 1:
                h1 += (h3 | h1) ^ h3 & 0x2d1 ^ ((h2 | left) ^ h2 & 0x56);
                break;
            case 2:
                h1 = (h1 + h3) * 17 + (h3 + left) * 775;
                break;
            default:
                h1 ^= Integer.rotateRight(h3, h2 & 31) + this.seed * h3;
        }

        // The offsets keep both magnitudes at least 1, so the Euclid loop below ends with a
        // positive divisor.
        long absX = Math.abs((long) left) + (h1 & 255) + 1L;
        long absY = Math.abs((long) right) + (h3 & 255) + 1L;

        while (absY != 0L) {
            long tmp = absX % absY;
            absX = absY;
            absY = tmp;
        }

        // Parses as gcd ^ (h1 ^ (rotateLeft(h3, 4) + h2)), with the int sign-extended to long.
        return absX ^ (h1 ^ Integer.rotateLeft(h3, 4) + h2);
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's iteration order, writing each key as
     * prefix + key + hex of a mix and each value as String.valueOf(value). The state carries over
     * between entries, so an entry's suffix depends on the entries before it, and reordering the
     * input changes the keys.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int tuned = this.seed;
        int rotated = Integer.reverseBytes(tuned);
        int state = 467798468;
        int mix = rotated ^ 0x1be209c4;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a fresh empty map; a null prefix is treated as empty below.
        if (map == null) {
            return out;
        }

        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so such a key is hashed and emitted as
            // that text.
            String s = String.valueOf(e.getKey());
            int h = s.hashCode();
            state -= (tuned << (h & 31)) + ((tuned | this.seed) ^ tuned & 0x33);
            int m = mix ^ (mix + state) * 495;
            // (m | m) is m, so the switch takes the low two bits of m ^ (m & 0x316), and default
            // covers 3.
            switch (((m | m) ^ m & 0x316) & 3) {
                case 0:
                    m = (m + tuned) * 753;
                    break;
                case 1:
                    tuned -= state >>> (this.seed & 31);
                    break;
                case 2:
                    state -= (state + m) * 157 - (tuned ^ tuned);
                    break;
                default:
                    m += Integer.bitCount(state) ^ m ^ (Integer.reverse(m) ^ tuned);
            }

            int j = 4;
            // Four rounds, j = 4 down to 1, with j also serving as the left-shift distance of
            // state.
            do {
                state += (state + m) * 281 + (tuned + h);
                int shifted = state << (j & 31);
                tuned ^= shifted - (tuned - this.seed);
            } while (--j > 0);

            mix = m ^ (this.seed + state) * 351 + (h ^ m);
            // The suffix is the full 32-bit mix in unpadded lowercase hex, one to eight characters
            // long; if two entries produce the same output key, put keeps the later value.
            out.put(pfx + s + Integer.toHexString(Integer.rotateLeft(state, 26) ^ tuned ^ mix),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Same contract as prefixMapKeys with a different state update: a new map in input order, keys
     * as prefix + key + hex mix, values as String.valueOf.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> map, String prefix) {
        int tuned = this.seed;
        int rotated = Integer.reverseBytes(tuned);
        int salted = 467798709;
        int flip = rotated ^ 0x1be20ab5;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The two xors with tuned cancel, so h is the byte-reversed hash of the key.
            int h = tuned ^ (Integer.reverseBytes(key.hashCode()) ^ tuned);
            flip += salted - salted;
            // Precedence makes this (salted + seed) & 3. Tag 0 updates flip, tag 1 subtracts (seed
            // + h) ^ (flip << (flip & 31)), and tags 2 and 3 subtract flip - salted + (h << (flip
            // & 31)).
            int tag = salted + this.seed & 3;
            if (tag != 0) {
                salted -= tag != 1 ? flip - salted + (h << (flip & 31)) : this.seed + h ^ flip << (flip & 31);
            } else {
                flip ^= h - salted ^ ((salted | h) ^ salted & 0x203);
            }

            tuned = (h | flip) ^ flip & 0x259;
            salted ^= (salted + flip) * 367;

            // Four rounds, i = 3 down to 0; tuned is reset from salted only when flip * tuned
            // equals 25.
            for (int i = 3; i >= 0; i--) {
                if (flip * tuned != 25) {
                    tuned -= flip + flip ^ flip << (31 & this.seed);
                } else {
                    tuned = salted >>> (i & 31);
                }
            }

            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(salted, 31) ^ tuned ^ flip),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns the index of the last position among the first 32 whose derived value equals target,
     * or -1. The scan does not stop at a match, so a later match replaces an earlier one; null or
     * empty input gives -1.
     */
    public int findMatchIndex(int[] arr, int target) {
        int mix = this.seed ^ target;
        int rev = Integer.reverseBytes(mix);
        int state = 467798404;
        int tag = rev ^ 0x1be20984;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            mix ^= ((state | state) ^ state & 0x35b) - Integer.rotateRight(mix, mix & 31);
            int q = Integer.rotateRight(mix, tag & 31);
            state -= state - this.seed - this.seed * q;

            // q and state do not change in this loop, so all four rounds take one branch; on the
            // else branch, mix ends equal to state, from the last round where i2 = 0.
            for (int i2 = 3; i2 >= 0; i2--) {
                if ((q + state) * 599 == 28) {
                    mix -= Integer.rotateRight(state, q & 31);
                } else {
                    mix = state + i2;
                }
            }

            // This is where the element v enters, as the rotation distance of mix; q and seed are
            // fixed here, so all four rounds take the same branch.
            for (int i2 = 0; i2 < 4; i2++) {
                if (q * this.seed == q) {
                    mix += Integer.rotateLeft(mix, v & 31) - (Integer.reverse(state) ^ state);
                } else {
                    mix ^= (q + mix) * 927 + (this.seed ^ mix);
                }
            }

            tag = q + ((state | state) ^ state & 0x1f6);
            // Parses as ((rotateLeft(state, 4) - tag) ^ mix) == target.
            if ((Integer.rotateLeft(state, 4) - tag ^ mix) == target) {
                ans = i;
            }
        }

        return ans;
    }

    /**
     * Splits the first 64 characters into chunks, walking them from last to first and appending
     * each to the current chunk, so chunks hold reversed text and joining them gives the covered
     * prefix reversed; "abc" could yield ["cb", "a"]. A chunk closes when bit 1 of a mix is clear,
     * and a trailing partial chunk is kept, so no part is empty; null or empty input gives an
     * empty array.
     */
    public String[] splitChunks(String input) {
        int tuned = this.seed;
        int rev = Integer.reverse(tuned);
        int rolling = 467798489;
        int tag = rev ^ 0x1be209d9;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int step = rolling - (tuned - this.seed);
            // When the seed-derived value equals step, tuned absorbs the character; otherwise tag
            // absorbs seed's highest set bit xored with step.
            if ((Integer.reverse(this.seed) ^ tag) == step) {
                tuned = (tuned ^ (tuned >> (step & 31)) - (tuned ^ ch)) - this.seed * step;
            } else {
                tag += Integer.highestOneBit(this.seed) ^ step;
            }

            tag -= (tuned | step) ^ tuned & 0x1ff ^ Integer.rotateRight(tuned, this.seed & 31);
            tuned += this.seed + tuned;

            // Two rounds, j = 0 and 1, with j used as a rotation distance and through its bit
            // count.
            for (int j = 0; j < 2; j++) {
                tag = tag - ((Integer.reverse(this.seed) ^ tuned) + (this.seed + tag))
                        + (Integer.rotateRight(tuned, j & 31) - (Integer.bitCount(j) ^ step));
            }

            rolling = step - (Integer.lowestOneBit(ch) ^ step);
            cur.append(ch);
            // Masking with 2 and testing for zero makes bit 1 alone decide the chunk boundary.
            if (((Integer.rotateLeft(rolling, 21) - tag ^ tuned) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same gcd-and-mix shape as mixPairLong, with its state built in a fixed sequence of folds
     * from left, right and seed.
     */
    public long mixPairMod(int left, int right) {
        int key = left ^ right ^ this.seed;
        int val = Integer.bitCount(key) ^ key - this.seed;
        int st = 467798760 - (467798760 * val ^ (Integer.lowestOneBit(val) ^ key));
        int dir = val + (val + left + (Integer.reverse(st) ^ key));
        int res = key + ((Integer.reverse(key) ^ st) - (Integer.lowestOneBit(this.seed) ^ key));
        Integer.rotateLeft(dir, left & 31);
        Integer.rotateRight(st, this.seed & 31);
        for (int i = 0; i < 3; i++) {}

        int shifted = res >>> (dir & 31);
        // The low bytes of res and shifted, plus 1, offset the magnitudes, so both are at least 1.
        long ax = Math.abs((long) left) + (res & 255) + 1L;
        long ay = Math.abs((long) right) + (shifted & 255) + 1L;

        while (ay != 0L) {
            long t = ax % ay;
            ax = ay;
            ay = t;
        }

        // Parses as ax ^ (res ^ (rotateLeft(shifted, 12) - dir)).
        return ax ^ (res ^ Integer.rotateLeft(shifted, 12) - dir);
    }

    /**
     * Maps up to the first 32 bytes to the same number of new bytes, keyed by key ^ seed; null
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int tuned = key ^ this.seed;
        int tag = Integer.bitCount(tuned);
        int hot = 467798766;
        int noiseKey = tag ^ 0x1be20aee;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = data[i];
            noiseKey ^= noiseKey >> (noiseKey & 31);
            // The two xors with tuned cancel, so tuned becomes the byte sign-extended to int: byte
            // 0x80 gives -128.
            tuned ^= value ^ tuned;

            // Four rounds update hot from noiseKey and tuned.
            for (int j = 0; j < 4; j++) {
                hot -= (noiseKey + noiseKey) * 945 ^ hot * tuned;
            }

            hot += Integer.rotateLeft(tuned, this.seed & 31);
            // The cast keeps only the low 8 bits of (rotateLeft(hot, 26) + noiseKey) ^ tuned.
            out[i] = (byte) (Integer.rotateLeft(hot, 26) + noiseKey ^ tuned);
        }

        return out;
    }

    /**
     * Maps up to 32 ints to a new array; each element chooses one of two next values, which then
     * drive tuned, tag and noise for its output and for later elements.
     */
    public int[] mixInts(int[] arr) {
        int tuned = this.seed;
        int salted = Integer.reverse(tuned);
        int noise = 467799099;
        int tag = salted ^ 0x1be20c3b;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int next;
            // The unsigned shift makes the left side non-negative unless noise's low five bits are
            // 0, and the signed comparison with v picks the branch; v = Integer.MIN_VALUE always
            // takes the first branch.
            if (tag >>> (noise & 31) >= v) {
                noise = (noise >>> (this.seed & 31)) + (tuned + tuned) * 455;
                next = tag ^ this.seed * tuned - (v ^ tag);
            } else {
                next = tag ^ ((noise | tuned) ^ noise & 0x254) + (tuned >>> (tag & 31));
            }

            tuned = tuned * next - (noise + noise) * 633;
            tag = next ^ next + next;
            noise = noise - (tuned - tag - (tag + tuned) * 989) ^ Integer.rotateRight(tuned, tuned & 31);
            // Parses as (rotateLeft(noise, 27) + tag) ^ tuned.
            res[i] = Integer.rotateLeft(noise, 27) + tag ^ tuned;
        }

        return res;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1, checking
     * every element without stopping early.
     */
    public int findIndexOf(int[] nums, int target) {
        int tuned = this.seed ^ target;
        int salted = Integer.reverse(tuned);
        int noise = 467798842;
        int tag = salted ^ 0x1be20b3a;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int ans = -1;

        for (int i = 0; i < n; i++) {
            int val = nums[i];
            int pl = noise + (Integer.rotateRight(tag, this.seed & 31) + (noise ^ val));
            tuned -= Integer.rotateRight(pl, tuned & 31) + (pl ^ pl);
            noise = tuned + tag;
            tag -= (tuned >> (tuned & 31)) + (Integer.lowestOneBit(tag) ^ tuned);
            // Multiplication binds before & 3, so the selector is 0 to 3, one value for each
            // numbered case.
            switch ((tuned + val) * 305 & 3) {
                case 0:
                    noise = noise ^ tuned ^ ((this.seed | tag) ^ tag & 0x29a);
                    break;
                case 1:
                    tag -= tuned - tag - ((tuned | tag) ^ tuned & 0x5f);
                    break;
                case 2:
                    noise = ((tag | val) ^ tag & 0x1d8) - ((val | tuned) ^ tuned & 0x213);
                    break;
                case 3:
                    tag += noise ^ tuned ^ (Integer.lowestOneBit(tuned) ^ tuned);
                    break;
                default:
                    tuned ^= tuned - noise - (this.seed ^ tuned);
            }

            // Parses as ((rotateLeft(noise, 18) - tag) ^ tuned) == target.
            if ((Integer.rotateLeft(noise, 18) - tag ^ tuned) == target) {
                ans = i;
            }
        }

        return ans;
    }

    /**
     * Mixes two ints: fold is right ^ left ^ seed and is the same when the arguments are swapped,
     * but left also enters the return on its own, so swapping them generally changes the result.
     */
    public int mixTwo(int left, int right) {
        int fold = right ^ left ^ this.seed;
        int acc = Integer.reverseBytes(fold) ^ 0x1be20ca4;
        Integer.lowestOneBit(fold);

        for (int i = 0; i < 4; i++) {
            // Each round adds the fixed constant rotated by acc's low five bits, plus (seed |
            // fold) ^ (fold & 0x369).
            acc += Integer.rotateLeft(467799204, acc & 31) + ((this.seed | fold) ^ fold & 0x369);
        }

        int d = acc ^ fold - acc;
        int base = (1403397612 + fold) * 259;
        return Integer.rotateLeft(base - (Integer.rotateRight(base, left & 31) - ((base | d) ^ base & 0x32e)), 8)
                ^ fold + ((base ^ left) + base * d) ^ d;
    }

    /**
     * Uses the same 16 by 16 walk as hashMatrix: null rows are skipped and each row is read from
     * its last covered column back to 0.
     */
    public long hashNested(int[][] m) {
        int tuned = this.seed;
        int salt = Integer.reverse(tuned);
        int noise = 467798649;
        int tag = salt ^ 0x1be20a79;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);

                for (int j = 0; j < cols; j++) {
                    int n = m[i][cols - 1 - j];

                    // Three rounds feed n's highest set bit into tuned; n = 100 contributes 64.
                    for (int round = 0; round < 3; round++) {
                        tuned ^= (this.seed + tag) * 93 ^ (Integer.highestOneBit(n) ^ tag);
                        tag -= tuned - noise;
                    }

                    noise = tuned - tuned ^ noise;
                    int sq = tuned + noise * noise;
                    int k = 3;
                    // Runs for k = 3, 2, 1, choosing each round between a masked rebuild using sq
                    // - n and a product with tag.
                    do {
                        noise = ((noise | sq) ^ noise & 0x1ff) != k
                                ? ((noise | noise) ^ noise & 0x34d) + (sq - n)
                                : noise * tag ^ (noise ^ k) ^ noise;
                    } while (--k > 0);

                    int mixed = (sq + noise) * 165 + (Integer.reverseBytes(tag) ^ noise);
                    tag = (this.seed ^ noise) - (Integer.reverse(n) ^ tag) + tag;
                    tuned = (tag | n) ^ tag & 0x254 ^ mixed;
                }
            }
        }

        // High word (rotateLeft(noise, 20) + tag) ^ tuned, low word noise.
        return (long) (Integer.rotateLeft(noise, 20) + tag ^ tuned) << 32 ^ noise & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed: three rounds stir state, four rounds adjust selector from acc, and
     * the return folds acc, mix and selector.
     */
    public int mixWithSeed(int left, int right) {
        int mix = right ^ left ^ this.seed;
        int rev = Integer.reverseBytes(mix);
        int state = 467798308;
        int tag = rev ^ 0x1be20924;
        Integer.rotateRight(467798308, mix & 31);

        for (int i = 0; i < 3; i++) {
            state ^= ((tag | state) ^ tag & 0x2ef) + mix * state;
        }

        int selector = Integer.rotateLeft(tag, left & 31) + left * mix;
        int acc = state + (state ^ selector ^ mix >> (selector & 31));
        int k = 4;
        do {
            int step;
            // When the masked selector is below mix, step is 0 and selector stays; otherwise
            // selector drops by acc and then by acc ^ (acc & 0x2da).
            if (((selector | selector) ^ selector & 0xbf) < mix) {
                step = acc - acc;
            } else {
                selector -= acc;
                step = (acc | acc) ^ acc & 0x2da;
            }

            selector -= step;
        } while (--k > 0);

        return Integer.rotateLeft(acc, 2) ^ mix + (mix ^ acc ^ selector + acc) ^ selector;
    }

    /**
     * Sorts up to 32 values, in input order, into buckets 0 to 13 of a TreeMap. seedMix is never
     * reassigned, so every stored entry is value ^ seedMix for one per-seed constant, and xoring
     * it again restores the input.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int tuned = this.seed;
        int salted = Integer.reverse(tuned);
        int rolling = 467798975;
        int seedMix = salted ^ 0x1be20bbf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int value = values[i];
            int base = rolling + (Integer.reverse(seedMix) ^ tuned);
            int mixed = tuned - ((seedMix + tuned) * 123 - (base - value))
                    ^ (Integer.highestOneBit(seedMix) ^ base ^ (base + value) * 593);
            tuned = mixed ^ base * this.seed;
            int folded = base ^ (this.seed + base ^ Integer.rotateLeft(base, seedMix & 31));
            rolling = folded + (folded * value + tuned * value);
            // Clearing the sign bit before % 14 keeps the index in 0..13.
            int idx = ((Integer.rotateLeft(rolling, 11) - seedMix ^ tuned) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }

            list.add(Integer.valueOf(value ^ seedMix));
        }

        return buckets;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but tag changes per element, so the divisor
     * abs(tag) + 1 varies; the factor runs from 1 to 128 and keeps each value's sign.
     */
    public double[] transformDoubles(double[] values) {
        int tuned = this.seed;
        int bits = Integer.bitCount(tuned);
        int noise = 467798901;
        int tag = bits ^ 0x1be20b75;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int hb = (int) Double.doubleToLongBits(values[i]);
            // Parses as (noise - tag) & 3, giving the four numbered cases.
            switch (noise - tag & 3) {
                case 0:
                    tag ^= (noise + noise) * 61;
                    break;
                case 1:
                    noise = tag ^ tuned;
                    break;
                case 2:
                    tag -= Integer.reverseBytes(hb) ^ noise;
                    break;
                case 3:
                    tuned += (hb | noise) ^ noise & 0x2d4;
                    break;
                default:
                    noise += Integer.rotateLeft(noise, hb & 31) + tag * noise;
            }

            noise ^= noise >> (tuned & 31);
            int t = tag - (tuned - tuned);
            tag = t + (Integer.rotateLeft(tuned, t & 31) + noise * noise);
            out[i] = values[i] * (((Integer.rotateLeft(noise, 2) + tag ^ tuned) & 0x7f) + 1.0)
                    / (Math.abs((double) tag) + 1.0);
        }

        return out;
    }

    /**
     * Splits like splitChunks, walking the first 64 characters from last to first into reversed
     * chunks, but closes a chunk when bit 2 of its mix is clear.
     */
    public String[] splitByMask(String input) {
        int tuned = this.seed;
        int rev = Integer.reverseBytes(tuned);
        int noise = 467798728;
        int tag = rev ^ 0x1be20ac8;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = 4;

            do {
                noise = tuned + shift + tuned * shift
                        ^ Integer.rotateLeft(noise, noise & 31) + Integer.rotateLeft(noise, this.seed & 31);
            } while (--shift > 0);

            noise = (tuned | tuned) ^ tuned & 0x298;

            // Three rounds feed the character into noise and then fold noise and tag into tuned.
            for (int i2 = 0; i2 < 3; i2++) {
                noise ^= (tuned ^ noise) - (noise + ch);
                tuned -= noise * tag + Integer.rotateRight(tag, tag & 31);
            }

            tag -= tag + tuned;
            tuned -= tuned + noise - (this.seed + noise);
            cur.append(ch);
            // Masking with 4 tests bit 2 alone.
            if (((Integer.rotateLeft(noise, 19) + tag ^ tuned) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Runs one state step per element for up to 32 elements, then packs (rotateLeft(noise, 19) -
     * tag) ^ tuned into the high word and noise into the low word; null or empty input packs the
     * initial state.
     */
    public long hashLongArray(long[] nums) {
        int tuned = this.seed;
        int salted = Integer.reverse(tuned);
        int noise = 467798892;
        int tag = salted ^ 0x1be20b6c;
        int n = nums == null ? 0 : Math.min(nums.length, 32);

        for (int i = 0; i < n; i++) {
            long v = nums[i];
            int base = (tag ^ noise + noise) + ((tuned | noise) ^ tuned & 0x201);
            tag = base + (noise - base);

            // Two rounds; noise is rebuilt from tuned unless shifting tag left by noise's low five
            // bits lands exactly on noise.
            for (int i2 = 0; i2 < 2; i2++) {
                if (tag << (noise & 31) != noise) {
                    noise = (tuned + tuned) * 969 ^ this.seed + tuned;
                } else {
                    noise -= (tuned >> (tuned & 31)) - ((noise | tag) ^ noise & 0x1fe);
                }
            }

            // Sets noise to twice itself plus seed, with int wraparound.
            noise += this.seed + noise;

            // Two more rounds fold tag, tuned and seed into noise.
            for (int i2 = 0; i2 < 2; i2++) {
                noise ^= tag + tuned - (this.seed + noise) * 811;
            }

            tuned ^= (tag ^ tuned) + (tuned ^ noise);
        }

        return (long) (Integer.rotateLeft(noise, 19) - tag ^ tuned) << 32 ^ noise & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through a fixed chain; the result is tuned ^ (rotateLeft(k, 19) -
     * fold).
     */
    public int mixSingle(int val) {
        int tuned = this.seed ^ val;
        Integer.reverseBytes(tuned);
        if (tuned + tuned == 15) {
            tuned = tuned + val ^ (val ^ 0x1be20a7b);
        }

        int sig = (this.seed + 467798651) * 617;
        int k = (tuned + 467798651) * 77 ^ 0x1be20a7b;
        int fold = sig - (k * tuned - (k + tuned) * 277);

        // Each round sets k to k * (1 + fold) with wraparound, so after three rounds k is its
        // start value times (1 + fold) cubed, mod 2^32.
        for (int i = 0; i < 3; i++) {
            k += k * fold;
        }

        return tuned ^ Integer.rotateLeft(k, 19) - fold;
    }

    /**
     * Maps up to 32 ints to a new array; each v feeds mixed through base and also sets the
     * rotation distance in tuned.
     */
    public int[] scrambleInts(int[] arr) {
        int tuned = this.seed;
        int bits = Integer.bitCount(tuned);
        int noise = 467799107;
        int tag = bits ^ 0x1be20c43;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int base = tuned ^ (tag >> (this.seed & 31) ^ tuned * tag);
            tag += base;
            int mixed = base + (base + v - (base + tag) * 691);
            int j = 3;
            // Three rounds, j = 3, 2, 1; noise becomes tag rotated right by mixed's low five bits
            // unless tag - mixed already equals noise.
            do {
                if (tag - mixed == noise) {
                    tag += mixed - mixed;
                } else {
                    noise = Integer.rotateRight(tag, mixed & 31);
                }
            } while (--j > 0);

            tuned = mixed + (Integer.rotateRight(mixed, v & 31) ^ noise >> (tag & 31));
            // Parses as (rotateLeft(noise, 18) - tag) ^ tuned.
            res[i] = Integer.rotateLeft(noise, 18) - tag ^ tuned;
        }

        return res;
    }

    /**
     * Turns the first 64 characters into the same number of output characters, one per input, each
     * in 32..95, the ASCII range from space to underscore; null gives the empty string.
     */
    public String mixString(String s) {
        int tuned = this.seed;
        int rev = Integer.reverseBytes(tuned);
        int salted = 467799105;
        int tag = rev ^ 0x1be20c41;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int sc = tag & 31;
            int h;
            // An arithmetic right shift never raises a non-negative value and never lowers a
            // negative one, so this holds only when tuned is below -1 and tag's low five bits are
            // non-zero.
            if (tuned >> sc > tuned) {
                h = tag - (Integer.reverseBytes(tag) ^ tuned);
                salted += salted * h;
            } else {
                int rotateRight = Integer.rotateRight(salted, tuned & 31);
                h = tag ^ (Integer.rotateLeft(tag, sc) ^ rotateRight);
            }

            tag = h - ((h + h) * 47 - tuned * tuned);
            int mixed = ((this.seed | salted) ^ salted & 0x1cf) + (salted + ch);

            // Four rounds, j = 3 down to 0; tuned grows by tag >>> (ch & 31) while seed + tuned
            // exceeds j.
            for (int j = 3; j >= 0; j--) {
                if (this.seed + tuned > j) {
                    tuned += tag >>> (ch & 31);
                } else {
                    tuned -= ((tag | tuned) ^ tag & 0xd2) - Integer.rotateLeft(tag, tuned & 31);
                }
            }

            salted = Integer.rotateLeft(mixed, this.seed & 31) + (tuned + tuned);
            // The six masked bits give 0..63 and + 32 moves them to 32..95; a masked 33 becomes
            // 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(salted, 7) - tag ^ tuned) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes a pair into a long: val and checksum are built over three rounds each, then the gcd of
     * |left| and |right|, offset by the low bytes of front and val plus 1, is xored with a final
     * combine.
     */
    public long mixPairHash(int left, int right) {
        int key = left ^ right ^ this.seed;
        Integer.bitCount(key);
        int val = (key << (key & 31)) - 467798703 * key;
        int checksum = (val + val) * 111;
        int i = 3;

        // Three rounds, i = 3, 2, 1, each adding val ^ left to val and folding val into checksum.
        do {
            val += val ^ left;
            checksum += ((key | val) ^ key & 0x22c) + (Integer.reverse(this.seed) ^ key);
        } while (--i > 0);

        Integer.rotateRight(key, val & 31);

        // i is reused as a fresh counter for three more rounds on checksum.
        for (i = 0; i < 3; i++) {
            checksum ^= Integer.rotateLeft(checksum, this.seed & 31) - (Integer.highestOneBit(this.seed) ^ val);
        }

        int front = key ^ checksum - left;
        int lvl = checksum + ((checksum ^ checksum) + (val ^ left));
        long p1 = Math.abs((long) left) + (front & 255) + 1L;
        long p2 = Math.abs((long) right) + (val & 255) + 1L;

        while (p2 != 0L) {
            long temp = p1 % p2;
            p1 = p2;
            p2 = temp;
        }

        // Parses as p1 ^ (front ^ (rotateLeft(val, 12) + lvl)), with the int sign-extended to
        // long.
        return p1 ^ (front ^ Integer.rotateLeft(val, 12) + lvl);
    }

    /**
     * Hashes the first 64 characters of s, read from last to first, starting from salt ^ seed;
     * null and empty strings give the same value for a given salt, built from the initial state
     * alone.
     */
    public int hashStringSeeded(String s, int salt) {
        int mix = salt ^ this.seed;
        int rev = Integer.reverseBytes(mix);
        int val = 467798400;
        int q = rev ^ 0x1be20980;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            // Four values derived from val, mix and the character are folded into q in order; each
            // fold also uses q, so reordering ops would change the result.
            int[] ops = new int[4];
            char ch = str.charAt(limit - 1 - i);
            int mul = val - mix;
            ops[0] = (mul + val) * 963;
            ops[1] = Integer.rotateLeft(val, mul & 31);
            ops[2] = Integer.highestOneBit(ch) ^ val;
            ops[3] = val ^ ch;

            for (int j = 0; j < 4; j++) {
                // Parses as q ^= ops[j] ^ val ^ (val + q).
                q ^= ops[j] ^ val ^ val + q;
            }

            int back = mul - (val + q);
            int sh = ch & 31;
            // The shift distance is the character's low five bits; 'a' (97) shifts by 1.
            val -= q + q - (back << sh);
            mix = (Integer.highestOneBit(back) ^ val) - (Integer.rotateRight(val, sh) ^ q * q);
        }

        return Integer.rotateLeft(val, 28) ^ mix ^ q;
    }

    /**
     * Uses the same 16 by 16 walk as hashMatrix and hashNested, skipping null rows and reading
     * each row from its last covered column back to 0.
     */
    public long foldNested(int[][] grid) {
        int tuned = this.seed;
        int salted = Integer.reverse(tuned);
        int noise = 467798341;
        int tag = salted ^ 0x1be20945;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);

                for (int j = 0; j < cols; j++) {
                    int cell = grid[i][cols - 1 - j];
                    Integer.lowestOneBit(cell);

                    for (int x = 0; x < 2; x++) {
                        tag = tuned + noise + Integer.rotateRight(tuned, tuned & 31);
                    }

                    tag += tuned << (tuned & 31);
                    noise += tuned * tag ^ noise + noise;
                    tuned -= tag ^ noise ^ (Integer.reverse(noise) ^ noise);

                    // Three rounds; noise either absorbs tuned rotated by the cell's low five bits
                    // plus the cell, or is xored with tag shifted left by the round number.
                    for (int x = 0; x < 3; x++) {
                        if (noise * tuned < tuned) {
                            noise += Integer.rotateRight(tuned, cell & 31) ^ noise + cell;
                        } else {
                            noise ^= tag << (x & 31);
                        }
                    }
                }
            }
        }

        // High word rotateLeft(noise, 27) ^ tuned ^ tag, low word noise.
        return (long) (Integer.rotateLeft(noise, 27) ^ tuned ^ tag) << 32 ^ noise & 0xffffffffL;
    }

    /**
     * Builds a 15-bucket histogram from the first 64 characters: each character adds a weight of 1
     * to 4, from tag's low two bits, to one bucket, so for n characters the buckets sum to between
     * n and 4n. Null or empty input gives 15 zeros.
     */
    public int[] histogramChars(String s) {
        int tuned = this.seed;
        int rev = Integer.reverse(tuned);
        int noise = 467798473;
        int tag = rev ^ 0x1be209c9;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            noise = Integer.rotateLeft(tuned, this.seed & 31) + (tag - (noise + tag) * 897 + tuned) * 535;
            tag = noise ^ tuned;
            int j = 4;
            // Four rounds, j = 4 down to 1, each setting tag to step plus step rotated by seed's
            // low five bits.
            do {
                int step = tag - tag * tuned;
                tag = step + Integer.rotateLeft(step, this.seed & 31);
            } while (--j > 0);

            tuned -= ((this.seed | tag) ^ tag & 0xfb) - ((ch | noise) ^ noise & 0x149);
            // Clearing the sign bit before % 15 keeps idx in 0..14, so every index is valid for
            // buckets.
            int idx = ((Integer.rotateLeft(noise, 3) - tag ^ tuned) & 0x7fffffff) % 15;
            buckets[idx] += (tag & 3) + 1;
        }

        return buckets;
    }

    /**
     * Sorts up to 32 values, in input order, into buckets 0 to 7 of a TreeMap, storing each as val
     * ^ tag. tag changes per element, so unlike bucketByHash there is no single constant that
     * undoes the xor.
     */
    public Map<Integer, List<Integer>> bucketByIndex(int[] values) {
        int tuned = this.seed;
        int rev = Integer.reverse(tuned);
        int noise = 467799098;
        int tag = rev ^ 0x1be20c3a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int val = values[i];
            int base = noise ^ (tuned << (noise & 31)) + (noise + val);
            tuned -= (tuned | tag) ^ tuned & 0x338;
            int mixed = base ^ tag + tuned + (tag - base);
            tag += (mixed | tag) ^ mixed & 0x128 ^ tuned - tuned;
            noise = mixed ^ (tuned >> (val & 31)) - (mixed + val);
            // When noise - val equals tag, both tuned and tag are stirred again; otherwise only
            // noise grows.
            if (noise - val == tag) {
                tuned += Integer.reverseBytes(this.seed) ^ tuned ^ tuned - this.seed;
                tag -= tuned + tag ^ noise << (tag & 31);
            } else {
                noise += ((this.seed | tuned) ^ tuned & 0x3b) + (noise - tuned);
            }

            // The sign bit is cleared before % 8, so bucket is in 0..7.
            int bucket = ((Integer.rotateLeft(noise, 13) - tag ^ tuned) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(Integer.valueOf(val ^ tag));
        }

        return buckets;
    }

    /**
     * Sorts up to 32 values, read from the last covered index back to 0, into buckets 0 to 4 of a
     * LinkedHashMap, so buckets iterate in the order they were first filled rather than by number.
     * Each entry is val ^ tag.
     */
    public Map<Integer, List<Integer>> bucketByTag(int[] values) {
        int tuned = this.seed;
        int bits = Integer.bitCount(tuned);
        int noise = 467798409;
        int tag = bits ^ 0x1be20989;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = values[n - 1 - i];
            int[] seq = new int[2];
            int base = noise ^ (Integer.reverseBytes(noise) ^ tuned);
            noise = base + (base - this.seed);
            int mixed = tag - (tuned + this.seed) * 709 ^ tuned - tuned + (Integer.reverseBytes(this.seed) ^ tuned);
            seq[0] = (noise + this.seed) * 693;
            seq[1] = this.seed ^ tuned;

            // Two rounds, each subtracting from tuned the highest set bit of a seq entry combined
            // with tuned and with seed + mixed.
            for (int x = 0; x < 2; x++) {
                tuned -= Integer.highestOneBit(seq[x]) ^ tuned ^ this.seed + mixed;
            }

            // An arithmetic shift by seed's low five bits, so a negative noise gives a negative
            // tag.
            tag = noise >> (this.seed & 31);
            int bucket = ((Integer.rotateLeft(noise, 6) + tag ^ tuned) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(Integer.valueOf(val ^ tag));
        }

        return buckets;
    }

    /**
     * Mixes one int: one of four cases, chosen by two bits of a rotated salt, adjusts tuned or
     * salt; four rounds then refine acc, and the result folds acc, base and tuned.
     */
    public int mixOnce(int val) {
        int tuned = this.seed ^ val;
        int salt = Integer.reverseBytes(tuned) ^ 0x1be209af;
        int step;

        // The rotation distance is tuned's low five bits, and & 3 selects case 0, 1 or 2, or
        // default for 3.
        switch (Integer.rotateRight(salt, tuned & 31) & 3) {
            case 0:
                step = 467798447 - val;
                tuned -= step;
                break;
            case 1:
                step = (467798447 + tuned) * 881 + Integer.rotateRight(tuned, this.seed & 31);
                tuned -= step;
                break;
            case 2:
                tuned -= tuned * val - (467798447 + val);
                break;
            default:
                salt = (tuned + tuned) * 597 + (Integer.lowestOneBit(val) ^ 0x1be209af);
        }

        int doubled = salt + salt;
        int scaled = doubled * 477 + doubled;
        int base = salt + (tuned + salt) * 591;
        int acc = (base + scaled) * 203 - tuned * scaled ^ scaled;

        // Four rounds; each either keeps acc or xors it with (acc << (base & 31)) ^ (base + i).
        for (int i = 0; i < 4; i++) {
            if ((Integer.bitCount(acc) ^ acc) < base) {
                acc -= tuned - tuned + (acc ^ acc);
            } else {
                acc ^= acc << (base & 31) ^ base + i;
            }
        }

        // Parses as (rotateLeft(acc, 21) + base) ^ tuned.
        return Integer.rotateLeft(acc, 21) + base ^ tuned;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 divided by abs(tag) + 1. tag ^ tag is 0, so
     * tag keeps its per-seed start value and the divisor is the same for every element.
     */
    public double[] scaleWithBias(double[] values) {
        int tuned = this.seed;
        int bits = Integer.bitCount(tuned);
        int noise = 467798353;
        int tag = bits ^ 0x1be20951;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The low 32 bits of the IEEE 754 pattern reach noise, which sets the factor.
            int hb = (int) Double.doubleToLongBits(values[i]);
            tag ^= tag ^ tag;
            int base = noise + (Integer.bitCount(tag) ^ noise);
            tuned = (Integer.highestOneBit(this.seed) ^ base) - (tuned & 0x137 ^ (this.seed | tuned))
                    - ((Integer.rotateRight(base, tag & 31) | tag) ^ tag & 0x26f);
            noise = (Integer.reverseBytes(tag) ^ tag) + (hb + tag);
            out[i] = values[i] * (((Integer.rotateLeft(noise, 20) ^ tuned ^ tag) & 0x7f) + 1.0)
                    / (Math.abs((double) tag) + 1.0);
        }

        return out;
    }
}
