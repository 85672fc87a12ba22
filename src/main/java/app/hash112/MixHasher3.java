/*
 * Deterministic routines that hash, split, bucket, encode and sketch ints, longs, bytes, strings
 * and small matrices, each starting from fixed constants combined with the shared state field. No
 * method writes state, and none calls another, so the methods can run in any order. Apart from
 * chainedHash, which also calls util7.scramble, each result depends only on the arguments and the
 * current state value, and changing state changes later results. Inputs are capped before use:
 * flat arrays at 32 elements, strings at 64 characters, matrices at 16 rows by 16 columns, and
 * requested stream lengths at 64. A null input is treated as empty. Long results pack two mixed
 * 32-bit words into one value.
 */
package app.hash112;

import app.hash77.util7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hash helpers for splitting, scrambling, and sketching data.
 */
public final class MixHasher3 {
    /**
     * Shared seed read by every method: each one XORs, reverses or bit-counts it into its starting
     * values, and most rounds reread it. It is public and not final, so a caller assigning a new
     * value changes all later results of every method. With the default 4216, state & 0x1f is 24,
     * which is the shift or rotation distance wherever that expression appears.
     */
    public int state = 4216;
    public final long salt;

    public MixHasher3() {
        salt = 81738372L;
    }

    /**
     * Hashes a possibly jagged matrix cell by cell, row by row, so cell order matters. Null rows
     * are skipped. A null matrix and a matrix whose rows are all null or empty both leave hash, m
     * and mix at their starting values.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int hash = 81739237;
        int m = reverse ^ 0x4df3de5;
        // A 20-row matrix is read only through row 15, and a 40-wide row only through column 15.
        // Cells beyond those limits do not affect the result.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int round = 0;
                    int rounds;
                    // The body runs for round 0 and 1 and breaks at round 2. That break leaves
                    // rounds at 2, so the do-while below runs exactly twice.
                    while (true) {
                        rounds = 2;
                        if (round >= 2) {
                            break;
                        }
                        hash -= mix * m + Integer.rotateLeft(hash, mix & 0x1f);
                        round++;
                    }
                    do {
                        mix = ((m | hash) ^ m & 0x21b) - Integer.rotateRight(mix
                                + (Integer.reverseBytes(this.state) ^ hash ^ Integer.rotateRight(hash, mix & 0x1f)), hash & 0x1f);
                    } while (--rounds > 0);
                    // The hash value from the rounds above is pushed forward together with state
                    // and m. m then takes a rotated mix, so each later cell starts from different
                    // values.
                    hash = this.state + m + hash;
                    m += Integer.rotateLeft(mix, m & 0x1f);
                    int rotateRight = Integer.rotateRight(m, m & 0x1f);
                    // The cell value enters only here, as the rotation distance v & 0x1f. Only its
                    // low five bits matter, so 3 and 35 produce the same update.
                    int blended = mix + (Integer.rotateLeft(mix, v & 0x1f) ^ rotateRight);
                    mix = (blended & 0x1a2 ^ (blended | hash)) + (blended << (this.state & 0x1f));
                }
            }
        }
        // The high word is (rotateLeft(hash, 31) + m) ^ mix, because + binds tighter than ^,
        // shifted up 32 bits. The low word is hash masked to 32 bits, because a negative int
        // widened to long would otherwise set every upper bit and invert the high word. Example:
        // high word 1 and hash -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(hash, 31) + m ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation is exactly that
     * prefix. Cut points come from a bit test on the mixed state, not from delimiter characters,
     * so no character is dropped or repeated.
     */
    public List<String> splitTokens(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int mask = 81739350;
        int guard = reverse ^ 0x4df3e56;
        // Null text becomes empty, which makes limit 0 and returns an empty list.
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            // Signed comparison: any negative XOR result is below 29 and takes the multiply path;
            // large positive values take the mask path.
            if ((mix ^ guard) < 29) {
                int scaled = (mask + ch) * 339;
                mix = scaled - ((guard + scaled) * 681 - (Integer.bitCount(mask) ^ scaled));
            } else {
                mask += (Integer.lowestOneBit(ch) ^ mask) - ((mix | mix) ^ mix & 0xc7);
            }

            guard = mix >> (guard & 0x1f);
            mix = (mask ^ ch) - (mix & 0x2e ^ (mix | guard));
            // mask - (mask - guard) equals guard even when the subtraction wraps, so this step
            // sets mask to guard.
            mask -= mask - guard;
            token.append(ch);

            // A cut happens when bits 0 and 2 (mask 5) of the mixed value are both clear. The test
            // runs after the character is appended, so every part is non-empty and ends with the
            // character that triggered the cut.
            boolean boundary = ((Integer.rotateLeft(mask, 27) + guard ^ mix) & 5) == 0;
            if (boundary) {
                parts.add(token.toString());
                token = new StringBuilder();
            }
        }

