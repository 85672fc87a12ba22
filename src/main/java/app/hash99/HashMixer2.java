/*
 * Deterministic mixers that each turn one input (an int, a string, an int or long array, a small
 * int grid, a double or byte array, or a string map) into a digest, a transformed copy, hash
 * buckets, split pieces or a tally. Every method starts three or fewer local accumulators from the
 * public seed field and fixed constants. It walks a bounded prefix of its input: 16 by 16 for
 * grids, 32 elements for arrays, 64 characters for strings and 64 steps for counts, while the two
 * map methods take every entry. Each element is folded in with wrapping arithmetic, shifts,
 * rotations and bit reversal. The methods never call one another and never write a field, so calls
 * can run in any order, and apart from mixWithCodec, which also uses MixHasher, the same input and
 * seed give the same output. Null inputs are treated as empty rather than rejected.
 */
package app.hash99;

import app.hash59.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers driven by {@link #seed}.
 */
public final class HashMixer2 {

    /**
     * Read by every method both to start the accumulators and as a term inside the loops; its low
     * five bits (seed & 31) pick shift and rotation distances in many methods, so changing it
     * between calls changes all later outputs.
     */
    public int seed = 66191;
    public final long key = 66339702L;

    /**
     * Folds up to a 16 by 16 corner of the grid, row by row, into acc2 and acc3 and packs them
     * into one long. A null grid and null rows contribute nothing, so an empty grid yields a value
     * that depends on the seed alone; each row's column count is taken separately, so ragged rows
     * are fine.
     */
    public long digestGrid(final int[][] M) {
        int acc1 = this.seed;
        int acc2 = 66339849;
        int acc3 = Integer.reverseBytes(acc1) ^ 0x3F44409;
        for (int i = 0, rows = (M == null ? 0 : Math.min(M.length, 16)); i < rows;
                i++) {
            if (M[i] == null) {
                continue;
            }
            for (int j = 0, cols = Math.min(M[i].length, 16); j < cols; j++) {
                int cell = M[i][j];
                // Three passes with s = 3, 2, 1; because & binds tighter than ^ the test is (acc2
                // | (s - 1)) ^ (acc2 & 0x368), compared signed, so any negative result takes the
                // first branch.
                for (int s = 3; s > 0; s--) {
                    if (((acc2 | (s - 1)) ^ acc2 & 0x368) < s - 1) {
                        acc3 += acc2 * acc3;
                    } else {
                        acc3 = acc2 - (s - 1);
                    }
                }
                // tile holds two rotated snapshots, acc2 rotated right by the seed's low five bits
                // and acc3 rotated left by the cell's, which the loop below folds back into acc3
                // one at a time.
                int[] tile = new int[2];
                int extra = 2;
                int flipped = Integer.reverseBytes(cell) ^ acc1;
                acc2 = acc2 - (acc1 - acc3 + (acc3 - cell)) + (flipped ^ (acc3 + this.seed) * 363);
                tile[0] = Integer.rotateRight(acc2, this.seed & 31);
                tile[1] = Integer.rotateLeft(acc3, cell & 31);
                for (int q = 0; q < extra; q++) {
                    // Subtraction binds tighter than ^, so acc3 - acc3 is zero and the line
                    // reduces to acc3 = acc3 ^ (acc3 - tile[q]).
                    acc3 ^= acc3 - acc3 ^ acc3 - tile[q];
                }
                // Arithmetic shift keeps acc2's sign; the distance is the cell's low five bits, so
                // for cell = 35 acc2 is shifted by 3.
                acc3 += acc2 >> (cell & 31);
            }
        }
        // Addition binds tighter than ^, so this is (rotateLeft(acc2, 11) + acc3) ^ acc1.
        int mix = Integer.rotateLeft(acc2, 11) + acc3 ^ acc1;
        // acc2 is masked to an unsigned 32-bit long before the XOR; without the mask a negative
        // acc2 would sign-extend into the upper half, so acc2 = -1 would turn the high word into
        // ~mix.
        return ((long) mix << 32) ^ (acc2 & 0xFFFFFFFFL);
    }

    /**
     * Distributes up to 32 values into five buckets keyed 0 to 4 and stores each value XORed with
     * the running acc1. The TreeMap returns keys in ascending order and holds only buckets that
     * received a value, so null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketHashes(final int[] data) {
        int acc1 = Integer.reverse(this.seed) ^ 0x3F444F4;
        int acc2 = 66340084;
        int acc3 = this.seed;
        final Map<Integer, List<Integer>> out = new TreeMap<>();
        // len caps the count at 32 and the loop reads data[len - 1 - i], so it walks the first 32
        // elements backwards; for a 40-element array it visits indexes 31 down to 0 and never sees
        // 32 to 39.
        for (int i = 0, len = Math.min(data == null ? 0 : data.length, 32); i < len;
                i++) {
            int d = data[len - 1 - i];
            switch ((acc1 + acc1) & 3) {
                case 0:
                    acc3 = this.seed * acc2 - (acc3 + acc1) * 73;
                    break;
                case 1:
                    acc3 += acc2 + acc2;
                    break;
                case 2:
                    acc2 = acc2 * this.seed ^ this.seed * acc3;
                    break;
                default:
                    acc3 ^= Integer.rotateLeft(acc1, acc1 & 31);
                    break;
            }
            int p = acc3 + (acc2 - this.seed);
            // Three rounds rotate p by the element's low five bits into acc2 and then rebuild acc1
            // from acc2 alone, so acc1 after the loop is the last round's acc2 shifted left by the
            // seed's low five bits.
            for (int extra = 3; extra > 0; extra--) {
                acc2 += (acc1 & 0xF9 ^ (this.seed | acc1)) + Integer.rotateLeft(p, d & 31);
                acc1 = acc2 << (this.seed & 31);
            }
            acc2 -= (p >>> (p & 31)) + acc2 * acc2;
            acc1 += (acc1 + d) * 695 + acc2 * p;
            acc3 = p + ((this.seed + p) * 743 + ((acc2 | d) ^ acc2 & 0x109));
            acc3 += acc3 - d;
            int mix = Integer.rotateLeft(acc2, 18) ^ acc3 ^ acc1;
            // Masking with Integer.MAX_VALUE clears the sign bit so the remainder is 0 to 4; a
            // plain % on a negative mix would give -4 to 0.
            int idx = (mix & Integer.MAX_VALUE) % 5;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            // The stored value uses acc1 after this element's update, so the same input value can
            // be stored as different numbers at different positions.
            bucket.add(d ^ acc1);
        }
        return out;
    }

    /**
     * Digests up to 32 longs, read backwards from index len - 1, into acc1, acc2 and acc3, and
     * packs the result with mix in the high word and acc2 unsigned in the low word.
     */
    public long digestLongs(final long[] terms) {
        int acc1 = this.seed;
        int acc2 = 66340450;
        int acc3 = Integer.reverseBytes(acc1) ^ 0x3F44662;
        for (int i = 0, len = Math.min(terms == null ? 0 : terms.length, 32); i < len;
                i++) {
            long wide = terms[len - 1 - i];
            // Each long is folded to an int by XORing its halves; 0x0000000100000002 becomes 1 ^ 2
            // = 3, so longs whose halves XOR to the same value give the same lo.
            int lo = (int) (wide ^ (wide >>> 32));
            // (acc3 | acc3) is acc3 and & binds before ^, so the subtraction reduces to acc3 &
            // 0x291: acc3 minus acc3 with those bits cleared leaves exactly those bits.
            int t = acc3 - ((acc3 | acc3) ^ acc3 & 0x291);
            // sel takes the low two bits after multiplying by 43; values 2 and 3 share the last
            // branch.
            int sel = (t + acc2) * 43 & 3;
            if (sel == 0) {
                acc1 += t ^ t;
            } else if (sel == 1) {
                acc2 -= t * acc1;
            } else {
                acc2 += t ^ Integer.highestOneBit(acc2) ^ (this.seed + acc1);
            }
            // The shift distance comes from lo, so the element enters acc2 here through the low
            // five bits of its folded value and enters acc3 directly on the next line.
            acc2 ^= acc1 << (lo & 31);
            acc3 = (acc1 | lo) ^ acc1 & 0x1DA;
        }
        int mix = Integer.rotateLeft(acc2, 18) ^ acc1 ^ acc3;
        return ((long) mix << 32) ^ (acc2 & 0xFFFFFFFFL);
    }

    /**
     * Combines two ints with the seed in a fixed sequence with no loop. right meets the rest only
     * through the XOR in acc1, while left also picks the branch, the shift distance and the tail,
     * so swapping the arguments can change the result.
     */
    public int mixPair(final int left, final int right) {
        int acc1 = Integer.reverse(right ^ left ^ this.seed) ^ 0x3F4437B;
        int acc2 = this.seed;
        int acc3 = 66339707;
        int t = acc1 + acc2 + (acc1 + acc2) * 733;
        int finalVal = acc1 + (t + acc2 - (acc1 + 66339707));
        int tail;
        // The sum t + left wraps on overflow, so large positive values may fall into this branch;
        // when taken, acc3 is recomputed from the seed and tail is zero, so the final XOR leaves
        // the value unchanged.
        if (t + left <= 66339707) {
            acc3 = 0x3F4437B ^ acc2;
            tail = 0;
        } else {
            tail = Integer.reverse(left) ^ t;
        }
        // The arithmetic shift by left's low five bits keeps acc3's sign; lowestOneBit(acc3) is
        // zero only when acc3 is zero.
        int mix = acc3 + ((acc3 >> (left & 31)) - (Integer.lowestOneBit(acc3) ^ finalVal));
        // Operator order makes this (rotateLeft(mix, 1) - (finalVal - (mix >> (finalVal & 31)))) ^
        // tail.
        return Integer.rotateLeft(mix, 1) - (finalVal - (mix >> (finalVal & 31))) ^ tail;
    }

    /**
     * Scatters the first 64 characters into six bins, adding a weight of 1 to 4 per character
     * taken from state2's low two bits, so the bin total lies between len and 4 * len; for "ab" it
     * is between 2 and 8. Null or empty text returns six zeros.
     */
    public int[] histogram(final String text) {
        int state1 = seed;
        int state2 = Integer.bitCount(state1) ^ 0x3F445F3;
        int state3 = 66340339;
        final String src = text == null ? "" : text;
        final int len = Math.min(src.length(), 64);
        final int[] bins = new int[6];
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            // Only the character's low five bits set the rotation here; the full char value enters
            // later through Integer.reverse(c).
            int shift = c & 31;
            int spun = state3 ^ state2 ^ Integer.rotateRight(state3, shift);
            // With ^ binding loosest this is state2 ^ ((state2 + seed) - rotateLeft(state2, seed &
            // 31)).
            int folded = state2 ^ state2 + seed - Integer.rotateLeft(state2, seed & 31);
            state2 = folded + ((spun ^ Integer.bitCount(state1)) + (folded >> (folded & 31)));
            int product = state1 * state2;
            state3 = product - ((Integer.highestOneBit(product) ^ state1)
                    + (Integer.reverse(c) ^ state2));
            // The product wraps and the comparison is signed, so the branch depends on the sign as
            // well as the size of the wrapped values.
            if ((state1 + state2) * 949 >= state3) {
                int t = state1 - ((state1 | state2) ^ state1 & 0xD6 ^ state1 - state2);
                state1 = (t + t) * 567 ^ state3 << shift;
            } else {
                state1 -= (Integer.reverse(seed) ^ state1) + Integer.rotateRight(
                        state2, state1 & 31);
            }
            // Clearing the sign bit before % 6 keeps the index in 0 to 5.
            bins[((Integer.rotateLeft(state3, 5) - state2 ^ state1)
                    & Integer.MAX_VALUE) % 6] += (state2 & 3) + 1;
        }
        return bins;
    }

    /**
     * Walks the same 16 by 16 window as digestGrid, skipping null rows, but xc absorbs each cell
     * and xa is reset to xb - v. xb is set once from the seed and only read afterwards, so a cell
     * reaches the result through xa and xc.
     */
    public long digestMatrix(final int[][] cells) {
        int xa = seed;
        int xb = Integer.bitCount(xa) ^ 0x3F4452E;
        int xc = 66340142;
        for (int i = 0, n = cells == null ? 0 : Math.min(cells.length, 16); i < n;
                i++) {
            if (cells[i] == null) {
                continue;
            }
            for (int j = 0, m = Math.min(cells[i].length, 16); j < m; j++) {
                int v = cells[i][j];
                // Grouping by precedence is xc ^ ((xb + v) ^ (xa * xc)) ^ (xa + xb + xb * v), so
                // the cell enters twice, once added to xb and once multiplied by it.
                xc = xc ^ (xb + v ^ xa * xc) ^ xa + xb + xb * v;
                Integer.bitCount(xb);
                Integer.highestOneBit(xc);
                for (int pass = 0; pass < 2; pass++) {
                }
                xa = xb - v;
            }
        }
        // High word is (rotateLeft(xc, 5) + xb) ^ xa; the low word is xc masked so its sign does
        // not spill into the high word.
        return ((long) (Integer.rotateLeft(xc, 5) + xb ^ xa) << 32) ^ (xc & 0xFFFFFFFFL);
    }

    /**
     * Builds four terms, folds them into xb, applies one of three tweaks chosen by (xd ^ left) &
     * 3, then takes the greatest common divisor of two magnitudes derived from the arguments and
     * XORs it with the final int mix, which is sign-extended to 64 bits.
     */
    public long mixPairWide(final int left, final int right) {
        int xa = seed;
        int xb = left ^ right ^ xa;
        int xc = Integer.bitCount(xb) ^ 0x3F443FF;
        int mod = 4;
        int[] terms = new int[mod];
        terms[0] = xa * 66339839;
        int shift = xc & 31;
        terms[1] = Integer.rotateLeft(xc, shift);
        terms[2] = Integer.lowestOneBit(xa) ^ 0x3F443FF;
        terms[3] = 66339839 * left;
        for (int i = 0; i < mod; i++) {
            // Each term is ORed with xc, XORed with xc's bits under 0x1AE and offset by xc plus
            // the constant; xc stays fixed through the loop, so only the terms differ between
            // passes.
            xb += ((terms[i] | xc) ^ xc & 0x1AE) - (xc + 66339839);
        }
        int xe = xc + Integer.rotateLeft(66339839, shift);
        int xd = xb ^ xe;
        // Cases 0 and 1 have their own updates; 2 and 3 both go to default.
        switch ((xd ^ left) & 3) {
            case 0:
                // Since xd | xd is xd and & binds before ^, this is xd ^= (xd - left) ^ (xd ^ (xd
                // & 0xA8)).
                xd ^= xd - left ^ ((xd | xd) ^ xd & 0xA8);
                break;
            case 1:
                xe = xe << (xe & 31) ^ Integer.rotateLeft(xe, 31);
                break;
            default:
                xe ^= (Integer.reverse(left) ^ 0x3F443FF) - (xe >> 31);
                break;
        }
        int folded = xd ^ xe >> (xe & 31);
        int fin = folded + (folded + 66339839 + (xa + folded));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. element1 is at least 1 and element2 at least 256, so the loop runs
        // at least once and never divides by zero.
        long element1 = Math.abs((long) left) + (fin & 0xFF) + 1L;
        long element2 = Math.abs((long) right) + 255 + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (element2 != 0L) {
            // Trace: element1 = 4 and element2 = 256 give residue 4, then 256 % 4 = 0, leaving 4;
            // with left = right = 0 and fin & 0xFF = 255 both start at 256 and the result is 256.
            long residue = element1 % element2;
            element1 = element2;
            element2 = residue;
        }
        // + binds before ^, so the int part is fin ^ (rotated constant + xe); when that int is
        // negative, widening sets all upper 32 bits and flips the divisor's high word.
        return element1 ^ (fin ^ Integer.rotateLeft(66339839, 6) + xe);
    }

    /**
     * Produces count longs, clamped to 0..64, so a negative count gives an empty list and 100
     * gives 64 entries; count is also XORed into the starting state, so it affects every entry,
     * not only the length.
     */
    public List<Long> expandToLongs(final int count) {
        int xa = seed ^ count;
        int xb = Integer.bitCount(xa) ^ 0x3F4463A;
        int xc = 66340410;
        final List<Long> extra = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            // rev counts down from total - 1 to 0 and is the only per-iteration index fed into the
            // mixing, through scratch[0].
            int rev = total - 1 - i;
            for (int guard = 0; guard < 2; guard++) {
                // Signed test, so any negative xb ^ xc takes the first branch; if the first pass
                // takes the second branch only xa changes, so the second pass repeats that branch.
                if ((xb ^ xc) < 27) {
                    xb ^= Integer.rotateRight(xb, xb & 31) + (seed + xb) * 657;
                } else {
                    xa ^= (xc + xb) * 833;
                }
            }
            int folded = xb + (xc * seed + xc * xa);
            int[] scratch = {
                rev + folded,
                Integer.rotateLeft(xc, seed & 31),
                xc ^ seed,
                seed ^ folded
            };
            // Each scratch value is merged as folded ^= (s | folded) ^ (folded & 0x208), in array
            // order, so the order of the four entries matters.
            for (int s : scratch) {
                folded ^= (s | folded) ^ folded & 0x208;
            }
            xc -= xa;
            xb = folded ^ ((seed + folded) * 535 ^ (xc + seed) * 737);
            // Shift binds before ^, so the high word is (rotateLeft(xc, 10) - xb) ^ xa and the low
            // word is xc without sign extension.
            long packed = (long) (Integer.rotateLeft(xc, 10) - xb ^ xa)
                    << 32 ^ (xc & 0xFFFFFFFFL);
            extra.add(packed);
        }
        return extra;
    }

    /**
     * Returns a copy of at most 32 samples, each multiplied by (k + 1) / (|s1| + 1) with k from 0
     * to 127 taken from the mixed state. The denominator is at least 1, so nothing divides by
     * zero, but near |s1| = 2^31 the factor is tiny; since it is always positive, signs, zeros,
     * infinities and NaN carry over.
     */
    public double[] scaleDoubles(final double[] samples) {
        int s1 = Integer.reverseBytes(seed) ^ 0x3F444F5;
        int s2 = seed;
        int s3 = 66340085;
        final double[] scaled = new double[Math.min(samples == null ? 0 : samples.length,
                32)];
        for (int i = 0; i < scaled.length; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0 and 2.0 those
            // bits are all zero, so such values enter the mixing identically and differ only
            // through the final multiply.
            int bits = (int) Double.doubleToLongBits(samples[i]);
            int t = (s1 >>> (s2 & 31)) + ((s2 | bits) ^ s2 & 0x372);
            for (int g = 2; g > 0; g--) {
                // The test compares highestOneBit(seed) ^ s2 with 1 and then 0, signed, so
                // negative values always take the first branch.
                if ((Integer.highestOneBit(this.seed) ^ s2) <= g - 1) {
                    t = this.seed + s3;
                } else {
                    s2 ^= -1633681408 - (Integer.bitCount(this.seed) ^ t);
                }
            }
            s1 = t - (Integer.reverseBytes(this.seed) ^ s2 ^ s2 - s3);
            for (int g = 4; g > 0; g--) {
                // Four rounds grouped as ((s2 + (rotateRight(s2, s1 & 31) + (s3 + bits) * 531)) |
                // s1) ^ (s1 & 0x22); s1 stays fixed across them.
                s2 = (s2 + (Integer.rotateRight(s2, s1 & 31) + (s3 + bits) * 531) | s1)
                        ^ s1 & 0x22;
            }
            scaled[i] = samples[i] * (((Integer.rotateLeft(s3, 1)
                    ^ s2 ^ s1) & 0x7F) + 1.0) / (Math.abs((double) s1) + 1.0);
        }
        return scaled;
    }

    /**
     * Passes the argument through a new MixHasher's mixSingle and then combines that value with
     * the seed; the parameter key shadows the field of the same name, so the field plays no part
     * here.
     */
    public int mixWithCodec(final int key) {
        int v = (new MixHasher()).mixSingle(key);
        int m = this.seed ^ v;
        int h = 66340612;
        int n = Integer.reverseBytes(m) ^ 0x3F44704;
        // Only cases 0 and 2 change m; case 1 and the default leave it as is.
        switch ((Integer.reverse(m) ^ 0x3F44704) & 3) {
            case 0:
                // m + (h - m) wraps back to exactly h, so this sets m to h + (h >> (v & 31)).
                m += h - m + (h >> (v & 31));
                break;
            case 2:
                m -= h + v;
                break;
            case 3:
                Integer.rotateRight(h, n & 31);
                break;
            case 1:
            default:
                break;
        }
        // Grouping is ((v | m) ^ (m & 0x3AE)) ^ the constant.
        int mixed = (v | m) ^ m & 0x3AE ^ 0x3F44704;
        int squared = m * m ^ ((this.seed | m) ^ m & 0x36C);
        int sum = m + squared;
        int diff = squared - (sum + sum);
        // Two rounds of mixed -= mixed >> (seed & 31); when seed & 31 is 0 the first round
        // subtracts mixed from itself and leaves 0.
        for (int k = 0; k < 2; k++) {
            mixed -= mixed >> (this.seed & 31);
        }
        // rotateLeft(mixed, 28) - diff is computed first and then XORed with sum.
        return Integer.rotateLeft(mixed, 28) - diff ^ sum;
    }

    /**
     * Counts signatures of up to 32 tokens: the trimmed token followed by the hex text of a 5-bit
     * state value, "0" to "1f". The LinkedHashMap keeps first-seen order; the state moves on each
     * token, so one token can count under several signatures, and with no separator "a" plus "1f"
     * and "a1" plus "f" both give "a1f".
     */
    public Map<String, Integer> countTokens(final String[] tokens) {
        int root = this.seed;
        int branch = Integer.bitCount(root) ^ 0x3F443BA;
        int leaf = 66339770;
        final Map<String, Integer> tally = new LinkedHashMap<>();
        final String[] arr = tokens == null ? new String[0] : tokens;
        for (int i = 0, n = Math.min(arr.length, 32); i < n; i++) {
            // A null token is treated like the empty string: both hash to 0 and both add empty
            // text to the signature.
            int c = arr[i] == null ? 0 : arr[i].hashCode();
            // With a nonzero shift the unsigned shift gives a non-negative value, so a negative
            // root then always takes the first branch.
            if (leaf >>> (c & 31) > root) {
                int mixed = leaf ^ this.seed + root;
                leaf = mixed + (Integer.reverseBytes(branch) ^ mixed);
            } else {
                root += (Integer.reverse(branch) ^ branch) + (root ^ branch);
            }
            int step = (root ^ (root + this.seed) * 225 - (root ^ leaf)) - c;
            root = step + (branch * this.seed - (branch >>> (step & 31)));
            branch += (root ^ this.seed) + root * branch;
            // Trimming happens only for the text, so " a" and "a" share text but hash differently
            // and push the state differently.
            String sig = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(leaf, 9) - branch ^ root) & 31);
            Integer prev = tally.get(sig);
            int next = (prev == null) ? 1 : prev + 1;
            tally.put(sig, next);
        }
        return tally;
    }

    /**
     * Assigns up to 32 values, read backwards from index n - 1, to nine buckets 0 to 8 and records
     * each XORed with the current acc2; the LinkedHashMap keeps buckets in the order they were
     * first used.
     */
    public Map<Integer, List<Integer>> bucketIndexes(final int[] pool) {
        int acc1 = 66339862;
        int acc2 = Integer.reverse(seed) ^ 0x3F44416;
        int acc3 = seed;
        final Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0, n = Math.min(pool == null ? 0 : pool.length, 32); i < n;
                i++) {
            int v = pool[n - 1 - i];
            switch (((acc3 | v) ^ acc3 & 0x37F) & 3) {
                case 0:
                    acc3 ^= this.seed * acc2;
                    break;
                case 1:
                    acc2 += ((acc2 | v) ^ acc2 & 0x24B) - (acc3 ^ v);
                    break;
                case 2:
                    acc3 ^= acc3 ^ acc3;
                    break;
                case 3:
                    acc2 ^= acc1 - acc2;
                    break;
                default:
                    acc3 += acc1 >> (acc3 & 31) ^ Integer.rotateRight(
                            acc2, acc3 & 31);
                    break;
            }
            // acc1 ^ acc2 ^ acc1 cancels to acc2, so after this line acc1 equals acc2.
            acc1 ^= acc2 ^ acc1;
            int shifted = acc2 << (acc1 & 31);
            acc3 = (acc3 ^ shifted - (acc3 << (this.seed & 31)))
                    - (acc1 - acc1 + (this.seed + acc1) * 703);
            int bucket = ((Integer.rotateLeft(acc1, 22) - acc2)
                    ^ acc3) & Integer.MAX_VALUE;
            // bucket has its sign bit cleared, so id is 0 to 8.
            int id = (bucket % 9);
            List<Integer> row = out.get(id);
            if (row == null) {
                List<Integer> create = new ArrayList<>();
                out.put(id, create);
                row = create;
            }
            // The stored numbers are the elements XORed with the current acc2, not the original
            // elements.
            row.add(v ^ acc2);
        }
        return out;
    }

    /**
     * Maps up to 32 ints one for one; head, body and tail carry over and v enters only through
     * tail, so out[i] is a function of src[0] through src[i] and the seed.
     */
    public int[] transformInts(final int[] src) {
        int head = seed;
        int body = Integer.bitCount(head) ^ 0x3F4455F;
        int tail = 66340191;
        final int[] out = new int[Math.min(src == null ? 0 : src.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = src[i];
            // (body | body) is body and & binds before ^, so the inner term is body with the bits
            // of 0x298 cleared.
            int m = tail + (body + tail + ((body | body) ^ body & 0x298));
            int n = head ^ (body + body) * 901;
            // Compares the wrapped product with m itself; when they differ m is rebuilt from t and
            // n, otherwise body loses n squared.
            if ((m + seed) * 953 != m) {
                int t = m - ((m ^ n) + (m - seed));
                m = ((t | n) ^ n & 0x374) + (Integer.bitCount(seed) ^ t);
            } else {
                body -= n * n;
            }
            head = n - (m * m - (Integer.reverseBytes(n) ^ n));
            body += Integer.rotateRight(head, m & 31);
            tail = (m | body) ^ body & 0xE9 ^ m - seed;
            // Two rounds feed head and the element into tail, then the new tail times the seed
            // into body.
            for (int g = 2; g > 0; g--) {
                tail -= (head + head) * 83 - (head + v);
                body ^= seed * tail;
            }
            // Grouping is (rotateLeft(tail, 17) + body) ^ head.
            out[i] = Integer.rotateLeft(tail, 17) + body ^ head;
        }
        return out;
    }

    /**
     * Copies every entry, with no 32-entry cap, into an insertion-ordered map keyed by the prefix,
     * the original key and a hex suffix from the running state. Null src gives an empty map, a
     * null prefix counts as empty, and a null key or value becomes "null"; if two new keys come
     * out equal, the later entry replaces the earlier one.
     */
    public Map<String, String> prefixKeys(final Map<String, String> src,
            final String p) {
        int x1 = seed;
        int x2 = Integer.bitCount(x1) ^ 0x3F444FE;
        int x3 = 66340094;
        final Map<String, String> dst = new LinkedHashMap<>();
        if (src == null) {
            return dst;
        }
        final String pref = p == null ? "" : p;
        for (final Map.Entry<String, String> e : src.entrySet()) {
            // The key's hashCode is how its content reaches the state; the key text itself goes
            // into the new key unchanged.
            final String key = String.valueOf(e.getKey());
            int c = key.hashCode();
            int mixed = x3 ^ (x2 + x2) * 621;
            int t = x2 ^ (Integer.reverse(mixed) ^ x2 ^ x1 - c);
            int shift = x1 & 31;
            // Signed test, so every negative rotation is below 3 and takes the first branch.
            if (Integer.rotateLeft(t, shift) < 3) {
                t = (t - (x1 - mixed) + c) * 833;
            } else {
                mixed -= (this.seed | x1) ^ x1 & 0x2BE;
            }
            x2 = t ^ (mixed >> (mixed & 31)) - t * mixed;
            mixed ^= (mixed << shift) - (x1 ^ mixed);
            x2 -= (mixed + mixed) * 585;
            x3 = mixed + this.seed;
            // Suffixes depend on the state built from earlier entries, so the same key can get a
            // different suffix when the source map iterates in another order.
            dst.put(pref + key + Integer.toHexString(Integer.rotateLeft(x3, 25) + x2 ^ x1),
                    String.valueOf(e.getValue()));
        }
        return dst;
    }

    /**
     * Encodes the first 64 characters, read last to first, into the same number of characters from
     * space (32) to underscore (95), since each value is masked to six bits and offset by 32; null
     * gives the empty string.
     */
    public String scrambleText(final String s) {
        int lhs = seed;
        int acc = 0x3F444F7 ^ Integer.bitCount(lhs);
        final String u = s == null ? "" : s;
        final int limit = Math.min(u.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = u.charAt(limit - 1 - i);
            acc ^= acc - lhs;
            int rhs = (acc + acc) * 181 + Integer.rotateRight(acc, lhs & 31);
            int mixed = lhs ^ (this.seed + acc) * 51;
            int shift = acc & 31;
            lhs = mixed + Integer.rotateLeft(acc, shift);
            // A non-negative int never grows when shifted right, so the first branch can run only
            // when rhs is negative.
            if (rhs >> (rhs & 31) > rhs) {
                rhs = (this.seed ^ lhs) - Integer.rotateLeft(lhs, shift);
            } else {
                // reverseBytes moves the char's two bytes to the top of the int, so 'A' (0x41)
                // becomes 0x41000000; this branch is the only place the character enters the
                // state.
                acc ^= acc - lhs + (Integer.reverseBytes(ch) ^ rhs);
            }
            sb.append((char) (((Integer.rotateLeft(rhs, 31) - acc ^ lhs) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Encodes the first 64 characters in forward order into characters from 32 to 95, one per
     * input character, by six-bit masking plus 32; null gives the empty string.
     */
    public String mixText(final String source) {
        int uA = seed;
        int uB = Integer.reverse(uA) ^ 0x3F4452A;
        int uC = 66340138;
        final String t = source == null ? "" : source;
        final int cap = Math.min(t.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char cp = t.charAt(i);
            int sum = 0;
            // uC does not change inside this loop, so sum is uC + cp in both rounds and uB grows
            // by twice that amount, while uA is updated from the changing uB.
            for (int r = 2; r > 0; r--) {
                sum = uC + cp;
                uB += sum;
                uA += (uB | uC) ^ uB & 0x2CF;
            }
            // Grouping is uB - (((cp | uA) ^ (uA & 0x66)) - (uB - uC)).
            int mixed = uB - (((cp | uA) ^ uA & 0x66) - (uB - uC));
            uB = mixed + (sum * 433 + (uC + mixed));
            uA -= uA * uC;
            for (int k = 0; k < 4; k++) {
                uC = uC - ((uC ^ uC) - (uB - uC)) - (uB - k);
            }
            out.append((char) (((Integer.rotateLeft(uC, 1) ^ uA ^ uB) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, taken last to first, into consecutive pieces, so joining
     * them gives that prefix reversed: "abc" always rejoins to "cba". A piece ends after a
     * character whenever the mixed value's low two bits are zero and any remainder forms a last
     * piece, so none is empty; null or empty input gives an empty array.
     */
    public String[] splitChunks(final String data) {
        int k1 = seed;
        int k2 = Integer.reverseBytes(k1) ^ 0x3F4440E;
        int k3 = 66339854;
        final String q = data == null ? "" : data;
        final int top = Math.min(q.length(), 64);
        final List<String> bits = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < top; i++) {
            char ch = q.charAt(top - 1 - i);
            int flip = Integer.reverse(k2) ^ k2;
            k1 = k1 - (flip ^ k3 >> (this.seed & 31)) - k3 * k3
                    - (k2 + this.seed ^ k2 >>> (this.seed & 31));
            k2 -= k1;
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds either XORs the character into k3 or, when the rotated
                // k2 equals j, mixes in k2's lowest set bit and k1 * k3 instead.
                k3 = Integer.rotateLeft(k2, k1 & 31) != j ? k3 ^ ch
                        : k3 ^ Integer.lowestOneBit(k2) ^ k1 * k3;
            }
            // (k3 | k3) is k3, so the added term is k3 with the bits of 0xD3 cleared, minus (k3 +
            // k2) * 973.
            k3 += ((k3 | k3) ^ k3 & 0xD3) - (k3 + k2) * 973;
            b.append(ch);
            int cls = Integer.rotateLeft(k3, 12) - k2 ^ k1;
            if ((cls & 3) == 0) {
                bits.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            bits.add(b.toString());
        }
        return bits.toArray(new String[bits.size()]);
    }

    /**
     * Generates steps longs, clamped to 0..64, from the seed and steps alone; steps is XORed into
     * the starting state, so it changes the values as well as the length, and idx counts down from
     * total - 1 to 0.
     */
    public List<Long> sequenceLongs(final int steps) {
        int x1 = this.seed ^ steps;
        int x2 = Integer.reverseBytes(x1) ^ 0x3F4459B;
        int x3 = 66340251;
        final List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, steps));
        for (int i = 0; i < total; i++) {
            int idx = total - 1 - i;
            int m1 = Integer.rotateLeft(x2, x3 & 31);
            // highestOneBit(0) is 0, so on the last step the subtracted idx term reduces to x3.
            x3 ^= (Integer.highestOneBit(x3) ^ x1) - (Integer.highestOneBit(idx) ^ x3);
            // The long formula is used only when the rotated x3 equals m1; otherwise pick is x1 ^
            // (m1 - x3).
            int pick = Integer.rotateLeft(x3, this.seed & 31) == m1
                    ? (x1 ^ idx + x3) - (((x3 | m1) ^ x3 & 0x94) - (x3 + m1))
                    : x1 ^ m1 - x3;
            x2 = m1 ^ m1 * m1;
            x1 = x2 - pick;
            for (int j = 2; j > 0; j--) {
                // x3 ^ x1 equals x1 exactly when x3 is 0, so the first branch runs whenever x3 is
                // nonzero.
                if ((x3 ^ x1) != x1) {
                    x1 ^= (x2 + x3) * 243 ^ (Integer.bitCount(x3) ^ x2);
                } else {
                    x3 ^= Integer.highestOneBit(x3) ^ x2;
                }
            }
            // High word rotateLeft(x3, 15) ^ x1 ^ x2, low word x3 masked so its sign does not
            // reach the high word.
            long l = (long) (Integer.rotateLeft(x3, 15) ^ x1 ^ x2) << 32;
            l ^= x3 & 0xFFFFFFFFL;
            out.add(l);
        }
        return out;
    }

    /**
     * Scales up to 32 values by (k + 1) / (|x| + 1) with k from 0 to 127 using its own state
     * update; the factor is positive with a denominator of at least 1, so signs, zeros, infinities
     * and NaN carry over.
     */
    public double[] mixDoubles(final double[] vals) {
        int w = 66339860;
        int x = Integer.reverse(seed) ^ 0x3F44414;
        int z = seed;
        final double[] out = new double[Math.min(vals == null ? 0 : vals.length, 32)];
        for (int p = 0; p < out.length; p++) {
            // Only the low 32 bits of the bit pattern are kept, and they enter only as the shift
            // distance bits & 31 when w is rebuilt, so just those five bits of each sample affect
            // later factors.
            int bits = (int) Double.doubleToLongBits(vals[p]);
            int y = w + Integer.rotateLeft(z, x & 31);
            for (int g = 4; g > 0; g--) {
                // (y + g) * 899 wraps before the signed comparison with x.
                if ((y + g) * 899 >= x) {
                    x += (this.seed + x) * 641;
                } else {
                    y += (Integer.bitCount(z) ^ x) - y * g;
                }
            }
            for (int g = 3; g > 0; g--) {
                if (z - x != g - 1) {
                    // Grouping is z -= (seed + y) ^ (y << (x & 31)).
                    z -= this.seed + y ^ y << (x & 31);
                } else {
                    y += this.seed + y;
                }
            }
            int t = x - Integer.rotateRight(x, this.seed & 31);
            x = t ^ Integer.reverse(t);
            w = y - (x >> (bits & 31)) - (x * z - (Integer.reverse(this.seed) ^ z));
            out[p] = vals[p] * (((Integer.rotateLeft(w, 3) - x ^ z) & 0x7F) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 columns each, reading each row from right to left, and
     * packs the state into a long whose low word is mid; null rows are skipped and a null array
     * contributes nothing.
     */
    public long digestRows(final int[][] rows) {
        int lo = seed;
        int mid = 66340064;
        int hi = Integer.bitCount(lo) ^ 0x3F444E0;
        for (int r = 0; r < (rows == null ? 0 : Math.min(rows.length, 16)); r++) {
            if (rows[r] == null) {
                continue;
            }
            int cols = Math.min(rows[r].length, 16);
            for (int cq = 0; cq < cols; cq++) {
                // cols caps the row at 16 and cols - 1 - cq walks those columns backwards, so a
                // 20-column row is read from column 15 down to 0.
                int cell = rows[r][cols - 1 - cq];
                // Doubling is a left shift by one, so each cell moves mid's bits one place up and
                // drops its top bit.
                mid += mid;
                hi = (hi ^ lo * mid - (mid + hi)) + (Integer.reverse(lo) ^ mid)
                        ^ lo * cell + (mid + lo) * 695;
                for (int t = 2; t > 0; t--) {
                    hi ^= (mid + lo) * 377 + (lo + cell);
                    lo *= hi;
                }
            }
        }
        long out = (long) (Integer.rotateLeft(mid, 16) - hi ^ lo) << 32;
        return out ^ (mid & 0xFFFFFFFFL);
    }

    /**
     * Scrambles one int with the seed in straight-line steps plus a fixed three-round loop; n
     * enters through m, through q and through the rotation distance n & 31.
     */
    public int mixInt(final int n) {
        int a = seed;
        int m = n ^ a;
        Integer.reverse(m);
        int q = (66340328 + n) * 527;
        int r = 66340328 - ((m ^ Integer.reverseBytes(66340328))
                + Integer.rotateLeft(66340328, n & 31));
        int loop = 3;
        int p;
        // The loop runs with loop = 3, 2, 1 and overwrites p each time, so only the last p counts,
        // computed from r after two of its three updates; r is shifted by 3, 2 and then 1.
        do {
            // (r | r) ^ (r & 0x1E9) is r with those bits cleared, and q + q is 2 * q.
            p = q + q + ((r | r) ^ r & 0x1E9);
            r -= r << (loop & 31);
        } while (--loop > 0);
        // Grouping is (rotateLeft(p, a & 31) + a * q) ^ p.
        int h = Integer.rotateLeft(p, a & 31) + a * q ^ p;
        return h + h ^ Integer.rotateLeft(r, 7) ^ q;
    }

    /**
     * Maps up to 32 ints one for one; p, q and r carry over, so each output depends on all earlier
     * elements as well as its own.
     */
    public int[] transformArray(final int[] pack) {
        int p = seed;
        int q = 66339942;
        int r = Integer.reverseBytes(p) ^ 0x3F44466;
        final int[] relay = new int[Math.min(pack == null ? 0 : pack.length, 32)];
        for (int idx = 0; idx < relay.length; idx++) {
            int w = pack[idx];
            int x = (r >> (p & 31)) + (p + this.seed);
            // >> binds before &, so y is (q >> (q & 31)) & 3, and 3 goes to the final branch.
            int y = q >> (q & 31) & 3;
            if (y == 0) {
                q ^= Integer.highestOneBit(p);
            } else if (y == 1) {
                p += q >> (x & 31);
            } else if (y == 2) {
                q += this.seed ^ p;
            } else {
                q -= w;
            }
            for (int n = 4; n > 0; n--) {
                // Four rounds: q becomes q - (bitCount(x) ^ q) and p absorbs each new q XORed with
                // the seed.
                q -= Integer.bitCount(x) ^ q;
                p -= this.seed ^ q;
            }
            // The element's low five bits set the rotation of x here, and the full element enters
            // r two lines below.
            int z = q + (Integer.rotateLeft(x, w & 31) ^ (Integer.reverse(x) ^ x));
            q = z - Integer.rotateRight(p, z & 31);
            r = x - (w + p) * 509;
            relay[idx] = Integer.rotateLeft(q, 30) ^ p ^ r;
        }
        return relay;
    }

    /**
     * Produces one byte per input byte, at most 32, from a state started by uid XOR seed; bytes
     * are chained through ka, kb and kc, so each output depends on the earlier bytes and on uid.
     */
    public byte[] mixBytes(final byte[] in, final int uid) {
        int ka = uid ^ seed;
        int kb = Integer.bitCount(ka) ^ 0x3F44757;
        int kc = 66340695;
        final byte[] res = new byte[Math.min(in == null ? 0 : in.length, 32)];
        for (int p = 0; p < res.length; p++) {
            // Bytes are sign-extended, so 0xFF arrives as d = -1 and 0x7F as 127.
            int d = in[p];
            int t = kb + (kc - kb + (kc - d));
            kc ^= ka * ka;
            int u = t ^ ka + d;
            int v;
            // & binds before ^, so the test is (ka | u) ^ (ka & 0x140), signed; negative values
            // always pass.
            if (((ka | u) ^ ka & 0x140) <= 29) {
                v = u * seed;
                ka ^= v ^ v;
            } else {
                v = u + ((kc ^ d) + kc * d);
            }
            ka += (kc >> (ka & 31)) + (ka + ka);
            kb = v + (d + ka + (Integer.highestOneBit(seed) ^ v));
            // The cast keeps only the low eight bits of (rotateLeft(kc, 26) - kb) ^ ka.
            res[p] = (byte) (Integer.rotateLeft(kc, 26) - kb ^ ka);
        }
        return res;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces that rejoin to that prefix
     * reversed; a piece closes when bits 1 and 2 of the mixed value are both zero, a remainder
     * forms the last piece so none is empty, and null gives an empty array.
     */
    public String[] splitWords(final String src) {
        int u1 = seed;
        int u2 = Integer.reverseBytes(u1) ^ 0x3F446BE;
        int u3 = 66340542;
        final String enc = src == null ? "" : src;
        final int stop = Math.min(enc.length(), 64);
        final List<String> parts = new ArrayList<>();
        StringBuilder bag = new StringBuilder();
        for (int i = 0; i < stop; i++) {
            char ch = enc.charAt(stop - 1 - i);
            int t = u3 - Integer.rotateLeft(u2, u1 & 31);
            u2 = t ^ u1;
            int w = t + ((t | u1) ^ t & 0x382);
            // Exact comparison of wrapped values; only a match changes u1 and u2 here.
            if (w - u2 == u1) {
                u1 += (u1 ^ this.seed) - Integer.rotateLeft(w, this.seed & 31);
                u2 += (u1 | u1) ^ u1 & 0x17D;
            } else {
                Integer.rotateRight(u1, this.seed & 31);
            }
            // The character enters the state only here, added to u1 before u3 is rebuilt.
            int sum = u1 + ch;
            u3 = sum & 0x2E2 ^ (sum | u1);
            // append returns the same builder, so bag still refers to it after the assignment.
            bag = bag.append(ch);
            if (((Integer.rotateLeft(u3, 14) ^ u1 ^ u2) & 6) == 0) {
                parts.add(bag.toString());
                bag = new StringBuilder();
            }
        }
        if (bag.length() > 0) {
            parts.add(bag.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters in order, starting from base XOR seed, and returns
     * rotateLeft(mix, 11) ^ acc ^ step.
     */
    public int hashText(final String txt, final int base) {
        int acc = base ^ seed;
        int step = Integer.reverse(acc) ^ 0x3F44658;
        int mix = 66340440;
        final String u = txt == null ? "" : txt;
        final int m = Math.min(u.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = u.charAt(i);
            int w = acc - (acc >>> (ch & 31));
            // step ^ step is zero, so this is mix + step.
            mix = mix + step ^ (step ^ step);
            // & binds before ^, so z is (step | mix) ^ (step & 0x19F); its low two bits choose the
            // case.
            int z = (step | mix) ^ step & 0x19F;
            switch (z & 3) {
                case 3:
                    mix += w + step;
                    break;
                case 2:
                    mix = w - w;
                    break;
                case 1:
                    step += mix - step ^ (Integer.highestOneBit(mix) ^ mix);
                    break;
                default:
                    step = (Integer.reverse(w) ^ mix) - (w >>> (seed & 31));
            }
            // w cancels out: with wrapping arithmetic this equals ch - (mix >>> (mix & 31)), so
            // acc depends on the character and the current mix.
            acc = w - ((mix >>> (mix & 31)) + (w - ch));
        }
        return Integer.rotateLeft(mix, 11) ^ acc ^ step;
    }

    /**
     * Returns one long per input element, at most 32, where carry is a running XOR: acc[q] ^ acc[q
     * - 1] is the packed value of step q, and acc[0] is the first packed value itself.
     */
    public long[] cumulativeLongs(final int[] in) {
        int v1 = seed;
        int v2 = Integer.reverse(v1) ^ 0x3F44648;
        int v3 = 66340424;
        final long[] acc = new long[Math.min(in == null ? 0 : in.length, 32)];
        long carry = 0L;
        for (int q = 0; q < acc.length; q++) {
            // item enters only as the shift distance item & 31, so inputs that agree in their low
            // five bits, such as 1 and 33, give the same outputs.
            int item = in[q];
            v2 -= v3 + this.seed;
            int t = v1 + (v3 * v2 ^ (v1 + this.seed) * 55);
            int u = (v2 + t) * 941;
            // The ternary sits inside the subtraction: w is u - v2 * t when ((v2 | t) ^ (v2 &
            // 0x284)) equals u, and otherwise u - ((v2 >>> (v2 & 31)) + u), which is -(v2 >>> (v2
            // & 31)).
            int w = u - (((v2 | t) ^ v2 & 0x284) == u ? v2 * t : (v2 >>> (v2 & 31)) + u);
            v1 = t + (t >> (item & 31) ^ v2 - t);
            v3 = w ^ (Integer.bitCount(this.seed) ^ v2) - (w - v2);
            // The mixed int is widened and shifted, so it touches only the upper word; the next
            // line XORs v3 unsigned into the lower word.
            carry ^= ((long) (Integer.rotateLeft(v3, 3) ^ v1 ^ v2) << 32);
            carry ^= (v3 & 0xFFFFFFFFL);
            acc[q] = carry;
        }
        return acc;
    }

    /**
     * Spreads up to 32 values, in forward order, over nine buckets 0 to 8 in first-use order and
     * stores each as cell ^ r1, keeping only two running values, r0 and r1.
     */
    public Map<Integer, List<Integer>> groupByHash(final int[] input) {
        int r0 = seed;
        int r1 = 0x3F44384 ^ Integer.reverse(r0);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int k = 0, total = Math.min(input == null ? 0 : input.length, 32);
                k < total; k++) {
            int cell = input[k];
            int r2 = r1 + cell;
            // r2 is fixed for the element; the four rounds rotate it by r0's low five bits into r1
            // and fold it into r0.
            for (int w = 4; w > 0; w--) {
                r1 += r0 + r0 + Integer.rotateRight(r2, r0 & 31);
                r0 -= (r0 | r2) ^ r0 & 0x79;
            }
            r1 = (r1 + (r1 ^ r2)) * r0;
            int sum = r1 + cell;
            // Signed comparison of wrapped sums; when it holds r0 also absorbs (r0 + cell) * 257.
            if (sum > r2) {
                r0 ^= (r0 + cell) * 257;
            }
            r0 -= Integer.rotateLeft(r1, cell & 31);
            // Sign bit cleared before % 9, so id is 0 to 8.
            int slot = (Integer.rotateLeft(sum, 10) + r1 ^ r0) & Integer.MAX_VALUE;
            int id = slot % 9;
            List<Integer> list = buckets.get(id);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(id, list);
            }
            list.add(cell ^ r1);
        }
        return buckets;
    }

    /**
     * Digests up to 32 longs in forward order, folding each to an int by XORing its halves, and
     * packs the state into a long with v unsigned in the low word.
     */
    public long digestLongArray(final long[] src) {
        int h = seed;
        int m = Integer.reverseBytes(h) ^ 0x3F4454E;
        int v = 66340174;
        for (int i = 0, len = (src == null ? 0 : Math.min(src.length, 32)); i < len;
                i++) {
            long raw = src[i];
            int lo = (int) (raw ^ (raw >>> 32));
            // Grouping is h - (rotateLeft(m, h & 31) ^ (m - h)).
            int t = h - (Integer.rotateLeft(m, h & 31) ^ m - h);
            h = Integer.reverse(t + (t * this.seed - ((this.seed | t) ^ t & 0x396)))
                    ^ m ^ (m + lo) * 209;
            int d = h - v;
            m += d;
            // h - seed wraps before the signed comparison with lo.
            if (h - this.seed <= lo) {
                h ^= h + lo + d;
                v ^= (lo ^ v) + (m - this.seed);
            } else {
                m += Integer.rotateRight(m, v & 31);
            }
            // Grouping is v += (bitCount(seed) ^ v) ^ ((v + h) * 175).
            v += Integer.bitCount(this.seed) ^ v ^ (v + h) * 175;
        }
        int fold = (Integer.rotateLeft(v, 25) ^ h ^ m);
        return (((long) fold) << 32) ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Spreads the first 64 characters, read last to first, over four bins, adding 1 to 4 per
     * character from hb's low two bits; the total is between len and 4 * len, and null text gives
     * four zeros.
     */
    public int[] histogramText(final String text) {
        int ha = seed;
        int hb = Integer.bitCount(ha) ^ 0x3F443EA;
        int hc = 66339818;
        final String src = (text == null) ? "" : text;
        final int len = Math.min(src.length(), 64);
        final int[] counts = new int[4];
        for (int next = 0; next < len; next++) {
            char ch = src.charAt(len - 1 - next);
            int d = hc - (this.seed + hb);
            // Exact test for the rotated difference being 1; otherwise d is reduced by its own
            // rotation by the seed's low five bits.
            if (Integer.rotateRight(d, hb & 31) == 1) {
                hb -= ((hb | this.seed) ^ hb & 0x363) + (this.seed + hb) * 321;
            } else {
                d -= Integer.rotateLeft(d, this.seed & 31);
            }
            hb += ha * this.seed;
            // The character enters only here, as (ch | d) ^ (d & 0x254).
            int e = d - ((Integer.reverse(this.seed) ^ ha) + ((ch | d) ^ d & 0x254));
            int shift = hb & 31;
            ha ^= (e << shift) + ((hb | hb) ^ hb & 0x207);
            // Arithmetic shift by hb's low five bits keeps e's sign in hc.
            hc = e >> shift;
            counts[((Integer.rotateLeft(hc, 21) - hb ^ ha) & Integer.MAX_VALUE) % 4]
                    += (hb & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters in order into p0, p1 and p2, starting from base XOR seed, and
     * returns (rotateLeft(p2, 11) + p1) ^ p0.
     */
    public int mixPairText(final String text, final int base) {
        int p0 = base ^ seed;
        int p1 = Integer.reverseBytes(p0) ^ 0x3F44464;
        int p2 = 66339940;
        final String z = text == null ? "" : text;
        final int t = Math.min(z.length(), 64);
        for (int i = 0; i < t; i++) {
            char ch = z.charAt(i);
            // Three rounds: p0 becomes its rotation XOR (p1 << (seed & 31)), and p1 becomes 2 * p1
            // + seed each time.
            for (int j = 3; j > 0; j--) {
                p0 = Integer.rotateLeft(p0, this.seed & 31) ^ p1 << (this.seed & 31);
                p1 += this.seed + p1;
            }
            int q = p1 - ((p1 << (p1 & 31)) + (this.seed + p1) * 293);
            // Each round compares p2 + k with p0, signed; the first branch changes p0, which can
            // change the next round's outcome, and the second changes only p2.
            for (int k = 0; k < 3; k++) {
                if (p2 + k >= p0) {
                    p0 += Integer.rotateRight(p0, q & 31) - (Integer.lowestOneBit(q) ^ q);
                } else {
                    p2 -= this.seed ^ q;
                }
            }
            // These two lines bring in the character: its bytes reversed and its low five bits as
            // a rotation distance.
            p1 = (Integer.reverseBytes(ch) ^ p0)
                    + Integer.rotateLeft(p0, ch & 31);
            p2 = Integer.rotateLeft(p0, p0 & 31) + (p1 + p0);
        }
        return Integer.rotateLeft(p2, 11) + p1 ^ p0;
    }

    /**
     * Scrambles one int with the seed in a fixed sequence without loops; v enters only through b1
     * = v ^ seed.
     */
    public int finalizeInt(final int v) {
        int a1 = seed;
        int b1 = v ^ a1;
        int h = 66340080;
        int c1 = Integer.bitCount(b1) ^ 0x3F444F0;
        // The shift distance comes from c1, which depends on b1's bit count, so b1 is shifted
        // arithmetically by a data-dependent amount.
        int d1 = b1 >> (c1 & 31);
        // d1 ^ (d1 & 0x241) is d1 with those bits cleared; that is XORed with h * h and subtracted
        // from c1.
        c1 -= (d1 | d1) ^ d1 & 0x241 ^ h * h;
        h ^= (d1 + c1) * 911 - (h >>> (a1 & 31));
        int tail = d1 + Integer.rotateRight(d1, d1 & 31);
        // Grouping is tail ^ rotateLeft(h ^ tail, 27) ^ c1.
        return tail ^ Integer.rotateLeft(h ^ tail, 27) ^ c1;
    }

    /**
     * Folds the first 64 characters in order into x1, x2 and x3, starting from base XOR seed.
     */
    public int foldText(final String txt, final int base) {
        int x1 = base ^ this.seed;
        int x2 = 66340628;
        int x3 = Integer.reverseBytes(x1) ^ 0x3F44714;
        final String feed = txt == null ? "" : txt;
        final int run = Math.min(feed.length(), 64);
        for (int i = 0; i < run; i++) {
            x1 ^= feed.charAt(i);
            // x3 ^ bitCount(x1) ^ x3 cancels to bitCount(x1), so x3 is 0 to 32 after every
            // character and drops its previous value.
            x3 ^= Integer.bitCount(x1) ^ x3;
            int a = x2 + (Integer.highestOneBit(x2) ^ x2);
            int b = a ^ Integer.rotateRight(a, x3 & 31);
            x2 = b ^ b - x1 * 31;
            // lowestOneBit of a value in 0..32 is 0 or a power of two up to 32, so the signed test
            // is on x1 XOR that small value.
            if ((Integer.lowestOneBit(x3) ^ x1) > 18) {
                x1 += x2 - this.seed - (x3 + x1);
            } else {
                x2 ^= Integer.rotateRight(x3, this.seed & 31) + (x1 - x2);
            }
        }
        return Integer.rotateLeft(x2, 16) + x3 ^ x1;
    }

    /**
     * Scales up to 32 values by (k + 1) / (|mod| + 1) with k from 0 to 127, so signs, zeros,
     * infinities and NaN carry over; the local key shadows the field of the same name.
     */
    public double[] normalizeDoubles(final double[] arr) {
        int key = seed;
        int hash = 66340578;
        int mod = Integer.bitCount(key) ^ 0x3F446E2;
        final double[] results = new double[Math.min(arr == null ? 0 : arr.length, 32)];
        for (int pos = 0; pos < results.length; pos++) {
            // Only the low 32 bits of each bit pattern are kept; they enter through the OR with
            // key and as the rotation distance for mod.
            int bits = (int) Double.doubleToLongBits(arr[pos]);
            int t = hash - ((key | bits) ^ key & 0x160 ^ Integer.rotateRight(hash, mod & 31));
            for (int g = 0; g < 3; g++) {
                // Three rounds with g = 0, 1, 2, so g & 31 is g: t becomes t ^ (t - seed) ^ (mod
                // << g).
                t = t ^ t - this.seed ^ mod << (g & 31);
            }
            // t - t is zero and (t | t) ^ (t & 0x168) is t with those bits cleared, so hash
            // becomes t plus that masked t minus 2 * key.
            hash = t + (t - t ^ ((t | t) ^ t & 0x168)) - (key + key);
            key ^= Integer.rotateLeft(mod, bits & 31);
            mod += (Integer.bitCount(hash) ^ mod) + Integer.rotateLeft(hash, this.seed & 31);
            results[pos] = arr[pos] * (((Integer.rotateLeft(hash, 21) ^ key ^ mod) & 0x7F)
                    + 1.0) / (Math.abs((double) mod) + 1.0);
        }
        return results;
    }

    /**
     * Returns the last index among the first 32 elements at which a value derived from the running
     * state equals query, or -1 when none does, including for a null or empty list; elements are
     * mixed into the state rather than compared with query, so a list holding query need not
     * return its index.
     */
    public int indexOfMatch(final int[] list, final int query) {
        int p = seed ^ query;
        int q = 66340270;
        int r = Integer.reverseBytes(p) ^ 0x3F445AE;
        int target = -1;
        int limit = list == null ? 0 : Math.min(list.length, 32);
        for (int i = 0; i < limit; i++) {
            int item = list[i];
            int base = p + q * r;
            r += (r | q) ^ r & 0x27E;
            int mixed = base ^ r;
            q += r ^ mixed;
            if (Integer.rotateLeft(r, this.seed & 31) > mixed) {
                r += q + mixed;
            }
            p = mixed ^ mixed - item + (r - item);
            // A later match overwrites target, so with matches at 3 and 7 the result is 7.
            if ((Integer.rotateLeft(q, 21) + r ^ p) == query) {
                target = i;
            }
        }
        return target;
    }

    /**
     * Produces one mixed int per input element, at most 32, chaining x and z across elements; the
     * result is a new array of derived values, not a reordering of buf.
     */
    public int[] shuffleInts(final int[] buf) {
        int x = seed;
        int z = 0x3F446AC ^ Integer.bitCount(x);
        final int[] pool = new int[Math.min(buf == null ? 0 : buf.length, 32)];
        for (int s = 0; s < pool.length; s++) {
            int f = buf[s];
            z += Integer.bitCount(z) ^ z;
            int i = 4;
            int g;
            // The loop runs with i = 4, 3, 2, 1 and overwrites g each time, so only g = z * z -
            // ((z >>> 1) - x) remains.
            do {
                g = z * z - ((z >>> (i & 31)) - x * i);
            } while (--i > 0);
            int h = Integer.rotateRight(z, f & 31) - x * g;
            int k = g - Integer.rotateRight(g, h & 31);
            // The terms cancel: z - h - (z + h) is -2 * h, so x becomes -h.
            x = h + (z - h - (z + h));
            // One pass with pass = 1, so rotateRight(x, 0) is x itself and the test is x < k.
            for (int pass = 1; pass > 0; pass--) {
                if (Integer.rotateRight(x, pass - 1 & 31) < k) {
                    k -= x * x + ((z | z) ^ z & 0x24F);
                } else {
                    x += (z >> (k & 31)) - (this.seed + z);
                }
            }
            // Grouping is (rotateLeft((x - f) ^ k, 23) - z) ^ x.
            pool[s] = Integer.rotateLeft(x - f ^ k, 23) - z ^ x;
        }
        return pool;
    }

    /**
     * Maps up to 32 ints one for one, carrying x and y across elements so each output depends on
     * the earlier ones; z starts as the element XOR 2 * y.
     */
    public int[] mixInts(final int[] buf) {
        int x = seed;
        int y = 0x3F443CB ^ Integer.bitCount(x);
        final int[] out = new int[(buf == null ? 0 : Math.min(buf.length, 32))];
        for (int i = 0; i < out.length; i++) {
            int z = (y + y) ^ buf[i];
            x += Integer.reverse(this.seed) ^ y;
            int w = Integer.reverseBytes(z) ^ x;
            int shift = x & 31;
            y += w + Integer.rotateLeft(z, shift);
            for (int g = 2; g > 0; g--) {
                // y - y is zero, so each round sets y to y - (z ^ y).
                y -= y - y ^ (z ^ y);
            }
            // Grouping is (z >> shift) & 3; values 2 and 3 share the last branch.
            int sel = z >> shift & 3;
            if (sel == 0) {
                z = (z + x) * 711;
            } else if (sel == 1) {
                z -= (this.seed | y) ^ y & 0x22;
            } else {
                // z - z is zero, so x becomes y - x.
                x = z - z - (x - y);
            }
            out[i] = Integer.rotateLeft(z, 15) + y ^ x;
        }
        return out;
    }

    /**
     * Three rounds either fold acc into mixed or add mixed - k to acc, and the result is (value +
     * acc) ^ (rotateLeft(gap, 11) - acc).
     */
    public int blendInt(final int value) {
        int mixed = this.seed ^ value;
        int spread = (Integer.bitCount(mixed) ^ 0x3F44571) + (mixed + mixed);
        int base = this.seed;
        int gap = 66340209 - (mixed + base);
        int acc = spread ^ base * gap - mixed * spread;
        for (int k = 0; k < 3; k++) {
            // (mixed + k) * 203 wraps, so a large mixed can give a negative product that passes
            // the test.
            if ((mixed + k) * 203 <= 9) {
                // acc ^ mixed ^ (seed ^ mixed) cancels mixed, so mixed grows by acc ^ seed.
                mixed += acc ^ mixed ^ (this.seed ^ mixed);
            } else {
                acc += mixed - k;
            }
        }
        return value + acc ^ Integer.rotateLeft(gap, 11) - acc;
    }

    /**
     * Folds up to 32 longs, read from index len - 1 backwards and each reduced to an int by XORing
     * its halves, and packs the state with v unsigned in the low word.
     */
    public long foldLongs(final long[] src) {
        int h = seed;
        int v = 66340682;
        int m = Integer.reverseBytes(h) ^ 0x3F4474A;
        for (int i = 0, len = (src == null ? 0 : Math.min(src.length, 32)); i < len;
                i++) {
            long raw = src[len - 1 - i];
            int lo = (int) (raw ^ (raw >>> 32));
            int t = v ^ v - m - (h >>> (v & 31));
            int u = t ^ h * t + Integer.rotateRight(m, m & 31);
            m ^= Integer.rotateRight(h, u & 31);
            v = u ^ ((m | lo) ^ m & 0xBB);
            int w = h ^ v >>> (m & 31);
            // Trace: the first pass adds w * w to v and sets w to bitCount(1) = 1; the second adds
            // 1 and sets w to bitCount(0) = 0.
            for (int g = 2; g > 0; g--) {
                v += w * w;
                w ^= Integer.bitCount(g - 1) ^ w;
            }
            // With w now 0, (lo | w) ^ (w & 0x2B8) is lo and v ^ v is 0, so h takes the folded
            // element.
            h = w + (((lo | w) ^ w & 0x2B8) + (v ^ v));
        }
        int fold = Integer.rotateLeft(v, 20) ^ h ^ m;
        return (((long) fold) << 32) ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Two passes either pull mixed down by the constant plus value or grow spread by a rotated
     * constant; acc is then built from base, mixed and spread.
     */
    public int twistInt(final int value) {
        int mixed = seed ^ value;
        int spread = Integer.reverse(mixed) ^ 0x3F4474C;
        for (int pass = 0; pass < 2; pass++) {
            if (mixed + mixed > 66340684) {
                mixed -= 66340684 + value;
            } else {
                spread += Integer.rotateLeft(66340684, spread & 31);
            }
        }
        int base = 66340684 - ((seed | spread) ^ spread & 0x10B)
                - ((mixed | spread) ^ mixed & 0x215);
        int acc = base - ((base | spread) ^ base & 0x3C2 ^ (mixed + mixed) * 277);
        for (int g = 2; g > 0; g--) {
            // mixed * spread is compared with 1 and then 0; whenever it differs acc is set to 2 *
            // mixed, so the earlier acc survives only if both passes match.
            if (mixed * spread != g - 1) {
                acc = mixed + mixed;
            } else {
                mixed += (acc | spread) ^ acc & 0x385;
            }
        }
        return Integer.rotateLeft(acc, 27) ^ mixed ^ spread;
    }

    /**
     * Copies every entry, with no cap, into an insertion-ordered map keyed by prefix, name and a
     * hex suffix from the running state; null keys and values become "null", null src gives an
     * empty map and a repeated new key keeps the later value.
     */
    public Map<String, String> tagKeys(final Map<String, String> src, final String p) {
        int x1 = seed;
        int x2 = Integer.bitCount(x1) ^ 0x3F44644;
        int x3 = 66340420;
        final Map<String, String> dst = new LinkedHashMap<>();
        if (src == null) {
            return dst;
        }
        final String pref = p == null ? "" : p;
        for (final Map.Entry<String, String> e : src.entrySet()) {
            final String name = String.valueOf(e.getKey());
            int c = name.hashCode();
            int mixed = x2 - x3 * x3;
            x1 -= mixed * x1;
            for (int pass = 0; pass < 2; pass++) {
                // (mixed | mixed) is mixed, so t is mixed plus mixed with the bits of 0x36E
                // cleared; the next line gives t + 738 * t = 739 * t, wrapping.
                int t = mixed + ((mixed | mixed) ^ mixed & 0x36E);
                mixed = t + (t + t) * 369;
            }
            // The key's hash c enters the state only here and on the next line.
            x2 = mixed ^ (x3 >>> (x1 & 31) ^ ((x3 | c) ^ x3 & 0x3D7));
            x3 += (Integer.bitCount(c) ^ x2) - (Integer.bitCount(x3) ^ x1);
            dst.put(pref + name + Integer.toHexString(Integer.rotateLeft(x3, 26) ^ x1 ^ x2),
                    String.valueOf(e.getValue()));
        }
        return dst;
    }
}
