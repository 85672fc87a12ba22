/*
 * Deterministic integer mixing routines keyed by the public seed field, used to derive hashes,
 * match indices, string splits, buckets, counts and sorted or scaled arrays from their inputs.
 * Every method starts from seed plus fixed constants and threads its own local state, acc and mix
 * values through the loop, so each element's result depends on all earlier elements, and the same
 * seed always reproduces the same output. Inputs are clamped before use: arrays to 32 elements,
 * strings to 64 characters, matrices to 16 by 16, counts to 0..64, and null becomes empty. No
 * method writes a field, so calls need no particular order; only a change to seed between calls
 * alters later results.
 */
package app.hash34;

import app.hash2.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {
    /**
     * Read by every method as the starting key; since no method here writes it, results change
     * only when a caller assigns a new value.
     */
    public int seed = 750728;
    public final long salt = 299885507L;

    /**
     * Walks up to the first 32 values and returns the index of the last one whose derived check
     * value equals key, or -1 when none match or values is null or empty.
     */
    public int findMatch(int[] values, int key) {
        int reversed = Integer.reverseBytes(this.seed ^ key);
        int state = 299886349;
        int acc = reversed ^ 0x11dfe70d;
        // Null and empty arrays give a limit of 0, so the loop is skipped and -1 is returned;
        // longer arrays are cut to 32 elements.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            Integer.bitCount(value);
            // The low five bits of the running state give a rotation distance in 0..31, which
            // keeps both rotations below within one int width.
            int shift = state & 0x1f;
            int hi = value * state ^ (Integer.rotateRight(state, shift) ^ Integer.reverseBytes(this.seed));
            int lo = state ^ Integer.rotateLeft(hi, shift) - (state ^ state);
            // This test chooses between a subtractive and an additive update of acc; both feed the
            // rotated hi and lo back so acc depends on every element seen so far.
            if (((hi | lo) ^ hi & 0x3d1) <= lo) {
                acc = acc - Integer.rotateRight(acc, this.seed & 0x1f)
                        - (Integer.rotateRight(hi, lo & 0x1f) ^ (Integer.bitCount(lo) ^ hi));
            } else {
                acc = (acc & 0x36c ^ (this.seed | acc)) + Integer.rotateLeft(lo, lo & 0x1f);
            }
            // With rounds starting at 1 the body runs exactly once: next is 0, so the loop exits
            // at the next check.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (lo - hi >= acc) {
                    hi -= lo >> (hi & 0x1f);
                } else {
                    int current = this.seed;
                    hi = lo - current - ((current | lo) ^ lo & 0x3d7);
                }
                rounds = next;
            }
            // State is carried into the next element, which makes the check for index n depend on
            // all values before it, not just on values[n].
            state = this.seed + hi;
            // The result is overwritten on every hit, so if several indices match, the highest one
            // is returned.
            if ((hi ^ Integer.rotateLeft(state, 7) + acc) == key) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Pure function of key and seed: XORs them, runs four feedback rounds and one conditional
     * adjustment, then folds the pieces into one int.
     */
    public int scramble(int key) {
        int mixed = this.seed ^ key;
        int acc = 0x11dfe589 ^ Integer.reverse(mixed);
        int base = 599771922 - mixed;
        int shift = key & 0x1f;
        // Each of the four rounds subtracts a value built from the current mixed, so later rounds
        // see the output of earlier ones.
        for (int round = 0; round < 4; round++) {
            mixed -= (mixed ^ acc) + ((this.seed | mixed) ^ mixed & 0x3a8);
        }
        // For a shift of 0 the unsigned shift leaves acc unchanged; for shifts 1..31 it changes
        // any nonzero acc, so the else branch runs only when the low five bits of acc are zero or
        // acc itself is 0.
        if (acc >>> (acc & 0x1f) != acc) {
            int current = this.seed;
            acc += current ^ mixed ^ ((mixed | current) ^ mixed & 0x277);
        } else {
            mixed -= this.seed + acc;
        }
        // The rotation distance comes from the low five bits of the original key, fixed before the
        // rounds above modified mixed.
        int combined = base + (Integer.rotateRight(mixed, shift) - (mixed - acc));
        return Integer.rotateLeft(combined - this.seed ^ combined, 2) - acc ^ mixed;
    }

    /**
     * Mixes two ints with the seed, applies one of several branch updates chosen by a two-bit
     * selector, then runs four feedback rounds and returns from inside the loop.
     */
    public int combine(int key, int other) {
        int mixed = other ^ key ^ seed;
        int bits = Integer.bitCount(mixed);
        int state = 299886275;
        int acc = (bits ^ 0x11dfe6c3 ^ mixed) + bits;
        // Masking with 3 limits branch to 0..3; for example a selector value ending in binary 10
        // gives branch 2 and runs the update that rescales mixed.
        int branch = (Integer.reverseBytes(mixed) ^ acc) & 3;
        int step;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        state = (299886275 >> (mixed & 0x1f)) - (Integer.highestOneBit(key) ^ mixed);
                    } else {
                        // Reached when branch is 3; it adjusts mixed using acc shifted by the low
                        // five bits of key.
                        mixed -= ((acc | 0x11dfe6c3) ^ acc & 0x324) - (acc >>> (key & 0x1f));
                    }
                } else {
                    // Reached when branch is 2; acc and state stay as initialised, only mixed
                    // changes.
                    mixed += (acc + acc) * 651 - 299886275 * mixed;
                }
            } else {
                // Reached when branch is 1; step combines mixed and key and is added into acc.
                step = mixed * 299886275 + (mixed + key) * 795;
                acc += step;
            }
        } else {
            // Reached when branch is 0; acc is scaled by the constant and added to itself.
            step = 299886275 * acc;
            acc += step;
        }
        int folded = (Integer.reverseBytes(acc) ^ state) - (Integer.lowestOneBit(mixed) ^ mixed);
        // Four rounds run; on the fifth check rounds is 0 and the method returns the final
        // combination, so there is no exit after the loop.
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(folded, 16) - acc ^ mixed + ((acc + acc) * 977 ^ acc - folded);
            }
            int delta;
            // Depending on this comparison a round either adds a key-based delta or first XORs
            // folded into mixed, so the four rounds can take different paths for different inputs.
            if ((Integer.reverse(seed) ^ folded) < mixed) {
                delta = (acc + key) * 187 + (seed + acc) * 933;
            } else {
                mixed ^= folded;
                delta = Integer.reverse(acc) ^ folded;
            }
            mixed += delta;
            rounds = next;
        }
    }

    /**
     * Distributes up to 32 values into buckets numbered 0..15 by a running hash; each stored
     * element is value XOR the current mix, not the original value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299886117;
        int mix = reversed ^ 0x11dfe625;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap returns bucket numbers in ascending order, only buckets that received a value
        // appear, and values inside a bucket keep input order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            mix ^= acc - acc + (state << (mix & 0x1f));
            int probe = state ^ ((acc | acc) ^ acc & 0x272 ^ mix >>> (acc & 0x1f));
            acc += mix ^ mix;
            if (acc - mix >= probe) {
                mix ^= acc >>> (mix & 0x1f);
            } else {
                acc = (this.seed + mix) * 175;
            }
            state = probe - ((this.seed + mix) * 333 + (Integer.reverse(probe) ^ probe));
            // Clearing the sign bit makes the remainder non-negative, so the bucket is in 0..15;
            // for example a raw value of -5 becomes 2147483643, and 2147483643 % 16 is 11.
            int bucket = ((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7fffffff) % 16;
            // The bucket list is created lazily on first use, so empty buckets never appear as
            // keys.
            List<Integer> bucketValues = buckets.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                buckets.put(bucket, bucketValues);
            }
            // The stored number is masked with the mix of that step; XOR with the same mix would
            // give the input back, but that mix is not returned.
            bucketValues.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Maps one int to another through a branch on two low bits and a final multiply-rotate fold;
     * the result depends only on value and seed.
     */
    public int mixValue(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x11dfe6f3;
        int acc = bits + Integer.rotateLeft(bits, mixed & 0x1f);
        // Addition binds tighter than the mask, so branch is the low two bits of mixed plus value,
        // in 0..3.
        int branch = mixed + value & 3;
        // Branch 0 skips both updates, branch 1 alters acc, and branches 2 and 3 replace mixed
        // with a value built from acc.
        if (branch != 0) {
            if (branch != 1) {
                mixed = Integer.reverse(acc) ^ acc ^ 0x23b;
            } else {
                acc ^= Integer.rotateLeft(299886323, acc & 0x1f) ^ ((0x11dfe6f3 | mixed) ^ 0x60);
            }
        }
        int product = (value + mixed) * 375 ^ mixed;
        int spread = acc * product + ((acc | acc) ^ acc & 0x284);
        // The result combines product, acc squared and a rotation of spread by 30 bits, so both
        // the branch outcome and the lowest set bit of seed affect it.
        return product - ((Integer.lowestOneBit(seed) ^ product) - acc * acc) ^ Integer.rotateLeft(spread, 30) ^ acc;
    }

    /**
     * Cuts the first 64 characters into pieces, reading them from last to first, so the returned
     * pieces and the characters within them come out in reverse order; for input abc the pieces
     * together spell cba.
     */
    public String[] splitByHash(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 299885737;
        int mix = reversed ^ 0x11dfe4a9;
        // A null input is treated as empty, which yields an empty array rather than an exception.
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Indexing from limit - 1 downward walks the clamped prefix backwards; characters
            // beyond position 63 are never read.
            char ch = input.charAt(limit - 1 - index);
            int step = mix + ((acc | acc) ^ acc & 0x3f);
            int spread = state ^ acc << (this.seed & 0x1f);
            int rounds = 2;
            // The do-while runs twice because rounds is pre-decremented from 2 to 1 and then to 0.
            do {
                int shifted = spread - (Integer.reverse(acc) ^ step);
                spread = shifted - (Integer.highestOneBit(shifted) ^ acc);
            } while (--rounds > 0);
            int current = this.seed;
            mix = step - ((acc | current) ^ acc & 0x3da);
            if (((current | acc) ^ acc & 0x303) <= mix) {
                int scaled = acc + (mix + acc) * 427;
                // The character enters the state here, so cut positions depend on the text as well
                // as on the seed.
                acc = scaled ^ spread - ch - ((scaled | spread) ^ scaled & 0x28b);
            } else {
                mix = (mix | acc) ^ acc & 0x1f7;
            }
            state = spread - (spread - mix ^ mix * spread);
            builder = builder.append(ch);
            // A piece is closed after the current character whenever the low two bits of the check
            // value are both zero.
            if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing piece so every read character appears in exactly one piece and no
        // piece is empty.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps one int to another with a single feedback round followed by a shift-and-rotate fold.
     */
    public int spread(int value) {
        int mixed = this.seed ^ value;
        int acc = Integer.bitCount(mixed) ^ 0x11dfe6b3;
        // The loop body runs once; during that pass next is already 0, so the squaring step adds
        // mixed * mixed + mixed.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc += (mixed | acc) ^ mixed & 0x23f;
            mixed += mixed * mixed + (mixed + next);
            rounds = next;
        }
        int current = this.seed;
        // The shift binds tighter than XOR, so acc is XORed with the constant shifted left by the
        // low five bits of seed.
        int shifted = acc ^ 299886259 << (current & 0x1f);
        int folded = shifted - ((shifted ^ shifted) - ((current | shifted) ^ shifted & 0x2a6));
        // The final shift distance comes from the low five bits of the original value, so inputs
        // that differ only in those bits still diverge here.
        return Integer.rotateLeft(299886259, 17) - (folded + (folded >> (value & 0x1f)))
                ^ (299886259 + acc) * 791 - (mixed + value);
    }

    /**
     * Counts tags built from each of the first 32 keys, trimmed, followed by a hex suffix from 0
     * to 1f taken from the running state.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x11dfe566;
        // Null or empty keys arrays give an empty map.
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        // A LinkedHashMap keeps tags in the order they are first seen.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String key = keys[index];
            // A null key hashes as 0 here and contributes an empty text part to its tag below, so
            // it still gets counted.
            int keyHash = key == null ? 0 : key.hashCode();
            int mixed = state ^ acc;
            int step = acc - (299885926 >>> (acc & 0x1f));
            // Two rounds feed step back into itself before it replaces acc.
            for (int round = 0; round < 2; round++) {
                step -= (0x11dfe566 ^ step) - (step + step) * 725;
            }
            acc = step ^ (step + 299885926) * 595;
            state = mixed + ((keyHash + mixed) * 555 ^ 299885926 - acc);
            String raw = keys[index];
            // The suffix is masked to five bits, so it is one or two hex digits; the same key at
            // different positions can get different suffixes because the state keeps running.
            String tag = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(299885926, 22) - acc ^ state) & 0x1f);
            // First sight of a tag stores 1; each repeat stores one more than the previous count.
            Integer previous = counts.get(tag);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces whose boundaries come
     * from a running state, returning them in that reversed order.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 299886406;
        int mix = bits ^ 0x11dfe746;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            state += acc ^ acc;
            // Four rounds XOR the lowest set bit of mix into state and subtract a product from
            // mix, so mix and state evolve together.
            for (int round = 0; round < 4; round++) {
                state ^= Integer.lowestOneBit(mix);
                mix -= state * acc + state * state;
            }
            Integer.rotateRight(acc, mix & 0x1f);
            // Each of these passes assigns acc minus acc, so state is 0 once the loop ends and the
            // next line works on acc alone.
            for (int round = 0; round < 3; round++) {
                state = acc - acc;
            }
            acc -= Integer.reverse(acc) ^ state;
            // The current character is folded into mix here, which ties the next boundary test to
            // the text.
            mix = ((acc | ch) ^ acc & 0x240) - (state << (state & 0x1f));
            builder = builder.append(ch);
            // A piece ends after this character when bit 2 (value 4) of the check value is clear.
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scans up to 32 values and returns the last index whose derived check value equals key, or -1
     * if none matches.
     */
    public int findLastMatch(int[] values, int key) {
        int mixed = seed ^ key;
        int reversed = Integer.reverseBytes(mixed);
        int state = 299885988;
        int acc = reversed ^ 0x11dfe5a4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int index = 0; index < limit; index++) {
            // A fresh three-element tap array holds values built from this element, which drive
            // the three rotation rounds below.
            int[] taps = new int[3];
            int value = values[index];
            int step = state ^ (acc - seed ^ (Integer.reverse(acc) ^ acc));
            mixed -= acc + acc;
            state = acc * step ^ step;
            int probe = seed ^ state;
            // Only the first tap reads the element itself; the other two come from mixed, state
            // and probe.
            taps[0] = (value | mixed) ^ mixed & 0x97;
            taps[1] = Integer.rotateRight(mixed, probe & 0x1f);
            taps[2] = state - probe;
            // Each round rotates state by the low five bits of one tap, so the value's low bits
            // can change the rotation distance.
            for (int tap = 0; tap < 3; tap++) {
                state = (probe + state) * 255 - Integer.rotateRight(state, taps[tap] & 0x1f);
            }
            acc = probe ^ mixed * mixed;
            // On a match the index is overwritten, so later matches take precedence.
            if ((Integer.rotateLeft(state, 13) - acc ^ mixed) == key) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Returns a new array of up to 32 doubles, each the input multiplied by a factor in 1..128 and
     * divided by one plus the absolute value of acc.
     */
    public double[] scaleValues(double[] src) {
        int state = this.seed;
        int acc = 0x11dfe767 ^ Integer.reverse(state);
        int index = 0;
        int limit;
        if (src == null) {
            limit = 0;
        } else {
            limit = Math.min(src.length, 32);
        }
        double[] out = new double[limit];
        for (; index < limit; index++) {
            // The cast keeps only the low 32 bits of the raw IEEE 754 bit pattern, so inputs
            // differing only in high bits feed the same bits value.
            int bits = (int) Double.doubleToLongBits(src[index]);
            acc += Integer.bitCount(bits) ^ acc;
            int spread = Integer.highestOneBit(this.seed) ^ state;
            if (state + state > acc) {
                acc -= Integer.rotateRight(spread, bits & 0x1f) + Integer.rotateRight(spread, state & 0x1f);
                state ^= acc - this.seed;
            } else {
                spread = acc + acc;
            }
            // Subtracting state minus spread from state leaves exactly spread, even when the
            // subtraction overflows, since both wrap the same way.
            state -= state - spread;
            int folded = spread - (((spread | acc) ^ spread & 0x1a6) - (spread ^ spread));
            // The two-bit branch selects one of the updates below; branch 0 rebuilds folded,
            // branch 1 and 2 change acc, branch 3 adjusts folded.
            int branch = (Integer.reverse(bits) ^ folded) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int current = this.seed;
                        folded -= current * acc ^ state << (current & 0x1f);
                    } else {
                        acc += (state << (this.seed & 0x1f)) + folded * folded;
                    }
                } else {
                    acc ^= state * state ^ (folded + state) * 189;
                }
            } else {
                folded = (acc >> (folded & 0x1f)) + (bits + acc) * 197;
            }
            // The factor is the masked value plus one, in 1..128, and the divisor is at least 1;
            // acc is converted to double before abs, so Integer.MIN_VALUE gives 2147483648.0. For
            // example src 2.0 with mask result 3 and acc -1 gives 2.0 * 4 / 2 = 4.0.
            out[index] = src[index] * (((Integer.rotateLeft(folded, 29) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Produces a new int array of up to 32 elements, each derived from the input value and from
     * the state left by the elements before it.
     */
    public int[] transformInts(int[] src) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 299886234;
        int mix = reversed ^ 0x11dfe69a;
        int index = 0;
        int limit;
        if (src == null) {
            limit = 0;
        } else {
            limit = Math.min(src.length, 32);
        }
        int[] out = new int[limit];
        for (; index < limit; index++) {
            int value = src[index];
            // The comparison uses the wrapped product, so its outcome can flip with overflow; it
            // decides whether this value seeds state directly or only mix is adjusted.
            if (acc * state <= state) {
                state = mix + value + value * acc;
                acc -= (this.seed + acc) * 781;
            } else {
                mix += acc - this.seed;
            }
            // Two rounds run with next equal to 1 and then 0, and next is part of both the test
            // and the mix update.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                if (acc * current > next) {
                    acc -= mix * acc + ((mix | acc) ^ mix & 0x118);
                } else {
                    mix -= ((acc | next) ^ acc & 0x376) + (current ^ acc);
                }
                rounds = next;
            }
            int product = state ^ this.seed * acc;
            int rotated = acc + Integer.rotateRight(acc, acc & 0x1f);
            // acc is rebuilt from a self-rotation and a rotation of product, so every output
            // element depends on all previous acc values.
            acc = rotated ^ Integer.rotateLeft(product, rotated & 0x1f) - (product + rotated) * 913;
            state = product - (product << (mix & 0x1f));
            mix ^= acc - acc;
            // The output combines acc rotated by 14, mix and state at the end of this element's
            // update.
            out[index] = Integer.rotateLeft(acc, 14) - mix ^ state;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one long; null rows are skipped and rows
     * may differ in length because columns are clamped per row.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299885685;
        int mix = reversed ^ 0x11dfe475;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    // Reads the same element as cells[column], which the column bound already
                    // keeps in range.
                    int value = matrix[row][column];
                    // The byte-reversed cell value is folded into step, so all four bytes of each
                    // cell affect the hash.
                    int step = state - (Integer.reverseBytes(value) ^ state ^ acc + acc);
                    int folded = step - (Integer.lowestOneBit(this.seed) ^ step);
                    int shift = value & 0x1f;
                    acc += Integer.rotateRight(folded, shift) - (Integer.lowestOneBit(mix) ^ acc);
                    int current = this.seed;
                    int spread = folded - (folded - acc + acc * current);
                    state = spread + (spread - current ^ acc - mix);
                    // The inner loop body runs once per cell.
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (acc + mix != next) {
                            state = Integer.rotateLeft(state, shift) + (acc + state);
                        } else {
                            acc += (mix + mix) * 525 ^ (state ^ acc);
                        }
                        rounds = next;
                    }
                }
            }
        }
        // The shift binds tighter than XOR, so the high 32 bits come from the combined expression
        // and the low 32 from acc; masking acc prevents its sign extension from flipping the high
        // half.
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints with the seed, derives two positive longs from them, and returns their
     * greatest common divisor XORed with a mixing value.
     */
    public long pairHash(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x11dfe725;
        int current = this.seed;
        int spread = mixed - ((mixed << (current & 0x1f)) - (mixed + a) * 259);
        int base = 299886373 - a + ((0x11dfe725 | current) ^ 0x220);
        int acc = (base + a) * 137 + (spread + spread) * 993 ^ base;
        int rounds = 2;
        // The body runs twice, first with rounds 2 and then 1, and rounds enters the comparison in
        // each pass.
        do {
            if (((acc | rounds) ^ acc & 0xd9) <= spread) {
                acc ^= spread + bits;
            } else {
                acc -= spread >> (spread & 0x1f) ^ (bits ^ spread);
            }
        } while (--rounds > 0);
        // Widening before abs keeps Integer.MIN_VALUE positive as 2147483648, and adding at least
        // 1 makes x and y positive, so the loop below terminates.
        long x = Math.abs((long) a) + (spread & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Classic remainder steps: for x 12 and y 8 the pairs go to 8 and 4, then 4 and 0, at
            // which point previous holds the divisor 4.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mixer
                // value flips the upper 32 bits of the result.
                return previous ^ (spread ^ Integer.rotateLeft(acc, 17) + bits);
            }
            y = previous % x;
        }
    }

    /**
     * Derives one int from each of up to 32 inputs and returns those derived values sorted,
     * ascending or descending; the inputs themselves are not returned.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 299886123;
        int mix = bits ^ 0x11dfe62b;
        int limit;
        if (src == null) {
            limit = 0;
        } else {
            limit = Math.min(src.length, 32);
        }
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = src[index];
            int step = state + ((Integer.reverseBytes(mix) ^ acc) + (mix + value) * 781);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // XOR leaves acc unchanged only when step is 0, so the first branch is taken only
                // for a zero step.
                if ((acc ^ step) == acc) {
                    acc = mix - this.seed ^ step + value;
                } else {
                    mix -= this.seed * mix;
                }
                rounds = next;
            }
            int current = this.seed;
            state = step + (step - current);
            int folded = acc ^ ((current | state) ^ state & 0x14f);
            acc = folded + (Integer.reverse(mix) ^ folded);
            int passes = 3;
            // Three passes feed acc back through a product with seed and a self-doubling.
            do {
                int scrambled = acc - (this.seed * acc ^ ((acc | value) ^ acc & 0x6a));
                acc = scrambled ^ scrambled + scrambled;
            } while (--passes > 0);
            out[index] = Integer.rotateLeft(acc, 16) - mix ^ state;
        }
        // selection sort
        for (int start = 0; start < limit; start++) {
            // Selection sort: each pass finds the extreme remaining element and swaps it into
            // place, with at most 32 elements to compare.
            int best = start;
            for (int candidate = start + 1; candidate < limit; candidate++) {
                // With strict comparisons the first of several equal candidates stays best.
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            // When best equals start the swap writes the same value back, which is harmless.
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Returns a list of up to 64 longs; count is clamped to 0..64, so zero or negative counts give
     * an empty list.
     */
    public List<Long> hashSequence(int count) {
        int mixed = seed ^ count;
        int acc = 0x11dfe4c4 ^ Integer.reverse(mixed);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // The index counted from the end supplies the rotation distance, so the first entry
            // uses (limit - 1) & 31.
            int reverseIndex = limit - 1 - index;
            int rounds = 2;
            int rotated;
            // Each pass rebuilds rotated from the unchanged mixed, so the value kept is the one
            // computed with rounds equal to 1.
            do {
                rotated = Integer.rotateLeft(mixed, rounds & 0x1f) ^ (mixed + mixed) * 345;
            } while (--rounds > 0);
            int step = mixed ^ (rotated >> (seed & 0x1f)) + (Integer.highestOneBit(mixed) ^ acc);
            int shift = reverseIndex & 0x1f;
            int folded = (rotated ^ acc) - Integer.rotateLeft(step, shift) ^ rotated;
            int spread = step + (Integer.rotateLeft(folded, shift) + seed * folded);
            mixed = spread ^ ((spread | spread) ^ spread & 0x363);
            int product = folded * mixed;
            // The low 32 bits come from product masked to avoid sign extension, and the high 32
            // from the rotated combination.
            out.add(Long.valueOf(product & 0xffffffffL ^ (long) (Integer.rotateLeft(product, 30) + acc ^ mixed) << 32));
        }
        return out;
    }

    /**
     * Returns a new array of up to 32 doubles, each the input scaled by a factor in 1..128 divided
     * by one plus the absolute value of acc.
     */
    public double[] mapDoubles(double[] src) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x11dfe6d0;
        int limit;
        if (src == null) {
            limit = 0;
        } else {
            limit = Math.min(src.length, 32);
        }
        double[] out = new double[limit];
        for (int index = 0; index < limit; index++) {
            int bits = (int) Double.doubleToLongBits(src[index]);
            state = state - (state ^ acc) + (Integer.highestOneBit(299886288) ^ acc);
            int step = (acc + 299886288) * 957;
            // Two rounds add multiples of state into step.
            for (int round = 0; round < 2; round++) {
                step += (state + 299886288) * 209 + (step - 299886288);
            }
            // The shift binds tighter than XOR, so the constant is shifted by the low five bits of
            // the value's bits before mixing into step.
            acc = step ^ 299886288 << (bits & 0x1f);
            // The divisor is at least 1, so there is no division by zero; NaN or infinite inputs
            // follow ordinary double arithmetic.
            out[index] = src[index] * (((Integer.rotateLeft(299886288, 1) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Runs seedIn through ChecksumMixer.mixValue first, then mixes that result with seed through
     * one conditional round and a rotate fold.
     */
    public int hashValue(int seedIn) {
        // A new ChecksumMixer is created on every call, so its own state is not carried between
        // calls here.
        int inner = new ChecksumMixer().mixValue(seedIn);
        int mixed = seed ^ inner;
        int bits = Integer.bitCount(mixed);
        int state = 299886403;
        int acc = bits ^ 0x11dfe743;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // XOR of mixed with itself is 0, so this tests whether mixed is positive.
            if ((mixed ^ mixed) < mixed) {
                acc ^= state ^ mixed ^ state >> (state & 0x1f);
            } else {
                state -= acc + mixed;
            }
            rounds = next;
        }
        int spread = state ^ (state + inner) * 417;
        // The result XORs several terms, with the final rotate term bringing in shifts of mixed by
        // inner's low five bits.
        return (inner | mixed) ^ mixed & 0x1e1
                ^ Integer.rotateLeft(spread, 2) - (state - acc - (mixed << (inner & 0x1f)) ^ mixed - (spread + mixed) * 735);
    }

    /**
     * Splits the first 64 characters in reading order into pieces whose boundaries come from a
     * running state, so the pieces concatenate to that prefix.
     */
    public String[] splitOnHash(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299885531;
        int mix = reversed ^ 0x11dfe3db;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int rounds = 4;
            // Four rounds compare a shifted state with mix; most rounds take the else path, adding
            // a rotation of acc to mix.
            do {
                if (state << (acc & 0x1f) == mix) {
                    acc -= this.seed ^ acc;
                } else {
                    mix += Integer.rotateLeft(acc, mix & 0x1f) - (state ^ state);
                }
            } while (--rounds > 0);
            int passes = 3;
            // Three further passes accumulate mix and acc into state and XOR mix into acc.
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                state += mix + acc;
                acc ^= mix - this.seed;
                passes = next;
            }
            mix ^= acc + mix;
            int folded = acc ^ (Integer.lowestOneBit(mix) ^ state);
            acc = folded - (folded * mix - (state - state));
            builder = builder.append(ch);
            // A piece ends after this character when the low three bits of the check value are all
            // zero.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Any remaining characters form the last piece, so no character is lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 32 longs into one long, carrying acc, mix and state across elements.
     */
    public long hashLongs(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 299885636;
        int mix = reversed ^ 0x11dfe444;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = arr[index];
            // XOR of the two halves folds each long into 32 bits; for example 0x0000000100000002
            // becomes 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            mix = Integer.rotateLeft(mix, acc & 0x1f) + (Integer.reverse(state) ^ state)
                    ^ (this.seed ^ acc ^ acc - state) ^ state + state - (state - state);
            int step = acc - ((Integer.lowestOneBit(folded) ^ mix) + (Integer.highestOneBit(acc) ^ mix));
            int other;
            // The comparison picks whether step is re-mixed and combined by subtraction or simply
            // squared.
            if (Integer.rotateRight(step, mix & 0x1f) > state) {
                step ^= Integer.reverse(mix) ^ state;
                other = step - folded;
            } else {
                other = step * step;
            }
            acc = step ^ other;
            // Four rounds add to mix and XOR the seed's bit count and state into acc.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += (mix | mix) ^ mix & 0x204;
                acc ^= Integer.bitCount(this.seed) ^ state;
                rounds = next;
            }
        }
        // High half from the rotated combination, low half from acc masked so its sign bit does
        // not spread upward.
        return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans up to 32 values and returns the last index whose derived check equals key, or -1 if
     * none does.
     */
    public int probeMatch(int[] values, int key) {
        int mixed = seed ^ key;
        int reversed = Integer.reverse(mixed);
        int state = 299885826;
        int acc = reversed ^ 0x11dfe502;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int step = mixed - (acc + mixed);
            mixed = step + (Integer.rotateLeft(acc, step & 0x1f) + (step + step) * 487);
            int probe = acc + (((state | state) ^ state & 0x38a) - (acc - state));
            // The round number 0..3 takes part in the test, so each of the four rounds compares
            // against a different target.
            for (int round = 0; round < 4; round++) {
                if (probe + state == round) {
                    state ^= (Integer.reverseBytes(mixed) ^ probe) + (mixed >>> (state & 0x1f));
                } else {
                    probe = mixed - state;
                }
            }
            acc = (probe ^ ((mixed | probe) ^ mixed & 0x31)) + (mixed << (seed & 0x1f));
            // A hit overwrites result, so the last matching index is the one returned.
            if ((Integer.rotateLeft(state, 21) + acc ^ mixed) == key) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Maps one int to another through a shift-derived state, two accumulation passes and a
     * conditional fold.
     */
    public int mixShift(int start) {
        int mixed = seed ^ start;
        int acc = Integer.reverseBytes(mixed) ^ 0x11dfe480;
        int shift = acc & 0x1f;
        // The shift binds tighter than XOR, so the constant is arithmetically shifted by acc's low
        // five bits and then XORed.
        int state = 0x11dfe480 ^ 299885696 >> shift;
        int sum = mixed + (Integer.reverse(mixed) ^ state ^ ((acc | start) ^ acc & 0x1d5));
        int rounds = 2;
        do {
            // In each of the two passes the ternary adds either sum XOR start or sum plus state,
            // depending on whether the byte-reversed acc XOR acc equals the round number.
            sum += (Integer.reverseBytes(acc) ^ acc) == rounds ? sum ^ start : sum + state;
        } while (--rounds > 0);
        int folded;
        // When the rotated state is below 21 the fold doubles sum with acc and feeds back into
        // state; otherwise only folded is set.
        if (Integer.rotateRight(state, shift) < 21) {
            folded = sum + (sum + acc);
            state ^= folded - seed;
        } else {
            folded = sum ^ seed + sum;
        }
        int delta = acc ^ state - folded;
        int spread = (folded ^ (state + delta) * 549 + (folded << (folded & 0x1f)))
                - (Integer.rotateLeft(state, start & 0x1f) - state * delta);
        return Integer.rotateLeft(state, 11) + delta ^ spread;
    }

    /**
     * Mixes two ints with the seed, derives two positive longs from them, and returns their
     * greatest common divisor XORed with a mixing value.
     */
    public long pairMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int state = 299886198;
        int acc = reversed ^ 0x11dfe676;
        int shift = first & 0x1f;
        // Four rounds XOR state with its lowest-bit-cleared value before the spread and fold
        // steps.
        for (int round = 0; round < 4; round++) {
            state ^= (Integer.lowestOneBit(state) ^ state) - (state - state);
        }
        int spread = state - (state * acc ^ (mixed + mixed) * 905);
        int folded = acc - acc * acc;
        int rounds = 2;
        do {
            spread ^= (folded << (spread & 0x1f)) + (spread + mixed) * 89;
            folded -= Integer.rotateLeft(mixed, spread & 0x1f) + (Integer.reverse(spread) ^ mixed);
        } while (--rounds > 0);
        int low = mixed ^ Integer.rotateRight(folded, shift);
        Integer.rotateRight(low, seed & 0x1f);
        int high = low ^ first;
        // Widening to long before abs handles Integer.MIN_VALUE, and adding 1 keeps both values at
        // least 1, so the remainder loop ends.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // previous keeps the last nonzero value; when y reaches 0 it is the greatest common
            // divisor, e.g. 9 and 6 go to 6 and 3, then 3 and 0.
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (low ^ Integer.rotateLeft(high, 16) + folded);
            }
            y = previous % x;
        }
    }

    /**
     * Derives one int from each of up to 32 inputs and returns those derived values sorted in
     * place by insertion sort, decreasing or increasing.
     */
    public int[] insertionSortInts(int[] data, boolean decreasing) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 299885585;
        int mix = reversed ^ 0x11dfe411;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = data[index];
            for (int round = 0; round < 2; round++) {
                // Two rounds either replace acc with a masked mix of the value or add a shifted
                // state, depending on the rotated acc.
                if (Integer.rotateLeft(acc, round & 0x1f) >= 22) {
                    acc = (mix | value) ^ mix & 0x2e4;
                } else {
                    acc += state ^ round ^ acc << (state & 0x1f);
                }
            }
            int step = acc - (acc + state ^ state * value);
            int shifted = mix - (state << (value & 0x1f));
            acc = step - (Integer.rotateLeft(step, state & 0x1f) ^ (shifted + step) * 293);
            state ^= shifted * state;
            mix = shifted + (state + shifted ^ (Integer.reverse(state) ^ state));
            // Each output depends on the value and on state and mix left by earlier elements.
            out[index] = Integer.rotateLeft(acc, 13) + mix ^ state;
        }
        // insertion sort
        for (int index = 1; index < limit; index++) {
            int current = out[index];
            int position;
            // Larger (or smaller, when decreasing) elements shift one slot right until the
            // insertion point is found; strict comparisons keep equal values in order.
            for (position = index - 1;
                    position >= 0 && (decreasing ? out[position] < current : out[position] > current);
                    position--) {
                out[position + 1] = out[position];
            }
            // The loop stops one slot before the insertion point, including -1 when current
            // belongs at the front, so the increment gives the slot to write.
            position++;
            out[position] = current;
        }
        return out;
    }

    /**
     * Produces a string of one character per read character, up to 64, each in the range 32..95.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299886068;
        int mix = reversed ^ 0x11dfe5f4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            Integer.highestOneBit(text.charAt(limit - 1 - index));
            Integer.rotateLeft(acc, acc & 0x1f);
            // Four rounds fold state, mix, acc and seed into state before mix and acc are updated.
            for (int round = 0; round < 4; round++) {
                state ^= state * mix ^ acc - this.seed;
            }
            mix += acc * acc;
            state -= mix - acc - state * acc;
            acc ^= mix * state;
            // Masking to six bits and adding 32 keeps every output character in 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps one int to another through three feedback rounds and a final rotate fold.
     */
    public int mixRounds(int start) {
        int mixed = seed ^ start;
        int acc = Integer.reverse(mixed) ^ 0x11dfe760;
        int rounds = 3;
        int shift;
        // The do-while runs three times; shift keeps the value from the last pass, which the fold
        // below reuses.
        do {
            mixed ^= acc * acc;
            shift = mixed & 0x1f;
            acc += (299886432 >>> shift) + (299886432 + acc) * 715;
        } while (--rounds > 0);
        int folded = acc ^ Integer.rotateRight(299886432, shift);
        int spread = 0x11dfe760 ^ mixed - folded + (299886432 - folded);
        int combined = spread + (spread - seed);
        // The left rotation by 1 is applied to the whole sum before the XOR with mixed and folded.
        return Integer.rotateLeft(combined + ((mixed + combined) * 263 - (combined - start)), 1) ^ mixed ^ folded;
    }

    /**
     * Copies each entry into a new insertion-ordered map, giving every key the prefix and a hex
     * suffix derived from the running state; entries follow the input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299885982;
        int mix = reversed ^ 0x11dfe59e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode is safe to call
            // below.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int step = state - (acc - state);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(acc, acc & 0x1f) > mix) {
                    step += (this.seed ^ step) + (acc ^ keyHash);
                } else {
                    acc = acc & 0x2e ^ (acc | step);
                }
                rounds = next;
            }
            int folded = (step ^ ((step + acc) * 939 ^ mix + keyHash)) + this.seed * acc;
            acc += Integer.reverse(folded) ^ acc;
            state = folded - (Integer.rotateRight(folded, this.seed & 0x1f) + (acc ^ acc));
            // Each pass overwrites state from mix and the round number, so after the loop state is
            // (mix - 2) ^ (mix + 2).
            for (int round = 0; round < 3; round++) {
                Integer.reverseBytes(keyHash);
                state = mix - round ^ mix + round;
            }
            // If two derived keys coincide, the later entry replaces the earlier one; a null value
            // is stored as the text null.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts tags formed from each of the first 32 keys, trimmed, followed by a hex suffix 0..1f
     * from the running state.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 299886476;
        int mix = reversed ^ 0x11dfe78c;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String key = keys[index];
            int keyHash;
            // A null key hashes as 0 and contributes an empty text part to its tag.
            if (key == null) {
                keyHash = 0;
            } else {
                keyHash = key.hashCode();
            }
            state += (state + acc) * 231 - (mix - state);
            // Four rounds rotate acc by state's low bits and shift mix by acc's low bits, tying
            // both to the keys before this one.
            for (int round = 0; round < 4; round++) {
                acc += Integer.rotateLeft(acc, state & 0x1f) - (Integer.reverseBytes(mix) ^ acc);
                mix += acc << (acc & 0x1f);
            }
            mix -= Integer.reverseBytes(keyHash) ^ state;
            int rounds = 2;
            // Two passes either fold mix into acc or subtract acc from state, depending on the
            // unsigned shift test.
            do {
                if (acc >>> (acc & 0x1f) > state) {
                    acc ^= (mix ^ state) + (mix >>> (keyHash & 0x1f));
                } else {
                    state -= acc;
                }
            } while (--rounds > 0);
            Integer.rotateLeft(mix, state & 0x1f);
            acc = (Integer.reverse(this.seed) ^ mix) + ((keyHash | state) ^ state & 0x20e);
            String raw = keys[index];
            // The suffix uses five bits, so identical keys at different positions can count under
            // different tags.
            String tag = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x1f);
            // A missing entry starts at 1; an existing one is increased by 1.
            Integer previous = counts.get(tag);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Scans up to 32 values and returns the last index whose derived check value equals key, or -1
     * if none match.
     */
    public int seekMatch(int[] values, int key) {
        int mixed = seed ^ key;
        int reversed = Integer.reverseBytes(mixed);
        int state = 299885818;
        int acc = reversed ^ 0x11dfe4fa;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int shift = mixed & 0x1f;
            int step = mixed + ((mixed >> shift) - Integer.rotateRight(state, shift));
            acc -= step + state ^ (Integer.reverse(seed) ^ step);
            // The element's low five bits choose how far state is shifted, so the value affects
            // the check through state.
            state ^= state << (value & 0x1f);
            int folded = step + (((acc | step) ^ acc & 0x1d5) - Integer.rotateLeft(acc, acc & 0x1f));
            int rounds = 2;
            // Two passes adjust folded, choosing the branch by comparing a masked folded with the
            // round number.
            do {
                if (((folded | folded) ^ folded & 0x320) > rounds) {
                    folded += (acc ^ acc) + ((state | folded) ^ state & 0x208);
                } else {
                    folded -= state + folded - (acc + state);
                }
            } while (--rounds > 0);
            mixed = folded ^ folded * acc + Integer.rotateRight(state, seed & 0x1f);
            // Any later match overwrites result, so the highest matching index wins.
            if ((Integer.rotateLeft(state, 12) + acc ^ mixed) == key) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Splits the first 64 characters in reading order into pieces whose boundaries come from a
     * running state.
     */
    public String[] splitByPattern(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 299885864;
        int mix = bits ^ 0x11dfe528;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            // The subtraction binds first, so the character enters step as mix minus ch before the
            // XOR with acc.
            int step = acc ^ mix - ch;
            // Three rounds update state from mix and step, then step from state.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= (mix + step) * 95;
                step += (state | step) ^ state & 0x1e9;
                rounds = next;
            }
            int folded = step ^ (mix + state) * 725;
            int masked = (state | mix) ^ mix & 0xa8;
            acc = folded ^ this.seed * masked - (mix + folded) * 401;
            state = masked + ((acc ^ mix) - (masked + masked) * 345) - (mix - mix - ((mix | mix) ^ mix & 0xeb));
            mix ^= Integer.rotateRight(acc, mix & 0x1f) ^ (acc + acc) * 605;
            builder = builder.append(ch);
            // A piece ends when both bit 0 and bit 2 of the check value are clear, since the mask
            // is 5.
            if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters, read from last to first, into a list of pieces in that
     * reversed order.
     */
    public List<String> chunkText(String source) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 299885620;
        int mix = reversed ^ 0x11dfe434;
        if (source == null) {
            source = "";
        }
        int limit = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = source.charAt(limit - 1 - index);
            // The low two bits of acc times state select one update; 0 and 2 add a step into
            // state, 1 and 3 rebuild acc.
            int branch = acc * state & 3;
            int step;
            if (branch != 0) {
                if (branch == 1) {
                    acc += this.seed + state + (acc ^ state);
                } else if (branch != 2) {
                    acc = ((acc | state) ^ acc & 0x359) - Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    step = acc + acc;
                    state += step;
                }
            } else {
                step = state - state + Integer.rotateLeft(mix, mix & 0x1f);
                state += step;
            }
            // The character enters both folded and spread, so boundaries depend on the text.
            int folded = state ^ (mix ^ ch);
            int spread = mix ^ (folded + ch ^ Integer.rotateRight(folded, acc & 0x1f));
            state = folded ^ acc;
            // Each of two rounds rebuilds acc from left and right, chosen by whether the lowest
            // set bit of spread XOR state is below 10.
            for (int round = 0; round < 2; round++) {
                int left;
                int right;
                if ((Integer.lowestOneBit(spread) ^ state) < 10) {
                    left = (acc + spread) * 485;
                    right = spread - this.seed;
                } else {
                    left = acc | state;
                    right = state & 0x30f;
                }
                acc = left ^ right;
            }
            mix = spread + ((spread >>> (acc & 0x1f)) + (spread ^ state));
            builder = builder.append(ch);
            // A piece ends when bits 0 and 2 of the check value are both clear.
            if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing piece is kept so every read character is returned.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Returns a new byte array of up to 32 bytes, each derived from the input byte, key, seed and
     * the state built from earlier bytes.
     */
    public byte[] scrambleBytes(byte[] buf, int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int state = 299886287;
        int acc = bits ^ 0x11dfe6cf;
        int index = 0;
        int limit;
        if (buf == null) {
            limit = 0;
        } else {
            limit = Math.min(buf.length, 32);
        }
        byte[] out = new byte[limit];
        for (; index < limit; index++) {
            // The byte is sign-extended when used in int arithmetic below, so 0xFF enters as -1.
            byte value = buf[index];
            // When state minus seed differs from acc, acc is shifted left by state's low five
            // bits; otherwise acc and state feed into mixed.
            if (state - seed != acc) {
                acc <<= state & 0x1f;
            } else {
                mixed ^= acc + state;
            }
            if ((Integer.reverseBytes(acc) ^ mixed) == acc) {
                state ^= mixed - value;
                mixed += Integer.rotateRight(acc, value & 0x1f) - (mixed + mixed);
            } else {
                acc -= mixed ^ value ^ ((acc | acc) ^ acc & 0x331);
            }
            int step = state + (seed + state - (mixed + state));
            int square = mixed * mixed;
            state = (step - square ^ square - (mixed - value)) + (acc - acc ^ square);
            // The cast keeps only the low eight bits of the combined int.
            out[index] = (byte) (Integer.rotateLeft(state, 8) - acc ^ mixed);
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map with keys of the form prefix, original
     * key, hex suffix from the running state.
     */
    public Map<String, String> prefixEntries(Map<String, String> m, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 299885747;
        int mix = reversed ^ 0x11dfe4b3;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix becomes empty.
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int step = acc ^ (Integer.lowestOneBit(keyHash) ^ acc) + ((acc | acc) ^ acc & 0x85);
            // The low two bits of state times step choose one update: branch 0 and 1 XOR a delta
            // into step, 2 adds a shifted mix, 3 rotates step.
            int branch = state * step & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= ((mix | keyHash) ^ mix & 0x385) - (mix - state);
                        } else {
                            step = Integer.rotateLeft(step, keyHash & 0x1f) ^ state * keyHash;
                        }
                    } else {
                        step += mix << (state & 0x1f);
                    }
                } else {
                    delta = (Integer.highestOneBit(step) ^ mix) + (Integer.reverse(this.seed) ^ mix);
                    step ^= delta;
                }
            } else {
                delta = step ^ mix ^ Integer.rotateLeft(state, mix & 0x1f);
                step ^= delta;
            }
            for (int round = 0; round < 3; round++) {
                // With round 0 the shift distance is 0, so the else branch runs; for rounds 1 and
                // 2 the shift changes any nonzero state.
                if (state >>> (round & 0x1f) != state) {
                    step += Integer.rotateRight(mix, keyHash & 0x1f) + (step + step);
                } else {
                    mix = (state + step) * 663 + (step >> (step & 0x1f));
                }
            }
            acc = (state ^ mix) + (state - state);
            // Later entries whose derived keys collide overwrite earlier ones; null values become
            // the text null.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns a list of up to 64 longs; k is clamped to 0..64 so negative or zero k gives an empty
     * list.
     */
    public List<Long> hashSeries(int k) {
        int mixed = this.seed ^ k;
        int reversed = Integer.reverse(mixed);
        int state = 299886455;
        int acc = reversed ^ 0x11dfe777;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, k));
        for (int index = 0; index < limit; index++) {
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state + mixed < acc) {
                    state = ((acc | index) ^ acc & 0x51) - (Integer.bitCount(mixed) ^ acc);
                } else {
                    state = state & 0x3e ^ (state | mixed);
                }
                rounds = next;
            }
            int spread = (acc + mixed) * 349 - (Integer.highestOneBit(mixed) ^ acc);
            state += this.seed + state + (spread - state);
            mixed = spread - (((acc | index) ^ acc & 0x28a) - Integer.rotateRight(acc, acc & 0x1f));
            // The branch reads two bits of state starting at index & 31; branch 0 and 1 rebuild
            // mixed, 2 and 3 both update state.
            int branch = state >>> (index & 0x1f) & 3;
            int factor;
            if (branch != 0) {
                if (branch != 1) {
                    state = (mixed | index) ^ mixed & 0x2ce ^ state;
                } else {
                    factor = this.seed;
                    mixed = factor ^ mixed;
                }
            } else {
                factor = state - mixed - (mixed - acc);
                mixed = factor ^ mixed;
            }
            // High half from the rotated combination, low half from state masked to stop sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 20) + acc ^ mixed) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces returned in that
     * reversed order.
     */
    public String[] splitByRotation(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299886294;
        int mix = reversed ^ 0x11dfe6d6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int rotated = Integer.rotateLeft(state, mix & 0x1f);
            int current = this.seed;
            mix = (mix >>> (current & 0x1f)) + rotated;
            // The ternary chooses between acc shifted by its own low bits and state XOR 1, and the
            // result is reduced by an unsigned shift of state.
            acc = ((Integer.bitCount(current) ^ acc) >= 1 ? acc >> (acc & 0x1f) : state ^ 1)
                    - (state >>> (this.seed & 0x1f));
            state += acc << (state & 0x1f);
            // Each of the three passes rotates mix by the previous state's low five bits, so only
            // the last rotation is kept in state.
            for (int round = 0; round < 3; round++) {
                state = Integer.rotateRight(mix, state & 0x1f);
            }
            builder = builder.append(ch);
            // A piece ends when bits 1 and 2 of the check value are both clear, since the mask is
            // 6.
            if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to the first 64 characters in reading order together with seedIn and seed; a null
     * text is treated as empty.
     */
    public int hashString(String text, int seedIn) {
        int mixed = seedIn ^ seed;
        int reversed = Integer.reverse(mixed);
        int state = 299885629;
        int acc = reversed ^ 0x11dfe43d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            acc += Integer.highestOneBit(mixed) ^ acc;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds compare an unsigned shift of acc with next, which is 1 and then 0,
                // choosing which of acc and state changes.
                if (acc >>> (acc & 0x1f) == next) {
                    acc += (acc ^ mixed) - seed * mixed;
                } else {
                    state ^= state + next - (seed ^ mixed);
                }
                rounds = next;
            }
            // The character's low five bits set the rotation of acc inside spread.
            int shift = ch & 0x1f;
            int spread = (mixed ^ ((mixed | state) ^ mixed & 0x288) - Integer.rotateRight(acc, shift)) << (seed & 0x1f);
            Integer.rotateLeft(state, shift);
            // Four rounds fold state's shifted spread and a scaled acc plus state into spread.
            for (int round = 0; round < 4; round++) {
                spread ^= (spread >> (state & 0x1f)) + (acc + state) * 171;
            }
            int product = acc * state;
            state -= product + product;
            mixed = spread ^ spread - acc;
        }
        // The result combines rotated state, mixed and acc after the last character.
        return Integer.rotateLeft(state, 15) ^ mixed ^ acc;
    }

    /**
     * Buckets the first 32 values, read from the last of them back to the first, into buckets
     * 0..14; each stored element is value XOR the mix of that step.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] data) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299885841;
        int mix = reversed ^ 0x11dfe511;
        int index = 0;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; index < limit; index++) {
            // limit - 1 - index walks the clamped prefix backwards.
            int value = data[limit - 1 - index];
            // The low two bits of acc XOR mix choose one update; branches 0 and 3 rebuild mix with
            // a step, 1 mixes state, 2 adjusts mix from state.
            int branch = (acc ^ mix) & 3;
            int step;
            if (branch != 0) {
                if (branch == 1) {
                    int current = this.seed;
                    state ^= (state + current) * 605 + (current + mix) * 61;
                } else if (branch == 2) {
                    mix -= mix - state - state * state;
                } else if (branch != 3) {
                    acc ^= (state | mix) ^ state & 0x3e5;
                } else {
                    mix = (state + value) * 321;
                    step = acc - this.seed;
                    mix += step;
                }
            } else {
                step = Integer.rotateLeft(state, mix & 0x1f) + (state ^ state);
                mix += step;
            }
            int spread = mix + (mix + mix) * 257;
            mix = spread ^ state << (spread & 0x1f);
            acc = acc - (state ^ state ^ Integer.rotateRight(mix, state & 0x1f)) ^ (Integer.reverse(state) ^ state);
            // Clearing the sign bit keeps the remainder non-negative, so buckets run 0..14; e.g.
            // 2147483643 % 15 is 13.
            int bucket = ((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 15;
            // TreeMap lists only buckets that got values, in ascending order, with values in
            // processing order.
            List<Integer> bucketValues = buckets.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                buckets.put(bucket, bucketValues);
            }
            bucketValues.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Returns a new array of up to 32 doubles, each the input times a factor in 1..128 divided by
     * one plus the absolute value of mix.
     */
    public double[] transformDoubles(double[] src) {
        int state = this.seed;
        int seedBits = Integer.bitCount(state);
        int acc = 299886205;
        int mix = seedBits ^ 0x11dfe67d;
        int index = 0;
        int limit;
        if (src == null) {
            limit = 0;
        } else {
            limit = Math.min(src.length, 32);
        }
        double[] out = new double[limit];
        for (; index < limit; index++) {
            int bits = (int) Double.doubleToLongBits(src[index]);
            int rounds = 4;
            // Four passes rotate acc plus acc times state right by state's low five bits.
            do {
                acc = Integer.rotateRight(acc + acc * state, state & 0x1f);
            } while (--rounds > 0);
            acc += (mix ^ bits) - ((state | acc) ^ state & 0x224);
            int spread = state ^ (this.seed * acc ^ state << (acc & 0x1f));
            // The comparison with the value's low 32 bits decides whether mix and acc are rebuilt
            // or spread is adjusted.
            if ((Integer.reverse(acc) ^ spread) > bits) {
                mix = acc - mix;
                acc += mix - spread;
            } else {
                spread += Integer.highestOneBit(mix) ^ acc ^ acc + acc;
            }
            mix ^= mix - bits;
            state = spread ^ acc - spread - ((mix | spread) ^ mix & 0x380);
            // The divisor uses mix rather than acc and is at least 1; mix is converted to double
            // first, so Integer.MIN_VALUE causes no overflow.
            out[index] = src[index] * (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to another in one pass: a conditional choice of result followed by a scaled,
     * rotated fold with mixed.
     */
    public int mixOnce(int x) {
        int mixed = seed ^ x;
        int acc = Integer.reverse(mixed) ^ 0x11dfe463;
        int sum = mixed + x;
        // sum is scaled and XORed with a fixed mask before being subtracted from the base
        // constant.
        int base = 299885667 - (sum * 59 ^ 0xeb210206);
        int folded = acc - (base ^ x ^ (Integer.reverseBytes(acc) ^ base));
        int result;
        if (mixed * mixed == 19) {
            result = sum * 223;
            mixed -= Integer.rotateRight(mixed, mixed & 0x1f) - (seed ^ mixed);
        } else {
            result = base + x + folded;
        }
        // The whole sum is rotated left by 11 before result is added and mixed XORed in.
        return Integer.rotateLeft(((result + x) * 835 ^ Integer.rotateRight(result, seed & 0x1f) ^ base)
                + Integer.rotateLeft(mixed, x & 0x1f), 11) + result ^ mixed;
    }
}