        // Adds the unfinished tail. When the last character already closed a part, the builder is
        // empty and nothing is added, so the list never holds an empty string.
        if (token.length() > 0) parts.add(token.toString());
        return parts;
    }

    /**
     * Second capped matrix hash. For each cell it chooses between two updates by comparing a probe
     * with key, then adds two lanes into key and advances mix and seed. seed becomes the low word
     * of the result. Null rows are skipped.
     */
    public long hashNestedArrays(int[][] matrix) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int seed = 81738783;
        int key = reverse ^ 0x4df3c1f;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int current = this.state;
                    int probe = seed + ((mix | current) ^ mix & 0x37c);
                    // Precedence makes the test ((probe | v) ^ (probe & 0x10e)) != key. The
                    // unequal case adjusts probe and mix. The equal case only rewrites key.
                    if (((probe | v) ^ probe & 0x10e) != key) {
                        probe += ((key | key) ^ key & 0x139) - (probe >>> (v & 0x1f));
                        mix += probe * current + current * key;
                    } else {
                        key ^= key >>> (current & 0x1f) ^ Integer.rotateLeft(probe, mix & 0x1f);
                    }
                    // Lane 0 carries the cell value through probe + v. Lane 1 is key shifted by
                    // mix's low five bits. Both are folded into key in order, and shift is reused
                    // in the fold below.
                    int[] lanes = new int[2];
                    lanes[0] = probe + v;
                    int shift = mix & 0x1f;
                    lanes[1] = key << shift;
                    for (int j = 0; j < 2; j++) {
                        key += (probe & 0x316 ^ (lanes[j] | probe)) - Integer.rotateRight(mix, key & 0x1f);
                    }
                    int folded = mix ^ Integer.rotateLeft(key, shift);
                    mix = folded - ((key + key) * 835 + (folded << (probe & 0x1f)));
                    // seed takes the value again through v * probe, so every cell affects both
                    // words of the packed result.
                    seed = (probe ^ (probe - key ^ v * probe)) + Integer.rotateRight(mix, key & 0x1f);
                }
            }
        }
        // Packs (rotateLeft(seed, 9) + key) ^ mix into the high word and seed, masked to 32 bits,
        // into the low word.
        return (long) (Integer.rotateLeft(seed, 9) + key ^ mix) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs in index order. Each long is first reduced to an int by XORing its
     * high and low halves, then used as a rotation distance for spread.
     */
    public long hashLongArray(long[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int mask = 81739052;
        int anchor = reverse ^ 0x4df3d2c;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long current = values[i];
            // Folding example: 0x0000000500000003L gives 5 ^ 3 = 6. Only the low five bits of this
            // fold are used, at the rotation below.
            int bits = (int) (current ^ current >>> 32);
            int tick = 4;
            // tick starts at 4 and the pre-decrement test stops after the fourth pass, so anchor
            // is updated four times per element.
            do {
                anchor = anchor - ((this.state ^ mask) + ((mix | mask) ^ mix & 0x1b0)) ^ mask - mix + (mix + mask) * 275;
            } while (--tick > 0);
            int sum = mask + anchor;
            int spread = mix + sum * 971;
            mask = (Integer.highestOneBit(spread) ^ anchor) - sum;
            // mask + mask is twice the mask just computed, so this step depends on the
            // highestOneBit result above.
            mix = spread - (Integer.rotateLeft(spread, bits & 0x1f) - (mask + mask));
            anchor ^= mask * mix;
        }

        // Build a final signature so we can summarise the long[] in one number.
        return (long) (Integer.rotateLeft(mask, 16) - anchor ^ mix) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Returns an array of the same capped length. Each entry depends on the input value and on
     * pivot, baseline and mix carried over from earlier elements, so an output reflects its
     * position and the earlier values as well as its own value.
     */
    public int[] scrambleInts(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int pivot = 81738937;
        int baseline = reverseBytes ^ 0x4df3cb9;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] output = new int[length];
        for (; index < length; index++) {
            int token = values[index];
            int test = (mix + mix) * 313;
            int tick = 1;
            // tick starts at 1, so the body runs once per element. next is taken before the test,
            // and the loop exits when tick reaches 0.
            while (true) {
                int next = tick - 1;
                if (tick <= 0) {
                    break;
                }
                // Signed test that wraps. With baseline near Integer.MAX_VALUE and a positive
                // test, the sum overflows to a negative number and the else branch runs.
                if (baseline + test >= baseline) {
                    test -= Integer.reverse(test) ^ baseline ^ test - test;
                } else {
                    baseline -= (Integer.highestOneBit(pivot) ^ test) - (baseline - baseline);
                }
                tick = next;
            }

            // The low two bits of test ^ baseline pick one of four updates. Case 0 shifts test
            // left by the token's low five bits. Case 3 subtracts test + token from pivot, since
            // pivot - pivot adds nothing.
            int trio = (test ^ baseline) & 3;
            int delta;
            if (trio != 0) {
                if (trio == 1) {
                    baseline -= this.state;
                } else if (trio == 2) {
                    pivot += (pivot ^ test) - (test << (token & 0x1f));
                } else {
                    delta = test + token + (pivot - pivot);
                    pivot -= delta;
                }
            } else {
                delta = test << (token & 0x1f);
                pivot -= delta;
            }

            int rotated = pivot + Integer.rotateRight(pivot, token & 0x1f);
            // test - (test - token) equals token under wrapping arithmetic, so mix becomes the
            // current input value for the steps below.
            mix = test - (test - token);
            pivot = rotated ^ baseline + baseline;
            baseline -= mix * pivot - (this.state + mix) * 903;
            // The output combines pivot rotated left 5 with mix and the baseline just updated.
            output[index] = Integer.rotateLeft(pivot, 5) ^ mix ^ baseline;
        }
        return output;
    }

    /**
     * Folds up to 32 longs, in index order, into one packed long. Each long is reduced to an int
     * by XORing its halves and mixed into right through bias and merged.
     */
    public long foldLongs(long[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int right = 81738629;
        int left = reverse ^ 0x4df3b85;

        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long sample = values[i];
            int probe = (int) (sample ^ sample >>> 32);
            for (int tick = 0; tick < 4; tick++) {
                int current = this.state;
                int drift = mix - current - (mix >> (current & 0x1f));
                right = (left + drift) * 765 + drift;
            }

            int bias = mix - this.state + right * mix;
            // merged is 2 * bias - probe. right then subtracts twice merged, so the folded long
            // reaches right as 2 * probe, alongside 4 * bias.
            int merged = bias + (bias - probe);
            right = (mix ^ left) - (merged + merged);
        }

        // Packs rotateLeft(right, 7) ^ mix ^ left into the high word and right, masked to 32 bits,
        // into the low word.
        return (long) (Integer.rotateLeft(right, 7) ^ mix ^ left) << 32 ^ right & 0xffffffffL;
    }

    /**
     * Walks up to 32 longs from the last capped index back to the first. Each folded long steers
     * the rotations that rebuild mix and channelA.
     */
    public long hashLongs(long[] values) {
        int mix = this.state;
        int channelA = Integer.bitCount(mix) ^ 0x4df3c9e;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        for (; index < limit; index++) {
            // For five values the visit order is 4, 3, 2, 1, 0. With more than 32 values the walk
            // starts at index 31, not at the array's last element.
            long sample = values[limit - 1 - index];
            int part = (int) (sample ^ sample >>> 32);
            Integer.rotateRight(channelA, 30);
            int rotated = Integer.rotateRight(81738910, part & 0x1f);
            int spread = (Integer.bitCount(rotated) ^ 0x4df3c9e) + Integer.rotateLeft(channelA, rotated & 0x1f);
            int current = this.state;
            mix = spread + (channelA + current);
            // Compares state times the constant, which wraps, with the folded long. Inequality
            // reassigns channelA from mix; equality adds a rotated mix instead.
            if (current * 81738910 != part) {
                channelA = Integer.lowestOneBit(81738910) ^ 0x4df3c9e ^ (mix + 81738910) * 687 ^ channelA;
            } else {
                channelA += 0x999e7184 ^ Integer.rotateRight(mix, 30);
            }
        }

        // The high word combines channelA and mix. The low word is the constant masked to 32 bits.
        return (long) (Integer.rotateLeft(81738910, 9) - channelA ^ mix) << 32 ^ 81738910 & 0xffffffffL;
    }

    /**
     * Puts up to 32 ints into at most seven buckets keyed 0 to 6, visiting the values last to
     * first. Each stored entry is the value XORed with the current triangle, not the value itself.
     * The LinkedHashMap keeps buckets in order of first use, and a key that receives no value
     * never appears.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int wave = 81738918;
        int triangle = reverseBytes ^ 0x4df3ca6;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int sample = values[length - 1 - i];
            Integer.reverse(sample);
            // Three rounds stir wave with mix, each rotation distance taken from wave's low five
            // bits, before the value is involved.
            for (int k = 0; k < 3; k++) {
                int shift = wave & 0x1f;
                wave -= Integer.rotateLeft(mix, shift) ^ wave << shift;
            }

            mix -= (Integer.bitCount(wave) ^ wave) + (Integer.bitCount(mix) ^ triangle);
            int probe = wave ^ ((mix | wave) ^ mix & 0x117 ^ mix - wave);
            int k = 2;
            // Runs two passes, with next equal to 1 and then 0. Each pass compares probe shifted
            // by triangle's low bits with next and replaces probe.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if (probe >> (triangle & 0x1f) != next) {
                    probe = this.state + mix;
                } else {
                    probe = triangle * next;
                }
                k = next;
            }

            int current = this.state;
            // probe - (probe ^ sample) is where the value first enters the state for this element.
            wave = probe - (probe ^ sample);
            triangle = (probe + probe) * 479 - (mix + current) * 527 ^ (Integer.reverseBytes(current) ^ mix);
            // Clearing the sign bit before % 7 keeps the key in 0..6. A mixed value of -1 becomes
            // 2147483647, whose remainder by 7 is 1.
            int bucketKey = ((Integer.rotateLeft(wave, 6) - triangle ^ mix) & 0x7fffffff) % 7;
            // Creates and registers a bucket the first time its key is produced; later hits append
            // to the same list.
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketKey, bucket);
            }
            bucket.add(sample ^ triangle);
        }
        return buckets;
    }

    /**
     * Returns one running total per processed element. prefixes[i] is the wrapping long sum of the
     * packed words of steps 0 through i, so prefixes[i] - prefixes[i - 1] recovers the word of
     * step i.
     */
    public long[] prefixHashes(int[] values) {
        int mix = this.state;
        int anchor = 0x4df3d60 ^ Integer.reverse(mix);
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] prefixes = new long[limit];
        long accumulator = 0L;
        for (; index < limit; index++) {
            int sample = values[index];
            // mix ^ mix is 0, so this subtracts anchor rotated by state's low five bits from mix.
            mix -= Integer.rotateRight(anchor, this.state & 0x1f) - (mix ^ mix);
            Integer.rotateRight(mix, mix & 0x1f);
            int probe = (anchor ^ mix) - (anchor - mix);
            anchor = probe - anchor;
            int th = 2;
            do {
                // Two passes. On each, (probe ^ anchor) != anchor holds whenever probe is nonzero,
                // because x ^ a equals a only for x = 0.
                if ((probe ^ anchor) != anchor) {
                    anchor -= (probe + mix) * 59;
                } else {
                    mix = Integer.rotateLeft(probe, mix & 0x1f);
                }
            } while (--th > 0);
            // Words are added, not XORed, so the running total wraps silently on overflow. A null
            // or empty input yields an empty array.
            accumulator += (long) (Integer.rotateLeft(probe, 8) + anchor ^ mix) << 32 ^ probe & 0xffffffffL;
            prefixes[index] = accumulator;
        }
        return prefixes;
    }

    /**
     * Groups up to 32 ints, in forward order, under twelve keys 0 to 11. Each entry is stored as
     * value ^ drift, using the drift already updated for that value. Buckets appear in order of
     * first use.
     */
    public Map<Integer, List<Integer>> groupByModulo12(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int lane = 81739014;
        int drift = reverse ^ 0x4df3d06;

        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int number = values[i];
            int spread = drift + (mix ^ drift);
            // spread - spread is 0, and ^ binds looser than -, so probe is 0 ^ (reverse(spread) ^
            // lane).
            int probe = spread - spread ^ (Integer.reverse(spread) ^ lane);
            int k = 2;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                int current = this.state;
                // Unsigned shift: for shifts of 1 to 31 the result is non-negative and is compared
                // as an unsigned magnitude. With a shift of 0, a negative probe stays negative and
                // takes the else branch.
                if (probe >>> (current & 0x1f) > 7) {
                    probe -= (current + spread) * 923 ^ ((probe | number) ^ probe & 0x1fc);
                } else {
                    lane += probe - probe;
                }
                k = next;
            }

            mix = probe - Integer.rotateLeft(spread, this.state & 0x1f);
            drift = spread + (mix + spread) * 215;
            lane += Integer.rotateRight(lane, drift & 0x1f) - (drift + lane);
            // Clears the sign bit before % 12. A mixed value of -1 becomes 2147483647, and
            // 2147483647 % 12 is 7.
            int bucketKey = ((Integer.rotateLeft(lane, 24) + drift ^ mix) & 0x7fffffff) % 12;
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketKey, bucket);
            }
            bucket.add(number ^ drift);
        }
        return buckets;
    }

    /**
     * Produces one mixed int per input, up to 32, advancing axis, stuff and mix across elements.
     * The value enters only through Integer.highestOneBit(v), so values with the same top set bit,
     * such as 5 and 6 (both 4), feed identical updates.
     */
    public int[] transformArray(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int axis = 81738557;
        int stuff = bitCount ^ 0x4df3b3d;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (; index < length; index++) {
            int v = values[index];
            // Precedence makes this (stuff + stuff) & 3. The nested ifs then pick one of four
            // updates to axis, stuff or mix.
            int branch = stuff + stuff & 3;
            int tick = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            axis += axis - stuff;
                        } else {
                            stuff = this.state + axis - (stuff + axis) * 159;
                        }
                    } else {
                        mix ^= this.state + stuff;
                    }
                } else {
                    axis -= stuff >> (axis & 0x1f);
                }
            } else {
                stuff = mix - stuff;
            }

            // Precedence: ((mix | stuff) ^ (mix & 0x2e7)) + (axis << (axis & 0x1f)) is XORed into
            // mix.
            mix ^= ((mix | stuff) ^ mix & 0x2e7) + (axis << (axis & 0x1f));
            axis += stuff;
            stuff -= this.state + stuff ^ (axis + stuff) * 33;

            // tick is 2, so the do-while runs twice, each pass reading the stuff left by the pass
            // before.
            do {
                int spread = stuff + (Integer.highestOneBit(v) ^ stuff);
                int current = this.state;
                stuff = spread ^ (mix ^ current) - Integer.rotateLeft(mix, current & 0x1f);
            } while (--tick > 0);
            // The output combines axis rotated left 23 with mix and the final stuff.
            result[index] = Integer.rotateLeft(axis, 23) ^ mix ^ stuff;
        }
        return result;
    }

    /**
     * Maps up to 32 ints to mixed ints. For each element three lanes built from mix, feed and the
     * value are folded into mix, then feed and spin advance, so every output depends on all
     * earlier inputs.
     */
    public int[] mixArray(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int spin = 81739359;
        int feed = reverseBytes ^ 0x4df3e5f;

        int cap;
        if (values == null) {
            cap = 0;
        } else {
            cap = Math.min(values.length, 32);
        }
        int[] result = new int[cap];
        for (int i = 0; i < cap; i++) {
            int[] lanes = new int[3];
            int token = values[i];

            int holder = feed - Integer.rotateLeft(mix, mix & 0x1f);
            lanes[0] = (mix | mix) ^ mix & 0x1af;
            lanes[1] = Integer.rotateLeft(holder, holder & 0x1f);
            lanes[2] = mix * token;
            // Lane order matters: each pass reads mix as updated by the previous lane, and lane 2
            // carries mix * token.
            for (int j = 0; j < 3; j++) {
                mix += (spin >>> (lanes[j] & 0x1f)) + (mix ^ spin);
            }
            feed = (holder + spin) * 7 + (this.state + spin);
            // The token enters spin twice: as the rotation distance for feed and by subtraction
            // from feed.
            spin = spin + (Integer.highestOneBit(mix) ^ feed) + (Integer.rotateRight(feed, token & 0x1f) ^ feed - token);
            int twin = (mix ^ (this.state + spin ^ mix)) + (Integer.reverseBytes(spin) ^ spin);
            mix = (twin >> (twin & 0x1f)) + ((spin | spin) ^ spin & 0x2d7);
            // Precedence: ((rotateLeft(spin, 6) - feed) ^ mix) is the stored output.
            result[i] = Integer.rotateLeft(spin, 6) - feed ^ mix;
        }
        return result;
    }

    /**
     * Builds a mixed int for each of the first 32 inputs, then insertion-sorts those mixed ints.
     * The result holds the mixed values in order, not the inputs.
     */
    public int[] sortedCopy(int[] values, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int mask = 81739133;
        int code = bitCount ^ 0x4df3d7d;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] sorted = new int[length];
        int start;
        // start is set to 1 before every exit test, so when the loop ends the sort below begins at
        // index 1. For length 0 or 1 the sort loop does not run.
        while (true) {
            start = 1;
            if (index >= length) {
                break;
            }
            int val = values[index];
            mask += code * mix;
            mix ^= ((mix | mix) ^ mix & 0x249) - ((mix | mask) ^ mix & 0xed);
            code = Integer.highestOneBit((code ^ (mix ^ val ^ (code ^ code))) - (Integer.reverse(val) ^ mask)) ^ mix;
            int current = this.state;
            // Subtraction binds tighter than &, so the branch is (mask - state) & 3. Case 0 is the
            // only path where val enters mix directly.
            int branch = mask - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            mask += (mix + mix) * 883;
                        } else {
                            delta = (code >> (mix & 0x1f)) + (Integer.reverseBytes(current) ^ mix);
                            mix ^= delta;
                        }
                    } else {
                        delta = (Integer.highestOneBit(code) ^ mask) - (mix - mix);
                        mix ^= delta;
                    }
                } else {
                    code ^= (mix ^ mask) - (mask ^ code);
                }
            } else {
                mix += (code ^ val) - val * mask;
            }
            // The mixed value is written at the input's index. Order is fixed only by the sort
            // that follows.
            sorted[index] = Integer.rotateLeft(mask, 16) + code ^ mix;
            index++;
        }

        // Insertion sort, descending when requested.
        for (; start < length; start++) {
            // Shifts larger neighbours right, or smaller ones when descending, until picked fits.
            // Equal values are never passed, so the sort is stable. Ascending [3, 1, 2]: picking 1
            // shifts 3, giving [1, 3, 2]; picking 2 shifts 3, giving [1, 2, 3].
            int picked = sorted[start];
            int leader;
            for (leader = start - 1; leader >= 0 && (descending ? sorted[leader] < picked : sorted[leader] > picked); leader--) {
                sorted[leader + 1] = sorted[leader];
            }
            // The inner loop stops one slot left of the insertion point, or at -1, so leader is
            // advanced before storing.
            leader++;
            sorted[leader] = picked;
        }
        return sorted;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a lower-case hex suffix
     * from 0 to 1f taken from the running mix. The suffix depends on state carried from earlier
     * tokens, so equal tokens at different positions can fall under different keys. A null token
     * hashes as 0 and contributes an empty prefix.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int orbit = 81738604;
        int anchor = bitCount ^ 0x4df3b6c;
        int sample = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < sample; i++) {
            String token = values[i];
            int hashed;
            if (token == null) {
                hashed = 0;
            } else {
                // String.hashCode is fixed by the platform, so keys and counts repeat across runs
                // for the same state and input.
                hashed = token.hashCode();
            }
            int shifted = anchor + Integer.rotateLeft(mix, hashed & 0x1f);
            int probe = shifted ^ (shifted ^ mix) - (Integer.highestOneBit(hashed) ^ shifted);
            int th = 2;
            // Two passes. On the equal branch th is multiplied into orbit, using 2 on the first
            // pass and 1 on the second.
            do {
                if ((this.state + mix) * 285 != probe) {
                    mix = (probe >>> (probe & 0x1f)) - (mix - hashed);
                } else {
                    orbit ^= mix * th;
                }
            } while (--th > 0);
            orbit ^= orbit + mix;
            anchor = probe - (orbit * orbit - (Integer.reverse(probe) ^ orbit));
            int current = this.state;
            if ((mix ^ current) >= mix) {
                mix = (mix ^ mix + mix + (mix ^ orbit)) - anchor;
            } else {
                mix = (mix + current) * 151 ^ hashed + orbit;
            }
            String raw = values[i];
            // Trims surrounding whitespace before appending the suffix, so " ab " and "ab" share a
            // prefix. A masked value of 26 appends "1a", giving "ab1a".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(orbit, 24) - anchor ^ mix) & 0x1f);
            // A first sighting stores 1; a repeat stores one more than the stored count. The
            // LinkedHashMap keeps first-insertion order.
            Integer count = tally.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            tally.put(key, total);
        }
        return tally;
    }

    /**
     * Same running-sum pattern as prefixHashes, with four lanes per element folded into orbit.
     * sums[i] holds the wrapping long sum of the packed words of elements 0 through i.
     */
    public long[] cumulativeHashes(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int orbit = 81739130;
        int anchor = bitCount ^ 0x4df3d7a;

        int cap;
        if (values == null) {
            cap = 0;
        } else {
            cap = Math.min(values.length, 32);
        }
        long[] sums = new long[cap];
        long bucket = 0L;
        for (int i = 0; i < cap; i++) {
            int[] lanes = new int[4];
            int token = values[i];
            int shift = anchor ^ mix - this.state;
            lanes[0] = (shift | shift) ^ shift & 0x25a;
            lanes[1] = mix ^ shift;
            int twin = orbit + token;
            lanes[2] = twin;
            lanes[3] = twin * 249;
            // Each lane is added together with shift, so shift is counted four times and lanes 2
            // and 3 carry the token into orbit.
            for (int j = 0; j < 4; j++) {
                orbit += lanes[j] + shift;
            }
            int current = this.state;
            anchor = shift ^ (mix ^ current) + shift * token;
            orbit ^= mix ^ mix ^ orbit - mix;
            mix ^= current ^ anchor;
            // Signed test: any negative orbit ^ token takes the first branch, which sets mix to
            // twice (orbit - anchor).
            if ((orbit ^ token) < 24) {
                Integer.reverseBytes(token);
                int step = orbit - anchor;
                mix = step + step;
            } else {
                orbit -= Integer.rotateRight(anchor, mix & 0x1f);
            }
            // The word is (rotateLeft(orbit, 30) ^ mix ^ anchor) in the high half and orbit,
            // masked, in the low half. It is added into bucket with wraparound.
            bucket += (long) (Integer.rotateLeft(orbit, 30) ^ mix ^ anchor) << 32 ^ orbit & 0xffffffffL;
            sums[i] = bucket;
        }
        return sums;
    }

    /**
     * Combines seed with state into key. It then advances orbit and acc once per character, for up
     * to 64, and returns rotateLeft(acc, 27) ^ key ^ orbit.
     */
    public int digestString(String text, int seed) {
        int key = seed ^ state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 81739106;
        int orbit = reverseBytes ^ 0x4df3d62;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            // dual is fixed for the whole element, so each inner pass reads the same dual while
            // orbit is rewritten.
            int dual = key + orbit;
            int tri = 3;

            while (true) {
                int next = tri - 1;
                if (tri <= 0) {
                    break;
                }
                orbit = (state + key) * 67 ^ ((dual | dual) ^ dual & 0x1f4);
                tri = next;
            }
            // orbit and acc carry from one character to the next; key stays as set at entry.
            orbit = (orbit + key) * 947;
            acc = dual - ((orbit + dual) * 619 - (key - key));
        }
        return Integer.rotateLeft(acc, 27) ^ key ^ orbit;
    }

    /**
     * Emits one character in 32..95 per processed position, walking from position limit - 1 down
     * to 0. The output length equals the capped input length: 64 for longer text, 0 for null or
     * empty.
     */
    public String maskReversed(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 81739131;
        int key = bitCount ^ 0x4df3d7b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            int next = key ^ (Integer.bitCount(mix) ^ acc ^ acc * key);
            mix -= Integer.rotateRight(mix, mix & 0x1f);
            Integer.rotateLeft(mix, acc & 0x1f);
            // Four rounds of mix ^= acc + mix, with acc unchanged during the loop.
            for (int round = 0; round < 4; round++) {
                mix ^= acc + mix;
            }
            int current = this.state;
            int scaled = (mix + current) * 5;
            int sum = mix + scaled;
            // key and acc both depend on sum, so they carry every earlier position's mix into the
            // next character.
            key = next + sum * 97;
            acc = (current ^ key) - sum * 347 ^ scaled;
            // Printable character in the range 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 13) - key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive chunks and returns them as an array. A chunk
     * ends after any character where bits 0 and 1 of the mixed value are clear, and any remainder
     * is appended, so joining the chunks restores the prefix.
     */
    public String[] splitChunks(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 81738667;
        int key = reverse ^ 0x4df3bab;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            Integer.rotateLeft(mix, key & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc += this.state;
            }
            int current = this.state;
            // (key + state) & 3 picks one of four updates. Only case 0 reads the character,
            // through acc - ch.
            int branch = key + current & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix += Integer.bitCount(current) ^ mix;
                } else if (branch == 2) {
                    acc = (acc + acc) * 853;
                } else {
                    delta = mix ^ mix ^ (Integer.reverse(current) ^ acc);
                    acc ^= delta;
                }
            } else {
                delta = acc - ch - (acc - current);
                acc ^= delta;
            }
            int folded = Integer.bitCount(mix) ^ mix;
            Integer.rotateRight(acc, mix & 0x1f);
            acc = (mix + mix) * 957;
            // The character also reaches key through highestOneBit(ch): for 'a' (97) that is 64.
            key = folded - (Integer.highestOneBit(ch) ^ mix);
            builder = builder.append(ch);
            // Bits 0 and 1 of ((rotateLeft(acc, 17) - key) ^ mix) must both be zero for a cut. The
            // current character is already in the builder, so no chunk is empty.
            if (((Integer.rotateLeft(acc, 17) - key ^ mix) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // A presized array is passed for toArray to fill; an empty list yields a zero-length
        // array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with state into another int through four rounds that alternate updates of key
     * and acc. The same seed and state always give the same result.
     */
    public int mixInt(int seed) {
        int key = state ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 81738405;
        // Multiplication wraps, so offset is defined for every seed, including extreme ones.
        int offset = (reverseBytes ^ 0x4df3aa5) + key * 81738405;
        int rounds = 4;
        // rounds counts down from 4; next is computed before the exit test, so the body runs four
        // times.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int rotateRight = Integer.rotateRight(key, acc & 0x1f);
            key = key ^ Integer.highestOneBit(acc) ^ rotateRight;
            acc = key >>> (state & 0x1f);
            rounds = next;
        }
        int folded = (key >> (offset & 0x1f)) + ((seed | key) ^ key & 0x3a1) - (acc - acc);
        // Precedence: ((folded | offset) ^ (folded & 6) ^ (offset ^ acc) ^ acc) is rotated left 8,
        // then offset is subtracted, then the result is XORed with folded.
        return Integer.rotateLeft((folded | offset) ^ folded & 6 ^ (offset ^ acc) ^ acc, 8) - offset ^ folded;
    }

    /**
     * Returns the greatest common divisor of two adjusted operands XORed with a mix word. The
     * operands are |first| + (folded & 0xff) + 1 and |second| + 253, so both are at least 1 and
     * the loop ends.
     */
    public long gcdMix(int first, int second) {
        int key = first ^ second ^ state;
        int rev = Integer.reverse(key) ^ 0x4df3afc;
        int acc = key - (rev * 81738492 - ((rev | key) ^ rev & 0x3bc));
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Across the four passes, acc -= acc - state sets acc to state unless rev - acc is
            // exactly 1, in which case rev is rebuilt instead.
            if (rev - acc != 1) {
                acc -= acc - state;
            } else {
                rev = rev + rev + ((state | acc) ^ acc & 0x93);
            }
            rounds = next;
        }
        int folded = acc - (((0x4df3afc | rev) ^ 0x260) + (rev ^ 0x4df3afc));
        if (rev * folded < 25) {
            Integer.reverse(81738492);
        } else {
            Integer.rotateLeft(folded, 28);
        }
        int doubled = folded + folded;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: the absolute value of
        // -2147483648L is 2147483648.
        long dividend = Math.abs((long) first) + (folded & 0xff) + 1L;
        long divisor = Math.abs((long) second) + 252 + 1L;
        // Euclid's algorithm on the adjusted inputs.
        while (true) {
            // Trace with 12 and 8: previous 12, dividend 8, divisor 4; then previous 8, dividend
            // 4, divisor 0; then previous 4 and dividend 0, so 4 is returned XORed with the mix
            // word.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int mix term is sign-extended to long, so a negative term sets all upper 32
                // bits of the result.
                return previous ^ (folded ^ Integer.rotateLeft(81738492, 8) ^ doubled);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Scans up to 32 values and returns the last index at which a mixed value equals target, or -1
     * if none does. Later matches overwrite earlier ones, and the mixed value at an index depends
     * on earlier elements through acc.
     */
    public int findMatchIndex(int[] values, int target) {
        int key = state ^ target;
        int acc = Integer.reverse(key) ^ 0x4df3a8a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int probe = acc & 0x365 ^ (acc | acc) ^ key >>> (key & 0x1f);
            if ((0x4df3a8a ^ probe) <= key) {
                probe ^= 81738378 * probe;
            } else {
                Integer.rotateRight(key, 10);
            }
            int diff = 81738378 - value;
            // key is rebuilt from the current value alone. target still reaches later steps
            // through acc, which starts from state ^ target, and through the comparison below.
            key = diff + (diff ^ value);
            acc = probe - ((163476756 - value) * 137 ^ probe >>> 10) ^ (Integer.bitCount(state) ^ key) + ((value | key) ^ key & 0xe6);
            // Precedence: (rotateLeft(constant, 31) - acc) ^ key is the value compared with
            // target.
            if ((Integer.rotateLeft(81738378, 31) - acc ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to 64 positions from the last processed index back to the first, starting from
     * seed ^ state. It returns rotateLeft(acc, 4) ^ key ^ offset.
     */
    public int hashStringReversed(String text, int seed) {
        int key = seed ^ this.state;
        int reverse = Integer.reverse(key);
        int acc = 81739337;
        int offset = reverse ^ 0x4df3e49;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            acc = acc >> (key & 0x1f) ^ (Integer.highestOneBit(this.state) ^ acc);
            int current = this.state;
            int shifted = acc << (current & 0x1f) ^ offset >>> (acc & 0x1f);
            int delta = offset - (shifted ^ offset);
            // Signed comparison. delta - acc can overflow and flip which branch runs.
            if (delta - acc >= acc) {
                // shifted ^ (shifted ^ current) equals current, so this sets shifted to state.
                shifted ^= shifted ^ current;
            } else {
                acc -= shifted + shifted ^ acc + current;
            }
            offset = delta + (current + acc);
            // rounds is 1, so the inner body runs once, rebuilding key from acc and then folding
            // key back into acc.
            int rounds = 1;
            key = shifted ^ acc << (shifted & 0x1f);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key = (this.state + acc) * 777;
                acc -= Integer.reverse(key) ^ key;
                rounds = next;
            }
        }
        return Integer.rotateLeft(acc, 4) ^ key ^ offset;
    }

    /**
     * Combines two ints with state. The loop makes three passes, with next 2, 1 and 0, and returns
     * from inside once rounds reaches 0.
     */
    public int mixPair(int first, int second) {
        int key = second ^ first ^ state;
        int rev = Integer.reverse(key) ^ 0x4df3c9c;
        int acc = key * (81738908 + key * first) - (rev & 0x364 ^ rev);
        int result = (first + acc) * 473 ^ acc + acc - state;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return result ^ Integer.rotateLeft(acc, 5) ^ rev;
            }
            // Wrapping multiply compared with 14. Otherwise acc loses itself rotated right by
            // next, which is 2, then 1, then 0.
            if ((rev + next) * 445 == 14) {
                result += (state ^ result) - (rev >> (acc & 0x1f));
            } else {
                acc -= Integer.rotateRight(acc, next & 0x1f);
            }
            rounds = next;
        }
    }

    /**
     * Computes a mixed value for each of up to 32 inputs, then insertion-sorts them. The output
     * holds mixed values, with equal values kept in input order.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 81738793;
        int key = bitCount ^ 0x4df3c29;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] sorted = new int[length];
        for (int i = 0; i < length; i++) {
            int[] lanes = new int[4];
            int value = values[i];
            lanes[0] = (acc | value) ^ acc & 0x257;
            lanes[1] = this.state ^ key;
            lanes[2] = Integer.rotateRight(key, acc & 0x1f);
            lanes[3] = acc + this.state;
            for (int j = 0; j < 4; j++) {
                int lane = lanes[j];
            }
            // Precedence: key = (mix | value) ^ (mix & 0xba). acc is then built from mix and key.
            key = (mix | value) ^ mix & 0xba;
            acc = Integer.rotateLeft(mix, mix & 0x1f) - ((key | key) ^ key & 0xb8);
            sorted[i] = Integer.rotateLeft(acc, 22) ^ mix ^ key;
        }
        // Insertion sort, descending when requested.
        for (int i = 1; i < length; i++) {
            // Same stable insertion sort as in sortedCopy, ascending unless descending is true.
            int picked = sorted[i];
            int leader;
            for (leader = i - 1; leader >= 0 && (descending ? sorted[leader] < picked : sorted[leader] > picked); leader--) {
                sorted[leader + 1] = sorted[leader];
            }
            leader++;
            sorted[leader] = picked;
        }
        return sorted;
    }

    /**
     * Encodes up to 64 characters as an equal-length string of characters 32 to 95. Each output
     * depends on the current character and on acc, key and mix carried from earlier characters.
     */
    public String encodeString(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 81739125;
        int key = bitCount ^ 0x4df3d75;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Three passes of the acc update, each reading key and mix as they stood before this
            // character.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = acc + (Integer.highestOneBit(this.state) ^ mix) - (key * mix + (mix + key));
                rounds = next;
            }
            int spread = acc + (Integer.rotateRight(acc, mix & 0x1f) + (acc >>> (acc & 0x1f)));
            // Doubles key and subtracts the character code: key 10 with 'A' (65) gives -45.
            key += key - ch;
            int folded = spread + (Integer.bitCount(mix) ^ mix ^ (spread ^ key));
            int current = this.state;
            // Precedence: folded ^ ((((folded | mix) ^ (folded & 0x15d)) + (folded << (key &
            // 0x1f))) ^ ((((key | state) ^ (key & 0xd4)) - (state + key) * 313))).
            acc = folded ^ ((folded | mix) ^ folded & 0x15d) + (folded << (key & 0x1f)) ^ ((key | current) ^ key & 0xd4) - (current + key) * 313;
            // Printable character in the range 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 31) + key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes one int with state. The starting branch depends only on a fixed constant, so every
     * call takes the same initial branch, and only the three-round loop branches on data.
     */
    public int scrambleInt(int seed) {
        int key = state ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 81738881;
        int offset = bitCount ^ 0x4df3c81;
        int rotateRight = Integer.rotateRight(81738881, 1);
        int rounds = 3;
        int branch = rotateRight & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    offset -= ((key | key) ^ key & 0x341) - Integer.rotateRight(offset, seed & 0x1f);
                } else {
                    offset ^= Integer.rotateRight(key, 1) ^ ((key | offset) ^ key & 0x268);
                }
            } else {
                key -= 1 ^ (0x4df3c81 | offset);
            }
        } else {
            acc = 81738881 + (Integer.lowestOneBit(state) ^ offset ^ (Integer.reverse(offset) ^ offset));
        }
        // rounds goes 3, 2, 1, and is also the rotation distance in the test, so each pass rotates
        // offset by a different amount.
        do {
            if (Integer.rotateLeft(offset, rounds & 0x1f) <= acc) {
                key += key + key - ((offset | offset) ^ offset & 0x2d9);
            } else {
                offset -= Integer.reverseBytes(key) ^ offset;
            }
        } while (--rounds > 0);
        int folded = offset ^ offset - acc;
        int mixed = Integer.rotateRight(folded, seed & 0x1f) ^ acc;
        // Precedence: ((mixed & 0x64) ^ (mixed | folded)) is rotated left 29, then XORed with key
        // and folded.
        return Integer.rotateLeft(mixed & 0x64 ^ (mixed | folded), 29) ^ key ^ folded;
    }

    /**
     * Reads the capped text from its last position back to the first and emits one character in
     * 32..95 for each, so the output length equals the capped input length.
     */
    public String encodeReversed(String text) {
        int reverse = Integer.reverse(state);
        int acc = 81738941;
        int key = reverse ^ 0x4df3cbd;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // key - (key + ch) equals -ch under wrapping, so delta starts as the negated character
            // code.
            int delta = key - (key + ch);
            int probe = (Integer.lowestOneBit(ch) ^ acc) + (acc - state);
            // Signed comparison. Overflow in acc + delta can decide which branch runs.
            if (acc + delta > probe) {
                probe = acc ^ delta;
            } else {
                delta -= (Integer.reverseBytes(probe) ^ delta) - (delta + probe) * 287;
            }
            int spread = probe - (Integer.rotateLeft(probe, state & 0x1f) - ((ch | acc) ^ acc & 0x3ca));
            key = delta ^ spread + delta + ((spread | spread) ^ spread & 0x29e);
            acc ^= key + spread;
            // Printable character in the range 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 27) ^ spread ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns six counters. For each of up to 64 positions, one counter chosen by a mixed value
     * modulo 6 grows by (key & 3) + 1, between 1 and 4, so the counters sum to between limit and 4
     * * limit. Null or empty text gives all zeros.
     */
    public int[] charHistogram(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 81739362;
        int key = reverse ^ 0x4df3e62;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            // Precedence: key ^ ((acc * key) - (key + key)).
            int probe = key ^ acc * key - (key + key);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shifted = mix + (acc >>> (probe & 0x1f));
                int merged = shifted | next;
                mix = shifted + (merged ^ shifted & 0x1ef ^ (shifted & 0x359 ^ merged));
                rounds = next;
            }
            int spread = mix + (probe ^ acc);
            // spread ^ spread is 0, so key becomes spread ^ (spread & 0x2e1), which is spread with
            // the bits of 0x2e1 cleared.
            key = (spread ^ spread) + ((spread | spread) ^ spread & 0x2e1);
            mix = spread + ((acc + spread) * 103 - spread * acc);
            acc -= key;
            // Clearing the sign bit keeps the index in 0..5. A mixed value of -1 gives 2147483647
            // % 6 = 1.
            counts[((Integer.rotateLeft(acc, 12) ^ mix ^ key) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Passes seed through util7.scramble, then combines the result with state in a fixed,
     * loop-free sequence. Cost does not depend on the input.
     */
    public int chainedHash(int seed) {
        // A fresh util7 instance is created on each call.
        int base = new util7().scramble(seed);
        int rev = Integer.reverse(this.state ^ base) ^ 0x4df3ad6;
        int offset = 0x4df3ad6 ^ 81738454 - base;
        int sum = offset + base;
        int current = this.state;
        // Precedence: (((base | rev) ^ (rev & 0x26a)) ^ offset) + ((rev + sum) * 263 - (rev >>>
        // (state & 0x1f))).
        int spread = ((base | rev) ^ rev & 0x26a ^ offset) + ((rev + sum) * 263 - (rev >>> (current & 0x1f)));
        int folded = sum - (spread ^ sum);
        return Integer.rotateLeft(spread ^ folded, 7) ^ folded ^ rev + (spread - current);
    }

    /**
     * Combines two ints with state, applies one of four updates chosen by (acc * spread) & 3, and
     * returns (rotateLeft(spread, 2) - acc) ^ key.
     */
    public int mixSelect(int first, int second) {
        int key = second ^ first ^ state;
        int rev = Integer.reverseBytes(key) ^ 0x4df3c88;
        int acc = key + 81738771 + (rev >> (rev & 0x1f));
        // Precedence: (acc >> (first & 0x1f)) ^ rotateRight(constant, state & 0x1f).
        int spread = acc >> (first & 0x1f) ^ Integer.rotateRight(81738771, state & 0x1f);
        int branch = acc * spread & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc -= spread >>> (key & 0x1f);
                } else {
                    spread = (acc >> (acc & 0x1f)) - (spread + spread) * 727;
                }
            } else {
                acc = spread ^ state;
            }
        } else {
            spread -= (acc + spread) * 703;
        }
        return Integer.rotateLeft(spread, 2) - acc ^ key;
    }

    /**
     * Forward hash of up to 64 characters starting from seed ^ state. Each character picks one of
     * three updates from probe's bits at a position set by acc.
     */
    public int hashString(String text, int seed) {
        int key = seed ^ state;
        int bitCount = Integer.bitCount(key);
        int acc = 81738620;
        int offset = bitCount ^ 0x4df3b7c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int probe = offset - ((key + ch) * 963 + (offset >> (key & 0x1f)));
            // branch is (probe >>> (acc & 0x1f)) & 3. Values 2 and 3 both take the key update.
            int branch = probe >>> (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key = state * probe - key * acc;
                } else {
                    probe -= Integer.reverse(ch) ^ acc;
                }
            } else {
                acc = key ^ ch;
            }
            // offset and acc are rebuilt every step from probe and key, carrying each character
            // into the next.
            offset = probe ^ (Integer.highestOneBit(probe) ^ key) - (key >>> (key & 0x1f));
            acc ^= Integer.lowestOneBit(key) ^ offset;
        }
        return Integer.rotateLeft(acc, 13) + offset ^ key;
    }

    /**
     * Produces min(64, max(0, count)) packed longs seeded with state ^ count. count -5 gives an
     * empty list, and count 100 gives 64 entries.
     */
    public List<Long> longSequence(int count) {
        int key = state ^ count;
        int bitCount = Integer.bitCount(key);
        int acc = 81739182;
        int offset = bitCount ^ 0x4df3dae;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            acc -= acc >> (offset & 0x1f) ^ (Integer.reverse(state) ^ key);
            int spread = offset ^ (key * offset ^ key + offset);
            int diff = acc - spread;
            key += (spread + spread) * 965 + diff;
            offset = spread - (((state | acc) ^ acc & 0x112) + diff);
            // The high word is (rotateLeft(acc, 15) - offset) ^ key. The low word is acc, masked
            // so its sign does not spread.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) - offset ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns up to 32 bytes. Each is the low eight bits of a mixed int built from the input byte,
     * seed, state and the key carried from earlier bytes.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int key = seed ^ this.state;
        int reverse = Integer.reverse(key);
        int acc = 81738965;
        int offset = reverse ^ 0x4df3cd5;
        int index = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] result = new byte[length];
        for (; index < length; index++) {
            byte value = data[index];
            int current = this.state;
            int spread = acc - ((key >> (acc & 0x1f)) - (offset ^ current));
            int delta = offset - ((offset + spread) * 955 - (key - spread));
            acc = spread * current;
            // value is a signed byte, so 0xFF contributes -1 to the sum.
            int sum = value + delta;
            key = key - (sum * 887 ^ sum * 841) + (delta - acc);
            offset = key - acc;
            // The cast keeps only the low 8 bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(acc, 15) + offset ^ key);
        }
        return result;
    }

    /**
     * Cuts the first 64 characters into runs, ending a run after a character whenever bit 0 of the
     * mixed value is clear. Joining the runs gives the prefix back.
     */
    public List<String> splitRuns(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 81739115;
        int key = bitCount ^ 0x4df3d6b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int spread = mix + (key + mix) * 619;
            // The character enters the mix only here, and only when the low two bits of the
            // rotated acc are 01.
            if ((Integer.rotateLeft(acc, spread & 0x1f) & 3) == 1) {
                spread ^= key * ch;
            }
            int diff = key - spread;
            mix = spread ^ (diff ^ spread) - (diff ^ key);
            int rounds = 4;
            do {
                int scaled = (key + mix) * 461;
                acc = scaled + (scaled - key ^ ((key | rounds) ^ key & 0x2c0));
            } while (--rounds > 0);
            builder = builder.append(ch);
            // A cut needs bit 0 of (rotateLeft(acc, 31) ^ mix ^ key) to be clear. The character is
            // already appended, so runs are never empty.
            if (((Integer.rotateLeft(acc, 31) ^ mix ^ key) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Hashes up to 64 positions from last to first, starting from seed ^ state. It returns
     * (rotateLeft(acc, 5) + offset) ^ key.
     */
    public int hashStringBackward(String text, int seed) {
        int key = seed ^ this.state;
        int bitCount = Integer.bitCount(key);
        int acc = 81738958;
        int offset = bitCount ^ 0x4df3cce;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            acc += key * key;
            int current = this.state;
            int spread = offset ^ (offset << (current & 0x1f)) + (acc + offset) * 395;
            offset = spread + ((acc >> (current & 0x1f)) - (Integer.highestOneBit(acc) ^ spread));
            // offset + key == offset holds exactly when key is 0, wrapping included.
            if (offset + key == offset) {
                acc ^= acc * key + (acc ^ offset);
            } else {
                // highestOneBit(state) ^ key XORed into key leaves key equal to
                // highestOneBit(state), which is 4096 for the default 4216.
                key ^= Integer.highestOneBit(this.state) ^ key;
            }
        }
        return Integer.rotateLeft(acc, 5) + offset ^ key;
    }

    /**
     * Six counters filled like charHistogram. Each of up to 64 positions adds 1 to 4 to the
     * counter chosen by a mixed value modulo 6.
     */
    public int[] charCounts(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 81739327;
        int key = reverseBytes ^ 0x4df3e3f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            // Precedence: acc ^ ((state + mix) - (key ^ key)), and key ^ key is 0.
            int spread = acc ^ this.state + mix - (key ^ key);
            mix += (spread | mix) ^ spread & 0x2ba;
            acc = mix - spread;
            int rounds = 2;
            do {
                acc ^= (this.state | mix) ^ mix & 0x1c0;
                key += mix - mix;
            } while (--rounds > 0);
            // The index is taken after clearing the sign bit, so it stays in 0..5.
            counts[((Integer.rotateLeft(acc, 17) - key ^ mix) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Third capped matrix hash over at most 16 by 16 cells; null rows are skipped. The cell value
     * enters only on the else branch, where it is subtracted into acc.
     */
    public long hashGrid(int[][] matrix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 81738956;
        int key = reverseBytes ^ 0x4df3ccc;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    // Precedence: acc - ((reverse(acc) ^ key) + (reverse(state) ^ mix)).
                    int probe = acc - ((Integer.reverse(acc) ^ key) + (Integer.reverse(this.state) ^ mix));
                    int spread = key ^ this.state + mix;
                    int diff = probe - (probe + spread);
                    // Signed comparison of twice mix, which may wrap, with diff. diff equals
                    // -spread.
                    if (mix + mix <= diff) {
                        acc = diff - (mix + diff);
                        int shift = mix & 0x1f;
                        spread += Integer.rotateLeft(mix, shift) - (mix >> shift);
                    } else {
                        acc = (diff >>> (diff & 0x1f)) - (diff + v);
                    }
                    key = spread - spread * mix;
                    mix += (key | key) ^ key & 0x6e ^ Integer.rotateRight(mix, this.state & 0x1f);
                }
            }
        }
        // Packs (rotateLeft(acc, 13) + key) ^ mix into the high word and acc into the low word.
        return (long) (Integer.rotateLeft(acc, 13) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Greatest common divisor of |first| + (key & 0xff) + 1 and |second| + (folded & 0xff) + 1,
     * XORed with a mix word. Both operands are at least 1, so Euclid's loop ends.
     */
    public long gcdDigest(int first, int second) {
        int key = first ^ second ^ state;
        int bitCount = Integer.bitCount(key);
        int acc = 81738938;
        int offset = bitCount ^ 0x4df3cba;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Unsigned shift compared with offset as signed. The two passes either fold key's bits
            // into acc or rework key.
            if (key >>> (state & 0x1f) <= offset) {
                acc -= (key | key) ^ key & 0x19d;
            } else {
                key ^= key - acc ^ key >>> (key & 0x1f);
            }
            rounds = next;
        }
        int spread = offset + ((acc | first) ^ acc & 0x31e);
        int folded = acc ^ spread;
        int tail = spread - folded * key;
        long dividend = Math.abs((long) first) + (key & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs.
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // Precedence: previous ^ (key ^ (rotateLeft(folded, 18) - tail)). The int term is
                // sign-extended.
                return previous ^ (key ^ Integer.rotateLeft(folded, 18) - tail);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Produces min(64, max(0, count)) packed longs seeded with state ^ count, each built from acc,
     * offset and key after that step's updates.
     */
    public List<Long> keyStream(int count) {
        int key = this.state ^ count;
        int bitCount = Integer.bitCount(key);
        int acc = 81738430;
        int offset = bitCount ^ 0x4df3abe;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int current = this.state;
            acc = (acc ^ current) - (offset - offset);
            // Precedence: (key - (limit - 1 - i)) ^ (key + acc). The index counted from the end
            // enters here, so entry i also depends on limit.
            key = key - (limit - 1 - i) ^ key + acc;
            int spread = offset ^ current + offset;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= ((spread | spread) ^ spread & 0x1be) - (Integer.reverse(this.state) ^ acc);
                key += key - acc ^ (Integer.reverse(acc) ^ key);
                rounds = next;
            }
            // spread - acc == spread holds exactly when acc is 0; otherwise key takes a rotated
            // acc.
            if (spread - acc == spread) {
                acc += spread;
            } else {
                key ^= Integer.rotateLeft(acc, this.state & 0x1f);
            }
            int folded = spread + (spread * spread ^ spread + acc);
            offset = folded - ((acc ^ folded) + Integer.rotateRight(acc, key & 0x1f));
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) + offset ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Combines two ints with state using one branch and a final fold. It returns
     * rotateLeft((lowestOneBit(first) ^ folded) - (acc ^ state), 4) ^ key ^ folded.
     */
    public int combine(int first, int second) {
        int key = second ^ first ^ state;
        int rev = Integer.reverse(key) ^ 0x4df3add;
        int acc = 0x4df3add ^ ((rev | key) ^ rev & 0x28b);
        // Signed test: without overflow it holds exactly when rev <= 0, and overflow of rev +
        // first can reverse that.
        if (rev + first <= first) {
            acc ^= key * acc;
            rev ^= (key + first) * 657;
        } else {
            key += Integer.rotateRight(acc, state & 0x1f) ^ ((key | key) ^ key & 0x68);
        }
        int folded = rev - ((key | rev) ^ key & 0x2c7);
        return Integer.rotateLeft((Integer.lowestOneBit(first) ^ folded) - (acc ^ state), 4) ^ key ^ folded;
    }

    /**
     * Cuts the first 64 characters, read backwards, into pieces. Joining the pieces gives that
     * prefix reversed: "abc" yields pieces that concatenate to "cba".
     */
    public List<String> splitReversed(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 81738558;
        int key = bitCount ^ 0x4df3b3e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int spread = mix * key + (acc + mix);
            acc = mix - mix - (key >>> (spread & 0x1f)) ^ spread;
            mix += (key + ch) * 825;
            int current = this.state;
            // (key * state) & 3 picks the update. Case 0 is the only one that reads the character
            // again.
            int branch = key * current & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    int step;
                    if (branch != 2) {
                        if (branch == 3) {
                            mix -= mix >>> (key & 0x1f);
                        } else {
                            step = acc - acc;
                            key += step;
                        }
                    } else {
                        step = Integer.bitCount(current) ^ acc;
                        key += step;
                    }
                } else {
                    delta = current ^ key;
                    acc += delta;
                }
            } else {
                delta = (key << (acc & 0x1f)) - (acc - ch);
                acc += delta;
            }
            builder = builder.append(ch);
            // A piece ends when bit 0 of ((rotateLeft(acc, 9) + key) ^ mix) is clear. The
            // character is appended first, so no piece is empty.
            if (((Integer.rotateLeft(acc, 9) + key ^ mix) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Hashes up to 64 positions from last to first, starting from seed ^ state. Each position
     * picks one of four updates from (key + key) * 345 & 3.
     */
    public int hashChars(String text, int seed) {
        int key = seed ^ state;
        int reverse = Integer.reverse(key);
        int acc = 81738750;
        int offset = reverse ^ 0x4df3bfe;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int doubled = key + key;
            int branch = doubled * 345 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key += (acc + acc) * 793;
                        } else {
                            acc ^= Integer.rotateRight(offset, state & 0x1f) + doubled * 207;
                        }
                    } else {
                        offset += Integer.rotateRight(offset, ch & 0x1f) + (Integer.lowestOneBit(acc) ^ offset);
                    }
                } else {
                    key ^= (Integer.highestOneBit(state) ^ acc) + (key ^ offset);
                }
            } else {
                offset ^= Integer.rotateRight(acc, ch & 0x1f) - (offset >> (state & 0x1f));
            }
            // Precedence: acc += state ^ acc ^ (key - ch), so the character enters acc on every
            // step.
            acc += state ^ acc ^ key - ch;
            Integer.rotateLeft(acc, ch & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc ^= state ^ offset;
            }
            // offset - (offset - acc) is acc, so offset is set to acc; key then subtracts acc -
            // ch.
            offset -= offset - acc;
            key -= acc - ch;
        }
        return Integer.rotateLeft(acc, 6) + offset ^ key;
    }

    /**
     * Folds one int with state through a three-pass loop and one late branch. It returns
     * (rotateLeft(acc, 15) - doubled) ^ folded.
     */
    public int foldInt(int seed) {
        int key = this.state ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 81739060;
        int offset = reverseBytes ^ 0x4df3d34;
        int shift = offset & 0x1f;
        // 81738060 >> (seed & 0x1f) makes the seed's low five bits a shift distance as well as
        // part of key.
        int spread = key - (Integer.rotateLeft(offset, shift) - (81739060 >> (seed & 0x1f)));
        int rounds = 3;
        // Three passes. Each compares spread rotated by the fixed shift with acc, and either
        // rebuilds spread or folds spread and offset into acc.
        do {
            if (Integer.rotateLeft(spread, shift) == acc) {
                spread = (spread ^ seed) - (spread + acc) * 157;
            } else {
                acc ^= ((acc | spread) ^ acc & 0xea) + Integer.rotateRight(offset, acc & 0x1f);
            }
        } while (--rounds > 0);
        int current = this.state;
        int doubled = offset + ((offset | offset) ^ offset & 0x220);
        Integer.reverseBytes(current);
        int folded = (doubled | acc) ^ doubled & 0x1e3 ^ acc - this.state;
        int foldShift = folded & 0x1f;
        // Only when acc rotated right by folded's low five bits equals 16 is folded rebuilt;
        // otherwise doubled is adjusted.
        if (Integer.rotateRight(acc, foldShift) == 16) {
            int delta = (Integer.bitCount(seed) ^ folded) - (doubled ^ acc);
            folded = delta - (acc - doubled - (delta - doubled));
        } else {
            doubled ^= (acc ^ acc) - (acc >>> foldShift);
        }
        return Integer.rotateLeft(acc, 15) - doubled ^ folded;
    }

    /**
     * Greatest common divisor of |first| + (acc & 0xff) + 1 and |second| + (base & 0xff) + 1,
     * XORed with a mix word. Both operands are at least 1.
     */
    public long gcdSignature(int first, int second) {
        int key = first ^ second ^ state;
        int offset = Integer.bitCount(key) ^ 0x4df3e45;
        int acc = (key ^ Integer.reverse(offset)) - (Integer.bitCount(first) ^ offset);
        int spread = offset ^ state + offset - (Integer.highestOneBit(offset) ^ offset);
        int shift = first & 0x1f;
        // Two passes of acc += spread ^ acc, with spread fixed.
        for (int round = 0; round < 2; round++) {
            acc += spread ^ acc;
        }
        int base = 81739333 - (acc ^ acc);
        int tail = spread ^ (acc ^ spread) - Integer.rotateRight(base, shift);
        long dividend = Math.abs((long) first) + (acc & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (base & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs.
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // Precedence: previous ^ (acc ^ (rotateLeft(base, 30) + tail)). The int term is
                // sign-extended to long.
                return previous ^ (acc ^ Integer.rotateLeft(base, 30) + tail);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Maps up to 32 ints to mixed ints in the same positions. Each output is a mixed value, not a
     * rearranged input.
     */
    public int[] shuffleInts(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 81738852;
        int key = reverseBytes ^ 0x4df3c64;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (; index < length; index++) {
            int value = values[index];
            // acc ^ (reverse(value) ^ acc) equals Integer.reverse(value), so spread is the value
            // with its bits in reverse order: 1 becomes Integer.MIN_VALUE.
            int spread = acc ^ (Integer.reverse(value) ^ acc);
            int current = this.state;
            mix += (spread >>> (spread & 0x1f)) - (key + current) * 395;
            acc = spread + (spread + current + ((key | value) ^ key & 0x51));
            key -= mix - value ^ Integer.rotateLeft(key, current & 0x1f);
            int rotateRight = Integer.rotateRight(mix, mix & 0x1f);
            int rounds = 3;
            // The low two bits of mix rotated by its own low five bits pick the update. Values 2
            // and 3 share one path.
            int branch = rotateRight & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= mix ^ mix;
                } else {
                    acc -= value ^ acc ^ acc * mix;
                }
            } else {
                key -= (value | key) ^ key & 0xc7;
            }
            do {
                if ((mix ^ mix) > 31) {
                    acc += (acc >>> (this.state & 0x1f)) + (Integer.highestOneBit(acc) ^ mix);
                } else {
                    mix -= key >> (mix & 0x1f);
                }
            } while (--rounds > 0);
            // The output is (rotateLeft(acc, 26) - key) ^ mix, after all updates for this element.
            result[index] = Integer.rotateLeft(acc, 26) - key ^ mix;
        }
        return result;
    }

    /**
     * Forward hash of up to 64 characters starting from seed ^ state. The loop returns from inside
     * once index reaches limit, so null or empty text returns straight from the starting values.
     */
    public int hashText(String text, int seed) {
        int key = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 81738626;
        int offset = reverseBytes ^ 0x4df3b82;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int index = 0;
        while (true) {
            int rounds = 3;
            if (index >= limit) {
                return Integer.rotateLeft(acc, 3) + offset ^ key;
            }
            char ch = text.charAt(index);
            do {
                // key * rounds == 7, with wrapping multiplication, selects the acc rebuild.
                // Otherwise key ^= acc + key.
                if (key * rounds == 7) {
                    acc = ((this.state | key) ^ key & 0x286) - (acc + offset) * 157;
                } else {
                    key ^= acc + key;
                }
            } while (--rounds > 0);
            int probe = key ^ offset * acc;
            int spread = acc + (offset + acc) * 137;
            int inner = 4;
            // Four passes. Each either mixes the character into probe or swaps probe's byte order
            // into it, depending on a bitCount test of spread.
            while (true) {
                int next = inner - 1;
                if (inner <= 0) {
                    break;
                }
                if ((Integer.bitCount(spread) ^ offset) >= offset) {
                    probe -= offset - probe ^ probe - ch;
                } else {
                    probe ^= Integer.reverseBytes(probe);
                }
                inner = next;
            }
            int current = this.state;
            acc = spread + (offset * offset ^ offset >> (current & 0x1f));
            offset = current + probe - Integer.rotateLeft(acc, acc & 0x1f);
            // key is rebuilt from probe and the reversed state, so the previous key reaches the
            // next character only through probe.
            key = probe ^ Integer.reverse(this.state);
            index++;
        }
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f
     * derived from running acc, key and mix. Null tokens give an empty prefix and hash 0. The
     * LinkedHashMap keeps first-insertion order.
     */
    public Map<String, Integer> tallyTokens(String[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 81739347;
        int key = reverse ^ 0x4df3e53;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String token = values[i];
            int hashed;
            if (token == null) {
                hashed = 0;
            } else {
                hashed = token.hashCode();
            }
            // Unsigned shift of acc by mix's low five bits at the start of each token.
            acc >>>= mix & 0x1f;
            int shift = key & 0x1f;
            if (Integer.rotateLeft(key, shift) > key) {
                mix -= Integer.rotateRight(key, shift);
            } else {
                acc = mix * mix;
            }
            for (int round = 0; round < 3; round++) {
                acc -= acc >> (this.state & 0x1f) ^ ((key | acc) ^ key & 0x375);
            }
            int sum = mix + this.state;
            key = key - (key - acc) + (sum + hashed);
            // sum ^ (hashed ^ sum) equals hashed, so mix becomes the token's hash code, or 0 for
            // null.
            mix = sum ^ (hashed ^ sum);
            String raw = values[i];
            // A masked value of 31 appends "1f", so token "x" may be counted as "x1f".
            String tokenKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) + key ^ mix) & 0x1f);
            Integer counted = tally.get(tokenKey);
            int total = 1;
            if (counted != null) {
                total = 1 + counted.intValue();
            }
            tally.put(tokenKey, total);
        }
        return tally;
    }

    /**
     * Digests up to 32 longs in index order. Each long is folded to an int by XORing its halves;
     * acc, mix and key are packed at the end.
     */
    public long digestLongs(long[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 81738908;
        int key = reverse ^ 0x4df3c9c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long sample = values[i];
            int part = (int) (sample ^ sample >>> 32);
            key += Integer.lowestOneBit(this.state) ^ mix ^ key - mix;
            int sum = acc + key;
            int diff = mix - (sum - (mix - mix));
            // diff ^ (diff ^ part) equals part, so mix becomes the folded long for this element.
            mix = diff ^ (diff ^ part);
            int current = this.state;
            // ((acc + state) * 847) & 3 picks the update. Only case 0 changes acc; the other cases
            // rework key.
            int branch = (acc + current) * 847 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key -= Integer.rotateRight(key, part & 0x1f) ^ current + mix;
                } else {
                    key = key + mix ^ sum * 947;
                }
            } else {
                acc += mix + key;
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to mixed ints in order. Each output is (rotateLeft(acc, 22) - key) ^ mix
     * after that element's updates.
     */
    public int[] spreadInts(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 81738499;
        int key = reverse ^ 0x4df3b03;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // Precedence: (mix - mix) ^ (acc ^ value), which is acc ^ value.
            mix = mix - mix ^ (acc ^ value);
            // XORs key with itself shifted left by state & 0x1f, which is 24 for the default
            // state.
            key ^= key << (this.state & 0x1f);
            Integer.rotateRight(mix, value & 0x1f);
            int sum = mix + key;
            for (int round = 0; round < 3; round++) {
                acc = sum * 851;
            }
            acc ^= mix * key;
            result[i] = Integer.rotateLeft(acc, 22) - key ^ mix;
        }
        return result;
    }

    /**
     * Eight counters. For each of up to 64 characters, the counter chosen by a mixed value modulo
     * 8 grows by (key & 3) + 1, between 1 and 4.
     */
    public int[] charSketch(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 81739361;
        int key = reverse ^ 0x4df3e61;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // acc * ch wraps. A zero acc makes the character drop out here, though it still enters
            // probe below.
            mix ^= acc * ch;
            int spread = key ^ (mix >>> (key & 0x1f)) + (mix + mix) * 543;
            key = spread - (acc + acc + ((mix | spread) ^ mix & 0x125));
            int probe = acc - (this.state * acc - (ch + mix));
            for (int round = 0; round < 2; round++) {
                probe += mix * mix;
                key -= Integer.rotateLeft(mix, this.state & 0x1f) ^ (Integer.bitCount(this.state) ^ probe);
            }
            acc = probe + (key + mix) * 395;
            // Clearing the sign bit keeps the index in 0..7. A mixed value of -1 gives 2147483647
            // % 8 = 7.
            counts[((Integer.rotateLeft(acc, 2) ^ mix ^ key) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Forward hash of up to 64 characters starting from seed ^ state. It returns (rotateLeft(acc,
     * 19) - offset) ^ key.
     */
    public int hashWithSeed(String text, int seed) {
        int key = seed ^ state;
        int bitCount = Integer.bitCount(key);
        int acc = 81738865;
        int offset = bitCount ^ 0x4df3c71;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int spread;
            if (key - key >= 14) {
                spread = offset + ((offset >> (offset & 0x1f)) + (offset << (acc & 0x1f)));
                key = Integer.rotateLeft(acc, spread & 0x1f) ^ acc * acc;
            } else {
                int sum = acc + ch;
                spread = offset - (sum * 157 + sum * 161);
            }
            // (acc >> (acc & 0x1f)) & 3 picks one of four updates to acc or key.
            int branch = acc >> (acc & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    int adjust;
                    if (branch != 2) {
                        if (branch == 3) {
                            delta = (acc + key) * 365;
                            acc -= delta;
                        } else {
                            key = (spread + spread) * 483;
                            adjust = Integer.rotateRight(acc, state & 0x1f);
                            key -= adjust;
                        }
                    } else {
                        adjust = acc * spread ^ ((acc | acc) ^ acc & 0x2c2);
                        key -= adjust;
                    }
                } else {
                    delta = (key + spread) * 289;
                    acc -= delta;
                }
            } else {
                delta = Integer.rotateLeft(key, spread & 0x1f) - (key + spread);
                acc -= delta;
            }
            // offset = spread ^ (spread * ch), so the character also scales spread before key
            // takes it.
            offset = spread ^ spread * ch;
            key = key + (offset << (ch & 0x1f)) ^ (state + offset) * 299;
        }
        return Integer.rotateLeft(acc, 19) - offset ^ key;
    }

    /**
     * Fourth capped matrix hash over at most 16 by 16 cells; null rows are skipped. Each cell
     * value is subtracted into key, which then steers the next cell's branch.
     */
    public long hashMatrixRows(int[][] matrix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 81739328;
        int key = reverseBytes ^ 0x4df3e40;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int step;
                    // Unsigned shift of key compared as signed with mix. The first branch also
                    // reduces acc.
                    if (key >>> (mix & 0x1f) > mix) {
                        int current = this.state;
                        acc -= (mix + current) * 613;
                        step = current + mix;
                    } else {
                        step = mix - key + (key - key);
                    }
                    mix += step;
                    for (int j = 0; j < 2; j++) {
                        acc ^= acc - key;
                    }
                    int diff = mix - acc;
                    acc = diff + ((diff | key) ^ diff & 0x2f1);
                    // key - acc + (acc - v) equals key - v under wrapping, so the cell value
                    // lowers key before the byte-reversal term is subtracted.
                    key = key - acc + (acc - v) - (Integer.reverseBytes(mix) ^ mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) packed longs seeded with state ^ count. Each entry packs
     * (rotateLeft(acc, 25) + offset) ^ key over acc.
     */
    public List<Long> seedStream(int count) {
        int key = state ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 81738748;
        int offset = reverseBytes ^ 0x4df3bfc;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            acc += acc * key - (Integer.reverseBytes(offset) ^ offset);
            // At i = 0 the product key * i is 0, so the first entry always takes the offset update
            // in case 0.
            int branch = key * i & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = (state ^ offset) + (acc ^ offset);
                    } else {
                        acc += (offset >> (offset & 0x1f)) - Integer.rotateRight(offset, key & 0x1f);
                    }
                } else {
                    acc = acc << (state & 0x1f) ^ acc + i;
                }
            } else {
                offset ^= acc - i;
            }
            // Unsigned shift by offset's low five bits. With a shift of 0, key ^ key makes key 0.
            key ^= key >>> (offset & 0x1f);
            offset += (state + key) * 675;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) + offset ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }
}
